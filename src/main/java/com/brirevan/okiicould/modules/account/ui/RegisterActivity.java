/*
 * Runs the first registration step, where the user enters a phone number or email address and a
 * verification code. The get-code button first checks the account through checkAccount. If that
 * check passes, it requests a code through sendRandCode and starts a 60-second countdown on the
 * button. The next button sends the stored code key and the typed code to checkRandCode, and on
 * success opens SetPasswodActivity with the key, code and account. The fields randCodekey,
 * RightAccount and second carry state between clicks, network callbacks and the countdown.
 */
package com.brirevan.okiicould.modules.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.CheckAccountAndRandCodeResponse;
import com.brirevan.okiicould.common.net.response.GetRandCodeResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;

import java.util.Map;

/**
 * 注册页面一,输入帐号(手机号/邮箱)和验证码进行注册
 */
public class RegisterActivity extends BaseActivity{
	private static final String TAG = "RegisterFrament";
	private Button btn_getcode;
	private EditText et_account;
	/**
	 * Static, so it stays null until initview assigns it; SetRandCode guards against that.
	 */
	public static EditText et_randcode;
	private View layout_title;// 返回按钮
	private Button btn_next;
	public InputMethodManager imm;

	private MenbanProgressDialog menbanProgressDialog;// 界面加载进度条

	/**
	 * Key returned by a successful sendRandCode response; it is cleared when the account changes,
	 * and IsRightInfo rejects the next step while it is empty.
	 */
	protected String randCodekey;
	//是否已经同意用户协议
	private boolean ischeck=true;
	/**
	 * Countdown value shown in the get-code label; 59 means no countdown is running, and each tick
	 * lowers it below that.
	 */
	private int second = 59;// 保存倒计时

	private TextView register_agree;//用户协议

