/*
 * Drives a one-page order-change screen and the card payment that settles it. onCreate copies the
 * control code into appCache, binds the mpos payment service and shows a single Biangeng_Dingdan
 * fragment. initDate then fills the order fields, and bookOrderAndPay sends them to the payment
 * service. The service result is written into shared fields, and myHandler starts a chain of
 * server posts: the payment record, then the order submit, then the fee update. Each post starts
 * the next only from its onComplete, and the last one calls back into the fragment.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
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
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class BiangengActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager vp;
    private RadioButton rbtn_env_test;
    private ArrayList<Fragment> fragments;
    private BtReaderClient mClient;
    /**
     * The only page in the pager. update() calls callFragment on this same instance once the whole
     * chain succeeds.
     */
    private Biangeng_Dingdan fragment_jiaof;
    HorizontalScrollView scrollview;

    int i = 0;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * ddid is the order id from initDate. It is reused as merOrderId and sent in every server
     * request. oper_no is read from appCache.
     */
    private String ddid, oper_no;
    private int type = 0;
    /**
     * Keeps the amount string exactly as initDate got it, with its decimal point, for the
     * payment-record post.
     */
    private String charge;

    /**
     * Used to post failure toasts from the REST callbacks and from the data-task bodies.
     */
    private Handler handler;

    private LinearLayout ll_kaihu13;
    /**
     * The one shared confirm popup. It is null whenever no popup is showing, so the three toggle
     * methods can tell "open" from "closed" by checking it.
     */
    private PopupWindow popupWindow;

    private TextView tv_title;
    /**
     * Control code from the USERINFO preferences. Its fifth character decides the page title.
     */
    private String str_ctrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_page);
        sp = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        editor = sp.edit();

        // If appCache has no ctrl_code entry, it is seeded from preferences, defaulting to an
        // empty string. If the entry exists, the stream just opened to test it is closed again.
        // Exceptions are only logged, so a cache failure does not stop the screen from opening.
        try {
            InputStream ctrl = appCache.get("ctrl_code");
            if (ctrl == null) {
                appCache.put("ctrl_code",
                        sp.getString("ctrl_code", ""));
            } else {
                ctrl.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化mpos服务

        ServiceManager.getInstance().bindMpospService(getApplicationContext());
        // The payment service is bound before the views are built. That gives the binding time to
        // finish before bookOrderAndPay checks mUmsMposService.
        handler = new Handler();
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        scrollview = (HorizontalScrollView) findViewById(R.id.tapscroll);
        ll_kaihu13 = (LinearLayout) findViewById(R.id.ll_kaihu13);
        vp = (ViewPager) findViewById(R.id.vp_page);
        tv_title = (TextView) findViewById(R.id.tv_openaccount);
        str_ctrl = sp.getString("ctrl_code", "");
        // The length check guards substring(4, 5). For example, "00001" gives "1" and retitles the
        // page, while "0000" or an empty code keeps the layout's title.
        if (str_ctrl.length() > 4 && "1".equals(str_ctrl.substring(4, 5))) {
            tv_title.setText("协议签订");
        }

        // initFragment must run before doView, because doView hands the fragments list to the
        // adapter.
        initFragment();
        doView();

        ClientExitApplication.getInstance().addActivity(this);
    }

    //返回首页
    public void returnhome(View view) {
        // Works as a toggle: a second tap while the popup is open just closes it. Otherwise it
        // shows the key_back_activity confirm popup, where cancel closes it and confirm opens
        // HomeActivity and finishes this screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View popupwindowView = getLayoutInflater().inflate(
                    R.layout.key_back_activity, null, false);
            popupwindowView.findViewById(R.id.quxiao4).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (popupWindow != null
                                    && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                        }
                    });
            popupwindowView.findViewById(R.id.queding4).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(BiangengActivity.this
                                    .getApplicationContext(), HomeActivity.class);
                            startActivity(intent);
                            popupWindow.dismiss();
                            finish();
                        }
                    });
            // The popup fills the whole window and is not focusable. It is anchored to ll_kaihu13
            // at the bottom.
            popupWindow = new PopupWindow(popupwindowView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
            popupWindow.showAtLocation(ll_kaihu13,
                    Gravity.BOTTOM, 0, 0);
        }
    }

    //个人信息
    public void returninfo(View view) {
        // Same toggle and popup as returnhome, but confirm opens PersonInfoActivity instead of
        // HomeActivity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View popupwindowView = getLayoutInflater().inflate(
                    R.layout.key_back_activity, null, false);
            popupwindowView.findViewById(R.id.quxiao4).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (popupWindow != null
                                    && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                        }
                    });
            popupwindowView.findViewById(R.id.queding4).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(BiangengActivity.this
                                    .getApplicationContext(), PersonInfoActivity.class);
                            startActivity(intent);
                            popupWindow.dismiss();
                            finish();
                        }
                    });
            popupWindow = new PopupWindow(popupwindowView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
            popupWindow.showAtLocation(ll_kaihu13,
                    Gravity.BOTTOM, 0, 0);
        }
    }

    private void doView() {
        // The adapter gets the list built by initFragment, so the pager holds exactly one page.
        ViewPagerAdapter adapter = new ViewPagerAdapter(
                getSupportFragmentManager());
        adapter.setData(fragments);
        vp.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 初始化fragment
     */
    private void initFragment() {

        // The total_id extra from the launching intent is passed unchanged to the fragment's
        // arguments. If the extra is absent, null is passed.
        String total_id = getIntent().getStringExtra("total_id");

        fragments = new ArrayList<Fragment>();
        fragment_jiaof = new Biangeng_Dingdan();
        Bundle change_type = new Bundle();
        change_type.putString("total_id", total_id);
        fragment_jiaof.setArguments(change_type);
        fragments.add(fragment_jiaof);

    }

    @Override
    public void onClick(View view) {
        // Any click sends the pager to page 0, which is its only page.
        vp.setCurrentItem(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key uses the same popup toggle as returnhome. Confirming goes to
            // HomeActivity and finishes this screen.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                View popupwindowView = getLayoutInflater().inflate(
                        R.layout.key_back_activity, null, false);
                popupwindowView.findViewById(R.id.quxiao4)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (popupWindow != null
                                        && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    popupWindow = null;
                                }
                            }
                        });
                popupwindowView.findViewById(R.id.queding4)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(BiangengActivity.this
                                        .getApplicationContext(), HomeActivity.class);
                                startActivity(intent);
                                popupWindow.dismiss();
                                finish();
                            }
                        });
                popupWindow = new PopupWindow(popupwindowView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, false);
                popupWindow.showAtLocation(ll_kaihu13,
                        Gravity.BOTTOM, 0, 0);
            }
        }
        return false;
    }

    public void checkApkExist() {
        // Only warns the user. Its return does not stop the caller, so initDate repeats the check
        // itself before going on.
        if (!Common.checkApkExist(this, "com.chinaums.mposplugin")) {
            Toast.makeText(this, "未安装全民支付插件！", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Millisecond timestamp as text. It is set when the activity is created and set again on each
     * initDate call, and bookOrderAndPay uses it as a fallback order id.
     */
    private String timeStr = new Date().getTime() + "";

    /**
     * Entry point for a payment. It stores ddid and type for the later server posts, then fills
     * the pay fields and starts the payment. shuye is expected to contain a decimal point: "12.50"
     * gives amount "1250". Without a '.', indexOf returns -1 and the substring call throws.
     */
    public void initDate(String ddid2, int type2, String shuye) {
        this.ddid = ddid2;
        this.type = type2;
        timeStr = new Date().getTime() + "";
        checkApkExist();
        if (!Common.checkApkExist(this, "com.chinaums.mposplugin")) {
            return;
        }
        try {
            // The operator number is read from appCache. If reading fails, the error is logged and
            // oper_no keeps its earlier value.
            oper_no = StringUtils.inputStream2String(appCache.get("oper_no"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        billsMID = "YOUR_MERCHANT_ID";
        billsTID = "YOUR_TERMINAL_ID";
        merOrderId = ddid;
        merOrderDesc = "广西云销售";

        // 去掉小数点，得到以分为单位的金额
        amount = shuye.substring(0, shuye.indexOf(".")) + shuye.substring(shuye.indexOf(".") + 1, shuye.length());
        // charge keeps the original text with its decimal point, for example "12.50", while amount
        // holds the digits without it, for example "1250".
        charge = shuye;

        operator = oper_no;
        consumerPhone = "13000000000";
        confirm = "confirm";
        memo = "广西云销售";
        // The fields set above are the whole input to bookOrderAndPay, so this call must come
        // after all of them are assigned.
        bookOrderAndPay();
    }

    private String billsMID;
    private String billsTID;
    private String merOrderId;
    private String merOrderDesc;
    private String amount;
    private String operator;
    private String consumerPhone;
    private String memo;
    private String confirm;

    public void bookOrderAndPay() {
        // Order ids shorter than 15 characters are replaced by timeStr. For example, ddid "A123"
        // is sent as the current millisecond count. The server posts still use ddid, not this
        // value.
        if (merOrderId.length() < 15) {
            merOrderId = timeStr;
        }
        // Packs the nine pay fields under the key names the mpos service reads.
        Bundle mPayOrder = new Bundle();
        mPayOrder.putString("billsMID", billsMID);
        mPayOrder.putString("billsTID", billsTID);
        mPayOrder.putString("merOrderId", merOrderId);
        mPayOrder.putString("merOrderDesc", merOrderDesc);
        mPayOrder.putString("amount", amount);
        mPayOrder.putString("operator", operator);
        mPayOrder.putString("consumerPhone", consumerPhone);
        mPayOrder.putString("confirm", confirm);
        mPayOrder.putString("memo", memo);
        try {
            // If the service binding is not ready yet, it asks to bind again, tells the user to
            // retry, and gives up. Nothing is queued, so the user must trigger the payment again.
            if (ServiceManager.getInstance().mUmsMposService == null) {
                ServiceManager.getInstance().bindMpospService(getApplicationContext());
                Toast.makeText(this, "支付服务连接中，请稍后重试！", Toast.LENGTH_LONG).show();
                return;
            }
            // The result comes back later through BookOrderAndPayResultListener.umsServiceResult.
            // RemoteException is only logged.
            ServiceManager.getInstance().mUmsMposService.pay(mPayOrder, new BookOrderAndPayResultListener());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binder callback for the pay call. It copies the result bundle into the activity's fields
     * and, on success, starts the server-side recording chain.
     */
    class BookOrderAndPayResultListener extends IUmsMposResultListener.Stub {

        @Override
        public void umsServiceResult(final Bundle result) throws RemoteException {

            // The callback is moved onto the UI thread so that the field writes and the myHandler
            // message happen there.
            BiangengActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rspCode = result.getString("respCode");
                    bankCode = result.getString("issNo");
                    cardNo = result.getString("fullPAccount");
                    // The card expiry is never taken from the result. It is always the fixed
                    // string "0000".
                    expr = "0000";

                    batch = result.getString("batchNo");
                    rspAmount = result.getString("Amount");
                    rspChin = "全民支付返回";
                    mchtId = result.getString("billsMID");
                    termId = result.getString("billsTID");
                    reference = result.getString("refId");
                    // trace is the first six characters of refId, for example "123456789012" gives
                    // "123456". A missing or empty refId gives "000000". A refId shorter than six
                    // characters makes substring throw.
                    if (!"".equals(reference)
                            && reference != null) {
                        trace = reference.substring(0, 6);
                    } else {
                        trace = "000000";
                    }
                    // transDate and transTime are both taken from dealDate.
                    // queryOrderFeeProsessingPos later splits that one value into its date part
                    // and its time part.
                    transDate = result.getString("dealDate");
                    transTime = result.getString("dealDate");
                    authNo = result.getString("authNo");
                    // A missing or empty authNo is replaced by "000000" before it is sent.
                    if ("".equals(authNo)
                            || authNo == null) {
                        authNo = "000000";
                    }
                    settleDate = result.getString("liqDate");
                    memo = "广西云销售";

                    String resultStatus = result.getString("resultStatus");
                    String resultInfo = result.getString("resultInfo");
                    String payStatus = result.getString("payStatus");
                    String signatureStatus = result.getString("signatureStatus");

                    Log.i("======", resultStatus + "=====-" + resultInfo);

                    // A successful payStatus records the service's orderId in ServiceManager and
                    // then starts the server chain.
                    if ("success".equals(payStatus)) {
                        String orderId = result.getString("orderId");
                        ServiceManager.getInstance().setOrderID(orderId);
                        String printStatus = result.getString("printStatus");

                        if ("success".equals(payStatus) && !"success".equals(signatureStatus)) {
                        } else if ("success".equals(payStatus)) {
                        }

                        sendMes();

                    } else if ("havetopay".equals(resultStatus)) {
                        // A result with resultStatus "havetopay" also starts the server chain,
                        // even when payStatus is not "success".
                        sendMes();
                    }

                }
            });
        }
    }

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
    private String reference;
    private String transTime;
    private String transDate;
    private String authNo;
    private String settleDate;

    /**
     * Handler created on the activity's thread. Message 1 starts the payment-record post, and
     * sendMes is its only sender.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                queryOrderFeeProsessingPos();
            }
        }
    };

    /**
     * Starts the server chain by sending message what=1 to myHandler.
     */
    public void sendMes() {
        Message message = myHandler.obtainMessage();
        message.what = 1;
        myHandler.sendMessage(message);

    }

    public void queryOrderFeeProsessingPos() {
        // First of three chained server steps. It builds the payment-record request from the
        // fields filled by the pay result and posts it. submitOrder runs only after this post
        // succeeds.
        prepareData(new DataTask() {

            @Override
            public void showData() {

            }

            @Override
            public boolean doInBackground() {
                // The session id comes from appCache. If reading it, or anything else in this
                // block, throws, the user sees the failure toast and no post is made.
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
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

                    // The null check comes after the equals call, but "".equals(null) is false, so
                    // a null transDate still reaches the split. NullPointerException is caught
                    // below and shows the failure toast.
                    if (!"".equals(transDate)
                            && transDate != null) {
                        // A value shaped like yyyy-MM-dd HH:mm:ss becomes MMdd for the date and
                        // HHmmss for the time. A date with fewer than three '-' parts throws and
                        // falls into the catch below.
                        String[] cd = transDate.split(" ");
                        String[] cdrq = cd[0].split("-");
                        String cdsj = cdrq[1] + cdrq[2];
                        request.setTrans_date(cdsj);
                        // When dealDate has no time part, a fixed time of "120000" is sent.
                        if (cd.length > 1) {
                            String[] cdt = cd[1].split(":");
                            String cdtt = cdt[0] + cdt[1] + cdt[2];
                            request.setTrans_time(cdtt);
                        } else {
                            request.setTrans_time("120000");
                        }
                    } else {
                        // With no dealDate, a fixed date and time are sent, and the fields are
                        // overwritten with them.
                        transDate = "0604";
                        transTime = "120000";
                        request.setTrans_date(transDate);
                        request.setTrans_time(transTime);
                    }
                    request.setAuth_no(authNo);
                    request.setSettle_date(settleDate);
                    request.setMemo(memo);

                    // Only the request is built here. The POST and its callbacks are in
                    // OrderFeeProsessingPos.
                    OrderFeeProsessingPos(request);

                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast goes through handler.post so it is shown from the handler's
                    // thread, whatever thread runs this task.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(BiangengActivity.this, "支付记录提交失败，请联系管理员！", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                return false;
            }

            @Override
            public void showErr() {

            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    /**
     * Posts the payment record. On an exception or an API error it shows the failure toast and the
     * chain stops there. Only onComplete continues to submitOrder.
     */
    public void OrderFeeProsessingPos(CommonRequest request) {
        RestParameters parameters = ObjectToRestParamUtils
                .queryOrderFeeProsessingPos(request);
        client.apiPost(ApiUrls.QueryOrderFeeProsessingPos, parameters,
                new RestApiListener() {

                    @Override
                    public void onException(Exception ex) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(BiangengActivity.this, "支付记录提交失败，请联系管理员！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onError(ApiError error) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(BiangengActivity.this, "支付记录提交失败，请联系管理员！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onComplete(JSONObject result,
                                           JSONObject response) {
                        submitOrder();

                    }
                }, false);
    }

    /**
     * Second step of the chain. It sends the order id and pay type to the order-submit endpoint
     * through submit.
     */
    public void submitOrder() {
        prepareData(new DataTask() {

            @Override
            public void showData() {

            }

            @Override
            public boolean doInBackground() {
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
                    request.setOrder_id(ddid);
                    // type is the int given to initDate, sent as text. For example, 2 is sent as
                    // "2".
                    request.setPay_type(type + "");

                    // Failures while building the request are only logged, and the chain stops
                    // silently.
                    submit(request);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public void showErr() {

            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    /***
     * 提交订单
     */
    public void submit(CommonRequest request) {
        RestParameters parameters = ObjectToRestParamUtils
                .xiekaRequestToParam(request);
        // Both failure callbacks post empty runnables, so a failed submit stops the chain without
        // telling the user. Only onComplete moves on to updateOrderFee.
        client.apiPost(ApiUrls.SubmitOrder, parameters,
                new RestApiListener() {

                    @Override
                    public void onException(Exception ex) {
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
                    public void onComplete(JSONObject result,
                                           JSONObject response) {
                        updateOrderFee();
                    }
                }, false);
    }

    /***
     * 提交订单更新费用
     */
    public void updateOrderFee() {
        prepareData(new DataTask() {

            @Override
            public void showData() {

            }

            @Override
            public boolean doInBackground() {
                // Third step. It sends the order id, the pay type and the payment's refId as the
                // trade number.
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache
                            .get("jsessionid")));
                    request.setOrder_id(ddid);
                    request.setPay_type(type + "");
                    // reference is the raw refId from the pay result, not the six-character trace
                    // derived from it.
                    request.setTrade_no(reference);
                    update(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public void showErr() {

            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    public void update(CommonRequest request) {
        RestParameters parameters = ObjectToRestParamUtils
                .xiekaRequestToParam(request);
        client.apiPost(ApiUrls.UpdateOrderFee, parameters,
                new RestApiListener() {

                    @Override
                    public void onException(Exception ex) {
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
                    public void onComplete(JSONObject result,
                                           JSONObject response) {
                        // Final step after all three posts succeed. It hands control back to the
                        // order fragment built in initFragment.
                        fragment_jiaof.callFragment();
                    }
                }, false);
    }

}
