/*
 * Shows the first cached child's profile (avatar, nickname, sex, birthday and account) and lets
 * the user change it only when the stored system version allows edits. initData copies the cached
 * child into the local babyinfo, and showToast sets type from the stored "sysver" value; every row
 * click is checked against type first. Name and sex edits go to sub-activities whose results come
 * back through onActivityResult, and the birthday goes through TimeSelector and selectbirthday to
 * an updatechild request. A new avatar goes through pick or capture, then crop to a temp file,
 * then a token request, a file upload and an updatechild request. A "changechildinfo" broadcast
 * makes UpdateBabyinfoBiz reload the child, and babyinfo and fileUri are kept across activity
 * recreation.
 */
package com.brirevan.okiicould.modules.me.modifybabyinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.BabyInfo;
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.GetSystemVersionResponse;
import com.brirevan.okiicould.common.net.response.GetWCSTokenResponse;
import com.brirevan.okiicould.common.net.response.ModifybabyinfoResponse;
import com.brirevan.okiicould.common.qiniu.auth.Authorizer;
import com.brirevan.okiicould.common.qiniu.io.IO;
import com.brirevan.okiicould.common.qiniu.rs.CallBack;
import com.brirevan.okiicould.common.qiniu.rs.CallRet;
import com.brirevan.okiicould.common.qiniu.rs.UploadCallRet;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.common.util.imagedownloader.OptionsFactory;
import com.brirevan.okiicould.common.views.TimeSelector;
import com.brirevan.okiicould.modules.account.ui.MenbanProgressDialog;
import com.brirevan.okiicould.modules.account.ui.publicTestDialog;
import com.brirevan.okiicould.modules.main.Biz.ShowbabyfacepicBiz;
import com.brirevan.okiicould.modules.main.Biz.UpdateBabyinfoBiz;
import com.brirevan.okiicould.modules.me.feedback.ui.TakeOrSelectPicDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Implements UpdateBabyinfoCallback so updateBabyinfo can redraw the page after a cache refresh.
 */
