/*
 * Shows the first cached child's face, name, sex and birthday, and lets the user change them. On
 * start the activity asks the server for the tablet system version and records in `type` whether
 * edits are allowed, refused, or blocked by a network failure; every edit click checks that gate
 * first. Name and sex are edited in child activities whose results update the local copy. Birthday
 * is posted to the server straight away. A new face goes through camera or gallery, then crop,
 * then an upload token, then file upload, then the server update. Two broadcast receivers retry
 * the version check when the network returns and reload child info when a push message asks for
 * it.
 */
package com.brirevan.okiicould.modifybabyinfo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.account.ui.MenbanProgressDialog;
import com.brirevan.okiicould.account.ui.publicTestDialog;
import com.brirevan.okiicould.common.views.CommLgTimeoutDialog;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.feekback.ui.TakeOrSelectPicDialog;
import com.brirevan.okiicould.home.Biz.TimeSelector;
import com.brirevan.okiicould.model.BabyInfo;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.BabyinfoResponse;
import com.brirevan.okiicould.net.response.GetSystemVersionResponse;
import com.brirevan.okiicould.net.response.GetWCSTokenResponse;
import com.brirevan.okiicould.net.response.ModifybabyinfoResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.qiniu.auth.Authorizer;
import com.brirevan.okiicould.qiniu.io.IO;
import com.brirevan.okiicould.qiniu.rs.CallBack;
import com.brirevan.okiicould.qiniu.rs.CallRet;
import com.brirevan.okiicould.qiniu.rs.UploadCallRet;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.ToastUtil;
import com.brirevan.okiicould.util.imagedownloader.OptionsFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改宝贝信息的页面
 */
public class ModifyBabyInfoActivity extends Activity {

