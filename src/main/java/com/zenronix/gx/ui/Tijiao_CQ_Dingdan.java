/*
 * Drives the final order step: it loads the open-account order from the web cache, fills the
 * summary views, lets the user open agreement PDFs, sign on a draw board and upload the strokes to
 * make a signed PDF, then submits the order or starts a payment. Background work runs in DataTask
 * objects given to prepareData, and REST results return through RestApiListener callbacks that
 * post runnables to handler or numbered messages to myHandler. Fields such as ddid, total_money,
 * kaihu_type, shoujihao and str_type are written by the loaders and read by later requests.
 * onCreateView builds the popups before initView, which reads views inside them. Signing follows
 * an order: open an agreement, sign, upload, then press btn_tj.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetro.handnote.OverlayInputView;
import com.brisara.factest.BTduxiekaActivity;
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
import com.zenronix.gx.uss.response.TijiaoResponse;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.DrawBoard;
import com.zenronix.gx.utils.ParaTool;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.melrodex.pdfdroid.analysis.FileUtils;
import org.melrodex.pdfdroid.analysis.Xmlread;
import org.melrodex.ui.viewer.ViewerActivity;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener: setListener registers it on a few views, and onClick
 * dispatches on the view id. Payment choices and write-card choices have their own listeners,
 * itemsOnClick and itemsOnClick1.
 */
public class Tijiao_CQ_Dingdan extends BaseFragment implements OnClickListener {
	private PopupWindow tPopupWindow;
	private DrawBoard drawBoard;
	private OverlayInputView overlay;
	/**
	 * Read from the cache key ctrl_code in onCreateView. Only its fifth character is used, by
	 * initView and isPhoneWrite, to pick the screen layout and the dialog text.
	 */
	private String str_ctrl;
	private Button btn_qm_qx, btn_qm_qd, btn_take_photo, btn_cancel, btn_tjcg,
			btn_hdhome;
	/**
	 * Stays "" when str_ctrl is null or shorter than five characters, because substring then
	 * throws and the exception is swallowed; "" takes the non-"1" branches.
	 */
	private String str_ctrl_substr = "";

	private TextView tv_xy_rw;
	private TextView tv_xy_yz, tv_xieyi;
	private TextView tv_xy_yh;
	private TextView tv_xy_bg;
	private TextView tv_ddbh;
	private ImageView btn_tj, img_ty, img_noty, img_tj_tx, img_yz,
			img_yh, img_dzdj, img_zzdj, imageView_jt;
	private ImageView img_bg;
	private View view;
	private View popupWindow, popWindow2, popWindow3;
	private PopupWindow mPopupWindow;
	private PopupWindow qPopupWindow;
	private ProgressDialog m_Dialog;

	private TextView tv_tj, textView131, textView132, dd_id11, dd_cxm11,
			tishi_99, tv_tj_zdch, tv_tj_yhm, tv_tj_sfz, tv_tj_hm, tv_tj_tc,
			tv_tj_zhtc, tv_tj_ywb, tv_tj_huodong, tv_tj_huodongqi,
			tv_tj_hdywb, tv_tj_pp, tv_fyhj, tv_tj_dz, tv_tjcg, xiayibu;
	private EditText editText25;
	/**
	 * Chooses xiayibu's path: 0 shows the order-number popup, 1 goes to payment or direct
	 * submission. initView sets 0 when the control character is not "1"; tijiao sets 0 on failure
	 * and 1 on success.
	 */
	private int TAG_TIJIAODD = 1;
	/**
	 * Guard for btn_take_photo: set to 1 before the submit request is sent and reset to 0 only by
	 * tijiao's failure callbacks, so repeated presses send at most one request while one is
	 * pending.
	 */
	private int TAG_TIJIAODD2 = 0;
	/**
	 * Set to 1 by qianming once a signature image has been saved; xiayibu reads it when the
	 * bill-type check fails.
	 */
	private int TAG_QIANMING = 0;
	/**
	 * 0 makes xiayibu show the ll_qqqq2 prompt instead of continuing. initView ends by setting 1,
	 * messages 6, 7, 8 and 10 set 1 again, and a click on ll_signType2 sets 2.
	 */
	private int TAG_QIANMING_TYPE = 0;
	private FrameLayout btn_qm_zhu, btn_qm_type;
	private ImageView img_qianming;
	private Button btn_qm_zhu1;
	/**
	 * xiayibu accepts "100" alone, or "200" only with a valid e-mail. Choosing a bill option in
	 * onClick replaces it with a code id cached by getinfoqq, so the later checks compare that id
	 * with "100" and "200".
	 */
	private String BILL_TYPE = "100";
	private LinearLayout scrollView17, ll_qqqq, ll_qqqq2, ll_zifei1, ll_zifei2,
			ll_zifei3, ll_zifei4, ll_zifei5, ll_sj_yc15;
	private LinearLayout ll_dianzi11, ll_zhizhi11;
	private LinearLayout ll_signType1, ll_signType2;

	private LinearLayout layout_pdf_open, layout_dj_ys, layout_xy_bty,
			layout_xy_yh, layout_xy_yz, layout_xy_rw, layout_xy_bg,
			feiyongheji, layout_tj_gone;
	/**
	 * Guard for the getPdf clicks: cleared before a request and set back to true on every callback
	 * path and in the no-SD-card branch, so a failure never leaves the buttons blocked.
	 */
	boolean TAG_CLICK1 = true;
	private ScrollView scrollView189;
	private String shoujihao;

	private LinearLayout layout_sf, layout_taocan;
	/**
	 * Static, so its value is shared by every instance of this fragment; it is sent as the
	 * tele_type or teletype of payment and write-card requests.
	 */
	private static String kaihu_type;
	private String ddid;
	private String getHtml, busi;
	private String dd_type;
	/**
	 * Static like kaihu_type; set from the phone object in getcache and passed to the cash-payment
	 * screen.
	 */
	private static String current_channel_name;
	/**
	 * Static; set from order_info in getcache and passed to the cash-payment screen.
	 */
	private static String customer_name;
	private String oper_nos;
	private String discount_amount;
	private String total_money, rand_id, data, order_id,
			pay_ip, amount;
	private int mScreenWidth, mScreenHeight;
	private Handler handler;
	private PopupWindow popupWindowqq;
	private Runnable runnableUi;
	/**
	 * True until the PC POS dialog is confirmed; xiayibu only starts payment or submission while
	 * it is true.
	 */
	private boolean check = true;
	/**
	 * Set to 15 by the phone POS choice; setalipayPhone sends it as the tele_type text.
	 */
	private int type = 0;
	/**
	 * Once true, btn_tj goes straight to xiayibu and skips updateAttr. It is set when gengxin
	 * succeeds, by message 5 and by a click on layout_pdf_open.
	 */
	private boolean isFuFei = false;

	private ImageView img_sign1, img_sign2;
	private String wt_jsessionid;

	private String hdxx;
	private String activity_id;
	private String anyDog;
	private String wo_fa_phone_number;
	private String lan_main_productId;
	private String lantype;
	private String user_type;
	private int TAG_DANJU = 1;

	/**
	 * Selects which of the four agreements is being signed: it picks the cache key bitmap_qm plus
	 * this value, the file qianmingN.png, the template id in uploadQM and the message sent after
	 * upload. "1" to "4" are the handled values; the woTV branch sets "7" and user_type "1" sets
	 * "3".
	 */
	private String str_type="1";
	private NextPopupWindow nPopupWindow;
	private XieKaPopupWindow xPopupWindow;

	private JSONObject tele_type;
	private String xietong;
	/**
	 * Set to true by updatePaperlessState after an agreement PDF was opened with no e-mail
	 * entered; the ll_signType1 click will not open the sign pad until then.
	 */
	Boolean xy_query_flag = false;
	/**
	 * Set to true only when uploadQM's upload succeeds; btn_tj shows a please-sign toast until
	 * then.
	 */
	Boolean bSignSucceed = false;
	String open_source = "";
	/**
	 * Strokes returned by drawBoard.savaSignData: one inner list per stroke, each entry a
	 * comma-separated run of coordinate pairs.
	 */
	List<List<String>> arrayList;
	/**
	 * sb holds the sign_data JSON built when the pad is confirmed and is read by uploadQM, so it
	 * must be built before that upload starts; sbx, sby and sbz collect one stroke's x, y and z
	 * values.
	 */
	StringBuilder sb,sbx,sby,sbz;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// busi later picks the signing path ("gx" saves only the image) and the mail path
			// ("nx" mails the PDF directly).
			busi = ApiUrls.busi;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in the field so initPz, initView and the popup builders can look views up from it.
		View view = inflater.inflate(R.layout.fragment_tijiao, container, false);
		this.view = view;
		// Created before the popup builders run, because initPopupqWindow posts to it.
		handler = new Handler();
		// Removes the signature images qianming1.png to qianming7.png (i = 1 to 7) left from an
		// earlier order before a new one is drawn.
		for (int i = 1; i < 8; i++) {
			StringUtils.deleteFile(getActivity().getFilesDir()
					.getAbsolutePath()
					+ File.separator
					+ "qianming"
					+ i
					+ ".png");
		}
		try {
			// If this read fails, str_ctrl stays null and initView falls back to the non-"1"
			// layout.
			str_ctrl = StringUtils.inputStream2String(appCache
					.get("ctrl_code"));
			// The intent extra flag decides which cache loader runs below and which submit
			// endpoint submit uses.
			lantype = this.getActivity().getIntent().getStringExtra("flag");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// View lookups must come first: initPz binds the fragment views, the three init calls
		// build the popups, and only then can initView read btn_hdhome, popupWindow and
		// popWindow3.
		initPz();
		initPopuptWindow();
		initPopupqWindow();
		initPopwindow_cq();
		initView();
		// getcacheWO is called only for the value tijiaodingdanwo; any other flag, including null,
		// uses getcache.
		if ("tijiaodingdanwo".equals(lantype)) {
			getcacheWO();
		} else {
			getcache();
		}

		// Runs right after the loader is started, not after it finishes, since the loader works in
		// the background.
		appCache.put("json_str1", "");
		return view;
	}

