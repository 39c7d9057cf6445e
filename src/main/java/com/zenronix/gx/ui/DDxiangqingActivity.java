package com.zenronix.gx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetro.handnote.OverlayInputView;
import com.zenronix.gx.R;
import com.zenronix.gx.adapter.CaidanliebiaoAdapter;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.base.NextPopupWindow;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.response.CodeListResponse;
import com.zenronix.gx.utils.DrawBoard;
import com.zenronix.gx.utils.StringUtils;
import java.io.IOException;
import java.util.List;

/**
 * Order detail screen.
 */
public class DDxiangqingActivity extends BasicActivity {

	private String online_pay_flag;
	private String busi;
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
	private String NumberList = "";
	private String create_date;
	private String order_type_name;
	private String shoujihao;
	private String status;
	private TextView tv_dept;
	private TextView dinner_title_text;
	private TextView dinner_info_text;
	private String total_money;
	private Handler handler;
	private TextView tv_fyhj;
	private String gx_developing_person;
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
	List<List<String>> arrayList;
	private String mcht_flag;
	private String pay_ip;
	private String order_id;
	StringBuilder sb;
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
	
	private String res_pdf_flag = "N";
	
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
	private int TAG_DINNER_ADD_COUNT = 0;
	private int TAG_DINNER_DEL_COUNT = 0;
	private int TAG_DINNER_ADD_INDEX = 0;
	private int TAG_DINNER_DEL_INDEX = 0;
	private TextView tv_tj_ywb_add;
	private TextView tv_tj_ywb_del;
	private String ywbAddText = "";
	private String ywbDelText = "";
	private int TAG_QIANMING = 0;
	private TextView tv_tj_zhtc;
	private TextView tv_tj_zdch;
	private LinearLayout layout_dj_ys;
	private TextView tv_ddqx;
	private TextView order_yzm;
	private LinearLayout layout_duxieka;
	private TextView tv_duxieka;
	private TextView tv_cashfee;
	Boolean cash_fee_flag = false;

	Boolean compare_time = false;
	private String ddid;
	private Button btn_ddqx;
	private String order_status_name;
	private String order_status;
	private Button btn_zfzt;
	private String verify_flag;
	private String id_type_code;
	private String pay_flag;
	private String sign_flag;
	private LinearLayout ll_haoma27_flag;
	private String scene_type;
	private String bill_flag;
	private String order_sub_type;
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
	Float _total_money;
	Float cashfee;

	private String dd_type = "1";

	private String oper_nos;

	private int needSign = 1;

	private int sign = 0;
	private String xy_type;
	private String yw1;
	private String yw2;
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
	private Runnable runnableUi;

	boolean needClosePopupWindow = false;
	Boolean isCashFeeSuccess = true;
	private Boolean online_pay = false;
	Boolean xy_query_flag = false;
	private String look_flag = "N";
	Boolean bSignSucceed = false;
	private int indexx = 0;
	
	private boolean isShowPdf = false;

	/* 后台任务结果：按 message.what 提示错误或更新签名、支付状态 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (m_Dialog != null) {
				m_Dialog.dismiss();
			}
			switch (message.what) {
			case 1: {
				Bundle bundle = message.getData();
				// The path is used only when the task set the flag "fal" to true; otherwise a
				// short toast is shown and nothing is opened.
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
			case 3: {
				String xmlDoc = message.getData().getString("xmlDoc");
				// Only the result codes "1", "4" and "TIMEOUT" produce a toast; any other xmlDoc
				// value, including null, is dropped silently.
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
			case 5:
				// Puts the order id, tele type and dd_type into the cache before the screen
				// updates; case 6 stores the same keys but with an empty dd_type.
				appCache.put("kaihu_ddid", intent.getStringExtra("dd_order_id"));
				appCache.put("kaihu_type", intent.getStringExtra("tele_type"));
				appCache.put("dd_type", dd_type);
				if ("1".equals(sign_flag)) {
					tv_xy_rw.setText("《示例运营商移动电话入网协议》(已签)");
					layout_xy_rw.setEnabled(false);
					tv_xy_rw.setTextColor(Color.parseColor("#ff0000"));
					layout_dj_ys.setVisibility(View.VISIBLE);
				}
				// The payment button is enabled only once the agreement is signed and the order is
				// not yet paid.
				if (!"Y".equals(pay_flag) && "1".equals(sign_flag)) {
					btn_zfzt.setBackgroundResource(R.drawable.enable);
				}
				// The card read/write entry is enabled only after pay_flag is "Y".
				if ("Y".equals(pay_flag)) {
					tv_duxieka.setBackgroundResource(R.drawable.enable);
					tv_duxieka.setTextColor(Color.parseColor("#000000"));
				}
				setPro();
				break;
			case 6:
				appCache.put("kaihu_ddid", intent.getStringExtra("dd_order_id"));
				appCache.put("kaihu_type", intent.getStringExtra("tele_type"));
				appCache.put("dd_type", "");
				// The cached number list keeps the number followed by a comma, matching the format
				// written in setlayout.
				appCache.put("NumberList", intent.getStringExtra("acc_nbr") + ",");
				break;
			case 7:
				// Unlike case 5, this marks the agreement as signed without checking sign_flag,
				// then calls setUpdateSignStatus.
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
			// Closes the payment menu before acting, so it does not stay open behind the next
			// screen.
			if (nPopupWindow != null) {
				nPopupWindow.dismiss();
			}
			// Each option passes a numeric "type" code to PhonePayActivity: "10" for cash, "15"
			// for phone POS, "19" and "20" for the two online options. The cash option sends no
			// phone number.
			Intent payIntent = new Intent();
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
	 */
	Runnable getOrderStatusrunnable = new Runnable() {
		@Override
		public void run() {
			setgetOrderStatus();
		}
	};

	@Override
	protected void setlayout() {
		// The content view is set first, before any other setup.
		setContentView(R.layout.ddxiangqing);
		mContext = this;

		try {
			// busi is assigned before the cache read. If that read throws IOException, busi keeps
			// its value and gx_developing_person stays null.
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
		// These values come from the launching Intent. Each is null when its extra was not
		// supplied.
		ddid = intent.getStringExtra("dd_order_id");
		// Stored as the number plus a trailing comma, for example "13800000000,". If acc_nbr is
		// missing, Java string concatenation stores "null,".
		appCache.put("NumberList", shoujihao + ",");
	}

	/**
	 * Inflates the dinner dialog and binds its title, info and confirm views. The popup is sized
	 * to wrap its content.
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
		// This is not a plain getter. When a popup already exists it is dismissed and the method
		// returns, so the popup is built only on the first call, while the field is null.
		if (null != dinnerPopupWindow) {
			dinnerPopupWindow.dismiss();
			return;
		} else {
			initDinnerPopupWindow();
		}
	}

}
