/*
 * A base Activity that, on creation, copies session and channel flags from AppCache into static
 * fields and then calls the subclass hooks setlayout, findView, setListener and prepareData in
 * that order. Background work is wrapped in a DataTask and run through an AsyncTask once the
 * network is found to be available; when it is not, a dialog offers settings, retry or leaving. It
 * also posts web-cache write, read and delete requests to one endpoint. It runs a two-step
 * operator lookup: QueryZgInfo fetches a list, and a single result schedules setZgConfirm, whose
 * response fills AppCache and opens the next screen.
 */
package com.zenronix.gx.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenronix.gx.ui.GonghaoActivity;
import com.zenronix.gx.ui.KaihuWebActivity;
import com.zenronix.gx.ui.MyinfoActivity;
import com.zenronix.gx.ui.R;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.WebCacheRequest;
import com.zenronix.gx.uss.request.ZgConfirmRequest;
import com.zenronix.gx.uss.request.ZgInfoRequest;
import com.zenronix.gx.uss.response.OperZgConfirmResponse;
import com.zenronix.gx.uss.response.OperZiGInfoResponse;
import com.zenronix.gx.uss.response.WebCacheResponse;
import com.zenronix.gx.utils.AppCache;
import com.zenronix.gx.utils.CrashCatchHandler;
import com.zenronix.gx.utils.NetWorkInfo;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestAndroidClient;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@描述功能:所有Activity的基类
 */
public abstract class BasicActivity extends Activity {

	/**
	 * Static, so every subclass instance shares this one client, and each post in this class goes
	 * through it.
	 */
	protected static RestAndroidClient client = RestAndroidClient.getAndroidClientByAppKey("APP_KEY_PLACEHOLDER");
	protected AppCache appCache;
	/**
	 * QueryZgInfo resets this to a new empty list before posting, then replaces it with the parsed
	 * response on completion.
	 */
	public static List<OperZiGInfoResponse>	zgInfolist;

	/**
	 * Filled in onCreate from same-named cache keys and shared by every subclass. A key missing
	 * from the cache leaves the earlier value: empty string for CHNL_CODE and CODE_TYPE, null for
	 * the rest until first set.
	 */
	public static String JSESSIONID;
	public static String CHNL_CODE = "";
	public static String CODE_TYPE = "";
	public static String MENU_FLAG;
	public static String ID_TYPE_FLAG;
	public static String PHONE_FLAG;
	public static String ms_flag;
	/**
	 * Copied from ApiUrls.busi on each onCreate. setZgConfirm sends it as the province code and
	 * compares it with "nx" to choose the next screen.
	 */
	public static String busi;
	/**
	 * Set only by setQueryZgInfo to the context the caller passes in.
	 */
	Context context;
	/**
	 * updateTask calls onPreExecute on the UI thread before starting work. It calls doInBackground
	 * on a worker thread and maps its boolean to EXE_SUCCESS or EXE_FAIL.
	 */
	public static interface DataTask {
		boolean doInBackground();

		void onPreExecute();

		void showData();

		void showErr();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashCatchHandler.getInstance().init(this.getApplicationContext());
		appCache =AppCache.get(BasicActivity.this);
		// Each key is read only if hasCache finds it, so absent keys do not overwrite the static
		// values. An IOException from any read skips the remaining reads, including the busi copy,
		// but the lifecycle calls below still run.
		try {
			if(hasCache("jsessionid")){
			JSESSIONID = StringUtils.inputStream2String(appCache.get("jsessionid"));
			}
			if(hasCache("chnl_code")){
			CHNL_CODE = StringUtils.inputStream2String(appCache.get("chnl_code"));
			}
			if(hasCache("codeleixing")){
			CODE_TYPE = StringUtils.inputStream2String(appCache.get("codeleixing"));
			}
			if(hasCache("menu_flag")){
			MENU_FLAG = StringUtils.inputStream2String(appCache.get("menu_flag"));
			}
			if(hasCache("id_type_flag")){
			ID_TYPE_FLAG = StringUtils.inputStream2String(appCache.get("id_type_flag"));
			}
			if(hasCache("phone_flag")){
			PHONE_FLAG = StringUtils.inputStream2String(appCache.get("phone_flag"));
			}
			if(hasCache("ms_flag")){
			ms_flag = StringUtils.inputStream2String(appCache.get("ms_flag"));
			}
			busi =ApiUrls.busi;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Runs after the statics are restored, so subclass hooks can read them. The layout comes
		// first so findView can locate views before listeners are attached to them.
		setlayout();
		findView();
		setListener();
		prepareData();
	}

