/*
 * Base activity whose onCreate runs the subclass hooks initViews, initDatas and bindEvents, then
 * registers the activity with AppExitUtil. onDestroy unregisters it before the framework teardown.
 */
package com.brirevan.okiicould.common.frame;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brirevan.okiicould.util.AppExitUtil;

/**
 * Fragment副类
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are built first, then data loaded, then listeners bound, so each hook can rely on
		// the ones before it.
		initViews();
		initDatas();
		bindEvents();
		AppExitUtil.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		AppExitUtil.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化视图
	 */
	protected abstract void initViews();
	
	/**
	 * 初始化数据
	 */
	protected abstract void initDatas();
	
	/**
	 * 绑定事件
	 */
	protected abstract void bindEvents();
}
