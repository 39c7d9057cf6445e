/*
 * Keeps one shared ServiceManager that binds to a service in another package and holds that
 * service's AIDL interface. It also stores order and authorization identifier strings that callers
 * set and read back. bindMpospService starts an asynchronous bind. The mConnection callbacks then
 * set mUmsMposService on connect and clear it on disconnect, so the field stays null until the
 * system delivers the connection. unbindMposService releases that same connection object.
 */
package com.chinaums.mpos.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceManager {
    /**
     * Null before onServiceConnected runs and again after onServiceDisconnected, so callers must
     * check it before each use.
     */
    public IUmsMposService mUmsMposService;
    private static ServiceManager instance;
    private String orderID;
    private String merOrderId;
    private String finMerOrderId;
    private String finAuthNo;
    private String preAuthFinOrderId;
    private String authNo;
    public String getFinAuthNo() {
        return finAuthNo;
    }
    public void setFinAuthNo(String finAuthNo) {
        this.finAuthNo = finAuthNo;
    }
    public String getFinMerOrderId() {
        return finMerOrderId;
    }
    public void setFinMerOrderId(String finMerOrderId) {
        this.finMerOrderId = finMerOrderId;
    }
    public String getMerOrderId() {
        return merOrderId;
    }
    public void setMerOrderId(String merOrderId) {
        this.merOrderId = merOrderId;
    }
    public String getPreAuthFinOrderId() {
        return preAuthFinOrderId;
    }
    public void setPreAuthFinOrderId(String preAuthFinOrderId) {
        this.preAuthFinOrderId = preAuthFinOrderId;
    }
    public String getAuthNo() {
        return authNo;
    }
    public void setAuthNo(String authNo) {
        this.authNo = authNo;
    }
    //得到实例
    public static synchronized ServiceManager getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }
    public void setOrderID(String mOrderID){
        orderID =  mOrderID;
    }
    public String getOrderId(){
        // Reads through the static instance, which is this same object when it was obtained from
        // getInstance.
        return  instance.orderID;
    }

    public void bindMpospService(Context context) {
        Intent intent = new Intent();
        context.getSharedPreferences(
                "deviceType", Context.MODE_PRIVATE);
        intent.setClassName("com.chinaums.mposplugin",
                "com.chinaums.mpos.service.MposService");
        // BIND_AUTO_CREATE starts the service if it is not running. The call returns before the
        // connection exists; the interface arrives later in mConnection.
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindMposService(Context context) {
        context.unbindService(mConnection);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mUmsMposService = IUmsMposService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mUmsMposService = null;
        }
    };
}
