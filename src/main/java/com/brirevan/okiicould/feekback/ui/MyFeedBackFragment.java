/*
 * Shows the user's submitted feedback entries in a pull-to-refresh list and opens a detail screen
 * when an entry is tapped. The entries are loaded through POST requests on the app's Volley queue.
 * The base fragment's hooks drive setup: onCreate registers the layout, initViews finds the
 * widgets, initData attaches the adapter and starts the first load, and bindEvents wires the
 * reload button and the pull gestures. All three loaders share myFeedbacklist and two date cursors
 * taken from its ends, which the requests send back so the server can return newer or older
 * entries. A pull first waits one second on a background task, then sends the request for that
 * direction.
 */
package com.brirevan.okiicould.feekback.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.FeedbackMsgAdapter;
import com.brirevan.okiicould.common.frame.BaseFragment;
import com.brirevan.okiicould.common.views.CommonProgressDialog;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.model.MyFeedBackInfo;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.getMyFeedBackInfoListResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Description 异步刷新的实现效果
 */
public class MyFeedBackFragment extends BaseFragment implements View.OnClickListener {
	// Log
	private static final String TAG = "NewMyFeedBackFragment";
	/**
	 * Assigned in initViews and used for the reload network check and the progress dialog.
	 */
	private Context mContext;

	/**
	 * Backing list for the adapter, indexed by the row click. The first load may replace it with
	 * the response's own list object; after that, newer entries are inserted at index 0 and older
	 * ones are appended.
	 */
	private ArrayList<MyFeedBackInfo> myFeedbacklist;

	// 获取列表的起始点和终点
	private String enddate = "";
	private String begindate = "";
	/**
	 * Never changes here, so every request asks for page 1 with a size of "10" and depends on the
	 * date cursors to move through the data.
	 */
	private int PageNo = 1;

	private Button btn_reload;
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv_feedback;
	private FeedbackMsgAdapter feedbackmsgadapter;
	private View view_nonet;
	private TextView tv_nodata;
	private ProgressBar pb_loading;
	private CommonProgressDialog commonProgressDialog;
	public MyFeedBackFragment() {
		myFeedbacklist = new ArrayList<MyFeedBackInfo>();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The layout id is registered with the base fragment before its own onCreate runs.
		setFragmentContentView(R.layout.fragment_newfeedback_my);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews(View view) {
		// Keeps the soft keyboard hidden on entry and pans the window instead of resizing it when
		// the keyboard appears.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
		    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mContext = getActivity();
		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.PullToRefreshListView);
		view_nonet = (View) view.findViewById(R.id.view_nonet);
		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		commonProgressDialog = new CommonProgressDialog(mContext);
		feedbackmsgadapter = new FeedbackMsgAdapter(getActivity());
		// lv_feedback is assigned only inside initRefreshListView, and initData needs it to attach
		// the adapter.
		initRefreshListView();
	}

