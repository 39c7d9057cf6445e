package com.ralvivan.card.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.zenronix.blue.IdentityCardZ;
import com.zenronix.blue.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.com.ralvivan.mediator.NFCardReader;
import devices.ShadowNfcB;
import devices.ShadowSleepingClock;

/**
 * R4 with the phone's NFC: the reader helper scans in an activity, a card is held to the phone and
 * read through NFCardReader → NfcCardImpl, the card stand-in and the reader server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSleepingClock.class, ShadowNfcB.class})
public class SenterNfcTest extends ReaderHelperTestBase {

    /** The server decodes the card held to the phone; the JSON lacks the blank "sex" key, so the parse fails. */
    @Test
    public void cardHeldToThePhoneStopsAtTheBlankSexKey() throws Exception {
        NfcAdapter adapter = scanInAnActivity();
        shadowOf(adapter).dispatchTagDiscovered(card().tag());
        assertEquals("0000", helper.readCard(60).resCode);
        awaitFailure();
        assertEquals("card 450103199003071234", server.log.get(1));
        assertEquals("0001", ((IdentityCardZ) results.get(0)).resCode);
        assertEquals("身份证获取失败", ((Response) results.get(1)).resDesc);
        NFCardReader nfc = ReflectionHelpers.getField(helper, "nfCardReader");
        JSONObject json = new JSONObject(nfc.getCardInfo());
        assertEquals("张三", json.getString("name"));
        assertFalse(json.has("sex"));
        JSONArray avatar = json.getJSONArray("avatar");
        assertTrue("the card's photo (a JPEG), not a blank one", avatar.getInt(0) == (byte) 0xFF && avatar.getInt(1) == (byte) 0xD8);
        assertEquals("0000", helper.stopNfcScan().resCode);
    }

    /** A type-A card (no NFC-B) held to the phone: the card gives no answer and the read fails. */
    @Test
    public void typeACardHeldToThePhoneFailsTheRead() throws Exception {
        NfcAdapter adapter = scanInAnActivity();
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x08);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x04, 0x00});
        shadowOf(adapter).dispatchTagDiscovered(
                Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.NFC_A}, new Bundle[]{nfcA}, 1L));
        assertEquals("0001", helper.readCardSync().resCode);
        awaitLog("error 2");
    }

    private NfcAdapter scanInAnActivity() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        shadowOf(adapter).setEnabled(true);
        helper.setContext(activity);
        assertEquals("0000", helper.checkNfcEnable().resCode);
        assertEquals("0000", helper.startNfcScan().resCode);
        return adapter;
    }
}
