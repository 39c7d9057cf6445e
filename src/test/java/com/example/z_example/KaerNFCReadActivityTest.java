/*
 * Reads an NFC ID card with KaerNFCReadActivity while a CardDataServer on port 7443 acts as the
 * decoding server. Setup starts that server, turns on the NFC feature and adapter, clears the
 * static idCardItem and brings the activity up. tap then sends the tag as a new
 * ACTION_TECH_DISCOVERED intent and idles the main looper until the activity finishes. A card
 * sealed with the server's issuer key is decoded into idCardItem with RESULT_OK. A card with
 * another key, or one taken away before the tap, ends with RESULT_CANCELED. ShadowNfcB is
 * registered as a Robolectric shadow for every test here.
 */
package com.example.z_example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.brisara.factest.BtDeviceActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import carddata.CardDataServer;
import devices.IdCard;
import devices.NfcIdCard;
import devices.ShadowNfcB;

/** R2: the phone's NFC reads an ID card through the Kaer decoding server (the change page's request 9). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNfcB.class)
public class KaerNFCReadActivityTest {
    /**
     * Kept as a controller so tap can send new intents to the same activity instance.
     */
    private ActivityController<KaerNFCReadActivity> screen;

    @Before
    public void start() throws Exception {
        CardDataServer.start(7443);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        // idCardItem is static and outlives each activity, so it is reset for the null check in
        // cardOfAnotherIssuerFails to mean anything.
        KaerNFCReadActivity.idCardItem = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaerNFCReadActivity.class);
        screen = Robolectric.buildActivity(KaerNFCReadActivity.class, intent).setup();
    }

    @After
    public void stop() {
        CardDataServer.stop();
    }

    /** Holds the card to the phone: NFC hands the tag to the screen in front (foreground dispatch). */
    private Activity tap(Tag tag) throws InterruptedException {
        Intent found = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        screen.newIntent(found);
        Activity activity = screen.get();
        // Idles the main looper every 10 ms for up to 60 seconds, stopping once the activity
        // finishes; a read that never ends fails the assert below.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !activity.isFinishing(); ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("read ended", activity.isFinishing());
        return activity;
    }

    @Test
    public void cardIsReadThroughDecoder() throws Exception {
        // Sealed with the server's issuer key, so the server can decode it; the photo must decode
        // to a bitmap 126 pixels high.
        NfcIdCard card = new NfcIdCard(BtDeviceActivityTest.CARD, CardDataServer.issuerKey());
        Activity activity = tap(card.tag());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("张三", KaerNFCReadActivity.idCardItem.partyName);
        assertEquals("450103199003071234", KaerNFCReadActivity.idCardItem.certNumber);
        assertEquals("汉", KaerNFCReadActivity.idCardItem.nation);
        assertEquals("20150601", KaerNFCReadActivity.idCardItem.effDate);
        assertEquals(126, KaerNFCReadActivity.idCardItem.picBitmap.getHeight());
    }

    @Test
    public void cardOfAnotherIssuerFails() throws Exception {
        IdCard forged = BtDeviceActivityTest.CARD;
        // A 24-byte key that is not the issuer's, so the server cannot decode the card and nothing
        // may reach idCardItem.
        NfcIdCard card = new NfcIdCard(forged, new byte[24]);
        Activity activity = tap(card.tag());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(KaerNFCReadActivity.idCardItem);
    }

    @Test
    public void cardTakenAwayFails() throws Exception {
        NfcIdCard card = new NfcIdCard(BtDeviceActivityTest.CARD, CardDataServer.issuerKey());
        Tag tag = card.tag();
        // The card is removed after its tag is made, so the activity gets a tag that no longer
        // answers.
        card.remove();
        Activity activity = tap(tag);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
