/*
 * Non-cancelable centred dialog with a single OK button, which dismisses it and passes OK to the
 * registered Dialogcallback. setDialogCallback must be called before the button is pressed, since
 * the click handler calls the callback directly. showdialog shows the dialog only when it is not
 * already showing, while show, hide and dismiss act on the Dialog directly.
 */
package com.brirevan.okiicould.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brirevan.okiicould.R;

public class LogintimeoutDialog {
	Context context;
	Button sure;
	Dialog dialog;
	
	public LogintimeoutDialog(Context con)
	{
		context=con;
		dialog=new Dialog(context,R.style.remind_dialog);
		dialog.setContentView(R.layout.dialog_loginout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		// 固定写法，始终屏幕居中
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		sure=(Button)dialog.findViewById(R.id.ok);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Callers compare against this constant, as DialogCommLgTimeout does with "ok".
				dialogcallback.dialogdo(OK);

			}
		});
		
		
	}
	public boolean  IsShowing()
	{
		return dialog.isShowing();
	}
	Dialogcallback dialogcallback;
	public void setDialogCallback(Dialogcallback dialogcallback) {
		this.dialogcallback = dialogcallback;
	}

	public void setSureButtonText(String str) {

	}
	public void setCancelButtonText(String str) {

	}
	
	
	public void showdialog() {
		
		if(!IsShowing())
		{
  		show();  
	 	}
		
	}
	public  void show() {  
    	
        dialog.show();  
         
    }  
	
	   /**
	    * Makes the dialog invisible without dismissing it; dismiss removes it.
	    */
	   public void hide() {  
	    	
	        dialog.hide();  
	         
	    } 
	   public void dismiss() {      	
	        dialog.dismiss();
	    } 
	   public static final String OK = "ok";
		public interface Dialogcallback {
			void dialogdo(String string);

		}

}
