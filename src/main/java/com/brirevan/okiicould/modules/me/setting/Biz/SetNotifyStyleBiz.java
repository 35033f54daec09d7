/*
 * Maps the user's vibration and sound choices onto a JPush notification builder and a silence
 * window, and sets a daily push-time window that covers every weekday. SetNotification picks the
 * builder defaults and the quiet hours from the two flags, while InitReceiveNotify works on its
 * own.
 */
package com.brirevan.okiicould.modules.me.setting.Biz;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

public class SetNotifyStyleBiz {

    /**
     * 设置提醒方式
     * @param mContext
     * @param bulider
     * @param shake
     * @param sound
     * @param receive
     */
    public static void SetNotification(Context mContext,BasicPushNotificationBuilder bulider,
            boolean shake, boolean sound, boolean receive) {
        // Each branch registers the builder under id 1. When both flags are false no branch runs,
        // so the builder is not registered here.
        if (shake) {
            if (sound) {
                bulider.notificationDefaults = Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS; // 设置震动、声音、灯光三种效果
                JPushInterface.setPushNotificationBuilder(1, bulider);
            } else {
                bulider.notificationDefaults = Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_LIGHTS; // 设置震动、灯光两种效果
                JPushInterface.setPushNotificationBuilder(1, bulider);
            }
        } else if (sound) {
            bulider.notificationDefaults = Notification.DEFAULT_SOUND; // 仅设置声音效果
            JPushInterface.setPushNotificationBuilder(1, bulider);
        }
        // With both effects off, the silence window runs from 00:00 to 23:59, which is the whole
        // day; otherwise only 00:00 to 08:00 is silent.
        if(!shake&&!sound){
           JPushInterface.setSilenceTime(mContext.getApplicationContext(), 0, 0,23, 59);
        }else{
            JPushInterface.setSilenceTime(mContext.getApplicationContext(), 0, 0,
                    8, 0);
        }

    }

    /**
     * 设置接收推送时间
     * @param mContext
     */
    public static void InitReceiveNotify(Context mContext){
        Set<Integer> days = new HashSet<Integer>();
        days.add(0);
        days.add(1);
        days.add(2);
        days.add(3);
        days.add(4);
        days.add(5);
        days.add(6);
        // Days 0 through 6 are the seven weekdays, and pushes are received between hour 8 and hour
        // 21.
        JPushInterface.setPushTime(mContext.getApplicationContext(), days, 8, 21);
    }
}
