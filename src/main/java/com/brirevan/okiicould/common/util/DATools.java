/*
 * Forwards analytics events from screens to a DARecord, each tagged with a fixed event label and a
 * numeric type code, and sets or clears account details on the DASpider reached through
 * IActivityLifeCycle. Most methods are overload chains that fill a missing extend or moduleDetail
 * with empty strings before one final setSpiderData call. Function timing keeps state:
 * recordFunctionBegin stores a start time per name, and recordFunctionEnd later reads and removes
 * it, so the two calls must be paired by name on the same instance.
 */
package com.brirevan.okiicould.common.util;

import android.content.Context;

import com.gardebex.DASpider.action.DARecord;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.gardebex.platform.utils.OkiiDailyUtils;
import com.brirevan.okiicould.common.data.DatacacheCenter;

import java.util.HashMap;

public class DATools {
	private Context mContext = null;
	public static DATools mDASpider=null;	
	DARecord mDaRecord=null;
	/**
	 * Type codes sent as the third setSpiderData argument; each event method uses exactly one of
	 * them.
	 */
	private static final int ACTIVITY_IN = 1;
	private static final int ACTIVITY_OUT = 2;
	private static final int APP_LAUNCH = 3;
	private static final int APP_EXIT = 4;
	private static final int CLICKTYPE = 5;
	private static final int SEARCHTYPE=6;
	private static final int CUSTOMETYPE=7;
	private static final int FUNCTIONTYPE=8;
	public DATools(Context context) {
		mDaRecord=new DARecord(context);
		functionMap=new HashMap<String, Long>();
		mContext=context;
	}
	public void recordAccountInfo() {
		// Pushes account id, user account and MAC from DatacacheCenter as base info, leaving the
		// five middle slots null.
		IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().setBaseInfo(
				DatacacheCenter.getInstance().accountId,
				DatacacheCenter.getInstance().useraccount, 
				null,
				null,
				null, 
				null,
				null, 
				DatacacheCenter.getInstance().mac
				);		
	}



	public void recordClearAccountInfo() {
		// Clears account id and user account but still passes the MAC in the last slot.
		IActivityLifeCycle.getInstance(mContext.getApplicationContext()).getDASpider().setBaseInfo(null, null, null, null, null, null,null, DatacacheCenter.getInstance().mac);		
	}
	/**
	 * Start time in epoch milliseconds per function name; an entry lives from recordFunctionBegin
	 * until the matching recordFunctionEnd removes it.
	 */
	private HashMap<String, Long> functionMap=null;
	public void recordFunctionBegin(String functionName,String curActivityName,String extend,String moduleDetail){
		// Calling begin twice for one name overwrites the start, so the duration is measured from
		// the later call.
		functionMap.put(functionName, System.currentTimeMillis());
		// The begin event goes out with an empty value slot; only the end event carries the
		// duration.
		mDaRecord.setSpiderData("功能点事件", functionName, FUNCTIONTYPE, "", curActivityName, extend, moduleDetail);
	}
	public void recordFunctionBegin(String functionName,String curActivityName){
		this.recordFunctionBegin(functionName, curActivityName,"","");
	}
	
