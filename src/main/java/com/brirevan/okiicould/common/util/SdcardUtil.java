/*
 * Builds the file paths where the app's APK is stored and reports free space on external storage.
 */
package com.brirevan.okiicould.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;

import java.io.File;

@SuppressWarnings("deprecation")
public class SdcardUtil {

	/**
	 * Mount state that getAvailableSize compares against.
	 */
	private static String state = android.os.Environment.MEDIA_MOUNTED;
	public static final String APPDIRNAME="app";
	public static long LimitSize=50;
	private Context mContext;
	public SdcardUtil(Context ct) {
		mContext=ct;
	}
	/**
	 * Places the APK in an app subfolder of the app-specific external files directory and names it
	 * after the app_name string resource.
	 */
	public String getAPKfilePath1(){
		String appname=mContext.getResources().getString(R.string.app_name);
		File FilesDir=mContext.getExternalFilesDir(null);
		String cachefilepath=FilesDir.getAbsolutePath();
		String APKfilePath=cachefilepath+File.separator+APPDIRNAME+File.separator+appname+".apk";
		return APKfilePath;
	}
	public String getAPKfilePath(){
		String appname=mContext.getResources().getString(R.string.app_name);
		String APKfilePath="";
		// This flag picks the Downloads subfolder: the exact string "false" selects the test
		// folder, and any other value selects the regular one.
		if (DatacacheCenter.getInstance().isVisible.equals("false")) {
			APKfilePath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+ "OkiiCouldTest"+File.separator+appname+".apk";
		}else {
			APKfilePath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+ "OkiiCould"+File.separator+appname+".apk";
		}
		return APKfilePath;
	}
	private String Getdownloadpath(){
		String downloadpath=null;
		Environment.getExternalStorageState();
		return downloadpath;
	}
	/**
	 * Free space in whole MB, or -1 when storage is not mounted. Example:
	 * 4,096-byte blocks × 1,000,000 free = 4,096,000,000 bytes, giving 3906.
	 */
	public static long getAvailableSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		        StatFs stat = new StatFs(path.getPath());
		        long blockSize = 0;
		        long availableCount=-1;
		        if (Environment.getExternalStorageState().equals(state)) {
		            // getBlockSize returns an int, which is widened to long here, so the following
		            // product is computed in long arithmetic.
		            blockSize = stat.getBlockSize();
		        availableCount = stat.getAvailableBlocks();
		        	availableCount=blockSize*availableCount/1024/1024;
		}
		        return availableCount;
	}
}
