/*
 * Requests upgrade information from the server through Volley and starts the update flow when a
 * newer version exists. It posts isVisible and useraccount, taken from DatacacheCenter when
 * updateApk is called. The response's dataList feeds a new ApkupdateBiz, and the outcome is saved
 * as the "ApkUpdate" boolean in XmlPublicDB before the dialog is shown. A network error is only
 * logged and leaves the stored flag as it was.
 */
package com.brirevan.okiicould.modules.apkupdate.Biz;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.ApkBaseInfoResponse;

import java.util.Map;

public class UpdateAppBiz {

    private Context mContext;
    private ApkupdateBiz apkupdateBiz;
    /**
     * Overwritten on every successful response.
     */
    private boolean NeedUpdate = false;

    public UpdateAppBiz(Context context){
        this.mContext =context;
    }

    public void updateApk( ){
        getApkupdateInfo(DatacacheCenter.getInstance().isVisible, DatacacheCenter.getInstance().useraccount);
    }


    private  void getApkupdateInfo(final String isVisible, final  String useraccount  ) { // 创建volley请求
        GsonRequest<ApkBaseInfoResponse> gsonRequest = new GsonRequest<ApkBaseInfoResponse>(Request.Method.POST, "http://paduser.example/api/otherapk/getupgradeapk",
                ApkBaseInfoResponse.class, new Response.Listener<ApkBaseInfoResponse>() {
            @Override
            public void onResponse(ApkBaseInfoResponse response) {

                    // A null or empty dataList counts as no update, and no ApkupdateBiz is
                    // created, because its constructor needs at least one entry.
                    if (response.dataList != null && response.dataList.size() > 0) {
                        apkupdateBiz = new ApkupdateBiz(mContext, response.dataList);
                        NeedUpdate = apkupdateBiz.Preloadapkupdate();
                    }else
                        NeedUpdate = false;
                    if (NeedUpdate) {
                        // The flag is stored before apkupdate runs, so it is already set when the
                        // dialog appears.
                        XmlPublicDB.getInstance(mContext).saveKeyBooleanValue("ApkUpdate", true);
                        apkupdateBiz.apkupdate();
                    } else {
                        XmlPublicDB.getInstance(mContext).saveKeyBooleanValue("ApkUpdate", false);
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("UpdateAppBiz", error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley asks for the params when it sends the request; they come from the values
                // captured when getApkupdateInfo was called.
                return VolleyRequestParamsFactory.ApkUpdateParams(isVisible, useraccount);
            }
        };

        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
    }



}
