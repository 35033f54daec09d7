/*
 * Result type that holds a count and a list of MyFeedBackInfo entries, on top of the inherited
 * returnCode.
 */
package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.MyFeedBackInfo;

import java.util.ArrayList;

/**
 * 注册服务器返回信息实例
 * */
public class getMyFeedBackInfoListResponse extends ResponseResult {


	/**
	 * 对话数据大小
	 */
	public int count;
	
	public ArrayList<MyFeedBackInfo> myFeedbacklist;
	

	

	
}
