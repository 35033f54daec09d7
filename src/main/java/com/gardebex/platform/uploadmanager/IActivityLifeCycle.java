/*
 * Records how long an app module is used and hands that record to a content provider. enterTime
 * stores the entry time, module name, package name and app label in static fields, and record
 * appends user actions to the shared extend buffer. exitTime then works out the seconds spent and
 * inserts package name, module name and the buffer through the ContentResolver at the DA URI.
 * Because all timing state is static, one enter/exit pair is tracked at a time, and enterTime must
 * run before exitTime. The singleton separately holds the application context and a DATools
 * object.
 */
package com.gardebex.platform.uploadmanager;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.gardebex.DASpider.action.DATools;
import com.gardebex.DASpider.table.DASpiderTableInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IActivityLifeCycle {
	private static String packageName;
	private static String appName;
	private static String studySystem;
	private static String moduleName;
	private static String enterTime;
	private static String isUpdata;
	private static String exitTime;
	private static String useTime;
	private static DateFormat informatter;
	private static DateFormat outformatter;
	public static Uri content_uri;
	public static String authority = "com.brirevan.qzcloud"; 
	/**
	 * Built once when the class loads. A later change to authority reaches content_uri through
	 * initProviderAuthority, but not this URI, which exitTime uses.
	 */
	private static final Uri DAILY_URI = Uri.parse("content://" + IActivityLifeCycle.authority+ "/DA");
	private static String TAG = "qzcloud";
	/**
	 * Collects actions across record calls until an insert succeeds.
	 */
	private static String extend = "";//模块用户操作记录
	private static Date enterDate;
	private static Date exitDate;

	private static IActivityLifeCycle mSingleInstance = null;
	private Context mContext = null;
	private DATools mDASpider = null;

	private IActivityLifeCycle(Context pApplicationContext){
		mContext = pApplicationContext;
		mDASpider = new DATools(pApplicationContext);
	}
	
	/**
	 * Only the first call's context is kept, and later contexts are ignored.
	 */
	public static IActivityLifeCycle getInstance(Context pApplicationContext){
		if(mSingleInstance == null)
			mSingleInstance = new IActivityLifeCycle(pApplicationContext);
		return mSingleInstance;
	}
	
	public DATools getmDASpider() {
		return mDASpider;
	}

	public void setmDASpider(DATools mDASpider) {
		this.mDASpider = mDASpider;
	}

	public DATools getDASpider(){
		return mDASpider;
	}

	// 初始化用于访问Provider的uri
	public void initProviderAuthority() {
		try {
			IActivityLifeCycle.content_uri = Uri.parse("content://"
					+ IActivityLifeCycle.authority + "/" + "DA");
		} catch (Exception e) {

		}
	}
	public static Uri getContent_uri() {
		return IActivityLifeCycle.content_uri;
	}
	public static String getAuthority() {
		return authority;
	}

	/**
	 *  记录进入模块name
	 * @param modulname 模块名
	
	 */
	@SuppressLint("SimpleDateFormat")
	public static void enterTime(Context context,String modulname) {//activity的指针
		SimpleDateFormat formatter   =   new SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");     
		enterDate   =   new Date(System.currentTimeMillis());   
		enterTime   =   formatter.format(enterDate);     
		
		moduleName=modulname;
		try{
			packageName=context.getPackageName();
		}catch(Exception e){
			
		}
		PackageManager packageManager = null;
    	ApplicationInfo applicationInfo =null;
        try {
        	packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The human-readable label from the manifest, kept in appName.
        appName = (String) packageManager.getApplicationLabel(applicationInfo);
	}
	
	/**
	 * 模块内单击事件等等的记录
	 * @param recordStr 模块中的操作数据
	 */
	public static void record( String recordStr){//模块内单击事件等等的记录
		// Each entry ends with a newline, so record("a") then record("b") gives "a\nb\n".
		extend+=recordStr + "\n";
	}
	
	@SuppressLint("SimpleDateFormat")
	public static void exitTime(Context context){
		SimpleDateFormat formatter   =   new SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");     
       exitDate   =   new Date(System.currentTimeMillis());   
		exitTime   =   formatter.format(exitDate);     
		// Elapsed whole seconds since the last enterTime call.
		useTime=IActivityLifeCycle.duringTime(enterDate,exitDate);
		
		ContentResolver resolver=context.getContentResolver();
		// Only package name, module name and extend are sent. The computed times and app label
		// stay in the static fields.
		ContentValues values=new ContentValues();
		values.put("packagename", packageName);
		values.put(DASpiderTableInfo.MODULENAME, moduleName);
		values.put(DASpiderTableInfo.EXTEND, extend);
	try {
	    resolver.insert(DAILY_URI, values);
        Log.i(TAG, "插入本地数据库------>成功");
        // Cleared only when insert returns without an exception, so after a failed insert the
        // actions are kept and sent with the next exit.
        extend="";
	} catch (Exception e) {
	
	  }
	}
	
	
	/**
	 * 时间差计算
	 * @param entertime
	 * @param exittime
	 * @return 模块使用时间
	 */
    private static String duringTime(Date entertime, Date exittime) {
		String playtime = "0";
		try {
			// Milliseconds are divided by 1000 with integer division, so 90500 ms gives "90". If
			// either date is null, the exception is caught and "0" is returned.
			long diff = exittime.getTime()-entertime.getTime();
			playtime = ""+diff/1000;
		} catch(Exception e) {
		}
		return playtime;
	
	}
}
