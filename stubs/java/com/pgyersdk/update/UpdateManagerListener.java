// Stand-in for the Pgyer SDK's update callback (com.pgyersdk.update.UpdateManagerListener).
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onNoUpdateAvailable();

    /** result: the service's answer, {"code":0,"data":{"versionName":..,"downloadURL":..}}. */
    public abstract void onUpdateAvailable(String result);

    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            AppBean appBean = new AppBean();
            appBean.setVersionName(data.optString("versionName"));
            appBean.setDownloadURL(data.optString("downloadURL"));
            return appBean;
        } catch (Exception e) {
            return null;
        }
    }

    /** Hands the new build's URL to the device's downloader (the browser). */
    public static void startDownloadTask(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
