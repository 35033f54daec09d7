/*
 * Runs the account registration screen: the user enters an account, the password twice and a
 * verification code, and ticks the agreement. Getting a code takes three steps. The account is
 * checked on the server, a code is requested only if that check passes, and a 60-second countdown
 * locks the code button. Registering needs the randCodeId from a successful code request. On
 * success it fills DatacacheCenter and two SharedPreferences files, then opens MainActivity. The
 * fragment casts its host to AccountActivity for the shared progress dialog, the handler and the
 * keyboard, so it only works inside that activity. All error text goes to btn_error, which
 * show_error makes visible for two seconds.
 */
package com.brirevan.okiicould.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.google.gson.Gson;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.MainActivity;
import com.brirevan.okiicould.common.frame.BaseFragment;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.model.BabyInfo;
import com.brirevan.okiicould.model.DataInfo;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.CheckAccountResponse;
import com.brirevan.okiicould.net.response.GetRandCodeResponse;
import com.brirevan.okiicould.net.response.RegisterResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.TextUtil;
import com.brirevan.okiicould.util.ToastUtil;

import java.util.Map;

public class RegisterFrament extends BaseFragment {
	/**
	 * Static, so it belongs to the class: initViews writes it on each instance, so it holds the
	 * code field of whichever instance was initialised last, and SetRandCode writes through it.
	 */
	public static EditText et_randcode;
	private TextView register_agree;
	private ImageView ibtn_ischeck;
	/**
	 * Agreement checkbox state: the checkbox click toggles it, and IsRightInfo refuses to register
	 * while it is false.
	 */
	private boolean ischeck = false;
	private LinearLayout layout_title;
	private ImageButton ibtn_back;
	private Button btn_getcode;
	private EditText et_account ;//邮箱或者电话
	private EditText et_password;
	private EditText et_againpassword;
	private Button btn_finish;//注册完成按钮
	private Context mContext;
	private MenbanProgressDialog menbanProgressDialog;
	private Button btn_error;
	/**
	 * Countdown value shown on the code button: it starts at 59, drops by one each tick, and goes
	 * back to 59 when the timer finishes or a code request fails.
	 */
	private int second = 59;
	/**
	 * Created in getRandCode after the code request is queued; the request callbacks that cancel
	 * it run later, so they see the new instance.
	 */
	protected mCountDownTimer timeshow;
	/**
	 * True while the password field is masked; the show-password branch flips it.
	 */
	private boolean IsMiWen = true;//是否是密文标志
	private static final String TAG = "RegisterFrament";
	/**
	 * Key the server returns with a sent code. It stays null until a code request succeeds, and
	 * IsRightInfo rejects registration while it is null.
	 */
	protected String randCodeId;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout id is handed to BaseFragment before its own onCreate runs.
		setFragmentContentView(R.layout.fragment_register);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews(View view) {
		// The host activity; later used for SharedPreferences, intents, and cast to Activity so it
		// can be finished after registration.
		this.mContext = getActivity();
		this.register_agree = (TextView)view.findViewById(R.id.register_agree);
		this.ibtn_ischeck = (ImageView)view.findViewById(R.id.ischeck_bt);
		this.layout_title = (LinearLayout)view.findViewById(R.id.layout_title);
		this.ibtn_back = (ImageButton)view.findViewById(R.id.ibtn_back);
		this.btn_getcode = (Button)view.findViewById(R.id.btn_securitycode);
		this.et_account = (EditText)view.findViewById(R.id.et_contactway);
		this.et_password =  (EditText)view.findViewById(R.id.et_passwords);
		this.et_againpassword = (EditText)view.findViewById(R.id.et_againpassword);
		this.et_randcode = (EditText)view.findViewById(R.id.et_securitycode);
		this.btn_finish = (Button)view.findViewById(R.id.btn_registers);
		// This dialog is used only by the register flow; the account-check and code flows use the
		// one owned by AccountActivity.
		this.menbanProgressDialog = new MenbanProgressDialog(mContext);
		this.btn_error = (Button)view.findViewById(R.id.btn_error);
	}

