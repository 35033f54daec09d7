package com.brirevan.okiicould.model;

/**
 * 通知消息bean类
 * 
 */
public class PushMessageInfo {

	/**
	 * 功能模块id
	 */
	public String moudle;
	/**
	 * 动作id
	 */
	public String action;
	/**
	 * 请求id
	 */
	public String requestid;
	/**
	 * 附加id
	 */
	public String extend;

}
