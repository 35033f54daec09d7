/*
 * Stores and reads FTP upload tasks as rows of the ftptask table through a ContentResolver, using
 * the URIs and column names in Provider.FTPTaskColumns. addFtpTask and updateFtpTask turn an
 * FTPTask into ContentValues with getContentValues and write it. query and queryFromUri walk a
 * cursor and rebuild each FTPTask with getFTPTaskFromCuror. The write mapping, the read mapping
 * and the table schema must all list the same columns, so a new task field needs a change in each
 * of the three.
 */
package com.gardebex.qzclouduploadmanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.gardebex.platform.utils.UploadUtils;
import com.gardebex.qzclouduploadmanager.Provider.FTPTaskColumns;
import com.gardebex.upload.FileUtils;
import com.gardebex.uploadmanager.task.FTPTask;

import java.util.ArrayList;
import java.util.List;

public class FTPManager {
	private static final String TAG = "FTPManager";
	/**
	 * Inserts without sending the change notice on CONTENT_URI_SERVICE.
	 */
	public static Uri addFtpTask(Context context, FTPTask task) {
		return addFtpTask(context, task, false);
	}

	public static Uri addFtpTask(Context context, FTPTask task,
			boolean startService) {
		// Stays null, and is returned as null, when free internal memory reads 0 or when the
		// insert or notification throws.
		Uri insertUri = null;
		long memorySize = FileUtils.getAvailableInternalMemorySize();
		// Only an exact zero stops the insert; any positive free size, however small, lets it go
		// ahead.
		if (memorySize == 0) {
			Log.e(TAG, "磁盘空间满！！不能插入数据库 ");
			return insertUri;
		}
		// The upload service is started before the insert whatever the flag says; startService
		// only decides the notification below.
		UploadUtils.startUploadService(context);
		ContentValues values = getContentValues(task);
		ContentResolver resolver = context.getContentResolver();
		try {
			insertUri = resolver.insert(FTPTaskColumns.CONTENT_URI_TABLE,
					values);
			if (startService) {
				// Observers registered on CONTENT_URI_SERVICE are called; a null observer means no
				// observer is skipped.
				resolver.notifyChange(FTPTaskColumns.CONTENT_URI_SERVICE, null);
			}
			Log.d(TAG, "insert ftp task uri: " + insertUri);
		} catch (Exception e) {
			e.printStackTrace();
			insertUri = null;
		}
		return insertUri;
	}

	/**
	 * Maps every column except _ID, so the provider assigns the id on insert and an update never
	 * rewrites it. The data rate is stored as text, for example 12.5f becomes "12.5", which
	 * getFTPTaskFromCuror parses back with Float.parseFloat.
	 */
	private static ContentValues getContentValues(FTPTask task) {
		ContentValues values = new ContentValues();
		values.put(FTPTaskColumns.STATE, task.getState());
		values.put(FTPTaskColumns.PROGRESS, task.getProgress());
		values.put(FTPTaskColumns.CURLOCAL_FILE, task.getCurLocalFile());
		values.put(FTPTaskColumns.CURREMOTE_FILE, task.getCurRemoteFile());
		values.put(FTPTaskColumns.MODULE_NAME, task.getModuleName());
		values.put(FTPTaskColumns.REMARK, task.getRemark());
		values.put(FTPTaskColumns.PATH_LIST, task.getPathList());
		values.put(FTPTaskColumns.SERVER_ADDRESS, task.getServerAddress());
		values.put(FTPTaskColumns.SERVER_PORT, task.getServerPort());
		values.put(FTPTaskColumns.USER_NAME, task.getUserName());
		values.put(FTPTaskColumns.PASSWORD, task.getPassword());
		values.put(FTPTaskColumns.OUTPUT, task.getOutput());
		values.put(FTPTaskColumns.FIRST_DIR, task.getFirstDir());
		values.put(FTPTaskColumns.SECOND_DIR, task.getSecondDir());
		values.put(FTPTaskColumns.THIRD_DIR, task.getThirdDir());
		values.put(FTPTaskColumns.FILE_SUFFIX, task.getFileSuffix());
		values.put(FTPTaskColumns.HTTP_PREFIX, task.getHttpPrefix());
		values.put(FTPTaskColumns.UPDATE_STEP, task.getUpdateStep());
		values.put(FTPTaskColumns.ERROR_CODE, task.getErrorCode());
		values.put(FTPTaskColumns.COMPRESS_MAX_HEIGHT, task.getCompressMaxHeight());
		values.put(FTPTaskColumns.COMPRESS_QUALITY, task.getCompressQuality());
		values.put(FTPTaskColumns.COMPRESS_MAX_WIDTH, task.getCompressMaxWidth());
		values.put(FTPTaskColumns.DATA_RATE, task.getDataRate() + "");
		return values;
	}

