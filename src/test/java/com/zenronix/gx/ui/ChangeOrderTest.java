/*
 * Drives the tariff-change confirm, submit and pay screens under Robolectric against an in-process
 * backend, and checks both what the screens show and what lands in the backend's tables. Before
 * each test an operator is signed in, which starts the backend and keeps its state and the session
 * id. Most tests then seed the web cache with the order the change page would have built, fire the
 * page bridge's submit motion and follow it into the confirm screen. The pay-screen tests instead
 * build BianGengPhonePayActivity directly with the extras the confirm screen would pass.
 * Asynchronous work is awaited with Desk.waitFor, which idles the main looper in 20 ms steps for
 * up to 60 s.
 */
package com.zenronix.gx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.brisara.factest.BTduxiekaActivity;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.uss.response.CodeListResponse;
import com.zenronix.gx.utils.AppCache;

import com.chinaums.mposplugin.MposService;

import backend.BackendServer;
import backend.BackendState;

/** C2, C3: a tariff change the change page prepared is confirmed, submitted and paid. */
@RunWith(RobolectricTestRunner.class)
public class ChangeOrderTest {
	/**
	 * Order id shared by the cached tariff change, the keys of the backend's orders table and the
	 * ddid extras the assertions check.
	 */
	private static final String ORDER = "1103400100000003";
	/**
	 * Backend state kept from signedIn; the tests read and change its orders, subscribers and
	 * commission tables and its web cache directly.
	 */
	private BackendState backend;
	/**
	 * Session id from Desk.signIn; it is part of the web cache key the change page's order is
	 * stored under.
	 */
	private String session;

	/**
	 * Sets up the phone state, then the backend, then the sign-in. Desk.signIn calls
	 * BackendServer.start again and copies the operator's codes, ctrl_code among them, into
	 * AppCache, so a test that wants another ctrl_code must overwrite it afterwards.
	 */
	@Before
	public void signedIn() throws Exception {
		AppRun.phoneState();
		backend = BackendServer.start().state();
		session = Desk.signIn("ah10001");
	}

	@After
	public void stop() {
		// MposService.paid is static and so outlives a test; changeOrderIsPaidOnThePos sets it,
		// and it is cleared here so it cannot carry into the next test.
		MposService.paid = false;
		BackendServer.stop();
	}

	/** The change page's part: the order it built, in the web cache. */
	private void changePageCaches() throws Exception {
		// Builds the change as the change page would: order id and query code 105628, a 50.00
		// total with pay type 10, change date ciyue (shown by the CQ screen as next month), the
		// subscriber's number and identity, new product P4G129, the current product and an empty
		// ywb_info_zaiyong list.
		JSONObject tariff = new JSONObject().put("order_info", new JSONObject().put("order_id", ORDER).put("rand_id", "105628"))
				.put("total_id_value", new JSONObject().put("total_id", "50.00").put("pay_type", "10"))
				.put("change_date_select", "ciyue").put("tele_type", "4G").put("device_number", "13955110001")
				.put("customer_name", "周杰").put("customer_id", "340104198801012011")
				.put("tariff_info_select", new JSONObject().put("product_id", "P4G129").put("product_name", "4G全国套餐129元"))
				.put("product_info", new JSONObject().put("product_name", "4G全国套餐99元"))
				.put("ywb_info_zaiyong", new JSONArray());
		// Stored under busi_change_ plus the session id and wrapped together with
		// change_order_type 1; both confirm screens show this summary, so it must be in place
		// before either one is built.
		backend.webCache.put("busi_change_" + session, new JSONObject()
				.put("changeOrderType", new JSONObject().put("change_order_type", "1")).put("tariffChange", tariff).toString());
	}

