/*
 * Builds an encrypted card frame from the shared test card and decodes it with IdCardItemTelecom,
 * checking the result flags, office, dates and photo width. It then rebuilds the 24-byte key from
 * the frame, turns baseInfo from hex into bytes, decrypts them with DesEncrypted.decryptMode and
 * checks the XML fields inside.
 */
package com.brisara.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisara.factest.BtDeviceActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import devices.BtReaderDevice;

/** R7: an encrypted ('Y') card frame decodes into the card and its 3DES-protected base info. */
@RunWith(RobolectricTestRunner.class)
public class IdCardItemTelecomTest {
    @Test
    public void encryptedFrameDecodes() {
        byte[] frame = BtReaderDevice.encryptedCardFrame(BtDeviceActivityTest.CARD);
        IdCardItemTelecom item = new IdCardItemTelecom(frame);

        assertTrue(item.is_valid);
        assertEquals(0, item.result_code);
        assertEquals("南宁市公安局青秀分局", item.sign_office.trim());
        assertEquals("2015", item.useful_s_date_year);
        assertEquals("06", item.useful_e_date_month);
        assertEquals(102, item.picBitmap.getWidth());

        // baseInfo: the card's fields as XML under the frame's key (16 bytes at 6, then its first 8)
        byte[] key = new byte[24];
        System.arraycopy(frame, 6, key, 0, 16);
        System.arraycopy(frame, 6, key, 16, 8);
        // baseInfo is hex text with two characters per byte, so 48 characters give 24 bytes.
        byte[] hex = new byte[item.baseInfo.length() / 2];
        for (int i = 0; i < hex.length; i++) {
            hex[i] = (byte) Integer.parseInt(item.baseInfo.substring(2 * i, 2 * i + 2), 16);
        }
        String xml = new String(DesEncrypted.decryptMode(key, hex), StandardCharsets.UTF_8);
        assertTrue(xml, xml.startsWith("<name>张三"));
        assertTrue(xml, xml.contains("<idNum>450103199003071234</idNum>"));
        assertTrue(xml, xml.contains("<birthMonth>03</birthMonth>"));
        // NUL padding and surrounding whitespace are stripped before the last field is checked.
        assertTrue(xml, xml.trim().replace("\0", "").endsWith("<birthDay>07</birthDay>"));
        // The ciphertext length is a multiple of 8, the DES block size.
        assertEquals(0, hex.length % 8);
    }
}