	@Override
	protected void initData() {
		lv_feedback.setAdapter(feedbackmsgadapter);
		// Offline, no request is sent; the no-network panel appears and its reload button retries
		// the first load.
		if (NetWorkUtil.checkNet(getActivity())) {
			pb_loading.setVisibility(View.VISIBLE);
			GetMyFeedBackInfoList("desc");
		} else {
			view_nonet.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reruns the first-page load without showing pb_loading; its success path prepends the results
	 * to entries already held.
	 */
	public void updatefeedbackmsg() {
		GetMyFeedBackInfoList("desc");
	}

	@Override
	protected void bindEvents() {
		btn_reload.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(
		    new PullToRefreshBase.OnRefreshListener<ListView>() {
			    @Override
			    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				    // A visible footer means the user pulled up from the bottom, so older entries
				    // load; otherwise the pull came from the top and newer entries load.
				    if (refreshView.isFooterShown()) {
					    // 更新列表
					    new GetBottomDataTask(true).execute();
				    } else {
					    // 下拉刷新最新数据
					    new GetBottomDataTask(false).execute();
				    }
			    }
		    });
	}

	private void initRefreshListView() {
		// Starts with both pull directions enabled; the responses narrow this to PULL_FROM_START
		// when fewer than 10 entries are held or no more come back.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		lv_feedback = mPullRefreshListView.getRefreshableView();
		lv_feedback.setSelector(R.color.transparent);
		lv_feedback.setDividerHeight(0);
		lv_feedback.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * Serves both pull directions: it sleeps for one second off the UI thread, then onPostExecute
	 * starts the request chosen by isFooterShown on the UI thread.
	 */
	class GetBottomDataTask extends AsyncTask<Void, Void, Void> {
		private boolean isFooterShown = false;

		public GetBottomDataTask(boolean isFooterShown) {
			this.isFooterShown = isFooterShown;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interruption is ignored and the request is still sent afterwards.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (isFooterShown) {
				// 更新底部数据
				GetMoreMyFeedBackInfoList("desc");
			} else {
				// 更新头部数据
				GetRefreshMyFeedBackInfoList("desc");
			}
			super.onPostExecute(result);
		}
	}

	@SuppressWarnings("unchecked")
	private void GetMyFeedBackInfoList(final String orderType) {
		// This URL only feeds the "请求发起" analytics event, and its order segment is fixed to
		// "desc"; the request itself uses the URL built below from orderType.
		String requesturl = "http://paduser.example/api/feedback/getMyFeedBackInfoList"
		    + "/desc/" + "10"
		    + "/"
		    + PageNo;
		IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
		    .customEvent("请求发起",
		        "获取意见反馈", getClass().getName(), requesturl,
		        NetWorkUtil.getNetworkStr(getActivity()));

		StringBuilder GetMyFeedBackInfoListURL = new StringBuilder(
		    "http://paduser.example/api/feedback/getMyFeedBackInfoList")
		    .append("/" + orderType + "/" + "10" + "/"
		        + PageNo);
		Class clazz = getMyFeedBackInfoListResponse.class;
		// Sends an empty begindate and the current enddate. On the very first load enddate is
		// still the initial empty string; after a load it is the sugPostTime of the entry at index
		// 0.
		final Map paramsMap = VolleyRequestParamsFactory
		    .getMyFeedBackInfoListParams(orderType, "10",
		        PageNo, "", enddate);

		GsonRequest<getMyFeedBackInfoListResponse> gsonRequest =
		    new GsonRequest<getMyFeedBackInfoListResponse>(Request.Method.POST,
		        GetMyFeedBackInfoListURL.toString(), clazz,
		        new Response.Listener<getMyFeedBackInfoListResponse>() {

			        @Override
			        public void onResponse(
			            getMyFeedBackInfoListResponse response) {
				        pb_loading.setVisibility(View.GONE);

				        // Clears the new-feedback flag in DatacacheCenter on any successful
				        // response, whatever its count.
				        DatacacheCenter.getInstance().Feedback_New = false;
				        // A zero count hides the list and shows tv_nodata only when no entries
				        // were loaded before.
				        if (response.count > 0) {
					        // When entries are already shown, for example on a reload through
					        // updatefeedbackmsg, the new ones are prepended; otherwise the
					        // response list itself is adopted.
					        if (myFeedbacklist.size() > 0) {
						        myFeedbacklist.addAll(0, response.myFeedbacklist);
					        } else {
						        myFeedbacklist = response.myFeedbacklist;
					        }

					        int size = myFeedbacklist.size();
					        // For example, 7 entries leave only pull-from-top, because fewer than
					        // a page means there is nothing older to fetch; 10 or more keep the
					        // bottom pull.
					        if (size < 10) {
						        mPullRefreshListView
						            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					        } else {
						        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					        }
					        // The cursors are taken from the two ends of the list: enddate from
					        // index 0 for top pulls, and begindate from the last index for bottom
					        // pulls.
					        begindate = myFeedbacklist.get(size - 1).sugPostTime;
					        enddate = myFeedbacklist.get(0).sugPostTime;
					        mPullRefreshListView.setVisibility(View.VISIBLE);
					        view_nonet.setVisibility(View.GONE);
					        tv_nodata.setVisibility(View.GONE);
					        feedbackmsgadapter.updateData(myFeedbacklist);
				        } else if (myFeedbacklist.size() <= 0) {
					        mPullRefreshListView.setVisibility(View.GONE);
					        view_nonet.setVisibility(View.GONE);
					        tv_nodata.setVisibility(View.VISIBLE);
				        }
				        // Success is reported with the result code "000001".
				        IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
			            .customEvent("请求返回",
			                "获取意见反馈",
			                getClass().getName(), "000001",
			                NetWorkUtil.getNetworkStr(getActivity()));
			        }
		        }, new Response.ErrorListener() {

			        @Override
			        public void onErrorResponse(VolleyError error) {
				        pb_loading.setVisibility(View.GONE);
				        // An error replaces the screen with the no-network panel only when nothing
				        // has loaded; entries already shown stay, and only the spinner hides.
				        if (myFeedbacklist.size() <= 0) {
					        view_nonet.setVisibility(View.VISIBLE);
					        mPullRefreshListView.setVisibility(View.GONE);
					        tv_nodata.setVisibility(View.GONE);
					        Log.e(TAG, error.getMessage(), error);
				        }
				        // Errors are reported as "999999," followed by the Volley error message.
				        IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
		            .customEvent("请求返回",
		                "获取意见反馈",
		                getClass().getName(), "999999,"+error.getMessage(),
		                NetWorkUtil.getNetworkStr(getActivity()));
			        }
		        }) {
			        @Override
			        protected Map<String, String> getParams()
			            throws AuthFailureError {
				        // Volley sends this map as the POST form body. It was built when the
				        // request was created, so cursor changes made after queuing do not alter
				        // it.
				        return paramsMap;
			        }
		        };
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}

	@SuppressWarnings("unchecked")
	private void GetRefreshMyFeedBackInfoList(final String orderType) {

		StringBuilder GetMyFeedBackInfoListURL = new StringBuilder(
		    "http://paduser.example/api/feedback/getMyFeedBackInfoList")
		    .append("/" + orderType + "/" + "10" + "/"
		        + PageNo);
		Class clazz = getMyFeedBackInfoListResponse.class;
		final Map paramsMap = VolleyRequestParamsFactory
		    .getMyFeedBackInfoListParams(orderType, "10",
		        PageNo, "", enddate);

		GsonRequest<getMyFeedBackInfoListResponse> gsonRequest =
		    new GsonRequest<getMyFeedBackInfoListResponse>(Request.Method.POST,
		        GetMyFeedBackInfoListURL.toString(), clazz,
		        new Response.Listener<getMyFeedBackInfoListResponse>() {

			        @Override
			        public void onResponse(
			            getMyFeedBackInfoListResponse response) {
				        // Called first so the pull header retracts on every response, including
				        // one with zero entries.
				        mPullRefreshListView.onRefreshComplete();
				        if (response.count > 0) {
					        myFeedbacklist.addAll(0, response.myFeedbacklist);

					        enddate = myFeedbacklist.get(0).sugPostTime;
					        feedbackmsgadapter.updateData(myFeedbacklist);
				        }
			        }
		        }, new Response.ErrorListener() {

			        @Override
			        public void onErrorResponse(VolleyError error) {
				        mPullRefreshListView.onRefreshComplete();
				        Log.e(TAG, error.getMessage(), error);
			        }
		        }) {
			        @Override
			        protected Map<String, String> getParams()
			            throws AuthFailureError {
				        return paramsMap;
			        }
		        };
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}

	@SuppressWarnings("unchecked")
	private void GetMoreMyFeedBackInfoList(final String orderType) {

		StringBuilder GetMyFeedBackInfoListURL = new StringBuilder(
		    "http://paduser.example/api/feedback/getMyFeedBackInfoList")
		    .append("/" + orderType + "/" + "10" + "/"
		        + PageNo);
		Class clazz = getMyFeedBackInfoListResponse.class;
		final Map paramsMap = VolleyRequestParamsFactory
		    .getMyFeedBackInfoListParams(orderType, "10",
		        PageNo, begindate, "");

		GsonRequest<getMyFeedBackInfoListResponse> gsonRequest =
		    new GsonRequest<getMyFeedBackInfoListResponse>(Request.Method.POST,
		        GetMyFeedBackInfoListURL.toString(), clazz,
		        new Response.Listener<getMyFeedBackInfoListResponse>() {

			        @Override
			        public void onResponse(
			            getMyFeedBackInfoListResponse response) {
				        mPullRefreshListView.onRefreshComplete();

				        if (response.count > 0) {
					        myFeedbacklist.addAll(response.myFeedbacklist);

					        int size = myFeedbacklist.size();

					        // begindate moves to the new last entry, so the next bottom pull
					        // continues from there.
					        begindate = myFeedbacklist.get(size - 1).sugPostTime;
					        feedbackmsgadapter.updateData(myFeedbacklist);
				        } else {
					        ToastUtil.showToastOnUIThread(getActivity(), "没有更多了！");
					        mPullRefreshListView.onRefreshComplete();
					        // With nothing left, only pull-from-top stays enabled until a
					        // first-page load holding at least 10 entries sets BOTH again.
					        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				        }
			        }
		        }, new Response.ErrorListener() {

			        @Override
			        public void onErrorResponse(VolleyError error) {
				        mPullRefreshListView.onRefreshComplete();
				        Log.e(TAG, error.getMessage(), error);
			        }
		        }) {
			        @Override
			        protected Map<String, String> getParams()
			            throws AuthFailureError {
				        return paramsMap;
			        }
		        };
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_reload:
				// Uses isNetworkAvailable here, while initData uses checkNet; if still offline,
				// the click does nothing visible.
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					view_nonet.setVisibility(View.GONE);
					pb_loading.setVisibility(View.VISIBLE);
					GetMyFeedBackInfoList("desc");
				}
				break;
		}
	}
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		    long id) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), FeedbackDialogListActivity.class);
			// Indexes myFeedbacklist by the row id, not the position, so this depends on
			// FeedbackMsgAdapter.getItemId returning the list index. The entry must be
			// Serializable to go into the intent.
			intent.putExtra("MyFeedBackInfo", (Serializable) myFeedbacklist.get((int) id));
			startActivity(intent);

		}
	};
}
