/*
 * Reads and writes boolean flags in one private preferences file, always opened through the
 * application context so that any Context reaches the same store.
 */
package com.zenronix.gx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the "my_cache" preferences (StartActivity removes is_first_open from that file).
 */
public class CacheUtils {

	private static final String NAME = "my_cache";

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		// A key that was never written, or a file that does not exist yet, yields defValue.
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit() writes to disk on the calling thread before it returns; its boolean success
		// result is not passed back to the caller.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
