/*
 * Tests the gesture-lock screen under Robolectric with the test backend. It covers setting a
 * pattern by drawing it twice, unlocking a later launch with it, and leaving it for the login
 * screen either by switching account or after the session expires. Each AppRun is a separate
 * launch of the app, so a run started after a pattern was set opens the lock screen for unlocking;
 * loginAndSetLock prepares that state for the last two tests.
 */
package com.zenronix.gx.ui;

import static com.zenronix.gx.ui.SignInSteps.backend;
import static com.zenronix.gx.ui.SignInSteps.dialog1;
import static com.zenronix.gx.ui.SignInSteps.draw;
import static com.zenronix.gx.ui.SignInSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** S4: the gesture lock (ShoushiMimaActivity): set a pattern, verify it, switch account. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest extends OnPhone {

	/** Logs ah10001 in, sets the pattern 0-3-6-7 and reaches its home. */
	private static void loginAndSetLock() throws Exception {
		AppRun run = new AppRun();
		// login returns the lock screen that follows a successful sign-in.
		Activity lock = login(run, run.launch(), "ah10001", "123456");
		draw(lock, 0, 3, 6, 7);
		draw(lock, 0, 3, 6, 7);
		assertEquals(HomeActivity.class, run.follow(lock).getClass());
	}

	@Test
	public void patternUnlocksOnlyWhenItMatches() throws Exception {
		AppRun run = new AppRun();
		Activity lock = login(run, run.launch(), "ah10001", "123456");
		draw(lock, 0, 1, 2);
		// A different second drawing does not confirm the first, so the mismatch dialog appears.
		draw(lock, 2, 1, 0);
		assertEquals("手势密码不一致，是否重新绘制解锁图案?", dialog1());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
		Activity redraw = run.follow(lock);
		// The redraw screen is opened with value "0", for setting; a later launch gets "1", for
		// unlocking.
		assertEquals("0", redraw.getIntent().getStringExtra("value"));
		draw(redraw, 0, 3, 6, 7);
		draw(redraw, 0, 3, 6, 7);
		assertEquals(HomeActivity.class, run.follow(redraw).getClass());

		AppRun next = new AppRun();
		Activity unlock = next.launch();
		assertEquals("1", unlock.getIntent().getStringExtra("value"));
		draw(unlock, 0, 3, 6, 8);
		assertEquals("密码与之前设置的不匹配", ShadowToast.getTextOfLatestToast());
		// A wrong pattern starts nothing, so follow hands back the same lock screen.
		assertEquals(unlock, next.follow(unlock));
		draw(unlock, 0, 3, 6, 7);
		assertEquals(HomeActivity.class, next.follow(unlock).getClass());
	}

	@Test
	public void switchAccountLogsOutAndOpensLogin() throws Exception {
		loginAndSetLock();
		AppRun run = new AppRun();
		ShoushiMimaActivity lock = (ShoushiMimaActivity) run.launch();
		lock.qiehuan(null);
		assertEquals("确认后将回到登录页面,是否确定?", dialog1());
		// In this dialog the dialog_button_cancel view is the one that goes on to the login
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();

		assertEquals(DengluActivity.class, run.follow(lock).getClass());
		assertTrue("the server ended the session", backend().sessions.isEmpty());
		// The default "x" tells a missing key apart from the empty string left after logout.
		assertEquals("", lock.getSharedPreferences("USERINFO", 0).getString("jsessionid", "x"));
		// With the session id cleared, a fresh launch opens login instead of the lock.
		assertEquals(DengluActivity.class, new AppRun().launch().getClass());
	}

	@Test
	public void expiredSessionSendsLockBackToLogin() throws Exception {
		loginAndSetLock();
		// Emptying the backend's sessions makes the session id the phone still holds invalid.
		backend().sessions.clear();
		AppRun run = new AppRun();
		Activity lock = run.launch();
		assertEquals(ShoushiMimaActivity.class, lock.getClass());
		assertEquals("登录已失效，请重新登录", dialog1());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
		assertEquals(DengluActivity.class, run.follow(lock).getClass());
	}
}
