package com.pelvobex.frame;

import com.pelvobex.SYDReader.CrcUtil;

import java.util.Arrays;

/**
 * The packet the reader (or the phone playing it) and the server exchange: head 0x02, direction, command, length
 * (2, low first), data, checksum (2, low first; CRC-16/CCITT over direction..data), tail 0x03. Directions: 1 reader
 * to server, 2 server to reader, 4 the server's result, 5 phone to reader, 6 reader to phone.
 */
public class FrameCodec {
    public static final byte HEAD = 0x02;
    public static final byte TAIL = 0x03;

    public static int pack(byte dir, byte cmd, byte[] data, int len, byte[] out) {
        out[0] = HEAD;
        out[1] = dir;
        out[2] = cmd;
        out[3] = (byte) len;
        out[4] = (byte) (len >> 8);
        System.arraycopy(data, 0, out, 5, len);
        int sum = checksum(out, len);
        out[5 + len] = (byte) sum;
        out[6 + len] = (byte) (sum >> 8);
        out[7 + len] = TAIL;
        return len + 8;
    }

    /** The data of a whole, well-formed packet into out (its length into outLen): 0, else -1. */
    public static int unpack(byte[] in, int size, byte[] out, int[] outLen) {
        if (size < 8 || in[0] != HEAD) {
            return -1;
        }
        int len = (in[3] & 0xff) | (in[4] & 0xff) << 8;
        if (size < len + 8 || in[7 + len] != TAIL
                || ((in[5 + len] & 0xff) | (in[6 + len] & 0xff) << 8) != checksum(in, len)) {
            return -1;
        }
        System.arraycopy(in, 5, out, 0, len);
        outLen[0] = len;
        return 0;
    }

    /** The checksum of a packet whose data is len bytes long. */
    public static int checksum(byte[] packet, int len) {
        return CrcUtil.calc(Arrays.copyOfRange(packet, 1, 5 + len), 0, len + 4, 0);
    }
}
