/*
 * Stand-in for the reader SDK's reader server (remote ID-card decoding).
 */
package readerserver;

import carddata.CardDataServer;
import devices.BtReaderDevice;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reader server on 127.0.0.1 (a free port), speaking the link of com.ralvivan.ndk.ServerLink:
 * after a login it has the reader select the ID card's data file (00 A4 00 00 02 60 02) and read
 * it (80 B0, 1280 bytes) in blocks of 250 bytes, or 80 for readers whose login flag is off; it
 * decrypts the file with the issuer key (as the SAM; carddata.properties) and sends the card-data
 * frame (AA AA AA 96 69 …, text and photo), else error 2 when no card answers the select, 4 when
 * a block comes back short or not 90 00. log keeps one line a login and one a result.
 */
public class ReaderServer implements Closeable {
    private static final byte[] SELECT = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x60, 0x02};

    public final List<String> log = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private final byte[] issuerKey;

    private ReaderServer() throws IOException {
        issuerKey = CardDataServer.issuerKey();
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "reader server");
        t.setDaemon(true);
        t.start();
    }

    public static ReaderServer start() throws IOException {
        return new ReaderServer();
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        try {
            while (true) {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "reader session");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataInputStream login = new DataInputStream(new java.io.ByteArrayInputStream(receive(in, 'L')));
            String imei = field(login), sim = field(login), key = field(login), reader = field(login);
            int block = login.readBoolean() ? 250 : 80;
            log.add("login " + imei + " " + sim + " " + key + " " + reader);
            if (!ok(command(socket, in, SELECT), 0)) {
                fail(socket, 2, "no card");
                return;
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (int off = 0; off < 1280; off += block) {
                int le = Math.min(block, 1280 - off);
                byte[] r = command(socket, in, new byte[]{(byte) 0x80, (byte) 0xB0, (byte) (off >> 8), (byte) off, (byte) le});
                if (!ok(r, le)) {
                    fail(socket, 4, "block at " + off + ": " + r.length + " of " + (le + 2) + " bytes");
                    return;
                }
                file.write(r, 0, le);
            }
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(issuerKey, "DESede"));
            byte[] plain = c.doFinal(file.toByteArray());
            byte[] data = new byte[4 + plain.length];
            data[0] = 0x01;
            data[2] = 0x04;
            System.arraycopy(plain, 0, data, 4, plain.length);
            byte[] frame = BtReaderDevice.samReply(0x90, data);
            byte[] body = new byte[4 + frame.length];
            System.arraycopy(frame, 0, body, 4, frame.length);
            log.add("card " + new String(plain, 0, 256, StandardCharsets.UTF_16LE).substring(61, 79));
            send(socket, 'D', body);
        } catch (Exception e) {
            log.add("error " + e);
        }
    }

    private static boolean ok(byte[] reply, int dataLength) {
        return reply.length == dataLength + 2 && reply[dataLength] == (byte) 0x90 && reply[dataLength + 1] == 0;
    }

    private void fail(Socket s, int code, String why) throws IOException {
        log.add("error " + code + ": " + why);
        send(s, 'E', new byte[]{(byte) code});
    }

    private static byte[] command(Socket s, DataInputStream in, byte[] apdu) throws IOException {
        send(s, 'C', apdu);
        return receive(in, 'R');
    }

    private static byte[] receive(DataInputStream in, int type) throws IOException {
        int t = in.readUnsignedByte();
        byte[] body = new byte[in.readUnsignedShort()];
        in.readFully(body);
        if (t != type) {
            throw new IOException("expected " + (char) type + ", got " + (char) t);
        }
        return body;
    }

    private static String field(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void send(Socket s, int type, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeByte(type);
        out.writeShort(body.length);
        out.write(body);
        out.flush();
    }
}
