/*
 * Handles JPush broadcasts: onReceive dispatches on the intent action, and only logs registration
 * ids and connection changes. A custom message equal to the change-child-info signal is relayed
 * directly as an in-app broadcast. Any other custom message is parsed as JSON, and its type and
 * resource id are stored in the private database. It may then be shown as a system notification,
 * and is then relayed. A tap on a notification goes to openNotification, which opens the feedback
 * list, the message detail or the preload screen.
 */
package com.brirevan.okiicould.common.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.NotificationManagerUtil;
import com.brirevan.okiicould.modules.me.feedback.ui.FeedbackDialogListActivity;
import com.brirevan.okiicould.modules.me.messageinfo.ui.MessageWebDetailActivity;
import com.brirevan.okiicould.modules.preload.PreloadActivity;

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
			// The plain signal string is not JSON, so it skips parsing and goes straight to the
			// broadcast.
			if(null != message && message.equals(CHANGECHILDINFO)) {
				//更换绑定 发送一个广播到主界面
				processCustomMessage(context, bundle);
			} else {
				String type = null;
				String resid = null;
				try {
					JSONObject msgjson = new JSONObject(message);
					type = msgjson.getString("newType");
					// 意见反馈的回复以反馈id记录，其余消息以消息id记录
					JSONObject extraMessageJson = new JSONObject(msgjson.getString("extraMessage"));
					// extraMessage is itself a JSON string nested in the payload; for example
					// newType "1" reads feedBakcId, while "2" or any other type reads
					// qzyMessageId.
					resid = extraMessageJson.getString(type.equals("1") ? "feedBakcId" : "qzyMessageId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If parsing threw, resid stays null, so nothing is stored, shown or broadcast.
				if(null != resid && !TextUtils.isEmpty(type)) {
					// The millisecond clock is cast to int, keeping its low 32 bits; the same
					// value keys the stored record and the shown notification.
					int notificationId = (int) System.currentTimeMillis();
					DatacacheCenter.getInstance().privateDbutil.insertNotify(type, resid, notificationId);
					if (type.equals("1")) {
						DatacacheCenter.getInstance().privateDbutil.updateFeedbackReplyCount(resid, true);
					}
					/**读取推送设置信息，声音和震动由AddNotification读取**/
					if (XmlPublicDB.getInstance(context).getKeyBooleanValue(XmlPublicDB.SharedPreferencesKey.RECEIVE, true)) {
						NotificationManagerUtil.AddNotification(context, bundle, notificationId);
					}
					processCustomMessage(context, bundle);
				}
			}
		} else if ("ACTION_MESSAGE_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			openNotification(context, bundle);
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The connection-change extra is a boolean, so it is read with getBoolean; every other key
		// is read as a string.
		for (String key : bundle.keySet()) {
			if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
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
		// setPackage limits delivery to receivers inside this app.
		Intent msgIntent = new Intent(MESSAGE_RECEIVED_ACTION);
		msgIntent.setPackage(context.getPackageName());
		msgIntent.putExtra(KEY_MESSAGE, msg);
		if (!TextUtils.isEmpty(extras)) {
			try {
				JSONObject extraJson = new JSONObject(extras);
				// extras is attached only when it parses as a JSON object with at least one key; a
				// parse error drops it silently.
				if (extraJson.length() > 0) {
					msgIntent.putExtra(KEY_EXTRAS, extras);
				}
			} catch (JSONException e) {

			}

		}
		LogUtil.i(TAG, "发送到主界面的广播内容：：：："+msg);
		context.sendBroadcast(msgIntent);
	}

	// 点击通知：应用在运行时直接打开反馈对话或消息详情，否则从启动页进入
	private void openNotification(Context mContext, Bundle bundle) {
		// APKEXIST defaults to false, so when the flag was never written the tap opens
		// PreloadActivity.
		boolean appexist = XmlPublicDB.getInstance(mContext).getKeyBooleanValue(XmlPublicDB.SharedPreferencesKey.APKEXIST, false);
		Intent resultIntent;
		if(appexist) {
			String type = "";
			try {
				// optString yields an empty string when newType is absent, and a parse failure
				// also leaves it empty; both cases open the message detail.
				type = new JSONObject(bundle.getString(JPushInterface.EXTRA_MESSAGE)).optString("newType");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("1".equals(type)) {
				resultIntent = new Intent(mContext, FeedbackDialogListActivity.class);
			} else {
				resultIntent = new Intent(mContext, MessageWebDetailActivity.class);
			}
			// NEW_TASK is required because a receiver's context is not an activity.
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			resultIntent = new Intent(mContext, PreloadActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// The whole push bundle is forwarded so the opened screen can read the message itself.
		resultIntent.putExtra("notifybundle", bundle);
		mContext.startActivity(resultIntent);
	}

	/**
	 * Action and extra keys of the in-app broadcast sent by processCustomMessage.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String CHANGECHILDINFO = "changechildinfo";
}
