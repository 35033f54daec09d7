// Stand-in for the JPush SDK (cn.jpush.android.api): the push service is not rebuilt; only what the app calls.
// A push reaches the app as the SDK delivers it: a broadcast to MyReceiver with ACTION_MESSAGE_RECEIVED and the EXTRA_* keys.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static volatile String alias;

    /** The alias last set through setAlias (null before any); the push service keeps it, tests read it. */
    public static String getAlias() {
        return alias;
    }

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /** The service takes the alias and answers 0 (success) through the callback on the main thread. */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, newAlias, null);
                }
            }
        });
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
    }

    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
    }
}
