package com.brirevan.okiicould.common.entity;

/**
 * 登录结果中ticket字段(JSON串)的内容
 */
public class DataInfo {
	public String accountId;
}
