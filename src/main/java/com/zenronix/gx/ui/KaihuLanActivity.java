/*
 * Runs the order-submission page and its card payment. onCreate binds the mPOS payment service and
 * shows one fragment in a ViewPager, picked by the intent's "type" extra. initDate takes an order
 * id, pay type and amount, fills the payment fields, and bookOrderAndPay passes them to the
 * payment plugin. The result listener copies the transaction fields into this activity on the UI
 * thread. A Handler message then starts three chained server posts (save payment record, submit
 * order, update order fee), each started only from the previous one's onComplete. The last post
 * calls back into the basket fragment.
 */
package com.zenronix.gx.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.chinaums.mpos.service.Common;
import com.chinaums.mpos.service.IUmsMposResultListener;
import com.chinaums.mpos.service.ServiceManager;
import com.brisara.client.BtReaderClient;
import com.zenronix.gx.adapter.ViewPagerAdapter;
import com.zenronix.gx.base.BaseActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class KaihuLanActivity extends BaseActivity implements OnPageChangeListener,OnClickListener{
	
	private LinearLayout ll_kaihu13;
	private ViewPager vp;
	private ArrayList<Fragment> fragments;
	private Tijiao_WO_DD fragment_tijiao;
	private Tijiao_LAN_DD fragment_jiaof;
	private Handler handler;
	HorizontalScrollView scrollview;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private BtReaderClient mClient;
	private PopupWindow popupWindow;
	int i = 0;
	
	/**
	 * Set when the activity is built and refreshed by every initDate call. bookOrderAndPay uses it
	 * as the fallback order id, so it holds the current time in milliseconds.
	 */
	private String timeStr = String.valueOf((new Date()).getTime());
	//银联支付参数
	private String oper_no;

	private String billsMID;//机构商户号
	private String billsTID;//机构终端号
	private String merOrderId;//订单号
	private String merOrderDesc;//订单描述
	private String amount;//订单金额
	private String operator;//操作员
	private String consumerPhone;//消费者电话
	private String confirm;//是否确认
	private String memo;//备注
	
	private int type =0;//支付方式
	private String ddid;//订单ID
	private String charge;//支付金额

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_page);
		sp = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);// 获得文件
        editor = sp.edit();
        
		try {
			// appCache.get returns a stream, or null when there is no entry. With no entry, the
			// value is seeded from the USERINFO preferences, with an empty string as the default.
			// Otherwise the stream opened only to test presence is closed again.
			InputStream ctrl = appCache.get("ctrl_code");
			if(ctrl==null){
				appCache.put("ctrl_code", sp.getString("ctrl_code", ""));
			}else{
				ctrl.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This binding supplies the mUmsMposService reference that bookOrderAndPay checks before
		// paying.
		ServiceManager.getInstance().bindMpospService(getApplicationContext());
		// Created on the UI thread. The REST failure callbacks post through it, so their toasts
		// run on that thread.
		handler = new Handler();
		//软件盘不出现
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		scrollview= (HorizontalScrollView) findViewById(R.id.tapscroll);
		ll_kaihu13= (LinearLayout) findViewById(R.id.ll_kaihu13);
		vp= (ViewPager) findViewById(R.id.vp_page);
		String resource_name = getIntent().getStringExtra("type");
		fragments = new ArrayList<Fragment>();
		// Only "tijiaodingdanlan" assigns fragment_jiaof. Any other value, including a missing
		// extra, gets Tijiao_WO_DD, so the pager always holds exactly one fragment.
		if("tijiaodingdanlan".equals(resource_name)){//提交订单篮
			fragment_jiaof = new Tijiao_LAN_DD();
			fragments.add(fragment_jiaof);
		}else if("tijiaodingdanwo".equals(resource_name)){//提交订单我
			fragment_tijiao = new Tijiao_WO_DD();
			fragments.add(fragment_tijiao);
		}else{//提交订单我
			fragment_tijiao = new Tijiao_WO_DD();
			fragments.add(fragment_tijiao);
		}

		//为viewpager添加适配器
		doView();
		// Registers this activity with ClientExitApplication's instance.
		ClientExitApplication.getInstance().addActivity(this);
	}
	
	/**
	 * Acts as a toggle. If the confirm popup is showing, this call only dismisses it. Otherwise it
	 * builds a full-screen, non-focusable popup where cancel dismisses it and confirm opens
	 * HomeActivity and finishes this activity.
	 */
	public void returnhome(View view){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}else{
			View contentView = getLayoutInflater().inflate(
					R.layout.key_back_activity, null, false);
			contentView.findViewById(R.id.quxiao4).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(popupWindow != null && popupWindow.isShowing()){
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});
			contentView.findViewById(R.id.queding4).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), HomeActivity.class);
					startActivity(intent);
					// The popup is dismissed before finish so its window is not left attached to
					// the finishing activity.
					popupWindow.dismiss();
					finish();
				}
			});
			popupWindow = new PopupWindow(contentView,
												LayoutParams.MATCH_PARENT,
												LayoutParams.MATCH_PARENT, false);
			
			popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Same toggle and popup as returnhome, but confirm opens PersonInfoActivity.
	 */
	public void returninfo(View view){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}else{
			View contentView = getLayoutInflater().inflate(
					R.layout.key_back_activity, null, false);
			contentView.findViewById(R.id.quxiao4).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(popupWindow != null && popupWindow.isShowing()){
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});
			contentView.findViewById(R.id.queding4).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), PersonInfoActivity.class);
					startActivity(intent);
					popupWindow.dismiss();
					finish();
				}
			});
			popupWindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, false);
			popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Must run after onCreate has filled fragments, because the adapter is given that list.
	 */
	private void doView() {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.setData(fragments);
		vp.setAdapter(adapter);
	}


	@Override
	public void onClick(View arg0) {
		// Any click returns the pager to page 0, which is its only page here.
		vp.setCurrentItem(0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	/**
	 * Back uses the same confirm-popup toggle as returnhome. The method returns false for every
	 * key, Back included, and does nothing for other keys.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
				popupWindow = null;
			}else{
				View contentView = getLayoutInflater().inflate(
						R.layout.key_back_activity, null, false);
				contentView.findViewById(R.id.quxiao4).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(popupWindow != null && popupWindow.isShowing()){
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});
				contentView.findViewById(R.id.queding4).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
						startActivity(intent);
						popupWindow.dismiss();
						finish();
					}
				});
				popupWindow = new PopupWindow(contentView,
													LayoutParams.MATCH_PARENT,
													LayoutParams.MATCH_PARENT, false);
				
				popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
			}
		}
		return false;
	}
	
	
	/**
	 * 检查全民支付插件是否已安装
	 *
	 */
	public void checkApkExist() {  
		 // The payment plugin must be installed. Without it a toast is shown, and initDate stops.
		 if (!Common.checkApkExist(this, "com.chinaums.mposplugin")){
			 // Only shows the toast; the early return that halts the payment is in initDate.
			 Toast.makeText(KaihuLanActivity.this, "未安装全民支付插件！", Toast.LENGTH_LONG).show();
		 }
	 }
	/**
	 * Stores the order id and pay type in fields that the later server steps read. It also
	 * refreshes timeStr before anything else, so the fallback order id reflects this payment.
	 */
	public void initDate(String dId,int pt,String cg){
		this.ddid = dId;
		this.type = pt;
		timeStr = String.valueOf((new Date()).getTime());
		if (!Common.checkApkExist(this, "com.chinaums.mposplugin")) {
			checkApkExist();
			return;
		}
		try {
			// On IOException oper_no keeps its previous value, null on first use, and operator
			// below carries that value.
			oper_no = StringUtils.inputStream2String(appCache.get("oper_no"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		billsMID = "YOUR_BILLS_MID";
		billsTID = "YOUR_BILLS_TID";
		merOrderId = ddid;
		merOrderDesc = "广西云销售测试";//订单描述
		// The amount is sent in cents without a decimal point, so "12.50" and "12.5" become "1250"
		// and "12" becomes "1200". cg must be a decimal number string.
		amount = new BigDecimal(cg).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();//订单金额
		// charge keeps cg unchanged, for example "12.5", and is what the payment-record save
		// sends. amount, for example "1250", goes only to the plugin.
		charge = cg;
		operator = oper_no;
		consumerPhone = "13000000000";
		confirm =  "confirm";
		memo = "广西云销售测试";//备注
		// bookOrderAndPay reads every field set above, so it has to be called last.
		bookOrderAndPay();
	}

	/**
	 * Packs nine fields into a Bundle under the key names passed to pay, along with a new result
	 * listener.
	 */
	public void bookOrderAndPay() {
		// Order ids under 15 characters are replaced. For example, ddid "10086" (5 characters) is
		// sent as the timeStr value. ddid itself is unchanged and is still what the server steps
		// send.
		if(merOrderId.length()<15){
			merOrderId = timeStr;
		}
		Bundle params = new Bundle();
		params.putString("billsMID", billsMID);
		params.putString("billsTID", billsTID);
		params.putString("merOrderId", merOrderId);
		params.putString("merOrderDesc", merOrderDesc);
		params.putString("amount", amount);
		params.putString("operator", operator);
		params.putString("consumerPhone", consumerPhone);
		params.putString("confirm", confirm);
		params.putString("memo", memo);
		try {
			// When the service reference is null, this call only binds again and starts no
			// payment, so bookOrderAndPay has to be called again later.
			if (ServiceManager.getInstance().mUmsMposService != null) {
				ServiceManager.getInstance().mUmsMposService.pay(params,
						new BookOrderAndPayResultListener());
			} else {
				ServiceManager.getInstance().bindMpospService(
						getApplicationContext());
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * These response fields are written by the payment listener and read by the server steps. They
	 * keep the last result until the next one overwrites them.
	 */
	private String rspCode;//返回码
	private String bankCode;//发卡行号
	private String cardNo;//卡号
	private String expr;//过期日期
	private String batch;//批次号 
	private String trace;//系统跟踪号
	private String rspAmount;//交易金额
	private String rspChin;//中文消息
	private String mchtId;//商户号
	private String termId;//终端ID
	private String reference;//参考号
	private String transDate;//交易日期
	private String transTime;//交易时间
	private String authNo;//授权码
	private String settleDate;//清算日期
	/**
	 * Receives the plugin's result through the IUmsMposResultListener stub. A new instance is
	 * created for each pay call.
	 */
	class BookOrderAndPayResultListener extends IUmsMposResultListener.Stub {

		@Override
		public void umsServiceResult(final Bundle result)
				throws RemoteException {

			// The field updates and the sendMes call below run inside this UI-thread Runnable.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					rspCode = result.getString("respCode");
					bankCode = result.getString("issNo");
					cardNo = result.getString("fullPAccount");
					// expr is always "0000"; it is not taken from the result.
					expr = "0000";
					batch = result.getString("batchNo");
					rspAmount = result.getString("Amount");
					rspChin = "全民支付返回";
					mchtId = result.getString("billsMID");
					termId = result.getString("billsTID");
					reference = result.getString("refId");
					// trace is the first six characters of refId, so "123456789012" gives
					// "123456". A null or empty refId gives "000000".
					if("".equals(reference)||reference==null){
						trace = "000000";
					}else{
						trace = reference.substring(0,6);
					}
					transDate = result.getString("dealDate");
					// transTime gets the same dealDate string as transDate. The save step derives
					// both date and time from transDate alone.
					transTime = result.getString("dealDate");
					authNo = result.getString("authNo");
					// A missing or empty authNo is sent as "000000".
					if("".equals(authNo)||authNo==null){
						authNo = "000000";
					}
					settleDate = result.getString("liqDate");
					// memo is overwritten here, so the saved record's memo differs from the one
					// sent with the payment.
					memo = "广西云销售";
					//先判断返回码，然后根据支付信息进行后续操作。
					String resultStatus = result.getString("resultStatus");
					String resultInfo = result.getString("resultInfo");
					//支付状态：success 支付成功，fail 支付失败，inpaying 支付处理中
					String payStatus = result.getString("payStatus");
					String signatureStatus = result.getString("signatureStatus");
					
					// Only two outcomes go on. One is payStatus "success". The other is
					// resultStatus "havetopay", checked only when payStatus is not "success". Any
					// other result ends after this log with nothing saved.
					Log.i("======", resultStatus + "=====-" + resultInfo);
					
					//交易成功
					if(("success").equals(payStatus)){
						// The plugin's orderId is stored in the ServiceManager instance.
						String orderID = result.getString("orderId");
						String printStatus = result.getString("printStatus");
						
						ServiceManager.getInstance().setOrderID(orderID);

						if( ("success").equals(payStatus) ){
								
							if( !("success").equals(signatureStatus) ){
							}
						}
						// Both continuing branches start the same server chain through sendMes.
						sendMes();
						
					}else if(("havetopay").equals(resultStatus)){
						
						//交易处理中，同样保存订单信息
						sendMes();
					}
					
				}
			});
		}
	};
	
	/**
	 * Sends what=1 to myHandler, so the save step runs from the handler's queue after this
	 * callback returns.
	 */
	public void sendMes(){
		Message msg = myHandler.obtainMessage();
		msg.what = 1;
		myHandler.sendMessage(msg);
	}
	/**
	 * Built in a field initializer without a Looper, so it uses the thread that constructs the
	 * activity. Only what==1 triggers the save step.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what ==1){
				queryOrderFeeProsessingPos();
			}
		}
	};
	
	 /**
     * 根据渠道、订单流水号、交易金额保存订单信息(提交订单篮中银联支付使用)
     *
     */
    public void queryOrderFeeProsessingPos(){
    	// First step of the chain. It builds the record from ddid, charge and the listener's
    	// fields, reading the session id from appCache. An exception while building or posting is
    	// only printed, and the chain ends there.
    	prepareData(new DataTask() {
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				
		    	try {
		    		request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
		        	request.setOrder_id(ddid);
		        	request.setCharge(charge);
		        	
		        	request.setRspCode(rspCode);
		        	request.setBank_code(bankCode);
		        	request.setCard_no(cardNo);
		        	request.setExpr(expr);
		        	request.setBatch(batch);
		        	request.setTrace(trace);
		        	request.setRsp_amount(rspAmount);
		        	
		        	request.setRsp_chin(rspChin);
		        	request.setMcht_id(mchtId);
		        	request.setTerm_id(termId);
		        	request.setReference(reference);
		        	// transDate is split on a space, then the date part on '-' and the time part
		        	// on ':'. For example, "YYYY-MM-DD hh:mm:ss" gives trans_date "MMDD" and
		        	// trans_time "hhmmss". A value of another shape raises an exception that the
		        	// catch below prints, and no post is made.
		        	if(!"".equals(transDate)&&transDate!=null){
		        		String temp[] = transDate.split(" ");
		        		String temp1 [] = temp[0].split("-");
		        		String temp2 [] = temp[1].split(":");
		        		String str1 = temp1[1]+""+temp1[2];
		        		String str2 = temp2[0]+""+temp2[1]+""+temp2[2];
		        		request.setTrans_date(str1);
		        		request.setTrans_time(str2);
		        	}else{
		        		// These fixed values are sent when dealDate is missing or empty.
		        		request.setTrans_date("0604");
		        		request.setTrans_time("120000");
		        	}
		        	
		        	request.setAuth_no(authNo);
		        	request.setSettle_date(settleDate);
		        	request.setMemo(memo);
		        	
		        	OrderFeeProsessingPos(request);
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
	/**
	 * Posts the payment record. onException and onError both toast "save failed" through handler,
	 * and only onComplete goes on to submitOrder.
	 */
	public void OrderFeeProsessingPos(CommonRequest request){
		RestParameters params = ObjectToRestParamUtils.queryOrderFeeProsessingPos(request);
		client.apiPost(ApiUrls.QueryOrderFeeProsessingPos, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				// Failures post a toast, and the chain stops at this step.
				handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(KaihuLanActivity.this, "支付记录保存失败！", Toast.LENGTH_LONG).show();
                    }
                });
			}

			@Override
			public void onError(final ApiError restApiError) {
				handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(KaihuLanActivity.this, "支付记录保存失败！", Toast.LENGTH_LONG).show();
                    }
                });
			}

			@Override
			public void onComplete(final JSONObject rootObject,
					final JSONObject responseObject) {	
				// A successful save starts the order submission.
				submitOrder();
			}
		},false);
		
	}
    
    /**
     * Sends only the session id, order id and pay type. type is turned into a string by
     * concatenation, so 2 becomes "2".
     */
    public void submitOrder(){
    	prepareData(new DataTask() {
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				
		    	try {
		    		request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
		        	request.setOrder_id(ddid);
		        	request.setPay_type(type+"");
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
    
	/**
	 * onException and onError post empty runnables. On failure nothing is shown and updateOrderFee
	 * never runs.
	 */
	public void submit(CommonRequest request){
		RestParameters params = ObjectToRestParamUtils.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.SubmitOrder, params, new RestApiListener() {

			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
                    @Override
                    public void run() {
                       
                    }
                });
			}

			@Override
			public void onError(final ApiError restApiError) {
				handler.post(new Runnable() {
                    @Override
                    public void run() {
                       
                    }
                });
			}

			@Override
			public void onComplete(final JSONObject rootObject,
					final JSONObject responseObject) {		
				updateOrderFee();
			}
		},false);
		
	}
    
    /**
     * trade_no is the refId from the payment result. It is null when the plugin returned none,
     * since only trace gets a default.
     */
    public void updateOrderFee(){
    	prepareData(new DataTask() {
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				
		    	try {
		    		request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
		        	request.setOrder_id(ddid);
		        	request.setPay_type(type+"");
		        	request.setTrade_no(reference);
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
	/**
	 * Final post of the chain. Failures end silently, as in submit, and only onComplete reaches
	 * the fragment callback.
	 */
	public void update(CommonRequest request){
		RestParameters params = ObjectToRestParamUtils.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.UpdateOrderFee, params, new RestApiListener() {

			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
                    @Override
                    public void run() {
                        
                    }
                });
			}

			@Override
			public void onError(final ApiError restApiError) {
				handler.post(new Runnable() {
                    @Override
                    public void run() {
                        
                    }
                });
			}

			@Override
			public void onComplete(final JSONObject rootObject,
					final JSONObject responseObject) {		
				// fragment_jiaof is only assigned when the intent type was "tijiaodingdanlan". For
				// any other type it is null when this last step of the chain runs, and the call is skipped.
				if (fragment_jiaof != null) {
					fragment_jiaof.callFragment();
				}
			}
		},false);
		
	}
}
