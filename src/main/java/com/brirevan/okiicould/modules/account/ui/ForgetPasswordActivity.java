/*
 * Runs the first step of password recovery: the user types an account, asks for a verification
 * code, enters it, and once the server confirms it opens ReSetPasswordActivity with the account,
 * code and code key. Click, editor and text listeners validate input locally and then fire Volley
 * POST requests, whose callbacks update the UI. Three fields carry state between these steps:
 * second (countdown position), randcodeKey (key returned when a code is sent) and RightAccount
 * (account the code was sent to). A code request must succeed before the finish step passes
 * validation, because IsRightRandCode needs a non-empty randcodeKey.
 */
package com.brirevan.okiicould.modules.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.CheckAccountAndRandCodeResponse;
import com.brirevan.okiicould.common.net.response.GetRandCodeResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;

import java.util.Map;

/**
 * 
 * @Description:修改密码页面第一步
 */
public class ForgetPasswordActivity extends BaseActivity{

	private static final String TAG = "ChangePasswordActivity";
	private TextView tv_title;
	private View layout_mainback;
	private Button btn_securitycode;
	private EditText et_account;
	public static EditText et_randcode;
	private Button btn_finish;
	/**
	 * Countdown position shared by the text watcher, the timer and the send-code failure paths; 59
	 * means no countdown is running, so the watcher may enable the send-code button.
	 */
	public int second=59;
	/**
	 * Shown before the send-code and check-code requests and dismissed in both callbacks of each.
	 */
	private MenbanProgressDialog menbanProgressDialog;
	protected mCountDownTimer timeshow;
	public InputMethodManager imm;
	
