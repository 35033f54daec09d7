/*
 * Result type for account data: a code, a desc, account and request ids, a list of BabyInfo and
 * one BindMachineInfo, with its own check on code.
 */
package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.BabyInfo;
import com.brirevan.okiicould.common.entity.BindMachineInfo;

import java.util.ArrayList;

public class BabyinfoResponse extends ResponseResult {
	
	/**
	 * 返回信息的标识【”000001”表示成功】
	 */
	public String code;
	
	/**
	 * 返回详细信息
	 */
	public String desc;
	
	/**
	 * 用户账号ID
	 */
	public String accountId;
	
	/**
	 * 用户标识
	 */
	public String requestid;
	
	public String remark;
	
	public ArrayList<BabyInfo> childList;
	
	public BindMachineInfo bindMachine;

	/**
	 * Returns true only when code is non-null and equals "000001"; a null code gives false instead
	 * of throwing. This check is separate from the inherited isSuccess, which looks only at
	 * returnCode.
	 */
	public boolean Success() {
		boolean isSuccess=false;
		if(code!=null){
			if(code.equals("000001")){
				isSuccess=true;
			}
		}
		return isSuccess;
	}
	
	
}
