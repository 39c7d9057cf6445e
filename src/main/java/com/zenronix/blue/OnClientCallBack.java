/*
 * Receives either a read IdentityCardZ on success, or a Response describing the failure.
 */
package com.zenronix.blue;

public interface OnClientCallBack{
    void onSuccess(IdentityCardZ cardZ);
    void  onFailed(Response response);
}
