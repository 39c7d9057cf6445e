/*
 * Hosts a web page for account opening and related flows. setlayout reads busi, operator and area
 * from the cache and the start url from the intent; findView must run before setListener, which
 * configures the WebView, registers two JavaScript objects and the pay handler. prepareData then
 * loads url plus the query built by pageParam. Calls from the page arrive through
 * WebViewJavascriptBridge.callMotion, which hands them to doMotion on the UI thread to open the
 * matching screen or return a result. onDestroy clears the static wxAppPayHandler only when it
 * still points at this instance's handler.
 */
package com.zenronix.gx.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.example.z_example.MipcaActivityCapture;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.fragment.js.KaihuInvokeAndroid;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开户等H5页面的容器:加载 extra "url"(无则为开户首页),页面通过 android_intf 与
 * WebViewJavascriptBridge 回调原生
 */
@SuppressLint("JavascriptInterface")
public class KaihuWebActivity extends BasicActivity {

	/** 微信支付结果页回调(WXPayEntryActivity):msg.obj 为要加载的页面地址 */
	public static Handler wxAppPayHandler;

	/**
	 * Matched in onActivityResult to recognise the scanner's answer.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	// 支付密码页返回给调用方的 resultCode
	private static final int RESULT_PAY_PASSWORD = 2;

	private WebView kaihuweb;
	private Handler payHandler;
	private PopupWindow popupWindow;
	private ProgressDialog m_Dialog;
	/**
	 * Province code from ApiUrls; "ah" is folded into "nx", so both get the nx page parameters and
	 * the nx routing in doMotion.
	 */
	private String busi = "";
	private String url;
	/**
	 * A non-null flag selects the page parameters in pageParam and makes Back close this screen at
	 * once.
	 */
	private String flag;
	private String oper_id;
	private String area_id;

	@Override
	protected void setlayout() {
		setContentView(R.layout.kaihuweb);
		ClientExitApplication.getInstance().addActivity(this);
		busi = ApiUrls.busi;
		if ("ah".equals(busi)) {
			busi = "nx";
		}
		// If a cache read fails, oper_id and area_id stay null and are still passed on to the page
		// URL in pageParam.
		try {
			oper_id = StringUtils.inputStream2String(appCache.get("oper_no"));
			area_id = StringUtils.inputStream2String(appCache.get("area_id"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		flag = intent.getStringExtra("flag");
		// A missing or empty url falls back to the default account-opening page, with a separate
		// address for gx.
		if (url == null || url.equals("")) {
			if ("gx".equals(busi)) {
				url = HttpURL.KAIHU_WEB1;
			} else {
				url = HttpURL.KAIHU_WEB;
			}
		}
	}

	@Override
	protected void findView() {
		kaihuweb = (WebView) findViewById(R.id.kaihuweb);
	}

	@Override
	protected void setListener() {
		WebSettings set = kaihuweb.getSettings();
		set.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE bypasses the WebView cache on every load.
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		set.setAllowFileAccess(true);
		set.setSupportZoom(false);
		kaihuweb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		kaihuweb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The check keeps a second progress dialog from stacking on one already showing.
				if (m_Dialog == null || !m_Dialog.isShowing()) {
					m_Dialog = ProgressDialog.show(KaihuWebActivity.this, "", "请稍候...");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (m_Dialog != null) {
					m_Dialog.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Dismissed on error as well as on finish, so a failed load does not leave the
				// dialog up.
				if (m_Dialog != null) {
					m_Dialog.dismiss();
				}
			}
		});
		// Only WebViewJavascriptBridge exposes a method to the page (callMotion); android_intf is
		// bound to this screen and the cache.
		kaihuweb.addJavascriptInterface(new KaihuInvokeAndroid(KaihuWebActivity.this, appCache), "android_intf");
		kaihuweb.addJavascriptInterface(new WebViewJavascriptBridge(), "WebViewJavascriptBridge");

		// 微信支付完成后 WXPayEntryActivity 把结果页地址发到这里
		wxAppPayHandler = payHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler is created on the main thread, so messages sent from elsewhere run
				// loadUrl there; msg.obj must be a String.
				kaihuweb.loadUrl((String) msg.obj);
			}
		};
	}

	@Override
	protected void prepareData() {
		// pageParam's output is appended directly to url with nothing in between.
		kaihuweb.loadUrl(url + pageParam());
	}

