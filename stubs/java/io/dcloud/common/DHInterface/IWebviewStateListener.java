// Stand-in for io.dcloud.common.DHInterface.IWebviewStateListener (DCloud 5+ web runtime): web view
// state callbacks (-1 created, 1 page loaded).
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {

    Object onCallBack(int pType, Object pArgs);
}
