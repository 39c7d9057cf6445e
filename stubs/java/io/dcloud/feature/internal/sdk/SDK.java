// Stand-in for io.dcloud.feature.internal.sdk.SDK (DCloud 5+ web runtime): a runtime web view is a
// plain android WebView that loads the url with JavaScript on.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

public class SDK {

    public enum IntegratedMode {
        WEBVIEW
    }

    public static IWebview createWebview(Activity activity, String url, String appid, final IWebviewStateListener listener) {
        final WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        final IWebview iWebview = new IWebview() {
            @Override
            public void onRootViewGlobalLayout(View rootView) {
            }

            @Override
            public IFrameView obtainFrameView() {
                return new IFrameView() {
                    @Override
                    public View obtainMainView() {
                        return webView;
                    }
                };
            }

            @Override
            public WebView obtainWebview() {
                return webView;
            }
        };
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loaded) {
                listener.onCallBack(1, iWebview);
            }
        });
        listener.onCallBack(-1, iWebview);
        webView.loadUrl(url);
        return iWebview;
    }

    public static void attach(ViewGroup rootView, IWebview webview) {
        rootView.addView(webview.obtainFrameView().obtainMainView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Empty in this stub, whereas the runtime's initSDK hands the SDK its core.
     */
    public static void initSDK(ICore core) {
    }

    /**
     * Empty here; the runtime's version enables every 5+ feature for its web views.
     */
    public static void requestAllFeature() {
    }
}
