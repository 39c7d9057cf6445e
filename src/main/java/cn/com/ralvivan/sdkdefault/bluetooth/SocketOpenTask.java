/*
 * Creates and then connects the socket of a BluetoothSppConnection. The constructor picks a
 * creation method from the device's build release, manufacturer and model and stores the result,
 * or null, in owner.socket. call(), which open() runs on its own thread, connects under the
 * owner's lock, installs both streams and posts 112 to the handler, or on failure posts 113,
 * closes the connection and returns false.
 */
package cn.com.ralvivan.sdkdefault.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Build;

import cn.com.ralvivan.sdkdefault.mediator.bluetooth.DeviceLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * 蓝牙读卡器打开
 */
public final class SocketOpenTask implements Callable {
    /**
     * Shared state: this task writes the socket and both streams into it.
     */
    private BluetoothSppConnection owner;// 蓝牙连接

    public SocketOpenTask(BluetoothSppConnection owner) {
        this.owner = owner;

        BluetoothSocket tmp = null;

        try {
            // 部分机型需通过反射创建非安全 RFCOMM 套接字（端口 6）
            boolean bUseInsecureSocket = false;
            // Matches are exact and case-sensitive: release "4.0.4" with the first listed
            // manufacturer selects the reflective path, while a differently cased manufacturer
            // string falls through to the service-record branch.
            if (android.os.Build.VERSION.RELEASE.startsWith("4.0.")
                    && (android.os.Build.MANUFACTURER.equals("samsung")
                    || android.os.Build.MANUFACTURER.equals("HTC") || android.os.Build.MANUFACTURER
                            .equals("Sony"))) {
                bUseInsecureSocket = true;
            } else if (android.os.Build.VERSION.RELEASE.startsWith("4.1.")
                    && android.os.Build.MANUFACTURER.equals("samsung")) {
                bUseInsecureSocket = true;
            } else if (android.os.Build.MANUFACTURER.equals("Xiaomi")
                    && android.os.Build.VERSION.RELEASE.equals("2.3.5")) {
                bUseInsecureSocket = true;
            }
            if (bUseInsecureSocket) {
                try {
                    // Any lookup or invoke failure is only printed, leaving tmp null with no
                    // fallback to the service-record methods.
                    Method m = owner.device.getClass().getMethod(
                            "createInsecureRfcommSocket", new Class[]{int.class});

                    tmp = (BluetoothSocket) m.invoke(owner.device, new Object[]{6});

                    DeviceLog.info("SENTER.NFC_CARD_LOG",
                            "getMethod() createInsecureRfcommSocket ok");
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else {
                // A secure service-record socket is used only for the one matched
                // model-and-release combination or the other listed model; every other device gets
                // the insecure service-record socket.
                boolean isUseSecurity = false;
                if (Build.MANUFACTURER.equals("Xiaomi")
                        && Build.MODEL.equals("2013022")
                        && Build.VERSION.RELEASE.equals("4.2.1")) {
                    isUseSecurity = true;
                }
                if (Build.MODEL.equals("Lenovo A820")) {
                    isUseSecurity = true;
                }

                if (isUseSecurity) {
                    tmp = owner.device.createRfcommSocketToServiceRecord(owner.sppUuid);
                    DeviceLog.info("SENTER.NFC_CARD_LOG",
                            "createRfcommSocketToServiceRecord");
                } else {
                    tmp = owner.device.createInsecureRfcommSocketToServiceRecord(owner.sppUuid);
                    DeviceLog.info("SENTER.NFC_CARD_LOG",
                            "createInsecureRfcommSocketToServiceRecord");
                }
            }

            // Also reached when the reflective path failed, because those exceptions are caught
            // inside it.
            DeviceLog.info("SENTER.NFC_CARD_LOG", "create() ok");
        } catch (Exception e) {
            e.printStackTrace();
            DeviceLog.info("SENTER.NFC_CARD_LOG", "create() failed" + e);
        }
        // Runs on every path, so owner.socket is null whenever creation failed and connect() then
        // returns false.
        owner.socket = tmp;
    }

    private Boolean connect() throws IOException {
        // Returns true only if connect and both stream lookups succeed; an IOException from
        // getInputStream or getOutputStream propagates, and open() turns it into false.
        Boolean b = false;
        // The owner's monitor is held across the blocking connect, so readWithTimeout waits until
        // it finishes.
        synchronized (owner) {
            if (null != owner.socket) {
                DeviceLog.info("SENTER.NFC_CARD_LOG", "open blue ok1");
                try {
                    owner.socket.connect();
                } catch (Exception e) {
                    // 发布连接失败的消息
                    owner.handler
                            .obtainMessage(113,
                                    owner.device.getName()).sendToTarget();
                    e.printStackTrace();
                    DeviceLog.info("SENTER.NFC_CARD_LOG", "socket connect err: "
                            + e.getMessage());
                    // close() nulls the socket, so later ReadTask calls return -1.
                    owner.close();
                    return false;
                }

                // 接收数据流
                owner.inputStream = owner.socket.getInputStream();
                // 发送数据流
                owner.outputStream = owner.socket.getOutputStream();
                // 发布打开连接的消息
                owner.handler
                        .obtainMessage(112,
                                owner.device.getName()).sendToTarget();
                // 返回socket连接状态
                b = true;
                // 发布连接信息
                DeviceLog.info("SENTER.NFC_CARD_LOG", "open blue ok");
            } else {
                // 返回socket连接状态
                b = false;
            }
        }
        return b;
    }

    @Override
    public final Object call() throws IOException {
        // The Boolean is returned as Object because this Callable is raw; open() casts it back.
        return connect();
    }
}
