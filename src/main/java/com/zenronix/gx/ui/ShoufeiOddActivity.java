/*
 * Drives a payment-order confirmation screen. On creation it loads the order from a server
 * web-cache entry keyed by the session id, fills the customer and package labels, and starts a
 * lookup of receipt types. The user picks a receipt type, agrees, and signs in a full-screen pad;
 * the signature is saved as a PNG and uploaded as base64. Submit is gated on the signature (and on
 * a valid email for bill type "200"). Confirming posts a PaymentRequest and deletes the cache
 * entry. Shared state is the appCache keys, the TAG_ flags and the order fields filled by
 * getcache.
 */
package com.zenronix.gx.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CodeListRequest;
import com.zenronix.gx.uss.request.GengxinDdRequest;
import com.zenronix.gx.uss.request.PaymentRequest;
import com.zenronix.gx.uss.request.PdfRequest;
import com.zenronix.gx.uss.request.WebCacheRequest;
import com.zenronix.gx.uss.response.CodeListResponse;
import com.zenronix.gx.uss.response.GengxinDdResponse;
import com.zenronix.gx.uss.response.PaymentResponse;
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
 * One onClick method serves the clicks of the main layout and of the confirm and signature popups,
 * switching on the view id; the result popup's home button and the disagree popup's buttons have
 * their own anonymous listeners.
 */
public class ShoufeiOddActivity extends BaseFragment implements View.OnClickListener {

	private View view;
	private Button btn_cancel;
	private Button btn_take_photo;
	private TextView tv_tj;
	private ImageView btn_tj;
	private ImageView img_ty;
	private ImageView img_noty;
	private ImageView img_dzdj;
	private ImageView img_zzdj;
	private Button btn_qm_qx;
	private Button btn_qm_qd;
	private ImageView img_qianming;
	private PopupWindow mPopupWindow;
	private PopupWindow tPopupWindow;
	private OverlayInputView overlay;
	private View popupWindow;
	private TextView dd_id11;
	private TextView dd_cxm11;

	private String customer_name;
	private String id_type;
	private String id_number;
	private String order_id;
	private String rand_id;

	// 支付相关字段
	private String jsessionid;
	private String device_guishu;
	private String tele_type;
	private String pay_type;
	private String discount_fee;
	private String phone_no;
	private String orig_fee;
	private String real_fee;
	private String fee_type;
	private String order_sub_type;
	private String trade_no;
	private String real_fee_m165;

	private int mScreenWidth;
	private int mScreenHeight;
	private PopupWindow qPopupWindow;
	private View popWindow3;
	private PopupWindow popupWindowqq;
	private View popWindow2;
	private ScrollView scrollView189;
	private LinearLayout ll_qqqq;
	private TextView textView131;
	private TextView textView132;
	private Button btn_tjcg;
	private EditText editText25;
	private TextView tishi_99;
	private TextView tv_tjcg;
	private TextView tv_tj_zhtc;
	private TextView tv_tj_huodong;
	private TextView tv_tj_ywb;
	private TextView tv_tj_dz;
	private TextView tv_tj_tc;
	private TextView tv_tj_zdch;
	private TextView tv_tj_huodongqi;
	private TextView tv_tj_pp;
	private TextView tv_fyhj;
	private Button btn_hdhome;
	private LinearLayout scrollView17;
	private ImageView img_tj_tx;
	private ImageView qmb_qx;
	private String activity_id;
	private String product_id;
	private String activity_charge;
	private String product_name;
	private String activity_name;
	/**
	 * Starts at 0 and becomes 1 in tijiao's onComplete; exception or error callbacks put it back
	 * to 0. onClick reads it to choose between the confirm popup and the already-submitted dialog.
	 */
	private int TAG_TIJIAODD = 0;// 标记提交订单
	/**
	 * Becomes 1 once btn_qm_qd obtains a signature bitmap; it gates the submit check and stops the
	 * signing pad from reopening.
	 */
	private int TAG_QIANMING = 0;
	private TextView tv_zffs;
	private TextView tv_jffs;
	/**
	 * Starts as "100" and is replaced by the code ids cached under dianzidanju or zhizhidanju when
	 * a receipt row is tapped. The submit check only accepts "100" or "200", so any other code id
	 * blocks submission.
	 */
	private String BILL_TYPE = "100";
	private LinearLayout layout_sf;
	private LinearLayout layout_taocan;
	private LinearLayout ll_dianzi11;
	private LinearLayout ll_zhizhi11;
	/**
	 * Set to 1 by the electronic-receipt row and 2 by the paper-receipt row.
	 */
	private int TAG_DANJU = 1;
	private TextView tv_ddbh;

