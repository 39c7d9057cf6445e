/*
 * Shows the message web page in a WebView and links it to native screens. The page URL is the
 * message page base plus a part built from JSESSIONID. Each page load shows a progress dialog that
 * is closed when the load finishes or fails. The page calls callMotion on an injected bridge
 * object to open the profile, home or login screens, or to start the QR scanner. The scan result
 * comes back through onActivityResult, is escaped and is passed to the page's setSaoNum function.
 * The back key opens a popup that asks before leaving for the home screen.
 */
package com.zenronix.gx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.z_example.MipcaActivityCapture;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.utils.ClientExitApplication;

public class XiaoXiWebActivity extends BasicActivity {
	private String content;
	private ProgressDialog m_Dialog;
	private PopupWindow popupWindow;
	private LinearLayout ll_xiaoxi;
	private WebView wb_xiaoxi;
	// 扫描二维码的requestCode
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Has the same value as the platform's Activity.RESULT_OK.
	 */
	private static final int RESULT_OK = -1;
	/**
	 * Becomes true once the gap between the root view height and the WebView height exceeds 200
	 * pixels. The next layout with a smaller gap then runs the refocus step once and clears the
	 * flag.
	 */
	private Boolean flag1=false;

	@Override
	protected void setlayout() {
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void prepareData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoxi_web);
		ClientExitApplication.getInstance().addActivity(this);
		
