/*
 * Serializable message record with title, content, datetime, resid and accountid strings; state is
 * an int that stays 0 until assigned.
 */
package com.brirevan.okiicould.model;

import java.io.Serializable;

/**
 * 消息信息
 * 
 */
public class MessageInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 状态
	 */
	public int state;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 时间
	 */
	public String datetime;
	/**
	 * id
	 */
	public String resid;
	/**
	 * 账号id
	 */
	public String accountid;
}
