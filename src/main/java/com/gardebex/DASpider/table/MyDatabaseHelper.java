/*
 * SQLiteOpenHelper that creates the same event table as DASpiderTable, using the shared column
 * names from DASpiderTableInfo. The framework calls onCreate only when the named database is first
 * created. onUpgrade makes no change, so a higher version leaves the existing table as it was.
 */
package com.gardebex.DASpider.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper  extends SQLiteOpenHelper  implements DASpiderTableInfo{

	/**
	 * Repeats the statement in DASpiderTable.onCreate column for column. Both must change together
	 * so that queryAll finds every column it reads.
	 */
	final String createTableSql = "CREATE TABLE " + TABLE_NAME + " ( " 
            + ID + " integer primary key autoincrement, "
            + MID+ " varcher(20), "
	        + DEVNAME + " varcher(20), "
	        + OSVER + " varcher(20), "
	        + USERNAME + " varcher(20), "
	        + SEX + " varcher(20), "
	        + AGE + " int, "
	        + SCHOOL + " varcher(20), "
	        + GRADE + " varcher(20), "
	        + GRADETYPE + " varcher(20), "
	        + SUBJECTS + " varcher(20), "
	        + APPID + " varcher(20), "
	        + APPVER + " varcher(20), "
	        + PACKAGENAME + " varcher(20), "
	        + MODULENAME+ " varcher(20), "
            + EVTNAME + " text, "
    		+ EVTYPE + " int, "
    		+ TTIME + " varcher(20), "
            + TVALUE + " text, "
    		+ ACTIVITY + " text, "
    		+ USERID + " varcher(20), "
    		+ MODULEDETAIL + " text, "
    		+ FUNCTIONNAME + " varcher(20), "
            + EXTEND + " text " + " );";

	public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		
	}

	/**
	 * Passes a null CursorFactory, so the default cursor type is used.
	 */
	public MyDatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(this.createTableSql);
	}

	/**
	 * No schema change on version increase, so existing rows and columns are kept.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
