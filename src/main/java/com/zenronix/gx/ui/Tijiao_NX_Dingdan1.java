/*
 * Shows a pending order read from a server-side web cache, collects the customer's choices (PDF
 * template, bill type, email, handwritten or electronic signature), submits the order, and then
 * starts card writing or payment. onCreateView builds the three popup views before initView looks
 * up buttons inside them. getcache then parses the cached order in a background task and posts a
 * Runnable that fills the summary views on the UI thread. Taps reach onClick or the two chooser
 * listeners, and int and boolean flags such as TAG_QIANMING_TYPE, TAG_TIJIAODD, BILL_TYPE and
 * isFuFei carry state between those taps and the REST callbacks. Callbacks post view work to
 * handler or send numbered messages to myHandler, and the exits to home, card writing or
 * disagreement call DeleHuancun to drop cached keys.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisara.factest.BTduxiekaActivity;
import com.dratetro.handnote.OverlayInputView;
import com.zenronix.gx.R;
import com.zenronix.gx.base.BaseFragment;
import com.zenronix.gx.base.NextPopupWindow;
import com.zenronix.gx.base.XieKaPopupWindow;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CodeListRequest;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.request.GengxinDdRequest;
import com.zenronix.gx.uss.request.PdfRequest;
import com.zenronix.gx.uss.request.TijiaoRequest;
import com.zenronix.gx.uss.request.WebCacheRequest;
import com.zenronix.gx.uss.response.CodeListResponse;
import com.zenronix.gx.uss.response.GengxinDdResponse;
import com.zenronix.gx.uss.response.TijiaoResponse;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.melrodex.pdfdroid.analysis.FileUtils;
import org.melrodex.pdfdroid.analysis.Xmlread;
import org.melrodex.ui.viewer.ViewerActivity;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for most of its views through setListener, so onClick
 * dispatches on the view id. A few buttons (the success popup's next step, the disagree popup, the
 * alert dialogs) have their own listeners.
 */
public class Tijiao_NX_Dingdan1 extends BaseFragment implements View.OnClickListener {
	private Button btn_cancel, btn_take_photo, btn_qm_qx, btn_qm_qd,
			btn_hdhome;
	private Button btn_tjcg;
	private TextView tv_tj;
	private TextView dd_id11, dd_cxm11;
	/**
	 * mPopupWindow is the submit confirmation (dialog_tj), tPopupWindow the full-screen signature
	 * pad (dialog_qm), and popupWindowqq the disagree prompt, which Disagree creates and sets back
	 * to null.
	 */
	private PopupWindow mPopupWindow, tPopupWindow, popupWindowqq;;
	private ImageView btn_tj, qmb_qx;
	private ImageView img_ty, img_noty, img_yz, img_yh, img_sign1, img_sign2,
			img_dzdj, img_zzdj;
	private FrameLayout btn_qm_zhu, btn_qm_type;
	private ImageView img_qianming;
	/**
	 * Starts true and gates every display of the payment chooser NextPopupWindow. The PC POS
	 * confirm in pcPosDialog sets it to false.
	 */
	private boolean check = true;
	/**
	 * Pay-type code sent as pay_type by submitOrder and updateOrderFee, and as tele_type in the
	 * Alipay request. It is 0 until the chooser sets 10 for cash or 15 for phone POS.
	 */
	private int type = 0;// 支付方式
	/**
	 * Chooses the btn_tj path: true opens the card-writing chooser, false runs the xiayibu checks.
	 * myHandler message 5 and callFragment set it to true.
	 */
	private boolean isFuFei=true;
	/**
	 * Created in onCreateView on the UI thread, so runnables posted from background tasks and REST
	 * callbacks touch views on that thread.
	 */
	private Handler handler;
	/**
	 * Progress dialog shared by the submit, pay and next-step flows; each flow replaces it with a
	 * new ProgressDialog.show before use.
	 */
	private ProgressDialog m_Dialog;

	/**
	 * Read by xiayibu once signing is settled: 0 opens the confirm popup that sends the order, 1
	 * opens the payment chooser directly. initView sets 0 when the control code doesn't enable the
	 * contract flow; tijiao sets 1 on success and 0 on failure.
	 */
	private int TAG_TIJIAODD = 1;// 是否提交订单
	private int TAG_TIJIAODD2 = 0;// 是否提交订单
	private PopupWindow qPopupWindow;;
	/**
	 * Set to 1 when a drawn signature is saved, and back to 0 when its upload fails. While it is
	 * 1, tapping the handwritten option doesn't reopen the pad.
	 */
	private int TAG_QIANMING = 0;// 是否签名
	/**
	 * 0 means handwritten signing is chosen but not yet accepted, and xiayibu stops there. Message
	 * 6 sets 1 after the signature upload succeeds. 2 is set by choosing the electronic contract,
	 * or by initView when the control code skips signing.
	 */
	private int TAG_QIANMING_TYPE = 0;// 签名类型
	/**
	 * Set to 1 or 2 by the bill-type taps; the code that is actually sent and checked is
	 * BILL_TYPE.
	 */
	private int TAG_DANJU = 1;// 单据类型：1电子，2纸质
	/**
	 * ddid and rand_id come from order_info in getcache, and every order, PDF, signature and
	 * payment request carries ddid.
	 */
	private String ddid;// 订单号
	private String rand_id;// 查询码
	private TextView tv_ddbh;// 缴费返回提示语
	private LinearLayout ll_zifei1, ll_zifei2, ll_zifei3, ll_zifei4, ll_zifei5,
			ll_sj_yc15;
	private TextView tv_tj_zdch, tv_tj_yhm, tv_tj_sfz, tv_tj_hm, tv_tj_tc,
			tv_tj_zhtc, tv_tj_ywb, tv_tj_huodong, tv_tj_huodongqi, tv_tj_hdywb,
			tv_tj_pp, tv_fyhj;
	/**
	 * hdxx is filled by getHDXX; total_money and shoujihao copy the order total and account number
	 * for the Alipay request.
	 */
	private String hdxx, amount, total_money, shoujihao;
	private EditText editText25;
	private ScrollView scrollView189;
	private LinearLayout ll_qqqq, ll_qqqq2, ll_qqqq3;
	private TextView tishi_99, textView131, textView132;
	private LinearLayout scrollView17;
	private LinearLayout layout_sf, layout_taocan, ll_dianzi11, ll_zhizhi11;
	/**
	 * Control code read from appCache "ctrl_code". Its fifth character (substring(4, 5)) being "1"
	 * enables the contract, template and bill-type UI in initView and changes the prompt in
	 * isPhoneWrite.
	 */
	private String str_ctrl;
	/**
	 * Starts as "100". The bill-type taps replace it with the code ids that getinfoqq cached, and
	 * xiayibu demands a valid email only when it equals "200".
	 */
	private String BILL_TYPE = "100";// 单据类型
	private ImageView img_tj_tx;
	/**
	 * Template id sent to PDF_DOWN by getPDFFile: "1" by default, or the fixed id tied to img_yz
	 * or img_yh.
	 */
	private String str_type = "1";// 模板类型
	private View view;
	private OverlayInputView overlay;
	/**
	 * mScreenWidth and mScreenHeight come from the display metrics in initPopwindow and size the
	 * signature popup to the full screen.
	 */
	private int mScreenWidth;// 宽度
	private int mScreenHeight;// 高度
	/**
	 * Inflated by the three init methods. initView looks up buttons inside them, so those methods
	 * must run first.
	 */
	private View popupWindow, popWindow2, popWindow3;// 各个popupWindow
	// 写卡提交方式popuwindows
	private XieKaPopupWindow xPopupWindow;
	private NextPopupWindow nPopupWindow;
	private String getHtml;// 获取支付宝H5页面传值String
	/**
	 * Business tag passed to every NextPopupWindow created here.
	 */
	private String busi = "nx";// 判断业务类型
	/**
	 * Static, so the value set by getHDXX from cost.tele_type is shared by all instances. It is
	 * passed to NextPopupWindow and to BTduxiekaActivity as "teletype".
	 */
	private static String kaihu_type;

