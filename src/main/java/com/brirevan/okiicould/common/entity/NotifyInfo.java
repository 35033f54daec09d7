/*
 * Serializable notification holder with a type, a resource id and notifactionId, all stored as
 * strings.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

/**
 * @Description:通知消息
 */
public class NotifyInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String type;
	public String resid;
	public String notifactionId;
}