	@Override
	public void bindEvents() {
		this.register_agree.setOnClickListener(mOnClickListener);
		this.btn_getcode.setOnClickListener(mOnClickListener);
		this.btn_finish.setOnClickListener(mOnClickListener);
		this.layout_title.setOnClickListener(mOnClickListener);
		this.ibtn_ischeck.setOnClickListener(mOnClickListener);
	}

	@Override
	public void initData() {
	}
	//测试
	private void testaccount()
	{
		this.et_account.setText("testuser@mail.example");
		this.et_password.setText("PLACEHOLDER_PASSWORD");
		this.et_randcode.setText("666666");
	}
	/**
	 * 设置收到的验证码
	 */
	public void SetRandCode(String rancode)
	{
		// SetRandCode is public and may run before any instance has set the static field; when it
		// is null the call does nothing.
		if(et_randcode!=null)
		{
			et_randcode.setText(rancode);
		}
	}

	/**
	 * 判断输入信息是否正确
	 */
	public boolean IsRightInfo()
	{
		// Checks run in a fixed order and only the first failure writes its message. For example,
		// an empty account with mismatched passwords shows only the account prompt. This method
		// never shows the message; callers must call show_error.
		boolean result = false;
		if(TextUtil.isTextEmpty(et_account.getText().toString()))
		{ 
			btn_error.setText("请输入帐号");//让用户输入帐号
		}else if(!CommonUtils.isAccount(et_account.getText().toString())) 
		{
			btn_error.setText("帐号为您常用的手机号码或者邮箱");//帐号输入错误让用户重新输入
		}
		else if(TextUtil.isTextEmpty(et_password.getText().toString()))
		{
			btn_error.setText("请输入密码");//请输入密码
		}else if(!CommonUtils.isPassword(et_password.getText().toString()))
		{
			btn_error.setText("密码为6～16位数字或字母");//密码不符合规范
		}
		else if(!et_password.getText().toString().equals(et_againpassword.getText().toString()))
		{
			btn_error.setText("两次密码不同");//两次密码不同让用户重新输入
		}
		else if(TextUtil.isTextEmpty(et_randcode.getText().toString()))
		{
			btn_error.setText("请输入验证码");//请输入验证码
		}else if(et_randcode.getText().toString().length()<6||randCodeId==null)
		{
			btn_error.setText("验证码不正确");//验证码不正确
		}else if(!ischeck)
		{
			btn_error.setText("请同意示例服务协议");//请同意服务协议
		}
		else{
			result = true;
			
		}
		return result;
	}
	/**
	 * 判断输入账号是否正确
	 */
	private boolean IsRightAccount()
	{
		// The same first two checks as IsRightInfo; only the account has to be valid before a code
		// is requested.
		boolean result = false;
		if(TextUtil.isTextEmpty(et_account.getText().toString()))
		{ 
			btn_error.setText("请输入帐号");//让用户输入帐号
		}else if(!CommonUtils.isAccount(et_account.getText().toString())) 
		{
			btn_error.setText("帐号为您常用的手机号码或者邮箱");//帐号输入错误让用户重新输入
		}else
		{
			result = true;
		}
		return  result;
	}
	/**
	 * 获取验证码
	 */
	private void getRandCode()
	{
		((AccountActivity)getActivity()).menbanProgressDialog.dismiss();//进度条框消失
		// Records an analytics event before the request is sent; the matching result events are
		// recorded in getrandcodeRequest's callbacks.
		IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求发起", "获取验证码",this.getClass().getName(), "http://account.cloud.example/app/sendRandCode", NetWorkUtil.getNetworkStr(getActivity()));
		// Code type 0 is the only value this screen sends.
		getrandcodeRequest(et_account.getText().toString(),0);;//获取验证码
		// Runs for 60000 ms and ticks every 1000 ms; the ticks keep the button locked and
		// relabelled until onFinish or a failure reset.
		timeshow = new mCountDownTimer(60000,1000);
		timeshow.start();//计时开始
	}


