package com.zenronix.gx.ui;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetro.handnote.OverlayInputView;
import com.brisara.factest.BTduxiekaActivity;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.request.PdfRequest;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.DrawBoard;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;
import java.util.List;
import org.json.JSONObject;

/**
 * Order detail screen. It lets the user sign the numbered agreement PDFs, write the card, and act
 * on the invoice, rollback and mail. Behaviour branches on busi ("gx", "cq", "nx" or other), and
 * the signing popup differs by busi.
 */
public class DDxiangqingActivity extends BasicActivity {

    private ImageView back;

    private ImageView qmb_qx;

    private TextView tv_tj_ywb_add;
    private TextView tv_tj_ywb_del;

    private Button btn_qm_qx;
    private Button btn_qm_qd;

    private FrameLayout btn_qm_zhu;

    private PopupWindow tPopupWindow;
    private View popWindow2;
    private View popupWindowDinner;
    private PopupWindow dinnerPopupWindow;
    private LinearLayout layout_xy_rw;
    private LinearLayout layout_xy_yz;
    private LinearLayout layout_xy_yh;
    private LinearLayout layout_xy_bg;
    private LinearLayout layout_xy_kd;
    private LinearLayout layout_xy_wjt;
    private LinearLayout layout_xy_wtv;
    private LinearLayout layout_xy_zhwj;
    private LinearLayout layout_xy_ftth;
    private Button btn_dinner_confirm;
    private Button btn_fapiao;
    private Button btn_fanxiao;
    private Button btn_send_email;
    private LinearLayout layout_duxieka;

    Intent intent;

    private TextView dinner_title_text;
    private TextView dinner_info_text;

    private Handler handler;

    private int mScreenWidth, mScreenHeight;

    private String status;

    private String status_yz;

    private String status_yh;

    private String status_bg;

    private String status_kd;

    private String status_wjt;

    private String status_wtv;

    private String status_zhwj;

    private String status_ftth;

    private String xy_type;

    private String signStatus;

    private LinearLayout layout_pdf_open7;

    private DrawBoard drawBoard;

    private OverlayInputView overlay;

    private ProgressDialog m_Dialog;

    private String id_type_code;

    private Runnable runnableUi;

    private String gx_developing_person;

    private Context mContext;

    /**
     * 用以表示选中时候的总购买个数
     */
    private int TAG_DINNER_ADD_COUNT = 0;

    /**
     * 用以表示取消时候的总购买个数
     */
    private int TAG_DINNER_DEL_COUNT = 0;

    private String ywbAddText = "";

    private String ywbDelText = "";
    private String order_status_name;
    private String pay_flag;
    private String busi;

    Boolean compare_time = false;

    private int sign = 0;

    private int needSign = 1;

    boolean needClosePopupWindow = false;

    StringBuilder sb;

    StringBuilder sbx;

    StringBuilder sby;

    StringBuilder sbz;

    List<List<String>> arrayList;

