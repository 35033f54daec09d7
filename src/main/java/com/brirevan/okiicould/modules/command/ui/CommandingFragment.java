/*
 * Shows the countdown of an action the device is running and lets the user cancel it.
 * updatebabystatus, called with each status, maps it to an action, refreshes the picture and
 * title, and clears any loading state. It then restarts MyTask, whose ticks pass the remaining
 * milliseconds through MyHandler to the time label; when it ends, the view switches to tab 0. A
 * cancel tap, when the online status allows it, starts a 30-second LoadingShowTask, shows the
 * spinner, sends a TCP cancel and POSTs the same cancel to the server. The spinner is cleared by a
 * server reply, a request error, the timeout or the next status update, and failure paths record
 * an event through DACommand.
 */
package com.brirevan.okiicould.modules.command.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.brirevan.okiicould.common.entity.BabyStatusInfo;
import com.brirevan.okiicould.common.entity.QzyActionInfo;
import com.brirevan.okiicould.common.intf.BaseFragment;
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.CommandResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.common.util.Utils;
import com.brirevan.okiicould.common.util.imagedownloader.NormalOptionsFactory;
import com.brirevan.okiicould.common.views.DialogCommLgTimeout;
import com.brirevan.okiicould.common.views.DialogCommandFail;
import com.brirevan.okiicould.modules.command.Biz.MainCommandBiz;
import com.brirevan.okiicould.modules.command.Biz.ShowCommandTab;
import com.brirevan.okiicould.modules.command.Biz.TcpSendBiz;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行动作倒计时页面
 *
 */
public class CommandingFragment extends BaseFragment implements View.OnClickListener {
    private static final String             TAG             = "CommandingFragment";
    /**
     * Countdown of the running action; SucccessCommandTcount cancels and replaces it, so only one
     * runs at a time.
     */
    private MyTask                  myTask;
    /**
     * Cancel timeout; non-null only between a cancel tap and its answer, timeout or the next
     * status update.
     */
    private LoadingShowTask         loadingShowTask;
    private TextView                tv_action, tv_commandtime;
    private ImageView               iv_action;
    private DisplayImageOptions     Options;
    /**
     * Picture URL currently shown; updatebabystatus compares against it so the image reloads only
     * when the URL changes.
     */
    private String                  actionPicUrl    = "";
    public  ProgressBar             pb_loading;
    private TcpSendBiz              tcpSendBiz;
    private Button                  btn_cancel;
    private ShowCommandTab          showCommandTab;
    private DialogCommandFail       dialogCommandFail;
    private ArrayList<Fragment>     fragments;
    private MyHandler               myhandler;
    /**
     * Remaining milliseconds as last written by MyHandler, matching what the time label shows.
     */
    public  long                    lefttime;
    private View                    view_content;
    /**
     * Last value given to updateupdateOnlinestatus; while it is null or empty the cancel button
     * does nothing.
     */
    private String                  OnlineStatus;
    /**
     * Set only by updatebabystatus; the cancel request reads its word and DACommand skips
     * recording while it is null.
     */
    private QzyActionInfo           qzyActionInfo;

