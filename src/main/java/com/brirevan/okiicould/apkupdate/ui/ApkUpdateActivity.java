/*
 * A settings screen that shows the installed version name and checks for updates on demand.
 * Tapping the update button shows a wait dialog, loads the saved account into DatacacheCenter,
 * logs an analytics event and posts a Volley request. A non-empty response is handed to
 * ApkupdateBiz, which decides whether to prompt. An empty response or a network error only shows a
 * toast. The back layout closes the screen.
 */
package com.brirevan.okiicould.apkupdate.ui;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.BaseActivity;
import com.brirevan.okiicould.apkupdate.biz.ApkupdateBiz;
import com.brirevan.okiicould.common.views.CommonProgressDialog;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.model.ApkBaseInfo;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.ApkBaseInfoResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class ApkUpdateActivity extends BaseActivity{
	
	public static final String TAG = "ApkUpdateFrame";
	private TextView tv_title;
	private TextView tv_version;
	private Button btn_apkupdate;
	private RelativeLayout layout_expand;
	/**
	 * Created anew on each tap and dismissed in both the success and the error callback.
	 */
	private CommonProgressDialog commonProgressDialog;
    /**
     * Held as a field so the ApkupdateBiz instance, the listener of its dialogs, stays referenced
     * after the response callback returns.
     */
    private ApkupdateBiz apkupdateBiz;
	@Override
	public void initview() {
		setContentView(R.layout.activity_apkupdate);
		tv_title = (TextView)findViewById(R.id.tv_mytitle);
		tv_title.setText(getResources().getString(R.string.title_apkupdate));
		btn_apkupdate = (Button)findViewById(R.id.btn_apkupdate);
		layout_expand = (RelativeLayout)findViewById(R.id.layout_back);
		tv_version = (TextView)findViewById(R.id.tv_version);		
		tv_version.setText("V"+CommonUtils.getVersionName());
	}

	@Override
	public void initdata() {
		
	}

	@Override
	public void bindEvent() {
		btn_apkupdate.setOnClickListener(mOnClickListener);
		layout_expand.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * 设置监听。
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {	
			case R.id.btn_apkupdate:
				commonProgressDialog =new CommonProgressDialog(ApkUpdateActivity.this);			
				commonProgressDialog.setTexthint("获取更新信息中，请稍后！");
				commonProgressDialog.show();
				
				SharedPreferences sharedPreferences = getSharedPreferences("userinfo.cfg", MODE_PRIVATE);
				// Defaults to an empty string when no account was saved. It is stored in the
				// singleton, and that stored value is sent as a request parameter below.
				DatacacheCenter.getInstance().useraccount = sharedPreferences.getString("useraccount","");
				IActivityLifeCycle.getInstance(
						getApplicationContext()).getDASpider().customEvent("请求发起", "检查更新", this.getClass().getName(),
								"http://api.example/api/otherapk/getupgradeapk", NetWorkUtil.getNetworkStr(ApkUpdateActivity.this));
				// isVisible is the same singleton flag that ApkupdateBiz.downloadTask later uses
				// to choose the download directory.
				getApkupdateInfo(DatacacheCenter.getInstance().isVisible,DatacacheCenter.getInstance().useraccount);
				break;
			case R.id.layout_back:
				finish();
				break;
			}
		}
	};
	/**
	 * 使用Volley获取apk更新信息。
	 */
	private void getApkupdateInfo(final String isVisible,final String useraccount) {
		final Map<String, String> params = VolleyRequestParamsFactory.ApkUpdateParams(isVisible,
				useraccount);
		GsonRequest<ApkBaseInfoResponse> gsonRequest = new GsonRequest<ApkBaseInfoResponse>(
				         Request.Method.POST,
				         "http://api.example/api/otherapk/getupgradeapk",
				         ApkBaseInfoResponse.class,
				         new Response.Listener<ApkBaseInfoResponse>() {
							public void onResponse(
									ApkBaseInfoResponse response) {
								// Dismissed before the result is inspected, so the wait dialog
								// closes on both branches below.
								commonProgressDialog.dismiss();
								IActivityLifeCycle
										.getInstance(MyApplication.appContext)
										.getDASpider()
										.customEvent(
												"请求返回",
												"检查更新",
												getClass().getName(),
												"000001",
												NetWorkUtil
														.getNetworkStr(ApkUpdateActivity.this));
								// A null or empty list is treated as already up to date;
								// ApkupdateBiz must not receive an empty list because it reads
								// element 0.
								if(response.dataList !=null && response.dataList.size()>0 ){
									ArrayList<ApkBaseInfo> result = response.dataList;
									apkupdateBiz = new ApkupdateBiz(ApkUpdateActivity.this, result);
									apkupdateBiz.apkupdate();										
								}else{
									ToastUtil.showToastOnUIThread(ApkUpdateActivity.this, "当前已是最新版本");
								}
							}
						},
						new Response.ErrorListener() {
							public void onErrorResponse(VolleyError error) {
								commonProgressDialog.dismiss();
								ToastUtil.showToastOnUIThread(ApkUpdateActivity.this,
										"网络链接失败");
								// Logs the failure before recording it, together with its message,
								// as analytics result "999999,<message>"; success records
								// "000001".
								Log.e("ApkUpdateFrame", error.getMessage(), error);
								IActivityLifeCycle
										.getInstance(MyApplication.appContext)
										.getDASpider()
										.customEvent(
												"请求返回",
												"检查更新",
												getClass().getName(),
												"999999" + ","
														+ error.getMessage(),
														NetWorkUtil
														.getNetworkStr(ApkUpdateActivity.this));
							}
						}) {
					@Override 
					protected Map<String, String> getParams() throws AuthFailureError {
						return params;
					}
				};
			MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
    }

}
