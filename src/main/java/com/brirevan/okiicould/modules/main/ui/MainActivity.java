/*
 * Keeps a three-page main screen showing the current status of the first child in the cached
 * account, fed by two sources: a heartbeat POST that repeats every 5 seconds on the main handler,
 * and JSON datagrams that a background thread receives and hands to that same handler. Both paths
 * end in Handlerbabyinfostatus, which updates the header, the command and my pages, and remembers
 * the last status. The StopGetNetData flag decides between them: a matching datagram pauses
 * heartbeats for 15 seconds, and pausing the activity or losing the network stops them until they
 * are cleared again. onCreate must build the views, fragments and biz objects in initview before
 * initdata and bindEvent use them. onDestroy undoes what onCreate registered and started.
 */
package com.brirevan.okiicould.modules.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.CommonFragmentAdapter;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPrivateDB;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.AccountAndBabyInfo;
import com.brirevan.okiicould.common.entity.BabyStatusInfo;
import com.brirevan.okiicould.common.entity.QzyActionInfo;
import com.brirevan.okiicould.common.entity.UDPReceiveMessage;
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.HeatrbeatStatusResponse;
import com.brirevan.okiicould.common.service.SetAliasService;
import com.brirevan.okiicould.common.util.AppExitUtil;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.common.util.Utils;
import com.brirevan.okiicould.common.views.DialogCommonProgress;
import com.brirevan.okiicould.common.views.DialogPadSystemUpdate;
import com.brirevan.okiicould.common.views.DialogReportLike;
import com.brirevan.okiicould.common.views.NoScrollViewPager;
import com.brirevan.okiicould.modules.apkupdate.Biz.UpdateAppBiz;
import com.brirevan.okiicould.modules.command.ui.MainCommandFragment;
import com.brirevan.okiicould.modules.diary.ui.MainDiaryinfoFragment;
import com.brirevan.okiicould.modules.main.Biz.ShowbabyfacepicBiz;
import com.brirevan.okiicould.modules.main.Biz.UpdateBabyinfoBiz;
import com.brirevan.okiicould.modules.me.MyFragment;
import com.brirevan.okiicould.modules.me.feedback.ui.FeedbackDialogListActivity;
import com.brirevan.okiicould.modules.me.messageinfo.ui.MessageWebDetailActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: APP主界面  <br>
 */

public class MainActivity extends FragmentActivity implements UpdateBabyinfoBiz.UpdateBabyinfoCallback {
    /**
     * Log tag
     */
    public static final String TAG = "MainActivity";

    /**
     * activity fragment adapter
     */
    private CommonFragmentAdapter mainFragmentAdapter;
    /**
     * Page order defines the pager positions: 0 is the command page, 1 the diary page and 2 the my
     * page; currentIndex in mOnClickListener relies on this order.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Swiping is turned off by setNoScroll in initview, so pages change only through the bottom
     * tabs.
     */
    private NoScrollViewPager viewPager;

    private TextView tv_reddot;// 推送消息未读数红点数字显示
    private ImageView iv_head;// 宝贝头像
    private TextView tv_status;// 宝贝状态，上方BabyStatus
    private Button btn_status;// 宝贝状态，下方CommandStatus
    private TextView tv_appname, tv_daily, tv_command, tv_my;// 标题及底部 日记本 休眠 我 的字样
    private ImageView iv_command, iv_daily, iv_my; // 底部 日记本 休眠 我 的图标
    private LinearLayout layout_daily, layout_command, layout_my; // 底部 日记本 休眠 我
                                                                  // 布局
    private ImageView iv_feedbackcallback;// 意见反馈按钮
    private TextView tv_version;// 版本号
    private View layout_chilaface;// 有些地方不显示宝贝头像，只在首页显示宝贝头像

    /**
     * Created in initview; Handlerbabyinfostatus uses it to draw the head picture and the status
     * button from each status.
     */
    public ShowbabyfacepicBiz showbabyfacepicBiz;// 智能更新宝贝头像类
    /**
     * Its updateChildInfo result comes back through updateBabyinfo, because initview registers
     * this activity as its listener.
     */
    private UpdateBabyinfoBiz updateBabyinfoBiz;// 获取宝贝信息类
    public MainDiaryinfoFragment diaryInfoFragment;
    public MyFragment myFragment;
    private MainCommandFragment mainCommandFragment;
    public Drawable[] drawables;
    private Resources resources;

    public boolean firstgetchildstate = true;// 首次进入后获取宝贝信息情况
    public String requestid_command = "";// 宝贝最新状态请求ID

    private MessageReceiver mReceiver;
    private ConnectChangeReceiver connectChangeReceiver;
    private BabyStatusInfo initbabyStatusInfo;
    private String username;

    public long recieveTimeStamp;

    public DialogCommonProgress CommandProgressDialog;

    protected float SysVersion;

