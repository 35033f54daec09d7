/*
 * Serializable record of one child: profile fields plus status values kept as strings, with their
 * codes listed in the field comments. Apart from serialVersionUID, only errorNetworkKey is private
 * and goes through its getter and setter; every other field is read and written directly.
 */
package com.brirevan.okiicould.model;

import java.io.Serializable;

/**
 * 孩子基本信息
 * 
 */
public class BabyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 孩子id
	 */
	public String childId;
	/**
	 * 孩子昵称
	 */
	public String nickname;
	/**
	 * 孩子头像地址
	 */
	public String facePath;
	/**
	 * 生日
	 */
	public String birthday;
	/**
	 * 性别
	 */
	public int sex;
	/**
	 * 是否绑定TCB
	 */
	public int tcb; 
	/**
	 * 年级
	 */
	public String gradeTypeId; 
	/**
	 * 最新活动状态：1:正常启动，检测到心跳，远程控制中 0:未启动心跳可能已经退出
	 */
	public String onlineStatus;
	/**
	 * 动作状态：0:正常,　1　:锁定,　2  :寻来 
	 */
	public String actionStatus;
	/**
	 * 正处于actionStatus动作状态剩余小时数
	 */
	public String actionLeftTime; 

	/**
	 * 自定义错误入口
	 */
	private String errorNetworkKey;

	public String getErrorNetworkKey() {
		return errorNetworkKey;
	}

	public void setErrorNetworkKey(String errorNetworkKey) {
		this.errorNetworkKey = errorNetworkKey;
	}

}
