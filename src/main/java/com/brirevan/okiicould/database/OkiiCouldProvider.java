/*
 * Exposes the message and account tables through a content provider. A UriMatcher maps the
 * messageinfos and accountinfos paths of the authority to codes, each operation turns its code
 * into a table name, and query, insert and delete run against that table on the database from the
 * shared AppDatabaseHelper. update changes nothing and returns 0, getType returns null, and insert
 * returns null after logging the new row id. deleteMessageInfo is a static helper that deletes
 * message rows only after counting them.
 */
package com.brirevan.okiicould.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.brirevan.okiicould.common.util.LogUtil;

/**
 * sql数据库提供者
 */
public class OkiiCouldProvider extends ContentProvider {
	private static final String TAG = "OkiiCouldProvider";
	private static final int MESSAGEINFO_ALL = 0;
	private static final int ACCOUNTINFO_ALL = 1;

	private SQLiteOpenHelper mOpenHelper;

	/**
	 * NO_MATCH is the code match() returns for unknown URIs, which the switches below send to
	 * default.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// 消息信息支持的url
		sURLMatcher.addURI(DBConstants.AUTHORITY, "messageinfos", MESSAGEINFO_ALL);
		sURLMatcher.addURI(DBConstants.AUTHORITY, "accountinfos", ACCOUNTINFO_ALL);
	}

	@Override
	public boolean onCreate() {
	    // Only stores the shared helper; the database file is opened lazily by the first
	    // getWritableDatabase call.
	    mOpenHelper = AppDatabaseHelper.getInstance(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = sURLMatcher.match(uri);
		
		String table = "";
		// Only messageinfos and accountinfos set a table name. Any other URI leaves it as "".
		switch (match) {
		case MESSAGEINFO_ALL:
			table = DBConstants.TableName.MESSAGE_TABLE_NAME;
			break;
		case ACCOUNTINFO_ALL:
			table = DBConstants.TableName.ACCOUNT_TABLE_NAME;
			break;
		default:
			break;
		}
		String finalSortOrder = sortOrder;
		// Without a sort order from the caller, rows come back by _id descending, so the most
		// recently inserted row comes first. COLUMN_ID is _id in both tables.
		if (sortOrder == null) {
			finalSortOrder = DBConstants.MessageInfoColumn.COLUMN_ID + " DESC";
		}
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Cursor ret = db.query(table, null, selection, selectionArgs, null, null, finalSortOrder);
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		String table = "";
		int match = sURLMatcher.match(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (match) {
		case MESSAGEINFO_ALL:
			table = DBConstants.TableName.MESSAGE_TABLE_NAME;
			break;
		case ACCOUNTINFO_ALL:
			table = DBConstants.TableName.ACCOUNT_TABLE_NAME;
			break;
		default:
			break;
		}
		
		long ret = db.insert(table, null,values);
		// ret is the new row id, or -1 if the insert failed.
		LogUtil.e(TAG, "ret="+ret);
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}


	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		String table = "";
		int match = sURLMatcher.match(uri);
		switch (match) {
		case MESSAGEINFO_ALL:
			table = DBConstants.TableName.MESSAGE_TABLE_NAME;
			break;
		case ACCOUNTINFO_ALL:
			table = DBConstants.TableName.ACCOUNT_TABLE_NAME;
			break;
		default:
			break;
		}
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int deleteret = db.delete(table,selection,selectionArgs);
		return deleteret;
	}
	
	static int deleteMessageInfo(Context context, SQLiteDatabase db,
            String whereClause, String[] whereArgs, Uri uri) {
        int count = 0;
        Cursor cursor = db.query(DBConstants.TableName.MESSAGE_TABLE_NAME,
                new String[] { DBConstants.MessageInfoColumn.COLUMN_ID }, whereClause,
                whereArgs, null, null, null);
        // A null cursor or zero matching rows returns 0 without running the delete. For example, a
        // where clause matching 3 rows gives count 3, then the delete removes them and returns 3.
        if (cursor != null) {
            try {
                count = cursor.getCount();
            } finally {
                cursor.close();
            }
        } else {
            return count;
        }

        if (count == 0) {
            return 0;
        }
        count = db.delete(DBConstants.TableName.MESSAGE_TABLE_NAME,
                whereClause, whereArgs);
        return count;
    }

}
