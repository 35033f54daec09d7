package com.brirevan.okiicould.main;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.broadcastreceivers.MyReceiver;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.service.SetAliasService;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.me.feedback.ui.FeedbackDialogListActivity;
import com.brirevan.okiicould.modules.me.messageinfo.ui.MessageWebDetailActivity;
import com.brirevan.okiicould.modules.preload.PreloadActivity;
import com.brirevan.okiicould.modules.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as the push service delivers them (a broadcast to MyReceiver), while main runs. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Server server;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		controller = Robolectric.buildActivity(MainActivity.class,
				AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD)).setup();
		AppRunner.pump(1000);
	}

	@After
	public void tearDown() {
		if (!controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	private void push(String message, String extras) {
		Bundle b = new Bundle();
		b.putString(JPushInterface.EXTRA_MESSAGE, message);
		b.putString(JPushInterface.EXTRA_EXTRA, extras);
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setClass(app, MyReceiver.class).putExtras(b));
		AppRunner.pump(1000);
	}

	private static String message(String newType, String idKey, String id) {
		return "{\"title\":\"新消息\",\"content\":\"宝贝今天学习了20分钟\",\"datetimeStr\":\"2024-06-01 09:00:00\",\"newType\":\""
				+ newType + "\",\"extraMessage\":\"{\\\"" + idKey + "\\\":\\\"" + id + "\\\"}\"}";
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void aMessageIsStoredNotifiedCountedAndOpensItsPage() throws Exception {
		push(message("2", "qzyMessageId", "m3"), "{\"newType\":\"2\"}");
		TextView dot = (TextView) controller.get().findViewById(R.id.tv_reddot);
		assertEquals(View.VISIBLE, dot.getVisibility());
		assertEquals("1", dot.getText().toString());
		assertEquals(1, notifications().size());
		Notification n = notifications().getAllNotifications().get(0);
		assertEquals("新消息", shadowOf(n).getContentTitle().toString());

		n.contentIntent.send();
		AppRunner.pump(200);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageWebDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertNotNull(opened.getBundleExtra("notifybundle"));
	}

	@Test
	public void withReceivingOffAMessageIsCountedButNotNotified() {
		XmlPublicDB.getInstance(app).saveKeyBooleanValue(XmlPublicDB.SharedPreferencesKey.RECEIVE, false);
		push(message("2", "qzyMessageId", "m4"), "{\"newType\":\"2\"}");
		assertEquals(0, notifications().size());
		assertEquals("1", ((TextView) controller.get().findViewById(R.id.tv_reddot)).getText().toString());
	}

	@Test
	public void openingAReplyWithTheAppClosedStartsItAndMainOpensTheFeedbackChat() throws Exception {
		// the user has been through the welcome pages once, so the splash goes on to main
		Robolectric.buildActivity(WelcomeActivity.class).setup().get().findViewById(R.id.btn_enter).performClick();
		push(message("1", "feedBakcId", "s1"), "{\"newType\":\"1\"}");
		controller.pause().stop().destroy();
		shadowOf(app).clearNextStartedActivities();

		notifications().getAllNotifications().get(0).contentIntent.send();
		AppRunner.pump(200);
		Intent toPreload = shadowOf(app).getNextStartedActivity();
		assertEquals(PreloadActivity.class.getName(), toPreload.getComponent().getClassName());
		Activity preload = Robolectric.buildActivity(PreloadActivity.class, toPreload).setup().get();
		Intent toMain = AppRunner.next(preload, 5000);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		shadowOf(app).clearStartedServices();
		controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		Intent chat = AppRunner.next(controller.get(), 1000);
		assertEquals(FeedbackDialogListActivity.class.getName(), chat.getComponent().getClassName());
		assertNotNull(chat.getBundleExtra("notifybundle"));
		// the session was restored from storage and the alias service started again
		assertEquals(SetAliasService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("c1001", DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId);
	}

	@Test
	public void changeChildInfoRefreshesTheChildAndNoticesTheSwitch() {
		server.setChildId(AppRunner.ACCOUNT, "c2002");
		push("changechildinfo", null);
		assertEquals("c2002", DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId);
		assertEquals("c2002", DatacacheCenter.getInstance().publicDBUtil.getchildid());
		assertEquals("c2002", DatacacheCenter.getInstance().childId);
		assertEquals(0, notifications().size());
	}
}
