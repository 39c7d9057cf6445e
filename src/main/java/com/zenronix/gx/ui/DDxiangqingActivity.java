/*
 * Shows one order's details and runs the actions allowed on it: signing protocol PDFs, paying,
 * writing the card, cancelling, invoicing, rollback and mailing the contract. setlayout reads the
 * launching intent's extras, findView sets visibility and the pay button's handler from them, and
 * setListener wires the protocol, signature and action buttons. prepareData fetches the detail,
 * and its response fills fields such as teleType, total_money, sign_flag and needSign that later
 * clicks read. Network calls run inside DataTask bodies through client.apiPost, and results come
 * back through posts to handler or through myHandler messages 1 to 7. The counters sign and
 * needSign, the per-protocol status strings and shared appCache keys such as jsessionid,
 * NumberList, nx_pay_type and bitmap_qm tie signing, payment and card writing together.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brisara.factest.BTduxiekaActivity;
import com.dratetro.handnote.OverlayInputView;
import com.zenronix.gx.R;
import com.zenronix.gx.adapter.CaidanliebiaoAdapter;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.base.NextPopupWindow;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.request.DDxiangqingRequest;
import com.zenronix.gx.uss.request.PdfRequest;
import com.zenronix.gx.uss.request.TijiaoRequest;
import com.zenronix.gx.uss.response.CodeListResponse;
import com.zenronix.gx.uss.response.DDxiangqingResponse;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.DrawBoard;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.melrodex.pdfdroid.analysis.FileUtils;
import org.melrodex.pdfdroid.analysis.Xmlread;

/**
 * Order detail screen.
 *
 * Order detail screen. What it shows and which actions it allows depend on the busi code and the
 * order's status and pay fields.
 *
 * Order detail screen. It lets the user sign the numbered agreement PDFs, write the card, and act
 * on the invoice, rollback and mail. Behaviour branches on busi ("gx", "cq", "nx" or other), and
 * the signing popup differs by busi.
 *
 * Order detail screen. It loads the signing status of each protocol for the order, shows a
 * protocol PDF on request, and takes a handwritten signature that is then uploaded. xy_type codes
 * '1' to '9' choose both the template and the status field used.
 *
 * Handles payment for order ddid through the channel in code_id, an optional partial payment from
 * the commission balance, and cancelling the order.
 *
 * 订单详情
 *
 * Order detail screen. Payment runs AppPayReq, then PayQuery, then the web pay screen (request
 * code 2). Submission runs submit, then update, then the paperless-state update, and ends with
 * either the status query and PDF mail or the success dialog.
 */
public class DDxiangqingActivity extends BasicActivity {

	/**
	 * Set only for busi "nx", from the raw detail response; the value "10" or "20" on an order
	 * whose status name is 待收费 marks it as already paid online and sets online_pay.
	 */
	private String online_pay_flag;
	/**
	 * Copied from ApiUrls.busi in setlayout; nearly every branch in this screen keys off it ("gx",
	 * "cq", "nx", "hn", "sh" or anything else).
	 */
	private String busi;
	/**
	 * The launching intent; its extras (dd_order_id, acc_nbr, tele_type and others) are read again
	 * by many requests, and the pay button's non-gx path adds extras to this same object and
	 * starts PhonePayActivity with it.
	 */
	Intent intent;
	private Button btn_fapiao;
	private Button btn_qm_qx;
	private Button btn_qm_qd;
	private LinearLayout ll_sj_yc15;
	private LinearLayout ll_jiazaizhong28;
	private LinearLayout ll_zifei6;
	private LinearLayout ll_zifei7;
	private LinearLayout ll_zifei1;
	private LinearLayout ll_zifei3;
	private LinearLayout ll_zifei4;
	private LinearLayout ll_zifei5;
	private LinearLayout ll_deal;
	private LinearLayout ll_sl_info;
	private LinearLayout ll_cashfee;

	private TextView tv_oper;
	private TextView tv_zffs; // 支付方式
	private FrameLayout btn_qm_zhu;
	private LinearLayout zhifufangshi;
	private ListView listView;
	/**
	 * Built up in the detail load as "acc_nbr," per entry of the response's number list, so two
	 * numbers a and b give "a,b," with a trailing comma; the result replaces the single-number
	 * value cached in setlayout.
	 */
	private String NumberList = "";
	private String create_date;
	private String order_type_name;
	/**
	 * The acc_nbr extra; it seeds the NumberList cache and is sent as the device number or the
	 * sjhm extra to the payment screens.
	 */
	private String shoujihao;
	/**
	 * Signing status of protocol type 1 from getPDFstatus; "000" counts as signed in setPro,
	 * switches the sign button label and makes qianming use the repeat upload.
	 */
	private String status;
	private TextView tv_dept;
	private TextView dinner_title_text;
	private TextView dinner_info_text;
	/**
	 * Amount as text, first taken from num_fee; queryOperPay lowers it by offset_charge for nx,
	 * isCashFee lowers it by the commission balance, and a payByCash error restores it from
	 * total_id_value.
	 */
	private String total_money;
	/**
	 * Created in setlayout; network callbacks post their view changes here instead of touching
	 * views directly.
	 */
	private Handler handler;
	private TextView tv_fyhj;
	private String gx_developing_person;
	/**
	 * One shared progress dialog: each request that shows one overwrites this field, so only the
	 * most recent dialog is the one later dismissed.
	 */
	private ProgressDialog m_Dialog;
	private String phone_flag;
	private Context mContext;
	private String wo_fa_phone_number;
	private DrawBoard drawBoard;

	private OverlayInputView overlay;
	private View popWindow2;
	private NextPopupWindow nPopupWindow;
	private PopupWindow menuPopupWindow;
	private int mScreenWidth;
	private int mScreenHeight;
	private PopupWindow tPopupWindow;
	private String ofr_id;
	private EditText et_email;
	private Button btn_send_email;
	private String email;
	private Button btn_fanxiao;
	private CaidanliebiaoAdapter adapter;
	/**
	 * Strokes returned by drawBoard.savaSignData; each inner list holds point strings of
	 * comma-separated number pairs, which the confirm handler turns into the sign_data JSON.
	 */
	List<List<String>> arrayList;
	private String mcht_flag;
	private String pay_ip;
	private String order_id;
	/**
	 * JSON array of strokes built by the cq confirm handler and read by uploadQMforCq as
	 * sign_data; it is replaced, not appended to, on each confirm.
	 */
	StringBuilder sb;
	/**
	 * Per-stroke buffers for the x, y and z lists; recreated for every stroke in the confirm loop.
	 */
	StringBuilder sbx;
	StringBuilder sbz;
	private LinearLayout layout_xy_kd;
	private LinearLayout layout_xy_wtv;
	private LinearLayout layout_xy_ftth;
	private LinearLayout layout_xy_yh;
	private LinearLayout layout_xy_wjt;
	private LinearLayout layout_xy_bg;
	private LinearLayout layout_xy_yz;
	private LinearLayout layout_xy_zhwj;
	private LinearLayout layout_xy_rw;
	private TextView tv_xy_kd;// 宽带
	private TextView tv_xy_wtv;
	private TextView tv_xy_ftth;
	private TextView tv_xy_yh;
	private TextView tv_xy_wjt;
	private TextView tv_xy_bg;
	private TextView tv_xy_yz;
	private TextView tv_xy_zhwj;
	private TextView tv_xy_rw;// 入网
	private TextView tv_jffs;
	StringBuilder sby;
	
	/**
	 * Set to "Y" only when the detail's pdf_flag is "Y", otherwise "N".
	 */
	private String res_pdf_flag = "N";
	
	/**
	 * Guards the "view" button of showdialog: it is cleared when a PDF download starts and set
	 * back to true on every outcome of getPdf and getPDFFile, so a second tap meanwhile only shows
	 * a toast.
	 */
	boolean TAG_CLICK1 = true;
	private ImageView img_qianming;
	private ImageView loadtupian28;
	private TextView tv_tj_hm;
	private TextView tv_tj_changedate;
	private TextView tv_tj_pp;
	private TextView tv_tj_tc;
	private TextView tv_tj_hdywb;
	private TextView tv_tj_huodong;
	private TextView tv_tj_huodongqi;
	private TextView tv_tj_sfz;
	private Button btn_dinner_confirm;
	private View popupWindowDinner;
	private PopupWindow dinnerPopupWindow;
	/**
	 * 用以表示选中时候的总购买个数
	 */
	private int TAG_DINNER_ADD_COUNT = 0;
	/**
	 * 用以表示取消时候的总购买个数
	 */
	private int TAG_DINNER_DEL_COUNT = 0;
	private int TAG_DINNER_ADD_INDEX = 0;
	private int TAG_DINNER_DEL_INDEX = 0;
	private TextView tv_tj_ywb_add;
	private TextView tv_tj_ywb_del;
	private String ywbAddText = "";
	private String ywbDelText = "";
	/**
	 * Set to 1 once a signature bitmap has been scaled and is about to be saved by qianming or
	 * qianmingforCq.
	 */
	private int TAG_QIANMING = 0;
	private TextView tv_tj_zhtc;
	private TextView tv_tj_zdch;
	private LinearLayout layout_dj_ys;
	private TextView tv_ddqx;
	private TextView order_yzm;
	private LinearLayout layout_duxieka;
	private TextView tv_duxieka;
	private TextView tv_cashfee;
	/**
	 * Whether the commission balance should not be offered as a partial payment; caidanliebiao and
	 * cashBalanceQry set it, and toNext offers isCashFee only while it is false.
	 */
	Boolean cash_fee_flag = false;

	/**
	 * Result of StringUtils.compare_time on the current time and the order's create_date; the hn
	 * and default pay paths and the default card-writing path refuse to go on while it is false.
	 */
	Boolean compare_time = false;
	private String ddid;
	private Button btn_ddqx;
	private String order_status_name;
	private String order_status;
	private Button btn_zfzt;
	private String verify_flag;
	private String id_type_code;
	private String pay_flag;
	/**
	 * Taken from the detail response and forced to "1" after UpdateSignStatus succeeds; cq payment
	 * and the default pay path require "1".
	 */
	private String sign_flag;
	private LinearLayout ll_haoma27_flag;
	private String scene_type;
	private String bill_flag;
	private String order_sub_type;
	/**
	 * Payment channel code of the menu row the user picked; toNext, isCashFee and payByCash branch
	 * on it.
	 */
	private String code_id;
	private LinearLayout layout_pdf_open7;
	private List<CodeListResponse> list2;
	private String data;
	private String total_id_value;
	private String lan_main_productId;
	private String offset_charge;
	private ImageView back;
	private String signStatus;
	private LinearLayout ll_haoma2;
	private TextView tv_tj_yhm;
	/**
	 * Parsed copies of total_money and the balance used in the partial-payment comparisons and in
	 * the isCashFee subtraction.
	 */
	Float _total_money;
	Float cashfee;

	/**
	 * Defaults to "1" and is replaced by "wo", "LAN", "wjt" or "woTV" from the detail's wo_type;
	 * it is cached for card writing on message 5 and passed to the payment screens.
	 */
	private String dd_type = "1";

	private String oper_nos;

	/**
	 * Number of protocols that must be signed: starts at 1 for the base protocol and gains one for
	 * each extra protocol the detail makes required; gx payment and card writing need sign to
	 * equal it.
	 */
	private int needSign = 1;

	/**
	 * Count of protocols whose status is "000"; getPDFstatus resets it to 0 and setPro recounts
	 * it, so it matches the latest status query.
	 */
	private int sign = 0;
	/**
	 * Protocol code "1" to "9" of the row last tapped in showdialog; it picks the PDF template in
	 * uploadQM and setuploadFormPdfRepeat and the status field checked in qianming.
	 */
	private String xy_type;
	private String yw1;
	private String yw2;
	/**
	 * Signing status for each extra protocol, filled from pdfStatusCodes in getPDFstatus and
	 * tested against "000" in setPro, qianming and the row click handlers.
	 */
	private String status_kd;
	private String status_wtv;
	private String status_ftth;
	private String status_yh;
	private String status_wjt;
	private String status_bg;
	private String status_yz;
	private String status_zhwj;
	private ImageView qmb_qx;

	private String teleType;
	/**
	 * Reused holder for posted UI actions; each error callback overwrites it just before posting,
	 * so it only ever refers to the latest one.
	 */
	private Runnable runnableUi;

	/**
	 * Set when a cq signature upload starts; updatePaperlessState closes tPopupWindow once when it
	 * finds this true and clears it again.
	 */
	boolean needClosePopupWindow = false;
	/**
	 * Starts true; set to false after a commission payment succeeds or an offset_charge has been
	 * applied, which stops toNext from offering isCashFee again.
	 */
	Boolean isCashFeeSuccess = true;
	private Boolean online_pay = false;
	Boolean xy_query_flag = false;
	/**
	 * Stays "N" until getPdf has shown some PDF; while "N", showdialog gives its sign button an
	 * empty label, and AlertDialog leaves a button with no label out.
	 */
	private String look_flag = "N";
	Boolean bSignSucceed = false;
	/**
	 * Number of failed getOrderStatus attempts; setgetOrderStatus only shows a progress dialog
	 * while it is 0, and it is only ever increased.
	 */
	private int indexx = 0;
	
	private boolean isShowPdf = false;

