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
 * 上传任务（uploadtask 表）的内容提供者，数据在 DBliteHelper 的 uploadtask.db 中。
 * content://com.gardebex.uploadmanager.provider.uploadtask/uploadtasks 与 /uploadtasks/#
 * 同库的其他表（如 searchdict）以子类给出自己的 authority、表名和 URI。
 */
public class UploadTaskProvider extends ContentProvider {

	private static final int ITEM = 1;
	private static final int ITEM_ID = 2;
	private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final String mTable;
	private final Uri mContentUri;

	public UploadTaskProvider() {
		this("com.gardebex.uploadmanager.provider.uploadtask", "uploadtask", Provider.UploadTaskColumns.CONTENT_URI_TABLE);
	}

	/** content://authority/tables 与 /tables/# */
	protected UploadTaskProvider(String authority, String table, Uri contentUri) {
		mTable = table;
		mContentUri = contentUri;
		mUriMatcher.addURI(authority, table + "s", ITEM);
		mUriMatcher.addURI(authority, table + "s/#", ITEM_ID);
	}

	protected DBliteHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DBliteHelper(getContext());
		return true;
	}

	/** ITEM_ID 时把 "_id=?" 加到条件前，id 作为参数 */
	private String where(Uri uri, String where) {
		if (mUriMatcher.match(uri) == ITEM) {
			return where;
		}
		return "_id=?" + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
	}

	private String[] whereArgs(Uri uri, String[] whereArgs) {
		if (mUriMatcher.match(uri) == ITEM) {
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

	private void check(Uri uri) {
		if (mUriMatcher.match(uri) == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		check(uri);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = db.query(mTable, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (mUriMatcher.match(uri)) {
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
		if (mUriMatcher.match(uri) != ITEM) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(mTable, null, values != null ? values : new ContentValues());
		if (rowId > 0) {
			return ContentUris.withAppendedId(mContentUri, rowId);
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		check(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		return db.delete(mTable, where(uri, where), whereArgs(uri, whereArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		check(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		return db.update(mTable, values, where(uri, where), whereArgs(uri, whereArgs));
	}
}