    /**
     * Built while the activity is constructed, so it runs on the main thread. It carries the
     * heartbeat loop, the 15 second datagram timeout, the delayed startup step and the what == 1
     * messages posted by UDPThread.
     */
    private Handler myhandler = new MyHandler();// 接收UDP返回的数据

    /**
     * True between onPause and onResume; while it is set, GetUDPDataRunnable will not resume
     * heartbeats.
     */
    private boolean onpause = false;

    /**
     * While true, GetNetDataRunnable keeps rescheduling itself but sends no request. A matching
     * datagram, onPause and a lost network set it; GetUDPDataRunnable, a regained network and
     * onResume clear it.
     */
    public boolean StopGetNetData = false;

    /**
     * Holds the object last passed to Handlerbabyinfostatus and is null until the first display.
     * On network loss, ConnectChangeReceiver sets its onlineStatus to "disconnect" and shows it
     * again.
     */
    public BabyStatusInfo Lastbabyinfostatus = null;// 最新的宝贝动态信息

    /**
     * Starts as the IPv4 limited broadcast address and is replaced by field i of every datagram
     * that matches the current child.
     */
    public String IpAddress = "255.255.255.255";// 相应动作方的ip

    public String lastAction_CN = "";// 存放最新的动作
    private long app_launch_time;// 应用程序启动时间
    private long app_exit_time;// 应用程序退出时间

    public boolean SendCommandSuccess = false;

    /**
     * UDPThread assigns it when it binds. CloseUDPThread closes it from the main thread so that a
     * blocked receive returns.
     */
    DatagramSocket dSocket;// UDP服务器
    private UDPThread Udpthread;// UDP服务器线程
    /**
     * Loop condition of UDPThread; startUDPThread sets it and CloseUDPThread clears it.
     */
    private boolean UDPlife = true;// UDP服务器生命周期
    /**
     * Static, so onCreate resets it in case an earlier instance left it true. It stays true for 15
     * seconds after a matching datagram.
     */
    public static boolean UDPReceives = false;// 接收到宝贝主动推送的UDP
    /**
     * Taken from commandStatus in every heartbeat reply; the value "old" shows the update dialog
     * and zeroes commandOrder.
     */
    private String VersionStatus = "";// 是否老版本
    /**
     * Ensures the system update dialog appears at most once for each instance of this activity.
     */
    private boolean firstStart = true;// 第一次启动提示用户
    /**
     * Set from the heartbeat's commandOrder or from datagram field o, and forced to 0 when the
     * heartbeat reports "old".
     */
    public int commandOrder = 0;// 最新指令的序号
    public boolean ChangeUser = false;// 是否更换了账户
    /**
     * The first connectivity broadcast after registration is only logged, so startup produces no
     * toast and no status change.
     */
    private boolean firstboot = true;
    public static SQLiteDatabase pushdatabase;// 历史推送信息数据库

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeActivity in onDestroy.
        AppExitUtil.getInstance().addActivity(this);
        UDPReceives = false;
        setContentView(R.layout.activity_main);
        app_launch_time = System.currentTimeMillis();
        IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider()
                .app_launch("应用启动", getClass().getName());
        // When launched with logintomain true, the account and database restore and the alias
        // service are skipped; initdata also skips the child-info refresh for the same flag.
        Boolean logintoMain = getIntent().getBooleanExtra("logintomain", false);

