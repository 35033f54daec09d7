package com.brirevan.okiicould.common.util;

import android.util.Log;

/**
 * 日志输出：各部分依次拼接成一条日志
 */
public class LogUtil {

	public static void d(String tag, Object... msg) {
		Log.d(tag, join(msg));
	}

	public static void i(String tag, Object... msg) {
		Log.i(tag, join(msg));
	}

	public static void w(String tag, Object... msg) {
		Log.w(tag, join(msg));
	}

	public static void e(String tag, Object... msg) {
		Log.e(tag, join(msg));
	}

	private static String join(Object... msg) {
		StringBuilder sb = new StringBuilder();
		for (Object part : msg) {
			sb.append(part);
		}
		return sb.toString();
	}
}
