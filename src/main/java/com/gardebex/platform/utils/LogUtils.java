package com.gardebex.platform.utils;

import android.util.Log;

public class LogUtils {
	/** 是否打印每条入库的记录 */
	public static boolean isLogResponse = false;

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
