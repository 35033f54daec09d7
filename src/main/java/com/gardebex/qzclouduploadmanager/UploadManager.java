/*
 * Stores and reads generic upload tasks in the uploadtask table through a ContentResolver, using
 * Provider.UploadTaskColumns. addTask checks free memory and the required file fields, maps the
 * task with getContentValues, inserts it, and notifies CONTENT_URI_INSERT on success. query
 * rebuilds tasks with getTaskFromCuror. The update methods write only the columns they change,
 * match the row by _ID, and return the number of rows updated.
 */
package com.gardebex.qzclouduploadmanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.gardebex.qzclouduploadmanager.Provider.UploadTaskColumns;
import com.gardebex.upload.FileUtils;
import com.gardebex.uploadmanager.task.UploadTask;

import java.util.ArrayList;
import java.util.List;

public class UploadManager {	

	/**
	 * 
	 * @param task
	 * @return
	 * @note 组装需要插入数据库的内容
	 */
	private static ContentValues getContentValues(UploadTask task) {
		// _ID is left out so the provider assigns it; the update time goes in as text, so
		// 123456789L is stored as "123456789".
		ContentValues values = new ContentValues();
		values.put(UploadTaskColumns.STATE, task.getState());
		values.put(UploadTaskColumns.URL, task.getUrl());
		values.put(UploadTaskColumns.FILE_NAME, task.getFileName());
		values.put(UploadTaskColumns.FILE_PATH, task.getFilePath());
		values.put(UploadTaskColumns.REMARK, task.getRemark());
		values.put(UploadTaskColumns.UPDATE_TIME, task.getUpdateTime() + "");
		values.put(UploadTaskColumns.EXCEPTION_COUNTER, task.getExceptionCounter());
		return values;
	}

	/**
	 * 
	 * @param selection
	 * @note 查询所有
	 */
	public static List<UploadTask> query(ContentResolver resolver, String selection, String[] selectionArgs) {
		List<UploadTask> allTasks = new ArrayList<UploadTask>();
		// All columns, with row order left to the provider; a null cursor yields an empty list.
		Cursor curor = resolver.query(UploadTaskColumns.CONTENT_URI_TABLE, null, selection, selectionArgs, null);
		int count = curor != null ? curor.getCount() : 0;
		if (count > 0) {
			while (curor.moveToNext()) {
				UploadTask task = getTaskFromCuror(curor);
				allTasks.add(task);
			}

		}
		if (curor != null) {
			curor.close();
		}
		return allTasks;
	}


	/**
	 * Reads the cursor's current row, so the caller must position it first; updateTime must hold a
	 * decimal long string, as written by getContentValues and updateTaskTime.
	 */
	public static UploadTask getTaskFromCuror(Cursor curor) {
		int position = curor.getPosition();
		int id = curor.getInt(curor.getColumnIndex(UploadTaskColumns._ID));
		int state = curor.getInt(curor.getColumnIndex(UploadTaskColumns.STATE));
		int exceptionCounter = curor.getInt(curor.getColumnIndex(UploadTaskColumns.EXCEPTION_COUNTER));
		String url = curor.getString(curor.getColumnIndex(UploadTaskColumns.URL));
		String fileName = curor.getString(curor.getColumnIndex(UploadTaskColumns.FILE_NAME));
		String filePath = curor.getString(curor.getColumnIndex(UploadTaskColumns.FILE_PATH));
		String remark = curor.getString(curor.getColumnIndex(UploadTaskColumns.REMARK));
		long updateTime = Long.parseLong(curor.getString(curor.getColumnIndex(UploadTaskColumns.UPDATE_TIME)));
		UploadTask task = new UploadTask(id, state, exceptionCounter, url, fileName, filePath, remark, updateTime);
		return task;
	}

		/**
		 *@param @param resolver
		 *@param @param taskId 更新任务状态
		 */
		public static int updateTask(ContentResolver resolver, int taskId,
				int status) {
			// Only state is written; the counter, time and file fields keep their stored values.
			ContentValues values = new ContentValues() ;
			values.put(UploadTaskColumns.STATE, status) ;
				return resolver.update(UploadTaskColumns.CONTENT_URI_TABLE, values,
						UploadTaskColumns._ID + " =?",
						new String[] { taskId + "" });
		}
		

		/**
		 *@param @param resolver
		 *@param @param taskId 更新任务时间
		 */
		public static int updateTaskTime(ContentResolver resolver, int taskId) {
			ContentValues values = new ContentValues() ;
			// Stored as a string so getTaskFromCuror can parse it back with Long.parseLong.
			values.put(UploadTaskColumns.UPDATE_TIME, System.currentTimeMillis() + "") ;
				return resolver.update(UploadTaskColumns.CONTENT_URI_TABLE, values,
						UploadTaskColumns._ID + " =?",
						new String[] { taskId + "" });
		}
		


		/**
		 *@param @param resolver
		 *@param @param taskId 更新任务状态和异常次数
		 */
		public static int updateTask(ContentResolver resolver, int taskId, int status, int exceptionCounter) {
			// State and exception counter are sent in one update call for the same row.
			ContentValues values = new ContentValues() ;
			values.put(UploadTaskColumns.STATE, status) ;
			values.put(UploadTaskColumns.EXCEPTION_COUNTER, exceptionCounter) ;
				return resolver.update(UploadTaskColumns.CONTENT_URI_TABLE, values,
						UploadTaskColumns._ID + " =?",
						new String[] { taskId + "" });
	
		}

	/**
	 * 
	 * @param resolver
	 * @param taskId
	 * @note 删除文件上传任务
	 */
	public static int deleteTask(ContentResolver resolver, int taskId) {
		// Returns the number of rows removed, 0 when no row has that id.
		return resolver.delete(UploadTaskColumns.CONTENT_URI_TABLE,
				UploadTaskColumns._ID + " =?", new String[] { taskId + "" });
	}

	/**
	 * 
	 * @param task
	 * @return 返回插入任务的uri
	 * @note 添加数据库
	 */
	public static Uri addTask(ContentResolver resolver, UploadTask task) {
		Uri insertUri = null ;
		long memorySize = FileUtils.getAvailableInternalMemorySize();
		// Only an exact zero blocks the insert; the check runs before validation, so a null task
		// on a full disk also returns null here.
		if(memorySize == 0) {
			Log.e("UploadManager", "磁盘空间满！！不能插入数据库 ");
			return insertUri;
		}
		// TextUtils.isEmpty is true for both null and "", so either missing file field rejects the
		// task; url and remark are not checked.
		if (task == null || TextUtils.isEmpty(task.getFileName()) || TextUtils.isEmpty(task.getFilePath())) {
			System.out.println("参数不合法！");
			return insertUri;
		}
		ContentValues values = getContentValues(task);
		insertUri = resolver.insert(UploadTaskColumns.CONTENT_URI_TABLE, values);
		// The notice on CONTENT_URI_INSERT goes out only when the provider returned a row URI.
		if(insertUri != null) {
			resolver.notifyChange(UploadTaskColumns.CONTENT_URI_INSERT, null);
		}
		System.out.println("insert uri : " + insertUri);
		return insertUri;
	}

	

}
