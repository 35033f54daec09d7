/*
 * Lets the user edit the first cached child's nickname and send it to the server. onCreate fills
 * the text field from the "babyname" intent extra. Tapping save passes the trimmed text to
 * savebabyname, which posts the full cached child record with only the nickname replaced. On the
 * success code it updates the in-memory cache and the "tempbabyinfo.cfg" preferences, then returns
 * the new name to the caller and closes. Any other outcome keeps the screen open and shows a toast
 * and an analytics event.
 */
package com.brirevan.okiicould.modifybabyinfo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.ModifybabyinfoResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.ToastUtil;

import java.util.Map;

public class ModyfyBabyNameActivity extends Activity implements View.OnClickListener {
    private EditText            et_babyname;
    private TextView            tv_title;
    private TextView            tv_cancel;
    private TextView            tv_save;
    /**
     * Name received from the caller. It is set once in initdata and is not updated after a save.
     */
    private String              babyname;
    public static final String TAG = "ModyfyBabyNameActivity";
    public MenbanProgressDialog menbanProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifybabyname);
        // initview must run first because initdata writes into et_babyname and bindEvent attaches
        // listeners to the views that initview finds.
        initview();
        initdata();
        bindEvent();
    }

    private void initview() {
        tv_title = (TextView) findViewById(R.id.tv_mytitle);
        tv_title.setText(getResources().getString(R.string.babyname));
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_save = (TextView) findViewById(R.id.tv_save);
        et_babyname = (EditText) findViewById(R.id.et_babyname);
        menbanProgressDialog = new MenbanProgressDialog(this);
    }

    private void bindEvent() {
        tv_cancel.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    private void initdata() {
        // A missing extra gives null, which setText shows as an empty field.
        babyname = getIntent().getStringExtra("babyname");
        et_babyname.setText(babyname);
    }

    /**
     * Sends the whole child record, not just the name. childId, sex, birthday, facePath and
     * gradeTypeId are copied from babyinfos entry 0, so that list must hold at least one entry.
     * The nickname is sent as given, even if trimming left it empty.
     */
    private void savebabyname(final String nickname) {

        // The dialog is shown before the request and is dismissed first in both the response
        // listener and the error listener.
        menbanProgressDialog.show();
        IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求发起", "修改昵称", getClass().getName(),
                "http://user.example/api/usercenter/ticket/phone/updatechild",
                NetWorkUtil.getNetworkStr(MyApplication.appContext));
        final String cmdurl = "http://user.example/api/usercenter/ticket/phone/updatechild";
        final Class c = ModifybabyinfoResponse.class;
        // Built once and captured by getParams and by the failure log, so the body sent and the
        // body logged are the same map.
        final Map<String, String> params = VolleyRequestParamsFactory.ModifyChildInfoParams(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId,
                nickname,
                DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).sex,
                DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).birthday,
                DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).facePath,
                DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).gradeTypeId);
        GsonRequest<ModifybabyinfoResponse> gsonRequest = new GsonRequest<ModifybabyinfoResponse>(
                Request.Method.POST, cmdurl, c, new Response.Listener<ModifybabyinfoResponse>() {

                    @Override
                    public void onResponse(final ModifybabyinfoResponse response) {
                        menbanProgressDialog.dismiss();
                        // "000001" is the server's success code
                        if (response.code.equals("000001")) {
                            // The cache and preferences change only after the server confirms, so
                            // a rejected or failed request leaves the stored nickname untouched.
                            DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).nickname = nickname;
                            SharedPreferences tempbabyinfosharedPreferences = getSharedPreferences("tempbabyinfo.cfg",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor babyeditor = tempbabyinfosharedPreferences.edit();

                            babyeditor.putString("nickname", nickname);
                            // commit writes synchronously, so the value is stored before finish
                            // runs.
                            babyeditor.commit();

                            ToastUtil.showToastOnUIThread(ModyfyBabyNameActivity.this, "昵称修改成功");
                            IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "修改昵称", getClass().getName(),
                                    response.code, NetWorkUtil.getNetworkStr(MyApplication.appContext));
                            // The caller reads the new name from the "babyname" extra with
                            // RESULT_OK. Cancel finishes without setResult, so the caller then
                            // sees RESULT_CANCELED.
                            Intent it = new Intent();
                            it.putExtra("babyname", nickname);
                            setResult(RESULT_OK, it);
                            finish();
                        } else {
                            // For a non-success code the event carries the code, the URL and the
                            // serialized request parameters. The toast shows the server's desc
                            // text.
                            String extend=response.code+","+cmdurl+";请求体信息："+CommonUtils.getParamsWithStr(params);
                            IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "修改昵称", getClass().getName(),
                                    extend, NetWorkUtil.getNetworkStr(MyApplication.appContext));
                            ToastUtil.showToastOnUIThread(ModyfyBabyNameActivity.this, response.desc);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport and parse failures land here. The activity stays open so the
                        // user can retry, and the event is tagged with "999999" plus the error
                        // message.
                        Log.e(TAG, error.getMessage(), error);
                        ToastUtil.showToastOnUIThread(ModyfyBabyNameActivity.this, "网络异常,请检查网络设置");
                        menbanProgressDialog.dismiss();
                        IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "修改昵称", getClass().getName(),
                                "999999,"+error.getMessage(), NetWorkUtil.getNetworkStr(MyApplication.appContext));
                    }
                })
                {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return params;
                    }
                };
        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_save:
                savebabyname(et_babyname.getText().toString().trim());
                break;
            default:
                break;
        }
    }
}
