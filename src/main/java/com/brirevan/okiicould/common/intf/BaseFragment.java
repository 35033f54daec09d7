package com.brirevan.okiicould.common.intf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Description: Fragment基类：子类在onCreate中(super.onCreate之前)设置布局，布局加载后依次调用
 * initViews、initData、bindEvents
 */
public abstract class BaseFragment extends Fragment {

	protected Activity parentActivity;
	private int contentLayoutId;

	protected void setFragmentContentView(int layoutId) {
		contentLayoutId = layoutId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(contentLayoutId, container, false);
		initViews(contentView);
		initData();
		bindEvents();
		return contentView;
	}

	protected abstract void initViews(View contentView);

	protected abstract void initData();

	protected abstract void bindEvents();

}
