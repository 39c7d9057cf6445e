/*
 * Lists the bonded readers whose names start with KT8000. Tapping one writes the SIM for the
 * cached order on a worker thread, then shows the outcome and closes the screen on success.
 * writeCard, which BianGengBtDeviceActivity also calls, runs a fixed sequence on one
 * BtReaderClient: connect, require an open-card state of "00000000", read the ICCID, post the
 * order and ICCID to GetCardData, and write the IMSI from the reply. Each failed step throws an
 * IOException whose message becomes the shown text, and callers disconnect the client in finally.
 */
package com.brisara.factest;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisara.client.BtReaderClient;
import com.zenronix.gx.ui.R;
import com.zenronix.gx.utils.AppCache;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.rest.RestAndroidClient;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the SIM card of the paid order (cached kaihu_ddid): the user picks a KT8000 reader holding
 * a blank card; its ICCID goes to the backend (GetCardData), which answers the IMSI to write.
 */
public class BTduxiekaActivity extends Activity {
    /**
     * Filled in the same loop as the names adapter, so a tapped list position indexes the matching
     * device here.
     */
    private final List<BluetoothDevice> readers = new ArrayList<>();
    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_duxieka);
        state = (TextView) findViewById(R.id.tv_xieka_state);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        List<String> names = new ArrayList<>();
        // With no adapter, or Bluetooth switched off, the list stays empty and only the no-device
        // text is shown.
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // String.valueOf turns a null device name into "null", so unnamed devices are
                // skipped instead of throwing.
                if (String.valueOf(device.getName()).startsWith("KT8000")) {
                    readers.add(device);
                    names.add(device.getName());
                }
            }
        }
        if (readers.isEmpty()) {
            state.setText(R.string.reader_no_device);
        }
        ListView list = (ListView) findViewById(R.id.lv_xieka_readers);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                write(readers.get(position));
            }
        });
    }

    private void write(final BluetoothDevice device) {
        state.setText(R.string.reader_writing);
        final String order;
        try {
            // The order id is read on the main thread before any Bluetooth work; if the cache read
            // fails, the error is shown and no thread starts.
            order = StringUtils.inputStream2String(AppCache.get(this).get("kaihu_ddid"));
        } catch (IOException e) {
            state.setText(e.getMessage());
            return;
        }
        // Connecting and the backend call both block inside writeCard, so they run off the main
        // thread. UI updates go back through runOnUiThread.
        new Thread() {
            public void run() {
                BtReaderClient client = new BtReaderClient();
                String failure = null;
                try {
                    writeCard(BTduxiekaActivity.this, client, device, order, null);
                } catch (IOException e) {
                    failure = e.getMessage();
                } finally {
                    // Disconnecting in finally stops the client's Bluetooth service and its
                    // handler thread on both success and failure.
                    client.disconnect();
                }
                final String message = failure;
                runOnUiThread(new Runnable() {
                    public void run() {
                        state.setText(message == null ? getString(R.string.reader_written) : message);
                        Toast.makeText(BTduxiekaActivity.this, state.getText(), Toast.LENGTH_SHORT).show();
                        // On failure the screen stays open, so the user can tap another reader.
                        if (message == null) {
                            finish();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Writes the blank card in the reader for the order (numId: the number of a change order, or
     * null); returns {ICCID, IMSI, procId}. Runs off the main thread.
     */
    static String[] writeCard(Context context, BtReaderClient client, BluetoothDevice device, String order, String numId)
            throws IOException {
        // Each check below must pass before the next runs. A non-blank card is rejected before its
        // ICCID is read or the backend is called.
        if (!client.connect(device.getAddress())) {
            throw new IOException("读写卡器连接失败");
        }
        String open = client.readOpenCardState();
        // "00000000" is the state BtReaderClient documents for a blank card; null means the reader
        // did not answer before the timeout.
        if (open == null || !open.equals("00000000")) {
            throw new IOException("请插入空白卡");
        }
        String iccid = client.readIccid();
        if (iccid == null || iccid.isEmpty()) {
            throw new IOException("读卡失败");
        }
        RestParameters params = new RestParameters();
        // The session id comes from the same AppCache as the order id.
        params.addParam("jsessionid", StringUtils.inputStream2String(AppCache.get(context).get("jsessionid")));
        params.addParam("order_id", order);
        params.addParam("iccid", iccid);
        // numId is sent only for change orders; BTduxiekaActivity passes null,
        // BianGengBtDeviceActivity passes its extra.
        if (numId != null) {
            params.addParam("numId", numId);
        }
        // One-element arrays let the anonymous listener store its result where this method can
        // read it.
        final JSONObject[] reply = new JSONObject[1];
        final String[] error = new String[1];
        RestAndroidClient.getAndroidClientByAppKey("APP_KEY_PLACEHOLDER").apiPost(ApiUrls.GetCardData, params,
                new RestApiListener() {
                    public void onComplete(JSONObject response, JSONObject exts) {
                        reply[0] = response;
                    }

                    public void onError(ApiError e) {
                        error[0] = e.getContent();
                    }

                    public void onException(Exception e) {
                        error[0] = e.getMessage();
                    }
                }, false);
        // The reply is checked right after apiPost returns. If neither slot was filled, the
        // IOException carries a null message.
        if (reply[0] == null) {
            throw new IOException(error[0]);
        }
        // optString yields an empty string when the reply has no imsi, and that empty value is
        // still passed to writeImsi.
        String imsi = reply[0].optString("imsi");
        if (!client.writeImsi(imsi)) {
            throw new IOException("写卡失败");
        }
        // The order of ICCID, IMSI and proc_id is the one BianGengBtDeviceActivity reads by index
        // 0, 1 and 2.
        return new String[]{iccid, imsi, reply[0].optString("proc_id")};
    }
}
