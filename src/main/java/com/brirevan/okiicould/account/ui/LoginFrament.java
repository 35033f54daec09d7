/*
 * Drives the login screen: initViews binds the layout widgets, initData loads the saved account
 * and shows a one-time notice after an app upgrade, and bindEvents wires clicks, focus changes and
 * the keyboard action. A login attempt runs only after IsRightAccount and IsRightPassword both
 * pass. It then shows the host AccountActivity's progress dialog and posts the credentials with
 * Volley. On success, the response fills the shared DatacacheCenter singleton, is saved to two
 * preference files and opens MainActivity; on failure, it shows a toast. Every analytics event
 * goes through the same customEvent call with the request, login and class name.
 */
package com.brirevan.okiicould.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.MainActivity;
import com.brirevan.okiicould.common.frame.BaseFragment;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.model.BabyInfo;
import com.brirevan.okiicould.model.DataInfo;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.LoginResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.TextUtil;
import com.brirevan.okiicould.util.ToastUtil;
import com.brirevan.okiicould.util.imagedownloader.NormalOptionsFactory;

import java.util.ArrayList;
import java.util.Map;

public class LoginFrament extends BaseFragment
{
    private final String TAG = "LoginFrament";
    private ImageView iv_head;
    private ImageView bg_login;

    private TextView tv_register;

    EditText et_account;

    EditText et_password;

    private ImageView ibtn_del;

    private Button btn_login;
    private TextView tv_forgetpassword;

    private TextView tv_account;
    private ImageButton ibtn_showpw;

    private TextView error_account;
    private TextView error_password;
    private ImageView iv_pwalter; // 密码错误图标

    /**
     * Assigned in initViews; initData, the notice dialog and the response handlers all read it, so
     * initViews must run before them.
     */
    private Context mContext;
    /**
     * True while the password field is masked; each tap on ibtn_showpw flips it together with the
     * icon and the input type.
     */
    private boolean IsMiWen=true;


    /**
     * Holds the account, ticket and lastversion keys, which are written here and read back on the
     * next start.
     */
    private SharedPreferences accountsharedPreferences;
    /**
     * Holds only the first child of the last successful login; see SaveMyAccountAndbabyInfo.
     */
    private SharedPreferences tempbabyinfosharedPreferences;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout id is handed to the base class before its onCreate runs.
        setFragmentContentView(R.layout.fragment_login);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(View view)
    {
        mContext=getActivity();
        // Keeps the keyboard closed when the screen opens and pans the window, instead of resizing
        // it, when the keyboard does appear.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // One options object is shared by both image loads below.
        DisplayImageOptions Options= NormalOptionsFactory.getDisplayImageOptions(0);
        iv_head= (ImageView) view.findViewById(R.id.iv_head);
        bg_login= (ImageView) view.findViewById(R.id.bg_login);
        ImageLoader.getInstance().displayImage("drawable://2130837515", bg_login, Options);//设置登录图片背景
        ImageLoader.getInstance().displayImage("drawable://2130837699", iv_head, Options);//设置首页头像

        tv_register= (TextView) view.findViewById(R.id.tv_register);

        et_account = (EditText) view.findViewById(R.id.et_account);
        et_password= (EditText) view.findViewById(R.id.et_passwords);
        iv_pwalter= (ImageView) view.findViewById(R.id.iv_passwordalter);
        ibtn_del= (ImageView) view.findViewById(R.id.ibtn_del);
        btn_login= (Button) view.findViewById(R.id.btn_login);
        tv_forgetpassword= (TextView) view.findViewById(R.id.tv_forgetpassword);
        tv_account= (TextView) view.findViewById(R.id.tv_account);
        ibtn_showpw=(ImageButton) view.findViewById(R.id.ibtn_showpw);
        error_account= (TextView) view.findViewById(R.id.error_accounts);
        error_password= (TextView) view.findViewById(R.id.error_password);

    }

