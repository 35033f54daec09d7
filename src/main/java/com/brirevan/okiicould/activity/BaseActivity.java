/*
 * Base for the app's activities. On create, each activity registers with the AppExitUtil
 * singleton, then runs the subclass hooks initview, initdata and bindEvent in that order, and only
 * then calls super.onCreate. On destroy, it clears ImageLoader's memory cache and unregisters.
 */
package com.brirevan.okiicould.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.util.AppExitUtil;
import com.brirevan.okiicould.util.Utils;

/**
 * 所有activity类的基类
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppExitUtil.getInstance().addActivity(this);
		initview();
		initdata();
		bindEvent();
		super.onCreate(savedInstanceState);
	}
	
	
	
	/**
	 * 初始化界面
	 */
	public abstract void initview();
	
	/**
	 * 初始化数据
	 */
	public abstract void initdata();
	
	/**
	 * 绑定点击事件
	 */
	public abstract void bindEvent();

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		AppExitUtil.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	/**
	 * Returns true only when no network is available, in which case it has just shown the Wi-Fi
	 * toast.
	 */
	public static  boolean noNetworkClickHit(Context mContext) {
		boolean ishittoast = false;
		if (!Utils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext,
					"请连接到Wifi网络",
					Toast.LENGTH_SHORT).show();
			ishittoast = true;
		}
		return ishittoast;
	}
}
