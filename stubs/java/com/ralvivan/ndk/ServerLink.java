/*
 * Stand-in for the reader server link inside the reader SDK's native libraries (bluenetcomm,
 * nfcnetcomm, otgnetcomm).
 */
package com.ralvivan.ndk;

import com.lzw.qlhs.Wlt2bmp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The native libraries' link to the reader server, over TCP. Messages both ways: type (1 byte),
 * body length (2, high first), body. The phone logs in ('L': IMEI, SIM serial, key, each as a
 * 2-byte length and UTF-8, then the length-prefixed reader name and the reader flag); the server
 * sends card commands ('C', an APDU) that the link hands to the reader and answers with the card's
 * reply ('R', empty when the reader gave none), until it sends the decoded card ('D': DN and UID,
 * each length-prefixed, then the card-data frame) or an error ('E': its code, 2 = no card on the
 * reader, 4 = the card could not be read).
 */
final class ServerLink {
    /** The reader side: one APDU to the card, its reply or null. */
    interface Reader {
        byte[] transceive(byte[] apdu);
    }

    interface Result {
        void card(byte[] frame, byte[] dn, byte[] uid);

        void error(int code);
    }

    private volatile Socket socket;

    /** Logs in and relays on a thread of its own until the card or an error comes. */
    boolean connect(String host, int port, String imei, String simSerial, String token, byte[] login, boolean flag,
                    final Reader reader, final Result result) throws IOException {
        final Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), 10000);
        s.setSoTimeout(60000);
        socket = s;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        for (String field : new String[]{imei, simSerial, token}) {
            byte[] f = (field == null ? "" : field).getBytes(StandardCharsets.UTF_8);
            b.writeShort(f.length);
            b.write(f);
        }
        b.write(login);
        b.writeBoolean(flag);
        send(s, 'L', body.toByteArray());
        Thread relay = new Thread(() -> relay(s, reader, result), "netcomm relay");
        relay.setDaemon(true);
        relay.start();
        return true;
    }

    private void relay(Socket s, Reader reader, Result result) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int type = in.readUnsignedByte();
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                if (type == 'C') {
                    byte[] reply = reader.transceive(body);
                    send(s, 'R', reply == null ? new byte[0] : reply);
                } else if (type == 'D') {
                    DataInputStream d = new DataInputStream(new ByteArrayInputStream(body));
                    byte[] dn = new byte[d.readUnsignedShort()];
                    d.readFully(dn);
                    byte[] uid = new byte[d.readUnsignedShort()];
                    d.readFully(uid);
                    result.card(d.readAllBytes(), dn, uid);
                    return;
                } else {
                    result.error(body.length > 0 ? body[0] : 4);
                    return;
                }
            }
        } catch (IOException e) {
            if (socket == s) {
                result.error(3);
            }
        } finally {
            close();
        }
    }

    private static void send(Socket s, int type, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeByte(type);
        out.writeShort(body.length);
        out.write(body);
        out.flush();
    }

    void close() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /**
     * The card's 1024-byte photo as a 102 x 126 24-bit BMP (54-byte header, rows bottom-up, each
     * padded to 308 bytes): 38862 bytes into bmp. Returns 1, or -1 when the photo does not unpack.
     */
    static int getBmp(byte[] wlt, byte[] bmp) {
        byte[] rgb = new byte[102 * 126 * 3];
        if (Wlt2bmp.picUnpack(wlt, rgb) != 1 || bmp.length < 38862) {
            return -1;
        }
        int[] header = {0x4D42, 2, 38862, 4, 0, 4, 54, 4, 40, 4, 102, 4, 126, 4, 1, 2, 24, 2, 0, 4, 38808, 4};
        int at = 0;
        for (int i = 0; i < header.length; i += 2) {
            for (int k = 0; k < header[i + 1]; k++) {
                bmp[at++] = (byte) (header[i] >> (8 * k));
            }
        }
        at = 54;
        for (int y = 125; y >= 0; y--, at += 308) {
            for (int x = 0; x < 102; x++) {
                int p = (y * 102 + x) * 3;
                bmp[at + x * 3] = rgb[p + 2];
                bmp[at + x * 3 + 1] = rgb[p + 1];
                bmp[at + x * 3 + 2] = rgb[p];
            }
        }
        return 1;
    }
}