        if (!logintoMain) {
            initUserAccountAndDataBase();
            startService(new Intent(this, SetAliasService.class));
        }
        // The order matters: initview creates the views, fragments and updateBabyinfoBiz that
        // initdata and bindEvent then use.
        initview();
        initdata();
        bindEvent();
        registerReceiver();
        registerMessageReceiver();
        // Runs after the UI is built, so a notification bundle in the intent opens its detail
        // screen on top of the main screen.
        HandlerReceiveNotifyBundle();
        ReportForLike();
    }

    /**
     * 初始化用户和数据库
     */
    private void initUserAccountAndDataBase() {
        // Restores the session from public preferences: the ticket, then the stored account name.
        // That name both looks up the cached account and child info and selects the private
        // database.
        DatacacheCenter.getInstance().ticket = XmlPublicDB.getInstance(this)
                .getKeyStringValue("ticket", "");

        String useraccount = XmlPublicDB.getInstance(this).getKeyStringValue(
                "useraccount", "");

        AccountAndBabyInfo tempAccountAndBabyInfo = DatacacheCenter.getInstance().publicDBUtil
                .getAccountInfo(useraccount);

        // The database must be selected before getQzyActionInfos reads from it.
        DatacacheCenter.getInstance().privateDbutil.SetOpenDatabaseName(useraccount);

        // If no account info is stored, the cache keeps its previous account, action list, id and
        // name.
        if (tempAccountAndBabyInfo != null) {
            DatacacheCenter.getInstance().accountAndBabyInfo = tempAccountAndBabyInfo;
            // This action list is what getactionstatus searches to turn datagram keys into action
            // words.
            DatacacheCenter.getInstance().qzyActionInfos = DatacacheCenter.getInstance().privateDbutil
                    .getQzyActionInfos();
            DatacacheCenter.getInstance().accountId = DatacacheCenter.getInstance().accountAndBabyInfo
                    .accountinfo.accountId;
            DatacacheCenter.getInstance().useraccount = DatacacheCenter.getInstance().accountAndBabyInfo
                    .accountinfo.useraccount;
        }
        // Runs whether or not the lookup found an account.
        DatacacheCenter.getInstance().DaTools.recordAccountInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @SuppressWarnings("unused")
    private String toSDWriteFile() throws IOException {

        String path = "/data/data/com.brirevan.okiicould/databases/DASpider";
        File file = new File(path);
        FileInputStream databaseis = new FileInputStream(file);

        // 指定保存的目标
        File mSaveFile = new File("/mnt/sdcard/database");
        if (!mSaveFile.exists()) {
            // 文件多级目录的创建
            mSaveFile.mkdirs();
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestr = sf.format(new Date(System.currentTimeMillis()));
        String local_file = mSaveFile.getAbsolutePath() + "/DASpider_" + timestr;
        File mSaveFile1 = new File(local_file);
        if (mSaveFile1.exists()) {
            mSaveFile1.delete();
        }
        // 文件的创建
        mSaveFile1.createNewFile();
        FileOutputStream fos = new FileOutputStream(mSaveFile1, true);
        byte[] buffer = new byte[400000];
        int count = 0;
        while ((count = databaseis.read(buffer)) > 0) {
            fos.write(buffer, 0, count);

        }
        fos.close();
        databaseis.close();
        return local_file;
    }

    /**
     * Description:使用满一周且未点赞时弹出点赞对话框 <br>
     */
    private void ReportForLike() {
        // If startusetime was never stored, it defaults to 0, so the elapsed time is the whole
        // epoch time and the dialog shows unless hasreportlike is set.
        long startusetime = XmlPublicDB.getInstance(this).getKeyLongValue(
                "startusetime", 0L);
        boolean hasreportlike = XmlPublicDB.getInstance(this).getKeyBooleanValue(
                "hasreportlike", false);
        long currenttime = System.currentTimeMillis();
        // The threshold is 604,800,000 ms, one week. For example, a start eight days ago gives
        // 691,200,000, which passes, so the dialog is shown.
        if ((1000L * 60L * 60L * 24L * 7L) <= (currenttime - startusetime) && !hasreportlike) {
            DialogReportLike dialogReportLike = new DialogReportLike(this);
            dialogReportLike.show();
        }
    }

    private void HandlerReceiveNotifyBundle() {
        // The bundle's message extra is parsed as JSON. A message that fails to parse is logged,
        // and nothing is opened.
        Bundle bundle = getIntent().getBundleExtra("notifybundle");
        LogUtil.i(TAG, "MainActivitybundile=" + bundle);
        if (bundle != null) {
            String extras = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String type = "";
            try {
                // optString gives "" when newType is missing, so such messages go to the web
                // detail page; only "1" opens the feedback list.
                type = new JSONObject(extras).optString("newType");
            } catch (Exception e) {
                Log.w(TAG, "Unexpected: extras is not a valid json", e);
                return;
            }
            if ("1".equals(type)) {
                Intent i = new Intent(this, FeedbackDialogListActivity.class);
                i.putExtra("notifybundle", bundle);
                startActivity(i);
            } else {
                Intent i = new Intent(this, MessageWebDetailActivity.class);
                i.putExtra("notifybundle", bundle);
                startActivity(i);
            }
        }
    }

    /**
     * Description:找到控件 <br>
     */
    private void initview() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        tv_reddot = (TextView) findViewById(R.id.tv_reddot);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_status = (TextView) findViewById(R.id.tv_status);
        btn_status = (Button) findViewById(R.id.btn_statu);
        iv_feedbackcallback = (ImageView) findViewById(R.id.iv_feedbackcallback);
        tv_appname = (TextView) findViewById(R.id.tv_appname);
        layout_chilaface = findViewById(R.id.layout_chilaface);
        tv_daily = (TextView) findViewById(R.id.tv_daily);
        tv_command = (TextView) findViewById(R.id.tv_command);
        tv_my = (TextView) findViewById(R.id.tv_my);
        layout_daily = (LinearLayout) findViewById(R.id.layout_daily);
        layout_command = (LinearLayout) findViewById(R.id.layout_command);
        layout_my = (LinearLayout) findViewById(R.id.layout_my);
        iv_daily = (ImageView) findViewById(R.id.iv_daily);
        iv_command = (ImageView) findViewById(R.id.iv_command);
        iv_my = (ImageView) findViewById(R.id.iv_my);
        tv_version = (TextView) findViewById(R.id.tv_version);
        // The label combines the publictest string with the version name; if the package lookup
        // fails, the label keeps its layout text.
        try {
            String versioName = Utils.getVersionName(this);
            tv_version.setText("("
                    + getResources().getString(R.string.publictest) + versioName + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        resources = getResources();
        showbabyfacepicBiz = new ShowbabyfacepicBiz(this);
        updateBabyinfoBiz = new UpdateBabyinfoBiz(this);
        updateBabyinfoBiz.setOnUpdateBabyinfoListener(this);
        diaryInfoFragment = new MainDiaryinfoFragment();
        myFragment = new MyFragment();
        // The restored status decides the command page's starting index: an unfinished action,
        // meaning any status other than "cancel", passes 2 to setIndex, otherwise 0.
        initbabyStatusInfo = intBabyStatus();
        mainCommandFragment = new MainCommandFragment();
        if (!initbabyStatusInfo.actionStatus.equals("cancel")) {
            mainCommandFragment.setIndex(2);
        } else {
            mainCommandFragment.setIndex(0);
        }
        // The list order becomes the pager positions that currentIndex and the tab handlers use.
        fragments = new ArrayList<Fragment>();
        fragments.add(mainCommandFragment);
        fragments.add(diaryInfoFragment);
        fragments.add(myFragment);
        mainFragmentAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mainFragmentAdapter);
        // With three pages, a limit of two keeps every page retained while any one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setNoScroll(true);
    }

    /**
     * register message receiver
     */
    private void registerMessageReceiver() {
        // Filter priority affects only ordered broadcasts. The receiver is unregistered in
        // onDestroy.
        mReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION");
        registerReceiver(mReceiver, filter);
    }

    /**
     * unregister message receiver
     */
    private void unregisterMessageReceiver() {
        unregisterReceiver(mReceiver);
    }

    /**
     * Description:设置底部三个按钮的监听事件，用于切换布局 <br>
     */
    private void bindEvent() {
        // Created before any click can arrive, because the listener attached below may be
        // triggered right after onCreate.
        CommandProgressDialog = new DialogCommonProgress(this);
        layout_daily.setOnClickListener(mOnClickListener);
        layout_command.setOnClickListener(mOnClickListener);
        layout_my.setOnClickListener(mOnClickListener);
        layout_chilaface.setOnClickListener(mOnClickListener);
        iv_feedbackcallback.setOnClickListener(mOnClickListener);
    }

    /**
     * Description:初始化界面的数据 包括未读推送信息数 <br>
     */
    private void initdata() {
        Boolean logintoMain = getIntent().getBooleanExtra("logintomain", false);
        // Clears the logout flag and marks the app as running; recordApkExist sets appexist back
        // to false in onDestroy.
        XmlPublicDB.getInstance(this).saveKeyBooleanValue("logout", false);
        XmlPublicDB.getInstance(this).saveKeyBooleanValue("appexist", true);
        username = DatacacheCenter.getInstance().useraccount;
        CrashReport.setUserId(username);
        // The unread badge is hidden at 0, shows the number from 1 to 99, and shows an ellipsis
        // above 99; for example, 120 shows "···".
        int count = DatacacheCenter.getInstance().privateDbutil.GettotalNotifyCount();
        if (count > 0) {
            tv_reddot.setVisibility(View.VISIBLE);
            if (count > 99) {
                tv_reddot.setText("···");
            } else {
                tv_reddot.setText("" + count);
            }
        } else {
            tv_reddot.setVisibility(View.GONE);
        }
        // 更新apk
        UpdateAppBiz updateappbiz = new UpdateAppBiz(this);
        updateappbiz.updateApk();
        // Skipped when coming from login, matching the same flag in onCreate.
        if (!logintoMain) {
            updateBabyinfoBiz.updateChildInfo();
        }
        // After 500 ms, it shows the restored status and then starts the heartbeat loop and the
        // datagram listener.
        myhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Handlerbabyinfostatus(initbabyStatusInfo);
                OnTimeCheckReceiver();
            }
        }, 500);
    }

    private BabyStatusInfo intBabyStatus() {
        // The remaining time is the saved remaining time minus the time since exit. For example,
        // 600,000 saved and an exit 240,000 ms ago leave 360,000, so the saved status is kept. An
        // exit 700,000 ms ago gives -100,000, so the status becomes "cancel", but the negative
        // value is still stored.
        String actionStatus = XmlPrivateDB.getInstance(MainActivity.this).getKeyStringValue(
                "actionStatus", "cancel");
        Long lefttime = XmlPrivateDB.getInstance(MainActivity.this).getKeyLongValue(
                "actionlefttime", 0L);
        Long exittime = XmlPrivateDB.getInstance(MainActivity.this).getKeyLongValue(
                "exittime", 0L);
        Long actionlefttime = lefttime - (System.currentTimeMillis() - exittime);
        BabyStatusInfo babyinfostatus = new BabyStatusInfo();
        if (actionlefttime > 0 && !actionStatus.equals("cancel")) {
            babyinfostatus.actionStatus = actionStatus;
        } else {
            babyinfostatus.actionStatus = "cancel";
        }
        babyinfostatus.actionLeftTime = actionlefttime;
        // Always starts as offline; it changes only when the first heartbeat or matching datagram
        // arrives.
        babyinfostatus.onlineStatus = "disconnect";
        return babyinfostatus;
    }

    private void Handlerbabyinfostatus(final BabyStatusInfo babyinfostatus) {
        // Only "off" and "disconnect" count as offline; anything else, including the "" that
        // getonlineStatus returns for unknown codes, shows as online.
        String status;
        if (babyinfostatus.onlineStatus.equals("off")
                || babyinfostatus.onlineStatus.equals("disconnect")) {
            status = getResources().getString(R.string.offline);
        } else {
            status = getResources().getString(R.string.online);
        }
        tv_status.setText(status);
        showbabyfacepicBiz.showMainBabyface(iv_head, btn_status, babyinfostatus);
        mainCommandFragment.updateStatus(babyinfostatus, this);
        myFragment.updateBabystatus(babyinfostatus);
        // Saved after the views and fragments are updated; ConnectChangeReceiver later changes and
        // shows this same object again.
        Lastbabyinfostatus = babyinfostatus;
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context conext, Intent intent) {
            // "changechildinfo" starts a child-info refresh whose result arrives in
            // updateBabyinfo. Any other message passes the newType from its extras JSON to
            // UpdateNotifyCount with the badge view. Empty extras do nothing, and invalid JSON is
            // only logged.
            if ("com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String message = intent.getStringExtra("message");
                if (!TextUtils.isEmpty(message) && message.equals("changechildinfo")) {
                    updateBabyinfoBiz.updateChildInfo();
                } else {
                    String extras = intent.getStringExtra("extras");
                    String newtype = "";
                    try {
                        if (!TextUtils.isEmpty(extras)) {
                            JSONObject jsonObject = new JSONObject(extras);
                            newtype = jsonObject.optString("newType");
                            myFragment.UpdateNotifyCount(newtype, tv_reddot);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void OnTimeCheckReceiver() {
        // Starts the self-rescheduling heartbeat, which keeps running until onDestroy; onResume
        // restarts only the datagram listener.
        myhandler.post(GetNetDataRunnable);
        startUDPThread();
    }

    private Runnable GetNetDataRunnable = new Runnable() {

        @Override
        public void run() {
            // Sends a heartbeat for the first child only when heartbeats are not stopped, a child
            // exists and the network is up. The loop reposts itself every 5 seconds either way, so
            // a cleared flag takes effect on the next tick.
            if (!StopGetNetData
                    && DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0
                    && NetWorkUtil.checkNet(MainActivity.this)) {
                Heartbeat(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId);
            }
            myhandler.postDelayed(GetNetDataRunnable, 5000);
        }
    };
    private Runnable GetUDPDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires 15 seconds after the latest matching datagram, because each new datagram
            // reposts it. Heartbeats resume only if the network is up and the activity is not
            // paused.
            UDPReceives = false;
            if (StopGetNetData && NetWorkUtil.checkNet(MainActivity.this) && !onpause) {
                StopGetNetData = false;
            }
        }
    };

    private void HandlerHeartbeatResponse(final HeatrbeatStatusResponse response) {
        // The reply's data field is itself a JSON string, which is parsed into a status. Empty
        // data is ignored, and parse errors are only logged.
        if (response != null) {
            if (!TextUtils.isEmpty(response.data)) {
                String status = response.data;
                Gson gson = new Gson();
                Type mapType = new TypeToken<BabyStatusInfo>() {
                }.getType();
                try {
                    BabyStatusInfo babyinfostatus = gson.fromJson(status, mapType);
                    VersionStatus = babyinfostatus.commandStatus;
                    // With "old", the dialog appears on the first occurrence and commandOrder is
                    // forced to 0; otherwise the reply's commandOrder is kept. Both branches then
                    // display the status.
                    if (VersionStatus != null && VersionStatus.equals("old")) {
                        if (firstStart) {
                            firstStart = false;
                            DialogPadSystemUpdate padSystemUpdateDialog = new DialogPadSystemUpdate(
                                    this);
                            padSystemUpdateDialog.showUpdateDialog();
                        }
                        commandOrder = 0;
                        Handlerbabyinfostatus(babyinfostatus);
                    } else {
                        commandOrder = babyinfostatus.commandOrder;
                        Handlerbabyinfostatus(babyinfostatus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Description:作息状态<br>
     * params: childId
     */
    private void Heartbeat(final String childId) {
        // POSTs the form parameters returned by getParams; GsonRequest parses the reply into
        // HeatrbeatStatusResponse, and the listener hands it to HandlerHeartbeatResponse. Errors
        // are logged and reported with code "999999". onDestroy's CancelAllRequest drops requests
        // still pending.
        Class<HeatrbeatStatusResponse> responseClass = HeatrbeatStatusResponse.class;
        final Map<String, String> params = VolleyRequestParamsFactory.getChildLoginAndCommandStatus(childId,null);
        final String url = "http://api.example/api/qzy/getChildQzyStatusNew";
        GsonRequest<HeatrbeatStatusResponse> gsonRequest = new GsonRequest<HeatrbeatStatusResponse>(
                Request.Method.POST, url, responseClass, new Response.Listener<HeatrbeatStatusResponse>() {
                    @Override
                    public void onResponse(HeatrbeatStatusResponse response) {
                        HandlerHeartbeatResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                        CommonUtils.RequestExection(getClass().getName(), "999999,网络异常", url,
                                params, "主界面");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        MyApplication.getInstance().OnTimeAddToRequestQueue(gsonRequest);
    }

    /** 网络变化 */
    public class ConnectChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A regained network resumes heartbeats and toasts whether WiFi or a mobile network is
            // in use. A lost network stops heartbeats, ends the datagram window and shows the last
            // status as disconnected, which is offline.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (firstboot) {
                    firstboot = false;
                    LogUtil.i(TAG, "首次进来");
                } else {
                    if (NetWorkUtil.checkNet(context)) {
                        StopGetNetData = false;
                        LogUtil.i(TAG, "网络链接变化:" + "有用的WIFI");
                        if (NetWorkUtil.isWifi(context)) {
                            ToastUtil.showToastOnUIThread(MainActivity.this,
                                    "正在使用WiFi网络");
                        } else {
                            ToastUtil.showToastOnUIThread(MainActivity.this,
                                    "正在使用2G/3G/4G网络");
                        }
                    } else {
                        StopGetNetData = true;
                        UDPReceives = false;
                        if (Lastbabyinfostatus != null) {
                            Lastbabyinfostatus.onlineStatus = "disconnect";
                            Handlerbabyinfostatus(Lastbabyinfostatus);
                            LogUtil.i(TAG, "网络链接变化:" + "没打开网络");
                        }
                    }
                }
            }
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages with what 1 come only from UDPThread, and obj is the datagram text.
            // Integer.valueOf on a non-numeric a or s throws, so the catch below drops the
            // datagram.
            if (msg.what == 1) {
                String result = msg.obj.toString();
                Gson gson = new Gson();
                Type mapType = new TypeToken<UDPReceiveMessage>() {
                }.getType();
                try {
                    UDPReceiveMessage udpReceiveMessage = gson.fromJson(result, mapType);
                    BabyStatusInfo babyinfostatus = new BabyStatusInfo();
                    int udpKey = Integer.valueOf(udpReceiveMessage.a);
                    babyinfostatus.actionStatus = getactionstatus(udpKey);
                    babyinfostatus.onlineStatus = getonlineStatus(Integer
                            .valueOf(udpReceiveMessage.s));
                    // Checks the raw text for the quoted keys t and e. If either is missing, both
                    // are set to 15 * 60 * 1000 = 900,000 ms, replacing any value that was
                    // present.
                    if (!result.contains("\"t\"") || !result.contains("\"e\"")) {
                        // 不包含执行时间或者剩余运行时间，特殊序列
                        udpReceiveMessage.t = 15 * 60 * 1000;
                        udpReceiveMessage.e = 15 * 60 * 1000;
                    }
                    babyinfostatus.actionLeftTime = udpReceiveMessage.t;
                    babyinfostatus.executeTime = udpReceiveMessage.e;
                    // Only datagrams whose c equals the first child's childId are applied; all
                    // others are parsed and then dropped. A match records i and o, shows the
                    // status, suspends heartbeats, and restarts the single 15 second timeout by
                    // removing the old one and posting a new one.
                    if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos != null
                            && DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0) {
                        boolean equals = udpReceiveMessage.c
                                .equals(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
                                        .get(0).childId);
                        if (equals) {
                            LogUtil.i(TAG, "返回的result=" + result);
                            IpAddress = udpReceiveMessage.i;
                            commandOrder = udpReceiveMessage.o;
                            Handlerbabyinfostatus(babyinfostatus);
                            StopGetNetData = true;
                            UDPReceives = true;
                            myhandler.removeCallbacks(GetUDPDataRunnable);
                            myhandler.postDelayed(GetUDPDataRunnable, 15 * 1000L);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    }

    private String getonlineStatus(int onlineStatusId) {
        // Maps 0 to "off" and 1 to "on"; any other code gives "".
        String onlineStatus = "";
        switch (onlineStatusId) {
            case 0:
                onlineStatus = "off";
                break;
            case 1:
                onlineStatus = "on";
                break;
            default:
                break;
        }
        return onlineStatus;
    }

    private String getactionstatus(int udpKey) {
        // Scans the action list loaded in initUserAccountAndDataBase, and the first udpKey match
        // wins; no match or an empty list gives "cancel".
        String actionstatus = "cancel";
        int size = DatacacheCenter.getInstance().qzyActionInfos.size();
        for (int i = 0; i < size; i++) {
            QzyActionInfo qzyActionInfo = DatacacheCenter.getInstance().qzyActionInfos.get(i);
            if (udpKey == qzyActionInfo.udpKey) {
                actionstatus = qzyActionInfo.actionWord;
                break;
            }
        }
        return actionstatus;
    }

    private void registerReceiver() {
        // This private no-argument overload registers the connectivity receiver through the
        // platform's two-argument registerReceiver, and unRegisterReceiver undoes it in onDestroy.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        connectChangeReceiver = new ConnectChangeReceiver();
        registerReceiver(connectChangeReceiver, filter);
    }

    private void unRegisterReceiver() {
        unregisterReceiver(connectChangeReceiver);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tab acts only if it is not already current. It then moves the pager, restyles the
            // header and tabs, and records a click event. Selecting the diary tab also refreshes
            // its seven-day data each time.
            int id = v.getId();
            switch (id) {
                case R.id.layout_command:
                    if (currentIndex != 0) {
                        currentIndex = 0;
                        viewPager.setCurrentItem(currentIndex);
                        commandview();
                        DatacacheCenter.getInstance().DaTools.clickEvent(getResources().getString(R.string.command),
                                this.getClass().getName());

                    }
                    break;
                case R.id.layout_daily:
                    if (currentIndex != 1) {
                        currentIndex = 1;
                        viewPager.setCurrentItem(currentIndex);
                        diaryinfoview();
                        DatacacheCenter.getInstance().DaTools
                                .clickEvent(getResources().getString(R.string.diary),
                                        this.getClass().getName());
                        diaryInfoFragment.UpdateSevenDayData();

                    }
                    break;
                case R.id.layout_my:
                    if (currentIndex != 2) {
                        currentIndex = 2;
                        viewPager.setCurrentItem(currentIndex);
                        myview();
                        DatacacheCenter.getInstance().DaTools.clickEvent(getResources().getString(R.string.my),
                                this.getClass().getName());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void myview() {
        // Only the command page shows the status text and the child face. The colour
        // textcolor_mainbottom1 and the _0001 drawable mark the selected tab, and the _0002
        // drawables mark the others.
        tv_status.setVisibility(View.GONE);
        layout_chilaface.setVisibility(View.GONE);
        tv_appname.setText(getResources().getString(R.string.my));
        tv_daily.setTextColor(resources.getColor(R.color.textcolor_mainbottom2));
        tv_command.setTextColor(resources.getColor(R.color.textcolor_mainbottom2));
        tv_my.setTextColor(resources.getColor(R.color.textcolor_mainbottom1));
        iv_command.setBackgroundResource(R.drawable.btn_yueding_0002);
        iv_daily.setBackgroundResource(R.drawable.btn_diary_0002);
        iv_my.setBackgroundResource(R.drawable.btn_suggest_0001);
    }

    private void diaryinfoview() {
        tv_status.setVisibility(View.GONE);
        layout_chilaface.setVisibility(View.GONE);
        tv_appname.setText(getResources().getString(R.string.diary));
        tv_daily.setTextColor(resources.getColor(R.color.textcolor_mainbottom1));
        tv_command.setTextColor(resources.getColor(R.color.textcolor_mainbottom2));
        tv_my.setTextColor(resources.getColor(R.color.textcolor_mainbottom2));
        iv_command.setBackgroundResource(R.drawable.btn_yueding_0002);
        iv_daily.setBackgroundResource(R.drawable.btn_diary_0001);
        iv_my.setBackgroundResource(R.drawable.btn_suggest_0002);
    }

    private void commandview() {
        tv_status.setVisibility(View.VISIBLE);
        layout_chilaface.setVisibility(View.VISIBLE);
        tv_appname.setText(getResources().getString(R.string.command));
        iv_command.setBackgroundResource(R.drawable.btn_yueding_0001);
        iv_daily.setBackgroundResource(R.drawable.btn_diary_0002);
        tv_my.setTextColor(resources.getColor(R.color.textcolor_mainbottom2));
        tv_command.setTextColor(resources.getColor(R.color.textcolor_mainbottom1));
        tv_daily.setTextColor(resources.getColor(R.color.textcolor_mainbottom2));
        iv_my.setBackgroundResource(R.drawable.btn_suggest_0002);
    }

    /**
     * Starts at 0 to match the pager's first page, and must always match the pager position,
     * because the tab handlers compare against it.
     */
    private int currentIndex = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos != null
                && DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0
                && NetWorkUtil.checkNet(this) && !UDPReceives) {
            StopGetNetData = true;
            StopGetNetData = false;
        }
        // Clears the pause flag and restarts the datagram listener that onPause closed.
        onpause = false;
        startUDPThread();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // While the activity is in the background, heartbeats are suspended and the socket is
        // closed; closing it is what makes a blocked receive in UDPThread return.
        onpause = true;
        StopGetNetData = true;
        CloseUDPThread();
        super.onPause();
    }

    private void startUDPThread() {
        // The null check keeps a single listener: onResume creates it first, so the later call
        // from the delayed startup step finds it already running.
        UDPlife = true;
        if (Udpthread == null) {
            Udpthread = new UDPThread();
            Udpthread.start();
        }
    }

    private void CloseUDPThread() {
        // Interrupting does not unblock DatagramSocket.receive. Closing dSocket makes receive
        // throw, and the loop then exits because UDPlife is false. dSocket can still be null if
        // the thread has not bound yet.
        UDPlife = false;
        if (Udpthread != null) {
            Udpthread.interrupt();
            Udpthread = null;
        }
        if (dSocket != null) {
            dSocket.close();
        }
    }

    /**
     * Description: The onStop()method gets called when your Activitiy is no
     * longer visible. <br>
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    class UDPThread extends Thread {
        /**
         * Datagrams longer than 1024 bytes are cut to the buffer length.
         */
        private byte[] msg = new byte[1024];// 宝贝主动上次的数据
        private static final int PORT = 6000;

        @Override
        public void run() {
            // Cleared first so that CloseUDPThread never closes a socket from an earlier thread
            // while this one is still binding.
            dSocket = null;
            DatagramPacket dPacket = new DatagramPacket(msg, msg.length);
            try {
                // If binding fails, the SocketException ends the thread without retrying, and
                // Udpthread stays set until CloseUDPThread runs.
                DatagramSocket socket = dSocket = new DatagramSocket(PORT);
                socket.setReceiveBufferSize(2040000);
                while (UDPlife && !socket.isClosed()) {
                    try {
                        socket.receive(dPacket);
                        // Decodes only the received bytes with the platform default charset;
                        // parsing happens later, on the main thread, in MyHandler.
                        String result = new String(dPacket.getData(), dPacket.getOffset(),
                                dPacket.getLength());
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 1;
                        myhandler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                socket.close(); // a pause before the bind left this socket open and port 6000 taken
            } catch (SocketException e) {
                e.printStackTrace();
            }

            super.run();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: stops the alias service, unregisters both receivers, and
        // removes both runnables so the handler goes quiet. It also cancels queued requests,
        // records the session length, clears appexist and clears the image memory cache.
        stopService(new Intent(this, SetAliasService.class));
        unRegisterReceiver();
        unregisterMessageReceiver();
        DatacacheCenter.getInstance().isVisible = "true";
        myhandler.removeCallbacks(GetNetDataRunnable);
        myhandler.removeCallbacks(GetUDPDataRunnable);
        MyApplication.getInstance().CancelAllRequest();
        recordplaytime();
        recordApkExist();
        ImageLoader.getInstance().clearMemoryCache();
        AppExitUtil.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void recordApkExist() {
        XmlPublicDB.getInstance(this).saveKeyBooleanValue("appexist", false);
    }

    private void recordplaytime() {
        // The session length is the exit time minus the launch time; for example, launching at
        // 1,000,000 and destroying at 1,600,000 gives 600,000 ms.
        app_exit_time = System.currentTimeMillis();
        long app_life_time = app_exit_time - app_launch_time;
        IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider()
                .app_exit(CommonUtils.getPackName(), app_life_time);
    }

    @Override
    public void updateBabyinfo(boolean IsChange, boolean changechildid) {
        // Callback from UpdateBabyinfoBiz: a change refreshes the command page's action list, and
        // the child name is refreshed every time.
        if (IsChange) {
            mainCommandFragment.updateActionList();
        }
        myFragment.updatebabyname();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode only. Codes 1 and 2 refresh the badge for that newType. Code 4
        // reloads the account from the public database, keeping the cache if none is found, and
        // refreshes the name and face. Code 5 with switch true refreshes every page.
        if (resultCode == Integer.valueOf("1")) {
            myFragment.UpdateNotifyCount("1", tv_reddot);
        } else if (resultCode == Integer.valueOf("2")) {
            myFragment.UpdateNotifyCount("2", tv_reddot);
        } else if (resultCode == 4) {
            AccountAndBabyInfo tempAccountAndBabyInfo = DatacacheCenter.getInstance().publicDBUtil
                    .getAccountInfo(DatacacheCenter.getInstance().useraccount);
            if (tempAccountAndBabyInfo != null) {
                DatacacheCenter.getInstance().accountAndBabyInfo = tempAccountAndBabyInfo;
            }
            myFragment.updatebabyname();
            myFragment.updatebabyface();
        } else if (resultCode == 5) {
            // Code 5 expects a non-null data intent.
            boolean Switch = data.getBooleanExtra("switch", false);
            if (Switch) {
                mainCommandFragment.updateActionList();
                diaryInfoFragment.UpdateSevenDayData();
                diaryInfoFragment.UpdateMonthRankData();
                updateMyFragment();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateMyFragment() {
        // Refreshes the face and name, then the unread counts for both newType values, which also
        // updates the badge.
        myFragment.updatebabyface();
        myFragment.updatebabyname();
        myFragment.UpdateNotifyCount("1", tv_reddot);
        myFragment.UpdateNotifyCount("2", tv_reddot);
    }

}
