/*
 * Checks whether the server's upgrade entry is newer than the installed app and, if so, either
 * installs an already downloaded APK or offers a download. It only ever reads index 0 of
 * apkBaseInfos. When the cached file at apkfilepath is at least the server version it goes
 * straight to installApk; otherwise it fills ApkUpdateDialog and shows it. It registers itself as
 * that dialog's Downloadlister, so confirming calls downloadstart, which enqueues a
 * DownloadManager request and opens a Progressdialog on downloadId. The Progressdialog calls back
 * downloadcancle, and reads the static apkfilepath and downloadId to follow a reload and to
 * install the finished file.
 */
package com.brirevan.okiicould.modules.apkupdate.Biz;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.ApkBaseInfo;
import com.brirevan.okiicould.common.util.SdcardUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.modules.apkupdate.ui.ApkUpdateDialog;
import com.brirevan.okiicould.modules.apkupdate.ui.Progressdialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class ApkupdateBiz implements ApkUpdateDialog.Downloadlister, Progressdialog.CancleDownloadlister {

    /**
     * Static and shared with Progressdialog, which installs from it; every new ApkupdateBiz
     * overwrites it with SdcardUtil's path.
     */
    public static String apkfilepath;
    private Context mContext;
    public ApkUpdateDialog apkUpdateDialog;
    private DownloadManager downloadManager;
    /**
     * Static id of the latest enqueued download; each downloadTask replaces it, and Progressdialog
     * rereads it after a reload.
     */
    public static long downloadId = 0;
    public static final String TAG = "ApkupdateBiz";
    /**
     * APK size in bytes, as reported by the server, used only to show a size in MB.
     */
    public long filesize;
    private ArrayList<ApkBaseInfo> apkBaseInfos;
    private boolean UpdateAPK;
    public Integer hasdownload;

    /**
     * Precondition: apkBaseInfos must hold at least one entry, or get(0) throws
     * IndexOutOfBoundsException here.
     */
    public ApkupdateBiz(Context context, ArrayList<ApkBaseInfo> apkBaseInfos) {
        this.mContext = context;
        this.apkBaseInfos = apkBaseInfos;
        SdcardUtil filePath = new SdcardUtil(mContext);
        apkfilepath = filePath.getAPKfilePath();
        apkUpdateDialog = new ApkUpdateDialog(mContext);
        apkUpdateDialog.setOndownloadlisten(this);
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        filesize = apkBaseInfos.get(0).getApkSize();
    }


    /**
     * Shows the dialog only when the server code is strictly greater; an equal or lower code does
     * nothing.
     */
    public void apkupdate() {
        int currentVerCode = getVerCode();
        int netversionCode = apkBaseInfos.get(0).getApkVersionCode();
        if (netversionCode > currentVerCode) {
            showUpdateVersionDialog(netversionCode);
        }
    }

    public void test() {
        apkUpdateDialog.showUpdateDialog();
    }
    /**
     * Same comparison as apkupdate but with no UI, so a caller can decide first and record the
     * result.
     */
    public boolean Preloadapkupdate(){
        int currentVerCode = getVerCode();
        int netversionCode = apkBaseInfos.get(0).getApkVersionCode();
        return netversionCode>currentVerCode;
    }

    //获取当前的版本号
    public int getVerCode() {
        // Falls back to 1 if the package lookup throws.
        int versionCode = 1;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //获取已经下载的APK版本的版本号。
    public int getcacheApkversioncode() {
        PackageManager packageManager = mContext.getPackageManager();
        // getPackageArchiveInfo returns null when the file is missing or cannot be parsed; reading
        // versionCode then throws, the catch absorbs it, and -1 is returned.
        PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkfilepath, 1);
        int versioncode = -1;
        try {
            versioncode = packageArchiveInfo.versionCode;
        } catch (Exception e) {

        }
        return versioncode;
    }


    public void showUpdateVersionDialog(int netversionCode) {
        File APkfile = new File(apkfilepath);
        DecimalFormat df = new DecimalFormat("0.00"); //保留两位小数类
        // Bytes to MB with two decimals, e.g. 5242880 / 1024 / 1024 = 5 gives "5.00".
        String totalfilesize = df.format(filesize / 1024f / 1024f);
        String UpgradeInformation = apkBaseInfos.get(0).getUpgradeInformation();
        if (APkfile.exists()) {
            // A cached APK older than the server version means the download must be offered again;
            // an equal or newer cached APK is installed directly, with no dialog.
            int cacheersioncode = getcacheApkversioncode();
            if (cacheersioncode < netversionCode)
                UpdateAPK = true;
            else
                UpdateAPK = false;
            if (UpdateAPK) {
                // With no upgrade text from the server, the dialog shows the download size
                // instead.
                if (TextUtil.isTextEmpty(UpgradeInformation)) {
                    apkUpdateDialog.setcontent(mContext.getResources().getString(R.string.newversion) + "V" + apkBaseInfos.get(0).getApkVersion() + "\n" + "应用的大小:  " + totalfilesize + "MB");
                } else {
                    apkUpdateDialog.setcontent(mContext.getResources().getString(R.string.newversion) + "V" + apkBaseInfos.get(0).getApkVersion() + "\n" + apkBaseInfos.get(0).getUpgradeInformation());
                }
                apkUpdateDialog.showUpdateDialog();
            } else {
                installApk(mContext, APkfile);
            }
        } else {
            if (TextUtil.isTextEmpty(UpgradeInformation)) {
                apkUpdateDialog.setcontent(mContext.getResources().getString(R.string.newversion) + "V" + apkBaseInfos.get(0).getApkVersion() + "\n" + "应用的大小:  " + totalfilesize + "MB");
            } else {
                apkUpdateDialog.setcontent(mContext.getResources().getString(R.string.newversion) + "V" + apkBaseInfos.get(0).getApkVersion() + "\n" + apkBaseInfos.get(0).getUpgradeInformation());
            }
            apkUpdateDialog.showUpdateDialog();
        }

    }


    public void downloadTask() {
        // Any stale APK is deleted before a new download starts.
        File file = new File(apkfilepath);
        if (file.exists()) {
            file.delete();
        }

        String downloadurl = apkBaseInfos.get(0).getApkUrl();
        String dirString;
        // isVisible equal to "false" selects the test folder name; any other value selects the
        // normal one.
        if (DatacacheCenter.getInstance().isVisible.equals("false"))
            dirString = "OkiiCouldTest";
        else
            dirString = "OkiiCould";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadurl));
        // Directory part of apkfilepath, e.g. "/a/b/app.apk" gives "/a/b", which is created if it
        // is missing.
        String APKdirpath = apkfilepath.substring(0, apkfilepath.lastIndexOf("/"));
        File dirfile = new File(APKdirpath);
        if (!dirfile.exists()) {
            dirfile.mkdirs();
        }
        // Android 10+ takes only a standard public directory here: the folder goes under Download.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, dirString + "/" + mContext.getResources().getString(R.string.app_name) + ".apk");
        request.setTitle(mContext.getResources().getString(R.string.app_name));
        request.setMimeType("application/cn.trinea.download.file");
        // enqueue returns the id that Progressdialog and downloadcancle use to track or remove
        // this download.
        downloadId = downloadManager.enqueue(request);

    }


    /**
     * Launches the installer only when the file exists and passes the package and signature check;
     * otherwise it does nothing.
     */
    public static void installApk(Context mContext, File apkFile) {
        if (apkFile.exists() && isSignedAsCurrentApp(mContext, apkFile)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context passed in may not be an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }
    }

    //校验APK的包名和签名与当前应用一致
    private static boolean isSignedAsCurrentApp(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Rejects the APK if it cannot be parsed, carries no signatures, or has a different
            // package name.
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo currentInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (currentInfo.signatures == null || currentInfo.signatures.length == 0) {
                return false;
            }
            // Compares as sets, so signature order and duplicates do not matter, but both sides
            // must contain exactly the same signatures.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(currentInfo.signatures)));
        } catch (Exception e) {
            // Any lookup failure counts as a mismatch, so nothing is installed.
            return false;
        }
    }


    @Override
    public void downloadstart() {
        downloadTask();
        Progressdialog progressDialog = new Progressdialog(mContext, R.style.remind_dialog,downloadId);
        progressDialog.setOnCancledownloadlisten(this);
        progressDialog.show();
    }

    @Override
    public void downloadcancle(boolean cancle) {
        if(cancle)
            downloadManager.remove(downloadId);
        else
            downloadTask();
    }
}
