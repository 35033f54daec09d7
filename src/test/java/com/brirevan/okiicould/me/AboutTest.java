package com.brirevan.okiicould.me;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.modules.account.ui.AgreementActivity;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.me.about.ui.AbountActivity;
import com.brirevan.okiicould.modules.me.about.ui.FunctionActivity;
import com.brirevan.okiicould.modules.me.about.ui.TeamListActivity;
import com.brirevan.okiicould.modules.preload.PreloadActivity;
import com.brirevan.okiicould.modules.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** About: version, welcome pages again, function page, team list, user agreement. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	private Server server;
	private AbountActivity about;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		MainActivity main = MeTab.open();
		about = MeTab.tap(main, MeTab.view(main, R.id.layout_about_us), AbountActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsVersionAndReplaysWelcomePages() {
		assertEquals("V" + CommonUtils.getVersionName(), text(about, R.id.tv_appversion));
		PreloadActivity splash = MeTab.tap(about, about.findViewById(R.id.layout_welcomepage), PreloadActivity.class);
		Intent next = AppRunner.next(splash, 3000);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void functionPageNamesTheVersion() {
		FunctionActivity function = MeTab.tap(about, about.findViewById(R.id.layout_function), FunctionActivity.class);
		assertEquals("V" + CommonUtils.getVersionName() + " 版本功能介绍", text(function, R.id.tv_version));
	}

	@Test
	public void teamListFromServerThenFromStore() {
		TeamListActivity team = MeTab.tap(about, about.findViewById(R.id.layout_team), TeamListActivity.class);
		MeTab.until(() -> team.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
		assertEquals(about.getString(R.string.team), text(team, R.id.tv_mytitle));
		ListView list = (ListView) team.findViewById(R.id.lv_team);
		assertEquals(2, list.getAdapter().getCount());
		server.stop();
		TeamListActivity again = Robolectric.buildActivity(TeamListActivity.class).setup().get();
		MeTab.until(() -> again.findViewById(R.id.view_nonet).getVisibility() == View.VISIBLE);
		assertEquals(2, ((ListView) again.findViewById(R.id.lv_team)).getAdapter().getCount());
		assertEquals(View.VISIBLE, again.findViewById(R.id.view_nonet).getVisibility());
	}

	@Test
	public void agreementShowsItsText() {
		AgreementActivity agreement = MeTab.tap(about, about.findViewById(R.id.layout_useragreement), AgreementActivity.class);
		assertTrue(text(agreement, R.id.tv_useragreement).length() > 100);
	}
}
