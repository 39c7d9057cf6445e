package com.pelvobex.SYDReader;

import com.pelvobex.frame.FrameBuilder;

/** The reader's wire frames (see FrameBuilder): the relay of packets to the reader, and the data out of a frame. */
public class FrameParser {
    /** Command and sub-command of the frames that carry a packet to the reader. */
    public static final byte RELAY_CMD = 0x05;
    public static final byte RELAY_SUB = 0x00;

    /** Wraps a packet (FrameCodec) for the reader; returns the frame's length. */
    public static int pack(byte[] packet, int len, byte[] out) {
        return FrameBuilder.build(RELAY_CMD, RELAY_SUB, packet, len, out);
    }

    /**
     * The data of the first frame in len bytes of in (the leading 0x55 may be missing) into out, its length into
     * outLen: 0, or -1 for a short frame, a wrong length, CRC or tail.
     */
    public static int unpack(byte[] in, int len, byte[] out, int[] outLen) {
        int s = 0;
        while (s < len && in[s] == 0x55) {
            s++;
        }
        if (s + 9 > len || in[s] != 0x04) {
            return -1;
        }
        int l = (in[s + 1] & 0xff) | (in[s + 2] & 0xff) << 8;
        if (l < 5 || s + l + 4 > len || in[s + l + 3] != 0x06) {
            return -1;
        }
        byte[] covered = new byte[l];
        System.arraycopy(in, s + 1, covered, 0, l);
        int crc = CrcUtil.calc(covered, 0, l, 0);
        if ((in[s + l + 1] & 0xff) != (crc & 0xff) || (in[s + l + 2] & 0xff) != crc >> 8) {
            return -1;
        }
        System.arraycopy(in, s + 6, out, 0, l - 5);
        outLen[0] = l - 5;
        return 0;
    }
}
