/*
 * Builds the personal-centre screen for the Android app. onCreate restores the session and control
 * codes from appCache, falling back to the USERINFO preferences, then wires the menu rows to
 * screens or web pages and shows or hides rows according to busi. An avatar change goes through a
 * popup that starts the camera or a gallery picker, and onActivityResult chains the camera into a
 * crop. The cropped bitmap is saved as a PNG on external storage, and settouxiangImg reloads it as
 * a round image. Network calls run inside DataTask.doInBackground through client; results reach
 * the UI through handler and the shared fields runnableUi, json_st1, loginOutResult and m_Dialog.
 */
package com.zenronix.gx.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.z_example.MipcaActivityCapture;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.base.SelectPicPopupWindow;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CodeListRequest;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.request.LoginOutRequest;
import com.zenronix.gx.uss.request.QianDaoRequest;
import com.zenronix.gx.uss.response.CodeListResponse;
import com.zenronix.gx.uss.response.QianDaoResponse;
import com.zenronix.gx.utils.CacheUtils;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 个人中心界面
 */
public class PersonInfoActivity extends BasicActivity {

	/**
	 * onCreate fills this from appCache first, then from the USERINFO ctrl_code preference, and
	 * finally uses the literal "0000000" when both are empty or absent.
	 */
	private String ctrl_code = "";

	SelectPicPopupWindow menuWindow;

