/*
 * Creates and versions the SQLite database with three tables: upload tasks, FTP tasks and search
 * dictionary entries. SQLiteOpenHelper calls onCreate when the database file is new. It calls
 * onUpgrade when the stored version is lower than DATABASE_VERSION, and that path drops all three
 * tables and recreates them, so every stored row is lost.
 */
package com.gardebex.uploadservice.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBliteHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes existing databases go through onUpgrade, which wipes all tables.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "uploadtask.db";

    public DBliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String uploadTableCmd = "CREATE TABLE IF NOT EXISTS uploadtask"
                + "(_id integer PRIMARY KEY autoincrement,state integer,exceptionCounter integer,url text,fileName text,filePath text,updateTime text,remark text"
                + ")";
        db.execSQL(uploadTableCmd);
        // These column names are the keys in FTPTaskProvider's projection map. A column added here
        // must also go into that map, or provider queries that name it are rejected.
        String ftptaskTableCmd = "CREATE TABLE IF NOT EXISTS ftptask"
                + "(_id integer PRIMARY KEY autoincrement,state integer,progress integer,curLocalFile text,curRemoteFile text,moduleName text,remark text,"
                + "pathList text,serverAddress text,serverPort integer,userName text,password text,output text,firstDir text,secondDir text,thirdDir text,"
                + "fileSuffix text,httpPrefix text,errorCode integer,updateStep integer,compressMaxWidth integer,compressMaxHeight integer,dataRate text,compressQuality integer"
                + ")";

        db.execSQL(ftptaskTableCmd);


        String searchDict = "CREATE TABLE IF NOT EXISTS searchdict"
                + "(_id integer PRIMARY KEY autoincrement,searchCounter integer,moduleName text,searchContent text,gradeType text"
                + ")";

        db.execSQL(searchDict);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing on a database that never had one of these tables.
        db.execSQL("DROP TABLE IF EXISTS uploadtask");
        db.execSQL("DROP TABLE IF EXISTS ftptask");
        db.execSQL("DROP TABLE IF EXISTS searchdict");
        onCreate(db);
    }

}
