package com.brirevan.okiicould.common.net.response;

/**
 * 注册服务器返回信息实例
 * */
public class GetClientEntranceResponse extends ResponseResult {

	/**
	 * 执行结果的标识【应该没有】
	 */
	public String code;
	
	/**
	 * 过程结果的描述
	 */
	public String data;
	
	/**
	 * 支撑单点登陆 001代表支持 002代表不支持
	 */
	public String isSso;	



	
}
