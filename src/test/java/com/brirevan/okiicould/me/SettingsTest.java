package com.brirevan.okiicould.me;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.broadcastreceivers.MyReceiver;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.modules.apkupdate.Biz.ApkupdateBiz;
import com.brirevan.okiicould.modules.apkupdate.Biz.DownloadManagerPro;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.me.accountmanager.AccountManagerActivity;
import com.brirevan.okiicould.modules.me.setting.ui.ModifyPasswordActivity;
import com.brirevan.okiicould.modules.me.setting.ui.NotifySettingActivity;
import com.brirevan.okiicould.modules.me.setting.ui.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import cn.jpush.android.api.JPushInterface;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: notification switches, update check, download and install, change password, clear cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Server server;
	private MainActivity main;
	private SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open() {
		main = MeTab.open();
		settings = MeTab.tap(main, MeTab.view(main, R.id.layout_systemsetting), SettingActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- notifications

	private void push(String title) {
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"title\":\"" + title + "\",\"content\":\"c\",\"datetimeStr\":\"\","
				+ "\"newType\":\"2\",\"extraMessage\":\"{\\\"qzyMessageId\\\":\\\"" + title + "\\\"}\"}");
		new MyReceiver().onReceive(main, push);
		AppRunner.pump(200);
	}

	@Test
	public void notificationSwitchesAreSavedAndHonoured() {
		open();
		NotifySettingActivity notify = MeTab.tap(settings, settings.findViewById(R.id.layout_newmessage), NotifySettingActivity.class);
		notify.findViewById(R.id.switchview3).performClick();
		assertFalse(XmlPublicDB.getInstance(notify).getKeyBooleanValue("sound", true));
		push("m1");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		assertEquals(Notification.DEFAULT_VIBRATE, shadowOf(nm).getAllNotifications().get(0).defaults);
		notify.findViewById(R.id.switchview1).performClick();
		assertEquals(View.GONE, notify.findViewById(R.id.layout_notifymethod).getVisibility());
		push("m2");
		assertEquals(1, shadowOf(nm).size());
	}

	// ---------------------------------------------------------------- password

	private ModifyPasswordActivity changePassword(String old, String fresh, String confirm) {
		ModifyPasswordActivity modify = MeTab.tap(settings, settings.findViewById(R.id.layout_changepassword), ModifyPasswordActivity.class);
		((EditText) modify.findViewById(R.id.et_oldpassword)).setText(old);
		((EditText) modify.findViewById(R.id.et_newpasswords)).setText(fresh);
		((EditText) modify.findViewById(R.id.et_surepassword)).setText(confirm);
		modify.findViewById(R.id.btn_modifyfinish).performClick();
		MeTab.until(() -> ShadowToast.getLatestToast() != null);
		return modify;
	}

	@Test
	public void changedPasswordIsStoredSoSwitchingBackLogsIn() {
		open();
		ModifyPasswordActivity modify = changePassword(AppRunner.PASSWORD, "new12345", "new12345");
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(modify.isFinishing());
		assertEquals("new12345", server.password(AppRunner.ACCOUNT));
		AccountManagerActivity manager = MeTab.tap(main, MeTab.view(main, R.id.layout_accountmanager), AccountManagerActivity.class);
		AccountManagerTest.add(manager, AccountManagerTest.SECOND, AccountManagerTest.SECOND_PASSWORD);
		int first = AccountManagerTest.account(manager, 0).equals(AppRunner.ACCOUNT) ? 0 : 1;
		ShadowToast.reset();
		((ListView) manager.findViewById(R.id.lv_account)).performItemClick(AccountManagerTest.row(manager, first), first, first);
		MeTab.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("账号切换成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100);
		open();
		ModifyPasswordActivity modify = changePassword("wrong123", "new12345", "new12345");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(modify.isFinishing());
		assertEquals(AppRunner.PASSWORD, server.password(AppRunner.ACCOUNT));
		String record = failureRecord();
		assertTrue(record, record.contains("modifyPassword"));
		assertFalse(record, record.contains("wrong123") || record.contains("new12345"));
	}

	/** The analytics record of a refused request ("错误收集"), all its columns joined, once stored. */
	private String failureRecord() throws Exception {
		Uri uri = Uri.parse("content://com.brirevan.qzcloud/DA");
		for (int i = 0; i < 50; i++) {
			try (Cursor c = main.getContentResolver().query(uri, null, null, null, null)) {
				while (c != null && c.moveToNext()) {
					if ("错误收集".equals(c.getString(c.getColumnIndex("functionName")))) {
						StringBuilder row = new StringBuilder();
						for (int k = 0; k < c.getColumnCount(); k++) {
							row.append(c.getString(k)).append('|');
						}
						return row.toString();
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no record");
	}

	@Test
	public void confirmationThatDiffersIsRefused() {
		open();
		changePassword(AppRunner.PASSWORD, "new12345", "new54321");
		assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
		assertEquals(AppRunner.PASSWORD, server.password(AppRunner.ACCOUNT));
	}

	// ---------------------------------------------------------------- cache

	@Test
	public void clearCacheEmptiesTheCacheAndSaysSo() throws Exception {
		open();
		File cached = new File(settings.getCacheDir(), "img.cache");
		new FileOutputStream(cached).close();
		File nested = new File(settings.getCacheDir(), "volley/0");
		nested.getParentFile().mkdirs();
		new FileOutputStream(nested).close();
		settings.findViewById(R.id.layout_clancache).performClick();
		assertFalse(cached.exists());
		assertFalse(nested.exists());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---------------------------------------------------------------- update

	private int versionCode() throws Exception {
		return main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionCode;
	}

	private DownloadManager downloads() {
		return (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** The phone: its download provider installed, and free space on the external storage in 4 KB blocks. */
	private String space(int blocks) {
		PackageInfo provider = new PackageInfo();
		provider.packageName = "com.android.providers.downloads";
		shadowOf(main.getPackageManager()).installPackage(provider);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
		return provider.packageName;
	}

	/** Checks for an update by hand and taps "update" in the dialog that offers it; returns what it said. */
	private String checkAndUpdate() {
		settings.findViewById(R.id.layout_new).performClick();
		MeTab.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
		String offer = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
		AppRunner.pump(200);
		return offer;
	}

	/** The system download service's part: the download's state changes and its observers hear it. */
	private void progress(long id, long done, long total, int status) {
		ShadowDownloadManager.ShadowRequest r = Shadow.extract(((ShadowDownloadManager) Shadow.extract(downloads())).getRequest(id));
		r.setBytesSoFar(done);
		r.setTotalSize(total);
		r.setStatus(status);
		main.getContentResolver().notifyChange(DownloadManagerPro.CONTENT_URI, null);
		AppRunner.pump(300);
	}

	/** The system download service fetches the request's URL into its destination. */
	private void fetch(long id) throws Exception {
		ShadowDownloadManager.ShadowRequest r = Shadow.extract(((ShadowDownloadManager) Shadow.extract(downloads())).getRequest(id));
		InputStream in = new URL(r.getUri().toString()).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1; ) {
			bytes.write(b);
		}
		in.close();
		File file = new File(r.getDestination().getPath());
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes.toByteArray());
		out.close();
		progress(id, bytes.size(), bytes.size(), DownloadManager.STATUS_SUCCESSFUL);
	}

	@Test
	public void checkSaysLatestWhenNothingNewer() {
		open();
		settings.findViewById(R.id.layout_new).performClick();
		MeTab.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateIsDownloadedWithProgressThenInstalled() throws Exception {
		open();
		int newer = versionCode() + 1;
		byte[] apk = new byte[4096];
		server.setUpgrade(newer, "9.9", apk);
		space(100000);
		assertEquals("新版本：V9.9\n版本 9.9", checkAndUpdate());
		long id = ApkupdateBiz.downloadId;
		progress(id, 2048, 4096, DownloadManager.STATUS_RUNNING);
		assertEquals("50%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_percent)).getText().toString());
		// The platform reads the downloaded archive: this app's package, newer, signed alike.
		Signature signature = new Signature("0102");
		PackageManager pm = main.getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[] {signature};
		PackageInfo archive = new PackageInfo();
		archive.packageName = main.getPackageName();
		archive.versionCode = newer;
		archive.signatures = new Signature[] {signature};
		shadowOf(pm).setPackageArchiveInfo(ApkupdateBiz.apkfilepath, archive);
		fetch(id);
		assertEquals(apk.length, new File(ApkupdateBiz.apkfilepath).length());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(ApkupdateBiz.apkfilepath), new File(install.getData().getPath()));
	}

	@Test
	public void reloadAfterAFailedDownloadFollowsTheNewOne() throws Exception {
		open();
		server.setUpgrade(versionCode() + 1, "9.9", new byte[4096]);
		space(100000);
		checkAndUpdate();
		long failed = ApkupdateBiz.downloadId;
		progress(failed, 0, 4096, DownloadManager.STATUS_FAILED);
		TextView button = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancledownload);
		assertEquals(settings.getString(R.string.reload), button.getText().toString());
		button.performClick();
		long again = ApkupdateBiz.downloadId;
		assertTrue(again != failed);
		progress(again, 1024, 4096, DownloadManager.STATUS_RUNNING);
		assertEquals("25%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_percent)).getText().toString());
		assertEquals(settings.getString(R.string.cancle), button.getText().toString());
	}

	@Test
	public void noSpaceRefusesTheDownload() throws Exception {
		open();
		server.setUpgrade(versionCode() + 1, "9.9", new byte[4096]);
		space(100);
		checkAndUpdate();
		assertEquals("存储卡内存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ShadowDownloadManager) Shadow.extract(downloads())).getRequestCount());
	}

	@Test
	public void disabledDownloadManagerRefusesTheDownload() throws Exception {
		open();
		server.setUpgrade(versionCode() + 1, "9.9", new byte[4096]);
		main.getPackageManager().setApplicationEnabledSetting(space(100000),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
		checkAndUpdate();
		assertEquals("下载管理程序已经停用,请到应用列表开启", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ShadowDownloadManager) Shadow.extract(downloads())).getRequestCount());
	}

	@Test
	public void checkAtStartOffersTheUpdateAndMarksSettings() throws Exception {
		server.setUpgrade(2_000_000, "9.9", new byte[16]);
		main = MeTab.open();
		MeTab.until(() -> XmlPublicDB.getInstance(main).getKeyBooleanValue("ApkUpdate", false));
		settings = MeTab.tap(main, MeTab.view(main, R.id.layout_systemsetting), SettingActivity.class);
		assertTrue(XmlPublicDB.getInstance(main).getKeyBooleanValue("ApkUpdate", false));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_new).getVisibility());
		boolean offered = false;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			View content = d.findViewById(R.id.tv_content);
			offered |= content instanceof TextView && ((TextView) content).getText().toString().contains("V9.9");
		}
		assertTrue(offered);
	}
}
