/*
 * Wraps the app's default SharedPreferences. init must run before any other method, since the
 * preferences reference is null until then. Each putValue opens its own editor and commits
 * synchronously, so every call is a separate blocking write. Grouping several writes means editing
 * through getSharedPreferences directly.
 */
package com.pritevex.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class SharePrefrenceManager {
    private SharedPreferences sharedPreferences;

    private static class SharePrefrenceManagerHolder {
        private static SharePrefrenceManager sharePrefrenceManager = new SharePrefrenceManager();
    }

    private SharePrefrenceManager() {
    }

    public static SharePrefrenceManager get() {
        return SharePrefrenceManagerHolder.sharePrefrenceManager;
    }

    public void init(Context context) {
        // Unlike the other managers, a repeated init is not skipped and simply reassigns the same
        // default preferences.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public void putValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public void putValue(String key, int value) {
        sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * The Boolean is unboxed for putBoolean, so a null value throws NullPointerException, and the
     * same holds for the Long and Float overloads.
     */
    public void putValue(String key, Boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public void putValue(String key, Long value) {
        sharedPreferences.edit().putLong(key, value).commit();
    }

    public void putValue(String key, Float value) {
        sharedPreferences.edit().putFloat(key, value).commit();
    }

    public void putValue(String key, Set<String> set) {
        sharedPreferences.edit().putStringSet(key, set).commit();
    }

    public void clear() {
        // Removes every key in the default preferences file, including keys written by code
        // outside this class.
        sharedPreferences.edit().clear().commit();
    }

    public String getString(String key) {
        // A missing key yields an empty string rather than null.
        return sharedPreferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }
}