	/**
	 * True when AppCache returns a non-null stream. The probe stream is closed here, and callers
	 * fetch a fresh one with a second get.
	 */
	protected boolean hasCache(String key) throws IOException {
		InputStream in = appCache.get(key);
		if (in == null) {
			return false;
		}
		in.close();
		return true;
	}
	
	/**
	 * 
	 * @Description:读入布局
	 * @return void 
	 */
	protected abstract void setlayout();
	/**
	 * 
	 * @Description:设置控件
	 * @return void 
	 */
	protected abstract void findView();
	/**
	 * 
	 * @Description:响应控件
	 * @return void 
	 */
	protected abstract void setListener();

	protected abstract void prepareData();
	
	/**
	 * With needNet false the check here is skipped, but prepareData(task) still checks the network
	 * itself. With needNet true and no network, the task is dropped and only the dealNoNet dialog
	 * appears.
	 */
	protected void prepareData(Boolean needNet, DataTask task) {
		boolean runFlag = true;
		if (needNet) {
			if (!NetWorkInfo.isNetAvailable(this)) {
				dealNoNet();
				runFlag = false;
			}
		}
		if (runFlag == true)
			prepareData(task);
	}
	
	public void dealNoNet() {
		// Repeats the check, so the dialog shows only if the network is still down when this
		// method is called.
		if (!NetWorkInfo.isNetAvailable(this)) {
			final Dialog dialog =new Dialog(this, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_1);
			TextView tv = (TextView) dialog.findViewById(R.id.myneirong);
			tv.setText("您目前没有连接到可用的网络");
			
			// Not cancelable, so the dialog closes only through one of its two buttons.
			dialog.setCancelable(false);
			Button no = (Button) dialog.findViewById(R.id.dialog_button_cancel);
			no.setText("设置网络");
			Button ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
			
			ok.setText("退出");
			
			LinearLayout ke_yincang = (LinearLayout) dialog.findViewById(R.id.ke_yincang);
			ke_yincang.setVisibility(View.VISIBLE);
			
			no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Devices above API level 10 open the general settings screen; older ones open
					// the wireless settings screen.
					if (Build.VERSION.SDK_INT > 10) {
						startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
					} else {
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
					dialog.cancel();
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Ends the activity that showed the dialog, then dismisses the dialog.
					BasicActivity.this.finish();
					dialog.cancel();
				}
			});
			dialog.show();
		}
	}
	
	/*----------------------------------------------------异步加载*/
	
	
	protected void prepareData(DataTask task) {
		// Saved before the network check so the Retry button can run the same task again.
		dataTask = task;
		if (NetWorkInfo.isNetAvailable(this)) {
			// 取消仍在运行的任务，重新开始
			if (uTask != null && uTask.getStatus() == AsyncTask.Status.RUNNING) {
				uTask.cancel(true);
			}
			uTask = new updateTask();
			// Each call creates its own cached thread pool instead of using the AsyncTask default
			// executor.
			uTask.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			if (!NetWorkInfo.isNetAvailable(this)) {
				final BasicActivity thisActivity = this;
				new AlertDialog.Builder(this)
						.setMessage(R.string.dialog_noNetMsg)
						.setPositiveButton("重试", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Retry calls this method again, which starts the task if the
								// network is back or shows another dialog if it is not.
								prepareData(dataTask);
							}
						}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								thisActivity.finish();
							}
						}).create().show();
			}
		}
	}
	
	/**
	 * updateTask reads this field instead of keeping its own reference, so it uses whichever task
	 * was assigned most recently.
	 */
	private DataTask dataTask;

	private updateTask uTask;
	private class updateTask extends AsyncTask<String, String, Integer> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dataTask.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params) { // 得到数据
			// true becomes EXE_SUCCESS (0) and false becomes EXE_FAIL (1); onPostExecute below
			// only forwards the result to super.
			if (dataTask.doInBackground()) {
					return EXE_SUCCESS;
				} else {
					return EXE_FAIL;
				}
			}
		

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}

	}

	/*----------------------异步加载end*/

	private static final int EXE_SUCCESS = 0;
	private static final int EXE_FAIL = 1;
	
	
	/***
	 * 
	 * @Description:ID分流控制器--1写入;2读取;3删除操作
	 * @参数 @param OP_Type 操作类型
	 * @参数 @param JSESSIONID 会话id
	 * @参数 @param KEY_ID 存储key
	 * @参数 @param JSON_STR 存储内容
	 * @参数 @return 状态
	 * @return Object 
	 */
	@SuppressWarnings({ "unused", "null" })
	public Object DoinWebCache(String OP_Type,String JSESSIONID,String KEY_ID,String JSON_STR) {
		// Type "1" writes, "2" reads and "3" deletes, and the same code is sent on to the server.
		// Any other type, or a read that throws, returns null, and a null OP_Type throws before
		// any branch. Write and delete hand back their boolean as an Object.
		if (OP_Type.equals("1")) {
			return WriWebCache(OP_Type, JSESSIONID, KEY_ID, JSON_STR);
		}else if(OP_Type.equals("2")){
			try {
				return ReadWebCache(OP_Type, JSESSIONID, KEY_ID);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(OP_Type.equals("3")){
			return DeleWebCache(OP_Type, JSESSIONID, KEY_ID);
		}
		return null;
	}
	
	/**
	 * 
	 * @Description:界面信息读取<br>
	 */
	public String ReadWebCache(String op_type,String JSESSIONID,String Key_id) 
			                       throws FileNotFoundException, IOException{
		WebCacheRequest webCacheRequest = new WebCacheRequest();
		webCacheRequest.setJsessionid(JSESSIONID);
		webCacheRequest.setOp_type(op_type);
		webCacheRequest.setKey_id(Key_id);
      	RestParameters restParametersxxxRequest= ObjectToRestParamUtils.transWebCacheToParam(webCacheRequest);
		// On completion, the "mem_info" object is stored as text under json_str1 if it is present.
		// Errors and exceptions are ignored.
		client.apiPost(ApiUrls.WEBCACHE, restParametersxxxRequest, new RestApiListener() {

					@Override
					public void onException(Exception e) {
					}

					@Override
					public void onError(ApiError e) {
					}

					@Override
					public void onComplete(JSONObject jsonObject, JSONObject jsonObject2) {
						JSONObject optJSONObject = jsonObject.optJSONObject("mem_info");
						if (optJSONObject != null) {
							appCache.put("json_str1", optJSONObject.toString());
						}
					}
				}, false);
		  // Returns whatever json_str1 holds when this line runs. WriWebCache stores under the
		  // same key, so the value may come from an earlier write or read.
		  return StringUtils.inputStream2String(appCache.get("json_str1"));
	}

	/**
	 * 
	 * @Description:界面信息删除上传<br>
	 */
 public boolean DeleWebCache(String opType,String JSESSIONID,String KeyiD){
	 WebCacheRequest webCacheRequest = new WebCacheRequest();
	 webCacheRequest.setJsessionid(JSESSIONID);
	 webCacheRequest.setOp_type(opType);
	 webCacheRequest.setKey_id(KeyiD);
	 RestParameters restParametersxxxRequest= ObjectToRestParamUtils.transWebCacheToParam(webCacheRequest);
	 client.apiPost(ApiUrls.WEBCACHE, restParametersxxxRequest, new RestApiListener() {

		 @Override
		 public void onException(Exception e) {
		 }

		 @Override
		 public void onError(ApiError e) {
		 }

		 @Override
		 public void onComplete(JSONObject jsonObject, JSONObject jsonObject2) {
			 // The response is parsed, and the method returns false whatever the server answers.
			 WebCacheResponse cacheResponse = JsonToBeanUtils.parseToWebCacheToResponse(jsonObject);
		 }
	 }, true);
	 
	 
	 return false;};
	
	 /**
	  * 
	  * @Description:界面信息存储上传<br>
	  */
	 public boolean WriWebCache(String opType,String JSESSIONID,String KeyiD,String stirng) {
		 WebCacheRequest webCacheRequest = new WebCacheRequest();
		 webCacheRequest.setJsessionid(JSESSIONID);
		 webCacheRequest.setOp_type(opType);
		 webCacheRequest.setKey_id(KeyiD);
		 webCacheRequest.setJson_str(stirng);
		 RestParameters restParametersxxxRequest = ObjectToRestParamUtils.transWebCacheToParam(webCacheRequest);
		 client.apiPost(ApiUrls.WEBCACHE, restParametersxxxRequest, new RestApiListener() {
			 
			 @Override
			 public void onException(Exception e) {
			 }
			 
			 @Override
			 public void onError(ApiError e) {
			 }
			 
			 @Override
			 public void onComplete(JSONObject jsonObject, JSONObject jsonObject2) {
				 WebCacheResponse cacheResponse = JsonToBeanUtils.parseToWebCacheToResponse(jsonObject);
				 String key_id = cacheResponse.getKey_id();
				 String json_str = cacheResponse.getJson_str();
				 // Writes the echoed json_str under json_str1, the key ReadWebCache returns from.
				 appCache.put("json_str1", json_str);
			 }
		 }, false);
		 return false;}
	
/**
 * 
 * @Description:工号信息
 */
	public void setQueryZgInfo(Context ctx){
		this.context = ctx;
		// The task posts the lookup from the worker thread and returns false. Follow-up work is
		// driven by QueryZgInfo's callback, not by the task result.
		DataTask task = new DataTask() {
			@Override
			public void showData() { // 结束数据执行后
			}

			@Override
			public void showErr() {
				
			}

			@Override
			public void onPreExecute() {
				// 用于进行一些在联网之前所执行的工作
				// 例如：显示状态对话框等

			}

			@Override
			public boolean doInBackground() { // 联网获得数据
				ZgInfoRequest zgInfoRequest = new ZgInfoRequest();
				try {
					// If this read throws, the request is still posted, only without a session id
					// set.
					zgInfoRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
				} catch (IOException e) {
					e.printStackTrace();
				}
				QueryZgInfo(zgInfoRequest);
				
				return false;
			}
		};
		prepareData(true, task);
		}
	
	public void QueryZgInfo(ZgInfoRequest zgInfoRequest){
		zgInfolist = new ArrayList<OperZiGInfoResponse>();
		RestParameters restParameters = ObjectToRestParamUtils.transOperZigongInfoRestParameters(zgInfoRequest);
		client.apiPost(ApiUrls.ZIGONG_NUMBER, restParameters, new RestApiListener(){
					@Override
					public void onException(Exception e) {
					}
					@Override
					public void onError(ApiError error) {
						StringUtils.isBlank(error.getContent());
					}
					@Override
					public void onComplete(JSONObject jsonStr, JSONObject rsp_body){
						zgInfolist = JsonToBeanUtils.parseToOperZgInfoResponse(jsonStr);
						//拿到工号先, 校验工号
						if(zgInfolist.size()==1){
							OperZiGInfoResponse zgInfoz = zgInfolist.get(0);
							// Declared final so the confirm task created below can capture them.
							final String dept_no = zgInfoz.getDept_no();
							final String oper_no = zgInfoz.getOper_no();
							String role_name = zgInfoz.getRole_name();
							String dept_name = zgInfoz.getDept_name();
							String oper_name111 = zgInfoz.getOper_name();
							String role_id = zgInfoz.getRole_id();
							appCache.put("oper_name111", oper_name111);
							appCache.put("oper_no", oper_no);
							appCache.put("role_name", role_name);
							appCache.put("dept_name", dept_name);
							
							//////--定义一个校验工号的任务
							DataTask task = new DataTask() {
								@Override
								public void showData() { // 结束数据执行后
								}

								@Override
								public void showErr() {
									
								}

								@Override
								public void onPreExecute() {
									// 用于进行一些在联网之前所执行的工作
									// 例如：显示状态对话框等

								}

								@Override
								public boolean doInBackground() { // 联网获得数据
									ZgConfirmRequest zgConfimRequest = new ZgConfirmRequest();
									try {
										zgConfimRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
										zgConfimRequest.setDept_no(dept_no);
										zgConfimRequest.setProvince_code(busi);
										zgConfimRequest.setOper_no(oper_no);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
									// Runs on the worker thread of a second updateTask, which
									// cancels the first task if it is still running.
									setZgConfirm(zgConfimRequest);
									
									return false;
								}
							};
							prepareData(true, task);
						} else{
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), GonghaoActivity.class);
							intent.putExtra("nx_zginfo", "nx_zginfo");
							startActivity(intent);
							finish();
						}
					}
				}, false);
	}
	
	public  void setZgConfirm(ZgConfirmRequest zgConfimRequest){
		RestParameters restParameters = ObjectToRestParamUtils.transOperZigongConfimRestParameters(zgConfimRequest);
		client.apiPost(ApiUrls.ZIGONG_NUMBER_CONFIRM, restParameters, new RestApiListener() {

					@Override
					public void onException(Exception e) {
					}

					@Override
					public void onError(ApiError error) {
						StringUtils.isBlank(error.getContent());
					}

					@Override
					public void onComplete(JSONObject jsonStr, JSONObject rsp_body){
						String authority_id = jsonStr.optString("authority_id");
						String mobile_no = jsonStr.optString("mobile_no");
						appCache.put("authority_id", authority_id);
						appCache.put("mobile_no", mobile_no);
						JSONObject infoagentJson;
						try {
							// InfoAgentVo is read as a string and parsed again. If it is absent,
							// optString gives "", the parse throws JSONException, and only the
							// agent keys are skipped.
							infoagentJson = new JSONObject(jsonStr.optString("InfoAgentVo"));
							String agent_no = infoagentJson.optString("agent_no");
							String agent_name = infoagentJson.optString("agent_name");
							appCache.put("agent_no", agent_no);
							appCache.put("agent_name", agent_name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						OperZgConfirmResponse operZigongConfimResponse = JsonToBeanUtils.parseToOperZgConfirmResponse(jsonStr);
						String chnl_name = operZigongConfimResponse.getChnl_name();
						String chnl_code = operZigongConfimResponse.getChnl_code();
						String menu_flag = operZigongConfimResponse.getMenu_flag();
						String id_type_flag = operZigongConfimResponse.getId_type_flag();
						String phone_flag = operZigongConfimResponse.getPhone_flag();
						String ctrl_code = operZigongConfimResponse.getCtrl_code();
						String menu_code = operZigongConfimResponse.getMenu_code();
						String ms_flag = operZigongConfimResponse.getMs_flag();
						appCache.put("chnl_name", chnl_name);
						appCache.put("chnl_code", chnl_code);
						appCache.put("ctrl_code", ctrl_code);
						appCache.put("menu_code", menu_code);
						appCache.put("menu_flag", menu_flag);
						appCache.put("id_type_flag", id_type_flag);
						appCache.put("phone_flag", phone_flag);
						// Only the cache is updated here. The static MENU_FLAG, CHNL_CODE and the
						// other flags take these values on the next onCreate of a BasicActivity
						// subclass.
						appCache.put("ms_flag", ms_flag);
						Intent intent = new Intent();
						// busi equal to "nx" opens KaihuWebActivity with the menu URL; any other
						// value, including null, opens MyinfoActivity. Either way this activity
						// finishes.
						if("nx".equals(busi)){
							intent.setClass(getApplicationContext(), KaihuWebActivity.class);
							intent.putExtra("url", HttpURL.menu_new);
						}else {
							intent.setClass(getApplicationContext(), MyinfoActivity.class);
						}
						startActivity(intent);
						finish();
					}
				}, false);
	}
}
