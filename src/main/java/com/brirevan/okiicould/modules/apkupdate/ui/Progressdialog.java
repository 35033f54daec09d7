/*
 * Dialog that follows one DownloadManager download by id and installs the APK when it finishes.
 * show registers a ContentObserver on DownloadManagerPro.CONTENT_URI, and dismiss unregisters it.
 * Each change calls updateView, which reads bytes and status through DownloadManagerPro and posts
 * them to MyHandler, which updates the percent, the size text and the button label. The button
 * label doubles as state: with the cancel text a click cancels and closes, with the reload text it
 * asks ApkupdateBiz for a new download. The static helpers format sizes and percentages.
 */
package com.brirevan.okiicould.modules.apkupdate.ui;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.modules.apkupdate.Biz.ApkupdateBiz;
import com.brirevan.okiicould.modules.apkupdate.Biz.DownloadManagerPro;

import java.io.File;
import java.text.DecimalFormat;

public class Progressdialog extends Dialog {

    private Context mContext;
    private ProgressBar pb_download;
    private TextView tv_percent, tv_size;
    private DownloadManager downloadManager;
    private long downloadid;
    private Button btn_cancledownload;
    private MyHandler handler;
    private DownloadChangeObserver downloadObserver;

    /**
     * downloadid must come from an enqueue made before construction, as ApkupdateBiz.downloadstart
     * does.
     */
    public Progressdialog(Context context,  int theme,long downloadid) {
        super(context, theme);

        this.mContext = context;
        this.downloadid = downloadid;
        handler = new MyHandler();
        // Created in the constructor because show registers it before super.show runs onCreate.
        downloadObserver = new DownloadChangeObserver();
    }

    @Override
    public void show() {
        mContext.getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
        super.show();
    }

    @Override
    public void dismiss() {
        mContext.getContentResolver().unregisterContentObserver(downloadObserver);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        if (downloadObserver == null) downloadObserver = new DownloadChangeObserver();
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // downloadManagerPro is only set here, so updateView must not run before onCreate;
        // observer callbacks are posted through a Handler, so they arrive after show returns.
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        pb_download = (ProgressBar) findViewById(R.id.pb_download);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        tv_size = (TextView) findViewById(R.id.tv_size);
        btn_cancledownload = (Button) findViewById(R.id.btn_cancledownload);
        btn_cancledownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cancle;
                // The label decides the action: the cancel text means cancel and close; anything
                // else, namely the reload text, keeps the dialog open and triggers a re-download.
                if (btn_cancledownload.getText().toString().equals(mContext.getResources().getString(R.string.cancle))) {
                    cancle =true;
                    dismiss();
                } else {
                    cancle=false;
                }
                // The listener runs before downloadid is reread, so after a reload the dialog
                // follows the newly enqueued id; after a cancel the id is unchanged.
                if(null!=CancledownloadLister)
                    CancledownloadLister.downloadcancle(cancle);
                // "reload" enqueued a new download: follow its id from now on.
                downloadid = ApkupdateBiz.downloadId;

            }
        });

    }

    /**
     * Fixed width and height from dimension resources; outside touches are ignored.
     */
    public void setDialogStyle() {
        Window dialogWindow = Progressdialog.this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (mContext.getResources().getDimension(R.dimen.width_60_80)); // 设置宽度
        lp.height = (int) (mContext.getResources().getDimension(R.dimen.height_25_80)); // 设置高度
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(false);

    }

    /**
     * Integer percent, rounded down, e.g. 5242880 of 10485760 bytes gives "50%", "5.00MB/10.00MB"
     * and progress 50; the handler only calls this for a non-negative total.
     */
    private void RefreshProgress(long filesize, long downloadsize) {
        String percent = downloadsize * 100 / filesize + "%";
        tv_percent.setText(percent);
        DecimalFormat df = new DecimalFormat("0.00"); //保留两位小数类
        String download = df.format((downloadsize / 1024f) / 1024f);
        String totalfilesize = df.format((filesize / 1024f) / 1024f);
        tv_size.setText(download + "MB" + "/" + totalfilesize + "MB");
        pb_download.setProgress((int) (downloadsize * 100 / filesize));
    }

    private DownloadManagerPro downloadManagerPro;


    public void updateView() {
        // The array holds bytes so far, total bytes and status, in that order, sent as arg1, arg2
        // and an autoboxed obj.
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadid);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));

    }


    /**
     * Runs onChange on the looper of the thread that built the dialog, so the view updates happen
     * there.
     */
    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView();
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Unboxes the status that updateView autoboxed into obj.
                    int status = (Integer) msg.obj;
                    if (isDownloading(status)) {
                        int totalsize = msg.arg2;
                        int progress = msg.arg1;
                        // A negative total means DownloadManager does not know the size yet, so
                        // zeros are shown.
                        if (totalsize < 0) {
                            tv_percent.setText("0%");
                            tv_size.setText("0/0KB");
                            btn_cancledownload.setText(mContext.getResources().getString(R.string.cancle));
                        } else {
                            RefreshProgress(totalsize, progress);
                            btn_cancledownload.setText(mContext.getResources().getString(R.string.cancle));
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        //下载失败，显示重新下载
                        btn_cancledownload.setText(mContext.getResources().getString(R.string.reload));
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // Dismissing first unregisters the observer, so no further updates arrive
                        // during the install.
                        dismiss();
                        ApkupdateBiz.installApk(mContext, new File(ApkupdateBiz.apkfilepath));
                    } else {
                        //显示重新下载
                        btn_cancledownload.setText(mContext.getResources().getString(R.string.reload));
                    }
            }

        }
    }

    /**
     * "0.##" drops trailing zeros, e.g. 1.50 is shown as "1.5".
     */
    static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

    /**
     * byte size to KB or MB
     */
    public static final int KB_2_BYTE = 1024;
    public static final int MB_2_BYTE = 1024 * 1024;

    /**
     * e.g. 1572864 gives "1.5M", 2048 gives "2K", 500 gives "500B", and zero or negative gives
     * "0M".
     */
    public static CharSequence getAppSize(long size) {
        if (size <= 0) {
            return "0M";
        }

        if (size >= MB_2_BYTE) {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
        } else if (size >= KB_2_BYTE) {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
        } else {
            return String.valueOf(size).concat("B");
        }
    }

    /**
     * 获取通知栏下载进度
     */
    public static String getNotiPercent(long progress, long max) {
        // e.g. progress 30 of max 120 gives 25; progress above max is capped at 100, and any
        // non-positive input gives 0.
        int rate;
        if (progress > 0 && max > 0) {
            if (progress > max) {
                rate = 100;
            } else {
                rate = (int) (((double) progress / (double) max) * 100);
            }
        } else {
            rate = 0;
        }

        return new StringBuilder(16).append(rate).append("%").toString();
    }

    /**
     * Running, paused and pending all count as still downloading.
     */
    public static boolean isDownloading(int downloadManagerStatus) {
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING
                || downloadManagerStatus == DownloadManager.STATUS_PAUSED
                || downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }

    /**
     * Implemented by ApkupdateBiz: true removes the download, false enqueues it again.
     */
    public interface CancleDownloadlister {
        public void downloadcancle(boolean cancle);
    }

    public CancleDownloadlister CancledownloadLister;

    public void setOnCancledownloadlisten(CancleDownloadlister listener) {
        CancledownloadLister = listener;
    }




}