	private TextView tv_cust_name;
	private TextView tv_card_id;
	private TextView tv_device_number;
	private TextView tv_service_pkg1;
	private TextView tv_service_pkg2;
	/**
	 * Holder that background callbacks overwrite with the next runnable to post through handler.
	 */
	private Runnable runnableUi;
	/**
	 * Created in onCreateView without a looper argument, so it posts to the thread running
	 * onCreateView; background callbacks use it to reach the views.
	 */
	private Handler handler;
	private FrameLayout btn_qm_zhu;
	private ProgressDialog m_Dialog;
	private LinearLayout layout_pdf_open;
	/**
	 * Guards the PDF download against repeated taps: cleared when a download starts, and set back
	 * to true by the exception, error and complete callbacks and by the no-SD-card branch.
	 */
	boolean TAG_CLICK1 = true;

	private TextView tv_xieyi;
	private LinearLayout ll_sj_yc15;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated first because initPz, initView and the popup builders all look
		// views up through view or through popup roots.
		view = inflater.inflate(R.layout.shoufei_odd_page, container, false);// 关联布局文件
		handler = new Handler();
		// Removes any signature PNG left at this path, so the preview and upload start from a
		// fresh signing.
		StringUtils.deleteFile(getSignaturePath());
		initPz();
		// The three popup builders must run before initView, which looks up buttons inside
		// popupWindow, popWindow2 and popWindow3 and hides btn_hdhome created by initPopupqWindow.
		initPopuptWindow();// 初始化tijiaoflagment弹出层控件
		initPopwindow();// 初始化签名框布局
		initPopupqWindow();// 初始化提交成功弹出层控件
		initView();// 初始化点击事件
		// Runs in the background and posts label text through handler, so the TextViews bound in
		// initPz and the handler above must already exist.
		getcache();
		appCache.put("json_str1", "");
		
