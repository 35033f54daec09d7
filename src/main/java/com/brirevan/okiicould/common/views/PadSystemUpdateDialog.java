/*
 * Builds a centred update-notice dialog. The constructor inflates dialog_padsystemupdate and finds
 * its text and button, and setcontent fills the text. showUpdateDialog wires the button to
 * dismiss, attaches the view, applies the style and shows the dialog. setcontent works before or
 * after showing, since it writes into the same inflated view.
 */
package com.brirevan.okiicould.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brirevan.okiicould.R;

/**
 * pad公共对话框（系统升级）
 */
public class PadSystemUpdateDialog {
	private TextView tv_content;
	private Button btn_sure;
	private View view;
	private Dialog dialogDate;
	private Context mContext;
	private LayoutInflater inflater;

	public PadSystemUpdateDialog(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		dialogDate = new Dialog(mContext, R.style.remind_dialog);
		view = inflater.inflate(R.layout.dialog_padsystemupdate, null);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		btn_sure =(Button) view.findViewById(R.id.btn_update);
	}

	public void setcontent(String content) {
		tv_content.setText(content);
	}

	/**
	 * Styles the dialog held in dialogDate: it centres its window and stops outside touches from
	 * closing it.
	 */
	public void setDialogStyle(Dialog dg) {//设置dialog
		Window dialogWindow = dialogDate.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialogDate.setCanceledOnTouchOutside(false);
	}

	// 显示升级对话框
	public void showUpdateDialog() {
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogDate.dismiss();
			}
		});
		dialogDate.setContentView(view);
		setDialogStyle(dialogDate);
		dialogDate.show();
	}
}
