/*
 * Result type that holds a code, a desc, a remark, a count and a list of QzyMessage entries.
 */
package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.QzyMessage;

import java.util.ArrayList;

/**
 * 注册服务器返回信息实例
 * */
public class PushinfoResponse extends ResponseResult {
	
/**
	 * 返回信息的标识【”000001”表示成功】
	 */
	public String code;
	
	/**
	 * 返回详细信息
	 */
	public String desc;
	
	public String remark;
	
	/**
	 * 提醒条数  【null】
	 */
	public int count;
	
	/**
	 * 提醒消息列表
	 */
	public ArrayList<QzyMessage> qzyMessageList;

	
}
