package com.pelvobex.codec;

import com.pelvobex.SYDReader.ParsedPacket;
import com.pelvobex.SYDReader.TlvTable;

import java.nio.charset.StandardCharsets;

/**
 * Packets between the phone and the SYD server: total length (2, high first), command, sub-command, session serial
 * (2), device id (1-byte length, ASCII), then TLV units: tag (2), length (2, high first), value. The phone's
 * message travels in unit 0101; the server answers with 0201 (result, 4 bytes, 0 = ok, then an optional 1-byte
 * length and GBK text) and 0101 or 0102 (a packet for the reader, or the card).
 */
public class PacketCodec {
    /**
     * A message of len bytes as a packet into out; returns the packet's length. The first packet of a read (the
     * reservation) takes its command and sub-command from msg[2] and msg[3]; later ones are relays (02 01).
     */
    public static int encode(byte[] msg, int len, String deviceId, byte[] out, String serial, boolean first) {
        byte[] id = deviceId.getBytes(StandardCharsets.US_ASCII);
        int p = 2;
        out[p++] = first ? msg[2] : 0x02;
        out[p++] = first ? msg[3] : 0x01;
        int s = Integer.parseInt(serial, 16);
        out[p++] = (byte) (s >> 8);
        out[p++] = (byte) s;
        out[p++] = (byte) id.length;
        System.arraycopy(id, 0, out, p, id.length);
        p += id.length;
        p = putTlv(out, p, 0x0101, msg, len);
        out[0] = (byte) (p >> 8);
        out[1] = (byte) p;
        return p;
    }

    /** Writes one TLV unit at p; returns the position after it. */
    public static int putTlv(byte[] out, int p, int tag, byte[] value, int len) {
        out[p++] = (byte) (tag >> 8);
        out[p++] = (byte) tag;
        out[p++] = (byte) (len >> 8);
        out[p++] = (byte) len;
        System.arraycopy(value, 0, out, p, len);
        return p + len;
    }

    public static ParsedPacket decode(byte[] packet) {
        int total = Math.min(packet.length, (packet[0] & 0xff) << 8 | (packet[1] & 0xff));
        String serial = String.format("%02X%02X", packet[4] & 0xff, packet[5] & 0xff);
        int p = 7 + (packet[6] & 0xff);
        String deviceId = new String(packet, 7, packet[6] & 0xff, StandardCharsets.US_ASCII);
        TlvTable tlv = new TlvTable();
        while (p + 4 <= total) {
            String tag = String.format("%02X%02X", packet[p] & 0xff, packet[p + 1] & 0xff);
            int len = (packet[p + 2] & 0xff) << 8 | (packet[p + 3] & 0xff);
            byte[] value = new byte[len];
            System.arraycopy(packet, p + 4, value, 0, len);
            tlv.put(tag, value);
            p += 4 + len;
        }
        return new ParsedPacket(String.format("%02X", packet[2] & 0xff), String.format("%02X", packet[3] & 0xff),
                serial, deviceId, tlv);
    }
}
