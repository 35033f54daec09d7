/*
 * Drives the forgot-password screen: the user enters an account, asks the server for a
 * verification code, then submits that code with a new password typed twice. Asking for a code
 * validates the account and posts it. On success the returned id is kept in randCodeId and a
 * 60-second countdown locks the code button; the reset request later sends that id with the typed
 * code. Local checks and server replies both write into btn_error and reveal it through
 * show_error. The code and reset requests are reported as custom analytics events when sent and
 * when answered, and a successful reset or a tap on the title bar swaps in the login fragment.
 */
package com.brirevan.okiicould.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.frame.BaseFragment;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.CheckAccountResponse;
import com.brirevan.okiicould.net.response.GetRandCodeResponse;
import com.brirevan.okiicould.net.response.ResetPasswordResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.TextUtil;
import com.brirevan.okiicould.util.ToastUtil;

import java.util.Map;

/**
 * 用户忘记密码
 *
 */

public class ForgetPasswordFrament extends BaseFragment {


    private static final String TAG = "ChangePasswordActivity";
    //标题栏
    private ImageButton ibtn_back;
    private LinearLayout  layout_title;
    //重设密码布局
    private Button btn_securitycode;
    private EditText  et_account;
    /**
     * Being static, this field is shared by all instances and holds the view of whichever instance
     * last ran initViews.
     */
    public static EditText et_randcode;
    private EditText et_password , et_againpassword;
    private Button btn_finish ,btn_error;


    /**
     * Countdown value shown on the code button; every path that unlocks the button resets it to 59
     * so the next countdown starts from the same number.
     */
    private String userId;

    private Context mContext;

    private MenbanProgressDialog menbanProgressDialog;

    //验证码的存储号
    protected String randCodeId;
    public int second  = 59;
    protected mCountDownTimer timeshow;

