/*
 * About screen that shows the app version and opens the welcome pages, feature introduction, team
 * list or user agreement from its rows, logging each row tap as a click event. BaseActivity drives
 * the hooks: initview must run before initdata and bindEvent, since both use the views it looks
 * up. Every row and the back button share one onClick, which switches on the view id; the back row
 * only finishes the activity.
 */
package com.brirevan.okiicould.modules.me.about.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.modules.account.ui.AgreementActivity;
import com.brirevan.okiicould.modules.preload.PreloadActivity;

public class AbountActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Sent as the "From" extra, and only when PreloadActivity is opened, so that screen can tell
	 * it was started from here.
	 */
	public static String ABOUNT = "About";
	private TextView tv_title, tv_appversion;
	private RelativeLayout layout_welcomepage, layout_function, layout_team,
			layout_useragreement;
	private View layout_mainback;

	@Override
	public void initview() {
		setContentView(R.layout.activity_abount);
		tv_appversion = (TextView) findViewById(R.id.tv_appversion);
		tv_title = (TextView) findViewById(R.id.tv_mytitle);
		tv_title.setText(getResources().getString(R.string.about_us));
		layout_mainback = findViewById(R.id.layout_mainback);
		layout_welcomepage = (RelativeLayout) findViewById(R.id.layout_welcomepage);
		layout_function = (RelativeLayout) findViewById(R.id.layout_function);
		layout_team = (RelativeLayout) findViewById(R.id.layout_team);
		layout_useragreement = (RelativeLayout) findViewById(R.id.layout_useragreement);
		tv_appversion = (TextView) findViewById(R.id.tv_appversion);
	}

	@Override
	public void initdata() {
		// With a version name of "1.2" the label reads "V1.2".
		tv_appversion.setText("V" + CommonUtils.getVersionName());
		// The four rows get their listener here while the back button gets it in bindEvent; all of
		// them route into onClick below.
		layout_welcomepage.setOnClickListener(this);
		layout_function.setOnClickListener(this);
		layout_team.setOnClickListener(this);
		layout_useragreement.setOnClickListener(this);
	}

	@Override
	public void bindEvent() {
		layout_mainback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 欢迎页面
		case R.id.layout_welcomepage:
			// The target screen is started first and the tap is logged afterwards under the
			// localized row name.
			IntentToTagActivity(PreloadActivity.class);
			DArecordPersion(getResources().getString(R.string.welcomepage));
			break;
		// 功能介绍
		case R.id.layout_function:
			IntentToTagActivity(FunctionActivity.class);
			DArecordPersion(getResources().getString(R.string.function));
			break;
		// 团队介绍
		case R.id.layout_team:
			IntentToTagActivity(TeamListActivity.class);
			DArecordPersion(getResources().getString(R.string.team));
			break;
		// 用户协议
		case R.id.layout_useragreement:
			IntentToTagActivity(AgreementActivity.class);
			DArecordPersion(getResources().getString(R.string.useragreement));
			break;
		// 返回
		case R.id.layout_mainback:
			this.finish();
			break;
		}
	}

	/** 记录当前点击用户行为量化行为记录 */
	private void DArecordPersion(String functionName) {
		// Passes the row name, this class's full name and the about_us title string to the
		// click-event recorder held by DatacacheCenter.
		DatacacheCenter
				.getInstance()
				.DaTools
				.clickEvents(functionName, this.getClass().getName(),
						getResources().getString(R.string.about_us));
	}

	private void IntentToTagActivity(Class<?> targetclass) {
		Intent intent = new Intent();
		intent.setClass(this, targetclass);
		// Compares class names rather than Class objects; every other target is started with a
		// bare intent and no extras.
		if (targetclass.getName().equals(PreloadActivity.class.getName())) {
			intent.putExtra("From", ABOUNT);
		}
		this.startActivity(intent);
	}
}
