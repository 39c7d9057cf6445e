/*
 * Stand-in for an ID card held to the phone's NFC.
 */
package devices;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcB;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for an ID card held to the phone's NFC (type B). Its data file (60 02) holds text and
 * photo (1280 bytes) under 3DES with the issuer's key, which only the card-data server (the SAM)
 * knows. APDUs: get UID 00 36 00 00 08, select 00 A4 00 00 02 60 02, read binary 80 B0 offset(2) Le; replies end 90 00,
 * else 6A 82 (no such file), 6B 00 (beyond the file), 6D 00 (unknown command).
 */
public class NfcIdCard {
    private static final Map<String, NfcIdCard> inField = new ConcurrentHashMap<>();

    private final byte[] uid;
    private final byte[] file;
    private boolean selected;
    private volatile boolean present = true;

    public NfcIdCard(IdCard card, byte[] issuerKey) {
        uid = Arrays.copyOf(card.number.getBytes(), 8);
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(issuerKey, "DESede"));
            file = c.doFinal(card.textAndPhoto());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The tag the phone sees when the card is held to it. */
    public Tag tag() {
        inField.put(Arrays.toString(uid), this);
        present = true;
        Bundle extras = new Bundle();
        extras.putByteArray(NfcB.EXTRA_APPDATA, new byte[4]);
        extras.putByteArray(NfcB.EXTRA_PROTINFO, new byte[3]);
        return Tag.createMockTag(uid, new int[]{TagTechnology.NFC_B}, new Bundle[]{extras}, 1L);
    }

    /** Takes the card away from the phone. */
    public void remove() {
        present = false;
    }

    static NfcIdCard of(Tag tag) {
        return inField.get(Arrays.toString(tag.getId()));
    }

    synchronized byte[] transceive(byte[] apdu) throws IOException {
        if (!present) {
            throw new TagLostException("Tag was lost.");
        }
        if (apdu.length == 5 && apdu[0] == 0x00 && apdu[1] == 0x36) {
            // GET UID (the card's DN)
            byte[] r = Arrays.copyOf(uid, 10);
            r[8] = (byte) 0x90;
            return r;
        }
        if (apdu.length == 7 && apdu[0] == 0x00 && apdu[1] == (byte) 0xA4) {
            selected = apdu[5] == 0x60 && apdu[6] == 0x02;
            return selected ? new byte[]{(byte) 0x90, 0x00} : new byte[]{0x6A, (byte) 0x82};
        }
        if (apdu.length == 5 && apdu[0] == (byte) 0x80 && apdu[1] == (byte) 0xB0 && selected) {
            int off = ((apdu[2] & 0xff) << 8) + (apdu[3] & 0xff);
            int le = apdu[4] & 0xff;
            if (off + le > file.length) {
                return new byte[]{0x6B, 0x00};
            }
            byte[] r = Arrays.copyOfRange(file, off, off + le + 2);
            r[le] = (byte) 0x90;
            r[le + 1] = 0x00;
            return r;
        }
        return new byte[]{0x6D, 0x00};
    }
}
