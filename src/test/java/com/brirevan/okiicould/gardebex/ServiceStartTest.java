package com.brirevan.okiicould.gardebex;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.gardebex.uploadservice.MainActivity;
import com.gardebex.uploadservice.service.UploadReceiver;
import com.gardebex.uploadservice.service.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What starts the upload service: the receiver's broadcasts and the test screen's button. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {

	private static String startedByBroadcast(Intent broadcast) {
		Device.app().sendBroadcast(broadcast);
		AppRunner.pump(200);
		Intent started = shadowOf(Device.app()).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void bootMountAndWifiStartTheServiceMobileDataDoesNot() {
		Device.wifi(false);
		assertEquals(UploadService.class.getName(), startedByBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)));
		// The system's mount broadcast carries file: data, which the manifest filter must take; Robolectric
		// registers manifest receivers by their actions alone, so the broadcast sent here goes without it.
		Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory()));
		assertEquals(UploadReceiver.class.getName(),
				Device.app().getPackageManager().queryBroadcastReceivers(mounted, 0).get(0).activityInfo.name);
		assertEquals(UploadService.class.getName(), startedByBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED)));
		assertNull(startedByBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
		Device.wifi(true);
		assertEquals(UploadService.class.getName(), startedByBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
	}

	@Test
	public void theTestScreensButtonStartsTheService() {
		Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen.findViewById(R.id.btn_start_uploadservice).performClick();
		assertEquals(UploadService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
	}
}
