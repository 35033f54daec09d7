/*
 * Shows one feedback thread as a chat between the user and the service side, and lets the user add
 * text or picture messages to it. initdata picks the thread from a push bundle, a MyFeedBackInfo
 * extra or a WantFeedback start. getMyFeedbackDialogList then loads the newest 20 messages, and
 * each pull runs GetDataTask, which prepends older pages through getMoreMyFeedbackDialogList with
 * endDate as the cursor. Pictures pass from onActivityResult through BitmapWorkerTask and
 * addlocalsendimgView to a token request, uploadFile and a feedback post. sugID is the shared
 * thread id: while it is empty a send creates a new feedback, and the handler stores the returned
 * id for later sends.
 */
package com.brirevan.okiicould.modules.me.feedback.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.ClientEntranceUrlInfo;
import com.brirevan.okiicould.common.entity.MyFeedBackDialogInfo;
import com.brirevan.okiicould.common.entity.MyFeedBackInfo;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.net.Biz.VolleyBiz;
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.AddFeedbackDialogResponse;
import com.brirevan.okiicould.common.net.response.FeedBackResponse;
import com.brirevan.okiicould.common.net.response.GetWCSTokenResponse;
import com.brirevan.okiicould.common.net.response.GetfeedbackWCSTokenResponse;
import com.brirevan.okiicould.common.net.response.getMyFeedBackDialogListResponse;
import com.brirevan.okiicould.common.qiniu.auth.Authorizer;
import com.brirevan.okiicould.common.qiniu.io.IO;
import com.brirevan.okiicould.common.qiniu.rs.CallBack;
import com.brirevan.okiicould.common.qiniu.rs.CallRet;
import com.brirevan.okiicould.common.qiniu.rs.UploadCallRet;
import com.brirevan.okiicould.common.util.BitmapUtil;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.common.util.imagedownloader.OptionsFactory;
import com.brirevan.okiicould.common.views.DialogCommonProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so bindEvent can route the back area and the send, add-picture
 * and reload buttons to one onClick switch keyed by view id.
 */