	/**
	 *@param @param resolver
	 *@param @param task 更新文件上传任务
	 */
	public static void updateFtpTask(ContentResolver resolver,
			FTPTask task) {
		ContentValues values = getContentValues(task) ;
			// Overwrites every mapped column of the row whose _ID equals task.getId(); the count
			// of changed rows from update is dropped.
			resolver.update(FTPTaskColumns.CONTENT_URI_TABLE, values,
					FTPTaskColumns._ID + " =?",
					new String[] { task.getId() + "" });
	}

	/**
	 * 
	 * @param resolver
	 * @param id
	 * @note 删除文件上传任务
	 */
	public static int deleteFtpTask(ContentResolver resolver, int id) {
		// Returns the number of rows removed, 0 when no row has that id.
		return resolver.delete(FTPTaskColumns.CONTENT_URI_TABLE,
				FTPTaskColumns._ID + " =?", new String[] { id + "" });
	}
	
	/**
	 * 
	 * @param taskId
	 * @param status
	 * @note 更新任务状态
	 */
	public static int changeFtpTask(ContentResolver resolver, int taskId, int status) {
		// Only the state column is written, so progress, paths and the other columns keep their
		// stored values.
		ContentValues values = new ContentValues() ;
		values.put(FTPTaskColumns.STATE, status) ;
		return resolver.update(FTPTaskColumns.CONTENT_URI_TABLE,
				values, FTPTaskColumns._ID + " =?",
				new String[] { taskId + "" });
	}

