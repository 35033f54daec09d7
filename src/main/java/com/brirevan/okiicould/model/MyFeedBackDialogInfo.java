/*
 * Serializable entry of a feedback conversation; userType is a string code whose values are given
 * on that field, and attachUrl holds the attachment address.
 */
package com.brirevan.okiicould.model;

import java.io.Serializable;

/**
 * 我的反馈对话信息
 * 
 */

public class MyFeedBackDialogInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 昵称
	 */
	public String nickName;
	/**
	 * 头像地址
	 */
	public String userFacePath;
	/**
	 * 用户类型，点对点 ，"1"为用户，"2"为创意经理
	 */
	public String userType;
	/**
	 * 意见内容
	 */
	public String content;
	/**
	 * 意见附件地址
	 */
	public String attachUrl;
	/**
	 * 意见发送时间
	 */
	public String postTime;
}
