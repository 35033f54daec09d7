/*
 * Lets the user pick the first cached child's sex and saves the choice at once. The two rows map
 * to fixed codes, man to 0 and girl to 1. Each tap moves the checkmark and calls savebabysex,
 * which posts the full cached child record with only sex replaced. A success code copies the value
 * into babysex, the in-memory cache and the "tempbabyinfo.cfg" preferences, then returns it to the
 * caller and closes. Failures keep the screen open and show a toast and an analytics event.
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
import android.widget.ImageView;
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

public class ModyfyBabySexActivity extends Activity implements View.OnClickListener {
    private EditText            et_babyname;
    private TextView            tv_title;
    private View                layout_mainback;
    private View                layout_man;
    private View                layout_girl;
    private ImageView           iv_select1;
    private ImageView           iv_select2;
    /**
     * Holds the code received from the caller, and after a successful request the saved code. 0
     * selects the first row and any other value selects the second.
     */
    private int                 babysex=0;
    public static final String  TAG = "ModyfyBabySexActivity";
    public MenbanProgressDialog menbanProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifybabysex);
        initview();
        // initdata sets checkmark visibility, so the image views that initview finds must already
        // exist.
        initdata();
        bindEvent();
    }

    private void initview() {
        layout_mainback = findViewById(R.id.layout_mainback);
        tv_title = (TextView) findViewById(R.id.tv_mytitle);
        tv_title.setText(getResources().getString(R.string.babysex));
        layout_man = findViewById(R.id.layout_man);
        layout_girl = findViewById(R.id.layout_girl);
        iv_select1 = (ImageView) findViewById(R.id.iv_select1);
        iv_select2 = (ImageView) findViewById(R.id.iv_select2);
        menbanProgressDialog = new MenbanProgressDialog(this);
    }

    private void bindEvent() {
        layout_mainback.setOnClickListener(this);
        layout_man.setOnClickListener(this);
        layout_girl.setOnClickListener(this);
    }

    private void initdata() {
        // A missing extra defaults to 0, which checks the first row. Only one checkmark is made
        // visible here, and the other keeps its layout default.
        babysex = getIntent().getIntExtra("babysex", 0);
        if (babysex == 0) {
            iv_select1.setVisibility(View.VISIBLE);
        } else {
            iv_select2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Every field except sex comes from babyinfos entry 0, which must exist. For example, tapping
     * the girl row sends sex 1 together with the cached nickname, birthday, facePath and
     * gradeTypeId.
     */
    private void savebabysex(final int sex) {
        IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求发起", "修改性别", getClass().getName(),
                "http://user.example/api/usercenter/ticket/phone/updatechild",
                NetWorkUtil.getNetworkStr(MyApplication.appContext));
        // Shown after the start event is logged. Both listeners dismiss it before doing anything
        // else.
        menbanProgressDialog.show();
        final String cmdurl = "http://user.example/api/usercenter/ticket/phone/updatechild";
        final Class c = ModifybabyinfoResponse.class;
        // Captured by getParams and by the failure log, so the logged body matches the body sent.
        final Map<String, String> params = VolleyRequestParamsFactory.ModifyChildInfoParams(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId,
                DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).nickname,
                sex,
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
                            // babysex changes only here. After a rejected request it still holds
                            // the previous code, even though the checkmark already moved in
                            // onClick.
                            babysex = sex;
                            DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).sex = babysex;
                            SharedPreferences tempbabyinfosharedPreferences = getSharedPreferences("tempbabyinfo.cfg",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor babyeditor = tempbabyinfosharedPreferences.edit();
                            // Stored as an int under "sex" in the same preferences file where the
                            // name screen stores "nickname".
                            babyeditor.putInt("sex", babysex);
                            // commit writes synchronously, so the value is stored before finish
                            // runs.
                            babyeditor.commit();
                            ToastUtil.showToastOnUIThread(ModyfyBabySexActivity.this, "性别修改成功");
                            IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "修改性别", getClass().getName(),
                                    response.code, NetWorkUtil.getNetworkStr(MyApplication.appContext));
                            // The caller reads the saved code from the "babysex" int extra with
                            // RESULT_OK. The back view finishes without setResult, so the caller
                            // sees RESULT_CANCELED.
                            Intent it = new Intent();
                            it.putExtra("babysex", babysex);
                            setResult(RESULT_OK, it);
                            finish();
                        } else {
                            // Non-success codes log the code, the URL and the serialized
                            // parameters. The user sees the server's desc text.
                            String extend=response.code+","+cmdurl+";请求体信息："+CommonUtils.getParamsWithStr(params);
                            IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "修改性别", getClass().getName(),
                                    extend, NetWorkUtil.getNetworkStr(MyApplication.appContext));
                            ToastUtil.showToastOnUIThread(ModyfyBabySexActivity.this, response.desc);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On network or parse failure no state changes. The dialog closes and the
                        // event is tagged with "999999" plus the error message.
                        Log.e(TAG, error.getMessage(), error);
                        ToastUtil.showToastOnUIThread(ModyfyBabySexActivity.this, "网络异常,请检查网络设置");
                        menbanProgressDialog.dismiss();
                        IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "修改性别", getClass().getName(),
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
            case R.id.layout_mainback:
                finish();
                break;
            case R.id.layout_man:
                // The checkmark moves before the request is sent, so the screen shows the new
                // choice while waiting. Tapping the row that is already checked still sends a
                // request.
                iv_select1.setVisibility(View.VISIBLE);
                iv_select2.setVisibility(View.INVISIBLE);
                savebabysex(0);
                break;
            case R.id.layout_girl:
                iv_select2.setVisibility(View.VISIBLE);
                iv_select1.setVisibility(View.INVISIBLE);
                savebabysex(1);
                break;
            default:
                break;
        }
    }
}