	/** The change page caches its order, then "submit order". */
	private Activity changePageSubmits(AppRun run) throws Exception {
		// The cache has to be filled before the submit motion fires, because the confirm screen it
		// leads to loads its summary from the cache.
		changePageCaches();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiangengWebActivity.class).putExtra("url", HttpURL.BIANGEN_WEB1);
		// setup() takes the activity through create, start and resume, so the WebView and its
		// registered JavaScript interface exist before the motion is called on them.
		Activity page = Robolectric.buildActivity(BiangengWebActivity.class, intent).setup().get();
		((BiangengWebActivity.WebViewJavascriptBridge) shadowOf((WebView) page.findViewById(R.id.kaihuweb))
				.getJavascriptInterface("WebViewJavascriptBridge"))
				.callMotion("tijiaodingdan", "{\"change_order_type\":\"1\",\"total_id\":\"50.00\"}");
		// follow returns the screen the page moved to; the submit motion must lead to
		// BiangengActivity.
		Activity confirm = run.follow(page);
		assertEquals(BiangengActivity.class, confirm.getClass());
		// The summary fills in asynchronously. The customer name appearing marks it done, so
		// callers can read the other fields straight away.
		Desk.waitFor("summary shown", () -> "周杰".equals(text(confirm, R.id.tv_tj_yhm)));
		return confirm;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Looks a view up in the most recently shown popup window. The confirm screen shows its order,
	 * result and pay-way panels as popups, and a view missing from the latest one comes back null,
	 * which is why some waits test for null first.
	 */
	private static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void changeOrderIsConfirmedAndSubmitted() throws Exception {
		AppCache.get(RuntimeEnvironment.getApplication()).put("ctrl_code", "0011011"); // no agreement to sign
		Activity confirm = changePageSubmits(new AppRun());
		// Number and total come from the cached change; the 50.00 total is shown with the 元
		// suffix.
		assertEquals("13955110001", text(confirm, R.id.tv_tj_hm));
		assertEquals("50.00元", text(confirm, R.id.tv_fyhj));

		// Submit opens the order popup with the order id; its btn_take_photo is what actually
		// sends the order to the backend.
		confirm.findViewById(R.id.btn_tj).performClick();
		assertEquals("订单号：" + ORDER, ((TextView) popup(R.id.dd_id11)).getText().toString());
		popup(R.id.btn_take_photo).performClick();
		// Polls the backend's orders table until the order's status reads A10.
		Desk.waitFor("submitted", () -> "A10".equals(backend.table("orders").get(ORDER).optString("order_status")));
		Desk.waitFor("result shown", () -> popup(R.id.tv_ddbh) != null
				&& "订单提交成功，查询码：105628".contentEquals(((TextView) popup(R.id.tv_ddbh)).getText()));
		// The submission also records bill_type 100 on the order.
		assertEquals("100", backend.table("orders").get(ORDER).optString("bill_type"));

		// Closing the result popup leads to the pay ways. Picking the phone POS starts
		// BianGengPhonePayActivity with the order id, the number under both sjhm and sxhm1, and
		// the new product id.
		popup(R.id.btn_hdhome).performClick();
		popup(R.id.phone_pos).performClick();
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(BianGengPhonePayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(ORDER, pay.getStringExtra("ddid"));
		assertEquals("13955110001", pay.getStringExtra("sjhm"));
		assertEquals("13955110001", pay.getStringExtra("sxhm1"));
		assertEquals("P4G129", pay.getStringExtra("product_id"));
	}

	@Test
	public void refusedChangeOrderCanBeSubmittedAgain() throws Exception {
		AppCache.get(RuntimeEnvironment.getApplication()).put("ctrl_code", "0011011"); // no agreement to sign
		Activity confirm = changePageSubmits(new AppRun());
		// Keeps the status the order had after the change page's submit so it can be restored
		// later.
		String status = backend.table("orders").get(ORDER).optString("order_status");
		// With the order marked Z98, the backend refuses the submission and the result popup says
		// the order is cancelled.
		backend.table("orders").get(ORDER).put("order_status", "Z98");
		confirm.findViewById(R.id.btn_tj).performClick();
		popup(R.id.btn_take_photo).performClick();
		Desk.waitFor("refused", () -> popup(R.id.tv_ddbh) != null
				&& "订单已取消，不能办理".contentEquals(((TextView) popup(R.id.tv_ddbh)).getText()));

		// Restoring the status lets the same confirm screen submit again without being rebuilt;
		// the second attempt must reach A10 and show the success text.
		backend.table("orders").get(ORDER).put("order_status", status);
		confirm.findViewById(R.id.btn_tj).performClick();
		popup(R.id.btn_take_photo).performClick();
		Desk.waitFor("submitted", () -> "A10".equals(backend.table("orders").get(ORDER).optString("order_status")));
		Desk.waitFor("result shown", () -> popup(R.id.tv_ddbh) != null
				&& "订单提交成功，查询码：105628".contentEquals(((TextView) popup(R.id.tv_ddbh)).getText()));
	}

	/** Once the POS payment is recorded the confirm screen offers SIM writing; writing on the phone opens the card writer. */
	@Test
	public void paidChangeOrderIsWrittenOnThePhone() throws Exception {
		AppCache.get(RuntimeEnvironment.getApplication()).put("ctrl_code", "0011011"); // no agreement to sign
		Activity confirm = changePageSubmits(new AppRun());
		((Biangeng_Dingdan) ((FragmentActivity) confirm).getSupportFragmentManager().getFragments().get(0)).callFragment();
		// Idles the main looper so the work callFragment posts runs before submit is pressed.
		shadowOf(Looper.getMainLooper()).idle();

		confirm.findViewById(R.id.btn_tj).performClick();
		// With the payment recorded, the submit popup offers phone_write. Confirming its dialog
		// starts BTduxiekaActivity with the order id in the extra named extra.
		popup(R.id.phone_write).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent write = shadowOf(confirm).getNextStartedActivity();
		assertEquals(BTduxiekaActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(ORDER, write.getStringExtra("extra"));
	}

	/** As the confirm screen opens it for the phone POS; the plug-in takes the card, the provider reports it paid. */
	@Test
	public void changeOrderIsPaidOnThePos() throws Exception {
		// Installs the POS plug-in under version 2.4.7 and sets it to report a paid card; stop()
		// clears that flag again.
		MposService.install(RuntimeEnvironment.getApplication(), "2.4.7");
		MposService.paid = true;
		// Type 15 is the phone POS. The money is 50 in yuan, and the plug-in request must carry it
		// as 50 × 100 = 5000.
		Activity pay = payScreen("手机端POS机刷卡", "15", "50");
		shadowOf(Looper.getMainLooper()).idle();

		// The next-step button asks for confirmation. Confirming hands the card request to the
		// plug-in, after which the screen toasts that it is waiting for data.
		pay.findViewById(R.id.img_xiayibu).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Desk.waitFor("card taken", () -> "请等待数据返回！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5000", MposService.requests.get(MposService.requests.size() - 1).getString("amount")); // fen
		// Marks the order paid at the provider; the pay screen learns of this only through its
		// timed status query.
		backend.payAtProvider(ORDER);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22)); // the next status query
		// The subscriber moves to P4G129 only after the paid status is seen, and pay type 15 is
		// recorded on the order.
		Desk.waitFor("changed", () -> "P4G129".equals(backend.table("subscribers").get("13955110001").optString("product_id")));
		assertEquals("15", backend.table("orders").get(ORDER).optString("pay_type_code"));
	}

