/*
 * Result type that adds a code string and a desc string to the returnCode inherited from
 * ResponseResult.
 */
package com.brirevan.okiicould.common.net.response;

public class AddFeedbackDialogResponse extends ResponseResult{
	
	
	
	/**
	 * 反馈对话标识ID
	 */
	public String code;
	
	/**
	 * 反馈消息标识ID
	 */
	public String desc;
	
	
}
