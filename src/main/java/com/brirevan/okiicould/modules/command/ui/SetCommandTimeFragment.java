/*
 * Lets the user pick how long a chosen action should run on a tablet, then sends that command and
 * tracks the outcome. The caller supplies the tab fragments, the action through SetActionInfo and
 * the tablet's online status through updateOnlinestatus. A scroll wheel sets executetime from the
 * executetimes table, and the choice is saved per action word so it is shown again next time.
 * Sending resets MainActivity.SendCommandSuccess, starts a 30 second countdown, shows a progress
 * bar and sends the command over TCP and HTTP at once. Each failure path restores the time view
 * and logs a failed analytics event with the interval.
 */
package com.brirevan.okiicould.modules.command.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPrivateDB;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.QzyActionInfo;
import com.brirevan.okiicould.common.intf.BaseFragment;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.CommandResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.imagedownloader.NormalOptionsFactory;
import com.brirevan.okiicould.common.views.DialogCommLgTimeout;
import com.brirevan.okiicould.common.views.DialogCommandFail;
import com.brirevan.okiicould.modules.command.Biz.ShowCommandTab;
import com.brirevan.okiicould.modules.command.Biz.TcpSendBiz;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCommandTimeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SetCommandTimeFragment";
    private ImageView iv_action;

    /**
     * 滚轮控件
     */
    private TuneWheel tuneWheel;

    /**
     * 总控件
     */
    private View view_content;

    /**
     * 执行日常时间
     */
    private long executetime = 1000 * 60 * 30;

    /**
     * 发送当前执行点击的 日常
     */
    private QzyActionInfo qzyActionInfo;

    /**
     * 指令状态的Fragment
     */
    private ArrayList<Fragment> fragments;

    /**
     * 取消
     */
    private Button btn_cancel;

    //发送指令
    private Button btn_sendcode;

    //指令
    private TextView tv_command;

    private DisplayImageOptions Options;

    private DialogCommandFail dialogCommandFail;

    private DialogCommandFail dialogCommandOldPad;

    //平板是否在线
    private String Onlinestatus;

    private ShowCommandTab showCommandTab;

    private TcpSendBiz tcpSendBiz;

    /**
     * 控件进度条
     */
    public ProgressBar pb_loading;

    //平板系统版本 sysver
    private Float sysversion;

    private Handler myhandler;

    /**
     * Holds at most one running 30 second countdown. LoadingShowDownTime replaces it and
     * CancleLoadingShow clears it.
     */
    private LoadingShowTask loadingShowTask;

    //可选的执行时间，以毫秒为单位
    public long[] executetimes = new long[]{1000 * 60 * 5, 1000 * 60 * 10, 1000 * 60 * 15, 1000 * 60 * 20,
            1000 * 60 * 25, 1000 * 60 * 30, 1000 * 60 * 45, 1000 * 60 * 60, 1000 * 60 * 90, 1000 * 60 * 120,
           1000 * 60 * 180};

    //加载该命令应用的tab中的fragment
    public void SetsetCommandTimeFragment(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_setcommandtime);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViews(View view) {
        iv_action = (ImageView) view.findViewById(R.id.iv_action);
        view_content = view.findViewById(R.id.view_content);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        tuneWheel = (TuneWheel) view.findViewById(R.id.tuneWheel);
        // The first initViewParam argument takes the selected index, as updatesetTime also passes
        // it, so the wheel opens at index 5 (30 minutes). The second argument is the last valid
        // index.
        tuneWheel.times = executetimes;
        tuneWheel.initViewParam(5, executetimes.length - 1, 2);
        tuneWheel.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(int leftValue) {
                // leftValue is used directly as an index, so the wheel must report values within
                // 0..executetimes.length - 1.
                executetime = executetimes[leftValue];
                LogUtil.i("SetCommandTimeFragment", executetimes[leftValue] + "");
            }
        });
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_sendcode = (Button) view.findViewById(R.id.btn_sendcode);
        tv_command = (TextView) view.findViewById(R.id.tv_command);

        // Both helpers are built here and need parentActivity, so anything that sends or switches
        // tabs only works after initViews has run.
        showCommandTab = new ShowCommandTab((FragmentActivity) parentActivity, fragments);
        tcpSendBiz = new TcpSendBiz(parentActivity);

        myhandler = new Handler();

        dialogCommandFail = new DialogCommandFail(parentActivity);
        dialogCommandOldPad = new DialogCommandFail(parentActivity);

        Options= NormalOptionsFactory.getDisplayImageOptions(R.drawable.icon_defaut);
    }

    @Override
    protected void initData() {
        sysversion = XmlPublicDB.getInstance(parentActivity).getKeyFloatValue("sysver", 0.0F);
    }

    @Override
    protected void bindEvents() {
        btn_cancel.setOnClickListener(this);
        btn_sendcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.btn_cancel:
                // Cancel only switches back to tab 0. No request is stopped and no time is saved.
                showCommandTab.ShowTabBiz(0);
                break;
            case R.id.btn_sendcode:
                // Send is processed only with a known status of "on". Any other non-empty status
                // opens the failure dialog instead.
                if (!TextUtil.isTextEmpty(Onlinestatus)) {
                    if (Onlinestatus.equals("on")) {
                        if (sysversion >= 2.0) {//2.0版本的平板

                            SendCommandCode();

                        } else {//1.7版本的平板
                            DefaultActiontime();
                        }

                        //本地保存设置的时间，下次进来直接显示
                        if (qzyActionInfo != null) {
                            XmlPrivateDB.getInstance(parentActivity).saveKeyLongValue(qzyActionInfo.actionWord, executetime);
                        }
                    } else {
                        dialogCommandFail.setContent(parentActivity.getResources().getString(R.string.commandfailcontent2));
                        dialogCommandFail.show();
                    }

                }
                break;
        }

    }

    /**
     * Older tablets take only the 15 minute duration. If the wheel already shows executetimes[2]
     * (900,000 ms) the command goes out at once. Otherwise the wheel and executetime jump to index
     * 2 and the command is sent only if the user confirms the dialog.
     */
    private void DefaultActiontime() {
        if (executetime == executetimes[2]) {
            SendCommandCode();
        } else {
            tuneWheel.initViewParam( 2,executetimes.length - 1, 2);
            executetime = executetimes[2];//默认使用15分钟
            dialogCommandOldPad.setTitle(parentActivity.getResources().getString(R.string.altertext));
            dialogCommandOldPad.setContent(parentActivity.getResources().getString(R.string.commandfailcontent4));
            dialogCommandOldPad.SetOnSureClick(new DialogCommandFail.SureClick() {
                @Override
                public void onSure() {
                    SendCommandCode();

                }
            });
            dialogCommandOldPad.show();
        }
    }


    //显示指令选择的时间
    public void updatesetTime(boolean settohttp, String ActionWord, long settime) {
        if (tuneWheel != null) {
            int finaltime = 0;
            for (int i = 0; i < executetimes.length; i++) {
                if (settime == executetimes[i]) {
                    finaltime = i;
                    break;
                }
            }
            tuneWheel.initViewParam(finaltime, executetimes.length - 1, 2);
            if (!settohttp) {
                XmlPrivateDB.getInstance(parentActivity).saveKeyLongValue(ActionWord, settime);
            }
        }
    }

    /**
     * 发送 tcp 给平板，同时发送 有平板断网时的 http 请求
     */
    private void SendCommandCode() {
        ((MainActivity) parentActivity).SendCommandSuccess = false;
        LoadingShowDownTime();
        showLoadprogressView();
        // The TCP send and the HTTP push below go out together for the same action, interval and
        // order. Both need qzyActionInfo, so SetActionInfo must have run first.
        tcpSendBiz.TCPSendMsg(1, qzyActionInfo, executetime);
        // Always targets the first baby record in the cached account info, and fails if that list
        // is empty.
        PushCommandToPad(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId, qzyActionInfo.actionWord,
                "execute", ((MainActivity) parentActivity).commandOrder);
    }

    /**
     * @describe 推送指令给平板
     */
    private void PushCommandToPad(String childid, String actionword, String extendstatus, final int commandorder) {
        // Built once and captured as final, so the posted body in getParams and the payload in the
        // error report are the same map.
        final Map<String, String> params = VolleyRequestParamsFactory.pushMSgParams(childid, actionword, extendstatus, commandorder, executetime);
        GsonRequest<CommandResponse> gsonRequest = new GsonRequest<CommandResponse>(
                Request.Method.POST,
                "http://paduser.vendor.example/api/qzy/ticket/pushQzyActionToPad", CommandResponse.class,
                new Response.Listener<CommandResponse>() {

                    @Override
                    public void onResponse(CommandResponse response) {
                        // MainActivity.UDPReceives being true makes both HTTP callbacks return
                        // early, leaving the loading state untouched and letting whatever set that
                        // flag handle the result.
                        if (MainActivity.UDPReceives) {
                            LogUtil.i(TAG, "PushCommandToPad UDPReceives=true");
                            return;
                        } else {
                            HandlerPushtoPadResponse(params, response);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (MainActivity.UDPReceives) {
                    return;
                } else {
                    // The spinner and countdown are cleared before the error is handled, with
                    // false so the offline-tablet toast is not shown.
                    CancleLoadingShow(false);
                    HandlerPushtopadErrorResponse(error);
                    CommonUtils.RequestExection(this.getClass().getName(),"999999,网络异常",
                            "http://paduser.vendor.example/api/qzy/ticket/pushQzyActionToPad", params, "爱的约定界面");
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        MyApplication.getInstance().commandaddToRequestQueue(gsonRequest);
    }

    /**
     * 处理推送请求的网络失败回调
     *
     * @param error
     */

    private void HandlerPushtopadErrorResponse(VolleyError error) {
        Log.e(TAG, error.getMessage(), error);
        // The view is restored and a failure is recorded only if no success has arrived. The toast
        // is posted 1000 ms later and checks the flag again, so a success within that second still
        // suppresses it.
        if (parentActivity != null && !((MainActivity) parentActivity).SendCommandSuccess) {
            showTimeSetView();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", "失败");
                jsonObject.put("message", "网络异常");
                jsonObject.put("interval", executetime);
                DACommand(jsonObject.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        myhandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (parentActivity != null && !((MainActivity) parentActivity).SendCommandSuccess) {
                    LogUtil.d(TAG, "网络链接失败");
                    Toast.makeText(parentActivity, "网络链接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            }
        }, 1000);
    }

    private void HandlerPushtoPadResponse(final Map<String, String> params, CommandResponse response) {
        // Any code other than 000001, including null, is handled as a failure here. A 000001 reply
        // does nothing in this method and leaves the spinner and countdown running.
        if (response.code == null || !response.code.equals("000001")) {
            CancleLoadingShow(false);
            // For 010402 the server's desc is shown and "平板离线了" is recorded, again only while
            // SendCommandSuccess is false.
            if (response.code != null && response.code.equals("010402")) {
                if (parentActivity != null && !((MainActivity) parentActivity).SendCommandSuccess) {
                    // 平板不在线回调
                    Toast.makeText(parentActivity, response.desc, Toast.LENGTH_LONG).show();
                    showTimeSetView();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", "失败");
                        jsonObject.put("message", "平板离线了");
                        jsonObject.put("interval", executetime);
                        DACommand(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if (response.code != null && response.code.equals("000007")) {// token失效，弹出登录框
                // Only the login dialog opens here. The time view is not restored explicitly in
                // this branch, although CancleLoadingShow above has already done so.
                DialogCommLgTimeout.getInstance().ShowLoginDialog(parentActivity);
            } else if (parentActivity != null && !((MainActivity) parentActivity).SendCommandSuccess) {
                showTimeSetView();
                // The toast needs both code and desc to be non-empty. The analytics event is still
                // recorded when they are empty, with a null or empty message.
                if (!TextUtil.isTextEmpty(response.code) && !TextUtil.isTextEmpty(response.desc)) {
                    if (response.desc.equals("平板正在响应指令")) {
                        Toast.makeText(parentActivity, "平板响应中，请稍后再试!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(parentActivity, response.desc, Toast.LENGTH_LONG).show();
                    }
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "失败");
                    jsonObject.put("message", response.desc);
                    jsonObject.put("interval", executetime);
                    DACommand(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Every non-000001 reply is reported with "code,desc", the request params and the
            // screen label, including the token and offline branches.
            CommonUtils.RequestExection(this.getClass().getName(),response.code + "," + response.desc,
                    "http://paduser.vendor.example/api/qzy/ticket/pushQzyActionToPad", params, "爱的约定界面");
        }
    }


    /**
     * APP统计 执行时间
     *
     * @param clickInfo
     */
    private void DACommand(String clickInfo) {
        // Reads qzyActionInfo.actionTitle, so it fails if called before SetActionInfo. clickInfo
        // is the JSON string built by each failure path.
        DatacacheCenter.getInstance().DaTools.clickEvent(qzyActionInfo.actionTitle,
                this.getClass().getName(), clickInfo, getResources().
                        getString(R.string.command));
    }

    //取消正在加载的进度条
    public void CancleLoadingShow(boolean disconnectCausetofail) {
        // Returns early when the views do not exist yet, so this is a no-op before initViews.
        if (pb_loading == null || view_content == null) {
            return;
        }
        // The tablet-offline toast appears only when a send is really in progress, meaning the
        // spinner is visible, and the caller passes true.
        if (parentActivity != null && pb_loading.getVisibility() == View.VISIBLE && disconnectCausetofail) {
            Toast.makeText(parentActivity, parentActivity.getResources().
                    getString(R.string.padnonet), Toast.LENGTH_LONG).show();
        }
        showTimeSetView();
        if (loadingShowTask != null) {
            loadingShowTask.cancel();
            loadingShowTask = null;
        }

    }


    //控制手机/平板 加载正在进行的 状态  发送指令状态的进度条
    private void LoadingShowDownTime() {
        // The old timer is cancelled before a new one starts, so a quick second send never leaves
        // two countdowns running where the first could time out the second.
        if (loadingShowTask == null) {
            loadingShowTask = new LoadingShowTask(1000 * 30, 1000);
            loadingShowTask.start();
        } else {
            loadingShowTask.cancel();
            loadingShowTask = null;
            loadingShowTask = new LoadingShowTask(1000 * 30, 1000);
            loadingShowTask.start();
        }
    }


    class LoadingShowTask extends CountDownTimer {

        public LoadingShowTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }


        @Override
        public void onFinish() {//30秒之后返回超时，取消http请求队列
            if ((MainActivity) parentActivity != null) {
                LogUtil.i(TAG, "PushCommandToPad onFinish");
                Toast.makeText(parentActivity, "手机/平板网络不稳定,响应超时！", Toast.LENGTH_LONG).show();
                showTimeSetView();
                MyApplication.getInstance().CancelActionRequest();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "失败");
                    jsonObject.put("message", "手机/平板网络不稳定,响应超时！");
                    jsonObject.put("interval", executetime);
                    DACommand(jsonObject.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    //显示正在加载的进度条
    private void showLoadprogressView() {
        // Hides the picker while the command is pending, so the user cannot change the time or
        // send again until a result or timeout restores it.
        view_content.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
    }

    //显示时间设置的页面
    private void showTimeSetView() {
        view_content.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.GONE);
    }

    /**
     * 设置指令信息
     *
     * @param qzyActionInfo
     */
    public void SetActionInfo(QzyActionInfo qzyActionInfo) {
        // The whole call is ignored when not attached to an activity, so the action and label are
        // left as they were.
        if (parentActivity != null) {
            this.qzyActionInfo = qzyActionInfo;
            tv_command.setText(parentActivity.getResources().
                    getString(R.string.systemsettings) + " " + qzyActionInfo.actionTitle + " " +
                    parentActivity.getResources().getString(R.string.commandtime));
            // actionPicUrl is trimmed without a null check, so the action must carry an image URL.
            ImageLoader.getInstance().displayImage(qzyActionInfo.actionPicUrl.trim(), iv_action, Options);
            //初始化 已设置的时间
            executetime = XmlPrivateDB.getInstance(
                    parentActivity).getKeyLongValue(qzyActionInfo.actionWord, executetimes[5]);
            updatesetTime(true, qzyActionInfo.actionWord, executetime);

        }
    }

    /**
     * 获取平板在线的状态
     *
     * @param onlinestatus
     */
    public void updateOnlinestatus(String onlinestatus) {
        // Expects "on" for an online tablet, since that is the only value onClick treats as
        // sendable.
        this.Onlinestatus = onlinestatus;
    }
}
