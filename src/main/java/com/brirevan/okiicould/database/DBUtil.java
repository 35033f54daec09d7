/*
 * Helper methods over the message and account tables, each taking an SQLiteDatabase that is
 * already open, typically from getWritableDB or getReadableDB. Ownership of that handle differs:
 * insert, getlocalmessageInfo, deleteAll and updateMsgNewState close it before returning.
 * AccountIsExist, deleteResId, MsgIsExist and deleteResid leave it open for the caller to close
 * with closeDB. Inserted message rows are tagged with the account id held in DatacacheCenter.
 */
package com.brirevan.okiicould.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirevan.okiicould.model.QzyMessage;
import com.brirevan.okiicould.util.LogUtil;

import java.util.ArrayList;

public class DBUtil {
    private static final String TAG = "DBUtils";
    private Context context;

    public DBUtil(Context context) {
        this.context = context;
    }
    
    /**
     * Each call builds a new AppDatabaseHelper instead of using its shared instance.
     */
    public SQLiteDatabase getWritableDB() {
    	AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	return db;
    }
    
    public SQLiteDatabase getReadableDB() {
    	AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
    	LogUtil.i(TAG, "Readable数据库打开完毕");
    	return db;
    }
    
    /**
     * Does nothing for a null or already closed handle, so a caller may still call closeDB after a
     * method that closed the database itself.
     */
    public void closeDB(SQLiteDatabase db) {
    	if (db != null && db.isOpen()) {
    		db.close();
        	LogUtil.i(TAG, "数据库关闭完毕");
		}
    }

	public boolean AccountIsExist(SQLiteDatabase db, String accountId) {
		boolean IsExist = false;
		String sql = "select * from " + DBConstants.TableName.ACCOUNT_TABLE_NAME +" where "+
				DBConstants.AccountInfoColumn.ACCOUNTID+"=?";
		// String.valueOf turns a null accountId into the text "null", so a null id matches rows
		// stored with that text instead of throwing.
		Cursor mCursor = db.rawQuery(sql, new String[] { String.valueOf(accountId) });
		if (mCursor != null && mCursor.moveToFirst()) {
			IsExist = true;
		}
		try {
			mCursor.close();
		} catch (Exception e) {
		}
		
		return IsExist;
	}

	/**
	 * Removes every row of the account table whose accountId equals the argument and returns how
	 * many rows were removed.
	 */
	public int deleteResId(String resid,SQLiteDatabase db) {
		String[] arg = { resid };
		String whereClause = DBConstants.AccountInfoColumn.ACCOUNTID + "=?";
		return db.delete(DBConstants.TableName.ACCOUNT_TABLE_NAME, whereClause, arg);
	}

	public void insert(ArrayList<QzyMessage> pushTaskList,SQLiteDatabase db) {

		// Each message becomes one row stamped with the current account id from DatacacheCenter
		// and state 0. A failed insert returns -1 and is only left unlogged, and the loop goes on.
		// An empty list inserts nothing but still closes db.
		for (QzyMessage pushTaskInfo : pushTaskList) {
			ContentValues values = new ContentValues();
			values.put(DBConstants.MessageInfoColumn.ID, pushTaskInfo.getId());
			values.put(DBConstants.MessageInfoColumn.ACCOUNTID,
					DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.accountId);
			values.put(DBConstants.MessageInfoColumn.TITLE,
					pushTaskInfo.getTitle());
			values.put(DBConstants.MessageInfoColumn.CONTENT,
					pushTaskInfo.getContent());
			values.put(DBConstants.MessageInfoColumn.DATETIME,
					pushTaskInfo.getDatetime());
			values.put(DBConstants.MessageInfoColumn.STATE, 0);
			if (-1 != db.insert(DBConstants.TableName.MESSAGE_TABLE_NAME, null,
					values)) {
				LogUtil.i(TAG, "插入推送消息到数据库成功");
			}
		}
		closeDB(db);
	}

	public boolean MsgIsExist(SQLiteDatabase db, String accountId) {
		boolean IsExist = false;
		String sql = "select * from " + DBConstants.TableName.MESSAGE_TABLE_NAME
				+ " where " + DBConstants.MessageInfoColumn.ACCOUNTID + "=?"
				+ " order by datetime desc";
		Cursor mCursor = db.rawQuery(sql, new String[] { String.valueOf(accountId) });

		if (mCursor != null && mCursor.moveToFirst()) {
			IsExist = true;
		}
		
		return IsExist;
	}
    
	/**
	 * 得到本地消息推送信息
	 * 
	 * @param db
	 * @param accountId
	 * @return
	 */
	public ArrayList<QzyMessage> getlocalmessageInfo(SQLiteDatabase db, String accountId){
		ArrayList<QzyMessage> messageinfos = new ArrayList<QzyMessage>();
		String sql = "select * from " + DBConstants.TableName.MESSAGE_TABLE_NAME
				+ " where " + DBConstants.MessageInfoColumn.ACCOUNTID + "=?"
				+ " order by datetime desc";
		Cursor mCursor = db.rawQuery(sql, new String[] { String.valueOf(accountId) });
		// moveToFirst returning false means there are no rows, which gives an empty list.
		// Otherwise each pass reads the current row, and moveToNext ends the loop after the last
		// row. datetime is TEXT, so the descending order is by string comparison.
		if (mCursor != null && mCursor.moveToFirst()) {
			while (true) {

				QzyMessage messageInfo = new QzyMessage();
				// accountId is stored as TEXT but read with getLong, which converts a numeric
				// string such as "1024" to 1024.
				messageInfo.accountId = mCursor.getLong(mCursor
						.getColumnIndex(DBConstants.MessageInfoColumn.ACCOUNTID));
				messageInfo.id = mCursor.getString(mCursor
						.getColumnIndex(DBConstants.MessageInfoColumn.ID));
				messageInfo.title = mCursor.getString(mCursor
						.getColumnIndex(DBConstants.MessageInfoColumn.TITLE));
				messageInfo.content = mCursor.getString(mCursor
						.getColumnIndex(DBConstants.MessageInfoColumn.CONTENT));
				messageInfo.datetime = mCursor.getString(mCursor
						.getColumnIndex(DBConstants.MessageInfoColumn.DATETIME));
				messageInfo.state = mCursor.getInt(mCursor
						.getColumnIndex(DBConstants.MessageInfoColumn.STATE));
				messageinfos.add(messageInfo);

				if (!mCursor.moveToNext()) {
					break;
				}
			}
		}
		
		try {
			mCursor.close();
		} catch (Exception e) {
		}
    	
		closeDB(db);

		return messageinfos;
    }
	
	
	public int deleteAll(SQLiteDatabase db) {
		int ret = db.delete(DBConstants.TableName.MESSAGE_TABLE_NAME, null, null);
		closeDB(db);
		return ret;
	}
	
	public int deleteResid(SQLiteDatabase db, String resid) {
		String[] arg = { resid };
		String whereClause = DBConstants.MessageInfoColumn.ID + "=?";

		return db.delete(DBConstants.TableName.MESSAGE_TABLE_NAME,whereClause, arg);
	}

	/**
	 * Updates every row with this resid, whatever its account, then closes db.
	 */
	public void updateMsgNewState(String resid, int state,SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(DBConstants.MessageInfoColumn.STATE, state);

		String whereClause = DBConstants.MessageInfoColumn.ID + "=?";
		String[] args = { resid };
		db.update(DBConstants.TableName.MESSAGE_TABLE_NAME, values, whereClause, args);
		closeDB(db);
	}
}
