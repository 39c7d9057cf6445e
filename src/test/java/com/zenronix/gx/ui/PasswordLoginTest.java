/*
 * Logs in through SignInSteps and checks what a login leaves behind and where it routes. A good
 * login caches the session and control code, stores the user name in upper case and opens the
 * gesture lock, whose next screen differs per operator. A wrong password shows the server's
 * message and clears the stored name, and an expired password leads through the change-password
 * screen back to login. OnPhone provides the backend and phone setup.
 */
package com.zenronix.gx.ui;

import static com.zenronix.gx.ui.SignInSteps.backend;
import static com.zenronix.gx.ui.SignInSteps.draw;
import static com.zenronix.gx.ui.SignInSteps.login;
import static com.zenronix.gx.ui.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.zenronix.gx.utils.AppCache;
import com.zenronix.gx.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** S2: log in with operator number and password (after the SMS code the ah flavour asks for). */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest extends OnPhone {

	@Test
	public void loginCachesOperatorAndRoutesBySubOperatorFlag() throws Exception {
		AppRun run = new AppRun();
		Activity lock = login(run, run.launch(), "ah10002", "abc123");

		assertEquals(ShoushiMimaActivity.class, lock.getClass());
		assertEquals("0", lock.getIntent().getStringExtra("value"));
		AppCache cache = AppCache.get(lock);
		String session = StringUtils.inputStream2String(cache.get("jsessionid"));
		// The cached jsessionid must name a live backend session that belongs to ah10002.
		assertEquals("ah10002", backend().sessions.get(session).oper.getString("oper_no"));
		assertEquals("1011111", StringUtils.inputStream2String(cache.get("ctrl_code")));
		assertEquals("李强", ((TextView) lock.findViewById(R.id.textView11)).getText().toString());
		SharedPreferences prefs = lock.getSharedPreferences("USERINFO", 0);
		// The name was typed as "ah10002" but is stored upper-cased.
		assertEquals("AH10002", prefs.getString("USER_NAME", ""));

		draw(lock, 0, 4, 8);
		draw(lock, 0, 4, 8);
		// After the same pattern is drawn twice, this operator goes to GonghaoActivity, while
		// ah10003 in the last test reaches MyinfoActivity.
		assertEquals(GonghaoActivity.class, run.follow(lock).getClass());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndForgetsUser() throws Exception {
		AppRun run = new AppRun();
		Activity page = run.launch();
		Activity shown = login(run, page, "ah10001", "654321");

		assertEquals(DengluActivity.class, shown.getClass());
		assertEquals("工号或密码错误", ((TextView) page.findViewById(R.id.dl_tishi)).getText().toString());
		// The default "x" tells a missing key from a stored empty value: the assertion needs the
		// key present and empty.
		assertEquals("", page.getSharedPreferences("USERINFO", 0).getString("USER_NAME", "x"));
	}

	@Test
	public void expiredPasswordGoesToChangePasswordThenLoginAgain() throws Exception {
		AppRun run = new AppRun();
		Activity page = run.launch();
		login(run, page, "ah10003", "888888");
		assertEquals("亲，首次登录请到个人中心-密码修改页面更改密码", SignInSteps.alert());
		SignInSteps.clickAlert();
		Activity modify = run.follow(page);
		assertEquals(ModifyPWDActivity.class, modify.getClass());

		type(modify, R.id.et_new_pwd, "Hf#20240");
		type(modify, R.id.et_verify_pwd, "Hf#20240");
		// A wrong old password is tried first: the server's refusal is shown, and the screen stays
		// open for a second try.
		type(modify, R.id.et_old_pwd, "888889");
		modify.findViewById(R.id.btn_queren).performClick();
		run.follow(modify);
		assertEquals("原密码错误", SignInSteps.alert());
		type(modify, R.id.et_old_pwd, "888888");
		modify.findViewById(R.id.btn_queren).performClick();
		run.follow(modify);
		assertEquals("密码修改成功，请重新登录！", SignInSteps.alert());
		SignInSteps.clickAlert();
		Activity again = run.follow(modify);
		assertEquals(DengluActivity.class, again.getClass());
		// After a successful change the change screen is finishing, so back from the new login
		// page does not return to it.
		assertTrue(modify.isFinishing());

		Activity lock = login(run, again, "ah10003", "Hf#20240");
		draw(lock, 2, 4, 6);
		draw(lock, 2, 4, 6);
		// The new password is accepted at once, so the change really reached the backend.
		assertEquals(MyinfoActivity.class, run.follow(lock).getClass());
	}
}