public class FeedbackDialogListActivity extends BaseActivity implements
		OnClickListener {
	private final static String TAG = "FeedbackDialogListActivity";
	private TextView tv_mytitle;
	private View layout_mainback;
	private Button btn_send;
	private EditText et_sug;
	private ImageButton ibtn_add;
	private TextView tv_contents;
	private ScrollView scroll_content;
	private View view_nonet, view_content;
	private ProgressBar pb_loading;
	private Button btn_reload;

	private TextView tv_my, tv_suggest;
	private ImageView iv_heart;
	private LinearLayout view_addpic;
	private PullToRefreshScrollView pulltoRefreshScrollView;
	private ScrollView sv_chat;
	private KeyboardListenRelativeLayout relativeLayout;

	private LinearLayout layout_chat;
	/**
	 * Id of the feedback thread shown here. It is empty until initdata reads it or the first send
	 * of a new feedback returns one through handler, and every send branches on whether it is
	 * empty.
	 */
	private String sugID;
	private MyFeedBackInfo myfeedbackinfo;
	private int pageno = 1;
	/**
	 * Messages of the first page in oldest-first order, the reverse of the server's desc order;
	 * only the first load fills it, and element 0 is the oldest message shown.
	 */
	private ArrayList<MyFeedBackDialogInfo> myFeedbackDialogList = new ArrayList<MyFeedBackDialogInfo>();
	/**
	 * Cursor for loading older history: the postTime of the oldest message received so far, sent
	 * with each load-more request; SendMsg sets it to the current time when the chat is still
	 * empty.
	 */
	private String endDate = "";
	@SuppressWarnings("unused")
	private boolean expand = false;
	@SuppressWarnings("unused")
	private int totalcount = 0;
	// 用户头像
	private String babyfacepath = "";
	// 服务端头像
	private String serverfacepath = "";
	/**
	 * Request codes matched in onActivityResult; the gallery pick uses the literal 0 instead of a
	 * constant.
	 */
	private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private final static int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	/**
	 * Target of the last camera capture; takepic sets it and onActivityResult reads it back,
	 * because the camera writes to this file rather than returning the picture in its result
	 * Intent.
	 */
	private Uri fileUri;
	private DialogCommonProgress commonProgressDialog;

	// 任务项目来源
	private String from = "";
	// 终端实体类
	private ClientEntranceUrlInfo clientEntranceUrlInfo = new ClientEntranceUrlInfo();

	/**
	 * Prepended to the upload key when the token response's url does not already contain that key.
	 */
	private String PICROOTURL = "http://ugc.example/";

	/**
	 * Service avatar for service-side bubbles whose userFacePath is empty, passed through
	 * CommonUtils.getcompressheadurl in initdata.
	 */
	public static final String SERVERURL = "http://ugc.example/childFace/service.png";
	/**
	 * imm and manager both hold the input method service; onTouchEvent uses manager.
	 */
	private InputMethodManager imm;
	private InputMethodManager manager;
	@Override
	public void initview() {
		setContentView(R.layout.activity_feedbackchat);
		tv_mytitle = (TextView) findViewById(R.id.tv_mytitle);
		layout_mainback = findViewById(R.id.layout_mainback);
		btn_send = (Button) findViewById(R.id.btn_send);
		et_sug = (EditText) findViewById(R.id.et_sug);
		tv_contents = (TextView) findViewById(R.id.tv_content);
		scroll_content = (ScrollView) findViewById(R.id.scroll_content);
		view_nonet = findViewById(R.id.view_nonet);
		view_content = findViewById(R.id.view_content);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		btn_reload = (Button) findViewById(R.id.btn_reload);
		tv_my = (TextView) findViewById(R.id.tv_my);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
		iv_heart = (ImageView) findViewById(R.id.iv_heart);
		view_addpic = (LinearLayout) findViewById(R.id.view_addpic);
		ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
		pulltoRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_chat);
		// sv_chat is the ScrollView inside the pull-to-refresh wrapper; the fullScroll calls after
		// each send act on this inner view.
		sv_chat = pulltoRefreshScrollView.getRefreshableView();
		layout_chat = (LinearLayout) findViewById(R.id.layout_chatcontent);
		manager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 设置下拉加载历史
		pulltoRefreshScrollView.setMode(Mode.PULL_FROM_START);
		// Set a listener to be invoked when the list should be refreshed.
		pulltoRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Each pull from the top starts GetDataTask, whose onPostExecute requests the next
				// older page; the refresh indicator is stopped in that request's callbacks.
				new GetDataTask().execute();
			}
		});
		// One progress dialog shared by every BitmapWorkerTask to cover picture decoding.
		commonProgressDialog = new DialogCommonProgress(this);
		imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
	}

	@Override
	public void bindEvent() {
		btn_reload.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		layout_mainback.setOnClickListener(this);
		ibtn_add.setOnClickListener(this);
		et_sug.addTextChangedListener(new TextWatcher() {
			CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp=s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Swaps the send button and the add-picture button: with any text typed only send
				// is visible, with an empty field only add-picture, so each message carries either
				// text or one picture.
				if(temp.length()>0){
					btn_send.setVisibility(View.VISIBLE);
					ibtn_add.setVisibility(View.GONE);
				}else{
					btn_send.setVisibility(View.GONE);
					ibtn_add.setVisibility(View.VISIBLE);
				}
				
			}
		});
		

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored Intent so later getIntent calls, such as those in initdata, read the
		// extras of the newest launch rather than the first one.
		setIntent(intent);
		getIntent().putExtras(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void initdata() {
		// Every user-side bubble uses the first cached baby's face; with no babies babyfacepath
		// stays empty.
		if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0) {
			babyfacepath = CommonUtils
					.getcompressheadurl(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
							.get(0).facePath);
		}
		serverfacepath = CommonUtils.getcompressheadurl(SERVERURL);

		// A non-null notifybundle means the screen was opened from a push message. Its JPush
		// EXTRA_MESSAGE is a JSON object with content and a nested JSON string extraMessage that
		// holds the thread id and the client type id.
		Bundle bundle = getIntent().getBundleExtra("notifybundle");
		LogUtil.i(TAG, "bundle=" + bundle);
		if (bundle != null) {
			try {
				String extras = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				JSONObject extrasJson = new JSONObject(extras);
				String content = extrasJson.getString("content");
				String extraMessage = extrasJson.getString("extraMessage");
				JSONObject extraMessageJson = new JSONObject(extraMessage);
				sugID = extraMessageJson.getString("feedBakcId");
				clientEntranceUrlInfo.clientId = extraMessageJson
						.getString("clientTypeId");
				int size = DatacacheCenter.getInstance().ClientEntranceUrlInfos
						.size();
				// With cached client types, the title uses the entry whose clientId matches; if
				// none matches, the title is left unchanged.
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						ClientEntranceUrlInfo entity = DatacacheCenter
								.getInstance().ClientEntranceUrlInfos.get(i);
						if (entity.clientId
								.equals(clientEntranceUrlInfo.clientId)) {
							tv_mytitle.setText("我对 " + entity.clientType
									+ " 的建议");
							break;
						}
					}
				} else {
					// Without a cache, the client name is cut out of the message text. start must
					// be past index 0 and end must come after start; the substring runs from the 对
					// up to but not including 模块. Otherwise the title stays as laid out.
					int start = content.indexOf("对");
					int end = content.indexOf("模块");
					if (start > 0 && end > start) {
						content = content.substring(start, end);
						tv_mytitle.setText("我对 " + content + " 的建议");
					}
				}

				getMyFeedbackDialogListRequest();
			} catch (JSONException e) {
				// Any missing key or bad JSON lands here, and no history request is sent.
				e.printStackTrace();
			}

		} else {
			from = getIntent().getStringExtra("From");
			// An empty From extra means the screen was opened from the feedback list with an
			// existing MyFeedBackInfo.
			if (TextUtil.isTextEmpty(from)) {
				myfeedbackinfo = (MyFeedBackInfo) getIntent()
						.getSerializableExtra("MyFeedBackInfo");
				clientEntranceUrlInfo = GetClientEntranceUrlInfo(myfeedbackinfo);
				initQuestionTitle(myfeedbackinfo);
				getMyFeedbackDialogListRequest();
			} else {
				// WantFeedback starts a new feedback with no history and no sugID yet. The content
				// view is shown at once, pulling is disabled and only the client's default reply
				// is placed in the chat.
				if (from.equals("WantFeedback")) {
					showhasdata();
					// 禁用下拉加载
					pulltoRefreshScrollView.setMode(Mode.DISABLED);
					clientEntranceUrlInfo = (ClientEntranceUrlInfo) getIntent()
							.getSerializableExtra("clientEntranceUrlInfo");
					tv_mytitle.setText(getResources().getString(R.string.to)
							+ " "
							+ clientEntranceUrlInfo.clientType
							+ " "
							+ getResources().getString(
									R.string.feedsuggest2));
					AddDefaultPM();
				}
			}
		}
	}

	private void getMyFeedbackDialogListRequest() {
		if (NetWorkUtil.checkNet(this)) {
			// An empty clientId is replaced by a fixed value before the request; pageno is sent as
			// the page number and sugID selects the thread.
			if (TextUtil.isTextEmpty(clientEntranceUrlInfo.clientId)) {
				clientEntranceUrlInfo.clientId = "00000000";
			}
			getMyFeedbackDialogList("desc", pageno + "", sugID,
					clientEntranceUrlInfo.clientId);
		} else {
			// When offline, the no-network view with btn_reload is shown, and that button calls
			// this method again.
			showNonet();
			ToastUtil.showToastOnUIThread(this,
					getResources().getString(R.string.phone_nonet));
		}
	}

	/**
	 * 默认的PM
	 */
	private void AddDefaultPM() {
		// 发送,气泡中的View
		View contentview = LayoutInflater.from(this).inflate(
				R.layout.view_chatstrservice, null);
		// 服务端内容文本实例
		TextView tv_content = (TextView) contentview
				.findViewById(R.id.tv_content);
		// setTextIsSelectable exists only from API level 14, so the version is checked before
		// calling it; the same guard recurs in every text bubble.
		if (CommonUtils.Get_SDK_INT() >= 14) {
			tv_content.setTextIsSelectable(true);
		}
		TextView tv_date = (TextView) contentview.findViewById(R.id.tv_date);
		ImageView iv_service = (ImageView) contentview
				.findViewById(R.id.iv_service);
		DisplayImageOptions Options = OptionsFactory.getDisplayImageOptions(
				R.drawable.icon_defaut, R.drawable.icon_defaut, 360);
		// 服务端头像
		ImageLoader.getInstance().displayImage(
				clientEntranceUrlInfo.leaderFace, iv_service, Options);
		// 服务端内容
		tv_content.setText(clientEntranceUrlInfo.defaultReplyContent);
		// Stamps the default reply with the current time: today's messages show 今天 plus the part
		// after the first space, and older ones show the whole string with dashes turned into
		// slashes.
		String posttime = CommonUtils.formatTimes(System.currentTimeMillis());
		if (CommonUtils.IsToday(posttime)) {
			String[] datestr = posttime.split(" ");
			String time = datestr[1];
			tv_date.setText("今天 " + time);
		} else {
			posttime = posttime.replaceAll("-", "/");
			tv_date.setText(posttime);
		}
		layout_chat.addView(contentview);
	}

	/*
	 * 通过ClientType查找终端实体
	 */
	private ClientEntranceUrlInfo GetClientEntranceUrlInfo(
			MyFeedBackInfo myfeedbackinfo) {
		// Starts from an empty entity, so an empty cache or an unmatched clientType yields empty
		// fields rather than null; getMyFeedbackDialogListRequest later fills an empty clientId.
		ClientEntranceUrlInfo tempcliententranceUrlInfo = new ClientEntranceUrlInfo();
		if (DatacacheCenter.getInstance().ClientEntranceUrlInfos.size() > 0) {
			for (int i = 0; i < DatacacheCenter.getInstance().ClientEntranceUrlInfos
					.size(); i++) {
				ClientEntranceUrlInfo cliententranceUrlInfo = DatacacheCenter
						.getInstance().ClientEntranceUrlInfos.get(i);
				// Matching here is by clientType name, while the push path in initdata matches by
				// clientId.
				if (cliententranceUrlInfo.clientType
						.equals(myfeedbackinfo.clientType)) {
					tempcliententranceUrlInfo = cliententranceUrlInfo;
					break;
				}
			}
		}
		return tempcliententranceUrlInfo;
	}

	private void initQuestionTitle(MyFeedBackInfo myfeedbackinfo) {
		sugID = myfeedbackinfo.sugID;
		// An appPakage of xtc selects a fixed title string; any other or empty value builds the
		// title from clientType between two string resources.
		if (!TextUtil.isTextEmpty((myfeedbackinfo.appPakage))) {
			if (myfeedbackinfo.appPakage.equals("xtc")) {
				tv_mytitle.setText(getResources().getString(
						R.string.feedbackyaoqing));
			} else {
				tv_mytitle.setText(getResources().getString(R.string.to)
						+ " "
						+ myfeedbackinfo.clientType
						+ " "
						+ getResources().getString(
								R.string.feedsuggest2));
			}
		} else {
			tv_mytitle.setText(getResources().getString(R.string.to)
					+ " "
					+ myfeedbackinfo.clientType
					+ " "
					+ getResources().getString(
							R.string.feedsuggest2));
		}
	}

	/*
	 * 点击空白区域，自动隐藏键盘，并处理事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach the activity. On press, the keyboard is
		// hidden from the focused view's window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);

	}

	private void getMoreMyFeedbackDialogList(String orderType, String pageNo,
			String sugID, String clientId) {
		// 获取我的意见反馈列表url
		Class<getMyFeedBackDialogListResponse> c = getMyFeedBackDialogListResponse.class;
		// Same endpoint and page size of 20 as the first load, but endDate is also passed as the
		// cursor so that the next older messages come back.
		final String GetMyFeedBackDialogListURL = "http://paduser.example/api/feedback/getMyFeedbackDialogListV2/"
				+ orderType + "/20" + "/" + pageNo;
		// 获取我的意见反馈列表数据参数
		final Map<String, String> params = VolleyRequestParamsFactory
				.getMyFeedbackDialogListParams(orderType, "20", pageNo, sugID,
						clientId, "", endDate);
		GsonRequest<getMyFeedBackDialogListResponse> gsonRequest = new GsonRequest<getMyFeedBackDialogListResponse>(
				Method.POST, GetMyFeedBackDialogListURL, c,
				new Listener<getMyFeedBackDialogListResponse>() {

					@Override
					public void onResponse(getMyFeedBackDialogListResponse response) {
						// Stops the pull indicator for both empty and non-empty results; the error
						// listener stops it too.
						pulltoRefreshScrollView.onRefreshComplete();
						int size = response.myFeedbackDialogList.size();
						if (size > 0) {
							// Fewer than 20 results marks the oldest page. Pulling is turned off
							// and, when the thread came from the list, the oldest message takes
							// the local sugPostTime. Example: 7 messages arrive, so item 6 gets
							// sugPostTime and no further pulls are possible.
							if (size < Integer.valueOf("20")) {
								ToastUtil.showToastOnUIThread(
										FeedbackDialogListActivity.this,
										"没有更多历史了");
								pulltoRefreshScrollView
										.setMode(Mode.DISABLED);
								// 取本地的发送时间
								if (myfeedbackinfo != null) {
									response.myFeedbackDialogList.get(size - 1).postTime = myfeedbackinfo.sugPostTime;
								}
							}else if(size == Integer.valueOf("20") && response.myFeedbackDialogList.get(size - 1).postTime.contains("1989")){  //满20条且最后时间含1989时视为最后一页
								if (myfeedbackinfo != null) {
									ToastUtil.showToastOnUIThread(
											FeedbackDialogListActivity.this,
											"没有更多历史了");
									pulltoRefreshScrollView
											.setMode(Mode.DISABLED);
									response.myFeedbackDialogList.get(size - 1).postTime = myfeedbackinfo.sugPostTime;
								}
							}
							// endDate is read after the possible postTime replacement above, so on
							// the last page it becomes sugPostTime.
							endDate = response.myFeedbackDialogList
									.get(size - 1).postTime;
							// These views are not added to myFeedbackDialogList; only the layout
							// receives them.
							updateChatUI_Loadmoredata(response.myFeedbackDialogList);
						} else {
							ToastUtil.showToastOnUIThread(
									FeedbackDialogListActivity.this, "没有更多历史了");
							pulltoRefreshScrollView.setMode(Mode.DISABLED);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Pulling stays enabled after a failure, so the user can pull again to
						// retry.
						ToastUtil
								.showToastOnUIThread(
										FeedbackDialogListActivity.this,
										"网络异常，请检查网络设置");
						pulltoRefreshScrollView.onRefreshComplete();
						Log.e(TAG, error.getMessage(), error);
						CommonUtils.RequestExection(getClass().getName(),
								"999999,网络异常", GetMyFeedBackDialogListURL,
								params, "意见反馈详情界面");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}

	private void updateChatUI_Loadmoredata(
			ArrayList<MyFeedBackDialogInfo> myFeedbackDialogList) {
		// The server sends newest first, and inserting each view at index 0 reverses that.
		// Example: m20, m19 … m1 end up as m1 … m20 above the views already shown, keeping the
		// oldest message at the top.
		for (int i = 0; i < myFeedbackDialogList.size(); i++) {
			MyFeedBackDialogInfo myFeedBackDialogInfo = myFeedbackDialogList
					.get(i);
			View contentview;
			// A userType of 0 maps to direction 5, which contentUI draws as a user bubble; any
			// other value maps to 3, a service bubble.
			if (myFeedBackDialogInfo.userType.equals("0")) {
				contentview = contentUI(myFeedBackDialogInfo, 5);
			} else {
				contentview = contentUI(myFeedBackDialogInfo, 3);
			}
			layout_chat.addView(contentview,0);
		}
	}

	/**
	 * 获取意见反馈列表
	 */
	private void getMyFeedbackDialogList(String orderType, String pageNo,
			String sugID, String clientId) {
		// 显示进度条
		showprogress();
		// 获取我的意见反馈列表url
		final String GetMyFeedBackDialogListURL = "http://paduser.example/api/feedback/getMyFeedbackDialogListV2/"
				+ orderType + "/20" + "/" + pageNo;
		// First load: shows the progress state, then sends no endDate, so the newest page of the
		// thread is returned.
		Class<getMyFeedBackDialogListResponse> c = getMyFeedBackDialogListResponse.class;
		// 获取我的意见反馈列表数据参数
		final Map<String, String> params = VolleyRequestParamsFactory
				.getMyFeedbackDialogListParams(orderType, "20", pageNo, sugID,
						clientId, "", "");
		GsonRequest<getMyFeedBackDialogListResponse> gsonRequest = new GsonRequest<getMyFeedBackDialogListResponse>(
				Method.POST, GetMyFeedBackDialogListURL, c,
				new Listener<getMyFeedBackDialogListResponse>() {

					@Override
					public void onResponse(getMyFeedBackDialogListResponse response) {
						totalcount = response.count;
						int size = response.myFeedbackDialogList.size();
						// 显示列表
						showhasdata();
						if (size > 0) {
							// Reversing the desc page into myFeedbackDialogList gives oldest-first
							// order, so updateChatUI_First can append each view at the bottom.
							for (int i = size - 1; i >= 0; i--) {
								MyFeedBackDialogInfo info0 = response.myFeedbackDialogList
										.get(i);
								myFeedbackDialogList.add(info0);
							}
							// Same last-page rule as load-more, but here the oldest message is
							// element 0 of the reversed list, the same object as the last element
							// of the response.
							if (size < Integer.valueOf("20")) {
								pulltoRefreshScrollView.setMode(Mode.DISABLED);
								// 取本地的发送时间
								if (myfeedbackinfo != null) {
									myFeedbackDialogList.get(0).postTime = myfeedbackinfo.sugPostTime;
								}
							}else if(size == Integer.valueOf("20") && myFeedbackDialogList.get(0).postTime.contains("1989")){   //满20条且最后时间含1989时视为最后一页
								pulltoRefreshScrollView.setMode(Mode.DISABLED);
								if (myfeedbackinfo != null) {
									myFeedbackDialogList.get(0).postTime = myfeedbackinfo.sugPostTime;
								}
							}
							// endDate becomes the oldest message's postTime, after any
							// replacement, ready for the first pull.
							endDate = response.myFeedbackDialogList
									.get(size - 1).postTime;
							updateChatUI_First(myFeedbackDialogList);
						} else {
							// An empty thread disables pulling, since there is nothing older to
							// fetch.
							pulltoRefreshScrollView.setMode(Mode.DISABLED);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed first load shows the no-network view, whose reload button
						// repeats the request.
						showNonet();
						ToastUtil.showToastOnUIThread(
								FeedbackDialogListActivity.this,
								getResources().getString(R.string.phone_nonet));
						Log.e(TAG, error.getMessage(), error);
						CommonUtils.RequestExection(getClass().getName(),
								"999999,网络异常",
								"http://paduser.example/api/feedback/getMyFeedbackDialogListV2",
								params, "意见反馈详情界面");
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
	 * showhasdata, showNonet and showprogress each make exactly one of progress bar, no-network
	 * view and chat content visible.
	 */
	private void showhasdata() {
		pb_loading.setVisibility(View.GONE);
		view_nonet.setVisibility(View.GONE);
		view_content.setVisibility(View.VISIBLE);
	}

	private void showNonet() {
		pb_loading.setVisibility(View.GONE);
		view_nonet.setVisibility(View.VISIBLE);
		view_content.setVisibility(View.GONE);
	}

	private void showprogress() {
		pb_loading.setVisibility(View.VISIBLE);
		view_nonet.setVisibility(View.GONE);
		view_content.setVisibility(View.GONE);
	}

	/**
	 * Appends in list order, so the caller must pass messages oldest first.
	 */
	private void updateChatUI_First(
			ArrayList<MyFeedBackDialogInfo> myFeedbackDialogList) {
		for (int i = 0; i < myFeedbackDialogList.size(); i++) {
			MyFeedBackDialogInfo myFeedBackDialogInfo = myFeedbackDialogList
					.get(i);
			View contentview;
			if (myFeedBackDialogInfo.userType.equals("0")) {
				contentview = contentUI(myFeedBackDialogInfo, 5);
			} else {
				contentview = contentUI(myFeedBackDialogInfo, 3);
			}
			layout_chat.addView(contentview);
		}
	}

	/*
	 * 构建内容视图
	 * 
	 * @param myFeedBackDialogInfo
	 * 
	 * @param direction
	 * 
	 * @return
	 */
	private View contentUI(
			final MyFeedBackDialogInfo myFeedBackDialogInfo, int direction) {
		// Stays null when the message has neither attachUrl nor content.
		View contentview = null;
		// A non-empty attachUrl makes this a picture message even if content is also set.
		if (!TextUtil.isTextEmpty(myFeedBackDialogInfo.attachUrl)) {
			// Service pictures are built inline here; user pictures are delegated to
			// adduserImgView.
			if (direction == 3) {
				contentview = LayoutInflater.from(this).inflate(
						R.layout.view_chatimgservice, null);
				ImageView iv_content = (ImageView) contentview
						.findViewById(R.id.iv_content);
				// A tap opens FeedbackDialoglistScanpicActivity with a one-item list holding the
				// raw attachUrl; the picpath extra carries the tapped view's tag.
				iv_content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> imgPathList = new ArrayList<String>();
						imgPathList.add(myFeedBackDialogInfo.attachUrl);
						Intent intent = new Intent();
						intent.setClass(FeedbackDialogListActivity.this,
								FeedbackDialoglistScanpicActivity.class);
						intent.putStringArrayListExtra("imageurls",
								imgPathList);
						intent.putExtra("picpath", (String) v.getTag());
						startActivity(intent);
					}
				});
				ImageView iv_service = (ImageView) contentview
						.findViewById(R.id.iv_service);
				TextView tv_date = (TextView) contentview
						.findViewById(R.id.tv_date);
				// The time is cut at its last colon, dropping the trailing field, so a time part
				// 14:05:09 becomes 14:05. When there is no colon past index 0, tv_date keeps its
				// layout text.
				int index = myFeedBackDialogInfo.postTime.lastIndexOf(":");
				if (index > 0) {
					String posttime = myFeedBackDialogInfo.postTime
							.substring(0, index);
					// When IsToday is true, the split needs a space in posttime, and 今天 plus the
					// part after it is shown; otherwise the whole string is shown with dashes
					// turned into slashes.
					if (CommonUtils.IsToday(posttime)) {
						String[] datestr = posttime.split(" ");
						String time = datestr[1];
						tv_date.setText("今天 " + time);
					} else {
						posttime = posttime.replaceAll("-", "/");
						tv_date.setText(posttime);
					}
				}
				DisplayImageOptions Options = OptionsFactory
						.getDisplayImageOptions(R.drawable.icon_defaut,
								R.drawable.icon_defaut, 360);
				// An empty userFacePath falls back to the fixed service avatar; otherwise the
				// sender's own face is loaded through the compressed head URL.
				if (TextUtil.isTextEmpty(myFeedBackDialogInfo.userFacePath)) {
					ImageLoader.getInstance().displayImage(serverfacepath,
							iv_service, Options);
				} else {
					ImageLoader.getInstance().displayImage(
							CommonUtils
									.getcompressheadurl(myFeedBackDialogInfo.userFacePath),
							iv_service, Options);
				}
				DisplayImageOptions Option = OptionsFactory
						.getDisplayImageOptions(
								R.drawable.feedback_pic_default_01,
								R.drawable.feedback_pic_default_02, 20);
				// The attachment loads through its compressed attach URL with its own pair of
				// placeholder drawables.
				String url = CommonUtils
						.getcompressattachurl(myFeedBackDialogInfo.attachUrl);
				ImageLoader.getInstance().displayImage(url, iv_content, Option);
			} else {
				contentview = adduserImgView(myFeedBackDialogInfo);
			}
		} else {
			// A text message with null content produces no view.
			if (myFeedBackDialogInfo.content != null) {
				if (direction == 3) {
					contentview = LayoutInflater.from(this).inflate(
							R.layout.view_chatstrservice, null);
					TextView tv_content = (TextView) contentview
							.findViewById(R.id.tv_content);
					if (CommonUtils.Get_SDK_INT() >= 14) {
						tv_content.setTextIsSelectable(true);
					}
					TextView tv_date = (TextView) contentview
							.findViewById(R.id.tv_date);
					ImageView iv_service = (ImageView) contentview
							.findViewById(R.id.iv_service);
					tv_content.setText(myFeedBackDialogInfo.content);
					int index = myFeedBackDialogInfo.postTime.lastIndexOf(":");
					if (index > 0) {
						String posttime = myFeedBackDialogInfo.postTime
								.substring(0, index);
						if (CommonUtils.IsToday(posttime)) {
							String[] datestr = posttime.split(" ");
							String time = datestr[1];
							tv_date.setText("今天 " + time);
						} else {
							posttime = posttime.replaceAll("-", "/");
							tv_date.setText(posttime);
						}
					}
					DisplayImageOptions Options = OptionsFactory
							.getDisplayImageOptions(R.drawable.icon_defaut,
									R.drawable.icon_defaut, 360);
					if (TextUtil
							.isTextEmpty(myFeedBackDialogInfo.userFacePath)) {
						ImageLoader.getInstance().displayImage(serverfacepath,
								iv_service, Options);
					} else {
						ImageLoader.getInstance().displayImage(
								CommonUtils
										.getcompressheadurl(myFeedBackDialogInfo.userFacePath),
								iv_service, Options);
					}
				} else {
					contentview = adduserTextview(myFeedBackDialogInfo);
				}
			}
		}
		return contentview;
	}

	/*
	 * 用户图片
	 */
	private View adduserImgView(final MyFeedBackDialogInfo myFeedBackDialogInfo) {
		View contentview = LayoutInflater.from(this).inflate(
				R.layout.view_chatimguser, null);
		// 隐藏蒙版,加载历史图片的时候，不需要显示此加载条
		contentview.findViewById(R.id.view_mengban)
				.setVisibility(View.GONE);
		final ImageView iv_content = (ImageView) contentview
				.findViewById(R.id.iv_content);
		iv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> imgPathList = new ArrayList<String>();
				imgPathList.add(myFeedBackDialogInfo.attachUrl);
				Intent intent = new Intent();
				intent.setClass(FeedbackDialogListActivity.this,
						FeedbackDialoglistScanpicActivity.class);
				intent.putStringArrayListExtra("imageurls", imgPathList);
				intent.putExtra("picpath", (String) v.getTag());
				startActivity(intent);
			}
		});
		ImageView iv_user = (ImageView) contentview
				.findViewById(R.id.icon_head);
		TextView tv_date = (TextView) contentview.findViewById(R.id.tv_date);
		int index = myFeedBackDialogInfo.postTime.lastIndexOf(":");
		if (index > 0) {
			String posttime = myFeedBackDialogInfo.postTime.substring(0, index);
			if (CommonUtils.IsToday(posttime)) {
				String[] datestr = posttime.split(" ");
				String time = datestr[1];
				tv_date.setText("今天 " + time);
			} else {
				posttime = posttime.replaceAll("-", "/");
				tv_date.setText(posttime);
			}
		}
		DisplayImageOptions Options = OptionsFactory.getDisplayImageOptions(
				R.drawable.icon_defaut, R.drawable.icon_defaut, 360);
		// User bubbles always show babyfacepath, never the message's userFacePath.
		ImageLoader.getInstance().displayImage(babyfacepath, iv_user, Options);
		DisplayImageOptions Option = OptionsFactory.getDisplayImageOptions(
				R.drawable.feedback_pic_default_01,
				R.drawable.feedback_pic_default_02, 20); 
		String url = CommonUtils
				.getcompressattachurl(myFeedBackDialogInfo.attachUrl);
		ImageLoader.getInstance().displayImage(url, iv_content, Option);
		return contentview;
	}

	/*
	 * 用户文本
	 */
	private View adduserTextview(MyFeedBackDialogInfo myFeedBackDialogInfo) {
		View contentview = LayoutInflater.from(this).inflate(
				R.layout.view_chatstruser, null);
		TextView tv_content = (TextView) contentview
				.findViewById(R.id.tv_content);
		if (CommonUtils.Get_SDK_INT() >= 14) {
			tv_content.setTextIsSelectable(true);
		}
		TextView tv_date = (TextView) contentview.findViewById(R.id.tv_date);
		ImageView iv_user = (ImageView) contentview
				.findViewById(R.id.icon_head);
		tv_content.setText(myFeedBackDialogInfo.content);
		int index = myFeedBackDialogInfo.postTime.lastIndexOf(":");
		if (index > 0) {
			String posttime = myFeedBackDialogInfo.postTime.substring(0, index);
			if (CommonUtils.IsToday(posttime)) {
				String[] datestr = posttime.split(" ");
				String time = datestr[1];
				tv_date.setText("今天 " + time);
			} else {
				posttime = posttime.replaceAll("-", "/");
				tv_date.setText(posttime);
			}

		}
		DisplayImageOptions Options = OptionsFactory.getDisplayImageOptions(
				R.drawable.icon_defaut, R.drawable.icon_defaut, 360);
		ImageLoader.getInstance().displayImage(babyfacepath, iv_user, Options);
		return contentview;
	}

	/**
	 * Adds a text or picture message to an existing thread; pb_send and iv_repeatsend belong to
	 * the bubble being sent, so the result is shown on that message only.
	 */
	private void addFeedbackDialog(String sugID, String content,
			String attachUrl, final ProgressBar pb_send,final ImageView iv_repeatsend) {
		Class<AddFeedbackDialogResponse> c = AddFeedbackDialogResponse.class;
		final String url = "http://paduser.example/api/feedback/addFeedbackDialog";
		final Map<String, String> params = VolleyRequestParamsFactory
				.addFeedbackDialogParams(sugID, content, attachUrl);
		GsonRequest<AddFeedbackDialogResponse> gsonRequest = new GsonRequest<AddFeedbackDialogResponse>(
				Method.POST, url, c,
				new Listener<AddFeedbackDialogResponse>() {
					@Override
					public void onResponse(AddFeedbackDialogResponse response) {
						// 000001 is the success code, and both the spinner and the retry button
						// are hidden. Any other code, or a network error, shows the retry button
						// and reports the failure through CommonUtils.RequestExection.
						if ("000001".equals(response.code)) {
							pb_send.setVisibility(View.INVISIBLE);
							iv_repeatsend.setVisibility(View.INVISIBLE);
						} else {
							pb_send.setVisibility(View.INVISIBLE);
							iv_repeatsend.setVisibility(View.VISIBLE);
							CommonUtils.RequestExection(getClass().getName(),
									response.code + "," + response.desc,
									url, params, "意见反馈详情界面");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						pb_send.setVisibility(View.INVISIBLE);
						iv_repeatsend.setVisibility(View.VISIBLE);
						CommonUtils.RequestExection(getClass().getName(),
								"999999,网络异常",
								"http://paduser.example/api/feedback/addFeedbackDialog",
								params, "意见反馈详情界面");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}

	/*
	 * 意见反馈DA记录
	 */
	private void DARecordFeedBackway() {
		// Records a click event through DaTools, labelled with the feedback string resource.
		DatacacheCenter.getInstance().DaTools.clickEvents("android", "",
				getResources().getString(R.string.feedback));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_mainback:
			finish();
			break;
		case R.id.btn_send:
			// The network is checked before anything is drawn, so an offline send leaves no bubble
			// behind.
			if (!NetWorkUtil.checkNet(this)){
				ToastUtil.showToastOnUIThread(this, "网络异常，请检查网络设置！");
			}else{
				String suggest=et_sug.getText().toString().trim();
				// When checkInput returns true, only a toast is shown. Otherwise the event is
				// recorded and the message is drawn and sent.
				if(CommonUtils.checkInput(suggest)){
					ToastUtil.showToastOnUIThread(this, getResources().getString(R.string.feedback_advice_empty));
				}else{
					DARecordFeedBackway();
					SendMsg(suggest);
				}
			}
			break;
		case R.id.ibtn_add:
			if (!NetWorkUtil.checkNet(this))
				ToastUtil.showToastOnUIThread(this, getResources()
						.getString(R.string.phone_nonet));
			else{
				ShowTakeOrSelectPicDialog();
			}
			break;
		case R.id.btn_reload:
			getMyFeedbackDialogListRequest();
			break;
		default:
			break;
		}
	}

	/*
	 * 发送信息
	 */
	private void SendMsg(final String suggest) {
		View contentview = LayoutInflater.from(this).inflate(
				R.layout.view_chatstruser, null);
		// 用户文本实例
		TextView tv_content = (TextView) contentview
				.findViewById(R.id.tv_content);
		if (CommonUtils.Get_SDK_INT() >= 14) {
			tv_content.setTextIsSelectable(true);
		}
		TextView tv_date = (TextView) contentview.findViewById(R.id.tv_date);
		ImageView iv_user = (ImageView) contentview
				.findViewById(R.id.icon_head);

		// These views live in this bubble only and are handed to the request, so its callbacks
		// update the right message.
		final ProgressBar pb_send = (ProgressBar) contentview
				.findViewById(R.id.pb_send);
		final ImageButton iv_repeatsend = (ImageButton) contentview
				.findViewById(R.id.ibtn_repeatsend);
		tv_content.setText(et_sug.getText().toString().trim());
		// With no bubbles yet, endDate starts at the current time, so a later pull fetches
		// messages older than now.
		if (layout_chat.getChildCount() <= 0) {
			endDate = CommonUtils.formatTime(System.currentTimeMillis());
		}
		String posttime = CommonUtils.formatTimes(System.currentTimeMillis());
		if (CommonUtils.IsToday(posttime)) {
			String[] datestr = posttime.split(" ");
			String time = datestr[1];
			tv_date.setText("今天 " + time);
		} else {
			posttime = posttime.replaceAll("-", "/");
			tv_date.setText(posttime);
		}
		pb_send.setVisibility(View.VISIBLE);
		DisplayImageOptions Options = OptionsFactory.getDisplayImageOptions(
				R.drawable.icon_defaut, R.drawable.icon_defaut, 360);
		ImageLoader.getInstance().displayImage(babyfacepath, iv_user, Options);
		// Retry resends the same text and checks sugID again at click time, so a retry after the
		// thread has been created goes to addFeedbackDialog.
		iv_repeatsend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_repeatsend.setVisibility(View.INVISIBLE);
				pb_send.setVisibility(View.VISIBLE);
				if (TextUtil.isTextEmpty(sugID)) {
					GsonRequest<FeedBackResponse> request = VolleyBiz
							.getParentFeedBackRequest(
									FeedbackDialogListActivity.this, handler,
									suggest,
									DatacacheCenter.getInstance().useraccount,
									clientEntranceUrlInfo.clientId, "",
									pb_send, iv_repeatsend);
					MyApplication.getInstance().FeedbackaddToRequestQueue(
							request);
				} else {
					addFeedbackDialog(sugID, suggest, "", pb_send, iv_repeatsend);
				}

			}
		});
		// The bubble is appended first, and the scroll to the bottom is posted to handler rather
		// than run at once, so it happens on a later main-loop turn after the new bubble can be
		// laid out.
		layout_chat.addView(contentview);
		// 重绘
		handler.post(new Runnable() {
			public void run() {
				sv_chat.fullScroll(ScrollView.FOCUS_DOWN);// 改变滚动条的位置
			}
		});
		// An empty sugID means this text starts a new feedback, and handler is passed so
		// FEEDBACK_SUCCESS can store the new id; otherwise the text joins the existing thread.
		if (TextUtil.isTextEmpty(sugID)) {
			GsonRequest<FeedBackResponse> request = VolleyBiz.getParentFeedBackRequest(this,
					handler, suggest, DatacacheCenter.getInstance().useraccount,
					clientEntranceUrlInfo.clientId, "", pb_send, iv_repeatsend);
			MyApplication.getInstance().FeedbackaddToRequestQueue(request);
		} else {
			addFeedbackDialog(sugID, suggest, "", pb_send, iv_repeatsend);
		}
		// Clearing the field makes the TextWatcher swap back to the add-picture button.
		et_sug.setText("");
	}

	/**
	 * Values of Message.what understood by handler; POST_ATTACH_FINISH has no case and falls to
	 * default.
	 */
	public static final int FEEDBACK_SUCCESS = 1;
	public static final int FEEDBACK_FAILED = 2;
	public static final int POST_IMAGES_FINISH = 3;
	public static final int POST_ATTACH_FINISH = 4;
	public static final int GET_SINGLE_TOKEN_SUCCESS = 5;
	public static final int GET_SINGLE_TOKEN_FAILED = 6;
	/**
	 * Created on the main thread together with the activity, so its messages and posted runnables
	 * run on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FEEDBACK_SUCCESS:
				// Stores the id of the newly created thread, so the next text or picture goes to
				// addFeedbackDialog or addFeedbackImgDialog, and sets Feedback_New in the shared
				// cache.
				sugID = (String) msg.obj;
				DatacacheCenter.getInstance().Feedback_New = true;
				LogUtil.i(TAG, "sugID=" + sugID);
				DARecordFeedBackway();
				break;
			case FEEDBACK_FAILED:
				LogUtil.i(TAG, "意见反馈失败");
				break;
			case POST_IMAGES_FINISH:
				LogUtil.i(TAG, "上传图片，本次意见反馈成功完成");
				DARecordFeedBackway();
				break;
			case GET_SINGLE_TOKEN_SUCCESS:
				// The token object is only logged here; the picture flow gets its token through
				// getWCSTkoneRequest instead.
				GetWCSTokenResponse tokenObject = (GetWCSTokenResponse) msg.obj;
				LogUtil.d(TAG, "接受到token;key:" + tokenObject.key);
				break;
			case GET_SINGLE_TOKEN_FAILED:
				LogUtil.d(TAG, "获取token失败");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 隐藏键盘
	 */
	private void hidenKeyBoard(InputMethodManager imm) {
		// 如果输入法处于打开状态，隐藏它
		if ((imm != null) && (imm.isActive())) {
			// getCurrentFocus can return null when nothing has focus; the resulting exception is
			// caught and logged.
			try {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}
		}
	}

	/**
	 * 选择拍照或者相册按钮点击事件,取图片
	 * 
	 */
	private void ShowTakeOrSelectPicDialog() {
		TakeOrSelectPicDialog.Dialogcallback dialogcallback = new TakeOrSelectPicDialog.Dialogcallback() {

			@Override
			public void dialogdo(String string) {
				// Both choices need mounted external storage; otherwise only a toast is shown.
				// takepic uses CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE and the album pick uses request
				// code 0.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					if (string.equals("takepic")) {
						takepic();
					} else if (string.equals("selectpic")) {
						Intent getAlbum = new Intent(Intent.ACTION_PICK);
						getAlbum.setType("image/*");
						startActivityForResult(getAlbum,
								0);
					}
				} else {
					ToastUtil.showToastOnUIThread(
							FeedbackDialogListActivity.this, getResources()
									.getString(R.string.unablesd));
				}
			}
		};
		TakeOrSelectPicDialog myDialog = new TakeOrSelectPicDialog(this);
		myDialog.setDialogCallback(dialogcallback);
		myDialog.show();
	}

	/**
	 * 裁剪图片的临时文件Uri
	 */
	private Uri getTempUri() {
		// 照片全路径
		File FilesDir = FeedbackDialogListActivity.this
				.getExternalFilesDir(null);
		// The name is always the same, so each crop overwrites the previous temp file.
		String cachefilepath = FilesDir.getAbsolutePath();
		String temppath = cachefilepath + File.separator + "tempCropIMG.jpg";
		Uri tempuri = Uri.fromFile(new File(temppath));
		return tempuri;
	}

	/**
	 * 如果是意见反馈，则需要单独请求获取token
	 * 
	 * @param fileName
	 * @param facepath
	 * @param view_mengban
	 * @param iv_repeatsend
	 */
	private void getWCSTkoneRequest(final String fileName,
			final String facepath, final View view_mengban,
			final ImageView iv_repeatsend) {
		Class<GetfeedbackWCSTokenResponse> c = GetfeedbackWCSTokenResponse.class;
		final String url = "http://paduser.example/api/attach/getFeedbackToken";
		final Map<String, String> params = VolleyRequestParamsFactory
				.getFeedbackWCSTkoneRequestParams(fileName);
		GsonRequest<GetfeedbackWCSTokenResponse> gsonRequest = new GsonRequest<GetfeedbackWCSTokenResponse>(
				Method.POST, url, c,
				new Listener<GetfeedbackWCSTokenResponse>() {
					@Override
					public void onResponse(GetfeedbackWCSTokenResponse response) {
						// On success, the upload URL is the server's url when it already contains
						// the key, else PICROOTURL plus the key; for example, a url without key k
						// gives PICROOTURL followed by k. On failure, the overlay is hidden and
						// retry is shown.
						if ("000001".equals(response.returnCode)) {
							// 修改没有域名的url接口
							String responseurl = "";
							if (response.url.contains(response.key)) {
								responseurl = response.url;
							} else {
								responseurl = PICROOTURL + response.key;
							}
							uploadFile(facepath, response.token, response.key,
									responseurl, view_mengban, iv_repeatsend);
						} else {
							view_mengban.setVisibility(View.GONE);
							iv_repeatsend.setVisibility(View.VISIBLE);
							CommonUtils.RequestExection(getClass().getName(),
									response.returnCode, url, params, "意见反馈详情界面");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						view_mengban.setVisibility(View.GONE);
						iv_repeatsend.setVisibility(View.VISIBLE);
						CommonUtils.RequestExection(getClass().getName(),
								"999999,网络异常", url, params, "意见反馈详情界面");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
	}

	/**
	 * 上传图片成功后，发送到接口
	 * 
	 * @param sugID
	 * @param content
	 * @param attachUrl
	 * @param view_mengban
	 * @param iv_repeatsend
	 */
	private void addFeedbackImgDialog(String sugID, String content,
			String attachUrl, final View view_mengban,
			final ImageView iv_repeatsend) {
		Class<AddFeedbackDialogResponse> c = AddFeedbackDialogResponse.class;
		final String url = "http://paduser.example/api/feedback/addFeedbackDialog";
		final Map<String, String> params = VolleyRequestParamsFactory
				.addFeedbackDialogParams(sugID, content, attachUrl);
		GsonRequest<AddFeedbackDialogResponse> gsonRequest = new GsonRequest<AddFeedbackDialogResponse>(
				Method.POST, url, c,
				new Listener<AddFeedbackDialogResponse>() {
					@Override
					public void onResponse(AddFeedbackDialogResponse response) {
						// Same success code as addFeedbackDialog; here the overlay view_mengban is
						// hidden instead of a spinner.
						if ("000001".equals(response.code)) {
							view_mengban.setVisibility(View.INVISIBLE);
							iv_repeatsend.setVisibility(View.INVISIBLE);
						} else {
							view_mengban.setVisibility(View.INVISIBLE);
							iv_repeatsend.setVisibility(View.VISIBLE);
							CommonUtils.RequestExection(getClass().getName(),
									response.code + "," + response.desc, url,
									params, "意见反馈详情界面");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						view_mengban.setVisibility(View.INVISIBLE);
						iv_repeatsend.setVisibility(View.VISIBLE);
						CommonUtils.RequestExection(getClass().getName(),
								"999999,网络异常",
								"http://paduser.example/api/feedback/addFeedbackDialog",
								params, "意见反馈详情界面");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest,true);
	}

	/**
	 * 上传图片
	 * 
	 * @param facepath
	 *            图片本地路径
	 * @param token
	 *            上传token
	 * @param fileName
	 *            key（文件名）
	 */
	private void uploadFile(final String facepath, String token,
			String fileName, final String faceURL, final View view_mengban,
			final ImageView iv_repeatsend) {
		// The token from getWCSTkoneRequest authorizes the upload of the local file under the key
		// fileName.
		Authorizer auth = new Authorizer();
		auth.setUploadToken(token);
		File upfile = new File(facepath);
		IO.putFile(auth, fileName, upfile, null, new CallBack() {
			@Override
			public void onSuccess(UploadCallRet ret) {
				// Once the file is stored, faceURL becomes the attachUrl. With no sugID, a new
				// feedback is created with empty text and the picture; otherwise the picture is
				// added to the thread.
				if (TextUtil.isTextEmpty(sugID)) {
					GsonRequest<FeedBackResponse> request = VolleyBiz
							.getParentFeedBackRequest(
									FeedbackDialogListActivity.this, handler,
									"",
									DatacacheCenter.getInstance().useraccount,
									clientEntranceUrlInfo.clientId, faceURL,
									view_mengban, iv_repeatsend);
					MyApplication.getInstance().FeedbackaddToRequestQueue(
							request);
				} else {
					addFeedbackImgDialog(sugID, "", faceURL, view_mengban,
							iv_repeatsend);
					LogUtil.d(TAG, "图片上传成功 " + ret.toString());
				}
			}

			@Override
			public void onProcess(long current, long total) {
			}

			@Override
			public void onFailure(CallRet ret) {
				// A failed upload hides the overlay and shows retry, and retry starts again from
				// the token request.
				view_mengban.setVisibility(View.GONE);
				iv_repeatsend.setVisibility(View.VISIBLE);
				LogUtil.d(TAG, "图片上传失败");
			}
		});
	}

	/*
	 * 取得拍照图片的保存路径
	 */
	private File getOutputMediaFile() {
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyy_MMdd_HHmmss")
				.format(new Date());
		// Pictures go under the app's external files directory, named from the current time down
		// to the second.
		File FilesDir = FeedbackDialogListActivity.this
				.getExternalFilesDir(null);
		String cachefilepath = FilesDir.getAbsolutePath();
		Log.i("cachefilepath", "cachefilepath=" + cachefilepath
				+ File.separator + "IMG_" + timeStamp + ".jpg");
		File mediaFile = new File(cachefilepath + File.separator + "IMG_"
				+ timeStamp + ".jpg");
		return mediaFile;
	}

	/* 创建照片Uri */
	private Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/*
	 * 拍照获取图片
	 */
	private void takepic() {
		// create Intent to take a picture and return control to the calling
		// application
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// create a file to save the image
		fileUri = getOutputMediaFileUri();
		// set the image file name
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// start the image capture Intent
		startActivityForResult(intent,
				CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	private void addlocalsendimgView(final File file, Bitmap localpic) {

		View contentview = LayoutInflater.from(this).inflate(
				R.layout.view_chatimguser, null);
		ImageView iv_user = (ImageView) contentview
				.findViewById(R.id.icon_head);
		ImageView iv_content = (ImageView) contentview
				.findViewById(R.id.iv_content);
		final ImageButton iv_repeatsend = (ImageButton) contentview
				.findViewById(R.id.ibtn_repeatsend);
		TextView tv_date = (TextView) contentview.findViewById(R.id.tv_date);
		// view_mengban covers the picture while it is sent; the callbacks hide it when the post
		// finishes or fails, and retry shows it again.
		final View view_mengban = contentview.findViewById(R.id.view_mengban);
		DisplayImageOptions Options = OptionsFactory.getDisplayImageOptions(
				R.drawable.icon_defaut, R.drawable.icon_defaut, 360);
		ImageLoader.getInstance().displayImage(babyfacepath, iv_user, Options);
		iv_content.setImageBitmap(BitmapUtil.toRoundCorner(localpic, 15));
		iv_repeatsend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_repeatsend.setVisibility(View.INVISIBLE);
				view_mengban.setVisibility(View.VISIBLE);
				getWCSTkoneRequest(file.getName(), file.getAbsolutePath(),
						view_mengban, iv_repeatsend);
			}
		});
		iv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> imgPathList = new ArrayList<String>();
				imgPathList.add("file://" + file.getAbsolutePath());
				Intent intent = new Intent();
				intent.setClass(FeedbackDialogListActivity.this,
						FeedbackDialoglistScanpicActivity.class);
				intent.putStringArrayListExtra("imageurls", imgPathList);
				intent.putExtra("picpath", (String) v.getTag());
				startActivity(intent);
			}
		});
		String posttime = CommonUtils.formatTimes(System.currentTimeMillis());
		if (CommonUtils.IsToday(posttime)) {
			String time = posttime.split(" ")[1];
			tv_date.setText("今天 " + time);
		} else {
			posttime = posttime.replaceAll("-", "/");
			tv_date.setText(posttime);
		}
		// The bubble is added before the token request, so the overlay and retry button exist by
		// the time its callbacks fire.
		layout_chat.addView(contentview);
		// 获取意见反馈Token
		getWCSTkoneRequest(file.getName(), file.getAbsolutePath(), view_mengban,
				iv_repeatsend);
		// 重绘
		handler.post(new Runnable() {
			public void run() {
				sv_chat.fullScroll(ScrollView.FOCUS_DOWN);// 改变滚动条的位置
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Crop results are read from the fixed temp file of getTempUri and used only if that file
		// exists.
		if (CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			if (resultCode == RESULT_OK) {

				File file = new File(getTempUri().getPath());
				if (file.exists()) {
					BitmapWorkerTask task = new BitmapWorkerTask();
					task.execute(file);
				}
			}
		} else if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			if (resultCode == RESULT_OK) {
				// The camera wrote to fileUri, so the path comes from the saved field rather than
				// from data.
				if (fileUri != null && fileUri.getPath() != null) {
					File file = new File(fileUri.getPath());
					BitmapWorkerTask task = new BitmapWorkerTask();
					task.execute(file);
				}
			}
		} else if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				try {
					ContentResolver resolver = FeedbackDialogListActivity.this
							.getContentResolver();
					Uri originalUri = data.getData(); // 获得图片的uri
					String path = "";
					if (originalUri != null) {
						// content URIs are resolved through the MediaStore DATA column; file URIs
						// are stripped of their scheme prefix.
						if (originalUri.getScheme().toString()
								.compareTo("content") == 0) {
							// content://开头的uri
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = resolver.query(originalUri, proj,
									null, null, null);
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
							path = originalUri.toString();
							path = path.replace("file://", "");
						}
						if (TextUtil.isTextEmpty(path)) {
							// Document and cloud providers leave the path column empty, so the
							// picture is copied from the provider into a file of the app's own.
							File copy = getOutputMediaFile();
							InputStream in = resolver.openInputStream(originalUri);
							OutputStream out = new FileOutputStream(copy);
							byte[] buffer = new byte[8192];
							// Copies in 8192-byte chunks until read stops returning a positive
							// count; a 20000-byte stream takes reads of 8192, 8192 and 3616 bytes.
							for (int n; (n = in.read(buffer)) > 0;) {
								out.write(buffer, 0, n);
							}
							in.close();
							out.close();
							path = copy.getPath();
						}
						File file = new File(path);
						BitmapWorkerTask task = new BitmapWorkerTask();
						task.execute(file);
					}
				} catch (Exception e) {
					// Any failure in this chain, such as a null data Intent or a URI without a
					// scheme, is only logged, and no picture is added.
					LogUtil.e(TAG, "读取相册图片错误：" + e.getMessage());
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		// Drops decoded bitmaps from ImageLoader's memory cache whenever the screen leaves the
		// foreground.
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}


	/**
	 * 异步任务，防止主线程阻塞，读取并缩放图片
	 *
	 */
	private class BitmapWorkerTask extends AsyncTask<File, Integer, Bitmap> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs in that order.
		 */
		private File file;
		@Override
		protected void onPreExecute() {
			// The dialog stays up from before decoding until onPostExecute adds the bubble.
			commonProgressDialog.setTexthint("图片添加中，请稍等！");
			commonProgressDialog.show();
			super.onPreExecute();
		}
		@Override
		protected Bitmap doInBackground(File... files) {
			file = files[0];
			// Decodes the file off the main thread, scaled by the width_15_80 dimension in both
			// directions.
			Bitmap bitmap = BitmapUtil.ReadBitmapBySdcard(
					FeedbackDialogListActivity.this, file.getAbsolutePath(),
					(int) getResources().getDimension(
							R.dimen.width_15_80), (int) getResources()
							.getDimension(R.dimen.width_15_80));
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			commonProgressDialog.dismiss();
			addlocalsendimgView(file, result);
			super.onPostExecute(result);
		}
	}
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Waits 500 ms off the main thread; onPostExecute then starts the load-more request on
			// the main thread.
			try {
				// Simulates a background job.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// sugID and clientId are read when the task finishes, so they reflect any thread
			// created since the pull began.
			getMoreMyFeedbackDialogList("desc", pageno + "", sugID,
					clientEntranceUrlInfo.clientId);

			super.onPostExecute(result);
		}
	}
}