public class ModifyBabyInfoActivity extends Activity implements
		UpdateBabyinfoBiz.UpdateBabyinfoCallback {

	private static final String TAG = "ModifyBabyInfoActivity";
	/**
	 * Result code passed to setResult when leaving by the back row or the back key.
	 */
	public static final int MODIFYBABYINFO = 4;
	/**
	 * Key used both for the BabyInfo extra sent to the name and sex screens and for the saved
	 * instance state.
	 */
	public static final String BABYINFO = "babyinfo";
	/**
	 * BABYNAME and BABYSEX are the extras read back from the name and sex screens in
	 * onActivityResult.
	 */
	public static final String BABYNAME = "babyname";
	public static final String BABYSEX = "babysex";
	/**
	 * Key for fileUri in the saved instance state, so a camera result can still be found after
	 * recreation.
	 */
	public static final String PICPATH = "picpath";
	private static final int STEP1 = 1;
	private static final int STEP2 = 2;
	/**
	 * Stays null until initData finds at least one cached child; the name, sex and birthday clicks
	 * check it for null first.
	 */
	private BabyInfo babyinfo = null;

	// 页面控件初始化
	private View layout_mainback;// 上一页
	private TextView tv_title;// 我的标题
	private RelativeLayout layout_account;// 手机号码
	private RelativeLayout layout_babyicon;// 宝宝头像
	private RelativeLayout layout_babyname;// 宝宝名字
	private RelativeLayout layout_sex;// 宝宝性别
	private RelativeLayout layout_birth;// 宝宝生日
	private ImageView iv_babyicon;
	private TextView tv_babyname;
	private TextView tv_sex;
	private TextView tv_birth;
	private TextView tv_account;
	private TextView tv_alterhint;

	/**
	 * These request codes share one onActivityResult dispatch with codes 0, 1 and 2, so every
	 * value must stay distinct.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	/**
	 * Target of the camera capture; it is read back in the capture branch of onActivityResult and
	 * saved across recreation.
	 */
	private Uri fileUri; // 相机拍照完成后，返回的图片路径

	/**
	 * Read from the "sysver" preference; -1 or any value of 2 and above enables editing, and
	 * everything else disables it.
	 */
	private float SystemVersion;
	private MessageReceiver mReceiver;
	/**
	 * Checked at the top of every row click; the three constants below are its only values.
	 */
	private int type = 0;// 0代表版本不兼容，1代表可以修改宝宝信息，2表示网络异常

	private final int DISABLEMODIFY = 0;
	private final int ENABLEMODIFY = 1;
	private final int NETERROR = 2;

	private TimeSelector timeSelector;// 日历选择对象
	private MenbanProgressDialog menbanProgressDialog;// 弹出框

	private DisplayImageOptions picoption;
	private ShowbabyfacepicBiz showbabyfacepicBiz;
	private UpdateBabyinfoBiz updateBabyinfoBiz;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifybabyinfo);
		initViews();
		initData();
		bindEvents();
	}

	// 初始化控件操作
	public void initViews() {
		layout_mainback = findViewById(R.id.layout_mainback);
		tv_title = (TextView) findViewById(R.id.tv_mytitle);
		tv_title.setText(getResources().getString(R.string.personinfo));
		layout_babyicon = (RelativeLayout) findViewById(R.id.layout_babyicon);
		layout_babyname = (RelativeLayout) findViewById(R.id.layout_babyname);
		layout_sex = (RelativeLayout) findViewById(R.id.layout_sex);
		layout_birth = (RelativeLayout) findViewById(R.id.layout_birth);
		layout_account = (RelativeLayout) findViewById(R.id.layout_account);
		tv_babyname = (TextView) findViewById(R.id.tv_babyname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_account = (TextView) findViewById(R.id.tv_account);
		iv_babyicon = (ImageView) findViewById(R.id.iv_babyicon);
		tv_alterhint = (TextView) findViewById(R.id.tv_alterhint);
		// One progress dialog is shared by all requests, so each request path must dismiss it on
		// both success and error.
		menbanProgressDialog = new MenbanProgressDialog(this);
		updateBabyinfoBiz = new UpdateBabyinfoBiz(this);
		// Registers this activity as the callback that UpdateBabyinfoBiz uses when the
		// MessageReceiver asks it to refresh.
		updateBabyinfoBiz.setOnUpdateBabyinfoListener(this);
		showbabyfacepicBiz = new ShowbabyfacepicBiz(this);
		picoption = OptionsFactory.getDisplayImageOptions(0, 0, 360);
	}

	private void initData() {
		XmlPublicDB xmlDB = XmlPublicDB.getInstance(this);
		// A missing key returns the default 0, which is neither -1 nor 2 or above, so showToast
		// disables editing and shows the warning dialog.
		SystemVersion = xmlDB.getKeyFloatValue("sysver", (float) 0);
		registerMessageReceiver();
		tv_account.setText(DatacacheCenter.getInstance().useraccount);
		LogUtils.i(TAG, "initData()");
		// Only the first child in the cached list is ever shown or edited.
		if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0) {
			showbabyfacepicBiz.showbabyface(iv_babyicon);
			// A new object with copied fields, so the local edits made in onActivityResult do not
			// reach the cached entry directly.
			babyinfo = new BabyInfo();
			babyinfo.childId = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).childId;
			babyinfo.nickname = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).nickname;
			babyinfo.birthday = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).birthday;
			babyinfo.sex = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).sex;
			babyinfo.facePath = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).facePath;
			babyinfo.gradeTypeId = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).gradeTypeId;
			tv_babyname.setText(babyinfo.nickname);
			// Sex 0 shows "男", and any other value shows "女"; the same mapping is repeated
			// wherever sex is drawn.
			if (babyinfo.sex == 0) {
				tv_sex.setText("男");
			} else {
				tv_sex.setText("女");
			}
			tv_birth.setText(babyinfo.birthday);
		}
		timeSelector = new TimeSelector(this);
		// Must run after the views and SystemVersion are set, because it writes the hint text and
		// decides type.
		showToast();
	}

	// 根据系统版本显示提示
	private void showToast() {
		// Exact float comparison; -1 is handled like an allowed version.
		if (SystemVersion == -1) {
			tv_alterhint.setTextColor(getResources().getColor(
					R.color.modifybabyhintcolor));
			tv_alterhint.setText(getResources().getString(
					R.string.hint_modifybabyinfo));
			type = ENABLEMODIFY;
		} else if (SystemVersion >= 2) {// 可以修改宝宝信息
			type = ENABLEMODIFY;
			tv_alterhint.setTextColor(getResources().getColor(
					R.color.modifybabyhintcolor));
			tv_alterhint.setText(getResources().getString(
					R.string.hint_modifybabyinfo));
		} else {
			type = DISABLEMODIFY;
			tv_alterhint.setText(getResources().getString(
					R.string.alter_modifybabyinfo));
			tv_alterhint.setTextColor(getResources().getColor(R.color.red));
			ShowDisableModifyDialog();
		}
	}

	// 广播操作
	private void registerMessageReceiver() {
		mReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority puts this receiver ahead of lower-priority receivers when the broadcast is
		// delivered in order.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY); // 设置优先级
		filter.addAction("com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION");
		// Registered from initData and unregistered in onDestroy; the two calls must stay paired,
		// or the receiver is leaked or unregistered twice.
		registerReceiver(mReceiver, filter);
	}

	private void unregisterMessageReceiver() {
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		unregisterMessageReceiver();
		super.onDestroy();
	}

	// 显示系统不支持更改宝宝信息
	private void ShowDisableModifyDialog() {
		publicTestDialog.Dialogcallback Listener = new publicTestDialog.Dialogcallback() {
			@Override
			public void dialogdo(String string) {
				if (string.equals("ok")) {
				}
			}
		};
		publicTestDialog publictextdialog = new publicTestDialog(this);
		publictextdialog.setTitle(getResources().getString(R.string.altertext));
		publictextdialog.setContent(getResources().getString(
				R.string.alter_modifybabyinfos));
		publictextdialog.setDialogCallback(Listener);
		publictextdialog.show();
	}

	// 获取系统版本，是否可以修改宝宝信息
	private void GetSystemVersion() {
		// Builds the URL from the cached accountId and posts it with the form params from
		// VolleyRequestParamsFactory.
		String Url = "http://service.example/api/usercenter/getPadSystemVersion/"
				+ DatacacheCenter.getInstance().accountId;
		int method = Method.POST;
		Class c = GetSystemVersionResponse.class;
		GsonRequest<GetSystemVersionResponse> getsystemversionRequest = new GsonRequest<GetSystemVersionResponse>(
				method, Url, c,
				new Listener<GetSystemVersionResponse>() {
					@Override
					public void onResponse(GetSystemVersionResponse response) {
						menbanProgressDialog.dismiss();
						// Only code "000001" is inspected further; any other code enables editing
						// in the else branch.
						if (response.code.equals("000001")) {
							// A data value of "0" enables editing without parsing a version.
							if ("0".equals(response.data)) {// 没有设置过版本
								tv_alterhint.setTextColor(getResources()
										.getColor(R.color.modifybabyhintcolor));
								tv_alterhint.setText(getResources().getString(
										R.string.hint_modifybabyinfo));
								type = ENABLEMODIFY;
							} else {
								// Drops the first character and parses the rest as a float, for
								// example "V2.1" becomes 2.1 and enables editing; a non-numeric
								// remainder makes Float.valueOf throw NumberFormatException.
								String systemVersion = response.data
										.substring(1);
								SystemVersion = Float.valueOf(systemVersion);
								if (SystemVersion >= 2) {// 可以修改宝宝信息
									type = ENABLEMODIFY;
									tv_alterhint
											.setTextColor(getResources()
													.getColor(
															R.color.modifybabyhintcolor));
									tv_alterhint.setText(getResources()
											.getString(
													R.string.hint_modifybabyinfo));
								} else {
									type = DISABLEMODIFY;
									tv_alterhint.setText(getResources()
											.getString(
													R.string.alter_modifybabyinfo));
									tv_alterhint.setTextColor(getResources()
											.getColor(R.color.red));
									ShowDisableModifyDialog();
								}
							}
						} else {// 其余都可以修改
							type = ENABLEMODIFY;
							tv_alterhint.setTextColor(getResources().getColor(
									R.color.modifybabyhintcolor));
							tv_alterhint.setText(getResources().getString(
									R.string.hint_modifybabyinfo));
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						menbanProgressDialog.dismiss();
						// NETERROR makes every row click show the network toast instead of opening
						// an editor.
						type = NETERROR;
						tv_alterhint.setText("网络连接失败，请检查网络设置");
						tv_alterhint.setTextColor(getResources().getColor(
								R.color.red));
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return VolleyRequestParamsFactory.getsystemversionRequestParams();
			}
		};
		MyApplication.getInstance()
				.addToRequestQueue(getsystemversionRequest, true);
	}

	// 点击事件处理
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The type check runs before the switch, so no row does anything unless type is
			// ENABLEMODIFY.
			if (type == DISABLEMODIFY) {
				ToastUtil.showToastOnUIThread(ModifyBabyInfoActivity.this,
						"请将儿童平板系统升级到最新版本!");
			} else if (type == NETERROR) {
				ToastUtil.showToastOnUIThread(ModifyBabyInfoActivity.this,
						"网络连接失败，请检查网络设置!");
			} else if (type == ENABLEMODIFY) {
				switch (v.getId()) {
				case R.id.layout_babyicon:// 宝宝头像
					// Records the click event first, then offers the camera or the album; the
					// chosen image comes back through onActivityResult.
					DArecordPersion(getResources()
							.getString(R.string.modifyface));
					// 提示用户拍照或选择
					ShowTakeOrSelectPicDialog();

					break;
				case R.id.layout_babyname:// 宝宝名字
					DArecordPersion(getResources()
							.getString(R.string.modifyname));
					Intent modifyintent = new Intent();
					if (babyinfo != null) {
						modifyintent.putExtra(BABYINFO, babyinfo);
						modifyintent.setClass(ModifyBabyInfoActivity.this,
								ModyfyBabyNameActivity.class);
						// Request code 1 is matched by the nickname branch of onActivityResult.
						startActivityForResult(modifyintent, 1);
					}
					break;
				case R.id.layout_sex:// 宝宝性别
					DArecordPersion(getResources().getString(R.string.modifysex));
					Intent sexintent = new Intent();
					if (babyinfo != null) {
						sexintent.putExtra(BABYINFO, babyinfo);
						sexintent.setClass(ModifyBabyInfoActivity.this,
								ModyfyBabySexActivity.class);
						// Request code 2 is matched by the sex branch of onActivityResult.
						startActivityForResult(sexintent, 2);
					}
					break;
				case R.id.layout_birth:// 宝宝生日
					DArecordPersion(getResources().getString(
							R.string.modifybirthday));
					if (babyinfo != null) {
						// Expects three dash-separated numbers, for example "2015-06-01" gives
						// 2015, 6 and 1; fewer parts throw ArrayIndexOutOfBoundsException and
						// non-digits throw NumberFormatException.
						String[] dates = babyinfo.birthday.split("-");
						timeSelector.showDateTimePicker(
								Integer.valueOf(dates[0]),
								Integer.valueOf(dates[1]),
								Integer.valueOf(dates[2]));
					}
					break;
				default:
					break;
				}
			}
		}
	};

	// 事件绑定操作
	public void bindEvents() {
		layout_babyicon.setOnClickListener(mOnClickListener);
		layout_babyname.setOnClickListener(mOnClickListener);
		layout_sex.setOnClickListener(mOnClickListener);
		layout_birth.setOnClickListener(mOnClickListener);
		layout_mainback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns MODIFYBABYINFO (4) to the caller, the same as the hardware back key.
				setResult(MODIFYBABYINFO);
				finish();
			}
		});
	}

	// 保存宝宝生日
	private void savebabyinfobirthday(final String birthday) {
		menbanProgressDialog.show();
		String url = "http://service.example/api/usercenter/ticket/phone/updatechild";
		int method = Method.POST;
		Class c = ModifybabyinfoResponse.class;
		// Sends the whole child record with only the birthday replaced, so the current nickname,
		// sex, face path and grade go along unchanged.
		final Map<String, String> params = VolleyRequestParamsFactory.ModifyChildInfoParams(
				this.babyinfo.childId, this.babyinfo.nickname,
				this.babyinfo.sex, birthday, this.babyinfo.facePath,babyinfo.gradeTypeId);
		GsonRequest<ModifybabyinfoResponse> GsonRequest = new GsonRequest<ModifybabyinfoResponse>(
				method, url, c, new Listener<ModifybabyinfoResponse>() {

					@Override
					public void onResponse(ModifybabyinfoResponse response) {
						menbanProgressDialog.dismiss();
						// Only code "000001" updates the local object, the label and publicDBUtil;
						// any other code toasts response.desc and reports the failure through
						// RequestExection.
						if (response.code.equals("000001")) {
							babyinfo.birthday = birthday;
							tv_birth.setText(birthday);
							DatacacheCenter.getInstance().publicDBUtil
									.updatebirthday(birthday);
							ToastUtil.showToastOnUIThread(
									ModifyBabyInfoActivity.this, "出生日期修改成功");
						} else {
							ToastUtil.showToastOnUIThread(
									ModifyBabyInfoActivity.this, response.desc);
							CommonUtils.RequestExection(getClass().getName(),
									response.code + "," + response.desc, url,
									params, "个人中心界面");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						ToastUtil.showToastOnUIThread(
								ModifyBabyInfoActivity.this, "网络异常，请检查网络设置");
						menbanProgressDialog.dismiss();
						// Transport errors are reported with the fixed "999999,网络异常" string
						// together with the same URL and params.
						CommonUtils.RequestExection(getClass().getName(),
								"999999,网络异常", url, params, "个人中心界面");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(GsonRequest, true);
	}

	// 保存宝宝头像
	private void savebabyface(final String faceURL, final String facepath) {
		menbanProgressDialog.show();
		String url = "http://service.example/api/usercenter/ticket/phone/updatechild";
		int method = Method.POST;
		Class c = ModifybabyinfoResponse.class;
		// Same request as the birthday save, except that faceURL from the token response replaces
		// facePath.
		final Map<String, String> params = VolleyRequestParamsFactory.ModifyChildInfoParams(
				this.babyinfo.childId, this.babyinfo.nickname,
				this.babyinfo.sex, this.babyinfo.birthday, faceURL,babyinfo.gradeTypeId);
		GsonRequest<ModifybabyinfoResponse> GsonRequest = new GsonRequest<ModifybabyinfoResponse>(
				method, url, c, new Listener<ModifybabyinfoResponse>() {

					@Override
					public void onResponse(ModifybabyinfoResponse response) {
						menbanProgressDialog.dismiss();
						if (response.code.equals("000001")) {
							// The new URL is stored locally and in publicDBUtil before the avatar
							// view is redrawn from it.
							babyinfo.facePath = faceURL;
							DatacacheCenter.getInstance().publicDBUtil
									.updatefacePath(faceURL);
							showbabyfacepicBiz.showNormalbabyface(iv_babyicon,
									faceURL);
							ToastUtil.showToastOnUIThread(
									ModifyBabyInfoActivity.this, "头像修改成功");
						} else {
							ToastUtil.showToastOnUIThread(
									ModifyBabyInfoActivity.this, response.desc);
							CommonUtils.RequestExection(getClass().getName(),
									response.code + "," + response.desc, url,
									params, "个人中心界面");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						ToastUtil.showToastOnUIThread(
								ModifyBabyInfoActivity.this, "网络异常，请检查网络设置");
						menbanProgressDialog.dismiss();
						CommonUtils.RequestExection(getClass().getName(),
								"999999,网络异常", url, params, "个人中心界面");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};

		MyApplication.getInstance().addToRequestQueue(GsonRequest, true);

	}

	// 记录打点操作(个人中心)
	private void DArecordPersion(String functionName) {
		// Records a click event named by functionName, tagged with this class name and the
		// personinfo title.
		DatacacheCenter.getInstance().DaTools.clickEvents(functionName,
				getClass().getName(), getResources().getString(R.string.personinfo));
	}

	// 创建一个文件保存图片
	private File getOutputMediaFile() {
		// The file name has one-second resolution, so two captures within the same second map to
		// the same file.
		String timeStamp = new SimpleDateFormat("yyyy_MMdd_HHmmss")
				.format(new Date());
		// Reached only after the storage check in ShowTakeOrSelectPicDialog has found external
		// storage mounted.
		File FilesDir = getExternalFilesDir(null);
		String cachefilepath = FilesDir.getAbsolutePath();
		Log.i("cachefilepath", "cachefilepath=" + cachefilepath + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		File mediaFile;
		mediaFile = new File(cachefilepath + File.separator + "IMG_"
				+ timeStamp + ".jpg");
		return mediaFile;
	}

	// 创建一个文件保存裁剪后图片
	private Uri getTempUri() {
		File FilesDir = getExternalFilesDir(null);
		String cachefilepath = FilesDir.getAbsolutePath();
		// Fixed file name, so every crop overwrites the last one; the crop branch of
		// onActivityResult reads this same path.
		String temppath = cachefilepath + File.separator + "tempCropIMG.jpg";
		Uri tempuri = Uri.fromFile(new File(temppath));
		return tempuri;
	}

	// 拍照操作
	private void takepic() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri(); // 创建照片文件
		// The camera writes the full image to fileUri, so onActivityResult uses fileUri rather
		// than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	private Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	// 提示用户拍照或选择
	private void ShowTakeOrSelectPicDialog() {
		TakeOrSelectPicDialog.Dialogcallback Listener = new TakeOrSelectPicDialog.Dialogcallback() {
			@Override
			public void dialogdo(String string) {
				// The storage state is checked before both options, because capture and crop files
				// live under external storage.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在
					if (string.equals("takepic")) {
						takepic();
					} else if (string.equals("selectpic")) {
						Intent getAlbum = new Intent(Intent.ACTION_PICK);
						getAlbum.setType("image/*");
						// Request code 0 is handled by the album branch of onActivityResult.
						startActivityForResult(getAlbum, 0);
					}
				} else {
					ToastUtil.showToastOnUIThread(
							ModifyBabyInfoActivity.this,
							getResources().getString(R.string.unablesd));
				}
			}
		};
		TakeOrSelectPicDialog myDialog = new TakeOrSelectPicDialog(this);
		myDialog.setDialogCallback(Listener);
		myDialog.show();
	}

	// 实体返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result and finishes on back, then still hands the event to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(MODIFYBABYINFO);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The resultCode is not checked here; a null data intent leaves the nickname as it was.
		if (1 == requestCode) {// 修改姓名
			if (data != null) {
				babyinfo.nickname = data.getStringExtra(BABYNAME);
				tv_babyname.setText(babyinfo.nickname);
			}

		} else if (2 == requestCode) {// 修改性别
			if (data != null) {
				// A missing extra gives sex 0.
				babyinfo.sex = data.getIntExtra(BABYSEX, 0);
				if (babyinfo.sex == 0) {
					tv_sex.setText("男");
				} else {
					tv_sex.setText("女");
				}
			}
		} else if (CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {// 上传图片
			if (resultCode == RESULT_OK) {
				// The crop writes to the temp file rather than returning data, so the upload
				// starts only if that file exists.
				File file = new File(getTempUri().getPath());
				if (file.exists()) {
					// "childFace" is passed as sugID when asking for the upload token.
					getWCSTkoneRequest("childFace", getTempUri().getPath());
				}
			}

		} else if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {// 调用相机
			if (resultCode == RESULT_OK) {
				if (fileUri != null && fileUri.getPath() != null) {
					// Crops the captured photo to a square whose side is read from the width_40_80
					// dimension.
					cropImage(fileUri, (int) getResources().getDimension(R.dimen.width_40_80),
							(int) getResources().getDimension(R.dimen.width_40_80), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
				}

			}
		} else if (requestCode == 0 && resultCode == -1) {// 调用相册
			try {
				ContentResolver resolver = this.getContentResolver();
				Uri originalUri = data.getData();
				String path = "";
				if (originalUri != null) {
					if (originalUri.getScheme().toString()
							.compareTo("content") == 0) {
						String[] proj = { MediaStore.Images.Media._ID,
								MediaStore.Images.Media.DATA };
						Cursor cursor = resolver.query(originalUri, proj, null,
								null, null);
						if (cursor != null && cursor.moveToFirst()) {
							int column_index = cursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							path = cursor.getString(column_index);
							try {
								cursor.close();
							} catch (Exception e) {
							}
						}
					} else if (originalUri.getScheme().compareTo("file") == 0) {
						path = originalUri.toString().replace("file://", "");
					}

					cropImage(Uri.fromFile(new File(path)), (int) getResources().getDimension(R.dimen.width_40_80),
							(int) getResources().getDimension(R.dimen.width_40_80), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// super runs for every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks an external crop activity for a 1:1 crop of outputX by outputY; return-data is false,
	 * so the image is read from getTempUri() and not from the result intent.
	 */
	private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		Uri croppath = getTempUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, croppath);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, requestCode);
	}

	// 选择生日
	public void selectbirthday(final String birthday) {
		menbanProgressDialog.show();
		savebabyinfobirthday(birthday);
	}

	// 获取上传token，用于修改宝宝头像
	private void getWCSTkoneRequest(final String sugID, final String facepath) {
		menbanProgressDialog.show();

		String url = "http://service.example/api/attach/getWCSToken";
		int method = Method.POST;
		Class c = GetWCSTokenResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory.getWCSTkoneRequestParams(
				sugID, facepath);
		GsonRequest<GetWCSTokenResponse> GsonRequest = new GsonRequest<GetWCSTokenResponse>(
				method, url, c, new Listener<GetWCSTokenResponse>() {
					@Override
					public void onResponse(GetWCSTokenResponse response) {
						// token, key and faceURL from the response drive the upload, and faceURL
						// is what gets saved as the child's face path.
						uploadFile(facepath, response.token, response.key,
								response.faceURL);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						menbanProgressDialog.dismiss();
						LogUtil.e("getWCSTkoneRequest",
								"获取上传token网络链接异常：" + error + ",请求地址：" + url);
						ToastUtil.showToastOnUIThread(
								ModifyBabyInfoActivity.this, "网络异常，请检查网络设置");
						CommonUtils.RequestExection(getClass().getName(),
								"999999,网络异常", url, params, "个人中心界面");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(GsonRequest, false);
	}

	// 客户端上传图片
	private void uploadFile(final String facepath, final String token,
			final String key, final String faceURL) {
		// Uploads the local file under the given key with the upload token; onSuccess moves on to
		// savebabyface, and onFailure dismisses the dialog and toasts.
		Authorizer auth = new Authorizer();
		auth.setUploadToken(token);
		IO.putFile(auth, key, new File(facepath), null, new CallBack() {

			@Override
			public void onSuccess(UploadCallRet ret) {
				savebabyface(faceURL, facepath);
				LogUtil.d(TAG, "图片上传成功");

			}

			@Override
			public void onProcess(long current, long total) {

			}

			@Override
			public void onFailure(CallRet ret) {
				menbanProgressDialog.dismiss();
				ToastUtil
						.showToastOnUIThread(ModifyBabyInfoActivity.this, "图片上传失败");
				LogUtil.d(TAG, "图片上传失败");
			}
		});
	}

	@Override
	public void updateBabyinfo(boolean IsActionlistChange,boolean changechildid) {
		babyinfo = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
				.get(0);
		tv_babyname.setText(babyinfo.nickname);
		if (babyinfo.sex == 0) {
			tv_sex.setText("男");
		} else {
			tv_sex.setText("女");
		}
		tv_birth.setText(babyinfo.birthday);
		showbabyfacepicBiz.showNormalbabyface(iv_babyicon,
				babyinfo.facePath);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Kept so that a recreated activity can redraw the page and still find the camera output
		// file.
		outState.putSerializable(BABYINFO, babyinfo);
		outState.putParcelable(PICPATH, fileUri);
		LogUtils.i(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The views already exist from onCreate, so restored values can be drawn straight into
		// them.
		fileUri = savedInstanceState.getParcelable(PICPATH);
		babyinfo = (BabyInfo) savedInstanceState.getSerializable(BABYINFO);
		picoption = OptionsFactory.getDisplayImageOptions(0, 0, 360);
		if (babyinfo != null) {
			showbabyfacepicBiz.showNormalbabyface(iv_babyicon, babyinfo.facePath);
			tv_babyname.setText(babyinfo.nickname);
			if (babyinfo.sex == 0) {
				tv_sex.setText("男");
			} else {
				tv_sex.setText("女");
			}
			tv_birth.setText(babyinfo.birthday);
		}
		tv_account.setText(DatacacheCenter.getInstance().useraccount);
		LogUtils.i(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Lets ConnectChangeReceiver ignore the first connectivity broadcast it gets.
	 */
	private boolean firstboot = true;

	/**
	 * 网络监听
	 */
	public class ConnectChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (firstboot) {
					firstboot = false;
				} else {
					if (type == NETERROR) {
						if (!NetWorkUtil.checkNet(ModifyBabyInfoActivity.this)) {
							type = NETERROR;
							tv_alterhint.setText("网络连接失败，请检查网络设置");
							tv_alterhint.setTextColor(getResources().getColor(
									R.color.red));
						}
					}
				}

			}
		}
	}

	/**
	 * Registered in registerMessageReceiver for the MESSAGE_RECEIVED_ACTION broadcast.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context conext, Intent intent) {
			if ("com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				String message = intent.getStringExtra("message");
				// Empty or missing messages are ignored; only "changechildinfo" triggers a
				// refresh.
				if (!TextUtil.isTextEmpty(message)) {
					if (message.equals("changechildinfo")) {
						// UpdateBabyinfoBiz has this activity as its callback, set in initViews,
						// and updateBabyinfo redraws the page from the cache.
						updateBabyinfoBiz.updateChildInfo();
					}
				}
			}
		}
	}

}
