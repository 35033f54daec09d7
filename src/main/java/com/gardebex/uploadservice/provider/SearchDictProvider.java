package com.gardebex.uploadservice.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.gardebex.qzclouduploadmanager.Provider;

/**
 * 搜索词库（searchdict 表）的内容提供者，数据在 DBliteHelper 的 uploadtask.db 中。
 * content://com.gardebex.uploadmanager.provider.searchdict/searchdicts 与 /searchdicts/#
 */
public class SearchDictProvider extends ContentProvider {

	private static final String AUTHORITY = "com.gardebex.uploadmanager.provider.searchdict";
	private static final String TABLE = "searchdict";
	private static final int ITEM = 1;
	private static final int ITEM_ID = 2;
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sUriMatcher.addURI(AUTHORITY, "searchdicts", ITEM);
		sUriMatcher.addURI(AUTHORITY, "searchdicts/#", ITEM_ID);
	}

	private DBliteHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DBliteHelper(getContext());
		return true;
	}

	/** ITEM_ID 时把 "_id=?" 加到条件前，id 作为参数 */
	private static String where(Uri uri, String where) {
		if (sUriMatcher.match(uri) == ITEM) {
			return where;
		}
		return "_id=?" + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
	}

	private static String[] whereArgs(Uri uri, String[] whereArgs) {
		if (sUriMatcher.match(uri) == ITEM) {
			return whereArgs;
		}
		int n = whereArgs == null ? 0 : whereArgs.length;
		String[] args = new String[n + 1];
		args[0] = uri.getPathSegments().get(1);
		if (n > 0) {
			System.arraycopy(whereArgs, 0, args, 1, n);
		}
		return args;
	}

	private static void check(Uri uri) {
		if (sUriMatcher.match(uri) == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		check(uri);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = db.query(TABLE, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case ITEM:
			return Provider.CONTENT_TYPE;
		case ITEM_ID:
			return Provider.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sUriMatcher.match(uri) != ITEM) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(TABLE, null, values != null ? values : new ContentValues());
		if (rowId > 0) {
			return ContentUris.withAppendedId(Provider.SearchDictColumns.CONTENT_URI, rowId);
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	/** 整批插入在一个事务中完成 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (ContentValues v : values) {
				insert(uri, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return values.length;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		check(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		return db.delete(TABLE, where(uri, where), whereArgs(uri, whereArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		check(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		return db.update(TABLE, values, where(uri, where), whereArgs(uri, whereArgs));
	}
}
