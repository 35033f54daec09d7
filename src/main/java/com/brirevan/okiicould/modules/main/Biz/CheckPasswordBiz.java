/*
 * Sends a login POST whose form fields are built from the username, password and length by
 * VolleyRequestParamsFactory, and parses the reply into a LoginResponse through GsonRequest. The
 * request is queued on the application-wide Volley queue, and the outcome is only written to the
 * log; nothing is returned to the caller.
 */
package com.brirevan.okiicould.modules.main.Biz;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.LoginResponse;
import com.brirevan.okiicould.common.util.LogUtil;

import java.util.Map;

public class CheckPasswordBiz {

    public final static String TAG = "CheckPasswordBiz";

    /**
     * Returns as soon as the request is queued; the listeners run later when the reply or an error
     * arrives.
     */
    public void LoginAccountRequest(String pUsername, String pPassword, int pLength) {
        Map<String, String> params = VolleyRequestParamsFactory.loginParams(pUsername, pPassword, pLength);
        GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(Request.Method.POST, "http://paduser.example/api/usercenter/mobile/login",
                LoginResponse.class, new Response.Listener<LoginResponse>() {

            @Override
            public void onResponse(LoginResponse response) {
                LogUtil.d(TAG, "网络链接成功");
                // Comparing against the literal first means a null code falls through without
                // throwing.
                if ("000001".equals(response.code)) {
                    LogUtil.i(TAG, "登录成功");
                } else if (response.code != null) {
                    if (response.code.equals("010402")) {
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {

            // Volley sends this map as the POST form body; it was built once when the method was
            // called.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
    }
}