	/** The pay screen as the confirm screen opens it: pay way, order, amount and the order summary. */
	private static Activity payScreen(String title, String type, String money) {
		// Defaults the change order type to 1, the same type the cached tariff change carries.
		return payScreen(title, type, money, "1");
	}

	private static Activity payScreen(String title, String type, String money, String changeOrderType) {
		// The change order type is read from AppCache, not from the intent, so it must be written
		// before the activity is built.
		AppCache.get(RuntimeEnvironment.getApplication()).put("change_order_type", changeOrderType);
		// The extras mirror the confirm screen's launch: pay-way title and type code (also passed
		// as pay_type_text), order id, amount, numbers, customer identity, and the new product and
		// change date.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BianGengPhonePayActivity.class)
				.putExtra("title", title).putExtra("ddid", ORDER).putExtra("type", type).putExtra("money", money)
				.putExtra("sjhm", "13955110001").putExtra("teletype", "4G").putExtra("pay_type_text", type)
				.putExtra("sxhm1", "13955110001").putExtra("khxm1", "周杰").putExtra("zjhm1", "340104198801012011")
				.putExtra("product_id", "P4G129").putExtra("tc1", "4G全国套餐129元").putExtra("change_date", "ciyue");
		return Robolectric.buildActivity(BianGengPhonePayActivity.class, intent).setup().get();
	}

