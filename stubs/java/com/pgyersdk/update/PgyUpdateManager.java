// Stand-in for the Pgyer app store's update check (com.pgyersdk.update.PgyUpdateManager). The
// build it publishes is a setting: system properties pgyer.versionCode, pgyer.versionName and
// pgyer.downloadURL (unset: nothing newer is published). A published versionCode above the app's
// own is an update; the answer comes through the listener on the main thread.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class PgyUpdateManager {

    public static void register(Activity activity, final UpdateManagerListener listener) {
        long installed;
        try {
            installed = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            installed = 0;
        }
        final String published = System.getProperty("pgyer.versionCode");
        final boolean newer = published != null && Long.parseLong(published) > installed;
        final String result = newer ? answer(published) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (newer) {
                    listener.onUpdateAvailable(result);
                } else {
                    listener.onNoUpdateAvailable();
                }
            }
        });
    }

    private static String answer(String versionCode) {
        try {
            JSONObject data = new JSONObject();
            data.put("versionCode", versionCode);
            data.put("versionName", System.getProperty("pgyer.versionName", ""));
            data.put("downloadURL", System.getProperty("pgyer.downloadURL", ""));
            return new JSONObject().put("code", 0).put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
