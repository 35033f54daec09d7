/*
 * Non-cancelable progress dialog with one hint text; show and dismiss check the Dialog's real
 * state before changing it and update isDialogShow, which isShowing returns.
 */
package com.brirevan.okiicould.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brirevan.okiicould.R;

public class DialogCommonProgress {

  private Dialog dialog;
  private TextView tv_hint;
  private boolean isDialogShow = false;

  public void setTexthint(String hint) {
    tv_hint.setText(hint);
  }

  public DialogCommonProgress(Context mContext) {
    dialog = new Dialog(mContext, R.style.remind_dialog);
    dialog.setContentView(R.layout.dialog_commonprogress);
    tv_hint = (TextView) dialog.findViewById(R.id.tv_hint);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);


    // Back is the user's only way out: it closes the dialog without consuming the key, and a
    // repeat event for the same press finds the dialog already closed and does nothing.
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  //设置监听返回键的点击
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
          dismiss();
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
