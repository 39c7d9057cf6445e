/*
 * Receives one integer result code from the native SMS, activation and login calls.
 */
package com.pritevex.pritevexApi;

public interface PritevexCallBack {
    void callBack(int code);
}
