/*
 * Builds one analytics record per call and hands it to a DASpiderRecordThread, which inserts it in
 * the background. The seven-argument setSpiderData fills a new DAInfo with the event fields and a
 * timestamp, and getSpiderOtherInfo then adds device, account and app fields before the thread
 * starts. The Map overload collects the same base fields, turns the filled DAInfo into a map
 * through Gson and JSONObject, lets the caller's entries override it, and stores the result as one
 * JSON string. setBaseInfo writes account fields into the userinfo.cfg preferences, and
 * getAccountInfo reads them back into each later record. mDAInfo is replaced on every call, and
 * the helper methods write into whichever record is currently being built.
 */
package com.gardebex.DASpider.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.gardebex.DASpider.entity.DAInfo;
import com.gardebex.DASpider.entity.PersonalInfo;
import com.gardebex.uploadservice.util.NetWorkUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DARecord {
    /**
     * Preferences file name used both by setBaseInfo, which writes it, and by getAccountInfo,
     * which reads it. Both must use the same name for stored account fields to reach records.
     */
    private static final String SHAREPREFERENCES_NAME = "userinfo.cfg";
    private static final String DACONFIG = "DAConfig";
    private static final String TAG_APPID = "app_id";
    private static final String HEALTH_PACKAGE_STRING = "com.brirevan.health";

    /**
     * Record under construction. Each setSpiderData overload assigns a new instance here before
     * calling the get* helpers, so those helpers must only run after that assignment.
     */
    private DAInfo mDAInfo;
    private Context mContext;
    /**
     * Used only by the Map overload of setSpiderData, to serialize the DAInfo before its fields
     * are merged with caller data.
     */
    private Gson gson = new Gson();

    public DARecord(Context _context) {
        super();
        this.mContext = _context;
    }

    /**
     * Each of the three helpers sets its own separate fields of mDAInfo, so their order does not
     * change the result; mDAInfo must already exist when this runs.
     */
    public void getSpiderOtherInfo() {

        getSystemInfo();
        getAccountInfo();
        getAppInfo();
    }

    /**
     * 收集信息
     *
     * @param eventName    动作的具体行为描述
     * @param functionName 具体的功能名称
     * @param evtType      动作类型
     * @param tValue:      动作停留的时间
     * @param curActivityName:当前页面
     * @param revenue：访问平台
     * @param moduleDetail：部分应用可能会需要模块内的详细信息，例如：语文课，可填写课本名（如二年级上）
     */
    @SuppressLint("SimpleDateFormat")
    public void setSpiderData(String eventName, String functionName, int evtType, String tValue, String curActivityName, String revenue, String moduleDetail) {
        // A fresh DAInfo per event means a record already handed to an earlier thread is not
        // touched when this method runs again.
        mDAInfo = new DAInfo();
        mDAInfo.setEvtName(eventName);
        mDAInfo.setFunctionName(functionName);
        mDAInfo.setEvtType(evtType);
        mDAInfo.settValue(tValue);
        mDAInfo.setExtend(revenue);
        mDAInfo.setActivity(curActivityName);
        mDAInfo.setModuleDetail(moduleDetail);

        // The timestamp is the local time when the call runs, to the second, on a 24-hour clock; a
        // new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = sdf.format(new Date());
        mDAInfo.settTime(nowTime);

        //从共享pref中添加其他信息
        getSpiderOtherInfo();

        //异步处理DAInfo,添加数据库数据
        try {
            // Insertion runs on its own thread so the caller is not blocked by the content
            // provider write; any exception from creating or starting the thread is swallowed and
            // the event is not stored.
            DASpiderRecordThread mRecordThread = new DASpiderRecordThread(mContext, mDAInfo);
            mRecordThread.start();
        }catch (Exception e) {
        }
    }

    /**
     * 设置app的一些信息
     */
    private void getAppInfo() {
        // App id and package name end up identical, because getAPPID returns the context's package
        // name.
        mDAInfo.setAppId(getAPPID());
        mDAInfo.setPackageName(mContext.getPackageName());
        mDAInfo.setModuleName(getAppModuleName(mContext));
        mDAInfo.setAppVer(getAppVersionName());
    }

    /**
     * 设置用户的信息
     * @param userId,        用户ID
     * @param userName，     用户账号
     * @param sex，          性别
     * @param age，          年龄
     * @param school，       所在班级或学校
     * @param grade，        年级
     * @param grade_type，   年级类型
     * @param mid ，         MID
     */
    public void setBaseInfo(String userId, String userName, String sex, String age, String school, String grade, String grade_type, String mid) {
        SharedPreferences sharedPreferences = null;
        try {
            // Opening a package context for the app's own package gives the same userinfo.cfg that
            // getAccountInfo opens with the identical call. commit() writes synchronously before
            // this method returns.
            sharedPreferences = mContext.createPackageContext(mContext.getPackageName(),
                       Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(SHAREPREFERENCES_NAME,
                       Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(ACCOUNTID_KEY, userId); // 用户ID
            editor.putString(ACCOUNTNAME_KEY, userName); // 用户账号
            editor.putString(ACCOUNT_AGE, age);
            editor.putString(ACCOUNT_GRADE, grade); // 年级
            editor.putString(ACCOUNT_GRADE_TYPE, grade_type); //年级类型
            editor.putString(ACCOUNT_MID, mid); // MID
            editor.putString(ACCOUNT_SCHOOL, school); // 学校班级
            editor.putString(ACCOUNT_SEX, sex); // 性别
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys shared by setBaseInfo and getAccountInfo. Renaming one stops values that were stored
     * under the old key from being read.
     */
    private static final String ACCOUNTID_KEY = "accountid";
    private static final String ACCOUNTNAME_KEY = "useraccount";
    private static final String ACCOUNT_SEX = "sex";
    private static final String ACCOUNT_AGE = "age";
    private static final String ACCOUNT_SCHOOL = "school";
    private static final String ACCOUNT_GRADE = "grade";
    private static final String ACCOUNT_GRADE_TYPE = "grade_type";
    private static final String ACCOUNT_MID = "mid";


    /**
     * 设置用户的其他信息
     */
    private void getAccountInfo() {
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = mContext.createPackageContext(mContext.getPackageName(), Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(SHAREPREFERENCES_NAME, Context.MODE_PRIVATE);
            // Each key defaults to null, so any field never stored through setBaseInfo stays null
            // in the record.
            String accountId = sharedPreferences.getString(ACCOUNTID_KEY, null);
            mDAInfo.setUserId(accountId); // 用户ID
            String accountName = sharedPreferences.getString(ACCOUNTNAME_KEY, null);
            mDAInfo.setUserName(accountName); // 用户账号
            mDAInfo.setAge(sharedPreferences.getString(ACCOUNT_AGE, null)); // 年龄
            mDAInfo.setGrade(sharedPreferences.getString(ACCOUNT_GRADE, null)); //年级
            mDAInfo.setGradeType(sharedPreferences.getString(ACCOUNT_GRADE_TYPE, null)); // 年级类型
            mDAInfo.setmId(sharedPreferences.getString(ACCOUNT_MID, null)); // MID
            mDAInfo.setSchool(sharedPreferences.getString(ACCOUNT_SCHOOL, null)); // 学校班级
            mDAInfo.setSex(sharedPreferences.getString(ACCOUNT_SEX, null)); // 性别
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /***
     * 得到用户信息
     */
    private void getUserInfo() {
        HashMap<String, String> userInfo = PersonalInfo.getParientInfoContent(mContext);
        mDAInfo.setUserId(userInfo.get("accountId"));
        mDAInfo.setUserName(userInfo.get("userName"));
    }

    /**
     * 获取系统信息
     */
    private void getSystemInfo() {
        // Device name is manufacturer and device joined by a hyphen: manufacturer X and device Y
        // give X-Y.
        mDAInfo.setDevName(new StringBuilder(String.valueOf(Build.MANUFACTURER)).append("-").append(Build.DEVICE).toString());
        mDAInfo.setOsVer(Build.VERSION.INCREMENTAL);
        // The current network type is stored in the subjects field.
        mDAInfo.setSubjects(NetWorkUtils.getCurrentNetworkType(mContext));

    }

    /**
     * 获取客户端APP的编号
     *
     * @return
     */
    private String getAPPID() {
        // The fallback "0" is returned only if getPackageName throws.
        String versionName = "0";
        try {
            versionName = mContext.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取客户端APP版本号
     *
     * @return
     */
    private String getAppVersionName() {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            // Flags 0 request no extra package data. A null or empty versionName, or any exception
            // during the lookup, yields an empty string.
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns the application's label as loaded through PackageManager, or an empty string when
     * the label is empty or the lookup throws. It is static so callers can use it without a
     * DARecord.
     */
    public static String getAppModuleName(Context mContext) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 自定义全部数据，数据中会自动添加基本信息
     * @param 全部的数据
     */
    @SuppressLint("SimpleDateFormat")
    public void setSpiderData(Map<String, Object> data) {
        mDAInfo = new DAInfo();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = sdf.format(new Date());
        mDAInfo.settTime(nowTime);

        //从共享pref中添加其他信息
        getSpiderOtherInfo();

        // Serializing with Gson and parsing the result back turns the collected fields into map
        // entries keyed by Gson's field names. Gson leaves out null fields by default, so unset
        // fields produce no key.
        Map<String, Object> baseMap = getMapForJson(gson.toJson(mDAInfo));
        //将data中的信息合并到baseMap中
        baseMap.putAll(data);

        setSpiderDataWithoutBaseInfo(baseMap);
    }

    /**
     * 自定义全部数据
     * @param 全部数据
     */
    public void setSpiderDataWithoutBaseInfo(Map<String, Object> data) {
        //将map数据转为Json格式
        String jsonStr = new JSONObject(data).toString();

        //根据jsonObject写入数据库
        // 异步处理,添加数据库数据
        try {
            // Passing a string rather than a DAInfo sends the thread down its JSON insert path.
            // Failures to start the thread are swallowed.
            DASpiderRecordThread mRecordThread = new DASpiderRecordThread(mContext, jsonStr);
            mRecordThread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Json字符串转为java中的map对象
     * @param string Json数据
     * @return
     */
    private static Map<String, Object> getMapForJson(String string) {
        JSONObject jsonObject;
        try {
            // Copies each top-level key of the parsed object into a HashMap; nested objects stay
            // as JSONObject values. Returns null when parsing throws.
            jsonObject = new JSONObject(string);

            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<String, Object>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
