package com.brirevan.okiicould.model;

import java.io.Serializable;

/**
 * 意见反馈信息
 * 
 */
public class MyFeedBackInfo implements Serializable{

	/**
	 * sugState and clientType are strings, so comparisons against their codes must use text such
	 * as "0" or "2", not integers.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 意见id
	 */
	public String sugID; 
	/**
	 * 账号id
	 */
	public String accountID; 
	/**
	 * 意见内容
	 */
	public String sugContent; 
	/**
	 * 意见附件地址
	 */
	public String attachUrl; 
	/**
	 * 其他联系方式
	 */
	public String otherRelationWay; 
	/**
	 * 意见发送时间
	 */
	public String sugPostTime; 
	/**
	 * 意见是否处理，"0","1"
	 */
	public String sugState; 

	/**
	 * 应用包名
	 */
	public String appPakage;
	/**
	 * 区分移动端和hi平台，值为 1 or 2，1代表移动端，2代表 Hi平台
	 */
	public String clientType;
}
