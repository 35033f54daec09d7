package com.brirevan.okiicould.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.modules.account.ui.LoginActivity;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in: what is stored, what is refused and shown, the saved accounts, the add-account mode. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aGoodLoginStoresTheAccountAndOpensMain() throws Exception {
		Server server = AppRunner.startServer();
		try {
			Intent toMain = AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD);
			assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
			assertTrue(toMain.getBooleanExtra("logintomain", false));
			assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
			XmlPublicDB db = XmlPublicDB.getInstance(app);
			assertTrue(db.getKeyStringValue("ticket", "").contains("\"accountId\":\"1001\""));
			assertEquals(AppRunner.ACCOUNT, db.getKeyStringValue("useraccount", ""));
			assertEquals("PAD-0001", db.getKeyStringValue("machineid", ""));
			DatacacheCenter cache = DatacacheCenter.getInstance();
			assertEquals("c1001", cache.childId);
			assertEquals("c1001", cache.publicDBUtil.getAccountInfo(AppRunner.ACCOUNT).babyinfos.get(0).childId);
			assertEquals(3, cache.privateDbutil.getQzyActionInfos().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aBadAccountOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
		AppRunner.startServer().stop(); // a request would now fail with the network message
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String[][] cases = {{"", AppRunner.PASSWORD, "请输入账号"}, {"abc", AppRunner.PASSWORD, "账号为手机号/邮箱"},
				{AppRunner.ACCOUNT, "", "请输入密码"}, {AppRunner.ACCOUNT, "ab!", "密码错误"}};
		for (String[] c : cases) {
			type(login, c[0], c[1]);
			login.findViewById(R.id.btn_login).performClick();
			AppRunner.pump(500);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aWrongPasswordAndOtherRefusalsAreShown() throws Exception {
		Server server = AppRunner.startServer();
		try {
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			type(login, AppRunner.ACCOUNT, "wrong123");
			assertEquals("账户或密码错误", toastAfterLogin(login));
			type(login, "13900000009", AppRunner.PASSWORD);
			assertEquals("010203#账号不存在", toastAfterLogin(login));
			assertNull(shadowOf(login).getNextStartedActivity());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aSavedAccountFillsTheFormAndCanBePickedOrDeleted() throws Exception {
		Server server = AppRunner.startServer();
		try {
			AppRunner.login(AppRunner.ACCOUNT, AppRunner.PASSWORD);
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			EditText account = (EditText) login.findViewById(R.id.et_account);
			EditText password = (EditText) login.findViewById(R.id.et_passwords);
			assertEquals(AppRunner.ACCOUNT, account.getText().toString());
			assertEquals(AppRunner.PASSWORD, password.getText().toString());

			login.findViewById(R.id.ibtn_del).performClick();
			password.setText("");
			ListView list = openSavedAccounts(login);
			shadowOf(list).performItemClick(0);
			assertEquals(AppRunner.ACCOUNT, account.getText().toString());
			assertEquals(AppRunner.PASSWORD, password.getText().toString());

			list = openSavedAccounts(login);
			list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
			assertEquals("", account.getText().toString());
			assertEquals(View.GONE, login.findViewById(R.id.view_xiala).getVisibility());
			assertFalse(DatacacheCenter.getInstance().publicDBUtil.UseraccountIsExist(AppRunner.ACCOUNT));
			assertFalse(app.getDatabasePath(AppRunner.ACCOUNT + ".db").exists());
		} finally {
			server.stop();
		}
	}

	@Test
	public void addingAnAccountReturnsToTheCaller() throws Exception {
		Server server = AppRunner.startServer();
		try {
			Activity login = Robolectric.buildActivity(LoginActivity.class,
					new Intent().putExtra("addaccount", true)).setup().get();
			assertEquals(app.getString(R.string.addnewaccount),
					((TextView) login.findViewById(R.id.tv_mytitle)).getText().toString());
			type(login, AppRunner.ACCOUNT, AppRunner.PASSWORD);
			login.findViewById(R.id.btn_login).performClick();
			for (int t = 0; t < 100 && !login.isFinishing(); t++) {
				AppRunner.pump(100);
			}
			assertEquals(3, shadowOf(login).getResultCode());
			assertNull(shadowOf(login).getNextStartedActivity());
			assertTrue(DatacacheCenter.getInstance().publicDBUtil.UseraccountIsExist(AppRunner.ACCOUNT));
		} finally {
			server.stop();
		}
	}

	private static void type(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_passwords)).setText(password);
	}

	private static String toastAfterLogin(Activity login) {
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		for (int t = 0; t < 100 && ShadowToast.shownToastCount() == 0; t++) {
			AppRunner.pump(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private ListView openSavedAccounts(Activity login) {
		login.findViewById(R.id.view_xiala).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.lv_loginaccount);
	}
}
