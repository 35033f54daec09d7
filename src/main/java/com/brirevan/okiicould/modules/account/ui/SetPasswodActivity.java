/*
 * Handles the final step of account registration. It takes the account name and a verification
 * code pair from the launching Intent, lets the user type and confirm a password, checks it
 * locally, then posts a registration request through Volley. initview must run before bindEvent,
 * because the listeners are attached to the views it looks up. A success code fills the
 * DatacacheCenter singleton and the persistent stores, closes other screens through AppExitUtil
 * and opens MainActivity. Any other code, or a transport error, shows a toast and is reported
 * through CommonUtils.RequestExection.
 */
package com.brirevan.okiicould.modules.account.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.PrivateDatabaseHelper;
import com.brirevan.okiicould.common.data.XmlPrivateDB;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.DataInfo;
import com.brirevan.okiicould.common.entity.QzyActionInfo;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.LoginResponse;
import com.brirevan.okiicould.common.util.AppExitUtil;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.modules.account.Biz.SaveActionListBiz;
import com.brirevan.okiicould.modules.main.Biz.UpdateBabyinfoBiz;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.Map;

public class SetPasswodActivity extends BaseActivity {
    private static final String TAG = "RegisterFrament";
    private EditText et_password;
    private EditText et_againpassword;
    private Button btn_next;
    private TextView register_agree;
    private TextView tv_title;
    private View layout_mainback;
    /**
     * Shown just before the request is queued and dismissed in both the response and the error
     * listener, so it never outlives a request.
     */
    private MenbanProgressDialog menbanProgressDialog;
    /**
     * Set in initdata, so it stays null until that runs; hidenKeyBoard checks for that.
     */
    public InputMethodManager imm;//键盘管理
    /**
     * These three come straight from the Intent extras and reach RegisterRequest unchanged; a
     * missing extra leaves the field null.
     */
    private String randcode;
    private String randcodekey;
    private String useraccount;

    @Override
    public void initview() {
        // The layout must be inflated before the findViewById calls below, or they would return
        // null.
        setContentView(R.layout.activity_setpassword);
        layout_mainback = findViewById(R.id.layout_mainback);
        tv_title = ((TextView) findViewById(R.id.tv_mytitle));
        tv_title.setText(getResources().getString(R.string.setpassword));
        et_password = ((EditText) findViewById(R.id.et_passwords));
        et_againpassword = ((EditText) findViewById(R.id.et_againpassword));
        btn_next = ((Button) findViewById(R.id.btn_next));
        register_agree = ((TextView) findViewById(R.id.register_agree));
        menbanProgressDialog = new MenbanProgressDialog(this);
    }

