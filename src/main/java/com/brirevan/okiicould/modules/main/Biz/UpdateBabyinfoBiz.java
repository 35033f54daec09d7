/*
 * Fetches the account's child list from the server with a Volley POST and, on a successful reply,
 * saves the bound machine's fields to XmlPublicDB, caches the child list in DatacacheCenter, saves
 * the first child's action list, and reports the result through the registered callback. A failed
 * reply shows a login dialog for one response code, or a toast with the reply's desc and remark
 * for any other code. Transport errors are only logged. The callback field is read only when the
 * reply arrives, so a listener set after updateChildInfo is called still receives a reply that
 * comes later.
 */
package com.brirevan.okiicould.modules.main.Biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.BindMachineInfo;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.BabyinfoResponse;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.common.views.DialogCommLgTimeout;
import com.brirevan.okiicould.modules.account.Biz.SaveActionListBiz;

import java.util.Map;

public class UpdateBabyinfoBiz {
    /**
     * May stay null; the response handler checks it before calling, so the request can run without
     * a listener.
     */
    public UpdateBabyinfoCallback updateBabyinfoCallback;

    /**
     * Used for XmlPublicDB and cast to Activity for the failure toast, so the context must be an
     * Activity whenever a failed reply can arrive.
     */
    private Context mContext;

    public interface UpdateBabyinfoCallback {
        /**
         * isChange is the value SaveActionList returned. changeChildId is true only when a child
         * id was already stored and differs from the first child in the reply.
         */
        void updateBabyinfo(boolean isChange,boolean changeChildId);
    }

    public UpdateBabyinfoBiz(Context context) {
        mContext = context;
    }

    public void setOnUpdateBabyinfoListener(UpdateBabyinfoCallback callback) {
        updateBabyinfoCallback = callback;
    }

    /**
     * A null argument leaves the stored values untouched. An empty or null sysver is stored as
     * -1.0f rather than being parsed; for example, "2.1" is stored as 2.1f.
     */
    public void SaveMachineInfo(BindMachineInfo bindMachineInfo) {
        if (bindMachineInfo != null) {
            XmlPublicDB.getInstance(mContext).saveKeyStringValue(
                    "machineid", bindMachineInfo.machineId);
            if (!TextUtil.isTextEmpty(bindMachineInfo.sysver)) {
                XmlPublicDB.getInstance(mContext).saveKeyFloatValue(
                        "sysver", Float.valueOf(bindMachineInfo.sysver));
            } else
                XmlPublicDB.getInstance(mContext).saveKeyFloatValue(
                        "sysver", -1.0f);
            XmlPublicDB.getInstance(mContext).saveKeyStringValue(
                    "devname", bindMachineInfo.devName);
        }
    }

    public void updateChildInfo() {
        // Built once before the request and declared final so the anonymous getParams override can
        // return it.
        final java.util.Map<String, String> childinfoParams = VolleyRequestParamsFactory
                .getChildInfoParams();

        GsonRequest<BabyinfoResponse> gsonRequest = new GsonRequest<BabyinfoResponse>(
                Request.Method.POST, "https://paduser.vendor.example/api/usercenter/ticket/login", BabyinfoResponse.class,
                new Response.Listener<BabyinfoResponse>() {
                    @Override
                    public void onResponse(final BabyinfoResponse response) {
                        if (response.Success()) {
                            SaveMachineInfo(response.bindMachine);
                            // These two ifs have no braces, so an empty or null childList, or a
                            // null privateDbutil, skips all caching and the callback is never
                            // invoked.
                            if (response.childList != null && response.childList.size() > 0)
                            if (DatacacheCenter.getInstance().privateDbutil != null) {
                                // The stored child id is read before updateBabyInfo overwrites it.
                                String childid = DatacacheCenter.getInstance().publicDBUtil
                                        .getchildid();
                                DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos = response.childList;
                                DatacacheCenter.getInstance().publicDBUtil
                                        .updateBabyInfo(response.childList);
                                // Only the first child's action list is saved.
                                boolean IsChange = SaveActionListBiz.SaveActionList(
                                        response.childList.get(0).qzyActionList, true);
                                String responechildid = response.childList.get(0).childId;
                                boolean changechildid = false;
                                // With no stored id, such as on the first fetch, changechildid
                                // stays false and DatacacheCenter.childId is not set here. For
                                // example, stored "A" with reply "B" gives true and childId "B";
                                // stored "A" with reply "A" gives false.
                                if (!TextUtils.isEmpty(childid)) {
                                    if (!childid.equals(responechildid)) {
                                        changechildid = true;
                                        // 切换的宝贝
                                        DatacacheCenter.getInstance().childId = responechildid;
                                    }
                                }
                                if (updateBabyinfoCallback != null)
                                    updateBabyinfoCallback.updateBabyinfo(IsChange, changechildid);
                            }
                        } else {

                            // Only this exact code opens the login dialog; any other failure code,
                            // including null, goes to the toast.
                            if (response.code != null
                                    && response.code
                                    .equals("000007")) {
                                DialogCommLgTimeout.getInstance().ShowLoginDialog(mContext);
                            } else
                                ToastUtil.showToastOnUIThread((Activity) mContext, "desc:"
                                        + response.desc + ", remark:" + response.remark);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The callback is not invoked on transport errors, so listeners receive nothing in
                // that case.
                Log.e("UpdateBabyinfoBiz", error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as the POST form body.
                return childinfoParams;
            }
        };
        // 往服务器请求宝贝信息
        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
    }
}