	/**
	 * Request codes that onActivityResult dispatches on, together with STEP1, STEP2 and the
	 * literal 0 used for the gallery pick; all of them must stay distinct.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	private View layout_mainback;
	private TextView tv_title;
	private TextView tv_alterhint;
	private RelativeLayout layout_babyicon;
	private RelativeLayout layout_babyname;
	private RelativeLayout layout_sex;
	private RelativeLayout layout_birth;
	private RelativeLayout layout_account;
	private TextView tv_babyname;
	private TextView tv_sex;
	private TextView tv_birth;
	private TextView tv_account;
	private ImageView iv_babyicon;
	private static final String TAG = "ModifyBabyInfoActivity";
	public static final String BABYNAME = "babyname";
	public static final String BABYSEX = "babysex";
	private MenbanProgressDialog menbanProgressDialog;
	/**
	 * Working copy of the first cached child. It stays null when the cached list is empty, so the
	 * click handlers and result handlers check it before use.
	 */
	private BabyInfo babyinfo = null;
	private TimeSelector timeSelector;
	/**
	 * Edit gate. It starts at 0, which equals DISABLEMODIFY, so every edit click shows the upgrade
	 * toast until the version check or a network failure sets it.
	 */
	private int type = 0;
	private double SystemVersion;
	/**
	 * Threshold the parsed system version must reach or exceed for editing to be enabled.
	 */
	private static double CompareVersion = 1.26;
	private ConnectChangeReceiver connectChangeReceiver;
	private static final int STEP1 = 1; // 第一步
	private static final int STEP2 = 2; // 第二步
	private final int DISABLEMODIFY = 0;//0不能修改主服务包
	private final int ENABLEMODIFY = 1;//1可以修改服务包
	private final int NETERROR = 2;//2网络错误，请检查网络设置
	String babyfacepath = "";
	 /**
	  * Display options reused whenever the face image is reloaded. They are built only when the
	  * cached child list is non-empty.
	  */
	 DisplayImageOptions option;
	 /**
	  * Makes ConnectChangeReceiver ignore the first connectivity broadcast it receives after
	  * registration.
	  */
	 private boolean firstboot = true;
		/**
		 * Set by takepic before the camera starts, and read back when the capture result arrives,
		 * to locate the photo.
		 */
		private Uri fileUri;//图片的Uri
		private static final String KEY_MESSAGE = "message";
		private static final String MESSAGE_RECEIVED_ACTION = "com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION";
		private MessageReceiver mReceiver;

	
	/**
	 * initViews must run first because initData writes into the views and the progress dialog;
	 * listeners are bound last.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifybabyinfo);
		initViews();
		initData();
		bindEvents();
	}

	/**
	 * 初始化视图
	 */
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
		menbanProgressDialog = new MenbanProgressDialog(this);
	}

	/**
	 * Receivers are registered before anything else, so onDestroy can always unregister both.
	 */
	private void initData() {
		registerConnectchangeReceiver();
		registerMessageReceiver();
		//灰色区域显示登录中显示的用户账号
		tv_account.setText(DatacacheCenter.getInstance().useraccount);
		// Only index 0 of the cached list is ever shown or edited; its fields are copied into a
		// new BabyInfo.
		if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0) {
			babyfacepath = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).facePath;
			// The path is rewritten to a compressed variant sized to the width_12_80 dimension
			// before display; babyinfo.facePath keeps the uncompressed path.
			babyfacepath = CommonUtils.getcompresspic(babyfacepath,
					(int) getResources().getDimension(R.dimen.width_12_80),
					(int) getResources().getDimension(R.dimen.width_12_80));
			option = OptionsFactory
					.getDisplayImageOptions(
							R.drawable.online_small_man,
							R.drawable.online_small_man,
							360);
			ImageLoader.getInstance().displayImage(
					babyfacepath, iv_babyicon, option);
			babyinfo = new BabyInfo();
			babyinfo.childId = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).childId;
			babyinfo.nickname = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).nickname;
			babyinfo.birthday = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).birthday;
			babyinfo.sex = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).sex;
			babyinfo.facePath =  DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).facePath;
			babyinfo.gradeTypeId =  DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
					.get(0).gradeTypeId;
			tv_babyname.setText(babyinfo.nickname);
			// Sex 0 is shown as 男 and any other value as 女. The same mapping is repeated in
			// onActivityResult and updateChildInfo.
			if (babyinfo.sex == 0) {
				tv_sex.setText("男");
			} else {
				tv_sex.setText("女");
			}
			tv_birth.setText(babyinfo.birthday);
		}
		timeSelector = new TimeSelector(this);
		// The progress dialog shown here is dismissed by either listener in GetSystemVersion.
		if(NetWorkUtil.checkNet(ModifyBabyInfoActivity.this)){
			menbanProgressDialog.show();
			GetSystemVersion();
		}else{
			// Offline at start: clicks are refused with a network toast until
			// ConnectChangeReceiver sees a later connectivity change and the version check
			// succeeds.
			type = NETERROR;
			tv_alterhint.setText("网络连接失败，请检查网络设置");
			tv_alterhint.setTextColor(getResources().getColor(R.color.red));
		}
	}

	/**
	 * 监听网络的变化
	 */
	private void registerConnectchangeReceiver() {
		IntentFilter Intentfilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		connectChangeReceiver = new ConnectChangeReceiver();
		// The receiver lives from initData until onDestroy.
		registerReceiver(connectChangeReceiver, Intentfilter);
	}

	private void unRegisterConnectchangeReceiver() {
		unregisterReceiver(connectChangeReceiver);
	}
	
	/**
	 * 监听推送过来的消息
	 */
	private void registerMessageReceiver() {  
        mReceiver = new MessageReceiver();  
        IntentFilter filter = new IntentFilter();  
        // A priority only changes ordering among receivers of an ordered broadcast.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);  
        registerReceiver(mReceiver, filter);  
    }  
	
	
	private void unregisterMessageReceiver() {
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		// Both receivers were registered in initData, so unregistering them here matches that
		// registration one-for-one.
		unRegisterConnectchangeReceiver();
		unregisterMessageReceiver();
		super.onDestroy();
	}
	
	
	/**
	 * Informational dialog shown when the version is too low. Its callback does nothing on "ok";
	 * the refusal itself comes from type being DISABLEMODIFY.
	 */
	private void ShowDisableModifyDialog() {
		publicTestDialog.Dialogcallback dialogcallback = new publicTestDialog.Dialogcallback() {
			@Override
			public void dialogdo(String value) {
				if(value.equals("ok") ){
					
				}
			}
		};
		publicTestDialog publictextdialog = new publicTestDialog(this);
		publictextdialog.setTitle(getResources().getString(R.string.altertext));
		publictextdialog.setContent(getResources().getString(
				R.string.alter_modifybabyinfos));
		publictextdialog.setDialogCallback(dialogcallback);
		publictextdialog.show();
	}
	
	
	/**
	 * 需要验证服务包
	 */
	private void GetSystemVersion() {
		// The account id is appended to the path; the body parameters come from
		// getsystemversionRequestParams.
		String Url = "http://paduser.service.example/api/usercenter/getPadSystemVersion/" + DatacacheCenter.getInstance().accountId;
		GsonRequest<GetSystemVersionResponse> gsonRequest = new GsonRequest<GetSystemVersionResponse>(
				Method.POST, Url, GetSystemVersionResponse.class,
				new Response.Listener<GetSystemVersionResponse>() {
					@Override
					public void onResponse(GetSystemVersionResponse response) {
						menbanProgressDialog.dismiss();
						// On the success code, a data value of "0" enables editing. Any other
						// value is read as a version string.
						if (response.code.equals("000001")) { 
							if ("0".equals(response.data)) {
								tv_alterhint.setTextColor(getResources().getColor(
										R.color.modifybabyhintcolor));
								tv_alterhint.setText(getResources().getString(R.string.hint_modifybabyinfo));
								type = ENABLEMODIFY;
							} else {
								// The first character is dropped before parsing. For example, a
								// data value whose remainder is "1.30" gives 1.30, which is at
								// least 1.26, so type becomes ENABLEMODIFY; a remainder of "1.20"
								// gives DISABLEMODIFY and shows the dialog.
								String systemVersion = response.data.substring(1);
								SystemVersion = Double.valueOf(systemVersion);
								if (SystemVersion >= CompareVersion) {
									type = ENABLEMODIFY;
									tv_alterhint.setTextColor(getResources().getColor(
											R.color.modifybabyhintcolor));
									tv_alterhint.setText(getResources().getString(R.string.hint_modifybabyinfo));
								} else {
									type = DISABLEMODIFY;
									tv_alterhint.setText(getResources().getString(
											R.string.alter_modifybabyinfo));
									tv_alterhint.setTextColor(getResources().getColor(R.color.red));
									ShowDisableModifyDialog();
								}
							}
						} else {
							// Any non-success response code also enables editing; only a transport
							// error leads to NETERROR.
							type = ENABLEMODIFY;
							tv_alterhint.setTextColor(getResources().getColor(
									R.color.modifybabyhintcolor));
							tv_alterhint.setText(getResources().getString(R.string.hint_modifybabyinfo));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A request failure marks the network as down; ConnectChangeReceiver
						// checks for this state to decide whether to retry.
						menbanProgressDialog.dismiss();
						type = NETERROR;
						tv_alterhint.setText("网络连接失败，请检查网络设置");
						tv_alterhint.setTextColor(getResources().getColor(R.color.red));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return VolleyRequestParamsFactory
						.getsystemversionRequestParams();
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}

	// OnClick Listener
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// The gate runs before the switch, so no edit row reacts while the version check is
        	// unresolved, failed, or refused.
        	if(type==DISABLEMODIFY){
        		ToastUtil.showToastOnUIThread(ModifyBabyInfoActivity.this, "请将儿童平板系统升级到最新版本!");
        		return;
        	}else if(type == NETERROR){
        		ToastUtil.showToastOnUIThread(ModifyBabyInfoActivity.this, "网络连接失败，请检查网络设置!");
        		return;
        	}
        	
            switch (v.getId()) {
            case R.id.layout_babyicon:
            	// this.getClass() inside the listener is the anonymous listener class, so the
            	// analytics event records that class name rather than the activity's.
            	IActivityLifeCycle.getInstance(ModifyBabyInfoActivity.this.getApplicationContext()).getDASpider().clickEvent(ModifyBabyInfoActivity.this.getResources().getString(R.string.statistics), this.getClass().getName(), "5", getResources().getString(R.string.modifyface));
                ShowTakeOrSelectPicDialog();
                break;
            case R.id.layout_babyname: {
            	IActivityLifeCycle.getInstance(ModifyBabyInfoActivity.this.getApplicationContext()).getDASpider().clickEvent(ModifyBabyInfoActivity.this.getResources().getString(R.string.statistics), this.getClass().getName(), "5", getResources().getString(R.string.modifyname));
                Intent intent = new Intent();
                if (babyinfo != null) {
                    intent.putExtra(BABYNAME, babyinfo.nickname);
                }
                intent.setClass(ModifyBabyInfoActivity.this, ModyfyBabyNameActivity.class);
                // The new nickname comes back through onActivityResult under STEP1 with the
                // BABYNAME extra.
                startActivityForResult(intent, STEP1);
                break;
            }
            case R.id.layout_sex: {
            	IActivityLifeCycle.getInstance(ModifyBabyInfoActivity.this.getApplicationContext()).getDASpider().clickEvent(ModifyBabyInfoActivity.this.getResources().getString(R.string.statistics), this.getClass().getName(), "5", getResources().getString(R.string.modifysex));
                Intent intent = new Intent();
                if (babyinfo != null) {
                    intent.putExtra(BABYSEX, babyinfo.sex);
                }
                intent.setClass(ModifyBabyInfoActivity.this, ModyfyBabySexActivity.class);
                startActivityForResult(intent, STEP2);
                break;
            }
            case R.id.layout_birth:
            	IActivityLifeCycle.getInstance(ModifyBabyInfoActivity.this.getApplicationContext()).getDASpider().clickEvent(ModifyBabyInfoActivity.this.getResources().getString(R.string.statistics), this.getClass().getName(), "5", getResources().getString(R.string.modifybirthday));
                if (babyinfo != null) {
                    // The birthday is expected as year-month-day joined by "-". For example,
                    // "2015-06-01" splits into 2015, 6 and 1 for the picker.
                    String[] dates = babyinfo.birthday.split("-");
                    timeSelector.showDateTimePicker(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]),
                            Integer.valueOf(dates[2]));
                }
                break;
            default:
                break;
            }
        }
    };
	/**
	 * 绑定点击事件
	 */
	public void bindEvents() {
		// Only these four rows go through the gated listener. The account row gets no listener,
		// and the back area bypasses the gate.
		layout_babyicon.setOnClickListener(mOnClickListener);
		layout_babyname.setOnClickListener(mOnClickListener);
		layout_sex.setOnClickListener(mOnClickListener);
		layout_birth.setOnClickListener(mOnClickListener);
		layout_mainback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.animation_left_in,
						R.anim.animation_right_out);
			}
		});
	}

	/**
	 * 修改宝贝的出生日期
	 * 
	 * @param birthday
	 */
	private void savebabyinfobirthday(final String birthday) {
		// Builds the parameters once from the current babyinfo with the new birthday. The same map
		// is sent as the body and written into the failure log. Local state changes only after the
		// server returns the success code.
		menbanProgressDialog.show();
		IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求发起", "修改出生日期", this.getClass().getName(), "http://paduser.service.example/api/usercenter/ticket/phone/updatechild", NetWorkUtil.getNetworkStr(MyApplication.appContext));
		Class c = ModifybabyinfoResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory
				.ModifyChildInfoParams(babyinfo.childId, babyinfo.nickname,
						babyinfo.sex, birthday, babyinfo.facePath, babyinfo.gradeTypeId);
		GsonRequest<ModifybabyinfoResponse> gsonRequest = new GsonRequest<ModifybabyinfoResponse>(
				Method.POST, "http://paduser.service.example/api/usercenter/ticket/phone/updatechild",
				c, new Response.Listener<ModifybabyinfoResponse>() {

					@Override
					public void onResponse(ModifybabyinfoResponse response) {
						menbanProgressDialog.dismiss();
						if (response.code.equals("000001")) {
							// On success the birthday is written to the local copy, the label,
							// cache entry 0, and the tempbabyinfo.cfg preferences, so all of them
							// agree.
							babyinfo.birthday = birthday;
							tv_birth.setText(birthday);
							DatacacheCenter
									.getInstance().accountAndBabyInfo.babyinfos
									.get(0).birthday = babyinfo.birthday;
							/**
							 * 保存宝贝信息
							 */

							SharedPreferences tempbabyinfosharedPreferences = getSharedPreferences(
									"tempbabyinfo.cfg",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor babyeditor = tempbabyinfosharedPreferences
									.edit();
							babyeditor.putString("birthday", birthday);
							// commit writes synchronously on the calling thread and returns only
							// when the preferences are stored.
							babyeditor.commit();
							
							ToastUtil.showToastOnUIThread(ModifyBabyInfoActivity.this, "出生日期修改成功");
							IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "修改出生日期", getClass().getName(),	"000001",NetWorkUtil.getNetworkStr(MyApplication.appContext));
						} else {
							// The failure log line has the form code,URL;请求体信息：params, using the
							// exact map that was sent.
							String extend = new StringBuilder().append(response.code).append(",").append("http://paduser.service.example/api/usercenter/ticket/phone/updatechild").append(";请求体信息：")
									.append(CommonUtils.getParamsWithStr(params)).toString();
							IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "修改出生日期", getClass().getName(),extend,NetWorkUtil.getNetworkStr(MyApplication.appContext));
							
							ToastUtil.showToastOnUIThread(
									ModifyBabyInfoActivity.this, response.desc);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						ToastUtil.showToastOnUIThread(
								ModifyBabyInfoActivity.this, "网络异常，请检查网络设置");
						menbanProgressDialog.dismiss();
						// Transport errors are logged with a "999999," prefix followed by the
						// Volley message.
						IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "修改出生日期", getClass().getName(),"999999,"+error.getMessage(),NetWorkUtil.getNetworkStr(MyApplication.appContext));
						
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}

	/**
	 * 修改宝贝的头像
	 *
	 */
	private void savebabyface(final String faceURL, final String facepath) {
		// Final step of the face chain. The progress dialog is already showing from
		// getWCSTkoneRequest, and this request's listeners dismiss it. Unlike the birthday save,
		// the parameters are built in getParams when the request is sent, from babyinfo's fields
		// at that moment plus faceURL.
		menbanProgressDialog.show();
		GsonRequest<ModifybabyinfoResponse> gsonRequest = new GsonRequest<ModifybabyinfoResponse>(
				Method.POST, "http://paduser.service.example/api/usercenter/ticket/phone/updatechild",
				ModifybabyinfoResponse.class,
				new Response.Listener<ModifybabyinfoResponse>() {

					@Override
					public void onResponse(ModifybabyinfoResponse response) {
						menbanProgressDialog.dismiss();
						if (response.code.equals("000001")) {
							// The stored face becomes faceURL from the token response, not the
							// local cropped file path. The image is then reloaded from cache entry
							// 0, which now holds that URL.
							babyinfo.facePath = faceURL;
							DatacacheCenter
									.getInstance().accountAndBabyInfo.babyinfos
									.get(0).facePath = babyinfo.facePath;
							/**
							 * 保存宝贝信息
							 */
							SharedPreferences tempbabyinfosharedPreferences = getSharedPreferences(
									"tempbabyinfo.cfg",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor babyeditor = tempbabyinfosharedPreferences
									.edit();
							babyeditor.putString("facePath", faceURL);
							babyeditor.commit();

							ImageLoader
									.getInstance()
									.displayImage(
											DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
													.get(0).facePath,
											iv_babyicon, option);
							ToastUtil.showToastOnUIThread(
									ModifyBabyInfoActivity.this, "头像修改成功");
						} else {
							ToastUtil.showToastOnUIThread(
									ModifyBabyInfoActivity.this, response.desc);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						ToastUtil.showToastOnUIThread(
								ModifyBabyInfoActivity.this, "网络异常，请检查网络设置");
						menbanProgressDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				return VolleyRequestParamsFactory
						.ModifyChildInfoParams(babyinfo.childId,
								babyinfo.nickname, babyinfo.sex,
								babyinfo.birthday, faceURL, babyinfo.gradeTypeId);
			}
		};

		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);

	}

	/**
	 * Names the capture file IMG_ plus a yyyy_MMdd_HHmmss stamp with a .jpg extension, in the
	 * app's external files directory. Two captures within the same second get the same name.
	 */
	private File getOutputMediaFile() {
		String timeStamp = new SimpleDateFormat("yyyy_MMdd_HHmmss")
				.format(new Date());
		File FilesDir = this.getExternalFilesDir(null);
		String cachefilepath = FilesDir.getAbsolutePath();
		Log.i("cachefilepath", "cachefilepath="+cachefilepath + File.separator + "IMG_"
				+ timeStamp + ".jpg");
		File mediaFile = new File(cachefilepath + File.separator + "IMG_"
				+ timeStamp + ".jpg");
		return mediaFile;
	}

	/**
	 * Fixed crop target path. Each crop overwrites the previous result, and the crop result
	 * handler reads this same path back.
	 */
	private Uri getTempUri() {
		File FilesDir = this.getExternalFilesDir(null);
		String cachefilepath = FilesDir.getAbsolutePath();
		String temppath = cachefilepath + File.separator + "tempCropIMG.jpg";
		Uri tempuri = Uri.fromFile(new File(temppath));
		return tempuri;
	}

	/**
	 * 打开相机
	 */
	private void takepic() {
		// fileUri is stored before launch because, with EXTRA_OUTPUT set, the camera writes to
		// that file and the result handler relies on fileUri rather than the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent,
				CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * 获取到图片的Uri
	 * 
	 * @return
	 */
	private Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * 显示拍照或者选择照片的Dialog
	 */
	private void ShowTakeOrSelectPicDialog() {
		// "takepic" goes to the camera (result code 100). "selectpic" opens a JPEG picker under
		// request code 0. Any other value does nothing.
		TakeOrSelectPicDialog.Dialogcallback dialogcallback = new TakeOrSelectPicDialog.Dialogcallback() {
			@Override
			public void dialogdo(String value) {
				if (value.equals("takepic")) {
					takepic();
				} else if (value.equals("selectpic")) {
					Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
					getAlbum.setType("image/jpeg");
					startActivityForResult(getAlbum, 0);
				}
			}
		};
		TakeOrSelectPicDialog myDialog = new TakeOrSelectPicDialog(this);
		myDialog.setDialogCallback(dialogcallback);
		myDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is followed by the same slide-out animation used by the back area, and the key
		// event is still passed to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.animation_left_in,
					R.anim.animation_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * activity 返回调用方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// STEP1 and STEP2 update only the local copy and its label; nothing is posted here. A
		// missing sex extra defaults to 0 and shows 男.
		if (STEP1 == requestCode) {
			if (data != null && babyinfo != null) {
				babyinfo.nickname = data.getStringExtra(BABYNAME);
				tv_babyname.setText(babyinfo.nickname);
			}
		} else if (STEP2 == requestCode) {
			if (data != null && babyinfo != null) {
				babyinfo.sex = data.getIntExtra(BABYSEX, 0);
				if (babyinfo.sex == 0) {
					tv_sex.setText("男");
				} else {
					tv_sex.setText("女");
				}
			}
		} else if (CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) { // 剪切成功
			// After a successful crop, the fixed temp file is uploaded under the "childFace"
			// identifier, but only if the file exists.
			if (resultCode == RESULT_OK) {
				File file = new File(getTempUri().getPath());// 图片存储路径
				if (file.exists()) {
					getWCSTkoneRequest("childFace", getTempUri().getPath());
				}
			}
		} else if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) { // 拍照
			if(resultCode == RESULT_OK){
				if(fileUri!=null&&fileUri.getPath()!=null){
		            // Both capture and gallery paths crop to a square whose side is the
		            // width_40_80 dimension.
		            cropImage(fileUri,(int) getResources().getDimension(R.dimen.width_40_80),(int) getResources().getDimension(R.dimen.width_40_80),CROP_IMAGE_ACTIVITY_REQUEST_CODE); // 剪切拍摄的图片
				}
			}
		}else if (requestCode == 0) { // 选择一张已经似有的图片进行剪切
            if (resultCode == RESULT_OK) {
                Uri originalUri;
                try {
                    // The picked content URI is resolved to a file path through the DATA column.
                    // Any exception in this chain is caught and printed, so the crop is simply not
                    // started.
                    originalUri = data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(originalUri,
                            proj, null, null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    try{
                    	// Closing is wrapped separately so a close failure cannot prevent the crop
                    	// from starting.
                    	cursor.close();
                    }catch(Exception e){
                    	
                    }
                    cropImage(Uri.fromFile(new File(path)), (int) getResources().getDimension(R.dimen.width_40_80), (int) getResources().getDimension(R.dimen.width_40_80), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks a crop activity for a 1:1 crop at outputX by outputY. With return-data false, the
	 * result is written to the temp URI instead of being returned as a bitmap. The second
	 * outputFormat extra replaces the first with the enum name of JPEG.
	 */
	private void cropImage(Uri uri, int outputX, int outputY, int requestCode){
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
        Uri croppath = getTempUri();//剪切的路径
        intent.putExtra("output", croppath);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, requestCode);
    }
	
	/**
	 * 选择完毕宝贝的时间后
	 * 
	 * @param birthday
	 */
	public void selectbirthday(final String birthday) {
		// savebabyinfobirthday also shows the dialog, and its listeners dismiss it.
		menbanProgressDialog.show();
		savebabyinfobirthday(birthday);
	}
	
	
	// 获取上传图片的token
	private void getWCSTkoneRequest(final String sugID, final String facepath) {
		// First network step of the face chain. On success the dialog is left showing, because
		// uploadFile's failure callback or savebabyface's listeners dismiss it later.
		menbanProgressDialog.show();
		GsonRequest<GetWCSTokenResponse> gsonRequest = new GsonRequest<GetWCSTokenResponse>(
				Method.POST, "http://paduser.service.example/api/attach/getWCSToken",
				GetWCSTokenResponse.class,
				new Response.Listener<GetWCSTokenResponse>() {
					@Override
					public void onResponse(GetWCSTokenResponse response) {
						// Token, object key and final face URL from the response feed the upload.
						// The URL is stored only after the upload succeeds.
						uploadFile(facepath, response.token, response.key,response.faceURL);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						menbanProgressDialog.dismiss();
						LogUtil.e("getWCSTkoneRequest", "获取上传token网络链接异常："
								+ error + "," + "请求地址："
								+ "http://paduser.service.example/api/attach/getWCSToken");
						ToastUtil.showToastOnUIThread(
								ModifyBabyInfoActivity.this, "网络异常，请检查网络设置");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return VolleyRequestParamsFactory.getWCSTkoneRequestParams(
						sugID, facepath);
			}
		};

		MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
	}

	private void uploadFile(final String facepath, String token, String key,
			final String faceURL) {
		// The upload is authorised by the token from getWCSTkoneRequest and stored under the
		// server-chosen key. Progress callbacks are ignored.
		Authorizer auth = new Authorizer();
		auth.setUploadToken(token);
		IO.putFile(auth, key, new File(facepath), null, new CallBack() {

			@Override
			public void onSuccess(UploadCallRet ret) {
				// Only a successful upload leads to the server update. Failure just dismisses the
				// dialog and shows a toast.
				savebabyface(faceURL,facepath);
				LogUtil.d(TAG, "图片上传成功");
			}

			@Override
			public void onProcess(long current, long total) {
			}

			@Override
			public void onFailure(CallRet ret) {
				menbanProgressDialog.dismiss();
				ToastUtil.showToastOnUIThread(ModifyBabyInfoActivity.this,
						"图片上传失败");
				LogUtil.d(TAG, "图片上传失败");
			}
		});
	}
	/*
	 * 更换宝贝信息
	 */
	private void updateChildInfo() {
		// Reloads the whole child list from the server and replaces the cache with it. babyinfo
		// then refers to the very object stored at cache entry 0, not a copy.
		Class c = BabyinfoResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory
				.getChildInfoParams();
		GsonRequest<BabyinfoResponse> gsonRequest = new GsonRequest<BabyinfoResponse>(
				Method.POST, "http://paduser.service.example/api/usercenter/ticket/login",
				c, new Response.Listener<BabyinfoResponse>() {

					@Override
					public void onResponse(BabyinfoResponse response) {
						 if (response.Success()) {
							if (response.childList != null
									&& response.childList.size() > 0) {
								DatacacheCenter
										.getInstance().accountAndBabyInfo.babyinfos = response.childList;
								babyinfo = response.childList.get(0);
								tv_babyname.setText(babyinfo.nickname);
								if (babyinfo.sex == 0) {
									tv_sex.setText("男");
								} else {
									tv_sex.setText("女");
								}
								tv_birth.setText(babyinfo.birthday);
								/**
								 * 保存宝贝信息
								 */
								SharedPreferences tempbabyinfosharedPreferences = getSharedPreferences(
										"tempbabyinfo.cfg",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor babyeditor = tempbabyinfosharedPreferences
										.edit();
								BabyInfo babyInfo = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
										.get(0);
								// Every field of the first child is written to tempbabyinfo.cfg;
								// gradeTypeId is stored as a string.
								babyeditor.putString("nickname",
										babyInfo.nickname);
								babyeditor.putString("childId", babyInfo.childId);
								babyeditor.putInt("sex", babyInfo.sex);
								babyeditor.putString("birthday",
										babyInfo.birthday);
								babyeditor.putString("facePath",
										babyInfo.facePath);
								babyeditor.putString("gradeTypeId", String.valueOf(babyInfo.gradeTypeId));
								babyeditor.commit();
								
								ImageLoader
										.getInstance()
										.displayImage(
												DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
														.get(0).facePath,
												iv_babyicon, option);
							}
						}else{
		                	// Only response code "000007" opens the login-timeout dialog; other
		                	// failure codes, and transport errors, are only logged or ignored.
		                	if(response.code != null && response.code.equals("000007")){
		            			CommLgTimeoutDialog.getInstance().ShowLoginDialog(ModifyBabyInfoActivity.this);
		            		}
		                }
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}

	/**
	 * 网络状态的监听
	 *
	 */
	public class ConnectChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				//当前页面会进入两次
					if(firstboot){
						firstboot = false;
					}else{
						// A retry happens only after a network failure. This GetSystemVersion call
						// shows no progress dialog, although its listeners still call dismiss.
						if(type==NETERROR){
							if(NetWorkUtil.checkNet(ModifyBabyInfoActivity.this)){
								GetSystemVersion();
							}else{
								type = NETERROR;
								tv_alterhint.setText("网络连接失败，请检查网络设置");
								tv_alterhint.setTextColor(getResources().getColor(R.color.red));
							}
						}
					}
			
			}
		}
	}
	
	/**
	 * 监听推送过来的消息
	 *
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context conext, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String s = "推送过来的消息是:" + message + "\n";
				LogUtil.i(TAG, "JPushMessage=---" + s);
				// The local type hides the activity's type field, so parsing the message never
				// changes the edit gate.
				String type = "";
				try {
					JSONObject object = new JSONObject(message);
					type = object.getString("type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				// The reload is triggered only when the whole message text equals
				// "changechildinfo", independent of the parsed JSON.
				if (message.equals("changechildinfo")) {
					updateChildInfo();
				}
			}
		}
	}
}
