/*
 * Lets a signed-in user change the password. Three fields are checked locally, then the old and
 * new passwords are posted with the cached account id; on success the locally stored password is
 * updated and the screen closes. initview must run before bindEvent, because the listeners are
 * attached to views that initview looks up. The submit button is enabled only while all three
 * fields hold text. The button and the confirm field's key action both go through Modifyfinish,
 * which shows a progress dialog that both request callbacks dismiss.
 */
package com.brirevan.okiicould.modules.me.setting.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.ModifyPasswordResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.modules.account.ui.ForgetPasswordActivity;
import com.brirevan.okiicould.modules.account.ui.MenbanProgressDialog;

import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_oldpassword;
	private EditText et_newpassword;
	private EditText et_surepassword;
	private Button btn_modifyfinish;
	private View layout_mainback;
	private TextView tv_forgetpassword;
	private TextView tv_mytitle;
	private MenbanProgressDialog menbanProgressDialog;
	public static final String TAG = ModifyPasswordActivity.class
			.getSimpleName();
	/**
	 * Obtained in initview and used by both onTouchEvent and hidenKeyBoard to close the soft
	 * keyboard.
	 */
	private InputMethodManager imm;

	@Override
	public void initview() {
		setContentView(R.layout.activity_modifypassword);
		tv_mytitle = (TextView) findViewById(R.id.tv_mytitle);
		tv_mytitle.setText(getResources().getString(R.string.changepassword));
		et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
		et_newpassword = (EditText) findViewById(R.id.et_newpasswords);
		et_surepassword = (EditText) findViewById(R.id.et_surepassword);
		btn_modifyfinish = (Button) findViewById(R.id.btn_modifyfinish);
		layout_mainback = findViewById(R.id.layout_mainback);
		tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
		menbanProgressDialog = new MenbanProgressDialog(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself, rather than a child view, hides the keyboard
		// of whichever view has focus. The event is still passed on to super.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(this.getCurrentFocus()!=null){
				if(this.getCurrentFocus().getWindowToken()!=null){
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				 }
			}
		}
		return super.onTouchEvent(event);
	}
	
	
	
	
	@Override
	public void initdata() {
	}

	@Override
	public void bindEvent() {
		tv_forgetpassword.setOnClickListener(this);
		btn_modifyfinish.setOnClickListener(this);
		et_surepassword.setOnEditorActionListener(EditorActionListener);
		layout_mainback.setOnClickListener(this);
		et_oldpassword.addTextChangedListener(editWatch);
		et_newpassword.addTextChangedListener(editWatch);
		et_surepassword.addTextChangedListener(editWatch);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hidenKeyBoard() {
		if (imm != null && imm.isActive()) {
			// getCurrentFocus can return null when nothing has focus; any exception from the call
			// is logged rather than propagated.
			try {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_mainback:
			finish();
			break;
		case R.id.tv_forgetpassword:
			Intent intent = new Intent();
			intent.setClass(this, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_modifyfinish:
			Modifyfinish();
			break;
		default:
			break;
		}

	}

	/**
	 * 判断是否可以提交
	 * 
	 * @return
	 */
	private boolean isrightinfo() {
		// Checks run in order and stop at the first failure, so only one toast shows: old password
		// format, then new password format, then equality with the confirmation.
		boolean isright = false;
		if (!CommonUtils.isPassword(et_oldpassword.getText().toString())) {
			ToastUtil.showToastOnUIThread(this, "原始密码错误");
		} else if (!CommonUtils.isPassword(et_newpassword.getText().toString())) {
			ToastUtil.showToastOnUIThread(this, "密码为6-16位数字/字母");
		} else if (!et_surepassword.getEditableText().toString()
				.equals(et_newpassword.getEditableText().toString())) {
			ToastUtil.showToastOnUIThread(this, "两次新密码输入不一致");
		} else {
			isright = true;
		}
		return isright;
	}

	/**
	 * 提交修改
	 */
	private void Modifyfinish() {
		// The keyboard is hidden before validation, whether or not the input passes.
		hidenKeyBoard();
		if (isrightinfo()) {
			// The progress dialog shown here is dismissed in both the response listener and the
			// error listener of ModifyPasswordRequest.
			menbanProgressDialog.show();
			ModifyPasswordRequest(
					DatacacheCenter.getInstance().accountId,
					et_oldpassword.getEditableText().toString(),
					et_newpassword.getEditableText().toString());
		}
	}

	private TextView.OnEditorActionListener EditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only a hardware key-down event submits. IME action callbacks that pass a null event
			// return false and are left to default handling.
			if (event!=null&&event.getAction()== KeyEvent.ACTION_DOWN) {
				Modifyfinish();
				return true;
			} 
			return false;
		}
	};

	private TextWatcher editWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Recomputed on every change to any of the three fields, since the same watcher is
			// attached to each one.
			if (!et_oldpassword.getText().toString().isEmpty() && !et_newpassword.getText().toString().isEmpty()
					&&  !et_surepassword.getText().toString().isEmpty()) {
				// The enabled state and the background drawable change together, so the button
				// looks disabled whenever it cannot be pressed.
				btn_modifyfinish.setEnabled(true);
				btn_modifyfinish
						.setBackgroundResource(R.drawable.btn_selector_surecancle);
			} else {
				btn_modifyfinish.setEnabled(false);
				btn_modifyfinish
						.setBackgroundResource(R.drawable.btn_surecancle_0003);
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

	/**
	 * 修改密码请求
	 * 
	 * @param accountId
	 * @param oldPassword
	 * @param newPassword
	 */
	public void ModifyPasswordRequest(String accountId, String oldPassword,
			final String newPassword) {
		// The params map is built once and shared by getParams, which supplies the POST body, and
		// by the failure reporting in both listeners.
		final Map<String, String> params = VolleyRequestParamsFactory
				.modifyPasswordParams(accountId, oldPassword, newPassword);
		@SuppressWarnings({ "rawtypes", "unchecked" })
		GsonRequest<ModifyPasswordResponse> gsonRequest = new GsonRequest(
				Request.Method.POST,
				"https://account.example/app/modifyPassword",
				ModifyPasswordResponse.class,
				new Response.Listener<ModifyPasswordResponse>() {
					@Override
					public void onResponse(ModifyPasswordResponse response) {
						LogUtil.d(TAG, "网络链接成功");
						menbanProgressDialog.dismiss();
						// Only code 000001 counts as success. Any other code shows the server's
						// desc text and is reported with the code and desc joined by a comma.
						if (response.code.equals("000001")) {
							// The stored password follows, so switching back to this account logs in.
							DatacacheCenter.getInstance().publicDBUtil.UpdateAccountPassword(
									DatacacheCenter.getInstance().useraccount, newPassword);
							ToastUtil.showToastOnUIThread(
									ModifyPasswordActivity.this, "密码修改成功");
							finish();
						} else {
							ToastUtil.showToastOnUIThread(
									ModifyPasswordActivity.this, response.desc);
							CommonUtils.RequestExection(getClass().getName(), response.code+","+response.desc, "https://account.example/app/modifyPassword", params, "修改密码界面");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						menbanProgressDialog.dismiss();
						Log.e(TAG, error.getMessage(), error);
						ToastUtil.showToastOnUIThread(
								ModifyPasswordActivity.this,
								getResources().getString(R.string.phone_nonet));
						// A transport failure is reported under the fixed code 999999 with the
						// same params.
						CommonUtils.RequestExection(getClass().getName(), "999999,网络异常", "https://account.example/app/modifyPassword", params, "修改密码界面");
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
	}
}