    @Override
    public void bindEvent() {
        // Both fields share one watcher, so the button state is recomputed from both fields
        // whichever one changed.
        et_password.addTextChangedListener(editWatch);
        et_againpassword.addTextChangedListener(editWatch);
        btn_next.setOnClickListener(mOnClickListener);
        register_agree.setOnClickListener(mOnClickListener);
        layout_mainback.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initdata() {
        // Extra keys are case sensitive, so the sender must use "randCodekey" with this exact
        // casing.
        randcode = getIntent().getStringExtra("randcode");
        randcodekey = getIntent().getStringExtra("randCodekey");
        useraccount = getIntent().getStringExtra("useraccount");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private TextWatcher editWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled only when both fields hold at least one character, e.g. text
            // in the first field alone keeps it disabled. Length, format and matching are checked
            // later by IsRightInfo.
            if (!et_password.getText().toString().isEmpty()
                    && !et_againpassword.getText().toString().isEmpty()) {
                btn_next.setEnabled(true);
                btn_next.setBackgroundResource(R.drawable.btn_selector_surecancle);
            } else {
                btn_next.setEnabled(false);
                btn_next.setBackgroundResource(R.drawable.btn_surecancle_0003);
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
     * True while the password field is masked, matching the field's starting state; each tap on
     * the show-password control flips it.
     */
    private boolean IsMiWen = true;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_mainback:
                    finish();
                    break;
                case R.id.ibtn_showpw:
                    if (IsMiWen) {
                        IsMiWen = false;
                        et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        // Changing the input type moves the cursor, so it is put back at the end
                        // of the text.
                        et_password.setSelection(et_password.getText().length());
                    } else {
                        IsMiWen = true;
                        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        et_password.setSelection(et_password.getText().length());
                    }
                    break;

                case R.id.btn_next:
                    register();
                    break;
                case R.id.register_agree:
                    // The agreement screen is started on top of this one, which stays on the back
                    // stack.
                    Intent intent = new Intent();
                    intent.setClass(SetPasswodActivity.this, AgreementActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 判断信息输入是否规范
     *
     * @return
     */
    public boolean IsRightInfo() {
        // 判断密码
        if (TextUtil.isTextEmpty(et_password.getText().toString())) {
            // Checks run in order and stop at the first failure, so only one toast appears; e.g.
            // an empty first field is reported before any mismatch is considered.
            ToastUtil.showToastOnUIThread(this, "请输入密码");
            return false;
        } else if (!(CommonUtils.isPassword(et_password.getText().toString()))) {
            ToastUtil.showToastOnUIThread(this, "密码为6-16位数字/字母");
            return false;
        } else if (!(et_password.getText().toString()).equals(et_againpassword.getText().toString())) {
            ToastUtil.showToastOnUIThread(this, "两次密码输入不一致");
            return false;
        }
        return true;
    }

    /**
     * 隐藏键盘
     */
    public void hidenKeyBoard() {
        if (imm != null) {
            if (imm != null && imm.isActive()) {
                try {
                    // getCurrentFocus returns null when no view has focus; the empty catch absorbs
                    // the resulting exception, so the call is best effort.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }
            }
        }
    }

    private void register() {
        // Connectivity is checked first, so offline the inputs are not validated and no dialog
        // appears.
        if (NetWorkUtil.checkNet(this)) {
            if (IsRightInfo()) {
                // The dialog appears only after validation passes, so a rejected input never
                // leaves it open.
                menbanProgressDialog.show();
                RegisterRequest(useraccount, et_password.getText().toString(), randcodekey, randcode);
            }

        } else {
            ToastUtil.showToastOnUIThread(this,
                    getResources().getString(R.string.phone_nonet));
        }
    }

    /**
     * 保存ticket到内存及sharedpreference
     *
     * @param ticket
     */
    private void saveTicket(String ticket) {
        // The ticket is kept both in the in-memory singleton and under the "ticket" key of the
        // public preferences, so it can be restored later.
        DatacacheCenter.getInstance().ticket = ticket;
        XmlPublicDB.getInstance(this).saveKeyStringValue(
                "ticket", ticket);
    }

    private void ResetPrivateData() {
        // Drops the cached per-user store instances so the next access builds them for the newly
        // registered account.
        XmlPrivateDB.RemoveInstance();
        PrivateDatabaseHelper.RemoveInstance();
    }

    /**
     * 保存当前用户名
     */
    private void SavecurrentUserAccount() {
        // Reads DatacacheCenter.useraccount, so it must run after that field is set in
        // HandlerSuccessRegisterResponse.
        XmlPublicDB.getInstance(this).saveKeyStringValue("useraccount", DatacacheCenter.getInstance().useraccount);
    }

    private void HandlerSuccessRegisterResponse(String userName, String password, LoginResponse result) {
        // The ticket string itself is parsed as JSON into DataInfo; only its accountId is used
        // below.
        DataInfo data = new Gson().fromJson(result.ticket, DataInfo.class);
        // 保存是登陆账号用户名称
        DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.useraccount = userName;
        DatacacheCenter.getInstance().useraccount = userName;
        // The reset sits after useraccount is set and before the private database name is chosen,
        // so the private stores reopen under the new account.
        ResetPrivateData();
        // 保存个人信息
        DatacacheCenter.getInstance().privateDbutil.SetOpenDatabaseName(DatacacheCenter.getInstance().useraccount);
        DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.accountId = data.accountId;
        DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.password = password;
        DatacacheCenter.getInstance().accountId = data.accountId;
        DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos = result.childList;
        // Only the first child of the response is used here and for the action list below; an
        // empty childId leaves the previously cached childId in place.
        String responsechild = result.childList.get(0).childId;
        if (!TextUtils.isEmpty(responsechild)) {
            DatacacheCenter.getInstance().childId = responsechild;
        }
        saveTicket(result.ticket);
        // Runs after every accountinfo field and the baby list above are filled, so the stored
        // record is complete.
        DatacacheCenter.getInstance().publicDBUtil
                .InsertaccountInfo(DatacacheCenter.getInstance().accountAndBabyInfo);
        UpdateBabyinfoBiz updateBabyinfoBiz = new UpdateBabyinfoBiz(this);
        updateBabyinfoBiz.SaveMachineInfo(result.bindMachine);
        ArrayList<QzyActionInfo> qzyActionList = result.childList.get(0).qzyActionList;
        SaveActionListBiz.SaveActionList(qzyActionList, false);
        // 保存当前用户登录成功
        SavecurrentUserAccount();
        // Other activities are closed first, then MainActivity starts with the "logintomain" flag
        // as the new entry point.
        AppExitUtil.getInstance().exit();
        Intent mainIntent = new Intent();
        mainIntent.setClass(this, MainActivity.class);
        mainIntent.putExtra("logintomain", true);
        startActivity(mainIntent);
    }


    // ---------------------------------注册----------------//
    public void RegisterRequest(final String userName, final String password, final String randcodeKey, final String randcode) {
        // Built once and captured by both listeners and by getParams, so the request body and the
        // failure reports carry the same values.
        final Map<String, String> params = VolleyRequestParamsFactory.registParams(userName, password, randcodeKey, randcode);
        final Class<LoginResponse> clazz = LoginResponse.class;
        final String url = "https://api.example/api/usercenter/mobile/regist";
        GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(
                Request.Method.POST, url, clazz, new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse result) {
                // Dismissed before the code is checked, so the dialog closes on every server
                // reply, success or not.
                menbanProgressDialog.dismiss();
                // The code is compared as a string; this value is the only one treated as success.
                // Listed failure codes get fixed toasts, and any other code shows the server's
                // desc text.
                if (result.code.equals("000001")) {
                    ToastUtil.showToastOnUIThread(SetPasswodActivity.this, "注册成功");
                    LogUtil.i(TAG, "注册成功");
                    HandlerSuccessRegisterResponse(userName, password, result);
                } else {
                    if (result.code.equals("010201")) {
                        ToastUtil.showToastOnUIThread(SetPasswodActivity.this, "用户名为空");
                    } else if (result.code.equals("010202")) {
                        ToastUtil.showToastOnUIThread(SetPasswodActivity.this, "用户名已存在");
                    } else if (result.code.equals("010204")) {
                        ToastUtil.showToastOnUIThread(SetPasswodActivity.this, "用户名无效");
                    } else if (result.code.equals("010301")) {
                        ToastUtil.showToastOnUIThread(SetPasswodActivity.this, "密码为空哦");
                    } else if (result.code.equals("010302")) {
                        ToastUtil.showToastOnUIThread(SetPasswodActivity.this, "密码不符合规范");
                    } else if (result.code.equals("010101")) {
                        try {

                            ToastUtil.showToastOnUIThread(SetPasswodActivity.this, "验证码错误");
                        } catch (Exception e) {
                        }
                    } else {
                        ToastUtil.showToastOnUIThread(SetPasswodActivity.this, result.desc);
                    }
                    // Every non-success code is reported, including those that already had a fixed
                    // toast. Inside the anonymous listener, this.getClass() names the listener
                    // class, not the activity.
                    CommonUtils.RequestExection(this.getClass().getName(), result.code + "," + result.desc, url, params, "注册界面");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, whatever its cause, gets the same no-network toast and a
                // report with a fixed code string, since no server code exists.
                menbanProgressDialog.dismiss();
                try {
                    ToastUtil.showToastOnUIThread(SetPasswodActivity.this, getResources().getString(R.string.phone_nonet));
                    CommonUtils.RequestExection(this.getClass().getName(), "999999,网络异常", url, params, "注册界面");
                } catch (Exception e) {
                }

            }
        }) {
            @Override
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams to build the form-encoded POST body from the prepared
                // map.
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(gsonRequest, false);
    }

}
