package com.brirevan.md5jni;

import com.brirevan.okiicould.common.util.HexString;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：对"url + 排序后的key=value##..."串取MD5（小写十六进制）。
 * getPadMD5String用于平板接口，getPhoneMD5String用于账号(SSO)接口。
 */
public class MD5Jni {

	public static String getPadMD5String(String src) {
		return md5(src);
	}

	public static String getPhoneMD5String(String src) {
		return md5(src);
	}

	private static String md5(String src) {
		try {
			return HexString.bytes2Hex(MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
