package com.cyrelio.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "cyrelio";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
