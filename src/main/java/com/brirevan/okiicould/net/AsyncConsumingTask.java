/*
 * Runs an AsyncHandler as an AsyncTask. Only the first RequestParams passed to execute reaches
 * doJob on the background thread, or null if none is passed. The result is then handed to jobDone
 * on the main thread in onPostExecute.
 */
package com.brirevan.okiicould.net;

import android.os.AsyncTask;

import com.brirevan.okiicould.common.net.request.RequestParams;
import com.brirevan.okiicould.common.net.response.ResponseResult;

public class AsyncConsumingTask extends AsyncTask<RequestParams, Void, ResponseResult>
{
    private AsyncHandler<RequestParams, ResponseResult> handler;

    public AsyncConsumingTask(AsyncHandler<RequestParams, ResponseResult> handler)
    {
        this.handler = handler;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected ResponseResult doInBackground(RequestParams... params)
    {
        RequestParams param = null;
        if (params.length > 0)
        {
            param = params[0];
        }
        ResponseResult result = handler.doJob(param);
        return result;
    }

    @Override
    protected void onPostExecute(ResponseResult result)
    {
        handler.jobDone(result);
        super.onPostExecute(result);
    }
}
