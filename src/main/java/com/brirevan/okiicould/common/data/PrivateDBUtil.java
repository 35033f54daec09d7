/*
 * Stores and reads diary entries, feedback, action agreements, messages and notifications in a
 * SQLite database chosen by name, turning entity lists into rows and cursor rows back into entity
 * objects. Each operation calls openDatabase first and closeDB last, and the two share a reference
 * counter. The first open gets the database from PrivateDatabaseHelper, and only the matching last
 * close releases it, so overlapping calls reuse one handle. SetOpenDatabaseName must run before
 * the first operation, because the name is read only when the counter goes from zero to one. The
 * list queries return pages of twenty rows, ordered newest first by a time column.
 */
package com.brirevan.okiicould.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirevan.okiicould.common.entity.DiaryInfo;
import com.brirevan.okiicould.common.entity.MyFeedBackInfo;
import com.brirevan.okiicould.common.entity.QzyActionInfo;
import com.brirevan.okiicould.common.entity.QzyMessage;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PrivateDBUtil {

	/**
	 * Log tag used for the open, close and insert-success messages below.
	 */
	private static final String TAG = "AppDBUtil";
	
	private Context context;// 上下文
	/**
	 * Holds the name with ".db" appended. It stays null until SetOpenDatabaseName runs, and it is
	 * read only when the counter goes from 0 to 1, so a rename while calls are outstanding takes
	 * effect only after every open has been closed.
	 */
	private String DatabaseName;// 数据库名称
	
	/**
	 * Number of callers currently between openDatabase and closeDB; db is opened on the 0 to 1
	 * step and closed on the 1 to 0 step.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();// 原子的int变量，用于计数

	/**
	 * Shared handle used by every operation; it is valid only while the counter is above zero.
	 */
	private SQLiteDatabase db;// 需重复使用的对象

	public PrivateDBUtil(Context context) {// 构造方法
		this.context = context;
	}

	/**
	 * Appends the extension, e.g. "user42" becomes "user42.db"; call this before any operation so
	 * openDatabase has a name to pass to the helper.
	 */
	public void SetOpenDatabaseName(String databasename){
		this.DatabaseName = databasename+".db";
	}
	
	/**
	 * 打开数据库（可读）,并获得访问对象
	 */
	private synchronized void openDatabase() {
		// Only the call that moves the count from 0 to 1 fetches the helper and opens the
		// database; a call moving it from 1 to 2 reuses db as it is. Because the method is
		// synchronized, a second caller waits until db has been assigned instead of using it
		// early.
		if (mOpenCounter.incrementAndGet() == 1) {
			PrivateDatabaseHelper dbHelper = PrivateDatabaseHelper.getInstance(context,DatabaseName);
	        db = dbHelper.getReadableDatabase();
	        LogUtil.i(TAG, "Readable数据库打开完毕");
		}

	}

	/**
	 * 关闭数据库连接
	 */
	private synchronized void closeDB() {
		// The handle closes only when the last outstanding caller leaves: with two opens active,
		// the first closeDB drops the count to 1 and does nothing, and the second reaches 0 and
		// closes. Each closeDB must pair with one openDatabase for this to hold.
		if (mOpenCounter.decrementAndGet() == 0) {			
			if (db != null && db.isOpen()) {
				db.close();
				LogUtil.i(TAG, "数据库关闭完毕");
			}
		}
	}
	/**
	 * 删除所有的信息：健康日记表、意见反馈表和通知表
	 */
	private void DeleteAllInfo(){
		// Null where clauses remove every row of the diary, feedback and notification tables;
		// t_action and t_message are not touched here.
		openDatabase();

		db.delete("t_diaryinfo", null, null);
		db.delete("t_feedback", null, null);
		db.delete("t_notify", null, null);
		closeDB();
	}
	
	// 健康日记-------------------------------------------------------------
	
	/**
	 * 将健康日记信息插入到数据库表中
	 */
	public void InsertDiaryInfo(ArrayList<DiaryInfo> diaryinfolists) {
		openDatabase();
		// Inserts one row per element, each insert standing alone, with no transaction. An empty
		// list opens and closes the database without writing, and the list must not be null
		// because size() is called on it.
		for (int i = 0; i < diaryinfolists.size(); i++) {
			ContentValues values = new ContentValues();
			DiaryInfo diaryInfo = diaryinfolists.get(i);
			values.put(PrivateDBConstants.DiaryInfoColum.APPNAME, diaryInfo.appname);
			values.put(PrivateDBConstants.DiaryInfoColum.APKICON, diaryInfo.apkIcon);
			values.put(PrivateDBConstants.DiaryInfoColum.ENTERTIME, diaryInfo.entertime);
			values.put(PrivateDBConstants.DiaryInfoColum.EXITTIME, diaryInfo.exittime);
			values.put(PrivateDBConstants.DiaryInfoColum.EXTEND, diaryInfo.extend);
			values.put(PrivateDBConstants.DiaryInfoColum.MODULENAME, diaryInfo.modulename);
			values.put(PrivateDBConstants.DiaryInfoColum.PACKAGENAME, diaryInfo.packagename);
			values.put(PrivateDBConstants.DiaryInfoColum.USETIME, diaryInfo.usetime);
			// The entity's id is stored in the RESID column, and GetDiaryInfo reads it back from
			// there.
			values.put(PrivateDBConstants.DiaryInfoColum.RESID, diaryInfo.id);
			values.put(PrivateDBConstants.DiaryInfoColum.STUDYSYSTEM, diaryInfo.studysystem);
			db.insert("t_diaryinfo", null, values);
		}
		closeDB();
	}
	/**
	 *  更新（清零）动作状态更新
	 * @param babystatus 更新的要把newstate变为0的状态
	 */
	public void UpdateActionState(String babystatus){
		openDatabase();		
		ContentValues values = new ContentValues();
		// Every t_action row whose actionword equals babystatus gets newState "0"; when no row
		// matches, nothing changes.
		values.put("newState", "0");
		String whereClause = "actionword=?";
		String[] args = {babystatus};  
		db.update("t_action", values, whereClause, args);
		closeDB();
	}
	
	/**
	 * 插入约定
	 * @param list 动作列表
	 */
	public void insertQzyActionList(ArrayList<QzyActionInfo> list)
	{
		openDatabase();
		
		// A null list skips the inserts, but the database is still opened and closed, which keeps
		// the counter balanced.
		if (list != null) {
			for (QzyActionInfo qzyActionInfo : list) {
				ContentValues values = new ContentValues();
				values.put(PublicDBConstants.ActionColumn.ACTIONID, qzyActionInfo.actionID);
				values.put("actionpicurl", qzyActionInfo.actionPicUrl);
				values.put("actiontitle", qzyActionInfo.actionTitle);
				values.put("actionword", qzyActionInfo.actionWord);
				values.put("newState",	qzyActionInfo.newState);
				values.put(PublicDBConstants.ActionColumn.UDPKEY, qzyActionInfo.udpKey);
				values.put(PublicDBConstants.ActionColumn.USABLE, qzyActionInfo.usable);
				// insert returns -1 on failure, so only successful rows are logged; the caller
				// receives no result either way.
				if(db.insert("t_action", null, values) != -1)
				{
					LogUtil.i(TAG, "插入约定列表到数据库成功");
				}
			}
		}
		closeDB();

	}
	
	/** 删除约定表中所有数据
	 * @return 返回删除的条数
	 */
	public int deleteActionlist() {
		openDatabase();
		// Null where arguments delete all rows, and the returned value is how many were removed.
		int ret = db.delete("t_action", null,null);
		closeDB();
		return ret;
	}
	
	/**
	 * 从约定表查询数据
	 */
	public ArrayList<QzyActionInfo> getQzyActionInfos(){
		ArrayList<QzyActionInfo> qzyActionInfos = new ArrayList<QzyActionInfo>();
		openDatabase();
		// Reads the whole table with no limit or ordering, unlike the paged queries below.
		String sql = "select * from t_action";

		// 执行查询语句
		Cursor mCursor = db.rawQuery(sql, null);

		// 条件满足且数据集不为空，返回true
		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				QzyActionInfo qzyActionInfo = new QzyActionInfo();
				qzyActionInfo.actionID = mCursor.getInt(mCursor.getColumnIndex(PublicDBConstants.ActionColumn.ACTIONID));
				qzyActionInfo.actionPicUrl = mCursor.getString(mCursor.getColumnIndex("actionpicurl"));
				qzyActionInfo.actionTitle = mCursor.getString(mCursor.getColumnIndex("actiontitle"));
				qzyActionInfo.actionWord = mCursor.getString(mCursor.getColumnIndex("actionword"));
				qzyActionInfo.newState = mCursor.getString(mCursor.getColumnIndex("newState"));
				qzyActionInfo.udpKey = mCursor.getInt(mCursor.getColumnIndex(PublicDBConstants.ActionColumn.UDPKEY));
				qzyActionInfo.usable = mCursor.getString(mCursor.getColumnIndex(PublicDBConstants.ActionColumn.USABLE));
				
				qzyActionInfos.add(qzyActionInfo);
			} while (mCursor.moveToNext());
		}

		// The catch also absorbs the NullPointerException that a null cursor would raise here, so
		// closeDB still runs.
		try {
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		closeDB();
		return qzyActionInfos;
    }
	
	/**
	 * 从数据库查询健康日记，每次20条
	 */
	public ArrayList<DiaryInfo> GetDiaryInfo(String entertime) {
		ArrayList<DiaryInfo> diaryInfos = new ArrayList<DiaryInfo>();
		openDatabase();

		String sql = "";
		String[] selectionArgs = null;
		// An empty entertime returns the 20 newest entries by entertime. Otherwise only entries
		// strictly earlier than the given value are returned. Passing the entertime of the last
		// item on one page gives the next page, e.g. a page ending at value T is followed by a
		// call with T that returns up to 20 rows below T.
		if (TextUtil.isTextEmpty(entertime)) {
			sql = "select * from t_diaryinfo"
					+ " order by " + PrivateDBConstants.DiaryInfoColum.ENTERTIME + " desc limit "
					+ "0,20";
		} else {
			sql = "select * from t_diaryinfo"
					+ " where " + PrivateDBConstants.DiaryInfoColum.ENTERTIME + "<?"
					+ " order by " + PrivateDBConstants.DiaryInfoColum.ENTERTIME + " desc limit "
					+ "0,20";
			// The value is bound to the ? placeholder rather than concatenated into the SQL, so
			// SQLite handles its quoting.
			selectionArgs = new String[] { entertime };

		}

		// 执行查询语句
		Cursor mCursor = db.rawQuery(sql, selectionArgs);

		// 条件满足且数据集不为空，返回true
		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				DiaryInfo diaryInfo = new DiaryInfo();
				diaryInfo.apkIcon = mCursor.getString(mCursor
						.getColumnIndex(PrivateDBConstants.DiaryInfoColum.APKICON));
				diaryInfo.appname = mCursor.getString(mCursor
						.getColumnIndex(PrivateDBConstants.DiaryInfoColum.APPNAME));
				diaryInfo.entertime = mCursor.getString(mCursor
						.getColumnIndex(PrivateDBConstants.DiaryInfoColum.ENTERTIME));
				diaryInfo.exittime = mCursor.getString(mCursor
						.getColumnIndex(PrivateDBConstants.DiaryInfoColum.EXITTIME));
				diaryInfo.extend = mCursor.getString(mCursor
						.getColumnIndex(PrivateDBConstants.DiaryInfoColum.EXTEND));
				diaryInfo.modulename = mCursor.getString(mCursor
						.getColumnIndex(PrivateDBConstants.DiaryInfoColum.MODULENAME));
				diaryInfo.id = mCursor.getString(mCursor
						.getColumnIndex(PrivateDBConstants.DiaryInfoColum.RESID));
				diaryInfo.packagename = mCursor.getString(mCursor
						.getColumnIndex(PrivateDBConstants.DiaryInfoColum.PACKAGENAME));
				diaryInfo.studysystem = mCursor.getString(mCursor
						.getColumnIndex(PrivateDBConstants.DiaryInfoColum.STUDYSYSTEM));
				// usetime is the only diary column read as an int; the rest come back as strings.
				diaryInfo.usetime = mCursor.getInt(mCursor
						.getColumnIndex(PrivateDBConstants.DiaryInfoColum.USETIME));
				diaryInfos.add(diaryInfo);
			} while (mCursor.moveToNext());
		}

		try {
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDB();
		return diaryInfos;

	}
	
	/**
	 * 删除健康日记下的所有数据
	 * 
	 * @return 返回删除的条数
	 */
	public int deleteDiaryTableAll() {
		openDatabase();
		int ret = db.delete("t_diaryinfo", null,
				null);
		closeDB();
		return ret;
	}

	// 康复服务------反馈----------------------------------------------------------------------
	/**
	 * 删除意见反馈下的所有数据
	 * 
	 * @return 返回删除的条数
	 */
	public int deleteMyFeedbackTableAll() {
		openDatabase();
		int ret = db.delete("t_feedback", null, null);
		closeDB();
		return ret;
	}

	/**
	 * 更新意见反馈下的相关回复数量
	 * 
	 * @param IsAddReplyCount
	 *            true 当前回复数+1 false 当前回复数=0
	 */
	public void updateFeedbackReplyCount(String resid, boolean IsAddReplyCount) {
		openDatabase();
		// Starts at 0, so a sugID with no stored row is treated as having no replies.
		int replycount = 0;

		// 执行查询语句
		String sql = "select * from t_feedback where sugID=?";
		// String.valueOf turns a null resid into the text "null" for the query, while the update
		// below passes resid as it is.
		Cursor mCursor = db.rawQuery(sql, new String[] { String.valueOf(resid) });
		// 条件满足且数据集不为空，返回true
		if (mCursor != null && mCursor.moveToFirst()) {
			// Only the first matching row's count is used, even if several rows share the sugID.
			replycount = mCursor.getInt(mCursor
					.getColumnIndex("replycount"));
		}

		try {
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With a stored count of 3, true writes 4 and false writes 0. For a missing row, true
		// computes 1, but the update then matches no row.
		if (IsAddReplyCount) {
			replycount++;
		} else {
			replycount = 0;
		}
		ContentValues values = new ContentValues();
		values.put("replycount", replycount);
		String whereClause = "sugID=?";//用哪个字段来设定条件
		String[] args = {resid};//设置条件值，即sugid=？中的？
		db.update("t_feedback", values, whereClause, args);
		closeDB();
	}

	/**
	 *  分页查询意见反馈，每次20条
	 * @param sugposttime 
	 */
	public ArrayList<MyFeedBackInfo> getMyFeedBackInfo(String sugposttime) {
		ArrayList<MyFeedBackInfo> myFeedBackInfos = new ArrayList<MyFeedBackInfo>();
		openDatabase();

		String sql = "";
		String[] selectionArgs = null;
		// Same paging as GetDiaryInfo, keyed on sugPostTime: empty means the newest 20, otherwise
		// the 20 newest strictly before the given time.
		if (TextUtil.isTextEmpty(sugposttime)) {
			sql = "select * from t_feedback"
					+ " order by sugPostTime desc limit "
					+ "0,20";
		} else {
			sql = "select * from t_feedback"
					+ " where sugPostTime<?"
					+ " order by sugPostTime desc limit "
					+ "0,20";
			selectionArgs = new String[] { sugposttime };

		}

		// 执行查询语句
		Cursor mCursor = db.rawQuery(sql, selectionArgs);

		// 条件满足且数据集不为空，返回true
		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				MyFeedBackInfo myFeedBackInfo = new MyFeedBackInfo();
				myFeedBackInfo.accountID =mCursor.getString(mCursor
						.getColumnIndex("accountID"));
				myFeedBackInfo.appPakage =mCursor.getString(mCursor
						.getColumnIndex("appPakage"));
				myFeedBackInfo.attachUrl = mCursor.getString(mCursor
						.getColumnIndex("attachUrl"));
				myFeedBackInfo.clientType = mCursor.getString(mCursor
						.getColumnIndex("clientType"));
				myFeedBackInfo.otherRelationWay = mCursor.getString(mCursor
						.getColumnIndex("otherRelationWay"));
				myFeedBackInfo.sugContent= mCursor.getString(mCursor
						.getColumnIndex("sugContent"));
				myFeedBackInfo.sugID = mCursor.getString(mCursor
						.getColumnIndex("sugID"));
				myFeedBackInfo.sugPostTime = mCursor.getString(mCursor
						.getColumnIndex("sugPostTime"));
				myFeedBackInfo.sugState= mCursor.getString(mCursor
						.getColumnIndex("sugState"));
				// replycount is read as an int; it matches the clamped value written by
				// InsertMyfeedbackInfo.
				myFeedBackInfo.replycount= mCursor.getInt(mCursor
						.getColumnIndex("replycount"));
						
				myFeedBackInfos.add(myFeedBackInfo);
			} while (mCursor.moveToNext());
		}

		try {
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDB();
		return myFeedBackInfos;

	}
	/**
	 * 将列表信息插入到反馈信息数据库表中
	 * @param myfeedbacklist
	 */
	public void InsertMyfeedbackInfo(ArrayList<MyFeedBackInfo> myfeedbacklist){
		openDatabase();
		for(int i=0;i<myfeedbacklist.size();i++){
			ContentValues values = new ContentValues();
			MyFeedBackInfo myfeedbackinfo = myfeedbacklist.get(i);
			values.put("accountID", myfeedbackinfo.accountID);
			values.put("appPakage", myfeedbackinfo.appPakage);
			values.put("attachUrl", myfeedbackinfo.attachUrl);
			values.put("clientType", myfeedbackinfo.clientType);
			values.put("otherRelationWay", myfeedbackinfo.otherRelationWay);
			values.put("sugContent", myfeedbackinfo.sugContent);
			values.put("sugID", myfeedbackinfo.sugID);
			values.put("sugPostTime", myfeedbackinfo.sugPostTime);
			values.put("sugState", myfeedbackinfo.sugState);
			// Negative counts are stored as 0, and the assignment also changes the caller's object
			// inside the list.
			if(myfeedbackinfo.replycount<0){
				myfeedbackinfo.replycount=0;
			}
			values.put("replycount", myfeedbackinfo.replycount);
				
			db.insert("t_feedback", null, values);		
		}
		closeDB();
	}

	// 留言消息数据库操作----------------------------------------------------------------------------	
	/** 插入收到的推送的信息
	 * @param list
	 */
	private void insertQzyMessage(ArrayList<QzyMessage> list) {
		openDatabase();

		for (QzyMessage pushTaskInfo : list) {
			ContentValues values = new ContentValues();
			// The message id is stored as resid, the key that deletemsglist, deletemsgResid and
			// updateMsgNewState match on.
			values.put("resid",pushTaskInfo.getId());
			values.put("accountId",pushTaskInfo.getAccountId());
			values.put("title",pushTaskInfo.getTitle());
			values.put("content",pushTaskInfo.getContent());
			values.put("datetime",pushTaskInfo.getDatetime());
			// Every inserted message starts with state 0, whatever the entity holds;
			// updateMsgNewState changes it later, matched by resid.
			values.put("state",0);
			if(db.insert("t_message", null, values) != -1)
			{
				LogUtil.i(TAG, "插入推送消息到数据库成功");
			}
		}
		closeDB();
	}

	/**
	 * 
	 * @param time
	 *            为空则从头开始查20条，否则查询datetime早于time的20条
	 */
	private ArrayList<QzyMessage> getlocalmessageInfo(String time) {
		openDatabase();
		ArrayList<QzyMessage> messageinfos = new ArrayList<QzyMessage>();

		String sql = "";
		String[] selectionArgs = null;
		// Paging by datetime: an empty time gives the newest 20, otherwise the 20 newest strictly
		// before time.
		if (TextUtil.isTextEmpty(time)) {
			sql = "select * from t_message"
					+ " order by datetime desc limit "
					+ "0,20";
		} else {
			sql = "select * from t_message"
					+ " where datetime<?"
					+ " order by datetime desc limit "
					+ "0,20";
			selectionArgs = new String[] { time };

		}

		// 执行查询语句
		Cursor mCursor = db.rawQuery(sql, selectionArgs);

		// 条件满足且数据集不为空，返回true
		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				QzyMessage messageInfo = new QzyMessage();
				// accountId is read as a long, while the other message columns are strings except
				// state.
				messageInfo.accountId = mCursor.getLong(mCursor
						.getColumnIndex("accountId"));
				messageInfo.id = mCursor.getString(mCursor
						.getColumnIndex("resid"));
				messageInfo.title = mCursor.getString(mCursor
						.getColumnIndex("title"));
				messageInfo.content = mCursor.getString(mCursor
						.getColumnIndex("content"));
				messageInfo.datetime = mCursor.getString(mCursor
						.getColumnIndex("datetime"));
				messageInfo.state = mCursor.getInt(mCursor
						.getColumnIndex("state"));
				messageinfos.add(messageInfo);
			} while (mCursor.moveToNext());
		}

		try {
			mCursor.close();
		} catch (Exception e) {
		}
		closeDB();
		return messageinfos;

	}

	/**
	 * 删除消息表中的所有数据
	 * 
	 * @return 返回删除的条数
	 */
	private int deleteMsgAll() {
		openDatabase();
		int ret = db.delete("t_message", null, null);
		closeDB();
		return ret;
	}

	private void deletemsglist(ArrayList<String> IdList) {
		openDatabase();
		// Issues one delete per id with no transaction; an id with no matching row deletes
		// nothing, and the list must not be null.
		for (int i = 0; i < IdList.size(); i++) {
			String[] arg = { IdList.get(i) };
			String whereClause = "resid=?";
			db.delete("t_message", whereClause, arg);
		}
		closeDB();
	}

	/**
	 * 根据msg的resid删除tmessage数据库中的信息
	 * 
	 * @param resid
	 * @return 返回删除的条数
	 */
	private int deletemsgResid(String resid) {
		openDatabase();
		String[] arg = { resid };
		String whereClause = "resid=?";
		int ret = db.delete("t_message", whereClause,
				arg);
		closeDB();
		return ret;
	}

	/**
	 * 更新state
	 * 
	 * @param resid
	 * @param state
	 * @return 返回更新的条数，0则表示匹配不到resid对应的数据
	 */
	private int updateMsgNewState(String resid, int state) {
		openDatabase();
		ContentValues values = new ContentValues();
		values.put("state", state);
		String whereClause = "resid=?";// 用哪个字段来设定条件
		String[] args = { resid };// 设置条件值，即resid=？中的？
		// Returns the number of rows updated, which is 0 when no message has this resid.
		int ret = db.update("t_message", values,
				whereClause, args);
		closeDB();
		return ret;
	}

	// 通知表操作----------------------------------------------------------------------
	/**
	 * 将通知信息以及通知id 插入到数据库中
	 * 
	 * @param type
	 * @param resid
	 * @param notificationId
	 */
	public void insertNotify(String type, String resid, int notificationId) {
		/**
		 * 先检测数据库中type不为1的通知条数，如果达到100条则删除查询到的第一条
		 */
		openDatabase();
		// Counts only notifications whose type is not '1', so type '1' rows never count toward the
		// cap.
		String sql = "select count(*) from t_notify where "
				+ PrivateDBConstants.NotifyColumn.TYPE
				+ "!='1'";
		int count = 0;
		// 执行查询语句
		Cursor mCursor = db.rawQuery(sql, null);
		// 条件满足且数据集不为空，返回true
		if (mCursor != null && mCursor.moveToFirst()) {
			count = mCursor.getInt(0);
		}
		try {
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 说明数据库已经达到100条信息了需要删除一条信息
		if (count >= Integer.valueOf("100")) {
			String sql1 = "select * from t_notify where "
					+ PrivateDBConstants.NotifyColumn.TYPE
					+ "!='1'";
			// With no order by clause, the row picked is whichever one SQLite returns first.
			Cursor mCursor1 = db.rawQuery(sql1, null);
			String resid1 = "";
			// 条件满足且数据集不为空，返回true
			if (mCursor1 != null && mCursor1.moveToFirst()) {
				resid1 = mCursor1.getString(mCursor1
						.getColumnIndex(PrivateDBConstants.NotifyColumn.RESID));
			}
			try {
				mCursor1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The delete matches on resid alone, so every t_notify row sharing that resid goes,
			// whatever its type.
			String[] arg = { resid1 };
			String whereClause = PrivateDBConstants.NotifyColumn.RESID + "=?";
			db.delete("t_notify", whereClause, arg);
		}
		ContentValues values = new ContentValues();
		values.put(PrivateDBConstants.NotifyColumn.NOTIFICATIONID,
				notificationId);
		values.put(PrivateDBConstants.NotifyColumn.RESID, resid);
		values.put(PrivateDBConstants.NotifyColumn.TYPE, type);
		// insert returns -1 on failure; only success is logged, and nothing is reported back to
		// the caller.
		if (db.insert("t_notify", null, values) != -1) {
			LogUtil.i(TAG, "插入通知信息到数据库成功");
		}

		closeDB();
	}

	/**
	 * type为"1"时统计type=1的通知，否则统计其余的通知
	 * 
	 * @param type
	 * @return 返回通知条数
	 */
	public int GetNotifyCount(String type) {
		openDatabase();
		String sql = "";
		// type must not be null because equals is called on it. Any value other than "1" selects
		// the count of all other types.
		if (type.equals("1")) {
			sql = "select count(*) from t_notify where "
					+ PrivateDBConstants.NotifyColumn.TYPE
					+ "='1'";
		} else {
			sql = "select count(*) from t_notify where "
					+ PrivateDBConstants.NotifyColumn.TYPE
					+ "!='1'";
		}

		int count = 0;
		// 执行查询语句
		Cursor mCursor = db.rawQuery(sql, null);

		// 条件满足且数据集不为空，返回true
		if (mCursor != null && mCursor.moveToFirst()) {
			count = mCursor.getInt(0);
		}

		try {
			mCursor.close();
		} catch (Exception e) {
		}

		closeDB();
		return count;

	}

	public int GettotalNotifyCount() {
		openDatabase();
		// Counts every notification regardless of type, i.e. the sum of both GetNotifyCount
		// branches.
		String sql = "select count(*) from t_notify";

		int count = 0;
		// 执行查询语句
		Cursor mCursor = db.rawQuery(sql, null);

		// 条件满足且数据集不为空，返回true
		if (mCursor != null && mCursor.moveToFirst()) {
			count = mCursor.getInt(0);
		}

		try {
			mCursor.close();
		} catch (Exception e) {
		}

		closeDB();
		return count;

	}

	/**
	 * 获得 resid 列表
	 */
	public ArrayList<String> getNotifyInfoResIds(String type) {
		openDatabase();
		ArrayList<String> resids = new ArrayList<String>();

		String sql = "";
		// Same split as GetNotifyCount: "1" selects type '1' rows, and anything else selects the
		// remaining rows; type must not be null.
		if (type.equals("1")) {
			sql = "select * from t_notify"
					+ " where " + PrivateDBConstants.NotifyColumn.TYPE
					+ "='1'";
		} else {
			sql = "select * from t_notify"
					+ " where " + PrivateDBConstants.NotifyColumn.TYPE
					+ "!='1'";
		}

		// 执行查询语句
		Cursor mCursor = db.rawQuery(sql, null);

		// 条件满足且数据集不为空，返回true
		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				// One entry is added per row, so a resid stored on several rows appears several
				// times in the list.
				String resid = mCursor
						.getString(mCursor
								.getColumnIndex(PrivateDBConstants.NotifyColumn.RESID));
				resids.add(resid);
			} while (mCursor.moveToNext());
		}

		try {
			mCursor.close();
		} catch (Exception e) {
		}
		closeDB();
		return resids;

	}

	public ArrayList<Integer> getNotifactionIds(String resid) {
		openDatabase();

		ArrayList<Integer> notifactionids = new ArrayList<Integer>();

		// A resid can map to several notification ids, and all of them are returned in cursor
		// order.
		String sql = "select * from t_notify"
				+ " where " + PrivateDBConstants.NotifyColumn.RESID + "=?";
		// 执行查询语句
		Cursor mCursor = db.rawQuery(sql, new String[] { String.valueOf(resid) });

		// 条件满足且数据集不为空，返回true
		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				int notifactionid = mCursor
						.getInt(mCursor
								.getColumnIndex(PrivateDBConstants.NotifyColumn.NOTIFICATIONID));
				notifactionids.add(notifactionid);
			} while (mCursor.moveToNext());
		}

		try {
			mCursor.close();
		} catch (Exception e) {
		}
		closeDB();
		return notifactionids;
	}

	/**
	 * 
	 * @param resid
	 * @return 返回删除的条数
	 */
	public int DeleteMsgNotify(String resid) {
		openDatabase();
		String[] arg = { resid };
		// Removes every notification row sharing this resid and returns how many were deleted.
		String whereClause = PrivateDBConstants.NotifyColumn.RESID + "=?";
		int ret = db.delete("t_notify", whereClause,
				arg);

		closeDB();
		return ret;
	}

	/**
	 * 按resid列表逐条删除通知
	 * 
	 * @param resids
	 */
	public void DeleteMsgNotifys(ArrayList<String> resids) {
		openDatabase();
		// One delete per resid in list order; resids with no rows are simply skipped by SQLite.
		for (int i = 0; i < resids.size(); i++) {
			String[] arg = { resids.get(i) };
			String whereClause = PrivateDBConstants.NotifyColumn.RESID + "=?";
			db.delete("t_notify", whereClause, arg);
		}
		closeDB();
	}

	/**
	 * 删除resid不为"1"的所有通知信息
	 */
	public void DeleteAllMsgNotifys() {
		openDatabase();
		String[] arg = { "1" };
		// The condition is on RESID, not TYPE, so each row whose resid differs from "1" is removed
		// whatever its type. Under SQL comparison rules, rows with a NULL resid do not satisfy !=
		// and are kept.
		String whereClause = PrivateDBConstants.NotifyColumn.RESID + "!=?";
		db.delete("t_notify", whereClause, arg);

		closeDB();
	}

}
