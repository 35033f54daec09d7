/*
 * Posts a login request through Volley and, on a response code of 000001, moves the shared
 * DatacacheCenter state and the private database over to the logged-in account. A background task
 * then stores the ticket, account, children, machine and action list data. Any other code, or a
 * network error, dismisses the progress dialog, shows a toast, logs the request without the
 * password through DaTools and reports false to the optional SwitchAccountListener. The type
 * argument picks what follows a success: 2 reports true to the listener, 1 finishes the caller
 * with result 3, and any other value opens MainActivity, with only 0 also recording a newly added
 * account.
 */
package com.brirevan.okiicould.modules.account.Biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
import com.brirevan.okiicould.common.entity.AccountAndChild;
import com.brirevan.okiicould.common.entity.BabyInfo;
import com.brirevan.okiicould.common.entity.DataInfo;
import com.brirevan.okiicould.common.entity.QzyActionInfo;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.LoginResponse;
import com.brirevan.okiicould.common.service.SetAliasService;
import com.brirevan.okiicould.common.util.AppExitUtil;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.modules.account.ui.LoginActivity;
import com.brirevan.okiicould.modules.account.ui.MenbanProgressDialog;
import com.brirevan.okiicould.modules.main.Biz.UpdateBabyinfoBiz;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录响应消息处理业务
 */
public class LoginResponeBiz {
    private static final String TAG = "LoginSuccessResponeBiz";
    private Context mContext;
    /**
     * Optional callback, set through SetSwitchAccountListener; every use checks it for null first,
     * so login works without it.
     */
    private SwitchAccountListener switchAccountListener;

    public LoginResponeBiz(Context mcontext) {
        mContext = mcontext;
    }

    public void SetSwitchAccountListener(SwitchAccountListener Listener) {
        switchAccountListener = Listener;
    }

