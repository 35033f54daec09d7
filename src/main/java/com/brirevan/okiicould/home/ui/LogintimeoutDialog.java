/*
 * Wraps a centred, non-cancellable dialog with a single OK button. Pressing OK dismisses the
 * dialog and reports "ok" to the registered callback.
 */
package com.brirevan.okiicould.home.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brirevan.okiicould.R;

public class LogintimeoutDialog {
	public static final String OK = "ok";
	Dialog dialog;
	Context context;
	Button sure;
	
	Dialogcallback dialogcallback;
	public LogintimeoutDialog(Context con){
		this.context=con;
		dialog =new Dialog(context  ,R.style.remind_dialog);
		dialog.setContentView(R.layout.dialog_loginout);
		Window dialogWindow;
		dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // Both flags are off, so touching outside and pressing back leave the dialog open. Closing
        // it takes the OK button or a dismiss call.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
		sure=(Button) dialog.findViewById(R.id.ok);
		
		
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// setDialogCallback must be called before the user can press OK, because the
				// callback is invoked without a null check.
				dialogcallback.dialogdo(OK);
			}
		});

		
	}
	
	public boolean IsShowing(){
		return dialog.isShowing();
	}
	

	
	public void setDialogCallback(Dialogcallback dialogcallback) {
		this.dialogcallback = dialogcallback;
	}

	public void setSureButtonText(String message){

	}
	
	public void setCancelButtonText(String message){

	}
	
	public interface Dialogcallback{
		void dialogdo(String string);
	}



	/**
	 * Prevents showing the dialog again while it is already visible; show() has no such check.
	 */
	public void showdialog() {
		if(!IsShowing()){
			show();
		}
	}
	
	
	public void show(){
		dialog.show();
	}
	public void hide(){
		dialog.hide();
	}
	public void dismiss(){
		dialog.dismiss();
	}
}
