package com.brirevan.okiicould.feedback;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.me.feedback.ui.FeedbackDialogListActivity;
import com.brirevan.okiicould.modules.me.feedback.ui.FeedbackDialoglistScanpicActivity;
import com.brirevan.okiicould.modules.me.feedback.ui.MainFeedBackActivity;
import com.brirevan.okiicould.modules.me.feedback.ui.ScanPicActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback centre (explicit intent), its chat with text and pictures, and the picture viewers. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackCentreTest {

	private static final String DEAD = "http://127.0.0.1:1";
	private final Application app = RuntimeEnvironment.getApplication();
	private Server server;
	private String base;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		base = System.getProperty("okii.server");
		Robolectric.buildActivity(MainActivity.class, AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD)).setup();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, 480, 4000);
	}

	private Activity openCentre() {
		Activity centre = Robolectric.buildActivity(MainFeedBackActivity.class, new Intent(app, MainFeedBackActivity.class)).setup().get();
		AppRunner.pump(1500);
		return centre;
	}

	/** The chat of the grid's first entrance. */
	private Activity openChatFromGrid(Activity centre) {
		AbsListView grid = (AbsListView) centre.findViewById(R.id.gv_feedback);
		layout(grid);
		assertEquals("使用问题", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = AppRunner.next(centre, 500);
		assertEquals(FeedbackDialogListActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(FeedbackDialogListActivity.class, open).setup().get();
	}

	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sug)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		AppRunner.pump(1500);
	}

	private static ViewGroup bubbles(Activity chat) {
		return (ViewGroup) chat.findViewById(R.id.layout_chatcontent);
	}

	private static String text(View bubble) {
		return ((TextView) bubble.findViewById(R.id.tv_content)).getText().toString();
	}

	/** A thread opened from the grid with one message; returns its sugID. */
	private String newThread(String text) {
		send(openChatFromGrid(openCentre()), text);
		return server.feedbackThreads("1001").get(0);
	}

	/** Opens the chat the way main does for a pushed reply. */
	private Activity openChatFromPush(String sugID) {
		Intent pushed = MessageCentreTest.push(app, "1", "客服回复了您对使用问题模块的建议",
				"{\"feedBakcId\":\"" + sugID + "\",\"clientTypeId\":\"00000001\"}");
		Intent open = new Intent(app, FeedbackDialogListActivity.class).putExtra("notifybundle", pushed.getExtras());
		Activity chat = Robolectric.buildActivity(FeedbackDialogListActivity.class, open).setup().get();
		AppRunner.pump(1500);
		return chat;
	}

	/** A small PNG in the app's external files, as the camera or the gallery leaves it. */
	private File picture(String name) throws Exception {
		File f = new File(app.getExternalFilesDir(null), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(f);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Runs the main looper a task at a time until the chat holds count bubbles; the next task waits. */
	private static void waitBubbles(Activity chat, int count) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int t = 0; t < 500 && bubbles(chat).getChildCount() < count; t++) {
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		assertEquals(count, bubbles(chat).getChildCount());
	}

	@Test
	public void gridOpensChatWhoseMessagesGoToOneThread() {
		Activity centre = openCentre();
		assertEquals(1, DatacacheCenter.getInstance().publicDBUtil.getClientEntranceList().size());
		Activity chat = openChatFromGrid(centre);
		assertEquals("您好，请描述您遇到的问题。", text(bubbles(chat).getChildAt(0)));

		send(chat, "第一条");
		send(chat, "第二条");
		assertEquals(1, server.feedbackThreads("1001").size());
		assertEquals(3, bubbles(chat).getChildCount());
		assertEquals("第二条", text(bubbles(chat).getChildAt(2)));
		assertNotEquals(View.VISIBLE, bubbles(chat).getChildAt(2).findViewById(R.id.ibtn_repeatsend).getVisibility());

		Activity again = openChatFromPush(server.feedbackThreads("1001").get(0));
		assertEquals("我对 使用问题 的建议", ((TextView) again.findViewById(R.id.tv_mytitle)).getText().toString());
		assertEquals(2, bubbles(again).getChildCount());
		assertEquals("第一条", text(bubbles(again).getChildAt(0)));
		assertEquals("第二条", text(bubbles(again).getChildAt(1)));
	}

	@Test
	public void recreatedCentreShowsOnlyTheFirstTab() {
		ActivityController<MainFeedBackActivity> centre = Robolectric.buildActivity(MainFeedBackActivity.class, new Intent(app, MainFeedBackActivity.class)).setup();
		centre.get().findViewById(R.id.layout_myfeedback).performClick();
		AppRunner.pump(1500);
		centre.recreate();
		AppRunner.pump(1500);
		ViewGroup tabs = (ViewGroup) centre.get().findViewById(R.id.mainfeedback_fragment_container);
		int shown = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown++;
			}
		}
		assertEquals(1, shown);
		assertTrue(tabs.findViewById(R.id.gv_feedback).isShown());
	}

	@Test
	public void replyPushShowsDotAndMyListOpensTheChat() {
		String sugID = newThread("第一条");
		Activity centre = openCentre();
		server.replyFeedback(sugID, "已收到，谢谢");
		MessageCentreTest.push(app, "1", "客服回复了您的反馈", "{\"feedBakcId\":\"" + sugID + "\",\"clientTypeId\":\"00000001\"}");
		assertEquals(View.VISIBLE, centre.findViewById(R.id.btn_replydot).getVisibility());

		centre.findViewById(R.id.layout_myfeedback).performClick();
		AppRunner.pump(1500);
		ListView list = ((PullToRefreshListView) centre.findViewById(R.id.PullToRefreshListView)).getRefreshableView();
		layout(list);
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("第一条", text(row));
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		assertEquals(View.GONE, centre.findViewById(R.id.btn_replydot).getVisibility());
		Intent open = AppRunner.next(centre, 500);
		Activity chat = Robolectric.buildActivity(FeedbackDialogListActivity.class, open).setup().get();
		AppRunner.pump(1500);
		assertEquals(2, bubbles(chat).getChildCount());
		assertEquals("已收到，谢谢", text(bubbles(chat).getChildAt(1)));
	}

	@Test
	public void takenPictureIsUploadedAndOpensFullScreen() throws Exception {
		String sugID = newThread("看图");
		Activity chat = openChatFromPush(sugID);
		chat.findViewById(R.id.ibtn_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_takepic).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(picture("shot.png").toPath(), shot.toPath());
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		waitBubbles(chat, 2);
		AppRunner.pump(2000);
		assertEquals(View.INVISIBLE, bubbles(chat).getChildAt(1).findViewById(R.id.view_mengban).getVisibility());

		Activity again = openChatFromPush(sugID);
		assertEquals(2, bubbles(again).getChildCount());
		bubbles(again).getChildAt(1).findViewById(R.id.iv_content).performClick();
		Intent view = AppRunner.next(again, 500);
		assertEquals(FeedbackDialoglistScanpicActivity.class.getName(), view.getComponent().getClassName());
		String url = view.getStringArrayListExtra("imageurls").get(0);
		assertArrayEquals(Files.readAllBytes(shot.toPath()), server.file(url.substring(base.length() + 1)));
		Activity viewer = Robolectric.buildActivity(FeedbackDialoglistScanpicActivity.class, view).setup().get();
		ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.vPager);
		assertEquals(1, pager.getChildCount());
		pager.getChildAt(0).findViewById(R.id.iv_pic).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void failedUploadShowsRetryAndRetrySends() throws Exception {
		String sugID = newThread("看图");
		Activity chat = openChatFromPush(sugID);
		File pic = picture("pick.png");
		chat.findViewById(R.id.ibtn_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectpic).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		waitBubbles(chat, 2);
		Thread.sleep(1000); // the token's answer waits on the main looper; the upload host then goes away
		System.setProperty("okii.server", DEAD);
		AppRunner.pump(1500);
		View bubble = bubbles(chat).getChildAt(1);
		assertEquals(View.VISIBLE, bubble.findViewById(R.id.ibtn_repeatsend).getVisibility());

		System.setProperty("okii.server", base);
		bubble.findViewById(R.id.ibtn_repeatsend).performClick();
		AppRunner.pump(2500);
		assertEquals(View.INVISIBLE, bubble.findViewById(R.id.ibtn_repeatsend).getVisibility());
		assertEquals(View.INVISIBLE, bubble.findViewById(R.id.view_mengban).getVisibility());
	}

	/** A document provider: its picture has no file path. */
	public static class Documents extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[projection.length]);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void pictureFromAProviderWithoutAPathIsCopiedAndSent() throws Exception {
		Uri doc = Uri.parse("content://test.documents/doc/1");
		Robolectric.buildContentProvider(Documents.class).create("test.documents");
		shadowOf(app.getContentResolver()).registerInputStream(doc, new FileInputStream(picture("doc.png")));
		Activity chat = openChatFromPush(newThread("看图"));
		chat.findViewById(R.id.ibtn_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectpic).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(doc));
		waitBubbles(chat, 2);
		AppRunner.pump(2000);
		assertEquals(View.INVISIBLE, bubbles(chat).getChildAt(1).findViewById(R.id.view_mengban).getVisibility());
	}

	@Test
	public void scanPicShowsThePictureAndReturnsTheSelection() throws Exception {
		final List<String> selected = new ArrayList<String>();
		ScanPicActivity.selectpics(new ScanPicActivity.SelectPic() {
			@Override
			public void selectPic(ArrayList<String> imgPaths) {
				selected.addAll(imgPaths);
			}
		});
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList(picture("a.png").getPath(), picture("b.png").getPath()));
		Intent open = new Intent(app, ScanPicActivity.class).putStringArrayListExtra("filepaths", paths).putExtra("picpath", paths.get(1));
		ActivityController<ScanPicActivity> controller = Robolectric.buildActivity(ScanPicActivity.class, open).setup();
		Activity scan = controller.get();
		assertEquals("2/2", ((TextView) scan.findViewById(R.id.tv_page)).getText().toString());
		ViewGroup pager = (ViewGroup) scan.findViewById(R.id.vPager);
		((ViewGroup) pager.getChildAt(0)).findViewById(R.id.ibtn_select).performClick();
		controller.pause().stop(); // the selection goes back on stop, one picture toggled off
		assertEquals(1, selected.size());
		assertNotEquals(-1, paths.indexOf(selected.get(0)));
		ScanPicActivity.selectpics(null);
	}
}
