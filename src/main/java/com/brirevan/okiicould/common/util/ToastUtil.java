/*
 * Shows short toasts from any thread by posting to the activity's UI thread and reusing one static
 * Toast, so a new message replaces the previous text instead of queueing another toast.
 */
package com.brirevan.okiicould.common.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

	private static Toast toast = null;
	
	public static void showToastOnUIThread(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {

            public void run() {
                if (null == toast) {
                    toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }

    /**
     * The string resource is resolved on the calling thread before posting.
     */
    public static void showToastOnUIThread(final Activity activity, final int resId) {
        showToastOnUIThread(activity, activity.getString(resId));
    }
}
