/*
 * Shows a fee-payment web page in a WebView and lets that page drive native navigation and
 * third-party payments through a JavaScript bridge. onCreate picks the page URL from ApiUrls.busi,
 * then exposes the bridge, whose callMotion dispatches on a method name. The thirdAlipay and
 * thirdPos branches store the order fields (ddid, total_money, kaihu_type, shoujihao) that
 * setQrCode and QrCode read later. Both payment paths open ShoufeiPhonePayActivity with request
 * code 1, and a RESULT_OK return calls alipayCallback() in the page. The back key is handled by a
 * confirm popup that leads to HomeActivity.
 */
package com.zenronix.gx.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.chinaums.mpos.service.ServiceManager;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoufeiWebActivity extends BasicActivity {
	
	private WebView wb_zhifu;
	private PopupWindow popupWindow; 
	private LinearLayout ll_shoufei;
	private ProgressDialog m_Dialog;
	private Boolean flag1 = false;
	private Handler handler;
	private String ddid,total_money,shoujihao,kaihu_type;
	private String busi = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifu_webview);
		
		// If reading ApiUrls.busi throws, busi keeps its "" default, so initView falls through to
		// the last URL branch.
		try {
			busi = ApiUrls.busi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Registers this activity with the shared ClientExitApplication instance, whose exit() the
		// gologinpage branch calls.
		ClientExitApplication.getInstance().addActivity(this);
		
		// 绑定service
		ServiceManager.getInstance().bindMpospService(getApplicationContext());
		
		// initView must run first because it assigns wb_zhifu, which JsToCalljava dereferences.
		initView();
		JsToCalljava();
	}

	private void initView() {
		handler = new Handler();
		
		wb_zhifu = (WebView)findViewById(R.id.wb_zhifu);
		// "nx" loads SHOUFEI_WEB_NX with the short PageUrl, "gx" and "hn" use shoufeiUrl, and any
		// other value, including "", uses the long PageUrl with fixed extra arguments.
		if("nx".equals(busi))
		{
			wb_zhifu.loadUrl(HttpURL.SHOUFEI_WEB_NX+HttpURL.PageUrl(JSESSIONID, busi, ms_flag));
		}
		else if("gx".equals(busi) || "hn".equals(busi))
		{
			wb_zhifu.loadUrl(HttpURL.SHOUFEI_WEB+HttpURL.shoufeiUrl(JSESSIONID, MENU_FLAG, busi, ms_flag));
		}
		else
		{
			wb_zhifu.loadUrl(HttpURL.SHOUFEI_WEB+HttpURL.PageUrl(JSESSIONID, CHNL_CODE, CODE_TYPE, MENU_FLAG, ID_TYPE_FLAG, PHONE_FLAG, busi, "oc_wbOpen", "1", "", "", ms_flag, ""));
		}
		
		ll_shoufei = (LinearLayout)findViewById(R.id.ll_shoufei);
		
		WebSettings settings = wb_zhifu.getSettings();
		settings.setJavaScriptEnabled(true);
		wb_zhifu.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wb_zhifu.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
            	// Each page start, redirects included, creates a new dialog, so an earlier one is
            	// dismissed first; otherwise its reference would be overwritten while it stayed on
            	// screen.
            	if (m_Dialog != null && m_Dialog.isShowing()) {
            		m_Dialog.dismiss();
            	}
            	m_Dialog = ProgressDialog.show(ShoufeiWebActivity.this, "", "请稍候...");
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	m_Dialog.dismiss();
            }
            
            @Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				m_Dialog.dismiss();
			}
        });
        
        //启用缓存    
        wb_zhifu.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
        // Treats a gap of more than 200 px between the root view and the WebView as an open soft
        // keyboard. For example, with a root of 1920 and a WebView of 1100, the gap is 820, so
        // flag1 becomes true. When the WebView grows back to 1800, the gap is 120 and flag1 is
        // still set, so the refocus and setClearInputFocus() run once and flag1 is cleared.
        wb_zhifu.getViewTreeObserver().addOnGlobalLayoutListener(  
                new ViewTreeObserver.OnGlobalLayoutListener() {  
                    public void onGlobalLayout() {  
                         int heightDiff = wb_zhifu.getRootView().getHeight()- wb_zhifu.getHeight();    
                            if (heightDiff > 200) {    
                                // 软键盘已弹出
                                flag1 = true;  
                        } else  if(flag1){  
                            // 软键盘收起后重新获取焦点，并通知页面清除输入框焦点
                        	 wb_zhifu.setFocusable(true);   
	                         wb_zhifu.setFocusableInTouchMode(true);   
	                         wb_zhifu.requestFocus();   
	                         wb_zhifu.loadUrl("javascript:setClearInputFocus()");   
	                       flag1 = false;  
                        }   
                    }  
                }); 
	}
	
	 @SuppressLint("JavascriptInterface")   
	  public void JsToCalljava(){  
	    WebViewJavascriptBridge jsbridge = new WebViewJavascriptBridge();  
	    // Page scripts reach the bridge as the global object WebViewJavascriptBridge, for example
	    // WebViewJavascriptBridge.callMotion(name, param).
	    wb_zhifu.addJavascriptInterface(jsbridge, "WebViewJavascriptBridge");  
	  }  
	  
	  /**
	   * callMotion compares methodname against fixed strings. Names that match nothing do nothing,
	   * and every path returns null to the page.
	   */
	  public class WebViewJavascriptBridge{  
	     //只能是JavaScriptinterface,不能是其他
	     @JavascriptInterface
	    public String callMotion(String methodname,String serviceParam){  
	      
	        if(methodname.equals("gerenxinxi")){  
	            Intent intent  = new Intent(  
	                    getApplicationContext(), PersonInfoActivity.class);  
	            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	            startActivity(intent);  
	        } else if(methodname.equals("gohome")){
	        	Intent intent  = new Intent(  
	                    getApplicationContext(), HomeActivity.class);  
	            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	            startActivity(intent);
	            finish();
	        }
	        else if(methodname.equals("gologinpage")){
	        	Intent intent  = new Intent(  
	                    getApplicationContext(), DengluActivity.class);  
	            startActivity(intent);
	            finish();
	            // Starts the login screen and finishes this one, then calls exit() on the registry
	            // this activity joined in onCreate.
	            ClientExitApplication.getInstance().exit();
	        }else if(methodname.equals("oddSubmit")){
	        	Intent intent  = new Intent(  
	                    getApplicationContext(), ShoufeiActivity.class);  
	            startActivity(intent);
	            finish();
	        }else if(methodname.equals("thirdAlipay")){
			
	        	// serviceParam must be a JSON object. Invalid JSON is caught and the payment is
	        	// skipped, and missing order_id or amount keys become "" through optString.
	        	// kaihu_type and shoujihao get fixed values here because setQrCode reads all four
	        	// fields.
	        	try {
					JSONObject json = new JSONObject(serviceParam);
					ddid = json.optString("order_id");
					total_money = json.optString("amount");
					
					kaihu_type = "thirdPay";
					shoujihao = "13900000000";
					
					setQrCode();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }else if(methodname.equals("thirdPos")){
	        	// Unlike thirdAlipay, the POS path makes no network request and goes straight to
	        	// ShoufeiPhonePayActivity with type "15". It reuses request code 1, so
	        	// onActivityResult handles both payment kinds alike.
	        	try {
					JSONObject json = new JSONObject(serviceParam);
					ddid = json.optString("order_id");
					total_money = json.optString("amount");
					
					Intent intent = new Intent();
					//传递数据至ShoufeiPhonePayActivity界面
					intent.putExtra("title", "手机端POS机刷卡");
					intent.putExtra("ddid", ddid);
					intent.putExtra("type", "15");// 15手机POS机刷卡
					intent.putExtra("money", total_money);
					intent.putExtra("teletype","thirdPay");
					intent.putExtra("dd_type","thirdPay");
					
					intent.setClass(ShoufeiWebActivity.this, ShoufeiPhonePayActivity.class);
					startActivityForResult(intent, 1);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	        return null;  
	    }  
	  }  

	/**
	 * Overrides shouldOverrideUrlLoading only to defer to the default WebViewClient behavior.
	 */
	class webViewClient extends WebViewClient {  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            return super.shouldOverrideUrlLoading(view, url);  
        }  
    }
	
	// 二维码支付
	public void setQrCode() {
		// Of the DataTask hooks, only doInBackground does work: it builds the QR request and hands
		// it to QrCode. It returns false on every path, including after a caught exception.
		DataTask dataService = new DataTask() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					// The session id and, below, the operator number come from appCache as streams
					// converted to strings.
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setSubject("android"+"支付宝扫码支付");

					request.setOut_trade_no(ddid);
					request.setTotal_fee(total_money);

					request.setTele_type(kaihu_type);
					request.setDevice_number(shoujihao);

					//设置支付类型
					request.setPay_type("19");
					
					// The same ddid fills out_trade_no, cs_order_id and order_id.
					request.setCs_order_id(ddid);
					request.setOrder_id(ddid);
					
					request.setOper_id(StringUtils.inputStream2String(appCache.get("oper_no")));
					
					QrCode(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void showData() {

			}

			@Override
			public void showErr() {

			}

		};
		prepareData(dataService);

	}

	// 二维码支付
	public void QrCode(CommonRequest request) {
		// Converts the request with alipayRequestToParam and posts it to ApiUrls.QrCode.
		// onException and onError go through handler, created in initView on the thread that ran
		// onCreate, so the toast and needload run there. onComplete starts the activity directly.
		RestParameters param = ObjectToRestParamUtils
				.alipayRequestToParam(request);

		client.apiPost(ApiUrls.QrCode, param,
				new RestApiListener() {
					@Override
					public void onException(Exception e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ShoufeiWebActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
							}
						});
					}
					
					@Override
					public void onError(ApiError error) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ClientExitApplication.needload(ShoufeiWebActivity.this, error.getContent());
							}
						});

					}

					@Override
					public void onComplete(JSONObject jsonObject,
							JSONObject extra) {

						// A reply without a "content" key yields "", which is still passed on as
						// the "img" extra.
						String img = jsonObject.optString("content");
						
						Intent intent = new Intent();

						//传递数据至ShoufeiPhonePayActivity界面
						intent.putExtra("title", "支付宝扫码支付");
						intent.putExtra("ddid", ddid);
						intent.putExtra("type", "19");// 19支付宝扫码支付
						intent.putExtra("money", total_money);
						intent.putExtra("sjhm", shoujihao);
						intent.putExtra("teletype",kaihu_type);
						
						intent.putExtra("img", img);
						intent.putExtra("dd_type","thirdPay");
						
						intent.setClass(ShoufeiWebActivity.this, ShoufeiPhonePayActivity.class);
						// Request code 1 routes the result to the case in onActivityResult.
						startActivityForResult(intent, 1);
					}
					
				}, false);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled, and only RESULT_OK notifies the page. Cancelled or
		// failed results leave the page unchanged.
		switch(requestCode)
		{
			case 1:
			{
				if(resultCode == RESULT_OK)
				{
					wb_zhifu.loadUrl("javascript:alipayCallback()"); 
				}
				break;
			}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按下的如果是BACK
            // A back press while the popup is showing only closes it. Otherwise it builds the
            // confirm popup, so back presses alternate between opening and closing it.
            if(popupWindow != null && popupWindow.isShowing()) {
            	popupWindow.dismiss();
            	popupWindow = null;
            } else {
            	View contentView = getLayoutInflater().inflate(R.layout.key_back_activity, null, false); 
            	View quxiao = contentView.findViewById(R.id.quxiao4);
    			quxiao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(popupWindow != null && popupWindow.isShowing()) {
			            	popupWindow.dismiss();
			            	popupWindow = null;
			            }
					}
				});
    			View queding = contentView.findViewById(R.id.queding4);
    			// Confirming opens HomeActivity and finishes this screen; cancelling only
    			// dismisses the popup.
    			queding.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent  = new Intent(  
			                    getApplicationContext(), HomeActivity.class);  
			            startActivity(intent);
						popupWindow.dismiss();
						finish();
					}
				});
            	
            	// The popup covers the whole window, is not focusable, and is anchored at the
            	// bottom of ll_shoufei.
            	popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
            	popupWindow.showAtLocation(ll_shoufei, Gravity.BOTTOM, 0, 0);
            }
        }
        // Returns false for every key without calling super.onKeyDown.
        return false;
    }

	/**
	 * The BasicActivity setup hooks stay empty because onCreate and initView do all setup.
	 */
	@Override
	protected void setlayout() {
		
	}

	@Override
	protected void findView() {
		
	}

	@Override
	protected void prepareData() {
		
	}

	@Override
	protected void setListener() {
		
	}

}
