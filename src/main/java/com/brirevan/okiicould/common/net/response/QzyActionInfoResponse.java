package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.QzyActionInfo;

import java.util.ArrayList;

/**
 * 注册服务器返回信息实例
 * */
public class QzyActionInfoResponse extends ResponseResult {
	
	 /**
     * 返回信息的标识【”000001”表示成功】
     */
	public String code;
	
    /**
     * 返回详细信息
     */
    public String desc;
    
    /**
     * 云动态列表
     */
    public ArrayList<QzyActionInfo> qzyActionList;

    
}
