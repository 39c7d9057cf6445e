/*
 * Stand-in for the phone's USB host link to a plugged reader (a Robolectric shadow of UsbDeviceConnection).
 */
package devices;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Robolectric shadow of UsbDeviceConnection whose bulk transfers reach the plugged SydReaderDevice: bulk-out bytes
 * go to the reader, bulk-in reads what it answered (waiting up to the timeout). Tests add it with
 * {@code @Config(shadows = ShadowUsbReaderConnection.class)}.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbReaderConnection extends ShadowUsbDeviceConnection {
    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        SydReaderDevice reader = SydReaderDevice.usbPlugged;
        if (reader == null) {
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            reader.usbWrite(buffer, offset, length);
            return length;
        }
        long end = System.currentTimeMillis() + timeout;
        int n;
        while ((n = reader.usbRead(buffer, offset, length)) < 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return -1;
            }
        }
        return n;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }
}
