package com.pelvobex.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/** Reads the open USB reader's bulk-in endpoint. */
public class UsbBulkReader {
    private static volatile UsbDeviceConnection connection;
    private static volatile UsbEndpoint endpoint;

    public static void open(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        UsbBulkReader.connection = connection;
        UsbBulkReader.endpoint = endpoint;
    }

    /** What the reader sent, up to buf's length; 0 or less when nothing came within 100 ms. */
    public static int read(byte[] buf) {
        UsbDeviceConnection c = connection;
        return c == null ? -1 : c.bulkTransfer(endpoint, buf, buf.length, 100);
    }
}
