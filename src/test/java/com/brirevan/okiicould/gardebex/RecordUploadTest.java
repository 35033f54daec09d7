package com.brirevan.okiicould.gardebex;

import android.database.Cursor;
import android.net.Uri;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.gardebex.platform.utils.UploadUtils;
import com.gardebex.qzclouduploadmanager.UploadManager;
import com.gardebex.uploadmanager.task.UploadTask;
import com.gardebex.uploadservice.service.UploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Events recorded by the app are exported at ten, zipped and posted by the upload service. */
@RunWith(RobolectricTestRunner.class)
public class RecordUploadTest {

	private Server server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		Device.storage();
		Device.wifi(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static List<UploadTask> tasks() {
		return UploadManager.query(Device.app().getContentResolver(), null, null);
	}

	/** A zip queued as RecordWorker queues it: the service is started, then the task added. */
	private static File queue() throws Exception {
		File zip = new File(Device.app().getExternalFilesDir(null), "1_records.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("records.txt"));
		out.write("{}\r\n".getBytes("UTF-8"));
		out.close();
		UploadUtils.startUploadService(Device.app());
		UploadManager.addTask(Device.app().getContentResolver(), new UploadTask(zip.getName(), zip.getPath()));
		return zip;
	}

	@Test
	public void tenEventsAreZippedAndPostedToTheServer() throws Exception {
		for (int i = 0; i < 10; i++) {
			DatacacheCenter.getInstance().DaTools.clickEvent("tap" + i, "home");
		}
		assertTrue(Device.waitFor(() -> tasks().size() == 1, 10000));
		String zipPath = tasks().get(0).getFilePath();
		Device.startedService();
		assertTrue(Device.waitFor(() -> server.behaviorZips().size() == 1 && tasks().isEmpty(), 10000));
		assertFalse(new File(zipPath).exists());

		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.behaviorZips().get(0)));
		zip.getNextEntry();
		List<String> lines = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(zip, "UTF-8"));
		for (String line; (line = in.readLine()) != null; ) {
			if (!line.isEmpty()) {
				lines.add(line);
			}
		}
		assertEquals(10, lines.size());
		String all = String.join("\n", lines);
		for (int i = 0; i < 10; i++) {
			assertTrue(all.contains("\"functionName\":\"tap" + i + "\""));
		}
		assertTrue(lines.get(0).contains("\"evtType\":5"));
		assertTrue(lines.get(0).contains("\"packageName\":\"com.brirevan.okiicould\""));
		assertTrue(lines.get(0).contains("\"subjects\":\"WIFI\""));
		Cursor c = Device.app().getContentResolver().query(Uri.parse("content://com.brirevan.qzcloud/DA"), null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void withoutWifiTheTaskWaits() throws Exception {
		Device.wifi(false);
		queue();
		Device.startedService();
		AppRunner.pump(1000);
		assertEquals(UploadTask.S_INIT, tasks().get(0).getState());
		assertTrue(server.behaviorZips().isEmpty());
	}

	@Test
	public void aFailedPostIsRetriedUpToTheCounterThenLeftForADay() throws Exception {
		server.stop();
		File zip = queue();
		ServiceController<UploadService> service = Device.startedService();
		for (int n = 1; n <= UploadTask.EXCEPTION_RETRY_COUNTER; n++) {
			final int tries = n;
			assertTrue(Device.waitFor(() -> tasks().get(0).getExceptionCounter() == tries, 10000));
			AppRunner.pump(200);
			service.startCommand(0, n + 1);
		}
		AppRunner.pump(500);
		UploadTask task = tasks().get(0);
		assertEquals(UploadTask.S_FAILED, task.getState());
		assertEquals(UploadTask.EXCEPTION_RETRY_COUNTER, task.getExceptionCounter());
		assertTrue(zip.exists());
	}

	@Test
	public void aTaskWhoseFileIsGoneIsDropped() throws Exception {
		queue().delete();
		Device.startedService();
		assertTrue(Device.waitFor(() -> tasks().isEmpty(), 10000));
		assertTrue(server.behaviorZips().isEmpty());
	}
}
