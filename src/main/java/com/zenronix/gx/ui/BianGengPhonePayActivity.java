/*
 * Runs the payment step of an order: it shows the amount and order number from the launching
 * Intent, asks the operator to confirm a payment method, and then posts the matching order
 * submission to the server. cashDialog routes each choice. Cash goes straight to the order submit
 * that change_order_type selects. Account-login Alipay opens an HTML page. POS and Apple pay go to
 * the mobile POS plugin through ServiceManager. When a QR image is passed in, a Runnable polls the
 * payment status every 22 seconds and runs the same order submit once a status call completes.
 * Network listeners hand UI work to handler, and most state sits in fields filled from the Intent,
 * the app cache and the plugin result, which the request builders share.
 */
package com.zenronix.gx.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.Button;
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
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.request.TijiaoRequest;
import com.zenronix.gx.uss.request.WebCacheRequest;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener, but its own onClick is empty; every click is handled by anonymous
 * listeners set up in setListener, the popups and the dialogs.
 */
public class BianGengPhonePayActivity extends BasicActivity implements
		OnClickListener {
	private WebView alipayweb;
	private ImageView img_qrcode, img_home, img_camera, img_xiayibu, sm_img;// 二维码，首页按钮，相机按钮
	private RadioButton rbtn_env_test;
	private TextView tv_openaccount, tv_money, tv_ddid, ll_tv_ts;
	private FrameLayout fl_xyb;
	/**
	 * ddid, total_money, sjhm and teletype come straight from Intent extras; initDate writes ddid
	 * again when the POS flow starts.
	 */
	private String ddid, title, total_money, sjhm, teletype;
	/**
	 * change_order_type decides which submit method runs after payment; it stays null when the
	 * cache read throws, and null matches no case, so it routes to submitOrder.
	 */
	private String busi, change_order_type, gethtml;
	private LinearLayout ll_ddid, ll_phonepay, ll_sm;
	private BtReaderClient mClient;
	/**
	 * Millisecond timestamp taken when the activity object is built and refreshed in initDate;
	 * bookOrderAndPay sends it as the merchant order id when ddid is shorter than 15 characters.
	 */
	private String timeStr = "" + new Date().getTime();
	/**
	 * Payment type code parsed from the type extra; submitOrder and updateOrderFee remap 19 when
	 * sending, and setoldUserPurchaseSubmit overwrites this field from 19 to 15.
	 */
	private int type = 0;
	/**
	 * Holds the leave-confirmation popup; the toggle paths set it back to null when they close it,
	 * so the next back press or return call builds a fresh one.
	 */
	private PopupWindow popupWindow;
	/**
	 * Order kind from the Intent: submit picks its URL from it (wo, LAN), and finishDialog picks
	 * its message and destination from it (thirdPay, LAN).
	 */
	private String dd_type;
	private ImageView ll_img;
	private RelativeLayout ll_rl_img;
	private Tijiao_Dingdan fragment_jiaof;
	/**
	 * Order form values copied verbatim from Intent extras; biangengyewu sends them unchanged in
	 * the change-of-service order.
	 */
	String pay_type_text, send_type_value1, sxhm1, khxm1, product_id,
			dinner_info_json, dinner_info_zaiyong_json, activity_id, hd1,
			orig_product_name, zjhm1, fee_info_json, change_date,
			guarantee_type, zhongduanchuanhao, sj1, tc1, tele_type1, total_fee;
	/**
	 * order_id and ddid are both read from the ddid extra; status polling and the reissue,
	 * transfer, close-account, score and old-user submits send order_id, while the generic, Alipay
	 * and POS requests send ddid.
	 */
	private String img, order_id, pay_type;

	@Override
	protected void setlayout() {
		// Binds the mobile POS service as soon as the layout is set, so ServiceManager's
		// mUmsMposService may already be connected when bookOrderAndPay needs it; bookOrderAndPay
		// binds again if it is still null.
		super.setContentView(R.layout.phonepay);
		ServiceManager.getInstance().bindMpospService(getApplicationContext());
		try {
			busi = ApiUrls.busi;
			// busi is assigned before the cache read, so an IOException from the read leaves busi
			// set and change_order_type null.
			change_order_type = StringUtils.inputStream2String(appCache
					.get("change_order_type"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Intent intent = getIntent();
		gethtml = intent.getStringExtra("html");
		order_id = intent.getStringExtra("ddid");
		img = intent.getStringExtra("img");
		pay_type = intent.getStringExtra("pay_type");
		ddid = intent.getStringExtra("ddid");
		// The type extra must be a decimal integer string such as "10"; Integer.parseInt throws
		// NumberFormatException on null or other text, before any view is bound.
		type = Integer.parseInt(intent.getStringExtra("type"));
		title = intent.getStringExtra("title");
		total_money = intent.getStringExtra("money");
		sjhm = intent.getStringExtra("sjhm");
		teletype = intent.getStringExtra("teletype");
		dd_type = intent.getStringExtra("dd_type");
		pay_type_text = intent.getStringExtra("pay_type_text");
		send_type_value1 = intent.getStringExtra("send_type_value1");
		sxhm1 = intent.getStringExtra("sxhm1");
		khxm1 = intent.getStringExtra("khxm1");
		product_id = intent.getStringExtra("product_id");
		dinner_info_json = intent.getStringExtra("dinner_info_json");
		dinner_info_zaiyong_json = intent
				.getStringExtra("dinner_info_zaiyong_json");
		activity_id = intent.getStringExtra("activity_id");
		hd1 = intent.getStringExtra("hd1");
		orig_product_name = intent.getStringExtra("orig_product_name");
		zjhm1 = intent.getStringExtra("zjhm1");
		fee_info_json = intent.getStringExtra("fee_info_json");
		change_date = intent.getStringExtra("change_date");
		guarantee_type = intent.getStringExtra("guarantee_type");
		zhongduanchuanhao = intent.getStringExtra("zhongduanchuanhao");
		sj1 = intent.getStringExtra("sj1");
		tc1 = intent.getStringExtra("tc1");

		// 初始化视图
		alipayweb = (WebView) this.findViewById(R.id.alipayweb);
		img_qrcode = (ImageView) this.findViewById(R.id.img_qrcode);
		img_home = (ImageView) this.findViewById(R.id.img_home);
		img_camera = (ImageView) this.findViewById(R.id.img_camera);
		img_xiayibu = (ImageView) this.findViewById(R.id.img_xiayibu);
		sm_img = (ImageView) this.findViewById(R.id.sm_img);
		tv_openaccount = (TextView) this.findViewById(R.id.tv_openaccount);
		tv_money = (TextView) this.findViewById(R.id.tv_money);
		tv_ddid = (TextView) this.findViewById(R.id.tv_ddid);
		ll_tv_ts = (TextView) this.findViewById(R.id.tv_ts);
		ll_ddid = (LinearLayout) this.findViewById(R.id.ll_ddid);
		ll_phonepay = (LinearLayout) this.findViewById(R.id.ll_phonepay);
		ll_sm = (LinearLayout) this.findViewById(R.id.ll_sm);
		fl_xyb = (FrameLayout) this.findViewById(R.id.fl_xyb);
		ll_rl_img = (RelativeLayout) this.findViewById(R.id.ll_rl_img);
		// The labels show the raw extras, so a total_money of "50" is displayed as 交易金额：50 元.
		tv_openaccount.setText(title);
		tv_money.setText("交易金额：" + total_money + " 元");
		tv_ddid.setText("订单号：" + ddid);
		// Default mode: the scan area is visible, while the instructions and the QR image
		// container are hidden.
		ll_sm.setVisibility(View.VISIBLE);
		ll_tv_ts.setVisibility(View.GONE);
		ll_rl_img.setVisibility(View.GONE);
		// The target edge is twice the display width, so on a display 720 pixels wide the QR
		// drawable becomes 1440 by 1440.
		int mWidth = getWindowManager().getDefaultDisplay().getWidth() * 2;
		// QR mode is chosen only when img is non-null and non-empty: the next-step frame is
		// hidden, and the image and the scan instructions are shown.
		if (!"".equals(img) && img != null) {
			fl_xyb.setVisibility(View.GONE);
			ll_rl_img.setVisibility(View.VISIBLE);
			ll_tv_ts.setVisibility(View.VISIBLE);
			ll_tv_ts.setText("用户手机支付宝扫码支付步骤：\n  1.用户手机上支付宝扫描该页的二维码\n"
					+ "  2.支付完成后营业员在用户手机上查看支付成功的界面");
			// img is decoded by StringUtils.String2Bitmap and then stretched by resizeImage to the
			// square size above.
			Drawable drawable = resizeImage(StringUtils.String2Bitmap(img),
					mWidth, mWidth);
			sm_img.setBackgroundDrawable(drawable);
		}
		
		// Registers this activity in ClientExitApplication's activity list.
		ClientExitApplication.getInstance().addActivity(this);

		// 有二维码时定时查询支付状态
		if (!"".equals(img) && img != null) {
			// The first status check runs 22 seconds after the screen opens; the runnable then
			// re-posts itself every 22 seconds until removeCallbacks(runnable) is called.
			handler.postDelayed(runnable, 1000 * 22);
		}
	}

	/**
	 * Scales each axis on its own so the result is exactly w by h, ignoring aspect ratio: a 300 by
	 * 200 bitmap with w = h = 600 gets factors 2.0 and 3.0. The true argument turns on filtering
	 * while scaling.
	 */
	public static Drawable resizeImage(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();

		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);

		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return new BitmapDrawable(newbmp);
	}

	/**
	 * Created while the activity object is built, so its messages and posted runnables run on that
	 * thread; the network listeners post to it to get back there. Message 1 ends polling and shows
	 * the success dialog; message 2 follows a result from the POS plugin.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Polling stops before the success dialog is shown, because each further completed
				// status call would run the order submit again.
				handler.removeCallbacks(runnable);
				finishDialog();
				break;
			case 2:
				// Restarts 22-second polling and disables the next-step button, so the button
				// cannot start a second payment while the operator waits for the server.
				handler.postDelayed(runnable, 1000 * 22);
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
	 * Each run queues one status request and then schedules itself again, so a single post keeps
	 * polling every 22 seconds until removeCallbacks(runnable).
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			getalipayStatus();
			handler.postDelayed(this, 1000 * 22);
		}
	};

	/**
	 * Builds a status request from order_id and the cached session id and sends it from the task's
	 * doInBackground; the other task callbacks are empty, so all follow-up happens in
	 * getalipayPhone's listener.
	 */
	public void getalipayStatus() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest common = new CommonRequest();
				try {
					common.setOrder_id(order_id);
					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					getalipayPhone(common);
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	/**
	 * Posts to ApiUrls.searchStatus. Exceptions and API errors do nothing visible, so polling just
	 * goes on with the next scheduled run.
	 */
	public void getalipayPhone(CommonRequest common) {
		RestParameters params = ObjectToRestParamUtils
				.alipayRequestToParam(common);
		client.apiPost(ApiUrls.searchStatus, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onComplete(final JSONObject content, JSONObject result) {
				// Any completed response, whatever its JSON holds, stops polling and dispatches on
				// change_order_type: 7 to setChg_re_card, 8 to setGuoHuo, 4 to setXiaoHu, 1 to
				// biangengyewu, 6 to setConfirmExchangeInfoScore, changeOldContarct to
				// setoldUserSubmit, 5 to setoldUserPurchaseSubmit, and anything else, null
				// included, to submitOrder. The same chain sits in cashDialog, and the two must
				// stay in step.
				handler.removeCallbacks(runnable);
				if ("7".equals(change_order_type)) {
					setChg_re_card();
				} else if ("8".equals(change_order_type)) {
					setGuoHuo();
				} else if ("4".equals(change_order_type)) {
					setXiaoHu();
				} else if ("1".equals(change_order_type)) {
					biangengyewu();
				} else if ("6".equals(change_order_type)) {
					setConfirmExchangeInfoScore();
				} else if ("changeOldContarct".equals(change_order_type)) {
					setoldUserSubmit();
				} else if ("5".equals(change_order_type)) {
					setoldUserPurchaseSubmit();
				} else {
					submitOrder();
				}
			}

			@Override
			public void onError(ApiError apiError) {
			}
		}, false);
	}

	@Override
	protected void prepareData() {
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {
		// The order-number row opens only the notice dialog built by showDialog.
		ll_ddid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}

		});
		// Maps the screen title to a confirmation text; a title other than these five strings
		// makes the button do nothing.
		img_xiayibu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("现金收取".equals(title)) {
					cashDialog(title, "确定现金收取？");
				} else if ("支付宝账号登录支付".equals(title)) {
					cashDialog(title, "确定支付宝账号登录支付？");
				} else if ("支付宝扫码支付".equals(title)) {
					cashDialog(title, "确定支付宝扫码支付？");
				} else if ("手机端POS机刷卡".equals(title)) {
					cashDialog(title, "确定手机端POS机刷卡？");
				} else if ("苹果支付".equals(title)) {
					cashDialog(title, "确定苹果支付？");
				}

			}
		});
	}

	/**
	 * Non-cancelable notice; the negative button has an empty label, and both buttons only
	 * dismiss.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("开发中！！");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Asks for confirmation before charging; only the positive button acts, keyed on the title
	 * passed in here.
	 */
	public void cashDialog(final String title, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(text);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cash needs no payment call, so the order is submitted at once through the same
				// change_order_type dispatch that getalipayPhone runs on completion.
				if ("现金收取".equals(title)) {
					if ("7".equals(change_order_type)) {
						setChg_re_card();
					} else if ("8".equals(change_order_type)) {
						setGuoHuo();
					} else if ("4".equals(change_order_type)) {
						setXiaoHu();
					} else if ("1".equals(change_order_type)) {
						biangengyewu();
					} else if ("6".equals(change_order_type)) {
						setConfirmExchangeInfoScore();
					} else if ("changeOldContarct".equals(change_order_type)) {
						setoldUserSubmit();
					} else if ("5".equals(change_order_type)) {
						setoldUserPurchaseSubmit();
					} else {
						submitOrder();
					}

				} else if ("支付宝账号登录支付".equals(title)) {
					// Account-login Alipay first fetches an HTML page from the server, which is
					// then opened in AlipayPhoneWebActivity.
					setalipayPhone();
				} else if ("手机端POS机刷卡".equals(title)) {
					// POS card and Apple pay both go through setQmfLogPay, which logs the payment
					// and then starts the plugin with type 15; the QR title has no branch here, so
					// confirming it only closes the dialog.
					setQmfLogPay();
				} else if ("苹果支付".equals(title)) {
					setQmfLogPay();
				}
			}
		});
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Shown once a payment and its order submission succeed, through handler message 1 or
	 * oldUserPurchaseSubmit. A LAN dd_type or any non-empty change_order_type gets the message
	 * that adds the return-to-acceptance note; otherwise the plain success text is used.
	 */
	public void finishDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if ("LAN".equals(dd_type)) {
			builder.setMessage("交易成功！返回受理页。");
		} else if ("".equals(change_order_type) || change_order_type == null) {
			builder.setMessage("交易成功！");
		} else {
			builder.setMessage("交易成功！返回受理页。");
		}
		// 提示是否跳转
		builder.setCancelable(false);
		builder.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// thirdPay hands RESULT_OK back to the caller and closes. LAN, or a non-empty
				// change_order_type, opens HomeActivity and closes. Otherwise BTduxiekaActivity is
				// started and this activity is not finished.
				if ("thirdPay".equals(dd_type)) {
					Intent data = new Intent();
					setResult(Activity.RESULT_OK, data);
					finish();
				} else if ("LAN".equals(dd_type)) {
					Intent intent = new Intent();
					intent.setClass(BianGengPhonePayActivity.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
				} else if (!"".equals(change_order_type)
						&& change_order_type != null) {
					Intent intent = new Intent();
					intent.setClass(BianGengPhonePayActivity.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(BianGengPhonePayActivity.this,
							BTduxiekaActivity.class);
					startActivity(intent);
				}
			}
		});
		builder.setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// 显示
		builder.show();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Created by submitOrder only when the title is the cash title; every dismissal in submit and
	 * update checks the same title first, so other titles never touch it.
	 */
	private ProgressDialog m_Dialog = null;

	/**
	 * Generic order submit: it sends ddid and a pay type to the URL picked by submit, whose
	 * success leads to updateOrderFee and then to handler message 1.
	 */
	public void submitOrder() {
		if ("现金收取".equals(title)) {
			m_Dialog = ProgressDialog.show(BianGengPhonePayActivity.this, "",
					"请稍候...");
		}
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest common = new CommonRequest();
				try {

					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					common.setOrder_id(ddid);
					// Pay type mapping, repeated in updateOrderFee: teletype 2G with type 19 sends
					// "19", any other teletype with type 19 sends "15", and any other type is sent
					// as its decimal text, so 10 sends "10".
					if ("2G".equals(teletype) && 19 == type) {
						common.setPay_type("19");
					} else if (19 == type) {
						common.setPay_type("15");
					} else {
						common.setPay_type(type + "");
					}
					submit(common);
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	/**
	 * wo and LAN orders have their own endpoints; every other dd_type, null included, uses
	 * ApiUrls.SubmitOrder.
	 */
	public void submit(CommonRequest common) {
		RestParameters params = ObjectToRestParamUtils
				.xiekaRequestToParam(common);
		String url;
		if ("wo".equals(dd_type)) {
			url = ApiUrls.submitWoOrder;
		} else if ("LAN".equals(dd_type)) {
			url = ApiUrls.submitLANOrder;
		} else {
			url = ApiUrls.SubmitOrder;
		}
		client.apiPost(url, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("现金收取".equals(title)) {
							m_Dialog.dismiss();
						}
						Toast.makeText(BianGengPhonePayActivity.this,
								"网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}
				});
			}

			// The error content goes to ClientExitApplication.needload, and the cash progress
			// dialog is closed after it.
			@Override
			public void onError(final ApiError apiError) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(
								BianGengPhonePayActivity.this,
								apiError.getContent());
						if ("现金收取".equals(title)) {
							m_Dialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onComplete(JSONObject content, JSONObject result) {
				// The fee update is requested only from this success callback, so it always
				// follows a completed submit.
				updateOrderFee();
			}
		}, false);
	}

	/**
	 * Uses the same pay type mapping as submitOrder, with an empty trade number.
	 */
	public void updateOrderFee() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest common = new CommonRequest();
				try {
					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					common.setOrder_id(ddid);
					if ("2G".equals(teletype) && 19 == type) {
						common.setPay_type("19");
					} else if (19 == type) {
						common.setPay_type("15");
					} else {
						common.setPay_type(type + "");
					}
					common.setTrade_no("");
					update(common);
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	public void update(CommonRequest common) {
		RestParameters params = ObjectToRestParamUtils
				.xiekaRequestToParam(common);
		client.apiPost(ApiUrls.UpdateOrderFee, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("现金收取".equals(title)) {
							m_Dialog.dismiss();
						}
						Toast.makeText(BianGengPhonePayActivity.this,
								"网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onError(final ApiError apiError) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("现金收取".equals(title)) {
							m_Dialog.dismiss();
						}
						ClientExitApplication.needload(
								BianGengPhonePayActivity.this,
								apiError.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject content, JSONObject result) {
				// Success closes the cash progress dialog and sends message 1, so finishDialog is
				// built on the handler's thread rather than inside the network callback.
				if ("现金收取".equals(title)) {
					m_Dialog.dismiss();
				}
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, false);
	}

	/**
	 * ddid is sent as out_trade_no, cs_order_id and order_id alike, total_money goes unchanged as
	 * total_fee, and oper_id comes from cache key oper_no.
	 */
	public void setalipayPhone() {

		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest common = new CommonRequest();
				try {
					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					common.setOut_trade_no(ddid);
					common.setSubject("android支付宝支付");
					common.setTotal_fee(total_money);
					common.setTele_type(teletype);
					common.setDevice_number(sjhm);
					common.setPay_type(type + "");
					common.setCs_order_id(ddid);
					common.setOrder_id(ddid);
					common.setOper_id(StringUtils.inputStream2String(appCache
							.get("oper_no")));
					alipayPhone(common);
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	public void alipayPhone(CommonRequest common) {
		RestParameters params = ObjectToRestParamUtils
				.alipayRequestToParam(common);
		client.apiPost(ApiUrls.alipayPhone, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				// Exceptions are dropped with no message, so the operator can only confirm again.
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onError(final ApiError apiError) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(
								BianGengPhonePayActivity.this,
								apiError.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject content, JSONObject result) {
				// The response's content field is read as an HTML string (optString gives "" when
				// the field is absent) and passed to AlipayPhoneWebActivity along with the order
				// id, pay type and tele type.
				String html = content.optString("content");
				Intent intent = new Intent();
				intent.putExtra("html", html);
				intent.putExtra("order_id", ddid);
				intent.putExtra("pay_type", String.valueOf(type));
				intent.putExtra("tele_type", teletype);
				intent.setClass(BianGengPhonePayActivity.this,
						AlipayPhoneWebActivity.class);// 支付完成返回显示
				startActivity(intent);
			}
		}

		, false);
	}

	/**
	 * Back toggles the leave-confirmation popup: the first press shows it, and a press while it is
	 * showing closes it. Every key, back included, returns false, so the event is never reported
	 * as consumed.
	 */
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				// Confirming in the popup removes the polling runnable before HomeActivity is
				// started and this activity finishes.
				View ElectronicSalesGuides = getLayoutInflater().inflate(
						R.layout.key_back_activity, null, false);
				ElectronicSalesGuides.findViewById(R.id.quxiao4)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (popupWindow != null
										&& popupWindow.isShowing()) {
									popupWindow.dismiss();
									popupWindow = null;
								}
							}
						});
				ElectronicSalesGuides.findViewById(R.id.queding4)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								handler.removeCallbacks(runnable);
								Intent intent = new Intent(
										getApplicationContext(),
										HomeActivity.class);
								startActivity(intent);
								popupWindow.dismiss();
								finish();
							}
						});
				// -1 for width and height is MATCH_PARENT, so the popup fills the window; the
				// false argument makes it non-focusable.
				popupWindow = new PopupWindow(ElectronicSalesGuides, -1, -1,
						false);
				popupWindow.showAtLocation(ll_phonepay, Gravity.BOTTOM, 0, 0);
			}
		}
		return false;
	}

	/**
	 * Same toggle as the back key; confirming leads to HomeActivity.
	 */
	public void returnhome(View source) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			View ElectronicSalesGuides = getLayoutInflater().inflate(
					R.layout.key_back_activity, null, false);
			ElectronicSalesGuides.findViewById(R.id.quxiao4)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;
							}
						}
					});
			ElectronicSalesGuides.findViewById(R.id.queding4)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							handler.removeCallbacks(runnable);
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									HomeActivity.class);
							startActivity(intent);
							popupWindow.dismiss();
							finish();
						}
					});
			popupWindow = new PopupWindow(ElectronicSalesGuides, -1, -1, false);
			popupWindow.showAtLocation(ll_phonepay, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Same toggle again, but confirming opens PersonInfoActivity.
	 */
	public void returninfo(View source) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			View ElectronicSalesGuides = getLayoutInflater().inflate(
					R.layout.key_back_activity, null, false);
			ElectronicSalesGuides.findViewById(R.id.quxiao4)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;
							}
						}
					});
			ElectronicSalesGuides.findViewById(R.id.queding4)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							handler.removeCallbacks(runnable);
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									PersonInfoActivity.class);
							startActivity(intent);
							popupWindow.dismiss();
							finish();
						}
					});
			popupWindow = new PopupWindow(ElectronicSalesGuides, -1, -1, false);
			popupWindow.showAtLocation(ll_phonepay, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Looks for the package com.chinaums.mposplugin; when it is missing, the method only shows a
	 * toast and returns nothing, so initDate still goes on to bookOrderAndPay.
	 */
	public void checkApkExist() {
		boolean isAppInstalled = Common.checkApkExist(getApplication(),
				"com.chinaums.mposplugin");
		if (!isAppInstalled) {
			Toast.makeText(getApplication(), "未安装全民支付插件！", Toast.LENGTH_LONG).show();
			return;

		}
	}

	/**
	 * oper_no is read from the cache in initDate and sent as operator; mchtId and termId are
	 * filled from the plugin result.
	 */
	private String oper_no;
	private String mchtId, termId;

	/**
	 * Called from qmfLogPay's success. It resets ddid, type and timeStr, fills the fixed plugin
	 * fields, converts money and then starts the plugin payment. money must parse as a double;
	 * Double.parseDouble throws NumberFormatException on null or non-numeric text, and nothing
	 * here catches it.
	 */
	public void initDate(String ddid, int type, String money) {
		this.ddid = ddid;
		this.type = type;
		this.timeStr = "" + new Date().getTime();// 时间戳
		checkApkExist();// 校验全民支付插件是否安装
		try {
			this.oper_no = StringUtils.inputStream2String(appCache.get("oper_no"));
		} catch (IOException e) {
			e.printStackTrace();
		}// 员工编码
		this.billsMID = "YOUR_BILLS_MID";// 默认的商户id
		this.billsTID = "YOUR_BILLS_TID";// 默认的终端号
		this.merOrderId = this.ddid;// 商户订单号
		this.merOrderDesc = "广西云销售";// 商户商品描述
		// amount is money in fen: "12.50" and "12.5" give "1250", "80" gives "8000", while charge
		// keeps money as it is.
		this.amount = String.valueOf(Math.round(Double.parseDouble(money) * 100));
		this.charge = money;
		this.operator = oper_no;// 发展人编号
		this.consumerPhone = sjhm;// 电话号码
		this.confirm = "confirm";// 默认值：confirm
		this.memo = "广西云销售";// 交易备注
		bookOrderAndPay();

	}

	/**
	 * Values for the plugin's pay bundle: initDate writes them and bookOrderAndPay reads them, and
	 * the result listener also sets memo again.
	 */
	private String billsMID, billsTID, merOrderId, merOrderDesc,
			amount, operator, consumerPhone, confirm, memo;

	// 开单支付
	public void bookOrderAndPay() {
		// An order id under 15 characters is replaced by timeStr, so a 10-character ddid goes to
		// the plugin as the millisecond timestamp; ddid itself and the later server requests keep
		// the original id.
		if (this.merOrderId.length() < 15) {
			this.merOrderId = this.timeStr;
		}
		// amount carries the fen value computed in initDate, while charge, kept in another field,
		// holds the original yuan string.
		Bundle bookOrderAndPayBundle = new Bundle();
		bookOrderAndPayBundle.putString("billsMID", this.billsMID);// 商户编号
		bookOrderAndPayBundle.putString("billsTID", this.billsTID);// 终端号
		bookOrderAndPayBundle.putString("merOrderId", this.merOrderId);// 订单号
		bookOrderAndPayBundle.putString("merOrderDesc", this.merOrderDesc);// 商户商品描述
		bookOrderAndPayBundle.putString("amount", this.amount);// 支付金额（分）
		bookOrderAndPayBundle.putString("operator", this.operator);// 发展人编码
		bookOrderAndPayBundle.putString("consumerPhone", this.consumerPhone);// 电话
		bookOrderAndPayBundle.putString("confirm", this.confirm);
		bookOrderAndPayBundle.putString("memo", this.memo);// 交易备注

		try {
			// When the service is not yet connected, the method binds again and asks the operator
			// to retry rather than queuing the payment; the toast goes through runOnUiThread so it
			// is shown on the UI thread whatever thread calls this.
			if (ServiceManager.getInstance().mUmsMposService == null) {
				ServiceManager.getInstance().bindMpospService(
						getApplicationContext());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BianGengPhonePayActivity.this, "支付服务连接中，请稍后重试！", Toast.LENGTH_LONG).show();
					}
				});
			} else {
				ServiceManager.getInstance().mUmsMposService.pay(
						bookOrderAndPayBundle, new BookOrderAndPayResultListener());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开单支付回调
	 */
	class BookOrderAndPayResultListener extends IUmsMposResultListener.Stub {
		/**
		 * AIDL callback from the POS service; it can arrive on a binder thread, so every field
		 * write and the messaging happen inside runOnUiThread.
		 */
		@Override
		public void umsServiceResult(final Bundle result) throws RemoteException {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rspCode = result.getString("respCode");// 响应码
					bankCode = result.getString("issNo");// 发卡行代码
					cardNo = result.getString("fullPAccount");// 卡号
					// The expiry and the return label are fixed values, not taken from the result.
					expr = "0000";// 过期日期
					batch = result.getString("batchNo");// 批次号
					rspAmount = result.getString("Amount");// 金额
					rspChin = "全民支付返回";// 返回提示
					mchtId = result.getString("billsMID");// 商户号
					termId = result.getString("billsTID");// 终端编码
					reference = result.getString("refId");// 参考号
					// trace is the last six characters of refId: refId 123456789012 gives 789012,
					// and an empty or null refId gives 000000.
					if ("".equals(reference) || reference == null) {
						trace = "000000";// 流水号
					} else {
						trace = reference.substring(reference.length() - 6,
								reference.length());// 流水号
					}
					// transDate and transTime both hold the whole dealDate;
					// queryOrderFeeProsessingPos splits it into its date and time parts.
					transDate = result.getString("dealDate");// 交易日期
					transTime = result.getString("dealDate");// 交易时间
					authNo = result.getString("authNo");// 授权码
					// An empty or null authNo is replaced by 000000.
					if ("".equals(authNo) || authNo == null) {
						authNo = "000000";// 授权码
					}
					settleDate = result.getString("liqDate");// 清算日期
					memo = "广西云销售";// 交易备注

					String resultStatus = result.getString("resultStatus");// 结果响应码
					String errorMessage = result.getString("resultInfo");// 返回结果，成功 / 失败
					String check = result.getString("payStatus");// 交易状态
					String verificationStatus = result
							.getString("signatureStatus");// 签名状态
					Log.i("resultStatus======", resultStatus + "resultInfo====="
							+ "-" + errorMessage);
					// Success means either resultStatus or resultInfo equals success: the plugin's
					// orderId is stored in ServiceManager and message 2 is sent. havetopay also
					// sends message 2 but stores no id, and any other status sends nothing,
					// leaving the screen as it was.
					if ("success".equals(resultStatus)
							|| "success".equals(errorMessage)) {
						String orderNoString = result.getString("orderId");// 获取订单编号
						ServiceManager.getInstance().setOrderID(orderNoString);// 设置订单编号
						String printStatus = result.getString("printStatus");// 签购单信息是否完整
						sendMes();
					} else if ("havetopay".equals(resultStatus)) {
						sendMes();
					}
				}

			});

		}
	}

	/**
	 * Message 2 goes through handler, so polling restarts and the button is disabled on the
	 * handler's thread.
	 */
	public void sendMes() {
		Message message = handler.obtainMessage();
		message.what = 2;
		handler.sendMessage(message);
	}

	/**
	 * Card payment details captured from the plugin result, plus charge from initDate, all
	 * forwarded by queryOrderFeeProsessingPos.
	 */
	private String rspCode, bankCode, cardNo, expr, batch, rspAmount,
			rspChin, transDate, transTime, trace, charge, authNo, reference,
			settleDate;

	/**
	 * Reports the POS payment details to the server and, once that succeeds, submits the order
	 * through submitOrder.
	 */
	public void queryOrderFeeProsessingPos() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest common = new CommonRequest();
				try {
					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					common.setOrder_id(ddid);
					common.setCharge(charge);
					common.setRspCode(rspCode);// 状态
					common.setBank_code(bankCode);// 发卡行代码
					common.setCard_no(cardNo);// 卡号
					common.setExpr(expr);// 过期日期
					common.setBatch(batch);
					common.setTrace(trace);// 跟踪单据号
					common.setRsp_amount(rspAmount);// 金额
					common.setRsp_chin(rspChin);// 返回提示
					common.setMcht_id(mchtId);// 商户号
					common.setTerm_id(termId);// 终端编码
					common.setReference(reference);
					String dealDate = transDate;
					// dealDate must be a date and a time separated by one space, with the date
					// fields joined by '-' and the time fields by ':'. Y-M-D h:m:s gives
					// trans_date MD and trans_time hms. Text of another shape makes an array index
					// throw; the catch below prints it and no request is sent.
					if (!"".equals(dealDate) && dealDate != null) {
						String[] dateAndTime = dealDate.split(" ");
						String datePart = dateAndTime[0];
						String[] dateFields = datePart.split("-");
						String jyrq = dateFields[1] + dateFields[2];
						String timePart = dateAndTime[1];
						String[] timeFields = timePart.split(":");
						String jysj = timeFields[0] + timeFields[1] + timeFields[2];

						common.setTrans_date(jyrq);// 交易日期
						common.setTrans_time(jysj);// 交易时间
					} else {
						// With no dealDate, only the fields transDate and transTime change; the
						// request's trans_date and trans_time are left unset.
						transDate = "0604";
						transTime = "120000";
					}
					common.setAuth_no(authNo);
					common.setSettle_date(settleDate);
					common.setMemo(memo);
					OrderFeeProsessingPos(common);
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	/**
	 * Both failure kinds show the same toast asking the operator to contact an administrator;
	 * success leads to submitOrder, which opens no progress dialog for a non-cash title.
	 */
	public void OrderFeeProsessingPos(CommonRequest common) {
		RestParameters params = ObjectToRestParamUtils
				.queryOrderFeeProsessingPos(common);
		client.apiPost(ApiUrls.QueryOrderFeeProsessingPos, params,
				new RestApiListener() {
					@Override
					public void onException(Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BianGengPhonePayActivity.this,
										"支付记录提交失败，请联系管理员！", Toast.LENGTH_LONG).show();
							}
						});
					}

					@Override
					public void onError(final ApiError apiError) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BianGengPhonePayActivity.this,
										"支付记录提交失败，请联系管理员！", Toast.LENGTH_LONG).show();
							}
						});
					}

					@Override
					public void onComplete(final JSONObject content,
							JSONObject result) {
						submitOrder();
					}
				}, false);
	}
