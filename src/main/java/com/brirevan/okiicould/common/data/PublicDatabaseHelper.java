/*
 * Opens the app-wide commondata.db SQLite file and builds its tables through the SQLiteOpenHelper
 * callbacks. Android calls onCreate for a new file and onUpgrade when DATABASE_VERSION rises. Both
 * run upgradeTo once per version in ascending order, so a fresh install takes the same steps as an
 * upgrade.
 */
package com.brirevan.okiicould.common.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirevan.okiicould.common.util.LogUtil;

public class PublicDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "AccountDatabaseHelper";
    private static final String DATABASE_NAME = "commondata.db";
    // 数据库版本号
    private static final int DATABASE_VERSION = 1;

    private static PublicDatabaseHelper mInstance;

    /**
     * The name, factory and version arguments are not used; this opens the same file and version
     * as the one-argument constructor.
     */
    public PublicDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, PublicDatabaseHelper.DATABASE_NAME, null,
                DATABASE_VERSION);
    }

    /**
     * Builds the helper on the first call and returns that object afterwards, so the context given
     * on later calls is ignored.
     */
    public static PublicDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PublicDatabaseHelper(context);
        }
        return mInstance;
    }

    public PublicDatabaseHelper(Context context) {
        super(context, PublicDatabaseHelper.DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "开始创建数据库");
        // A new file counts as version 0, so with DATABASE_VERSION 1 this runs upgradeTo(db, 1)
        // exactly once.
        onUpgrade(db, 0, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 逐个版本执行升级
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            upgradeTo(db, i);
        }
    }

    private void upgradeTo(SQLiteDatabase db, int version) {
        switch (version) {
            case 1:
                String createaccounttablesql = PublicDBConstants.TableCreateSQL
                        .createAccountInfoTableSQL();
                LogUtil.i(TAG, "账户列表，SQL语句：", createaccounttablesql);
                // The three tables are created in this order, and an execSQL failure throws out of
                // the step.
                db.execSQL(createaccounttablesql);

                String createTeamTableSQL = PublicDBConstants.TableCreateSQL
                        .createTeamTableSQL();
                LogUtil.i(TAG, "团队列表，SQL语句：", createTeamTableSQL);
                db.execSQL(createTeamTableSQL);

                String createClientEntranceTableSQL = PublicDBConstants.TableCreateSQL
                        .createClientEntranceTableSQL();
                LogUtil.i(TAG, "反馈入口列表，SQL语句：", createClientEntranceTableSQL);
                db.execSQL(createClientEntranceTableSQL);

                break;

        }
    }

}
