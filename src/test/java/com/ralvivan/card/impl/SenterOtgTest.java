package com.ralvivan.card.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.zenronix.blue.IdentityCardZ;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import cn.com.ralvivan.mediator.IOTGCardReader;
import cn.com.ralvivan.mediator.OTGCardReader;

import devices.ShadowSleepingClock;
import devices.ShadowUsbReaderConnection;
import devices.SimCard;
import devices.SimIdReader;

/**
 * R4 over USB-OTG: each call of the reader helper through OTGCardReader → OCardRead →
 * NfcDeviceThread, the USB reader stand-in and the reader server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSleepingClock.class, ShadowUsbReaderConnection.class})
public class SenterOtgTest extends ReaderHelperTestBase {
    private SimIdReader reader;
    private UsbDevice device;

    @Before
    public void reader() {
        reader = new SimIdReader("ST710__0002");
        reader.sim = new SimCard("89860012345678901234");
        device = reader.plugInUsb(app);
    }

    private void register() {
        assertEquals("0000", helper.registerOTGCard().resCode);
    }

    @Test
    public void registerStartsTheReader() {
        assertEquals("0000", helper.checkOTGEnable().resCode);
        register();
        assertEquals(0x06, reader.commands.get(0)[1]);
    }

    @Test
    public void registerWithoutUsbPermissionFails() {
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).revokePermission(device, app.getPackageName());
        assertEquals("注册失败", helper.registerOTGCard().resDesc);
        assertTrue(reader.commands.isEmpty());
    }

    /**
     * The reader-name patterns are blank, so every reader logs in for 80-byte blocks; a block's reply
     * (86 bytes) needs a second USB packet, but the length field that would fetch it is blank: the
     * server gets a cut block and the read fails.
     */
    @Test
    public void readCardStopsAtTheCutUsbReply() throws Exception {
        reader.card = card();
        register();
        IdentityCardZ card = helper.readCardSync();
        assertEquals("0001", card.resCode);
        assertEquals("login 860000000000001 89860000000000000001  ST710__0002", server.log.get(0));
        assertEquals("error 4: block at 0: 0 of 82 bytes", server.log.get(1));
    }

    @Test
    public void readSimIccidOfABlankSim() {
        register();
        byte[] iccid = new byte[128];
        assertEquals("0000", helper.readSimICCID(iccid).resCode);
        assertEquals("89860012345678901234", new String(iccid, 0, 20, StandardCharsets.US_ASCII));
        reader.plugInUsb(app);
        register();
        assertTrue("the blank check's reply is formatted to \"\"", !helper.isBlankCard());
        assertNull(reader.sim.imsi);
    }

    /** The SDK's OTG reader itself (the mediator answers readIMSI without it): after the ICCID read closed the link, no number. */
    @Test
    public void readerReadsNoImsiAfterTheIccidReadClosedTheLink() {
        register();
        assertEquals("0000", helper.readSimICCID(new byte[128]).resCode);
        OTGCardReader otg = ReflectionHelpers.getField(helper, "otgCardReader");
        IOTGCardReader impl = ReflectionHelpers.getField(otg, "impl");
        assertNull(impl.readIMSI());
    }

    @Test
    public void writeImsiLacksItsCommandTemplate() {
        register();
        assertEquals("写卡失败", helper.writeIMSI("460001234567890").resDesc);
        assertNull(reader.sim.imsi);
        assertEquals(18, reader.commands.get(1).length);
    }

    @Test
    public void writeMsgNumberSendsNothing() {
        register();
        assertEquals("0000", helper.writeMSGNumber("+8613800000000").resCode);
        assertEquals(1, reader.commands.size());
    }

    /** OTGCardReader answers these itself: no IMSI, no voltage, no version. */
    @Test
    public void callsTheOtgMediatorDoesNotForward() {
        register();
        assertEquals("读卡失败", helper.readIMSI(new byte[16]).resDesc);
        assertEquals(0f, helper.getVoltage(), 0f);
        reader.plugInUsb(app);
        register();
        assertNull(helper.getVersion());
    }
}
