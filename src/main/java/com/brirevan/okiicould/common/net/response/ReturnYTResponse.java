/*
 * Result type that holds code, desc and isSso strings, and names the code value "000001" as
 * SUCCESS_200.
 */
package com.brirevan.okiicould.common.net.response;

/**
 * 注册服务器返回信息实例
 * */
public class ReturnYTResponse extends ResponseResult {

	/**
	 * 结果标识
	 */
	public String code;
	
	/**
	 * 结果描述
	 */
	public String desc;
	
	/**
	 * 支撑单点登陆 001代表支持 002代表不支持
	 */
	public String isSso;	

	public static final String SUCCESS_200="000001";

	
}
