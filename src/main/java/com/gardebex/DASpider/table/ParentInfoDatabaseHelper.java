/*
 * SQLiteOpenHelper for a database holding two tables: babyInfo for child profiles and parentInfo
 * for parent accounts. Each table is keyed by an autoincrement ID. Both tables are created
 * together when the database is first made, and upgrades change nothing.
 */
package com.gardebex.DASpider.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ParentInfoDatabaseHelper extends SQLiteOpenHelper{
	private static final String TAG = "databaseHelper";
	
	/**
	 * IF NOT EXISTS lets the statement run without error on a database that already has the table.
	 */
	final String CREATE_TABLE_SQL =
		    "create table IF NOT EXISTS babyInfo(babyId integer primary key autoincrement,nickname text,childId text,medalcount integer,geniusdollar integer,sex integer,birthday text,facePath text,gradeId text)";
	final String CREATE_PARENTINFO_TABLE =
			    "create table IF NOT EXISTS parentInfo(parentId integer primary key autoincrement,accountname text,accountid text,password text,parentpwd text)";

	public ParentInfoDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public ParentInfoDatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only on first creation of the database file, so both tables appear together.
		db.execSQL(this.CREATE_TABLE_SQL);
		db.execSQL(this.CREATE_PARENTINFO_TABLE);
	}
	/**
	 * A higher version keeps both tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
