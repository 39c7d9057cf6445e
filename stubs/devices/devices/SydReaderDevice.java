/*
 * Stand-in for a SYD ID-card / SIM reader (com.pelvobex.SYDReader) on Bluetooth, USB or a serial port.
 */
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.pelvobex.SYDReader.FrameParser;
import com.pelvobex.frame.FrameBuilder;
import com.pelvobex.frame.FrameCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a SYD reader: an ID card's antenna, a SIM slot and a PSAM slot behind the reader's wire frames
 * (FrameBuilder: 55 x 8, 04, length, class, command, sub-command, data, CRC, 06; frames with a wrong CRC get no
 * answer). Replies carry status 0 (else a non-zero status) and the command's fields:
 * <ul>
 * <li>05 00 relays packets (FrameCodec): direction 5 command 1 searches the card (answer 6/1: status 0 and the
 * card's UID, 80 without a card); 2/1 carries an APDU for the card, answered by 1/1; both APDU and answer are XORed
 * with the low byte of their length. 5/3 (read over) and 5/9 (close) get no answer.</li>
 * <li>00 01 handshake; 00 02 device info (three fields of 1-byte length and text: model, version, serial);
 * 0D 02 the card's DN (its UID).</li>
 * <li>03 0F the SIM's ICCID (ASCII); 03 0A blank check (1: written, 0: blank); 03 0B writes the IMSI of a blank
 * SIM whose ICCID is given; 03 0C writes the SMS-centre area.</li>
 * <li>03 02 / 03 03 powers the PSAM in slot 1 up (answer its ATR) or down; 03 06 DES with a given 8-byte key
 * (mode 0 encrypts); 03 07 the PSAM's id; 03 08 changes its power-up password.</li>
 * <li>B0 01 announces a firmware file (name, size), B0 02 sends a block, B0 03 installs it when complete, B0 05
 * tells the running firmware (name) and the size last installed.</li>
 * </ul>
 */
public class SydReaderDevice implements UsbReader {
    private static final String SERIAL = "SYD20240001";

    public volatile NfcIdCard card;
    public volatile SimCard sim;
    public volatile byte[] smsc;
    public volatile String firmware = "SYD-FW-1.0";
    public volatile boolean spoilNextCrc;
    private byte[] psamPassword = "123456".getBytes(StandardCharsets.US_ASCII);
    private String newFirmware = "";
    private int newFirmwareSize;
    private int installedSize;
    private final ByteArrayOutputStream firmwareBlocks = new ByteArrayOutputStream();
    private final ByteArrayOutputStream usbIn = new ByteArrayOutputStream();
    private final ByteArrayOutputStream usbOut = new ByteArrayOutputStream();
    private SppDevice bluetooth;
    private ServerSocket serialPort;

    public SydReaderDevice(NfcIdCard card, SimCard sim) {
        this.card = card;
        this.sim = sim;
    }

    /** Bonds the reader to the phone under name and switches its Bluetooth on. */
    public SydReaderDevice bluetooth(String name, String address) {
        bluetooth = new SppDevice(name, address) {
            @Override
            protected void serve(InputStream in, OutputStream out) throws IOException, InterruptedException {
                SydReaderDevice.this.serve(() -> read(in), out);
            }
        };
        return this;
    }

    /** Opens the reader's serial port on a local port-server; returns its TCP port. */
    public int serialPort() throws IOException {
        serialPort = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = serialPort.accept();
                    InputStream in = s.getInputStream();
                    Thread link = new Thread(() -> {
                        try {
                            serve(() -> {
                                int b = in.read();
                                if (b < 0) {
                                    throw new InterruptedException("port closed");
                                }
                                return b;
                            }, s.getOutputStream());
                        } catch (IOException | InterruptedException e) {
                            // port closed by the phone
                        }
                    }, "SYD serial link");
                    link.setDaemon(true);
                    link.start();
                }
            } catch (IOException e) {
                // switched off
            }
        }, "SYD serial port");
        t.setDaemon(true);
        t.start();
        return serialPort.getLocalPort();
    }

    /** Plugs the reader into the phone's USB (VID 0x096E, PID 0x0603) with permission granted; returns it. */
    public UsbDevice usb(Context context) {
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface intf = new UsbInterface(0, 0, "reader", 0xFF, 0, 0);
        intf.setEndpoints(new UsbEndpoint[]{in, out});
        UsbConfiguration config = new UsbConfiguration(1, "reader", 0, 50);
        config.setInterfaces(new UsbInterface[]{intf});
        UsbDevice device;
        try {
            Class<?> serialReader = Class.forName("android.hardware.usb.IUsbSerialReader");
            Object serial = Proxy.newProxyInstance(serialReader.getClassLoader(), new Class<?>[]{serialReader},
                    (proxy, method, args) -> method.getName().equals("getSerial") ? SERIAL : null);
            Constructor<UsbDevice> c = UsbDevice.class.getDeclaredConstructor(String.class, int.class, int.class,
                    int.class, int.class, int.class, String.class, String.class, String.class,
                    UsbConfiguration[].class, serialReader, boolean.class, boolean.class, boolean.class,
                    boolean.class, boolean.class);
            c.setAccessible(true);
            device = c.newInstance("/dev/bus/usb/001/002", 0x096E, 0x0603, 0, 0, 0, "SYD", "ID reader", "1.0",
                    new UsbConfiguration[]{config}, serial, false, false, false, false, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        ShadowUsbReaderConnection.attached = this;
        return device;
    }

    public void switchOff() throws IOException {
        if (bluetooth != null) {
            bluetooth.switchOff();
        }
        if (serialPort != null) {
            serialPort.close();
        }
        if (ShadowUsbReaderConnection.attached == this) {
            ShadowUsbReaderConnection.attached = null;
        }
    }

    interface ByteSource {
        int read() throws IOException, InterruptedException;
    }

    private void serve(ByteSource in, OutputStream out) throws IOException, InterruptedException {
        while (true) {
            byte[] reply = answer(readFrame(in));
            if (reply != null) {
                out.write(reply);
                out.flush();
            }
        }
    }

    /** A whole frame: eight 0x55, 0x04, length, the rest. */
    private static byte[] readFrame(ByteSource in) throws IOException, InterruptedException {
        int sync = 0;
        int b;
        while ((b = in.read()) != 0x04 || sync < 8) {
            sync = b == 0x55 ? sync + 1 : 0;
        }
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(new byte[]{0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x04});
        int lo = in.read(), hi = in.read();
        f.write(lo);
        f.write(hi);
        for (int i = 0, n = lo | hi << 8; i <= n; i++) {
            f.write(in.read());
        }
        return f.toByteArray();
    }

    /** Bytes the phone writes to the bulk-out endpoint. */
    @Override
    public synchronized void usbWrite(byte[] buf, int off, int len) {
        usbIn.write(buf, off, len);
        byte[] got = usbIn.toByteArray();
        int[] at = {0};
        try {
            byte[] frame = readFrame(() -> {
                if (at[0] >= got.length) {
                    throw new IOException("partial frame");
                }
                return got[at[0]++] & 0xff;
            });
            usbIn.reset();
            byte[] reply = answer(frame);
            if (reply != null) {
                usbOut.write(reply, 0, reply.length);
            }
        } catch (IOException | InterruptedException e) {
            // wait for the rest of the frame
        }
    }

    /** What the reader has for the bulk-in endpoint, up to len bytes (-1: nothing). */
    @Override
    public synchronized int usbRead(byte[] buf, int off, int len) {
        byte[] pending = usbOut.toByteArray();
        if (pending.length == 0) {
            return -1;
        }
        int n = Math.min(len, pending.length);
        System.arraycopy(pending, 0, buf, off, n);
        usbOut.reset();
        usbOut.write(pending, n, pending.length - n);
        return n;
    }

    @Override
    public String usbSerial() {
        return SERIAL;
    }

    private byte[] answer(byte[] frame) {
        byte[] data = new byte[frame.length];
        int[] len = new int[1];
        if (FrameParser.unpack(frame, frame.length, data, len) != 0) {
            return null;
        }
        int main = frame[12] & 0xff, sub = frame[13] & 0xff;
        byte[] d = Arrays.copyOf(data, len[0]);
        byte[] body = main == FrameParser.RELAY_CMD ? relay(d) : command(main, sub, d);
        if (body == null) {
            return null;
        }
        byte[] out = new byte[body.length + 17];
        int n = main == FrameParser.RELAY_CMD ? FrameParser.pack(body, body.length, out)
                : FrameBuilder.build((byte) main, (byte) sub, body, body.length, out);
        if (spoilNextCrc) {
            spoilNextCrc = false;
            out[n - 2] ^= 1;
        }
        return Arrays.copyOf(out, n);
    }

    private byte[] relay(byte[] packet) {
        byte[] data = new byte[packet.length];
        int[] len = new int[1];
        if (FrameCodec.unpack(packet, packet.length, data, len) != 0) {
            return null;
        }
        NfcIdCard card = this.card;
        if (packet[1] == 5 && packet[2] == 1) {
            return packet((byte) 6, (byte) 1, card == null ? new byte[]{(byte) 0x80} : concat(new byte[]{0}, uid(card)));
        }
        if (packet[1] == 2 && packet[2] == 1) {
            byte[] response;
            try {
                response = card.transceive(xor(Arrays.copyOf(data, len[0])));
            } catch (IOException | RuntimeException e) {
                response = new byte[]{0x6F, 0x00};
            }
            return packet((byte) 1, (byte) 1, xor(response));
        }
        return null;
    }

    private byte[] command(int main, int sub, byte[] d) {
        SimCard sim = this.sim;
        NfcIdCard card = this.card;
        switch (main << 8 | sub) {
            case 0x0001:
                return new byte[]{0};
            case 0x0002:
                return withLength(fields("SYD-R2", firmware, SERIAL));
            case 0x0D02:
                return card == null ? new byte[]{1} : withLength(uid(card));
            case 0x030F:
                return sim == null ? new byte[]{1} : concat(new byte[]{0, 20}, ascii(sim.iccid));
            case 0x030A:
                return sim == null ? new byte[]{1} : new byte[]{0, (byte) (sim.imsi == null ? 0 : 1), 0, 0};
            case 0x030B: {
                String imsi = new String(d, 1, d[0], StandardCharsets.US_ASCII);
                String iccid = new String(d, 2 + d[0], d[1 + d[0]], StandardCharsets.US_ASCII);
                if (sim == null || sim.imsi != null || !sim.iccid.equals(iccid)) {
                    return new byte[]{1};
                }
                sim.imsi = imsi;
                return new byte[]{0};
            }
            case 0x030C:
                if (sim == null) {
                    return new byte[]{1};
                }
                smsc = Arrays.copyOfRange(d, 2, 2 + ((d[0] & 0xff) | (d[1] & 0xff) << 8));
                return new byte[]{0};
            case 0x0302:
                return d[0] == 1 ? new byte[]{0, 0x3B, 0x6D, 0x00, 0x00, (byte) 0x80} : new byte[]{1};
            case 0x0303:
                return new byte[]{0};
            case 0x0306:
                return withLength(des(d[0] == 0, Arrays.copyOfRange(d, 3, 11),
                        Arrays.copyOfRange(d, 14, 14 + ((d[12] & 0xff) | (d[13] & 0xff) << 8))));
            case 0x0307: {
                byte[] r = new byte[28];
                System.arraycopy(ascii("SYD-PSAM-0000001"), 0, r, 3, 16);
                System.arraycopy(new byte[]{0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70, (byte) 0x80}, 0, r, 20, 8);
                return r;
            }
            case 0x0308: {
                byte[] old = Arrays.copyOfRange(d, 12, 12 + d[11]);
                int at = 12 + d[11];
                if (!Arrays.equals(old, psamPassword)) {
                    return new byte[]{2, 1, 0, 0x63};
                }
                psamPassword = Arrays.copyOfRange(d, at + 1, at + 1 + d[at]);
                return new byte[]{0};
            }
            case 0xB001: {
                int n = (d[3] & 0xff) | (d[4] & 0xff) << 8;
                newFirmware = new String(d, 5, n, StandardCharsets.US_ASCII);
                newFirmwareSize = (int) leNumber(d, 5 + n, 4);
                firmwareBlocks.reset();
                return new byte[]{0};
            }
            case 0xB002: {
                int n = (int) leNumber(d, 7, 2);
                firmwareBlocks.write(d, 9, n);
                return new byte[]{0};
            }
            case 0xB003:
                if (newFirmwareSize == 0 || firmwareBlocks.size() != newFirmwareSize) {
                    return new byte[]{1};
                }
                firmware = newFirmware;
                installedSize = newFirmwareSize;
                return new byte[]{0};
            case 0xB005: {
                byte[] name = ascii(firmware);
                byte[] r = new byte[8 + name.length + 5];
                r[3] = 1;
                r[4] = 1;
                r[5] = 1;
                r[6] = (byte) name.length;
                System.arraycopy(name, 0, r, 8, name.length);
                r[8 + name.length] = 4;
                for (int i = 0; i < 4; i++) {
                    r[9 + name.length + i] = (byte) (installedSize >> (8 * i));
                }
                r[1] = (byte) (r.length - 3);
                return r;
            }
            default:
                return new byte[]{(byte) 0xFF};
        }
    }

    private static byte[] packet(byte dir, byte cmd, byte[] data) {
        byte[] p = new byte[data.length + 8];
        FrameCodec.pack(dir, cmd, data, data.length, p);
        return p;
    }

    private static byte[] uid(NfcIdCard card) {
        try {
            return Arrays.copyOf(card.transceive(new byte[]{0, 0x36, 0, 0, 8}), 8);
        } catch (IOException e) {
            return new byte[8];
        }
    }

    /** XOR with the low byte of the length, as the reader's relayed payloads go. */
    private static byte[] xor(byte[] b) {
        byte[] r = b.clone();
        for (int i = 0; i < r.length; i++) {
            r[i] ^= (byte) r.length;
        }
        return r;
    }

    private static byte[] des(boolean encrypt, byte[] key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Status 0, a 2-byte length (low first) and the data. */
    private static byte[] withLength(byte[] data) {
        return concat(new byte[]{0, (byte) data.length, (byte) (data.length >> 8)}, data);
    }

    private static byte[] fields(String... texts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (String t : texts) {
            b.write(t.length());
            b.write(ascii(t), 0, t.length());
        }
        return b.toByteArray();
    }

    private static long leNumber(byte[] b, int at, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | (b[at + i] & 0xff);
        }
        return v;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
