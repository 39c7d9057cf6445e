/*
 * Checks that SYDnfcReaderHelper turns an NFC tag intent into an IdentityCardZ posted to a
 * handler, with the card's data served through a local SydServer. setUp declares the NFC feature,
 * enables the adapter, grants phone-state permission, fixes the device id the server starts for,
 * builds an activity for the helper and turns on its NFC messages. Each test builds a
 * tech-discovered intent with the card's tag and confirms isNFC accepts it. It then calls
 * readCardWithIntent and waits, through SYDReaderHelperTest.awaitMessage, for the single result.
 */
package com.pelvobex.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.pelvobex.SYDReader.IdentityCardZ;
import com.pelvobex.SYDReader.SYDReaderHelperTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import devices.NfcIdCard;
import devices.ShadowNfcB;
import devices.ShadowSleepingClock;
import sydserver.SydServer;

/** R5: the phone's NFC reads an ID card through the SYD server, as a caller of SYDnfcReaderHelper asks for it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSleepingClock.class, ShadowNfcB.class})
public class SYDnfcReaderHelperTest {
    private final List<Message> messages = new ArrayList<>();
    private SydServer server;
    private SYDnfcReaderHelper helper;

    @Before
    public void setUp() throws Exception {
        // Declaring the NFC system feature lets the adapter lookup further down return an adapter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId(SYDReaderHelperTest.IMEI);
        // The adapter is switched on through its shadow before EnableSystemNFCMessage is called.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
        server = SydServer.start(SYDReaderHelperTest.IMEI);
        // The handler keeps a copy of each message, as the recycled original cannot be held.
        helper = new SYDnfcReaderHelper(new Handler(Looper.getMainLooper(), m -> messages.add(Message.obtain(m))),
                activity);
        helper.setTheServer("127.0.0.1", server.port());
        // Must return true before any tag intent is handed over.
        assertTrue(helper.EnableSystemNFCMessage());
    }

    @After
    public void tearDown() throws Exception {
        helper.close();
        server.close();
    }

    // Builds the intent the system delivers when a card is tapped, with the simulated card's tag
    // in EXTRA_TAG.
    private static Intent tapped(NfcIdCard card) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag());
    }

    @Test
    public void readsTappedCard() throws Exception {
        Intent intent = tapped(new NfcIdCard(SYDReaderHelperTest.ZHANG, SydServer.ISSUER_KEY));
        assertTrue(helper.isNFC(intent));
        helper.readCardWithIntent(intent);
        Message m = SYDReaderHelperTest.awaitMessage(messages);
        // 6 marks a successful read, the same code the SYDReaderHelper tests expect.
        assertEquals(6, m.what);
        IdentityCardZ card = (IdentityCardZ) m.obj;
        assertEquals("张三", card.name);
        assertEquals("450103199003071234", card.cardNo);
        assertEquals("20150601-20350601", card.period);
        assertEquals("3435303130333139", card.dn);
        assertArrayEquals(SYDReaderHelperTest.ZHANG.photo(), card.avatar);
    }

    @Test
    public void cardTakenAwayFails() throws Exception {
        NfcIdCard card = new NfcIdCard(SYDReaderHelperTest.WANG, SydServer.ISSUER_KEY);
        Intent intent = tapped(card);
        assertTrue(helper.isNFC(intent));
        // The card is taken away after isNFC has accepted the intent but before the read. The read
        // fails and the helper reports what -7.
        card.remove();
        helper.readCardWithIntent(intent);
        assertEquals(-7, SYDReaderHelperTest.awaitMessage(messages).what);
    }
}
