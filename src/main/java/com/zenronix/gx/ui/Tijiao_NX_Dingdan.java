/*
 * Drives the last step of an account-opening order. It loads the cached order from the server-side
 * web cache and fills the summary views. It then lets the user read and sign the agreement PDF,
 * submits the order, and routes to a payment or card-writing screen. Requests run inside
 * prepareData/DataTask and client.apiPost listeners, and their results come back to the UI through
 * handler.post or myHandler messages. Progress is shared through fields such as ddid,
 * TAG_TIJIAODD, TAG_QIANMING_STATU, cash_fee_flag and total_money, and through appCache keys like
 * jsessionid and nx_pay_type. Behaviour branches on busi ("nx", "sh") and on the fifth character
 * of the cached ctrl_code.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisara.factest.BTduxiekaActivity;
import com.dratetro.handnote.OverlayInputView;
import com.zenronix.gx.adapter.CaidanliebiaoAdapter;
import com.zenronix.gx.base.BaseFragment;
import com.zenronix.gx.base.NextPopupWindow;
import com.zenronix.gx.base.XieKaPopupWindow;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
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
import com.zenronix.gx.utils.DrawBoard;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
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
 * 提交订单页面
 */
public class Tijiao_NX_Dingdan extends BaseFragment implements OnClickListener {

	/**
	 * Root of fragment_tijiao. initPz and initView look up the summary and signing views in it,
	 * while popup widgets are looked up in their own inflated layouts (popupWindow, popWindow2,
	 * popWindow3).
	 */
	private View view;

	private ImageView btn_tj;

	/**
	 * Order id read from order_info in getcache. It is sent with every submit, PDF, signature, fee
	 * and payment request, and passed to payment and card-writing screens as "ddid" or "extra".
	 */
	private String ddid;

	private NextPopupWindow nPopupWindow;

	private XieKaPopupWindow xPopupWindow;

	private TextView tv_tj_ywb, tv_tj_yhm, tv_tj_zhtc, tv_tj_sfz,
			tv_tj_hm, tv_tj_pp, tv_tj_zdch, tv_tj_tc, tv_fyhj,
			tv_tj_hdywb, tv_tj_huodong, tv_tj_huodongqi, tv_tj_dz, tv_tj;

	private LinearLayout layout_sf, layout_taocan, ll_sj_yc15,
			ll_dianzi11, ll_zhizhi11, ll_zifei1, ll_signType1, ll_signType2,
			ll_zifei2, ll_zifei3, ll_zifei4, ll_zifei5, ll_qqqq, ll_qqqq2;

	/**
	 * rand_id is the order's query code, shown in the confirm popup and in the success message.
	 * ofr_id comes from tariff.zifei_guolv in getHDXX and is sent to queryOperPay.
	 */
	private String rand_id, ofr_id;

	/**
	 * mPopupWindow holds the submit confirmation (dialog_tj), tPopupWindow the full-screen
	 * signature pad (sign_view), and qPopupWindow the submit and payment result (dialog_tjcg).
	 */
	private PopupWindow mPopupWindow, tPopupWindow, qPopupWindow;

	private TextView tishi_99;

	private View popupWindow, popWindow2, popWindow3;

	private Button btn_cancel, btn_take_photo, btn_tjcg, btn_hdhome;

	private TextView tv_tjcg, tv_ddbh, tv_xy_rw;

	private TextView dd_id11, dd_cxm11;

	private ImageView btn_toPC;

	private FrameLayout btn_qm_zhu, btn_qm_type;

	/**
	 * Bitmap read from drawBoard when the signature is confirmed. getSignImage scales and rotates
	 * it into signbd inside uploadQM.
	 */
	private Bitmap signbitmap;

	private Button btn_qm_zhu1, btn_qm_qd, btn_qm_qx;

	private ImageView img_ty, img_noty, img_yz, img_yh, img_dzdj, img_zzdj,
			img_qianming, img_sign1, img_sign2, qmb_qx, img_tj_tx;

	private DrawBoard drawBoard;

	/**
	 * Strokes read from drawBoard on confirm. Each inner list is one stroke of comma-separated
	 * point strings that getXYPoint reads in pairs; getXYPoint empties the list after building its
	 * JSON.
	 */
	List<List<String>> arrayList;

	/**
	 * Shared progress dialog. Each long action replaces it with a new one, and myHandler dismisses
	 * whichever dialog is current before handling any message.
	 */
	private ProgressDialog m_Dialog;

	/**
	 * Chooses what xiayibu does once the bill type is valid: 0 opens the submit confirmation
	 * popup, 1 opens the payment-type menu directly. It becomes 1 for busi "sh" and after a
	 * successful tijiao, and returns to 0 when tijiao fails.
	 */
	private int TAG_TIJIAODD = 0;

	private LinearLayout layout_dj_ys, layout_pdf_open, layout_xy_bty,
			layout_xy_yh, layout_xy_yz, layout_xy_rw;

	/**
	 * Guards the submit button of the confirm popup. A failed tijiao sets it back to 0, so the
	 * order can be submitted again.
	 */
	private int TAG_TIJIAODD2 = 0;

	/**
	 * Set to 1 only by qianming. xiayibu's rejection branch hides ll_qqqq when this is 1 and
	 * TAG_QIANMING_TYPE is 1.
	 */
	private int TAG_QIANMING = 0;

	/**
	 * Signing mode. 0 makes xiayibu show the ll_qqqq2 prompt and stop; any other value lets it
	 * continue. initView sets 2 when the signing section is hidden and 1 for busi "nx";
	 * ll_signType2 sets 2 and message 6 sets 1.
	 */
	private int TAG_QIANMING_TYPE = 0;

	private String BILL_TYPE = "100";// 100就是纸质单据,200就是电子单据

	/**
	 * Debounce for the agreement PDF buttons. It is cleared when a download starts and set back to
	 * true in every listener outcome and when storage is missing, so a tap in between only shows a
	 * toast.
	 */
	boolean TAG_CLICK1 = true;

	private TextView tv_xieyi;

	private TextView xiayibu;

	private int mScreenWidth;

	private int mScreenHeight;

	/**
	 * total_money starts equal to total_id_value. isCashFee lowers it by the cash balance, and
	 * payByCash failures restore it from total_id_value. shoujihao is the account number, sent as
	 * device number and "sjhm".
	 */
	private String total_id_value, total_money, shoujihao, phone_flag;

	/**
	 * Pay types parsed from nx_pay_type for the current menu; the clicked row position indexes
	 * into it.
	 */
	private List<CodeListResponse> list2;

	private EditText editText25;

	private CaidanliebiaoAdapter adapter;

	/**
	 * Code of the chosen pay type. toNext, isCashFee and payByCash branch on it, and it is cached
	 * as pay_code_id.
	 */
	private String code_id;

	private TextView textView131, textView132;

	private Runnable runnableUi;

	private ScrollView scrollView189;

	private LinearLayout scrollView17;

	/**
	 * Gates the payment menu in btn_hdhome's click. It starts as true and nothing in this class
	 * assigns it again.
	 */
	private boolean check = true;

	/**
	 * Created in onCreateView, so it posts to the thread that built the view. The listener
	 * callbacks route their UI work through it.
	 */
	private Handler handler;

	private PopupWindow menuPopupWindow;

	private ListView listView;

	/**
	 * When true, no partial payment from the cash balance is offered. caidanliebiao sets it from
	 * how many pay types survive parsing, and cashBalanceQry sets it true when the balance covers
	 * the total.
	 */
	private boolean cash_fee_flag = false;

	/**
	 * Stays true until payByCash answers, whether it succeeds or fails. After that, toNext stops
	 * offering a partial balance payment.
	 */
	private boolean isCashFeeSuccess = true;

	/**
	 * Pay type sent by submitOrder and updateOrderFee. It is 0 until the phone_pos item sets it to
	 * 15.
	 */
	private int type = 0;

	/**
	 * Becomes true on myHandler message 5 (after UpdateOrderFee succeeds) or through callFragment.
	 * From then on btn_tj opens the card-writing choice instead of the next step.
	 */
	private boolean isFuFei = false;

	private int TAG_DANJU = 1;

	/**
	 * Control code read from appCache "ctrl_code" in onCreateView. Only its fifth character is
	 * consulted, in initView and isPhoneWrite.
	 */
	private String str_ctrl;

	/**
	 * Agreement template selector. getPDFFile sends it as template_id, and uploadQM maps it to a
	 * template_id and to the success message number; the img_* agreement choices overwrite it.
	 */
	private String str_type = "1";

	private String getHtml;

	/**
	 * cashfee is the operator's cash balance and _total_money the order total, both parsed in
	 * cashBalanceQry. isCashFee subtracts one from the other.
	 */
	Float cashfee = 0f, _total_money;

	/**
	 * The whole open_account object from the web cache. getHDXX reads its "cost" and "tariff"
	 * members as nested JSON strings.
	 */
	private JSONObject tele_type;

	/**
	 * Copied from ApiUrls.busi in onCreate. "nx" and "sh" switch masking, visible sections and the
	 * route from the pay menu.
	 */
	private String busi, amount;

	/**
	 * sbz, sby, sbx and sb are work buffers of getXYPoint. The three coordinate buffers are
	 * recreated for each stroke, and sb is recreated on each call.
	 */
	StringBuilder sbz;

	StringBuilder sby;

	StringBuilder sb;

	StringBuilder sbx;

	/**
	 * Tele type from cost.tele_type, set in getHDXX. It is static, so every instance of this class
	 * sees the value read last. It is sent as "teletype" to payment and card-writing screens.
	 */
	private static String kaihu_type;

	private LinearLayout ll_haoma27_flag;

	/**
	 * Merchant flag of the chosen pay type, set on a menu click. setWxQrCode sends the literal
	 * string "null" as an empty flag.
	 */
	private String mcht_flag;

	private PopupWindow popupWindowqq;

	private FrameLayout fl_toPC;

	/**
	 * xy_query_flag becomes true after an agreement PDF response arrives or updatePaperlessState
	 * succeeds; from then on ll_signType1 opens the signature pad instead of downloading.
	 * TAG_QIANMING_STATU becomes true only in myHandler case 6, and btn_tj will not continue
	 * before that.
	 */
	Boolean xy_query_flag = false, TAG_QIANMING_STATU = false;

	private OverlayInputView overlay;

	/**
	 * Activity description from tariff.kexuanhuodong. It stays null when getHDXX fails before
	 * reaching it, and getcache then hides ll_zifei4.
	 */
	private String hdxx;

