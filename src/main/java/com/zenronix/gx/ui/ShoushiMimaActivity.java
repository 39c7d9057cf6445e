/*
 * Lock screen for the operator: it shows the operator name and a round avatar, checks the server
 * session, and lets the user set or verify a gesture pattern before opening a screen chosen from
 * the cached ctrl_code. onCreate first fills appCache from the USERINFO preferences when cached
 * entries are missing. It then queues the session check through prepareData and wires
 * LockPatternView to LockPatternUtils for saving and checking patterns. The first two characters
 * of ctrl_code pick the next screen. qiehuan logs out through loginOut and clearLogin, then
 * returns to DengluActivity.
 */
package com.zenronix.gx.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.jiesuo.LockPatternUtils;
import com.zenronix.gx.jiesuo.LockPatternView;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.LoginOutRequest;
import com.zenronix.gx.uss.request.ZgInfoRequest;
import com.zenronix.gx.utils.CacheUtils;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class ShoushiMimaActivity extends BasicActivity {

	/**
	 * Last non-empty ctrl_code read from appCache when a pattern is finished; routing reads its
	 * first two characters, so it must hold at least two.
	 */
	private String ctrl_code;

	private LockPatternView lockPatternView;
	/**
	 * Copied from ApiUrls.busi; when it is "gx", codes starting with "1" route to YindaoyeActivity
	 * instead of GonghaoActivity on the non-first-open path.
	 */
	private String busi;
	private LockPatternUtils lockPatternUtils;
	private ImageView loadtupian23;
	/**
	 * False while no pattern has been saved on this screen, so the next drawing is stored; true
	 * means drawings are checked against the stored pattern.
	 */
	private boolean opFLag=false;
	ImageView view;
	private TextView textView11;
	private LinearLayout ll_jiazaizhong3;
	/**
	 * Set inside the REST listener callbacks and later posted to hand, so whichever callback ran
	 * last decides what the UI shows.
	 */
	private Runnable runnableUi;
	private Handler hand;
	/**
	 * Written by the logout callback and read by loginOut as its return value.
	 */
	private boolean loginOutResult;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Read again on every finished pattern from CacheUtils, defaulting to true; the logout path
	 * sets it back to true.
	 */
	boolean isFirstOpen;
	public static final String IS_FIRST_OPEN = "is_first_open";
	File mCurrentPhotoFile;
	private ImageView img_main_tx;
	private static  String TAG = "android-client-ShoushiMimaActivity";
    //覆写 onCreate()
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        // USERINFO preferences are the lasting copy of the login data; appCache is refilled from
        // them whenever the cached entries are missing.
        sp = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
		editor = sp.edit();
        hand = new Handler();
        view = (ImageView) findViewById(R.id.imageView1);
        textView11 = (TextView) findViewById(R.id.textView11);
		ll_jiazaizhong3 = (LinearLayout) findViewById(R.id.ll_jiazaizhong3);
		loadtupian23 = (ImageView) findViewById(R.id.loadtupian23);

		try {

			busi=ApiUrls.busi;
			// The cached name is shown only when oper_name1, ctrl_code and menu_code are all in
			// appCache; any missing key takes one of the else branches, which copy the same ten
			// keys from preferences (empty string when absent) and show the name from preferences.
			if (hasCache("oper_name1")) {
				if (hasCache("oper_name1")) {
					if (hasCache("ctrl_code")) {
						if (hasCache("menu_code")) {
							textView11.setText(StringUtils.inputStream2String((appCache.get("oper_name1"))));
						}else{
							appCache.put("oper_name1", sp.getString("oper_name1", ""));
							appCache.put("jsessionid", sp.getString("jsessionid", ""));
							appCache.put("oper_no", sp.getString("oper_no", ""));
							appCache.put("oper_name", sp.getString("oper_name", ""));
							appCache.put("role_name", sp.getString("role_name", ""));
							appCache.put("dept_name", sp.getString("dept_name", ""));
							appCache.put("chnl_name", sp.getString("chnl_name", ""));
							appCache.put("oper_name111", sp.getString("oper_name111", ""));
							appCache.put("ctrl_code", sp.getString("ctrl_code", ""));
							appCache.put("menu_code", sp.getString("menu_code", ""));
							textView11.setText(sp.getString("oper_name1", ""));
						}

					}else{
						appCache.put("oper_name1", sp.getString("oper_name1", ""));
						appCache.put("jsessionid", sp.getString("jsessionid", ""));
						appCache.put("oper_no", sp.getString("oper_no", ""));
						appCache.put("oper_name", sp.getString("oper_name", ""));
						appCache.put("role_name", sp.getString("role_name", ""));
						appCache.put("dept_name", sp.getString("dept_name", ""));
						appCache.put("chnl_name", sp.getString("chnl_name", ""));
						appCache.put("oper_name111", sp.getString("oper_name111", ""));
						appCache.put("ctrl_code", sp.getString("ctrl_code", ""));
						appCache.put("menu_code", sp.getString("menu_code", ""));
						textView11.setText(sp.getString("oper_name1", ""));
					}

				}else{
					appCache.put("oper_name1", sp.getString("oper_name1", ""));
					appCache.put("jsessionid", sp.getString("jsessionid", ""));
					appCache.put("oper_no", sp.getString("oper_no", ""));
					appCache.put("oper_name", sp.getString("oper_name", ""));
					appCache.put("role_name", sp.getString("role_name", ""));
					appCache.put("dept_name", sp.getString("dept_name", ""));
					appCache.put("chnl_name", sp.getString("chnl_name", ""));
					appCache.put("oper_name111", sp.getString("oper_name111", ""));
					appCache.put("ctrl_code", sp.getString("ctrl_code", ""));
					appCache.put("menu_code", sp.getString("menu_code", ""));
					textView11.setText(sp.getString("oper_name1", ""));
				}

			}else{
				appCache.put("oper_name1", sp.getString("oper_name1", ""));
				appCache.put("jsessionid", sp.getString("jsessionid", ""));
				appCache.put("oper_no", sp.getString("oper_no", ""));
				appCache.put("oper_name", sp.getString("oper_name", ""));
				appCache.put("role_name", sp.getString("role_name", ""));
				appCache.put("dept_name", sp.getString("dept_name", ""));
				appCache.put("chnl_name", sp.getString("chnl_name", ""));
				appCache.put("oper_name111", sp.getString("oper_name111", ""));
				appCache.put("ctrl_code", sp.getString("ctrl_code", ""));
				appCache.put("menu_code", sp.getString("menu_code", ""));
				textView11.setText(sp.getString("oper_name1", ""));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		// Session check: posts the cached jsessionid to GET_JESSIONID_FLAG. The callbacks only
		// build runnableUi, and the UI sees nothing until it is posted below.
		DataTask dataTask = new DataTask() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public boolean doInBackground() {

				final ZgInfoRequest request = new ZgInfoRequest();

                try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				RestParameters params = ObjectToRestParamUtils.transOperZigongInfoRestParameters(request);
				// The final false argument is passed through to the client unchanged; the UI work
				// is posted to hand after this call returns.
				client.apiPost(ApiUrls.GET_JESSIONID_FLAG, params, new RestApiListener() {


					@Override
					public void onException(Exception e) {
						Log.e(TAG, String.valueOf(e.getMessage()), e);
						runnableUi = new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "网络异常,请检查网络连接", 1).show();
							}
						};
					}

					@Override
					public void onError(final ApiError error) {
						Log.i(TAG, error.toString());
						runnableUi = new Runnable() {
							@Override
							public void run() {
								// The session error dialog hides ke_yincang, so only the cancel-id
								// button labelled "确定" is offered. It returns to DengluActivity
								// with CLEAR_TOP, and the dialog cannot be cancelled with Back.
								final Dialog dialog = new Dialog(ShoushiMimaActivity.this, R.style.MyDialog);
								dialog.setContentView(R.layout.dialog_1);
								TextView textView = (TextView) dialog.findViewById(R.id.myneirong);
								textView.setText(error.getContent());
								dialog.setCancelable(false);
								Button button1 = (Button) dialog.findViewById(R.id.dialog_button_cancel);
								button1.setText("确定");
								Button button = (Button) dialog.findViewById(R.id.dialog_button_ok);
								LinearLayout ke_yincang = (LinearLayout) dialog.findViewById(R.id.ke_yincang);
								ke_yincang.setVisibility(View.GONE);
								button1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(ShoushiMimaActivity.this,DengluActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										dialog.dismiss();               //关闭提示框
									}
								});
								dialog.show();
							}

						};
					}

					@Override
					public void onComplete(JSONObject arg0, JSONObject arg1) {
						runnableUi = new Runnable() {
							@Override
							public void run() {

							}

						};

					}
				},false);
				// Posts whatever runnableUi holds once apiPost has returned: the network toast,
				// the error dialog, the empty runnable from onComplete, or an earlier value if no
				// callback has run yet.
				hand.post(runnableUi);
				return false;
			}

			@Override
			public void showData() {

			}

			@Override
			public void showErr() {

			}
		};
		prepareData(true,dataTask);


		//头像
		initImage();

		lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
		lockPatternUtils = new LockPatternUtils(this);

		// The caller must pass a numeric "value" extra, because Integer.parseInt throws on null or
		// non-digits. "0" means a new pattern is being set, and any other number means an existing
		// one is checked.
		Intent intent_value=getIntent();
		String value = intent_value.getStringExtra("value");

		if(Integer.parseInt(value)==0) {
			opFLag = false;
		}else{
			//非第一次手势密码
			opFLag=true;
		}

		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

			// 按下手指
			public void onPatternStart() {

			}

			// 手指移动
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

			}
			// 手指绘制完成
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {

				try {
					// An empty or missing cache entry leaves ctrl_code at its previous value,
					// which can still be null on the first drawing.
					String ctrlCode = StringUtils.inputStream2String(appCache.get("ctrl_code"));
					if(!"".equals(ctrlCode) && ctrlCode != null){
						ctrl_code=ctrlCode;
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}


				// checkPattern returns 1 for a match and 0 for a mismatch; any other value falls
				// to the "请绘制解锁图案" branch.
				int checkPattern = lockPatternUtils.checkPattern(pattern);
				isFirstOpen = CacheUtils.getBoolean(ShoushiMimaActivity.this, IS_FIRST_OPEN, true);
				if (opFLag) {
					if (checkPattern == 1) { // 匹配成功
						Toast.makeText(ShoushiMimaActivity.this, "密码正确", 1)
								.show();
						lockPatternView.clearPattern();
						// On first open the intent has no "value" extra, and codes "10" and "11"
						// both go to GonghaoActivity whatever busi is. Example: ctrl_code "01..."
						// opens MyinfoActivity. A code whose first two characters are not 0/1
						// leaves the intent without a class.
						if (isFirstOpen) {
							Intent intent = new Intent();
							if ("0".equals(ctrl_code.substring(0, 1)) && "0".equals(ctrl_code.substring(1, 2))) {
								intent.setClass(getApplicationContext(),HomeActivity.class);
							}else if ("0".equals(ctrl_code.substring(0, 1)) && "1".equals(ctrl_code.substring(1, 2))) {
								intent.setClass(getApplicationContext(),MyinfoActivity.class);
							}else if ("1".equals(ctrl_code.substring(0, 1)) && "0".equals(ctrl_code.substring(1, 2))) {
								intent.setClass(getApplicationContext(),GonghaoActivity.class);
							}else if ("1".equals(ctrl_code.substring(0, 1)) && "1".equals(ctrl_code.substring(1, 2))) {
								intent.setClass(getApplicationContext(),GonghaoActivity.class);
							}
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent();
							// Later opens pass "value"="1" to the next screen; here codes starting
							// with "1" go to YindaoyeActivity when busi is "gx".
							intent.putExtra("value", "1");
							if ("0".equals(ctrl_code.substring(0, 1)) && "0".equals(ctrl_code.substring(1, 2))) {
								intent.setClass(getApplicationContext(),HomeActivity.class);
							}else if ("0".equals(ctrl_code.substring(0, 1)) && "1".equals(ctrl_code.substring(1, 2))) {
								intent.setClass(getApplicationContext(),MyinfoActivity.class);
							}else if ("1".equals(ctrl_code.substring(0, 1)) && "0".equals(ctrl_code.substring(1, 2))) {
								if("gx".equals(busi)){
									intent.setClass(getApplicationContext(),YindaoyeActivity.class);
								}else{
									intent.setClass(getApplicationContext(),GonghaoActivity.class);
								}

							}else if ("1".equals(ctrl_code.substring(0, 1)) && "1".equals(ctrl_code.substring(1, 2))) {
								if("gx".equals(busi)){
									intent.setClass(getApplicationContext(),YindaoyeActivity.class);
								}else{
									intent.setClass(getApplicationContext(),GonghaoActivity.class);
								}
							}
							startActivity(intent);
							finish();
						}

					} else if (checkPattern == 0) { // 匹配失败
						// During first setup a mismatch asks whether to redraw. The cancel-id
						// button restarts this activity with "value"="0", so the saved pattern is
						// replaced on the next drawing. The ok-id button only clears the view so
						// the user can try again against the same pattern.
						if(isFirstOpen) {
							final Dialog dialog = new Dialog(ShoushiMimaActivity.this, R.style.MyDialog);
							dialog.setContentView(R.layout.dialog_1);
							TextView textView = (TextView) dialog.findViewById(R.id.myneirong);
							textView.setText("手势密码不一致，是否重新绘制解锁图案?");
							dialog.setCancelable(false);
							Button button1 = (Button) dialog.findViewById(R.id.dialog_button_cancel);
							Button button = (Button) dialog.findViewById(R.id.dialog_button_ok);

							button1.setText("确定");
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("value", "0");
									intent.setClass(getApplicationContext(), ShoushiMimaActivity.class);
									startActivity(intent);
									finish();
									dialog.dismiss();               //关闭提示框
								}
							});
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();               //关闭提示框
									lockPatternView.clearPattern();
								}
							});
							dialog.show();
						}else {
							// For a normal unlock the wrong pattern stays visible for 500 ms, then
							// the handler clears it so the user can draw again.
							lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
							Toast.makeText(ShoushiMimaActivity.this, "密码与之前设置的不匹配", 1).show();
							hand.postDelayed(new Runnable() {
								@Override
								public void run() {
									lockPatternView.clearPattern();
								}
							}, 500);
						}
					} else {
						Toast.makeText(ShoushiMimaActivity.this, "请绘制解锁图案", 1)
								.show();
						lockPatternView.clearPattern();
					}
				} else {
					/**
					 * 第一次绘制手势图案 我们需要保存该手势图案
					 */


					lockPatternUtils.saveLockPattern(pattern);
					// The pattern is saved before the view is cleared. Setting opFLag afterwards
					// makes the next drawing a confirmation against this saved pattern; the
					// checkPattern result on the line before is not used.
					Toast.makeText(ShoushiMimaActivity.this, "请再次绘制解锁图案", 1).show();
					lockPatternView.clearPattern();

					lockPatternUtils.checkPattern(pattern);
					opFLag = true;
				}

			}

		});
    }
	/**
	 * Loads the avatar from GxYun/imgtouxiang.png on external storage. If decodeFile returns null,
	 * for example when the file is absent, the layout's default image stays.
	 */
	private void initImage() {
		img_main_tx = (ImageView) findViewById(R.id.img_main_tx);

		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/GxYun/imgtouxiang.png";

		File file = new File(dirPath);
		Bitmap img_tx = BitmapFactory.decodeFile(dirPath);
		if(img_tx != null){
			img_tx = toRoundBitmap(img_tx);//转化为圆形的头像
			img_main_tx.setImageBitmap(img_tx);
		}
	}

	/**
	 * Click handler for switching account. In this dialog the cancel-id button labelled "确定"
	 * confirms and the ok-id button labelled "取消" dismisses, and ke_yincang is shown so both are
	 * visible.
	 */
	public void qiehuan(View view){

		final Dialog dialog = new Dialog(ShoushiMimaActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_1);
		TextView textView = (TextView) dialog.findViewById(R.id.myneirong);
		textView.setText("确认后将回到登录页面,是否确定?");
		dialog.setCancelable(false);
		Button button1 = (Button) dialog.findViewById(R.id.dialog_button_cancel);
		Button button = (Button) dialog.findViewById(R.id.dialog_button_ok);
		LinearLayout ke_yincang = (LinearLayout) dialog.findViewById(R.id.ke_yincang);
		button1.setText("确定");
		button.setText("取消");
		ke_yincang.setVisibility(View.VISIBLE);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Logout task. Only when loginOut returns true does it clear the stored login,
				// mark the next open as first open, start DengluActivity and finish. Otherwise a
				// toast is posted through hand. IO errors while reading jsessionid fall through to
				// return false.
				DataTask dataTask = new DataTask() {

					@Override
					public void onPreExecute() {

					}

					@Override
					public boolean doInBackground() {

						final LoginOutRequest request = new LoginOutRequest();

						try {
							request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
							boolean loginoutSuccess = loginOut(request);
							if(loginoutSuccess){
								clearLogin();
								CacheUtils.putBoolean(ShoushiMimaActivity.this, IS_FIRST_OPEN, true);
								Intent intent = new Intent(ShoushiMimaActivity.this,DengluActivity.class);
								startActivity(intent);
								finish();
								return loginoutSuccess;
							}else {
								runnableUi = new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "服务器未响应退出请求,请重试或选择其他方式退出", 1).show();
									}
								};
								hand.post(runnableUi);
							}


						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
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
				prepareData(true,dataTask);
				dialog.dismiss();               //关闭提示框
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();               //关闭提示框


			}
		});
		dialog.show();
	}

	/**
	 * Crops the centre square of the bitmap and masks it to a circle of radius half the side.
	 * Example: a 200x100 image gives roundPx 50, clip (200-100)/2 = 50, src (50,0,150,100) and a
	 * 100x100 output. The divisions are integer divisions, so a width of 101 gives a radius of 50.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {

		int width = bitmap.getWidth();

		int height = bitmap.getHeight();

		float roundPx;

		float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;

		if (width <= height) {

			roundPx = width / 2;

			top = 0;

			bottom = width;

			left = 0;

			right = width;

			// Narrowing the output height to the width makes it square; the else branch does the
			// same by setting width to height.
			height = width;

			dst_left = 0;

			dst_top = 0;

			dst_right = width;

			dst_bottom = width;

		} else {

			roundPx = height / 2;

			float clip = (width - height) / 2;

			left = clip;

			right = width - clip;

			top = 0;

			bottom = height;

			width = height;

			dst_left = 0;

			dst_top = 0;

			dst_right = height;

			dst_bottom = height;

		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();

		final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);

		final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);

		final RectF rectF = new RectF(dst);


		paint.setAntiAlias(true);// 设置画笔无锯齿
		canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas


		// A round rect whose corner radius is half the square side draws a filled circle. That
		// opaque circle is the mask for the SRC_IN draw that follows.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 以圆角进行裁剪


		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, src, dst, paint); //将图片画到Canvas中

		return output;
	}


	/**
	 * Blanks the session and operator entries in USERINFO. commit writes them before returning, so
	 * the login screen started next reads empty values.
	 */
	public void clearLogin() {
		editor.putString("jsessionid", "");
		editor.putString("oper_no", "");
		editor.putString("oper_name", "");
		editor.putString("oper_name1", "");
		editor.putString("role_name", "");
		editor.putString("dept_name", "");
		editor.putString("ctrl_code", "");
		editor.putString("menu_code", "");
		editor.commit();

	}
	/**
	 * Resets the flag, posts the logout request and returns whatever loginOutResult holds when
	 * apiPost returns. Only onComplete sets it true, after handing the result to
	 * parseToLoginResponse; the exception and error callbacks leave it false.
	 */
	public boolean loginOut(LoginOutRequest request) {

		loginOutResult = false;
		RestParameters params = ObjectToRestParamUtils.transLoginoutRequestToParam(request);
		client.apiPost(ApiUrls.OPER_LOGINOUT, params, new RestApiListener() {

			@Override
			public void onException(Exception arg) {
			}

			@Override
			public void onError(ApiError message) {

			}

			@Override
			public void onComplete(JSONObject result, JSONObject meta) {

				JsonToBeanUtils.parseToLoginResponse(result);
				loginOutResult = true;
			}
		}, false);
		return loginOutResult;
	}
	/**
	 * These BasicActivity hooks are left empty, since this activity does its setup directly in
	 * onCreate.
	 */
	@Override
	protected void prepareData() {

	}

	@Override
	protected void setlayout() {

	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

	/**
	 * Spins loadtupian23 around its centre, 200 ms per turn. With 500 repeats that is 501 turns,
	 * about 100 seconds, and fillAfter keeps the last frame.
	 */
	public void stratAnim() {
		AnimationSet animationSet = new AnimationSet(false);
		RotateAnimation rotateAnimation = new RotateAnimation(
				0, 360, Animation.RELATIVE_TO_SELF, .5f,
				Animation.RELATIVE_TO_SELF, .5f);
		rotateAnimation.setDuration(200);
		rotateAnimation.setRepeatCount(500);// 动画的重复次数
		rotateAnimation.setFillAfter(true);// 设置为true，动画转化结束后被应用

		animationSet.addAnimation(rotateAnimation);
		loadtupian23.startAnimation(animationSet);
	}
	public void guanli(View view){
	}

}
