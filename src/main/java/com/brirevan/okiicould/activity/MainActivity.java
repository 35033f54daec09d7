/*
 * Runs the app's main screen: a two-page ViewPager holding a command page and a diary page under a
 * sliding side menu, and keeps the child device's online and command status current on both.
 * Status arrives by two routes. A Volley poll of the status endpoint runs every 5 seconds, and UDP
 * datagrams on port 6000 are read on a background thread and handed to MyHandler. Both routes end
 * in updateAllStatus, which drives CommandFragment and MenuFrament. A 15-second watchdog counts
 * matching UDP packets and suspends polling while UDP is delivering. onDestroy stops the loops,
 * closes the socket and saves the last shown status to babystatusinfo.cfg, which intBabyStatus
 * reads back on the next start.
 */
package com.brirevan.okiicould.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.homeFragmentAdapter;
import com.brirevan.okiicould.apkupdate.biz.ApkupdateBiz;
import com.brirevan.okiicould.common.constants.Appconstants;
import com.brirevan.okiicould.common.views.CommLgTimeoutDialog;
import com.brirevan.okiicould.common.views.CommonProgressDialog;
import com.brirevan.okiicould.common.views.PadSystemUpdateDialog;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.feekback.ui.MainFeedBackActivity;
import com.brirevan.okiicould.home.Biz.ShowbabyfacepicBiz;
import com.brirevan.okiicould.home.ui.CommandFragment;
import com.brirevan.okiicould.home.ui.DiaryInfoFragment;
import com.brirevan.okiicould.menu.ui.MenuFrament;
import com.brirevan.okiicould.messageinfo.ui.MessageDetailActivity;
import com.brirevan.okiicould.messageinfo.ui.MessageInfoActivity;
import com.brirevan.okiicould.model.BabyInfo;
import com.brirevan.okiicould.model.BabyStatusInfo;
import com.brirevan.okiicould.modifybabyinfo.ui.ModifyBabyInfoActivity;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.ApkBaseInfoResponse;
import com.brirevan.okiicould.net.response.BabyinfoResponse;
import com.brirevan.okiicould.net.response.getChildLgCommandStatusResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.receiver.ExampleUtil;
import com.brirevan.okiicould.setting.ui.SettingActivity;
import com.brirevan.okiicould.slidingmenu.lib.SlidingMenu;
import com.brirevan.okiicould.slidingmenu.lib.app.SlidingFragmentActivity;
import com.brirevan.okiicould.udp.model.UDPReceiveMessage;
import com.brirevan.okiicould.util.AppExitUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.ToastUtil;
import com.brirevan.okiicould.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the side menu's MenuSelectListener, so taps in MenuFrament come back through
 * menuselect.
 */
public class MainActivity extends SlidingFragmentActivity implements com.brirevan.okiicould.menu.ui.MenuFrament.MenuSelectListener {
    private SharedPreferences sharedPreferences;
    /**
     * Mirrors onlineStatus of the last status passed to updateAllStatus, whether that status was
     * displayed or not.
     */
    public String mainloginstate = "";
    /**
     * logintoMain is read from the launching intent's "logintoMain" extra in initdata, defaulting
     * to false.
     */
    public boolean logintoMain = false, firstgetchildstate = true;
    String username;
    public String requestid_command = "";

    public long recieveTimeStamp;
    /**
     * True between onPause and onResume; GetUDPDataRunnable checks it so it never re-enables
     * polling while the screen is paused.
     */
    private boolean onpause = false;
    private ApkupdateBiz apkupdateBiz;
    public ShowbabyfacepicBiz showbabyfacepicBiz;

    private Resources resources;
    private long app_launch_time, app_exit_time;
    public static final String TAG = "MainActivity";
    private static final String MESSAGE_RECEIVED_ACTION = "com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION";
    private static final String KEY_MESSAGE = "message";

    public static final int MODIFYBABYINFO = 1;
    /**
     * Port for the TCP ServerSocket made in CreateSocket; UDPThread declares its own PORT with the
     * same value for its datagram socket.
     */
    private final static int PORT = 6000;
    // handler message carrying a received status packet
    private static final int MSG_ID_UPDATE_GPS = 1;
    /**
     * Shared between ReceiveMsg and CloseSocket: ReceiveMsg replaces it for each client and
     * CloseSocket closes whichever reader was set last, so the two must be called in that order
     * for the same client.
     */
    private BufferedReader reader;

    /**
     * JPush
     */
    private static final int MSG_SET_ALIAS = 1001;
    private MessageReceiver mReceiver;

