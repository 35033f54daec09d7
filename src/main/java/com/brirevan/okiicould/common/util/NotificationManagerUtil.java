/*
 * Turns a push message bundle into a system notification whose title and content come from JSON in
 * the message extra, and whose tap sends a broadcast back to MyReceiver carrying the original
 * bundle. Sound and vibration follow stored preferences. The same id serves as the pending-intent
 * request code and the notify id, so ClearNotificationById removes what AddNotification posted.
 */
package com.brirevan.okiicould.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.broadcastreceivers.MyReceiver;
import com.brirevan.okiicould.common.data.XmlPublicDB;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class NotificationManagerUtil {
	public static void AddNotification(Context mContext,Bundle bundle,int notifactionId) {
		// Both preferences default to true when they were never saved.
		boolean soundvalue=XmlPublicDB.getInstance(mContext).getKeyBooleanValue("sound", true);
		boolean shakevalue=XmlPublicDB.getInstance(mContext).getKeyBooleanValue("shake", true);
		
		String title="";
		String content="";
		String message=bundle.getString(JPushInterface.EXTRA_MESSAGE);
		try {
			JSONObject json=new JSONObject(message);
			title=json.getString("title");
			content=json.getString("content");
			// The value is discarded, but a missing datetimeStr still throws; title and content
			// are already set by then, whereas a missing title leaves both empty.
			json.getString("datetimeStr");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent1=new Intent(mContext,MyReceiver.class);
		intent1.setAction("ACTION_MESSAGE_OPENED");
		intent1.putExtras(bundle);
		
		// With FLAG_UPDATE_CURRENT and the notification id as request code, a repeated id replaces
		// the extras of the earlier pending intent.
		PendingIntent pendingIntent=PendingIntent.getBroadcast(mContext, notifactionId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notify = null;

		
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
	
		mBuilder.setTicker(title + "\n" + content);
		mBuilder.setContentText(content);
		mBuilder.setContentTitle(title);
		mBuilder.setContentIntent(pendingIntent).setWhen(System.currentTimeMillis());
		
		
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setPriority(Notification.PRIORITY_LOW);
		// With neither preference on, no defaults are set and the notification plays no sound and
		// does not vibrate.
		if (soundvalue&&shakevalue) {
			mBuilder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
		}
		else if(soundvalue){
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		}
		else if(shakevalue){
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		
		notify = mBuilder.build();
		// Plain assignment replaces every flag the builder set with auto-cancel alone.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(notifactionId, notify);

	}
	public static void ClearNotificationById(Context mContext,int notifactionId){
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(notifactionId);
	}
}
