/*
 * Opens the MessageInfo.db SQLite file at version 1 and defines its schema. The framework calls
 * onCreate when the file is first created, and it builds the message and account tables from
 * DBConstants. The framework calls onUpgrade when the stored version is below the requested one,
 * and it drops both tables and rebuilds them, losing their rows. getInstance hands one shared
 * helper to the content provider, while other callers may construct their own.
 */
package com.brirevan.okiicould.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirevan.okiicould.common.util.LogUtil;

/**
 * sql数据库帮助类
 */
public class AppDatabaseHelper extends SQLiteOpenHelper{

    private static final String TAG = "AppDatabaseHelper";

    private static AppDatabaseHelper mInstance = null;

    /** 初始版本 */
    private static final int INIT_VERSION = 1;

    /** 数据库名 */
    private static final String DATABASE_NAME = "MessageInfo.db";

    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, null, INIT_VERSION);
    }
    
    /**
     * synchronized so that concurrent first calls create only one helper. The context passed on
     * the first call is the one kept.
     */
    static synchronized AppDatabaseHelper getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new AppDatabaseHelper(context);
        }
        return mInstance;
    }
    
    public AppDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, INIT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "开始创建数据库");
        
        // 消息推送表
        String createMessageInfoTableSql = DBConstants.TableCreateSQL.createMessageInfoTableSQL();
        LogUtil.i(TAG, "创建消息推送表，SQL语句：", createMessageInfoTableSql);
        db.execSQL(createMessageInfoTableSql);
        
        //账户信息表
        String createAccountInfoTableSql = DBConstants.TableCreateSQL.createAccountInfoTableSQL();
        LogUtil.i(TAG, "创建账户信息表，SQL语句：", createAccountInfoTableSql);
        db.execSQL(createAccountInfoTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "数据库更新");
        db.execSQL("DROP TABLE IF EXISTS "+DBConstants.TableName.MESSAGE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+DBConstants.TableName.ACCOUNT_TABLE_NAME);
        onCreate(db);
    }

}
