/*
 * Shows and hides one blocking, non-cancelable spinner dialog with fixed loading text, creating it
 * on the first show and reusing it on later shows.
 */
package com.brirevan.okiicould.common.util;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	private ProgressDialog progressdialog;
	private Context mContext;
	public DialogUtil(Context context) {
		mContext=context;
	}

	public void showProgressBar() {
		// Any exception from building or showing the dialog is swallowed, so callers get no sign
		// that it failed.
		try {
			// The dialog is created only once per instance, so later calls show the same dialog
			// again.
			if (progressdialog == null) {
				progressdialog = new ProgressDialog(mContext);
				progressdialog.setMax(100);
				progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressdialog.setTitle("数据加载中...");
				progressdialog.setMessage("正在加载图片，请稍后..");
				progressdialog.setIndeterminate(false);
				progressdialog.setCancelable(false);
				progressdialog.setCanceledOnTouchOutside(false);
				progressdialog.show();
			} else {
				progressdialog.show();
			}
		} catch (Exception e) {
		}
	}

	public void dismissProgressBar() {
		try {
			// The isShowing check makes repeated dismiss calls harmless.
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

}