	/**
	 * Reads the row the cursor currently points at, so the caller must have moved it onto a row
	 * first. Columns are looked up by name, so their order in the table does not matter.
	 */
	private static FTPTask getFTPTaskFromCuror(Cursor curor) {
		FTPTask ftpTask = null;
		int position = curor.getPosition();
		int id = curor.getInt(curor.getColumnIndex(FTPTaskColumns._ID));
		int state = curor.getInt(curor.getColumnIndex(FTPTaskColumns.STATE));
		int progress = curor.getInt(curor
				.getColumnIndex(FTPTaskColumns.PROGRESS));
		String curLocalFile = curor.getString(curor
				.getColumnIndex(FTPTaskColumns.CURLOCAL_FILE));
		String curRemoteFile = curor.getString(curor
				.getColumnIndex(FTPTaskColumns.CURREMOTE_FILE));
		String modileName = curor.getString(curor
				.getColumnIndex(FTPTaskColumns.MODULE_NAME));
		String remark = curor.getString(curor
				.getColumnIndex(FTPTaskColumns.REMARK));
		String pathList = curor.getString(curor
				.getColumnIndex(FTPTaskColumns.PATH_LIST));
		
		String serverAddress = curor.getString(curor
				.getColumnIndex(FTPTaskColumns.SERVER_ADDRESS));
		int serverPort = curor.getInt(curor
				.getColumnIndex(FTPTaskColumns.SERVER_PORT));
		String userName = curor.getString(curor
				.getColumnIndex(FTPTaskColumns.USER_NAME));
		String password = curor.getString(curor
				.getColumnIndex(FTPTaskColumns.PASSWORD));
		String output = curor.getString(curor
				.getColumnIndex(FTPTaskColumns.OUTPUT));
		
		String firstDir = curor.getString(curor
				.getColumnIndex(FTPTaskColumns.FIRST_DIR));
		String secondDir = curor.getString(curor
				.getColumnIndex(FTPTaskColumns.SECOND_DIR));
		String thirdDir = curor.getString(curor.getColumnIndex(FTPTaskColumns.THIRD_DIR));
		String fileSuffix = curor.getString(curor.getColumnIndex(FTPTaskColumns.FILE_SUFFIX));
		String httpPrefix = curor.getString(curor.getColumnIndex(FTPTaskColumns.HTTP_PREFIX));
		int  errorCode = curor.getInt(curor.getColumnIndex(FTPTaskColumns.ERROR_CODE));
		int updateStep = curor.getInt(curor.getColumnIndex(FTPTaskColumns.UPDATE_STEP));
		int compressMaxWidth = curor.getInt(curor.getColumnIndex(FTPTaskColumns.COMPRESS_MAX_WIDTH));
		int compressMaxHeight = curor.getInt(curor.getColumnIndex(FTPTaskColumns.COMPRESS_MAX_HEIGHT));
		// The text in DATA_RATE must parse as a float, which holds for values written by
		// getContentValues.
		float dataRate = Float.parseFloat(curor.getString(curor.getColumnIndex(FTPTaskColumns.DATA_RATE)));
		int compressQuality = curor.getInt(curor.getColumnIndex(FTPTaskColumns.COMPRESS_QUALITY));
		
		// The constructor's argument order differs from the column order (errorCode second, output
		// before the module name), so a new field must be placed by the constructor's signature.
		ftpTask = new FTPTask(id, errorCode, state, progress, curLocalFile, curRemoteFile, output, modileName, remark, pathList, serverAddress, serverPort, userName, password, firstDir, secondDir, thirdDir, fileSuffix, httpPrefix, updateStep, compressMaxWidth, compressMaxHeight, dataRate, compressQuality) ;
		return ftpTask;
	}

	/**
	 * 
	 * @param selection
	 * @note 查询所有
	 */
	public static List<FTPTask> query(ContentResolver resolver, String selection, String[] selectionArgs) {
		List<FTPTask> allTasks = new ArrayList<FTPTask>();
		// A null projection returns all columns and a null sort order leaves row order to the
		// provider.
		Cursor curor = resolver.query(FTPTaskColumns.CONTENT_URI_TABLE, null, selection, selectionArgs, null);
		// A null cursor is treated as zero rows, so the result is an empty list, never null.
		int count = curor != null ? curor.getCount() : 0;
		if (count > 0) {
			// The cursor starts before the first row, so moveToNext visits each row exactly once.
			while (curor.moveToNext()) {
				FTPTask ftpTask = getFTPTaskFromCuror(curor);
				allTasks.add(ftpTask);
			}

		}
		if (curor != null) {
			curor.close();
		}
		return allTasks;
	}

	/**
	 * Returns the task built from the first matching row only, or null when the query finds no
	 * row.
	 */
	public static FTPTask queryFromUri(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs) {
		FTPTask ftpTask = null ;
		Cursor curor = resolver.query(uri, null, selection, selectionArgs, null);
		int count = curor != null ? curor.getCount() : 0;
		if (count > 0) {
			curor.moveToFirst() ;
			ftpTask = getFTPTaskFromCuror(curor);

		}
		if (curor != null) {
			curor.close();
		}
		return ftpTask;
	}

	public static void startService(Context context) {
		try {
			// setPackage limits the intent to this app's own package; any exception from
			// startService is caught and dropped, so a failed start leaves no trace.
			Intent intent = new Intent("com.gardebex.uploadservice.service.UploadService").setPackage(context.getPackageName());
			context.startService(intent);
		} catch (Exception e) {

		}
	}

}
