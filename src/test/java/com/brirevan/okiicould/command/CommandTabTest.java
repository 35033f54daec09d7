package com.brirevan.okiicould.command;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.XmlPrivateDB;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.Server;
import standin.Tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main's command tab with the server and the child's tablet stand-ins: eat (udpKey 1), sleep, wash (new). */
@RunWith(RobolectricTestRunner.class)
public class CommandTabTest {

	private static final String CHILD = "c1001";
	private Server server;
	private Tablet tablet;
	private Intent toMain;
	private ActivityController<MainActivity> main;

	@Before
	public void openCommandTab() throws Exception {
		server = AppRunner.startServer();
		toMain = AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		tablet = new Tablet(CHILD);
		server.setTablet(tablet);
		tablet.start();
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		AppRunner.pump(600); // main shows its first (kept) status after 500 ms
		// main listens on UDP 6000 once the tablet's report reaches it
		for (int i = 0; i < 50 && !"127.0.0.1".equals(main.get().IpAddress); i++) {
			tablet.report();
			AppRunner.pump(200);
		}
		assertEquals("127.0.0.1", main.get().IpAddress);
	}

	@After
	public void close() throws Exception {
		main.pause().stop().destroy();
		tablet.stop();
		server.stop();
	}

	private void until(BooleanSupplier done, long millis) {
		for (long t = 0; t < millis && !done.getAsBoolean(); t += 100) {
			AppRunner.pump(100);
		}
		assertTrue(done.getAsBoolean());
	}

	private View view(int id) {
		return main.get().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private boolean shown(int id) {
		View v = view(id);
		return v != null && v.isShown();
	}

	private static boolean drawsText(View v, String text) {
		Canvas canvas = new Canvas();
		v.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			if (text.equals(drawn.getDrawnTextEvent(i).text)) {
				return true;
			}
		}
		return false;
	}

	/** Taps the action at the position in the list; the set-time page opens. */
	private void pick(int position) {
		GridView list = (GridView) view(R.id.gv_command);
		list.performItemClick(list.getChildAt(position), position, position);
		AppRunner.pump(100);
	}

	/** Drags the wheel to the left by the given number of steps (24 dp each). */
	private void turnWheel(int steps) {
		View wheel = view(R.id.tuneWheel);
		float step = 24 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200 - steps * step, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200 - steps * step, 10, 0));
	}

	@Test
	public void listShowsActionsAndTapOpensSetTime() {
		GridView list = (GridView) view(R.id.gv_command);
		assertEquals(3, list.getChildCount());
		assertEquals("吃饭", ((TextView) list.getChildAt(0).findViewById(R.id.tv_command)).getText().toString());
		assertFalse(list.getChildAt(0).findViewById(R.id.iv_newstate).isShown());
		assertTrue(list.getChildAt(2).findViewById(R.id.iv_newstate).isShown());

		pick(0);
		assertTrue(text(R.id.tv_command).contains("吃饭"));
		assertTrue(shown(R.id.btn_sendcode));
	}

	@Test
	public void sendGoesToTabletAndCountdownTicks() {
		pick(0);
		turnWheel(2);
		assertTrue(drawsText(view(R.id.tuneWheel), "60")); // the minutes under the marker
		view(R.id.btn_sendcode).performClick();
		until(() -> shown(R.id.btn_cancelcommand), 5000);

		assertEquals(1, tablet.action());
		assertEquals(60 * 60 * 1000L, tablet.executeTime());
		assertTrue(tablet.lastTcp(), tablet.lastTcp().contains("\"e\":3600000"));
		assertEquals(3600000L, XmlPrivateDB.getInstance(main.get()).getKeyLongValue("eat", 0L));
		assertTrue(text(R.id.tv_action).contains("吃饭"));
		String before = text(R.id.tv_commandtime);
		AppRunner.pump(2000);
		assertNotEquals(before, text(R.id.tv_commandtime));
	}

	@Test
	public void cancelStopsTabletAndListReturns() {
		tablet.command(1, 10 * 60 * 1000L, 1);
		until(() -> shown(R.id.btn_cancelcommand), 5000);

		view(R.id.btn_cancelcommand).performClick();
		until(() -> shown(R.id.gv_command), 5000);
		assertEquals(0, tablet.action());
		assertTrue(tablet.lastTcp(), tablet.lastTcp().contains("\"a\":0"));
	}

	@Test
	public void newActionIsMarkedSeenAndSynced() {
		assertEquals("1", server.newState(CHILD, "wash"));
		tablet.command(3, 10 * 60 * 1000L, 1);
		until(() -> "0".equals(server.newState(CHILD, "wash")), 5000);
	}

	@Test
	public void countdownSurvivesReopeningMain() {
		tablet.command(2, 10 * 60 * 1000L, 1);
		until(() -> shown(R.id.btn_cancelcommand), 5000);
		main.pause().stop().destroy();

		// with no word from the tablet or the server, the state kept shows the countdown again
		server.stop();
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		AppRunner.pump(600);
		assertTrue(shown(R.id.btn_cancelcommand));
		assertTrue(text(R.id.tv_action).contains("睡觉"));
	}

	@Test
	public void offlineTabletRefusesToSend() {
		tablet.setOnline(false);
		until(() -> main.get().getString(R.string.offline).equals(text(R.id.tv_status)), 2000);
		pick(0);
		view(R.id.btn_sendcode).performClick();

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		assertEquals(main.get().getString(R.string.commandfailcontent2), content.getText().toString());
		assertNull(tablet.lastTcp());
		assertEquals(0, tablet.action());
	}

	@Test
	public void unansweredSendTimesOut() throws Exception {
		// the tablet has just reported (its reports lead for 15 s), then neither TCP nor the server reaches it
		tablet.stop();
		server.setTablet(null);
		pick(0);
		view(R.id.btn_sendcode).performClick();
		assertTrue(shown(R.id.pb_loading));

		AppRunner.pump(31000);
		assertEquals("手机/平板网络不稳定,响应超时！", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(R.id.btn_sendcode));
	}
}
