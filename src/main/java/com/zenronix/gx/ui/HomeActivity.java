/*
 * Menu activity that decides which business tiles are visible and where each tap leads. findView
 * reads session values from appCache and the USERINFO preferences and takes busi from ApiUrls. It
 * then reveals tiles by busi and by the authority_id JSON list. setListener wires the radio group
 * and, only when busi is "gx", fetches per-menu flags from the server into the str_* fields. Tile
 * taps and bottom-popup taps check the developer binding and those flags, then open a web activity
 * with a URL from HttpURL. The back key either asks to finish or shows a full-screen exit overlay.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronix.gx.R;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.base.KaihuPopupWindow;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.request.Leixing_xuanzeRequest;
import com.zenronix.gx.uss.response.Leixing_xuanzeResponse;
import com.zenronix.gx.utils.CacheUtils;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the tiles, touch listener for lineartwo and gesture
 * listener for mGesture.
 */
public class HomeActivity  extends BasicActivity implements OnClickListener, OnTouchListener,OnGestureListener{
	
	private RadioButton erg;
	private RadioButton sang;
	private RadioButton sig,duoyu;
	private RadioGroup wang;
	private LinearLayout biangeng,biangeng1;// 变更
	private LinearLayout lineartwo, tuijian, yongjin, tousu, alltake, shiming, wcfOrder; //推荐、佣金、投诉、统一受理、实名登记、游客业务
	private LinearLayout shoufei;// 收费
	private LinearLayout kaihu;
	private LinearLayout myinfo;
	private TextView tv_openaccount, tv_kh_lb;
	private String authority_id, wocf_version, busi;
	/**
	 * Per-menu flags set only by the menuAuthorityJudgement reply. A tap is refused only when the
	 * flag equals "0"; null (never fetched) or "" (element sent without a flag) both let the tap
	 * through.
	 */
	private String str_tuijian,str_phone_open_account,str_lan,str_biangeng,str_payment, str_tousu, str_wcfOrder;
	/**
	 * Read in findView; "0" makes most business taps show the unbound-developer toast instead,
	 * while null or any other value lets them proceed.
	 */
	private String gx_developing_person;
	private LinearLayout ll_xslr,ll_xslrdd,ll_xsryzc,ll_woyingxiao,ll_jishijili,ll_xitongshiyong;
	private ProgressDialog m_Dialog;
	/**
	 * Resolved in findView from appCache first, then the USERINFO preferences, then a fixed
	 * default string; ctrl_code follows the same chain.
	 */
	private String menu_code = "";
	private String ctrl_code = "";
	/**
	 * Bottom popup created on each kaihu tap; itemsOnClick dismisses it before acting, so it is
	 * always set by the time an item is tapped.
	 */
	KaihuPopupWindow menuWindow;

	private SharedPreferences sp;