	@Test
	public void changeOrderIsPaidInCash() throws Exception {
		// Type 10 with 50.00 is cash; the screen shows the amount as given, between its label and
		// unit.
		Activity pay = payScreen("现金收取", "10", "50.00");
		assertEquals("交易金额：50.00 元", text(pay, R.id.tv_money));

		// Confirming pays the order. The backend marks it paid and switches the subscriber to
		// P4G129, and a dialog then reports the result in myneirong.
		pay.findViewById(R.id.img_xiayibu).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Desk.waitFor("paid", () -> backend.table("orders").get(ORDER).optBoolean("paid"));
		assertEquals("P4G129", backend.table("subscribers").get("13955110001").optString("product_id"));
		// The latest dialog may not hold myneirong yet, so the wait checks for the view before the
		// text is read.
		Desk.waitFor("told", () -> ShadowDialog.getLatestDialog().findViewById(R.id.myneirong) != null);
		assertEquals("订单提交成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.myneirong)).getText().toString());
	}

	/** A change submitted as a plain order (type 9), paid in cash while the server is unreachable: the wait ends, with a message. */
	@Test
	public void cashSubmitWithTheServerDownEndsItsWait() throws Exception {
		// Type 9 is the plain-order path. The backend is stopped only after the screen is built,
		// so it is the submit that fails, not the screen's start.
		Activity pay = payScreen("现金收取", "10", "50.00", "9");
		BackendServer.stop();
		pay.findViewById(R.id.img_xiayibu).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the progress dialog appear, so it is the dialog captured as the wait.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog);
		// The wait has to end by the dialog being dismissed, with the network-error toast as the
		// last toast.
		Desk.waitFor("wait ended", () -> !wait.isShowing());
		assertEquals("网络异常，请稍后重试！", ShadowToast.getTextOfLatestToast());
	}

