/*
 * Contract for a table's schema, where onCreate builds it and onUpgrade moves it between database
 * versions.
 */
package com.gardebex.DASpider.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * 定义数据存储表处理的接口类
 * 
 */
public interface ITable {
    
    public void onCreate(SQLiteDatabase db);

    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion);
}
