/*
 * Checks ClientExitApplication's singleton: exit finishes only the activities registered with
 * addActivity, and needload, called from a worker thread, ends up with an alert dialog showing
 * once the main looper has run.
 */
package com.zenronix.gx.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClientExitApplicationTest {

	@Test
	public void exitClosesOnlyRegisteredScreens() {
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		Activity order = Robolectric.buildActivity(Activity.class).setup().get();
		// next is never registered, so exit must leave it running.
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		ClientExitApplication.getInstance().addActivity(login);
		ClientExitApplication.getInstance().addActivity(order);
		// HomeActivity: exit(), then the next screen opens and keeps running
		ClientExitApplication.getInstance().exit();
		assertTrue(login.isFinishing());
		assertTrue(order.isFinishing());
		assertFalse(next.isFinishing());
	}

	@Test
	public void messageFromAWorkerThreadShowsOnTheMainThread() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Thread worker = new Thread(new Runnable() {
			public void run() {
				ClientExitApplication.needload(activity, "网络繁忙");
			}
		});
		worker.start();
		// join makes sure needload has returned before the main looper is run.
		worker.join();
		// Runs whatever the worker queued on the main looper, so the dialog has been shown before
		// it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
