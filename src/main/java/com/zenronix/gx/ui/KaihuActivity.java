/*
 * Hosts one order-submission fragment in a ViewPager, takes a card payment through a bound mPOS
 * payment service, then reports the result to the backend through three chained REST calls.
 * initDate fills the order fields and calls bookOrderAndPay. The payment result arrives in
 * BookOrderAndPayResultListener, which copies the response into activity fields and posts message
 * 1 to myHandler, which runs queryOrderFeeProsessingPos. Each REST call's onComplete starts the
 * next step: the payment record leads to submitOrder, then updateOrderFee, then the fragment's
 * callFragment. So fields written by one step must be set before the next reads them. The back key
 * and the two return buttons open a confirmation popup held in popupWindow, except that back in
 * the "cq" region uses a double-press exit.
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
import android.view.ViewGroup.LayoutParams;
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

/**
 * Implements the pager and click listener interfaces; the page callbacks are empty, and any click
 * returns the pager to its first page.
 */
public class KaihuActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

    private TextView tv_title;//标题
    private RadioButton rbtn_env_test;//办卡
    HorizontalScrollView scrollview;
    /**
     * Anchor view for every confirmation popup shown by returnhome, returninfo and onKeyDown.
     */
    private LinearLayout ll_kaihu13;

    private ViewPager vp;//滑动视图

    //===============================================================
    private Handler handler; private BtReaderClient mClient;	private android.content.SharedPreferences.Editor editor;
    /**
     * str_ctrl holds the stored ctrl_code string; its fifth character decides the title in
     * onCreate.
     */
    private SharedPreferences sp;private String str_ctrl;
    // 获取时间戳
    private String timeStr = ""+new Date().getTime();
    private String billsMID;// 商户编号
    private String billsTID;// 终端编号
    private String merOrderId;// 订单编号
    private String merOrderDesc;// 商品简单描述
    /**
     * Amount in hundredths of the currency unit with no decimal point, derived from charge in
     * initDate.
     */
    private String amount;// 订单金额
    private String operator;// 操作员
    private String consumerPhone;// 用户手机号码
    private String confirm;
    private String memo;// 备注
    /**
     * Payment type passed to initDate; sent as its decimal string in pay_type to both submit and
     * update.
     */
    private int type = 0;
    private String ddid;//订单id
    private String oper_no;
    /**
     * Amount exactly as passed to initDate, in yuan; it goes to the payment-record API unchanged
     * while amount goes to the payment service.
     */
    private String charge;//付款金额(元为单位)
    /**
     * rspCode through settleDate are filled by the payment result listener and read later by
     * queryOrderFeeProsessingPos, so they always describe the most recent callback.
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
    /**
     * The single confirmation popup; set to null when dismissed, so a non-null showing popup means
     * the next trigger closes it instead of opening another.
     */
    private PopupWindow popupWindow;//返回，信息
    /**
     * Region code read in onCreate; the value "cq" switches return targets to web pages and
     * changes back-key handling.
     */
    private String busi;//地市参数

    /**
     * The pager's only page; also the object told through callFragment once the order update
     * succeeds.
     */
    private Tijiao_Dingdan fragment_jiaof;//提交订单
    private ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_page);
        sp = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        editor = sp.edit();
        try {
            busi = ApiUrls.busi;//地市
            // appCache returns a stream or null; when no cached ctrl_code exists, the copy from
            // shared preferences is seeded so later cache reads find it. An existing stream is
            // only closed. Any failure is printed and startup continues.
            InputStream ctrl = appCache.get("ctrl_code");
            if(ctrl == null){
                appCache.put("ctrl_code", sp.getString("ctrl_code", ""));
            }else{
                ctrl.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
        // Binding here gives the service time to connect before a payment; bookOrderAndPay binds
        // again if the service is still absent.
        ServiceManager.getInstance().bindMpospService(getApplicationContext());
        handler = new Handler();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏键盘

        //=====================================
        scrollview = (HorizontalScrollView) findViewById(R.id.tapscroll);
        ll_kaihu13 = (LinearLayout) findViewById(R.id.ll_kaihu13);
        vp = (ViewPager) findViewById(R.id.vp_page);
        tv_title = (TextView) findViewById(R.id.tv_openaccount);

        str_ctrl = sp.getString("ctrl_code", "");
        //协议签订
        if (str_ctrl.length() > 4 && "1".equals(str_ctrl.substring(4,5))) {
            tv_title.setText("协议签订");
        }

        // initFragment must run first, because doView hands the fragments list to the adapter.
        initFragment();
        doView();
        // Registers with ClientExitApplication so that its exit() can close this activity along
        // with the others.
        ClientExitApplication.getInstance().addActivity(this);
    }
    /**
     * Toggles the confirmation popup: a second tap while it shows dismisses it. Confirming opens
     * the web home page for "cq" or HomeActivity otherwise, then finishes this activity.
     */
    public void  returnhome(View v){
        if(popupWindow !=null && popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow=null;
        }else{

            View popupView = this.getLayoutInflater().inflate(R.layout.key_back_activity, null,false);
            View bcancel = popupView.findViewById(R.id.quxiao4);
            bcancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(popupWindow !=null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                        popupWindow=null;
                    }
                }
            });
            View bExit = popupView.findViewById(R.id.queding4);
            bExit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if ("cq".equals(busi)) {
                        intent.setClass(getApplicationContext(), KaihuWebActivity.class);
                        intent.putExtra("url", HttpURL.home_cq);
                    }else{
                        intent.setClass(getApplicationContext(), HomeActivity.class);
                    }
                    startActivity(intent);
                    popupWindow.dismiss();
                    finish();
                }
            });
            // Full-screen and non-focusable, shown at the bottom of ll_kaihu13.
            popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
            popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * Same toggle as returnhome, but confirming leads to the personal-info web page for "cq" or
     * PersonInfoActivity otherwise.
     */
    public void  returninfo(View v){
        if(popupWindow !=null && popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow=null;
        }else{

            View popupView = this.getLayoutInflater().inflate(R.layout.key_back_activity, null,false);
            View bcancel = popupView.findViewById(R.id.quxiao4);
            bcancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(popupWindow !=null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                        popupWindow=null;
                    }
                }
            });
            View bExit = popupView.findViewById(R.id.queding4);
            bExit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if ("cq".equals(busi)) {
                        intent.setClass(getApplicationContext(), KaihuWebActivity.class);
                        intent.putExtra("url", HttpURL.per_cq);
                    }else{
                        intent.setClass(getApplicationContext(), PersonInfoActivity.class);
                    }
                    startActivity(intent);
                    popupWindow.dismiss();
                    finish();
                }
            });
            popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
            popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
        }
    }
    //填充页面
    private void doView(){
        // The adapter serves the list built by initFragment, which holds a single Tijiao_Dingdan
        // page.
        ViewPagerAdapter adapter=new ViewPagerAdapter(getSupportFragmentManager());
        adapter.setData(fragments);
        vp.setAdapter(adapter);
    }
    //初始化fragment并添加到集合中
    private void initFragment(){
        // The user id from the launching intent is forwarded to the fragment as its "total_id"
        // argument; if the extra is absent, null is forwarded.
        final String id = getIntent().getStringExtra("total_id");//用户id
        fragments = new ArrayList<Fragment>();
        //提交订单
        fragment_jiaof = new Tijiao_Dingdan();
        Bundle bundle = new Bundle();
        bundle.putString("total_id", id);
        fragment_jiaof.setArguments(bundle);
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
        vp.setCurrentItem(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the "cq" branch assigns flag from super; the other branch returns false for every
        // key without calling super.
        boolean flag = false;
        if ("cq".equals(busi)) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // First press shows a toast and records the time; a second press within 2000 ms
                // exits. Example: exitTime 0, press at 10000 gives 10000 > 2000, so toast and
                // exitTime becomes 10000; a press at 11500 gives 1500, so the app exits.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(KaihuActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    ClientExitApplication.getInstance().exit();
                }
                return true;
            }
            // Non-back keys, and back key-up events, fall through to the default handling.
            flag = super.onKeyDown(keyCode, event);
        }else{
            // Outside "cq", back toggles the same confirmation popup, but confirming always
            // returns to HomeActivity.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(popupWindow !=null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    popupWindow=null;
                }else{
                    View popupView = this.getLayoutInflater().inflate(R.layout.key_back_activity, null,false);
                    View bcancel = popupView.findViewById(R.id.quxiao4);
                    bcancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(popupWindow !=null && popupWindow.isShowing()){
                                popupWindow.dismiss();
                                popupWindow=null;
                            }
                        }
                    });
                    View bExit = popupView.findViewById(R.id.queding4);
                    bExit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(intent);
                            popupWindow.dismiss();
                            finish();
                        }
                    });
                    popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
                    popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
                }
            }
        }
        return flag;
    }

    public void checkApkExist(){
        // Shows a long toast when the payment plugin package is not installed on the device.
        if (!Common.checkApkExist(this, "com.chinaums.mposplugin")) {
            Toast.makeText(this, "未安装全民支付插件！", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Entry point for a payment: stores the order id and pay type, then builds every field the
     * payment service needs before calling bookOrderAndPay.
     */
    public void initDate(String ddid1,int type1,String charge1){
        ddid = ddid1;
        type = type1;
        timeStr = ""+new Date().getTime();
        // Without the plugin, only the toast is shown and no payment is attempted.
        if (!Common.checkApkExist(this, "com.chinaums.mposplugin")) {
            checkApkExist();
            return;
        }
        try {
            // Operator number from the login cache; on an IOException the previous value is kept.
            oper_no = StringUtils.inputStream2String(appCache.get("oper_no"));//登陆用户
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        billsMID = "YOUR_MERCHANT_ID";//商户
        billsTID = "YOUR_TERMINAL_ID";//终端
        merOrderId = ddid;//订单id
        merOrderDesc = "广西云销售";//商户描述
        // Example: "12.345" moves to 1234.5 and rounds half-up to "1235"; "10" gives "1000". A
        // non-numeric charge makes the BigDecimal constructor throw.
        amount = new BigDecimal(charge1).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();//去掉小数点后的付款金额
        charge = charge1;
        operator = oper_no;//操作员工号
        consumerPhone = "13000000000";//手机号码
        confirm = "confirm";
        memo = "广西云销售";
        bookOrderAndPay();
    }
    //下单并支付
    public void bookOrderAndPay() {
        // Order numbers under 15 characters are replaced by the timestamp for the payment service
        // only; the backend calls still use ddid.
        if (merOrderId.length() < 15) {
            merOrderId = timeStr;
        }
        Bundle bookOrderBundle = new Bundle();
        bookOrderBundle.putString("billsMID", billsMID);
        bookOrderBundle.putString("billsTID", billsTID);
        bookOrderBundle.putString("merOrderId", merOrderId);
        bookOrderBundle.putString("merOrderDesc", merOrderDesc);
        bookOrderBundle.putString("amount", amount);
        bookOrderBundle.putString("operator", operator);
        bookOrderBundle.putString("consumerPhone", consumerPhone);
        bookOrderBundle.putString("confirm", confirm);
        bookOrderBundle.putString("memo", memo);
        try {
            // If the service is not connected yet, this attempt is dropped: the service is bound
            // again and the user is asked to retry.
            if (null != ServiceManager.getInstance().mUmsMposService) {
                ServiceManager.getInstance().mUmsMposService.pay(bookOrderBundle, new BookOrderAndPayResultListener());//结果通过回调返回
            } else {
                ServiceManager.getInstance().bindMpospService(getApplicationContext());
                Toast.makeText(this, "支付服务正在连接，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * 回调函数 服务端返回的交易结果
     */
    class BookOrderAndPayResultListener extends IUmsMposResultListener.Stub {
        @Override
        public void umsServiceResult(final Bundle result) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rspCode = result.getString("respCode");//响应码
                    bankCode = result.getString("issNo");//银行代码
                    cardNo = result.getString("fullPAccount");//卡号
                    expr = "0000";//卡有效期
                    batch = result.getString("batchNo");//批次号
                    rspAmount = result.getString("Amount");//响应金额，即支付金额
                    rspChin = "全民支付返回";//中文消息
                    mchtId = result.getString("billsMID");//商户ID
                    termId = result.getString("billsTID");//终端ID
                    reference = result.getString("refId");//系统参考号
                    // Trace number is the first six characters of the reference, e.g.
                    // "123456789012" gives "123456"; an empty or missing reference gives "000000".
                    if("".equals(reference) || reference == null){
                        trace = "000000";//系统跟踪号
                    }else{
                        trace = reference.substring(0, 6);//系统跟踪号
                    }
                    transDate = result.getString("dealDate");//交易日期时间
                    // Both fields receive the same combined date-time text;
                    // queryOrderFeeProsessingPos later splits it into date and time parts.
                    transTime = result.getString("dealDate");//交易日期时间
                    authNo = result.getString("authNo");//授权号
                    if("".equals(authNo) || authNo == null){
                        authNo = "000000";//授权号
                    }
                    settleDate = result.getString("liqDate");//结算日期
                    memo = "广西云销售";//备注

                    String resultStatus = result.getString("resultStatus");
                    String resultInfo = result.getString("resultInfo");
                    String payStatus = result.getString("payStatus");
                    String signatureStatus = result.getString("signatureStatus");
                    Log.i("======", resultStatus+"=====-"+resultInfo);
                    Log.i("TAG", "返回信息--->" + payStatus);
                    // A payStatus of "success" stores the service order id and starts the
                    // reporting chain; a resultStatus of "havetopay" also starts it. Any other
                    // outcome sends nothing to the backend.
                    if ("success".equals(payStatus)) {
                        String orderId = result.getString("orderId");
                        ServiceManager.getInstance().setOrderID(orderId);

                        String printStatus = result.getString("printStatus");
                        sendMes();
                    } else if ("havetopay".equals(resultStatus)) {
                        sendMes();
                    }
                }
            });

        }
    }
    // 定义handler来管理页面显示
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                queryOrderFeeProsessingPos();// 调用查询接口方法
            }
        }
    };

    /**
     * Posting a message rather than calling directly lets the query start after the current result
     * callback has returned.
     */
    public void sendMes() {
        Message request = myHandler.obtainMessage();
        request.what = 1;
        myHandler.sendMessage(request);
    }
    int i = 0;
    /**
     * Time of the last first back press, used for the 2000 ms double-press window in onKeyDown.
     */
    private long exitTime=0;
    //查询订单状态
    public void queryOrderFeeProsessingPos ()
    {
        prepareData(new DataTask()
        {
            @Override
            public void onPreExecute()
            {
            }
            @Override
            public boolean doInBackground()
            {
                CommonRequest params = new CommonRequest();
                try {
                    params.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));//会话id
                    params.setOrder_id(ddid);//订单id
                    params.setCharge(charge);//支付金额单位：元
                    params.setRspCode(rspCode);//响应码
                    params.setBank_code(bankCode);//银行代码
                    params.setCard_no(cardNo);//卡号
                    params.setExpr(expr);//卡有效期
                    params.setBatch(batch);//批次号
                    params.setTrace(trace);//系统跟踪号
                    params.setRsp_amount(rspAmount);//响应金额
                    params.setRsp_chin(rspChin);//中文消息
                    params.setMcht_id(mchtId);//商户ID
                    params.setTerm_id(termId);//终端ID
                    params.setReference(reference);//系统参考号
                    // Expects "date time" text with the date split by '-' and the time by ':'.
                    // Month and day are joined into MMDD, and hour, minute and second into HHMMSS.
                    // Text in another shape throws, the catch prints it, and the record is not
                    // sent.
                    if(!"".equals(transDate) && transDate!= null){
                        String[] time = transDate.split(" ");
                        String[] appData = time[0].split("-");
                        String month = appData[1]+appData[2];//月份日期
                        String[] appTime = time[1].split(":");
                        String hour = appTime[0]+appTime[1]+appTime[2];//小时分钟秒
                        params.setTrans_date(month);//交易日期MMDD
                        params.setTrans_time(hour);//交易时间HHMMSS
                    }else{
                        // Without a date, fixed MMDD and HHMMSS values are written back into the
                        // fields and sent.
                        transDate = "0604";//交易日期MMDD
                        transTime = "120000";//交易时间HHMMSS
                        params.setTrans_date(transDate);
                        params.setTrans_time(transTime);
                    }
                    params.setAuth_no(authNo);//授权号
                    params.setSettle_date(settleDate);//结算日期
                    params.setMemo(memo);//备注

                    // Sent only if every earlier step in the try succeeded; otherwise the chain
                    // stops here.
                    OrderFeeProsessingPos(params);

                } catch (Exception e){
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

    //调用查询接口
    public  void OrderFeeProsessingPos(CommonRequest updateVertion){

        // Failure paths tell the user that payment went through but the order record failed; only
        // onComplete continues to submitOrder.
        RestParameters param = ObjectToRestParamUtils.queryOrderFeeProsessingPos(updateVertion);
        client.apiPost(ApiUrls.QueryOrderFeeProsessingPos, param,new RestApiListener() {
            @Override
            public void onException(Exception exception) {
                // The toast is posted through handler so it is shown on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(KaihuActivity.this, "支付已完成，但订单提交失败，请联系管理员", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(KaihuActivity.this, "支付已完成，但订单提交失败，请联系管理员", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject result, JSONObject arg1) {
                submitOrder();
            }

        },false);
    }
//    ===========================================================================
    /**
     * 提交订单
     */
    public void submitOrder() {
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));//会话id
                    request.setOrder_id(ddid);//订单编号
                    // The pay type as a string, e.g. 2 becomes "2".
                    request.setPay_type(type+"");//支付方式
                    submit(request);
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
     * 提交订单接口
     *
     * @param updateVertion
     */
    public void submit(CommonRequest updateVertion) {
        RestParameters param = ObjectToRestParamUtils
                .xiekaRequestToParam(updateVertion);
        client.apiPost(ApiUrls.SubmitOrder, param, new RestApiListener() {
            @Override
            public void onException(Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject result, JSONObject arg1) {
                updateOrderFee();
            }

        },false);
    }


//=============================================================================================
    /**
     * 更新信息状态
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
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));//会话id
                    request.setOrder_id(ddid);//订单id
                    request.setPay_type(type+"");//支付类型
                    request.setTrade_no(reference);//交易订单号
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

    /**
     * 更新订单
     *
     * @param updateVertion
     */
    public void update(CommonRequest updateVertion) {
        RestParameters param = ObjectToRestParamUtils
                .xiekaRequestToParam(updateVertion);
        client.apiPost(ApiUrls.UpdateOrderFee, param, new RestApiListener() {
            @Override
            public void onException(Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject result, JSONObject arg1) {
                fragment_jiaof.callFragment();//通知fragment订单已更新
            }

        },false);
    }



}