    @Override
    protected void setListener() {
        layout_duxieka.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断订单是否待写卡,是否已缴费
                if(!"\u5f85\u5199\u5361".equals(order_status_name) && !"Y".equals(pay_flag)){
                    if("\u7ae3\u5de5".equals(order_status_name)){
                        runnableUi = new Runnable() {
                            @Override
                            public void run() {
                                ClientExitApplication.needload(DDxiangqingActivity.this, "\u8be5\u8ba2\u5355\u5df2\u5199\u5361\uff0c\u4e0d\u53ef\u91cd\u590d\u64cd\u4f5c");
                            }
                        };
                        handler.post(runnableUi);
                    }
                }else {
                    //判断是否为广西,判断发展人是否绑定
                    if("gx".equals(busi)){
                        if(!"0".equals(gx_developing_person)){
                            if(sign == needSign){
                                Intent intent = new Intent();
                                intent.setClass(getApplication(),BTduxiekaActivity.class);
                                startActivity(intent);
                            }else {
                                // The count shown is needSign - sign. For example, needSign 1 and
                                // sign 0 reports 1 unsigned agreement. The card-writing screen
                                // opens only when the two are equal.
                                Toast.makeText(mContext,"\u6709"+(needSign -sign)+"\u4e2a\u534f\u8bae\u6ca1\u7b7e\uff01",Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            // A duration of 1 is Toast.LENGTH_LONG.
                            Toast.makeText(getApplication(),"\u672a\u7ed1\u5b9a\u53d1\u5c55\u4eba\uff0c\u4e0d\u53ef\u64cd\u4f5c\u53d7\u7406\u4e1a\u52a1",1).show();
                        }
                    }else if("cq".equals(busi)){
                        // Only the "cq" branch skips the sign and time checks, and it passes
                        // backOrderDetail="Y" to the card-writing screen.
                        Intent intent=new Intent(DDxiangqingActivity.this,BTduxiekaActivity.class);
                        intent.putExtra("backOrderDetail","Y");
                        startActivity(intent);
                        //判断是否超过办理时间
                    }else {
                        // compare_time is a Boolean that starts false, so without an update this
                        // branch always shows the timeout toast.
                        if(compare_time){
                            Intent intent = new Intent();
                            intent.setClass(getApplication(),BTduxiekaActivity.class);
                            startActivity(intent);
                        }else {
                            Toast.makeText(getApplication(),"\u5bf9\u4e0d\u8d77\uff0c\u8d85\u8fc7\u529e\u7406\u65f6\u95f4\u4e86",1).show();
                        }
                    }
                }
            }
        });
        layout_xy_rw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "nx" the entry agreement is fetched with getPdf and a name without the
                // leading slash. Every other busi opens the signing dialog.
                if("nx".equals(busi)){
                    getPdf("ruwang.pdf", "1");
                } else {
                    // A status of "000" selects the first label for signStatus, and any other
                    // value, including null, selects the second. The same rule holds for every
                    // agreement row below.
                    if ("000".equals(status)) {
                        signStatus = "\u91cd\u7b7e";
                    } else {
                        signStatus = "\u7b7e\u540d";
                    }
                    // The second argument is the agreement number, "1" to "9". It becomes xy_type
                    // and picks the template branch in uploadQM, so each row's number must stay in
                    // step with that mapping.
                    showdialog("/ruwang.pdf", "1");
                }
            }
        });
        layout_xy_yz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_yz)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/youzhi.pdf", "2");
            }
        });
        layout_xy_yh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_yh)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/youhui.pdf", "3");
            }
        });
        layout_xy_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_bg)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/biangeng.pdf", "4");
            }
        });
        layout_xy_kd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_kd)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/kuandai.pdf", "5");
            }
        });
        layout_xy_wjt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_wjt)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/wjt.pdf", "6");
            }
        });
        layout_xy_wtv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_wtv)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/wtv.pdf", "7");
            }
        });
        layout_xy_zhwj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_zhwj)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/zhwj.pdf", "8");
            }
        });
        layout_xy_ftth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("000".equals(status_ftth)) {
                    signStatus = "\u91cd\u7b7e";
                } else {
                    signStatus = "\u7b7e\u540d";
                }
                showdialog("/ftth.pdf", "9");
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_pdf_open7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_qm_zhu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btn_qm_qx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "gx" signs on the OverlayInputView. Every other busi signs on the DrawBoard, so
                // clearing must target the matching surface.
                if("gx".equals(busi)){
                    overlay.initCoordinate();
                    overlay.clearPath();
                }else {
                    drawBoard.clear();
                }

            }
        });
        btn_qm_qd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if("gx".equals(busi)){
                    qianming(xy_type);
                    overlay.initCoordinate();
                    overlay.clearPath();
                }else {

                    // qianmingforCq runs before the stroke data is read, and the board is only
                    // cleared after uploadQMforCq. Reordering would send an empty signature.
                    qianmingforCq("1");

                    sb=new StringBuilder();
                    // Each element of arrayList is one stroke. Each string in a stroke is a comma
                    // list whose even positions go to y and whose odd positions pass through
                    // transformX into x, with z padded with "0". For example, "10,20,30,40" gives
                    // y "10,30", x transformX(20),transformX(40) and z "0,0". An odd trailing
                    // value is dropped by str.length / 2.
                    arrayList = drawBoard.savaSignData();

                    try {
                        for(int i=0;i<arrayList.size();i++){
                            sbx = new StringBuilder();
                            sby = new StringBuilder();
                            sbz = new StringBuilder();
                            for (int j = 0; j < arrayList.get(i).size(); j++) {
                                String[] str = arrayList.get(i).get(j).split(",");
                                for (int k = 0; k < str.length / 2; k++) {
                                    sby.append(str[k * 2] + ",");
                                    sbx.append(transformX(str[k * 2 + 1]) + ",");
                                    sbz.append("0" + ",");
                                }
                            }

                            // This drops the trailing comma each append leaves behind.
                            String x = sbx.toString().substring(0,sbx.toString().length()-1);
                            String y = sby.toString().substring(0,sby.toString().length()-1);
                            String z = sbz.toString().substring(0,sbz.toString().length()-1);
                            // The first stroke opens the JSON array with "[", middle strokes end
                            // with ",", and the last closes with "]". The result is
                            // [{"x":[...],"y":[...],"z":[...]},...] in sb.
                            if(i==0){
                                sb.append("["+"{\"x\":["+x+"],"+"\"y\":["+y+"],"+"\"z\":["+z+"]"+"},");
                            }
                            if(i<arrayList.size()-1&&i>0) {
                                sb.append("{" + "\"x\":[" + x + "]," + "\"y\":[" + y + "]," + "\"z\":[" + z + "]" + "},");
                            }
                            if(i==arrayList.size()-1) {
                                sb.append("{" + "\"x\":[" + x + "]," + "\"y\":[" + y + "]," + "\"z\":[" + z + "]" + "}" + "]");
                            }
                        }

                        arrayList.clear();
                        // This flag is set before uploadQMforCq runs, so it is already true during
                        // that call.
                        needClosePopupWindow = true;
                        uploadQMforCq();
                        drawBoard.clear();
                    }catch (Exception e){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                m_Dialog.dismiss();
                                ClientExitApplication.needload(DDxiangqingActivity.this, "\u767b\u5f55\u5931\u6548,\u8bf7\u91cd\u65b0\u767b\u5f55!");
                            }
                        });

                        arrayList.clear();
                        drawBoard.clear();
                    }
                }
            }
        });

        tv_tj_ywb_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail popup opens only when the count is above 1. With 0 or 1 package, the
                // click does nothing.
                if (TAG_DINNER_ADD_COUNT > 1) {
                    getDinnerPopupWindowInstance();
                    dinnerPopupWindow.showAtLocation(popupWindowDinner,
                            Gravity.CENTER, 0, 0);
                    dinner_title_text.setText("\u65b0\u4e1a\u52a1\u5305");
                    dinner_info_text.setText(ywbAddText);
                }

            }
        });

        tv_tj_ywb_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TAG_DINNER_DEL_COUNT > 1) {

                    getDinnerPopupWindowInstance();

                    dinnerPopupWindow.showAtLocation(popupWindowDinner,
                            Gravity.CENTER, 0, 0);
                    dinner_title_text.setText("\u53d6\u6d88\u4e1a\u52a1\u5305");

                    dinner_info_text.setText(ywbDelText);
                }

            }
        });

        btn_dinner_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dinnerPopupWindow!=null){
                    dinnerPopupWindow.dismiss();
                }
            }
        });
        btn_fapiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               setmakeElectronInvoiceOpen();
            }
        });
        btn_fanxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setorderRollBack2G();
            }
        });
        btn_send_email.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // For "cq" the order status query runs first, and other busi values push the mail
                // directly.
                if("cq".equals(busi)){
                    //推送邮箱先调接口进行订单状态查询
                    setgetOrderStatus();
                }else {
                    setpdfPushMail();
                }
            }
        });
    }

    /**
     * 签名弹窗已存在时关闭，否则按业务初始化
     **/
    private void gettPopupWindowInstance() {
        // The popup is built only once. Later calls on an existing popup only dismiss it and never
        // rebuild it for a different busi.
        if (tPopupWindow != null) {
            tPopupWindow.dismiss();
        } else {
            if("cq".equals(busi)){
                initPopwindow_cq();
            }else {
                initPopwindow();
            }
        }
    }



    /**
     * This builds the full-screen signing popup for the non-"cq" path and rebinds btn_qm_qx,
     * btn_qm_qd and overlay to the views inflated here.
     */
    private void initPopwindow() {
        popWindow2 = LayoutInflater.from(this).inflate(
                R.layout.dialog_qm, null);
        qmb_qx = (ImageView) popWindow2.findViewById(R.id.qmb_qx);
        qmb_qx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing resets the overlay before dismissing, so the next open starts with an
                // empty path.
                overlay.initCoordinate();
                overlay.clearPath();
                if (tPopupWindow != null) {
                    tPopupWindow.dismiss();
                }
            }
        });
        btn_qm_qx = (Button) popWindow2.findViewById(R.id.btn_qm_qx);
        btn_qm_qd = (Button) popWindow2.findViewById(R.id.btn_qm_qd);
        overlay = (OverlayInputView) popWindow2.findViewById(R.id.handtextinputview);
        overlay.setPenSize(8.0F, 8.0F);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // The popup is sized to the whole display in pixels.
        tPopupWindow = new PopupWindow(popWindow2, mScreenWidth, mScreenHeight);

        // 半透明灰色背景
        tPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
    }

    /**
     * Uploads the signature image cached under "bitmap_qm" + xy_type for the current order, with a
     * template id chosen by xy_type.
     */
    public void uploadQM() {

        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {

                PdfRequest request = new PdfRequest();

                try {
                    // Reading the cache can throw. The exception is only printed, and the request
                    // is still sent with whatever fields were set before it.
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(intent.getStringExtra("dd_order_id"));
                    request.setSeal_img(StringUtils.inputStream2String(appCache.get("bitmap_qm" + xy_type)));
                    if ("1".equals(xy_type)) {
                        // For agreement "1", id type codes "08", "10" and "11" all use the same
                        // template, and any other code uses "1".
                        if ("08".equals(id_type_code) || "10".equals(id_type_code)) {
                            request.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
                        } else if ("11".equals(id_type_code)) {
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
                        // An xy_type outside "1" to "9" leaves template_id unset.
                        request.setTemplate_id("ff80808151aa1f3f015499a87e1909aa");
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                RestParameters v = new RestParameters();

                v.addParam("jsessionid", request.getJsessionid());
                v.addParam("order_id", request.getOrder_id());
                v.addParam("seal_img", request.getSeal_img());
                v.addParam("template_id", request.getTemplate_id());
                client.apiPost(ApiUrls.PDF_QIANMING_UP, v,
                        new RestApiListener() {
                            @Override
                            public void onComplete(JSONObject responseHeader,
                                                   JSONObject samHeaders) {
                                // Only "gx" refreshes the PDF status after a successful upload.
                                if ("gx".equals(busi)) {
                                    getPDFstatus();
                                }
                            }

                            @Override
                            public void onException(Exception e) {
                            }

                            @Override
                            public void onError(final ApiError error) {
                                // The error message is shown through handler.post rather than from
                                // inside the callback.
                                runnableUi = new Runnable() {
                                    @Override
                                    public void run() {
                                        ClientExitApplication.needload(DDxiangqingActivity.this, error.getContent());
                                    }
                                };
                                handler.post(runnableUi);
                            }
                        }, false);

                // The signature result is never handled through the DataTask result, since every
                // later callback is empty.
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showErr() {
            }

            @Override
            public void showData() {
            }
        });
    }
}
