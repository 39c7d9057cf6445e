package com.zenronix.gx.ui;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.request.DDxiangqingRequest;
import com.zenronix.gx.uss.response.DDxiangqingResponse;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;

public class DDxiangqingActivity extends BasicActivity {
		private Button btn_zfzt;
		private String busi;
		private String create_date;
		private Handler handler;
		private String id_type_code;
		Intent intent;
		private String lan_main_productId;
		private LinearLayout layout_xy_bg;
		private LinearLayout layout_xy_ftth;
		private LinearLayout layout_xy_kd;
		private LinearLayout layout_xy_rw;
		private LinearLayout layout_xy_wjt;
		private LinearLayout layout_xy_wtv;
		private LinearLayout layout_xy_yh;
		private LinearLayout layout_xy_yz;
		private LinearLayout layout_xy_zhwj;
		private LinearLayout ll_haoma2;
		private LinearLayout ll_haoma27_flag;
		private LinearLayout ll_jiazaizhong28;
		private LinearLayout ll_sj_yc15;
		private LinearLayout ll_sl_info;
		private LinearLayout ll_zifei1;
		private LinearLayout ll_zifei3;
		private LinearLayout ll_zifei4;
		private LinearLayout ll_zifei5;
		private LinearLayout ll_zifei6;
		private LinearLayout ll_zifei7;
		private ImageView loadtupian28;
		private String offset_charge;
		private String ofr_id;
		private String online_pay_flag;
		private String order_status;
		private String order_status_name;
		private String order_sub_type;
		private String order_type_name;
		private TextView order_yzm;
		private String pay_flag;
		private View popWindow2;
		private Runnable runnableUi;
		private String scene_type;
		private String sign_flag;
		private PopupWindow tPopupWindow;
		private String teleType;
		private String total_id_value;
		private String total_money;
		private TextView tv_ddqx;
		private TextView tv_dept;
		private TextView tv_fyhj;
		private TextView tv_jffs;
		private TextView tv_oper;
		private TextView tv_tj_changedate;
		private TextView tv_tj_hdywb;
		private TextView tv_tj_hm;
		private TextView tv_tj_huodong;
		private TextView tv_tj_huodongqi;
		private TextView tv_tj_pp;
		private TextView tv_tj_sfz;
		private TextView tv_tj_tc;
		private TextView tv_tj_yhm;
		private TextView tv_tj_zdch;
		private TextView tv_tj_zhtc;
		private TextView tv_xy_bg;
		private TextView tv_zffs;
		private String verify_flag;
		private String wo_fa_phone_number;
		private String res_pdf_flag = "N";
		private int TAG_DINNER_ADD_COUNT = 0;
		private int TAG_DINNER_DEL_COUNT = 0;
		private String dd_type = "1";
		Boolean compare_time = false;
		private String NumberList = "";
		private Boolean online_pay = false;
		/**
		 * Count of agreements the order needs signed: it starts at 1 and each extra agreement
		 * layout made visible below adds one. The yz and yh checks can run twice for a "gx" change
		 * order, once in the fee block and once in the "变更" block.
		 */
		private int needSign = 1;
	@Override
	protected void prepareData() {
		DataTask d = new DataTask(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
			
				ll_jiazaizhong28.setVisibility(View.VISIBLE);
				stratAnim();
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
						// UI changes from the callback go through handler instead of touching
						// views directly.
						runnableUi = new Runnable() {
							public void run() {
								ClientExitApplication.needload(DDxiangqingActivity.this, error.getContent());
							}
						};
						handler.post(runnableUi);
					}
					@Override
					public void onComplete(JSONObject content, JSONObject headers) {
						// online_pay_flag is read from the raw JSON before parsing and only for
						// "nx". It is checked further down together with order_status_name.
						if("nx".equals(busi)){
							online_pay_flag = content.optString("online_pay_flag");
						}
						final DDxiangqingResponse ddres = JsonToBeanUtils.parseToDDxiangqingResponse(content);
						runnableUi = new Runnable() {
							public void run() {
								ll_jiazaizhong28.setVisibility(View.GONE);
								// The parsed response represents an absent field as the text
								// "null", so each field is written only when it differs from that
								// text.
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
								if( (ddres.getAcc_nbr_fee() != null && !ddres.getAcc_nbr_fee().equals("null")) || 
									(ddres.getLow_fee() != null && !ddres.getLow_fee().equals("null")) ){
									tv_tj_tc.setText("号码预存话费"+ddres.getAcc_nbr_fee()+"元，月承诺消费"+ddres.getLow_fee()+"元");
									if("nx".equals(busi)){
										ll_haoma27_flag.setVisibility(View.VISIBLE);
									}
									if("gx".equals(busi)){
										if("2G".equals(ddres.getTele_type())){
											// Both fees must be non-empty here, since substring(0,
											// 1) of an empty string throws. The yz agreement shows
											// only when both fees start with a digit other than
											// "0": "50" and "100" show it, "0" or "05" hide it.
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
								// When both are present, the brand overwrites the terminal
								// description in the same view.
								if (!ddres.getTerminal_brand().equals("null")) {
									tv_tj_pp.setText(ddres.getTerminal_brand());
								}
								if (!ddres.getTerminal_id().equals("null")) {
									tv_tj_zdch.setText("终端串号："+ddres.getTerminal_id());
								}
								if (!ddres.getNum_fee().equals("null")) {
									// The fee total feeds both total_money and total_id_value.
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
								// res_pdf_flag is settled before getPDFstatus runs. Anything other
								// than an exact "Y", including null, counts as "N".
								if(ddres.getPdf_flag() != null && ddres.getPdf_flag().equals("Y")){
									res_pdf_flag = "Y";
								}else{
									res_pdf_flag = "N";
								}
								if("gx".equals(busi)){
									getPDFstatus();
								}
								if("nx".equals(busi) || "hn".equals(busi)){
									setqueryOperPay();
								}
									create_date = ddres.getCreate_date();
								// The current time is formatted in the same yyyy-MM-dd HH:mm:ss
								// pattern before it is compared with create_date.
								SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								compare_time = StringUtils.compare_time(sdf.format(new Date()), create_date);

								// For "nx" only: an order waiting for payment whose online flag is
								// "10" or "20" is shown as already paid online.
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
								
								if("变更".equals(order_type_name)){
									layout_xy_rw.setVisibility(View.GONE);
									layout_xy_bg.setVisibility(View.VISIBLE);
									if("2G".equals(ddres.getTele_type())){
										// Same first-digit rule as the "gx" fee block. It applies
										// to every change order whatever busi is, so both fees
										// must be non-empty when the tele type is "2G".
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
									
									if(!"LAN".equals(ddres.getTele_type()) && !"M165".equals(ddres.getTele_type()) && !"WO_FA".equals(ddres.getTele_type())){
										if(!ddres.getActivity_name().equals("null")){
											layout_xy_yh.setVisibility(View.VISIBLE);
											needSign += 1;
										}  
									}
								}
								wo_fa_phone_number = ddres.getWo_fa_phone_number();
								scene_type = ddres.getScene_type();
								// The wo_type branches run in this order, and dd_type keeps its
								// default "1" unless one of them matches. Each match hides the
								// regular agreement and shows the matching one.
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
									
									// A "3" order counts as "woTV" when it carries a phone number
									// and as "wjt" when that number is null or the text "null".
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
								// These two broadband main products add the FTTH agreement.
								if("U0096".equals(lan_main_productId) || "U0094".equals(lan_main_productId)){
									layout_xy_ftth.setVisibility(View.VISIBLE);
									needSign += 1;
								}
								
								if(ddres.getNumberList() != null){
									try {
										JSONArray s = new JSONArray(ddres.getNumberList());
										for(int i = 0; i < s.length(); i++){
											JSONObject obj = new JSONObject(s.get(i).toString());
											String NumberSta = obj.optString("acc_nbr");
											// Each number is followed by a comma, so entries A and
											// B give "A,B,". The text is appended to the current
											// field value. If parsing fails, the cache keeps its
											// previous "NumberList".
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
								// Scene type "5" reuses the change-agreement layout under the
								// direct-price handset contract title and adds one agreement.
								if("5".equals(scene_type)){
									layout_xy_bg.setVisibility(View.VISIBLE);
									needSign += 1;
									tv_xy_bg.setText("《购机直降合约营销活动协议》");
								}
								if("cq".equals(busi)){
									// For "cq", follow-up work is handed to myHandler as message
									// 5.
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

				// The request is asynchronous; the callbacks above fill the screen once the
				// response arrives.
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

	public void stratAnim(){  
		 AnimationSet animationSet = new AnimationSet(false);  
		  // One turn lasts 200 ms and repeats 500 times after the first, so the spinner runs about
		  // 501 × 0.2 s ≈ 100 s unless the view is hidden. It pivots on the image centre, and
		  // fillAfter keeps the final angle.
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
		// A result code of -2 shows the same popup as case 0.
		if (resultCode == -2) {
			gettPopupWindowInstance();
			tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
			return;
		}
		// Code 72 marks the order as paid and hides the payment status button.
		if (resultCode == 72) {
			btn_zfzt.setVisibility(View.GONE);
			pay_flag = "Y";
         return;		
		}

		switch (resultCode) {
		// 0 equals RESULT_CANCELED, which the PDF viewer started by showDocument returns when
		// backed out of, so the popup shows after viewing.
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
	
	public void showDocument(String file) {
		final File DownloadFile = new File(file);
		// The file is opened as application/pdf with request code 0, and its result comes back
		// through onActivityResult.
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(Uri.fromFile(DownloadFile),"application/pdf");
		startActivityForResult(pdfIntent, 0);
	}
	
}
