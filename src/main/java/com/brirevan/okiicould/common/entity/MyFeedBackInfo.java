/*
 * Serializable record of one feedback item: its content and time, a state code and a reply count
 * that starts at zero. It also keeps an optional attachment, a phone or QQ contact, the app
 * package, the client type and the account id.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

/**
 * @Description:实体类
 */
public class MyFeedBackInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String sugID;			// 反馈ID
	public String sugContent;			//显示内容
	public String sugPostTime;			//时间
	public String sugState;				//反馈状态(0 待系统解决 1反馈已关闭 2待客户回复)
	public int replycount=0;				//回复数
	public String attachUrl;			//附件地址,如果没有请给null
	public String otherRelationWay;		//其他联系方式  手机号或者qq 至少有一项不为空
	public String appPakage;			//当前应用的包名
	public String clientType;			//用户类型
	public String accountID;				//用户账号ID 
}
