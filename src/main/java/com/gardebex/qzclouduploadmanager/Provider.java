/*
 * Defines the shared contract between the manager classes and the content provider: an authority,
 * content URIs, column names and a CREATE TABLE statement for each of three tables. Each nested
 * class implements BaseColumns to get the _ID column, which every schema makes an autoincrement
 * primary key and which the managers match in their "_id =?" where clauses. The same column
 * constants serve as ContentValues keys and as names in the SQL, so renaming a constant renames
 * the stored column and needs a schema change.
 */
package com.gardebex.qzclouduploadmanager;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class Provider {

	/**
	 * ContentResolver.CURSOR_DIR_BASE_TYPE is the standard type prefix for a set of rows.
	 */
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.gardebex.uploadmanager.provider";

	/**
	 * CURSOR_ITEM_BASE_TYPE marks a single row, paired with the same subtype as CONTENT_TYPE.
	 */
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.gardebex.uploadmanager.provider";

	public static final class UploadTaskColumns implements BaseColumns {
		// fields
		public static final String AUTHORITY = "com.gardebex.uploadmanager.provider.uploadtask" ;
		/**
		 * Target of every query, insert, update and delete in UploadManager.
		 */
		public static final Uri CONTENT_URI_TABLE = Uri.parse("content://"
				+ AUTHORITY + "/" + "uploadtasks");
		/**
		 * UploadManager.addTask sends a change notice on this URI after a successful insert; it is
		 * not itself a table.
		 */
		public static final Uri CONTENT_URI_INSERT = Uri.parse("content://"
				+ AUTHORITY + "/" + "insert");
		
		
		// key
		public static final String TABLE_NAME = "uploadtask";
		public static final String URL = "url";
		public static final String STATE = "state";
		public static final String EXCEPTION_COUNTER = "exceptionCounter";
		public static final String FILE_NAME = "fileName";
		public static final String FILE_PATH = "filePath";
		public static final String REMARK = "remark";
		public static final String UPDATE_TIME = "updateTime";


		/**
		 * updateTime is a text column holding milliseconds as a decimal string, which
		 * UploadManager reads with Long.parseLong; the literal fileName column matches the
		 * FILE_NAME value.
		 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(" + _ID + " integer PRIMARY KEY autoincrement,"
				+ STATE + " integer," + EXCEPTION_COUNTER + " integer,"
				+ URL + " text,fileName text," + FILE_PATH + " text," + UPDATE_TIME + " text," + REMARK + " text)";
	}
	
	public static final class FTPTaskColumns implements BaseColumns {
		// fields
		public static final String AUTHORITY = "com.gardebex.uploadmanager.provider.ftptask" ;
		/**
		 * Target of every query, insert, update and delete in FTPManager.
		 */
		public static final Uri CONTENT_URI_TABLE = Uri.parse("content://"
				+ AUTHORITY + "/" + "ftptasks");
		public static final Uri CONTENT_URI_OBSERVER = Uri.parse("content://"
				+ AUTHORITY + "/" + "observer");
		/**
		 * FTPManager.addFtpTask sends a change notice here when called with startService true.
		 */
		public static final Uri CONTENT_URI_SERVICE = Uri.parse("content://"
				+ AUTHORITY + "/" + "service");
		
		
		// key
		public static final String TABLE_NAME = "ftptask";
		public static final String STATE = "state";
		public static final String PROGRESS = "progress";
		public static final String CURLOCAL_FILE = "curLocalFile";
		public static final String CURREMOTE_FILE = "curRemoteFile";
		public static final String MODULE_NAME = "moduleName"; 
		public static final String REMARK = "remark";
		public static final String PATH_LIST = "pathList"; 
		
		public static final String SERVER_ADDRESS = "serverAddress"; 
		public static final String SERVER_PORT = "serverPort"; 
		public static final String USER_NAME = "userName"; 
		public static final String PASSWORD = "password"; 
		public static final String OUTPUT = "output"; 
		
		// 预留三个文件夹
		public static final String FIRST_DIR = "firstDir"; 
		public static final String SECOND_DIR = "secondDir"; 
		public static final String THIRD_DIR = "thirdDir"; 
		
		// 预留文件后缀名，文件路径前缀
		public static final String FILE_SUFFIX = "fileSuffix"; 
		public static final String HTTP_PREFIX = "httpPrefix"; 
		
		// 错误码
		public static final String ERROR_CODE = "errorCode"; 
		// 单次进度增量
		public static final String UPDATE_STEP = "updateStep"; 
		// 数据传输速率
		public static final String DATA_RATE = "dataRate"; 
		

		// 图片压缩配置：允许最大宽度，采样 最大高度，压缩采样 压缩质量
		public static final String COMPRESS_MAX_WIDTH = "compressMaxWidth";
		public static final String COMPRESS_MAX_HEIGHT = "compressMaxHeight";
		public static final String COMPRESS_QUALITY = "compressQuality";
		
		
		
		/**
		 * dataRate is a text column, so FTPManager stores the float rate as a string and parses it
		 * back on read.
		 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(" + _ID + " integer PRIMARY KEY autoincrement,"
				+ STATE + " integer," + PROGRESS + " integer,"
				+ CURLOCAL_FILE + " text,"
				+ CURREMOTE_FILE + " text,"
				+ MODULE_NAME + " text,"
				+ REMARK + " text," 
				+ PATH_LIST + " text,"
				+ SERVER_ADDRESS + " text,"
				+ SERVER_PORT + " integer,"
				+ USER_NAME + " text,"
				+ PASSWORD + " text,"
				+ OUTPUT + " text,"
				+ FIRST_DIR + " text,"
				+ SECOND_DIR + " text,"
				+ THIRD_DIR + " text,"
				+ FILE_SUFFIX + " text,"
				+ HTTP_PREFIX + " text,"
				+ ERROR_CODE + " integer,"
				+ UPDATE_STEP + " integer,"
				+ COMPRESS_MAX_WIDTH + " integer,"
				+ COMPRESS_MAX_HEIGHT + " integer,"
				+ DATA_RATE + " text,"
				+ COMPRESS_QUALITY + " integer"
				+ ")";

	}
	
	/**
	 * Columns for a search dictionary table under its own authority, reached through the single
	 * CONTENT_URI.
	 */
	public static final class SearchDictColumns implements BaseColumns {
		// fields
		public static final String AUTHORITY = "com.gardebex.uploadmanager.provider.searchdict" ;
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + "searchdicts");
		// key
		public static final String TABLE_NAME = "searchdict";
		public static final String SEARCH_COUNTER = "searchCounter";
		public static final String MODULE_NAME = "moduleName";
		public static final String SEARCH_CONTENT= "searchContent";
		public static final String GRADE_TYPE = "gradeType";
		


		/**
		 * Every column except _ID is nullable because no NOT NULL constraint is given.
		 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(" + _ID + " integer PRIMARY KEY autoincrement,"
				+ SEARCH_COUNTER + " integer," + MODULE_NAME + " text,"
				+ SEARCH_CONTENT + " text,"
				+ GRADE_TYPE + " text)";
	}
}