	public void recordFunctionEnd(String functionName,String curActivityName,String extend,String moduleDetail){
		if (functionMap.containsKey(functionName)) {
			// Converts to whole seconds by truncation: a start 2,500 ms earlier records "2".
			final long lastTime=functionMap.get(functionName);
			final long duaring=System.currentTimeMillis()-lastTime;
			final long seconds = duaring / 1000;
			mDaRecord.setSpiderData("功能点事件", functionName, FUNCTIONTYPE, ""+seconds, curActivityName, extend, moduleDetail);
			// Once the entry is removed, a second end call for the same name takes the else branch
			// and records nothing.
			functionMap.remove(functionName);
		}
		else {
			try {
				// The exception is thrown and caught at once, so an unmatched end only prints a
				// stack trace and never reaches the caller.
				throw new Exception("use of recordFunctionEnd method must be used before recordFunctionBegin method!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void recordFunctionEnd(String functionName,String curActivityName){
		this.recordFunctionEnd(functionName, curActivityName,"","");
	}

	public void clickEvent(String functionName,Context context){
		// Uses the runtime class name of the passed Context, fully qualified, as the activity
		// name.
		this.clickEvent(functionName, context.getClass().getName(), "","");
	}
	public void clickEvent(String functionName,String curActivityName){
		this.clickEvent(functionName, curActivityName,"","");
	}
	public void clickEvent(String functionName,String curActivityName,String extend){
		mDaRecord.setSpiderData("点击事件", functionName, CLICKTYPE, "", curActivityName, extend,"");
	}
	/**
	 * Unlike the clickEvent with the same number of arguments, this method treats the third
	 * argument as moduleDetail and sends extend empty.
	 */
	public void clickEvents(String functionName,String curActivityName,String moduleDetail){
		mDaRecord.setSpiderData("点击事件", functionName, CLICKTYPE, "", curActivityName, "",moduleDetail);
	}
	public void clickEvent(String functionName,String curActivityName,String extend,String moduleDetail){
		mDaRecord.setSpiderData("点击事件", functionName, CLICKTYPE, "", curActivityName, extend,moduleDetail);
	}
	
	public void searchEvent(String functionName,String content,Context context){
		this.searchEvent(functionName, content, context.getClass().getName(), "", "");
	}
	public void searchEvent(String functionName,String content,String curActivityName){
		this.searchEvent(functionName, content, curActivityName, "", "");
	}
	public void searchEvent(String functionName,String content,String curActivityName,String extend){
		this.searchEvent(functionName, content, curActivityName, extend,"");
	}
	public void searchEvent(String functionName,String content,String curActivityName,String extend,String moduleDetail){
		// The search text goes in the value slot that other events use for durations or activity
		// names.
		mDaRecord.setSpiderData("搜索事件", functionName, SEARCHTYPE, content, curActivityName, extend,moduleDetail);
	}
	
	public void customeEvent(String eventName,String functionName,String curActivityName){
		this.customEvent(eventName, functionName, curActivityName, "", "");
	}
	public void customEvent(String eventName,String functionName,String curActivityName,String extend){
		this.customEvent(eventName, functionName, curActivityName, extend, "");
	}
	public void customEvent(String eventName,String functionName,String curActivityName,String extend,String moduleDetail){
		mDaRecord.setSpiderData(eventName, functionName, CUSTOMETYPE, "", curActivityName, extend,moduleDetail);
	}
	
	public void activity_in(String preActivityName,String curActivityName){
		// The previous activity name goes in the value slot and the current one in the activity
		// slot.
		mDaRecord.setSpiderData("Activity进入", "",  ACTIVITY_IN, preActivityName,curActivityName,"","");
	}

	public void activity_out(String curActivityName,long duaring){
		// The caller passes milliseconds, which are stored as truncated whole seconds, so anything
		// under 1,000 ms records 0.
		final long seconds = duaring / 1000;
		mDaRecord.setSpiderData("Activity退出", "",  ACTIVITY_OUT,seconds+"",curActivityName,"","");
	}

	public void app_launch(String tValue,String curActivityName){
		mDaRecord.setSpiderData("App启动事件", "",  APP_LAUNCH,tValue,curActivityName,"","");
	}

	public void app_exit(String curActivityName,long duaring){
		final long seconds = duaring / 1000;
		mDaRecord.setSpiderData("App退出事件", "", APP_EXIT,seconds+"",curActivityName,"","");
		
	}
	public void recordDailyBegin(Context context,String modulename, String functionname, String moduledetail){
		// Daily timing is handed to OkiiDailyUtils and not kept in functionMap; recordDailyEnd
		// takes only a context, so no per-name pairing happens here.
		OkiiDailyUtils.enterTime(context, modulename, functionname,moduledetail);
	}
	public void recordDailyEnd(Context context){
		OkiiDailyUtils.exitTime(context);
	}
}
