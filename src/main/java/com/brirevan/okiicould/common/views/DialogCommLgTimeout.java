/*
 * Shows the login-timeout dialog through one shared instance. When its button reports "ok", it
 * stores a logout flag as true, runs the app exit helper and starts the login screen.
 */
package com.brirevan.okiicould.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.util.AppExitUtil;
import com.brirevan.okiicould.modules.account.ui.LoginActivity;

public class DialogCommLgTimeout {
	// 非线程安全的单例模式实现方式
	private static DialogCommLgTimeout instance;
	private DialogCommLgTimeout() {
	}
	/**
	 * Creates the single instance lazily, with a second null check inside a lock on the class.
	 */
	public static DialogCommLgTimeout getInstance() {
		if (instance == null) {
			synchronized (DialogCommLgTimeout.class) {
				if (instance == null) {
					instance = new DialogCommLgTimeout();
				}
			}
		}
		return instance;
	}
	LogintimeoutDialog logintimeoutDialog;
	/**
	 * Builds a new dialog on every call, so the field refers only to the latest one; mContext must
	 * be an Activity because it is cast for startActivity.
	 */
	public void ShowLoginDialog(final Context mContext)
	{
		if(logintimeoutDialog!=null)
		{
			logintimeoutDialog = null;
		}
		LogintimeoutDialog.Dialogcallback dialogcallback =new LogintimeoutDialog.Dialogcallback()
		{
			@Override
			public void dialogdo(String string)
			{
				if(string.equals("ok"))
				{
					//标记主动退出
					XmlPublicDB.getInstance(mContext).saveKeyBooleanValue("logout", true);
					AppExitUtil.getInstance().exit();
					Intent intent =new Intent();
					intent.setClass(mContext,LoginActivity.class);
					((Activity)mContext).startActivity(intent);
				}
			}
		};
		logintimeoutDialog = new LogintimeoutDialog(mContext);
		logintimeoutDialog.setDialogCallback(dialogcallback);
		logintimeoutDialog.showdialog();
	}
}
