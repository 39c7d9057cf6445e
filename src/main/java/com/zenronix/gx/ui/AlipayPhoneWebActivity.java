/*
 * Hosts a WebView that shows either a page URL or inline HTML from the launching Intent, and lets
 * the page call native code through two JavaScript bridges. The page calls
 * WebViewJavascriptBridge.callMotion with an action name to start shake-to-pick-a-number, QR
 * scanning, navigation, or to report a payment result. Native results go back to the page through
 * loadUrl("javascript:...") calls. A reported payment success starts a chain of asynchronous REST
 * steps: status poll, order submission, fee update, paperless-state sync, then a mail or
 * order-status step, ending in the finishDialog dialog. If submission or the fee update fails, the
 * flow diverts into a refund chain that reports the failed order. Each step is a DataTask whose
 * request is built from fields such as order_id, ddid and pay_type, and its listener starts the
 * next step, with the Handler `handler` carrying results back to the main thread.
 */
package com.zenronix.gx.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.z_example.MipcaActivityCapture;
import com.brisara.client.BtReaderClient;
import com.brisara.client.IdCardItem;
import com.brisara.factest.BTduxiekaActivity;
import com.brisara.factest.BtDevice;
import com.brisara.factest.BtDeviceActivity;
import com.renletro.icardreader.model.IdentityCardZ;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.fragment.js.KaihuInvokeAndroid;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.response.NumListResponse;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.ShakeListener;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited appCache, client and CODE_TYPE. setlayout does all view and WebView setup,
 * while findView, prepareData and setListener are left empty.
 */
