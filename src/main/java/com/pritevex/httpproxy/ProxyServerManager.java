/*
 * Keeps one process-wide ProxyServer, and the holder class creates the manager lazily on first
 * use. createSDP builds and starts the server on the first call and ignores later calls, even with
 * a different address or port; it returns true every time. The other methods delegate to the
 * server and throw NullPointerException if createSDP has not run yet.
 */
package com.pritevex.httpproxy;

import android.app.Application;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Map;

public class ProxyServerManager {

    private ProxyServer mProxyServer;

    public static ProxyServerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static ProxyServerManager INSTANCE = new ProxyServerManager();
    }

    private ProxyServerManager() {
    }

    public boolean createSDP(Application application, String address, int port) {
        if (mProxyServer == null) {
            mProxyServer = new ProxyServer(application, address, port);
            mProxyServer.start();
        }
        return true;
    }

    public int getPort() {
        return mProxyServer.getPort();
    }

    public void setProxy(WebView webView) {
        mProxyServer.applyWebViewProxy(webView);
    }

    public void setDnsList(Map<String, ArrayList<String>> dnsList) {
        mProxyServer.applyDnsList(dnsList);
    }

    public void clear() {
        mProxyServer.clearDnsList();
    }
}
