// Stand-in for the Qiniu upload SDK copied into common.qiniu (rs.CallBack): the upload's answers, on the main thread.
package com.brirevan.okiicould.common.qiniu.rs;

public abstract class CallBack {
	public abstract void onSuccess(UploadCallRet ret);

	public abstract void onProcess(long current, long total);

	public abstract void onFailure(CallRet ret);
}
