/*
 * Result type that holds a code string and a desc string, and names the code value "000001" as
 * SUCCESS_200.
 */
package com.brirevan.okiicould.common.net.response;

/**
 * 注册服务器返回信息实例
 * */
public class CommandResponse extends ResponseResult {

	/**
	 * 执行结果的标识,000001---临时密码；000002----重定向地址
	 */
	public String code;

	/**
	 * 返回的描述 【请求返回的数据】
	 */
	public String desc;
	

	public static final String SUCCESS_200="000001";

}
