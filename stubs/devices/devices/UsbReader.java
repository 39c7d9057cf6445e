/*
 * Stand-in for a card reader on the phone's USB port, as ShadowUsbReaderConnection reaches it.
 */
package devices;

/** A reader plugged into the phone's USB port; the last one plugged in takes the bulk transfers. */
interface UsbReader {
    /** A bulk-out transfer from the phone. */
    void usbWrite(byte[] buf, int off, int len);

    /** Up to len bytes of the reader's answer for a bulk-in transfer, -1 while it has none. */
    int usbRead(byte[] buf, int off, int len);

    /** The serial the connection reports. */
    String usbSerial();
}