	/**
	 * 获取缓存信息
	 */
	public void getcache() {
		// Loads the order for the default flow: reads open_account from the web cache, copies
		// order_info fields into this fragment's fields, sends message 9 to myHandler and posts a
		// runnable that fills the summary views. The anonymous task's own fields carry the values
		// shown only on screen.
		prepareData(new DataTask() {
			String accNbr;
			String number;
			String idNumber;
			String customerName;
			String productName;
			private String pay_type_t;
			String sendTypeValue;
			String chkProductName;
			String activityType;
			String activityName;
			String activityDesc;
			private String zhongduanchuanhao = "";
			private String total_id_value;
			private String brandModel;

			public boolean doInBackground() {
				GengxinDdRequest gengxinDdRequest = new GengxinDdRequest();
				// Starts the asynchronous bill-type code lookup; its result fills the bill option
				// labels and cache keys later and does not block this task.
				getinfoqq("bill_type", "");
				JSONObject regcache = null;
				try {
					String jsessionid = StringUtils
							.inputStream2String(appCache
									.get("jsessionid"));
					// Falls back to oldjsessionid when the current session id is empty, and stores
					// it back so later requests read the same id.
					if ("".equals(jsessionid) || jsessionid == null) {
						jsessionid = StringUtils
								.inputStream2String(appCache
										.get("oldjsessionid"));
						appCache.put("jsessionid",
								jsessionid);
					}
					// Builds the key list as a comma-joined string with a trailing comma, here
					// "open_account,"; the request object only serves to build that string.
					List<String> keyIdsToQuery = new ArrayList<String>();
					keyIdsToQuery.add("open_account");
					WebCacheRequest request = new WebCacheRequest();
					String key_ids = "";
					for (int i = 0; i < keyIdsToQuery.size(); i++) {
						request.setJsessionid(jsessionid);
						request.setKey_id(keyIdsToQuery.get(i));
						key_ids = key_ids + request.getKey_id() + ",";
					}
					// The result is parsed as JSON; a parse failure leaves regcache null and skips
					// the order block.
					String regcache1 = (String) DoinWebCache("2", jsessionid,
							key_ids, null);
					try {
						regcache = new JSONObject(regcache1);
					} catch (JSONException e) {
						regcache = null;
						e.printStackTrace();
					}
					try {
						// The order is stored under open_account_ plus the session id, and nests
						// as open_account, intention, order_info.
						if (regcache != null && !regcache.optString("open_account_" + jsessionid)
								.equals("")) {
							JSONObject open_account = new JSONObject(
									regcache.optString("open_account_"
											+ jsessionid));
							JSONObject IntentionList = new JSONObject(
									open_account.optString("intention"));
							// phone is optional. When it is missing or malformed,
							// current_channel_name is left null.
							current_channel_name = null;
							try {
								JSONObject phone = new JSONObject(open_account
										.optString("phone"));
								current_channel_name = phone
										.optString("current_channel_name");
							} catch (Exception e) {

							}
							open_source = IntentionList
									.optString("open_source");
							appCache.put("kaihu_open_source",
									open_source);
							String cs_order_id = IntentionList
									.optString("cs_order_id");
							appCache.put("kaihu_cs_order_id",
									cs_order_id);
							// Keeps the whole open_account object so getHDXX and message 9 can
							// read its cost and tariff parts later.
							tele_type = open_account;
							JSONObject order_info = new JSONObject(
									IntentionList.optString("order_info"));
							ddid = order_info.optString("order_id");
							rand_id = order_info.optString("rand_id");
							idNumber = order_info.optString("id_number");
							customerName = order_info.optString("customer_name");
							customer_name = order_info.optString("customer_name");
							accNbr = order_info.optString("acc_nbr");
							appCache.put("kaihu_number",
									accNbr);
							appCache.put("NumberList",
									accNbr + ",");
							// xf1 and yz1 are fragment fields, so the runnable below and
							// getcacheWO share them.
							xf1 = order_info.optString("low_fee");
							yz1 = order_info.optString("acc_nbr_fee");
							productName = order_info.optString("product_name");
							activityType = order_info
									.optString("activity_type_name");
							chkProductName = order_info
									.optString("chk_product_name");
							activityDesc = order_info
									.optString("activity_desc");
							activityName = order_info
									.optString("activity_name");
							zhongduanchuanhao = order_info
									.optString("number");
							brandModel = order_info
									.optString("terminal_brand_desc") + order_info.optString("terminal_model_desc");
							shoujihao = accNbr;
							sendTypeValue = order_info
									.optString("send_type");
							pay_type_t = order_info
									.optString("pay_type");
							total_id_value = order_info
									.optString("total_id");
							discount_amount = order_info
									.optString("discount_amount");
							// total_money and amount both take total_id; message 9 may then lower
							// total_money by the discount.
							total_money = total_id_value;
							wt_jsessionid = order_info
									.optString("wt_jsessionid");
							user_type = order_info.optString("user_type");
							amount = order_info.optString("total_id");
							// Sent after every order field is set, so myHandler's case 9 sees
							// discount_amount, total_money, wt_jsessionid and user_type filled.
							Message message = myHandler.obtainMessage();
							message.what = 9;
							myHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						// View updates are posted to handler because this code runs in
						// doInBackground; if the order block was skipped, the captured fields are
						// null and their rows are hidden.
						runnableUi = new Runnable() {
							@Override
							public void run() {
								tv_tj_yhm.setText(customerName);
								tv_tj_sfz.setText(idNumber);
								tv_tj_hm.setText(accNbr);
								tv_tj_tc.setText("号码预存话费" + yz1
										+ "元，月承诺消费：" + xf1 + "元");
								tv_tj_pp.setText(brandModel);
								tv_tj_zdch.setText("终端串号："
										+ zhongduanchuanhao);
								tv_fyhj.setText(total_id_value + "元");
								// The terminal row is hidden only when both the serial number and
								// the brand-model text are empty; brandModel is two optString
								// results joined, so it is "" rather than null when both are
								// missing.
								if ((zhongduanchuanhao == null || zhongduanchuanhao
										.equals(""))
										&& (brandModel == null || brandModel
												.equals(""))) {
									ll_sj_yc15.setVisibility(View.GONE);
								}
								// Each optional row follows one rule: text shown with its label
								// when the value is non-empty, otherwise the text is cleared and
								// its container is hidden.
								if (productName != null
										&& !productName.equals("")) {
									tv_tj_zhtc.setText("套    餐："
											+ productName);
								} else {
									tv_tj_zhtc.setText("");
									ll_zifei1.setVisibility(View.GONE);
								}
								if (chkProductName != null
										&& !chkProductName.equals("")) {
									tv_tj_ywb.setText("业务包：" + chkProductName);
								} else {
									tv_tj_ywb.setText("");
									ll_zifei2.setVisibility(View.GONE);
								}
								if (activityType != null
										&& !activityType.equals("")) {
									tv_tj_huodong.setText("活动类型："
											+ activityType);
								} else {
									tv_tj_huodong.setText("");
									ll_zifei3.setVisibility(View.GONE);
								}
								// Called here, on the main thread, so kaihu_type and shoujihao are
								// refreshed from tele_type before the activity row is decided.
								getHDXX();
								if (hdxx != null
										&& !hdxx.equals("")) {
									tv_tj_huodongqi.setText("活动信息：" + hdxx);
								} else {
									tv_tj_huodongqi.setText("");
									ll_zifei4.setVisibility(View.GONE);
								}
								if (activityName != null
										&& !activityName.equals("")) {
									tv_tj_hdywb.setText("活动业务包："
											+ activityName);
								} else {
									tv_tj_hdywb.setText("");
									ll_zifei5.setVisibility(View.GONE);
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
				// This and the other DataTasks here all return false and leave showData and
				// showErr empty, so results reach the screen only through the posts and messages
				// they send.
				return false;
			}

			public void onPreExecute() {
			}

			public void showData() {
			}

			public void showErr() {
			}
		});
	}

	/**
	 * Low fee and number fee shown in tv_tj_tc; set from order_info in getcache, or from the last
	 * entry of oldNnumberList in getcacheWO.
	 */
	private String xf1, yz1;

	/**
	 * 联通获取缓存信息
	 */
	public void getcacheWO() {

		// Loads the order for the tijiaodingdanwo flow, where open_account has a different shape:
		// order id and query code sit under opening.order_id, and the other fields depend on which
		// of the three lantype branches matches.
		prepareData(new DataTask() {

			private String idNumber;
			private String customerName;
			private String accNbr;
			private String sendTypeValue;
			private String productName;
			private String chkProductName;
			private String activityType;
			private String activityName;
			private String activityDesc;
			private String total_id_value;
			private String pay_type_t;
			private String brandModel;
			private String zhongduanchuanhao = "";

			public boolean doInBackground() {
				GengxinDdRequest gengxinDdRequest = new GengxinDdRequest();
				getinfoqq("bill_type", "");
				JSONObject regcache = null;
				try {
					String jsessionid = StringUtils
							.inputStream2String(appCache
									.get("jsessionid"));
					// Same session-id fallback as getcache.
					if ("".equals(jsessionid) || jsessionid == null) {
						jsessionid = StringUtils
								.inputStream2String(appCache
										.get("oldjsessionid"));
						appCache.put("jsessionid",
								jsessionid);
					}
					List<String> keyIdsToQuery = new ArrayList<String>();
					keyIdsToQuery.add("open_account");
					WebCacheRequest request = new WebCacheRequest();
					String key_ids = "";
					for (int i = 0; i < keyIdsToQuery.size(); i++) {
						request.setJsessionid(jsessionid);
						request.setKey_id(keyIdsToQuery.get(i));
						key_ids = key_ids + request.getKey_id() + ",";
					}
					String regcache1 = (String) DoinWebCache("2", jsessionid,
							key_ids, null);
					try {
						regcache = new JSONObject(regcache1);
					} catch (JSONException e) {
						regcache = null;
						e.printStackTrace();
					}
					try {
						// Open_account nests the order ids under opening, then order_id, unlike
						// getcache's intention block.
						if (!regcache.optString("open_account_" + jsessionid)
								.equals("")) {

							JSONObject open_account = new JSONObject(
									regcache.optString("open_account_"
											+ jsessionid));
							JSONObject opening = new JSONObject(
									open_account.optString("opening"));

							JSONObject orderid = new JSONObject(
									opening.optString("order_id"));
							ddid = orderid.optString("order_id");
							rand_id = orderid.optString("rand_id");
							JSONObject wbPhoneNumber = new JSONObject(
									open_account.optString("wbPhoneNumber"));
							JSONObject baseInfo = new JSONObject(
									wbPhoneNumber.optString("baseInfo"));
							wo_fa_phone_number = baseInfo
									.optString("wo_fa_phone_number");
							// In this branch kaihu_ddid, kaihu_type and dd_type wjt are cached
							// either way; only when wo_fa_phone_number is empty, null or the text
							// "null" is shoujihao read from phonenumber_data, otherwise dd_type
							// becomes woTV and shoujihao keeps its value.
							if ("tijiaodingdanwjt".equals(lantype)) {
								if ("".equals(wo_fa_phone_number)
										|| wo_fa_phone_number == null
										|| "null".equals(wo_fa_phone_number)) {
									JSONObject phonenumber = new JSONObject(
											open_account.optString("phonenumber"));
									JSONObject phonenumberdata = new JSONObject(
											phonenumber
													.optString("phonenumber_data"));
									shoujihao = phonenumberdata.optString("acc_nbr");
									appCache.put(
											"NumberList",
											shoujihao + ",");
									JSONObject wbChargeItem = new JSONObject(
											open_account.optString("wbChargeItem"));
									JSONObject total_id = new JSONObject(
											wbChargeItem
													.optString("total_id_value"));
									total_money = total_id.optString("total_id");
									kaihu_type = wbChargeItem
											.optString("tele_type");
									appCache.put(
											"kaihu_ddid",
											ddid);
									appCache.put(
											"kaihu_type",
											kaihu_type);
									appCache.put("dd_type",
											"wjt");
								} else {
									JSONObject wbChargeItem = new JSONObject(
											open_account.optString("wbChargeItem"));
									JSONObject total_id = new JSONObject(
											wbChargeItem
													.optString("total_id_value"));
									total_money = total_id.optString("total_id");
									kaihu_type = wbChargeItem
											.optString("tele_type");
									appCache.put(
											"kaihu_ddid",
											ddid);
									appCache.put(
											"kaihu_type",
											kaihu_type);
									appCache.put("dd_type",
											"wjt");
									dd_type = "woTV";
								}

								JSONObject woInfo = new JSONObject(
										open_account.optString("woInfo"));
								JSONObject woInfo_data = new JSONObject(
										woInfo.optString("woInfo"));
								lan_main_productId = woInfo_data
										.optString("lan_main_productId");
							} else if ("tijiaodingdanwo".equals(lantype)) {
								// Every acc_nbr in oldNnumberList is joined with trailing commas,
								// so two numbers A and B give "A,B,"; shoujihao, yz1 and xf1 end
								// with the last entry's values. An empty list caches "" and
								// changes none of them.
								JSONObject woListNumber = new JSONObject(
										open_account.optString("woListNumber"));
								JSONObject numberInfo = new JSONObject(
										woListNumber.optString("numberInfo"));

								JSONObject woTariff = new JSONObject(
										open_account.optString("woTariff"));
								JSONObject woTariff1 = new JSONObject(
										woTariff.optString("woTariff"));
								activity_id = woTariff1
										.optString("activity_name");

								JSONArray oldNnumberList = new JSONArray(
										numberInfo
												.optString("oldNnumberList"));
								String telShow = "";
								for (int i = 0; i < oldNnumberList.length(); i++) {
									JSONObject oldNnumberListjo = new JSONObject(
											oldNnumberList.get(i).toString());
									String telNumber = oldNnumberListjo
											.optString("acc_nbr");
									yz1 = oldNnumberListjo
											.optString("acc_nbr_fee");
									xf1 = oldNnumberListjo.optString("low_fee");
									telShow = telShow + telNumber + ",";
									shoujihao = telNumber;
								}
								appCache.put(
										"NumberList",
										telShow);

								JSONObject woChargeItem = new JSONObject(
										open_account.optString("woChargeItem"));
								JSONObject total_id = new JSONObject(
										woChargeItem.optString("total_id_value"));
								total_money = total_id.optString("total_id");

								JSONObject woList = new JSONObject(
										open_account.optString("woList"));
								String G_type = woList.optString("G_type");

								JSONObject woInfo = new JSONObject(
										open_account.optString("woInfo"));
								JSONObject woInfo_data = new JSONObject(
										woInfo.optString("woInfo"));
								lan_main_productId = woInfo_data
										.optString("lan_main_productId");

								// In this branch the type comes from woList.G_type, not from a
								// charge item as in the other two.
								kaihu_type = G_type;
								appCache.put(
										"kaihu_ddid",
										ddid);
								appCache.put(
										"kaihu_type",
										kaihu_type);
								appCache.put("dd_type",
										"wo");
								dd_type = "wo";
								// The agreement label is changed on the main thread, as this code
								// runs in doInBackground.
								handler.post(new Runnable() {
									@Override
									public void run() {
										tv_xy_rw.setText("我同意：《中国联通智慧沃家业务客户入网服务协议》");
									}
								});
							} else if ("tijiaodingdanwotv".equals(lantype)) {

								// This branch reads the phone number from woInfo.phone_number and
								// the total from wbChargeItem.total_id_value.
								JSONObject wbChargeItem = new JSONObject(
										open_account.optString("wbChargeItem"));

								JSONObject woInfo = new JSONObject(
										open_account.optString("woInfo"));
								JSONObject woInfoData = new JSONObject(
										woInfo.optString("woInfo"));
								shoujihao = woInfoData
										.optString("phone_number");
								appCache.put(
										"NumberList",
										shoujihao + ",");

								JSONObject totalIdValue = new JSONObject(
										wbChargeItem
												.optString("total_id_value"));
								total_money = totalIdValue
										.optString("total_id");

								kaihu_type = wbChargeItem
										.optString("tele_type");
								// These cache writes and the switch of str_type to "7" run later
								// on the main thread, after doInBackground has moved on.
								handler.post(new Runnable() {
									@Override
									public void run() {
										appCache.put(
												"kaihu_ddid",
												ddid);
										appCache.put(
												"kaihu_type",
												kaihu_type);
										appCache.put("dd_type",
												"woTV");
										dd_type = "woTV";
										str_type = "7";
									}
								});
							}

							handler.post(new Runnable() {
								@Override
								public void run() {
									if ("U0096".equals(lan_main_productId)) {
									} else if ("U0094"
											.equals(lan_main_productId)) {
									} else {
									}
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						// Same display rules as getcache's runnable, but the fee total shows
						// total_money, set by whichever branch ran.
						runnableUi = new Runnable() {
							@Override
							public void run() {
								tv_tj_yhm.setText(customerName);
								tv_tj_sfz.setText(idNumber);
								tv_tj_hm.setText(accNbr);
								tv_tj_tc.setText("号码预存话费" + yz1
										+ "元，月承诺消费：" + xf1 + "元");
								tv_tj_pp.setText(brandModel);
								tv_tj_zdch.setText("终端串号："
										+ zhongduanchuanhao);
								tv_fyhj.setText(total_money + "元");
								if ((zhongduanchuanhao == null || zhongduanchuanhao
										.equals(""))
										&& (brandModel == null || brandModel
												.equals(""))) {
									ll_sj_yc15.setVisibility(View.GONE);
								}
								if (productName != null
										&& !productName.equals("")) {
									tv_tj_zhtc.setText("套    餐："
											+ productName);
								} else {
									tv_tj_zhtc.setText("");
									ll_zifei1.setVisibility(View.GONE);
								}
								if (chkProductName != null
										&& !chkProductName.equals("")) {
									tv_tj_ywb.setText("业务包：" + chkProductName);
								} else {
									tv_tj_ywb.setText("");
									ll_zifei2.setVisibility(View.GONE);
								}
								if (activityType != null
										&& !activityType.equals("")) {
									tv_tj_huodong.setText("活动类型："
											+ activityType);
								} else {
									tv_tj_huodong.setText("");
									ll_zifei3.setVisibility(View.GONE);
								}
								getHDXX();
								if (hdxx != null
										&& !hdxx.equals("")) {
									tv_tj_huodongqi.setText("活动信息：" + hdxx);
								} else {
									tv_tj_huodongqi.setText("");
									ll_zifei4.setVisibility(View.GONE);
								}
								if (activityName != null
										&& !activityName.equals("")) {
									tv_tj_hdywb.setText("活动业务包："
											+ activityName);
								} else {
									tv_tj_hdywb.setText("");
									ll_zifei5.setVisibility(View.GONE);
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

			public void onPreExecute() {
			}

			public void showData() {
			}

			public void showErr() {
			}

		});
	}

	/**
	 * Reads tele_type.cost.tele_type into kaihu_type and caches it with ddid, then reads
	 * tariff.acc_info.acc_nbr into shoujihao. Any failure, including a null tele_type, is
	 * swallowed, and fields already set keep their new values.
	 */
	public void getHDXX() {
		try {
			JSONObject cost = new JSONObject(tele_type.optString("cost"));
			kaihu_type = cost.optString("tele_type");
			appCache.put("kaihu_ddid", ddid);
			appCache.put("kaihu_type", kaihu_type);

			JSONObject tariff = new JSONObject(tele_type.optString("tariff"));
			JSONObject acc_info = new JSONObject(tariff.optString("acc_info"));
			shoujihao = acc_info.optString("acc_nbr");
		} catch (Exception e1) {

		}
	}

	/**
	 * Binds the summary and layout views of the fragment root; it must run before the loaders post
	 * runnables that use them.
	 */
	private void initPz() {
		ll_zifei1 = (LinearLayout) view.findViewById(R.id.ll_zifei1);
		ll_zifei2 = (LinearLayout) view.findViewById(R.id.ll_zifei2);
		ll_zifei3 = (LinearLayout) view.findViewById(R.id.ll_zifei3);
		ll_zifei4 = (LinearLayout) view.findViewById(R.id.ll_zifei4);
		ll_zifei5 = (LinearLayout) view.findViewById(R.id.ll_zifei5);
		ll_sj_yc15 = (LinearLayout) view.findViewById(R.id.ll_sj_yc15);
		scrollView189 = (ScrollView) view.findViewById(R.id.scrollView189);
		ll_qqqq = (LinearLayout) view.findViewById(R.id.ll_qqqq);
		ll_qqqq2 = (LinearLayout) view.findViewById(R.id.ll_qqqq2);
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
		ll_signType1 = (LinearLayout) view.findViewById(R.id.ll_signType1);
		ll_signType2 = (LinearLayout) view.findViewById(R.id.ll_signType2);
	}

	private void initView() {
		// These three views live in popupWindow, so initPopuptWindow must already have run.
		btn_cancel = (Button) popupWindow.findViewById(R.id.btn_cancel);
		btn_take_photo = (Button) popupWindow
				.findViewById(R.id.btn_take_photo);
		tv_tj = (TextView) popupWindow.findViewById(R.id.tv_tj);
		btn_tj = (ImageView) view.findViewById(R.id.btn_tj);
		img_ty = (ImageView) view.findViewById(R.id.img_ty);
		img_noty = (ImageView) view.findViewById(R.id.img_noty);
		img_yz = (ImageView) view.findViewById(R.id.img_yz);
		img_yh = (ImageView) view.findViewById(R.id.img_yh);
		img_bg = (ImageView) view.findViewById(R.id.img_bg);
		tv_xy_rw = (TextView) view.findViewById(R.id.tv_xy_rw);
		tv_xy_yz = (TextView) view.findViewById(R.id.tv_xy_yz);
		tv_xy_yh = (TextView) view.findViewById(R.id.tv_xy_yh);
		tv_xy_bg = (TextView) view.findViewById(R.id.tv_xy_bg);
		img_sign1 = (ImageView) view.findViewById(R.id.img_sign1);
		img_sign2 = (ImageView) view.findViewById(R.id.img_sign2);

		img_dzdj = (ImageView) view.findViewById(R.id.img_dzdj);
		img_zzdj = (ImageView) view.findViewById(R.id.img_zzdj);
		
		imageView_jt = (ImageView) view.findViewById(R.id.imageView_jt);
		btn_qm_zhu = (FrameLayout) view.findViewById(R.id.btn_qm_zhu);
		btn_qm_type = (FrameLayout) view.findViewById(R.id.btn_qm_type);
		img_qianming = (ImageView) view.findViewById(R.id.img_qianming);
		btn_qm_zhu1 = (Button) view.findViewById(R.id.btn_qm_zhu1);

	
		layout_pdf_open = (LinearLayout) view
				.findViewById(R.id.layout_pdf_open);
		layout_dj_ys = (LinearLayout) view.findViewById(R.id.layout_dj_ys);
		layout_xy_bty = (LinearLayout) view.findViewById(R.id.layout_xy_bty);
		layout_xy_yh = (LinearLayout) view.findViewById(R.id.layout_xy_yh);
		layout_xy_yz = (LinearLayout) view.findViewById(R.id.layout_xy_yz);
		layout_xy_rw = (LinearLayout) view.findViewById(R.id.layout_xy_rw);
		layout_xy_bg = (LinearLayout) view.findViewById(R.id.layout_xy_bg);
		feiyongheji = (LinearLayout) view.findViewById(R.id.feiyongheji);
		layout_tj_gone = (LinearLayout) view.findViewById(R.id.layout_tj_gone);

		// popWindow3 and btn_hdhome come from initPopupqWindow, which must run before this method.
		btn_tjcg = (Button) popWindow3.findViewById(R.id.btn_cgqd);
		btn_hdhome.setVisibility(View.GONE);
		try {
			// Takes the fifth character; for a control code of "00001" it is "1".
			str_ctrl_substr = str_ctrl.substring(4, 5);
		} catch (Exception e) {

		}

		// "1" hides the fee total and related rows; any other value hides the PDF and bill option
		// rows and all agreement rows and sets TAG_TIJIAODD to 0, so xiayibu then shows the order
		// popup.
		if ("1".equals(str_ctrl_substr)) {
			feiyongheji.setVisibility(View.GONE);
			layout_tj_gone.setVisibility(View.GONE);
			imageView_jt.setVisibility(View.GONE);
		} else {
			layout_pdf_open.setVisibility(View.GONE);
			layout_dj_ys.setVisibility(View.GONE);
			TAG_TIJIAODD = 0;
			TAG_QIANMING_TYPE = 2;
			layout_xy_bty.setVisibility(View.GONE);
			layout_xy_yh.setVisibility(View.GONE);
			layout_xy_yz.setVisibility(View.GONE);
			layout_xy_rw.setVisibility(View.GONE);
			layout_xy_bg.setVisibility(View.GONE);
			ll_dianzi11.setVisibility(View.GONE);
			ll_zhizhi11.setVisibility(View.GONE);
		}
		
		// Applied after either branch, so the first agreement row is always visible, ll_signType2
		// is always hidden, and the 2 set above is replaced by 1.
		layout_xy_rw.setVisibility(View.VISIBLE);
		ll_signType2.setVisibility(View.GONE);
		TAG_QIANMING_TYPE = 1;
		setListener();
	}

	/**
	 * Only these five views are given this listener here; other ids in onClick are reached only
	 * if their views get the listener too.
	 */
	private void setListener() {
		btn_tj.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);
		tv_xy_rw.setOnClickListener(this);

		ll_signType1.setOnClickListener(this);
		// Marks img_zzdj as chosen at start, while BILL_TYPE still holds its default "100".
		img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
	}

	/**
	 * If the popup exists it is only dismissed and kept, and callers show that same instance
	 * again; it is rebuilt only when null, which also re-binds tv_ddbh and btn_hdhome.
	 */
	private void getqPopupWindowInstance() {
		if (qPopupWindow != null) {
			qPopupWindow.dismiss();
			return;
		} else {
			initPopupqWindow();
		}
	}

	/**
	 * Same rule as getqPopupWindowInstance for the order-number popup.
	 */
	private void getPopupWindowInstance() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Builds the result popup used after submission and payment errors; tv_ddbh carries the
	 * message and btn_hdhome stays hidden until a submission succeeds.
	 */
	private void initPopupqWindow() {
		popWindow3 = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_tjcg, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		qPopupWindow = new PopupWindow(popWindow3, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tv_ddbh = (TextView) popWindow3.findViewById(R.id.tv_ddbh);
		btn_hdhome = (Button) popWindow3.findViewById(R.id.btn_hdhome);
		btn_hdhome.setText("下一步");
		btn_hdhome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is dismissed within the same click, because DeleHuancun only
				// starts its work in the background and returns at once.
				m_Dialog = ProgressDialog
				.show(getActivity(), "", "请稍候...");
				// Re-enables btn_tj so a new attempt is possible after the result popup closes.
				btn_tj.setClickable(true);
				DeleHuancun();
				qPopupWindow.dismiss();
				m_Dialog.dismiss();
				if (check) {

				} else {

				}
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	/**
	 * Builds the popup that shows the order number and query code; xiayibu fills dd_id11 and
	 * dd_cxm11 each time it shows it.
	 */
	private void initPopuptWindow() {
		popupWindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_tj, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		dd_id11 = (TextView) popupWindow.findViewById(R.id.dd_id11);
		dd_cxm11 = (TextView) popupWindow.findViewById(R.id.dd_cxm11);
		mPopupWindow = new PopupWindow(popupWindow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// btn_tj needs a successful signature upload first. Without isFuFei, the first press runs
		// updateAttr, whose success sets isFuFei and calls xiayibu itself; later presses call
		// xiayibu directly.
		if (id == R.id.btn_tj) {
			if (bSignSucceed) {
				if (isFuFei) {
					xiayibu();
				} else {
					updateAttr();
				}	
			} else {
				Toast.makeText(getActivity(), "请先签名！", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.btn_qm_zhu) {
			ClientExitApplication.needload(getActivity(),
					"已签名成功");
		} else if (id == R.id.ll_signType1) {
			if (xy_query_flag) {
				gettPopupWindowInstance();
				ll_qqqq.setVisibility(View.GONE);
				// 显示窗口
				tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
			} 
			else {
				Toast.makeText(getActivity(), "请先查看协议！", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.ll_signType2) {
			// Selects the second signing type and marks its image chosen.
			TAG_QIANMING_TYPE = 2;
			img_sign2.setBackgroundResource(R.drawable.xuanzhong);
			img_sign1.setBackgroundResource(R.drawable.weixuanzhong);
		} else if (id == R.id.btn_cancel) {
			mPopupWindow.dismiss();
		} else if (id == R.id.btn_take_photo) {
			// The progress dialog appears before the guard, and tijiao's callbacks dismiss it.
			m_Dialog = ProgressDialog
					.show(getActivity(), "", "请稍候...");
			if (TAG_TIJIAODD2 == 0) {
				// Set before the background task starts, so a second press cannot queue another
				// submission.
				TAG_TIJIAODD2 = 1;
				mPopupWindow.dismiss();
				prepareData(new DataTask() {
					public boolean doInBackground() {

						TijiaoRequest request = new TijiaoRequest();
						try {
							request.setJsessionid(StringUtils
									.inputStream2String(appCache
											.get("jsessionid")));
							request.setOrder_id(ddid);
							request.setE_mail(editText25.getText().toString()
									.trim());
							request.setBill_type(BILL_TYPE);
							// tijiao only starts the request, so DeleHuancun clears the cached
							// keys without waiting for the server result.
							tijiao(request);
							DeleHuancun();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}

					public void onPreExecute() {

					}

					public void showData() {

					}

					public void showErr() {

					}
				});
			}
		} else if (id == R.id.ll_dianzi11) {
			// If the cache read fails, BILL_TYPE keeps its previous value while the images still
			// switch.
			TAG_DANJU = 1;
			try {
				BILL_TYPE = StringUtils.inputStream2String(appCache
						.get("dianzidanju"));
			} catch (Exception e) {

				e.printStackTrace();
			}
			img_dzdj.setBackgroundResource(R.drawable.xuanzhong);
			img_zzdj.setBackgroundResource(R.drawable.weixuanzhong);
		} else if (id == R.id.ll_zhizhi11) {
			TAG_DANJU = 2;
			try {
				BILL_TYPE = StringUtils.inputStream2String(appCache
						.get("zhizhidanju"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			img_dzdj.setBackgroundResource(R.drawable.weixuanzhong);
			img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
			tishi_99.setVisibility(View.GONE);
		} else if (id == R.id.btn_cgqd) {

			qPopupWindow.dismiss();

		} else if (id == R.id.img_ty) {
			// The four agreement images act as one radio group: the chosen one is marked and
			// str_type is set to 1, 2, 3 or 4 for the next signature.
			img_ty.setBackgroundResource(R.drawable.xuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			img_bg.setBackgroundResource(R.drawable.weixuanzhong);
			str_type = "1";
		} else if (id == R.id.img_yz) {
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.xuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			img_bg.setBackgroundResource(R.drawable.weixuanzhong);
			str_type = "2";
		} else if (id == R.id.img_yh) {
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.xuanzhong);
			img_bg.setBackgroundResource(R.drawable.weixuanzhong);
			str_type = "3";
		} else if (id == R.id.img_bg) {
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			img_bg.setBackgroundResource(R.drawable.xuanzhong);
			str_type = "4";
		} else if (id == R.id.tv_xy_rw) {
			// Opens the first agreement through getPdfFile, which shows its own progress dialog
			// instead of using the TAG_CLICK1 guard.
			getPdfFile("ruwang.pdf", "1");
		} else if (id == R.id.tv_xy_yz) {
			// TAG_CLICK1 is cleared before the request and set again by getPdf's callbacks, so
			// presses meanwhile only show the wait toast.
			if (TAG_CLICK1) {
				TAG_CLICK1 = false;
				getPdf("youzhi.pdf",
						"ff8080814dfb7f0c014dfb848b1d0007");
			} else if (!TAG_CLICK1) {
				Toast.makeText(getActivity(), "请等待数据,不要重复点击",
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.tv_xy_yh) {
			if (TAG_CLICK1) {
				TAG_CLICK1 = false;
				getPdf("youhui.pdf",
						"ff8080814dfb7f0c014dfb83d7a60004");
			} else if (!TAG_CLICK1) {
				Toast.makeText(getActivity(), "请等待数据,不要重复点击",
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.tv_xy_bg) {
			if (TAG_CLICK1) {
				TAG_CLICK1 = false;
				getPdf("biangeng.pdf",
						"ff8080814ece8231014f063f7a7d00ae");
			} else if (!TAG_CLICK1) {
				Toast.makeText(getActivity(), "请等待数据,不要重复点击",
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.img_noty) {
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.xuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			// Disagree toggles its popup: a second call while shown closes it.
			Disagree();
		} else if (id == R.id.layout_pdf_open) {
			// Marks this order as already updated, so btn_tj goes straight to xiayibu.
			isFuFei = true;
			img_ty.setBackgroundResource(R.drawable.xuanzhong);
		}
	}

	/**
	 * Saves the drawn signature in two forms: a full-size copy turned 90 degrees, stored as Base64
	 * under bitmap_qm plus type for uploadQM's seal image, and a PNG file qianming plus type that
	 * also becomes the background of btn_qm_zhu1.
	 */
	private void qianming(String type) {
		Bitmap map = drawBoard.saveSignature();
		Matrix matrix1 = new Matrix();
		matrix1.postRotate(90);
		Bitmap bitmap1 = Bitmap.createBitmap(map, 0, 0, map.getWidth(),
				map.getHeight(), matrix1, true);

		appCache.put("bitmap_qm" + type,
				StringUtils.BitmapToBase64(bitmap1));

		if (map != null) {
			int width = map.getWidth();
			int height = map.getHeight();
			Matrix mtx = new Matrix();
			// 设置图片缩放的比例
			mtx.postScale((float) 400 / width, (float) 300 / height);
			mtx.postRotate(90);

			Bitmap rotatedBMP = Bitmap.createBitmap(map, 0, 0, width, height,
					mtx, true);
			// This dialog is dismissed later by myHandler or by the upload callbacks.
			m_Dialog = ProgressDialog
					.show(getActivity(), "", "请稍候...");
			TAG_QIANMING = 1;
			btn_tj.setBackgroundResource(R.drawable.xiayibu);
			FileOutputStream fos = null;
			try {

				File file = new File(getActivity().getFilesDir()
						.getAbsolutePath()
						+ File.separator
						+ "qianming"
						+ type
						+ ".png");
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(file);
				try {
				// PNG is lossless, so Android ignores the quality value 80 here.
				if (rotatedBMP.compress(Bitmap.CompressFormat.PNG, 80, fos)) {
					fos.flush();
					fos.close();
				}
				} finally {
					fos.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(getActivity(), "无法获取签名\n",
					Toast.LENGTH_SHORT).show();
		}
		// The file is decoded back and the decoded bitmap itself becomes the button background.
		Bitmap bp = BitmapFactory.decodeFile(getActivity()
				.getFilesDir()
				.getAbsolutePath()
				+ File.separator + "qianming" + type + ".png");
		if (bp != null) {
		int width = bp.getWidth();
		int height = bp.getHeight();
		Matrix mtx = new Matrix();
		// 设置图片缩放的比例
		mtx.postScale((float) 400 / width, (float) 300 / height);
		mtx.postRotate(90);
		Bitmap.createBitmap(bp, 0, 0, width, height, mtx,
				true);
		BitmapDrawable bd = new BitmapDrawable(bp);
		btn_qm_zhu1.setBackground(bd);
		}
		// The pad is closed here, before the caller goes on to build sign_data from the strokes.
		tPopupWindow.dismiss();
	}

	/**
	 * Continues after signing. The bill check passes for "100", or for "200" with a valid e-mail.
	 * Then type 0 shows the signing prompt; TAG_TIJIAODD 0 shows the order popup; TAG_TIJIAODD 1
	 * with check true starts payment when total_money is above zero, else submits directly.
	 */
	public void xiayibu() {

		if ((BILL_TYPE.equals("200") && StringUtils.isEmail(editText25.getText()
				.toString().trim()))
				|| BILL_TYPE.equals("100")) {
			tishi_99.setVisibility(View.GONE);
			ll_qqqq.setVisibility(View.GONE);
			ll_qqqq2.setVisibility(View.GONE);
			if (TAG_QIANMING_TYPE == 0) {
				ll_qqqq2.setVisibility(View.VISIBLE);
				scrollView189.scrollTo(0, 1000);
			} else {
				if (TAG_TIJIAODD == 0) {
					getPopupWindowInstance();
					mPopupWindow.showAtLocation(popupWindow, Gravity.CENTER, 0,
							0);
					dd_id11.setText("订单号：" + ddid);
					dd_cxm11.setText("查询码：" + rand_id);
				} else if (TAG_TIJIAODD == 1) {
					if (check) {
						// For example, total_money "30.5" starts setAppPayReq, while "0" goes to
						// submitOrder.
						if (ParaTool.parseFloat(total_money) > Float.parseFloat("0")) {
							setAppPayReq();
						} else {
							submitOrder();
						}
					}
				}
			}
		} else {
			// Reached for an invalid e-mail with "200" and for any BILL_TYPE other than "100" or
			// "200", such as a code id taken from the cache.
			scrollView189.scrollTo(0, 1000);
			if (BILL_TYPE.equals("200")
					&& !(StringUtils.isEmail(editText25.getText().toString()
							.trim()))) {
				// The later scroll replaces the first, so the invalid e-mail case ends lower on
				// the page, at the hint.
				scrollView189.scrollTo(0, 1300);
				tishi_99.setVisibility(View.VISIBLE);
			}
			if (BILL_TYPE.equals("200")
					&& StringUtils
							.isEmail(editText25.getText().toString().trim())) {
				tishi_99.setVisibility(View.GONE);
			}
			if (BILL_TYPE.equals("100")) {
				tishi_99.setVisibility(View.GONE);
			}
			if (TAG_QIANMING_TYPE == 0) {
				ll_qqqq2.setVisibility(View.VISIBLE);
			} else {
				ll_qqqq2.setVisibility(View.GONE);
			}
			if (TAG_QIANMING_TYPE == 1) {
				if (TAG_QIANMING == 1) {
					ll_qqqq.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 把一个字节数组转换成对应的图片
	 */
	public static Bitmap convertBytes2Bimap(byte[] bs) {
		// An empty array gives null; BitmapFactory also returns null for bytes it cannot decode.
		if (bs.length != 0) {
			return BitmapFactory.decodeByteArray(bs, 0, bs.length);
		}
		return null;
	}

	public static byte[] convertBitmap2Bytes(Bitmap im) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Lossless PNG; the quality value is ignored for this format.
		im.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Posts the submission. Exception and error both reset TAG_TIJIAODD and TAG_TIJIAODD2 to 0 so
	 * the order can be sent again, then show the message in the result popup. Success sets
	 * TAG_TIJIAODD to 1 and shows the query code.
	 */
	public void tijiao(final TijiaoRequest request) {

		RestParameters parameter = ObjectToRestParamUtils
				.transTijiaoRequestToParam(request);
		client.apiPost(ApiUrls.DINGDAN_TIJIAO, parameter,
				new RestApiListener() {
					public void onException(Exception exception) {
						TAG_TIJIAODD = 0;
						TAG_TIJIAODD2 = 0;
						m_Dialog.dismiss();
						handler.post(new Runnable() {
							@Override
							public void run() {
								tv_ddbh.setText("网络异常，提交失败");
								getqPopupWindowInstance();
								// 显示窗口
								qPopupWindow.showAtLocation(popWindow3,
										Gravity.CENTER, 0, 0);
							}
						});
					}

					public void onError(final ApiError apierror) {
						TAG_TIJIAODD = 0;
						TAG_TIJIAODD2 = 0;
						m_Dialog.dismiss();
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The server's error text is shown as it comes.
								tv_ddbh.setText(apierror.getContent());
								getqPopupWindowInstance();
								// 显示窗口
								qPopupWindow.showAtLocation(popWindow3,
										Gravity.CENTER, 0, 0);
							}
						});
					}

					public void onComplete(JSONObject resultSet,
							JSONObject response) {
						TAG_TIJIAODD = 1;
						m_Dialog.dismiss();
						TijiaoResponse tijiaoResponse = JsonToBeanUtils
								.parseToTijiaoResponse(resultSet);
						String type = tijiaoResponse.getType();
						String content = tijiaoResponse.getContent();

						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									tv_ddbh.setText("订单提交成功，查询码："
											+ rand_id);
									// btn_hdhome is shown only here, after a successful
									// submission.
									btn_hdhome.setVisibility(View.VISIBLE);
									getqPopupWindowInstance();
									// 显示窗口
									qPopupWindow.showAtLocation(popWindow3,
											Gravity.CENTER, 0, 0);
									btn_tj.setClickable(true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}, false);
	}

	/**
	 * 更新订单属性，成功后进入下一步
	 */
	public void gengxin(final GengxinDdRequest request) {
		// Posts the order attribute update built by updateAttr. On success it first pulls oper_no
		// from the raw response, then on the main thread marks the order as updated and re-enters
		// xiayibu.
		RestParameters parameter = ObjectToRestParamUtils
				.transGengxinDdToParam(request);
		client.apiPost(ApiUrls.DINGDAN_GX, parameter, new RestApiListener() {

			public void onException(Exception exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
					}
				});
			}

			public void onError(final ApiError apierror) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// needload shows the server's error text to the user.
						ClientExitApplication.needload(getActivity(),
								apierror.getContent());
					}
				});
			}

			public void onComplete(JSONObject resultSet, JSONObject response) {
				getWxResult(response.toString().getBytes());
				handler.post(new Runnable() {
					@Override
					public void run() {
						isFuFei = true;
						xiayibu();
					}
				});
			}
		}, false);
	}

	/**
	 * The response's args field is itself a JSON string that must be parsed again. A missing
	 * oper_no makes getString throw; the exception is swallowed and oper_nos keeps its old value.
	 * The bytes are decoded with the platform charset.
	 */
	private void getWxResult(byte[] conent) {
		try {
			if (conent != null && conent.length > 0) {
				String jString = new String(conent);
				JSONObject jsonObject = new JSONObject(jString);
				JSONObject args = new JSONObject(jsonObject.optString("args"));
				oper_nos = args.getString("oper_no");
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Sends thirteen cache keys in one comma-joined string with a trailing comma, starting
	 * "ruwangzifei,id_card_info," and ending "order_id,", with mode "3". The open_account key read
	 * by the loaders is not in the list. Callers do not wait for the result.
	 */
	public void DeleHuancun() {
		prepareData(new DataTask() {
			public boolean doInBackground() {
				try {
					String jsessionid = StringUtils.inputStream2String(appCache
							.get("jsessionid"));
					List<String> keyIdsToQuery = new ArrayList<String>();
					keyIdsToQuery.add("ruwangzifei");
					keyIdsToQuery.add("id_card_info");
					keyIdsToQuery.add("phone_data");
					keyIdsToQuery.add("phonenumber_data");
					keyIdsToQuery.add("zifei_guolv");
					keyIdsToQuery.add("yewubao");
					keyIdsToQuery.add("huodongleixing");
					keyIdsToQuery.add("kexuanhuodong");
					keyIdsToQuery.add("zhongduanchuanhao");
					keyIdsToQuery.add("total_id_value");
					keyIdsToQuery.add("pay_type_t");
					keyIdsToQuery.add("send_type_value");
					keyIdsToQuery.add("order_id");
					WebCacheRequest request = new WebCacheRequest();
					String key_ids = "";
					for (int i = 0; i < keyIdsToQuery.size(); i++) {
						request.setJsessionid(jsessionid);
						request.setKey_id(keyIdsToQuery.get(i));
						key_ids = key_ids + request.getKey_id() + ",";
					}
					DoinWebCache("3", jsessionid, key_ids, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			public void onPreExecute() {

			}

			public void showData() {

			}

			public void showErr() {

			}
		});
	}

	public void Disagree() {
		// A second call while the popup is showing only closes it and drops the reference.
		if (popupWindowqq != null && popupWindowqq.isShowing()) {
			popupWindowqq.dismiss();
			popupWindowqq = null;
		} else {
			final View view = getActivity().getLayoutInflater().inflate(
					R.layout.disargee_back_activity, null, false);
			View layout = view.findViewById(R.id.quxiao47);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindowqq != null && popupWindowqq.isShowing()) {
						popupWindowqq.dismiss();
						popupWindowqq = null;
					}
					// Cancelling restores the agree image as chosen.
					img_ty.setBackgroundResource(R.drawable.xuanzhong);
					img_noty.setBackgroundResource(R.drawable.weixuanzhong);
				}
			});

			layout = view.findViewById(R.id.queding47);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming disagreement goes home, clears the cache keys and finishes this
					// activity.
					Intent intent = new Intent();
					intent.setClass(getActivity(), HomeActivity.class);
					startActivity(intent);
					DeleHuancun();
					getActivity().finish();
				}
			});
			// The popup fills the screen and is built not focusable.
			popupWindowqq = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, false);
			popupWindowqq.showAtLocation(scrollView17, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Always returns null; the code list arrives later in the callback. The callback needs at
	 * least two entries: the first is the electronic bill option, the second the paper one, and
	 * with fewer entries get(1) throws inside the callback.
	 */
	public List getinfoqq(String code_type, String parent_code_id) {
		CodeListRequest codeListRequest = new CodeListRequest();
		codeListRequest.setCode_type(code_type);
		codeListRequest.setParent_code_id(parent_code_id);
		RestParameters parameter = ObjectToRestParamUtils
				.transCODELISTtoParam(codeListRequest);
		client.apiGet(ApiUrls.CODELIST, parameter, new RestApiListener() {

			public void onException(Exception exception) {
			}

			public void onError(ApiError apierror) {
			}

			public void onComplete(JSONObject result, JSONObject response) {
				final List codes = JsonToBeanUtils.parsetocodelistResponse(
						result);
				// These cached ids are what onClick copies into BILL_TYPE when a bill option is
				// chosen.
				appCache.put("dianzidanju",
						((CodeListResponse) codes.get(0)).getCode_id());
				appCache.put("zhizhidanju",
						((CodeListResponse) codes.get(1)).getCode_id());
				handler.post(new Runnable() {
					@Override
					public void run() {
						textView131.setText(((CodeListResponse) codes.get(0)).getCode_name());
						textView132.setText(((CodeListResponse) codes.get(1)).getCode_name());
					}
				});

			}
		}, false);
		return null;
	}

	/**
	 * 
	 * 用户签名后 生成pdf
	 * 
	 */
	public void uploadQM() {
		// Uploads the signature for the agreement chosen by str_type: the seal image from the
		// cache, the stroke JSON in sb and the board size. On success it sends message 6, 7, 8 or
		// 10 to myHandler and marks the signature as done; an exception only closes the progress
		// dialog.
		prepareData(new DataTask() {

			public boolean doInBackground() {

				PdfRequest pdfRequest = new PdfRequest();
				try {

					pdfRequest.setJsessionid(StringUtils
							.inputStream2String(appCache
									.get("jsessionid")));
					pdfRequest.setOrder_id(ddid);
					pdfRequest.setSeal_img(StringUtils
							.inputStream2String(appCache
									.get("bitmap_qm" + str_type)));
					// sb must hold the stroke JSON built by the pad's confirm button before this
					// runs.
					pdfRequest.setSign_data(sb.toString());
					// Template ids for 2 to 4 match the ones getPdf uses for the same agreements;
					// any other str_type leaves the template id unset.
					if ("1".equals(str_type)) {
						pdfRequest.setTemplate_id("1"); //ruwang.pdf
					} else if ("2".equals(str_type)) {
						pdfRequest.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007"); //youzhi.pdf
					} else if ("3".equals(str_type)) {
						pdfRequest.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004"); //youhui.pdf
					} else if ("4".equals(str_type)) {
						pdfRequest.setTemplate_id("ff8080814ece8231014f063f7a7d00ae"); //biangeng.pdf
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				String a = "屏幕的分辨率为：" + dm.widthPixels + "*" + dm.heightPixels;
				RestParameters params = new RestParameters();
				params.addParam("jsessionid", pdfRequest.getJsessionid());
				params.addParam("order_id", pdfRequest.getOrder_id());
				params.addParam("sign_data", sb.toString());// 手写json串
				params.addParam("template_id", pdfRequest.getTemplate_id());
				// Height is sent as x and width as y, in line with the 90 degree turn in qianming
				// and the axis swap in the stroke builder.
				params.addParam("resolution_x", ""
						+ drawBoard.getHeight());
				params.addParam("resolution_y", ""
						+ drawBoard.getWidth());
				client.apiPost(ApiUrls.pdfSignForCQ, params, new RestApiListener() {
					@Override
					public void onException(Exception exception) {

						m_Dialog.dismiss();

					}

					@Override
					public void onError(final ApiError apierror) {
						runnableUi = new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
								ClientExitApplication.needload(
										getActivity(),
										apierror.getContent());
							}
						};
						handler.post(runnableUi);
					}

					@Override
					public void onComplete(JSONObject resultSet,
							JSONObject response) {
						Message message = myHandler.obtainMessage();
						// Any other str_type leaves message.what at 0, which myHandler only uses
						// to dismiss the progress dialog.
						if ("1".equals(str_type)) {
							message.what = 6;
						} else if ("2".equals(str_type)) {
							message.what = 7;
						} else if ("3".equals(str_type)) {
							message.what = 8;
						} else if ("4".equals(str_type)) {
							message.what = 10;
						}
						myHandler.sendMessage(message);
						handler.post(new Runnable() {
							public void run() {
								bSignSucceed = true;
								img_sign1.setBackgroundResource(R.drawable.xuanzhong);
								btn_qm_zhu.setVisibility(View.VISIBLE);
							}
						});
					}
				}, false);
				return false;
			}

			public void onPreExecute() {
			}

			public void showData() {
			}

			public void showErr() {
			}
		});
	}

	/**
	 * 签名请求参数拼接
	 */
	public static byte[] createSignBitmapOutXml(String serialNo, String sealImg) {
		// Produces an XML document with root DATA holding HandwrittenInfo with the serialNo
		// attribute, then content with key SEALIMG and the image as value, pretty-printed. The
		// declared encoding is UTF-8, but the bytes come from toString and getBytes, which use the
		// platform charset.
		Element rootElemt = new Element("DATA");
		Document doc = new Document(rootElemt);

		Element HandwrittenInfo = new Element("HandwrittenInfo");
		HandwrittenInfo.setAttribute("serialNo", serialNo);
		rootElemt.addContent(HandwrittenInfo);

		Element content = new Element("content");
		HandwrittenInfo.addContent(content);
		Element key = new Element("key");
		content.addContent(key);
		key.setText("SEALIMG");
		Element value = new Element("value");
		content.addContent(value);
		value.setText(sealImg);

		Format f = Format.getPrettyFormat();
		f.setEncoding("UTF-8");
		XMLOutputter out = new XMLOutputter(f);

		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			out.output(doc, bo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bo.toString().getBytes();
	}

	/**
	 * Reads the whole file 1000 bytes at a time; a missing file or read error prints the trace and
	 * returns null.
	 */
	public static byte[] getBytes(String filePath) {

		try {
			File file = new File(filePath);
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			in.close();
			out.close();
			return out.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			float page = data.getExtras().getFloat("page", 1);
			float x = data.getExtras().getFloat("zx", 0);
			float y = data.getExtras().getFloat("zy", 0);
			byte[] sealImgData = data.getExtras().getByteArray("sealImgData");
		}
	}

	/**
	 * Opens the PDF in ViewerActivity through a file URI, with flags that set which controls it
	 * shows; requestCode 0 routes its result to onActivityResult.
	 */
	public void showDocument(String pdfPath) {
		Intent mIntent = new Intent(getActivity(), ViewerActivity.class);
		Uri u = Uri.parse("file://" + pdfPath);
		mIntent.setDataAndType(u, "application/pdf");
		mIntent.putExtra("isShowWriteSign", 2);
		mIntent.putExtra("isClose", 1);
		mIntent.putExtra("isShowMenu", 1);
		mIntent.putExtra("isTitleShow", true);
		startActivityForResult(mIntent, 0);
	}

	/**
	 * Fetches the PDF for the template in str_type and writes it to a fixed file name in the app
	 * files directory. Results go to myHandler: 1 with the write flag and path, 2 when no file
	 * data is found, 3 with the server's error text, and 4 when no SD card is found.
	 */
	private void getPDFFile() {
		if (FileUtils.isSdCardExist()) {
			prepareData(new DataTask() {

				public boolean doInBackground() {

					PdfRequest queryXTpdfRequest = new PdfRequest();
					try {
						queryXTpdfRequest.setJsessionid(StringUtils
								.inputStream2String(appCache
										.get("jsessionid")));
						queryXTpdfRequest.setOrder_id(ddid);
						queryXTpdfRequest.setTemplate_id(str_type);

					} catch (Exception e) {
						e.printStackTrace();
					}
					RestParameters req = new RestParameters();
					req.addParam("jsessionid", queryXTpdfRequest.getJsessionid());
					req.addParam("order_id", queryXTpdfRequest.getOrder_id());
					req.addParam("template_id", queryXTpdfRequest.getTemplate_id());

					client.apiPost(ApiUrls.getPdfForCQ, req, new RestApiListener() {


						public void onException(Exception exception) {
							TAG_CLICK1 = true;
						}

						public void onError(final ApiError apierror) {
							TAG_CLICK1 = true;
							runnableUi = new Runnable() {
								@Override
								public void run() {
									ClientExitApplication.needload(
											getActivity(),
											apierror.getContent());
								}
							};
							handler.post(runnableUi);

						}

						public void onComplete(JSONObject resultSet,
								JSONObject response) {
							String pdf64 = resultSet.optString("pdf");

							// The pdf field holds either encoded file data or one of the codes
							// "1", "4" or "TIMEOUT", which message 3 turns into toasts.
							if (pdf64 != null && !"1".equals(pdf64)
									&& !"4".equals(pdf64)
									&& !"TIMEOUT".equals(pdf64)) {
								org.melrodex.pdfdroid.entiy.PdfFile xmlread = Xmlread
										.getPDFFileAnalysis(pdf64);

								byte[] pdfFileData = xmlread.getPdfFileData();
								if (pdfFileData != null) {
									String Path = getActivity()
											.getFilesDir()
											+ "/2015129301219.pdf";
									boolean fal = FileUtils.write2SDFromInput(
											Path, pdfFileData);
									Message message = myHandler.obtainMessage();
									Bundle data = new Bundle();
									message.what = 1;
									data.putBoolean("fal", fal);
									data.putString("path", Path);
									message.setData(data);
									myHandler.sendMessage(message);
								} else {
									Message message = myHandler.obtainMessage();
									message.what = 2;
									myHandler.sendMessage(message);
								}

							} else {
								Message message = myHandler.obtainMessage();
								message.what = 3;
								Bundle data = new Bundle();
								data.putString("xmlDoc", pdf64);
								message.setData(data);
								myHandler.sendMessage(message);
							}
							TAG_CLICK1 = true;
						}
					}, false);

					return false;
				}

				public void onPreExecute() {
				}

				public void showData() {
				}

				public void showErr() {
				}

			});
		} else {
			Message message = myHandler.obtainMessage();
			message.what = 4;
			myHandler.sendMessage(message);
			TAG_CLICK1 = true;
		}
	}

	/**
	 * Every message first dismisses m_Dialog, so any message ends a pending progress dialog. Cases
	 * 6, 7, 8 and 10 mark agreements 1, 2, 3 and 4 as signed; case 9 finishes the getcache load.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (m_Dialog != null) {
				m_Dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				boolean fal = data.getBoolean("fal");
				// The PDF opens only if the write to the files directory reported success.
				if (fal) {
					String path = data.getString("path");

					showDocument(path);
				} else {

					Toast.makeText(getActivity(), "数据异常异常",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 2:

				Toast.makeText(getActivity(), "解析服务异常",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Bundle data1 = msg.getData();
				String doc = data1.getString("xmlDoc");
				if ("1".equals(doc)) {
					Toast.makeText(getActivity(), "获取不到数据",
							Toast.LENGTH_SHORT).show();
				} else if ("4".equals(doc)) {
					Toast.makeText(getActivity(), "链接发生未知错误",
							Toast.LENGTH_SHORT).show();
				} else if ("TIMEOUT".equals(doc)) {
					Toast.makeText(getActivity(), "连接服务超时",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				Toast.makeText(getActivity(), "无法找到sd卡", Toast.LENGTH_SHORT)
						.show();
				break;
			case 5:
				// Sent by callFragment; after this btn_tj skips updateAttr.
				isFuFei = true;
				break;

			case 6:
				TAG_QIANMING_TYPE = 1;
				ll_signType2.setVisibility(View.GONE);
				ll_qqqq2.setVisibility(View.GONE);
				// Case 6 also reports the sign flag to the server through setUpdateSignStatus; the
				// other signed cases do not.
				if ("tijiaodingdanwo".equals(lantype)) {
					tv_xy_rw.setText("我同意：《中国联通智慧沃家业务客户入网服务协议》(已签)");
				} else {
					tv_xy_rw.setText("我同意：《中国联合网络通信有限公司移动电话入网协议》(已签)");
				}
				tv_xy_rw.setTextColor(Color.RED);
				setUpdateSignStatus();
				break;
			case 7:
				TAG_QIANMING_TYPE = 1;
				ll_signType2.setVisibility(View.GONE);
				tv_xy_yz.setText("我同意：《优质号码服务协议》(已签)");
				tv_xy_yz.setTextColor(Color.RED);
				break;
			case 8:
				TAG_QIANMING_TYPE = 1;
				ll_signType2.setVisibility(View.GONE);
				ll_qqqq2.setVisibility(View.GONE);
				tv_xy_yh.setText("我同意：《中国联通业务优惠方案补充协议》(已签)");
				tv_xy_yh.setTextColor(Color.RED);
				break;
			case 9:
				// A positive discount is taken off the total: total 100 and discount 20 give
				// (100.0 - 20.0) + "", so total_money becomes "80.0" and xietong becomes "Y". A
				// bad number leaves both as they were.
				if (!"".equals(discount_amount)
						&& discount_amount != null) {
					try {
						Float a = Float.parseFloat(total_money);
						Float b = Float.parseFloat(discount_amount);
						if(b>Float.parseFloat("0")){
							total_money = (a-b)+"";
							xietong = "Y";
						}
					}catch(Exception e){

					}
				}
				try {
					JSONObject tariff = new JSONObject(tele_type.optString("tariff"));
					JSONObject zifei_guolv = new JSONObject(tariff.optString("zifei_guolv"));
					activity_id = zifei_guolv.optString("activity_name");

					// When wt_jsessionid is set it becomes the current session id, and
					// oldjessionId is then read back from it, so both hold wt_jsessionid.
					if(!"".equals(wt_jsessionid)&&wt_jsessionid!=null){// wt_jsessionid不为空时，添加oldjessionId缓存数据
						appCache.put("jsessionid", wt_jsessionid);
						appCache.put("qingkuji_user_type", user_type);
						appCache.put(
								"oldjessionId",
								StringUtils.inputStream2String(appCache
										.get("jsessionid")));
					}
					// user_type "1" hides the first agreement row and preselects agreement 3 for
					// signing.
					if("1".equals(user_type)){
						layout_xy_rw.setVisibility(View.GONE);
						img_yh.setBackgroundResource(R.drawable.xuanzhong);
						str_type = "3";//中国联通业务优惠方案补充协议
					}
				} catch (Exception e) {
				}
				break;
			case 10:
				TAG_QIANMING_TYPE = 1;
				ll_signType2.setVisibility(View.GONE);
				ll_qqqq2.setVisibility(View.GONE);
				tv_xy_bg.setText("我同意：《变更协议》(已签)");
				tv_xy_bg.setTextColor(Color.RED);
				break;
			}
		}
	};

	/**
	 * Handles the payment choices. Before any branch it refills total_money from the arguments key
	 * total_id and ddid from kaihu_ddid when either is missing, caches the e-mail and closes the
	 * chooser. Direct methods open PhonePayActivity only when both values are non-empty.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			if ("".equals(total_money) || total_money == null || ddid == null || "".equals(ddid)) {
				Bundle bundle = getArguments();
				total_money = bundle.getString("total_id");
				try {
					ddid = StringUtils.inputStream2String(appCache.get("kaihu_ddid"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			appCache.put("cq_email", editText25.getText().toString()
					.trim());
			nPopupWindow.dismiss();
			int id = v.getId();
			if (id == R.id.cash_pay) {
				if (!"".equals(total_money) && total_money != null & ddid != null && !"".equals(ddid)) {
					Intent intentcashPay = new Intent();
					intentcashPay.putExtra("title", "现金收取");
					intentcashPay.putExtra("ddid", ddid);
					// The type extra tells PhonePayActivity the pay method: 10 for cash here, 15
					// for phone POS and the last option, 19 and 20 for the two account payments.
					intentcashPay.putExtra("type", "10");
					intentcashPay.putExtra("money", total_money);
					intentcashPay.putExtra("teletype", kaihu_type);
					intentcashPay.putExtra("current_channel_name", current_channel_name);
					intentcashPay.putExtra("customer_name", customer_name);
					intentcashPay.putExtra("oper_nos", oper_nos);
					intentcashPay.setClass(getActivity(),
							PhonePayActivity.class);
					startActivity(intentcashPay);
				}
			} else if (id == R.id.pc_pos) {
				pcPosDialog();
			} else if (id == R.id.phone_pos) {
				// Remembered for setalipayPhone, which sends it as the tele_type.
				type = 15;
				if (!"".equals(total_money) && total_money != null & ddid != null && !"".equals(ddid)) {
					Intent intentPhonePos = new Intent();
					intentPhonePos.putExtra("title", "手机端POS机刷卡");
					intentPhonePos.putExtra("ddid", ddid);
					intentPhonePos.putExtra("type", "15");
					intentPhonePos.putExtra("money", total_money);
					intentPhonePos.putExtra("sjhm", shoujihao);
					intentPhonePos.putExtra("teletype", kaihu_type);
					intentPhonePos.setClass(getActivity(),
							PhonePayActivity.class);
					startActivity(intentPhonePos);
				}
			} else if (id == R.id.alipay_phone) {
				if (!"".equals(total_money) && total_money != null & ddid != null && !"".equals(ddid)) {
					Intent intentalipayPhone = new Intent();
					intentalipayPhone.putExtra("title", "支付宝账号登录支付");
					intentalipayPhone.putExtra("ddid", ddid);
					intentalipayPhone.putExtra("type", "19");
					intentalipayPhone.putExtra("money", total_money);
					intentalipayPhone.putExtra("sjhm", shoujihao);
					intentalipayPhone.putExtra("teletype", kaihu_type);
					intentalipayPhone.setClass(getActivity(),
							PhonePayActivity.class);
					startActivity(intentalipayPhone);
				}
			} else if (id == R.id.phone_one9Pay) {
				if (!"".equals(total_money) && total_money != null & ddid != null && !"".equals(ddid)) {
					Intent intentWxPhone = new Intent();
					intentWxPhone.putExtra("title", "19Pay支付");
					intentWxPhone.putExtra("ddid", ddid);
					intentWxPhone.putExtra("type", "20");
					intentWxPhone.putExtra("money", total_money);
					intentWxPhone.putExtra("sjhm", shoujihao);
					intentWxPhone.putExtra("teletype", kaihu_type);
					intentWxPhone.setClass(getActivity(),
							PhonePayActivity.class);
					startActivity(intentWxPhone);
				}
			} else if (id == R.id.phone_QrCode) { // 支付宝扫码支付
				// The two scan-code options first ask the server for a code and open the pay
				// screen from the callback.
				setQrCode();
			} else if (id == R.id.phone_WxQrCode) {
				setWxQrCode(); // 微信扫码
			} else if (id == R.id.apple_pay) {
				if (!"".equals(total_money) && total_money != null & ddid != null && !"".equals(ddid)) {
					Intent intentPhonePos = new Intent();
					intentPhonePos.putExtra("title", "苹果支付");
					intentPhonePos.putExtra("ddid", ddid);
					intentPhonePos.putExtra("type", "15");
					intentPhonePos.putExtra("money", total_money);
					intentPhonePos.putExtra("sjhm", shoujihao);
					intentPhonePos.putExtra("teletype", kaihu_type);
					intentPhonePos.setClass(getActivity(),
							PhonePayActivity.class);
					startActivity(intentPhonePos);
				}
			}
		}

	};

	private OnClickListener itemsOnClick1 = new OnClickListener() {
		public void onClick(View v) {

			// Closes the write-card chooser and hands off to the matching confirm dialog.
			xPopupWindow.dismiss();
			int id = v.getId();
			if (id == R.id.pc_write) {
				isPCWrite();
			} else if (id == R.id.phone_write) {
				isPhoneWrite();
			}
		}
	};

	/**
	 * 更新订单的邮箱和单据类型
	 */
	public void updateAttr() {
		// Sends the e-mail and bill type as order_json, for example
		// {"e_mail":"","bill_type":"100"}, with page_code "0", through gengxin; gengxin's success
		// then continues with xiayibu.
		prepareData(new DataTask() {

			public boolean doInBackground() {

				TijiaoRequest tijiao = new TijiaoRequest();
				GengxinDdRequest ddRequest1 = new GengxinDdRequest();
				try {
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("e_mail", editText25.getText().toString().trim());
					jsonobject.put("bill_type", BILL_TYPE);
					ddRequest1
							.setJsessionid(StringUtils
									.inputStream2String(appCache
											.get("jsessionid")));
					ddRequest1.setOrder_id(ddid);
					ddRequest1.setOrder_json(jsonobject.toString());
					ddRequest1.setPage_code("0");
					gengxin(ddRequest1);
				} catch (Exception e) {

					e.printStackTrace();
				}

				return false;
			}

			public void onPreExecute() {

			}

			public void showData() {

			}

			public void showErr() {
			}

		});
	}

	/**
	 * Confirming sets check to false, so xiayibu starts no further payment or submission, clears
	 * the cache keys and returns home; going back re-enables btn_tj.
	 */
	public void pcPosDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle("是否确定？");
		builder.setMessage("电脑端POS机刷卡");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				check = false;
				Intent intent = new Intent();
				intent.setClass(getActivity(), HomeActivity.class);
				// 清空缓存
				DeleHuancun();
				startActivity(intent);
				getActivity().finish();

				dialog.dismiss();
			}
		});

		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				btn_tj.setClickable(true);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Shows the phone POS steps after a failed card payment; neither button changes any state.
	 */
	public void phonePosFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("交易失败！");
		builder.setMessage("手机端POS机刷卡" + "操作步骤:\n\t1.找到手机上蓝牙菜单并打开\n\t"
				+ "2.选择蓝牙POS机设备的名称\n\t" + "3.点击后自动进行配对\n\t" + "4.选择\"手机端POS机刷卡\"\n\t"
				+ "5.POS机设备屏幕提示刷卡消费");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getActivity(), "确定", Toast.LENGTH_SHORT).show();
			}
		});

		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * The dialog text depends on the same fifth control character as initView. Confirming opens
	 * BTduxiekaActivity with the order id and type, clears the cache keys and finishes this
	 * activity.
	 */
	public void isPhoneWrite() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("是否确定？");
		try {
			// Re-read here because str_ctrl_substr may still be "" if initView's read failed.
			str_ctrl_substr = str_ctrl.substring(4, 5);
		} catch (Exception e) {
		}
		if ("1".equals(str_ctrl_substr)) {
			builder.setMessage("业务协议可在电脑端订单详情进行打印");
		} else {
			builder.setMessage("手机端写卡");
		}
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), BTduxiekaActivity.class);
				intent.putExtra("extra", ddid);
				intent.putExtra("teletype", kaihu_type);
				// 清空缓存
				DeleHuancun();
				startActivity(intent);
				getActivity().finish();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				btn_tj.setClickable(true);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Confirming clears the cache keys and returns home; going back re-enables btn_tj.
	 */
	public void isPCWrite() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("是否确定？");
		builder.setMessage("电脑端写卡");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), HomeActivity.class);
				// 清空缓存
				DeleHuancun();
				startActivity(intent);
				getActivity().finish();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				btn_tj.setClickable(true);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 
	 * 用户签名后 提交订单
	 * 
	 */
	public void submitOrder() {
		m_Dialog = ProgressDialog
				.show(getActivity(), "", "请稍候...");
		btn_tj.setClickable(false);
		prepareData(new DataTask() {

			public boolean doInBackground() {

				CommonRequest commonRequest = new CommonRequest();
				try {

					commonRequest.setJsessionid(StringUtils
							.inputStream2String(appCache
									.get("jsessionid")));
					commonRequest.setOrder_id(ddid);
					commonRequest.setPay_type("10");
					submit(commonRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}

			public void onPreExecute() {

			}

			public void showData() {

			}

			public void showErr() {
			}

		});
	}

	/**
	 * 提交订单
	 */
	public void submit(final CommonRequest commonRequest) {
		// The tijiaodingdanwo flow posts to submitWoOrder; every other flow uses SubmitOrder.
		RestParameters parameter = ObjectToRestParamUtils
				.xiekaRequestToParam(commonRequest);
		String action = "";
		if ("tijiaodingdanwo".equals(lantype)) {
			action = ApiUrls.submitWoOrder;
		} else {
			action = ApiUrls.SubmitOrder;
		}
		client.apiPost(action, parameter, new RestApiListener() {

			public void onException(Exception exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						btn_tj.setClickable(true);
						tv_ddbh.setText("网络异常，请重试");
						getqPopupWindowInstance();
						// 显示窗口
						qPopupWindow
								.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
					}
				});
			}

			public void onError(final ApiError apierror) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						btn_tj.setClickable(true);
						ClientExitApplication.needload(getActivity(),
								apierror.getContent());
					}
				});
			}

			// The fee update starts only after the submission succeeds.
			public void onComplete(JSONObject resultSet, JSONObject response) {
				updateOrderFee();

			}
		}, false);
	}

	/**
	 * 更新订单缴费信息（付费方式10）
	 */
	public void updateOrderFee() {
		prepareData(new DataTask() {
			public boolean doInBackground() {

				CommonRequest commonRequest = new CommonRequest();
				try {
					commonRequest.setJsessionid(StringUtils
							.inputStream2String(appCache
									.get("jsessionid")));
					commonRequest.setOrder_id(ddid);
					commonRequest.setPay_type("10");
					commonRequest.setTrade_no("");
					update(commonRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			public void onPreExecute() {
			}

			public void showData() {
			}

			public void showErr() {
			}
		});
	}

	/**
	 * 更新订单缴费信息（付费方式10）
	 */
	public void update(final CommonRequest commonRequest) {
		// On success it starts the paperless state update and sets anyDog to "1", the value that
		// leads to finishDialog when no e-mail is entered.
		RestParameters parameter = ObjectToRestParamUtils
				.xiekaRequestToParam(commonRequest);
		client.apiPost(ApiUrls.UpdateOrderFee, parameter,
				new RestApiListener() {

					public void onException(Exception exception) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
								btn_tj.setClickable(true);
								tv_ddbh.setText("网络异常，请重试");
								getqPopupWindowInstance();
								// 显示窗口
								qPopupWindow.showAtLocation(popWindow3,
										Gravity.CENTER, 0, 0);
							}
						});
					}

					public void onError(final ApiError apierror) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
								btn_tj.setClickable(true);
								tv_ddbh.setText(apierror.getContent());
								getqPopupWindowInstance();
								// 显示窗口
								qPopupWindow.showAtLocation(popWindow3,
										Gravity.CENTER, 0, 0);
							}
						});
					}

					public void onComplete(JSONObject resultSet,
							JSONObject response) {
						setUpdatePaperlessState();

						anyDog = "1";
					}
				}, false);
	}
	/**
	 * Public entry that sets isFuFei and sends message 5, whose handling dismisses any pending
	 * progress dialog.
	 */
	public void callFragment() {
		isFuFei = true;
		Message message = myHandler.obtainMessage();
		message.what = 5;
		myHandler.sendMessage(message);
	}

	// 将手写板的x坐标按画板中线翻转
	private String transformX(String x) {
		// The result is 2 * max - x: with a board height of 800, max is 400, so 100 gives 700 and
		// 500 gives 300. Height is halved in int arithmetic, so 801 also gives 400.
		Float number = Float.parseFloat(x);
		Float max = (float) (drawBoard.getHeight() / 2);
		Float a = null;
		if (number >= max) {
			a = number - ((number - max) * 2);
		}
		Float b = null;
		if (number < max) {
			b = number + ((max - number) * 2);
		}
		return (a != null ? a : b).toString();
	}

	/**
	 * Fetches an agreement PDF by template id, writes the decoded file under str_pdf in the files
	 * directory and opens it, then starts the paperless update with anyDog "0". The old file is
	 * deleted first, so a failed fetch cannot show a stale copy.
	 */
	private void getPdf(final String str_pdf, final String xt_bill_type) {
		String Path = getActivity().getFilesDir() + "/"
				+ str_pdf;
		if (FileUtils.isSdCardExist()) {
			try {
				File file = new File(Path);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {

			}
			prepareData(new DataTask() {

				public boolean doInBackground() {

					PdfRequest queryXTpdfRequest = new PdfRequest();
					try {
						queryXTpdfRequest.setJsessionid(StringUtils
								.inputStream2String(appCache
										.get("jsessionid")));
						queryXTpdfRequest.setOrder_id(ddid);
						queryXTpdfRequest.setTemplate_id(xt_bill_type);

					} catch (Exception e) {
						e.printStackTrace();
					}
					RestParameters req = new RestParameters();
					req.addParam("jsessionid", queryXTpdfRequest.getJsessionid());
					req.addParam("order_id", queryXTpdfRequest.getOrder_id());
					req.addParam("template_id", queryXTpdfRequest.getTemplate_id());

					client.apiPost(ApiUrls.getPdfForCQ, req, new RestApiListener() {

						public void onException(Exception exception) {
							TAG_CLICK1 = true;
						}

						public void onError(final ApiError apierror) {
							runnableUi = new Runnable() {
								@Override
								public void run() {
									// On error the guard is cleared on the main thread along with
									// the message.
									TAG_CLICK1 = true;
									ClientExitApplication.needload(
											getActivity(),
											apierror.getContent());
								}
							};
							handler.post(runnableUi);
						}

						public void onComplete(JSONObject resultSet,
								JSONObject response) {
							String pdf64 = resultSet.optString("pdf");
							if (pdf64 != null && !"1".equals(pdf64)
									&& !"4".equals(pdf64)
									&& !"TIMEOUT".equals(pdf64)) {
								String Path = getActivity()
										.getFilesDir()
										+ "/"
										+ str_pdf;

								// A null result from ungzipString means the data could not be
								// written, which is reported as message 2.
								if (StringUtils.ungzipString(pdf64,
										Path) != null) {
									showDocument(Path);
									setUpdatePaperlessState();
									anyDog = "0";
								} else {
									Message message = myHandler.obtainMessage();
									message.what = 2;
									myHandler.sendMessage(message);
								}
							} else {
								Message message = myHandler.obtainMessage();
								message.what = 3;
								Bundle data = new Bundle();
								data.putString("xmlDoc", pdf64);
								message.setData(data);
								myHandler.sendMessage(message);
							}
							TAG_CLICK1 = true;
						}
					}, false);

					return false;
				}

				public void onPreExecute() {
				}

				public void showData() {
				}

				public void showErr() {
				}

			});
		} else {
			Message message = myHandler.obtainMessage();
			message.what = 4;
			myHandler.sendMessage(message);
			TAG_CLICK1 = true;
		}
	}

	/**
	 * Sends anyDog as any_dog1; its value decides what updatePaperlessState does on success.
	 */
	public void setUpdatePaperlessState() {
		prepareData(new DataTask() {

			public boolean doInBackground() {
				CommonRequest commonRequest = new CommonRequest();
				try {
					commonRequest.setJsessionid(StringUtils
							.inputStream2String(appCache
									.get("jsessionid")));
					commonRequest.setOrder_id(ddid);
					commonRequest.setAny_dog1(anyDog);
					updatePaperlessState(commonRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			public void onPreExecute() {

			}

			public void showData() {

			}

			public void showErr() {
			}

		});
	}

	/**
	 * On success: with an e-mail entered, the "nx" flow mails the PDF and others poll the order
	 * status; with no e-mail, anyDog "0" sets xy_query_flag so the sign pad may open, and anyDog
	 * "1" shows finishDialog.
	 */
	public void updatePaperlessState(final CommonRequest commonRequest) {
		RestParameters parameter = ObjectToRestParamUtils
				.updatePaperlessState(commonRequest);
		client.apiPost(ApiUrls.updatePaperlessState, parameter,
				new RestApiListener() {

					public void onException(Exception exception) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
							}
						});
					}

					public void onError(final ApiError apierror) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
								ClientExitApplication.needload(getActivity(),
										apierror.getContent());
							}
						});
					}

					public void onComplete(JSONObject resultSet,
							JSONObject response) {
						// So viewing an agreement with an e-mail filled in runs the mail path and
						// does not set xy_query_flag.
						if (!"".equals(editText25.getText().toString().trim()) && editText25.getText().toString().trim()!=null) {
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
							if ("0".equals(anyDog)) {
								xy_query_flag = true;
							} else {
								handler.post(new Runnable() {
									@Override
									public void run() {
										m_Dialog.dismiss();
										finishDialog();
									}
								});
							}
						}
					}
				}, false);
	}

	/**
	 * The only button opens BTduxiekaActivity with no extras and finishes this activity; the
	 * negative button has an empty label.
	 */
	public void finishDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("交易成功！");
		builder.setCancelable(false);
		builder.setPositiveButton("下一步", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BTduxiekaActivity.class);
				startActivity(intent);
				getActivity().finish();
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
	 * Builds the account-payment request with ddid as trade number, cs order id and order id; the
	 * tele_type is the type field, not kaihu_type.
	 */
	public void setalipayPhone() {
		prepareData(new DataTask() {

			public boolean doInBackground() {
				CommonRequest commonRequest = new CommonRequest();
				try {
					commonRequest.setJsessionid(StringUtils
							.inputStream2String(appCache
									.get("jsessionid")));
					commonRequest.setOut_trade_no(ddid);
					commonRequest.setSubject("android支付宝支付");
					commonRequest.setTotal_fee(total_money);
					commonRequest.setTele_type("" + type);
					commonRequest.setDevice_number(shoujihao);
					commonRequest.setCs_order_id(ddid);
					commonRequest.setOrder_id(ddid);
					commonRequest.setOper_id(StringUtils
							.inputStream2String(appCache
									.get("oper_no")));
					alipayPhone(commonRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			public void onPreExecute() {

			}

			public void showData() {

			}

			public void showErr() {
			}

		});
	}

	public void alipayPhone(final CommonRequest commonRequest) {
		RestParameters parameter = ObjectToRestParamUtils
				.alipayRequestToParam(commonRequest);
		client.apiPost(ApiUrls.alipayPhone, parameter, new RestApiListener() {

			public void onException(Exception exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			public void onError(ApiError apierror) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			public void onComplete(JSONObject resultSet, JSONObject response) {
				// Only stores the returned content in getHtml.
				getHtml = resultSet.optString("content");
			}
		}, false);
	}

	//调用微信扫码
	public void setWxQrCode() {
		prepareData(new DataTask() {

			public boolean doInBackground() {
				CommonRequest commonRequest = new CommonRequest();
				try {
					commonRequest.setJsessionid(StringUtils
							.inputStream2String(appCache
									.get("jsessionid")));
					commonRequest.setOrder_id(ddid);
					commonRequest.setBody("android微信扫码支付");
					commonRequest.setTotalFee(total_money);
					commonRequest.setTele_type(kaihu_type);
					commonRequest.setDeviceInfo(shoujihao);
					commonRequest.setExpireTime("60");
					commonRequest.setMcht_flag("nx");
					WxQrCode(commonRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			public void onPreExecute() {

			}

			public void showData() {

			}

			public void showErr() {
			}

		});
	}

	public void WxQrCode(final CommonRequest commonRequest) {
		RestParameters parameter = ObjectToRestParamUtils
				.wxpayRequestToParam(commonRequest);
		client.apiPost(ApiUrls.WxQrCode, parameter, new RestApiListener() {

			public void onException(Exception exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			public void onError(final ApiError apierror) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(getActivity(),
								apierror.getContent());
					}
				});
			}

			public void onComplete(JSONObject resultSet, JSONObject response) {
				String qr_code = resultSet.optString("content");
				Intent intent = new Intent();
				intent.putExtra("title", "微信扫码支付");
				intent.putExtra("ddid", ddid);
				intent.putExtra("type", "20");
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", kaihu_type);
				// The returned content is passed as the img extra for PhonePayActivity to show.
				intent.putExtra("img", qr_code);
				intent.setClass(getActivity(), PhonePayActivity.class);
				startActivity(intent);
			}
		}, false);
	}

	//调用支付宝扫码
	public void setQrCode() {
		prepareData(new DataTask() {

			public boolean doInBackground() {
				CommonRequest commonRequest = new CommonRequest();
				try {
					commonRequest.setJsessionid(StringUtils
							.inputStream2String(appCache
									.get("jsessionid")));
					commonRequest.setSubject("android支付宝扫码支付");
					commonRequest.setOut_trade_no(ddid);
					commonRequest.setTotal_fee(total_money);
					commonRequest.setTele_type(kaihu_type);
					commonRequest.setDevice_number(shoujihao);
					commonRequest.setPay_type("19");
					commonRequest.setCs_order_id(ddid);
					commonRequest.setOrder_id(ddid);
					commonRequest.setOper_id(StringUtils
							.inputStream2String(appCache
									.get("oper_no")));
					QrCode(commonRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			public void onPreExecute() {

			}

			public void showData() {

			}

			public void showErr() {
			}

		});
	}

	public void QrCode(final CommonRequest commonRequest) {
		RestParameters parameter = ObjectToRestParamUtils
				.alipayRequestToParam(commonRequest);
		client.apiPost(ApiUrls.QrCode, parameter, new RestApiListener() {

			public void onException(Exception exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
			}

			public void onError(final ApiError apierror) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(getActivity(),
								apierror.getContent());
					}
				});
			}

			public void onComplete(JSONObject resultSet, JSONObject response) {
				String qr_code = resultSet.optString("content");
				Intent intent = new Intent();
				intent.putExtra("title", "支付宝扫码支付");
				intent.putExtra("ddid", ddid);
				intent.putExtra("type", "19");
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", kaihu_type);
				intent.putExtra("img", qr_code);
				// Orders with a wt_jsessionid, set during case 9, open XieTongPhonePayActivity
				// instead of PhonePayActivity.
				if (!"".equals(wt_jsessionid)
						&& wt_jsessionid != null) {
					intent.setClass(getActivity(),
							XieTongPhonePayActivity.class);
				} else {
					intent.setClass(getActivity(), PhonePayActivity.class);
				}
				startActivity(intent);
			}
		}, false);
	}

	/*
	 * 获取协议pdf
	 */
	private void getPdfFile(final String str_pdf, final String xt_bill_type) {
		m_Dialog = ProgressDialog.show(getActivity(), "",
				"请稍候...");
		prepareData(new DataTask() {
			public boolean doInBackground() {
				PdfRequest queryXTpdfRequest = new PdfRequest();
				try {
					queryXTpdfRequest
							.setJsessionid(StringUtils
									.inputStream2String(appCache
											.get("jsessionid")));
					queryXTpdfRequest.setOrder_id(ddid);
					queryXTpdfRequest.setTemplate_id(xt_bill_type);

				} catch (Exception e) {

					e.printStackTrace();
				}
				RestParameters req = new RestParameters();
				req.addParam("jsessionid", queryXTpdfRequest.getJsessionid());
				
				req.addParam("order_id", queryXTpdfRequest.getOrder_id());
				
				req.addParam("template_id", queryXTpdfRequest.getTemplate_id());

				client.apiPost(ApiUrls.getPdfForCQ, req, new RestApiListener() {

					public void onException(Exception exception) {
						m_Dialog.dismiss();
						TAG_CLICK1 = true;
					}

					public void onError(final ApiError apierror) {
						runnableUi = new Runnable() {
							@Override
							public void run() {
								TAG_CLICK1 = true;
								m_Dialog.dismiss();
								ClientExitApplication.needload(
										getActivity(),
										apierror.getContent());
							}
						};
						handler.post(runnableUi);
					}

					public void onComplete(JSONObject resultSet,
							JSONObject response) {
						m_Dialog.dismiss();
						String pdf64 = resultSet.optString("pdf");
						if (pdf64 != null && !"1".equals(pdf64)
								&& !"4".equals(pdf64)
								&& !"TIMEOUT".equals(pdf64)) {
							String Path = getActivity()
									.getFilesDir()
									+ "/"
									+ str_pdf;
							if (StringUtils.ungzipString(
									pdf64,
									Path) != null) {
								showDocument(Path);
								setUpdatePaperlessState();
								anyDog = "0";
								
								handler.post(new Runnable() {
									@Override
									public void run() {
										img_ty.setBackgroundResource(R.drawable.xuanzhong);
									}
								});

							} else {
								Message message = myHandler.obtainMessage();
								message.what = 2;
								myHandler.sendMessage(message);
							}

						} else {
							Message message = myHandler.obtainMessage();
							message.what = 3;
							Bundle data = new Bundle();
							data.putString("xmlDoc", pdf64);
							message.setData(data);
							myHandler.sendMessage(message);
						}
						TAG_CLICK1 = true;
					}
				}, false);

				return false;
			}

			public void onPreExecute() {
			}

			public void showData() {
			}

			public void showErr() {
			}

		});
	}

	/**
	 * Same reuse rule as the other popup getters; rebuilding also creates a new drawBoard.
	 */
	private void gettPopupWindowInstance() {
		if (tPopupWindow != null) {
			tPopupWindow.dismiss();
			return;
		} else {
			initPopwindow_cq();
		}
	}

	private ImageView qmb_qx;
	/**
	 * Builds the full-screen sign pad on semi-transparent black. The close icon clears and hides
	 * it, the clear button wipes the board, and the confirm button saves the signature and,
	 * outside the "gx" flow, builds sign_data and uploads it.
	 */
	private void initPopwindow_cq() {

		popWindow2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.sign_view, null);
		qmb_qx = (ImageView) popWindow2.findViewById(R.id.cq_qmb_qx);
		qmb_qx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					drawBoard.clear();
					tPopupWindow.dismiss();
			}
		});
		btn_qm_qx = (Button) popWindow2.findViewById(R.id.cq_btn_qm_qx);

		btn_qm_qd = (Button) popWindow2.findViewById(R.id.cq_btn_qm_qd);

		drawBoard = (DrawBoard) popWindow2.findViewById(R.id.gov);
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// Sized to the full display in pixels so the board spans the screen.
		tPopupWindow = new PopupWindow(popWindow2, mScreenWidth,
				mScreenHeight);
		tPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));

		btn_qm_qx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Both branches clear drawBoard, the pad of this screen.
				if("gx".equals(busi)){					
					drawBoard.clear();
				}else{
					drawBoard.clear();
				}
			}
		});
		btn_qm_qd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if ("gx".equals(busi)) {
					// The "gx" flow only saves the image and uploads no stroke data.
					qianming(str_type);
					drawBoard.clear();
				} else {
					qianming(str_type);
					sb = new StringBuilder();	// 拼接手写轨迹数据 sign_data
					arrayList = drawBoard.savaSignData();											
					try{
						// Each stroke becomes {"x":[...],"y":[...],"z":[...]}. In each run, even
						// items go to y, odd items are flipped by transformX into x, and z gets 0
						// per point; an odd last item is dropped. With height 800, "10,20,30,40"
						// gives [{"x":[780.0,760.0],"y":[10,30],"z":[0,0]}].
						for (int j = 0; j < arrayList.size(); j++) {
							sbx = new StringBuilder();
							sby = new StringBuilder();
							sbz = new StringBuilder();
							for (int i = 0; i < arrayList.get(j).size(); i++) {
								String[] split = arrayList.get(j).get(i).split(",");
								for (int z = 0; z < split.length / 2; z++) {
									sby.append(split[z * 2] + ",");
									String x2 = transformX(split[z * 2 + 1]);
									sbx.append(x2 + ",");
									sbz.append("0" + ",");
								}
							}
							// Cuts the trailing comma; a stroke with no points makes substring
							// throw, which leads to the catch block below.
							String x3 = sbx.toString().substring(0, sbx.toString().length() - 1);
							String y3 = sby.toString().substring(0, sby.toString().length() - 1);
							String z3 = sbz.toString().substring(0, sbz.toString().length() - 1);
							// The first stroke opens the JSON array and the last closes it, so a
							// single stroke is written as [{...}]; an empty list leaves sb empty.
							if (j == 0 && j < arrayList.size() - 1) {
								sb.append("[{" + "\"x\":[" + x3 + "]," + "\"y\":[" + y3
										+ "],\"z\":[" + z3 + "]},");
							}
							if (j < arrayList.size() - 1 && j > 0) {
								sb.append("{" + "\"x\":[" + x3 + "]," + "\"y\":[" + y3
										+ "],\"z\":[" + z3 + "]},");
							}
							if (j == arrayList.size() - 1) {
								sb.append((j == 0 ? "[{" : "{") + "\"x\":[" + x3 + "]," + "\"y\":[" + y3
										+ "],\"z\":[" + z3 + "]}]");
							}
						}
						// The strokes are cleared before the upload starts, as sb already holds
						// their JSON.
						arrayList.clear();								
						uploadQM();
						drawBoard.clear();
						tPopupWindow.dismiss();
					} catch (Exception e) {
						// Any failure while building the data shows the login-expired message and
						// resets the pad.
						handler.post(new Runnable() {

							@Override
							public void run() {							
								m_Dialog.dismiss();
								ClientExitApplication.needload(getActivity(),
										"登录失效,请重新登录");
							}
						});
						arrayList.clear();
						drawBoard.clear();
						tPopupWindow.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Mails the signed PDF to the entered address; on success pdfPushMail shows a toast and
	 * finishDialog.
	 */
	public void setpdfPushMail() {
		prepareData(new DataTask() {
			public boolean doInBackground() {
				CommonRequest commonRequest = new CommonRequest();
				try {
					commonRequest.setJsessionid(StringUtils
							.inputStream2String(appCache
									.get("jsessionid")));
					commonRequest.setOrder_id(ddid);
					commonRequest.setEmail(editText25.getText().toString().trim());
					pdfPushMail(commonRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			public void onPreExecute() {

			}

			public void showData() {

			}

			public void showErr() {
			}

		});
	}

	public void pdfPushMail(final CommonRequest commonRequest) {
		RestParameters parameter = ObjectToRestParamUtils
				.pdfPushMail(commonRequest);
		client.apiPost(ApiUrls.pdfPushMail, parameter,
				new RestApiListener() {

					public void onException(Exception exception) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
							}
						});
					}

					public void onError(final ApiError apierror) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
								ClientExitApplication.needload(getActivity(),
										apierror.getContent());
							}
						});

					}

					public void onComplete(JSONObject resultSet,
							JSONObject response) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
								Toast.makeText(getActivity(), "邮件发送成功！", Toast.LENGTH_LONG).show();
								finishDialog();
							}
						});
					}
				}, false);
	}

	/**
	 * Requests an app payment for the order's total. goods_id is ddid plus the current time as
	 * HHmmss, so ddid 123 at 14:05:09 gives 123140509, and the price is written into the JSON
	 * unquoted. Success stores data, order_id and pay_ip and goes on to setPayQuery.
	 */
	private void setAppPayReq() {
		m_Dialog = ProgressDialog.show(getActivity(), "",
				"请稍候...");
		prepareData(new DataTask() {
			public boolean doInBackground() {
				CommonRequest commonRequest = new CommonRequest();
				try {
					commonRequest.setJsessionid(StringUtils
							.inputStream2String(appCache
									.get("jsessionid")));
					commonRequest.setOrder_type("01");
					commonRequest.setReq_way("APP");
					commonRequest.setCs_order_id(ddid);
					commonRequest.setReal_fee(total_money);
					commonRequest.setDetail_name(shoujihao + "开户营业款");
					commonRequest.setRedirect_url("");
					commonRequest.setRemark("中国联通");
					commonRequest.setTele_type(kaihu_type);
					commonRequest.setDevice_number(shoujihao);
					DateFormat df = new SimpleDateFormat("HHmmss");
					commonRequest.setGoodsDetail("[{\"goods_id\":\"" + ddid
							+ df.format(new Date()) + "\",\"goods_name\":\""
							+ shoujihao + "开户营业款\",\"goods_num\":1,"
							+ "\"goods_price\":" + total_money + "}]");
					commonRequest.setBusiness_flag("");
					commonRequest.setDiscount_fee("0.00");
					AppPayReq(commonRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			public void onPreExecute() {

			}

			public void showData() {

			}

			public void showErr() {
			}

		});
	}

	private void AppPayReq(final CommonRequest commonRequest) {
		RestParameters parameter = ObjectToRestParamUtils
				.AppPayReq(commonRequest);
		client.apiPost(ApiUrls.AppPayReq, parameter, new RestApiListener() {

			public void onException(Exception exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
					}
				});
			}

			public void onError(final ApiError apierror) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						ClientExitApplication.needload(getActivity(),
								apierror.getContent());
					}
				});
			}

			public void onComplete(JSONObject resultSet, JSONObject response) {
				m_Dialog.dismiss();
				data = resultSet.optString("data");
				order_id = resultSet.optString("order_id");
				pay_ip = resultSet.optString("pay_ip");
				setPayQuery();
			}
		}, false);
	}

	private void setPayQuery() {
		prepareData(new DataTask() {
			public boolean doInBackground() {
				CommonRequest commonRequest = new CommonRequest();
				try {
					// The query uses the order id with a CQ prefix, for example CQ123.
					commonRequest.setOrder_id("CQ" + ddid);
					PayQuery(commonRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			public void onPreExecute() {

			}

			public void showData() {

			}

			public void showErr() {
			}

		});
	}

	private void PayQuery(final CommonRequest commonRequest) {
		RestParameters parameter = ObjectToRestParamUtils
				.uploadFormPdfRepeat(commonRequest);
		client.apiPost(ApiUrls.PayQuery, parameter, new RestApiListener() {

			public void onException(Exception exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
					}
				});
			}

			public void onError(final ApiError apierror) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						ClientExitApplication.needload(getActivity(),
								apierror.getContent());
					}
				});
			}

			// Builds the pay page URL from pay_ip and the raw data, and the query URL with the
			// query data URL-encoded. The extras put this fragment's ddid under order_id and the
			// server's order_id under ddid.
			public void onComplete(JSONObject resultSet, JSONObject response) {
				m_Dialog.dismiss();
				String queryData = resultSet.optString("data");
				String url = pay_ip + "/authority/busiReq/payrdr?data="
						+ data + "&req_way=APP";
				try {
					String payQueryUrl = pay_ip + "/authority/busiReq/payQuery?data="
							+ URLEncoder.encode(queryData, "UTF-8");
					Intent intent = new Intent();
					intent.putExtra("url", url);
					intent.putExtra("payQueryUrl", payQueryUrl);
					intent.putExtra("order_id", ddid);
					intent.putExtra("ddid", order_id);
					intent.putExtra("pay_type", "");
					intent.putExtra("tele_type", kaihu_type);
					intent.putExtra("total_money", total_money);
					intent.setClass(getActivity(),
							AlipayPhoneWebActivity.class);
					startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}, false);
	}

	/**
	 * Counts failed order-status queries; it is never reset, so the retry limit counts failures
	 * over the fragment's lifetime.
	 */
	private int indexx=0;
	/**
	 * Queries the order status for the e-mail flow; success goes on to setpdfPushMail.
	 */
	public void setgetOrderStatus() {
		final int indexx2 = indexx;
		prepareData(new DataTask() {
			public boolean doInBackground() {
				CommonRequest commonRequest = new CommonRequest();
				try {
					commonRequest.setJsessionid(StringUtils
							.inputStream2String(appCache
									.get("jsessionid")));
					commonRequest.setOrder_id(ddid);
					commonRequest.setEmail(editText25.getText().toString().trim());
					getOrderStatus(commonRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			public void onPreExecute() {

			}

			public void showData() {

			}

			public void showErr() {
			}

		});
	}
	/**
	 * Re-posted with a delay by getOrderStatus's error path to query again.
	 */
	Runnable getOrderStatusrunnable = new Runnable() {
		
		@Override
		public void run() {
			setgetOrderStatus();	
		}
	};

	public void getOrderStatus(final CommonRequest commonRequest) {
		RestParameters parameter = ObjectToRestParamUtils
				.pdfPushMail(commonRequest);
		client.apiPost(ApiUrls.getOrderStatus, parameter,
				new RestApiListener() {

					public void onException(Exception exception) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
							}
						});
					}

					public void onError(final ApiError apierror) {
						handler.post(new Runnable() {
							@Override
							public void run() {
						           // Each error raises the count; the first two retry after 10
						           // seconds, and the third ends the wait with finishDialog, so at
						           // most three queries are sent.
						           indexx++;
						           if(indexx < 3){
						        	   handler.postDelayed(getOrderStatusrunnable, 10000);
						           }else{
									handler.post(new Runnable() {
										@Override
										public void run() {
											m_Dialog.dismiss();
											finishDialog();
										}
									});
						           }
							}
						});
					}

					public void onComplete(JSONObject resultSet,
							JSONObject response) {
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
	 * Tells the server the order is signed by sending order_json {"sign_flag":"1"} with page_code
	 * "0" to the same update endpoint gengxin uses.
	 */
	public void setUpdateSignStatus() {
		prepareData(new DataTask() {
			public boolean doInBackground() {
				CommonRequest commonRequest = new CommonRequest();
				try {
					commonRequest.setJsessionid(StringUtils
							.inputStream2String(appCache
									.get("jsessionid")));
					commonRequest.setOrder_id(ddid);
					commonRequest.setPage_code("0");
					commonRequest.setOrder_json("{\"sign_flag\":\"1\"}");
					UpdateSignStatus(commonRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			public void onPreExecute() {

			}

			public void showData() {

			}

			public void showErr() {
			}

		});
	}

	public void UpdateSignStatus(final CommonRequest commonRequest) {
		RestParameters parameter = ObjectToRestParamUtils
				.orderInfoAttrUpdate(commonRequest);
		client.apiPost(ApiUrls.DINGDAN_GX, parameter,
				new RestApiListener() {

					public void onException(Exception exception) {
						handler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					public void onError(final ApiError apierror) {
						handler.post(new Runnable() {
							@Override
							public void run() {
							}
						});

					}

					public void onComplete(JSONObject resultSet,
							JSONObject response) {
						handler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				}, false);
	}

}
