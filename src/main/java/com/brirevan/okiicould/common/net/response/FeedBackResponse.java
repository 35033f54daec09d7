package com.brirevan.okiicould.common.net.response;

/**
 * 注册服务器返回信息实例
 * */
public class FeedBackResponse extends ResponseResult {

	/**
	 * 执行结果的标识,000001---临时密码；000002----重定向地址
	 */
	public String code;

	/**
	 * 返回的描述
	 */
	public String desc;
	
	/**
	 * 建议的唯一标识命名规则为“KQ_”+“appId” + yyyy + MM + dd + HH + mm + ss + 3位数毫秒+3位数随机数
	 */
	public String sugID;



	
}
