package com.brirevan.okiicould.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.broadcastreceivers.MyReceiver;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.modules.account.ui.LoginActivity;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.me.accountmanager.AccountManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account manager: the stored accounts, switch, add, delete, log out, and the child-change push. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	static final String SECOND = "13800000002";
	static final String SECOND_PASSWORD = "xyz12345";

	private Server server;
	private MainActivity main;
	private AccountManagerActivity manager;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		main = MeTab.open();
		manager = MeTab.tap(main, MeTab.view(main, R.id.layout_accountmanager), AccountManagerActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Adds an account through the login screen the add row opens. */
	static void add(Activity manager, String account, String password) {
		Intent started = MeTab.started(manager, manager.findViewById(R.id.layout_addaccount), LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_passwords)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		MeTab.until(login::isFinishing);
		MeTab.result(manager, started, login);
	}

	/** The list's row at a position, as the adapter draws it. */
	static View row(Activity manager, int position) {
		ListView list = (ListView) manager.findViewById(R.id.lv_account);
		return list.getAdapter().getView(position, null, list);
	}

	static int rows(Activity manager) {
		return ((ListView) manager.findViewById(R.id.lv_account)).getAdapter().getCount();
	}

	static String account(Activity manager, int position) {
		return ((TextView) row(manager, position).findViewById(R.id.tv_account)).getText().toString();
	}

	private int position(String account) {
		for (int i = 0; i < rows(manager); i++) {
			if (account(manager, i).equals(account)) {
				return i;
			}
		}
		throw new AssertionError(account + " not listed");
	}

	private boolean marked(String account) {
		return row(manager, position(account)).findViewById(R.id.iv_ischeck).getVisibility() == View.VISIBLE;
	}

	@Test
	public void addedAccountIsListedAndMarkedCurrent() {
		assertEquals(1, rows(manager));
		assertTrue(marked(AppRunner.ACCOUNT));
		add(manager, SECOND, SECOND_PASSWORD);
		assertEquals(2, rows(manager));
		assertTrue(marked(SECOND));
		assertFalse(marked(AppRunner.ACCOUNT));
		assertEquals("小华", ((TextView) row(manager, position(SECOND)).findViewById(R.id.tv_nickname)).getText().toString());
	}

	@Test
	public void tapOnAnotherAccountSwitchesWithItsStoredPassword() {
		add(manager, SECOND, SECOND_PASSWORD);
		ListView list = (ListView) manager.findViewById(R.id.lv_account);
		int first = position(AppRunner.ACCOUNT);
		list.performItemClick(row(manager, first), first, first);
		MeTab.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("账号切换成功", ShadowToast.getTextOfLatestToast());
		assertEquals(AppRunner.ACCOUNT, DatacacheCenter.getInstance().useraccount);
		assertTrue(marked(AppRunner.ACCOUNT));
		manager.findViewById(R.id.layout_mainback).performClick();
		assertTrue(shadowOf(manager).getResultIntent().getBooleanExtra("switch", false));
	}

	private void delete(String account) {
		manager.findViewById(R.id.btn_edits).performClick();
		row(manager, position(account)).findViewById(R.id.iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		AppRunner.pump(500);
	}

	@Test
	public void deletingAnotherAccountOnlyShortensTheList() {
		add(manager, SECOND, SECOND_PASSWORD);
		delete(AppRunner.ACCOUNT);
		assertEquals(1, rows(manager));
		assertEquals(SECOND, account(manager, 0));
		assertEquals(1, DatacacheCenter.getInstance().publicDBUtil.getAccountList().size());
	}

	@Test
	public void deletingTheLastAccountLogsOut() {
		delete(AppRunner.ACCOUNT);
		Intent next = AppRunner.next(manager, 1000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(DatacacheCenter.getInstance().publicDBUtil.getAccountList().isEmpty());
		assertTrue(XmlPublicDB.getInstance(manager).getKeyBooleanValue("logout", false));
		assertEquals("", XmlPublicDB.getInstance(manager).getKeyStringValue("useraccount", null));
		assertEquals("", JPushInterface.getAlias());
	}

	@Test
	public void logoutEndsTheTicketAndOpensLogin() {
		String ticket = DatacacheCenter.getInstance().ticket;
		manager.findViewById(R.id.layout_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_closeapp).performClick();
		Intent next = AppRunner.next(manager, 2000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", JPushInterface.getAlias());
		assertTrue(XmlPublicDB.getInstance(manager).getKeyBooleanValue("logout", false));
		assertFalse(server.ticketValid(ticket));
	}

	@Test
	public void childChangePushReloadsTheList() {
		server.setNickname(AppRunner.ACCOUNT, "小刚");
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "changechildinfo");
		new MyReceiver().onReceive(manager, push);
		MeTab.until(() -> DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).nickname.equals("小刚"));
		AppRunner.pump(200);
		assertEquals("小刚", ((TextView) row(manager, 0).findViewById(R.id.tv_nickname)).getText().toString());
	}
}
