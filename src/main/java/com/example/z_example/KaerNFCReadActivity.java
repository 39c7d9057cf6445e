/*
 * Reads an identity card over NFC through a card-reading client and returns the outcome to the
 * calling activity as a result code. onCreate configures the client with this activity as its
 * callback and initialises it. onResume turns on foreground dispatch when the adapter is enabled,
 * and onPause turns it off again. Each tag intent arriving in onNewIntent is read inline or on a
 * background task, and updateResult then either puts the card in the static idCardItem and
 * finishes with RESULT_OK, or finishes with RESULT_CANCELED. Client callbacks reach the UI thread
 * through mHandler, where a connection change arms a 40-second timeout that also ends in failure.
 */
package com.example.z_example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.OnClientCallback;
import com.cyrelio.sdk.nfc.NfcReadClient;
import com.cyrelio.sdk.utils.CardCode;
import com.zenronix.gx.ui.R;
import com.zenronix.gx.utils.ReadNetAddrConfigUtil;
import com.zenronix.gx.utils.StringUtils;

/**
 * desc  : NFC读身份证实现类
 */
public class KaerNFCReadActivity extends Activity implements OnClientCallback, View.OnClickListener {

    private long startTime;
    private ReadAsync async;
    String ip;
    int port;
    String account;
    String password;

    /**
     * Static so the caller can read the card after this activity has finished with RESULT_OK; it
     * is set only when retCode is 0x01.
     */
    public static IDCardItem idCardItem;

    private NfcReadClient mNfcReadClient;

    /**
     * Selects how onNewIntent reads: 0 reads on the UI thread, 1 on a ReadAsync task, and any
     * other value ignores the intent.
     */
    private int flag = 1; //0 不启用异步，1 启用异步

    private PowerManager pm;
    private PowerManager.WakeLock wl;

    private NfcAdapter mAdapter;
    private String[] nfcPhoneArray = {"HUAWEI MT7", "M462", "SM-J5008","SM-J7008","PE-TL","M821","M823"};
    private String nfcPhoneArrayName = "华为Mate 7\n魅族4 Pro\n荣耀6 Plus\n三星 J5\n三星 J7\nN1\nN1 Max\n";
    private String nfcString = "";
    private String thisPhoneName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//定义全屏参数
        setContentView(R.layout.lanya);

        // The server address comes from configuration under the kaer_local key, while port and
        // account are fixed; all four go to the client's init call below.
        ip = ReadNetAddrConfigUtil.readNetAddr(this, "kaer_local");
        port = 7443;
        account = "admin";
        password = StringUtils.getMD5("YOUR_PASSWORD".getBytes());

        mNfcReadClient = NfcReadClient.getInstance();
        // Only a toast is shown when NFC is missing or off; initialisation continues either way,
        // and onResume handles the disabled case with a dialog.
        if (!mNfcReadClient.checkNfcEnable(this)) {
            Toast.makeText(this, "不支持NFC或者未开启", Toast.LENGTH_SHORT).show();
        }
        mNfcReadClient.setClientCallback(this);

        int resultCode = mNfcReadClient.init(this, ip, port, account, password, true);
        CardCode.errorCodeDescription(resultCode);
    }


    /**
     * 检查NFC状态，已开启时启用前台分发
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAdapter = NfcAdapter.getDefaultAdapter(this);

        // Without an NFC adapter dispatch is never enabled, so onNewIntent receives no tag
        // intents.
        if (mAdapter == null) {
            return;
        }
        // When NFC is off the user is offered the system NFC settings; dispatch is enabled on a
        // later onResume once they return with NFC switched on.
        if (!mAdapter.isEnabled()) {
            new AlertDialog.Builder(this)
                    .setTitle("是否打开NFC")
                    .setPositiveButton("前往",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // 进入NFC设置界面
                                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                                    startActivity(intent);// 跳转
                                }
                            }).setNegativeButton("否", null).create().show();
        } else {
            mNfcReadClient.enableDispatch(this);
            thisPhoneName = android.os.Build.MODEL;//获取当前手机名字
        }
    }


    /**
     * 收到NFC标签Intent时读卡
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With flag 0 the card is read on the UI thread; the default flag 1 moves the blocking
        // read onto a ReadAsync task, which reports back in onPostExecute.
        if (flag == 0) {
            IDCardItem item = mNfcReadClient.readCardWithIntent(intent);
            updateResult(item);
        } else if (flag == 1) {
            async = new ReadAsync();
            async.execute(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch may only be active while the activity is resumed, so it is turned
        // off here to mirror enableDispatch in onResume.
        mNfcReadClient.disableDispatch(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending 40-second timeout so readFail cannot run after destruction, then
        // releases the client connection.
        mHandler.removeCallbacks(runnable);
        mNfcReadClient.disconnect();
    }


    /**
     * 更新读取后的结果
     */
    private void updateResult(IDCardItem idCard) {
        if(idCard.retCode != 0x01){
            readFail();
        }
        // retCode 0x01 is the only success value; any other code ends the activity with
        // RESULT_CANCELED.
        if (idCard.retCode == 0x01) {
            KaerNFCReadActivity.idCardItem = idCard;
            readSucess();
        } else {
            readFail();
        }
    }

    /**
     * 调用按钮事件
     */
    @Override
    public void onClick(View v) {

    }

    private Bitmap scale(Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int expectWidth = mScreenWidth;
        int actualWidth = bitmap.getWidth();

        Matrix matrix = new Matrix();
        // The result is a quarter of the screen width: on a 1080-pixel screen a 270-pixel-wide
        // image gets scale 1080 / (270 * 4) = 1.0, and a 135-pixel one gets 2.0.
        float scale = (float) expectWidth / (actualWidth * 4);
        matrix.postScale(scale, scale);

        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }


    /**
     * Runs readCardWithIntent off the UI thread and hands the item to updateResult on the UI
     * thread once it is done.
     */
    class ReadAsync extends AsyncTask<Intent, Integer, IDCardItem> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected com.cyrelio.sdk.IDCardItem doInBackground(
                Intent... params) {
            Intent intent = params[0];
            IDCardItem idCard = mNfcReadClient.readCardWithIntent(intent);
            return idCard;
        }

        @Override
        protected void onPostExecute(IDCardItem result) {
            super.onPostExecute(result);
            updateResult(result);
        }
    }


    @Override
    public void preExcute(long startTime) {
        this.startTime = startTime;

    }



    @Override
    public void updateProgress(int totalProgress) {
        mHandler.obtainMessage(100, totalProgress, totalProgress)
                .sendToTarget();
    }


    @Override
    public void onConnectChange(int decStatus) {
        // Posts the status as message 400 so the timeout is armed on the UI thread; the status
        // value itself is not inspected.
        mHandler.obtainMessage(400, decStatus, decStatus)
                .sendToTarget();
    }


    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 200 expects an IDCardItem in obj and sends it through the same result
                // handling as a direct read.
                case 200:
                    IDCardItem item = (IDCardItem) msg.obj;
                    updateResult(item);
                    break;
                case 400:
                    // Each connection change schedules runnable after 40 * 1000 = 40000 ms;
                    // earlier postings are not removed, so several timers can be pending until
                    // onDestroy clears them.
                    mHandler.postDelayed(runnable, 40 * 1000);
                    break;
            }
        };
    };

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            readFail();
        }
    };

    /**
     * Success returns an empty result intent; the card data travels through the static idCardItem
     * instead.
     */
    private void readSucess(){
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    private void readFail(){
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the activity with RESULT_CANCELED; false is returned, so the event is reported
        // as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            readFail();
        }
        return false;
    }

}
