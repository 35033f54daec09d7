package com.brirevan.okiicould.diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.modules.diary.ui.DiarylistActivity;
import com.brirevan.okiicould.modules.diary.ui.MonthRankView;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The diary tab as main opens it: the last seven days, this month's ranking, the way to the diary list. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTabTest {

	private Server server;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void openDiaryTab() {
		Intent toMain = AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		AppRunner.pump(500);
		main.findViewById(R.id.layout_daily).performClick();
		AppRunner.pump(1500);
	}

	private String studyTime() {
		ViewGroup charts = (ViewGroup) main.findViewById(R.id.layout_usetime);
		assertEquals(1, charts.getChildCount());
		return ((TextView) charts.getChildAt(0).findViewById(R.id.tv_studytime)).getText().toString();
	}

	@Test
	public void sevenDaysShowEachDayAndTheChosenDaysTimeBySwipe() {
		openDiaryTab();
		ViewGroup days = (ViewGroup) main.findViewById(R.id.gd_day);
		assertEquals(7, days.getChildCount());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -6);
		for (int i = 0; i < 7; i++, day.add(Calendar.DATE, 1)) {
			String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
			TextView week = (TextView) days.getChildAt(i).findViewById(R.id.tv_week);
			assertEquals(CommonUtils.getWeek(date), week.getText().toString());
			assertEquals(date.substring(8), ((Button) days.getChildAt(i).findViewById(R.id.btn_day)).getText().toString());
			boolean weekend = day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
			assertEquals(main.getResources().getColor(weekend ? R.color.color_sevendaytitle : R.color.timesltitlecl),
					week.getCurrentTextColor());
		}
		// Today: 25 min of preschool math; yesterday 20 min English and 15 min 5 s language.
		String preschool = main.getString(R.string.system_xueqian) + "\n" + main.getString(R.string.studytime);
		assertEquals(preschool + "25:00", studyTime());
		View chart = main.findViewById(R.id.st_usetime); // one module used today: the stage's five columns are drawn
		chart.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
		swipe(main.findViewById(R.id.layout_usetime), 100, 500);
		assertEquals(preschool + "35:05", studyTime());
		days.getChildAt(3).findViewById(R.id.btn_day).performClick();
		assertEquals(preschool + "10:00", studyTime());
	}

	@Test
	public void oldTabletGetsThePlaceholderChart() {
		server.setSysver(AppRunner.ACCOUNT, "1.5");
		openDiaryTab();
		assertEquals(main.getString(R.string.studytime), studyTime()); // no stage and no time: the "_ _" chart
		main.findViewById(R.id.tv_monthrank).performClick();
		AppRunner.pump(1000);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_rank).getVisibility());
	}

	@Test
	public void sevenDaysReloadAfterAFailure() throws Exception {
		Intent toMain = AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD);
		server.stop();
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		main.findViewById(R.id.layout_daily).performClick();
		AppRunner.pump(1500);
		View page = (View) main.findViewById(R.id.myscroll).getParent();
		assertEquals(View.VISIBLE, page.findViewById(R.id.view_nonet).getVisibility());
		System.setProperty("okii.server", server.start());
		page.findViewById(R.id.btn_reload).performClick();
		AppRunner.pump(1500);
		assertEquals(View.GONE, page.findViewById(R.id.view_nonet).getVisibility());
		assertTrue(studyTime().endsWith("25:00"));
	}

	@Test
	public void monthRankShowsTheTappedDay() {
		openDiaryTab();
		main.findViewById(R.id.tv_monthrank).performClick();
		AppRunner.pump(1000);
		ViewGroup scroll = (ViewGroup) main.findViewById(R.id.sv_layout);
		MonthRankView chart = (MonthRankView) scroll.getChildAt(0);
		chart.draw(new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()),
				Bitmap.Config.ARGB_8888)));
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		tap(chart, chart.getPoints().get(today - 1));
		String date = new SimpleDateFormat("yyyy.MM.dd").format(Calendar.getInstance().getTime());
		TextView rank = (TextView) main.findViewById(R.id.tv_rank);
		assertEquals(date + "\n" + main.getString(R.string.studytime) + "0小时25分钟\n" + main.getString(R.string.currentrank)
				+ "1 " + main.getString(R.string.rankcount) + " 1)", rank.getText().toString());
		if (today > 3) { // two days ago has no study time
			tap(chart, chart.getPoints().get(today - 3));
			assertEquals(main.getString(R.string.logintorank), rank.getText().toString());
		}
	}

	@Test
	public void subTabsSwitchAndRefreshAndDetailOpensTheList() {
		openDiaryTab();
		ViewPager pages = (ViewPager) main.findViewById(R.id.diaryviewpager);
		main.findViewById(R.id.tv_monthrank).performClick();
		assertEquals(1, pages.getCurrentItem());
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
		server.addUsage("c1001", now, 300, "识字卡片", "语言", "preschool");
		main.findViewById(R.id.tv_recentsevenday).performClick();
		AppRunner.pump(1500);
		assertEquals(0, pages.getCurrentItem());
		assertTrue(studyTime().endsWith("30:00"));
		main.findViewById(R.id.tv_detail).performClick();
		Intent started = AppRunner.next(main, 500);
		assertEquals(DiarylistActivity.class.getName(), started.getComponent().getClassName());
	}

	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	private static void tap(View v, PointF p) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}
}
