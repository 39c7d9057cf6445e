/*
 * Hosts a web page inside an embedded 5+ runtime webview. onCreate reads the "url" extra, builds a
 * FrameLayout and starts EntryProxy with a WebviewModeListener. That listener initializes the SDK
 * in onCoreReady and creates the webview in onCoreInitEnd. The webview is attached hidden and
 * shown once the page has loaded. Lifecycle, key, configuration and activity-result events are
 * forwarded to mEntryProxy. The page calls back through SDK5WebViewJsBridge, which either saves a
 * base64 picture to two files and reports the path, or closes the activity.
 */
package com.zenronix.yun.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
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

import java.io.File;
import java.io.IOException;

public class SDKWebViewActivity extends Activity{
	/**
	 * Created in onCreate; the later callbacks forward to it, so onCreate must have run before any
	 * of them.
	 */
	EntryProxy mEntryProxy = null;
	/**
	 * Taken from the "url" intent extra and handed to the listener as is, so a missing extra
	 * passes null on.
	 */
	String url="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which happens further down in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		url = getIntent().getStringExtra("url");
		// A fresh activity instance always has a null proxy, so the runtime is set up once per
		// instance.
		if (mEntryProxy == null) {
			FrameLayout frameLayout = new FrameLayout(this);
			// The listener gets the same FrameLayout that becomes the content view, which is where
			// the webview is later attached.
			mEntryProxy = EntryProxy.init(this, new WebviewModeListener(this,
					frameLayout, url));
			mEntryProxy.onCreate(this, savedInstanceState,
					SDK.IntegratedMode.WEBVIEW, null);
			this.setContentView(frameLayout);
		}
		Log.e(SDKWebViewActivity.class.getSimpleName(), "SDKWebViewActivity-------------创建完成！");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The runtime decides whether the options menu is shown; its boolean is returned
		// unchanged.
		return mEntryProxy
				.onActivityExecute(
						this,
						ISysEventListener.SysEventType.onCreateOptionMenu,
						menu);
	}

	@Override
	public void onPause() {
		Log.e(SDKWebViewActivity.class.getSimpleName(), "SDKWebViewActivity-------------暂停！");
		super.onPause();
		mEntryProxy.onPause(this);
	}

	@Override
	public void onResume() {
		Log.e(SDKWebViewActivity.class.getSimpleName(), "SDKWebViewActivity-------------回复！");
		super.onResume();
		mEntryProxy.onResume(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The flags are compared for exact equality, so an intent carrying exactly these three
		// flags is not forwarded, while one with any extra or missing bit is.
		if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) {
			mEntryProxy.onNewIntent(this, intent);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e(SDKWebViewActivity.class.getSimpleName(), "SDKWebViewActivity-------------销毁！");
		super.onDestroy();
		// The runtime is stopped when the activity is destroyed, not when it stops.
		mEntryProxy.onStop(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key-down is consumed without calling super; any other key-down returns false and
		// is left unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The runtime gets the key-up first; the default handling runs only when the runtime
		// returns false.
		boolean b = this.mEntryProxy
				.onActivityExecute(this, ISysEventListener.SysEventType.onKeyUp, new Object[]{keyCode, event});
		if (b) {
			return b;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean b = this.mEntryProxy
				.onActivityExecute(this,
						ISysEventListener.SysEventType.onKeyLongPress,
						new Object[]{keyCode, event});
		if (b) {
			return b;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			// The orientation is read from the current resources rather than from newConfig; any
			// exception is printed and swallowed.
			int or = this.getResources().getConfiguration().orientation;
			if (this.mEntryProxy != null) {
				this.mEntryProxy.onConfigurationChanged(this, or);
			}
			super.onConfigurationChanged(newConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The three result values are packed into an Object array for the runtime; super is not
		// called.
		this.mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult,
				new Object[]{requestCode, resultCode, intent});
	}


	/**
	 * Core status callbacks that create, attach and reveal the webview inside mRootView, and that
	 * pass the root view's layout changes on to it.
	 */
	class WebviewModeListener implements ICore.ICoreStatusListener {
		LinearLayout btns = null;
		Activity activity = null;
		ViewGroup mRootView = null;
		IWebview webview = null;
		String url = null;

		public WebviewModeListener(Activity activity, ViewGroup view, String url) {
			this.activity = activity;
			this.mRootView = view;
			this.url = url;
			btns = new LinearLayout(activity);
			mRootView.setBackgroundColor(Color.WHITE);
			//监听根布局的布局变化,传递给webview
			this.mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					webview.onRootViewGlobalLayout(mRootView);
				}
			});
		}

		@Override
		public void onCoreInitEnd(ICore coreHandler) {
			//生成webview实例
			String url = this.url;
			// The state callback hides the webview and attaches it to the root at type -1, and
			// shows it at type 1; other types are ignored, and every call returns null.
			webview = SDK.createWebview(activity, url, "yunui", new IWebviewStateListener() {
				@Override
				public Object onCallBack(int pType, Object pArgs) {
					switch (pType) {
						//WEBVIEW初始化完成前隐藏webview
						case -1:
							IWebview mPw = (IWebview) pArgs;
							mPw.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
							SDK.attach(mRootView, mPw);
							break;
						case 1:
							//页面加载完成后显示webview
							webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
							break;
					}
					return null;
				}
			});
			// Remote web-contents debugging is turned on only for debuggable builds.
			if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
			//注册js原生交互对象
			webview.obtainWebview().addJavascriptInterface(new SDK5WebViewJsBridge(webview), "SDKWebViewJSBridge");
		}

		@Override
		public void onCoreReady(ICore coreHandler) {
			//SDK初始化
			try {
				// The features are requested only after initSDK returns; a failure in either step
				// is printed, not rethrown.
				SDK.initSDK(coreHandler);
				//请求所有组件
				SDK.requestAllFeature();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean onCoreStop() {
			// Returning false leaves the runtime's stop handling unchanged.
			return false;
		}
	}

	/**
	 * 5+内部webview js交互对象
	 */
	class SDK5WebViewJsBridge {
		/**
		 * The webview this bridge was registered on; callMotion uses it to run the result callback
		 * in the page.
		 */
		private IWebview webview = null;

		/**
		 * 5+内部webview js交互对象构造函数
		 */
		public SDK5WebViewJsBridge(IWebview webview) {
			this.webview = webview;
		}

		/**
		 * Dispatches on key, and every path returns null. Results reach the page only through the
		 * backSavedPicPath call, and failures are shown as toasts.
		 */
		@JavascriptInterface
		public String callMotion(String key, String value) {
			if ("SavePictrueByBase64Str".equals(key)) {//保存base64图片
				boolean isSaved1 = false;//保存到相册
				boolean isSaved2 = false;//保存到分享用路径
				//相册路径
				String photoPath = Environment.DIRECTORY_DCIM+"/Camera/";
				// For example, if the external storage root were "/storage/emulated/0", this would
				// give "/storage/emulated/0/DCIM/Camera/".
				photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+photoPath;
				//分享用的图片路径
				String photoPath2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/woShouLiPicShare/";
				
				String retJsonStr = "";//返回给H5的字符串
				try {
					// Malformed JSON throws here; the catch leaves both save flags false, so the
					// failure toast below is shown.
					JSONObject json = new JSONObject(value);
					String picStr = json.optString("picStr");
					String oper_id = json.optString("oper_id");

					if (oper_id != null && !oper_id.trim().isEmpty()) {
						// With oper_id "1001", the file name is the fixed prefix followed by
						// "1001.jpg".
						String phohoName2 = "IMG20170709114244_" + oper_id + ".jpg";
						// Rejects an oper_id that would leave either directory. For example,
						// "../x" resolves to a parent directory, so nothing is saved.
						if (!isDirectChild(photoPath, phohoName2) || !isDirectChild(photoPath2, phohoName2)) {
							Toast.makeText(SDKWebViewActivity.this, "oper_id参数不合法！", Toast.LENGTH_SHORT).show();
							return null;
						}
						photoPath += phohoName2;//通过工号动态生成相册图片名称
						photoPath2 += phohoName2;//通过工号动态生成分享图片名称
					} else {
						photoPath += "IMG20170709114244_share.jpg";//默认相册图片名称
						photoPath2 += "IMG20170709114244_share.jpg";//默认分享图片名称
						Log.e(SDKWebViewActivity.class.getSimpleName(),"保存二维码未传入工号，默认保存为share.jpg！");
					}
					// Removing picStr keeps the base64 data out of the JSON returned to the page,
					// which then carries only the remaining fields plus picPathStr.
					json.remove("picStr");//删除原json对象里的picStr属性
					String img2 = picStr;
					if (img2 == null || img2.trim().isEmpty()) {
						Toast.makeText(SDKWebViewActivity.this, "picStr参数不能为空！", Toast.LENGTH_SHORT).show();
						return null;
					}
					// The page receives only the path of the share copy.
					json.put("picPathStr", photoPath2);
					retJsonStr = json.toString();
					//保存图片文件1----到相册
					isSaved1 = StringUtils.GenerateImage(img2, photoPath);
					//保存图片文件2----到分享用路径
					isSaved2 = StringUtils.GenerateImage(img2, photoPath2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final WebView mPw = this.webview.obtainWebview();//传入一个final的WebView对象
				final String finalContent = retJsonStr;
				// Both copies must be written; if either fails, the page gets no callback.
				if (!isSaved1 || !isSaved2) {
					//返回失败提示
					Toast.makeText(SDKWebViewActivity.this, "保存base64子串为图片失败！", Toast.LENGTH_SHORT).show();
					return null;
				}
				// loadUrl must run on the UI thread. JSONObject.quote turns the JSON text into a
				// JS string literal, so backSavedPicPath receives a string.
				SDKWebViewActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//调用backSavedPicPath 将图片地址回调回去
						mPw.loadUrl("javascript:backSavedPicPath(" + JSONObject.quote(finalContent) + ")");
					}
				});
			} else if ("closeWindow".equals(key)) {
				// Any key other than the two handled here does nothing.
				SDKWebViewActivity.this.finish();
			}
			return null;
		}

		/**
		 * Canonical paths resolve ".." and symbolic links, so this is true only when the name's
		 * real parent is the directory itself. For example, dir "/a/b" with name "x.jpg" gives
		 * parent "/a/b", which is true, while "../x.jpg" gives "/a", which is false. An
		 * IOException also counts as false.
		 */
		private boolean isDirectChild(String dir, String name) {
			try {
				File base = new File(dir).getCanonicalFile();
				File target = new File(base, name).getCanonicalFile();
				return base.equals(target.getParentFile());
			} catch (IOException e) {
				return false;
			}
		}
	}
}
