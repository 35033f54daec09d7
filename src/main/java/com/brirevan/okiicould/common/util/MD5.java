/*
 * Computes an MD5 digest of a string and returns it as hex through HexString, with a variant that
 * drops the first 16 hex characters.
 */
package com.brirevan.okiicould.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String getMD5Str(String strSrc){
        MessageDigest md = null;
        String strDes = null;
        byte[] bt = strSrc.getBytes();
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(bt);
            strDes = HexString.bytes2Hex(md.digest()); //to HexString
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return strDes;
    }
	public String get16MD5Str(String strSrc){
		String keystr=getMD5Str(strSrc);
		if (keystr!=null) {
			// A null from a failed digest is returned unchanged.
			keystr=keystr.substring(16);
		}
		return keystr;
	}
}
