/*
 * Starts LanYaActivity under Robolectric and checks what it hands back to its caller. With
 * Bluetooth on, it finishes at once with RESULT_OK and the number of registered readers in the
 * string extra "devicesNum". With Bluetooth off, it first asks the user to enable it through
 * ACTION_REQUEST_ENABLE, and the user's answer is played back with receiveResult. Each test
 * registers its readers before calling start(), because the result is already set when setup
 * returns. The devices themselves come back in the static LanYaActivity.devices list.
 */
package com.brisara.factest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import devices.BtReaderDevice;

/** R1: the reader list the change page opens first (request 3) hands back the bonded devices. */
@RunWith(RobolectricTestRunner.class)
public class LanYaActivityTest {
    /**
     * Runs the activity through create, start and resume with setup(), so a result set while it
     * starts up is already recorded when this returns.
     */
    private static Activity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanYaActivity.class);
        return Robolectric.buildActivity(LanYaActivity.class, intent).setup().get();
    }

    @Test
    public void bondedReadersAreHandedBack() {
        // Both readers are switched off right after plugging in, yet two devices are expected, so
        // the count follows the registered readers, not whether they answer.
        BtReaderDevice.plugIn("KT8000-0A1B", "00:11:22:33:44:01", null).switchOff();
        BtReaderDevice.plugIn("SR-BT-7", "00:11:22:33:44:02", null).switchOff();
        Activity activity = start();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The count arrives as a string extra, "2" for the two readers above, not as an int.
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("devicesNum"));
        // devices is a static field, so it holds what the last activity run left there.
        assertEquals(2, LanYaActivity.devices.size());
    }

    @Test
    public void bluetoothOffAsksTheUserFirst() {
        BtReaderDevice.plugIn("KT8003-55", "00:11:22:33:44:03", null).switchOff();
        // Disabling the default adapter after plugging in the reader sends the activity down the
        // enable-request path instead of finishing at once.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity activity = start();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());

        // Answering RESULT_OK to the enable request leads to the same hand-back as with Bluetooth
        // on, here with the one reader registered above.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("devicesNum"));
    }

    @Test
    public void refusingBluetoothCancels() {
        // No reader is plugged in here; the refusal alone must finish the activity with
        // RESULT_CANCELED.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity activity = start();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
