package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles payment for order ddid through the channel in code_id, an optional partial payment from
 * the commission balance, and cancelling the order.
 */
public class DDxiangqingActivity extends BasicActivity {
	
	private ProgressDialog m_Dialog;
	
	private Handler handler;
	private Context mContext;
	
	private String ddid;
	
	private String total_money;
	/**
	 * Holds the total that total_money is restored to when a balance payment fails.
	 */
	private String total_id_value;
	private String busi;
	
	private String mcht_flag;
	
	private String code_id;
	
	private String shoujihao;
	private String teleType;
	
	Intent intent;
	
	/**
	 * Set only when the balance query completes. Before that it is null.
	 */
	Float cashfee;
	
	Float _total_money;
	
	/**
	 * True when the balance covers the whole total. It stays false if the query failed.
	 */
	Boolean cash_fee_flag = false;
	/**
	 * Stays true until a balance payment succeeds, so the balance can be used once at most.
	 */
	Boolean isCashFeeSuccess = true;
	
	/**
	 * 查询现金信息
	 * @param request
	 */
	public void cashBalanceQry(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils.cashBalanceQryRequestToParam(request);
		client.apiPost(ApiUrls.cashBalanceQry, param, new RestApiListener() {
				@Override
				public void onException(Exception e) {
					// A transport failure is ignored, so the balance flags keep their current
					// values.
					handler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
				
				@Override
				public void onError(final ApiError e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Clears the flag so a failed query never counts as full coverage.
							cash_fee_flag = false;
							Toast.makeText(getApplication(), e.getContent(), Toast.LENGTH_LONG).show();
						}
					});
				}
				
				@Override
				public void onComplete(final JSONObject response, JSONObject extData) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							JSONObject jo;
							try {
								// The balance object arrives as a nested JSON string. If it is
								// missing, optString gives "" and parsing throws JSONException,
								// which clears cash_fee_flag.
								jo = new JSONObject(response.optString("cash_balance_vo"));
								String fee = jo.optString("cash_fee");
								// 保留两位小数
								int dot = fee.indexOf(".");
								// Cuts the fee to two decimals without rounding: "12.345" becomes
								// "12.34", while "5.1" and "7" stay as they are.
								if(dot>=0 && fee.length()>dot+3){
									fee = fee.substring(0, dot+3);
								}
								cashfee = Float.parseFloat(fee);
								_total_money = Float.parseFloat(total_money);
								// A balance that covers the whole total sets cash_fee_flag, so
								// toNext skips the partial-payment prompt.
								if(cashfee>=_total_money)cash_fee_flag = true;
								// A balance above zero but below the total leaves cash_fee_flag
								// false and marks "cash_fee_flag" as "Y" in appCache. A zero
								// balance matches neither branch, so the flag keeps its earlier
								// value.
								if(cashfee>Float.parseFloat("0")&&cashfee<_total_money){
									cash_fee_flag = false;
									appCache.put("cash_fee_flag", "Y");
								}
								// Message code 6 goes to myHandler only after cashfee,
								// _total_money and the flags are set.
								Message m = myHandler.obtainMessage();
								m.what=6;
								myHandler.sendMessage(m);
							} catch (JSONException e) {
								e.printStackTrace();
								cash_fee_flag = false;
							}
						}
					});
				}
		},false);
	}
	
	/**
	 * Asks whether to pay part of the order from the balance. Yes deducts the balance and pays it.
	 * No goes straight to the channel for code_id.
	 */
	public void isCashFee(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(DDxiangqingActivity.this);
		
		builder.setTitle("\u662f\u5426\u786e\u5b9a\uff1f");
		
		builder.setMessage("\u662f\u5426\u4f7f\u7528\u4f63\u91d1\u4f59\u989d"+cashfee+"\u5143\u90e8\u5206\u652f\u4ed8");
		
		builder.setCancelable(false);
		
		builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				DecimalFormat df = new DecimalFormat("#.##");
				
				// Leaves only the amount the balance does not cover. For example, 100 - 30.5 gives
				// "69.5", and 100 - 40 gives "60", because "#.##" rounds to two places and drops
				// trailing zeros.
				total_money = df.format(_total_money - cashfee);
				
				setpayByCash();
			}
		});
		
		builder.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
			
			// Declining pays the full total_money through the chosen channel. Only code "15" also
			// finishes this screen.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				if("19".equals(code_id)){
					setQrCode();
				}else if("20".equals(code_id)) {
					setWxQrCode();
				}else if("15".equals(code_id)){
					intent.putExtra("title", "\u82f9\u679c\u652f\u4ed8");
					intent.putExtra("ddid", ddid);
					intent.putExtra("type", "15");
					intent.putExtra("money", total_money);
					intent.putExtra("sjhm", shoujihao);
					intent.putExtra("teletype", teleType);
					intent.setClass(getApplication(), PhonePayActivity.class);
					startActivity(intent);
					finish();
				}else if("40".equals(code_id)){
					intent.putExtra("title", "\u652f\u4ed8\u5b9d\u8d26\u53f7\u767b\u5f55\u652f\u4ed8");
					intent.putExtra("ddid", ddid);
					intent.putExtra("type", "101");
					intent.putExtra("money", total_money);
					intent.putExtra("sjhm", shoujihao);
					intent.putExtra("teletype", teleType);
					intent.setClass(getApplication(), PhonePayActivity.class);
					startActivity(intent);
				}
				if(dialog!=null)dialog.dismiss();
				
			}
		});
		// This later call wins over the setCancelable(false) above, so the dialog can be dismissed
		// without choosing.
		builder.setCancelable(true);
		
		builder.show();
	}
	
	/**
	 * 佣金余额支付
	 */
	public void setpayByCash(){
		prepareData(new DataTask() {
			
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOper_id(StringUtils.inputStream2String(appCache.get("oper_no")));
					request.setOrder_id(ddid);
					request.setOper_type("0");
					// Charges the whole balance as Float.toString, for example "30.5". The reduced
					// total_money already holds the rest.
					request.setCharge(cashfee+"");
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
		RestParameters param = ObjectToRestParamUtils.payByCashRequestToParam(request);
		client.apiPost(ApiUrls.payByCash, param, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(DDxiangqingActivity.this, "\u8c03\u63a5\u53e3\u5931\u8d25\uff01");
					}
				});
			}
			
			@Override
			public void onError(final ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(DDxiangqingActivity.this, e.getContent());
						// Puts back the original total, undoing the deduction made before
						// payByCash was called.
						total_money = total_id_value;
					}
				});
			}
			
			@Override
			public void onComplete(final JSONObject response, JSONObject extData) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Stops toNext from offering the balance again, so the next channel
						// charges the reduced total_money.
						isCashFeeSuccess = false;
						Intent intent = new Intent();
						if("19".equals(code_id)){
							setQrCode();
						}else if("20".equals(code_id)){
							setWxQrCode();
						}else if("15".equals(code_id)){
							intent.putExtra("title", "\u82f9\u679c\u652f\u4ed8");
							intent.putExtra("ddid", ddid);
							intent.putExtra("type", "15");
							intent.putExtra("money", total_money);
							intent.putExtra("sjhm", shoujihao);
							intent.putExtra("teletype", teleType);
							intent.setClass(getApplication(), PhonePayActivity.class);
							startActivity(intent);
						}else if("40".equals(code_id)){
							intent.putExtra("title", "\u652f\u4ed8\u5b9d\u8d26\u53f7\u767b\u5f55\u652f\u4ed8");
							intent.putExtra("ddid", ddid);
							intent.putExtra("type", "101");
							intent.putExtra("money", total_money);
							intent.putExtra("sjhm", shoujihao);
							intent.putExtra("teletype", teleType);
							intent.setClass(getApplication(), PhonePayActivity.class);
							startActivity(intent);
						}
					}
				});
			}
		},false);
	}
	//PC端POS机刷卡
	public void pcPosDialog(String content){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(DDxiangqingActivity.this);
		builder.setTitle("\u662f\u5426\u786e\u5b9a\uff1f");
		builder.setMessage(content);
		builder.setCancelable(false);
		
		builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(DDxiangqingActivity.this, KaihuWebActivity.class);
				intent.putExtra("url", HttpURL.menu_new);
				startActivity(intent);
				
				if(dialog!=null)dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("\u8fd4\u56de", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dialog!=null)dialog.dismiss();
			}
		});
		builder.show();
		
	}
	/**
	 * 微信扫码
	 */
	public void setWxQrCode(){
		// Each WxQrCode callback dismisses this dialog.
		m_Dialog = ProgressDialog.show(mContext, "", "\u8bf7\u7a0d\u5019...");
		prepareData(new DataTask() {
			
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setBody("\u5fae\u4fe1\u626b\u7801\u652f\u4ed8");
					request.setTotalFee(total_money);
					request.setTele_type(teleType);
					request.setDeviceInfo(shoujihao);
					request.setExpireTime("60");
					// The literal text "null" counts as no merchant flag and is sent as an empty
					// string.
					if("null".equals(mcht_flag)){
						request.setMcht_flag("");
					}else {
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
		RestParameters param = ObjectToRestParamUtils.wxpayRequestToParam(request);
		client.apiPost(ApiUrls.WxQrCode, param, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
					}
				});
			}
		
			@Override
			public void onError(final ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
						ClientExitApplication.needload(DDxiangqingActivity.this, e.getContent());
					}
				});
			}
		
			@Override
			public void onComplete(final JSONObject response, JSONObject extData) {
				if (m_Dialog != null)
					m_Dialog.dismiss();
				String img = response.optString("content");
				Intent intent = new Intent();
				intent.putExtra("title", "\u5fae\u4fe1\u626b\u7801\u652f\u4ed8");
				intent.putExtra("ddid", ddid);
				// Merchant flag "nx" opens the payment screen as type "20". Anything else,
				// including null, opens it as type "10".
				if("nx".equals(mcht_flag)){
					intent.putExtra("type", "20");
				}else{
					intent.putExtra("type", "10");
				}
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", teleType);
				intent.putExtra("img", img);
				intent.putExtra("mcht_flag", mcht_flag);
				intent.setClass(getApplication(), PhonePayActivity.class);
				startActivity(intent);
			}
		},false);
	}
	
	
	/**
	 * 判断取消订单
	 */
	public void isDialog(String value){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(DDxiangqingActivity.this);
		
		builder.setTitle("\u662f\u5426\u786e\u5b9a\uff1f");
		
		builder.setMessage(value);
		
		builder.setCancelable(false);
		
		builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				setcancelOrder();
			}
		});
		
		builder.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if(dialog!=null)dialog.dismiss();
			}
		});
		
		builder.setCancelable(true);
		
		builder.show();
		
	}
	/**
	 * 取消订单
	 */
	public void setcancelOrder(){
		prepareData(new DataTask() {
			
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					cancelOrder(request);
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
	public void cancelOrder(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils.payByCashRequestToParam(request);
		client.apiPost(ApiUrls.cancelOrder, param, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(DDxiangqingActivity.this, "\u8c03\u63a5\u53e3\u5931\u8d25\uff01");
					}
				});
			}
			
			@Override
			public void onError(final ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.needload(DDxiangqingActivity.this, e.getContent());
					}
				});
			}
			
			@Override
			public void onComplete(final JSONObject response, JSONObject extData) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Shows a success message and returns with "gerenxinxi" and busi.
						ClientExitApplication.errorReturn(DDxiangqingActivity.this, "\u8ba2\u5355\u53d6\u6d88\u6210\u529f\uff01", "gerenxinxi",busi);
					}
				});
			}
		},false);
	}
	
	/**
	 * 支付方式
	 */
	public void setorderInfoAttrUpdate(){
		// Each orderInfoAttrUpdate callback dismisses this dialog.
		m_Dialog = ProgressDialog.show(mContext, "", "\u8bf7\u7a0d\u5019...");
		prepareData(new DataTask() {
			
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setPage_code("0");
					// Stores the chosen code_id as pay_type_real on the order before toNext picks
					// the channel.
					request.setOrder_json("{\"pay_type_real\":\""+code_id+"\"}");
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
	public void orderInfoAttrUpdate(CommonRequest request) {
		RestParameters param = ObjectToRestParamUtils.orderInfoAttrUpdate(request);
		client.apiPost(ApiUrls.DINGDAN_GX, param, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
					}
				});
			}
			
			@Override
			public void onError(ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
					}
				});
			}
			
			@Override
			public void onComplete(JSONObject response, JSONObject extData) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null)
							m_Dialog.dismiss();
						// Routing happens only after the payment type is saved. On exception or
						// error the dialog closes and nothing else happens.
						toNext();
					}
				});
			}
		},false);
	}
	
	/**
	 * Routes by code_id. Codes "10" and "30" open the payment screen directly, "16" and "17" show
	 * the PC POS dialog, and "19", "20", "15" and "40" may first offer the balance. "21" and
	 * unknown codes do nothing.
	 */
	private void toNext(){
		Intent intent = new Intent();
		if("10".equals(code_id)){
			intent.putExtra("title", "\u73b0\u91d1\u6536\u53d6");
			intent.putExtra("ddid", ddid);
			intent.putExtra("type", "10");
			intent.putExtra("money", total_money);
			intent.putExtra("teletype", teleType);
			// These two codes always pass "nx" as the merchant flag, whatever mcht_flag holds.
			intent.putExtra("mcht_flag", "nx");
			intent.setClass(this, PhonePayActivity.class);
			startActivity(intent);
		}else if("19".equals(code_id)){
			// cashfee must already be set by cashBalanceQry, since unboxing a null Float throws.
			// The prompt appears only when the balance is positive, does not cover the total, and
			// has not yet been paid.
			if(!cash_fee_flag && cashfee>Float.parseFloat("0") && isCashFeeSuccess)isCashFee();
			else setQrCode();
		}else if("16".equals(code_id)){
			pcPosDialog("\u7535\u8111\u7aefPOS\u673a\u5237\u5361");
		}else if("17".equals(code_id)){
			pcPosDialog("\u8f6cPC\u7aef\u5904\u7406");
		}else if("20".equals(code_id)){
			if(!cash_fee_flag && cashfee>Float.parseFloat("0") && isCashFeeSuccess)isCashFee();
			else setWxQrCode();
		}else if("21".equals(code_id)){
			// 21 不做处理
		}else if("15".equals(code_id)){
			if(!cash_fee_flag && cashfee>Float.parseFloat("0") && isCashFeeSuccess)isCashFee();
			else{
				intent.putExtra("title", "\u82f9\u679c\u652f\u4ed8");
				intent.putExtra("ddid", ddid);
				intent.putExtra("type", "15");
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", teleType);
				intent.setClass(getApplication(), PhonePayActivity.class);
				startActivity(intent);
			}
		}else if("30".equals(code_id)){
			intent.putExtra("title", "\u4f63\u91d1\u4f59\u989d\u652f\u4ed8");
			intent.putExtra("ddid", ddid);
			intent.putExtra("type", "30");
			intent.putExtra("money", total_money);
			intent.putExtra("teletype", teleType);
			intent.putExtra("mcht_flag", "nx");
			intent.setClass(getApplication(), PhonePayActivity.class);
			startActivity(intent);
		}else if("40".equals(code_id)){
			if(!cash_fee_flag && cashfee>Float.parseFloat("0") && isCashFeeSuccess)isCashFee();
			else{
				intent.putExtra("title", "\u652f\u4ed8\u5b9d\u8d26\u53f7\u767b\u5f55\u652f\u4ed8");
				intent.putExtra("ddid", ddid);
				intent.putExtra("type", "101");
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", teleType);
				intent.setClass(getApplication(), PhonePayActivity.class);
				startActivity(intent);
			}
		}
	}
}
