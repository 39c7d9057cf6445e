package com.pelvobex.SYDReader;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.pelvobex.usb.UsbBulkReader;

import java.io.InputStream;

/**
 * The USB link to a SYD reader: its first interface's bulk endpoints, read by UsbReadThread (readMode 1: bulk-in;
 * 0: a serial port's stream, port).
 */
public class UsbHost {
    public static int readMode = 1;
    volatile boolean stopped;
    int headerLen;
    byte[] headerBuf = new byte[3];
    boolean inFrame;
    InputStream port;
    volatile ReaderListener listener;
    private final FrameQueue received = new FrameQueue();
    private UsbDeviceConnection connection;
    private UsbEndpoint out;

    /** Opens the reader (the app must hold USB permission for it) and starts reading it. */
    public UsbHost(UsbManager manager, UsbDevice device) {
        connection = manager.openDevice(device);
        if (connection == null) {
            stopped = true;
            return;
        }
        UsbInterface intf = device.getInterface(0);
        connection.claimInterface(intf, true);
        UsbEndpoint in = null;
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint e = intf.getEndpoint(i);
            if (e.getDirection() == UsbConstants.USB_DIR_IN) {
                in = e;
            } else {
                out = e;
            }
        }
        UsbBulkReader.open(connection, in);
        new UsbReadThread(this).start();
    }

    public void setmListener(ReaderListener listener) {
        this.listener = listener;
    }

    public boolean send(byte[] buf, int off, int len) {
        return connection != null && !stopped && connection.bulkTransfer(out, buf, off, len, 3000) == len;
    }

    /** The next frame from the reader into buf; returns its length, 0 when none came in timeout ms. */
    public int recvServer(byte[] buf, int timeout) {
        return received.take(buf, timeout);
    }

    void resetRecvBuffer() {
        received.clear();
    }

    void putRecvByte(byte b) {
        received.put(b);
    }

    public void close() {
        stopped = true;
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }
}
