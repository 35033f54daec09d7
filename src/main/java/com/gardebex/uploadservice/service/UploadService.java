/*
 * Keeps upload and FTP tasks moving. In onCreate it watches the upload-task and FTP-task provider
 * URIs and registers receivers for the dictionary DOWNLOAD broadcast and screen on/off. Every
 * start command and every content change rescans the matching table, but only while Wi-Fi is
 * connected. It writes each task's new state back before handing the task to UploadWorker or
 * FtpWorker. DOWNLOAD broadcasts are passed on to SearchDictWorker.download.
 */
package com.gardebex.uploadservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.gardebex.qzclouduploadmanager.FTPManager;
import com.gardebex.qzclouduploadmanager.Provider;
import com.gardebex.qzclouduploadmanager.UploadManager;
import com.gardebex.uploadmanager.task.FTPTask;
import com.gardebex.uploadmanager.task.UploadTask;
import com.gardebex.uploadservice.searchdict.SearchDictWorker;
import com.gardebex.uploadservice.task.FtpWorker;
import com.gardebex.uploadservice.task.UploadWorker;
import com.gardebex.uploadservice.util.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class UploadService extends Service {
	private static final String TAG = "UploadService";
	public static final String ACTION = "com.gardebex.uploadservice.service.UploadService";

	private UploadTaskObserver mUploadTaskServiceObserver = null;
	private FTPTaskServiceObserver mFTPTaskServiceObserver = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.v(TAG, "UploadService onCreate");

		// A Handler made in onCreate uses the main thread's looper, so onChange and the rescans it
		// triggers run on the main thread.
		mUploadTaskServiceObserver = new UploadTaskObserver(new Handler());
		// true also reports changes to URIs below this one.
		getContentResolver().registerContentObserver(
				Provider.UploadTaskColumns.CONTENT_URI_INSERT, true,
				mUploadTaskServiceObserver);
		
		mFTPTaskServiceObserver = new FTPTaskServiceObserver(new Handler());
		getContentResolver().registerContentObserver(
				Provider.FTPTaskColumns.CONTENT_URI_SERVICE, true,
				mFTPTaskServiceObserver);
		registerBoardReceiver();
		registerScreenActionReceiver();
		super.onCreate();
	}
	
	private void registerBoardReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();   
		myIntentFilter.addAction("com.gardebex.uploadservice.searchdict.DOWNLOAD");  
		//注册广播     
		if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		else registerReceiver(receiver, myIntentFilter);
	}
	
	private void unregisterBoardReceiver() {
		//注销广播     
		unregisterReceiver(receiver); 
	}
	
	/**
	 * Passes the service as the Context for the download work; the receiver's own Context reaches
	 * getInstance and matters only if this is its first call.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.gardebex.uploadservice.searchdict.DOWNLOAD")) {
				SearchDictWorker.getInstance(context).download(UploadService.this);
			}		
		}
	};
	
	/** 注册锁屏广播  */
	private void registerScreenActionReceiver(){  
	      IntentFilter filter = new IntentFilter();         
	      filter.addAction(Intent.ACTION_SCREEN_OFF);  
	      filter.addAction(Intent.ACTION_SCREEN_ON);
	      registerReceiver(screenReceiver, filter);
	}
	
	 private void unregisterScreenActionReceiver() {
		unregisterReceiver(screenReceiver); 
	 }
	 
	 
	/**
	 * Only logs screen on and off; no task is changed here.
	 */
	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(Intent.ACTION_SCREEN_OFF)) {  
					Log.v(TAG, "锁屏了");
				} else if (action.equals(Intent.ACTION_SCREEN_ON)) {  
					Log.v(TAG, "开屏了");
				}
			}
		}

	};
	/**
	 * Unregisters everything registered in onCreate; unregisterReceiver throws for a receiver that
	 * was never registered, so both lists must stay matched.
	 */
	@Override
	public void onDestroy() {
		/** 注销广播*/
		unregisterBoardReceiver();
		unregisterScreenActionReceiver();
		Log.v(TAG, "UploadService onDestroy");
		getContentResolver().unregisterContentObserver(
				mUploadTaskServiceObserver);
		getContentResolver().unregisterContentObserver(
				mFTPTaskServiceObserver);
		super.onDestroy();
	}

	public class FTPTaskServiceObserver extends ContentObserver {

		FTPTaskServiceObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			updateFtpTask();
		}
	}
	
	public class UploadTaskObserver extends ContentObserver {

		UploadTaskObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			updateUploadTask();

		}
	}

	/**
	 * Rescans both tables on every start, so each start from UploadReceiver resumes pending work.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 Log.v(TAG, "UploadService onStartCommand");
		 
		 updateUploadTask();
		 updateFtpTask();
        return super.onStartCommand(intent, flags, startId);
    }
	
	/**
	 * Synchronized on the service so a start command and a content change never rescan at once.
	 * Without Wi-Fi the list stays empty and nothing happens. State 5 cancels the worker task and
	 * deletes its row, state 6 is requeued, and state 3 or any other state is left alone.
	 */
	private synchronized void updateFtpTask() {
 		ContentResolver cr = getContentResolver();
		List<FTPTask> taskList = new ArrayList<FTPTask>();
		if (Utils.isNetworkConnected(this) && Utils.isWifiConnected(this)) {
			taskList = FTPManager.query(cr, null, null);
		} else {
			Log.d(TAG, "the network is not connected !!");
		}
		for (FTPTask task : taskList) {
			switch (task.getState()) {
			case 5: // 取消
				FtpWorker.getInstance(this).cancelTask(task.getId());
				FTPManager.deleteFtpTask(cr, task.getId());
				break;
			case 6: // 重传
				// The object and the row are set to 4 before upload is queued, so a rescan no
				// longer sees 6 and does not queue the task again.
				task.setState(4);
				FTPManager.changeFtpTask(cr, task.getId(), 4);
				FtpWorker.getInstance(this).upload(this, task);
				break;
			case 3: // 传中，不处理
				break;
			}
		}
	
	}
	
	/**
	 * Same guard and locking as updateFtpTask. States 2 and 4 are marked 3 and uploaded. State 1
	 * is retried after a day. State 3 is skipped, and any other state is logged.
	 */
	private synchronized void updateUploadTask() {
 		List<UploadTask> taskList = new ArrayList<UploadTask>();
		if (Utils.isNetworkConnected(this) && Utils.isWifiConnected(this)) {
			taskList = UploadManager.query(this.getContentResolver(), null, null);
		} else {
			Log.d(TAG, "the network is not connected !!");
		}
		for (UploadTask task : taskList) {
			switch (task.getState()) {
			case 1: // 传错
				//传错，距上次更新不足1天的不处理
				if(compareDay(task.getUpdateTime(), System.currentTimeMillis()) < 1) {
					Log.v(TAG, "failed task：" + task.toString()); 
					break;
				} else {
					Log.v(TAG, "retry task：" + task.toString()); 
					// The counter reset and state 3 are written to the row before upload, so later
					// rescans skip the task as in progress.
					task.setExceptionCounter(0);
					task.setState(3);
					UploadManager.updateTaskTime(this.getContentResolver(), task.getId());
					UploadManager.updateTask(this.getContentResolver(), task.getId(), 3, task.getExceptionCounter());
					UploadWorker.getInstance(this).upload(this, task);
				}
				break;

			case 2: // 传上
				// State 3 is written before upload, so the change this write may trigger finds the
				// task in progress and skips it.
				task.setState(3);
				UploadManager.updateTask(this.getContentResolver(), task.getId(), 3);
				UploadWorker.getInstance(this).upload(this, task);
				break;
			case 3: // 传中，不处理
				break;
			case 4: // 初始化
				Log.v(TAG, "init task：" + task.toString());
				task.setState(3);
				UploadManager.updateTask(this.getContentResolver(), task.getId(), 3);
				UploadWorker.getInstance(this).upload(this, task);
				break;
			default:
				Log.e(TAG, "exception！！！！！！！ " + task.getState());
				break;
			}
		}
	
	}
	
	/** 计算time1 与 time2相差的天数 */
	public static long compareDay(long time1, long time2) {
		// Divides the signed difference by 86,400,000 ms and then takes the absolute value;
		// truncation drops partial days either way, so 47 hours gives 1 whichever argument is
		// later.
		long time = Math.abs((time1 - time2) / (1000 * 60 * 60 * 24));
		return time;
	}
}
