package com.brirevan.okiicould.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirevan.okiicould.R;

/**
 * 删除确认框：确定时回调 dialogdo("ok")，取消只关闭。
 */
public class DialogDelete {
	public final static String OK = "ok";
	private Dialog dialog;
	private TextView tv_content;
	private Dialogcallbacks dialogcallbacks;

	public interface Dialogcallbacks {
		void dialogdo(String string);
	}

	public DialogDelete(Context context) {
		dialog = new Dialog(context, R.style.remind_dialog);
		dialog.setContentView(R.layout.dialog_delete);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		tv_content = (TextView) dialog.findViewById(R.id.content);
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (dialogcallbacks != null) {
					dialogcallbacks.dialogdo(OK);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void setDialogCallback(Dialogcallbacks dialogcallbacks) {
		this.dialogcallbacks = dialogcallbacks;
	}

	public void setContent(String content) {
		tv_content.setText(content);
	}

	public void show() {
		dialog.show();
	}
}
