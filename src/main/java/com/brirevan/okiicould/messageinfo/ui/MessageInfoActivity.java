/*
 * Shows a paged list of messages fetched from a server, lets the user load further pages by
 * pulling up, open one message in a detail screen, and select and delete messages in an edit mode.
 * Every list load goes through getPushInfo, whose type argument decides whether the response
 * replaces qzyMessageList or is merged into it, while the shared fields pageno, messagecount and
 * endcurDate drive paging. Deletion posts the selected ids as one comma-joined string and prunes
 * the local list only after the server reports success. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy reloads page one when a pushed message of a type other
 * than "0" arrives.
 */
package com.brirevan.okiicould.messageinfo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.brirevan.okiicould.adapter.MessageAdapter;
import com.brirevan.okiicould.common.views.CommonProgressDialog;
import com.brirevan.okiicould.model.QzyMessage;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.DeleteMsgResponse;
import com.brirevan.okiicould.net.response.PushinfoResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.ToastUtil;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息UI
 */
public class MessageInfoActivity extends Activity{

	private static final String TAG = "MessageInfoFrament";

	/**
	 * One-based page index sent in the request URL and body; incremented before a load-more,
	 * decremented if that load fails, reset to 1 on reload or broadcast, and recomputed after a
	 * deletion.
	 */
	public int pageno = 1;
	
	/**
	 * Passed to getPushInfo to choose how its callbacks handle the result; Type_Refresh is only
	 * handled in the error listener.
	 */
	private static final int Type_Firstload = 0;
	private static final int Type_Loadmore = 1;
	private static final int Type_Refresh = 2;
	private Button btn_reload;

	private TextView tv_nodata;

	private LinearLayout view_nodata;

	private LinearLayout view_nonet;
	
	private CommonProgressDialog commonProgressDialog;
	
	private ProgressBar pb_loading;
	private ListView lv_message;
	private MessageAdapter messageadapter;
	private RelativeLayout layout_mainback;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Upper time bound of the list query, formatted "yyyy-MM-dd HH:mm:ss"; set at creation and on
	 * each accepted broadcast, so load-more pages use the same bound as the first page.
	 */
	private String endcurDate;
	private SharedPreferences sharedPreferences;
	private Button btn_delete;

	/**
	 * Total reported by the server; loadmoredata compares the list size against it to decide
	 * whether more pages exist.
	 */
	private int messagecount = 0;
	private Button btn_allsecect;
	/**
	 * Backing data for the adapter; its positions are also the keys of the adapter's selection
	 * map, so both must stay aligned. Replaced by the response list on each first load.
	 */
	private ArrayList<QzyMessage> qzyMessageList = new ArrayList<QzyMessage>();

	private TextView tv_back;


	private TextView tv_title;

	private Button btn_feedbackdelete;

	private LinearLayout layout_bottomedit;
	
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String MESSAGE_RECEIVED_ACTION = "com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION";

