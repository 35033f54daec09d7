package com.brirevan.okiicould.common.net.response;

/**
 * 注册服务器返回信息实例
 * */
public class CheckAccountAndRandCodeResponse extends ResponseResult {

	/**
	 * 执行结果的标识,000001---临时密码；000002----重定向地址
	 */
	public String code;

	/**
	 * 返回的描述
	 */
	public String desc;
	
	/**
	 * 返回的描述
	 */
	public String remark;
	


	
}