    /**
     * fragment
     */
    public MenuFrament menuFrament;
    private ImageView iv_command, iv_feedbackcallback, iv_daily;
    private TextView tv_command, tv_daily, tv_appname, tv_version;
    private SlidingMenu slidingmenu;
    private LinearLayout homefragement, layout_expand, layout_daily, layout_command;
    private SlidingMenu.CanvasTransformer mTransformer;
    public DiaryInfoFragment diaryInfoFragment;
    public CommandFragment commandFragment;
    private ViewPager mViewPager;
    public CommonProgressDialog CommandProgressDialog;
    /**
     * While true, GetNetDataRunnable skips the HTTP poll. It is set when UDP is delivering, when
     * the network drops and in onPause, and cleared on reconnect or by the UDP watchdog.
     */
    public boolean StopGetNetData = false;
    private boolean EnableModifyBabyinfo = false;
    /**
     * While true, any non-cancel status restarts the command countdown in updateAllStatus; a
     * cancel status resets it to true.
     */
    public boolean istime = true;
    public Drawable[] drawables;
    /**
     * Starts as the broadcast address and is replaced by field i of every UDP packet that matches
     * the current child.
     */
    public String IpAddress = "255.255.255.255";
    public static SQLiteDatabase pushdatabase;
    /**
     * True when the latest 15-second watchdog window saw at least one matching UDP packet. The
     * network-loss path and the watchdog clear it.
     */
    public boolean UDPReceives = false;
    /**
     * lastAction, lastExtend and lastAction_CN describe the command most recently sent.
     * updateAllStatus compares incoming statuses against lastAction and lastExtend, while
     * lastAction_CN is used only as the label in analytics events.
     */
    public String lastAction_CN = "";
    public String lastAction = "";
    public String lastExtend = "";
    /**
     * Set back to true once updateAllStatus sees the device confirm the pending command.
     */
    public boolean SendCommandSuccess = true;
    /**
     * Built with the no-argument Handler constructor while the activity is being created, so it is
     * bound to the main looper. UDP results, alias retries and both periodic runnables therefore
     * all run on the UI thread.
     */
    private Handler myhandler = new MyHandler();
    /**
     * Holds the status last shown on screen. Its timestamp marks when the current command
     * countdown began, and recordbabystatus saves it on destroy.
     */
    private BabyStatusInfo tembabyinfostatus;
    /**
     * Loop condition for UDPThread; onDestroy clears it before closing the socket so the receive
     * loop ends.
     */
    private boolean UDPlife = true;
    private String VersionStatus = "";
    /**
     * Makes PadSystemUpdateDialog appear at most once per activity instance, even though every
     * poll may report the "old" command status.
     */
    private boolean firstStart = true;
    /**
     * Updated from each poll (babyinfostatus.commandOrder) or UDP packet (field o); forced to 0
     * when the device reports the "old" command status.
     */
    public int commandOrder = 0;
    public boolean ChangeUser = false;
    /**
     * Registering for CONNECTIVITY_ACTION delivers the current sticky connectivity broadcast right
     * away. This flag makes the receiver ignore that first delivery, so no toast or offline push
     * happens at startup.
     */
    private boolean firstboot = true;
    private ConnectChangeReceiver connectChangeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. registerReceiver comes before the views are built so firstboot
        // swallows the first broadcast. initview must run before initdata because the delayed
        // status restore calls into commandFragment. bindEvent needs the views found in initview.
        super.onCreate(savedInstanceState);
        AppExitUtil.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        // Start of the session length that recordplaytime reports in onDestroy.
        app_launch_time = System.currentTimeMillis();
        IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().app_launch("应用启动", getClass().getName());
        registerReceiver();
        initview();

        initdata();

