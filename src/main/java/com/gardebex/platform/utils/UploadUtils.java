/*
 * Starts the upload service with an action intent limited to the caller's own package; a null
 * context does nothing, and start failures are only printed.
 */
package com.gardebex.platform.utils;

import android.content.Context;
import android.content.Intent;

public class UploadUtils {	
	public static final String ACTION_UPLOAD_SERVICE = "com.gardebex.uploadservice.service.UploadService";
	
	public static final void startUploadService(Context context){
		if(context != null){
			Intent uploadService = new Intent(ACTION_UPLOAD_SERVICE).setPackage(context.getPackageName());
			try {
				context.startService(uploadService);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
