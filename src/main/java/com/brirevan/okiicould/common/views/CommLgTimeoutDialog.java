/*
 * Shows a login-timeout dialog through a lazily created singleton. When the user answers "ok", it
 * stores a logout flag in the userinfo.cfg preferences and moves from the current activity to
 * AccountActivity. Each call builds a new dialog and replaces the reference held in the shared
 * instance.
 */
package com.brirevan.okiicould.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brirevan.okiicould.account.ui.AccountActivity;
import com.brirevan.okiicould.home.ui.LogintimeoutDialog;

/**
 * 登录超时后的公共对话框管理类
 * 
 */
public class CommLgTimeoutDialog {
	private static CommLgTimeoutDialog instance;
	LogintimeoutDialog logintimeoutDialog;
	private CommLgTimeoutDialog() {
	}

	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test stops two racing threads from each creating one.
	 */
	public static CommLgTimeoutDialog getInstance() {
		if (instance == null) {
			synchronized (CommLgTimeoutDialog.class) {
				if (instance == null) {
					instance = new CommLgTimeoutDialog();
				}
			}
		}
		return instance;
	}

	// 登录超时后会弹出对话框
	public void ShowLoginDialog(final Context mContext) {
		if (logintimeoutDialog != null) {
			logintimeoutDialog = null;
		}
		LogintimeoutDialog.Dialogcallback dialogCallback = new LogintimeoutDialog.Dialogcallback() {

			@Override
			public void dialogdo(String result) {
				// Any result other than "ok" leaves the activity and preferences untouched. The
				// casts below need mContext to be an Activity, and result must not be null.
				if (result.equals("ok")) {
					SharedPreferences sharedPreferences = mContext.getSharedPreferences(
					        "userinfo.cfg", Context.MODE_PRIVATE);
					SharedPreferences.Editor et = sharedPreferences.edit();
					et.putBoolean("logout", true);
					et.commit();
					((Activity) mContext).finish();
					Intent intent = new Intent();
					intent.setClass(mContext, AccountActivity.class);
					((Activity) mContext).startActivity(intent);
				}
			}
		};
		logintimeoutDialog = new LogintimeoutDialog(mContext);
		logintimeoutDialog.setDialogCallback(dialogCallback);
		logintimeoutDialog.showdialog();
	}
}
