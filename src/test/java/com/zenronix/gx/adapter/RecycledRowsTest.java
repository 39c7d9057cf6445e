/*
 * Checks that two list adapters reset a text field when getView reuses the row of an earlier item.
 * Each test builds the first row without convertView and then passes that row back for the second
 * item. The second item's field must then be empty instead of still showing the first item's
 * value. For orders, the second order's account number is the text "null". For Bluetooth devices,
 * the second device's name field must be empty while its MAC is shown.
 */
package com.zenronix.gx.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.gx.ui.R;
import com.zenronix.gx.uss.response.DingdanInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {

	@Test
	public void recycledRowDoesNotShowThePreviousOrdersNumber() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DingdanInfoResponse first = new DingdanInfoResponse();
		first.setOrder_id("1001");
		first.setAcc_nbr("18600000001");
		DingdanInfoResponse second = new DingdanInfoResponse();
		second.setOrder_id("1002");
		// The literal text "null", not a null reference. The row must show an empty field for it.
		second.setAcc_nbr("null");
		DingdanAdapter adapter = new DingdanAdapter(activity, "gx");
		adapter.setData(Arrays.asList(first, second));
		ListView list = new ListView(activity);

		View row = adapter.getView(0, null, list);
		assertEquals("18600000001", ((TextView) row.findViewById(R.id.tv_3)).getText().toString());
		// Passing the first row as convertView makes the adapter fill that same view, so any field
		// it does not set keeps the first order's text.
		row = adapter.getView(1, row, list);
		assertEquals("1002", ((TextView) row.findViewById(R.id.tv_1)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_3)).getText().toString());
	}

	@Test
	public void recycledRowDoesNotShowThePreviousReadersName() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice reader = bt.getRemoteDevice("00:11:22:33:44:55");
		// The shadow sets the name the adapter reads from the device.
		shadowOf(reader).setName("KT8003");
		BluetoothDevice phone = bt.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(phone).setName("Phone");
		BluetoothListAdapter adapter = new BluetoothListAdapter(activity, Arrays.asList(reader, phone));
		ListView list = new ListView(activity);

		View row = adapter.getView(0, null, list);
		assertEquals("卡尔:KT8003", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row = adapter.getView(1, row, list);
		// The phone's row shows an empty name even though the reused row showed the reader's
		// label.
		assertEquals("", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("00:11:22:33:44:66", ((TextView) row.findViewById(R.id.mac)).getText().toString());
	}
}