	// 给输入框添加事件,判断输入框是否有内容输入,并改按钮背景
	private TextWatcher editWatch = new TextWatcher() {

		// Recomputes both buttons whenever either input changes, since the watcher is attached to
		// both fields.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 判断手机号郵箱是否有内容,按钮可以点击
			if (!et_account.getText().toString().isEmpty()
					&& second >= 59) {
				// The get-code button is enabled only when the account is non-empty and second is
				// at least 59, so typing during a countdown (second 58 or lower) keeps it
				// disabled.
				btn_getcode.setEnabled(true);
				btn_getcode.setBackgroundResource(R.drawable.btn_selector_surecancle);
			} else {
				btn_getcode.setEnabled(false);
				btn_getcode.setBackgroundResource(R.drawable.btn_surecancle_0003);
			}

			// Next needs a non-empty account, a non-empty code and the ischeck flag.
			if (!et_account.getText().toString().isEmpty()
					&& !et_randcode.getText().toString().isEmpty()&&ischeck) {
				// 下一步的按钮状态改变
				btn_next.setEnabled(true);
				btn_next.setBackgroundResource(R.drawable.btn_selector_surecancle);
			} else {
				btn_next.setEnabled(false);
				btn_next.setBackgroundResource(R.drawable.btn_surecancle_0003);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void initview() {
		// The layout must be set before the findViewById calls below, and bindEvent uses the views
		// found here, so it has to run after initview.
		setContentView(R.layout.activity_register);
		layout_title = findViewById(R.id.layout_title);
		btn_getcode = (Button) findViewById(R.id.btn_securitycode);
		et_account = (EditText) findViewById(R.id.et_contactway);
		et_randcode = (EditText) findViewById(R.id.et_securitycode);
		btn_next = (Button) findViewById(R.id.btn_next);
		menbanProgressDialog = new MenbanProgressDialog(this);
		register_agree=(TextView) findViewById(R.id.register_agree);
	}

	@Override
	public void bindEvent() {
		// One shared listener serves all clickable views and switches on the view id.
		btn_getcode.setOnClickListener(mOnClickListener);
		btn_next.setOnClickListener(mOnClickListener);
		layout_title.setOnClickListener(mOnClickListener);
		et_account.addTextChangedListener(editWatch);
		et_randcode.addTextChangedListener(editWatch);
		register_agree.setOnClickListener(mOnClickListener);
	}

	@Override
	public void initdata() {
		// Used by hidenKeyBoard, which skips hiding while this is still null.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	// 外部提供设置验证码接口
	public void SetRandCode(String rancode) {
		// Fills the code field from outside the activity; it does nothing before the view exists.
		if (et_randcode != null) {
			et_randcode.setText(rancode);
		}
	}

	/**
	 * 判断信息的合法性
	 * 
	 * @return
	 */
	private boolean IsRightInfo() {
		// Checks run in order and only the first failure is toasted: empty account, bad format,
		// empty code, no code key yet, then a code shorter than 6 characters.
		boolean signal = false;
		if (TextUtil
				.isTextEmpty(et_account.getText().toString())) {
			ToastUtil.showToastOnUIThread(
					this, "请输入帐号");

		} else if (!CommonUtils
				.isAccount(et_account.getText()
						.toString())) {
			ToastUtil.showToastOnUIThread(
					this, "请输入正确的手机号/邮箱地址");
		} else if (TextUtil.isTextEmpty(et_randcode.getText().toString())
				) {
			ToastUtil.showToastOnUIThread(
					this, "请输入验证码");
		} else if (TextUtil.isTextEmpty(randCodekey)) {
			// randCodekey is still empty if no code was requested, or if the account changed since
			// the last request.
			ToastUtil.showToastOnUIThread(
					RegisterActivity.this, "请点击获取验证码");
		} else if (et_randcode.getText().toString().length() < 6) {// 验证码至少6位
			ToastUtil.showToastOnUIThread(
					RegisterActivity.this, "验证码错误");
		} else {
			signal = true;
		}
		return signal;
	}
	/**
	 * 判断是否有请输入帐号，验证帐号合法性
	 * @return
	 */
	private boolean IsRightAccount() {
		// Same first two checks as IsRightInfo, used before requesting a code, when no code is
		// needed yet.
		boolean signal = false;
		if (TextUtil
				.isTextEmpty(et_account.getText().toString())) {
			ToastUtil.showToastOnUIThread(
					this, "请输入帐号");

		} else if (!CommonUtils
				.isAccount(et_account.getText()
						.toString())) {
			ToastUtil.showToastOnUIThread(
					this, "请输入正确的手机号/邮箱地址");
		}else {
			signal = true;
		}
		return signal;
	}
	/**
	 * 验证帐号发生改变
	 * @return
	 */
	private boolean IsEqualRightAccount(String newAccount) {
		boolean signal = false;
		// Compares against the account a code was last requested for; for example, requesting for
		// one number and then editing the field makes this return false.
		if (newAccount.equals(RightAccount)) {
			signal=true;
		} else {
			ToastUtil.showToastOnUIThread(
					this, "帐号被修改，请重新获取验证码");	
		}
		return signal;
	}
	/**
	 * 隐藏软键盘
	 */
	public void hidenKeyBoard() {
		// getCurrentFocus can return null when no view has focus, and the exception that would
		// follow is swallowed here.
		if (imm != null && imm.isActive()) {
			try {
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getApplicationWindowToken(), 2);
			} catch (Exception e) {
			}
		}
	}

	// 点击事件监听器
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_title:				
				finish();
				break;
			case R.id.btn_securitycode:// 获取验证码按钮
				hidenKeyBoard();
				// The label is only "获取验证码" when no countdown is running, so clicks during a
				// countdown are ignored.
				if (btn_getcode.getText().toString().trim().equals("获取验证码")) {
					if(IsRightAccount()){
						menbanProgressDialog.show();						
						// A different account makes the old key useless, so it is dropped before
						// the new request.
						if (!et_account.getText().toString().equals(RightAccount)) {
							randCodekey = null;
						}
						RightAccount=et_account.getText().toString();
						// The progress dialog stays open through the account check; the callbacks
						// or getRandCode dismiss it.
						RepeatcheckAccountRequest(RightAccount);
						
					}					
				}
				break;

			case R.id.btn_next:// 下一步按钮
				// Besides the field checks, the account must still equal RightAccount, so a code
				// is only verified for the account it was sent to.
				if(NetWorkUtil.checkNet(RegisterActivity.this)){
					if(IsRightInfo()&&IsEqualRightAccount(et_account.getText().toString())){
						menbanProgressDialog.show();
						CheckRandCodeRequest(randCodekey, et_randcode.getText()
								.toString());
					}
				}else {
					ToastUtil.showToastOnUIThread(RegisterActivity.this, RegisterActivity.this.getResources().getString(R.string.phone_nonet));
				}
				
				
				break;
			case R.id.ibtn_showpw:// 密码是否显示

				if (IsMiWen) {
					IsMiWen = false;
				} else {
					IsMiWen = true;
				}

				break;
			case R.id.register_agree://用户协议
				// Opens the agreement screen and leaves this screen on the back stack.
				Intent intent=new Intent();
				intent.setClass(RegisterActivity.this, AgreementActivity.class);	
				startActivity(intent);	
								
				break;
			}
		}
	};
	// 密文是否显示
	private boolean IsMiWen = true;
	// 获取验证码倒计时
	private class mCountDownTimer extends CountDownTimer {

		/**
		 * Called with 60000 ms and 1000 ms ticks from getRandCode.
		 */
		public mCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick lowers second by one and shows it; the first tick turns 59 into 58, which
			// also blocks the watcher from re-enabling the button.
			second--;
			btn_getcode.setText("重新获取(" + second + "s)");
			btn_getcode.setEnabled(false);
			btn_getcode.setBackgroundResource(R.drawable.btn_surecancle_0003);
		}

		@Override
		public void onFinish() {
			btn_getcode.setText("获取验证码");
			// Resetting to 59 lets the watcher enable the button again; it is only re-enabled here
			// if an account is still entered.
			second = 59;
			if(!et_account.getText().toString().isEmpty()){
				btn_getcode.setBackgroundResource(R.drawable.btn_selector_surecancle);
				btn_getcode.setEnabled(true);
			}
		}
	}

	protected mCountDownTimer timeshow;
	/**
	 * Account the latest code request was made for, starting empty.
	 */
	private String RightAccount="";
	private void getRandCode() {
		// Called only after checkAccount returns 000001. The countdown starts right away, without
		// waiting for the send result; failure paths below cancel it.
		menbanProgressDialog.dismiss();
		getrandcodeRequest(et_account.getText().toString(), 0);				
		timeshow = new mCountDownTimer(60 * 1000, 1000);
		timeshow.start();
	}

	// 校验验证码，成功后进入设置密码界面
	private void CheckRandCodeRequest(final String randcodeKey,
			final String randcode) {
		// Only code 000001 moves on; 010202 shows the account-exists message, and any other code
		// shows the server's desc text.
		String url = "https://account.vendor.example/app/checkRandCode";
		Class<CheckAccountAndRandCodeResponse> responseClass = CheckAccountAndRandCodeResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory
				.checkRandCodeParams(randcodeKey, randcode);

		GsonRequest<CheckAccountAndRandCodeResponse> gsonRequest = new GsonRequest<CheckAccountAndRandCodeResponse>(
				Request.Method.POST, url, responseClass,
				new Response.Listener<CheckAccountAndRandCodeResponse>() {
					@Override
					public void onResponse(CheckAccountAndRandCodeResponse response) {

						LogUtil.d(TAG, "网络链接成功");
						menbanProgressDialog.dismiss();						
						if (response.code.equals("000001")) {							
							Intent nextintent = new Intent();
							nextintent
									.setClass(RegisterActivity.this,SetPasswodActivity.class);
							// The key and code are passed on so the password screen can send them
							// with the password.
							nextintent.putExtra("randCodekey", randcodeKey);
							nextintent.putExtra("randcode", randcode);
							nextintent.putExtra("useraccount", et_account.getText().toString());				
							startActivity(nextintent);
						} else if (response.code.equals("010202")) {// 用户名已存在
							ToastUtil
									.showToastOnUIThread(
											RegisterActivity.this,
											RegisterActivity.this.getResources()
													.getString(
															R.string.accountexists));
						} else {
							try {
								ToastUtil.showToastOnUIThread(
										RegisterActivity.this, response.desc);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						menbanProgressDialog.dismiss();
						try {
							ToastUtil
									.showToastOnUIThread(
											RegisterActivity.this,
											RegisterActivity.this
													.getResources()
													.getString(
															R.string.phone_nonet));
						} catch (Exception e) {
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley reads the POST form body from getParams, so the prepared map is returned
				// unchanged.
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
	}

	/*
	 * 验证帐号是否被注册过
	 */
	private void RepeatcheckAccountRequest(final String accountName) {
		// Checks whether the account is already registered; the progress dialog shown by the click
		// is dismissed on every path except 000001, where getRandCode dismisses it.
		String url = "https://account.vendor.example/app/checkAccount";
		Class<CheckAccountAndRandCodeResponse> responseClass = CheckAccountAndRandCodeResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory
				.checkAccount(accountName);
		GsonRequest<CheckAccountAndRandCodeResponse> gsonRequest = new GsonRequest<CheckAccountAndRandCodeResponse>(
				Request.Method.POST, url, responseClass,
				new Response.Listener<CheckAccountAndRandCodeResponse>() {
					@Override
					public void onResponse(
							CheckAccountAndRandCodeResponse response) {
						LogUtil.d(TAG, "网络链接成功");
						// Only this code continues to the code request, which sends with codeType
						// 0.
						if (response.code.equals("000001")) {// 不存在
							getRandCode();
						} else if (response.code.equals("010202")) {// 可能用户名已被注册，请重新输入
							menbanProgressDialog.dismiss();
							ToastUtil
									.showToastOnUIThread(
											RegisterActivity.this,
											RegisterActivity.this.getResources()
													.getString(
															R.string.accountexists));
						} else {
							menbanProgressDialog.dismiss();
							try {
								ToastUtil.showToastOnUIThread(
										RegisterActivity.this, response.desc);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						menbanProgressDialog.dismiss();
						try {
							ToastUtil
									.showToastOnUIThread(
											RegisterActivity.this,
											RegisterActivity.this
													.getResources()
													.getString(
															R.string.phone_nonet));
						} catch (Exception e) {
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
	}

	// 获取邮箱或者手机验证码
	public void getrandcodeRequest(String userName,final int codeType) {
		// Sends a code to the phone or email; on success the returned data becomes randCodekey,
		// which the next step requires.
		final String url = "https://account.vendor.example/app/sendRandCode";
		Class<GetRandCodeResponse> responseClass = GetRandCodeResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory
				.getRandCodeParams(userName,codeType);
		GsonRequest<GetRandCodeResponse> gsonRequest = new GsonRequest<GetRandCodeResponse>(
				Request.Method.POST, url, responseClass,
				new Response.Listener<GetRandCodeResponse>() {
					@Override
					public void onResponse(GetRandCodeResponse response) {

						LogUtil.d(TAG, "网络链接成功");
						if (response.code.equals("000001")) {
							try {
								ToastUtil
										.showToastOnUIThread(
												RegisterActivity.this,"发送验证码成功");
							} catch (Exception e) {
							}

							// The key is kept only on success, so a failed send leaves the
							// previous value, or null after an account change.
							randCodekey = response.data;
						} else {
							if (response.code.equals("010204")) {// 用户名不规范
								try {
									ToastUtil
										.showToastOnUIThread(RegisterActivity.this, "用户名不规范");
										
								} catch (Exception e) {
								}
							} else if (response.code.equals("010201")) {// 用户名为空
								try {
									ToastUtil
										.showToastOnUIThread(RegisterActivity.this, "用户名为空");
								} catch (Exception e) {
								}
							} else {
								// For codes other than 010204 and 010201 the countdown is
								// cancelled and the button restored at once; for those two, the
								// countdown keeps running.
								timeshow.cancel();
		    					btn_getcode.setText("获取验证码");
		    					btn_getcode.setEnabled(true);
		    					second=59;

								try {
									ToastUtil.showToastOnUIThread(RegisterActivity.this,response.desc);
									
								} catch (Exception e) {
									
								}
							}
							// Each non-success code is reported with its code, desc, url and
							// params; the success path reports nothing.
							CommonUtils.RequestExection(getClass().getName(), response.code+","+response.desc, url, params, "注册界面");
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error restores the button the same way the generic error code
						// does, then reports the fixed text "999999,网络异常".
						timeshow.cancel();
    					btn_getcode.setText("获取验证码");
    					btn_getcode.setEnabled(true);
    					second=59;
						try {
							ToastUtil.showToastOnUIThread(
									RegisterActivity.this, "网络连接失败,请检查网络设置!");
						} catch (Exception e) {

						}
						CommonUtils.RequestExection(getClass().getName(), "999999,网络异常", url, params, "注册界面");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
	}
	

}
