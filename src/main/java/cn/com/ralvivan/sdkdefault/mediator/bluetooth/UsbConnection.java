package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.com.ralvivan.sdkdefault.bluetooth.UsbCardDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The OTG card thread's name for the USB reader link (UsbCardDevice). */
public final class UsbConnection extends UsbCardDevice {
    /** File contents a block read (CardReadTask) has collected, by file index. */
    static final Map<Integer, byte[]> resultMap = new ConcurrentHashMap<>();

    public UsbConnection(UsbManager usbManager, UsbDevice usbDevice) {
        super(usbManager, usbDevice);
    }

    /** Sends one frame and returns the reader's reply, null when none came. */
    public byte[] transceive(byte[] frame) {
        return exchange(frame);
    }

    /** The reader's name, which the reader reports as its USB serial. */
    public String getDeviceName() {
        return getSerialNumber();
    }
}
