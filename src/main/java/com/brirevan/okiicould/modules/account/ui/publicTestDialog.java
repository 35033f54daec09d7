/*
 * Wraps an Android Dialog that shows a title, a content text and one OK button. All views and
 * window settings are set up in the constructor. Tapping OK passes OK to the callback set through
 * setDialogCallback and then dismisses. Back and outside taps cancel the dialog without calling
 * the callback.
 */
package com.brirevan.okiicould.modules.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brirevan.okiicould.R;

public class publicTestDialog {
    /**
     * The only value ever passed to Dialogcallback.dialogdo.
     */
    public final static String OK = "ok";
    Button sure;
    Dialog dialog;
    Context context;
    private TextView tv_title, tv_content;
    Dialogcallback dialogcallback;

    public boolean IsShowing() {
        // The dialog is created in the constructor, so it is non-null here for any built instance.
        return dialog.isShowing();
    }

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public publicTestDialog(Context con) {
        context = con;
        dialog = new Dialog(context, R.style.remind_dialog);
        dialog.setContentView(R.layout.dialog_publictest);
        tv_title = (TextView) dialog
                .findViewById(R.id.title);
        tv_content = (TextView) dialog
                .findViewById(R.id.content);


        // Centers the window on screen; the existing attributes are reapplied unchanged.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // 设置点击空白区域时是否取消Dialog
        dialog.setCanceledOnTouchOutside(true);
        // 设置Dialog的返回键监听事件
        dialog.setCancelable(true);

        sure = (Button) dialog.findViewById(R.id.ok);
        // 设置按钮点击事件
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 取消Dialog
                dialogcallback.dialogdo(OK);
                // Dismissal follows the callback, so the callback runs while the dialog is still
                // showing.
                dismiss();
            }
        });
    }

    public interface Dialogcallback {
        void dialogdo(String string);
    }

    public void setTitle(String titleString) {
        tv_title.setText(titleString);
    }

    public void setContent(String contentString) {
        tv_content.setText(contentString);
    }

    public void setSureButtonText(String string) {

    }

    public void setCancelButtonText(String string) {

    }

    public void showdialog() {
        // Unlike show, this skips the call when the dialog is already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        // hide only makes the window invisible; the dialog can be shown again, unlike after
        // dismiss.
        dialog.hide();
    }

    public void dismissdialog() {
        // Dismisses only when visible, while dismiss below calls through unconditionally.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
