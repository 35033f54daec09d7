// Stand-in for the Qiniu upload SDK copied into common.qiniu (rs.UploadCallRet): the server's answer to a successful upload.
package com.brirevan.okiicould.common.qiniu.rs;

public class UploadCallRet extends CallRet {
	public UploadCallRet(String response) {
		super(response);
	}
}
