/*
 * Wraps a Dialog in the remind_dialog style that blocks the screen while a request runs, showing
 * the dialog_mengbanprogress layout. Touching outside cannot close it, and back dismisses it
 * through the key listener. show and dismiss do nothing if the dialog is already in the requested
 * state.
 */
package com.brirevan.okiicould.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brirevan.okiicould.R;

public class MenbanProgressDialog
{
    private Dialog dialog;
    private boolean isDialogShow = false;
    private TextView tv_modify;
    public MenbanProgressDialog(Context context)
    {
        super();

        dialog = new Dialog(context, R.style.remind_dialog);
        dialog.setContentView(R.layout.dialog_mengbanprogress);


        tv_modify=(TextView) dialog.findViewById(R.id.tv_modifyloading);
        // Back still closes the dialog, because the key listener below calls dismiss directly.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event)
            {
                if(KeyEvent.KEYCODE_BACK == keyCode)
                {
                    dismiss();
                }
                // Returning false leaves the back key unconsumed, so the key still reaches the
                // dialog's own handling after dismiss.
                return false;
            }
        });

    }

    public void  showTexthint()
    {
        tv_modify.setVisibility(View.VISIBLE);
    }

    public void show()
    {
        if(dialog != null && !dialog.isShowing())
        {
            isDialogShow = true;
            dialog.show();
        }
    }

    /**
     * Reports the flag set by show and dismiss, not dialog.isShowing().
     */
    public boolean isShowing()
    {
        return isDialogShow;
    }

    public void dismiss()
    {
        // Guarded like show, so a second dismiss call does nothing.
        if(dialog != null && dialog.isShowing())
        {
            isDialogShow = false;
            dialog.dismiss();
        }
    }
}
