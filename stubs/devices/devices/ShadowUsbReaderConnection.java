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

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric shadow of UsbDeviceConnection for the reader attached with SimIdReader.plugInUsb: a
 * bulk write to the OUT endpoint goes to the reader, whose reply waits in 64-byte zero-padded
 * packets for bulk reads of the IN endpoint (-1 when none comes within the timeout); the serial is
 * the reader's name. Tests add it with @Config(shadows = ShadowUsbReaderConnection.class).
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbReaderConnection extends ShadowUsbDeviceConnection {
    static volatile SimIdReader attached;
    private final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            byte[] reply = attached.respond(Arrays.copyOfRange(buffer, offset, offset + length));
            for (int i = 0; reply != null && i < reply.length; i += 64) {
                packets.add(Arrays.copyOfRange(reply, i, i + 64));
            }
            return length;
        }
        try {
            byte[] packet = packets.poll(timeout, TimeUnit.MILLISECONDS);
            if (packet == null) {
                return -1;
            }
            int n = Math.min(length, packet.length);
            System.arraycopy(packet, 0, buffer, offset, n);
            return n;
        } catch (InterruptedException e) {
            return -1;
        }
    }

    @Implementation
    protected String getSerial() {
        return attached.name;
    }
}