    @SuppressWarnings("deprecation")
    @Override
    public void initData()
    {
        // Both files are private to the app and are reopened here every time the data is
        // initialized.
        accountsharedPreferences=mContext.getSharedPreferences("userinfo.cfg", Context.MODE_PRIVATE);
        tempbabyinfosharedPreferences=mContext.getSharedPreferences("tempbabyinfo.cfg",Context.MODE_PRIVATE);

        String username=accountsharedPreferences.getString("useraccount", "");
        // A missing lastversion reads as 0, so on a first install any version code above 0 counts
        // as an upgrade.
        int Version=accountsharedPreferences.getInt("lastversion", 0);
        int localversion=CommonUtils.getVersionCode();
        // Example: stored 3 and installed 4 writes 4 and shows the notice; on the next start 4 is
        // not greater than 4, so it stays hidden until the next upgrade.
        if (localversion>Version)
        {
            SharedPreferences.Editor edit=accountsharedPreferences.edit();
            edit.putInt("lastversion", localversion);
            edit.commit();

            // Posting defers the dialog to a later pass of the handler's message loop, after
            // initData and the rest of the setup have returned.
            handler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    ShowpublicTestDialog();
                }
            });
        }

		/*将上次登录时的信息设置为默认选项*/
        et_account.setText(username);

        textaccount();
    }

    @Override
    public void bindEvents()
    {
        // Clears the account field only; the password is left as typed.
        ibtn_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                et_account.setText("");
            }
        });
        ibtn_showpw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both branches move the caret to the end, so switching modes never leaves it in
                // the middle of the text.
                if(IsMiWen)
                {
                    IsMiWen=false;
                    ibtn_showpw.setBackgroundResource(R.drawable.btn_showpw_0002);
                    // The visible variation replaces the whole input type, so TYPE_CLASS_TEXT is
                    // combined back in only when masking again.
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password.setSelection(et_password.getText().length());//得到此焦点长度将光标移动到末端；
                }else
                {
                    IsMiWen=true;
                    ibtn_showpw.setBackgroundResource(R.drawable.btn_showpw_0001);
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
                    et_password.setSelection(et_password.getText().length());//得到此焦点长度将光标移动到末端；
                }
            }
        });

        /*密码输入框键盘时的处理*/
        et_password.setOnEditorActionListener(EditorActionListener);
        //输入账号和密码时的焦点控制
        /**
         * 使用此类方式要注意 在你有多个editTextView时 需要在内部侦听事件中控制焦点是哪一个，否则执行的是所有的焦点监听事件
         */
        et_account.setOnFocusChangeListener(focusListener);
        // Both fields share one listener, which tells them apart by view id in onFocusChange.
        et_password.setOnFocusChangeListener(focusListener);

        //跳转到注册界面
        tv_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Adding to the back stack lets the back key return to this login screen instead
                // of closing the activity.
                RegisterFrament registerFrament=new RegisterFrament();
                FragmentTransaction ft= getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.account_fragment_container,registerFrament);
                ft.addToBackStack(null);
                ft.commit();

            }
        });
        //跳转到忘记密码界面
        tv_forgetpassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the same container and back-stack handling as the register link.
                ForgetPasswordFrament changePasswordFrament=new ForgetPasswordFrament();
                FragmentTransaction ft= getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.account_fragment_container,changePasswordFrament);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

		/*点击登录按钮时的处理*/
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginAccount();
            }
        });
    }

    private void ShowpublicTestDialog()
    {
        publicTestDialog.Dialogcallback dialogcallback=new publicTestDialog.Dialogcallback() {
            @Override
            public void dialogdo(String data) {

                if (data.equals("ok"))
                {

                }
            }
        };
        // Built on mContext, so it is shown over the host activity; the callback takes no action
        // on any result.
        publicTestDialog mpublictextdialog=new publicTestDialog(mContext);
        mpublictextdialog.setDialogCallback(dialogcallback);
        mpublictextdialog.show();
    }


    private void textaccount()
    {
    }




    private void LoginAccount(){
        // The && short-circuits: an invalid account stops the check, so the password error is not
        // shown until the account passes.
        if(IsRightAccount() && IsRightPassword())
        {
            //数据收集
            IActivityLifeCycle.getInstance(
                    MyApplication.appContext).getDASpider().customEvent("请求发起", "登录",getClass().getName(), "https://paduser.example/api/usercenter/mobile/login", NetWorkUtil.getNetworkStr(getActivity()));
            ((AccountActivity) getActivity()).menbanProgressDialog.show();

            // The account is trimmed before sending, but the password is sent exactly as typed,
            // spaces included.
            LoginAccountRequest(et_account.getText().toString().trim(),et_password.getText().toString(),-2);
        }
    }

    //使用volley请求登陆
    @SuppressWarnings("deprecation")
    public void LoginAccountRequest(String userName,String password,int days)
    {
        // Built once and captured as final, so getParams returns this same map whenever Volley
        // asks for the body.
        final Map<String, String> params = VolleyRequestParamsFactory.loginParams(userName,password,days);
        // The POST body comes from getParams, and the JSON reply is converted by Gson into
        // LoginResponse before either listener runs.
        GsonRequest<LoginResponse> myReq = new GsonRequest<LoginResponse>(Request.Method.POST, "https://paduser.example/api/usercenter/mobile/login",
                LoginResponse.class,
                new Response.Listener<LoginResponse>() {
                    @Override
                    public void onResponse(
                            LoginResponse response) {
                        LogUtil.d("LoginFrament","网络链接成功");
                        // The reply can arrive after the fragment has left its activity; in that
                        // case nothing, not even the progress dialog, is touched.
                        if (getActivity()!=null)
                        {
                            ((AccountActivity)getActivity()).menbanProgressDialog.dismiss();
                            // The literal comes first, so a null code falls to the failure branch
                            // instead of throwing.
                            if("000001".equals(response.code))
                            {
                                ToastUtil.showToastOnUIThread(parentActivity,"登录成功");

                                LogUtil.i(TAG,"登录成功");
                                Gson GsonTemp=new Gson();
                                // The ticket field is itself a JSON string; it is parsed a second
                                // time to get the account id.
                                DataInfo dateinfo=GsonTemp.fromJson(response.ticket, DataInfo.class);
                                ArrayList<BabyInfo> babyinfos=response.childList;

                                DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.accountId=dateinfo.accountId;
                                DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.useraccount=et_account.getText().toString();
                                DatacacheCenter.getInstance().accountId=dateinfo.accountId;
                                DatacacheCenter.getInstance().useraccount=et_account.getText().toString();
                                DatacacheCenter.getInstance().BindRequestId=response.requestid;
                                // The cached child list is replaced only when the reply has at
                                // least one child; otherwise the cached list is left as it was.
                                if (babyinfos!=null&&babyinfos.size()>0)
                                {
                                    DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos=babyinfos;
                                }
                                // Must run after the cache assignments above, because
                                // SaveMyAccountAndbabyInfo reads the account and children from
                                // DatacacheCenter, not from the response.
                                saveTicket(response.ticket);
                                SaveMyAccountAndbabyInfo();
                                IActivityLifeCycle.getInstance(
                                        MyApplication.appContext).getDASpider().customEvent("请求返回", "登录",getClass().getName(),"000001",NetWorkUtil.getNetworkStr(MyApplication.appContext));

                                //登录成功后跳转到主界面
                                Intent intent=new Intent();
                                // The extra tells MainActivity that it was reached from a fresh
                                // login; finishing the host afterwards removes the account screens
                                // from the back stack.
                                intent.setClass(mContext, MainActivity.class);
                                intent.putExtra("logintoMain", true);
                                startActivity(intent);
                                ((Activity) mContext).finish();
                            }
                            else
                            {
                                // The analytics payload joins the server code and the request
                                // address with a comma, for example "010402,<address>".
                                String extend=(response.code)+","+"https://paduser.example/api/usercenter/mobile/login";
                                IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "登录",getClass().getName(),extend,NetWorkUtil.getNetworkStr(MyApplication.appContext));
                                // The null check guards only this comparison; the generic toast
                                // below prints a null code or desc as the text null.
                                if (response.code!=null&&response.code.equals("010402"))
                                {
                                    Toast.makeText(getActivity(), "用户名或密码错误", Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    Toast.makeText(getActivity(), response.code+" "+response.desc,
                                            Toast.LENGTH_LONG).show();

                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the dialog dismissal is guarded; the toast and the analytics call
                        // still run when the fragment is detached.
                        if (getActivity()!=null)
                        {
                            ((AccountActivity)getActivity()).menbanProgressDialog.dismiss();
                        }
                        Log.e("LoginFrament", error.getMessage(), error);
                        Toast.makeText(mContext, "网络连接失败",
                                Toast.LENGTH_SHORT).show();
                        // 999999 marks a transport failure in the same comma format that server
                        // failure codes use.
                        IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "登录",getClass().getName(),"999999,"+error.getMessage(),NetWorkUtil.getNetworkStr(getActivity()));
                    }
                }) {
            // Supplies the form fields for the POST body.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(myReq, true);
    }

    public boolean IsRightAccount()
    {
        // Each validator only shows an error; hiding it happens when the field regains focus, in
        // focusListener.
        boolean IsRightAc=false;
        if(TextUtil.isTextEmpty(et_account.getText().toString()))
        {
            error_account.setText("请输入帐号");
            error_account.setVisibility(View.VISIBLE);
        }
        else if(!CommonUtils.isAccount(et_account.getText().toString().trim()))
        {
            error_account.setText("帐号为您常用的手机号码或者邮箱");
            error_account.setVisibility(View.VISIBLE);
        }
        else
        {
            IsRightAc=true;
        }
        return IsRightAc;
    }

    public boolean IsRightPassword()
    {
        // An empty password hides the alert icon, and a badly formed one shows it, so the icon
        // marks format errors only.
        boolean IsRightAc=false;
        if(TextUtil.isTextEmpty(et_password.getText().toString()))
        {
            error_password.setText("请输入密码");
            error_password.setVisibility(View.VISIBLE);
            iv_pwalter.setVisibility(View.INVISIBLE);
        }
        else if(!CommonUtils.isPassword(et_password.getText().toString()))
        {
            error_password.setText("密码为6～16位数字或字母");
            error_password.setVisibility(View.VISIBLE);
            iv_pwalter.setVisibility(View.VISIBLE);
        }
        else
        {
            IsRightAc=true;
        }
        return IsRightAc;
    }
    //保存ticket到文件中
    private void saveTicket(String ticket)
    {
        // Kept both in memory for this session and on disk under ticket.
        DatacacheCenter.getInstance().ticket=ticket;
        SharedPreferences.Editor Editor=accountsharedPreferences.edit();
        Editor.putString("ticket", ticket);
        Editor.commit();
    }

    //保存用户的登陆账号,主要用于下次登陆时的初始值
    private void SaveMyAccountAndbabyInfo()
    {
        // commit writes synchronously, so the saved account is on disk before MainActivity starts.
        SharedPreferences.Editor Editor=accountsharedPreferences.edit();
        Editor.putString("accountid", DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.accountId);
        Editor.putString("useraccount", DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.useraccount);
        Editor.commit();

        // With no children, only the account is saved and the child file keeps whatever an earlier
        // login stored.
        if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos==null||DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.isEmpty())
        {
            return;
        }
        SharedPreferences.Editor babyeditor=tempbabyinfosharedPreferences.edit();
        // Only the first child in the list is saved.
        BabyInfo babyInfo=DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0);
        babyeditor.putString("nickname",babyInfo.nickname);
        babyeditor.putString("childId",babyInfo.childId);
        babyeditor.putInt("sex", babyInfo.sex);
        // These three values are stored as text through String.valueOf, whatever their field
        // types.
        babyeditor.putString("birthday", String.valueOf(babyInfo.birthday));
        babyeditor.putString("facePath",String.valueOf(babyInfo.facePath));
        babyeditor.putString("gradeTypeId", String.valueOf(babyInfo.gradeTypeId));

        babyeditor.commit();
    }

    private TextView.OnEditorActionListener EditorActionListener=new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Acts only on key-down events; calls with a null event or key-up return false and get
            // the keyboard's default handling.
            if((event != null && event.getAction() == KeyEvent.ACTION_DOWN))
            {
                //处理事件
                LoginAccount();
                return true;
            }
            return false;
        }
    };
    //控制输入内容时的焦点控制
    private View.OnFocusChangeListener focusListener=new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Focus events from both fields come here, so the id decides which validation runs.
            switch (v.getId()) {
                case R.id.et_account:
                    // Losing focus validates the account and hides the clear button; gaining focus
                    // shows the button and hides the account error.
                    if (!hasFocus) {
                        IsRightAccount();
                        ibtn_del.setVisibility(View.INVISIBLE);
                    } else {
                        ibtn_del.setVisibility(View.VISIBLE);
                        error_account.setVisibility(View.INVISIBLE);
                    }
                    break;
                // The log runs on both gaining and losing focus; only losing focus validates.
                case R.id.et_passwords:
                    LogUtil.d(TAG,"输入密码获得了焦点");
                    if (!hasFocus)
                    {
                        IsRightPassword();
                    }
                    else
                    {
                        error_password.setVisibility(View.INVISIBLE);
                        iv_pwalter.setVisibility(View.INVISIBLE);
                    }

                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Created without a Looper, so it posts to the thread that built the fragment; initData uses
     * it only for post, and handleMessage just logs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG,"" + msg);
            super.handleMessage(msg);

        }
    };
}
