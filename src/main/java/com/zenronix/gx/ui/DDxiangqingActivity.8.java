package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.request.PdfRequest;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.DrawBoard;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class DDxiangqingActivity extends BasicActivity {
    private LinearLayout layout_xy_rw;
    private Handler handler;
    private String ddid;
    private String busi;
    private Context mContext;
    private DrawBoard drawBoard;
    private ProgressDialog m_Dialog;
    private PopupWindow tPopupWindow;
    private int mScreenWidth;
    private int mScreenHeight;
    private ImageView qmb_qx;
    private Button btn_qm_qx;
    private Button btn_qm_qd;
    private View popWindow2;
    StringBuilder sb;
    private TextView tv_xy_rw;
    private String verify_flag;
    private int TAG_QIANMING = 0;//标记
    private Runnable runnableUi;


    /**
     * Shows the wait dialog on the calling thread, then builds the request in the background from
     * the cached jsessionid and ddid. Whichever listener callback fires dismisses the dialog.
     */
    public void setmakeElectronInvoiceOpen() {
        m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
        prepareData(new BasicActivity.DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOrder_id(ddid);
                    makeElectronInvoiceOpen(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // false is returned in every case; success or failure is handled by the REST
                // listener.
                return false;
            }

            @Override
            public void onPreExecute() {

            }
        });

    }

    public void makeElectronInvoiceOpen(final CommonRequest commonRequest) {
        RestParameters params = ObjectToRestParamUtils.orderInfoAttrUpdate(commonRequest);
        client.apiPost(ApiUrls.makeElectronInvoiceOpen, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                // Listener results reach the UI only through handler.post. A transport exception
                // just closes the dialog and shows no message.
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
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        // The server's error content is passed to needload.
                        ClientExitApplication.needload(DDxiangqingActivity.this, apiError.getContent());
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject obj, JSONObject headers) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        // On success, the message, the "gerenxinxi" target and busi go to
                        // errorReturn.
                        ClientExitApplication.errorReturn(DDxiangqingActivity.this, "生成电子发票成功", "gerenxinxi", busi);
                    }
                });

            }
        }, false);
    }

    /**
     * Same flow as setmakeElectronInvoiceOpen, but against orderRollBack2G.
     */
    public void setorderRollBack2G() {
        m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
        prepareData(new BasicActivity.DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOrder_id(ddid);
                    orderRollBack2G(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }
        });

    }

    public void orderRollBack2G(final CommonRequest commonRequest) {
        // Parameters are built with the same orderInfoAttrUpdate mapping as the invoice call.
        RestParameters params = ObjectToRestParamUtils.orderInfoAttrUpdate(commonRequest);
        client.apiPost(ApiUrls.orderRollBack2G, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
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
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.needload(DDxiangqingActivity.this, apiError.getContent());
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject obj, JSONObject headers) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.errorReturn(DDxiangqingActivity.this, "开户返销成功", "gerenxinxi", busi);
                    }
                });

            }
        }, false);
    }

    public void setSumbWojtAndTv() {
        m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
        prepareData(new BasicActivity.DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOrder_id(ddid);
                    SumbWojtAndTv(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

        });

    }

    public void SumbWojtAndTv(final CommonRequest commonRequest) {
        // Uses the wxpayRequestToParam mapping. Only jsessionid and the order id are set on the
        // request.
        RestParameters params = ObjectToRestParamUtils.wxpayRequestToParam(commonRequest);
        client.apiPost(ApiUrls.sumbWojtAndTv, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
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
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.needload(mContext, apiError.getContent());
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject obj, JSONObject headers) {
                // This callback dismisses and calls errorReturn directly rather than through
                // handler, and uses the "home" target.
                if (m_Dialog != null) {
                    m_Dialog.dismiss();
                }
                ClientExitApplication.errorReturn(mContext, "受理成功", "home", busi);
            }
        }, false);
    }

    private EditText et_email;

    /**
     * No wait dialog is opened here. The listener still dismisses m_Dialog if one is left over
     * from an earlier step.
     */
    public void setpdfPushMail() {
        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(ddid);
                    // The email is trimmed, and an empty field is sent as is without a check.
                    // et_email must already be bound.
                    request.setEmail(et_email.getText().toString().trim());
                    pdfPushMail(request);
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

    public void pdfPushMail(CommonRequest request) {
        RestParameters param = ObjectToRestParamUtils.pdfPushMail(request);
        client.apiPost(ApiUrls.pdfPushMail, param, new RestApiListener() {
            @Override
            public void onException(Exception e) {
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
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.needload(mContext, apiError.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject data, JSONObject headers) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }

                        Toast.makeText(mContext, "邮件发送成功！", Toast.LENGTH_LONG).show();
                    }
                });

            }
        }, false);
    }

    //人像识别
    public void setRXSB() {
        // Face recognition query. Unlike the other calls, no jsessionid is set; only the JSON
        // payload and the method name.
        m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
        prepareData(new BasicActivity.DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
                    JSONObject jsonObj = new JSONObject();
                    // The order number gets the USS prefix, so ddid 12345 gives "USS12345".
                    jsonObj.put("orderNo", "USS" + ddid);
                    // Local time as fourteen digits, year first and seconds last.
                    jsonObj.put("timestamp", sdf.format(new Date()));
                    commonRequest.setReq_json_str(jsonObj.toString());
                    commonRequest.setMethod_name("qryztorderid");
                    RXSB(commonRequest);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }
        });

    }

    public void RXSB(final CommonRequest commonRequest) {
        RestParameters params = ObjectToRestParamUtils.RXSB(commonRequest);
        client.apiPost(ApiUrls.renxiangshibie, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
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
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.needload(mContext, apiError.getContent());
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject obj, JSONObject headers) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                        // "0" is recorded only after a successful query. Errors and exceptions
                        // leave verify_flag unchanged.
                        verify_flag = "0";//用户校验状态标识
                        Toast.makeText(mContext, "人像识别审核通过", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, false);
    }

    /**
     * Non-cancellable prompt. The user must either re-run the query through setRXSB or close it.
     */
    public void rxsbDialog(String info) {
        //进行弹框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(info);
        //点击对话框以外的区域是否让对话框消失
        builder.setCancelable(false);
        //设置正面按钮
        builder.setPositiveButton("结果查询", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                setRXSB();
            }
        });
        //设置反面按钮
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * 签名版初始化
     */
    private void initPopwindow_cq() {

        // This must run before any method that uses drawBoard.
        popWindow2 = LayoutInflater.from(this).inflate(R.layout.sign_view, null);

        qmb_qx = popWindow2.findViewById(R.id.cq_qmb_qx);
        qmb_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawBoard.clear();

                if (null != tPopupWindow) {
                    tPopupWindow.dismiss();
                }
            }
        });
        // The clear-and-close icon is hidden, so its listener has no effect while it stays GONE.
        qmb_qx.setVisibility(View.GONE);
        // The cancel and confirm buttons get no listeners in this method.
        btn_qm_qx = popWindow2.findViewById(R.id.cq_btn_qm_qx);

        btn_qm_qd = popWindow2.findViewById(R.id.cq_btn_qm_qd);

        drawBoard = popWindow2.findViewById(R.id.gov);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;        // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels;    // 屏幕高度（像素）

        // The popup uses the full screen size in pixels read just above.
        tPopupWindow = new PopupWindow(popWindow2, mScreenWidth, mScreenHeight);
        // 0x90000000 is black with alpha 0x90, about 56% opacity.
        tPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));

    }

    //转换X坐标
    private String transformX(String xPoint) {
        // Mirrors the value across the board's half height. For example, a height of 800 gives a
        // centre of 400, so 500 becomes 300 and 100 becomes 700.
        Float zepf = Float.parseFloat(xPoint);
        // The half height is taken in int arithmetic before the cast, so a height of 801 still
        // gives 400.0. The centre comes from the height, not the width, which matches the
        // resolution_x/resolution_y swap in uploadQMforCq.
        Float center = (float) (drawBoard.getHeight() / 2);

        Float xresult = null;
        if (zepf > center) {
            xresult = zepf - ((zepf - center) * 2);
        }
        if (zepf < center) {
            xresult = zepf + ((center - zepf) * 2);
        }
        return xresult.toString();
    }

    /***
     * 电子合同签名图片提取并保存
     *
     * @param fileName 缓存键和签名图片文件名的后缀
     */
    private void qianmingforCq(String fileName) {

        // drawBoard must already be bound by initPopwindow_cq before a signature can be read.
        Bitmap bitmap = drawBoard.saveSignature();
        android.graphics.Matrix m = new android.graphics.Matrix();
        // This first copy is rotated 90 degrees at full board size and cached as Base64 under
        // "bitmap_qm" plus fileName. The scaled PNG below is a separate copy.
        m.postRotate(90);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        appCache.put("bitmap_qm" + fileName, StringUtils.BitmapToBase64(bitmap2));
        // 1.获取到签名图片并存储到指定目录
        if (bitmap != null) {
            // 获取图片的宽高
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 设置想要的大小
            int newWidth = 400;
            int newHeight = 300;
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            Matrix matrix = new Matrix();
            // 缩放图片动作
            matrix.postScale(scaleWidth, scaleHeight);
            // Rotation is applied after scaling, so the saved image ends up about 300 wide by 400
            // high.
            matrix.postRotate(90);
            //旋转 set()是用原点做为旋转中心;若要指定旋转中心,可用setRotate(degrees, px, py)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // 将bitmap转为输出流，并保存输出流
            // 显示进度对话框
            m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");

            // This is set before the file write, so it records that a signature bitmap was
            // produced even if saving fails.
            TAG_QIANMING = 1;
            try {
                // Saved as qianming<fileName>.png directly under external storage. The parent
                // directory is created if it is absent.
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "qianming" + fileName + ".png");
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                FileOutputStream bos = new FileOutputStream(f);
                // PNG is lossless, so the quality value 80 has no effect.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos)) {
                    bos.flush();
                    bos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, "无法获取签名\n", Toast.LENGTH_SHORT).show();
        }
        // 重新读取保存的签名图片
        Bitmap bitmap3 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "qianming" + fileName + ".png");
        // 获取图片的宽高
        int width = bitmap3.getWidth();
        int height = bitmap3.getHeight();
        // 设置想要的大小
        int newWidth = 400;
        int newHeight = 300;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        matrix.postRotate(90);
        bitmap3 = Bitmap.createBitmap(bitmap3, 0, 0, width, height, matrix, true);
        BitmapDrawable bmpDraw = new BitmapDrawable(bitmap3);
    }

    /**
     * 电子合同签名数据提交后台
     */
    public void uploadQMforCq() {
        // The network call is issued from doInBackground. The outcome is handled by the listener,
        // so showData and showErr stay empty.
        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {
                PdfRequest request = new PdfRequest();
                try {

                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(ddid);
                    request.setSeal_img(StringUtils.inputStream2String(appCache.get("bitmap_qm")));
                    // sb must hold the collected sign data before this runs. It is read again
                    // outside the try when the params are built.
                    request.setSign_data(sb.toString());
                    request.setTemplate_id("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //获取屏幕长宽像素
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int screenWidthPixel = metric.widthPixels;
                int screenHeightPixel = metric.heightPixels;
                String resolution = "屏幕的分辨率为：" + screenWidthPixel + "*" + screenHeightPixel;

                // Only jsessionid, order_id, sign_data, template_id and the two resolution values
                // are posted.
                RestParameters params = new RestParameters();
                params.addParam("jsessionid", request.getJsessionid());
                params.addParam("order_id", request.getOrder_id());
                params.addParam("sign_data", sb.toString());
                params.addParam("template_id", request.getTemplate_id());
                // resolution_x takes the board height and resolution_y its width. This is the same
                // axis swap transformX uses and matches the 90-degree rotation of the signature
                // image.
                params.addParam("resolution_x", drawBoard.getHeight() + "");
                params.addParam("resolution_y", drawBoard.getWidth() + "");
                client.apiPost(ApiUrls.pdfSignForCQ, params, new RestApiListener() {
                    @Override
                    public void onException(Exception e) {
                        // This dismisses directly on the listener's thread, while onError goes
                        // through handler.
                        if (m_Dialog != null) {
                            m_Dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(final ApiError error) {
                        runnableUi = new Runnable() {
                            @Override
                            public void run() {
                                if (m_Dialog != null) {
                                    m_Dialog.dismiss();
                                }
                                ClientExitApplication.needload(mContext, error.getContent());
                            }
                        };
                        handler.post(runnableUi);
                    }

                    @Override
                    public void onComplete(JSONObject data, JSONObject headers) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The agreement is shown as signed in red and its row is disabled
                                // before setUpdateSignStatus reports the signature, so the row no
                                // longer takes clicks.
                                tv_xy_rw.setText("《蓝海电讯股份公司移动电话入网协议》(已签)");
                                layout_xy_rw.setEnabled(false);
                                tv_xy_rw.setTextColor(Color.parseColor("#ff0000"));
                                setUpdateSignStatus();//通知后台签名成功
                            }
                        });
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

}
