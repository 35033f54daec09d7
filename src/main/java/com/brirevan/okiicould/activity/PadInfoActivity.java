/*
 * Shows the first cached child's name, grade system and face picture, with per-module usage times
 * fetched from the server. initdata picks the path: with no cached child it shows a greyed default
 * face and a hint; otherwise it fills the header through showbabyInfo and, when online, posts a
 * request through getmoduletime. sortmoduleInfo reshapes a successful response into
 * moduleInfoLists, one entry per module name of the child's grade, which the adapter then
 * displays. Request starts, successes, error codes and transport errors are each reported as
 * custom analytics events. The reload button repeats the request.
 */
package com.brirevan.okiicould.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.brirevan.okiicould.adapter.ModuleInfoAdapter;
import com.brirevan.okiicould.common.constants.Appconstants;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.ModuleInfo;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.ModuleInfoResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.views.DialogCommLgTimeout;
import com.brirevan.okiicould.common.views.DialogCommonProgress;
import com.brirevan.okiicould.modules.main.Biz.ShowbabyfacepicBiz;

import java.util.ArrayList;
import java.util.Map;

/**
 * pad信息Activity
 */
public class PadInfoActivity extends BaseActivity {
	
	private static final String TAG = "PadInfoActivity";
	/**
	 * Used as the POST target, as the URL reported in the request-start event, and inside the
	 * error details sent on a failure code.
	 */
	private static final String GETMODULETIMEURL = "http://api.example/api/qzy/ticket/diary/getmoduletime";
	private RelativeLayout layout_back;//主界面返回
	private Context mContext;//当前界面上下文
	private ModuleInfoAdapter moduleInfoAdapter;//模块信息适配器
	/**
	 * Replaced by each sort method with a list in the fixed order of the grade's module names. It
	 * keeps its previous value when the grade id is not 1, 2 or 3.
	 */
	private ArrayList<ModuleInfo> moduleInfoLists;//模块信息数组
	private LinearLayout view_nonet;//没有网络界面
	private ImageView iv_menban;//遮罩
	private ListView lv_pad_info;
	private TextView tv_version;//版本
	private TextView tv_user_name;//用户名
	private TextView tv_user_gride;//基本信息是：年级
	private TextView tv_system;//系统
	private ImageView iv_user_icon;//小孩头像
	private TextView tv_nosysteminfo;//暂无系统信息
	private Button btn_reload;//重新加载按钮
	private DialogCommonProgress commonProgressDialog;//进度条
	private ShowbabyfacepicBiz showbabyfacepicBiz;//小孩头像业务类
	/**
	 * Set in initdata from the first cached child and sent as a request parameter by
	 * getmoduletime, so it must be set before any request.
	 */
	private  String childid;
	/**
	 * Read from the launching Intent in initdata. showbabyInfo reads the same extra again into its
	 * own local variable instead of this field.
	 */
	private String loginstate;
	/**
	 * 初始化界面
	 */
	@Override
	public void initview() {
		// Must run before every findViewById below, since they all look up views in this layout.
		setContentView(R.layout.activity_diary_padinfo);
		mContext = this;
		tv_version = (TextView) findViewById(R.id.tv_version);
		String versionname = CommonUtils.getVersionName();
		// Label reads "(" + publictest + version name + ")".
		tv_version.setText("("+getResources().getString(R.string.publictest)+versionname+")");
		view_nonet = (LinearLayout) findViewById(R.id.view_nonet);
		lv_pad_info = (ListView) findViewById(R.id.lv_pad_info);
		iv_user_icon = (ImageView)findViewById(R.id.iv_user_icon);
		tv_user_name = (TextView)findViewById(R.id.tv_user_name);
		tv_user_gride = (TextView)findViewById(R.id.tv_user_gride);
		tv_system = (TextView)findViewById(R.id.tv_system);
		// The adapter starts empty; updatedate fills it only after a response carrying a dataList.
		moduleInfoAdapter = new ModuleInfoAdapter(this);
		lv_pad_info .setAdapter(moduleInfoAdapter);
		layout_back = (RelativeLayout)findViewById(R.id.layout_mainback);
		iv_menban = (ImageView)findViewById(R.id.iv_mengban);
		commonProgressDialog = new DialogCommonProgress(this);
		commonProgressDialog.setTexthint(getResources().getString(R.string.getuserinfo));
		showbabyfacepicBiz = new ShowbabyfacepicBiz(mContext);
		tv_nosysteminfo = (TextView)findViewById(R.id.tv_nosysteminfo);
		btn_reload = (Button)findViewById(R.id.btn_reload);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initdata() {
		// Everything below uses only the first cached child at index 0. An empty list takes the
		// greyed-placeholder branch instead.
		if(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size()>0){
			loginstate = getIntent().getStringExtra("loginstate");
			childid = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId;
			showbabyInfo();
			// When offline, no request is made and the no-network view is shown at once; the
			// reload button can retry later.
			if(NetWorkUtil.checkNet(mContext)){
				commonProgressDialog.show();
				//do up
				IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求发起", "获取成长系统", getClass().getName(), 
						GETMODULETIMEURL, NetWorkUtil.getNetworkStr(this));
				getmoduletime(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).gradeTypeId);//当前宝宝的gradeTypeId
			}else{
				showNoNet();
			}
		}else{//没有宝宝信息
		// Width and height come from the same dimension, so the default face is square.
		int width = (int)mContext.getResources().getDimension(R.dimen.width_15_80);
		int height = (int)mContext.getResources().getDimension(R.dimen.width_15_80);
		Bitmap bmp_default_userpic = ShowbabyfacepicBiz.createFramedPhoto(width, height,getResources().getDrawable(R.drawable.babyface_2), 360f);
		//灰化
		bmp_default_userpic = ShowbabyfacepicBiz.Changegrey(bmp_default_userpic);
		iv_user_icon.setImageBitmap(bmp_default_userpic);
		// With no child there is nothing to list, so the list is hidden and the centred hint takes
		// its place.
		lv_pad_info.setVisibility(View.GONE);
		tv_nosysteminfo.setVisibility(View.VISIBLE);
		tv_nosysteminfo.setGravity(Gravity.CENTER);
		tv_nosysteminfo.setText(getResources().getString(R.string.nobabyhint));
		}
		
	
	
	}

	/**
	 * 获取模块使用信息
	 */
	private void getmoduletime(String gradeguideid) {
		String url = GETMODULETIMEURL;
		Class<ModuleInfoResponse> clazz = ModuleInfoResponse.class;
		// params is final so that the getParams override and the error report inside onResponse
		// both use this same map.
		final Map<String, String> params = VolleyRequestParamsFactory
				.getmoduletimeParams(childid,
						gradeguideid);
		GsonRequest<ModuleInfoResponse> gsonRequest = new GsonRequest<ModuleInfoResponse>(Request.Method.POST,url,clazz,
				new Response.Listener<ModuleInfoResponse>() {
					@Override
					public void onResponse(ModuleInfoResponse response) {
						// The dialog is dismissed first on every response. A response with neither
						// dataList nor code changes no view and sends no event.
						commonProgressDialog.dismiss();
						LogUtil.d(TAG,"网络链接成功");
						// A non-null dataList counts as success even when empty; the sort methods
						// then give every module usetime 0.
						if(response.dataList!=null){
							sortmoduleInfo(response.dataList);
							moduleInfoAdapter.updatedate(moduleInfoLists);
							showhasdata();
							//do up
							IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回", "获取成长系统", getClass().getName(), 
									"000001", NetWorkUtil.getNetworkStr(PadInfoActivity.this));
						
						}else if(response.code!=null){
							// do loadingfaied
							String errCode = response.code;
							String url = GETMODULETIMEURL;
							String errParam = CommonUtils.getParamsWithStr(params);
							// Error details are the code, a comma, the URL, then the request-body
							// marker followed by the parameters as one string.
							String  errorDetails = new StringBuilder()
							.append(errCode).append(",").append(url)
							.append(";请求体信息：").append(errParam).toString();
							//do up
							IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回", "获取成长系统", getClass().getName(), 
									errorDetails, NetWorkUtil.getNetworkStr(PadInfoActivity.this));
							// Code 000007 opens the login-timeout dialog and leaves the current
							// view as it is; any other code shows the no-network view.
							if(response.code!=null && response.code.equals("000007")){
								DialogCommLgTimeout.getInstance().ShowLoginDialog(mContext);
							}else{
							showNoNet();
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley errors, such as timeouts or lost connections, dismiss the dialog,
						// show the no-network view and report 999999 followed by the error
						// message.
						commonProgressDialog.dismiss();
						Log.e(TAG, error.getMessage(), error);
						showNoNet();
						//do up
						IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回", "获取成长系统", getClass().getName(), 
								"999999,"+ error.getMessage(), NetWorkUtil.getNetworkStr(PadInfoActivity.this));
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Returns the map built above as the request's parameters.
				return params;
			}
		};

		MyApplication.getInstance()
				.addToRequestQueue(gsonRequest, true);
	}
	
	
	
	/**
	 * 绑定点击事件
	 */
	@Override
	public void bindEvent() {
		layout_back.setOnClickListener(mOnClickListener);
		btn_reload.setOnClickListener(mOnClickListener);
	}
	
	
	/**
	 * 获取返回的信息字段
	 */
	private void sortmoduleInfo(ArrayList<ModuleInfo> datalist) {
		
		// Dispatches on the first child's gradeTypeId: 1, 2 and 3 pick the matching set of module
		// names. Any other id leaves moduleInfoLists unchanged, which is null before the first
		// success.
		if(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size()>0){
			String gradeTypeId = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).gradeTypeId;
			if(gradeTypeId.equals("1")){//幼儿
				sortruyuansystem(datalist);
			}else if(gradeTypeId.equals("2")){//学前
				sortxueqiansystem(datalist);
			}else if(gradeTypeId.equals("3")){//小学
				sortxiaoxuesystem(datalist);
			}
		}
		
	}
	

	/**
	 * 获取返回的小学成长系统信息字段
	 */
	private void sortxiaoxuesystem(ArrayList<ModuleInfo> datalist) {
		// The result follows XIAOXUE_C order with exactly one entry per name. Server entries whose
		// name matches no constant are dropped.
		moduleInfoLists = new ArrayList<ModuleInfo>();
		int size = datalist.size();
		if(size>0){
			for (int i = 0; i < Appconstants.XIAOXUE_C.length; i++) {
				boolean find1 = false;
				ModuleInfo moduleInfo = new ModuleInfo();
				for (int j = 0; j < datalist.size(); j++) {
					String modulename1 = datalist.get(j).modulename;
					// Matching is by substring: the server's modulename must occur inside the
					// constant name, and the first such entry wins. One server entry may fill
					// several slots. Example: with names A, B, C and a server list holding only
					// B's entry, the result is A with 0, the server's B object, then C with 0.
					if(Appconstants.XIAOXUE_C[i].contains(modulename1)){
						moduleInfo = datalist.get(j);
						find1 = true;
						break;
					}
				}
				// With no match, the fresh ModuleInfo is kept, so the slot shows the constant name
				// with usetime 0.
				if(!find1){
					moduleInfo.modulename = Appconstants.XIAOXUE_C[i];
					moduleInfo.usetime = 0;
				}
				moduleInfoLists.add(moduleInfo);
			}
		}else{
			// An empty server list gives the same all-zero list as when no entry matches.
			for (int i = 0; i < Appconstants.XIAOXUE_C.length; i++) {
				ModuleInfo moduleInfo = new ModuleInfo();
				moduleInfo.modulename = Appconstants.XIAOXUE_C[i];
				moduleInfo.usetime = 0;
				moduleInfoLists.add(moduleInfo);
			}
		}
	
	
	}

	/**
	 * 获取返回的学前成长系统信息字段
	 */
	private void sortxueqiansystem(ArrayList<ModuleInfo> datalist) {
		moduleInfoLists = new ArrayList<ModuleInfo>();
		int size = datalist.size();
		if(size>0){
			for (int i = 0; i < Appconstants.XUEQIAN_C.length; i++) {
				boolean find1 = false;
				ModuleInfo moduleInfo = new ModuleInfo();
				for (int j = 0; j < datalist.size(); j++) {
					String modulename1 = datalist.get(j).modulename;
					// Besides the substring match, an exact match against XUEQIAN_E at the same
					// index also counts. XUEQIAN_E must therefore have at least as many entries as
					// XUEQIAN_C.
					if(Appconstants.XUEQIAN_C[i].contains(modulename1)
							||Appconstants.XUEQIAN_E[i].equals(modulename1)){
						moduleInfo = datalist.get(j);
						find1 = true;
						break;
					}
				}
				if(!find1){
					moduleInfo.modulename = Appconstants.XUEQIAN_C[i];
					moduleInfo.usetime = 0;
				}
				moduleInfoLists.add(moduleInfo);
			}
		}else{
			for (int i = 0; i < Appconstants.XUEQIAN_C.length; i++) {
				ModuleInfo moduleInfo = new ModuleInfo();
				moduleInfo.modulename = Appconstants.XUEQIAN_C[i];
				moduleInfo.usetime = 0;
				moduleInfoLists.add(moduleInfo);
			}
		}
	
	}

	/**
	 * 获取返回幼儿成长系统信息字段
	 */
	private void sortruyuansystem(ArrayList<ModuleInfo> datalist) {
		// Same matching as the primary-school method, over RUYUAN_C, with no second-name check.
		moduleInfoLists = new ArrayList<ModuleInfo>();
		int size = datalist.size();
		if(size>0){
			for (int i = 0; i < Appconstants.RUYUAN_C.length; i++) {
				boolean find1 = false;
				ModuleInfo moduleInfo = new ModuleInfo();
				for (int j = 0; j < datalist.size(); j++) {
					String modulename1 = datalist.get(j).modulename;
					if(Appconstants.RUYUAN_C[i].contains(modulename1)){
						moduleInfo = datalist.get(j);
						find1 = true;
						break;
					}
				}
				if(!find1){
					moduleInfo.modulename = Appconstants.RUYUAN_C[i];
					moduleInfo.usetime = 0;
				}
				moduleInfoLists.add(moduleInfo);
			}
		}else{
			for (int i = 0; i < Appconstants.RUYUAN_C.length; i++) {
				ModuleInfo moduleInfo = new ModuleInfo();
				moduleInfo.modulename = Appconstants.RUYUAN_C[i];
				moduleInfo.usetime = 0;
				moduleInfoLists.add(moduleInfo);
			}
		}
	}
	
	/**
	 * 显示无网络时的界面
	 */
	private void showNoNet() {
		// Only the list and the no-network view are toggled; the no-child hint keeps whatever
		// state it has.
		view_nonet.setVisibility(View.VISIBLE);
		lv_pad_info.setVisibility(View.GONE);
	}
	
	/**
	 * 显示有数据的界面
	 */
	private void showhasdata() {
		lv_pad_info.setVisibility(View.VISIBLE);
		view_nonet.setVisibility(View.GONE);
	}
	
	/**
	 * 获取基本宝宝信息
	 */
	private void showbabyInfo() {
		int sizebaby = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size();
		// The header is filled only when the first child has a non-empty childId; otherwise name,
		// system and face stay as the layout defines them.
		if(sizebaby>=0 && 
				DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId!=null
				&&!TextUtil.isTextEmpty(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId)){
		String loginstate = getIntent().getStringExtra("loginstate");
		// A missing extra becomes "", which does not count as offline, so the face keeps its colour.
		if(loginstate == null){
			loginstate = "";
			LogUtil.i(TAG, "登录状态="+loginstate);
		}
		tv_user_name.setText(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).nickname);
	//gradeTypeId：幼儿1 学前2 小学3
		String gradename = "";
	// gradeTypeId is parsed with Integer.valueOf, so a non-numeric id throws
	// NumberFormatException. Ids other than 1, 2 or 3 leave the system label empty.
	if(Integer.valueOf(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).gradeTypeId) == 1){
		gradename = mContext.getResources().getString(R.string.system_ruyuan);
	 }else if(Integer.valueOf(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).gradeTypeId) == 2){
		 gradename = mContext.getResources().getString(R.string.system_xueqian);
	 }else if(Integer.valueOf(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).gradeTypeId) == 3){
		 gradename = mContext.getResources().getString(R.string.system_xiaoxue);
	 }
	tv_system.setText(gradename);
	showbabyfacepicBiz.showbabyface(iv_user_icon);
	// Any value containing "off" counts as offline: the face is shown grey.
	if(loginstate.contains("off")){//不在线
		// A saturation of 0 removes all colour, so the face is drawn in greyscale.
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		iv_user_icon.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
	}
	}
	}
	
	/**
	 * One handler serves both the back layout and the reload button, routed by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            switch (v.getId()) {
			case R.id.layout_mainback:
                finish();
				break;
			case R.id.btn_reload:
				// Reload skips the checkNet test done in initdata, so when offline it relies on
				// the error listener to show the no-network view again.
				commonProgressDialog.show();
				//do UPLOG
				IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求发起", "获取成长系统", getClass().getName(), 
						 GETMODULETIMEURL, NetWorkUtil.getNetworkStr(PadInfoActivity.this));
				// Uses the first cached child's gradeTypeId together with the childid field set in
				// initdata.
				getmoduletime(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).gradeTypeId);
				
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and still passes the event on to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//手机返回键
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
