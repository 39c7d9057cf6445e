/*
 * Installs itself once as the default uncaught-exception handler and remembers the handler that
 * was there. On a crash it logs the thread name and stack trace, appends a timestamped entry to
 * crash.log in the app's files folder, then delegates to the remembered handler. init must run
 * before any crash is handled, because uncaughtException uses the context that init stores.
 */
package com.zenronix.gx.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The process-wide uncaught-exception handler: writes the crash to files/crash.log, then hands
 * the exception to the handler that was installed before.
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashCatchHandler INSTANCE = new CrashCatchHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public static CrashCatchHandler getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A repeated init call only refreshes the context; this check keeps previous from ever
		// being this handler, which would make delegation call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashCatchHandler", "uncaught in " + thread.getName(), ex);
		try {
			// The true flag makes FileWriter append, so each crash adds an entry below the earlier
			// ones.
			PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The crash is passed on to the earlier handler; when there was none, nothing more happens
		// after logging.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
