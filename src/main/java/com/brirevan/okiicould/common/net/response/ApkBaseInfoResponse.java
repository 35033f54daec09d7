/*
 * Result type that carries a code, a count, a desc, a remark and a list of ApkBaseInfo entries, on
 * top of the inherited returnCode.
 */
package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.ApkBaseInfo;

import java.util.ArrayList;

public class ApkBaseInfoResponse extends ResponseResult{
	
	public String code;
	
	public int count;
	
	public ArrayList<ApkBaseInfo> dataList;
	
	public String desc;
	
	public String remark;

}
