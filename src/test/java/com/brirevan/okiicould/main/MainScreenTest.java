package com.brirevan.okiicould.main;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.service.SetAliasService;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import standin.Server;
import standin.Tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs and header, the child's status by heartbeat and by the tablet's UDP, the like prompt, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Server server;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		// online, answering the heartbeat through the server; its TCP side is not needed here
		server.setTablet(new Tablet("c1001"));
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	private MainActivity openMain() {
		Intent toMain = AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		AppRunner.pump(1500);
		return controller.get();
	}

	private String status(MainActivity main) {
		return ((TextView) main.findViewById(R.id.tv_status)).getText().toString();
	}

	private int statusBackground(MainActivity main) {
		return shadowOf(main.findViewById(R.id.btn_statu).getBackground()).getCreatedFromResId();
	}

	private static int dialogsWith(int viewId) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += d.findViewById(viewId) != null ? 1 : 0;
		}
		return n;
	}

	private static void udp(String json) throws Exception {
		byte[] b = json.getBytes("UTF-8");
		try (DatagramSocket s = new DatagramSocket()) {
			s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 6000));
		}
	}

	@Test
	public void opensOnTheRulesTabWithTheChildOnlineAndSwitchesTabs() {
		MainActivity main = openMain();
		TextView title = (TextView) main.findViewById(R.id.tv_appname);
		assertEquals("爱的约定", title.getText().toString());
		assertEquals("在线", status(main));
		assertEquals(R.drawable.online, statusBackground(main));
		assertEquals(View.GONE, main.findViewById(R.id.tv_reddot).getVisibility());

		main.findViewById(R.id.layout_daily).performClick();
		assertEquals("学习日志", title.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.layout_chilaface).getVisibility());
		main.findViewById(R.id.layout_my).performClick();
		assertEquals("我的", title.getText().toString());
		main.findViewById(R.id.layout_command).performClick();
		assertEquals("爱的约定", title.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_chilaface).getVisibility());
	}

	@Test
	public void anOldPadShowsTheUpdateDialogOnceAcrossHeartbeats() {
		server.setSysver(AppRunner.ACCOUNT, "1.5");
		MainActivity main = openMain();
		AppRunner.pump(11000);
		assertEquals(1, dialogsWith(R.id.btn_update));
		assertEquals("在线", status(main));
	}

	@Test
	public void tabletUdpUpdatesTheHeaderForItsOwnChildOnly() throws Exception {
		MainActivity main = openMain();
		assertEquals("在线", status(main));

		udp("{\"a\":\"2\",\"c\":\"c9999\",\"e\":60000,\"i\":\"10.0.0.9\",\"o\":7,\"s\":\"0\",\"t\":60000}");
		AppRunner.pump(500);
		assertEquals("在线", status(main));
		assertEquals("255.255.255.255", main.IpAddress);

		// No "t"/"e": both become 15 minutes; offline shows grey.
		udp("{\"a\":\"2\",\"c\":\"c1001\",\"i\":\"127.0.0.1\",\"o\":3,\"s\":\"0\"}");
		AppRunner.pump(500);
		assertEquals("离线", status(main));
		assertEquals(R.drawable.offline, statusBackground(main));
		assertEquals("sleep", main.Lastbabyinfostatus.actionStatus);
		assertEquals(900000L, main.Lastbabyinfostatus.actionLeftTime);
		assertEquals(900000L, main.Lastbabyinfostatus.executeTime);
		assertEquals("127.0.0.1", main.IpAddress);
	}

	@Test
	public void losingTheNetworkStopsTheHeartbeatAndRegainingItRestartsIt() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		MainActivity main = openMain();
		Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
		app.sendBroadcast(change); // the first one, sent on registering, is ignored
		assertEquals("在线", status(main));

		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(change);
		AppRunner.pump(6000);
		assertEquals("离线", status(main));
		assertTrue(main.StopGetNetData);

		shadowOf(cm).setActiveNetworkInfo(wifi);
		app.sendBroadcast(change);
		AppRunner.pump(6000);
		assertEquals("正在使用WiFi网络", ShadowToast.getTextOfLatestToast());
		assertEquals("在线", status(main));
	}

	@Test
	public void likePromptAfterAWeekReportsTheAnswerAndRemembersIt() {
		XmlPublicDB.getInstance(app).saveKeyLongValue("startusetime", System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
		openMain();
		assertEquals(1, dialogsWith(R.id.btn_like));
		Dialog like = ShadowDialog.getLatestDialog();
		like.findViewById(R.id.btn_like).performClick();
		AppRunner.pump(1000);
		assertFalse(like.isShowing());
		assertEquals("Y", server.fondFlag(AppRunner.ACCOUNT));
		assertTrue(XmlPublicDB.getInstance(app).getKeyBooleanValue("hasreportlike", false));
	}

	@Test
	public void aliasIsSetWhileMainRunsAndLeavingStopsTheServiceAndReceivers() throws Exception {
		MainActivity main = openMain();
		Intent alias = shadowOf(app).getNextStartedService();
		assertEquals(SetAliasService.class.getName(), alias.getComponent().getClassName());
		Robolectric.buildService(SetAliasService.class, alias).create().startCommand(0, 1);
		AppRunner.pump(100);
		assertEquals("1001Mobile", JPushInterface.getAlias());
		assertTrue(XmlPublicDB.getInstance(app).getKeyBooleanValue("appexist", false));

		controller.pause().stop().destroy();
		assertEquals(SetAliasService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(XmlPublicDB.getInstance(app).getKeyBooleanValue("appexist", true));
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION")).isEmpty());
	}
}
