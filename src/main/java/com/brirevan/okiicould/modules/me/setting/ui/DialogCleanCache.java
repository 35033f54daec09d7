/*
 * Wraps a reminder dialog with a fixed layout that closes only through its confirm button or the
 * back key, and keeps its own record of whether it is shown.
 */
package com.brirevan.okiicould.modules.me.setting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirevan.okiicould.R;

/**
 * 清除缓存的Dialog
 */
public class DialogCleanCache {
	private Dialog dialog;
	private Button btn_sure;
	private TextView tv_content;
	/**
	 * Set by show and cleared by dismiss, so isShowing reports these calls rather than asking the
	 * Dialog itself.
	 */
	private boolean isDialogShow;
	public DialogCleanCache(Context context) {
		dialog = new Dialog(context, R.style.remind_dialog);
		dialog.setContentView(R.layout.dialog_cleancache);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
		tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		// These later calls override the ones above, so neither a cancel gesture nor a touch
		// outside closes the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dismiss();
				}
				// Returning false lets the key event go on to default handling after dismiss has
				// run.
				return false;
			}
		});
	}

	public void show() {
		// Guarded on the real dialog state, so a repeated show neither shows the dialog twice nor
		// changes the flag.
		if (null != dialog && !dialog.isShowing()) {
			isDialogShow = true;
			dialog.show();
		}
	}

	public boolean isShowing() {
		return isDialogShow;
	}

	public void dismiss() {
		if (null != dialog && dialog.isShowing()) {
			isDialogShow = false;
			dialog.dismiss();
		}
	}
}