	@Override
	protected void setlayout() {
		setContentView(R.layout.home);
		CacheUtils.putBoolean(HomeActivity.this, "is_first_open", false);
		// Registers this activity with ClientExitApplication, whose exit() is later called from
		// the back-key overlay's confirm button.
		ClientExitApplication.getInstance().addActivity(this);

		// Each visit to this screen blanks these keys, so later screens reading them see empty
		// values instead of whatever an earlier flow stored.
		appCache.put("auth_adress", "");
		appCache.put("cust_pic", "");
		appCache.put("connect_addr", "");
		appCache.put("connect_phone", "");
		appCache.put("arr_fee", "");
		appCache.put("id_number", "");
		appCache.put("customer_name", "");
		// Unlike the other keys, tv_CER is reset to a non-empty default rather than blanked.
		appCache.put("tv_CER", "身份证");// 默认
		appCache.put("order_id", "");
		appCache.put("json111", "");
		appCache.put("home_place", "");
		appCache.put("acc_nbr_fee", "");
		appCache.put("phone_number", "");
		appCache.put("low_fee", "");
		appCache.put("chk_product_name", "");
		appCache.put("fFLo", "");
		appCache.put("zhizhidanju", "");
		appCache.put("dianzidanju", "");
		appCache.put("YGXX", "");
		appCache.put("uu_yaodaohaoma", "");
		appCache.put("bitmap_qm", "");
		appCache.put("bitmap_qm_shoufei", "");
		appCache.put("change_order_type", "");
	}
	@Override
	protected void findView() {
		tv_openaccount = (TextView) findViewById(R.id.tv_openaccount);
		tv_kh_lb = (TextView) findViewById(R.id.tv_kh_lb);
		getAssets();
		kaihu = (LinearLayout) findViewById(R.id.kaihu);
		tuijian = (LinearLayout) findViewById(R.id.tuijian);
		yongjin = (LinearLayout) findViewById(R.id.yongjin);
		shoufei = (LinearLayout) findViewById(R.id.shoufei);
		biangeng = (LinearLayout) findViewById(R.id.biangeng);
		biangeng1 = (LinearLayout) findViewById(R.id.biangeng1);
		tousu = (LinearLayout) findViewById(R.id.tousu);
		alltake = (LinearLayout) findViewById(R.id.alltake);
		shiming = (LinearLayout) findViewById(R.id.shiming);
		wcfOrder = (LinearLayout) findViewById(R.id.wcfOrder);
		ll_xslr = (LinearLayout) findViewById(R.id.ll_xslr);
		ll_xslrdd = (LinearLayout) findViewById(R.id.ll_xslrdd);
		ll_xsryzc = (LinearLayout) findViewById(R.id.ll_xsryzc);
		ll_woyingxiao = (LinearLayout) findViewById(R.id.ll_woyingxiao);
		ll_jishijili = (LinearLayout) findViewById(R.id.ll_jishijili);
		
		ll_xitongshiyong = (LinearLayout) findViewById(R.id.ll_xitongshiyong);
		
		// Private preferences that supply menu_code and ctrl_code when appCache has no value for
		// them.
		sp = getSharedPreferences("USERINFO", MODE_PRIVATE);
		try {
			wocf_version = StringUtils.inputStream2String(appCache.get("wocf_version"));
			gx_developing_person = StringUtils.inputStream2String(appCache.get("Gx_Developing_Person"));
			// When qingkuji is "Y", the saved oldjsessionid replaces jsessionid, so the later
			// menu-authority request carries that older session id.
			if("Y".equals(StringUtils.inputStream2String(appCache.get("qingkuji")))){
				String oldjsessionid = StringUtils.inputStream2String(appCache.get("oldjsessionid"));
				appCache.put("jsessionid", oldjsessionid);
			}
			
			
			
			busi = ApiUrls.busi;
			String menu_code_ = StringUtils.inputStream2String(appCache.get("menu_code"));
			String ctrl_code_ = StringUtils.inputStream2String(appCache.get("ctrl_code"));
			authority_id = StringUtils.inputStream2String(appCache.get("authority_id"));
			//默认权限  全部有权限
			if(!"".equals(menu_code_)&&(menu_code_!=null)){
				menu_code = menu_code_;
			}else{
				menu_code_ = sp.getString("menu_code", "");
				if(!"".equals(menu_code_)&&(menu_code_!=null)){
					menu_code = menu_code_;
				}else{
					menu_code = "00000";
				}
			}
			
			if(!"".equals(ctrl_code_)&&(ctrl_code_!=null)){
				ctrl_code = ctrl_code_;
			}else{
				ctrl_code_ = sp.getString("ctrl_code", "");
				if(!"".equals(ctrl_code_)&&(ctrl_code_!=null)){
					ctrl_code = ctrl_code_;
				}else{
					ctrl_code = "0000000";
				}
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//根据需求部署修改按钮
		tuijian.setOnClickListener(this);
		yongjin.setOnClickListener(this);
		ll_xsryzc.setOnClickListener(this);
		shoufei.setOnClickListener(this);
		biangeng.setOnClickListener(this);
		biangeng1.setOnClickListener(this);
		tousu.setOnClickListener(this);
		alltake.setOnClickListener(this);
		shiming.setOnClickListener(this);
		wcfOrder.setOnClickListener(this);
		ll_xslr.setOnClickListener(this);
		ll_xslrdd.setOnClickListener(this);
		ll_xitongshiyong.setOnClickListener(this);
		// 获取线性布局的id;
		lineartwo = (LinearLayout) findViewById(R.id.lineartwo);
		// Touches on lineartwo go to mGesture, which calls this activity's OnGestureListener
		// methods.
		lineartwo.setOnTouchListener(this);
		mGesture.setIsLongpressEnabled(true);
		mGesture.setIsLongpressEnabled(true);
		
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.kaihu);
		wang = (RadioGroup) findViewById(R.id.danxuank);
		erg = (RadioButton) findViewById(R.id.erG);
		sang = (RadioButton) findViewById(R.id.sanG);
		sig = (RadioButton) findViewById(R.id.siG);
		duoyu = (RadioButton) findViewById(R.id.duoyu);
		// For these busi values sanG is hidden, leaving erG and siG; for "hn" all three buttons
		// stay, with sanG relabelled.
		if ("gx".equals(busi)||"nx".equals(busi)||"ah".equals(busi)) {
			tv_kh_lb.setText("移网、融合、宽带开户");
			erg.setText("移网业务");
			sig.setText("融合/宽带业务");
			sang.setVisibility(View.GONE);
		}else if("hn".equals(busi)){
			tv_kh_lb.setText("移网、融合、宽带开户");
			erg.setText("移网业务");
			sig.setText("融合");
			sang.setText("宽带业务");
		}
		findViewById(R.id.wangduan).setVisibility(View.GONE);
		// 给viewGroup注册点击事件
		viewGroup.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Only an explicit "0" blocks the popup; a null value (read failed) still opens
				// it.
				if(!"0".equals(gx_developing_person)){
					menuWindow = new KaihuPopupWindow(HomeActivity.this, itemsOnClick);
					// 显示窗口
					menuWindow.showAtLocation((View) findViewById(R.id.lineartwo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					Toast.makeText(getApplication(), "未绑定发展人，不可操作受理业务", Toast.LENGTH_LONG).show();
				}
			}
		});

		
		// For "gx" these two tiles are shown regardless of the authority list.
		if ("gx".equals(busi)){
			biangeng1.setVisibility(View.VISIBLE);
			wcfOrder.setVisibility(View.VISIBLE);
		}
		//根据权限列表显示模块
		try {
			// Each known string in the authority_id array reveals one tile. Unknown strings are
			// ignored, and a tile is never hidden here. For example ["pay","open"] shows shoufei
			// and kaihu.
			JSONArray jsonArray = new JSONArray(authority_id);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Entries are compared through toString, so only string entries spelled exactly as
				// below match.
				if ("pay".equals(jsonArray.get(i).toString())) {
					shoufei.setVisibility(View.VISIBLE);
				} else if ("change".equals(jsonArray.get(i).toString())) {
					biangeng.setVisibility(View.VISIBLE);
				} else if ("service".equals(jsonArray.get(i).toString())) {
					tousu.setVisibility(View.VISIBLE);
				} else if ("general".equals(jsonArray.get(i).toString())) {
					alltake.setVisibility(View.VISIBLE);
				} else if ("open".equals(jsonArray.get(i).toString())) {
					kaihu.setVisibility(View.VISIBLE);
				} else if ("recom".equals(jsonArray.get(i).toString())) {
					tuijian.setVisibility(View.VISIBLE);
				} else if ("nx_realname".equals(jsonArray.get(i).toString())) {
					shiming.setVisibility(View.VISIBLE);
				} else if ("nx_commission".equals(jsonArray.get(i).toString())) {
					yongjin.setVisibility(View.VISIBLE);
				} else if ("hn_commission".equals(jsonArray.get(i).toString())) {
					yongjin.setVisibility(View.VISIBLE);
				} else if ("ll_xslr".equals(jsonArray.get(i).toString())) {
					ll_xslr.setVisibility(View.VISIBLE);
				} else if ("ll_xslrdd".equals(jsonArray.get(i).toString())) {
					ll_xslrdd.setVisibility(View.VISIBLE);
				} else if ("ll_xsryzc".equals(jsonArray.get(i).toString())) {
					ll_xsryzc.setVisibility(View.VISIBLE);
				} else if ("ll_xitongshiyong".equals(jsonArray.get(i).toString())) {
					ll_xitongshiyong.setVisibility(View.VISIBLE);
				} else if ("ll_biangeng".equals(jsonArray.get(i).toString())) {
					biangeng1.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if ("hn".equals(busi)){
			ll_woyingxiao.setVisibility(View.VISIBLE);
			ll_jishijili.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void setListener() {
		// Each radio choice maps to a code passed to xuanze. For gx, nx, hn and ah the codes are
		// ALL, what and LAN. For any other busi they are 2G, 3G and 4G. The duoyu button has no
		// branch, so checking it does nothing here.
		wang.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if (checkedId == R.id.erG) {
					// Example: busi "hn" and tapping erG calls xuanze("ALL"); with a busi outside
					// the list the same tap calls xuanze("2G").
					if ("gx".equals(busi)||"nx".equals(busi) || "hn".equals(busi)||"ah".equals(busi)) {
						xuanze("ALL");
					}else {
						xuanze("2G");
					}
				} else if (checkedId == R.id.sanG) {
					if ("gx".equals(busi)||"nx".equals(busi) || "hn".equals(busi)||"ah".equals(busi)) {
						xuanze("what");
					}else {
						xuanze("3G");
					}
				} else if (checkedId == R.id.siG){
					if ("gx".equals(busi)||"nx".equals(busi) || "hn".equals(busi)||"ah".equals(busi)) {
						xuanze("LAN");
					}else {
						xuanze("4G");
					}
				}
			}

			
		});
		
		// 广西在这检测菜单权限
		if("gx".equals(busi)){
			setmenuAuthorityJudgement();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void Leixing(Leixing_xuanzeRequest leixing_xuanzeRequest) {
		// Builds a GET to the code-list endpoint from the request bean. The reply's code_id and
		// code_name are written to appCache for later screens.
		RestParameters params = ObjectToRestParamUtils.transLeixingXuanzeToParam(leixing_xuanzeRequest);
		client.apiGet(ApiUrls.GET_CODE_LIST, params, new RestApiListener() {
			@Override
			public void onComplete(JSONObject jsonObject, JSONObject extra) {
				Leixing_xuanzeResponse response = JsonToBeanUtils.parseToLeixingResponse(jsonObject);
				String code_id = response.getCode_id();
				String code_name = response.getCode_name();
				appCache.put("code_id", code_id);
				appCache.put("code_name", code_name);

			}

			// Errors and exceptions are ignored, so appCache keeps its previous code_id and
			// code_name.
			@Override
			public void onError(ApiError apiError) {
			}

			@Override
			public void onException(Exception exception) {
			}

		}, false);

	}

	/**
	 * Records the chosen code and opens KaihuWebActivity through a DataTask handed to prepareData.
	 */
	public void xuanze(final String codelx) {
		// 将其它单选按钮取消
		erg.setChecked(false);
		sang.setChecked(false);
		sig.setChecked(false);
		DataTask task = new DataTask() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public boolean doInBackground() {
				Leixing_xuanzeRequest leixing_xuanzeRequest = new Leixing_xuanzeRequest();
				leixing_xuanzeRequest.setCode_type("tele_type");
				// Stored under codeleixing before the activity starts, so the web screen can read
				// it from appCache.
				appCache.put("codeleixing", codelx);
				
				// Only "what" passes a url extra (the broadband page); every other code opens
				// KaihuWebActivity without one.
				if ("what".equals(codelx)) {
					Intent intent = new Intent(HomeActivity.this, KaihuWebActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.putExtra("url", HttpURL.KuanDai_Web);
					startActivity(intent);
				}else {
					Intent intent = new Intent(HomeActivity.this, KaihuWebActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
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
		prepareData(true, task);
	}

	public void returninfo(View v) {
		Intent intent = new Intent(this, PersonInfoActivity.class);
		startActivity(intent);

	}

	/**
	 * Logs a direction when the drag exceeds 100 px and the speed on that axis exceeds 200 px/s.
	 * Horizontal is tested first. Example: x goes 400 to 250 at velocityX -900, so x = 150 and
	 * "Fling left" is logged. Returning false leaves the fling unconsumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		float x = e1.getX() - e2.getX();
		float y = e2.getX() - e1.getX();
		float m = e2.getY() - e1.getY();
		float n = e1.getY() - e2.getY();

		if(x>100 && (Math.abs(velocityX)>200)) {
			Log.i("MyGesture", "Fling left");
		}
		else if(y>100 && (Math.abs(velocityX)>200)) {
			Log.i("MyGesture", "Fling right");
		}else if(m>100 && (Math.abs(velocityY)>200)) {
			Log.i("MyGesture", "Fling down");
		}else if(n>100 && (Math.abs(velocityY)>200)){
			Log.i("MyGesture", "Fling up");
		}

		return false;
	}


	/**
	 * Returning true for the down event makes onTouch consume it, so the view keeps sending the
	 * rest of the gesture to mGesture.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		return true;
	}


	@Override
	public void onLongPress(MotionEvent event) {
		
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}


	@Override
	public void onShowPress(MotionEvent event) {
	}


	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return true;
	}
    /**
     * Created when the activity object is constructed, using this activity as its
     * OnGestureListener.
     */
    private GestureDetector mGesture = new GestureDetector(this);  
    //手势监听 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Whether the touch is consumed is whatever the detector returns, which comes from the
        // callbacks above (true for onDown and onSingleTapUp).
        return mGesture.onTouchEvent(event);  
	}

	boolean flag = true;

	/**
	 * Routes a tile tap by view id. yongjin, alltake, shiming and the four sales tiles open their
	 * page unconditionally. The others first require gx_developing_person not "0", and most also
	 * require their str_* flag not "0".
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.yongjin){ //佣金
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, KaihuWebActivity.class);
			intent.putExtra("url", HttpURL.hncommission);
			startActivity(intent);
		}else if(id == R.id.tuijian){ //推荐
			// Two-level check: an unbound developer gets one toast, and a flag of "0" gets the
			// no-permission toast.
			if(!"0".equals(gx_developing_person)){
				if((!"0".equals(str_tuijian))){
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this, KaihuWebActivity.class);
					intent.putExtra("url", HttpURL.TUIJIAN_WEB);
					startActivity(intent);
				}else{
					Toast.makeText(getApplication(), "对不起，您没有权限", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(getApplication(), "未绑定发展人，不可操作受理业务", Toast.LENGTH_LONG).show();
			}
		}else if(id == R.id.shoufei){  //收费工单查询
			if(!"0".equals(gx_developing_person)){
				if(!"0".equals(str_payment)){
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this, ShoufeiWebActivity.class);
					//在nx里不一样
					if("nx".equals(busi)){
						intent.putExtra("url", HttpURL.SHOUFEI_WEB_NX);
					}else{
						intent.putExtra("url", HttpURL.SHOUFEI_WEB);
					}
					startActivity(intent);
				}else{
					Toast.makeText(getApplication(), "对不起，您没有权限", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(getApplication(), "未绑定发展人，不可操作受理业务", Toast.LENGTH_LONG).show();
			}
		}else if(id == R.id.biangeng){ // 变更
			if(!"0".equals(gx_developing_person)){
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, BiangengWebActivity.class);
				// This tile checks only the developer binding, not str_biangeng; nx gets
				// BIANGEN_WEB and every other busi BIANGEN_WEB1.
				if("nx".equals(busi)){
					intent.putExtra("url", HttpURL.BIANGEN_WEB);
				}else{
					intent.putExtra("url", HttpURL.BIANGEN_WEB1);
				}
				startActivity(intent);
			}else{
				Toast.makeText(getApplication(), "未绑定发展人，不可操作受理业务", Toast.LENGTH_LONG).show();
			}
		}else if(id == R.id.biangeng1){  //变更系统(新)
			if(!"0".equals(gx_developing_person)){
				if((!"0".equals(str_biangeng))){
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this, BiangengWebActivity.class);
					// biangeng1 always opens BIANGEN_WEB, the page the older tile uses only for
					// nx.
					intent.putExtra("url", HttpURL.BIANGEN_WEB);
					startActivity(intent);
				}else{
					Toast.makeText(getApplication(), "对不起，您没有权限", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(getApplication(), "未绑定发展人，不可操作受理业务", Toast.LENGTH_LONG).show();
			}
		}else if(id == R.id.tousu){  //投诉
			if(!"0".equals(gx_developing_person)){
				if((!"0".equals(str_tousu))){
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this, KaihuWebActivity.class);
					intent.putExtra("url", HttpURL.complainMenu);
					startActivity(intent);
				}else{
					Toast.makeText(getApplication(), "对不起，您没有权限", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(getApplication(), "未绑定发展人，不可操作受理业务", Toast.LENGTH_LONG).show();
			}
		}else if(id == R.id.alltake){   //统一受理
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, KaihuWebActivity.class);
			intent.putExtra("url", HttpURL.nxAllTake);
			startActivity(intent);
		}else if(id == R.id.shiming){  //实名登记
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, KaihuWebActivity.class);
			intent.putExtra("url", HttpURL.shiming);
			startActivity(intent);
		}else if(id == R.id.wcfOrder){  //游客业务
			if(!"0".equals(gx_developing_person)){
				if((!"0".equals(str_wcfOrder))){
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this, KaihuWebActivity.class);
					intent.putExtra("url", HttpURL.wcfOrder);
					// The extra flag marks this launch so the web activity can distinguish it from
					// the other KaihuWebActivity launches.
					intent.putExtra("flag", "WcfOrder");
					startActivity(intent);
				}else{
					Toast.makeText(getApplication(), "对不起，您没有权限", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(getApplication(), "未绑定发展人，不可操作受理业务", Toast.LENGTH_LONG).show();
			}
		}else if(id == R.id.ll_xslr){ //销售线索
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, KaihuWebActivity.class);
			intent.putExtra("url", HttpURL.salerecordInfo);
			startActivity(intent);
		}else if(id == R.id.ll_xslrdd){ //销售线索订单
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, KaihuWebActivity.class);
			intent.putExtra("url", HttpURL.salerecordOrder);
			startActivity(intent);
		}else if(id == R.id.ll_xsryzc){ //销售人员注册
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, KaihuWebActivity.class);
			intent.putExtra("url", HttpURL.registerInfo);
			startActivity(intent);
		}else if(id == R.id.ll_xitongshiyong){ //系统使用情况
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, KaihuWebActivity.class);
			intent.putExtra("url", HttpURL.saleRecordReport);
			startActivity(intent);
		}
		
	}
	/**
	 * The back-key exit overlay; non-null only while shown, so a second back press dismisses it.
	 */
	private PopupWindow popupWindow;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	    	// When wocf_version is "Y" a confirm dialog replaces the overlay and its OK button
	    	// finishes this activity.
	    	if("Y".equals(wocf_version)){
	    		gohomedialog("确定返回？");
	    	}else{
	    		// Back toggles the overlay: if it is showing, the press only dismisses it;
	    		// otherwise a new overlay is inflated and shown.
	    		if(popupWindow!=null&&popupWindow.isShowing()){
	    			popupWindow.dismiss();
	    			popupWindow = null;
	    		}else{
	    			View view = getLayoutInflater().inflate(R.layout.key_back_homeactivity, null,false);
	    			view.findViewById(R.id.quxiao4).setOnClickListener(new OnClickListener() {
	    				
	    				@Override
	    				public void onClick(View v) {
	    					// This button sends the user to the launcher via ACTION_MAIN with
	    					// CATEGORY_HOME, leaving the app's task in the background, then closes
	    					// the overlay.
	    					Intent home = new Intent(Intent.ACTION_MAIN);
	    					home.addCategory(Intent.CATEGORY_HOME);
	    					home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
	    							Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
	    					startActivity(home);
	    					if(popupWindow!=null&&popupWindow.isShowing()){
	    						popupWindow.dismiss();
	    						popupWindow = null;
	    					}
	    				}
	    			});
	    			view.findViewById(R.id.queding4).setOnClickListener(new OnClickListener() {
	    				
	    				@Override
	    				public void onClick(View v) {
	    					if(popupWindow!=null&&popupWindow.isShowing()){
	    						popupWindow.dismiss();
	    						popupWindow = null;
	    					}
	    					// exit() runs before the new HomeActivity is started, and this
	    					// instance finishes last.
	    					ClientExitApplication.getInstance().exit();
							Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
							startActivity(intent);
							finish();
	    				}
	    			});
	    			// Full-screen and not focusable; it is anchored to lineartwo, so findView must
	    			// have run first.
	    			popupWindow = new PopupWindow(view,
	    					LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, false);
	    			popupWindow.showAtLocation(lineartwo, Gravity.BOTTOM, 0, 0);
	    			// Touches that the two buttons do not consume reach this listener and close
	    			// the overlay; returning false leaves the event unconsumed.
	    			view.setOnTouchListener(new OnTouchListener() {
	    				
	    				@Override
	    				public boolean onTouch(View v, MotionEvent touchEvent) {
	    					if(popupWindow!=null&&popupWindow.isShowing()){
	    						popupWindow.dismiss();
	    						popupWindow = null;
	    					}
	    					return false;
	    				}
	    			});
	    		}
	    	}
	    }
		return false;
	}
		
		/**
		 * 提示功能暂未开放
		 */
		protected void dialog() {
			// Non-cancelable, so the user must press the positive button to close it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("暂未开放 ！");
			builder.setCancelable(false);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
				}
			});
			
			builder.show();
		}
		
		/**
		 * Used only to post runnables from the REST callbacks; handleMessage only reads the
		 * message code.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int flag = msg.what;
			}
		};
		/**
		 * Blocks the screen with a progress dialog until one of menuAuthorityJudgement's callbacks
		 * dismisses it.
		 */
		public void setmenuAuthorityJudgement(){
			m_Dialog = ProgressDialog.show(HomeActivity.this,"", "请稍候...");
			DataTask task = new DataTask() {
				@Override
				public void onPreExecute() {
					
				}
				
				@Override
				public boolean doInBackground() {
					try {
						CommonRequest request = new CommonRequest();
						// The session id comes from appCache, which findView may already have
						// replaced with oldjsessionid.
						request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
						request.setBelong_source("APP");
						menuAuthorityJudgement(request);
					} catch (Exception exception) {
						// If building the request fails, no request is sent, so nothing dismisses
						// m_Dialog.
						exception.printStackTrace();
					}return false;  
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
		
		public void menuAuthorityJudgement(CommonRequest request){
			// POSTs the request, then parses judgementInfo into the str_* flags on the handler's
			// thread.
			RestParameters params = ObjectToRestParamUtils.menuAuthorityJudgementRequestToParam(request);
			client.apiPost(ApiUrls.menuAuthorityJudgement, params, new RestApiListener() {
				
				@Override
				public void onException(Exception exception) {
					// Failures dismiss the dialog and pass a message to
					// ClientExitApplication.needload: a fixed one for exceptions, the server
					// content for API errors.
					handler.post(new Runnable() {
						public void run() {
							m_Dialog.dismiss();
							ClientExitApplication.needload(HomeActivity.this, "接口调用失败！");
						}
					});
				}
				
				@Override
				public void onError(final ApiError error) {
					handler.post(new Runnable() {
						public void run() {
							m_Dialog.dismiss();
							String message = error.getContent();
							ClientExitApplication.needload(HomeActivity.this, message);
						}
					});
				}
				
				@Override
				public void onComplete(final JSONObject json, JSONObject extra) {
					// The dialog is dismissed in the callback itself; only the parsing is posted
					// through handler.
					m_Dialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							try {
								// optString returns "" when judgementInfo is absent, which makes
								// the JSONArray constructor throw; the flags then keep their
								// previous values.
								JSONArray judgementInfo = new JSONArray(json.optString("judgementInfo"));
								for (int i = 0; i < judgementInfo.length(); i++){
									JSONObject menuInfo = new JSONObject(judgementInfo.get(i).toString());
									String menu_element = menuInfo.optString("menu_element");
									String flag = menuInfo.optString("flag");
									// Example: an entry {"menu_element":"tousu","flag":"0"} sets
									// str_tousu to "0", so tapping tousu then shows the
									// no-permission toast. Elements not listed leave their field
									// untouched.
									if("tuijian".equals(menu_element)){
										str_tuijian = flag;
									}
									if("phone_open_account".equals(menu_element)){
										str_phone_open_account = flag;
									}
									if("lan".equals(menu_element)){
										str_lan = flag;
									}
									if("biangeng".equals(menu_element)){
										str_biangeng = flag;
									}
									if("payment".equals(menu_element)){
										str_payment = flag;
									}
									if("tousu".equals(menu_element)){
										str_tousu = flag;
									}
									if("wcfOrder".equals(menu_element)){
										str_wcfOrder = flag;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, false);
		}
		/**
		 * Non-cancelable confirm: OK finishes this activity, and Cancel only closes the dialog.
		 */
		public void gohomedialog(String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					HomeActivity.this.finish();
						
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});

			builder.show();
		}
		/** 底部弹出菜单监听事件 */
		private OnClickListener itemsOnClick = new OnClickListener() {
			// The popup is dismissed first so it never stays open over the next screen. Mobile
			// requires str_phone_open_account not "0" and broadband requires str_lan not "0"; both
			// then go through xuanze like the radio buttons.
			public void onClick(View v) {
				menuWindow.dismiss();
				int id = v.getId();
				if(id == R.id.btn_yiwangyewu){ // 移网业务
					if (!"0".equals(str_phone_open_account)) {
						xuanze("ALL");
					}else{
						Toast.makeText(getApplication(), "对不起，您没有权限", Toast.LENGTH_LONG).show();
					}
				}else if (id == R.id.btn_ronghekuangdai) {
					if (!"0".equals(str_lan)) {
						xuanze("LAN");
					}else{
						Toast.makeText(getApplication(), "对不起，您没有权限", Toast.LENGTH_LONG).show();
					}
				}
			}

		};
		@Override
		protected void prepareData() {
			
		}
		
}
