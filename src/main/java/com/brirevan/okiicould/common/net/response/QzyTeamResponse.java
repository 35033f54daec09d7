package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.QzyTeam;

import java.util.ArrayList;

/**
 * 注册服务器返回信息实例
 * */
public class QzyTeamResponse extends ResponseResult {
	
	 /**
     * 返回信息的标识【”000001”表示成功】
     */
	public String code;
	
    /**
     * 返回详细信息
     */
    public String desc;
    
	
	 /**
     * 团队成员数量
     */
	public int count;
	
	
    /**
     * 班级团队列表
     */
    public ArrayList<QzyTeam> qzyTeamList;

    
}
