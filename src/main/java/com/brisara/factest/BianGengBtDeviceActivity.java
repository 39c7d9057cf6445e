/*
 * Handles the reader step of a change order. Without a mac extra, it publishes the bonded devices
 * through LanYaActivity.devices and returns at once, so the caller can pick a reader and start
 * this screen again with one. With a mac extra, it runs BTduxiekaActivity.writeCard on a worker
 * thread for the order_id and numId extras. It then returns RESULT_WRITTEN with the card data, or
 * shows the error and returns RESULT_CANCELED.
 */
package com.brisara.factest;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brisara.client.BtReaderClient;
import com.zenronix.gx.ui.R;

import java.io.IOException;

/**
 * Re-writes the SIM of a change order on a new blank card (extras order_id, numId, mac of the reader): result 20 with flag "1", the new card's ICCID and IMSI and the backend's procId, or
 * RESULT_CANCELED. Without a reader (mac) it hands the bonded devices to the caller (RESULT_OK,
 * LanYaActivity.devices) to pick one.
 */
public class BianGengBtDeviceActivity extends Activity {
    public static final int RESULT_WRITTEN = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lanya);
        final Intent in = getIntent();
        final String mac = in.getStringExtra("mac");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The device list is handed over only when Bluetooth is available and switched on.
        if (mac == null && adapter != null && adapter.isEnabled()) {
            LanYaActivity.devices = adapter.getBondedDevices();
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        // A missing mac with Bluetooth off or absent leaves nothing to choose from, so the caller
        // gets RESULT_CANCELED.
        if (mac == null) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        // Only reached with a mac extra; the reader is looked up by that address instead of by
        // scanning.
        final BluetoothDevice device = adapter.getRemoteDevice(mac);
        new Thread() {
            public void run() {
                BtReaderClient client = new BtReaderClient();
                final Intent result = new Intent();
                String failure = null;
                try {
                    String[] card = BTduxiekaActivity.writeCard(BianGengBtDeviceActivity.this, client, device,
                            in.getStringExtra("order_id"), in.getStringExtra("numId"));
                    // The extras are filled only when writeCard returns. After an exception, the
                    // cancelled result carries an empty Intent.
                    result.putExtra("flag", "1");
                    result.putExtra("ICCID", card[0]);
                    result.putExtra("IMSI", card[1]);
                    result.putExtra("procId", card[2]);
                } catch (IOException e) {
                    failure = e.getMessage();
                } finally {
                    client.disconnect();
                }
                final String message = failure;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (message != null) {
                            Toast.makeText(BianGengBtDeviceActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        // The result Intent is returned in both cases, but only a successful write
                        // fills its extras.
                        setResult(message == null ? RESULT_WRITTEN : RESULT_CANCELED, result);
                        finish();
                    }
                });
            }
        }.start();
    }
}