	/**
	 * Holds the whole open_account object, not only a type, because getHDXX reads its "cost" and
	 * "tariff" members.
	 */
	private JSONObject tele_type;
	/**
	 * The PDF, bill-type and template rows that initView hides when the control code doesn't
	 * enable the contract flow.
	 */
	private LinearLayout layout_pdf_open, layout_dj_ys, layout_xy_bty,
			layout_xy_yh, layout_xy_yz, layout_xy_rw;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment layout, looked up by initPz and initView through the view field.
		view = inflater.inflate(R.layout.fragment_nx_tijiao, container, false);
		handler = new Handler();
		// Removes any signature image left from an earlier order, so the decodeFile after a
		// signature confirm can't show a stale picture.
		StringUtils.deleteFile(getActivity().getFilesDir().getAbsolutePath() + File.separator+"qianming3.png");
		try {
			// If the cache read throws, the exception is only printed and str_ctrl keeps its
			// previous value.
			str_ctrl =StringUtils.inputStream2String(appCache.get("ctrl_code"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Order matters: initPz binds ll_signType1/2, which setListener needs. The three popup
		// inits create the views initView searches, including btn_hdhome, which initView hides.
		// getcache runs last because its Runnable writes to views bound above.
		initPz();// 初始化配置条件
		initPopuptWindow();// 初始化提交成功弹出框
		initPopwindow();// 初始化签名框
		initPopupqWindow();// 初始化下一步自带的弹出框
		initView();// 初始化控件
		getcache();// 获取缓存，展示数据

		// Clears the "json_str1" cache entry to an empty string each time the view is created.
		appCache.put("json_str1", "");
		return view;
	}

	public void getcache() {
		// Fetches the cached order off the UI thread; the fields of the anonymous task carry
		// parsed values from doInBackground to the Runnable it posts.
		prepareData(new DataTask() {
			private String xf1, yz1, tc1, hd1, yw1, hdq1, hdq2, zhongduanchuanhao = "", sj1,
					send_type_value1, pay_type_text, khxm1, sxhm1, zjhm1,total_id_value;

			@Override
			public boolean doInBackground() {
				GengxinDdRequest request = new GengxinDdRequest();
				 // Starts the bill-type code list request in parallel; its callback stores the two
				 // code ids and labels that the bill-type taps use later.
				 getinfoqq("bill_type", "");
				try {
					String jsessionid = StringUtils.inputStream2String(appCache
							.get("jsessionid"));
					// Builds a comma-terminated key string; with the single key here it is
					// "open_account,". WebCacheRequest is only used to echo each key back.
					List<String> key_list = new ArrayList<String>();
					key_list.add("open_account");
					WebCacheRequest re1 = new WebCacheRequest();
					String key_ids = "";
					for (int i = 0; i < key_list.size(); i++) {
						re1.setJsessionid(jsessionid);
						re1.setKey_id(key_list.get(i));
						key_ids = key_ids + re1.getKey_id() + ",";
					}
					// Passes "2", the session id and the key string to DoinWebCache and casts its
					// result to String. If the result doesn't parse as JSON, jsonObject stays null
					// and the whole order block is skipped.
					String dd2 = (String) DoinWebCache("2", jsessionid, key_ids, null);
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(dd2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// The cache stores the order under "open_account_" plus the session id,
						// e.g. "open_account_abc" for session "abc". Its value is itself a JSON
						// string whose "intention" member holds "order_info".
						if (jsonObject != null && !jsonObject.optString("open_account"+"_"+jsessionid)
								.equals("")) {
							JSONObject lb = new JSONObject(jsonObject
									.optString("open_account"+"_"+jsessionid));
							JSONObject json_lb = new JSONObject(lb
									.optString("intention"));
							// Kept so getHDXX can later read the "cost" and "tariff" members of
							// the same object.
							tele_type = lb;
							JSONObject order_info = new JSONObject(json_lb
									.optString("order_info"));
							ddid = order_info.optString("order_id");
							rand_id = order_info.optString("rand_id");
							zjhm1 = order_info.optString("id_number");// 身份证ID
							khxm1 = order_info.optString("customer_name");// UserName
							sxhm1 = order_info.optString("acc_nbr");// 手机号码
							xf1 = order_info.optString("low_fee");// 消费
							yz1 = order_info.optString("acc_nbr_fee");// 预存
							tc1 = order_info.optString("product_name");// 套餐名称
							hd1 = order_info.optString("activity_type_name");
							yw1 = order_info.optString("chk_product_name");// 业务包
							hdq1 = order_info.optString("activity_desc");
							hdq2 = order_info.optString("activity_name");
							zhongduanchuanhao = order_info.optString("number");
							sj1 = order_info.optString("terminal_brand_desc")
									+ order_info.optString("terminal_model_desc");
							send_type_value1 = order_info
									.optString("send_type");
							pay_type_text = order_info.optString("pay_type");
							total_id_value = order_info.optString("total_id");
							// total_id is used as the order total: it is shown in tv_fyhj and sent
							// as total_fee by setalipayPhone.
							amount=order_info.optString("total_id");
							total_money=total_id_value;
							shoujihao=sxhm1;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						// Posted to handler so the view writes happen on the UI thread. It reads
						// whatever the background step parsed; if parsing was skipped, those
						// fields are still null.
						runnableUi = new Runnable() {// 缓存获取的显示
							@Override
							public void run() {
								tv_tj_yhm.setText(khxm1);
								tv_tj_sfz.setText(zjhm1);
								tv_tj_hm.setText(sxhm1);
								tv_tj_tc.setText("号码预存话费" + yz1
										+ "元，月承诺消费：" + xf1 + "元");
								tv_tj_pp.setText(sj1);
								tv_tj_zdch.setText("终端串号：" + zhongduanchuanhao);
								tv_fyhj.setText(total_id_value + "元");
								// The handset row hides only when both the terminal serial and the
								// brand-plus-model text are empty.
								if ((zhongduanchuanhao == null || zhongduanchuanhao
										.equals(""))
										&& (sj1 == null || sj1.equals(""))) {
									ll_sj_yc15.setVisibility(view.GONE);
								}
								// Each optional row follows the same rule: an empty value clears
								// the text and hides its container; otherwise the text gets a
								// label prefix.
								if (tc1 == null || tc1
										.equals("")) {
									tv_tj_zhtc.setText("");
									ll_zifei1.setVisibility(view.GONE);
								} else {
									tv_tj_zhtc.setText("套    餐：" + tc1
											);
								}
								if (yw1 == null
										|| yw1.equals("")) {
									tv_tj_ywb.setText("");
									ll_zifei2.setVisibility(view.GONE);
								} else {
									tv_tj_ywb.setText("业务包：" + yw1
											);
								}
								if (hd1 == null || hd1
										.equals("")) {
									tv_tj_huodong.setText("");
									ll_zifei3.setVisibility(view.GONE);
								} else {
									tv_tj_huodong.setText("活动类型：" + hd1
											);
								}
								// Runs on the UI thread after tele_type was assigned in the
								// background, so hdxx is filled before the check below reads it.
								getHDXX();
								if (hdxx == null || hdxx
										.equals("")) {
									tv_tj_huodongqi.setText("");
									ll_zifei4.setVisibility(view.GONE);
								} else {
									tv_tj_huodongqi.setText("活动信息：" + hdxx
											);
								}
								if (hdq2 == null
										|| hdq2.equals("")) {
									tv_tj_hdywb.setText("");
									ll_zifei5.setVisibility(view.GONE);
								} else {
									tv_tj_hdywb.setText("活动业务包：" + hdq2
											);
								}
							}
						};
						handler.post(runnableUi);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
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

	public void getHDXX() {
		try {
			// Any failure (tele_type null, a missing member, bad JSON) is swallowed. kaihu_type is
			// assigned first, so a failure while reading "tariff" keeps the new kaihu_type while
			// hdxx keeps its old value.
			kaihu_type= new JSONObject(tele_type.optString("cost"))
					.optString("tele_type");
			JSONObject js = new JSONObject(tele_type.optString("tariff"));
			JSONObject hdq11 = new JSONObject(js.optString("kexuanhuodong"));
			hdxx = hdq11.optString("activity_desc");
		} catch (Exception e) {
		}
	}

	private void initPz() {
		// Binds the fragment-layout views used by getcache, xiayibu and the bill-type and
		// signature rows.
		ll_zifei1 = (LinearLayout) view.findViewById(R.id.ll_zifei1);
		ll_zifei2 = (LinearLayout) view.findViewById(R.id.ll_zifei2);
		ll_zifei3 = (LinearLayout) view.findViewById(R.id.ll_zifei3);
		ll_zifei4 = (LinearLayout) view.findViewById(R.id.ll_zifei4);
		ll_zifei5 = (LinearLayout) view.findViewById(R.id.ll_zifei5);
		ll_sj_yc15 = (LinearLayout) view.findViewById(R.id.ll_sj_yc15);
		scrollView189 = (ScrollView) view.findViewById(R.id.scrollView189);
		ll_qqqq = (LinearLayout) view.findViewById(R.id.ll_qqqq);
		ll_qqqq2 = (LinearLayout) view.findViewById(R.id.ll_qqqq2);
		ll_qqqq3 = (LinearLayout) view.findViewById(R.id.ll_qqqq3);
		textView131 = (TextView) view.findViewById(R.id.textView131);
		textView132 = (TextView) view.findViewById(R.id.textView132);
		scrollView17 = (LinearLayout) view.findViewById(R.id.scrollView17);
		editText25 = (EditText) view.findViewById(R.id.editText25);
		tishi_99 = (TextView) view.findViewById(R.id.tishi_99);
		tv_tj_zdch = (TextView) view.findViewById(R.id.tv_tj_zdch);
		tv_tj_yhm = (TextView) view.findViewById(R.id.tv_tj_yhm);
		tv_tj_sfz = (TextView) view.findViewById(R.id.tv_tj_sfz);
		tv_tj_hm = (TextView) view.findViewById(R.id.tv_tj_hm);
		tv_tj_tc = (TextView) view.findViewById(R.id.tv_tj_tc);
		tv_tj_zhtc = (TextView) view.findViewById(R.id.tv_tj_zhtc);
		tv_tj_ywb = (TextView) view.findViewById(R.id.tv_tj_ywb);
		tv_tj_huodong = (TextView) view.findViewById(R.id.tv_tj_huodong);
		tv_tj_huodongqi = (TextView) view.findViewById(R.id.tv_tj_huodongqi);
		tv_tj_hdywb = (TextView) view.findViewById(R.id.tv_tj_hdywb);
		tv_tj_pp = (TextView) view.findViewById(R.id.tv_tj_pp);
		tv_fyhj = (TextView) view.findViewById(R.id.tv_fyhj);
		layout_sf = (LinearLayout) view.findViewById(R.id.layout_sf);
		layout_taocan = (LinearLayout) view.findViewById(R.id.layout_taocan);
		ll_dianzi11 = (LinearLayout) view.findViewById(R.id.ll_dianzi11);
		ll_zhizhi11 = (LinearLayout) view.findViewById(R.id.ll_zhizhi11);
		// ll_signType1 and ll_signType2 are declared further down, next to TAG_CLICK1.
		ll_signType1 = (LinearLayout) view.findViewById(R.id.ll_signType1);
		ll_signType2 = (LinearLayout) view.findViewById(R.id.ll_signType2);

	}

	private void initView() {
		// These three views sit inside the confirm popup view, not the fragment layout.
		btn_cancel = (Button) popupWindow.findViewById(R.id.btn_cancel);
		btn_take_photo = (Button) popupWindow.findViewById(R.id.btn_take_photo);
		tv_tj = (TextView) popupWindow.findViewById(R.id.tv_tj);
		btn_tj = (ImageView) view.findViewById(R.id.btn_tj);
		img_ty = (ImageView) view.findViewById(R.id.img_ty);
		img_noty = (ImageView) view.findViewById(R.id.img_noty);
		img_yz = (ImageView) view.findViewById(R.id.img_yz);
		img_yh = (ImageView) view.findViewById(R.id.img_yh);
		img_sign1 = (ImageView) view.findViewById(R.id.img_sign1);
		img_sign2 = (ImageView) view.findViewById(R.id.img_sign2);
		img_dzdj = (ImageView) view.findViewById(R.id.img_dzdj);
		img_zzdj = (ImageView) view.findViewById(R.id.img_zzdj);
		// The cancel and confirm buttons and the drawing overlay sit inside the signature popup
		// view.
		btn_qm_qx = (Button) popWindow2.findViewById(R.id.btn_qm_qx);
		btn_qm_qd = (Button) popWindow2.findViewById(R.id.btn_qm_qd);
		overlay = (OverlayInputView) popWindow2
				.findViewById(R.id.handtextinputview);
		// Fixes the stroke size of the handwriting overlay before any drawing.
		overlay.setPenSize(8, 8);
		btn_qm_zhu = (FrameLayout) view.findViewById(R.id.btn_qm_zhu);
		btn_qm_type = (FrameLayout) view.findViewById(R.id.btn_qm_type);
		img_qianming = (ImageView) view.findViewById(R.id.img_qianming);
		layout_pdf_open = (LinearLayout) view
				.findViewById(R.id.layout_pdf_open);
		layout_dj_ys = (LinearLayout) view.findViewById(R.id.layout_dj_ys);
		layout_xy_bty = (LinearLayout) view.findViewById(R.id.layout_xy_bty);
		layout_xy_yh = (LinearLayout) view.findViewById(R.id.layout_xy_yh);
		layout_xy_yz = (LinearLayout) view.findViewById(R.id.layout_xy_yz);
		layout_xy_rw = (LinearLayout) view.findViewById(R.id.layout_xy_rw);
		// btn_tjcg is the confirm button in the success popup view; btn_hdhome stays hidden until
		// a successful tijiao shows it.
		btn_tjcg = (Button) popWindow3.findViewById(R.id.btn_cgqd);
		btn_hdhome.setVisibility(view.GONE);
		// Requires str_ctrl non-null with at least five characters, or substring throws. "1" keeps
		// the full contract flow. Any other value skips signing: TAG_TIJIAODD 0 makes xiayibu open
		// the confirm popup, TAG_QIANMING_TYPE 2 passes the handwritten check, and the contract,
		// template and bill-type rows are hidden.
		if("1".equals(str_ctrl.substring(4, 5))){
			btn_tj.setBackgroundResource(R.drawable.aa);
		}else{
			TAG_TIJIAODD = 0;
			TAG_QIANMING_TYPE=2;
			btn_qm_type.setVisibility(view.GONE);
			layout_pdf_open.setVisibility(view.GONE);
			layout_dj_ys.setVisibility(view.GONE);
			layout_xy_bty.setVisibility(view.GONE);
			layout_xy_yh.setVisibility(view.GONE);
			layout_xy_yz.setVisibility(view.GONE);
			layout_xy_rw.setVisibility(view.GONE);
			
			ll_dianzi11.setVisibility(view.GONE);
			ll_zhizhi11.setVisibility(view.GONE);
			ll_qqqq.setVisibility(view.GONE);
		}
		setListener();

	}

	private void setListener() {
		// Every view registered here reports to onClick, which tells them apart by id.
		btn_cancel.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);
		tv_tj.setOnClickListener(this);
		btn_tj.setOnClickListener(this);
		btn_qm_qx.setOnClickListener(this);
		btn_qm_qd.setOnClickListener(this);
		btn_qm_zhu.setOnClickListener(this);
		img_dzdj.setOnClickListener(this);
		img_zzdj.setOnClickListener(this);
		btn_tjcg.setOnClickListener(this);
		img_ty.setOnClickListener(this);
		img_noty.setOnClickListener(this);
		img_yz.setOnClickListener(this);
		img_yh.setOnClickListener(this);
		ll_signType1.setOnClickListener(this);
		ll_signType2.setOnClickListener(this);
		layout_pdf_open.setOnClickListener(this);
		ll_dianzi11.setOnClickListener(this);
		ll_zhizhi11.setOnClickListener(this);
		// Sets the initial marks on the standard template and paper bill, although BILL_TYPE still
		// starts at "100" until a bill-type row is tapped.
		img_ty.setBackgroundResource(R.drawable.xuanzhong);
		img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
	}

	private void getqPopupWindowInstance() {
		// Dismisses the existing window and returns; it only creates one when the field is null.
		// onCreateView always creates it, so callers use this to close any showing copy before
		// showing it again.
		if (qPopupWindow != null) {
			qPopupWindow.dismiss();
			return;
		} else {
			initPopupqWindow();
		}
	}

	private void getPopupWindowInstance() {

		// Same dismiss-or-create rule for the confirm popup, which xiayibu shows right after this
		// call.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	private void gettPopupWindowInstance() {
		// Same dismiss-or-create rule for the signature pad, shown by the handwritten option right
		// after this call.
		if (tPopupWindow != null) {
			tPopupWindow.dismiss();
			return;
		} else {
			initPopwindow();
		}
	}

	private void initPopupqWindow() {

		// Result popup used for the submit, pay and error messages; tv_ddbh holds the message
		// text.
		popWindow3 = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_tjcg, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		qPopupWindow = new PopupWindow(popWindow3, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_ddbh = (TextView) popWindow3.findViewById(R.id.tv_ddbh);
		btn_hdhome = (Button) popWindow3.findViewById(R.id.btn_hdhome);
		btn_hdhome.setText("下一步");
		// The next-step button re-enables btn_tj, starts cache deletion and closes the popup. If
		// check is still true, it then opens the payment chooser. The progress dialog is dismissed
		// before the chooser appears.
		btn_hdhome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
				btn_tj.setClickable(true);
				DeleHuancun();//提交成功后删除缓存
				qPopupWindow.dismiss();
				m_Dialog.dismiss();
				if (check) {
					nPopupWindow = new NextPopupWindow(getActivity(),itemsOnClick, kaihu_type,busi,"","","");
					nPopupWindow.showAtLocation((View) getActivity().findViewById(
							R.id.LinearLayout1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}

		});
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private void initPopuptWindow() {
		// Confirm popup whose order number and query code lines xiayibu fills each time it is
		// shown.
		popupWindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_tj, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		dd_id11 = (TextView) popupWindow.findViewById(R.id.dd_id11);// 订单号
		dd_cxm11 = (TextView) popupWindow.findViewById(R.id.dd_cxm11);// 查询码
		mPopupWindow = new PopupWindow(popupWindow,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void initPopwindow() {
		// The pad is sized to the full display and gets a translucent black backdrop. qmb_qx is
		// its close icon.
		popWindow2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_qm, null);
		qmb_qx = (ImageView) popWindow2.findViewById(R.id.qmb_qx);
		qmb_qx.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		tPopupWindow = new PopupWindow(popWindow2, mScreenWidth, mScreenHeight);
		// 半透明黑色背景
		tPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// With isFuFei true the card-writing chooser opens; otherwise xiayibu checks the bill
		// type, email and signature before going on.
		if (id == R.id.btn_tj) {// 电子合同提交按钮
			if (isFuFei) {
				// 初始化写卡popuwindows
				xPopupWindow = new XieKaPopupWindow(getActivity(),itemsOnClick1);
				xPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.LinearLayout1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else{
				xiayibu();
			}
		} else if (id == R.id.btn_qm_zhu) {
			// Tapping the signed marker only shows the "already signed" message.
			ClientExitApplication.needload(getActivity(), "已签名成功");
		} else if (id == R.id.ll_signType1) {// 手写签名
			// Choosing handwritten signing resets the type to 0 and hides both hints. The pad
			// opens only if no signature has been saved yet.
			TAG_QIANMING_TYPE = 0;
			img_sign2.setBackgroundResource(R.drawable.weixuanzhong);
			ll_qqqq.setVisibility(View.GONE);
			ll_qqqq2.setVisibility(View.GONE);
			if (TAG_QIANMING != 1) {
				gettPopupWindowInstance();
				ll_qqqq.setVisibility(view.GONE);
				tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
			}

		} else if (id == R.id.ll_signType2) {// 电子合同
			// Choosing the electronic contract sets type 2, which lets xiayibu proceed without a
			// drawn signature, and hides the signed marker.
			TAG_QIANMING_TYPE = 2;
			img_sign2.setBackgroundResource(R.drawable.xuanzhong);
			img_sign1.setBackgroundResource(R.drawable.weixuanzhong);
			btn_qm_zhu.setVisibility(View.GONE);
			ll_qqqq.setVisibility(view.GONE);
			ll_qqqq2.setVisibility(View.GONE);
			btn_tj.setBackgroundResource(R.drawable.xiayibu);
		} else if (id == R.id.btn_qm_qd) {// 签名确定
			// Nothing below runs from the drawing unless saveBitmap returns a bitmap; otherwise
			// only the message is shown.
			Bitmap mbmp = overlay.saveBitmap();
			if (mbmp!=null) {
				// The full-size drawing is rotated 90 degrees and stored as Base64 under
				// "bitmap_qm", where uploadQM reads it.
				Matrix matrix2 = new Matrix();
				matrix2.postRotate(90);
				Bitmap b=Bitmap.createBitmap(mbmp,0,0,mbmp.getWidth(),mbmp.getHeight(),matrix2,true);
				appCache.put("bitmap_qm", StringUtils.BitmapToBase64(b));
				int width=mbmp.getWidth();
				int height=mbmp.getHeight();
				// Scale first, then rotate. For an 800x600 drawing the scale is 0.25 by about
				// 0.248, giving 200x149, and the 90-degree turn gives a 149-wide, 200-high image.
				Matrix matrix=new Matrix();
				matrix.postScale((float)200/width, (float)149/height);
				matrix.postRotate(90);
				Bitmap resizeBmp=Bitmap.createBitmap(mbmp,0,0,width,height,matrix,true);
				// Marked as signed before the upload finishes; the upload failure callbacks set it
				// back to 0.
				TAG_QIANMING=1;//1为有签名，0为无签名
				btn_tj.setBackgroundResource(R.drawable.xiayibu);
				try {
					// Written to the app files directory under the same name onCreateView deletes.
					// PNG ignores the quality argument of 80.
					File file=new File(getActivity().getFilesDir().getAbsolutePath() + File.separator+"qianming3.png");
					if (!file.getParentFile().exists()) {
						  file.getParentFile().mkdirs();
					}
					FileOutputStream fos=new FileOutputStream(file);
					try {
					 // The upload starts only when compress reports success.
					 if (resizeBmp.compress(Bitmap.CompressFormat.PNG, 80, fos)) {
		                 fos.flush();
		                 fos.close();
		                 uploadQM();
		             }
					} finally {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				  }
			} else {
				Toast.makeText(getActivity(), "无法获取签名\n", 0).show();
			}
			// Reloads the saved file for the preview. If nothing was saved this time, an image
			// saved earlier in the same view lifetime is still shown.
			Bitmap mBitmap= BitmapFactory.decodeFile(getActivity().getFilesDir().getAbsolutePath() + File.separator+"qianming3.png");
			if (mBitmap != null) {
			int w=mBitmap.getWidth();
			int h=mBitmap.getHeight();
			Matrix m=new Matrix();
			m.postScale((float)200/w,(float)149/h);
			m.postRotate(90);
			Bitmap bmp=Bitmap.createBitmap(mBitmap,0,0,w,h,m,true);
			BitmapDrawable d=new BitmapDrawable(mBitmap);		
			img_qianming.setBackgroundDrawable(d);			
			}
			// The pad closes whether or not a signature was captured.
			tPopupWindow.dismiss();
		} else if (id == R.id.btn_qm_qx) {// 签名取消
			// The pad's cancel button clears the drawing but leaves the pad open.
			overlay.initCoordinate();
			overlay.clearPath();
		} else if (id == R.id.qmb_qx) {// 签名取消
			// The close icon clears the drawing and also closes the pad.
			overlay.initCoordinate();
			overlay.clearPath();
			tPopupWindow.dismiss();

		} else if (id == R.id.btn_cancel) { // 提交框的取消按钮
			// Cancel closes the confirm popup without sending anything.
			mPopupWindow.dismiss();
		} else if (id == R.id.btn_take_photo) { // 提交框的确认按钮
			// TAG_TIJIAODD2 is a latch. It starts at 0, is set to 1 when the order is sent and back
			// to 0 when sending fails, so a confirm tap sends the order only while none is pending.
			if (TAG_TIJIAODD2 == 0) {
				// The confirm popup closes and the progress dialog stays up until a tijiao
				// callback dismisses it.
				m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
				TAG_TIJIAODD2 = 1;
				mPopupWindow.dismiss();
				prepareData(new DataTask() {
					@Override
					public boolean doInBackground() {
						// The email is trimmed and sent with the current BILL_TYPE. Unless an
						// exception is thrown first, DeleHuancun runs right after tijiao whatever
						// the callback later reports.
						TijiaoRequest request = new TijiaoRequest();
						try {
							request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
							request.setOrder_id(ddid);
							request.setE_mail(editText25.getText().toString().trim());
							request.setBill_type(BILL_TYPE);
							tijiao(request);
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
		} else if (id == R.id.ll_dianzi11) {
			// BILL_TYPE takes the electronic code id that getinfoqq cached. If the read fails, the
			// previous value stays.
			TAG_DANJU = 1;
			try {
				BILL_TYPE = StringUtils.inputStream2String(appCache.get("dianzidanju"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			img_dzdj.setBackgroundResource(R.drawable.xuanzhong);
			img_zzdj.setBackgroundResource(R.drawable.weixuanzhong);
		} else if (id == R.id.ll_zhizhi11) {
			// Same for the paper code id; paper needs no email, so the email hint is hidden.
			TAG_DANJU = 2;
			try {
				BILL_TYPE = StringUtils.inputStream2String(appCache.get("zhizhidanju"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			img_dzdj.setBackgroundResource(R.drawable.weixuanzhong);
			img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
			tishi_99.setVisibility(View.GONE);
		} else if (id == R.id.btn_cgqd) {
			// The success popup's confirm button only closes the popup.
			qPopupWindow.dismiss();
		} else if (id == R.id.img_ty) {
			// The four template marks act as radio buttons; each tap marks one and clears the
			// other three. The standard template sends id "1".
			img_ty.setBackgroundResource(R.drawable.xuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			str_type = "1";
		} else if (id == R.id.img_yz) {
			// Marks img_yz and sends its fixed template id to the PDF download.
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.xuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			str_type = "ff8080814dfb7f0c014dfb848b1d0007";
		} else if (id == R.id.img_yh) {
			// Marks img_yh and sends its fixed template id to the PDF download.
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.xuanzhong);
			str_type = "ff8080814dfb7f0c014dfb83d7a60004";
		} else if (id == R.id.img_noty) {
			// Disagreeing doesn't change str_type; it opens the Disagree prompt, whose cancel
			// restores the agree mark.
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.xuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);		
			Disagree();
		} else if (id == R.id.layout_pdf_open) {
			// TAG_CLICK1 blocks a second PDF request while one is running. Every getPDFFile
			// callback, and the no-SD-card path, set it back to true.
			if(TAG_CLICK1){
				TAG_CLICK1=false;
				getPDFFile();
			}else if(!TAG_CLICK1){
				Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
			}
		}
	}

	public void xiayibu() {
		// Passes when BILL_TYPE is "100", or is "200" with a valid trimmed email. Any other
		// BILL_TYPE also falls into the else branch.
		if ((BILL_TYPE.equals("200")
				&& StringUtils.isEmail(editText25.getText().toString()
						.trim()))|| BILL_TYPE.equals("100")) {
			tishi_99.setVisibility(view.GONE);
			ll_qqqq.setVisibility(View.GONE);
			ll_qqqq2.setVisibility(View.GONE);
			// Handwritten signing that hasn't uploaded yet (type 0) stops here with the signature
			// hint and a scroll. Message 6 turns it to 1 after the upload succeeds.
			if (TAG_QIANMING_TYPE == 0) {
				ll_qqqq2.setVisibility(View.VISIBLE);
				scrollView189.scrollTo(0, 1000);
			} else {
				// With the contract flow on, TAG_TIJIAODD keeps its initial 1, so a signed order
				// skips the confirm popup and goes to the payment chooser.
				if (TAG_TIJIAODD == 0) {
					getPopupWindowInstance();
					mPopupWindow.showAtLocation(popupWindow, Gravity.CENTER, 0,
							0);
					dd_id11.setText("订单号：" + ddid);// 订单号
					dd_cxm11.setText("查询码：" + rand_id);// 查询码
				} else if (TAG_TIJIAODD == 1) {
					// The chooser opens only while check is true; the PC POS confirm sets it
					// false.
					if (check) {
						nPopupWindow = new NextPopupWindow(getActivity(),itemsOnClick, kaihu_type,busi,"","","");
						nPopupWindow.showAtLocation((View) getActivity().findViewById(
								R.id.LinearLayout1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			}
		} else {
			// Scrolls to the lower form. With BILL_TYPE "200" and an invalid email it scrolls
			// further, to 1300, and shows the email hint.
			scrollView189.scrollTo(0, 1000);
			if (BILL_TYPE.equals("200") && !StringUtils.isEmail(editText25.getText().toString().trim())) {
				scrollView189.scrollTo(0, 1300);
				tishi_99.setVisibility(view.VISIBLE);
			}
			if (BILL_TYPE.equals("200") && StringUtils.isEmail(editText25.getText().toString().trim())){
				tishi_99.setVisibility(view.GONE);
			}
			if(BILL_TYPE.equals("100")){
				tishi_99.setVisibility(view.GONE);
			}
			// The signature hint shows only while handwritten signing is still pending.
			if (TAG_QIANMING_TYPE == 0) {
				ll_qqqq2.setVisibility(view.VISIBLE);
			} else {
				ll_qqqq2.setVisibility(view.GONE);
			}
			if (TAG_QIANMING_TYPE == 1 && TAG_QIANMING == 1) {
				ll_qqqq.setVisibility(view.GONE);
			}
		}
	}

	/* 显示BitMap */
	public static Bitmap convertBytes2Bimap(byte[] b) {
		// An empty array returns null without decoding; decodeByteArray also returns null for
		// bytes it can't decode.
		if (b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/* 显示byte */
	public static byte[] convertBitmap2Bytes(Bitmap bm) {
		// Encodes the bitmap as PNG in memory; the quality of 100 has no effect for PNG.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public void tijiao(TijiaoRequest request) {
		RestParameters param = ObjectToRestParamUtils
				.transTijiaoRequestToParam(request);
		// Sends the order to DINGDAN_TIJIAO. Each outcome dismisses the progress dialog and shows
		// the result popup with a message.
		client.apiPost(ApiUrls.DINGDAN_TIJIAO, param,new RestApiListener() {

					@Override
					public void onException(Exception e) {
						// Resetting both flags lets the confirm popup send the order again on the
						// next attempt.
						TAG_TIJIAODD = 0;
						TAG_TIJIAODD2 = 0;
						m_Dialog.dismiss();
						handler.post(new Runnable() {
							public void run() {
								tv_ddbh.setText("网络异常，提交失败");
								getqPopupWindowInstance();
								qPopupWindow.showAtLocation(popWindow3,Gravity.CENTER, 0, 0);

							}
						});
					}

					@Override
					public void onComplete(JSONObject context, JSONObject extras) {
						// TAG_TIJIAODD2 stays 1 here, so the confirm button can't send the same
						// order twice.
						TAG_TIJIAODD = 1;
						m_Dialog.dismiss();
						TijiaoResponse response = JsonToBeanUtils
								.parseToTijiaoResponse(context);
						response.getType();
						response.getContent();
						handler.post(new Runnable() {
							public void run() {
								try {
									tv_ddbh.setText("订单提交成功，查询码：" + rand_id);
									// Revealing the next-step button lets the user go on to the
									// payment chooser from the result popup.
									btn_hdhome.setVisibility(view.VISIBLE);
									getqPopupWindowInstance();
									qPopupWindow.showAtLocation(popWindow3,Gravity.CENTER, 0, 0);
									btn_tj.setClickable(true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}

					@Override
					public void onError(final ApiError error) {
						// Same reset as onException, but the popup shows the server's error text.
						TAG_TIJIAODD = 0;
						TAG_TIJIAODD2 = 0;
						m_Dialog.dismiss();
						handler.post(new Runnable() {
							public void run() {
								tv_ddbh.setText(error.getContent());
								getqPopupWindowInstance();
								qPopupWindow.showAtLocation(popWindow3,Gravity.CENTER, 0, 0);
							}
						});
					}

				}, false);
	}

	public void gengxin(GengxinDdRequest request) {
		// Converts the update request with transGengxinDdToParam and posts it to DINGDAN_GX;
		// failures are not reported.
		RestParameters param = ObjectToRestParamUtils
				.transGengxinDdToParam(request);
		client.apiPost(ApiUrls.DINGDAN_GX, param, new RestApiListener() {
			@Override
			public void onException(Exception e) {
			}

			@Override
			public void onComplete(JSONObject context, JSONObject extras) {
				GengxinDdResponse response = JsonToBeanUtils.parseToGengxinToResponse(context);
				response.getType();
				response.getContent();
			}

			@Override
			public void onError(ApiError error) {
			}
		}, false);
	}

	public void DeleHuancun() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				String jsessionid;
				try {
					jsessionid = StringUtils.inputStream2String(appCache.get("jsessionid"));
					// Lists the 13 cache keys of the order flow; the loop joins them into
					// "ruwangzifei,id_card_info,...,order_id,".
					List<String> key_list = new ArrayList<String>();
					key_list.add("ruwangzifei");
					key_list.add("id_card_info");
					key_list.add("phone_data");
					key_list.add("phonenumber_data");
					key_list.add("zifei_guolv");
					key_list.add("yewubao");
					key_list.add("huodongleixing");
					key_list.add("kexuanhuodong");
					key_list.add("zhongduanchuanhao");
					key_list.add("total_id_value");
					key_list.add("pay_type_t");
					key_list.add("send_type_value");
					key_list.add("order_id");
					WebCacheRequest re1 = new WebCacheRequest();
					String key_ids = "";
					for (int i = 0; i < key_list.size(); i++) {
						re1.setJsessionid(jsessionid);
						re1.setKey_id(key_list.get(i));
						key_ids = key_ids + re1.getKey_id() + ",";
					}
					// Passes "3" with the key string to DoinWebCache; any exception is only
					// printed.
					DoinWebCache("3", jsessionid, key_ids, null);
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

	/*
	 * 不同意电子合同提示
	 */
	public void Disagree() {
		// Acts as a toggle: a showing prompt is dismissed and dropped, and otherwise a new one is
		// built.
		if ((popupWindowqq != null) && popupWindowqq.isShowing()) {
			popupWindowqq.dismiss();
			popupWindowqq = null;
			return;
		} else {
			View disagreeView = getActivity().getLayoutInflater().inflate(
					R.layout.disargee_back_activity, null, false);
			// Cancel closes the prompt and puts the marks back on the agree option.
			disagreeView.findViewById(R.id.quxiao47).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							if ((popupWindowqq != null)
									&& popupWindowqq.isShowing()) {
								popupWindowqq.dismiss();
								popupWindowqq = null;
							}
							img_ty.setBackgroundResource(R.drawable.xuanzhong);
							img_noty.setBackgroundResource(R.drawable.weixuanzhong);
						}
					});
			// Confirm abandons the order: opens HomeActivity, starts deleting the cached keys and
			// finishes this activity.
			disagreeView.findViewById(R.id.queding47).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), HomeActivity.class);
							startActivity(intent);
							DeleHuancun();
							getActivity().finish();
						}
					});
			// -1 is MATCH_PARENT for both sizes, and focusable is false.
			popupWindowqq = new PopupWindow(disagreeView, -1, -1, false);
			// 80 is Gravity.BOTTOM.
			popupWindowqq.showAtLocation(scrollView17, 80, 0, 0);
		}
	}

	/***
	 * 获取电子单据和纸质单据
	 */
	public List getinfoqq(String type1,String intention_id) {
		// Asks CODELIST for the codes of the given type under the given parent id; getcache passes
		// "bill_type" with an empty parent.
		CodeListRequest tijiao_request = new CodeListRequest();
		tijiao_request.setCode_type(type1);
		tijiao_request.setParent_code_id(intention_id);
		RestParameters param = ObjectToRestParamUtils
				.transCODELISTtoParam(tijiao_request);
		client.apiGet(ApiUrls.CODELIST, param,new RestApiListener() {
					@Override
					public void onException(Exception e) {
					}

					@Override
					public void onComplete(JSONObject context, JSONObject extras) {
						final List<CodeListResponse> codeli = JsonToBeanUtils.parsetocodelistResponse(context);
						// Needs at least two entries: index 0 becomes the electronic bill code and
						// index 1 the paper one. Fewer entries throw inside the callback, so
						// nothing is cached.
						appCache.put("dianzidanju",codeli.get(0).getCode_id());
						appCache.put("zhizhidanju",codeli.get(1).getCode_id());
						handler.post(new Runnable() {				
							public void run() {
								textView131.setText(codeli.get(0).getCode_name());
								textView132.setText(codeli.get(1).getCode_name());
							}
						});
					}

					@Override
					public void onError(ApiError error) {
					}
				}, false);
		// Returns null in every case; the results only reach appCache and the two labels through
		// the callback.
		return null;
	}
	/**
	 * 上传手写签名
	 */
	public void uploadQM(){
		// Sends the drawn signature for the current order in the background after the signature
		// confirm has saved the file.
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				PdfRequest request = new PdfRequest();
				 try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					// Reads the Base64 image the signature confirm stored under "bitmap_qm"; the
					// template id is fixed at "1".
					request.setSeal_img(StringUtils.inputStream2String(appCache.get("bitmap_qm")));
					request.setTemplate_id("1");
				 } catch (Exception e) {
					e.printStackTrace();
				 }
				 // Parameters are built one by one here, not through ObjectToRestParamUtils.
				 RestParameters Param = new RestParameters();
				 Param.addParam("jsessionid", request.getJsessionid());
				 Param.addParam("order_id", request.getOrder_id());//订单号
				 Param.addParam("seal_img", request.getSeal_img()); //签名图片base64编码
				 Param.addParam("template_id",request.getTemplate_id()); //Pdf模板ID

				client.apiPost(ApiUrls.PDF_QIANMING_UP, Param,new RestApiListener() {
					@Override
					public void onException(Exception e) {
						// A failed upload restores the unsigned state: the sign-type row returns,
						// the marker hides, and both flags drop to 0 so the pad can be opened
						// again.
						handler.post(new Runnable() {
							public void run() {
								btn_qm_type.setVisibility(View.VISIBLE);
								btn_qm_zhu.setVisibility(View.GONE);
								TAG_QIANMING_TYPE=0;
								TAG_QIANMING=0;
								btn_tj.setBackgroundResource(R.drawable.aa);
							}
						});
					}
					@Override
					public void onComplete(JSONObject context,JSONObject extras) {
							// Success goes through myHandler message 6, which switches the row to
							// the signed marker and sets TAG_QIANMING_TYPE to 1.
							Message msg = myHandler.obtainMessage();
							msg.what = 6;
							myHandler.sendMessage(msg);
					}
					@Override
					public void onError(final ApiError error) {
						// Shows the server's message, then restores the same unsigned state as
						// onException.
						runnableUi = new Runnable() {
							public void run() {
								ClientExitApplication.needload(getActivity(), error.getContent());
								btn_qm_type.setVisibility(View.VISIBLE);
								btn_qm_zhu.setVisibility(View.GONE);
								TAG_QIANMING_TYPE=0;
								TAG_QIANMING=0;
								btn_tj.setBackgroundResource(R.drawable.aa);
							}
						};
						handler.post(runnableUi);
					}
				},false);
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
	/*
	 * 生成签名图片的XML byte[]
	 */
	public static byte[] createSignBitmapOutXml(String serialNo, String sealImg) {
		// create xml
		Element root = new Element("DATA");
		// Produces DATA > HandwrittenInfo(serialNo) > content, holding a key element "SEALIMG" and
		// a value element with sealImg.
		Document Doc = new Document(root);

		Element PersonFingerXml = new Element("HandwrittenInfo");
		PersonFingerXml.setAttribute("serialNo", serialNo);
		root.addContent(PersonFingerXml);

		Element content = null;
		content = new Element("content");
		PersonFingerXml.addContent(content);

		Element infoName = new Element("key");
		content.addContent(infoName);
		infoName.setText("SEALIMG");
		Element infoValue = new Element("value");
		content.addContent(infoValue);

		infoValue.setText(sealImg);

		// Pretty-printed output with a UTF-8 declaration.
		Format f = Format.getPrettyFormat();
		f.setEncoding("UTF-8");
		XMLOutputter XMLOut = new XMLOutputter(f);
		ByteArrayOutputStream Bo = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, Bo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// toString and getBytes use the platform default charset, which is UTF-8 on Android,
		// matching the declaration. An output error is printed and whatever was written is
		// returned.
		return Bo.toString().getBytes();
	}

	/**
	 * 根据路径读取原始数据
	 */
	public static byte[] getBytes(String filePath) {
		// Returns null when the file is missing or a read fails.
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			// Copies in 1000-byte chunks until read returns -1.
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}
	/***
	 * 电子签名返回参数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 from the viewer is handled.
		if (resultCode == 1) {
			// 读取签名页码、坐标与图片，结果不保存
			data.getExtras().getFloat("page", 1.0f);
			data.getExtras().getFloat("zx", 0.0f);
			data.getExtras().getFloat("zy", 0.0f);
			data.getExtras().getByteArray("sealImgData");
		}
	}	
		/**
		 * True while no PDF request is running; see the layout_pdf_open tap.
		 */
		boolean TAG_CLICK1=true;
		private LinearLayout ll_signType1, ll_signType2;
		public void showDocument(String filePath) {			
		    Intent intent = new Intent(getActivity(), ViewerActivity.class);
		    intent.setDataAndType(Uri.parse("file://" + filePath), "application/pdf");
		    intent.putExtra("isShowWriteSign", 2);
		    intent.putExtra("isClose", 1);
		    intent.putExtra("isShowMenu", 1);
		    intent.putExtra("isTitleShow", true);
		    // Request code 0; the viewer's result arrives in onActivityResult.
		    startActivityForResult(intent, 0);
		}
	/**
	 * Shared by getcache, uploadQM and getPDFFile; each assigns a new Runnable just before posting
	 * it to handler.
	 */
	private Runnable runnableUi;
	/**
	 * Created with the no-argument constructor, so it runs messages on the looper of the thread
	 * that builds the fragment. The codes are: 1 PDF written, 2 PDF data unreadable, 3 server
	 * refusal, 4 no SD card, 5 payment written back, 6 signature uploaded.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first dismisses the shared progress dialog if one exists.
			if(m_Dialog!=null){
				m_Dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// "fal" carries the write result from getPDFFile and "path" the file to open.
				Bundle data = msg.getData();
				boolean b = data.getBoolean("fal");
				if (b) {
					String path = data.getString("path");
					showDocument(path);
				} else {
					Toast.makeText(getActivity(), "数据异常异常", 0).show();
				}
				break;
			case 2:
				Toast.makeText(getActivity(), "解析服务异常", 0).show();
				break;
			case 3:
				String getRefuse = msg.getData().getString("xmlDoc");
				// Only "1", "4" and "TIMEOUT" produce a message; any other value is ignored.
				if ("1".equals(getRefuse)) {
					Toast.makeText(getActivity(), "获取不到数据", 0).show();
				} else if ("4".equals(getRefuse)) {
					Toast.makeText(getActivity(), "链接发生未知错误", 0).show();
				} else if ("TIMEOUT".equals(getRefuse)) {
					Toast.makeText(getActivity(), "连接服务超时", 0).show();
				}
				break;
			case 4:
				Toast.makeText(getActivity(), "无法找到sd卡", 0).show();
				break;
			case 5:
				// After the payment write-back, the next btn_tj tap opens the card-writing
				// chooser.
				isFuFei=true;
				break;
			case 6:
				// The sign-type row gives way to the signed marker, and type 1 lets xiayibu move
				// on.
				btn_qm_type.setVisibility(View.GONE);
				btn_qm_zhu.setVisibility(View.VISIBLE);
				TAG_QIANMING_TYPE=1;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 获取PDF文件
	 **/
	private void getPDFFile() {
		// Without an SD card no request is sent: message 4 reports it and the click guard is
		// released.
		if(FileUtils.isSdCardExist()){
			prepareData(new DataTask() {
				@Override
				public boolean doInBackground() {
					PdfRequest request = new PdfRequest();
					try {
						request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
						request.setOrder_id(ddid);
						// The template chosen by the four template marks decides which PDF the
						// server returns.
						request.setTemplate_id(str_type);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					RestParameters Param = new RestParameters();
					Param.addParam("jsessionid", request.getJsessionid());
					Param.addParam("order_id", request.getOrder_id());
					Param.addParam("template_id",request.getTemplate_id()); // 模板选择
					client.apiPost(ApiUrls.PDF_DOWN, Param,new RestApiListener() {
								@Override
								public void onException(Exception e) {
									TAG_CLICK1=true;
								}
								@Override
								public void onComplete(JSONObject context,JSONObject extras) {
									// optString returns an empty string, not null, for a missing
									// "pdf", so a missing value reaches the parsing branch. Only
									// the three listed codes go to message 3.
									String xmlDoc= context.optString("pdf");
									if(xmlDoc==null || "1".equals(xmlDoc) || "4".equals(xmlDoc) || "TIMEOUT".equals(xmlDoc)){
										Message msg = myHandler.obtainMessage();
										msg.what = 3;
										Bundle data = new Bundle();
										data.putString("xmlDoc", xmlDoc);
										msg.setData(data);
										myHandler.sendMessage(msg);
									}else{
										// Xmlread.getPDFFileAnalysis parses the returned text and
										// getPdfFileData gives the PDF bytes; null bytes lead to
										// message 2.
										byte[] by =  Xmlread.getPDFFileAnalysis(xmlDoc).getPdfFileData();					
										if (by != null) {
											// Always the same file name in the app files
											// directory, so each download replaces the last.
											String path = getActivity().getFilesDir().toString() + "/2015129301219.pdf";
											boolean r = FileUtils.write2SDFromInput(path, by);
											Message msg = myHandler.obtainMessage();
											Bundle data = new Bundle();
											msg.what = 1;
											data.putBoolean("fal", r);
											data.putString("path", path);
											msg.setData(data);
											myHandler.sendMessage(msg);
										}else{
											Message msg = myHandler.obtainMessage();
											msg.what = 2;
											myHandler.sendMessage(msg);
										}
									}
									// Released after the messages are queued, so the next tap can
									// request again.
									TAG_CLICK1=true;
								}
								@Override
								public void onError(final ApiError error) {
									TAG_CLICK1=true;
									runnableUi = new Runnable() {
										public void run() {
											ClientExitApplication.needload(getActivity(), error.getContent());
										}
									};
									handler.post(runnableUi);
								}
							},false);// 获取PDF文件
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
		}else{
			// Message 4 shows the no-SD-card message on myHandler's thread.
			Message msg = myHandler.obtainMessage();
			msg.what = 4;
			myHandler.sendMessage(msg);
			TAG_CLICK1=true;
		}
	}
	// 现金收取弹出对话框
	public void cashDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("是否确定？");
		builder.setMessage("现金收取");
		// 如果点击对话框外的区域，不让对话框消失
		builder.setCancelable(false);
		// Confirming cash payment submits the order with the pay type already set to 10 by the
		// chooser.
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						//订单提交
						submitOrder();
					}
				});
		builder.setNegativeButton("返回",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Going back re-enables btn_tj so the payment step can be started again.
						btn_tj.setClickable(true);
						arg0.dismiss();
					}
				});
		builder.show();
	}
	// PC-POS机刷卡对话框
	public void pcPosDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("是否确定？");
		builder.setMessage("电脑端POS机刷卡");
		// 如果点击对话框外的区域，不让对话框消失
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Clearing check stops this fragment from showing the payment chooser
						// again.
						check = false;
						// 返回首页
						Intent in = new Intent();
						in.setClass(getActivity(), HomeActivity.class);	
						//提交后删除缓存操作
						DeleHuancun();
						// Cache deletion is started as a background task just before leaving for
						// home and finishing the activity.
						startActivity(in);
						getActivity().finish();
						arg0.dismiss();
					}
				});
		builder.setNegativeButton("返回",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						btn_tj.setClickable(true);
						arg0.dismiss();
					}
				});
		builder.show();
	}
	// 交易失败提示框-手机POS刷卡
	public void phonePosFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("交易失败！");
		builder.setMessage("手机端POS机刷卡操作步骤:"
				+ "\n\t1.找到手机上蓝牙菜单并打开"
				+ "\n\t2.选择蓝牙POS机设备的名称"
				+ "\n\t3.点击后自动进行配对"
				+ "\n\t4.选择\"手机端POS机刷卡\""
				+ "\n\t5.POS机设备屏幕提示刷卡消费");
		// 如果点击对话框外的区域，不让对话框消失
		builder.setCancelable(false);
		// Shows the phone POS steps; confirming only shows a short message.
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Toast.makeText(getActivity(), "确定", Toast.LENGTH_SHORT)
								.show();
					}
				});
		builder.setNegativeButton("返回",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		builder.show();
	}

	// 手机端线上写卡
	public void isPhoneWrite() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("是否确定？");
		// With the contract flow enabled, the prompt mentions printing the agreement on the PC
		// side; otherwise it names phone card writing.
		if("1".equals(str_ctrl.substring(4, 5))){
			builder.setMessage("业务协议可在电脑端订单详情进行打印");
		}else{
			builder.setMessage("手机端写卡");
		}
		// 如果点击对话框外的区域，不让对话框消失
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Hands the order id as "extra" and kaihu_type as "teletype" to
						// BTduxiekaActivity, then clears the cached keys and finishes this
						// activity.
						Intent in = new Intent(getActivity(), BTduxiekaActivity.class);
						in.putExtra("extra", ddid);
						in.putExtra("teletype", kaihu_type);
						DeleHuancun();
						startActivity(in);
						getActivity().finish();
						arg0.dismiss();
					}
				});
		builder.setNegativeButton("返回",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						btn_tj.setClickable(true);
						arg0.dismiss();
					}
				});
		builder.show();
	}

	// PC-POS机线上写卡
	public void isPCWrite() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("是否确定？");
		builder.setMessage("电脑端写卡");
		// 如果点击对话框外的区域，不让对话框消失
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// PC card writing leaves the phone flow: clears the cached keys, goes home
						// and finishes.
						Intent in = new Intent();
						in.setClass(getActivity(), HomeActivity.class);
						//提交后删除缓存操作
						DeleHuancun();
						startActivity(in);
						getActivity().finish();
						arg0.dismiss();
					}
				});
		builder.setNegativeButton("返回",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						btn_tj.setClickable(true);
						arg0.dismiss();
					}
				});
		builder.show();
	}	
	// 支付方式选择框
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The chooser closes before any option runs.
			nPopupWindow.dismiss();
			int id = v.getId();
			if (id == R.id.cash_pay) {// 现金收取
				// Cash sets pay type 10 before the confirm dialog, so submitOrder sends "10".
				type = 10;
				cashDialog();
			} else if (id == R.id.pc_pos) {// 电脑端POS机刷卡
				// PC POS keeps the current pay type and goes straight to its confirm dialog.
				pcPosDialog();
			} else if (id == R.id.phone_pos) {// 手机端POS机刷卡
				// Phone POS only records pay type 15; no dialog or request follows here.
				type = 15;
			} else if (id == R.id.alipay_phone) {// 手机端支付
				setalipayPhone();
			} else if (id == R.id.phone_one9Pay) {// 手机端一九科技支付：暂不处理
			} else if (id == R.id.phone_QrCode) {// 手机端二维码支付
				setQrCode();
			} else if (id == R.id.phone_QrCode1) {// 手机端二维码支付
				setQrCode();
			}
		}
	};
/***********************写卡**************************/
	// 写卡方式选择框
	private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
		public void onClick(View v) {
			// The card-writing chooser closes first; pc_write and phone_write each lead to their
			// own confirm dialog.
			xPopupWindow.dismiss();
			int id = v.getId();
			if (id == R.id.pc_write) {// 电脑端线上写卡
				isPCWrite();
			} else if (id == R.id.phone_write) {// 手机端线上写卡
				isPhoneWrite();
			}
		}
	};
	
	/**********************************执行提交**********************************/
  //提交订单
  public void submitOrder(){
  	// btn_tj stays disabled until one of the submit or update callbacks turns it back on, which
  	// blocks repeated submits.
  	m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
		btn_tj.setClickable(false);
  	prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					// The int pay type is sent as its decimal string, e.g. 10 becomes "10".
					request.setPay_type(type+"");// 支付方式
					submit(request);
				} catch (Exception e2) {
					e2.printStackTrace();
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
	 * 提交订单
	 * @param request
	 */
	public void submit(CommonRequest request) {
		// Posts to SubmitOrder. On success, updateOrderFee writes the pay type back, and the
		// progress dialog stays up until that call finishes.
		RestParameters param = ObjectToRestParamUtils.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.SubmitOrder, param,new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						btn_tj.setClickable(true);
						tv_ddbh.setText("网络异常，请重试");
						getqPopupWindowInstance();
						qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
					}
				});
			}
			@Override
			public void onComplete(JSONObject context, JSONObject extras) {
				updateOrderFee();
			}
			@Override
			public void onError(final ApiError error) {
				// Failure dismisses the dialog, re-enables btn_tj and shows the server's text in
				// the result popup.
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						btn_tj.setClickable(true);
						tv_ddbh.setText(error.getContent());
						getqPopupWindowInstance();
						qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);;
					}
				});
			}
		}, false);
	}
	
	/*************************************************************/
	//回写支付方式
  public void updateOrderFee(){
  	// Second step after a successful submit: sends the same order and pay type to UpdateOrderFee
  	// with an empty trade number.
  	prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setPay_type(type+"");// 支付方式
					request.setTrade_no("");
					update(request);
				} catch (Exception e2) {
					e2.printStackTrace();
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
	 * 回写支付方式
	 * @param request
	 */
	public void update(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.UpdateOrderFee, param,new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						btn_tj.setClickable(true);
						tv_ddbh.setText("网络异常，请重试");
						getqPopupWindowInstance();
						qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0,0);;
					}
				});
			}
			@Override
			public void onComplete(JSONObject context, JSONObject extras) {
				// Success sends message 5, which sets isFuFei, and re-enables btn_tj.
				m_Dialog.dismiss();
				Message msg = myHandler.obtainMessage();
				msg.what = 5;
				myHandler.sendMessage(msg);
				btn_tj.setClickable(true);
				m_Dialog.dismiss();
			}
			@Override
			public void onError(final ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						btn_tj.setClickable(true);
						tv_ddbh.setText(error.getContent());
						getqPopupWindowInstance();
						qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0,0);
					}
				});
			}
		}, false);
	}
	/**
	 * Sets isFuFei, so the next btn_tj tap opens the card-writing chooser.
	 */
	public void callFragment() {
		isFuFei = true;
	}
