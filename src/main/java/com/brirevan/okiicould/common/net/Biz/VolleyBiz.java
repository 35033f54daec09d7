/*
 * Factories for Volley GsonRequest objects that talk to the feedback, attachment upload and
 * push-receipt endpoints. Each method only builds a request, and the caller must add it to a
 * request queue. Results reach the caller as message codes on the Handler it passes in, with arg1
 * holding a file index where one applies. Form fields come from getParams, which Volley calls when
 * it writes the body. Most of these maps go through CommonUtils.addCommonParams with the endpoint
 * string before being returned.
 */
package com.brirevan.okiicould.common.net.Biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.FeedBackResponse;
import com.brirevan.okiicould.common.net.response.GetWCSTokenResponse;
import com.brirevan.okiicould.common.net.response.ResponseResult;
import com.brirevan.okiicould.common.net.response.ReturnYTResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:VolleyBiz biz
 */
public class VolleyBiz {
	public static final String TAG = "VolleyBiz";
	



	/**
	 * 生成删除反馈的request
	 */
	public static GsonRequest<ResponseResult> getDeleteRequest(final String sugID) {
		String url = "http://api.service.example/api/feedback/deleteFeedback";
		return new GsonRequest<ResponseResult>(Request.Method.POST,url,ResponseResult.class,
				new Response.Listener<ResponseResult>() {

			@Override
			public void onResponse(ResponseResult response) {
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Form fields are sugID and the fixed package name, plus whatever addCommonParams
				// adds for this endpoint.
				Map<String, String> params = new HashMap<String, String>();
				params.put("sugID", sugID);
				params.put("appPakage", "com.brirevan.okiicould");		
				params = CommonUtils.addCommonParams(params,"http://api.service.example/api/feedback/deleteFeedback");
				return params;
			}

		};
	}

	/**
	 * 生成获取token的request
	 */
	public static GsonRequest<GetWCSTokenResponse> getWCSTkoneRequest(final Handler handler,final String sugID,final String fileUuid , final String fileSize,int fileIndex) { 
		// On a successful response, the handler gets what 5 with the response as obj. On a failed
		// response or a network error, it gets what 6. Both carry fileIndex in arg1, so the caller
		// can tell which file the token belongs to.
		String url = "http://api.service.example/api/attach/getWCSToken";
		return new GsonRequest<GetWCSTokenResponse>(Request.Method.POST,url,GetWCSTokenResponse.class,
				new Response.Listener<GetWCSTokenResponse>() {

			@Override
			public void onResponse(GetWCSTokenResponse response) {
				if(response.isSuccess()){
					Message msg = handler.obtainMessage();
					msg.obj = response;
					msg.what = 5;
					msg.arg1 = fileIndex;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					msg.what = 6;
					msg.arg1 = fileIndex;
					handler.sendMessage(msg);
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("getWCSTkoneRequest", "获取上传token网络链接异常：" +error +",请求地址：" + "http://api.service.example/api/attach/getWCSToken" );
				Message msg = handler.obtainMessage();
				msg.what = 6;
				msg.arg1 = fileIndex;
				handler.sendMessage(msg);
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sugID", sugID);
				params.put("appPakage", "com.brirevan.okiicould");
				// attachInfoJson is a one-element JSON array mapping the file uuid to its size.
				// For example, a uuid of u1 and a size of 2048 give [{"u1":"2048"}], and the size
				// stays a string.
				JsonArray array = new JsonArray();
				JsonObject obj = new JsonObject();
				obj.addProperty(fileUuid, fileSize);
				array.add(obj);
				params.put("attachInfoJson", array.toString());
				params = CommonUtils.addCommonParams(params,"http://api.service.example/api/attach/getWCSToken");
				return params;
			}

		};
	}

	/**
	 * 生成提交附件成功的request
	 */
	public static GsonRequest<ResponseResult> getAttachRequest(final int index,final Handler handler,final String sugID,final String attachID) { 
		// Both the response path and the error path post what 4 with index in arg1. The handler
		// therefore learns that this attachment's call finished, but not how it ended.
		String url = "http://api.service.example/api/attach/postAttachSuccessInfoForFeedback";
		return new GsonRequest<ResponseResult>(Request.Method.POST,url,ResponseResult.class,
				new Response.Listener<ResponseResult>() {

			@Override
			public void onResponse(ResponseResult response) {
				Message msg = handler.obtainMessage();
				msg.arg1 = index;
				msg.what = 4;
				handler.sendMessage(msg);
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("getAttachRequest", "提交成功标识网络链接异常：" +error +",请求地址：" + "http://api.service.example/api/attach/postAttachSuccessInfoForFeedback");
				Message msg = handler.obtainMessage();
				msg.arg1 = index;
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sugID", sugID);
				params.put("attachID", attachID);
				params = CommonUtils.addCommonParams(params,"http://api.service.example/api/attach/postAttachSuccessInfoForFeedback");
				return params;

			}

		};
	}


	/**
	 * 生成用户反馈的request
	 */
	public static GsonRequest<FeedBackResponse> getParentFeedBackRequest(final Context context,final Handler handler,final String sugDesc, final String contactWay,final String clientId,final String attachURL,final View pb_send,final ImageView iv_repeatsend) { 
		Class<FeedBackResponse> clazz = FeedBackResponse.class;
		String url = "http://api.service.example/api/feedback/postParentFeedback";
		// The params are built once, here, and getParams returns that same map. Every send of this
		// request therefore carries identical fields.
		final Map<String, String> params = VolleyRequestParamsFactory.getpostparentfeedbackParams(sugDesc,contactWay, clientId, attachURL);
		return new GsonRequest<FeedBackResponse>(Request.Method.POST,url,clazz,
				new Response.Listener<FeedBackResponse>() {

			@Override
			public void onResponse(FeedBackResponse response) {
				// Only code 000001 counts as success: both views are hidden, and the handler gets
				// what 1 with the returned sugID as obj. Any other code hides the progress view,
				// shows the resend icon and posts an empty message 2, just like a network error.
				if("000001".equals(response.code)){
					pb_send.setVisibility(View.INVISIBLE);
					iv_repeatsend.setVisibility(View.INVISIBLE);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = response.sugID;
					LogUtil.i("VolleyBiz",response.code+ " " +response.desc);
					handler.sendMessage(msg);
				}else{
					pb_send.setVisibility(View.INVISIBLE);
					iv_repeatsend.setVisibility(View.VISIBLE);
					LogUtil.i("VolleyBiz","链接不上服务器");
					handler.sendEmptyMessage(2);
					new StringBuilder(String.valueOf(response.code))
					.append(",")
					.append("http://api.service.example/api/usercenter/mobile/login")
					.append(";请求体信息：")
					.append(CommonUtils.getParamsWithStr(params))
					.toString();
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pb_send.setVisibility(View.INVISIBLE);
				iv_repeatsend.setVisibility(View.VISIBLE);
				LogUtil.e("VolleyBiz", "提交意见网络链接异常：" +error +",请求地址：" + "http://api.service.example/api/feedback/postParentFeedback" );
				handler.sendEmptyMessage(2);
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;

			}

		};
	}


	/**
	 * 生成用户反馈的request
	 */
	public static GsonRequest<FeedBackResponse> getParentFeedBackRequest(final Context context,final Handler handler,final String sugDesc, final String contactWay,final String clientId,final  String attachURL) { 
		// Sends the same request as the overload above but leaves views alone, showing a toast for
		// success, failure or no network instead. The context must be an Activity, because each
		// toast call casts it.
		Class<FeedBackResponse> clazz = FeedBackResponse.class;
		String url = "http://api.service.example/api/feedback/postParentFeedback";
		final Map<String, String> params = VolleyRequestParamsFactory.getpostparentfeedbackParams(sugDesc,contactWay, clientId, attachURL);
		
		return new GsonRequest<FeedBackResponse>(Request.Method.POST,url,clazz,
				new Response.Listener<FeedBackResponse>() {

			@Override
			public void onResponse(FeedBackResponse response) {
				// The code is checked for emptiness before the comparison, so a missing code takes
				// the failure branch.
				if(!TextUtil.isTextEmpty(response.code)&& response.code.equals("000001")){
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = response.sugID;
					LogUtil.i("VolleyBiz",response.code+ " " +response.desc);
					handler.sendMessage(msg);
					ToastUtil.showToastOnUIThread((Activity)context, context.getString(R.string.feedback_upload_success));
				}else{
					handler.sendEmptyMessage(2);
					ToastUtil.showToastOnUIThread((Activity)context, context.getString(R.string.feedback_upload_failed));
					
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("VolleyBiz", "提交意见网络链接异常：" +error +",请求地址：" + "http://api.service.example/api/feedback/postParentFeedback" );
				handler.sendEmptyMessage(2);
				ToastUtil.showToastOnUIThread((Activity)context, context.getString(R.string.phone_nonet));
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
			
				return params;
				
			}

		};
	}
	
	
	/**
	 *  提交推送回执
	 */
	public static GsonRequest<ReturnYTResponse> getLoginstateBackRequest(final Context context,final String requestid,final String retrySn) {
		// Outcomes are only logged or shown; nothing reaches the caller. A response with code
		// 000001 is logged as a submitted receipt. Any other code shows its desc in a toast, which
		// needs an Activity context.
		String url = "http://api.service.example/api/qzy/ticket/returnpushid";
		return new GsonRequest<ReturnYTResponse>(Request.Method.POST,url,ReturnYTResponse.class,
				new Response.Listener<ReturnYTResponse>() {

			@Override
			public void onResponse(ReturnYTResponse response) {
				// When isSuccess is false, the response is only logged. When it is true, the code
				// still has to equal 000001 for the receipt to count as submitted.
				if(response.isSuccess()){
					LogUtil.i(TAG, "网络链接成功");
					if(response.code.equals("000001")){
						LogUtil.i(TAG, "成功提交回执");
						LogUtil.i("MyPushMessageReceiver", "成功提交回执");
					}else{
						ToastUtil.showToastOnUIThread((Activity)context, "desc:"+response.desc);
					}
				}else{
					LogUtil.i(TAG, "链接不上服务器");
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("getFeedBackRequest", "提交回执网络链接异常：" +error +",请求地址：" + "http://api.service.example/api/qzy/ticket/returnpushid" );
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The ticket is read from DatacacheCenter when Volley calls getParams, not when
				// this method runs. A ticket updated in between is the one that gets sent.
				params.put("ticket", DatacacheCenter.getInstance().ticket);
				params.put("requestid", requestid);
				params.put("retrySn", retrySn);
				params = CommonUtils.addCommonParams(params,"http://api.service.example/api/qzy/ticket/returnpushid");
				// 只记录参数名，避免登录票据写入日志
				LogUtil.i(TAG, "请求的Url:http://api.service.example/api/qzy/ticket/returnpushid" +" 请求的参数:"+  params.keySet().toString());
				return params;

			}

		};
	}


}
