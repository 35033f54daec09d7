/*
 * POSTs a bind request to the bindJpush endpoint, with parameters from
 * VolleyRequestParamsFactory.getbindjpushParams, on the application request queue. The reply and
 * errors are only logged, under the tag "ReportLikeBiz".
 */
package com.brirevan.okiicould.modules.main.Biz;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.util.LogUtil;

import java.util.Map;

public class ReportbindjpushBiz {
    public final static String TAG = "ReportLikeBiz";

    /**
     * Takes no arguments; every field of the request comes from getbindjpushParams when Volley
     * builds the body.
     */
    public static void ReportlikeRequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://paduser.example/api/usercenter/ticket/phone/bindJpush", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtil.i(TAG,response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return VolleyRequestParamsFactory.getbindjpushParams();
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest,true);
    }
}
