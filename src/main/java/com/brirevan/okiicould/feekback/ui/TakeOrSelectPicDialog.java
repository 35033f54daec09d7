/*
 * Wraps a full-width dialog anchored at the bottom of the screen, offering take photo, choose
 * photo or cancel. The first two dismiss the dialog and pass TAKEPIC or SELECTPIC to the listener
 * given to setDialogCallback, which must be set before either is tapped. Cancel only dismisses the
 * dialog.
 */
package com.brirevan.okiicould.feekback.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirevan.okiicould.R;

public class TakeOrSelectPicDialog {
	private Context context;
	private Dialog dialog;
	private Button btn_cancel, btn_takepic, btn_selectpic;
	private LinearLayout layout_canclelogin;
	private Dialogcallback dialogcallback;
	
	public final static String TAKEPIC="takepic";
	public final static String SELECTPIC="selectpic";
	public final static String CANCLE="cancle";	

	public TakeOrSelectPicDialog(Context con) {
		context = con;
		dialog = new Dialog(context, R.style.remind_dialog);
		dialog.setContentView(R.layout.dialog_takeorselectpic);
		// Touching outside the dialog or pressing back also closes it without any callback.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		// Stretches the window across the screen width at content height, so together with the
		// bottom gravity it appears as a bottom sheet.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.exitstyle);

		btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_takepic = (Button) dialog.findViewById(R.id.btn_takepic);
		btn_selectpic = (Button) dialog.findViewById(R.id.btn_selectpic);
		btn_selectpic = (Button) dialog.findViewById(R.id.btn_selectpic);
		
		btn_takepic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialogcallback.dialogdo(TAKEPIC);
			}
		});
		btn_selectpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialogcallback.dialogdo(SELECTPIC);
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
	
	public interface Dialogcallback {
		public void dialogdo(String dowhat);
	}
	
	public void show() {
		dialog.show();
	}
	public void hide(){
		// hide only makes the window invisible, while dismiss removes it from the screen.
		dialog.hide();
	}
	public void dismiss() {
		dialog.dismiss();
	}

}
