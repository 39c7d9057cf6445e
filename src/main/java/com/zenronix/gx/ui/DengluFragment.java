/*
 * Login screen: it fills the user name from appCache, and on a button tap it sends an
 * OperLoginRequest with an MD5 password hash to ApiUrls.OPER_LOGIN. The response fields are
 * written into appCache. On success it passes the credentials to the host activity through
 * onGetPwdListener and sends message 2 so the handler swaps in GonghaoFragment. onAttach requires
 * the host to implement that listener. The fields oper_no, pwd, jsessionid and LoginResult are
 * written inside the task and the API callbacks and read afterwards. UI work from those callbacks
 * goes through handler.
 */
package com.zenronix.gx.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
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
import com.zenronix.gx.uss.response.OperLoginResponse;
import com.zenronix.gx.uss.response.OperZiGInfoResponse;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.MResource;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DengluFragment extends BaseFragment implements View.OnClickListener {
	private EditText et_yhm, et_mm;
	private Button btn_login;

	private SharedPreferences sp;

	private SharedPreferences.Editor editor;

	private String oper_no;
	private String pwd;
	private String Uniform_info_oper;
	private String phoneNum;
	private String password;
	protected String ZiGongErrorInfo = "网络繁忙，获取数据失败";
	protected String loginErrorInfo = "登录失败.请检查用户名密码";

	private ZigongAdapter adapter;
	private ListView lv;
	private ImageView loadtupian24;
	private View view;
	private LinearLayout ll_jiazaizhong4,LinearLayout13;
	private Runnable runnableUi;

	/**登陆后选择的子工号**/
	private List<OperZiGInfoResponse> list;
	private String content;
	private JSONArray uniformList;

	private String jsessionid;
	private boolean LoginResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
		editor = sp.edit();
		// phoneNum comes from newInstance's arguments and stays null when the fragment is created
		// without them.
		if (getArguments() != null) {
			phoneNum = getArguments().getString("phoneNum");
		}
		// Each new fragment resets these two cache entries to empty strings.
		appCache.put("xietong","");
		appCache.put("newJsessionId","");
	}

	public static DengluFragment newInstance(String phone) {
		DengluFragment fragment = new DengluFragment();
		Bundle bundle = new Bundle();
		bundle.putString("phoneNum", phone);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout and view ids are looked up by type and name through MResource.getIdByName,
		// not through R constants.
		view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "zenronix_userlogin"), container, false);
		btn_login = (Button) view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_login"));
		et_yhm = (EditText) view.findViewById(MResource.getIdByName(getActivity(), "id", "et_yhm"));
		et_mm = (EditText) view.findViewById(MResource.getIdByName(getActivity(), "id", "et_mm"));

		//自动填写用户名
		try {
			String userName = StringUtils.inputStream2String(appCache.get("et_yhm"));
			et_yhm.setText(userName);
		} catch (Exception e) {
		}
		// The name field cannot take focus, so the user cannot edit the filled-in name.
		et_yhm.setFocusable(false);
		et_yhm.setFocusableInTouchMode(false);
		btn_login.setOnClickListener(this);
		return view;
	}

	//跳转页面
	Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            // Message 2 replaces the fl_toal12 container in the child fragment manager with
            // GonghaoFragment; message 3 only shows a toast.
            switch (msg.what) {
            case 2:
				getChildFragmentManager().beginTransaction().replace(MResource.getIdByName(getActivity(),"id","fl_toal12"), new GonghaoFragment()).commit();
				break;
            case 3:
				Toast.makeText(getActivity(), "选择子工号成功", Toast.LENGTH_LONG).show();
				break;
            }
        }
    };
	Runnable LoginTask = new Runnable() {
		@Override
		public void run() {
			login();
		}
	};

	/**登录*/
	public void login() {
		// The button is disabled to block repeat taps and is enabled again only on the failure
		// branch.
		btn_login.setClickable(false);
		prepareData(new DataTask() {
			@Override
			public void showErr() {

			}

			@Override
			public boolean doInBackground() {
				OperLoginRequest reqinfo = new OperLoginRequest();
				// With password null or empty, oper_no and pwd are read from the two text fields;
				// otherwise pwd takes the stored password and oper_no is left as it is.
				if("".equals(password)||password==null){
					oper_no = et_yhm.getText().toString().trim();
					pwd = et_mm.getText().toString().trim();
				}else{
					pwd=password;
				}
				try {
					reqinfo.setLogin_flag("0");
					reqinfo.setOper_no(oper_no);
					// The password is sent as an uppercase MD5 hex digest of its default-charset
					// bytes. If anything here throws, the trace is printed and the request goes
					// out with whatever fields were already set.
					reqinfo.setOper_pwd(StringUtils.getMD5(pwd.getBytes()).toUpperCase());
					reqinfo.setCID("1");
					reqinfo.setPhone_flag("0");
					reqinfo.setBusi("gx");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The cache is written on success, but the listener and message 2 fire only when
				// the credentials came from the text fields.
				boolean loginResult = getLoginInfo(reqinfo); // 交易
				if (loginResult) {
					appCache.put("USER_NAME",oper_no);
					appCache.put("userName111",oper_no);
					
					if("".equals(password)||password==null){
						mListener.onGetPwd(pwd, oper_no,phoneNum,jsessionid);
						Message msg = Message.obtain();
			            msg.what = 2;
			            handler.sendMessage(msg);
					}
					
					
				}else{
					// On failure the button is enabled again and both cached user-name keys are
					// cleared.
					btn_login.setClickable(true);
					appCache.put("USER_NAME","");
					appCache.put("userName111","");
				}    
				return false;
			}

			@Override
			public void onPreExecute() {

			}

			@Override
			public void showData() {
			}

		});

	}

	/** 登录交易 */
	private boolean getLoginInfo(OperLoginRequest reqinfo) {

		// Reset before each request so a true result from an earlier login does not carry over.
		LoginResult = false;

		RestParameters params = ObjectToRestParamUtils
				.transOperLoginRequestToParam(reqinfo);
		RestApiListener apiListener = new RestApiListener() {

			@Override
			public void onError(ApiError apiError) {
				// Server errors and exceptions are posted to the handler so the dialog or toast is
				// shown on its thread.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						ClientExitApplication.needload(getActivity(), apiError.getContent());
					}
				});
				
			}

			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getActivity(), ZiGongErrorInfo, Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onComplete(JSONObject jsonBody, JSONObject status) {
				OperLoginResponse response = JsonToBeanUtils
						.parseToOperLoginResponse(jsonBody);
				// Copies the response fields into appCache under fixed keys, storing the session
				// id as both "jsessionid" and "oldjsessionid". Only this path sets LoginResult to
				// true; onError and onException leave it false.
				jsessionid = response.getJsessionid();
				content = response.getContent();
				String oper_no = response.getOper_no();
				String oper_name = response.getOper_name();
				String role_name = response.getRole_name();
				String dept_name = response.getDept_name();
				String menu_flag = response.getMenu_flag();
				String id_type_flag = response.getId_type_flag();
				String phone_flag = response.getPhone_flag();
				String ctrl_code = response.getCtrl_code();
				String menu_code = response.getMenu_code();
				String chnl_name = response.getChnl_name();
				String chnl_code = response.getChnl_code();
				
				
				appCache.put("jsessionid", jsessionid);
				appCache.put("oldjsessionid", jsessionid);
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

				LoginResult = true;
			}
		};
		client.apiPost(ApiUrls.OPER_LOGIN, params, apiListener, false);

		// Returns LoginResult as it stands when apiPost returns, so it is true only if onComplete
		// has already run by then.
		return LoginResult;
	}

	onGetPwdListener mListener;

	/**
	 * The host activity receives the password, user name, phone number and session id through this
	 * callback after a successful login.
	 */
	public interface onGetPwdListener {
		public void onGetPwd(String pwd, String username,String phoneNum,String Jsessionid);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that does not implement onGetPwdListener fails here with a
			// ClassCastException naming it.
			mListener = (onGetPwdListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onGetPwdListener");
		}
	}

	@Override
	public void onClick(View v) {
		// The view's id is compared with the button id looked up by name, so only the login button
		// triggers login().
		if (MResource.getIdByName(getActivity(), "id", "btn_login") == v.getId()) {
			login();
		}
	}


	/**
	 * Spins the view a full turn around its centre, 200 ms per turn. The animation repeats 500
	 * times, so it runs 501 times, about 100.2 s in all, and fillAfter keeps the final frame.
	 */
	public void stratAnim() {
		AnimationSet animationSet = new AnimationSet(false); // 创建动画对象
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(200); // 动画持续时间
		rotateAnimation.setRepeatCount(500); // 动画重复播放次数
		rotateAnimation.setFillAfter(true);
		animationSet.addAnimation(rotateAnimation); // 添加旋转动画
		loadtupian24.startAnimation(animationSet); // 开始动画

	}
}
