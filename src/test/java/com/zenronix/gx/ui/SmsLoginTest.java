/*
 * Drives the login screen through its SMS-code step against the backend server and checks both
 * outcomes. The first test types a phone number, asks for a code, reads that code from the
 * backend's smsCodes map (keyed by phone number) and logs in. It then expects the lock screen, a
 * session for ah10001, the operator that number belongs to, and the code gone from the map. The
 * second test first asks a code for an unknown operator number, then logs a known operator in with
 * a code other than the one sent, expecting the login screen to stay and no session.
 */
package com.zenronix.gx.ui;

import static com.zenronix.gx.ui.SignInSteps.alert;
import static com.zenronix.gx.ui.SignInSteps.backend;
import static com.zenronix.gx.ui.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** S3: the SMS code of the login screen (is_VerifyCode=Y). */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest extends OnPhone {

	@Test
	public void codeSentToTypedPhoneNumberLogsIn() throws Exception {
		AppRun run = new AppRun();
		Activity page = run.launch();
		type(page, R.id.et_yhm, "13800000001");
		Button getCode = (Button) page.findViewById(R.id.btn_ioc);
		getCode.performClick();
		run.follow(page);
		// The pattern accepts any count in the 50s, so the check passes whichever second the
		// countdown has reached.
		assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("5\\d秒"));
		assertFalse(getCode.isClickable());

		String code = backend().smsCodes.get("13800000001");
		assertNotNull(code);
		type(page, R.id.et_ioc, code);
		type(page, R.id.et_mm, "123456");
		page.findViewById(R.id.btn_login).performClick();
		Activity lock = run.follow(page);

		assertEquals(ShoushiMimaActivity.class, lock.getClass());
		assertEquals("ah10001", backend().sessions.values().iterator().next().oper.getString("oper_no"));
		assertFalse("a code is used once", backend().smsCodes.containsKey("13800000001"));
	}

	@Test
	public void unknownAccountAndWrongCodeAreRefused() throws Exception {
		AppRun run = new AppRun();
		Activity page = run.launch();
		type(page, R.id.et_yhm, "ah19999");
		page.findViewById(R.id.btn_ioc).performClick();
		run.follow(page);
		assertEquals("统一工号不存在", alert());

		type(page, R.id.et_yhm, "ah10001");
		page.findViewById(R.id.btn_ioc).performClick();
		run.follow(page);
		String code = backend().smsCodes.get("13800000001");
		// Picks a code that can never match the sent one: 111111 if the sent code is 000000,
		// otherwise 000000.
		type(page, R.id.et_ioc, code.equals("000000") ? "111111" : "000000");
		type(page, R.id.et_mm, "123456");
		page.findViewById(R.id.btn_login).performClick();

		assertEquals(DengluActivity.class, run.follow(page).getClass());
		assertEquals("验证码错误", alert());
		assertEquals("登录失败.请检查用户名密码和验证码", ((TextView) page.findViewById(R.id.dl_tishi)).getText().toString());
		assertTrue("no session opened", backend().sessions.isEmpty());
	}
}
