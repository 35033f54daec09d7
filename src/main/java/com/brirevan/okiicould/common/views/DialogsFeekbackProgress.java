/*
 * Progress dialog for sending feedback that reuses the common progress layout. Back is the only
 * exit for the user: it dismisses the dialog and notifies the registered CancelFeedingBackListener
 * so the caller can stop the work. show, dismiss and isShowing keep isDialogShow in step with the
 * Dialog.
 */
package com.brirevan.okiicould.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brirevan.okiicould.R;

public class DialogsFeekbackProgress {

  private Dialog dialog;
  private TextView tv_hint;
  private boolean isDialogShow = false;

  private CancelFeedingBackListener cancelFeedingBackListener;
  public interface CancelFeedingBackListener {
    void CancelFeedingBack();
  }
  public void setTexthint(String hint) {
    tv_hint.setText(hint);
  }

  public void setOnCancelFeedingBackListener(CancelFeedingBackListener listener ){
    cancelFeedingBackListener = listener ;
  }
  public DialogsFeekbackProgress(Context mContext) {
    dialog = new Dialog(mContext, R.style.remind_dialog);
    dialog.setContentView(R.layout.dialog_commonprogress);
    tv_hint = (TextView) dialog.findViewById(R.id.tv_hint);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);

    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  //设置监听返回键的点击
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The listener is called on every Back key event, down and up alike, while dismiss acts
        // only while the dialog is showing; returning false leaves the key to default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
          dismiss();
          if(cancelFeedingBackListener!= null)
          {cancelFeedingBackListener.CancelFeedingBack();}
        }

        return false;
      }
    });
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
    if (dialog != null && dialog.isShowing()) {
      isDialogShow = false;
      dialog.dismiss();
    }
  }
}
