/*
 * Builds the JSON request bodies sent for cloud control and online-status queries. The constructor
 * fills a fixed array of seven command templates, each tagged with the same module value and one
 * action. GetCommandJsonObject picks a template by index and adds the caller's extend code,
 * request id and the cached device mac before returning it. getLoginstateJson lazily builds one
 * shared status-query object.
 */
package com.brirevan.okiicould.home.Biz;

import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonStringBiz {
	public static final String TAG = "JsonStringBiz";
	
	/**
	 * Created on the first getLoginstateJson call and reused for every later call in the process.
	 */
	static JSONObject OnlineObject = null ;
	
	/**
	 * Templates by index: 0 wash, 1 eat, 2 sleep, 3 play, 4 wc, 5 bath, 6 housework.
	 */
	JSONArray jsonArray = new JSONArray();
	public JsonStringBiz(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("moudle", "qzy");
			jsonObject.put("action", "wash");
			jsonArray.put(jsonObject);
			
			jsonObject = new JSONObject();
			jsonObject.put("moudle", "qzy");
			jsonObject.put("action", "eat");
			jsonArray.put(jsonObject);
			
			jsonObject = new JSONObject();
			jsonObject.put("moudle", "qzy");
			jsonObject.put("action", "sleep");
			jsonArray.put(jsonObject);
			
			jsonObject = new JSONObject();
			jsonObject.put("moudle", "qzy");
			jsonObject.put("action", "play");
			jsonArray.put(jsonObject);	
			
			jsonObject = new JSONObject();
			jsonObject.put("moudle", "qzy");
			jsonObject.put("action", "wc");
			jsonArray.put(jsonObject);	
			
			jsonObject = new JSONObject();
			jsonObject.put("moudle", "qzy");
			jsonObject.put("action", "bath");
			jsonArray.put(jsonObject);	
			
			jsonObject = new JSONObject();
			jsonObject.put("moudle", "qzy");
			jsonObject.put("action", "housework");
			jsonArray.put(jsonObject);	
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 获取云控制  json
	 * 
	 * @return
	 */
	public JSONObject GetCommandJsonObject(int index , String code ,String requestid) {
		JSONObject jsonobject = null;
		try {
			// The object returned is the stored template itself, so the extend, requestid and mac
			// keys written here stay on it and are overwritten by the next call with the same
			// index. For example, index 2 yields the sleep template. Valid indexes are 0 to 6.
			jsonobject = ((JSONObject)jsonArray.get(index));
			jsonobject.put("extend", code);
			jsonobject.put("requestid", requestid);
			jsonobject.put("mac", DatacacheCenter.getInstance().mac);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		LogUtil.i(TAG, jsonobject.toString());
		return jsonobject ;
	}
	
	
	
	
	/**
	 * 
	 * 获取登录状态json
	 * 
	 * @return
	 */
	public static JSONObject getLoginstateJson() {
		// Only the first call builds the object; later calls skip the puts and return the same
		// instance.
		if(OnlineObject == null){
			OnlineObject= new JSONObject();
			try {
				OnlineObject.put("moudle", "qzy");
				OnlineObject.put("action", "isonline");
				OnlineObject.put("extend", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		LogUtil.i(TAG, OnlineObject.toString());
		return OnlineObject;
	}
	
	
	
	
}
