/*
 * Checks whether the server's newest build is newer than the installed app and runs the update
 * from there. Only the first element of the list passed to the constructor is ever read. If a
 * newer build exists, it either prompts the user or directly installs an APK already cached at
 * apkfilepath. Confirming the prompt calls back downloadstart, which enqueues a DownloadManager
 * request and opens a Progressdialog bound to the resulting id. That dialog then calls
 * downloadcancle to either remove the download or enqueue it again. apkfilepath and downloadId are
 * static, so they are shared by every instance.
 */
package com.brirevan.okiicould.apkupdate.biz;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.apkupdate.ui.ApkUpdateDialog;
import com.brirevan.okiicould.apkupdate.ui.Progressdialog;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.model.ApkBaseInfo;
import com.brirevan.okiicould.util.SdcardUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class ApkupdateBiz implements ApkUpdateDialog.Downloadlister, Progressdialog.CancleDownloadlister{
	public static final String TAG = "ApkupdateBiz";

	private DownloadManager downloadManager;
	private ArrayList<ApkBaseInfo> apkBaseInfos;
	/**
	 * Static, so each new instance overwrites it. installApk callers, getcacheApkversioncode and
	 * downloadTask all read this value.
	 */
	public static String apkfilepath;
	private boolean UpdateAPK;
	/**
	 * Static id of the most recent enqueue, 0 before any download. downloadcancle(true) removes
	 * whichever id is stored here.
	 */
	public static long downloadId = 0;
	private Context mContext;
	public Integer hasdownload;
	public ApkUpdateDialog apkUpdateDialog;
	public long filesize;
	
	public ApkupdateBiz(Context context,ArrayList<ApkBaseInfo> apObject ){		
		this.mContext = context;
		this.apkBaseInfos = apObject;
		SdcardUtil sdcardUtil = new SdcardUtil(mContext);
		apkfilepath = sdcardUtil.getAPKfilePath();
		apkUpdateDialog = new ApkUpdateDialog(mContext);		
		apkUpdateDialog.setOndownloadlisten(this);
		downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		// get(0) throws on an empty list, so callers must pass at least one entry;
		// ApkUpdateActivity only constructs this after checking size > 0.
		filesize = apObject.get(0).getApkSize();
	}
	/**
	 * 用于请求服务接口，获取apkInfo的时候。
	 */
	public void apkupdate(){
		int currentVerCode = getVerCode();
		int netversionCode =apkBaseInfos.get(0).getApkVersionCode();
		// Strictly greater: equal version codes show nothing, e.g. server 12 versus installed 12.
		if(netversionCode > currentVerCode){
			showUpdateVersionDialog(netversionCode);						
		}		
	}
	/**
	 * 用于软件一启动，不进行弹框提示的监听。
	 */
	public boolean Preloadapkupdate(){
		int currentVerCode = getVerCode();
		int netversionCode =apkBaseInfos.get(0).getApkVersionCode();
		// Runs the same comparison as apkupdate but only reports the result, with no dialog.
		return (netversionCode > currentVerCode);							
	}		
	/**
	 * 获取当前应用的版本号
	 */
	public int getVerCode() {
		// Stays 1 if the package lookup throws, so any server code of 2 or more then counts as
		// newer.
		int verCode = 1;
		try {
			verCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verCode;
	}
	
	public int getcacheApkversioncode(){
		PackageManager pm = mContext.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkfilepath, PackageManager.GET_ACTIVITIES);
		// If the file cannot be parsed, getPackageArchiveInfo yields null and the dereference
		// below throws. The catch then leaves -1, so an unreadable cached file always counts as
		// older than the server build.
		int versioncode = -1;
		try{
			versioncode = packageInfo.versionCode;
		}catch(Exception e){}
		return versioncode;
	}
	
	/**
	 * 显示更新版本的弹框。
	 * @param netversionCode 后台提供的版本号。
	 */
	public void showUpdateVersionDialog(int netversionCode){
		//判断之前是否下载成功,如果apk文件已经存在。
		File APkfile = new File(apkfilepath);
		DecimalFormat df = new DecimalFormat("0.00");
		// Bytes to megabytes with two decimals, e.g. 5242880 bytes gives 5242880/1024/1024 =
		// "5.00".
		String totalfilesize = df.format((float)filesize/1024/1024);	
		String UpgradeInformation = apkBaseInfos.get(0).getUpgradeInformation();
		if(APkfile.exists()){
			int cacheersioncode = getcacheApkversioncode();
			// A cached APK older than the server build re-prompts. An equal or newer one is
			// installed straight away with no dialog.
			if(cacheersioncode < netversionCode){
				UpdateAPK = true;
			}else{
				UpdateAPK = false;
			}			
			//缓存的apk版本较旧时重新提示更新，否则直接安装。
			if(UpdateAPK){
				if(UpgradeInformation == null){
					apkUpdateDialog.setcontent(mContext.getResources().getString(R.string.newversion)+"V"+apkBaseInfos.get(0).getApkVersion()
							+"\n"+"应用的大小:  "+totalfilesize+"MB");
				}else {
					apkUpdateDialog.setcontent(mContext.getResources().getString(R.string.newversion)+"V"+apkBaseInfos.get(0).getApkVersion()
							+"\n"+"应用的大小:  "+totalfilesize+"MB"+"\n"+apkBaseInfos.get(0).getUpgradeInformation());
				}
				apkUpdateDialog.showUpdateDialog();
			}else{
				installApk(mContext, APkfile);
			}
		}else{
			if(UpgradeInformation == null){
				apkUpdateDialog.setcontent(mContext.getResources().getString(R.string.newversion)+"V"+apkBaseInfos.get(0).getApkVersion()
						+"\n"+"应用的大小:  "+totalfilesize+"MB");
			}else {
				apkUpdateDialog.setcontent(mContext.getResources().getString(R.string.newversion)+"V"+apkBaseInfos.get(0).getApkVersion()
						+"\n"+"应用的大小:  "+totalfilesize+"MB"+"\n"+"更新的内容:"+"\n"+apkBaseInfos.get(0).getUpgradeInformation());
			}
			apkUpdateDialog.showUpdateDialog();					
		}
	}
	
	/**
	 * 进行下载任务
	 */
	public void downloadTask(){	
		//先将之前的文件删除.
		File file = new File(apkfilepath);
		// Removing the old file first means a later cancelled or failed download cannot leave a
		// stale APK for showUpdateVersionDialog to install.
		if(file.exists())
			file.delete();
		//开始下载
		String downloadurl = apkBaseInfos.get(0).getApkUrl();
		String dirString;
		// The isVisible flag in DatacacheCenter picks the public directory; only the exact string
		// "false" selects the test directory.
		if(DatacacheCenter.getInstance().isVisible.equals("false")){
			dirString ="OkiiCouldTest";
		}else{
			dirString ="OkiiCould";
		}
	    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadurl));
	    String APKdirpath = apkfilepath.substring(0, apkfilepath.lastIndexOf("/"));
	    File dirfile = new File(APKdirpath);
	    // Creates the parent directory of apkfilepath. The request itself targets
	    // dirString/app_name.apk in external public storage.
	    if(!dirfile.exists())
	    	dirfile.mkdirs();
	    request.setDestinationInExternalPublicDir(dirString, mContext.getResources().getString(R.string.app_name)+".apk");
	    request.setTitle(mContext.getResources().getString(R.string.app_name));
	    request.setMimeType("application/cn.trinea.download.file");
	    // downloadstart reads this id right after the call to build the Progressdialog, so
	    // downloadTask must run first.
	    downloadId = downloadManager.enqueue(request);    	    
	}
	
	
	/**
	 * 安装应用程序
	 * @param context
	 * @param file
	 */
	public static void installApk(Context context, File file){
		// The intent is sent only when the file exists and passes isSignedAsCurrentApp; otherwise
		// nothing happens and there is no feedback.
		if(file.exists() && isSignedAsCurrentApp(context, file)) {
		    Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
		    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(i);						    
		}
	}

	private static boolean isSignedAsCurrentApp(Context context, File file) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo currentInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Requires readable archive info with at least one signature, the same package name as
			// this app, and signature arrays equal element by element. Any exception yields false.
			return archiveInfo != null && archiveInfo.signatures != null && archiveInfo.signatures.length > 0
					&& context.getPackageName().equals(archiveInfo.packageName)
					&& Arrays.equals(archiveInfo.signatures, currentInfo.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	@Override
	public void downloadstart() {
		// Enqueue first so that downloadId holds the new id before the dialog captures it.
		downloadTask();
		Progressdialog progressDialog = new Progressdialog(mContext, R.style.remind_dialog,downloadId);
		progressDialog.setOnCancledownloadlisten(this);
		progressDialog.show();
	}
	@Override
	public void downloadcancle(boolean cancle) {
		// true means the progress button showed the cancel label. false means it showed reload,
		// which deletes the file and enqueues again.
		if(cancle){
			downloadManager.remove(downloadId);
		}else{
			downloadTask();
		}
	}		
}
