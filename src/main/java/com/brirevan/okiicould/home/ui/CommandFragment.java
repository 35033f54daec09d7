/*
 * Lets the user start a command on a paired device by tapping a grid cell, and cancel it by
 * long-pressing the selected cell. Each gesture marks the adapter as loading. It then sends a TCP
 * message through TCPSendMsg and a Volley POST through PushCommandToPad or CancelCommandToPad.
 * Both carry the hosting MainActivity's commandOrder and the first cached child's childId. Server
 * responses, a 50-second LoadingShowTask timeout and outside calls to updateCommandstate then
 * bring curydposition, LoginState and the adapter selection back into line. SucccessCommandTcount
 * runs a MyTask countdown whose ticks reach the adapter through Myhandler. State is shared with
 * MainActivity fields such as SendCommandSuccess, UDPReceives, StopGetNetData, lastAction and
 * lastExtend.
 */
package com.brirevan.okiicould.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.MainActivity;
import com.brirevan.okiicould.adapter.CommandAdapter;
import com.brirevan.okiicould.common.constants.Appconstants;
import com.brirevan.okiicould.common.frame.BaseFragment;
import com.brirevan.okiicould.common.views.CommLgTimeoutDialog;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.feekback.ui.MainFeedBackActivity;
import com.brirevan.okiicould.home.Biz.JsonStringBiz;
import com.brirevan.okiicould.model.BabyStatusInfo;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.RegisterResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.tcp.SocketCallback;
import com.brirevan.okiicould.tcp.SocketConnect;
import com.brirevan.okiicould.tcp.model.TCPSendMessage;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.ToastUtil;

import java.io.BufferedReader;
import java.util.Map;

public class CommandFragment extends BaseFragment {
    /**
     * Starting and cancelling both post to this one endpoint; the two requests differ only in the
     * action parameter, "execute" or "cancel".
     */
    private static final String URL_SEND_COMMAND = "https://pad.example/api/qzy/ticket/pushQzyActionToPad";
    private Button btn_feedback;
    private TextView tv_command;
    public TextView tv_commandhint;
    private com.brirevan.okiicould.common.views.MyGridView gv_command;
    public CommandAdapter commandAdapter;
    public static final String TAG = "CommandFragment";
    private Context mContext;
    private JsonStringBiz jsonStringBiz;
    /**
     * Index into the Appconstants.commandcode arrays of the command currently agreed, or -1 when
     * there is none; server responses, updateCommandstate and both timers write it.
     */
    private int curydposition = -1;
    /**
     * Tag given to LoadingShowTask so that onFinish knows whether a start or a cancel timed out.
     */
    private static String EXECUTE = "execute";
    private static String CANCEL = "cancel";
    /**
     * Value MyTask puts in arg1 of its tick messages; it is the only case Myhandler acts on.
     */
    public static final int TIMEMSG = 0;
    /**
     * Online status string. "isOnline" or "on" enables taps, and a value containing "off" shows
     * the offline hint. It holds "" until initData sets "off", and updateCommandstate can set it
     * to null.
     */
    private String LoginState = "";
    private Myhandler myhandler;

