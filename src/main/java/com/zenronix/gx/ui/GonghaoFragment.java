/*
 * Runs the operator sign-in and sub-account choice screen: a spinner shows while background
 * threads call the login, sub-account list and sub-account confirm endpoints in turn. setGonghao
 * starts the login, and on success the session id and operator details go into appCache and the
 * USERINFO preferences before the sub-account list is fetched and bound to the ListView. If no
 * operator number is set when the fragment is created, the list is fetched directly, using
 * whatever session id appCache already holds. Tapping a row caches that sub-account and sends the
 * confirm request, whose reply fills more cache and preference keys, shows a toast and opens
 * HomeActivity. Network callbacks reach the UI only through the handler field.
 */
package com.zenronix.gx.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zenronix.gx.adapter.ZigongAdapter;
import com.zenronix.gx.base.BaseFragment;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.OperLoginRequest;
import com.zenronix.gx.uss.request.ZgConfirmRequest;
import com.zenronix.gx.uss.request.ZgInfoRequest;
import com.zenronix.gx.uss.response.OperLoginResponse;
import com.zenronix.gx.uss.response.OperZgConfirmResponse;
import com.zenronix.gx.uss.response.OperZiGInfoResponse;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.MResource;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GonghaoFragment extends BaseFragment implements View.OnClickListener {
	private static String TAG = "android-client-GonghaoActivity";
	/**
	 * ll_jiazaizhong4 is the loading panel: visible from onCreateView, hidden when the list
	 * arrives or when login fails.
	 */
	private LinearLayout LinearLayout13, ll_jiazaizhong4;
	private View view;
	private ImageView loadtupian24;
	private ListView lv;
	private ZigongAdapter adapter;
	/**
	 * Sub-account rows from the last list response; setItemClick indexes it by the tapped
	 * position, so it must stay the list given to the adapter.
	 */
	private List<OperZiGInfoResponse> list;
	private String password, phoneNum;// 密码，手机号
	/**
	 * Replaced by the server's error text when the list request fails with a non-blank message.
	 */
	protected String ZiGongErrorInfo = "网络繁忙，获取数据失败";
	/**
	 * runnableUi holds the UI step that setData posts; the network callbacks swap it before it is
	 * posted.
	 */
	private Runnable runnableUi, confirmUi;
	private SharedPreferences sp;
	/**
	 * Null until setGonghao runs; onCreate uses that to decide whether to skip login.
	 */
	private String oper_no;
	private String jsessionid;
	private SharedPreferences.Editor editor;
	private String content;
	/**
	 * Written by the login callback and read by getLoginInfo after the request call returns.
	 */
	private boolean loginResult;

	/**
	 * Business marker sent with login and as province_code on confirm; set to gx in onCreate.
	 */
	private String busi = "";
	protected String loginErrorInfo = "登录失败.请检查用户名密码";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// editor is shared by every later write in this fragment, and each batch of writes ends
		// with commit.
		sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        editor = sp.edit();
		busi = "gx";

		// 尚未设置工号时直接获取子工号列表
		if ("".equals(oper_no) || oper_no == null) {
			new Thread(getZiGonghaoTask).start();
		}
	}
	/*
	 * 使用工号和密码登录
	 */
	public void setGonghao(String oper_no, String password, String phoneNum){
		// The fields are stored before the thread starts because login reads them; all network
		// work runs off the calling thread.
		this.oper_no = oper_no;
		this.password = password;
		this.phoneNum = phoneNum;
		new Thread(LoginTask).start();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// 绑定主布局
		view = inflater.inflate(
		MResource.getIdByName(getActivity(), "layout", "zenronix_xuangonghao"),
				container, false);
		// Views are looked up through MResource by resource name rather than through R.
		LinearLayout13 = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "LinearLayout13"));
		ll_jiazaizhong4 = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "ll_jiazaizhong4"));
		loadtupian24 = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "loadtupian24"));
		lv = (ListView) view.findViewById(MResource.getIdByName(getActivity(), "id", "listView1"));
		// 默认显示加载框
		ll_jiazaizhong4.setVisibility(View.VISIBLE);
		// Must follow the findViewById calls, since stratAnim uses loadtupian24.
		stratAnim();// 加载框动画效果

		return view;
	}
	Message message = Message.obtain();
	@Override
	public void onClick(View paramView) {
	}
	/**
	 * 获取登录信息
	 */
	Runnable LoginTask = new Runnable() {
		public void run() {
			login();
		}
	};
	/**
	 * Runs on the LoginTask thread and sends a password login with fixed flags (login_flag 0, CID
	 * 1, phone_flag 0). On success it records the user name and fetches the sub-account list; on
	 * failure it clears USER_NAME and posts a toast with loginErrorInfo, which onError may have
	 * replaced with the server's text.
	 */
	public void login() {

		OperLoginRequest request = new OperLoginRequest();
		try {
			request.setLogin_flag("0");
			request.setOper_no(oper_no);
			request.setOper_pwd(password);
			request.setCID("1");
			request.setPhone_flag("0");
			request.setBusi(busi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取登录信息
		boolean flag = getLoginInfo(request);
		// 设置缓存
		if (flag) {
			editor.putString("USER_NAME", oper_no);
			appCache.put("userName111", oper_no);
			editor.commit();
			setZgInfoRequest();
		}else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("USER_NAME", "");
			editor.commit();
			// Posted to the handler because login runs on a background thread; both the panel and
			// the activity are null-checked since the fragment may have neither by then.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (ll_jiazaizhong4 != null) {
						ll_jiazaizhong4.setVisibility(View.GONE);
					}
					if (getActivity() != null) {
						Toast.makeText(getActivity(), loginErrorInfo, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	/**
	 * 返回登录是否成功与否
	 */
	private boolean getLoginInfo(OperLoginRequest request) {
		// Reset first so that a failed or unanswered request reports false.
		this.loginResult = false;
		RestParameters para = ObjectToRestParamUtils
				.transOperLoginRequestToParam(request);
		client.apiPost(ApiUrls.OPER_LOGIN, para,
				new RestApiListener() {
					
					@Override
					public void onError(ApiError error) {
						Log.i(TAG, error.toString());
						if(!StringUtils.isBlank(error.getContent())){
							loginErrorInfo = error.getContent();
						}
					}
					
					@Override
					public void onException(Exception exception) {
						Log.e(TAG, String.valueOf(exception.getMessage()));
					}
					
					@Override
					public void onComplete(JSONObject obj, JSONObject extra) {
						OperLoginResponse bi = JsonToBeanUtils.parseToOperLoginResponse(obj);
						jsessionid = bi.getJsessionid();
						content = bi.getContent();
						
						// This local oper_no shadows the field and holds the number returned by
						// the server.
						String oper_no = bi.getOper_no();
						String oper_name = bi.getOper_name();
						String role_name = bi.getRole_name();
						String dept_name = bi.getDept_name();
						
						String menu_flag = bi.getMenu_flag();//菜单开关
						String id_type_flag = bi.getId_type_flag();//证件类型显示标记
						String phone_flag = bi.getPhone_flag();
						String ctrl_code = bi.getCtrl_code();//菜单控制字符
						String menu_code = bi.getMenu_code();//菜单控制字符
						bi.getChnl_name();
						bi.getChnl_code();
						
						// Each value goes into both appCache and the USERINFO preferences under
						// the same key; oper_name is also stored under oper_name1.
						appCache.put("jsessionid",jsessionid);
						appCache.put("oper_no", oper_no);
						appCache.put("oper_name", oper_name);
						appCache.put("oper_name1", oper_name);
						appCache.put("role_name", role_name);
						appCache.put("dept_name", dept_name);
						
						appCache.put("menu_flag", menu_flag);
						appCache.put("id_type_flag", id_type_flag);
						appCache.put("phone_flag", phone_flag);
						appCache.put("ctrl_code", ctrl_code);
						appCache.put("menu_code", menu_code);
						
						editor.putString("jsessionid", jsessionid);
						editor.putString("oper_no", oper_no);
						editor.putString("oper_name", oper_name);
						editor.putString("oper_name1", oper_name);
						editor.putString("role_name", role_name);
						editor.putString("dept_name", dept_name);
						editor.putString("menu_flag", menu_flag);
						editor.putString("id_type_flag", id_type_flag);
						editor.putString("phone_flag", phone_flag);
						editor.putString("ctrl_code", ctrl_code);
						editor.putString("menu_code", menu_code);
						editor.commit();
						
						loginResult = true;
					
					}
				}, false);
		// Read as soon as apiPost returns, so this is true only if onComplete has already run by
		// then.
		return loginResult;
	}
	/**
	 * 子工号接口
	 */
	private void setZgInfoRequest() {
		ZgInfoRequest request = new ZgInfoRequest();
		try {
			// If reading the session id throws, the request is still sent without it.
			request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 访问网络获取数据
		setData(request);
	}
	/**
	 * Sends the sub-account list request and posts runnableUi once apiPost returns; whichever
	 * runnable the callbacks left is the one that runs. The default hides the spinner and shows
	 * ZiGongErrorInfo through ClientExitApplication.needload, onError with text swaps in one that
	 * only shows the message, onComplete swaps in one that binds the list, and onException leaves
	 * the default.
	 */
	public void setData(ZgInfoRequest request) {
		list = new ArrayList<OperZiGInfoResponse>();
		// 默认：获取失败时隐藏加载框并提示
		runnableUi = new Runnable() {
			@Override
			public void run() {
				if (ll_jiazaizhong4 != null) {
					ll_jiazaizhong4.setVisibility(View.GONE);
				}
				ClientExitApplication.needload(getActivity(), ZiGongErrorInfo);
			}
		};
		RestParameters para = ObjectToRestParamUtils
				.transOperZigongInfoRestParameters(request);
		client.apiPost(ApiUrls.ZIGONG_NUMBER, para,
				new RestApiListener() {
					@Override
					public void onError(ApiError error) {
						Log.i(TAG, error.toString());
						if(!StringUtils.isBlank(error.getContent())){
							ZiGongErrorInfo = error.getContent();
							runnableUi = new Runnable() {
								@Override
								public void run() {
									ClientExitApplication.needload(getActivity(),ZiGongErrorInfo);
								}
							};
						}
					}
					
					@Override
					public void onException(Exception exception) {
						Log.e(TAG, String.valueOf(exception.getMessage()));
					}
					
					@Override
					public void onComplete(JSONObject obj, JSONObject extra) {
						list = JsonToBeanUtils.parseToOperZgInfoResponse(obj);
						adapter = new ZigongAdapter(getActivity());
						// Binding, hiding the spinner and wiring clicks happen inside the posted
						// runnable, so the views change on the handler's thread rather than the
						// request thread.
						runnableUi = new Runnable() {
							@Override
							public void run() {
								adapter.setDatas(list);
								lv.setAdapter(adapter);
								// 隐藏加载框
								ll_jiazaizhong4.setVisibility(View.GONE);
								// 子工号列表点击事件
								lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										setItemClick(parent, view, position, id);
									}
								});
							}
						};
					}
				}, false);
		handler.post(runnableUi);
	}
	/**
	 * 子工号列表item点击事件
	 */
	public void setItemClick(AdapterView<?> parent, View view,int position, long id) {
		ImageView iv_radio = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "im_radio"));
		OperZiGInfoResponse response = list.get(position);
		String dept_no = response.getDept_no();
		String oper_no = response.getOper_no();//操作员工号
		String role_name = response.getRole_name();
		String dept_name = response.getDept_name();
		String oper_name = response.getOper_name();
		// 存缓存
		appCache.put("oper_name111", oper_name);
		appCache.put("oper_no", oper_no);
		appCache.put("role_name", role_name);
		appCache.put("dept_name", dept_name);
		appCache.put("dept_no", dept_no);
		editor.putString("oper_no", oper_no);
		editor.putString("role_name", role_name);
		editor.putString("dept_name", dept_name);
		// oper_no is written under both the lowercase and the uppercase key.
		editor.putString("OPER_NO", oper_no);
		editor.putString("oper_name111", oper_name);
		editor.commit(); // 提交数据
				
		new Thread(zgConfirm).start();
	}
	/**
	 * Built with no Looper argument, so it delivers on the looper of the thread that creates the
	 * fragment; messages are dropped once the fragment has no activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message mess) {// 当主线程得到消息后，就会调用handleMessage
			if (getActivity() == null) {
				return;
			}
			switch (mess.what) {
			case MSG_POP_SHOW:
				Toast.makeText(getActivity(), "选择子工号成功", Toast.LENGTH_LONG).show();
				break;
			case MSG_POP_DIS:
				// MSG_POP_DIS carries the server's error text in its bundle under the key value.
				String value = mess.getData().getString("value");
				Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	protected static final int MSG_POP_DIS = 2;
	protected static final int MSG_POP_SHOW = 1;
	

	/**
	 * Started by onCreate when no operator number is set.
	 */
	Runnable getZiGonghaoTask = new Runnable() {
		@Override
		public void run() {
			setZgInfoRequest();
		}
	};
	/**
	 * 子工号确认
	 */
	Runnable zgConfirm = new Runnable() {
		@Override
		public void run() {
			// The session id comes from login, dept_no and oper_no from setItemClick, and busi
			// (gx) is sent as the province code; if a read throws, the request is sent with only
			// the fields set so far.
			ZgConfirmRequest request= new ZgConfirmRequest();
			try {
				// session
				request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
				// 部门编码
				request.setDept_no(StringUtils.inputStream2String(appCache.get("dept_no")));
				// 业务标记
				request.setProvince_code(busi);
				// 勾选的子工号
				request.setOper_no(StringUtils.inputStream2String(appCache.get("oper_no")));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			zgConfirm( request);
		};
	};
	/**
	 * Only onComplete moves on: it caches authority, agent, flag and menu data, shows the success
	 * toast and opens HomeActivity. onError with text shows that text as a toast through
	 * MSG_POP_DIS.
	 */
	private void zgConfirm(ZgConfirmRequest request) {
		RestParameters para = ObjectToRestParamUtils
				.transOperZigongConfimRestParameters(request);
		client.apiPost(ApiUrls.ZIGONG_NUMBER_CONFIRM, para,
				new RestApiListener() {
					
					@Override
					public void onError(ApiError error) {
						Log.i(TAG, error.toString());
						if(!StringUtils.isBlank(error.getContent())){
							Message message = new Message();					
							Bundle bundle = new Bundle();
							bundle.putString("value", error.getContent());
							message.setData(bundle);
							message.what = MSG_POP_DIS;
							handler.sendMessage(message);
						}
						
					}
					
					@Override
					public void onException(Exception exception) {
						Log.e(TAG, String.valueOf(exception.getMessage()));
					}
					
					@Override
					public void onComplete(JSONObject obj, JSONObject extra) {
						String authority_id = obj.optString("authority_id");
						appCache.put("authority_id", authority_id);
						try {
							// InfoAgentVo is read as a string and parsed again; if it is absent,
							// optString gives an empty string and the constructor throws
							// JSONException, so agent_no, agent_name and mobile_no are not cached,
							// but the rest still runs.
							JSONObject jsonChildInfoVo = new JSONObject(obj.optString("InfoAgentVo"));
							String agent_name = jsonChildInfoVo.optString("agent_name");
							String agent_no = jsonChildInfoVo.optString("agent_no");
							String mobile_no = obj.optString("mobile_no");
							
							appCache.put("agent_no", agent_no);
							appCache.put("mobile_no", mobile_no);
							appCache.put("agent_name", agent_name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						OperZgConfirmResponse bi = JsonToBeanUtils.parseToOperZgConfirmResponse(obj);
						String chnl_name = bi.getChnl_name();
						String chnl_code = bi.getChnl_code();
						
						String menu_flag = bi.getMenu_flag();
						String id_type_flag = bi.getId_type_flag();
						String phone_flag = bi.getPhone_flag();
						String ctrl_code = bi.getCtrl_code();
						String menu_code = bi.getMenu_code();
						//控制字符异常处理
						if("".equals(ctrl_code) || ctrl_code == null){
							// Blank control strings fall back to all ones: 7 characters for
							// ctrl_code and 5 for menu_code.
							ctrl_code = "1111111";
						}
						if ("".equals(menu_code) || menu_code == null) {
							menu_code = "11111";
						}
						
						appCache.put("chnl_name", chnl_name);
						appCache.put("chnl_code", chnl_code);
						appCache.put("ctrl_code", ctrl_code);
						appCache.put("menu_code", menu_code);						
						appCache.put("menu_flag", menu_flag);
						appCache.put("id_type_flag", id_type_flag);
						appCache.put("phone_flag", phone_flag);

						// chnl_code goes only into appCache, while the other values are also
						// written to preferences.
						editor.putString("menu_flag", menu_flag);
						editor.putString("id_type_flag", id_type_flag);
						editor.putString("phone_flag", phone_flag);
						editor.putString("chnl_name", chnl_name);
						editor.putString("ctrl_code", ctrl_code);
						editor.putString("menu_code", menu_code);
						editor.commit();
						
						Message message = new Message();		
						message.what = MSG_POP_SHOW;
						handler.sendMessage(message);	
						// xietong is cleared to an empty string before HomeActivity opens.
						appCache.put("xietong", "");
						
						Intent intent = new Intent();
						intent.setClass(getActivity(), HomeActivity.class);
						startActivity(intent);
						
					}
				}, false);
	}
/**
 * Spins the loading image about its centre at 200 ms per turn; 500 repeats give 501 turns, about
 * 100 seconds (501 × 200 = 100200 ms). Fill-after keeps the final angle once it ends.
 */
public  void stratAnim() {

		AnimationSet animationSet = new AnimationSet(false);
		// 旋转动画
		RotateAnimation rotate = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		rotate.setDuration(200);
		rotate.setRepeatCount(500);
		rotate.setFillAfter(true);
		animationSet.addAnimation(rotate);

		loadtupian24.startAnimation(animationSet);
	}
}
