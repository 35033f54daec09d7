/*
 * Shows one message's title, content and time, taking the message either from a push-notification
 * bundle or from a QzyMessage passed in the intent. When the "notifybundle" extra is present,
 * initdata pulls the message id out of nested JSON and asks MessageInfoRequestBiz for the detail,
 * which comes back through GetMessageInfo. Otherwise the serialized message is displayed directly.
 * initdata runs on every onResume, and onNewIntent replaces the stored intent so that the next
 * resume reads the new extras.
 */
package com.brirevan.okiicould.modules.me.messageinfo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.entity.MessageInfo;
import com.brirevan.okiicould.common.entity.QzyMessage;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.modules.me.messageinfo.Biz.MessageInfoRequestBiz;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the MessageInfoRequestBiz listener in initview, so the detail
 * requested in initdata is rendered by GetMessageInfo.
 */
public class MessageDetailActivity extends BaseActivity implements MessageInfoRequestBiz.MessageInfoRequestCallback {
    public static final String TAG = "MessageDetailActivity";
    private ImageButton btn_back;
    private TextView tv_title, tv_content, tv_messagetime;
    private RelativeLayout layout_title;
    private QzyMessage messageInfo;
    private MessageInfoRequestBiz messageInfoRequestBiz;

    @Override
    public void initview() {
        setContentView(R.layout.activity_messagedetail);
        btn_back = (ImageButton) findViewById(R.id.ibtn_expand);
        tv_title = (TextView) findViewById(R.id.tv_messagetitle);
        tv_content = (TextView) findViewById(R.id.tv_messagecontent);
        tv_messagetime = (TextView) findViewById(R.id.tv_messagetime);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        messageInfoRequestBiz = new MessageInfoRequestBiz(this);
        messageInfoRequestBiz.setOnMessageInfoListener(this);
    }

    @Override
    protected void onResume() {
        initdata();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the intent lets initdata, called from onResume, see the extras of a
        // notification that reopens an instance that is already running.
        setIntent(intent);
        getIntent().putExtras(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void initdata() {
        // The notification path takes priority: if this bundle exists, the serialized
        // MessageDetail extra is never read.
        Bundle bundle = getIntent().getBundleExtra("notifybundle");
        if (bundle != null) {
            String extras = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Log.d(TAG, "extras : " + extras);
            LogUtil.i(TAG, "用户点击打开了自定义的通知 message3=" + extras);
            try {
                // The push payload is JSON whose "extraMessage" field is itself a JSON string, so
                // it is parsed twice. A missing key or malformed JSON throws JSONException, which
                // is only printed and leaves the views unchanged.
                JSONObject json = new JSONObject(extras);
                String extramessage = json.getString("extraMessage");
                JSONObject jsonmessage = new JSONObject(extramessage);
                String qzymessagid = jsonmessage.getString("qzyMessageId");
                LogUtil.i(TAG, "qzmessageid3=" + qzymessagid);
                messageInfoRequestBiz.getMessageDetail(qzymessagid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            messageInfo = (QzyMessage) getIntent().getSerializableExtra("MessageDetail");
            if (messageInfo != null) {
                tv_title.setText(messageInfo.title);
                tv_content.setText(messageInfo.content);
                // The formatter renders today's date in the same yyyy-MM-dd form as the day part
                // of the message time, so the two strings can be compared as text.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date(System.currentTimeMillis());
                String curday = formatter.format(curDate);
                // Everything from the last colon is dropped, so "yyyy-MM-dd HH:mm:ss" becomes
                // "yyyy-MM-dd HH:mm". Splitting that on the space then gives the day and the HH:mm
                // time.
                String sugPostTime = messageInfo.datetime.substring(0, messageInfo.datetime.lastIndexOf(":"));
                String[] datestr = sugPostTime.split(" ");
                String day = datestr[0];
                String time = datestr[1];
                // A message from today shows only its time, while an older one shows both date and
                // time.
                if (curday.equals(day)) {
                    tv_messagetime.setText(time);
                } else {
                    tv_messagetime.setText(sugPostTime);
                }
            }
        }
    }

    @Override
    public void bindEvent() {
        // The whole title bar acts as the back control, and btn_back is looked up but given no
        // listener here.
        layout_title.setOnClickListener(new View.OnClickListener() {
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
        tv_title.setText(messageInfo.title);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String curday = formatter.format(curDate);
        String sugPostTime = messageInfo.datetime.substring(0, messageInfo.datetime.lastIndexOf(":"));
        String[] datestr = sugPostTime.split(" ");
        String day = datestr[0];
        String time = datestr[1];
        if (curday.equals(day)) {
            // Unlike the intent path, a message from today is shown here with a "today" label in
            // front of the time.
            tv_messagetime.setText("今天" + " " + time);
        } else {
            tv_messagetime.setText(sugPostTime);
        }
        // Content is set and aligned top-left only when it is non-empty, so a blank body leaves
        // whatever the text view already shows.
        if (messageInfo.content != null && !TextUtil.isTextEmpty(messageInfo.content)) {
            tv_content.setGravity(Gravity.TOP | Gravity.LEFT);
            tv_content.setText(messageInfo.content);
        }
    }

}
