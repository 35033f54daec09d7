/*
 * Shows a child's diary entries in a pull-to-refresh list, fetched from a POST endpoint ten at a
 * time. initViews finds the views, initData stamps the current time and sends the first
 * newest-first request, and bindEvents hooks up the pull, scroll and button events. Two cursors
 * link the requests: endcurDate holds the oldest loaded entertime and bounds pull-up paging, and
 * begindate holds the newest and bounds pull-down refreshes. Each response callback updates
 * diaryInfoLists, passes the whole list to the adapter, moves the cursors, switches among the
 * list, no-data, no-network and loading views, and records an analytics event.
 */
package com.brirevan.okiicould.home.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.MainActivity;
import com.brirevan.okiicould.adapter.DiaryInfoAdapter;
import com.brirevan.okiicould.common.frame.BaseFragment;
import com.brirevan.okiicould.common.views.CommLgTimeoutDialog;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.home.entity.LastDiaryInfo;
import com.brirevan.okiicould.model.DiaryInfo;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.DiaryinfoResponse;
import com.brirevan.okiicould.net.response.ResponseResult;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.ToastUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

public class DiaryInfoFragment extends BaseFragment {

	public static final String TAG = "DiaryInfoFragment";
	public static long requestid_command = 0;
	private static final String DIARYINFO = "diaryinfo";
	/**
	 * Entries in display order, newest first. The adapter always gets this whole list, and both
	 * cursors are read from its two ends.
	 */
	private ArrayList<DiaryInfo> diaryInfoLists;
	private DiaryInfoAdapter diaryInfoAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv_diary;
	public LastDiaryInfo lastDiaryInfo;
	public static OnChildInfoListener onChildInfoListener;  //一代查询孩子信息
	private FragmentActivity mContext;
	private Button btn_reload;
	private TextView tv_nodata;
	/**
	 * Oldest loaded entertime in yyyy-MM-dd HH:mm:ss form. It starts as the time initData ran and
	 * is the end bound of the next pull-up request.
	 */
	private String endcurDate = "";
	private Handler handler;
	/**
	 * Set just before each GetDiaryInfo call and read only when that response arrives, to choose
	 * between the refresh handler and the load-more handler.
	 */
	private boolean isDropDown;
	private Button btn_gotop;
	/**
	 * Child ID sent with every request, taken from the first cached baby info before the first
	 * load.
	 */
	private String homeChildid;
	private View view_nodata,view_nonet;
	private TextView tv_day,tv_month;
	private ProgressBar pb_loading;
	private NobabyInfoDialog NoBabyDialog;
	/**
	 * Newest loaded entertime. It stays empty until the first load fills the list and is the begin
	 * bound for pull-down refreshes.
	 */
	private String begindate = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers the layout with BaseFragment before delegating to its onCreate.
		setFragmentContentView(R.layout.fragment_diary);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews(View view) {

		mContext = this.getActivity();
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_diary);
		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		btn_gotop = (Button) view.findViewById(R.id.btn_gotop);
		view_nonet = view.findViewById(R.id.view_nonet);
		view_nodata = view.findViewById(R.id.view_nodata);
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		handler = new Handler();
		// lv_diary is assigned only inside initRefreshListView, and initData and bindEvents both
		// dereference it, so this must run before them.
		initRefreshListView();
	}
	
	private void loadbabyinfo(){
		// On entry from login, the cached baby list is checked for content and the menu fragment
		// is refreshed first. Otherwise the first baby is read without that check.
		boolean logintoMain=((MainActivity) getActivity()).logintoMain;
		if(logintoMain){  //来至登录
		    LogUtil.i(TAG,"从登录界面进来");
			if(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos!=null && 
					DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size()>0){
				((MainActivity) getActivity()).menuFrament.initdata();
			    homeChildid =DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId;
			    showloadingbar();
				// Records the request start with the endpoint and network type before anything is
				// sent.
				IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求发起", "获取学习日志", getClass().getName(), "http://diary.example/api/qzy/ticket/diary/getlist", NetWorkUtil.getNetworkStr(getActivity()));
				// First page: no begin bound, end bound at the time stamped by initTime, newest
				// first.
				FirstGetDiaryInfo("", endcurDate, "desc");
			}
		}else{
			homeChildid =DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId;
			showloadingbar();
			IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求发起", "获取学习日志", getClass().getName(), "http://diary.example/api/qzy/ticket/diary/getlist", NetWorkUtil.getNetworkStr(getActivity()));
			FirstGetDiaryInfo("", endcurDate, "desc");
		}
	}
	
	/**
	 * Always asks for page 1 with 10 entries; the order and the size appear both in the URL path
	 * and in the form parameters. getParams returns the same map, so it becomes the POST body, and
	 * the callback also receives that map so it can be written into error events. Success and
	 * failure results both go to fistrequestcallback, which tells them apart by the list and the
	 * code.
	 */
	private void FirstGetDiaryInfo(final String beginDates, final String endDates, String orderType){
		String GETDIARYURL = "http://diary.example/api/qzy/ticket/diary/getlist/"+orderType+"/10/1";
		final Class< DiaryinfoResponse> responseClass = DiaryinfoResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory
				.getdiaryInfoParams(homeChildid, beginDates, endDates, orderType,"10" ,"1");
			GsonRequest<DiaryinfoResponse> gsonRequest = new GsonRequest<DiaryinfoResponse>(
					Method.POST, GETDIARYURL, responseClass,
					new Response.Listener<DiaryinfoResponse>() {
						@Override
						public void onResponse(final DiaryinfoResponse response) {
							pb_loading.setVisibility( View.GONE );
							if(response.isSuccess()){
								LogUtil.i("DiaryInfoFragment", "第一次加载的完成");
								fistrequestcallback(response,params);
						}else{
								fistrequestcallback(response,params);
						}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Transport errors hide the spinner, switch to the no-network view and
							// record the message under code 999999.
							Log.e(TAG, error.getMessage(), error);
							ToastUtil.showToastOnUIThread(getActivity(), "获取学习日志失败,请检查网络设置");
							pb_loading.setVisibility( View.GONE );
							showNonet();
							IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回", "获取学习日志", getClass().getName(), "999999," + error.getMessage(), NetWorkUtil.getNetworkStr(getActivity()));
						}
					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return params;
				};
			};
			MyApplication.getInstance().addToRequestQueue(gsonRequest, true);

	}

	/**
	 * Used by both pull-down and pull-up. The request has the same shape as the first load, but
	 * isDropDown picks which handler receives the response.
	 */
	private void GetDiaryInfo(String beginDates,final String endDates, String orderType){
		final String GETDIARYURL = "http://diary.example/api/qzy/ticket/diary/getlist/"+orderType+"/10/1";
		final Class< DiaryinfoResponse> responseClass = DiaryinfoResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory
				.getdiaryInfoParams(homeChildid, beginDates, endDates, orderType,"10" ,"1");

			GsonRequest<DiaryinfoResponse> gsonRequest = new GsonRequest<DiaryinfoResponse>(
					Method.POST, GETDIARYURL, responseClass,
					new Response.Listener<DiaryinfoResponse>() {
						@Override
						public void onResponse(final DiaryinfoResponse response) {
							pb_loading.setVisibility( View.GONE );
							LogUtil.d("DiaryInfoFragment", "获取日志回调");
							if(isDropDown){
								DealDropDowncallback(response,params);
							}
							else{
							   loadmoredatacallback(response,params);
							}
						
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, error.getMessage(), error);
							ToastUtil.showToastOnUIThread(getActivity(), "获取学习日志失败,请检查网络设置");
							pb_loading.setVisibility( View.GONE );
							// Both branches end the pull animation; only the analytics label
							// differs.
							if(isDropDown){
								mPullRefreshListView.onRefreshComplete();
								IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回", "下拉获取学习日志", getClass().getName(), "999999," + error.getMessage(), NetWorkUtil.getNetworkStr(getActivity()));
							}else{
								
								mPullRefreshListView.onRefreshComplete();
								IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回", "上拉获取学习日志", getClass().getName(), "999999," + error.getMessage(), NetWorkUtil.getNetworkStr(getActivity()));
							}
						}
					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return params;
				};
			};
			MyApplication.getInstance().addToRequestQueue(gsonRequest, true);

	}
	
	/**
	 * 初始化时间
	 */
	private void initTime(){
		// Produces the same yyyy-MM-dd HH:mm:ss form that entertime values arrive in, so the
		// cursor can later be overwritten with an entertime directly.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		endcurDate = formatter.format(curDate);
		
	}
	
	/**
	 * Builds the empty list and adapter before loadbabyinfo sends the request whose callback fills
	 * them.
	 */
	@Override
	protected void initData() {
		initTime();
		lastDiaryInfo=new LastDiaryInfo();
		diaryInfoLists = new ArrayList<DiaryInfo>();
		diaryInfoAdapter=new DiaryInfoAdapter(mContext);
		lv_diary.setAdapter(diaryInfoAdapter);
		loadbabyinfo();
	}

	@Override
	protected void bindEvents() {
		lv_diary.setOnScrollListener(mOnScrollListener);
		mPullRefreshListView.setOnRefreshListener(OnRefreshListener);
		btn_gotop.setOnClickListener(mOnClickListener);
		btn_reload.setOnClickListener(mOnClickListener);
	}
	

	private void initRefreshListView() {
		// 设置模式
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置下拉上拉的描述
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		// Proxies taken with (true, false) style the top header, and the ones below with (false,
		// true) style the bottom footer.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		lv_diary = mPullRefreshListView.getRefreshableView();
		lv_diary.setSelector(R.color.transparent);
		lv_diary.setDividerHeight(0);
		lv_diary.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
	}

	private void refreshdata() {
		// Asks for entries from the newest loaded entertime up to now, in ascending order.
		isDropDown = true;
		IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求发起", "下拉获取学习日志", getClass().getName(), "http://diary.example/api/qzy/ticket/diary/getlist", NetWorkUtil.getNetworkStr(getActivity()));
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String StringcurDate = formatter.format(curDate);
		GetDiaryInfo(begindate, StringcurDate, "asc");
	}
	
	private void  loadmoredata(){
		
		isDropDown = false;
		LogUtil.i("DiaryInfoFragment", "loadmoredata GetDiaryInfo");
		IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求发起", "上拉获取学习日志", getClass().getName(), "http://diary.example/api/qzy/ticket/diary/getlist", NetWorkUtil.getNetworkStr(getActivity()));
		LogUtil.i("DiaryInfoFragment", "loadmore endcurDate="+endcurDate);
		// Asks for entries up to the oldest loaded entertime, newest first.
		GetDiaryInfo("", endcurDate, "desc");
		
	}

	
	/**
	 * Repeats the first request with the current endcurDate. fistrequestcallback appends to
	 * diaryInfoLists as it stands.
	 */
	private void reloadBabyInfoAndDiary(){
		showloadingbar();
		FirstGetDiaryInfo("", endcurDate, "desc");
	}


	/**
	 * Waits 500 ms on a background thread, then starts the refresh from onPostExecute, which runs
	 * on the main thread where views may be touched.
	 */
	private class GetRefreshDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			refreshdata();
			super.onPostExecute(result);
		}
	}
	/**
	 * Same 500 ms wait, then loadmoredata on the main thread.
	 */
	private class GetBottomDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loadmoredata();
			super.onPostExecute(result);
		}
	}

	/** mPullRefreshListView下拉刷新状态监听 */
	private PullToRefreshBase.OnRefreshListener<ListView> OnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// The header is shown when the pull began at the top, which means refresh. Otherwise
			// the footer was pulled, which means load more.
			if (refreshView.isHeaderShown()) {// 如果是滑动到listview顶部
				LogUtil.e(TAG, "滑动到顶部");
				new GetRefreshDataTask().execute();
			} else {// 如果是滑动到listview底部
				LogUtil.e(TAG, "滑动到底部");
				new GetBottomDataTask().execute();
			}

		}

	};

	/**
	 * Needs a positive count and a non-null list, and always drops the first returned item before
	 * appending. For example, 10 entries returned leads to 9 appended, and endcurDate moves to the
	 * entertime of the last one. With exactly 1 returned, the "no more" toast shows, pull-up is
	 * turned off, nothing is appended and endcurDate keeps its value.
	 */
	private void loadmoredatacallback(ResponseResult response,final Map<String, String> params) {
		mPullRefreshListView.onRefreshComplete();
		DiaryinfoResponse mresponse=(DiaryinfoResponse)response;
		if (mresponse.count > 0 && mresponse.diaryList!=null) {
			if (mresponse.diaryList.size() > 0) {
				
				if(mresponse.diaryList.size()==1){
					ToastUtil.showToastOnUIThread(getActivity(), "没有更多");
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				mresponse.diaryList.remove(0);
				diaryInfoLists.addAll(mresponse.diaryList);
				diaryInfoAdapter.UpdateDiaryInfos(diaryInfoLists);
				endcurDate = diaryInfoLists.get(
						diaryInfoLists.size() - 1).entertime;
			}
			IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回", "上拉获取学习日志", getClass().getName(), "000001", NetWorkUtil.getNetworkStr(getActivity()));
		} else {
			ToastUtil.showToastOnUIThread(getActivity(), mresponse.desc);
			String err_code=mresponse.code+","+"http://diary.example/api/qzy/ticket/diary/getlist"+";请求体信息："+CommonUtils.getParamsWithStr(params);
			IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回", "上拉获取学习日志", getClass().getName(), err_code, NetWorkUtil.getNetworkStr(getActivity()));
		}
		// Checked after either branch: code 000007 opens the login dialog from
		// CommLgTimeoutDialog, and any other code only logs desc.
		if(mresponse.code!=null && mresponse.code.equals("000007")){
			CommLgTimeoutDialog.getInstance().ShowLoginDialog(mContext);
		}else{
			LogUtil.i("DiaryInfoFragment", mresponse.desc);
		}
		
	
	}

	/**
	 * The response is ascending, so the loop walks it backward to get newest first and skips
	 * entries whose entertime equals the current head. For example, a head at T0 and a response
	 * [T0, T1, T2] gives temp [T2, T1], and the list becomes [T2, T1, T0, ...] with begindate set
	 * to T2.
	 */
	private void DealDropDowncallback(ResponseResult response,final Map<String, String> params) {
		LogUtil.d("DiaryInfoFragment", "网络链接成功");
		mPullRefreshListView.onRefreshComplete();
		DiaryinfoResponse mresponse=(DiaryinfoResponse)response;
		// Unlike load-more, a count of zero is accepted here as long as the list is non-null.
		if (mresponse.count>=0 && mresponse.diaryList!=null) {
			ArrayList<DiaryInfo> temp=new ArrayList<DiaryInfo>();
		  int count= mresponse.diaryList.size();
		  if(count>0){
		     String date=diaryInfoLists.size()>0 ? diaryInfoLists.get(0).entertime : null;
		     for(int i=count-1;i>=0;i--){
		    	 if(!mresponse.diaryList.get(i).entertime.equals(date))
		    	    temp.add(mresponse.diaryList.get(i));
		     }
		     diaryInfoLists.addAll(0,temp);
			 diaryInfoAdapter.UpdateDiaryInfos(diaryInfoLists);
			 begindate=diaryInfoLists.get(0).entertime;
		   // A one-item response shows the "no newest" toast. The list was already updated, so if
		   // that item had a new entertime it is still inserted.
		   if(count==1){
			   ToastUtil.showToastOnUIThread(getActivity(), "没有最新的学习日志");
		   }
		 }else{
			 ToastUtil.showToastOnUIThread(getActivity(), "没有最新的学习日志");
		 }
		  IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回", "下拉获取学习日志", getClass().getName(), "000001", NetWorkUtil.getNetworkStr(getActivity()));
		}else{
			ToastUtil.showToastOnUIThread(getActivity(), mresponse.desc);
			String err_code=mresponse.code+","+"http://diary.example/api/qzy/ticket/diary/getlist"+";请求体信息："+CommonUtils.getParamsWithStr(params);
			IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回", "下拉获取学习日志", getClass().getName(), err_code, NetWorkUtil.getNetworkStr(getActivity()));
			if(mresponse.code!=null && mresponse.code.equals("000007")){
				CommLgTimeoutDialog.getInstance().ShowLoginDialog(mContext);
			}
		}
			  
	}

	/**
	 * A non-null diaryList means the request succeeded, even if it is empty. A null list with a
	 * code is a server error, and a null list with no code falls back to the no-network view
	 * without a toast.
	 */
	private void fistrequestcallback(ResponseResult response,final Map<String, String> params) {
		DiaryinfoResponse mresponse=(DiaryinfoResponse)response;
		if (mresponse.diaryList!=null) {
		if (mresponse.count > 0 && mresponse.diaryList!=null && mresponse.diaryList.size()>0) {
			// A total count of at most 10 means this one page holds everything, so only pull-down
			// stays enabled.
			if (mresponse.count <= 10) {
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			diaryInfoLists.addAll(mresponse.diaryList);
			diaryInfoAdapter.UpdateDiaryInfos(diaryInfoLists);
			// The tail entry becomes the pull-up bound and the head entry the pull-down bound.
			endcurDate = diaryInfoLists.get(
					diaryInfoLists.size() - 1).entertime;
			begindate = diaryInfoLists.get(0).entertime;
			showhasdata();
		} else {
			tv_nodata.setText(mContext.getResources().getString(R.string.nodata));
			showNodata();
		}
		IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回", "获取学习日志", getClass().getName(), "000001", NetWorkUtil.getNetworkStr(getActivity()));
		}else if(mresponse.code!=null){
			if(mresponse.code.equals("000007")){
				CommLgTimeoutDialog.getInstance().ShowLoginDialog(mContext);
			}else{
				ToastUtil.showToastOnUIThread(getActivity(), mresponse.desc);
				showNonet();
			}
			String err_code=mresponse.code+","+"http://diary.example/api/qzy/ticket/diary/getlist"+";请求体信息："+CommonUtils.getParamsWithStr(params);
			IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回", "获取学习日志", getClass().getName(), err_code, NetWorkUtil.getNetworkStr(getActivity()));
		}else{
			showNonet();
		}
	}

	/**
	 * 当没有分页数据时，无数据的时候显示
	 */
	private void showNodata(){
		// The list stays visible in pull-from-start mode, so the user can still pull down from the
		// empty state.
		view_nodata.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		view_nonet.setVisibility(View.GONE);
		btn_gotop.setVisibility(View.GONE);
	}
	/**
	 * 没有网络 显示
	 */
	private void showNonet(){
		// The list is hidden, so the reload button in this view is the only way to retry.
		view_nonet.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.GONE);
		btn_gotop.setVisibility(View.GONE);
		view_nodata.setVisibility(View.GONE);
	}
	private void showhasdata(){
		mPullRefreshListView.setVisibility(View.VISIBLE);
		view_nonet.setVisibility(View.GONE);
		view_nodata.setVisibility(View.GONE);
	}
	/**
	 * Every request callback hides pb_loading. The list becomes visible again only through
	 * showhasdata or showNodata.
	 */
	private void showloadingbar(){
		mPullRefreshListView.setVisibility(View.GONE);
		view_nonet.setVisibility(View.GONE);
		view_nodata.setVisibility(View.GONE);
		pb_loading.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stores the listener in the static field, so all instances of this fragment share it.
	 */
	public void setOnChildInfoListener(OnChildInfoListener onchildInfoListener){
		DiaryInfoFragment.onChildInfoListener=onchildInfoListener;
	}
	
 public interface OnChildInfoListener{
	public void getChildInfo(); 
 }
 
 
 private View.OnClickListener mOnClickListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_reload:
			reloadBabyInfoAndDiary();
			break;
		case R.id.btn_gotop:
			 // Jumps straight to the first row; onScroll then hides this button again.
			 lv_diary.setSelection(0);
			break;
		default:
			break;
		}
	}
};


