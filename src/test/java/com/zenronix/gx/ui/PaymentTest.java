/*
 * Drives the payment screens against the backend and the MposService card plug-in, from the fee
 * web page and fee orders through pay screens, fund collection, cashier pages and invoices to the
 * app-pay answer. Each test signs in and builds screens with start(), and page script calls are
 * made through js() on a separate thread, as a WebView makes them. Asynchronous work is waited for
 * by turning the main looper in until(), poll() and settle(), while dialogs are found among the
 * shown ones by message or title. Results are read from the backend's tables and from the intents
 * the screens start. MposService's paid flag and request list are static, so the teardown resets
 * them for the next test.
 */
package com.zenronix.gx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.melrodex.ui.viewer.ViewerActivity;

import com.brisara.factest.BTduxiekaActivity;
import com.chinaums.mposplugin.MposService;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.utils.AppCache;

import backend.BackendServer;
import backend.BackendState;

/** Payments P1-P7: the fee page, fee orders, the pay screens, fund collection, cashier, invoice, app pay. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * The application every screen here runs in, used for its shadow's record of started
	 * activities and popup windows.
	 */
	private Application app;
	/**
	 * Backend state, read for its tables and webCache and used to mark orders paid at the
	 * provider.
	 */
	private BackendState st;

	@Before
	public void phone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		st = BackendServer.start().state();
		AppRun.phoneState();
		// Installed before any pay screen is built, so screens that look for the card plug-in find
		// it.
		MposService.install(app, "2.4.7");
	}

	@After
	public void reset() {
		BackendServer.stop();
		// Static, so without this reset a test leaving paid = true would make the next test's card
		// payments succeed.
		MposService.paid = false;
		MposService.requests.clear();
	}

	// ---- P1 fee web page ----

	@Test
	public void feePageQrPayTellsPageWhenPaid() throws Exception {
		Desk.signIn("ah10001");
		// start() sets the component itself, so the intent only needs its extras.
		ShoufeiWebActivity page = start(ShoufeiWebActivity.class, new Intent().putExtra("url", HttpURL.SHOUFEI_WEB));
		assertTrue(url(page, R.id.wb_zhifu).startsWith(HttpURL.SHOUFEI_WEB + "?"));

		ShoufeiWebActivity.WebViewJavascriptBridge bridge = bridge(page, R.id.wb_zhifu);
		// The amount goes in as a string inside the JSON, as the page script sends it.
		js(() -> bridge.callMotion("thirdAlipay", "{\"order_id\":\"JF0001\",\"amount\":\"50.00\"}"));
		IntentForResult qr = startedForResult(page);
		assertEquals(ShoufeiPhonePayActivity.class.getName(), qr.intent.getComponent().getClassName());
		// Request code 1 is what the page expects its result under; the result is handed back at
		// the end of the test.
		assertEquals(1, qr.requestCode);
		Activity pay = start(ShoufeiPhonePayActivity.class, qr.intent);

		// 22 seconds covers the pay screen's status-poll delay; the provider has not been paid
		// yet, so no success dialog may appear.
		poll(22);
		assertNull(dialog("交易成功！"));
		// Marks the order paid at the provider, so the next poll finds it.
		st.payAtProvider("JF0001");
		poll(22);
		ok(waitDialog("交易成功！"));
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());

		shadowOf(page).receiveResult(qr.intent, Activity.RESULT_OK, new Intent());
		// Once the pay screen's OK result is handed back, the page loads its callback script URL.
		assertEquals("javascript:alipayCallback()", url(page, R.id.wb_zhifu));
	}

	@Test
	public void feePagePosPayReturnsOnlyOnceCardAndProviderPaid() throws Exception {
		Desk.signIn("ah10001");
		ShoufeiWebActivity page = start(ShoufeiWebActivity.class, new Intent());
		ShoufeiWebActivity.WebViewJavascriptBridge bridge = bridge(page, R.id.wb_zhifu);
		js(() -> bridge.callMotion("thirdPos", "{\"order_id\":\"JF0003\",\"amount\":\"50\"}"));
		Activity pay = start(ShoufeiPhonePayActivity.class, startedForResult(page).intent);
		pay.findViewById(R.id.img_xiayibu).performClick();
		ok(waitDialog("确定手机端POS机刷卡？"));
		// With paid still false the plug-in declines, so exactly one request is recorded and no
		// status polling follows.
		until("card declined", () -> MposService.requests.size() == 1);
		poll(22);
		assertNull(dialog("交易成功！")); // the card was not paid: no polling

		MposService.paid = true;
		pay.findViewById(R.id.img_xiayibu).performClick();
		ok(waitDialog("确定手机端POS机刷卡？"));
		until("card paid", () -> MposService.requests.size() == 2);
		// The plug-in takes the amount in cents: "50" yuan becomes "5000".
		assertEquals("5000", MposService.requests.get(1).getString("amount"));
		poll(22);
		// The card is paid but the provider has not reported it, so the screen keeps polling
		// without success.
		assertNull(dialog("交易成功！")); // the provider has not reported it yet
		st.payAtProvider("JF0003");
		poll(22);
		ok(waitDialog("交易成功！"));
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	@Test
	public void feePageQrRefusedByServerShowsItsMessage() throws Exception {
		Desk.signIn("ah10001");
		ShoufeiWebActivity page = start(ShoufeiWebActivity.class, new Intent());
		ShoufeiWebActivity.WebViewJavascriptBridge bridge = bridge(page, R.id.wb_zhifu);
		js(() -> bridge.callMotion("thirdAlipay", "{\"order_id\":\"JF0004\",\"amount\":\"0\"}"));
		// An amount of "0" is refused by the server, whose message is shown and no pay screen is
		// started.
		waitDialog("支付金额不正确");
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	// ---- P2 fee order ----

	@Test
	public void feeOrderSubmittedWithEBillMailSignatureAndPdf() throws Exception {
		String s = Desk.signIn("ah10001");
		// Seeds the fee order and the charge that the fee page would have left in the web cache.
		feeOrder(s, "JF0002", "13955110001", "30.00");
		ShoufeiWebActivity page = start(ShoufeiWebActivity.class, new Intent());
		ShoufeiWebActivity.WebViewJavascriptBridge bridge = bridge(page, R.id.wb_zhifu);
		js(() -> bridge.callMotion("oddSubmit", ""));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ShoufeiActivity.class.getName(), next.getComponent().getClassName());
		Activity odd = start(ShoufeiActivity.class, next);
		until("fee order shown", () -> "周杰".equals(text(odd, R.id.tv_cust_name)));
		assertEquals("电子票据", text(odd, R.id.textView131));
		assertEquals("13955110001", text(odd, R.id.tv_device_number));

		odd.findViewById(R.id.ll_dianzi11).performClick();
		((EditText) odd.findViewById(R.id.editText25)).setText("zhoujie@example.cn");
		odd.findViewById(R.id.btn_qm_zhu).performClick();
		View pad = popup().findViewById(R.id.handtextinputview);
		Desk.sign(pad);
		popup().findViewById(R.id.btn_qm_qd).performClick();
		// The signature is stored on the backend order under key "1" in its signed object.
		until("signature stored", () -> st.table("orders").get("JF0002").optJSONObject("signed").has("1"));

		odd.findViewById(R.id.btn_tj).performClick();
		View confirm = popup();
		// The confirm popup shows the order's rand_id as its query code.
		assertEquals("查询码：556677", ((TextView) confirm.findViewById(R.id.dd_cxm11)).getText().toString());
		confirm.findViewById(R.id.btn_take_photo).performClick();
		until("submitted", () -> popup().findViewById(R.id.tv_ddbh) != null);
		assertEquals("订单提交成功，查询码：556677", ((TextView) popup().findViewById(R.id.tv_ddbh)).getText().toString());
		JSONObject order = st.table("orders").get("JF0002");
		assertTrue(order.optBoolean("paid"));
		assertEquals("zhoujie@example.cn", order.optString("e_mail"));
		// The paid fee order also changes the subscriber's balance in the backend.
		assertEquals("42.50", st.table("subscribers").get("13955110001").optString("balance"));

		odd.findViewById(R.id.layout_pdf_open).performClick();
		until("agreement opened", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("application/pdf", viewer.getType());
		byte[] pdf = java.nio.file.Files.readAllBytes(new java.io.File(viewer.getData().getPath()).toPath());
		// The file must begin with the four PDF magic bytes, so the screen saved a real PDF and
		// not an error page.
		assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
	}

	@Test
	public void feeOrderNeedsSignatureAndMailAndShowsServerRefusal() throws Exception {
		String s = Desk.signIn("ah10001");
		// This number is not a subscriber in the backend, so submitting is refused with a message
		// naming the number.
		feeOrder(s, "JF0005", "13900009999", "30.00");
		Activity odd = start(ShoufeiActivity.class, new Intent());
		until("fee order shown", () -> "周杰".equals(text(odd, R.id.tv_cust_name)));
		odd.findViewById(R.id.ll_dianzi11).performClick();
		odd.findViewById(R.id.btn_tj).performClick();
		// Submitting unsigned with an electronic bill and no mail shows both hints and sends
		// nothing.
		assertEquals(View.VISIBLE, odd.findViewById(R.id.ll_qqqq).getVisibility()); // sign first
		assertEquals(View.VISIBLE, odd.findViewById(R.id.tishi_99).getVisibility()); // e-bill needs a mail
		odd.findViewById(R.id.btn_qm_zhu).performClick();
		Desk.sign(popup().findViewById(R.id.handtextinputview));
		popup().findViewById(R.id.btn_qm_qd).performClick();
		// Switching to a paper bill lifts the mail requirement, so only the signature was missing.
		odd.findViewById(R.id.ll_zhizhi11).performClick(); // paper bill: no mail needed
		odd.findViewById(R.id.btn_tj).performClick();
		popup().findViewById(R.id.btn_take_photo).performClick();
		until("refused", () -> popup().findViewById(R.id.tv_ddbh) != null);
		assertEquals("号码13900009999不存在", ((TextView) popup().findViewById(R.id.tv_ddbh)).getText().toString());
		// A refused submission must leave the order unpaid.
		assertFalse(st.table("orders").get("JF0005").optBoolean("paid"));
	}

	// ---- P3 pay an order ----

	@Test
	public void cashPaymentSubmitsOrderThenCardWriting() throws Exception {
		Desk.signIn("ah10001");
		Activity pay = start(PhonePayActivity.class, order("现金收取", "10", "1103400100000002", "100.00"));
		// row() joins the label and value texts of the row, so both together are compared.
		assertEquals("订单号：1103400100000002", row(pay, R.id.tv_ddid));
		assertEquals("交易金额：100.00 元", row(pay, R.id.tv_money));
		pay.findViewById(R.id.img_xiayibu).performClick();
		ok(waitDialog("确定现金收取？"));
		ok(waitDialog("交易成功！"));
		Intent next = shadowOf(app).getNextStartedActivity();
		// After cash success the card-writing screen is started with the order's fee.
		assertEquals(BTduxiekaActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("100.00", next.getStringExtra("fee"));
		JSONObject order = st.table("orders").get("1103400100000002");
		assertEquals("10", order.optString("pay_type_code"));
		assertEquals("10", order.optString("fee_pay_type"));
		// Submitting moves the order to status A20 and records the pay type in both pay fields.
		assertEquals("A20", order.optString("order_status"));
	}

	@Test
	public void commissionPayAfterPasswordDebitsBalance() throws Exception {
		Desk.signIn("ah10001");
		// The mail address is read from the cache under "cq_email"; the mail assertion below
		// expects this address.
		AppCache.get(app).put("cq_email", "liuyang@example.cn");
		Activity pay = start(PhonePayActivity.class, order("佣金余额支付", "30", "1103400100000002", "100.00"));
		pay.findViewById(R.id.img_xiayibu).performClick();
		ok(waitDialog("确定佣金余额支付？"));
		IntentForResult pw = startedForResult(pay);
		assertEquals("payPassword", pw.intent.getStringExtra("flag"));
		KaihuWebActivity page = start(KaihuWebActivity.class, pw.intent);
		KaihuWebActivity.WebViewJavascriptBridge bridge = bridge(page, R.id.kaihuweb);
		// "0" is the page's answer that the pay password checked out; idling lets the page set its
		// result and finish.
		js(() -> bridge.callMotion("payPassword", "0")); // the page checked the pay password
		shadowOf(Looper.getMainLooper()).idle();
		// The page's result is handed to the pay screen by hand, as separately built activities
		// are not linked.
		shadowOf(pay).receiveResult(pw.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		waitDialog("交易成功！");
		// The commission balance shows the 100.00 payment debited.
		assertEquals("200.00", st.table("commission").get("ah10001").optString("balance"));
		assertEquals("30", st.table("orders").get("1103400100000002").optString("pay_type_code"));
		assertEquals("liuyang@example.cn", st.table("mails").values().iterator().next().optString("to"));
	}

	@Test
	public void posPaySubmitsOrderWithCardResult() throws Exception {
		Desk.signIn("ah10001");
		MposService.paid = true;
		Activity pay = start(PhonePayActivity.class, order("手机端POS机刷卡", "15", "1103400100000002", "100.00"));
		pay.findViewById(R.id.img_xiayibu).performClick();
		ok(waitDialog("确定手机端POS机刷卡？"));
		until("card paid", () -> MposService.requests.size() == 1);
		// Three seconds without the provider's report: the screen must still be polling, not
		// showing success.
		settle(3000);
		assertNull(dialog("交易成功！")); // polls until the provider reports the payment
		st.payAtProvider("1103400100000002");
		waitDialog("交易成功！");
		JSONObject order = st.table("orders").get("1103400100000002");
		assertEquals("15", order.optString("pay_type_code"));
		// The card number from the plug-in's result is stored on the order under pos_result.
		assertEquals("6222020000000000000", order.getJSONObject("pos_result").optString("card_no"));
	}

	@Test
	public void submitRefusedByServerShowsItsMessage() throws Exception {
		Desk.signIn("ah10001");
		// Order ...0004 is already paid, so the server refuses the submit and its message is shown
		// instead of success.
		Activity pay = start(PhonePayActivity.class, order("现金收取", "10", "1103400100000004", "50.00"));
		pay.findViewById(R.id.img_xiayibu).performClick();
		ok(waitDialog("确定现金收取？"));
		waitDialog("订单已支付，请勿重复提交");
		assertNull(dialog("交易成功！"));
	}

	@Test
	public void collaborativeQrPayGoesHomeOncePaid() throws Exception {
		Desk.signIn("ah10001");
		String img = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
		Activity pay = start(XieTongPhonePayActivity.class, new Intent().putExtra("title", "支付宝扫码支付")
				.putExtra("ddid", "1103400100000002").putExtra("type", "19").putExtra("money", "100.00").putExtra("img", img));
		poll(22);
		assertNull(dialog("交易成功！返回受理页。"));
		st.payAtProvider("1103400100000002");
		poll(22);
		ok(waitDialog("交易成功！返回受理页。"));
		// Once paid, the success dialog's OK leads to the home screen.
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(st.table("orders").get("1103400100000002").optBoolean("paid"));
	}

	// ---- P4 fund collection by card ----

	@Test
	public void fundCollectionPaidByCardIsRecorded() throws Exception {
		Desk.signIn("ah10001");
		AppCache.get(app).put("mobile_no", "13800000001");
		AppCache.get(app).put("agent_no", "AG0551001");
		// The controller is kept so the test can pause and resume the screen.
		ActivityController<PosPayActivity> c = Robolectric.buildActivity(PosPayActivity.class).setup();
		PosPayActivity pos = c.get();
		((EditText) pos.findViewById(R.id.et_guiji_money)).setText("150");
		pos.findViewById(R.id.btn_xiayibu).performClick();
		assertEquals(View.VISIBLE, pos.findViewById(R.id.ll_pos_pay).getVisibility());

		MposService.paid = true;
		pos.findViewById(R.id.btn_pos_pay).performClick();
		until("card paid", () -> !MposService.requests.isEmpty());
		// "150" typed becomes "15000" cents in the plug-in request.
		assertEquals("15000", MposService.requests.get(0).getString("amount"));
		// Pausing and resuming mimics the plug-in's card screen covering this one; the collection
		// must go on afterwards.
		c.pause().resume(); // the plug-in's card screen comes and goes
		// Payment ids are made by the screen, so every recorded payment is marked paid for the
		// poll to find.
		for (JSONObject p : st.table("payments").values()) {
			st.payAtProvider(p.getString("payment_id"));
		}
		poll(22);
		// The custom dialog shows its message in the myneirong view, so its text is read there
		// rather than as an alert message.
		until("collected", () -> ShadowDialog.getLatestDialog() != null
				&& "资金归集操作成功！".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.myneirong)).getText().toString()));
		assertEquals("150.00", st.table("capital").get("ah10001").optString("total"));
	}

	@Test
	public void fundCollectionPausedBeforeAnAmountThenPaidWithOneDecimalDigit() throws Exception {
		Desk.signIn("ah10001");
		AppCache.get(app).put("mobile_no", "13800000001");
		AppCache.get(app).put("agent_no", "AG0551001");
		ActivityController<PosPayActivity> c = Robolectric.buildActivity(PosPayActivity.class).setup();
		PosPayActivity pos = c.get();
		// A pause and resume before any amount is entered must leave the card panel hidden.
		c.pause().resume();
		assertEquals(View.GONE, pos.findViewById(R.id.ll_pos_pay).getVisibility());
		((EditText) pos.findViewById(R.id.et_guiji_money)).setText("150.5");
		pos.findViewById(R.id.btn_xiayibu).performClick();
		MposService.paid = true;
		pos.findViewById(R.id.btn_pos_pay).performClick();
		until("card paid", () -> !MposService.requests.isEmpty());
		// One decimal digit is scaled to cents as well: 150.5 becomes 15050.
		assertEquals("15050", MposService.requests.get(0).getString("amount"));
	}

	@Test
	public void fundCollectionAmountBelow100OrNotANumberRefused() throws Exception {
		Desk.signIn("ah10001");
		Activity pos = start(PosPayActivity.class, new Intent());
		// "99.99" is below the 100 minimum and "abc" is not a number; neither may show the card
		// panel.
		for (String amount : new String[] {"99.99", "abc"}) {
			((EditText) pos.findViewById(R.id.et_guiji_money)).setText(amount);
			pos.findViewById(R.id.btn_xiayibu).performClick();
			assertEquals(View.GONE, pos.findViewById(R.id.ll_pos_pay).getVisibility());
		}
		// Checked after the loop, so this is the toast for the last amount, "abc".
		assertEquals("请输正确的金额！", ShadowToast.getTextOfLatestToast());
	}

	// ---- P5 payment web pages ----

	@Test
	public void alipayAccountPayShowsProviderPage() throws Exception {
		Desk.signIn("ah10001");
		Activity pay = start(PhonePayActivity.class, order("支付宝账号登录支付", "19", "1103400100000002", "100.00"));
		pay.findViewById(R.id.img_xiayibu).performClick();
		ok(waitDialog("确定支付宝账号登录支付？"));
		until("pay page opened", () -> shadowOf(app).peekNextStartedActivity() != null);
		AlipayPhoneWebActivity web = start(AlipayPhoneWebActivity.class, shadowOf(app).getNextStartedActivity());
		// The provider page is loaded as data rather than a URL, so the last loaded data is read.
		String page = shadowOf((WebView) web.findViewById(R.id.alipayweb)).getLastLoadData().data;
		assertTrue(page, page.contains("订单号：1103400100000002") && page.contains("金额：100.00元"));

		AlipayPhoneWebActivity.WebViewJavascriptBridge bridge = bridge(web, R.id.alipayweb);
		js(() -> bridge.callMotion("payCenterBack", "{\"result\":\"UNPAID\"}"));
		// An UNPAID result closes the page and leaves the order unpaid.
		assertTrue(web.isFinishing());
		assertFalse(st.table("orders").get("1103400100000002").optBoolean("paid"));
	}

	@Test
	public void cashierReportsFailedPayment() throws Exception {
		Desk.signIn("ah10001");
		AlipayPhoneWebActivity web = start(AlipayPhoneWebActivity.class, new Intent().putExtra("url", "https://127.0.0.1/cashier/payrdr")
				.putExtra("order_id", "1103400100000002").putExtra("total_money", "100.00"));
		AlipayPhoneWebActivity.WebViewJavascriptBridge bridge = bridge(web, R.id.alipayweb);
		js(() -> bridge.callMotion("payCenterBack", "{\"result\":\"FAILED\"}"));
		// The failure toast is posted to the main looper from the bridge thread, so it appears
		// only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(web.isFinishing());
	}

	@Test
	public void cashierPaymentSubmitsTheOrder() throws Exception {
		Desk.signIn("ah10001");
		// The order is marked paid at the provider first, so the submit after SUCCESS finds the
		// payment.
		st.payAtProvider("1103400100000002");
		AlipayPhoneWebActivity web = start(AlipayPhoneWebActivity.class, new Intent().putExtra("url", "https://127.0.0.1/cashier/payrdr")
				.putExtra("order_id", "1103400100000002").putExtra("ddid", "1103400100000002").putExtra("pay_type", "")
				.putExtra("total_money", "100.00"));
		AlipayPhoneWebActivity.WebViewJavascriptBridge bridge = bridge(web, R.id.alipayweb);
		js(() -> bridge.callMotion("payCenterBack", "{\"result\":\"SUCCESS\",\"device_number\":\"13955116666\"}"));
		// fee_pay_type set to "19" shows the cashier submit reached the backend.
		until("fee recorded", () -> "19".equals(st.table("orders").get("1103400100000002").optString("fee_pay_type")));
		assertTrue(st.table("orders").get("1103400100000002").optBoolean("paid"));
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The device number from the page's result must appear in no log message.
			assertFalse(item.msg, item.msg.contains("13955116666")); // the customer's number stays out of the log
		}
	}

	// ---- P6 electronic invoice ----

	@Test
	public void electronicInvoiceIssuedForPaidOrder() throws Exception {
		Desk.signIn("ah10001");
		Activity inv = start(ElectronInvoice.class, new Intent().putExtra("order_id", "1103400100000004")
				.putExtra("serialNumber", "13955115555").putExtra("current_channel_name", "合肥三孝口营业厅")
				.putExtra("oper_nos", "ah10001").putExtra("customer_name", "孙丽").putExtra("fee", "50.00"));
		((EditText) inv.findViewById(R.id.ed_firstName)).setText("合肥某科技有限公司");
		((EditText) inv.findViewById(R.id.ed_mobile)).setText("13955115555");
		inv.findViewById(R.id.btn_tijiao).performClick();
		// The invoice dialogs are found by title, as their messages come from the server.
		until("invoice answered", () -> titled("电子发票打印成功") != null);
		ok(titled("电子发票打印成功"));
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(KaihuWebActivity.class.getName(), home.getComponent().getClassName());
		// Confirming the success sends the operator to the home web page, not back to the order.
		assertEquals(HttpURL.home_cq, home.getStringExtra("url"));
		JSONObject order = st.table("orders").get("1103400100000004");
		assertEquals("Y", order.optString("bill_flag"));
		// The invoice's item is the typed title, and the order's bill_flag becomes "Y".
		assertEquals("合肥某科技有限公司", order.getJSONObject("invoice").optString("item"));
	}

	@Test
	public void invoiceNeedsTitleAndIsRefusedForUnpaidOrder() throws Exception {
		Desk.signIn("ah10001");
		Activity inv = start(ElectronInvoice.class, new Intent().putExtra("order_id", "1103400100000002")
				.putExtra("current_channel_name", "合肥三孝口营业厅").putExtra("oper_nos", "ah10001"));
		((EditText) inv.findViewById(R.id.ed_mobile)).setText("13955116666");
		inv.findViewById(R.id.btn_tijiao).performClick();
		// An empty title is refused locally with a toast before any request is made.
		assertEquals("发票抬头不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) inv.findViewById(R.id.ed_firstName)).setText("刘洋");
		inv.findViewById(R.id.btn_tijiao).performClick();
		until("invoice answered", () -> titled("电子发票失败") != null);
		// The unpaid order's invoice fails, and its bill_flag stays "N".
		assertEquals("N", st.table("orders").get("1103400100000002").optString("bill_flag"));
	}

	// ---- P7 app-pay result ----

	@Test
	public void wechatAppPayAnswerReachesThePage() throws Exception {
		Desk.signIn("ah10001");
		// The web page is opened first so the WeChat answer has a page to reach.
		KaihuWebActivity kaihu = start(KaihuWebActivity.class, new Intent());
		Activity pay = start(PhonePayActivity.class, order("微信账号登录支付", "50", "1103400100000002", "100.00"));
		pay.findViewById(R.id.img_xiayibu).performClick();
		ok(waitDialog("确定微信账号登录支付？"));
		until("WeChat answered", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenronix.yun.ui.wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
		Activity entry = start(com.zenronix.yun.ui.wxapi.WXPayEntryActivity.class, answer);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(entry.isFinishing());
		// The answer reaches the open web page as a payFlag of -2 appended to its URL.
		assertTrue(url(kaihu, R.id.kaihuweb), url(kaihu, R.id.kaihuweb).endsWith("&payFlag=-2"));
	}

	// ---- helpers ----

	/** The pay screen's extras as the order screens put them. */
	private static Intent order(String title, String type, String orderId, String money) {
		// Adds a fixed network type "4G" and customer number, as every pay test here uses the same
		// customer.
		return new Intent().putExtra("title", title).putExtra("ddid", orderId).putExtra("type", type)
				.putExtra("money", money).putExtra("teletype", "4G").putExtra("sjhm", "13955116666");
	}

	/**
	 * The fee page's part: the fee order it made on the server and the charge it leaves in the web
	 * cache ("pay_cost") for the confirm screen.
	 */
	private void feeOrder(String jsessionid, String orderId, String phone, String fee) throws Exception {
		// The order row starts at status A01 with an empty signed object, so a signature can be
		// added under its key.
		st.table("orders").put(orderId, new JSONObject().put("order_id", orderId).put("oper_no", "ah10001")
				.put("order_type", "3").put("order_status", "A01").put("acc_nbr", phone).put("charge", fee)
				.put("customer_name", "周杰").put("rand_id", "556677").put("signed", new JSONObject()));
		JSONObject odd = new JSONObject().put("jsessionid", jsessionid).put("tele_type", "4G").put("pay_type", "10")
				.put("phone_no", phone).put("orig_fee", fee).put("real_fee", fee).put("discount_fee", "0")
				.put("customer_name", "周杰").put("id_number", "340104198801012011").put("order_id", orderId)
				.put("rand_id", "556677").put("product_id", "P4G099").put("product_name", "4G全国套餐99元")
				.put("activity_id", "0").put("order_sub_type", "10010");
		// The key ends with the session id, and the value is a JSON string {"pay":
		// {"charge_odd_info": {...}}}.
		st.webCache.put("pay_cost_" + jsessionid,
				new JSONObject().put("pay", new JSONObject().put("charge_odd_info", odd)).toString());
	}

	private View popup() {
		// Content of the newest popup the application recorded: the signing pad or the confirm
		// panel here.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the row that holds view id, side by side: what the row reads. */
	private static String row(Activity a, int id) {
		// Every child of the row is cast to TextView, so a row with another child type fails; a
		// label and a value read together as "label" + "value".
		ViewGroup row = (ViewGroup) a.findViewById(id).getParent();
		StringBuilder read = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			read.append(((TextView) row.getChildAt(i)).getText());
		}
		return read.toString();
	}

	/** A call from the page's script: the WebView makes it on its JavaBridge thread. */
	private static void js(Runnable call) throws InterruptedException {
		// A one-slot array lets the lambda hand its throwable back to this thread; join() makes
		// that write visible here.
		Throwable[] failed = new Throwable[1];
		// The call runs on its own thread, off the main looper, as it would when a page's script
		// calls the bridge.
		Thread bridge = new Thread(() -> {
			try {
				call.run();
			} catch (Throwable t) {
				failed[0] = t;
			}
		}, "JavaBridge");
		bridge.start();
		bridge.join();
		if (failed[0] != null) {
			// A throwable on the bridge thread would not fail the test alone, so it is rethrown
			// here.
			throw new AssertionError("the bridge call threw", failed[0]);
		}
	}

	/** The bridge object the screen registered with its web view. */
	@SuppressWarnings("unchecked")
	private static <B> B bridge(Activity a, int webView) {
		// An unchecked cast to the caller's type; a wrong type fails at the caller's assignment.
		return (B) shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface("WebViewJavascriptBridge");
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClassName replaces any component, so a bare Intent or one another screen started both
		// work.
		return Robolectric.buildActivity(cls, intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName()))
				.setup().get();
	}

	private static String url(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	private IntentForResult startedForResult(Activity from) throws InterruptedException {
		// Waits for any start at application level, then reads the for-result record from the
		// starting activity.
		until("a screen started", () -> shadowOf(app).peekNextStartedActivity() != null);
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(r);
		return r;
	}

	/** Lets the screen's status poll come round (its delay in seconds) and its reply arrive. */
	private static void poll(int seconds) throws InterruptedException {
		// idleFor moves the looper's clock on, running posts delayed up to that many seconds;
		// settle then lets a reply from a background thread come back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		settle(1500);
	}

	private static void settle(long ms) throws InterruptedException {
		// Wall-clock time, not looper time, so background threads can finish; 1500 ms means about
		// 75 rounds of 20 ms looper time and 20 ms sleep.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private static void until(String what, BooleanSupplier done) throws InterruptedException {
		// Sixty seconds of wall time, after which the test fails with "timed out:" and what was
		// awaited.
		long end = System.currentTimeMillis() + 60000; // room for a loaded machine
		while (!done.getAsBoolean()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** The showing alert dialog with this message, or null. */
	private static AlertDialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** The showing alert dialog with this title, or null. */
	private static AlertDialog titled(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Same search as dialog(), matching the title instead of the message.
			if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** Taps the dialog's positive button. */
	private static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog waitDialog(String message) throws InterruptedException {
		until("dialog " + message, () -> dialog(message) != null);
		// Looked up again after the wait, so the dialog returned is the one showing now.
		return dialog(message);
	}
}
