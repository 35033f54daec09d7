/*
 * Wraps a modal Dialog that the user cannot cancel by touch and that only the back key or
 * dismiss() closes. isDialogShow records the last show or dismiss call made through this wrapper.
 */
package com.brirevan.okiicould.modules.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brirevan.okiicould.R;

public class MenbanProgressDialog {
	private boolean isDialogShow=false;
	private Dialog dialog;
	private TextView tv_modify;

	
	public MenbanProgressDialog(Context con) {
		super();
		dialog = new Dialog(con, R.style.remind_dialog);
		dialog.setContentView(R.layout.dialog_mengbanprogress);
		tv_modify=(TextView)dialog.findViewById(R.id.tv_modifyloading);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is not cancelable, so this back-key listener is the only way the user can
		// close it.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(KeyEvent.KEYCODE_BACK == keyCode){
					MenbanProgressDialog.this.dismiss();
				}
				return false;
			}
		});
	}
	
	public void showTexthint(){
		tv_modify.setVisibility(View.VISIBLE);
	}

	public  void show(){
		if(dialog!=null){
			if(!dialog.isShowing()){
				isDialogShow=true;
				dialog.show();
			}
		}
	}
	
	/**
	 * Reports the wrapper's flag rather than asking the Dialog itself.
	 */
	public boolean isShowing(){
		return isDialogShow;
	}
	
	public void dismiss(){
		if(dialog!=null){
			if(dialog.isShowing()){
				isDialogShow=false;
				dialog.dismiss();
			}
		}
	}
}
