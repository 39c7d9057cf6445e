package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetro.handnote.OverlayInputView;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.request.PdfRequest;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.File;
import java.io.FileOutputStream;

import org.melrodex.pdfdroid.analysis.FileUtils;
import org.melrodex.pdfdroid.analysis.Xmlread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order detail screen. It loads the signing status of each protocol for the order, shows a
 * protocol PDF on request, and takes a handwritten signature that is then uploaded. xy_type codes
 * '1' to '9' choose both the template and the status field used.
 */
public class DDxiangqingActivity extends BasicActivity {

	Intent intent;
	private String xy_type; // 协议类型 '1':入网协议'2':优质号码'3':优惠方案'4':变更'5':宽带'6':沃家庭'7':沃TV'8':智慧沃家'9':FTTH
	/**
	 * Guards the "查看" button against repeated taps. Every way out of getPDFFile sets it back to
	 * true: onException, onError, onComplete and the no-SD-card branch. A new exit path must do
	 * the same, or the button stays locked.
	 */
	boolean TAG_CLICK1 = true;// 点击按钮1次标识 true为可以点击
	private int TAG_QIANMING = 0;// 判断是否需要签名
	private OverlayInputView overlay;
	private ImageView img_qianming;
	private PopupWindow tPopupWindow;
	private ProgressDialog m_Dialog;// 请稍后
	private String status, status_yh, status_yz, status_bg, status_kd,
			status_wjt, status_wtv, status_zhwj, status_ftth;
	private Context mContext;
	private Handler handler;
	private Runnable runnableUi;
	private int sign = 0;
	private String sign_flag;
	private String id_type_code;// 证件类型
	private String scene_type;
	private TextView tv_xy_rw, tv_xy_yh, tv_xy_yz, tv_xy_bg, tv_xy_kd,
			tv_xy_wjt, tv_xy_wtv, tv_xy_zhwj, tv_xy_ftth;
	private LinearLayout layout_xy_rw;
	private String look_flag = "N";
	private View popWindow2;
	private String busi;
	private String signStatus;
	private String gx_developing_person;

