/*
 * Stand-in for the phone's NFC type-B link (a Robolectric shadow of NfcB).
 */
package devices;

import android.nfc.TagLostException;
import android.nfc.tech.NfcB;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;

/**
 * Robolectric shadow for NfcB (the phone's NFC type-B link): transceive goes to the NfcIdCard the
 * tag belongs to. Tests that tap a card use it through @Config(shadows = ShadowNfcB.class).
 */
@Implements(NfcB.class)
public class ShadowNfcB extends ShadowBasicTagTechnology {
    @RealObject
    private NfcB real;

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        NfcIdCard card = NfcIdCard.of(real.getTag());
        if (card == null) {
            throw new TagLostException("Tag was lost.");
        }
        return card.transceive(data);
    }
}
