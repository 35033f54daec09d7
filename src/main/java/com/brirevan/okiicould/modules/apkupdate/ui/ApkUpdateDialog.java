/*
 * Wraps a themed Dialog around the dialog_update layout to ask the user whether to download an
 * update. setcontent fills the message, and showUpdateDialog wires the buttons, sizes the window
 * and shows it. Confirm first checks that the system downloads provider has not been disabled by
 * the user, then dismisses, checks free storage against SdcardUtil.LimitSize, and calls
 * Downloadlister.downloadstart. Cancel only dismisses.
 */
package com.brirevan.okiicould.modules.apkupdate.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.util.SdcardUtil;

public class ApkUpdateDialog {


    private Dialog dialogDate;
    private Context mContext;
    private LayoutInflater inflater;
    private View view;
    private TextView tv_content;
    private Button btn_sure, btn_cancel;



    /**
     * The view is inflated once and reused; each showUpdateDialog sets it as the content again.
     */
    public ApkUpdateDialog(Context context) {

        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        dialogDate = new Dialog(mContext, R.style.remind_dialog);
        view = inflater.inflate(R.layout.dialog_update, null);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        btn_sure = (Button) view.findViewById(R.id.btn_update);
        btn_cancel = (Button) view.findViewById(R.id.btn_updatecancle);
    }

    public void setcontent(String content) {
        tv_content.setText(content);
    }

    /**
     * Styles dialogDate's window: centred, width from a dimension resource, height wrapping
     * content; outside touches do not cancel it, so the user has to press a button.
     */
    public void setDialogStyle(Dialog dg) {
        Window dialogWindow = dialogDate.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (mContext.getResources().getDimension(R.dimen.width_65_80)); // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        dialogWindow.setAttributes(lp);
        dialogDate.setCanceledOnTouchOutside(false);
    }

    public void showUpdateDialog() {
        // Listeners are reassigned on every show, replacing the earlier ones.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the user has disabled the downloads provider, a download could not be
                // enqueued, so a toast is shown and the dialog stays open.
                if (mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads") == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                    Toast.makeText(mContext, "下载管理程序已经停用,请到应用列表开启", Toast.LENGTH_LONG).show();

                } else {
                    /////计算存储卡的容量是否下载
                    dialogDate.dismiss();
                    // The dialog is already dismissed at this point, so too little storage only
                    // produces a toast and no download.
                    long AvailableSize = SdcardUtil.getAvailableSize();
                    if (AvailableSize < SdcardUtil.LimitSize) {
                        Toast.makeText(mContext, "存储卡内存不足", Toast.LENGTH_LONG).show();
                    } else {
                        // With no listener registered, confirming just closes the dialog.
                        if (null != downloadLister) {
                            downloadLister.downloadstart();
                        }
                    }
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from dismiss are swallowed.
                try {
                    dialogDate.dismiss();
                } catch (Exception e2) {
                }
            }
        });
        dialogDate.setContentView(view);
        setDialogStyle(dialogDate);
        dialogDate.show();
    }


    /**
     * Implemented by ApkupdateBiz, whose downloadstart enqueues the download.
     */
    public interface Downloadlister {
        public void downloadstart();
    }

    public Downloadlister downloadLister;

    public void setOndownloadlisten(Downloadlister listener) {
        downloadLister = listener;
    }



}