	/**
	 * 获取pdf
	 * 
	 * @param pdf_name
	 *            pdf模板id
	 */
	private void getPDFFile(final String pdf_name) {
		// The old file is deleted first, so this path only ever holds the document for the current
		// request.
		final String path = Environment.getExternalStorageDirectory()
				+ "/protocol.pdf";
		if (FileUtils.isSdCardExist()) {

			try {
				File infoFile = new File(path);
				if (infoFile.exists()) {
					infoFile.delete();
				}
			} catch (Exception e) {
			}
			final DataTask task = new DataTask() {

				public void onPreExecute() {
				}

				public boolean doInBackground() {
					PdfRequest request = new PdfRequest();
					try {
						request.setJsessionid(StringUtils
								.inputStream2String(appCache.get("jsessionid")));
						request.setOrder_id(intent
								.getStringExtra("dd_order_id"));
						request.setTemplate_id(pdf_name);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					RestParameters parameters = new RestParameters();
					parameters.addParam("jsessionid", request.getJsessionid());
					parameters.addParam("order_id", request.getOrder_id());
					parameters.addParam("template_id",
							request.getTemplate_id());
					client.apiPost(ApiUrls.PDF_DOWN,parameters,new RestApiListener() {
						public void onException(Exception e) {
							TAG_CLICK1 = true;
						}

						@Override
						public void onError(final ApiError error) {
							TAG_CLICK1 = true;
							runnableUi = new Runnable() {
								public void run() {
									ClientExitApplication.needload(
											DDxiangqingActivity.this,
											error.getContent());
								}
							};
							handler.post(runnableUi);
						}

						@Override 
						public void onComplete(JSONObject json,
								JSONObject aHeaders) {
							String xmlDoc = json.optString("pdf");
							// These server codes replace the document and go to myHandler as
							// message 3, with the code in the bundle. Messages sent here: 1 =
							// written (fal = write result, path), 2 = no PDF bytes in the reply, 3
							// = server code, 4 = no SD card.
							if (xmlDoc == null || "1".equals(xmlDoc)
									|| "4".equals(xmlDoc)
									|| "TIMEOUT".equals(xmlDoc)) {
								Message message = myHandler.obtainMessage();
								message.what = 3;
								Bundle bundle = new Bundle();
								bundle.putString("xmlDoc", xmlDoc);
								message.setData(bundle);
								myHandler.sendMessage(message);
							} else {
								Xmlread readPdf = Xmlread.getPDFFileAnalysis(xmlDoc);
								byte[] pdf_file_data = readPdf.getPdfFileData();
								if (pdf_file_data != null) {
									String path = Environment
											.getExternalStorageDirectory()
											+ "/protocol.pdf";
									boolean falg = FileUtils
											.write2SDFromInput(path,pdf_file_data);
									Message message = myHandler
											.obtainMessage();
									Bundle bundle = new Bundle();
									message.what = 1;
									bundle.putBoolean("fal", falg);
									bundle.putString("path", path);
									message.setData(bundle);
									myHandler.sendMessage(message);
								} else {
									Message message = myHandler.obtainMessage();
									message.what = 2;
									myHandler.sendMessage(message);
								}
							}
							TAG_CLICK1 = true;
						}

					}, false);
					// The result arrives later through the listener and myHandler, not through
					// this return value.
					return false;
				}

				public void showData() {
				}

				public void showErr() {
				}
			};
			prepareData(task);
		} else {
			Message message = myHandler.obtainMessage();
			message.what = 4;
			myHandler.sendMessage(message);
			TAG_CLICK1 = true;
		}
	}

	/**
	 * 获取pdfstatus
	 * 
	 */
	private void getPDFstatus() {

		// Posted so the dialog is created on the thread that myHandler runs on. Each listener
		// callback dismisses it.
		myHandler.post(new Runnable() {
			public void run() {
				m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
			}
		});

		prepareData(new DataTask() {

			public void onPreExecute() {
			}

			public boolean doInBackground() {

				PdfRequest request = new PdfRequest();
				try {
				request.setJsessionid(StringUtils.inputStream2String(appCache
						.get("jsessionid")));
					request.setOrder_id(intent
							.getStringExtra("dd_order_id"));//订单号
				} catch (Exception e) {
					e.printStackTrace();
				}
				RestParameters parameters = new RestParameters();
				parameters.addParam("jsessionid", request.getJsessionid());
				parameters.addParam("order_id", request.getOrder_id());
				client.apiPost(ApiUrls.PDF_STATUS,parameters,new RestApiListener() {
					public void onException(Exception e) {
						if (m_Dialog != null) {
							m_Dialog.dismiss();
						}
					}

					@Override
					public void onError(final ApiError error) {
						runnableUi = new Runnable() {
							public void run() {
								if (m_Dialog != null) {
									m_Dialog.dismiss();
								}
								ClientExitApplication
										.needload(DDxiangqingActivity.this, error.getContent());
							}
						};
						handler.post(runnableUi);
					}
					@Override
					public void onComplete(final JSONObject json, JSONObject headerMap) {
						handler.post(new Runnable() {
							public void run() {
								if (m_Dialog != null) {
									m_Dialog.dismiss();
								}
								try {
									// pdfStatusCodes holds JSON as a string, so it is parsed a
									// second time. A missing template key gives "" and counts as
									// unsigned. If parsing fails, the statuses from the previous
									// call stay and message 5 is not sent.
									JSONObject jsonObj = new JSONObject(json.optString("pdfStatusCodes"));
									status = jsonObj.optString("开户模版");
									status_yh = jsonObj.optString("优惠方案PDF模板");
									status_yz = jsonObj.optString("靓号PDF模板");
									status_bg = jsonObj.optString("变更模版");
									status_kd = jsonObj.optString("单宽PDF模板");
									status_wjt = jsonObj.optString("沃家庭PDF模板");
									status_wtv = jsonObj.optString("沃TVPDF模板");
									status_zhwj = jsonObj.optString("智慧沃家PDF模板");
									status_ftth = jsonObj.optString("宽带FTTHPDF模板");
									// Reset before message 5 so the count built by setPro starts
									// from zero on each refresh.
									sign = 0;
									Message message = myHandler.obtainMessage();
									message.what = 5;
									myHandler.sendMessage(message);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						});
					}

				}, false);
				return false;
			}

			public void showData() {
			}

			public void showErr() {
			}
		});

	}

	/**
	 * "000" marks a signed protocol. Each one turns its label red and adds one to sign, so three
	 * signed protocols give sign == 3. Only the entry-network row is also disabled.
	 */
	private void setPro() {
		if ("000".equals(status)) {
			sign++;
			tv_xy_rw.setText("《星河电讯集团移动电话入网协议》(已签)");
			layout_xy_rw.setEnabled(false);
			tv_xy_rw.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_yh)) {
			sign++;
			tv_xy_yh
					.setText("《星河电讯业务优惠方案补充协议》(已签)");
			tv_xy_yh.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_yz)) {
			sign++;
			tv_xy_yz.setText("《优质号码服务协议》(已签)");
			tv_xy_yz.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_bg)) {
			// scene_type "5" changes only the label text. Both branches count the change protocol
			// as signed.
			if ("5".equals(scene_type)) {
				sign++;
				tv_xy_bg.setText("《购机直降合约营销活动协议》(已签)");
				tv_xy_bg.setTextColor(Color.parseColor("#ff0000"));
				
			} else {
				sign++;
				tv_xy_bg.setText("《星河电讯业务客户变更服务协议》(已签)");
				tv_xy_bg.setTextColor(Color.parseColor("#ff0000"));
			}
		}
		if ("000".equals(status_kd)) {
			sign++;
			tv_xy_kd.setText("《星河电讯宽带入网协议》(已签)");
			tv_xy_kd.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_wjt)) {
			sign++;
			tv_xy_wjt.setText("《星河电讯宽带业务沃家庭协议》(已签)");
			tv_xy_wjt.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_wtv)) {
			sign++;
			tv_xy_wtv.setText("《星河电讯宽带业务沃TV协议》(已签)");
			tv_xy_wtv.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_zhwj)) {
			sign++;
			tv_xy_zhwj.setText("《星河电讯智慧沃家业务客户入网服务协议》(已签)");
			tv_xy_zhwj.setTextColor(Color.parseColor("#ff0000"));
		}
		if ("000".equals(status_ftth)) {
			sign++;
			tv_xy_ftth.setText("《星河电讯宽带FTTH业务补充协议》(已签)");
			tv_xy_ftth.setTextColor(Color.parseColor("#ff0000"));
		}
	}

	/**
	 * 查看／签署协议
	 * 
	 * @param str
	 *            pdf文件相对路径
	 * @param xy_type
	 *            协议类型
	 */
	protected void showdialog(final String str, String xy_type) {
		// Kept in the field because qianming uses this value, not its argument, to pick the status
		// and the upload call.
		this.xy_type = xy_type;
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage("请选择操作");
		b.setCancelable(false);
		b.setPositiveButton("查看", new DialogInterface.OnClickListener() {
			final String path = Environment.getExternalStorageDirectory() + str;

			public void onClick(DialogInterface dialog, int which) {
				if (TAG_CLICK1) {
					TAG_CLICK1 = false;
					if ("1".equals(DDxiangqingActivity.this.xy_type)) {
						// ID types 08, 10 and 11 get their own entry-network template. All other
						// types use template "1".
						if ("08".equals(id_type_code) || "10".equals(id_type_code)) {
							getPdf("ruwang.pdf",
									"ff80808151aa1f3f01564f24d41210cc");
						} else if("11".equals(id_type_code)){
							getPdf("ruwang.pdf",
									"ff80808151aa1f3f01564f24d41210cc");
						}else{
							getPdf("ruwang.pdf", "1");
						}
					} else if ("2".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("youzhi.pdf", "ff8080814dfb7f0c014dfb848b1d0007");
					} else if ("3".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("youhui.pdf", "ff8080814dfb7f0c014dfb83d7a60004");
					} else if ("4".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("biangeng.pdf",
								"ff8080814ece8231014f063f7a7d00ae");
					} else if ("5".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("kuandai.pdf",
								"ff808081564f309701573c4fc168022a");
					} else if ("6".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("wjt.pdf", "ff808081564f309701573c51aef10238");
					} else if ("7".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("wtv.pdf", "ff808081564f309701573c50f3160231");
					} else if ("8".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("zhihuiwojia.pdf",
								"ff8080815828023701586fdb4ac80197");
					} else if ("9".equals(DDxiangqingActivity.this.xy_type)) {
						getPdf("ftth.pdf", "ff80808151aa1f3f015499a87e1909aa");
					}
				} else {
					if (!TAG_CLICK1)
						Toast.makeText(DDxiangqingActivity.this, "请等待数据,不要重复点击", 0)
								.show();
				}

			}
		});
		// An empty label hides the dialog's negative (sign) button. This happens when look_flag is
		// "N", or for busi "cq" when sign_flag is "1".
		if ("N".equals(look_flag)) {
			signStatus = "";
		}
		if ("cq".equals(busi)) {
			if("1".equals(sign_flag)){
				signStatus = "";
			}
		}
		b.setNegativeButton(signStatus, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// "cq" opens the signing popup directly. Other business types need a bound
				// developer, meaning gx_developing_person is not "0".
				if ("cq".equals(busi)) {
					gettPopupWindowInstance();
					tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
				} else {
					if ("0".equals(gx_developing_person)) {
						Toast.makeText(DDxiangqingActivity.this.getApplication(), "未绑定发展人，不可操作受理业务", Toast.LENGTH_LONG).show();
					} else {
						gettPopupWindowInstance();
						tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
					}
				}
			}
		});
		// This later call decides the outcome, so the dialog can be cancelled.
		b.setCancelable(true);
		b.show();
	}

	private void qianming(String xy_type2) {
		Bitmap ss = overlay.saveBitmap();
		if (ss != null) {
			Matrix matrix1 = new Matrix();
			matrix1.postRotate(90);
			Bitmap rotaBitmap = Bitmap.createBitmap(ss, 0,0,ss.getWidth(),ss.getHeight(),matrix1, true);
			// The full-size signature is cached rotated 90°, once per protocol type, under
			// "bitmap_qm" + type.
			appCache.put("bitmap_qm"+xy_type2, StringUtils.BitmapToBase64(rotaBitmap));
		}
		if (ss != null) {
			int width = ss.getWidth();
			int height = ss.getHeight();
			// 设置想要的大小
			int newWidth = 200;
			int newHeight = 149;
			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			matrix.postRotate(90);
			// 得到新的图片
			Bitmap newbm = Bitmap
					.createBitmap(ss, 0, 0, width, height, matrix, true);
			// Set before the file is written, so it is 1 even if saving or uploading fails.
			TAG_QIANMING = 1;
			try {
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator + "qianming"+xy_type2+".png");
				if (!file.getParentFile().exists())
					file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 80 has no effect. Upload only starts when
				// compress returns true.
				if (newbm.compress(Bitmap.CompressFormat.PNG, 80, out)) {
					out.flush();
					out.close();
					// An already signed protocol ("000") goes to setuploadFormPdfRepeat, an
					// unsigned one to uploadQM. Note the pairs: 2 uses status_yz and 3 uses
					// status_yh.
					if ("1".equals(xy_type)) {
						if ("000".equals(status)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("2".equals(xy_type)) {
						if ("000".equals(status_yz)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("3".equals(xy_type)) {
						if ("000".equals(status_yh)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("4".equals(xy_type)) {
						if ("000".equals(status_bg)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("5".equals(xy_type)) {
						if ("000".equals(status_kd)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("6".equals(xy_type)) {
						if ("000".equals(status_wjt)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("7".equals(xy_type)) {
						if ("000".equals(status_wtv)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("8".equals(xy_type)) {
						if ("000".equals(status_zhwj)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
					if ("9".equals(xy_type)) {
						if ("000".equals(status_ftth)) {
							setuploadFormPdfRepeat();
						} else {
							uploadQM();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "无法获取签名\n", 0).show();
		}
		// The preview is read back from the file. If no signature was captured this time, a file
		// left from an earlier signature of the same type is shown. The background uses the
		// unscaled file image.
		Bitmap loacalBitmap = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "qianming"+xy_type2+".png");
		if (loacalBitmap != null) {
			int width = loacalBitmap.getWidth();
			int height = loacalBitmap.getHeight();
			// 设置想要的大小
			int newWidth = 200;
			int newHeight = 149;
			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			matrix.postRotate(90);
			// 得到新的图片
			Bitmap newbm = Bitmap.createBitmap(loacalBitmap, 0, 0, width,
					height, matrix, true);
			BitmapDrawable draw = new BitmapDrawable(loacalBitmap);
			img_qianming.setBackgroundDrawable(draw);
		}
		// The popup is closed whether or not a signature was saved.
		if (tPopupWindow != null) {
			tPopupWindow.dismiss();
		}
	}

}
