/*
 * Shows four notification switches (receive, show detail, sound, vibrate), loads their states from
 * the private "messagenotify.cfg" preferences and writes them back when the activity is destroyed.
 * initview must run before initdata and bindEvent, because both use the views and the preferences
 * it looks up. initdata copies the saved values into the four boolean fields and onto the
 * switches, and each switch listener then flips its field. The receive flag also decides whether
 * the detail and notify-method sections are visible. Changes are stored only in onDestroy, so
 * nothing is saved while the screen is open.
 */
package com.brirevan.okiicould.setting.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.BaseActivity;
import com.brirevan.okiicould.common.views.SwitchView;
import com.brirevan.okiicould.common.views.SwitchView.OnSwitchChangeListener;

public class NotifySettingActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Opened in initview and null until then, so initdata and onDestroy rely on initview having
	 * run first.
	 */
	private SharedPreferences sharedPreferences;
	private TextView tv_title;
	
	private SwitchView switchview1, switchview2, switchview3, switchview4;//消息提示按钮
	
	private RelativeLayout layout_back;//返回
	private LinearLayout layout_detail,layout_notifymethod;//消息详情，消息提醒
	
	/**
	 * In-memory copy of the four settings; the true initial values are replaced in initdata. The
	 * listeners only invert these fields, so each must hold the switch's current state before its
	 * first toggle.
	 */
	private boolean receive=true,detail=true,sound=true,shake=true;//消息设置本地参数
	/**
	 * Keys into messagenotify.cfg used for both loading and saving; renaming one leaves values
	 * saved under the old name unread.
	 */
	public static final String RECEIVE="receive";
	public static final String DETAIL="detail";
	public static final String SHAKE="shake";
	public static final String SOUND="sound";
	
	@Override
	public void initview() {
		setContentView(R.layout.activity_notifysetting);
		
		tv_title = (TextView) findViewById(R.id.tv_mytitle);
		tv_title.setText(getResources().getString(R.string.title_notify));
		
		sharedPreferences = getSharedPreferences("messagenotify.cfg",Context.MODE_PRIVATE);//消息设置本地存储
		
		layout_back=(RelativeLayout)findViewById(R.id.layout_back);

		switchview1=(SwitchView)findViewById(R.id.switchview1);
		switchview2=(SwitchView)findViewById(R.id.switchview2);
		switchview3=(SwitchView)findViewById(R.id.switchview3);
		switchview4=(SwitchView)findViewById(R.id.switchview4);
		
		layout_detail=(LinearLayout)findViewById(R.id.layout_detail);
		layout_notifymethod=(LinearLayout)findViewById(R.id.layout_notifymethod);
	}

	@Override
	public void initdata() {
		// Missing keys default to true, so with nothing stored every notification option starts
		// on.
		receive=sharedPreferences.getBoolean(RECEIVE, true);//是否接收消息
		detail=sharedPreferences.getBoolean(DETAIL, true);//是否显示详情
		sound=sharedPreferences.getBoolean(SOUND, true);//是否有声音
		shake=sharedPreferences.getBoolean(SHAKE, true);//是否震动
		
		setReceive(receive);
		setDetail(detail);
		setSound(sound);
		setShake(shake);

		// With receiving off, both sections are GONE rather than INVISIBLE, so they take no space;
		// their stored values are kept.
		if (receive) {
			layout_detail.setVisibility(View.VISIBLE);
			layout_notifymethod.setVisibility(View.VISIBLE);
		}else{
			layout_detail.setVisibility(View.GONE);
			layout_notifymethod.setVisibility(View.GONE);
		}
	}
	
	private void setReceive(boolean isreceive){
		switchview1.setSwitchStatus(isreceive);
	}
	private void setDetail(boolean isdetail){
		switchview2.setSwitchStatus(isdetail);
	}
	private void setSound(boolean issound){
		switchview3.setSwitchStatus(issound);
	}
	private void setShake(boolean isshake){
		switchview4.setSwitchStatus(isshake);
	}

	@Override
	public void bindEvent() {
		layout_back.setOnClickListener(this);
		
		switchview1.setOnSwitchChangeListener(new OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean reverse) {
				// The reverse argument is ignored and the field is inverted: receive true becomes
				// false and hides both sections, and a second toggle shows them again.
				receive=!receive;
				if (receive) {
					layout_detail.setVisibility(View.VISIBLE);
					layout_notifymethod.setVisibility(View.VISIBLE);
				}else{
					layout_detail.setVisibility(View.GONE);
					layout_notifymethod.setVisibility(View.GONE);
				}
			}
		});
		
		switchview2.setOnSwitchChangeListener(new OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean reverse) {
				detail=!detail;
			}
		});
		
		switchview3.setOnSwitchChangeListener(new OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean reverse) {
				sound=!sound;
			}
		});
		
		switchview4.setOnSwitchChangeListener(new OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean reverse) {
				shake=!shake;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// commit writes synchronously before super.onDestroy runs; if the process ends without
		// onDestroy, toggles made on this screen are not stored.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(RECEIVE, receive);//是否接收推送消息
		editor.putBoolean(DETAIL, detail);//是否显示消息详情
		editor.putBoolean(SOUND, sound);//是否声音提示
		editor.putBoolean(SHAKE, shake);//是否震动提示
		editor.commit();
		super.onDestroy();
	}
}
