/*
 * Checks both SDKWebViewActivity classes, the gx one and the one in com.zenronix.yun.ui.wxapi, by
 * starting each with a url extra and finding its WebView. The test then calls the bridge object
 * registered as SDKWebViewJSBridge through reflection, as the page's script would. Results are
 * read from files written to emulated external storage, from toasts, and from the last URL loaded
 * into the WebView. On success the app answers through a javascript:backSavedPicPath call.
 */
package com.zenronix.gx.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Base64;

/** H7 web container: both SDKWebViewActivity copies; the page's part is played by calling its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class SDKWebViewActivityTest {

	/**
	 * Base64 picture payload; each save must write exactly its decoded bytes to disk.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
	/**
	 * Page address passed as the "url" extra; webView checks that it was the first thing loaded.
	 */
	private static final String URL = "https://127.0.0.1:18443/uss_client/share.html";

	@Before
	public void phone() {
		// Mounted storage and the write permission are set up before every test so the saves can
		// reach external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void gxSavesPictureAndHandsPathToPage() throws Exception {
		Activity activity = start(SDKWebViewActivity.class);
		WebView page = webView(activity);
		callMotion(page, "SavePictrueByBase64Str", "{\"picStr\":\"" + PNG + "\",\"oper_id\":\"1001\"}");

		File saved = new File(Environment.getExternalStorageDirectory(), "woshoulisharepic/sharepic.png");
		assertArrayEquals(Base64.getDecoder().decode(PNG), Files.readAllBytes(saved.toPath()));
		JSONObject back = pageCallback(page);
		assertEquals(saved.getAbsolutePath(), back.getString("picPathStr"));
		// The callback passes back only the saved path, not the picture string it was given.
		assertFalse(back.has("picStr"));
	}

	@Test
	public void gxTellsUserWhenPictureMissingOrUnreadable() throws Exception {
		WebView page = webView(start(SDKWebViewActivity.class));
		// A blank picStr and one that cannot be decoded give different toasts.
		callMotion(page, "SavePictrueByBase64Str", "{\"picStr\":\" \"}");
		assertEquals("picStr参数不能为空！", ShadowToast.getTextOfLatestToast());
		callMotion(page, "SavePictrueByBase64Str", "{\"picStr\":\"A\"}");
		assertEquals("保存base64子串为图片失败！", ShadowToast.getTextOfLatestToast());
		// After either failure no callback is loaded, so the last URL is still the starting page.
		assertEquals(URL, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void yunSavesPictureToAlbumAndShareFolderByOperId() throws Exception {
		WebView page = webView(start(com.zenronix.yun.ui.wxapi.SDKWebViewActivity.class));
		callMotion(page, "SavePictrueByBase64Str", "{\"picStr\":\"" + PNG + "\",\"oper_id\":\"1001\"}");

		File root = Environment.getExternalStorageDirectory();
		// The yun copy writes the same bytes twice, into the camera album and the share folder,
		// and the oper_id ends each file name.
		File album = new File(root, "DCIM/Camera/IMG20170709114244_1001.jpg");
		File share = new File(root, "woShouLiPicShare/IMG20170709114244_1001.jpg");
		assertArrayEquals(Base64.getDecoder().decode(PNG), Files.readAllBytes(album.toPath()));
		assertArrayEquals(Base64.getDecoder().decode(PNG), Files.readAllBytes(share.toPath()));
		// Only the share-folder copy is handed back to the page; paths are compared in absolute
		// form.
		assertEquals(share.getAbsolutePath(), new File(pageCallback(page).getString("picPathStr")).getAbsolutePath());
		// A successful save shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void yunRefusesOperIdOutsideItsFolder() throws Exception {
		WebView page = webView(start(com.zenronix.yun.ui.wxapi.SDKWebViewActivity.class));
		// An oper_id with ".." segments must be refused with a toast before any file is written,
		// so nothing appears above the share folder.
		callMotion(page, "SavePictrueByBase64Str", "{\"picStr\":\"" + PNG + "\",\"oper_id\":\"x/../../evil\"}");

		assertEquals("oper_id参数不合法！", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "evil.jpg").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/evil.jpg").exists());
		assertEquals(URL, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void closeWindowFinishesEitherCopy() throws Exception {
		// Raw array of both classes so one loop can run both.
		for (Class<? extends Activity> copy : new Class[] {SDKWebViewActivity.class,
				com.zenronix.yun.ui.wxapi.SDKWebViewActivity.class}) {
			Activity activity = start(copy);
			callMotion(webView(activity), "closeWindow", "");
			assertTrue(activity.isFinishing());
		}
	}

	private static Activity start(Class<? extends Activity> copy) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), copy).putExtra("url", URL);
		// setup runs the full lifecycle, so the page is already loaded when the test starts
		// calling the bridge.
		return Robolectric.buildActivity(copy, intent).setup().get();
	}

	private static WebView webView(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Assumes the WebView is the first child of the first child of the content view in both
		// copies.
		WebView page = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(URL, shadowOf(page).getLastLoadedUrl());
		return page;
	}

	/** What the page's script does: SDKWebViewJSBridge.callMotion(motion, param). */
	private static void callMotion(WebView page, String motion, String param) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface("SDKWebViewJSBridge");
		Method call = bridge.getClass().getMethod("callMotion", String.class, String.class);
		// setAccessible lets the call go through even when the bridge class is not public.
		call.setAccessible(true);
		call.invoke(bridge, motion, param);
	}

	/** The JSON the app hands back to the page in javascript:backSavedPicPath("..."). */
	private static JSONObject pageCallback(WebView page) throws Exception {
		String url = shadowOf(page).getLastLoadedUrl();
		String prefix = "javascript:backSavedPicPath(";
		assertTrue(url, url.startsWith(prefix) && url.endsWith(")"));
		// Strips the prefix and the closing ")" to keep the quoted argument, e.g.
		// "{\"picPathStr\":\"/p\"}" with its quotes.
		String quoted = url.substring(prefix.length(), url.length() - 1);
		// Wrapping the quoted argument in a JSON array lets the parser undo its escaping; the
		// string then parses as the object, giving picPathStr /p.
		return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
	}
}
