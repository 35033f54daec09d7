// Stand-in for the personal-info app's provider (content://com.brirevan.providers.babyinfoprovider/infos and /presses), which PersonalInfo reads the child and the subject presses from.
package com.brirevan.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * In-memory tables named as the URI paths, "infos" and "presses", with the columns PersonalInfo reads;
 * insert and query only. The other stand-in providers are this one with their own tables.
 */
public class BabyInfoProvider extends ContentProvider {

	private SQLiteOpenHelper mHelper;
	private final String[] mTables;

	public BabyInfoProvider() {
		this("CREATE TABLE infos(_id integer PRIMARY KEY autoincrement,childId text,nickname text,sex text,gradeId text,"
				+ "birthday text,type text,grade text,isRegistered text,isGradeChanged text)",
				"CREATE TABLE presses(_id integer PRIMARY KEY autoincrement,subjectName text,pressName text,isPressChanged text)");
	}

	protected BabyInfoProvider(String... tables) {
		mTables = tables;
	}

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String table : mTables) {
					db.execSQL(table);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** the table named by the URI's first path segment */
	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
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
