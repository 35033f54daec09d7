/*
 * The same progress dialog as the common one, except that a back-key press both dismisses it and
 * notifies an optional CancelFeedingBackListener, so the caller can stop the feedback work in
 * progress. The listener is read when the key arrives, so it may be set after construction.
 */
package com.brirevan.okiicould.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brirevan.okiicould.R;

public class FeekbackProgressDialogs {
	private Dialog dialog;
	private TextView tv_hint;
	private boolean isDialogShow=false;
	public FeekbackProgressDialogs(Context context) {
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
            // The listener runs after dismiss and only if one was set. Returning false leaves the
            // key event unconsumed.
            if(KeyEvent.KEYCODE_BACK==keyCode){
            	dismiss();
        		if (cancelFeedingBackListener!=null) {
        			cancelFeedingBackListener.CancelFeedingBack();
				}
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

	/**
	 * Returns the flag set by show and cleared by dismiss in this class, rather than asking the
	 * Dialog.
	 */
	public boolean isShowing() {
		return isDialogShow;
	}

	public void dismiss() {
		if(dialog!=null && dialog.isShowing()){
			isDialogShow = false;
			dialog.dismiss();
		}
	}
	//进度在转的同时，按返回键中断反馈
	private CancelFeedingBackListener cancelFeedingBackListener;
	
	public void setOnCancelFeedingBackListener(
			CancelFeedingBackListener cancelFeedingBackListener) {
		this.cancelFeedingBackListener = cancelFeedingBackListener;
	}

	
	public interface CancelFeedingBackListener{
		public void CancelFeedingBack();
	}
	
}
