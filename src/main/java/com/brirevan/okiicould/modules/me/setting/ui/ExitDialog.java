package com.brirevan.okiicould.modules.me.setting.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brirevan.okiicould.R;

/**
 * 退出登录的底部弹框：退出时回调 dialogdo("closeapp")，取消只关闭。
 */
public class ExitDialog {
	public static final String CLOSEAPP = "closeapp";

	private Dialog dialog;
	private Dialogcallback dialogcallback;

	public interface Dialogcallback {
		void dialogdo(String string);
	}

	public ExitDialog(Context context) {
		dialog = new Dialog(context, R.style.remind_dialog);
		dialog.setContentView(R.layout.dialog_exit);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.exitstyle);
		Button btn_closeapp = (Button) dialog.findViewById(R.id.btn_closeapp);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_closeapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (dialogcallback != null) {
					dialogcallback.dialogdo(CLOSEAPP);
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void setDialogCallback(Dialogcallback dialogcallback) {
		this.dialogcallback = dialogcallback;
	}

	public void show() {
		dialog.show();
	}
}
