/*
 * Result type that holds a code string and a list of RecentSevendayInfo entries, and names the
 * code value "000001" as SUCCESS_200.
 */
package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.RecentSevendayInfo;

import java.util.ArrayList;

public class RecentSevenDayResponse extends ResponseResult {

	/**
	 * 执行结果的标识
	 */
	public String code;
	
	
	public ArrayList<RecentSevendayInfo> data;
	
	
	public static final String SUCCESS_200="000001";

	
}
