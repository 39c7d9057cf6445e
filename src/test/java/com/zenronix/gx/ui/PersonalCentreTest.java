/*
 * Drives the personal-centre screens end to end under Robolectric, against a backend started fresh
 * for each test whose state `st` the tests read to check what the app sent. Each test reaches
 * PersonInfoActivity by logging in through HomeTest and tapping a home icon. It then clicks views
 * and uses run.follow to reach the next screen. Screens launched for a result (camera, crop,
 * gallery, QR scanner) are answered by hand with receiveResult. Dialogs, alerts and popups are
 * read through Robolectric's shadows.
 */
package com.zenronix.gx.ui;

import static com.zenronix.gx.ui.HomeTest.cache;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.example.z_example.MipcaActivityCapture;
import com.zenronix.gx.uss.HttpURL;

import backend.BackendServer;
import backend.BackendState;

/** H2-H7: employee page, personal centre, QR login, face-check order, message centre, own QR page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
	/**
	 * Backend state from the server started in setup; the tests look up sessions and tables such
	 * as scan_codes and face_checks here to confirm what the app sent.
	 */
	private BackendState st;
	private final AppRun run = new AppRun();

	/**
	 * Runs before each test, so every test gets its own backend and phone state; stopBackend stops
	 * the server again after each one.
	 */
	@Before
	public void phone() throws Exception {
		st = BackendServer.start().state();
		AppRun.phoneState();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void employeePageShowsScoresAndSignsInOncePerDay() throws Exception {
		Activity myinfo = HomeTest.subOperator(run, 1); // ah10002-02, a hall manager (role 2)
		assertEquals("ah10002-02", text(myinfo, R.id.gonghao1));
		assertEquals("61.0/120.0分", text(myinfo, R.id.yuejifen2));
		assertEquals("19/35户", text(myinfo, R.id.dangyuerenwu2));
		assertEquals("61.0/250.0分", text(myinfo, R.id.tingwancheng2));
		assertEquals("2", text(myinfo, R.id.tingquanshi2));
		assertEquals("/3", text(myinfo, R.id.tingquanshi3));

		// The first tap signs in and shows the custom dialog with a count of 1; the second tap
		// below, on the same day, must give the refusal alert instead of a second sign-in.
		myinfo.findViewById(R.id.qiandao).performClick();
		run.follow(myinfo);
		Dialog signed = ShadowDialog.getLatestDialog();
		assertEquals("签到成功！本月已签到1天", ((TextView) signed.findViewById(R.id.myneirong)).getText().toString());

		myinfo.findViewById(R.id.qiandao).performClick();
		run.follow(myinfo);
		assertEquals("今天已经签到过了，明天再来吧", alert());
	}

	@Test
	public void personalCentreLoadsCodeListsOpensModulesAndLogsOut() throws Exception {
		Activity me = personalCentre();
		// The YWLX and DDZT code lists must already be in the cache once the personal centre has
		// loaded, before any row is touched.
		assertTrue(cache("YWLX").contains("新装开户"));
		assertTrue(cache("DDZT").contains("待收费"));
		// btn_qd36 signs in the same way as qiandao on the employee page and shows the same dialog
		// text.
		me.findViewById(R.id.btn_qd36).performClick();
		run.follow(me);
		assertEquals("签到成功！本月已签到1天", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.myneirong)).getText().toString());

		assertEquals(MyinfoActivity.class, classOf(opened(me, R.id.yuangongxinxi)));
		assertEquals(XiaoXiWebActivity.class, classOf(opened(me, R.id.ll_message)));
		assertEquals(DingdanActivity.class, classOf(opened(me, R.id.ll_dingdan)));
		assertEquals(GonghaoActivity.class, classOf(opened(me, R.id.ll_zgqh)));
		// These two rows open a web screen, so they are told apart by the url extra rather than by
		// the target class.
		assertEquals(HttpURL.chngPwd, opened(me, R.id.ll_xiugaimima).getStringExtra("url"));
		assertEquals(HttpURL.commission, opened(me, R.id.ll_commission).getStringExtra("url"));
		me.findViewById(R.id.ll_xiugaishoushi).performClick();
		// The gesture row asks first in a dialog; its cancel button still leads to
		// ShoushiMimaActivity with value "0", read from the application-level queue.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
		Intent gesture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShoushiMimaActivity.class, classOf(gesture));
		assertEquals("0", gesture.getStringExtra("value"));

		// Following on from here must land on HomeActivity (asserted inside personalCentre), from
		// which the centre is opened again to reach the logout row.
		me = personalCentre(run.follow(me));
		// The session id is taken before logout so the test can check afterwards that the backend
		// has dropped it.
		String session = cache("jsessionid");
		me.findViewById(R.id.loginout).performClick();
		// On the logout dialog the cancel button is the one that carries the logout through to
		// DengluActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
		assertEquals(DengluActivity.class, run.follow(me).getClass());
		assertFalse(st.sessions.containsKey(session));
	}

	@Test
	public void avatarComesFromCameraThroughCropOrFromGallery() throws Exception {
		Activity me = personalCentre();
		// Where the app stores the avatar; each accepted picture overwrites this file, which the
		// checks below decode.
		File saved = new File(Environment.getExternalStorageDirectory(), "GxYun/imgtouxiang.png");

		me.findViewById(R.id.img_touxiang).performClick();
		popupButton(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries an empty intent, because the photo is expected at the
		// EXTRA_OUTPUT uri; the crop request must take that same uri as its data.
		shadowOf(me).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		// The crop answer hands back the bitmap in its "data" extra, as built by picture.
		shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, picture(Color.RED));
		// (40, 40) is the centre of the 80 by 80 bitmap from picture, so any pixel there shows the
		// fill colour.
		assertEquals(Color.RED, BitmapFactory.decodeFile(saved.getPath()).getPixel(40, 40));
		assertNotNull(((BitmapDrawable) ((ImageView) me.findViewById(R.id.img_touxiang)).getDrawable()).getBitmap());

		me.findViewById(R.id.img_touxiang).performClick();
		popupButton(R.id.btn_pick_photo).performClick();
		IntentForResult gallery = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// A cancelled gallery pick with null data must leave the red file untouched; only the OK
		// result below replaces it with blue.
		shadowOf(me).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Color.RED, BitmapFactory.decodeFile(saved.getPath()).getPixel(40, 40));
		shadowOf(me).receiveResult(gallery.intent, Activity.RESULT_OK, picture(Color.BLUE));
		assertEquals(Color.BLUE, BitmapFactory.decodeFile(saved.getPath()).getPixel(40, 40));
	}

	@Test
	public void scannedCodeConfirmsLoginOnTheOtherTerminal() throws Exception {
		Activity me = personalCentre();
		// A code starting with YUN opens the ScanCodeLoginActivity confirm screen instead of
		// returning straight to the centre.
		Activity confirm = scan(me, R.id.ll_ScanCodeLogin, "YUN8F3A21C04D");
		assertEquals(ScanCodeLoginActivity.class, confirm.getClass());
		confirm.findViewById(R.id.btn_queding).performClick();
		assertEquals(PersonInfoActivity.class, run.follow(confirm).getClass());
		// Confirming marks the code as status "1" in scan_codes and records the logged-in operator
		// against it.
		JSONObject qr = st.table("scan_codes").get("YUN8F3A21C04D");
		assertEquals("1", qr.getString("status"));
		assertEquals("ah10001", qr.getString("oper_no"));
	}

	@Test
	public void bssCodeGoesToBssLoginAndAUsedCodeIsRefused() throws Exception {
		Activity me = personalCentre();
		Activity confirm = scan(me, R.id.ll_ScanCodeLogin, "BSS5D7E09120A");
		confirm.findViewById(R.id.btn_queding).performClick();
		Activity back = run.follow(confirm);
		assertEquals("1", st.table("scan_codes").get("BSS5D7E09120A").getString("status"));

		// Scanning the same, now used, code again: confirming keeps the confirm screen in front
		// with the refusal alert, and only cancel returns to PersonInfoActivity.
		confirm = scan(back, R.id.ll_ScanCodeLogin, "BSS5D7E09120A");
		confirm.findViewById(R.id.btn_queding).performClick();
		assertEquals(confirm, run.follow(confirm));
		assertEquals("二维码已被使用，请刷新后重新扫描", alert());
		confirm.findViewById(R.id.btn_quxiao).performClick();
		assertEquals(PersonInfoActivity.class, run.follow(confirm).getClass());
	}

	@Test
	public void scannedOrderIsSubmittedForFaceCheckOnce() throws Exception {
		Activity me = personalCentre();
		// An order number scanned from ll_sh_xt keeps the personal centre in front and is recorded
		// in face_checks under the operator.
		assertEquals(me, scan(me, R.id.ll_sh_xt, "1103400100000001"));
		JSONObject check = st.table("face_checks").get("1103400100000001");
		assertEquals("ah10001", check.getString("oper_no"));
		// The latest dialog, shown while submitting, must be closed once the backend has answered.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A second submission of the same order is answered with an alert naming the order number.
		scan(me, R.id.ll_sh_xt, "1103400100000001");
		assertEquals("订单1103400100000001已提交自助人脸核验", alert());
	}

	@Test
	public void messageCentrePageAndItsBridge() throws Exception {
		Activity me = personalCentre();
		me.findViewById(R.id.ll_message).performClick();
		XiaoXiWebActivity page = (XiaoXiWebActivity) run.follow(me);
		WebView web = (WebView) page.findViewById(R.id.wb_xiaoxi);
		// The page is loaded with the login session appended as a jsessionid query parameter.
		assertEquals(HttpURL.XIAOXI_WEB + "?jsessionid=" + cache("jsessionid"), shadowOf(web).getLastLoadedUrl());

		XiaoXiWebActivity.WebViewJavascriptBridge bridge =
				(XiaoXiWebActivity.WebViewJavascriptBridge) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge");
		bridge.callMotion("saoyisao", "");
		// startActivityForResult is also recorded in the application's plain started-activity
		// queue; popping it here keeps the scanner intent from reaching the getNextStartedActivity
		// check further down.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
		// The scanned text goes back into the page through the setSaoNum call loaded into the
		// WebView.
		shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "13955118888"));
		assertEquals("javascript:setSaoNum('13955118888')", shadowOf(web).getLastLoadedUrl());

		bridge.callMotion("gerenxinxi", "");
		assertEquals(PersonInfoActivity.class, classOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
		bridge.callMotion("gohome", "");
		assertEquals(HomeActivity.class, run.follow(page).getClass());
		// gohome both opens HomeActivity and finishes the message page.
		assertTrue(page.isFinishing());
	}

	@Test
	public void messageListShowsTheOperatorsMessages() throws Exception {
		personalCentre();
		// nothing in the app starts the native list; it reads the session the login left
		XiaoxiActicity list = Robolectric.buildActivity(XiaoxiActicity.class).setup().get();
		run.follow(list);
		ListView rows = (ListView) list.findViewById(R.id.lv_message);
		assertEquals(2, rows.getAdapter().getCount());
		ViewGroup row = (ViewGroup) rows.getAdapter().getView(0, null, rows);
		assertEquals("操作员：admin", ((TextView) row.findViewById(R.id.mes_czy)).getText().toString());
	}

	@Test
	public void ownQrPageOpensAndCloses() throws Exception {
		Activity me = personalCentre();
		me.findViewById(R.id.ll_my_qrcode).performClick();
		Activity qr = run.follow(me);
		assertEquals(HnQrCodeActivity.class, qr.getClass());
		// back comes from com.zenronix.gx.R, not from this package's R.
		qr.findViewById(com.zenronix.gx.R.id.back).performClick();
		assertTrue(qr.isFinishing());
	}

	// ---- helpers ----

	/** ah10001 logs in (home straight away) and taps the personal-centre icon. */
	private Activity personalCentre() throws Exception {
		// Logs in with this password and expects HomeActivity to come up at once, with no screen
		// in between.
		return personalCentre(HomeTest.logIn(run, "ah10001", "123456"));
	}

	private Activity personalCentre(Activity home) throws Exception {
		assertEquals(HomeActivity.class, home.getClass());
		((ViewGroup) home.findViewById(R.id.tv_openaccount).getParent()).getChildAt(1).performClick();
		Activity me = run.follow(home);
		assertEquals(PersonInfoActivity.class, me.getClass());
		return me;
	}

	/** Taps the row that opens the QR scan screen and answers it with the code; the screen shown after. */
	private Activity scan(Activity from, int row, String code) throws Exception {
		// Tapping the row starts the scanner for a result; the plain-queue copy is popped first,
		// as in the message-centre test, and then the scanner is answered with the code in its
		// "result" extra.
		from.findViewById(row).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		IntentForResult scan = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(from).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
		return run.follow(from);
	}

	/**
	 * Returns the next intent from the application-level queue, or null if the click started
	 * nothing; a null then fails in classOf or getStringExtra.
	 */
	private static Intent opened(Activity a, int row) {
		a.findViewById(row).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Throws if the component's class cannot be loaded, and fails on an intent that has no
	 * component.
	 */
	private static Class<?> classOf(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName());
	}

	/**
	 * An 80 by 80 bitmap filled with one colour, placed in the "data" extra where the crop and
	 * gallery answers are read.
	 */
	private static Intent picture(int color) {
		Bitmap b = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return new Intent().putExtra("data", b);
	}

	private static android.view.View popupButton(int id) {
		// The latest popup window is taken to be the avatar choice popup opened by the click just
		// before.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	private static String alert() {
		// Reads the message of the most recent AlertDialog; fails if no alert has been shown yet.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
