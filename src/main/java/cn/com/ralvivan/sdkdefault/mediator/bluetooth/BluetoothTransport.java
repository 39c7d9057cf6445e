package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import cn.com.ralvivan.sdkdefault.bluetooth.BluetoothSppConnection;

/** The Bluetooth card thread's name for the reader's SPP link (BluetoothSppConnection). */
public final class BluetoothTransport extends BluetoothSppConnection {

    public BluetoothTransport(BluetoothDevice device, Handler handler) {
        super(device, handler);
    }

    public boolean connect() {
        return open();
    }

    public boolean disconnect() {
        return close();
    }
}
