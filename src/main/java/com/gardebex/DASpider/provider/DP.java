package com.gardebex.DASpider.provider;

import android.util.Log;

/** 调试日志 */
public class DP {
	private static final String TAG = "DASpider";

	public static void E(String msg) {
		Log.e(TAG, msg);
	}
}
