package com.brirevan.okiicould.common.net.response;

/**
 * 注册服务器返回信息实例
 * */
public class GetfeedbackWCSTokenResponse {


	/** 单个文件Token 该Token在文件上传至WCS并查询Attachid后可以丢弃 */
	public String token;

	/**
	 * 文件名称【WCS】【上传成功后，从WCS返回的唯一文件名称】
	 */
	public String key;

	/**
	 * 返回码；000000成功
	 */
	public String returnCode;

	/**
	 * WCS 上传文件的url地址
	 */
	public String url;
}
