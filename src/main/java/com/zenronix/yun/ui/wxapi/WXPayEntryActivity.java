/*
 * Receives pay results from IWXAPI. onCreate sets up the result webview with JavaScript on and no
 * caching. It registers the API and hands it the launching intent only when Constants holds a
 * non-empty app id. Later intents arrive through onNewIntent. onResp appends the result code to
 * the stored redirect URL, posts it to KaihuWebActivity's handler when that handler exists, and
 * always finishes.
 */
package com.zenronix.yun.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenronix.gx.ui.KaihuWebActivity;
import com.zenronix.gx.ui.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	private	WebView wxAppPayResultweb;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        wxAppPayResultweb = (WebView) findViewById(R.id.pay_result_web);
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        wxAppPayResultweb.getSettings().setJavaScriptEnabled(true); 
        wxAppPayResultweb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
    	// Created without an app id; registration with the stored id follows only when that id is
    	// non-empty.
    	api = WXAPIFactory.createWXAPI(this, null);
    	String appId = Constants.getAppId();
    	if(appId != null && !appId.equals("")) {
    		api.registerApp(appId);
    		api.handleIntent(getIntent(), this);
    	}
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);	
		// setIntent keeps getIntent returning the latest intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		String url = Constants.getRedirectUrl();
		int respCode = resp.errCode;			
		Message msg = new Message();
		// For a redirect URL "p?a=1" and code 0, the message is "p?a=1&payFlag=0"; the URL is
		// expected to already hold a query string.
		msg.obj = url + "&payFlag=" + respCode;
		if (KaihuWebActivity.wxAppPayHandler != null) {
			KaihuWebActivity.wxAppPayHandler.sendMessage(msg);
		}
		this.finish();
	}
}
