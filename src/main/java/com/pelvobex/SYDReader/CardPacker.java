package com.pelvobex.SYDReader;

import com.pelvobex.codec.PacketCodec;
import com.pelvobex.frame.FrameCodec;

/** Packets of a read: the found card for the server, the end of the read and the close for the reader. */
public class CardPacker {
    /** The reader's answer to the card search (status 0, then len bytes of data) as a packet for the server. */
    public static int packCardData(int len, byte[] data, byte[] out, String serial) {
        byte[] body = new byte[len + 1];
        System.arraycopy(data, 0, body, 1, len);
        byte[] packet = new byte[len + 9];
        int n = FrameCodec.pack((byte) 6, (byte) 1, body, len + 1, packet);
        return PacketCodec.encode(packet, n, SYDReaderHelper.deviceId, out, serial, false);
    }

    /** Tells the reader the read is over (antenna off, direction 5 command 3). */
    public static int packReadComplete(byte[] out, String serial) {
        return toReader((byte) 3, out);
    }

    /** Tells the reader the phone closes the link (direction 5 command 9). */
    public static int buildClosePacket(byte[] out, String serial) {
        return toReader((byte) 9, out);
    }

    private static int toReader(byte cmd, byte[] out) {
        byte[] packet = new byte[8];
        FrameCodec.pack((byte) 5, cmd, new byte[0], 0, packet);
        return FrameParser.pack(packet, 8, out);
    }
}
