package com.brirevan.okiicould.common.util;

public class MD5Utils {

	/**
	 * 保存在本地的密码的加密/解密：每个字符与't'异或，同一方法既加密也解密
	 */
	public static String convertMD5(String inStr) {
		char[] a = inStr.toCharArray();
		for (int i = 0; i < a.length; i++) {
			a[i] = (char) (a[i] ^ 't');
		}
		return new String(a);
	}
}
