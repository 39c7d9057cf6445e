/*
 * Changes the logged-in operator's password. The confirm button checks that the two new entries
 * match and pass Find_PWD_Fragment.regExpPWD; setModifyPassword then builds a CommonRequest from
 * cached session values and the converted passwords and posts it to ApiUrls.updatePassword.
 * Results come back through handler codes and posted runnables, so all messages and the final
 * dialog appear on the UI thread.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.io.IOException;

import org.json.JSONObject;

/**
 * 修改密码:首次登录(DengluActivity)与个人中心(nx、sh)进入,成功后重新登录
 */
public class ModifyPWDActivity extends BasicActivity {

	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_verify_pwd;
	private Button btn_queren;
	private ImageView back;

	/**
	 * Written by the click handler before setModifyPassword runs and read later inside
	 * doInBackground.
	 */
	private String oldPwd;
	private String newPwd;

	/**
	 * Codes: 1 means the new entries differ (both are cleared), 2 means success, 3 means the
	 * password breaks the rule.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ClientExitApplication.needload(ModifyPWDActivity.this, "两次输入的新密码不一致！");
				et_new_pwd.setText("");
				et_verify_pwd.setText("");
			} else if (msg.what == 2) {
				CommonDialog("密码修改成功，请重新登录！");
			} else if (msg.what == 3) {
				ClientExitApplication.needload(ModifyPWDActivity.this,
						"密码要求8个长度，且必须包含字母数字和特殊字符");
			}
		}
	};

	@Override
	protected void setlayout() {
		setContentView(R.layout.modifypwd);
		ClientExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findView() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_verify_pwd = (EditText) findViewById(R.id.et_verify_pwd);
		btn_queren = (Button) findViewById(R.id.btn_queren);
		back = (ImageView) findViewById(R.id.back);
	}

	@Override
	protected void setListener() {
		btn_queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inputs are trimmed, so leading and trailing spaces never become part of a
				// password.
				oldPwd = et_old_pwd.getText().toString().trim();
				newPwd = et_new_pwd.getText().toString().trim();
				String verifyPwd = et_verify_pwd.getText().toString().trim();
				// Matching is checked before the rule, so a mismatch is reported even when the new
				// password also breaks the rule.
				if (!newPwd.equals(verifyPwd)) {
					handler.sendEmptyMessage(1);
				} else if (Find_PWD_Fragment.regExpPWD(newPwd)) {
					setModifyPassword();
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void prepareData() {
	}

	/** 密码与登录时同样处理:nx 明文,其余 MD5 大写 */
	private String pwdParam(String pwd) {
		if ("nx".equals(busi)) {
			return pwd;
		}
		// Any busi other than nx sends the upper-case hex MD5 of the password's bytes instead of
		// the text.
		return StringUtils.getMD5(pwd.getBytes()).toUpperCase();
	}

	private void setModifyPassword() {
		prepareData(true, new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					// A failed cache read leaves jsessionid and uni_oper_id unset, and the request
					// is still sent.
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setUniform_info_oper(StringUtils.inputStream2String(appCache.get("uni_oper_id")));
				} catch (IOException e) {
					e.printStackTrace();
				}
				request.setCheck_old_pwd(pwdParam(oldPwd));
				request.setOper_pwd(pwdParam(newPwd));
				request.setProvince_code(busi);
				modifyPassword(request);
				// The outcome is reported by the RestApiListener in modifyPassword, not through
				// this return value or the empty showData and showErr.
				return false;
			}

			@Override
			public void onPreExecute() {
			}

			@Override
			public void showData() {
			}

			@Override
			public void showErr() {
			}
		});
	}

	private void modifyPassword(CommonRequest request) {
		RestParameters params = ObjectToRestParamUtils.modifyPWDToParam(request);
		client.apiPost(ApiUrls.updatePassword, params, new RestApiListener() {
			@Override
			public void onComplete(JSONObject object, JSONObject result) {
				// Any completion counts as success; object and result are not inspected.
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onError(final ApiError error) {
				// Posted to handler so needload runs on the UI thread whatever thread calls the
				// listener.
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(ModifyPWDActivity.this, error.getContent());
					}
				});
			}

			@Override
			public void onException(final Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(ModifyPWDActivity.this, e.getMessage());
					}
				});
			}
		}, false);
	}

	public void CommonDialog(String str) {
		AlertDialog.Builder ad = new AlertDialog.Builder(ModifyPWDActivity.this);
		ad.setMessage(str);
		// Not cancelable, so the only way out is OK, which opens the login screen and finishes
		// this one.
		ad.setCancelable(false);
		ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(ModifyPWDActivity.this, DengluActivity.class);
				startActivity(intent);
				finish();
			}
		});
		ad.show();
	}
}