	// 头像弹窗中拍照 / 从相册选择的点击处理
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed before either action starts. A view with any other id only
			// closes the popup.
			menuWindow.dismiss();
			int id = v.getId();
			if (id == R.id.btn_take_photo) {
				getPicFromCapture();
			} else if (id == R.id.btn_pick_photo) {
				getPicFromContent();
			}
		}
	};

	private LinearLayout loginout,yuangongxinxi,ll_dingdan,c_version,ll_message,ll_zgqh,ll_anniu_qian,e_qiandao,ll_xiugaishoushi,ll_zjgj;
	
	private LinearLayout ll_accountBalance,ll_commission,ll_userSet,near_busi,ll_xiugaimima,ll_changjiaqiehuan,ll_ScanCodeLogin,ll_wopayAccountregister, ll_sh_xt,ll_my_qrcode;
	private LinearLayout ll_payPWDSet;
	private LinearLayout ll_gongju;
	ImageView view;
	private Button btn_qd36;
	private TextView guanyuwomen,textView677,tv_ghqh,textView2;
	/**
	 * Read from appCache in onCreate. When busi is "gx", this value decides whether ll_zjgj
	 * becomes visible.
	 */
	private String role_kind;

	/**
	 * Copied from ApiUrls.busi in onCreate. It drives row visibility, the greeting text, the
	 * password route and the back/home routing.
	 */
	private String busi;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity, so the
	 * runnables posted here run on that thread. Any message dismisses m_Dialog when one exists;
	 * the what value does not change that.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (m_Dialog != null) {
				m_Dialog.dismiss();
			}
			int what = msg.what;
		};
	};
	private Context mContext;
	/**
	 * These request codes are shared by the startActivityForResult calls and the switch in
	 * onActivityResult. The crop step reuses PHOTO_PICKED_WITH_DATA, so both the camera path and
	 * the gallery path end in the same case.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private static final int CAMERA_WITH_DATA = 0;
	private static final int ScanCodeLogin = 2;
	private static final int ScanAddInfoAutoOrderFace = 3;

	/**
	 * getPicFromCapture sets this before starting the camera. It is read again when the camera
	 * returns, so the same file is handed to the crop intent.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Evaluated once, when the class is initialised, from the external storage directory at that
	 * moment.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private TextView textView11;
	public static final String IS_FIRST_OPEN = "is_first_open";
	/**
	 * Shared slot written by the request callbacks and posted to handler. A later write replaces
	 * an earlier runnable that has not yet been posted.
	 */
	private Runnable runnableUi;
	/**
	 * getinfoqq resets this to null before each request, and onComplete sets it to the whole reply
	 * text.
	 */
	String json_st1;
	/**
	 * setaddInfoAutoOrderFace shows this dialog. The addInfoAutoOrderFace callbacks dismiss it,
	 * and so does any message handled by handler.
	 */
	private ProgressDialog m_Dialog;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinfo);
		mContext = PersonInfoActivity.this;

		// The USERINFO preferences act as the fallback store for ctrl_code and menu_code whenever
		// appCache lacks them.
		sp = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
		editor = sp.edit();
		
		try {
			// When the qingkuji entry reads exactly "Y", the value kept under oldjsessionid is
			// copied back into jsessionid.
			String falgqing = StringUtils.inputStream2String(appCache.get("qingkuji"));
			String falg = "Y";
			if(falg.equals(falgqing)){
				String jses = StringUtils.inputStream2String(appCache.get("oldjsessionid"));
				appCache.put("jsessionid", jses);
			}
				
			// The streams are opened only to test whether the entries exist. If either key is
			// missing, both keys are rewritten from preferences, and the streams are closed
			// afterwards.
			InputStream ctrl = appCache.get("ctrl_code"), menu = appCache.get("menu_code");
			if (ctrl==null || menu==null) {
				appCache.put("ctrl_code", sp.getString("ctrl_code", ""));
				appCache.put("menu_code", sp.getString("menu_code", ""));
			}
			if (ctrl != null) ctrl.close();
			if (menu != null) menu.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		loginout = (LinearLayout) findViewById(R.id.loginout);
		yuangongxinxi = (LinearLayout) findViewById(R.id.yuangongxinxi);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_accountBalance = (LinearLayout) findViewById(R.id.ll_accountBalance);
		ll_commission = (LinearLayout) findViewById(R.id.ll_commission);
		ll_zgqh = (LinearLayout) findViewById(R.id.ll_zgqh);
		ll_zjgj = (LinearLayout) findViewById(R.id.ll_zjgj);
		ll_dingdan = (LinearLayout) findViewById(R.id.ll_dingdan);
		ll_userSet = (LinearLayout) findViewById(R.id.userSet);
		ll_payPWDSet = (LinearLayout) findViewById(R.id.payPWDSet);
		ll_wopayAccountregister = (LinearLayout) findViewById(R.id.ll_wopayAccountregister);
		ll_ScanCodeLogin = (LinearLayout) findViewById(R.id.ll_ScanCodeLogin);
		ll_sh_xt = (LinearLayout) findViewById(R.id.ll_sh_xt);
		ll_my_qrcode = (LinearLayout) findViewById(R.id.ll_my_qrcode);
		view = (ImageView) findViewById(R.id.img_touxiang);
		btn_qd36 = (Button) findViewById(R.id.btn_qd36);
		guanyuwomen = (TextView) findViewById(R.id.guanyuwomen);
		textView677 = (TextView) findViewById(R.id.textView677);
		ll_anniu_qian = (LinearLayout) findViewById(R.id.ll_anniu_qian);
		ll_xiugaishoushi = (LinearLayout) findViewById(R.id.ll_xiugaishoushi);
		ll_gongju = (LinearLayout) findViewById(R.id.ll_gongju);
		ll_xiugaimima = (LinearLayout) findViewById(R.id.ll_xiugaimima);
		ll_changjiaqiehuan = (LinearLayout) findViewById(R.id.ll_changjiaqiehuan);
		near_busi = (LinearLayout) findViewById(R.id.near_busi);
		e_qiandao = (LinearLayout) findViewById(R.id.e_qiandao);
		c_version = (LinearLayout) findViewById(R.id.banben_v);
		textView2 = (TextView) findViewById(R.id.textView2);
		tv_ghqh = (TextView) findViewById(R.id.tv_ghqh);
		
		appCache.put("YGXX", "gerenzhongxin");
		
		// This call needs view, so it must come after the findViewById calls above.
		settouxiangImg();

		try {
			role_kind = StringUtils.inputStream2String(appCache.get("role_kind"));
			busi = ApiUrls.busi;
			String jidufafen = StringUtils.inputStream2String(appCache.get("ctrl_code"));
			// An empty or null cached value falls through to the preference. For example, a cache
			// value of "" and a preference value of "" leave ctrl_code as "0000000".
			if (!"".equals(jidufafen) && jidufafen != null) {
				ctrl_code = jidufafen;
			}else {
				String daoqq = sp.getString("ctrl_code", "");
				if (!"".equals(daoqq) && daoqq != null) {
					ctrl_code = daoqq;
				}else {
					ctrl_code = "0000000";
				}
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		PackageManager pm = this.getPackageManager();
		// 版本名取 "#" 之前的部分
		PackageInfo pii;
		try {
			pii = pm.getPackageInfo(this.getPackageName(), 0);
			String versionname = pii.versionName;
			// The text from the first "#" onward is dropped; for example, "2.1.0#b7" is shown as
			// "2.1.0". A name without "#" is shown whole. Any exception here, including a null
			// version name, only skips setting the label.
			String[] aa = TextUtils.split(versionname, "#");
			versionname = aa[0];
			guanyuwomen.setText("生产版 : " + versionname);
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		
		btn_qd36.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sign-in request runs in the task's background step. Its result dialog is
				// built by doQianDao and posted through handler; showData plays no part in it.
				BasicActivity.DataTask task = new BasicActivity.DataTask() {

					@Override
					public void onPreExecute() {

					}

					@Override
					public boolean doInBackground() {
						QianDaoRequest request = new QianDaoRequest();
						try {
							request.setJsessionid(StringUtils.inputStream2String(appCache
									.get("jsessionid")));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						doQianDao(request);

						return false;
					}

					@Override
					public void showData() {

					}

					@Override
					public void showErr() {

					}
				};
				prepareData(true, task);
			}
		});

		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A new popup is built on every tap and stored in menuWindow, so itemsOnClick can
				// dismiss that same instance.
				menuWindow = new SelectPicPopupWindow(PersonInfoActivity.this,
						itemsOnClick,"");
				menuWindow.showAtLocation(
						(View) PersonInfoActivity.this.findViewById(R.id.LinearLayout1),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});

		ll_xiugaishoushi.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				// This reuses the shared dialog_1 layout. The button with id dialog_button_cancel
				// is relabelled as the confirm action, and dialog_button_ok only closes the
				// dialog.
				final Dialog dialog1 = new Dialog(PersonInfoActivity.this,
						R.style.MyDialog);
				dialog1.setContentView(R.layout.dialog_1);
				TextView message = (TextView) dialog1
						.findViewById(R.id.myneirong);
				message.setText("确认后将重设手势密码，是否确认?");
				dialog1.setCancelable(false);
				Button dialog_button_cancel = (Button) dialog1
						.findViewById(R.id.dialog_button_cancel);
				Button dialog_button_ok = (Button) dialog1
						.findViewById(R.id.dialog_button_ok);
				dialog_button_cancel.setText("确定");
				dialog_button_cancel
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								Intent it = new Intent();
								// ShoushiMimaActivity receives value "0". This screen is finished
								// before the dialog is dismissed.
								it.putExtra("value", "0");
								it.setClass(getApplicationContext(),ShoushiMimaActivity.class);
								startActivity(it);
								finish();
								dialog1.dismiss();
							}
						});
				dialog_button_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						dialog1.dismiss();
					}
				});
				dialog1.show();
			}
		});

		ll_gongju.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(PersonInfoActivity.this, QrCodeActivity.class);
				startActivity(it);

			}
		});

		ll_xiugaimima.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only nx and sh use the native ModifyPWDActivity. Every other busi opens
				// HttpURL.chngPwd inside KaihuWebActivity.
				if ("nx".equals(busi) || "sh".equals(busi)) {
					Intent it = new Intent();
					it.setClass(PersonInfoActivity.this,
							ModifyPWDActivity.class);
					startActivity(it);
					
				} else {
					Intent it = new Intent();
					it.setClass(PersonInfoActivity.this,
							KaihuWebActivity.class);
					it.putExtra("url", HttpURL.chngPwd);
					startActivity(it);
				}
			}

		});

		//员工信息
		yuangongxinxi.setOnClickListener(new OnClickListener() {

			public void onClick(View paramView) {
				Intent intent = new Intent();
				intent.setClass(PersonInfoActivity.this, MyinfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				// This screen finishes after starting MyinfoActivity, so it is no longer in the
				// back stack behind that screen.
				finish();
			}
		});
		
		//退出登录
		loginout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(PersonInfoActivity.this,
						R.style.MyDialog);
				dialog.setContentView(R.layout.dialog_1);
				TextView message = (TextView) dialog
						.findViewById(R.id.myneirong);
				message.setText("确认后将退出登录，是否确认?");
				dialog.setCancelable(false);
				Button dialog_button_cancel = (Button) dialog
						.findViewById(R.id.dialog_button_cancel);
				Button dialog_button_ok = (Button) dialog
						.findViewById(R.id.dialog_button_ok);
				// As in the gesture-reset dialog, dialog_button_cancel carries the confirm action
				// here and dialog_button_ok just closes.
				dialog_button_cancel.setText("确定");
				dialog_button_cancel
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								DataTask task = new DataTask() {
									@Override
									public void onPreExecute() {

									}

									@Override
									public boolean doInBackground() {
										LoginOutRequest request = new LoginOutRequest();
										try {
											request.setJsessionid(StringUtils
													.inputStream2String(appCache
															.get("jsessionid")));
											// On true, is_first_open is set, the login screen is
											// started, this screen finishes and
											// ClientExitApplication exits. On false, the toast is
											// posted through handler so that it runs on the
											// handler's thread.
											boolean res = loginOut(request);
											if (res) {
												CacheUtils.putBoolean(
														PersonInfoActivity.this,
														"is_first_open", true);
												Intent intent = new Intent(
														getApplicationContext(),
														DengluActivity.class);
												startActivity(intent);
												finish();
												ClientExitApplication
														.getInstance().exit();
											} else {
												runnableUi = new Runnable() {

													public void run() {
														// A duration of 1 is the value of Toast.LENGTH_LONG.
														Toast.makeText(getApplicationContext(), "服务器未响应退出请求,请重试或选择其他方式退出", 1).show();
													}
												};
												handler.post(runnableUi);
											}
											return res;

										} catch (FileNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
										// This is reached only when reading jsessionid from
										// appCache throws. In that case no logout request is sent.
										return false;
									}

									@Override
									public void showData() {

									}

									@Override
									public void showErr() {

									}
								};
								// The failure message is posted by the task once this logout's
								// outcome is known.
								prepareData(true, task);
								// The dialog closes as soon as the task is handed to prepareData
								// and does not wait for the logout outcome.
								dialog.dismiss();
							}
						});
				dialog_button_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						dialog.dismiss();
					}
				});
				dialog.show();

			}
		});

		//消息
		ll_message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonInfoActivity.this,XiaoXiWebActivity.class);
				startActivity(intent);
			}
		});

		//账户余额
		ll_accountBalance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this,KaihuWebActivity.class);
				intent.putExtra("url", HttpURL.accountBalance);
				// For sh, KaihuWebActivity also receives flag sh_Back. The same rule applies to
				// the commission row below.
				if ("sh".equals(busi)) {
					intent.putExtra("flag", "sh_Back");
				}
				startActivity(intent);
			}
		});

		ll_commission.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this,KaihuWebActivity.class);
				intent.putExtra("url", HttpURL.commission);
				if ("sh".equals(busi)) {
					intent.putExtra("flag", "sh_Back");
				}
				startActivity(intent);
			}
		});
		
		
		ll_userSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonInfoActivity.this,KaihuWebActivity.class);
				intent.putExtra("url", HttpURL.infoMaint);
				startActivity(intent);
			}
		});
		
		ll_wopayAccountregister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonInfoActivity.this,KaihuWebActivity.class);
				intent.putExtra("url", HttpURL.wopayAccountregister);
				startActivity(intent);
			}
		});

		ll_zgqh.setOnClickListener(new OnClickListener() {

			public void onClick(View paramView) {
				Intent intent = new Intent();
				intent.setClass(PersonInfoActivity.this, GonghaoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}

		});

		//自建工具
		ll_zjgj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this,PosPayActivity.class);
				startActivity(intent);
			}
		});
		//我的订单
		ll_dingdan.setOnClickListener(new OnClickListener() {

			public void onClick(View paramView) {
				Intent intent = new Intent(PersonInfoActivity.this, DingdanActivity.class);
				startActivity(intent);
			}
		});
		ll_changjiaqiehuan.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// This only shows a fixed success message through dialog(); no request is sent.
				// Confirming that dialog clears nfcFlag in appCache.
				dialog("厂家切换成功.", "");
			}});
		
		ll_ScanCodeLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(getApplicationContext(),
						MipcaActivityCapture.class);
				// The scan result arrives in onActivityResult under ScanCodeLogin and is forwarded
				// as the code extra to ScanCodeLoginActivity.
				startActivityForResult(openCameraIntent, ScanCodeLogin);
			}
		});
		
		ll_sh_xt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(getApplicationContext(),
						MipcaActivityCapture.class);
				// The scanned text comes back under ScanAddInfoAutoOrderFace, becomes order_id and
				// triggers setaddInfoAutoOrderFace.
				startActivityForResult(openCameraIntent, ScanAddInfoAutoOrderFace);
			}
		});
		
		ll_my_qrcode.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HnQrCodeActivity.class);
				startActivity(intent);
			}});
		
		//支付密码设置
		ll_payPWDSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, KaihuWebActivity.class);
				intent.putExtra("flag", "payPasswordSet");
				intent.putExtra("url", HttpURL.payPWSetup);
				startActivity(intent);
			}
		});
		
		// The visibility blocks run in order, so a later block would override an earlier one for
		// the same row. For example, gx with role_kind "3" shows ll_zjgj, ll_gongju and
		// ll_ScanCodeLogin and hides near_busi. Rows a busi does not name keep the visibility set
		// in the layout.
		if ("gx".equals(busi)) {
			if ("3".equals(role_kind) || "4".equals(role_kind)) {
				ll_zjgj.setVisibility(View.VISIBLE);
			}
		}
		
		if ("gx".equals(busi)) {
			near_busi.setVisibility(View.GONE);
			ll_gongju.setVisibility(View.VISIBLE);	
			ll_ScanCodeLogin.setVisibility(View.VISIBLE);	
		}
		// For nx, the password row also requires ms_flag to equal "1"; for hn and sh it is shown
		// unconditionally.
		if ("nx".equals(busi) && "1".equals(ms_flag)) {
			ll_xiugaimima.setVisibility(View.VISIBLE);			
		}
		if ("hn".equals(busi)) {
			ll_xiugaimima.setVisibility(View.VISIBLE);			
		}
		
		if ("nx".equals(busi)){
			yuangongxinxi.setVisibility(View.GONE);
			near_busi.setVisibility(View.GONE);
			e_qiandao.setVisibility(View.GONE);
			ll_userSet.setVisibility(View.VISIBLE);
			ll_message.setVisibility(View.GONE);
			
			ll_accountBalance.setVisibility(View.VISIBLE);
			ll_changjiaqiehuan.setVisibility(View.VISIBLE);
			ll_payPWDSet.setVisibility(View.VISIBLE);
		}
		if ("hn".equals(busi)){
			ll_my_qrcode.setVisibility(View.VISIBLE);
			near_busi.setVisibility(View.GONE);
			ll_wopayAccountregister.setVisibility(View.VISIBLE);
			e_qiandao.setVisibility(View.GONE);
			ll_message.setVisibility(View.GONE);
			tv_ghqh.setText("子账号切换");
		}

		if ("sh".equals(busi)) {
			ll_xiugaimima.setVisibility(View.VISIBLE);			
			e_qiandao.setVisibility(View.GONE);
			ll_message.setVisibility(View.GONE);
			near_busi.setVisibility(View.GONE);
			yuangongxinxi.setVisibility(View.GONE);
			ll_sh_xt.setVisibility(View.VISIBLE);	
			ll_accountBalance.setVisibility(View.VISIBLE);
			ll_commission.setVisibility(View.VISIBLE);
		}

		// ah gets a plain greeting. Any busi not listed here leaves textView2 with its layout
		// text.
		if ("gx".equals(busi)) {
			textView2.setText("欢迎登录广西联通智能电子营业厅");
		} else if ("nx".equals(busi)) {
			textView2.setText("欢迎登录沃受理");
		} else if ("hn".equals(busi)) {
			textView2.setText("欢迎登录海南联通沃营销系统");
		}else if("ah".equals(busi)){
			textView2.setText("欢迎登录");
		}else if ("sh".equals(busi)) {
			textView2.setText("欢迎登录上海联通智能电子营业厅");
		}
		
		// Started last, after all listeners and visibility settings are in place.
		chaxuncodelist();
	}

	/**
	 * 设置头像，有本地保存的头像时显示为圆形
	 */
	private void settouxiangImg() {
		// This reads the PNG that onActivityResult writes. The doubled separator in the save path
		// is collapsed by java.io.File, so both paths name the same file. A missing or undecodable
		// file (decodeFile returns null) falls back to the xuanzhong background.
		Bitmap bitmap = null;
		String imgPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "GxYun/imgtouxiang.png";
		File imgfile = new File(imgPath);
		if (imgfile.exists()) {
			bitmap = BitmapFactory.decodeFile(imgPath);
		}
		if (bitmap != null) {
			// The decoded bitmap is cropped to a square and masked to a circle on every load; the
			// round version is never saved.
			Bitmap newBitmap = toRoundBitmap(bitmap);
			view.setImageBitmap(newBitmap);
		} else {
			view.setBackgroundResource(R.drawable.xuanzhong);
		}
	}

	public void chaxuncodelist() {
		DataTask task = new DataTask() {

			@Override
			public void showData() {

			}

			@Override
			public void showErr() {

			}

			@Override
			public void onPreExecute() {

			}

			@Override
			public boolean doInBackground() {

				// Each call returns the whole reply text held in json_st1. The result is null if
				// onComplete had not run by the time apiGet returned.
				String business_type = getinfoqq("business_type", "");
				String order_step_new = getinfoqq("order_step_new", "");

				appCache.put("YWLX", business_type);
				appCache.put("DDZT", order_step_new);

				return false;
			}
		};

		prepareData(true, task);

	}
	
