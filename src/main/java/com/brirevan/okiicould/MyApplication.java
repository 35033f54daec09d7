package com.brirevan.okiicould;

import android.app.Application;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brirevan.okiicould.common.util.imagedownloader.AsynImageLoader;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存全局Context，初始化图片加载与推送，持有全部网络请求共用的Volley队列
 */
public class MyApplication extends Application {
	private static final String TAG = "MyApplication";
	private static final String COMMAND_TAG = "command";
	public static Context appContext;
	private static MyApplication instance;
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		AsynImageLoader.initImageLoader(this);
		JPushInterface.init(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * With the system property okii.server set (e.g. http://127.0.0.1:8080), the scheme, host and
	 * port of url are replaced by it and the path and query kept; unset, url is returned as is.
	 */
	public static String rewrite(String url) {
		String server = System.getProperty("okii.server");
		if (server == null) {
			return url;
		}
		int end = url.indexOf("://") + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		return server + url.substring(end);
	}

	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String url) {
					return rewrite(url);
				}
			}));
		}
		return mRequestQueue;
	}

	private <T> void add(Request<T> req, Object tag, boolean retry) {
		req.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
				retry ? DefaultRetryPolicy.DEFAULT_MAX_RETRIES : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		req.setTag(tag);
		getRequestQueue().add(req);
	}

	/**
	 * @param retry 超时后是否重发；账号类请求（验证码、注册、重置密码）传false，不重复发送
	 */
	public <T> void addToRequestQueue(Request<T> req, boolean retry) {
		add(req, TAG, retry);
	}

	/** 定时心跳请求：不重发，下一次心跳会再查询 */
	public <T> void OnTimeAddToRequestQueue(Request<T> req) {
		add(req, TAG, false);
	}

	/** 约定指令请求：不重发，可由CancelActionRequest取消 */
	public <T> void commandaddToRequestQueue(Request<T> req) {
		add(req, COMMAND_TAG, false);
	}

	/** 意见反馈请求：不重发，避免重复提交 */
	public <T> void FeedbackaddToRequestQueue(Request<T> req) {
		add(req, TAG, false);
	}

	/** 取消未完成的约定指令请求 */
	public void CancelActionRequest() {
		getRequestQueue().cancelAll(COMMAND_TAG);
	}

	/** 取消全部未完成的请求 */
	public void CancelAllRequest() {
		getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}
}
