/*
 * Fetches a URL with form parameters on a background thread, parses the JSON reply into a
 * ResponseResult and shows a toast for the outcome on the main thread. doInBackground sets
 * returnCode to 1 when there is no network, 0 after a successful parse, 2 for an empty or blank
 * reply and 3 when the request or parsing throws. onPostExecute shows toasts for codes 3, 2 and 0,
 * and none for 1.
 */
package com.brirevan.okiicould.net;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirevan.okiicould.net.response.ResponseResult;
import com.brirevan.okiicould.util.LogUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncConsumTask extends AsyncTask<Void, Void, ResponseResult>
{
	private String url;
	private List<NameValuePair> paramList;
	private Context context;

	public AsyncConsumTask(String url, List<NameValuePair> paramList,
			Context context)
	{
		this.url = url;
		this.paramList = paramList;
		this.context = context;
	}

	@Override
	public ResponseResult doInBackground(Void... params)
	{
		String result;
		ResponseResult responseResult = new ResponseResult();
		if (!HttpRequest.getNetState(context))
		{
			// 网络连接失败
			responseResult.returnCode = 1;
		}
		else
		{
			try
			{
				result = HttpRequest.request(url, paramList);
				if (result != null && result.trim().length() > 0)
				{
					Gson gson = new Gson();
					// The parsed object replaces the placeholder, so on success every field comes
					// from the JSON and only returnCode is overwritten afterwards.
					responseResult = gson.fromJson(result,
							ResponseResult.class);
					responseResult.returnCode = 0;
				}
				else
				{
					// 请求服务器端数据不存在
					responseResult.returnCode = 2;
				}
			} catch (Exception e)
			{
				// 请求服务错误
				responseResult.returnCode = 3;
				e.printStackTrace();
				LogUtil.e("AsyncConsumTask", e);
			}
		}
		return responseResult;
	}

	@Override
	protected void onPostExecute(ResponseResult result)
	{

		if(result.returnCode==3){
			Toast.makeText(context, "请求服务错误", 3000).show();
		}else if(result.returnCode==2){
			Toast.makeText(context, "数据不存在", 3000).show();
		}else if(result.returnCode==0){
			Toast.makeText(context, "发送成功", 3000).show();
		}
		super.onPostExecute(result);
	}
}
