/*
 * Shows one feedback thread as a chat between the user and support staff, and lets the user add
 * text and picture messages to it. The thread's header comes from the Intent extra and fills the
 * question panel, and its sugID keys every later request. History arrives ten messages a request:
 * the first batch is appended top-down, and pull-to-refresh batches are inserted above it. A text
 * message is shown at once and then posted. A picture from the camera, the gallery or a crop
 * result is decoded off the UI thread, shown with an overlay, and then passes through token
 * request, file upload and message post, each of which can reveal a retry icon on failure.
 */
package com.brirevan.okiicould.feekback.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.BaseActivity;
import com.brirevan.okiicould.common.views.CommonProgressDialog;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.model.MyFeedBackDialogInfo;
import com.brirevan.okiicould.model.MyFeedBackInfo;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.AddFeedbackDialogResponse;
import com.brirevan.okiicould.net.response.GetfeedbackWCSTokenResponse;
import com.brirevan.okiicould.net.response.getMyFeedBackDialogListResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.qiniu.auth.Authorizer;
import com.brirevan.okiicould.util.BitmapUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.TextUtil;
import com.brirevan.okiicould.util.ToastUtil;
import com.brirevan.okiicould.util.imagedownloader.OptionsFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Activity whose setup runs through the BaseActivity hooks initview, initdata and bindEvent. It
 * also acts as the click listener for the send, back, expand and add-picture controls, which are
 * dispatched by view id in onClick.
 */
public class FeedbackDialogListActivity extends BaseActivity implements OnClickListener {
 
	private static final String TAG = "FeedbackDialogListActivity";
	private Handler handler;
    private TextView tv_title;//意见反馈标题
    private TextView tv_time;
    private TextView tv_contents;
    private ScrollView scroll_content;
    private Button btn_send;//发送按钮
	private EditText et_sug;//意见反馈内容的edittext

