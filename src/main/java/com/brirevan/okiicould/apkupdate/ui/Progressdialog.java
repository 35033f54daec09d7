/*
 * Shows live progress for a single DownloadManager id and offers a cancel or reload button. show
 * registers a ContentObserver on DownloadManagerPro.CONTENT_URI, and each change calls updateView.
 * updateView queries bytes and status and posts them to MyHandler, which updates the views. The
 * button label doubles as state: the handler sets cancel while running and reload on failure or
 * other states. A click reports true to the listener only when the label read cancel. A successful
 * download closes the dialog, and dismiss always unregisters the observer.
 */
package com.brirevan.okiicould.apkupdate.ui;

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
import com.brirevan.okiicould.apkupdate.biz.DownloadManagerPro;

import java.text.DecimalFormat;

public class Progressdialog extends Dialog {
	private Context mContext;
	private DownloadChangeObserver downloadObserver;
	private MyHandler handler;
	private DownloadManager downloadManager;
	private DownloadManagerPro downloadManagerPro;
    private	ProgressBar pb_download;
    private TextView tv_percent;
    private TextView tv_size;
    private Button btn_cancledownload;
    private long downloadid;
    public interface CancleDownloadlister{
    	public void downloadcancle(boolean cancle);
    }
	/**
	 * Set through setOnCancledownloadlisten; ApkupdateBiz registers itself here in downloadstart.
	 */
	public CancleDownloadlister CancledownloadLister;
	
	
    /**
     * Created in the constructor, so messages run on that thread's looper, which is the UI thread
     * when built from a click.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // updateView packs the status into obj, bytes downloaded into arg1 and total
                    // bytes into arg2.
                    int status = (Integer)msg.obj;
                    if (isDownloading(status)) {
                        int totalSize = msg.arg2;
                        int downloadSize = msg.arg1;
                        
                        // A negative total means the size is not yet known, e.g. -1, so zeros are
                        // shown instead of computing a percentage.
                        if (totalSize < 0) {
                        	tv_percent.setText("0%");
                            tv_size.setText("0/0KB");
                            btn_cancledownload.setText(mContext.getResources().getString(R.string.cancle));
                        } else {
                            RefreshProgress(totalSize, downloadSize);
                            btn_cancledownload.setText(mContext.getResources().getString(R.string.cancle));
                        }
                    } else if(status == DownloadManager.STATUS_FAILED){
                    	btn_cancledownload.setText(mContext.getResources().getString(R.string.reload));
                    }else if(status == DownloadManager.STATUS_SUCCESSFUL){
                    	// dismiss also unregisters the observer, so no further updates arrive;
                    	// installation is not started here.
                    	dismiss();
                    }else
                    	btn_cancledownload.setText(mContext.getResources().getString(R.string.reload));
                    break;
                
            }}
    }
    
    @Override
    public void show() {
    	// Registered with descendants enabled, so any change under the downloads URI triggers
    	// updateView, not only changes to this id.
    	mContext.getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
    	super.show();
    }
    
    @Override
    public void dismiss() {
    	// Unregistering here covers cancel clicks, success and any other dismiss path.
    	mContext.getContentResolver().unregisterContentObserver(downloadObserver);
    	super.dismiss();
    }
    
    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver() {
            // This Handler is bound to the constructing thread, so onChange is delivered there.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView();
        }
    }
    
	public Progressdialog(Context context, int theme,long downloadID) {
		super(context, theme);
		mContext = context;
		downloadid = downloadID;
		handler = new MyHandler();
		downloadObserver = new DownloadChangeObserver();

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		// The constructor has already created the observer; this only recreates it if it was
		// cleared.
		if (downloadObserver == null) {
			downloadObserver = new DownloadChangeObserver();
		}
		downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(downloadManager);

		pb_download = (ProgressBar)findViewById(R.id.pb_download);
		tv_percent = (TextView)findViewById(R.id.tv_percent);
		tv_size = (TextView)findViewById(R.id.tv_size);
		btn_cancledownload = (Button)findViewById(R.id.btn_cancledownload);
		btn_cancledownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean cancle = false;
				// The decision rests entirely on comparing the current label with R.string.cancle,
				// which MyHandler sets.
				if(btn_cancledownload.getText().toString().equals(mContext.getResources().getString(R.string.cancle))){
					cancle = true;
					// Dismissing before the callback stops observing the download that is about to
					// be removed.
					dismiss();				
				}				
				if (CancledownloadLister != null) {
					CancledownloadLister.downloadcancle(cancle);					
				}
			}
		});
	}

	/**
	 * 设置对话框风格。
	 */
	public void setDialogStyle() {
		// Sets a fixed width and height from dimension resources and disables dismissal by
		// touching outside.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = (int) mContext.getResources().getDimension(R.dimen.width_60_80); // 设置宽度
		lp.height = (int) mContext.getResources().getDimension(R.dimen.height_25_80);
		dialogWindow.setAttributes(lp);
		// 点击空白处,屏蔽对话框消失
		setCanceledOnTouchOutside(false);
	}
	
	private void RefreshProgress(long filesize,long downsize){
		// Integer percentage, e.g. 2621440 of 5242880 bytes gives 50, shown as "50%" and
		// "2.50MB/5.00MB". It is called only when the total is not negative.
		long progress = downsize*100/filesize;
		String percent = progress+"%";
		tv_percent.setText(percent);
		DecimalFormat df = new DecimalFormat("0.00");
		String download = df.format((float)downsize/1024/1024);
		String totalfilesize = df.format((float)filesize/1024/1024);
		tv_size.setText(download+"MB/"+totalfilesize+"MB");
		pb_download.setProgress((int)(downsize*100/filesize));
	}
	
    public void updateView() {
        // The indices follow what MyHandler expects: [0] bytes so far, [1] total bytes, [2]
        // status.
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadid);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
    }
    
    public static final int KB_2_BYTE = 1024;
    public static final int MB_2_BYTE = 1024*1024;
    static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");
    /**
     * Picks the largest unit that fits: 0 or less gives "0M", 500 gives "500B", 1536 gives "1.5K",
     * 3145728 gives "3M". Both String and StringBuilder satisfy the CharSequence return type.
     */
    public static CharSequence getAppSize(long size) {

        return size <=0 ? "0M" :
                size>=MB_2_BYTE ? new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size/MB_2_BYTE))
                        .append("M") :
                        size>=KB_2_BYTE ? new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size/KB_2_BYTE))
                                .append("K") :
                                new StringBuilder().append(size).append("B").toString();

    }


    public static String getNotiPercent(long progress, long max) {
        int rate;
        // Non-positive values give 0%, and progress above max is clamped to 100%; e.g. 30 of 120
        // gives (30/120)*100 = 25%.
        if(progress<=0||max<=0){//可能会出现  数值小于0的情况--这里考虑两种可能的情况0和-1
        	rate=0;
        }else if(progress>max){
        	rate=100;
        }else{
        	rate = (int) (((double) progress / max) * 100);
        }
        return new StringBuilder(16).append(rate).append("%").toString();
    }
    
    /**
     * Pending, running and paused all count as in progress; MyHandler shows the cancel label for
     * each of them.
     */
    public static boolean isDownloading(int downloadManagerStatus) {
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING
                || downloadManagerStatus == DownloadManager.STATUS_PAUSED
                || downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }
	

	public void setOnCancledownloadlisten(CancleDownloadlister cancledownloadlister)
	{
		CancledownloadLister = cancledownloadlister;
	}	
}
