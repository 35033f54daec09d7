/*
 * Holds process-wide session data in one lazily created instance whose public mutable fields
 * callers read and write directly, without locking. accountAndBabyInfo starts as an empty object
 * rather than null, and accountId starts as an empty string. dbUtil stays null until something
 * assigns it.
 */
package com.brirevan.okiicould.database;

import com.brirevan.okiicould.model.AccountAndBabyInfo;
import com.brirevan.okiicould.model.BroadcastInfo;
import com.brirevan.okiicould.model.ClientEntranceUrlInfo;

import java.util.ArrayList;

/**
 * 数据缓存管理类
 */
public class DatacacheCenter {
	private static DatacacheCenter instance;
	public AccountAndBabyInfo accountAndBabyInfo = new AccountAndBabyInfo();
	public String ytUserId;
	public String channelId;
	
	// 数据库操作类
	public DBUtil dbUtil;

	public String accountId = "";
	public String useraccount;
	public String mac;
	public String ticket;
	//是否是灰度
	public boolean IsGrey=true;
	
	private DatacacheCenter() {
	}
	
	public String BindRequestId = "";
	public String isVisible = "true";
	//有没有未读意见反馈
	public boolean Feedback_New = false;

	/**
	 * Double-checked locking creates the instance only once.
	 */
	public static DatacacheCenter getInstance() {
		if (instance == null) {
			synchronized (DatacacheCenter.class) {
				if (instance == null) {
					instance = new DatacacheCenter();
				}
			}
		}
		return instance;
	}
	
	public ArrayList<ClientEntranceUrlInfo> ClientEntranceUrlInfos = new ArrayList<ClientEntranceUrlInfo>();
	public ArrayList<BroadcastInfo> broadcastInfos = new ArrayList<BroadcastInfo>();
}
