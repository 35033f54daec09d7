package com.brirevan.okiicould.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Logs in, opens main from the intent login returns and taps the "me" tab, as a user does. */
class MeTab {

	static MainActivity open() {
		Intent toMain = AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		AppRunner.pump(1500);
		main.findViewById(R.id.layout_my).performClick();
		AppRunner.pump(200);
		ShadowToast.reset();
		return main;
	}

	/** Runs the main looper until the condition holds (at most 10 s), while the app's threads work. */
	static void until(Callable<Boolean> done) {
		try {
			for (int t = 0; t < 10000 && !done.call(); t += 100) {
				AppRunner.pump(100);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A view of the me tab (main's own header shares some ids). */
	static View view(MainActivity main, int id) {
		return main.myFragment.getView().findViewById(id);
	}

	/** Taps a view and returns the intent of the activity the tap started (checked by class). */
	static Intent started(Activity from, View view, Class<? extends Activity> type) {
		view.performClick();
		Intent started = AppRunner.next(from, 3000);
		if (started == null || !type.getName().equals(started.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getName() + ", started " + started);
		}
		return started;
	}

	/** Taps a view and builds the activity the tap started. */
	static <T extends Activity> T tap(Activity from, View view, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, view, type)).setup().get();
	}

	/** Hands a finished activity's result back to the one that started it with the given intent. */
	static void result(Activity from, Intent started, Activity finished) {
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
