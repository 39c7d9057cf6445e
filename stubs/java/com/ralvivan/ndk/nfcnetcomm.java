/*
 * Stand-in for the reader SDK's native phone-NFC server link (libnfcnetcomm).
 */
package com.ralvivan.ndk;

import cn.com.ralvivan.sdkdefault.mediator.bluetooth.NfcCardImpl;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.NfcSession;

import java.io.IOException;

/**
 * Relays between the reader server and the card held to the phone (NfcSession.transceive) and
 * hands the decoded card to NfcCardImpl.parseCardData; a server error ends the read
 * (stopReading).
 */
public class nfcnetcomm {
    private final NfcSession session;
    private final NfcCardImpl reader;
    private final ServerLink link = new ServerLink();

    public nfcnetcomm(NfcSession session, NfcCardImpl reader) {
        this.session = session;
        this.reader = reader;
    }

    public void setJNIEnv() {
    }

    public void ReleaseJNIEnv() {
        link.close();
    }

    public boolean Connect(String host, int port, String imei, String simSerial, String token) throws IOException {
        return link.connect(host, port, imei, simSerial, token, new byte[2], false, session::transceive,
                new ServerLink.Result() {
                    @Override
                    public void card(byte[] frame, byte[] dn, byte[] uid) {
                        reader.parseCardData(frame, dn);
                    }

                    @Override
                    public void error(int code) {
                        reader.stopReading();
                    }
                });
    }

    public int getXXX(byte[] wlt, byte[] bmp) {
        return ServerLink.getBmp(wlt, bmp);
    }

    public void Close() {
        link.close();
    }
}
