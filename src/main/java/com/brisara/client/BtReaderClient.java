package com.brisara.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.brisara.bluetooth.BT;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Client of the KT8000 reader: reads ID cards and reads / writes the SIM card in its slot. Each call
 * sends one frame and blocks (off the main thread) until BtCallbackAdapter has stored the reply, or
 * receiveTimeout (seconds, reset by every reply head) runs out.
 */
public class BtReaderClient {
    private static final String TAG = "BtReaderClient";

    String btAddress;
    static boolean is_bt_connect;
    BT btService;
    Handler handler;
    private final HandlerThread thread;

    String Resultkaika;
    int majorId;
    int minorId;
    int majorIdState;
    int modifyKeyResult;
    int modifyIdResult;
    String openCardState;
    byte[] randomData;
    int randomState;
    byte[] readImsiData;
    byte[] writeImsiData;
    byte[] writeSmscData;
    int deviceCheckStatus;
    volatile int receiveTimeout;

    private volatile IdCardItem idCard;
    private volatile IdCardItemTelecom telecomCard;

    public BtReaderClient() {
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new BtReaderHandler(this, thread.getLooper());
        btService = new BT(new BtCallbackAdapter(this), handler);
    }

    /** Connects the reader with this Bluetooth address; true once the link is up. */
    public boolean connect(String address) {
        btAddress = address;
        handler.sendEmptyMessage(Value.MESSAGE_CONNECT_BT);
        return await(() -> is_bt_connect);
    }

    /** Uses an open stream pair (e.g. a serial port) as the link. */
    public boolean open(Closeable link, InputStream in, OutputStream out) {
        btService.open(link, in, out);
        return await(() -> is_bt_connect);
    }

    public void disconnect() {
        btService.stop();
        thread.quitSafely();
    }

    public IdCardItem readIdCard() {
        idCard = null;
        btService.write(Value.DL_PROTO_READ_IDCARD, new byte[0]);
        return await(() -> idCard != null) ? idCard : null;
    }

    /** The ICCID of the SIM in the reader's slot. */
    public String readIccid() {
        Resultkaika = null;
        btService.write(Value.DL_PROTO_READ_IDCARD_KAIKA, new byte[0]);
        if (!await(() -> Resultkaika != null)) {
            return null;
        }
        byte[] frame = new byte[Resultkaika.length() / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) Integer.parseInt(Resultkaika.substring(i * 2, i * 2 + 2), 16);
        }
        int len = ((frame[4] & 0xff) << 8) + (frame[5] & 0xff);
        return BtReaderProto.bytesToASCString(Arrays.copyOfRange(frame, 6, 6 + len));
    }

    /** The SIM's open-card state: "00000000" for a blank card. */
    public String readOpenCardState() {
        openCardState = null;
        btService.write(Value.DL_PROTO_READ_IDCARD_ISKAER, new byte[0]);
        return await(() -> openCardState != null) ? openCardState : null;
    }

    public boolean writeImsi(String imsi) {
        writeImsiData = null;
        btService.write(Value.DL_PROTO_READ_IDCARD_WRITE_IMSI, imsi.getBytes(StandardCharsets.US_ASCII));
        return await(() -> writeImsiData != null) && writeImsiData[6] == 0;
    }

    private boolean await(BooleanSupplier done) {
        receiveTimeout = 5;
        try {
            for (int tick = 1; !done.getAsBoolean(); tick++) {
                Thread.sleep(100);
                if (tick % 10 == 0 && --receiveTimeout <= 0) {
                    debug("receive timeout");
                    return false;
                }
            }
        } catch (InterruptedException e) {
            return false;
        } finally {
            receiveTimeout = 0;
        }
        return true;
    }

    void debug(String msg) {
        Log.d(TAG, msg);
    }

    void setConnectState(boolean connect) {
        is_bt_connect = connect;
    }

    void handleIdCardData(byte[] readBuf, boolean encrypt) {
        if (encrypt) {
            telecomCard = new IdCardItemTelecom(readBuf);
        } else {
            idCard = new IdCardItem(readBuf);
        }
    }

    void handleDeviceCheck(byte[] readBuf) {
        deviceCheckStatus = readBuf[6];
    }

    /** Unicom frames carry the card at 15 instead of 6. */
    void handleUnicomIdCardData(byte[] readBuf, boolean encrypt) {
        handleIdCardData(Arrays.copyOfRange(readBuf, 9, readBuf.length), encrypt);
    }
}
