/*
 * Exposes the ftptask table through a ContentProvider. A static UriMatcher sends the ftptasks path
 * to the whole table and ftptasks/<number> to a single row. A projection map limits the columns a
 * query may request. Each operation gets the database from the DBliteHelper built in onCreate, and
 * single-row URIs add an _id condition that is combined with any caller selection.
 */
package com.gardebex.uploadservice.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.gardebex.qzclouduploadmanager.Provider;

import java.util.HashMap;

public class FTPTaskProvider extends ContentProvider {

	private static final int ITEM = 1;
	private static final int ITEM_ID = 2;
	/**
	 * Any URI not registered below yields NO_MATCH, which every method turns into
	 * IllegalArgumentException.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	/**
	 * Maps each public column name to itself. SQLiteQueryBuilder rejects a requested column that
	 * is missing here, so a new ftptask column needs an entry too.
	 */
	private static HashMap<String, String> sProjectionMap;

	static {
		sUriMatcher.addURI("com.gardebex.uploadmanager.provider.ftptask", "ftptasks",
				ITEM);
		// # matches only digits, so segment 1 of an ITEM_ID URI is numeric; for example,
		// ftptasks/7 gives segments [ftptasks, 7] and the id "7".
		sUriMatcher.addURI("com.gardebex.uploadmanager.provider.ftptask", "ftptasks/#",
				ITEM_ID);

		sProjectionMap = new HashMap<String, String>();
		sProjectionMap.put("_id",
				"_id");
		sProjectionMap.put("state",
				"state");
		sProjectionMap.put("progress",
				"progress");
		sProjectionMap.put("curLocalFile",
				"curLocalFile");
		sProjectionMap.put("curRemoteFile",
				"curRemoteFile");
		sProjectionMap.put("moduleName",
				"moduleName");
		sProjectionMap.put("remark",
				"remark");

		sProjectionMap.put("pathList",
				"pathList");
		sProjectionMap.put("serverAddress",
				"serverAddress");
		sProjectionMap.put("serverPort",
				"serverPort");
		sProjectionMap.put("userName",
				"userName");
		sProjectionMap.put("password",
				"password");
		sProjectionMap.put("output",
				"output");

		sProjectionMap.put("firstDir",
				"firstDir");
		sProjectionMap.put("secondDir",
				"secondDir");
		sProjectionMap.put("thirdDir",
				"thirdDir");
		sProjectionMap.put("fileSuffix",
				"fileSuffix");
		sProjectionMap.put("httpPrefix",
				"httpPrefix");
		sProjectionMap.put("errorCode",
				"errorCode");
		sProjectionMap.put("updateStep",
				"updateStep");
		sProjectionMap.put("compressMaxHeight",
				"compressMaxHeight");
		sProjectionMap.put("compressMaxWidth",
				"compressMaxWidth");
		sProjectionMap.put("compressQuality",
				"compressQuality");
		sProjectionMap.put("dataRate",
				"dataRate");
	}

	private DBliteHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened lazily on the first
		// getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DBliteHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("ftptask");

		switch (sUriMatcher.match(uri)) {
		case ITEM:
			qb.setProjectionMap(sProjectionMap);
			break;

		case ITEM_ID:
			qb.setProjectionMap(sProjectionMap);
			// The builder ANDs this condition with the caller's selection, so a selection can
			// narrow a single-row query but cannot widen it.
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy = sortOrder;

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// No GROUP BY or HAVING is applied; a null sortOrder leaves row order to SQLite.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// Observers of this cursor are told about changes when something calls notifyChange on
		// this URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	 @Override
	    public String getType(Uri uri) {
	        // Returns the directory MIME type for the table URI and the item type for a single
	        // row.
	        switch (sUriMatcher.match(uri)) {

	        case ITEM:
	            return "vnd.android.cursor.dir/vnd.gardebex.uploadmanager.provider";

	        case ITEM_ID:
	            return "vnd.android.cursor.item/vnd.gardebex.uploadmanager.provider";

	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
	        }
	    }

	 @Override
	    public Uri insert(Uri uri, ContentValues initialValues) {
	        // Validate the requested uri
	        if (sUriMatcher.match(uri) != ITEM) {
	            throw new IllegalArgumentException("Unknown URI " + uri);
	        }

	        ContentValues values;
	        if (initialValues != null) {
	            // The copy constructor gives the provider its own values object, and a null
	            // argument becomes an empty set.
	            values = new ContentValues(initialValues);
	        } else {
	            values = new ContentValues();
	        }

	        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

	        // With empty values and a null nullColumnHack, SQLite cannot build the insert, so it
	        // returns -1 and control reaches the SQLException below.
	        long rowId = db.insert("ftptask", null, values);
	        if (rowId > 0) {
	            // The new row id is appended to a table URI constant, not to the incoming uri.
	            Uri noteUri = ContentUris.withAppendedId(Provider.FTPTaskColumns.CONTENT_URI_TABLE, rowId);
	            return noteUri;
	        }

	        throw new SQLException("Failed to insert row into " + uri);
	    }

	 @Override
	    public int delete(Uri uri, String where, String[] whereArgs) {
		 SQLiteDatabase db = mOpenHelper.getWritableDatabase();
	        int count;
	        switch (sUriMatcher.match(uri)) {
	        case ITEM:
	            // A null where deletes every row, and the count reports how many rows were
	            // removed.
	            count = db.delete("ftptask", where, whereArgs);
	            break;

	        case ITEM_ID:

	            String noteId = uri.getPathSegments().get(1);
	            // For example, ftptasks/7 with where "state=3" becomes "_id=7 AND (state=3)"; the
	            // parentheses keep an OR in the caller's clause from escaping the id filter.
	            count = db.delete("ftptask", "_id=" + noteId
	                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
	            break;

	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
	        }

	        return count;
	    }

	 @Override
	    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		 SQLiteDatabase db = mOpenHelper.getWritableDatabase();
	        int count;
	        switch (sUriMatcher.match(uri)) {
	        case ITEM:
	            // A null where updates every row in the table.
	            count = db.update("ftptask", values, where, whereArgs);
	            break;

	        case ITEM_ID:

	            String noteId = uri.getPathSegments().get(1);
	            // Builds the same _id-plus-parenthesised-where clause as delete, so a single-row
	            // update touches at most that one row.
	            count = db.update("ftptask", values, "_id=" + noteId
	                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
	            break;

	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
	        }

	        return count;
	    }
}