    /**
     * Attached only to the first password field. It submits the form only when a real key-down
     * event arrives. Editor actions delivered with a null event return false, so the IME handles
     * them itself.
     */
    private TextView.OnEditorActionListener  EditorActionListener =  new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN ){
                changefinish();
                return true ;
            }
            return false;
        }
    };

    private boolean IsMiWen = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_forgetpassword);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(View view) {

        // The fragment keeps its own progress dialog, created here, which the reset flow shows and
        // dismisses. The code request uses the activity's dialog instead, so each show must be
        // paired with a dismiss on the same instance.
        mContext = getActivity();
        ibtn_back = (ImageButton)view.findViewById(R.id.ibtn_back);
        layout_title = (LinearLayout)view.findViewById(R.id.layout_title);
        btn_securitycode =(Button)view.findViewById(R.id.btn_securitycode);
        // The account field is bound to the contact-way view; its text is the user name that the
        // code and reset requests send.
        et_account = (EditText)view.findViewById(R.id.et_contactway);
        et_password = (EditText)view.findViewById(R.id.et_passwords);
        et_againpassword = (EditText)view.findViewById(R.id.et_againpassword);
        et_randcode = (EditText)view.findViewById(R.id.et_securitycode);
        btn_finish = (Button)view.findViewById(R.id.btn_changefinish);
        btn_error = (Button)view.findViewById(R.id.btn_error);

        menbanProgressDialog = new MenbanProgressDialog(mContext);

    }

    @Override
    public void bindEvents() {
        btn_securitycode.setOnClickListener(mOnClickListener);
        btn_finish.setOnClickListener(mOnClickListener);
        et_password.setOnEditorActionListener(EditorActionListener);
        layout_title.setOnClickListener(mOnClickListener);
    }

    /**
     * Null-guarded because the static field stays null until some instance has run initViews.
     */
    public void SetRandCode(String rancode){
        if(et_randcode != null)
            et_randcode.setText(rancode);
    }


    @Override
    public void initData() {
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Validates the account first. Only a valid account logs the start event, shows
                // the activity's progress dialog and requests a code with user type 2. An invalid
                // one shows the message that IsRightAccount already wrote.
                case R.id.btn_securitycode:
                    ((AccountActivity)getActivity()).hidenKeyBoard();
                    if (IsRightAccount()) {
                        IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
                                .customEvent("请求发起","获取验证码",getClass().getName(), "https://account.service.example/app/sendRandCode", NetWorkUtil.getNetworkStr(getActivity()));
                        ((AccountActivity)getActivity()). menbanProgressDialog.show();
                        getrandcodeRequest(et_account.getText().toString(), 2);

                    } else
                        show_error();
                    break;
                case R.id.btn_changefinish:
                    ((AccountActivity)getActivity()).hidenKeyBoard();
                    changefinish();
                    break;

                // Replaces the content of the activity's fragment container with a new login
                // fragment; this fragment is not added to the back stack here.
                case R.id.layout_title: // 跳转到登陆页面
                    ((AccountActivity)getActivity()).hidenKeyBoard();
                    LoginFrament frament=new LoginFrament();
                    FragmentTransaction  ft = getActivity(). getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.account_fragment_container, frament);
                    ft.commit();
                    break;
            }
        }
    };


    /**
     * 向服务器发送用户名验证
     *
     * @param accountName
     */
    public void checkAccountRequest(final String accountName) {
        Class<CheckAccountResponse> clazz = CheckAccountResponse.class;

        //参数设置
        final Map<String, String> params = VolleyRequestParamsFactory.checkAccount(accountName);

        GsonRequest<CheckAccountResponse> request = new GsonRequest<CheckAccountResponse>(Request.Method.POST, "https://account.service.example/app/checkAccount", clazz,
                new Response.Listener<CheckAccountResponse>() {

                    @Override
                    public void onResponse(CheckAccountResponse response) {
                        LogUtil.d(TAG, "网络链接成功");
                        // A null code leaves the screen unchanged. Any other code than this one
                        // sets the invalid-account message and shows it.
                        if (response.code != null && !response.code.equals("010202")) {
                            btn_error.setText("用户名不存在/无效");
                            show_error();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToastOnUIThread(getActivity(), "和服务器链接不成功");
                Log.e(TAG, error.getMessage(), error);
            }

        }){
            @Override
            protected Map<String, String> getParams ()throws AuthFailureError{
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(request , false);
    }

    //向服务器端获取重置密码的验证码返回结果是GetRandCodeResponse

    private void getrandcodeRequest(final String instanceof_username, final int user_type) {

        Class<GetRandCodeResponse> clazz = GetRandCodeResponse.class;
        //参数设置
        final Map<String, String> params = VolleyRequestParamsFactory.getRandCodeParams(instanceof_username,user_type);

        GsonRequest<GetRandCodeResponse> request = new GsonRequest<GetRandCodeResponse>(Request.Method.POST, "https://account.service.example/app/sendRandCode", clazz,
                new Response.Listener<GetRandCodeResponse>() {

                    @Override
                    public void onResponse(GetRandCodeResponse response) {
                        LogUtil.d(TAG, "网络链接成功");

                        // The reply can arrive after the fragment is detached. Returning here
                        // avoids casting a null activity before the dialog is dismissed.
                        if (getActivity() == null) {
                            return;
                        }
                        ((AccountActivity)getActivity()). menbanProgressDialog.dismiss();


                        // On this code the returned data becomes randCodeId, which changefinish
                        // later passes to resetPasswordRequest. A 60000 ms timer ticking every
                        // 1000 ms then locks the code button.
                        if (response.code.equals("000001")) {
                            randCodeId = response.data;
                            ToastUtil.showToastOnUIThread(getActivity(), "发送验证码成功");

                            timeshow = new mCountDownTimer(1000 * 60, 1000);
                            timeshow.start();
                            IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
                                    .customEvent("请求返回","获取验证码",getClass().getName(),response.code.toString(), NetWorkUtil.getNetworkStr(getActivity()));
                        }
                        else {
                            // Any other code undoes the countdown state so the user can ask again
                            // at once, then chooses a message.
                            btn_securitycode.setText("获取验证码");
                            btn_securitycode.setClickable(true);
                            second =59;
                            // These two codes move focus back to the account field with a fixed
                            // message. Every other code shows the server's own desc text.
                            if (response.code.equals("010203") || response.code.equals("010204")) {
                                et_account.setFocusable(true);
                                et_account.setFocusableInTouchMode(true);
                                et_account.requestFocus();
                                btn_error.setText("用户名不存在/无效");
                                show_error();
                            }
                            else {
                                btn_error.setText(response.desc);
                                show_error();
                            }
                            // Failure reports carry the code, the endpoint and the request
                            // parameters flattened by CommonUtils.
                            String extend =response.code+","+ "https://account.service.example/app/sendRandCode"+";请求体信息："+ CommonUtils.getParamsWithStr(params);
                            IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
                                    .customEvent("请求返回","获取验证码",getClass().getName(),extend, NetWorkUtil.getNetworkStr(getActivity()));
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                // Logged before the detach check so the failure is recorded even when no screen is
                // left to update.
                if (getActivity() == null) {
                    return;
                }
                ((AccountActivity)getActivity()). menbanProgressDialog.dismiss();
                // Restores the same unlocked button state as a rejected reply, so a network
                // failure never leaves the button locked.
                btn_securitycode.setText("获取验证码");
                btn_securitycode.setClickable(true);
                second =59;
                btn_error.setText("网络连接失败,请检查网络设置");
                show_error();
                IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
                        .customEvent("请求返回","获取验证码",getClass().getName(),"999999,"+error.getMessage(), NetWorkUtil.getNetworkStr(getActivity()));

            }

        }) {
            @Override
            protected Map<String, String> getParams () throws AuthFailureError {
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(request , false);
    }

    private void resetPasswordRequest(final String userName , final String password, final String randCodeId, final String randcode) {

        Class<ResetPasswordResponse> clazz = ResetPasswordResponse.class;
        //参数信息
        final Map<String, String> params = VolleyRequestParamsFactory.resetPasswordParams(userName,password,randCodeId,randcode);

        GsonRequest<ResetPasswordResponse> request = new GsonRequest<ResetPasswordResponse>(Request.Method.POST, "https://account.service.example/app/resetPassword",
                clazz, new Response.Listener<ResetPasswordResponse>() {

            @Override
            public void onResponse(ResetPasswordResponse response) {
                // Dismisses the fragment's own dialog, the one shown in changefinish, before the
                // reply code is checked.
                menbanProgressDialog.dismiss();

                LogUtil.d(TAG, "网络链接成功");


                // Success shows a toast and replaces this fragment with the login fragment in the
                // shared container.
                if (response.code.equals("000001")) {
                    ToastUtil.showToastOnUIThread(getActivity(), "密码重置成功");
                    //跳转到登陆页面
                    LoginFrament frament=new LoginFrament();
                    FragmentTransaction  ft = getActivity(). getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.account_fragment_container, frament);
                    ft.commit();

                    IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
                            .customEvent("请求返回","重置密码",getClass().getName(),response.code.toString(), NetWorkUtil.getNetworkStr(getActivity()));
                }
                else {
                    // Three codes get a toast, and btn_error is left alone. Any other code falls
                    // through to the wrong-code message in btn_error.
                    if (response.code.equals("010302")) {
                        ToastUtil.showToastOnUIThread(getActivity(), "密码不符合规范");
                    }
                    else if (response.code.equals("010304")) {
                        ToastUtil.showToastOnUIThread(getActivity(), " checkcode无效");
                    }
                    else if (response.code.equals("000002")) {
                        ToastUtil.showToastOnUIThread(getActivity(), "其他错误");
                    }
                    else {
                        btn_error.setText("请输入正确验证码");
                        show_error();
                    }
                    // 请求体含密码和验证码，不上报
                    String extend =response.code+","+"https://account.service.example/app/resetPassword";
                    IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
                            .customEvent("请求返回","重置密码",getClass().getName(),extend, NetWorkUtil.getNetworkStr(getActivity()));
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                menbanProgressDialog.dismiss();
                Log.e(TAG, error.getMessage(), error);
                btn_error.setText("网络链接失败，请检查网络设置");
                show_error();
                IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
                        .customEvent("请求返回","重置密码",getClass().getName(),"999999,"+error.getMessage(), NetWorkUtil.getNetworkStr(getActivity()));

            }

        }) {
            @Override
            protected Map<String, String> getParams()throws AuthFailureError {
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(request ,false);
    }



    /**
     * Writes a message into btn_error only when the check fails and returns false. The caller
     * decides whether to reveal it. The format check is delegated to CommonUtils.isAccount.
     */
    public boolean IsRightAccount(){
        boolean reslut = false;
        if(TextUtil.isTextEmpty(et_account.getText().toString())){
            btn_error.setText("请输入帐号");
        }
        else if (!CommonUtils.isAccount(et_account.getText().toString())) {
            btn_error.setText("帐号为您常用的手机号码或者邮箱");
        }
        else reslut = true;
        return reslut;
    }

    /**
     * Checks run in order: empty, then format, then match. Only the first failure's message is
     * written. For example, "abc" and "abcd" fail the format check before the match is ever
     * tested.
     */
    public boolean IsRightPassword(){
        boolean result = false;
        if (TextUtil.isTextEmpty(et_password.getText().toString())) {
            btn_error.setText("请输入密码");
        }else if (!CommonUtils.isPassword(et_password.getText().toString())) {
            btn_error.setText("密码为6～16位数字或字母");
        }else if (!et_againpassword.getText().toString().equals(et_password.getText().toString())) {
            btn_error.setText("两次密码不同");
        }else result = true;
        return result;
    }

    /**
     * Rejects empty input and anything shorter than six characters, so "12345" fails and "123456"
     * passes. Longer input is accepted here and left to the server.
     */
    public boolean IsRightRandCode(){
        boolean result = false;
        if (TextUtil.isTextEmpty(et_randcode.getText().toString())) {
            btn_error.setText("请输入验证码");
        }
        else if (et_randcode.getText().toString().length()<  6) {
            btn_error.setText("验证码不正确");
        }else result = true;
        return result;
    }


    /**
     * Acts only while the error button is invisible. It reveals the button and schedules one hide
     * after 2000 ms on the activity's handler. A second error within those two seconds replaces
     * the text but adds no new hide, so the new message disappears when the first timer fires.
     */
    private void show_error(){
        if(btn_error.getVisibility()== View.INVISIBLE) {
            btn_error.setVisibility(View.VISIBLE);
            ((AccountActivity) getActivity()).myhHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    btn_error.setVisibility(View.INVISIBLE);
                }
            }, 2000);
        }
    }

    /**
     * Counts by ticks rather than by the remaining milliseconds. Each tick decrements second and
     * keeps the button unclickable, so after three ticks it reads 56 seconds.
     */
    private class mCountDownTimer extends CountDownTimer {
        public mCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            second --;
            btn_securitycode.setText(second +"秒后重新获取");
            btn_securitycode.setClickable(false);
        }

        /**
         * Unlocks the code button and restores the counter once the 60 seconds have passed.
         */
        @Override
        public void onFinish() {
            btn_securitycode.setText("获取验证码");
            btn_securitycode.setClickable(true);
            second =59;
        }
    }

    /**
     * Short-circuit order matters: account, then code, then password. The first failing check's
     * message is the one left in btn_error for show_error. Later checks never run, so they cannot
     * overwrite it.
     */
    private void changefinish() {
        if(IsRightAccount()&&IsRightRandCode()&&IsRightPassword()){
            String account =  et_account.getText().toString();
            String randcode = et_randcode.getText().toString();
            menbanProgressDialog.show();
            IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
                    .customEvent("请求发起","重置密码",getClass().getName(),"https://account.service.example/app/resetPassword", NetWorkUtil.getNetworkStr(getActivity()));

            // randCodeId is still null here if no code request has succeeded yet, and it is sent
            // as it stands.
            resetPasswordRequest(account,et_password.getText().toString(),randCodeId,randcode);
        }
        else show_error();

    }
}
