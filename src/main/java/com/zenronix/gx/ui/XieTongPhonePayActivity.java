/*
 * Runs the payment screen for one order. It reads the order, amount, title and payment details
 * from the launching intent and shows them, then posts the order through the REST client once the
 * chosen payment finishes. Confirming a cash payment submits the order and updates its fee. The
 * account-login title hands the server's HTML to a web activity, and the two card titles log the
 * payment and launch the mPOS plugin. When a QR image is passed in, or when an mPOS result
 * arrives, a status query repeats every 22 seconds, and any completed query picks a submit path
 * from dd_type, title and qingkuji_user_type. Back handling and the two return methods share one
 * popupWindow field for the leave-this-page confirmation.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import org.json.JSONObject;

/**
 * Every network step follows the same pattern: prepareData runs a DataTask whose doInBackground
 * builds a CommonRequest from fields and the cached jsessionid, and then calls apiPost. The
 * RestApiListener callbacks then start the next step or post UI work to handler.
 */
public class XieTongPhonePayActivity extends BasicActivity implements View.OnClickListener{

    private RadioButton rbtn_env_test;
    /**
     * Sent as trade_no by submitOrder. It stays "" until the mPOS result listener overwrites it
     * with the bundle's refId, which is null when the bundle lacks that key.
     */
    private String reference="";
    private ImageView img_home,img_camera,img_xiayibu,sm_img,img_qrcode,ll_img;
    private BtReaderClient mClient;
    private TextView tv_openaccount,tv_money,tv_ddid,ll_tv_ts,tv_skf;
    private String title;
    private String total_money;
    /**
     * ddid and order_id both come from the same "ddid" extra. initDate can later replace ddid,
     * while order_id is read only by the status query.
     */
    private String ddid,gethtml,sjhm,teletype,img,pay_type;
    private String order_id,dd_type;
    private String busi;
    private FrameLayout fl_xyb;
    private WebView alipayweb;
    private ProgressDialog m_Dialog;
    private LinearLayout ll_ddid,ll_phonepay,ll_sm;
    /** 当前时间毫秒数 */
    private String timeStr = "" + new Date().getTime();
    /**
     * Set from the intent's "type" extra and sent as pay_type by the account-login request and its
     * web page; initDate overwrites it with 15 in the card flow.
     */
    private int type = 0;
    private RelativeLayout ll_rl_img;
    private String change_order_type,qingkuji_user_type;

    /**
     * The fields from cardNo to memo hold the card result. BookOrderAndPayResultListener copies
     * them from the plugin's result bundle, and queryOrderFeeProsessingPos reads them back. They
     * stay null until a result arrives, except charge, which initDate sets.
     */
    private String cardNo;
    private String rspCode;
    private String bankCode;
    private String rspChin;
    private String batch;
    private String expr;
    private String rspAmount;
    private String termId;
    private String mchtId;
    private String trace;
    private String transDate;
    private String transTime;
    private String authNo;
    private String settleDate;
    private String memo;
    private String charge;
    private Tijiao_Dingdan fragment_jiaof;

