/*
 * Shows one notification message, either from a push payload or from a serialized QzyMessage, and
 * for push payloads also asks the server for the full message. Each onResume runs initdata, which
 * reads the "notifybundle" extra. If that extra is present, initdata parses the JSON in
 * JPushInterface.EXTRA_MESSAGE, shows it at once and calls getMessageDetail with its id; the
 * Volley response then overwrites the three text views. Without the bundle, initdata falls back to
 * the "MessageDetail" extra and keeps it in messageInfo, which onDestroy reads to record the end
 * of the view.
 */
package com.brirevan.okiicould.messageinfo.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.BaseActivity;
import com.brirevan.okiicould.model.QzyMessage;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.TextUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情界面
 * 
 */
public class MessageDetailActivity extends BaseActivity {
	
	public static final String TAG = "MessageDetailActivity";
	
	/**
	 * 回退按钮
	 */
	private ImageButton btn_back;
	
	/**
	 * 消息标题
	 */
	private TextView tv_title;
	/**
	 * 消息内容
	 */
	private TextView tv_content;
	/**
	 * 消息时间
	 */
	private TextView tv_messagetime;
	
	//标题栏
	private RelativeLayout layout_title;

	/**
	 * message信息
	 */
	private QzyMessage messageInfo;
	
	/**
	 * 初始化界面
	 */
	@Override
	public void initview() {
		setContentView(R.layout.activity_messagedetail);
		
		btn_back = (ImageButton) findViewById(R.id.ibtn_expand);
		tv_title = (TextView) findViewById(R.id.tv_messagetitle);
		tv_content = (TextView) findViewById(R.id.tv_messagecontent);
		tv_messagetime = (TextView) findViewById(R.id.tv_messagetime);
		
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
	}
	
	/**
	 * 当前界面resume，初始化数据
	 */
	@Override
	protected void onResume() {
		// Runs initdata before the superclass resume, so every return to this screen re-reads the
		// intent and, for push payloads, sends the request again.
		initdata();
		super.onResume();
	}

	/**
	 * 初始化数据，获取并显示消息
	 */
	@Override
	public void initdata() {
		Bundle bundle = getIntent().getBundleExtra("notifybundle");
		LogUtil.i(TAG, "bundle="+bundle);
		if(bundle!=null){
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);

			try {
				// getString throws JSONException when any key read here is absent, and that skips
				// every later step, including the request; any title, time or content already set
				// stays shown.
				JSONObject dataJson = new JSONObject(message);

				String datetime = dataJson.getString("datetimeStr");
				String title = dataJson.getString("title");
				String content = dataJson.getString("content");
				tv_title.setText(title);
				
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date cursDate = new Date(System.currentTimeMillis()); 
				String curday = formatter.format(cursDate);
				// Cutting at the last colon drops the seconds, and splitting on the space
				// separates day from time. For a value ending in " 08:30:15" the time part is
				// "08:30", shown as "今天 08:30" when the day equals today's yyyy-MM-dd string;
				// otherwise the whole trimmed string is shown.
				String sugPostTime = datetime.substring(0, datetime.lastIndexOf(":"));
				String[] datestr = sugPostTime.split(" ");
				String day = datestr[0];
				String time = datestr[1];
				if(curday.equals(day)){
					tv_messagetime.setText("今天 " + time);
				} else {
					tv_messagetime.setText(sugPostTime);
				}

				// Empty content shows a centred loading text, which a successful server response
				// later replaces.
				if(content!=null && !TextUtil.isTextEmpty(content)){
					tv_content.setGravity(Gravity.TOP|Gravity.LEFT);
					tv_content.setText(content);
				}else{
					tv_content.setGravity(Gravity.CENTER);
					tv_content.setText("消息加载中，请稍后...");
				}
				
				// Reports the request start as a custom event, with the current network
				// description, before the request is queued.
				IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求发起", "获取消息通知", getClass().getName(), 
						"http://api.example/api/qzy/ticket/message/getQzyMessage", NetWorkUtil.getNetworkStr(this));
				
				// An empty childid is passed along to the request parameters.
				String id = dataJson.getString("id");
				getMessageDetail(id, "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Without a push bundle the screen shows a serialized QzyMessage; keeping it in
			// messageInfo lets onDestroy report its id.
			messageInfo = (QzyMessage)getIntent().getSerializableExtra("MessageDetail");
			
			if(messageInfo!=null){
				tv_title.setText(messageInfo.title);
				tv_content.setText(messageInfo.content);
				
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date cursDate = new Date(System.currentTimeMillis()); 
				String curday = formatter.format(cursDate);
				// Same time formatting as the push branch, so datetime needs a colon and a space
				// after the day.
				String sugPostTime = messageInfo.datetime.substring(0, messageInfo.datetime.lastIndexOf(":"));
				String[] datestr = sugPostTime.split(" ");
				String day = datestr[0];
				String time = datestr[1];
				if(curday.equals(day)){
					tv_messagetime.setText("今天 " + time);
				} else {
					tv_messagetime.setText(sugPostTime);
				}
			}
		}
	}
	
	/**
	 * 根据消息id上传请求到后台，获取具体消息详情
	 * @param id
	 * @param childid
	 */
	private void getMessageDetail(final String id, final String childid){
		// On success the response JSON replaces title and content and shows its datetime
		// unformatted; event code 000001 marks a successful return.
		Response.Listener<String> listener  = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject dataJson = new JSONObject(response);

					String title = dataJson.getString("title");
					String content = dataJson.getString("content");
					String datetime = dataJson.getString("datetime");
					tv_title.setText(title);
					tv_content.setGravity(Gravity.TOP|Gravity.LEFT);
					tv_content.setText(content);
					tv_messagetime.setText(datetime);
					
					IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("请求返回", "获取消息通知", 
							getClass().getName(), "000001", NetWorkUtil.getNetworkStr(MessageDetailActivity.this));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		// Failures only log and report "999999," followed by the error message; the views keep
		// what initdata set.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("请求返回", "获取消息通知", 
						getClass().getName(), "999999," + error.getMessage(), NetWorkUtil.getNetworkStr(MessageDetailActivity.this));
			}
		};

		// POST request whose form parameters come from getParams, which Volley calls when it
		// builds the body.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/api/qzy/ticket/message/getQzyMessage", listener, 
				errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return VolleyRequestParamsFactory.getMessageDetail(id, childid);
			}
		};
		MyApplication.getInstance().addToRequestQueue(stringRequest,true);
	}
	
	/**
	 * 绑定点击事件
	 */
	@Override
	public void bindEvent() {
		// Tapping anywhere on the title bar closes the screen.
		layout_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 页面销毁
	 */
	@Override
	protected void onDestroy() {
		// Only the serialized-message branch sets messageInfo, so a screen opened from a push
		// records no function end.
		if(messageInfo!=null){
			IActivityLifeCycle.getInstance(this).getDASpider().recordFunctionEnd(getResources().getString(R.string.check_message), 
					getClass().getName(), "4", messageInfo.id);
		}
		super.onDestroy();
	}

	
}