	/**
	 * Page number sent with each history request. It starts at 1, and both the first load and the
	 * pull-to-refresh load read it.
	 */
	private int pageno=1;//意见反馈列表的页标号
	/**
	 * Every message fetched so far, oldest first within each batch. Its size is compared with
	 * totalcount to decide whether older history remains.
	 */
	private ArrayList<MyFeedBackDialogInfo> myFeedbackDialogList=new ArrayList<MyFeedBackDialogInfo>();//反馈列表数据
	private ImageView iv_xiala;//向下的图标
	private View layout_mainback;//回退按钮
	private View layout_question;
	private TextView tv_my;
	private TextView tv_suggest;
	private ImageView iv_heart;
	private PullToRefreshScrollView pulltoRefreshScrollView;	
	private ScrollView sv_chat;
	private LinearLayout layout_chat;
	/**
	 * Total message count the server reported in its latest list response. It stays 0 until the
	 * first response arrives, so pulling before then finds no more history.
	 */
	private int totalcount=0;
	/**
	 * True while the question detail panel scroll_content is visible. onClick toggles it, and the
	 * keyboard listener clears it.
	 */
	private boolean expand=false;
	private LinearLayout view_addpic;
	/**
	 * Compressed avatar URL of the first baby in the cached account, used for every user-side
	 * bubble. It stays empty when there are no babies.
	 */
	private String babyfacepath="";
	/**
	 * Feedback thread id taken from the Intent in initQuestionTitle. It must be set before any
	 * list or post request is built.
	 */
	private String sugID;
	private ImageButton ibtn_add;	
	/**
	 * Compressed form of SERVERURL. Support bubbles show it when a message carries no
	 * userFacePath.
	 */
	private String serverfacepath="";
	/**
	 * Prefix joined to the upload key when the token response's url does not already contain that
	 * key.
	 */
	private String PICROOTURL="http://ugc.vendor.example/";
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;//拍照取得图片后的标号
	private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 101;//裁剪照片的标号
	/**
	 * Camera output location chosen in takepic and read back in onActivityResult. The capture
	 * Intent is given EXTRA_OUTPUT, so the picture is found through this field and not through the
	 * result's data.
	 */
	private Uri fileUri; // file url to store image
	public static final String SERVERURL="http://ugc.vendor.example/child_face/kf.png";
	private CommonProgressDialog commonProgressDialog;
	private InputMethodManager manager;
	private KeyboardListenRelativeLayout relativeLayout;
	/**
	 * postTime of the oldest message loaded so far. getMoreMyFeedbackDialogList sends it as the
	 * cursor for the next older batch.
	 */
	private String endDate;
	private InputMethodManager imm;
	@Override
	public void initview() {
		// The layout must be inflated before any findViewById below, or every lookup returns null.
		setContentView(R.layout.activity_feedbackchat);	
		layout_mainback=findViewById(R.id.layout_mainback);
		this.btn_send=(Button)findViewById(R.id.btn_send);
		this.et_sug=(EditText)findViewById(R.id.et_sug);
		this.tv_title=(TextView)findViewById(R.id.tv_titles);
		this.tv_time=(TextView)findViewById(R.id.tv_time);
		this.tv_contents=(TextView)findViewById(R.id.tv_content);	
		this.scroll_content=(ScrollView)findViewById(R.id.scroll_content);
		this.iv_xiala=(ImageView)findViewById(R.id.iv_xiala);
		layout_question=findViewById(R.id.layout_question);
		tv_my=(TextView)findViewById(R.id.tv_my);
		tv_suggest=(TextView)findViewById(R.id.tv_suggest);
		iv_heart=(ImageView)findViewById(R.id.iv_heart);
		view_addpic=(LinearLayout)findViewById(R.id.view_addpic);
		ibtn_add=(ImageButton)findViewById(R.id.ibtn_add);
		pulltoRefreshScrollView=(PullToRefreshScrollView)findViewById(R.id.sv_chat);
		// The pull-to-refresh wrapper owns an inner ScrollView. Scrolling to the bottom is done on
		// that inner view, which holds layout_chat.
		sv_chat=pulltoRefreshScrollView.getRefreshableView();
		
		layout_chat=(LinearLayout)findViewById(R.id.layout_chatcontent);
		manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	    handler = new Handler();

	    // Only pulling down from the top triggers a refresh, because older history is loaded above
	    // what is already shown.
	    pulltoRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

	    pulltoRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
	        @Override
	        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
	            // Each pull starts a fresh task, since an AsyncTask instance can run only once.
	            new GetDataTask().execute();
	        }
	    });
	    commonProgressDialog = new CommonProgressDialog(FeedbackDialogListActivity.this);
	    imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	/** 
     * 下拉刷新：稍作延时后加载更多历史聊天记录
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {       
        /**
         * Sleeps 500 ms off the UI thread so the refresh indicator stays visible briefly before
         * the load starts. An interruption just ends the wait early.
         */
        @Override
        protected Void doInBackground(Void... params) {        	
            try {         	
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {           
			// More history exists only while fewer messages are held than the server's count. For
			// example, with 10 loaded and a count of 25, another page is requested. With 25 of 25,
			// pull-to-refresh is switched off entirely, so later pulls do nothing.
			if(myFeedbackDialogList.size()<totalcount){
				getMoreMyFeedbackDialogList("desc",String.valueOf(pageno),sugID);					
			}else{
				ToastUtil.showToastOnUIThread(FeedbackDialogListActivity.this, "没有更多历史了");
				// The refresh must be completed here because no request runs in this branch. In
				// the other branch the request's callbacks complete it.
				pulltoRefreshScrollView.onRefreshComplete();
				pulltoRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
			}        
            super.onPostExecute(result);
        }
    }
	@Override
	public void initdata() {
		// Only the first baby's face is used. With no babies the avatar URL stays empty and the
		// image loader shows its fallback image.
		if(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size()>0){
			babyfacepath=DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).facePath;
			babyfacepath=CommonUtils.getcompressheadurl(babyfacepath);			
		}
		serverfacepath=CommonUtils.getcompressheadurl(this.SERVERURL);
		// initQuestionTitle must run before the list request, because it assigns sugID, which the
		// request sends.
		MyFeedBackInfo myfeedbackinfo=initQuestionTitle();//建议问题标题栏初始化
		if(!TextUtil.isTextEmpty(myfeedbackinfo.attachUrl)){
			init_AddPicView(myfeedbackinfo);
		}
		// Loads the first page with no endDate cursor. Later pages come from pull-to-refresh.
		getMyFeedbackDialogList("desc",String.valueOf(pageno),sugID);
	}
    /**
     * 初始化问题标题栏
     */
	private MyFeedBackInfo initQuestionTitle() {
		// Requires the "MyFeedBackInfo" extra. A missing extra, or a null appPakage or
		// sugPostTime, throws here.
		MyFeedBackInfo myfeedbackinfo=(MyFeedBackInfo)getIntent().getSerializableExtra("MyFeedBackInfo");
		this.sugID=myfeedbackinfo.sugID;
		// Threads whose appPakage is "xtc" get a heart icon and a fixed string title. All others
		// show their clientType in the title colour.
		if(myfeedbackinfo.appPakage.equals("xtc")){
			tv_my.setVisibility(View.GONE);
			tv_suggest.setVisibility(View.GONE);
			iv_heart.setVisibility(View.VISIBLE);
			tv_title.setText(getResources().getString(R.string.feedbackyaoqing));
			tv_title.setTextColor(getResources().getColor(R.color.black));
		}else{		
			tv_my.setVisibility(View.VISIBLE);
			tv_suggest.setVisibility(View.VISIBLE);
			iv_heart.setVisibility(View.GONE);
			tv_title.setText(myfeedbackinfo.clientType);	
			tv_title.setTextColor(getResources().getColor(R.color.feedbacktitle1));
		}
		tv_contents.setText(myfeedbackinfo.sugContent);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		Date cursDate = new Date(System.currentTimeMillis());
		String curday=formatter.format(cursDate);
		// Drops the seconds by cutting at the last colon, then splits the date from the time at
		// the space. For example, "D 10:42:07" becomes "D 10:42", with day "D" and time "10:42".
		// On today's date only "今天 10:42" is shown. A value without a colon or a space throws.
		String sugPostTime=myfeedbackinfo.sugPostTime.substring(0, myfeedbackinfo.sugPostTime.lastIndexOf(":"));
		String[] datestr=sugPostTime.split(" ");
		String day=datestr[0];
		String time=datestr[1];	
		if(curday.equals(day)){
			tv_time.setText("今天 "+time);
		}else{
			tv_time.setText(sugPostTime);
		}
		return myfeedbackinfo;
	}
	private void init_AddPicView(MyFeedBackInfo myfeedbackinfo) {
		DisplayImageOptions Options= OptionsFactory.getDisplayImageOptions(R.drawable.feedback_pic_default_01, R.drawable.feedback_pic_default_02, 20);				
		// attachUrl holds several picture URLs separated by semicolons. Each becomes one
		// thumbnail.
		String[] urls=myfeedbackinfo.attachUrl.split(";");
		final ArrayList<String> imgPathList=new ArrayList<String>();
		for(int i=0;i<urls.length;i++){
			imgPathList.add(urls[i]);
		}
			
		for(int i=0;i<imgPathList.size();i++){
			ImageView iv_pic=new ImageView(FeedbackDialogListActivity.this);
			LayoutParams params=new LayoutParams((int)getResources().getDimension(R.dimen.width_10_80), (int)getResources().getDimension(R.dimen.width_10_80));
			params.setMargins((int)getResources().getDimension(R.dimen.width_1_80), (int)getResources().getDimension(R.dimen.width_1_80), (int)getResources().getDimension(R.dimen.width_1_80), (int)getResources().getDimension(R.dimen.width_1_80));
			iv_pic.setLayoutParams(params);
			// The tag stores the thumbnail's position. The click handler sends it as "index" so
			// the viewer opens on the picture that was tapped.
			iv_pic.setTag(i);
		    String url=imgPathList.get(i);
		    // Requests a server-side copy sized to the thumbnail, so full-size pictures are not
		    // downloaded just for the strip.
		    url=CommonUtils.getcompresspic(url, (int)getResources().getDimension(R.dimen.width_10_80), (int)getResources().getDimension(R.dimen.width_10_80));
		    ImageLoader.getInstance().displayImage(url, iv_pic, Options); 
		    iv_pic.setOnClickListener(new OnClickListener() {							
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(FeedbackDialogListActivity.this, FeedbackDialoglistScanpicActivity.class);
					intent.putStringArrayListExtra("imageurls", imgPathList);
					intent.putExtra("index", (Integer)v.getTag());
					FeedbackDialogListActivity.this.startActivity(intent);
				}
			});
			view_addpic.addView(iv_pic);
		}
		view_addpic.setVisibility(View.VISIBLE);
	}
	@Override
	public void bindEvent() {
		this.btn_send.setOnClickListener(this);		
		this.layout_mainback.setOnClickListener(this);
		this.iv_xiala.setOnClickListener(this);
		this.ibtn_add.setOnClickListener(this);
		// This layout reports soft keyboard changes. The listener resets the chat list to fill the
		// parent on every change.
		relativeLayout = (KeyboardListenRelativeLayout)findViewById(R.id.keyboardRelativeLayout);
		relativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				
			    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			    pulltoRefreshScrollView.setLayoutParams(params);
				switch (state) {
				// On state -3 the chat is scrolled to its newest message and the question panel is
				// collapsed to leave room. This is posted so it runs after the resize has been
				// laid out.
				case -3:
					   handler.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            sv_chat.fullScroll(ScrollView.FOCUS_DOWN);    
	                            if(expand){
	                                expand = false;
	                                scroll_content.setVisibility(View.GONE);
	                                iv_xiala.setBackgroundResource(R.drawable.arrow_expand);
	                            }
	                        }
	                    });
					break;
				}
			}
		});
		et_sug.addTextChangedListener(new TextWatcher() {				
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the latest text, because afterTextChanged receives the Editable and
				// decides which button to show from this copy. onTextChanged always runs before
				// afterTextChanged, so temp is set by then.
				temp = s;
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {				
			}				
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text swaps the add-picture button for the send button. Clearing
				// the box after sending swaps them back.
				if(temp.length() > 0){
					btn_send.setVisibility(View.VISIBLE);
					ibtn_add.setVisibility(View.GONE);
				}else{
					btn_send.setVisibility(View.GONE);
					ibtn_add.setVisibility(View.VISIBLE);
				}					
			}
			private CharSequence temp;
		});	
		// expand starts false, so this simulated click opens the question panel when the screen
		// first appears.
		iv_xiala.performClick();
	}		
	 /**
	 * 监听Touch事件 
	 */
	@Override   
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself, rather than being consumed by a child view,
		// hides the keyboard of whichever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	        if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){  
	              manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	      }  
	    }  
		return super.onTouchEvent(event);
	}
	/**
	 * 获取更多的聊天数据
	 */
	private void getMoreMyFeedbackDialogList(String orderType, String pageNo, String sugID) {		
		// Page size is fixed at ten, both in the path segment and in the params, so the two must
		// change together.
		final int pagesize=10;	
		String GetMyFeedBackDialogListURL="http://paduser.vendor.example/api/feedback/getMyFeedbackDialogList/"+orderType+"/10/"+pageNo;	
		Class c=getMyFeedBackDialogListResponse.class;
		// Unlike the first load, this request passes endDate, so the server returns messages older
		// than the oldest one shown.
		final Map<String, String> params = VolleyRequestParamsFactory.getMyFeedbackDialogListParams(orderType,String.valueOf(pagesize),pageNo,sugID,"",endDate); 				
		GsonRequest<getMyFeedBackDialogListResponse> gsonRequest=new GsonRequest<getMyFeedBackDialogListResponse>(
				Method.POST, GetMyFeedBackDialogListURL, c, new Listener<getMyFeedBackDialogListResponse>() {
					@Override
					public void onResponse(getMyFeedBackDialogListResponse response) {
						// Ends the pull spinner as soon as any response arrives, including an
						// empty one.
						pulltoRefreshScrollView.onRefreshComplete();
						totalcount=response.count;
						int size=response.myFeedbackDialogList.size();	
						if(size>0){
							MyFeedBackDialogInfo myFeedBackDialogInfo;
							// Server batches are walked from last to first before being added to
							// the field list. For example, a response [C, B, A] is stored as A, B,
							// C. endDate then takes A's postTime, A being the last entry in the
							// response.
							for(int i=size-1;i>=0;i--){
								myFeedBackDialogInfo=response.myFeedbackDialogList.get(i);
								myFeedbackDialogList.add(myFeedBackDialogInfo);
							}
							endDate=response.myFeedbackDialogList.get(size-1).postTime;
							// Passes the response list, not the field list, so only the new batch
							// is drawn.
							updateChatUI_Loadmoredata(response.myFeedbackDialogList);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToastOnUIThread(FeedbackDialogListActivity.this, "网络连接失败，请检查网络设置");
						pulltoRefreshScrollView.onRefreshComplete();
						Log.e(TAG, error.getMessage(), error);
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
	 * The parameter shadows the field of the same name. Each message is inserted at position 0, so
	 * a batch [C, B, A] ends up as A, B, C above the older content already shown.
	 */
	private void updateChatUI_Loadmoredata(ArrayList<MyFeedBackDialogInfo> myFeedbackDialogList) {
		View contentview;
		MyFeedBackDialogInfo myFeedBackDialogInfo;
		for(int i=0;i<myFeedbackDialogList.size();i++){
			myFeedBackDialogInfo=myFeedbackDialogList.get(i);	
			// userType "0" marks the user's own messages, which get direction 5. Any other value
			// is treated as a support reply with direction 3.
			if(myFeedBackDialogInfo.userType.equals("0")){//用户
				contentview=contentUI(myFeedBackDialogInfo,5);					
			}else{//客服人员
				contentview=contentUI(myFeedBackDialogInfo,3);
			}
			layout_chat.addView(contentview,0);
		}
	}	
	/**
	 * 获取客服聊天列表数据，填充聊天模块
	 */
	private void getMyFeedbackDialogList(String orderType, String pageNo, String sugID) {		
		final int pagesize=10;	
		String GetMyFeedBackDialogListURL="http://paduser.vendor.example/api/feedback/getMyFeedbackDialogList/"+orderType+"/10/"+pageNo;	
		Class c=getMyFeedBackDialogListResponse.class;
		// The first page passes an empty endDate, so the server starts from the newest messages.
		final Map<String, String> params = VolleyRequestParamsFactory.getMyFeedbackDialogListParams(orderType,String.valueOf(pagesize),pageNo,sugID,"",""); 				
		GsonRequest<getMyFeedBackDialogListResponse> gsonRequest=new GsonRequest<getMyFeedBackDialogListResponse>(
				Method.POST, GetMyFeedBackDialogListURL, c, new Listener<getMyFeedBackDialogListResponse>() {
					@Override
					public void onResponse(getMyFeedBackDialogListResponse response) {
						totalcount=response.count;
						int size=response.myFeedbackDialogList.size();	
						if(size>0){
							MyFeedBackDialogInfo myFeedBackDialogInfo;
							for(int i=size-1;i>=0;i--){
								myFeedBackDialogInfo=response.myFeedbackDialogList.get(i);
								myFeedbackDialogList.add(myFeedBackDialogInfo);
							}
							endDate=response.myFeedbackDialogList.get(size-1).postTime;
							// Draws the whole field list. This is correct here only because the
							// field is empty before the first response, so it holds just this
							// batch.
							updateChatUI_First(myFeedbackDialogList);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToastOnUIThread(FeedbackDialogListActivity.this, "网络连接失败，请检查网络设置");
						Log.e(TAG, error.getMessage(), error);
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
	 * 根据聊天数组数据填充聊天内容模块
	 * @param myFeedbackDialogList
	 */
	private void updateChatUI_First(ArrayList<MyFeedBackDialogInfo> myFeedbackDialogList) {
		View contentview;
		MyFeedBackDialogInfo myFeedBackDialogInfo;		
		// Appends in list order, so the oldest message is at the top and the newest at the bottom.
		for(int i=0;i<myFeedbackDialogList.size();i++){						
			myFeedBackDialogInfo=myFeedbackDialogList.get(i);				
            if(myFeedBackDialogInfo.userType.equals("0")){//用户  
            	contentview=contentUI(myFeedBackDialogInfo,5);					
            }else{//客服人员
    			contentview=contentUI(myFeedBackDialogInfo,3);
            }
            layout_chat.addView(contentview);
		}
	}
	/**
	 * ContentUI 内容抽取
	 * @param myFeedBackDialogInfo
	 * @param direction 3-客服回复 ；5-用户提问
	 * @return
	 */
	private View contentUI(final MyFeedBackDialogInfo myFeedBackDialogInfo,int direction) {
	    // Chooses one of four bubble layouts: an attachment beats text, and direction picks the
	    // support side (3) or the user side (5). When there is neither an attachment nor text,
	    // null is returned.
	    View contentview=null;	    
        if(!TextUtil.isTextEmpty(myFeedBackDialogInfo.attachUrl)){//图片  
        	if(direction==3){
        		contentview=LayoutInflater.from(FeedbackDialogListActivity.this).inflate(R.layout.view_chatimgservice, null); 
        		final ImageView iv_content=(ImageView)contentview.findViewById(R.id.iv_content);    
        		iv_content.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						ArrayList<String> imgPathList=new ArrayList<String>();
						imgPathList.add(myFeedBackDialogInfo.attachUrl);
						Intent intent=new Intent();
						intent.setClass(FeedbackDialogListActivity.this, FeedbackDialoglistScanpicActivity.class);
						intent.putStringArrayListExtra("imageurls", imgPathList);
						// No tag is set on iv_content, so v.getTag() is null and "picpath" is sent
						// as null. The viewer relies on "imageurls".
						intent.putExtra("picpath", (String)v.getTag());
						FeedbackDialogListActivity.this.startActivity(intent);					
					}
				});
				ImageView iv_service=(ImageView)contentview.findViewById(R.id.iv_service);	
				TextView tv_date=(TextView)contentview.findViewById(R.id.tv_date);
				// Seconds are cut at the last colon only when one exists past the first character.
				// Otherwise the date view keeps its layout default.
				int index=myFeedBackDialogInfo.postTime.lastIndexOf(":");
				if(index>0){
					String posttime=myFeedBackDialogInfo.postTime.substring(0, index);
					tv_date.setText(posttime);
				}
				DisplayImageOptions Options = OptionsFactory.getDisplayImageOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, 360);				
				// A support message without its own face path falls back to the default support
				// avatar prepared in initdata.
				if(TextUtil.isTextEmpty(myFeedBackDialogInfo.userFacePath)){
					ImageLoader.getInstance().displayImage(serverfacepath, iv_service, Options); 				
				}else {
		            String facepath=CommonUtils.getcompressheadurl(myFeedBackDialogInfo.userFacePath);
		            ImageLoader.getInstance().displayImage(facepath, iv_service, Options); 
				}
				///////////////聊天图片/////////////////////////////////////////////////////////////////////////
	            DisplayImageOptions Option= OptionsFactory.getDisplayImageOptions(R.drawable.feedback_pic_default_01, R.drawable.feedback_pic_default_02, 20);				
	            String url=CommonUtils.getcompressattachurl(myFeedBackDialogInfo.attachUrl);
	            ImageLoader.getInstance().displayImage(url, iv_content, Option); 	        
        	}else{
				contentview=LayoutInflater.from(FeedbackDialogListActivity.this).inflate(R.layout.view_chatimguser, null);		
				// The overlay marks a picture still uploading. Messages loaded from history are
				// already sent, so it is hidden.
				contentview.findViewById(R.id.view_mengban).setVisibility(View.GONE);
				final ImageView iv_content=(ImageView)contentview.findViewById(R.id.iv_content);
				iv_content.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						ArrayList<String> imgPathList=new ArrayList<String>();
						imgPathList.add(myFeedBackDialogInfo.attachUrl);
						Intent intent=new Intent();
						intent.setClass(FeedbackDialogListActivity.this, FeedbackDialoglistScanpicActivity.class);
						intent.putStringArrayListExtra("imageurls", imgPathList);
						intent.putExtra("picpath", (String)v.getTag());
						FeedbackDialogListActivity.this.startActivity(intent);					
					}
				});
				ImageView iv_user=(ImageView)contentview.findViewById(R.id.icon_head);
				TextView tv_date=(TextView)contentview.findViewById(R.id.tv_date);
				int index=myFeedBackDialogInfo.postTime.lastIndexOf(":");
				if(index>0){
					String posttime=myFeedBackDialogInfo.postTime.substring(0, index);
					tv_date.setText(posttime);
				}
				DisplayImageOptions Options = OptionsFactory.getDisplayImageOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, 360);				
	            // User-side bubbles always use the baby avatar, whatever face path the message
	            // carries.
	            ImageLoader.getInstance().displayImage(babyfacepath, iv_user, Options); 
		            ///////////////聊天图片/////////////////////////////////////////////////////////////////////////
				DisplayImageOptions Option= OptionsFactory.getDisplayImageOptions(R.drawable.feedback_pic_default_01, R.drawable.feedback_pic_default_02, 20);				
				String url=CommonUtils.getcompressattachurl(myFeedBackDialogInfo.attachUrl);
				ImageLoader.getInstance().displayImage(url, iv_content, Option); 
        	}
        }else{		
	        // A message with neither attachment nor text leaves contentview null.
	        if(myFeedBackDialogInfo.content!=null){//文字内容
        	if(direction==3){
        		contentview=LayoutInflater.from(FeedbackDialogListActivity.this).inflate(R.layout.view_chatstrservice, null);
        		TextView tv_content=(TextView)contentview.findViewById(R.id.tv_content);
        		TextView tv_date=(TextView)contentview.findViewById(R.id.tv_date);
        		ImageView iv_service=(ImageView)contentview.findViewById(R.id.iv_service);
        		tv_content.setText(myFeedBackDialogInfo.content);
        		int index=myFeedBackDialogInfo.postTime.lastIndexOf(":");
        		if(index>0){
        			String posttime=myFeedBackDialogInfo.postTime.substring(0, index);
        			tv_date.setText(posttime);
        		}
        		DisplayImageOptions Options = OptionsFactory.getDisplayImageOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, 360);				
        		if(TextUtil.isTextEmpty(myFeedBackDialogInfo.userFacePath)){
					ImageLoader.getInstance().displayImage(serverfacepath, iv_service, Options); 				
				}else {
		            String facepath=CommonUtils.getcompressheadurl(myFeedBackDialogInfo.userFacePath);
    	            ImageLoader.getInstance().displayImage(facepath, iv_service, Options); 
				}
        	}else{
				contentview = adduserTextview(myFeedBackDialogInfo);
        	}
	        }
        }
        return contentview;	
	}

	/**
	 * Builds a user text bubble from a received message. The send path in onClick inflates the
	 * same layout itself, because it also needs the progress and retry views.
	 */
	private View adduserTextview(
			MyFeedBackDialogInfo myFeedBackDialogInfo) {
		View contentview;
		contentview=LayoutInflater.from(FeedbackDialogListActivity.this).inflate(R.layout.view_chatstruser, null);
		TextView tv_content=(TextView)contentview.findViewById(R.id.tv_content);
		TextView tv_date=(TextView)contentview.findViewById(R.id.tv_date);
		ImageView iv_user=(ImageView)contentview.findViewById(R.id.icon_head);
		tv_content.setText(myFeedBackDialogInfo.content);
		int index=myFeedBackDialogInfo.postTime.lastIndexOf(":");
		if(index>0){
			String posttime=myFeedBackDialogInfo.postTime.substring(0, index);
			tv_date.setText(posttime);
		}
		DisplayImageOptions Options = OptionsFactory.getDisplayImageOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, 360);				
        ImageLoader.getInstance().displayImage(babyfacepath, iv_user, Options); 
		return contentview;
	}
	/**
	 * Posts a text message, and also receives the progress bar and retry button of the bubble
	 * already shown. Only the bubble's indicators change with the outcome, and the message list is
	 * not reloaded.
	 */
	private void addFeedbackDialog(String sugID,String content,String attachUrl,
			final ProgressBar pb_send,final ImageView iv_repeatsend){						
		Class c=AddFeedbackDialogResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory.addFeedbackDialogParams(sugID,content,attachUrl); 				
		GsonRequest<AddFeedbackDialogResponse> gsonRequest=new GsonRequest<AddFeedbackDialogResponse>(
				Method.POST, "http://paduser.vendor.example/api/feedback/addFeedbackDialog", c, new Listener<AddFeedbackDialogResponse>() {
					@Override
					public void onResponse(AddFeedbackDialogResponse response) {
						// "000001" is the success code. On success both indicators are hidden. Any
						// other code, or a network error, hides the progress and shows the retry
						// button.
						if("000001".equals(response.code)){//提交成功
							pb_send.setVisibility(View.INVISIBLE);
							iv_repeatsend.setVisibility(View.INVISIBLE);
						}else{
							pb_send.setVisibility(View.INVISIBLE);
							iv_repeatsend.setVisibility(View.VISIBLE);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						pb_send.setVisibility(View.INVISIBLE);
						iv_repeatsend.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest,true);
	
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_mainback:
			this.finish();
			break;
		case R.id.iv_xiala:
			if(expand){
				expand=false;
				scroll_content.setVisibility(View.GONE);
				iv_xiala.setBackgroundResource(R.drawable.arrow_expand);
			}else{
				expand=true;
				scroll_content.setVisibility(View.VISIBLE);
				iv_xiala.setBackgroundResource(R.drawable.arrow_shrink);
					      
				ViewTreeObserver vto2 = tv_contents.getViewTreeObserver();
				vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
		        @Override
		        public void onGlobalLayout() {	
		        	// The question panel may grow to at most the height_40_80 dimension. A taller
		        	// body gets that fixed height and scrolls inside scroll_content.
		        	int compareheight=(int)getResources().getDimension(R.dimen.height_40_80);
		        	// Removes itself on its first call, so the cap is applied once per expansion
		        	// and does not react to later layouts.
		        	scroll_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);					
		        	int heigth=scroll_content.getHeight();				
					if(heigth>compareheight){
						LayoutParams params =new LayoutParams(LayoutParams.MATCH_PARENT,compareheight);
						scroll_content.setLayoutParams(params);
					}
		        }}
		        );
				hidenKeyBoard(imm);
			}		    
			break;
		case R.id.btn_send:
			// Without a network nothing is shown or sent, and the typed text stays in the box.
			if(!NetWorkUtil.checkNet(FeedbackDialogListActivity.this)){
				ToastUtil.showToastOnUIThread(FeedbackDialogListActivity.this, "请检查网络连接设置！");
				break;
			}			
			// The text is captured as final so the retry listener resends exactly what was shown,
			// even after the box is cleared.
			final String suggest=this.et_sug.getText().toString().trim();
			View contentview=LayoutInflater.from(FeedbackDialogListActivity.this).inflate(R.layout.view_chatstruser, null);
			TextView tv_content=(TextView)contentview.findViewById(R.id.tv_content);
			TextView tv_date=(TextView)contentview.findViewById(R.id.tv_date);
			ImageView iv_user=(ImageView)contentview.findViewById(R.id.icon_head);
			final ProgressBar pb_send=(ProgressBar)contentview.findViewById(R.id.pb_send);
			final ImageButton iv_repeatsend=(ImageButton)contentview.findViewById(R.id.ibtn_repeatsend);
			tv_content.setText(this.et_sug.getText().toString().trim());
			String posttime=CommonUtils.formatTime(System.currentTimeMillis());
			// Cuts off the seconds the same way history timestamps are trimmed, so new bubbles
			// match loaded ones.
			posttime=posttime.substring(0, posttime.lastIndexOf(":"));
			tv_date.setText(posttime);
			pb_send.setVisibility(View.VISIBLE);
			DisplayImageOptions Options = OptionsFactory.getDisplayImageOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, 360);					
			ImageLoader.getInstance().displayImage(babyfacepath, iv_user, Options); 
			iv_repeatsend.setOnClickListener(new OnClickListener() {						
				@Override
				public void onClick(View v) {
					// A retry reuses the same bubble and indicators, so a resend does not add
					// another message view.
					addFeedbackDialog(sugID,suggest,"",pb_send,iv_repeatsend);
				}
			});
			layout_chat.addView(contentview);
            // The scroll is posted so it runs after the new bubble has been measured. Run
            // immediately, it would stop short of the new message.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sv_chat.fullScroll(ScrollView.FOCUS_DOWN);             
                }
            });			
			addFeedbackDialog(sugID,suggest,"",pb_send,iv_repeatsend);
			// Clearing after the post has been queued triggers the TextWatcher, which hides send
			// and shows add-picture again.
			this.et_sug.setText("");
			break;
		case R.id.ibtn_add:	
			ShowTakeOrSelectPicDialog();		
			break;
		}
	}
	private void hidenKeyBoard(InputMethodManager imm) {
		// Any exception, such as the one from getCurrentFocus returning null, is logged and the
		// keyboard is left as it is.
		if(imm!=null&&imm.isActive()){
		try{
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),  
					InputMethodManager.HIDE_NOT_ALWAYS); 
		}catch(Exception e){
			LogUtil.e(TAG, e);
		}
		}
	}
	/**
	 * 显示：拍照/选择图片对话框
	 */
	private void ShowTakeOrSelectPicDialog(){
		TakeOrSelectPicDialog.Dialogcallback dialogcallback=new TakeOrSelectPicDialog.Dialogcallback() {			
			@Override
			public void dialogdo(String string) {
				// The dialog returns the key "takepic" or "selectpic". Any other string does
				// nothing.
				if(string.equals("takepic")){//拍照
					takepic();
				}else if(string.equals("selectpic")){
					Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
					getAlbum.setType("image/*");
					// Request code 0 is handled as the gallery result in onActivityResult.
					FeedbackDialogListActivity.this.startActivityForResult(getAlbum, 0);
				}
			}
		};
		TakeOrSelectPicDialog myDialog = new TakeOrSelectPicDialog(FeedbackDialogListActivity.this);
		myDialog.setDialogCallback(dialogcallback);
		myDialog.show();		
	}
	/**
	 *获取用于停放裁剪照片的临时文件
	 */
	 private Uri getTempUri() {
		// The crop output always reuses one fixed file in the app's external files directory, so
		// each crop overwrites the last one.
		File FilesDir = this.getExternalFilesDir(null);
		String cachefilepath = FilesDir.getAbsolutePath();
		String temppath=new StringBuilder(String.valueOf(cachefilepath)).append(File.separator).append("tempCropIMG.jpg").toString();
		Uri tempuri=Uri.fromFile(new File(temppath));
	    return tempuri;
	 }
		/**
		 * 获取反馈上传照片凭证
		 */
		private void getWCSTkoneRequest(final String fileName, final String facepath, final View view_mengban, final ImageView iv_repeatsend){
			// First step of sending a picture: ask the server for an upload token and key for this
			// file name. Upload and message posting follow only if this succeeds.
			GsonRequest<GetfeedbackWCSTokenResponse> gsonRequest=new GsonRequest<GetfeedbackWCSTokenResponse>(
					Method.POST, "http://paduser.vendor.example/api/attach/getFeedbackToken", GetfeedbackWCSTokenResponse.class, new Listener<GetfeedbackWCSTokenResponse>() {
						@Override
						public void onResponse(GetfeedbackWCSTokenResponse response) {
								if("000001".equals(response.returnCode)){
									String uphead;
									// When the returned url already contains the key it is used as
									// the picture's address. Otherwise the address is PICROOTURL
									// followed by the key.
									if(response.url.contains(response.key)){
										uphead=response.url;
									}else{
										uphead=PICROOTURL+response.key;
									}
									uploadFile(facepath,response.token,response.key,uphead,view_mengban,iv_repeatsend);
								}else{
									// A failed token request removes the upload overlay and shows
									// the retry icon, and the picture is never uploaded.
									view_mengban.setVisibility(View.GONE);
									iv_repeatsend.setVisibility(View.VISIBLE);
								}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							view_mengban.setVisibility(View.GONE);
							iv_repeatsend.setVisibility(View.VISIBLE);
							LogUtil.e("getfeedbackWCSTkoneRequest", "获取上传token网络链接异常："+arg0+",请求地址：http://paduser.vendor.example/api/attach/getFeedbackToken");  
						}
					}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return VolleyRequestParamsFactory.getFeedbackWCSTkoneRequestParams(fileName);
				}
				
			};
			MyApplication.getInstance().addToRequestQueue(gsonRequest,false);
		}
		 /**
		* 添加聊天图片消息
		*/
		private void addFeedbackImgDialog(String sugID,String content,String attachUrl,
				final View view_mengban,final ImageView iv_repeatsend){						
			Class c=AddFeedbackDialogResponse.class;
			final Map<String, String> params = VolleyRequestParamsFactory.addFeedbackDialogParams(sugID,content,attachUrl); 				
			GsonRequest<AddFeedbackDialogResponse> gsonRequest=new GsonRequest<AddFeedbackDialogResponse>(
					Method.POST, "http://paduser.vendor.example/api/feedback/addFeedbackDialog", c, new Listener<AddFeedbackDialogResponse>() {
						@Override
						public void onResponse(AddFeedbackDialogResponse response) {
							if("000001".equals(response.code)){//提交成功
								view_mengban.setVisibility(View.INVISIBLE);
								iv_repeatsend.setVisibility(View.INVISIBLE);
							}else{
								view_mengban.setVisibility(View.INVISIBLE);
								iv_repeatsend.setVisibility(View.VISIBLE);
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, error.getMessage(), error);
							view_mengban.setVisibility(View.INVISIBLE);
							iv_repeatsend.setVisibility(View.VISIBLE);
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
	     * 上传文件（七牛）
	     */
	    private void uploadFile(String facepath,String token,String key, final String faceURL,final View view_mengban, final ImageView iv_repeatsend) {  
	        Authorizer auth = new Authorizer();  
	        auth.setUploadToken(token);
	        com.brirevan.okiicould.qiniu.io.IO.putFile(auth, key, new File(facepath), null,new com.brirevan.okiicould.qiniu.rs.CallBack() {
	          @Override
	          public void onProcess(long current, long total) {
	             
	          }
	          @Override
	          public void onSuccess(com.brirevan.okiicould.qiniu.rs.UploadCallRet ret) {
	        	  // sugID is read from the field, not passed in, so it is the thread this activity
	        	  // opened.
	        	  addFeedbackImgDialog(sugID, "", faceURL, view_mengban,iv_repeatsend);
	        	  LogUtil.d(TAG, "图片上传成功 "+ret.toString());
	          }
	          @Override
	          public void onFailure(com.brirevan.okiicould.qiniu.rs.CallRet ret) {
	              view_mengban.setVisibility(View.GONE);
	              iv_repeatsend.setVisibility(View.VISIBLE);
	        	  LogUtil.d(TAG, "图片上传失败");
	          }
	      });
	    }
		/** 
		 * 返回调用相机拍照的临时文件(用于拍照后添加拍照图片 getOutputMediaFile()) 
		 */
		private File getOutputMediaFile(){

			// The file name carries a timestamp to the second, for example
			// IMG_<yyyy_MMdd_HHmmss>.jpg. Two captures within the same second get the same name.
			String timeStamp = new SimpleDateFormat("yyyy_MMdd_HHmmss").format(new Date());
			File FilesDir = this.getExternalFilesDir(null);
			String cachefilepath = FilesDir.getAbsolutePath();
			Log.i("cachefilepath", "cachefilepath="+cachefilepath+File.separator+"IMG_"+ timeStamp + ".jpg");
			File mediaFile = new File(new StringBuilder(String.valueOf(cachefilepath)).append(File.separator).append("IMG_").append(timeStamp).append(".jpg").toString());  
			return mediaFile;   
		}
		private Uri getOutputMediaFileUri(){
		    return Uri.fromFile(getOutputMediaFile());
	    }
		/**
		 * 拍照
		 */
	    private void takepic(){
	    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	// Kept in a field because the camera writes to this path and onActivityResult needs it
	    	// to find the picture.
	    	fileUri=getOutputMediaFileUri();    
	    	intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
	    	startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);	    
	    }
	    /**
	     * 添加照片到聊天现实界面
	     */
	    private void addlocalsendimgView(final File file, Bitmap localpic){
			// Shows a picture the user just chose before it is uploaded. The overlay stays visible
			// until the token, upload and post steps finish or fail.
			View contentview=LayoutInflater.from(FeedbackDialogListActivity.this).inflate(R.layout.view_chatimguser, null);	
			ImageView iv_user=(ImageView)contentview.findViewById(R.id.icon_head);
			ImageView iv_content=(ImageView)contentview.findViewById(R.id.iv_content);
			ImageButton iv_repeatsend=(ImageButton)contentview.findViewById(R.id.ibtn_repeatsend);
			TextView tv_date=(TextView)contentview.findViewById(R.id.tv_date);
			final View view_mengban=contentview.findViewById(R.id.view_mengban);			
			DisplayImageOptions Options = OptionsFactory.getDisplayImageOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, 360);					
			ImageLoader.getInstance().displayImage(babyfacepath, iv_user, Options); 
			// The locally decoded bitmap is shown directly, with rounded corners, so nothing is
			// fetched back from the server.
			iv_content.setImageBitmap(BitmapUtil.toRoundCorner(localpic, 15));
			iv_content.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					ArrayList<String> imgPathList=new ArrayList<String>();
					imgPathList.add("file://"+file.getAbsolutePath());
					Intent intent=new Intent();
					intent.setClass(FeedbackDialogListActivity.this, FeedbackDialoglistScanpicActivity.class);
					intent.putStringArrayListExtra("imageurls", imgPathList);
					intent.putExtra("picpath", (String)v.getTag());
					FeedbackDialogListActivity.this.startActivity(intent);	
				}
			});
			tv_date.setText(CommonUtils.formatTime(System.currentTimeMillis()));
			layout_chat.addView(contentview);			
			// Starts the three-step upload chain: token, then upload, then message post.
			getWCSTkoneRequest(file.getName(),file.getAbsolutePath(),view_mengban,iv_repeatsend);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sv_chat.fullScroll(ScrollView.FOCUS_DOWN);             
                }
            });		    
	    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) { // 裁剪后的图片
        	if(resultCode == RESULT_OK){
    			// The crop result is read from the fixed temp file, since cropImage asks for no
    			// returned data. Nothing happens if the file is missing.
    			File file = new File(getTempUri().getPath());
    			if(file.exists()){
    				BitmapWorkerTask task=new BitmapWorkerTask();
    				task.execute(file);
    			}        	    
        	}
        } else if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) { // 调用相机拍照
            // The camera writes to fileUri, so a null fileUri or path means there is nothing to
            // load.
            if (resultCode == RESULT_OK && fileUri!=null && fileUri.getPath()!=null) {
            	File file = new File(fileUri.getPath());	        	    
				BitmapWorkerTask task=new BitmapWorkerTask();
				task.execute(file);
            }
        }else if(requestCode == 0)
        {
            if (resultCode == RESULT_OK) 
            {	
				try{	
					this.getContentResolver();
					Uri originalUri = data.getData(); 					
				    String[] proj = {MediaStore.Images.Media.DATA};
				     
				    // Looks up the file path behind the gallery URI through the media DATA column.
				    Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
				    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				    cursor.moveToFirst();
				    String path = cursor.getString(column_index);
				    try{
				    	cursor.close();
				    }catch(Exception e){
				    	
				    }
				    if(TextUtil.isTextEmpty(path)){
				    	// Document and cloud providers leave the path column empty, so the
				    	// picture is copied from the provider into a file of the app's own.
				    	File copy = getOutputMediaFile();
				    	InputStream in = getContentResolver().openInputStream(originalUri);
				    	// The copy goes to a new timestamped file in the app directory, and path
				    	// is switched to point at it.
				    	OutputStream out = new FileOutputStream(copy);
				    	byte[] buffer = new byte[8192];
				    	for(int n; (n = in.read(buffer)) > 0;){
				    		out.write(buffer, 0, n);
				    	}
				    	in.close();
				    	out.close();
				    	path = copy.getPath();
				    }
				    File file = new File(path);
					BitmapWorkerTask task=new BitmapWorkerTask();
					task.execute(file);
				}catch(Exception e){
					LogUtil.e(TAG, "读取相册图片错误："+e.getMessage());
				}
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Decodes the chosen picture off the UI thread behind a progress dialog, then adds the local
	 * bubble and starts the upload.
	 */
	private class BitmapWorkerTask extends AsyncTask<File, Integer, Bitmap> {
		private File file;
		@Override
		protected void onPreExecute() {
			commonProgressDialog.setTexthint("图片添加中，请稍等！");
			commonProgressDialog.show();
			super.onPreExecute();
		}
		@Override
		protected Bitmap doInBackground(File... params) {
			// The file is stored in a field so onPostExecute, which receives only the bitmap, can
			// pass it on for upload.
			file=params[0];
			// Decodes a bitmap bounded by the width_15_80 dimension on each side, so large photos
			// are not loaded at full size for the bubble.
			Bitmap bitmap=BitmapUtil.ReadBitmapBySdcard(FeedbackDialogListActivity.this, file.getAbsolutePath(), (int)getResources().getDimension(R.dimen.width_15_80),(int)getResources().getDimension(R.dimen.width_15_80));
			return bitmap;
		}
	
		@Override
		protected void onPostExecute(Bitmap result) {
			// The dialog is dismissed before the bubble is added, whether or not decoding produced
			// a bitmap.
			commonProgressDialog.dismiss();
			addlocalsendimgView(file,result);
			super.onPostExecute(result);
		}
		
	}
	/**
	 * 裁剪图片大小
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	private void cropImage(Uri uri, int outputX, int outputY, int requestCode){
        // Asks a crop activity for a square crop of the given size. The result is written to the
        // temp file from getTempUri rather than returned in the Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);
        Uri croppath=getTempUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, croppath);//裁剪目标
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, requestCode);
	}
    @Override
    protected void onPause() {
    	// Frees the image loader's memory cache whenever this screen leaves the foreground. Images
    	// are then reloaded from the disk cache or the network on return.
    	ImageLoader.getInstance().clearMemoryCache();  //清空内存缓存
    	super.onPause();
    }
}
