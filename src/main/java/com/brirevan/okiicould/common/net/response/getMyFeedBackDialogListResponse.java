package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.MyFeedBackDialogInfo;

import java.util.ArrayList;

/**
 * 注册服务器返回信息实例
 * */
public class getMyFeedBackDialogListResponse extends ResponseResult {




	
	
	/**
	 * 对话数据大小
	 */
	public int count;
	
	/**
	 * 对话列表值集合
	 */
	public ArrayList<MyFeedBackDialogInfo> myFeedbackDialogList ;
	

	

	
}
