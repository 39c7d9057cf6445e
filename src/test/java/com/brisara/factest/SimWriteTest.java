/*
 * Drives the SIM writing screens against a backend server started for each test and a Bluetooth
 * reader holding a SIM card. Setup grants BLUETOOTH_CONNECT, stores in AppCache a session opened
 * for operator "ah10001" and an order id, then plugs in the reader. Each test reads and changes
 * that shared state, and @After switches the reader off and stops the server. BTduxiekaActivity
 * covers the write after payment, where the user picks the reader from a list.
 * BianGengBtDeviceActivity covers the rewrite for a change order, where the reader's address comes
 * in the intent. whenDone pumps the main looper until the screen leaves its writing state.
 */
package com.brisara.factest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.gx.ui.R;
import com.zenronix.gx.utils.AppCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.BackendState;
import devices.BtReaderDevice;
import devices.SimCard;

/** R3: the SIM card is written after payment, and re-written in a change, with the backend's IMSI. */
@RunWith(RobolectricTestRunner.class)
public class SimWriteTest {
    /**
     * Backend state from setup, used to check which row a write left in the "sim_cards" table,
     * keyed by ICCID.
     */
    private BackendState backend;
    /**
     * Reader used by every test; setup gives it a card with ICCID 89860115510000000011, whose IMSI
     * the tests expect to stay null until a write succeeds.
     */
    private BtReaderDevice reader;

    @Before
    public void signedInWithReader() throws Exception {
        backend = BackendServer.start().state();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The backend checks this session id; backendRefusalCancelsRewrite overwrites it so the
        // backend refuses.
        AppCache.get(app).put("jsessionid", backend.openSession(backend.operators.get("ah10001")).jsessionid);
        // Order id that a successful write must record in the card's "order_id" column.
        AppCache.get(app).put("kaihu_ddid", "DD202612170001");
        reader = BtReaderDevice.plugIn("KT8000-0A1B", "00:11:22:33:44:01", null);
        // Set after plugIn so every test starts from the same card, whatever the reader held
        // before.
        reader.sim = new SimCard("89860115510000000011");
    }

    @After
    public void stop() {
        reader.switchOff();
        BackendServer.stop();
    }

    /**
     * Idles the main looper every 10 ms until the activity finishes, the state label shows
     * anything but the writing text, or 60 seconds pass. It returns the activity in every case, so
     * callers must assert the outcome. When the layout has no state label, only finishing or the
     * timeout ends the wait.
     */
    private static Activity whenDone(Activity activity) throws InterruptedException {
        TextView state = activity.findViewById(R.id.tv_xieka_state);
        String writing = activity.getString(R.string.reader_writing);
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !activity.isFinishing(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (state != null && !writing.contentEquals(state.getText())) {
                break;
            }
            Thread.sleep(10);
        }
        return activity;
    }

    /** As PhonePayActivity opens it once the order is paid, then the user picks the reader. */
    private Activity writeAfterPayment() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BTduxiekaActivity.class);
        intent.putExtra("fee", "50.00");
        intent.putExtra("customer_name", "张三");
        Activity activity = Robolectric.buildActivity(BTduxiekaActivity.class, intent).setup().get();
        ListView readers = activity.findViewById(R.id.lv_xieka_readers);
        // Exactly one reader must be listed, the one plugged in during setup, so clicking position
        // 0 picks it.
        assertEquals(1, readers.getCount());
        shadowOf(readers).performItemClick(0);
        return whenDone(activity);
    }

    @Test
    public void paidOrderCardIsWritten() throws Exception {
        Activity activity = writeAfterPayment();
        assertTrue(activity.isFinishing());
        // The IMSI comes from the backend's row for the card's ICCID, and the card in the reader
        // must now carry the same value.
        String imsi = backend.table("sim_cards").get("89860115510000000011").getString("imsi");
        assertEquals(imsi, reader.sim.imsi);
        assertEquals("DD202612170001", backend.table("sim_cards").get("89860115510000000011").getString("order_id"));
    }

    @Test
    public void writtenCardIsRefused() throws Exception {
        // A card that already has an IMSI counts as written: the screen must stay open with the
        // blank-card prompt, and neither the card nor the backend may change.
        reader.sim.imsi = "460015519999999";
        Activity activity = writeAfterPayment();
        assertFalse(activity.isFinishing());
        assertEquals("请插入空白卡", ((TextView) activity.findViewById(R.id.tv_xieka_state)).getText().toString());
        assertEquals("460015519999999", reader.sim.imsi);
        assertNull(backend.table("sim_cards").get("89860115510000000011"));
    }

    /** As BiangengWebActivity opens it for REMAKECARD with the reader the user picked. */
    @Test
    public void changeOrderCardIsRewritten() throws Exception {
        // The intent carries the reader's address and name, so the screen goes straight to writing
        // without asking for a reader.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BianGengBtDeviceActivity.class);
        intent.putExtra("order_id", "BG202612170007");
        intent.putExtra("tele_type", "4G");
        intent.putExtra("numId", "18655100001");
        intent.putExtra("userType", "1");
        intent.putExtra("ICCID", "89860115510000000001");
        intent.putExtra("mac", reader.device.getAddress());
        intent.putExtra("devicename", reader.device.getName());
        Activity activity = whenDone(Robolectric.buildActivity(BianGengBtDeviceActivity.class, intent).setup().get());

        // Result code 20 with flag "1" marks a successful rewrite; the ICCID handed back is the
        // card in the reader, not the 89860115510000000001 passed in.
        assertEquals(20, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("1", data.getStringExtra("flag"));
        assertEquals("89860115510000000011", data.getStringExtra("ICCID"));
        assertEquals(reader.sim.imsi, data.getStringExtra("IMSI"));
        // procId must match the "proc_id" the backend stored for the written card.
        assertEquals(backend.table("sim_cards").get("89860115510000000011").getString("proc_id"),
                data.getStringExtra("procId"));
    }

    @Test
    public void rewriteWithoutReaderHandsBackDevices() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BianGengBtDeviceActivity.class);
        intent.putExtra("order_id", "BG202612170007");
        // Without "mac" there is no reader to write with, so the screen returns RESULT_OK at once
        // and leaves the devices in LanYaActivity's static list for the caller.
        Activity activity = Robolectric.buildActivity(BianGengBtDeviceActivity.class, intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(LanYaActivity.devices.contains(reader.device));
    }

    @Test
    public void backendRefusalCancelsRewrite() throws Exception {
        // EXPIRED replaces the session from setup, so the backend refuses; the rewrite must cancel
        // before anything reaches the card.
        AppCache.get(RuntimeEnvironment.getApplication()).put("jsessionid", "EXPIRED");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BianGengBtDeviceActivity.class);
        intent.putExtra("order_id", "BG202612170007");
        intent.putExtra("mac", reader.device.getAddress());
        Activity activity = whenDone(Robolectric.buildActivity(BianGengBtDeviceActivity.class, intent).setup().get());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(reader.sim.imsi);
    }
}
