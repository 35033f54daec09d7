// Stand-in for the JPush SDK (cn.jpush.android.api): the push service is not rebuilt; only what the app calls.
package cn.jpush.android.api;

public class BasicPushNotificationBuilder {
    public int notificationDefaults;
}
