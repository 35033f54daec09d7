package com.brirevan.okiicould.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.modules.account.ui.ForgetPasswordActivity;
import com.brirevan.okiicould.modules.account.ui.LoginActivity;
import com.brirevan.okiicould.modules.account.ui.ReSetPasswordActivity;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password: a code to the account, a new password, then logging in with it; an unknown account. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

	@Test
	public void aResetPasswordLogsIn() throws Exception {
		Server server = AppRunner.startServer();
		try {
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(R.id.tv_forgetpassword).performClick();
			Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
					shadowOf(login).getNextStartedActivity()).setup().get();
			((EditText) forget.findViewById(R.id.et_contactway)).setText(AppRunner.ACCOUNT);
			assertEquals("发送验证码成功", toastAfterClick(forget.findViewById(R.id.btn_securitycode)));
			((EditText) forget.findViewById(R.id.et_securitycode)).setText(server.readRandCode(AppRunner.ACCOUNT));
			forget.findViewById(R.id.btn_changefinish).performClick();
			Intent toReset = AppRunner.next(forget, 5000);
			assertEquals(ReSetPasswordActivity.class.getName(), toReset.getComponent().getClassName());

			Activity reset = Robolectric.buildActivity(ReSetPasswordActivity.class, toReset).setup().get();
			((EditText) reset.findViewById(R.id.et_passwords)).setText("newpass2");
			((EditText) reset.findViewById(R.id.et_againpassword)).setText("newpass2");
			assertEquals("密码重置成功", toastAfterClick(reset.findViewById(R.id.btn_changefinish)));
			assertTrue(reset.isFinishing() && forget.isFinishing());
			assertEquals("newpass2", server.password(AppRunner.ACCOUNT));
			Intent toMain = AppRunner.login(AppRunner.ACCOUNT, "newpass2");
			assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void anUnknownAccountGetsNoCode() throws Exception {
		Server server = AppRunner.startServer();
		try {
			Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
			((EditText) forget.findViewById(R.id.et_contactway)).setText("13900000009");
			Button getCode = (Button) forget.findViewById(R.id.btn_securitycode);
			assertEquals(forget.getString(R.string.toastinputrightaccount), toastAfterClick(getCode));
			assertEquals("获取验证码", getCode.getText().toString());
			assertTrue(getCode.isEnabled());
		} finally {
			server.stop();
		}
	}

	private static String toastAfterClick(View button) {
		ShadowToast.reset();
		button.performClick();
		for (int t = 0; t < 100 && ShadowToast.shownToastCount() == 0; t++) {
			AppRunner.pump(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
