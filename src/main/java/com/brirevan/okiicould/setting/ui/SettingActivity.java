/*
 * Settings screen that opens notification settings, app update and password change, and runs
 * logout. Logout starts from the ExitDialog callback: it marks logout in "userinfo.cfg", records
 * an analytics event and queues a Volley logout POST. It then either clears the JPush alias and
 * leaves the exit to mTagAliasCallback, or, when offline, exits at once and opens AccountActivity.
 * The POST result is only logged and reported and never changes navigation. initdata shows a
 * new-version marker from a stored "ApkUpdate" flag.
 */
package com.brirevan.okiicould.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.account.ui.AccountActivity;
import com.brirevan.okiicould.account.ui.MenbanProgressDialog;
import com.brirevan.okiicould.activity.BaseActivity;
import com.brirevan.okiicould.apkupdate.ui.ApkUpdateActivity;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.LogoutResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.AppExitUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;

import java.util.Map;
import java.util.Set;

public class SettingActivity extends BaseActivity{
	public static final String TAG="SettingFragment";
	
	private RelativeLayout layout_expand, layout_new, layout_newmessage, layout_changepassword;
	
	private LinearLayout layout_exit;
	
	private TextView tv_title,tv_new;
	
	/**
	 * Created in initview; shown while the JPush alias is being cleared and dismissed in
	 * mTagAliasCallback.
	 */
	private MenbanProgressDialog menbanProgressDialog;

