// Stand-in for io.dcloud.common.DHInterface.IFrameView (DCloud 5+ web runtime): the frame that
// holds a web view.
package io.dcloud.common.DHInterface;

import android.view.View;

public interface IFrameView {

    View obtainMainView();
}
