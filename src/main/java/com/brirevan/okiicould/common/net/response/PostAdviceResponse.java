/*
 * Result type that judges a submission by the text in serverMessage rather than by a code, and
 * records a reason string.
 */
package com.brirevan.okiicould.common.net.response;

import android.text.TextUtils;

/**
 * 注册服务器返回信息实例
 * */
public class PostAdviceResponse extends ResponseResult {

	/**
	 * 执行结果的标识
	 */
	public String serverMessage;

	/**
	 * 失败原因
	 */
	public String reason;
	
	public static final String RTN_MSG_SUCCESS="success_200";
	
	public static final String RTN_MSG_FAILED="fail_404";


	/**
	 * 返回提交是否成功的判断标志
	 * 
	 * @return 是否成功的标志
	 */
	public boolean isSubmitSuccess() {
		// Returns true only when serverMessage is neither null nor empty and equals "success_200".
		// TextUtils.isEmpty guards the equals call against null, and any other text, "fail_404"
		// included, gives false.
		if(!TextUtils.isEmpty(serverMessage)&&serverMessage.equals(RTN_MSG_SUCCESS)){
			return true;
		}
		return false;
	}

}
