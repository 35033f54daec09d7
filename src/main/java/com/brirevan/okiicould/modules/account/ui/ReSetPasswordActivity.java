/*
 * Lets a user set a new password after a verification step: the account name and two verification
 * values arrive as intent extras, the user types the password twice, and a POST request sends them
 * to the reset endpoint. A text watcher enables the finish button only while both fields hold
 * text. The button click and an Enter key press on the first field both lead to changefinish,
 * which checks connectivity, validates the input, shows a progress dialog and sends the request.
 * The response listener dismisses the dialog. On the success code it closes the forgot-password
 * screen and this one; any other code shows a message and is reported through CommonUtils.
 */
package com.brirevan.okiicould.modules.account.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brirevan.okiicould.common.net.response.ResetPasswordResponse;
import com.brirevan.okiicould.common.util.AppExitUtil;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;

import java.util.Map;

public class ReSetPasswordActivity extends BaseActivity
{
	private static final String TAG = "ChangePasswordActivity";

	private View layout_mainback;
	private TextView tv_title;
	private EditText et_password, et_againpassword;
	private Button btn_finish;
	/**
	 * Filled from intent extras in initdata and passed unchanged into the reset request; each is
	 * null if its extra was not supplied.
	 */
	private String useraccount, randcode, randcodekey;
	/**
	 * Shown just before a request is queued and dismissed in both the success and the error
	 * listener, so every queued request ends with the dialog hidden.
	 */
	private MenbanProgressDialog menbanProgressDialog;
	/**
	 * Stays null until initdata runs, which is why hidenKeyBoard checks it before use.
	 */
	public InputMethodManager imm;

	@Override
	public void initview()
	{
		setContentView(R.layout.activity_resetpassword);

		layout_mainback = findViewById(R.id.layout_mainback);
		
		tv_title = (TextView) findViewById(R.id.tv_mytitle);

		tv_title.setText(getResources().getString(R.string.setnewpassword));

		et_password = (EditText) findViewById(R.id.et_passwords);
		
		et_againpassword = (EditText) findViewById(R.id.et_againpassword);
		
		btn_finish = (Button) findViewById(R.id.btn_changefinish);
		
		menbanProgressDialog = new MenbanProgressDialog(this);
	}

	@Override
	public void initdata()
	{
		useraccount = getIntent().getStringExtra("useraccount");
		randcode = getIntent().getStringExtra("randcode");
		// Extra keys are case-sensitive, and this one is read with a capital C, unlike the other
		// two.
		randcodekey = getIntent().getStringExtra("randCodekey");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void bindEvent()
	{	
		// Uses the views found in initview, so initview must already have run or these calls throw
		// on null views.
		btn_finish.setOnClickListener(mOnClickListener);
		et_password.setOnEditorActionListener(EditorActionListener);
		layout_mainback.setOnClickListener(mOnClickListener);
		
		et_password.addTextChangedListener(editWatch);
		et_againpassword.addTextChangedListener(editWatch);
	}

	private TextWatcher editWatch = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			// Reads both fields on every change in either one, so the button state always reflects
			// the pair. For example, "abc" with an empty second field disables the button.
			if (!et_password.getText().toString().isEmpty() && !et_againpassword.getText().toString().isEmpty())
			{
				btn_finish.setEnabled(true);
				btn_finish.setBackgroundResource(R.drawable.btn_selector_surecancle);
			}else 
			{
				btn_finish.setEnabled(false);
				btn_finish.setBackgroundResource(R.drawable.btn_surecancle_0003);
			}			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	};

