/*
 * Runs a card payment for one order through the mPOS plugin service and then reports the outcome
 * to the backend in three chained REST calls. initDate stores the order id, pay type and charge,
 * builds the amount and calls bookOrderAndPay, which hands a Bundle to the bound service's pay
 * method. BookOrderAndPayResultListener copies the result fields into this activity's fields on
 * the UI thread and, on success, posts message 1 to myHandler. That message starts
 * queryOrderFeeProsessingPos, whose onComplete starts submitOrder, whose onComplete starts
 * updateOrderFee. Each step reads the fields written earlier, so initDate and the pay result must
 * come before the chain. The ViewPager shows only the Tijiao_CQ_Dingdan fragment.
 */
package com.zenronix.gx.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.chinaums.mpos.service.Common;
import com.chinaums.mpos.service.IUmsMposResultListener;
import com.chinaums.mpos.service.ServiceManager;
import com.brisara.client.BtReaderClient;
import com.zenronix.gx.adapter.ViewPagerAdapter;
import com.zenronix.gx.base.BaseActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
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

public class Kaihu_CQ_Activity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private String busi;
	private PopupWindow popupWindow;
	private String mchtId,termId,billsMID,billsTID,ddid;
	private RadioButton rbtn_env_test;
	private Handler handler;
	/**
	 * Filled from the pay result Bundle in BookOrderAndPayResultListener and read later by
	 * queryOrderFeeProsessingPos and updateOrderFee; jsession_id is the exception, set only in
	 * onCreate.
	 */
	private String jsession_id,cardNo,expr,batch,trace,rspCode,rspAmount,rspChin,reference,authNo,settleDate,memo,bankCode;
	/**
	 * Static so that returnJS can read it without an instance; it stays null until some instance
	 * has run onCreate.
	 */
	private static SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private BtReaderClient mClient;
	private ArrayList<Fragment> fragments; // 定义children数组用于存储要显示的视图
	private LinearLayout ll_kaihu13;
	private ViewPager vp;
	private Tijiao_CQ_Dingdan fragment_jiaof;
	/**
	 * Set by initDate and the pay listener; merOrderId may be replaced by timeStr in
	 * bookOrderAndPay.
	 */
	private String oper_no,transDate,transTime,merOrderId,merOrderDesc,amount,operator,consumerPhone,
			confirm,charge;
	/**
	 * Pay type passed to initDate; sent as its decimal string in pay_type by submitOrder and
	 * updateOrderFee.
	 */
	private int type = 0;
	/**
	 * Current time in milliseconds as a string; initDate refreshes it so each payment gets a new
	 * fallback order id.
	 */
	private String timeStr = ""+new Date().getTime();
	HorizontalScrollView scrollview;// 标题栏
	int i = 0;
	/**
	 * Time of the last back press that showed the toast; 0 means the first press always shows it.
	 */
	private long exitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏显示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_page);
		sp = getSharedPreferences("USERINFO", MODE_PRIVATE);
		editor = sp.edit();
		try {
			busi=ApiUrls.busi;
			// The ctrl_code entry is checked first. When it is missing, only ctrl_code is seeded
			// from preferences and jsessionid is left as it is; jsessionid is seeded only when
			// ctrl_code was already cached.
			InputStream ctrl = appCache.get("ctrl_code");
			if(ctrl==null){
				appCache.put("ctrl_code",sp.getString("ctrl_code", ""));
			}else{
				// The cache hands back an open stream, so it is closed once it has been used as a
				// presence check.
				ctrl.close();
				InputStream jsession = appCache.get("jsessionid");
				if(jsession==null){
				appCache.put("jsessionid",sp.getString("jsessionid", ""));
				// jsession_id is assigned only on this branch and keeps its null default
				// otherwise.
				jsession_id = sp.getString("jsessionid", "");
				}else{
				jsession.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Binds the mPOS service early so that mUmsMposService is set by the time bookOrderAndPay
		// needs it.
		ServiceManager.getInstance().bindMpospService(
				getApplicationContext());
		handler=new Handler();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		scrollview = (HorizontalScrollView) findViewById(R.id.tapscroll);
		ll_kaihu13=(LinearLayout) findViewById(R.id.ll_kaihu13);
		vp = (ViewPager) findViewById(R.id.vp_page);
		initFragment();
		doView();
		
		ClientExitApplication.getInstance().addActivity(this);
	}
	
	/**
	 * Toggles the confirm popup: a tap while it is showing dismisses it, otherwise a new one is
	 * inflated. Confirming opens KaihuWebActivity with HttpURL.home_cq and finishes this activity;
	 * cancelling only dismisses.
	 */
	public void returnhome(View v){
    	if(popupWindow!=null && popupWindow.isShowing()){
    		popupWindow.dismiss();
    		popupWindow=null;
    	}else{
    		View contentView=getLayoutInflater().inflate(R.layout.key_back_activity, null,false);
    		contentView.findViewById(R.id.quxiao4).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(popupWindow!=null && popupWindow.isShowing()){
    		    		popupWindow.dismiss();
    		    		popupWindow=null;
    		    	}
    			}
    		});
    		contentView.findViewById(R.id.queding4).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent intent=new Intent();
    				intent.setClass(getApplicationContext(),KaihuWebActivity.class);
    				intent.putExtra("url", HttpURL.home_cq);
    				startActivity(intent);
    				popupWindow.dismiss();
    				finish();
    			}
    		});
    		// The popup is full screen and not focusable, anchored at the bottom of ll_kaihu13.
    		popupWindow=new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
    		popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
    	}
    }
	/**
	 * Same toggle and confirm behaviour as returnhome, with the same layout and target.
	 */
	public void returninfo(View v){
    	if(popupWindow!=null && popupWindow.isShowing()){
    		popupWindow.dismiss();
    		popupWindow=null;
    	}else{
    		View contentView=getLayoutInflater().inflate(R.layout.key_back_activity, null,false);
    		contentView.findViewById(R.id.quxiao4).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(popupWindow!=null && popupWindow.isShowing()){
    		    		popupWindow.dismiss();
    		    		popupWindow=null;
    		    	}
    			}
    		});
    		contentView.findViewById(R.id.queding4).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent intent=new Intent();
    				intent.setClass(getApplicationContext(),KaihuWebActivity.class);
    				intent.putExtra("url", HttpURL.home_cq);
    				startActivity(intent);
    				popupWindow.dismiss();
    				finish();
    			}
    		});
    		popupWindow=new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
    		popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
    	}
    }

	private void doView() {

		// 初始化页卡
		ViewPagerAdapter fragmentAdapter = new ViewPagerAdapter(
				getSupportFragmentManager());
		// The adapter receives the list built by initFragment, so initFragment must run before
		// doView.
		fragmentAdapter.setData(fragments);
		vp.setAdapter(fragmentAdapter);

	}

	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		this.fragments = new ArrayList<Fragment>();
		fragment_jiaof = new Tijiao_CQ_Dingdan();
		fragments.add(fragment_jiaof);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onClick(View v) {
		// Any clicked view selects page 0, which is the only page.
		vp.setCurrentItem(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit every activity registered with
			// ClientExitApplication. Example: a press at t shows the toast, a press at t+1500
			// exits, while a press at t+2500 shows the toast again and resets exitTime.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				ClientExitApplication.getInstance().exit();
			}
			// Returning true consumes the back key, so the default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 检查全民支付插件是否安装
	 */
	public void checkApkExist() {
		// Only shows a toast; the early return has no effect on callers, which must check on their
		// own.
		if (!Common.checkApkExist(this, "com.chinaums.mposplugin")) {
			Toast.makeText(this, "未安装全民支付插件！", Toast.LENGTH_LONG).show();
			return;
		}
	}
	
	/**
	 * 初始化传递过来的数据
	 * @param dd
	 * @param type
	 */
	public void initDate(String dd,int type,String cha){
		// The order id and type are kept in fields because the REST chain that runs after the pay
		// callback reads them again.
		ddid=dd;
		this.type=type;
		timeStr = ""+new Date().getTime();
		// When the plugin is missing, a toast is shown and no payment is attempted.
		if (!Common.checkApkExist(this, "com.chinaums.mposplugin")) {
			checkApkExist();
			return;
		}
		try {
			// oper_no comes from the app cache and is sent as the operator. An IOException is only
			// logged, which leaves oper_no at its earlier value.
			oper_no=StringUtils.inputStream2String(appCache.get("oper_no"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		billsMID="YOUR_MERCHANT_ID";
		billsTID = "YOUR_TERMINAL_ID";
		merOrderId = ddid;
		merOrderDesc = "广西云销售测试";
		// The amount in cents without a decimal point: "12.50" and "12.5" become "1250", "12"
		// becomes "1200".
		amount = new BigDecimal(cha).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
		charge=cha;
		operator = oper_no;
		consumerPhone = "13800000000";
		confirm = "confirm";
		memo="广西云销售测试";
		
		bookOrderAndPay();
	}
	
	 /**
	  * The no-argument Handler binds to the looper of the thread that creates the activity, so
	  * what 1 runs queryOrderFeeProsessingPos on that thread. Other what values are ignored.
	  */
	 Handler myHandler = new Handler(){
	        public void handleMessage(Message msg) {
	            if (msg.what == 1) {
	            	queryOrderFeeProsessingPos();
	            	
	            }
	        }               
	    };
	    
	    public void bookOrderAndPay() {
	    	// Ids shorter than 15 characters are replaced by the millisecond timestamp, e.g.
	    	// "A123" becomes the 13-digit timeStr. ddid itself is untouched and is still what the
	    	// backend calls send.
	    	if( merOrderId.length()<15 ){//时间补全
	    		merOrderId=timeStr;
	    	}
			Bundle param = new Bundle();
			param.putString("billsMID", billsMID);
			param.putString("billsTID", billsTID);
			param.putString("merOrderId", merOrderId);
			param.putString("merOrderDesc", merOrderDesc);
			param.putString("amount", amount);
			param.putString("operator", operator);
			param.putString("consumerPhone", consumerPhone);
			param.putString("confirm", confirm);
			param.putString("memo", memo);
			try {
				// When the service is not yet bound, this call only starts binding and pay is not
				// called, so the payment for this order does not start here.
				if (ServiceManager.getInstance().mUmsMposService == null) {
					ServiceManager.getInstance().bindMpospService(
							getApplicationContext());
				} else {
					ServiceManager.getInstance().mUmsMposService.pay(param, new BookOrderAndPayResultListener());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	    /**
	     * Called by the mPOS service across a binder, so run hands all field writes to the UI
	     * thread.
	     */
	    class BookOrderAndPayResultListener extends IUmsMposResultListener.Stub {

			@Override
			public void umsServiceResult(final Bundle result) throws RemoteException {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						 	rspCode=result.getString("respCode");
						 	bankCode=result.getString("issNo");
						 	cardNo=result.getString("fullPAccount");
						 	expr="0000";
						 	batch=result.getString("batchNo");
						 	rspAmount=result.getString("Amount");
						 	rspChin="全民支付返回";
						 	mchtId=result.getString("billsMID");
						 	termId=result.getString("billsTID");
						 	reference=result.getString("refId");
						 	if("".equals(reference)||reference==null){
						 		// The trace number is the first six characters of refId, or
						 		// "000000" when refId is empty or absent. Example: refId
						 		// "123456789012" gives "123456".
						 		trace="000000";
						 	}else{
						 		trace=reference.substring(0, 6);
						 	}
						 	transDate=result.getString("dealDate");
						 	// Date and time both take dealDate; only transDate is parsed later
						 	// into the MMdd and HHmmss parts.
						 	transTime=result.getString("dealDate");
						 	
						 	authNo=result.getString("authNo");
						 	if("".equals(authNo)||authNo==null){
						 		authNo="000000";
						 	}
						 	settleDate=result.getString("liqDate");
						 	memo="广西云销售";
						String resultStatus = result.getString("resultStatus");
						String resultInfo = result.getString("resultInfo");
						String payStatus = result.getString("payStatus");
						
						String signatureStatus=result.getString("signatureStatus");
						Log.i("======", resultStatus + "=====-"+resultInfo);
						Log.i("TAG", "返回信息--->" + payStatus);
						// Only pay success or resultStatus "havetopay" starts the backend
						// reporting; any other result stops here without a report.
						if ("success".equals(payStatus)) {
							
							String orderId = result.getString("orderId");
							// The plugin's orderId is stored in ServiceManager, apart from
							// merOrderId.
							ServiceManager.getInstance().setOrderID(orderId);
							 	String printStatus = result.getString("printStatus");
							 	if("success".equals(payStatus) && !"success".equals(signatureStatus)){
							 	}else if("success".equals(payStatus)){
							 		
							 	}
							sendMes();
						} else if ("havetopay".equals(resultStatus)) {
							sendMes();
						}
					}
				});
			}
		}
	    
	    public void sendMes(){
        	// Goes through myHandler rather than calling queryOrderFeeProsessingPos directly.
        	Message message = myHandler.obtainMessage();
            message.what = 1;
            myHandler.sendMessage(message);
	    }
	    
	    public void queryOrderFeeProsessingPos(){
			// Builds the report from the fields set by the pay listener. doInBackground returns
			// false in every case, and any exception is only printed, which means the report is
			// not sent and the chain stops.
			prepareData(new DataTask() {
						
						@Override
						public void onPreExecute() {
							
						}

						@Override
						public boolean doInBackground() {
							CommonRequest com=new CommonRequest();
							try {
								// The session id is read from the app cache on each call, not from
								// jsession_id.
								com.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
								com.setOrder_id(ddid);
								com.setCharge(charge);
								com.setRspCode(rspCode);
								com.setBank_code(bankCode);
								com.setCard_no(cardNo);
								com.setExpr(expr);
								com.setBatch(batch);
								com.setTrace(trace);
								com.setRsp_amount(rspAmount);
								com.setRsp_chin(rspChin);
								com.setMcht_id(mchtId);
								com.setTerm_id(termId);
								com.setReference(reference);
								String atr=transDate;
								// Expects dealDate as "yyyy-MM-dd HH:mm:ss". "yyyy-MM-dd" gives
								// MMdd and "HH:mm:ss" gives HHmmss. Any other shape is treated
								// like a missing dealDate.
								if(!"".equals(atr)&&atr!=null&&atr.matches("\\d+-\\d+-\\d+ \\d+:\\d+:\\d+")){
									String[] at1=atr.split(" ");
									String[] at2=at1[0].split("-");
									// Example: "2019-11-23 08:05:09" gives trans_date "1123" and,
									// in the next steps, trans_time "080509".
									String data=at2[1]+at2[2];//MMdd
									at2=at1[1].split(":");
									String time=at2[0]+at2[1]+at2[2];
									com.setTrans_date(data);
									com.setTrans_time(time);
								}else{
									// When dealDate is missing or in another shape, fixed date and
									// time values are sent instead.
									com.setTrans_date("0604");//MMdd
									com.setTrans_time("120000");
								}
								
								com.setAuth_no(authNo);
								com.setSettle_date(settleDate);
								com.setMemo(memo);
								OrderFeeProsessingPos(com);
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
	public void OrderFeeProsessingPos(CommonRequest com){
    	RestParameters para=ObjectToRestParamUtils.queryOrderFeeProsessingPos(com);
    	// Failures show a toast posted through handler so it appears on the UI thread.
    	client.apiPost(ApiUrls.QueryOrderFeeProsessingPos, para, new RestApiListener(){
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Kaihu_CQ_Activity.this, "支付结果上报失败，请联系管理员", Toast.LENGTH_LONG).show();
					}
				});
			}
			@Override
			public void onError(ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Kaihu_CQ_Activity.this, "支付结果上报失败，请联系管理员", Toast.LENGTH_LONG).show();
					}
				});
			}
			@Override
			public void onComplete(JSONObject response, JSONObject request) {
					// onException and onError only show a toast, so the chain stops at this
					// step on failure.
					submitOrder();
			}
    	},false);
    }
    
    /**
     * 确认订单
     */
    public void submitOrder(){
		// Step two of the chain: sends the order id and pay type to SubmitOrder.
		prepareData(new DataTask() {
					
					@Override
					public void onPreExecute() {
						
					}

					@Override
					public boolean doInBackground() {
						CommonRequest com=new CommonRequest();
						try {
							com.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
							com.setOrder_id(ddid);
							com.setPay_type(type+"");
							submit(com);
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
    public void submit(CommonRequest com){
    	RestParameters para=ObjectToRestParamUtils.xiekaRequestToParam(com);
    	// Only onComplete continues to updateOrderFee. The error callbacks post empty runnables,
    	// so a failure ends the chain without telling the user.
    	client.apiPost(ApiUrls.SubmitOrder, para, new RestApiListener(){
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
			public void onComplete(JSONObject response, JSONObject request) {
				updateOrderFee();
			}
    	},false);
    }
    
    /**
     * 完成订单
     */
    public void updateOrderFee(){
		// Last step: sends the order id, pay type and refId as trade_no to UpdateOrderFee.
		prepareData(new DataTask() {
					
					@Override
					public void onPreExecute() {
						
					}

					@Override
					public boolean doInBackground() {
						CommonRequest com=new CommonRequest();
						try {
							com.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
							com.setOrder_id(ddid);
							com.setPay_type(type+"");
							com.setTrade_no(reference);
							update(com);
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
    public void update(CommonRequest com){
    	RestParameters para=ObjectToRestParamUtils.xiekaRequestToParam(com);
    	// Nothing follows this call: success and failure both end the chain with no further work
    	// or message.
    	client.apiPost(ApiUrls.UpdateOrderFee, para, new RestApiListener(){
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
			public void onComplete(JSONObject response, JSONObject request) {
					
			}
    	},false);
    }
    
    public static String returnJS(){
    	// Reads the static preferences saved by onCreate; calling it before any instance has run
    	// onCreate throws NullPointerException, since sp is still null.
    	return sp.getString("jsessionid", "");
    }
}