        bindEvent();
        initJPush();
        // A notification can launch this screen with a "notifybundle" extra; if present, it is
        // forwarded to MessageDetailActivity, which opens on top of the main screen.
        Bundle bundle = getIntent().getBundleExtra("notifybundle");
        LogUtil.i(TAG, "MainActivitybundile=" + bundle);
        if (bundle != null) {
            Intent i = new Intent(this, MessageDetailActivity.class);
            i.putExtra("notifybundle", bundle);
            startActivity(i);
        }
    }

    private void initview() {
        // initAnimation must come first because initmenu passes mTransformer to the sliding menu.
        initAnimation();
        initmenu();
        iv_feedbackcallback = (ImageView) findViewById(R.id.iv_feedbackcallback);
        tv_appname = (TextView) findViewById(R.id.tv_appname);
        layout_expand = (LinearLayout) findViewById(R.id.layout_mainback);
        homefragement = (LinearLayout) findViewById(R.id.homefragement);
        tv_daily = (TextView) homefragement.findViewById(R.id.tv_daily);
        tv_command = (TextView) homefragement.findViewById(R.id.tv_command);
        layout_daily = (LinearLayout) homefragement.findViewById(R.id.layout_daily);
        layout_command = (LinearLayout) homefragement.findViewById(R.id.layout_command);
        iv_daily = (ImageView) findViewById(R.id.iv_daily);
        iv_command = (ImageView) findViewById(R.id.iv_command);
        tv_version = (TextView) homefragement.findViewById(R.id.tv_version);
        // If the package name is not found, the exception is only printed and the version label
        // keeps its layout text.
        try {
            String versioName = Utils.getVersionName(this);
            tv_version.setText("(" + getResources().getString(R.string.publictest) + versioName + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initimageline();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Both fragments are created here and kept in public fields. The adapter is given this
        // activity, and later status updates reach the pages through these fields.
        diaryInfoFragment = new DiaryInfoFragment();
        commandFragment = new CommandFragment();
        homeFragmentAdapter fragmentAdapter = new homeFragmentAdapter(getSupportFragmentManager(),this);
        // With only two pages, any limit of 1 or more keeps both fragments alive, so
        // commandFragment's views stay attached while the diary page is showing.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    private void initAnimation() {
        mTransformer = new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Scales the menu from 75% when closed to 100% when fully open, around the canvas
                // center; for example, percentOpen 0.5 gives 0.5 × 0.25 + 0.75 = 0.875.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        };
    }

    private void initmenu() {
        // The face-picture helper is created before the menu fragment because updatechildinfoUI
        // and onActivityResult use it to fill the menu's baby icon.
        showbabyfacepicBiz = new ShowbabyfacepicBiz(this);
        menuFrament = new MenuFrament();
        setBehindContentView(R.layout.fragment_menu);
        menuFrament.setOnMenuSelectListener(this);
        // Fragment transactions commit asynchronously, so menuFrament's views such as
        // btn_notifydot and tv_childname are only touched later, from callbacks.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFrament).commit();
        slidingmenu = getSlidingMenu();
        slidingmenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 设置渐入渐出效果的值
        slidingmenu.setFadeDegree(0.35f);
        // Starts at 1 for the command page; onPageSelected switches it to 1 on page 0 and 0 on
        // page 1.
        slidingmenu.setTouchModeAbove(1);
        slidingmenu.setBehindScrollScale(0.0f);
        slidingmenu.setBehindCanvasTransformer(mTransformer);
        slidingmenu.setBehindWidth((int) getResources().getDimension(R.dimen.width_65_80));
    }

    public void initJPush() {
        // The alias is the account id followed by "Mobile"; for example, an accountId of 42 gives
        // "42Mobile". Tags are left null, and mAliasCallback retries on timeout.
        JPushInterface.setAliasAndTags(getApplicationContext(), DatacacheCenter.getInstance().accountId + "" + "Mobile", null, mAliasCallback);
        // Days 0 through 6 make the push window apply every day of the week.
        Set<Integer> days = new HashSet<Integer>();
        days.add(0);
        days.add(1);
        days.add(2);
        days.add(3);
        days.add(4);
        days.add(5);
        days.add(6);
        // Limits push delivery to the hours 8 through 20 on those days.
        JPushInterface.setPushTime(getApplicationContext(), days, 8, 20);
        // Registering here gives unregisterMessageReceiver in onDestroy a receiver to remove.
        registerMessageReceiver();
    }

    private void registerMessageReceiver() {
        mReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 puts this receiver ahead of lower-priority receivers for the same action.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mReceiver, filter);
    }

    private void unregisterMessageReceiver() {
        unregisterReceiver(mReceiver);
    }

    /**
     * Handles push messages rebroadcast in-app: the literal "changechildinfo" triggers a
     * child-info refresh, and a JSON message with a non-zero type shows the unread badge.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context conext, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                String showMsg = "推送过来的消息是:" + message + "\n";
                LogUtil.i(TAG, "JPushMessage=---" + "" + showMsg);
                String type = null;
                try {
                    // If the message is not JSON, the exception is only printed and type stays
                    // null, so the badge branch is skipped.
                    type = new JSONObject(message).getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (message.equals("changechildinfo")) {
                    updateChildInfo();
                } else {
                    if (type != null && !TextUtils.isEmpty(type) && !type.equals("0")) {
                        // The count comes from a preferences file named after the logged-in user,
                        // so each account keeps its own unread count; menuselect resets it to 0.
                        int notifycount = getSharedPreferences(username, Context.MODE_PRIVATE).getInt("notifycount", 0);
                        menuFrament.btn_notifydot.setVisibility(View.VISIBLE);
                        menuFrament.btn_notifydot.setText("+" + notifycount);
                    }
                }
            }
        }
    }

    /**
     * Watches connectivity changes: when the network returns, polling is allowed again and a toast
     * names the network type; when it is lost, polling stops and the device is shown as offline.
     */
    public class ConnectChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (firstboot) {
                    firstboot = false;
                    LogUtil.i(TAG, "首次进来");
                } else {
                    boolean netWorkState = NetWorkUtil.checkNet(context);
                    if (netWorkState) {
                        // Clearing the flag lets the next 5-second GetNetDataRunnable tick send a
                        // poll again.
                        StopGetNetData = false;
                        LogUtil.i(TAG, "网络链接变化:有用的WIFI");
                        if (NetWorkUtil.isWifi(context)) {
                            ToastUtil.showToastOnUIThread(MainActivity.this, "正在使用WiFi网络");
                        } else {
                            ToastUtil.showToastOnUIThread(MainActivity.this, "正在使用2G/3G/4G网络");
                        }
                    } else {
                        StopGetNetData = true;
                        UDPReceives = false;
                        // Edits the displayed status directly, so the last shown action stays and
                        // only the online state flips to "off" before it is pushed through
                        // updateAllStatus.
                        tembabyinfostatus.onlineStatus = "off";
                        updateAllStatus(tembabyinfostatus, false);
                        if (commandFragment != null && commandFragment.tv_commandhint != null) {
                            commandFragment.tv_commandhint.setText("手机网络连接失败，请检查网络设置");
                        }
                        LogUtil.i(TAG, "网络链接变化:没打开网络");
                    }
                }
            }
        }
    }

    /**
     * Shows only the first child of the response; the caller has already checked that the list is
     * non-empty.
     */
    private void updatechildinfoUI(BabyinfoResponse response) {
        showbabyfacepicBiz.showbabyface(menuFrament.iv_babyicon);
        menuFrament.tv_childname.setText(response.childList.get(0).nickname);
    }


    /**
     * Fetches the child list. On success it caches the list in DatacacheCenter, refreshes the menu
     * header and copies the first child into tempbabyinfo.cfg. Code "000007" opens the
     * login-timeout dialog, and any other failure is logged to analytics and shown in a toast.
     */
    private void updateChildInfo() {
        IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("请求发起", "获取宝宝信息", getClass().getName(), "http://api.example/api/usercenter/ticket/login", NetWorkUtil.getNetworkStr(this));
        Class c = BabyinfoResponse.class;
        // Built once and kept final so getParams sends exactly the map that the failure branch
        // later writes to analytics.
        final Map<String, String> params = VolleyRequestParamsFactory.getChildInfoParams();
        GsonRequest<BabyinfoResponse> gsonRequest = new GsonRequest<BabyinfoResponse>(Request.Method.POST, "http://api.example/api/usercenter/ticket/login", c, new Response.Listener<BabyinfoResponse>() {
            @Override
            public void onResponse(BabyinfoResponse babyinfoResponse) {
                BabyinfoResponse response = babyinfoResponse;
                if (response.Success()) {
                    IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("请求返回", "获取宝宝信息", getClass().getName(), "000001", NetWorkUtil.getNetworkStr(MainActivity.this));
                    if (response.childList != null && response.childList.size() > 0) {
                        DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos = response.childList;
                        updatechildinfoUI(response);
                        SharedPreferences tempbabyinfosharedPreferences = getSharedPreferences("tempbabyinfo.cfg", Context.MODE_PRIVATE);
                        SharedPreferences.Editor babyeditor = tempbabyinfosharedPreferences.edit();
                        BabyInfo babyInfo = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0);
                        babyeditor.putString("nickname", babyInfo.nickname);
                        babyeditor.putString("childId", babyInfo.childId);
                        babyeditor.putInt("sex", babyInfo.sex);
                        babyeditor.putString("birthday", babyInfo.birthday);
                        babyeditor.putString("facePath", babyInfo.facePath);
                        // gradeTypeId is stored as a string, unlike sex, which is stored as an
                        // int.
                        babyeditor.putString("gradeTypeId", String.valueOf(babyInfo.gradeTypeId));
                        babyeditor.commit();
                    }
                } else {
                    if (response.code != null && response.code.equals("000007")) {
                        CommLgTimeoutDialog.getInstance().ShowLoginDialog(MainActivity.this);
                    } else {
                        String extend = response.code + "," + "http://api.example/api/usercenter/ticket/login" + ";请求体信息：" + CommonUtils.getParamsWithStr(params);
                        IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("请求返回", "获取宝宝信息", getClass().getName(), extend, NetWorkUtil.getNetworkStr(MainActivity.this));
                        ToastUtil.showToastOnUIThread(MainActivity.this, "desc:" + response.desc + ", remark:" + response.remark);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("请求返回", "获取宝宝信息", getClass().getName(), "999999" + "," + error.getMessage(), NetWorkUtil.getNetworkStr(MainActivity.this));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
    }

    private void initUdpService() {
        new UDPThread().start();
    }

    /**
     * Accepts TCP connections on PORT, reads one line per client and posts it to myhandler with
     * the same message code as the UDP path. The constructor opens the server socket, so
     * construction throws IOException if the port cannot be bound.
     */
    class UDPThread1 extends Thread {
        private UDPThread1() throws IOException {
            CreateSocket();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    Socket client = ResponseSocket();
                    String result = ReceiveMsg(client);
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = MSG_ID_UPDATE_GPS;
                    myhandler.sendMessage(msg);
                    // Each connection carries one line; the socket and its reader are closed
                    // before the next accept.
                    CloseSocket(client);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after an IOException breaks the accept loop.
            super.run();
        }
    }

    class UDPThread extends Thread {
        /**
         * The same 1024-byte buffer is reused for every packet; a longer datagram is cut off at
         * 1024 bytes.
         */
        private byte[] msg = new byte[1024];
        private static final int PORT = 6000;

        @Override
        public void run() {
            DatagramPacket dPacket = new DatagramPacket(msg, msg.length);
            DatagramSocket dSocket = null;
            try {
                dSocket = new DatagramSocket(PORT);
                // Published to the volatile field so onDestroy, on the main thread, can close it.
                // Closing makes the blocked receive throw, the exception is caught inside the
                // loop, and isClosed then ends the loop.
                udpSocket = dSocket;
                // Asks the system for about 2 MB of receive buffer so bursts queue up while the
                // handler catches up.
                dSocket.setReceiveBufferSize(2040000);
                while (UDPlife && !dSocket.isClosed()) {
                    try {
                        dSocket.receive(dPacket);
                        // Decodes only the bytes of this packet using the platform default
                        // charset, so leftovers from an earlier, longer packet in the shared
                        // buffer are not included.
                        String result = new String(dPacket.getData(), dPacket.getOffset(), dPacket.getLength());
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = MSG_ID_UPDATE_GPS;
                        // Parsing and UI updates happen in MyHandler on the main thread; this
                        // thread only receives.
                        myhandler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                dSocket.close();
            } catch (SocketException e) {
                e.printStackTrace();
            }
            super.run();
        }
    }

    private void CreateSocket() throws IOException {
        // The backlog of 100 is how many pending TCP connections may queue before accept takes
        // them.
        server = new ServerSocket(PORT, 100);
    }

    private Socket ResponseSocket() throws IOException {
        Socket client = server.accept();// 获取连接上了的，客户端的Socket对象
        return client;
    }

    private void CloseSocket(Socket socket) throws IOException {
        reader.close();
        socket.close();
    }

    private String ReceiveMsg(Socket socket) throws IOException {
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        // Returns the client's first line, or null if the client closes before sending one.
        String txt = reader.readLine();// 读取客户端中的数据
        return txt;
    }

    private void MenubindEvents() {

    }

    private void bindEvent() {
        // The public progress dialog is created here and stays available to the fragments once
        // binding is done.
        CommandProgressDialog = new CommonProgressDialog(this);
        // All four views share mOnClickListener, which picks its action by view id.
        layout_daily.setOnClickListener(mOnClickListener);
        layout_command.setOnClickListener(mOnClickListener);
        layout_expand.setOnClickListener(mOnClickListener);
        iv_feedbackcallback.setOnClickListener(mOnClickListener);
        MenubindEvents();
    }

    private void initdata() {
        tembabyinfostatus = new BabyStatusInfo();
        sharedPreferences = getSharedPreferences("userinfo.cfg", Context.MODE_PRIVATE);
        logintoMain = getIntent().getBooleanExtra("logintoMain", false);
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo.cfg", Context.MODE_PRIVATE);
        // The saved ticket goes into DatacacheCenter before any request is queued.
        DatacacheCenter.getInstance().ticket = sharedPreferences.getString("ticket", "");
        LogUtil.i(TAG, "ticket loaded=" + !TextUtils.isEmpty(DatacacheCenter.getInstance().ticket));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // appexist stays true while this screen exists; recordApkExist sets it back to false in
        // onDestroy.
        editor.putBoolean("logout", false);
        editor.putBoolean("appexist", true);
        editor.commit();
        // username names the per-user preferences file that holds the unread notification count.
        username = getSharedPreferences("userinfo.cfg", Context.MODE_PRIVATE).getString("useraccount", "");
        resources = getResources();
        updateApk();
        // After 500 ms on the main thread, restores any unfinished command countdown and then
        // starts the poll, the UDP watchdog and the UDP thread.
        myhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                intBabyStatus();
                OnTimeCheckReceiver();
            }
        }, 500);

    }


    /**
     * Resumes a command countdown saved by recordbabystatus, assuming a 15-minute (900000 ms)
     * window from the saved timestamp. For example, a status saved 5 minutes ago leaves 900000 −
     * 300000 = 600000 ms. Nothing happens if no timestamp was saved, the action was empty or
     * "cancel", or the window has already run out.
     */
    private void intBabyStatus() {
        SharedPreferences babystatusPreferences = getSharedPreferences("babystatusinfo.cfg", Context.MODE_PRIVATE);
        String actionStatus = babystatusPreferences.getString("actionStatus", "");
        Long timestamp = babystatusPreferences.getLong("timestamp", 0);
        if (timestamp > 0 && !TextUtils.isEmpty(actionStatus) && !actionStatus.equals("cancel")) {
            Long actionlefttime = 900000L - (System.currentTimeMillis() - timestamp);
            if (actionlefttime > 0) {
                BabyStatusInfo babyinfostatus = new BabyStatusInfo();
                babyinfostatus.actionStatus = actionStatus;
                babyinfostatus.actionLeftTime = actionlefttime;
                // The device has not been heard from yet in this session, so the restored status
                // is marked offline.
                babyinfostatus.onlineStatus = "off";
                babyinfostatus.timestamp = timestamp;
                updateAllStatus(babyinfostatus, false);
            }
        }
    }

    /**
     * Single place where a status from UDP, the poll, network loss or a restore changes the
     * screen. A cancel resets the countdown; otherwise UDP restarts a full 15 minutes while other
     * sources keep the time left they carry. A matching status confirms the pending command, an
     * offline report abandons it, and the display changes only when no command is pending.
     */
    private void updateAllStatus(BabyStatusInfo babyinfostatus, boolean IsUdpReceive) {
        mainloginstate = babyinfostatus.onlineStatus;
        try {
            // A freshly built status with a null actionStatus throws here; the exception is
            // swallowed by the catch, so only the offline and display steps below still run.
            if (babyinfostatus.actionStatus.equals("cancel")) {
                istime = true;
                commandFragment.CancelCommandTcount();
            } else if (istime) {
                if (IsUdpReceive) {
                    LogUtil.i(TAG, "UDP接收");
                    // UDP packets carry no timing, so receipt time becomes the new countdown start
                    // and the full 900000 ms is granted.
                    tembabyinfostatus.timestamp = System.currentTimeMillis();
                    babyinfostatus.actionLeftTime = 900000L;
                    commandFragment.SucccessCommandTcount(babyinfostatus.actionLeftTime);
                } else {
                    LogUtil.i(TAG, "不是UDP接收");
                    // For polled or restored statuses, the supplied timestamp and actionLeftTime
                    // are kept, so the countdown continues rather than restarting.
                    tembabyinfostatus.timestamp = babyinfostatus.timestamp;
                    commandFragment.SucccessCommandTcount(babyinfostatus.actionLeftTime);
                }
            }
            //cancel,execute,以execute返回为有效状态,遇到cancel执行取消
            if ((babyinfostatus.actionStatus.equals(lastAction) && lastExtend.equals("execute")) || (lastExtend.equals("cancel") && babyinfostatus.actionStatus.equals("cancel"))) {
                // The success event is logged only if the command page was still waiting, so
                // repeated confirmations of the same command do not log again.
                if (commandFragment.commandAdapter.getIsLoading()) {
                    IActivityLifeCycle_command(IsUdpReceive);
                }
                SendCommandSuccess = true;
                commandFragment.commandAdapter.IsLoading(false);
                commandFragment.CancleLoadingShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the device reports offline while a command is pending, the wait is abandoned and an
        // anomaly event labeled "a" is logged, as either a cancel or a send depending on
        // lastExtend.
        if (commandFragment.commandAdapter.getIsLoading() && babyinfostatus.onlineStatus != null && babyinfostatus.onlineStatus.equals("off")) {
            commandFragment.commandAdapter.IsLoading(false);
            commandFragment.CancleLoadingShow();
            if (lastExtend.equals("cancel")) {
                IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("指令取消", "指令异常", getClass().getName(), "a", lastAction_CN);
            } else {
                IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("指令发起", "指令异常", getClass().getName(), "a", lastAction_CN);
            }
        }
        // While a command is pending, incoming statuses do not replace the display, so the pending
        // state is not overwritten. tembabyinfostatus records only what was actually shown.
        if (!commandFragment.commandAdapter.getIsLoading()) {
            LogUtil.i(TAG, "状态更新=" + babyinfostatus.actionStatus);
            commandFragment.updateCommandstate(babyinfostatus);
            menuFrament.updateheadloginstate(babyinfostatus.onlineStatus);
            tembabyinfostatus.actionStatus = babyinfostatus.actionStatus;
            tembabyinfostatus.onlineStatus = babyinfostatus.onlineStatus;
        }
    }

    /**
     * Logs a command confirmation: "0" means the confirmation came over UDP and "1" means it came
     * from the poll, with separate event names for cancel and send.
     */
    private void IActivityLifeCycle_command(boolean IsUdpReceive) {
        if (IsUdpReceive) {
            if (lastExtend.equals("cancel")) {
                IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("指令取消", "响应成功", getClass().getName(), "0", lastAction_CN);
            } else {
                IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("指令发起", "响应成功", getClass().getName(), "0", lastAction_CN);
            }
        } else {
            if (lastExtend.equals("cancel")) {
                IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("指令取消", "响应成功", getClass().getName(), "1", lastAction_CN);
            } else {
                IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("指令发起", "响应成功", getClass().getName(), "1", lastAction_CN);
            }
        }
    }

    /**
     * 更新apk
     */
    private void updateApk() {
        // Loads the account into DatacacheCenter before the update request reads it; isVisible
        // also comes from DatacacheCenter and is reset to "true" in onDestroy.
        sharedPreferences = getSharedPreferences("userinfo.cfg", Context.MODE_PRIVATE);
        DatacacheCenter.getInstance().useraccount = sharedPreferences.getString("useraccount", "");
        LogUtil.i(TAG, "useraccount=" + DatacacheCenter.getInstance().useraccount);
        getApkupdateInfo(DatacacheCenter.getInstance().isVisible, DatacacheCenter.getInstance().useraccount);
    }

    /**
     * @param isVisible
     * @param useraccount 更新版本
     */
    private void getApkupdateInfo(final String isVisible, final String useraccount) {
        GsonRequest<ApkBaseInfoResponse> gsonRequest = new GsonRequest<ApkBaseInfoResponse>(Request.Method.POST, "http://api.example/api/otherapk/getupgradeapk", ApkBaseInfoResponse.class, new Response.Listener<ApkBaseInfoResponse>() {
            @Override
            public void onResponse(ApkBaseInfoResponse response) {
                if (response.dataList != null && response.dataList.size() > 0) {
                    apkupdateBiz = new ApkupdateBiz(MainActivity.this, response.dataList);
                    NeedUpdate = apkupdateBiz.Preloadapkupdate();
                } else {
                    NeedUpdate = false;
                }
                if (NeedUpdate) {
                    apkupdateBiz.apkupdate();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return VolleyRequestParamsFactory.ApkUpdateParams(isVisible, useraccount);
            }
        };
        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
    }

    private ServerSocket server = null;
    /**
     * Volatile because UDPThread writes it and onDestroy on the main thread reads it to close the
     * socket.
     */
    private volatile DatagramSocket udpSocket = null;
    private boolean NeedUpdate = false;

    private void OnTimeCheckReceiver() {
        // Both runnables run right away and then reschedule themselves; removeCallbacks in
        // onDestroy is what stops them.
        myhandler.post(GetUDPDataRunnable);
        myhandler.post(GetNetDataRunnable);
        // Starts the single UDP listener; this is the only place a UDPThread is started.
        initUdpService();
    }

    private Runnable GetNetDataRunnable = new Runnable() {

        @Override
        public void run() {
            // Polls only when allowed, when at least one child is cached and when the network is
            // up; the next tick is scheduled either way, every 5000 ms.
            if (!StopGetNetData && DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0 && NetWorkUtil.checkNet(MainActivity.this)) {
                getChildLgAndCommandStatus(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId);
            }
            myhandler.postDelayed(GetNetDataRunnable, 5000);
        }
    };

    /**
     * UDP watchdog, run every 15 seconds. If 3 matching packets arrived since the last tick, the
     * count resets to 0, polling is suspended and UDPReceives becomes true. With none, UDPReceives
     * becomes false and polling resumes if the network is up and the screen is not paused.
     * receivecount is only touched on the main thread, by MyHandler and by this runnable.
     */
    private Runnable GetUDPDataRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "receivecount=" + receivecount);
            if (receivecount > 0) {
                receivecount = 0;
                StopGetNetData = true;
                UDPReceives = true;
            } else {
                UDPReceives = false;
                if (StopGetNetData) {
                    boolean result = NetWorkUtil.checkNet(MainActivity.this);
                    if (result) {
                        if (!onpause) {
                            StopGetNetData = false;
                        }
                    }
                }
            }
            myhandler.postDelayed(GetUDPDataRunnable, 15000);
        }
    };

    /**
     * The status arrives as a JSON string in the response's data field and is parsed a second time
     * with Gson into BabyStatusInfo; a null result is ignored. An "old" command status shows the
     * system-update dialog once and forces commandOrder to 0, and both branches then feed
     * updateAllStatus as a non-UDP status.
     */
    private void getChildLgAndCommandStatus(final String childId) {
        GsonRequest<getChildLgCommandStatusResponse> gsonRequest = new GsonRequest<getChildLgCommandStatusResponse>(Request.Method.POST, "http://api.example/api/qzy/getChildQzyStatusNew", getChildLgCommandStatusResponse.class, new Response.Listener<getChildLgCommandStatusResponse>() {
            @Override
            public void onResponse(getChildLgCommandStatusResponse statusResponse) {
                getChildLgCommandStatusResponse response = statusResponse;
                String status = response.data;
                Gson gson = new Gson();
                Type mapType = new TypeToken<BabyStatusInfo>() {
                }.getType();
                BabyStatusInfo babyinfostatus = gson.fromJson(status, mapType);
                if (babyinfostatus == null) {
                    return;
                }
                VersionStatus = babyinfostatus.commandStatus;
                if (VersionStatus != null && VersionStatus.equals("old")) {//老版本系统提示升级有关
                    if (firstStart) {
                        firstStart = false;
                        PadSystemUpdateDialog padSystemUpdateDialog = new PadSystemUpdateDialog(MainActivity.this);
                        padSystemUpdateDialog.showUpdateDialog();
                    }
                    commandOrder = 0;
                    LogUtil.i(TAG, "oldversion=" + commandOrder);
                    updateAllStatus(babyinfostatus, false);
                } else {
                    commandOrder = babyinfostatus.commandOrder;
                    updateAllStatus(babyinfostatus, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                // Request failures are logged to analytics with code "999999" followed by the
                // error message.
                IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().customEvent("请求返回", "获取亲子云状态", getClass().getName(), "999999" + "," + error.getMessage(), NetWorkUtil.getNetworkStr(MainActivity.this));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String ticket = null;
                return VolleyRequestParamsFactory.getChildLoginAndCommandStatus(childId, ticket);
            }
        };
        MyApplication.getInstance().OnTimeAddToRequestQueue(gsonRequest);
    }

    /**
     * 注册网络连接监听广播
     */

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        connectChangeReceiver = new ConnectChangeReceiver();
        registerReceiver(connectChangeReceiver, filter);
    }

    private void unRegisterReceiver() {
        unregisterReceiver(connectChangeReceiver);
    }

    /**
     * Runs on the main looper. It turns UDP/TCP text into a status, reading field a through
     * getactionstatus and field s through getonlineStatus. A packet is accepted only if field c
     * equals the first cached child's childId; then i becomes IpAddress, o becomes commandOrder
     * and the packet counts for the watchdog. Malformed JSON or non-numeric fields throw and are
     * swallowed by the catch.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_UPDATE_GPS:
                    String result = msg.obj.toString();
                    Gson gson = new Gson();
                    Type mapType = new TypeToken<UDPReceiveMessage>() {
                    }.getType();
                    try {
                        UDPReceiveMessage udpReceiveMessage = gson.fromJson(result, mapType);
                        if (udpReceiveMessage != null) {
                            BabyStatusInfo babyinfostatus = new BabyStatusInfo();
                            int actionId = Integer.valueOf(udpReceiveMessage.a);
                            babyinfostatus.actionStatus = getactionstatus(actionId);
                            babyinfostatus.onlineStatus = getonlineStatus(Integer.valueOf(udpReceiveMessage.s));
                            if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos != null && DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0) {
                                boolean equals = udpReceiveMessage.c.equals(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId);
                                if (equals) {
                                    LogUtil.i(TAG, "返回的result=" + result);
                                    IpAddress = udpReceiveMessage.i;
                                    commandOrder = udpReceiveMessage.o;
                                    // The GetUDPDataRunnable watchdog reads this count to decide
                                    // whether polling can stay off.
                                    receivecount++;
                                    updateAllStatus(babyinfostatus, true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // Retries the alias carried in msg.obj, which is the alias that failed in
                    // mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 极光推送别名回调监听
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        myhandler.sendMessageDelayed(myhandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    /**
     * Tab clicks move the pager only when it is on the other page; currIndex −1 is also treated as
     * the diary side for the command tab.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.layout_daily:
                    if (currIndex == 0) {
                        mViewPager.setCurrentItem(1, true);
                    }
                    break;
                case R.id.layout_command:
                    if (currIndex == 1 || currIndex == -1) {
                        mViewPager.setCurrentItem(0, true);
                    }
                    break;
                case R.id.layout_mainback:
                    // Opens or closes the sliding menu and logs the menu-button click.
                    toggle();
                    IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().clickEvent(getResources().getString(R.string.statistics), getClass().getName(), "3", getResources().getString(R.string.menubutton));
                    break;
                case R.id.iv_feedbackcallback:
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().clickEvent(getResources().getString(R.string.menubutton), getClass().getName(), "3", getResources().getString(R.string.messagefeekback));
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, MainFeedBackActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Keeps the title, tab icons, tab colors, menu touch mode and currIndex in step with the
     * visible page: 0 is the command page and 1 the diary page. Case 1 falls through into default,
     * which only breaks.
     */
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    tv_appname.setText(getResources().getString(R.string.command));
                    getSlidingMenu().setTouchModeAbove(1);
                    currIndex = 0;
                    iv_command.setBackgroundResource(R.drawable.btn_yueding_0001);
                    iv_daily.setBackgroundResource(R.drawable.btn_diary_0002);
                    tv_command.setTextColor(resources.getColor(R.color.textcolor_mainbottom1));
                    tv_daily.setTextColor(resources.getColor(R.color.textcolor_mainbottom2));
                    IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().clickEvent(getResources().getString(R.string.statistics), getClass().getName(), "3", getResources().getString(R.string.command));
                    break;
                case 1:
                    tv_appname.setText(getResources().getString(R.string.diary));
                    currIndex = 1;
                    getSlidingMenu().setTouchModeAbove(0);
                    tv_daily.setTextColor(resources.getColor(R.color.textcolor_mainbottom1));
                    tv_command.setTextColor(resources.getColor(R.color.textcolor_mainbottom2));
                    iv_command.setBackgroundResource(R.drawable.btn_yueding_0002);
                    iv_daily.setBackgroundResource(R.drawable.btn_diary_0001);
                    IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().clickEvent(getResources().getString(R.string.statistics), getClass().getName(), "3", getResources().getString(R.string.diary));
                default:
                    break;
            }
        }
    };


    /**
     * Starts at 0 to match the pager's first page before any onPageSelected call.
     */
    private int currIndex = 0;
    private int receivecount = 0;

    public void initSlidingMenu() {
    }

    private void initimageline() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps a UDP action id to a status string: 0 becomes "cancel" and 1–7 become commandcode_EN[id
     * − 1]; for example, 3 gives commandcode_EN[2]. Any other id gives "", which updateAllStatus
     * treats as a non-cancel action.
     */
    private String getactionstatus(int actionid) {
        String actionstatus = "";
        switch (actionid) {
            case 0:
                actionstatus = "cancel";
                break;
            case 1:
                actionstatus = Appconstants.commandcode_EN[0];
                break;
            case 2:
                actionstatus = Appconstants.commandcode_EN[1];
                break;
            case 3:
                actionstatus = Appconstants.commandcode_EN[2];
                break;
            case 4:
                actionstatus = Appconstants.commandcode_EN[3];
                break;
            case 5:
                actionstatus = Appconstants.commandcode_EN[4];
                break;
            case 6:
                actionstatus = Appconstants.commandcode_EN[5];
                break;
            case 7:
                actionstatus = Appconstants.commandcode_EN[6];
                break;
        }
        return actionstatus;
    }

    /**
     * Maps 0 to "off" and 1 to "on"; any other id gives "", which counts as neither on nor off
     * elsewhere.
     */
    private String getonlineStatus(int onlineStatusId) {
        String onlineStatus = "";
        switch (onlineStatusId) {
            case 0:
                onlineStatus = "off";
                break;
            case 1:
                onlineStatus = "on";
                break;
        }
        return onlineStatus;
    }


    @Override
    protected void onResume() {
        JPushInterface.onResume(getApplicationContext());
        if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos != null && DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0 && NetWorkUtil.checkNet(this) && !UDPReceives) {
            StopGetNetData = true;
            StopGetNetData = false;
        }
        onpause = false;
        // Setting the flag does not restart a UDPThread that has already exited; only
        // OnTimeCheckReceiver starts one.
        UDPlife = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // While paused, polling is stopped, and the UDP watchdog leaves it stopped until onResume
        // clears onpause.
        onpause = true;
        StopGetNetData = true;
        ImageLoader.getInstance().clearMemoryCache();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // The flag is cleared before the socket is closed so the receive loop ends instead of
        // looping again after the close interrupts receive.
        UDPlife = false;
        if (udpSocket != null) {
            udpSocket.close();
        }
        // Removes the two receivers registered in onCreate and initJPush; each must have been
        // registered exactly once.
        unRegisterReceiver();
        unregisterMessageReceiver();
        DatacacheCenter.getInstance().BindRequestId = "";
        DatacacheCenter.getInstance().isVisible = "true";
        // Without these removals, both runnables would keep rescheduling themselves on the handler
        // after the activity is gone.
        myhandler.removeCallbacks(GetNetDataRunnable);
        myhandler.removeCallbacks(GetUDPDataRunnable);
        MyApplication.getInstance().CancelAllRequest();
        commandFragment.CancelCommandTcount();
        // Session length, exit flag and last status are saved after the network work is cancelled.
        recordplaytime();
        recordApkExist();
        recordbabystatus();
        AppExitUtil.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Writes the state that intBabyStatus reads on the next start: the last shown action and the
     * start time of its countdown.
     */
    private void recordbabystatus() {
        SharedPreferences babystatusPreferences = getSharedPreferences("babystatusinfo.cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = babystatusPreferences.edit();
        String actionstatus = tembabyinfostatus.actionStatus;
        Long timestamp = tembabyinfostatus.timestamp;
        editor.putString("actionStatus", actionstatus);
        editor.putLong("timestamp", timestamp);
        editor.commit();
    }

    private void recordApkExist() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("appexist", false);
        editor.commit();
    }

    /**
     * Reports to analytics the milliseconds between onCreate and this call.
     */
    private void recordplaytime() {
        app_exit_time = System.currentTimeMillis();
        app_exit_time = System.currentTimeMillis();
        long app_life_time = app_exit_time - app_launch_time;
        IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().app_exit(CommonUtils.getPackName(), app_life_time);
    }

    /**
     * The messages entry resets the per-user unread count to 0 and hides the badge before opening
     * the list. Feedback and settings just open their screens. The baby icon opens the edit screen
     * only when EnableModifyBabyinfo is true.
     */
    @Override
    public void menuselect(int id) {
        switch (id) {
            case R.id.layout_messageInfo:
                SharedPreferences preferences = getSharedPreferences(username, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("notifycount", 0);
                editor.commit();
                menuFrament.btn_notifydot.setVisibility(View.GONE);
                IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().clickEvent(getResources().getString(R.string.menubutton), getClass().getName(), "2", getResources().getString(R.string.message));
                Intent intent0 = new Intent();
                intent0.setClass(this, MessageInfoActivity.class);
                startActivity(intent0);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            case R.id.layout_messagecallback:
                IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().clickEvent(getResources().getString(R.string.menubutton), getClass().getName(), "2", getResources().getString(R.string.messagefeekback));
                Intent intent1 = new Intent();
                intent1.setClass(this, MainFeedBackActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            case R.id.layout_systemsetting:
                IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().clickEvent(getResources().getString(R.string.menubutton), getClass().getName(), "2", getResources().getString(R.string.systemsetting));
                Intent intent2 = new Intent();
                intent2.setClass(this, SettingActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            case R.id.iv_babyicon:
                if (EnableModifyBabyinfo) {
                    IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider().clickEvent(getResources().getString(R.string.menubutton), getClass().getName(), "2", getResources().getString(R.string.personinfo));
                    Intent intent4 = new Intent();
                    intent4.setClass(this, ModifyBabyInfoActivity.class);
                    startActivityForResult(intent4, MODIFYBABYINFO);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int arg1, Intent arg2) {
        super.onActivityResult(requestCode, arg1, arg2);
        // After returning from the baby-info editor, the menu header is refreshed from the cache
        // for any result code, as long as a child is cached.
        if (requestCode == MODIFYBABYINFO) {
            if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0) {
                showbabyfacepicBiz.showbabyface(menuFrament.iv_babyicon);
                menuFrament.tv_childname.setText(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).nickname);
            }
        }
    }
}
