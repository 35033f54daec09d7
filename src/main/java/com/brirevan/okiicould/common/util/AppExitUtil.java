/*
 * Keeps a registry of activities so they can be finished all at once or by class name. Callers add
 * each activity with addActivity and take it out with removeActivity. exit finishes every
 * registered activity, and exitClassName finishes only the first one whose class name matches.
 */
package com.brirevan.okiicould.common.util;

import android.app.Activity;

import com.gardebex.platform.utils.LogUtils;

import java.util.LinkedList;

public class AppExitUtil {
	private static final String	TAG			= AppExitUtil.class.getSimpleName();

	private static AppExitUtil	instance	= null;

	private LinkedList<Activity> activityList; 

	

	private AppExitUtil(){
		activityList = new LinkedList<Activity>(); 

	}
	
	public static AppExitUtil getInstance(){
		if(instance == null){
			instance=new AppExitUtil();
		}
		return instance;
	}
	    

    public void addActivity(Activity activity){   
    	activityList.add(activity);  
    }   
       
       
    public void removeActivity(Activity activity){   
   	activityList.remove(activity);  
   }  
       

    /**
     * exit does not empty the list; entries leave it only through removeActivity.
     */
    public void exit(){
    	for(Activity activity:activityList){ 
    		String classname=activity.getClass().getName();
    		LogUtils.i(TAG,"ClassName="+classname);
        	activity.finish();   
    	}
    }
	
    
    public void exitClassName(String exitclassname){
    	for(Activity activity:activityList){ 
    		String classname=activity.getClass().getName();
    		// The match is against the fully qualified name from getName, such as
    		// com.example.MainActivity, and break stops after the first match.
    		if(classname.equals(exitclassname)){
    			LogUtils.i(TAG,"ClassName="+classname);
    	    	activity.finish();  
    	    	break;
    		}
    	}
    }
}
