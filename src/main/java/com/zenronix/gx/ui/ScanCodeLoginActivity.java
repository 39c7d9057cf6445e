/*
 * Confirms a scanned login code on the user's behalf. The "code" extra is read in setlayout. The
 * confirm button shows a progress dialog and runs a DataTask whose doInBackground builds a
 * CommonRequest from the cached jsessionid and uni_oper_id plus the code, then sends it through
 * createScanCodeLogin. Success, exception and API-error callbacks each dismiss the dialog; success
 * then opens PersonInfoActivity and finishes, and an API error is passed to
 * ClientExitApplication.needload. Cancel and the back image return to PersonInfoActivity without
 * sending anything.
 */
package com.zenronix.gx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import org.json.JSONObject;

public class ScanCodeLoginActivity extends BasicActivity {
	private Button btn_login;
	private Button btn_cancle;
	private ImageView img_fanhui;
	Context mContext;
	private ProgressDialog m_Dialog;
	private String code;
	/**
	 * Bound to the looper of the thread that constructs the activity, the main thread; dialog show
	 * and dismiss are posted through it so they run in posting order.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	@Override
	protected void setlayout() {
		setContentView(R.layout.scancodelogin);
		mContext = ScanCodeLoginActivity.this;
		btn_login = (Button) findViewById(R.id.btn_queding);
		btn_cancle = (Button) findViewById(R.id.btn_quxiao);
		img_fanhui = (ImageView) findViewById(R.id.back);
		// Null if the launching intent lacks a "code" extra; createScanCodeLogin chooses its
		// endpoint from this value.
		code = getIntent().getStringExtra("code");
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void prepareData() {

	}

	@Override
	protected void setListener() {
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setcreateScanCodeLogin();
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent(ScanCodeLoginActivity.this,
						PersonInfoActivity.class);
				startActivity(intent);
				finish();
			}
		});
		img_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent(ScanCodeLoginActivity.this,
						PersonInfoActivity.class);
				startActivity(intent);
				finish();

			}
		});
	}

	public void setcreateScanCodeLogin() {
		// The dialog is shown by a post rather than directly; because the catch-path dismiss below
		// goes through the same handler, it is always queued after this show.
		handler.post(new Runnable() {
			public void run() {
				m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");

			}
		});
		prepareData(new DataTask() {

			@Override
			public void showErr() {
			}

			@Override
			public void showData() {
			}

			@Override
			public boolean doInBackground() {
				final CommonRequest commonRequest = new CommonRequest();
				try {
					// appCache entries are read as streams and converted to strings before going
					// into the request.
					commonRequest
							.setJsessionid(StringUtils
									.inputStream2String(appCache
											.get("jsessionid")));
					commonRequest.setUniform_info_oper(StringUtils
							.inputStream2String(appCache.get("uni_oper_id")));
					commonRequest.setCode(code);
					createScanCodeLogin(commonRequest);
				} catch (Exception e1) {
					e1.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							m_Dialog.dismiss();
						}
					});
				}
				// False is returned on success and failure alike; results are handled by the REST
				// listener, not by showData or showErr.
				return false;
			}

			@Override
			public void onPreExecute() {

			}

		});
	}

	// 扫码后登录
	public void createScanCodeLogin(final CommonRequest request) {

		RestParameters params = ObjectToRestParamUtils
				.createScanCodeLogin(request);
		String url  = "";
		// matches needs the whole string to match, so .*YUN.* means the code contains YUN
		// anywhere: "abcYUN12" uses createScanCodeLogin, "abc12" uses createBssScanCodeLogin;
		// since . skips line terminators, YUN after a newline is not matched.
		if(code.matches(".*YUN.*")){
			url = ApiUrls.createScanCodeLogin;
		}else{
			url = ApiUrls.createBssScanCodeLogin;
		}
		
		client.apiPost(url, params,
						new RestApiListener() {
							@Override
							public void onComplete(JSONObject headers,
									JSONObject body) {
								// Listener callbacks hop to the handler because the dialog and
								// activity navigation must run on the main thread.
								handler.post(new Runnable() {
									public void run() {
										m_Dialog.dismiss();
										final Intent intent = new Intent(
												ScanCodeLoginActivity.this,
												PersonInfoActivity.class);
										startActivity(intent);
										finish();
									}
								});
							}

							@Override
							public void onException(Exception error) {
								// An exception only dismisses the dialog and leaves this screen
								// open.
								handler.post(new Runnable() {
									public void run() {
										m_Dialog.dismiss();
									}
								});
							}

							@Override
							public void onError(final ApiError error) {
								handler.post(new Runnable() {
									public void run() {
										m_Dialog.dismiss();
										// The dialog is dismissed first, then the error content is
										// handed to ClientExitApplication.needload with this
										// activity as context.
										ClientExitApplication.needload(mContext,
												error.getContent());
									}
								});
							}

						}, false);
	}
}
