/*
 * Builds a system-update notice. The constructor inflates the layout and finds its text and
 * button. showUpdateDialog wires the button, attaches the view, centres the window and shows it.
 * setcontent may be called before showing, since the text view exists from construction.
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
 * 系统升级提示
 *
 */
public class DialogPadSystemUpdate {
  private Dialog dialogDate;
  private LayoutInflater inflater;
  private Button btn_sure;
  private TextView tv_content;
  private View view;
  private Context mContext;

  public DialogPadSystemUpdate(Context mContext) {
    this.mContext = mContext;
    inflater = LayoutInflater.from(this.mContext);
    dialogDate = new Dialog(this.mContext, R.style.remind_dialog);
    view = inflater.inflate(R.layout.dialog_padsystemupdate, null);
    tv_content = (TextView) view.findViewById(R.id.tv_content);
    btn_sure = (Button) view.findViewById(R.id.btn_update);

  }

  /**
   * 设置dialog窗口居中，点击外部不关闭
   */
  public void setDialogStyle(Dialog dg) {
    // Centres the window through gravity only; the current attributes are written back as read,
    // and touches outside do not close the dialog.
    Window dialogWindow = dialogDate.getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
    dialogWindow.setGravity(Gravity.CENTER);
    dialogWindow.setAttributes(lp);
    dialogDate.setCanceledOnTouchOutside(false);

  }

  /**
   * 设置弹窗内容
   */
  public void setcontent(String content) {
    tv_content.setText(content);
  }
  /**
   * 显示更新新版本Dialog
   */
  public void showUpdateDialog() {
    // Each call sets the same listener and content view on the same dialog again; the button only
    // dismisses, so the dialog can be shown again later.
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
