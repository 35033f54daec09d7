/*
 * Base handler that performs the HTTP request inside doJob on the worker thread and parses the
 * JSON into the caller-chosen subclass E. It lets the subclass post-process the result through
 * dealWithData, then passes it to the UI callback from jobDone. Failures never throw out of doJob;
 * they are reported through returnCode: 1 no network, 2 an empty reply or JSON that parses to
 * null, 3 any exception, 0 success.
 */
package com.brirevan.okiicould.net;

import com.google.gson.Gson;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.net.request.RequestParams;
import com.brirevan.okiicould.net.response.ResponseResult;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.NetUtil;
import com.brirevan.okiicould.util.TextUtil;

public abstract class AsyncHttpHandler<E extends ResponseResult> implements AsyncHandler<RequestParams, ResponseResult>
{
    private static final String TAG = "AsyncHttpHandler";
    protected UICallBack<E> callBack;
    private Class<E> clazz;

    public AsyncHttpHandler(UICallBack<E> callBack, Class<E> clazz)
    {
        this.callBack = callBack;
        this.clazz = clazz;
    }

    public abstract void dealWithData(RequestParams requestParams, ResponseResult responseResult);

    @Override
    public void jobDone(ResponseResult result)
    {
        // On any failure the result is a plain ResponseResult, not an E, so callbacks must check
        // that returnCode is 0 before casting to the expected type.
        callBack.callInMain(result);
        LogUtil.i(TAG, "AsyncHttpHandler-->jobDone()");
    }

    @Override
    public ResponseResult doJob(RequestParams param)
    {
        ResponseResult responseResult = httprequest(param);
        // dealWithData runs on the worker thread for every outcome, failures included, so
        // implementations must check returnCode themselves.
        dealWithData(param, responseResult);
        return responseResult;
    }

    private ResponseResult httprequest(RequestParams requestParams)
    {
        ResponseResult responseResult = new ResponseResult();
        if (!NetUtil.getNetState(MyApplication.appContext))
        {
            // 网络连接失败
            responseResult.returnCode = 1;
        }
        else
        {
            HttpComponent component = new HttpComponent();
            try
            {
                String data = component.request(requestParams);
                if (TextUtil.isTextEmpty(data))
                {
                    // 数据错误
                    responseResult.returnCode = 2;
                }
                else
                {
                    Gson gson = new Gson();
                    E parsed = gson.fromJson(data, clazz);
                    if (parsed == null)
                    {
                        // 数据错误
                        responseResult.returnCode = 2;
                    }
                    else
                    {
                        // Only on this path does the returned object become an instance of clazz,
                        // carrying the parsed fields plus returnCode 0.
                        responseResult = parsed;
                        responseResult.returnCode = 0;
                    }
                }
            } catch (Exception e)
            {
                // 请求服务错误
                responseResult.returnCode = 3;
                LogUtil.e(TAG, e);
                e.printStackTrace();
            }
        }
        return responseResult;
    }
}
