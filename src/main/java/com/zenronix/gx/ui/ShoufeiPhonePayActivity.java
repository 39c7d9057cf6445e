/*
 * Runs the payment step for one order: it shows the order's title, amount and id, and carries out
 * the payment method picked by the "title" extra. With an "img" extra it shows a QR image and
 * polls the order status; otherwise the next-step button opens a confirmation dialog. Cash
 * confirmation calls submitOrder, then updateOrderFee, then sends handler message 1, which shows
 * finishDialog. Account-login confirmation opens AlipayPhoneWebActivity, while POS-style titles
 * log the payment, book it on the mPOS service and start polling once its callback fires. The
 * intent extras, the mPOS response fields, the handler and the polling runnable are the state all
 * these steps share.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.mpos.service.Common;
import com.chinaums.mpos.service.IUmsMposResultListener;
import com.chinaums.mpos.service.ServiceManager;
import com.brisara.client.BtReaderClient;
import com.brisara.factest.BTduxiekaActivity;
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

import java.io.IOException;

import org.json.JSONObject;

/**
 * The intent-derived fields are set once in setlayout. The response fields below are filled by the
 * mPOS result callback and read later by queryOrderFeeProsessingPos, so that query depends on a
 * pay result having arrived first.
 */
public class ShoufeiPhonePayActivity extends BasicActivity implements
		OnClickListener {
	private TextView tv_skf;
	private String gethtml,mchtId,termId,operator;
	/**
	 * Sent as trade_no by submitOrder; it stays empty unless an mPOS result supplies a refId.
	 */
	private String reference = "";
	private RadioButton rbtn_env_test;
	private TextView tv_openaccount, tv_money, tv_ddid, ll_tv_ts;
	private FrameLayout fl_xyb;
	private String ddid;
	/**
	 * Parsed from the "type" extra. initDate overwrites it with 15 for the card flow, and
	 * submitOrder and updateOrderFee map it to the pay_type they send.
	 */
	private int type = 0;
	private String title;
	private String total_money,busi;
	private String img,confirm;
	private String billsMID;
	private String billsTID;
	private String merOrderId;
	private String merOrderDesc;
	private String amount, memo;
	private String consumerPhone;
	private ImageView img_qrcode, img_camera,img_xiayibu;
	private ImageView ll_img,sm_img;
	private LinearLayout ll_ddid,ll_phonepay,ll_sm;
	private RelativeLayout ll_rl_img;
	private String sjhm;
	private String teletype;
	private String dd_type,change_order_type;
	private String order_id;
	private String pay_type;
	private PopupWindow popupWindow;
	private ImageView img_home;
	/**
	 * Creation time in milliseconds; initDate refreshes it, and bookOrderAndPay uses it as the
	 * order id when ddid is too short.
	 */
	private String timeStr = System.currentTimeMillis() + "";
	private String charge;
	private String oper_no;
	private WebView alipayweb;
	private ProgressDialog m_Dialog;
	private String rspCode,bankCode,cardNo,expr,batch,trace,rspAmount;
	private String rspChin,authNo,settleDate,transDate,transTime;
	private BtReaderClient mClient;
	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so its
	 * messages run on the main thread. Message 1 ends polling and shows the success dialog;
	 * message 2 starts polling.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				handler.removeCallbacks(runnable);
				finishDialog();
				break;
			case 2:
				// The first status query runs 22 seconds after the pay result. The next-step
				// button stops taking taps from here on.
				handler.postDelayed(runnable, 22 * 1000);
				img_xiayibu.setClickable(false);
				Toast.makeText(getApplication(), "请等待数据返回！", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Queries the order status and re-posts itself every 22 seconds. Only
	 * handler.removeCallbacks(runnable) stops the loop, which happens on message 1, on a completed
	 * status query, or when the user leaves through the popup.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			getalipayStatus();
			handler.postDelayed(this, 22 * 1000);
		}

	};

	@Override
	protected void setlayout() {
		setContentView(R.layout.phonepay);
		// Binding this early gives the service time to connect, because bookOrderAndPay only calls
		// pay once mUmsMposService is non-null.
		ServiceManager.getInstance().bindMpospService(getApplicationContext());
		try {
			busi = ApiUrls.busi;
			change_order_type = StringUtils.inputStream2String(appCache.get("change_order_type"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = getIntent();
		gethtml = intent.getStringExtra("html");
		// order_id and ddid both come from the "ddid" extra. order_id feeds only the status poll,
		// while ddid can be reassigned by initDate.
		order_id = intent.getStringExtra("ddid");
		img = intent.getStringExtra("img");
		pay_type = intent.getStringExtra("pay_type");
		ddid = intent.getStringExtra("ddid");
		// The caller must pass "type" as a decimal string; a missing or non-numeric value throws
		// here.
		type = Integer.parseInt(intent.getStringExtra("type"));
		title = intent.getStringExtra("title");
		total_money = intent.getStringExtra("money");
		sjhm = intent.getStringExtra("sjhm");
		teletype = intent.getStringExtra("teletype");
		dd_type = intent.getStringExtra("dd_type");
		alipayweb = (WebView) findViewById(R.id.alipayweb);

		img_qrcode = (ImageView) findViewById(R.id.img_qrcode);
		img_home = (ImageView) findViewById(R.id.img_home);
		img_camera = (ImageView) findViewById(R.id.img_camera);
		img_xiayibu = (ImageView) findViewById(R.id.img_xiayibu);
		sm_img = (ImageView) findViewById(R.id.sm_img);
		tv_openaccount = (TextView) findViewById(R.id.tv_openaccount);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_ddid = (TextView) findViewById(R.id.tv_ddid);
		ll_tv_ts = (TextView) findViewById(R.id.tv_ts);
		tv_skf = (TextView) findViewById(R.id.tv_skf);
		
		// The payee label depends on the region code; any other code leaves the layout's default
		// text.
		if("cq".equals(busi)){
			tv_skf.setText("中国联合网络通信有限公司重庆分公司");
		}else if("gx".equals(busi)){
			tv_skf.setText("中国联合网络通信有限公司广西分公司");
		}else if("hn".equals(busi)){
			tv_skf.setText("中国联合网络通信有限公司海南分公司");
		}else if("ah".equals(busi)){
			tv_skf.setText("中国联合网络通信有限公司安徽分公司");
		}else if("nx".equals(busi)){
			tv_skf.setText("中国联合网络通信有限公司宁夏分公司");
		}
		ll_ddid = (LinearLayout) findViewById(R.id.ll_ddid);
		ll_phonepay = (LinearLayout) findViewById(R.id.ll_phonepay);
		ll_sm = (LinearLayout) findViewById(R.id.ll_sm);
		fl_xyb = (FrameLayout) findViewById(R.id.fl_xyb);
		ll_rl_img = (RelativeLayout) findViewById(R.id.ll_rl_img);

		tv_openaccount.setText(title);
		tv_money.setText("交易金额：" + total_money + " 元");
		tv_ddid.setText("订单号：" + ddid);
		ll_sm.setVisibility(View.VISIBLE);
		ll_tv_ts.setVisibility(View.GONE);
		ll_rl_img.setVisibility(View.GONE);
		// The QR image is drawn as a square twice the screen width, so a 720-pixel-wide display
		// gives a 1440×1440 bitmap.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int ww = width * 2;// 获取屏幕宽度，在此设置条码宽度

			// A non-empty img switches to QR mode: the next-step frame is hidden, and the image
			// and scan instructions are shown.
			if (!"".equals(img)&&img!=null) {
				
				fl_xyb.setVisibility(View.GONE);
				ll_rl_img.setVisibility(View.VISIBLE);
				ll_tv_ts.setVisibility(View.VISIBLE);
				ll_tv_ts.setText("用户手机支付宝扫码支付步骤：\n  1.用户手机上支付宝扫描该页的二维码\n  2.支付完成后营业员在用户手机上查看支付成功的界面");
				Drawable drawble = resizeImage(StringUtils.String2Bitmap(img),
						ww, ww);
				sm_img.setBackgroundDrawable(drawble);
			}

		ClientExitApplication.getInstance().addActivity(this);
		
		// In QR mode polling starts by itself 22 seconds after the screen opens, with no button
		// press.
		if (!"".equals(img)&&img!=null) {
			handler.postDelayed(runnable, 22 * 1000);
		}
	}

	/**
	 * Scales each axis on its own, so the aspect ratio changes unless w:h matches the source. For
	 * example, a 300×300 source at 1440×1440 gives a scale of 4.8 on both axes. The true flag asks
	 * for filtered scaling.
	 */
	public static Drawable resizeImage(Bitmap bitmap, int w, int h) {
		// load the origial Bitmap
		Bitmap BitmapOrg = bitmap;

		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		// 设置想要的大小
		int newWidth = w;
		int newHeight = h;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap bitmapnew = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,
				matrix, true);
		return new BitmapDrawable(bitmapnew);
	}

	/**
	 * Sends the order id and session id to the status endpoint through a DataTask. doInBackground
	 * always returns false and the other callbacks are empty, so every effect comes from the REST
	 * listener in getalipayPhone.
	 */
	public void getalipayStatus() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setOrder_id(order_id);
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					getalipayPhone(request);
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

			@Override
			public void onPreExecute() {
			}
		});
	}

	public void getalipayPhone(CommonRequest request) {
		RestParameters params = ObjectToRestParamUtils
				.alipayRequestToParam(request);
		// onComplete does not read the response body; reaching it alone stops the polling loop and
		// moves the order on.
		client.apiPost(ApiUrls.searchStatus, params, new RestApiListener() {

			@Override
			public void onException(final Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onComplete(final JSONObject data,
					JSONObject autoRegisted) {
				handler.removeCallbacks(runnable);
				// thirdPay orders go straight to the success dialog. For other orders, POS and
				// device-pay titles first record the card data, and all other titles call
				// submitOrder directly.
				if ("thirdPay".equals(dd_type)) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					if (!"手机端POS机刷卡".equals(title) && !"苹果支付".equals(title)) {

						submitOrder();
					} else {
						queryOrderFeeProsessingPos();
					}
				}
			}

			@Override
			public void onError(ApiError resultCode) {

			}
		}, false);
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void prepareData() {
	}

	@Override
	protected void setListener() {
		// The order-id row opens a fixed notice dialog.
		ll_ddid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// Each known title gets its own confirmation text; any other title makes the tap do
		// nothing.
		img_xiayibu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	
				if ("现金收取".equals(title)) {
					cashDialog(title, "确定现金收取？");
				}else if("支付宝账号登录支付".equals(title)){
					cashDialog(title, "确定支付宝账号登录支付？");
				}else if("支付宝扫码支付".equals(title)){
					cashDialog(title, "确定支付宝扫码支付？");
				}else if ("手机端POS机刷卡".equals(title)) {
					cashDialog(title, "确定手机端POS机刷卡？");
				}else if ("苹果支付".equals(title)) {
					cashDialog(title, "确定苹果支付？");
				}	
			}
		});
	}

	/**
	 * The negative button has an empty label, so in practice only the positive button is offered.
	 */
	private void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("开发中！！");
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		builder.setNegativeButton("",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		builder.show();
	}

	

	/**
	 * The title parameter shadows the field and is passed the same value by setListener.
	 * Confirming calls submitOrder for cash, setalipayPhone for account login and setQmfLogPay for
	 * the two POS-style titles.
	 */
	public void cashDialog(final String title, String titletext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(titletext);
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					
						if("现金收取".equals(title)){
							
							submitOrder();
							
						}else if("支付宝账号登录支付".equals(title)){
							
							setalipayPhone();
							
						}else if ("手机端POS机刷卡".equals(title)) {
							setQmfLogPay();
						}else if ("苹果支付".equals(title)) {
							setQmfLogPay();
						}
					}
				});
		builder.setNegativeButton("返回",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * The message and the target screen depend on dd_type and change_order_type. The button's
	 * if/else chain checks thirdPay first, then LAN, then a non-empty change_order_type, and falls
	 * back to BTduxiekaActivity.
	 */
	public void finishDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if ("LAN".equals(dd_type)) {
			builder.setMessage("交易成功！返回受理页。");
		} else {
			if ("".equals(change_order_type)||change_order_type==null) {
				builder.setMessage("交易成功！");
			} else {
				builder.setMessage("交易成功！返回受理页。");
			}
		}
		builder.setCancelable(false);
		builder.setPositiveButton("下一步",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("thirdPay".equals(dd_type)) {
							Intent intent = new Intent();
							// A thirdPay caller receives RESULT_OK with an empty intent.
							setResult(RESULT_OK, intent);
							finish();
						} else if ("LAN".equals(dd_type)) {
							Intent intent = new Intent();
							intent.setClass(ShoufeiPhonePayActivity.this,
									HomeActivity.class);
							startActivity(intent);
							finish();
						} else if(!"".equals(change_order_type)&&change_order_type!=null) {
							Intent intent = new Intent();
							intent.setClass(ShoufeiPhonePayActivity.this,
									HomeActivity.class);
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent();
							intent.setClass(ShoufeiPhonePayActivity.this,
									BTduxiekaActivity.class);
							// This is the only branch that starts a screen without finishing this
							// one.
							startActivity(intent);
						}

					}
				});
		builder.setNegativeButton("",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * The pay_type sent depends on type and teletype: type 19 with teletype "2G" stays "19", type
	 * 19 with any other teletype becomes "15", and any other type is sent as is. For example, type
	 * 19 with teletype "3G" sends "15".
	 */
	public void submitOrder() {
		if ("现金收取".equals(title)) {
			// m_Dialog is created only for the cash title, and every dismiss below checks the same
			// title.
			m_Dialog = ProgressDialog.show(this, "", "请稍候...");
		}
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					if("2G".equals(teletype)&&type == 19){
						request.setPay_type("19");
					}else{
						if(type == 19){
							request.setPay_type("15");
						}else{
							request.setPay_type(type+"");
						}
					
					}
					request.setTrade_no(reference);
					submit(request);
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

			@Override
			public void onPreExecute() {
			}
		});
	}

	/**
	 * The endpoint is chosen by dd_type ("wo", "LAN" or the default order endpoint). On success
	 * the chain continues with updateOrderFee.
	 */
	public void submit(CommonRequest request) {
		RestParameters params = ObjectToRestParamUtils
				.xiekaRequestToParam(request);
		String submiturl = ApiUrls.SubmitOrder;
		if ("wo".equals(dd_type)) {
			submiturl = ApiUrls.submitWoOrder;
		} else if ("LAN".equals(dd_type)) {
			submiturl = ApiUrls.submitLANOrder;
		}
		client.apiPost(submiturl, params, new RestApiListener() {
			@Override
			public void onException(final Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("现金收取".equals(title)) {
							m_Dialog.dismiss();
						}
						Toast.makeText(ShoufeiPhonePayActivity.this, "网络异常，请重试！",
								Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onError(ApiError resultCode) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(
								ShoufeiPhonePayActivity.this,
								resultCode.getContent());
						if ("现金收取".equals(title)) {
							m_Dialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onComplete(final JSONObject data,
					JSONObject autoRegisted) {
				updateOrderFee();
			}
		}, false);
	}

	/**
	 * Uses the same pay_type mapping as submitOrder, so the two must be changed together, but
	 * always sends an empty trade_no.
	 */
	public void updateOrderFee() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					if("2G".equals(teletype)&&type == 19){
						request.setPay_type("19");
					}else{
						if(type == 19){
							request.setPay_type("15");
						}else{
							request.setPay_type(type+"");
						}
					
					}
					request.setTrade_no("");
					update(request);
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

			@Override
			public void onPreExecute() {
			}
		});
	}

	public void update(CommonRequest request) {
		RestParameters params = ObjectToRestParamUtils
				.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.UpdateOrderFee, params, new RestApiListener() {
			@Override
			public void onException(final Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("现金收取".equals(title)) {
							m_Dialog.dismiss();
						}
						Toast.makeText(ShoufeiPhonePayActivity.this, "网络异常，请重试！",
								Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onComplete(final JSONObject data,
					JSONObject autoRegisted) {
				if ("现金收取".equals(title)) {
					m_Dialog.dismiss();
				}
				// Message 1 runs on the handler: it removes any pending poll and shows
				// finishDialog.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(ApiError resultCode) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("现金收取".equals(title)) {
							m_Dialog.dismiss();
						}
						ClientExitApplication.needload(
								ShoufeiPhonePayActivity.this,
								resultCode.getContent());
					}
				});
			}
		}, false);
	}

	/**
	 * Sends the order id as out_trade_no, cs_order_id and order_id, together with the amount,
	 * phone number, tele type, pay type and operator id taken from the cache.
	 */
	public void setalipayPhone() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOut_trade_no(ddid);
					request.setSubject("android支付宝支付");
					request.setTotal_fee(total_money);
					request.setTele_type(teletype);
					request.setDevice_number(sjhm);
					request.setPay_type(type+"");
					request.setCs_order_id(ddid);
					request.setOrder_id(ddid);
					request.setOper_id(StringUtils.inputStream2String(appCache.get("oper_no")));
					alipayPhone(request);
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

			@Override
			public void onPreExecute() {
			}
		});
	}

	public void alipayPhone(CommonRequest request) {
		RestParameters params = ObjectToRestParamUtils
				.alipayRequestToParam(request);
		client.apiPost(ApiUrls.alipayPhone, params, new RestApiListener() {

			@Override
			public void onException(final Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onComplete(final JSONObject data,
					JSONObject autoRegisted) {
				// optString returns "" when the response has no "content" key, so the next screen
				// then gets an empty page. This activity stays on the back stack under it.
				String html = data.optString("content");
				Intent intent = new Intent();
				intent.putExtra("html", html);
				intent.putExtra("order_id", ddid);
				intent.putExtra("pay_type", String.valueOf(type));
				intent.putExtra("tele_type", teletype);
				intent.setClass(ShoufeiPhonePayActivity.this,
						AlipayPhoneWebActivity.class);
				startActivity(intent);
			}

			@Override
			public void onError(ApiError resultCode) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}, false);
	}

	/**
	 * Time of the last back press in milliseconds, used by the double-press exit check.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the "cq" region, two back presses within 2000 ms exit the app. A press at t=0 shows
		// the toast, and a second one at t=1500 exits; a second one at t=2500 shows the toast
		// again. Other regions toggle a full-screen confirmation popup instead.
		if("cq".equals(busi)){
			
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					ClientExitApplication.getInstance().exit();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}else{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				} else {

					View view = getLayoutInflater().inflate(
							R.layout.key_back_activity, null, false);
					view.findViewById(R.id.quxiao4).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {

									if (popupWindow != null
											&& popupWindow.isShowing()) {
										popupWindow.dismiss();
										popupWindow = null;
									}
								}
							});
					view.findViewById(R.id.queding4).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Polling is removed before leaving so the runnable stops
									// posting after this screen finishes.
									handler.removeCallbacks(runnable);
									Intent intent = new Intent(
											getApplicationContext(),
											HomeActivity.class);
									startActivity(intent);
									popupWindow.dismiss();
									finish();
								}
							});
					// The popup fills the screen, is not focusable and is anchored at the bottom
					// of the root layout.
					popupWindow = new PopupWindow(view,
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, false);
					popupWindow.showAtLocation(ll_phonepay,
							Gravity.BOTTOM, 0, 0);
				}
			}
		}

		// In the non-"cq" branch every key, back included, returns false without reaching
		// super.onKeyDown.
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Toggles the leave-confirmation popup. Confirming stops polling and opens the region's home
	 * page, a web page for "cq" and HomeActivity otherwise, then finishes this screen.
	 */
	public void returnhome(View view) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			View view2 = getLayoutInflater().inflate(R.layout.key_back_activity,
					null, false);
			view2.findViewById(R.id.quxiao4).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;
							}
						}
					});
			view2.findViewById(R.id.queding4).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							handler.removeCallbacks(runnable);
							Intent intent = new Intent();
							if("cq".equals(busi)){
								intent.setClass(getApplicationContext(),
										KaihuWebActivity.class);
								intent.putExtra("url", HttpURL.home_cq);
							}else{
								intent.setClass(getApplicationContext(),
										HomeActivity.class);
							}
							startActivity(intent);
							popupWindow.dismiss();
							finish();
						}
					});
			popupWindow = new PopupWindow(view2,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, false);
			popupWindow.showAtLocation(ll_phonepay, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Same popup flow as returnhome, but confirming goes to the personal-info screen, which is a
	 * web page for "cq".
	 */
	public void returninfo(View view) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			View view2 = getLayoutInflater().inflate(R.layout.key_back_activity,
					null, false);
			view2.findViewById(R.id.quxiao4).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;
							}
						}
					});
			view2.findViewById(R.id.queding4).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							handler.removeCallbacks(runnable);
							Intent intent = new Intent();
							if("cq".equals(busi)){
								intent.setClass(getApplicationContext(),
										KaihuWebActivity.class);
								intent.putExtra("url", HttpURL.per_cq);
							}else{
								intent.setClass(getApplicationContext(),
										PersonInfoActivity.class);
							}
							startActivity(intent);
							popupWindow.dismiss();
							finish();
						}
					});
			popupWindow = new PopupWindow(view2,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, false);
			popupWindow.showAtLocation(ll_phonepay, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 全民付相关接口
	 *
	 * */
	public void checkApkExist() {
		// A missing plugin shows a toast, and initDate stops before bookOrderAndPay.
		if (!Common.checkApkExist(getApplication(), "com.chinaums.mposplugin")) {
			// Uses runOnUiThread so the toast can be shown from a REST callback thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplication(), "未安装全民支付插件！", Toast.LENGTH_LONG)
							.show();
				}
			});
			return;
		}
	}

	/**
	 * 全民付相关接口
	 *
	 * */
	public void initDate(String ddid, int type, String charge) {
		// initDate is reached from qmfLogPay with type 15 and an amount that holds a decimal
		// point.
		this.ddid = ddid;
		this.type = type;
		timeStr = System.currentTimeMillis() + "";
		// Without the plugin only ddid, type and timeStr have been updated; the payment fields
		// keep their old values.
		if (!Common.checkApkExist(getApplication(), "com.chinaums.mposplugin")) {
			checkApkExist();
			return;
		}
		try {
			oper_no = StringUtils.inputStream2String(appCache.get("oper_no"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		billsMID = "YOUR_BILLS_MID";
		billsTID = "YOUR_BILLS_TID";
		merOrderId = ddid;
		merOrderDesc = "广西云销售";
		// 去掉小数点，以分为单位
		String frac = charge.substring(charge.indexOf(".")+1, charge.length());
		// Builds the amount in cents from the digits around the point, padding a single fraction
		// digit. "12.5" gives "1250" and "30.00" gives "3000". charge must contain a point, and
		// only one or two fraction digits give a true cent value.
		amount = charge.substring(0, charge.indexOf(".")) + (frac.length() == 1 ? frac + "0" : frac);
		this.charge = charge;
		// 操作员号码
		operator = oper_no;
		// 个人用户手机号码
		consumerPhone = sjhm;
		confirm = "confirm";
		memo = "广西云销售";
		bookOrderAndPay();
	}

	/**
	 * The service calls umsServiceResult on a binder thread, so every field write and the handler
	 * message are moved onto the main thread.
	 */
	class BookOrderAndPayResultListener extends IUmsMposResultListener.Stub {
		@Override
		public void umsServiceResult(final Bundle result)
				throws RemoteException {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rspCode = result.getString("respCode");
					bankCode = result.getString("issNo");
					cardNo = result.getString("fullPAccount");
					expr = "0000";
					batch = result.getString("batchNo");
					rspAmount = result.getString("Amount");
					rspChin = "全民支付返回";
					mchtId = result.getString("billsMID");
					termId = result.getString("billsTID");
					reference = result.getString("refId");
					// trace keeps the last six characters of refId, so "123456789012" becomes
					// "789012". A missing or empty refId gives "000000".
					if(!"".equals(reference)&&reference!=null){
						trace = reference.substring(reference.length()-6, reference.length());
					}else{
						trace = "000000";
					}
					transDate = result.getString("dealDate");
					transTime = result.getString("dealDate");
					authNo = result.getString("authNo");
					// A missing or empty auth number is replaced by "000000" before it is sent.
					if("".equals(authNo)||authNo==null){
						authNo  ="000000";
					}
					settleDate = result.getString("liqDate");
					memo = "广西云销售";

					String resultStatus = result.getString("resultStatus");
					String resultInfo = result.getString("resultInfo");

					String payStatus = result.getString("payStatus");
					String signatureStatus = result.getString("signatureStatus");

					Log.i("resultStatus======", resultStatus
							+ "resultInfo=====-" + resultInfo);
					// A "success" status or info starts polling by way of sendMes, and so does
					// "havetopay". Any other status leaves the next-step button clickable and
					// starts no polling.
					if ("success".equals(resultStatus)
							|| "success".equals(resultInfo)) {
						String orderNum = result.getString("orderId");
						// Passes the service's returned orderId to ServiceManager.
						ServiceManager.getInstance().setOrderID(orderNum);
						String printBFail = result.getString("printStatus");
						if ("success".equals(payStatus)) {
							if (!"success".equals(signatureStatus)) {
								sendMes();
							} else {
								sendMes();
							}
						} else {
							sendMes();
						}
					} else if ("havetopay".equals(resultStatus)) {
						sendMes();
					}
				}
			});
		}
	}

	/**
	 * Message 2 makes the handler disable the next-step button and schedule the first status
	 * query.
	 */
	public void sendMes() {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	public void bookOrderAndPay() {
		// 订单号不足15位时改用时间戳
		if (merOrderId.length() < 15) {
			// Replaced by a 13-digit millisecond timestamp, which was refreshed in initDate.
			merOrderId = timeStr;
		}
		Bundle bundle = new Bundle();
		// 商户号
		bundle.putString("billsMID", billsMID);
		// 终端号
		bundle.putString("billsTID", billsTID);
		// 订单号
		bundle.putString("merOrderId", merOrderId);
		bundle.putString("merOrderDesc", merOrderDesc);
		// 单位为分
		bundle.putString("amount", amount);
		// 操作员号码
		bundle.putString("operator", operator);
		// 用户手机号
		bundle.putString("consumerPhone", consumerPhone);
		bundle.putString("confirm", confirm);
		bundle.putString("memo", memo);

		try {
			// If the service is not connected yet, this only starts binding and returns without
			// paying, so the user has to confirm again.
			if (ServiceManager.getInstance().mUmsMposService == null) {
				ServiceManager.getInstance()
						.bindMpospService(getApplicationContext());
			} else {
				ServiceManager.getInstance().mUmsMposService.pay(bundle,
						new BookOrderAndPayResultListener());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取pos机订单状态
	 * 
	 * */
	public void queryOrderFeeProsessingPos() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setCharge(charge);
					request.setRspCode(rspCode);
					request.setBank_code(bankCode);
					request.setCard_no(cardNo);
					request.setExpr(expr);
					request.setBatch(batch);
					request.setTrace(trace);
					request.setRsp_amount(rspAmount);
					request.setRsp_chin(rspChin);
					request.setMcht_id(mchtId);
					request.setTerm_id(termId);
					request.setReference(reference);
					// transDate must look like "YYYY-MM-DD hh:mm:ss": it is split into MMDD for
					// trans_date and hhmmss for trans_time. A missing date falls back to fixed
					// constants.
					if (!"".equals(transDate)&&transDate!=null) {
						String[] string2 = transDate.split(" ");
						String[] string3 = string2[0].split("-");
						String s = string3[1] + string3[2];
						String[] string4 = string2[1].split(":");
						String s2 = string4[0] + string4[1] + string4[2];

						request.setTrans_date(s);
						request.setTrans_time(s2);
					}else{
						transDate = "0604";
						transTime = "120000";
						request.setTrans_date(transDate);
						request.setTrans_time(transTime);
					}
					request.setAuth_no(authNo);
					request.setSettle_date(settleDate);
					request.setMemo(memo);
					OrderFeeProsessingPos(request);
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

			@Override
			public void onPreExecute() {
			}
		});
	}

	public void OrderFeeProsessingPos(CommonRequest request) {
		RestParameters params = ObjectToRestParamUtils.queryOrderFeeProsessingPos(request);
		client.apiPost(ApiUrls.QueryOrderFeeProsessingPos, params, new RestApiListener() {

			@Override
			public void onException(final Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ShoufeiPhonePayActivity.this, "支付记录提交失败，请联系管理员！", Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onComplete(JSONObject arg0, JSONObject arg1) {
				// submitOrder shows no progress dialog for POS titles, then continues to
				// updateOrderFee and the success dialog.
				submitOrder();
			}

			@Override
			public void onError(ApiError arg0) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ShoufeiPhonePayActivity.this, "支付记录提交失败，请联系管理员！", Toast.LENGTH_LONG).show();
					}
				});
			}
		}, false);
	}
	
	/**
	 * pay_type is always "15" here. A blank, null or "null" phone number is replaced by a fixed
	 * default number before logging.
	 */
	public void setQmfLogPay() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setTele_type(teletype);
					if ("".equals(sjhm)||sjhm ==null||"null".equals(sjhm)) {
						request.setDevice_number("13800000000");
					} else {
						request.setDevice_number(sjhm);
					}
					request.setTotal_fee(total_money);
					request.setPay_type("15");
				} catch (Exception e) {
					e.printStackTrace();
				}
				qmfLogPay(request);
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
		});
	}

	public void qmfLogPay(CommonRequest request) {
		RestParameters params = ObjectToRestParamUtils.qmfLogPay(request);
		client.apiPost(ApiUrls.qmfLogPay, params, new RestApiListener() {

			@Override
			public void onException(final Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onComplete(final JSONObject data,
					JSONObject autoRegisted) {
				// Only numeric totals go on to booking, and total_money itself is rewritten. An
				// integer total gets ".00" so that initDate finds a point, for example "50" →
				// "50.00" → amount "5000". A non-numeric total ends the flow silently.
				if(isNumber(total_money)){
					if (isInteger(total_money)) {
						total_money = total_money + ".00";
					}
					initDate(ddid, 15, total_money);
				}
			}

			@Override
			public void onError(ApiError resultCode) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}, false);
	}
	
	/**
	 * True only for strings that Integer.parseInt accepts: "50" passes, while "50.0" and values
	 * outside the int range do not.
	 */
	public static boolean isInteger(String value) {
	    try {
	        Integer.parseInt(value);
	        return true;
	    } catch (NumberFormatException e) {
	        return false;
	    }
	}
	
	/**
	 * Needs both a successful Double.parseDouble and a literal point, so "12.5" is true while
	 * "1e3" and "50" are false.
	 */
	public static boolean isDouble(String value) {
	    if (value == null) {
	        return false;
	    }
	    try {
	        Double.parseDouble(value);
	        if (value.contains(".")){
	            return true;
	        }
	        return false;
	    } catch (NumberFormatException e) {
	        return false;
	    }
	}
	
	/**
	 * Accepts integer strings or decimal strings that contain a point; null gives false, and "1e3"
	 * gives false even though it parses as a double.
	 */
	public static boolean isNumber(String value) {
	    return isInteger(value) || isDouble(value);
	}
}
