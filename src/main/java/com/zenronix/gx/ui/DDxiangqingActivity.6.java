package com.zenronix.gx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zenronix.gx.adapter.CaidanliebiaoAdapter;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.request.PdfRequest;
import com.zenronix.gx.uss.request.TijiaoRequest;
import com.zenronix.gx.uss.response.CodeListResponse;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import org.melrodex.pdfdroid.analysis.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DDxiangqingActivity extends BasicActivity {
	Float _total_money;
	Float cashfee;
	private Handler handler;
	private String id_type_code;
	Intent intent;
	private Context mContext;
	private String ofr_id;
	private Runnable runnableUi;
	private String xy_type;
	boolean TAG_CLICK1 = true;
	private String dd_type = "1";
	Boolean isCashFeeSuccess = true;
	private String look_flag = "N";
	private boolean isShowPdf = false;

	private ProgressDialog m_Dialog;
	private LinearLayout zhifufangshi;

	private LinearLayout ll_cashfee;// 补助
	private TextView tv_cashfee;

	private PopupWindow menuPopupWindow;

	/**
	 * 下载协议PDF，解压到SD卡后展示；没有SD卡时通知myHandler
	 */
	private void getPdf(String pdfName, String templateId) {
		// The dialog opens before the SD card check, so every branch below must dismiss it.
		m_Dialog = ProgressDialog
				.show(mContext, "", "请稍候...");
		String pdf_file_name = Environment.getExternalStorageDirectory() + "/"
				+ pdfName;
		if (FileUtils.isSdCardExist()) {
			try {
				// Remove any earlier file of the same name so an old download is never shown if
				// this one fails. Delete errors are ignored.
				File f = new File(pdf_file_name);
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception e) {
			}
			prepareData(new DataTask() {
				@Override
				public boolean doInBackground() {
					PdfRequest pdfRequest = new PdfRequest();
					try {
						pdfRequest
								.setJsessionid(StringUtils
										.inputStream2String(appCache
												.get("jsessionid")));
						pdfRequest
								.setOrder_id(intent.getStringExtra("dd_order_id"));
						pdfRequest.setTemplate_id(templateId);
					} catch (Exception e) {
						e.printStackTrace();
					}

					RestParameters restParameters = new RestParameters();
					restParameters.addParam("jsessionid",
							pdfRequest.getJsessionid());
					restParameters.addParam("order_id",
							pdfRequest.getOrder_id());
					restParameters.addParam("template_id",
							pdfRequest.getTemplate_id());

					String url = ApiUrls.getPdfForCQ;
					client.apiPost(url, restParameters, new RestApiListener() {

						@Override
						public void onException(Exception exception) {
							// TAG_CLICK1 goes back to true on every outcome, including no SD card,
							// so the PDF action can be triggered again.
							TAG_CLICK1 = true;
							if (m_Dialog != null) {
								m_Dialog.dismiss();
							}
						}

						@Override
						public void onError(ApiError apiError) {
							runnableUi = new Runnable() {
								@Override
								public void run() {
									if (m_Dialog != null) {
										m_Dialog.dismiss();
									}
									TAG_CLICK1 = true;
									ClientExitApplication.needload(
											DDxiangqingActivity.this,
											apiError.getContent());
								}
							};
							handler.post(runnableUi);

						}

						@Override
						public void onComplete(JSONObject content,
								JSONObject allContent) {
							if (m_Dialog != null) {
								m_Dialog.dismiss();
							}
							String xmlDoc = content.optString("pdf");
							// The server returns "1", "4" or "TIMEOUT" in "pdf" instead of data,
							// and those go to myHandler as what=3 with the raw value. optString
							// gives an empty string, not null, for a missing key, so that case
							// reaches ungzipString.
							if (xmlDoc != null && !"1".equals(xmlDoc)
									&& !"4".equals(xmlDoc)
									&& !"TIMEOUT".equals(xmlDoc)) {
								String pdf_file_name = Environment
										.getExternalStorageDirectory()
										+ "/"
										+ pdfName;
								// A non-null result means the PDF was written to pdf_file_name.
								// Only then is the document shown, look_flag set to "Y" and the
								// paperless state updated to "0".
								if (StringUtils.ungzipString(xmlDoc,
										pdf_file_name) != null) {
									look_flag = "Y";
									showDocument(pdf_file_name);
									isShowPdf = true;
									setUpdatePaperlessState("0");
								} else {
									// what=2 is sent when the response held data but it could not
									// be unzipped to the file.
									Message msg = myHandler.obtainMessage();
									msg.what = 2;
									myHandler.sendMessage(msg);
								}
							} else {
								Message msg = myHandler.obtainMessage();
								msg.what = 3;
								Bundle bundle = new Bundle();
								bundle.putString("xmlDoc", xmlDoc);
								msg.setData(bundle);
								myHandler.sendMessage(msg);
							}
							TAG_CLICK1 = true;
						}
					}, false);

					// Results are handled in the RestApiListener callbacks, not in showData or
					// showErr.
					return false;
				}

				@Override
				public void showData() {

				}

				@Override
				public void showErr() {

				}

				@Override
				public void onPreExecute() {

				}
			});
		} else {
			// 手机中没有内存卡。。
			if (m_Dialog != null) {
				m_Dialog.dismiss();
			}
			Message msg = myHandler.obtainMessage();
			// what=4 is sent when there is no SD card. The dialog opened above is dismissed first,
			// since no request runs.
			msg.what = 4;
			myHandler.sendMessage(msg);
			TAG_CLICK1 = true;

		}

	}

	public void setQrCode() {
		m_Dialog = ProgressDialog
				.show(mContext, "", "请稍候...");
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setSubject("android支付宝扫码支付");
					// ddid serves as the trade number, the cs order id and the order id.
					request.setOut_trade_no(ddid);
					request.setTotal_fee(total_money);
					request.setTele_type(teleType);
					request.setDevice_number(shoujihao);
					// Pay type "19" is also passed as the "type" extra when PhonePayActivity is
					// opened.
					request.setPay_type("19");
					request.setCs_order_id(ddid);
					request.setOrder_id(ddid);
					request.setOper_id(StringUtils.inputStream2String(appCache
							.get("oper_no")));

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

	public void QrCode(CommonRequest request) {
		RestParameters restParameters = ObjectToRestParamUtils
				.alipayRequestToParam(request);
		String url = ApiUrls.QrCode;
		client.apiPost(url, restParameters, new RestApiListener() {

			@Override
			public void onException(Exception exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (m_Dialog != null) {
							m_Dialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onError(final ApiError e) {
				handler.post(new Runnable() {
					@Override
					public void run() {

						if (m_Dialog != null) {
							m_Dialog.dismiss();
						}
						ClientExitApplication.needload(
								DDxiangqingActivity.this, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject content, JSONObject allContent) {
				if (m_Dialog != null) {
					m_Dialog.dismiss();
				}
				// The "content" field is passed on unchanged as the "img" extra.
				String img = content.optString("content");
				Intent intent = new Intent();
				intent.putExtra("title", "支付宝扫码支付");
				intent.putExtra("ddid", ddid);
				intent.putExtra("type", "19");
				intent.putExtra("money", total_money);
				intent.putExtra("sjhm", shoujihao);
				intent.putExtra("teletype", teleType);
				intent.putExtra("img", img);
				DDxiangqingActivity.this.intent.putExtra("dd_type", dd_type);
				intent.setClass(getApplication(), PhonePayActivity.class);
				startActivity(intent);

			}
		}, false);
	}

	/**
	 * 按协议类型选模板，重新上传表单PDF，成功后调用uploadQM
	 */
	public void setuploadFormPdfRepeat() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(ddid);
					// The template depends on xy_type. For xy_type "1", id_type_code "08", "10" or
					// "11" selects a separate template. Any other xy_type leaves the template id
					// unset, and the request is still sent.
					if ("1".equals(xy_type)) {
						if ("08".equals(id_type_code)
								|| "10".equals(id_type_code)
								|| "11".equals(id_type_code)) {
							request.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
						} else {
							request.setTemplate_id("1");
						}
					} else if ("2".equals(xy_type)) {
						request.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007");
					} else if ("3".equals(xy_type)) {
						request.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004");
					} else if ("4".equals(xy_type)) {
						request.setTemplate_id("ff8080814ece8231014f063f7a7d00ae");
					} else if ("5".equals(xy_type)) {
						request.setTemplate_id("ff808081564f309701573c4fc168022a");
					} else if ("6".equals(xy_type)) {
						request.setTemplate_id("ff808081564f309701573c51aef10238");
					} else if ("7".equals(xy_type)) {
						request.setTemplate_id("ff808081564f309701573c50f3160231");
					} else if ("8".equals(xy_type)) {
						request.setTemplate_id("ff8080815828023701586fdb4ac80197");

					} else if ("9".equals(xy_type)) {
						request.setTemplate_id("ff80808151aa1f3f015499a87e1909aa");

					}
					uploadFormPdfRepeat(request);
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

	public void uploadFormPdfRepeat(CommonRequest request) {
		RestParameters restParameters = ObjectToRestParamUtils
				.uploadFormPdfRepeat(request);
		String url = ApiUrls.uploadFormPdfRepeat;
		client.apiPost(url, restParameters, new RestApiListener() {

			@Override
			public void onException(Exception exception) {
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
						ClientExitApplication.needload(
								DDxiangqingActivity.this, e.getContent());
					}
				});
			}

			@Override
			public void onComplete(JSONObject content, JSONObject allContent) {
				// uploadQM runs only after a successful upload. Errors and exceptions do not reach
				// it.
				uploadQM();
			}
		}, false);
	}

	private String shoujihao;
	private String teleType;
	private String ddid;
	private String total_money;

	/**
	 * 获取授权付款码
	 */
	public void setqueryOperPay() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				TijiaoRequest request = new TijiaoRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setTele_type(teleType);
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

	private String code_id;
	private CaidanliebiaoAdapter adapter;
	private List<CodeListResponse> list2;
	private String busi;
	private String mcht_flag;
	private String offset_charge;
	Boolean cash_fee_flag = false;

	public void queryOperPay(TijiaoRequest request) {
		RestParameters restParameters = ObjectToRestParamUtils
				.transTijiaoRequestToParam(request);
		String url = ApiUrls.queryOperPay;
		client.apiPost(url, restParameters, new RestApiListener() {

			@Override
			public void onException(Exception exception) {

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
			public void onComplete(JSONObject content, JSONObject allContent) {
				final JSONObject result = content;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The whole response is cached under "nx_pay_type", and for "nx" the
						// subsidy balance is queried next.
						appCache.put("nx_pay_type", result);

						if ("nx".equals(busi)) {
							setcashBalanceQry();
						}

						// 有补助优惠，则显示使用补助，并实付款减去
						if ("nx".equals(busi) && offset_charge != null
								&& !"".equals(offset_charge)
								&& !"null".equals(offset_charge)) {

							// Showing a subsidy sets isCashFeeSuccess to false.
							isCashFeeSuccess = false;
							ll_cashfee.setVisibility(View.VISIBLE);
							tv_cashfee.setText(offset_charge + "元");

							// _total_money keeps the amount before the subsidy, and total_money
							// becomes the amount to pay. With total_money "100" and offset_charge
							// "20.5", the new total is "79.5". "#.##" keeps at most two decimals
							// and drops trailing zeros, so 100 - 20 gives "80".
							_total_money = (Float.parseFloat(total_money));
							cashfee = (Float.parseFloat(offset_charge));
							DecimalFormat decimalFormat = new DecimalFormat(
									"#.##");
							total_money = decimalFormat.format(_total_money
									- cashfee);
						}

					}

				});

			}
		}, false);
	}

	/**
	 * 获取场景支付方式返回码
	 */
	public void GXsetqueryOperPay() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				TijiaoRequest request = new TijiaoRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setTele_type(teleType);
					request.setOrder_id(ddid);
					GXqueryOperPay(request);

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

			@Override
			public void onPreExecute() {

			}

		});

	}

	public void GXqueryOperPay(TijiaoRequest request) {
		RestParameters restParameters = ObjectToRestParamUtils
				.transTijiaoRequestToParam(request);
		String url = ApiUrls.queryScenePay;
		client.apiPost(url, restParameters, new RestApiListener() {

			@Override
			public void onException(Exception exception) {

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
			public void onComplete(JSONObject content, JSONObject allContent) {
				final JSONObject result = content;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The scene pay response is cached under "gx_pay_type".
						appCache.put("gx_pay_type", result);

					}

				});

			}
		}, false);
	}

	/**
	 * 里面参数有交费方式 返回码
	 * 
	 * @param content
	 */
	public void caidanliebiao(JSONObject content) {
		LayoutInflater inflater = LayoutInflater.from(this);

		JSONArray jsonArray = null;
		// "gx" responses list pay types in "payList". Others use "code_list_vos" and parse with
		// the current cash_fee_flag.
		if ("gx".equals(busi)) {
			list2 = JsonToBeanUtils.parsePayTypeResponse(content);
			jsonArray = content.optJSONArray("payList");
		} else {
			list2 = JsonToBeanUtils.parsePayTypeResponse(content,
					cash_fee_flag);
			jsonArray = content.optJSONArray("code_list_vos");
		}

		// 解析后的条目少于原始数组时设为false
		if (jsonArray.length() > list2.size()) {
			cash_fee_flag = false;
		} else {
			cash_fee_flag = true;
		}

		View view = inflater.inflate(R.layout.dingdan_fenlei, null, false);
		ListView list = (ListView) view.findViewById(R.id.listView98);

		adapter = new CaidanliebiaoAdapter(this);
		adapter.setDatas(list2);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Close the popup before acting on the choice, and clear the field so later
					// checks see no popup.
					if (menuPopupWindow != null && menuPopupWindow.isShowing()) {

						menuPopupWindow.dismiss();
						menuPopupWindow = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				code_id = list2.get(position).getCode_id();
				mcht_flag = list2.get(position).getMcht_flag();
				// "nx" orders first update order attributes; other business types go straight to
				// toNext.
				if ("nx".equals(busi)) {
					setorderInfoAttrUpdate();
				} else {
					toNext();
				}

			}

		});

		// The popup is 40 px narrower than the pay-method row and is placed at the bottom centre,
		// raised by the row height plus 40.
		menuPopupWindow = new PopupWindow(view, zhifufangshi.getWidth() - 40,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 在屏幕底部居中弹出支付方式列表
		menuPopupWindow.showAtLocation(zhifufangshi, Gravity.CENTER
				| Gravity.BOTTOM, 0, zhifufangshi.getHeight() + 40);
		// Any touch on the list content closes the popup. Returning false leaves the touch
		// unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
					menuPopupWindow.dismiss();
					menuPopupWindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * 套餐补助余额
	 */
	public void setcashBalanceQry() {
		prepareData(new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					request.setJsessionid(StringUtils
							.inputStream2String(appCache.get("jsessionid")));
					request.setOper_id(StringUtils.inputStream2String(appCache
							.get("oper_no")));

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

}
