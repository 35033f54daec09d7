package com.brirevan.okiicould.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.preload.PreloadActivity;
import com.brirevan.okiicould.modules.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The splash's routing for a logged-in user after an upgrade, and the one-time screen-size record. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void anUpgradeShowsWelcomeWhoseEnterOpensMainWithTheNotification() throws Exception {
		Server server = AppRunner.startServer();
		try {
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
					AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD)).setup();
			AppRunner.pump(2000);
			main.pause().stop().destroy();
			XmlPublicDB db = XmlPublicDB.getInstance(app);
			db.saveKeyIntValue("lastversion", CommonUtils.getVersionCode() - 1);
			db.saveKeyBooleanValue("hasreportlike", true);
			Bundle notification = new Bundle();
			notification.putString("newType", "1");

			Activity splash = Robolectric.buildActivity(PreloadActivity.class,
					new Intent().putExtra("notifybundle", notification)).setup().get();
			Intent toWelcome = AppRunner.next(splash, 5000);
			assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());
			assertFalse(db.getKeyBooleanValue("hasreportlike", true));
			assertTrue(db.getKeyLongValue("startusetime", 0L) > 0);

			Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, toWelcome).setup().get();
			Button enter = (Button) welcome.findViewById(R.id.btn_enter);
			assertEquals(app.getString(R.string.enter), enter.getText().toString());
			enter.performClick();
			Intent toMain = AppRunner.next(welcome, 1000);
			assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
			assertEquals("1", toMain.getBundleExtra("notifybundle").getString("newType"));
			assertEquals(CommonUtils.getVersionCode(), db.getKeyIntValue("lastversion", 0));
		} finally {
			server.stop();
		}
	}

	@Test
	public void theScreenSizeIsRecordedOnlyOnTheFirstLaunch() throws Exception {
		AppRunner.reset();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100);
		int before = screenSizeRecords();
		AppRunner.next(Robolectric.buildActivity(PreloadActivity.class).setup().get(), 5000);
		AppRunner.next(Robolectric.buildActivity(PreloadActivity.class).setup().get(), 5000);
		for (int i = 0; i < 30 && screenSizeRecords() == before; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
		assertEquals(before + 1, screenSizeRecords());
	}

	/** The analytics store's records of the screen-size event, each checked to read HEIGHTxWIDTH. */
	private int screenSizeRecords() {
		int n = 0;
		Cursor c = app.getContentResolver().query(Uri.parse("content://com.brirevan.qzcloud/DA"), null, null, null, null);
		while (c != null && c.moveToNext()) {
			if ("分辨率".equals(c.getString(c.getColumnIndex("functionName")))) {
				assertTrue(c.getString(c.getColumnIndex("extend")).matches("\\d+x\\d+"));
				n++;
			}
		}
		if (c != null) {
			c.close();
		}
		return n;
	}
}
