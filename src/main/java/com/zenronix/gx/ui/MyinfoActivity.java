/*
 * Shows the signed-in employee's profile screen: the header fields come from appCache, and outside
 * the "hn" business the monthly score and task panels are filled from the YG_INFO endpoint.
 * findView reads the cached YGXX and ctrl_code values to choose the screen's mode. In
 * personal-center mode (Oper_gerenzhongxin "1") the back link is shown and swipes do nothing;
 * otherwise horizontal flings move to HomeActivity or GonghaoActivity. Network callbacks never
 * touch views directly; they build Runnables and post them to the handler created in setlayout.
 * The check-in path stores today's date in shared preferences, posts to QIANDAO and shows the
 * reply text in a dialog.
 */
package com.zenronix.gx.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.QianDaoRequest;
import com.zenronix.gx.uss.request.YgInfoRequest;
import com.zenronix.gx.uss.response.QianDaoResponse;
import com.zenronix.gx.uss.response.YgInfoResponse;
import com.zenronix.gx.utils.CacheUtils;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class MyinfoActivity extends BasicActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	/**
	 * Toast text shown only when the check-in request throws, in doQianDao's onException.
	 */
	protected String infoError = "请重试";

	private ImageView iv_back;

	private ProgressBar yuejifen1, dangyuerenwu1, tingwancheng1, tingrenwu1;
	private TextView gonghao1, xingming1, yingyeting1, yuejifen2,
			dangyuerenwu2, benting2, benting3, quanshi2, quanshi3,
			tingwancheng2, tingrenwu2, tingquanshi2, tingquanshi3;
	private TextView jiaose1;
	private LinearLayout ll_qian3, ll_hou4, ll_zhanwei, myinfo,
			ll_backpersoninfo,qiandao,ranking_office,task_month,integral_month;
	private Button left_slip;

	private static String TAG = "yuangongxinxi-MyinfoActivity";

	/**
	 * Receives the events that onTouch forwards from the myinfo layout and reports them to the
	 * OnGestureListener methods of this activity.
	 */
	GestureDetector detector = new GestureDetector(this);
	private Runnable runnableUi;
	private Runnable runnableUI2;
	/**
	 * Created in setlayout; every view update made from a network callback is posted through it,
	 * so setlayout must have run before any reply arrives.
	 */
	private Handler handler;
	/**
	 * Copied from ApiUrls.busi in setlayout; findView and prepareData branch on whether it equals
	 * "hn".
	 */
	private String busi;
	/**
	 * Name of the private preferences file that qiandao writes today's date into.
	 */
	private String MY_RMBCost = "MY_RMBCost";// 定义一个sharedPreferences
	private String TodayTime = "TodayTime";
	/**
	 * Holds "1" for personal-center mode and "0" otherwise; it is set in findView and compared
	 * with equals in onFling, so findView must set it before any fling.
	 */
	private String Oper_gerenzhongxin;
    private ImageView loadtupian23;

	// 加载个人信息start
	// 加载员工信息
	public void loadinfo(YgInfoRequest request) {
		RestParameters params = ObjectToRestParamUtils
				.transYunGonginfoToParam(request);
		client.apiPost(ApiUrls.YG_INFO, params, new RestApiListener() {
			// The listener keeps the parsed reply in its own fields so the Runnable posted from
			// onComplete can read them later on the handler's thread.
			String score_num, task_score, dev_3g, task_3g, dept_order_byassistan,
					local_order_manager, manager_in_local, assistan_in_local,
					assistan_in_dept, role_kind,oper_task_score,oper_score_num,oper_task_3g,oper_dev_3g,local_order_byassistan;

			@Override
			public void onException(Exception e) {
				e.printStackTrace();
			}

			@Override
			public void onError(final ApiError error) {
				// On an API error, the server's message content is handed to
				// ClientExitApplication.needload on the handler's thread.
				runnableUI2 = new Runnable() {
					public void run() {
						ClientExitApplication.needload(MyinfoActivity.this,error.getContent());
					}
				};
				handler.post(runnableUI2);
				Log.i(TAG, error.toString());
				StringUtils.isBlank(error.getContent());
			}

			@Override
			public void onComplete(JSONObject json, JSONObject data) {
				// Copies every needed value out of the parsed YgInfoResponse before building the
				// UI Runnable.
				YgInfoResponse response = JsonToBeanUtils
						.parsetoYgInfoResponse(json);
				score_num = response.getScore_num();
				task_score = response.getTask_score();
				dev_3g = response.getDev_3g();
				task_3g = response.getTask_3g();
				dept_order_byassistan = response.getDept_order_byassistan();
				local_order_manager = response.getLocal_order_manager();
				manager_in_local = response.getManager_in_local();
				assistan_in_local = response.getAssistan_in_local();
				assistan_in_dept = response.getAssistan_in_dept();
				role_kind = response.getRole_kind();
				oper_task_score = response.getOper_task_score();
				oper_score_num = response.getOper_score_num();
				oper_task_3g = response.getOper_task_3g();
				oper_dev_3g = response.getOper_dev_3g();
			    local_order_byassistan = response.getLocal_order_byassistan();
				
				// 按角色（role_kind）切换各面板的显示
				runnableUi = new Runnable() {
					public void run() {
					  if (role_kind.equals("1")) {
							ll_qian3.setVisibility(LinearLayout.VISIBLE);
							ll_hou4.setVisibility(LinearLayout.GONE);
							ll_zhanwei.setVisibility(LinearLayout.GONE);
						} else if (role_kind.equals("2")) {
							ll_qian3.setVisibility(LinearLayout.VISIBLE);
							ll_hou4.setVisibility(LinearLayout.VISIBLE);
							ll_zhanwei.setVisibility(LinearLayout.GONE);
						} else if (role_kind.equals("3")) {
							ll_qian3.setVisibility(LinearLayout.GONE);
							ll_hou4.setVisibility(LinearLayout.VISIBLE);
							ll_zhanwei.setVisibility(LinearLayout.GONE);
						}
						else {
							ll_qian3.setVisibility(LinearLayout.GONE);
							ll_hou4.setVisibility(LinearLayout.GONE);
							ll_zhanwei.setVisibility(LinearLayout.VISIBLE);
						}
						// The MENU_FLAG check below always overwrites the role's choice for
						// ll_qian3 and ll_hou4, so only the ll_zhanwei visibility chosen by role
						// survives: "0" hides both panels, anything else shows both plus the three
						// summary sections.
						if(MENU_FLAG.equals("0")){
							ll_qian3.setVisibility(LinearLayout.GONE);
							ll_hou4.setVisibility(LinearLayout.GONE);
						}else{
							ll_qian3.setVisibility(LinearLayout.VISIBLE);
							ll_hou4.setVisibility(LinearLayout.VISIBLE);
							
							ranking_office.setVisibility(LinearLayout.VISIBLE);
							task_month.setVisibility(LinearLayout.VISIBLE);
							integral_month.setVisibility(LinearLayout.VISIBLE);
							
							//判断接口中返回月积分是否为数字
							if(StringUtils.isNumber(oper_score_num)&&StringUtils.isNumber(oper_task_score)){
							yuejifen2.setText(StringUtils.toYiwei(oper_score_num) + "/"
										+ StringUtils.toYiwei(oper_task_score)+ "分");
								yuejifen1.setMax((int) Double.parseDouble(oper_task_score));
								yuejifen1.setProgress((int) Double.parseDouble(oper_score_num));
							}
							//判断接口中返回的当月任务量是否为数字
							if(StringUtils.isNumber(oper_dev_3g)&&StringUtils.isNumber(oper_task_3g)){
							
                            dangyuerenwu2.setText(oper_dev_3g+ "/"
									+ oper_task_3g+ "户");
							dangyuerenwu1.setMax((int) Double.parseDouble(oper_task_3g));
							dangyuerenwu1.setProgress((int) Double.parseDouble(oper_dev_3g));
							}
							// The ranking values are shown as "rank/total" with no numeric check.
							benting2.setText(dept_order_byassistan);
							benting3.setText("/" + assistan_in_dept);
							//判断接口中返回的月积分是否为数字
							if(StringUtils.isNumber(score_num)&&StringUtils.isNumber(task_score)){
                            tingwancheng2.setText(StringUtils.toYiwei(score_num) + "/"
									+ StringUtils.toYiwei(task_score)+ "分");
							tingwancheng1.setMax((int) Double.parseDouble(task_score));
							tingwancheng1.setProgress((int) Double.parseDouble(score_num));
							}
							//判断接口中返回的任务量是否为数字
							if(StringUtils.isNumber(dev_3g)&&StringUtils.isNumber(task_3g)){
							tingrenwu2.setText(dev_3g + "/" + task_3g + "户");
							tingrenwu1.setMax((int) Double.parseDouble(task_3g));
							tingrenwu1.setProgress((int) Double.parseDouble(dev_3g));
							}
							quanshi2.setText(local_order_byassistan);
							quanshi3.setText("/" + assistan_in_local);
							tingquanshi2.setText(local_order_manager);
							tingquanshi3.setText("/" + manager_in_local);
						}
					}
				};

				// Posting moves every view change above onto the handler's thread rather than the
				// listener's calling thread.
				handler.post(runnableUi);
			}
		}, false);
	}

	// 加载员工信息end

	@Override
	protected void setlayout() {
		setContentView(R.layout.myinfo);
		// The handler is created here, on the thread running setlayout, before any request can
		// post to it.
		handler = new Handler();
		// Records that the app has now been opened, so the first-open state is false from here on.
		CacheUtils.putBoolean(MyinfoActivity.this, "is_first_open", false);// 更改app第一次开启的状态为false

		busi = ApiUrls.busi;
		// Copies the cached "userName111" value into "userName11"; if the read fails, the stack
		// trace is printed and setup continues.
		try {
			appCache.put("userName11",
					StringUtils.inputStream2String(appCache.get("userName111")));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void findView() {
		ranking_office = (LinearLayout) findViewById(R.id.ranking_office);
		task_month = (LinearLayout) findViewById(R.id.task_month);
		integral_month = (LinearLayout) findViewById(R.id.integral_month);
		qiandao = (LinearLayout) findViewById(R.id.qiandao);
		ll_backpersoninfo = (LinearLayout) findViewById(R.id.ll_backpersoninfo);
		left_slip = (Button) findViewById(R.id.left_slip);
		// For "hn" the mode depends only on YGXX; the check-in row is hidden in both outcomes.
		if("hn".equals(busi)){
			try {
				// 此处判断权限
				if (StringUtils.inputStream2String(appCache.get("YGXX")).equals(
						"gerenzhongxin")) {
					
					StringUtils.inputStream2String(appCache.get("ctrl_code"));
						Oper_gerenzhongxin = "1";
						ll_backpersoninfo.setVisibility(LinearLayout.VISIBLE);
						qiandao.setVisibility(LinearLayout.GONE);
						left_slip.setVisibility(LinearLayout.GONE);
				}
				
					else{
						Oper_gerenzhongxin = "0";
						ll_backpersoninfo.setVisibility(LinearLayout.GONE);
						qiandao.setVisibility(LinearLayout.GONE);
						left_slip.setVisibility(LinearLayout.VISIBLE);
					}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			try {
				if (StringUtils.inputStream2String(appCache.get("YGXX")).equals(
						"gerenzhongxin")) {
					// Outside "hn", personal-center mode also needs ctrl_code to start with "0":
					// YGXX "gerenzhongxin" with ctrl_code "01" gives mode "1", while ctrl_code
					// "10" gives mode "0" and shows check-in and the left button.
					if(("0".equals(StringUtils.inputStream2String(appCache.get("ctrl_code")).substring(0, 1)))==true){//判断ctrl_code的第一位
						Oper_gerenzhongxin = "1";
						ll_backpersoninfo.setVisibility(LinearLayout.VISIBLE);
						qiandao.setVisibility(LinearLayout.GONE);
						left_slip.setVisibility(LinearLayout.GONE);
					}
					else{
						Oper_gerenzhongxin = "0";
						ll_backpersoninfo.setVisibility(LinearLayout.GONE);
						qiandao.setVisibility(LinearLayout.VISIBLE);
						left_slip.setVisibility(LinearLayout.VISIBLE);
					}
				}else{
					Oper_gerenzhongxin = "0";
					ll_backpersoninfo.setVisibility(LinearLayout.GONE);
					qiandao.setVisibility(LinearLayout.VISIBLE);
					left_slip.setVisibility(LinearLayout.VISIBLE);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Touches on the whole myinfo layout go through onTouch into the gesture detector.
		myinfo = (LinearLayout) findViewById(R.id.myinfo);
		myinfo.setOnTouchListener(this);
		ClientExitApplication.getInstance().addActivity(this);
		// Long presses are enabled, so onLongPress can fire for a held touch.
		detector.setIsLongpressEnabled(true);

		// 员工信息
		ll_qian3 = (LinearLayout) findViewById(R.id.ll_qian3);
		ll_hou4 = (LinearLayout) findViewById(R.id.ll_hou4);
		ll_zhanwei = (LinearLayout) findViewById(R.id.ll_zhanwei);
		yuejifen1 = (ProgressBar) findViewById(R.id.yuejifen1);
		dangyuerenwu1 = (ProgressBar) findViewById(R.id.dangyuerenwu1);
		tingwancheng1 = (ProgressBar) findViewById(R.id.tingwancheng1);
		tingrenwu1 = (ProgressBar) findViewById(R.id.tingrenwu1);
		gonghao1 = (TextView) findViewById(R.id.gonghao1);
		xingming1 = (TextView) findViewById(R.id.xingming1);
		jiaose1 = (TextView) findViewById(R.id.jiaose1);
		yingyeting1 = (TextView) findViewById(R.id.yingyeting1);
		yuejifen2 = (TextView) findViewById(R.id.yuejifen2);
		dangyuerenwu2 = (TextView) findViewById(R.id.dangyuerenwu2);
		benting2 = (TextView) findViewById(R.id.benting2);
		benting3 = (TextView) findViewById(R.id.benting3);
		quanshi2 = (TextView) findViewById(R.id.quanshi2);
		quanshi3 = (TextView) findViewById(R.id.quanshi3);
		tingwancheng2 = (TextView) findViewById(R.id.tingwancheng2);
		tingrenwu2 = (TextView) findViewById(R.id.tingrenwu2);
		tingquanshi2 = (TextView) findViewById(R.id.tingquanshi2);
		tingquanshi3 = (TextView) findViewById(R.id.tingquanshi3);
		loadtupian23 = (ImageView) findViewById(R.id.loadtupian23);
		// Must come after loadtupian23 is looked up above, since the animation is started on that
		// view.
		stratAnim();
		// The back link opens PersonInfoActivity and finishes this screen, so Back does not return
		// here.
		ll_backpersoninfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						PersonInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		// Fills the header from cache; an IOException stops at the failing field and leaves the
		// later ones unset.
		try {
			gonghao1.setText(StringUtils.inputStream2String(appCache
					.get("oper_no")));
			xingming1.setText(StringUtils.inputStream2String(appCache
					.get("oper_name111")));
			yingyeting1.setText(StringUtils.inputStream2String(appCache
					.get("chnl_name")));
			jiaose1.setText(StringUtils.inputStream2String(appCache
					.get("role_name")));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}

	@Override
	protected void prepareData() {
		 // Only doInBackground does work here; the other DataTask callbacks are left empty.
		 DataTask datatask = new DataTask() {
				
				@Override
				public void showErr() {
					
				}
				
				@Override
				public void showData() {
					
					
				}
				
				@Override
				public void onPreExecute() {
					
				}
				
				@Override
				public boolean doInBackground() {
					// 加载员工信息
					//刷新到页面加载的接口
					
					YgInfoRequest request = new YgInfoRequest();
					try {
						// If the session id cannot be read, the request is still sent without it.
						request.setJsessionid(StringUtils
								.inputStream2String(appCache.get("jsessionid")));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// For "hn" no profile request is made, so the score and task panels keep their
					// layout defaults.
					if(!"hn".equals(busi)){
					loadinfo(request);
					}
					// 加载个人信息off
					return false;
				}

			};
			prepareData(true, datatask);
	}



	/**
	 * Opens HomeActivity in front without finishing this screen, unlike the fling and back-link
	 * paths.
	 */
	public void xiayibu(View v) {
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
	}

	
	/**
	 * Check-in handler: Time.month counts from zero, hence the +1 when building the "年月日" date
	 * string.
	 */
	public void qiandao(View v){
//		签到接口<start>
		
		SharedPreferences spf = getSharedPreferences(MY_RMBCost,
				MODE_PRIVATE);
		Time time = new Time();
		time.setToNow();
		int year = time.year;
		int month = time.month + 1;
		int day = time.monthDay;
		String s = year + "年" + month + "月" + day + "日";
		spf.getString(TodayTime, "").toString();
		// The date is saved before the request is sent, so it is stored even if check-in later
		// fails.
		spf.edit().putString(TodayTime, s).commit();
		
		DataTask task = new DataTask() {
			@Override
			public void showErr() {
				
			}
			
			@Override
			public void showData() {
				
				
			}
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public boolean doInBackground() {
				// Builds the check-in request with the cached session id, using the same
				// read-and-ignore-failure pattern as prepareData.
				QianDaoRequest request = new QianDaoRequest();
				//提取保存的JSESSIONID
				try {
					request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
				
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				doQianDao(request);
				return false;
			}
		};
		prepareData(true,task);
	}
	
	/**
	 * Shared by the error and success callbacks of doQianDao; each reply replaces it before
	 * posting.
	 */
	private Runnable qdRunnable;
	protected void doQianDao(QianDaoRequest request) {
		// Converts the request to REST parameters and posts it to QIANDAO; all three outcomes act
		// on the handler's thread.
		RestParameters params = ObjectToRestParamUtils.transQdinfoToParam(request);
		
		client.apiPost(ApiUrls.QIANDAO, params, new RestApiListener() {
			@Override
			public void onException(Exception e) {
				// String.valueOf turns a null message into the text "null", so the log call always
				// gets a string.
				Log.e(TAG, String.valueOf(e.getMessage()), e);
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(MyinfoActivity.this, infoError, Toast.LENGTH_SHORT).show();
					}
				});
			}
			@Override
			public void onError(final ApiError error) {
				Log.i(TAG, error.toString());
				qdRunnable = new Runnable() {
					public void run() {
						ClientExitApplication.needload(MyinfoActivity.this,error.getContent());
					}
				};
				handler.post(qdRunnable);
			}
			@Override
			public void onComplete(JSONObject json, JSONObject data) {
				// Parsed on the callback's thread; the posted Runnable only builds and shows the
				// dialog.
				final QianDaoResponse response = JsonToBeanUtils.parseToQdResponse(json);
				 qdRunnable = new Runnable() {
					public void run() {
						final Dialog dialog = new Dialog(MyinfoActivity.this,R.style.MyDialog);
						dialog.setContentView(R.layout.dialog_1);
						TextView tv = (TextView) dialog.findViewById(R.id.myneirong);
						tv.setText(response.getContent());
						// The dialog cannot be cancelled by Back or an outside touch; the
						// relabelled cancel button is the only way to dismiss it.
						dialog.setCancelable(false);
						
						Button button_cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
						button_cancel.setText("我知道了");
						Button button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
						LinearLayout kyc = (LinearLayout) dialog.findViewById(R.id.ke_yincang);
						// Hides the ke_yincang section of the shared dialog layout.
						kyc.setVisibility(View.GONE);
						button_cancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				};
				handler.post(qdRunnable);
			}
		}, false);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result decides whether this touch is consumed.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("MyGesture", "onDown");
		// Returning true from onDown lets the detector keep tracking the gesture so that onFling
		// can be reported.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("MyGesture", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("MyGesture", "onSingleTapUp");
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("MyGesture", "onFling");
		// A horizontal fling needs more than 100 px of travel and more than 200 px/s; for example,
		// a start x of 400 and an end x of 250 with velocity -600 counts as left.
		if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
			Log.i("MyGesture", "Fling left");
			// In personal-center mode both horizontal swipes are only logged.
			if(Oper_gerenzhongxin.equals("1")){
				Log.i("MyGesture", "gerenzhongxin");
			}else{
				// A left swipe finishes this screen and brings HomeActivity to the front with the
				// slide transition.
				Intent intent = new Intent(this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.out_of_right,R.anim.in_form_left);
			}
		} else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
			Log.i("MyGesture", "Fling right");
			if(Oper_gerenzhongxin.equals("1")){
				Log.i("MyGesture", "gerenzhongxin");
			}else{
				// A right swipe finishes this screen, opens GonghaoActivity and plays the reverse
				// transition.
				startActivity(new Intent(this, GonghaoActivity.class));
				finish();
				overridePendingTransition(R.anim.in_form_left,R.anim.out_of_right);
			}
		} else if (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 200) {
			Log.i("MyGesture", "Fling down");
		} else if (e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 200) {
			Log.i("MyGesture", "Fling up");
		}
		// Returns false even when a swipe has started another activity.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i("MyGesture", "onScroll");
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.i("MyGesture", "onLongPress");
	}
		/**
		 * Spins loadtupian23 around its centre: 200 ms per turn with 500 repeats gives 501 turns,
		 * about 100 seconds, and fillAfter keeps the final angle.
		 */
		public void stratAnim(){
			AnimationSet aniset = new AnimationSet(false);
			RotateAnimation rotat = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			rotat.setDuration(200);
			rotat.setRepeatCount(500);
			rotat.setFillAfter(true);
			aniset.addAnimation(rotat);
			loadtupian23.startAnimation(aniset);
		}
	}
