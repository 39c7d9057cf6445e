package com.pelvobex.SYDReader;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects the bytes the reader sends into whole frames (from 0x04 to the 0x06 its length points at; the 0x55
 * before them are dropped) and hands them out one by one.
 */
class FrameQueue {
    private final ByteArrayOutputStream current = new ByteArrayOutputStream();
    private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();

    /** Adds one byte; true when it completed a frame. */
    synchronized boolean put(byte b) {
        if (current.size() == 0 && b != 0x04) {
            return false;
        }
        current.write(b);
        byte[] f = current.toByteArray();
        if (f.length < 3 || f.length < ((f[1] & 0xff) | (f[2] & 0xff) << 8) + 4) {
            return false;
        }
        current.reset();
        if (b == 0x06) {
            frames.add(f);
            return true;
        }
        return false;
    }

    synchronized void clear() {
        current.reset();
        frames.clear();
    }

    /** The next frame into buf within timeoutMs; returns its length, 0 when none came. */
    int take(byte[] buf, int timeoutMs) {
        try {
            byte[] f = frames.poll(timeoutMs, TimeUnit.MILLISECONDS);
            if (f == null) {
                return 0;
            }
            int n = Math.min(f.length, buf.length);
            System.arraycopy(f, 0, buf, 0, n);
            return n;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }
}
