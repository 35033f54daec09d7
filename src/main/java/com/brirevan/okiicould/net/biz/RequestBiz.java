/*
 * Singleton entry point for screen code to start typed requests. Each call builds a new
 * AsyncConsumingTask around a DefaultAsyncHandler bound to the expected response class, then
 * executes it with parameters from RequestParamsFactory. The parsed result later reaches the
 * caller's UICallBack on the main thread. A new task is needed per call because an AsyncTask can
 * be executed only once, and execute must be called from the main thread.
 */
package com.brirevan.okiicould.net.biz;

import android.content.pm.PackageManager;

import com.brirevan.okiicould.net.AsyncConsumingTask;
import com.brirevan.okiicould.net.AsyncHttpHandler;
import com.brirevan.okiicould.net.DefaultAsyncHandler;
import com.brirevan.okiicould.net.UICallBack;
import com.brirevan.okiicould.net.request.RequestParams;
import com.brirevan.okiicould.net.request.RequestParamsFactory;
import com.brirevan.okiicould.net.response.BroadcastResponse;
import com.brirevan.okiicould.net.response.ModuleInfoResponse;
import com.brirevan.okiicould.net.response.PushinfoResponse;
import com.brirevan.okiicould.net.response.ResponseResult;
import com.brirevan.okiicould.util.LogUtil;

public class RequestBiz
{
    private static final String TAG = "RequestBiz";
    public static RequestBiz instance;

    private RequestBiz()
    {

    }

    /**
     * Double-checked locking creates the instance lazily; the second null test inside the lock
     * stops two threads that both passed the first test from creating two instances.
     */
    public static RequestBiz getInstance()
    {
        if (instance == null)
        {
            synchronized (RequestBiz.class)
            {
                if (instance == null)
                {
                    instance = new RequestBiz();
                }
            }
        }
        return instance;
    }

    /**
     * 获取各模块最近三天的使用时间
     *
     * @param callBack 回调
     * @param childId  儿童id
     */
    public void getmoduletime(UICallBack<ModuleInfoResponse> callBack, String childId, String gradeTypeId)
    {
        LogUtil.d(TAG, "获取各模块最近三天的使用时间");
        AsyncConsumingTask consumingTask = new AsyncConsumingTask(
                new DefaultAsyncHandler<ModuleInfoResponse>(callBack, ModuleInfoResponse.class));
        try
        {
            // Building the parameters can throw NameNotFoundException; if it does, the task never
            // runs and the callback is never invoked, so the caller receives no result at all.
            consumingTask
                    .execute(RequestParamsFactory.getmoduletimeParams(childId, gradeTypeId));
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取热点公告信息
     *
     * @param callBack 回调
     */
    public void getBroadcast(UICallBack<BroadcastResponse> callBack)
    {
        LogUtil.d(TAG, "获取热点公告");
        AsyncConsumingTask consumingTask = new AsyncConsumingTask(
                new DefaultAsyncHandler<BroadcastResponse>(callBack, BroadcastResponse.class));
        try
        {
            consumingTask
                    .execute(RequestParamsFactory.getBroadcast());
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    class MsgInfoHandler extends AsyncHttpHandler<PushinfoResponse>
    {

        public MsgInfoHandler(UICallBack<PushinfoResponse> callBack, Class<PushinfoResponse> clazz)
        {
            super(callBack, clazz);
        }

        @Override
        public void dealWithData(RequestParams requestParams, ResponseResult responseResult)
        {
        }
    }
}