@Override
public void onResume() {
	super.onResume();
}

/**
 * Turns the entertime at position into year.month. For example, "yyyy-MM-dd HH:mm:ss" is split on
 * the space and then on "-", giving "yyyy.MM". Nothing happens while the list is empty.
 */
private void setTime(int position){
	if(diaryInfoLists!=null && diaryInfoLists.size()>0){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	     Date curDate = new Date(System.currentTimeMillis());//获取当前时间
	     String   createDate   =   formatter.format(curDate);
	     tv_month.setText(diaryInfoLists.get(position).entertime.split(" ")[0].split("-")[0]+"."+diaryInfoLists.get(position).entertime.split(" ")[0].split("-")[1]);
	}
}

private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
	
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The visibility is changed only when it differs, so the go-to-top button shows once the
		// first row has scrolled off.
		if(firstVisibleItem<1){
			if(btn_gotop.getVisibility()==View.VISIBLE) btn_gotop.setVisibility(view.GONE);
		}else{
			if(btn_gotop.getVisibility()==View.GONE) btn_gotop.setVisibility(view.VISIBLE);
		}
		// The position is offset by one, so firstVisibleItem 1 maps to list index 0.
		if(firstVisibleItem>=1){
			setTime(firstVisibleItem-1);
		}
		
	}
};
}
