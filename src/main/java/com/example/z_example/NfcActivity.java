/*
 * Reads an identity card through a card-reader library driven by system NFC reader callbacks, and
 * returns the outcome to the caller as an activity result. onCreate creates MyHandler as the
 * static uiHandler and builds the reader around it. It then reports a registration code to a
 * configured server and enables system NFC messages with a ReaderCallback that forwards each
 * discovered Tag to uiHandler. MyHandler asks the reader to read any Tag it accepts, and status
 * messages arriving on uiHandler decide the outcome: success stores the card in the static
 * mIdentityCardZ and finishes with RESULT_OK, while errors show toasts and finish with
 * RESULT_CANCELED. NFC messages are switched on in onResume and off in onPause.
 */
package com.example.z_example;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.renletro.icardreader.model.IdentityCardZ;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.ui.R;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.utils.ReadNetAddrConfigUtil;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import org.json.JSONObject;

import sunrise.nfc.SRnfcCardReader;

@SuppressLint("UseValueOf")
public class NfcActivity extends BasicActivity  {
    private static final String TAG = "SunriseDemo";

    /**
     * Message code that carries a discovered Tag from the reader callback to MyHandler.
     */
    private static final int NFC_START = 52;

    private SRnfcCardReader sRnfcCardReader;

    private Intent mNfcIntent;

    /**
     * Static so the reader callback can post to it; onDestroy swaps it for a plain Handler when it
     * still belongs to this instance.
     */
    public static Handler uiHandler;

    /**
     * Holds the card from the last successful read so the caller can fetch it after RESULT_OK.
     */
    public static IdentityCardZ mIdentityCardZ;

    private Context mContext;

    private String code; //注册码
    private String identity; //身份标识
    private String SRID;

