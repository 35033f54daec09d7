package com.brirevan.okiicould.feedback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.me.feedback.ui.FeedBackActivity;
import com.brirevan.okiicould.modules.me.feedback.ui.HotDotActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick feedback and the hot questions, from main's me tab. */
@RunWith(RobolectricTestRunner.class)
public class QuickFeedbackTest {

	private Server server;
	private Activity feedback;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		Activity main = Robolectric.buildActivity(MainActivity.class, AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD)).setup().get();
		main.findViewById(R.id.layout_my).performClick();
		main.findViewById(R.id.layout_messagecallback).performClick();
		Intent open = AppRunner.next(main, 1000);
		assertEquals(FeedBackActivity.class.getName(), open.getComponent().getClassName());
		feedback = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void submit(String text) {
		((EditText) feedback.findViewById(R.id.feedback_etv_advice)).setText(text);
		feedback.findViewById(R.id.feedback_btn_submit).performClick();
		AppRunner.pump(1500);
	}

	@Test
	public void feedbackIsPostedClearedAndReportedToMain() {
		((EditText) feedback.findViewById(R.id.feedback_etv_advice)).setText("平板很好用");
		assertEquals("5/500", ((TextView) feedback.findViewById(R.id.tv_count)).getText().toString());
		submit("平板很好用");
		assertEquals(1, server.feedbackThreads("1001").size());
		assertEquals("", ((EditText) feedback.findViewById(R.id.feedback_etv_advice)).getText().toString());
		assertEquals(feedback.getString(R.string.feedback_upload_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(feedback).getResultCode());
	}

	@Test
	public void blankTextIsRefused() {
		submit("   ");
		assertEquals(feedback.getString(R.string.feedback_advice_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedbackThreads("1001").isEmpty());
	}

	@Test
	public void hotQuestionsReloadAfterAFailure() throws Exception {
		server.stop();
		feedback.findViewById(R.id.tv_hotdot).performClick();
		Intent open = AppRunner.next(feedback, 500);
		assertEquals(HotDotActivity.class.getName(), open.getComponent().getClassName());
		Activity hot = Robolectric.buildActivity(HotDotActivity.class, open).setup().get();
		AppRunner.pump(1500);
		assertEquals(View.VISIBLE, hot.findViewById(R.id.view_nonet).getVisibility());

		System.setProperty("okii.server", server.start());
		hot.findViewById(R.id.btn_reload).performClick();
		AppRunner.pump(1500);
		ListView lv = (ListView) hot.findViewById(R.id.lv_hotdot);
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 2000);
		assertEquals(2, lv.getChildCount());
		TextView answer = (TextView) lv.getChildAt(0).findViewById(R.id.tv_content);
		assertEquals(View.GONE, answer.getVisibility());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 2000);
		answer = (TextView) lv.getChildAt(0).findViewById(R.id.tv_content);
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertEquals("请确认平板已联网并登录了宝贝的账号。", answer.getText().toString());
	}
}
