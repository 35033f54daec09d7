/*
 * Base class for fragment activities, with the same register and unregister bookkeeping as
 * BaseActivity. Unlike BaseActivity, it calls FragmentActivity.onCreate before the three hooks.
 * Registration comes last, so if a hook throws, the activity is never added to AppExitUtil.
 */
package com.brirevan.okiicould.common.intf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brirevan.okiicould.common.util.AppExitUtil;

/**
 * @Description:FragmentActivity基类，用于统一初始化视图，绑定视图事件，初始化数据，记录Activity列表
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first so that the hooks work on an activity whose superclass creation has already
		// finished.
		super.onCreate(savedInstanceState);
		initViews();
		initDatas();
		bindEvents();
		AppExitUtil.getInstance().addActivity(this);

	}

	protected  abstract void initViews();

	protected  abstract void initDatas();

	protected  abstract void bindEvents();

	@Override
	protected void onDestroy() {
		AppExitUtil.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
