package com.brirevan.okiicould.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.broadcastreceivers.MyReceiver;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.views.WheelView;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.me.modifybabyinfo.ModifyBabyInfoActivity;
import com.brirevan.okiicould.modules.me.modifybabyinfo.ModyfyBabyNameActivity;
import com.brirevan.okiicould.modules.me.modifybabyinfo.ModyfyBabySexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;
import standin.Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's header and the baby profile editors, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private Server server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ModifyBabyInfoActivity profile() {
		main = MeTab.open();
		return MeTab.tap(main, MeTab.view(main, R.id.iv_head), ModifyBabyInfoActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void summaryShowsBabyAndMessageBadge() {
		main = MeTab.open();
		assertEquals("小明", ((TextView) MeTab.view(main, R.id.tv_babyname)).getText().toString());
		String id = server.addMessage(AppRunner.ACCOUNT, "通知", "内容");
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"newType\":\"2\",\"extraMessage\":\"{\\\"qzyMessageId\\\":\\\"" + id + "\\\"}\"}");
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"newType\":\"2\"}");
		new MyReceiver().onReceive(main, push);
		AppRunner.pump(200);
		assertEquals("1", ((TextView) MeTab.view(main, R.id.btn_msgnotifydot)).getText().toString());
	}

	@Test
	public void nicknameSavedEmojiDroppedEmptyRefused() {
		ModifyBabyInfoActivity profile = profile();
		Intent started = MeTab.started(profile, profile.findViewById(R.id.layout_babyname), ModyfyBabyNameActivity.class);
		ModyfyBabyNameActivity editor = Robolectric.buildActivity(ModyfyBabyNameActivity.class, started).setup().get();
		EditText name = (EditText) editor.findViewById(R.id.et_babyname);
		name.setText("");
		editor.findViewById(R.id.btn_save).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("小红\uD83D\uDE00");
		editor.findViewById(R.id.btn_save).performClick();
		MeTab.until(editor::isFinishing);
		MeTab.result(profile, started, editor);
		assertEquals("小红", text(profile, R.id.tv_babyname));
		assertEquals("小红", server.child(AppRunner.ACCOUNT).get("nickname").getAsString());
		assertEquals("小红", DatacacheCenter.getInstance().publicDBUtil.getAccountList().get(0).nickname);
	}

	@Test
	public void sexSavedAndShown() {
		ModifyBabyInfoActivity profile = profile();
		Intent started = MeTab.started(profile, profile.findViewById(R.id.layout_sex), ModyfyBabySexActivity.class);
		ModyfyBabySexActivity editor = Robolectric.buildActivity(ModyfyBabySexActivity.class, started).setup().get();
		editor.findViewById(R.id.layout_girl).performClick();
		MeTab.until(editor::isFinishing);
		MeTab.result(profile, started, editor);
		assertEquals("女", text(profile, R.id.tv_sex));
		assertEquals(1, server.child(AppRunner.ACCOUNT).get("sex").getAsInt());
	}

	@Test
	public void birthdayPickedSavedAndShown() {
		ModifyBabyInfoActivity profile = profile();
		profile.findViewById(R.id.layout_birth).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(14);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		MeTab.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("2014-01-15", text(profile, R.id.tv_birth));
		assertEquals("2014-01-15", server.child(AppRunner.ACCOUNT).get("birthday").getAsString());
		assertEquals("出生日期修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void faceFromGalleryCroppedUploadedAndSaved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ModifyBabyInfoActivity profile = profile();
		profile.findViewById(R.id.layout_babyicon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectpic).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(profile.getExternalFilesDir(null), "photo.jpg");
		write(picture, new byte[] {1, 2, 3});
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		byte[] cropped = {(byte) 0xFF, (byte) 0xD8, 42};
		write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), cropped);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
		MeTab.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
		String face = server.child(AppRunner.ACCOUNT).get("facePath").getAsString();
		assertArrayEquals(cropped, server.file(face.substring(face.indexOf("childFace/"))));
		assertEquals(face, DatacacheCenter.getInstance().publicDBUtil.getAccountList().get(0).facePath);
	}

	@Test
	public void oldTabletBlocksEdits() {
		server.setSysver(AppRunner.ACCOUNT, "1.5");
		ModifyBabyInfoActivity profile = profile();
		assertEquals(profile.getString(R.string.alter_modifybabyinfo), text(profile, R.id.tv_alterhint));
		profile.findViewById(R.id.layout_babyname).performClick();
		assertEquals("请将儿童平板系统升级到最新版本!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	private static void write(File file, byte[] bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}
}
