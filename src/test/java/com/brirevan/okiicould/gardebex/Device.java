package com.brirevan.okiicould.gardebex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.brirevan.okiicould.AppRunner;
import com.gardebex.uploadservice.service.UploadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the device state the upload service checks (free space, a mounted card, Wi-Fi), and its start. */
class Device {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Free internal and external space and a mounted card. */
	static void storage() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The active network: Wi-Fi, or mobile data when off. */
	@SuppressWarnings("deprecation")
	static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The service start the app asked for: it must name UploadService; the service is created and started. */
	static ServiceController<UploadService> startedService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		assertNotNull("no service started", intent);
		assertEquals(UploadService.class.getName(), app().getPackageManager().resolveService(intent, 0).serviceInfo.name);
		return Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
	}

	/** Pumps the main looper until the condition holds; false when the time is up. */
	static boolean waitFor(BooleanSupplier condition, long millis) {
		for (long t = 0; t <= millis; t += 100) {
			if (condition.getAsBoolean()) {
				return true;
			}
			AppRunner.pump(100);
		}
		return condition.getAsBoolean();
	}
}
