package com.brirevan.okiicould.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.BabyInfo;
import com.brirevan.okiicould.modules.account.ui.AgreementActivity;
import com.brirevan.okiicould.modules.account.ui.RegisterActivity;
import com.brirevan.okiicould.modules.account.ui.SetPasswodActivity;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering: code, countdown, password, the new account with its first child; and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static final String NEW_ACCOUNT = "new.parent@mail.example";

	@Test
	public void registeringFromWelcomeCreatesTheAccountAndOpensMain() throws Exception {
		Server server = AppRunner.startServer();
		try {
			Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			welcome.findViewById(R.id.tv_registerhint).performClick();
			Activity register = Robolectric.buildActivity(RegisterActivity.class,
					shadowOf(welcome).getNextStartedActivity()).setup().get();
			Button getCode = (Button) register.findViewById(R.id.btn_securitycode);
			((EditText) register.findViewById(R.id.et_contactway)).setText(NEW_ACCOUNT);
			assertEquals("发送验证码成功", toastAfterClick(getCode));
			assertTrue(getCode.getText().toString().startsWith("重新获取("));
			assertFalse(getCode.isEnabled());

			((EditText) register.findViewById(R.id.et_securitycode)).setText(server.readRandCode(NEW_ACCOUNT));
			register.findViewById(R.id.btn_next).performClick();
			Intent toPassword = AppRunner.next(register, 5000);
			assertEquals(SetPasswodActivity.class.getName(), toPassword.getComponent().getClassName());
			Activity setPassword = Robolectric.buildActivity(SetPasswodActivity.class, toPassword).setup().get();
			((EditText) setPassword.findViewById(R.id.et_passwords)).setText("newpass1");
			((EditText) setPassword.findViewById(R.id.et_againpassword)).setText("newpass1");
			setPassword.findViewById(R.id.btn_next).performClick();
			Intent toMain = AppRunner.next(setPassword, 5000);
			assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
			assertEquals("newpass1", server.password(NEW_ACCOUNT));
			assertEquals(NEW_ACCOUNT, XmlPublicDB.getInstance(setPassword).getKeyStringValue("useraccount", ""));
			BabyInfo child = DatacacheCenter.getInstance().publicDBUtil.getAccountInfo(NEW_ACCOUNT).babyinfos.get(0);
			assertEquals(DatacacheCenter.getInstance().childId, child.childId);
			assertEquals("天才宝宝", child.nickname);
			assertEquals(MainActivity.class.getName(), AppRunner.login(NEW_ACCOUNT, "newpass1").getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aMalformedOrTakenAccountGetsNoCode() throws Exception {
		Server server = AppRunner.startServer();
		try {
			Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
			Button getCode = (Button) register.findViewById(R.id.btn_securitycode);
			EditText account = (EditText) register.findViewById(R.id.et_contactway);
			account.setText("12345");
			assertEquals("请输入正确的手机号/邮箱地址", toastAfterClick(getCode));
			account.setText(AppRunner.ACCOUNT);
			assertEquals(register.getString(R.string.accountexists), toastAfterClick(getCode));
			assertNull(server.readRandCode(AppRunner.ACCOUNT));
			assertTrue(getCode.isEnabled());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aWrongCodeIsRefusedAndTheButtonReturnsAfterAMinute() throws Exception {
		Server server = AppRunner.startServer();
		try {
			Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
			Button getCode = (Button) register.findViewById(R.id.btn_securitycode);
			((EditText) register.findViewById(R.id.et_contactway)).setText(NEW_ACCOUNT);
			toastAfterClick(getCode);
			((EditText) register.findViewById(R.id.et_securitycode)).setText("000000");
			assertEquals("验证码错误", toastAfterClick(register.findViewById(R.id.btn_next)));
			assertNull(shadowOf(register).getNextStartedActivity());

			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			assertEquals("获取验证码", getCode.getText().toString());
			assertTrue(getCode.isEnabled());
		} finally {
			server.stop();
		}
	}

	@Test
	public void theAgreementLinkShowsTheAgreement() {
		AppRunner.reset();
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.register_agree).performClick();
		Intent toAgreement = shadowOf(register).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), toAgreement.getComponent().getClassName());
		Activity agreement = Robolectric.buildActivity(AgreementActivity.class, toAgreement).setup().get();
		String text = ((TextView) agreement.findViewById(R.id.tv_useragreement)).getText().toString();
		assertTrue(text.startsWith("用户协议\n") && text.contains("三、个人信息"));
	}

	private static String toastAfterClick(android.view.View button) {
		ShadowToast.reset();
		button.performClick();
		for (int t = 0; t < 100 && ShadowToast.shownToastCount() == 0; t++) {
			AppRunner.pump(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
