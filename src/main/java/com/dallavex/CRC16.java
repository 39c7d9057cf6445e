package com.dallavex;

/** CRC-16/XMODEM (polynomial 0x1021, start 0, high bit first) of the reader's frames. */
public class CRC16 {
    public static short getCrc16(byte[] buf, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (buf[i] & 0xff) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return (short) crc;
    }
}
