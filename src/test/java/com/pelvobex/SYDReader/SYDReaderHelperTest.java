/*
 * Drives SYDReaderHelper end to end against a local SydServer and a simulated SydReaderDevice. It
 * checks that a card read over each of three transport choices arrives on the handler as an
 * IdentityCardZ. It also checks that SIM, handshake, PSAM and firmware-update commands return the
 * codes the reader gives. setUp grants phone permissions, fixes the device id the server is
 * started for, and points the helper at that server. tearDown closes helper and server and
 * switches off the reader the test built. The handler copies every message into a shared list, and
 * awaitMessage idles the main looper until one appears.
 */
package com.pelvobex.SYDReader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.pelvobex.com.DeviceInfo;
import com.pelvobex.frame.ByteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import devices.IdCard;
import devices.NfcIdCard;
import devices.ShadowSleepingClock;
import devices.ShadowUsbReaderConnection;
import devices.SimCard;
import devices.SydReaderDevice;
import sydserver.SydServer;

/** R5: the SYD reader reads an ID card through its server over Bluetooth, USB and a serial port; its utilities. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSleepingClock.class, ShadowUsbReaderConnection.class})
public class SYDReaderHelperTest {
    // Card records shared with the NFC test, which reads the same records through the phone's
    // adapter. The second and third fields are codes that the read comes back with as text: here
    // "1" and "01" are read as 男 and 汉 in readsCardOverBluetooth.
    public static final IdCard ZHANG = new IdCard("张三", "1", "01", "19900307", "广西南宁市青秀区民族大道100号",
            "450103199003071234", "南宁市公安局青秀分局", "20150601", "20350601");
    public static final IdCard WANG = new IdCard("王芳", "2", "05", "19921120", "新疆乌鲁木齐市天山区人民路8号",
            "650102199211200046", "乌鲁木齐市公安局天山分局", "20120301", "20320301");
    // Given both to the telephony shadow and to SydServer.start, so the device id the helper
    // reports is the one the server was started with.
    public static final String IMEI = "860000000000001";

    // Copies rather than the messages themselves, because the looper recycles a Message once its
    // callback returns.
    private final List<Message> messages = new ArrayList<>();
    private Application app;
    private SydServer server;
    // Set by every test that builds a reader, so that tearDown can switch it off.
    private SydReaderDevice reader;
    private SYDReaderHelper helper;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        server = SydServer.start(IMEI);
        // Main-looper handler whose callback records a copy of each message. The helper posts from
        // its own threads, so those messages are only dispatched when the looper is idled.
        Handler handler = new Handler(Looper.getMainLooper(), m -> messages.add(Message.obtain(m)));
        helper = new SYDReaderHelper(handler, app);
        // Loopback address plus the port the server chose, so this call must come after
        // SydServer.start.
        helper.setTheServer("127.0.0.1", server.port());
    }

    @After
    public void tearDown() throws Exception {
        helper.close();
        server.close();
        if (reader != null) {
            reader.switchOff();
        }
    }

    /** The handler's first message (the helper posts it from its own threads). */
    public static Message awaitMessage(List<Message> messages) throws InterruptedException {
        // Polls for up to 60 seconds. Each pass runs the queued main-looper work so the handler
        // callback fires, then sleeps 10 ms, and the loop stops as soon as the list is non-empty.
        for (long end = System.currentTimeMillis() + 60000; messages.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one message is required, so a second message already posted by then also fails
        // the test.
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    private IdentityCardZ readCard() throws InterruptedException {
        helper.readCard();
        Message m = awaitMessage(messages);
        // what 6 marks a successful read whose obj is the card. The obj text is the assertion
        // message, so a failure shows what came back instead.
        assertEquals(String.valueOf(m.obj), 6, m.what);
        return (IdentityCardZ) m.obj;
    }

    @Test
    public void readsCardOverBluetooth() throws Exception {
        reader = new SydReaderDevice(new NfcIdCard(ZHANG, SydServer.ISSUER_KEY), null).bluetooth("SYD-BT-01",
                "00:11:22:33:44:77");
        // Method 1 is paired with Bluetooth here, 2 with USB and 3 with the serial port, as the
        // three read tests set them.
        helper.setmGetIdInfoMethod(1);
        // The reader is found by the name passed to bluetooth(...), and registration must succeed
        // before readCard is called.
        assertTrue(helper.registerBlueCard("SYD-BT-01"));
        IdentityCardZ card = readCard();
        assertEquals("张三", card.name);
        assertEquals("男", card.sex);
        assertEquals("汉", card.ethnicity);
        assertEquals("19900307", card.birth);
        assertEquals("广西南宁市青秀区民族大道100号", card.address);
        assertEquals("450103199003071234", card.cardNo);
        assertEquals("南宁市公安局青秀分局", card.authority);
        // The start and end of validity come back joined by a hyphen.
        assertEquals("20150601-20350601", card.period);
        assertEquals("3435303130333139", card.dn);
        assertArrayEquals(ZHANG.photo(), card.avatar);
        // Status code 0 accompanies this successful read.
        assertEquals(0, card.mStCode);
    }

    @Test
    public void readsCardOverUsb() throws Exception {
        reader = new SydReaderDevice(new NfcIdCard(WANG, SydServer.ISSUER_KEY), null);
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        helper.setmGetIdInfoMethod(2);
        // The simulated reader's USB connection is handed to the helper inside a UsbHost, together
        // with the system UsbManager.
        helper.setmUsbHost(new UsbHost(usb, reader.usb(app)));
        IdentityCardZ card = readCard();
        assertEquals("王芳", card.name);
        assertEquals("女", card.sex);
        assertEquals("维吾尔", card.ethnicity);
        assertEquals("650102199211200046", card.cardNo);
        assertEquals("20120301-20320301", card.period);
        assertArrayEquals(WANG.photo(), card.avatar);
    }

    @Test
    public void readsCardOverSerialPort() throws Exception {
        reader = new SydReaderDevice(new NfcIdCard(WANG, SydServer.ISSUER_KEY), null);
        helper.setmGetIdInfoMethod(3);
        // The serial link runs over loopback to the port the simulated reader opened.
        helper.setUartCominicat(new UartCominicat("127.0.0.1", reader.serialPort()));
        IdentityCardZ card = readCard();
        assertEquals("王芳", card.name);
        assertEquals("乌鲁木齐市公安局天山分局", card.authority);
    }

    @Test
    public void serverRefusalReachesTheCaller() throws Exception {
        // With no terminals on record, the server refuses this device. The helper passes that
        // refusal on as what -7, carrying the text at index 7 of ConsantHelper.ERROR_DESC.
        server.terminals.clear();
        reader = new SydReaderDevice(new NfcIdCard(ZHANG, SydServer.ISSUER_KEY), null).bluetooth("SYD-BT-02",
                "00:11:22:33:44:78");
        helper.setmGetIdInfoMethod(1);
        assertTrue(helper.registerBlueCard("SYD-BT-02"));
        helper.readCard();
        Message m = awaitMessage(messages);
        assertEquals(-7, m.what);
        assertEquals(ConsantHelper.ERROR_DESC[7], m.obj);
    }

    // Builds a Bluetooth reader holding the given card and SIM, either of which may be null,
    // registers it, and selects method 1 so that the helper's direct commands go to it.
    private SydReaderDevice bluetoothReader(NfcIdCard card, SimCard sim) {
        reader = new SydReaderDevice(card, sim).bluetooth("SYD-BT-03", "00:11:22:33:44:79");
        helper.setmGetIdInfoMethod(1);
        assertTrue(helper.registerBlueCard("SYD-BT-03"));
        return reader;
    }

    @Test
    public void simIccidBlankCheckAndWrite() {
        SimCard sim = new SimCard("89860012345678901234");
        bluetoothReader(null, sim);
        // ASCII buffer of 32 bytes for a 20-digit value. trim drops the trailing zero bytes that
        // stay unused.
        byte[] iccid = new byte[32];
        // 0 reports a blank SIM; after the write below, the same call gives 1.
        assertEquals(0, helper.readSimICCID(iccid));
        assertEquals("89860012345678901234", new String(iccid, StandardCharsets.US_ASCII).trim());
        // The first argument becomes the SIM's imsi and the second ends up as the reader's smsc
        // bytes.
        assertTrue(helper.writeSimCard("460011234567890", "89860012345678901234"));
        assertEquals("460011234567890", sim.imsi);
        assertEquals("89860012345678901234", new String(reader.smsc, StandardCharsets.US_ASCII));
        assertEquals(1, helper.readSimICCID(iccid));
        // a written SIM takes no other IMSI
        assertFalse(helper.writeSimCard("460019999999999", "89860012345678901234"));
    }

    @Test
    public void handshakeDeviceInfoAndCardDn() {
        bluetoothReader(new NfcIdCard(WANG, SydServer.ISSUER_KEY), null);
        assertEquals(1, helper.Mini_handshake_mid());
        DeviceInfo info = helper.get_deviceinfo();
        assertEquals("SYD-R2", info.model);
        assertEquals("SYD-FW-1.0", info.version);
        assertEquals("3635303130323139", helper.Mini_get_idcarddn_mid());
        // Mini_calc_crc is checked without the reader, on fixed input: nine ASCII digits, offset
        // 0, length 9, last argument 0.
        assertEquals(0x31C3, helper.Mini_calc_crc("123456789".getBytes(StandardCharsets.US_ASCII), 0, 9, 0));
    }

    @Test
    public void replyWithBadCrcFails() {
        // spoilNextCrc corrupts only the next reply, so the first handshake fails with -1 and the
        // second shows the link still works.
        bluetoothReader(null, null).spoilNextCrc = true;
        assertEquals(-1, helper.Mini_handshake_mid());
        assertEquals(1, helper.Mini_handshake_mid());
    }

    @Test
    public void psamSlotsDesIdAndPassword() throws Exception {
        bluetoothReader(null, null);
        assertEquals(1, helper.Mini_psam_slotidx_get_mid());
        byte[] atr = new byte[64];
        int[] atrLen = new int[1];
        // Slot 1 is powered up. The ATR lands in atr and its length in atrLen[0]: here 5 bytes,
        // starting with 0x3B.
        assertEquals(1, helper.Mini_psam_pwrup_mid((byte) 1, (byte) 2, atr, atrLen));
        assertEquals(5, atrLen[0]);
        assertEquals(0x3B, atr[0]);

        byte[] key = "PSAMKEY1".getBytes(StandardCharsets.US_ASCII);
        byte[] plain = "cardsum!".getBytes(StandardCharsets.US_ASCII);
        byte[] enc = new byte[8];
        // The reader encrypts one 8-byte block with an 8-byte key. Decrypting it locally with
        // DES/ECB without padding must give the plain text back, which ties the result to that key
        // and mode.
        assertEquals(1, helper.Mini_psam_des_encrypt_mid(plain, (byte) 8, (byte) 0, key, (byte) 8, enc));
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
        assertArrayEquals(plain, des.doFinal(enc));

        byte[] serial = new byte[17];
        byte[] id = new byte[8];
        // The serial comes back as 16 ASCII characters in a 17-byte buffer, and the first id byte
        // is 0x10.
        assertEquals(1, helper.Mini_psam_id_get_mid((byte) 1, new byte[8], serial, id));
        assertEquals("SYD-PSAM-0000001", new String(serial, 0, 16, StandardCharsets.US_ASCII));
        assertEquals(0x10, id[0]);

        byte[] status = new byte[1];
        byte[] oldPin = "123456".getBytes(StandardCharsets.US_ASCII);
        byte[] newPin = "654321".getBytes(StandardCharsets.US_ASCII);
        assertEquals(1, helper.Mini_psam_poweron_password_modify_mid(oldPin, (byte) 6, newPin, (byte) 6, status,
                (byte) 1, new byte[8]));
        // The same change a second time starts from a PIN that has just been replaced. It returns
        // 2 and leaves 0x63 in status[0].
        assertEquals(2, helper.Mini_psam_poweron_password_modify_mid(oldPin, (byte) 6, newPin, (byte) 6, status,
                (byte) 1, new byte[8]));
        assertEquals(0x63, status[0]);
        assertEquals(1, helper.Mini_psam_pwrdown_mid((byte) 1));
    }

    @Test
    public void firmwareUpdate() {
        bluetoothReader(null, null);
        byte[] image = new byte[300];
        // Byte i holds i truncated to a byte, so values wrap after 255. The 300 bytes are then
        // sent as blocks of 200 and 100.
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        byte[] name = "SYD-FW-2.0".getBytes(StandardCharsets.US_ASCII);
        // Announces the name and the total length of 300 before any block is sent.
        assertEquals(1, helper.Mini_send_update_fileInfo_mid((byte) 1, name, image.length, (short) 1, 0));
        // Block 0 of 2 carries the first 200 bytes.
        assertEquals(1, helper.Mini_send_update_blockdata_mid((byte) 1, (short) 0, (short) 2,
                Arrays.copyOf(image, 200), 200));
        // an incomplete image is not installed
        assertEquals(-1, helper.Mini_send_update_cmd_mid((byte) 1));
        // Block 1 of 2 carries the last 100 bytes, completing the 300 announced, so the install
        // command now succeeds.
        assertEquals(1, helper.Mini_send_update_blockdata_mid((byte) 1, (short) 1, (short) 2,
                Arrays.copyOfRange(image, 200, 300), 100));
        assertEquals(1, helper.Mini_send_update_cmd_mid((byte) 1));

        byte[] baud = new byte[1];
        byte[] files = new byte[1];
        byte[] running = new byte[32];
        short[] runningLen = new short[1];
        byte[] size = new byte[4];
        byte[] sizeLen = new byte[1];
        // Out-parameters are arrays. The running name's length lands in runningLen[0], and the
        // size lands as 4 bytes that ByteUtil.toInt reads back.
        assertEquals(1, helper.Mini_get_update_info_mid((byte) 1, baud, files, running, runningLen, size, sizeLen));
        assertEquals("SYD-FW-2.0", new String(running, 0, runningLen[0], StandardCharsets.US_ASCII));
        // The size reported equals the image length, so the image just installed is the one
        // reported.
        assertEquals(300, ByteUtil.toInt(size));
    }
}
