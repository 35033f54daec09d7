/*
 * Sends a form-encoded UTF-8 POST to requestParams.url and returns the response body as a string,
 * or null when the status is not 200 or the reply has no entity. The same timeOut bounds both
 * connecting and waiting for data, and network errors are thrown to the caller rather than caught.
 */
package com.brirevan.okiicould.net;

import com.brirevan.okiicould.common.net.request.RequestParams;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HttpComponent
{
	private static final String TAG = "HttpComponent";

	public String request(RequestParams requestParams) throws Exception
	{
		String responseStr = null;
		HttpPost httpRequest = new HttpPost(requestParams.url);
		HttpEntity httpEntity = null;
		httpEntity = new UrlEncodedFormEntity(requestParams.params, "utf-8");
		httpRequest.setEntity(httpEntity);
		// Reading the form entity's content for logging does not consume it, because a URL-encoded
		// form entity is repeatable and can still be sent below.
		String requString = "网络post请求url--" + requestParams.url + ";"
				+ "上传信息：" + CommonUtils
				.convertStreamToString(httpEntity.getContent());
		LogUtil.i(TAG, requString);
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		// These timeouts are in milliseconds; a timeOut of 10000 allows ten seconds to connect and
		// ten seconds of silence while reading.
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, requestParams.timeOut);
		defaultHttpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, requestParams.timeOut);
		LogUtil.i(TAG, "CONNECTION_TIMEOUT=" + requestParams.timeOut);
		HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
		if (httpResponse.getStatusLine().getStatusCode() == 200)
		{
			if (httpResponse.getEntity() != null)
			{
				responseStr = CommonUtils
						.convertStreamToString(httpResponse.getEntity().getContent());
			}
		}
		if (responseStr == null)
		{
			LogUtil.i(TAG, "网络返回null的接口：" + requString);
		}
		else
		{
			LogUtil.i(TAG, "网络返回：" + responseStr);
		}
		return responseStr;
	}

}
