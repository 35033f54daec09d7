package com.brirevan.okiicould;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.PrivateDatabaseHelper;
import com.brirevan.okiicould.common.data.PublicDatabaseHelper;
import com.brirevan.okiicould.common.data.XmlPrivateDB;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.util.AppExitUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.modules.account.ui.LoginActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: runs the server stand-in with the app pointed at it, pumps the main looper while the
 * app's threads work, follows started activities, and clears the app's static singletons, which
 * outlive one test's Application.
 */
public class AppRunner {

	public static final String ACCOUNT = "13800000001";
	public static final String PASSWORD = "abc12345";

	public static Server startServer() throws java.io.IOException {
		reset();
		Server server = new Server();
		System.setProperty("okii.server", server.start());
		return server;
	}

	public static void reset() {
		closeEarlierMainScreens();
		for (Class<?> c : new Class<?>[] {DatacacheCenter.class, XmlPublicDB.class, XmlPrivateDB.class,
				PublicDatabaseHelper.class, PrivateDatabaseHelper.class, AppExitUtil.class, ToastUtil.class}) {
			for (Field f : c.getDeclaredFields()) {
				if ((f.getType() == c || f.getType() == android.widget.Toast.class)
						&& java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					try {
						f.setAccessible(true);
						f.set(null, null);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/**
	 * A main screen left open by an earlier test still listens on UDP 6000; end its listener as its
	 * onPause would, so that this test's main screen gets the port.
	 */
	private static void closeEarlierMainScreens() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("MainActivity$UDPThread")) {
				try {
					Field outer = t.getClass().getDeclaredField("this$0");
					outer.setAccessible(true);
					Object main = outer.get(t);
					Field life = main.getClass().getDeclaredField("UDPlife");
					life.setAccessible(true);
					life.set(main, false);
					Field socket = main.getClass().getDeclaredField("dSocket");
					socket.setAccessible(true);
					java.io.Closeable open = (java.io.Closeable) socket.get(main);
					if (open != null) {
						open.close();
					}
					t.join(1000);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** Runs the main looper in 100 ms steps until the activity starts another one, or the time is up. */
	public static Intent next(Activity activity, long millis) {
		for (long t = 0; t <= millis; t += 100) {
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			pump(100);
		}
		return null;
	}

	/** Lets the app's own threads (Volley, sockets) run while the main looper delivers their results. */
	public static void pump(long millis) {
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Logs in through the login screen as a user does; returns the intent that opens main. */
	public static Intent login(String account, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_passwords)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return next(login, 10000);
	}
}
