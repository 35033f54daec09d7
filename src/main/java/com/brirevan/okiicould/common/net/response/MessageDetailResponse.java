/*
 * Result type that holds a code, a desc, one QzyMessage and an isSso string, plus a helper that
 * returns the description.
 */
package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.QzyMessage;

/**
 * 注册服务器返回信息实例
 * */
public class MessageDetailResponse extends ResponseResult {
	
    /**
     * 返回信息的标识【”000001”表示成功】
     */
	public String code;
	
	/**
	 * 返回详细信息
	 */
	public String desc;
	
	/**
	 * 消息详情
	 */
	public QzyMessage QzyMessage;
	
	public String isSso;
	
    
	public static final String SUCCESS_200="000001";

	/**
	 * 返回结果描述
	 * 
	 * @return 结果描述
	 */
	public String isRegisterSuccess() {
		String state="";
		// The null and empty checks keep equals from being called on a null code. Every branch
		// still assigns desc, so the result is desc in all cases.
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
