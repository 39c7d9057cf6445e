package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.brisara.factest.BTduxiekaActivity;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONObject;

/**
 * Order detail screen. Payment runs AppPayReq, then PayQuery, then the web pay screen (request
 * code 2). Submission runs submit, then update, then the paperless-state update, and ends with
 * either the status query and PDF mail or the success dialog.
 */
public class DDxiangqingActivity extends BasicActivity{

	Intent intent;

	private String order_id;
	private String pay_ip;
	private String data,total_money;

	private String teleType;

	private EditText et_email;

	private String email; // 收件人邮箱
	private String ddid;
	private String shoujihao;
	private String busi;
	private LinearLayout layout_dj_ys;
	private String pay_flag;
	private String sign_flag;
	private PopupWindow tPopupWindow;
	private Handler handler;
	private ProgressDialog m_Dialog;
	private Button btn_zfzt;
	private Context mContext;
	boolean needClosePopupWindow = false;

	private int indexx = 0;
	private boolean isShowPdf = false;

	/**
	 * This runnable is the one posted with a delay for getOrderStatus retries. Each run builds a
	 * new request from the current et_email text.
	 */
	Runnable getOrderStatusrunnable = new Runnable() {
		@Override
		public void run() {
			setgetOrderStatus();
		}
	};



