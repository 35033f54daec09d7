package com.gardebex.bbksn;

import android.os.Build;

public class BBKSn {

	/** 设备序列号 */
	@SuppressWarnings("deprecation")
	public static String getBBKSn() {
		return Build.SERIAL;
	}
}
