/*
 * Stand-in for the reader SDK's native USB (OTG) server link (libotgnetcomm).
 */
package com.ralvivan.ndk;

import android.os.Handler;

import cn.com.ralvivan.sdkdefault.helper.CardCommands;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.NfcDeviceThread;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.UsbConnection;

import java.io.IOException;
import java.util.Arrays;

/**
 * Relays between the reader server and the USB reader (each card command packed into a reader
 * frame, UsbConnection.transceive) and hands the decoded card to
 * NfcDeviceThread.onCardDataReceived, a server error to reportError.
 */
public class otgnetcomm {
    private UsbConnection usb;
    private NfcDeviceThread thread;
    private final ServerLink link = new ServerLink();

    public void setJNIEnv() {
    }

    public void ReleaseJNIEnv() {
        link.close();
    }

    public void setotgnetcomm(UsbConnection usb, NfcDeviceThread thread, Handler handler) {
        this.usb = usb;
        this.thread = thread;
    }

    public boolean Connect(String host, int port, String imei, String simSerial, String token, byte[] login,
                           boolean readerFlag) throws IOException {
        final UsbConnection usb = this.usb;
        final NfcDeviceThread thread = this.thread;
        return link.connect(host, port, imei, simSerial, token, login, readerFlag, apdu -> {
            byte[] reply = CardCommands.unpack(usb.transceive(CardCommands.pack(apdu)));
            return reply.length < 2 ? null : Arrays.copyOfRange(reply, 2, reply.length);
        }, new ServerLink.Result() {
            @Override
            public void card(byte[] frame, byte[] dn, byte[] uid) {
                thread.onCardDataReceived(frame, dn, uid);
            }

            @Override
            public void error(int code) {
                thread.reportError(code);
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