/*****************************************支付宝H5支付*******************************/
	public void setalipayPhone() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					// The order id fills out_trade_no, cs_order_id and order_id. total_fee is the
					// order total and device_number the account number from getcache.
					request.setOut_trade_no(ddid);
					request.setSubject("android支付宝支付");
					request.setTotal_fee(total_money);
					// The tele_type field carries the current pay-type integer as a string.
					request.setTele_type(type+"");
					request.setDevice_number(shoujihao);
					request.setCs_order_id(ddid);
					request.setOrder_id(ddid);
					request.setOper_id(StringUtils.inputStream2String(appCache.get("oper_no")));
					request.setIt_b_pay("90m");
					request.setShow_url("商品展示地址");
					request.setBody("订单描述");
					alipayPhone(request);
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
	public void alipayPhone(CommonRequest requet) {
		RestParameters param = ObjectToRestParamUtils.alipayRequestToParam(requet);
		client.apiPost(ApiUrls.alipayPhone, param,new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					
					}
				});
			}
			@Override
			public void onComplete(JSONObject context, JSONObject extras) {
					// The server's "content" is forwarded as "html", with pay_type "1", to
					// AlipayPhoneWebActivity.
					getHtml = context.optString("content");
					Intent in = new Intent();
					in.putExtra("html",getHtml);
					in.putExtra("order_id",ddid);
					in.putExtra("pay_type","1");
					in.setClass(getActivity(), AlipayPhoneWebActivity.class);
					startActivity(in);	
			}
			@Override
			public void onError(ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}, false);
	}
/*****************************************手机端二维码支付宝*******************************/
	public void setQrCode() {
		// Builds the QR payment request in the background and passes it to QrCode.
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setDevice_number("13000000000");
					request.setTele_type("2G");
					request.setTotal_fee("0.01");
					request.setPay_type("1");
					request.setOper_id("OPER01");
					request.setCs_order_id("1000021212");
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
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
	
	public void QrCode(CommonRequest requet) {
		RestParameters param = ObjectToRestParamUtils.alipayRequestToParam(requet);
		client.apiPost(ApiUrls.QrCode, param,new RestApiListener() {
			@Override
			public void onException(Exception e) {
				// A network exception shows a short retry message on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					
					}
				});
			}
			@Override
			public void onComplete(JSONObject context, JSONObject extras) {
					// Forwards the "one9Pay_byt_img" value as "img", with pay_type "2", to the
					// same AlipayPhoneWebActivity.
					String img = context.optString("one9Pay_byt_img");
					Intent in = new Intent();
					in.putExtra("img",img);
					in.putExtra("order_id",ddid);
					in.putExtra("pay_type","2");
					in.setClass(getActivity(), AlipayPhoneWebActivity.class);
					startActivity(in);	
			}
			@Override
			public void onError(ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}, false);
	}
}
