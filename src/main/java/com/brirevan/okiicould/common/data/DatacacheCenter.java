/*
 * Keeps one shared in-memory store of login state and per-account data, built on first use.
 * Construction reads the saved ticket and account name from XmlPublicDB, opens the private
 * database named after that account, and loads that account's info from the public database. The
 * rest of the app then reads and writes the public fields directly. MyApplication.appContext must
 * already be set before the first getInstance call.
 */
package com.brirevan.okiicould.common.data;

import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.common.entity.AccountAndBabyInfo;
import com.brirevan.okiicould.common.entity.BroadcastInfo;
import com.brirevan.okiicould.common.entity.ClientEntranceUrlInfo;
import com.brirevan.okiicould.common.entity.QzyActionInfo;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.DATools;

import java.util.ArrayList;

/**
 * 数据缓存中心
 */
public class DatacacheCenter {
	private static DatacacheCenter instance;
	
	public AccountAndBabyInfo accountAndBabyInfo = new AccountAndBabyInfo();

    public String accountId = "";//主用户的accountId
    
    public String isVisible = "true";//表示app是否为可见状态
    
    public boolean Feedback_New=false;//表示是否有新的意见反馈

	public ArrayList<QzyActionInfo> qzyActionInfos = new ArrayList<QzyActionInfo>();
	public ArrayList<ClientEntranceUrlInfo> ClientEntranceUrlInfos = new ArrayList<>();
	public ArrayList<BroadcastInfo> broadcastInfos=new ArrayList<BroadcastInfo>();

	public String childId,ticket;
	public String useraccount;
	public String mac;
    public PrivateDBUtil privateDbutil;
	public PublicDBUtil publicDBUtil;
	public DATools DaTools;// 云中心相关接口
	
	private DatacacheCenter(){
		privateDbutil = new PrivateDBUtil(MyApplication.appContext);
		publicDBUtil = new PublicDBUtil(MyApplication.appContext);
		DaTools = new DATools(MyApplication.appContext);
        mac = CommonUtils.getMachineID(MyApplication.appContext);
        ticket = XmlPublicDB.getInstance(MyApplication.appContext).getKeyStringValue("ticket", "");
        useraccount = XmlPublicDB.getInstance(MyApplication.appContext).getKeyStringValue("useraccount", "");

		// 以当前账号名打开私有数据库
		privateDbutil.SetOpenDatabaseName(useraccount);
        // With no saved account the name is "". A null result keeps the empty default info and
        // leaves accountId as "".
        AccountAndBabyInfo tempAccountAndBabyInfo=publicDBUtil.getAccountInfo(useraccount);
		if (tempAccountAndBabyInfo!=null)
		{
			accountAndBabyInfo=tempAccountAndBabyInfo;
			accountId=accountAndBabyInfo.accountinfo.accountId;
		}
	}
	
	/**
	 * 获取单例
	 */
	public static DatacacheCenter getInstance() {
		// The check outside the lock skips locking once the instance exists. The second check
		// inside the lock stops two threads that both saw null from each building an instance.
		if (instance == null) {
			synchronized (DatacacheCenter.class) {
				if(instance == null){
					instance = new DatacacheCenter();
				}
			}
		}
		return instance;
	}
	
}