    private LoadingShowTask loadingShowTask;// 转圈圈显示任务
    /**
     * A tap starts a command only when no command is agreed, the adapter is not loading and
     * LoginState is online; otherwise it does nothing.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
            // When the adapter shows no selection, a stale curydposition is cleared so that the
            // tap can still start a command.
            if (commandAdapter.getselection() == -1) {
                curydposition = -1;
            }
            // A null state gets a toast, while a non-null offline state is ignored without
            // feedback.
            if (LoginState != null) {
                LogUtil.i(TAG, "LoginState=" + LoginState + "::curydposition=" + curydposition);
                if (!commandAdapter.getIsLoading() && (LoginState.equals("isOnline") || LoginState.equals("on"))) {
                    // With a command already agreed, a tap does nothing; that command must first
                    // be cancelled with a long press.
                    if (curydposition == -1) {
                        try {
                            ((MainActivity) getActivity()).CommandProgressDialog.setTexthint(getActivity().getResources().getString(R.string.sendcode_waiting));// 发送等待
                            ((MainActivity) getActivity()).SendCommandSuccess = false;
                            // Setting the loading flag before anything is sent blocks further taps
                            // and long presses until a response, an error, the timeout or the
                            // catch below clears it.
                            commandAdapter.IsLoading(true);
                            tv_commandhint.setText("发送约定中,请稍等！");
                            commandAdapter.selectposition(position, ((MainActivity) getActivity()).mainloginstate);
                            ((MainActivity) getActivity()).lastAction = Appconstants.commandcode_EN[position];
                            ((MainActivity) getActivity()).lastAction_CN = Appconstants.commandcode_CN[position];
                            ((MainActivity) getActivity()).lastExtend = "execute";
                            LogUtil.i(TAG, "发送指令约定 commandOrder="
                                    + ((MainActivity) getActivity()).commandOrder);
                            // The extra field of the analytics event is "0," when UDPReceives is
                            // set and "1," otherwise.
                            if (((MainActivity) getActivity()).UDPReceives == true) {
                                IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("指令发起",
                                        "发送指令", getClass().getName(), "0,", Appconstants.commandcode_CN[position]);// 指令发起
                            } else {
                                IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("指令发起",
                                        "发送指令", getClass().getName(), "1,", Appconstants.commandcode_CN[position]);// 指令发起
                            }
                            IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求发起", "发送指令",
                                    getClass().getName(), URL_SEND_COMMAND, NetWorkUtil.getNetworkStr(getActivity()));// 请求发起
                            // Sends position + 1 as the TCP action, so the device hears of the
                            // command directly as well as through the server.
                            TCPSendMsg(position);
                            // The TCP message and the HTTP request carry the same commandOrder and
                            // the childId of the first babyinfos entry; any exception here,
                            // including an empty list, is printed and loading released by the catch below.
                            PushCommandToPad(
                                    position,
                                    DatacacheCenter
                                            .getInstance().accountAndBabyInfo.babyinfos.get(0).childId,
                                    Appconstants.commandcode_EN[position], "execute", ((MainActivity) getActivity()).commandOrder);

                        } catch (Exception e) {
                            // Releasing loading and restoring the previous selection keeps the
                            // grid usable after any failure while sending.
                            e.printStackTrace();
                            commandAdapter.IsLoading(false);
                            commandAdapter.selectposition(curydposition, LoginState);
                        }
                    }

                }
            } else {
                LogUtil.i(TAG, "LoginState==null");
                Toast.makeText(mContext, "登录状态为空", 3000).show();
            }
        }
    };
    /**
     * A long press cancels the agreed command, but only when the pressed cell is the one the
     * adapter shows as selected.
     */
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View view, final int position, long arg3) {
            LogUtil.i(TAG, "curydposition=" + curydposition);

            // The value is re-read from the adapter. With no selection it is -1, which never
            // equals a cell position, so the long press does nothing.
            curydposition = commandAdapter.getselection();
            if (LoginState != null) {
                LogUtil.i(TAG, "LoginState=" + LoginState + "::curydposition=" + curydposition);
                if (!commandAdapter.getIsLoading() && (LoginState.equals("isOnline") || LoginState.equals("on"))) {
                    if (curydposition == position) {
                        try {
                            ((MainActivity) getActivity()).CommandProgressDialog.setTexthint(getActivity().getResources().getString(R.string.canclecode_waiting));// 取消约定
                            ((MainActivity) getActivity()).SendCommandSuccess = false;
                            commandAdapter.IsLoading(true);
                            commandAdapter.selectposition(position, ((MainActivity) getActivity()).mainloginstate);
                            tv_commandhint.setText("取消约定中,请稍等！");
                            // This event still reports the previous lastAction_CN, because the new
                            // value is stored only after the TCP send.
                            if (((MainActivity) getActivity()).UDPReceives == true) {
                                IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("指令取消",
                                        "发送指令", getClass().getName(), "0", ((MainActivity) getActivity()).lastAction_CN);// 指令取消
                            } else {
                                IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("指令取消",
                                        "发送指令", getClass().getName(), "1", ((MainActivity) getActivity()).lastAction_CN);// 指令取消
                            }
                            IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求发起", "取消指令",
                                    getClass().getName(), URL_SEND_COMMAND, NetWorkUtil.getNetworkStr(getActivity()));// 请求发起

                            // An argument of -1 becomes TCP action 0, which is how a cancel is
                            // told apart from a start on the socket.
                            TCPSendMsg(-1);

                            ((MainActivity) getActivity()).lastAction_CN = Appconstants.commandcode_CN[position];
                            ((MainActivity) getActivity()).lastAction = Appconstants.commandcode_EN[position];
                            ((MainActivity) getActivity()).lastExtend = "cancel";

                            LogUtil.i(TAG, "取消指令约定 commandOrder="
                                    + ((MainActivity) getActivity()).commandOrder);

                            // The cancel reuses MainActivity's current commandOrder, the same
                            // value the matching start request sent.
                            CancelCommandToPad(
                                    DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId,
                                    Appconstants.commandcode_EN[position], "cancel", ((MainActivity) getActivity()).commandOrder);
                        } catch (Exception e) {
                            e.printStackTrace();
                            commandAdapter.IsLoading(false);
                            commandAdapter.selectposition(curydposition, LoginState);
                        }

                    }

                }
            } else {
                LogUtil.i(TAG, "LoginState==null");
            }

            // Always returns true, so the long press is consumed and no click event follows it.
            return true;
        }
    };
    /**
     * 实现点击事件
     */
    private View.OnClickListener monClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The feedback button is the only view this listener handles; it opens the feedback
            // screen.
            switch (id) {
                case R.id.btn_feedback:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MainFeedBackActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Countdown for the agreed command, created and replaced by SucccessCommandTcount and stopped
     * by CancelCommandTcount.
     */
    public MyTask myTask;

    public void onCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_command);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViews(View view) {
        // The activity is kept as the context later used by listeners, timers and request
        // callbacks.
        mContext = getActivity();
        btn_feedback = (Button) view.findViewById(R.id.btn_feedback);
        tv_commandhint = (TextView) view.findViewById(R.id.tv_commandhint);
        tv_command = (TextView) view.findViewById(R.id.tv_command);
        gv_command = (com.brirevan.okiicould.common.views.MyGridView) view.findViewById(R.id.gv_command);
        jsonStringBiz = new JsonStringBiz();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 获取上报指令操作的下标position
     *
     * @param commandcode
     * @return
     */
    private int getcurposition(String commandcode) {
        // Linear search over commandcode_EN that returns the first index whose code equals
        // commandcode, or -1 when nothing matches. For example, a code equal to commandcode_EN[2]
        // gives 2. The caller guards against a null commandcode.
        int curposition = -1;

        int size = Appconstants.commandcode_EN.length;

        for (int i = 0; i < size; i++) {
            if (commandcode.equals(Appconstants.commandcode_EN[i])) {
                curposition = i;
                break;
            }
        }

        return curposition;

    }

    @Override
    protected void initData() {
        // The no-argument Handler binds to the looper of the thread running initData, and MyTask
        // ticks are delivered there.
        myhandler = new Myhandler();

        // The fragment starts offline, so taps are ignored until updateCommandstate reports an
        // online state.
        LoginState = "off";

        commandAdapter = new CommandAdapter(mContext);
        gv_command.setAdapter(commandAdapter);
        // curydposition is still -1 here, so no cell is shown as selected.
        commandAdapter.selectposition(curydposition, LoginState);

        // Until a status arrives, the hint shows either a phone network failure or that the device
        // is offline.
        if (NetWorkUtil.isNetworkAvailable(mContext) == false) {
            tv_commandhint.setText("手机网络连接失败，请检查网络设置");

        } else {
            tv_commandhint.setText("小星星儿童平板处于离线状态");
        }

    }

    /**
     * 绑定监听
     */
    @Override
    protected void bindEvents() {
        gv_command.setOnItemClickListener(mOnItemClickListener);
        gv_command.setOnItemLongClickListener(mOnItemLongClickListener);
        btn_feedback.setOnClickListener(monClickListener);
    }

    /**
     * 发送指令
     */
    private void PushCommandToPad(final int position, String babyid, String typenumber,
                                  final String action, int commandorder) {
        // The parameter map is built once; getParams sends it and the failure analytics text
        // includes it.
        final Map<String, String> params = VolleyRequestParamsFactory.pushMSgParams(babyid,
                typenumber, action, commandorder);
        GsonRequest<RegisterResponse> gsonRequest = new GsonRequest<RegisterResponse>(Request.Method.POST,
                URL_SEND_COMMAND, RegisterResponse.class,
                new Response.Listener<RegisterResponse>() {
                    @Override
                    public void onResponse(final RegisterResponse response) {
                        // When UDPReceives is set, the response code is not inspected and only the
                        // timeout spinner is started.
                        if (((MainActivity) getActivity()).UDPReceives == true) {
                            LoadingShowDownTime(EXECUTE);// 显示转圈圈
                        } else {
                            LogUtil.i("MyPushMessageReceiver", "response.data" + response.data);
                            // Code "000001" is the only branch that records the tapped position as
                            // the agreed command and starts the timeout.
                            if (response.code != null && response.code.equals("000001")) {
                                curydposition = position;
                                // The hint and the timeout are skipped when MainActivity already
                                // shows success or has StopGetNetData set.
                                if (((MainActivity) getActivity()).SendCommandSuccess == false)
                                    tv_commandhint.setText(getActivity().getResources().getString(R.string.sendcommandhint));// 发送约定指令操作中
                                if (((MainActivity) getActivity()).StopGetNetData == false)
                                    LoadingShowDownTime(EXECUTE);// 显示转圈圈
                                IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回",
                                        "发送指令", getClass().getName(), "000001",
                                        NetWorkUtil.getNetworkStr(getActivity()));// 请求返回
                            } else {
                                // Analytics detail made of the response code, the endpoint and the
                                // request parameters as text.
                                String extend = "" + response.code + "," + URL_SEND_COMMAND + ";"
                                        + "请求体信息：" + CommonUtils.getParamsWithStr(params);
                                IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回",
                                        "发送指令", getClass().getName(), extend, NetWorkUtil.getNetworkStr(getActivity()));// 请求返回
                                IActivityLifeCycle
                                        .getInstance(MyApplication.appContext)
                                        .getDASpider()
                                        .customEvent("指令发起", "指令异常", getClass().getName(), "c",
                                                ((MainActivity) getActivity()).lastAction_CN);// 指令异常

                                // Each failure code is handled on its own. "010402" sets
                                // LoginState to "off" and clears the selection. "000007" shows the
                                // login dialog. "010403" and any other code show the server's
                                // desc. The resets apply only while SendCommandSuccess is false.
                                if (response.code != null && response.code.equals("010402")) {
                                    if (((MainActivity) getActivity()).SendCommandSuccess == false) {
                                        ToastUtil.showToastOnUIThread(getActivity(),
                                                "宝宝离线了!");
                                        LoginState = "off";
                                        curydposition = -1;
                                        commandAdapter.IsLoading(false);
                                        commandAdapter.selectposition(
                                                curydposition, LoginState);
                                    }

                                } else if (response.code != null
                                        && response.code.equals("000007")) {
                                    CommLgTimeoutDialog.getInstance()
                                            .ShowLoginDialog(mContext);
                                    curydposition = -1;
                                } else if (response.code != null
                                        && response.code.equals("010403")) {
                                    if (((MainActivity) getActivity()).SendCommandSuccess == false) {
                                        Toast.makeText(getActivity(),
                                                response.desc, Toast.LENGTH_LONG)
                                                .show();
                                        curydposition = -1;
                                        commandAdapter.IsLoading(false);
                                        commandAdapter.selectposition(curydposition,
                                                ((MainActivity) getActivity()).mainloginstate);
                                    }
                                } else {
                                    if (((MainActivity) getActivity()).SendCommandSuccess == false) {
                                        curydposition = -1;
                                        commandAdapter.IsLoading(false);
                                        commandAdapter.selectposition(curydposition, ((MainActivity) getActivity()).mainloginstate);
                                        Toast.makeText(getActivity(), response.desc,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse failure from Volley lands here.
                Log.e(TAG, error.getMessage(), error);
                if (((MainActivity) getActivity()).UDPReceives == true) {
                    LoadingShowDownTime(EXECUTE);// 显示转圈圈
                } else {
                    Log.e(TAG, error.getMessage(), error);
                    // Loading and selection are reset only when no other path has already marked
                    // the send as successful.
                    if (((MainActivity) getActivity()).SendCommandSuccess == false) {
                        curydposition = -1;
                        commandAdapter.IsLoading(false);
                        commandAdapter.selectposition(curydposition,
                                ((MainActivity) getActivity()).mainloginstate);
                    }
                    // The fragment's own mHandler posts this check; the getActivity() null test
                    // covers a fragment detached during the delay.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() != null && ((MainActivity) getActivity()).SendCommandSuccess == false) {
                                LogUtil.d(TAG, "网络链接失败");
                                Toast.makeText(mContext, "网络链接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1000);// 1000ms后检查是否发送成功，不成功提示网络链接失败
                    // A fixed "999999," prefix followed by the error message marks transport
                    // failures in analytics.
                    IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回",
                            "发送指令", getClass().getName(), "999999," + error.getMessage(),
                            NetWorkUtil.getNetworkStr(getActivity()));// 请求返回
                    IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
                            .customEvent("指令发起", "指令异常", getClass().getName(), "c",
                                    ((MainActivity) getActivity()).lastAction_CN);// 指令异常
                }

            }

        }) {
            // 传递参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {// 上传参数
                // Volley reads the form body from this prebuilt map.
                return params;
            }
        };
        // 请求加入请求队列
        MyApplication.getInstance().commandaddToRequestQueue(gsonRequest);

    }

    /**
     * 取消指令
     */
    private void CancelCommandToPad(String babyId, String typenumber, final String action,
                                    int commandorder) {
        // Same parameter factory as PushCommandToPad; the action passed in is "cancel".
        final Map<String, String> params = VolleyRequestParamsFactory.pushMSgParams(babyId,
                typenumber, action, commandorder);
        GsonRequest<RegisterResponse> gsonRequest = new GsonRequest<RegisterResponse>(Request.Method.POST,
                URL_SEND_COMMAND, RegisterResponse.class,
                new Response.Listener<RegisterResponse>() {
                    @Override
                    public void onResponse(final RegisterResponse response) {
                        LogUtil.d("CommandFragment", "网络链接成功");
                        // As with the push, when UDPReceives is set the response only starts the
                        // cancel timeout.
                        if (((MainActivity) getActivity()).UDPReceives == true) {
                            LoadingShowDownTime(CANCEL);// 显示转圈圈
                        } else {

                            // On success the agreed position is cleared at once, unlike the push,
                            // which records one.
                            if (response.code != null && response.code.equals("000001")) {
                                if (((MainActivity) getActivity()).SendCommandSuccess == false)
                                    tv_commandhint.setText(getActivity().getResources().getString(R.string.cancelcommandhint));// 取消指令操作中
                                curydposition = -1;
                                if (((MainActivity) getActivity()).StopGetNetData == false)
                                    LoadingShowDownTime(CANCEL);// 显示转圈圈
                                LogUtil.i(TAG, "发送取消约定到服务器成功，先不取消弹出框");
                                IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回",
                                        "取消指令", getClass().getName(), "000001",
                                        NetWorkUtil.getNetworkStr(getActivity()));// 请求返回

                            } else {
                                String extend = "" + response.code + "," + URL_SEND_COMMAND + ";"
                                        + "请求体信息：" + CommonUtils.getParamsWithStr(params);
                                IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回",
                                        "取消指令", getClass().getName(), extend, NetWorkUtil.getNetworkStr(getActivity()));// 请求返回
                                IActivityLifeCycle
                                        .getInstance(MyApplication.appContext)
                                        .getDASpider()
                                        .customEvent("指令取消", "指令异常", getClass().getName(), "c",
                                                ((MainActivity) getActivity()).lastAction_CN);// 指令异常
                                // "010402" marks the device offline and releases loading. "000007"
                                // shows the login dialog only. Any other code releases loading and
                                // keeps the current selection.
                                if (response.code != null && response.code.equals("010402")) {
                                    if (((MainActivity) getActivity()).SendCommandSuccess == false) {
                                        LoginState = "off";
                                        commandAdapter.IsLoading(false);
                                        commandAdapter.selectposition(
                                                curydposition, LoginState);
                                    }
                                } else if (response.code != null
                                        && response.code.equals("000007")) {

                                    CommLgTimeoutDialog.getInstance()
                                            .ShowLoginDialog(mContext);
                                } else {
                                    // curydposition is not cleared on this path, so the command
                                    // that failed to cancel stays selected.
                                    commandAdapter.IsLoading(false);
                                    commandAdapter.selectposition(curydposition, ((MainActivity) getActivity()).mainloginstate);
                                    if (((MainActivity) getActivity()).SendCommandSuccess == false)
                                        ToastUtil.showToastOnUIThread(getActivity(),
                                                response.desc);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (((MainActivity) getActivity()).UDPReceives == true) {
                    LoadingShowDownTime(CANCEL);// 显示转圈圈
                } else {
                    Log.e(TAG, error.getMessage(), error);
                    // Unlike the push error path, loading is released here regardless of
                    // SendCommandSuccess.
                    commandAdapter.IsLoading(false);
                    commandAdapter.selectposition(curydposition, ((MainActivity) getActivity()).mainloginstate);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && ((MainActivity) getActivity()).SendCommandSuccess == false) {
                                LogUtil.d(TAG, "网络链接失败");
                                Toast.makeText(mContext, "网络链接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1000);// 1000ms后检查是否发送成功，不成功提示网络链接失败

                    IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().customEvent("请求返回",
                            "取消指令", getClass().getName(), "999999," + error.getMessage(),
                            NetWorkUtil.getNetworkStr(getActivity()));// 请求返回
                    IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
                            .customEvent("指令取消", "指令异常", getClass().getName(), "c",
                                    ((MainActivity) getActivity()).lastAction_CN);// 指令异常
                }
            }

        }) {
            // 传递参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {// 上传参数
                return params;
            }
        };
        // 请求加入请求队列
        MyApplication.getInstance().commandaddToRequestQueue(gsonRequest);
    }

    /**
     * tcp发送反馈消息
     *
     * @param position
     */
    private void TCPSendMsg(int position) {
        // 发送消息
        SocketConnect socketConnect = new SocketConnect(new SocketCallback() {

            // Incoming bytes are only logged, decoded with the platform default charset.
            @Override
            public void receive(byte[] data) {
                LogUtil.i(TAG, "receive=" + new String(data));

            }

            @Override
            public void disconnect() {

            }

            @Override
            public void connected() {

            }

        });

        LogUtil.i(TAG, "IpAddress=" + ((MainActivity) getActivity()).IpAddress);
        LogUtil.i(TAG, "tcpSendMessage.commandOrder=" + ((MainActivity) getActivity()).commandOrder);
        LogUtil.i(TAG, "tcpSendMessage.action=" + position);

        // The target host comes from MainActivity's IpAddress.
        socketConnect.setRemoteAddress(((MainActivity) getActivity()).IpAddress, 1989);
        TCPSendMessage tcpSendMessage = new TCPSendMessage();
        tcpSendMessage.commandOrder = ((MainActivity) getActivity()).commandOrder;
        // Cell positions are shifted by one so that 0 can mean cancel. For example, cell 0 is sent
        // as 1 and cell 3 as 4, while -1 is sent as 0.
        if (position == -1) {
            tcpSendMessage.action = 0;
        } else {
            tcpSendMessage.action = position + 1;
        }
        // An empty babyinfos list throws here, and both callers catch it.
        tcpSendMessage.childId = DatacacheCenter
                .getInstance().accountAndBabyInfo.babyinfos.get(0).childId;
        String sendmsg = tcpSendMessage.SendObject().toString();
        LogUtil.i("sendmsg", sendmsg);
        // The bytes are handed to the socket before it starts, and the connection then runs on a
        // new thread, off the calling thread.
        socketConnect.write(sendmsg.getBytes());
        new Thread(socketConnect).start();
    }

    /**
     * 更新指令状态
     */
    public void updateCommandstate(BabyStatusInfo babyStatusInfo) {
        // The state is overwritten by every status update and may become null, which both
        // listeners check.
        LoginState = babyStatusInfo.onlineStatus;
        String action = babyStatusInfo.actionStatus;
        // A null action keeps the previous position, while an action code that is not in the list
        // gives -1.
        if (action != null) {
            curydposition = getcurposition(action);// 获取当前指令的状态
        }

        if (LoginState != null) {
            // When online, the hint names the agreed command. For example, curydposition 2 gives
            // command_hint0 + "“" + commandcode_CN[2] + "”" + command_hint2. With no command
            // agreed it shows command_hint1.
            if (LoginState.equals("isOnline") || LoginState.equals("on")) {

                LogUtil.i(TAG, "LoginState=" + LoginState);
                if (curydposition == -1) {
                    tv_commandhint.setText(mContext.getResources().getString(R.string.command_hint1));
                } else {
                    tv_commandhint.setText(mContext.getResources().getString(R.string.command_hint0) + "“"
                            + Appconstants.commandcode_CN[curydposition] + "”"
                            + mContext.getResources().getString(R.string.command_hint2));
                }
                commandAdapter.selectposition(curydposition, LoginState);

            } else if (LoginState.contains("off")) {
                try {
                    tv_commandhint.setText("小星星儿童平板处于离线状态");
                    commandAdapter.selectposition(curydposition, LoginState);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 取消转圈圈
     */
    public void CancleLoadingShow() {
        // Stops the pending timeout so that its onFinish never runs. onDestroy calls this, and so
        // can outside callers once a result arrives.
        if (loadingShowTask != null) {
            loadingShowTask.cancel();
            loadingShowTask = null;
        }
    }

    /**
     * 显示转圈圈
     */
    private void LoadingShowDownTime(String type) {
        // Any running timeout is cancelled before a new one starts, so at most one 50-second
        // countdown with 1-second ticks is active.
        if (loadingShowTask == null) {
            loadingShowTask = new LoadingShowTask(50000L, 1000);
            loadingShowTask.SendcommandType(type);
            loadingShowTask.start();
        } else {
            loadingShowTask.cancel();
            loadingShowTask = null;
            loadingShowTask = new LoadingShowTask(50000L, 1000);
            loadingShowTask.SendcommandType(type);
            loadingShowTask.start();
        }
    }

    /**
     * 手机/平板网络不稳定,响应超时 Loading
     */
    class LoadingShowTask extends CountDownTimer {
        /**
         * EXECUTE or CANCEL, set through SendcommandType before the timer starts.
         */
        private String type;

        public LoadingShowTask(long startTime, long interval) {
            super(startTime, interval);
        }

        public void SendcommandType(String type) {
            this.type = type;
        }

        @Override
        public void onFinish() {
            // Loading is released first, even when the fragment is no longer attached.
            commandAdapter.IsLoading(false);
            if (((MainActivity) getActivity()) != null) {

                // A start that timed out clears the selection, while a cancel that timed out keeps
                // the current one.
                if (type.equals(EXECUTE)) {
                    curydposition = -1;
                    commandAdapter.selectposition(curydposition, ((MainActivity) getActivity()).mainloginstate);
                } else {
                    commandAdapter.selectposition(curydposition, ((MainActivity) getActivity()).mainloginstate);
                }
                ToastUtil.showToastOnUIThread(getActivity(), "手机/平板网络不稳定,响应超时！");
                // lastExtend decides whether the timeout is logged as a cancel or a start failure,
                // with the marker "b".
                if (((MainActivity) getActivity()).lastExtend.equals("cancel")) {
                    IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
                            .customEvent("指令取消", "指令异常", getClass().getName(), "b", ((MainActivity) getActivity()).lastAction_CN);// 指令异常
                } else {
                    IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
                            .customEvent("指令发起", "指令异常", getClass().getName(), "b", ((MainActivity) getActivity()).lastAction_CN);// 指令异常
                }

            }

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    /**
     * 及时更新updateTime
     */
    private class MyTask extends CountDownTimer {

        /**
         * Construction dereferences getActivity(), so the fragment must be attached; it also
         * resets MainActivity's istime.
         */
        public MyTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            ((MainActivity) getActivity()).istime = false;
            LogUtil.i(TAG, "istime=" + ((MainActivity) getActivity()).istime);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, MainActivity is told that a cancel of the selected command
            // is due, and the selection is cleared. With no selection, indexing with -1 throws and
            // the empty catch skips the remaining steps.
            try {
                LogUtil.i(TAG, "时间到，发送取消约定的指令是=" + curydposition);
                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).SendCommandSuccess = false;
                    ((MainActivity) getActivity()).lastAction = Appconstants.commandcode_EN[commandAdapter.getselection()];
                    ((MainActivity) getActivity()).lastExtend = "cancel";
                    ((MainActivity) getActivity()).istime = true;
                    tv_commandhint.setText(mContext.getResources().getString(R.string.command_hint1));
                    curydposition = -1;
                    commandAdapter.selectposition(curydposition, LoginState);
                }

            } catch (Exception e) {

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // arg2 carries the milliseconds left, cast to int, for the adapter's displayed time.
            Message msg = new Message();
            msg.arg1 = TIMEMSG;
            msg.arg2 = (int) millisUntilFinished;
            myhandler.sendMessage(msg);

        }

    }

    // 用Handler来更新UI
    private class Myhandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other arg1 are ignored.
            switch (msg.arg1) {
                case TIMEMSG:
                    int time = msg.arg2;
                    commandAdapter.updateTime(time);
                    break;

            }
        }
    }

    public interface Gotofeedbacklistener {// 点击跳转回调
        public void Gotofeedback();
    }

    /**
     * 指令约定成功后倒计时
     */
    public void SucccessCommandTcount(long commandtime) {
        // A non-positive duration is ignored. Otherwise any running countdown is replaced, for
        // example 60000 runs for 60 s with a tick about every second.
        if (commandtime > 0) {
            if (myTask == null) {
                myTask = new MyTask(commandtime, 1000L);
                myTask.start();
            } else {

                myTask.cancel();
                myTask = null;
                myTask = new MyTask(commandtime, 1000L);
                myTask.start();
            }
        }
    }

    /**
     * 指令取消倒计时
     */
    public void CancelCommandTcount() {

        // Stops the command countdown without touching the adapter or MainActivity's flags.
        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }
    }

    // 接收传过来的数据
    BufferedReader mBufferedReader;

    @Override
    public void onDestroy() {
        // Cancelling the timeout before destruction keeps its onFinish from touching the adapter
        // afterwards.
        CancleLoadingShow();
        super.onDestroy();

    }

    private String receive;

    /**
     * Reads lines from mBufferedReader in an endless loop. Each line is stored with a newline in
     * the shared receive field, and mHandler is signalled to log it. A read failure is logged and
     * the loop retries.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {

            while (true) {
                try {
                    while (true) {
                        if ((receive = mBufferedReader.readLine()) != null) {
                            receive = receive + "\n";

                            mHandler.sendMessage(mHandler.obtainMessage()); // 发送消息
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    };
    /**
     * Besides logging receive, this handler runs the delayed network-failure toasts in both
     * request error paths.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                LogUtil.i(TAG, receive);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    };
}
