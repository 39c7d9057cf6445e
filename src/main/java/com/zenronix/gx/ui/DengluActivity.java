/*
 * Drives the operator login screen: setlayout reads the properties and picks the region title and
 * the verification-code mode, findView wires the views and restores the saved user name, and login
 * or getIoc start network work through DataTask objects handed to prepareData. Background tasks
 * and network callbacks reach the UI through the shared handler, which also runs the 60-second
 * resend countdown. A successful login copies the operator profile into both appCache and the
 * USERINFO preferences, and toLogin then reads ctrl_code back from appCache to choose the next
 * screen. When verification is on, the chain is checkVerifyCodeForLogin, then denglu, then
 * getLoginInfo.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.readPropertiesUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.request.OperLoginRequest;
import com.zenronix.gx.uss.response.OperLoginResponse;
import com.zenronix.gx.utils.CacheUtils;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class DengluActivity extends BasicActivity {
	private EditText textLogin,textPwd,textIoc;
	private TextView version,updateDate, tv_forget_pwd, tv_business;
	private Button loginButton, btn_ioc;
	/**
	 * Holds the upper-cased copy of the user-name text between the clear pass and the re-append
	 * pass of the watcher in setListener.
	 */
	private String srString;
	private boolean loginResult;
	/**
	 * State of the upper-casing watcher: 0 waits for user input, 1 means the field was just
	 * cleared and must get srString back, and 2 means the append has just happened, so the next
	 * pass resets to 0.
	 */
	private int changeCase;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String passwordStr,jsessionid;
	/**
	 * Region code from ApiUrls.busi, set only when setlayout finds a non-empty value; it selects
	 * the title, the user-name hint and how the password is sent.
	 */
	private String busi = "";
	private String versionTag,updateTag;
	private ImageView loadtupian;
	private ImageView loadtupian2;
	private LinearLayout LinearLayout12,ll_jiyayingcang2,ll_jiyayingcang1,ll_VerifyCode,loading,ll_donghua;
	private FrameLayout fl_toal12;
	private TextView dl_tishi;
	/**
	 * Default failure text. onError in getLoginInfo replaces it with the server's message when
	 * that is not blank, and later failures keep showing the replaced text.
	 */
	protected String loginErrorInfo = "登录失败.请检查用户名密码和验证码";
	private Runnable runnableUi;
	/**
	 * Last login response body, set in getLoginInfo's onComplete and read by denglu for
	 * passwordFlag.
	 */
	private JSONObject Strjson;
	private String content1;
	private static String TAG = "android-client-DengluActivity";
	private String is_open;
	private String verify_code,is_VerifyCode;
	private String userName;
	private String Oper_device_number;
	private String bind_flag;
	/**
	 * Seconds left on the verification-code button; reset to 60 on each successful send and
	 * lowered by one for each handler message 2.
	 */
	int index = 60;
	/**
	 * Created as a field initializer, so it is bound to the thread that constructs the activity,
	 * the main thread, and lets background tasks and callbacks run UI work there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 1 comes from denglu when the server reports passwordFlag 0, so the
			// first-login dialog opens on the main thread.
			case 1:
				firstLogin();
				break;
			// Message 2 is one countdown tick from runnable. Example: from 60, the first tick
			// shows 59秒, and the sixtieth tick reaches 0 and restores the button.
			case 2:
				index--;
				if (index > 0) {
					btn_ioc.setText(index + "秒");
				} else {
					// The next tick is already queued, because runnable posts itself again right
					// after sending this message, so removing it here is what ends the loop.
					handler.removeCallbacks(runnable);
					btn_ioc.setText("获取验证码");
					btn_ioc.setClickable(true);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void setlayout() {
		// Marks the app as opened in CacheUtils each time this layout is set.
		CacheUtils.putBoolean(DengluActivity.this, "is_first_open", true);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userlogin);
		getApplicationContext();
		btn_ioc = (Button) findViewById(R.id.btn_ioc);
	    try {
	    	// This local shadows the field; the field is overwritten only when the value is
	    	// non-null and non-empty, so a missing region leaves it as the empty string.
	    	String busi = ApiUrls.busi;
			is_open = readPropertiesUtils.getProperties(this, "is_open","Business.properties");
			is_VerifyCode = readPropertiesUtils.getProperties(this, "is_VerifyCode",
					"Business.properties");
	    	if(!"".equals(busi) && busi != null){
	    		this.busi = busi;
			}
	    	tv_business = (TextView) findViewById(R.id.tv_business);
	    	if("nx".equals(busi)){
	    		tv_business.setText("宁夏"+"沃受理");
	    	}else if("gx".equals(busi)){
	    		tv_business.setText("广西"+"联通智能电子营业厅");
	    		// For this region the verification switch comes from the appCache key
	    		// gx_verfy_code, overriding the value just read from the properties file.
	    		is_VerifyCode = StringUtils.inputStream2String(appCache.get("gx_verfy_code"));
	    	}else if("cq".equals(busi)){
	    		tv_business.setText("重庆"+"联通智能电子营业厅");
	    	}else if("ah".equals(busi)){
	    		tv_business.setText("安徽"+"联通智能电子营业厅");
	    	}else if("hn".equals(busi)){
	    		tv_business.setText("海南"+"联通沃营销系统");
	    	}else if("sh".equals(busi)){
	    		tv_business.setText("上海"+"联通智能电子营业厅");
	    	}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// findView reads sp for the saved user name, so it depends on this having run first.
		sp = this.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
		editor = sp.edit();//得到Editor对象
	}

	@Override
	protected void setListener() {
		// 用户名框内容改变时触发的事件
		textLogin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phoneModel = Build.MODEL;
				// 重置textView的内容，转为大写
				if (changeCase == 0) {
					srString = s.toString().toUpperCase();
					// An empty field leaves the state at 0, so no append pass follows.
					if (s.toString().equals("")) {
						changeCase = 0;
					} else {
						changeCase = 1;
					}
					s.clear();
				} else if (changeCase == 1) {
					changeCase = 2;
					s.append(srString);
				} else {
					changeCase = 0;
				}
			}
		});
	}

	@Override
	protected void findView() {
		fl_toal12 = (FrameLayout) this.findViewById(R.id.fl_toal12);
		ll_jiyayingcang1 = (LinearLayout) this.findViewById(R.id.ll_jiyayingcang1);
		ll_jiyayingcang2 = (LinearLayout) this.findViewById(R.id.ll_jiyayingcang2);
		ll_VerifyCode = (LinearLayout) findViewById(R.id.ll_VerifyCode);
		LinearLayout12 = (LinearLayout) findViewById(R.id.LinearLayout12);
		loginButton = (Button) findViewById(R.id.btn_login);
		textLogin = (EditText) findViewById(R.id.et_yhm);
		textPwd = (EditText) findViewById(R.id.et_mm);
		textIoc = (EditText) findViewById(R.id.et_ioc);
		// Restores the user name saved by toLogin; denglu blanks it after a failed login.
		textLogin.setText(sp.getString("USER_NAME", ""));
		if("hn".equals(busi)){
			textLogin.setHint("请输入统一账号或手机号码");
		}
		loadtupian = (ImageView) findViewById(R.id.loadtupian);
		loadtupian2 = (ImageView) findViewById(R.id.loadtupian2);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		// The forgot-password link and the verification-code row appear only when their switches
		// are exactly Y.
		if ("Y".equals(is_open)) {
			tv_forget_pwd.setVisibility(View.VISIBLE);
		}
		
		if ("Y".equals(is_VerifyCode)) {
			ll_VerifyCode.setVisibility(View.VISIBLE);
		}
		/**
		 * 忘记密码
		 */
		tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(DengluActivity.this.getApplication(),
						Find_PWD_Activity.class);
				startActivity(intent);
			}
		});
		// Fills versionTag and updateTag before the labels below use them; if parsing fails they
		// stay null and the labels show null.
		getVersion();
		version = (TextView) findViewById(R.id.versin);
		if("生产版".equals("生产版"))
		{
			version.setText("正式版 : " + versionTag);
		}
		else 
		{
			version.setText("生产版" + versionTag);
		}
		updateDate = (TextView) findViewById(R.id.update_date);
		updateDate.setText("更新日期 :" + updateTag);
		loading = (LinearLayout) findViewById(R.id.loading);
		dl_tishi = (TextView) findViewById(R.id.dl_tishi);
		ll_donghua = (LinearLayout) findViewById(R.id.ll_donghua);
		// Detects the soft keyboard by how much shorter the content frame is than the root view,
		// and hides the two bottom panels while it is up.
		fl_toal12.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Example: a root of 1920 and a frame of 1100 give 820, so both panels
						// hide; a frame of 1850 gives 70, so they show again. Any difference above
						// 200 hides them, as both upper branches do the same.
						int heightDiff = fl_toal12.getRootView().getHeight()
								- fl_toal12.getHeight();
						if (heightDiff > 500) {
							// 软键盘显示：隐藏底部界面，避免盖住输入框
							ll_jiyayingcang1.setVisibility(View.GONE);
							ll_jiyayingcang2.setVisibility(View.GONE);
						} else if (heightDiff > 200) {
							ll_jiyayingcang1.setVisibility(View.GONE);
							ll_jiyayingcang2.setVisibility(View.GONE);
						} else {
							// 软键盘隐藏
							ll_jiyayingcang1.setVisibility(View.VISIBLE);
							ll_jiyayingcang2.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * An 11-character entry is taken as the mobile number itself, and bind_flag keeps its earlier
	 * value, null if no lookup has run; any other entry is first looked up to find the owner's
	 * number.
	 */
	public void getIoc(View view) {
		//点击获取验证码
		userName = textLogin.getText().toString().trim();
		if(userName.length() == 11){
			Oper_device_number = userName;
			this.setGenerateVerifyCode();
		}else{
			this.setQueryUniformInfoOperByUniformOper();
		}
	}

	/**
	 * Puts the screen into its loading state and starts the spinner before any network work. With
	 * verification on, only the code check runs here and denglu follows on its success; the check
	 * sends the userName captured by an earlier getIoc or login, not the current field text.
	 */
	public void login(View view) {
		closejianpan();
		loading.setVisibility(View.VISIBLE);;
		loadtupian.setBackgroundResource(R.drawable.ajaxloading9);
		dl_tishi.setText("正在登录...");
		ll_donghua.setVisibility(View.VISIBLE);
		loadtupian2.setVisibility(View.GONE);
		stratAnim();
		verify_code  = textIoc.getText().toString().trim();
		if ("Y".equals(is_VerifyCode)) {
			this.setCheckVerifyCodeForLogin();
		}else {
			this.denglu();
  		}
		
	}

	/**
	 * 登录
	 */
	private void denglu(){
		// The task reads the fields, builds the request, runs getLoginInfo and posts every UI
		// change through handler; its doInBackground always returns false.
		DataTask task = new DataTask() {
			private long startTime, endTime;
			@Override
			public boolean doInBackground() {
				userName = textLogin.getText().toString().trim();
				passwordStr = textPwd.getText().toString().trim();
				OperLoginRequest mOperLoginRequest = new OperLoginRequest();
				try {
					mOperLoginRequest.setLogin_flag("0");
					mOperLoginRequest.setOper_no(userName);
					// Region nx sends the password as typed; all other regions send the
					// upper-cased result of StringUtils.getMD5 over its bytes.
					if("nx".equals(busi)){
						mOperLoginRequest.setOper_pwd(passwordStr);
					}else{
						mOperLoginRequest.setOper_pwd(StringUtils.getMD5(passwordStr
								.getBytes()).toUpperCase());
					}
					mOperLoginRequest.setCID("1");
					mOperLoginRequest.setPhone_flag("0"); 
					mOperLoginRequest.setBusi(busi);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This local shadows the field. A true result means onComplete ran, so Strjson is
				// set before passwordFlag is read.
				boolean loginResult = getLoginInfo(mOperLoginRequest);
				
				if (loginResult) {
					// passwordFlag 0 leads to the first-login dialog instead of entering the app,
					// sent as handler message 1 so that it runs on the main thread.
					if ("0".equals(Strjson.optString("passwordFlag"))) {
						android.os.Message message = new android.os.Message();
						message.what = 1;
						handler.sendMessage(message);
						
					} else {
						toLogin();
						
					}
				} else {
					// A failed login clears the stored user name, so findView will not prefill it
					// next time, and shows loginErrorInfo, which onError may just have replaced.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("USER_NAME","");// 清空用户名
					editor.commit();
					runnableUi = new Runnable() {
						@Override
						public void run() {
							ll_donghua.setVisibility(View.GONE);
							loadtupian2.setVisibility(View.VISIBLE);
							loadtupian.setBackgroundResource(R.drawable.ajaxloading10);
							dl_tishi.setText(loginErrorInfo);
							
						}
							
					};
					handler.post(runnableUi);
				}
				return false;
			}

			@Override
			public void showData() {
			}

			@Override
			public void showErr() {
			}

			@Override
			public void onPreExecute() {
			}
		};
		prepareData(true, task);
	}
	
	/**
	 * 登录
	 * 
	 * @param mOperLoginRequest
	 * @return
	 */
	private boolean getLoginInfo(OperLoginRequest mOperLoginRequest) {
		// Resets the field so that an error or exception leaves it false; only onComplete sets it
		// to true, and the method returns whatever the field holds once apiPost returns.
		this.loginResult = false;
		String url = ApiUrls.OPER_LOGIN;
		RestParameters params = ObjectToRestParamUtils.transOperLoginRequestToParam(mOperLoginRequest);
		client.apiPost(url, params, new RestApiListener() {
			@Override
			public void onComplete(JSONObject result, JSONObject extra) {
				Strjson = result;
				OperLoginResponse mOperLoginResponse = JsonToBeanUtils.parseToOperLoginResponse(Strjson);
				jsessionid = mOperLoginResponse.getJsessionid();
				content1 = mOperLoginResponse.getContent();
				String oper_no = mOperLoginResponse.getOper_no();
				String oper_name = mOperLoginResponse.getOper_name();
				String role_name = mOperLoginResponse.getRole_name();
				String dept_name = mOperLoginResponse.getDept_name();
				String menu_flag = mOperLoginResponse.getMenu_flag();
				String id_type_flag = mOperLoginResponse.getId_type_flag();
				String phone_flag = mOperLoginResponse.getPhone_flag();
				String ctrl_code = mOperLoginResponse.getCtrl_code();
				String menu_code = mOperLoginResponse.getMenu_code();
				String chnl_name = mOperLoginResponse.getChnl_name();
				String chnl_code = mOperLoginResponse.getChnl_code();
				
				String area_id = mOperLoginResponse.getArea_id();
				String area_id_NxKd = mOperLoginResponse.getArea_id_NxKd();
				// area_id goes to appCache and the editor even when the ctrl_code branch is
				// skipped, and reaches disk with the commit at the end of this callback.
				appCache.put("area_id",area_id);
				/* 记录area_id*/
				editor.putString("area_id", area_id);
				// Blank or null ctrl_code and menu_code fall back to all-ones defaults, so the
				// first character tested below is 1, and toLogin routes a returning user to
				// GonghaoActivity.
				if ("".equals(ctrl_code) || ctrl_code == null) {
					// 默认值
					ctrl_code = "1111111";
				}
				if ("".equals(menu_code) || menu_code == null) {
					// 默认值
					menu_code = "11111";
				}
				// 存入到缓存
				if ("0".equals(ctrl_code.substring(0, 1))) {
					appCache.put("oper_name111", oper_name);
					appCache.put("oper_no", oper_no);
					appCache.put("role_name", role_name);
					appCache.put("dept_name", dept_name);
					appCache.put("chnl_name", chnl_name);
					appCache.put("chnl_code", chnl_code);
					appCache.put("ctrl_code", ctrl_code);
					appCache.put("menu_code", menu_code);
					appCache.put("menu_flag", menu_flag);
					appCache.put("id_type_flag", id_type_flag);
					appCache.put("phone_flag", phone_flag);
					editor.putString("oper_no", oper_no);
					editor.putString("role_name", role_name);
 					editor.putString("dept_name", dept_name);
					editor.putString("OPER_NO", oper_no);
					editor.putString("menu_flag", menu_flag);
					editor.putString("id_type_flag", id_type_flag);
					editor.putString("phone_flag", phone_flag);
					editor.putString("chnl_name", chnl_name);
					editor.putString("ctrl_code", ctrl_code);
					editor.putString("menu_code", menu_code);
					editor.putString("oper_name111", oper_name);
					editor.commit();
				}
				// These keys are written for every successful response; jsessionid is kept twice,
				// as jsessionid and oldjsessionid, and oper_no also goes to uni_oper_id.
				appCache.put("jsessionid", jsessionid);
				appCache.put("oldjsessionid", jsessionid);
				appCache.put("uni_oper_id", oper_no);
				appCache.put("oper_name", oper_name);
				appCache.put("oper_name1", oper_name);
				appCache.put("role_name", role_name);
				appCache.put("dept_name", dept_name);
				appCache.put("menu_flag", menu_flag);
				appCache.put("id_type_flag", id_type_flag);
				appCache.put("phone_flag", phone_flag);
				appCache.put("ctrl_code", ctrl_code);
				appCache.put("menu_code", menu_code);
				editor.putString("jsessionid", jsessionid);
				editor.putString("oper_no", oper_no);
				editor.putString("oper_name", oper_name);
				editor.putString("oper_name1", oper_name);
				editor.putString("role_name", role_name);
				editor.putString("dept_name", dept_name);
				editor.putString("menu_flag", menu_flag);
				editor.putString("id_type_flag", id_type_flag);
				editor.putString("phone_flag", phone_flag);
				editor.putString("ctrl_code", ctrl_code);
				editor.putString("menu_code", menu_code);
				editor.commit();
				loginResult = true;
			}

			@Override
			public void onError(ApiError ae) {
				Log.i(TAG, ae.toString());
				// A blank server message keeps the previous loginErrorInfo.
				if (!StringUtils.isBlank(ae.getContent())) {
					loginErrorInfo = ae.getContent();
				}
			}

			@Override
			public void onException(Exception e) {
				// Exceptions are only logged; loginResult stays false, so denglu shows the failure
				// state.
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
		}, false);

		return this.loginResult;
	}

	/**
	 * Called from denglu after a successful login. It saves the user name, then sends a user
	 * different from the one cached under userName11 to ShoushiMimaActivity, or routes a returning
	 * user by ctrl_code, and finishes this screen in every case.
	 */
	public void toLogin() {
		// 获取用户名
		userName = textLogin.getText().toString().trim();
		editor.putString("USER_NAME", userName);// 存入用户名，键USER_NAME
		appCache.put("userName111",userName);
		editor.commit();// 提交
		Intent intent = new Intent();
		try {
			String ctrl_code = StringUtils.inputStream2String(appCache.get("ctrl_code"));//缓存中的ctrl_code
 			// A missing userName11 entry counts as a different user, so that case also takes the
 			// ShoushiMimaActivity path with value 0.
 			if (appCache.get("userName11") == null || !(userName.equals(StringUtils.inputStream2String(appCache.get("userName11"))))) {
				intent.putExtra("value", "0");
				intent.setClass(DengluActivity.this, ShoushiMimaActivity.class);
				startActivity(intent);
			} else {
				// 说明：上次登陆成功的用户跟本次的用户一致，进入应用界面
				if ("0".equals(ctrl_code.substring(0, 1))
						&& "0".equals(ctrl_code.substring(1, 2))) {
 					intent.setClass(getApplicationContext(), HomeActivity.class);
				} else if ("0".equals(ctrl_code.substring(0, 1))
						&& "1".equals(ctrl_code.substring(1, 2))) {
					intent.setClass(getApplicationContext(),
							MyinfoActivity.class);
				} else if ("1".equals(ctrl_code.substring(0, 1))
						&& "0".equals(ctrl_code.substring(1, 2))) {
					intent.setClass(getApplicationContext(),
							GonghaoActivity.class);
				} else if ("1".equals(ctrl_code.substring(0, 1))
						&& "1".equals(ctrl_code.substring(1, 2))) {
					intent.setClass(getApplicationContext(),
							GonghaoActivity.class);
				}
				// Routing uses the first two ctrl_code characters: 00 opens HomeActivity, 01
				// MyinfoActivity, and 10 or 11 GonghaoActivity; any other pair leaves the intent
				// without a target class. Example: the default 1111111 gives 11 and
				// GonghaoActivity.
				this.startActivity(intent);
			}
		} catch (Exception e) {
			// A cached ctrl_code shorter than two characters, or a failed start, lands here;
			// finish below still runs.
			e.printStackTrace();
		}
 		
		this.finish();
	}

	/**
	 * Shown through handler message 1. Back presses and outside taps cannot dismiss it; the
	 * confirm button opens ModifyPWDActivity and closes this screen, while the negative button has
	 * an empty label and only dismisses.
	 */
	public void firstLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				DengluActivity.this);
		builder.setMessage("亲，首次登录请到个人中心-密码修改页面更改密码");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(DengluActivity.this, ModifyPWDActivity.class);
				startActivity(intent);
				DengluActivity.this.finish();
			}
		});
		builder.setNegativeButton("", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Spins loadtupian around its own center: 200 ms per turn, repeated 500 times after the first,
	 * about 100 seconds in all.
	 */
	public void stratAnim() {
		AnimationSet animationSet = new AnimationSet(false);
		// 参数1：从哪个旋转角度开始 ；参数2：转到什么角度;后4个参数用于设置围绕着旋转的圆的圆心在哪里
		// 参数3：确定x轴坐标的类型，有ABSOLUTE绝对坐标、RELATIVE_TO_SELF相对于自身坐标、RELATIVE_TO_PARENT相对于父控件
		// 参数4：x轴的值，0.5表示50%，也就是旋转的圆的圆心的x坐标在控件X轴的50%位置上，根据情况而定
		// 参数5：确定y轴坐标的类型 ；参数6：y轴的值，0.5表示在控件Y轴的50%位置上
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(200);// 设置动画执行时间
		rotateAnimation.setRepeatCount(500);// 动画重复执行次数
		rotateAnimation.setFillAfter(true);// 保持旋转后效果
		animationSet.addAnimation(rotateAnimation);// 添加动画到动画集中
		loadtupian.startAnimation(animationSet);
	}

	/**
	 * Starts the same centered rotation as stratAnim on loadtupian.
	 */
	public void stopAnim() {
		AnimationSet animationSet = new AnimationSet(false);
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(200);// 设置动画执行时间
		rotateAnimation.setRepeatCount(500);// 动画重复执行次数
		rotateAnimation.setFillAfter(true);// 保持旋转后效果
		animationSet.addAnimation(rotateAnimation);// 添加动画到动画集中
		loadtupian.startAnimation(animationSet);
	}

	/**
	 * Hides the soft keyboard using loginButton's window token, which belongs to this activity's
	 * window.
	 */
	public void closejianpan() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(loginButton.getWindowToken(), 0);

	}

	/**
	 * One countdown step: it queues message 2 first and then reschedules itself a second later, so
	 * handler keeps it repeating until message 2 sees index reach 0.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
			handler.postDelayed(this, 1000);
		}
	};
	/**
	 * Left empty; the network work here goes through the prepareData calls that take a task.
	 */
	@Override
	protected void prepareData() {
		
	}

	/**
	 * 获取app版本信息
	 */
	private void getVersion() {
		// versionName is expected as two parts joined by #: for 1.0#x, versionTag is 1.0 and
		// updateTag is x. Without a #, reading str[1] throws, the catch swallows it, and updateTag
		// stays null.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			String[] str = TextUtils.split(version, "#");
			versionTag = str[0];
			updateTag = str[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过统一账号查询机主电话号码
	 */
	private void setQueryUniformInfoOperByUniformOper(){
		// Resolves an entry that is not 11 characters long to the mobile number that will receive
		// the code.
		DataTask task = new DataTask() {
			@Override
			public boolean doInBackground() {
				userName = textLogin.getText().toString().trim();
				CommonRequest commonRequest = new CommonRequest();
				commonRequest.setUniform_info_oper(userName);
				queryUniformInfoOperByUniformOper(commonRequest);
				return false;
			}
			
			@Override
			public void showData() {
			}
			
			@Override
			public void showErr() {
			}
			
			@Override
			public void onPreExecute() {
				
			}
		};
		prepareData(task);
	}
	
	private void queryUniformInfoOperByUniformOper(CommonRequest commonRequest) {
		// Parameters are built with the same converter used for generateVerifyCode.
		RestParameters params = ObjectToRestParamUtils.generateVerifyCode(commonRequest);
		client.apiPost(ApiUrls.queryUniformInfoOperByUniformOper, params, new RestApiListener() {
			@Override
			public void onError(final ApiError ae) {
				// Both failure paths pass a message to ClientExitApplication.needload on the main
				// thread; the chain stops there and no code is requested.
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(DengluActivity.this, ae.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject jsonarry, JSONObject jsonobject) {
				// Stores the owner's number and bind flag in fields that setGenerateVerifyCode
				// reads, then chains straight into it.
				Oper_device_number = jsonarry.optString("Oper_device_number");
				bind_flag = jsonarry.optString("bind_flag");
				setGenerateVerifyCode();
			}

			@Override
			public void onException(Exception ae) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(DengluActivity.this, "网络异常，获取验证码失败，请稍后重试");
					}
				});
			}
		}, false);
	}
	
	/**
	 * 登陆下发验证码到机主手机号码
	 */
	private void setGenerateVerifyCode() {
		// Reads userName, Oper_device_number and bind_flag from fields, so getIoc or the lookup
		// must have set them before this runs.
		DataTask task = new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest commonRequest = new CommonRequest();
				commonRequest.setUniform_info_oper(userName);
				commonRequest.setMobile_no(Oper_device_number);
				commonRequest.setBind_flag(bind_flag);
				generateVerifyCode(commonRequest);
				return false;
			}
			
			@Override
			public void showData() {
				
			}
			
			@Override
			public void showErr() {
			}
			
			@Override
			public void onPreExecute() {
			}
		};
		prepareData(task);
	}
	
	private void generateVerifyCode(CommonRequest commonRequest) {
		RestParameters params = ObjectToRestParamUtils.generateVerifyCode(commonRequest);
		client.apiPost(ApiUrls.generateVerifyCodeForLogin, params, new RestApiListener() {
					@Override
					public void onError(final ApiError ae) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ClientExitApplication.needload(DengluActivity.this, ae.getContent());
							}
						});
					}

					@Override
					public void onComplete(JSONObject jsonarry, JSONObject jsonobject) {
						// Success restarts the countdown at 60, with the first tick a second
						// later, and blocks the button until the count ends.
						index = 60;
						handler.postDelayed(runnable, 1000);
						btn_ioc.setClickable(false);
					}

					@Override
					public void onException(Exception ae) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ClientExitApplication.needload(DengluActivity.this, "网络异常，获取验证码失败，请稍后重试");
							}
						});
					}
				}, false);
	}

	/**
	 * 校验登陆验证码
	 */
	private void setCheckVerifyCodeForLogin() {
		// Sends the typed code together with the userName field; login sets verify_code just
		// before this.
		DataTask task = new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest commonRequest = new CommonRequest();
				commonRequest.setVerify_code(verify_code);
				commonRequest.setUniform_info_oper(userName);
				checkVerifyCodeForLogin(commonRequest);
				return false;
			}

			@Override
			public void showData() {
				
			}
		
			@Override
			public void showErr() {
			}
			
			@Override
			public void onPreExecute() {
			}
		};
		prepareData(task);
	}
	
	private void checkVerifyCodeForLogin(CommonRequest commonRequest) {
		// Parameters come from the findPassword converter.
		RestParameters params = ObjectToRestParamUtils.findPassword(commonRequest);
		client.apiPost(ApiUrls.checkVerifyCodeForLogin, params, new RestApiListener() {
			@Override
			public void onError(final ApiError ae) {
				// A rejected code shows the server message through needload and switches the
				// loading panel to its failure look with loginErrorInfo as the text.
				runnableUi = new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(DengluActivity.this, ae.getContent());
						ll_donghua.setVisibility(View.GONE);
						loadtupian2.setVisibility(View.VISIBLE);
						loadtupian.setBackgroundResource(R.drawable.ajaxloading10);
						dl_tishi.setText(loginErrorInfo);
					}
						
				};
				handler.post(runnableUi);
			}

				@Override
			public void onComplete(JSONObject jsonarry, JSONObject jsonobject) {
					// Only a passed check reaches denglu, which starts a new background task for
					// the actual login.
					denglu();
				}

			@Override
				public void onException(Exception ae) {
					// A network failure only switches the loading panel to its failure look, with
					// loginErrorInfo as the text.
					handler.post(new Runnable() {
						@Override
						public void run() {
							ll_donghua.setVisibility(View.GONE);
							loadtupian2.setVisibility(View.VISIBLE);
							loadtupian.setBackgroundResource(R.drawable.ajaxloading10);
							dl_tishi.setText(loginErrorInfo);
						}
					});
				}
			}, false);
		}
}
