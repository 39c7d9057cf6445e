// Stand-in for the Pgyer SDK's build description (com.pgyersdk.javabean.AppBean).
package com.pgyersdk.javabean;

/**
 * Holds a build's version name and download URL.
 */
public class AppBean {
    private String versionName;
    private String downloadURL;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
