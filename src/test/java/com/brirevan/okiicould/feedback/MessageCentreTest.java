package com.brirevan.okiicould.feedback;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.broadcastreceivers.MyReceiver;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.me.messageinfo.ui.MessageDetailActivity;
import com.brirevan.okiicould.modules.me.messageinfo.ui.MessageInfoActivity;
import com.brirevan.okiicould.modules.me.messageinfo.ui.MessageWebDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre from main's me tab, and a message's page opened from a push. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Server server;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		main = Robolectric.buildActivity(MainActivity.class, AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD)).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A push of a message, as JPush hands it to the app's receiver; returns the bundle. */
	static Intent push(Context context, String newType, String title, String extraMessage) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setClass(context, MyReceiver.class);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"newType\":\"" + newType + "\",\"title\":\"" + title
				+ "\",\"content\":\"" + title + "\",\"datetimeStr\":\"\",\"extraMessage\":" + org.json.JSONObject.quote(extraMessage) + "}");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"newType\":\"" + newType + "\"}");
		context.sendBroadcast(intent);
		AppRunner.pump(200);
		return intent;
	}

	private Activity openMessages() {
		main.findViewById(R.id.layout_my).performClick();
		main.findViewById(R.id.layout_messageInfo).performClick();
		Intent open = AppRunner.next(main, 1000);
		assertEquals(MessageInfoActivity.class.getName(), open.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(MessageInfoActivity.class, open).setup().get();
		AppRunner.pump(1500);
		return list;
	}

	private static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.lv_message)).getRefreshableView();
	}

	private static View row(ListView lv, int i) {
		int first = lv.getHeaderViewsCount();
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 2000);
		return lv.getChildAt(first + i - lv.getFirstVisiblePosition());
	}

	private static String title(ListView lv, int i) {
		return ((TextView) row(lv, i).findViewById(R.id.tv_mytitle)).getText().toString();
	}

	@Test
	public void pushedMessageShowsWithDotAndTapOpensItsPage() {
		Activity list = openMessages();
		ListView lv = list(list);
		assertEquals("新功能", title(lv, 0));
		assertEquals("欢迎使用", title(lv, 1));

		String id = server.addMessage(AppRunner.ACCOUNT, "上新了", "一条新消息");
		push(app, "2", "上新了", "{\"qzyMessageId\":\"" + id + "\"}");
		AppRunner.pump(1500);
		assertEquals("上新了", title(lv, 0));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_newdot).getVisibility());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());

		lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
		assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.iv_newdot).getVisibility());
		assertEquals(0, shadowOf(nm).size());
		Intent page = AppRunner.next(list, 500);
		assertEquals(MessageWebDetailActivity.class.getName(), page.getComponent().getClassName());
		Activity web = Robolectric.buildActivity(MessageWebDetailActivity.class, page).setup().get();
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_messagecontent)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/web/qzyMsg/show?id=" + id));
	}

	@Test
	public void selectAllAndDeleteEmptiesTheList() {
		Activity list = openMessages();
		list.findViewById(R.id.btn_edits).performClick();
		list.findViewById(R.id.btn_allselect).performClick();
		assertEquals("删除(2)", ((TextView) list.findViewById(R.id.btn_delete)).getText().toString());
		list.findViewById(R.id.btn_delete).performClick(); // the server answers "000005"
		AppRunner.pump(3000);
		assertEquals(View.VISIBLE, list.findViewById(R.id.view_nodata).getVisibility());
	}

	@Test
	public void messageDetailFromPushShowsTheMessage() {
		Intent pushed = push(app, "2", "新功能", "{\"qzyMessageId\":\"m2\"}");
		Intent open = new Intent(app, MessageDetailActivity.class).putExtra("notifybundle", pushed.getExtras());
		Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
		AppRunner.pump(1500);
		assertEquals("新功能", ((TextView) detail.findViewById(R.id.tv_messagetitle)).getText().toString());
		assertEquals("爱的约定可以提醒宝贝按时吃饭和睡觉。", ((TextView) detail.findViewById(R.id.tv_messagecontent)).getText().toString());
		assertEquals("2024-06-01 09:00", ((TextView) detail.findViewById(R.id.tv_messagetime)).getText().toString());
	}
}
