/*
 * Opens one app-wide SQLite database through a static singleton, creates its four tables from
 * statements built in PrivateDBConstants, and on upgrade re-runs that creation. getInstance must
 * run first, because it stores the context and database name in static fields that the
 * constructors then read. Later calls return the existing helper and ignore both arguments until
 * RemoveInstance clears the field.
 */
package com.brirevan.okiicould.common.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirevan.okiicould.common.util.LogUtil;

public class PrivateDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "AppDatabaseHelper";
    private static final int INIT_VERSION = 2;
	private static String DATABASE_NAME;
    private static PrivateDatabaseHelper mInstance;
    private static Context mContext;

	/**
	 * Example: getInstance(ctx, "a.db") followed by getInstance(ctx, "b.db") returns the same
	 * helper, still bound to "a.db". Calling RemoveInstance between the two gives a new helper for
	 * "b.db".
	 */
	public static PrivateDatabaseHelper getInstance(Context context,String databasename) {

        if (mInstance == null) {
            mContext = context;
            DATABASE_NAME = databasename;
            mInstance = new PrivateDatabaseHelper(context);
        }

        return mInstance;
    }
	
    public PrivateDatabaseHelper(Context context) {
        this(context, DATABASE_NAME,null, INIT_VERSION);
    }

    /**
     * Only drops the reference held in mInstance, so the next getInstance builds a helper from its
     * own arguments.
     */
    public static void RemoveInstance(){
    	mInstance = null;
    }
    public PrivateDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The database opened is always the static DATABASE_NAME at INIT_VERSION, whatever name,
        // factory or version is passed in.
        super(context, DATABASE_NAME, null, INIT_VERSION);
    }
	 @Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.d(TAG, "开始创建数据库");
		String createDiaryInfoTablesql = PrivateDBConstants.TableCreateSQL.createDiaryInfoTableSQL();
		LogUtil.i(TAG, "创建学习日志表，SQL语句：", createDiaryInfoTablesql);
		db.execSQL(createDiaryInfoTablesql);

		String createFeedbackTablesql = PrivateDBConstants.TableCreateSQL.createFeedbackTableSQL();
		LogUtil.i(TAG, "创建意见反馈表，SQL语句：", createFeedbackTablesql);
		db.execSQL(createFeedbackTablesql);

		String createNotifyTableSQL = PrivateDBConstants.TableCreateSQL.createNotifyTableSQL();
		LogUtil.i(TAG, "创建通知信息，SQL语句：", createNotifyTableSQL);
		db.execSQL(createNotifyTableSQL);

        String createCommandTableSQL = PrivateDBConstants.TableCreateSQL.createCommandTableSQL();
        LogUtil.i(TAG, "约定列表，SQL语句：", createCommandTableSQL);
        db.execSQL(createCommandTableSQL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "数据库更新");
        // Only a version-1 database has t_message dropped. Every upgrade then falls through to
        // onCreate, so the create statements run against tables that may already exist.
        if (oldVersion == 1) {
            db.execSQL("DROP TABLE IF EXISTS t_message");
            LogUtil.i(TAG, "删除t_message");
        }
         onCreate(db);
	}
}
