package com.pelvobex.protocol;

import com.pelvobex.SYDReader.ParsedPacket;

/** The SYD server's packets under the names the NFC helper uses (see codec.PacketCodec). */
public class PacketCodec {
    public static int buildPacket(byte[] msg, int len, String deviceId, byte[] out, String serial, boolean first) {
        return com.pelvobex.codec.PacketCodec.encode(msg, len, deviceId, out, serial, first);
    }

    public static ParsedPacket parse(byte[] packet) {
        return com.pelvobex.codec.PacketCodec.decode(packet);
    }
}
