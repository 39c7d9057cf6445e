/*
 * Opens the order detail screen for seeded orders the way the order list does, then checks cash
 * collection, viewing and signing the agreement, mailing it, and the refusals for a finished
 * order. Before each test the phone state is prepared, the backend started and operator ah10001
 * signed in; the backend's state is kept so tests can read what the screen wrote to its tables.
 * detail() builds the intent from the order's row and returns only once the customer name is on
 * screen, because the screen fills it in after a backend reply. Steps that cause network work are
 * followed by Desk.waitFor rather than direct assertions.
 */
package com.zenronix.gx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.ui.viewer.ViewerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zenronix.gx.utils.AppCache;

import backend.BackendServer;
import backend.BackendState;

/** D2: an order's detail, its agreements, payment and mail. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
	/**
	 * State of the backend started in signedIn; tests read its tables ("orders", "mails") and its
	 * seed data.
	 */
	private BackendState backend;

	@Before
	public void signedIn() throws Exception {
		AppRun.phoneState();
		backend = BackendServer.start().state();
		Desk.signIn("ah10001");
	}

	@After
	public void stop() {
		BackendServer.stop();
	}

	/** As the order list opens it for a tapped order. */
	private Activity detail(String orderId) throws Exception {
		// The status name is chosen from the code: A01 and A10 each have their own name, and every
		// other code gets the third one.
		JSONObject o = backend.table("orders").get(orderId);
		String status = o.getString("order_status");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDxiangqingActivity.class)
				.putExtra("dd_order_id", orderId).putExtra("order_status", status)
				.putExtra("order_status_name", "A01".equals(status) ? "待提交" : "A10".equals(status) ? "待收费" : "竣工")
				.putExtra("tele_type", o.getString("tele_type")).putExtra("acc_nbr", o.getString("acc_nbr"))
				.putExtra("bill_flag", o.getString("bill_flag")).putExtra("order_sub_type", o.getString("order_sub_type"))
				.putExtra("order_type_name", o.getString("order_type_name"));
		Activity a = Robolectric.buildActivity(DDxiangqingActivity.class, intent).setup().get();
		// contentEquals compares the string against the view's CharSequence directly; optString
		// gives "" for a missing customer_name, and then the wait passes only while the view is
		// still empty.
		Desk.waitFor("detail shown", () -> o.optString("customer_name").contentEquals(((TextView) a.findViewById(R.id.tv_tj_yhm7)).getText()));
		return a;
	}

	private static String text(Activity a, int id) {
		// Assumes the view with this id is a TextView; any other view type fails the cast.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View popup(int id) {
		// Looks the id up in the content of the newest popup window the application shadow
		// recorded, which is the pay-method list or the signing pad here.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** The pay types an earlier order screen of this session fetched (queryOperPay) and left in the cache. */
	private void payTypesCached() throws Exception {
		// Stores the seed's "order_pay_types" array under "nx_pay_type" wrapped as
		// {"code_list_vos": [...]}; tests that tap the payment button call this first.
		AppCache.get(RuntimeEnvironment.getApplication()).put("nx_pay_type",
				new JSONObject().put("code_list_vos", backend.seed.getJSONArray("order_pay_types")));
	}

	@Test
	public void signedOrderIsCollectedInCash() throws Exception {
		payTypesCached();
		Activity a = detail("1103400100000002");
		// Order ...0002 is seeded as signed and unpaid with a 100.00 charge, so the button shows
		// the unpaid label.
		assertEquals("100.00元", text(a, R.id.tv_fyhj7));
		assertEquals("13955116666", text(a, R.id.tv_tj_hm7));
		assertEquals("未收费", text(a, R.id.btn_zfzt));

		a.findViewById(R.id.btn_zfzt).performClick();
		// Item 0 of the pay-method popup is cash; the pay screen started for it receives type "10"
		// and the amount without its unit.
		shadowOf((ListView) popup(R.id.listView98)).performItemClick(0); // 现金收取
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PhonePayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("1103400100000002", pay.getStringExtra("ddid"));
		assertEquals("10", pay.getStringExtra("type"));
		assertEquals("100.00", pay.getStringExtra("money"));
	}

	@Test
	public void agreementIsViewedThenSigned() throws Exception {
		String order = "1103400100000001";
		Activity a = detail(order);
		a.findViewById(R.id.btn_zfzt).performClick();
		// Order ...0001 has no signed agreement, so the payment button only shows a toast and
		// opens no popup.
		assertEquals("对不起，协议没有签！", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.layout_xy_rw).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative (sign) button stays hidden until the agreement has been viewed once.
		assertEquals(View.GONE, choose.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility()); // no signing before viewing
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The agreement PDF is fetched before the viewer starts, so the test waits for the start
		// instead of reading it at once.
		Desk.waitFor("agreement opened", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult viewer = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("application/pdf", viewer.intent.getType());
		assertEquals(ViewerActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(viewer.intent, 0).activityInfo.name);
		// The viewer must receive a file that exists and holds content, not an empty placeholder.
		assertTrue(new java.io.File(viewer.intent.getData().getPath()).length() > 0);

		// Returning from the viewer comes back as RESULT_CANCELED with no data; the screen answers
		// it by showing the signing pad popup.
		shadowOf(a).receiveResult(viewer.intent, Activity.RESULT_CANCELED, null); // back from the viewer: the pad
		Desk.sign(popup(R.id.gov));
		popup(R.id.cq_btn_qm_qd).performClick();
		// The backend sets sign_flag to "1" once the signature arrives, and stores it under
		// signed."1" with kind "strokes".
		Desk.waitFor("signed", () -> "1".equals(backend.table("orders").get(order).optString("sign_flag")));
		assertEquals("strokes", backend.table("orders").get(order).getJSONObject("signed").getJSONObject("1").getString("kind"));
		// The screen's agreement row gains the signed suffix only after the backend reply, hence
		// the second wait.
		Desk.waitFor("marked signed", () -> text(a, R.id.tv_xy_rw).endsWith("(已签)"));
	}

	@Test
	public void signedAgreementIsMailed() throws Exception {
		Activity a = detail("1103400100000002");
		((EditText) a.findViewById(R.id.et_email)).setText("liuyang@example.com");
		a.findViewById(R.id.btn_send_email).performClick();
		Desk.waitFor("mailed", () -> "邮件发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Takes the first mail the backend recorded; the assertions expect it to go to the typed
		// address with template "1".
		JSONObject mail = backend.table("mails").values().iterator().next();
		assertEquals("liuyang@example.com", mail.getString("to"));
		assertEquals("1", mail.getJSONArray("templates").getString(0));
	}

	/** A finished order of an earlier day: past its handling day for payment, its card already written. */
	@Test
	public void finishedOrderRefusesPaymentAndCardWriting() throws Exception {
		payTypesCached();
		Activity a = detail("1103400100000004");
		a.findViewById(R.id.btn_zfzt).performClick();
		// Order ...0004 is past its handling day, so payment is refused with a toast even though
		// pay types are cached.
		assertEquals("对不起，超过办理时间了", ShadowToast.getTextOfLatestToast());

		assertEquals("已写卡", text(a, R.id.tv_duxieka));
		a.findViewById(R.id.layout_duxieka).performClick();
		Desk.waitFor("told", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("该订单已写卡，不可重复操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No activity was started, so tapping card writing only explained the refusal and did not
		// open the card screen.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
