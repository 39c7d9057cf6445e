package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import cn.com.ralvivan.helper.ByteUtils2;
import cn.com.ralvivan.sdkdefault.helper.CardCommands;

/**
 * Logs the Bluetooth reader in to the reader server (address, port, key, IMEI, SIM serial the
 * card thread holds) and leaves the relay between them to the native link.
 */
final class ReaderThread extends Thread {
    private final BluetoothCardThread owner;

    ReaderThread(BluetoothCardThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        byte[] name = owner.cardName.getBytes();
        boolean connected;
        try {
            connected = owner.nativeComm != null && owner.nativeComm.Connect(owner.data, owner.resultCode, owner.meid,
                    owner.simSerial, owner.extraInfo, ByteUtils2.concat(ByteUtils2.lengthToBytes(name.length), name),
                    CardCommands.readerFlag);
        } catch (Exception e) {
            DeviceLog.error("SENTER.DEVICE_LOG", "server connect: " + e);
            connected = false;
        }
        BluetoothCardThread.mainHandler.sendEmptyMessage(connected ? 10000001 : 90000001);
    }
}
