/*
 * Runs the app's launch under Robolectric and checks which screen each start ends on. A plain
 * first launch passes the splash and lands on the login page. A denied camera permission finishes
 * the launch screen, and a published version name that is not a decimal does not stop the launch.
 * Operator and order extras open a verification web page, and a completed login with a drawn
 * gesture makes the next launch open the gesture lock. OnPhone's setup starts the backend and
 * phone state before each test and stops the backend after it.
 */
package com.zenronix.gx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.zenronix.gx.uss.HttpURL;
import com.zenronix.yun.ui.region.NoLoginActivity;

import backend.BackendServer;

/** S1: the launch from the launcher activity, on a phone whose user granted the permissions. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends OnPhone {

	@Test
	public void firstLaunchGoesThroughSplashToLogin() throws Exception {
		// AppRun keeps the activities the launch created in its created list, which the assertions
		// below index in creation order: MainActivity at 0 and the splash at 1.
		AppRun run = new AppRun();
		Activity shown = run.launch();

		assertEquals(DengluActivity.class, shown.getClass());
		assertEquals(MainActivity.class, run.created.get(0).getClass());
		assertEquals(StartActivity.class, run.created.get(1).getClass());
		// The splash must be finishing as well as superseded, so going back from the login page
		// cannot return to it.
		assertTrue("the splash closes once it routes", run.created.get(1).isFinishing());
	}

	@Test
	public void deniedPermissionEndsTheLaunchScreen() throws Exception {
		// Denying CAMERA on the application shadow before the activity is built makes
		// MainActivity's setup find it missing and ask for it; that ask is read back below as a
		// started-for-result intent.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		// Robolectric delivers a permission request as an activity result, so the answer is built
		// the way the platform's request screen returns it: parallel arrays of names and results,
		// here CAMERA with PERMISSION_DENIED.
		Intent answer = new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.CAMERA})
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED});
		shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, answer);

		assertTrue("a denied permission does not leave the empty launch screen up", main.isFinishing());
	}

	@Test
	public void launchGoesOnWhenThePublishedBuildsVersionNameIsNotADecimal() throws Exception {
		// "2.1.0" holds two dots, so it cannot be read as a decimal number, which is the case the
		// test name covers; the code "2" is an ordinary integer.
		System.setProperty("pgyer.versionCode", "2");
		System.setProperty("pgyer.versionName", "2.1.0");
		try {
			assertEquals(DengluActivity.class, new AppRun().launch().getClass());
		} finally {
			// Cleared in finally so the properties never leak into later tests running in the same
			// JVM, even when the assertion fails.
			System.clearProperty("pgyer.versionCode");
			System.clearProperty("pgyer.versionName");
		}
	}

	@Test
	public void launchWithOperatorAndOrderOpensVerificationLoginPage() throws Exception {
		AppRun run = new AppRun();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		launcher.putExtra("oper_no", "ah10001").putExtra("operation_type", "2").putExtra("order_id", "O100");
		Activity shown = run.launch(launcher);

		// On this route the second created activity is NoLoginActivity rather than the splash
		// checked in the first test.
		assertEquals(NoLoginActivity.class, run.created.get(1).getClass());
		assertEquals(KaihuWebActivity.class, shown.getClass());
		String page = shadowOf((WebView) shown.findViewById(R.id.kaihuweb)).getLastLoadedUrl();
		assertTrue(page, page.startsWith(HttpURL.login_cq + "?"));
		assertTrue(page, page.contains("&rwx_oper_no=ah10001&operation_type=2&order_id=O100&"));
	}

	@Test
	public void launchAfterLoginGoesToGestureLock() throws Exception {
		AppRun run = new AppRun();
		Activity login = run.launch();
		SignInSteps.type(login, R.id.et_yhm, "ah10001");
		SignInSteps.type(login, R.id.et_mm, "123456");
		login.findViewById(R.id.btn_ioc).performClick();
		// Follows the login page past the SMS-code request so the backend has recorded the code
		// before it is read.
		run.follow(login);
		// the code the backend sent to the operator's phone
		String code = BackendServer.start().state().smsCodes.get("13800000001");
		// A null code means no SMS was recorded for the operator's phone, so the login below could
		// not go on.
		assertNotNull(code);
		SignInSteps.type(login, R.id.et_ioc, code);
		login.findViewById(R.id.btn_login).performClick();

		Activity lock = run.follow(login);
		assertEquals(ShoushiMimaActivity.class, lock.getClass());
		// The lock is opened with value "0" after a fresh login; the same pattern is drawn twice
		// before the home screen follows.
		assertEquals("0", lock.getIntent().getStringExtra("value"));
		SignInSteps.draw(lock, 0, 1, 2, 5);
		SignInSteps.draw(lock, 0, 1, 2, 5);
		assertEquals(HomeActivity.class, run.follow(lock).getClass());

		// A new AppRun on the same app state: the stored login now sends the launch straight to
		// the lock, this time with value "1".
		Activity again = new AppRun().launch();
		assertEquals(ShoushiMimaActivity.class, again.getClass());
		assertEquals("1", again.getIntent().getStringExtra("value"));
	}
}