		return view;
	}

	// 得到缓存中的值
		public void getcache() {
			prepareData(new DataTask() {

				@Override
				public void showErr() {

				}

				@Override
				public boolean doInBackground() {
					GengxinDdRequest request2 = new GengxinDdRequest();
					// Asynchronous: getinfoqq returns at once, and its callback fills dianzidanju
					// and zhizhidanju in appCache later.
					getinfoqq("bill_type", "");
					try {
						String a = StringUtils.inputStream2String(appCache.get("jsessionid"));
						ArrayList<String> tableCon = new ArrayList<String>();
						tableCon.add("pay_cost");
						WebCacheRequest request1 = new WebCacheRequest();
						String keyid = "";
						String json_str = null;
						// 迭代拼接字段串使用
						for (int i = 0; i < tableCon.size(); i++) {

							request1.setJsessionid(a);
							request1.setKey_id(tableCon.get(i));
							keyid = keyid + request1.getKey_id() + ",";

						}

						// 单独key增、删、查
						json_str = (String) DoinWebCache("2", a, keyid, null);
						JSONObject jsonObject = null;
						try {
							if (json_str != null) {
								jsonObject = new JSONObject(json_str);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							// 解析缓存中的JSON字符串
							if (jsonObject != null && !jsonObject.optString("pay_cost_" + a).equals("")) {
								// Each level holds JSON as a string and is parsed again: the
								// entry, then "pay", then "charge_odd_info". If a level is
								// missing, new JSONObject("") throws a JSONException, which is
								// caught below before any field is assigned.
								jsonObject = new JSONObject(jsonObject.optString("pay_cost_" + a));
								JSONObject jsonHead = new JSONObject(jsonObject.optString("pay"));
								jsonHead = new JSONObject(jsonHead.optString("charge_odd_info"));

								jsessionid = jsonHead.optString("jsessionid");
								device_guishu = jsonHead.optString("device_guishu");// 设备归属
								tele_type = jsonHead.optString("tele_type");// 缴费类型
								pay_type = jsonHead.optString("pay_type");// 现金
								discount_fee = jsonHead.optString("discount_fee");// 优惠金额
								phone_no = jsonHead.optString("phone_no");// 电话号码
								orig_fee = jsonHead.optString("orig_fee");// 总费用
								real_fee = jsonHead.optString("real_fee");// 缴费费用
								fee_type = jsonHead.optString("fee_type");
								order_sub_type = jsonHead.optString("order_sub_type");
								customer_name = jsonHead.optString("customer_name");// 用户名
								trade_no = jsonHead.optString("trade_no");// 流水
								real_fee_m165 = jsonHead.optString("real_fee_m165");
								product_id = jsonHead.optString("product_id");// 业务包编码
								product_name = jsonHead.optString("product_name");// 业务包名称
								activity_id = jsonHead.optString("activity_id");// 活动编码
								activity_name = jsonHead.optString("activity_name");// 活动名称
								id_type = jsonHead.optString("id_type");// 证件类型
								id_number = jsonHead.optString("id_number");// 证件号码
								order_id = jsonHead.optString("order_id");// 订单编号
								rand_id = jsonHead.optString("rand_id");// 查询码
								activity_charge = jsonHead.optString("activity_charge");

								// Id "0" marks no package; the id stays "0" for the payment
								// request, and the name is blanked so the label shows only its
								// prefix.
								if (product_id.equals("0")) {
									product_id = "0";
									product_name = "";
								}
								if (activity_id.equals("0")) {
									activity_id = "0";
									activity_name = "";
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							// TextViews must be updated on the handler's thread, so the label
							// texts are wrapped in a runnable and posted rather than set from
							// doInBackground.
							runnableUi = new Runnable() {

								@Override
								public void run() {
									tv_cust_name.setText(customer_name);
									tv_card_id.setText(id_number);
									tv_device_number.setText(phone_no);
									tv_service_pkg1.setText("业务包：" + product_name);
									tv_service_pkg2.setText("活    动：" + activity_name);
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
				public void onPreExecute() {
					
				}

			});

		}

	/**
	 * Binds the main-layout views that getcache, the submit check and the receipt rows use; it
	 * must run before getcache posts its label text.
	 */
	private void initPz() {
		tv_service_pkg1 = (TextView) view.findViewById(R.id.tv_service_pkg1);
		tv_service_pkg2 = (TextView) view.findViewById(R.id.tv_service_pkg2);
		scrollView189 = (ScrollView) view.findViewById(R.id.scrollView189);
		ll_qqqq = (LinearLayout) view.findViewById(R.id.ll_qqqq);
		textView131 = (TextView) view.findViewById(R.id.textView131);
		textView132 = (TextView) view.findViewById(R.id.textView132);
		scrollView17 = (LinearLayout) view.findViewById(R.id.scrollView17);
		editText25 = (EditText) view.findViewById(R.id.editText25);
		tishi_99 = (TextView) view.findViewById(R.id.tishi_99);
		tv_cust_name = (TextView) view.findViewById(R.id.tv_cust_name);
		tv_card_id = (TextView) view.findViewById(R.id.tv_card_id);
		tv_device_number = (TextView) view.findViewById(R.id.tv_device_number);

		layout_sf = (LinearLayout) view.findViewById(R.id.layout_sf);
		layout_taocan = (LinearLayout) view.findViewById(R.id.layout_taocan);
		ll_dianzi11 = (LinearLayout) view.findViewById(R.id.ll_dianzi11);
		ll_zhizhi11 = (LinearLayout) view.findViewById(R.id.ll_zhizhi11);

	}

	/**
	 * Mixes lookups in the main layout with lookups in popupWindow, popWindow2 and popWindow3, so
	 * those roots must already be inflated.
	 */
	private void initView() {

		btn_cancel = (Button) popupWindow.findViewById(R.id.btn_cancel);
		btn_take_photo = (Button) popupWindow.findViewById(R.id.btn_take_photo);
		tv_tj = (TextView) popupWindow.findViewById(R.id.tv_tj);
		btn_tj = (ImageView) view.findViewById(R.id.btn_tj);
		img_ty = (ImageView) view.findViewById(R.id.img_ty);
		img_noty = (ImageView) view.findViewById(R.id.img_noty);
		img_dzdj = (ImageView) view.findViewById(R.id.img_dzdj);
		img_zzdj = (ImageView) view.findViewById(R.id.img_zzdj);
		btn_qm_qx = (Button) popWindow2.findViewById(R.id.btn_qm_qx);
		btn_qm_qd = (Button) popWindow2.findViewById(R.id.btn_qm_qd);
		overlay = (OverlayInputView) popWindow2.findViewById(R.id.handtextinputview);
		btn_qm_zhu = (FrameLayout) view.findViewById(R.id.btn_qm_zhu);
		img_qianming = (ImageView) view.findViewById(R.id.img_qianming);
		layout_pdf_open = (LinearLayout) view.findViewById(R.id.layout_pdf_open);
		btn_tjcg = (Button) popWindow3.findViewById(R.id.btn_cgqd);
		// The home button in the result popup stays hidden until a submit succeeds.
		btn_hdhome.setVisibility(View.GONE);
		setListener();
	}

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
		layout_pdf_open.setOnClickListener(this);
		ll_dianzi11.setOnClickListener(this);
		ll_zhizhi11.setOnClickListener(this);

		// Sets the initial look: the agree option and the paper-receipt option appear selected,
		// while BILL_TYPE keeps its starting value "100".
		btn_tj.setBackgroundResource(R.drawable.yuan);
		img_ty.setBackgroundResource(R.drawable.xuanzhong);
		img_zzdj.setBackgroundResource(R.drawable.xuanzhong);

	}

	/**
	 * Since onCreateView already builds the popup, the non-null branch is the one taken: it
	 * dismisses any showing instance so the caller's showAtLocation that follows starts from a
	 * hidden window.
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
	 * Same pattern for the confirm popup: dismiss when it exists, so btn_tj can call
	 * showAtLocation straight after.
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
	 * Same pattern for the signature pad before btn_qm_zhu shows it.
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
	 * Builds the result popup that tijiao fills with its outcome; it holds the message text
	 * tv_ddbh and the home button.
	 */
	private void initPopupqWindow() {

		popWindow3 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tjcg, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		qPopupWindow = new PopupWindow(popWindow3, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tv_ddbh = (TextView) popWindow3.findViewById(R.id.tv_ddbh);
		btn_hdhome = (Button) popWindow3.findViewById(R.id.btn_hdhome);
		btn_hdhome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), HomeActivity.class);
				startActivity(intent);
				// DeleHuancun only queues the cache deletion in the background; the activity
				// finishes without waiting for it.
				DeleHuancun();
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
	 * Builds the confirm popup; its order-id and query-code labels are filled by onClick each time
	 * it is shown.
	 */
	private void initPopuptWindow() {
		// init the popupwindow
		popupWindow = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tj, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		dd_id11 = (TextView) popupWindow.findViewById(R.id.dd_id11);
		dd_cxm11 = (TextView) popupWindow.findViewById(R.id.dd_cxm11);

		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

	}

	// 初始化签名框布局
	private void initPopwindow() {
		popWindow2 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qm, null);

		qmb_qx = (ImageView) popWindow2.findViewById(R.id.qmb_qx);
		qmb_qx.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕分辨率

		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		tPopupWindow = new PopupWindow(popWindow2, mScreenWidth, mScreenHeight);
		tPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));

	}

	@Override
	public void onClick(View v) {
		// Reads the submit flag once per click; 0 means no successful submit yet.
		int tag = TAG_TIJIAODD;

		switch (v.getId()) {
		case R.id.btn_tj:
			// 判断电子发票信息是否填写完成
			 if (BILL_TYPE.equals("200")&&StringUtils.isEmail(editText25.getText().toString().trim())&&TAG_QIANMING == 1||BILL_TYPE.equals("100")&&TAG_QIANMING == 1) {
			tishi_99.setVisibility(View.GONE);

			//取消签名提示语
			ll_qqqq.setVisibility(View.GONE);

			// 判断是否能提交订单
			if (tag == 0) {// 可以提交订单

				// Dismisses then reshows the confirm popup, whose take-photo button triggers the
				// actual submission.
				getPopupWindowInstance();
				mPopupWindow.showAtLocation(popupWindow, Gravity.CENTER, 0, 0);
				dd_id11.setText("订单号：" + order_id);
				dd_cxm11.setText("查询码：" + rand_id);
			} else if (tag == 1) {// 不可以提交订单
				// Reached after a successful submit: a non-cancelable dialog repeats the query
				// code, and OK deletes the cache and returns home.
				final Dialog dialog = new Dialog(getActivity(),
						R.style.MyDialog);
				dialog.setContentView(R.layout.dialog_1);
				((TextView) dialog.findViewById(R.id.myneirong))
						.setText("您已经提交过了！订单查询码：" + rand_id);
				dialog.setCancelable(false);
				Button cancel = (Button) dialog
						.findViewById(R.id.dialog_button_cancel);
				Button ok = (Button) dialog
						.findViewById(R.id.dialog_button_ok);
				ok.setText("确定");
				cancel.setText("我知道了");
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				ok.setOnClickListener(new View.OnClickListener() {
					// 确认
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), HomeActivity.class);
						DeleHuancun();
						startActivity(intent);
						getActivity().finish();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			 }else { 
				 
				 // Scrolls to fixed pixel offsets to bring the hints into view; a missing email
				 // scrolls further, to 1300.
				 scrollView189.scrollTo(0, 1000);
				 
				 //邮箱提示语 
				 if (BILL_TYPE.equals("200")&&!StringUtils.isEmail(editText25.getText().toString().trim())) {
					 scrollView189.scrollTo(0, 1300);
					 tishi_99.setVisibility(View.VISIBLE);
				}
				 if(BILL_TYPE.equals("200")&&StringUtils.isEmail(editText25.getText().toString().trim())){
					 tishi_99.setVisibility(View.GONE);
					 } 	
				 
				 
				 if(BILL_TYPE.equals("100")){
						tishi_99.setVisibility(View.GONE);
						}
				

				if (TAG_QIANMING == 0) {
					// 签名提示语
					ll_qqqq.setVisibility(View.VISIBLE);
				}
				if (TAG_QIANMING == 1) {
					ll_qqqq.setVisibility(View.GONE);

				}
				
				

			} 
			break;

		case R.id.btn_qm_zhu:
			// The pad opens only while unsigned; after signing, a notice is shown instead.
			if (TAG_QIANMING != 1) {
				gettPopupWindowInstance();
				ll_qqqq.setVisibility(View.GONE);
				tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);

			} else {
				ClientExitApplication.needload(getActivity(), "已签名成功");
			}

			break;

		case R.id.btn_qm_qd:
			// A null bitmap means nothing could be captured; the toast branch breaks out before
			// any file or preview work.
			Bitmap signBitmap = overlay.saveBitmap();
			if (signBitmap != null) {
				android.graphics.Matrix matrix = new android.graphics.Matrix();
				// A 90-degree rotated copy is base64-encoded into bitmap_qm_shoufei. uploadQM
				// reads that key, so this put must precede the upload.
				matrix.postRotate(90);
				Bitmap bitmapto = Bitmap.createBitmap(signBitmap, 0, 0,
						signBitmap.getWidth() , signBitmap.getHeight(),matrix, true);
				appCache.put("bitmap_qm_shoufei", StringUtils.BitmapToBase64(bitmapto));

				// An unrotated copy is the one written to the PNG file and shown as the preview.
				Bitmap qianming_bitmap = Bitmap.createBitmap(signBitmap, 0, 0,
						signBitmap.getWidth() , signBitmap.getHeight(),
						new android.graphics.Matrix(), true);

				// Set as soon as a bitmap exists, whether or not the file write below succeeds.
				TAG_QIANMING = 1;

				
				// 生成签名图片
				File file = null;
				try {
					file = new File(getSignaturePath());
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					FileOutputStream os = new FileOutputStream(file);
					// PNG is lossless, so the quality argument 80 does not change the output. The
					// upload starts only when compress reports success.
					if (qianming_bitmap.compress(Bitmap.CompressFormat.PNG, 80, os) == true) {

						os.flush();
						os.close();
						uploadQM();
					}

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();

				}

			} else {
				Toast.makeText(getActivity(), "无法获取签名\n", Toast.LENGTH_SHORT).show();
				break;
			}

			String diz = getSignaturePath();

			// Decodes the file just written, so the preview matches the saved PNG; bitmap2, not
			// the rotated newbm, is what gets displayed.
			Bitmap bitmap2 = BitmapFactory.decodeFile(diz);
			int width = bitmap2.getWidth();
			int height = bitmap2.getHeight();

			// 旋转180度的matrix参数
			android.graphics.Matrix matrix1 = new android.graphics.Matrix();
			matrix1.postRotate(180);

			// 得到新的图片
			Bitmap newbm = Bitmap.createBitmap(bitmap2, 0, 0, width, height,
					matrix1, true);


			BitmapDrawable bd = new BitmapDrawable(bitmap2);

			img_qianming.setBackgroundDrawable(bd);

			tPopupWindow.dismiss();

			break;

		case R.id.btn_qm_qx:
			// Resets the drawing but keeps the pad open; qmb_qx below also resets the drawing and
			// then closes the pad.
			overlay.initCoordinate();
			overlay.clearPath();

			break;

		case R.id.qmb_qx:
			overlay.initCoordinate();
			overlay.clearPath();
			tPopupWindow.dismiss();

			break;
		case R.id.btn_cancel:
			mPopupWindow.dismiss();
			break;
		case R.id.btn_take_photo:
			// The confirm popup closes before the background submission starts.
			mPopupWindow.dismiss();
			// 提交
			
			prepareData(new DataTask() {

				@Override
                public boolean doInBackground() {
					
					// Combines the fields loaded by getcache with the email typed now; the session
					// id is re-read from appCache.
					PaymentRequest request = new PaymentRequest();
					try {
						request.setJsessionid(StringUtils
								.inputStream2String(appCache
										.get("jsessionid")));


						request.setCust_email(editText25.getText().toString().trim());
						request.setDevice_guishu(device_guishu);// 设备归属
						request.setTele_type(tele_type);// 缴费类型
						request.setPay_type(pay_type);// 现金

						request.setDiscount_fee(discount_fee);// 优惠金额
						request.setPhone_no(phone_no);// 电话号码
						request.setOrig_fee(orig_fee);// 总费用
						request.setReal_fee(real_fee);// 缴费费用
						request.setFee_type(fee_type);
						request.setOrder_sub_type(order_sub_type);
						request.setCustomer_name(customer_name);// 用户名
						request.setTrade_no(trade_no);// 流水
						request.setReal_fee_m165(real_fee_m165);

						request.setProduct_id(product_id);// 业务包编码
						request.setActivity_id(activity_id);// 活动编码
						request.setOrder_id(order_id);// 订单编号
						request.setActivity_charge(activity_charge);

						tijiao(request);
						// Deletion of the cached order is requested right after tijiao starts its
						// asynchronous post, without waiting for its result.
						DeleHuancun();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					return false;
               }
				
				@Override
                public void showErr() {
                }

				@Override
				public void showData() {					
				}

				@Override
				public void onPreExecute() {
					
				}
				
			});
			break;
		case R.id.ll_dianzi11:
			TAG_DANJU = 1;

			try {
				// Uses the code id cached by getinfoqq; if reading it throws, the assignment is
				// skipped and BILL_TYPE keeps its previous value.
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
			
			// Choosing paper hides the email hint, since the email is only checked for bill type
			// "200".
			tishi_99.setVisibility(View.GONE);
			break;

		case R.id.btn_cgqd:
			qPopupWindow.dismiss();

			break;
		case R.id.img_ty:
			img_ty.setBackgroundResource(R.drawable.xuanzhong);
			img_noty.setBackgroundResource(R.drawable.weixuanzhong);

			break;
		case R.id.img_noty:
			img_ty.setBackgroundResource(R.drawable.weixuanzhong);
			img_noty.setBackgroundResource(R.drawable.xuanzhong);
			// Marks disagree and opens, or closes if already open, the leave-confirmation popup.
			Disagree();
			
			break;
		case R.id.layout_pdf_open:
			String _cache_url = "http://203.0.113.10:8080/APWeb/GetPDFServlet?serialNo="
					+ order_id + "&type=1";
			// While a download is running, TAG_CLICK1 is false, so a second tap only shows a
			// toast.
			if (TAG_CLICK1) {
				TAG_CLICK1 = false;
				// 拼接PDF链接
				getPDFFile(_cache_url);
			} else if (!TAG_CLICK1) {
				Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
			}
			break;
		}
	}

	/**
	 * Path in the app's private files directory with a fixed name, so each signing overwrites the
	 * same file.
	 */
	private String getSignaturePath() {
		return getActivity().getFilesDir().getAbsolutePath()
				+ File.separator + "qianming3.png";
	}

	/**
	 * 将byte[]转换为Bitmap对象
	 * 
	 * @param b
	 *            图片数据
	 * @return 数据为空时返回null
	 */
	public static Bitmap convertBytes2Bimap(byte[] b) {
		if (b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * 将Bitmap转换为byte[]
	 * 
	 * @param bitmap
	 *            Bitmap图片
	 * @return PNG格式的数据
	 */
	public static byte[] convertBitmap2Bytes(Bitmap bitmap) {
		// Encodes to PNG, so the quality value 100 has no effect on the bytes.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}

	/**
	 * Converts the request to parameters and posts it to CHARGE_ODD_SUBMIT. Each callback sets
	 * TAG_TIJIAODD and then posts the outcome into the result popup through handler.
	 */
	public void tijiao(PaymentRequest request) {
		RestParameters params = ObjectToRestParamUtils
				.transPaymentDdToParam(request);
	    client.apiPost(ApiUrls.CHARGE_ODD_SUBMIT, params,
				new RestApiListener() {

					@Override
					public void onException(Exception e) {
						TAG_TIJIAODD = 0;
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
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The server's error content becomes the popup message, so the
								// user sees the reason for the failure.
								tv_ddbh.setText(error.getContent());
								getqPopupWindowInstance();
								qPopupWindow.showAtLocation(popWindow3,
										Gravity.CENTER, 0, 0);
							}
						});
					}

					@Override
					public void onComplete(JSONObject response,
							JSONObject originalData) {
						// Set before the UI post, so a btn_tj tap arriving after this point shows
						// the already-submitted dialog.
						TAG_TIJIAODD = 1;

						PaymentResponse resp = JsonToBeanUtils.parseToPaymentResponse(response);
						String RSPTYPE = resp.getType();
						String RSPCONTENT = resp.getContent();

						handler.post(new Runnable() {

							@Override
							public void run() {
								try {
									// The success text uses rand_id from the cached order; the
									// parsed response type and content do not affect what is
									// shown.
									tv_ddbh.setText("订单提交成功，查询码："+rand_id);
									// The only place that reveals the home button hidden in
									// initView.
									btn_hdhome.setVisibility(View.VISIBLE);
								getqPopupWindowInstance();
								qPopupWindow.showAtLocation(popWindow3,
										Gravity.CENTER, 0, 0);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}, false);
	}

	// 更新订单信息
	public void gengxin(GengxinDdRequest request2) {
		RestParameters params = ObjectToRestParamUtils
				.transGengxinDdToParam(request2);
		client.apiPost(ApiUrls.DINGDAN_GX, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
			}

			@Override
			public void onError(ApiError error) {
			}

			@Override
			public void onComplete(JSONObject response, JSONObject originalData) {
				// 解析收到的response
				GengxinDdResponse resp = JsonToBeanUtils.parseToGengxinToResponse(response);
				String RSPTYPE = resp.getType();
				String RSPCONTENT = resp.getContent();
			}

		}, false);
	}

	// 清除缓存中的数据
		public void DeleHuancun() {
			prepareData(new DataTask() {

				@Override
				public void showErr() {

				}

				@Override
				public boolean doInBackground() {

					try {
						String a = StringUtils
								.inputStream2String(appCache.get("jsessionid"));
						ArrayList<String> tableCon = new ArrayList<String>();
						tableCon.add("pay_cost");
						WebCacheRequest request1 = new WebCacheRequest();
						String keyid = "";
						for (int i = 0; i < tableCon.size(); i++) {

							request1.setJsessionid(a);
							request1.setKey_id(tableCon.get(i));
							keyid = keyid + request1.getKey_id() + ",";

						}

						// 删除缓存
						DoinWebCache("3", a, keyid, null);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return false;
				}

				@Override
				public void showData() {

				}

				@Override
				public void onPreExecute() {
					
				}

			});

		}
		
		
		/**
		 * Toggle: a showing popup is dismissed and its reference cleared; otherwise a full-screen
		 * popup is built and anchored at the bottom of scrollView17.
		 */
		public void Disagree() {
			if (popupWindowqq!= null && popupWindowqq.isShowing()) {
				popupWindowqq.dismiss();
				popupWindowqq = null;
			} else {
			    View popupWindow = getActivity().getLayoutInflater().inflate(
			    		R.layout.disargee_back_activity, null, false);      
				View popview = popupWindow
						.findViewById(R.id.quxiao47);
				popview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cancel closes the popup and restores the agree option's selected look.
						if (popupWindowqq != null && popupWindowqq.isShowing()) {
							popupWindowqq.dismiss();
							popupWindowqq = null;
						}
						img_ty.setBackgroundResource(R.drawable.xuanzhong);
						img_noty.setBackgroundResource(R.drawable.weixuanzhong);
					}
				});

				View popview1 = popupWindow.findViewById(R.id.queding47);
				popview1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)  {
						// Confirm leaves the screen: it opens home, queues cache deletion, closes
						// the popup and finishes the activity.
						Intent intent = new Intent();
						intent.setClass(getActivity(), HomeActivity.class);
						startActivity(intent);
						DeleHuancun();
						popupWindowqq.dismiss();
						getActivity().finish();
					}
				});
				popupWindowqq = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT,   
						LayoutParams.MATCH_PARENT, false);
				popupWindowqq.showAtLocation(scrollView17, Gravity.BOTTOM, 0, 0);
			}
		}
		
		//初始化字典表
		public List getinfoqq(String a,String b){
			CodeListRequest clRequest=new CodeListRequest();
				clRequest.setCode_type(a);
				clRequest.setParent_code_id(b);
			
			final RestParameters params0 = ObjectToRestParamUtils.transCODELISTtoParam(clRequest);
			client.apiGet(ApiUrls.CODELIST, params0, new RestApiListener() {
				@Override
				public void onException(Exception e) {}
				@Override
				public void onError(ApiError error) {}
				@Override
				public void onComplete(JSONObject response, JSONObject originalData) {
					// 解析json得到单据类型列表
					final List codeli = JsonToBeanUtils.parsetocodelistResponse(response);
					appCache.put("dianzidanju",((CodeListResponse) codeli.get(0)).getCode_id());
					appCache.put("zhizhidanju",((CodeListResponse) codeli.get(1)).getCode_id());
					handler.post(new Runnable() {
						@Override
						public void run() {
							textView131.setText(((CodeListResponse) codeli.get(0)).getCode_name());//电子单据
						    textView132.setText(((CodeListResponse) codeli.get(1)).getCode_name());//纸质单据							
						}
					}); 
				}
			}, false);
			return null;
		}
		
	/**
	 * In the background, reads the session id and the base64 signature from appCache and posts
	 * them with order_id and template "1" to PDF_QIANMING_UP. Only an error is surfaced, through a
	 * notice posted on handler.
	 */
	public void uploadQM() {

		prepareData( new DataTask() {

			@Override
			public boolean doInBackground() {
				PdfRequest request = new PdfRequest();
				try {
					// An exception while reading the cache leaves that request field unset, but
					// the post below still goes out.
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ShoufeiOddActivity.this.order_id);

					request.setSeal_img(StringUtils
							.inputStream2String(appCache
									.get("bitmap_qm_shoufei")));
					request.setTemplate_id("1");
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				} catch (Exception e3) {
					e3.printStackTrace();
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
							public void onError(final ApiError error) {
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
							public void onComplete(JSONObject response,
									JSONObject originalData) {
							}
						}, false);
				return false;
			}
			
			@Override
            public void showErr() {	                
            }
			
			@Override
            public void showData() {	                
            }

			@Override
            public void onPreExecute() {	                
            }
			
		});
		
		

	}

	/**
	 * Builds XML shaped DATA > HandwrittenInfo(serialNo) > content > key "SEALIMG", value sealImg,
	 * pretty-printed with a UTF-8 declaration. An output error is printed, and whatever was
	 * written so far is returned.
	 */
	public static byte[] createSignBitmapOutXml(String serialNo, String sealImg) {

		Element root = new Element("DATA");
		Document doc = new Document(root);

		Element HandwrittenInfo = new Element("HandwrittenInfo");
		HandwrittenInfo.setAttribute("serialNo", serialNo);
		root.addContent(HandwrittenInfo);

		Element content = new Element("content");
		HandwrittenInfo.addContent(content);

		Element key = new Element("key");
		content.addContent(key);
		key.setText("SEALIMG");

		Element value = new Element("value");
		content.addContent(value);
		value.setText(sealImg);

		Format format = Format.getPrettyFormat();
		format.setEncoding("UTF-8");
		XMLOutputter xmlOut = new XMLOutputter(format);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			xmlOut.output(doc, os);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return os.toString().getBytes();
	}

	/**
	 * Reads the file in 1000-byte chunks into memory; it returns null when the file is missing or
	 * a read fails.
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

		// 从阅读器返回
		if (resultCode == 1) {
			Bundle bd = data.getExtras();
			float page = bd.getFloat("page", 1);
			float zx = bd.getFloat("zx", 0);
			float zy = bd.getFloat("zy", 0);
			byte[] sealImgData = bd.getByteArray("sealImgData");

		}

	}

	/***
	 * 显示pdf
	 */
	public void showDocument(String path) {
		Intent intent2 = new Intent(getActivity(), ViewerActivity.class);
		intent2.setDataAndType(Uri.parse("file://" + path), "application/pdf");
		intent2.putExtra("isShowWriteSign", 2);
		intent2.putExtra("isClose", 1);
		intent2.putExtra("isShowMenu", 1);
		intent2.putExtra("isTitleShow",true);

		startActivityForResult(intent2, 0);
	}


	
	
	/**
	 * When the SD check passes, it posts the session id, order_id and template "1" to PDF_DOWN in
	 * the background. It reports every outcome to myHandler as a what code, and the PDF is written
	 * into the app's files directory.
	 */
	private void getPDFFile(String cache_url) {
		
		final String pdfPath = getActivity().getFilesDir().getAbsolutePath()
				+ "/2015129301219.pdf";
		if (FileUtils.isSdCardExist()) {
			prepareData(new DataTask() {
				
				@Override
				public boolean doInBackground() {
					PdfRequest request = new PdfRequest();
					try {
						request.setJsessionid(StringUtils
								.inputStream2String(appCache
										.get("jsessionid")));
						request.setOrder_id(ShoufeiOddActivity.this.order_id);
						request.setTemplate_id("1");
					} catch (Exception e) {
						e.printStackTrace();
					}

					RestParameters params = new RestParameters();
					params.addParam("jsessionid", request.getJsessionid());
					params.addParam("order_id", request.getOrder_id());
					params.addParam("template_id", request.getTemplate_id());

					client.apiPost(ApiUrls.PDF_DOWN, params,
							new RestApiListener() {

								@Override
								public void onException(Exception e) {
									TAG_CLICK1 = true;
								}

								@Override
								public void onError(final ApiError error) {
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
								public void onComplete(JSONObject response,
										JSONObject originalData) {
									String rspWebInfo = response
											.optString("pdf");
									// "1", "4" and "TIMEOUT" are status replies rather than PDF
									// data; they go to what 3 with the value kept under xmlDoc.
									if (rspWebInfo == null
											|| "1".equals(rspWebInfo)
											|| "4".equals(rspWebInfo)
											|| "TIMEOUT".equals(rspWebInfo)) {
										Message mm = myHandler.obtainMessage();
										mm.what = 3;
										Bundle bm = new Bundle();
										bm.putString("xmlDoc", rspWebInfo);
										mm.setData(bm);
										myHandler.sendMessage(mm);
									} else {
										// Any other value is parsed as XML carrying the PDF bytes.
										// Bytes present are written to pdfPath and sent as what 1
										// with the write result; no bytes gives what 2.
										byte[] by = Xmlread.getPDFFileAnalysis(rspWebInfo)
												.getPdfFileData();
										if (by != null) {
											String path = pdfPath;
											boolean fal = FileUtils
													.write2SDFromInput(path, by);
											Message mm = myHandler
													.obtainMessage();
											Bundle bm = new Bundle();
											mm.what = 1;
											bm.putBoolean("fal", fal);
											bm.putString("path", path);
											mm.setData(bm);
											myHandler.sendMessage(mm);
										} else {
											Message mm = myHandler
													.obtainMessage();
											mm.what = 2;
											myHandler.sendMessage(mm);
										}
									}
									TAG_CLICK1 = true;
								}
							}, false);
					return false;
				}
				@Override
				public void showErr() {
				
					
				}

				@Override
				public void showData() {
					
				}

				@Override
				public void onPreExecute() {
					
				}
			});

		} else {
			Message mm = myHandler.obtainMessage();
			mm.what = 4;
			myHandler.sendMessage(mm);
			TAG_CLICK1 = true;
		}
	}

	/**
	 * Created at field initialisation without a looper argument, so it runs on the thread that
	 * constructs the fragment; it turns download outcomes into a viewer launch or a toast.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Any progress dialog is closed first, whatever the outcome code.
			if (m_Dialog != null) {
				m_Dialog.dismiss();
			}

			// The what codes are 1 for a write result, 2 for no PDF bytes, 3 for a server status
			// and 4 for no SD card.
			switch (msg.what) {
			case 1:
				Bundle bm = msg.getData();
				boolean fal = bm.getBoolean("fal");
				// The viewer opens only when the write succeeded; otherwise a data-error toast is
				// shown.
				if (fal) {
					String path = bm.getString("path");
					showDocument(path);
				} else {
					Toast.makeText(getActivity(), "数据异常异常", 0).show();
				}
				break;

			case 2:
				Toast.makeText(getActivity(), "解析服务异常", 0).show();
				break;

			case 3:
				Bundle ddd = msg.getData();
				String rspWebInfo = ddd.getString("xmlDoc");
				// A status other than the three known values falls through and shows no toast.
				if ("1".equals(rspWebInfo)) {
					Toast.makeText(getActivity(), "获取不到数据", 0).show();
				} else if ("4".equals(rspWebInfo)) {
					Toast.makeText(getActivity(), "链接发生未知错误", 0).show();
				} else if ("TIMEOUT".equals(rspWebInfo)) {
					Toast.makeText(getActivity(), "连接服务超时", 0).show();
				}

				break;

			case 4:

				Toast.makeText(getActivity(), "无法找到sd卡", 0).show();

				break;

			}
		}
	};
}
