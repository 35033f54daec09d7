/*
 * Serializable announcement with title, content and posting time, all public strings that start
 * null.
 */
package com.brirevan.okiicould.model;

import java.io.Serializable;

/**
 * 公告信息
 * 
 */
public class BroadcastInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 标题
	 */
	public String title;
	/**
	 * 公告内容
	 */
	public String content;
	/**
	 * 发布时间
	 */
	public String postTime;
}