    /**
     * The leave-page confirmation popup; null means none has been shown or it was closed.
     * onKeyDown, returnhome and returninfo each toggle it, so a second request while it shows
     * dismisses it and clears the field.
     */
    private PopupWindow popupWindow;
    @Override
    protected void setlayout() {
        setContentView(R.layout.phonepay);
        // Binding starts during setup so the service connection can be ready before
        // bookOrderAndPay needs it; bookOrderAndPay binds again if the service is still null then.
        ServiceManager.getInstance().bindMpospService(getApplicationContext());
        // The reads run in order. If one throws, the IOException is logged and the later reads are
        // skipped, so qingkuji_user_type can stay null, and a null value sends the status
        // completion down the plain submitOrder path.
        try {
            busi= ApiUrls.busi;
            change_order_type=StringUtils.inputStream2String(appCache.get("change_order_type"));
            qingkuji_user_type= StringUtils.inputStream2String(appCache.get("qingkuji_user_type"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent=getIntent();
        gethtml=intent.getStringExtra("html");
        order_id=intent.getStringExtra("ddid");
        img=intent.getStringExtra("img");
        pay_type=intent.getStringExtra("pay_type");
        ddid=intent.getStringExtra("ddid");
        // The intent must carry "type" as a decimal string; a missing or non-numeric extra makes
        // Integer.parseInt throw, and setup stops here.
        type=Integer.parseInt(intent.getStringExtra("type"));
        title=intent.getStringExtra("title");
        total_money=intent.getStringExtra("money");
        sjhm=intent.getStringExtra("sjhm");
        teletype=intent.getStringExtra("teletype");
        dd_type=intent.getStringExtra("dd_type");
        alipayweb= (WebView)this.findViewById(R.id.alipayweb);
        img_qrcode= (ImageView)this.findViewById(R.id.img_qrcode);
        img_home= (ImageView)this.findViewById(R.id.img_home);
        img_camera= (ImageView)this.findViewById(R.id.img_camera);
        img_xiayibu= (ImageView)this.findViewById(R.id.img_xiayibu);
        sm_img=(ImageView)this.findViewById(R.id.sm_img);
        tv_openaccount=(TextView)this.findViewById(R.id.tv_openaccount);
        tv_money= (TextView) this.findViewById(R.id.tv_money);
        tv_ddid= (TextView) this.findViewById(R.id.tv_ddid);
        ll_tv_ts= (TextView) this.findViewById(R.id.tv_ts);
        tv_skf= (TextView) this.findViewById(R.id.tv_skf);
        // The payee label depends on busi. A busi value outside these five codes leaves tv_skf
        // with whatever text the layout gives it.
        if("cq".equals(busi)){
            tv_skf.setText("中国联合网络通信有限公司重庆分公司");
        }
        else if("gx".equals(busi)){
            tv_skf.setText("中国联合网络通信有限公司广西分公司");
        }
        else if("hn".equals(busi)){
            tv_skf.setText("中国联合网络通信有限公司海南分公司");
        }
        else if("ah".equals(busi)){
            tv_skf.setText("中国联合网络通信有限公司安徽分公司");
        }
        else if("nx".equals(busi)){
            tv_skf.setText("中国联合网络通信有限公司宁夏分公司");
        }

        ll_ddid= (LinearLayout) this.findViewById(R.id.ll_ddid);
        ll_phonepay=(LinearLayout)this.findViewById(R.id.ll_phonepay);
        ll_sm= (LinearLayout) this.findViewById(R.id.ll_sm);
        fl_xyb= (FrameLayout)this.findViewById(R.id.fl_xyb);
        ll_rl_img= (RelativeLayout)this.findViewById(R.id.ll_rl_img);
        tv_openaccount.setText(title);
        tv_money.setText("交易金额："+total_money+" 元");
        tv_ddid.setText("订单号："+ddid);
        // Default state: the hint text and QR area are hidden and ll_sm is shown. The img branch
        // below switches to the QR view.
        ll_sm.setVisibility(View.VISIBLE);
        ll_tv_ts.setVisibility(View.GONE);
        ll_rl_img.setVisibility(View.GONE);
        // The QR drawable is scaled to a square twice the display width. For example, a
        // 720-pixel-wide display gives p = 1440 and a 1440x1440 image.
        int k= getWindowManager().getDefaultDisplay().getWidth();
        int p=k*2;
        // A non-empty img extra switches to the QR layout. The next-step frame is hidden, the scan
        // instructions are shown, and img is decoded with StringUtils.String2Bitmap before
        // scaling.
        if(!"".equals(img)&&img!=null){
            fl_xyb.setVisibility(View.GONE);
            ll_rl_img.setVisibility(View.VISIBLE);
            ll_tv_ts.setVisibility(View.VISIBLE);
            ll_tv_ts.setText("用户手机支付宝扫码支付步骤：\n  1.用户手机上支付宝扫描该页的二维码\n  2.支付完成后营业员在用户手机上查看支付成功的界面");
            Drawable drawable= resizeImage(StringUtils.String2Bitmap(img),p,p);
            sm_img.setBackgroundDrawable(drawable);
        }
        ClientExitApplication.getInstance().addActivity(this);
        if(!"".equals(img)&&img!=null){
            // Polling starts here only in the QR case. The first status query runs 22 seconds
            // after setup, and the runnable then schedules each next one itself.
            handler.postDelayed(runnable, 22000);// 打开定时器，每隔22s执行
        }
    }
    @Override
    protected void prepareData() {

    }

    @Override
    protected void findView() {

    }

    @Override
    public void onClick(View v) {

    }
    /**
     * 按指定宽高缩放图片
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Drawable resizeImage(Bitmap bitmap, int w, int h)
    {
        // Each axis is scaled on its own, so the aspect ratio is not kept. For example, a 300x200
        // bitmap resized to 600x600 gets factors 2.0 and 3.0. A null bitmap throws at getWidth.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        // Applies the scale to the whole source rectangle with filtering on. The result is wrapped
        // in a BitmapDrawable and used as a background.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(newbmp);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Network callbacks use it to get back there for dialogs and toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 marks a finished transaction: polling stops and the success dialog
                // opens. It is sent by the thirdPay branch of the status completion and by
                // update's completion.
                case 1:
                    handler.removeCallbacks(runnable);
                    finishDialog();
                    break;
                // Message 2 comes from sendMes after an mPOS result. It schedules a status query
                // in 22 seconds, disables the next-step button and shows a wait toast.
                case 2:
                    handler.postDelayed(runnable, 22000);
                    img_xiayibu.setClickable(false);
                    Toast.makeText(getApplication(),"请等待数据返回！",Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs one status query and then reposts itself. Polling therefore goes on every 22 seconds
     * until removeCallbacks(runnable) runs in the status completion, message 1, onDestroy or a
     * confirmed leave.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getalipayStatus();
            handler.postDelayed(this, 22000);
        }
    };

    /**
     * Queries the payment status of order_id in a background task. If building the request throws,
     * for example on a failed cache read, the exception is logged and no request goes out this
     * round, and the next scheduled run tries again.
     */
    public void getalipayStatus(){

        prepareData(new DataTask() {

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest=new CommonRequest();
                try {
                    commonRequest.setOrder_id(order_id);
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    getalipayPhone(commonRequest);
                }catch (Exception e){
                    e.printStackTrace();
                }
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

    public void getalipayPhone(CommonRequest commonRequest){

        RestParameters params= ObjectToRestParamUtils.alipayRequestToParam(commonRequest);

        // The status completion does not read the response body; any completed call moves the
        // order on. onException and onError do nothing, so the repeating runnable simply queries
        // again later.
        client.apiPost(ApiUrls.searchStatus, params, new RestApiListener() {
            @Override
            public void onException(Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                }) ;
            }

            @Override
            public void onComplete(JSONObject jsonObject, JSONObject headers) {
                // Cancels the pending repeat first, so no further status query is sent while the
                // order goes through its submit path.
                handler.removeCallbacks(runnable);

                    // With dd_type "thirdPay", the code only shows the success dialog. The two
                    // card titles first report the card result through queryOrderFeeProsessingPos.
                    // Otherwise, qingkuji_user_type "1" picks the old-user purchase submit, and
                    // any other value, null included, picks the standard submitOrder chain.
                    if("thirdPay".equals(dd_type)){
                        Message msg=new Message();
                        msg.what=1;
                        handler.sendMessage(msg);
                    }else if("手机端POS机刷卡".equals(title) || "苹果支付".equals(title)){
                        queryOrderFeeProsessingPos();
                    }else {
                        if("1".equals(qingkuji_user_type)){
                            setoldUserPurchaseSubmit();
                        }else {
                        submitOrder();
                        }
                    }

            }

            @Override
            public void onError(ApiError apiError) {
            }
        }, false);
    }

    @Override
    protected void setListener() {
        ll_ddid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // The next-step button only opens a confirmation; the payment action runs from
        // cashDialog's confirm button. A title outside these five gets no dialog at all.
        img_xiayibu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if("现金收取".equals(title)){
                        cashDialog(title,"确定现金收取？");
                     }else if("支付宝账号登录支付".equals(title)){
                        cashDialog(title,"确定支付宝账号登录支付？");
                    }else if("支付宝扫码支付".equals(title)){
                        cashDialog(title,"确定支付宝扫码支付？");
                    }else if("手机端POS机刷卡".equals(title)){
                         cashDialog(title,"确定手机端POS机刷卡？");
                     }else if("苹果支付".equals(title)){
                         cashDialog(title,"确定苹果支付？");
                     }

            }
        });

    }

    /**
     * Opened by tapping ll_ddid. It is a non-cancelable notice whose buttons only dismiss it, and
     * it takes no action on the order.
     */
    private void showDialog() {
        AlertDialog.Builder builder  = new AlertDialog.Builder(this);
        builder.setTitle("开发中！！");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //此回调即YES事件
              dialog.dismiss();
            }
        }) ;
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show() ;
    }
    /**
     * A confirmation keyed by title. Cash goes to submitOrder, account login to setalipayPhone,
     * and both card titles to setQmfLogPay. A title with no branch here just closes the dialog.
     * The parameter hides the title field, but setListener passes the field's value.
     */
    public void cashDialog(final String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if("现金收取".equals(title)){
                    submitOrder();
                }else if("支付宝账号登录支付".equals(title)){
                   setalipayPhone();
                }else if("手机端POS机刷卡".equals(title)){
                    setQmfLogPay();
                }else if("苹果支付".equals(title)){
                    setQmfLogPay();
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

    /**
     * A non-cancelable success dialog. 下一步 opens HomeActivity and finishes this activity, so the
     * paid order screen is removed from the stack.
     */
    public void finishDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("交易成功！返回受理页。");
        builder.setCancelable(false);
        builder.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent();
                intent.setClass(XieTongPhonePayActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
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

    /**
     * First step of the submit chain, followed by updateOrderFee on success. The progress dialog
     * exists only for the cash title, so every later dismiss is guarded by the same title check.
     */
    public void submitOrder(){
        if("现金收取".equals(title)){
            m_Dialog = ProgressDialog.show(this, "",
                    "请稍候...");
        }

        prepareData(new DataTask() {

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest=new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOrder_id(ddid);
                    // pay_type "10" is sent here whatever the title. The card flow's 15 goes only
                    // to the qmfLogPay request and to initDate. trade_no is reference, which is ""
                    // unless an mPOS result set it.
                    commonRequest.setPay_type("10");
                    commonRequest.setTrade_no(reference);
                    submit(commonRequest);

                }catch (Exception e){
                    e.printStackTrace();
                }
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

    public void submit(CommonRequest commonRequest){

        RestParameters params= ObjectToRestParamUtils.xiekaRequestToParam(commonRequest);
        String submitUrl;
        // The endpoint depends on dd_type. "wo" and "LAN" have their own submit URLs, and any
        // other value, null included, uses SubmitOrder. All three use the same parameter builder.
        if("wo".equals(dd_type)){
            submitUrl=ApiUrls.submitWoOrder;
        }
        else if("LAN".equals(dd_type)){
            submitUrl=ApiUrls.submitLANOrder;
        }else
        {

            submitUrl=ApiUrls.SubmitOrder;
        }


        client.apiPost(submitUrl, params, new RestApiListener() {
            @Override
            public void onException(Exception exception) {
                // On a network failure, the cash progress dialog is closed and a retry toast is
                // shown; the chain stops, and the user must confirm again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if("现金收取".equals(title)){
                            m_Dialog.dismiss();
                        }
                        Toast.makeText(getApplication(),"网络异常，请重试！",Toast.LENGTH_LONG).show();
                    }
                }) ;
            }

            // The response is not read; any completion goes straight to the fee update.
            @Override
            public void onComplete(JSONObject jsonObject, JSONObject headers) {
                updateOrderFee();
            }

            @Override
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(XieTongPhonePayActivity.this,apiError.getContent());
                        if("现金收取".equals(title)){
                            m_Dialog.dismiss();
                        }
                    }
                });
            }
        }, false);
    }


    /**
     * Second step of the submit chain. It sends the same order with pay_type "10" and an empty
     * trade_no to UpdateOrderFee.
     */
    public void updateOrderFee(){

        prepareData(new DataTask() {

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest=new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOrder_id(ddid);
                    commonRequest.setPay_type("10");
                    commonRequest.setTrade_no("");
                    update(commonRequest);

                }catch (Exception e){
                    e.printStackTrace();
                }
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

    public void update(CommonRequest commonRequest){

        RestParameters params= ObjectToRestParamUtils.xiekaRequestToParam(commonRequest);

        client.apiPost(ApiUrls.UpdateOrderFee, params, new RestApiListener() {
            @Override
            public void onException(Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if("现金收取".equals(title)){
                            m_Dialog.dismiss();
                        }
                        Toast.makeText(getApplication(),"网络异常，请重试！",Toast.LENGTH_LONG).show();
                    }
                }) ;
            }

            // End of the submit chain: the cash progress dialog is closed, and message 1 stops
            // polling and opens the success dialog.
            @Override
            public void onComplete(JSONObject jsonObject, JSONObject headers) {
                if("现金收取".equals(title)){
                    m_Dialog.dismiss();
                }
                Message msg=new Message();
                msg.what=1;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if("现金收取".equals(title)){
                            m_Dialog.dismiss();
                        }
                        ClientExitApplication.needload(XieTongPhonePayActivity.this,apiError.getContent());
                    }
                });
            }
        }, false);
    }

    /**
     * Starts the account-login payment. ddid is used as out_trade_no, cs_order_id and order_id;
     * the intent amount is the total fee; sjhm is the device number; the current type is the pay
     * type; and the cached oper_no is the operator.
     */
    public void setalipayPhone(){

        prepareData(new DataTask() {

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest=new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOut_trade_no(ddid);
                    commonRequest.setSubject("android支付宝支付");
                    commonRequest.setTotal_fee (total_money);
                    commonRequest.setTele_type(teletype);
                    commonRequest.setDevice_number(sjhm);
                    commonRequest.setPay_type("" + type);
                    commonRequest.setCs_order_id(ddid);
                    commonRequest.setOrder_id(ddid);
                    commonRequest.setOper_id(StringUtils.inputStream2String(appCache.get("oper_no")));
                    alipayPhone(commonRequest);

                }catch (Exception e){
                    e.printStackTrace();
                }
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

    public void alipayPhone(CommonRequest commonRequest){

        RestParameters params= ObjectToRestParamUtils.alipayRequestToParam(commonRequest);

        // Network exceptions are dropped without a message, while server errors go to
        // ClientExitApplication.needload.
        client.apiPost(ApiUrls.alipayPhone, params, new RestApiListener() {
            @Override
            public void onException(Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                }) ;
            }

            @Override
            public void onComplete(JSONObject jsonObject, JSONObject headers) {
                // optString returns "" when "content" is missing, so the web activity always
                // receives an "html" extra. This activity is not finished and stays underneath.
                String content=jsonObject.optString("content");

                Intent intent=new Intent();
                intent.putExtra("html",content);
                intent.putExtra("order_id",ddid);
                intent.putExtra("pay_type",String.valueOf(type));
                intent.putExtra("tele_type",teletype);
                intent.setClass(XieTongPhonePayActivity.this,AlipayPhoneWebActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(XieTongPhonePayActivity.this,apiError.getContent());
                    }
                });
            }
        }, false);
    }
    /**
     * Time in milliseconds of the last back press in the cq build. At 0, the first press always
     * falls in the toast branch.
     */
    private long exitTime = 0;

    @Override
    protected void onDestroy() {
        // Stops the 22-second status query, so the runnable does not keep firing after the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the cq build, a second back press within 2000 ms exits the app. For example, presses
        // 1.5 s apart exit, while presses 2.5 s apart show the toast again and reset the window.
        // Other keys go to the superclass.
        if("cq".equals(busi)){
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                //两次点击返回退出
                if((System.currentTimeMillis()-exitTime) > 2000){
                    Toast.makeText(XieTongPhonePayActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    ClientExitApplication.getInstance().exit();
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);

        }else{
            // Outside the cq build, the back key toggles the leave popup. Cancel dismisses it;
            // confirm stops polling, opens HomeActivity and finishes. The method returns false for
            // every non-cq key.
            if (keyCode == KeyEvent.KEYCODE_BACK){
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }else {
                    View view=getLayoutInflater().inflate(R.layout.key_back_activity, null, false);
                    view.findViewById(R.id.quxiao4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                        }
                    });
                    view.findViewById(R.id.queding4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.removeCallbacks(runnable);
                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(intent);
                            popupWindow.dismiss();
                            finish();
                        }
                    });
                    // A full-size popup that is not focusable, shown at the bottom of the window
                    // that holds ll_phonepay.
                    popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, false);
                    popupWindow.showAtLocation(ll_phonepay, Gravity.BOTTOM, 0, 0);
                }
            }

        }
        return false;
    }

    /**
     * The same popup toggle as the back key. Confirm stops polling and opens KaihuWebActivity with
     * HttpURL.home_cq in the cq build, or HomeActivity otherwise. The view argument is not read.
     */
    public void returnhome(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }else {
            View v=getLayoutInflater().inflate(R.layout.key_back_activity, null, false);

            v.findViewById(R.id.quxiao4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            v.findViewById(R.id.queding4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacks(runnable);
                    Intent intent=new Intent();
                    if("cq".equals(busi)){
                        intent.setClass(getApplicationContext(),KaihuWebActivity.class);
                        intent.putExtra("url", HttpURL.home_cq);
                    }else{
                        intent.setClass(getApplicationContext(),HomeActivity.class);
                    }
                    startActivity(intent);
                    popupWindow.dismiss();
                    finish();
                }
            });
            popupWindow = new PopupWindow(v, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, false);
            popupWindow.showAtLocation(ll_phonepay, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Works like returnhome, except that confirm opens HttpURL.per_cq in the cq build, or
     * PersonInfoActivity otherwise.
     */
    public void returninfo(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }else {
            View v=getLayoutInflater().inflate(R.layout.key_back_activity, null, false);

            v.findViewById(R.id.quxiao4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            v.findViewById(R.id.queding4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacks(runnable);
                    Intent intent=new Intent();
                    if("cq".equals(busi)){
                        intent.setClass(getApplicationContext(),KaihuWebActivity.class);
                        intent.putExtra("url", HttpURL.per_cq);
                    }else{
                        intent.setClass(getApplicationContext(),PersonInfoActivity.class);
                    }
                    startActivity(intent);
                    popupWindow.dismiss();
                    finish();
                }
            });
            popupWindow = new PopupWindow(v, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, false);
            popupWindow.showAtLocation(ll_phonepay, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Receives the plugin's pay result through an AIDL stub, so umsServiceResult can run on a
     * binder thread. Every field write and the handler message are therefore moved to the UI
     * thread with runOnUiThread.
     */
    class BookOrderAndPayResultListener extends IUmsMposResultListener.Stub {

        @Override
        public void umsServiceResult(final Bundle bundle) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rspCode = bundle.getString("respCode");
                    bankCode = bundle.getString("issNo");
                    cardNo = bundle.getString("fullPAccount");
                    // expr, rspChin and memo are fixed here rather than read from the bundle.
                    expr = "0000";
                    batch = bundle.getString("batchNo");
                    rspAmount = bundle.getString("Amount");
                    rspChin = "全民支付返回";
                    mchtId = bundle.getString("billsMID");
                    termId = bundle.getString("billsTID");
                    reference = bundle.getString("refId");
                    // trace is the last six characters of reference, so a refId of "ABC123456789"
                    // gives "456789". An empty or missing refId gives "000000".
                    if("".equals(reference) || reference==null){
                        trace = "000000";
                    }else{
                        trace = reference.substring(reference.length() - 6, reference.length());
                    }

                    transDate = bundle.getString("dealDate");
                    // transDate and transTime both keep the whole dealDate string;
                    // queryOrderFeeProsessingPos later splits it into its date and time parts.
                    transTime =bundle.getString("dealDate");
                    authNo = bundle.getString("authNo");
                    // An empty or missing authNo is reported as "000000".
                    if("".equals(authNo) || authNo==null){
                        authNo = "000000";
                    }
                    settleDate =  bundle.getString("liqDate");
                    memo = "广西云销售";

                    String statusStr = bundle.getString("resultStatus");
                    String infoStr = bundle.getString("resultInfo");
                    String paystatusStr = bundle.getString("payStatus");
                    String signstatusStr = bundle.getString("signatureStatus");
                    Log.i("resultStatus======", statusStr + "resultInfo=====-" + infoStr);
                     // The result counts as success when either resultStatus or resultInfo equals
                     // "success". The plugin's orderId is then stored in ServiceManager and
                     // polling restarts. "havetopay" also restarts polling, and any other status
                     // schedules no query from here.
                     if ("success".equals(statusStr) || "success".equals(infoStr)) {
                        String refId = bundle.getString("orderId");
                        ServiceManager.getInstance().setOrderID(refId);
                        String printStatus = bundle.getString("printStatus");
                        if ("success".equals(paystatusStr) && !"success".equals(signstatusStr)) {
                            //支付成功但是签名失败
                        } else if (!"success".equals(paystatusStr)) {
                            //支付失败
                        } else {
                            //支付成功且签名成功
                        }
                         sendMes();

                    } else if("havetopay".equals(statusStr)){
                         sendMes();

                    }
                }
            });
        }
    }

    /**
     * obtainMessage returns a message already targeted at handler; what 2 selects the
     * restart-polling branch.
     */
    public void sendMes(){
        Message msg=handler.obtainMessage();
        msg.what=2;
        handler.sendMessage(msg);
    }


    /**
     * Reports the card result to QueryOrderFeeProsessingPos from the listener's fields plus the
     * charge stored by initDate. Any exception inside the try is logged, and the request is
     * skipped.
     */
    public void queryOrderFeeProsessingPos(){

        prepareData(new DataTask() {

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest=new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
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
                    //交易时间拆分为 MMdd 和 HHmmss 格式
                    String trans_date=transDate;
                    // Without a deal date, fixed fallback values go into the fields and the
                    // request.
                    if("".equals(trans_date) || trans_date==null){
                        transDate = "0604";
                        transTime = "120000";
                        commonRequest.setTrans_date(transDate);
                        commonRequest.setTrans_time(transTime);
                    }else{
                        // dealDate must have a space, three '-' pieces before it and three ':'
                        // pieces after it. A value with fewer pieces throws an index exception,
                        // which the catch below turns into a skipped request.
                        String[] tran_time=trans_date.split(" ");
                        String[] tran_time1=tran_time[0].split("-");
                        String tran_time2=tran_time1[1]+tran_time1[2];

                        String[] tran_time3=tran_time[1].split(":");
                        String tran_time4=tran_time3[0]+tran_time3[1]+tran_time3[2];
                        commonRequest.setTrans_date(tran_time2);
                        commonRequest.setTrans_time(tran_time4);
                    }

                    commonRequest.setAuth_no(authNo);
                    commonRequest.setSettle_date(settleDate);
                    commonRequest.setMemo(memo);
                    // Sent only when every step above succeeded, because it sits inside the try.
                    OrderFeeProsessingPos(commonRequest);

                }catch (Exception e){
                    e.printStackTrace();
                }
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

    /**
     * On success, the code goes on to submitOrder and its fee update. On a network failure it
     * shows a toast saying the payment is done but the order was not submitted, and the chain
     * stops there.
     */
    public void OrderFeeProsessingPos(CommonRequest commonRequest){

        RestParameters params= ObjectToRestParamUtils.queryOrderFeeProsessingPos(commonRequest);

        client.apiPost(ApiUrls.QueryOrderFeeProsessingPos, params, new RestApiListener() {
            @Override
            public void onException(Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplication(),"支付已完成，但订单提交失败，请联系管理员",Toast.LENGTH_LONG).show();
                    }
                }) ;
            }

            @Override
            public void onComplete(JSONObject jsonObject, JSONObject headers) {
                submitOrder();
            }

            @Override
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(XieTongPhonePayActivity.this,apiError.getContent());
                    }
                });

            }
        }, false);
    }

    /**
     * 初始化数据
     *
     * @param ddid
     * @param type
     * @param charge
     */
    private String merOrderDesc,amount,operator,consumerPhone,confirm,billsMID,billsTID,merOrderId;
    private String oper_no;
    /**
     * Prepares the plugin payment and hands off to bookOrderAndPay. ddid and type are overwritten,
     * and timeStr is refreshed for a possible fallback order id. If the plugin package is missing,
     * only the toast is shown. qmfLogPay calls this with type 15.
     */
    public void initDate(String ddid, int type, String charge) {
        this.ddid = ddid;
        this.type = type;
        timeStr = "" + new Date().getTime();

        billsMID  = "BILLS_MID_PLACEHOLDER";
        billsTID  = "BILLS_TID_PLACEHOLDER";
        // The plugin's presence is checked before any service call. checkApkExist repeats the
        // check and posts the not-installed toast to the UI thread.
        if (!Common.checkApkExist(this.getApplication(),"com.chinaums.mposplugin")) {
            checkApkExist();
            return;
        }
        try {
            // If the cache read fails, oper_no keeps its earlier value (null on the first call),
            // and operator gets that value.
            oper_no =  StringUtils.inputStream2String(appCache.get("oper_no"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        merOrderId = ddid;
        merOrderDesc = "广西云销售";
        // Amount for the mPOS plugin is the charge in fen without a decimal point, e.g. "12.50"
        // and "12.5" become "1250", "12" becomes "1200".
        amount = new BigDecimal(charge).setScale(2, RoundingMode.HALF_UP).toPlainString().replace(".", "");
        this.charge=charge;
        operator = oper_no;//操作员
        consumerPhone = sjhm;//手机号
        confirm = "confirm";
        memo = "广西云销售";
        bookOrderAndPay();
    }

    /**
     * Sends the fields prepared by initDate to the mPOS service's pay call, with a new result
     * listener each time. initDate must run first, because merOrderId and the other values are set
     * there.
     */
    public void bookOrderAndPay() {

        // When ddid is shorter than 15 characters, the plugin gets a fallback order id: a
        // 10-character ddid, for example, is replaced by timeStr, the millisecond time string set
        // in initDate. Only merOrderId changes, and ddid keeps its value for the server requests.
        if (merOrderId.length() < 15) {
            merOrderId = timeStr;
        }

        Bundle map = new Bundle();
        map.putString("billsMID", billsMID);
        map.putString("billsTID", billsTID);
        map.putString("merOrderId", merOrderId);
        map.putString("merOrderDesc", merOrderDesc);
        map.putString("amount", amount);
        map.putString("operator", operator);
        map.putString("consumerPhone", consumerPhone);
        map.putString("confirm", confirm);
        map.putString("memo", memo);

        try {
            // If the service connection is not up yet, the binding is retried and the user is told
            // to try again later. No payment starts and no retry is scheduled. A RemoteException
            // from pay is only logged.
            if (ServiceManager.getInstance().mUmsMposService == null) {
                ServiceManager.getInstance().bindMpospService(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplication(), "支付服务正在连接，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                ServiceManager.getInstance().mUmsMposService.pay(map, new BookOrderAndPayResultListener());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the not-installed toast to the UI thread when the plugin package is absent. It returns
     * nothing, so initDate stops on its own check.
     */
    public void checkApkExist() {
        if (!Common.checkApkExist(this.getApplication(),"com.chinaums.mposplugin")) {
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
     * Logs the card payment with pay_type "15" and the intent amount. qmfLogPay is called outside
     * the try, so the request is sent even if building it threw partway.
     */
    public void setQmfLogPay() {

        prepareData(new DataTask() {

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOrder_id(ddid);
                    commonRequest.setTele_type(teletype);
                    commonRequest.setDevice_number(sjhm);
                    commonRequest.setTotal_fee(total_money);
                    commonRequest.setPay_type("15");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                qmfLogPay(commonRequest);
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

    public void qmfLogPay(CommonRequest commonRequest) {

        RestParameters params = ObjectToRestParamUtils.qmfLogPay(commonRequest);

        client.apiPost(ApiUrls.qmfLogPay, params, new RestApiListener() {
            // Network exceptions and server errors from the log call are dropped silently, so the
            // plugin is never launched and nothing is shown.
            @Override
            public void onException(Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onComplete(JSONObject jsonObject, JSONObject headers) {
                // Type 15 matches the pay_type logged just before. total_money is used as the
                // charge (see initDate).
                initDate(ddid, 15,total_money);
            }

            @Override
            public void onError(final ApiError apiError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, false);
    }

    /**
     * Old-user purchase submit. It sends ddid as ordersId with acceptanceReqTag "1" and a payInfo
     * JSON of payType "10" with empty payOrg and payNum. As in setQmfLogPay, the request is sent
     * even if a setter threw.
     */
    public void setoldUserPurchaseSubmit(){

        prepareData(new DataTask() {

            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest=new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    commonRequest.setOrdersId(ddid);
                    commonRequest.setAcceptanceReqTag("1");
                    commonRequest.setPayInfo("{\"payType\":\"10\" ,\"payOrg\":\"\" ,\"payNum\":\"\"}");
                }catch (Exception e){
                    e.printStackTrace();
                }
                oldUserPurchaseSubmit(commonRequest);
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

    public void oldUserPurchaseSubmit(CommonRequest commonRequest){

        RestParameters params= ObjectToRestParamUtils.oldUserPurchaseSubmit(commonRequest);

        client.apiPost(ApiUrls.oldUserPurchaseSubmit, params, new RestApiListener() {
            @Override
            public void onException(Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                }) ;
            }

            @Override
            public void onComplete(JSONObject jsonObject, JSONObject headers) {
                // finishDialog is posted straight to the handler instead of sending message 1, so
                // this path does not call removeCallbacks itself. The status completion that led
                // here has already done that.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishDialog();
                }
                    });

            }

            @Override
            public void onError(final ApiError apiError) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(XieTongPhonePayActivity.this,apiError.getContent());
                    }
                });
            }
        }, false);
    }
}