	private MessageReceiver mReceiver;
	
	
	/**
	 * Views are wired and the receiver and first request are started before bindEvents attaches
	 * listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message);
		initViews();
		initData();
		bindEvents();
		super.onCreate(savedInstanceState);
	}

	/**
	 * initRefreshListView must run before setAdapter, because it is what assigns lv_message from
	 * the pull-to-refresh wrapper.
	 */
	public void initViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_mytitle);
		tv_title.setText(getResources().getString(R.string.message));
		btn_feedbackdelete = (Button) findViewById(R.id.btn_feedbackdelete);
		btn_feedbackdelete.setVisibility(View.VISIBLE);
		layout_bottomedit = (LinearLayout) findViewById(R.id.layout_edit);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		btn_allsecect = (Button) findViewById(R.id.btn_allselect);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		layout_mainback = (RelativeLayout) findViewById(R.id.layout_mainback);
		commonProgressDialog = new CommonProgressDialog(this);
		view_nonet = (LinearLayout) findViewById(R.id.view_nonet);
		view_nodata = (LinearLayout) findViewById(R.id.view_nodata);
		btn_reload = (Button) findViewById(R.id.btn_reload);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_nodata.setText(getResources().getString(R.string.nomessagedata));
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_message);
		initRefreshListView();
		messageadapter = new MessageAdapter(this);
		lv_message.setAdapter(messageadapter);
		inittime();
	}

	/**
	 * Captures the current time as the query's end bound.
	 */
	private void inittime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
		// java.sql.Date extends java.util.Date, so the formatter still prints the time of day held
		// in the millisecond value.
		Date curDate= new Date(System.currentTimeMillis());//获取当前时间       
		endcurDate = formatter.format(curDate);
	}

	public void initData() {
		registerMessageReceiver();
		initloadmessageinfo();
	}
	
	public void bindEvents() {
		btn_feedbackdelete.setOnClickListener(mOnClickListener);
		btn_reload.setOnClickListener(mOnClickListener);
		layout_mainback.setOnClickListener(mOnClickListener);
		lv_message.setOnItemClickListener(mOnItemClickListener);
		lv_message.setOnItemLongClickListener(mOnItemLongClickListener);
		mPullRefreshListView.setOnRefreshListener(OnRefreshListener);
		btn_delete.setOnClickListener(mOnClickListener);
		btn_allsecect.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Context-registered receiver with a high-priority filter; it must be unregistered in
	 * onDestroy.
	 */
	private void registerMessageReceiver() {
        mReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mReceiver, filter);
    }
	
	private void initRefreshListView() {
		// Only pulling from the bottom triggers a refresh, so the header branch in onRefresh only
		// logs.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH); // 设置上拉刷新
		lv_message = mPullRefreshListView.getRefreshableView();
		lv_message.setSelector(R.color.transparent);
		lv_message.setDividerHeight(0);
	}

	private PullToRefreshBase.OnRefreshListener<ListView> OnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if(refreshView.isHeaderShown()){
				LogUtil.i(TAG, "滑动到顶部");
				
			}else{
					// Waits 500 ms on a background thread, then calls loadmoredata back on the UI
					// thread.
					new GetBottomDataTask().execute();
			}
		}
	};
	/**
	 * A long press only enters edit mode, and only when at least one message has a nonzero
	 * accountId; otherwise it resets the edit button, hides the bottom bar and shows a toast. It
	 * never leaves edit mode.
	 */
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(iseditable()){
				isedit = true;
				btn_feedbackdelete.setText("确定");
				layout_bottomedit.setVisibility(View.VISIBLE);
				messageadapter.deletedata(true);
			}else{
				btn_feedbackdelete.setText("编辑");
				layout_bottomedit.setVisibility(View.GONE);
				ToastUtil.showToastOnUIThread(MessageInfoActivity.this, "官方消息不可删除！");
			}
			return true;
		}
	};

	private boolean isedit = false;
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// In edit mode id is used as the index into both the list and the selection map, and
			// rows whose message has accountId 0 are ignored, so they can never be selected.
			if(isedit){
				MessageAdapter.ViewHolder h = (MessageAdapter.ViewHolder) view.getTag();
				// 官方消息（accountId 为 0）不可选中
				if (qzyMessageList.get((int)id).accountId != 0) {
					// Flips the stored selection flag for that row and redraws.
					if(messageadapter.getIsSelected().get((int)id)){
						messageadapter.getIsSelected().put((int)id, false);
					}else{
						messageadapter.getIsSelected().put((int)id, true);
					}
					messageadapter.notifyDataSetChanged();
				}
			}else {
				// Outside edit mode, logs the start of viewing with the message id and opens the
				// detail screen with the message passed as a Serializable extra.
				IActivityLifeCycle.getInstance(MessageInfoActivity.this).getDASpider().recordFunctionBegin(getResources().getString(R.string.check_message), getClass().getName(), "4",qzyMessageList.get((int) id).id);
				Intent intent = new Intent();
				intent.setClass(MessageInfoActivity.this,
						MessageDetailActivity.class);
				intent.putExtra("MessageDetail",
						(Serializable) qzyMessageList.get((int)id));
				startActivity(intent);
			}
		}
	};
	
	/**
	 * When the list already holds messagecount items, stops the footer spinner and disables
	 * pulling; otherwise asks for the next page. Example: messagecount 25 with 20 loaded moves
	 * pageno from 2 to 3 and requests page 3; once 25 are loaded the next pull disables the list.
	 * Only a successful first load turns pulling back on.
	 */
	private void loadmoredata() {
		if( qzyMessageList.size() >= messagecount){
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			ToastUtil.showToastOnUIThread(this, "没有更多消息哦!");
		}else{
			pageno ++;
			getPushInfo(Type_Loadmore, "10", "", endcurDate);
		}
	}
	/**
	 * Shows the spinner and requests page one of ten items; pageno keeps its value here.
	 */
	private void initloadmessageinfo() {
		showpbloading();
		getPushInfo(Type_Firstload, "10", "", endcurDate);
	}
	/**
	 * State of the select-all toggle, flipped on each press of that button.
	 */
	private boolean IsAllSelect = false;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Toggles edit mode when any message is deletable; with only accountId 0 messages it
			// forces the button back to its edit label and hides the bar.
			case R.id.btn_feedbackdelete:
				boolean Editable = iseditable();
				if(Editable){
					if(!isedit){
						isedit = true;
						btn_feedbackdelete.setText("确定");
						layout_bottomedit.setVisibility(View.VISIBLE);
						messageadapter.deletedata(true);
					}else{
						isedit = false;
						btn_feedbackdelete.setText("编辑");
						layout_bottomedit.setVisibility(View.GONE);
						messageadapter.deletedata(false);
					}
				}else{
					btn_feedbackdelete.setText("编辑");
					layout_bottomedit.setVisibility(View.GONE);
					ToastUtil.showToastOnUIThread(MessageInfoActivity.this, "官方消息不可删除！");
				}
				break;
			case R.id.btn_reload:
				// Reload restarts from page one but keeps the existing endcurDate.
				showpbloading();
				pageno = 1;
				getPushInfo(Type_Firstload, "10", "", endcurDate);
				break;
			case R.id.layout_mainback:
				finish();
				overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
				break;
			// Clearing sets every position false; selecting sets only positions whose accountId is
			// nonzero, leaving accountId 0 rows as they were.
			case R.id.btn_allselect:
				int size = qzyMessageList.size();
				if(IsAllSelect){
					IsAllSelect = false;
					btn_allsecect.setText(getResources().getString(R.string.allselect));
					for(int i =0 ; i < size ; i++){
						messageadapter.getIsSelected().put(i, false);
					}
				}else{
					IsAllSelect = true;
					btn_allsecect.setText(getResources().getString(R.string.canclesecect));
					for(int i =0 ; i < size ; i++){
						if(qzyMessageList.get(i).accountId!=0){
							messageadapter.getIsSelected().put(i, true);
						}
					}
				}
				messageadapter.notifyDataSetChanged();
				break;
			// Collects selected ids both as a list and as one comma-joined string; for example,
			// selected ids "a" and "c" give "a,c". Each position up to the adapter count is read
			// from the selection map.
			case R.id.btn_delete:
				String idsList = "";
				int count = messageadapter.getCount();
				ArrayList<String> IdsList =  new ArrayList<String>();
				for(int i =0 ; i < count ; i++){
					boolean check = messageadapter.getIsSelected().get(i);
					if(check){
						IdsList.add(qzyMessageList.get(i).id);
						if(TextUtils.isEmpty(idsList)){
							idsList = idsList + qzyMessageList.get(i).id;
						}else{
							idsList = idsList + "," + qzyMessageList.get(i).id;
						}
					}
				}
				// With nothing selected no dialog is shown and no request is sent.
				if(!TextUtils.isEmpty(idsList)){
					commonProgressDialog.setTexthint("消息删除中,请稍候!");
					commonProgressDialog.show();
					DelMsgRequest(IdsList,idsList);
				}
				break;
			}
		}
	};
	

	
	/**
	 * Posts to the list endpoint with page size and page in the URL path; the body comes from
	 * getParams, which reads the pageno field when Volley builds the request rather than a
	 * captured copy.
	 */
	private void getPushInfo(final int type, final String pagesize,
			final String beginDate, final String endDate) {

		String url = "http://api.example/api/qzy/ticket/message/getlist/"
				+ pagesize + "/" + pageno;

		GsonRequest<PushinfoResponse> gsonRequest = new GsonRequest<PushinfoResponse>(
				Request.Method.POST, url, PushinfoResponse.class,
				new Response.Listener<PushinfoResponse>() {
					@Override
					public void onResponse(PushinfoResponse response) {
						// Load-more merges by id and skips messages already present; for example,
						// with ids 1 to 10 loaded and a response of 9 to 18, only 11 to 18 are
						// appended.
						if (type == Type_Loadmore) {
							mPullRefreshListView.onRefreshComplete();
							PushinfoResponse pushinfoResponse = response;
							messagecount = pushinfoResponse.count;
							if (pushinfoResponse.qzyMessageList != null) {
								if (pushinfoResponse.qzyMessageList.size() > 0) {
									for (QzyMessage m : pushinfoResponse.qzyMessageList) {
										boolean seen = false;
										for (QzyMessage o : qzyMessageList) {
											if (TextUtils.equals(o.id, m.id)) {
												seen = true;
												break;
											}
										}
										if (!seen) {
											qzyMessageList.add(m);
										}
									}
									messageadapter.updateData(qzyMessageList);
								}
							}
						} else if(type == Type_Firstload){
							// First load hides the spinner, then shows either the list or the
							// no-data view depending on whether the response holds any messages.
							pb_loading.setVisibility(View.GONE);
							PushinfoResponse pushinfoResponse = response;
							messagecount = pushinfoResponse.count;
							if (pushinfoResponse.qzyMessageList != null) {
								if (pushinfoResponse.qzyMessageList.size() > 0) {
									messagecount = pushinfoResponse.count;
									showhasdata();
									// The response list becomes the backing list, and pull-up is
									// switched back on in case loadmoredata had disabled it.
									qzyMessageList = pushinfoResponse.qzyMessageList;
									messageadapter.updateData(qzyMessageList);
									mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
								}else{
									showNoData();
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						if (type == Type_Loadmore) {
							mPullRefreshListView.onRefreshComplete();
							// Undoes the increment made in loadmoredata so the next pull asks for
							// the same page again.
							pageno--;
						} else if(type == Type_Firstload){
							// A failed first load replaces the spinner with the no-network view
							// and its reload button.
							showNoNet();
						} else if(type == Type_Refresh){
							mPullRefreshListView.onRefreshComplete();
						}
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return VolleyRequestParamsFactory.getpushinfoParams(pagesize, pageno, beginDate, endDate);
			}

		};

		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}
	/**
	 * The four state helpers show exactly one of spinner, list, no-network view or no-data view;
	 * the no-network and no-data states also hide the edit button, which showhasdata shows again.
	 */
	private void showpbloading() {
		pb_loading.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.GONE);
		view_nodata.setVisibility(View.GONE);
		view_nonet.setVisibility(View.GONE);
	}
	private void showNoNet(){
		pb_loading.setVisibility(View.GONE);
		mPullRefreshListView.setVisibility(View.GONE);
		view_nodata.setVisibility(View.GONE);
		view_nonet.setVisibility(View.VISIBLE);
		btn_feedbackdelete.setVisibility(View.GONE);
	}
	private void showhasdata() {
		btn_feedbackdelete.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.GONE);
		view_nonet.setVisibility(View.GONE);
		view_nodata.setVisibility(View.GONE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
	}
	private void showNoData() {
		pb_loading.setVisibility(View.GONE);
		mPullRefreshListView.setVisibility(View.GONE);
		view_nonet.setVisibility(View.GONE);
		view_nodata.setVisibility(View.VISIBLE);
		btn_feedbackdelete.setVisibility(View.GONE);
	}
	/**
	 * IdList drives local pruning while idsList is sent to the server; the params map is built
	 * once and reused by getParams and the failure log.
	 */
	private void DelMsgRequest(final ArrayList<String> IdList, final String idsList) {
		Class<DeleteMsgResponse> c = DeleteMsgResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory
				.DeleteMsgParams(idsList);
		GsonRequest<DeleteMsgResponse> gsonRequest = new GsonRequest<DeleteMsgResponse>(
				Request.Method.POST, "http://api.example/api/qzy/ticket/message/deleteQzyMessage", c,
				new Response.Listener<DeleteMsgResponse>() {

					@Override
					public void onResponse(DeleteMsgResponse deleteMsgResponse) {
						commonProgressDialog.dismiss();
						// Only code "000001" counts as success; any other code shows the server's
						// description and records the code, endpoint and request parameters.
						if (deleteMsgResponse.code.equals("000001")) {
							
							int size = IdList.size();
		
							Iterator<QzyMessage> itr = qzyMessageList.iterator();
		
							// Removes every list entry whose id matches a deleted id, using the
							// iterator so removal during traversal does not throw
							// ConcurrentModificationException.
							while (itr.hasNext()) {
								QzyMessage qzmessage = itr.next();
								String id = qzmessage.id;
								for (int i = 0; i < size; i++) {
									if (id.equals(IdList.get(i))) {
										itr.remove();
									}
								}
							}
							messageadapter.updateData(qzyMessageList);
							// Integer division: 23 remaining messages give page 2, and 9 give page
							// 0, so the next load-more requests page 1.
							pageno = qzyMessageList.size() / 10;
							// Leaves edit mode when no deletable message remains.
							if(!iseditable()){
								isedit = false;
								btn_feedbackdelete.setText("编辑");
								layout_bottomedit.setVisibility(View.GONE);
							}
							IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().recordFunctionEnd("删除消息通知", getClass().getName(), "000001",NetWorkUtil.getNetworkStr(MyApplication.appContext));
						}else{
							ToastUtil.showToastOnUIThread(MessageInfoActivity.this, deleteMsgResponse.desc);
							String extend = deleteMsgResponse.code + "," + "http://api.example/api/qzy/ticket/message/deleteQzyMessage"+";请求体信息："+CommonUtils.getParamsWithStr(params);
							IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().recordFunctionEnd("删除消息通知", getClass().getName(), extend,NetWorkUtil.getNetworkStr(MyApplication.appContext));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						commonProgressDialog.dismiss();
						ToastUtil.showToastOnUIThread(MessageInfoActivity.this, "网络连接失败!");
						Log.e(TAG, error.getMessage(), error);
						// A transport failure logs with code "999999" and the error message.
						IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().recordFunctionEnd("删除消息通知", getClass().getName(), "999999,"+error.getMessage(),NetWorkUtil.getNetworkStr(MessageInfoActivity.this));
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
	 * Returns true as soon as one message has a nonzero accountId; an empty list returns false.
	 */
	private boolean iseditable() {
		int qzmsgcount = qzyMessageList.size();
		boolean Editable = false;
		for (int j = 0; j < qzmsgcount; j++) {
			if (qzyMessageList.get(j).accountId != 0) {
				Editable = true;
				break;
			}
		}
		return Editable;
	}
	
	@SuppressWarnings("unused")
	private void ShowDeleteDialog(final int position) {

		DeleteDialog.Dialogcallback dialogcallback = new DeleteDialog.Dialogcallback() {
			@Override
			public void dialogdo(String result) {
				result.equals("ok");
			}
		};
		DeleteDialog myDialog = new DeleteDialog(this);
		myDialog.setDialogCallback(dialogcallback);
		myDialog.show();
	}
	
	
	@Override
	public void onDestroy() {
		// Pairs with the single registration made in initData.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}


	@Override
	public void onResume() {
		// Redraws the rows from current data whenever the screen returns to the foreground, for
		// example after the detail screen closes.
		messageadapter.notifyDataSetChanged();
		super.onResume();
	}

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
	
	/**
	 * Sleeps 100 ms in the background and does nothing further when done.
	 */
	private class GetRefreshDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * 接收广播
	 *
	 */
	private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Parses the KEY_MESSAGE extra as JSON and reads its "type"; a null extra or a parse
            // or missing-key failure leaves type unassigned, so nothing reloads. Type "0" is
            // ignored; any other type moves endcurDate to now and, if a network is available,
            // reloads page one without showing the spinner.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                QzyMessage qzyMessage =  new QzyMessage();
                String message  = intent.getStringExtra(KEY_MESSAGE);
                LogUtil.i(TAG, "message:" + message);
                if(message!=null){
                	try {
						JSONObject obj = new JSONObject(message);
						String type = obj.getString("type");
						qzyMessage.type = type;
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
                if(qzyMessage.type != null){
					if (!qzyMessage.type.equals("0")) {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
						Date curDate= new Date(System.currentTimeMillis());//获取当前时间       
						endcurDate = formatter.format(curDate);
						if(NetWorkUtil.checkNet(MessageInfoActivity.this)){
							pageno = 1;
							getPushInfo(Type_Firstload, "10", "", endcurDate);
						}
					}
                }
            }
        }
    }
	
	/**
	 * Back closes the screen with the same slide animation as the back layout, and the event is
	 * still passed to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int keyActione = event.getKeyCode();
		switch (keyActione) {
		case KeyEvent.KEYCODE_BACK: // 返回键监听
			finish();
			overridePendingTransition(R.anim.animation_left_in,R.anim.animation_right_out);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
