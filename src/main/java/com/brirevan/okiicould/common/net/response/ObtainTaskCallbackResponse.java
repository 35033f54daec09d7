package com.brirevan.okiicould.common.net.response;

/**
 * 注册服务器返回信息实例
 * */
public class ObtainTaskCallbackResponse extends ResponseResult {


	/**
	 * 执行结果的标识
	 */
	public String serverMessage;


}
