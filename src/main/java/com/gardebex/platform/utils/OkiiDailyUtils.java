/*
 * Records one usage session per enterTime/exitTime pair as a row in a diary content provider.
 * enterTime stores the start time, package name, app label, module and an "extend" text in static
 * fields. exitTime reads them back, adds the elapsed seconds and a study-system value queried from
 * a second provider, then inserts the row. Calls must come in the order enterTime, then exitTime.
 * Because all state is static and shared, a second enterTime before exitTime overwrites the first
 * session.
 */
package com.gardebex.platform.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OkiiDailyUtils {
	private static final Uri DAILY_URI = Uri.parse("content://com.brirevan.growingdiary.diaryprovider/diarys");
	private static Uri BABYINFOPROVIDER_URI = Uri.parse("content://com.bbk.providers.babyinfoprovider/infos");
	private static String appName, packageName, moduleName, enterTime, exitTime, useTime,
			studySystem, isUpdata;
	private static Date enterDate, exitDate;
	private static String extend = "";

	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	public static void enterTime(Context context, String modulname,String functionname,String moduledetail) {
		DateFormat informatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		enterDate = new Date(System.currentTimeMillis());
		enterTime = informatter.format(enterDate);
		moduleName = modulname;

		// 获取包名和应用名称
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageName = context.getPackageName();
		} catch (Exception e) {

		}

		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		appName = (String) packageManager.getApplicationLabel(applicationInfo);	
		
		// 获取扩展字段
		if (moduledetail.indexOf("/") < 0) {
			extend=functionname+"了"+moduledetail;
		} else {
			extend=functionname+"了"+moduledetail.substring(0, moduledetail.indexOf("/"))+":"+moduledetail.substring(moduledetail.lastIndexOf("/")+1, moduledetail.length());
		}
	}

	private static String getStudySystem(Context context) {
		ContentResolver Resolver = context.getContentResolver();
		Cursor cursor = Resolver
				.query(BABYINFOPROVIDER_URI, null, null, null, null);// 查询
		// A null cursor returns whatever value was cached by an earlier call, which is null if
		// none succeeded.
		if (cursor == null) {
			return studySystem;
		}
		// Each row overwrites the value, so the last row's column 8 wins.
		while (cursor.moveToNext()) {
			studySystem = cursor.getString(8);// 学习制字段
		}
		cursor.close();
		return studySystem;

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	public static void exitTime(Context context) {
		DateFormat outformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		exitDate = new Date(System.currentTimeMillis());
		exitTime = outformatter.format(exitDate);
		// If enterTime was never called, enterDate is null and duringTime falls back to "0".
		useTime = duringTime(enterDate, exitDate);

		ContentResolver dailyResolver = context.getContentResolver();
		isUpdata = "0";
		studySystem = getStudySystem(context);

		// 插入数据库
		ContentValues dailyValues = new ContentValues();
		dailyValues.put("appname", appName);
		dailyValues.put("packagename", packageName);
		dailyValues.put("appiconpath", "");
		dailyValues.put("modulename", moduleName);
		dailyValues.put("entertime", enterTime);
		dailyValues.put("exittime", exitTime);
		dailyValues.put("usetime", useTime);
		dailyValues.put("studysystem", studySystem);
		dailyValues.put("extend", extend);
		dailyValues.put("isupdata", isUpdata);
		try {
			dailyResolver.insert(DAILY_URI, dailyValues);
			// extend is cleared only after a successful insert, so a failed insert keeps it for
			// the next row.
			extend="";
		} catch (Exception e) {
		}
	}

	private static String duringTime(Date entertime, Date exittime) {
		String useTime = "0";
		try {
			long useTime_yuan = exittime.getTime() - entertime.getTime();
			// Milliseconds are truncated to whole seconds, e.g. 90500 ms gives "90".
			useTime = useTime_yuan / 1000 + "";

		} catch (Exception e) {
		}
		return useTime;
	}

}
