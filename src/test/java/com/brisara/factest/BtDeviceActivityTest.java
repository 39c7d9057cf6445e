/*
 * Runs BtDeviceActivity against readers from BtReaderDevice.plugIn, each built around CARD, which
 * other tests also use. read starts the activity as the change page does, and finish drives the
 * main looper until the activity finishes or a minute passes. Each reader-name test expects result
 * 10, checks fields in the static holder that reader fills, and checks that one other holder stays
 * null. With no card on the reader, the result is RESULT_CANCELED and the holder stays null.
 */
package com.brisara.factest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import devices.BtReaderDevice;
import devices.IdCard;

/** R1: the change page reads an ID card on the reader the user picked (request 3, result 10). */
@RunWith(RobolectricTestRunner.class)
public class BtDeviceActivityTest {
    /**
     * Public and static so the card-decoding tests build their frames from the same card.
     */
    public static final IdCard CARD = new IdCard("张三", "1", "01", "19900307", "广西南宁市青秀区民族大道100号",
            "450103199003071234", "南宁市公安局青秀分局", "20150601", "20350601");

    @Before
    public void grant() {
        // BLUETOOTH_CONNECT is granted before each test, so the activity's Bluetooth calls are
        // permitted.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** As BiangengWebActivity.dialogLY starts it for the device picked. */
    static Activity read(BluetoothDevice device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtDeviceActivity.class);
        // The key is the value of BluetoothDevice.EXTRA_DEVICE.
        intent.putExtra("android.bluetooth.device.extra.DEVICE", device);
        return finish(Robolectric.buildActivity(BtDeviceActivity.class, intent).setup().get());
    }

    static Activity finish(Activity activity) {
        // The loop idles the main looper and sleeps 10 ms between checks, giving work off the main
        // thread time to finish; it stops once the activity is finishing or 60 seconds have
        // passed.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !activity.isFinishing(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached after the timeout too, so a hung read fails here rather than blocking the test
        // run.
        assertTrue("activity finished", activity.isFinishing());
        return activity;
    }

    @Test
    public void kt8000ReaderFillsIdcard() {
        BtReaderDevice reader = BtReaderDevice.plugIn("KT8000-0A1B", "00:11:22:33:44:01", CARD);
        Activity activity = read(reader.device);
        assertEquals(10, shadowOf(activity).getResultCode());
        assertEquals("张三", BtDeviceActivity.idcard.name);
        assertEquals("男", BtDeviceActivity.idcard.getSexStr(BtDeviceActivity.idcard.sex_code));
        assertEquals("汉", BtDeviceActivity.idcard.getNationStr(BtDeviceActivity.idcard.nation_code));
        assertEquals("450103199003071234", BtDeviceActivity.idcard.id_num);
        assertEquals("2035", BtDeviceActivity.idcard.useful_e_date_year);
        // The photo comes back as a bitmap 126 pixels high.
        assertEquals(126, BtDeviceActivity.idcard.picBitmap.getHeight());
        assertNull(BtDeviceActivity.cardZ);
        // Reached only when every assertion above passes.
        reader.switchOff();
    }

    @Test
    public void srReaderFillsCardZ() {
        BtReaderDevice reader = BtReaderDevice.plugIn("SR-BT-7", "00:11:22:33:44:02", CARD);
        Activity activity = read(reader.device);
        assertEquals(10, shadowOf(activity).getResultCode());
        assertEquals("张三", BtDeviceActivity.cardZ.name);
        assertEquals("男", BtDeviceActivity.cardZ.gender);
        assertEquals("19900307", BtDeviceActivity.cardZ.birth);
        assertEquals("20150601-20350601", BtDeviceActivity.cardZ.period);
        assertEquals("南宁市公安局青秀分局", BtDeviceActivity.cardZ.authority);
        byte[] avatar = BtDeviceActivity.cardZ.avatar;
        // This holder keeps the photo as encoded bytes, which decode to an image 102 pixels wide.
        assertEquals(102, BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getWidth());
        assertNull(BtDeviceActivity.idcard);
        reader.switchOff();
    }

    @Test
    public void kt8003ReaderFillsIdCardItem() {
        BtReaderDevice reader = BtReaderDevice.plugIn("KT8003-55", "00:11:22:33:44:03", CARD);
        Activity activity = read(reader.device);
        assertEquals(10, shadowOf(activity).getResultCode());
        assertEquals("张三", BtDeviceActivity.idCardItem.partyName);
        assertEquals("广西南宁市青秀区民族大道100号", BtDeviceActivity.idCardItem.certAddress);
        assertEquals("20350601", BtDeviceActivity.idCardItem.expDate);
        assertNull(BtDeviceActivity.cardZ);
        reader.switchOff();
    }

    @Test
    public void noCardOnReaderCancels() {
        // Passing null for the card leaves the reader without a card.
        BtReaderDevice reader = BtReaderDevice.plugIn("KT8003-55", "00:11:22:33:44:03", null);
        Activity activity = read(reader.device);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(BtDeviceActivity.idCardItem);
        reader.switchOff();
    }
}
