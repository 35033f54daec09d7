/*
 * Shows a full-width sheet anchored to the bottom of the screen with take-photo, pick-photo and
 * cancel buttons. The take and pick buttons close the sheet and then pass the matching string
 * constant to the Dialogcallback. Cancel only closes it. Callers set the callback with
 * setDialogCallback before calling show.
 */
package com.brirevan.okiicould.modules.me.feedback.ui;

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
    /**
     * Values handed to dialogdo; the buttons here send only TAKEPIC and SELECTPIC, never CANCLE.
     */
    public static final String TAKEPIC = "takepic";
    public static final String SELECTPIC = "selectpic";
    public static final String CANCLE = "cancle";

    private Dialog dialog;
    private Dialogcallback dialogcallback;
    private Button btn_cancel,btn_takepic,btn_selectpic;
    private Context context;
    private LinearLayout layout_canclelogin;

    public interface Dialogcallback {
        public void dialogdo( String type);
    }
    public TakeOrSelectPicDialog(Context con) {
        this.context = con;
        dialog = new Dialog(context, R.style.remind_dialog);
        dialog.setContentView(R.layout.dialog_takeorselectpic);
        // A tap outside or the back key closes the dialog without calling the callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Full width with content height, so together with bottom gravity the sheet spans the
        // screen's bottom edge.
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
				// The dialog is dismissed before the callback runs, so the callback can open
				// another screen without the sheet still on top.
				dismiss();
                dialogcallback.dialogdo(TakeOrSelectPicDialog.TAKEPIC);
			}
		});
		btn_selectpic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                dismiss();
                dialogcallback.dialogdo(TakeOrSelectPicDialog.SELECTPIC);
			}
		});
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }
    public void show() {
        dialog.show();
    }

    /**
     * hide only makes the dialog invisible, so show can bring it back, while dismiss closes it.
     */
    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