	/**
	 * Filled from response.data when a code is sent, cleared when a different account asks for a
	 * code, and passed to the check request and the next screen.
	 */
	protected String randcodeKey;
	/**
	 * Attached to both input fields, so typing in either one recomputes the state of both buttons.
	 */
	private TextWatcher editWatch = new TextWatcher() {//对账号和验证码监听
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// second>=59 keeps the send-code button disabled while a countdown runs; with second
			// at 40, typing an account leaves it grey.
			if(!et_account.getText().toString().isEmpty()&&second>=59)
			{
				btn_securitycode.setEnabled(true);
				btn_securitycode.setBackgroundResource(R.drawable.btn_selector_surecancle);
			}else {
				btn_securitycode.setEnabled(false);
				btn_securitycode.setBackgroundResource(R.drawable.btn_surecancle_0003);
			}
			
			// Finish is enabled only when both fields hold text; full validation waits until it is
			// pressed.
			if (!et_account.getText().toString().isEmpty()&&!et_randcode.getText().toString().isEmpty()) {
				btn_finish.setEnabled(true);
				btn_finish.setBackgroundResource(R.drawable.btn_selector_surecancle);
			} else {
				btn_finish.setEnabled(false);
				btn_finish.setBackgroundResource(R.drawable.btn_surecancle_0003);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * Lets the keyboard action on the code field submit the code, using the same checks as the
	 * finish button but without showing the progress dialog.
	 */
	private TextView.OnEditorActionListener EditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only key-down events with a non-null event trigger the check; returning true
			// consumes them.
			if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
				if(IsRightRandCode()&&IsEqualRightAccount(et_account.getText().toString()))
					CheckRandCodeRequest(randcodeKey,et_randcode.getText().toString());
				return true;
			} else {
				return false;
			}
		}
	};
	
	@Override
	public void initview() {
		setContentView(R.layout.activity_forgetpassword);
		tv_title = (TextView) findViewById(R.id.tv_mytitle);
		tv_title.setText(getResources().getString(R.string.getpassword));
		layout_mainback = findViewById(R.id.layout_mainback);
		btn_securitycode = (Button) findViewById(R.id.btn_securitycode);
		et_account = (EditText) findViewById(R.id.et_contactway);
		et_randcode = (EditText) findViewById(R.id.et_securitycode);
		btn_finish = (Button) findViewById(R.id.btn_changefinish);
		
		menbanProgressDialog = new MenbanProgressDialog(this);
	}

	@Override
	public void initdata() {
		imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Relies on initview having assigned every view used here.
	 */
	@Override
	public void bindEvent() {
		et_randcode.setOnEditorActionListener(EditorActionListener);
		btn_securitycode.setOnClickListener(mOnClickListener);
		btn_finish.setOnClickListener(mOnClickListener);
		layout_mainback.setOnClickListener(mOnClickListener);		
		et_account.addTextChangedListener(editWatch);
		et_randcode.addTextChangedListener(editWatch);
	}

	/**
	 * Account a code was last requested for; the code check is refused if the account field no
	 * longer matches it, because the key belongs to that account.
	 */
	private String RightAccount="";
	/**
	 * 描述 手机验证码请求
	 */
	private void CheckRandCodeRequest(final String randcodeKey,final String randcode) {
		// Built once and returned from getParams, so the POST body holds the key and code captured
		// at call time.
		final Map<String, String> paramsMap = VolleyRequestParamsFactory
				.checkRandCodeParams(randcodeKey, randcode);
		
		GsonRequest<CheckAccountAndRandCodeResponse> gsonRequest = new GsonRequest<CheckAccountAndRandCodeResponse>(
				Request.Method.POST, "https://account.service.example/app/checkRandCode",
				CheckAccountAndRandCodeResponse.class,
				new Response.Listener<CheckAccountAndRandCodeResponse>() {

					@Override
					public void onResponse(CheckAccountAndRandCodeResponse response) {
						LogUtil.d(TAG, "网络链接成功");
						menbanProgressDialog.dismiss();
						// With code 000001 the account, code and key move to the reset screen;
						// this activity stays open under it.
						if(response.code.equals("000001"))
						{
							Intent nextintent = new Intent();
							nextintent.setClass(ForgetPasswordActivity.this, ReSetPasswordActivity.class);
							nextintent.putExtra("randCodekey", randcodeKey);
							nextintent.putExtra("randcode", randcode);
							nextintent.putExtra("useraccount", et_account.getText().toString());
							startActivity(nextintent);		
						}else if(response.code.equals("010202")){
							// Code 010202 is shown as the accountexists string resource.
							ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this,
									getResources().getString(R.string.accountexists));
						}else
						{
							// The server's desc text is shown as is; a failure while showing it is
							// printed rather than rethrown.
							try
							{
								ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this,response.desc);
							}catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {						
						menbanProgressDialog.dismiss();	
						try
						{
							ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this,
									getResources().getString(R.string.phone_nonet));
						}catch(Exception e)
						{

						}
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return paramsMap;
			}
		};
		// Every request in this class is queued through the application singleton with the same
		// false flag.
		MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
	}
	
	/**
	 * 描述 检查账号网络请求
	 */
	public void checkAccountRequest(String accountName) {
		final Map<String, String> paramsMap = VolleyRequestParamsFactory
				.checkAccount(accountName);
		GsonRequest<CheckAccountAndRandCodeResponse> gsonRequest = new GsonRequest<CheckAccountAndRandCodeResponse>(
				Request.Method.POST, "https://account.service.example/app/checkAccount",
				CheckAccountAndRandCodeResponse.class,
				new Response.Listener<CheckAccountAndRandCodeResponse>() {

					@Override
					public void onResponse(CheckAccountAndRandCodeResponse response) {
						LogUtil.d(TAG, "网络链接成功");	
						// A response without a code shows nothing; any code other than 010202
						// shows the "user does not exist" toast.
						if(response.code != null)
						{
							if(!response.code.equals("010202"))
								ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this,
										"用户名不存在/无效");
						}						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {						
						ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this,
								getResources().getString(R.string.phone_nonet));
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return paramsMap;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
	}
	

	/**
	 * Asks the server to send a code to userName; the click handler always passes codeType 2.
	 */
	private void getrandcodeRequest(final String userName,final int codeType) {
		final Map<String, String> paramsMap = VolleyRequestParamsFactory
				.getRandCodeParams(userName,codeType);
		GsonRequest<GetRandCodeResponse> gsonRequest = new GsonRequest<GetRandCodeResponse>(
				  Request.Method.POST,
				  "https://account.service.example/app/sendRandCode",
				  GetRandCodeResponse.class,
				new Response.Listener<GetRandCodeResponse>() {

					@Override
					public void onResponse(GetRandCodeResponse response) {
						LogUtil.d(TAG, "网络链接成功");
						menbanProgressDialog.dismiss();
						if(response.code.equals("000001"))
						{
							// The key stored here is what later makes IsRightRandCode pass and is
							// sent along with the typed code.
							randcodeKey = response.data;
							ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this, "发送验证码成功");
							// 60000 ms with 1000 ms ticks; starting from second=59, the first tick
							// shows 58s.
							timeshow = new mCountDownTimer(60*1000,1000);
							timeshow.start();
						}else
						{
							// On any non-000001 code the button is reset and second returns to 59
							// so the watcher can enable it again.
							btn_securitycode.setText("获取验证码");
							btn_securitycode.setEnabled(true);
							second=59;
							if(response.code.equals("010203")||response.code.equals("010204"))
							{
								// Codes 010203 and 010204 move focus back to the account field so
								// the user can correct it.
								et_account.setFocusable(true);
								et_account.setFocusableInTouchMode(true);
								et_account.requestFocus();
								ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this, getResources().getString(R.string.toastinputrightaccount));
							}else 
							{
								ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this, response.desc);
							}
							// Reports the failed code and description together with the request
							// parameters and a screen label.
							CommonUtils.RequestExection(getClass().getName(), (response.code+","+response.desc), 
									"https://account.service.example/app/sendRandCode", paramsMap,"忘记密码界面");
						}	
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						menbanProgressDialog.dismiss();
						btn_securitycode.setText("获取验证码");
						btn_securitycode.setEnabled(true);
						second=59;
						ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this, getResources().getString(R.string.phone_nonet));
						// A network error is reported with the fixed code 999999 so it can be told
						// apart from server replies.
						CommonUtils.RequestExection(getClass().getName(), "999999,"+"网络异常", "https://account.service.example/app/sendRandCode",
								paramsMap,"忘记密码界面");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return paramsMap;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_mainback:
				finish();
				break;
			case R.id.btn_securitycode:
				hidenKeyBoard();
				// The dialog is shown only after local validation passes, so an invalid account
				// never leaves it hanging.
				if(IsRightAccount())
				{
					menbanProgressDialog.show();
					// A new account invalidates the old key: clearing it makes the code check fail
					// until a fresh code is sent for this account.
					if (!et_account.getText().toString().equals(RightAccount)) {
						randcodeKey = null;
					}
					RightAccount = et_account.getText().toString();
					getrandcodeRequest(RightAccount,2);
				}					
				break;
			case R.id.btn_changefinish:	
				hidenKeyBoard();
				String randcode = et_randcode.getText().toString();
				// The account must be valid, the code must be long enough with a key present, and
				// the account must equal the one the code was sent to.
				if(IsRightAccount()&&IsRightRandCode()&&IsEqualRightAccount(et_account.getText().toString()))
				{
					 menbanProgressDialog.show();
					 CheckRandCodeRequest(randcodeKey,randcode);
				}
			default:
				break;
			}
		}

		
	};
	
	/**
	 * Shows one toast for an empty account and another for a format that CommonUtils.isAccount
	 * rejects; returns true only when both checks pass.
	 */
	private boolean IsRightAccount()
	{
		boolean flag = false;
		if (TextUtil.isTextEmpty(et_account.getText().toString())) {
			ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this, getResources()
					.getString(R.string.toastinputaccount));
		} else if (!CommonUtils.isAccount(et_account.getText().toString())) {
			ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this, getResources()
					.getString(R.string.toastinputrightaccount));
					
		}else
		{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Accepts a code of six or more characters, and only after a key has been received; "12345" or
	 * a missing key both show the error toast.
	 */
	private boolean IsRightRandCode(){
		boolean flag = false;
		if (TextUtil.isTextEmpty(et_randcode.getText().toString())) {
			ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this, "请输入验证码");
		} else if (et_randcode.getText().toString().length() < 6 || TextUtil.isTextEmpty(randcodeKey)) {
			ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this,
					"验证码错误");
					
		}else
		{
			flag = true;
		}	
		return flag;
	}
	
	/**
	 * 描述 隐藏键盘
	 */
	public void hidenKeyBoard(){
		// The catch absorbs failures such as getCurrentFocus returning null when no view has
		// focus.
		if (imm != null && imm.isActive()) {
			try{
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			catch (Exception e){
                    
			}
		}
	}
	/**
	 * Compares against RightAccount exactly, so trailing spaces or other edits count as a
	 * different account.
	 */
	private boolean IsEqualRightAccount(String account)
	{
		boolean flag = false;
		if(account.equals(RightAccount))
			flag = true;
		else 
		{
			ToastUtil.showToastOnUIThread(ForgetPasswordActivity.this, "帐号被修改，请重新获取验证码");
		}
		return flag;
	}
	
/**
 * 
 * @description:时间倒计时
 *
 */
private class mCountDownTimer extends CountDownTimer{

	public mCountDownTimer(long millisInFuture,long countDownInterval){
		super(millisInFuture,countDownInterval);
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// Each tick lowers the shared counter and keeps the button disabled with the remaining
		// seconds as its label.
		second--;
		btn_securitycode.setText("重新获取("+second+"s)");
		btn_securitycode.setEnabled(false);
		btn_securitycode.setBackgroundResource(R.drawable.btn_surecancle_0003);
	}

	@Override
	public void onFinish() {
		// Restoring second to 59 lets the text watcher enable the button again on the next edit.
		btn_securitycode.setText("获取验证码");
		btn_securitycode.setEnabled(true);
		btn_securitycode.setBackgroundResource(R.drawable.btn_selector_surecancle);
		second=59;		
	}
 }
 
}
