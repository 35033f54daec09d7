// Stand-in for the Qiniu upload SDK copied into common.qiniu (rs.CallRet): the upload server's answer.
package com.brirevan.okiicould.common.qiniu.rs;

public class CallRet {
	private final String response;

	public CallRet(String response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return response;
	}
}
