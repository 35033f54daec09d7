/*
 * Result type for a login call: a code, a desc, a request id, a ticket and a remark, the account's
 * BabyInfo list and one BindMachineInfo, plus a helper that returns the description.
 */
package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.BabyInfo;
import com.brirevan.okiicould.common.entity.BindMachineInfo;

import java.util.ArrayList;

/**
 * 登录服务器返回信息实例
 * */
public class LoginResponse extends ResponseResult {

	/**
	 * 返回码 000001代表成功；000002代表临时密码；000003代表重定向地址 000000代表其他失败
	 */
	public String code;

	/**
	 * 返回的描述 【请求返回的数据】
	 */
	public String desc;
	
	/**
	 * 标识[通过云端 创建之后 返回 根节点上 ]
	 */
	public String requestid;
	
	public String ticket;
	
	public String remark;
	
	public ArrayList<BabyInfo> childList;
	
	public BindMachineInfo bindMachine;

	public static final String SUCCESS_200="000001";

	/**
	 * 返回结果描述
	 * 
	 * @return 结果描述
	 */
	public String isLoginSuccess() {
		String state="";
		// The equality test against SUCCESS_200 does not change the outcome, because each branch
		// assigns desc. A code of "000001", "000003", null or "" all give back desc.
		if(code!=null&&code.length()>0){
			if(code.equals(SUCCESS_200)){
				state=desc;
			}else{
				state=desc;
			}
		}else{
			state=desc;
		}
		return state;
		
	}
}
