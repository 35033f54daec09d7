/*
 * Keeps device-wide settings in one SharedPreferences file with a fixed name, which every account
 * shares, unlike the per-account file of XmlPrivateDB. A single object, built lazily from the
 * application context, holds the preferences and one Editor. The save methods put a value and
 * apply it straight away, the getters fall back to the given default, and clear wipes the whole
 * file. The nested key class lists the names stored here.
 */
package com.brirevan.okiicould.common.data;

import android.content.Context;
import android.content.SharedPreferences;

public class XmlPublicDB {
    /**
     * A fixed name, so the same file is read whichever account is signed in.
     */
    private static final String PREF_NAME = "xtc_commondata";

    private static XmlPublicDB instance = null;
    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;

    private XmlPublicDB(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One Editor is reused by all the save methods; because each of them applies right after
        // its put, no change stays pending between calls.
        editor = sharedPreferences.edit();
    }

    /**
     * Double-checked creation under the class lock builds at most one object, and no method drops
     * it, so it lasts for the life of the process.
     */
    public static XmlPublicDB getInstance(Context context) {
        if (instance == null) {
            synchronized (XmlPublicDB.class) {
                if (instance == null) {
                    instance = new XmlPublicDB(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 保存String型键值
     */

    public void saveKeyStringValue(String key, String value) {
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * 保存int型键值
     */

    public void saveKeyIntValue(String key, int value) {
        // Ints and longs are stored as distinct types: a value saved here must be read with
        // getKeyIntValue, because getKeyLongValue on it throws ClassCastException.
        if (editor != null) {
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * 保存long类型的键值
     */
    public void saveKeyLongValue(String key, long value) {
        if (editor != null) {
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * 保存float类型的键值
     */
    public void saveKeyFloatValue(String key, float value) {
        if (editor != null) {
            editor.putFloat(key, value);
            editor.apply();
        }
    }

    /**
     * 保存Boolean类型的键值
     */
    public void saveKeyBooleanValue(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * 获取String键值
     */
    public String getKeyStringValue(String key, String defValue) {
        // A missing key yields defValue unchanged, so passing null as the default returns null for
        // absent keys.
        String result = defValue;
        if (sharedPreferences != null) {
            result = sharedPreferences.getString(key, defValue);
        }
        return result;
    }

    /**
     * 获取Long键值
     */
    public long getKeyLongValue(String key, long defValue) {
        long result = defValue;
        if (sharedPreferences != null) {
            result = sharedPreferences.getLong(key, defValue);
        }
        return result;
    }

    /**
     * 获取int键值
     */
    public int getKeyIntValue(String key, int defValue) {
        int result = defValue;
        if (sharedPreferences != null) {
            result = sharedPreferences.getInt(key, defValue);
        }
        return result;
    }

    /**
     * 获取Boolean键值
     */
    public boolean getKeyBooleanValue(String key, boolean defValue) {
        boolean result = defValue;
        if (sharedPreferences != null) {
            result = sharedPreferences.getBoolean(key, defValue);
        }
        return result;
    }

    /**
     * 获取float键值
     */
    public float getKeyFloatValue(String key, float defValue) {
        float result = defValue;
        if (sharedPreferences != null) {
            result = sharedPreferences.getFloat(key, defValue);
        }
        return result;
    }

    /**
     * Removes every key in this file in a single apply, including the device and account entries
     * listed below.
     */
    public void clear() {
        if (null != editor) {
            editor.clear();
            editor.apply();
        }
    }

    /**
     * 保存的键名
     */
    public static final class SharedPreferencesKey {
        /**
         * Keys for the shared file; each value must be read back with the same typed getter it was
         * saved with.
         */
        public static final String SOUND = "sound";// 是否静音
        public static final String SHAKE = "shake";// 是否震动
        public static final String RECEIVE = "receive";// 是否接受消息
        public static final String DETAIL = "detail";// 是否显示信息
        /**
         * 在线消息
         */
        public static final String ONLINERECEIVE = "onlinereceive";// 是否接受消息
        public static final String LOGOUT = "logout";// 注销
        /**
         * Apk 的升级地址
         */
        public static final String APKUPDATE = "ApkUpdate";
        /**
         * Apk 的列表
         */
        public static final String URLLIST = "urlList";
        public static final String APKEXIST = "appexist";
        public static final String SYSVER = "sysver";
        public static final String DEVNAME = "devname";
        public static final String TICKET = "ticket";
        public static final String USERACCOUNT = "useraccount";
        public static final String LASTVERSION = "lastversion";
        public static final String HASREPORTLIKE = "hasreportlike";
        public static final String STARTUSETIME = "startusetime";
        public static final String MACHINEID = "machineid";
        public static final String FIRST = "first";
    }

}
