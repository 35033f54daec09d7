package com.gardebex.uploadservice.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.gardebex.bbksn.BBKSn;
import com.gardebex.uploadservice.searchdict.Result;
import com.gardebex.uploadservice.searchdict.SearchDict;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtils {

	private static final String TAG = "HttpUtils";

	/**
	 * 获取应用程序版本名称信息
	 * 
	 */
	public static String getAppVersionName(Context mContext) {
		String versionName = "";
		try {
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			versionName = packageInfo.versionName;

			if (TextUtils.isEmpty(versionName)) {
				versionName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * HttpPost方式检测更新，返回结果response
	 * 
	 */
	public static Result HttpPost(Context mContext, String url) {
		Result mResult = null;
		String jsonstr;
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		HttpPost httpPost = new HttpPost(Utils.rewrite(url));

		param.add(new BasicNameValuePair("updateTime", ""
				+ SearchDict.getLastUpdateTime(mContext)));
		param.add(new BasicNameValuePair("devicemodel", Build.DEVICE));
		param.add(new BasicNameValuePair("deviceosversion",
				Build.VERSION.INCREMENTAL));
		param.add(new BasicNameValuePair("machineId", BBKSn.getBBKSn()));
		param.add(new BasicNameValuePair("versionName",
				getAppVersionName(mContext)));

		System.out.println("versionName:" + getAppVersionName(mContext));
		try {

			HttpEntity httpEntity = new UrlEncodedFormEntity(param, "UTF-8");
			httpPost.setEntity(httpEntity);

		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		try {

			httpResponse = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		if (httpResponse != null) {
			if (httpResponse.getStatusLine() != null) {
				if (httpResponse.getStatusLine().getStatusCode() == 200) {

					HttpEntity entity = httpResponse.getEntity();
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent();
					} catch (IllegalStateException e) {

						e.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
					}
					jsonstr = convertStreamToString(inputStream);
					Log.v(TAG, "jsonstr = " + jsonstr);
					try {
						Gson gson = new Gson();
						mResult = gson.fromJson(jsonstr,
								new TypeToken<Result>() {
								}.getType());

					} finally {
						// 关闭连接
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
		}
		return mResult;

	}

	/**
	 * 可读取HTTP请求返回的InputStream并获取String的私有方法
	 * 
	 */
	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {
				reader.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * 下载文件
	 * 
	 * @param urlStr
	 * @return
	 */
	public static String downFile(String urlStr) {
		File resultFile = null;
		System.out.println("urlStr:" + urlStr);
		HttpClient client = null;
		InputStream inputStream = null;
		String filePath = null;
		try {
			client = new DefaultHttpClient();
			HttpGet get = new HttpGet(Utils.rewrite(urlStr));
			HttpResponse response;

			response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				inputStream = response.getEntity().getContent();
			}
			if (inputStream == null) {
				System.out.println("inputStream is null");
				return filePath;
			}
			FileUtil.DeleteAllFile();// 在放下载下来的压缩包之前要把SDCARD
										// sdk目录下或者sde目录下的SearchDict删除掉
			filePath = FileUtil.getPicFilePath();
			resultFile = FileUtil.writeFromInput(filePath, inputStream);
			if (resultFile == null) {
				System.out.println("resultFile is null");
				filePath = null;
				return filePath;
			}
			return filePath;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close(); // 释放链接资源
				if (client != null)
					client.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}

}
