/*
 * Holds the module, action, request id and extra text of the current push, all as strings.
 */
package com.brirevan.okiicould.common.entity;

/**
 * @Description:当前推送的信息
 */
public class PushMessageInfo {
	public String moudle; // 模块
	public String action;//动作
	public String requestid;//任务ID
	public String extend;

}
