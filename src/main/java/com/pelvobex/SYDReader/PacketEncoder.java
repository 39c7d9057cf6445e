package com.pelvobex.SYDReader;

/** Puts a built CardPacket into a frame for the reader. */
public class PacketEncoder {
    /** Returns the frame's length; the frame carries neither sequence nor the session serial. */
    public static int encode(CardPacket packet, byte[] out, int sequence, String serial) {
        return FrameParser.pack(packet.bytes, packet.bytes.length, out);
    }
}