/****************************手机端POS机支付*****************************************/
	public void setQmfLogPay() {
		// qmfLogPay is called outside the try, so the request goes out even if a cache read
		// throws, carrying only the fields set before the exception.
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest common = new CommonRequest();
				try {
					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					common.setOrder_id(ddid);
					common.setTele_type(teletype);
					common.setDevice_number(sjhm);
					common.setTotal_fee(total_money);
					common.setPay_type("15");
				} catch (Exception e) {
					e.printStackTrace();
				}
				qmfLogPay(common);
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

	public void qmfLogPay(CommonRequest common) {
		RestParameters params = ObjectToRestParamUtils.qmfLogPay(common);
		// Exceptions and errors are dropped with no message; only success continues to initDate.
		client.apiPost(ApiUrls.qmfLogPay, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onError(final ApiError apiError) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onComplete(final JSONObject content, JSONObject result) {
				// The POS payment always starts with type 15 and the full total_money string.
				initDate(ddid, 15, total_money);
			}
		}, false);
	}

	/*************** 补卡 *****************************************/

	private void setChg_re_card() {
		// Sends pay type 10 for the cash title and 15 for every other title.
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				try {
					CommonRequest common = new CommonRequest();
					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					common.setOrder_id(order_id);
					if (!"现金收取".equals(title)) {
						common.setPay_type("15");
					} else {
						common.setPay_type("10");
					}
					chg_re_card(common);
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	private void chg_re_card(CommonRequest common) {
		// Builds the reissue parameters with the qmfLogPay mapping.
		RestParameters params = ObjectToRestParamUtils.qmfLogPay(common);
		client.apiPost(ApiUrls.chg_re_card, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BianGengPhonePayActivity.this,
								"网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onError(final ApiError apiError) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(
								BianGengPhonePayActivity.this,
								apiError.getContent());
					}
				});
			}

			@Override
			public void onComplete(final JSONObject content, JSONObject result) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Posted to handler because dialog creates views, which must happen on the
						// handler's thread.
						dialog("订单提交成功", "首页");
					}
				});
			}
		}, false);
	}

	/*************** 号卡过户 *****************************************/
	private void setGuoHuo() {
		// Every transfer field except charge comes from biangeng_* cache keys and from oper_no;
		// charge is total_money from the Intent. An exception in any read is caught with nothing
		// logged, and then no request is sent.
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				try {
					CommonRequest common = new CommonRequest();
					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					common.setOrder_id(order_id);
					common.setDevice_number(StringUtils.inputStream2String(appCache
							.get("biangeng_device_number")));
					common.setOper_no(StringUtils.inputStream2String(appCache.get("oper_no")));
					common.setOld_customer_id(StringUtils.inputStream2String(appCache
							.get("biangeng_old_customer_id")));
					common.setOld_id_type(StringUtils.inputStream2String(appCache
							.get("biangeng_old_id_type")));
					common.setId_type(StringUtils.inputStream2String(appCache
							.get("biangeng_id_type")));
					common.setCustomer_id(StringUtils.inputStream2String(appCache
							.get("biangeng_customer_id")));
					common.setCharge(total_money);
					common.setCharge_code(StringUtils.inputStream2String(appCache
							.get("biangeng_charge_code")));
					common.setCustomer_name(StringUtils.inputStream2String(appCache
							.get("biangeng_customer_name")));
					common.setPay_type(StringUtils.inputStream2String(appCache
							.get("biangeng_pay_type")));

					GuoHuo(common);
				} catch (Exception e) {
				}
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

	private void GuoHuo(CommonRequest common) {
		// The guohu parameter mapping is also used by oldUserSubmit.
		RestParameters params = ObjectToRestParamUtils.guohu(common);
		client.apiPost(ApiUrls.guohu, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BianGengPhonePayActivity.this,
								"网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onError(final ApiError apiError) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(
								BianGengPhonePayActivity.this,
								apiError.getContent());
					}
				});
			}

			@Override
			public void onComplete(final JSONObject content, JSONObject result) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog("订单提交成功", "首页");
					}
				});
			}
		}, false);
	}

	/*************** 提交订单（对话框） *****************************************/

	private void dialog(String s, final String qq) {
		// qq selects where the confirm button leads: 首页 goes home, 个人中心 opens the personal info
		// screen, and anything else just finishes. The ke_yincang container is hidden and the
		// dialog cannot be cancelled, so the confirm button is the visible way out.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_1);
		TextView tv_dialog = (TextView) dialog.findViewById(R.id.myneirong);
		tv_dialog.setText(s);
		dialog.setCancelable(false);
		Button btn = (Button) dialog.findViewById(R.id.dialog_button_cancel);
		btn.setText("确定");
		Button btn1 = (Button) dialog.findViewById(R.id.dialog_button_ok);
		LinearLayout ll_ke_yincang = (LinearLayout) dialog
				.findViewById(R.id.ke_yincang);
		ll_ke_yincang.setVisibility(View.GONE);

		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if ("首页".equals(qq)) {
					handler.removeCallbacks(runnable);
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							HomeActivity.class);
					startActivity(intent);
					finish();
				} else if ("个人中心".equals(qq)) {
					handler.removeCallbacks(runnable);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							PersonInfoActivity.class);
					startActivity(intent);
					finish();
				} else {
					// Here finish runs before dismiss, the reverse of the home branch.
					finish();
					dialog.dismiss();
				}
			}
		});
		btn1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/*************** 变更业务订单提交 *****************************************/
	private void biangengyewu() {
		// Sends the change-of-service order built from the Intent extras, with fixed bill_type
		// 200, order_sub_type 10030 and change_order_type 1, then clears the cached form.
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				TijiaoRequest common = new TijiaoRequest();
				try {
					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					common.setOrder_id(ddid);
					common.setE_mail("");
					common.setBill_type("200");
					common.setDevice_guishu("");
					common.setTele_type(teletype);
					common.setPay_type(pay_type_text);
					common.setGive_type(send_type_value1);
					common.setOrder_sub_type("10030");
					common.setDevice_number(sxhm1);
					common.setTrade_no("");
					common.setCustomer_name(khxm1);
					common.setProduct_id(product_id);
					common.setDinner_info_json(dinner_info_json);
					common.setDinner_info_zaiyong_json(dinner_info_zaiyong_json);
					common.setActivity_id(activity_id);
					common.setActivity_name(hd1);
					common.setOrig_product_name(orig_product_name);
					common.setId_type("");
					common.setId_number(zjhm1);
					common.setFee_info_json(fee_info_json);
					common.setChange_date(change_date);
					common.setGuarantee_type(guarantee_type);
					common.setTerminal_id(zhongduanchuanhao);
					common.setTerminal_desc(sj1);
					common.setProduct_name(tc1);
					common.setChange_order_type("1");
					tijiao(common);
					// DeleHuancun does not depend on the result of tijiao; it runs whenever the
					// tijiao call returns without throwing.
					DeleHuancun();
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	public void tijiao(TijiaoRequest common) {
		RestParameters params = ObjectToRestParamUtils
				.transTijiaoRequestToParam(common);
		client.apiPost(ApiUrls.BIANGENG_DINGDAN_TIJIAO, params,
				new RestApiListener() {
					@Override
					public void onException(Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BianGengPhonePayActivity.this,
										"网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
							}
						});
					}

					@Override
					public void onError(final ApiError apiError) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ClientExitApplication.needload(
										BianGengPhonePayActivity.this,
										apiError.getContent());
							}
						});
					}

					@Override
					public void onComplete(JSONObject content, JSONObject result) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog("订单提交成功", "首页");
							}
						});
					}
				}, false);
	}

	/**
	 * Passes mode 3, the session id and a comma-joined key list to DoinWebCache, then blanks the
	 * local cache copies of the form values.
	 */
	public void DeleHuancun() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				try {
					String jsessionid = StringUtils.inputStream2String(appCache
							.get("jsessionid"));
					List list = new ArrayList();
					list.add("order_info");
					list.add("fee_info");// 费用信息
					list.add("product_info");
					list.add(StringUtils.inputStream2String(appCache
							.get("change_date_name")));
					list.add("device_number");// 手机号码
					list.add("customer_name");// 客户姓名
					list.add("customer_id");// 证件号码
					list.add("tele_type");// 是否未欠费
					list.add("ywb_info_select");// 业务包选择
					list.add("ywb_info_delete");// 业务包取消选择
					list.add("tariff_info_select");// 套餐资费
					list.add("activity_info_select");// 活动选择
					list.add("mobile_info_select");// 终端选择

					WebCacheRequest commonauth = new WebCacheRequest();
					String key_ids = "";
					// Each pass sets the same request's key and appends it with a comma, so
					// key_ids reads order_info,fee_info,product_info, then the cached
					// change_date_name, and so on up to mobile_info_select, ending in a comma.
					for (int i = 0; i < list.size(); i++) {
						commonauth.setJsessionid(jsessionid);
						commonauth.setKey_id((String) list.get(i));
						key_ids += commonauth.getKey_id() + ",";
					}

					DoinWebCache("3", jsessionid, key_ids, null);
					// Local cache keys are overwritten with empty strings, including
					// change_date_name, which was read just above for the list.
					appCache.put("fee_info_json", "");
					appCache.put("change_date_name", "");
					appCache.put("total_fee", "");
					appCache.put("pay_type_text", "");
					appCache.put("send_type_value1", "");
					appCache.put("sxhm1", "");
					appCache.put("guarantee_type", "");
					appCache.put("zhongduanchuanhao", "");
					appCache.put("khxm1", "");
					appCache.put("product_id", "");
					appCache.put("dinner_info_json", "");
					appCache.put("dinner_info_zaiyong_json", "");
					appCache.put("activity_id", "");
					appCache.put("hd1", "");
					appCache.put("orig_product_name", "");
					appCache.put("zjhm1", "");
					appCache.put("sj1", "");
					appCache.put("tc1", "");
					appCache.put("tele_type1", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	/*************** 销户订单提交 *****************************************/
	private void setXiaoHu() {
		// Close-account request built from order_id plus cache keys device_number, reason,
		// sub_reason, contact_adress and contact_phone; an exception is caught with no output and
		// no request is sent.
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				try {
					CommonRequest common = new CommonRequest();
					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					common.setOrder_id(order_id);
					common.setDevice_number(StringUtils.inputStream2String(appCache
							.get("device_number")));
					common.setReason(StringUtils.inputStream2String(appCache.get("reason")));
					common.setSub_reason(StringUtils.inputStream2String(appCache
							.get("sub_reason")));
					common.setContact_adress(StringUtils.inputStream2String(appCache
							.get("contact_adress")));
					common.setContact_phone(StringUtils.inputStream2String(appCache
							.get("contact_phone")));

					XiaoHu(common);
				} catch (Exception e) {
				}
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

	private void XiaoHu(CommonRequest common) {
		RestParameters params = ObjectToRestParamUtils.xiaohu(common);
		client.apiPost(ApiUrls.xiaohu, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BianGengPhonePayActivity.this,
								"网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onError(final ApiError apiError) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(
								BianGengPhonePayActivity.this,
								apiError.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject content, JSONObject result) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog("订单提交成功", "首页");
					}
				});
			}
		}, false);
	}

	/******************************** 积分兑换订单提交 *******************************************/

	private void setConfirmExchangeInfoScore() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				try {
					CommonRequest common = new CommonRequest();
					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					common.setOrder_id(order_id);
					common.setDevice_number(StringUtils.inputStream2String(appCache
							.get("device_number")));
					common.setProduct_id(StringUtils.inputStream2String(appCache
							.get("product_id")));
					common.setOfr_name(StringUtils.inputStream2String(appCache
							.get("ofr_name")));
					// Sends the raw type, without the 19 remapping that submitOrder uses.
					common.setPay_type(type + "");
					ConfirmExchangeInfoScore(common);
				} catch (Exception e) {
				}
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

	private void ConfirmExchangeInfoScore(CommonRequest common) {
		RestParameters params = ObjectToRestParamUtils
				.ConfirmExchangeInfoScore(common);
		client.apiPost(ApiUrls.ConfirmExchangeInfoScore, params,
				new RestApiListener() {
					@Override
					public void onException(Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BianGengPhonePayActivity.this,
										"网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
							}
						});
					}

					@Override
					public void onError(final ApiError apiError) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ClientExitApplication.needload(
										BianGengPhonePayActivity.this,
										apiError.getContent());
							}
						});
					}

					@Override
					public void onComplete(JSONObject content, JSONObject result) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog("订单提交成功", "首页");
							}
						});
					}
				}, false);
	}

	/********************************* 老用户提交订单 *****************************************/

	private void setoldUserSubmit() {
		// Sends only the session id, order_id and the raw type.
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				try {
					CommonRequest common = new CommonRequest();
					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					common.setOrder_id(order_id);
					common.setPay_type(type + "");
					oldUserSubmit(common);
				} catch (Exception e) {
				}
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

	private void oldUserSubmit(CommonRequest common) {
		// Builds its parameters with the guohu mapping shared with GuoHuo.
		RestParameters params = ObjectToRestParamUtils.guohu(common);
		client.apiPost(ApiUrls.oldUserSubmit, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BianGengPhonePayActivity.this,
								"网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onError(final ApiError apiError) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(
								BianGengPhonePayActivity.this,
								apiError.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject content, JSONObject result) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog("订单提交成功", "首页");
					}
				});
			}
		}, false);
	}

	/**
	 * This request carries ordersId and an acceptance tag in place of order_id and pay_type.
	 */
	public void setoldUserPurchaseSubmit() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest common = new CommonRequest();
				try {
					common.setJsessionid(StringUtils.inputStream2String(appCache
							.get("jsessionid")));
					common.setOrdersId(ddid);
					common.setAcceptanceReqTag("1");
					// Overwrites the field type itself, so any later request in this activity also
					// sees 15.
					if (19 == type) {
						type = 15;
					}
					// For type 15 this yields {"payType":"15" ,"payOrg":"" ,"payNum":""}.
					common.setPayInfo("{\"payType\":\"" + type
							+ "\" ,\"payOrg\":\"\" ,\"payNum\":\"\"}");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when the session read threw, carrying whatever fields were set before
				// the exception.
				oldUserPurchaseSubmit(common);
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

	public void oldUserPurchaseSubmit(CommonRequest common) {
		RestParameters params = ObjectToRestParamUtils
				.oldUserPurchaseSubmit(common);
		// Unlike the other change submits, success here leads to finishDialog rather than dialog,
		// so the next screen follows dd_type and change_order_type.
		client.apiPost(ApiUrls.oldUserPurchaseSubmit, params,
				new RestApiListener() {
					@Override
					public void onException(Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BianGengPhonePayActivity.this,
										"网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
							}
						});
					}

					@Override
					public void onError(final ApiError apiError) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ClientExitApplication.needload(
										BianGengPhonePayActivity.this,
										apiError.getContent());
							}
						});
					}

					@Override
					public void onComplete(final JSONObject content,
							JSONObject result) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								finishDialog();
							}
						});
					}
				}, false);
	}
}
