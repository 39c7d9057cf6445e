/*
 * Makes sure Bluetooth is on before reporting bonded devices. If it is off, it starts the system
 * enable request and waits for onActivityResult. It then stores the bonded set in the static
 * devices field and returns RESULT_OK with the count as a string. A missing adapter or a refused
 * request gives RESULT_CANCELED.
 */
package com.brisara.factest;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

import java.util.Set;

/**
 * Turns Bluetooth on (asking the user) and hands the bonded devices to the caller: RESULT_OK with
 * the static devices and the extra devicesNum (their count), or RESULT_CANCELED.
 */
public class LanYaActivity extends Activity {
    private static final int REQUEST_ENABLE_BT = 1;

    public static Set<BluetoothDevice> devices;

    private BluetoothAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (!adapter.isEnabled()) {
            // The dialog's answer arrives in onActivityResult under REQUEST_ENABLE_BT; the
            // activity stays open until then.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else {
            returnDevices();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or the user declining, cancels.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            returnDevices();
        } else {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    private void returnDevices() {
        devices = adapter.getBondedDevices();
        Intent intent = new Intent();
        // The count is sent as a String, so callers must read it with getStringExtra; the devices
        // themselves travel only through the static field.
        intent.putExtra("devicesNum", String.valueOf(devices.size()));
        setResult(RESULT_OK, intent);
        finish();
    }
}