	/**
	 * AppPayReq 调用AppPayReq接口
	 */
	private void setAppPayReq() {
		// Opened on the calling thread and dismissed by whichever AppPayReq or PayQuery callback
		// arrives.
		m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					StringUtils.inputStream2String(appCache.get("jsessionid"));
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_type("01");
					request.setReq_way("APP");
					request.setCs_order_id(ddid);
					request.setReal_fee(total_money);  //总金额
					request.setDetail_name(shoujihao + "开户营业款");
					request.setRedirect_url("http://" + ApiUrls.HOST + "/uss_client/android/uss_page/html/charge/payCenterBackpage.html");
					request.setRemark("中国联通");
					request.setTele_type(teleType);
					request.setDevice_number(shoujihao);


					SimpleDateFormat sdf1=new SimpleDateFormat("HHmmss");
					Date d1=new Date();
					// goods_id is ddid followed by the local time as HHmmss, so ddid "123" at
					// 14:05:09 gives "123140509". The JSON is built by hand: total_money goes in
					// unquoted and must be a plain number, and shoujihao must not contain quotes.
					request.setGoodsDetail("[{\"goods_id\":\""+ddid+sdf1.format(d1)+"\",\"goods_name\":\""+shoujihao+"开户营业款\",\"goods_num\":1,\"goods_price\":"+total_money+"}]");
					request.setBusiness_flag("");
					request.setDiscount_fee("0.00");
					AppPayReq(request);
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

	private void AppPayReq(CommonRequest request) {
		final RestParameters parameters = ObjectToRestParamUtils.AppPayReq(request);
		client.apiPost(ApiUrls.AppPayReq, parameters, new RestApiListener() {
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
						ClientExitApplication.needload(mContext, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, final JSONObject body2) {
				if (m_Dialog != null)
					m_Dialog.dismiss();
				// PayQuery reads data, order_id and pay_ip, so they must be stored before
				// setPayQuery runs.
				data = body1.optString("data");
				order_id = body1.optString("order_id");
				pay_ip = body1.optString("pay_ip");
				setPayQuery();
			}
		}, false);
	}


	/**
	 * PayQuery 支付查询接口
	 */
	private void setPayQuery() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setOrder_id(order_id);
					PayQuery(request);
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

	private void PayQuery(CommonRequest request) {
		final RestParameters parameters = ObjectToRestParamUtils.uploadFormPdfRepeat(request);
		client.apiPost(ApiUrls.PayQuery, parameters, new RestApiListener() {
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
						ClientExitApplication.needload(mContext, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, final JSONObject body2) {
				if (m_Dialog != null)
					m_Dialog.dismiss();
				String payquerydata = body1.optString("data");
				String url = pay_ip + "/authority/busiReq/payrdr?data=" + data + "&req_way=APP";
				String data1;
				try {
					// UTF-8 is always supported, so the catch below cannot trigger. The encoded
					// query data is appended as one parameter value.
					data1 = pay_ip + "/authority/busiReq/payQuery?data=" +URLEncoder.encode(payquerydata, "UTF-8");
					Intent intent = new Intent();
					intent.putExtra("url", url);
					intent.putExtra("payQueryUrl", data1);
					// The extras cross names: "order_id" carries the local ddid and "ddid" carries
					// the order_id returned by AppPayReq, so AlipayPhoneWebActivity must read them
					// under these keys.
					intent.putExtra("order_id" , ddid);
					intent.putExtra("ddid",order_id);
					intent.putExtra("pay_type" , "");
					intent.putExtra("tele_type" , teleType);
					intent.putExtra("total_money" , total_money);
					intent.setClass(mContext,AlipayPhoneWebActivity.class);
					DDxiangqingActivity.this.startActivityForResult(intent, 2);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}, false);
	}

	/**
	 * 订单提交
	 */
	public void submitOrder() {
		// The dialog is opened through handler so this method can be called from any thread. It is
		// only dismissed in later callbacks.
		handler.post(new Runnable() {
			@Override
			public void run() {
				m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
			}
		});
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setPay_type("10");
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
		RestParameters parameters = ObjectToRestParamUtils.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.SubmitOrder, parameters, new RestApiListener() {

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
						if (m_Dialog != null)
							m_Dialog.dismiss();
						ClientExitApplication.needload(mContext, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, JSONObject body2) {
				// Fee update only starts after submit succeeds. A failed submit stops the chain.
				updateOrderFee();
			}
		}, false);
	}

	/**
	 * 更新订单
	 */
	public void updateOrderFee() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					// pay_type here is the same value submit sends for this order.
					request.setPay_type("10");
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

	public void update(CommonRequest request) {
		RestParameters parameters = ObjectToRestParamUtils.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.UpdateOrderFee, parameters, new RestApiListener() {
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
						if (m_Dialog != null)
							m_Dialog.dismiss();
						ClientExitApplication.needload(mContext, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, JSONObject body2) {
				// For "cq", the order is marked paid locally and isShowPdf is set, which keeps the
				// screen open later instead of showing finishDialog.
				if ("cq".equals(busi)) {
					isShowPdf = true;
					pay_flag = "Y";
					handler.post(new Runnable() {
						@Override
						public void run() {
							btn_zfzt.setVisibility(View.INVISIBLE);
						}
					});
				}
				setUpdatePaperlessState("1");
			}
		}, false);
	}

	/**
	 * 更新合约信息
	 */
	public void setUpdatePaperlessState(final String anyDog) {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setAny_dog1(anyDog);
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
		RestParameters parameters = ObjectToRestParamUtils.updatePaperlessState(request);
		// Only "cq" and "nx" pick an endpoint. For any other busi the URL passed to apiPost stays
		// null.
		String pdfPushMail = null;
		if ("cq".equals(busi)) {
			pdfPushMail = ApiUrls.updatePaperlessState;
		} else if ("nx".equals(busi)) {
			pdfPushMail = ApiUrls.paperlessInfoSyn;
		}
		client.apiPost(pdfPushMail, parameters, new RestApiListener() {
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
						ClientExitApplication.needload(mContext, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, JSONObject body2) {
				// If an email is present, "nx" pushes the PDF at once, while every other busi
				// first queries the order status. If there is no email, "cq" with isShowPdf set
				// stays on this screen and only closes the popup when asked; everything else shows
				// the success dialog.
				if (!"".equals(email) && email != null) {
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
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (m_Dialog != null)
								m_Dialog.dismiss();

							if ("cq".equals(busi) && isShowPdf) {
								if (needClosePopupWindow) {
									needClosePopupWindow = false;
									if (tPopupWindow != null)
										tPopupWindow.dismiss();
								}
							} else {
								finishDialog();
							}
						}
					});
				}
			}
		}, false);
	}

	/**
	 * 查询订单状态，成功后推送pdf邮件
	 */
	public void setgetOrderStatus() {
		// Only the first attempt opens the dialog. Retries reuse it, and it stays open until a
		// callback dismisses it.
		if (indexx == 0) // 第一次调用时显示一个dialog
			m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					// The address comes from et_email at call time, not from the email field
					// checked in updatePaperlessState.
					request.setEmail(et_email.getText().toString().trim());
					getOrderStatus(request);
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

	public void getOrderStatus(CommonRequest request) {
		RestParameters parameters = ObjectToRestParamUtils.pdfPushMail(request);
		client.apiPost(ApiUrls.getOrderStatus, parameters, new RestApiListener() {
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
						// 最多重试3次，每次间隔10秒
						indexx++;
						// indexx counts failures. After the first and second failure a retry is
						// posted 10 s later, and the third failure ends the loop, so at most three
						// requests are sent. onException never retries and only closes the dialog.
						if (indexx < 3) {
							handler.postDelayed(getOrderStatusrunnable, 10000);
						} else {
							if (m_Dialog != null)
								m_Dialog.dismiss();
							ClientExitApplication.needload(mContext, e.getContent());
						}
					}
				});
			}

			@Override
			public void onComplete(JSONObject body1, JSONObject body2) {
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
	 * 交易成功提示框
	 */
	public void finishDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("交易成功！");
		builder.setCancelable(false); // 禁用后退键
		builder.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                // This activity is not finished here, so returning from BTduxiekaActivity lands
                // back on it.
                Intent intent = new Intent();
                intent.setClass(mContext, BTduxiekaActivity.class);
                startActivity(intent);
            }
		});

		builder.setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null)
					dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 修改订单的信息
	 */
	public void setUpdateSignStatus() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					request.setPage_code("0");
					request.setOrder_json("{\"sign_flag\":\"1\"}");
					UpdateSignStatus(request);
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

	public void UpdateSignStatus(CommonRequest request) {
		RestParameters parameters = ObjectToRestParamUtils.orderInfoAttrUpdate(request);
		client.apiPost(ApiUrls.DINGDAN_GX, parameters, new RestApiListener() {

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
			public void onComplete(JSONObject body1, JSONObject body2) {
				// For "cq", the paperless update starts on the callback thread before the UI post
				// below. It runs the same chain that follows a fee update.
				if ("cq".equals(busi)) {
					setUpdatePaperlessState("1");
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// sign_flag mirrors the "1" sent in order_json. For "cq", the deposit
						// layout is shown and the button background changes.
						sign_flag = "1";
						if ("cq".equals(busi)) {
							layout_dj_ys.setVisibility(View.VISIBLE);
							btn_zfzt.setBackgroundResource(R.drawable.enable);
						}
					}
				});
			}
		}, false);
	}
}
