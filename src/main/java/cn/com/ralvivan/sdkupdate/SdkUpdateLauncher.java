package cn.com.ralvivan.sdkupdate;

import android.content.Context;

/**
 * Keeps the context and reader-server address the mediators hand it. The SDK ships its readers
 * built in (SdkClassResolver), so there is nothing to update from the server.
 */
public final class SdkUpdateLauncher {
    private Context context;
    private String serverAddress;
    private int serverPort;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setServerAddress(String address) {
        this.serverAddress = address;
    }

    public void setServerPort(int port) {
        this.serverPort = port;
    }
}
