/*
 * Performs one analytics insert off the caller's thread through the ContentResolver. Each instance
 * is built with either a DAInfo or a JSON string. run() takes the DAInfo path when one is set, or
 * else the JSON path when the string is non-empty, and otherwise does nothing. The DAInfo path
 * maps each field to a named column under the DA table URI, while the JSON path writes a single
 * json column to a separate table URI. Both paths skip the insert when reported free internal
 * memory is zero, and both log any error instead of throwing it.
 */
package com.gardebex.DASpider.action;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.gardebex.DASpider.entity.DAInfo;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.gardebex.upload.FileUtils;

/**
 * 数据采集全部由此类执行插入
 * 数据采集的插入不在主线程，此类开启一个子线程来执行插入
 */
public class DASpiderRecordThread extends Thread {

    public static String authority = "com.brirevan.qzcloud";

    /**
     * Built from authority once, when the class initializes, so assigning a new authority
     * afterwards does not change where DAInfo records go.
     */
    private static final Uri DAILY_URI = Uri.parse("content://"+authority+"/DA");
    private static final Uri DAILY_JSON_URI = Uri.parse("content://com.gardebex.datacollection/DASpiderJsonTable");
    /**
     * Each constructor sets only one of minfo and json, and run() uses that one to choose the
     * insert path.
     */
    private DAInfo minfo;//存储数据采集所需数据的类
    private String json;//Json格式数据
    private Context context;

    /**
     * DASpiderRecordThread的构造函数
     * @param _context
     * @param info
     */
    public DASpiderRecordThread(Context _context, DAInfo info) {
        super();
        this.context = _context;
        this.minfo = info;
    }

    /**
     * DASpiderRecordThread的构造函数
     * @param _context
     * @param json 采集数据Json格式
     */
    public DASpiderRecordThread(Context _context, String json) {
        super();
        this.context = _context;
        this.json = json;
    }

    /**
     * 子线程开启
     */
    @Override
    public void run() {
        // Gives this worker thread a Looper, so a Handler created on it during the insert has one
        // to attach to; the loop itself is never started.
        Looper.prepare();
        //对Dainfo数据的解析，或则直接是Json格式，进行判断后，再调用insert进行插入数据库操作
        if (minfo != null) {
            insert(minfo);
        } else if(!TextUtils.isEmpty(json)){
            insert(json);
        }
    }

    /**
     * 存储数据采集的信息
     * @param info
     */
    public void insert(DAInfo info) {
        ContentValues dValues = new ContentValues();
        // The column names must match those of the provider's DA table; a field left null is
        // stored as null.
        dValues.put("mId", info.getmId());
        dValues.put("devName", info.getDevName());
        dValues.put("osVer", info.getOsVer());
        dValues.put("userName", info.getUserName());
        dValues.put("sex", info.getSex());
        dValues.put("age", info.getAge());
        dValues.put("school",info.getSchool());
        dValues.put("grade",info.getGrade());
        dValues.put("gradeType", info.getGradeType());
        dValues.put("subjects", info.getSubjects());

        dValues.put("appId", info.getAppId());
        dValues.put("packageName", info.getPackageName());
        dValues.put("moduleName", info.getModuleName());
        dValues.put("appVer", info.getAppVer());

        dValues.put("evtName", info.getEvtName());
        dValues.put("evtType", info.getEvtType());
        dValues.put("tTime", info.gettTime());
        dValues.put("tValue", info.gettValue());
        dValues.put("activity", info.getActivity());
        dValues.put("extend", info.getExtend());

        dValues.put("userId", info.getUserId());
        dValues.put("moduleDetail", info.getModuleDetail());
        dValues.put("functionName", info.getFunctionName());

        try {
            // If the shared provider authority is still empty, it is initialized before the insert
            // is attempted.
            if (TextUtils.isEmpty(IActivityLifeCycle.authority)) {
                IActivityLifeCycle.getInstance(context).initProviderAuthority();
            }
            // Only a reported free size of exactly zero skips the insert; any nonzero value,
            // however small, goes ahead.
            if (FileUtils.getAvailableInternalMemorySize() == 0) {
                Log.e("DASpiderRecordThread", "磁盘空间满！！不能插入数据库 ");
            } else {
                context.getContentResolver().insert(DAILY_URI, dValues);
            }
        } catch (Exception e) {
            Log.e("DA", "Application have not initialized! ");
        }
    }

    /**
     *  存储Json格式的字符串，只有json一个字段用于保存相关信息
     * @param json
     */
    public void insert(String json) {
        ContentValues dValues = new ContentValues();
        // This table holds the whole record in a single json column.
        dValues.put("json", json);
        try {
            if (DAILY_JSON_URI == null) {
                IActivityLifeCycle.getInstance(context).initProviderAuthority();
            }
            if (FileUtils.getAvailableInternalMemorySize() == 0) {
                Log.e("DASpiderRecordThread", "磁盘空间满！！不能插入数据库 ");
            } else {
                // The write goes to a fixed URI that does not use the authority field.
                context.getContentResolver().insert(DAILY_JSON_URI, dValues);
            }
        } catch (Exception e) {
            Log.e("DA", "Application have not initialized! ");
        }
    }
}
