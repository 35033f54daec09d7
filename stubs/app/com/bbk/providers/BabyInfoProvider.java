// Stand-in for the device's child-info provider (content://com.bbk.providers.babyinfoprovider/infos), which OkiiDailyUtils reads the study system (column index 8) from.
package com.bbk.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** One in-memory table "infos" (the Babyinfos columns, then studysystem at index 8); insert and query only. */
public class BabyInfoProvider extends ContentProvider {

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE infos(_id integer PRIMARY KEY autoincrement,nickname text,sex text,birthday text,"
						+ "medal integer,geniusdollar integer,facepath text,gradeid text,studysystem text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query("infos", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert("infos", null, values);
		return id > 0 ? ContentUris.withAppendedId(uri, id) : null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
