/*
 * Shows the order being paid (amount, order number, payee label and, when an image is passed, a QR
 * code) and runs the payment and order-submission calls that follow from the payment method named
 * by the title extra. cashDialog routes each method to one of these paths: direct order submission
 * for cash, a web payment page, a card payment through the service held by ServiceManager,
 * commission balance after a password page, or a WeChat SDK pay request. In QR mode, and after a
 * card payment, runnable polls the order status every two seconds, and statusDone lets only the
 * first completed reply continue. That reply starts a chain of REST calls (submit, fee update,
 * paperless flag, mail) that ends in finishDialog through handler message 1. Province behaviour is
 * switched on busi, and most request fields come from intent extras or appCache values read in
 * setlayout.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.mpos.service.Common;
import com.chinaums.mpos.service.IUmsMposResultListener;
import com.chinaums.mpos.service.ServiceManager;
import com.brisara.client.BtReaderClient;
import com.brisara.factest.BTduxiekaActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenronix.yun.ui.wxapi.Constants;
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

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler for onReq and onResp, and OnClickListener only through the empty
 * onClick at the end. Every real click is handled by anonymous listeners attached in setlayout and
 * setListener, and every network step is a DataTask whose doInBackground builds a CommonRequest
 * and hands it to a client.apiPost wrapper.
 */
public class PhonePayActivity extends BasicActivity implements OnClickListener, IWXAPIEventHandler {
    private PopupWindow popupWindow;
    /**
     * Counts error replies from getOrderStatus over the life of the screen. Errors one and two
     * schedule a retry, and the third ends the chain through message 1.
     */
    private int indexx = 0;
    private ImageView img_qrcode;
    private RelativeLayout ll_rl_img;
    private ImageView img_home;
    private ImageView img_camera;
    private ImageView img_xiayibu;
    private LinearLayout ll_ddid;
    private TextView tv_openaccount;
    private TextView ll_tv_ts;
    private TextView tv_money;
    private TextView tv_ddid;
    private TextView tv_skf;
    private String gethtml;
    /**
     * Millisecond epoch time as text, for example a 13-digit number. It is refreshed on each
     * initDate, and bookOrderAndPay uses it as merOrderId when the order id is shorter than 15
     * characters.
     */
    private String timeStr = new Date().getTime() + "";// 时间戳
    /**
     * Payment type code parsed from the type extra. submitOrder and updateOrderFee map it to the
     * pay_type they send, and initDate overwrites it with the value qmfLogPay passes, which is 15.
     */
    private int type = 0;
    private LinearLayout ll_phonepay;
    /**
     * Progress dialog shared by every request chain. Each chain start shows a new instance into
     * this field, and the listeners dismiss whichever instance is current. Handler message 1
     * dismisses it only when it is non-null.
     */
    private ProgressDialog m_Dialog;
    private LinearLayout ll_sm;
    private ImageView sm_img;
    private ImageView ll_img;
    private RadioButton rbtn_env_test;
    private String img;
    private String pay_type;
    private String ddid;
    private String title;
    private String total_money;
    private String sjhm;
    private String teletype;
    private WebView alipayweb;
    private FrameLayout fl_xyb;
    private String oper_no;
    private String change_order_type;
    private BtReaderClient mClient;
    private String scene_type;
    private String customer_name;
    private String qingkuji_user_type;
    private ImageView img_back;
    private String dd_type;
    private String oper_nos;
    private Tijiao_Dingdan fragment_jiaof;
    private String mcht_flag;
    private String current_channel_name;
    private String email;
    private String wyd_version;
    private String order_id;
    private String busi;
    // 龙江全民付
    private String billsMID;
    private String billsTID;
    private String merOrderId;
    private String merOrderDesc;
    private String amount;
    private String operator;
    private String consumerPhone;
    private String confirm;
    private String memo;
    /**
     * rspCode through settleDate are written by BookOrderAndPayResultListener from the card
     * service's result bundle, and queryOrderFeeProsessingPos reads them back to record the card
     * payment on the server.
     */
    private String rspCode;
    private String bankCode;
    private String cardNo;
    private String expr;
    private String batch;
    private String trace;
    private String rspAmount;
    private String rspChin;
    private String mchtId;
    private String termId;
    /**
     * Starts as empty text, so submitOrder sends an empty trade_no for cash and other non-card
     * paths. After a card payment it holds the refId from the result bundle.
     */
    private String reference = "";
    private String transDate;
    private String transTime;
    private String authNo;
    private String settleDate;
    private String charge;
    /**
     * Holds setpayByCash's argument so that the DataTask built inside that method can read it when
     * building the request.
     */
    private String operType;
    private String gjzj_user_type;
    private Context mContext;
    private IWXAPI api;
    /**
     * Guards the status poll. Because runnable posts a new query every two seconds whether or not
     * the last one has answered, several replies can arrive; compareAndSet in getalipayPhone lets
     * only the first one act. Handler message 2 resets it to false before polling is restarted
     * after a card payment.
     */
    private final AtomicBoolean statusDone = new AtomicBoolean(false);

