/*
 * Runs on the supplied Looper and turns two kinds of message into Bluetooth actions. A connect
 * request opens a link to the client's stored address. A state change is reduced to connected or
 * not connected and passed to client.setConnectState.
 */
package com.brisara.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 *
 * 消息处理Handler
 */
class BtReaderHandler extends Handler {
    private final BtReaderClient client;

    BtReaderHandler(BtReaderClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case Value.MESSAGE_CONNECT_BT: {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                        .getDefaultAdapter();
                // Connects only with an enabled adapter, a known address and no link already up; a
                // failure is logged and swallowed, and nothing here retries it.
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                        && null != client.btAddress && !BtReaderClient.is_bt_connect) {
                    try {
                        BluetoothDevice device = mBluetoothAdapter
                                .getRemoteDevice(client.btAddress);
                        client.btService.connect(device);
                    } catch (Exception e) {
                        client.debug("MESSAGE_CONNECT_BT bt connect Exception!!!");
                        e.printStackTrace();
                    }
                }
            }
            break;

            case Value.MESSAGE_STATE_CHANGE:
                if (client.handler.hasMessages(Value.MESSAGE_STATE_CHANGE)) {
                    break; // a newer state is queued: it is the one that counts
                }
                boolean btConnetState = false;
                // Only arg1 value 3 counts as connected and 0 to 2 as disconnected; any other
                // value leaves the client's state unchanged.
                switch (msg.arg1) {
                    case 3:
                        btConnetState = true;
                        client.setConnectState(btConnetState);
                        break;
                    case 0:
                    case 1:
                    case 2:
                        btConnetState = false;
                        client.setConnectState(btConnetState);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
