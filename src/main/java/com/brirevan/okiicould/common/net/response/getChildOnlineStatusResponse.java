/*
 * Result type that holds code, data, desc and isSso strings, plus a helper that returns the
 * server's description.
 */
package com.brirevan.okiicould.common.net.response;

/**
 * 注册服务器返回信息实例
 * */
public class getChildOnlineStatusResponse extends ResponseResult {

	/**
	 * 执行结果的标识,000001---临时密码；000002----重定向地址
	 */
	public String code;

	/**
	 * 返回的描述 【请求返回的数据】
	 */
	public String data;
	
	/**
	 * 结果描述
	 */
	public String desc;
	
	public String isSso;
	
	public static final String SUCCESS_200="000001";

	/**
	 * 返回结果描述
	 * 
	 * @return 结果描述
	 */
	public String isLoginSuccess() {
		String state="";
		// Each branch assigns desc, so the result is desc whatever code holds, null or empty
		// included; a null desc gives null.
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
