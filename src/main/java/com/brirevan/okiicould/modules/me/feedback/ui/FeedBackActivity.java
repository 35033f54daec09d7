/*
 * Lets the user write feedback, send it, or open the hot-topic list. A text watcher enables the
 * submit button only while the box holds text, and shows a count out of 500. Submitting rejects
 * blank text, hides the keyboard, shows a progress dialog and queues a request that is handed this
 * activity's handler. The handler closes the dialog on a success or failure message, and on
 * success also clears the box and sets result 1. bindEvent and the watcher use views found in
 * initview, so initview has to run first.
 */
package com.brirevan.okiicould.modules.me.feedback.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.GsonRequest;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.net.Biz.VolleyBiz;
import com.brirevan.okiicould.common.net.response.FeedBackResponse;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.modules.account.ui.MenbanProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 反馈成功
	 */
	public static final int FEEDBACK_SUCCESS = 1;

	/**
	 * 反馈失败
	 */
	public static final int FEEDBACK_FAILED = 2;

	private TextView tv_count;
	private EditText etvAdvice;// 意见内容
	private View layout_mainback;
	private InputMethodManager imm;
	private Button btnSubmit;// 提交按钮
	private MenbanProgressDialog menbanProgressDialog;
	private TextView tv_title;
	private TextView tv_hotdot;

	/**
	 * onTextChanged runs before afterTextChanged for each edit, so temp is set by the time the
	 * count is drawn.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
			// Reads the box rather than s; any non-empty text, even spaces, enables the button,
			// and blank text is caught later by checkInput.
			if (!etvAdvice.getText().toString().isEmpty()) {
				btnSubmit.setEnabled(true);

				btnSubmit.setBackgroundResource(R.drawable.btn_selector_surecancle);
			} else {
				btnSubmit.setEnabled(false);

				btnSubmit.setBackgroundResource(R.drawable.btn_surecancle_0003);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Lengths of 500 and above all show 500/500 in red; 120 characters, for example, show
			// 120/500 in gray.
			if (temp.length() >= 500) {
				tv_count.setText("500/500");
				tv_count.setTextColor(getResources().getColor(R.color.red));
			} else {
				tv_count.setText(temp.length() + "/" + "500");
				tv_count.setTextColor(getResources().getColor(R.color.grgray));
			}
		}
	};

	@Override
	public void initview() {
		setContentView(R.layout.activity_feedback_local);

		tv_count = (TextView) findViewById(R.id.tv_count);

		etvAdvice = (EditText) findViewById(R.id.feedback_etv_advice);
		layout_mainback = findViewById(R.id.layout_mainback);
		tv_title = (TextView) findViewById(R.id.tv_mytitle);
		tv_title.setText(getResources().getString(R.string.feedback));
		btnSubmit = (Button) findViewById(R.id.feedback_btn_submit);
		tv_hotdot = (TextView) findViewById(R.id.tv_hotdot);
		tv_hotdot.setVisibility(View.VISIBLE);

	}

	@Override
	public void initdata() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
	}

	@Override
	public void bindEvent() {

		btnSubmit.setOnClickListener(this);
		layout_mainback.setOnClickListener(this);
		etvAdvice.addTextChangedListener(mTextWatcher);
		tv_hotdot.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_mainback:
			finish();
			break;

		case R.id.feedback_btn_submit:
			// Nothing is sent unless checkInput passes; on failure it has already shown a toast
			// and focused the box.
			if (checkInput()) {
				hidenKeyBoard(imm);
				startFeedBack();
			}

			break;
		case R.id.tv_hotdot:
			Intent intent = new Intent();
			intent.setClass(this, HotDotActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		hidenKeyBoard(imm);
		super.onPause();
	}

	private void startFeedBack() {
		showUploadPD();

		// The text is trimmed first, so leading and trailing spaces are not sent; the last two
		// arguments are null.
		GsonRequest<FeedBackResponse> request = VolleyBiz.getParentFeedBackRequest(this, handler, etvAdvice.getText().toString().trim(), DatacacheCenter.getInstance().useraccount, null, null);

		MyApplication.getInstance().addToRequestQueue(request, false);
	}

	private boolean checkInput() {

		// 空格
		String regex = "\\s*";

		// The pattern \s* matches the whole string only when it is empty or all whitespace, so
		// input of three spaces counts as empty.
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(etvAdvice.getText().toString());
		boolean match = m.matches();

		if (TextUtils.isEmpty(etvAdvice.getText().toString()) || match) {
			ToastUtil.showToastOnUIThread(this, getString(R.string.feedback_advice_empty));
			etvAdvice.requestFocus();
			return false;
		}

		return true;
	}

	private void hidenKeyBoard(InputMethodManager imm) {
		if (imm != null && imm.isActive()) {
			try {
				// If no view has focus, getCurrentFocus returns null and the exception is caught,
				// so the call then does nothing.
				imm.hideSoftInputFromWindow(FeedBackActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 显示正在反馈的对话框
	 */
	private void showUploadPD() {
		// The dialog is created once and reused; show is skipped while it is already showing, so
		// repeated submits do not stack dialogs.
		if (null == menbanProgressDialog) {
			menbanProgressDialog = new MenbanProgressDialog(this);
			menbanProgressDialog.show();
		} else if (!menbanProgressDialog.isShowing()) {
			menbanProgressDialog.show();
		}
	}

	/**
	 * 取消正在反馈的对话框
	 */
	private void dismissUploadPD() {
		if (null != menbanProgressDialog && menbanProgressDialog.isShowing()) {
			menbanProgressDialog.dismiss();
		}
	}

	/**
	 * Receives the outcome of the request queued in startFeedBack; any other what value is
	 * ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FeedBackActivity.FEEDBACK_SUCCESS:
				dismissUploadPD();
				// Clearing the box fires the watcher, which disables the button and resets the
				// count to 0/500; the activity stays open.
				etvAdvice.setText("");
				// Result 1 makes main refresh the feedback badge (MyFragment starts this screen for a result).
				setResult(Integer.valueOf("1"));
				break;
			case FeedBackActivity.FEEDBACK_FAILED:
				dismissUploadPD();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
