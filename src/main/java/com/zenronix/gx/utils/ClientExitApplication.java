package com.zenronix.gx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the screens that register themselves, so exit() can close them all (the process stays).
 * needload and errorReturn show a message; callers may be on any thread, so both post to the main
 * thread.
 */
public class ClientExitApplication {

	private static ClientExitApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ClientExitApplication getInstance() {
		if (instance == null) {
			instance = new ClientExitApplication();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Finishes every registered activity that is still open. */
	public synchronized void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	/** Shows message in a dialog (a toast when context is not a live screen). */
	public static void needload(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				show(context, message, null);
			}
		});
	}

	/**
	 * Shows message; on OK goes back to the target screen: "home" and "kaihu" to HomeActivity,
	 * "gerenxinxi" to PersonInfoActivity, anything else just closes the current screen.
	 */
	public static void errorReturn(final Context context, final String message, final String target, String busi) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				show(context, message, new Runnable() {
					@Override
					public void run() {
						String screen = null;
						if ("home".equals(target) || "kaihu".equals(target)) {
							screen = "com.zenronix.gx.ui.HomeActivity";
						} else if ("gerenxinxi".equals(target)) {
							screen = "com.zenronix.gx.ui.PersonInfoActivity";
						}
						if (screen != null) {
							Intent intent = new Intent().setClassName(context, screen);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				});
			}
		});
	}

	private static void show(Context context, String message, final Runnable onOk) {
		if (context == null) {
			return;
		}
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			if (onOk != null) {
				onOk.run();
			}
			return;
		}
		new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (onOk != null) {
							onOk.run();
						}
					}
				}).show();
	}
}
