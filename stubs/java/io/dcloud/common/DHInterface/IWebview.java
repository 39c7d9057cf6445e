// Stand-in for io.dcloud.common.DHInterface.IWebview (DCloud 5+ web runtime): a runtime web view.
package io.dcloud.common.DHInterface;

import android.view.View;
import android.webkit.WebView;

public interface IWebview {

    void onRootViewGlobalLayout(View rootView);

    IFrameView obtainFrameView();

    WebView obtainWebview();
}
