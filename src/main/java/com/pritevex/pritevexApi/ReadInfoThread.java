package com.pritevex.pritevexApi;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.UUID;

/**
 * Reads the app and device facts the SDK environment is set up with.
 */
class ReadInfoThread {

    /** The running app's id: its process name, which is its package name. */
    static String getAppId() {
        return Application.getProcessName();
    }

    /** The app's label as the user sees it. */
    static String getAppVendor(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** A stable id for this device, made from its build facts. */
    static String getDeviceId() {
        return UUID.nameUUIDFromBytes((Build.BRAND + Build.MODEL + Build.FINGERPRINT).getBytes()).toString();
    }

    static String getChannelId() {
        return "default";
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
