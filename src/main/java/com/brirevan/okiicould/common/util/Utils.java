package com.brirevan.okiicould.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brirevan.okiicould.common.net.NetWorkUtil;

public class Utils {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		return NetWorkUtil.checkNet(context);
	}

	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return CommonUtils.getVersionName();
	}

	/**
	 * 毫秒数转为倒计时文字"HH:mm:ss"
	 */
	public static String getStandardTime(long ms) {
		long seconds = ms / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
