/*
 * Hosts the system settings list: a version label, an update-available badge, and rows for
 * notification settings, password change, update check and cache clearing. initview looks up the
 * rows and creates the dialogs, initdata fills in the version and the badge, and bindEvent routes
 * every row to one shared click listener. The update check posts the user account and the
 * visibility flag, then passes a non-empty result list to ApkupdateBiz or reports that the app is
 * up to date. Cache clearing deletes the contents of the app cache directory recursively and then
 * shows DialogCleanCache.
 */
package com.brirevan.okiicould.modules.me.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.ApkBaseInfo;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.ApkBaseInfoResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.common.views.DialogCommonProgress;
import com.brirevan.okiicould.modules.account.ui.MenbanProgressDialog;
import com.brirevan.okiicould.modules.apkupdate.Biz.ApkupdateBiz;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 系统设置界面
 */
public class SettingActivity extends BaseActivity {
	private TextView tv_title;
	private TextView tv_version;
	private TextView tv_new;
	private RelativeLayout layout_expand;
	private RelativeLayout layout_new;
	private RelativeLayout layout_newmessage;
	private RelativeLayout layout_changepassword;
	private RelativeLayout layout_clancache;
	/**
	 * Created anew on each update-check click and dismissed in the request callbacks, so it is set
	 * only once that row has been tapped.
	 */
	private DialogCommonProgress commonProgressDialog;
	private MenbanProgressDialog menbanProgressDialog;
	private DialogCleanCache dialogCleanCache;
	public static final String TAG = SettingActivity.class.getSimpleName();
	/**
	 * Created for each successful update response that carries at least one entry.
	 */
	private ApkupdateBiz apkupdateBiz;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and is still passed to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取升级信息
	 */
	private void getApkupdateInfo(String isvisible, String useraccount) {
		final Map<String, String> params = VolleyRequestParamsFactory
				.ApkUpdateParams(isvisible, useraccount);
		@SuppressWarnings({ "rawtypes", "unchecked" })
		GsonRequest<ApkBaseInfoResponse> gsonRequest = new GsonRequest(
				Request.Method.POST,
				"https://update.example/api/otherapk/getupgradeapk",
				ApkBaseInfoResponse.class,
				new Response.Listener<ApkBaseInfoResponse>() {
					@Override
					public void onResponse(ApkBaseInfoResponse response) {

						// Dismissed before the result is inspected, so the progress dialog closes
						// whether or not an update exists.
						commonProgressDialog.dismiss();
						// A null or empty dataList means there is no newer package. A list with
						// even one entry still goes to ApkupdateBiz.
						if (null != response.dataList
								&& response.dataList.size() > 0) {
							ArrayList<ApkBaseInfo> result = response.dataList;
							apkupdateBiz = new ApkupdateBiz(
									SettingActivity.this, result);
							apkupdateBiz.apkupdate();
						} else {
							ToastUtil.showToastOnUIThread(
									SettingActivity.this, "当前已是最新版本");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						commonProgressDialog.dismiss();
						ToastUtil.showToastOnUIThread(SettingActivity.this,
								"网络链接失败");
						Log.e(TAG, error.getMessage(), error);
						// Network failures are reported with code 999999 and the request params.
						CommonUtils.RequestExection(getClass().getName(), "999999,网络异常", "https://update.example/api/otherapk/getupgradeapk", params, "设置界面");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
	}

	@Override
	public void initview() {
		setContentView(R.layout.activity_setting);
		layout_clancache = (RelativeLayout) findViewById(R.id.layout_clancache);
		tv_title = (TextView) findViewById(R.id.tv_mytitle);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_title.setText(getResources().getString(R.string.systemsettings));
		// The back area is stored as layout_expand, but its id is layout_mainback, which is the id
		// the click listener matches.
		layout_expand = (RelativeLayout) findViewById(R.id.layout_mainback);
		layout_new = (RelativeLayout) findViewById(R.id.layout_new);
		layout_changepassword = (RelativeLayout) findViewById(R.id.layout_changepassword);
		tv_new = (TextView) findViewById(R.id.tv_new);
		layout_newmessage = (RelativeLayout) findViewById(R.id.layout_newmessage);
		layout_changepassword = (RelativeLayout) findViewById(R.id.layout_changepassword);
		menbanProgressDialog = new MenbanProgressDialog(this);
		dialogCleanCache = new DialogCleanCache(this);
	}

	@Override
	public void initdata() {
		// Shown as V followed by the version name; for example, a version name of 1.2 displays
		// V1.2.
		tv_version.setText("V" + CommonUtils.getVersionName());
		// The ApkUpdate flag, false when it was never stored, controls the badge on the update
		// row.
		boolean NeedUpdate = XmlPublicDB.getInstance(this).getKeyBooleanValue(
				"ApkUpdate", false);
		if (NeedUpdate) {
			tv_new.setVisibility(View.VISIBLE);
		} else {
			tv_new.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindEvent() {
		layout_expand.setOnClickListener(mOnClickListener);
		layout_new.setOnClickListener(mOnClickListener);
		layout_newmessage.setOnClickListener(mOnClickListener);
		layout_changepassword.setOnClickListener(mOnClickListener);
		layout_clancache.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_mainback:
				finish();
				break;
			case R.id.layout_newmessage:
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, NotifySettingActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_new:
				// The progress dialog is shown before the request is queued, so the callbacks have
				// an instance to dismiss.
				commonProgressDialog = new DialogCommonProgress(
						SettingActivity.this);
				commonProgressDialog.setTexthint("获取更新信息中，请稍后！");
				commonProgressDialog.show();
				getApkupdateInfo(DatacacheCenter.getInstance().isVisible,
						DatacacheCenter.getInstance().useraccount);

				break;
			case R.id.layout_changepassword:
				Intent intent1 = new Intent();
				intent1.setClass(SettingActivity.this,
						ModifyPasswordActivity.class);
				startActivity(intent1);
				break;
			case R.id.layout_clancache:
				// Deletion runs synchronously on the click, and the dialog is shown afterwards
				// however many deletes succeeded.
				cleanInternalCache(SettingActivity.this);
				dialogCleanCache.show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 清除缓存
	 * 
	 * @param context
	 */
	public void cleanInternalCache(Context context) {
		// Only the internal cache directory returned by getCacheDir is cleared.
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 删除目录下的文件
	 * 
	 * @param directory
	 */
	private void deleteFilesByDirectory(File directory) {
		// Subdirectories are emptied first so that File.delete can remove them; each result is
		// just logged.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					deleteFilesByDirectory(item);
				}
				// Both files and emptied subdirectories are deleted here. A false result, such as
				// for a directory that still holds a file that could not be deleted, is only
				// logged.
				boolean result = item.delete();
				LogUtil.i(TAG, "result=" + result);
			}
		}
	}

}