	/* 后台任务结果：按 message.what 提示错误或更新签名、支付状态 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Whatever message arrives, the shared progress dialog is closed first so a failed or
			// finished download never leaves it on screen.
			if (m_Dialog != null) {
				m_Dialog.dismiss();
			}
			switch (message.what) {
			// Sent by getPDFFile: "fal" holds the result of writing the PDF bytes, and only a
			// successful write opens the viewer on "path".
			case 1: {
				Bundle bundle = message.getData();
				if (bundle.getBoolean("fal")) {
					String path = bundle.getString("path");
					showDocument(path);
					break;
				}
				Toast.makeText(DDxiangqingActivity.this,
						"\u6570\u636e\u5f02\u5e38\u5f02\u5e38", Toast.LENGTH_SHORT).show();
				break;
			}
			case 2:
				Toast.makeText(DDxiangqingActivity.this,
						"\u89e3\u6790\u670d\u52a1\u5f02\u5e38", Toast.LENGTH_SHORT).show();
				break;
			// Sent by both PDF downloads when the pdf field is one of the server's error codes
			// "1", "4" or "TIMEOUT"; each gets its own toast, and any other value shows nothing.
			case 3: {
				String xmlDoc = message.getData().getString("xmlDoc");
				if ("1".equals(xmlDoc)) {
					Toast.makeText(DDxiangqingActivity.this,
							"\u83b7\u53d6\u4e0d\u5230\u6570\u636e", Toast.LENGTH_SHORT).show();
					break;
				}
				if ("4".equals(xmlDoc)) {
					Toast.makeText(DDxiangqingActivity.this,
							"\u94fe\u63a5\u53d1\u751f\u672a\u77e5\u9519\u8bef", Toast.LENGTH_SHORT).show();
					break;
				}
				if ("TIMEOUT".equals(xmlDoc)) {
					Toast.makeText(DDxiangqingActivity.this,
							"\u8fde\u63a5\u670d\u52a1\u8d85\u65f6", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 4:
				Toast.makeText(DDxiangqingActivity.this,
						"\u65e0\u6cd5\u627e\u5230sd\u5361", Toast.LENGTH_SHORT).show();
				break;
			// Sent after getPDFstatus, or directly after the detail load for cq: it caches the
			// order id, tele type and dd_type for card writing, marks the base protocol signed
			// when sign_flag is "1", enables the pay or card button by pay_flag, and finally
			// recounts signatures in setPro.
			case 5:
				appCache.put("kaihu_ddid", intent.getStringExtra("dd_order_id"));
				appCache.put("kaihu_type", intent.getStringExtra("tele_type"));
				appCache.put("dd_type", dd_type);
				if ("1".equals(sign_flag)) {
					tv_xy_rw.setText("《示例运营商移动电话入网协议》(已签)");
					layout_xy_rw.setEnabled(false);
					tv_xy_rw.setTextColor(Color.parseColor("#ff0000"));
					layout_dj_ys.setVisibility(View.VISIBLE);
				}
				if (!"Y".equals(pay_flag) && "1".equals(sign_flag)) {
					btn_zfzt.setBackgroundResource(R.drawable.enable);
				}
				if ("Y".equals(pay_flag)) {
					tv_duxieka.setBackgroundResource(R.drawable.enable);
					tv_duxieka.setTextColor(Color.parseColor("#000000"));
				}
				setPro();
				break;
			// Sent after the cash balance query; it caches the order for card writing with an
			// empty dd_type and the number list set to just this order's number.
			case 6:
				appCache.put("kaihu_ddid", intent.getStringExtra("dd_order_id"));
				appCache.put("kaihu_type", intent.getStringExtra("tele_type"));
				appCache.put("dd_type", "");
				appCache.put("NumberList", intent.getStringExtra("acc_nbr") + ",");
				break;
			// Marks the base protocol signed on screen and tells the server through
			// setUpdateSignStatus.
			case 7:
				tv_xy_rw.setText("《示例运营商移动电话入网协议》(已签)");
				layout_xy_rw.setEnabled(false);
				tv_xy_rw.setTextColor(Color.parseColor("#ff0000"));
				setUpdateSignStatus();
				break;
			default:
				break;
			}
		}
	};

	/* 支付方式选择 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (nPopupWindow != null) {
				nPopupWindow.dismiss();
			}
			Intent payIntent = new Intent();
			// Each channel opens PhonePayActivity with its own "type" code and the current
			// total_money; the PC POS id falls through without any action, the QR id asks the
			// server for a code first, and of the remaining ids only apple_pay starts a screen.
			int viewId = view.getId();
			if (viewId == R.id.cash_pay) {
				payIntent.putExtra("title", "\u73b0\u91d1\u6536\u53d6");
				payIntent.putExtra("ddid", ddid);
				payIntent.putExtra("type", "10");
				payIntent.putExtra("money", total_money);
				payIntent.putExtra("teletype", teleType);
				payIntent.putExtra("dd_type", dd_type);
				payIntent.setClass(getApplication(), PhonePayActivity.class);
				startActivity(payIntent);
			} else if (viewId != R.id.pc_pos) {
				if (viewId == R.id.phone_pos) {
					payIntent.putExtra("title", "\u624b\u673a\u7aefPOS\u673a\u5237\u5361");
					payIntent.putExtra("ddid", ddid);
					payIntent.putExtra("type", "15");
					payIntent.putExtra("money", total_money);
					payIntent.putExtra("sjhm", shoujihao);
					payIntent.putExtra("teletype", teleType);
					payIntent.putExtra("dd_type", dd_type);
					payIntent.setClass(getApplication(), PhonePayActivity.class);
					startActivity(payIntent);
				} else if (viewId == R.id.alipay_phone) {
					payIntent.putExtra("title", "\u652f\u4ed8\u5b9d\u8d26\u53f7\u767b\u5f55\u652f\u4ed8");
					payIntent.putExtra("ddid", ddid);
					payIntent.putExtra("type", "19");
					payIntent.putExtra("money", total_money);
					payIntent.putExtra("sjhm", shoujihao);
					payIntent.putExtra("teletype", teleType);
					payIntent.putExtra("dd_type", dd_type);
					payIntent.setClass(getApplication(), PhonePayActivity.class);
					startActivity(payIntent);
				} else if (viewId == R.id.phone_one9Pay) {
					payIntent.putExtra("title", "19Pay\u652f\u4ed8");
					payIntent.putExtra("ddid", ddid);
					payIntent.putExtra("type", "20");
					payIntent.putExtra("money", total_money);
					payIntent.putExtra("sjhm", shoujihao);
					payIntent.putExtra("teletype", teleType);
					payIntent.putExtra("dd_type", dd_type);
					payIntent.setClass(getApplication(), PhonePayActivity.class);
					startActivity(payIntent);
				} else if (viewId == R.id.phone_QrCode) {
					setQrCode();
				} else if (viewId != R.id.phone_QrCode1 && viewId != R.id.phone_WxQrCode
						&& viewId == R.id.apple_pay) {
					payIntent.putExtra("title", "\u82f9\u679c\u652f\u4ed8");
					payIntent.putExtra("ddid", ddid);
					payIntent.putExtra("type", "15");
					payIntent.putExtra("money", total_money);
					payIntent.putExtra("sjhm", shoujihao);
					payIntent.putExtra("teletype", teleType);
					payIntent.putExtra("dd_type", dd_type);
					payIntent.setClass(getApplication(), PhonePayActivity.class);
					startActivity(payIntent);
				}
			}
		}
	};

	/**
	 * Wraps setgetOrderStatus in a Runnable so the status query can be posted to a Handler.
	 *
	 * This runnable is the one posted with a delay for getOrderStatus retries. Each run builds a
	 * new request from the current et_email text.
	 */
	Runnable getOrderStatusrunnable = new Runnable() {
		@Override
		public void run() {
			setgetOrderStatus();
		}
	};

