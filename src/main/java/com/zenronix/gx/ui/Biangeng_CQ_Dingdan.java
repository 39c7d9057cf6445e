/*
 * Shows a confirmation screen for a tariff change order. It loads the pending change from the web
 * cache, fills the summary rows, lets the user pick a bill type, draw a signature and open the
 * contract PDF, then submits the order. onCreateView builds every popup before initView looks up
 * their child views. getcache parses the cached JSON into string fields on a background task and
 * posts a Runnable that writes them to the views; the submit handler later copies the same fields
 * into the request. Integer and boolean flags carry state between clicks, and network callbacks
 * reach the views through handler or myHandler.
 */
package com.zenronix.gx.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zenronix.gx.base.BaseFragment;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CodeListRequest;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so one onClick dispatches by view id for the main layout
 * and for the buttons inside the popups.
 */
public class Biangeng_CQ_Dingdan extends BaseFragment implements View.OnClickListener{

	private View view;
	private View popupWindow,popWindow2,popWindow3,popupWindowDinner;
	private PopupWindow mPopupWindow;
	private PopupWindow popupWindowqq;
	private PopupWindow tPopupWindow,qPopupWindow;
	private PopupWindow dinnerPopupWindow;
	private OverlayInputView overlay;
	private Button btn_qm_qx;
	private ImageView qmb_qx;
	private Button btn_qm_qd,btn_tjcg,btn_dinner_confirm;
    private TextView tv_tj,tv_tj_tc,tv_tj_ywb_add,tv_tj_zhtc;
	private TextView tv_tj_huodong, tv_tj_huodongqi,tv_tj_changedate,tv_tj_ywb_del;
    private TextView  tv_xieyi,tv_tj_yhm,tv_tj_pp;
    private TextView  tv_tj_hm,tv_tj_sfz,tv_tj_zdch,dinner_title_text,dinner_info_text;
    /**
     * ddid and rand_id come from order_info in getcache. ddid is sent with the submit, the
     * signature upload and the PDF request; rand_id is the query code shown to the user after
     * submitting.
     */
    private String ddid,rand_id,product_id,activity_id;
    private TextView tv_ddbh,dd_id11,dd_cxm11;
    private TextView tv_fyhj,tv_zffs,tv_jffs;
    /**
     * Bill type code sent with the submit. It starts as "100" and is replaced by a cached code id
     * when a bill option is tapped. btn_tj accepts "100" without an email and "200" only with a
     * valid email in editText25.
     */
    private String BILL_TYPE="100";
    /**
     * Bullet lists built in getcache, one " ● name\n" line per package, shown in the dinner popup
     * when a row has more than one package.
     */
    private String ywbAddText = "", ywbDelText = "";
    private String  tc1,khxm1,sxhm1,zjhm1,yw1,hd1,yw2,tele_type,change_date_name,sj1;
    /**
     * zhongduanchuanhao starts as "", so the terminal row is hidden only when getcache leaves both
     * it and sj1 empty.
     */
    private String zhongduanchuanhao = "",activiti_name,dinner_info_json,orig_product_name;
    private String dinner_info_zaiyong_json;
    private String fee_info_json,total_fee,pay_type_text,change_date;
    private String guarantee_type,  pay_type, send_type_value1;
	private Button  btn_cancel,btn_take_photo,btn_hdhome;
	private ImageView btn_tj;
	private ImageView img_zzdj,img_dzdj, img_qianming,img_tj_tx,img_ty,img_noty, img_sign1,img_sign2;
    private EditText  editText25;
	private TextView textView131,textView132;
	/**
	 * TAG_TIJIAODD is 1 once a submit completes and goes back to 0 on a failed one. TAG_QIANMING
	 * becomes 1 when a drawn signature is saved. TAG_QIANMING_TYPE is 0 while no signature is
	 * settled, 1 after a drawn signature is confirmed, and 2 after ll_signType2 is chosen.
	 */
	private int TAG_TIJIAODD=0,TAG_QIANMING=0,TAG_QIANMING_TYPE =0;
	private int TAG_DANJU=1;
	/**
	 * Set to 1 only when more than one package exists, so tapping the row opens the full list; a
	 * single package name is already shown in the row itself.
	 */
	private int TAG_DINNER_ADD_CLICK_FLAG=0,TAG_DINNER_DEL_CLICK_FLAG=0;
	private String give_type;
    private LinearLayout ll_qqqq,ll_qqqq2,layout_sf,layout_taocan,ll_zifei3,ll_sj_yc15;
	private LinearLayout scrollView17, ll_zhizhi11,ll_dianzi11,ll_signType1,ll_signType2;
	private LinearLayout ll_zifei1,ll_zifei2,ll_zifei5,ll_zifei4,layout_pdf_open;
	private ScrollView scrollView189;
	private TextView tishi_99;
	private int mScreenWidth;
	private int mScreenHeight;
    private ProgressDialog m_Dialog;
    private FrameLayout btn_qm_zhu,btn_qm_type;
    /**
     * Created in onCreateView on the main thread, so background tasks and REST callbacks post view
     * updates through it.
     */
    private Handler handler;
	/**
	 * Shared by getcache, uploadQM and getPDFFile; each reassigns it just before posting, so a
	 * later assignment replaces the earlier Runnable.
	 */
	private Runnable runnableUi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_biangengtijiao, container,
				false);
			
			 // The handler has to exist before the init calls below, because initPopupqWindow
			 // posts to it.
			 handler = new Handler();
		    // Removes a signature PNG left from an earlier screen, so the decode in the btn_qm_qd
		    // path can only find a file written for this order.
		    StringUtils.deleteFile(getActivity().getFilesDir().getAbsolutePath()
					+ File.separator + "qianming3.png");
			// initPz binds the main views first. The four popup builders must run before initView,
			// which looks up buttons inside popupWindow, popWindow2, popWindow3 and
			// popupWindowDinner and would throw a NullPointerException on a null root.
			initPz();
			initPopuptWindow();
			initPopwindow();
			initPopupqWindow();
			initDinnerPopupWindow();
			initView();
			// getcache returns at once; the summary rows fill only when its background task posts
			// runnableUi.
			getcache();
			appCache.put("json_str1","");
			
		   return view;
	} 
	
	/**
	 * Reads the pending change for the current session from the web cache on a DataTask, then
	 * copies each section of it into fields used by the UI and by the submit request.
	 */
	public void getcache(){
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				GengxinDdRequest request = new GengxinDdRequest();
				// Starts the bill_type code list request. The answer arrives later through
				// getinfoqq's listener, which caches the two bill type codes and labels.
				getinfoqq("bill_type", "");
				String hJsession = "";
				try {
					hJsession = StringUtils.inputStream2String(appCache
							.get("jsessionid"));	
					JSONObject sion = null;	
					
					List<String> key_id = new ArrayList<String>();
					
					key_id.add("busi_change");
					
					WebCacheRequest cRequest = new WebCacheRequest();
					String key_id_str = "";
					// Joins the key ids with a trailing comma; with the single key here the result
					// is "busi_change,". cRequest only echoes each key back through getKey_id.
					for (int j = 0; j < key_id.size(); j++) {
						cRequest.setJsessionid(hJsession);
						cRequest.setKey_id(key_id.get(j));
						key_id_str = key_id_str + cRequest.getKey_id()+",";
					}
					// Operation "2" is used to read the keys. A reply that is not JSON object text
					// is logged and leaves sion null, which skips all parsing below.
					String aaa = (String) DoinWebCache("2", hJsession, key_id_str, null);
					
					try {
						sion = new JSONObject(aaa);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject sionAAA=null;
					
					try {
						  // The entry is stored under "busi_change_" plus the session id, and it
						  // holds JSON text. That text is parsed, then its tariffChange value,
						  // then order_info. A failure on any of these three jumps to the outer
						  // catch, so no field is set, but the UI Runnable further down is still
						  // posted.
						  if(sion != null && !sion.optString("busi_change_"+hJsession).equals("")){
							     sionAAA=new JSONObject(sion.optString("busi_change_"+hJsession)); 
							     JSONObject sion_zuixin11=new JSONObject(sionAAA.optString("tariffChange")); 
							     JSONObject osion1=new JSONObject(sion_zuixin11.optString("order_info")); 
								try {
									// This block has its own try, so a missing total_id_value
									// leaves total_fee, pay_type_text and fee_info_json unset
									// while the later sections still parse.
									JSONObject total_fee1=new JSONObject(sion_zuixin11.optString("total_id_value"));
									 total_fee=total_fee1.optString("total_id");
									 pay_type_text=total_fee1.optString("pay_type");
									 JSONArray aaaaaa=sion_zuixin11.optJSONArray("fee_info");
									 if(aaaaaa!=null){
										 fee_info_json = aaaaaa.toString(); 
									 }
								} catch (JSONException e) {
								}
								
							     Log.i("MyGesture", "fee_info_json="+fee_info_json);
							     // Maps the code to the display text: "ciyue" means effective next
							     // month, "ciri" next day, and "liji" immediately. Any other code
							     // leaves change_date_name unchanged.
							     change_date =  sion_zuixin11.optString("change_date_select");
							    if(change_date.equals("ciyue")){
							       change_date_name="次月生效";
							     }else if(change_date.equals("ciri")){
								   change_date_name="次日生效";
							     }else if(change_date.equals("liji")){
								   change_date_name="立即生效";
							     }  
							     tele_type = sion_zuixin11.optString("tele_type");
							     pay_type = sion_zuixin11.optString("pay_type");
							     give_type = sion_zuixin11.optString("send_type");
							     zjhm1= sion_zuixin11.optString("customer_id");
							     khxm1 = sion_zuixin11.optString("customer_name");
							     sxhm1 = sion_zuixin11.optString("device_number");
							     ddid = osion1.optString("order_id");
							     rand_id = osion1.optString("rand_id");
							     send_type_value1 = sion_zuixin11.optString("send_type_name");
							     Log.i("MyGesture", "ddid="+ddid);
							     Log.i("MyGesture", "rand_id="+rand_id);
							     // Each optional section below has its own empty catch, so a
							     // missing or malformed section leaves only its own fields as they
							     // were.
							     try {
							    	 JSONObject osion4=new JSONObject(sion_zuixin11.optString("tariff_info_select")); 
									 tc1 = osion4.optString("product_name");
									 product_id = osion4.optString("product_id");
								} catch (JSONException e) {
								}
							   try {
								     JSONObject osion2=new JSONObject(sion_zuixin11.optString("activity_info_select")); 
								     hd1 = osion2.optString("activity_name");
								     guarantee_type = osion2.optString("guarantee_type");
								     activity_id = osion2.optString("activity_id");
								     // Joins two values with a pipe; for example, name "A" and
								     // description "B" give "A|B".
								     activiti_name = osion2.optString("activitiy_name") + "|"+ osion2.optString("activity_desc");
							   } catch (JSONException e) {
								}
							   try {
								     JSONObject osion4=new JSONObject(sion_zuixin11.optString("product_info")); 
									 orig_product_name = osion4.optString("product_name");
								} catch (JSONException e) {
								}
							     
							     try {
								     JSONObject osion6=new JSONObject(sion_zuixin11.optString("mobile_info_select")); 
								     zhongduanchuanhao = osion6.optString("terminal_id");
								     sj1 = osion6.optString("terminal_brand_desc") + osion6.optString("terminal_model_desc");
							   } catch (JSONException e1) {
							   }
							   
							     // Copies the in-use packages one by one. A missing array leaves
							     // the copy empty, so the submit sends "[]".
							     JSONArray dinner_zaiyong = new JSONArray();
								 try {
									   JSONArray arySign = (JSONArray) sion_zuixin11.optJSONArray("ywb_info_zaiyong");
										
										int k = 0;
										for (int i = 0; arySign != null && i < arySign.length(); i++) {
											JSONObject spObject = (JSONObject) arySign.optJSONObject(i);
											dinner_zaiyong.put(k, spObject);
											k++;
										}
									} catch (JSONException e) {
									}
								 
								 	dinner_info_zaiyong_json = dinner_zaiyong.toString();
							     JSONArray dinner_array = new JSONArray();
							     JSONArray arySign;
							     // shared index across added and removed packages
							     int k = 0;
								try {
									arySign = (JSONArray) sion_zuixin11.optJSONArray("ywb_info_select");
								
									// More than one entry shows the tap-for-details placeholder
									// and arms the click flag; exactly one shows its pkg_name; an
									// empty array leaves yw1 null and hides the row. A missing
									// array makes length() throw a NullPointerException, which the
									// catch below absorbs.
									if(arySign.length()>1){
										 yw1 = "点击查看详情";
										 TAG_DINNER_ADD_CLICK_FLAG=1;
									}else if(arySign.length()==1){
										JSONObject spObject = (JSONObject) arySign.optJSONObject(0);
										yw1 = spObject.optString("pkg_name");
									}
									for (int i = 0; i < arySign.length(); i++) {
										JSONObject spObject = (JSONObject) arySign.optJSONObject(i);
										// Additions are tagged with change_type "0" and removals
										// with "1" at the matching line below, so the server can
										// tell the two apart inside one array.
										spObject.put("change_type", "0");
										dinner_array.put(k, spObject);
										ywbAddText = ywbAddText + " ● "
												+ spObject.optString("pkg_name") + "\n";
										k++;
									}
								} catch (Exception e) {
								}
							     
								 JSONArray arySign11;
									try {
										arySign11 = (JSONArray) sion_zuixin11.optJSONArray("ywb_info_delete");
									
									if(arySign11.length()>1){
										yw2 = "点击查看详情";
										TAG_DINNER_DEL_CLICK_FLAG=1;
								   }else if(arySign11.length()==1){
										JSONObject spObject = (JSONObject) arySign11.optJSONObject(0);
										 yw2 = spObject.optString("pkg_name");
								   }
									 // Removals continue the shared index. For example, two
									 // additions and one removal fill indices 0 and 1 with "0" and
									 // index 2 with "1".
									 for (int i = 0; i < arySign11.length(); i++) {
											JSONObject spObject = (JSONObject) arySign11.optJSONObject(i);
											spObject.put("change_type", "1");
											dinner_array.put(k, spObject);
											ywbDelText = ywbDelText + " ● "
													+ spObject.optString("pkg_name") + "\n";
											k++;
										}
								} catch (Exception e) {
								}
								 
								// Both lists go to the submit as this one array; the in-use
								// packages travel separately in dinner_info_zaiyong_json.
								dinner_info_json = dinner_array.toString();
						  }
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								// Runs on the main thread through handler and writes whatever
								// getcache managed to parse, hiding each row whose value came out
								// empty.
								runnableUi = new Runnable() {
									@Override                    
									public void run() {
										
										tv_tj_yhm.setText(khxm1);
										tv_tj_sfz.setText(zjhm1);
										tv_tj_hm.setText(sxhm1);
										tv_tj_pp.setText(sj1);
										tv_tj_zdch.setText("终端串号："+zhongduanchuanhao);
										tv_fyhj.setText(total_fee+"元");
										tv_zffs.setText(pay_type_text);
										tv_jffs.setText(send_type_value1);
										
										// The terminal row is hidden only when both the terminal
										// id and the brand and model text are null or empty.
										if((zhongduanchuanhao==null||zhongduanchuanhao.equals(""))
											&&(sj1==null||sj1.equals(""))
											){
											ll_sj_yc15.setVisibility(view.GONE);
										}
										
										
										// Each check below hides its container when the value is
										// null or empty. Nothing shows the rows again, since
										// getcache runs once per created view.
										if(tc1!=null&&!tc1.equals("")){
											tv_tj_zhtc.setText("新    套    餐："+tc1);
										}else{
											tv_tj_zhtc.setText("");
											ll_zifei1.setVisibility(view.GONE);
										}
										
										if(yw1!=null&&!yw1.equals("")){
											tv_tj_ywb_add.setText("新  业 务 包："+yw1);
										}else{
											tv_tj_ywb_add.setText("");
											ll_zifei2.setVisibility(view.GONE);
										}
										
										
										if(yw2!=null&&!yw2.equals("")){
											tv_tj_ywb_del.setText("取消业务包："+yw2);
										}else{
											tv_tj_ywb_del.setText("");
											ll_zifei3.setVisibility(view.GONE);
										}
										
										if(hd1!=null&&!hd1.equals("")){
											tv_tj_huodong.setText("活            动："+hd1);
										}else{
											tv_tj_huodong.setText("");
											ll_zifei4.setVisibility(view.GONE);
										}
										
										// The check uses the raw code, but the row displays the
										// mapped name.
										if(change_date!=null&&!change_date.equals("")){
									     tv_tj_changedate.setText("生  效 方 式："+change_date_name);
										}else{
											tv_tj_changedate.setText("");
											ll_zifei5.setVisibility(view.GONE);
										}
								}
							}; 
		                    handler.post(runnableUi);
						} catch (Exception eu) {
							eu.printStackTrace();
						}
					} 
					catch (FileNotFoundException e) {	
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
	 * Looks up the main layout's views only, so it depends on view having been inflated just
	 * before.
	 */
	private void initPz() {
		ll_zifei1 = (LinearLayout) view.findViewById(R.id.ll_zifei1);
		ll_zifei2 = (LinearLayout) view.findViewById(R.id.ll_zifei2);
		ll_zifei3 = (LinearLayout) view.findViewById(R.id.ll_zifei3);
		ll_zifei4 = (LinearLayout) view.findViewById(R.id.ll_zifei4);
		ll_zifei5 = (LinearLayout) view.findViewById(R.id.ll_zifei5);
		ll_sj_yc15 = (LinearLayout) view.findViewById(R.id.ll_sj_yc15);
		scrollView189 = (ScrollView) view.findViewById(R.id.scrollView189);
		
		ll_qqqq= (LinearLayout) view.findViewById(R.id.ll_qqqq);
		ll_qqqq2= (LinearLayout) view.findViewById(R.id.ll_qqqq2);
		textView131= (TextView) view.findViewById(R.id.textView131);
		textView132= (TextView) view.findViewById(R.id.textView132);
		scrollView17 = (LinearLayout) view.findViewById(R.id.scrollView17);
		editText25 = (EditText) view.findViewById(R.id.editText25);
		tishi_99 = (TextView) view.findViewById(R.id.tishi_99);
		tv_tj_zdch = (TextView) view.findViewById(R.id.tv_tj_zdch);
		tv_tj_yhm = (TextView) view.findViewById(R.id.tv_tj_yhm);
		tv_tj_sfz = (TextView) view.findViewById(R.id.tv_tj_sfz);
		tv_tj_hm = (TextView) view.findViewById(R.id.tv_tj_hm);
		tv_tj_tc = (TextView) view.findViewById(R.id.tv_tj_tc);
		tv_tj_zhtc = (TextView) view.findViewById(R.id.tv_tj_zhtc);
		tv_tj_ywb_add= (TextView) view.findViewById(R.id.tv_tj_ywb_add);
        tv_tj_ywb_del= (TextView) view.findViewById(R.id.tv_tj_ywb_del);
        tv_tj_huodong = (TextView) view.findViewById(R.id.tv_tj_huodong);
        tv_tj_huodongqi = (TextView) view.findViewById(R.id.tv_tj_huodongqi);
        tv_tj_changedate = (TextView) view.findViewById(R.id.tv_tj_changedate);
		
		tv_tj_pp = (TextView) view.findViewById(R.id.tv_tj_pp);
	     
	    tv_fyhj = (TextView) view.findViewById(R.id.tv_fyhj);
	    tv_zffs = (TextView) view.findViewById(R.id.tv_zffs);
        tv_jffs = (TextView) view.findViewById(R.id.tv_jffs);
        layout_sf=(LinearLayout) view.findViewById(R.id.layout_sf);
        layout_taocan=(LinearLayout) view.findViewById(R.id.layout_taocan);
        ll_dianzi11=(LinearLayout) view.findViewById(R.id.ll_dianzi11);
        ll_zhizhi11=(LinearLayout) view.findViewById(R.id.ll_zhizhi11);
        ll_signType1=(LinearLayout) view.findViewById(R.id.ll_signType1);
        ll_signType2=(LinearLayout) view.findViewById(R.id.ll_signType2);
	}

	/**
	 * Binds buttons from the popup roots as well as from the main view, then registers the
	 * listeners. btn_hdhome stays hidden until tijiao's onComplete shows it.
	 */
	private void initView() {
		btn_cancel = (Button)popupWindow.findViewById(R.id.btn_cancel);
		btn_take_photo = (Button)popupWindow.findViewById(R.id.btn_take_photo);
		
		tv_tj=(TextView)popupWindow.findViewById(R.id.tv_tj);
		
		btn_tj = (ImageView)view.findViewById(R.id.btn_tj);

		img_ty= (ImageView)view.findViewById(R.id.img_ty);
		img_noty= (ImageView)view.findViewById(R.id.img_noty);
		img_sign1 = (ImageView)view.findViewById(R.id.img_sign1);
		img_sign2 = (ImageView)view.findViewById(R.id.img_sign2);
		img_dzdj =(ImageView)view.findViewById(R.id.img_dzdj);
		img_zzdj =(ImageView)view.findViewById(R.id.img_zzdj);
		
		btn_qm_qx = (Button)popWindow2.findViewById(R.id.btn_qm_qx);
		btn_qm_qd = (Button)popWindow2.findViewById(R.id.btn_qm_qd);
		overlay = (OverlayInputView) popWindow2.findViewById(R.id.handtextinputview);
		btn_qm_zhu = (FrameLayout) view.findViewById(R.id.btn_qm_zhu);
		btn_qm_type = (FrameLayout) view.findViewById(R.id.btn_qm_type);
		img_qianming = (ImageView) view.findViewById(R.id.img_qianming);
		layout_pdf_open = (LinearLayout)view.findViewById(R.id.layout_pdf_open);
		btn_tjcg=(Button)popWindow3.findViewById(R.id.btn_cgqd);
		
		btn_dinner_confirm=(Button)popupWindowDinner.findViewById(R.id.btn_dinner_confirm);
		
		btn_hdhome.setVisibility(View.GONE);
		setListener();
	}

	/**
	 * Every listener is this fragment, so each view's id must have a branch in onClick for a tap
	 * to do anything.
	 */
	private void setListener() {
		btn_cancel.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);
		
		btn_dinner_confirm.setOnClickListener(this);
		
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
		ll_signType1.setOnClickListener(this);
		ll_signType2.setOnClickListener(this);
		layout_pdf_open.setOnClickListener(this);
		ll_dianzi11.setOnClickListener(this);
		ll_zhizhi11.setOnClickListener(this);
		tv_tj_ywb_add.setOnClickListener(this);
		tv_tj_ywb_del.setOnClickListener(this);

		// Starts with img_ty and img_zzdj marked as selected. BILL_TYPE keeps its default until
		// one of the bill option rows is tapped.
		img_ty.setBackgroundResource(R.drawable.xuanzhong);
		
		img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
        
	}
	
	
	 @Override
	public void onClick(View v) {
			 // Dispatches on the view id. Ids from popup layouts, such as btn_cancel and
			 // btn_qm_qd, arrive here as well because setListener and initPopwindow registered
			 // this fragment on them.
			 int id = v.getId();
			 // Validation passes only for bill type "100", or for "200" with a valid email. For
			 // example, "200" with an empty email field goes to the else branch, which shows
			 // tishi_99.
			 if (id == R.id.btn_tj) {
				 if ((BILL_TYPE.equals("200") && StringUtils.isEmail(editText25
							.getText().toString().trim()))
							|| (BILL_TYPE.equals("100"))) {
						tishi_99.setVisibility(View.GONE);
						ll_qqqq.setVisibility(View.GONE);
						ll_qqqq2.setVisibility(View.GONE);
						// Sign type 0 blocks the submit: the form scrolls down and ll_qqqq2 is
						// shown as the prompt.
						if (TAG_QIANMING_TYPE == 0) {
							scrollView189.scrollTo(0, 2000);
							ll_qqqq2.setVisibility(View.VISIBLE);						
					} else {
						// TAG_TIJIAODD 0 opens the confirmation popup. TAG_TIJIAODD 1 means a
						// submit already completed, so a dialog repeats the query code instead.
						if (TAG_TIJIAODD == 0) {
							// The popup already exists from onCreateView, so this call only
							// dismisses it; showAtLocation then shows it again, and the text views
							// are filled afterwards.
							getPopupWindowInstance();
							mPopupWindow.showAtLocation(popupWindow, Gravity.CENTER, 0, 0);
							dd_id11.setText("订单号：" + ddid);
							dd_cxm11.setText("查询码：" + rand_id);
						}else if (TAG_TIJIAODD == 1) {
							// The dialog cannot be cancelled with back. Its cancel button only
							// closes it, and its ok button opens KaihuWebActivity with the home
							// URL and finishes this activity.
							final Dialog dialog1 = new Dialog(getActivity(),R.style.MyDialog);
							dialog1.setContentView(R.layout.dialog_1);		
							TextView myTextView1=(TextView) dialog1.findViewById(R.id.myneirong);
							myTextView1.setText("您已经提交过了！订单查询码："+rand_id);
							dialog1.setCancelable(false);
							Button config = (Button)dialog1.findViewById(R.id.dialog_button_cancel); 
							final  Button config2 = (Button)dialog1.findViewById(R.id.dialog_button_ok);
							config2.setText("确定");
							config.setText("我知道了");
							config.setOnClickListener(new View.OnClickListener() {  
						        @Override  
						        public void onClick(View v) {  
						        	dialog1.dismiss();
						        }
							}); 
							config2.setOnClickListener(new View.OnClickListener() { 
						        @Override
						        public void onClick(View v) {
						        	Intent inten=new Intent(); 
						   	 	    inten.setClass(getActivity(), KaihuWebActivity.class);
						   	 	    inten.putExtra("url", HttpURL.home_cq);
						   	        startActivity(inten);
						   	 	    getActivity().finish();
						        }
							});
							dialog1.show();				
					   }						
					}
				} else {
					// Validation failed; the branches below decide which hints to show. The email
					// hint appears only for bill type "200" with an invalid address.
					scrollView189.scrollTo(0, 2000);
					if (BILL_TYPE.equals("200")&& !StringUtils.isEmail(editText25.getText().toString()
									.trim())) {
						tishi_99.setVisibility(View.VISIBLE);
					}
					if (BILL_TYPE.equals("200") && StringUtils.isEmail(editText25
									.getText().toString().trim())) {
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

					// After a drawn signature has been saved, ll_qqqq stays hidden.
					if (TAG_QIANMING_TYPE == 1) {
						if (TAG_QIANMING == 1) {
							ll_qqqq.setVisibility(View.GONE);
						}

					}

				}
			 } else if (id == R.id.btn_qm_zhu) {
                	 // Passes the signed-success message to ClientExitApplication.needload.
                	 ClientExitApplication.needload(getActivity(), "已签名成功");
			 } else if (id == R.id.tv_tj_ywb_add) {
		        	// The details popup opens only when more than one added package exists; with
		        	// one package the row already shows its name.
		        	if (TAG_DINNER_ADD_CLICK_FLAG==1) {
			        	getDinnerPopupWindowInstance();
			        	dinnerPopupWindow.showAtLocation(popupWindowDinner, 
			     			         Gravity.CENTER, 0, 0);
			        	dinner_title_text.setText("新业务包");
			        	dinner_info_text.setText(ywbAddText);
		        	}
			 } else if (id == R.id.btn_dinner_confirm) {
        		dinnerPopupWindow.dismiss();
			 } else if (id == R.id.tv_tj_ywb_del) {
		        	if (TAG_DINNER_DEL_CLICK_FLAG==1) {
			        	getDinnerPopupWindowInstance();
			        	dinnerPopupWindow.showAtLocation(popupWindowDinner, 
			     			         Gravity.CENTER, 0, 0);
			        	dinner_title_text.setText("取消业务包");
			        	dinner_info_text.setText(ywbDelText);
		        	}
			 } else if (id == R.id.ll_signType1) {
                	 // Choosing the drawn signature resets the type to 0, so btn_tj blocks until a
                	 // signature is confirmed. The pad opens only while TAG_QIANMING is not 1.
                	 TAG_QIANMING_TYPE=0;
                	 img_sign2.setBackgroundResource(R.drawable.weixuanzhong);
                	 ll_qqqq.setVisibility(View.GONE);
		   	 	     ll_qqqq2.setVisibility(View.GONE);
                	if(TAG_QIANMING!=1){
		             gettPopupWindowInstance();
                	 ll_qqqq.setVisibility(View.GONE);
		             tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
                	}
			 } else if (id == R.id.ll_signType2) {
                	 // Type 2 is not 0, so btn_tj proceeds with no drawn signature after this
                	 // choice.
                	 TAG_QIANMING_TYPE=2;
                	 img_sign2.setBackgroundResource(R.drawable.xuanzhong);
                	 img_sign1.setBackgroundResource(R.drawable.weixuanzhong);
                	 btn_qm_zhu.setVisibility(View.GONE);
                	 ll_qqqq.setVisibility(View.GONE);
		   	 	     ll_qqqq2.setVisibility(View.GONE);
			 } else if (id == R.id.btn_qm_qd) {
                	 // A null bitmap from the pad aborts with a toast and leaves every signature
                	 // flag unchanged.
                	 Bitmap bmp = overlay.saveBitmap();
                	 if (bmp == null) {
                		 Toast.makeText(getActivity(), "无法获取签名\n", Toast.LENGTH_SHORT)
                		 .show();
                		 return;
                	 }
                 	    // The full-size signature, turned 90 degrees, is stored as Base64 under
                 	    // "bitmap_qm" before uploadQM runs, because uploadQM reads it from that
                 	    // cache entry.
                 	    Matrix mr = new Matrix();  
                 	    mr.postRotate(90); 
                           Bitmap rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, 
                         		  bmp.getWidth(), bmp.getHeight(), mr, true);
                 	    appCache.put("bitmap_qm", StringUtils.BitmapToBase64(rotatedBmp));
 		                if(bmp != null)
 		                    {
 			                // Scales to 200 by 149 and then rotates. An 800 by 600 drawing gets
 			                // factors 0.25 and about 0.248, becomes 200 by 149, and after the 90
 			                // degree turn is 149 by 200.
 			                int width = bmp.getWidth();
 		                    int height = bmp.getHeight();
 		                    int newWidth = 200;
 		                    int newHeight = 149;
 		                    float scaleWidth = ((float) newWidth) / width;
 		                    float scaleHeight = ((float) newHeight) / height;
 		                     Matrix matrix = new Matrix();  
 		                      matrix.postScale(scaleWidth, scaleHeight);  
 		                     matrix.postRotate(90); 
 		                     bmp = Bitmap.createBitmap(bmp, 0, 0, 
 	                     		  width, height, matrix, true);
 		                     // The flag is set before the file is written, so it stays 1 even if
 		                     // the write below throws.
 		                     TAG_QIANMING = 1;
 		                    try {
 			                     File file = new File(getActivity().getFilesDir()
 					             .getAbsolutePath()
 					             + File.separator + "qianming3.png");
 			                    if (!file.getParentFile().exists()) {
 				                     file.getParentFile().mkdirs();
 			                    }
 			                    FileOutputStream fileOutputStream = new FileOutputStream(
 					            file);
 			                    try {
 			                    // The upload starts only when compress reports success. PNG is
 			                    // lossless, so the quality value 80 has no effect on the output.
 			                    if (bmp.compress(Bitmap.CompressFormat.PNG, 80,
 					            fileOutputStream)) {
 				                  fileOutputStream.flush();
 				                 fileOutputStream.close(); 
 				                uploadQM();
 			                  }
 			                    } finally {
 			                    	fileOutputStream.close();
 			                    }
 		                   } catch (Exception e) {
 			                  e.printStackTrace();
 		                   }
 		               }else{
 			             Toast.makeText(getActivity(), "无法获取签名\n", Toast.LENGTH_SHORT)
 					     .show();
 		               }
 	                  // The signature is read back from disk for display. If the file is missing,
 	                  // a toast appears and the method returns, leaving the pad open and
 	                  // TAG_QIANMING_TYPE unchanged.
 	                  Bitmap operation_zhuan = BitmapFactory
 				     .decodeFile(getActivity().getFilesDir().getAbsolutePath()
 						+ File.separator + "qianming3.png");
 	                  if (operation_zhuan == null) {
 	                	  Toast.makeText(getActivity(), "无法获取签名\n", Toast.LENGTH_SHORT)
 	                	  .show();
 	                	  return;
 	                  }
 	                  int width = operation_zhuan.getWidth();
 	                  int height = operation_zhuan.getHeight();
 	                  int newWidth = 200;
 	                  int newHeight = 149;
 	                  float scaleWidth = ((float) newWidth) / width;
 	                  float scaleHeight = ((float) newHeight) / height;
 	                  Matrix matrix = new Matrix();
 	                  matrix.postScale(scaleWidth, scaleHeight);
 	                  matrix.postRotate(90); 
 	                  Bitmap.createBitmap(operation_zhuan, 0, 0, 
 	                		  width, height, matrix, true);
 			     BitmapDrawable drawable = new BitmapDrawable(
 					operation_zhuan);
 			     img_qianming.setBackgroundDrawable(drawable);
		              // On success the pad closes, btn_qm_type is swapped for btn_qm_zhu, and sign
		              // type 1 lets btn_tj proceed.
		              tPopupWindow.dismiss(); 	
		              btn_qm_type.setVisibility(View.GONE);
		              btn_qm_zhu.setVisibility(View.VISIBLE);
		              TAG_QIANMING_TYPE=1;
			 } else if (id == R.id.btn_qm_qx) {
                	 // btn_qm_qx clears the pad but keeps it open, while qmb_qx below also closes
                	 // it.
                	 overlay.initCoordinate();
                     overlay.clearPath();               	 
			 } else if (id == R.id.qmb_qx) {
                	 overlay.initCoordinate();
                     overlay.clearPath();
                     tPopupWindow.dismiss(); 	
			 } else if (id == R.id.btn_cancel) {
                	 mPopupWindow.dismiss();
			 } else if (id == R.id.btn_take_photo) {
                	 mPopupWindow.dismiss();	 
                	 // The confirm button in dialog_tj builds the submit request on a background
                	 // task from the fields that getcache filled.
                	 prepareData(new DataTask() {
						@Override
						public boolean doInBackground() {
							TijiaoRequest request = new TijiaoRequest();
							try {
							request.setJsessionid(StringUtils.inputStream2String
							(appCache.get("jsessionid")));		
							request.setOrder_id(ddid);
							// The email is read from editText25 even for bill type "100", where it
							// may be empty.
							request.setE_mail(editText25.getText().toString().trim());
							request.setBill_type(BILL_TYPE);
							request.setDevice_guishu("");
							request.setTele_type(tele_type);
							// The display text from total_id_value and send_type_name is sent
							// here, not the pay_type and send_type codes.
							request.setPay_type(pay_type_text);
							request.setGive_type(send_type_value1);

							request.setOrder_sub_type("10030");
							request.setDevice_number(sxhm1);
							request.setTrade_no("");
							request.setCustomer_name(khxm1);
							request.setProduct_id(product_id);
							request.setDinner_info_json(dinner_info_json);
							request.setDinner_info_zaiyong_json(dinner_info_zaiyong_json);
							request.setActivity_id(activity_id);
							request.setActivity_name(hd1);
							request.setOrig_product_name(orig_product_name);
							request.setId_type("");
							request.setId_number(zjhm1);
							request.setFee_info_json(fee_info_json);
							request.setChange_date(change_date_name);
							request.setGuarantee_type(guarantee_type);
							request.setTerminal_id(zhongduanchuanhao);
							request.setTerminal_desc(sj1);
							request.setProduct_name(tc1);
							request.setChange_order_type("1");
						     // DeleHuancun is called unconditionally once tijiao returns, whatever
						     // answer the submit later gets.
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
			 } else if (id == R.id.ll_dianzi11) {
                         // BILL_TYPE takes the code that getinfoqq cached. If the read throws, for
                         // example before the code list has arrived, the error is logged and
                         // BILL_TYPE keeps its previous value.
                         TAG_DANJU=1;
                         try {									
							BILL_TYPE=StringUtils.inputStream2String
							(appCache.get("dianzidanju"));
	                         } catch (Exception e) {
	                        	e.printStackTrace();
                	}
                	 img_dzdj.setBackgroundResource(R.drawable.xuanzhong);
    		         img_zzdj.setBackgroundResource(R.drawable.weixuanzhong);
			 } else if (id == R.id.ll_zhizhi11) {
                	 	TAG_DANJU=2;
                	 	try {
							BILL_TYPE=StringUtils.inputStream2String(appCache.get("zhizhidanju"));
						} catch (Exception e) {
							e.printStackTrace();
						}
                	 	img_dzdj.setBackgroundResource(R.drawable.weixuanzhong);
        		        img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
                         // The paper option does not need an email, so the email hint is hidden.
                         tishi_99.setVisibility(View.GONE);
			 } else if (id == R.id.btn_cgqd) {
		        	 qPopupWindow.dismiss();
			 } else if (id == R.id.img_ty) {
			 		        img_ty.setBackgroundResource(R.drawable.xuanzhong);
			 		        img_noty.setBackgroundResource(R.drawable.weixuanzhong);
			 } else if (id == R.id.img_noty) {
			 		       img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			 		       img_noty.setBackgroundResource(R.drawable.xuanzhong);
			 		       Disagree();  
			 } else if (id == R.id.layout_pdf_open) {
					      String  ppdfurl="http://203.0.113.10:8080/APWeb/GetPDFServlet?serialNo="+ddid+"&type=1";
					                    // TAG_CLICK1 blocks repeated taps: it is cleared before
					                    // the download and set back to true in every callback path
					                    // of getPDFFile and when no SD card is found.
					                    if (TAG_CLICK1==true){
					                      TAG_CLICK1=false;
					                      getPDFFile(ppdfurl);
					                    } else{
				 	  if (TAG_CLICK1==false){
				 		Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();
				 	  }
					}
			 }
				 
	}
	  
	 
	    /**
	     * Each get…Instance method dismisses its popup and returns when the popup exists, and
	     * rebuilds it only when it is null. Callers then call showAtLocation, so a popup that was
	     * open is closed and shown again rather than shown twice.
	     */
	    private void getqPopupWindowInstance() {
	        if (qPopupWindow != null) {
	        	qPopupWindow.dismiss();
	                return;
	        } else {
	        	initPopupqWindow();
	        }
	    }
	    
	    private void getPopupWindowInstance() {
	        if (mPopupWindow != null) {
	                mPopupWindow.dismiss();
	                return;
	        } else {
	        	initPopuptWindow();
	        }
	    }
	    
	    private void getDinnerPopupWindowInstance() {
	        if (dinnerPopupWindow != null) {
	        	dinnerPopupWindow.dismiss();
	                return;
	        } else {
	        	initDinnerPopupWindow();
	        }
	    }
	    
	    private void gettPopupWindowInstance() {
	        if (tPopupWindow != null) {
	        	tPopupWindow.dismiss();
	                return;
	        } else {
	        	initPopwindow();
	        }
	    }
	    
	    /**
	     * Builds the submit-result popup. tv_ddbh receives the outcome text from tijiao, and
	     * btn_hdhome opens KaihuWebActivity with the home URL and finishes the activity.
	     */
	    private void initPopupqWindow() {
	            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
	            popWindow3 = layoutInflater.inflate(R.layout.dialog_tjcg, null);
	            DisplayMetrics outMetrics = new DisplayMetrics();
	            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	            qPopupWindow = new PopupWindow(popWindow3, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	            tv_ddbh=(TextView) popWindow3.findViewById(R.id.tv_ddbh);
	            
	    		btn_hdhome = (Button)popWindow3.findViewById(R.id.btn_hdhome);
	    		btn_hdhome.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent hdhomeintent = new Intent();
							hdhomeintent.setClass(getActivity(), KaihuWebActivity.class);
							hdhomeintent.putExtra("url", HttpURL.home_cq);
							startActivity(hdhomeintent);
		    	 	    	getActivity().finish();
						}
					});
	    		
	            handler.post(new Runnable() {  
		                    @Override
		                        public void run() {  	
		 
		                    }  
		      }); 
	    }
	   
	    /**
	     * Builds the confirmation popup and keeps dd_id11 and dd_cxm11, which onClick fills with
	     * the order id and query code each time the popup is shown.
	     */
	    private void initPopuptWindow() {
	            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
	            popupWindow = (View) layoutInflater.inflate(R.layout.dialog_tj, null);
	            DisplayMetrics outMetrics = new DisplayMetrics();
	            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	            
	            dd_id11=(TextView) popupWindow.findViewById(R.id.dd_id11);
	            dd_cxm11=(TextView) popupWindow.findViewById(R.id.dd_cxm11);
	           
	            
	            mPopupWindow = new PopupWindow(popupWindow, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

	    }
	    
	    /**
	     * Builds the package details popup; onClick sets its title and bullet text before each
	     * showing.
	     */
	    private void initDinnerPopupWindow() {
	            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
	            popupWindowDinner = (View) layoutInflater.inflate(R.layout.dialog_biangengxiangqing, null);
	            DisplayMetrics outMetrics = new DisplayMetrics();
	            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	            
	            dinner_title_text = (TextView) popupWindowDinner.findViewById(R.id.dinner_title);
	            dinner_info_text = (TextView) popupWindowDinner.findViewById(R.id.dinner_info);
	            dinnerPopupWindow = new PopupWindow(popupWindowDinner, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

	    }


	    
	    /**
	     * Builds the signature pad popup at the full display size from the current DisplayMetrics.
	     * The qmb_qx button inside it is also routed to onClick.
	     */
	    private void initPopwindow(){
	        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
	         popWindow2 = layoutInflater.inflate(R.layout.dialog_qm, null);
	          
	         qmb_qx = (ImageView)popWindow2 .findViewById(R.id.qmb_qx);
	         qmb_qx .setOnClickListener(this);
	         
             DisplayMetrics outMetrics = new DisplayMetrics();  
             getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	    
             mScreenWidth = outMetrics.widthPixels;  
             mScreenHeight = outMetrics.heightPixels; 
             tPopupWindow = new PopupWindow(popWindow2, 
             		mScreenWidth,mScreenHeight);
             
	        // The ARGB value 0x90000000 is black at alpha 0x90 (144 of 255), which dims the screen
	        // behind the pad.
	        tPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));

	    } 
	    
	    
	    /**
	     * Converts the request to REST parameters and posts it to DINGDAN_GX. On completion the
	     * response is parsed into a type and a content string.
	     */
	    public void gengxin(GengxinDdRequest request){
	    	RestParameters params = ObjectToRestParamUtils.transGengxinDdToParam(request);
			client.apiPost(ApiUrls.DINGDAN_GX, params, new RestApiListener() {
				@Override
	                public void onException(Exception e) {
	                }

	                @Override
	                public void onError(ApiError apiError) {
	                }

	                @Override
	                public void onComplete(JSONObject dataJson,
	                                JSONObject errorJson) {
				    	GengxinDdResponse response = JsonToBeanUtils.parseToGengxinToResponse(dataJson);
						String hRetType = response.getType();
						String hRetMesg = response.getContent();
				
				   }
	        },false);
	    }
	    /**
	     * Posts the change order. Every callback updates tv_ddbh and shows the result popup
	     * through handler, because the REST callbacks are not tied to the main thread.
	     */
	    public void tijiao(TijiaoRequest request){
	    	RestParameters params = ObjectToRestParamUtils.transTijiaoRequestToParam(request);
			client.apiPost(ApiUrls.BIANGENG_DINGDAN_TIJIAO, params, new RestApiListener() {
				@Override
	                public void onException(Exception e) {
	                	
	                	// A transport exception resets TAG_TIJIAODD to 0, so btn_tj opens the
	                	// confirmation popup again and the user can retry.
	                	TAG_TIJIAODD=0;
	                	
	                	handler.post(new Runnable() {  
		                    @Override
		                        public void run() {  		
		                    	tv_ddbh.setText("网络异常，提交失败");
		                		getqPopupWindowInstance();
		                		qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
		                    }  
		                 });
	                }

	                @Override
	                public void onError(final ApiError apiError) {
	                	// A server error also allows a retry, and its content text is shown in the
	                	// result popup.
	                	TAG_TIJIAODD=0;
	                	handler.post(new Runnable() {  
		                    @Override
		                        public void run() {  		
		                    	tv_ddbh.setText(apiError.getContent());
		                		getqPopupWindowInstance();
		                		qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
		                    }  
		                 });
	                }

	                @Override
	                public void onComplete(JSONObject dataJson,
	                                JSONObject errorJson) {
						// Any completed response counts as submitted, so TAG_TIJIAODD becomes 1
						// and a later btn_tj tap shows the already-submitted dialog.
						TAG_TIJIAODD=1;
	                	final TijiaoResponse response = JsonToBeanUtils.parseToTijiaoResponse(dataJson);
						final String hRetType = response.getType();
						final String hRetMesg = response.getContent();
						
						handler.post(new Runnable() {  
		                    @Override
		                        public void run() {  	
		                    	try {
		                    		tv_ddbh.setText("订单提交成功，查询码："+rand_id);		                			
		                    		btn_hdhome.setVisibility(View.VISIBLE);
		                    		getqPopupWindowInstance();
		                    		qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);	               			
		                			
								} catch (Exception e) {
									e.printStackTrace();
								}  
		                    }  
		                 }); 
				    
	        }
			},false);    
	    }
	    
	    /**
	     * Sends the thirteen change-order keys to DoinWebCache with operation "3" on a background
	     * task. The joined string looks like "order_info,fee_info,…,mobile_info_select,", with a
	     * trailing comma.
	     */
	    public  void DeleHuancun(){
	    	
	    	prepareData(new DataTask() {

				@Override
				public boolean doInBackground() {
					try {
						String hJsession = "";
						hJsession = StringUtils.inputStream2String(appCache
								 .get("jsessionid"));
						List<String> key_id = new ArrayList<String>();
						key_id.add("order_info");
		    	 		key_id.add("fee_info");
		    	 		key_id.add("product_info");
		    	 		key_id.add("change_date_select");
		    	 		key_id.add("device_number");
		    	 		key_id.add("customer_name");
		    	 		key_id.add("customer_id");
		    	 		key_id.add("tele_type");
		    	 		key_id.add("ywb_info_select");
		    	 		key_id.add("ywb_info_delete");
		    	 		key_id.add("tariff_info_select");
		    	 		key_id.add("activity_info_select");
		    	 		key_id.add("mobile_info_select");
						WebCacheRequest request = new WebCacheRequest();
						String key_id_str = "";
						for (int j = 0; j < key_id.size(); j++) {
							request.setJsessionid(hJsession);
							request.setKey_id(key_id.get(j));
							key_id_str = key_id_str + request.getKey_id()+",";
						}
						DoinWebCache("3", hJsession, key_id_str, null);		
				}  catch (Exception e) {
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
	     * Toggles the disagree popup. If it is showing, it is dismissed and nulled; otherwise a
	     * full-screen popup is built and anchored at the bottom of scrollView17.
	     */
	    public void Disagree(){
			if(popupWindowqq!=null && popupWindowqq.isShowing()){
				popupWindowqq.dismiss();
				popupWindowqq=null ;
			}
			else{
				LayoutInflater abLayoutInflater = getActivity().getLayoutInflater();
				View disagreeView = abLayoutInflater.inflate(R.layout.disargee_back_activity, null,false);
				View quxiao = disagreeView.findViewById(R.id.quxiao47);
				// The cancel choice closes the popup and restores the agree selection that
				// img_noty had cleared.
				quxiao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindowqq != null && popupWindowqq.isShowing()) {
							popupWindowqq.dismiss();
							popupWindowqq = null;
						}
						 img_ty.setBackgroundResource(R.drawable.xuanzhong);
			 		     img_noty.setBackgroundResource(R.drawable.weixuanzhong);
					}
				});

			    // The confirm choice leaves the order: it opens KaihuWebActivity with the home URL
			    // and finishes the activity.
			    View queding = disagreeView.findViewById(R.id.queding47);
			    queding.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent home1 = new Intent();
						home1.setClass(getActivity(),	KaihuWebActivity.class);
						home1.putExtra("url", HttpURL.home_cq);
						startActivity(home1);
			   	 	    getActivity().finish();
					}
				});
				popupWindowqq = new PopupWindow(disagreeView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,false);
				popupWindowqq.showAtLocation(scrollView17, Gravity.BOTTOM, 0,0);
			}
		}

	    /**
	     * Requests the code list for code_type under the given parent id and returns null right
	     * away; the result is only handled in the listener. The list must hold at least two
	     * entries: entry 0 feeds ll_dianzi11 and entry 1 feeds ll_zhizhi11.
	     */
	    public List getinfoqq(String code_type,String info) {
			CodeListRequest request = new CodeListRequest();	
			request.setCode_type(code_type);
			request.setParent_code_id(info);
			RestParameters params = ObjectToRestParamUtils.transCODELISTtoParam(request);		
			client.apiGet(ApiUrls.CODELIST, params, new RestApiListener() {
				
					@Override
					public void onException(Exception e) {
					}
					
					@Override
					public void onError(ApiError apiError) {
					}
					
					@Override
					public void onComplete(JSONObject dataJson,
							JSONObject errorJson) {
			final List codeli = JsonToBeanUtils.parsetocodelistResponse(dataJson);
			
			// The code ids are cached so the bill option clicks can read them later. The names are
			// posted to the labels through handler because this callback runs off the main thread.
			appCache.put("dianzidanju", ((CodeListResponse)codeli.get(0)).getCode_id());		
			appCache.put("zhizhidanju", ((CodeListResponse)codeli.get(1)).getCode_id());
			
			handler.post(new Runnable() {  
					@Override                    
					public void run() {
						textView131.setText(((CodeListResponse)codeli.get(0)).getCode_name());       
						textView132.setText(((CodeListResponse)codeli.get(1)).getCode_name());
				   }
				 }); 
				}
			},false);    
		    return null;
		    }
	    

	    /**
	     * Uploads the signature Base64 from "bitmap_qm" together with the order id and template
	     * "1". It is called from btn_qm_qd only after that cache entry has been written.
	     */
	    public void uploadQM() {
			prepareData(new DataTask() {
				@Override
				public boolean doInBackground() {
					PdfRequest request = new PdfRequest();
					// If a cache read throws, the error is logged and the post still goes ahead
					// with whatever request fields were set before the failure.
					try {
						request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
						request.setOrder_id(ddid);
						request.setSeal_img(StringUtils.inputStream2String(appCache.get("bitmap_qm")));
						request.setTemplate_id("1");
					} catch (Exception e) {
						e.printStackTrace();
					}
					RestParameters params = new RestParameters();
					params.addParam("jsessionid", request.getJsessionid());
					params.addParam("order_id", request.getOrder_id());
					params.addParam("seal_img", request.getSeal_img());
					params.addParam("template_id", request.getTemplate_id());
					client.apiPost(ApiUrls.PDF_QIANMING_UP, params,
							new RestApiListener() {
								@Override
								public void onException(Exception e) {
								}
		
								@Override
								public void onError(final ApiError apiError) {
									runnableUi = new Runnable() {
										@Override
										public void run() {
											ClientExitApplication.needload(getActivity(), apiError.getContent());
										}
									};
									// Only onError reaches the user, through needload on the main
									// thread.
									handler.post(runnableUi);
								}
		
								@Override
								public void onComplete(JSONObject dataJson,
										JSONObject errorJson) {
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
	     * An empty array returns null without decoding. A null array throws a NullPointerException
	     * at data.length, and bytes that are not an image make decodeByteArray return null.
	     */
	    public static Bitmap convertBytes2Bimap(byte[] data) {
			if (data.length == 0) {
				return null;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		
		/**
		 * Encodes the bitmap as PNG. The quality value 100 has no effect for this lossless format.
		 */
		public static byte[] convertBitmap2Bytes(Bitmap bmp) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		}
		
		/**
		 * Builds the XML DATA > HandwrittenInfo(serialNo) > content > key "SEALIMG" / value
		 * sealImg, pretty-printed with a declared UTF-8 encoding. If output throws, the error is
		 * logged and whatever bytes were written so far are returned.
		 */
		public static byte[] createSignBitmapOutXml(String serialNo,String	sealImg) {
			Element data = new Element("DATA");
			Document doc = new Document(data);
			Element handWrittenInfo = new Element("HandwrittenInfo");
			handWrittenInfo.setAttribute("serialNo", serialNo);
			data.addContent(handWrittenInfo);
			Element content = new Element("content");
			handWrittenInfo.addContent(content);
			Element key = new Element("key");
			content.addContent(key);
			key.setText("SEALIMG");
			Element value = new Element("value");
			content.addContent(value);
			value.setText(sealImg);
			Format format = Format.getPrettyFormat();
			format.setEncoding("UTF-8");
			XMLOutputter xmlout = new XMLOutputter(format);
			ByteArrayOutputStream baout = new ByteArrayOutputStream();
			try {
			xmlout.output(doc, baout);
			} catch (Exception e) {
			e.printStackTrace();
			}
			// The output is turned to a String and back into bytes with the platform default
			// charset, which is UTF-8 on Android and so matches the declared encoding.
			return baout.toString().getBytes();
			}
		

			/**
			 * Reads the whole file in 1000-byte chunks; for example, a 2500-byte file takes reads
			 * of 1000, 1000 and 500 before -1. A missing or unreadable file is logged and the
			 * method returns null.
			 */
			public static byte[] getBytes(String filePath) {
			byte[] buffer = null;
			try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			try {
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1) {
			bos.write(b, 0, n);
			}
			} finally {
			fis.close();
			}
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
			 * Created when the fragment instance is constructed, so it handles messages on that
			 * thread's Looper. This lets getPDFFile's network callback report back through it.
			 */
			Handler myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (m_Dialog != null) {
						m_Dialog.dismiss();
					}
					// what 1 carries the write result and the file path, 2 means the PDF payload
					// yielded no bytes, 3 carries the server's error code, and 4 means no SD card
					// was found.
					switch (msg.what) {
					case 1:
						Bundle b = msg.getData();
						boolean result = b.getBoolean("fal");
						if (result) {	
							String path = b.getString("path");
							showDocument(path);
						} else {
							Toast.makeText(getActivity(), "数据异常异常", Toast.LENGTH_SHORT)
									.show();
						}
						break;
					case 2:
						Toast.makeText(getActivity(), "解析服务异常", Toast.LENGTH_SHORT)
								.show();
						break;
					case 3:
						Bundle bb = msg.getData();
						String xmlDoc =bb.getString("xmlDoc");
						// Only the three codes that getPDFFile checks produce a toast; any other
						// xmlDoc value falls through silently.
						if ("1".equals(xmlDoc)) {
							Toast.makeText(getActivity(), "获取不到数据", Toast.LENGTH_SHORT)
									.show();
						} else if ("4".equals(xmlDoc)) {
							Toast.makeText(getActivity(), "链接发生未知错误", Toast.LENGTH_SHORT)
									.show();
						} else if ("TIMEOUT".equals(xmlDoc)) {
							Toast.makeText(getActivity(), "连接服务超时", Toast.LENGTH_SHORT)
									.show();
						}
						break;
					case 4:
						Toast.makeText(getActivity(), "无法找到sd卡", Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						break;
					}
				}
			};
			
			
			/**
			 * True while a PDF request may start. The layout_pdf_open branch clears it before
			 * calling getPDFFile.
			 */
			boolean TAG_CLICK1 = true;
			/**
			 * Runs only when FileUtils reports an SD card. It requests the order's PDF with
			 * template "1", writes it into the app files directory, and asks myHandler to open it.
			 */
			private void getPDFFile(String  url) {
				if (FileUtils.isSdCardExist()) {
					prepareData(new DataTask() {
						@Override
						public boolean doInBackground() {
							PdfRequest request = new PdfRequest();
							try {
								request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
								request.setOrder_id(ddid);
								request.setTemplate_id("1");
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							RestParameters params = new RestParameters();
							params.addParam("jsessionid", request.getJsessionid());
							params.addParam("order_id", request.getOrder_id());
							params.addParam("template_id", request.getTemplate_id());
							client.apiPost(ApiUrls.PDF_DOWN, params, new RestApiListener() {
								@Override
								public void onException(Exception e) {
									TAG_CLICK1 = true;
								}
				
								@Override
								public void onError(final ApiError apiError) {
									TAG_CLICK1 = true;
									runnableUi = new Runnable() {
										@Override
										public void run() {
											ClientExitApplication.needload(getActivity(), apiError.getContent());
										}
									};
									handler.post(runnableUi);
								}
				
								@Override  
								public void onComplete(JSONObject dataJson,
										JSONObject errorJson) {
									// optString returns "" rather than null for a missing key, so
									// an absent pdf field goes to the else branch and is parsed
									// like a payload.
									String hXmlData = dataJson.optString("pdf");
									if (hXmlData == null || "1".equals(hXmlData)
											|| "4".equals(hXmlData)
											|| "TIMEOUT".equals(hXmlData)) {

										Message msgs = myHandler.obtainMessage();
										msgs.what = 3;
										Bundle b = new Bundle();
										b.putString("xmlDoc", hXmlData);
										msgs.setData(b);
										myHandler.sendMessage(msgs);
									} else {
										// Xmlread turns the pdf text into file bytes. A null
										// result is reported with message 2 instead of writing a
										// file.
										byte[] downloadBytes = Xmlread.getPDFFileAnalysis(hXmlData).getPdfFileData();
										

										if (downloadBytes != null) {
											// The file name is fixed, so the same path under
											// getFilesDir is used for every order.
											String fileName = getActivity().getFilesDir()
													+ "/2015129301219" + ".pdf";
											boolean ret = FileUtils.write2SDFromInput(fileName,downloadBytes);
											Message msgs = myHandler.obtainMessage();
											Bundle b = new Bundle();
											msgs.what = 1;
											b.putBoolean("fal", ret);
											b.putString("path", fileName);
											msgs.setData(b);
											myHandler.sendMessage(msgs);
										} else {
											Message msgs = myHandler.obtainMessage();
											msgs.what = 2;
											myHandler.sendMessage(msgs);
					
										}
										
									}
									// Reset after every completed response, whichever branch ran,
									// so the PDF option can be tapped again.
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
					// Without an SD card no request is made; message 4 shows a toast and the click
					// guard is released straight away.
					Message msg = myHandler.obtainMessage();
					msg.what = 4;
					myHandler.sendMessage(msg);
					TAG_CLICK1 = true;
				}
			}
		/**
		 * Handles the result of showDocument's viewer, started with request code 0. Result code 1
		 * carries the page, position and seal image extras, and the defaults 1, 0 and 0 apply when
		 * a float extra is absent.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			int type = resultCode;
			if (type == 1) {
				float page = intent.getExtras().getFloat("page", 1);
				float zx = intent.getExtras().getFloat("zx", 0);
				float zy = intent.getExtras().getFloat("zy", 0);
				byte[] sealImgData = intent.getExtras().getByteArray("sealImgData");
			}
		}
		
		public void showDocument(String filePath) {
			Intent intent = new Intent(getActivity(), ViewerActivity.class);
			Uri uri = Uri.parse("file://" + filePath);
			String type = "application/pdf";
			intent.setDataAndType(uri, type);
			intent.putExtra("isShowWriteSign", 2);
			intent.putExtra("isClose", 1);
			intent.putExtra("isShowMenu", 1);
			intent.putExtra("isTitleShow", true);
			startActivityForResult(intent, 0);
			}
	
}
