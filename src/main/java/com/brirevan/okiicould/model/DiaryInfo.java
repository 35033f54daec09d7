/*
 * Serializable record of one app-usage session: package, app and module used, enter and exit times
 * as strings, and usetime as an int. Every field except serialVersionUID and errorNetworkKey is
 * public; errorNetworkKey is reached only through its getter and setter.
 */
package com.brirevan.okiicould.model;

import java.io.Serializable;

/**
 * 日记信息，应用软件使用信息
 * 
 */
public class DiaryInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * id
	 */
	public String id; 
	/**
	 * 软件apk包名
	 */
	public String packagename;
	/**
	 * 软件名
	 */
	public String appname;
	/**
	 * 所属教材版本
	 */
	public String studysystem;
	/**
	 * 使用模块名
	 */
	public String modulename;
	/**
	 * 进入时间
	 */
	public String entertime;
	/**
	 * 退出时间
	 */
	public String exittime;
	/**
	 * 扩展字段
	 */
	public String extend;

	
	/**使用时长 */
	public int usetime;
	/**
	 * 应用图标
	 */
	public String apkIcon;

	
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
