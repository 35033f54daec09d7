/*
 * Lets a user change their password. initview looks up the views and creates the progress dialog,
 * handler and input-method manager, and bindEvent then wires the finish button, the back area and
 * the confirmation field's keyboard action, so initview must run first. The button and the
 * keyboard action both go through Modifyfinish, which hides the keyboard, checks the three fields
 * and, when they pass, posts the account id with the old and new passwords to QUEST_URL. Local and
 * server errors share btn_error as a message shown for two seconds, and each request start and
 * reply is sent as a custom analytics event.
 */
package com.brirevan.okiicould.setting.ui;

import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.account.ui.MenbanProgressDialog;
import com.brirevan.okiicould.activity.BaseActivity;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.ModifyPasswordResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.ToastUtil;

import java.util.Map;

public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView error_oldpassword;
	private ImageView error_newpasswords;
	private ImageView error_newsurepassword;
	private ImageButton ibtn_back;
	private RelativeLayout layout_back;
	private MenbanProgressDialog menbanProgressDialog;
	// 修改密码用得的
	private Handler myhandler;
	private EditText et_oldpassword;
	private EditText et_newpassword;
	private EditText et_surepassword;
	private Button btn_modifyfinish;
	private boolean IsMiWen1 = true;
	private boolean IsMiWen2 = true;
	private boolean IsMiWen3 = true;
	private Button btn_error;
	// 输入法管理器
	private InputMethodManager imm;

	@Override
	/**
	 * 初始化activty
	 */
	public void initview() {
		setContentView(R.layout.activity_modifypassword);
		// 修改密码界面用的
		et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
		et_newpassword = (EditText) findViewById(R.id.et_newpasswords);
		et_surepassword = (EditText) findViewById(R.id.et_surepassword);
		btn_modifyfinish = (Button) findViewById(R.id.btn_modifyfinish);
		// 返回按钮
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		layout_back = (RelativeLayout) findViewById(R.id.layout_back);
		btn_error = (Button) findViewById(R.id.btn_error);
		// Created once and reused: show() runs before each request, and both response callbacks
		// call dismiss().
		menbanProgressDialog = new MenbanProgressDialog(this);
		// Created on the thread running initview, so the delayed hide tasks run on that thread's
		// looper.
		myhandler = new Handler();
		// 获取系统输入法管理对象
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press hides the keyboard, so one tap outside an input closes it once rather
		// than on every move and release event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	/**
	 * 初始化数据
	 */
	public void initdata() {
	}

	/**
	 * 绑定事件
	 */
	@Override
	public void bindEvent() {
		// 修改完成点击监听
		btn_modifyfinish.setOnClickListener(this);
		// Lets the keyboard's action key on the confirmation field submit the same way as the
		// finish button.
		et_surepassword.setOnEditorActionListener(EditorActionListener);
		layout_back.setOnClickListener(this);
	}

	/**
	 * 隐藏键盘
	 */
	public void hidenKeyBoard() {
		if (imm != null && imm.isActive()) {
			try {
				// If nothing has focus, getCurrentFocus() returns null and the exception is caught
				// and logged, so hiding the keyboard never stops the submit flow.
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_modifyfinish:
			Modifyfinish();

			break;

		default:
			break;
		}
	}

	/**
	 * 校验输入的密码，不合格时设置错误提示
	 *
	 * @return 输入是否合格
	 */
	private boolean isrightinfo() {
		// 判断原密码
		if (!CommonUtils.isPassword(et_oldpassword.getText().toString())) {
			// Checks run in order and stop at the first failure, so only one message is set. For
			// example, valid old and new passwords with a different confirmation fall through to
			// the mismatch text.
			btn_error.setText("原始密码格式错误,密码是6～16位数字或字母");
		} else if (!CommonUtils
				.isPassword(et_newpassword.getText().toString())) {
			// 判断新密码
			btn_error.setText("新的密码格式错误，密码是6～16位数字或字母");
		} else if (!et_surepassword.getEditableText().toString()
				.equals(et_newpassword.getEditableText().toString())) {
			btn_error.setText("两次密码输入不一致");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 完成修改密码
	 */

	private void Modifyfinish() {
		hidenKeyBoard();

		// Nothing is sent unless all three checks pass; otherwise the message already set by
		// isrightinfo is shown.
		if (isrightinfo()) {
			// 转菊花
			menbanProgressDialog.show();
			// Records the request start with the target URL and the current network type before
			// the request is queued.
			IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
					.customEvent("请求发起", "修改密码", getClass().getName(),
							QUEST_URL, NetWorkUtil.getNetworkStr(this));
			ModifyPasswordRequest(DatacacheCenter.getInstance().accountId, et_oldpassword
					.getEditableText().toString(), et_newpassword
					.getEditableText().toString());
		} else {
			show_error();
		}
	}

	/**
	 * 显示错误提示框
	 */

	private void show_error() {
		// The hide task is posted only while the message is hidden, so repeated errors do not
		// stack timers. An error 1.5 s after the first only changes the text, and the message
		// still disappears 2 s after it first appeared.
		if (btn_error.getVisibility() == View.INVISIBLE) {
			btn_error.setVisibility(View.VISIBLE);
			// 定时隐藏提示错误
			myhandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					btn_error.setVisibility(View.INVISIBLE);
				}
			}, 2000);
		}
	}

	/**
	 * 监听键盘上的完成按钮 只监听修改密码的情况
	 */
	private TextView.OnEditorActionListener EditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			// Only the key-down half of a key event submits, so the matching key-up does not send
			// a second request. Actions that arrive with a null event are left unhandled and
			// return false.
			if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
				Modifyfinish();
				result = true;
			}
			return result;
		}
	};

	/**
	 * Builds a POST whose parameters come from a map built once here and returned by getParams.
	 * The reply is parsed as ModifyPasswordResponse.
	 */
	public void ModifyPasswordRequest(final String accountid, String oldpwd, String newpwd) {
		Class<ModifyPasswordResponse> cls = ModifyPasswordResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory
				.modifyPasswordParams(accountid, oldpwd, newpwd);
		GsonRequest<ModifyPasswordResponse> myReq = new GsonRequest<ModifyPasswordResponse>(
				Request.Method.POST, QUEST_URL, cls,
				new Response.Listener<ModifyPasswordResponse>() {

					@Override
					public void onResponse(ModifyPasswordResponse cart) {
						LogUtil.d(TAG, "网络链接成功");

						menbanProgressDialog.dismiss();
						// Only code "000001" counts as success: it shows a toast, logs the result
						// and closes the activity. Any other code shows the server's desc in
						// btn_error.
						if (cart.code.equals("000001")) {
							ToastUtil.showToastOnUIThread(
									ModifyPasswordActivity.this, "修改密码成功");
							IActivityLifeCycle.getInstance(MyApplication.appContext)
									.getDASpider().customEvent("请求返回",
											"修改密码", getClass().getName(),
											"000001",
											NetWorkUtil.getNetworkStr(ModifyPasswordActivity.this));
							finish();
						} else {
							String errormsg = cart.code +","+QUEST_URL;
							IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
									.customEvent("请求返回",
											"修改密码", getClass().getName(), errormsg,
											NetWorkUtil.getNetworkStr(ModifyPasswordActivity.this));
							btn_error.setText(cart.desc);
							show_error();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError err) {

						// Transport failures dismiss the dialog first so the user can submit
						// again. They then show a fixed network message and log a fixed code
						// joined with the error message.
						menbanProgressDialog.dismiss();
						Log.e(TAG, err.getMessage(), err);
						btn_error.setText("网络连接失败,请检查网络设置");
						show_error();
						IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider()
								.customEvent("请求返回", "修改密码",
										getClass().getName(), "999999"+","+err.getMessage(),
										NetWorkUtil.getNetworkStr(ModifyPasswordActivity.this));

					}
				}) {

			// Returns the map captured above, so the body holds the account id and the passwords
			// passed to ModifyPasswordRequest.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(myReq,
				false);
	}

	/**
	 * Used both as the request target and in the analytics events.
	 */
	private static final String QUEST_URL = "https://account.service.example/app/modifyPassword";

	public static final String TAG = "ModifyPasswordActivity";
}
