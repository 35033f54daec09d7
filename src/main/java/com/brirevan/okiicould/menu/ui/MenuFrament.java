/*
 * Side-menu fragment that shows the account name, the first baby's nickname and face, and an
 * unread-notification badge. Taps on its entries are reduced to a view id and forwarded to the
 * MenuSelectListener. updateheadloginstate turns an online or offline string into the shared
 * IsGrey flag and redraws the face through the host MainActivity's ShowbabyfacepicBiz, which reads
 * that flag.
 */
package com.brirevan.okiicould.menu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.MainActivity;
import com.brirevan.okiicould.common.frame.BaseFragment;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.util.LogUtil;

public class MenuFrament extends BaseFragment implements View.OnClickListener{
	public static final String TAG = "MenuFrament";
	public Button btn_notifydot;
	
	private LinearLayout layout_appupdate;
	private LinearLayout layout_babyinfo;
	private TextView tv_acount;
	private LinearLayout layout_messagecallback;
	private LinearLayout layout_messageInfo;

	public ImageView iv_babyicon;
	public TextView tv_childname;

	public MenuSelectListener menuSelectListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate is called; keep this order.
		setFragmentContentView(R.layout.menu_select);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews(View view) {
		layout_babyinfo = (LinearLayout) view.findViewById(R.id.layout_babyinfo);
		layout_messagecallback=(LinearLayout) view.findViewById(R.id.layout_messagecallback);
		layout_messageInfo=(LinearLayout)view.findViewById(R.id.layout_messageInfo);
		layout_appupdate=(LinearLayout) view.findViewById(R.id.layout_systemsetting);
		
		iv_babyicon = (ImageView) view.findViewById(R.id.iv_babyicon);
		((MainActivity)parentActivity).showbabyfacepicBiz.showbabyface(iv_babyicon);
		
		tv_childname = (TextView) view.findViewById(R.id.tv_childname);
		btn_notifydot = (Button) view.findViewById(R.id.btn_notifydot);
		
		if(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0){
			tv_childname.setText(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).nickname);
		}
		
		tv_acount=(TextView) view.findViewById(R.id.tv_parentaccount);
		String acount =DatacacheCenter.getInstance().useraccount;
		tv_acount.setText(acount);
	}
	
	public void updateheadloginstate(String loginstate){
		LogUtil.i(TAG,"loginstate="+loginstate);
		if(loginstate==null){
			return;
		}
		// Exact "isOnline" or "on" clears grey. Any string containing "off", such as "offline",
		// sets it. Any other value changes nothing. The online test runs first.
		if(loginstate.equals("isOnline") || loginstate.equals("on")){
			LogUtil.i(TAG,"isOnline");
			DatacacheCenter.getInstance().IsGrey=false;
			MainActivity mainActivity = ((MainActivity)parentActivity);
			if(mainActivity==null){
				LogUtil.i(TAG,"aaa");
			}
			// The flag is written before this call, because showbabyface reads IsGrey from
			// DatacacheCenter.
			mainActivity.showbabyfacepicBiz.showbabyface(iv_babyicon);

		}else if(loginstate.contains("off")){
			LogUtil.i(TAG,"offline");
			DatacacheCenter.getInstance().IsGrey=true;
			MainActivity mainActivity = ((MainActivity)parentActivity);
			if(mainActivity==null){
				LogUtil.i(TAG,"aaaaa");
			}
			mainActivity.showbabyfacepicBiz.showbabyface(iv_babyicon);

		}
			
	}

	@Override
	protected void initData() {
		initdata();
		
	}
	
	
	
	/**
	 * 
	 * 初始化数据
	 * 
	 * 
	 */
	public void initdata() {
		if(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0){
			String childname =DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).nickname;
			
			//如果孩子名字不为空，设置孩子名字
			if(childname != null){				
				tv_childname.setText(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).nickname);
			}
			//通知的标识
			String username = getActivity().getSharedPreferences("userinfo.cfg", getActivity().MODE_PRIVATE).getString("useraccount", "");
			int notifycount = getActivity().getSharedPreferences(username, getActivity().MODE_PRIVATE).getInt("notifycount", 0);
			// With no notifications the badge's visibility is left as it is, not hidden.
			if(notifycount > 0){

				btn_notifydot.setVisibility(View.VISIBLE);
				btn_notifydot.setText("+"+notifycount);
			}

		}
	}

	@Override
	protected void bindEvents() {
		layout_messagecallback.setOnClickListener(this);
		layout_messageInfo.setOnClickListener(this);
		layout_appupdate.setOnClickListener(this);
		iv_babyicon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An unmatched view id is still forwarded, as 0.
		int id=0;
		switch (v.getId()) {
		case R.id.layout_messagecallback:
			id=R.id.layout_messagecallback;
			break;
			
			
		case R.id.layout_messageInfo:
			id=R.id.layout_messageInfo;
			break;
			
		case R.id.layout_systemsetting:
			id=R.id.layout_systemsetting;
			break;
			
		case R.id.iv_babyicon:
			id=R.id.iv_babyicon;
			break;

			

		default:
			break;
		}
		// Nothing happens on a tap until setOnMenuSelectListener has been called.
		if (menuSelectListener != null) {
			menuSelectListener.menuselect(id);
		}
	}

	public interface MenuSelectListener {
		public void menuselect(int id);
	}

	public void setOnMenuSelectListener(MenuSelectListener menuselectlistener) {
		this.menuSelectListener = menuselectlistener;
	}

	@Override
	public void onResume() {
	
		
		
		super.onResume();
	}

	

}
