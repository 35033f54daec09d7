/*
 * Static factories that build Volley GsonRequest POSTs for the feedback service: deleting
 * feedback, getting an upload token, confirming an attachment, submitting feedback and returning a
 * push receipt. Requests are only built, not sent; the caller must add them to a request queue.
 * Each overrides getParams to supply form fields, mostly through CommonUtils.addCommonParams with
 * the URL. Outcomes reach the caller's Handler as message codes: 1 feedback submitted with sugID
 * in obj, 2 submission failed, 5 or 6 token obtained or not, 4 attachment report done, with
 * fileIndex in arg1. The sugID from code 1 is what the token and attachment requests take.
 */
package com.brirevan.okiicould.net.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.FeedBackResponse;
import com.brirevan.okiicould.net.response.GetWCSTokenResponse;
import com.brirevan.okiicould.net.response.ResponseResult;
import com.brirevan.okiicould.net.response.ReturnYTResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class VolleyBiz
{
    public static final String TAG = "VolleyBiz";

    /**
     * 删除意见
     */
    public static GsonRequest<ResponseResult> getDeleteRequest(final String sugID)
    {
        final String deleteUrl = "https://feedback.example/api/feedback/deleteFeedback";
        Class<ResponseResult> clazz = ResponseResult.class;
        return new GsonRequest<ResponseResult>(Method.POST, deleteUrl, clazz,
                new Listener<ResponseResult>()
                {
                    @Override
                    public void onResponse(ResponseResult response)
                    {

                    }
                }, new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        })
        {
            // Volley calls getParams when it builds the request body, so the fields are read at
            // send time; the map holds the feedback id and the fixed package name before the
            // shared parameters are added.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sugID", sugID);
                params.put("appPakage", "com.brirevan.okiicould");
                return CommonUtils.addCommonParams(params, deleteUrl);
            }
        };
    }

    /**
     * 获取上传token
     */
    public static GsonRequest<GetWCSTokenResponse> getWCSTkoneRequest(final Handler handler, final String sugID,
                                                                      final String fileUuid, final String fileSize, final int fileIndex)
    {
        final String url = "https://feedback.example/api/attach/getWCSToken";
        Class<GetWCSTokenResponse> clazz = GetWCSTokenResponse.class;
        return new GsonRequest<GetWCSTokenResponse>(Method.POST, url, clazz,
                new Listener<GetWCSTokenResponse>()
                {
                    @Override
                    public void onResponse(GetWCSTokenResponse response)
                    {
                        // Both branches reply through the caller's handler: what 5 carries the
                        // token response in obj, what 6 carries none, and arg1 always holds
                        // fileIndex so replies for several files can be matched to their file.
                        if (response.isSuccess())
                        {
                            // 获取token成功
                            Message message = handler.obtainMessage();
                            message.obj = response;
                            message.what = 5;
                            message.arg1 = fileIndex;
                            handler.sendMessage(message);
                        }
                        else
                        {
                            // 获取token失败
                            Message message = handler.obtainMessage();
                            message.what = 6;
                            message.arg1 = fileIndex;
                            handler.sendMessage(message);
                        }
                    }
                }, new ErrorListener()
        {
            // A network or HTTP error is reported with the same what 6 as a refused token, so the
            // handler treats both alike.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtil.e("getWCSTkoneRequest", "获取上传token网络链接异常：" + error + ",请求地址：" + url);
                Message message = handler.obtainMessage();
                message.what = 6;
                message.arg1 = fileIndex;
                handler.sendMessage(message);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sugID", sugID);
                params.put("appPakage", "com.brirevan.okiicould");
                // attachInfoJson is a one-element JSON array mapping the file id to its size:
                // fileUuid "a1" with fileSize "2048" gives [{"a1":"2048"}].
                JsonArray jsonArray = new JsonArray();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty(fileUuid, fileSize);
                jsonArray.add(jsonObject);
                // JsonArray.toString yields compact JSON, which travels as a single form field
                // string.
                params.put("attachInfoJson", jsonArray.toString());
                return CommonUtils.addCommonParams(params, url);
            }
        };
    }

    /**
     * 上传成功发送请求
     */
    public static GsonRequest<ResponseResult> getAttachRequest(final int fileIndex, final Handler handler,
                                                               final String sugID, final String attachID)
    {
        final String postAttachSuccessInfoForFeedback = "https://feedback.example/api/attach/postAttachSuccessInfoForFeedback";
        Class<ResponseResult> clazz = ResponseResult.class;
        return new GsonRequest<ResponseResult>(Method.POST, postAttachSuccessInfoForFeedback, clazz,
                new Listener<ResponseResult>()
                {
                    @Override
                    public void onResponse(ResponseResult response)
                    {
                        // The response body is not examined, and what 4 with arg1 = fileIndex is
                        // also sent by the error listener below, so the handler gets the same
                        // message whatever the outcome.
                        Message message = handler.obtainMessage();
                        message.arg1 = fileIndex;
                        message.what = 4;
                        handler.sendMessage(message);
                    }
                }, new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtil.e("getAttachRequest", "提交成功标识网络链接异常：" + error + ",请求地址："
                        + postAttachSuccessInfoForFeedback);
                Message message = handler.obtainMessage();
                message.arg1 = fileIndex;
                message.what = 4;
                handler.sendMessage(message);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sugID", sugID);
                params.put("attachID", attachID);
                return CommonUtils.addCommonParams(params, postAttachSuccessInfoForFeedback);
            }
        };
    }

    /**
     * 提交意见
     */
    public static GsonRequest<FeedBackResponse> getFeedBackRequest(final Context context, final Handler handler,
                                                                   String sugDesc, String contactWay, String clientId)
    {
        // Parameters are built once, when the request is created, and captured in requestParams;
        // getParams below returns that same map on every call instead of rebuilding it.
        Map<String, String> params = VolleyRequestParamsFactory.getFeedBackParams(sugDesc,
                contactWay, clientId);
        final Map<String, String> requestParams = params;
        final String url = "https://feedback.example/api/feedback/postFeedback";
        Class<FeedBackResponse> clazz = FeedBackResponse.class;
        return new GsonRequest<FeedBackResponse>(Method.POST, url, clazz,
                new Listener<FeedBackResponse>()
                {
                    @Override
                    public void onResponse(FeedBackResponse response)
                    {
                        // isSuccess picks the branch: success sends what 1 with the new feedback
                        // id that the token and attachment requests need, anything else sends what
                        // 2, the same code used for network errors.
                        if (response.isSuccess())
                        {
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = response.sugID;
                            LogUtil.i(TAG, response.code + " " + response.desc);
                            handler.sendMessage(message);
                            // Inside the anonymous listener, this.getClass().getName() records the
                            // anonymous class's name rather than VolleyBiz; the event code 000001
                            // marks success.
                            IActivityLifeCycle.getInstance(MyApplication.appContext)
                                    .getDASpider()
                                    .customEvent("请求返回", "提交意见反馈", this.getClass().getName(),
                                    "000001",
                                    NetWorkUtil.getNetworkStr(context));
                        }
                        else
                        {
                            LogUtil.i(TAG, "链接不上服务器");
                            handler.sendEmptyMessage(2);
                            // The failure event records the response code, a fixed login URL and
                            // the request parameter names.
                            IActivityLifeCycle.getInstance(MyApplication.appContext)
                                    .getDASpider()
                                    .customEvent("请求返回", "提交意见反馈", this.getClass().getName(),
                                    response.code
                                            + ","
                                            + "https://feedback.example/api/usercenter/mobile/login"
                                            + ";请求体信息："
                                            + requestParams.keySet(),
                                    NetWorkUtil.getNetworkStr(context));
                        }
                    }
                }, new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtil.e(TAG, "提交意见网络链接异常：" + error + ",请求地址：" + url);
                handler.sendEmptyMessage(2);
                // The event code concatenates 999999 with the Volley error text, so an error
                // message of "timeout" is recorded as 999999timeout.
                IActivityLifeCycle.getInstance(MyApplication.appContext)
                        .getDASpider()
                        .customEvent("请求返回", "提交意见反馈", this.getClass().getName(),
                        "999999" + error.getMessage(),
                        NetWorkUtil.getNetworkStr(context));
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                return requestParams;
            }
        };
    }

    /**
     * Builds a receipt for a push request, identified by requestid and retrySn, sent together with
     * the cached ticket.
     */
    public static GsonRequest<ReturnYTResponse> getLoginstateBackRequest(final Context context,
                                                                         final String requestid, final String retrySn)
    {
        final String url = "https://feedback.example/api/qzy/ticket/returnpushid";
        Class<ReturnYTResponse> clazz = ReturnYTResponse.class;
        return new GsonRequest<ReturnYTResponse>(Method.POST, url, clazz,
                new Listener<ReturnYTResponse>()
                {
                    @Override
                    public void onResponse(ReturnYTResponse response)
                    {
                        // Two checks apply: isSuccess first, then code 000001 for an accepted
                        // receipt; any other code in a successful reply shows desc in a toast.
                        if (response.isSuccess())
                        {
                            LogUtil.i(TAG, "网络链接成功");
                            if (response.code.equals("000001"))
                            {
                                LogUtil.i(TAG, "成功提交回执");
                                LogUtil.i("MyPushMessageReceiver", "成功提交回执");
                            }
                            else
                            {
                                // context is cast to Activity here, so callers must pass an
                                // Activity; any other Context throws ClassCastException when this
                                // branch runs.
                                ToastUtil.showToastOnUIThread((Activity)context, "desc:"
                                        + response.desc);
                            }
                        }
                        else
                        {
                            // A reply that is not successful is only logged and the user sees
                            // nothing.
                            LogUtil.i(TAG, "链接不上服务器");
                        }
                    }
                }, new ErrorListener()
        {
            // Network failures are only logged; nothing here resends the receipt.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtil.e("getFeedBackRequest", "提交回执网络链接异常：" + error + ",请求地址：" + url);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                // The ticket is read from DatacacheCenter when Volley builds the body, not when
                // the request is created, so the value stored at send time is the one used.
                params.put("ticket", DatacacheCenter.getInstance().ticket);
                params.put("requestid", requestid);
                params.put("retrySn", retrySn);
                // The map returned by addCommonParams replaces params, so the logged keys and the
                // sent body are those of the returned map.
                params = CommonUtils.addCommonParams(params, url);
                // 只记录参数名，避免把ticket写入日志
                LogUtil.i(TAG, "请求的Url:" + url + " 请求的参数:" + params.keySet());
                return params;
            }
        };
    }
}
