/*
 * Serializable holder pairing one account with its list of children; both fields start non-null,
 * so callers can fill them without null checks.
 */
package com.brirevan.okiicould.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 账号信息，孩子id信息集合
 * 
 */

public class AccountAndBabyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户信息
	 */
	public AccountInfo accountinfo = new AccountInfo();
	/**
	 * 孩子id列表
	 */
	public ArrayList<BabyInfo> babyinfos = new ArrayList<BabyInfo>();

}
