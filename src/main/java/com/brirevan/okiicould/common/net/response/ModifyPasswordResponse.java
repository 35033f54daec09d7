/*
 * Result type that holds desc, code and remark strings, plus a helper that returns the
 * description.
 */
package com.brirevan.okiicould.common.net.response;

/**
 * 注册服务器返回信息实例
 * */
public class ModifyPasswordResponse extends ResponseResult {

	/**
	 * 结果描述
	 */
	public String desc;

	/**
	 * 注册的返回码 000001表示接口调用成功
	 */
	public String code;
	
	public String remark;
	
	public static final String SUCCESS_200="000001";


	/**
	 * 返回结果描述
	 * 
	 * @return 结果描述
	 */
	public String isResetPasswordSuccess() {
		String state="";
		// Each of the three paths assigns desc, so the method returns desc whatever code holds;
		// with desc null it returns null.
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
