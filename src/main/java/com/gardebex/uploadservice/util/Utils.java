package com.gardebex.uploadservice.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("deprecation")
public class Utils {

	/** 是否有已连接的网络 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 当前连接的网络是否为 WiFi */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 设置了系统属性 okii.server（如 http://127.0.0.1:8080）时，把 url 的协议、主机和端口换成它，
	 * 路径与参数不变；未设置或 url 无法解析时原样返回
	 */
	public static String rewrite(String url) {
		String server = System.getProperty("okii.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		try {
			return server + new URL(url).getFile();
		} catch (MalformedURLException e) {
			return url;
		}
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
