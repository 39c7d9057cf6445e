package com.zenronix.gx.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.gx.ui.R;
import com.zenronix.gx.uss.response.DingdanInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // these rules need none of BaseApplication
public class DingdanAdapterTest {

	@Test
	public void recycledRowDoesNotShowThePreviousOrdersNumber() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DingdanInfoResponse first = new DingdanInfoResponse();
		first.setOrder_id("1001");
		first.setAcc_nbr("18600000001");
		DingdanInfoResponse second = new DingdanInfoResponse();
		second.setOrder_id("1002");
		second.setAcc_nbr("null");
		DingdanAdapter adapter = new DingdanAdapter(activity, "gx");
		adapter.setData(Arrays.asList(first, second));
		ListView list = new ListView(activity);

		View row = adapter.getView(0, null, list);
		assertEquals("18600000001", ((TextView) row.findViewById(R.id.tv_3)).getText().toString());
		row = adapter.getView(1, row, list);
		assertEquals("1002", ((TextView) row.findViewById(R.id.tv_1)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_3)).getText().toString());
	}
}
