/*
 * Shows the diary list for the id in Childid, filling it first from the local cache and then from
 * server pages of 20, with pull-down fetching newer entries and pull-up fetching older ones. The
 * shown rows live in diaryInfoLists, and the entry times of its first and last rows are kept in
 * begindate and endcurDate. A pull-down asks the server for begindate up to now. A pull-up reads
 * the cache with endcurDate and falls back to a server page ending there. Each server page is
 * written to the cache in InsertDbTask off the UI thread, then merged into the shown list in its
 * onPostExecute according to the task type, while scroll and touch listeners drive a floating date
 * label and a go-to-top button.
 */
package com.brirevan.okiicould.modules.diary.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.DiaryInfoAdapter;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.DiaryInfo;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.DiaryinfoResponse;
import com.brirevan.okiicould.common.net.response.ResponseResult;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.common.views.DialogCommLgTimeout;
import com.brirevan.okiicould.modules.diary.Biz.DiarylistBiz;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 学习日志列表 下拉刷新 底部加载更多。列表滑动 到达一定地方显示 回到顶部btn
 * 
 */
public class DiarylistActivity extends BaseActivity {
	private Button btn_reload, btn_gotop;
	private DiaryInfoAdapter diaryInfoAdapter;
	private ListView lv_diary;
	private PullToRefreshListView mPullRefreshListView;
	private ImageView iv_nodata;
	public static final String TAG = "DiarylistActivity";
	public static long requestid_command = 0;
	private static final String DIARYINFO = "diaryinfo";
	private ArrayList<DiaryInfo> diaryInfoLists;
	private boolean isDropDown;// 是下拉还是底部加载更多
	private static final int PULLFROMSTART = 2;// 下拉刷新
	private static final int PULLFROMEND = 1;// 加载更多
	private static final int FIRSTGETDATA = 0;// 第一次进来加载数据
	/**
	 * Same value 1 as PULLFROMEND, so any check of a type against PULLREFRESH also matches a
	 * load-more request started with PULLFROMEND.
	 */
	private static final int PULLREFRESH = 1;
	private DiarylistBiz ResetDiaryinfosBiz;
	/**
	 * InsertDbTask type used when a pull-down reports more than 20 newer rows; it replaces both
	 * the cached table and the shown list.
	 */
	private static final int PULLFROMSTART_RESET = 3;
	private View view_nodata, view_nonet;
	/**
	 * Last first-visible position reported by onScroll, read again when scrolling goes idle.
	 */
	private int FirstVisibleItem;
	private View tag_diarytime;
	/**
	 * Equal to FIRSTGETDATA (0), so passing it to GetLocalDiaryinfoTask runs that task's
	 * first-load path.
	 */
	private static final int FIRSTREFRESH = 0;
	/**
	 * Minimum vertical drag, in pixels from getDimension, that shows or hides btn_gotop when the
	 * finger lifts.
	 */
	private float heigth;
	private TextView tv_week, tv_flag, tv_date, tv_nonet, tv_day, tv_mytitle,
			tv_nodata;
	private ProgressBar pb_loading;
	private Handler handler;
	private String Childid;
	private View layout_mainback;
	/**
	 * Entry times of the first and last shown rows; empty until a page arrives, except that
	 * initEndcurDate fills endcurDate with the current time so the first server page ends now.
	 */
	private String begindate = "", endcurDate = "";

	// 回调接口
	public interface OnChildInfoListener {
		void getChildInfo();
	}

	/**
	 * Static, so the listener set through one instance is the one every instance sees, and it
	 * stays referenced after that activity finishes.
	 */
	public static OnChildInfoListener onChildInfoListener;