    /**
     * 登录账号请求
     */
    public void LoginAccountRequest(final String i_useraccount,
                                    final String i_password, int days, final MenbanProgressDialog menbanProgressDialog,
                                    final int type) {
        // The dialog shown here is dismissed on each path: in the failure branch, in the network
        // error handler, or in onPostExecute once the success task ends.
        menbanProgressDialog.show();

        Class<LoginResponse> c = LoginResponse.class;
        final Map<String, String> params = VolleyRequestParamsFactory
                .loginParams(i_useraccount, i_password, days);
        // Method 1 is Volley's POST; the body comes from getParams, which returns the params map
        // built above.
        GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(1,
                "https://api.login.example/api/usercenter/mobile/login", c, new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse loginResponse) {
                LogUtil.d(TAG, "网络链接成功");
                if (!TextUtils.isEmpty(loginResponse.code) && loginResponse.code.equals("000001")) {
                    DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.useraccount = i_useraccount;
                    DatacacheCenter.getInstance().useraccount = i_useraccount;
                    // The order matters: the private stores are reset and the database name is
                    // switched to this account before the task runs, so the action list the task
                    // writes through privateDbutil goes to the new account's database.
                    ResetPrivateData();
                    DatacacheCenter.getInstance().privateDbutil
                            .SetOpenDatabaseName(DatacacheCenter.getInstance().
                                    useraccount);
                    LoginSuccessResponeTask loginSuccessRespone = new LoginSuccessResponeTask(
                            loginResponse, i_password, type, menbanProgressDialog);
                    loginSuccessRespone.execute();
                } else {
                    menbanProgressDialog.dismiss();

                    // Logs the response code and description plus the request parameters with the
                    // password entry removed by withoutValue.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject
                                .put("exception", loginResponse.code + "," + loginResponse.desc);
                        jsonObject.put("url", "https://api.login.example/api/usercenter/mobile/login" + ";请求体信息："
                                + CommonUtils.getParamsWithStr(withoutValue(params, i_password)));
                        DARecordLogin(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(loginResponse.code)
                            && loginResponse.code.equals("010402")) {
                        Toast.makeText(mContext, "账户或密码错误", Toast.LENGTH_LONG)
                                .show();
                        // For type 2 a rejected password also sets the logout flag, keeps the
                        // account name, clears its stored password, exits through AppExitUtil and
                        // reopens LoginActivity; this branch needs mContext to be an Activity.
                        if (type == 2) {
                            XmlPublicDB.getInstance(mContext).saveKeyBooleanValue("logout", true);
                            XmlPublicDB.getInstance(mContext).saveKeyStringValue(
                                    "useraccount", i_useraccount);
                            DatacacheCenter.getInstance().publicDBUtil.UpdateAccountPassword(
                                    i_useraccount, "");
                            AppExitUtil.getInstance().exit();
                            Intent intent = new Intent();
                            intent.setClass(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                            ((Activity) mContext).finish();
                        }
                    } else {
                        Toast.makeText(mContext,
                                loginResponse.code + "#" + loginResponse.desc,
                                Toast.LENGTH_LONG).show();

                    }
                    if (switchAccountListener != null) {
                        switchAccountListener.switchaccount(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                menbanProgressDialog.dismiss();
                Toast.makeText(mContext, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                //DA记录错误信息
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("exception", "999999,网络异常");
                    jsonObject.put("url", "https://api.login.example/api/usercenter/mobile/login" + ";请求体信息："
                            + CommonUtils.getParamsWithStr(withoutValue(params, i_password)));
                    DARecordLogin(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (switchAccountListener != null) {
                    switchAccountListener.switchaccount(false);
                }
            }
        }) {

            // Volley reads the form body from getParams, so returning the same params map sends
            // exactly what loginParams built.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // Hands the request to the application's shared request queue; the listeners above run
        // when it completes.
        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
    }

    /**
     * 记录增加管理员账号 “增账号”
     */
    private void DARecordAddAccount() {
        // Checks whether the logged-in account is already among the stored accounts; only a new
        // one is logged as an added account.
        ArrayList<AccountAndChild> accountAndChilds = DatacacheCenter.getInstance().publicDBUtil
                .getAccountList();
        boolean localaccount = false;
        for (int i = 0; i < accountAndChilds.size(); i++) {
            String useraccount = accountAndChilds.get(i).useraccount;
            if (useraccount.equals(DatacacheCenter.getInstance().useraccount)) {
                localaccount = true;
                break;
            }
        }
        if (!localaccount) {
            //增加账号
            JSONObject jsonObject = new JSONObject();
            try {
                // The count includes the new account, so with 2 stored accounts and a new login
                // AccountCount is 3.
                jsonObject.put("AccountCount", accountAndChilds.size() + 1);
                DatacacheCenter.getInstance().DaTools.clickEvent(mContext.getResources()
                                .getString(R.string.addaccount1),
                        mContext.getClass().getName(),
                        jsonObject.toString(),
                        mContext.getResources().getString(R.string.viewlogin));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 复制请求参数并去掉值为指定内容的项
     */
    private static Map<String, String> withoutValue(Map<String, String> params, String value) {
        // Works on a copy, so the params map that is sent is left unchanged; every entry whose
        // value equals the given value is dropped, null values are kept. For example {a=x,
        // b=secret, c=7} with value secret becomes {a=x, c=7}.
        Map<String, String> copy = new HashMap<String, String>(params);
        Iterator<Map.Entry<String, String>> it = copy.entrySet().iterator();
        while (it.hasNext()) {
            String v = it.next().getValue();
            if (v != null && v.equals(value)) {
                it.remove();
            }
        }
        return copy;
    }

    /**
     * 登录DA错误记录
     */
    private void DARecordLogin(String exception) {
        // Each login failure is recorded as a click event whose payload is the JSON with the
        // exception and the request text.
        DatacacheCenter.getInstance().DaTools.clickEvent("错误收集", getClass().getName(),
                exception, "登陆界面");
    }

    /**
     * Runs the database and storage work of a successful login in doInBackground, then the dialog,
     * navigation and alias service work in onPostExecute.
     */
    private class LoginSuccessResponeTask extends AsyncTask<Void, Void, Void> {
        private LoginResponse loginResponse;
        private String password;
        private int type;
        private MenbanProgressDialog menbanProgressDialog;

        public LoginSuccessResponeTask(final LoginResponse i_loginRespone,
                                       final String i_password, int type,
                                       MenbanProgressDialog menbanProgressDialog) {
            loginResponse = i_loginRespone;
            password = i_password;
            this.type = type;
            this.menbanProgressDialog = menbanProgressDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * DARecordAddAccount must run before LoginSuccessRespone, because SaveAccountInfo inserts
         * the account into publicDBUtil and afterwards the account would no longer count as new.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (type == 0) {// 正常登陆 增加账号
                //DA 增加账户
                DARecordAddAccount();
            }
            LoginSuccessRespone(loginResponse, password);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            menbanProgressDialog.dismiss();

            // The casts in the type 1 and default branches need mContext to be an Activity.
            if (type == 2) {
                if (switchAccountListener != null) {
                    switchAccountListener.switchaccount(true);
                }
            } else if (type == 1) {
                ((Activity) mContext).setResult(3);
                ((Activity) mContext).finish();
            } else {
                ToastUtil.showToastOnUIThread((Activity) mContext, "登录成功");
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                intent.putExtra("logintomain", true);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
            // Runs after the branch for every type: records the account info and starts
            // SetAliasService.
            DatacacheCenter.getInstance().DaTools.recordAccountInfo();
            Intent intent = new Intent(mContext, SetAliasService.class);
            mContext.startService(intent);
            super.onPostExecute(result);
        }

    }

    private void ResetPrivateData() {
        XmlPrivateDB.RemoveInstance();
        PrivateDatabaseHelper.RemoveInstance();
    }

    /**
     * 登录成功接口调用通知方法
     */
    private void LoginSuccessRespone(LoginResponse mloginRespone, String password) {
        // The ticket is a JSON string; its accountId is copied into both the account info and the
        // cache.
        DataInfo datainfo = new Gson().fromJson(
                mloginRespone.ticket, DataInfo.class);

        ArrayList<BabyInfo> babyinfos = mloginRespone.childList;
        // Only the first child is used: its childId becomes the current child when non-empty, and
        // its action list is saved below; with no children both stay null.
        BabyInfo firstBaby = (babyinfos != null && babyinfos.size() > 0) ? babyinfos.get(0) : null;
        String childid = firstBaby != null ? firstBaby.childId : null;
        if (!TextUtils.isEmpty(childid))
            DatacacheCenter.getInstance().childId = childid;

        DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.password = password;
        DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.useraccount = DatacacheCenter
                .getInstance().useraccount;
        DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.accountId = datainfo.accountId;
        DatacacheCenter.getInstance().accountId = datainfo.accountId;

        // Children and password are updated in the public database only when the account already
        // exists there; a new account gets them through SaveAccountInfo, which inserts the whole
        // accountAndBabyInfo filled in above.
        if (babyinfos != null && babyinfos.size() > 0) {
            DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos = babyinfos;
            if (DatacacheCenter.getInstance().publicDBUtil.UseraccountIsExist(//有账号
                    DatacacheCenter.getInstance().useraccount)) {
                DatacacheCenter.getInstance().publicDBUtil.updateBabyInfo(//账号更新小孩信息
                        babyinfos);
                DatacacheCenter.getInstance().publicDBUtil.UpdateAccountPassword(
                        DatacacheCenter.getInstance().useraccount, password);
            }
        }

        // The ticket is kept both in memory and in XmlPublicDB.
        saveTicket(mloginRespone.ticket);
        SaveAccountInfo();

        UpdateBabyinfoBiz updatebabyinfobiz = new UpdateBabyinfoBiz(mContext);
        updatebabyinfobiz.SaveMachineInfo(mloginRespone.bindMachine);
        ArrayList<QzyActionInfo> qzyactionlist = firstBaby != null ? firstBaby.qzyActionList : null;
        // Passing false makes SaveActionList replace the stored list whenever the first child's
        // list is non-empty; a null or empty list leaves the stored one as it is.
        SaveActionListBiz.SaveActionList(qzyactionlist, false);
        SavecurrentUserAccount();
    }

    /**
     * 保存账号信息，以备下次免登陆使用
     */
    private void SaveAccountInfo() {
        // Inserts only when the account is missing, so a repeat login does not add a duplicate
        // row.
        if (!DatacacheCenter
                .getInstance().publicDBUtil
                .UseraccountIsExist(DatacacheCenter.getInstance().useraccount)) {
            DatacacheCenter.getInstance().publicDBUtil.InsertaccountInfo(DatacacheCenter
                    .getInstance().accountAndBabyInfo);
        }
    }

    /**
     * 保存当前用户账号，以免登陆使用
     */
    private void SavecurrentUserAccount() {
        // Stores the account name in XmlPublicDB under the useraccount key.
        XmlPublicDB.getInstance(mContext).saveKeyStringValue(
                "useraccount", DatacacheCenter.getInstance().useraccount);
    }

    /**
     * 保存ticket
     */
    private void saveTicket(String ticket) {
        DatacacheCenter.getInstance().ticket = ticket;
        XmlPublicDB.getInstance(mContext).saveKeyStringValue("ticket", ticket);

    }


    /**
     * Receives true after a successful type 2 login and false after any failed login or network
     * error.
     */
    public interface SwitchAccountListener {
        /**
         * 回调函数
         */
        public void switchaccount(boolean i_response);
    }
}
