package com.zenronix.gx.fragment.js;

import android.app.Activity;

import com.zenronix.gx.utils.AppCache;

/**
 * The bridge object the payment and change web screens register as "android_intf", bound to the
 * screen and the app cache. No page or screen in the project calls a method on it.
 */
public class KaihuInvokeAndroid {

	protected final Activity activity;
	protected final AppCache appCache;

	public KaihuInvokeAndroid(Activity activity, AppCache appCache) {
		this.activity = activity;
		this.appCache = appCache;
	}
}
