package com.brirevan.okiicould;

import android.app.Activity;
import android.content.Intent;

import com.brirevan.okiicould.modules.account.ui.LoginActivity;
import com.brirevan.okiicould.modules.preload.PreloadActivity;
import com.brirevan.okiicould.modules.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A first launch goes splash → welcome, and the welcome's button opens login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void firstLaunchShowsWelcomeThenLogin() {
		Activity splash = Robolectric.buildActivity(PreloadActivity.class).setup().get();
		Intent toWelcome = AppRunner.next(splash, 5000);
		assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());

		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, toWelcome).setup().get();
		welcome.findViewById(R.id.btn_enter).performClick();
		Intent toLogin = AppRunner.next(welcome, 1000);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
	}
}
