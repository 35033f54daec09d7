/*
 * Posts a child's action list to the server with Volley. The request's form fields come from
 * VolleyRequestParamsFactory, built from the child id and the serialized list, and the method
 * returns as soon as the request is queued. Responses and errors are only logged, so callers get
 * no result back.
 */
package com.brirevan.okiicould.modules.command.Biz;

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

public class SyncchildQzyActionlistBiz {
    public  static final String TAG = "SyncchildQzyActionlistBiz";

    public  static void SyncchildQzyActionlist(final String childid, final String qzyActionVoList){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/api/qzyAction/ticket/syncChildQzyActionList", new Response.Listener<String>() {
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
            // Volley calls this when it builds the request body, so the form fields are produced
            // from the captured arguments at send time, not when the request is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return VolleyRequestParamsFactory.syncchildqzyactionlistParams(childid,qzyActionVoList);
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest, true);
    }
}
