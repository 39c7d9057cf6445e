/*
 * Tests the change web page's screen by calling its JavaScript bridge motions directly, as the
 * page would, and reading back the last URL its WebView loaded, which is where the screen's
 * javascript: callbacks land. An operator is signed in before each test. The card-reader test
 * plugs in a simulated Bluetooth reader, which teardown switches off before the backend stops.
 * Screens the page starts for a result are run to their end and answered with Desk.answer.
 */
package com.zenronix.gx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import com.zenronix.gx.uss.HttpURL;

import backend.BackendServer;
import devices.BtReaderDevice;
import devices.IdCard;
import devices.SimCard;

/** C1: the change web page and its bridge (the test plays the page's part). */
@RunWith(RobolectricTestRunner.class)
public class ChangeWebTest {
	/**
	 * Session id from signing in; it appears in the page URL and in the web cache key for the
	 * number list.
	 */
	private String session;
	private BtReaderDevice reader;

	@Before
	public void signedIn() throws Exception {
		AppRun.phoneState();
		session = Desk.signIn("ah10001");
	}

	@After
	public void stop() {
		// Only the reader test plugs in a reader; in the other tests this stays null.
		if (reader != null) {
			reader.switchOff();
		}
		BackendServer.stop();
	}

	/** As HomeActivity opens it from the change menu. */
	private static Activity page() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiangengWebActivity.class);
		intent.putExtra("url", HttpURL.BIANGEN_WEB1);
		return Robolectric.buildActivity(BiangengWebActivity.class, intent).setup().get();
	}

	/**
	 * The WebView's last loaded URL: first the page with its session, then each javascript:
	 * callback, so only the latest answer can be read.
	 */
	private static String js(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.kaihuweb)).getLastLoadedUrl();
	}

	private static BiangengWebActivity.WebViewJavascriptBridge bridge(Activity page) {
		return (BiangengWebActivity.WebViewJavascriptBridge) shadowOf((WebView) page.findViewById(R.id.kaihuweb))
				.getJavascriptInterface("WebViewJavascriptBridge");
	}

	/** The reader list the page shows after the bonded devices come back: the user picks the first. */
	private static void pickReader() {
		// Idles so the reader-picking dialog, shown once the bonded devices are listed, is up
		// before its first row is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bt_lv)).performItemClick(0);
	}

	/** The ID card is read, then the SIM re-written, on one reader: a connection each. */
	@Test
	public void idCardIsReadThenSimCardRewrittenOnOneReader() throws Exception {
		// The reader holds one ID card, and then one SIM whose ICCID differs from the one the page
		// asks to re-write; the callback must report the card actually in the reader.
		reader = BtReaderDevice.plugIn("KT8000-0A1B", "00:11:22:33:44:01", new IdCard("张三", "1", "01", "19900307",
				"广西南宁市青秀区民族大道100号", "450103199003071234", "南宁市公安局青秀分局", "20150601", "长期"));
		reader.sim = new SimCard("89860115510000000011");
		Activity page = page();
		assertTrue(js(page), js(page).startsWith(HttpURL.BIANGEN_WEB1 + "?jsessionid=" + session));

		// The page asks a result of one screen before the reader list and of another after the
		// pick, and Desk.answer runs each to its end, which gives one connection per read.
		bridge(page).callMotion("readzhengjian", "");
		Desk.answer(page);
		pickReader();
		Desk.answer(page);

		String call = js(page);
		assertTrue(call, call.startsWith("javascript:GetLanYaInfoCallback('{"));
		assertTrue(call, call.contains("\"name\":\"张三\"") && call.contains("\"idNum\":\"450103199003071234\"")
				&& call.contains("\"endDate\":\"长期\""));

		bridge(page).callMotion("REMAKECARD", "{\"order_id\":\"1103400100000003\",\"tele_type\":\"4G\","
				+ "\"numId\":\"13955110001\",\"userType\":\"1\",\"ICCID\":\"89860115510000000001\"}");
		Desk.answer(page);
		pickReader();
		Desk.answer(page);

		call = js(page);
		assertTrue(call, call.startsWith("javascript:GetCardInfoCallback('{"));
		assertTrue(call, call.contains("\"ICCID\":\"89860115510000000011\"") && call.contains("\"IMSI\":\"" + reader.sim.imsi + "\""));
	}

	@Test
	public void shakeOffersANumberFromThePageList() throws Exception {
		// Media players report an 800 ms length so the shake sound can finish; an accelerometer is
		// added so the page has a sensor to listen to.
		ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(800, 0));
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Seeds the number list the page fetches, under phone_number_list_ plus the session.
		BackendServer.start().state().webCache.put("phone_number_list_" + session,
				"{\"number_list\":[{\"acc_nbr\":\"13955117777\",\"acc_nbr_fee\":\"100\",\"low_fee\":\"58\"}]}");
		Activity page = page();
		bridge(page).callMotion("yaoyiyao", "");
		Desk.waitFor("numbers loaded", () -> Desk.cached("json_str1").contains("13955117777"));

		// Two readings 100 ms apart, with x going from 0 to 40, make the shake; the further 1300
		// ms lets the offered number appear.
		shake(sensors, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shake(sensors, 40);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals("号码：13955117777", ((TextView) page.findViewById(R.id.xingyun_Num1)).getText().toString());

		page.findViewById(R.id.queding_Num1).performClick();
		assertEquals("javascript:setYaoYiYao('13955117777')", js(page));
	}

	private static void shake(SensorManager sensors, float x) {
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {x, 0, 0}).build());
	}

	@Test
	public void scannedCodeGoesToThePageAndOrdersOpen() throws Exception {
		Activity page = page();
		bridge(page).callMotion("saoyisao", "");
		// the camera screen answers with what it read
		Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
		// The scanned text contains a single quote, and the callback must pass it on unchanged
		// inside double quotes.
		shadowOf(page).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("result", "89860'11551"));
		assertEquals("javascript:setSaoNum(\"89860'11551\")", js(page));

		// Opening the order list starts DingdanActivity and closes the page.
		bridge(page).callMotion("DindDanLieBiao", "");
		assertEquals(DingdanActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
