/*
 * Runs a card payment for an order and then reports it to the server, inside a pager that holds
 * one fragment. A call to initDate with an order id, pay type and charge fills the payment fields
 * and hands them to the bound mpos service. The service's result listener copies the response into
 * activity fields on the UI thread and posts message 1 to myHandler. That message starts a chain
 * of three server posts, each started only from the previous one's onComplete:
 * queryOrderFeeProsessingPos, then submitOrder, then updateOrderFee. The back key and both button
 * handlers show the same leave popup before the activity closes.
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

public class Kaihu_NX_Activity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private String busi;

    private BtReaderClient mClient;// 蓝牙读卡器

    /**
     * Millisecond timestamp as a string. It is refreshed in initDate and used as the merchant
     * order id when the given id is shorter than 15 characters.
     */
    private String timeStr = new Date().getTime() + "";
    private PopupWindow popupWindow;


    /**
     * Only this fragment is notified when the last server step completes. It stays null when the
     * activity started with status "true".
     */
    private Tijiao_NX_Dingdan fragment_jiaof;// 提交订单

    private Tijiao_NX_Dingdan1 fragment_ji;// 提交订单
    private ArrayList<Fragment> fragments;

    private RadioButton rbtn_env_test;


    private String ddid;
    /**
     * Kept as the original string so it can be sent unchanged in the fee request, while amount
     * holds the converted value.
     */
    private String charge;
    private SharedPreferences sp;
    private String oper_no;
    private SharedPreferences.Editor editor;
    /**
     * Plain main-thread handler that the REST listeners use to post their toasts.
     */
    private Handler handler;

    private LinearLayout ll_kaihu13;

    /**
     * The fields from here down hold the last payment response. BookOrderAndPayResultListener
     * fills them, and queryOrderFeeProsessingPos reads them later inside a DataTask.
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
    private String reference;
    private String transDate;
    private String transTime;
    private String authNo;
    private String settleDate;
    private String memo;

    private ViewPager vp;
    HorizontalScrollView scrollview;
    int i = 0;


    private String billsMID;
    private String billsTID;
    private String merOrderId;
    private String merOrderDesc;
    private String amount;
    private String operator;
    private String consumerPhone;
    private String confirm;

    /**
     * Pay type passed to initDate and sent as pay_type by both submitOrder and updateOrderFee. It
     * stays 0 until initDate runs.
     */
    private int type = 0;
    /**
     * It is created during construction, so it uses the main looper. what == 1 is the only message
     * acted on, and it starts the server chain.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                queryOrderFeeProsessingPos();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_page);
        // The USERINFO preferences supply the fallback ctrl_code when appCache has none.
        sp = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        editor = sp.edit();
        try {
            busi = ApiUrls.busi;
            // appCache.get returns a stream. When one exists it is only closed, so the cached
            // value is kept. When it is null, the preference value is stored, or "" if that is
            // unset.
            InputStream ctrl = appCache.get("ctrl_code");
            if (ctrl == null) {
                appCache.put("ctrl_code", sp.getString("ctrl_code", ""));
            } else {
                ctrl.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Extra status "true" shows Tijiao_NX_Dingdan1 instead of Tijiao_NX_Dingdan. Either way
        // the pager gets a single page.
        boolean transparent = "true".equals(getIntent().getStringExtra("status"));// 是否不显示展示页面
        if (transparent) {
            initFragment1();
        } else {
            initFragment();
        }
        //获取实例化的ServiceManager,并进行绑定Mpos服务
        ServiceManager.getInstance().bindMpospService(getApplicationContext());


        handler = new Handler();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        scrollview = (HorizontalScrollView) findViewById(R.id.tapscroll);
        ll_kaihu13 = (LinearLayout) findViewById(R.id.ll_kaihu13);
        vp = (ViewPager) findViewById(R.id.vp_page);
        // It must run after the fragment list is built and vp is looked up, because it reads both
        // fields.
        doView();
        ClientExitApplication.getInstance().addActivity(this);
    }

    /**
     * A second tap while the popup is showing only dismisses it. On confirm, busi picks the
     * target: KaihuWebActivity for "sh", KaihuWebActivity with the menu_new url for "nx",
     * otherwise HomeActivity. This activity then finishes.
     */
    public void returnhome(View v) {
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View vPopWindow = getLayoutInflater().inflate(R.layout.key_back_activity, null, false);
            vPopWindow.findViewById(R.id.quxiao4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((popupWindow != null) && (popupWindow.isShowing())) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            vPopWindow.findViewById(R.id.queding4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if ("sh".equals(busi)) {
                        intent.setClass(getApplicationContext(), KaihuWebActivity.class);
                    } else if ("nx".equals(busi)) {
                        intent.setClass(getApplicationContext(), KaihuWebActivity.class);
                        intent.putExtra("url", HttpURL.menu_new);
                    } else {
                        intent.setClass(getApplicationContext(), HomeActivity.class);
                    }
                    startActivity(intent);
                    popupWindow.dismiss();
                    finish();
                }
            });
            // Full-screen, non-focusable popup anchored at the bottom of ll_kaihu13, so it covers
            // the page.
            popupWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Same popup toggle as returnhome, but confirm always opens PersonInfoActivity.
     */
    public void returninfo(View v) {
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            View vPopWindow = getLayoutInflater().inflate(R.layout.key_back_activity, null, false);
            vPopWindow.findViewById(R.id.quxiao4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((popupWindow != null) && (popupWindow.isShowing())) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            vPopWindow.findViewById(R.id.queding4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), PersonInfoActivity.class);
                    startActivity(intent);
                    popupWindow.dismiss();
                    finish();
                }
            });
            popupWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
        }
    }


    private void doView() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.setData(fragments);
        vp.setAdapter(adapter);
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragment_jiaof = new Tijiao_NX_Dingdan();
        fragments.add(fragment_jiaof);
    }

    private void initFragment1() {
        fragments = new ArrayList<>();
        fragment_ji = new Tijiao_NX_Dingdan1();
        fragments.add(fragment_ji);
    }


    @Override
    public void onClick(View v) {
        // Any click routed here returns the pager to its first and only page.
        vp.setCurrentItem(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key code 4 is the back key and runs the same popup flow as returnhome. For every key,
        // this method returns false, so the event is reported as not handled.
        if (keyCode == 4) {
            if ((popupWindow != null) && (popupWindow.isShowing())) {
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                View vPopWindow = getLayoutInflater().inflate(R.layout.key_back_activity, null, false);
                vPopWindow.findViewById(R.id.quxiao4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((popupWindow != null) && (popupWindow.isShowing())) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
                vPopWindow.findViewById(R.id.queding4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("sh".equals(busi)) {
                            Intent keruyun = new Intent(getApplicationContext(), KaihuWebActivity.class);
                            startActivity(keruyun);
                        } else if ("nx".equals(busi)) {
                            Intent keruyun = new Intent(getApplicationContext(), KaihuWebActivity.class);
                            keruyun.putExtra("url", HttpURL.menu_new);
                            startActivity(keruyun);
                        }else {
                            Intent keruyun = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(keruyun);
                        }

                        popupWindow.dismiss();
                        finish();
                    }
                });
                popupWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
                popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
            }
        }
        return false;
    }


    /**
     * Only shows a toast when the plugin package is absent. It does not stop anything by itself.
     */
    public void checkApkExist() {
        if (!Common.checkApkExist(this, "com.chinaums.mposplugin")) {
            Toast.makeText(this, "未安装全民支付插件！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This is the entry point for a payment. If the plugin is missing it returns before charge or
     * any payment field is set, so no payment starts.
     */
    public void initDate(String ddid, int type, String charge) {

        this.ddid = ddid;
        this.type = type;
        timeStr = new Date().getTime() + "";
        //检查支付插件是否存在
        if (!Common.checkApkExist(this, "com.chinaums.mposplugin")) {
            checkApkExist();
            return;
        }
        try {
            // If reading oper_no throws IOException, the previous value is kept (null on the first
            // call) and is still used as operator.
            oper_no = StringUtils.inputStream2String(appCache
                    .get("oper_no"));
        } catch (IOException e) {
            e.printStackTrace();
        }


        billsMID = "MERCHANT_ID_PLACEHOLDER";
        billsTID = "TERMINAL_ID_PLACEHOLDER";
        merOrderId = ddid;
        merOrderDesc = "宁夏沃受理";
        // The charge string is shifted two decimal places and rounded half-up to a whole number.
        // For example, "12.345" becomes 1234.5 and then "1235", and "10" becomes "1000". A
        // non-numeric charge throws here.
        amount = new BigDecimal(charge).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
        this.charge = charge;
        operator = oper_no;
        consumerPhone = "13800000000";
        confirm = "confirm";
        memo = "宁夏沃受理";

        bookOrderAndPay();

    }

    /*
     * 统一下单+支付
     */
    public void bookOrderAndPay() {

        // Ids under 15 characters are replaced by the timestamp; for example "12345" becomes the
        // current 13-digit millis. Only merOrderId changes, and the later server calls still send
        // ddid.
        if (merOrderId.length() < 15){
            merOrderId = timeStr;
        }
        Bundle paymentInfo = new Bundle();
        // 设置双屏账单参数
        paymentInfo.putString("billsMID", billsMID);// 设置沃POS参数的商户号字段
        paymentInfo.putString("billsTID", billsTID);// 设置沃POS参数的终端号字段
        paymentInfo.putString("merOrderId", merOrderId);// 设置商户订单号
        paymentInfo.putString("merOrderDesc", merOrderDesc);// 设置订单描述
        paymentInfo.putString("amount", amount);// 设置订单金额
        paymentInfo.putString("operator", operator);// 设置操作员号
        paymentInfo.putString("consumerPhone", consumerPhone);// 设置消费者手机号
        paymentInfo.putString("confirm", confirm);// 设置是否需要确认
        paymentInfo.putString("memo", memo);// 设置交易描述
        // 调用SDK提供的统一下单+支付的接口
        try {
            // If the service is not bound yet, only a rebind is requested and the user is told to
            // pay again. No payment is attempted in this call.
            if (ServiceManager.getInstance().mUmsMposService == null) {
                ServiceManager.getInstance().bindMpospService(getApplicationContext());
                Toast.makeText(this, "支付服务正在连接，请稍后再次支付", Toast.LENGTH_LONG).show();
            } else {
                ServiceManager.getInstance().mUmsMposService.pay(paymentInfo, new BookOrderAndPayResultListener());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The service calls this from a Binder thread. That is why every field write and the handler
     * post are moved to the UI thread with runOnUiThread.
     */
    class BookOrderAndPayResultListener extends IUmsMposResultListener.Stub {

        @Override
        public void umsServiceResult(final Bundle result) throws RemoteException {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {


                    rspCode = result.getString("respCode"); // 交易应答码
                    bankCode = result.getString("issNo"); // 发卡行代码
                    cardNo = result.getString("fullPAccount"); // 卡号全号
                    expr = "0000"; // 卡有效期(YYMM)
                    batch = result.getString("batchNo"); // 批次号
                    rspAmount = result.getString("Amount"); // 金额(12位金额)
                    rspChin = "全民支付返回"; // 交易描述
                    mchtId = result.getString("billsMID"); // 商户号
                    termId = result.getString("billsTID"); // 终端号
                    reference = result.getString("refId"); // 10位流水（6位有用）
                    // The first 6 characters of refId become trace; for example "1234567890" gives
                    // "123456". A null or empty refId gives "000000".
                    if (!"".equals(reference) && reference != null) {
                        trace = reference.substring(0, 6); // 系统跟踪号(POS流水)
                    } else {
                        trace = "000000";
                    }
                    // Both fields take dealDate. queryOrderFeeProsessingPos later splits that one
                    // value into a date part and a time part.
                    transDate = result.getString("dealDate"); // 交易日期
                    transTime = result.getString("dealDate"); // 交易时间
                    authNo = result.getString("authNo"); // 授权码
                    // A missing or empty auth code is sent as "000000".
                    if ("".equals(authNo) || authNo == null) {
                        authNo = "000000";
                    }
                    settleDate = result.getString("liqDate"); // 清算日期
                    memo = "宁夏沃受理"; // 用户自定义域名(台卡机读不到)

                    String resultStatus = result.getString("resultStatus"); // 此处返回值说明见API参考
                    String resultInfo = result.getString("resultInfo");


                    String payStatus = result.getString("payStatus");
                    String signatureStatus = result.getString("signatureStatus");

                    Log.i("======", resultStatus + "=====-" + resultInfo);
                    Log.i("TAG", "返回信息--->" + payStatus);
                    // 被扫响应1：下单请求成功
                    if ("success".equals(payStatus)) {
                        String orderId = result.getString("orderId");
                        // The SDK's order id is kept in the ServiceManager singleton.
                        ServiceManager.getInstance().setOrderID(orderId);
                        String printStatus = result.getString("printStatus");
                        if ("success".equals(payStatus)) {
                            if (!"success".equals(signatureStatus)) {
                            }
                        }
                        sendMes();
                        // 被扫响应2：等待支付
                    } else if ("havetopay".equals(resultStatus)) {
                        sendMes();
                    }
                }
            });
        }
    }

    /**
     * Posts what == 1 so the server chain starts from myHandler, after the current runOnUiThread
     * block returns.
     */
    public void sendMes() {
        Message msg = myHandler.obtainMessage();
        msg.what = 1;
        myHandler.sendMessage(msg);
    }


    public void queryOrderFeeProsessingPos() {
        // The request is built from the fields the listener filled. doInBackground returns false
        // and both showData and showErr are empty, so results reach the user only through the REST
        // listener toasts.
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils
                            .inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOrder_id(ddid);
                    commonRequest.setCharge(charge);
                    commonRequest.setRspCode(rspCode);
                    commonRequest.setBank_code(bankCode);
                    commonRequest.setCard_no(cardNo);
                    commonRequest.setExpr(expr);
                    commonRequest.setBatch(batch);
                    commonRequest.setTrace(trace);
                    commonRequest.setRsp_amount(rspAmount);
                    commonRequest.setRsp_chin(rspChin);
                    commonRequest.setMcht_id(mchtId);
                    commonRequest.setTerm_id(termId);
                    commonRequest.setReference(reference);
                    String transDate0 = transDate;
                    String transTime0 = transDate;
                    // With no dealDate, fixed fallback date and time strings are sent and also
                    // written back to the activity fields.
                    if("".equals(transDate0)||transDate0==null){
                        Kaihu_NX_Activity.this.transDate = "0604";
                        transTime = "120000";
                        commonRequest.setTrans_date(Kaihu_NX_Activity.this.transDate);
                        commonRequest.setTrans_time(transTime);
                    }else{
                        // Otherwise dealDate is split as year-month-day, a space, then
                        // hour:minute:second. The date becomes month+day (MMdd) and the time
                        // becomes hour+minute+second (HHmmss). A value that lacks these parts
                        // throws and is caught below, so no request is sent.
                        String transDate1[] = transDate0.split(" ");// 获取时间数组
                        String transTime1[] = transDate1[0].split("-");
                        transDate0 = transTime1[1]+transTime1[2];
                        String transTime2[] = transDate1[1].split(":");
                        transTime0 = transTime2[0]+transTime2[1]+transTime2[2];
                        commonRequest.setTrans_date(transDate0);
                        commonRequest.setTrans_time(transTime0);
                    }
                    commonRequest.setAuth_no(authNo);
                    commonRequest.setSettle_date(settleDate);
                    commonRequest.setMemo(memo);

                    // Any exception while reading the session or parsing the date skips this post.
                    // The catch only prints it.
                    OrderFeeProsessingPos(commonRequest);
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
     * 第三步：缴费 1执行缴费流程 最后一步刷卡完之后 刷卡响应成功之后，再提交缴纳费用 queryOrderFeeProsessingPos
     */

    public void OrderFeeProsessingPos(CommonRequest request) {

        // Only onComplete continues the chain, to submitOrder. A network exception shows a toast
        // and an ApiError shows nothing; either way the later steps never run.
        RestParameters parameters = ObjectToRestParamUtils.queryOrderFeeProsessingPos(request);
        RestApiListener listener = new RestApiListener() {

            @Override
            public void onException(Exception e) {
                // 请求失败
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Kaihu_NX_Activity.this, "支付记录提交失败，请检查网络", Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }

            @Override
            public void onError(ApiError e) {
                // 接口请求异常
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                return;
            }

            @Override
            public void onComplete(JSONObject arg0, JSONObject arg1) {
                // 请求成功

                submitOrder();
            }
        };

        client.apiPost(ApiUrls.QueryOrderFeeProsessingPos, parameters, listener, false);
    }

    /**
     * 第四步：订单受理，根据订单id进行提交订单 submitOrder
     */
    public void submitOrder() {

        // Second server step, sending only the session, order id and pay type.
        prepareData(new DataTask() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils
                            .inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOrder_id(ddid);
                    commonRequest.setPay_type(type+"");
                    submit(commonRequest);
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
     * 1执行submitOrder流程 提交订单信息
     *
     * @param request
     */

    public void submit(CommonRequest request) {

        // Uses the same parameter conversion as update. Success leads on to updateOrderFee.
        RestParameters parameters = ObjectToRestParamUtils.xiekaRequestToParam(request);
        RestApiListener listener = new RestApiListener() {
            @Override
            public void onException(Exception e) {
                // 请求失败
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Kaihu_NX_Activity.this, "订单提交失败，请检查网络", Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }

            @Override
            public void onError(ApiError e) {
                // 接口请求异常
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                return;
            }

            @Override
            public void onComplete(JSONObject arg0, JSONObject arg1) {
                // 请求成功
                updateOrderFee();
            }
        };

        client.apiPost(ApiUrls.SubmitOrder, parameters, listener, false);
    }


    /**
     * Last server step. trade_no is the refId stored by the payment listener.
     */
    public void updateOrderFee() {
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils
                            .inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(ddid);
                    request.setPay_type(type + "");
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

    public void update(CommonRequest request) {
        RestParameters parameters = ObjectToRestParamUtils.xiekaRequestToParam(request);

        // Both failure callbacks post empty runnables, so a failed update gives no visible
        // feedback.
        RestApiListener listener = new RestApiListener() {
            @Override
            public void onException(Exception e) {
                // 请求失败
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                return;
            }

            @Override
            public void onError(ApiError e) {
                // 接口请求异常
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                return;
            }

            // When fragment_jiaof is null, which happens when the activity started with status
            // "true", this final success notifies nothing.
            @Override
            public void onComplete(JSONObject arg0, JSONObject arg1) {
                // 请求成功
                if (fragment_jiaof != null) {
                    fragment_jiaof.callFragment();
                }
            }
        };

        client.apiPost(ApiUrls.UpdateOrderFee, parameters, listener, false);
    }

    /**
     * No page-change handling is needed, since the pager holds a single fragment.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    }

}