	/**
	 * 开始注册
	 */
	private void register()
	{
		// The network is checked before validation, so when offline only the network message
		// appears, whatever the fields contain.
		if(NetWorkUtil.checkNet(parentActivity))//是否连接网络
		{
			if(IsRightInfo())//判断输入是否合法
			{
				String account =  et_account.getText().toString();
				String randcode = et_randcode.getText().toString();
				// Both callbacks of RegisterRequest dismiss this dialog.
				menbanProgressDialog.show();//开始等待加载
				IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求发起", "注册", this.getClass().getName(), "https://paduser.portal.example/api/usercenter/mobile/regist", NetWorkUtil.getNetworkStr(getActivity()));
					// The stored randCodeId is sent as the key paired with the typed code.
					RegisterRequest(account, et_password.getText().toString(), randCodeId,randcode);
				}
			else
			{
				show_error();
			}
		}
		else
		{ 
			btn_error.setText("请检查网络设置");
			show_error();
		}
	}

	private void show_error()
	{
		// The hide is scheduled only when the view was hidden. A second error within two seconds
		// just replaces the text (the caller sets it) and does not extend the display time.
		if(btn_error.getVisibility()==View.INVISIBLE)
		{
			btn_error.setVisibility(View.VISIBLE);
			((AccountActivity)getActivity()).myhHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					btn_error.setVisibility(View.INVISIBLE);

				}
			}, 2000);
		}
	}
	/**
	 * 点击事件
	 */
	private  View.OnClickListener mOnClickListener = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) {
			// Dispatches on the id of the clicked view; every view bound in bindEvents shares this
			// one listener.
			switch (v.getId()) {
			case R.id.register_agree:
				Intent intent = new Intent();
				intent.setClass(mContext, AgreementActivity.class);
				startActivity(intent);
				break;
			// Goes back to login by swapping a fresh LoginFrament into the account container; the
			// keyboard is hidden first.
			case R.id.layout_title:
				((AccountActivity)getActivity()).hidenKeyBoard();
				LoginFrament loginFramentlogin=new LoginFrament();
				FragmentTransaction transactions=getActivity().getSupportFragmentManager().beginTransaction();
				transactions.replace(R.id.account_fragment_container, loginFramentlogin);
				transactions.commit();
				break;
			case R.id.ischeck_bt:
				// Flips the agreement flag and swaps the drawable so the checkbox image matches
				// the flag.
				ischeck = !ischeck?true:false;
				if(ischeck)
				{
					ibtn_ischeck.setBackgroundResource(R.drawable.check_iv_checked);
				}else
				{
					ibtn_ischeck.setBackgroundResource(R.drawable.check_iv_normal);
				}
				break;
			case R.id.btn_securitycode:
				((AccountActivity)getActivity()).hidenKeyBoard();
				// Acts only while the button shows its idle label. During the countdown the label
				// reads as seconds remaining, so clicks are ignored even apart from
				// setClickable(false).
				if(btn_getcode.getText().toString().trim().equals("获取验证码"))
				{
					if(IsRightAccount())
					{
						//判断帐号是否已经存在，如果存在不需要在发验证码
						((AccountActivity)getActivity()).menbanProgressDialog.show();//显示进度框
						RepeatcheckAccountRequest(et_account.getText().toString());//请求服务器
					}else
					{
						show_error();//错误提示
					}
				}
				break;
			case R.id.btn_registers:
				((AccountActivity)getActivity()).hidenKeyBoard();
				register();
				break;
			case R.id.ibtn_showpw:
				// Changing the input type moves the cursor, so setSelection puts it back at the
				// end of the text in both branches.
				if (IsMiWen) {
					IsMiWen = false;
					et_password.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD |EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					et_password.setSelection(et_password.getText().length());
				} 
				else 
				{
					IsMiWen = true;
					et_password.setInputType(EditorInfo.TYPE_CLASS_TEXT |EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
					et_password.setSelection(et_password.getText().length());
				}	
				
			default:
				break;
			}

		}
	};

	 /**
	  * Reads back what RegisterRequest just put into DatacacheCenter: account fields go to
	  * userinfo.cfg and the first child record goes to tempbabyinfo.cfg. The child list must hold
	  * at least one entry, because get(0) throws on an empty list.
	  */
	 private void SaveMyAccountAndBabyInfo()
	    {
	    	//保存账户信息到存储块中
	    	SharedPreferences sharedPreferences = mContext.getSharedPreferences("userinfo.cfg", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sharedPreferences.edit();
	        editor.putString("accountid",DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.accountId );
	        editor.putString("useraccount",DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.useraccount);
	        // commit writes synchronously, so the values are on disk before MainActivity starts.
	        editor.commit();
	        //保存baby信息到存储块中 
	        SharedPreferences tempbabyinfosharedPreferences = mContext.getSharedPreferences("tempbabyinfo.cfg", Context.MODE_PRIVATE);
	        SharedPreferences.Editor babyeditor = tempbabyinfosharedPreferences.edit();
	        BabyInfo babyInfo = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0);
	        babyeditor.putString("nickname", babyInfo.nickname);
	        babyeditor.putString("childId", babyInfo.childId);
	        babyeditor.putInt("sex", babyInfo.sex);
	        babyeditor.putString("birthday", String.valueOf(babyInfo.birthday));
	        babyeditor.putString("facePath", String.valueOf(babyInfo.facePath));
	        babyeditor.putString("gradeTypeId", String.valueOf(babyInfo.gradeTypeId));
	        babyeditor.commit();
	    }
	    /**
	     * Keeps the ticket in memory and in userinfo.cfg under its own key, next to the account
	     * entries written by SaveMyAccountAndBabyInfo.
	     */
	    private void saveTicket(String ticket)
	    {
	    	DatacacheCenter.getInstance().ticket = ticket;
	    	//保存账户信息到存储块中
	    	SharedPreferences sharedPreferences = mContext.getSharedPreferences("userinfo.cfg", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sharedPreferences.edit();
	        editor.putString("ticket",ticket);
	        editor.commit();
	    }
	/*
     * 注册请求
     * */
    public void RegisterRequest(String userName,String password, String randcodeKey,String randcode){
    	 // The params are built once and returned from the getParams override, which Volley calls
    	 // to build the POST body.
    	 final Map<String,String> params =VolleyRequestParamsFactory.registParams(userName, password, randcodeKey, randcode);;
	    	GsonRequest<RegisterResponse> gsonRequest=
		    		new GsonRequest<RegisterResponse>(Request.Method.POST, "https://paduser.portal.example/api/usercenter/mobile/regist", RegisterResponse.class, 
	                    new Response.Listener<RegisterResponse>(){
	                        @Override
	                        public void onResponse(RegisterResponse response) {
	                        	// Runs before any branch, so the dialog closes whatever the result
	                        	// code is.
	                        	menbanProgressDialog.dismiss();//隐藏进度框
	                        	//成功
		                     if(response.code.equals("000001"))
		                     {  
		                     	 ToastUtil.showToastOnUIThread(getActivity(), "注册成功"); 
		                    	 LogUtil.i(TAG, "注册成功");
		                    	 // The ticket string is parsed as JSON to get the accountId, and
		                    	 // the same raw string is then saved as the ticket.
		                    	 DataInfo dataInfo = new Gson().fromJson( response.ticket,DataInfo.class);
			                    //保存返回的信息
		                    	 DatacacheCenter.getInstance().BindRequestId = response.requestid;
		                    	 // The caches must be filled before SaveMyAccountAndBabyInfo runs,
		                    	 // because it reads these values back from DatacacheCenter.
		                    	 DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.accountId=dataInfo.accountId;
		                    	 // The account is read from the field when the response arrives,
		                    	 // not taken from the userName argument.
		                    	 DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.useraccount=et_account.getText().toString();
		                    	 DatacacheCenter.getInstance().accountId=dataInfo.accountId;
		                    	 DatacacheCenter.getInstance().useraccount=et_account.getText().toString();
		                    	 DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos=response.childList;
		                    	 //存储到本地
		                    	 saveTicket(response.ticket);
		                    	 //保存宝贝和账户信息到本地
		                    	 SaveMyAccountAndBabyInfo();
			                	//注册成功进入APP
			                	 IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "注册", getClass().getName(), "000001", NetWorkUtil.getNetworkStr(getActivity()));
			                	// The logintoMain extra is set, and the host is finished after
			                	// startActivity so that Back does not return to registration.
			                	Intent intent = new Intent();
								intent.setClass(mContext, MainActivity.class);
								intent.putExtra("logintoMain", true);
								startActivity(intent);
								((Activity)mContext).finish();
			                	 
		             		}else{
				        	//失败	
				         	if(response.code.equals("010201"))
				         	{
				        		 //用户名为空
				        		 ToastUtil.showToastOnUIThread(getActivity(), "用户名为空"); 
				        		 
				        	}
				        	else if(response.code.equals("010202"))
				        	{
				        		 //用户名已存在
				        		 ToastUtil.showToastOnUIThread(getActivity(), "用户名已存在"); 
				        	}
				        	else if(response.code.equals("010204"))
				        	{
				        		 //用户名无效
				        		 ToastUtil.showToastOnUIThread(getActivity(), "用户名无效"); 
				        	}
				        	else if(response.code.equals("010301"))
				        	{
				        		 //密码为空
				        		 ToastUtil.showToastOnUIThread(getActivity(), "密码为空哦"); 
				        	}
				        	else if(response.code.equals("010302"))
				        	{
				        		 //密码不符合规范
				        		 ToastUtil.showToastOnUIThread(getActivity(), "密码不符合规范"); 
				        	}
				        	else if(response.code.equals("010101"))
				        	{
				        		//验证码错误
				        		try {
				        			ToastUtil.showToastOnUIThread(getActivity(), "验证码错误"); 
								} catch (Exception e) {
								}
				        		
				        	}
				        	else
				        	{
				        		//其它在提示
				        		btn_error.setText(response.desc);
				        		// Codes without their own toast fall back to the server's desc
				        		// text, shown in the error button.
				        		show_error();
				        	}
				        	
				         	 // 请求体含密码，不随统计事件上报
				         	 String extend = response.code+","+"https://paduser.portal.example/api/usercenter/mobile/regist";
				         	 IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "注册", getClass().getName(), extend, NetWorkUtil.getNetworkStr(getActivity()));

				        }
	                        }
	                    }, new Response.ErrorListener() {
	                        @Override
	                        public void onErrorResponse(VolleyError error) {
	                        	// Any exception while showing the message or building the event
	                        	// (for example, from the error message) is caught and dropped, but
	                        	// the dialog has already been dismissed.
	                        	menbanProgressDialog.dismiss();
	                        	try {
		                        	btn_error.setText("网络连接失败,请检查网络设置");//网络连接失败,请检查网络设置
		                        	show_error();
		                        	IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "注册", getClass().getName(), "999999,"+error.getMessage().toString(), NetWorkUtil.getNetworkStr(MyApplication.appContext));
								} catch (Exception e) {
								}
	                        }
	                    }
	                )
		    	{ 
		            @Override
		            protected Map<String, String> getParams() throws AuthFailureError { 
		              return params; 
		            } 
		         };
	    	MyApplication.getInstance().addToRequestQueue(gsonRequest, false);

    }
    
    /**
     * 验证帐号是否合法请求
     */
    public void RepeatcheckAccountRequest(String accountName){
    	
    	// Every branch dismisses the shared dialog. Success hands off to getRandCode, which
    	// dismisses it and goes on to send the code.
    	final Map<String,String> params =VolleyRequestParamsFactory.checkAccount(accountName);
    	GsonRequest<CheckAccountResponse> gsonRequest = new GsonRequest<CheckAccountResponse>(Request.Method.POST,"http://account.cloud.example/app/checkAccount", CheckAccountResponse.class, new Response.Listener<CheckAccountResponse>() {
                    @Override
                    public void onResponse(CheckAccountResponse response) {
                    	LogUtil.d(TAG, "网络链接成功");
                        if (response.code.equals("000001"))
                        {//帐号审核通过，进行请购验证码
                        	getRandCode();
                        }
                        else 
                        {
                        	// This code gets a localized message from the string resources; any
                        	// other failure shows the server's desc.
                        	if(response.code.equals("010202"))//帐号已经存在
                        	{ 
                        		((AccountActivity)getActivity()).menbanProgressDialog.dismiss();
                        		btn_error.setText(getActivity().getResources().getString(R.string.accountexists));
                        		show_error();
                        	}
                        	else {
                        		((AccountActivity)getActivity()).menbanProgressDialog.dismiss();
                        		try {
                        			btn_error.setText(response.desc);
                            		show_error();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	((AccountActivity)getActivity()).menbanProgressDialog.dismiss();//隐藏进度框
                    	try {
                    		btn_error.setText("网络连接失败,请检查网络设置");
                            show_error();
						} catch (Exception e) {
						}
                        
                    }
                }
        ) { 
            @Override
            protected Map<String, String> getParams() throws AuthFailureError { 
              return params; 
            } 
         };
        MyApplication.getInstance().addToRequestQueue(gsonRequest, false);

    }
    
    /**
     * 获取验证码
     */
    public void getrandcodeRequest(String userName, int codeType){
    	final Map<String,String> params =VolleyRequestParamsFactory.getRandCodeParams(userName, codeType);;
    	GsonRequest<GetRandCodeResponse> gsonRequest=new GsonRequest<GetRandCodeResponse>(Request.Method.POST,"http://account.cloud.example/app/sendRandCode",GetRandCodeResponse.class, new Response.Listener<GetRandCodeResponse>() {
            @Override
            public void onResponse(GetRandCodeResponse response) {
            	LogUtil.d(TAG, "网络链接成功");
                // Only this branch stores randCodeId, so registration stays blocked until a code
                // has been sent successfully.
                if (response.code.equals("000001"))
                {
                	try {
						ToastUtil.showToastOnUIThread(getActivity(), "发送验证码成功");

					} catch (Exception e) {
					}	
                	randCodeId = response.data;//保存验证码Id
                	IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "获取验证码", getClass().getName(),"000001", NetWorkUtil.getNetworkStr(getActivity()));

                }
                else {
                	//不符合规范
                	if(response.code.equals("010204"))
                	{
                		try {
                			ToastUtil.showToastOnUIThread(getActivity(), "用户名不规范");

						} catch (Exception e) {
						}
                	
            		}else if (response.code.equals("010201")) {
            			try {
            				ToastUtil.showToastOnUIThread(getActivity(), "用户名为空");
    					} catch (Exception e) {
    					}
					} else {
						// cancel does not trigger onFinish, so these lines repeat onFinish's reset
						// by hand.
						timeshow.cancel();
		                btn_getcode.setText("获取验证码");
		                btn_getcode.setClickable(true);
		                second = 59;
						try {
	                		btn_error.setText(response.desc);
	                		show_error();
						} catch (Exception e) {
						}
					}
                	// This failure event includes the request parameters, turned into text by
                	// CommonUtils.getParamsWithStr.
                	String extend = response.code+","+"http://account.cloud.example/app/sendRandCode"+";请求体信息："+CommonUtils.getParamsWithStr(params);
                	IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", this.getClass().getName(), extend, NetWorkUtil.getNetworkStr(getActivity()));

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	//失败时复位计时器
            	timeshow.cancel();
                btn_getcode.setText("获取验证码");
                btn_getcode.setClickable(true);
                second = 59;
            	try {
            		btn_error.setText("网络连接失败,请检查网络设置!");
            		show_error();
				} catch (Exception e) {
				}
            	
            	// The code 999999 marks a network failure in the analytics event; it was not
            	// returned by the server.
            	IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "获取验证码", getClass().getName(), "999999,网络连接失败", NetWorkUtil.getNetworkStr(getActivity()));
            }
        }
        ) { 
            @Override
            protected Map<String, String> getParams() throws AuthFailureError { 
              return params; 
            } 
         };
    	MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
    }
    
    // 计时器
  	private class mCountDownTimer extends CountDownTimer 
  	{

  		/**
  		 * An inner class, so each tick updates this fragment's btn_getcode and second directly.
  		 */
  		public mCountDownTimer(long millisInFuture, long countDownInterval) 
  		{
  			super(millisInFuture, countDownInterval);
  		}

  		@Override
  		public void onTick(long millisUntilFinished)
  		{
  			// Decrements before drawing, so the first tick, which fires right after start, shows
  			// 58.
  			second--;
  			btn_getcode.setText(second + "秒后重新获取");
  			// Re-applied on every tick, so the button stays locked for the whole countdown.
  			btn_getcode.setClickable(false);
  		}

  		@Override
  		public void onFinish() 
  		{
  			// Runs only when the full 60 s elapse; it restores the idle label, which the click
  			// handler checks before allowing a new request.
  			btn_getcode.setText("获取验证码");
  			btn_getcode.setClickable(true);
  			second = 59;
  		}

  	}
}
