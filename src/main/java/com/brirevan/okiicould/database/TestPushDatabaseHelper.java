/*
 * Opens a SQLite database file through SQLiteOpenHelper and creates the push-statistics table from
 * DBConstants when the file is first created. On a version increase it drops two tables and reruns
 * onCreate. getInstance hands out one shared helper, built from the Context of its first call.
 */
package com.brirevan.okiicould.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirevan.okiicould.common.util.LogUtil;

public class TestPushDatabaseHelper extends SQLiteOpenHelper
{
  private static final String DATABASE_NAME = "TestPushinfo.db";
  private static final String TAG = "AppDatabaseHelper";
  private static final int INIT_VERSION = 1;// 初始化数据库的版本号
  /**
   * Set on the first getInstance call and returned unchanged afterwards; the Context arguments of
   * later calls are ignored.
   */
  private static TestPushDatabaseHelper mInstance = null;

  /*
   *
   * 获取当前的单例
   */
  synchronized static TestPushDatabaseHelper getInstance(Context context)
  {
    if (mInstance == null)
    {
      mInstance = new TestPushDatabaseHelper(context);
    }
    return mInstance;
  }

  public TestPushDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
  {
    // Opens the same file and version as the one-argument constructor, whatever name, factory and
    // version are passed in.
    super(context, "TestPushinfo.db", null, INIT_VERSION);
  }

  public TestPushDatabaseHelper(Context context)
  {
    super(context, DATABASE_NAME, null, INIT_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    LogUtil.d(TAG, "开始创建数据库");
    String sql;

    sql = DBConstants.TableCreateSQL.createPushSuccesTableSQL();
    LogUtil.i(TAG, "创建推送统计表，SQL语句：", sql);
    db.execSQL(sql);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    LogUtil.d(TAG, "数据库更新");
    db.execSQL("DROP TABLE IF EXISTS t_message");
    db.execSQL("DROP TABLE IF EXISTS t_account");
    onCreate(db);

  }

}
