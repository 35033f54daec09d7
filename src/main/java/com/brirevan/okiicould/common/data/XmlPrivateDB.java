/*
 * Stores small typed settings for the signed-in user in an Android SharedPreferences file named
 * after the account that DatacacheCenter holds when the object is built. getInstance creates one
 * shared object from the application context. RemoveInstance drops that object, so the next
 * getInstance reads the account again and opens that account's file. Each save puts one value and
 * applies it at once, and each getter returns the caller's default when the key is absent.
 */
package com.brirevan.okiicould.common.data;

import android.content.Context;
import android.content.SharedPreferences;

public class XmlPrivateDB {

    private static XmlPrivateDB instance = null;
    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;

    /**
     * Overwritten on every construction with the current account, which ties this object to one
     * user's file.
     */
    private static String PREF_NAME = "";

    private XmlPrivateDB(Context context) {
        //userAccount
        PREF_NAME = (DatacacheCenter.getInstance()).useraccount;
        // The file name is fixed here, so an object built before an account change keeps using the
        // old account's file until RemoveInstance is called.
        sharedPreferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Checks for null twice, the second time inside the class lock, so threads racing on first use
     * build only one object; only the application context is kept.
     */
    public static XmlPrivateDB getInstance(Context context) {
        if (instance == null) {
            synchronized (XmlPrivateDB.class) {
                if (instance == null) {
                    instance = new XmlPrivateDB(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Leaves the stored file as it is and only makes the next getInstance build a new object for
     * whatever account is current.
     */
    public static void RemoveInstance() {
        instance = null;
    }

    /*
     * 保存String型键值
     */
    public void saveKeyStringValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure; every save applies on its own.
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    /*
     * 保存int型键值
     */
    public void saveKeyIntValue(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /*
     * 保存long类型的键值
     */
    public void saveKeyLongValue(String key, long value) {
        if (editor != null) {
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /*
     * 保存float类型的键值
     */
    public void saveKeyFloatValue(String key, float value) {
        if (editor != null) {
            editor.putFloat(key, value);
            editor.apply();
        }
    }

    /*
     * 保存Boolean类型的键值
     */
    public void saveKeyBooleanValue(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /*
     * 获取String键值
     */
    public String getKeyStringValue(String key, String defValue) {
        String result = defValue;
        if (sharedPreferences != null) {
            // If the key holds a value of another type, SharedPreferences throws
            // ClassCastException instead of returning the default.
            result = sharedPreferences.getString(key, defValue);
        }
        return result;
    }

    /*
     * 获取Long键值
     */
    public long getKeyLongValue(String key, long defValue) {
        long result = defValue;
        if (sharedPreferences != null) {
            result = sharedPreferences.getLong(key, defValue);
        }
        return result;
    }

    /*
     * 获取int键值
     */
    public int getKeyIntValue(String key, int defValue) {
        int result = defValue;
        if (sharedPreferences != null) {
            result = sharedPreferences.getInt(key, defValue);
        }
        return result;
    }

    /*
     * 获取Boolean键值
     */
    public boolean getKeyBooleanValue(String key, boolean defValue) {
        boolean result = defValue;
        if (sharedPreferences != null) {
            result = sharedPreferences.getBoolean(key, defValue);
        }
        return result;
    }

    /*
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
     * Removes every key in this account's file only; the device-wide file used by XmlPublicDB is
     * untouched.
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
         * Key names for this per-account file; the same string used with XmlPublicDB would refer
         * to a separate file.
         */
        public static final String EXITTIME = "exittime";
        /**
         * 未读消息
         */
        public static final String NOTIFYCOUNT = "notifycount";
        /**
         * 是否执行每日任务
         */
        public static final String EXECUTETIME = "executeTime";


        public static final String ONLINESTATUS = "onlineStatus";
        /**
         * 行为计划状态
         */
        public static final String ACTIONSTATUS = "actionStatus";
        /**
         * 行为计划剩余时间
         */
        public static final String ACTIONLEFTTIME = "actionlefttime";
    }
}
