/*
 * Hosts a web page for service-change work and connects its JavaScript to native phone features.
 * These features are shake-to-draw a number, QR scanning, ID-card reading over Bluetooth, NFC or a
 * serial reader, SIM-card rewriting, and moving between screens. The page calls
 * WebViewJavascriptBridge.callMotion with a type string, and the native side then opens
 * sub-activities under numeric request codes. onActivityResult turns their results into JSON and
 * hands them back to the page through javascript: URLs. Shared state lives in appCache keys and in
 * fields such as flag, devices and beanList. callMotion1 must load beanList before a shake can
 * show a number, and dialogLY needs devices set first.
 */
package com.zenronix.gx.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.z_example.KaerNFCReadActivity;
import com.example.z_example.MipcaActivityCapture;
import com.example.z_example.NfcActivity;
import com.cyrelio.sdk.IDCardItem;
import com.brisara.client.BtReaderClient;
import com.brisara.client.IdCardItem;
import com.brisara.factest.BianGengBtDeviceActivity;
import com.brisara.factest.BtDevice;
import com.brisara.factest.BtDeviceActivity;
import com.brisara.factest.LanYaActivity;
import com.brisara.factest.SerialReadActivity;
import com.renletro.icardreader.model.IdentityCardZ;
import com.zenronix.gx.adapter.BluetoothListAdapter;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.fragment.js.KaihuInvokeAndroid;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.uss.response.NumListResponse;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.ShakeListener;
import com.zenronix.gx.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class BiangengWebActivity extends BasicActivity {
    /**
     * Back-key confirmation popup; non-null only while it is shown, and reset to null on dismiss
     * so the next back press builds a fresh one.
     */
    private PopupWindow popupWindow;
    private WebView kaihuweb;

    /**
     * Set when the layout listener sees the soft keyboard open; consumed once when it closes, so
     * the page is refocused only after a real open/close cycle.
     */
    private Boolean flag1 = false;
    private String url;

    /**
     * Request code for the QR scanner; the other request codes (3, 4, 5, 9) appear as literals in
     * callMotion, dialogLY and onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    // 其他
    private static final int SCANNIN_GREQUEST_CODE2 = 2;
    /**
     * Last QR scan text, set in onActivityResult; getCode returns "nothing" until a scan succeeds.
     */
    private String content;


    private int bootret = 0;

    private ProgressDialog m_Dialog;
    /**
     * Business region code copied from ApiUrls in setlayout, where "ah" is rewritten to "nx";
     * later branches test only for "gx" and "nx".
     */
    private String busi = "";
    /**
     * Device model string; the value "rk3368" switches NFC reading to the serial reader and sends
     * card rewriting straight to the rewrite activity.
     */
    private String ModelName;
    //换机的修改
    private String order_id;
    private String tele_type;
    private String numId;
    private String userType;
    private String ICCID;
    private Button queding_Num;
    private LinearLayout view1;
    ImageView img;
    private TextView xingyun_Num, xingyun_zuidi;
    Vibrator mVibrator;
    MediaPlayer player;
    private Handler mHandler;
    ShakeListener mshaListener;
    private LinearLayout ll_up11, ll_down22, ll_anniu99, ll_fanhui18;
    private TextView have_no;
    private TextView tishiwenzi11;

    private Button quxiao_Num;
    /**
     * Candidate numbers loaded by the background task in callMotion1; while null or empty, a shake
     * only re-arms the listener.
     */
    private List<NumListResponse> beanList;
    private String oper_id;
    private String area_id;
    private String objData;
    private ArrayList<BtDevice> bleList;
    private BtReaderClient mClient;// 蓝牙客户端
    /**
     * Bonded Bluetooth devices taken from LanYaActivity.devices when its result arrives; dialogLY
     * filters this set.
     */
    Set<BluetoothDevice> devices;
    /**
     * Reader picked in dialogLY; its name prefix later selects which parser handles a request-3
     * result of 10.
     */
    BluetoothDevice _bluetoothDevice;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Filtered device list backing listAdapter; cleared and refilled on each dialogLY call.
     */
    List<BluetoothDevice> bond_devices;
    private ArrayList<String> mPairedList;
    BluetoothListAdapter listAdapter;
    /**
     * Either "readzhengjian" or "biangengReadWrite", set by the JS bridge; decides which activity
     * a reader picked in dialogLY opens.
     */
    private String flag;
    private String devicesNum;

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
    protected void setlayout() {
        setContentView(R.layout.kaihuweb);
        try {
            // Clears dd_type before the page loads so no value left from an earlier flow is seen.
            appCache.put("dd_type", "");
            // An IOException here leaves area_id and oper_id null, and they are still appended to
            // the page URL below.
            area_id = StringUtils.inputStream2String(appCache.get("area_id"));
            oper_id = StringUtils.inputStream2String(appCache.get("oper_no"));
            busi = ApiUrls.busi;
            if (busi.equals("ah")) {
                busi = "nx";
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        ModelName = Build.MODEL;
        ClientExitApplication.getInstance().addActivity(this);

        mHandler = new Handler();

        /*** 视图初始化 **/
        kaihuweb = (WebView) findViewById(R.id.kaihuweb);
        Intent intent1 = getIntent();
        url = intent1.getStringExtra("url");
        // With no "url" extra, the default page depends on busi: KAIHU_WEB1 for "gx", KAIHU_WEB
        // otherwise.
        if (url == null || url.equals("")) {
            if ("gx".equals(busi)) {
                url = HttpURL.KAIHU_WEB1;
            } else {
                url = HttpURL.KAIHU_WEB;
            }
        }
        // The query string combines session and channel fields from BasicActivity with busi, the
        // operator id (passed twice) and the area id.
        kaihuweb.loadUrl(url
                + HttpURL.PageUrl(JSESSIONID, CHNL_CODE, CODE_TYPE, MENU_FLAG, ID_TYPE_FLAG, PHONE_FLAG, busi, "", "1", oper_id, area_id, ms_flag, oper_id));

        mVibrator = (Vibrator) getApplication()
                .getSystemService(Service.VIBRATOR_SERVICE);

        kaihuweb.getSettings().setJavaScriptEnabled(true);
        kaihuweb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        kaihuweb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        view1 = (LinearLayout) findViewById(R.id.yincang117);
        img = (ImageView) findViewById(R.id.imageView11);

        queding_Num = (Button) findViewById(R.id.queding_Num1);// 按钮
        quxiao_Num = (Button) findViewById(R.id.quxiao_Num1);// 取消 button

        xingyun_Num = (TextView) findViewById(R.id.xingyun_Num1);
        xingyun_zuidi = (TextView) findViewById(R.id.xingyun_zuidi1);
        have_no = (TextView) findViewById(R.id.have_no);

        ll_up11 = (LinearLayout) findViewById(R.id.ll_up11);
        ll_down22 = (LinearLayout) findViewById(R.id.ll_down22);
        ll_anniu99 = (LinearLayout) findViewById(R.id.ll_anniu99);


        ll_fanhui18 = (LinearLayout) findViewById(R.id.ll_fanhui18);
        tishiwenzi11 = (TextView) findViewById(R.id.tishiwenzi11);


        // 软键盘收起后重新获取焦点并通知页面
        kaihuweb.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Root height minus WebView height; a gap over 200 px is taken as keyboard
                        // shown. Example: root 1920 and web view 1100 give 820, so flag1 becomes
                        // true. Later 1920 minus 1800 gives 120, which refocuses the view and
                        // calls setClearInputFocus once.
                        int heightDiff = kaihuweb.getRootView().getHeight()
                                - kaihuweb.getHeight();
                        if (heightDiff > 200) {
                            flag1 = true;
                        } else {
                            if (flag1) {
                                kaihuweb.setFocusable(true);
                                kaihuweb.setFocusableInTouchMode(true);
                                kaihuweb.requestFocus();

                                kaihuweb.loadUrl("javascript:setClearInputFocus()");
                                flag1 = false;
                            }
                        }
                    }
                });

        // Shows a progress dialog at each page start and dismisses any earlier one first, so only
        // one is visible; finish or error dismisses it.
        kaihuweb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (m_Dialog != null && m_Dialog.isShowing()) {
                    m_Dialog.dismiss();
                }
                m_Dialog = ProgressDialog.show(BiangengWebActivity.this, "",
                        "请稍候...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                m_Dialog.dismiss();
            }

            // 没有联网 网页加载失败
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                m_Dialog.dismiss();
            }
        });

        // The page reaches two bridges: "android_intf", backed by KaihuInvokeAndroid with the
        // shared appCache, and "WebViewJavascriptBridge", added by JsToCalljava.
        kaihuweb.addJavascriptInterface(new KaihuInvokeAndroid(BiangengWebActivity.this, appCache), "android_intf");
        WebSettings set = kaihuweb.getSettings();
        set.setAllowFileAccess(true);
        set.setSupportZoom(false);
        JsToCalljava();

        // Back and cancel behave the same: stop shake detection and sound, restore the hint text,
        // and hide the number panel without telling the page.
        ll_fanhui18.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mshaListener != null) {

                    mshaListener.stop();
                }

                if (player != null) {
                    player.stop();

                }
                tishiwenzi11.setVisibility(View.VISIBLE);
                ll_anniu99.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }
        });

        quxiao_Num.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mshaListener != null) {

                    mshaListener.stop();
                }

                if (player != null) {
                    player.stop();

                }
                tishiwenzi11.setVisibility(View.VISIBLE);
                ll_anniu99.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);

            }
        });

        // Confirm reads the drawn number from the uu_yaodaohaoma key and passes it to the page's
        // setYaoYiYao, inside single quotes, before closing the panel.
        queding_Num.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mshaListener != null) {

                    mshaListener.stop();
                }

                if (player != null) {
                    player.stop();

                }

                try {
                    objData = StringUtils.inputStream2String(appCache
                            .get("uu_yaodaohaoma"));

                    kaihuweb.loadUrl("javascript:setYaoYiYao('" + objData + "')");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                tishiwenzi11.setVisibility(View.VISIBLE);
                ll_anniu99.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);

            }
        });


        // The adapter is bound once to bond_devices; dialogLY refills that list and re-inits the
        // adapter.
        mPairedList = new ArrayList<>();
        bond_devices = new ArrayList<>();
        listAdapter = new BluetoothListAdapter(BiangengWebActivity.this, bond_devices);
    }

    public void onClick(View view) {
        Toast.makeText(this, "Clicked", Toast.LENGTH_SHORT).show();
    }

    // 回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key toggles the confirmation popup: the first press shows it and the next press
        // dismisses it. Its confirm button opens HomeActivity and finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                View popupWindow_view = getLayoutInflater().inflate(
                        R.layout.key_back_activity, null, false);
                View btn_quxiao = popupWindow_view
                        .findViewById(R.id.quxiao4);
                View btn_queding = popupWindow_view
                        .findViewById(R.id.queding4);
                btn_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
                btn_queding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent0 = new Intent(BiangengWebActivity.this
                                .getApplicationContext(), HomeActivity.class);
                        startActivity(intent0);
                        popupWindow.dismiss();
                        finish();
                    }
                });
                popupWindow = new PopupWindow(popupWindow_view,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        false);
                // view1 serves only as the anchor whose window hosts the full-screen popup.
                popupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
            }
        }
        return false;
    }

    public void SetlogTextView(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();


    }

    @Override
    protected void onDestroy() {
        // Drops pending handler work, such as the 1200 ms shake runnable, before the player is
        // released.
        mHandler.removeCallbacksAndMessages(null);
        if (mshaListener != null) {
            mshaListener.stop();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Non-cancelable notice. The positive button brings HomeActivity forward and finishes this
     * screen, while the negative button has an empty label and only dismisses.
     */
    public void gohomedialog(String contont) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BiangengWebActivity.this);
        alertDialogBuilder.setTitle("提示").setMessage(contont).setCancelable(false).setPositiveButton("确定", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton("", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /***
     * js调用android 中的方法
     **/
    public void JsToCalljava() {
        this.kaihuweb.addJavascriptInterface(new WebViewJavascriptBridge(),"WebViewJavascriptBridge");
    }

    /**
     * Methods here are invoked from the page's JavaScript. That thread is not the UI thread, which
     * is why the gohome dialog is posted with runOnUiThread.
     */
    public class WebViewJavascriptBridge {
        @JavascriptInterface
        public String callMotion(final String type, String dataString) {
			/***** 摇流量开始 *******/
			if (type.equals("yaoyiyao")) {
				// Stores the page's shake data under fFLo, then arms shake detection and starts
				// loading candidate numbers.
				appCache.put("fFLo", dataString);
				callMotion1();
			}else if (type.equals("tijiaodingdan")) {
				try {
					String total_id="";
					// Parsing is skipped for an empty, null or "biangeng" payload, leaving
					// total_id as "". Otherwise the order type and total id are cached for
					// BiangengActivity.
					if(!"".equals(dataString)&&dataString!=null&&!"biangeng".equals(dataString)){
						JSONObject jsonObject = new JSONObject(dataString);
						String change_order_type = jsonObject.optString("change_order_type");
						total_id = jsonObject.optString("total_id");
						appCache.put("change_order_type",change_order_type);
						appCache.put("change_total_id",total_id);
					}
					// "gx" passes total_id as an extra and "nx" passes nothing. For any other busi
					// no activity starts, but this screen still finishes.
					if("gx".equals(busi))
					{
						Intent intent1 = new Intent(getApplicationContext(),
								BiangengActivity.class);
						intent1.putExtra("total_id",total_id);
						startActivity(intent1);
					}
					else if("nx".equals(busi))
					{
						Intent intent1 = new Intent(getApplicationContext(),
								BiangengActivity.class);
						startActivity(intent1);
					}
					finish();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (type.equals("saoyisao")) {
				jump();
			}
			else if (type.equals("shenfenzhengsaomiao")) {
				// 身份证扫描不做处理
			} else if (type.equals("gerenxinxi")) {
				Intent Intentgxwtz = new Intent(getApplicationContext(),
						PersonInfoActivity.class);
				Intentgxwtz.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(Intentgxwtz);
			} else if (type.equals("gohome")) {
				// For "nx" with a message, the message is shown in a dialog before returning home.
				// In every other case HomeActivity is brought forward at once.
				if("nx".equals(busi)&&!"".equals(dataString)&&dataString!=null){
					final String msg = dataString;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							gohomedialog(msg);
						}
					});
				}
				else {
					Intent intent1 = new Intent(getApplicationContext(),
							HomeActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent1);
					finish();
				}
			} else if (type.equals("gologinpage")) {
				Intent intent = new Intent(getApplicationContext(),
						DengluActivity.class);
				startActivity(intent);
				finish();
				// After opening the login screen, every activity registered with
				// ClientExitApplication is closed, this one included.
				ClientExitApplication.getInstance().exit();
			} else if (type.equals("DindDanLieBiao")) {
				Intent intentgxwtz = new Intent(getApplicationContext(),
						DingdanActivity.class);
				startActivity(intentgxwtz);
				finish();
			} else if (type.equals("readzhengjian")) {
				// Marks an ID read so dialogLY later opens BtDeviceActivity; LanYaActivity returns
				// under request code 3.
				flag="readzhengjian";
				Intent intent = new Intent(BiangengWebActivity.this, LanYaActivity.class);
				startActivityForResult(intent, 3);

			}
			else if (type.equals("tijiaodingdanlan")) {
				Intent intent = new Intent(getApplicationContext(),
						KaihuLanActivity.class);
				intent.putExtra("type", "tijiaodingdanlan");
				startActivity(intent);
				finish();
			} else if (type.equals("tijiaodingdanwo")) {
				Intent intent = new Intent(getApplicationContext(),
						KaihuLanActivity.class);
				intent.putExtra("type", "tijiaodingdanwo");
				startActivity(intent);
				finish();
			}

			else if(type.equals("NFC")){
				// The "rk3368" model uses the serial reader under request code 9; other models use
				// NfcActivity under code 4.
				if("rk3368".equals(ModelName)){
					//NFC阅读器
					Intent intent = new Intent(BiangengWebActivity.this,SerialReadActivity.class);
					startActivityForResult(intent,9);
				}else{
					Intent intent = new Intent(BiangengWebActivity.this, NfcActivity.class);
					BiangengWebActivity.this.startActivityForResult(intent, 4);
				}

			}
			else if("REMAKECARD".equals(type))
			{

				try {
					// flag is set before parsing, so a JSONException still routes dialogLY to
					// rewriting, using whatever order fields were left from before.
					flag="biangengReadWrite";
					JSONObject json_pic = new JSONObject(dataString);
					order_id =json_pic.optString("order_id");
					tele_type =json_pic.optString("tele_type");
					numId=json_pic.optString("numId");
					userType=json_pic.optString("userType");
					ICCID=json_pic.optString("ICCID");
					appCache.put("order_id", order_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On "rk3368" the rewrite activity opens directly with code 5. Elsewhere a bonded
				// reader is chosen first through LanYaActivity (code 3) and dialogLY.
				if("rk3368".equals(ModelName)) {
					Intent intent = new Intent(BiangengWebActivity.this, BianGengBtDeviceActivity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("tele_type", tele_type);
					intent.putExtra("numId", numId);
					intent.putExtra("userType", userType);
					intent.putExtra("ICCID", ICCID);
					startActivityForResult(intent, 5);
				}else {
					Intent intent = new Intent(BiangengWebActivity.this, LanYaActivity.class);
					startActivityForResult(intent, 3);
				}
			}
			else if("changeOldContarct".equals(type))
			{
				Intent in = new Intent(getApplicationContext(),BiangengActivity.class);
				startActivity(in);
				finish();
			}

			// Returns null for every type; the page gets its results only through the javascript:
			// callbacks.
			return null;

		}



	}
	/**
	 * Defers every URL-loading decision to the default WebViewClient behaviour.
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
												String url) {

			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	/**
	 * Arms shake detection and posts a task that opens the number panel and loads candidate
	 * numbers. Each shake plays sound, vibration and animation, then shows a random number after
	 * 1200 ms.
	 */
	public void callMotion1() {
		mshaListener = new ShakeListener(getApplicationContext());

		mshaListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				startVibrato(); // 开始 震动 发出声音 响一声左右

				startAnim(); // 开始 摇一摇 动画效果

				// Stopped during the delay so one shake cannot fire repeatedly; the delayed
				// runnable restarts it on both of its exit paths.
				mshaListener.stop();

				mHandler.postDelayed(new Runnable() {
					NumListResponse listResponse;

					@Override
					public void run() {

						Toast.makeText(getApplicationContext(),
								"感觉怎么样，再来一次？", Toast.LENGTH_LONG).show();
						mVibrator.cancel();
						// With no numbers loaded yet, the listener is simply re-armed and the
						// panel stays as it was.
						if (beanList == null || beanList.isEmpty()) {
							mshaListener.start();
							return;
						}

						ll_anniu99.setVisibility(View.VISIBLE);
						tishiwenzi11.setVisibility(View.GONE);

						/** 从数组里面随机生成 **/
						// 生成一个随机号码
						int n;
						Random rd = new Random();
						// nextInt(1000) gives 0 to 999, reduced modulo the list size. Example: n =
						// 737 with 5 numbers picks index 2.
						n = rd.nextInt(1000);

						int i;
						i = n % beanList.size();

						listResponse = beanList.get(i);

						String accNbr = listResponse.getAcc_nbr();
						// Cached so the confirm button can send it to the page.
						appCache.put("uu_yaodaohaoma", accNbr);

						try {
							objData = StringUtils.inputStream2String(appCache
									.get("uu_yaodaohaoma"));

						} catch (Exception e) {
							e.printStackTrace();
						}

						xingyun_Num.setText("号码："
								+ listResponse.getAcc_nbr());
						have_no.setText(listResponse.getHava_no());
						// For CODE_TYPE "2G" the text adds the monthly minimum spend to the
						// pre-stored fee.
						if(CODE_TYPE.equals("2G")){
							xingyun_zuidi.setText("号码预存话费"
									+ listResponse.getAcc_nbr_fee()+"元月承诺消费"
									+ listResponse.getLow_fee()+"元");
						}
						else {
							xingyun_zuidi.setText("号码预存话费"
									+ listResponse.getAcc_nbr_fee()+"元");
						}

						// haoma, zuidi and yucun are the keys html_backDate reads back.
						appCache.put("haoma", listResponse.getAcc_nbr());

						appCache.put("zuidi", listResponse.getLow_fee());
						appCache.put("yucun", listResponse.getAcc_nbr_fee());
						startplayer2();
						mshaListener.start();

					}
				}, 1200);

			}
		});

		// Posted to the handler so the panel is shown and cleared on the UI thread while the
		// DataTask is handed to prepareData.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				DataTask dataTask = new DataTask() {

					@Override
					public void onPreExecute() {

					}

					@Override
					public boolean doInBackground() {
						String testURl;
						try {
							// Fetches the "phone_number_list" data with the cached session id. The
							// reply is JSON whose json_str field is itself a JSON string holding
							// the number_list array.
							testURl = (String) DoinWebCache("2", StringUtils
									.inputStream2String(appCache
											.get("jsessionid")),
									"phone_number_list", null);

							// Replaced before parsing, so a parse exception leaves it empty or
							// partial rather than keeping older numbers.
							beanList = new ArrayList<NumListResponse>();

							if (testURl.length() != 0) {

								String json_str = new JSONObject(testURl)
										.optString("json_str");

								JSONArray listNum = new JSONObject(json_str)
										.optJSONArray("number_list");
								for (int i = 0; i < listNum.length(); i++) {
									JSONObject JsonNum = listNum
											.getJSONObject(i);

									NumListResponse st = new NumListResponse();
									st.setAcc_nbr_fee(JsonNum
											.optString("acc_nbr_fee"));
									st.setAcc_nbr(JsonNum.optString("acc_nbr"));
									st.setLow_fee(JsonNum.optString("low_fee"));
									st.setHava_no("");

									beanList.add(st);

								}

							} else {

								// An empty reply yields one placeholder entry with blank number
								// and fees and a message in have_no, so a shake shows that
								// message.
								NumListResponse st = new NumListResponse();
								st.setAcc_nbr("");
								st.setAcc_nbr_fee("");
								st.setLow_fee("");
								st.setHava_no("居然没摇到哎!!等数据加载好再进来吧!!");

								beanList.add(st);
							}

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Returns false on every path; results reach the UI only through beanList.
						return false;
					}

					@Override
					public void showData() {

					}

					@Override
					public void showErr() {

					}
				};

				prepareData(true, dataTask);

				view1.setVisibility(View.VISIBLE);
				xingyun_Num.setText("");
				have_no.setText("");
				xingyun_zuidi.setText("");
			}
		});

	}


	/**
	 * Builds a one-element array in single-quoted JSON-like text. The local named yucun actually
	 * holds the zuidi value: acc_nbr_fee comes from the "yucun" key and low_fee from "zuidi".
	 */
	public String html_backDate() {
		String data = "";
		try {

			String haoma = StringUtils.inputStream2String(appCache
					.get("haoma"));
			String yucun = StringUtils.inputStream2String(appCache
					.get("zuidi"));

			data = "[{'acc_nbr':'"+ haoma +"','acc_nbr_fee':'"
					+StringUtils
					.inputStream2String(appCache
							.get("yucun"))
					+"','low_fee':'"
					+ yucun+"'}]";

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;

	}

	/**
	 * Releases any earlier player before creating one, then plays the shake sound once. The
	 * vibration pattern waits 500 ms, vibrates 200, waits 500, vibrates 200, and does not repeat
	 * (-1).
	 */
	public void startVibrato() // 震动方法 发出声音
	{
		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(BiangengWebActivity.this, R.raw.yaoqian);
		player.setLooping(false); // 是否循环播放
		player.start();
		mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
	}

	/**
	 * Same release-then-create pattern as startVibrato, playing the after-shake sound without
	 * vibration.
	 */
	public void startplayer2() {
		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(BiangengWebActivity.this, R.raw.yaohou);
		player.setLooping(false); // 是否循环播放
		player.start();
	}

	/**
	 * The upper strip first moves up by half its height over 1.3 s, then runs a +0.5 translation
	 * starting at 1.3 s. The lower strip mirrors it, for 2.6 s of movement in all.
	 */
	public void startAnim() {
		AnimationSet as0 = new AnimationSet(true);

		TranslateAnimation ta0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-0.5f);
		ta0.setDuration(1300);

		TranslateAnimation ta1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
		ta1.setDuration(1300);
		ta1.setStartOffset(1300);

		as0.addAnimation(ta0);
		as0.addAnimation(ta1);

		ll_up11.startAnimation(as0);

		AnimationSet as1 = new AnimationSet(true);

		TranslateAnimation ta2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
		ta2.setDuration(1300);

		TranslateAnimation ta3 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-0.5f);
		ta3.setDuration(1300);
		ta3.setStartOffset(1300);

		as1.addAnimation(ta2);
		as1.addAnimation(ta3);

		ll_down22.startAnimation(as1);

	}

	/** 二维码扫一扫 js回调 **/
	@JavascriptInterface
	public void jump() {
		Intent intent = new Intent(getApplicationContext(), MipcaActivityCapture.class);
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	}

	@JavascriptInterface
	public String getCode() {
		if (content != null) {
			return content;
		} else {
			return "nothing";
		}
	}

	/**
	 * Same value as Activity.RESULT_OK, so comparisons match the standard success code.
	 */
	private static final int RESULT_OK = -1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// 扫一扫回调
			case SCANNIN_GREQUEST_CODE:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					content = bundle.getString("result");
					// 扫描内容作为 JS 字符串字面量传入，避免注入
					kaihuweb.loadUrl("javascript:setSaoNum(" + JSONObject.quote(String.valueOf(content)).replace("%", "%25")
							+ ")");
				}
				break;
			case SCANNIN_GREQUEST_CODE2:
				break;

			// Request 3 comes either from LanYaActivity, where OK opens the reader dialog, or from
			// BtDeviceActivity, where 10 means a card was read. Result 0 reports an error to the
			// page.
			case 3:        // 蓝牙读卡
				if (resultCode == 0) {
					kaihuweb.loadUrl("javascript:GetLanYaInfoCallbackError()");
				}
				if (resultCode == RESULT_OK) {
					devices = LanYaActivity.devices;
					devicesNum = data.getStringExtra("devicesNum");
					// When devicesNum is "1" the dialog is posted to the handler rather than shown
					// inline.
					if ("1".equals(devicesNum)) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								dialogLY();
							}

						});
					} else {
						dialogLY();
					}
				}
				if (resultCode == 10) {
					String mModel =  _bluetoothDevice.getName();
					// Each reader name prefix selects the matching static card object saved by
					// BtDeviceActivity and its converter; the prefixes in the empty branch send
					// nothing.
					if(mModel.indexOf("SR") ==0){// 名族兴华二代身份证读卡器
                        getIDCardDate1(BtDeviceActivity.cardZ);
					}else if (_bluetoothDevice.getName().indexOf("KT8003") == 0){ //赢瑞
						getNFCIDCardDate(BtDeviceActivity.idCardItem);
					}else if (_bluetoothDevice.getName().indexOf("HOD-U53") == 0 || _bluetoothDevice.getName().indexOf("ST710") == 0){
						//  旧资料修复
					}else if (_bluetoothDevice.getName().indexOf("KT8000") == 0){// 基佳读卡器
						getIDCardDate(BtDeviceActivity.idcard);
					}
				}
				break;
			// Request 4 is the built-in NFC reader; OK forwards its card only if one was stored,
			// and result 0 reports an error to the page.
			case 4: // 调用原生Nfc 读卡
				if (resultCode == RESULT_OK) {
					if (NfcActivity.mIdentityCardZ != null) {
						getIDCardDate1(NfcActivity.mIdentityCardZ);
					}
				}
				if (resultCode == 0) { // 失败
					kaihuweb.loadUrl("javascript:GetNFCInfoCallbackError()");
				}
				break;
			// Request 9 is the serial or NFC reader; each non-null static card item is forwarded,
			// so two stored items mean two page callbacks.
			case 9: //   凯尔NFC 读卡器,RK3368 系统
				if (resultCode == RESULT_OK) {
					if (KaerNFCReadActivity.idCardItem != null) {
						getNFCIDCardDate(KaerNFCReadActivity.idCardItem);
					}
					if (SerialReadActivity.idCardItem != null) {
						getNFCIDCardDate(SerialReadActivity.idCardItem);
					}
				}
				if (resultCode == 0) { // 失败
					kaihuweb.loadUrl("javascript:GetNFCInfoCallbackError()");

				}
				break;

			// Request 5 is card rewriting. The result 0 calls backFailCard, OK reopens the reader
			// dialog, and 20 returns the written card data.
			case 5:
				//  调用换机蓝牙读卡
				Bundle b = data != null ? data.getExtras() : null;
				if (resultCode == 0) {
					kaihuweb.loadUrl("javascript:backFailCard()");
				}
				if (resultCode == RESULT_OK) {
					devices = LanYaActivity.devices;
					dialogLY();
				}
				if (resultCode == 20) { //  读卡成功 获取返回的数据
					String num = null;
					String shunxu = null;
					String imei = null;
					String ICCIDs =null;
					String cardData =null;
					// The "flag" extra (kept in a local named imei) goes to the page under key
					// "flag", along with ICCID, IMSI and procId; the JSON is placed inside single
					// quotes.
					imei = b.getString("flag");
					ICCIDs = b.getString("ICCID");
					num = b.getString("IMSI");
					cardData = b.getString("cardData");
					shunxu = b.getString("procId");
					String ss;
					try {
						JSONObject json = new JSONObject();
						json.put("ICCID", ICCIDs);
						json.put("flag", imei);
						json.put("IMSI", num);
						json.put("procId", shunxu);
						ss = json.toString();
					} catch (JSONException e) {
						e.printStackTrace();
						ss = null;
					}
					kaihuweb.loadUrl("javascript:GetCardInfoCallback('" + ss + "')");
				}
				break;
		}
	}

	/**
	 * 获取 凯尔、赢瑞Nfc 读卡融合
	 **/
	public void getNFCIDCardDate(IDCardItem cardItem) {
		Bitmap bitMap = cardItem.picBitmap;
		Bitmap bmp = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(),
				bitMap.getHeight(), new Matrix(), true);
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 20, bStream);// 把Bitmap转换成Byte流
		String bitMaps = Base64.encodeToString(bStream.toByteArray(), 0);//把Byte流转换成base64字符串

		JSONObject cardtext = new JSONObject();
		JSONObject cardpicture = new JSONObject();
		String data = null;
		String picture = null;
		try {
			cardtext.put("name", cardItem.partyName);//姓名
			cardtext.put("idNum", cardItem.certNumber);//身份证号码
			cardtext.put("sex",cardItem.gender);//性别
			cardtext.put("nation", cardItem.nation);//民族
			String sBirthday = cardItem.bornDay;//YYYYMMDD
			sBirthday =sBirthday.substring(0, 4)+"-"+sBirthday.substring(4, 6)+"-"+sBirthday.substring(6, 8);//yyyy-MM-dd
			cardtext.put("birth",sBirthday);//出生日期
			cardtext.put("address",cardItem.certAddress);//住址
			cardtext.put("signOffice",cardItem.certOrg);//签发机关
			cardtext.put("startDate", cardItem.effDate.substring(0,4)+"-"+cardItem.effDate.substring(4,6)+"-"+cardItem.effDate.substring(6,8));//有效日期
			if (isNum(cardItem.expDate)) {
				cardtext.put("endDate", cardItem.expDate.substring(0,4)+"-"+cardItem.expDate.substring(4,6)+"-"+cardItem.expDate.substring(6,8));//有效日期
			}else{
				cardtext.put("endDate", cardItem.expDate);//有效日期
			}
			cardpicture.put("headBitmap",bitMaps);//照片
			data = cardtext.toString();
			picture = cardpicture.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		kaihuweb.loadUrl("javascript:GetLanYaInfoCallback('" + data + "," + picture + "')");
	}


	/**
	 * 获取立卡尔蓝牙读卡
	 **/
	public void getIDCardDate1(IdentityCardZ cardZ) {

		String birthday = cardZ.birth.substring(0,4)+"-"+cardZ.birth.substring(4,6)+"-"+cardZ.birth.substring(6,8);
		String start_data = cardZ.period.substring(0,4)+"-"+cardZ.period.substring(4,6)+"-"+cardZ.period.substring(6,8);
		String end_data = cardZ.period.substring(9);
		if (isNum(end_data)) {
			end_data = cardZ.period.substring(9,13)+"-"+cardZ.period.substring(13,15)+"-"+cardZ.period.substring(15,17);
		}
		Bitmap growthItem = BitmapFactory.decodeByteArray(cardZ.avatar, 0, cardZ.avatar.length);
		Bitmap bmp = Bitmap.createBitmap(growthItem, 0, 0, growthItem.getWidth(),
				growthItem.getHeight(), new Matrix(), true);
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 20, bStream);// 把Bitmap转换成Byte流
		String bitmap = Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);//把Byte流转换成base64字符串
		JSONObject cardtext = new JSONObject();
		JSONObject cardpicture = new JSONObject();
		String data = null;
		String picture = null;
		try {
			cardtext.put("name",cardZ.name);
			cardtext.put("idNum",cardZ.cardNo);
			cardtext.put("sex",cardZ.gender);
			cardtext.put("nation",cardZ.ethnicity);
			cardtext.put("birth",birthday);
			cardtext.put("address",cardZ.address);
			cardtext.put("signOffice",cardZ.authority);
			cardtext.put("startDate",start_data);
			cardtext.put("endDate",end_data);
			cardpicture.put("headBitmap",bitmap);
			data = cardtext.toString();
			picture = cardpicture.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		kaihuweb.loadUrl("javascript:GetLanYaInfoCallback('" + data + "," + picture + "')");
	}

	/**
	 * 正则验证是否为数字
	 */
	public static boolean isNum(String str){
		String regex = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
		return str.matches(regex) ;
	}


	/**
	 * 基佳和立卡尔蓝牙读卡
	 * **/
	public void getIDCardDate(IdCardItem cardItem) {
		Bitmap growthItem = cardItem.picBitmap;
		Bitmap bmp = Bitmap.createBitmap(growthItem, 0, 0, growthItem.getWidth(),
				growthItem.getHeight(), new Matrix(), true);
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 20, bStream);// 把Bitmap转换成Byte流
		String bitmap = Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);//把Byte流转换成base64字符串
		JSONObject cardtext = new JSONObject();
		JSONObject cardpicture = new JSONObject();
		String data = null;
		String picture = null;
		try {
			cardtext.put("name",cardItem.name);
			cardtext.put("idNum",cardItem.id_num);
			cardtext.put("sex",cardItem.getSexStr(cardItem.sex_code));
			cardtext.put("nation",cardItem.getNationStr(cardItem.nation_code));
			cardtext.put("birth",cardItem.birth_year + "-" + cardItem.birth_month + "-" + cardItem.birth_day);
			cardtext.put("address",cardItem.address);
			cardtext.put("signOffice",cardItem.sign_office);
			cardtext.put("startDate",cardItem.useful_s_date_year + "-" + cardItem.useful_s_date_month + "-" + cardItem.useful_s_date_day);
			if (isNum(cardItem.useful_e_date)) {
				cardtext.put("endDate",cardItem.useful_e_date_year + "-" + cardItem.useful_e_date_month + "-" + cardItem.useful_e_date_day);
			} else {
				cardtext.put("endDate",cardItem.useful_e_date);
			}
			cardpicture.put("headBitmap",bitmap);
			data = cardtext.toString();
			picture = cardpicture.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		kaihuweb.loadUrl("javascript:GetLanYaInfoCallback('" + data + "," + picture + "')");
	}

	/**
	 * With bonded devices, shows a dialog listing only those whose names start with one of the
	 * three accepted reader prefixes; the list may end up empty. With none, it shows a toast and
	 * calls backFailCard.
	 */
	public void dialogLY() {
		if (devices.size() > 0) {
			final Dialog dialog = new android.app.Dialog(this, R.style.BluetoothDialogStyle);
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_listview, null);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			bond_devices.clear();

			if (devices.size() > 0) {
				for (BluetoothDevice bluetoothDevice : devices) {
					String name = bluetoothDevice.getName();
					if (name != null && (name.indexOf("KT8000") == 0
							|| name.indexOf("SR") == 0
							|| name.indexOf("KT8003") == 0)) {
						bond_devices.add(bluetoothDevice);
					}
				}
			}
			listAdapter.init(bond_devices);
			ListView bt_lv = (ListView) view.findViewById(R.id.bt_lv);
			bt_lv.setAdapter(listAdapter);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// 0.9 makes the dialog window slightly see-through.
			lp.alpha = 0.9f;
			dialogWindow.setAttributes(lp);
			WindowManager manager = getWindowManager();
			Display display = manager.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			dialog.getWindow().setGravity(Gravity.CENTER);
			// Three quarters of the display width and half its height: a 1080x1920 display gives
			// 810x960.
			dialog.getWindow().setLayout(width * 3 / 4, height / 2);
// 监听listview的item点击事件
			bt_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int i, long l) {
					dialog.dismiss();
					// Kept in a field so a later request-3 result of 10 can pick the parser by
					// this device's name.
					_bluetoothDevice = (BluetoothDevice) listAdapter.getItem(i);
					final BluetoothDevice bluetoothDevice = (BluetoothDevice) listAdapter
							.getItem(i);
					// The flag set by the JS bridge decides whether the chosen reader is used for
					// card rewriting (code 5) or ID reading (code 3).
					if("biangengReadWrite".equals(flag))
					{
						Intent intent = new Intent(BiangengWebActivity.this,BianGengBtDeviceActivity.class);
						intent.putExtra("order_id", order_id);
						intent.putExtra("tele_type", tele_type);
						intent.putExtra("numId", numId);
						intent.putExtra("userType", userType);
						intent.putExtra("ICCID", ICCID);
						intent.putExtra("mac",bluetoothDevice.getAddress());
						intent.putExtra("devicename",bluetoothDevice.getName());
						startActivityForResult(intent, 5);
					}else if("readzhengjian".equals(flag))
					{
						Intent intentaaaa = new Intent();
						intentaaaa.setClass(BiangengWebActivity.this,
								BtDeviceActivity.class);
						// The key is the string value of BluetoothDevice.EXTRA_DEVICE, under which
						// BtDeviceActivity can read the chosen device.
						intentaaaa.putExtra("android.bluetooth.device.extra.DEVICE", bluetoothDevice);
						startActivityForResult(intentaaaa, 3);
					}
				}
			});
// 监听dialog取消事件
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					// Cancelling, by back or an outside touch, reports failure to the page through
					// backFailCard posted on the handler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							kaihuweb.loadUrl("javascript:backFailCard()");
						}
					});
				}
			});
			dialog.show();
		} else {
			Toast.makeText(getApplication(), "蓝牙未打开或没有设备配对！", Toast.LENGTH_LONG).show();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					kaihuweb.loadUrl("javascript:backFailCard()");
				}
			});
		}
	}

}
