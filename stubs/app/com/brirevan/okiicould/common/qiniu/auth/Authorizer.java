// Stand-in for the Qiniu upload SDK copied into common.qiniu (auth.Authorizer): holds the upload token.
package com.brirevan.okiicould.common.qiniu.auth;

public class Authorizer {
	private String uploadToken;

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}

	public String getUploadToken() {
		return uploadToken;
	}
}
