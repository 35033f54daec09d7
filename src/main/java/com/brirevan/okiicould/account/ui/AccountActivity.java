/*
 * Hosts the account screens: its setup shows the login fragment in the container, registers an SMS
 * receiver, and prepares the keyboard manager and a handler. Its data setup starts an APK update
 * when the launching intent asks for one. The nested receiver pulls a verification code out of
 * incoming SMS bodies, using configured prefix and suffix strings, and writes it into the static
 * code field of the register or forgot-password fragment. The receiver registered in initViews is
 * the one unregistered in onDestroy, and touching the screen hides the soft keyboard.
 */
package com.brirevan.okiicould.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsMessage;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.apkupdate.biz.ApkupdateBiz;
import com.brirevan.okiicould.common.frame.BaseFragmentActivity;
import com.brirevan.okiicould.model.ApkBaseInfo;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.TextUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AccountActivity extends BaseFragmentActivity {

    public static final String TAG = "AccountActivity";
    private AutoSMS autoSMS;
    LoginFrament loginFrament;
    public static FragmentTransaction ft;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_account);
        menbanProgressDialog = new MenbanProgressDialog(this);
        loginFrament = new LoginFrament();
        // The transaction is kept in a public static field; the replace below puts the login
        // fragment in the container in place of whatever fragment is there.
        ft = getSupportFragmentManager().beginTransaction();
//默认显示登录fragment
        ft.replace(R.id.account_fragment_container, loginFrament);
        ft.commit();
        // Registration happens here, and onDestroy unregisters this same autoSMS instance.
        RegisterSMS();
        //隐藏软件盘
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        myhHandler = new Handler();
    }

    public MenbanProgressDialog menbanProgressDialog;
    public InputMethodManager imm;
    public Handler myhHandler;

    public void hidenKeyBoard() {
        if (imm != null && imm.isActive()) {
            try {
                // If no view has focus, getCurrentFocus() returns null; the catch below logs the
                // resulting exception instead of letting it propagate.
                imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initDatas() {
        Intent intent = getIntent();
        boolean NeedUpdate = intent.getBooleanExtra("ApkUpdate", false);
        ArrayList<ApkBaseInfo> ApkBaseInforesult = (ArrayList<ApkBaseInfo>) intent.getSerializableExtra("ApkBaseInfo");
        // An update starts only when the boolean extra is true and the info list extra is present;
        // either one missing skips it.
        if (NeedUpdate && ApkBaseInforesult != null) {
            LogUtil.i(TAG, "" + ApkBaseInforesult);
            apkupdateBiz = new ApkupdateBiz(this, ApkBaseInforesult);
            apkupdateBiz.apkupdate();
        }
    }

    public ApkupdateBiz apkupdateBiz;

    /**
     * 绑定事件
     */
    @Override
    protected void bindEvents() {
    }

    @Override
    protected void onDestroy() {
        unRegisterSMS();
        System.gc();
        super.onDestroy();
    }

    //短信验证码自动填充广播接收器
    private void RegisterSMS() {
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // A higher priority asks the system to deliver the ordered SMS broadcast to this receiver
        // before receivers with lower priority.
        filter.setPriority(10000);
        autoSMS = new AutoSMS();
        registerReceiver(autoSMS, filter);
    }

    private void unRegisterSMS() {
        unregisterReceiver(autoSMS);
    }

    public class AutoSMS extends BroadcastReceiver {
        public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
        private String TAG = "AutoSMS";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(TAG, "action=" + action);
            Bundle bundle = intent.getExtras();

            SmsMessage[] msgs = null;
            String content = "";
            String sender;
            String sendTime;

            if (null != bundle) {
                // Each pdus entry is one raw PDU; a long SMS can arrive as several parts, and each
                // part becomes its own SmsMessage.
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    byte[] pdu = (byte[]) pdus[i];
                    msgs[i] = SmsMessage.createFromPdu(pdu);
                }
                for (SmsMessage msg : msgs) {
                    content = msg.getMessageBody();
                    sender = msg.getOriginatingAddress();
                    // java.sql.Date still holds the full millisecond timestamp, so the pattern
                    // formats the time of day as well; the time is only logged.
                    Date date = new Date(msg.getTimestampMillis());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sendTime = sdf.format(date);
                    LogUtil.i(TAG, "content received");
                    if (content == null || TextUtil.isTextEmpty(content)) {
                        LogUtil.i(TAG, "收到:" + sender + "内容:" + content + "时间:" + sendTime.toString());
                    } else {
                        String registertop = context.getResources().getString(R.string.smscontenttop);
                        String changepasswordtop = context.getResources().getString(R.string.changepasswordtop);
                        String smscontentbottom = context.getResources().getString(R.string.smscontentbottom);
                        if (content.contains(registertop) && content.contains(smscontentbottom)) {
                            // The code starts at the prefix length and ends at the first
                            // occurrence of the suffix, so the body is assumed to begin with the
                            // prefix. For example, prefix "Code:" (5 chars) and suffix " end" on
                            // "Code:1234 end" give substring(5, 9) = "1234".
                            String rancode = content.substring(registertop.length(), content.indexOf(smscontentbottom));
                            LogUtil.i(TAG, "rancode received");
                            // The register check comes first, so a body containing both prefixes
                            // fills the register field. The code is written only while that
                            // fragment's static field is set.
                            if (RegisterFrament.et_randcode != null) {
                                RegisterFrament.et_randcode.setText(rancode);
                            }
                        } else if (content.contains(changepasswordtop) && content.contains(smscontentbottom)) {
                            String rancode = content.substring(changepasswordtop.length(), content.indexOf(smscontentbottom));
                            LogUtil.i(TAG, "rancode received");
                            if (ForgetPasswordFrament.et_randcode != null) {
                                ForgetPasswordFrament.et_randcode.setText(rancode);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    // Only ACTION_DOWN hides the keyboard, and only when a focused view has a
                    // window token; the event always goes on to super.
                    imm.hideSoftInputFromWindow(this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