	/** 按页面拼接参数 */
	private String pageParam() {
		// Chooses the parameters by priority: a non-empty rwx_oper_no extra first, then a
		// payPassword or payPasswordSet flag, then woEaseFreezeResult; anything else goes to the
		// plain PageUrl call.
		Intent intent = getIntent();
		String rwxOperNo = intent.getStringExtra("rwx_oper_no");
		if (rwxOperNo != null && !"".equals(rwxOperNo)) {
			// 随行销免登录:工号、操作类型、订单号带给登录页
			return HttpURL.PageUrl(JSESSIONID, CHNL_CODE, CODE_TYPE, MENU_FLAG, ID_TYPE_FLAG, PHONE_FLAG, busi, "", "1",
					oper_id, area_id, ms_flag, oper_id, rwxOperNo, intent.getStringExtra("rwx_operation_type"),
					intent.getStringExtra("rwx_order_id"), "");
		}
		if ("payPassword".equals(flag) || "payPasswordSet".equals(flag)) {
			return HttpURL.payPW(JSESSIONID, busi, oper_id, flag, "APP");
		}
		if ("woEaseFreezeResult".equals(flag)) {
			try {
				// If a cache read fails here, the stack trace is printed and control falls through
				// to the default parameters.
				return HttpURL.woEaseFreezeResultUrl(JSESSIONID,
						StringUtils.inputStream2String(appCache.get("scene_type")),
						StringUtils.inputStream2String(appCache.get("gjzj_user_type")),
						StringUtils.inputStream2String(appCache.get("kaihu_type")), busi,
						intent.getStringExtra("wo_order_id"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return HttpURL.PageUrl(JSESSIONID, CHNL_CODE, CODE_TYPE, MENU_FLAG, ID_TYPE_FLAG, PHONE_FLAG, busi, "", "1",
				oper_id, area_id, ms_flag, oper_id);
	}

	public class WebViewJavascriptBridge {
		@JavascriptInterface
		public String callMotion(final String type, final String dataString) {
			// JavaScript calls arrive on a WebView background thread, so the work is posted to the
			// UI thread and the page always gets null back at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doMotion(type, dataString);
				}
			});
			return null;
		}
	}

	/** 页面发来的跳转 */
	void doMotion(String type, String dataString) {
		// Types not listed below are ignored.
		if ("tijiaodingdan".equals(type)) {
			String total_id = "";
			String status = "";
			// dataString is parsed only when it starts with "{"; otherwise, or on a parse error,
			// total_id and status stay empty.
			if (dataString != null && dataString.startsWith("{")) {
				try {
					JSONObject json = new JSONObject(dataString);
					total_id = json.optString("total_id");
					status = json.optString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent();
			// Routing by busi: cq opens Kaihu_CQ_Activity with no extras, nx (and ah) opens
			// Kaihu_NX_Activity with status, any other opens KaihuActivity with total_id; e.g. gx
			// with {"total_id":"9"} sends total_id 9.
			if ("cq".equals(busi)) {
				intent.setClass(getApplicationContext(), Kaihu_CQ_Activity.class);
			} else if ("nx".equals(busi)) {
				intent.setClass(getApplicationContext(), Kaihu_NX_Activity.class);
				intent.putExtra("status", status);
			} else {
				intent.setClass(getApplicationContext(), KaihuActivity.class);
				intent.putExtra("total_id", total_id);
			}
			startActivity(intent);
			finish();
		} else if ("tijiaodingdanlan".equals(type) || "tijiaodingdanwo".equals(type)
				|| "tijiaodingdanwjt".equals(type) || "tijiaodingdanwotv".equals(type)) {
			// For these four order types cq receives the type as flag, any other busi opens
			// KaihuLanActivity with it as type.
			Intent intent = new Intent();
			if ("cq".equals(busi)) {
				intent.setClass(getApplicationContext(), Kaihu_CQ_Activity.class);
				intent.putExtra("flag", type);
			} else {
				intent.setClass(getApplicationContext(), KaihuLanActivity.class);
				intent.putExtra("type", type);
			}
			startActivity(intent);
			finish();
		} else if ("payPassword".equals(type)) {
			// 支付密码校验结果:"0" 为通过
			Intent data = new Intent();
			// The page's string is returned unchanged to the caller.
			data.putExtra("flag", dataString);
			setResult(RESULT_PAY_PASSWORD, data);
			finish();
		} else if ("saoyisao".equals(type)) {
			Intent intent = new Intent(getApplicationContext(), MipcaActivityCapture.class);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
		} else if ("gerenxinxi".equals(type)) {
			// This screen is not finished here, so leaving the personal info screen returns to the
			// same page.
			Intent intent = new Intent(getApplicationContext(), PersonInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
		} else if ("gohome".equals(type)) {
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			finish();
		} else if ("gologinpage".equals(type)) {
			Intent intent = new Intent(getApplicationContext(), DengluActivity.class);
			startActivity(intent);
			finish();
			// exit is called only after the login screen has been started and this screen
			// finished.
			ClientExitApplication.getInstance().exit();
		} else if ("DindDanLieBiao".equals(type)) {
			startActivity(new Intent(getApplicationContext(), DingdanActivity.class));
			finish();
		} else if ("closeWindow".equals(type)) {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan with data is forwarded; a cancelled scan leaves the page
		// unchanged.
		if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			// The text is quoted and escaped by JSONObject.quote (a null result becomes the text
			// "null"), and each % becomes %25 because a javascript: URL is percent-decoded before
			// it runs, e.g. 50%off reaches setSaoNum as "50%off".
			String content = bundle.getString("result");
			// 扫描内容作为 JS 字符串字面量传入
			kaihuweb.loadUrl("javascript:setSaoNum(" + JSONObject.quote(String.valueOf(content)).replace("%", "%25") + ")");
		}
	}

	// 回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is handled here; other keys go to the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back has three outcomes: a flagged screen closes, an open confirmation closes, otherwise
		// the confirmation opens.
		if (flag != null) {
			// 带 flag 打开的页面(支付密码等)直接返回调用方
			finish();
		} else if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			// A full-screen confirmation: quxiao4 closes it, queding4 opens HomeActivity and
			// finishes this screen.
			View popupWindow_view = getLayoutInflater().inflate(R.layout.key_back_activity, null, false);
			popupWindow_view.findViewById(R.id.quxiao4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});
			popupWindow_view.findViewById(R.id.queding4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getApplicationContext(), HomeActivity.class));
					popupWindow.dismiss();
					finish();
				}
			});
			popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, false);
			popupWindow.showAtLocation(kaihuweb, Gravity.BOTTOM, 0, 0);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing is dismissed so it does not outlive the screen.
		if (m_Dialog != null) {
			m_Dialog.dismiss();
		}
		if (payHandler != null) {
			// Pending messages are dropped, and the static field is cleared only while it holds
			// this screen's handler, so a newer instance's handler stays in place.
			payHandler.removeCallbacksAndMessages(null);
			if (wxAppPayHandler == payHandler) {
				wxAppPayHandler = null;
			}
		}
		super.onDestroy();
	}
}
