package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.content.Intent;
import android.nfc.Tag;

import cn.com.ralvivan.sdkdefault.bluetooth.NfcTagSession;

/** The NFC reader's name for its link to the card held to the phone (NfcTagSession). */
public final class NfcSession extends NfcTagSession {

    public void start(Intent intent) {
        parseNfcIntent(intent);
    }

    public void start(Tag tag) {
        connect(tag);
    }

    public void stop() {
        close();
    }

    /** Nothing is held beyond the link that stop closes. */
    public void release() {
    }
}
