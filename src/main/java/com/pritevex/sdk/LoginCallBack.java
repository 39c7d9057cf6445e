package com.pritevex.sdk;

/**
 * Receives the outcome of a login started with a callback.
 */
public interface LoginCallBack {
    void callBack(SdkResult result);
}
