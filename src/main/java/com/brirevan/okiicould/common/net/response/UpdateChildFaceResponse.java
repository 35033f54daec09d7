/*
 * Result type that holds a code string and a desc string, and names the code value "000001" as
 * SUCCESS_200.
 */
package com.brirevan.okiicould.common.net.response;

/**
 * 上传头像服务器返回信息实例
 * */
public class UpdateChildFaceResponse extends ResponseResult {
	
	/**
	 * 请求是否成功的标志【000001】
	 */
	public String code;
	
	/**
	 * 请求后的描述【null】
	 */
	public String desc;
	
	public static final String SUCCESS_200="000001";
}
