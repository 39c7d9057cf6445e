package com.cyrelio.sdk;

/**
 * First-in first-out byte buffer: bytes are appended at the end and read from the front.
 */
public class DataTransfer {
    private byte[] buffer;
    private int length;

    public DataTransfer(int capacity) {
        buffer = new byte[capacity];
    }

    public void AddData(byte[] data, int len) {
        if (length + len > buffer.length) {
            byte[] grown = new byte[Math.max(buffer.length * 2, length + len)];
            System.arraycopy(buffer, 0, grown, 0, length);
            buffer = grown;
        }
        System.arraycopy(data, 0, buffer, length, len);
        length += len;
    }

    public int GetDataLen() {
        return length;
    }

    /**
     * Moves the first len bytes into out; returns how many were moved.
     */
    public int ReadMultiData(byte[] out, int len) {
        int n = Math.min(len, length);
        System.arraycopy(buffer, 0, out, 0, n);
        System.arraycopy(buffer, n, buffer, 0, length - n);
        length -= n;
        return n;
    }
}
