/*
 * Callback that receives a result as a JSON string and a completion signal; either call may throw
 * RemoteException.
 */
package com.renletro.remote;

import android.os.RemoteException;

public interface RemoteCallback {
    void onComplete() throws RemoteException;

    void onResult(String resultJsonStr) throws RemoteException;
}
