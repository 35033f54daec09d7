package com.brirevan.okiicould.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.net.NetWorkUtil;

import java.util.Set;

/**
 * 以登录账号设置极光推送别名（accountId+"Mobile"），主界面运行期间保持
 */
public class SetAliasService extends Service {
	private static final String TAG = "SetAliasService";

	private Handler myhandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		setAlias(DatacacheCenter.getInstance().accountId + "Mobile");
		return START_NOT_STICKY;
	}

	private void setAlias(String alias) {
		JPushInterface.setAlias(getApplicationContext(), alias, mAliasCallback);
	}

	/**
	 * 极光推送别名回调监听
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, final String alias, Set<String> tags) {
			switch (code) {
				case 0:
					Log.i(TAG, "Set tag and alias success");
					break;
				case 6002:
					Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
					if (NetWorkUtil.checkNet(getApplicationContext())) {
						myhandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setAlias(alias);
							}
						}, 1000 * 60);
					} else {
						Log.i(TAG, "No network");
					}
					break;
				default:
					Log.e(TAG, "Failed with errorCode = " + code);
			}
		}
	};

	@Override
	public void onDestroy() {
		myhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
