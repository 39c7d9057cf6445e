/*
 * Shows the operator's sub-accounts and, on a tap, confirms the chosen one with the server, caches
 * its permission data and opens the next screen. The list either comes from the inherited
 * zgInfolist or is fetched through setData by a background DataTask. onItemClick stores the
 * selection, then zgConfirm posts the confirm request, writes the reply to appCache and to the
 * "USERINFO" preferences, and switches activity. The province code busi picks the screen label,
 * the data source, the destination and whether the five-minute notification poll starts. Results
 * reach the UI thread through Runnables held in fields and posted on the shared handler.
 */
package com.zenronix.gx.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronix.gx.adapter.ZigongAdapter;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.request.ZgConfirmRequest;
import com.zenronix.gx.uss.request.ZgInfoRequest;
import com.zenronix.gx.uss.response.OperZgConfirmResponse;
import com.zenronix.gx.uss.response.OperZiGInfoResponse;
import com.zenronix.gx.utils.CacheUtils;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆工号页面
 *
 */
public class GonghaoActivity extends BasicActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Handles to views from R.layout.xuangonghao; ll_jiazaizhong4 is the loading panel and
	 * loadtupian24 the image that spins inside it.
	 */
	private LinearLayout LinearLayout13;
	private LinearLayout ll_jiazaizhong4;
	private ImageView loadtupian24;
	// 声明listView，appAdtpter变量
	private ListView lv;
	private ZigongAdapter adapter;
	/**
	 * Rows shown in the list; onItemClick indexes into it by the tapped position, so it must match
	 * the adapter's data.
	 */
	private List<OperZiGInfoResponse> list;
	private Handler handler;
	/**
	 * Replaced by each callback of setData with the UI work for that outcome and then posted on
	 * handler.
	 */
	private Runnable runnableUi;
	/**
	 * The "USERINFO" preferences; every write goes through editor and takes effect on commit().
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private TextView textView1;
	// 判断省份变量
	private String busi = "";
	Message message = Message.obtain();
	private static String TAG = "android-client-GonghaoActivity";
	protected static final int MSG_POP_SHOW = 1;
	protected static final int MSG_POP_DIS = 2;
	/**
	 * Message passed to the error screen; onError replaces it with the server's error content when
	 * that content is not blank, and later errors reuse the last stored text.
	 */
	protected String ZiGongErrorInfo="网络繁忙，获取数据失败";//自共response中返回的失败信息

	@Override
	protected void setlayout() {
		// Marks the app as no longer on its first open, swaps the title to a sub-account wording
		// for "hn", and tags the cache entry "YGXX" with "gonghao".
		setContentView(R.layout.xuangonghao);
		busi = ApiUrls.busi;
		sp = getSharedPreferences("USERINFO", 0);
		editor = sp.edit();
		CacheUtils.putBoolean(this, "is_first_open",false);
		LinearLayout13 = (LinearLayout) findViewById(R.id.LinearLayout13);
		ll_jiazaizhong4 = (LinearLayout) findViewById(R.id.ll_jiazaizhong4);
		loadtupian24 = (ImageView) findViewById(R.id.loadtupian24);
		lv = (ListView) findViewById(R.id.listView1);
		textView1 = (TextView) findViewById(R.id.textView1);
		if ("hn".equals(busi)) {
			textView1.setText("营业子账号");
		}
		adapter = new ZigongAdapter(getApplicationContext());
		// Created here on the main thread, so every Runnable posted to it runs on the UI thread.
		handler = new Handler();
		ClientExitApplication.getInstance().addActivity(this);
		appCache.put("YGXX", "gonghao");
	}

	@Override
	protected void prepareData() {
		Intent intent = getIntent();
		String nx_zginfo = intent.getStringExtra("nx_zginfo");
		// For "nx" with the "nx_zginfo" extra the list is already held in zgInfolist, so no
		// request is sent and the rows are shown at once.
		if ("nx".equals(busi)&&"nx_zginfo".equals(nx_zginfo)) {
			list=zgInfolist;
			runnableUi=new Runnable(){
				@Override
				public void run() {
					adapter.setDatas(list);
					lv.setAdapter(adapter);
					ll_jiazaizhong4.setVisibility(View.GONE);
				}
			};
			handler.post(runnableUi);
		}else{
			// Otherwise the spinner is shown and the list is fetched in the background; setData's
			// Runnable hides it again.
			ll_jiazaizhong4.setVisibility(View.VISIBLE);
			stratAnim();
			DataTask task = new DataTask() {
				@Override
				public boolean doInBackground() {
					ZgInfoRequest request=new ZgInfoRequest();
					try {
						// The session id is read from the cache as a stream; if reading fails the
						// request goes out without it.
						request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					setData(request);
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
			};
			prepareData(true, task);
		}
		// Set in both branches, so taps work whichever way the rows arrived.
		lv.setOnItemClickListener((AdapterView.OnItemClickListener) GonghaoActivity.this);
	}

	/**
	 * 查询子工号信息
	 */
	public void setData(ZgInfoRequest request) {
		// A new empty list is in place before the request, so a tap before the reply arrives finds
		// no rows.
		list = new ArrayList<OperZiGInfoResponse>();
		RestParameters restP=ObjectToRestParamUtils.transOperZigongInfoRestParameters(request);
		
		client.apiPost(ApiUrls.ZIGONG_NUMBER, restP, new RestApiListener() {
					
					@Override
					public void onException(Exception e) {
						Log.e(TAG, String.valueOf(e.getMessage()));
						runnableUi=new Runnable(){
							@Override
							public void run() {
								// Opens the error screen with the current ZiGongErrorInfo.
								ClientExitApplication.needload(GonghaoActivity.this,ZiGongErrorInfo);//跳转网络繁忙界面
							}
						};
					}
			
					@Override
					public void onError(ApiError error) {
						Log.i(TAG, error.toString());
						// An error with blank content leaves runnableUi unchanged, so whatever
						// Runnable it held before is what gets posted.
						if(!StringUtils.isBlank(error.getContent())){
							ZiGongErrorInfo=error.getContent();
							runnableUi=new Runnable(){
								@Override
								public void run() {
									ClientExitApplication.needload(GonghaoActivity.this,ZiGongErrorInfo);//跳转网络繁忙界面
								}
							};
						}
					}
					
					@Override
					public void onComplete(JSONObject result, JSONObject extra) {
						//services访问成功的处理
						list = JsonToBeanUtils.parseToOperZgInfoResponse(result);
						runnableUi = new Runnable() {
							@Override
							public void run() {
								adapter.setDatas(list);
								lv.setAdapter(adapter);
								ll_jiazaizhong4.setVisibility(View.GONE);
							}
						};
					}
				}, false);
		// Posts whichever Runnable the callbacks above last stored in runnableUi.
		handler.post(runnableUi);
	}

	/**
	 * 选择子工号并更新菜单权限
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ImageView imageRadio = (ImageView) view.findViewById(R.id.im_radio);
		OperZiGInfoResponse responseY = list.get(position);
		final String dept_no = responseY.getDept_no();
		final String oper_no = responseY.getOper_no();
		final String role_name = responseY.getRole_name();
		final String dept_name = responseY.getDept_name();
		final String oper_name = responseY.getOper_name();
		String role_id = responseY.getRole_id();
		
		// compare_date returns "1" only while now is before 23:00 today, e.g. at 22:30 it gives
		// "1" and role_kind gets the row's role_id; at 23:00 it gives "0" and at 23:30 "-1", both
		// of which store an empty role_kind.
		String compare_date_nowTime = compare_date(new SimpleDateFormat("yyyy-MM-dd").format(new Date())+" 23:00");
		if("1".equals(compare_date_nowTime)){
			appCache.put("role_kind", role_id);
		}else{
			
			appCache.put("role_kind", "");
		}
		
		// The selection goes to appCache and to the preferences; oper_no is written under both
		// "oper_no" and "OPER_NO".
		appCache.put("oper_name111", oper_name);
		appCache.put("oper_no", oper_no);
		appCache.put("role_name", role_name);
		appCache.put("dept_name", dept_name);
		appCache.put("dept_no", dept_no);
		editor.putString("oper_no", oper_no);
		editor.putString("role_name", role_name);
		editor.putString("dept_name", dept_name);
		editor.putString("OPER_NO", oper_no);
		editor.putString("oper_name111", oper_name);
		editor.commit();
		// The confirm request runs in a DataTask, carrying the chosen dept_no and oper_no, the
		// province code and the session id.
		DataTask task = new DataTask() {
			@Override
			public boolean doInBackground() {
				ZgConfirmRequest request=new ZgConfirmRequest();
				request.setDept_no(dept_no);
				request.setProvince_code(busi);
				request.setOper_no(oper_no);
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				zgConfirm(request);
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
		};
		prepareData(true, task);
	}
	/**
	 * 选择子工号
	 */
	private Runnable confirmUi;
	private void zgConfirm(ZgConfirmRequest request) {
		RestParameters rp = ObjectToRestParamUtils.transOperZigongConfimRestParameters(request);
		//请求的地址
		String restfulServiceDir=ApiUrls.ZIGONG_NUMBER_CONFIRM;
		client.apiPost(restfulServiceDir, rp, new RestApiListener() {
			
			@Override
			public void onException(Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				confirmUi=new Runnable(){
					@Override
					public void run() {
						ClientExitApplication.needload(GonghaoActivity.this,ZiGongErrorInfo);//跳转网络繁忙界面
					}
				};
			}
	
			@Override
			public void onError(ApiError error) {
				Log.i(TAG, error.toString());
				if(!StringUtils.isBlank(error.getContent())){
					ZiGongErrorInfo=error.getContent();
					confirmUi=new Runnable(){
						@Override
						public void run() {
							ClientExitApplication.needload(GonghaoActivity.this,ZiGongErrorInfo);//跳转网络繁忙界面
						}
					};
				}
			}
			@Override
			public void onComplete(JSONObject result, JSONObject extra) {
				//services访问成功的处理
				//调用推送服务
				if ("nx".equals(busi)) {
					// Removing first keeps a single poll chain pending; the poll then fires every
					// 300000 ms, five minutes.
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, 300000);
				}
				
				String authority_id = result.optString("authority_id");
				String mobile_no = result.optString("mobile_no");
				
				appCache.put("authority_id", authority_id);
				appCache.put("mobile_no", mobile_no);
				try {
					// Agent data arrives as a nested JSON string; if it cannot be parsed, agent_no
					// and agent_name are not updated and the rest of the reply is still stored.
					JSONObject InfoAgentVo = new JSONObject(result.optString("InfoAgentVo"));
					String agent_no = InfoAgentVo.optString("agent_no");
					String agent_name = InfoAgentVo.optString("agent_name");
					appCache.put("agent_no", agent_no);
					appCache.put("agent_name", agent_name);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				OperZgConfirmResponse zpConfirm = JsonToBeanUtils.parseToOperZgConfirmResponse(result);
				final String chnl_name = zpConfirm.getChnl_name();
				final String chnl_code = zpConfirm.getChnl_code();
				final String menu_flag = zpConfirm.getMenu_flag();
				final String id_type_flag = zpConfirm.getId_type_flag();
				final String phone_flag = zpConfirm.getPhone_flag();
				final String ctrl_code = zpConfirm.getCtrl_code();
				final String menu_code = zpConfirm.getMenu_code();
				final String sub_oper_credit_level = zpConfirm.getSub_oper_credit_level();//根据信誉度筛选不同功能
				final String ms_flag = zpConfirm.getMs_flag();
				final String oper_agent_type = zpConfirm.getOper_agent_type();//工号类型
				final String commend_bind_flag = zpConfirm.getCommend_bind_flag();//商机是否绑定推荐人
				appCache.put("Gx_Developing_Person", commend_bind_flag);
				
				String tempCtrl_code;
				String tempMenu_code;
				
				// An empty or null code falls back to all ones: seven characters for ctrl_code,
				// five for menu_code.
				if("".equals(ctrl_code)||ctrl_code==null){
					tempCtrl_code = "1111111";
				}else{
					tempCtrl_code = ctrl_code;
				}
				if("".equals(menu_code)||menu_code==null){
					tempMenu_code = "11111";
				}else{
					tempMenu_code = menu_code;
				}
				
				appCache.put("chnl_name", chnl_name);
				appCache.put("chnl_code", chnl_code);
				appCache.put("ctrl_code", tempCtrl_code);
				appCache.put("menu_code", tempMenu_code);
				appCache.put("menu_flag", menu_flag);
				appCache.put("id_type_flag", id_type_flag);
				appCache.put("phone_flag", phone_flag);
				appCache.put("ms_flag", ms_flag);
				appCache.put("sub_oper_credit_level", sub_oper_credit_level);
				appCache.put("oper_agent_type", oper_agent_type);
				editor.putString("menu_flag", menu_flag);
				editor.putString("id_type_flag", id_type_flag);
				editor.putString("phone_flag", phone_flag);
				editor.putString("chnl_name", chnl_name);
				editor.putString("ctrl_code", tempCtrl_code);
				editor.putString("menu_code", tempMenu_code);
				editor.putString("ms_flag", ms_flag);
				editor.commit();
				// Shows the success toast, worded by province, and stores the selection time as
				// "nx_choiceZgInfo_time".
				confirmUi = new Runnable() {
					@Override
					public void run() {
						String tempString;
						if("hn".equals(busi)){
							tempString = "选择子账号成功";
						}else{
							tempString = "选择子工号成功";
						}
						Toast.makeText(getApplicationContext(), tempString,
								Toast.LENGTH_LONG).show();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						appCache.put("nx_choiceZgInfo_time", sdf.format(new Date()));
					}
				};
				Intent intent = new Intent();
				// "nx" and "hn" open KaihuWebActivity at HttpURL.menu_new, "sh" opens it with no
				// url extra, and any other code opens MyinfoActivity; this screen then finishes.
				if ("nx".equals(busi) || "hn".equals(busi)) {
					intent.setClass(getApplicationContext(),KaihuWebActivity.class);
					intent.putExtra("url", HttpURL.menu_new);
				}else if("sh".equals(busi)){
					intent.setClass(getApplicationContext(),KaihuWebActivity.class);
				}else{
					intent.setClass(getApplicationContext(), MyinfoActivity.class);
				}
				startActivity(intent);
				finish();
			}
		},false);
		// Posts whichever Runnable confirmUi holds once apiPost has returned.
		handler.post(confirmUi);
	}

	// 有动画的加载条
	public void stratAnim() {
		AnimationSet animationSet = new AnimationSet(false);
		// Spins the image a full turn about its own centre every 200 ms; 500 repeats make 501
		// turns, about 100.2 seconds in all.
		RotateAnimation rotateAnimation = new RotateAnimation(0, +360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(200);
		rotateAnimation.setRepeatCount(500);
		rotateAnimation.setFillAfter(true);
		animationSet.addAnimation(rotateAnimation);
		loadtupian24.startAnimation(animationSet);
	}
	
	/**
	 * Parses DATE as "yyyy-MM-dd HH:mm" and compares it with now truncated to the minute: "1" if
	 * DATE is later, "-1" if earlier, "0" if the same minute or if parsing throws.
	 */
	public String compare_date(String DATE) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date dt1 = dateFormat.parse(DATE);
			// Formatting and reparsing now drops seconds and milliseconds, so any time within the
			// same minute counts as equal.
			Date nowDate = dateFormat.parse(dateFormat.format(new Date()));
			if (dt1.getTime() > nowDate.getTime()) {
				return "1";
			} else if (dt1.getTime() < nowDate.getTime()) {
				return "-1";
			} else {
				return "0";
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return "0";
	}
	
	// 定时的请求
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			setNotification(); 
			handler.postDelayed(this, 300000);// 每五分钟执行一次runnable.
		}
	};
	public void setNotification() {
		DataTask task = new DataTask() {
			@Override
			public boolean doInBackground() {
				CommonRequest request = new CommonRequest();
				try {
					// Sends the cached unified operator id and oper_no; any read failure skips the
					// request for this round.
					String uni_oper_id = StringUtils.inputStream2String(appCache.get("uni_oper_id"));
					String oper_no = StringUtils.inputStream2String(appCache.get("oper_no"));
					request.setUniform_info_oper(uni_oper_id);
					request.setOper_no(oper_no);
					notification(request);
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
		};
		prepareData(task);
	}
	
	public void notification(CommonRequest request) {
		RestParameters rp = ObjectToRestParamUtils.appMessageRequestToParam(request);
		client.apiPost(ApiUrls.appMessage, rp, new RestApiListener() {

			@Override
			public void onError(ApiError error) {
			}

			@Override
			public void onComplete(JSONObject result, JSONObject extra) {
				try {
					// Each message starts the service with action "zenronix.SERVICE" and the text
					// in the "nitification" extra; the 2000 ms sleep spaces them, so three
					// messages take about 6 seconds.
					JSONArray array = new JSONArray(result.optString("appMessageVoList"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = new JSONObject(array.optString(i));
						String message_content = object.optString("message_content");
						Intent intent = new Intent();
						intent.setAction("zenronix.SERVICE");
						intent.putExtra("nitification", message_content);
						GonghaoActivity.this.startService(intent);
						Thread.sleep(2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onException(Exception e) {
				// Posts an empty Runnable, so a failed poll changes nothing and the next round
				// still runs on schedule.
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		},false);
	}
	
	/**
	 * Views are found in setlayout and listeners are set in prepareData, so these hooks stay
	 * empty.
	 */
	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}
}
