/*
 * Runs a card payment for fund collection. The user enters an amount of at least 100. The screen
 * logs the order with the backend, hands the payment to a bound mPOS payment service, polls the
 * backend for the order status, and finally posts the card transaction details to the collection
 * endpoint. Control runs setQmfLogPay → qmfLogPay → initDate → bookOrderAndPay →
 * BookOrderAndPayResultListener → sendMes → handler → runnable → getalipayStatus → getalipayPhone
 * → setCapitalAccumulation → capitalAccumulation → dialog. The fields are shared state: ddid
 * carries the order id through logging, paying and polling, and the result callback fills the
 * transaction fields that setCapitalAccumulation later reads. The main-thread Handler drives a
 * 22-second polling loop, which the back button, the back key, or an error or completed status
 * reply stops.
 */
package com.zenronix.gx.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.mpos.service.Common;
import com.chinaums.mpos.service.IUmsMposResultListener;
import com.chinaums.mpos.service.ServiceManager;
import com.brisara.client.BtReaderClient;
import com.zenronix.gx.R;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * setlayout does all view setup and listener wiring here; the findView, prepareData and
 * setListener overrides are empty.
 */
public class PosPayActivity extends BasicActivity {

    private TextView tv_agent_name;
    private RadioButton rbtn_env_test;
    private ImageView back;
    private Button btn_pos_pay,btn_xiayibu;
    /**
     * ddid is the current order id. getTime overwrites it on each pay press, initDate copies it
     * into merOrderId, and each status poll sends it.
     */
    private String ddid,mobile_no,oper_no;
    private LinearLayout ll_pos_pay ,ll_guiji;
    /**
     * A millisecond timestamp used as the merchant order id when merOrderId is shorter than 15
     * characters; initDate refreshes it for every payment.
     */
    private String timeStr = "" + new Date().getTime();
    /**
     * The payment result callback fills these and setCapitalAccumulation reads them; memo is also
     * sent in the payment bundle and is overwritten once a result arrives.
     */
    private String rspCode,cardNo,charge,expr,trace,batch,rspAmount,rspChin,authNo,settleDate,transTime,transDate ,
            mchtId,termId,reference, memo;
    private String bankCode;
    private BtReaderClient mClient;
    /**
     * The collection type given to initDate; qmfLogPay always passes 15.
     */
    private int type = 0;

    private String billsMID;
    private String billsTID;
    private String merOrderId;
    private String merOrderDesc;
    /**
     * The amount in fen as a digit string, built by initDate from charge; for example "150.50"
     * becomes "15050".
     */
    private String amount;
    private String operator ;
    private String consumerPhone ;
    private String confirm;
    private EditText et_guiji_money;
    /**
     * The trimmed amount text from Next. After validation it always contains a dot, because
     * integer input gets ".00" appended and isDouble accepts only text with a dot.
     */
    private String guiji_money;

