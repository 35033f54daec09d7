package com.brirevan.okiicould.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.modules.diary.ui.DiarylistActivity;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The learning diary, opened from the diary tab's "detail": server pages, the local copy, pulls, flags. */
@RunWith(RobolectricTestRunner.class)
public class DiarylistTest {

	private Server server;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		main = Robolectric.buildActivity(MainActivity.class, AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD))
				.setup().get();
		main.findViewById(R.id.layout_daily).performClick();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity openList() {
		main.findViewById(R.id.tv_detail).performClick();
		Activity list = Robolectric.buildActivity(DiarylistActivity.class, AppRunner.next(main, 500)).setup().get();
		AppRunner.pump(1500);
		settle(list);
		return list;
	}

	private static List<View> rows(Activity list) {
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_diary)).getRefreshableView();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < lv.getCount(); i++) {
			if (lv.getAdapter().getItemViewType(i) >= 0) {
				rows.add(lv.getAdapter().getView(i, null, lv));
			}
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String time(int daysAgo, String time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)) + " " + time;
	}

	/** Drags the list by dy (positive: down, for newer; negative: up at the bottom, for older) and lets go. */
	private static void pull(Activity list, int dy) {
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.lv_diary);
		if (dy < 0) {
			ListView lv = ptr.getRefreshableView();
			lv.setSelection(lv.getCount() - 2); // the last row; the footer after it takes no selection
			AppRunner.pump(100);
		}
		long t = SystemClock.uptimeMillis();
		float y = dy < 0 ? 340 : 20; // on the list, so it takes the touch and the frame around it intercepts the drag
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10f, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
		AppRunner.pump(200);
		settle(list);
	}

	/** Waits until a running refresh or load has ended. */
	private static void settle(Activity list) {
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.lv_diary);
		for (int waited = 0; waited < 30000 && ptr.isRefreshing(); waited += 100) { // a pull waits 500 ms on a thread
			AppRunner.pump(100);
		}
	}

	@Test
	public void rowsComeFromTheServerAreStoredAndPullDownAddsNewer() {
		Activity list = openList();
		List<View> rows = rows(list);
		assertEquals(5, rows.size());
		View first = rows.get(0);
		assertEquals("00:00", text(first, R.id.tv_time));
		assertEquals("数学乐园", text(first, R.id.appname));
		assertEquals("在数学乐园学习了25分钟", text(first, R.id.tv_diaryinfo));
		assertEquals("今天", text(first, R.id.tv_flag));
		assertEquals(R.drawable.icon_defaut, shadowOf(((ImageView) first.findViewById(R.id.iv_app_icon))
				.getDrawable()).getCreatedFromResId());
		View header = list.findViewById(R.id.tag_diarytime);
		assertEquals(time(0, "").trim(), text(header, R.id.tv_date));
		assertEquals(CommonUtils.getweek(time(0, "").trim()), text(header, R.id.tv_week));
		assertEquals(5, DatacacheCenter.getInstance().privateDbutil.GetDiaryInfo("").size());

		server.addUsage("c1001", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 120, "英语儿歌", "英语",
				"preschool");
		pull(list, 600);
		rows = rows(list);
		assertEquals(6, rows.size());
		assertEquals("英语儿歌", text(rows.get(0), R.id.appname));
		assertEquals(6, DatacacheCenter.getInstance().privateDbutil.GetDiaryInfo("").size());
	}

	@Test
	public void aFirstPullOnAnEmptyListLoadsTheNewRow() {
		AppRunner.login("13800000002", "xyz12345");
		Activity list = Robolectric.buildActivity(DiarylistActivity.class).setup().get();
		AppRunner.pump(1500);
		assertEquals(View.VISIBLE, list.findViewById(R.id.view_nodata).getVisibility());
		server.addUsage("c1002", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 300, "识字卡片", "语言",
				"kindergarten");
		pull(list, 600);
		assertEquals(1, rows(list).size());
		assertEquals("识字卡片", text(rows(list).get(0), R.id.appname));
	}

	@Test
	public void pullUpLoadsOlderFromTheServerUntilNoMoreThenFromTheLocalCopy() throws Exception {
		for (int i = 0; i < 25; i++) {
			server.addUsage("c1001", time(10 + i / 5, "1" + i % 5 + ":00:00"), 600, "数学乐园", "数学", "preschool");
		}
		Activity list = openList();
		assertEquals(20, rows(list).size());
		pull(list, -600);
		assertEquals(30, rows(list).size());
		list.findViewById(R.id.btn_gotop).performClick();
		AppRunner.pump(100);
		assertTrue(((PullToRefreshListView) list.findViewById(R.id.lv_diary)).getRefreshableView().getFirstVisiblePosition() <= 1);
		pull(list, -600);
		assertEquals(30, rows(list).size()); // "没有更多": pulling up is switched off
		assertEquals(Mode.PULL_FROM_START, ((PullToRefreshListView) list.findViewById(R.id.lv_diary)).getMode());

		server.stop(); // the next visit shows the stored rows first and pages through them without the server
		list = openList();
		assertEquals(20, rows(list).size());
		pull(list, -600);
		assertEquals(30, rows(list).size());
	}

	@Test
	public void reloadAfterAFailureAndAnExpiredTicketOpensTheLoginDialog() throws Exception {
		server.stop();
		Activity list = openList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.view_nonet).getVisibility());
		System.setProperty("okii.server", server.start());
		server.expireTicket(AppRunner.ACCOUNT);
		list.findViewById(R.id.btn_reload).performClick();
		AppRunner.pump(1500);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("com.brirevan.okiicould.modules.account.ui.LoginActivity",
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
