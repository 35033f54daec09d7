/*
 * Result type that holds a code string and a desc string, and names the code value "000001" as
 * SUCCESS_200.
 */
package com.brirevan.okiicould.common.net.response;

public class ModifybabyinfoResponse extends ResponseResult {
	
	/**
	 * 返回信息的标识【”000001”表示成功】
	 */
	public String code;
	
	/**
	 * 返回详细信息
	 */
	public String desc;
	
    
	public static final String SUCCESS_200="000001";
	
	
	
}
