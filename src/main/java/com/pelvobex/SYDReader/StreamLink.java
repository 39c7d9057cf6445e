package com.pelvobex.SYDReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A byte-stream link to a reader (Bluetooth SPP, serial port): frames in through a receiving thread, out by send. */
abstract class StreamLink {
    final FrameQueue received = new FrameQueue();
    volatile ReaderListener listener;
    InputStream in;
    OutputStream out;
    private Thread receiver;

    public void setmListener(ReaderListener listener) {
        this.listener = listener;
    }

    public boolean send(byte[] buf, int off, int len) {
        try {
            out.write(buf, off, len);
            out.flush();
            return true;
        } catch (IOException | RuntimeException e) {
            AppLog.error("StreamLink", "send failed: " + e);
            return false;
        }
    }

    /** Starts reading the link unless a reading thread still runs. */
    synchronized void startReceiving() {
        if (receiver != null && receiver.isAlive()) {
            return;
        }
        final InputStream stream = in;
        receiver = new Thread(() -> {
            try {
                int b;
                while ((b = stream.read()) >= 0) {
                    ReaderListener l = listener;
                    if (received.put((byte) b) && l != null) {
                        l.OnRecUsbData();
                    }
                }
            } catch (IOException e) {
                // link closed
            }
        }, "reader link");
        receiver.setDaemon(true);
        receiver.start();
    }
}
