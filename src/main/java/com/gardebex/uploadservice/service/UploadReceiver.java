/*
 * Starts UploadService after boot, after media is mounted, or when the active network becomes a
 * connected Wi-Fi network; shutdown is only logged.
 */
package com.gardebex.uploadservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class UploadReceiver extends BroadcastReceiver {

	private static final String TAG = "UploadReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			Log.v(TAG,
					"Received broadcast intent for android.intent.action.BOOT_COMPLETED");
			startService(context);
		} else if (action.equals(Intent.ACTION_SHUTDOWN)) {
			Log.v(TAG,
					"Received broadcast intent for android.intent.action.ACTION_SHUTDOWN");
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			Log.v(TAG,
					"Received broadcast intent for android.intent.action.MEDIA_MOUNTED");
			startService(context);
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Only a connected active network of type Wi-Fi starts the service; mobile data or no
			// network does nothing.
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connManager.getActiveNetworkInfo();
		    if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ) { 
				startService(context);
			}
        }
	}
	/**
	 * Every start path goes through here. Each start makes the service rescan its task tables in
	 * onStartCommand, so repeated starts only rescan.
	 */
	private void startService(Context context) {
		try {
			context.startService(new Intent(context, UploadService.class));
		} catch (IllegalStateException e) {
			// 8.0 起应用在后台时不能启动服务，等应用自己再启动它
			Log.w(TAG, "UploadService not started in the background", e);
		}
	}

}
