package com.brirevan.okiicould.diary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.PadInfoActivity;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Server;

import static org.junit.Assert.assertEquals;

/** The tablet's module use times, opened by an explicit intent after login. */
@RunWith(RobolectricTestRunner.class)
public class PadInfoTest {

	private Server server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsTheModuleTimesOfTheChildsStage() {
		Activity main = Robolectric.buildActivity(MainActivity.class, AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD))
				.setup().get();
		Activity pad = Robolectric.buildActivity(PadInfoActivity.class, new Intent(main, PadInfoActivity.class)).setup().get();
		AppRunner.pump(1500);
		assertEquals("小明", ((TextView) pad.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals(pad.getString(R.string.system_xueqian), ((TextView) pad.findViewById(R.id.tv_system)).getText().toString());
		ListView lv = (ListView) pad.findViewById(R.id.lv_pad_info);
		assertEquals(View.VISIBLE, lv.getVisibility());
		String[] expected = {"语言 0小时15分钟", "数学 0小时35分钟", "英语 0小时20分钟", "情商 0小时0分钟", "综合提升 0小时0分钟"};
		assertEquals(expected.length, lv.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.tv_modulename)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_usetime)).getText());
		}
	}
}
