/*
 * Serializable pair of the account's phone number and its account id, both public and null until
 * assigned.
 */
package com.brirevan.okiicould.model;

import java.io.Serializable;

/**
 * 用户信息
 * 
 */
public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 手机号
	 */
	public String useraccount;
	/**
	 * accountid
	 */
	public String accountId;

}
