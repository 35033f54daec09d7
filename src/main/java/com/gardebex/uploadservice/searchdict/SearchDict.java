/*
 * Stores the search dictionary's sync state in the default SharedPreferences and rate-limits two
 * jobs handed to SearchDictWorker. One is a POST to POST_URL, allowed only after more than three
 * whole days since the last post. The other is a download, allowed only after more than one whole
 * day. Both also need a network and Wi-Fi connection; without them they return without saving a
 * time, so the next call tries again. Every caller shares the keys statusCode, updateTime, url,
 * postTime and downloadTime.
 */
package com.gardebex.uploadservice.searchdict;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gardebex.uploadservice.util.Utils;

public class SearchDict {
	private static final String TAG = "SearchDict";
    public static final String ACTION_DOWNLOAD = "com.gardebex.uploadservice.searchdict.DOWNLOAD";

	private static final String POST_URL = "http://api.example/h10/searchDict/getZipUrl";
	
	public static long getLastUpdateTime(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when no update time has ever been saved.
		long updateTime = sp.getLong("updateTime", 0);
		return updateTime;
	}
	public static String getLastDownloadUrl(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String url = sp.getString("url", "");
		return url;
	}
	
	public static String getStatusCode(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String statusCode = sp.getString("statusCode", "");
		return statusCode;
	}
	
	public static void deleteUrl(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Removes only url; statusCode and updateTime keep their values.
		editor.remove("url");
		// commit writes synchronously and returns only after the preferences are stored.
		editor.commit();
	}
	
	public static void save(Context context, String statusCode,long updateTime, String url) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("statusCode",statusCode);
		editor.putLong("updateTime", updateTime);
		editor.putString("url", url);
		editor.commit();
	}
	
	/**
	 * Changes statusCode alone and leaves updateTime and url untouched.
	 */
	public static void save(Context context, String statusCode) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("statusCode",statusCode);
		editor.commit();
	}
	
	public static void savePostTime(Context context, long postTime) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("postTime", postTime);
		editor.commit();
	}
	
	public static void saveDownloadTime(Context context, long downloadTime) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("downloadTime", downloadTime);
		editor.commit();
	}
	
	public static long getPostTime(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		long postTime = sp.getLong("postTime", 0);
		return postTime;
	}
	
	public static long getDownloadTime(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		long downloadTime = sp.getLong("downloadTime", 0);
		return downloadTime;
	}
	
	/**
	 * Both check methods are static synchronized, so they share the class lock and two threads
	 * cannot both pass the time check before the new time is saved.
	 */
	public static synchronized void checkSearchDict(Context context) {
		// An unset postTime defaults to 0, giving a gap of tens of thousands of days, so the first
		// call posts if Wi-Fi is up. A last post 4 days and 2 hours ago gives 4, which is more
		// than 3, so it posts; 3 days and 23 hours gives 3, so it waits.
		if(compareDay(getPostTime(context), System.currentTimeMillis())>3) {
		    if (!(Utils.isNetworkConnected(context) && Utils.isWifiConnected(context))) {
		    	Log.v(TAG, "wifi disabled , can't update for searchdict");
		    	return;
		    }
			SearchDictWorker.getInstance(context).Post(context, POST_URL);
			// Saving the time here starts the next three-day wait.
			savePostTime(context, System.currentTimeMillis());
		}else {
			Log.v(TAG, "Time hasn't arrived yet ,can't update for searchdict");
		}		
	}
	public static synchronized void checkDownload(Context context) {
		// A last download 1 day and 20 hours ago gives 1, which is not more than 1, so the
		// download waits until two whole days have passed.
		if(compareDay(getDownloadTime(context), System.currentTimeMillis())>1) {
			if (!(Utils.isNetworkConnected(context) && Utils.isWifiConnected(context))) {
				Log.v(TAG, "wifi disabled , can't download for searchdict");
				return;
			}
			SearchDictWorker.getInstance(context).download(context);
			saveDownloadTime(context, System.currentTimeMillis());
		}else {
			Log.v(TAG, "Time hasn't arrived yet ,can't download for searchdict");
		}
	}
	
	/**
	 * Integer division truncates toward zero before abs, so the result counts whole days whatever
	 * the argument order; for example, 47 hours apart gives 1.
	 */
	public static long compareDay(long lastTime,long currentTime) {
		long limitDay = 24*60*60*1000;
		long result = (lastTime - currentTime)/limitDay;
		result = Math.abs(result);
		return result;
	}
	
	public static long compareHour(long lastTime,long currentTime) {
		long limitHour = 60*60*1000;
		// Counts whole hours the same way, so 119 minutes apart gives 1.
		long result = (lastTime - currentTime)/limitHour;
		result = Math.abs(result);
		return result;
	}
	
	public static long compareSec(long lastTime,long currentTime) {
		long limitSec = 1000;
		// Counts whole seconds the same way, so 1999 ms apart gives 1.
		long result = (lastTime - currentTime)/limitSec;
		result = Math.abs(result);
		return result;
	}
}
