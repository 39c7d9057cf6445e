package com.zenronix.gx.base;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application (named in the manifest). Keeps the application Context that ApiUrls,
 * HttpURL and LogUtil read when they are first loaded.
 */
public class BaseApplication extends Application {
	private static Context globalContext;

	@Override
	public void onCreate() {
		super.onCreate();
		globalContext = getApplicationContext();
	}

	public static Context getGlobalContext() {
		return globalContext;
	}
}
