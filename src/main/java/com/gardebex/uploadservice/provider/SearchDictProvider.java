package com.gardebex.uploadservice.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.gardebex.qzclouduploadmanager.Provider;

/**
 * 搜索词库（searchdict 表）的内容提供者，数据在 DBliteHelper 的 uploadtask.db 中。
 * content://com.gardebex.uploadmanager.provider.searchdict/searchdicts 与 /searchdicts/#
 */
public class SearchDictProvider extends UploadTaskProvider {

	public SearchDictProvider() {
		super("com.gardebex.uploadmanager.provider.searchdict", "searchdict", Provider.SearchDictColumns.CONTENT_URI);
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
}
