package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.MonthRankingInfo;

import java.util.ArrayList;

/**
 * 注册服务器返回信息实例
 * */
public class MonthRankResponse extends ResponseResult {
	
	/**
	 * 返回信息的标识【”000001”表示成功】
	 */
	public String code;
	
	/**
	 * 排名列表
	 */
	public ArrayList<MonthRankingInfo> rank;
	
	
}
