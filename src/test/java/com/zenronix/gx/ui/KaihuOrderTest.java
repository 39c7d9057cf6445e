/*
 * Exercises the order screens reached from the account-opening web page. Each test writes an order
 * into the backend's web cache with writeCache, then launches KaihuWebActivity. It calls the
 * page's JavaScript bridge with a motion name and follows the screen that opens. Before each test
 * ah10001 is signed in through Desk, and the session id and a phone flag go into AppCache;
 * afterwards the POS plug-in's paid flag is reset and the backend stops. Tests then sign
 * agreements, submit with a paper or electronic bill, choose pay types, or pay partly from
 * commission balance or by card. They assert on views, started intents and the backend's orders,
 * commission and payments tables.
 */
package com.zenronix.gx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisara.factest.BTduxiekaActivity;
import com.chinaums.mposplugin.MposService;
import com.zenronix.gx.utils.AppCache;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.rest.RestAndroidClient;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.melrodex.ui.viewer.ViewerActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.BackendState;
import pdfrender.ShadowPdfRenderer;

/** O1-O8: the account-opening order screens (flavour ah: KaihuWebActivity → Kaihu_NX_Activity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class KaihuOrderTest {
	// Order id of the 4G order that pageOrder writes, also the row read back from the orders
	// table.
	private static final String ORDER = "1103400100000001";
	// Order id of the broadband order that openLan writes; its query code is 582914.
	private static final String LAN = "1103400200000005";
	// Key under which the broadband agreement's signature is stored in the order's signed object.
	private static final String KUANDAI = "ff808081564f309701573c4fc168022a";
	private final Application app = RuntimeEnvironment.getApplication();
	// Backend state of the server started in loggedIn; tests change and read its tables directly.
	private BackendState state;
	// Session from Desk.signIn; writeCache uses it both as the session and inside the cache key.
	private String jsessionid;
	// Replaced by each openFromPage, so run.follow in a test follows screens of the latest opened
	// page.
	private AppRun run;

	@Before
	public void loggedIn() throws Exception {
		state = BackendServer.start().state();
		AppRun.phoneState();
		// Signs in on the backend directly, without driving the login screens.
		jsessionid = Desk.signIn("ah10001");
		AppCache cache = AppCache.get(app);
		// The order screens read the session from AppCache under oldjsessionid.
		cache.put("oldjsessionid", jsessionid);
		cache.put("phone_flag", "1");
	}

	@After
	public void stopBackend() {
		// paid is a static field, so it would carry over into the next test without this reset.
		MposService.paid = false;
		BackendServer.stop();
	}

	@Test
	public void o1SummaryFromWebCacheAndBillTypes() throws Exception {
		Activity shown = openFromPage("");

		assertEquals(Kaihu_NX_Activity.class, shown.getClass());
		assertEquals("陈晨", text(shown, R.id.tv_tj_yhm));
		assertEquals("340102199201011234", text(shown, R.id.tv_tj_sfz));
		assertEquals("13955118888", text(shown, R.id.tv_tj_hm));
		// Built from acc_nbr_fee 100 and low_fee 58 of the page's order_info.
		assertEquals("号码预存话费100元，月承诺消费：58元", text(shown, R.id.tv_tj_tc));
		// Taken from tariff.kexuanhuodong.activity_desc.
		assertEquals("活动信息：预存100元送100元", text(shown, R.id.tv_tj_huodongqi));
		// total_id 150.00 with the yuan sign appended.
		assertEquals("150.00元", text(shown, R.id.tv_fyhj));
		assertEquals("电子票据", text(shown, R.id.textView131));
		assertEquals("纸质发票", text(shown, R.id.textView132));
	}

	@Test
	public void o2AgreementPdfOpensInViewer() throws Exception {
		Activity order = openFromPage("");
		order.findViewById(R.id.tv_xy_rw).performClick();
		Activity viewer = run.follow(order);

		assertEquals(ViewerActivity.class, viewer.getClass());
		File pdf = new File(viewer.getIntent().getData().getPath());
		assertEquals("入网协议.pdf", pdf.getName());
		// ISO-8859-1 maps each byte to one char, so the first four chars are the file's first four
		// bytes, the PDF header.
		assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).substring(0, 4));
	}

	@Test
	public void o3HandSignatureIsUploaded() throws Exception {
		Activity order = openFromPage("");
		sign(order);

		assertTrue(text(order, R.id.tv_xy_rw), text(order, R.id.tv_xy_rw).endsWith("(已签)"));
		// The backend keeps each signature under the order's signed object; this agreement's key
		// is "1".
		JSONObject sig = state.table("orders").get(ORDER).getJSONObject("signed").getJSONObject("1");
		assertEquals("strokes", sig.getString("kind"));
	}

	@Test
	public void o2o3NoStorageAndEmptySignatureAreReported() throws Exception {
		Activity order = openFromPage("");
		// With storage removed, opening the agreement fails with a toast instead of starting the
		// viewer.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		order.findViewById(R.id.tv_xy_rw).performClick();
		run.follow(order);
		assertEquals("无法找到sd卡", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		order.findViewById(R.id.tv_xy_rw).performClick();
		run.follow(order);
		// The pad is confirmed without drawing, so the empty-signature alert appears and nothing
		// is marked signed.
		order.findViewById(R.id.ll_signType1).performClick();
		popup().findViewById(R.id.cq_btn_qm_qd).performClick();
		run.follow(order);
		assertEquals("签名笔迹为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!text(order, R.id.tv_xy_rw).endsWith("(已签)"));
	}

	@Test
	public void o3SingleStrokeIsSentOnce() throws Exception {
		Activity order = openFromPage("");
		sign(order);

		// draw sends one down, move and up; the backend records that single stroke as 2 points.
		assertEquals(2, state.table("orders").get(ORDER).getJSONObject("signed").getJSONObject("1").getInt("points"));
	}

	@Test
	public void o4RefusedOrderCanBeSubmittedAgain() throws Exception {
		Activity order = openFromPage("");
		sign(order);
		// Status Z98 makes the first submit refused; o4BadEmailIsRefusedAndServerRefusalShown
		// shows the cancelled-order message for it.
		state.table("orders").get(ORDER).put("order_status", "Z98");
		order.findViewById(R.id.btn_tj).performClick();
		popup().findViewById(R.id.btn_take_photo).performClick();
		run.follow(order);
		// Status A01 lets the second submit through, and the backend moves the order on to A10.
		state.table("orders").get(ORDER).put("order_status", "A01");
		order.findViewById(R.id.btn_tj).performClick();
		popup().findViewById(R.id.btn_take_photo).performClick();
		run.follow(order);

		assertEquals("A10", state.table("orders").get(ORDER).getString("order_status"));
		assertEquals("订单提交成功，查询码：482913", text(popup(), R.id.tv_ddbh));
	}

	@Test
	public void o4EBillWithEmailSubmitsOrder() throws Exception {
		Activity order = openFromPage("");
		sign(order);
		// ll_dianzi11 picks the electronic bill, whose email goes in editText25.
		order.findViewById(R.id.ll_dianzi11).performClick();
		((EditText) order.findViewById(R.id.editText25)).setText("chen@example.com");
		order.findViewById(R.id.btn_tj).performClick();
		View confirm = popup();
		assertEquals("查询码：482913", text(confirm, R.id.dd_cxm11));
		confirm.findViewById(R.id.btn_take_photo).performClick();
		run.follow(order);

		assertEquals("订单提交成功，查询码：482913", text(popup(), R.id.tv_ddbh));
		JSONObject o = state.table("orders").get(ORDER);
		assertEquals("A10", o.getString("order_status"));
		// The electronic bill is sent as bill_type 200; the paper bill as 100.
		assertEquals("200", o.getString("bill_type"));
		assertEquals("chen@example.com", o.getString("e_mail"));
	}

	@Test
	public void o4BadEmailIsRefusedAndServerRefusalShown() throws Exception {
		Activity order = openFromPage("");
		sign(order);
		order.findViewById(R.id.ll_dianzi11).performClick();
		((EditText) order.findViewById(R.id.editText25)).setText("chen@");
		order.findViewById(R.id.btn_tj).performClick();
		// An invalid email only shows the tishi_99 hint.
		assertEquals(View.VISIBLE, order.findViewById(R.id.tishi_99).getVisibility());
		// The latest popup is still one shown before the submit and has no btn_take_photo, so no
		// confirmation popup replaced it.
		assertEquals(null, popup().findViewById(R.id.btn_take_photo));

		// Back to the paper bill so the submit passes the email check and reaches the server.
		order.findViewById(R.id.ll_zhizhi11).performClick();
		state.table("orders").get(ORDER).put("order_status", "Z98");
		order.findViewById(R.id.btn_tj).performClick();
		popup().findViewById(R.id.btn_take_photo).performClick();
		run.follow(order);
		assertEquals("订单已取消，不能办理", text(popup(), R.id.tv_ddbh));
	}

	@Test
	public void o5PayTypeFromServerListOpensPaymentScreen() throws Exception {
		Activity order = openFromPage("");
		submit(order);
		popup().findViewById(R.id.btn_hdhome).performClick();
		ListView types = (ListView) popup().findViewById(R.id.listView98);
		// The server's list gives 7 pay types when the commission balance is left as seeded.
		assertEquals(7, types.getCount());
		// Row 0 is the cash type, sent as type 10.
		types.performItemClick(null, 0, 0);
		Activity pay = run.follow(order);

		assertEquals(PhonePayActivity.class, pay.getClass());
		Intent in = pay.getIntent();
		assertEquals("现金收取", in.getStringExtra("title"));
		assertEquals("10", in.getStringExtra("type"));
		assertEquals(ORDER, in.getStringExtra("ddid"));
		// money is the order total 150.00; teletype comes from cost.tele_type.
		assertEquals("150.00", in.getStringExtra("money"));
		assertEquals("4G", in.getStringExtra("teletype"));
	}

	@Test
	public void o5BalanceWithNoAmountLeavesTheFullTotal() throws Exception {
		// With no balance recorded, nothing is taken from commission and the full 150.00 is
		// charged.
		state.table("commission").get("ah10001").remove("balance");
		Activity order = openFromPage("");
		submit(order);
		popup().findViewById(R.id.btn_hdhome).performClick();
		((ListView) popup().findViewById(R.id.listView98)).performItemClick(null, 0, 0);
		assertEquals("150.00", run.follow(order).getIntent().getStringExtra("money"));
	}

	@Test
	public void o5CommissionBalancePaysPartAndQrCodeTheRest() throws Exception {
		state.table("commission").get("ah10001").put("balance", "50.00");
		Activity order = openFromPage("");
		submit(order);
		popup().findViewById(R.id.btn_hdhome).performClick();
		ListView types = (ListView) popup().findViewById(R.id.listView98);
		// With 50.00 against a 150.00 order one pay type drops out, leaving 6.
		assertEquals("the commission pay type needs a balance covering the order", 6, types.getCount());
		// Row 1 here offers paying part from the 50.0 balance.
		types.performItemClick(null, 1, 0);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否使用佣金余额50.0元部分支付", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		KaihuWebActivity pwPage = (KaihuWebActivity) run.follow(order);
		// Enters the pay password on the password page, which sets its result.
		pwPage.doMotion("payPassword", "0");
		// Robolectric does not deliver activity results by itself, so the password page's result
		// is handed back to the order screen.
		shadowOf(order).receiveResult(pwPage.getIntent(), shadowOf(pwPage).getResultCode(), shadowOf(pwPage).getResultIntent());
		Activity pay = run.follow(order);

		// Worked through: 150.00 total minus the 50.00 balance leaves 100 for the QR-code pay type
		// 19, and the balance drops to 0.00.
		assertEquals("0.00", state.table("commission").get("ah10001").getString("balance"));
		assertEquals("50.00", state.table("orders").get(ORDER).getString("commission_paid"));
		assertEquals(PhonePayActivity.class, pay.getClass());
		assertEquals("19", pay.getIntent().getStringExtra("type"));
		assertEquals("100", pay.getIntent().getStringExtra("money"));
		// The img extra carries the QR image for the remaining amount.
		assertTrue(pay.getIntent().getStringExtra("img").startsWith("iVBOR"));
	}

	@Test
	public void o6PaidOrderIsWrittenOnThePhone() throws Exception {
		// Opens with status "true", under which the order counts as paid and next offers writing
		// the card.
		Activity order = openFromPage("true");
		order.findViewById(R.id.btn_tj).performClick();
		popup().findViewById(R.id.phone_write).performClick();
		// Confirming the dialog starts the card writer with the order id and finishes the order
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity writer = run.follow(order);

		assertEquals(BTduxiekaActivity.class, writer.getClass());
		assertEquals(ORDER, writer.getIntent().getStringExtra("extra"));
		assertTrue(order.isFinishing());
	}

	@Test
	public void o7RefusingTheAgreementLeavesForHome() throws Exception {
		Activity order = openFromPage("");
		order.findViewById(R.id.img_noty).performClick();
		// quxiao47 only closes the refusal popup; queding47 leaves for home.
		popup().findViewById(R.id.quxiao47).performClick();
		assertTrue(!shadowOf(app).getLatestPopupWindow().isShowing());
		order.findViewById(R.id.img_noty).performClick();
		popup().findViewById(R.id.queding47).performClick();

		assertEquals(HomeActivity.class, run.follow(order).getClass());
		assertTrue(order.isFinishing());
	}

	@Test
	public void o7BackAsksBeforeLeaving() throws Exception {
		Activity order = openFromPage("");
		// The back key is sent straight to onKeyDown, which asks in a popup before leaving.
		order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		popup().findViewById(R.id.quxiao4).performClick();
		assertTrue(!order.isFinishing());
		order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		popup().findViewById(R.id.queding4).performClick();

		assertEquals(HomeActivity.class, run.follow(order).getClass());
		assertTrue(order.isFinishing());
	}

	@Test
	public void o8CardPaymentOnThePosPlugin() throws Exception {
		// Installs the POS plug-in with a version before the card payment is started.
		MposService.install(app, "2.4.7");
		Kaihu_NX_Activity order = (Kaihu_NX_Activity) openFromPage("");
		// Starts a card payment with pay type 15 for 150.00; the plug-in receives 15000, the
		// amount times 100 without a decimal point.
		order.initDate(ORDER, 15, "150.00");
		run.follow(order);
		assertEquals("15000", MposService.requests.get(MposService.requests.size() - 1).getString("amount"));
		// The plug-in reports unpaid, so the order is not marked paid.
		assertTrue("the plug-in answered unpaid", !state.table("orders").get(ORDER).optBoolean("paid"));

		MposService.paid = true;
		// The plug-in now answers paid and the backend records payment at the provider before the
		// retry.
		state.payAtProvider(ORDER);
		order.initDate(ORDER, 15, "150.00");
		run.follow(order);
		JSONObject o = state.table("orders").get(ORDER);
		assertEquals("15", o.getString("pay_type_code"));
		assertEquals("150.00", o.getJSONObject("pos_result").getString("charge"));
		// The card payment's trade number is stored on the order.
		assertTrue("the card reference is kept", !o.getString("trade_no").isEmpty());
		order.findViewById(R.id.btn_tj).performClick();
		assertTrue("paid: next asks how to write the card", popup().findViewById(R.id.phone_write) != null);
	}

	@Test
	public void o2BroadbandAgreementPdfIsKeptInTheAppsFiles() throws Exception {
		Activity shown = openLan();
		shown.findViewById(R.id.tv_xy_kd).performClick();
		Activity viewer = run.follow(shown);

		assertEquals(ViewerActivity.class, viewer.getClass());
		// The broadband agreement is kept as kuandai.pdf in the app's files directory.
		assertEquals(new File(app.getFilesDir(), "kuandai.pdf").getPath(), viewer.getIntent().getData().getPath());
	}

	@Test
	public void o3BroadbandAgreementSignedAsImageAndSignedAgain() throws Exception {
		Activity shown = openLan();
		// Signs twice; between passes the stored kind is overwritten, so the second "image" check
		// proves the second signature was uploaded again.
		for (int i = 0; i < 2; i++) {
			shown.findViewById(R.id.ll_signType1).performClick();
			View pad = popup();
			draw(pad.findViewById(R.id.handtextinputview));
			pad.findViewById(R.id.btn_qm_qd).performClick();
			run.follow(shown);
			JSONObject sig = state.table("orders").get(LAN).getJSONObject("signed").getJSONObject(KUANDAI);
			assertEquals("image", sig.getString("kind"));
			sig.put("kind", "signed before");
		}
		assertEquals("我同意：《示例电信宽带入网协议》(已签)", text(shown, R.id.tv_xy_kd));
	}

	@Test
	public void o4BroadbandOrderWithoutAgreementsIsSubmitted() throws Exception {
		// ctrl_code is set before opening; under it the broadband order submits here without any
		// signing.
		AppCache.get(app).put("ctrl_code", "0011011");
		Activity shown = openLan();
		shown.findViewById(R.id.btn_tj).performClick();
		assertEquals("订单号：" + LAN, text(popup(), R.id.dd_id11));
		// The query code is the rand_id written by openLan.
		assertEquals("查询码：582914", text(popup(), R.id.dd_cxm11));
		popup().findViewById(R.id.btn_take_photo).performClick();
		run.follow(shown);

		assertTrue(text(popup(), R.id.tv_ddbh), text(popup(), R.id.tv_ddbh).startsWith("订单提交成功"));
		assertEquals("100", state.table("orders").get(LAN).getString("bill_type"));
		shown.findViewById(R.id.btn_tj).performClick();
		popup().findViewById(R.id.phone_pos).performClick();
		// phone_pos starts a screen with sjhm taken from tariff.acc_info.acc_nbr.
		assertEquals("055163001234", shadowOf(shown).getNextStartedActivity().getStringExtra("sjhm"));
	}

	@Test
	public void o4WoTvOrderConfirmationShowsTheQueryCode() throws Exception {
		AppCache.get(app).put("ctrl_code", "0011011");
		// The WoTV page's cache layout differs: the ids sit under opening.order_id and the number
		// under woInfo.woInfo.phone_number.
		JSONObject order = new JSONObject().put("opening", new JSONObject().put("order_id",
				new JSONObject().put("order_id", LAN).put("rand_id", "582914")))
				.put("wbPhoneNumber", new JSONObject().put("baseInfo", new JSONObject()))
				.put("wbChargeItem", new JSONObject().put("tele_type", "LAN")
						.put("total_id_value", new JSONObject().put("total_id", "200.00")))
				.put("woInfo", new JSONObject().put("woInfo", new JSONObject().put("phone_number", "055163001234")));
		// This motion is called with empty data, unlike the status JSON of the 4G page.
		Activity shown = openFromPage(order, "tijiaodingdanwotv", "");
		shown.findViewById(R.id.btn_tj).performClick();
		assertEquals("订单号：" + LAN, text(popup(), R.id.dd_id11));
		assertEquals("查询码：582914", text(popup(), R.id.dd_cxm11));
	}

	/** CQ only: its page's bridge starts Kaihu_CQ_Activity with no extras (this build's flavour is ah); the paper bill is kept. */
	@Test
	public void o5CqCashierPaysTheSignedOrder() throws Exception {
		JSONObject order = pageOrder();
		// Adds cs_order_id and open_source to the intention part of the same page order.
		order.getJSONObject("intention").put("cs_order_id", ORDER).put("open_source", "1");
		writeCache(order);
		run = new AppRun();
		// The CQ screen is launched directly rather than through the page's bridge.
		Activity shown = run.launch(new Intent(app, Kaihu_CQ_Activity.class));
		shown.findViewById(R.id.tv_xy_rw).performClick();
		// The agreement file opened by the viewer lies in the app's files directory.
		assertEquals(app.getFilesDir().getPath(), new File(run.follow(shown).getIntent().getData().getPath()).getParent());
		shown.findViewById(R.id.ll_signType1).performClick();
		View pad = popup();
		draw(pad.findViewById(R.id.gov));
		pad.findViewById(R.id.cq_btn_qm_qd).performClick();
		run.follow(shown);
		shown.findViewById(R.id.btn_tj).performClick();
		Activity cashier = run.follow(shown);

		assertEquals(AlipayPhoneWebActivity.class, cashier.getClass());
		assertTrue(cashier.getIntent().getStringExtra("url").contains("/authority/busiReq/payrdr?data="));
		// Takes the first entry of the payments table, which this test expects to be the only one.
		JSONObject pay = state.table("payments").values().iterator().next();
		// Joins three fields into one string so a single assertion checks them together.
		assertEquals(ORDER + " 150.00 cashier", pay.getString("order_id") + " " + pay.getString("amount") + " " + pay.getString("channel"));
		assertEquals("100", state.table("orders").get(ORDER).getString("bill_type"));
	}

	/** The broadband page's cache layout, opened by its bridge call. */
	private Activity openLan() throws Exception {
		// The broadband page keeps the ids under woList.order_info and the line number under
		// tariff.acc_info.acc_nbr.
		JSONObject order = new JSONObject().put("woList", new JSONObject().put("order_info", new JSONObject().put("order_id", LAN).put("rand_id", "582914")))
				.put("wbChargeItem", new JSONObject().put("tele_type", "LAN")
						.put("total_id_value", new JSONObject().put("total_id", "200.00")))
				.put("woInfo", new JSONObject().put("woInfo", new JSONObject().put("lan_main_productId", "U0096")))
				.put("cost", new JSONObject().put("tele_type", "LAN"))
				.put("tariff", new JSONObject().put("acc_info", new JSONObject().put("acc_nbr", "055163001234")));
		Activity shown = openFromPage(order, "tijiaodingdanlan", "");
		assertEquals(KaihuLanActivity.class, shown.getClass());
		return shown;
	}

	/** Signs the agreement and submits the order with a paper bill. */
	private void submit(Activity order) throws Exception {
		sign(order);
		order.findViewById(R.id.btn_tj).performClick();
		// In the confirmation popup btn_take_photo is the button that submits the order.
		popup().findViewById(R.id.btn_take_photo).performClick();
		run.follow(order);
	}

	/** Opens the agreement, then signs it on the pad and confirms. */
	private void sign(Activity order) throws Exception {
		order.findViewById(R.id.tv_xy_rw).performClick();
		run.follow(order);
		order.findViewById(R.id.ll_signType1).performClick();
		View pad = popup();
		// gov is the drawing view on this pad, and cq_btn_qm_qd confirms the signature.
		draw(pad.findViewById(R.id.gov));
		pad.findViewById(R.id.cq_btn_qm_qd).performClick();
		run.follow(order);
	}

	private static void draw(View board) {
		// All three events share one time; coordinates go from 10,20 over 30,40 to 50,60 as one
		// stroke with no meta keys.
		long t = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 30, 40, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 60, 0));
	}

	private View popup() {
		// The application's latest popup; if no popup was ever shown, getLatestPopupWindow gives
		// null and this throws.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** The opening page writes the order into the web cache, then its bridge opens the order screen. */
	private Activity openFromPage(String status) throws Exception {
		// Bridge data is a status JSON: status "" gives {"status":""}, "true" gives
		// {"status":"true"}.
		return openFromPage(pageOrder(), "tijiaodingdan", "{\"status\":\"" + status + "\"}");
	}

	/** The order as the opening page writes it under "open_account". */
	private static JSONObject pageOrder() throws Exception {
		// These fields feed the summary o1 checks, such as total_id 150.00 and rand_id 482913.
		JSONObject info = new JSONObject().put("order_id", ORDER).put("rand_id", "482913")
				.put("id_number", "340102199201011234").put("customer_name", "陈晨").put("acc_nbr", "13955118888")
				.put("low_fee", "58").put("acc_nbr_fee", "100").put("product_name", "4G全国套餐59元")
				.put("activity_type_name", "存费送费").put("activity_name", "存100送100").put("total_id", "150.00");
		JSONObject order = new JSONObject().put("intention", new JSONObject().put("order_info", info))
				.put("cost", new JSONObject().put("tele_type", "4G"))
				.put("tariff", new JSONObject().put("zifei_guolv", new JSONObject().put("ofr_id", "OFR059"))
						.put("kexuanhuodong", new JSONObject().put("activity_desc", "预存100元送100元")));
		return order;
	}

	private Activity openFromPage(JSONObject order, String motion, String data) throws Exception {
		// The cache is written first so the page finds the order when its bridge opens the next
		// screen.
		writeCache(order);
		run = new AppRun();
		KaihuWebActivity page = (KaihuWebActivity) run.launch(new Intent(app, KaihuWebActivity.class));
		// The bridge is an inner class, so it is created on the page instance.
		page.new WebViewJavascriptBridge().callMotion(motion, data);
		// Returns the screen the bridge call started.
		return run.follow(page);
	}

	private void writeCache(JSONObject order) throws Exception {
		RestParameters p = new RestParameters();
		p.addParam("op_type", "1");
		p.addParam("jsessionid", jsessionid);
		// The key joins open_account_ with the session id; the order screens read the order under
		// it.
		p.addParam("key_id", "open_account_" + jsessionid);
		p.addParam("json_str", order.toString());
		// A one-element array lets the anonymous listener hand its reply out to this method.
		final Object[] reply = new Object[1];
		RestAndroidClient.getAndroidClientByAppKey("test").apiPost(ApiUrls.WEBCACHE, p, new RestApiListener() {
			@Override
			public void onComplete(JSONObject data, JSONObject raw) {
				reply[0] = data;
			}

			@Override
			public void onError(ApiError e) {
				reply[0] = e.getContent();
			}

			@Override
			public void onException(Exception e) {
				reply[0] = e;
			}
		}, false);
		// The reply's string is the failure message; a null reply, from a listener not yet called,
		// also fails.
		assertTrue(String.valueOf(reply[0]), reply[0] instanceof JSONObject);
	}

	private static String text(Activity a, int id) {
		// Searches from the window's decor view, so the same lookup serves activities and popup
		// content views.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
