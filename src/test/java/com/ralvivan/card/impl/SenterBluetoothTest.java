package com.ralvivan.card.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenronix.blue.IdentityCardZ;
import com.zenronix.blue.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import cn.com.ralvivan.mediator.BluetoothReader;
import devices.ShadowSleepingClock;
import devices.SimCard;
import devices.SimIdReader;

/**
 * R4 over Bluetooth: each call of the reader helper through BluetoothReader → BCardRead →
 * BluetoothCardThread, the SPP reader stand-in and the reader server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingClock.class)
public class SenterBluetoothTest extends ReaderHelperTestBase {
    private static final String MAC = "00:11:22:33:44:55";
    private SimIdReader reader;

    @Before
    public void reader() throws Exception {
        // the SDK opens the secure SPP socket (the one Robolectric shadows) on this model
        ShadowBuild.setModel("Lenovo A820");
        reader = new SimIdReader("ST710_0001");
        reader.plugInBluetooth(MAC);
    }

    /** Registers the reader and waits until it has taken the reset that registering sends. */
    private void register() throws InterruptedException {
        int before = reader.commands.size();
        assertEquals("0000", helper.registerBlueCard(MAC).resCode);
        for (int i = 0; i < 600 && reader.commands.size() == before; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void registerResetsTheReader() throws Exception {
        register();
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x01}, reader.commands.get(0));
    }

    /** The server decodes the card, but the reader's JSON has no "sex" key (blank key): the parse fails. */
    @Test
    public void readCardSyncStopsAtTheBlankSexKey() throws Exception {
        reader.card = card();
        register();
        IdentityCardZ card = helper.readCardSync();
        assertEquals("card 450103199003071234", server.log.get(1));
        assertEquals("0001", card.resCode);
        assertEquals("读卡失败", card.resDesc);
        BluetoothReader bt = ReflectionHelpers.getField(helper, "bluetoothReader");
        JSONObject json = new JSONObject(bt.getCardInfo());
        assertEquals("张三", json.getString("name"));
        assertEquals("450103199003071234", json.getString("cardNo"));
        assertFalse(json.has("sex"));
        assertTrue("the photo came through the BMP decoder", json.getJSONArray("avatar").length() > 0);
    }

    @Test
    public void readCardReportsTheFailureToTheCallback() throws Exception {
        reader.card = card();
        register();
        assertEquals("0000", helper.readCard(60).resCode);
        awaitFailure();
        assertEquals("0001", ((IdentityCardZ) results.get(0)).resCode);
        assertEquals("身份证获取失败", ((Response) results.get(1)).resDesc);
        assertEquals("card 450103199003071234", server.log.get(1));
    }

    /** No card: the server says so (2), but its status text is blank, so the helper cannot name it. */
    @Test
    public void readCardWithoutCard() throws Exception {
        register();
        assertEquals("0000", helper.readCard(60).resCode);
        awaitFailure();
        awaitLog("error 2");
        assertEquals("读卡失败", ((IdentityCardZ) results.get(0)).resDesc);
    }

    /** The ICCID comes back; the blank check's reply is formatted to "" (blank format), so a blank SIM counts as written. */
    @Test
    public void readSimIccidOfABlankSim() throws Exception {
        reader.sim = new SimCard("89860012345678901234");
        register();
        byte[] iccid = new byte[128];
        assertEquals("0000", helper.readSimICCID(iccid).resCode);
        assertEquals("89860012345678901234", new String(iccid, 0, 20, StandardCharsets.US_ASCII));
        assertNull(reader.sim.imsi);
        reader.plugInBluetooth(MAC);
        register();
        assertFalse(helper.isBlankCard());
    }

    /** The IMSI goes to the reader without the blank command template around it, so the SIM never takes it. */
    @Test
    public void writeImsiLacksItsCommandTemplate() throws Exception {
        reader.sim = new SimCard("89860012345678901234");
        register();
        Response r = helper.writeIMSI("460001234567890");
        assertEquals("写卡失败", r.resDesc);
        assertNull(reader.sim.imsi);
        byte[] imsi = {0x08, 0x49, 0x06, 0x00, 0x21, 0x43, 0x65, (byte) 0x87, 0x09};
        byte[] sent = new byte[18];
        System.arraycopy(imsi, 0, sent, 0, 9);
        System.arraycopy(imsi, 0, sent, 9, 9);
        assertArrayEquals(sent, reader.commands.get(1));
    }

    /** The read commands are blank: four empty commands, no IMSI. */
    @Test
    public void readImsiSendsBlankCommands() throws Exception {
        reader.sim = new SimCard("89860012345678901234");
        reader.sim.imsi = "460001234567890";
        register();
        assertEquals("读卡失败", helper.readIMSI(new byte[16]).resDesc);
        assertEquals(5, reader.commands.size());
        assertEquals(0, reader.commands.get(4).length);
    }

    /** The ICCID read closes the link, so the IMSI read that follows cannot send its commands: it fails. */
    @Test
    public void readImsiAfterTheIccidReadFails() throws Exception {
        reader.sim = new SimCard("89860012345678901234");
        register();
        assertEquals("0000", helper.readSimICCID(new byte[128]).resCode);
        assertEquals("读卡失败", helper.readIMSI(new byte[16]).resDesc);
    }

    /** The SMS-centre script is blank: nothing reaches the reader, yet the call reports success. */
    @Test
    public void writeMsgNumberSendsNothing() throws Exception {
        reader.sim = new SimCard("89860012345678901234");
        register();
        assertEquals("0000", helper.writeMSGNumber("+8613800000000").resCode);
        assertEquals(1, reader.commands.size());
    }

    @Test
    public void clearImsiAndReadMsgNumberAreNotSupported() throws Exception {
        register();
        assertEquals("不支持", helper.clearIMSI().resDesc);
        assertEquals("不支持", helper.readMSGNumber(new byte[32]).resDesc);
    }

    @Test
    public void voltageOfAFullBattery() throws Exception {
        register();
        assertEquals(1.0f, helper.getVoltage(), 0f);
    }

    @Test
    public void versionOfTheReader() throws Exception {
        register();
        assertEquals("V2.1", helper.getVersion());
    }
}
