/*
 * Stand-in for the Bluetooth ID-card reader of com.dallavex.BtReaderClient (plain and encrypted reads).
 */
package devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a Bluetooth ID-card reader that speaks two frame formats:
 * <ul>
 * <li>plain: eight 0x55, 0x04, length (2, low first) = n + 5, class, command, sub-command, n data bytes,
 * CRC-16/XMODEM (2, low first) over length..data, 0x06. 00 00 01 'S' is the handshake (reply data 00); 00 0A 04
 * reads the card (reply data: status 00 and the card's SAM frame: AA AA AA 96 69, length, 00 00 90, 01 00 04 00,
 * text, photo, XOR). Frames with a wrong CRC get no answer.</li>
 * <li>encrypted: "SDsEs", length (2, high first) = n + 2, command (2), n data bytes, XOR over length..data; reply
 * "SDsEs", length = total - 8, 90 00 (else an error word), data, XOR. 1: a 24-byte random number; 2: a new 24-byte
 * key (else 67 00); 3: the SAM frame and a zero byte under 3DES-ECB with the key.</li>
 * </ul>
 * With a card laid on ({@link #layCard}) it also sends the SAM frame unasked (the reader's automatic read).
 */
public class CertReaderDevice extends SppDevice {
    /** Ways to spoil the next reply: its head, its check byte, or the card frame's XOR. */
    public enum Spoil { NONE, HEAD, CHECK, CARD_XOR }

    public volatile IdCard card;
    public volatile Spoil spoil = Spoil.NONE;
    private volatile byte[] key = "factory-key-0000-0000-00".getBytes();
    private OutputStream out;

    public CertReaderDevice(String name, String address, IdCard card) {
        super(name, address);
        this.card = card;
    }

    /** Lays a card on the reader, which reads it at once and sends its SAM frame (SW 41 when it cannot). */
    public void layCard(IdCard card) {
        this.card = card;
        byte[] frame = card == null ? BtReaderDevice.samReply(0x41, new byte[0]) : samFrame(card);
        Thread sender = new Thread(() -> {
            synchronized (this) {
                try {
                    while (out == null) {
                        wait();
                    }
                    out.write(frame);
                    out.flush();
                } catch (IOException | InterruptedException e) {
                    // switched off
                }
            }
        }, "reader auto-read");
        sender.setDaemon(true);
        sender.start();
    }

    @Override
    protected void serve(InputStream in, OutputStream out) throws IOException, InterruptedException {
        synchronized (this) {
            this.out = out;
            notifyAll();
        }
        int sync = 0;
        while (true) {
            int b = read(in);
            byte[] reply = null;
            if (b == 0x04 && sync >= 8) {
                reply = plain(in);
            } else if (b == 'S' && new String(read(in, 4)).equals("DsEs")) {
                reply = encrypted(in);
            }
            sync = b == 0x55 ? sync + 1 : 0;
            if (reply != null) {
                synchronized (this) {
                    out.write(reply);
                    out.flush();
                }
            }
        }
    }

    private byte[] plain(InputStream in) throws InterruptedException {
        byte[] lenBytes = read(in, 2);
        int len = (lenBytes[0] & 0xff) | (lenBytes[1] & 0xff) << 8;
        byte[] body = read(in, len + 1);
        byte[] covered = new byte[len];
        covered[0] = lenBytes[0];
        covered[1] = lenBytes[1];
        System.arraycopy(body, 0, covered, 2, len - 2);
        int crc = crc16(covered);
        if ((body[len - 2] & 0xff) != (crc & 0xff) || (body[len - 1] & 0xff) != crc >> 8 || body[len] != 0x06) {
            return null;
        }
        int main = body[1], sub = body[2];
        if (main == 0 && sub == 1) {
            return plainReply(main, sub, new byte[]{0});
        }
        if (main == 0x0A && sub == 4) {
            IdCard card = this.card;
            if (card == null) {
                return plainReply(main, sub, new byte[]{(byte) 0x80});
            }
            byte[] sam = samFrame(card);
            if (spoil == Spoil.CARD_XOR) {
                sam[sam.length - 1] ^= 1;
                spoil = Spoil.NONE;
            }
            byte[] data = new byte[1 + sam.length];
            System.arraycopy(sam, 0, data, 1, sam.length);
            return plainReply(main, sub, data);
        }
        return plainReply(main, sub, new byte[]{(byte) 0xFF});
    }

    private static byte[] plainReply(int main, int sub, byte[] data) {
        int n = data.length;
        byte[] f = new byte[n + 17];
        for (int i = 0; i < 8; i++) {
            f[i] = 0x55;
        }
        f[8] = 0x04;
        f[9] = (byte) (n + 5);
        f[10] = (byte) ((n + 5) >> 8);
        f[12] = (byte) main;
        f[13] = (byte) sub;
        System.arraycopy(data, 0, f, 14, n);
        byte[] covered = new byte[n + 5];
        System.arraycopy(f, 9, covered, 0, n + 5);
        int crc = crc16(covered);
        f[14 + n] = (byte) crc;
        f[15 + n] = (byte) (crc >> 8);
        f[16 + n] = 0x06;
        return f;
    }

    private byte[] encrypted(InputStream in) throws InterruptedException {
        byte[] head = read(in, 4);
        int len = (head[0] & 0xff) << 8 | (head[1] & 0xff);
        byte[] data = read(in, len - 2);
        int check = read(in);
        byte x = 0;
        for (byte b : head) {
            x ^= b;
        }
        for (byte b : data) {
            x ^= b;
        }
        if ((byte) check != x) {
            return encryptedReply(0x6A82, new byte[0]);
        }
        int cmd = (head[2] & 0xff) << 8 | (head[3] & 0xff);
        if (cmd == 1) {
            byte[] random = new byte[24];
            new SecureRandom().nextBytes(random);
            return encryptedReply(0x9000, random);
        }
        if (cmd == 2) {
            if (data.length != 24) {
                return encryptedReply(0x6700, new byte[0]);
            }
            key = data;
            return encryptedReply(0x9000, new byte[0]);
        }
        IdCard card = this.card;
        if (cmd == 3 && card != null) {
            byte[] sam = samFrame(card);
            byte[] plain = new byte[sam.length + 1];
            System.arraycopy(sam, 0, plain, 0, sam.length);
            try {
                Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
                return encryptedReply(0x9000, c.doFinal(plain));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return encryptedReply(0x6D00, new byte[0]);
    }

    private byte[] encryptedReply(int sw, byte[] data) {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write('S');
        f.write('D');
        f.write('s');
        f.write('E');
        f.write('s');
        int len = data.length + 2;
        f.write(len >> 8);
        f.write(len);
        f.write(sw >> 8);
        f.write(sw);
        f.write(data, 0, data.length);
        byte[] r = f.toByteArray();
        byte x = 0;
        for (int i = 5; i < r.length; i++) {
            x ^= r[i];
        }
        f.write(x);
        r = f.toByteArray();
        if (spoil == Spoil.HEAD) {
            r[0] = 'X';
        } else if (spoil == Spoil.CHECK) {
            r[r.length - 1] ^= 1;
        }
        spoil = Spoil.NONE;
        return r;
    }

    /** The card's SAM frame: status 90, 01 00 04 00, text and photo. */
    private static byte[] samFrame(IdCard card) {
        byte[] data = new byte[4 + 1280];
        data[0] = 0x01;
        data[2] = 0x04;
        System.arraycopy(card.textAndPhoto(), 0, data, 4, 1280);
        return BtReaderDevice.samReply(0x90, data);
    }

    private static int crc16(byte[] b) {
        int crc = 0;
        for (byte v : b) {
            crc ^= (v & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xffff;
        }
        return crc;
    }
}