	/**
	 * The back key finishes with the same slide animation as the on-screen back row, and the event
	 * is still passed on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			 finish();
			 overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
		 }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Single listener for all five clickable rows, dispatching on the clicked view's id.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.layout_mainback:
				finish();
				overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
				break;
			case R.id.layout_newmessage		:
				intent=new Intent();
				intent.setClass(SettingActivity.this,NotifySettingActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_new:
				intent=new Intent();
				intent.setClass(SettingActivity.this,ApkUpdateActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_changepassword:
				intent=new Intent();
				intent.setClass(SettingActivity.this,ModifyPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_exit:
				ShowExitDialog();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Nothing happens until the dialog calls back; only the "closeapp" tag starts logout, and any
	 * other tag is ignored.
	 */
	public void ShowExitDialog(){
		ExitDialog.Dialogcallback dialogcallback = new ExitDialog.Dialogcallback() {
			@Override
			public void dialogdo(String tag){
				if (tag.equals("closeapp")) {
					try {
						SharedPreferences sharedPreferences = getSharedPreferences("userinfo.cfg",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// The flag is written before the network request, so it is stored even if
						// the request fails or gets no answer.
						editor.putBoolean("logout", true);//标记:请求注销
						editor.commit();

						// Records the "request sent" analytics event together with the current
						// network description.
						IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求发起", "注销", this.getClass().getName(), "http://paduser.example/" + "api/usercenter/ticket/phone/logout", NetWorkUtil.getNetworkStr(SettingActivity.this));

						// The POST is queued whatever the connectivity; checkNet below only
						// chooses how the local exit proceeds.
						LogoutRequest();//网络注销
						// Online: the exit waits for JPush to report back on the empty alias and
						// null tags, with the progress dialog covering the wait.
						if (NetWorkUtil.checkNet(SettingActivity.this)) {
							menbanProgressDialog.show();
							JPushInterface.setAliasAndTags(MyApplication.appContext, "", null, new mTagAliasCallback());
						}else{
							AppExitUtil.getInstance().exit();
							Intent intent = new Intent();
							intent.setClass(SettingActivity.this, AccountActivity.class);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		ExitDialog myDialog = new ExitDialog(SettingActivity.this);
		myDialog.setDialogCallback(dialogcallback);
		myDialog.show();
	}
	
	/**
	 * 注销
	 */
	public void LogoutRequest(){
		// params is built once and final, so the getParams override and the failure report use the
		// same map.
		Class<LogoutResponse> mClass = LogoutResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory.logoutParams();

		GsonRequest<LogoutResponse> gsonRequest = new GsonRequest<LogoutResponse>(
				Request.Method.POST,
				"http://paduser.example/" + "api/usercenter/ticket/phone/logout", 
				mClass, 
				new Response.Listener<LogoutResponse>() {
					
					@Override
					public void onResponse(final LogoutResponse response) {
						LogUtil.d(TAG, "网络链接成功");
						// A null code falls into the else branch; the report is then "code,url;"
						// plus the request body, starting with "null," in that case.
						if (response.code!=null&&response.code.equals("000001")) {
							LogUtil.i(TAG, "注销成功");

							IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "注销", this.getClass().getName(), "000001", NetWorkUtil.getNetworkStr(SettingActivity.this));
						}else {
							String extend = response.code +","+"http://paduser.example/" + "api/usercenter/ticket/phone/logout" + ";"
									+ "请求体信息："+CommonUtils.getParamsWithStr(params);
							IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "注销",this.getClass().getName(), extend, NetWorkUtil.getNetworkStr(SettingActivity.this));
						}
					}

				}, 
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(final VolleyError error) {
						Log.e(TAG, error.getMessage(), error);

						// Transport failures are reported with "999999," followed by the error
						// message.
						IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "注销", this.getClass().getName(), "999999,"+error.getMessage(), NetWorkUtil.getNetworkStr(SettingActivity.this));
					}
				}) {

			// Volley calls this to build the form body of the POST.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		
		MyApplication.getInstance().addToRequestQueue(gsonRequest,false);
	}
	
	/**
	 * 极光推送别名设置回调
	 */
	private class mTagAliasCallback implements TagAliasCallback{

		/**
		 * Navigation happens before code is checked, so logout goes ahead whether clearing the
		 * alias succeeded or not; the switch only logs: info for 0, nothing for 6002, an error for
		 * any other code.
		 */
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			menbanProgressDialog.dismiss();
			AppExitUtil.getInstance().exit();
			
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, AccountActivity.class);
			startActivity(intent);
			
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
				
			case 6002:
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
		
	}
	
	@Override
	public void initview() {
		setContentView(R.layout.activity_setting);
		
		tv_title = (TextView) findViewById(R.id.tv_mytitle);
		tv_title.setText(getResources().getString(R.string.systemsetting));
		
		layout_expand = (RelativeLayout)findViewById(R.id.layout_mainback);//返回按钮
		layout_new = (RelativeLayout)findViewById(R.id.layout_new);//新版本检查
		layout_changepassword=(RelativeLayout)findViewById(R.id.layout_changepassword);//修改密码
		layout_exit = (LinearLayout)findViewById(R.id.layout_exit);//退出登录
		tv_new = (TextView)findViewById(R.id.tv_new);//是否有最新版本
	
		layout_newmessage=(RelativeLayout)findViewById(R.id.layout_newmessage);
		layout_changepassword=(RelativeLayout)findViewById(R.id.layout_changepassword);
		
		// Must exist before logout, since both the online branch and mTagAliasCallback use it.
		menbanProgressDialog=new MenbanProgressDialog(SettingActivity.this);
	}

	@Override
	public void initdata() {
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo.cfg", Context.MODE_PRIVATE);
		// Defaults to false, so the marker stays hidden unless true has been stored under
		// "ApkUpdate".
		boolean NeedUpdate=sharedPreferences.getBoolean("ApkUpdate", false);
		if (NeedUpdate) {
			tv_new.setVisibility(View.VISIBLE);
		}else{
			tv_new.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindEvent() {
		layout_expand.setOnClickListener(mOnClickListener);
		layout_new.setOnClickListener(mOnClickListener);
		layout_newmessage.setOnClickListener(mOnClickListener);
		layout_exit.setOnClickListener(mOnClickListener);
		layout_changepassword.setOnClickListener(mOnClickListener);
	}
}
