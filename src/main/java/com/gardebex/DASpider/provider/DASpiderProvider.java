/*
 * Content provider that buffers records in the DASpiderTable singleton and ships them off in
 * batches. After each successful insert it checks the row count. Once the count reaches CAPACITY,
 * it reads every row back through its own query path, clears the table, turns the rows into
 * newline-separated JSON and hands that string to a RecordWorker running in the background. Query
 * ignores the URI and selection and forwards only the projection, while delete, update and getType
 * do nothing. The database helper is created in onCreate and exposed statically.
 */
package com.gardebex.DASpider.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.gardebex.DASpider.entity.DAInfo;
import com.gardebex.DASpider.table.DASpiderTable;
import com.gardebex.DASpider.table.DASpiderTableInfo;
import com.gardebex.DASpider.table.MyDatabaseHelper;
import com.gardebex.platform.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DASpiderProvider extends ContentProvider implements DASpiderTableInfo {
	public static String authority;
	/**
	 * Row count at which an insert starts a batch upload; with 10, the insert that brings the
	 * table to ten rows drains it.
	 */
	private static final int CAPACITY = 10;
	
	static{
		authority =Words.AUTHORITY;
	}
	public static Uri content_uri = Uri.parse("content://" + authority + "/DA");
	
	private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final static int DA = 1;
	static{
		matcher.addURI(Words.AUTHORITY, "DA", DA);
	}
	
	public static final String CUSTOMEMETHOD_GETALL = "getAllRecords";
    public static final String CUSTOMEMETHOD_REMOVEALL = "removeAll";
	
	private static MyDatabaseHelper dbOpenHelper;
	
	/**
	 * Returns the helper created in onCreate, so it is null until the provider has been created.
	 */
	public static MyDatabaseHelper getDataBaseHelper(){
		return dbOpenHelper;
	}

	@Override
	public boolean onCreate() {
		dbOpenHelper = new MyDatabaseHelper(this.getContext(), "DASpider" , null, 1);
		return true;
	}

	/**
	 * 删除
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Always reports zero rows and leaves the table untouched.
		int deleteCount = 0;
		return deleteCount;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}


	/**
	 * 插入
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		DASpiderTable mDiTable = DASpiderTable.getInstance();
		Uri contentUri = null;
		long rowId = mDiTable.insert(values);
		if (rowId > 0) {
			if(LogUtils.isLogResponse)Log.i("DASpiderProvider", "入库:" + values);
			contentUri = ContentUris.withAppendedId(content_uri, rowId);
			//send boardcast list  if full
			sendFullBoardCast(mDiTable);
		} 
		return contentUri;
	}
	
	private void sendFullBoardCast(DASpiderTable mDiTable) {
		// Locks the shared static matcher so that concurrent inserts in this process cannot both
		// see a full table and each read and clear it.
		synchronized(matcher){
			if (mDiTable.getCounts() >= CAPACITY) {
				RecordWorker recordWorker = new RecordWorker(getContext());
				String json =  makeJsonString();
				recordWorker.execute(json);
			}
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}


	/***
	 * 把数据库记录转化为json串
	 * @return
	 */
	private String makeJsonString() {
		String json = null;
		ContentResolver cr = getContext().getContentResolver();
		// Goes through the resolver back into this provider's query, which returns every column of
		// every row because the projection is null.
		Cursor cursor = cr.query(content_uri, null, null, null,null);		
		List<DAInfo> lists;
		try {
			lists = converCursorToList(cursor);
			// The rows are already copied into the list at this point, so the batch survives in
			// memory for serialization after the table is emptied.
			removeAllRecords();//清空数据库
			json = ToJson (lists);		
			cursor.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	private String ToJson(List<DAInfo> lists) throws JSONException {
		// Serializes each record with Gson as one line ending in CRLF, so 10 records give 10
		// lines; a null list gives an empty string, which RecordWorker treats as nothing to
		// upload.
		StringBuffer buffer = new StringBuffer();
		String json = null;
		Gson gson = new Gson();
		if(null != lists){
			for (DAInfo info : lists) {
				json = gson.toJson(info);
				buffer.append(json).append("\r\n");
			}
			System.out.println("生成对应的JOSN串数量为：" + lists.size());
			return buffer.toString();
		}
		return "";
	}

	

	private List<DAInfo> converCursorToList(Cursor cursor) {
		List<DAInfo> lists = new ArrayList<DAInfo>();
		// Reads columns by name; evtType is the only one read as an int, all the others as
		// strings.
		while(cursor.moveToNext()){
			DAInfo info = new DAInfo();
			info.setmId(cursor.getString(cursor.getColumnIndex("mId")));
			info.setDevName(cursor.getString(cursor.getColumnIndex("devName")));
			info.setOsVer(cursor.getString(cursor.getColumnIndex("osVer")));
			info.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			info.setSex(cursor.getString(cursor.getColumnIndex("sex")));
			info.setAge(cursor.getString(cursor.getColumnIndex("age")));
			info.setSchool(cursor.getString(cursor.getColumnIndex("school")));
			info.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
			info.setGradeType(cursor.getString(cursor.getColumnIndex("gradeType")));
			info.setSubjects(cursor.getString(cursor.getColumnIndex("subjects")));
			info.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
			info.setAppVer(cursor.getString(cursor.getColumnIndex("appVer")));
			info.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
			info.setModuleName(cursor.getString(cursor.getColumnIndex("moduleName")));
			info.setEvtName(cursor.getString(cursor.getColumnIndex("evtName")));
			info.setEvtType(cursor.getInt(cursor.getColumnIndex("evtType")));
			info.settTime(cursor.getString(cursor.getColumnIndex("tTime")));
			info.settValue(cursor.getString(cursor.getColumnIndex("tValue")));
			info.setActivity(cursor.getString(cursor.getColumnIndex("activity")));
			info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			info.setModuleDetail(cursor.getString(cursor.getColumnIndex("moduleDetail")));
			info.setFunctionName(cursor.getString(cursor.getColumnIndex("functionName")));
			info.setExtend(cursor.getString(cursor.getColumnIndex("extend")));
			lists.add(info);
		}
		return lists;
	}
	
	/**
	 * 查询
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		DASpiderTable diTable = DASpiderTable.getInstance();
			// The URI, selection, arguments and sort order are ignored; only the projection is
			// passed on.
			return dbQuery(diTable, projection);	
	}

	
	private Cursor dbQuery(DASpiderTable diTable, 
			String[] projection) {
		 Cursor cursor = diTable.query(projection);
		 return cursor;
	}

	/**
	 * Empties the whole table; makeJsonString also calls it right after a batch has been read.
	 */
	public void removeAllRecords() {
		DASpiderTable table = DASpiderTable.getInstance();
		table.removeAll();
	}

}