	private TextView.OnEditorActionListener EditorActionListener = new TextView.OnEditorActionListener()
	{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// Only key events with ACTION_DOWN submit, so one Enter press submits once, not again
			// on its UP event. IME action callbacks arrive with a null event, return false and get
			// the default handling.
			if (event != null && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				changefinish();
				return true;
			}
			return false;
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.layout_mainback:
				// Closes this screen without sending anything.
				finish();
				break;

			case R.id.btn_changefinish:
				// Only the button path hides the keyboard; the Enter-key path calls changefinish
				// directly.
				hidenKeyBoard();
				changefinish();
				break;
			default:
				break;
			}
		}
	};
	
	private void resetPasswordRequest(String userName, String password, String randcodeKey, String randcode) {

		// Kept final so the listeners and getParams share one map; the same values that were sent
		// are the ones reported on failure.
		final Map<String, String> params = VolleyRequestParamsFactory.resetPasswordParams(userName, password, randcodeKey, randcode);

        GsonRequest<ResetPasswordResponse> gsonRequest = new GsonRequest<ResetPasswordResponse>(
				Request.Method.POST,
                "https://account.vendor.example/app/resetPassword",
                ResetPasswordResponse.class,
                new Response.Listener<ResetPasswordResponse>() {

                    @Override
                    public void onResponse(ResetPasswordResponse response) {
                    	menbanProgressDialog.dismiss();
                        LogUtil.d(TAG, "网络链接成功");
                        
                        // Only the exact code 000001 counts as success. Every other code shows a
                        // message, and codes not matched below get the verification-code message.
                        if (response.code.equals("000001")) {
        					ToastUtil.showToastOnUIThread(ReSetPasswordActivity.this, "密码重置成功");
        					// Asks AppExitUtil to exit by ForgetPasswordActivity's class name,
        					// then finishes this screen too.
        					AppExitUtil.getInstance().exitClassName(ForgetPasswordActivity.class.getName());
        					finish();
        				} else {
        					if (response.code.equals("010302")) {
        						ToastUtil.showToastOnUIThread(ReSetPasswordActivity.this,  "密码不符合规范");
        					} else if (response.code.equals("010304")) {
        						ToastUtil.showToastOnUIThread(ReSetPasswordActivity.this,  " checkcode无效");
        					} else if (response.code.equals("000002")) {
        						ToastUtil.showToastOnUIThread(ReSetPasswordActivity.this,  "其他错误");
        					} else {
        						ToastUtil.showToastOnUIThread(ReSetPasswordActivity.this, "请输入正确验证码");
        					}
        					// Failures are reported with the string "code,desc", the endpoint and
        					// the sent parameters; the success path reports nothing.
        					CommonUtils.RequestExection(getClass().getName(), response.code
        							+ "," + response.desc,
        							"https://account.vendor.example/app/resetPassword", params, "忘记密码界面");
        				}
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	menbanProgressDialog.dismiss();
                        Log.e(TAG, error.getMessage(), error);
                        Toast.makeText(ReSetPasswordActivity.this,
                        		ReSetPasswordActivity.this.getResources
                                                    ().getString(R.string.phone_nonet),
                                Toast.LENGTH_SHORT)
                                .show();
                        // Transport errors have no server code, so they are reported with the
                        // fixed code 999999.
                        CommonUtils.RequestExection(getClass().getName(), "999999,网络异常", "https://account.vendor.example/app/resetPassword", params, "忘记密码界面");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams to build the form body of the POST.
                return params;
            }
        };
        	
        MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
    }
	
	private boolean IsRightPassword()
	{
		// Runs three checks in order: not empty, accepted by CommonUtils.isPassword, and equal to
		// the confirmation. The first failure shows one toast and returns false, so only one
		// message appears at a time.
		if (TextUtil.isTextEmpty(et_password.getText().toString()))
		{
			ToastUtil.showToastOnUIThread(this, "请输入密码");
		}else if (!CommonUtils.isPassword(et_password.getText().toString()))
		{
			ToastUtil.showToastOnUIThread(ReSetPasswordActivity.this, "密码为6-16位数字/字母");
		}else if (!et_againpassword.getText().toString().equals(et_password.getText().toString()))
		{
			ToastUtil.showToastOnUIThread(this, "两次新密码输入不一致");
		}else 
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hidenKeyBoard()
	{
		if (imm != null)
		{
			if (imm.isActive())
			{
				// Any exception from hiding, such as when no view has focus, is ignored, and the
				// keyboard simply stays as it is.
				try
				{
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e)
				{
				}
			}
		}
	}
	
	private void changefinish()
	{
		// Connectivity is checked before validation, so an offline user sees the no-network
		// message even when the input is invalid.
		if (NetWorkUtil.checkNet(this))
		{
			if (IsRightPassword())
			{
				menbanProgressDialog.show();
				// The password is read from the field again at send time, after validation passed
				// on the same text.
				resetPasswordRequest(useraccount, et_password.getText().toString(), randcodekey, randcode);
			}
		}else 
		{
			ToastUtil.showToastOnUIThread(this, this.getResources().getString(R.string.phone_nonet));
		}
	}


}