	/** The operator's control code asks for the change agreement signed; then the order goes to the pay menu. */
	@Test
	public void agreementMustBeSignedBeforePaying() throws Exception {
		// ctrl_code stays as signIn copied it from the operator, and with that value the confirm
		// screen asks for the agreement first.
		Activity confirm = changePageSubmits(new AppRun());
		confirm.findViewById(R.id.btn_tj).performClick();
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_qqqq2).getVisibility()); // "sign first"

		// Opens the signing pad, draws one stroke and confirms. The backend records the signature
		// under a fixed key in the order's signed object, and the screen appends (已签) to the
		// agreement label.
		confirm.findViewById(R.id.ll_signType1).performClick();
		Desk.sign(popup(R.id.handtextinputview));
		popup(R.id.btn_qm_qd).performClick();
		Desk.waitFor("signed", () -> backend.table("orders").get(ORDER).optJSONObject("signed")
				.has("ff8080814ece8231014f063f7a7d00ae"));
		Desk.waitFor("marked signed", () -> text(confirm, R.id.tv_xy_bg).endsWith("(已签)"));

		// Submitting again now shows the pay-way list. Item 0 is cash, which starts
		// PhonePayActivity with type 10 and closes the confirm screen.
		confirm.findViewById(R.id.btn_tj).performClick();
		ListView payTypes = (ListView) popup(R.id.listView98);
		assertEquals("现金收取", ((CodeListResponse) payTypes.getItemAtPosition(0)).getCode_name());
		shadowOf(payTypes).performItemClick(0);
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PhonePayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("10", pay.getStringExtra("type"));
		assertEquals(ORDER, pay.getStringExtra("ddid"));
		assertTrue(confirm.isFinishing());
	}

	/** Loading the change order writes none of the customer's name, ID number or phone number to the log. */
	@Test
	public void customerDataStaysOutOfTheLog() throws Exception {
		// Only logs written up to the shown summary are checked; a line holding the name, the ID
		// number or the phone number fails the test with that line as the message.
		changePageSubmits(new AppRun());
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("周杰") || item.msg.contains("340104198801012011") || item.msg.contains("13955110001"));
		}
	}

	/** The agreement PDFs both confirm screens open are kept in the app's own files, not on shared storage. */
	@Test
	public void agreementPdfsStayInTheAppsFiles() throws Exception {
		// The files directory is read first; the paths of both PDFs must sit directly under it.
		String files = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		Activity confirm = changePageSubmits(new AppRun());
		// Tapping the agreement label opens the change agreement as biangeng.pdf.
		confirm.findViewById(R.id.tv_xy_bg).performClick();
		Desk.waitFor("change agreement opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(files + "/biangeng.pdf", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());

		// With key_id biangeng the CQ screen shows the same cached change, but it opens its
		// agreement under another file name.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Biangeng_CQ_Activity.class).putExtra("key_id", "biangeng");
		Activity cq = Robolectric.buildActivity(Biangeng_CQ_Activity.class, intent).setup().get();
		Desk.waitFor("CQ summary shown", () -> cq.findViewById(R.id.tv_tj_yhm) != null && "周杰".equals(text(cq, R.id.tv_tj_yhm)));
		cq.findViewById(R.id.layout_pdf_open).performClick();
		Desk.waitFor("CQ agreement opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(files + "/2015129301219.pdf", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
	}

	/** The change page's confirm screen with the change agreement signed. */
	private Activity signedChangePage() throws Exception {
		// Signs the way agreementMustBeSignedBeforePaying does, but waits only for the label, not
		// for the backend's record, before returning with submit leading to the pay-way list.
		Activity confirm = changePageSubmits(new AppRun());
		confirm.findViewById(R.id.ll_signType1).performClick();
		Desk.sign(popup(R.id.handtextinputview));
		popup(R.id.btn_qm_qd).performClick();
		Desk.waitFor("marked signed", () -> text(confirm, R.id.tv_xy_bg).endsWith("(已签)"));
		return confirm;
	}

	/** A commission balance below the total is offered first; when the server refuses the charge, the full total is still asked. */
	@Test
	public void refusedBalanceChargeKeepsTheTotal() throws Exception {
		// A 30.00 commission balance is below the 50.00 total, so choosing QR pay first asks
		// whether to use it, shown as 30.0.
		backend.table("commission").get("ah10001").put("balance", "30.00");
		Activity confirm = signedChangePage();

		confirm.findViewById(R.id.btn_tj).performClick();
		shadowOf((ListView) popup(R.id.listView98)).performItemClick(1); // QR pay
		AlertDialog balance = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否使用佣金余额30.0元部分支付", shadowOf(balance).getMessage().toString());
		balance.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A dialog other than the balance question replacing it marks the refusal.
		Desk.waitFor("refused", () -> ShadowDialog.getLatestDialog() != balance);

		confirm.findViewById(R.id.btn_tj).performClick();
		shadowOf((ListView) popup(R.id.listView98)).performItemClick(0); // cash
		// After the refusal, cash still carries the full 50.00, not 50.00 − 30.00.
		assertEquals("50.00", shadowOf(confirm).getNextStartedActivity().getStringExtra("money"));
	}

	/** A balance reply with no amount offers no balance; the full total is asked. */
	@Test
	public void balanceWithNoAmountLeavesTheFullTotal() throws Exception {
		// With no balance field, cash goes straight to the pay screen with the full 50.00.
		backend.table("commission").get("ah10001").remove("balance");
		Activity confirm = signedChangePage();

		confirm.findViewById(R.id.btn_tj).performClick();
		shadowOf((ListView) popup(R.id.listView98)).performItemClick(0); // cash
		assertEquals("50.00", shadowOf(confirm).getNextStartedActivity().getStringExtra("money"));
	}

	/** The CQ confirm screen (its caller names the business in key_id): sign, submit, the change is made. */
	@Test
	public void cqTariffChangeIsSignedAndSubmitted() throws Exception {
		// The CQ screen is built straight from the cache, without the web page's submit motion.
		changePageCaches();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Biangeng_CQ_Activity.class).putExtra("key_id", "biangeng");
		Activity confirm = Robolectric.buildActivity(Biangeng_CQ_Activity.class, intent).setup().get();
		Desk.waitFor("summary shown", () -> confirm.findViewById(R.id.tv_tj_yhm) != null && "周杰".equals(text(confirm, R.id.tv_tj_yhm)));
		// The cached change date ciyue is shown as taking effect next month.
		assertEquals("生  效 方 式：次月生效", text(confirm, R.id.tv_tj_changedate));

		confirm.findViewById(R.id.ll_signType1).performClick();
		Desk.sign(popup(R.id.handtextinputview));
		popup(R.id.btn_qm_qd).performClick();
		// The CQ screen's signature is stored under key 1 in the order's signed object.
		Desk.waitFor("signed", () -> backend.table("orders").get(ORDER).optJSONObject("signed").has("1"));

		confirm.findViewById(R.id.btn_tj).performClick();
		popup(R.id.btn_take_photo).performClick();
		// Submitting from the CQ screen both changes the subscriber's product and marks the order
		// paid, with the same success text and query code.
		Desk.waitFor("changed", () -> "P4G129".equals(backend.table("subscribers").get("13955110001").optString("product_id")));
		assertTrue(backend.table("orders").get(ORDER).optBoolean("paid"));
		Desk.waitFor("result shown", () -> popup(R.id.tv_ddbh) != null
				&& "订单提交成功，查询码：105628".contentEquals(((TextView) popup(R.id.tv_ddbh)).getText()));
	}
}
