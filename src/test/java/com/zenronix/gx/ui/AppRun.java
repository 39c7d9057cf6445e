package com.zenronix.gx.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the app under Robolectric as a phone runs it: the device state (permissions the user
 * granted, external storage mounted), the launcher activity, then every activity the app starts,
 * with the main looper's clock kept in step with real time, until the app has started nothing for
 * a while, i.e. a screen waits for the user.
 */
final class AppRun {
	private static final long STEP_MS = 20;
	private static final long QUIET_MS = 1500;
	private static final long MAX_MS = 60000;

	/** Every activity this run has created, in order. */
	final List<Activity> created = new ArrayList<>();

	/** A phone where the user has granted what the app asks for and storage is mounted. */
	static void phoneState() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Taps the launcher icon: starts the launcher activity and follows the app to its waiting screen. */
	Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the launcher activity with the given intent (e.g. extras from another app) and follows the app. */
	Activity launch(Intent launcher) throws Exception {
		return follow(start(launcher));
	}

	/** Runs the app's own flow from the given screen until nothing new starts; returns the screen shown. */
	Activity follow(Activity top) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long begin = System.currentTimeMillis();
		long quietSince = begin;
		while (System.currentTimeMillis() - quietSince < QUIET_MS && System.currentTimeMillis() - begin < MAX_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(app.getPackageName())) {
				top = start(next);
				quietSince = System.currentTimeMillis();
			} else {
				Thread.sleep(STEP_MS);
			}
		}
		return shown(top);
	}

	/** The screen on top: the last created activity that has not finished. */
	Activity shown(Activity fallback) {
		for (int i = created.size() - 1; i >= 0; i--) {
			if (!created.get(i).isFinishing()) {
				return created.get(i);
			}
		}
		return fallback;
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		created.add(a);
		return a;
	}

	/** Draws the activity's window into a PNG. */
	static File screenshot(Activity activity, File png) throws IOException {
		View decor = activity.getWindow().getDecorView();
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}
