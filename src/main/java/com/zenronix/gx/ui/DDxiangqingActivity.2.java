package com.zenronix.gx.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.base.NextPopupWindow;
import com.zenronix.gx.utils.StringUtils;
import org.json.JSONObject;

/**
 * Order detail screen. What it shows and which actions it allows depend on the busi code and the
 * order's status and pay fields.
 */
public class DDxiangqingActivity extends BasicActivity {

	private LinearLayout ll_jiazaizhong28;
	private ImageView loadtupian28;
	private String ddid;
	private TextView tv_dept;
	private TextView tv_oper;
	private TextView tv_tj_zdch;
	private TextView tv_tj_yhm;
	private TextView tv_tj_sfz;
	private TextView tv_tj_hm;
	private TextView tv_tj_tc;
	private TextView tv_tj_huodong;
	private TextView tv_tj_huodongqi;
	private TextView tv_tj_ywb_add;
	private TextView tv_tj_ywb_del;
	private TextView tv_tj_zhtc;
	private TextView tv_tj_changedate;
	private TextView tv_tj_pp;
	private TextView tv_tj_hdywb;
	private TextView tv_xy_rw;
	private TextView tv_xy_yz;
	private TextView tv_xy_yh;
	private TextView tv_xy_bg;
	private TextView tv_xy_kd;
	private TextView tv_xy_wjt;
	private TextView tv_xy_wtv;
	private TextView tv_xy_zhwj;
	private TextView tv_xy_ftth;

	private TextView tv_fyhj;

	private TextView tv_zffs;

	private LinearLayout ll_zifei1;
	private LinearLayout ll_zifei3;
	private LinearLayout ll_zifei4;
	private LinearLayout ll_zifei5;
	private LinearLayout ll_zifei6;
	private LinearLayout ll_zifei7;

	private LinearLayout ll_haoma2;
	private LinearLayout layout_xy_rw;
	private LinearLayout layout_xy_yz;
	private LinearLayout layout_xy_yh;
	private LinearLayout layout_xy_bg;
	private LinearLayout layout_xy_kd;
	private LinearLayout layout_xy_wjt;
	private LinearLayout layout_xy_wtv;
	private LinearLayout layout_xy_zhwj;
	private LinearLayout layout_xy_ftth;

	private Button btn_fanxiao;
	private Button btn_zfzt;
	private Button btn_ddqx;

	private LinearLayout layout_duxieka;
	private LinearLayout ll_sl_info;

	private NextPopupWindow nPopupWindow;

	Intent intent;
	private ImageView back;
	private String busi;
	private LinearLayout ll_cashfee;
	private TextView tv_cashfee;
	private TextView tv_ddqx;

	private LinearLayout layout_pdf_open7;
	private FrameLayout btn_qm_zhu;

	private String sign_flag;
	private String order_sub_type;
	private String total_money;
	private ImageView img_qianming;
	private String order_status;
	private LinearLayout ll_haoma27_flag;

	private String order_status_name;

	private LinearLayout ll_sj_yc15;

	private String bill_flag;

	private LinearLayout ll_deal;

	private Button btn_fapiao;

	private String teleType;

	Boolean compare_time = false;
	private String verify_flag;
	private Handler handler;
	private String online_pay_flag;
	private String order_type_name;
	private Boolean online_pay = false;
	private TextView order_yzm;
	private String gx_developing_person;
	private TextView tv_jffs;
	private Context mContext;
	private TextView tv_duxieka;
	private int sign = 0;
	private int needSign = 1;
	private String pay_flag;
	private LinearLayout zhifufangshi;

	private LinearLayout layout_dj_ys;
	private Button btn_send_email;
	private EditText et_email;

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
		// This runs after the block above, so when both match, this card label and colour win over
		// "未写卡".
		if ("竣工".equals(order_status_name)) {
			layout_duxieka.setVisibility(View.VISIBLE);
			tv_duxieka.setText("已写卡");
			tv_duxieka.setTextColor(Color.parseColor("#ff0000"));
			if ("nx".equals(busi)) {
				layout_dj_ys.setVisibility(View.VISIBLE);
			}
		}
		// The charge button and its click rules exist only while pay_flag is not "Y". Each busi
		// value gets its own checks before payment.
		if (!"Y".equals(pay_flag)) {
			btn_zfzt.setVisibility(View.VISIBLE);
			btn_zfzt.setText("未收费");
			btn_zfzt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if ("gx".equals(busi)) {
						if (!"0".equals(gx_developing_person)) {
							if ("IPTV".equals(teleType)) {
								// This rewrites the field itself, so later clicks and the popup
								// see LAN instead of IPTV.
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
													findViewById(R.id.LinearLayout1),
													Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								} else {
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
						if (compare_time) {
							try {
								// The pay-type menu is built from the cached nx_pay_type entry. A
								// read or parse error is only printed, so the click then shows
								// nothing.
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
							// total_money must be numeric text. A positive amount goes to payment,
							// while "0" or "0.00" submits the order directly.
							if (Float.parseFloat(total_money) > Float
									.parseFloat("0")) {
								setAppPayReq();
							} else {
								submitOrder();
							}
							// Posted once either call returns, whatever that call did, so handler
							// must already be set.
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
								if (online_pay) {
									// The shared intent is reused, so extras from earlier launches
									// stay on it unless overwritten here.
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
			// For nx, cancel is also offered for unpaid orders, even when the status is A30.
			if ("nx".equals(busi)) {
				btn_ddqx.setVisibility(View.VISIBLE);
			}
		}

		// The listener is always attached, but the button only shows in the nx and sh branches
		// above.
		btn_ddqx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				isDialog("确定取消订单？");

			}
		});

		// hn and sh never show the contract view or the first protocol row.
		if ("hn".equals(busi) || "sh".equals(busi)) {
			layout_pdf_open7.setVisibility(View.GONE);
			layout_xy_rw.setVisibility(View.GONE);
		}

		// tv_ddqx appears only for nx or sh orders in status Z98.
		if (("nx".equals(busi) || "sh".equals(busi)) && "Z98".equals(order_status)) {
			tv_ddqx.setVisibility(View.VISIBLE);
		}
	
		// The invoice action needs every condition: nx, status A30, bill_flag "N", and either sub
		// type 10010 or a type name of "缴费".
		if ("nx".equals(busi) && "A30".equals(order_status) && "N".equals(bill_flag) && ("10010".equals(order_sub_type) || "缴费".equals(order_type_name))) {
			ll_deal.setVisibility(View.VISIBLE);
			btn_fapiao.setVisibility(View.VISIBLE);
		}
		// Only gx uses initPopwindow. Every other busi value, including null, gets the cq variant.
		if ("gx".equals(busi)) {
			initPopwindow();
		} else {
			initPopwindow_cq();
		}
		initDinnerPopupWindow();
	}


}