    /**
     * ShowCommandTab receives this list in initViews, so it should be set before the view is
     * created.
     */
    public void SetCommandingFragment(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_commanding);
        super.onCreate(savedInstanceState);
    }

    @Override protected void initViews(View view) {
        view_content = view.findViewById(R.id.view_content);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        iv_action = (ImageView) view.findViewById(R.id.iv_action);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancelcommand);

        tv_commandtime = (TextView) view.findViewById(R.id.tv_commandtime);
        tv_action = (TextView) view.findViewById(R.id.tv_action);
        //初始化UnitLoaderOptions
        Options = NormalOptionsFactory.getDisplayImageOptions(R.drawable.icon_defaut);
        tcpSendBiz = new TcpSendBiz(parentActivity);
        dialogCommandFail = new DialogCommandFail(parentActivity);
        showCommandTab = new ShowCommandTab((FragmentActivity) parentActivity, fragments);
        // Default failure text; onClick overwrites it with the offline text before showing the
        // dialog for an offline device.
        dialogCommandFail.setContent(parentActivity.getResources().getString(R.string.commandfailcontent2));
        myhandler = new MyHandler();
        actionPicUrl = "";
    }

    @Override protected void initData() {

    }

    @Override protected void bindEvents() {
        btn_cancel.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancelcommand:
                // Without a phone network nothing is sent and no spinner is shown, only a toast.
                if (!NetWorkUtil.checkNet(parentActivity)) {
                    ToastUtil.showToastOnUIThread(parentActivity, parentActivity.getResources().getString(R.string.phone_nonet));
                    return;
                }
                // Cancel is sent only when the status is known and is neither disconnect nor off;
                // the offline case shows the dialog instead.
                if (!TextUtil.isTextEmpty(OnlineStatus)) {
                    if (OnlineStatus.equals("disconnect") || OnlineStatus.equals("off")) {//离线
                        dialogCommandFail.setContent(parentActivity.getResources().getString(R.string.commandfailcontent5));
                        dialogCommandFail.show();
                    } else {
                        CancelCommandCode();
                    }
                }
                break;
        }
    }

    /**
     * 更新宝贝状态
     */
    public void updatebabystatus(BabyStatusInfo babyStatusInfo) {
        if (tv_action == null || parentActivity == null)
            return;
        // Maps actionStatus to the picture, title and action word that later cancel requests and
        // records use.
        qzyActionInfo = MainCommandBiz.getActionInfo(babyStatusInfo.actionStatus);
        if (!qzyActionInfo.actionPicUrl.equals(actionPicUrl)) {//图片改变则更新
            actionPicUrl = qzyActionInfo.actionPicUrl;
            ImageLoader.getInstance().displayImage(qzyActionInfo.actionPicUrl.trim(), iv_action, Options);
        }

        tv_action.setText(qzyActionInfo.actionTitle + " " + parentActivity.getResources().getString(R.string.commandtimedwn));

        // A fresh status means the device answered, so the spinner and cancel timeout are closed
        // without the offline toast.
        CancleLoadingShow(false);//直接关闭加载等待框
        LogUtil.i(TAG, "babyStatusInfo.actionLeftTime=" + babyStatusInfo.actionLeftTime);
        // Restarts the countdown from actionLeftTime, e.g. 90000 ticks about once a second for 90
        // seconds.
        SucccessCommandTcount(babyStatusInfo.actionLeftTime);

    }

    /**
     * 更新是否在线
     */
    public void updateupdateOnlinestatus(String OnlineStatusstr) {
        OnlineStatus = OnlineStatusstr;
    }

    /**
     * 请求取消执行动作
     */
    private void CancelCommandCode() {
        // Exceptions are only printed; steps already done, such as the started timeout and shown
        // spinner, stay until the timeout or a status update clears them.
        try {
            ((MainActivity) parentActivity).SendCommandSuccess = false;
            // The timeout starts before anything is sent, so the spinner is cleared after 30
            // seconds even if neither channel answers.
            LoadingShowDownTime();
            showLoadprogressView();
            tcpSendBiz.TCPSendMsg(0, qzyActionInfo, 0);
            // Uses the first cached baby and the command order kept by MainActivity.
            CancelCommandToPad(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId,
                    qzyActionInfo.actionWord, "cancel", ((MainActivity) parentActivity).commandOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以服务器命令方式主动发送用户取消命令
     */
    private void CancelCommandToPad(String childId, String action, String extend, final int commandOrder) {
        final Class<CommandResponse> c = CommandResponse.class;
        final Map<String, String> params = VolleyRequestParamsFactory.pushMSgParams(childId, action, extend, commandOrder, -1);
        GsonRequest<CommandResponse> gsonRequest = new GsonRequest<CommandResponse>(
                Request.Method.POST, "http://pad.example/api/qzy/ticket/pushQzyActionToPad",
                c, new Response.Listener<CommandResponse>() {

            @Override public void onResponse(CommandResponse response) {
                // Both callbacks do nothing while MainActivity.UDPReceives is true, leaving the
                // spinner to a status update or the timeout.
                if (!MainActivity.UDPReceives) {
                    HandlerPushCanceltopadResponse(params, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                if (!MainActivity.UDPReceives) {
                    CancleLoadingShow(false);
                    HandlerPushCancelTopadErrorResponse(error);
                    //网络异常记录
                    CommonUtils.RequestExection(this.getClass().getName(), "999999,网络异常", "http://pad.example/api/qzy/ticket/pushQzyActionToPad", params, "爱的约定界面");
                }
            }
        }) {
            // Volley sends these entries as the POST form body.
            @Override protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // On timeout, LoadingShowTask.onFinish calls MyApplication.CancelActionRequest.
        MyApplication.getInstance().commandaddToRequestQueue(gsonRequest);
    }

    /**
     * 取消用户执命令网络正常的返回处理
     */
    private void HandlerPushCanceltopadResponse(Map<String, String> params, CommandResponse response) {
        LogUtil.d(TAG, "网络链接成功");
        // 000001 leaves the spinner and timeout running to wait for the device status; every other
        // code closes the spinner and is reported at the end.
        if (response.code != null && response.code.equals("000001")) {
            LogUtil.i(TAG, "发送取消约定到服务器成功，先不取消弹出框");
        } else {
            CancleLoadingShow(false);
            if (response.code != null && response.code.equals("010402")) {//平板不在线
                // Toasts and records are skipped once MainActivity has marked the command as
                // successful.
                if (!((MainActivity) parentActivity).SendCommandSuccess) {
                    Toast.makeText(parentActivity, response.desc, Toast.LENGTH_LONG).show();
                    showCancelActionBtn();
                    try {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", "失败");
                        jsonObject.put("message", "平板离线了");
                        jsonObject.put("interval", -1);
                        DACommand(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if (response.code != null && response.code.equals("000007")) {//用户在其他地方登录弹出返回框
                DialogCommLgTimeout.getInstance().ShowLoginDialog(parentActivity);
            } else {
                if (!((MainActivity) parentActivity).SendCommandSuccess) {
                    showCancelActionBtn();
                    if (!TextUtil.isTextEmpty(response.code) && !TextUtil.isTextEmpty(response.desc)) {
                        // This one description is replaced by a retry-later toast; any other
                        // non-empty description is shown as is.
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
                        jsonObject.put("interval", -1);
                        DACommand(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            // Reports every reply other than 000001, including 000007 and an empty code, with its
            // code and description.
            CommonUtils.RequestExection(this.getClass().getName(), response.code + "," + response.desc, "http://pad.example/api/qzy/ticket/pushQzyActionToPad", params, "爱的约定界面");
        }
    }

    /**
     * 取消用户发送命令网络异常的返回处理
     */
    private void HandlerPushCancelTopadErrorResponse(VolleyError error) {
        // The error path shows the cancel button and records the failure at once, while the
        // user-facing toast is delayed.
        Log.e(TAG, error.getMessage(), error);
        showCancelActionBtn();
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", "失败");
            jsonObject.put("message", "网络异常");
            jsonObject.put("interval", -1);
            DACommand(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The delayed check rereads the activity and the flag, so a success arriving within that
        // second suppresses the toast.
        myhandler.postDelayed(new Runnable() {
            @Override public void run() {
                //网络链接失败
                if (parentActivity != null && !((MainActivity) parentActivity).SendCommandSuccess) {
                    LogUtil.d(TAG, "网络链接失败");
                    Toast.makeText(parentActivity, "网络链接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            }
        }, 1000);

    }

    /**
     * 记录每次取消发送动作
     *
     * @param extend 记录的附加信息(JSON)
     */
    private void DACommand(String extend) {
        // The event name is built from the current action's title, so nothing is recorded until
        // qzyActionInfo is set.
        if (qzyActionInfo == null)
            return;
        // The event name is the cancel word plus the action title, with the JSON from the caller
        // as extra data.
        DatacacheCenter.getInstance().DaTools.clickEvent("取消" + qzyActionInfo.actionTitle, this.getClass().getName(), extend, parentActivity.getResources().getString(R.string.command));
    }

    /**
     * 关闭加载框
     *
     * @param disconnectCausetofail 是否因连接一直断开引起的关闭
     */
    public void CancleLoadingShow(boolean disconnectCausetofail) {
        // Guards calls made before initViews has bound the views.
        if (pb_loading == null || view_content == null)
            return;
        //因连接断开引起的关闭则提示平板无网络
        if (pb_loading.getVisibility() == View.VISIBLE && disconnectCausetofail) {
            Toast.makeText(parentActivity, parentActivity.getResources().getString(R.string.padnonet), Toast.LENGTH_LONG).show();
        }
        // Runs whatever the reason, so the content returns even when no timeout is pending.
        showCancelActionBtn();
        if (loadingShowTask != null) {
            loadingShowTask.cancel();
            loadingShowTask = null;
        }
    }

    /**
     * 加载等待框倒计时
     */
    private void LoadingShowDownTime() {
        // Each cancel tap restarts the full 30 seconds rather than continuing an older timer.
        if (loadingShowTask == null) {
            // 30000 ms total in 1000 ms steps; onTick is empty, so only onFinish has an effect.
            loadingShowTask = new LoadingShowTask(30000, 1000);
            loadingShowTask.start();
        } else {
            loadingShowTask.cancel();
            loadingShowTask = null;
            loadingShowTask = new LoadingShowTask(30000, 1000);
            loadingShowTask.start();
        }
    }

    /**
     * 执行命令倒计时
     */
    private void SucccessCommandTcount(long lefttime) {
        // A new status restarts the countdown with the new remaining time instead of running two
        // timers.
        if (myTask == null) {
            myTask = new MyTask(lefttime, 1000);
            myTask.start();
        } else {
            myTask.cancel();
            myTask = null;
            myTask = new MyTask(lefttime, 1000);
            myTask.start();
        }
    }

    /**
     * 取消执行命令倒计时
     */
    public void CancelCommandTcount() {
        // Stops the countdown without triggering onFinish, so the tab switch in MyTask does not
        // happen.
        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }
    }


    /**
     * 接受命令加载中
     */
    private void showLoadprogressView() {
        // The content is hidden while waiting so the cancel button cannot be tapped twice.
        view_content.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 接受命令完成
     */
    private void showCancelActionBtn() {
        view_content.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.GONE);
    }

    @Override public void onDestroy() {
        LogUtil.i(TAG, "CommandingFragmentonDestroy");
        super.onDestroy();

    }

    @Override public void onDestroyView() {
        LogUtil.i(TAG, "CommandingFragmentonDestroyView");
        super.onDestroyView();
    }

    /**
     * 正在加载等待框倒计时
     */
    class LoadingShowTask extends CountDownTimer {

        public LoadingShowTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Skips the toast and records when the fragment has no activity.
            if ((MainActivity) parentActivity != null) {
                Toast.makeText(parentActivity, "手机/平板网络不稳定,响应超时！", Toast.LENGTH_LONG).show();
                showCancelActionBtn();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "失败");
                    jsonObject.put("message", "手机/平板网络不稳定,响应超时！");
                    jsonObject.put("interval", -1);
                    DACommand(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After the user-facing timeout, pending cancel requests are dropped through the
                // application.
                MyApplication.getInstance().CancelActionRequest();
            }
        }

    }

    class MyHandler extends Handler {
        @Override public void handleMessage(Message msg) {
            // arg2 carries the remaining milliseconds from MyTask.onTick, e.g. 65000 is formatted
            // by Utils.getStandardTime for the label.
            lefttime = msg.arg2;
            tv_commandtime.setText(Utils.getStandardTime(lefttime));
            super.handleMessage(msg);
        }
    }

    /**
     * 执行命令倒计时，每秒通知界面刷新剩余时间
     */
    private class MyTask extends CountDownTimer {
        public MyTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Message msg = new Message();
            // The int cast holds up to about 24.8 days of milliseconds; longer times would wrap.
            msg.arg2 = (int) millisUntilFinished;
            myhandler.sendMessage(msg);
        }

        @Override
        public void onFinish() {
            // Runs only when the countdown ends by itself, because CancelCommandTcount and
            // restarts call cancel.
            if ((MainActivity) parentActivity != null) {
                ((MainActivity) parentActivity).SendCommandSuccess = false;
                // Clears the success flag and switches to tab 0, ending the commanding view.
                showCommandTab.ShowTabBiz(0);
            }
        }
    }
}
