package com.brirevan.md5jni;

import com.brirevan.okiicould.common.util.MD5;

/**
 * 请求签名：对"url + 排序后的key=value##..."串取MD5（小写十六进制）。
 * getPadMD5String用于平板接口，getPhoneMD5String用于账号(SSO)接口。
 */
public class MD5Jni {

	public static String getPadMD5String(String src) {
		return MD5.getMD5Str(src);
	}

	public static String getPhoneMD5String(String src) {
		return MD5.getMD5Str(src);
	}
}
