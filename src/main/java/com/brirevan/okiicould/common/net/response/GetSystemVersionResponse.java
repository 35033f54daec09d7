package com.brirevan.okiicould.common.net.response;

/**
 * 注册服务器返回信息实例
 * */
public class GetSystemVersionResponse extends ResponseResult {

	/**
	 * 返回信息的标识【”000001”表示成功】
	 */
	public String code;

	/**
	 * 返回详细信息
	 */
	public String desc;

	/**
	 * 服务器到终端的版本信息
	 */
	public String data;

	/**
	 * 支撑单点登陆 001代表支持 002代表不支持
	 */
	public int isSso;

}
