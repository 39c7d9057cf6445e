/*
 * Runs the final order step in an Android fragment. It loads the order for the current session
 * from a server-side web cache and shows the customer summary and the agreement rows. It collects
 * one drawn signature per agreement, submits the order, and then hands off to payment or
 * card-writing screens. Network calls start inside prepareData tasks and answer through
 * RestApiListener callbacks, which reach the views by posting to handler or by sending numbered
 * messages to myHandler. Shared fields carry the flow: str_type picks the agreement (1 to 9), the
 * TAG_ flags and isFuFei decide what btn_tj does next, and appCache carries the session id, order
 * id and signature images between steps.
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

import com.brisara.factest.BTduxiekaActivity;
import com.dratetro.handnote.OverlayInputView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so setListener can register this object for the fragment's
 * own controls and for the confirm and signature popups; onClick then dispatches on the view id.
 */
public class Tijiao_WO_DD extends BaseFragment implements OnClickListener {
	private PopupWindow qPopupWindow;
	private PopupWindow tPopupWindow;
	/**
	 * Picks the branch xiayibu takes once validation passes: 0 opens the confirm-and-submit popup,
	 * 1 opens the payment chooser. It starts at 1. initView sets it to 0 when the control
	 * character isn't "1", tijiao's failure callbacks set it to 0, and tijiao's success sets it to
	 * 1.
	 */
	private int TAG_TIJIAODD = 1;// 判断提交订单是否成功
	/**
	 * Guards btn_take_photo against a second submission. It is set to 1 before the tijiao task
	 * starts and reset to 0 only by tijiao's exception and error callbacks, so a successful
	 * submission keeps further taps from resending.
	 */
	private int TAG_TIJIAODD2 = 0;// 判断提交图片订单是否成功
	/**
	 * Set to 1 by qianming once a signature has been drawn and the pad confirmed. When
	 * TAG_QIANMING_TYPE is also 1, xiayibu's failure branch keeps the signing prompt ll_qqqq
	 * hidden.
	 */
	private int TAG_QIANMING=0;
	/**
	 * 0 means no signature step is done yet, so xiayibu shows the signing prompt instead of
	 * advancing; any other value lets it move on. Messages 6 to 8 and 10 to 15 in myHandler set 1,
	 * ll_signType2 sets 2, and initView sets 2 when signing isn't offered.
	 */
	private int TAG_QIANMING_TYPE=0;//1电子，2纸质
	/**
	 * Sent as bill_type by tijiao and updateAttr. The two bill rows replace it with the code ids
	 * that getinfoqq caches, and xiayibu demands a valid e-mail address only while it equals
	 * "200", so those cached ids must match these strings for the check to apply.
	 */
	private String BILL_TYPE="100";//100纸质，200电子
	/**
	 * Blocks overlapping PDF downloads. Each agreement link and layout_pdf_open clears it before
	 * calling getPdf or getPDFFile, and every outcome of those calls sets it back to true; taps in
	 * between only show a toast.
	 */
	boolean TAG_CLICK1=true;
	/**
	 * Cleared by pcPosDialog's confirm button. While false, neither xiayibu nor the success
	 * popup's next-step button opens the payment chooser.
	 */
	private boolean check = true;
	/**
	 * Pay type sent by submitOrder, updateOrderFee and setalipayPhone. It stays 0 unless the phone
	 * POS choice in itemsOnClick sets it to 15.
	 */
	private int type = 0;


	private View view;

	private ProgressDialog m_Dialog;
	private TextView tv_tj, dd_id11, dd_cxm11, tv_fyhj, tishi_99, tv_xy_rw,
			tv_xy_yz, tv_xy_yh, tv_xy_bg, tv_xy_kd, tv_xy_wjt, tv_xy_wtv,
			tv_xy_ftth, tv_xieyi, tv_xy_zhwj;
	private TextView tv_ddbh, tv_tjcg, tv_tj_dz;
	private TextView textView131, textView132;
	private EditText editText25;
	private TextView tv_tj_zdch, tv_tj_yhm, tv_tj_sfz, tv_tj_hm, tv_tj_tc,
			tv_tj_ywb, tv_tj_huodong, tv_tj_huodongqi, tv_tj_hdywb, tv_tj_pp,
			tv_tj_zhtc;

	private ScrollView scrollView189;
	private LinearLayout ll_qqqq, ll_qqqq2, scrollView17, ll_sj_yc15;
	private LinearLayout ll_zifei1, ll_zifei2, ll_zifei3, ll_zifei4, ll_zifei5;
	private ImageView img_ty, img_noty, img_yz, img_yh, img_bg, img_kd, img_wjt,
			img_wtv, img_zhwj, img_ftth;
	private ImageView img_tj_tx;
	private ImageView btn_tj;
	private TextView xiayibu;
	/**
	 * Agreement currently chosen, as a digit from "1" to "9". The same digit names the signature
	 * file and cache key in qianming, selects the template id in uploadQM and
	 * setuploadFormPdfRepeat, picks the sign_status flag, and is sent as the template id itself by
	 * getPDFFile.
	 */
	private String str_type = "6";//默认6沃家庭
	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * Order data filled by getcache or by message 9. ddid and rand_id identify the order and its
	 * query code, total_money is the amount given to every payment path, and yz1 and xf1 decide
	 * whether layout_xy_yz is shown.
	 */
	private String total_money, ddid, rand_id, user_type, wt_jsessionid,
			discount_flag, scene_type, activity_id, yz1, xf1;
	private LinearLayout layout_xy_bty, layout_xy_yh, layout_xy_yz, layout_xy_bg,
			layout_dj_ys, layout_pdf_open, layout_xy_rw;
	private LinearLayout layout_xy_kd, layout_xy_wjt, layout_xy_wtv,
			layout_xy_ftth;
	private LinearLayout layout_xy_zhwj;
	private Handler handler;
	private ImageView imageView_jt;
	private String getHtml, wo_fa_phone_number, shoujihao, amount, xietong,
			discount_amount, hdxx, id_type, lan_main_productId;
	private Button btn_cancel, btn_take_photo, btn_qm_qx, btn_qm_qd, btn_tjcg,btn_hdhome;
	private LinearLayout feiyongheji, layout_taocan, ll_dianzi11, ll_zhizhi11,
			ll_signType1, ll_signType2, layout_sf, layout_tj_gone;
	private FrameLayout btn_qm_zhu;
	private OverlayInputView overlay;
	private FrameLayout btn_qm_type;

	private String dd_type, busi, lantype, str_ctrl;
	/**
	 * Static, so a single value is shared by every instance of this fragment. getcache and getHDXX
	 * write it, and the payment and card-writing intents send it as teletype.
	 */
	private static String kaihu_type;
	private ImageView img_qianming, img_sign1, img_sign2, img_dzdj, img_zzdj,
			qmb_qx;

	private View popWindow2, popWindow3;

	private JSONObject tariff, tele_type;
	private View popupWindow;
	private PopupWindow popupWindowqq;

	private NextPopupWindow nPopupWindow;
	private XieKaPopupWindow xPopupWindow;
	private PopupWindow mPopupWindow;
	
	/**
	 * isFuFei switches btn_tj from the submit flow to updateAttr plus the card-writing chooser;
	 * message 5 and callFragment set it.
	 */
	private boolean isFuFei = false,sign_status=false;
	private int TAG_DANJU = 1;
	/**
	 * Reassigned by several callbacks right before posting, so only the latest runnable is held
	 * here.
	 */
	private Runnable runnableUi;
	
	/**
	 * One flag per str_type digit, set when uploadQM's upload succeeds for that agreement. A later
	 * signature for an agreement whose flag is true goes through setuploadFormPdfRepeat first,
	 * which then calls uploadQM.
	 */
	private boolean sign_status_rw=false,
	sign_status_yz=false,
	sign_status_yh=false,
	sign_status_bg=false,
	sign_status_kd=false,
	sign_status_wjt=false,
	sign_status_wtv=false,
	sign_status_zhwj=false,
	sign_status_ftth=false;