    @Override
    protected void setlayout() {
        // The card payment service is bound as soon as the screen is created. bookOrderAndPay pays
        // only when ServiceManager already holds mUmsMposService, and otherwise it binds again.
        setContentView(R.layout.phonepay);
        mContext = this;
        ServiceManager.getInstance().bindMpospService(getApplicationContext());
        // An IOException from any cache read skips all later reads in this block and leaves those
        // fields null. Later string checks use constant.equals(field), so null fields simply fail
        // the comparisons.
        try {
            busi = ApiUrls.busi;
            change_order_type = StringUtils.inputStream2String(appCache.get("change_order_type"));
            scene_type = StringUtils.inputStream2String(appCache.get("scene_type"));
            qingkuji_user_type = StringUtils.inputStream2String(appCache.get("qingkuji_user_type"));
            email = StringUtils.inputStream2String(appCache.get("cq_email"));
            wyd_version = StringUtils.inputStream2String(appCache.get("wyd_version"));
            gjzj_user_type = StringUtils.inputStream2String(appCache.get("gjzj_user_type"));
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // order_id and ddid both come from the ddid extra. order_id is used only by the status
        // poll, while ddid is sent by every other request and is reassigned by initDate with the
        // same value.
        Intent intent = getIntent();
        gethtml = intent.getStringExtra("html");
        order_id = intent.getStringExtra("ddid");
        img = intent.getStringExtra("img");
        pay_type = intent.getStringExtra("pay_type");
        ddid = intent.getStringExtra("ddid");
        // Integer.parseInt throws NumberFormatException when the type extra is absent or not
        // numeric, so every caller that starts this screen has to supply a numeric type.
        type = Integer.parseInt(intent.getStringExtra("type"));
        title = intent.getStringExtra("title");
        total_money = intent.getStringExtra("money");
        sjhm = intent.getStringExtra("sjhm");
        teletype = intent.getStringExtra("teletype");
        dd_type = intent.getStringExtra("dd_type");
        mcht_flag = intent.getStringExtra("mcht_flag");
        current_channel_name = intent.getStringExtra("current_channel_name");
        oper_nos = intent.getStringExtra("oper_nos");
        customer_name = intent.getStringExtra("customer_name");
        String online_pay = intent.getStringExtra("online_pay");

        alipayweb = (WebView) findViewById(R.id.alipayweb);

        img_qrcode = (ImageView) findViewById(R.id.img_qrcode);
        img_home = (ImageView) findViewById(R.id.img_home);
        img_camera = (ImageView) findViewById(R.id.img_camera);
        img_xiayibu = (ImageView) findViewById(R.id.img_xiayibu);
        sm_img = (ImageView) findViewById(R.id.sm_img);
        tv_openaccount = (TextView) findViewById(R.id.tv_openaccount);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_ddid = (TextView) findViewById(R.id.tv_ddid);
        ll_tv_ts = (TextView) findViewById(R.id.tv_ts);
        tv_skf = (TextView) findViewById(R.id.tv_skf);
        // Payee label chosen by busi. For nx it further depends on mcht_flag. Any busi value not
        // listed keeps the label text from the layout.
        if ("cq".equals(busi)) {
            tv_skf.setText("示例收款单位（重庆）");
        } else if ("gx".equals(busi)) {
            tv_skf.setText("示例收款单位（广西）");
        } else if ("hn".equals(busi)) {
            tv_skf.setText("示例收款单位（海南）");
        } else if ("ah".equals(busi)) {
            tv_skf.setText("示例收款单位（安徽）");
        } else if ("nx".equals(busi)) {
            // 判断当前属于哪个省市
            if ("nx".equals(mcht_flag)) {
                // 宁夏
                tv_skf.setText("示例收款单位（宁夏）");
            } else {
                tv_skf.setText("示例收款单位");
            }
        } else if ("sh".equals(busi)) {
            tv_skf.setText("示例收款单位（上海）");
        }

        ll_ddid = (LinearLayout) findViewById(R.id.ll_ddid);
        ll_phonepay = (LinearLayout) findViewById(R.id.ll_phonepay);
        ll_sm = (LinearLayout) findViewById(R.id.ll_sm);
        fl_xyb = (FrameLayout) findViewById(R.id.fl_xyb);
        ll_rl_img = (RelativeLayout) findViewById(R.id.ll_rl_img);
        tv_openaccount.setText(title);
        // An online_pay extra of Y replaces both the heading and the payee label, overriding the
        // busi-based label chosen above.
        if ("Y".equals(online_pay)) {
            tv_openaccount.setText("已在线支付成功");
            tv_skf.setText("示例收款单位（宁夏）");
        }
        tv_money.setText("交易金额：" + total_money + " 元");
        tv_ddid.setText("订单号：" + ddid);
        // Default layout for the non-QR case: the scan area is visible, and the QR image and
        // instructions are hidden. The block further down switches to QR mode when an image is
        // passed.
        ll_sm.setVisibility(View.VISIBLE);
        ll_tv_ts.setVisibility(View.GONE);
        ll_rl_img.setVisibility(View.GONE);
        img_home = (ImageView) findViewById(R.id.img_home);
        img_home.setVisibility(View.GONE);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        // The back image does not finish directly. It goes through payDialog, which asks for
        // confirmation and stops polling before finishing.
        img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog();
            }
        });

        // Target edge for the QR bitmap is twice the display width in pixels. On a display 1080
        // pixels wide, for example, the code is scaled to 2160 by 2160 before being used as a
        // background.
        int LINE_COUNT_Q = getWindowManager().getDefaultDisplay().getWidth() * 2;

        // A non-empty img extra switches to QR mode: the next-step frame is hidden, and the image
        // and scan instructions are shown. The instruction text only checks for the WeChat QR
        // title, and every other title gets the other app's scan wording.
        if (!"".equals(img) && img != null) {
            fl_xyb.setVisibility(View.GONE);
            ll_rl_img.setVisibility(View.VISIBLE);
            ll_tv_ts.setVisibility(View.VISIBLE);
            if ("微信扫码支付".equals(title)) {
                ll_tv_ts.setText("用户手机微信扫码支付步骤：\n  1.用户手机上微信扫描该页的二维码\n  2.支付完成后营业员在用户手机上查看支付成功的界面");
            } else {
                ll_tv_ts.setText("用户手机支付宝扫码支付步骤：\n  1.用户手机上支付宝扫描该页的二维码\n  2.支付完成后营业员在用户手机上查看支付成功的界面");
            }
            // String2Bitmap turns the img extra into a bitmap, and resizeImage stretches it on
            // each axis separately to the square target computed above.
            Drawable smewm = resizeImage(StringUtils.String2Bitmap(img), LINE_COUNT_Q, LINE_COUNT_Q);
            sm_img.setBackgroundDrawable(smewm);
        }

        // Registered with ClientExitApplication. The cq branch of onKeyDown calls that object's
        // exit() on a second back press.
        ClientExitApplication.getInstance().addActivity(this);
        // In QR mode the first status poll runs two seconds after set-up. runnable then reposts
        // itself every two seconds until removeCallbacks is called in getalipayPhone, handler
        // message 1, payDialog, the leave popups or onDestroy.
        if (!"".equals(img) && img != null) {
            handler.postDelayed(runnable, 2000);
        }
    }

    // 支付状态
    public void getalipayStatus() {
        // Builds one status query for the poll. If a cache read throws, the exception is printed
        // and no query is sent this round; runnable has already scheduled the next round, so
        // polling goes on.
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    // Only busi nx with the WeChat QR title prefixes the order id with USSPAY.
                    // Every other case sends order_id unchanged.
                    if ("nx".equals(busi) && "微信扫码支付".equals(title)) {
                        data.setOrder_id("USSPAY" + order_id);
                    } else {
                        data.setOrder_id(order_id);
                    }
                    data.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
                    getalipayPhone(data);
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
     * Posts the status query to searchStatus. Exceptions and API errors are ignored, so polling
     * simply continues. The first onComplete ends polling and routes the order: thirdPay finishes
     * at once through message 1, and the phone-POS and 苹果支付 titles record the card result via
     * queryOrderFeeProsessingPos. Other titles submit through the Shanghai status update, the
     * old-user purchase or submitOrder.
     */
    public void getalipayPhone(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils
                .alipayRequestToParam(data);
        client.apiPost(ApiUrls.searchStatus, paramters, new RestApiListener() {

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

            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {
                // Pending polls are removed before the guard is checked. A duplicate reply that
                // loses the race therefore still cancels any poll posted after the winner.
                handler.removeCallbacks(runnable);
                // Only the first reply after each reset gets past this check. Replies from queries
                // already in flight return here, so the submit chain does not run twice for one
                // payment.
                if (!statusDone.compareAndSet(false, true)) {
                    return;
                }
                if ("thirdPay".equals(dd_type)) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } else if ("手机端POS机刷卡".equals(title) || "苹果支付".equals(title)) {
                    queryOrderFeeProsessingPos();
                } else {
                    if ("sh".equals(busi)) {
                        // 固网上海
                        setorderInfoStatusUpdate();
                    } else {
                        if ("1".equals(qingkuji_user_type)) {
                            // 易建
                            setoldUserPurchaseSubmit();
                        } else {
                            submitOrder();
                        }
                    }
                }
            }
        }, false);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {
        // ll_ddid only opens the under-development dialog. img_xiayibu asks the user to confirm
        // the payment named by title, and cashDialog's positive button carries it out.
        ll_ddid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        img_xiayibu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cashDialog(title, "确定" + title + "？");
            }
        });
    }

    @Override
    protected void prepareData() {

    }

    // 修改下单接口
    public void updateOrderFee() {
        // Second step of the common chain, called after submit succeeds. It sends the order id, a
        // pay_type derived from type and teletype, an empty trade_no, and the cached pay_code_id
        // as the real pay type.
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
                    data.setOrder_id(ddid);
                    // Type 19 stays 19 only for teletype 2G or 3G. With any other teletype it is
                    // sent as 15, and all other types go out unchanged. For example, type 19 on 4G
                    // sends 15, and type 10 sends 10.
                    if ("2G".equals(teletype) && "19".equals(type + "")) {
                        data.setPay_type("19");
                    } else if ("3G".equals(teletype)
                            && "19".equals(type + "")) {
                        data.setPay_type("19");
                    } else {
                        if ("19".equals(type + "")) {
                            data.setPay_type("15");
                        } else {
                            data.setPay_type(type + "");
                        }
                    }

                    data.setTrade_no("");
                    data.setPay_type_real(StringUtils.inputStream2String(appCache.get("pay_code_id")));

                    // update is called inside the try, so a failed cache read prints the exception
                    // and sends nothing. The progress dialog shown by submitOrder then stays up.
                    update(data);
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
     * Posts the fee update. Exceptions only dismiss the progress dialog, and API errors also show
     * their content through needload. On success the commission title goes on to setpayByCash.
     * Other titles go on to the paperless flag for nx, and every other busi value ends through
     * message 1; the cq branch and the default branch behave the same.
     */
    public void update(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils
                .xiekaRequestToParam(data);
        client.apiPost(ApiUrls.UpdateOrderFee, paramters, new RestApiListener() {

            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();

                    }
                });
            }

            @Override
            public void onError(ApiError e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        ClientExitApplication.needload(PhonePayActivity.this,
                                e.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {
                if ("佣金余额支付".equals(title)) {
                    // 更新佣金
                    setpayByCash("0");
                } else {
                    if ("nx".equals(busi)) {
                        // 更新无纸化标识
                        setUpdatePaperlessState("1");
                    } else if ("cq".equals(busi)) {
                        // 重庆不做无纸化，返回受理页面。
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        // 返回受理页面
                        Message  message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }, false);
    }

    // 支付
    public void setalipayPhone() {
        // The progress dialog is shown through handler.post, so it is created on handler's thread.
        // The listeners in alipayPhone dismiss it through the same handler.
        handler.post(new Runnable() {

            @Override
            public void run() {
                m_Dialog = ProgressDialog.show(PhonePayActivity.this, "",
                        "请稍候...");
            }
        });
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
                    data.setOut_trade_no(ddid);
                    // subject is set only for nx, gx and hn and stays unset for other provinces.
                    // type is sent as pay_type without the 19-to-15 mapping that submitOrder uses.
                    if ("nx".equals(busi)) {
                        data.setSubject("沃受理");
                    } else if ("gx".equals(busi)) {
                        data.setSubject("云销售");
                    } else if ("hn".equals(busi)) {
                        data.setSubject("沃营销");
                    }
                    data.setTotal_fee(total_money);
                    data.setTele_type(teletype);
                    data.setDevice_number(sjhm);
                    data.setPay_type(type + "");
                    data.setCs_order_id(ddid);
                    data.setOrder_id(ddid);
                    data.setOper_id(StringUtils.inputStream2String(appCache
                            .get("oper_no")));
                    alipayPhone(data);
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
     * Posts the web payment request. Every outcome dismisses the progress dialog. On success the
     * content field, which is empty text when absent, is passed as html with order id, pay type
     * and tele type to AlipayPhoneWebActivity. This screen is not finished and stays underneath.
     */
    public void alipayPhone(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils
                .alipayRequestToParam(data);
        client.apiPost(ApiUrls.alipayPhone, paramters, new RestApiListener() {

            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(ApiError e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                    }
                });
            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {
                // 进度框由 handler 弹出，须在同一线程关闭
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                    }
                });
                String html = json.optString("content");

                Intent intent = new Intent();
                intent.putExtra("html", html);
                intent.putExtra("order_id", ddid);
                intent.putExtra("pay_type", String.valueOf(type));
                intent.putExtra("tele_type", teletype);
                intent.setClass(PhonePayActivity.this,
                        AlipayPhoneWebActivity.class);
                startActivity(intent);

            }
        }, false);
    }

    // 选择电信积分
    private void showDialog() {
        // Opened by tapping ll_ddid. It only tells the user the feature is under development, and
        // both buttons just close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("开发中！！");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // 现金收取 确定
    public void cashDialog(final String title, String dialog_title) {
        // Confirmation dialog for the action named in title. The parameter hides the title field,
        // but setListener passes that field, so the two match. A title outside the listed ones
        // makes the positive button do nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(dialog_title);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cash collection submits at once, in this order of priority: busi sh uses the
                // status update; qingkuji user type 1 uses the old-user purchase; dd_type woTV
                // uses the woTV submit; scene 5 with gjzj user 1 uses the marketing submit;
                // everything else uses submitOrder.
                if ("现金收取".equals(title)) {
                    if ("sh".equals(busi)) {
                        // 固网上海
                        setorderInfoStatusUpdate();
                    } else {
                        if ("1".equals(qingkuji_user_type)) {
                            // 易建
                            setoldUserPurchaseSubmit();
                        } else {
                            // 重庆从担保人那边出来走这里
                            if ("woTV".equals(dd_type)) {
                                setSumbWojtAndTv();
                            } else if ("5".equals(scene_type) && "1".equals(gjzj_user_type)) {
                                setdosubmitmkt();
                            } else {
                                submitOrder();
                            }
                        }
                    }
                } else if ("支付宝账号登录支付".equals(title)) {

                    setalipayPhone();
                } else if ("手机端POS机刷卡".equals(title)) {
                    // Both card titles first log the payment through setQmfLogPay. The card is
                    // charged only after that log succeeds, in qmfLogPay's onComplete.
                    setQmfLogPay();
                } else if ("苹果支付".equals(title)) {
                    setQmfLogPay();
                } else if ("佣金余额支付".equals(title)) {
                    // 检查是否经办人设置密码
                    Intent intent = new Intent(mContext, KaihuWebActivity.class);
                    intent.putExtra("flag", "payPassword");
                    intent.putExtra("url", HttpURL.payPWSetup);
                    startActivityForResult(intent, 1);
                } else if ("微信账号登录支付".equals(title)) {
                    //调用统一下单接口
                    setunifiedorder();

                }
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }

    // 提交订单
    public void submitOrder() {
        // First step of the common submit chain. It shows progress, sends the order with a mapped
        // pay_type and the current reference as trade_no, and on success submit calls
        // updateOrderFee.
        handler.post(new Runnable() {

            @Override
            public void run() {
                m_Dialog = ProgressDialog.show(PhonePayActivity.this, "",
                        "请稍候...");
            }
        });
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
                    data.setOrder_id(ddid);
                    // nx sends 20 only for type 20 and 10 for every other type. Other provinces
                    // use the same mapping as updateOrderFee, so type 19 with teletype 4G sends
                    // 15.
                    if ("nx".equals(busi)) {
                        if ("20".equals(type + "")) {
                            data.setPay_type("20");
                        } else {
                            data.setPay_type("10");
                        }
                    } else {
                        if ("2G".equals(teletype) && "19".equals(type + "")) {
                            data.setPay_type("19");
                        } else if ("3G".equals(teletype)
                                && "19".equals(type + "")) {
                            data.setPay_type("19");
                        } else {
                            if ("19".equals(type + "")) {
                                data.setPay_type("15");
                            } else {
                                data.setPay_type(type + "");
                            }
                        }
                    }
                    // reference is empty for cash. After a card payment it holds the refId written
                    // by BookOrderAndPayResultListener.
                    data.setTrade_no(reference);
                    submit(data);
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
     * The endpoint follows dd_type: wo and LAN have their own submit URLs, and any other value,
     * null included, uses SubmitOrder. Success leaves the progress dialog up while updateOrderFee
     * runs; a later step or handler message 1 dismisses it.
     */
    public void submit(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils
                .xiekaRequestToParam(data);
        String url = ApiUrls.SubmitOrder;
        if ("wo".equals(dd_type)) {
            url = ApiUrls.submitWoOrder;
        } else if ("LAN".equals(dd_type)) {
            url = ApiUrls.submitLANOrder;
        } else {
            url = ApiUrls.SubmitOrder;
        }
        client.apiPost(url, paramters, new RestApiListener() {

            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(final ApiError e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ClientExitApplication.needload(PhonePayActivity.this,
                                e.getContent());
                        m_Dialog.dismiss();
                    }
                });
            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {
                // 修改下单的金额
                updateOrderFee();
            }
        }, false);

    }

    /**
     * Receives the card payment result as an AIDL stub. The callback arrives through the binder
     * rather than on the main thread, so all field writes are moved into runOnUiThread. A result
     * marked success in resultStatus or resultInfo, or a havetopay result, starts status polling
     * through sendMes. Any other result leaves the screen waiting with no message.
     */
    class BookOrderAndPayResultListener extends IUmsMposResultListener.Stub {

        @Override
        public void umsServiceResult(final Bundle billData) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rspCode = billData.getString("respCode");
                    bankCode = billData.getString("issNo");
                    cardNo = billData.getString("fullPAccount");
                    // expr is always 0000, and rspChin and memo are fixed labels. None of the
                    // three is read from the bundle.
                    expr = "0000";
                    batch = billData.getString("batchNo");
                    rspAmount = billData.getString("Amount");
                    rspChin = "全民支付返回";
                    mchtId = billData.getString("billsMID");
                    termId = billData.getString("billsTID");
                    reference = billData.getString("refId");
                    // trace is the last six characters of refId, so 123456789012 gives 789012; a
                    // non-empty refId therefore needs at least six characters. An empty or null
                    // refId gives 000000.
                    if (!"".equals(reference) && reference != null) {
                        trace = reference.substring(reference.length() -
                                6, reference.length());
                    } else {
                        trace = "000000";
                    }
                    transDate = billData.getString("dealDate");
                    // transTime receives the full dealDate text as well.
                    // queryOrderFeeProsessingPos later splits transDate into separate date and
                    // time digits.
                    transTime = transDate;
                    authNo = billData.getString("authNo");
                    // An empty or null authNo is replaced by six zeros so the recorded payment
                    // always carries an authorisation value.
                    if ("".equals(authNo) || authNo == null) {
                        authNo = "000000";
                    }
                    settleDate = billData.getString("liqDate");
                    memo = "广西云销售";
                    String resultStatus = billData.getString("resultStatus");
                    String resultInfo = billData.getString("resultInfo");
                    String payStatus = billData.getString("payStatus");
                    String signatureStatus = billData.getString("signatureStatus");

                    Log.i("resultStatus======", resultStatus + "resultInfo=====-" + resultInfo);

                    Log.i("TAG", "返回信息--->" + payStatus);
                    if ("success".equals(resultStatus) || "success".equals(resultInfo)) { // 支付完成
                        //交易成功
                        String orderId = billData.getString("orderId");
                        // On success the service's orderId is stored in ServiceManager before
                        // polling starts. The status branches that follow contain no code.
                        ServiceManager.getInstance().setOrderID(orderId);
                        String printStatus = billData.getString("printStatus"); // 该信息无业务意义， 可以不解析
                        if ("success".equals(payStatus) && !"success".equals(signatureStatus)) {       // “success”:支付成功
                            // 小票数据打印失败，商户端需做其他备份侧打印
                        } else if (!"success".equals(payStatus)) {
                            // 小票数据打印失败，商户端需做其他备份测打印
                        }
                        sendMes();
                    } else if ("havetopay".equals(resultStatus)) { // 该异常 属于调用方式异常， 商户可以进行调用提示或升级相关的操作
                        sendMes();
                    }
                }
            });

        }

    }

    /**
     * Shows a long toast on the UI thread when the card payment plugin package is not installed,
     * and does nothing otherwise.
     */
    public void checkApkExist() {
        if (!Common.checkApkExist(getApplication(), "com.chinaums.mposplugin")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplication(), "未安装全民支付插件！", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
    }

    /**
     * Starts a card payment after qmfLogPay has logged it. It sets ddid and type, refreshes
     * timeStr, and stops with the toast when the plugin is absent. The charge argument is also
     * kept in this.charge for queryOrderFeeProsessingPos.
     */
    public void initDate(String ddid, int type, String charge) {
        this.ddid = ddid;
        this.type = type;
        timeStr = new Date().getTime() + "";// 时间戳
        if (!Common.checkApkExist(getApplication(), "com.chinaums.mposplugin")) {
            checkApkExist();
            return;
        }
        // An IOException here leaves oper_no at its previous value, which is null on first use,
        // and that value is sent as the operator.
        try {
            oper_no = StringUtils.inputStream2String(appCache
                    .get("oper_no"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Merchant and terminal numbers are copied into the pay bundle exactly as assigned here.
        billsMID = "YOUR_BILLS_MID"; // 移动端商户号
        // 接入商户的商户号，由全民支付统一分配
        billsTID = "YOUR_BILLS_TID"; // 移动端终端号
        // 接入商户的终端号，由全民支付统一分配
        merOrderId = this.ddid; // 商户自己的内部订单号
        merOrderDesc = "广西云销售"; // 描述 可随机填写
        // charge must be decimal text. It is rounded half-up to two places and the point is
        // removed, so 12.345 becomes 1235 and 100 becomes 10000, the amount in hundredths.
        // Non-numeric or null text throws from the BigDecimal constructor.
        amount = new BigDecimal(charge).setScale(2, RoundingMode.HALF_UP).toPlainString().replace(".", "");
        this.charge = charge;
        operator = oper_no; // 操作员
        consumerPhone = sjhm;// 用户手机号（用于匹配积分）
        confirm = "confirm";
        // 可随机填写
        memo = "广西云销售";
        bookOrderAndPay();
    }

    /**
     * Packs the fields set by initDate into the Bundle that the service's pay call expects, with a
     * new BookOrderAndPayResultListener as the callback. A RemoteException from the service is
     * printed and nothing else happens.
     */
    public void bookOrderAndPay() {
        // 预下单 并触发支付
        if (merOrderId.length() < 15) {
            merOrderId = timeStr;
        }
        Bundle billData = new Bundle();
        billData.putString("billsMID", billsMID);
        billData.putString("billsTID", billsTID);
        billData.putString("merOrderId", merOrderId);
        billData.putString("merOrderDesc", merOrderDesc);
        billData.putString("amount", amount);
        billData.putString("operator", operator);
        billData.putString("consumerPhone", consumerPhone);
        billData.putString("confirm", confirm); // 非空即可
        billData.putString("memo", memo);
        try {
            if (ServiceManager.getInstance().mUmsMposService == null) {
                ServiceManager.getInstance().bindMpospService(getApplicationContext());
            } else {
                ServiceManager.getInstance().mUmsMposService.pay(billData, new BookOrderAndPayResultListener());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 发送查询业东订单信息
    public void sendMes() {
        // Hands the card result to handler as message 2. obtainMessage takes the Message from the
        // handler's shared pool instead of allocating one.
        Message message = handler.obtainMessage();
        message.what = 2;
        handler.sendMessage(message);
    }

    /**
     * Created in a field initializer with no looper argument, so it uses the looper of the thread
     * that constructs the activity, which is the main thread. handleMessage and every posted
     * runnable therefore run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Message 1 ends a chain: it dismisses any progress dialog, stops polling and
                // shows finishDialog. The null check matters because the thirdPay path reaches
                // this without ever showing a dialog.
                case 1:
                    if (m_Dialog != null) {
                        m_Dialog.dismiss();
                    }
                    handler.removeCallbacks(runnable);
                    finishDialog();
                    break;

                // Message 2 restarts status polling after a card payment, with statusDone reset so
                // the next reply can act. It also makes img_xiayibu not clickable while the user
                // waits.
                case 2:
                    statusDone.set(false);
                    handler.postDelayed(runnable, 2000);
                    img_xiayibu.setClickable(false);
                    Toast.makeText(getApplication(), "请等待数据返回！",
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * Each run sends one status query and reposts itself two seconds later. Polling continues
     * until removeCallbacks, and several queries can be in flight at once, which statusDone
     * resolves.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getalipayStatus();
            handler.postDelayed(this, 2000);
        }
    };
    /**
     * Time of the last back press in the cq branch. A second press within 2000 ms calls exit(),
     * and a later press only shows the toast again.
     */
    private long exitTime = 0;

    @Override
    protected void onDestroy() {
        // Polling has to stop here, or runnable would keep reposting itself and sending queries
        // after the screen is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    // 返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For busi cq, a first back press shows a toast and a second one within two seconds calls
        // ClientExitApplication.exit(); other keys go to super. Every other busi value toggles a
        // leave-confirmation popup on back, and for all keys the method returns false without
        // calling super.onKeyDown.
        boolean b = false;
        if ("cq".equals(busi)) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    ClientExitApplication.getInstance().exit();
                }
                return true;
            }
            b = super.onKeyDown(keyCode, event);
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    // 加载自定义popwindow
                    View popWindow = getLayoutInflater().inflate(
                            R.layout.key_back_activity, null, false);
                    popWindow.findViewById(R.id.quxiao4).setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (popupWindow != null
                                            && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                        popupWindow = null;
                                    }
                                }
                            });
                    popWindow.findViewById(R.id.queding4).setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Leaving stops polling first. The target is the menu web page
                                    // for nx, the open-account web page for sh, and HomeActivity
                                    // for every other province.
                                    handler.removeCallbacks(runnable);

                                    if ("nx".equals(busi)) {
                                        //宁夏返回权益界面
                                        Intent intent = new Intent(getApplicationContext(), KaihuWebActivity.class);
                                        intent.putExtra("url", HttpURL.menu_new);
                                        startActivity(intent);
                                    } else if ("sh".equals(busi)) {
                                        //上海返回开户界面
                                        Intent intent = new Intent(getApplicationContext(), KaihuWebActivity.class);
                                        startActivity(intent);
                                    } else {
                                        //其余省份返回首页
                                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                        startActivity(intent);
                                    }
                                    popupWindow.dismiss();
                                    finish();

                                }
                            });

                    // The popup fills the screen, is created with focusable false, and is anchored
                    // to the bottom of ll_phonepay.
                    popupWindow = new PopupWindow(popWindow,
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT, false);
                    popupWindow.showAtLocation(ll_phonepay, Gravity.BOTTOM, 0, 0);
                }
            }
        }
        return b;
    }

    /**
     * Shows the same leave-confirmation popup as onKeyDown, or dismisses it when it is already
     * showing. Confirming stops polling and opens KaihuWebActivity for cq or PersonInfoActivity
     * otherwise, then finishes.
     */
    public void returninfo(final View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            // 加载自定义popwindow
            View popWindow = getLayoutInflater().inflate(
                    R.layout.key_back_activity, null, false);
            popWindow.findViewById(R.id.quxiao4).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                        }
                    });
            popWindow.findViewById(R.id.queding4).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.removeCallbacks(runnable);
                            Intent intent = new Intent();
                            if ("cq".equals(busi)) {
                                // kaihu
                                intent.setClass(getApplicationContext(),
                                        KaihuWebActivity.class);
                            } else {
                                intent.setClass(getApplicationContext(),
                                        PersonInfoActivity.class);
                            }
                            startActivity(intent);
                            popupWindow.dismiss();
                            finish();
                        }
                    });

            popupWindow = new PopupWindow(popWindow, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, false);
            popupWindow
                    .showAtLocation(ll_phonepay, Gravity.BOTTOM, 0, 0);
        }
    }

    public void queryOrderFeeProsessingPos() {
        // Records the card payment on the server, using the fields BookOrderAndPayResultListener
        // wrote and the charge that initDate stored.
        prepareData(new DataTask() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    data.setOrder_id(ddid);
                    data.setCharge(charge);
                    data.setRspCode(rspCode);
                    data.setBank_code(bankCode);
                    data.setCard_no(cardNo);
                    data.setExpr(expr);
                    data.setBatch(batch);
                    data.setTrace(trace);
                    data.setRsp_amount(rspAmount);
                    data.setRsp_chin(rspChin);
                    data.setMcht_id(mchtId);
                    data.setTerm_id(termId);
                    data.setReference(reference);
                    // 处理交易日期
                    String str_transTime = transDate;
                    // dealDate has to be date and time separated by one space, with dashes and
                    // colons. Text of the form a-b-c d:e:f yields trans_date b+c and trans_time
                    // d+e+f. Text without those separators makes the array indexing throw, and the
                    // catch below prints it without sending the record.
                    if (!"".equals(str_transTime) && str_transTime != null) {
                        String[] fenge = str_transTime.split(" ");
                        String[] fenge0 = fenge[0].split("-");
                        String trans_date = fenge0[1] + fenge0[2];
                        String[] fenge1 = fenge[1].split(":");
                        String trans_time = fenge1[0] + fenge1[1] + fenge1[2];
                        data.setTrans_date(trans_date);
                        data.setTrans_time(trans_time);
                    } else {
                        // 默认提交日期
                        transDate = "0604";
                        transTime = "120000";
                        data.setTrans_date(transDate);
                        data.setTrans_time(transTime);
                    }
                    data.setAuth_no(authNo);
                    data.setSettle_date(settleDate);
                    data.setMemo(memo);

                    OrderFeeProsessingPos(data);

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
     * Posts the card record. Either failure shows a toast asking the user to contact the
     * administrator, and the chain stops there. Success continues with the same routing that cash
     * collection uses in cashDialog.
     */
    public void OrderFeeProsessingPos(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils
                .queryOrderFeeProsessingPos(data);
        client.apiPost(ApiUrls.QueryOrderFeeProsessingPos, paramters, new RestApiListener() {

            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(PhonePayActivity.this, "支付记录提交失败，请联系管理员！", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(ApiError e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(PhonePayActivity.this, "支付记录提交失败，请联系管理员！", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {
                if ("sh".equals(busi)) {
                    // 固网上海
                    setorderInfoStatusUpdate();
                } else {
                    if ("1".equals(qingkuji_user_type)) {
                        // 易建
                        setoldUserPurchaseSubmit();
                    } else {
                        if ("woTV".equals(dd_type)) {
                            setSumbWojtAndTv();
                        } else if ("5".equals(scene_type) && "1".equals(gjzj_user_type)) {
                            setdosubmitmkt();
                        } else {
                            submitOrder();
                        }
                    }
                }
            }
        }, false);
    }

    // 提交手机端POS机刷卡和苹果支付订单
    public void setQmfLogPay() {

        // Logs a phone-POS or 苹果支付 payment before the card is charged, always with pay_type 15.
        // qmfLogPay is called outside the try, so the request is still sent after a cache read
        // fails, carrying only the fields set before the failure.
        prepareData(new DataTask() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    data.setOrder_id(ddid);
                    data.setTele_type(teletype);
                    data.setDevice_number(sjhm);
                    data.setTotal_fee(total_money);
                    data.setPay_type("15");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                qmfLogPay(data);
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
     * Exceptions and API errors post empty runnables, so nothing is shown and no card payment
     * starts. Success starts the card payment through initDate, using ddid, type 15 and
     * total_money as the charge.
     */
    public void qmfLogPay(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils.qmfLogPay(data);
        client.apiPost(ApiUrls.qmfLogPay, paramters, new RestApiListener() {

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
            public void onComplete(JSONObject json, JSONObject headers) {
                // 提交订单状态
                initDate(ddid, 15, total_money);
            }
        }, false);
    }

    // 更新佣金
    public void setpayByCash(String oper_type) {
        // Deducts the order total from the commission balance. It sends oper_type (0 from update),
        // the cached operator, the order id and total_money as the charge.
        this.operType = oper_type;
        prepareData(new DataTask() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {

                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    data.setOper_id(StringUtils.inputStream2String(appCache.get("oper_no")));
                    data.setOrder_id(ddid);
                    data.setOper_type(operType);
                    data.setCharge(total_money);
                    payByCash(data);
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
     * Success posts setUpdatePaperlessState with 1 to handler. An exception dismisses the progress
     * dialog and shows a fixed failure text through needload; an API error shows its content
     * instead.
     */
    public void payByCash(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils
                .payByCashRequestToParam(data);
        client.apiPost(ApiUrls.payByCash, paramters, new RestApiListener() {

            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        ClientExitApplication.needload(
                                PhonePayActivity.this,
                                "接口调用失败！");

                    }
                });
            }

            @Override
            public void onError(final ApiError e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        ClientExitApplication.needload(PhonePayActivity.this,
                                e.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {

                // 添加成功

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        setUpdatePaperlessState("1");
                    }
                });

            }
        }, false);
    }

    // 更新状态
    public void setorderInfoStatusUpdate() {
        // Shanghai path: shows progress and sends the order id with bill_type 100 to
        // DINGDAN_TIJIAO.
        handler.post(new Runnable() {

            @Override
            public void run() {
                m_Dialog = ProgressDialog.show(PhonePayActivity.this, "",
                        "请稍候...");
            }
        });
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
                    data.setOrder_id(ddid);
                    data.setBill_type("100");
                    orderInfoStatusUpdate(data);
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
     * On success errorReturn shows the success text with the kaihu target for the current busi.
     * This path does not go through finishDialog or handler message 1.
     */
    public void orderInfoStatusUpdate(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils
                .orderInfoStatusUpdateRequestToParam(data);
        client.apiPost(ApiUrls.DINGDAN_TIJIAO, paramters, new RestApiListener() {

            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();

                    }
                });
            }

            @Override
            public void onError(final ApiError e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        ClientExitApplication.needload(PhonePayActivity.this,
                                e.getContent());

                    }
                });
            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {
                m_Dialog.dismiss();
                // 受理界面
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        ClientExitApplication.errorReturn(
                                PhonePayActivity.this, "受理成功", "kaihu", busi);
                    }
                });
            }
        }, false);
    }

    // 点击返回按钮事件
    private void payDialog() {
        // Warns that leaving after a completed payment can leave the order inconsistent.
        // Confirming stops polling and finishes without any server call.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("若已支付成功，返回可能会造成订单异常，是否确认返回？");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handler.removeCallbacks(runnable);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Final dialog, reached through message 1 or directly from the old-user, woTV and marketing
     * submits. LAN, woTV, or a non-empty change_order_type show a return-to-acceptance text with
     * the button 完成; every other case shows plain success with 下一步.
     */
    public void finishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String toastMessage = "下一步";
        if ("LAN".equals(dd_type) || "woTV".equals(dd_type)) {
            builder.setMessage("交易成功！返回受理页。");
            toastMessage = "完成";
        } else {
            if (!"".equals(change_order_type) && change_order_type != null) {
                builder.setMessage("交易成功！返回受理页。");
                toastMessage = "完成";
            } else {
                builder.setMessage("交易成功！");
            }
        }

        builder.setCancelable(false);
        builder.setPositiveButton(toastMessage, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // thirdPay returns RESULT_OK to the caller. LAN opens the nx menu page or
                // HomeActivity. A change order goes home. Scene 6 opens BTduxiekaActivity when
                // wyd_version is 2 and the freeze-result page otherwise. The rest go home, or to
                // BTduxiekaActivity with fee and operator extras.
                if ("thirdPay".equals(dd_type)) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("LAN".equals(dd_type)) {
                    // 返回首页
                    Intent intent = new Intent();
                    if ("nx".equals(busi)) {
                        intent.setClass(PhonePayActivity.this, KaihuWebActivity.class);
                        intent.putExtra("url", HttpURL.menu_new);

                    } else {
                        intent.setClass(PhonePayActivity.this, HomeActivity.class);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    if (!"".equals(change_order_type)
                            && change_order_type != null) {
                        Intent intent = new Intent();
                        intent.setClass(PhonePayActivity.this,
                                HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if ("6".equals(scene_type)) {
                            if ("2".equals(wyd_version) && "6".equals(scene_type)) {
                                Intent intent = new Intent();
                                intent.setClass(PhonePayActivity.this,
                                        BTduxiekaActivity.class);
                                intent.putExtra("fee", total_money);
                                // The BTduxiekaActivity branches start the next screen without
                                // calling finish, so this screen stays in the back stack under it.
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getApplication(),
                                        KaihuWebActivity.class);
                                intent.putExtra("url",
                                        HttpURL.woEaseFreezeResult);
                                intent.putExtra("flag", "woEaseFreezeResult");
                                intent.putExtra("wo_order_id", ddid);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            if ("1".equals(qingkuji_user_type)) {
                                // 返回首页
                                Intent intent = new Intent();
                                intent.setClass(PhonePayActivity.this,
                                        HomeActivity.class);
                                startActivity(intent);
                                finish();
                            } else if ("woTV".equals(dd_type)) {
                                Intent intent = new Intent();
                                intent.setClass(PhonePayActivity.this,
                                        HomeActivity.class);
                                startActivity(intent);
                                finish();
                            } else if ("5".equals(scene_type) && "1".equals(gjzj_user_type)) {
                                /** 返回首页 */
                                Intent intent = new Intent();
                                intent.setClass(PhonePayActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // 权益
                                Intent intent = new Intent();
                                intent.setClass(PhonePayActivity.this, BTduxiekaActivity.class);
                                intent.putExtra("fee", total_money);
                                intent.putExtra("current_channel_name", current_channel_name);
                                intent.putExtra("oper_nos", oper_nos);
                                intent.putExtra("customer_name", customer_name);
                                startActivity(intent);
                            }
                        }
                    }
                }

            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // 易建
    public void setoldUserPurchaseSubmit() {
        // Path for qingkuji_user_type 1. It shows progress and sends ordersId, acceptanceReqTag 1
        // and a fixed payInfo JSON whose payType is 10. The request is sent outside the try, so it
        // goes out even after a cache read fails.
        handler.post(new Runnable() {

            @Override
            public void run() {
                m_Dialog = ProgressDialog.show(PhonePayActivity.this, "",
                        "请稍候...");
            }
        });
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
                    data.setOrdersId(ddid);
                    data.setAcceptanceReqTag("1");

                    data.setPayInfo("{\"payType\":\"10\" ,\"payOrg\":\"\" ,\"payNum\":\"\"}");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                oldUserPurchaseSubmit(data);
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
     * Success dismisses progress and opens finishDialog directly instead of sending message 1. API
     * errors also show their content through needload.
     */
    public void oldUserPurchaseSubmit(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils
                .oldUserPurchaseSubmit(data);
        client.apiPost(ApiUrls.oldUserPurchaseSubmit, paramters,
                new RestApiListener() {

                    @Override
                    public void onException(Exception e) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                m_Dialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onError(final ApiError e) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                m_Dialog.dismiss();

                                ClientExitApplication.needload(
                                        PhonePayActivity.this, e.getContent());

                            }
                        });
                    }

                    @Override
                    public void onComplete(JSONObject json, JSONObject headers) {
                        // 提交成功
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                m_Dialog.dismiss();
                                finishDialog();
                            }
                        });
                    }
                }, false);
    }

    // 设置无纸化状态
    public void setUpdatePaperlessState(final String any_dog) {
        // Sets any_dog1 on the order; payByCash and update both pass 1.
        prepareData(new DataTask() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    data.setOrder_id(ddid);
                    data.setAny_dog1(any_dog);
                    updatePaperlessState(data);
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
     * Posts the paperless flag to paperlessInfoSyn for nx and to updatePaperlessState for every
     * other busi value.
     */
    public void updatePaperlessState(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils.updatePaperlessState(data);
        String url = ApiUrls.updatePaperlessState; // 佣金支付各省都走此步：默认无纸化接口
        if ("cq".equals(busi)) {
            url = ApiUrls.updatePaperlessState;
        } else if ("nx".equals(busi)) {
            url = ApiUrls.paperlessInfoSyn;
        }
        client.apiPost(url, paramters, new RestApiListener() {

            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(final ApiError e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        ClientExitApplication.needload(PhonePayActivity.this, e.getContent());

                    }
                });
            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {

                // 发送邮件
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
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

        }, false);
    }

    /**
     * 固网重庆发送邮件
     */
    public void setpdfPushMail() {
        // Sends the order id and cached email to pdfPushMail. It is reached from
        // updatePaperlessState for nx and from a successful getOrderStatus for other provinces.
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
                    data.setOrder_id(ddid);
                    data.setEmail(email);
                    pdfPushMail(data);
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
     * Success ends the chain through message 1, sent from a runnable on handler's thread. Errors
     * only dismiss progress, so no success dialog appears.
     */
    public void pdfPushMail(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils.pdfPushMail(data);
        client.apiPost(ApiUrls.pdfPushMail, paramters, new RestApiListener() {

            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(final ApiError e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        ClientExitApplication.needload(PhonePayActivity.this,
                                e.getContent());

                    }
                });
            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {
                // 跳转界面
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });
            }
        }, false);
    }

    // 查询订单状态
    public void setgetOrderStatus() {
        // Also run by getOrderStatusrunnable as the delayed retry after an error reply.
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
                    data.setOrder_id(ddid);
                    data.setEmail(email);
                    getOrderStatus(data);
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
     * Delayed retry of the order-status query, posted ten seconds after each of the first two
     * error replies.
     */
    Runnable getOrderStatusrunnable = new Runnable() {

        @Override
        public void run() {
            setgetOrderStatus();
        }
    };

    /**
     * The status request reuses the pdfPushMail parameter mapping, so it carries the order id and
     * email. Exceptions only dismiss progress and are not retried, and success mails the PDF.
     */
    public void getOrderStatus(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils.pdfPushMail(data);
        client.apiPost(ApiUrls.getOrderStatus, paramters, new RestApiListener() {

            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(ApiError e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // indexx is never reset, so the retry count covers the whole screen.
                        // Errors one and two schedule a retry 10000 ms later, and the third sends
                        // message 1, ending the chain without mailing.
                        indexx++;
                        //10秒后再调取一次
                        if (indexx < 3) {
                            handler.postDelayed(getOrderStatusrunnable, 10000);
                        } else {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        //发送邮件
                        setpdfPushMail();

                    }
                });
            }
        }, false);
    }

    /**
     * 微信支付  快捷支付
     */
    //微信统一下单
    public void setunifiedorder() {
        // Shows the progress dialog directly because cashDialog calls this from a dialog click. It
        // sends the order, tele type, a fixed body text, total_money as TotalFee and sjhm as
        // DeviceInfo.
        m_Dialog = ProgressDialog.show(this, "", "请稍候...");
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    data.setOrder_id(ddid);
                    data.setTele_type(teletype);
                    data.setBody("微信账号登录支付");
                    data.setTotalFee(total_money);
                    data.setDeviceInfo(sjhm);
                    unifiedorder(data);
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
     * 微信统一下单接口
     *
     * @param data
     */
    public void unifiedorder(final CommonRequest data) {
        // On success, progress is dismissed on handler's thread and the whole reply is turned into
        // bytes for getWxResult. Both failure callbacks only dismiss progress.
        RestParameters paramters = ObjectToRestParamUtils.unifiedorder(data);
        client.apiPost(ApiUrls.unifiedorder, paramters, new RestApiListener() {

            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(ApiError e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                    }
                });
            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        getWxResult(json.toString().getBytes());
                    }
                });
            }
        }, false);
    }

    /**
     * 微信支付
     */
    private void getWxResult(final byte[] json) {
        // The reply nests its fields as JSON text: args holds a JSON string whose object member
        // holds another JSON string with appid, mch_id, prepay_id, nonce_str and sign. An absent
        // level yields empty text, which the JSONObject constructor rejects. That exception, like
        // any other, ends in a short toast with its message, and empty or null input shows a
        // server-error toast.
        try {
            if (json != null && json.length > 0) {
                String str = new String(json);
                JSONObject jsonresult = new JSONObject(str);
                JSONObject jsonobj = new JSONObject(jsonresult.optString("args"));
                JSONObject object = new JSONObject(jsonobj.optString("object"));
                PayReq req = new PayReq();
                req.appId = object.optString("appid");
                req.partnerId = object.optString("mch_id");
                req.prepayId = object.optString("prepay_id");
                req.nonceStr = object.optString("nonce_str");
                req.timeStamp = "2016100801";
                req.packageValue = "Sign=WXPay";
                req.sign = object.optString("sign");
                req.extData = "app data"; // optional
                // The SDK is registered with the app id from the reply before sendReq, which hands
                // the request to the WeChat app. The support-level value returned by
                // getWXAppSupportAPI is not used.
                api = WXAPIFactory.createWXAPI(mContext, null);
                api.registerApp(object.optString("appid"));
                // 微信回调页 WXPayEntryActivity 凭此 appId 处理支付结果
                Constants.setAppId(object.optString("appid"));
                api.getWXAppSupportAPI();
                api.sendReq(req);
            } else {
                Log.d("PAY_GET", "服务器请求错误");
                Toast.makeText(mContext, "服务器请求错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(mContext, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needed to satisfy OnClickListener; no view here is given the activity itself as its
     * listener.
     */
    @Override
    public void onClick(View v) {
    }

    // 佣金支付密码校验返回后提交订单
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1, the password page opened from cashDialog, is handled. A result whose
        // flag extra is 0 submits the order, and a null intent, no extras, or any other flag does
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras = data != null ? data.getExtras() : null;
        if (requestCode == 1 && extras != null && "0".equals(extras.getString("flag"))) {
            submitOrder();
        }
    }

    /**
     * 提交woTV业务
     */
    public void setSumbWojtAndTv() {
        // woTV path: shows progress and sends only the order id to sumbWojtAndTv, using the same
        // parameter mapping as submit and update.
        m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
        prepareData(new DataTask() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
                    data.setOrder_id(ddid);

                    SumbWojtAndTv(data);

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
     * Success dismisses progress and opens finishDialog directly, without handler message 1. API
     * errors show their content through needload.
     */
    public void SumbWojtAndTv(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils.xiekaRequestToParam(data);
        client.apiPost(ApiUrls.sumbWojtAndTv, paramters, new RestApiListener() {

            @Override
            public void onException(Exception e) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();

                    }
                });

            }

            @Override
            public void onError(final ApiError e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        ClientExitApplication.needload(mContext, e.getContent());

                    }
                });

            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {
                // 跳转界面
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        finishDialog();

                    }
                });

            }
        }, false);
    }

    // app 微信支付完成后的界面跳转
    @Override
    public void onReq(BaseReq req) {
        // Only shows the request's openId in a short toast; no other action follows.
        Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();
    }

    //app 微信支付完成后的 界面跳转
    @Override
    public void onResp(BaseResp resp) {
        // Shows the response's openId. The type read on the next line is not stored or compared,
        // so no navigation follows from the response.
        Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
        resp.getType();
    }

    /**
     * 沃易收费接口
     */
    public void setdosubmitmkt() {
        // Path for scene_type 5 with gjzj_user_type 1. It sends the phone number, the cached
        // mkt_code and total_money as the charge, without the order id.
        m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
        prepareData(new DataTask() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest data = new CommonRequest();
                try {
                    data.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
                    data.setDevice_number(sjhm);
                    data.setMkt_code(StringUtils.inputStream2String(appCache
                            .get("mkt_code")));
                    data.setCharge(total_money);

                    dosubmitmkt(data);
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
     * Same outcome handling as SumbWojtAndTv: success goes straight to finishDialog, and API
     * errors show their content through needload.
     */
    public void dosubmitmkt(final CommonRequest data) {
        RestParameters paramters = ObjectToRestParamUtils.dosubmitmkt(data);
        client.apiPost(ApiUrls.dosubmitmkt, paramters, new RestApiListener() {

            @Override
            public void onException(Exception e) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();

                    }
                });

            }

            @Override
            public void onError(final ApiError e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        ClientExitApplication.needload(mContext, e.getContent());

                    }
                });

            }

            @Override
            public void onComplete(JSONObject json, JSONObject headers) {
                // 跳转界面
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        finishDialog();

                    }
                });

            }
        }, false);
    }

    /**
     * 调用图片压缩方法
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Drawable resizeImage(Bitmap bitmap, int width, int height) {
        // Scales each axis on its own, so a non-square input is stretched: a 300 by 150 bitmap
        // sized to 2160 by 2160 gets factors 7.2 and 14.4.
        int widthBitmap = bitmap.getWidth();
        int heightBitmap = bitmap.getHeight();
        // 新建矩阵
        Matrix matrix = new Matrix();
        // 计算出需要缩放的比例
        float scaleWidth = (float) width / widthBitmap;
        float scaleHeight = (float) height / heightBitmap;
        // 设置图片的缩放比例
        matrix.postScale(scaleWidth, scaleHeight);
        // 进行图片的缩放
        Bitmap bitmapBack = Bitmap.createBitmap(bitmap, 0, 0, widthBitmap,
                heightBitmap, matrix, true);
        //把图片转换成Drawable
        Drawable drawable = new BitmapDrawable(bitmapBack);
        // createBitmap above applied the matrix with filtering on, and the BitmapDrawable wraps
        // that scaled copy for use as a view background.
        return drawable;
    }
}
