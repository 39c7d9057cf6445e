/*
 * Stand-in for the reader SDK's native Bluetooth server link (libbluenetcomm).
 */
package com.ralvivan.ndk;

import android.os.Handler;

import cn.com.ralvivan.sdkdefault.helper.CardCommands;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.BluetoothCardThread;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.BluetoothTransport;

import java.io.IOException;
import java.util.Arrays;

/**
 * Relays between the reader server and the Bluetooth reader (each card command in a reader frame
 * over the SPP link) and hands the decoded card to BluetoothCardThread.parseCardData, a server
 * error to notifyError.
 */
public class bluenetcomm {
    private final BluetoothTransport transport;
    private final BluetoothCardThread thread;
    private final ServerLink link = new ServerLink();

    public bluenetcomm(BluetoothTransport transport, BluetoothCardThread thread, Handler mainHandler) {
        this.transport = transport;
        this.thread = thread;
    }

    public void setJNIEnv() {
    }

    public boolean Connect(String host, int port, String imei, String simSerial, String token, byte[] login,
                           boolean readerFlag) throws IOException {
        return link.connect(host, port, imei, simSerial, token, login, readerFlag, apdu -> {
            if (transport.write(CardCommands.buildPacket(apdu)) != 0x90) {
                return null;
            }
            byte[] reply = CardCommands.receive(transport);
            return reply == null ? null : Arrays.copyOfRange(reply, 2, reply.length);
        }, new ServerLink.Result() {
            @Override
            public void card(byte[] frame, byte[] dn, byte[] uid) {
                thread.parseCardData(frame, dn, uid);
            }

            @Override
            public void error(int code) {
                thread.notifyError(code);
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
