/*
 * Receives a result code with a message; used by the native modifyPwd call.
 */
package com.pritevex.pritevexApi;

/**
 *  修改信息接口回调
 *  包含了Message
 */
public interface PritevexCallBack2 {
    void callBack(int code,String msg);
}
