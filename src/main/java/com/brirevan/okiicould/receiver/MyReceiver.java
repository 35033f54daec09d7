package com.brirevan.okiicould.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.PreloadActivity;
import com.brirevan.okiicould.messageinfo.ui.MessageDetailActivity;
import com.brirevan.okiicould.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义 JPush 接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG,
				"[MyReceiver] onReceive - " + intent.getAction()
						+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			if(null != message && message.equals("changechildinfo")) {
				//更换绑定 发送一个广播到主界面
				processCustomMessage(context, bundle);
			} else {
				String type = null;
				try {
					JSONObject msgjson = new JSONObject(message);
					type = msgjson.getString("type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SharedPreferences userpreferences = context.getSharedPreferences("userinfo.cfg", Context.MODE_PRIVATE);
				String useraccount = userpreferences.getString("useraccount", "");

				/**读取推送设置信息**/
				SharedPreferences sp = context.getSharedPreferences("messagenotify.cfg", Context.MODE_PRIVATE);
				boolean Receive = sp.getBoolean(RECEIVE, true);
				boolean Detail = sp.getBoolean(DETAIL, true);
				boolean Sound = sp.getBoolean(SOUND, true);
				boolean Shake = sp.getBoolean(SHAKE, true);
				/**读取推送设置结束**/
				if(null != type && !TextUtils.isEmpty(type)) {
					if(!type.equals("0")) {
						if(Receive) {
							shwoNotify(context, bundle, type, Sound, Shake, Detail);
						}
						if (type.equals("1")) {
							SharedPreferences sp2 = context.getSharedPreferences(useraccount,Context.MODE_PRIVATE);
							int replycount=sp2.getInt("replycount", 0);
							replycount++;
							SharedPreferences.Editor editor3 = sp2.edit();
							editor3.putInt("replycount", replycount);
							editor3.commit();
						}
						SharedPreferences sp3 = context.getSharedPreferences(useraccount,Context.MODE_PRIVATE);
						int unreadmsgcount=sp3.getInt("notifycount", 0);
						unreadmsgcount++;
						SharedPreferences.Editor editor4 = sp3.edit();
						editor4.putInt("notifycount", unreadmsgcount);
						editor4.commit();
					}
					processCustomMessage(context, bundle);
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			LogUtil.i(TAG, "extras="+extras);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// send msg to MainActivity
	private void processCustomMessage(Context context, Bundle bundle) {
		String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Intent msgIntent = new Intent(MESSAGE_RECEIVED_ACTION);
		msgIntent.putExtra(KEY_MESSAGE, msg);
		if (!ExampleUtil.isEmpty(extras)) {
			try {
				JSONObject extraJson = new JSONObject(extras);
				if (extraJson != null && extraJson.length() > 0) {
					msgIntent.putExtra(KEY_EXTRAS, extras);
				}
			} catch (JSONException e) {

			}

		}
		LogUtil.i(TAG, "发送到主界面的广播内容：：：："+msg);
		context.sendBroadcast(msgIntent);
	}

	public void shwoNotify(Context mContext, Bundle bundle, String type, boolean sound, boolean shake, boolean detail){
		String title = "";
		String content = "";
		String datetimestr = "";
		int id = 0;
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		try {
			JSONObject dataJson = new JSONObject(message);
			title = dataJson.getString("title");
			content = dataJson.getString("content");
			datetimestr = dataJson.getString("datetimeStr");
			id = dataJson.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews view_custom = new RemoteViews(mContext.getPackageName(), R.layout.view_custom);
		view_custom.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
		if(detail) {
			view_custom.setTextViewText(com.brirevan.okiicould.R.id.tv_custom_title, title);
			view_custom.setTextViewText(com.brirevan.okiicould.R.id.tv_custom_time, datetimestr);
			view_custom.setTextViewText(com.brirevan.okiicould.R.id.tv_custom_content, content);
		} else {
			view_custom.setViewVisibility(com.brirevan.okiicould.R.id.layout_title, View.GONE);
			view_custom.setTextViewText(com.brirevan.okiicould.R.id.tv_custom_content, "您收到一条消息通知");
		}
		SharedPreferences userpreferences = mContext.getSharedPreferences("userinfo.cfg", Context.MODE_PRIVATE);
		boolean appexist = userpreferences.getBoolean("appexist", false);
		Intent resultIntent;
		if(appexist) {
			resultIntent=new Intent(mContext,MessageDetailActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			resultIntent = new Intent(mContext, PreloadActivity.class);
	        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
        resultIntent.putExtra("notifybundle", bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setContent(view_custom).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_LOW).setOngoing(false).setSmallIcon(R.drawable.ic_launcher);
		if(sound && shake) {
			mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		} else if(sound){
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		} else if(shake){
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		Notification notify = mBuilder.build();
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		notify.contentView = view_custom;
		mNotificationManager.notify(id, notify);
	}
	
	public PendingIntent getDefalutIntent(Context mContext,int flags){
		PendingIntent pendingIntent= PendingIntent.getActivity(mContext, 1, new Intent(), flags);
		return pendingIntent;     
	}
	public static final String MESSAGE_RECEIVED_ACTION = "com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String RECEIVE = "receive";
	public static final String DETAIL = "detail";
	public static final String SOUND = "sound";
	public static final String SHAKE = "shake";
	public static final String CHANGECHILDINFO = "changechildinfo";
}
