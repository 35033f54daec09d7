/*
 * Builds signed RequestParams for the announcement and module-update-time endpoints. Each builder
 * sets a 60-second timeout, the URL and its own parameters, then passes the object to
 * addFunctioncommonParams. That method appends device and version fields and a sign value computed
 * from the URL followed by signString's sorted rendering of the parameters. The last unhashed
 * signing string is kept in the static qianming_error.
 */
package com.brirevan.okiicould.net.request;

import android.content.pm.PackageManager;

import com.brirevan.md5jni.MD5Jni;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.net.request.RequestParams;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParamsFactory {
    private static final String TAG = "RequestParamsFactory";

    public static final String SERVER_IP = "user-api.example";

    public  static final String BROADCAST_URL = "http://" + SERVER_IP + "/api/Announcement/getAnnouncement";
    private static final String NEIWANG = "203.0.113.10:8000";

    public static final String APKUPDATETEST_URL ="http://shop-api.example/qzcloud/gettestqzyapk?apkPackageName=com.brirevan.okiicould";

    public final static String GETMODULETIME_URL =
            "http://" + SERVER_IP + "/api/qzy/ticket/diary/getmoduletime";
    public static String pageNo="1";
    /**
     * Every addFunctioncommonParams call overwrites this with the unhashed URL-plus-parameters
     * string, so it holds only the most recent request's string.
     */
    public static String qianming_error;
    private static final int appId = 7;

    /**
     * 把参数按名称排序后拼成"name=value"并以"##"连接的签名字符串
     *
     * @param rp
     * @return
     */
    public static String signString(RequestParams rp) {
        // Each entry becomes "name=value"; a null value becomes "name=", so no null reaches the
        // sort.
        String[] listarray = new String[rp.params.size()];
        String qianming = "";
        int count = rp.params.size();
        for (int i = 0; i < rp.params.size(); i++) {
            if (rp.params.get(i).getValue() == null) {
                listarray[i] = rp.params.get(i).getName() + "=";
            } else {

                listarray[i] = rp.params.get(i).getName() + "=" + rp.params.get(i).getValue();
            }
        }
        // Case-insensitive ordering makes the result independent of insertion order; e.g. b=2
        // added before A=1 still sorts to A=1, b=2.
        Arrays.sort(listarray, String.CASE_INSENSITIVE_ORDER);
        for (int i = 0;i < listarray.length; i ++){
            LogUtil.d("sign", listarray[i].toString());
            // The separator is skipped only after the last entry, giving "A=1##b=2"; an empty list
            // returns "".
            if (i == count - 1){
                qianming += listarray[i];
            }else{
                qianming += listarray[i] + "##";
            }
        }
        return qianming;
    }


    /**
     * Adds the shared fields to rp and returns that same object, whose last parameter is now sign.
     */
    public static RequestParams addFunctioncommonParams(RequestParams rp, String url) {
        String mac = DatacacheCenter.getInstance().mac;
        rp.params.add(new BasicNameValuePair("machineId", mac));
        rp.params.add(new BasicNameValuePair("systemVersion", CommonUtils.getDeviceOsVersion()));
        rp.params.add(new BasicNameValuePair("moduleVersion", CommonUtils.getVersionName()));
        rp.params.add(new BasicNameValuePair("timestamp", CommonUtils.timeFormat()));
        // Signing comes after the four common fields are added, so they are covered, and before
        // sign itself is added, so it is excluded; the url prefix ties the signature to the
        // endpoint.
        String qianming = url + signString(rp);
        LogUtil.i(TAG, qianming);
        qianming_error = qianming;
        String jiamiqianming = MD5Jni.getPadMD5String(qianming);
        rp.params.add(new BasicNameValuePair("sign", jiamiqianming));
        return rp;
    }


    /**
     * 向服务器发送查询每个模块最后更新时间
     * @param childId
     * @param gradeTypeId
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    public static RequestParams getmoduletimeParams(String childId,String gradeTypeId) throws PackageManager.NameNotFoundException {
        RequestParams rp = new RequestParams();
        // Both builders replace the 10-second default with 60 seconds.
        rp.timeOut = 60000;
        rp.url = GETMODULETIME_URL;
        // ticket comes from the shared DatacacheCenter instance and is signed like any other
        // parameter.
        rp.params.add(new BasicNameValuePair("ticket", DatacacheCenter.getInstance().ticket));
        rp.params.add(new BasicNameValuePair("gradeTypeId", gradeTypeId));
        rp.params.add(new BasicNameValuePair("childId", childId));
        return addFunctioncommonParams(rp, rp.url);
    }

    /**
     * 向服务器发送获取通告请求
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    public static RequestParams getBroadcast() throws PackageManager.NameNotFoundException {
        RequestParams rp = new RequestParams();
        rp.timeOut = 60000;
        rp.url = BROADCAST_URL;
        rp.params.add(new BasicNameValuePair("type", "0"));
        return addFunctioncommonParams(rp, rp.url);
    }

}
