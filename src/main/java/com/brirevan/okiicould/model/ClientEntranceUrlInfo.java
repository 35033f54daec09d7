/*
 * Serializable description of one client entrance: its URL, type and id, each kept as a public
 * string.
 */
package com.brirevan.okiicould.model;

import java.io.Serializable;

/**
 * 其他入口链接信息
 * 
 */

public class ClientEntranceUrlInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 
	 * 客户端入口地址
	 */
	public String clientTypeURL;
	/**
	 * 客户端入口类型
	 */
	public String clientType;
	/**
	 * 客户端入口id
	 */
	public String clientId;
}