	/**
	 * Finds the views and creates the helper and the Handler used for the delayed hide of
	 * btn_gotop. lv_diary is assigned inside initRefreshListView, so this must run before initdata
	 * sets its adapter.
	 */
	@Override
	public void initview() {
		setContentView(R.layout.activity_diaryinfolist);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_nodata.setText(getResources().getString(R.string.nodiaryinfos));
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_diary);
		btn_reload = (Button) findViewById(R.id.btn_reload);
		btn_gotop = (Button) findViewById(R.id.btn_gotop);
		view_nonet = findViewById(R.id.view_nonet);
		tv_nonet = (TextView) findViewById(R.id.tv_nonet);
		tv_nonet.setText(getResources().getString(R.string.hint_loaddiaryfail));
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		iv_nodata.setImageResource(R.drawable.icon_nodiary);
		view_nodata = findViewById(R.id.view_nodata);
		tv_mytitle = (TextView) findViewById(R.id.tv_mytitle);
		tv_mytitle.setText(getResources().getString(R.string.diarydetail));
		tv_day = (TextView) findViewById(R.id.tv_day);
		layout_mainback = findViewById(R.id.layout_mainback);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		tag_diarytime = findViewById(R.id.tag_diarytime);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_flag = (TextView) findViewById(R.id.tv_flag);
		tv_date = (TextView) findViewById(R.id.tv_date);
		ResetDiaryinfosBiz = new DiarylistBiz();
		handler = new Handler();
		initRefreshListView();
	}

	/**
	 * Builds the empty list and adapter and reads the child id from the cache, then starts the
	 * cache-first load; the server is only contacted from that task's onPostExecute.
	 */
	@Override
	public void initdata() {
		heigth = getResources().getDimension(R.dimen.height_3_80);
		// endcurDate starts at the current time, which becomes the end of the first server page if
		// the cache turns out empty.
		initEndcurDate();
		diaryInfoLists = new ArrayList<DiaryInfo>();
		diaryInfoAdapter = new DiaryInfoAdapter(this);
		lv_diary.setAdapter(diaryInfoAdapter);
		Childid = DatacacheCenter.getInstance().publicDBUtil.getchildid();
		new GetLocalDiaryinfoTask(FIRSTREFRESH).execute();
	}

	@Override
	public void bindEvent() {
		// The touch listener registered below returns false, so the list still scrolls and pulls
		// on the same events.
		mPullRefreshListView.setOnRefreshListener(OnRefreshListener);
		layout_mainback.setOnClickListener(mOnClickListener);
		btn_gotop.setOnClickListener(mOnClickListener);
		btn_reload.setOnClickListener(mOnClickListener);
		lv_diary.setOnScrollListener(mOnScrollListener);
		lv_diary.setOnTouchListener(mOnTouchListener);
	}

	private void initRefreshListView() {
		// BOTH turns on the pull-down header and the pull-up footer; later code narrows it to
		// PULL_FROM_START once no older page can exist. The (true, false) proxy sets the start
		// labels and (false, true) the end labels.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开以刷新");
		// 上拉
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");
		// The inner ListView of the pull-to-refresh widget; the adapter and the other listeners
		// attach to it.
		lv_diary = mPullRefreshListView.getRefreshableView();
		lv_diary.setSelector(R.color.transparent);
		lv_diary.setDividerHeight(0);
		lv_diary.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
	}

	/**
	 * 刷新
	 */
	private OnRefreshListener<ListView> OnRefreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// getCurrentMode tells which edge was pulled: the end starts load-more, any other mode
			// starts a refresh.
			if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				LogUtil.e(TAG, "滑动到底部");
				new GetBottomDataTask().execute();
			} else {
				LogUtil.e(TAG, "滑动到顶部");
				new GetRefreshDataTask().execute();
			}
		}

	};

	/**
	 * 下拉刷新任务 执行休眠500毫秒后刷新
	 * 
	 */
	private class GetRefreshDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Waits 500 ms off the UI thread; an interrupt just ends the wait early. The request
			// itself starts in onPostExecute, back on the UI thread.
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
	 * 加载更多任务 执行休眠500毫秒后加载
	 * 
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
			// Runs on the UI thread once the pause is over, so the views loadmoredata reaches can
			// be changed there.
			loadmoredata();
			super.onPostExecute(result);
		}
	}

	/**
	 * 刷新到底部的接口请求设置
	 */
	private void loadmoredata() {
		// Cleared before any request so GetDiaryInfo's listener routes the server reply, if one is
		// needed, to loadmoredatacallback.
		isDropDown = false;
		LogUtil.i(TAG, "loadmoredata GetDiaryInfo");
		// PULLREFRESH has the same value as PULLFROMEND, so this goes down GetLocalDiaryinfoTask's
		// non-first branch: cache first, server second.
		new GetLocalDiaryinfoTask(PULLREFRESH).execute();
	}

	/**
	 * 重新加载学习日志
	 * 
	 */
	private void reloadBabyInfoAndDiary() {
		// Does nothing without a child id. Otherwise the progress bar replaces the list and a
		// first page ending at endcurDate is requested, so endcurDate should be set before calling
		// this.
		if (!TextUtil.isTextEmpty(Childid)) {
			showloadingbar();
			FirstGetDiaryInfo("", endcurDate, "desc");
		}
	}

	/**
	 * 刷新到顶部的接口请求设置
	 */
	private void refreshdata() {
		if (diaryInfoLists.isEmpty()) { // nothing shown yet: the first load, up to now
			// The pull header is closed at once because the reload shows the progress bar instead.
			mPullRefreshListView.onRefreshComplete();
			// Resets endcurDate to now so the reloaded page ends at the current time.
			initEndcurDate();
			reloadBabyInfoAndDiary();
			return;
		}
		// Set before the request so its listener goes to DealDropDowncallback.
		isDropDown = true;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String curtime = formatter.format(curDate);
		// Asks for rows from begindate, the first shown row's time, up to now.
		GetDiaryInfo(begindate, curtime, "desc", PULLREFRESH);
	}

	/**
	 * Same request as refreshdata but tagged FIRSTGETDATA, which keeps GetDiaryInfo's failure
	 * toast and DealDropDowncallback's nothing-new toast from showing.
	 */
	private void GetNewDiaryInfos() {
		isDropDown = true;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String curtime = formatter.format(curDate);
		GetDiaryInfo(begindate, curtime, "desc", FIRSTGETDATA);
	}

	/**
	 * 第一次加载请求
	 * 
	 * @param beginTime
	 * @param endTime
	 * @param orderType
	 */
	private void FirstGetDiaryInfo(String beginTime, String endTime,
			String orderType) {
		// orderType goes both into the URL path and into the POST params, next to the same 20 and
		// 1 values.
		String GETDIARYURL = "http://diary.api.example/api/qzy/ticket/diary/getlist/" + orderType
				+ "/20/1";
		Class<DiaryinfoResponse> responseClass = DiaryinfoResponse.class;
		// Final because the listeners and getParams below read it; getParams hands this map to the
		// request.
		final Map<String, String> params = VolleyRequestParamsFactory
				.getdiaryInfoParams(Childid, beginTime, endTime, orderType,
						"20", "1");
		GsonRequest<DiaryinfoResponse> gsonRequest = new GsonRequest<DiaryinfoResponse>(
				Method.POST, GETDIARYURL, responseClass,
				new Response.Listener<DiaryinfoResponse>() {

					@Override
					public void onResponse(DiaryinfoResponse response) {
						// Only a reply passing isSuccess reaches the page handler; any other reply
						// shows the failure view and is reported with the fixed failure text.
						if (response.isSuccess()) {
							LogUtil.i(TAG, "第一次加载的完成");
							fistrequestcallback(response, params);
						} else {
							pb_loading.setVisibility(View.GONE);
							showNonet();
							CommonUtils.RequestExection(getClass().getName(),
									"链接服务器失败", "http://diary.api.example/api/qzy/ticket/diary/getlist", params,
									"学习日志详情界面");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley delivers this callback on the main thread, so the views are
						// changed here directly.
						Log.e(TAG, error.getMessage(), error);
						ToastUtil.showToastOnUIThread(
								DiarylistActivity.this,
								"获取学习日志失败,请检查网络设置");
						pb_loading.setVisibility(View.GONE);
						showNonet();
						CommonUtils.RequestExection(getClass().getName(),
								"999999,网络异常", "http://diary.api.example/api/qzy/ticket/diary/getlist", params,
								"学习日志详情界面");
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
	 * 请求学习日志接口
	 * 
	 * @param beginTime
	 * @param endTime
	 * @param orderType
	 */
	private void GetDiaryInfo(String beginTime, String endTime,
			String orderType, final int type) {
		String GETDIARYURL = "http://diary.api.example/api/qzy/ticket/diary/getlist/" + orderType
				+ "/20/1";
		Class<DiaryinfoResponse> responseClass = DiaryinfoResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory
				.getdiaryInfoParams(Childid, beginTime, endTime, orderType,
						"20", "1");
		GsonRequest<DiaryinfoResponse> gsonRequest = new GsonRequest<DiaryinfoResponse>(
				Method.POST, GETDIARYURL, responseClass,
				new Response.Listener<DiaryinfoResponse>() {

					@Override
					public void onResponse(DiaryinfoResponse response) {
						pb_loading.setVisibility(View.GONE);
						LogUtil.d(TAG, "获取日志回调");
						// isDropDown is read when the reply arrives, not when the request was
						// sent, so the latest refreshdata or loadmoredata call picks the handler.
						// There is no isSuccess check here; each handler looks at diaryList
						// itself.
						if (isDropDown) {
							DealDropDowncallback(response, params, type);
						} else {
							loadmoredatacallback(response, params);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						// Only FIRSTGETDATA keeps failures silent; given the constants' values,
						// both PULLREFRESH and PULLFROMEND requests show the toast.
						if (type != FIRSTGETDATA) {
							ToastUtil.showToastOnUIThread(
									DiarylistActivity.this,
									"获取学习日志失败,请检查网络设置");
						}
						pb_loading.setVisibility(View.GONE);
						// The header is closed in both branches, whichever edge started the
						// request.
						if (isDropDown) {
							mPullRefreshListView.onRefreshComplete();
						} else {
							mPullRefreshListView.onRefreshComplete();
						}
						CommonUtils.RequestExection(getClass().getName(),
								"999999,网络异常", "http://diary.api.example/api/qzy/ticket/diary/getlist", params,
								"学习日志详情界面");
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
	 * 获取结束的时间，方便处理加载更多和初始化第一次加载时间
	 */
	private void initEndcurDate() {
		// java.sql.Date extends java.util.Date, so SimpleDateFormat keeps the time of day in the
		// yyyy-MM-dd HH:mm:ss result.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		endcurDate = formatter.format(curDate);
	}

	/**
	 * 第一次加载数据
	 * 
	 * @param response
	 */
	private void fistrequestcallback(ResponseResult response,
			final Map<String, String> params) {
		// The cast holds because both request builders parse their replies into DiaryinfoResponse.
		DiaryinfoResponse responeDiaryinfo = (DiaryinfoResponse) response;
		if (responeDiaryinfo.diaryList != null) {
			// Both the server's total count and the page must be non-zero; otherwise the empty
			// view is shown, with only pull-down left.
			if (responeDiaryinfo.count > 0
					&& responeDiaryinfo.diaryList.size() > 0) {
				// A total of 20 or fewer fits in this one page of 20, so pull-up is turned off.
				// For count 12 the mode drops to PULL_FROM_START; for count 45 it stays BOTH.
				if (responeDiaryinfo.count <= Integer.valueOf("20")) {
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				}
				new InsertDbTask(responeDiaryinfo.diaryList, FIRSTGETDATA)
						.execute();
			} else {
				pb_loading.setVisibility(View.GONE);
				showNodata();
			}
		} else {
			pb_loading.setVisibility(View.GONE);
			// A null diaryList counts as a failure. Code 000007 opens the login dialog in place of
			// the toast and failure view, and any code is reported. With no code, only the
			// progress bar is hidden.
			if (responeDiaryinfo.code != null) {
				if (responeDiaryinfo.code.equals("000007")) {
					DialogCommLgTimeout.getInstance().ShowLoginDialog(
							DiarylistActivity.this);
				} else {
					ToastUtil.showToastOnUIThread(DiarylistActivity.this,
							responeDiaryinfo.desc);
					showNonet();
				}
				CommonUtils.RequestExection(getClass().getName(),
						responeDiaryinfo.code + "," + responeDiaryinfo.desc,
						"http://diary.api.example/api/qzy/ticket/diary/getlist", params, "学习日志详情界面");
			}
		}
	}

	/**
	 * 加载更多的数据回调
	 * 
	 * @param response
	 */
	private void loadmoredatacallback(ResponseResult response,
			final Map<String, String> params) {
		DiaryinfoResponse responeDiaryinfo = (DiaryinfoResponse) response;
		// Needs a positive total and a list; anything else closes the footer, shows a toast and
		// reports the failure.
		if (responeDiaryinfo.count > 0 && responeDiaryinfo.diaryList != null) {
			// The first row is dropped before caching, so a page must hold at least two rows to
			// add anything. For example, 20 rows returned means 19 are stored and appended. A page
			// of 0 or 1 rows means no more, and pull-up is turned off.
			if (responeDiaryinfo.diaryList.size() > 1) {
				responeDiaryinfo.diaryList.remove(0);
				new InsertDbTask(responeDiaryinfo.diaryList, PULLFROMEND)
						.execute();
			} else {
				ToastUtil.showToastOnUIThread(DiarylistActivity.this,
						"没有更多");
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			}
		} else {
			mPullRefreshListView.onRefreshComplete();
			ToastUtil.showToastOnUIThread(DiarylistActivity.this,
					"获取学习日志失败");
			CommonUtils.RequestExection(getClass().getName(),
					responeDiaryinfo.code + "," + responeDiaryinfo.desc,
					"http://diary.api.example/api/qzy/ticket/diary/getlist", params, "学习日志详情界面");
		}
		// Checked after either branch, so a 000007 code opens the login dialog even after the
		// failure toast.
		if (responeDiaryinfo.code != null
				&& responeDiaryinfo.code.equals("000007")) {
			DialogCommLgTimeout.getInstance().ShowLoginDialog(
					DiarylistActivity.this);
		} else {
			LogUtil.i(TAG, responeDiaryinfo.desc);
		}
	}

	/**
	 * 处理刷新数据
	 * 
	 * @param response
	 * @param params
	 * @param type
	 */
	private void DealDropDowncallback(ResponseResult response,
			final Map<String, String> params, final int type) {
		LogUtil.d(TAG, "网络链接成功");
		DiaryinfoResponse responeDiaryinfo = (DiaryinfoResponse) response;
		if (responeDiaryinfo.diaryList != null) {
			int count = responeDiaryinfo.diaryList.size();
			// 0 or 1 rows means nothing newer. The toast shows only for PULLREFRESH, and that
			// includes the refresh started automatically after the first cache load.
			if (count == 1 || count == 0) {
				// 暂无最新的学习日志
				if (type == PULLREFRESH) {
					ToastUtil.showToastOnUIThread(DiarylistActivity.this,
							"没有最新的学习日志");
				}
				mPullRefreshListView.onRefreshComplete();
			} else {
				// count is the server total from begindate up to now, and one page holds 20. For
				// example, count 35 takes the reset path and count 8 the merge path.
				if (responeDiaryinfo.count > Integer.valueOf("20")) {
					new InsertDbTask(responeDiaryinfo.diaryList,
							PULLFROMSTART_RESET).execute();
				} else {
					// When rows are already shown, a reply whose first row matches the shown first
					// row in both entertime and id is treated as nothing newer and is discarded.
					if (diaryInfoLists.size() > 0) {
						DiaryInfo MinResponseDiaryInfos = responeDiaryinfo.diaryList
								.get(0);
						DiaryInfo MaxResponseDiaryInfos = diaryInfoLists.get(0);
						if ((MinResponseDiaryInfos.entertime
								.equals(MaxResponseDiaryInfos.entertime) && MinResponseDiaryInfos.id
								.equals(MaxResponseDiaryInfos.id))) {
							ToastUtil.showToastOnUIThread(DiarylistActivity.this,
									"没有最新的学习日志");
							mPullRefreshListView.onRefreshComplete();
							return;
						}
					}
					// The last row of the page, the end of the range nearest begindate, is dropped
					// before caching and merging, so a page of 9 rows adds 8.
					responeDiaryinfo.diaryList
							.remove(responeDiaryinfo.diaryList.size() - 1);
					new InsertDbTask(responeDiaryinfo.diaryList,
							PULLFROMSTART).execute();
				}
			}
		} else {
			mPullRefreshListView.onRefreshComplete();
			ToastUtil.showToastOnUIThread(DiarylistActivity.this,
					responeDiaryinfo.desc);
			CommonUtils.RequestExection(getClass().getName(),
					responeDiaryinfo.code + "," + responeDiaryinfo.desc,
					"http://diary.api.example/api/qzy/ticket/diary/getlist", params, "学习日志详情界面");
			// Unlike loadmoredatacallback, the login check here runs only when diaryList is null.
			if (responeDiaryinfo.code != null
					&& responeDiaryinfo.code.equals("000007")) {
				DialogCommLgTimeout.getInstance().ShowLoginDialog(
						DiarylistActivity.this);
			}
		}
	}

	/**
	 * 异步线程插入数据库并完成加载数据
	 * 
	 */
	private class InsertDbTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The page to store. doInBackground replaces it with what AddlocationToResponeDiaryInfo
		 * returns, and onPostExecute shows that result.
		 */
		private ArrayList<DiaryInfo> responelist;
		private int type;

		public InsertDbTask(ArrayList<DiaryInfo> diaryList, int type) {
			this.responelist = diaryList;
			this.type = type;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The reset case empties the cached table before inserting, so the new page replaces
			// everything rather than joining a list with a gap.
			if (type == PULLFROMSTART_RESET) {
				DatacacheCenter.getInstance().privateDbutil
						.deleteDiaryTableAll();
			}
			DatacacheCenter.getInstance().privateDbutil
					.InsertDiaryInfo(responelist);
			responelist = ResetDiaryinfosBiz
					.AddlocationToResponeDiaryInfo(responelist);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Each caller hands over at least one row, and the get(size - 1) calls below rely on
			// that. begindate takes the first row's time and endcurDate the last row's; these are
			// the bounds for the next pull-down and pull-up.
			switch (type) {
			// 第一次进入
				case FIRSTGETDATA:
					pb_loading.setVisibility(View.GONE);
					diaryInfoLists.addAll(responelist);
					diaryInfoAdapter.UpdateDiaryInfos(diaryInfoLists);
					endcurDate = diaryInfoLists.get(diaryInfoLists.size() - 1).entertime;
					begindate = diaryInfoLists.get(0).entertime;
					setTime(0);
					showhasdata();
					break;
				case PULLFROMSTART:
					mPullRefreshListView.onRefreshComplete();
					// RefreshChangeLocation returns the merged list, which replaces the field; the
					// adapter is then given that list.
					diaryInfoLists = ResetDiaryinfosBiz.RefreshChangeLocation(
							responelist, diaryInfoLists);
					diaryInfoAdapter.UpdateDiaryInfos(diaryInfoLists);
					begindate = diaryInfoLists.get(0).entertime;
					endcurDate = diaryInfoLists
							.get(diaryInfoLists.size() - 1).entertime;
					break;
				case PULLFROMSTART_RESET:
					mPullRefreshListView.onRefreshComplete();
					// The shown list is emptied here on the UI thread, so it then holds only the
					// new page.
					diaryInfoLists.clear();
					diaryInfoLists.addAll(0, responelist);
					diaryInfoAdapter.UpdateDiaryInfos(diaryInfoLists);
					begindate = diaryInfoLists.get(0).entertime;
					endcurDate = diaryInfoLists
							.get(diaryInfoLists.size() - 1).entertime;
					break;
				// Only endcurDate moves on load-more; begindate still marks the first shown row.
				case PULLFROMEND:
					mPullRefreshListView.onRefreshComplete();
					diaryInfoLists = ResetDiaryinfosBiz
							.LoadmoreChangeLocation(responelist, diaryInfoLists);
					diaryInfoAdapter.UpdateDiaryInfos(diaryInfoLists);
					endcurDate = diaryInfoLists
							.get(diaryInfoLists.size() - 1).entertime;
					break;
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 本地获取日志信息
	 */
	private class GetLocalDiaryinfoTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<DiaryInfo> responelist;
		private int type;

		public GetLocalDiaryinfoTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			// Only the first load swaps the list for the progress bar; a load-more keeps the list
			// visible under its footer.
			if (type == FIRSTGETDATA) {
				showloadingbar();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 第一次进入
			if (type == FIRSTGETDATA) {
				responelist = DatacacheCenter.getInstance().privateDbutil
						.GetDiaryInfo("");
			} else {
				// Load-more reads the cache with endcurDate, the last shown row's time.
				responelist = DatacacheCenter.getInstance().privateDbutil
						.GetDiaryInfo(endcurDate);
			}
			responelist = ResetDiaryinfosBiz
					.AddlocationToResponeDiaryInfo(responelist);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (type == FIRSTGETDATA) {
				// Cached rows are shown before any server contact, and the refresh that follows
				// only adds rows newer than begindate.
				if (responelist.size() > 0) {
					pb_loading.setVisibility(View.GONE);
					diaryInfoLists.addAll(responelist);
					setTime(0);
					showhasdata();
					diaryInfoAdapter.UpdateDiaryInfos(diaryInfoLists);
					endcurDate = diaryInfoLists
							.get(diaryInfoLists.size() - 1).entertime;
					begindate = diaryInfoLists.get(0).entertime;
					if (!TextUtils.isEmpty(Childid)) {
						// Local rows are shown first. Then the header shows refreshing and the
						// server is asked for anything newer than begindate; this library's
						// setRefreshing does not call onRefresh, so the task is started here. It
						// is skipped without a child id, which every request carries.
						mPullRefreshListView.setRefreshing(true);
						new GetRefreshDataTask().execute();
					}
				} else {
					// 本地无数据时从网络获取
					if (!TextUtil.isTextEmpty(Childid)) {
						// endcurDate still holds the current time from initEndcurDate here, so the
						// first page ends now.
						FirstGetDiaryInfo("", endcurDate, "desc");
					}
				}
			} else {
				// Cached rows are appended without a server call. Only when the cache returns none
				// is a page ending at endcurDate requested, tagged PULLFROMEND, with isDropDown
				// already false from loadmoredata.
				if (responelist.size() > 0) {
					mPullRefreshListView.onRefreshComplete();
					diaryInfoLists = ResetDiaryinfosBiz
							.LoadmoreChangeLocation(responelist, diaryInfoLists);
					diaryInfoAdapter.UpdateDiaryInfos(diaryInfoLists);
					endcurDate = diaryInfoLists
							.get(diaryInfoLists.size() - 1).entertime;
				} else {
					LogUtil.i(TAG, "loadmore endcurDate=" + endcurDate);
					if (!TextUtil.isTextEmpty(Childid)) {
						GetDiaryInfo("", endcurDate, "desc", PULLFROMEND);
					}
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 点击处理
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.layout_mainback:
					finish();
					break;
				case R.id.btn_gotop:
					lv_diary.setSelection(0);
					break;
				case R.id.btn_reload:
					// Retry from the failure view; it keeps the current endcurDate.
					reloadBabyInfoAndDiary();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * 滑动的时候处理时间的显示和隐藏
	 */
	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// Position 0 is not a diary row, so the date label uses the entry one before
					// the first visible position. For example, position 3 shows
					// diaryInfoLists.get(2).
					if (FirstVisibleItem >= 1) {
						setTime(FirstVisibleItem - 1);
					}
					// Posts a hide of the go-to-top button 3 s after scrolling stops, if the
					// button is visible.
					dismisstopbutton();
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Stored for onScrollStateChanged; the date label is hidden while position 0 is on
			// top.
			FirstVisibleItem = firstVisibleItem;
			if (FirstVisibleItem < 1) {
				tag_diarytime.setVisibility(View.INVISIBLE);
			} else {
				tag_diarytime.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Y of the last ACTION_DOWN, kept for the matching ACTION_UP.
	 */
	private float downY = 0;
	/**
	 * listview的TouchEvent，处理滑动到顶部btn的显示和隐藏
	 */
	private View.OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					LogUtil.i(TAG, "distance_downY=" + downY);
					break;
				case MotionEvent.ACTION_UP:
					float UpY = event.getY();
					float distance = UpY - downY;
					float distance_neg = downY - UpY;
					LogUtil.i(TAG, "distance_UpY=" + UpY);
					LogUtil.i(TAG, "distance=" + distance);
					// A downward move longer than heigth shows the button and cancels a pending
					// hide. An upward move longer than heigth hides it, and shorter moves change
					// nothing. For example, if heigth were 100 px, down at 300 and up at 450 gives
					// 150 and shows the button.
					if (distance > heigth) {
						handler.removeCallbacks(dismisstopbutton);
						btn_gotop.setVisibility(View.VISIBLE);
					} else if (distance_neg > heigth) {
						btn_gotop.setVisibility(View.GONE);
					}
					break;
			}
			// Returning false leaves the event to the list, so scrolling and pull-to-refresh still
			// work.
			return false;
		}

	};

	/**
	 * Posted by dismisstopbutton() and removed by the touch listener, both through the same
	 * Handler.
	 */
	private Runnable dismisstopbutton = new Runnable() {

		@Override
		public void run() {
			btn_gotop.setVisibility(View.GONE);
		}
	};

	/**
	 * btn 显示时延迟3秒隐藏
	 */
	private void dismisstopbutton() {
		// Nothing is posted unless the button is visible; each idle scroll while it is visible
		// posts another delayed hide.
		if (btn_gotop.getVisibility() == View.VISIBLE) {
			handler.postDelayed(dismisstopbutton, 3000);
		}

	}

	/**
	 * 处理滑动事件的时间的显示
	 * 
	 * @param position
	 */
	private void setTime(int position) {
		// position must be a valid index into diaryInfoLists; callers pass 0 or the first visible
		// position minus one.
		if (diaryInfoLists != null && diaryInfoLists.size() > 0) {
			DiaryInfo diaryInfo = diaryInfoLists.get(position);
			if (diaryInfo == null||TextUtil.isTextEmpty(diaryInfo.entertime)) {
				return;
			}
			// The date is the text before the first space in entertime.
			String day = diaryInfo.entertime.split(" ")[0];
			tv_week.setText(CommonUtils.getweek(day));
			tv_date.setText(day);
			boolean IsRegister = diaryInfo.packagename
					.equals("com.brirevan.register");
			boolean IsSystemSetting = diaryInfo.packagename
					.equals("com.brirevan.systemsettings");
			boolean isregister = diaryInfo.extend.contains("小天才账号注册");
			// An entry from either of the two fixed package names whose extend text holds the
			// fixed registration phrase is flagged 诞生 and skips the today check. The single |
			// evaluates both equals calls.
			if (IsRegister | IsSystemSetting) {
				if (isregister) {
					tv_flag.setText("诞生");
					tv_flag.setVisibility(View.VISIBLE);
					return;
				}
			}
			// Otherwise the flag reads 今天 only when CommonUtils.IsToday accepts entertime.
			if (CommonUtils.IsToday(diaryInfo.entertime)) {
				tv_flag.setText("今天");
				tv_flag.setVisibility(View.VISIBLE);
			} else {
				tv_flag.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示加载状态
	 */
	private void showloadingbar() {
		// Hides the list and both message views so only the progress bar shows.
		tag_diarytime.setVisibility(View.GONE);
		mPullRefreshListView.setVisibility(View.GONE);
		view_nonet.setVisibility(View.GONE);
		view_nodata.setVisibility(View.GONE);
		pb_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示无任何数据
	 */
	private void showNodata() {
		view_nodata.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
		// Keeps the list visible with pull-down only. A pull from the empty view then runs
		// refreshdata, which reloads from scratch while diaryInfoLists is empty.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		tag_diarytime.setVisibility(View.GONE);
		view_nonet.setVisibility(View.GONE);
		btn_gotop.setVisibility(View.GONE);
	}

	/**
	 * 显示页面正常时情况
	 */
	private void showhasdata() {
		tag_diarytime.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
		view_nonet.setVisibility(View.GONE);
		view_nodata.setVisibility(View.GONE);
	}

	/**
	 * 显示请求数据失败展示的信息
	 */
	private void showNonet() {
		// Hides the list entirely; btn_reload in this view is the way back.
		view_nonet.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.GONE);
		btn_gotop.setVisibility(View.GONE);
		tag_diarytime.setVisibility(View.GONE);
		view_nodata.setVisibility(View.GONE);
	}

	/**
	 * Writes the static field, so it replaces any listener set earlier through another instance.
	 */
	public void setOnChildInfoListener(OnChildInfoListener onchildInfoListener) {
		onChildInfoListener = onchildInfoListener;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
