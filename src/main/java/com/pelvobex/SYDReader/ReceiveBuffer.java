package com.pelvobex.SYDReader;

/** The last received data kept for a later look, and whether it was taken. */
public class ReceiveBuffer {
    public static boolean consumed = true;
    public static byte[] data = new byte[0];
}
