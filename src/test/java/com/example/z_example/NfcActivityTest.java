/*
 * Reads an NFC ID card with NfcActivity while a CardDataServer on port 6000 acts as the reader
 * server. Setup starts the server, enables the NFC feature and adapter, clears the static
 * mIdentityCardZ and brings the activity up with no extras. tap hands a tag to the adapter in
 * reader mode and idles the main looper until the screen finishes or about 2 seconds pass. Results
 * travel through the static mIdentityCardZ: name, number, validity period and photo bytes. The
 * tests cover a good card, a read after pause and resume, a tag that is no ID card and a card the
 * server cannot decode.
 */
package com.example.z_example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;

import com.brisara.factest.BtDeviceActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import carddata.CardDataServer;
import devices.NfcIdCard;
import devices.ShadowNfcB;

/** R2: the phone's NFC reads an ID card through the SR reader server (the change page's request 4). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNfcB.class)
public class NfcActivityTest {
    private NfcAdapter nfc;
    private Activity screen;

    @Before
    public void start() throws Exception {
        CardDataServer.start(6000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        nfc = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(nfc).setEnabled(true);
        // Static and kept across activities, so it is cleared for each test's null check to hold.
        NfcActivity.mIdentityCardZ = null;
        // As BiangengWebActivity starts it for "NFC": no extras
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NfcActivity.class);
        screen = Robolectric.buildActivity(NfcActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        CardDataServer.stop();
    }

    /** Holds a tag to the phone in reader mode and runs the screen until it ends (or 2 s pass). */
    private void tap(Tag tag) throws InterruptedException {
        // The tag goes to the callback the screen set for reader mode, so reader mode must be on
        // when this runs.
        shadowOf(nfc).dispatchTagDiscovered(tag);
        // 200 rounds of 10 ms, about 2 seconds; the loop returns without failing, so callers check
        // isFinishing themselves.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void cardIsReadForTheCaller() throws Exception {
        tap(new NfcIdCard(BtDeviceActivityTest.CARD, CardDataServer.issuerKey()).tag());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("张三", NfcActivity.mIdentityCardZ.name);
        assertEquals("450103199003071234", NfcActivity.mIdentityCardZ.cardNo);
        // The period joins the start and end dates with a hyphen.
        assertEquals("20150601-20350601", NfcActivity.mIdentityCardZ.period);
        byte[] avatar = NfcActivity.mIdentityCardZ.avatar;
        // The avatar is kept as encoded image bytes; decoding them must give a picture 126 pixels
        // high.
        assertEquals(126, BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getHeight());
    }

    /** The screen paused and resumed (screen off and on) still reads the card. */
    @Test
    public void cardIsReadAfterPauseAndResume() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NfcActivity.class);
        // Replaces the screen from setup with one taken through pause and resume before the tap,
        // so reader mode must be on again after resume.
        screen = Robolectric.buildActivity(NfcActivity.class, intent).setup().pause().resume().get();
        tap(new NfcIdCard(BtDeviceActivityTest.CARD, CardDataServer.issuerKey()).tag());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("450103199003071234", NfcActivity.mIdentityCardZ.cardNo);
    }

    /** A tag that is no ID card is refused and the screen waits; a card the server can't decode cancels. */
    @Test
    public void otherTagWaitsUndecodableCardCancels() throws Exception {
        Bundle none = new Bundle();
        // A mock NFC-A tag with a 4-byte id and empty extras; not being an ID card, it must bring
        // up the "不是身份证" toast and leave the screen open for the next tap.
        tap(Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.NFC_A}, new Bundle[]{none}, 2L));
        assertFalse(screen.isFinishing());
        assertEquals("不是身份证", ShadowToast.getTextOfLatestToast());

        // Sealed with a key other than the issuer's, so the server fails to decode it: the screen
        // cancels, the toast starts with "CODE:2," and mIdentityCardZ stays null.
        tap(new NfcIdCard(BtDeviceActivityTest.CARD, new byte[24]).tag());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("CODE:2,"));
        assertNull(NfcActivity.mIdentityCardZ);
    }
}
