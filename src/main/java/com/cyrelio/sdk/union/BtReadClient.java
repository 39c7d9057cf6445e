package com.cyrelio.sdk.union;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.utils.CardCode;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Bluetooth client of readers with a SAM module (KT8003 and alike). Commands and replies are SAM
 * frames: cmdHeader (AA AA AA 96 69), length (2 bytes, high first), then command and parameter (or
 * 00 00 and the status byte SW in a reply), data, and the XOR of length through data. A card read is
 * find card (20 01, SW 9F), select card (20 02, SW 90), read card (30 01, SW 90: text length, photo
 * length, text, photo). Each command waits for its reply on BtReceiveThread.
 */
public class BtReadClient {
    public interface ConnectCallback {
        void connectResult(boolean connected);
    }

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    byte[] cmdHeader = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69};
    byte[] channelHeader = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x13};
    volatile boolean receiving;
    int step;
    /** Card commands of the remote-decoding steps, Base64; none for a reader with its own SAM. */
    String[] nCmdArr = {};
    BluetoothDevice connectedDevice;
    static int connectState;
    ConnectCallback connectCallback;
    volatile IDCardItem retIDCard;

    private BtReceiveThread receiveThread;
    private CountDownLatch latch;
    private int sw;
    private byte[] recvData;

    public void setConnectCallback(ConnectCallback callback) {
        connectCallback = callback;
    }

    public boolean connectBt(BluetoothDevice device) {
        connectState = 1;
        BluetoothSocket socket = null;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            receiveThread = new BtReceiveThread(this, socket);
            // SAM frames: the 5 header bytes and the 2 length bytes
            receiveThread.headerLen = 7;
            receiveThread.start();
        } catch (IOException e) {
            LogUtils.e("connect failed: " + e.getMessage());
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            connectState = 0;
            if (connectCallback != null) {
                connectCallback.connectResult(false);
            }
            return false;
        }
        connectedDevice = device;
        connectState = 2;
        if (connectCallback != null) {
            connectCallback.connectResult(true);
        }
        return true;
    }

    /** Reads the card on the reader; retCode 0x01 on success, else a CardCode error. */
    public IDCardItem readCard() {
        if (connectState != 2) {
            return new IDCardItem(CardCode.KT8000_BTH_Unconnceted);
        }
        retIDCard = null;
        if (transmit(0x20, 0x01) != CardCode.KT8000_FindCardSuccess) {
            return failure(CardCode.KT8000_FindCardError);
        }
        if (transmit(0x20, 0x02) != CardCode.KT8000_OperationSuccess) {
            return failure(CardCode.KT8000_SelectCardError);
        }
        if (transmit(0x30, 0x01) != CardCode.KT8000_OperationSuccess || recvData.length < 4) {
            return failure(CardCode.KT8000_ReadCardFailed);
        }
        int textLen = ((recvData[0] & 0xff) << 8) + (recvData[1] & 0xff);
        int photoLen = ((recvData[2] & 0xff) << 8) + (recvData[3] & 0xff);
        if (textLen != 256 || photoLen != 1024 || recvData.length < 4 + textLen + photoLen) {
            return failure(CardCode.KT8000_InfoLenError);
        }
        return new IDCardItem(Arrays.copyOfRange(recvData, 4, 4 + textLen),
                Arrays.copyOfRange(recvData, 4 + textLen, 4 + textLen + photoLen));
    }

    private IDCardItem failure(int code) {
        return retIDCard != null ? retIDCard : new IDCardItem(code);
    }

    /** Sends one command; the reply's SW, or -1 on timeout or error. */
    private int transmit(int cmd, int para) {
        if (retIDCard != null) {
            return -1;
        }
        sw = -1;
        latch = new CountDownLatch(1);
        receiveThread.send(packageCmdData((byte) cmd, new byte[]{(byte) para}));
        try {
            if (!latch.await(5, TimeUnit.SECONDS)) {
                retIDCard = new IDCardItem(CardCode.KT8000_Timeout);
            }
        } catch (InterruptedException e) {
            return -1;
        }
        return sw;
    }

    byte[] packageCmdData(byte cmd, byte[] data) {
        int len = data.length + 2;
        byte[] frame = new byte[cmdHeader.length + 2 + len];
        System.arraycopy(cmdHeader, 0, frame, 0, cmdHeader.length);
        frame[5] = (byte) (len >> 8);
        frame[6] = (byte) len;
        frame[7] = cmd;
        System.arraycopy(data, 0, frame, 8, data.length);
        byte x = 0;
        for (int i = 5; i < frame.length - 1; i++) {
            x ^= frame[i];
        }
        frame[frame.length - 1] = x;
        return frame;
    }

    /** A SAM reply body: 00 00 SW data XOR. */
    void paraseRecvData(byte[] pack, int len) {
        sw = len >= 4 ? pack[2] & 0xff : -1;
        recvData = len >= 4 ? Arrays.copyOfRange(pack, 3, len - 1) : new byte[0];
    }

    /** A frame of unknown kind ends the pending command with a command error. */
    void handleDataWithCB(byte[] header, byte[] data) {
        if (latch != null && latch.getCount() > 0) {
            retIDCard = new IDCardItem(CardCode.KT8000_CommandError);
            cancelLatch();
        }
    }

    /** A channel frame of the remote-decoding steps: counts the step. */
    int handleData(byte[] header, byte[] pack) {
        return step + 1;
    }

    /** A 0xBB status frame (KT8010 / 0240 readers): its first byte ends the pending command. */
    void paraseKT80100240Data(byte[] header, byte[] pack) {
        retIDCard = new IDCardItem(pack[0] & 0xff);
        cancelLatch();
    }

    void cancelLatch() {
        if (latch != null) {
            latch.countDown();
        }
    }

    public void disconnectBt() {
        connectState = 0;
        connectedDevice = null;
        if (receiveThread != null) {
            receiveThread.closeSocket();
        }
        cancelLatch();
    }
}
