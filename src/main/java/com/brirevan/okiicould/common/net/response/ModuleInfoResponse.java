/*
 * Result type that holds a code, a desc, a remark and a list of ModuleInfo entries.
 */
package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.ModuleInfo;

import java.util.ArrayList;

/**
 * 注册服务器返回信息实例
 * */
public class ModuleInfoResponse extends ResponseResult {
	
	/**
	 * 返回信息的标识【”000001”表示成功】
	 */
	public String code;
	
	/**
	 * 返回详细信息
	 */
	public String desc;
	
	/**
	 * This field is only set and read outside this class.
	 */
	public String remark;
	
	/**
	 * 列表数据项
	 */
	public ArrayList<ModuleInfo> dataList;
	
	
	
}
