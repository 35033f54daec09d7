/*
 * Result type that pairs a code string and a desc string with one MachineInfo describing a device,
 * on top of returnCode.
 */
package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.MachineInfo;

public class GetMachineRespone extends ResponseResult {

	/**
	 * 终端绑定状；2表示未绑定；1表示已绑定
	 */
	public String code;
	
	/**
	 * 返回的描述
	 */
	public String desc;
	
	/**
	 * 设备详情实例类
	 */
	public MachineInfo machine;


}