@SuppressLint("JavascriptInterface")
public class AlipayPhoneWebActivity extends BasicActivity{
	/**
	 * Inline markup from the "html" extra; it is loaded only when the "url" extra is null or
	 * empty.
	 */
	private String gethtml;
	private WebView alipayweb;
	private String url;
	/**
	 * Request code for the QR scan activity started by jump; onActivityResult matches on it to
	 * hand the scanned text to the page.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private static final int SCANNIN_GREQUEST_CODE2=2;
	/**
	 * Same value as Activity.RESULT_OK, so the scan branch in onActivityResult acts only when the
	 * scan activity reports success.
	 */
	private static final int RESULT_OK = -1;
	/**
	 * Last scanned text. getCode returns it, or the literal "nothing" while no scan has completed.
	 */
	private String content;
	private LinearLayout view1;
	ImageView img;
	private Button queding_Num;
	private TextView xingyun_Num;
	/**
	 * Order id sent by the submit, fee-update, paperless, mail and order-status requests; ddid is
	 * the id used instead by the payment poll, refund and failure report.
	 */
	private String order_id;
	private String ddid;
	private String img_qrcode;
	/**
	 * Starts as the "pay_type" extra, is mapped in getalipayStatus, and is overwritten from the
	 * status response before submitOrder and updateOrderFee send it.
	 */
	private String pay_type;
	private String tele_type;
	private String payQueryUrl;
	private String data;
	private String total_money;
	/**
	 * Built in refund's onComplete from the response's pay_ip and data, then used as the target of
	 * busiReqrefund.
	 */
	private String refundUrl;
	private String refund_id;
	private String refundData;
	/**
	 * "0" when either refund call fails, "1" when the second refund call completes; orderSumitFail
	 * sends it with the failure report.
	 */
	private String refundStatus;
	/**
	 * Region code copied from ApiUrls.busi in setlayout; it chooses URLs, navigation targets and
	 * the success path. It stays "" if the cache reads before it throw.
	 */
	private String busi = "";
	/**
	 * Created with the Activity, so it runs on the main thread. Message what == 1 is the single
	 * success signal that opens finishDialog, and the status-poll runnables are also posted here.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				finishDialog();
			}
		}
	};
	/**
	 * Created in setlayout and used only by the shake flow, for the 1200 ms reveal delay and for
	 * the number-list load.
	 */
	private Handler mHandler;
	/**
	 * Number picked by the latest shake, read back from appCache key "uu_yaodaohaoma".
	 */
	private String objData;
	//定义按钮
	private Button quxiao_Num;
	//定义文本内容
	private TextView xingyun_zuidi;
	private String email;
	//定义摇一摇的类
	ShakeListener mshaListener;
	Vibrator mVibrator;
	MediaPlayer player;
	private String dd_type;
	private String change_order_type;
	/**
	 * Filled by the background task in callMotion1 and read by the delayed shake handler. While it
	 * is null or empty, a shake only re-arms the listener.
	 */
	private List<NumListResponse> beanList;
	//显示布局
	private LinearLayout ll_up11;
	//隐藏布局
	private LinearLayout ll_down22;
	//文字布局
	private LinearLayout ll_anniu99;
	//返回按钮
	private LinearLayout ll_fanhui18;
	//提示文字的定义
	private TextView tishiwenzi11;
	/**
	 * True while the soft keyboard is judged to be open, so the focus reset runs once per close.
	 */
	private Boolean flag1 = false;
	/**
	 * The spinning image views are rotated by stratAnim and stopAnim.
	 */
	private LinearLayout loading;
	private ImageView loadtupian,loadtupian2;
	//蓝牙调用部分
	private ArrayList<BtDevice> bt;
	//bt部分结束
	private TextView have_no;
	private BtReaderClient mClient;
	private ArrayList<String > mPairedList;
	private int bootret=0;
	private String mac;
	@Override
	protected void setlayout() {
		// Runs before any view lookup because every findViewById below depends on this layout.
		setContentView(R.layout.alipayweb);
		// Any IOException skips the rest of this block. For example, if reading
		// "change_order_type" fails, then dd_type and email stay null and busi stays "".
		try {
			change_order_type = StringUtils.inputStream2String(appCache.get("change_order_type"));
			dd_type=StringUtils.inputStream2String(appCache.get("dd_type"));
			busi=ApiUrls.busi;
			email=StringUtils.inputStream2String(appCache.get("cq_email"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// All order and payment context comes from these extras; total_money is later used both as
		// the refund amount and as the "fee" extra for the next screen.
		Intent intent=this.getIntent();
		gethtml = intent.getStringExtra("html");
		url = intent.getStringExtra("url");
		order_id=intent.getStringExtra("order_id");
		ddid=intent.getStringExtra("ddid");
		img_qrcode=intent.getStringExtra("img");
		pay_type=intent.getStringExtra("pay_type");
		tele_type=intent.getStringExtra("tele_type");
		payQueryUrl=intent.getStringExtra("payQueryUrl");
		total_money=intent.getStringExtra("total_money");
		//将本次操作的activity保存到管理器（便于全部退出）
		ClientExitApplication.getInstance().addActivity(this);
		mHandler=new Handler();
		alipayweb=(WebView)findViewById(R.id.alipayweb);
		url=getIntent().getStringExtra("url");
		// With no URL, the HTML string is loaded directly with MIME type text/html in utf-8.
		if (url==null||url.equals("")) {
			alipayweb.loadData(gethtml, "text/html",  "utf-8");
		} else {
			alipayweb.loadUrl(url);
		}
		// Fetched through the Application so the shake handler can vibrate and later cancel the
		// vibration.
		mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		// 开启javascript功能
		alipayweb.getSettings().setJavaScriptEnabled(true);
		alipayweb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		alipayweb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		view1=(LinearLayout)findViewById(R.id.yincang117);
		img=(ImageView)findViewById(R.id.imageView11);
		queding_Num = (Button)findViewById(R.id.queding_Num1);
		quxiao_Num = (Button)findViewById(R.id.quxiao_Num1);
		xingyun_Num = (TextView)findViewById(R.id.xingyun_Num1);
		xingyun_zuidi=(TextView)findViewById(R.id.xingyun_zuidi1);
		have_no=(TextView)findViewById(R.id.have_no);
		ll_up11= (LinearLayout)findViewById(R.id.ll_up11);
		ll_down22=(LinearLayout)findViewById(R.id.ll_down22);
		ll_anniu99=(LinearLayout)findViewById(R.id.ll_anniu99);
		ll_fanhui18=(LinearLayout)findViewById(R.id.ll_fanhui18);
		tishiwenzi11=(TextView)findViewById(R.id.tishiwenzi11);
		loading=(LinearLayout)findViewById(R.id.loading);
		loadtupian =(ImageView)findViewById(R.id.loadtupian);
		loadtupian2=(ImageView)findViewById(R.id.loadtupian2);
		//键盘是否弹出的监听方法
		alipayweb.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				//判断软键盘是否弹出
				if(alipayweb.getRootView().getHeight() - alipayweb.getHeight() > 200){
					//软键盘弹出
					flag1 = true;
				}else{
					//软键盘没有弹出
					if(flag1){
						alipayweb.setFocusable(true);
						alipayweb.setFocusableInTouchMode(true);
						alipayweb.requestFocus();
						alipayweb.loadUrl("javascript:setClearInputFocus()");
						flag1 = false;
					}
				}
			}

		});
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		alipayweb.setWebViewClient(new WebViewClient() {
		});
		// Registered under the name "android_intf". The second bridge, named
		// "WebViewJavascriptBridge", is added by JsToCalljava.
		alipayweb.addJavascriptInterface(new KaihuInvokeAndroid(this, appCache), "android_intf");
		WebSettings wSet = alipayweb.getSettings();
		//是否允许访问文件
		wSet.setAllowFileAccess(true);
		//禁止打开时缩放
		wSet.setSupportZoom(false);
		JsToCalljava();// js交互的对象
		// Back arrow on the number panel. It stops the shake sensor and the sound, shows the hint
		// text again and hides the panel.
		ll_fanhui18.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mshaListener!=null){
					mshaListener.stop();
				}
				if(player!=null){
					player.stop();
				}
				//点击返回按钮
				tishiwenzi11.setVisibility(View.VISIBLE);
				ll_anniu99.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			}
		});

		//点击取消按钮
		quxiao_Num.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mshaListener!=null){
					mshaListener.stop();
				}
				if(player!=null){
					player.stop();
				}
				//恢复文本提示，隐藏按钮布局
				tishiwenzi11.setVisibility(View.VISIBLE);
				ll_anniu99.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			}
		});

		//点击确定按钮
		queding_Num.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mshaListener!=null){
					mshaListener.stop();
				}
				if(player!=null){
					player.stop();
				}
				try {
					// The value is re-read from appCache rather than taken from objData, so it
					// matches what the shake handler stored under "uu_yaodaohaoma".
					objData =StringUtils.inputStream2String(appCache.get("uu_yaodaohaoma"));
					alipayweb.loadUrl("javascript:setYaoYiYao('"+objData+"')");
				}catch (Exception e) {
					e.printStackTrace();
				}
				//点击确定按钮后的操作（主要是恢复文本提示，隐藏按钮布局）
				tishiwenzi11.setVisibility(View.VISIBLE);
				ll_anniu99.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			}
		});
		mPairedList = new ArrayList<String>();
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
	public void onClick(View v) {
		Toast.makeText(this, "Clicked", Toast.LENGTH_SHORT).show();
	}
	/**
	 * The page reaches callMotion through the JavaScript name "WebViewJavascriptBridge".
	 */
	public void JsToCalljava() {
		alipayweb.addJavascriptInterface(new WebViewJavascriptBridge() , "WebViewJavascriptBridge");
	}
	/**
	 * Arms shake detection and, in the same call, posts a task that loads the number list and
	 * opens the empty number panel. A shake shows a number only after that list has loaded.
	 */
	public void callMotion1() {
		//获取摇一摇对象（调用摇一摇部分）
		mshaListener = new ShakeListener(getApplicationContext());
		mshaListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				//摇一摇出现布局，消除提示文本
				startVibrato(); //声音方法调用
				// Sound, vibration and animation start right away. The listener is stopped so that
				// further shakes during the 1200 ms reveal do not queue extra picks.
				startAnim();  //开始动画
				mshaListener.stop();
				mHandler.postDelayed(new Runnable() {
					private NumListResponse listResponse;

					@Override
					public void run() {
						// If the list has not loaded yet, the handler re-arms the listener and
						// shows nothing, so the user just shakes again.
						mVibrator.cancel();
						if(beanList==null || beanList.isEmpty()){
							mshaListener.start();
							return;
						}
						ll_anniu99.setVisibility(View.VISIBLE);
						tishiwenzi11.setVisibility(View.GONE);
						//生成的随机数
						Random generator = new Random();
						int i=generator.nextInt(1000);
						int m=i%beanList.size();
						listResponse = beanList.get(m);
						String acc_nbr = listResponse.getAcc_nbr();
						// Stored so that the confirm button can send the number to the page later.
						appCache.put("uu_yaodaohaoma",acc_nbr);
						try {
							objData =StringUtils.inputStream2String(appCache.get("uu_yaodaohaoma"));
						}catch (Exception e) {
							e.printStackTrace();
						}
						xingyun_Num.setText("号码："+listResponse.getAcc_nbr());
						have_no.setText(listResponse.getHava_no());
						// For the "2G" code type the monthly minimum spend is shown after the
						// prestored fee; other types show only the prestored fee.
						if(CODE_TYPE.equals("2G")){
							xingyun_zuidi.setText("号码预存话费"+listResponse.getAcc_nbr_fee()+"元"+"月承诺消费"+listResponse.getLow_fee()+"元");
						}else{
							xingyun_zuidi.setText("号码预存话费"+listResponse.getAcc_nbr_fee()+"元");
						}
						// These three keys are what html_backDate later reads to rebuild the
						// chosen number.
						appCache.put("haoma", listResponse.getAcc_nbr());
						appCache.put("zuidi", listResponse.getLow_fee());
						appCache.put("yucun", listResponse.getAcc_nbr_fee());
						// Plays the second sound and re-arms the sensor, so the user can shake
						// again for another number.
						startplayer2();
						mshaListener.start();
					}

				}, 1200);
			}
		});
		// Posted to mHandler, so the panel is shown and cleared on the main thread while the list
		// loads in the background.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DataTask task = new DataTask() {
					@Override
					public void onPreExecute() {
					}
					@Override
					public boolean doInBackground() {
						try {
							// The response wraps a JSON string field "json_str" that must itself
							// be parsed to reach the "number_list" array.
							String json_String=(String)DoinWebCache("2", StringUtils.inputStream2String(appCache.get("jsessionid")),"phone_number_list",null);
							beanList = new ArrayList<NumListResponse>();
							if(json_String.length()!=0){
								JSONObject json = new JSONObject(json_String);
								String json_str = json.optString("json_str");
								JSONObject json_str_new = new JSONObject(json_str);
								JSONArray array = json_str_new.optJSONArray("number_list");
								for(int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array.getJSONObject(i);
									NumListResponse listResponse  = new NumListResponse();
									listResponse.setAcc_nbr_fee(jsonObject.optString("acc_nbr_fee"));
									listResponse.setAcc_nbr(jsonObject.optString("acc_nbr"));
									listResponse.setLow_fee(jsonObject.optString("low_fee"));
									// Real numbers get an empty hava_no; only the placeholder
									// below carries a message for the have_no view.
									listResponse.setHava_no("");
									beanList.add(listResponse);
								}
							}else{
								NumListResponse listResponse = new  NumListResponse();
								listResponse.setAcc_nbr("");
								listResponse.setAcc_nbr_fee("");
								listResponse.setLow_fee("");
								listResponse.setHava_no("居然没摇到哎!!等数据加载好再进来吧!!");
								beanList.add(listResponse);
							}
						}catch (FileNotFoundException e) {
							e.printStackTrace();
						}catch (IOException e) {
							e.printStackTrace();
						}catch (JSONException e) {
							e.printStackTrace();
						} return false;
					}
					@Override
					public void showData() {
					}
					@Override
					public void showErr() {
					}
				};
				// The panel becomes visible and its three text views are cleared before any shake
				// has picked a number.
				prepareData(true,task);
				view1.setVisibility(View.VISIBLE);
				xingyun_Num.setText("");
				have_no.setText("");
				xingyun_zuidi.setText("");
			}
		});
	}
	/**
	 * Builds a one-element array with single-quoted fields from the cache keys haoma, yucun and
	 * zuidi, for example [{'acc_nbr':'X','acc_nbr_fee':'Y','low_fee':'Z'}]. It returns "" if any
	 * read throws.
	 */
	public String html_backDate() {
		String str="";
		try {
			str="[{'acc_nbr':'"+StringUtils.inputStream2String(appCache.get("haoma"))+"','acc_nbr_fee':'"+StringUtils.inputStream2String(appCache.get("yucun"))+"','low_fee':'"+StringUtils.inputStream2String(appCache.get("zuidi"))+"'}]";
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * Any previous player is released before a new one is created, so one MediaPlayer is held at a
	 * time.
	 */
	public void startVibrato() {
		if(player!=null){
			player.release();
		}
		player=MediaPlayer.create(this, R.raw.yaoqian);
		player.setLooping(false);
		player.start();
		// Vibrator patterns start with an off time, so this waits 500 ms, vibrates 200 ms, waits
		// 500 ms and vibrates 200 ms, about 1.4 s in total, once.
		mVibrator.vibrate( new long[]{500 ,200, 500, 200}, -1); //第一个｛｝里面是节奏数组， 第二个参数是重复次数，-1为不重复，0为一直震动
	}
	public void startplayer2(){
		if(player!=null){
			player.release();
		}
		player=MediaPlayer.create(this, R.raw.yaohou);
		player.setLooping(false);
		player.start();
	}
	/**
	 * The top half moves up by half its own height over 1300 ms, and a second move that starts at
	 * 1300 ms brings it back; the bottom half mirrors it. Together the moves take 2600 ms, longer
	 * than the 1200 ms reveal delay.
	 */
	public void startAnim() {
		//AnimationSet  实现动画集合效果

		//文件顶部的执行动画
		//AnimationSet平移动画
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,-0.5f);
		translateAnimation.setDuration(1300);
		TranslateAnimation translateAnimation2=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.5f);
		translateAnimation2.setDuration(1300);
		translateAnimation2.setStartOffset(1300);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(translateAnimation2);
		ll_up11.startAnimation(animationSet);

		// 文件底部的执行动画
		AnimationSet set1 = new AnimationSet(true);
		TranslateAnimation tranlate3 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF ,0.0f, Animation.RELATIVE_TO_SELF ,
				0.0f, Animation.RELATIVE_TO_SELF ,0.0f,
				Animation.RELATIVE_TO_SELF ,0.5f );
		tranlate3.setDuration(1300 );
		TranslateAnimation tranlate4 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF ,0.0f, Animation.RELATIVE_TO_SELF ,
				0.0f, Animation.RELATIVE_TO_SELF ,0.0f,
				Animation.RELATIVE_TO_SELF ,-0.5f );
		tranlate4.setDuration(1300 );
		tranlate4.setStartOffset(1300);
		set1.addAnimation(tranlate3 );
		set1.addAnimation(tranlate4 );
		ll_down22.startAnimation(set1);
	}
	@JavascriptInterface
	public void jump() {
		// The scan result comes back in onActivityResult under SCANNIN_GREQUEST_CODE.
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
	//调用活动传回的消息，赋值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				// 处理返回的数据
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					content = bundle.getString("result");
					// 扫码内容作为 JS 字符串字面量传入，防止注入
					alipayweb.loadUrl("javascript:setSaoNum(" + JSONObject.quote(String.valueOf(content)).replace("%", "%25") + ")");
				}
				break;
			case 3:
				// 处理返回的数据
				if (resultCode == 0) {
					alipayweb.loadUrl("javascript:GetLanYaInfoCallbackError()");
				}
				if (resultCode == 10) {
					// The reader keeps its results in static fields, and cardZ takes priority;
					// IdCardItem is used only when cardZ is null.
					if (BtDeviceActivity.cardZ!=null){
						getIDCardDate1(BtDeviceActivity.cardZ);
					}else {
						getIDCardDate(BtDeviceActivity.idcard);
					}
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Expects birth as yyyyMMdd and period as yyyyMMdd plus one separator plus yyyyMMdd. For
	 * example, birth "19900105" becomes 1990-01-05 and period "20150101-20350101" becomes
	 * 2015-01-01 and 2035-01-01. Shorter strings throw StringIndexOutOfBoundsException.
	 */
	public void getIDCardDate1(IdentityCardZ card){
		String  idNum  =card.cardNo;
		String  name   =card.name;
		String  sex    =card.gender;
		String    nation = card.ethnicity;
		String 	  birth  =card.birth.substring(0,4)+"-"+card.birth.substring(4,6)+"-"+card.birth.substring(6,8);
		String  address =card.address;
		String   signOffice =card.authority;
		String startDate= card.period.substring(0,4)+"-"+card.period.substring(4,6)+"-"+card.period.substring(6,8);
		String end_date=card.period.substring(9,13);
		String end_date_m=card.period.substring(13,15);
		String end_date_d=card.period.substring(15,17);
		String endDate=end_date+"-"+end_date_m+"-"+end_date_d;
		// The photo is decoded, copied with an identity Matrix, compressed to JPEG at quality 20
		// and Base64-encoded with flag 0 (DEFAULT).
		Bitmap pic=BitmapFactory.decodeByteArray(card.avatar, 0, card.avatar.length);
		Bitmap b= Bitmap.createBitmap(pic, 0,0, pic.getWidth(),pic.getHeight(),new Matrix(),true);
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG,20,out);
		String headpicString= Base64.encodeToString(out.toByteArray(),0);
		JSONObject userInfo1 = new JSONObject();
		JSONObject headpicobj = new JSONObject();
		String userinfo1 = null;
		String headpic =null;
		try {
			userInfo1.put("name",name) ;
			userInfo1.put("idNum",idNum) ;
			userInfo1.put("sex", sex);
			userInfo1.put("nation", nation);
			userInfo1.put("birth",birth);
			userInfo1.put("address", address);
			userInfo1.put("signOffice",signOffice );
			userInfo1.put("startDate",startDate);
			userInfo1.put("endDate", endDate);
			headpicobj.put("headBitmap", headpicString);
			userinfo1 = userInfo1.toString(); //toString()方法将json对象转化为Json格式的字符串
			headpic = headpicobj.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The page receives one single-quoted string holding the user JSON and the photo JSON
		// joined by a comma. If put threw, both parts are the text "null".
		alipayweb.loadUrl("javascript:GetLanYaInfoCallback('" + userinfo1 + "," + headpic + "')");
	}
	/**
	 * Same output as getIDCardDate1, but here the dates arrive as separate fields, and sex and
	 * nation are mapped from codes by the bean.
	 */
	public void getIDCardDate(IdCardItem bean){
		Bitmap pic=bean.picBitmap;
		Bitmap b= Bitmap.createBitmap(pic, 0,0, pic.getWidth(),pic.getHeight(),new Matrix(),true);
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG,20,out);
		String headpicString= Base64.encodeToString(out.toByteArray(),0);
		String  name=bean.name;
		String  idNum=bean.id_num;
		String  sex=bean.getSexStr(bean.sex_code);
		String  nation=bean.getNationStr(bean.nation_code);
		String  birth=bean.birth_year+"-"+bean.birth_month+"-"+bean.birth_day;
		String  address=bean.address;
		String signOffice=bean.sign_office;
		String startDate=bean.useful_s_date_year+"-"+bean.useful_s_date_month+"-"+bean.useful_s_date_day;
		String endDate=bean.useful_e_date_year+"-"+bean.useful_e_date_month+"-"+bean.useful_e_date_day;
		JSONObject userInfo1 = new JSONObject();
		JSONObject headpicobj = new JSONObject();
		String userinfo1 = null;
		String headpic =null;
		try {
			userInfo1.put("name",name) ;
			userInfo1.put("idNum",idNum) ;
			userInfo1.put("sex", sex);
			userInfo1.put("nation", nation);
			userInfo1.put("birth",birth);
			userInfo1.put("address", address);
			userInfo1.put("signOffice",signOffice );
			userInfo1.put("startDate",startDate);
			userInfo1.put("endDate", endDate);
			headpicobj.put("headBitmap", headpicString);
			userinfo1 = userInfo1.toString(); //toString()方法将json对象转化为Json格式的字符串
			headpic = headpicobj.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		alipayweb.loadUrl("javascript:GetLanYaInfoCallback('" + userinfo1 + "," + headpic + "')");
	}
	//获取返回键的点击事件，并阻止运行
	private PopupWindow popupWindow;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4)
		{
			if(popupWindow == null || !popupWindow.isShowing()){
				//放弃支付的弹窗
				View popView=getLayoutInflater().inflate(R.layout.key_back_activity,null,false);
				TextView tv=(TextView)popView.findViewById(R.id.jinggao4);
				tv.setText("确定放弃支付？");
				//取消布局
				popView.findViewById(R.id.quxiao4).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(popupWindow!=null && popupWindow.isShowing()){
							popupWindow.dismiss();
							popupWindow=null;
						}
					}
				});
				popView.findViewById(R.id.queding4).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Leaving cancels any pending payment-status poll first, so no poll starts
						// after the screen closes.
						handler.removeCallbacks(runnable) ;
						popupWindow.dismiss();
						// For nx and cq the screen just closes; other regions open HomeActivity
						// first.
						if("nx".equals(busi) || "cq".equals(busi)){
							finish();
						}else{
							Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
							startActivity(intent);
						}
						finish();
					}
				});
				// The prompt fills the screen, is not focusable, and is anchored to the bottom of
				// view1's window.
				popupWindow=new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,false);
				popupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
			}else{
				popupWindow.dismiss();
				popupWindow=null;
			}
		}
		return false;
	}
	/**重写方法*/
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		};
	}
	public void SetlogTextView(String str){
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * The dialog cannot be cancelled by touching outside it. Confirm brings HomeActivity to the
	 * front and closes this screen, while back only closes the dialog.
	 */
	public void gohomedialog(String str){
		AlertDialog.Builder builder = new Builder(this);
		builder.setTitle("提示");
		builder.setMessage(str);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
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
	 * callMotion dispatches on the action string and always returns null; actions that match no
	 * branch do nothing.
	 */
	public class WebViewJavascriptBridge {
		@JavascriptInterface
		public String callMotion(String number,String value) {
			if(number.equals("yaoyiyao")){   //摇一摇
				// The shake action stores the page's value under "fFLo" before starting detection.
				appCache.put("fFLo", value);
				callMotion1();
			}else if(number.equals("payCenterBack")){
				Log.i("支付中心回调", "支付中心调原生成功！");
				try {
					// The value is JSON whose "result" decides the outcome: UNPAID closes the
					// screen, FAILED shows a toast and closes it, and SUCCESS starts the status
					// poll after 100 ms. Other results do nothing.
					JSONObject json=new JSONObject(value);
					String jsesssionid=json.optString("jsessionid");
					String device_number=json.optString("device_number");
					String  result=json.optString("result");
					if("UNPAID".equals(result)){  //订单未支付
						finish();
					}else if("FAILED".equals(result)){
						// 页面回调在 JavaBridge 线程，提示须回到主线程
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AlipayPhoneWebActivity.this, "支付失败", 1).show();
							}
						});
						finish();
					}else if("SUCCESS".equals(result)){  //传送订单状态
						handler.postDelayed(runnable, 100);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(number.equals("tijiaodingdan")){
				// Order submission opens the account-opening screen for gx or nx. Any other busi
				// value just closes this screen.
				if("gx".equals(busi)){
					Intent intent = new Intent(getApplicationContext(),KaihuActivity.class);
					startActivity(intent);
				}else if("nx".equals(busi)){
					Intent intent = new Intent(getApplicationContext(),Kaihu_NX_Activity.class);
					startActivity(intent);
				}
				finish();
			}else if(number.equals("saoyisao")){
				jump();
			}else if(number.equals("shenfenzhengsaomiao")){
			}else if(number.equals("gerenxinxi")){
				Intent intent = new Intent(getApplicationContext(), PersonInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}else if(number.equals("gohome")){
				// For nx with a non-empty message, the dialog is shown on the UI thread and the
				// user chooses; otherwise the app goes home at once.
				if("nx".equals(busi) && !"".equals(value) && value!=null){
					final String msg = value;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							gohomedialog(msg);
						}
					});
				}else{
					Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					finish();
				}
			}else if(number.equals("gologinpage")){
				// After opening the login screen, it closes every activity registered with
				// ClientExitApplication.
				Intent intent = new Intent(getApplicationContext(), DengluActivity.class);
				startActivity(intent);
				finish();
				ClientExitApplication.getInstance().exit();
			}else if(number.equals("DindDanLieBiao")){
				Intent intent =new Intent(getApplicationContext(),DingdanActivity.class);
				startActivity(intent);
				finish();
			}else if(number.equals("readzhengjian")){
			}else if(number.equals("tijiaodingdanlan")){
				Intent intent=new  Intent(getApplicationContext(),KaihuLanActivity.class);
				startActivity(intent);
				finish();
			}
			return null;
		}
	}
	/**
	 * Final success dialog. Next opens the card-writing screen with "fee" set to total_money,
	 * returns result code 72 with status "true" to the caller, and closes this screen.
	 */
	public  void finishDialog() {
		Builder builder = new Builder(this);
		builder.setMessage("交易成功！");
		builder.setCancelable(false);
		builder.setPositiveButton("下一步",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra("fee", total_money);
				intent.setClass(AlipayPhoneWebActivity.this,BTduxiekaActivity.class);
				startActivity(intent);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("status", "true");
				AlipayPhoneWebActivity.this.setResult(72, resultIntent);
				finish();
			}
		});
		builder.setNegativeButton("",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Spins loadtupian around its centre, 200 ms per turn repeated 500 times, about 100 seconds,
	 * and holds the end state.
	 */
	public void stratAnim(){
		AnimationSet animationSet = new AnimationSet(false);
		RotateAnimation rotateAnimation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(200);
		rotateAnimation.setRepeatCount(500);
		rotateAnimation.setFillAfter(true);
		animationSet.addAnimation(rotateAnimation);
		loadtupian.startAnimation(animationSet);
	}
	public void stopAnim(){
		// Builds and starts the same rotation as stratAnim.
		AnimationSet animationSet = new AnimationSet(false);
		RotateAnimation rotateAnimation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(200);
		rotateAnimation.setRepeatCount(500);
		rotateAnimation.setFillAfter(true);
		animationSet.addAnimation(rotateAnimation);
		loadtupian.startAnimation(animationSet);
	}
	/************************************************************电信业务*********************************************************************/
	/**
	 * 激活结果资料回传给第三方，根据返回的email地址传送pdf文件到邮箱
	 */
	public void setUpdatePaperlessState(final String Any_dog){
		DataTask task= new  DataTask(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				CommonRequest request= new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(order_id);
					request.setAny_dog1(Any_dog);
					updatePaperlessState(request);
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
		};
		prepareData(task);
	}
	public void updatePaperlessState(final CommonRequest request){
		RestParameters rp=ObjectToRestParamUtils.updatePaperlessState(request);
		String url_temp=null;
		// The endpoint depends on busi: cq uses updatePaperlessState and nx uses paperlessInfoSyn.
		// For any other value, url_temp stays null when passed to apiPost.
		if("cq".equals(busi)){
			url_temp=ApiUrls.updatePaperlessState;
		}else if("nx".equals(busi)){
			url_temp=ApiUrls.paperlessInfoSyn;
		}
		client.apiPost(url_temp, rp, new RestApiListener() {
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
			public void onError(final ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						ClientExitApplication.needload(AlipayPhoneWebActivity.this, error.getContent());
					}
				});
			}
			@Override
			public void onComplete(JSONObject baseObj, JSONObject mtaObj) {
				// With an email on file, nx mails the order PDF and other regions first poll the
				// order status; with no email, the flow goes straight to the success dialog.
				if(!"".equals(email) && email!=null){
					handler.post(new Runnable() {
						@Override
						public void run() {
							if("nx".equals(busi)){
								setpdfPushMail();  //发送邮箱
							}else{
								setgetOrderStatus();
							}
						}
					});

				}else{
					// what = 1 is read by handler.handleMessage, which opens finishDialog.
					Message msg=new Message();
					msg.what=1;
					handler.sendMessage(msg);
				}
			}
		}, false);
	};
	/**
	 * 根据邮箱发送订单PDF文件
	 */
	public void setpdfPushMail(){
		DataTask task= new  DataTask(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				// Sends the order id and cached email so the server can mail that order's PDF.
				CommonRequest request= new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(order_id);
					request.setEmail(email);
					pdfPushMail(request);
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
		};
		prepareData(task);
	}
	public void pdfPushMail(final CommonRequest request){
		RestParameters rp=ObjectToRestParamUtils.pdfPushMail(request);
		client.apiPost(ApiUrls.pdfPushMail, rp, new RestApiListener() {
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
			public void onError(final ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						ClientExitApplication.needload(AlipayPhoneWebActivity.this, error.getContent());
					}
				});
			}
			@Override
			public void onComplete(JSONObject baseObj, JSONObject mtaObj) {
				// A successful mail always ends in the success dialog through message 1.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Message msg=new Message();
						msg.what=1;
						handler.sendMessage(msg);
					}
				});
			}
		}, false);
	};
	public void setgetOrderStatus(){
		int  indexx = this.indexx;
		DataTask task= new  DataTask(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				// Carries the same fields as the mail request, and getOrderStatus builds its
				// parameters with the same pdfPushMail mapper.
				CommonRequest request= new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(order_id);
					request.setEmail(email);
					getOrderStatus(request);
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
		};
		prepareData(task);
	}
	public void getOrderStatus(final CommonRequest request){
		RestParameters rp=ObjectToRestParamUtils.pdfPushMail(request);
		// The status endpoint takes the mail request's parameter layout, so order id and email are
		// both sent.
		client.apiPost(ApiUrls.getOrderStatus, rp, new RestApiListener() {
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
			public void onError(final ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Updates the field indexx, which is never reset. Starting at 0, the first
						// error gives 1 and the second gives 2, each retrying after 10 s; the
						// third gives 3 and opens the success dialog, so at most three attempts
						// are made.
						indexx =indexx + 1;
						if(indexx < 3){
							handler.postDelayed(getOrderStatusrunnable, 10000);
						}else{
							Message msg=new Message();
							msg.what=1;
							handler.sendMessage(msg);
						}
					}
				});
			}
			@Override
			public void onComplete(JSONObject baseObj, JSONObject mtaObj) {
				// A successful status reply leads to the PDF mail step, which then ends in the
				// success dialog.
				handler.post(new Runnable() {
					@Override
					public void run() {
						setpdfPushMail();
					}
				});
			}
		}, false);
	}

	/**************************************************************扫码枪回调聚合********************************************************************************/
	/**
	 * 扫码枪之回调聚合支付,根据回传的数据，进行下一步操作
	 */
	private void setpayQuery(){
		DataTask task= new  DataTask(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				CommonRequest request= new CommonRequest();
				try {
					payQuery(request);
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
		};
		prepareData(task);
	}
	private void payQuery(final CommonRequest request){
		RestParameters rp=ObjectToRestParamUtils.AppPayReq(request);
		client.apiPost(payQueryUrl, rp, new RestApiListener() {
			@Override
			public void onException(Exception e) {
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
						setpayQuery();
					}
				});
			}

			@Override
			public void onComplete(JSONObject baseObj, JSONObject mtaObj) {
				String json_str=baseObj.optString("data");
				data=json_str;
				setdealPayQuery();
			}
		}, false);
	};
	private void setdealPayQuery(){
		DataTask task= new  DataTask(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				CommonRequest request= new CommonRequest();
				try {
					request.setData(data);
					dealPayQuery(request);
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
		};
		prepareData(task);
	}
	private void dealPayQuery(final CommonRequest request){
		RestParameters rp=ObjectToRestParamUtils.appRefund(request);
		client.apiPost(ApiUrls.dealPayQuery, rp, new RestApiListener() {

			@Override
			public void onException(Exception e) {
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
			public void onComplete(JSONObject baseObj, JSONObject mtaObj) {
				final String status=baseObj.optString("result_code");
				pay_type=baseObj.optString("pay_type");
				if("200".equals(status)){
					submitOrder();
				}
			}
		}, false);
	};
	/**
	 * 调用退款
	 */
	private void setrefund(){
		DataTask task= new  DataTask(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				CommonRequest request= new CommonRequest();
				try {
					request.setOrder_id(ddid);
					request.setTotal_fee(total_money);
					request.setReal_fee(total_money);
					refund(request);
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
		};
		prepareData(task);
	}
	private void refund(final CommonRequest request){
		RestParameters rp=ObjectToRestParamUtils.appRefund(request);
		client.apiPost(ApiUrls.appRefund, rp, new RestApiListener() {

			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the first refund call fails, the failure report is still sent, with
						// status "0" and no refund data.
						refundStatus="0";
						setorderSumitFail();
					}
				});
			}

			@Override
			public void onError(ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						refundStatus="0";
						setorderSumitFail();
					}
				});
			}

			@Override
			public void onComplete(JSONObject baseObj, JSONObject mtaObj) {
				// The response names the payment host and an opaque data blob; the blob is
				// URL-encoded into the query, so "a b" becomes "a+b".
				refund_id=baseObj.optString("refund_id");
				final String pay_ip=baseObj.optString("pay_ip");
				final String data=baseObj.optString("data");
				try {
					refundUrl=pay_ip+"/authority/busiReq/refund?data="+ URLEncoder.encode(data,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				setbusiReqrefund();
			}
		}, false);
	};
	private void setbusiReqrefund(){
		DataTask task= new  DataTask(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				CommonRequest request= new CommonRequest();
				try {
					busiReqrefund(request);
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
		};
		prepareData(task);
	}
	/**
	 * Second refund stage. Its parameters come from an empty request, because the payload travels
	 * in refundUrl's query string.
	 */
	private void busiReqrefund(final CommonRequest request){
		RestParameters rp=ObjectToRestParamUtils.AppPayReq(request);
		client.apiPost(refundUrl, rp, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						refundStatus="0";
						setorderSumitFail();
					}
				});
			}
			@Override
			public void onError(ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						refundStatus="0";
						setorderSumitFail();
					}
				});
			}
			@Override
			public void onComplete(final JSONObject baseObj, JSONObject mtaObj) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Status "1" and the returned data are what mark the failure report as
						// refunded.
						refundStatus="1";
						refundData=baseObj.optString("data");
						setorderSumitFail();
					}
				});
			}
		}, false);
	};
	/**
	 * Reports the failed order with the refund outcome. The refund fields keep whatever the last
	 * refund attempt left in them.
	 */
	private void setorderSumitFail(){
		DataTask task= new  DataTask(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				CommonRequest request= new CommonRequest();
				try {
					request.setOrder_id(ddid);
					request.setData(refundData);
					request.setStatus(refundStatus);
					request.setRefund_id(refund_id);
					orderSumitFail(request);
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
		};
		prepareData(task);
	}
	private void orderSumitFail(final CommonRequest request){
		RestParameters rp=ObjectToRestParamUtils.orderSumitFail(request);
		client.apiPost(ApiUrls.orderSumitFail, rp, new RestApiListener() {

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
			public void onError(final ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						m_Dialog.dismiss();
						ClientExitApplication.needload(AlipayPhoneWebActivity.this, error.getContent());
					}
				});
			}

			@Override
			public void onComplete(final JSONObject baseObj, JSONObject mtaObj) {
				// Closes the progress dialog from submitOrder, then shows the failure message with
				// the server's "content" text.
				m_Dialog.dismiss();
				handler.post(new Runnable() {
					@Override
					public void run() {
						ClientExitApplication.errorReturn(AlipayPhoneWebActivity.this, "对不起，受理失败，"+baseObj.optString("content"), "", busi);
					}
				});
			}
		}, false);
	};
	/**************************************************************扫码枪回调聚合结束********************************************************************************/
	/****************************************************************************** 公用部分 *********************************************************************************/
	private ProgressDialog m_Dialog;
	/**
	 * The poll step: posted 100 ms after a SUCCESS report and reposted every 2 s after errors. It
	 * is removed once a reply completes or when the user confirms leaving.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			getalipayStatus();
		}
	};
	/**
	 * Used by getOrderStatus to retry after 10 s.
	 */
	Runnable getOrderStatusrunnable=new Runnable() {
		@Override
		public void run() {
			setgetOrderStatus();
		}
	};
	/**
	 * Counts failed order-status calls for the three-attempt limit in getOrderStatus.
	 */
	private int indexx = 0;
	public void getalipayStatus(){
		DataTask task= new  DataTask(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				CommonRequest request= new CommonRequest();
				try {
					request.setOrder_id(ddid);
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					// Maps the pay type for the status query: "19" stays "19" only when tele_type
					// is "2G" and otherwise becomes "15". For example, "4G" with "19" sends "15",
					// and any other pay_type is sent unchanged.
					if("2G".equals(tele_type) && "19".equals(pay_type)){  //2G算费
						request.setPay_type("19");
					}else if("19".equals(pay_type)){
						request.setPay_type("15");
					}else{
						request.setPay_type(pay_type);
					}
					getalipayPhone(request);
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
		};
		prepareData(task);
	}
	public void getalipayPhone(final CommonRequest request){
		RestParameters rp=ObjectToRestParamUtils.alipayRequestToParam(request);
		// There is no retry limit here; only a completed reply or the leave confirmation stops the
		// 2 s reposting.
		client.apiPost(ApiUrls.scanPayResult, rp, new RestApiListener() {

			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						handler.postDelayed(runnable, 2000);
					}
				});
			}

			@Override
			public void onError(ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						handler.postDelayed(runnable, 2000);
					}
				});
			}

			@Override
			public void onComplete(JSONObject baseObj, JSONObject mtaObj) {
				// Removes any queued poll so that a completed reply is not followed by another
				// query.
				handler.removeCallbacks(runnable) ;
				final String status=baseObj.optString("result_code");
				if("200".equals(status)){
					// The response's pay_type replaces the field before submitOrder sends it; both
					// values lead to submitOrder.
					pay_type=baseObj.optString("pay_type");
					if("10".equals(pay_type)){
						submitOrder();
					}else{
						submitOrder();
					}
				}else{
					ClientExitApplication.needload(AlipayPhoneWebActivity.this, "result_code返回不为200");
				}
			}
		}, false);
	};
	public void submitOrder(){
		// The progress dialog is created on the main thread while the submission runs in the
		// background.
		handler.post(new Runnable() {
			@Override
			public void run() {
				m_Dialog=ProgressDialog.show(AlipayPhoneWebActivity.this, "", "请稍候...");
			}
		});
		DataTask task= new  DataTask(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				CommonRequest request= new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(order_id);
					request.setPay_type(pay_type);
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
		};
		prepareData(task);
	}
	public void submit(final CommonRequest request){
		RestParameters rp=ObjectToRestParamUtils.xiekaRequestToParam(request);
		String url="";
		// dd_type "wo" selects the submitWoOrder endpoint, and any other value, including null,
		// selects SubmitOrder.
		if("wo".equals(dd_type)){
			url=ApiUrls.submitWoOrder;
		}else{
			url=ApiUrls.SubmitOrder;
		}
		client.apiPost(url, rp, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				// Once payment is confirmed, a failed submission triggers a refund instead of a
				// retry.
				handler.post(new Runnable() {
					@Override
					public void run() {
						setrefund();
					}
				});
			}
			@Override
			public void onError(ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setrefund();
					}
				});
			}
			@Override
			public void onComplete(JSONObject baseObj, JSONObject mtaObj) {
				updateOrderFee();
			}
		}, false);
	};
	public void updateOrderFee(){
		DataTask task= new  DataTask(){
			@Override
			public void onPreExecute() {
			}
			@Override
			public boolean doInBackground() {
				CommonRequest request= new CommonRequest();
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					request.setOrder_id(order_id);
					request.setPay_type(pay_type);
					// The trade number is sent empty.
					request.setTrade_no("");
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
		};
		prepareData(task);
	}
	public void update(final CommonRequest request){
		RestParameters rp=ObjectToRestParamUtils.xiekaRequestToParam(request);
		client.apiPost(ApiUrls.UpdateOrderFee, rp, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				// A failed fee update also triggers a refund, just like a failed submission.
				handler.post(new Runnable() {
					@Override
					public void run() {
						setrefund();
					}
				});
			}
			@Override
			public void onError(ApiError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setrefund();
					}
				});
			}
			@Override
			public void onComplete(JSONObject baseObj, JSONObject mtaObj) {
				//激活结果资料回传给第三方，根据返回的email地址传送pdf文件到邮箱
				setUpdatePaperlessState("1");
			}
		}, false);
	};
	/**************************************************************************************************************************************************************/
}
