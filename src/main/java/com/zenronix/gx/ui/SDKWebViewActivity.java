/*
 * Hosts a single web page inside the embedded io.dcloud runtime and lets that page call back into
 * Android. onCreate hands EntryProxy a WebviewModeListener bound to an empty white root layout and
 * the "url" extra. The listener's onCoreInitEnd creates the page webview, keeps it invisible until
 * its state callback reports type 1, and exposes SDK5WebViewJsBridge to the page's JavaScript.
 * Menu, pause, resume, key-up, long-press, configuration and result events are forwarded to the
 * same EntryProxy, so those overrides rely on mEntryProxy having been set in onCreate.
 */
package com.zenronix.gx.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenronix.gx.utils.StringUtils;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKWebViewActivity extends Activity {
	/**
	 * Set only inside onCreate; being an instance field it starts null on every fresh creation, so
	 * the null check there always passes.
	 */
	EntryProxy mEntryProxy = null;
	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the setContentView call below, because Android refuses window feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// Null when the launching intent has no "url" extra; the value is passed unchanged to the
		// listener and from there to SDK.createWebview.
		url = intent.getStringExtra("url");
		if (null == mEntryProxy) {
			FrameLayout rootView = new FrameLayout(this);
			mEntryProxy = EntryProxy.init(this, new WebviewModeListener(this,
					rootView, url));
			// Starts the runtime in WEBVIEW integrated mode; the root layout stays empty until the
			// listener's state callback calls SDK.attach.
			mEntryProxy.onCreate(this, savedInstanceState,
					SDK.IntegratedMode.WEBVIEW, null);
			setContentView(rootView);
		}
		Log.e(SDKWebViewActivity.class.getSimpleName(),
				"SDKWebViewActivity-------------创建完成！");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onCreateOptionMenu, menu);
	}

	@Override
	public void onPause() {
		Log.e(SDKWebViewActivity.class.getSimpleName(),
				"SDKWebViewActivity-------------暂停！");
		super.onPause();
		mEntryProxy.onPause(this);
	}

	@Override
	public void onResume() {
		Log.e(SDKWebViewActivity.class.getSimpleName(),
				"SDKWebViewActivity-------------回复！");
		super.onResume();
		mEntryProxy.onResume(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This is an exact comparison: flags equal to precisely NEW_TASK | BROUGHT_TO_FRONT |
		// RESET_TASK_IF_NEEDED are not forwarded, but that set plus any extra flag is.
		if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) {
			mEntryProxy.onNewIntent(this, intent);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e(SDKWebViewActivity.class.getSimpleName(),
				"SDKWebViewActivity-------------销毁！");
		super.onDestroy();
		// The runtime is stopped only after the activity's own teardown has run.
		mEntryProxy.onStop(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity directly without consulting the runtime; every other key
		// returns false without calling super, so onKeyDown never consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onKeyUp, new Object[] { keyCode,
						event });
		// The runtime gets first refusal: if it reports the key handled, true is returned,
		// otherwise default Activity handling decides.
		return b ? b : super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean b = mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onKeyLongPress, new Object[] {
						keyCode, event });
		return b ? b : super.onKeyLongPress(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			// Orientation is read from the current resources rather than from newConfig; any
			// exception here, including one from super, is printed and swallowed.
			int orientation = this.getResources().getConfiguration().orientation;
			if (mEntryProxy != null) {
				mEntryProxy.onConfigurationChanged(this, orientation);
			}
			super.onConfigurationChanged(newConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code, result code and data reach the runtime as an Object array in that order;
		// super is not called.
		mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onActivityResult, new Object[] {
						requestCode, resultCode, data });
	}

	/**
	 * Receives the runtime's core callbacks; onCoreInitEnd sets the webview field that the root
	 * layout listener and the state callback then use.
	 */
	class WebviewModeListener implements ICore.ICoreStatusListener {
		LinearLayout btns = null;
		Activity activity = null;
		ViewGroup mRootView = null;
		IWebview webview = null;
		String url;

		public WebviewModeListener(Activity aWebviewActivity,
				ViewGroup rootView, String url) {
			activity = aWebviewActivity;
			mRootView = rootView;
			this.url = url;
			btns = new LinearLayout(aWebviewActivity);
			mRootView.setBackgroundColor(0xFFFFFFFF);
			mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Passes every layout pass of the root view on to the page webview.
							webview.onRootViewGlobalLayout(mRootView);
						}
					});
		}

		@Override
		public void onCoreInitEnd(ICore coreHandler) {

			// The state callback below decides when the created page becomes visible.
			webview = SDK.createWebview(activity, url, "yunui",
					new IWebviewStateListener() {
						@Override
						public Object onCallBack(int pType, Object pArgs) {
							switch (pType) {
							case -1: {
								// webview created: keep it hidden until loaded, then attach it
								IWebview webview = (IWebview) pArgs;
								webview.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
								SDK.attach(mRootView, webview);
								break;
							}
							case 1:
								// Uses the outer webview field, which holds what SDK.createWebview
								// returned, to reveal the view hidden at type -1.
								webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
							return null;
						}
					});
			// Remote debugging of WebView contents is switched on only for debuggable builds.
			if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
	        // Page scripts reach the bridge as SDKWebViewJSBridge.callMotion(motion, param).
	        webview.obtainWebview().addJavascriptInterface(new SDK5WebViewJsBridge(webview), "SDKWebViewJSBridge");
		}

		@Override
		public void onCoreReady(ICore coreHandler) {
			// 可以调用SDK模块的方法
			try {
				// initSDK gets the core handler before requestAllFeature; a failure in either is
				// printed and ignored.
				SDK.initSDK(coreHandler);
				SDK.requestAllFeature();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean onCoreStop() {
			return false;
		}

	}

	class SDK5WebViewJsBridge {
		private IWebview webview;
		public SDK5WebViewJsBridge(IWebview webview){
			this.webview = webview;
		}

		/**
		 * Dispatches on motion and returns null in every case. For "SavePictrueByBase64Str", param
		 * is a JSON object whose picStr holds the image as base64; the rest of that object plus
		 * picPathStr goes back to the page through backSavedPicPath once StringUtils.GenerateImage
		 * reports success. "closeWindow" finishes the activity; any other motion does nothing.
		 */
		@JavascriptInterface
		public String callMotion(String motion, String param){
			if("SavePictrueByBase64Str".equals(motion)) {
				boolean isSuccess;
				// The target path is fixed, so each save replaces the previous sharepic.png.
				final String picPathStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/woshoulisharepic/sharepic.png";
				Log.e("显示路径", picPathStr);
				String result = "";
				try {
					JSONObject object = new JSONObject(param);
					object.put("picPathStr", picPathStr);
					final String picBase64Str = object.optString("picStr");
					// Example: param {picStr: ..., id: 7} leaves result holding id and picPathStr,
					// without the image data.
					object.remove("picStr");
					result = object.toString();
					// An absent or blank picStr shows a toast and returns before
					// StringUtils.GenerateImage is called.
					if (picBase64Str == null || picBase64Str.trim().isEmpty()) {
						Toast.makeText(SDKWebViewActivity.this, "picStr参数不能为空！", Toast.LENGTH_SHORT).show();
						return null;
					}
					isSuccess = StringUtils.GenerateImage(picBase64Str, picPathStr);
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed param JSON counts as a failed save and ends in the failure toast
					// below.
					isSuccess = false;
				}
				final WebView my_webview = webview.obtainWebview();
				if (isSuccess) {
					final String finalResult = result;
					// JavascriptInterface methods run off the UI thread while loadUrl must run on
					// it, so the callback is posted there.
					SDKWebViewActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// JSONObject.quote turns the JSON text into a JavaScript string
							// literal, so backSavedPicPath receives a string to parse rather than
							// an object.
							my_webview.loadUrl("javascript:backSavedPicPath(" + JSONObject.quote(finalResult) + ")");
						}
					});
				} else {
					Toast.makeText(SDKWebViewActivity.this, "保存base64子串为图片失败！", Toast.LENGTH_SHORT).show();
					return null;
				}
			} else if("closeWindow".equals(motion)){
				SDKWebViewActivity.this.finish();
			}
			return null;
		}
	}

}
