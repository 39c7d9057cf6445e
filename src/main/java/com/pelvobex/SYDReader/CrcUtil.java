package com.pelvobex.SYDReader;

/** CRC-16 of the reader's frames. */
public class CrcUtil {
    /**
     * Continues crc over len bytes of buf: type 0 is CRC-16/CCITT (polynomial 0x1021, high bit first), any other
     * type CRC-16/IBM (0xA001, low bit first).
     */
    public static int calc(byte[] buf, int crc, int len, int type) {
        for (int i = 0; i < len; i++) {
            if (type == 0) {
                crc ^= (buf[i] & 0xff) << 8;
                for (int b = 0; b < 8; b++) {
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                }
            } else {
                crc ^= buf[i] & 0xff;
                for (int b = 0; b < 8; b++) {
                    crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
                }
            }
            crc &= 0xffff;
        }
        return crc;
    }
}
