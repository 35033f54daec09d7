/*
 * Wraps a non-cancelable Dialog with a title, a message and one confirm button. Confirm dismisses
 * it and then calls the SureClick callback if one is set. setTitle and setContent write to views
 * found in the constructor. isShowing returns a flag kept by show and dismiss rather than asking
 * the Dialog.
 */
package com.brirevan.okiicould.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirevan.okiicould.R;

public class DialogCommandFail {

  private Dialog dialog;
  private TextView tv_title;
  private TextView tv_content;
  private Button btn_sure;
  private SureClick sureClick;
  private boolean isDialogShow = false;


  public interface SureClick {
    void onSure();
  }

  public void SetOnSureClick(SureClick sureClick) {
    this.sureClick = sureClick;
  }

  public void setTitle(String title) {
    tv_title.setText(title);
  }

  public void setContent(String content) {
    tv_content.setText(content);
  }

  public DialogCommandFail(Context mContext) {
    dialog = new Dialog(mContext, R.style.remind_dialog);
    dialog.setContentView(R.layout.dialog_commandfail);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(true);
    btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
    tv_title = (TextView) dialog.findViewById(R.id.title);
    tv_content = (TextView) dialog.findViewById(R.id.tv_content);

    // These later calls take effect, so a touch outside does not close the dialog despite the
    // earlier setCanceledOnTouchOutside(true).
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);

    btn_sure.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Dismissing before the callback means the callback sees the dialog already closed.
        dismiss();
        if (sureClick != null) {
          sureClick.onSure();
        }
      }
    });

    // Back closes the dialog through dismiss, which keeps the flag in step; returning false leaves
    // the key unconsumed, and a second event for the same press finds the dialog closed and does
    // nothing.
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
