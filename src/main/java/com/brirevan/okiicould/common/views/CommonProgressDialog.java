/*
 * Wraps a Dialog built from the dialog_commonprogress layout that shows a hint text. Outside
 * touches and the back-key cancel path cannot cancel it, so it closes only through dismiss, which
 * the back key also calls.
 */
package com.brirevan.okiicould.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brirevan.okiicould.R;

public class CommonProgressDialog {
	private Dialog dialog;
	private TextView tv_hint;
	private boolean isDialogShow=false;
	public CommonProgressDialog(Context context) {
		dialog = new Dialog(context, R.style.remind_dialog);
		dialog.setContentView(R.layout.dialog_commonprogress);
		tv_hint = (TextView)dialog.findViewById(R.id.tv_hint);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
        { 
            @Override 
            public boolean onKey(DialogInterface dialog,
					int keyCode, KeyEvent event) { 
            // onKey fires for both key down and key up. dismiss checks isShowing, so the second
            // call does nothing. Returning false leaves the key unconsumed.
            if(KeyEvent.KEYCODE_BACK==keyCode){
            	dismiss();
            }
            return false; 
            } 
         }); 
	}

	public void setTexthint(String stringtext) {
		tv_hint.setText(stringtext);
	}

	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			isDialogShow = true;
			dialog.show();
		}
	}

	public boolean isShowing() {
		return isDialogShow;
	}

	public void dismiss() {
		if(dialog!=null && dialog.isShowing()){
			isDialogShow = false;
			dialog.dismiss();
		}
	}
}
