/*
 * Points a WebView at an HTTP proxy, choosing a reflective strategy by API level. Before API 19 it
 * walks WebKit internals to reach the static JWebCoreJavaBridge and calls updateProxy with an
 * android.net.ProxyProperties. From API 19 it sets the JVM http and https proxy host and port
 * properties. It then calls onReceive directly on every registered receiver whose class name
 * contains ProxyChangeListener, passing a PROXY_CHANGE_ACTION intent. Each strategy catches its
 * own reflective failures and reports them as a false return.
 */
package com.pritevex.httpproxy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.os.Build;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public class SystemProxy {

    /**
     * Reads a field that may be private, then restores the original accessibility flag so the
     * Field object is left as it was found.
     */
    private static Object getFieldValue(Field field, Object targetObject) throws IllegalAccessException {
        boolean accessible = field.isAccessible();
        field.setAccessible(true);
        Object value = field.get(targetObject);
        field.setAccessible(accessible);
        return value;
    }

    /**
     * setProxy uses this for API 21 and later. The four system properties are set first and stay
     * set even when the notification below fails and false is returned.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean setProxyReflectiveKitKat(Context context, String host, int port) {
        // set system properties
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", "" + port);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", "" + port);

        // Notify WebView that proxy changed
        try {
            // The receiver table is reached through Application.mLoadedApk and then
            // LoadedApk.mReceivers, whose values are maps keyed by receiver objects; both casts
            // assume ArrayMap.
            Context appContext = context.getApplicationContext();

            Class applicationClass = Class.forName("android.app.Application");
            Field mLoadedApkField = applicationClass.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(appContext);

            Class loadedApkClass = Class.forName("android.app.LoadedApk");
            Field mReceiversField = loadedApkClass.getDeclaredField("mReceivers");
            mReceiversField.setAccessible(true);
            ArrayMap receivers = (ArrayMap) mReceiversField.get(mLoadedApk);

            // Every receiver of every registered context is visited, so each matching listener
            // gets its own onReceive call.
            for (Object receiverMap : receivers.values()) {
                Set<Object> receiverSet = ((ArrayMap) receiverMap).keySet();
                for (Object rec : receiverSet) {
                    Class receiverClass = rec.getClass();
                    if (receiverClass.getName().contains("ProxyChangeListener")) {
                        Method onReceiveMethod = receiverClass.getDeclaredMethod("onReceive", Context.class, Intent.class);
                        // This intent carries only the action and no proxy extra, unlike the one
                        // built in setProxyLegacy.
                        Intent intent = new Intent(Proxy.PROXY_CHANGE_ACTION);
                        onReceiveMethod.invoke(rec, appContext, intent);
                    }
                }
            }
            // true means the reflective walk finished, not that any listener was found and
            // notified.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sets the HTTP proxy for the WebView
     *
     * @param wv           webView : WebView to set the proxy for.
     * @param host         String : proxy host
     * @param port         int : proxy port
     **/
    public static boolean setProxy(WebView wv, String host, int port) {


        // Example dispatch: API 15 uses the WebCore bridge, 16 to 18 use WebViewClassic, 19 and 20
        // use setProxyLegacy, and 21 and later use the receiver walk without a proxy extra. The
        // last branch is the only one that checks for a null WebView.
        if (Build.VERSION.SDK_INT < 16) {
            return setProxyWebCoreBridge(wv, host, port);
        } else if (Build.VERSION.SDK_INT < 19) {
            return setProxyWebViewClassic(wv, host, port);
        } else if (Build.VERSION.SDK_INT < 21) {
            return setProxyLegacy(wv, host, port, "android.app.Application");
        } else {
            if (wv != null) {
                return setProxyReflectiveKitKat(wv.getContext(), host, port);
            } else {
                return false;
            }
        }
    }


    /**
     * @param host The proxy server host, or null to clear the already set proxy
     * @param port The proxy server port
     * @return true when the proxy change has been delivered to the registered ProxyChangeListener receivers
     */
    @SuppressLint("NewApi")
    private static boolean setProxyLegacy(WebView wv, String host, int port, String applicationClassname) {

        // The WebView is used only for its context, so wv must be non-null here.
        Context appContext = wv.getContext().getApplicationContext();

        // A null host clears all four properties instead of setting them; the receiver walk below
        // still runs and builds ProxyProperties with that null host.
        if (host == null) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        } else {
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", port + "");
            System.setProperty("https.proxyHost", host);
            System.setProperty("https.proxyPort", port + "");
        }

        try {
            Class applicationCls = Class.forName(applicationClassname);
            Field loadedApkField = applicationCls.getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(appContext);
            Class loadedApkCls = Class.forName("android.app.LoadedApk");
            Field receiversField = loadedApkCls.getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            Map receivers = (Map) receiversField.get(loadedApk);
            for (Object receiverMap : receivers.values()) {
                for (Object receiver : ((Map) receiverMap).keySet()) {
                    Class clazz = receiver.getClass();
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class,
                                Intent.class);
                        Intent intent = new Intent(Proxy.PROXY_CHANGE_ACTION);

                        // A new ProxyProperties(host, port, null) is built for each matching
                        // receiver and attached as the "proxy" extra of its change intent.
                        final String CLASS_NAME = "android.net.ProxyProperties";
                        Class cls = Class.forName(CLASS_NAME);
                        Constructor constructor = cls.getConstructor(new Class[]{String.class, Integer.TYPE, String.class});
                        constructor.setAccessible(true);
                        Object proxyProperties = constructor.newInstance(host, port, null);
                        intent.putExtra("proxy", (Parcelable) proxyProperties);

                        onReceiveMethod.invoke(receiver, appContext, intent);
                    }
                }
            }
            Log.d("ProxyTool", "Setting proxy with >= 4.4 API successful!");
            // As in the API 21 path, success is reported even if no listener matched. Each listed
            // reflective exception is printed and yields false; other exceptions, such as a
            // ClassCastException from the map casts, are not caught here.
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return false;

    }


    /**
     * Setting WebKit proxy before Android 4.1.
     * <p/>
     * Goes into the internals of the WebKit implementation (WebView's WebViewCore) and passes the
     * proxy properties to the JWebCoreJavaBridge.
     *
     * @param webView WebView to set the proxy on
     * @param host    Hostname or IP of proxy
     * @param port    TCP port of proxy
     * @return true if the proxy was set
     */
    private static boolean setProxyWebCoreBridge(WebView webView, String host, int port) {
        // Follows WebView.mWebViewCore to WebViewCore.mBrowserFrame to BrowserFrame.sJavaBridge.
        // sJavaBridge is static, so the browserFrame argument only satisfies the reflective read.
        try {
            Method updateProxyInstanceMethod = Class.forName("android.webkit.JWebCoreJavaBridge")
                    .getDeclaredMethod("updateProxy", Class.forName("android.net.ProxyProperties"));
            Object webViewCore = getFieldValue(Class.forName("android.webkit.WebView").getDeclaredField("mWebViewCore"), webView);
            Object browserFrame = getFieldValue(Class.forName("android.webkit.WebViewCore").getDeclaredField("mBrowserFrame"), webViewCore);
            // updateProxy is invoked on the bridge with a fresh ProxyProperties(host, port, null).
            updateProxyInstanceMethod.invoke(
                    getFieldValue(Class.forName("android.webkit.BrowserFrame").getDeclaredField("sJavaBridge"), browserFrame),
                    Class.forName("android.net.ProxyProperties").getConstructor(String.class, int.class, String.class)
                            .newInstance(host, port, null));
            Log.d("ProxyTool", "Setting proxy with 4.0 API successful!");
            return true;
        } catch (Exception ex) {
            // Any failure in the chain, such as a hidden class or field that this build lacks, is
            // logged with the exception and returns false.
            Log.e("ProxyTool", "failed to set HTTP proxy: " + ex);
            return false;
        }
    }

    /**
     * Setting WebKit proxy on Android 4.1 - Android 4.3
     * <p/>
     * This method sets the Proxy for Android 4.1, 4.2 & 4.3 Software devices. It goes into the internals of the
     * WebKit implementation (WebViewClassic) and sets the proxy there
     *
     * @param webView WebView to set the proxy on
     * @param host    Hostname or IP of proxy
     * @param port    TCP port of proxy
     * @return true if the proxy was set
     */
    private static boolean setProxyWebViewClassic(WebView webView, String host, int port) {
        try {
            // On 4.1 to 4.3, WebView fronts a WebViewClassic, so the static fromWebView is invoked
            // with a null receiver to get it. The same mWebViewCore, mBrowserFrame and sJavaBridge
            // chain is then walked from that object.
            Class webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
            Method fromWebViewMethod = webViewClassicClass.getDeclaredMethod("fromWebView", Class.forName("android.webkit.WebView"));
            Object webViewClassic = fromWebViewMethod.invoke(null, webView);
            Field mWebViewCoreField = Class.forName("android.webkit.WebViewClassic").getDeclaredField("mWebViewCore");
            Object webViewCore = getFieldValue(mWebViewCoreField, webViewClassic);
            Field mBrowserFrameField = Class.forName("android.webkit.WebViewCore").getDeclaredField("mBrowserFrame");
            Object browserFrame = getFieldValue(mBrowserFrameField, webViewCore);
            Field sJavaBridgeField = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sJavaBridge");
            Object sJavaBridge = getFieldValue(sJavaBridgeField, browserFrame);

            final String CLASS_NAME = "android.net.ProxyProperties";
            Object mProxyProperties;
            Class cls;
            cls = Class.forName(CLASS_NAME);
            Constructor constructor = cls.getConstructor(new Class[]{String.class, Integer.TYPE, String.class});
            mProxyProperties = constructor.newInstance(host, port, null);

            Class jwbcjbClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Method updateProxyInstanceMethod = jwbcjbClass.getDeclaredMethod("updateProxy", Class.forName("android.net.ProxyProperties"));
            updateProxyInstanceMethod.invoke(sJavaBridge, mProxyProperties);
        } catch (Exception ex) {
            Log.e("ProxyTool", "Setting proxy with >= 4.1 API failed with error: " + ex.getMessage());
            return false;
        }
        // Success is logged only after updateProxy returns; any exception along the chain is
        // logged and yields false.
        Log.d("ProxyTool", "Setting proxy with 4.1 - 4.3 API successful!");
        return true;
    }
}
