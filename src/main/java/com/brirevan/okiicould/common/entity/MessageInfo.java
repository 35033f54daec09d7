/*
 * Serializable data holder for one push message: its title, text, time string, a target id or
 * address, an account id and an integer state.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

/**
 * @Description:消息推送的消息体
 */
public class MessageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;        // 标题
	public String content;        //内容提示
	public String datetime;        // 时间
	public String resid;        //目标ID或地址
	public String accountid;
	public int state;			// 状态

}