    @Override
    protected void setlayout() {
        setContentView(R.layout.pos_pay);
        //绑定全民付支付服务
        ServiceManager.getInstance().bindMpospService(getApplicationContext());
        ClientExitApplication.getInstance().addActivity(this);
        tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
        back = (ImageView) findViewById(R.id.back);
        // Reads cached profile values. A failed read is only logged, and any value not yet read
        // stays null, so the later requests send null operator or mobile numbers.
        try {
            String agetName = StringUtils.inputStream2String(appCache.get("agent_name"));
            oper_no = StringUtils.inputStream2String(appCache.get("oper_no"));
            mobile_no = StringUtils.inputStream2String(appCache.get("mobile_no"));
            tv_agent_name.setText(agetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        et_guiji_money = (EditText) findViewById(R.id.et_guiji_money);
        ll_guiji = (LinearLayout) findViewById(R.id.ll_guiji);
        ll_pos_pay = (LinearLayout) findViewById(R.id.ll_pos_pay);

        btn_pos_pay = (Button) findViewById(R.id.btn_pos_pay);//刷卡支付
        // The pay button starts the whole chain: log the order first, then pay only when the log
        // call completes.
        btn_pos_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //向后台提交订单日志
                setQmfLogPay();
            }
        });
        btn_xiayibu = (Button) findViewById(R.id.btn_xiayibu);//下一步
        btn_xiayibu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next validates the amount before revealing the pay panel; the amount panel stays
                // visible on any rejection.
                guiji_money = et_guiji_money.getText().toString().trim();
                if(isNumber(guiji_money)){
                    // Integer input is padded so that initDate's dot-based split works; for
                    // example "150" becomes "150.00".
                    if(isInteger(guiji_money)){
                        guiji_money = guiji_money+".00";
                    }

                    // A minimum of 100: "99.99" shows the toast, while "100" (as "100.00")
                    // switches panels.
                    if(Float.parseFloat(guiji_money)>=Float.parseFloat("100")){
                        ll_guiji.setVisibility(View.GONE);
                        ll_pos_pay.setVisibility(View.VISIBLE);
                    }else{
                        Toast.makeText(getApplication(),"归集金额必须≥100元！",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getApplication(),"请输正确的金额！",Toast.LENGTH_LONG).show();
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending runnable stops status polling, so no poll fires after the
                // screen finishes.
                handler.removeCallbacks(runnable);
                finish();
            }
        });
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void prepareData() {

    }

    @Override
    protected void setListener() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops polling and finishes; returning false leaves the key event unconsumed for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeCallbacks(runnable);
            finish();
        }
        return false;
    }


    /**
     * Performs one poll step. In the background it builds a request holding ddid and the session
     * id and sends it. Errors while building are only logged, and the request is still not retried
     * until the next 22-second tick.
     */
    public void getalipayStatus() {
        prepareData(new BasicActivity.DataTask() {
                        @Override
                        public boolean doInBackground() {
                            CommonRequest commonRequest = new CommonRequest();
                            try {
                                commonRequest.setOrder_id(ddid);
                                commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                                getalipayPhone(commonRequest);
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

    /**
     * The reply decides whether polling goes on. onException does nothing, so the loop repeats in
     * 22 seconds. onError stops the loop. onComplete stops it and submits the collection without
     * reading the response body.
     */
    public void getalipayPhone(final CommonRequest commonRequest) {
        RestParameters restParameters = ObjectToRestParamUtils.alipayRequestToParam(commonRequest);
        client.apiPost(ApiUrls.searchStatus, restParameters, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {

                handler.removeCallbacks(runnable);

            }

            @Override
            public void onComplete(JSONObject response, JSONObject extra) {
                handler.removeCallbacks(runnable);
                setCapitalAccumulation();
            }

        }, false);

    }

    public void checkApkExist(){
        // Only shows a toast when the plug-in package is absent. The caller checks again and stops.
        if(!Common.checkApkExist(getApplication(), "com.chinaums.mposplugin")){
            Toast.makeText(getApplication(),"未安装全民支付插件！",Toast.LENGTH_LONG).show();
            return;
        }
    }
    /***
     * 初始化订单信息
     * @param ddid 订单id
     * @param type 归集类型
     * @param charge 金额
     */
    public void initDate(String ddid ,int type,String charge){
        this.ddid = ddid;
        this.type = type;
        // A fresh timestamp for each payment, so the fallback order id differs between attempts.
        timeStr = "" + new Date().getTime();
        checkApkExist();
        // Without the plug-in, initDate returns before any payment, and no message is sent to the
        // handler, so no polling starts.
        if(!Common.checkApkExist(getApplication(), "com.chinaums.mposplugin")){
            return;
        }
        billsMID = "YOUR_BILLS_MID";//商户号
        billsTID = "YOUR_BILLS_TID";//设备号
        merOrderId = this.ddid;//订单id
        merOrderDesc = "云销售资金归集";//归集描述

        // charge must contain a dot, or substring(0, -1) throws. The digits before and after the
        // dot are joined to give fen.
        String aa = charge.substring(0,charge.indexOf("."));
        String bb = charge.substring(charge.indexOf(".")+1,charge.length());
        // A single decimal digit is padded to two, so "150.5" gives "150" + "50" = "15050". Two
        // digits pass unchanged.
        if(bb.length() == 1){
            bb = bb + "0";
        }
        amount = aa+bb;//支付金额
        this.charge = charge;//用于资金归集金额
        // The operator and phone come from the cache read in setlayout.
        operator = oper_no ;
        consumerPhone = mobile_no ;
        confirm = "confirm";
        memo = "云销售资金归集";

        //执行支付接口
        bookOrderAndPay();
    }

    //订单支付
    public void bookOrderAndPay(){
        //判断订单号长度（组合后的订单号长度需大于15个字符）
        if(merOrderId.length() < 15){
            // getTime ids are 17 characters long, so they normally pass through; a shorter id is
            // replaced by timeStr.
            merOrderId = this.timeStr ;
        }
        Bundle bundle = new Bundle();
        bundle.putString("billsMID", billsMID); //商户号
        bundle.putString("billsTID", billsTID); //设备号
        bundle.putString("merOrderId", merOrderId); //订单号
        bundle.putString("merOrderDesc", merOrderDesc); //订单描述信息
        bundle.putString("amount", amount); //金额(单位：分)
        bundle.putString("operator", operator);
        bundle.putString("consumerPhone", consumerPhone);
        bundle.putString("confirm", confirm);
        bundle.putString("memo", memo); //备注
        try {
            // When the service is not yet connected, this call only rebinds and does not call pay,
            // so no result callback follows.
            if(ServiceManager.getInstance().mUmsMposService == null){
                ServiceManager.getInstance().bindMpospService(getApplicationContext());
            }else{
                ServiceManager.getInstance().mUmsMposService.pay(bundle, new BookOrderAndPayResultListener());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //回调
    class BookOrderAndPayResultListener extends IUmsMposResultListener.Stub {
        @Override
        public void umsServiceResult(final Bundle result)
                throws RemoteException {
            // The result arrives on a binder thread. runOnUiThread moves the field writes and the
            // handler messages to the main thread, where the Handler and the views live.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 日志中不输出完整卡号
                    Bundle loggable = new Bundle(result);
                    loggable.remove("fullPAccount");
                    String resultInfo = Common.printBundle(loggable);
                    //设置变量值
                    rspCode = result.getString("respCode");
                    bankCode = result.getString("issNo");
                    cardNo =result.getString("fullPAccount");
                    // The expiry is fixed at "0000" rather than taken from the result.
                    expr  = "0000";
                    batch = result.getString("batchNo");
                    rspAmount = result.getString("Amount");
                    rspChin = "全民支付返回";
                    mchtId = result.getString("billsMID");
                    termId = result.getString("billsTID");
                    reference = result.getString("refId");
                    // A null or empty refId gives trace "000000". Otherwise the trace is the last
                    // six characters; for example, a refId ending in "123456" gives "123456".
                    if("".equals(reference) || reference == null){
                        trace = "000000";
                    }else{
                        trace = reference.substring(reference.length()-6,reference.length());
                    }
                    transDate = result.getString("dealDate");
                    // transTime takes the same dealDate value; setCapitalAccumulation derives both
                    // the date and the time from transDate.
                    transTime = result.getString("dealDate");
                    authNo = result.getString("authNo");
                    // A missing authNo defaults to six zeros, in the same way as the trace.
                    if("".equals(authNo) || authNo == null){
                        authNo = "000000";
                    }
                    settleDate = result.getString("liqDate");
                    memo="广西云销售";

                    String resultStatus = result.getString("resultStatus");
                    String resultInfo2 = result.getString("resultInfo");
                    String payStatus = result.getString("payStatus");
                    String signatureStatus = result.getString("signatureStatus");

                    Log.i("resultStatus======", resultStatus+"resultInfo=====-" + resultInfo2);
                    Log.i("TAG", "返回信息--->" + resultInfo);
                    // Either field equal to "success" counts as success. The order id is stored on
                    // the shared ServiceManager, and polling then starts whatever payStatus and
                    // signatureStatus hold.
                    if ("success".equals(resultStatus) || "success".equals(resultInfo2)) {
                        String orderId = result.getString("orderId");
                        ServiceManager.getInstance().setOrderID(orderId);
                        if ("success".equals(payStatus)) {
                            if ("success".equals(signatureStatus)) {
                            } else {
                            }
                        } else {
                        }

                        // 发起查询订单任务,表示要执行轮询操作
                        sendMes();
                    }else if("havetopay".equals(resultStatus)){
                        // "havetopay" also starts polling; any other status ends the flow
                        // silently, leaving the pay panel shown.
                        sendMes();
                    }
                }
            });
        }
    }

    /**
     * Sends message 2 through the handler, so the poll is scheduled on the handler's thread.
     */
    public void sendMes(){
        Message message = handler.obtainMessage();
        message.what = 2;
        handler.sendMessage(message);
    }
    //处理刷卡支付订单，推送信息到资金归集
    Handler handler = new Handler(){
        // What 1 is sent by capitalAccumulation once the collection has completed; what 2 is sent
        // by sendMes to start polling.
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    dialog("资金归集操作成功！");
                    break;
                case 2:
                    // The first poll runs 22 seconds later; after that, runnable reschedules
                    // itself.
                    handler.postDelayed(runnable,1000 * 22);
                    Toast.makeText(getApplication(),"请等待数据返回！",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * Each run posts a status query and immediately reposts itself. The query reply arrives later,
     * so the removeCallbacks call in getalipayPhone cancels that next pending run and ends the
     * loop.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getalipayStatus();
            handler.postDelayed(this,1000 * 22);//定时器，每22秒轮询一次
        }
    };

    //订单号
    public String getTime() {
        // The format gives 17 characters; hh is the 12-hour field, so the hour carries no AM/PM
        // distinction.
        Date d = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        // Writing ddid here is what links the logged order id to the later payment and polling.
        ddid=sDateFormat.format(d);
        return ddid;

    }

    //先向后台提交订单日志
    public void setQmfLogPay(){
        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    // getTime also updates ddid, which qmfLogPay's callback then passes to
                    // initDate as the order id.
                    commonRequest.setOrder_id(getTime());
                    commonRequest.setTele_type("All");//套餐类别
                    commonRequest.setDevice_number(mobile_no);//代理商电话
                    // guiji_money holds the validated Next value, in dotted form.
                    commonRequest.setTotal_fee(guiji_money);//订单金额
                    commonRequest.setPay_type("15");//支付类型
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The request is still sent if the setup above threw, carrying whatever fields had
                // been set by then.
                qmfLogPay(commonRequest);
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

    /**
     * Posts the order log. Only onComplete moves on to initDate; exceptions and errors do nothing,
     * so the user stays on the pay panel without feedback.
     */
    public void qmfLogPay(CommonRequest commonRequest) {
        RestParameters parameters = ObjectToRestParamUtils.qmfLogPay(commonRequest);
        client.apiPost(ApiUrls.qmfLogPay, parameters, new RestApiListener() {
            @Override
            public void onException(Exception e) {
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
            public void onComplete(JSONObject response, JSONObject extra) {
                initDate(ddid,15,guiji_money);
            }
        }, false);
    }

    /**
     * Builds the collection request from the fields filled by the payment result callback, then
     * sends it from the background task.
     */
    public void setCapitalAccumulation(){
        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOper_no(oper_no);
                    commonRequest.setDevice_number(mobile_no);
                    // charge keeps the dotted amount that initDate received, not the fen value.
                    commonRequest.setCharge(charge);
                    commonRequest.setReference_id(reference);
                    commonRequest.setBatch_sn(batch);
                    // Sends the merchant and terminal ids used in the payment bundle, not the
                    // mchtId and termId copied from the result.
                    commonRequest.setMcht_id(billsMID);
                    commonRequest.setTerm_id(billsTID);
                    //去掉“:”、空格、“-”
                    String aa = transDate;
                    // For a value of the form "yyyy-MM-dd HH:mm:ss", splitting on the space and
                    // then on "-" and ":" yields the date as MMdd and the time as HHmmss.
                    if(!"".equals(transDate)&& transDate !=null){
                        String arr[] = aa.split(" ");//取空格前面
                        String cc[] = arr[0].split("-");//取-后面
                        // The month and day parts only; the year in cc[0] is dropped.
                        String bb = cc[1]+cc[2];//吧分开的东西赋值给定义的变量
                        String DD[] =arr[1].split(":");
                        String ff = DD[0]+DD[1]+DD[2];

                        commonRequest.setTrans_date(bb);
                        commonRequest.setTrans_time(ff);
                    }else{
                        // In this branch fixed defaults are used for the trans date and time.
                        transDate = "0604";
                        transTime = "120000";
                        commonRequest.setTrans_date(transDate);
                        commonRequest.setTrans_time(transTime);
                    }

                    commonRequest.setSettle_date(settleDate);
                    commonRequest.setTrace_sn(trace);
                    commonRequest.setAgent_no(StringUtils.inputStream2String(appCache.get("agent_no")));
                    // If dealDate has a different shape, an index exception skips this call; it is
                    // only logged and no collection is sent.
                    capitalAccumulation(commonRequest);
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

    /**
     * Posts the collection. onComplete sends message 1 to show the success dialog. onError passes
     * the error content to ClientExitApplication.needload on the main thread. onException does
     * nothing.
     */
    public void capitalAccumulation(CommonRequest commonRequest) {
        RestParameters parameters = ObjectToRestParamUtils.capitalAccumulationPos(commonRequest);
        client.apiPost(ApiUrls.capitalAccumulation, parameters, new RestApiListener() {
            @Override
            public void onException(Exception e) {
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
                        ClientExitApplication.needload(PosPayActivity.this,error.getContent());
                    }

                });
            }

            @Override
            public void onComplete(JSONObject response, JSONObject extra) {
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, false);
    }

    private void dialog(String s) {
        // A non-cancellable dialog with the ke_yincang section hidden; the cancel button is
        // relabelled "确定" and closes the whole screen.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_1);
        final TextView myneirong = (TextView) dialog.findViewById(R.id.myneirong);
        myneirong.setText(s);
        dialog.setCancelable(false);
        Button dialog_button_cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
        dialog_button_cancel.setText("确定");
        Button dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
        LinearLayout ke_yincang = (LinearLayout) dialog.findViewById(R.id.ke_yincang);
        ke_yincang.setVisibility(View.GONE);

        dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first means that confirming success also leaves the payment screen.
                finish();
                dialog.dismiss();
            }
        });

        dialog_button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 暂停时切回刷卡支付界面
     */
    @Override
    protected void onPause() {
        super.onPause();
        // When the screen pauses after a valid amount was entered, it returns to the card-payment
        // panel and skips the amount entry.
        if(guiji_money != null && isNumber(guiji_money) && Float.parseFloat(guiji_money)>=Float.parseFloat("100")){
            ll_guiji.setVisibility(View.GONE);
            ll_pos_pay.setVisibility(View.VISIBLE);
        }
    }

    //是否为整数
    public static boolean isInteger(String str) {
        // Anything outside the int range fails here. For example, "3000000000" is also rejected by
        // isDouble because it has no dot, so isNumber returns false.
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
        }
        return false;
    }

    //是否为Double数值
    public static boolean isDouble(String str) {
        try {
            // Parsing alone is not enough; a dot is required. "100.5" returns true, while "1e3"
            // parses but returns false.
            Double.parseDouble(str);
            if (str.contains("."))
                return true;
        } catch (NumberFormatException e) {
        }
        return false;
    }
    //是否为数值（整数或Double）
    public static boolean isNumber(String str) {
        // A value counts as a number if it is an int-range integer or a dotted decimal.
        if (isInteger(str) || isDouble(str)) {
            return true;
        } else {
            return false;
        }
    }
}
