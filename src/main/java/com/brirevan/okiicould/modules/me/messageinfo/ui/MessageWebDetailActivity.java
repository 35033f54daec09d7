/*
 * Shows a message as a web page by loading a server page, built from the message id, into a
 * WebView, and switches between a loading spinner, the page and a no-network view. initdata runs
 * on every onResume and takes the id either from nested JSON in a push-notification bundle or from
 * a serialized QzyMessage. webloadmessageid then builds msgurl and loads it if the network check
 * passes. The WebViewClient and MyWebChromeClient share the loadfailed flag: a page start clears
 * it and shows progress, an error sets it and shows the no-network view, and full progress reveals
 * the page only if no error occurred. The reload button retries the last msgurl.
 */
package com.brirevan.okiicould.modules.me.messageinfo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.entity.MessageInfo;
import com.brirevan.okiicould.common.entity.QzyMessage;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.modules.me.messageinfo.Biz.MessageInfoRequestBiz;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageWebDetailActivity extends BaseActivity implements MessageInfoRequestBiz.MessageInfoRequestCallback {
    public static final String TAG = "MessageWebDetailActivity";
    private View layout_mainback, view_nonet;
    private TextView tv_title;
    private Button btn_reload;
    private WebView web_messagecontent;
    private QzyMessage messageInfo;
    private String msgurl;
    private ProgressBar pb_loading;
    /**
     * onReceivedError sets this flag and onPageStarted clears it. MyWebChromeClient reads it so
     * that reaching progress 100 after an error does not hide the no-network view.
     */
    private boolean loadfailed;

    @Override
    public void initview() {
        setContentView(R.layout.activity_messagewebdetail);
        layout_mainback = findViewById(R.id.layout_mainback);
        tv_title = (TextView) findViewById(R.id.tv_mytitle);
        tv_title.setText(getResources().getString(R.string.allmessage));
        web_messagecontent = (WebView) findViewById(R.id.web_messagecontent);
        view_nonet = findViewById(R.id.view_nonet);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        initwebSettings();
    }

    /**
     * 设置webview 参数
     */
    private void initwebSettings() {
        WebSettings webSettings = web_messagecontent.getSettings();
        // 设置web缓存策略 优先使用缓存，没有缓存时从网络读取
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 设置支持JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置网页自适应屏幕宽度
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The default zoom is picked from the screen density. The checks are exact matches, so any
        // density not listed keeps the WebView's default zoom.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
    }

    @Override
    protected void onResume() {
        initdata();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent lets the next onResume call to initdata read the extras of a
        // notification that reopened this instance.
        setIntent(intent);
        getIntent().putExtras(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void initdata() {
        Bundle bundle = getIntent().getBundleExtra("notifybundle");
        if (bundle != null) {
            String extras = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Log.d(TAG, "extras : " + extras);
            LogUtil.i(TAG, "用户点击打开了自定义的通知 message3=" + extras);
            try {
                // "extraMessage" is a JSON string inside the payload, so it is parsed a second
                // time to reach "qzyMessageId". Any JSONException is only printed, and nothing is
                // loaded.
                JSONObject json = new JSONObject(extras);
                String extramessage = json.getString("extraMessage");
                JSONObject jsonmessage = new JSONObject(extramessage);
                String qzymessagid = jsonmessage.getString("qzyMessageId");
                LogUtil.i(TAG, "qzmessageid3=" + qzymessagid);
                webloadmessageid(qzymessagid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            messageInfo = (QzyMessage) getIntent().getSerializableExtra("MessageDetail");
            if (messageInfo != null) {
                tv_title.setText(messageInfo.title);
                // On the intent path the QzyMessage id is used as the page id, and the message
                // title replaces the default heading set in initview.
                webloadmessageid(messageInfo.id);
            }
        }
    }

    /**
     * msgurl is kept in a field even when offline, so the reload button can later retry the same
     * page.
     */
    private void webloadmessageid(String msgid) {
        msgurl = "http://messages.example/web/qzyMsg/show?id=" + msgid;
        LogUtil.i(TAG, "msgurl=" + msgurl);
        // With no network the page is not requested at all, and the no-network view is shown
        // instead.
        if (NetWorkUtil.checkNet(this)) {
            web_messagecontent.loadUrl(msgurl);
        } else {
            shownonet();
        }
    }

    @Override
    public void bindEvent() {
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload retries msgurl only when the network check passes. Otherwise only a
                // toast is shown and the current view stays as it is.
                if (NetWorkUtil.checkNet(MessageWebDetailActivity.this)) {
                    web_messagecontent.loadUrl(msgurl);
                } else {
                    ToastUtil.showToastOnUIThread(MessageWebDetailActivity.this, getResources().getString(R.string.phone_nonet));
                }
            }
        });
        // 重写WebViewClient
        web_messagecontent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every new load starts out as not failed, so an error from an earlier attempt
                // cannot stop this page from being shown.
                loadfailed = false;
                showprogress();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Setting the flag stops MyWebChromeClient from revealing the page when progress
                // later reaches 100, so the no-network view stays visible.
                loadfailed = true;
                shownonet();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        web_messagecontent.setWebChromeClient(new MyWebChromeClient());
        layout_mainback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void GetMessageInfo(MessageInfo messageInfo) {
        // Here the page id comes from the resid field rather than id. A page is loaded only when
        // content is non-empty, and no network check is made before loading.
        tv_title.setText(messageInfo.title);
        if (messageInfo.content != null && !TextUtil.isTextEmpty(messageInfo.content)) {
            msgurl = "http://messages.example/web/qzyMsg/show?id=" + messageInfo.resid;
            LogUtil.i(TAG, "msgurl=" + msgurl);
            web_messagecontent.loadUrl(msgurl);
        }
    }

    /**
     * Each of the three show methods makes exactly one of the no-network view, the WebView and the
     * progress bar visible and hides the other two.
     */
    private void showhasdata() {
        view_nonet.setVisibility(View.GONE);
        web_messagecontent.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.GONE);
    }

    private void shownonet() {
        view_nonet.setVisibility(View.VISIBLE);
        web_messagecontent.setVisibility(View.GONE);
        pb_loading.setVisibility(View.GONE);
    }

    private void showprogress() {
        view_nonet.setVisibility(View.GONE);
        web_messagecontent.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 alone is not taken as success: the page is shown only if no error has
            // been recorded since the last onPageStarted.
            if (newProgress == 100 && !loadfailed) {
                // 网页加载完成
                showhasdata();
            }
            super.onProgressChanged(view, newProgress);
        }

    }
}
