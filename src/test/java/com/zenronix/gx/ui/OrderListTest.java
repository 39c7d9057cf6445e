/*
 * Checks the order list screen. Reached from the personal info screen, it lists the operator's
 * four seeded orders, filters them by status from a popup menu and opens the detail screen with
 * the chosen order's id and status. Other tests check that a stopped server ends the loading panel
 * with a toast and that searching an unknown order id empties the list. contrast and luminance
 * compute the WCAG contrast ratio used to check that the selected tab's white text stands out from
 * its background.
 */
package com.zenronix.gx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** D1: the operator's orders, filtered, and one opened. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	@Before
	public void signedIn() throws Exception {
		AppRun.phoneState();
		Desk.signIn("ah10001");
	}

	@After
	public void stop() {
		BackendServer.stop();
	}

	private static ListView orders(Activity list) {
		// The list view the screen fills with orders; its adapter count is what the tests compare.
		return list.findViewById(R.id.lv_dingdan);
	}

	@Test
	public void ordersAreListedFilteredAndOpened() throws Exception {
		AppRun run = new AppRun();
		Activity me = Robolectric.buildActivity(PersonInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class)).setup().get();
		// The info screen is built directly rather than through run.launch, so it is added to the
		// run's created list before follow is called on it.
		run.created.add(me);
		me.findViewById(R.id.ll_dingdan).performClick();
		Activity list = run.follow(me);
		assertEquals(DingdanActivity.class, list.getClass());
		assertEquals(4, orders(list).getCount());
		TextView all = list.findViewById(R.id.tab_icon_quanbu); // the tab shown, white on its background
		assertEquals(Color.WHITE, all.getCurrentTextColor());
		// The tab background must be a ColorDrawable, or the cast fails; a ratio of 4.5 or more is
		// required.
		assertTrue(contrast(Color.WHITE, ((ColorDrawable) all.getBackground()).getColor()) >= 4.5);

		list.findViewById(R.id.tab_icon_fenlei).performClick(); // order status menu
		ListView steps = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView98);
		// Item 1 of the status menu filters to the single order awaiting payment, and the tab then
		// shows that status name.
		shadowOf(steps).performItemClick(1);
		Desk.waitFor("filtered", () -> orders(list).getCount() == 1);
		assertEquals("待收费", ((TextView) list.findViewById(R.id.tab_icon_fenlei)).getText().toString());

		// After filtering, row 0 is order ...0002 with status A10, which the detail intent must
		// carry unchanged.
		shadowOf(orders(list)).performItemClick(0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DDxiangqingActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1103400100000002", detail.getStringExtra("dd_order_id"));
		assertEquals("A10", detail.getStringExtra("order_status"));
		assertEquals("待收费", detail.getStringExtra("order_status_name"));
	}

	/** The contrast ratio of two colours (WCAG): 4.5 or more reads well. */
	private static double contrast(int a, int b) {
		// Lighter luminance plus 0.05 over darker plus 0.05, so argument order does not matter;
		// white (1.0) against black (0.0) gives 1.05 / 0.05 = 21, the highest ratio.
		double la = luminance(a), lb = luminance(b);
		return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
	}

	private static double luminance(int color) {
		double l = 0;
		// The shifts take red, green and blue from an ARGB int in that order, and alpha is
		// ignored; the weights add up to 1.
		int[] shifts = {16, 8, 0};
		double[] weights = {0.2126, 0.7152, 0.0722};
		for (int i = 0; i < 3; i++) {
			double c = ((color >> shifts[i]) & 0xff) / 255.0;
			// Linearises each sRGB channel: small values are divided by 12.92 and the rest raised
			// as ((c + 0.055) / 1.055)^2.4; for white every c is 1, so l = 0.2126 + 0.7152 +
			// 0.0722 = 1.0.
			l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	/** The server unreachable: the first query ends its loading panel and says so. */
	@Test
	public void queryWithTheServerDownEndsItsLoading() throws Exception {
		// Stopped before the screen is built, so its first query already fails.
		BackendServer.stop();
		Activity list = Robolectric.buildActivity(DingdanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DingdanActivity.class)).setup().get();
		Desk.waitFor("loading ended", () -> list.findViewById(R.id.ll_jiazaizhong1).getVisibility() == View.GONE);
		assertEquals("网络繁忙，获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchByUnknownOrderIdFindsNone() throws Exception {
		Activity list = Robolectric.buildActivity(DingdanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DingdanActivity.class)).setup().get();
		// Waits for the full list of four first, so an empty list after the search cannot be
		// mistaken for a load still in progress.
		Desk.waitFor("listed", () -> orders(list).getCount() == 4);
		((EditText) list.findViewById(R.id.dingdan_cxk)).setText("1103400100009999");
		list.findViewById(R.id.dingdan_fdj).performClick();
		Desk.waitFor("searched", () -> orders(list).getCount() == 0);
		assertEquals("查询不到符合条件的订单", ShadowToast.getTextOfLatestToast());
	}
}
