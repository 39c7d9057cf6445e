/*
 * Sends framed commands to a card reader and hands its checked reply frames to IBtCallback.
 * connect opens an RFCOMM socket on its own thread and passes the streams to open, which starts
 * readLoop on a further thread, while write sends frames as long as out is set. A failed write, or
 * a read failure while the link is still held, ends in stop, which closes the link and reports
 * state 0.
 */
package com.brisara.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Link to a reader over Bluetooth SPP (or any stream pair, such as a serial port). Frames both ways
 * are HEAD (AA AA 96), command, length (2 bytes, high first), data, and the XOR of command, length
 * and data. Link states go to the handler as what=2 (MESSAGE_STATE_CHANGE), arg1 0 none, 2 connecting,
 * 3 connected.
 */
public class BT {
    public interface IBtCallback {
        void onDataHandle(byte[] readBuf);

        void onDataHandle_Unicom(byte[] readBuf);

        void onState(boolean connect);

        void onRcvHead();
    }

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final byte[] HEAD = {(byte) 0xAA, (byte) 0xAA, (byte) 0x96};
    private static final int MESSAGE_STATE_CHANGE = 2;

    private final IBtCallback callback;
    private final Handler handler;
    private Closeable link;
    private OutputStream out;

    public BT(IBtCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public void connect(final BluetoothDevice device) {
        setState(2);
        new Thread() {
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // connect blocks, so it runs here rather than on the caller's thread; on
                    // failure the half-made socket is closed and state 0 is reported.
                    socket.connect();
                    open(socket, socket.getInputStream(), socket.getOutputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    setState(0);
                }
            }
        }.start();
    }

    /**
     * Starts reading frames from in; link is closed by stop().
     */
    public void open(Closeable link, final InputStream in, OutputStream out) {
        this.link = link;
        this.out = out;
        new Thread() {
            public void run() {
                readLoop(in);
            }
        }.start();
        setState(3);
    }

    /**
     * Synchronized so frames from two callers never interleave; returns false before open or after
     * stop.
     */
    public synchronized boolean write(byte cmd, byte[] data) {
        if (out == null) {
            return false;
        }
        // The frame is the 3 head bytes, the command, 2 length bytes, the data and one check byte.
        // For cmd 05 with data {01} the 8 bytes are AA AA 96 05 00 01 01 05, since 05^00^01^01 =
        // 05.
        byte[] frame = new byte[HEAD.length + 4 + data.length];
        System.arraycopy(HEAD, 0, frame, 0, HEAD.length);
        frame[3] = cmd;
        frame[4] = (byte) (data.length >> 8);
        frame[5] = (byte) data.length;
        System.arraycopy(data, 0, frame, 6, data.length);
        frame[frame.length - 1] = xor(frame, 3, frame.length - 1);
        try {
            out.write(frame);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            stop();
            return false;
        }
    }

    public void stop() {
        out = null;
        try {
            if (link != null) {
                link.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        link = null;
        setState(0);
    }

    static byte xor(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= b[i];
        }
        return x;
    }

    private void readLoop(InputStream in) {
        try {
            while (true) {
                byte[] head = new byte[6];
                int matched = 0;
                // Scans byte by byte for AA AA 96. A mismatch resets the count unless the byte is
                // AA, so a run of AA bytes keeps sync: in AA AA AA 96 the third AA leaves matched
                // at 2, and 96 completes the head.
                while (matched < HEAD.length) {
                    int b = in.read();
                    if (b < 0) {
                        throw new IOException("link closed");
                    }
                    if ((byte) b == HEAD[matched]) {
                        matched++;
                    } else if ((byte) b != HEAD[0]) {
                        matched = 0;
                    }
                }
                System.arraycopy(HEAD, 0, head, 0, HEAD.length);
                readFully(in, head, 3, 3);
                callback.onRcvHead();
                // The length is big-endian: bytes 01 02 give 258, so 259 more bytes (data plus
                // check) are read.
                int len = ((head[4] & 0xff) << 8) + (head[5] & 0xff);
                byte[] frame = new byte[6 + len + 1];
                System.arraycopy(head, 0, frame, 0, 6);
                readFully(in, frame, 6, len + 1);
                // A frame whose check byte fails is dropped, and the loop hunts for the next head.
                if (xor(frame, 3, frame.length - 1) == frame[frame.length - 1]) {
                    callback.onDataHandle(frame);
                }
            }
        } catch (IOException e) {
            // After stop has run, link is null, so a read that fails because of it does not report
            // state 0 a second time.
            if (link != null) {
                stop();
            }
        }
    }

    /**
     * Loops because read may return fewer bytes than asked; end of stream becomes an IOException
     * that ends readLoop.
     */
    private static void readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(b, off, len);
            if (n < 0) {
                throw new IOException("link closed");
            }
            off += n;
            len -= n;
        }
    }

    private void setState(int state) {
        // Only state 3 counts as connected for the callback; 0 and 2 both give onState(false).
        callback.onState(state == 3);
        handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }
}