	/**
	 * Runs before findView reads the extras it stores: busi, the cached developer id and the order
	 * fields from the launching intent.
	 */
	@Override
	protected void setlayout() {
		setContentView(R.layout.ddxiangqing);
		mContext = this;

		// If reading the cached developer fails, gx_developing_person stays null; null is not "0",
		// so the gx checks then treat the developer as bound.
		try {
			busi = ApiUrls.busi;
			gx_developing_person = StringUtils.inputStream2String(appCache
					.get("Gx_Developing_Person"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		handler = new Handler();
		intent = getIntent();

		order_status_name = intent.getStringExtra("order_status_name");
		order_status = intent.getStringExtra("order_status");
		bill_flag = intent.getStringExtra("bill_flag");
		order_sub_type = intent.getStringExtra("order_sub_type");
		order_type_name = intent.getStringExtra("order_type_name");
		shoujihao = intent.getStringExtra("acc_nbr");
		pay_flag = intent.getStringExtra("pay_flag");
		ddid = intent.getStringExtra("dd_order_id");
		// Seeds the number list cache with this order's single number plus a trailing comma; the
		// detail load overwrites it when the response carries a list.
		appCache.put("NumberList", shoujihao + ",");
	}

	/**
	 * Builds the popup that lists added or cancelled business packages; the two text views are
	 * filled by the click handlers each time it is shown.
	 */
	private void initDinnerPopupWindow() {
		popupWindowDinner = LayoutInflater.from(this).inflate(
				R.layout.dialog_biangengxiangqing, null);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dinner_title_text = (TextView) popupWindowDinner
				.findViewById(R.id.dinner_title);
		dinner_info_text = (TextView) popupWindowDinner
				.findViewById(R.id.dinner_info);
		btn_dinner_confirm = (Button) popupWindowDinner
				.findViewById(R.id.btn_dinner_confirm);
		dinnerPopupWindow = new PopupWindow(popupWindowDinner,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/* 获取dinnerPopupWindow实例 */
	private void getDinnerPopupWindowInstance() {
		if (null != dinnerPopupWindow) {
			dinnerPopupWindow.dismiss();
			return;
		} else {
			initDinnerPopupWindow();
		}
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.back);

		ll_jiazaizhong28 = (LinearLayout) findViewById(R.id.ll_jiazaizhong28);
		loadtupian28 = (ImageView) findViewById(R.id.loadtupian28);

		// 查看合同按钮
		layout_pdf_open7 = (LinearLayout) findViewById(R.id.layout_pdf_open7);
		btn_qm_zhu = (FrameLayout) findViewById(R.id.btn_qm_zhu);
		img_qianming = (ImageView) findViewById(R.id.img_qianming);
		order_yzm = (TextView) findViewById(R.id.order_yzm);

		ll_zifei1 = (LinearLayout) findViewById(R.id.ll_zifei17);
		ll_zifei3 = (LinearLayout) findViewById(R.id.ll_zifei37);
		ll_zifei4 = (LinearLayout) findViewById(R.id.ll_zifei47);
		ll_zifei5 = (LinearLayout) findViewById(R.id.ll_zifei57);
		ll_zifei6 = (LinearLayout) findViewById(R.id.ll_zifei67);
		ll_zifei7 = (LinearLayout) findViewById(R.id.ll_zifei77);
		ll_haoma2 = (LinearLayout) findViewById(R.id.ll_haoma27);
		layout_xy_rw = (LinearLayout) findViewById(R.id.layout_xy_rw);
		layout_xy_yz = (LinearLayout) findViewById(R.id.layout_xy_yz);
		layout_xy_yh = (LinearLayout) findViewById(R.id.layout_xy_yh);
		layout_xy_bg = (LinearLayout) findViewById(R.id.layout_xy_bg);
		layout_xy_kd = (LinearLayout) findViewById(R.id.layout_xy_kd);
		layout_xy_wjt = (LinearLayout) findViewById(R.id.layout_xy_wjt);
		layout_xy_wtv = (LinearLayout) findViewById(R.id.layout_xy_wtv);
		layout_xy_zhwj = (LinearLayout) findViewById(R.id.layout_xy_zhwj);
		layout_xy_ftth = (LinearLayout) findViewById(R.id.layout_xy_ftth);
		ll_sl_info = (LinearLayout) findViewById(R.id.ll_sl_info);
		layout_duxieka = (LinearLayout) findViewById(R.id.layout_duxieka);
		ll_cashfee = (LinearLayout) findViewById(R.id.ll_cashfee);
		ll_sj_yc15 = (LinearLayout) findViewById(R.id.ll_sj_yc157);
		ll_deal = (LinearLayout) findViewById(R.id.ll_deal);
		btn_fapiao = (Button) findViewById(R.id.btn_fapiao);

		btn_fanxiao = (Button) findViewById(R.id.btn_fanxiao);

		tv_tj_zdch = (TextView) findViewById(R.id.tv_tj_zdch7);
		tv_tj_yhm = (TextView) findViewById(R.id.tv_tj_yhm7);

		tv_tj_sfz = (TextView) findViewById(R.id.tv_tj_sfz7);
		tv_tj_hm = (TextView) findViewById(R.id.tv_tj_hm7);
		tv_tj_tc = (TextView) findViewById(R.id.tv_tj_tc7);

		ll_haoma27_flag = (LinearLayout) findViewById(R.id.ll_haoma27_flag);
		layout_dj_ys = (LinearLayout) findViewById(R.id.layout_dj_ys);
		btn_send_email = (Button) findViewById(R.id.btn_send_email);
		et_email = (EditText) findViewById(R.id.et_email);

		tv_oper = (TextView) findViewById(R.id.tv_oper);
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		tv_tj_ywb_add = (TextView) findViewById(R.id.tv_tj_ywb_add7);
		tv_tj_ywb_del = (TextView) findViewById(R.id.tv_tj_ywb_del7);
		tv_tj_zhtc = (TextView) findViewById(R.id.tv_tj_zhtc7);
		tv_tj_huodong = (TextView) findViewById(R.id.tv_tj_huodong7);
		tv_tj_huodongqi = (TextView) findViewById(R.id.tv_tj_huodongqi7);
		tv_tj_hdywb = (TextView) findViewById(R.id.tv_tj_hdywb);
		tv_tj_changedate = (TextView) findViewById(R.id.tv_tj_change_date7);
		tv_tj_pp = (TextView) findViewById(R.id.tv_tj_pp7);
		tv_fyhj = (TextView) findViewById(R.id.tv_fyhj7);
		tv_zffs = (TextView) findViewById(R.id.tv_zffs7);

		btn_zfzt = (Button) findViewById(R.id.btn_zfzt);
		btn_ddqx = (Button) findViewById(R.id.btn_ddqx);
		tv_cashfee = (TextView) findViewById(R.id.tv_cashfee);
		tv_ddqx = (TextView) findViewById(R.id.tv_ddqx);

		zhifufangshi= (LinearLayout) findViewById(R.id.zhifufangshi);
		tv_jffs = (TextView) findViewById(R.id.tv_jffs7);
		tv_xy_rw = (TextView) findViewById(R.id.tv_xy_rw);
		tv_xy_yh = (TextView) findViewById(R.id.tv_xy_yh);
		tv_xy_yz = (TextView) findViewById(R.id.tv_xy_yz);
		tv_xy_bg = (TextView) findViewById(R.id.tv_xy_bg);
		tv_xy_kd = (TextView) findViewById(R.id.tv_xy_kd);
		tv_xy_wjt = (TextView) findViewById(R.id.tv_xy_wjt);
		tv_xy_wtv = (TextView) findViewById(R.id.tv_xy_wtv);
		tv_xy_zhwj = (TextView) findViewById(R.id.tv_xy_zhwj);
		tv_xy_ftth = (TextView) findViewById(R.id.tv_xy_ftth);
		tv_duxieka = (TextView) findViewById(R.id.tv_duxieka);

		// 下面是配置页面
		if ("待写卡".equals(order_status_name) || !"A30".equals(order_status)) {
			if ("nx".equals(busi) || "gx".equals(busi) || "cq".equals(busi)) {
				layout_duxieka.setVisibility(View.VISIBLE);
				tv_duxieka.setText("未写卡");
				tv_duxieka.setTextColor(Color.parseColor("#ffffff"));
			}
			if ("nx".equals(busi) || "sh".equals(busi)) {
				btn_ddqx.setVisibility(View.VISIBLE);
			}
		}
		// A finished order shows the card as written in red; this runs after the block above, so
		// its text wins when both apply.
		if ("竣工".equals(order_status_name)) {
			layout_duxieka.setVisibility(View.VISIBLE);
			tv_duxieka.setText("已写卡");
			tv_duxieka.setTextColor(Color.parseColor("#ff0000"));
			if ("nx".equals(busi)) {
				layout_dj_ys.setVisibility(View.VISIBLE);
			}
		}
		// For unpaid orders the pay button appears and its tap is routed by busi: gx checks
		// developer, review result and signature count; hn checks the time window; cq checks the
		// signature and the amount; all others check the signature, the time window and whether it
		// was already paid online.
		if (!"Y".equals(pay_flag)) {
			btn_zfzt.setVisibility(View.VISIBLE);
			btn_zfzt.setText("未收费");
			btn_zfzt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if ("gx".equals(busi)) {
						if (!"0".equals(gx_developing_person)) {
							// IPTV orders are offered the same payment menu as LAN by rewriting
							// teleType before NextPopupWindow is built.
							if ("IPTV".equals(teleType)) {
								teleType = "LAN";
							}
							// verify_flag：0 审核通过，2 审核不通过，其他审核中
							if ("0".equals(verify_flag)) {
								// 协议全部签完后才弹出下一步
								if (sign == needSign) {
									nPopupWindow = new NextPopupWindow(
											DDxiangqingActivity.this,
											itemsOnClick, teleType, busi, "",
											"", "");
									nPopupWindow
											.showAtLocation(
													(View) findViewById(R.id.LinearLayout1),
													Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								} else {
									// Shows how many signatures are missing, e.g. needSign 3 and
									// sign 1 gives "有2个协议没签！".
									Toast.makeText(
											mContext,
											"有" + (needSign - sign)
													+ "个协议没签！", Toast.LENGTH_SHORT)
											.show();
								}
							} else if ("2".equals(verify_flag)) {
								Toast.makeText(mContext, "人像识别审核未通过，订单作废",
										Toast.LENGTH_SHORT).show();
							} else {
								rxsbDialog("用户照片人工审核未结束，请稍候再试。");
							}
						} else {
							Toast.makeText(getApplication(),
									"未绑定发展人，不可操作受理业务", Toast.LENGTH_LONG)
									.show();
						}
					} else if ("hn".equals(busi)) {
						// The payment menu is built from the JSON cached under nx_pay_type by
						// queryOperPay; if the cache is empty or not JSON the exception is only
						// printed and no menu appears.
						if (compare_time) {
							try {
								caidanliebiao(new JSONObject(StringUtils
										.inputStream2String(appCache
												.get("nx_pay_type"))));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplication(), "对不起，超过办理时间了",
									Toast.LENGTH_LONG).show();
						}
					} else if ("cq".equals(busi)) {
						if ("1".equals(sign_flag)) {
							// A positive amount goes through AppPayReq, PayQuery and the web pay
							// screen; an amount of 0 or "0.00" skips payment and submits the order
							// directly.
							if (Float.parseFloat(total_money) > Float
									.parseFloat("0")) {
								setAppPayReq();
							} else {
								submitOrder();
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									tv_duxieka
											.setBackgroundResource(R.drawable.enable);
								}
							});
						} else {
							Toast.makeText(mContext, "对不起，协议没有签！", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						// 电签是否完成，1 为已签
						if ("1".equals(sign_flag)) {
							if (compare_time) {
								// Already paid online: instead of the menu, PhonePayActivity opens
								// with online_pay "Y" and the nx online pay flag as the type,
								// reusing the launching intent.
								if (online_pay) {
									intent.putExtra("title", "现金收取");
									intent.putExtra("ddid", ddid);
									intent.putExtra("type", online_pay_flag);
									intent.putExtra("money", total_money);
									intent.putExtra("teletype", teleType);
									intent.putExtra("online_pay", "Y");
									intent.setClass(getApplication(),
											PhonePayActivity.class);
									startActivity(intent);
								} else {
									try {
										caidanliebiao(new JSONObject(
												StringUtils
														.inputStream2String(appCache
																.get("nx_pay_type"))));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								Toast.makeText(getApplication(),
										"对不起，超过办理时间了", Toast.LENGTH_LONG)
										.show();
							}
						} else {
							Toast.makeText(mContext, "对不起，协议没有签！",
									Toast.LENGTH_LONG).show();
						}
					}
				}

			});
			if ("nx".equals(busi)) {
				btn_ddqx.setVisibility(View.VISIBLE);
			}
		}

		btn_ddqx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				isDialog("确定取消订单？");

			}
		});

		// hn and sh orders have neither the contract button nor the base protocol row.
		if ("hn".equals(busi) || "sh".equals(busi)) {
			layout_pdf_open7.setVisibility(View.GONE);
			layout_xy_rw.setVisibility(View.GONE);
		}

		if (("nx".equals(busi) || "sh".equals(busi)) && "Z98".equals(order_status)) {
			tv_ddqx.setVisibility(View.VISIBLE);
		}
	
		// The invoice button appears only for nx orders in status A30 with no bill yet whose sub
		// type is 10010 or whose type name is 缴费.
		if ("nx".equals(busi) && "A30".equals(order_status) && "N".equals(bill_flag) && ("10010".equals(order_sub_type) || "缴费".equals(order_type_name))) {
			ll_deal.setVisibility(View.VISIBLE);
			btn_fapiao.setVisibility(View.VISIBLE);
		}
		// gx signs on an OverlayInputView popup and every other busi on a DrawBoard popup;
		// setListener later uses btn_qm_qx and btn_qm_qd, which exist only after one of these has
		// run.
		if ("gx".equals(busi)) {
			initPopwindow();
		} else {
			initPopwindow_cq();
		}
		initDinnerPopupWindow();
	}

    @Override
    protected void setListener() {
        layout_duxieka.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断订单是否待写卡,是否已缴费
                if(!"\u5f85\u5199\u5361".equals(order_status_name) && !"Y".equals(pay_flag)){
                    if("\u7ae3\u5de5".equals(order_status_name)){
                        runnableUi = new Runnable() {
                            @Override
                            public void run() {
                                ClientExitApplication.needload(DDxiangqingActivity.this, "\u8be5\u8ba2\u5355\u5df2\u5199\u5361\uff0c\u4e0d\u53ef\u91cd\u590d\u64cd\u4f5c");
                            }
                        };
                        handler.post(runnableUi);
                    }
                }else {
                    //判断是否为广西,判断发展人是否绑定
                    if("gx".equals(busi)){
                        // gx requires a bound developer and every required protocol signed (sign
                        // == needSign) before opening BTduxiekaActivity.
                        if(!"0".equals(gx_developing_person)){
                            if(sign == needSign){
                                Intent intent = new Intent();
                                intent.setClass(getApplication(),BTduxiekaActivity.class);
                                startActivity(intent);
                            }else {
                                Toast.makeText(mContext,"\u6709"+(needSign -sign)+"\u4e2a\u534f\u8bae\u6ca1\u7b7e\uff01",Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Toast.makeText(getApplication(),"\u672a\u7ed1\u5b9a\u53d1\u5c55\u4eba\uff0c\u4e0d\u53ef\u64cd\u4f5c\u53d7\u7406\u4e1a\u52a1",1).show();
                        }
                    }else if("cq".equals(busi)){
                        // cq opens card writing with backOrderDetail "Y" and checks neither
                        // signatures nor the time window here.
                        Intent intent=new Intent(DDxiangqingActivity.this,BTduxiekaActivity.class);
                        intent.putExtra("backOrderDetail","Y");
                        startActivity(intent);
                        //判断是否超过办理时间
                    }else {
                        if(compare_time){
                            Intent intent = new Intent();
                            intent.setClass(getApplication(),BTduxiekaActivity.class);
                            startActivity(intent);
                        }else {
                            Toast.makeText(getApplication(),"\u5bf9\u4e0d\u8d77\uff0c\u8d85\u8fc7\u529e\u7406\u65f6\u95f4\u4e86",1).show();
                        }
                    }
                }
            }
        });
        layout_xy_rw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // nx downloads the base protocol directly with template "1"; other busi set the
                // sign button label from the status ("000" gives the first label, anything else
                // the second) and open the choice dialog.
                if("nx".equals(busi)){
                    getPdf("ruwang.pdf", "1");
                } else {
                    if ("000".equals(status)) {
                        signStatus = "\u91cd\u7b7e";
                    } else {
                        signStatus = "\u7b7e\u540d";
                    }
                    showdialog("/ruwang.pdf", "1");
                }
            }
        });
        // Each protocol row follows the same pattern: its own status decides the sign button
        // label, and the code passed to showdialog ("2" to "9") later selects the template and the
        // status to test.
        layout_xy_yz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_yz)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/youzhi.pdf", "2");
            }
        });
        layout_xy_yh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_yh)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/youhui.pdf", "3");
            }
        });
        layout_xy_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_bg)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/biangeng.pdf", "4");
            }
        });
        layout_xy_kd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_kd)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/kuandai.pdf", "5");
            }
        });
        layout_xy_wjt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_wjt)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/wjt.pdf", "6");
            }
        });
        layout_xy_wtv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_wtv)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/wtv.pdf", "7");
            }
        });
        layout_xy_zhwj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_zhwj)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/zhwj.pdf", "8");
            }
        });
        layout_xy_ftth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_ftth)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/ftth.pdf", "9");
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_pdf_open7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_qm_zhu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Clears the pad without closing it: gx resets the overlay's coordinates and path, the
        // other busi clear the DrawBoard.
        btn_qm_qx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if("gx".equals(busi)){
                    overlay.initCoordinate();
                    overlay.clearPath();
                }else {
                    drawBoard.clear();
                }

            }
        });
        btn_qm_qd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // gx saves and uploads the drawn image for the current protocol, then empties the
                // overlay so the next protocol starts blank.
                if("gx".equals(busi)){
                    qianming(xy_type);
                    overlay.initCoordinate();
                    overlay.clearPath();
                }else {

                    // The image is saved under the suffix "1" first, then the raw strokes are
                    // serialized into sb for uploadQMforCq.
                    qianmingforCq("1");

                    sb=new StringBuilder();
                    arrayList = drawBoard.savaSignData();

                    try {
                        // Each point string holds pairs: the first number of a pair goes to y, the
                        // second is mirrored by transformX into x, and z gets 0. With board height
                        // 200, "10,50,12,60" yields y 10,12, x 150.0,140.0 and z 0,0.
                        for(int i=0;i<arrayList.size();i++){
                            sbx = new StringBuilder();
                            sby = new StringBuilder();
                            sbz = new StringBuilder();
                            for (int j = 0; j < arrayList.get(i).size(); j++) {
                                String[] str = arrayList.get(i).get(j).split(",");
                                for (int k = 0; k < str.length / 2; k++) {
                                    sby.append(str[k * 2] + ",");
                                    sbx.append(transformX(str[k * 2 + 1]) + ",");
                                    sbz.append("0" + ",");
                                }
                            }

                            // Drops the trailing comma from each list; a stroke with no points
                            // makes substring throw, which lands in the catch below.
                            String x = sbx.toString().substring(0,sbx.toString().length()-1);
                            String y = sby.toString().substring(0,sby.toString().length()-1);
                            String z = sbz.toString().substring(0,sbz.toString().length()-1);
                            // The first stroke opens the array and the last closes it, so three
                            // strokes give [{s0},{s1},{s2}] with each {…} holding x, y and z
                            // arrays.
                            if(i==0){
                                sb.append("["+"{\"x\":["+x+"],"+"\"y\":["+y+"],"+"\"z\":["+z+"]"+"},");
                            }
                            if(i<arrayList.size()-1&&i>0) {
                                sb.append("{" + "\"x\":[" + x + "]," + "\"y\":[" + y + "]," + "\"z\":[" + z + "]" + "},");
                            }
                            if(i==arrayList.size()-1) {
                                sb.append("{" + "\"x\":[" + x + "]," + "\"y\":[" + y + "]," + "\"z\":[" + z + "]" + "}" + "]");
                            }
                        }

                        // Strokes are cleared and the popup is marked to be closed by
                        // updatePaperlessState once the server chain finishes, then the upload
                        // starts and the board is wiped.
                        arrayList.clear();
                        needClosePopupWindow = true;
                        uploadQMforCq();
                        drawBoard.clear();
                    }catch (Exception e){
                        // Any failure while building the data closes the progress dialog shown by
                        // qianmingforCq and shows a notice through needload, then resets the
                        // strokes and board.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                m_Dialog.dismiss();
                                ClientExitApplication.needload(DDxiangqingActivity.this, "\u767b\u5f55\u5931\u6548,\u8bf7\u91cd\u65b0\u767b\u5f55!");
                            }
                        });

                        arrayList.clear();
                        drawBoard.clear();
                    }
                }
            }
        });

        tv_tj_ywb_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The package popup opens only when there is more than one added (or cancelled)
                // package; with one or none the tap does nothing.
                if (TAG_DINNER_ADD_COUNT > 1) {
                    getDinnerPopupWindowInstance();
                    dinnerPopupWindow.showAtLocation(popupWindowDinner,
                            Gravity.CENTER, 0, 0);
                    dinner_title_text.setText("\u65b0\u4e1a\u52a1\u5305");
                    dinner_info_text.setText(ywbAddText);
                }

            }
        });

        tv_tj_ywb_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TAG_DINNER_DEL_COUNT > 1) {

                    getDinnerPopupWindowInstance();

                    dinnerPopupWindow.showAtLocation(popupWindowDinner,
                            Gravity.CENTER, 0, 0);
                    dinner_title_text.setText("\u53d6\u6d88\u4e1a\u52a1\u5305");

                    dinner_info_text.setText(ywbDelText);
                }

            }
        });

        btn_dinner_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dinnerPopupWindow!=null){
                    dinnerPopupWindow.dismiss();
                }
            }
        });
        btn_fapiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               setmakeElectronInvoiceOpen();
            }
        });
        btn_fanxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setorderRollBack2G();
            }
        });
        btn_send_email.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // For cq the mail goes out only after getOrderStatus succeeds, with its retries;
                // other busi send the mail at once.
                if("cq".equals(busi)){
                    //推送邮箱先调接口进行订单状态查询
                    setgetOrderStatus();
                }else {
                    setpdfPushMail();
                }
            }
        });
    }

    /**
     * 签名弹窗已存在时关闭，否则按业务初始化
     **/
    private void gettPopupWindowInstance() {
        // An existing popup is only dismissed, not rebuilt, so callers that show it right after
        // reuse the same instance.
        if (tPopupWindow != null) {
            tPopupWindow.dismiss();
        } else {
            if("cq".equals(busi)){
                initPopwindow_cq();
            }else {
                initPopwindow();
            }
        }
    }



    /**
     * Builds the gx signature popup around an OverlayInputView and sets btn_qm_qx and btn_qm_qd to
     * its buttons.
     */
    private void initPopwindow() {
        popWindow2 = LayoutInflater.from(this).inflate(
                R.layout.dialog_qm, null);
        qmb_qx = (ImageView) popWindow2.findViewById(R.id.qmb_qx);
        // The close icon clears the drawing before hiding, so reopening starts blank.
        qmb_qx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                overlay.initCoordinate();
                overlay.clearPath();
                if (tPopupWindow != null) {
                    tPopupWindow.dismiss();
                }
            }
        });
        btn_qm_qx = (Button) popWindow2.findViewById(R.id.btn_qm_qx);
        btn_qm_qd = (Button) popWindow2.findViewById(R.id.btn_qm_qd);
        overlay = (OverlayInputView) popWindow2.findViewById(R.id.handtextinputview);
        overlay.setPenSize(8.0F, 8.0F);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // The popup fills the whole screen, with a translucent dark background.
        tPopupWindow = new PopupWindow(popWindow2, mScreenWidth, mScreenHeight);

        // 半透明灰色背景
        tPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
    }

    /**
     * Posts the signature stored by qianming under bitmap_qm plus xy_type, together with the
     * template that matches xy_type; for gx a successful upload reruns getPDFstatus so labels and
     * the sign count refresh.
     */
    public void uploadQM() {

        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {

                PdfRequest request = new PdfRequest();

                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(intent.getStringExtra("dd_order_id"));
                    request.setSeal_img(StringUtils.inputStream2String(appCache.get("bitmap_qm" + xy_type)));
                    // Protocol 1 uses one template for id types 08, 10 and 11 and template "1"
                    // otherwise; codes 2 to 9 each map to a fixed template, and any other code
                    // leaves the template unset.
                    if ("1".equals(xy_type)) {
                        if ("08".equals(id_type_code) || "10".equals(id_type_code)) {
                            request.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
                        } else if ("11".equals(id_type_code)) {
                            request.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
                        } else {
                            request.setTemplate_id("1");
                        }
                    } else if ("2".equals(xy_type)) {
                        request.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007");
                    } else if ("3".equals(xy_type)) {
                        request.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004");
                    } else if ("4".equals(xy_type)) {
                        request.setTemplate_id("ff8080814ece8231014f063f7a7d00ae");
                    } else if ("5".equals(xy_type)) {
                        request.setTemplate_id("ff808081564f309701573c4fc168022a");
                    } else if ("6".equals(xy_type)) {
                        request.setTemplate_id("ff808081564f309701573c51aef10238");
                    } else if ("7".equals(xy_type)) {
                        request.setTemplate_id("ff808081564f309701573c50f3160231");
                    } else if ("8".equals(xy_type)) {
                        request.setTemplate_id("ff8080815828023701586fdb4ac80197");
                    } else if ("9".equals(xy_type)) {
                        request.setTemplate_id("ff80808151aa1f3f015499a87e1909aa");
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                RestParameters v = new RestParameters();

                v.addParam("jsessionid", request.getJsessionid());
                v.addParam("order_id", request.getOrder_id());
                v.addParam("seal_img", request.getSeal_img());
                v.addParam("template_id", request.getTemplate_id());
                client.apiPost(ApiUrls.PDF_QIANMING_UP, v,
                        new RestApiListener() {
                            @Override
                            public void onComplete(JSONObject responseHeader,
                                                   JSONObject samHeaders) {
                                if ("gx".equals(busi)) {
                                    getPDFstatus();
                                }
                            }

                            @Override
                            public void onException(Exception e) {
                            }

                            @Override
                            public void onError(final ApiError error) {
                                // Server errors are shown through needload on the UI handler;
                                // exceptions are ignored.
                                runnableUi = new Runnable() {
                                    @Override
                                    public void run() {
                                        ClientExitApplication.needload(DDxiangqingActivity.this, error.getContent());
                                    }
                                };
                                handler.post(runnableUi);
                            }
                        }, false);

                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showErr() {
            }

            @Override
            public void showData() {
            }
        });
    }

	@Override
	protected void prepareData() {
		DataTask d = new DataTask(){
			@Override
			public void onPreExecute() {
				// The loading view is shown here, on the UI thread, not from doInBackground.
				ll_jiazaizhong28.setVisibility(View.VISIBLE);
				stratAnim();
			}
			@Override
			public boolean doInBackground() {
			
				DDxiangqingRequest dDxiangqingRequest = new DDxiangqingRequest();
				try {
					dDxiangqingRequest.setOrder_id(intent.getStringExtra("dd_order_id"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				RestParameters params = new RestParameters();
				params.addParam("order_id", dDxiangqingRequest.getOrder_id());
				client.apiPost(ApiUrls.DD_XIANGQING,params, new RestApiListener() {
					@Override
					public void onError(final ApiError error) {
						runnableUi = new Runnable() {
							public void run() {
								ClientExitApplication.needload(DDxiangqingActivity.this, error.getContent());
							}
						};
						handler.post(runnableUi);
					}
					@Override
					public void onComplete(JSONObject content, JSONObject headers) {
						// For nx the online pay flag is read from the raw response before it is
						// parsed into DDxiangqingResponse.
						if("nx".equals(busi)){
							online_pay_flag = content.optString("online_pay_flag");
						}
						final DDxiangqingResponse ddres = JsonToBeanUtils.parseToDDxiangqingResponse(content);
						runnableUi = new Runnable() {
							public void run() {
								ll_jiazaizhong28.setVisibility(View.GONE);
								// Each text field is written to its view only when it differs from
								// the string "null".
								if (!ddres.getRand_id().equals("null")) {
									order_yzm.setText("六位订单验证码"+ddres.getRand_id());
								}
								if (!ddres.getCustomer_name().equals("null")) {
									tv_tj_yhm.setText(ddres.getCustomer_name());
								}
								if (!ddres.getId_number().equals("null")) {
									tv_tj_sfz.setText(ddres.getId_number());
								}
								if (!ddres.getAcc_nbr().equals("null")) {
									tv_tj_hm.setText(ddres.getAcc_nbr());
								}
								
								verify_flag = ddres.getVerify_flag();
								
								teleType = ddres.getTele_type();
									id_type_code = ddres.getId_type_code();
									ofr_id = ddres.getOfr_id();
									offset_charge = ddres.getOffset_charge();
								// The number section appears when either the number fee or the low
								// fee is present; for gx this is also where extra protocols are
								// added to needSign.
								if( (ddres.getAcc_nbr_fee() != null && !ddres.getAcc_nbr_fee().equals("null")) || 
									(ddres.getLow_fee() != null && !ddres.getLow_fee().equals("null")) ){
									tv_tj_tc.setText("号码预存话费"+ddres.getAcc_nbr_fee()+"元，月承诺消费"+ddres.getLow_fee()+"元");
									if("nx".equals(busi)){
										ll_haoma27_flag.setVisibility(View.VISIBLE);
									}
									if("gx".equals(busi)){
										// gx 2G orders need the number protocol only when neither
										// fee starts with "0": low fee "50" and number fee "100"
										// show it and raise needSign from 1 to 2, while "0" for
										// either leaves it hidden.
										if("2G".equals(ddres.getTele_type())){
											if(!"0".equals(ddres.getLow_fee().substring(0, 1)) && !"0".equals(ddres.getAcc_nbr_fee().substring(0, 1))){
												layout_xy_yz.setVisibility(View.VISIBLE);
												needSign += 1;
											} 
										}else{
											if(!"9".equals(ddres.getClass_id())){
												layout_xy_yz.setVisibility(View.VISIBLE);
												needSign += 1;
											} 
										}
										
										// The discount protocol is needed for tele types other
										// than LAN, M165 and WO_FA when an activity name is
										// present.
										if(!"LAN".equals(ddres.getTele_type()) && !"M165".equals(ddres.getTele_type()) && !"WO_FA".equals(ddres.getTele_type())){
											if(!ddres.getActivity_name().equals("null")){
												layout_xy_yh.setVisibility(View.VISIBLE);
												needSign += 1;
											}  
										}
									}
								}
									
								if (!ddres.getProduct_name().equals("null")) {
									tv_tj_zhtc.setText("新    套    餐："+ddres.getProduct_name());
								}
								if(ddres.getProduct_id() != null){
									appCache.put("product_id", ddres.getProduct_id());
								}
								if (!ddres.getActivity_type().equals("null")) {
									tv_tj_huodong.setText("活动类型："+ddres.getActivity_type());
								}
								if (!ddres.getActivity_name().equals("null")) {
									tv_tj_huodongqi.setText("活动信息："+ddres.getActivity_name());
								}
								if (!ddres.getHdywb().equals("null")) {
									tv_tj_hdywb.setText("活动业务包："+ddres.getHdywb());
								}
								if (!ddres.getTerminal_desc().equals("null")) {
									tv_tj_pp.setText(ddres.getTerminal_desc());
								}
								// When both are present, the brand overwrites the description in
								// tv_tj_pp because it is set second.
								if (!ddres.getTerminal_brand().equals("null")) {
									tv_tj_pp.setText(ddres.getTerminal_brand());
								}
								if (!ddres.getTerminal_id().equals("null")) {
									tv_tj_zdch.setText("终端串号："+ddres.getTerminal_id());
								}
								// total_id_value keeps the original amount so a failed commission
								// payment can put total_money back.
								if (!ddres.getNum_fee().equals("null")) {
									tv_fyhj.setText(ddres.getNum_fee()+"元");
									total_money = ddres.getNum_fee();
									total_id_value = ddres.getNum_fee();
								}
								if (!ddres.getPay_type().equals("null")) {
									tv_zffs.setText(ddres.getPay_type());
								}
								if (!ddres.getGive_type().equals("null")) {
									tv_jffs.setText(ddres.getGive_type());
								}
								if (!ddres.getChange_date().equals("null")) {
									if(ddres.getChange_date().equals("ciyue")){
										tv_tj_changedate.setText("生  效 方 式：次月生效");
									}else if(ddres.getChange_date().equals("ciri")){
										tv_tj_changedate.setText("生  效 方 式：次日生效");
									}else if(ddres.getChange_date().equals("liji")){
										tv_tj_changedate.setText("生  效 方 式：立即生效");
									}
								}
								if((ddres.getTerminal_id() == null || ddres.getTerminal_id().equals("") 
										|| ddres.getTerminal_id().equals("null")) && (ddres.getTerminal_brand() == null 
										|| ddres.getTerminal_brand().equals("") || ddres.getTerminal_brand().equals("null") ) ){
									ll_sj_yc15.setVisibility(View.GONE);
								}
								if((ddres.getAcc_nbr_fee() == null || ddres.getAcc_nbr_fee().equals("null")) && 
										(ddres.getLow_fee() == null || ddres.getLow_fee().equals("null") )){
									ll_haoma2.setVisibility(View.GONE);
								}
								if(ddres.getProduct_name() == null  || ddres.getProduct_name().equals("") 
										|| ddres.getProduct_name().equals("null") ){
									ll_zifei1.setVisibility(View.GONE);
								}
								if(ddres.getActivity_type() == null || ddres.getActivity_type().equals("") 
										|| ddres.getActivity_type().equals("null") ){
									ll_zifei3.setVisibility(View.GONE);
								}
								if(ddres.getActivity_name() == null || ddres.getActivity_name().equals("") 
										|| ddres.getActivity_name().equals("null") ){
									ll_zifei4.setVisibility(View.GONE);
								}
								// The added and cancelled package rows stay hidden while their
								// counts are zero.
								if(TAG_DINNER_ADD_COUNT == 0){
									ll_zifei5.setVisibility(View.GONE);
								}
								if(TAG_DINNER_DEL_COUNT == 0){
									ll_zifei6.setVisibility(View.GONE);
								}
								if(ddres.getChange_date() == null || ddres.getChange_date().equals("") 
										|| ddres.getChange_date().equals("null") ){
									ll_zifei7.setVisibility(View.GONE);
								}
								if(ddres.getPdf_flag() != null && ddres.getPdf_flag().equals("Y")){
									res_pdf_flag = "Y";
								}else{
									res_pdf_flag = "N";
								}
								// gx goes on to load signing statuses, which ends in message 5; nx
								// and hn load the pay types instead.
								if("gx".equals(busi)){
									getPDFstatus();
								}
								if("nx".equals(busi) || "hn".equals(busi)){
									setqueryOperPay();
								}
									create_date = ddres.getCreate_date();
								// The current time is formatted with the same pattern
								// StringUtils.compare_time receives for create_date.
								SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								compare_time = StringUtils.compare_time(sdf.format(new Date()), create_date);

								if("nx".equals(busi) && "待收费".equals(order_status_name) && 
									    ("10".equals(online_pay_flag) || "20".equals(online_pay_flag))){
									tv_ddqx.setVisibility(View.VISIBLE);
									tv_ddqx.setText("已在线支付成功");
									online_pay = true;
								}
								if("nx".equals(busi) && "2G".equals(teleType) && "A30".equals(order_status)){
									if("10010".equals(order_sub_type)){
									}
								}
								
								// Change orders swap the base protocol for the change protocol;
								// the visibility checks keep needSign from counting the number or
								// discount protocol twice when the gx block above already showed
								// it.
								if("变更".equals(order_type_name)){
									layout_xy_rw.setVisibility(View.GONE);
									layout_xy_bg.setVisibility(View.VISIBLE);
									if("2G".equals(ddres.getTele_type())){
										if(!"0".equals(ddres.getLow_fee().substring(0, 1)) && !"0".equals(ddres.getAcc_nbr_fee().substring(0, 1))){
											if(layout_xy_yz.getVisibility() != View.VISIBLE) needSign += 1;
											layout_xy_yz.setVisibility(View.VISIBLE);
										} 
									}else{
										if(!"9".equals(ddres.getClass_id())){
											if(layout_xy_yz.getVisibility() != View.VISIBLE) needSign += 1;
											layout_xy_yz.setVisibility(View.VISIBLE);
										} 
									}
									
									if(!"LAN".equals(ddres.getTele_type()) && !"M165".equals(ddres.getTele_type()) && !"WO_FA".equals(ddres.getTele_type())){
										if(!ddres.getActivity_name().equals("null")){
											if(layout_xy_yh.getVisibility() != View.VISIBLE) needSign += 1;
											layout_xy_yh.setVisibility(View.VISIBLE);
										}  
									}
								}
								wo_fa_phone_number = ddres.getWo_fa_phone_number();
								scene_type = ddres.getScene_type();
								// wo_type picks which protocol row replaces the base one and the
								// dd_type sent on: "0" or "1" gives "wo", "2" gives "LAN", "3"
								// gives "wjt" or "woTV" depending on whether a phone number is
								// attached, and "4" gives "woTV".
								if("0".equals(ddres.getWo_type()) || "1".equals(ddres.getWo_type())){
									layout_xy_rw.setVisibility(View.GONE);
									layout_xy_zhwj.setVisibility(View.VISIBLE);
									dd_type = "wo";
								}
								if("2".equals(ddres.getWo_type())){
									layout_xy_rw.setVisibility(View.GONE);
									layout_xy_kd.setVisibility(View.VISIBLE);
									dd_type = "LAN";
									
								}
								if("3".equals(ddres.getWo_type())){
									layout_xy_rw.setVisibility(View.GONE);
									layout_xy_wjt.setVisibility(View.VISIBLE);
									
									if(wo_fa_phone_number == null || "null".equals(wo_fa_phone_number)){
										dd_type = "wjt";
									}else{
										dd_type = "woTV";
									}
								}
								if("4".equals(ddres.getWo_type())){
									layout_xy_rw.setVisibility(View.GONE);
									layout_xy_wtv.setVisibility(View.VISIBLE);
									dd_type = "woTV";
								}
								lan_main_productId = ddres.getLan_main_productId();
								// These two main product ids add the FTTH protocol and one more
								// required signature.
								if("U0096".equals(lan_main_productId) || "U0094".equals(lan_main_productId)){
									layout_xy_ftth.setVisibility(View.VISIBLE);
									needSign += 1;
								}
								
								if(ddres.getNumberList() != null){
									// A malformed number list is ignored, keeping whatever was
									// appended before the error.
									try {
										JSONArray s = new JSONArray(ddres.getNumberList());
										for(int i = 0; i < s.length(); i++){
											JSONObject obj = new JSONObject(s.get(i).toString());
											String NumberSta = obj.optString("acc_nbr");
											NumberList = NumberList+NumberSta+",";
										}
										appCache.put("NumberList", NumberList);
									} catch (Exception e) {
									}
								}
								sign_flag = ddres.getSign_flag();
								if("nx".equals(busi)){
									ll_sl_info.setVisibility(View.VISIBLE);
									tv_oper.setText("受理人: "+ddres.getOper_no()+"("+ddres.getOper_name()+")");
									tv_dept.setText("收入归集部门: "+ddres.getDept_no()+"("+ddres.getDept_name()+")");
								}
								// Scene type 5 reuses the change protocol row with another title
								// and counts it as required.
								if("5".equals(scene_type)){
									layout_xy_bg.setVisibility(View.VISIBLE);
									needSign += 1;
									tv_xy_bg.setText("《购机直降合约营销活动协议》");
								}
								// cq has no status query, so message 5 is sent here to cache the
								// order and set the buttons from sign_flag and pay_flag.
								if("cq".equals(busi)){
									Message msg = myHandler.obtainMessage();
									msg.what = 5;
									myHandler.sendMessage(msg);
								}
							}
						};
						handler.post(runnableUi);
					}
					@Override
					public void onException(Exception exception) {
					}
				},false);

				return false;
			}
			
			@Override
			public void showData() {
			}
			@Override
			public void showErr() {
				
			}
		};
		this.prepareData(true, d);
	}

	/**
	 * Spins the loading image about its centre, 200 ms per turn, repeated 500 times after the
	 * first.
	 */
	public void stratAnim(){  
		 AnimationSet animationSet = new AnimationSet(false);  
		  RotateAnimation rotateAnimation = new RotateAnimation(0, 360,  
		                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  
		                0.5f);  
		        rotateAnimation.setDuration(200);  
		        rotateAnimation.setRepeatCount(500);  
		        rotateAnimation.setFillAfter(true);  
		        animationSet.addAnimation(rotateAnimation);  
		        loadtupian28.startAnimation(animationSet);  
		    }  

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == -2) {
			gettPopupWindowInstance();
			tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
			return;
		}
		if (resultCode == 72) {
			btn_zfzt.setVisibility(View.GONE);
			pay_flag = "Y";
         return;		
		}

		switch (resultCode) {
		case 0:
			gettPopupWindowInstance();
			tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
			
			break;
		case 1:
			float page = data.getExtras().getFloat("page", 1.0f);
			float zx = data.getExtras().getFloat("zx", 0.0f);
			float zy = data.getExtras().getFloat("zy", 0.0f);
			byte[] sealImgData = data.getExtras().getByteArray("sealImgData");

			break;
		}
		
	}
	
	/**
	 * Opens the file in any app that handles application/pdf through a file Uri, using request
	 * code 0 so the return lands in onActivityResult.
	 */
	public void showDocument(String file) {
		final File DownloadFile = new File(file);
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(Uri.fromFile(DownloadFile),"application/pdf");
		startActivityForResult(pdfIntent, 0);
	}

	/**
	 * 获取pdf
	 * 
	 * @param pdf_name
	 *            pdf模板id
	 */
	private void getPDFFile(final String pdf_name) {
		final String path = Environment.getExternalStorageDirectory()
				+ "/protocol.pdf";
		if (FileUtils.isSdCardExist()) {

			try {
				File infoFile = new File(path);
				if (infoFile.exists()) {
					infoFile.delete();
				}
			} catch (Exception e) {
			}
			final DataTask task = new DataTask() {

				public void onPreExecute() {
				}

				public boolean doInBackground() {
					PdfRequest request = new PdfRequest();
					try {
						request.setJsessionid(StringUtils
								.inputStream2String(appCache.get("jsessionid")));
						request.setOrder_id(intent
								.getStringExtra("dd_order_id"));
						request.setTemplate_id(pdf_name);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					RestParameters parameters = new RestParameters();
					parameters.addParam("jsessionid", request.getJsessionid());
					parameters.addParam("order_id", request.getOrder_id());
					parameters.addParam("template_id",
							request.getTemplate_id());
					client.apiPost(ApiUrls.PDF_DOWN,parameters,new RestApiListener() {
						public void onException(Exception e) {
							TAG_CLICK1 = true;
						}

						@Override
						public void onError(final ApiError error) {
							TAG_CLICK1 = true;
							runnableUi = new Runnable() {
								public void run() {
									ClientExitApplication.needload(
											DDxiangqingActivity.this,
											error.getContent());
								}
							};
							handler.post(runnableUi);
						}

						@Override 
						public void onComplete(JSONObject json,
								JSONObject aHeaders) {
							String xmlDoc = json.optString("pdf");
							if (xmlDoc == null || "1".equals(xmlDoc)
									|| "4".equals(xmlDoc)
									|| "TIMEOUT".equals(xmlDoc)) {
								Message message = myHandler.obtainMessage();
								message.what = 3;
								Bundle bundle = new Bundle();
								bundle.putString("xmlDoc", xmlDoc);
								message.setData(bundle);
								myHandler.sendMessage(message);
							} else {
								org.melrodex.pdfdroid.entiy.PdfFile readPdf = Xmlread.getPDFFileAnalysis(xmlDoc);
								byte[] pdf_file_data = readPdf.getPdfFileData();
								if (pdf_file_data != null) {
									String path = Environment
											.getExternalStorageDirectory()
											+ "/protocol.pdf";
									boolean falg = FileUtils
											.write2SDFromInput(path,pdf_file_data);
									Message message = myHandler
											.obtainMessage();
									Bundle bundle = new Bundle();
									message.what = 1;
									bundle.putBoolean("fal", falg);
									bundle.putString("path", path);
									message.setData(bundle);
									myHandler.sendMessage(message);
								} else {
									Message message = myHandler.obtainMessage();
									message.what = 2;
									myHandler.sendMessage(message);
								}
							}
							TAG_CLICK1 = true;
						}

					}, false);
					return false;
				}

				public void showData() {
				}

				public void showErr() {
				}
			};
			prepareData(task);
		} else {
			Message message = myHandler.obtainMessage();
			message.what = 4;
			myHandler.sendMessage(message);
			TAG_CLICK1 = true;
		}
	}

	/**
	 * 获取pdfstatus
	 * 
	 */
	private void getPDFstatus() {

		myHandler.post(new Runnable() {
			public void run() {
				m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
			}
		});

		prepareData(new DataTask() {

			public void onPreExecute() {
			}

			public boolean doInBackground() {

				PdfRequest request = new PdfRequest();
				try {
				request.setJsessionid(StringUtils.inputStream2String(appCache
						.get("jsessionid")));
					request.setOrder_id(intent
							.getStringExtra("dd_order_id"));//订单号
				} catch (Exception e) {
					e.printStackTrace();
				}
				RestParameters parameters = new RestParameters();
				parameters.addParam("jsessionid", request.getJsessionid());
				parameters.addParam("order_id", request.getOrder_id());
				client.apiPost(ApiUrls.PDF_STATUS,parameters,new RestApiListener() {
					public void onException(Exception e) {
						if (m_Dialog != null) {
							m_Dialog.dismiss();
						}
					}

					@Override
					public void onError(final ApiError error) {
						runnableUi = new Runnable() {
							public void run() {
								if (m_Dialog != null) {
									m_Dialog.dismiss();
								}
								ClientExitApplication
										.needload(DDxiangqingActivity.this, error.getContent());
							}
						};
						handler.post(runnableUi);
					}
					@Override
					public void onComplete(final JSONObject json, JSONObject headerMap) {
						handler.post(new Runnable() {
							public void run() {
								if (m_Dialog != null) {
									m_Dialog.dismiss();
								}
								try {
									JSONObject jsonObj = new JSONObject(json.optString("pdfStatusCodes"));
									status = jsonObj.optString("开户模版");
									status_yh = jsonObj.optString("优惠方案PDF模板");
									status_yz = jsonObj.optString("靓号PDF模板");
									status_bg = jsonObj.optString("变更模版");
									status_kd = jsonObj.optString("单宽PDF模板");
									status_wjt = jsonObj.optString("沃家庭PDF模板");
									status_wtv = jsonObj.optString("沃TVPDF模板");
									status_zhwj = jsonObj.optString("智慧沃家PDF模板");
									status_ftth = jsonObj.optString("宽带FTTHPDF模板");
									// sign is reset before message 5 so setPro counts from zero;
									// otherwise each refresh after an upload would add the same
									// signatures again.
									sign = 0;
									Message message = myHandler.obtainMessage();
									message.what = 5;
									myHandler.sendMessage(message);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						});
					}

				}, false);
				return false;
			}

			public void showData() {
			}

			public void showErr() {
			}
		});

	}

	/**
	 * Adds one to sign for each status equal to "000" and marks that row signed. Example: base and
	 * number protocols at "000" and the rest empty give sign 2, which lets a gx order with
	 * needSign 2 go on to pay.
	 */
	private void setPro() {
		if ("000".equals(status)) {
			sign++;
			tv_xy_rw.setText("《星河电讯集团移动电话入网协议》(已签)");
			layout_xy_rw.setEnabled(false);
			tv_xy_rw.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_yh)) {
			sign++;
			tv_xy_yh
					.setText("《星河电讯业务优惠方案补充协议》(已签)");
			tv_xy_yh.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_yz)) {
			sign++;
			tv_xy_yz.setText("《优质号码服务协议》(已签)");
			tv_xy_yz.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_bg)) {
			if ("5".equals(scene_type)) {
				sign++;
				tv_xy_bg.setText("《购机直降合约营销活动协议》(已签)");
				tv_xy_bg.setTextColor(Color.parseColor("#ff0000"));
				
			} else {
				sign++;
				tv_xy_bg.setText("《星河电讯业务客户变更服务协议》(已签)");
				tv_xy_bg.setTextColor(Color.parseColor("#ff0000"));
			}
		}
		if ("000".equals(status_kd)) {
			sign++;
			tv_xy_kd.setText("《星河电讯宽带入网协议》(已签)");
			tv_xy_kd.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_wjt)) {
			sign++;
			tv_xy_wjt.setText("《星河电讯宽带业务沃家庭协议》(已签)");
			tv_xy_wjt.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_wtv)) {
			sign++;
			tv_xy_wtv.setText("《星河电讯宽带业务沃TV协议》(已签)");
			tv_xy_wtv.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_zhwj)) {
			sign++;
			tv_xy_zhwj.setText("《星河电讯智慧沃家业务客户入网服务协议》(已签)");
			tv_xy_zhwj.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_ftth)) {
			sign++;
			tv_xy_ftth.setText("《星河电讯宽带FTTH业务补充协议》(已签)");
			tv_xy_ftth.setTextColor(Color.parseColor("#ff0000"));
		}
	}

	/**
	 * 查看／签署协议
	 * 
	 * @param str
	 *            pdf文件相对路径
	 * @param xy_type
	 *            协议类型
	 */
	protected void showdialog(final String str, String xy_type) {
		this.xy_type = xy_type;
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage("请选择操作");
		b.setCancelable(false);
		b.setPositiveButton("查看", new DialogInterface.OnClickListener() {
			final String path = Environment.getExternalStorageDirectory() + str;

			public void onClick(DialogInterface dialog, int which) {
				if (TAG_CLICK1) {
					TAG_CLICK1 = false;
					// The view branch maps each protocol code to the local file name and template
					// used by getPdf; protocol 1 picks its template from id_type_code just as
					// uploadQM does.
					if ("1".equals(DDxiangqingActivity.this.xy_type)) {
						if ("08".equals(id_type_code) || "10".equals(id_type_code)) {
							getPdf("ruwang.pdf",
									"ff80808151aa1f3f01564f24d41210cc");
						} else if("11".equals(id_type_code)){
							getPdf("ruwang.pdf",
									"ff80808151aa1f3f01564f24d41210cc");
						}else{
							getPdf("ruwang.pdf", "1");
						}
					} else if ("2".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("youzhi.pdf", "ff8080814dfb7f0c014dfb848b1d0007");
					} else if ("3".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("youhui.pdf", "ff8080814dfb7f0c014dfb83d7a60004");
					} else if ("4".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("biangeng.pdf",
								"ff8080814ece8231014f063f7a7d00ae");
					} else if ("5".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("kuandai.pdf",
								"ff808081564f309701573c4fc168022a");
					} else if ("6".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("wjt.pdf", "ff808081564f309701573c51aef10238");
					} else if ("7".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("wtv.pdf", "ff808081564f309701573c50f3160231");
					} else if ("8".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("zhihuiwojia.pdf",
								"ff8080815828023701586fdb4ac80197");
					} else if ("9".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("ftth.pdf", "ff80808151aa1f3f015499a87e1909aa");
					}
				} else {
					if (!TAG_CLICK1)
						Toast.makeText(DDxiangqingActivity.this, "请等待数据,不要重复点击", 0)
								.show();
				}

			}
		});
		// The sign label is blanked until some PDF has been viewed, and for cq also once the order
		// is signed, so the sign button is left out.
		if ("N".equals(look_flag)) {
			signStatus = "";
		}
		if ("cq".equals(busi)) {
			if("1".equals(sign_flag)){
				signStatus = "";
			}
		}
		b.setNegativeButton(signStatus, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if ("cq".equals(busi)) {
					gettPopupWindowInstance();
					tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
				} else {
					// Outside cq the signature pad opens only when a developer is bound.
					if ("0".equals(gx_developing_person)) {
						Toast.makeText(DDxiangqingActivity.this.getApplication(), "未绑定发展人，不可操作受理业务", Toast.LENGTH_LONG).show();
					} else {
						gettPopupWindowInstance();
						tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
					}
				}
			}
		});
		// The later setCancelable(true) overrides the earlier false, so a back press or outside
		// tap closes this dialog.
		b.setCancelable(true);
		b.show();
	}

	/**
	 * Saves the overlay drawing in two forms: a 90-degree rotated Base64 copy cached under
	 * bitmap_qm plus the protocol code for uploadQM, and a small PNG in the app's files directory
	 * shown as a preview.
	 */
	private void qianming(String xy_type2) {
		Bitmap ss = overlay.saveBitmap();
		if (ss != null) {
			Matrix matrix1 = new Matrix();
			matrix1.postRotate(90);
			Bitmap rotaBitmap = Bitmap.createBitmap(ss, 0,0,ss.getWidth(),ss.getHeight(),matrix1, true);
			appCache.put("bitmap_qm"+xy_type2, StringUtils.BitmapToBase64(rotaBitmap));
		}
		if (ss != null) {
			int width = ss.getWidth();
			int height = ss.getHeight();
			// 设置想要的大小
			int newWidth = 200;
			int newHeight = 149;
			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			matrix.postRotate(90);
			// 得到新的图片
			Bitmap newbm = Bitmap
					.createBitmap(ss, 0, 0, width, height, matrix, true);
			TAG_QIANMING = 1;
			try {
				File file = new File(getFilesDir()
						.getAbsolutePath() + File.separator + "qianming"+xy_type2+".png");
				if (!file.getParentFile().exists())
					file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				// The upload starts only when the PNG was written; a protocol already at "000" is
				// uploaded through setuploadFormPdfRepeat, which resends the form before uploadQM,
				// otherwise uploadQM runs directly.
				if (newbm.compress(Bitmap.CompressFormat.PNG, 80, out)) {
					out.flush();
					out.close();
					if ("1".equals(xy_type)) {
						if ("000".equals(status)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("2".equals(xy_type)) {
						if ("000".equals(status_yz)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("3".equals(xy_type)) {
						if ("000".equals(status_yh)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("4".equals(xy_type)) {
						if ("000".equals(status_bg)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("5".equals(xy_type)) {
						if ("000".equals(status_kd)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("6".equals(xy_type)) {
						if ("000".equals(status_wjt)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("7".equals(xy_type)) {
						if ("000".equals(status_wtv)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("8".equals(xy_type)) {
						if ("000".equals(status_zhwj)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("9".equals(xy_type)) {
						if ("000".equals(status_ftth)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "无法获取签名\n", 0).show();
		}
		// The saved file is read back and set as the background of the preview image; if no file
		// exists nothing is shown.
		Bitmap loacalBitmap = BitmapFactory.decodeFile(getFilesDir()
				.getAbsolutePath()
				+ File.separator + "qianming"+xy_type2+".png");
		if (loacalBitmap != null) {
			int width = loacalBitmap.getWidth();
			int height = loacalBitmap.getHeight();
			// 设置想要的大小
			int newWidth = 200;
			int newHeight = 149;
			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			matrix.postRotate(90);
			// 得到新的图片
			Bitmap newbm = Bitmap.createBitmap(loacalBitmap, 0, 0, width,
					height, matrix, true);
			BitmapDrawable draw = new BitmapDrawable(loacalBitmap);
			img_qianming.setBackgroundDrawable(draw);
		}
		// The signature popup closes whether or not saving succeeded.
		if (tPopupWindow != null) {
			tPopupWindow.dismiss();
		}
	}

	/**
	 * 下载协议PDF，解压到SD卡后展示；没有SD卡时通知myHandler
	 */
	private void getPdf(String pdfName, String templateId) {
		// pdfName becomes a file at the storage root, so each protocol keeps its own file; the old
		// one is deleted before downloading.
		m_Dialog = ProgressDialog
				.show(mContext, "", "请稍候...");
		String pdf_file_name = Environment.getExternalStorageDirectory() + "/"
				+ pdfName;
		if (FileUtils.isSdCardExist()) {
			try {
				File f = new File(pdf_file_name);
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception e) {
			}
			prepareData(new DataTask() {
				@Override
				public boolean doInBackground() {
					PdfRequest pdfRequest = new PdfRequest();
					try {
						pdfRequest
								.setJsessionid(StringUtils
										.inputStream2String(appCache
												.get("jsessionid")));
						pdfRequest
								.setOrder_id(intent.getStringExtra("dd_order_id"));
						pdfRequest.setTemplate_id(templateId);
					} catch (Exception e) {
						e.printStackTrace();
					}

					RestParameters restParameters = new RestParameters();
					restParameters.addParam("jsessionid",
							pdfRequest.getJsessionid());
					restParameters.addParam("order_id",
							pdfRequest.getOrder_id());
					restParameters.addParam("template_id",
							pdfRequest.getTemplate_id());

					String url = ApiUrls.getPdfForCQ;
					client.apiPost(url, restParameters, new RestApiListener() {

						@Override
						public void onException(Exception exception) {
							TAG_CLICK1 = true;
							if (m_Dialog != null) {
								m_Dialog.dismiss();
							}
						}

						@Override
						public void onError(ApiError apiError) {
							runnableUi = new Runnable() {
								@Override
								public void run() {
									if (m_Dialog != null) {
										m_Dialog.dismiss();
									}
									TAG_CLICK1 = true;
									ClientExitApplication.needload(
											DDxiangqingActivity.this,
											apiError.getContent());
								}
							};
							handler.post(runnableUi);

						}

						@Override
						public void onComplete(JSONObject content,
								JSONObject allContent) {
							if (m_Dialog != null) {
								m_Dialog.dismiss();
							}
							String xmlDoc = content.optString("pdf");
							if (xmlDoc != null && !"1".equals(xmlDoc)
									&& !"4".equals(xmlDoc)
									&& !"TIMEOUT".equals(xmlDoc)) {
								String pdf_file_name = Environment
										.getExternalStorageDirectory()
										+ "/"
										+ pdfName;
								// The pdf field holds gzip data that StringUtils.ungzipString
								// writes to the file; on success the viewer opens, look_flag
								// enables the sign button, and the paperless state is set to "0".
								if (StringUtils.ungzipString(xmlDoc,
										pdf_file_name) != null) {
									look_flag = "Y";
									showDocument(pdf_file_name);
									isShowPdf = true;
									setUpdatePaperlessState("0");
								} else {
									Message msg = myHandler.obtainMessage();
									msg.what = 2;
									myHandler.sendMessage(msg);
								}
							} else {
								Message msg = myHandler.obtainMessage();
								msg.what = 3;
								Bundle bundle = new Bundle();
								bundle.putString("xmlDoc", xmlDoc);
								msg.setData(bundle);
								myHandler.sendMessage(msg);
							}
							TAG_CLICK1 = true;
						}
					}, false);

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
		} else {
			// 手机中没有内存卡。。
			if (m_Dialog != null) {
				m_Dialog.dismiss();
			}
			Message msg = myHandler.obtainMessage();
			msg.what = 4;
			myHandler.sendMessage(msg);
			TAG_CLICK1 = true;

		}

	}

	/**
	 * Requests a QR code for pay type 19, using the order id as trade number, cs order id and
	 * order id; QrCode then opens PhonePayActivity with the returned image content.
	 */
	public void setQrCode() {
		m_Dialog = ProgressDialog
				.show(mContext, "", "请稍候...");
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setSubject("android支付宝扫码支付");
					request.setOut_trade_no(ddid);
					request.setTotal_fee(total_money);
					request.setTele_type(teleType);
					request.setDevice_number(shoujihao);
					request.setPay_type("19");
					request.setCs_order_id(ddid);
					request.setOrder_id(ddid);
					request.setOper_id(StringUtils.inputStream2String(appCache
							.get("oper_no")));

					QrCode(request);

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

	public void QrCode(CommonRequest request) {
		RestParameters restParameters = ObjectToRestParamUtils
				.alipayRequestToParam(request);
		String url = ApiUrls.QrCode;
		client.apiPost(url, restParameters, new RestApiListener() {

			@Override
			public void onException(Exception exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null) {
							m_Dialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onError(final ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {

						if (m_Dialog != null) {
							m_Dialog.dismiss();
						}
						ClientExitApplication.needload(
								DDxiangqingActivity.this, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject content, JSONObject allContent) {
				if (m_Dialog != null) {
					m_Dialog.dismiss();
				}
				String img = content.optString("content");
				Intent intent = new Intent();
				intent.putExtra("title", "支付宝扫码支付");
				intent.putExtra("ddid", ddid);
				intent.putExtra("type", "19");
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", teleType);
				intent.putExtra("img", img);
				DDxiangqingActivity.this.intent.putExtra("dd_type", dd_type);
				intent.setClass(getApplication(), PhonePayActivity.class);
				startActivity(intent);

			}
		}, false);
	}

	/**
	 * 按协议类型选模板，重新上传表单PDF，成功后调用uploadQM
	 */
	public void setuploadFormPdfRepeat() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					// Uses the same code-to-template mapping as uploadQM; keep both in step, since
					// uploadQM sends its own template right after this request succeeds.
					if ("1".equals(xy_type)) {
						if ("08".equals(id_type_code)
								|| "10".equals(id_type_code)
								|| "11".equals(id_type_code)) {
							request.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
						} else {
							request.setTemplate_id("1");
						}
					} else if ("2".equals(xy_type)) {
						request.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007");
					} else if ("3".equals(xy_type)) {
						request.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004");
					} else if ("4".equals(xy_type)) {
						request.setTemplate_id("ff8080814ece8231014f063f7a7d00ae");
					} else if ("5".equals(xy_type)) {
						request.setTemplate_id("ff808081564f309701573c4fc168022a");
					} else if ("6".equals(xy_type)) {
						request.setTemplate_id("ff808081564f309701573c51aef10238");
					} else if ("7".equals(xy_type)) {
						request.setTemplate_id("ff808081564f309701573c50f3160231");
					} else if ("8".equals(xy_type)) {
						request.setTemplate_id("ff8080815828023701586fdb4ac80197");

					} else if ("9".equals(xy_type)) {
						request.setTemplate_id("ff80808151aa1f3f015499a87e1909aa");

					}
					uploadFormPdfRepeat(request);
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
	 * Success continues with uploadQM; exceptions are swallowed and errors are only shown.
	 */
	public void uploadFormPdfRepeat(CommonRequest request) {
		RestParameters restParameters = ObjectToRestParamUtils
				.uploadFormPdfRepeat(request);
		String url = ApiUrls.uploadFormPdfRepeat;
		client.apiPost(url, restParameters, new RestApiListener() {

			@Override
			public void onException(Exception exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onError(final ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(
								DDxiangqingActivity.this, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject content, JSONObject allContent) {
				uploadQM();
			}
		}, false);
	}

	/**
	 * 获取授权付款码
	 */
	public void setqueryOperPay() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				TijiaoRequest request = new TijiaoRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setTele_type(teleType);
					request.setOfr_id(ofr_id);
					queryOperPay(request);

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
	 * On success the pay types are cached under nx_pay_type for the payment menu; nx also queries
	 * the commission balance and, when an offset_charge exists, shows it and subtracts it from
	 * total_money.
	 */
	public void queryOperPay(TijiaoRequest request) {
		RestParameters restParameters = ObjectToRestParamUtils
				.transTijiaoRequestToParam(request);
		String url = ApiUrls.queryOperPay;
		client.apiPost(url, restParameters, new RestApiListener() {

			@Override
			public void onException(Exception exception) {

				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});

			}

			@Override
			public void onError(ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onComplete(JSONObject content, JSONObject allContent) {
				final JSONObject result = content;
				handler.post(new Runnable() {

					@Override
					public void run() {
						appCache.put("nx_pay_type", result);

						if ("nx".equals(busi)) {
							setcashBalanceQry();
						}

						// 有补助优惠，则显示使用补助，并实付款减去
						if ("nx".equals(busi) && offset_charge != null
								&& !"".equals(offset_charge)
								&& !"null".equals(offset_charge)) {

							isCashFeeSuccess = false;
							ll_cashfee.setVisibility(View.VISIBLE);
							tv_cashfee.setText(offset_charge + "元");

							// With total "100" and offset "30" the payable amount becomes "70";
							// "#.##" drops trailing zeros, so "100.5" minus "0.25" gives "100.25".
							_total_money = (Float.parseFloat(total_money));
							cashfee = (Float.parseFloat(offset_charge));
							DecimalFormat decimalFormat = new DecimalFormat(
									"#.##");
							total_money = decimalFormat.format(_total_money
									- cashfee);
						}

					}

				});

			}
		}, false);
	}

	/**
	 * 获取场景支付方式返回码
	 */
	public void GXsetqueryOperPay() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				TijiaoRequest request = new TijiaoRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setTele_type(teleType);
					request.setOrder_id(ddid);
					GXqueryOperPay(request);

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
	 * The scene pay types are only stored under gx_pay_type; failures are ignored.
	 */
	public void GXqueryOperPay(TijiaoRequest request) {
		RestParameters restParameters = ObjectToRestParamUtils
				.transTijiaoRequestToParam(request);
		String url = ApiUrls.queryScenePay;
		client.apiPost(url, restParameters, new RestApiListener() {

			@Override
			public void onException(Exception exception) {

				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});

			}

			@Override
			public void onError(ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {

					}
				});
			}

			@Override
			public void onComplete(JSONObject content, JSONObject allContent) {
				final JSONObject result = content;
				handler.post(new Runnable() {

					@Override
					public void run() {
						appCache.put("gx_pay_type", result);

					}

				});

			}
		}, false);
	}

	/**
	 * 里面参数有交费方式 返回码
	 * 
	 * @param content
	 */
	public void caidanliebiao(JSONObject content) {
		LayoutInflater inflater = LayoutInflater.from(this);

		JSONArray jsonArray = null;
		if ("gx".equals(busi)) {
			list2 = JsonToBeanUtils.parsePayTypeResponse(content);
			jsonArray = content.optJSONArray("payList");
		} else {
			list2 = JsonToBeanUtils.parsePayTypeResponse(content,
					cash_fee_flag);
			jsonArray = content.optJSONArray("code_list_vos");
		}

		// 解析后的条目少于原始数组时设为false
		if (jsonArray != null && jsonArray.length() > list2.size()) {
			cash_fee_flag = false;
		} else {
			cash_fee_flag = true;
		}

		View view = inflater.inflate(R.layout.dingdan_fenlei, null, false);
		ListView list = (ListView) view.findViewById(R.id.listView98);

		adapter = new CaidanliebiaoAdapter(this);
		adapter.setDatas(list2);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (menuPopupWindow != null && menuPopupWindow.isShowing()) {

						menuPopupWindow.dismiss();
						menuPopupWindow = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The chosen row fixes code_id and mcht_flag; nx first stores the channel on the
				// order with setorderInfoAttrUpdate, which then calls toNext.
				code_id = list2.get(position).getCode_id();
				mcht_flag = list2.get(position).getMcht_flag();
				if ("nx".equals(busi)) {
					setorderInfoAttrUpdate();
				} else {
					toNext();
				}

			}

		});

		// The list is 40 px narrower than the pay section and appears at the bottom centre, lifted
		// by the section height plus 40.
		menuPopupWindow = new PopupWindow(view, zhifufangshi.getWidth() - 40,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 在屏幕底部居中弹出支付方式列表
		menuPopupWindow.showAtLocation(zhifufangshi, Gravity.CENTER
				| Gravity.BOTTOM, 0, zhifufangshi.getHeight() + 40);
		// Any touch on the list's root closes the popup; returning false leaves the touch
		// unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
					menuPopupWindow.dismiss();
					menuPopupWindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * 套餐补助余额
	 */
	public void setcashBalanceQry() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOper_id(StringUtils.inputStream2String(appCache
							.get("oper_no")));

					cashBalanceQry(request);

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
	 * 查询现金信息
	 * @param request
	 */
	public void cashBalanceQry(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils.cashBalanceQryRequestToParam(request);
		client.apiPost(ApiUrls.cashBalanceQry, param, new RestApiListener() {
				@Override
				public void onException(Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
				
				@Override
				public void onError(final ApiError e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							cash_fee_flag = false;
							Toast.makeText(getApplication(), e.getContent(), Toast.LENGTH_LONG).show();
						}
					});
				}
				
				@Override
				public void onComplete(final JSONObject response, JSONObject extData) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							JSONObject jo;
							try {
								jo = new JSONObject(response.optString("cash_balance_vo"));
								String fee = jo.optString("cash_fee");
								// 保留两位小数
								int dot = fee.indexOf(".");
								if(dot>=0 && fee.length()>dot+3){
									fee = fee.substring(0, dot+3);
								}
								cashfee = Float.parseFloat(fee);
								_total_money = Float.parseFloat(total_money);
								// A balance that covers the total sets the flag true; a positive
								// balance below it sets it false and caches cash_fee_flag "Y", so
								// with total 100 and balance 30 toNext offers a partial payment. A
								// zero balance leaves the flag as it was.
								if(cashfee>=_total_money)cash_fee_flag = true;
								if(cashfee>Float.parseFloat("0")&&cashfee<_total_money){
									cash_fee_flag = false;
									appCache.put("cash_fee_flag", "Y");
								}
								Message m = myHandler.obtainMessage();
								m.what=6;
								myHandler.sendMessage(m);
							} catch (JSONException | NumberFormatException e) {
								e.printStackTrace();
								cash_fee_flag = false;
							}
						}
					});
				}
		},false);
	}
	
	/**
	 * Asks whether to pay part of the order from the commission balance: yes subtracts it (100 and
	 * 30 give "70") and pays by cash first, no goes straight to the chosen channel with the full
	 * amount.
	 */
	public void isCashFee(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(DDxiangqingActivity.this);
		
		builder.setTitle("\u662f\u5426\u786e\u5b9a\uff1f");
		
		builder.setMessage("\u662f\u5426\u4f7f\u7528\u4f63\u91d1\u4f59\u989d"+cashfee+"\u5143\u90e8\u5206\u652f\u4ed8");
		
		builder.setCancelable(false);
		
		builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				DecimalFormat df = new DecimalFormat("#.##");
				
				total_money = df.format(_total_money - cashfee);
				
				setpayByCash();
			}
		});
		
		builder.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				if("19".equals(code_id)){
					setQrCode();
				}else if("20".equals(code_id)) {
					setWxQrCode();
				}else if("15".equals(code_id)){
					// For code 15 the screen also closes after starting the payment activity.
					intent.putExtra("title", "\u82f9\u679c\u652f\u4ed8");
					intent.putExtra("ddid", ddid);
					intent.putExtra("type", "15");
					intent.putExtra("money", total_money);
					intent.putExtra("sjhm", shoujihao);
					intent.putExtra("teletype", teleType);
					intent.setClass(getApplication(), PhonePayActivity.class);
					startActivity(intent);
					finish();
				}else if("40".equals(code_id)){
					intent.putExtra("title", "\u652f\u4ed8\u5b9d\u8d26\u53f7\u767b\u5f55\u652f\u4ed8");
					intent.putExtra("ddid", ddid);
					intent.putExtra("type", "101");
					intent.putExtra("money", total_money);
					intent.putExtra("sjhm", shoujihao);
					intent.putExtra("teletype", teleType);
					intent.setClass(getApplication(), PhonePayActivity.class);
					startActivity(intent);
				}
				if(dialog!=null)dialog.dismiss();
				
			}
		});
		builder.setCancelable(true);
		
		builder.show();
	}
	
	/**
	 * 佣金余额支付
	 */
	public void setpayByCash(){
		prepareData(new DataTask() {
			
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOper_id(StringUtils.inputStream2String(appCache.get("oper_no")));
					request.setOrder_id(ddid);
					request.setOper_type("0");
					request.setCharge(cashfee+"");
					payByCash(request);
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
	 * Only after the balance payment succeeds does the chosen channel start, now with the reduced
	 * total; isCashFeeSuccess goes false so toNext will not offer the balance again. An error puts
	 * back the original total.
	 */
	public void payByCash(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils.payByCashRequestToParam(request);
		client.apiPost(ApiUrls.payByCash, param, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(DDxiangqingActivity.this, "\u8c03\u63a5\u53e3\u5931\u8d25\uff01");
					}
				});
			}
			
			@Override
			public void onError(final ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(DDxiangqingActivity.this, e.getContent());
						total_money = total_id_value;
					}
				});
			}
			
			@Override
			public void onComplete(final JSONObject response, JSONObject extData) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						isCashFeeSuccess = false;
						Intent intent = new Intent();
						if("19".equals(code_id)){
							setQrCode();
						}else if("20".equals(code_id)){
							setWxQrCode();
						}else if("15".equals(code_id)){
							intent.putExtra("title", "\u82f9\u679c\u652f\u4ed8");
							intent.putExtra("ddid", ddid);
							intent.putExtra("type", "15");
							intent.putExtra("money", total_money);
							intent.putExtra("sjhm", shoujihao);
							intent.putExtra("teletype", teleType);
							intent.setClass(getApplication(), PhonePayActivity.class);
							startActivity(intent);
						}else if("40".equals(code_id)){
							intent.putExtra("title", "\u652f\u4ed8\u5b9d\u8d26\u53f7\u767b\u5f55\u652f\u4ed8");
							intent.putExtra("ddid", ddid);
							intent.putExtra("type", "101");
							intent.putExtra("money", total_money);
							intent.putExtra("sjhm", shoujihao);
							intent.putExtra("teletype", teleType);
							intent.setClass(getApplication(), PhonePayActivity.class);
							startActivity(intent);
						}
					}
				});
			}
		},false);
	}
	//PC端POS机刷卡
	public void pcPosDialog(String content){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(DDxiangqingActivity.this);
		builder.setTitle("\u662f\u5426\u786e\u5b9a\uff1f");
		builder.setMessage(content);
		builder.setCancelable(false);
		
		builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(DDxiangqingActivity.this, KaihuWebActivity.class);
				intent.putExtra("url", HttpURL.menu_new);
				startActivity(intent);
				
				if(dialog!=null)dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("\u8fd4\u56de", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dialog!=null)dialog.dismiss();
			}
		});
		builder.show();
		
	}
	/**
	 * 微信扫码
	 */
	public void setWxQrCode(){
		m_Dialog = ProgressDialog.show(mContext, "", "\u8bf7\u7a0d\u5019...");
		prepareData(new DataTask() {
			
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setBody("\u5fae\u4fe1\u626b\u7801\u652f\u4ed8");
					request.setTotalFee(total_money);
					request.setTele_type(teleType);
					request.setDeviceInfo(shoujihao);
					request.setExpireTime("60");
					if("null".equals(mcht_flag)){
						request.setMcht_flag("");
					}else {
						request.setMcht_flag(mcht_flag);
					}
					WxQrCode(request);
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
	public void WxQrCode(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils.wxpayRequestToParam(request);
		client.apiPost(ApiUrls.WxQrCode, param, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
					}
				});
			}
		
			@Override
			public void onError(final ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
						ClientExitApplication.needload(DDxiangqingActivity.this, e.getContent());
					}
				});
			}
		
			@Override
			public void onComplete(final JSONObject response, JSONObject extData) {
				if (m_Dialog != null)
					m_Dialog.dismiss();
				String img = response.optString("content");
				Intent intent = new Intent();
				intent.putExtra("title", "\u5fae\u4fe1\u626b\u7801\u652f\u4ed8");
				intent.putExtra("ddid", ddid);
				// The type passed on is "20" for the nx merchant flag and "10" for anything else.
				if("nx".equals(mcht_flag)){
					intent.putExtra("type", "20");
				}else{
					intent.putExtra("type", "10");
				}
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", teleType);
				intent.putExtra("img", img);
				intent.putExtra("mcht_flag", mcht_flag);
				intent.setClass(getApplication(), PhonePayActivity.class);
				startActivity(intent);
			}
		},false);
	}
	
	
	/**
	 * 判断取消订单
	 */
	public void isDialog(String value){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(DDxiangqingActivity.this);
		
		builder.setTitle("\u662f\u5426\u786e\u5b9a\uff1f");
		
		builder.setMessage(value);
		
		builder.setCancelable(false);
		
		builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				setcancelOrder();
			}
		});
		
		builder.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if(dialog!=null)dialog.dismiss();
			}
		});
		
		builder.setCancelable(true);
		
		builder.show();
		
	}
	/**
	 * 取消订单
	 */
	public void setcancelOrder(){
		prepareData(new DataTask() {
			
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					cancelOrder(request);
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
	 * Builds its parameters with the same helper as payByCash; on success errorReturn leaves with
	 * a cancel-success message toward "gerenxinxi".
	 */
	public void cancelOrder(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils.payByCashRequestToParam(request);
		client.apiPost(ApiUrls.cancelOrder, param, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(DDxiangqingActivity.this, "\u8c03\u63a5\u53e3\u5931\u8d25\uff01");
					}
				});
			}
			
			@Override
			public void onError(final ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(DDxiangqingActivity.this, e.getContent());
					}
				});
			}
			
			@Override
			public void onComplete(final JSONObject response, JSONObject extData) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.errorReturn(DDxiangqingActivity.this, "\u8ba2\u5355\u53d6\u6d88\u6210\u529f\uff01", "gerenxinxi",busi);
					}
				});
			}
		},false);
	}
	
	/**
	 * 支付方式
	 */
	public void setorderInfoAttrUpdate(){
		m_Dialog = ProgressDialog.show(mContext, "", "\u8bf7\u7a0d\u5019...");
		prepareData(new DataTask() {
			
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setPage_code("0");
					request.setOrder_json("{\"pay_type_real\":\""+code_id+"\"}");
					orderInfoAttrUpdate(request);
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
	public void orderInfoAttrUpdate(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils.orderInfoAttrUpdate(request);
		client.apiPost(ApiUrls.DINGDAN_GX, param, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
					}
				});
			}
			
			@Override
			public void onError(ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
					}
				});
			}
			
			@Override
			public void onComplete(JSONObject response, JSONObject extData) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
						toNext();
					}
				});
			}
		},false);
	}
	
	/**
	 * Starts the flow for code_id: 10 and 30 open PhonePayActivity directly, 16 and 17 ask to
	 * continue on the PC, 21 does nothing, and 19, 20, 15 and 40 first offer the commission
	 * balance when it is positive, not enough for the whole amount and not used yet.
	 */
	private void toNext(){
		Intent intent = new Intent();
		if("10".equals(code_id)){
			intent.putExtra("title", "\u73b0\u91d1\u6536\u53d6");
			intent.putExtra("ddid", ddid);
			intent.putExtra("type", "10");
			intent.putExtra("money", total_money);
			intent.putExtra("teletype", teleType);
			intent.putExtra("mcht_flag", "nx");
			intent.setClass(this, PhonePayActivity.class);
			startActivity(intent);
		}else if("19".equals(code_id)){
			// Example: balance 30 and total 100 leave cash_fee_flag false after cashBalanceQry and
			// isCashFeeSuccess still true, so isCashFee appears instead of the QR code.
			if(!cash_fee_flag && cashfee>Float.parseFloat("0") && isCashFeeSuccess)isCashFee();
			else setQrCode();
		}else if("16".equals(code_id)){
			pcPosDialog("\u7535\u8111\u7aefPOS\u673a\u5237\u5361");
		}else if("17".equals(code_id)){
			pcPosDialog("\u8f6cPC\u7aef\u5904\u7406");
		}else if("20".equals(code_id)){
			if(!cash_fee_flag && cashfee>Float.parseFloat("0") && isCashFeeSuccess)isCashFee();
			else setWxQrCode();
		}else if("21".equals(code_id)){
			// 21 不做处理
		}else if("15".equals(code_id)){
			if(!cash_fee_flag && cashfee>Float.parseFloat("0") && isCashFeeSuccess)isCashFee();
			else{
				intent.putExtra("title", "\u82f9\u679c\u652f\u4ed8");
				intent.putExtra("ddid", ddid);
				intent.putExtra("type", "15");
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", teleType);
				intent.setClass(getApplication(), PhonePayActivity.class);
				startActivity(intent);
			}
		}else if("30".equals(code_id)){
			intent.putExtra("title", "\u4f63\u91d1\u4f59\u989d\u652f\u4ed8");
			intent.putExtra("ddid", ddid);
			intent.putExtra("type", "30");
			intent.putExtra("money", total_money);
			intent.putExtra("teletype", teleType);
			intent.putExtra("mcht_flag", "nx");
			intent.setClass(getApplication(), PhonePayActivity.class);
			startActivity(intent);
		}else if("40".equals(code_id)){
			if(!cash_fee_flag && cashfee>Float.parseFloat("0") && isCashFeeSuccess)isCashFee();
			else{
				intent.putExtra("title", "\u652f\u4ed8\u5b9d\u8d26\u53f7\u767b\u5f55\u652f\u4ed8");
				intent.putExtra("ddid", ddid);
				intent.putExtra("type", "101");
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", teleType);
				intent.setClass(getApplication(), PhonePayActivity.class);
				startActivity(intent);
			}
		}
	}


    /**
     * Asks the server to issue the electronic invoice for this order; success leaves with
     * errorReturn toward "gerenxinxi".
     */
    public void setmakeElectronInvoiceOpen() {
        m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
        prepareData(new BasicActivity.DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOrder_id(ddid);
                    makeElectronInvoiceOpen(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {

            }
        });

    }

    public void makeElectronInvoiceOpen(final CommonRequest commonRequest) {
        RestParameters params = ObjectToRestParamUtils.orderInfoAttrUpdate(commonRequest);
        client.apiPost(ApiUrls.makeElectronInvoiceOpen, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.needload(DDxiangqingActivity.this, apiError.getContent());
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject obj, JSONObject headers) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.errorReturn(DDxiangqingActivity.this, "生成电子发票成功", "gerenxinxi", busi);
                    }
                });

            }
        }, false);
    }

    /**
     * Sends the rollback for this order; success leaves with errorReturn toward "gerenxinxi", and
     * errors show their content.
     */
    public void setorderRollBack2G() {
        m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
        prepareData(new BasicActivity.DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOrder_id(ddid);
                    orderRollBack2G(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }
        });

    }

    public void orderRollBack2G(final CommonRequest commonRequest) {
        RestParameters params = ObjectToRestParamUtils.orderInfoAttrUpdate(commonRequest);
        client.apiPost(ApiUrls.orderRollBack2G, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.needload(DDxiangqingActivity.this, apiError.getContent());
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject obj, JSONObject headers) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.errorReturn(DDxiangqingActivity.this, "开户返销成功", "gerenxinxi", busi);
                    }
                });

            }
        }, false);
    }

    /**
     * Submits this order to sumbWojtAndTv; success leaves with errorReturn toward "home".
     */
    public void setSumbWojtAndTv() {
        m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
        prepareData(new BasicActivity.DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOrder_id(ddid);
                    SumbWojtAndTv(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

        });

    }

    public void SumbWojtAndTv(final CommonRequest commonRequest) {
        RestParameters params = ObjectToRestParamUtils.wxpayRequestToParam(commonRequest);
        client.apiPost(ApiUrls.sumbWojtAndTv, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.needload(mContext, apiError.getContent());
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject obj, JSONObject headers) {
                if (m_Dialog != null) {
                    m_Dialog.dismiss();
                }
                ClientExitApplication.errorReturn(mContext, "受理成功", "home", busi);
            }
        }, false);
    }

    /**
     * Sends the order id and the trimmed mailbox text to pdfPushMail; only success shows a
     * confirmation toast.
     */
    public void setpdfPushMail() {
        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(ddid);
                    request.setEmail(et_email.getText().toString().trim());
                    pdfPushMail(request);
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

    public void pdfPushMail(CommonRequest request) {
        RestParameters param = ObjectToRestParamUtils.pdfPushMail(request);
        client.apiPost(ApiUrls.pdfPushMail, param, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.needload(mContext, apiError.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject data, JSONObject headers) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }

                        Toast.makeText(mContext, "邮件发送成功！", Toast.LENGTH_LONG).show();
                    }
                });

            }
        }, false);
    }

    //人像识别
    public void setRXSB() {
        m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
        prepareData(new BasicActivity.DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    // The request carries orderNo as "USS" plus the order id and a 14-digit
                    // yyyyMMddHHmmss timestamp, wrapped in req_json_str with method qryztorderid.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("orderNo", "USS" + ddid);
                    jsonObj.put("timestamp", sdf.format(new Date()));
                    commonRequest.setReq_json_str(jsonObj.toString());
                    commonRequest.setMethod_name("qryztorderid");
                    RXSB(commonRequest);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }
        });

    }

    public void RXSB(final CommonRequest commonRequest) {
        RestParameters params = ObjectToRestParamUtils.RXSB(commonRequest);
        client.apiPost(ApiUrls.renxiangshibie, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.needload(mContext, apiError.getContent());
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject obj, JSONObject headers) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        // Marks the review as passed locally, so the next gx pay tap goes past the
                        // review check.
                        verify_flag = "0";//用户校验状态标识
                        Toast.makeText(mContext, "人像识别审核通过", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, false);
    }

    /**
     * Offered while the photo review is pending: "结果查询" runs setRXSB and "返回" just closes.
     */
    public void rxsbDialog(String info) {
        //进行弹框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(info);
        //点击对话框以外的区域是否让对话框消失
        builder.setCancelable(false);
        //设置正面按钮
        builder.setPositiveButton("结果查询", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                setRXSB();
            }
        });
        //设置反面按钮
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * 签名版初始化
     */
    private void initPopwindow_cq() {

        popWindow2 = LayoutInflater.from(this).inflate(R.layout.sign_view, null);

        qmb_qx = popWindow2.findViewById(R.id.cq_qmb_qx);
        qmb_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawBoard.clear();

                if (null != tPopupWindow) {
                    tPopupWindow.dismiss();
                }
            }
        });
        qmb_qx.setVisibility(View.GONE);
        btn_qm_qx = popWindow2.findViewById(R.id.cq_btn_qm_qx);

        btn_qm_qd = popWindow2.findViewById(R.id.cq_btn_qm_qd);

        drawBoard = popWindow2.findViewById(R.id.gov);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;        // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels;    // 屏幕高度（像素）

        tPopupWindow = new PopupWindow(popWindow2, mScreenWidth, mScreenHeight);
        tPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));

    }

    //转换X坐标
    private String transformX(String xPoint) {
        // Mirrors the value about half the board height: the result is 2*center - x, so with
        // height 200 the value 30 becomes 170.0 and 150 becomes 50.0; integer division makes
        // height 201 use center 100.
        Float zepf = Float.parseFloat(xPoint);
        Float center = (float) (drawBoard.getHeight() / 2);

        Float xresult = null;
        if (zepf > center) {
            xresult = zepf - ((zepf - center) * 2);
        }
        if (zepf <= center) {
            xresult = zepf + ((center - zepf) * 2);
        }
        return xresult.toString();
    }

    /***
     * 电子合同签名图片提取并保存
     *
     * @param fileName 缓存键和签名图片文件名的后缀
     */
    private void qianmingforCq(String fileName) {

        Bitmap bitmap = drawBoard.saveSignature();
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.postRotate(90);
        if (bitmap != null) {
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            appCache.put("bitmap_qm" + fileName, StringUtils.BitmapToBase64(bitmap2));
        }
        // 1.获取到签名图片并存储到指定目录
        if (bitmap != null) {
            // 获取图片的宽高
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 设置想要的大小
            int newWidth = 400;
            int newHeight = 300;
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            Matrix matrix = new Matrix();
            // 缩放图片动作
            matrix.postScale(scaleWidth, scaleHeight);
            matrix.postRotate(90);
            //旋转 set()是用原点做为旋转中心;若要指定旋转中心,可用setRotate(degrees, px, py)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // 将bitmap转为输出流，并保存输出流
            // 显示进度对话框
            m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");

            TAG_QIANMING = 1;
            try {
                // Saved as qianming<fileName>.png directly under the app's files directory. The
                // parent directory is created if it is absent.
                File f = new File(getFilesDir().getAbsolutePath()
                        + File.separator + "qianming" + fileName + ".png");
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                FileOutputStream bos = new FileOutputStream(f);
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos)) {
                    bos.flush();
                    bos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, "无法获取签名\n", Toast.LENGTH_SHORT).show();
        }
        // 重新读取保存的签名图片
        Bitmap bitmap3 = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + File.separator + "qianming" + fileName + ".png");
        if (bitmap3 == null) {
            return;
        }
        // 获取图片的宽高
        int width = bitmap3.getWidth();
        int height = bitmap3.getHeight();
        // 设置想要的大小
        int newWidth = 400;
        int newHeight = 300;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        matrix.postRotate(90);
        bitmap3 = Bitmap.createBitmap(bitmap3, 0, 0, width, height, matrix, true);
        BitmapDrawable bmpDraw = new BitmapDrawable(bitmap3);
    }

    /**
     * 电子合同签名数据提交后台
     */
    public void uploadQMforCq() {
        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {
                PdfRequest request = new PdfRequest();
                try {

                    // Only sign_data, the template "1" and the board size are posted; resolution_x
                    // is the board height and resolution_y its width, matching the axis swap in
                    // the stroke serialization.
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(ddid);
                    request.setSeal_img(StringUtils.inputStream2String(appCache.get("bitmap_qm")));
                    request.setSign_data(sb.toString());
                    request.setTemplate_id("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //获取屏幕长宽像素
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int screenWidthPixel = metric.widthPixels;
                int screenHeightPixel = metric.heightPixels;
                String resolution = "屏幕的分辨率为：" + screenWidthPixel + "*" + screenHeightPixel;

                RestParameters params = new RestParameters();
                params.addParam("jsessionid", request.getJsessionid());
                params.addParam("order_id", request.getOrder_id());
                params.addParam("sign_data", sb.toString());
                params.addParam("template_id", request.getTemplate_id());
                params.addParam("resolution_x", drawBoard.getHeight() + "");
                params.addParam("resolution_y", drawBoard.getWidth() + "");
                client.apiPost(ApiUrls.pdfSignForCQ, params, new RestApiListener() {
                    @Override
                    public void onException(Exception e) {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(final ApiError error) {
                        runnableUi = new Runnable() {
                            @Override
                            public void run() {
                                if (m_Dialog != null) {
                                    m_Dialog.dismiss();
                                }
                                ClientExitApplication.needload(mContext, error.getContent());
                            }
                        };
                        handler.post(runnableUi);
                    }

                    @Override
                    public void onComplete(JSONObject data, JSONObject headers) {
                        // Success marks the base protocol signed and starts setUpdateSignStatus,
                        // whose chain reaches updatePaperlessState, where the progress dialog and,
                        // for cq, the popup are closed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tv_xy_rw.setText("《蓝海电讯股份公司移动电话入网协议》(已签)");
                                layout_xy_rw.setEnabled(false);
                                tv_xy_rw.setTextColor(Color.parseColor("#ff0000"));
                                setUpdateSignStatus();//通知后台签名成功
                            }
                        });
                    }
                }, false);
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
	 * AppPayReq 调用AppPayReq接口
	 */
	private void setAppPayReq() {
		m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					StringUtils.inputStream2String(appCache.get("jsessionid"));
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_type("01");
					request.setReq_way("APP");
					request.setCs_order_id(ddid);
					request.setReal_fee(total_money);  //总金额
					request.setDetail_name(shoujihao + "开户营业款");
					request.setRedirect_url("http://" + ApiUrls.HOST + "/uss_client/android/uss_page/html/charge/payCenterBackpage.html");
					request.setRemark("中国联通");
					request.setTele_type(teleType);
					request.setDevice_number(shoujihao);


					SimpleDateFormat sdf1=new SimpleDateFormat("HHmmss");
					Date d1=new Date();
					request.setGoodsDetail("[{\"goods_id\":\""+ddid+sdf1.format(d1)+"\",\"goods_name\":\""+shoujihao+"开户营业款\",\"goods_num\":1,\"goods_price\":"+total_money+"}]");
					request.setBusiness_flag("");
					request.setDiscount_fee("0.00");
					AppPayReq(request);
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

	private void AppPayReq(CommonRequest request) {
		final RestParameters parameters = ObjectToRestParamUtils.AppPayReq(request);
		client.apiPost(ApiUrls.AppPayReq, parameters, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
					}
				});
			}

			@Override
			public void onError(ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
						ClientExitApplication.needload(mContext, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, final JSONObject body2) {
				if (m_Dialog != null)
					m_Dialog.dismiss();
				// data, order_id and pay_ip are kept in fields because PayQuery builds the web pay
				// URLs from them.
				data = body1.optString("data");
				order_id = body1.optString("order_id");
				pay_ip = body1.optString("pay_ip");
				setPayQuery();
			}
		}, false);
	}


	/**
	 * PayQuery 支付查询接口
	 */
	private void setPayQuery() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setOrder_id(order_id);
					PayQuery(request);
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

	private void PayQuery(CommonRequest request) {
		final RestParameters parameters = ObjectToRestParamUtils.uploadFormPdfRepeat(request);
		client.apiPost(ApiUrls.PayQuery, parameters, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
					}
				});
			}

			@Override
			public void onError(ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
						ClientExitApplication.needload(mContext, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, final JSONObject body2) {
				if (m_Dialog != null)
					m_Dialog.dismiss();
				String payquerydata = body1.optString("data");
				// The pay URL embeds data as received, while the query URL URL-encodes its data;
				// note that the extra "order_id" carries this screen's order id and "ddid" carries
				// the payment order id.
				String url = pay_ip + "/authority/busiReq/payrdr?data=" + data + "&req_way=APP";
				String data1;
				try {
					data1 = pay_ip + "/authority/busiReq/payQuery?data=" +URLEncoder.encode(payquerydata, "UTF-8");
					Intent intent = new Intent();
					intent.putExtra("url", url);
					intent.putExtra("payQueryUrl", data1);
					intent.putExtra("order_id" , ddid);
					intent.putExtra("ddid",order_id);
					intent.putExtra("pay_type" , "");
					intent.putExtra("tele_type" , teleType);
					intent.putExtra("total_money" , total_money);
					intent.setClass(mContext,AlipayPhoneWebActivity.class);
					DDxiangqingActivity.this.startActivityForResult(intent, 2);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}, false);
	}

	/**
	 * 订单提交
	 */
	public void submitOrder() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
			}
		});
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setPay_type("10");
					submit(request);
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

	public void submit(CommonRequest request) {
		RestParameters parameters = ObjectToRestParamUtils.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.SubmitOrder, parameters, new RestApiListener() {

			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onError(ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
						ClientExitApplication.needload(mContext, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, JSONObject body2) {
				updateOrderFee();
			}
		}, false);
	}

	/**
	 * 更新订单
	 */
	public void updateOrderFee() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setPay_type("10");
					request.setTrade_no("");
					update(request);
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

	public void update(CommonRequest request) {
		RestParameters parameters = ObjectToRestParamUtils.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.UpdateOrderFee, parameters, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onError(ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
						ClientExitApplication.needload(mContext, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, JSONObject body2) {
				// For cq the order now counts as paid: pay_flag becomes "Y", the pay button hides,
				// and isShowPdf lets updatePaperlessState close the signature popup instead of
				// showing the success dialog.
				if ("cq".equals(busi)) {
					isShowPdf = true;
					pay_flag = "Y";
					handler.post(new Runnable() {
						@Override
						public void run() {
							btn_zfzt.setVisibility(View.INVISIBLE);
						}
					});
				}
				setUpdatePaperlessState("1");
			}
		}, false);
	}

	/**
	 * 更新合约信息
	 */
	public void setUpdatePaperlessState(final String anyDog) {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setAny_dog1(anyDog);
					updatePaperlessState(request);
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
	 * Posts to updatePaperlessState for cq and to paperlessInfoSyn for nx; anyDog is "0" after a
	 * PDF is viewed and "1" after signing or payment.
	 */
	public void updatePaperlessState(CommonRequest request) {
		RestParameters parameters = ObjectToRestParamUtils.updatePaperlessState(request);
		String pdfPushMail = null;
		if ("cq".equals(busi)) {
			pdfPushMail = ApiUrls.updatePaperlessState;
		} else if ("nx".equals(busi)) {
			pdfPushMail = ApiUrls.paperlessInfoSyn;
		}
		client.apiPost(pdfPushMail, parameters, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
					}
				});
			}

			@Override
			public void onError(ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
						ClientExitApplication.needload(mContext, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, JSONObject body2) {
				// With a mailbox entered, nx mails at once and other busi check the order status
				// first; with none, cq closes the pending signature popup when isShowPdf is set,
				// and otherwise the success dialog opens.
				email = et_email.getText().toString().trim();
				if (!"".equals(email) && email != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if ("nx".equals(busi)) {
								setpdfPushMail();
							} else {
								setgetOrderStatus();
							}
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (m_Dialog != null)
								m_Dialog.dismiss();

							if ("cq".equals(busi) && isShowPdf) {
								if (needClosePopupWindow) {
									needClosePopupWindow = false;
									if (tPopupWindow != null)
										tPopupWindow.dismiss();
								}
							} else {
								finishDialog();
							}
						}
					});
				}
			}
		}, false);
	}

	/**
	 * 查询订单状态，成功后推送pdf邮件
	 */
	public void setgetOrderStatus() {
		if (indexx == 0) // 第一次调用时显示一个dialog
			m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setEmail(et_email.getText().toString().trim());
					getOrderStatus(request);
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

	public void getOrderStatus(CommonRequest request) {
		RestParameters parameters = ObjectToRestParamUtils.pdfPushMail(request);
		client.apiPost(ApiUrls.getOrderStatus, parameters, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
					}
				});
			}

			@Override
			public void onError(ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 最多重试3次，每次间隔10秒
						indexx++;
						if (indexx < 3) {
							handler.postDelayed(getOrderStatusrunnable, 10000);
						} else {
							if (m_Dialog != null)
								m_Dialog.dismiss();
							ClientExitApplication.needload(mContext, e.getContent());
						}
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, JSONObject body2) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setpdfPushMail();
					}
				});
			}
		}, false);
	}

	/**
	 * 交易成功提示框
	 */
	public void finishDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("交易成功！");
		builder.setCancelable(false); // 禁用后退键
		builder.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(mContext, BTduxiekaActivity.class);
                startActivity(intent);
            }
		});

		builder.setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null)
					dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 修改订单的信息
	 */
	public void setUpdateSignStatus() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setPage_code("0");
					request.setOrder_json("{\"sign_flag\":\"1\"}");
					UpdateSignStatus(request);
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

	public void UpdateSignStatus(CommonRequest request) {
		RestParameters parameters = ObjectToRestParamUtils.orderInfoAttrUpdate(request);
		client.apiPost(ApiUrls.DINGDAN_GX, parameters, new RestApiListener() {

			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onError(ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, JSONObject body2) {
				// cq also updates the paperless state, and on the UI thread sign_flag becomes "1"
				// so the pay button is enabled and the extra section appears.
				if ("cq".equals(busi)) {
					setUpdatePaperlessState("1");
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						sign_flag = "1";
						if ("cq".equals(busi)) {
							layout_dj_ys.setVisibility(View.VISIBLE);
							btn_zfzt.setBackgroundResource(R.drawable.enable);
						}
					}
				});
			}
		}, false);
	}
}
