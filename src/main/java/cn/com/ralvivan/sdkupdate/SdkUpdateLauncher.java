package cn.com.ralvivan.sdkupdate;

import android.content.Context;

/**
 * The SDK's update launcher. The readers are built in (SdkClassResolver), so there is nothing to
 * fetch: it takes the context and reader-server address the mediators hand it and does nothing.
 */
public final class SdkUpdateLauncher {

    public void setContext(Context context) {
    }

    public void setServerAddress(String address) {
    }

    public void setServerPort(int port) {
    }
}