    /**
     * Monitor that readCardSyncNFC waits on, for at most 60 seconds, while mNfcIntent is null.
     */
    Object nfcLock = new Object();

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void initReaderCallback() {
        // NfcAdapter.ReaderCallback exists only from API level 19; on older systems loading it
        // throws NoClassDefFoundError, which is logged and leaves nfcCallBack null.
        try {
            nfcCallBack = new NfcAdapter.ReaderCallback() {

                public void onTagDiscovered(Tag tag) {
                    // 发现NFC时的回调
                    Message msg = new Message();
                    msg.what = NFC_START;
                    msg.obj = tag;
                    // The Tag is handed to the UI thread as an NFC_START message instead of being
                    // read inside the callback.
                    uiHandler.sendMessage(msg);
                }
            };
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "android version too low, can not use nfc");
        }
    }

    NfcAdapter.ReaderCallback nfcCallBack;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//定义全屏参数
        setContentView(R.layout.lanya);

        mContext = this;
        Toast.makeText(getBaseContext(), "请把身份证慢慢贴近NFC模块...", Toast.LENGTH_LONG).show();

        uiHandler = new MyHandler(this);
        // uiHandler is created first because the reader is built with it.
        sRnfcCardReader = new SRnfcCardReader(uiHandler, this);

        Log.d(TAG,"CODE:"+code);

        setRegister();
        sRnfcCardReader.setTheServer(ReadNetAddrConfigUtil.readNetAddr(this, "reader_local"), 6000);

        initReaderCallback();
        // initReaderCallback has to run before EnableSystemNFCMessage, which is passed the
        // callback it builds.
        sRnfcCardReader.stopCheckCard();
        sRnfcCardReader.EnableSystemNFCMessage(nfcCallBack);
    }

    private void initNFC() {
        NfcManager manager = (NfcManager) getApplicationContext().getSystemService(
                NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        // With no adapter or NFC switched off, the activity finishes at once with RESULT_CANCELED;
        // otherwise it starts the waiting read in readCardSyncNFC.
        if (adapter != null && adapter.isEnabled()){
            // adapter存在，能启用
            readCardSyncNFC();
        }else{
            setResult(RESULT_CANCELED,new Intent());
            finish();
        }
    }

    @Override
    protected void setListener() {

    }
    @Override
    protected void prepareData() {

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setlayout() {

    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            // Any exception from disabling NFC messages, which onPause has already done, is
            // ignored so that super.onStop() still runs.
            sRnfcCardReader.DisableSystemNFCMessage();
        }catch (Exception e){
        }
        Log.e("blue", "activity onStop");
        super.onStop();
    }


    @Override
    public void onPause() {
        // Pairs with onResume so that NFC messages are enabled only while the activity is in the
        // foreground.
        sRnfcCardReader.DisableSystemNFCMessage();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        sRnfcCardReader.EnableSystemNFCMessage(nfcCallBack);
    }
    @SuppressLint("StaticFieldLeak")
    protected void readCardSyncNFC() {
        if (mNfcIntent == null) {
            Toast.makeText(getBaseContext(), "请把身份证放到NFC感应区", Toast.LENGTH_LONG).show();
        }
        new AsyncTask<Object, Object, IdentityCardZ>() {
            protected IdentityCardZ doInBackground(Object... params) {
                // 休眠，等待NFC卡
                synchronized (nfcLock) {
                    try {
                        // The wait ends after 60 * 1000 = 60000 ms or when nfcLock is notified;
                        // either way mNfcIntent is checked again below, and null means no card
                        // arrived.
                        if (mNfcIntent == null) {
                            // 最多等待60秒
                            nfcLock.wait(60 * 1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (mNfcIntent == null) {
                    return null;
                }
                // 读NFC卡
                sRnfcCardReader.readIDCard();
                return null;
            }

            protected void onPostExecute(IdentityCardZ patientCard) {
                if (patientCard == null) {
                    Toast.makeText(NfcActivity.this.getBaseContext(), "未感应到身份证,请重新放置身份证",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 读卡成功后关闭复位nfc
                    if(patientCard.resCode!=0){
                        uiHandler.obtainMessage(90000009, patientCard.resCode, 0,
                                "读出失败");
                    }
                    mNfcIntent = null;
                }
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        // Replaced only if the static handler still points at this instance, so a handler
        // installed by a newer NfcActivity is left alone; the plain Handler ignores any messages
        // sent later.
        if (uiHandler instanceof MyHandler && ((MyHandler) uiHandler).activity == this) {
            uiHandler = new Handler();
        }
        super.onDestroy();
        finish();
    }

    private void handleReturnErrorMsg(Message msg) {

        // Shows the message text, then a second toast joining arg1 and obj. In the unauthorised
        // case arg1 is left at 0, which gives CODE:0 followed by the text.
        Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
        sRnfcCardReader.DisableSystemNFCMessage();// 停止系统NFC消息
        String result = "CODE:" + msg.arg1 + "," + msg.obj;

        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED,new Intent());
        finish();
    }

    private void handleReturnSuccessMsg(Message msg) {

        Log.i(TAG, "READ_CARD_SUCCESS");// 日志显示读身份证成功
        sRnfcCardReader.DisableSystemNFCMessage(); // 停止系统NFC消息
        // obj must be an IdentityCardZ for success messages; it is kept in the static field
        // because the result intent carries no data.
        mIdentityCardZ = (IdentityCardZ) msg.obj;

        Toast.makeText(this, "NFC读身份证成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK,new Intent());
        finish();
    }

    //上报sdk 注册码
    public void setRegister() {

        prepareData(new DataTask() {

            @Override
            public void showData() {

            }

            @Override
            public void showErr() {

            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {

                // Exceptions from building or sending the request are printed and swallowed, and
                // the task always returns false.
                CommonRequest commonRequest = new CommonRequest();

                try {

                    commonRequest.setRegisterCode(code);

                    toRegister(commonRequest);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

    }

    public void toRegister(CommonRequest commonRequest) {

        RestParameters params = ObjectToRestParamUtils
                .srRequestToParam(commonRequest);

        // The endpoint host comes from configuration under nfcreg_local and is always reached over
        // HTTPS.
        String url = "https://" + ReadNetAddrConfigUtil.readNetAddr(this, "nfcreg_local") + "/!service/nfcreg/~java/Register";
        client.apiPost(url, params, new RestApiListener() {

            @Override
            public void onException(Exception ex) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(ApiError error) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onComplete(JSONObject result, JSONObject headers) {
                // On success the response body string is kept as identity and cached under the
                // SRID key; optString yields an empty string when body is absent.
                identity = result.optString("body");
                appCache.put("SRID", identity);

            }

        }, false);
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {

        /**
         * Kept so onDestroy can tell whether the static uiHandler still belongs to that activity.
         */
        private NfcActivity activity;

        @SuppressLint("HandlerLeak")
        MyHandler(NfcActivity activity) {
            super();
            this.activity = activity;
        }

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case NfcActivity.NFC_START:
                    Log.e("MainActivity", "NFC 返回调用");
                    Tag tag = (Tag) msg.obj;
                    // Only tags the reader accepts as an identity card start a read; any other tag
                    // gets a toast and is dropped.
                    if (sRnfcCardReader.isNFC(tag)) {
                        sRnfcCardReader.readIDCard();
                    } else {
                        Toast.makeText(mContext, "不是身份证", Toast.LENGTH_SHORT).show();
                        Log.e("MainActivity", "返回的Tag不可用");
                    }
                    break;
                case 10000001:
                    Toast.makeText(mContext, "开始读卡......", Toast.LENGTH_SHORT).show();
                    break;
                case 30000003: // 返回状态码，读身份证成功
                    handleReturnSuccessMsg(msg);

                    break;
                case 55: // 收到新的Intent
                    Toast.makeText(mContext, "检测到IC卡槽有卡", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 6: // 未授权
                    // A fresh message is built because handleReturnErrorMsg reads obj as the text
                    // to show.
                    Message msg1 = new Message();
                    msg1.obj = "设备未授权";
                    handleReturnErrorMsg(msg1);
                    break;
                case 90000009: // 返回状态码、读卡：返回错误信息
                    handleReturnErrorMsg(msg);
                    break;
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is only announced with a toast through message 55; the read itself is
        // driven by the reader callback.
        uiHandler.obtainMessage(55).sendToTarget();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels and finishes; false leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED,new Intent());
            finish();
        }
        return false;
    }

}