/**
 * 返回首页
 * @param view
 */
	public void returnhome(View view){
		// The routing matches onKeyDown. nx and hn open HttpURL.menu_new in KaihuWebActivity, sh
		// opens KaihuWebActivity with no url extra, and others return to HomeActivity. This path
		// also adds FLAG_ACTIVITY_BROUGHT_TO_FRONT before finishing.
		if ("nx".equals(busi) || "hn".equals(busi)) {
			Intent in =new Intent();
			in.setClass(this, KaihuWebActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			in.putExtra("url", HttpURL.menu_new);
			startActivity(in);
			finish();
		} else if ("sh".equals(busi)){
			Intent in =new Intent();
			in.setClass(this, KaihuWebActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(in);
			finish();
		}else {
			Intent in =new Intent();
			in.setClass(this, HomeActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(in);
			finish();
		}
		
		
	}

	/**
	 * 调用相机拍照
	 */
	private void getPicFromCapture() {
		// The camera writes the full image into mCurrentPhotoFile through EXTRA_OUTPUT. Without
		// mounted storage only a toast is shown and nothing is started.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// mkdir creates only the Camera directory itself, not missing parents, and its result
			// is not checked.
			PHOTO_DIR.mkdir();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Log.i("gp", Uri.fromFile(mCurrentPhotoFile).toString());
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(this, "没有sd卡", Toast.LENGTH_LONG).show();
		}

	}

	private String getPhotoFileName() {
		// java.sql.Date extends java.util.Date, so SimpleDateFormat accepts it.
		Date date = new Date(System.currentTimeMillis());
		// Names take the form IMG_ plus the local date and time to the second, then .jpg. Two
		// photos taken within the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";

	}

	/**
	 * 从相册选择图片
	 */
	private void getPicFromContent() {
		Intent intent;
		try {
			// Any exception while building or starting the picker intent, such as no activity
			// handling it, ends in an error toast.
			intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

		} catch (Exception e) {
			Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getPhotoPickIntent() {
		// The crop extras ask for a 1:1 crop scaled to 80x80 and returned inline as the data
		// extra. They are not part of the ACTION_GET_CONTENT contract, so onActivityResult also
		// accepts a reply that carries only a content URI.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);

		return intent;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// -1 is Activity.RESULT_OK. Cancelled or failed results return here before any case runs,
		// which makes the later RESULT_OK checks always true.
		if (resultCode != -1) {
			return;
		}
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			// 拍照完成后进入裁剪
			Log.i("gp", "照相机回来了吗");
			// Camera path: the saved file is passed to the crop intent, whose reply comes back
			// under PHOTO_PICKED_WITH_DATA.
			doCropPhoto(mCurrentPhotoFile);
			break;
		case PHOTO_PICKED_WITH_DATA:
			// 裁剪结果保存为本地头像
			Log.i("gp", "相机回来了吗");
			// The inline data bitmap from the crop or picker is preferred. Otherwise the image is
			// loaded from the returned URI, and the case stops if neither yields a bitmap.
			Bitmap bitmap = intent.getExtras() != null ? (Bitmap) intent.getExtras().get("data") : null;
			if (bitmap == null && intent.getData() != null) {
				try {
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bitmap == null) {
				break;
			}

			toRoundBitmap(bitmap);
			try {
				File imgfile = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "/GxYun/imgtouxiang.png");
				// Creates the GxYun directory on the first save.
				if (!imgfile.getParentFile().exists()) {
					imgfile.getParentFile().mkdirs();
				}
				FileOutputStream foutput = new FileOutputStream(imgfile);
				// Bitmap.compress ignores the quality argument for PNG, so 80 has no effect on the
				// output.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, foutput)) {

					foutput.flush();
					foutput.close();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The avatar is reloaded from the file just written, so it shows what was actually
			// saved.
			settouxiangImg();
			break;
			case ScanCodeLogin:
				if (resultCode == RESULT_OK) {
					// The result extra holds the scanned text returned by MipcaActivityCapture.
					String result = intent.getExtras().getString("result");
					Intent codeIntent = new Intent(mContext, ScanCodeLoginActivity.class);
					codeIntent.putExtra("code", result);
					startActivity(codeIntent);
				}
				break;
			case ScanAddInfoAutoOrderFace:
				if (resultCode == RESULT_OK) {
					// The scanned text is kept in the field because the background task in
					// setaddInfoAutoOrderFace reads order_id later.
					order_id = intent.getExtras().getString("result");
					setaddInfoAutoOrderFace();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 裁剪拍好的照片
	 * 
	 * @param picUri
	 */
	protected void doCropPhoto(File picUri) {
		// com.android.camera.action.CROP is not a documented platform action. If no activity
		// handles it, startActivityForResult throws ActivityNotFoundException and the failure
		// toast is shown.
		try {
			final Intent intent = getCropImageIntent(Uri
					.fromFile(picUri));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getCropImageIntent(Uri photoUri) {
		// This uses the same 1:1, 80x80, inline-data extras as getPhotoPickIntent, applied to the
		// given file URI.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 将图片居中裁成正方形并绘制为圆形
	 * 
	 * @param bitmap
	 * @return 圆形图片
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Portrait or square input uses the top width-by-width square. For 200x300, roundPx is 100
		// and src is (0,0,200,200), giving a 200x200 output.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			// Landscape input trims equal margins using integer division. For 300x200, clip is 50
			// and src is (50,0,250,200). For 301x200, clip is still 50, so src is 201 wide and is
			// scaled into the 200-pixel dst.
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

		Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(256, 256, 256, 256);
		// A rounded rect whose radius is half its side is a filled circle. SRC_IN then keeps the
		// bitmap's pixels only where that circle was drawn.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	private boolean loginOutResult;

	/**
	 * Returns true only when the server completed the request; the reply sets loginOutResult.
	 */
	public boolean loginOut(LoginOutRequest request) {
		// Reset before each call so a true value left from an earlier logout is not returned.
		loginOutResult = false;
		RestParameters param = ObjectToRestParamUtils
				.transLoginoutRequestToParam(request);
		client.apiPost(ApiUrls.OPER_LOGINOUT, param, new RestApiListener() {
			@Override
			public void onComplete(JSONObject jsonObject1, JSONObject jsonObject2) {
				JsonToBeanUtils.parseToLoginResponse(jsonObject1);
				// Reaching onComplete sets true whatever the reply says. onError and onException
				// leave the flag false.
				loginOutResult = true;
			}

			@Override
			public void onError(ApiError error) {

			}

			@Override
			public void onException(Exception e) {

			}
		}, false);
		// Returns the flag as it stands at the moment apiPost returns.
		return loginOutResult;
	}
	
	protected void doQianDao(QianDaoRequest request) {
		RestParameters param = ObjectToRestParamUtils
				.transQdinfoToParam(request);
		// The callbacks only build a runnable and store it in runnableUi. After apiPost returns,
		// whatever runnableUi holds at that point is posted to handler.
		client.apiPost(ApiUrls.QIANDAO, param, new RestApiListener() {

			@Override
			public void onException(Exception e) {

			}

			@Override
			public void onComplete(final JSONObject jsonObject1,
					final JSONObject jsonObject2) {

				final QianDaoResponse qdinfo = JsonToBeanUtils.parseToQdResponse(jsonObject1);
				runnableUi = new Runnable() {
					public void run() {
						final Dialog dialog = new Dialog(PersonInfoActivity.this,
								R.style.MyDialog);
						dialog.setContentView(R.layout.dialog_1);
						TextView message = (TextView) dialog
								.findViewById(R.id.myneirong);
						// The dialog text is the content field of the parsed sign-in response.
						message.setText(qdinfo.getContent());
						dialog.setCancelable(false);
						Button dialog_button_cancel = (Button) dialog
								.findViewById(R.id.dialog_button_cancel);
						Button dialog_button_ok = (Button) dialog
								.findViewById(R.id.dialog_button_ok);
						LinearLayout ke_yincang = (LinearLayout) dialog
								.findViewById(R.id.ke_yincang);
						dialog_button_cancel.setText("我知道了");
						// Hides ke_yincang so the dialog offers only the relabelled "我知道了" button.
						ke_yincang.setVisibility(view.GONE);
						dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				};
			}

			@Override
			public void onError(final ApiError error) {
				runnableUi = new Runnable() {
					@Override
					public void run() {
						// On an API error, the posted runnable passes the error content to
						// ClientExitApplication.needload.
						ClientExitApplication.needload(PersonInfoActivity.this,
								error.getContent());
					}
				};
			}
		}, false);
		handler.post(runnableUi);
	}
	
	public String getinfoqq(String code_type, String parent_code_id) {
		// Cleared first so a request whose onComplete never runs yields null rather than the
		// previous reply.
		json_st1 = null;
		CodeListRequest request = new CodeListRequest();
		request.setCode_type(code_type);
		request.setParent_code_id(parent_code_id);

		RestParameters params = ObjectToRestParamUtils
				.transCODELISTtoParam(request);
		client.apiGet(ApiUrls.CODELIST, params, new RestApiListener() {

			@Override
			public void onException(Exception arg0) {

			}

			@Override
			public void onError(ApiError arg0) {

			}

			@Override
			public void onComplete(JSONObject jsonResult, JSONObject jsonObject2) {
				// The whole reply is kept as text, and that text is what getinfoqq returns.
				json_st1 = jsonResult.toString();

				List<CodeListResponse> lst = JsonToBeanUtils
						.parsetocodelistResponse(jsonResult);
				TreeMap<String, String> adminAreaName = new TreeMap<String, String>();
				for (int i = 0; i < lst.size(); i++) {
					adminAreaName.put(lst.get(0).getCode_name(), lst.get(0)
							.getCode_id());
				}
				handler.post(new Runnable() {
					public void run() {

					}
				});

			}
		}, false);
		return json_st1;
	}
	
	
	private void dialog(String content1, String content2) {
		
		// Builds a one-button notice from dialog_1. Confirming clears nfcFlag in appCache, while
		// dialog_button_ok only closes the dialog.
		final Dialog dialog1 = new Dialog(PersonInfoActivity.this,
				R.style.MyDialog);
		dialog1.setContentView(R.layout.dialog_1);
		TextView message = (TextView) dialog1.findViewById(R.id.myneirong);
		message.setText(content1);
		dialog1.setCancelable(false);
		Button dialog_button_cancel = (Button) dialog1
				.findViewById(R.id.dialog_button_cancel);
		Button dialog_button_ok = (Button) dialog1
				.findViewById(R.id.dialog_button_ok);
		LinearLayout ke_yincang = (LinearLayout) dialog1.findViewById(R.id.ke_yincang);
		dialog_button_cancel.setText("确定");
		// Hiding ke_yincang leaves the relabelled dialog_button_cancel as the visible action.
		ke_yincang.setVisibility(View.GONE);

		dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appCache.put("nfcFlag", "");
				dialog1.dismiss();
			}
		});
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog1.dismiss();
			}
		});
		dialog1.show();

	}
	
	/**
	 * Handles only Back; other keys get the default handling. Back opens the home target for busi,
	 * finishes this screen and returns false.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Unlike returnhome, this path does not add FLAG_ACTIVITY_BROUGHT_TO_FRONT to the started
		// intent.
		if ("nx".equals(busi) || "hn".equals(busi)) {
			Intent intent1 = new Intent(getApplicationContext(),KaihuWebActivity.class );
			intent1.putExtra("url", HttpURL.menu_new);
			startActivity(intent1);
		} else if ("sh".equals(busi)){
			startActivity(new Intent(getApplicationContext(),KaihuWebActivity.class));
		} else {
			startActivity(new Intent(getApplicationContext(),HomeActivity.class));
		}
		finish();
		return false;
	}
	
	
	public void setaddInfoAutoOrderFace() {
		// The progress dialog is shown on the calling thread before the task starts. Whichever
		// addInfoAutoOrderFace callback fires dismisses it through handler.
		m_Dialog= ProgressDialog.show(mContext, "", "请稍候...");
		DataTask task = new DataTask() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					// order_id holds the text scanned just before this method was called from
					// onActivityResult.
					request.setOrder_id(order_id);
					request.setOper_no(
							StringUtils.inputStream2String(appCache.get("oper_no")));
					addInfoAutoOrderFace(request);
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
		// This task goes through the one-argument prepareData, unlike the other tasks in this
		// class.
		prepareData(task);
	}
	
	public void addInfoAutoOrderFace(CommonRequest req) {
		// Parameters come from ObjectToRestParamUtils.guohu. All three callbacks post
		// m_Dialog.dismiss to handler, and onError also hands the error content to
		// ClientExitApplication.needload.
		RestParameters params = ObjectToRestParamUtils.guohu(req);
		client.apiPost(ApiUrls.addInfoAutoOrderFace, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();

					}
				});

			}

			@Override
			public void onError(final ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						ClientExitApplication.needload(mContext,
								error.getContent());
					}
				});
			}

			@Override
			public void onComplete(final JSONObject jsonObject1,
								   final JSONObject jsonObject2) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
					}
				});

			}
		}, false);
	}

/**
 * These BasicActivity hooks are left empty; all setup for this screen is done in onCreate.
 */
@Override
protected void findView() {
	
}

@Override
protected void setlayout() {
	
}

@Override
protected void prepareData() {
	
}

@Override
protected void setListener() {
	
}

}
