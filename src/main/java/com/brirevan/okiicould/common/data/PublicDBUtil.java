/*
 * Reads and writes account, team and client-entrance rows in the database supplied by
 * PublicDatabaseHelper. Every public method brackets its work between openDatabase and closeDB,
 * which keep a per-instance reference count. The shared handle opens for the first concurrent user
 * and closes only after the last one finishes. Account rows are keyed by useraccount, and the
 * update methods without an account argument target the account currently held in DatacacheCenter.
 * Team and entrance tables hold whole lists: the delete methods clear every row and the insert
 * methods only append.
 */
package com.brirevan.okiicould.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirevan.okiicould.common.data.PublicDBConstants.AccountInfoColumn;
import com.brirevan.okiicould.common.data.PublicDBConstants.ClientEntranceColumn;
import com.brirevan.okiicould.common.data.PublicDBConstants.TableName;
import com.brirevan.okiicould.common.data.PublicDBConstants.TeamColumn;
import com.brirevan.okiicould.common.entity.AccountAndBabyInfo;
import com.brirevan.okiicould.common.entity.AccountAndChild;
import com.brirevan.okiicould.common.entity.AccountInfo;
import com.brirevan.okiicould.common.entity.BabyInfo;
import com.brirevan.okiicould.common.entity.ClientEntranceUrlInfo;
import com.brirevan.okiicould.common.entity.QzyTeam;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.MD5Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public class PublicDBUtil {

	/**
	 * Set only when the open count goes from 0 to 1, and closed when it returns to 0. It must only
	 * be used between an openDatabase and its matching closeDB.
	 */
	private SQLiteDatabase db;
	//多线程使用数据库时，防止数据库崩溃的计数变量
	private AtomicInteger mOpenCounter = new AtomicInteger();
	
	private static final String TAG = "AccountDBUtil";

    /**
     * Kept so the helper singleton can be fetched each time the count goes from 0 to 1.
     */
    private Context context;
	/**
     * 构造方法
     * 
     * @param context
     *            上下文环境对象
     */
    public PublicDBUtil(Context context) {
        super();
        this.context = context;
    }
	
    /**
     * Synchronized together with closeDB, so a count change and the open or close it triggers
     * happen as one step. Example: A opens (count 1, handle opened), B opens (count 2, handle
     * reused), A closes (count 1, stays open), B closes (count 0, handle closed).
     */
    private synchronized void openDatabase(){
    	if(mOpenCounter.incrementAndGet() == 1){
    		PublicDatabaseHelper dbHelper = PublicDatabaseHelper.getInstance(context);
    		db = dbHelper.getReadableDatabase();
    		LogUtil.i(TAG, "Readable数据库打开完毕");
    	}
    }
    
    /**
     * Every call must follow an openDatabase. An extra close leaves the count at -1, and the next
     * open then reaches 0 instead of 1 and opens nothing.
     */
    private synchronized void closeDB(){
    	if(mOpenCounter.decrementAndGet() == 0){
    		if(db != null && db.isOpen()){
    			db.close();
    			LogUtil.i(TAG, "数据库关闭完毕");
    		}
    	}
    }
	/**
     * 从帐号表中查询所有的数据,然后放入列表中
     * 
     * @return 帐号列表
     * */
    public ArrayList<AccountAndChild> getAccountList() {
    	// Returns an empty list when the table has no rows. Only useraccount, password, nickname
    	// and facePath are read; the other columns are not copied into the entity.
    	ArrayList<AccountAndChild> accountlist = new ArrayList<AccountAndChild>();
    	openDatabase();
    	AccountAndChild accountAndChild;
    	String sql = "select * from " + TableName.ACCOUNT_TABLE_NAME;
    	Cursor mCursor = db.rawQuery(sql, null);
    	if (mCursor != null && mCursor.moveToFirst()) {
    		do{
    			accountAndChild = new AccountAndChild();
    			accountAndChild.useraccount = mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.USERACCOUNT));
    			String password = mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.PASSWORD));
    			// Applies the same convertMD5 call that InsertaccountInfo and
    			// UpdateAccountPassword apply before writing. The caller gets that call's result
    			// on the stored text.
    			accountAndChild.password = MD5Utils.convertMD5(password);
    			accountAndChild.nickname = mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.NICKNAME));
    			accountAndChild.facePath = mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.FACEPATH));
    			accountlist.add(accountAndChild);
    		}while(mCursor.moveToNext());
    	}
    	// The cursor is closed before closeDB, so no cursor outlives the handle it reads from.
    	try {
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDB();
    	return accountlist;

    }
    
    /**
     * 查询帐号表中的记录个数
     * 
     * @return 帐号个数
     * */
    public int getAccountCount() {
		// count(*) always yields one row, 0 for an empty table. The initial 0 covers only a
		// missing or empty cursor.
		int count = 0;
    	openDatabase();
    	String sql = "select count(*) from " + TableName.ACCOUNT_TABLE_NAME;
		Cursor mCursor = db.rawQuery(sql, null);
		if(mCursor!= null && mCursor.moveToFirst()){
			count=mCursor.getInt(0);
		}
		try {
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDB();
		return count;
    }
    
  /**
   * 删除某个帐号数据
   * 
   * @param useraccount
   *            需要删除的帐号
   * */
    public void deleteaccount(String useraccount) {
    	openDatabase();
    	// Bound as a parameter, so the account string is matched literally. Zero matching rows
    	// deletes nothing and raises no error.
    	String[] arg = { useraccount };
    	String whereClause = AccountInfoColumn.USERACCOUNT+ "=?";
        db.delete(TableName.ACCOUNT_TABLE_NAME, whereClause,arg);
        closeDB();
    }
    
    /**
     * 更新某个帐号的密码数据
     * 
     * @param password
     *            帐号的密码
     * @param useraccount
     *            帐号
     * */
    public void UpdateAccountPassword(String useraccount, String password) {
    	openDatabase();
    	ContentValues values = new ContentValues();
    	// Written in the same converted form as InsertaccountInfo uses, so getAccountList and
    	// getAccountInfo read both the same way.
    	values.put(AccountInfoColumn.PASSWORD, MD5Utils.convertMD5(password));
    	String[] arg = {useraccount} ;
    	String whereClause = AccountInfoColumn.USERACCOUNT + "=?";
    	db.update(TableName.ACCOUNT_TABLE_NAME, values, whereClause, arg);
    	closeDB();
    }

    /**
     * 在帐号信息表中插入一个新的帐号
     * 
     * @param accountAndBabyInfo 帐号信息实体
     * */
    public void InsertaccountInfo(AccountAndBabyInfo accountAndBabyInfo) {
    	openDatabase();
    	AccountInfo accountInfo= accountAndBabyInfo.accountinfo;
    	// Only the first baby info is stored, because an account row has one set of child columns.
    	// The list must hold at least one entry.
    	BabyInfo babyinfo = accountAndBabyInfo.babyinfos.get(0);
    	ContentValues values = new ContentValues();
		values.put(AccountInfoColumn.ACCOUNTID, accountInfo.accountId);
		values.put(AccountInfoColumn.USERACCOUNT, accountInfo.useraccount);
		String password = MD5Utils.convertMD5(accountInfo.password);
		values.put(AccountInfoColumn.PASSWORD, password);
		values.put(AccountInfoColumn.CHILDID, babyinfo.childId);
		values.put(AccountInfoColumn.FACEPATH, babyinfo.facePath);
		values.put(AccountInfoColumn.NICKNAME, babyinfo.nickname);
		values.put(AccountInfoColumn.SEX, babyinfo.sex);
		values.put(AccountInfoColumn.BIRTHDAY, babyinfo.birthday);
		values.put(AccountInfoColumn.GRADETYPEID, babyinfo.gradeTypeId);
		values.put(AccountInfoColumn.TCB, babyinfo.tcb);
		// Because useraccount is unique, inserting an existing account makes insert return -1
		// instead of adding a row. The result is not checked here.
		db.insert(TableName.ACCOUNT_TABLE_NAME, null, values);
        closeDB();
    }
    
    /**
     * 判断该帐号是否已经存在
     * 
     * @param useraccount  帐号
     * @return 如果返回为true,则已经存在这个帐号 
     * 			  返回为false,则不存在这个帐号
     * */
    public boolean UseraccountIsExist(String useraccount){
    	openDatabase();
    	boolean IsExist;
    	String sql = "select * from " + TableName.ACCOUNT_TABLE_NAME + " where " + AccountInfoColumn.USERACCOUNT + "=?";
		// String.valueOf turns a null argument into the text "null", so a null account is searched
		// as that literal string.
		Cursor mCursor = db.rawQuery(sql, new String[] { String.valueOf(useraccount) });
		
		if (mCursor != null && mCursor.moveToFirst()) {
			IsExist = true;

		} else {
			IsExist = false;
		}
		try {
			mCursor.close();
			closeDB();
		} catch (Exception e) {
			
		}
		
		return IsExist;
    }
    
    /**
	 * 更新账号表中小孩的信息
	 * 
	 * @param babyinfos
	 *            账号下关联的小孩信息
	 */
	public void updateBabyInfo(ArrayList<BabyInfo> babyinfos) {
		openDatabase();
		ContentValues values = new ContentValues();
		// Like InsertaccountInfo, this takes only the first entry. It updates the row of
		// DatacacheCenter's current useraccount, and changes nothing if no row matches.
		BabyInfo babyInfo = babyinfos.get(0);
		values.put(AccountInfoColumn.CHILDID, babyInfo.childId);
		values.put(AccountInfoColumn.NICKNAME, babyInfo.nickname);
		values.put(AccountInfoColumn.SEX, babyInfo.sex);
		values.put(AccountInfoColumn.BIRTHDAY, babyInfo.birthday);
		values.put(AccountInfoColumn.GRADETYPEID, babyInfo.gradeTypeId);
		values.put(AccountInfoColumn.TCB, babyInfo.tcb);
		values.put(AccountInfoColumn.FACEPATH, babyInfo.facePath);
		String[] arg = { DatacacheCenter.getInstance().useraccount };
		String whereClause = AccountInfoColumn.USERACCOUNT + "=?";
		db.update(TableName.ACCOUNT_TABLE_NAME, values, whereClause, arg);
		closeDB();
	}
	
	/**
	 * 更新小孩的SEX信息
	 * 
	 * @param sex
	 *            小孩SEX信息
	 */
	public void updatesex(int sex) {
		openDatabase();
		ContentValues values = new ContentValues();
		// The int is written into a TEXT column; getAccountInfo reads it back with getInt.
		values.put(AccountInfoColumn.SEX, sex);
		String[] arg = { DatacacheCenter.getInstance().useraccount };
		String whereClause = AccountInfoColumn.USERACCOUNT + "=?";
		db.update(TableName.ACCOUNT_TABLE_NAME, values, whereClause, arg);
		closeDB();
	}

	/**
	 * 更新小孩的nickname信息
	 * 
	 * @param nickname
	 *            小孩nickname信息
	 */
	public void updateName(String nickname) {
		openDatabase();
		ContentValues values = new ContentValues();
		values.put(AccountInfoColumn.NICKNAME, nickname);
		String[] arg = { DatacacheCenter.getInstance().useraccount };
		String whereClause = AccountInfoColumn.USERACCOUNT + "=?";
		db.update(TableName.ACCOUNT_TABLE_NAME, values, whereClause, arg);
		closeDB();
	}

	/**
	 * 更新小孩的facePath信息
	 * 
	 * @param facePath
	 *            小孩facePath信息
	 */
	public void updatefacePath(String facePath) {
		openDatabase();
		ContentValues values = new ContentValues();
		values.put(AccountInfoColumn.FACEPATH, facePath);
		String[] arg = { DatacacheCenter.getInstance().useraccount };
		String whereClause = AccountInfoColumn.USERACCOUNT + "=?";
		db.update(TableName.ACCOUNT_TABLE_NAME, values, whereClause, arg);
		closeDB();
	}

	/**
	 * 更新小孩的birthday信息
	 * 
	 * @param birthday
	 *            小孩birthday信息
	 */
	public void updatebirthday(String birthday) {
		openDatabase();
		ContentValues values = new ContentValues();
		values.put(AccountInfoColumn.BIRTHDAY, birthday);
		String[] arg = { DatacacheCenter.getInstance().useraccount };
		String whereClause = AccountInfoColumn.USERACCOUNT + "=?";
		db.update(TableName.ACCOUNT_TABLE_NAME, values, whereClause, arg);
		closeDB();
	}
    /**
     * 根据useraccount获取帐号信息
     * 
     * @param useraccount
     *            帐号
     * @return 帐号信息
     * */
	public AccountAndBabyInfo getAccountInfo(String useraccount) {
		// Stays null when no row matches, so callers must check it. On a match, exactly one
		// BabyInfo is added, since useraccount is unique.
		AccountAndBabyInfo accountAndBabyInfo = null;
		openDatabase();
		String sql = "select * from " + TableName.ACCOUNT_TABLE_NAME + " where " + AccountInfoColumn.USERACCOUNT + "=?";
		Cursor mCursor = db.rawQuery(sql, new String[] { String.valueOf(useraccount) });
		if (mCursor != null && mCursor.moveToFirst()) {
					accountAndBabyInfo = new AccountAndBabyInfo();
					accountAndBabyInfo.accountinfo.accountId = mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.ACCOUNTID));
					accountAndBabyInfo.accountinfo.useraccount = mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.USERACCOUNT));
					String password = mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.PASSWORD));
					accountAndBabyInfo.accountinfo.password = MD5Utils.convertMD5(password);
					BabyInfo babyInfo =new BabyInfo(); 
					babyInfo.childId = mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.CHILDID));
					babyInfo.nickname = mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.NICKNAME));
					babyInfo.sex = mCursor.getInt(mCursor.getColumnIndex(AccountInfoColumn.SEX));
					babyInfo.birthday = mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.BIRTHDAY));
					babyInfo.gradeTypeId = mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.GRADETYPEID));
					babyInfo.tcb = mCursor.getInt(mCursor.getColumnIndex(AccountInfoColumn.TCB));
					babyInfo.facePath = mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.FACEPATH));
					accountAndBabyInfo.babyinfos.add(babyInfo);
		}
		try {
			mCursor.close();
			closeDB();
		} catch (Exception e) {
		}
		return accountAndBabyInfo;
	}


	/**
	 * 获取当前帐号的childId
	 * 
	 * @return childId, 不存在时为空字符串
	 * */
	public String getchildid(){
		// Stays the empty string when the current account has no row. A row whose childId is NULL
		// returns null instead.
		String childid = "";
		openDatabase();
		String sql = "select * from " + TableName.ACCOUNT_TABLE_NAME + " where " + AccountInfoColumn.USERACCOUNT + "=?";
		Cursor mCursor = db.rawQuery(sql, new String[] { String.valueOf(DatacacheCenter.getInstance().useraccount) });
		if (mCursor != null && mCursor.moveToFirst()) {
			childid =mCursor.getString(mCursor.getColumnIndex(AccountInfoColumn.CHILDID));
		}
		try {
			mCursor.close();
			closeDB();
		} catch (Exception e) {
		}
		return childid;
	}
    
    /**
     * 插入一个团队列表到数据库
     * 
     * @param QzyTeamInfos 团队成员列表
     * */
    public void insertTeamList(ArrayList<QzyTeam> QzyTeamInfos){
    	openDatabase();
    	QzyTeam qzyteamInfo;
    	// A null list inserts nothing.
    	if(QzyTeamInfos == null){
    		return;
    	}
		// Each member becomes its own row with a new _id, and nothing is deduplicated. Calling
		// deleteTeamlist first replaces the stored list instead of appending to it.
		for (Iterator<QzyTeam> iterator = QzyTeamInfos.iterator(); iterator.hasNext();) {// 遍历读取所有数据内容
    		qzyteamInfo = iterator.next();
			// 设置插入到数据的数据
			ContentValues values = new ContentValues();
			values.put(TeamColumn.NICKNAME, qzyteamInfo.nickName);
			values.put(TeamColumn.JOB, qzyteamInfo.job);
			values.put(TeamColumn.FACEURL, qzyteamInfo.faceUrl);
			values.put(TeamColumn.INTRODUCE, qzyteamInfo.introduce);
			// insert returns -1 on failure. Such rows are skipped without logging, and the loop
			// goes on with the next member.
			if (db.insert(TableName.TEAMLIST_TABLE_NAME, null, values) != -1) {
				LogUtil.i(TAG, "插入团队列表到数据库成功");
			}
		}
		closeDB();
    }
    
	/**
	 * 从团队表中获取所有的团队成员列表
	 * 
	 * @return 团队成员列表
	 * */
	public ArrayList<QzyTeam> getTeamList() {
		openDatabase();

		// Rows come back in the order the unordered select returns them. An empty table gives an
		// empty list.
		ArrayList<QzyTeam> QzyTeamInfos = new ArrayList<QzyTeam>();
		String sql = "select * from " + TableName.TEAMLIST_TABLE_NAME;
		Cursor mCursor = db.rawQuery(sql, null);
		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				QzyTeam qzyteam = new QzyTeam();
				qzyteam.nickName = mCursor.getString(mCursor.getColumnIndex(TeamColumn.NICKNAME));
				qzyteam.job = mCursor.getString(mCursor.getColumnIndex(TeamColumn.JOB));
				qzyteam.faceUrl = mCursor.getString(mCursor.getColumnIndex(TeamColumn.FACEURL));
				qzyteam.introduce = mCursor.getString(mCursor.getColumnIndex(TeamColumn.INTRODUCE));
				QzyTeamInfos.add(qzyteam);
			} while (mCursor.moveToNext());
		}
		try {
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDB();
		return QzyTeamInfos;
	}
    
    /**
     * 删除团队列表 
     * @return 删除的行数
     */
    public int deleteTeamlist(){
    	openDatabase();
    	// A null where clause deletes every row. The return value is the number of rows removed, 0
    	// for an empty table.
    	int ret = db.delete(TableName.TEAMLIST_TABLE_NAME, null, null);
    	closeDB();
    	return ret;
    }
    
    /**
     * 插入一个意见反馈入口列表到数据库
     * 
     * @param clientEntranceUrlInfos 反馈入口列表
     * */
    public void insertClientEntranceList(ArrayList<ClientEntranceUrlInfo> clientEntranceUrlInfos){
    	openDatabase();
    	ClientEntranceUrlInfo clientEntranceUrlInfo;
    	if(clientEntranceUrlInfos == null){
    		return;
    	}
		// Appends one row per entry, as insertTeamList does. Calling deleteClientEntrancelist
		// first avoids keeping the previous list alongside the new one.
		for (Iterator<ClientEntranceUrlInfo> iterator = clientEntranceUrlInfos.iterator(); iterator.hasNext();) {// 遍历读取所有数据内容
    		clientEntranceUrlInfo = iterator.next();
			// 设置插入到数据的数据
			ContentValues values = new ContentValues();
			values.put(ClientEntranceColumn.CLIENTID, clientEntranceUrlInfo.clientId);
			values.put(ClientEntranceColumn.CLIENTTYPE, clientEntranceUrlInfo.clientType);
			values.put(ClientEntranceColumn.CLIENTTYPEURL, clientEntranceUrlInfo.clientTypeURL);
			values.put(ClientEntranceColumn.LEADER, clientEntranceUrlInfo.leader);
			values.put(ClientEntranceColumn.LEADERFACE, clientEntranceUrlInfo.leaderFace);
			values.put(ClientEntranceColumn.DEFAULTREPLYCONTENT, clientEntranceUrlInfo.defaultReplyContent);
			if (db.insert(TableName.CLIENTENTRANCE_TABLE_NAME, null, values) != -1) {
				LogUtil.i(TAG, "插入反馈入口列表到数据库成功");
			}
		}
		closeDB();
    }
    
	/**
	 * 从客户端入口表中获取所有的反馈入口列表
	 * 
	 * @return 反馈入口列表
	 * */
	public ArrayList<ClientEntranceUrlInfo> getClientEntranceList() {
		openDatabase();

		// Filled in the same way as getTeamList: an empty list when the table is empty, otherwise
		// one entity per row.
		ArrayList<ClientEntranceUrlInfo> clientEntranceUrlInfos = new ArrayList<ClientEntranceUrlInfo>();
		String sql = "select * from " + TableName.CLIENTENTRANCE_TABLE_NAME;
		Cursor mCursor = db.rawQuery(sql, null);
		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				ClientEntranceUrlInfo clientEntranceUrlInfo = new ClientEntranceUrlInfo();
				clientEntranceUrlInfo.clientId = mCursor.getString(mCursor.getColumnIndex(ClientEntranceColumn.CLIENTID));
				clientEntranceUrlInfo.clientType = mCursor.getString(mCursor.getColumnIndex(ClientEntranceColumn.CLIENTTYPE));
				clientEntranceUrlInfo.clientTypeURL = mCursor.getString(mCursor.getColumnIndex(ClientEntranceColumn.CLIENTTYPEURL));
				clientEntranceUrlInfo.leader = mCursor.getString(mCursor.getColumnIndex(ClientEntranceColumn.LEADER));
				clientEntranceUrlInfo.leaderFace = mCursor.getString(mCursor.getColumnIndex(ClientEntranceColumn.LEADERFACE));
				clientEntranceUrlInfo.defaultReplyContent = mCursor.getString(mCursor.getColumnIndex(ClientEntranceColumn.DEFAULTREPLYCONTENT));
				clientEntranceUrlInfos.add(clientEntranceUrlInfo);
			} while (mCursor.moveToNext());
		}
		try {
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDB();
		return clientEntranceUrlInfos;
	}
    
    /**
     * 删除反馈入口列表 
     * @return 删除的行数
     */
    public int deleteClientEntrancelist(){
    	openDatabase();
    	// Clears the whole entrance table and returns the number of rows removed.
    	int ret = db.delete(TableName.CLIENTENTRANCE_TABLE_NAME, null, null);
    	closeDB();
    	return ret;
    }
}
