package com.brirevan.okiicould.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class CommonUtils {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	// 头像与反馈附件缩略图的边长（像素）
	private static final int HEAD_SIZE = 120;
	private static final int ATTACH_SIZE = 300;

	private static PackageInfo getPackageInfo() {
		try {
			return MyApplication.appContext.getPackageManager().getPackageInfo(getPackName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName() {
		return getPackageInfo().versionName;
	}

	public static int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	public static String getPackName() {
		return MyApplication.appContext.getPackageName();
	}

	public static String getDeviceOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static int Get_SDK_INT() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 设备标识：ANDROID_ID；没有时用首次生成并保存的UUID
	 */
	public static String getMachineID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			XmlPublicDB xmlPublicDB = XmlPublicDB.getInstance(context);
			id = xmlPublicDB.getKeyStringValue("machineuuid", "");
			if (TextUtils.isEmpty(id)) {
				id = getUUID();
				xmlPublicDB.saveKeyStringValue("machineuuid", id);
			}
		}
		return id;
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 请求参数timestamp：当前时间，yyyyMMddHHmmss
	 */
	public static String timeFormat() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** yyyy-MM-dd HH:mm */
	public static String formatTimes(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * time以"yyyy-MM-dd"开头，是否为今天
	 */
	public static boolean IsToday(String time) {
		return time.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	private static int dayOfWeek(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * "yyyy-MM-dd" → "周一"…"周日"
	 */
	public static String getWeek(String date) {
		return "周" + WEEK[dayOfWeek(date)];
	}

	/**
	 * "yyyy-MM-dd" → "星期一"…"星期日"
	 */
	public static String getweek(String date) {
		return "星期" + WEEK[dayOfWeek(date)];
	}

	/**
	 * 秒数转为"mm:ss"，满一小时为"HH:mm:ss"
	 */
	public static String secToTime(int time) {
		int hour = time / 3600;
		int minute = time / 60 % 60;
		int second = time % 60;
		if (hour == 0) {
			return String.format("%02d:%02d", minute, second);
		}
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	/**
	 * 账号为手机号或邮箱
	 */
	public static boolean isAccount(String account) {
		return account.matches("1\\d{10}") || account.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * 密码为6-16位数字/字母
	 */
	public static boolean isPassword(String password) {
		return password.matches("[0-9A-Za-z]{6,16}");
	}

	/**
	 * 输入是否无效（为空）
	 */
	public static boolean checkInput(String input) {
		return TextUtils.isEmpty(input);
	}

	/**
	 * 图片服务的缩略图地址：url?imageView2/1/w/宽/h/高；空地址原样返回
	 */
	public static String getcompresspic(String url, int width, int height) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return url + "?imageView2/1/w/" + width + "/h/" + height;
	}

	public static String getcompressheadurl(String url) {
		return getcompresspic(url, HEAD_SIZE, HEAD_SIZE);
	}

	public static String getcompressattachurl(String url) {
		return getcompresspic(url, ATTACH_SIZE, ATTACH_SIZE);
	}

	/**
	 * 反馈相关接口的公共参数与签名，与其它平板接口相同
	 */
	public static Map<String, String> addCommonParams(Map<String, String> params, String url) {
		return VolleyRequestParamsFactory.addVolleyCommonParams(params, url);
	}

	/**
	 * 请求参数拼成"key=value&key=value"，用于错误记录
	 */
	public static String getParamsWithStr(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * 请求失败时记录DA事件"错误收集"：exception为"code,desc"，url后附请求参数名（不带值：其中有密码和反馈内容）
	 */
	public static void RequestExection(String className, String exception, String url,
			Map<String, String> params, String pageName) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("exception", exception);
			jsonObject.put("url", url + ";请求体信息：" + params.keySet());
			DatacacheCenter.getInstance().DaTools.clickEvent("错误收集", className,
					jsonObject.toString(), pageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把输入流读成字符串（UTF-8）
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}
}
