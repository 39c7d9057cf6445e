/*
 * Stand-in for the SYD card server (the remote SAM that com.pelvobex readers relay an ID card to).
 */
package sydserver;

import com.pelvobex.SYDReader.ParsedPacket;
import com.pelvobex.SYDReader.ServerConnection;
import com.pelvobex.codec.PacketCodec;
import com.pelvobex.frame.FrameCodec;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SYD card server on 127.0.0.1 (a free port): it answers a registered terminal's reservation
 * (command 01 01) with a session serial and result 0 (unit 0201), others with result 1 and a text. Once the reader
 * reports a card (packet 6/1), it reads the card through the reader, one APDU at a time in packets 2/1 (unit 0101,
 * XORed with the low byte of their length): select 60 02, then the 1280-byte file in 80-byte blocks. It decrypts
 * the file with the issuer's key and sends the card (packet 4/1: status 0, text, photo); a failing APDU ends the
 * read with status 1.
 */
public class SydServer implements Closeable {
    /** The issuer's 3DES key, under which the cards (NfcIdCard) hold their data. */
    public static final byte[] ISSUER_KEY = "SYD-issuer-key-for-cards".getBytes(Charset.forName("US-ASCII"));
    private static final int FILE = 1280;
    private static final int BLOCK = 80;

    /** Device ids (IMEI) of the terminals the server serves. */
    public final Set<String> terminals = ConcurrentHashMap.newKeySet();
    private final ServerSocket server;
    private final AtomicInteger serials = new AtomicInteger(0x1A00);

    public static SydServer start(String... terminals) throws IOException {
        SydServer s = new SydServer();
        s.terminals.addAll(Arrays.asList(terminals));
        return s;
    }

    private SydServer() throws IOException {
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    Thread session = new Thread(() -> session(s), "SYD session");
                    session.setDaemon(true);
                    session.start();
                }
            } catch (IOException e) {
                // closed
            }
        }, "SYD server");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void session(Socket s) {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String serial = "FFFF";
            while (true) {
                ParsedPacket p = PacketCodec.decode(ServerConnection.readPacket(in));
                if (p.getCommand().equals("01") && p.getSubCommand().equals("01")) {
                    if (!terminals.contains(p.getDeviceId())) {
                        byte[] text = "终端未登记".getBytes(Charset.forName("GBK"));
                        byte[] result = new byte[5 + text.length];
                        result[3] = 1;
                        result[4] = (byte) text.length;
                        System.arraycopy(text, 0, result, 5, text.length);
                        send(out, "01", "01", serial, result, null);
                        continue;
                    }
                    serial = String.format("%04X", serials.incrementAndGet());
                    send(out, "01", "01", serial, new byte[4], null);
                    continue;
                }
                byte[] msg = p.getTlvTable().get("0101");
                byte[] data = new byte[msg.length];
                int[] dataLen = new int[1];
                if (FrameCodec.unpack(msg, msg.length, data, dataLen) != 0) {
                    continue;
                }
                if (msg[1] == 6 && msg[2] == 1) {
                    file.reset();
                    sendApdu(out, serial, new byte[]{0, (byte) 0xA4, 0, 0, 2, 0x60, 2});
                } else if (msg[1] == 1 && msg[2] == 1) {
                    byte[] r = xor(Arrays.copyOf(data, dataLen[0]));
                    if (r.length < 2 || r[r.length - 2] != (byte) 0x90 || r[r.length - 1] != 0) {
                        sendResult(out, serial, new byte[]{1});
                        continue;
                    }
                    file.write(r, 0, r.length - 2);
                    if (file.size() < FILE) {
                        int off = file.size();
                        sendApdu(out, serial, new byte[]{(byte) 0x80, (byte) 0xB0, (byte) (off >> 8), (byte) off, BLOCK});
                    } else {
                        byte[] card = decrypt(file.toByteArray());
                        byte[] result = new byte[1 + FILE];
                        System.arraycopy(card, 0, result, 1, FILE);
                        sendResult(out, serial, result);
                    }
                }
            }
        } catch (IOException e) {
            // the phone closed the link
        }
    }

    private void sendApdu(OutputStream out, String serial, byte[] apdu) throws IOException {
        byte[] packet = new byte[apdu.length + 8];
        FrameCodec.pack((byte) 2, (byte) 1, xor(apdu), apdu.length, packet);
        send(out, "02", "01", serial, new byte[4], packet);
    }

    private void sendResult(OutputStream out, String serial, byte[] result) throws IOException {
        byte[] packet = new byte[result.length + 8];
        FrameCodec.pack((byte) 4, (byte) 1, result, result.length, packet);
        send(out, "02", "01", serial, new byte[4], packet);
    }

    /** A packet (codec.PacketCodec) with the result unit 0201 and, if given, the unit 0101. */
    private static void send(OutputStream out, String cmd, String sub, String serial, byte[] result, byte[] unit)
            throws IOException {
        byte[] p = new byte[7 + 8 + result.length + (unit == null ? 0 : unit.length)];
        p[2] = (byte) Integer.parseInt(cmd, 16);
        p[3] = (byte) Integer.parseInt(sub, 16);
        p[4] = (byte) (Integer.parseInt(serial, 16) >> 8);
        p[5] = (byte) Integer.parseInt(serial, 16);
        int n = PacketCodec.putTlv(p, 7, 0x0201, result, result.length);
        if (unit != null) {
            n = PacketCodec.putTlv(p, n, 0x0101, unit, unit.length);
        }
        p[0] = (byte) (n >> 8);
        p[1] = (byte) n;
        out.write(p, 0, n);
        out.flush();
    }

    private static byte[] xor(byte[] b) {
        byte[] r = b.clone();
        for (int i = 0; i < r.length; i++) {
            r[i] ^= (byte) r.length;
        }
        return r;
    }

    private static byte[] decrypt(byte[] file) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ISSUER_KEY, "DESede"));
            return c.doFinal(file);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
