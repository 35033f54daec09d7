package com.brirevan.okiicould.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.modules.account.ui.LoginActivity;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.preload.PreloadActivity;
import com.brirevan.okiicould.modules.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A logged-in user reopens the app after the server expired the ticket: the dialog logs out to login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTimeoutTest {

	@Test
	public void anExpiredTicketLogsOutToLogin() throws Exception {
		Server server = AppRunner.startServer();
		try {
			Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			welcome.findViewById(R.id.btn_enter).performClick(); // the first launch stores the version
			AppRunner.next(welcome, 1000);
			ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
					AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD)).setup();
			AppRunner.pump(2000);
			first.pause().stop().destroy();
			server.expireTicket(AppRunner.ACCOUNT);

			Intent toMain = AppRunner.next(Robolectric.buildActivity(PreloadActivity.class).setup().get(), 5000);
			assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
			assertFalse(toMain.getBooleanExtra("logintomain", true));
			Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
			Dialog dialog = null;
			for (int t = 0; t < 50 && (dialog == null || dialog.findViewById(R.id.ok) == null); t++) {
				AppRunner.pump(100);
				dialog = ShadowDialog.getLatestDialog();
			}
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.ok).performClick();
			Intent toLogin = AppRunner.next(main, 1000);
			assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
			assertTrue(main.isFinishing());
			assertTrue(XmlPublicDB.getInstance(main).getKeyBooleanValue("logout", false));
		} finally {
			server.stop();
		}
	}
}