	/**
	 * Scaled, rotated signature made by getSignImage and put on btn_qm_zhu1 when message 6
	 * arrives.
	 */
	private BitmapDrawable signbd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failed cache read is only logged, leaving phone_flag null. busi is assigned first, so
		// it is set even when that read fails.
		try {
			busi = ApiUrls.busi;
			phone_flag = StringUtils.inputStream2String(appCache
					.get("phone_flag"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tijiao, container, false);
		handler = new Handler();
		// Removes an earlier qianming3.png from the app files directory before the screen is
		// built, so no previous signature image is left there.
		StringUtils.deleteFile(getActivity().getFilesDir()
				.getAbsolutePath()
				+ File.separator
				+ "qianming3.png");
		try {
			str_ctrl = StringUtils.inputStream2String(appCache
					.get("ctrl_code"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The order matters. initPopuptWindow and initPopupqWindow must run before initView, which
		// looks up btn_cancel, btn_take_photo and tv_tj in popupWindow, looks up btn_tjcg in
		// popWindow3 and hides btn_hdhome. getcache runs last because its posted Runnable writes
		// into views found by initPz.
		initPz();
		initPopuptWindow();
		initPopwindow_cq();
		initPopupqWindow();
		initView();
		getcache();
		// Resets the cached json_str1 entry to an empty string each time the view is created.
		appCache.put("json_str1", "");
		return view;
	}

	/**
	 * 查询缓存
	 */
	public void getcache() {
		// In doInBackground this starts the bill-type code list fetch and reads the open_account
		// entry from the web cache. It copies order_info fields into locals and fields, then posts
		// runnableUi to fill the summary. It returns false with empty showData/showErr, so all UI
		// work goes through handler.
		prepareData(new DataTask() {
			private String customerName, idNumber, accNbr, accNbrFee, lowFee;

			private String productName, chkProductName, activityType,
					activityDesc;

			private String activityName, terminalDesc, sendTypeValue,
					pay_type_text;

			private String zhongduanchuanhao = "";

			@Override
			public boolean doInBackground() {
				GengxinDdRequest request = new GengxinDdRequest();
				String[] ll = new String[] { "bill_type" };
				// Starts the bill_type code list request. Its listener fills the electronic and
				// paper bill labels and cache entries on its own, independent of the cache read
				// below.
				getinfoqq(ll[0], "");
				try {
					String JSESSIONID = StringUtils
							.inputStream2String(appCache.get("jsessionid"));
					ArrayList<String> key_syros = new ArrayList<String>();
					key_syros.add("open_account");
					WebCacheRequest request1 = new WebCacheRequest();
					String webCache_Key = "";
					// With the single key this builds "open_account," with a trailing comma.
					// request1 only carries each key through setKey_id/getKey_id.
					for (int i = 0; i < key_syros.size(); i++) {
						request1.setJsessionid(JSESSIONID);
						request1.setKey_id(key_syros.get(i));
						webCache_Key += request1.getKey_id() + ",";
					}
					// Action "2" returns the cached values as a JSON string. The order sits under
					// "open_account_" followed by the session id, as a JSON string whose
					// intention.order_info member holds the fields below.
					String a = (String) DoinWebCache("2", JSESSIONID,
							webCache_Key, null);

					JSONObject syros = null;
					// Unparsable text leaves syros null, and the null check below then skips all
					// assignments.
					try {
						syros = new JSONObject(a);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						// When the entry is missing or empty nothing is assigned, so ddid,
						// tele_type and the locals stay null; the Runnable below is still posted.
						if (syros != null && !syros.optString("open_account_" + JSESSIONID)
								.equals("")) {
							JSONObject object = new JSONObject(syros
									.optString("open_account_" + JSESSIONID));

							JSONObject object2 = new JSONObject(object
									.optString("intention"));

							tele_type = object;
							JSONObject datas2 = new JSONObject(
									object2.optString("order_info"));
							ddid = datas2.optString("order_id");
							rand_id = datas2.optString("rand_id");
							idNumber = datas2.optString("id_number");
							customerName = datas2.optString("customer_name");
							accNbr = datas2.optString("acc_nbr");

							// Caches the account number followed by a comma under NumberList.
							appCache.put("NumberList", accNbr + ",");

							lowFee = datas2.optString("low_fee");
							accNbrFee = datas2.optString("acc_nbr_fee");
							productName = datas2.optString("product_name");
							activityType = datas2
									.optString("activity_type_name");
							chkProductName = datas2
									.optString("chk_product_name");
							activityDesc = datas2.optString("activity_desc");
							activityName = datas2.optString("activity_name");
							zhongduanchuanhao = datas2.optString("number");
							terminalDesc = datas2.optString("terminal_brand_desc")
									+ datas2.optString("terminal_model_desc");

							sendTypeValue = datas2.optString("send_type");
							pay_type_text = datas2.optString("pay_type");
							// total_id supplies total_id_value, amount and total_money. Later,
							// total_money may be reduced by isCashFee, while total_id_value keeps
							// the original for restoring it.
							total_id_value = datas2.optString("total_id");

							amount = datas2.optString("total_id");
							total_money = total_id_value;
							shoujihao = accNbr;

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						runnableUi = new Runnable() {
							@Override
							public void run() {
								// For busi "nx" the name and id are masked before display. The
								// first character of the name becomes "*", so "ABC" shows "*BC".
								// The id keeps its first five characters, then eight asterisks,
								// then everything from index 14, so an 18-character id shows 5 + 8
								// + 4 = 17 characters.
								if ("nx".equals(busi)) {
									customerName = "*"
											+ customerName.substring(1);

									idNumber = idNumber.substring(0, 5)
											+ "********"
											+ idNumber.substring(14,
													idNumber.length());
								}
								tv_tj_yhm.setText(customerName);
								tv_tj_sfz.setText(idNumber);
								tv_tj_hm.setText(accNbr);
								tv_tj_tc.setText("号码预存话费" + accNbrFee
										+ "元，月承诺消费：" + lowFee + "元");
								if ("nx".equals(busi)) {
									ll_haoma27_flag.setVisibility(View.VISIBLE);
								}

								tv_tj_pp.setText(terminalDesc);
								tv_tj_zdch.setText("终端串号：" + zhongduanchuanhao);
								tv_fyhj.setText(total_id_value + "元");

								// The terminal row is hidden only when both the serial number and
								// the brand/model text are empty.
								if ((zhongduanchuanhao == null || zhongduanchuanhao
										.equals(""))
										&& (terminalDesc == null || terminalDesc
												.equals(""))) {
									ll_sj_yc15.setVisibility(View.GONE);
								}

								// Each optional row (ll_zifei1 to ll_zifei5) is hidden on its own
								// when its value is empty. The rows are never shown again here,
								// because this Runnable runs once per view creation.
								if ((productName == null || productName
										.equals(""))) {
									tv_tj_zhtc.setText("");
									ll_zifei1.setVisibility(View.GONE);
								} else {
									tv_tj_zhtc.setText("套    餐：" + productName);
								}
								if ((chkProductName == null || chkProductName
										.equals(""))) {
									tv_tj_ywb.setText("");
									ll_zifei2.setVisibility(View.GONE);
								} else {
									tv_tj_ywb.setText("业务包：" + chkProductName);
								}

								// The text "null" counts as empty too. optString gives that text
								// for a JSON null value.
								if ((activityType == null || activityType
										.equals("")) || activityType.equals("null")) {
									tv_tj_huodong.setText("");
									ll_zifei3.setVisibility(View.GONE);
								} else {
									tv_tj_huodong.setText("活动类型：" + activityType);
								}

								// getHDXX runs on the handler thread here, so hdxx is decided
								// before the activity-info row below. It also starts the pay-type
								// and cash-balance queries.
								getHDXX();

								if ((hdxx == null || hdxx.equals(""))) {
									tv_tj_huodongqi.setText("");
									ll_zifei4.setVisibility(View.GONE);
								} else {
									tv_tj_huodongqi.setText("活动信息：" + hdxx);
								}
								if ((activityName == null || activityName
										.equals("")) || activityName.equals("null")) {
									tv_tj_hdywb.setText("");
									ll_zifei5.setVisibility(View.GONE);
								} else {
									tv_tj_hdywb.setText("活动业务包：" + activityName);
								}

							}
						};
						// The views must be touched on the handler thread, so the Runnable is
						// posted rather than run inside doInBackground.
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

	/**
	 * Reads the tele type and offer id from tele_type, caches the order id and type, starts the
	 * pay-type query and takes the activity description. Any exception, including a null tele_type
	 * when the cache entry was missing, is swallowed. Assignments made before the failing step
	 * keep their new values.
	 */
	public void getHDXX() {
		try {
			kaihu_type = new JSONObject(tele_type.optString("cost"))
					.optString("tele_type");
			appCache.put("kaihu_ddid", ddid);
			appCache.put("kaihu_type", kaihu_type);
			appCache.put("dd_type", "");
			JSONObject datas21 = new JSONObject(tele_type.optString("tariff"));

			ofr_id = new JSONObject(datas21.optString("zifei_guolv"))
					.optString("ofr_id");
			// Starts the chain queryOperPay → cashBalanceQry, which caches nx_pay_type and decides
			// cash_fee_flag. It needs kaihu_type and ofr_id, so it must follow the two assignments
			// above.
			setqueryOperPay();

			hdxx = new JSONObject(datas21.optString("kexuanhuodong"))
					.optString("activity_desc");
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up the summary rows and texts that getcache's Runnable fills or hides, plus the e-mail
	 * field, the warning tishi_99 and the prompts ll_qqqq and ll_qqqq2 used by xiayibu.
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
		ll_haoma27_flag = (LinearLayout) view
				.findViewById(R.id.ll_haoma27_flag);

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

	/**
	 * Finds the signing, bill and agreement widgets, then applies the per-deployment visibility
	 * rules in order. ctrl_code is applied first, then busi "sh", then busi "nx", so a later rule
	 * overrides an earlier one.
	 */
	private void initView() {
		btn_cancel = (Button) popupWindow.findViewById(R.id.btn_cancel);
		btn_take_photo = (Button) popupWindow.findViewById(R.id.btn_take_photo);
		tv_tj = (TextView) popupWindow.findViewById(R.id.tv_tj);
		btn_tj = (ImageView) view.findViewById(R.id.btn_tj);
		btn_toPC = (ImageView) view.findViewById(R.id.btn_toPC);

		img_ty = (ImageView) view.findViewById(R.id.img_ty);
		img_noty = (ImageView) view.findViewById(R.id.img_noty);
		img_yz = (ImageView) view.findViewById(R.id.img_yz);
		img_yh = (ImageView) view.findViewById(R.id.img_yh);

		tv_xy_rw = (TextView) view.findViewById(R.id.tv_xy_rw);

		img_sign1 = (ImageView) view.findViewById(R.id.img_sign1);
		img_sign2 = (ImageView) view.findViewById(R.id.img_sign2);
		img_dzdj = (ImageView) view.findViewById(R.id.img_dzdj);
		img_zzdj = (ImageView) view.findViewById(R.id.img_zzdj);
		btn_qm_zhu = (FrameLayout) view.findViewById(R.id.btn_qm_zhu);
		btn_qm_type = (FrameLayout) view.findViewById(R.id.btn_qm_type);
		fl_toPC = (FrameLayout) view.findViewById(R.id.fl_toPC);
		img_qianming = (ImageView) view.findViewById(R.id.img_qianming);
		btn_qm_zhu1 = (Button) view.findViewById(R.id.btn_qm_zhu1);

		layout_pdf_open = (LinearLayout) view
				.findViewById(R.id.layout_pdf_open);
		layout_dj_ys = (LinearLayout) view.findViewById(R.id.layout_dj_ys);
		layout_xy_bty = (LinearLayout) view.findViewById(R.id.layout_xy_bty);
		layout_xy_yh = (LinearLayout) view.findViewById(R.id.layout_xy_yh);
		layout_xy_yz = (LinearLayout) view.findViewById(R.id.layout_xy_yz);
		layout_xy_rw = (LinearLayout) view.findViewById(R.id.layout_xy_rw);
		btn_tjcg = (Button) popWindow3.findViewById(R.id.btn_cgqd);
		// The "next" button in the result popup stays hidden until tijiao succeeds.
		btn_hdhome.setVisibility(View.GONE);

		// When the fifth character of ctrl_code is "1" and busi is not "sh", only btn_tj's image
		// changes. Otherwise the signing and bill sections are hidden and TAG_QIANMING_TYPE
		// becomes 2, so xiayibu does not stop at the signing prompt.
		if ("1".equals(str_ctrl.substring(4, 5)) && !"sh".equals(busi)) {
			btn_tj.setBackgroundResource(R.drawable.aa);
		} else {
			TAG_TIJIAODD = 0;
			TAG_QIANMING_TYPE = 2;
			btn_qm_type.setVisibility(View.GONE);
			layout_pdf_open.setVisibility(View.GONE);
			layout_dj_ys.setVisibility(View.GONE);
			layout_xy_bty.setVisibility(View.GONE);
			layout_xy_yh.setVisibility(View.GONE);
			layout_xy_yz.setVisibility(View.GONE);
			layout_xy_rw.setVisibility(View.GONE);
			ll_dianzi11.setVisibility(View.GONE);
			ll_zhizhi11.setVisibility(View.GONE);
		}

		if ("1".equals(phone_flag)) {

		}
		// busi "sh" also hides the PC button and sets TAG_TIJIAODD to 1. xiayibu then goes
		// straight to the payment menu without the submit confirmation.
		if ("sh".equals(busi)) {
			TAG_TIJIAODD = 1;
			fl_toPC.setVisibility(View.GONE);
			TAG_QIANMING_TYPE = 2;
			btn_qm_type.setVisibility(View.GONE);
			layout_pdf_open.setVisibility(View.GONE);
			layout_dj_ys.setVisibility(View.GONE);
			layout_xy_bty.setVisibility(View.GONE);
			layout_xy_yh.setVisibility(View.GONE);
			layout_xy_yz.setVisibility(View.GONE);
			layout_xy_rw.setVisibility(View.GONE);
			ll_dianzi11.setVisibility(View.GONE);
			ll_zhizhi11.setVisibility(View.GONE);
		}
		// busi "nx" shows the agreement and signature parts again even if the ctrl_code branch hid
		// them. It hides the second signing option and sets mode 1.
		if ("nx".equals(busi)) {
			btn_qm_type.setVisibility(View.VISIBLE);
			layout_pdf_open.setVisibility(View.VISIBLE);
			layout_dj_ys.setVisibility(View.VISIBLE);
			layout_xy_rw.setVisibility(View.VISIBLE);
			ll_signType2.setVisibility(View.GONE);
			TAG_QIANMING_TYPE = 1;
		}
		setListener();
	}

	private void setListener() {
		btn_cancel.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);
		btn_tj.setOnClickListener(this);
		tv_xy_rw.setOnClickListener(this);
		ll_signType1.setOnClickListener(this);
		ll_dianzi11.setOnClickListener(this);
		ll_zhizhi11.setOnClickListener(this);
		img_noty.setOnClickListener(this);
		btn_toPC.setOnClickListener(this);
		layout_pdf_open.setOnClickListener(this);
		ll_signType2.setOnClickListener(this);
		// Marks the default choices on screen: agreement accepted (img_ty) and paper bill
		// (img_zzdj), matching str_type "1" and BILL_TYPE "100".
		img_ty.setBackgroundResource(R.drawable.xuanzhong);
		img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
	}

	/**
	 * If the result popup exists, it is only dismissed and kept; a new one is inflated only when
	 * the field is null. Every caller shows it right afterwards, so an open popup closes before it
	 * is shown again with new text.
	 */
	private void getqPopupWindowInstance() {
		if (null != qPopupWindow) {
			qPopupWindow.dismiss();
			return;
		} else {
			initPopupqWindow();
		}
	}

	/**
	 * Same pattern for the submit confirmation popup: an existing window is dismissed, and xiayibu
	 * then shows it again with fresh order number and query code.
	 */
	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Builds the result popup that tijiao, submit and update all use to report success or failure
	 * through tv_ddbh.
	 */
	private void initPopupqWindow() {

		// 获取自定义布局文件的视图
		popWindow3 = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_tjcg, null);
		// 获取屏幕宽和高
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		qPopupWindow = new PopupWindow(popWindow3,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_ddbh = (TextView) popWindow3.findViewById(R.id.tv_ddbh);
		btn_hdhome = (Button) popWindow3.findViewById(R.id.btn_hdhome);
		btn_hdhome.setText("下一步");
		btn_hdhome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On "next" this re-enables btn_tj, clears the account-opening web cache and
				// closes the popup. It then opens the pay-type menu from the nx_pay_type entry
				// cached by queryOperPay; if that entry is missing or not JSON, the exception is
				// only logged and no menu appears.
				m_Dialog = ProgressDialog
						.show(getActivity(), "", "请稍候...");
				btn_tj.setClickable(true);
				DeleHuancun();
				qPopupWindow.dismiss();
				m_Dialog.dismiss();
				if (check) {
					try {
						caidanliebiao(new JSONObject(
								StringUtils.inputStream2String(appCache
										.get("nx_pay_type"))));
					} catch (Exception e) {
						e.printStackTrace();
					}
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

		// 获取自定义布局文件的视图
		popupWindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_tj, null);
		// 获取屏幕宽和高
		DisplayMetrics outMetrics1 = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics1);
		// dd_id11 and dd_cxm11 receive the order number and query code in xiayibu each time the
		// popup is shown.
		dd_id11 = (TextView) popupWindow.findViewById(R.id.dd_id11);
		dd_cxm11 = (TextView) popupWindow.findViewById(R.id.dd_cxm11);

		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * One listener serves the main-screen and confirm-popup views registered in setListener. It
	 * dispatches on the view id to submit, sign, choose bill type, choose agreement or leave for
	 * the PC flow.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tj:// 点提交或者下一步
			// After message 5 set isFuFei, the button offers PC or phone card writing. Otherwise
			// it continues only once the agreement signature was uploaded; before that it scrolls
			// toward the signing area and shows a toast.
			if (isFuFei) {
				xPopupWindow = new XieKaPopupWindow(getActivity(), itemsOnClick1);
				xPopupWindow.showAtLocation(
						(View) getActivity().findViewById(R.id.LinearLayout1),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {

				if (TAG_QIANMING_STATU) {
					xiayibu();
				} else {
					scrollView189.scrollTo(0, 1000);
					Toast.makeText(getActivity(), "请先查看协议和签名后再点下一步！",
							1).show();
				}
			}

			break;
		case R.id.btn_qm_zhu:
			ClientExitApplication.needload(getActivity(), "已签名成功");
			break;
		case R.id.ll_signType1:
			// After an agreement PDF was fetched, this opens the signature pad and hides the
			// ll_qqqq prompt. Before that it downloads agreement template "1" and shows it,
			// guarded by TAG_CLICK1.
			if (xy_query_flag) {
				gettPopupWindowInstance();
				ll_qqqq.setVisibility(View.GONE);
				tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
			} else {
				if (TAG_CLICK1) {
					TAG_CLICK1 = false;
					getPdf("入网协议.pdf", "1");
				} else {
					if (!TAG_CLICK1) {
						Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0)
								.show();
					}
				}
			}
			break;
		case R.id.ll_signType2:
			// The second signing option sets mode 2 and swaps the two selection marks.
			TAG_QIANMING_TYPE = 2;
			img_sign2.setBackgroundResource(R.drawable.xuanzhong);
			img_sign1.setBackgroundResource(R.drawable.weixuanzhong);
			break;
		case R.id.btn_cancel:
			mPopupWindow.dismiss();
			break;
		case R.id.btn_take_photo:
			m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
			if (TAG_TIJIAODD2 == 0) {
				TAG_TIJIAODD2 = 1;

				mPopupWindow.dismiss();
				prepareData(new DataTask() {
					@Override
					public boolean doInBackground() {
						// Sends ddid, the trimmed e-mail and BILL_TYPE. DeleHuancun is called as
						// soon as tijiao returns, without waiting for the listener's outcome.
						TijiaoRequest request = new TijiaoRequest();
						String JSESSIONID;
						try {
							JSESSIONID = StringUtils
									.inputStream2String(appCache
											.get("jsessionid"));
							request.setJsessionid(JSESSIONID);
							request.setOrder_id(ddid);
							request.setE_mail(editText25.getText().toString()
									.trim());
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
			break;

		case R.id.ll_dianzi11:
			// The bill code comes from the list cached by getinfoqq: entry 0 for electronic, entry
			// 1 for paper. A failed read is only logged and BILL_TYPE keeps its old value; xiayibu
			// accepts only "100" or "200".
			TAG_DANJU = 1;
			try {
				BILL_TYPE = StringUtils.inputStream2String(appCache
						.get("dianzidanju"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			img_dzdj.setBackgroundResource(R.drawable.xuanzhong);
			img_zzdj.setBackgroundResource(R.drawable.weixuanzhong);
			break;
		case R.id.ll_zhizhi11:
			TAG_DANJU = 2;
			try {
				BILL_TYPE = StringUtils.inputStream2String(appCache
						.get("zhizhidanju"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			img_dzdj.setBackgroundResource(R.drawable.weixuanzhong);
			img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
			// A paper bill needs no e-mail, so the e-mail warning is hidden at once.
			tishi_99.setVisibility(View.GONE);
			break;

		case R.id.btn_cgqd:
			qPopupWindow.dismiss();
			break;
		case R.id.tv_xy_rw:
			if (TAG_CLICK1) {
				TAG_CLICK1 = false;
				getPdf("入网协议.pdf", "1");
			} else {
				if (!TAG_CLICK1) {
					Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
				}
			}
			break;
		case R.id.img_ty:
			img_ty.setBackgroundResource(R.drawable.xuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			// Each agreement choice sets str_type, which getPDFFile and uploadQM read. The other
			// choices store fixed template ids directly.
			str_type = "1";
			break;
		case R.id.img_yz:
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.xuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			str_type = "ff8080814dfb7f0c014dfb848b1d0007";
			break;
		case R.id.img_yh:
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.xuanzhong);
			str_type = "ff8080814dfb7f0c014dfb83d7a60004";
			break;
		case R.id.img_noty:// 不同意
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.xuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);

			// Disagree toggles a full-screen popup that asks whether to abandon the order.
			Disagree();
			break;
		case R.id.layout_pdf_open:
			if (TAG_CLICK1) {
				TAG_CLICK1 = false;
				// Downloads and shows the agreement for the current str_type, guarded by
				// TAG_CLICK1.
				getPDFFile();
			} else {
				if (!TAG_CLICK1) {
					Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
				}
			}

			break;
		case R.id.btn_toPC:
			pcPosDialog("转PC端处理");
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the bill type and e-mail, then either prompts for signing, shows the submit
	 * confirmation or opens the payment menu, depending on TAG_QIANMING_TYPE and TAG_TIJIAODD.
	 */
	public void xiayibu() {
		// && binds tighter than ||, so this reads as (BILL_TYPE "200" with a valid e-mail) or
		// BILL_TYPE "100". For example, "200" with an empty e-mail field fails, while "100" passes
		// whatever the field holds.
		if (BILL_TYPE.equals("200")
				&& StringUtils.isEmail(editText25.getText().toString().trim())

				|| BILL_TYPE.equals("100")) {
			tishi_99.setVisibility(View.GONE);
			ll_qqqq.setVisibility(View.GONE);
			ll_qqqq2.setVisibility(View.GONE);
			// With signing mode 0 only the signing prompt is shown and nothing is submitted.
			if (TAG_QIANMING_TYPE == 0) {
				ll_qqqq2.setVisibility(View.VISIBLE);
				scrollView189.scrollTo(0, 1000);
			} else {
				if (TAG_TIJIAODD == 0) {
					getPopupWindowInstance();
					mPopupWindow.showAtLocation(popupWindow, Gravity.CENTER,
							0, 0);
					dd_id11.setText("订单号：" + ddid);
					dd_cxm11.setText("查询码：" + rand_id);
				} else if (TAG_TIJIAODD == 1) {
					// TAG_TIJIAODD 1 means the order was already submitted (or busi is "sh"), so
					// the pay types cached by queryOperPay are shown instead. A missing cache
					// entry is only logged.
					try {
						caidanliebiao(new JSONObject(StringUtils
								.inputStream2String(appCache
										.get("nx_pay_type"))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Scrolls toward the bill section. For "200" without a valid e-mail it scrolls further
			// and shows tishi_99. The later checks set each prompt to match the current state, so
			// one that is no longer needed is hidden.
			scrollView189.scrollTo(0, 1000);

			if (BILL_TYPE.equals("200")
					&& !StringUtils.isEmail(editText25.getText().toString().trim())) {
				scrollView189.scrollTo(0, 1300);
				tishi_99.setVisibility(View.VISIBLE);
			}

			if (BILL_TYPE.equals("200")
					&& StringUtils.isEmail(editText25.getText().toString().trim())) {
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
			if (TAG_QIANMING_TYPE == 1 && TAG_QIANMING == 1) {
				ll_qqqq.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * An empty array gives null. Otherwise BitmapFactory decides, and it returns null for bytes it
	 * cannot decode.
	 */
	public static Bitmap convertBytes2Bimap(byte[] b) {
		if (b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	public static byte[] convertBitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect on the result.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Posts the submit request to DINGDAN_GX… no, to DINGDAN_TIJIAO. Every outcome closes the
	 * progress dialog and reports through the result popup on the handler thread.
	 */
	public void tijiao(TijiaoRequest request) {
		RestParameters submitParam = ObjectToRestParamUtils
				.transTijiaoRequestToParam(request);
		client.apiPost(ApiUrls.DINGDAN_TIJIAO, submitParam,
				new RestApiListener() {
					@Override
					public void onException(Exception e) {
						// Both failure paths reset TAG_TIJIAODD and TAG_TIJIAODD2, so xiayibu
						// shows the confirmation again and its submit button sends a new request.
						TAG_TIJIAODD = 0;
						TAG_TIJIAODD2 = 0;
						m_Dialog.dismiss();
						handler.post(new Runnable() {
							@Override
							public void run() {
								tv_ddbh.setText("网络异常，提交失败");
								getqPopupWindowInstance();
								qPopupWindow.showAtLocation(popWindow3,
										Gravity.CENTER, 0, 0);
							}
						});
					}

					@Override
					public void onError(final ApiError error) {
						TAG_TIJIAODD = 0;
						TAG_TIJIAODD2 = 0;
						m_Dialog.dismiss();
						handler.post(new Runnable() {
							@Override
							public void run() {
								tv_ddbh.setText(error.getContent());
								getqPopupWindowInstance();
								qPopupWindow.showAtLocation(popWindow3,
										Gravity.CENTER, 0, 0);
							}
						});
					}

					@Override
					public void onComplete(JSONObject json, JSONObject objectC) {
						// Success switches xiayibu to the payment-menu path and shows the query
						// code, with the "next" button made visible.
						TAG_TIJIAODD = 1;
						m_Dialog.dismiss();
						TijiaoResponse response = JsonToBeanUtils
								.parseToTijiaoResponse(json);
						response.getType();
						response.getContent();
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									tv_ddbh.setText("订单提交成功，查询码：" + rand_id);
									btn_hdhome.setVisibility(View.VISIBLE);
									getqPopupWindowInstance();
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
	 * Sends the order update to DINGDAN_GX. The response is parsed, but no result, error or
	 * exception changes any state.
	 */
	public void gengxin(GengxinDdRequest request) {
		RestParameters submitParam = ObjectToRestParamUtils
				.transGengxinDdToParam(request);
		client.apiPost(ApiUrls.DINGDAN_GX, submitParam,
				new RestApiListener() {
					@Override
					public void onComplete(JSONObject json, JSONObject objectC) {
						GengxinDdResponse response = JsonToBeanUtils
								.parseToGengxinToResponse(json);
						response.getType();
						response.getContent();
					}

					@Override
					public void onError(ApiError e) {
					}

					@Override
					public void onException(Exception e) {
					}
				}, false);
	}

	/**
	 * 删除开户流程的缓存
	 */
	public void DeleHuancun() {
		// Runs in the background and ignores its result. Callers that start another activity and
		// finish this one right after calling it do not wait for it.
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				try {
					String JSESSIONID = StringUtils
							.inputStream2String(appCache.get("jsessionid"));
					// The 13 keys are joined as "ruwangzifei,id_card_info,…,order_id," with a
					// trailing comma, the same format getcache uses, and sent with action "3".
					ArrayList<String> keys = new ArrayList<String>();
					keys.add("ruwangzifei");
					keys.add("id_card_info");
					keys.add("phone_data");
					keys.add("phonenumber_data");
					keys.add("zifei_guolv");
					keys.add("yewubao");
					keys.add("huodongleixing");
					keys.add("kexuanhuodong");
					keys.add("zhongduanchuanhao");
					keys.add("total_id_value");
					keys.add("pay_type_t");
					keys.add("send_type_value");
					keys.add("order_id");
					WebCacheRequest request = new WebCacheRequest();
					String webCache_Key = "";
					for (int i = 0; i < keys.size(); i++) {
						request.setJsessionid(JSESSIONID);
						request.setKey_id(keys.get(i));
						webCache_Key += request.getKey_id() + ",";
					}
					DoinWebCache("3", JSESSIONID, webCache_Key, null);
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
	 * If the popup is showing, the tap closes it. Otherwise a full-screen popup is built: cancel
	 * closes it and marks "agree" again; confirm opens HomeActivity, clears the web cache and
	 * finishes this activity.
	 */
	public void Disagree() {
		if (popupWindowqq != null && popupWindowqq.isShowing()) {
			popupWindowqq.dismiss();
			popupWindowqq = null;
		} else {
			View contentView = getActivity().getLayoutInflater().inflate(
					R.layout.disargee_back_activity, null, false);
			contentView.findViewById(R.id.quxiao47).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (popupWindowqq != null
									&& popupWindowqq.isShowing()) {
								popupWindowqq.dismiss();
								popupWindowqq = null;
							}
							img_ty.setBackgroundResource(R.drawable.xuanzhong);
							img_noty.setBackgroundResource(R.drawable.weixuanzhong);
						}
					});
			contentView.findViewById(R.id.queding47).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), HomeActivity.class);
							startActivity(intent);
							DeleHuancun();
							getActivity().finish();
						}
					});
			popupWindowqq = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
			popupWindowqq.showAtLocation(scrollView17, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Requests the code list for codeType and returns null at once; results arrive only through
	 * the listener, and errors leave labels and cache unchanged. The listener expects at least two
	 * entries. Entry 0's code id is cached as dianzidanju and entry 1's as zhizhidanju, and their
	 * names label the two bill options.
	 */
	public List getinfoqq(String codeType, String parentCodeId) {
		CodeListRequest request = new CodeListRequest();
		request.setCode_type(codeType);
		request.setParent_code_id(parentCodeId);
		RestParameters param = ObjectToRestParamUtils
				.transCODELISTtoParam(request);
		client.apiGet(ApiUrls.CODELIST, param, new RestApiListener() {
			@Override
			public void onComplete(JSONObject json, JSONObject objectC) {
				final List codeli = JsonToBeanUtils
						.parsetocodelistResponse(json);
				appCache.put("dianzidanju",
						((CodeListResponse) codeli.get(0)).getCode_id());
				appCache.put("zhizhidanju",
						((CodeListResponse) codeli.get(1)).getCode_id());
				handler.post(new Runnable() {
					@Override
					public void run() {
						textView131.setText(((CodeListResponse) codeli.get(0))
								.getCode_name());
						textView132.setText(((CodeListResponse) codeli.get(1))
								.getCode_name());
					}
				});
			}

			@Override
			public void onError(ApiError e) {
			}

			@Override
			public void onException(Exception e) {
			}
		}, false);
		return null;
	}

	/**
	 * 上传签名笔迹
	 */
	public void uploadQM() {
		// Runs after the signature pad is confirmed. In the background it prepares signbd and
		// turns the strokes into JSON with getXYPoint. It posts them with the session id, order id
		// and template id, and reports success as a myHandler message chosen by str_type.
		m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				getSignImage();
				PdfRequest request = new PdfRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setSign_data(getXYPoint());
					// str_type "1" maps to template "1". The other values checked, "2", "3" and
					// "4", map to fixed template ids.
					if ("1".equals(str_type)) {
						request.setTemplate_id("1");
					} else if ("2".equals(str_type)) {
						request.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007");
					} else if ("3".equals(str_type)) {
						request.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004");
					} else if ("4".equals(str_type)) {
						request.setTemplate_id("ff8080814ece8231014f063f7a7d00ae");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				DisplayMetrics outMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(outMetrics);
				String resolution = "屏幕的分辨率为：" + outMetrics.widthPixels
						+ "*" + outMetrics.heightPixels;
				RestParameters parameters = new RestParameters();
				parameters.addParam("jsessionid", request.getJsessionid());
				parameters.addParam("order_id", request.getOrder_id());
				parameters.addParam("signData", request.getSign_data());
				parameters.addParam("template_id", request.getTemplate_id());
				// The pad's height is sent as resolution_x and its width as resolution_y. This
				// matches getXYPoint, which writes each point's second value as x (mirrored about
				// half the height) and its first value as y.
				parameters.addParam("resolution_x", "" + drawBoard.getHeight());
				parameters.addParam("resolution_y", "" + drawBoard.getWidth());
				client.apiPost(ApiUrls.signDataSync, parameters,
						new RestApiListener() {
							@Override
							public void onException(Exception e) {
								// onException only closes the dialog; onError also shows the
								// server message on the handler thread.
								m_Dialog.dismiss();
							}

							@Override
							public void onError(final ApiError error) {
								runnableUi = new Runnable() {
									@Override
									public void run() {
										m_Dialog.dismiss();
										ClientExitApplication.needload(
												getActivity(),
												error.getContent());
									}
								};
								handler.post(runnableUi);
							}

							@Override
							public void onComplete(JSONObject json,
									JSONObject objectC) {
								Message msg = myHandler.obtainMessage();
								// myHandler handles only 6 (str_type "1") to mark the agreement
								// signed. 7, 8 and 10 fall to its default case and only close the
								// dialog.
								if ("1".equals(str_type)) {
									msg.what = 6;
								} else if ("2".equals(str_type)) {
									msg.what = 7;
								} else if ("3".equals(str_type)) {
									msg.what = 8;
								} else if ("4".equals(str_type)) {
									msg.what = 10;
								}
								myHandler.sendMessage(msg);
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
	 * Builds a DATA root with one HandwrittenInfo element carrying the serialNo attribute. That
	 * element holds a content element with a key of SEALIMG and a value of k. The XML is
	 * pretty-printed in UTF-8; an output error is only logged and whatever was written is
	 * returned.
	 */
	public static byte[] createSignBitmapOutXml(String serialNo, String k) {
		Element root = new Element("DATA");
		Document Doc = new Document(root);
		Element element = new Element("HandwrittenInfo");
		element.setAttribute("serialNo", serialNo);
		root.addContent(element);
		Element e = new Element("content");
		element.addContent(e);
		Element ok = new Element("key");

		e.addContent(ok);
		ok.setText("SEALIMG");
		Element ov = new Element("value");
		e.addContent(ov);
		ov.setText(k);

		Format format = Format.getPrettyFormat();
		format.setEncoding("UTF-8");
		XMLOutputter xmlOut = new XMLOutputter(format);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			xmlOut.output(Doc, bo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bo.toString().getBytes();
	}

	/**
	 * Reads the whole file into memory in 1000-byte chunks. It returns null when the file is
	 * missing or reading fails.
	 */
	public static byte[] getBytes(String filePath) {
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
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

	/**
	 * Dispatches on resultCode, not requestCode. Result 2 with extra flag "0" starts the
	 * cash-balance deduction (setpayByCash) after the pay-password page opened with request code 1
	 * by isCashFee or PayPwdSetedIsOrNot.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		float zx = 0f;
		float zy = 0f;
		float page = 1f;
		byte[] sealImgData = null;
		switch (resultCode) {
		case 1:
			Bundle bundle = data.getExtras();
			page = bundle.getFloat("page", 1f);
			zx = bundle.getFloat("zx", 0f);
			zy = bundle.getFloat("zy", 0f);
			sealImgData = bundle.getByteArray("sealImgData");
			break;
		case 2:
			if ("0".equals(data.getExtras().getString("flag"))) {
				setpayByCash();
			}

		default:
			break;
		}

	}

	// 调用pdf签名
	public void showDocument(String paths) {
		// Opens the agreement PDF in ViewerActivity with request code 0. The extras set its
		// signing and display options.
		Intent intent = new Intent(getActivity(), ViewerActivity.class);
		Uri uri = Uri.parse("file://" + paths);
		intent.setDataAndType(uri, "application/pdf");
		intent.putExtra("isShowWriteSign", 2);
		intent.putExtra("isClose", 1);
		intent.putExtra("isShowMenu", 1);
		intent.putExtra("isTitleShow", true);
		startActivityForResult(intent, 0);
	}

	// 获取pdf文件
	private void getPDFFile() {
		// Downloads the agreement for the current str_type into a fixed file in the app's files folder,
		// replacing the previous copy. In "pdf", the values "1", "4" and "TIMEOUT" are status
		// codes that message 3 turns into toasts.
		if (FileUtils.isSdCardExist()) {
			prepareData(new DataTask() {
				@Override
				public boolean doInBackground() {
					PdfRequest request = new PdfRequest();
					try {
						request.setJsessionid(StringUtils
								.inputStream2String(appCache
										.get("jsessionid")));
						request.setOrder_id(ddid);
						request.setTemplate_id(str_type);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					RestParameters parameters = new RestParameters();
					parameters.addParam("jsessionid", request.getJsessionid());
					parameters.addParam("order_id", request.getOrder_id());
					parameters.addParam("template_id",
							request.getTemplate_id());
					client.apiPost(ApiUrls.PDF_DOWN, parameters,
							new RestApiListener() {

								@Override
								public void onException(Exception e) {
									TAG_CLICK1 = true;
								}

								@Override
								public void onError(
										final ApiError error) {
									TAG_CLICK1 = true;
									runnableUi = new Runnable() {

										@Override
										public void run() {
											ClientExitApplication.needload(
													getActivity(),
													error.getContent());
										}

									};
									handler.post(runnableUi);
								}

								@Override
								public void onComplete(JSONObject jsonObject,
										JSONObject objectC) {
									String updataHet = jsonObject
											.optString("pdf");
									if (updataHet != null
											&& !"1".equals(updataHet)
											&& !"4".equals(updataHet)
											&& !"TIMEOUT".equals(updataHet)) {
										// Xmlread extracts the PDF bytes from the response. A null
										// result becomes message 2, and successfully extracted
										// bytes are written and reported as message 1 with the
										// write result.
										byte[] pdf = Xmlread
												.getPDFFileAnalysis(updataHet)
												.getPdfFileData();
										if (pdf != null) {
											String path = getActivity()
													.getFilesDir()
													+ "/2015129301219.pdf";
											boolean tag = FileUtils
													.write2SDFromInput(path, pdf);

											Message msg = myHandler
													.obtainMessage();
											Bundle b = new Bundle();
											msg.what = 1;
											b.putBoolean("fal", tag);
											b.putString("path", path);
											msg.setData(b);
											myHandler.sendMessage(msg);
										} else {
											Message msg = myHandler
													.obtainMessage();
											msg.what = 2;
											myHandler.sendMessage(msg);
										}
									} else {
										Message msg = myHandler.obtainMessage();
										msg.what = 3;
										Bundle b = new Bundle();
										b.putString("xmlDoc", updataHet);
										msg.setData(b);
										myHandler.sendMessage(msg);
									}
									TAG_CLICK1 = true;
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
		} else {
			// Without storage, message 4 shows a toast and TAG_CLICK1 is restored immediately,
			// since no request was started.
			Message msg = myHandler.obtainMessage();
			msg.what = 4;
			myHandler.sendMessage(msg);
			TAG_CLICK1 = true;
		}
	}

	/**
	 * Confirms a cash collection. "确定" submits the order through submitOrder, and "返回" re-enables
	 * btn_tj.
	 */
	public void cashDialog() {

		AlertDialog.Builder alter = new AlertDialog.Builder(getActivity());
		alter.setTitle("是否确定？");
		alter.setMessage("现金收取");
		alter.setCancelable(false);
		alter.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				submitOrder();
			}
		});

		alter.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_tj.setClickable(true);
				dialog.dismiss();
			}
		});

		alter.show();
	}

	/**
	 * Every message first dismisses the current progress dialog, then msg.what selects the action.
	 * 1 opens a downloaded PDF, 2 to 4 show error toasts, 5 marks fees as updated, and 6 marks the
	 * agreement as signed; other values only dismiss.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (m_Dialog != null) {
				m_Dialog.dismiss();
			}
			switch (msg.what) {
			case 1:// 显示pdf
				Bundle b = msg.getData();
				boolean tag = b.getBoolean("fal");
				// "fal" holds the result of FileUtils.write2SDFromInput. false shows an error
				// toast instead of opening the file.
				if (tag) {
					String path = b.getString("path");
					showDocument(path);
				} else {
					Toast.makeText(getActivity(), "数据异常异常", 0).show();
				}
				break;
			case 2:
				Toast.makeText(getActivity(), "解析服务异常", 0).show();
				break;
			case 3:
				String xmlDoc = msg.getData().getString("xmlDoc");
				if ("1".equals(xmlDoc)) {
					Toast.makeText(getActivity(), "获取不到数据", 0).show();
				} else if ("4".equals(xmlDoc)) {
					Toast.makeText(getActivity(), "链接发生未知错误", 0).show();
				} else if ("TIMEOUT".equals(xmlDoc)) {
					Toast.makeText(getActivity(), "连接服务超时", 0).show();
				}
				break;
			case 4:
				Toast.makeText(getActivity(), "无法找到sd卡", 0).show();
				break;
			case 5:
				isFuFei = true;
				break;
			case 6:// 签名上传成功
				// After a successful upload this shows the signature thumbnail and hides the other
				// signing choices and prompts. It sets TAG_QIANMING_STATU so btn_tj can move on,
				// and marks the agreement text red as signed.
				btn_qm_zhu.setVisibility(View.VISIBLE);
				btn_qm_zhu1.setBackground(signbd);
				TAG_QIANMING_TYPE = 1;
				TAG_QIANMING_STATU = true;
				ll_signType2.setVisibility(View.GONE);
				btn_qm_type.setVisibility(View.GONE);
				btn_qm_zhu.setVisibility(View.VISIBLE);
				ll_qqqq2.setVisibility(View.GONE);
				tv_xy_rw.setText("我同意：《中国联合网络通信有限公司移动电话入网协议》(已签)");
				tv_xy_rw.setTextColor(Color.parseColor("#ff0000"));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Item handler for nPopupWindow, which it closes first. Cash opens PhonePayActivity with type
	 * "10", and phone_pos only records pay type 15. Alipay needs a non-empty amount and order id,
	 * and the two QR items start their requests.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			nPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.cash_pay:
				Intent intent = new Intent();
				intent.putExtra("title", "现金收取");
				intent.putExtra("ddid", ddid);
				intent.putExtra("type", "10");
				intent.putExtra("money", total_money);
				intent.putExtra("teletype", kaihu_type);
				intent.setClass(getActivity(), PhonePayActivity.class);
				startActivity(intent);
				break;
			case R.id.phone_pos:
				type = 15;
				break;
			case R.id.alipay_phone:
				if (!"".equals(total_money) && total_money != null
						&& ddid != null && !"".equals(ddid)) {
					Intent intentAlipay = new Intent();
					intentAlipay.putExtra("title", "支付宝支付");
					intentAlipay.putExtra("ddid", ddid);
					intentAlipay.putExtra("type", "101");
					intentAlipay.putExtra("money", total_money);
					intentAlipay.putExtra("sjhm", shoujihao);
					intentAlipay.putExtra("teletype", kaihu_type);
					intentAlipay.setClass(getActivity(), PhonePayActivity.class);
					startActivity(intentAlipay);
				}
				break;
			case R.id.phone_QrCode1:
				setQrCode();
				break;
			case R.id.phone_WxQrCode:
				setWxQrCode();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Item handler for the card-writing popup that btn_tj shows once isFuFei is set. It closes the
	 * popup and then asks for confirmation of PC or phone writing.
	 */
	private OnClickListener itemsOnClick1 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			xPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.pc_write:
				isPCWrite();
				break;

			case R.id.phone_write:
				isPhoneWrite();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Confirm opens KaihuWebActivity at HttpURL.menu_new and finishes the current activity. "返回"
	 * only re-enables btn_tj so the user can choose again.
	 */
	public void pcPosDialog(String type) {

		AlertDialog.Builder alter = new AlertDialog.Builder(getActivity());
		alter.setTitle("是否确定？");
		alter.setMessage(type);
		alter.setCancelable(false);
		alter.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), KaihuWebActivity.class);
				intent.putExtra("url", HttpURL.menu_new);
				startActivity(intent);
				getActivity().finish();
				dialog.dismiss();
			}
		});

		alter.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_tj.setClickable(true);
				dialog.dismiss();
			}
		});

		alter.show();
	}

	/**
	 * Shows the Bluetooth POS steps after a failed transaction. Confirm only shows a toast, and
	 * "返回" dismisses.
	 */
	public void phonePosFailDialog() {
		AlertDialog.Builder alter = new AlertDialog.Builder(getActivity());
		alter.setTitle("交易失败！");
		alter.setMessage("手机端POS机刷卡操作步骤:"
				+ "\n\t1.找到手机上蓝牙菜单并打开" + "\n\t2.选择蓝牙POS机设备的名称"
				+ "\n\t3.点击后自动进行配对" + "\n\t4.选择\"手机端POS机刷卡\""
				+ "\n\t5.POS机设备屏幕提示刷卡消费");
		alter.setCancelable(false);
		alter.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getActivity(), "确定", 0).show();
			}
		});

		alter.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alter.show();
	}

	/**
	 * When the fifth character of ctrl_code is "1", the text says agreements can be printed from
	 * the PC order details; otherwise it names phone card writing. Confirm clears the web cache,
	 * opens BTduxiekaActivity with the order id and tele type, and finishes.
	 */
	public void isPhoneWrite() {

		AlertDialog.Builder alter = new AlertDialog.Builder(getActivity());
		alter.setTitle("是否确定？");
		if ("1".equals(str_ctrl.substring(4, 5))) {
			alter.setMessage("业务协议可在电脑端订单详情进行打印");
		} else {
			alter.setMessage("手机端写卡");
		}

		alter.setCancelable(false);
		alter.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), BTduxiekaActivity.class);
				intent.putExtra("extra", ddid);
				intent.putExtra("teletype", kaihu_type);
				DeleHuancun();
				startActivity(intent);
				getActivity().finish();
				dialog.dismiss();
			}
		});

		alter.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_tj.setClickable(true);
				dialog.dismiss();
			}
		});

		alter.show();
	}

	/**
	 * Confirm clears the web cache, returns to HomeActivity and finishes. "返回" re-enables btn_tj.
	 */
	public void isPCWrite() {

		AlertDialog.Builder alter = new AlertDialog.Builder(getActivity());
		alter.setTitle("是否确定？");
		alter.setMessage("电脑端写卡");
		alter.setCancelable(false);
		alter.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), HomeActivity.class);
				DeleHuancun();
				startActivity(intent);
				getActivity().finish();
				dialog.dismiss();
			}
		});

		alter.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_tj.setClickable(true);
				dialog.dismiss();
			}
		});

		alter.show();
	}

	/**
	 * Disables btn_tj and runs the chain submit → updateOrderFee → update, which ends with message
	 * 5. Each failure along the way re-enables btn_tj and shows the result popup.
	 */
	public void submitOrder() {
		m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
		btn_tj.setClickable(false);

		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {

				CommonRequest request = new CommonRequest();
				String JSESSIONID;
				try {
					JSESSIONID = StringUtils.inputStream2String(appCache
							.get("jsessionid"));

					request.setJsessionid(JSESSIONID);
					request.setOrder_id(ddid);
					request.setPay_type("" + type);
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
		RestParameters submitParam = ObjectToRestParamUtils
				.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.SubmitOrder, submitParam,
				new RestApiListener() {
					@Override
					public void onException(Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
								btn_tj.setClickable(true);
								tv_ddbh.setText("网络异常，请重试");
								getqPopupWindowInstance();
								qPopupWindow.showAtLocation(popWindow3,
										Gravity.CENTER, 0, 0);
							}
						});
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
								qPopupWindow.showAtLocation(popWindow3,
										Gravity.CENTER, 0, 0);
							}
						});
					}

					// Success does not close the dialog here; update's listener does that after
					// the fee update.
					@Override
					public void onComplete(JSONObject json, JSONObject objectC) {

						updateOrderFee();

					}

				}, false);
	}

	public void updateOrderFee() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {

				CommonRequest request = new CommonRequest();
				String JSESSIONID;
				try {
					JSESSIONID = StringUtils.inputStream2String(appCache
							.get("jsessionid"));

					request.setJsessionid(JSESSIONID);
					request.setOrder_id(ddid);
					request.setPay_type("" + type);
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

	/**
	 * Sends the session id, order id, pay type and an empty trade number to UpdateOrderFee.
	 */
	public void update(CommonRequest request) {
		RestParameters submitParam = ObjectToRestParamUtils
				.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.UpdateOrderFee, submitParam,
				new RestApiListener() {
					@Override
					public void onException(Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
								btn_tj.setClickable(true);
								tv_ddbh.setText("网络异常，请重试");
								getqPopupWindowInstance();
								qPopupWindow.showAtLocation(popWindow3,
										Gravity.CENTER, 0, 0);
							}
						});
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
								qPopupWindow.showAtLocation(popWindow3,
										Gravity.CENTER, 0, 0);
							}
						});
					}

					@Override
					public void onComplete(JSONObject json, JSONObject objectC) {
						m_Dialog.dismiss();
						Message msg = myHandler.obtainMessage();
						// Message 5 sets isFuFei, so the next btn_tj press offers card writing.
						msg.what = 5;
						myHandler.sendMessage(msg);
						btn_tj.setClickable(true);
						m_Dialog.dismiss();
					}

				}, false);
	}

	/**
	 * Sets the same flag that message 5 sets, without any request.
	 */
	public void callFragment() {
		isFuFei = true;
	}

	public void setalipayPhone() {

		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {

				// Builds an Alipay request with pay type "101" and a fixed subject. The order id
				// fills out_trade_no, cs_order_id and order_id, and total_money is sent as the
				// fee.
				CommonRequest request = new CommonRequest();
				String JSESSIONID;
				try {
					JSESSIONID = StringUtils.inputStream2String(appCache
							.get("jsessionid"));
					request.setJsessionid(JSESSIONID);
					request.setOut_trade_no(ddid);
					request.setSubject("android支付宝支付");
					request.setTotal_fee(total_money);
					request.setTele_type(kaihu_type);
					request.setDevice_number(shoujihao);
					request.setPay_type("101");
					request.setCs_order_id(ddid);
					request.setOrder_id(ddid);
					request.setOper_id(StringUtils
							.inputStream2String(appCache.get("oper_no")));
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

	/**
	 * Passes the HTML in "content" to AlipayPhoneWebActivity. The failure callbacks post empty
	 * Runnables, so a failure changes nothing on screen.
	 */
	public void alipayPhone(CommonRequest request) {

		RestParameters submitParam = ObjectToRestParamUtils
				.alipayRequestToParam(request);
		client.apiPost(ApiUrls.alipayPhone, submitParam,
				new RestApiListener() {
					@Override
					public void onException(Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					@Override
					public void onError(ApiError error) {
						handler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					@Override
					public void onComplete(JSONObject json, JSONObject objectC) {
						getHtml = json.optString("content");

						Intent intent = new Intent();
						intent.putExtra("html", getHtml);
						intent.putExtra("order_id", ddid);
						intent.putExtra("pay_type", "101");
						intent.setClass(getActivity(),
								AlipayPhoneWebActivity.class);
						startActivity(intent);
					}
				}, false);
	}

	/**
	 * Same fields as setalipayPhone but with pay type "19" and a QR subject. It shows a progress
	 * dialog, which QrCode's listener closes.
	 */
	public void setQrCode() {
		m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {

				CommonRequest request = new CommonRequest();
				String JSESSIONID;
				try {
					JSESSIONID = StringUtils.inputStream2String(appCache
							.get("jsessionid"));
					request.setJsessionid(JSESSIONID);
					request.setSubject("android支付宝扫码支付");
					request.setOut_trade_no(ddid);
					request.setTotal_fee(total_money);
					request.setTele_type(kaihu_type);
					request.setDevice_number(shoujihao);
					request.setPay_type("19");
					request.setCs_order_id(ddid);
					request.setOrder_id(ddid);
					request.setOper_id(StringUtils
							.inputStream2String(appCache.get("oper_no")));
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

	/**
	 * On success the "content" text is passed as "img" to PhonePayActivity along with amount,
	 * number, tele type and mcht_flag. An error shows the server message.
	 */
	public void QrCode(CommonRequest request) {

		RestParameters submitParam = ObjectToRestParamUtils
				.alipayRequestToParam(request);
		client.apiPost(ApiUrls.QrCode, submitParam,
				new RestApiListener() {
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
								ClientExitApplication.needload(getActivity(),
										error.getContent());
							}
						});
					}

					@Override
					public void onComplete(JSONObject json, JSONObject objectC) {
						m_Dialog.dismiss();
						String getCode = json.optString("content");

						Intent intent = new Intent();
						intent.putExtra("title", "支付宝扫码支付");
						intent.putExtra("ddid", ddid);
						intent.putExtra("type", "19");
						intent.putExtra("money", total_money);
						intent.putExtra("sjhm", shoujihao);
						intent.putExtra("teletype", kaihu_type);
						intent.putExtra("img", getCode);
						intent.putExtra("mcht_flag", mcht_flag);
						intent.setClass(getActivity(), PhonePayActivity.class);
						startActivity(intent);
					}
				}, false);
	}

	public void setWxQrCode() {
		m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {

				CommonRequest request = new CommonRequest();
				String JSESSIONID;
				try {
					JSESSIONID = StringUtils.inputStream2String(appCache
							.get("jsessionid"));
					request.setJsessionid(JSESSIONID);
					request.setOrder_id(ddid);
					request.setBody("微信扫码支付");
					request.setTotalFee(total_money);
					request.setTele_type(kaihu_type);
					request.setDeviceInfo(shoujihao);
					request.setExpireTime("60");
					// The literal string "null" is sent as an empty flag; any other value is sent
					// as it is. The QR expires after the "60" sent as expire time.
					if ("null".equals(mcht_flag)) {
						request.setMcht_flag("");
					} else {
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

		RestParameters submitParam = ObjectToRestParamUtils
				.wxpayRequestToParam(request);

		client.apiPost(ApiUrls.WxQrCode, submitParam,
				new RestApiListener() {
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
								ClientExitApplication.needload(getActivity(),
										error.getContent());
							}
						});
					}

					@Override
					public void onComplete(JSONObject json, JSONObject objectC) {
						m_Dialog.dismiss();
						String getCode = json.optString("content");

						Intent intent = new Intent();
						intent.putExtra("title", "微信扫码支付");
						intent.putExtra("ddid", ddid);

						// PhonePayActivity receives type "20" when mcht_flag is "nx", and "10"
						// otherwise.
						if ("nx".equals(mcht_flag)) {
							intent.putExtra("type", "20");
						} else {
							intent.putExtra("type", "10");
						}
						intent.putExtra("money", total_money);
						intent.putExtra("sjhm", shoujihao);
						intent.putExtra("teletype", kaihu_type);
						intent.putExtra("img", getCode);
						intent.putExtra("mcht_flag", mcht_flag);
						intent.setClass(getActivity(), PhonePayActivity.class);
						startActivity(intent);
					}
				}, false);
	}

	/**
	 * Sends tele type and ofr_id, both set by getHDXX just before this is called.
	 */
	public void setqueryOperPay() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				TijiaoRequest request = new TijiaoRequest();
				String JSESSIONID;
				try {
					JSESSIONID = StringUtils.inputStream2String(appCache
							.get("jsessionid"));
					request.setJsessionid(JSESSIONID);
					request.setTele_type(kaihu_type);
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

	public void queryOperPay(TijiaoRequest request) {

		RestParameters submitParam = ObjectToRestParamUtils
				.transTijiaoRequestToParam(request);
		client.apiPost(ApiUrls.queryOperPay, submitParam,
				new RestApiListener() {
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
					public void onComplete(final JSONObject json,
							JSONObject objectC) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The whole response is cached as nx_pay_type, which caidanliebiao
								// later reads from xiayibu and btn_hdhome. The cash-balance query
								// is chained only after success, and failures leave nx_pay_type
								// unset.
								appCache.put("nx_pay_type", json);
								setcashBalanceQry();
							}
						});

					}
				}, false);
	}

	public void caidanliebiao(final JSONObject json) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// parsePayTypeResponse receives the current cash_fee_flag and may return fewer items than
		// code_list_vos holds. If fewer come back, cash_fee_flag becomes false, otherwise true.
		// For example, 5 raw entries and 4 parsed give false, while a missing array counts as 0
		// and gives true.
		list2 = JsonToBeanUtils.parsePayTypeResponse(json, cash_fee_flag);
		if ((json.optJSONArray("code_list_vos") == null ? 0 : json.optJSONArray("code_list_vos").length()) > list2.size()) {
			cash_fee_flag = false;
		} else {
			cash_fee_flag = true;
		}
		final View view = inflater
				.inflate(R.layout.dingdan_fenlei, null, false);
		ListView listView = (ListView) view.findViewById(R.id.listView98);
		adapter = new CaidanliebiaoAdapter(getActivity());
		adapter.setDatas(list2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (null != menuPopupWindow && menuPopupWindow.isShowing()) {
						menuPopupWindow.dismiss();

						menuPopupWindow = null;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The chosen code is cached as pay_code_id. busi "nx" first records it on the
				// order through setorderInfoAttrUpdate, which then calls toNext; other values go
				// to toNext at once.
				code_id = list2.get(position).getCode_id();
				appCache.put("pay_code_id", code_id);
				mcht_flag = list2.get(position).getMcht_flag();
				if ("nx".equals(busi)) {
					setorderInfoAttrUpdate();
				} else {

					toNext();
				}

			}
		});

		// The menu is as wide as btn_tj and is shown bottom-centred, raised by btn_tj's height
		// plus 40 pixels. A touch on its content view closes it.
		menuPopupWindow = new PopupWindow(view, btn_tj.getWidth(),
				LayoutParams.WRAP_CONTENT);
		// 显示窗口
		menuPopupWindow.showAtLocation(
				btn_tj,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				btn_tj.getHeight() + 40);

		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != menuPopupWindow && menuPopupWindow.isShowing()) {
					menuPopupWindow.dismiss();

					menuPopupWindow = null;

				}
				return false;
			}
		});
	}

	/**
	 * Sends the session id and the cached operator number to cashBalanceQry.
	 */
	public void setcashBalanceQry() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {

				CommonRequest request = new CommonRequest();
				String JSESSIONID;
				try {
					JSESSIONID = StringUtils.inputStream2String(appCache
							.get("jsessionid"));
					request.setJsessionid(JSESSIONID);
					request.setOper_id((StringUtils
							.inputStream2String(appCache.get("oper_no"))));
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

	public void cashBalanceQry(CommonRequest request) {

		RestParameters submitParam = ObjectToRestParamUtils
				.cashBalanceQryRequestToParam(request);
		client.apiPost(ApiUrls.cashBalanceQry, submitParam,
				new RestApiListener() {
					@Override
					public void onException(Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {

							}
						});
					}

					@Override
					public void onError(final ApiError error) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// An error disables the partial-payment offer and shows the server
								// message.
								cash_fee_flag = false;
								Toast.makeText(getActivity(),
										error.getContent(), 1).show();
							}
						});
					}

					@Override
					public void onComplete(final JSONObject json, JSONObject objectC) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									String cCash = new JSONObject(
											json.optString("cash_balance_vo"))
											.optString("cash_fee");

									// 保留两位小数
									int dot = cCash.indexOf(".");
									// Truncates to two decimals rather than rounding. "12.3456"
									// has dot 2 and length 7 > 5, so it becomes "12.34"; "1.5"
									// stays unchanged because its length is not above 3.
									if (cCash.length() > 3 && dot >= 0
											&& cCash.length() > dot + 3)
										cCash = cCash.substring(0, dot + 3);

									cashfee = Float.parseFloat(cCash);
									_total_money = Float.parseFloat(total_money);
									// With a total of "100", a balance of 120 sets cash_fee_flag
									// true. A balance of 30.5 sets it false and caches
									// cash_fee_flag "Y". A balance of 0 leaves the value
									// caidanliebiao set, and a parse failure sets false.
									if (cashfee >= _total_money) {
										cash_fee_flag = true;
									}
									if (cashfee > Float.parseFloat("0")
											&& cashfee < _total_money) {
										cash_fee_flag = false;
										appCache.put("cash_fee_flag", "Y");
									}
								} catch (JSONException | NumberFormatException e) {
									e.printStackTrace();
									cash_fee_flag = false;
								}
							}
						});
					}
				}, false);

	}

	public void isCashFee() {

		AlertDialog.Builder alter = new AlertDialog.Builder(getActivity());
		alter.setTitle("是否确定？");
		alter.setMessage("是否使用佣金余额" + cashfee + "元部分支付");
		alter.setCancelable(false);
		alter.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "#.##" keeps up to two decimals, so 100 − 30.5 gives "69.5". total_money then
				// holds the remaining amount, and the pay-password page is opened with request
				// code 1; its result 2 with flag "0" leads to setpayByCash.
				DecimalFormat df = new DecimalFormat("#.##");
				total_money = df.format((_total_money) - (cashfee));
				Intent intent = new Intent(getActivity(),
						KaihuWebActivity.class);
				intent.putExtra("flag", "payPassword");
				intent.putExtra("url", HttpURL.payPWSetup);
				startActivityForResult(intent, 1);
			}
		});

		alter.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();

				// Declining pays the full total_money with the chosen method. 19 and 20 start the
				// QR requests, and 15, 40 and 50 open PhonePayActivity, with 40 sent as type
				// "101".
				if ("19".equals(code_id)) {
					setQrCode();
				} else if ("20".equals(code_id)) {
					setWxQrCode();
				} else if ("15".equals(code_id)) {
					intent.putExtra("title", "苹果支付");
					intent.putExtra("ddid", ddid);
					intent.putExtra("type", "15");
					intent.putExtra("money", total_money);
					intent.putExtra("sjhm", shoujihao);
					intent.putExtra("teletype", kaihu_type);
					intent.setClass(getActivity(), PhonePayActivity.class);
					startActivity(intent);
				} else if ("40".equals(code_id)) {
					intent.putExtra("title", "支付宝账号登录支付");
					intent.putExtra("ddid", ddid);
					intent.putExtra("type", "101");
					intent.putExtra("money", total_money);
					intent.putExtra("sjhm", shoujihao);
					intent.putExtra("teletype", kaihu_type);
					intent.setClass(getActivity(), PhonePayActivity.class);
					startActivity(intent);
				} else if ("50".equals(code_id)) {
					intent.putExtra("title", "微信账号登录支付");
					intent.putExtra("ddid", ddid);
					intent.putExtra("type", "50");
					intent.putExtra("money", total_money);
					intent.putExtra("sjhm", shoujihao);
					intent.putExtra("teletype", kaihu_type);
					intent.setClass(getActivity(), PhonePayActivity.class);
					startActivity(intent);
				}
				dialog.dismiss();
			}
		});

		// This replaces the earlier setCancelable(false) on the same builder, so the dialog can be
		// dismissed with back.
		alter.setCancelable(true);

		alter.show();
	}

	public void setpayByCash() {

		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {

				CommonRequest request = new CommonRequest();
				String JSESSIONID;
				try {
					JSESSIONID = StringUtils.inputStream2String(appCache
							.get("jsessionid"));
					request.setJsessionid(JSESSIONID);
					request.setOper_id((StringUtils
							.inputStream2String(appCache.get("oper_no"))));
					request.setOrder_id(ddid);
					// oper_type is "0" and the whole balance is charged, e.g. cashfee 30.5 is sent
					// as "30.5".
					request.setOper_type("0");
					request.setCharge(cashfee + "");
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

	public void payByCash(CommonRequest request) {
		RestParameters submitParam = ObjectToRestParamUtils
				.payByCashRequestToParam(request);

		client.apiPost(ApiUrls.payByCash, submitParam,
				new RestApiListener() {
					@Override
					public void onException(Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ClientExitApplication.needload(getActivity(),
										"调接口失败！");
								// On failure the message is shown and total_money goes back to the
								// original total. isCashFeeSuccess is cleared, so toNext stops
								// offering a partial payment.
								total_money = total_id_value;
								isCashFeeSuccess = false;
							}
						});
					}

					@Override
					public void onError(final ApiError error) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ClientExitApplication.needload(getActivity(),
										error.getContent());
								total_money = total_id_value;
								isCashFeeSuccess = false;
							}
						});
					}

					@Override
					public void onComplete(JSONObject json, JSONObject objectC) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Success also clears isCashFeeSuccess, then starts the chosen
								// method with the already reduced total_money.
								isCashFeeSuccess = false;
								Intent intent = new Intent();

								if ("19".equals(code_id)) {
									setQrCode();
								} else if ("20".equals(code_id)) {
									setWxQrCode();
								} else if ("15".equals(code_id)) {
									intent.putExtra("title", "苹果支付");
									intent.putExtra("ddid", ddid);
									intent.putExtra("type", "15");
									intent.putExtra("money", total_money);
									intent.putExtra("sjhm", shoujihao);
									intent.putExtra("teletype", kaihu_type);
									intent.setClass(getActivity(),
											PhonePayActivity.class);
									startActivity(intent);
								} else if ("40".equals(code_id)) {
									intent.putExtra("title", "支付宝账号登录支付");
									intent.putExtra("ddid", ddid);
									intent.putExtra("type", "101");
									intent.putExtra("money", total_money);
									intent.putExtra("sjhm", shoujihao);
									intent.putExtra("teletype", kaihu_type);
									intent.setClass(getActivity(),
											PhonePayActivity.class);
									startActivity(intent);
								} else if ("50".equals(code_id)) {
									intent.putExtra("title", "微信账号登录支付");
									intent.putExtra("ddid", ddid);
									intent.putExtra("type", "50");
									intent.putExtra("money", total_money);
									intent.putExtra("sjhm", shoujihao);
									intent.putExtra("teletype", kaihu_type);
									intent.setClass(getActivity(),
											PhonePayActivity.class);
									startActivity(intent);
								}
							}
						});

					}
				}, false);
	}

	public void setorderInfoAttrUpdate() {
		m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {

				CommonRequest request = new CommonRequest();
				String JSESSIONID;
				try {
					JSESSIONID = StringUtils.inputStream2String(appCache
							.get("jsessionid"));

					request.setJsessionid(JSESSIONID);

					request.setOrder_id(ddid);
					request.setPage_code("0");
					// order_json carries only the chosen code, so code_id "19" gives
					// {"pay_type_real":"19"}.
					request.setOrder_json("{\"pay_type_real\":\"" + code_id
							+ "\"}");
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

	/**
	 * Uses the same DINGDAN_GX endpoint as gengxin. Only success continues to toNext; failures
	 * just close the dialog.
	 */
	public void orderInfoAttrUpdate(CommonRequest request) {
		RestParameters submitParam = ObjectToRestParamUtils
				.orderInfoAttrUpdate(request);
		client.apiPost(ApiUrls.DINGDAN_GX, submitParam,
				new RestApiListener() {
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
					public void onError(ApiError e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
							}
						});
					}

					@Override
					public void onComplete(JSONObject json, JSONObject objectC) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();

								toNext();
							}
						});
					}
				}, false);
	}

	/**
	 * Caches the e-mail as cq_email, then branches on code_id. For 19, 20, 15, 40 and 50, a
	 * positive balance that does not cover the total offers a partial payment through isCashFee
	 * first, unless a balance payment was already answered. For example, total 100 with balance
	 * 30.5 and code 19 opens isCashFee, while balance 0 goes straight to setQrCode.
	 */
	private void toNext() {
		appCache.put("cq_email", editText25.getText().toString().trim());// 存储邮箱
		Intent intent = new Intent();
		// 10 (cash) and 30 (balance) open PhonePayActivity directly with mcht_flag "nx". 16 and 17
		// go to pcPosDialog, and 21 does nothing.
		if ("10".equals(code_id)) {
			intent.putExtra("title", "现金收取");
			intent.putExtra("ddid", ddid);
			intent.putExtra("type", "10");
			intent.putExtra("money", total_money);
			intent.putExtra("teletype", kaihu_type);
			intent.putExtra("mcht_flag", "nx");
			intent.setClass(getActivity(), PhonePayActivity.class);
			startActivity(intent);
		} else if ("19".equals(code_id)) {
			if (!cash_fee_flag && cashfee > Float.parseFloat("0")
					&& isCashFeeSuccess) {
				isCashFee();
			} else {
				setQrCode();
			}
		} else if ("16".equals(code_id)) {
			pcPosDialog("电脑端POS机刷卡");
		} else if ("17".equals(code_id)) {
			pcPosDialog("转PC端处理");
		} else if ("20".equals(code_id)) {
			if (!cash_fee_flag && cashfee > Float.parseFloat("0")
					&& isCashFeeSuccess) {
				isCashFee();
			} else {
				setWxQrCode();
			}
		} else if ("21".equals(code_id)) {
			// 21 不做处理
		} else if ("15".equals(code_id)) {
			if (!cash_fee_flag && cashfee > Float.parseFloat("0")
					&& isCashFeeSuccess) {
				isCashFee();
			} else {
				intent.putExtra("title", "苹果支付");
				intent.putExtra("ddid", ddid);
				intent.putExtra("type", "15");
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", kaihu_type);
				intent.setClass(getActivity(), PhonePayActivity.class);
				startActivity(intent);
			}
		} else if ("30".equals(code_id)) {
			intent.putExtra("title", "佣金余额支付");
			intent.putExtra("ddid", ddid);
			intent.putExtra("type", "30");
			intent.putExtra("money", total_money);
			intent.putExtra("teletype", kaihu_type);
			intent.putExtra("mcht_flag", "nx");
			intent.setClass(getActivity(), PhonePayActivity.class);
			startActivity(intent);
		} else if ("40".equals(code_id)) {
			if (!cash_fee_flag && cashfee > Float.parseFloat("0")
					&& isCashFeeSuccess) {
				isCashFee();
			} else {
				intent.putExtra("title", "支付宝账号登录支付");
				intent.putExtra("ddid", ddid);
				intent.putExtra("type", "101");
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", kaihu_type);
				intent.setClass(getActivity(), PhonePayActivity.class);
				startActivity(intent);
			}
		} else if ("50".equals(code_id)) {
			if (!cash_fee_flag && cashfee > Float.parseFloat("0")
					&& isCashFeeSuccess) {
				isCashFee();
			} else {
				intent.putExtra("title", "微信账号登录支付");
				intent.putExtra("ddid", ddid);
				intent.putExtra("type", "50");
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", kaihu_type);
				intent.setClass(getActivity(), PhonePayActivity.class);
				startActivity(intent);
			}
		}
	}

	private void getPdf(final String pdfName, final String templateId) {
		// Shows a progress dialog and deletes any earlier copy at the app files directory plus
		// pdfName, so the file only ever holds a newly fetched agreement.
		m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");

		String path = getActivity().getFilesDir() + "/" + pdfName;
		if (FileUtils.isSdCardExist()) {
			try {
				File cacheFile = new File(path);
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
			} catch (Exception e) {
			}
			prepareData(new DataTask() {
				@Override
				public boolean doInBackground() {
					PdfRequest request = new PdfRequest();
					try {
						request.setJsessionid(StringUtils
								.inputStream2String(appCache
										.get("jsessionid")));
						request.setOrder_id(ddid);
						request.setTemplate_id(templateId);

					} catch (Exception e2) {
						e2.printStackTrace();
					}
					RestParameters parameters = new RestParameters();

					parameters.addParam("jsessionid", request.getJsessionid());
					parameters.addParam("order_id", request.getOrder_id());
					parameters.addParam("template_id",
							request.getTemplate_id());
					client.apiPost(ApiUrls.getPdfForCQ, parameters,
							new RestApiListener() {
								@Override
								public void onException(Exception e) {
									m_Dialog.dismiss();
									TAG_CLICK1 = true;
								}

								@Override
								public void onError(final ApiError error) {
									runnableUi = new Runnable() {

										@Override
										public void run() {
											TAG_CLICK1 = true;
											m_Dialog.dismiss();
											ClientExitApplication.needload(
													getActivity(),
													error.getContent());
										}

									};
									handler.post(runnableUi);
								}

								@Override
								public void onComplete(JSONObject jsonObject,
										JSONObject objectC) {
									m_Dialog.dismiss();
									// xy_query_flag is set on any completed response, even a
									// status code, so the next ll_signType1 tap opens the
									// signature pad.
									xy_query_flag = true;
									String updataHet = null;
									JSONArray jsonData = null;
									JSONObject jo;
									try {
										// The agreement is the pdfInfo of protocolList's first
										// entry. A parse failure leaves updataHet null; null then
										// goes to message 3 and produces no toast, since it
										// matches none of the status codes.
										jsonData = new JSONArray(jsonObject
												.optString("protocolList"));
										jo = new JSONObject(jsonData.get(0)
												.toString());
										updataHet = jo.optString("pdfInfo");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (updataHet != null
											&& !"1".equals(updataHet)
											&& !"4".equals(updataHet)
											&& !"TIMEOUT".equals(updataHet)) {
										String path = getActivity()
												.getFilesDir()
												+ "/" + pdfName;
										// ungzipString unpacks the data into path. A null result
										// counts as failure and sends message 2.
										String dd = StringUtils.ungzipString(
												updataHet, path);

										if (dd != null) {
											showDocument(path);
										} else {
											Message msg = myHandler
													.obtainMessage();
											msg.what = 2;
											myHandler.sendMessage(msg);
										}
									} else {
										Message msg = myHandler.obtainMessage();
										msg.what = 3;
										Bundle b = new Bundle();
										b.putString("xmlDoc", updataHet);
										msg.setData(b);
										myHandler.sendMessage(msg);
									}
									TAG_CLICK1 = true;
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
		} else {
			m_Dialog.dismiss();
			Message msg = myHandler.obtainMessage();
			msg.what = 4;
			myHandler.sendMessage(msg);
			TAG_CLICK1 = true;
		}

	}

	/**
	 * Same pattern as the other popup getters. An existing pad is dismissed and reused, and it is
	 * rebuilt only when the field is null.
	 */
	private void gettPopupWindowInstance() {
		if (null != tPopupWindow) {
			tPopupWindow.dismiss();
			return;
		} else {
			initPopwindow_cq();
		}

	}

	/**
	 * 初始化签名弹窗
	 */
	private void initPopwindow_cq() {
		// Builds the signature pad as a popup the size of the full screen, over a semi-transparent
		// black background (alpha 0x90).
		popWindow2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.sign_view, null);
		qmb_qx = (ImageView) popWindow2.findViewById(R.id.cq_qmb_qx);
		// The close icon clears the pad and dismisses it without uploading.
		qmb_qx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawBoard.clear();
				tPopupWindow.dismiss();
			}
		});
		btn_qm_qx = (Button) popWindow2.findViewById(R.id.cq_btn_qm_qx);
		btn_qm_qd = (Button) popWindow2.findViewById(R.id.cq_btn_qm_qd);
		drawBoard = (DrawBoard) popWindow2.findViewById(R.id.gov);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;
		mScreenHeight = outMetrics.heightPixels;
		tPopupWindow = new PopupWindow(popWindow2, mScreenWidth, mScreenHeight);

		tPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		btn_qm_qx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both branches clear drawBoard, the pad of this screen.
				if ("gx".equals(busi)) {
					drawBoard.clear();
				} else {
					drawBoard.clear();
					drawBoard.clearSignDate();
				}

			}
		});

		btn_qm_qd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bitmap and stroke list are read before drawBoard.clear() is called, then
				// uploadQM sends them.
				signbitmap = drawBoard.saveSignature();
				arrayList = drawBoard.savaSignData();

				drawBoard.clear();
				tPopupWindow.dismiss();
				uploadQM();
			}
		});

	}

	/**
	 * Sends the order id with the given value as any_dog1. Success sets xy_query_flag, and errors
	 * show the server message.
	 */
	public void setUpdatePaperlessState(final String anyDog) {

		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {

				CommonRequest request = new CommonRequest();
				String JSESSIONID;
				try {
					JSESSIONID = StringUtils.inputStream2String(appCache
							.get("jsessionid"));

					request.setJsessionid(JSESSIONID);

					request.setOrder_id(ddid);
					request.setAny_dog1((anyDog));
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

	public void updatePaperlessState(CommonRequest request) {
		RestParameters submitParam = ObjectToRestParamUtils
				.updatePaperlessState(request);
		client.apiPost(ApiUrls.updatePaperlessState, submitParam,
				new RestApiListener() {
					@Override
					public void onException(Exception e) {
						handler.post(new Runnable() {

							@Override
							public void run() {

							}
						});
					}

					@Override
					public void onError(final ApiError error) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								ClientExitApplication.needload(getActivity(),
										error.getContent());
							}
						});

					}

					@Override
					public void onComplete(JSONObject json, JSONObject objectC) {
						xy_query_flag = true;
					}
				}, false);
	}

	/**
	 * Mirrors x about half the pad height; both branches work out to 2·width − x. With height 800,
	 * width is 400, so 100 becomes "700.0", 650 becomes "150.0" and 400 stays "400.0". Integer
	 * division makes height 801 also give 400.
	 */
	private String transformX(String x) {
		Float xFloat = Float.parseFloat(x);
		Float width = (float) (drawBoard.getHeight() / 2);
		Float x2 = xFloat;
		if (xFloat > width) {
			x2 = xFloat - (xFloat - width) * 2;
		}
		if (xFloat < width) {
			x2 = xFloat + (width - xFloat) * 2;
		}
		return x2.toString();
	}

	private void qianming(String itemId) {
		Bitmap qm;
		qm = drawBoard.saveSignature();

		Matrix mx = new Matrix();
		mx.postRotate(90);
		Bitmap btp = Bitmap.createBitmap(qm, 0, 0, qm.getWidth(),
				qm.getHeight(), mx, true);
		appCache.put("bitmap_qm" + itemId, StringUtils.BitmapToBase64(btp));
		if (null != qm) {
			int width = qm.getWidth();
			int height = qm.getHeight();
			// 设置想要的大小
			int newWidth = 400;
			int newHeight = 300;
			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			matrix.postRotate(90);
			// 得到新的图片
			qm = Bitmap.createBitmap(qm, 0, 0, width, height, matrix, true);
			m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
			TAG_QIANMING = 1;
			btn_tj.setBackgroundResource(R.drawable.xiayibu);
			FileOutputStream fos;
			try {
				File file = new File(getActivity().getFilesDir()
						.getAbsolutePath()
						+ File.separator
						+ "qianming"
						+ itemId + ".png");

				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(file);

				if (qm.compress(Bitmap.CompressFormat.PNG, 80, fos)) {
					fos.flush();
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(getActivity(), "无法获取签名\n", Toast.LENGTH_SHORT).show();
		}

		Bitmap bitmap2 = BitmapFactory.decodeFile(getActivity()
				.getFilesDir().getAbsolutePath()
				+ File.separator
				+ "qianming" + itemId + ".png");
		int width = bitmap2.getWidth();
		int height = bitmap2.getHeight();
		// 设置想要的大小
		int newWidth = 400;
		int newHeight = 300;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		matrix.postRotate(90);
		Bitmap.createBitmap(bitmap2, 0, 0, width, height,
				matrix, true);

		BitmapDrawable signbd = new BitmapDrawable(bitmap2);
		btn_qm_zhu1.setBackground(signbd);
		tPopupWindow.dismiss();
	}

	/**
	 * Shows a progress dialog and checks the pay-password state. Success opens the pay-password
	 * page with request code 1, and an error shows the server message.
	 */
	public void setPayPwdSetedIsOrNot() {

		m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");

		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {

				CommonRequest request = new CommonRequest();
				String JSESSIONID;
				try {
					JSESSIONID = StringUtils.inputStream2String(appCache
							.get("jsessionid"));

					request.setJsessionid(JSESSIONID);
					PayPwdSetedIsOrNot(request);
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

	public void PayPwdSetedIsOrNot(CommonRequest request) {

		RestParameters submitParam = ObjectToRestParamUtils
				.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.PayPwdSetedIsOrNot, submitParam,
				new RestApiListener() {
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
								ClientExitApplication.needload(getActivity(),
										error.getContent());
							}
						});
					}

					@Override
					public void onComplete(JSONObject json, JSONObject objectC) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								m_Dialog.dismiss();
								Intent intent = new Intent(getActivity(),
										KaihuWebActivity.class);
								intent.putExtra("flag", "payPassword");
								intent.putExtra("url", HttpURL.payPWSetup);
								startActivityForResult(intent, 1);
							}
						});
					}
				}, false);
	}

	/**
	 * Builds one JSON array with an object of x, y and z arrays per stroke. Points are read in
	 * pairs: the first value goes unchanged to y, the second to x through transformX, and z gets
	 * 0. With pad height 800 and a stroke "10,20","30,40", the result is
	 * {"x":[780.0,760.0],"y":[10,30],"z":[0,0]}.
	 */
	private String getXYPoint() {
		sb = new StringBuilder();
		for (int i = 0; i < arrayList.size(); i++) {
			sbx = new StringBuilder();
			sby = new StringBuilder();
			sbz = new StringBuilder();
			for (int j = 0; j < arrayList.get(i).size(); j++) {
				String[] xyAndZ = arrayList.get(i).get(j).split(",");
				for (int k = 0; k < xyAndZ.length / 2; k++) {
					sby.append(xyAndZ[k * 2] + ",");
					sbx.append(transformX(xyAndZ[k * 2 + 1]) + ",");
					sbz.append("0,");

				}
			}
			String xstr = sbx.toString().substring(0,
					sbx.toString().length() - 1);
			String ystr = sby.toString().substring(0,
					sby.toString().length() - 1);
			String zstr = sbz.toString().substring(0,
					sbz.toString().length() - 1);
			// The three ifs place the brackets. The first of several strokes opens "[", middle
			// ones end with ",", and the last one closes "]". A single stroke gets both, giving
			// "[{…}]".
			if (i == 0 && arrayList.size() > 1) {
				sb.append("[{\"x\":[" + xstr + "],\"y\":[" + ystr + "],\"z\":["
						+ zstr + "]}," + "");
			}
			if (i < arrayList.size() - 1 && i > 0) {
				sb.append("{\"x\":[" + xstr + "],\"y\":[" + ystr + "],\"z\":["
						+ zstr + "]},");
			}
			if (i == arrayList.size() - 1) {
				sb.append((i == 0 ? "[" : "") + "{\"x\":[" + xstr + "],\"y\":[" + ystr + "],\"z\":["
						+ zstr + "]}]");
			}
		}
		// The strokes are cleared, so a second call with no new signature returns an empty string.
		arrayList.clear();
		return sb.toString();
	}

	/**
	 * Scales the signature to 400×300 and then rotates it 90°. An 800×600 capture (factors 0.5 and
	 * 0.5) therefore ends up 300 wide and 400 high. Without a captured bitmap only a toast appears
	 * and signbd keeps its old value.
	 */
	private void getSignImage() {
		if (null != signbitmap) {
			int width = signbitmap.getWidth();
			int height = signbitmap.getHeight();

			Matrix mx = new Matrix();
			// 设置想要的大小
			int newWidth = 400;
			int newHeight = 300;
			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 取得想要缩放的matrix参数

			mx.postScale(scaleWidth, scaleHeight);
			mx.postRotate(90);
			// 得到新的图片
			Bitmap bitmap = Bitmap.createBitmap(signbitmap, 0, 0, width,
					height, mx, true);
			signbd = new BitmapDrawable(bitmap);

		} else {
			Toast.makeText(getActivity(), "保存签名不成功！", 1).show();
		}
	}
}
