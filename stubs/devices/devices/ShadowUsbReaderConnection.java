/*
 * Stand-in for the USB link to a card reader (a Robolectric shadow of UsbDeviceConnection).
 */
package devices;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Robolectric shadow of UsbDeviceConnection for the reader last plugged in (SimIdReader.plugInUsb,
 * SydReaderDevice.usb): a bulk write to the OUT endpoint goes to the reader, a bulk read of the IN endpoint takes
 * what it answered (-1 when nothing comes within the timeout); the serial is the reader's. Tests add it with
 * {@code @Config(shadows = ShadowUsbReaderConnection.class)}.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbReaderConnection extends ShadowUsbDeviceConnection {
    static volatile UsbReader attached;

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        UsbReader reader = attached;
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
    protected String getSerial() {
        UsbReader reader = attached;
        return reader == null ? null : reader.usbSerial();
    }
}
