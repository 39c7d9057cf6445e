/*
 * Checks the two stores the screens share: AppCache, where a value put through one activity is
 * read through another and a later put replaces an earlier one, and CacheUtils' boolean flags,
 * kept in the my_cache shared preferences.
 */
package com.zenronix.gx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stores the screens share: AppCache across activities, CacheUtils' first-open flag. */
@RunWith(RobolectricTestRunner.class)
public class AppCacheTest {

	@Test
	public void valuesPutByOneScreenAreReadByAnother() throws Exception {
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		AppCache.get(login).put("jsessionid", "S-1");
		// A JSONObject is stored and comes back as its JSON text, which is parsed again to check
		// its type field.
		AppCache.get(login).put("nx_pay_type", new JSONObject().put("type", "0"));
		// The second put under jsessionid must replace the first, so the read below sees S-2.
		AppCache.get(login).put("jsessionid", "S-2");

		AppCache cache = AppCache.get(home);
		assertEquals("S-2", StringUtils.inputStream2String(cache.get("jsessionid")));
		assertEquals("0", new JSONObject(StringUtils.inputStream2String(cache.get("nx_pay_type"))).getString("type"));
		// A key never put gives a null stream, and inputStream2String turns that null into an
		// empty string.
		assertNull(cache.get("authority_id"));
		assertEquals("", StringUtils.inputStream2String(cache.get("authority_id")));
	}

	@Test
	public void firstOpenFlagLivesInMyCache() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(CacheUtils.getBoolean(activity, "is_first_open", true));
		CacheUtils.putBoolean(activity, "is_first_open", false);
		assertFalse(CacheUtils.getBoolean(activity, "is_first_open", true));
		// StartActivity clears the flag straight from the "my_cache" preferences
		activity.getApplicationContext().getSharedPreferences("my_cache", Context.MODE_PRIVATE).edit()
				.remove("is_first_open").commit();
		// With the raw preference removed, getBoolean falls back to its default of true again.
		assertTrue(CacheUtils.getBoolean(activity, "is_first_open", true));
	}
}