	/**
	 * busi is copied from ApiUrls once here; it is later passed to NextPopupWindow and to
	 * errorReturn.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			busi = ApiUrls.busi;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tijiao, container, false);
		// Created on the UI thread, so runnables that network callbacks post through it update
		// views on that thread.
		handler = new Handler();
		//清空签名图片
		for(int i=1;i<10;i++){
			StringUtils.deleteFile(getActivity().getFilesDir()
					.getAbsolutePath() + File.separator + "qianming"+i+".png");
		}
		try {
			// str_ctrl's fifth character is tested against "1" in initView, setListener and
			// isPhoneWrite. lantype chooses which branch of getcache parses the order.
			str_ctrl = StringUtils.inputStream2String(appCache.get("ctrl_code")); // 判断是是否可以写卡
			lantype = getActivity().getIntent().getStringExtra("type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Order matters: initView looks up children of popupWindow, popWindow2 and popWindow3 and
		// hides btn_hdhome, so the three popup builders must run before it. getcache comes last
		// because its posted runnables touch the views bound here.
		initPz();
		initPopuptWindow();
		initPopwindow();
		initPopupqWindow();
		initView();
		getcache();
		
		appCache.put("json_str1", "");
		return view;
	}
	
	/**
	 * Loads the order of the current session from the web cache inside a DataTask and copies ids,
	 * amount, phone number and order type into fields and appCache. View changes are posted
	 * through handler.
	 */
	public void getcache(){
		prepareData(new DataTask() {
			private String khxm1;// 客户姓名
			private String zjhm1;// 证件号码
			private String sxhm1;// 上线号码
			private String pay_type_text;// 支付方式
			private String zhongduanchuanhao="";// 终端串号
			private String send_type_value1;// 分配方式
			private String tc1;// 套餐
			private String sj1;// 手机
			private String yw1; // 业务包
			private String hd1; // 活动
			private String hdq1; // 活动期
			private String hdq2; // 活动期限
			private String total_id_value; // 费用合计
			
			@Override
			public void onPreExecute() {

			}

			@Override
			public boolean doInBackground() {
				GengxinDdRequest request2 = new GengxinDdRequest();
				// Only starts the bill-type code-list request. Its answer arrives later through
				// getinfoqq's callback, which caches the two bill codes and labels the bill rows.
				getinfoqq("bill_type", "");
				try {
					String jsessionid = StringUtils.inputStream2String(appCache
							.get("jsessionid"));
					// An empty or missing jsessionid falls back to oldjsessionid, which is also
					// written back so that later reads of jsessionid get it.
					if ("".equals(jsessionid) || jsessionid == null) {
						jsessionid = StringUtils.inputStream2String(appCache
								.get("oldjsessionid"));
						appCache.put("jsessionid", jsessionid);
					}
					WebCacheRequest request = null;
					
					List wo_json_list = new ArrayList();
					wo_json_list.add("open_account");
					request = new WebCacheRequest();
					String key_id = "";
					// With the one key, the loop yields key_id "open_account,". The trailing comma
					// is the same format DeleHuancun builds for its longer list.
					for (int i = 0; i < wo_json_list.size(); i++) {
						request.setJsessionid(jsessionid);
						request.setKey_id((String) wo_json_list.get(i));
						key_id = key_id + request.getKey_id() + ",";
					}
					// Operation "2" with the joined keys. The reply is JSON whose entry for this
					// session is stored under "open_account_" plus the session id.
					String result=(String) DoinWebCache("2", jsessionid, key_id, null);
					// If the reply isn't JSON, object stays null and the whole parse below is
					// skipped, so ddid, total_money and the other order fields stay unset.
					JSONObject object=null;
					try {
						object = new JSONObject(result);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					JSONObject json_object = null;
					
					try {
						// Each level of the cached tree is itself a JSON string, hence the chain
						// of new JSONObject(optString(...)). A missing level yields "", whose
						// parse throws JSONException, so the rest of this block is skipped at the
						// catch below.
						if(object != null && !object.optString("open_account_" + jsessionid).equals("")){
							json_object = new JSONObject(object.optString("open_account_"
								+ jsessionid));
							//获取订单
							JSONObject opening=new JSONObject(json_object.optString("opening"));
							JSONObject order_id=new JSONObject(opening.optString("order_id"));
							String ddid1=order_id.optString("order_id");
							ddid=ddid1;
							rand_id=order_id.optString("rand_id");
							
							JSONObject wbPhoneNumber=new JSONObject(json_object.optString("wbPhoneNumber"));
							JSONObject baseInfo=new JSONObject(wbPhoneNumber.optString("baseInfo"));
							wo_fa_phone_number=baseInfo.optString("wo_fa_phone_number");
							
							// The three lantype values read different parts of the tree. Any other
							// value keeps only ddid, rand_id and wo_fa_phone_number, plus the ftth
							// check below.
							if("tijiaodingdanwjt".equals(lantype)){
								// With no usable wo_fa_phone_number, the number comes from
								// phonenumber_data and is cached as NumberList. Otherwise
								// NumberList isn't written and dd_type becomes "woTV".
								if("".equals(wo_fa_phone_number) || wo_fa_phone_number == null || "null".equals(wo_fa_phone_number)){
									JSONObject phonenumber = new JSONObject(json_object.optString("phonenumber"));
									JSONObject phonenumber_data = new JSONObject(phonenumber.optString("phonenumber_data"));
									shoujihao = phonenumber_data.optString("acc_nbr");
									appCache.put("NumberList",shoujihao+",");
									
									JSONObject wbChargeItem = new JSONObject(json_object.optString("wbChargeItem"));
									JSONObject total_id_value = new JSONObject(wbChargeItem.optString("total_id_value"));
									String total_id=total_id_value.optString("total_id");
									total_money=total_id;
									
									kaihu_type= wbChargeItem.optString("tele_type");
									
									// kaihu_ddid, kaihu_type and dd_type are cached for later
									// screens; itemsOnClick reads kaihu_ddid back when ddid is
									// empty.
									appCache.put("kaihu_ddid", ddid);
									appCache.put("kaihu_type", kaihu_type);
									appCache.put("dd_type", "wjt");
								}else{
									JSONObject wbChargeItem = new JSONObject(json_object.optString("wbChargeItem"));
									JSONObject total_id_value = new JSONObject(wbChargeItem.optString("total_id_value"));
									String total_id=total_id_value.optString("total_id");
									total_money=total_id;
									
									kaihu_type= wbChargeItem.optString("tele_type");
									
									appCache.put("kaihu_ddid", ddid);
									appCache.put("kaihu_type", kaihu_type);
									appCache.put("dd_type", "wjt");
									dd_type="woTV";
								}
								JSONObject woInfo=new JSONObject(json_object.optString("woInfo"));
								JSONObject woInfo1=new JSONObject(woInfo.optString("woInfo"));
								lan_main_productId=woInfo1.optString("lan_main_productId");		
							}else if("tijiaodingdanwo".equals(lantype)){
								JSONObject woListNumber = new JSONObject(json_object.optString("woListNumber"));
								JSONObject numberInfo = new JSONObject(woListNumber.optString("numberInfo"));
								JSONObject woTariff = new JSONObject(json_object.optString("woTariff"));
								JSONObject woTariff1 = new JSONObject(woTariff.optString("woTariff"));
								activity_id = woTariff1.optString("activity_name");
								String orderNumber = "";
								JSONArray oldNnumberList = new JSONArray(numberInfo.optString("oldNnumberList"));
								// Each old number is appended with a trailing comma, so numbers n1
								// and n2 give NumberList "n1,n2,". shoujihao, yz1 and xf1 end with
								// the values of the last entry.
								for (int i1 = 0; i1 < oldNnumberList.length(); i1++) {
									JSONObject jsonObject15 = new JSONObject(oldNnumberList.get(i1).toString());
									String acc_nbr = jsonObject15.optString("acc_nbr");
									yz1=jsonObject15.optString("acc_nbr_fee");
									xf1=jsonObject15.optString("low_fee");
									orderNumber = orderNumber + acc_nbr + ",";
									shoujihao=acc_nbr;
								}
								appCache.put("NumberList",orderNumber);
								
								JSONObject wbChargeItem = new JSONObject(json_object.optString("woChargeItem"));
								JSONObject total_id_value = new JSONObject(wbChargeItem.optString("total_id_value"));
								String total_id=total_id_value.optString("total_id");
								total_money=total_id;
								
								JSONObject woList = new JSONObject(json_object.optString("woList"));
								String G_type = woList.optString("G_type");
								JSONObject woInfo=new JSONObject(json_object.optString("woInfo"));
								JSONObject woInfo1=new JSONObject(woInfo.optString("woInfo"));
								lan_main_productId=woInfo1.optString("lan_main_productId");	
								
								kaihu_type=G_type;
								appCache.put("kaihu_ddid", ddid);
								appCache.put("kaihu_type", kaihu_type);
								appCache.put("dd_type", "wo");
								
								dd_type="wo";
								// The view changes run on the UI thread through handler. For this
								// order type the zhwj agreement row is revealed and preselected as
								// str_type "8".
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										layout_xy_zhwj.setVisibility(View.VISIBLE);

										img_zhwj.setBackgroundResource(R.drawable.xuanzhong);
										str_type = "8";
										// Shown only when xf1 and yz1 are both non-empty and
										// neither starts with "0": yz1 "50" with xf1 "30" shows
										// the row, while xf1 "0" keeps it hidden. The emptiness
										// checks come first, so substring(0, 1) never sees an
										// empty string.
										if (!"".equals(xf1) && !"".equals(yz1) && xf1 != null && yz1 != null) {
											if (!"0".equals(xf1.substring(0, 1)) && !"0".equals(yz1.substring(0, 1))) {
												layout_xy_yz.setVisibility(View.VISIBLE);
											}
										}
									}
								});
							} else if ("tijiaodingdanwotv".equals(lantype)) {
								JSONObject wbChargeItem = new JSONObject(json_object.optString("wbChargeItem"));
								JSONObject woInfo = new JSONObject(json_object.optString("woInfo"));
								JSONObject woInfo1=new JSONObject(woInfo.optString("woInfo"));
								shoujihao=woInfo1.optString("phone_number");
								appCache.put("NumberList",shoujihao+",");
								JSONObject total_id_value = new JSONObject(wbChargeItem.optString("total_id_value"));
								String total_id=total_id_value.optString("total_id");
								total_money=total_id;
								
								kaihu_type= wbChargeItem.optString("tele_type");
								// For this type the cache writes, dd_type "woTV" and str_type "7"
								// happen later on the UI thread, not during the parse.
								handler.post(new Runnable() {
									@Override
									public void run() {
										appCache.put("kaihu_ddid", ddid);
										appCache.put("kaihu_type", kaihu_type);
										appCache.put("dd_type", "woTV");
										dd_type="woTV";
										str_type = "7";
										img_wtv.setBackgroundResource(R.drawable.xuanzhong);
									}
								});
							}
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									// Only the product ids U0096 and U0094 reveal the
									// layout_xy_ftth agreement row, whatever the lantype.
									if ("U0096".equals(lan_main_productId) || "U0094".equals(lan_main_productId)) {
										layout_xy_ftth.setVisibility(View.VISIBLE);
									}
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					try {
						// Fills the summary labels on the UI thread. A fee row is hidden when its
						// value is null or empty, and the terminal row only when both the serial
						// number and the phone text are empty.
						runnableUi = new Runnable() {
							@Override
							public void run() {
								tv_tj_yhm.setText(khxm1);
								tv_tj_sfz.setText(zjhm1);
								tv_tj_hm.setText(sxhm1);
								tv_tj_tc.setText("号码预存话费" + yz1
										+ "元，月承诺消费：" + xf1 + "元");
								tv_tj_pp.setText(sj1);
								tv_tj_zdch.setText("终端串号：" + zhongduanchuanhao);
								tv_fyhj.setText(total_money + "元");
								if ("".equals(zhongduanchuanhao) || zhongduanchuanhao == null) {
									if ("".equals(sj1) || sj1 == null) {
										ll_sj_yc15.setVisibility(View.GONE);
									}
								}
								if (tc1 == null || tc1.equals("")) {
									tv_tj_zhtc.setText("");
									ll_zifei1.setVisibility(View.GONE);
								} else {
									tv_tj_zhtc.setText("套    餐：" + tc1);
								}
								if (yw1 == null || yw1.equals("")) {
									tv_tj_ywb.setText("");
									ll_zifei2.setVisibility(View.GONE);
								} else {
									tv_tj_ywb.setText("业务包：" + yw1);
								}
								if (hd1 == null || hd1.equals("")) {
									tv_tj_huodong.setText("");
									ll_zifei3.setVisibility(View.GONE);
								} else {
									tv_tj_huodong.setText("活动类型：" + hd1);
								}
								
								// getHDXX refreshes kaihu_type, the cached order id and shoujihao
								// before the activity-info row is decided.
								getHDXX();
								if (hdxx == null || hdxx.equals("")) {
									
									tv_tj_huodongqi.setText("");
									ll_zifei4.setVisibility(View.GONE);
								} else {
									tv_tj_huodongqi.setText("活动信息：" + hdxx);
								}
								
								if (hdq2 == null || hdq2.equals("")) {
									tv_tj_hdywb.setText("");
									ll_zifei5.setVisibility(View.GONE);
								} else {
									tv_tj_hdywb.setText("活动业务包：" + hdq2);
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
			public void showData() {
			}

			@Override
			public void showErr() {
			}

		});
	}
	/**
	 * Reads kaihu_type from tele_type's cost entry and shoujihao from tariff.acc_info, caching
	 * kaihu_ddid and kaihu_type on the way. Any failure, including a null tele_type, is ignored
	 * and leaves the remaining fields as they were.
	 */
	public void getHDXX(){
		try{
			JSONObject object = new JSONObject(tele_type.optString("cost"));
			kaihu_type=object.optString("tele_type");
			appCache.put("kaihu_ddid", ddid);
			appCache.put("kaihu_type", kaihu_type);
			
			JSONObject object1 = new JSONObject(tele_type.optString("tariff"));
			JSONObject object2 = new JSONObject(object1.optString("acc_info"));
			shoujihao=object2.optString("acc_nbr");
		}catch(Exception e){
		}
	}

	/**
	 * Binds the summary and bill-selection views from the fragment layout; it must run before
	 * initView, setListener and getcache's runnables use them.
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

	/**
	 * Binds the remaining controls, including children of the three popups, then applies the mode
	 * read from str_ctrl and registers the listeners.
	 */
	private void initView() {
		btn_cancel = (Button) popupWindow.findViewById(R.id.btn_cancel);
		btn_take_photo = (Button) popupWindow.findViewById(R.id.btn_take_photo);
		tv_tj = (TextView) popupWindow.findViewById(R.id.tv_tj);

		btn_tj = (ImageView) view.findViewById(R.id.btn_tj);

		img_ty = (ImageView) view.findViewById(R.id.img_ty);
		img_noty = (ImageView) view.findViewById(R.id.img_noty);
		img_yz = (ImageView) view.findViewById(R.id.img_yz);
		img_yh = (ImageView) view.findViewById(R.id.img_yh);
		img_bg = (ImageView) view.findViewById(R.id.img_bg);
		img_kd = (ImageView) view.findViewById(R.id.img_kd);
		img_wjt = (ImageView) view.findViewById(R.id.img_wjt);
		img_wtv = (ImageView) view.findViewById(R.id.img_wtv);
		img_zhwj = (ImageView) view.findViewById(R.id.img_zhwj);
		img_ftth = (ImageView) view.findViewById(R.id.img_ftth);

		tv_xy_rw = (TextView) view.findViewById(R.id.tv_xy_rw);
		tv_xy_yz = (TextView) view.findViewById(R.id.tv_xy_yz);
		tv_xy_yh = (TextView) view.findViewById(R.id.tv_xy_yh);
		tv_xy_bg = (TextView) view.findViewById(R.id.tv_xy_bg);

		tv_xy_kd = (TextView) view.findViewById(R.id.tv_xy_kd);
		tv_xy_wjt = (TextView) view.findViewById(R.id.tv_xy_wjt);
		tv_xy_wtv = (TextView) view.findViewById(R.id.tv_xy_wtv);

		tv_xy_zhwj = (TextView) view.findViewById(R.id.tv_xy_zhwj);
		tv_xy_ftth = (TextView) view.findViewById(R.id.tv_xy_ftth);

		img_sign1 = (ImageView) view.findViewById(R.id.img_sign1);
		img_sign2 = (ImageView) view.findViewById(R.id.img_sign2);
		img_dzdj = (ImageView) view.findViewById(R.id.img_dzdj);
		img_zzdj = (ImageView) view.findViewById(R.id.img_zzdj);

		btn_qm_qx = (Button) popWindow2.findViewById(R.id.btn_qm_qx);
		btn_qm_qd = (Button) popWindow2.findViewById(R.id.btn_qm_qd);
		imageView_jt = (ImageView) view.findViewById(R.id.imageView_jt);

		overlay = (OverlayInputView) popWindow2
				.findViewById(R.id.handtextinputview);
		// Sets the stroke size of the signature pad inside popWindow2.
		overlay.setPenSize(8, 8);
		btn_qm_zhu = (FrameLayout) view.findViewById(R.id.btn_qm_zhu);
		btn_qm_type = (FrameLayout) view.findViewById(R.id.btn_qm_type);

		img_qianming = (ImageView) view.findViewById(R.id.img_qianming);

		layout_pdf_open = (LinearLayout) view.findViewById(R.id.layout_pdf_open);
		layout_dj_ys = (LinearLayout) view.findViewById(R.id.layout_dj_ys);

		layout_xy_bty = (LinearLayout) view.findViewById(R.id.layout_xy_bty);
		layout_xy_yh = (LinearLayout) view.findViewById(R.id.layout_xy_yh);
		layout_xy_yz = (LinearLayout) view.findViewById(R.id.layout_xy_yz);
		layout_xy_rw = (LinearLayout) view.findViewById(R.id.layout_xy_rw);
		layout_xy_bg = (LinearLayout) view.findViewById(R.id.layout_xy_bg);

		layout_xy_kd = (LinearLayout) view.findViewById(R.id.layout_xy_kd);
		layout_xy_wjt = (LinearLayout) view.findViewById(R.id.layout_xy_wjt);
		layout_xy_wtv = (LinearLayout) view.findViewById(R.id.layout_xy_wtv);
		layout_xy_zhwj = (LinearLayout) view.findViewById(R.id.layout_xy_zhwj);
		layout_xy_ftth = (LinearLayout) view.findViewById(R.id.layout_xy_ftth);

		feiyongheji = (LinearLayout) view.findViewById(R.id.feiyongheji);
		layout_tj_gone = (LinearLayout) view.findViewById(R.id.layout_tj_gone);

		btn_tjcg = (Button) popWindow3.findViewById(R.id.btn_cgqd);

		// The success popup's next-step button stays hidden until tijiao succeeds.
		btn_hdhome.setVisibility(View.GONE);
		
		// The fifth character of str_ctrl (index 4) sets the mode; "0000100" gives "1". With "1"
		// the fee total and arrow are hidden and the agreements stay for signing. Otherwise
		// agreement and bill rows are hidden, TAG_TIJIAODD 0 and TAG_QIANMING_TYPE 2 send xiayibu
		// straight to the submit popup. str_ctrl needs at least five characters here.
		if ("1".equals(str_ctrl.substring(4, 5))) {
			feiyongheji.setVisibility(View.GONE);
			layout_tj_gone.setVisibility(View.GONE);
			imageView_jt.setVisibility(View.GONE);
		} else {
			TAG_TIJIAODD = 0;
			TAG_QIANMING_TYPE = 2;
			layout_pdf_open.setVisibility(View.GONE);
			layout_dj_ys.setVisibility(View.GONE);
			layout_xy_bty.setVisibility(View.GONE);
			layout_xy_yh.setVisibility(View.GONE);
			layout_xy_yz.setVisibility(View.GONE);
			layout_xy_rw.setVisibility(View.GONE);
			layout_xy_bg.setVisibility(View.GONE);
			ll_dianzi11.setVisibility(View.GONE);
			ll_zhizhi11.setVisibility(View.GONE);
		}
		// Adds the agreement for the order type: wjt or wotv here. Wo orders get layout_xy_zhwj
		// from getcache instead.
		if ("tijiaodingdanwjt".equals(lantype)) {
			layout_xy_wjt.setVisibility(View.VISIBLE);
		} else if ("tijiaodingdanwo".equals(lantype)) {
			// 沃订单不单独显示协议
		} else if ("tijiaodingdanwotv".equals(lantype)) {
			layout_xy_wtv.setVisibility(View.VISIBLE);
		}

		setListener();
	}

	/**
	 * Every listed control reports to this fragment's onClick, which tells them apart by id.
	 */
	private void setListener() {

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
		img_bg.setOnClickListener(this);
		img_zhwj.setOnClickListener(this);
		img_ftth.setOnClickListener(this);

		tv_xy_rw.setOnClickListener(this);
		tv_xy_yz.setOnClickListener(this);
		tv_xy_yh.setOnClickListener(this);
		tv_xy_bg.setOnClickListener(this);

		tv_xy_kd.setOnClickListener(this);
		tv_xy_wjt.setOnClickListener(this);
		tv_xy_wtv.setOnClickListener(this);
		tv_xy_zhwj.setOnClickListener(this);
		tv_xy_ftth.setOnClickListener(this);

		ll_signType1.setOnClickListener(this);
		ll_signType2.setOnClickListener(this);
		
		// The PDF preview row is clickable only in the mode where the agreements are shown.
		if("1".equals(str_ctrl.substring(4, 5))){
			layout_pdf_open.setOnClickListener(this);
		}


		ll_dianzi11.setOnClickListener(this);
		ll_zhizhi11.setOnClickListener(this);
		// The initial marks match the defaults str_type "6" and BILL_TYPE "100".
		img_wjt.setBackgroundResource(R.drawable.xuanzhong);
		img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
	}

	/**
	 * qPopupWindow is built during onCreateView, so this normally only dismisses it and the
	 * caller's next showAtLocation shows it afresh; initPopupqWindow runs only while it is still
	 * null.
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
	 * Same pattern for the confirm popup: an existing window is dismissed so the caller can show
	 * it again.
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
	 * Same pattern for the signature pad: an existing window is dismissed before the caller shows
	 * it.
	 */
	private void gettPopupWindowInstance() {
		if (null != tPopupWindow) {
			tPopupWindow.dismiss();
			return;
		} else {
			initPopwindow();
		}
	}

	/**
	 * Builds the result popup shared by tijiao, submit and update: tv_ddbh carries the message and
	 * btn_hdhome becomes the next-step button.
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
				
				// The progress dialog is shown and closed within this click. btn_tj is made
				// clickable again and the order keys are cleared before the payment chooser opens,
				// provided check still allows it.
				m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
				btn_tj.setClickable(true);
				DeleHuancun();
				qPopupWindow.dismiss();
				m_Dialog.dismiss();

				if (check) {
					nPopupWindow = new NextPopupWindow(getActivity(), itemsOnClick,"WO", busi, wt_jsessionid, discount_flag, user_type);
					nPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.LinearLayout1),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
	 * Builds the confirm popup that shows the order id and query code; its btn_take_photo starts
	 * the submission in onClick.
	 */
	private void initPopuptWindow() {
		popupWindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_tj, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		dd_id11 = (TextView) popupWindow.findViewById(R.id.dd_id11);
		dd_cxm11 = (TextView) popupWindow.findViewById(R.id.dd_cxm11);

		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Builds the signature pad popup at the full screen size in pixels; qmb_qx closes it.
	 */
	private void initPopwindow() {
		popWindow2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_qm, null);
		qmb_qx = (ImageView) popWindow2.findViewById(R.id.qmb_qx);
		qmb_qx.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		tPopupWindow = new PopupWindow(popWindow2, mScreenWidth, mScreenHeight);
		ColorDrawable cd = new ColorDrawable(0x90000000); // 半透明
		tPopupWindow.setBackgroundDrawable(cd);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		// 订单提交
		case R.id.btn_tj:
			// Once paid (isFuFei), the bill choice and e-mail are pushed with updateAttr and the
			// card-writing chooser opens. Until then, xiayibu validates and advances one step.
			if (isFuFei == true) {
				updateAttr();
				xPopupWindow = new XieKaPopupWindow(getActivity(),itemsOnClick1);
				xPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.LinearLayout1),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
								0, 0);
			} else {
				xiayibu();
			}
			break;
		
		case R.id.btn_qm_zhu:
			ClientExitApplication.needload(getActivity(), "已签名成功");
			break;
			
		// 签名
		case R.id.ll_signType1:
			gettPopupWindowInstance();
			ll_qqqq.setVisibility(View.GONE);
			tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
			break;
		case R.id.ll_signType2:
			// Choosing the other signing type marks the signature step done without drawing
			// anything.
			TAG_QIANMING_TYPE = 2;
			img_sign2.setBackgroundResource(R.drawable.xuanzhong);
			img_sign1.setBackgroundResource(R.drawable.weixuanzhong);
			break;
		// 确认签名
		case R.id.btn_qm_qd:
			qianming(str_type);
			overlay.initCoordinate();
			overlay.clearPath();
			break;
		case R.id.btn_qm_qx:
			overlay.initCoordinate();
			overlay.clearPath();
			break;
		// Closing the pad also clears the drawing, so reopening it starts blank.
		case R.id.qmb_qx:
			overlay.initCoordinate();
			overlay.clearPath();
			tPopupWindow.dismiss();
			break;
		case R.id.btn_cancel:
			mPopupWindow.dismiss();
			break;
		// 提交订单
		case R.id.btn_take_photo:
			m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
			if (0 == TAG_TIJIAODD2) {
				TAG_TIJIAODD2 = 1;
				mPopupWindow.dismiss();
				prepareData(new DataTask() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public boolean doInBackground() {
						TijiaoRequest request = new TijiaoRequest();
						try {
							String jsessionid = StringUtils
									.inputStream2String(appCache
											.get("jsessionid"));
							request.setJsessionid(jsessionid);
							request.setOrder_id(ddid);
							String email = editText25.getText().toString()
									.trim();
							request.setE_mail(email);
							request.setBill_type(BILL_TYPE);
							tijiao(request);
							// DeleHuancun starts right after tijiao is issued; it doesn't wait for
							// the submission's answer.
							DeleHuancun();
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
					
				});
			}
			break;
		// 订单表选择
		case R.id.ll_dianzi11:
			// BILL_TYPE becomes the first code id cached by getinfoqq. If the cache read throws,
			// the previous value stays while the marks still switch.
			TAG_DANJU = 1;
			try {
				BILL_TYPE=StringUtils.inputStream2String(appCache
						.get("dianzidanju")); //电子
			} catch (Exception e) {
				e.printStackTrace();
			}
			img_dzdj.setBackgroundResource(R.drawable.xuanzhong);
			img_zzdj.setBackgroundResource(R.drawable.weixuanzhong);
			break;
		case R.id.ll_zhizhi11:
			// BILL_TYPE becomes the second code id, and the e-mail hint is hidden because this
			// choice needs no address.
			TAG_DANJU = 2;
			try {
				BILL_TYPE=StringUtils.inputStream2String(appCache
						.get("zhizhidanju")); // 纸质
			} catch (Exception e) {
				e.printStackTrace();
			}
			img_dzdj.setBackgroundResource(R.drawable.weixuanzhong);
			img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
			tishi_99.setVisibility(View.GONE);
			break;

		case R.id.btn_cgqd:
			qPopupWindow.dismiss();
			break;

		// Each agreement mark clears the other nine and sets str_type to its digit, from "1" for
		// img_ty to "9" for img_ftth. Nothing is sent until the pad is confirmed.
		case R.id.img_ty:

			img_ty.setBackgroundResource(R.drawable.xuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			img_bg.setBackgroundResource(R.drawable.weixuanzhong);
			img_kd.setBackgroundResource(R.drawable.weixuanzhong);
			img_wjt.setBackgroundResource(R.drawable.weixuanzhong);
			img_wtv.setBackgroundResource(R.drawable.weixuanzhong);
			img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
			img_zhwj.setBackgroundResource(R.drawable.weixuanzhong);

			str_type = "1";
			break;
		case R.id.img_yz:
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.xuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			img_bg.setBackgroundResource(R.drawable.weixuanzhong);
			img_kd.setBackgroundResource(R.drawable.weixuanzhong);
			img_wjt.setBackgroundResource(R.drawable.weixuanzhong);
			img_wtv.setBackgroundResource(R.drawable.weixuanzhong);
			img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
			img_zhwj.setBackgroundResource(R.drawable.weixuanzhong);

			str_type = "2";
			break;
		case R.id.img_yh:
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.xuanzhong);
			img_bg.setBackgroundResource(R.drawable.weixuanzhong);
			img_kd.setBackgroundResource(R.drawable.weixuanzhong);
			img_wjt.setBackgroundResource(R.drawable.weixuanzhong);
			img_wtv.setBackgroundResource(R.drawable.weixuanzhong);
			img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
			img_zhwj.setBackgroundResource(R.drawable.weixuanzhong);
			str_type = "3";
			break;
		case R.id.img_bg:
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			img_bg.setBackgroundResource(R.drawable.xuanzhong);
			img_kd.setBackgroundResource(R.drawable.weixuanzhong);
			img_wjt.setBackgroundResource(R.drawable.weixuanzhong);
			img_wtv.setBackgroundResource(R.drawable.weixuanzhong);
			img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
			img_zhwj.setBackgroundResource(R.drawable.weixuanzhong);
			str_type = "4";
			break;
		case R.id.img_kd:
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			img_bg.setBackgroundResource(R.drawable.weixuanzhong);
			img_kd.setBackgroundResource(R.drawable.xuanzhong);
			img_wjt.setBackgroundResource(R.drawable.weixuanzhong);
			img_wtv.setBackgroundResource(R.drawable.weixuanzhong);
			img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
			img_zhwj.setBackgroundResource(R.drawable.weixuanzhong);
			str_type = "5";
			break;
		case R.id.img_wjt:
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			img_bg.setBackgroundResource(R.drawable.weixuanzhong);
			img_kd.setBackgroundResource(R.drawable.weixuanzhong);
			img_wjt.setBackgroundResource(R.drawable.xuanzhong);
			img_wtv.setBackgroundResource(R.drawable.weixuanzhong);
			img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
			img_zhwj.setBackgroundResource(R.drawable.weixuanzhong);
			str_type = "6";
			break;
		case R.id.img_wtv:
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			img_bg.setBackgroundResource(R.drawable.weixuanzhong);
			img_kd.setBackgroundResource(R.drawable.weixuanzhong);
			img_wjt.setBackgroundResource(R.drawable.weixuanzhong);
			img_wtv.setBackgroundResource(R.drawable.xuanzhong);
			img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
			img_zhwj.setBackgroundResource(R.drawable.weixuanzhong);
			str_type = "7";
			break;
		case R.id.img_zhwj:
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			img_bg.setBackgroundResource(R.drawable.weixuanzhong);
			img_kd.setBackgroundResource(R.drawable.weixuanzhong);
			img_wjt.setBackgroundResource(R.drawable.weixuanzhong);
			img_wtv.setBackgroundResource(R.drawable.weixuanzhong);
			img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
			img_zhwj.setBackgroundResource(R.drawable.xuanzhong);
			str_type = "8";
			break;
		case R.id.img_ftth:
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			img_bg.setBackgroundResource(R.drawable.weixuanzhong);
			img_kd.setBackgroundResource(R.drawable.weixuanzhong);
			img_wjt.setBackgroundResource(R.drawable.weixuanzhong);
			img_wtv.setBackgroundResource(R.drawable.weixuanzhong);
			img_ftth.setBackgroundResource(R.drawable.xuanzhong);
			img_zhwj.setBackgroundResource(R.drawable.weixuanzhong);
			str_type = "9";
			break;

		//打开pdf文件
		case R.id.tv_xy_rw:
			if(TAG_CLICK1){
				TAG_CLICK1=false;
				// For id_type "08" or "10" the entry agreement uses a different template id than
				// "1". The same pair appears in uploadQM and setuploadFormPdfRepeat, so a change
				// must be made in all three places.
				if ("08".equals(id_type) || "10".equals(id_type)) {
					getPdf("ruwang.pdf","ff80808151aa1f3f01564f24d41210cc");
				} else {
					getPdf("ruwang.pdf","1");
				}
			}else if(!TAG_CLICK1){
				Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
			}
			break;
		// Each link downloads its agreement under a fixed file name, using the template id that
		// uploadQM sends for the matching str_type digit.
		case R.id.tv_xy_yz:
			if(TAG_CLICK1){
				TAG_CLICK1=false;
				getPdf("youzhi.pdf","ff8080814dfb7f0c014dfb848b1d0007");
			}else if(!TAG_CLICK1){
				Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
			}
			break;
		case R.id.tv_xy_yh:
			if(TAG_CLICK1){
				TAG_CLICK1=false;
				getPdf("youhui.pdf","ff8080814dfb7f0c014dfb83d7a60004");
			}else if(!TAG_CLICK1){
				Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
			}
			break;
		case R.id.tv_xy_bg:
			if(TAG_CLICK1){
				TAG_CLICK1=false;
				getPdf("biangeng.pdf","ff8080814ece8231014f063f7a7d00ae");
			}else if(!TAG_CLICK1){
				Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
			}
			break;

		case R.id.tv_xy_kd:
			if(TAG_CLICK1){
				TAG_CLICK1=false;
				getPdf("kuandai.pdf","ff808081564f309701573c4fc168022a");
			}else if(!TAG_CLICK1){
				Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
			}
			break;
		case R.id.tv_xy_wjt:
			if(TAG_CLICK1){
				TAG_CLICK1=false;
				getPdf("wojiating.pdf","ff808081564f309701573c51aef10238");
			}else if(!TAG_CLICK1){
				Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
			}
			break;
		case R.id.tv_xy_wtv:
			if(TAG_CLICK1){
				TAG_CLICK1=false;
				getPdf("wotv.pdf","ff808081564f309701573c50f3160231");
			}else if(!TAG_CLICK1){
				Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
			}
			break;
		case R.id.tv_xy_ftth:
			if(TAG_CLICK1){
				TAG_CLICK1=false;
				getPdf("ftth.pdf","ff80808151aa1f3f015499a87e1909aa");
			}else if(!TAG_CLICK1){
				Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
			}
			break;
		case R.id.tv_xy_zhwj:
			if(TAG_CLICK1){
				TAG_CLICK1=false;
				getPdf("zhwj.pdf","ff8080815828023701586fdb4ac80197");
			}else if(!TAG_CLICK1){
				Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
			}
			break;
		// Disagreeing resets only the first four marks and leaves str_type unchanged; Disagree
		// then toggles its confirmation popup.
		case R.id.img_noty:
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.xuanzhong);
			img_yz.setBackgroundResource(R.drawable.weixuanzhong);
			img_yh.setBackgroundResource(R.drawable.weixuanzhong);
			Disagree();
			break;
		// getPDFFile sends the digit in str_type itself as the template id, not the table used by
		// getPdf.
		case R.id.layout_pdf_open:
			if(TAG_CLICK1){
				TAG_CLICK1=false;
				getPDFFile();
			}else if(!TAG_CLICK1){
				Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
			}
			break;
		}
	}

	// 签名-----------------
	private void qianming(String type_qm) {
		// Saves the drawn signature twice: as Base64 in appCache for the upload, and as a resized
		// PNG file, qianming plus the type, in the app's files directory. The upload starts only if
		// compressing the PNG succeeds. Afterwards the pad is closed.
		Bitmap signBitmap = overlay.saveBitmap();
		// The signature is turned 90 degrees before Base64 encoding, so the cached upload image is
		// the rotated one at full size.
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		Bitmap bitmap = Bitmap.createBitmap(signBitmap, 0, 0,
				signBitmap.getWidth(), signBitmap.getHeight(), matrix, true);
		
		// Stored under bitmap_qm plus the digit. uploadQM reads bitmap_qm plus str_type, which
		// matches because btn_qm_qd passes str_type here.
		appCache.put("bitmap_qm"+type_qm, StringUtils.BitmapToBase64(bitmap));
		
		if (signBitmap != null) {
			int w = signBitmap.getWidth();
			int h = signBitmap.getHeight();
			Matrix matrix1 = new Matrix();
			// Scales to 200 by 149 before the same turn. An 800x600 pad gives factors 0.25 and
			// about 0.248 and a 149x200 result.
			float scaleWidht = ((float) 200 / w);
			float scaleHeight = ((float) 149 / h);
			matrix1.postScale(scaleWidht, scaleHeight);
			matrix1.postRotate(90);
			Bitmap resizedBitmap = Bitmap.createBitmap(signBitmap, 0, 0, w, h,
					matrix1, true);
			// 保存
			m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
			// The signature flag and btn_tj's image change before the file is written, so they
			// hold even if saving fails.
			TAG_QIANMING = 1;
			btn_tj.setBackgroundResource(R.drawable.xiayibu);
			FileOutputStream fos = null;
			try {
				File file = new File(getActivity().getFilesDir()
						.getAbsolutePath() + File.separator + "qianming"+type_qm+".png");
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(file);
				// On a successful PNG compress the upload starts and the dialog is left for its
				// callbacks to close; a failed compress closes the dialog here.
				if (resizedBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)) {
					fos.flush();
					fos.close();
					
					// An agreement already uploaded for this digit goes through
					// setuploadFormPdfRepeat, which calls uploadQM once the server accepts the
					// repeat. A first signature goes to uploadQM directly.
					if("1".equals(str_type)){
						if(sign_status_rw){
							setuploadFormPdfRepeat();
						}else{
							uploadQM();
						}
					}else if("2".equals(str_type)){
						if(sign_status_yz){
							setuploadFormPdfRepeat();
						}else{
							uploadQM();
						}
					}else if("3".equals(str_type)){
						if(sign_status_yh){
							setuploadFormPdfRepeat();
						}else{
							uploadQM();
						}
					}else if("4".equals(str_type)){
						if(sign_status_bg){
							setuploadFormPdfRepeat();
						}else{
							uploadQM();
						}
					}else if("5".equals(str_type)){
						if(sign_status_kd){
							setuploadFormPdfRepeat();
						}else{
							uploadQM();
						}
					}else if("6".equals(str_type)){
						if(sign_status_wjt){
							setuploadFormPdfRepeat();
						}else{
							uploadQM();
						}
					}else if("7".equals(str_type)){
						if(sign_status_wtv){
							setuploadFormPdfRepeat();
						}else{
							uploadQM();
						}
					}else if("8".equals(str_type)){
						if(sign_status_zhwj){
							setuploadFormPdfRepeat();
						}else{
							uploadQM();
						}
					}else if("9".equals(str_type)){
						if(sign_status_ftth){
							setuploadFormPdfRepeat();
						}else{
							uploadQM();
						}
					}
				} else {
					fos.close();
					m_Dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				m_Dialog.dismiss();
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		} else {
			Toast.makeText(getActivity(), "无法获取签名\n", Toast.LENGTH_SHORT).show();
		}
		
		// The saved file is read back and shown as img_qianming's background; a missing file
		// leaves the previous image in place.
		Bitmap bitmap1 = BitmapFactory.decodeFile(getActivity().getFilesDir().getAbsolutePath()
				+ File.separator + "qianming"+type_qm+".png");
		if (bitmap1 != null) {
			int w = bitmap1.getWidth();
			int h = bitmap1.getHeight();
			Matrix matrix2 = new Matrix();
			float scaleWidht = ((float) 200 / w);
			float scaleHeight = ((float) 149 / h);
			matrix2.postScale(scaleWidht, scaleHeight);
			matrix2.postRotate(90);
			Bitmap resizedBitmap= Bitmap.createBitmap(bitmap1, 0, 0, w, h,
					matrix2, true);
			BitmapDrawable bd1 = new BitmapDrawable(bitmap1);
			img_qianming.setBackgroundDrawable(bd1);
		}
		
		tPopupWindow.dismiss();

	}

	/**
	 * Validates the bill choice, then advances one step. Bill "200" needs a valid e-mail, "100"
	 * needs none, and any other code fails the check.
	 */
	public void xiayibu() {
		if ((BILL_TYPE.equals("200") && StringUtils.isEmail(editText25.getText().toString().trim())) || BILL_TYPE.equals("100")) {
			tishi_99.setVisibility(View.GONE);
			ll_qqqq.setVisibility(View.GONE);
			ll_qqqq2.setVisibility(View.GONE);
			// Checks run in order: a missing signature first, then an order not yet submitted,
			// then the payment chooser once submitted and while check is true.
			if (0 == TAG_QIANMING_TYPE) {
				ll_qqqq2.setVisibility(View.VISIBLE);
				scrollView189.scrollTo(0, 1000);
			} else if (0 == TAG_TIJIAODD ) {
				getPopupWindowInstance();
				mPopupWindow.showAtLocation(popupWindow, Gravity.CENTER, 0, 0);
				dd_id11.setText("订单号：" + ddid);
				dd_cxm11.setText("查询码：" + rand_id);
			} else if (1 == TAG_TIJIAODD && check) {
				nPopupWindow = new NextPopupWindow(getActivity(), itemsOnClick,
						"WO", busi, wt_jsessionid, discount_flag, user_type);
				nPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.LinearLayout1),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		} else {
			// On failure the form scrolls down, further to 1300 when the e-mail is the problem,
			// and only the matching hints show. The signing prompt reappears while no signature
			// step is done.
			scrollView189.scrollTo(0, 1000);
			if(BILL_TYPE.equals("200") && !StringUtils.isEmail(editText25.getText().toString().trim())){
				scrollView189.scrollTo(0, 1300);
				tishi_99.setVisibility(View.VISIBLE);
			}
			if(BILL_TYPE.equals("200") && StringUtils.isEmail(editText25.getText().toString().trim())){
				tishi_99.setVisibility(View.GONE);
			}
			if(BILL_TYPE.equals("100")){
				tishi_99.setVisibility(View.GONE);
			}

			if (0 == TAG_QIANMING_TYPE) {
				ll_qqqq2.setVisibility(View.VISIBLE);
			} else {
				ll_qqqq2.setVisibility(View.GONE);
			}
			if (1 == TAG_QIANMING_TYPE) {
				if (1 == TAG_QIANMING) {
					ll_qqqq.setVisibility(View.GONE);
				}
			}

		}

	}

	/**
	 * Needs a non-null array. An empty one gives null; otherwise the BitmapFactory result is
	 * returned, which is null for bytes it can't decode.
	 */
	public static Bitmap convertBytes2Bimap(byte[] b) {
		if (b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * Compresses to PNG at quality 100 in memory; bitmap must be non-null.
	 */
	public static byte[] convertBitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		return outStream.toByteArray();
	}

	// 提交订单
	public void tijiao(TijiaoRequest request) {
		RestParameters param = ObjectToRestParamUtils
				.transTijiaoRequestToParam(request);
		client.apiPost(ApiUrls.DINGDAN_TIJIAO, param, new RestApiListener() {

			@Override
			public void onException(final Exception e) {
				// The flags and m_Dialog are handled directly in the callback, before the UI
				// runnable runs.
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
			public void onError(final ApiError arg0) {
				TAG_TIJIAODD = 0;
				TAG_TIJIAODD2 = 0;
				m_Dialog.dismiss();
				handler.post(new Runnable() {

					@Override
					public void run() {
						tv_ddbh.setText(arg0.getContent());
						getqPopupWindowInstance();
						qPopupWindow.showAtLocation(popWindow3,
								Gravity.CENTER, 0, 0);
					}
				});
			}

			@Override
			public void onComplete(JSONObject json, JSONObject json2) {
				TAG_TIJIAODD = 1;
				m_Dialog.dismiss();
				final TijiaoResponse response = JsonToBeanUtils
						.parseToTijiaoResponse(json);
				final String type = response.getType();
				final String content = response.getContent();

				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							// On success the popup shows rand_id as the query code and reveals
							// btn_hdhome, whose handler moves on to payment.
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

	// 更新订单
	public void gengxin(GengxinDdRequest request) {
		RestParameters param = ObjectToRestParamUtils
				.transGengxinDdToParam(request);
		client.apiPost(ApiUrls.DINGDAN_GX, param, new RestApiListener() {

			@Override
			public void onException(Exception arg0) {
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onError(final ApiError arg0) {
				handler.post(new Runnable() {
					public void run() {
						ClientExitApplication.needload(getActivity(), arg0.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject json, JSONObject json2) {
			}
		}, false);
	}

	// 清除缓存
	public void DeleHuancun() {
		prepareData(new DataTask() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public boolean doInBackground() {
				try {
					String jsessionid = StringUtils.inputStream2String(appCache
							.get("jsessionid"));

					List wo_json_list = new ArrayList();
					wo_json_list.add("ruwangzifei");
					wo_json_list.add("id_card_info");
					wo_json_list.add("phone_data");
					wo_json_list.add("phonenumber_data");
					wo_json_list.add("zifei_guolv");
					wo_json_list.add("yewubao");
					wo_json_list.add("huodongleixing");
					wo_json_list.add("kexuanhuodong");
					wo_json_list.add("zhongduanchuanhao");
					wo_json_list.add("total_id_value");
					wo_json_list.add("pay_type_t");
					wo_json_list.add("send_type_value");
					wo_json_list.add("order_id");

					WebCacheRequest request = null;
					request = new WebCacheRequest();
					String key_id = "";
					for (int i = 0; i < wo_json_list.size(); i++) {
						request.setJsessionid(jsessionid);
						request.setKey_id((String) wo_json_list.get(i));
						key_id = key_id + request.getKey_id() + ",";
					}
					DoinWebCache("3", jsessionid, key_id, null);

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
		});
	}
	
	// 签名变成不同意的方法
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
						public void onClick(View arg0) {
							if (popupWindowqq != null && popupWindowqq.isShowing()) {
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
						public void onClick(View arg0) {
							Intent it = new Intent();
							it.setClass(getActivity(), HomeActivity.class);
							startActivity(it);
							DeleHuancun();
							getActivity().finish();
						}
					});
			popupWindowqq = new PopupWindow(contentView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
			popupWindowqq.showAtLocation(scrollView17, Gravity.BOTTOM, 0, 0);
		}
	}
	
	//订单码表查询
	public List getinfoqq(String key_id,String code_id){
		CodeListRequest request = new CodeListRequest();
		request.setCode_type(key_id);
		request.setParent_code_id(code_id);
		RestParameters param = ObjectToRestParamUtils.transCODELISTtoParam(request);
		client.apiGet(ApiUrls.CODELIST, param,
				new RestApiListener() {

					@Override
					public void onComplete(JSONObject arg0,JSONObject arg1) {
						final List codeList = JsonToBeanUtils
								.parsetocodelistResponse(arg0);
						
						appCache.put("dianzidanju", ((CodeListResponse) codeList
									.get(0)).getCode_id());
						appCache.put(
								"zhizhidanju",
								((CodeListResponse) codeList.get(1))
										.getCode_id());
						handler.post(new Runnable() {

							@Override
							public void run() {
								textView131.setText(((CodeListResponse) codeList
										.get(0)).getCode_name());
								textView132.setText(((CodeListResponse) codeList
										.get(1)).getCode_name());

							}
						});
					}

					@Override
					public void onError(ApiError arg0) {
						

					}

					@Override
					public void onException(Exception arg0) {

					}

				}, false);
		return null;
		
	}
	
	
	// 提交签名
	public void uploadQM() {
		prepareData(new DataTask() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public boolean doInBackground() {
				PdfRequest request = new PdfRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setSeal_img(StringUtils
							.inputStream2String(appCache.get("bitmap_qm"+str_type)));
					if("1".equals(str_type)){
						if("08".equals(id_type) || "10".equals(id_type)){
							request.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
						}else{
							request.setTemplate_id("1");
						}
					}else if("2".equals(str_type)){
						request.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007");
					}else if("3".equals(str_type)){
						request.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004");
					}else if("4".equals(str_type)){
						request.setTemplate_id("ff8080814ece8231014f063f7a7d00ae");
					}else if("5".equals(str_type)){
						request.setTemplate_id("ff808081564f309701573c4fc168022a");
					}else if("6".equals(str_type)){
						request.setTemplate_id("ff808081564f309701573c51aef10238");
					}else if("7".equals(str_type)){
						request.setTemplate_id("ff808081564f309701573c50f3160231");
					}else if("8".equals(str_type)){
						request.setTemplate_id("ff8080815828023701586fdb4ac80197");
					}else if("9".equals(str_type)){
						request.setTemplate_id("ff80808151aa1f3f015499a87e1909aa");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				RestParameters param = new RestParameters();
				param.addParam("jsessionid", request.getJsessionid());
				param.addParam("order_id", request.getOrder_id());
				param.addParam("seal_img", request.getSeal_img());
				param.addParam("template_id", request.getTemplate_id());
				client.apiPost(ApiUrls.PDF_QIANMING_UP, param,
						new RestApiListener() {

							@Override
							public void onError(final ApiError arg0) {
								runnableUi = new Runnable() {
									
									@Override
									public void run() {
										m_Dialog.dismiss();
										ClientExitApplication.needload(getActivity(), arg0.getContent());
									}
								};
								handler.post(runnableUi);
							}

							@Override
							public void onComplete(JSONObject json, JSONObject json2) {
								// Maps the digit to a handler code: 1 to 6, 2 to 7, 3 to 8, then 4
								// to 10 through 9 to 15.
								Message msg = myHandler.obtainMessage();
								if("1".equals(str_type)){
									msg.what = 6;
									sign_status_rw=true;
								}else if("2".equals(str_type)){
									msg.what = 7;
									sign_status_yz=true;
								}else if("3".equals(str_type)){
									msg.what = 8;
									sign_status_yh=true;
								}else if("4".equals(str_type)){
									msg.what = 10;
									sign_status_bg=true;
								}else if("5".equals(str_type)){
									msg.what = 11;
									sign_status_kd=true;
								}else if("6".equals(str_type)){
									msg.what = 12;
									sign_status_wjt=true;
								}else if("7".equals(str_type)){
									msg.what = 13;
									sign_status_wtv=true;
								}else if("8".equals(str_type)){
									msg.what = 14;
									sign_status_zhwj=true;
								}else if("9".equals(str_type)){
									msg.what = 15;
									sign_status_ftth=true;
								}
								myHandler.sendMessage(msg);
								
							}

							@Override
							public void onException(Exception arg0) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										m_Dialog.dismiss();
										Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
									}
								});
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
		});

	}
	
	/**
	 * Builds DATA/HandwrittenInfo with serialNo uuid, holding content with key SEALIMG and value
	 * signImg, pretty-printed with UTF-8 declared. The bytes come from bos.toString().getBytes(),
	 * both of which use the platform default charset. An output error is printed and whatever was
	 * written is returned.
	 */
	public static byte[] createSignBitmapOutXml(String uuid, String signImg) {
		/* 组xml开始 */
		// 1、创建根节点
		Element root = new Element("DATA");
		Document doc = new Document(root);
		// 2、创建根节点的子节点
		Element e_handwrittenInfo = new Element("HandwrittenInfo");
		e_handwrittenInfo.setAttribute("serialNo", uuid);
		root.addContent(e_handwrittenInfo);
		// 3、content节点
		Element e_content = new Element("content");
		e_handwrittenInfo.addContent(e_content);
		// 4、key节点
		Element e_key =new Element("key");
		e_content.addContent(e_key);
		e_key.setText("SEALIMG");
		// 5、value节点
		Element e_value =new Element("value");
		e_content.addContent(e_value);
		e_value.setText(signImg);
		// 输出为字节
		Format f = Format.getPrettyFormat();
		f.setEncoding("UTF-8");
		XMLOutputter out = new XMLOutputter(f);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			out.output(doc, bos);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bos.toString().getBytes();
	}

	/**
	 * Get bytes from the path
	 * 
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the PDF viewer started by showDocument; only resultCode 1 is read, taking page,
		// position and image bytes from the extras.
		if (resultCode == 1) {
			Bundle b = data.getExtras();
			float page = b.getFloat("page", 1.0f);
			float zx = b.getFloat("zx", 0);
			float zy = b.getFloat("zy", 0);

			byte[] picData = b.getByteArray("sealImgData");
		}
	}


	
	/**
	 * Turns background results into UI changes. It is built with the no-argument Handler
	 * constructor when the fragment object is created, so it uses that thread's Looper. Codes: 1
	 * open a downloaded PDF, 2 PDF parse failure, 3 server marker, 4 no storage, 5 paid, 9 extra
	 * order data, 6 to 8 and 10 to 15 an agreement signed.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message first closes m_Dialog if one exists, which ends the wait started by
			// qianming or the payment calls.
			if (null != m_Dialog)
				m_Dialog.dismiss();

			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				boolean fal = data.getBoolean("fal");
				if (fal) {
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
				Bundle data3 = msg.getData();
				String xmlDoc = data3.getString("xmlDoc");
				// "1", "4" and "TIMEOUT" are the three markers that getPdf and getPDFFile treat as
				// no document.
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
			case 5:// 已付费
				isFuFei = true;
				break;
			// Each signed message sets TAG_QIANMING_TYPE to 1, hides the other signing option, and
			// marks the agreement text red as signed; code 7 leaves ll_qqqq2 as it is.
			case 6:
				TAG_QIANMING_TYPE=1;
				ll_signType2.setVisibility(View.GONE);
				ll_qqqq2.setVisibility(View.GONE);
				tv_xy_rw.setText("我同意：《样例电讯移动电话入网协议》(已签)");
				tv_xy_rw.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 7:
				TAG_QIANMING_TYPE=1;
				ll_signType2.setVisibility(View.GONE);
				tv_xy_yz.setText("我同意：《优质号码服务协议》(已签)");
				tv_xy_yz.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 8:
				TAG_QIANMING_TYPE=1;
				ll_signType2.setVisibility(View.GONE);
				ll_qqqq2.setVisibility(View.GONE);
				tv_xy_yh.setText("我同意：《样例电讯业务优惠方案补充协议》(已签)");
				tv_xy_yh.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 9:// 加载数据
				// Same rule as in getcache: layout_xy_yz shows only when xf1 and yz1 are non-empty
				// and neither starts with "0".
				if(!"".equals(xf1) && !"".equals(yz1) && xf1 != null && yz1 != null && !"0".equals(xf1.substring(0, 1)) && !"0".equals(yz1.substring(0, 1))){
					layout_xy_yz.setVisibility(View.VISIBLE);
				}
				
				// A positive discount is subtracted as floats and the result kept as text, so a
				// total of "100" less "20" gives "80.0", and xietong becomes "Y". Unparsable
				// values leave total_money unchanged.
				if(!"".equals(discount_amount) && discount_amount != null){
					try {
						float total11=Float.parseFloat(total_money);
						float discount_amount11=Float.parseFloat(discount_amount);
						float pan=Float.parseFloat("0");
						if(discount_amount11 > pan){
							total_money=total11-discount_amount11+"";
							xietong="Y";
						}
					} catch (Exception e) {
					}
					
				}
				
				try {
					// activity_id comes from tariff.kexuanhuodong, and any value except the text
					// "null" shows layout_xy_yh.
					tariff = new JSONObject(tele_type.optString("tariff"));
					JSONObject object2 = new JSONObject(tariff.optString(
							"kexuanhuodong"));
					activity_id = object2.optString("activity_name");
					if (!"null".equals(activity_id)) {
						layout_xy_yh.setVisibility(View.VISIBLE);
					}
					// A non-empty wt_jsessionid replaces jsessionid in the cache. oldjessionId is
					// then read back from jsessionid, so it gets the new value too.
					if ("".equals(wt_jsessionid) || wt_jsessionid == null) {

					} else {
						appCache.put("jsessionid", wt_jsessionid);// 缓存新的jsessionid
						appCache.put("qingkuji_user_type", user_type);
						appCache.put("oldjessionId", StringUtils
								.inputStream2String(appCache.get("jsessionid")));
					}

					// user_type "1" hides the entry agreement and preselects img_yh with str_type
					// "3".
					if ("1".equals(user_type)) {
						layout_xy_rw.setVisibility(View.GONE);
						img_yh.setBackgroundResource(R.drawable.xuanzhong);
						str_type = "3";

					}
				} catch (Exception e) {
					// After a parse failure, an empty or "null" activity_id falls back to
					// tariff.zifei_guolv, and then the same session and user_type steps run as in
					// the try block.
					if ("".equals(activity_id) || activity_id == null || "null".equals(activity_id)) {
						try {
							JSONObject object3 = new JSONObject(tariff.optString(
									"zifei_guolv"));
							activity_id = object3.optString("activity_name");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					
					if (!"null".equals(activity_id)) {
						layout_xy_yh.setVisibility(View.VISIBLE);
					}
					if ("".equals(wt_jsessionid) || wt_jsessionid == null) {

					} else {
						appCache.put("jsessionid", wt_jsessionid);// 缓存新的jsessionid
						appCache.put("qingkuji_user_type", user_type);
						try {
							appCache.put("oldjessionId", StringUtils
									.inputStream2String(appCache.get("jsessionid")));
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}

					if ("1".equals(user_type)) {
						layout_xy_rw.setVisibility(View.GONE);
						img_yh.setBackgroundResource(R.drawable.xuanzhong);
						str_type = "3";
					}
				}
				break;
			case 10:
				TAG_QIANMING_TYPE=1;
				ll_signType2.setVisibility(View.GONE);
				ll_qqqq2.setVisibility(View.GONE);
				tv_xy_bg.setText("我同意：《变更协议》(已签)");
				tv_xy_bg.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 11:
				TAG_QIANMING_TYPE=1;
				ll_signType2.setVisibility(View.GONE);
				ll_qqqq2.setVisibility(View.GONE);
				tv_xy_kd.setText("我同意：《样例电讯宽带入网协议》(已签)");
				tv_xy_kd.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 12:
				TAG_QIANMING_TYPE=1;
				ll_signType2.setVisibility(View.GONE);
				ll_qqqq2.setVisibility(View.GONE);
				tv_xy_wjt.setText("我同意：《样例电讯宽带业务沃家庭协议》(已签)");
				tv_xy_wjt.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 13:
				TAG_QIANMING_TYPE=1;
				ll_signType2.setVisibility(View.GONE);
				ll_qqqq2.setVisibility(View.GONE);
				tv_xy_wtv.setText("我同意：《样例电讯宽带业务沃TV协议》(已签)");
				tv_xy_wtv.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 14:
				TAG_QIANMING_TYPE=1;
				ll_signType2.setVisibility(View.GONE);
				ll_qqqq2.setVisibility(View.GONE);
				tv_xy_zhwj.setText("我同意：《样例电讯智慧沃家业务客户入网服务协议》(已签)");
				tv_xy_zhwj.setTextColor(Color.parseColor("#ff0000"));
				break;
			case 15:
				TAG_QIANMING_TYPE=1;
				ll_signType2.setVisibility(View.GONE);
				ll_qqqq2.setVisibility(View.GONE);
				tv_xy_ftth.setText("我同意：《样例电讯宽带FTTH业务补充协议》(已签)");
				tv_xy_ftth.setTextColor(Color.parseColor("#ff0000"));
				break;
			}
		}
	};
	
	/**
	 * Card-writing chooser: it closes itself, then asks for confirmation of PC or phone writing.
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

	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// When total_money or ddid is empty or null, the order id falls back to the cached
			// kaihu_ddid, and an empty amount to the argument total_id. getArguments() must then
			// be non-null.
			if (("".equals(total_money) || total_money == null)|| ddid==null || "".equals(ddid)) {
				Bundle b = getArguments();
				if ("".equals(total_money) || total_money == null) {
					total_money = b.getString("total_id");
				}
				try {
					ddid = StringUtils.inputStream2String(appCache
							.get("kaihu_ddid"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each direct payment opens PhonePayActivity with title, order id, type code, amount,
			// tele type and dd_type, and only when amount and order id are present. Codes: cash
			// "10", phone POS "15", account payment "19", 19Pay "20", and apple_pay also "15".
			nPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.cash_pay:
				if (!"".equals(total_money) && total_money != null &ddid !=null & !"".equals(ddid)) {
					Intent mIntent_start = new Intent();
					mIntent_start.putExtra("title", "现金收取");
					mIntent_start.putExtra("ddid", ddid);
					mIntent_start.putExtra("type", "10");
					mIntent_start.putExtra("money", total_money);
					mIntent_start.putExtra("teletype", kaihu_type);
					mIntent_start.putExtra("dd_type", dd_type);
					mIntent_start.setClass(getActivity(), PhonePayActivity.class);
					startActivity(mIntent_start);
				}
				break;
			    
			case R.id.pc_pos:
				pcPosDialog();
				break;
			case R.id.phone_pos:

				// type 15 is kept so that submitOrder and updateOrderFee send it as the pay type.
				type = 15;
				if (!"".equals(total_money) && total_money != null & ddid != null & !"".equals(ddid)) {
					Intent mIntent6 = new Intent();
					mIntent6.putExtra("title", "手机端POS机刷卡");
					mIntent6.putExtra("ddid", ddid);
					mIntent6.putExtra("type", "15");
					mIntent6.putExtra("money", total_money);
					mIntent6.putExtra("sjhm", shoujihao);
					mIntent6.putExtra("teletype", kaihu_type);
					mIntent6.putExtra("dd_type", dd_type);
					mIntent6.setClass(getActivity(), PhonePayActivity.class);
					startActivity(mIntent6);
				}
				break;
			case R.id.alipay_phone:
				if (!"".equals(total_money) && total_money != null & ddid != null & !"".equals(ddid)) {
					Intent mIntent6 = new Intent();
					mIntent6.putExtra("title", "支付宝账号登录支付");
					mIntent6.putExtra("ddid", ddid);
					mIntent6.putExtra("type", "19");
					mIntent6.putExtra("money", total_money);
					mIntent6.putExtra("sjhm", shoujihao);
					mIntent6.putExtra("teletype", kaihu_type);
					mIntent6.putExtra("dd_type", dd_type);
					mIntent6.setClass(getActivity(), PhonePayActivity.class);
					startActivity(mIntent6);
				}
				break;
			case R.id.phone_one9Pay:
				if (!"".equals(total_money) && total_money != null & ddid != null& !"".equals(ddid)) {
					Intent mIntent6 = new Intent();
					mIntent6.putExtra("title", "19Pay支付");
					mIntent6.putExtra("ddid", ddid);
					mIntent6.putExtra("type", "20");
					mIntent6.putExtra("money", total_money);
					mIntent6.putExtra("sjhm", shoujihao);
					mIntent6.putExtra("teletype", kaihu_type);
					mIntent6.putExtra("dd_type", dd_type);
					mIntent6.setClass(getActivity(), PhonePayActivity.class);
					startActivity(mIntent6);
				}
				break;
			// QR choices first fetch a code through setQrCode or setWxQrCode; phone_QrCode1 does
			// nothing.
			case R.id.phone_QrCode:
				// 扫码支付
				setQrCode();
				break;
			case R.id.phone_QrCode1:
				break;
			case R.id.phone_WxQrCode:
				// 微信扫码支付
				setWxQrCode();
				break;
			case R.id.apple_pay:
				if (!"".equals(total_money) && total_money != null & ddid != null & !"".equals(ddid)) {
					Intent mIntent6 = new Intent();
					mIntent6.putExtra("title", "苹果支付");
					mIntent6.putExtra("ddid", ddid);
					mIntent6.putExtra("type", "15");
					mIntent6.putExtra("money", total_money);
					mIntent6.putExtra("sjhm", shoujihao);
					mIntent6.putExtra("teletype", kaihu_type);
					mIntent6.putExtra("dd_type", dd_type);
					mIntent6.setClass(getActivity(), PhonePayActivity.class);
					startActivity(mIntent6);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Confirm clears check, clears the order keys, opens HomeActivity and finishes the activity;
	 * cancel only re-enables btn_tj.
	 */
	public void pcPosDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("是否确定？");
		builder.setMessage("电脑端POS机刷卡");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				check = false;
				Intent it = new Intent();
				it.setClass(getActivity(), HomeActivity.class);
				DeleHuancun();
				startActivity(it);
				getActivity().finish();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_tj.setClickable(true);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Shows the phone POS steps after a failed payment; confirm shows a toast and cancel closes
	 * the dialog.
	 */
	public void phonePosFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("交易失败！");
		builder.setMessage("手机端POS机刷卡操作步骤:\n"
				+ "\t1.找到手机上蓝牙菜单并打开\n" + "\t2.选择蓝牙POS机设备的名称\n"
				+ "\t3.点击后自动进行配对\n" + "\t4.选择\"手机端POS机刷卡\"\n" + "\t5.POS机设备屏幕提示刷卡消费");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getActivity(), "确定", Toast.LENGTH_SHORT).show();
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
	 * The message depends on str_ctrl's fifth character. Confirm opens BTduxiekaActivity with the
	 * order id as "extra" and kaihu_type as teletype, clears the order keys and finishes the
	 * activity.
	 */
	public void isPhoneWrite() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("是否确定？");
		if ("1".equals(str_ctrl.substring(4, 5))) {
			builder.setMessage("业务协议可在电脑端订单详情进行打印");
		} else {
			builder.setMessage("手机端写卡");
		}
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent it = new Intent(getActivity(), BTduxiekaActivity.class);
				it.putExtra("extra", ddid);
				it.putExtra("teletype", kaihu_type);
				DeleHuancun();
				startActivity(it);
				getActivity().finish();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_tj.setClickable(true);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Confirm clears the order keys, opens HomeActivity and finishes; cancel re-enables btn_tj.
	 */
	public void isPCWrite() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("是否确定？");
		builder.setMessage("电脑端写卡");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent it = new Intent();
				it.setClass(getActivity(), HomeActivity.class);
				DeleHuancun();
				startActivity(it);
				getActivity().finish();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_tj.setClickable(true);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	// 订单支付方法
	public void submitOrder() {
		m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
		btn_tj.setClickable(false);
		prepareData(new DataTask() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setPay_type(type + "");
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
		});
	}

	// 支付接口掉用
	public void submit(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils
				.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.SubmitOrder, param, new RestApiListener() {
			@Override
			public void onException(Exception arg0) {
				handler.post(new Runnable() {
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
			public void onError(final ApiError arg0) {
				handler.post(new Runnable() {
					public void run() {
						m_Dialog.dismiss();
						btn_tj.setClickable(true);
						ClientExitApplication.needload(getActivity(), arg0.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject json, JSONObject jsonp) {
				// Success only starts the second call; m_Dialog stays open until update finishes.
				updateOrderFee();
			}
		}, false);
	}

	// 调用支付订单接口
	public void updateOrderFee() {
		prepareData(new DataTask() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);

					// The same pay type as submitOrder is sent, with an empty trade number.
					request.setPay_type(type+"");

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
		});
	}

	// 调用支付订单接口
	public void update(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils
				.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.UpdateOrderFee, param, new RestApiListener() {
			@Override
			public void onException(Exception arg0) {
				handler.post(new Runnable() {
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
			public void onError(final ApiError arg0) {
				handler.post(new Runnable() {
					public void run() {
						m_Dialog.dismiss();
						btn_tj.setClickable(true);
						tv_ddbh.setText(arg0.getContent());
						getqPopupWindowInstance();
						qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
					}
				});
			}

			@Override
			public void onComplete(JSONObject json, JSONObject jsonp) {
				// Message 5 makes btn_tj's next tap take the paid branch.
				m_Dialog.dismiss();
				Message msg = myHandler.obtainMessage();
				msg.what = 5;
				myHandler.sendMessage(msg);
				btn_tj.setClickable(true);
				m_Dialog.dismiss();
			}
		}, false);
	}

	// 标记为已付费
	public void callFragment() {
		isFuFei = true;
		Message msg = myHandler.obtainMessage();
		msg.what = 5;
		myHandler.sendMessage(msg);
	}

	// 更新订单属性
	public void updateAttr() {
		prepareData(new DataTask() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public boolean doInBackground() {
				TijiaoRequest request1 = new TijiaoRequest();
				GengxinDdRequest request = new GengxinDdRequest();
				try {
					JSONObject jsonObject1 = new JSONObject();
					String email = editText25.getText().toString().trim();
					jsonObject1.put("e_mail", email);// email地址
					// bill_type is sent from BILL_TYPE here, with page_code "0".
					jsonObject1.put("bill_type", BILL_TYPE);

					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setOrder_json(jsonObject1.toString());
					request.setPage_code("0");
					gengxin(request);
					DeleHuancun();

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
		});
	}

	// 支付宝录号支付
	public void setalipayPhone() {
		prepareData(new DataTask() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOut_trade_no(ddid);
					request.setSubject("android支付宝支付");
					request.setTotal_fee(total_money);
					request.setTele_type(type+"");
					request.setDevice_number(shoujihao);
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
			public void showData() {
			}

			@Override
			public void showErr() {
			}
		});
	}

	// 支付宝录号支付接口掉用
	public void alipayPhone(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils
				.alipayRequestToParam(request);
		client.apiPost(ApiUrls.alipayPhone, param, new RestApiListener() {
			@Override
			public void onException(Exception arg0) {
				handler.post(new Runnable() {
					public void run() {
					}
				});
			}

			@Override
			public void onError(final ApiError arg0) {
				handler.post(new Runnable() {
					public void run() {
					}
				});
			}

			@Override
			public void onComplete(JSONObject json, JSONObject jsonp) {
				getHtml = json.optString("content");
			}
		}, false);
	}

	// 微信扫码支付
	public void setWxQrCode() {
		prepareData(new DataTask() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setBody("android微信扫码支付");
					request.setTotalFee(total_money);
					request.setTele_type(kaihu_type);
					request.setDeviceInfo(shoujihao);
					request.setExpireTime("60");
					request.setMcht_flag("nx");
					WxQrCode(request);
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
		});
	}

	// 调用接口微信扫码支付
	public void WxQrCode(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils
				.wxpayRequestToParam(request);
		client.apiPost(ApiUrls.WxQrCode, param, new RestApiListener() {
			@Override
			public void onException(Exception arg0) {
				handler.post(new Runnable() {
					public void run() {

					}
				});
			}

			@Override
			public void onError(final ApiError arg0) {
				handler.post(new Runnable() {
					public void run() {
						ClientExitApplication.needload(getActivity(), arg0.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject json, JSONObject jsonp) {
				final String content = json.optString("content");
				Intent mIntent_start = new Intent();
				mIntent_start.putExtra("title", "微信扫码支付");
				mIntent_start.putExtra("ddid", ddid);
				mIntent_start.putExtra("type", "20");
				mIntent_start.putExtra("money", total_money);
				mIntent_start.putExtra("sjhm", shoujihao);
				mIntent_start.putExtra("teletype", kaihu_type);
				mIntent_start.putExtra("img", content);
				mIntent_start.putExtra("dd_type", dd_type);
				mIntent_start.setClass(getActivity(), PhonePayActivity.class);
				startActivity(mIntent_start);
				
			}
		}, false);
	}

	// 支付宝扫码支付
	public void setQrCode() {
		prepareData(new DataTask() {
			@Override
			public void onPreExecute() {
				
			}

			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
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
			public void showData() {
			}

			@Override
			public void showErr() {
			}
		});
	}

	// 调用接口支付宝扫码支付
	public void QrCode(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils
				.alipayRequestToParam(request);
		client.apiPost(ApiUrls.QrCode, param, new RestApiListener() {
			@Override
			public void onException(Exception arg0) {
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
						
					}
				});
			}

			@Override
			public void onError(final ApiError arg0) {
				handler.post(new Runnable() {
					public void run() {
						ClientExitApplication.needload(getActivity(), arg0.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject json, JSONObject jsonp) {
				final String content = json.optString("content");
				Intent mIntent_start = new Intent();
				mIntent_start.putExtra("title", "支付宝扫码支付");
				mIntent_start.putExtra("ddid", ddid);
				mIntent_start.putExtra("type", "19");
				mIntent_start.putExtra("money", total_money);
				mIntent_start.putExtra("sjhm", shoujihao);
				mIntent_start.putExtra("teletype", kaihu_type);
				mIntent_start.putExtra("img", content);
				mIntent_start.putExtra("dd_type", dd_type);
				mIntent_start.setClass(getActivity(), PhonePayActivity.class);
				startActivity(mIntent_start);
				
			}
		}, false);
	}
	
	// 获取pdf
	private void getPdf(String pdf_name,String template_id) {

		final String save_path = getActivity().getFilesDir()
				+ "/" + pdf_name;
		if (FileUtils.isSdCardExist() == true) {
			try {
				File strFile = new File(save_path);
				// A stale copy is deleted first, so a failed download can't open an earlier file
				// under the same name.
				if (strFile.exists()) {
					strFile.delete();
				}
			} catch (Exception e) {
			}

			prepareData(new DataTask() {
				@Override
				public void onPreExecute() {

				}

				@Override
				public boolean doInBackground() {
					PdfRequest request = new PdfRequest();
					try {
						request.setJsessionid(StringUtils
								.inputStream2String(appCache.get("jsessionid")));
						request.setOrder_id(ddid);
						request.setTemplate_id(template_id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					RestParameters param = new RestParameters();
					param.addParam("jsessionid", request.getJsessionid());
					param.addParam("order_id", request.getOrder_id());
					param.addParam("template_id", request.getTemplate_id());
					client.apiPost(ApiUrls.PDF_DOWN, param,
							new RestApiListener() {

								@Override
								public void onError(final ApiError arg0) {
									runnableUi = new Runnable() {
										
										@Override
										public void run() {
											TAG_CLICK1=true;
											ClientExitApplication.needload(getActivity(), arg0.getContent());
										}
									};
									handler.post(runnableUi);
								}

								@Override
								public void onComplete(JSONObject json,
										JSONObject json2) {
									String xmlDoc = json.optString("pdf");
									// The pdf field carries either the encoded document or one of
									// the markers "1", "4" and "TIMEOUT". Markers go to message 3,
									// and a document that Xmlread can't turn into bytes goes to
									// message 2.
									if (xmlDoc != null && (!("1".equals(xmlDoc)) && !("4"
											.equals(xmlDoc)))
											&& !("TIMEOUT".equals(xmlDoc))) {
										byte[] conent = Xmlread
												.getPDFFileAnalysis(xmlDoc).getPdfFileData();
										if (null != conent) {
											String save_path = getActivity()
													.getFilesDir()
													+ "/"
													+ pdf_name;
											// fal records whether the write worked; message 1
											// opens the viewer only when it is true.
											boolean fal = FileUtils
													.write2SDFromInput(save_path,
															conent);
											// Like getPDFFile, the path and the write result go
											// to myHandler as message 1.
											Message msg = myHandler.obtainMessage();
											Bundle b = new Bundle();
											msg.what = 1;
											b.putBoolean("fal", fal);
											b.putString("path", save_path);
											msg.setData(b);
											myHandler.sendMessage(msg);

										} else {
											Message msg = myHandler
													.obtainMessage();
											msg.what = 2;
											myHandler.sendMessage(msg);
										}
									} else {
										// 页面提醒无数据
										Message msg = myHandler.obtainMessage();
										msg.what = 3;
										Bundle b = new Bundle();
										b.putString("xmlDoc", xmlDoc);
										msg.setData(b);
										myHandler.sendMessage(msg);
									}
									TAG_CLICK1=true;

								}

								@Override
								public void onException(Exception arg0) {
									TAG_CLICK1=true;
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
			});
		} else {
			Message msg = myHandler.obtainMessage();
			msg.what = 4;
			myHandler.sendMessage(msg);
			TAG_CLICK1=true;
		}
	}

	/**
	 * Opens ViewerActivity on the file as application/pdf with request code 0; its result returns
	 * to onActivityResult.
	 */
	public void showDocument(String path) {
		Intent intent = new Intent(getActivity(), ViewerActivity.class);
		intent.setDataAndType(Uri.parse("file://" + path),
				"application/pdf");
		intent.putExtra("isShowWriteSign", 2);
		intent.putExtra("isClose", 1);
		intent.putExtra("isShowMenu", 1);
		intent.putExtra("isTitleShow", true);
		startActivityForResult(intent, 0);
	}
	
	// 打开pdf文件
	private void getPDFFile() {
		if (FileUtils.isSdCardExist() == true) {
		prepareData(new DataTask() {

			
			@Override
			public void onPreExecute() {

			}

			@Override
			public boolean doInBackground() {
				PdfRequest request = new PdfRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setTemplate_id(str_type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				RestParameters param = new RestParameters();
				param.addParam("jsessionid", request.getJsessionid());
				param.addParam("order_id", request.getOrder_id());
				param.addParam("template_id", request.getTemplate_id());
				client.apiPost(ApiUrls.PDF_DOWN, param,
						new RestApiListener() {

							@Override
							public void onError(final ApiError arg0) {
								TAG_CLICK1=true;
								runnableUi = new Runnable() {
									
									@Override
									public void run() {
										ClientExitApplication.needload(getActivity(), arg0.getContent());
									}
								};
								handler.post(runnableUi);
							}

							@Override
							public void onComplete(JSONObject json,
									JSONObject json2) {
								String xmlDoc = json.optString("pdf");
								if (xmlDoc != null && (!("1".equals(xmlDoc)) && !("4"
										.equals(xmlDoc)))
										&& !("TIMEOUT".equals(xmlDoc))) {
									byte[] conent = Xmlread
											.getPDFFileAnalysis(xmlDoc).getPdfFileData();
									if (null != conent) {
										String save_path = getActivity()
												.getFilesDir()
												+ "/"
												+ "2015129301219.pdf";
										boolean fal = FileUtils
												.write2SDFromInput(save_path,
														conent);
										Message msg = myHandler.obtainMessage();
										Bundle b = new Bundle();
										msg.what = 1;
										b.putBoolean("fal", fal);
										b.putString("path", save_path);
										msg.setData(b);
										myHandler.sendMessage(msg);

									} else {
										Message msg = myHandler.obtainMessage();
										msg.what = 2;
										myHandler.sendMessage(msg);
									}
								} else {
									// 页面提醒无数据
									Message msg = myHandler.obtainMessage();
									msg.what = 3;
									Bundle b = new Bundle();
									b.putString("xmlDoc", xmlDoc);
									msg.setData(b);
									myHandler.sendMessage(msg);
								}
								TAG_CLICK1=true;
							}

							@Override
							public void onException(Exception arg0) {
								TAG_CLICK1=true;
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
		});
		} else {
			Message msg = myHandler.obtainMessage();
			msg.what = 4;
			myHandler.sendMessage(msg);
			TAG_CLICK1=true;
		}
	}
	
	//沃家庭及沃TV提交
	public void setSumbWojtAndTv() {
		m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
		prepareData(new DataTask() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					SumbWojtAndTv(request);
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
		});
	}

	// 调用沃家庭及沃TV提交接口
	public void SumbWojtAndTv(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils
				.wxpayRequestToParam(request);
		client.apiPost(ApiUrls.sumbWojtAndTv, param, new RestApiListener() {
			@Override
			public void onException(Exception arg0) {
				handler.post(new Runnable() {
					public void run() {
						m_Dialog.dismiss();
						
					}
				});
			}

			@Override
			public void onError(final ApiError arg0) {
				handler.post(new Runnable() {
					public void run() {
						m_Dialog.dismiss();
						ClientExitApplication.needload(getActivity(), arg0.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject json, JSONObject jsonp) {
				m_Dialog.dismiss();
				ClientExitApplication.errorReturn(getActivity(), "受理成功", "home", busi);
			}
		}, false);
	}
	
	//已签过的协议重新签名前先调用重复上传接口
	public void setuploadFormPdfRepeat() {
		prepareData(new DataTask() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					// Template ids follow the same str_type table as uploadQM, including the
					// id_type "08" and "10" case for the entry agreement.
					if("1".equals(str_type)){
						if("08".equals(id_type) || "10".equals(id_type)){
							request.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
						}else{
							request.setTemplate_id("1");
						}
					}else if("2".equals(str_type)){
						request.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007");
					}else if("3".equals(str_type)){
						request.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004");
					}else if("4".equals(str_type)){
						request.setTemplate_id("ff8080814ece8231014f063f7a7d00ae");
					}else if("5".equals(str_type)){
						request.setTemplate_id("ff808081564f309701573c4fc168022a");
					}else if("6".equals(str_type)){
						request.setTemplate_id("ff808081564f309701573c51aef10238");
					}else if("7".equals(str_type)){
						request.setTemplate_id("ff808081564f309701573c50f3160231");
					}else if("8".equals(str_type)){
						request.setTemplate_id("ff8080815828023701586fdb4ac80197");
					}else if("9".equals(str_type)){
						request.setTemplate_id("ff80808151aa1f3f015499a87e1909aa");
					}
					uploadFormPdfRepeat(request);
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
		});
	}

	// 调用重复上传接口，成功后重新提交签名
	public void uploadFormPdfRepeat(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils
				.uploadFormPdfRepeat(request);
		client.apiPost(ApiUrls.uploadFormPdfRepeat, param, new RestApiListener() {
			@Override
			public void onException(Exception arg0) {
				handler.post(new Runnable() {
					public void run() {
						m_Dialog.dismiss();
						
					}
				});
			}

			@Override
			public void onError(final ApiError arg0) {
				handler.post(new Runnable() {
					public void run() {
						m_Dialog.dismiss();
						ClientExitApplication.needload(getActivity(), arg0.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject json, JSONObject jsonp) {
				// Success doesn't close m_Dialog here; uploadQM's result message or failure
				// callbacks do.
				uploadQM();
			}
		}, false);
	}
}
