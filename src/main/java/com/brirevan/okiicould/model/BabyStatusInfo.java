/*
 * Mutable status snapshot for a child; timestamp starts at 0 and recieveTimeStamp at -1 until
 * values are assigned.
 */
package com.brirevan.okiicould.model;

/**
 * 孩子状态信息
 * 
 */
public class BabyStatusInfo {
	public String onlineStatus;
	public String actionStatus;
	public long actionLeftTime;
	public String commandStatus;
	/**
	 * 从接口返回的时间戳
	 */
	public long timestamp = 0;
	/**
	 * 接收到服务器数据的当前时间
	 */
	public long recieveTimeStamp = -1;
	
	/**
	 * 自定义指令顺序标识
	 */
	public int commandOrder;
}
