package com.pelvobex.frame;

import com.pelvobex.SYDReader.CrcUtil;

/**
 * Builds the reader's wire frame: eight 0x55, 0x04, length (2, low first) = n + 5, class 0, command, sub-command,
 * n data bytes, CRC-16/CCITT (2, low first) over length..data, 0x06.
 */
public class FrameBuilder {
    public static int build(byte cmd, byte sub, byte[] payload, int len, byte[] out) {
        for (int i = 0; i < 8; i++) {
            out[i] = 0x55;
        }
        out[8] = 0x04;
        out[9] = (byte) (len + 5);
        out[10] = (byte) ((len + 5) >> 8);
        out[11] = 0;
        out[12] = cmd;
        out[13] = sub;
        System.arraycopy(payload, 0, out, 14, len);
        byte[] covered = new byte[len + 5];
        System.arraycopy(out, 9, covered, 0, len + 5);
        int crc = CrcUtil.calc(covered, 0, len + 5, 0);
        out[14 + len] = (byte) crc;
        out[15 + len] = (byte) (crc >> 8);
        out[16 + len] = 0x06;
        return len + 17;
    }
}