		initView();
		JsToCalljava();
		

	}

	private void initView() {
		wb_xiaoxi = (WebView) findViewById(R.id.wb_xiaoxi);
		// The session id is put into the URL through PageUrl, so the page opens within the current
		// session.
		wb_xiaoxi.loadUrl(HttpURL.XIAOXI_WEB + HttpURL.PageUrl(JSESSIONID));
		ll_xiaoxi = (LinearLayout) findViewById(R.id.ll_xiaoxi);
		WebSettings settings = wb_xiaoxi.getSettings();
		settings.setJavaScriptEnabled(true);
		wb_xiaoxi.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wb_xiaoxi.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Any dialog still showing is closed first, so loads that start one after another
				// do not stack dialogs.
				if (m_Dialog != null && m_Dialog.isShowing()) {
					m_Dialog.dismiss();
				}
				m_Dialog = ProgressDialog.show(XiaoXiWebActivity.this, "", "请稍候...");
		    }

		    @Override
		    public void onPageFinished(WebView view, String url) {
		        // Closes the dialog that onPageStarted opened for this load.
		        m_Dialog.dismiss();
		    }
		    
		    @Override
		    public void onReceivedError(WebView view, int errorCode,
		    		String description, String failingUrl) {
		    	super.onReceivedError(view, errorCode, description, failingUrl);
		    	 // A failed load also closes the dialog, so the screen is not left blocked.
		    	 m_Dialog.dismiss();
		    }
		});
		// Uses a cached copy even if it has expired, and goes to the network only when nothing is
		// cached.
		wb_xiaoxi.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存:  
		
		wb_xiaoxi.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// For example, root 1920 and WebView 1100 give a gap of 820, so flag1 becomes
				// true. Later, with the WebView back at 1800, the gap is 120, so the WebView takes
				// focus and setClearInputFocus is called once.
				int js = wb_xiaoxi.getRootView().getHeight()-wb_xiaoxi.getHeight();
				if(js>200){
					flag1=true;
				}else if(flag1){
					wb_xiaoxi.setFocusable(true);
					wb_xiaoxi.setFocusableInTouchMode(true);
					wb_xiaoxi.requestFocus();//获取焦点
					wb_xiaoxi.loadUrl("javascript:setClearInputFocus()");
					flag1 = false;
				}
			}
		});
	}

	public void JsToCalljava() {
		wb_xiaoxi.addJavascriptInterface(new WebViewJavascriptBridge(),
				"WebViewJavascriptBridge");
	}

	public class WebViewJavascriptBridge {
		public WebViewJavascriptBridge() {
		}

		// 接受JS传递过来的参数
		@JavascriptInterface
		public String callMotion(String order, String content) {
			if (order.equals("gerenxinxi")) {
				Intent it = new Intent(getApplicationContext(),
						PersonInfoActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				XiaoXiWebActivity.this.startActivity(it);

			} else if (order.equals("gohome")) {
				Intent it = new Intent(getApplicationContext(),
						HomeActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				XiaoXiWebActivity.this.startActivity(it);
				// Home is started before this activity finishes, so the user is not left without a
				// screen.
				XiaoXiWebActivity.this.finish();

			} else if (order.equals("gologinpage")) {
				Intent intent = new Intent(getApplicationContext(),
						DengluActivity.class);
				XiaoXiWebActivity.this.startActivity(intent);
				XiaoXiWebActivity.this.finish();
				// The login screen is started first, then this activity finishes, and only then is
				// exit called on ClientExitApplication.
				ClientExitApplication.getInstance().exit();
				
			} else if(order.equals("saoyisao")){
				// The scan result does not come back from this call; it arrives later in
				// onActivityResult.
				jump();
			}
			return null;
		}
	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	// 按下返回键的响应时间
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press while the popup shows closes it. Otherwise the press builds and shows a new
		// popup. The method always returns false and never calls super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				// Cleared so that the next back press builds a new popup instead of reusing this
				// one.
				popupWindow = null;
			} else {
				View contentView = getLayoutInflater().inflate(
						R.layout.key_back_activity, null, false);
				contentView.findViewById(R.id.quxiao4).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (popupWindow != null
										&& popupWindow.isShowing()) {
									popupWindow.dismiss();
									popupWindow = null;
								}
							}
						});
				contentView.findViewById(R.id.queding4).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										getApplicationContext(),
										HomeActivity.class);
								XiaoXiWebActivity.this.startActivity(intent);
								popupWindow.dismiss();
								XiaoXiWebActivity.this.finish();

							}
						});
				// The popup fills the screen and is not focusable, so the next back press still
				// reaches onKeyDown and closes it.
				popupWindow = new PopupWindow(contentView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, false);
				popupWindow.showAtLocation(ll_xiaoxi, Gravity.BOTTOM, 0, 0);
			}
		}
		return false;
	}

	/**
	 * 跳转到二维码扫描界面
	 */
	 @JavascriptInterface
	 public void jump() {
		 Intent intent = new Intent(getApplicationContext(),
		 MipcaActivityCapture.class);//二维码扫描界面
		 startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	 }

	 /**
	  * 返回扫描结果，没有结果时返回 "nothing"
	  */
	 @JavascriptInterface
	 public String getCode() {
		 // Returns the last scanned text, or "nothing" until a scan delivers a non-null result.
		 if (content != null) {
			 return content;
		 }
		 return "nothing";
	 }
	 /**
	 * 扫描返回
	 */
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 if (requestCode == SCANNIN_GREQUEST_CODE) {
			 // A cancelled scan, or any other result code, leaves content and the page unchanged.
			 if (resultCode == RESULT_OK) {
				 Bundle bundle = data.getExtras();
				 content = bundle.getString("result");
				 // 转义后再拼入JS字符串
				 String escaped = content == null ? null : toJsStringBody(content);
				 wb_xiaoxi.loadUrl("javascript:setSaoNum('"+escaped+"')");				
			 }
		 }
	 }

	 /**
	  * 除ASCII字母数字外的字符一律写成 \\uXXXX，可安全放入单引号JS字符串
	  */
	 private static String toJsStringBody(String s) {
		 StringBuilder sb = new StringBuilder(s.length() * 2);
		 for (int i = 0; i < s.length(); i++) {
			 char c = s.charAt(i);
			 // Only ASCII letters and digits pass through. Quotes, backslashes, line breaks and
			 // non-ASCII characters are all escaped, so none can end the quoted JS string.
			 if (c < 128 && Character.isLetterOrDigit(c)) {
				 sb.append(c);
			 } else {
				 sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			 }
		 }
		 return sb.toString();
	 }
}
