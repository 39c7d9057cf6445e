/*
 * Declares the Java side of the deeptunsdk native library, where every method except nativeLog is
 * implemented in native code. Most methods take an integer client id, which is returned by
 * initClientWithAccount or loadStorageClientWithAccount. DeepGoSdkManager keeps that id and
 * forwards its calls to these methods.
 */
package com.pritevex.pritevexApi;

import java.util.ArrayList;

class CDSpalibHelper {

    static {
        // Runs once when the class is initialised, before any native method can be called; if the
        // library cannot be found, initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("deeptunsdk");
    }

    public native String getVersion();

    /**
     * Releases the native client for this id; DeepGoSdkManager resets its stored id to -1 right
     * after.
     */
    public native void freeClientWithId(int cId);

    /**
     * Static with an empty body, so any text passed in is dropped.
     */
    public static void nativeLog(String log) {}
    //初始化应用参数
    public native void initEnvWithAppVersion(String app_id,String app_vendor, String app_device_id, String app_channel_id,String os_name );
    //初始化存储
    public native void initStorageWithPath(String path);
    //AutoLogin
    public native int loadStorageClientWithAccount(String phoneOrEmail, String password);
    //初始化账户
    public native int initClientWithAccount(String phoneOrEmail, String authType, String password, String mfaOneTimePassword, String serverUrl, String ipAddress);

    //******************** 功能 ************************
    //修改密码
    public native int modifyPwd(int clientId, String account, String newPassword, String oldPassword, String ticket, PritevexCallBack2 callBack2);
    /**
     * DeepGoSdkManager.sendSms calls this with a null callback.
     */
    public native int sendSMSCode(int cId, PritevexCallBack callBack);
    //激活client
    public native int clientActivateWithClientId(int cId, String token, PritevexCallBack callBack);
    //登录
    public native int loginWithClientId(int cId, int type, String account, PritevexCallBack callBack);
    //初始化连接
    public native int startPritevex(int cId);
    //关闭连接
    public native int stopPritevex(int cId);
    //退出登录
    public native int loginOutWithClientId(int cId);
    //打开网关
    public native int openGateway(int cId, int port);
    //关闭网关
    public native int closeGateway(int cId);
    //获取http header里面的hmac
    public native String getHmacForHttpWithClientId(int cId, String url, String body);
    //设置网络层fd
    public native int setPritevexFd(int cId, int fd);
    //存储
    public native void saveStorageWithClientId(int cId);
    //根据code 获取错误信息
    public native String getErrorMsgByCode(int code);


    //******************** 获取信息 ************************

    //获取dnslist
    public native ArrayList<DnsInfo> getDnsList(int cId);
    //获取deeptun信息
    public native Pritevex getPritevexInfo(int cId);
    //获取账户信息
    public native AccountInfo getAccountInfo(int cId);
    //获取注册设备列表
    public native ArrayList<Device> getDeviceList(int cId);
    //获取ip地址
    public native String getIpAddressByClientId(int cId);
    //获取client激活状态
    public native int getClientActivateStatus(int cId);
    //删除设备
    public native int deleteDevice(int cId, String deviceId);

    //******** 日志相关*************

    //设置日志级别
    public native void setLogLevel(int level);
    //写日志
    public native void writeLog(int level, String log);



}
