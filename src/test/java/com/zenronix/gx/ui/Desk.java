package com.zenronix.gx.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.zenronix.gx.utils.AppCache;
import com.zenronix.gx.utils.StringUtils;

import backend.BackendServer;
import backend.BackendState;

/** The operator's desk for the change and order screens: signed in, screens answering for results. */
final class Desk {
	private Desk() {
	}

	/** Signs operNo in and leaves the cache as the login screen does; returns the session id. */
	static String signIn(String operNo) throws Exception {
		BackendState st = BackendServer.start().state();
		JSONObject oper = st.operators.get(operNo);
		String session = st.openSession(oper).jsessionid;
		AppCache cache = AppCache.get(RuntimeEnvironment.getApplication());
		cache.put("jsessionid", session);
		cache.put("oper_no", operNo);
		cache.put("uni_oper_id", operNo);
		cache.put("oper_name", oper.optString("oper_name"));
		cache.put("chnl_code", oper.optString("chnl_code"));
		cache.put("ctrl_code", oper.optString("ctrl_code"));
		cache.put("area_id", oper.optString("area_id"));
		return session;
	}

	/** What the app keeps in its cache under key ("" if nothing). */
	static String cached(String key) {
		try {
			return StringUtils.inputStream2String(AppCache.get(RuntimeEnvironment.getApplication()).get(key));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger's stroke over a signing pad. */
	static void sign(View pad) {
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 35, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 50, 0));
	}

	/** Runs the main looper with real time passing until done holds (at most 60 s, room for a loaded machine). */
	static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** Starts the screen the caller asked a result of, lets it run to its end, hands the result back. */
	@SuppressWarnings("unchecked")
	static Activity answer(Activity caller) throws ClassNotFoundException {
		ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(asked.intent.getComponent().getClassName());
		Activity callee = Robolectric.buildActivity(cls, asked.intent).setup().get();
		waitFor(cls.getSimpleName() + " finishes", callee::isFinishing);
		shadowOf(caller).receiveResult(asked.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		return callee;
	}
}
