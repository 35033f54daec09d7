package com.brirevan.okiicould.gardebex;

import android.database.ContentObserver;

import com.gardebex.qzclouduploadmanager.FTPManager;
import com.gardebex.qzclouduploadmanager.Provider;
import com.gardebex.uploadmanager.task.DefaultFtpTask;
import com.gardebex.uploadmanager.task.FTPTask;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** FTP tasks queued through FTPManager are run by the upload service against an FTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class FtpUploadTest {

	private static final String DIR = "community/2014-02-27/500H939131232_1";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FtpServer ftp;
	private File root;
	private int port;

	@Before
	public void setUp() throws Exception {
		Device.storage();
		Device.wifi(true);
		root = tmp.newFolder("ftproot");
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("uploader01");
		user.setPassword("secret");
		user.setHomeDirectory(root.getPath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		users.save(user);
		factory.setUserManager(users);
		ftp = factory.createServer();
		ftp.start();
	}

	@After
	public void tearDown() {
		ftp.stop();
	}

	/** The preset task, with its server fields naming the server on loopback. */
	private FTPTask task(String pathList, String password) {
		FTPTask task = new DefaultFtpTask(pathList);
		task.setServerAddress("127.0.0.1");
		task.setServerPort(port);
		task.setPassword(password);
		task.setCompressMaxWidth(400);
		task.setCompressMaxHeight(400);
		return task;
	}

	/** Queues the task as a caller does, runs the service it starts, and returns the row once done. */
	private FTPTask run(FTPTask task) {
		FTPManager.addFtpTask(Device.app(), task, true);
		Device.startedService();
		assertTrue(Device.waitFor(() -> FTPManager.query(Device.app().getContentResolver(), null, null).get(0).getState() == 1, 20000));
		return FTPManager.query(Device.app().getContentResolver(), null, null).get(0);
	}

	@Test
	public void filesAreStoredInTheTaskFoldersAndTheRowTellsWhere() throws Exception {
		File small = tmp.newFile("small.jpg");
		Files.write(small.toPath(), new byte[] {1, 2, 3, 4});
		BufferedImage noise = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		for (int x = 0; x < 800; x++) {
			for (int y = 0; y < 800; y++) {
				noise.setRGB(x, y, random.nextInt());
			}
		}
		File big = tmp.newFile("big.jpg");
		ImageIO.write(noise, "jpg", big);
		final int[] reports = {0};
		Device.app().getContentResolver().registerContentObserver(Provider.FTPTaskColumns.CONTENT_URI_OBSERVER, true,
				new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange) {
						reports[0]++;
					}
				});

		FTPTask done = run(task(small.getPath() + ";" + big.getPath(), "secret"));

		assertEquals(1, done.getErrorCode());
		File[] dated = new File(root, DIR).listFiles();
		assertEquals(1, dated.length);
		String remote = DIR + "/" + dated[0].getName() + "/";
		assertEquals("http://172.28.15.232/" + remote + "1.jpg;http://172.28.15.232/" + remote + "2.jpg;", done.getOutput());
		assertArrayEquals(Files.readAllBytes(small.toPath()), Files.readAllBytes(new File(dated[0], "1.jpg").toPath()));
		assertEquals(400, ImageIO.read(new File(dated[0], "2.jpg")).getWidth());
		assertTrue(reports[0] > 0);
	}

	@Test
	public void aRefusedLoginEndsTheTaskWithErrorTwo() throws Exception {
		File file = tmp.newFile("a.jpg");
		FTPTask done = run(task(file.getPath(), "wrong"));
		assertEquals(2, done.getErrorCode());
		assertEquals(0, root.list().length);
	}

	@Test
	public void aTaskWhoseFilesAreGoneEndsWithErrorFour() throws Exception {
		FTPTask done = run(task(new File(tmp.getRoot(), "gone.jpg").getPath(), "secret"));
		assertEquals(4, done.getErrorCode());
		assertEquals("", done.getOutput());
	}
}
