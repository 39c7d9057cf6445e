/*
 * Shows the launch screen (a region-specific background and a spinning loader), checks whether a
 * newer app build exists, and then sends the user to the next screen. changeVersion builds a
 * main-thread Handler. If the network is up, it starts one of two background checks chosen by the
 * region code from ApiUrls.busi: a JSON version endpoint for "cq" and "gz", or PgyUpdateManager
 * for every other code. With no network it calls dealNoNet. The background threads report back
 * only by posting Message codes to that Handler, which then shows an update dialog, a plugin
 * prompt or download progress, or calls ToGoin. ToGoin picks the next activity from the intent
 * extras, the first-open flag and the region code.
 */
package com.zenronix.gx.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chinaums.mpos.service.Common;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.utils.CacheUtils;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.FileDownloadThread;
import com.zenronix.gx.utils.NetWorkInfo;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class StartActivity extends BasicActivity {
	
	/**
	 * Message codes handled by the Handler in changeVersion. MSG_NET_ERROR is handled exactly like
	 * MSG_TO_GOIN, so a failed version check still lets the user into the app.
	 */
	protected static final int MSG_URL_SHOW = 1;
	protected static final int MSG_TO_GOIN = 2;
	protected static final int MSG_NET_ERROR = 3;
	protected static final int MSG_MPOS = 4;
	protected static final int MSG_DOWNLOAD = 5;
	protected static final int MSG_UPDATE_MPOS = 6;
	private RelativeLayout rl_loginmain;
	private ImageView loadtupian;

	/**
	 * Written on the main thread in changeVersion and read by the background threads that post
	 * results. It is replaced on every changeVersion call, so later posts go to the newest
	 * Handler.
	 */
	private volatile Handler hand;
	private SharedPreferences sp;
	public static final String IS_FIRST_OPEN = "is_first_open";
	/**
	 * Read once in setlayout, defaulting to true. The download-complete branch of the Handler
	 * removes the is_first_open key from the "my_cache" preferences.
	 */
	private boolean isFirstOpen;
	private String alias;
	private String versionTag;
	private String updateTag;
	private String Pic_type;
	private String newVersion = "";
	private String updateUrl = "";
	private AppBean appBean;
	/**
	 * Filled from the launch intent's extras in setlayout; getStringExtra yields null when an
	 * extra is absent. A non-empty rwxOperNo makes ToGoin forward all three values and skip the
	 * normal routing.
	 */
	private String rwxOperNo="";//随行销营销标识
	private String rwxOperationType="";
	private String rwxOrderId="";
	/**
	 * Deleted at every launch in setlayout, and opened as the install package once download
	 * progress reaches 100 percent.
	 */
	final String DOWN_PATH = "/sdcard/GxYunDownload/GxYun.apk";
	private ProgressBar xiazai_ing;
	/**
	 * 是否点击下载按钮
	 */
	private boolean download_flag = false;

	/**
	 * Re-runs the version check whenever the user comes back to this screen, unless they already
	 * confirmed the update download; that flag stops the update dialog from being raised again
	 * after the download starts.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(!download_flag){
			changeVersion();
		}
	}
	/**
	 * The views must be found before stratAnim and changeVersion run, because both use loadtupian
	 * and xiazai_ing. The rwx extras are read after changeVersion starts, and ToGoin reads them
	 * only when a Handler message arrives.
	 */
	@Override
	protected void setlayout() {
		setContentView(R.layout.activity_login);
		PgyCrashManager.register(this);// 注册蒲公英崩溃统计

		Context context = getApplicationContext();
		sp = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
		appCache.put("json_str1", "");
		//删除下载的文件
		StringUtils.deleteFile(DOWN_PATH);
		isFirstOpen = CacheUtils.getBoolean(StartActivity.this,
				IS_FIRST_OPEN, true);
		loadtupian = (ImageView) findViewById(R.id.loadtupian4);
		xiazai_ing = (ProgressBar) findViewById(R.id.xiazai_ing);
		stratAnim();
		changeVersion();
		appCache.put("YGXX", "");
		ClientExitApplication.getInstance().addActivity(StartActivity.this);
		Intent intent = getIntent();
		rwxOperNo = intent.getStringExtra("rwx_oper_no");
		rwxOperationType = intent.getStringExtra("operation_type");
		rwxOrderId = intent.getStringExtra("order_id");
	}

	@Override
	protected void findView() {
		rl_loginmain = (RelativeLayout) findViewById(R.id.rl_loginmain);
	}

	@Override
	protected void prepareData() {
		Pic_type = ApiUrls.busi;
		appCache.put("Pic_type", Pic_type);
		// Maps the region code to a splash drawable; "ah" and "sh" reuse the common image. Any
		// other code gives 0, which setBackgroundResource treats as removing the background.
		int loginBg = Pic_type.equals("common") ? R.drawable.opening_common
				: Pic_type.equals("cq") ? R.drawable.opening_cq : Pic_type
						.equals("gz") ? R.drawable.opening_gz : Pic_type
						.equals("nx") ? R.drawable.opening_nx : Pic_type
						.equals("gx") ? R.drawable.opening_gx : Pic_type
						.equals("hn") ? R.drawable.opening_hn : Pic_type
						.equals("ah") ? R.drawable.opening_common :Pic_type.equals("sh")?R.drawable.opening_common:0;
		rl_loginmain.setBackgroundResource(loginBg);
	}

	@Override
	protected void setListener() {

	}

	/**
	 * Can run more than once, from setlayout and from onRestart. Each call installs a fresh
	 * Handler and starts a new check.
	 */
	public void changeVersion() {
		Pic_type = ApiUrls.busi;

		try {

			// A Handler built with no Looper binds to the current thread's looper, so this must
			// run on the main thread, as it does from the lifecycle callbacks.
			hand = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case MSG_URL_SHOW:
						showDialog();
						break;
					case MSG_TO_GOIN:
						ToGoin();
						break;
					case MSG_NET_ERROR:
						ToGoin();
						break;
					case MSG_MPOS:
						showInstallMPOS("请安装全民付插件");
						break;
					case MSG_UPDATE_MPOS:
						showInstallMPOS("请更新全民付插件");
						break;
					case MSG_DOWNLOAD:
						// 更新下载栏
						findViewById(R.id.load).setVisibility(View.VISIBLE);
						xiazai_ing.setVisibility(View.VISIBLE);
						// "size" is the total number of bytes downloaded across all worker
						// threads, and the bar's max is the file length. For example, 512000 of
						// 1024000 gives res 0.5 and progress 50.
						int downLoadSize = msg.getData().getInt("size");
						xiazai_ing.setProgress(downLoadSize);
						float res = (float)xiazai_ing.getProgress()/(float)xiazai_ing.getMax();
						int progress = (int)(res*100);
						// 如果下载完毕
						if (progress == 100) {
							Toast.makeText(StartActivity.this,
									"下载完成！", Toast.LENGTH_LONG).show();
							// Hands the file to the system installer through ACTION_VIEW with the
							// package-archive MIME type. It then removes the first-open key, so
							// the next launch treats the app as freshly opened.
							File file=new File(DOWN_PATH);
							Uri uri=Uri.fromFile(file);  
							Intent intent=new Intent();  
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
							intent.setAction(Intent.ACTION_VIEW);  
							intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");   
							startActivity(intent); 
							//清空闪退标识
							SharedPreferences preferences = getApplicationContext().getSharedPreferences("my_cache",
									Context.MODE_PRIVATE);
							//移除数据  
							preferences.edit().remove(IS_FIRST_OPEN).commit();
						}
						break;
					}

				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the network check decides between the two update sources and dealNoNet; the region
		// code then picks the update source.
		if (NetWorkInfo.isNetAvailable(this)) {
			if("cq".equals(Pic_type) || "gz".equals(Pic_type)){
				firApkVersion();
			}else{
				getServerVersion();
			}
		} else {
			dealNoNet();
		}

	}
	/**
	 * 提示安装mpos
	 */
	public void showInstallMPOS(String tiltle){
		// Shows a dialog that cannot be cancelled, with the same text as title and message.
		// Confirm copies the bundled "mpos.apk" asset into the hasSdCard() directory, starts
		// Common.installApk on it and closes this activity. Cancel continues to ToGoin.
		AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
		builder.setIcon(R.drawable.ic_launcher); 

		builder.setTitle(tiltle); 

		builder.setMessage(tiltle); 

		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int which) { 		 
				if(copyApkFromAssets(StartActivity.this, "mpos.apk", hasSdCard()+"mpos.apk")){
					Uri uri = Uri.parse("file://"+hasSdCard()+"mpos.apk");
					Common.installApk(StartActivity.this,uri);
					StartActivity.this.finish();
				}else{
					Toast.makeText(StartActivity.this, "assets目录下无对应名称插件apk", Toast.LENGTH_LONG).show();
				}

			} 
		});
		//display another button on the dialog
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int arg1) { 
				if (dialog != null) {
					dialog.dismiss();
				}
				ToGoin();
			} 
		}); 
		
		builder.show();
	}
	/** 
	 * sd卡是否存在
	 * @return 
	 */
	@SuppressLint("SdCardPath")
	public String hasSdCard(){
		String dir;
		// Returns a directory path ending in "/", not a boolean, so callers append a file name,
		// e.g. external storage + "/mpos/tmp/mpos.apk". mkdirs also creates any missing parent
		// folders.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			dir =  Environment.getExternalStorageDirectory()+"/mpos/tmp/";  
        }else{
        	dir = "/data/data/com.chinaums.mpos/files/";
        }
		File file = new File(dir);
		//如果目录不存在，创建
		if(!file.exists()){
			file.mkdirs();
		};  
        return dir; 
	} 
	
	/**
	 * 拷贝assets目录下的apk文件
	 */
	public boolean copyApkFromAssets(Context context,String ApkName,String Path){
		// Returns true only when the whole asset has been copied; any IOException leaves it false.
		// createNewFile does nothing if the file exists, and FileOutputStream then truncates it,
		// so an old copy is overwritten.
		boolean copyIsFinish = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = getResources().getAssets().open(ApkName);
			File file = new File(Path);
		    file.createNewFile();
		    fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            while((i=is.read(temp)) >0){
                fos.write(temp,0,i);
            }
            fos.close();
            is.close();
            copyIsFinish = true;
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return copyIsFinish;
	}
	
	/*
	 * 从服务器，获取版本信息。
	 */
	public void getServerVersion() {

		// Registers the update listener from a worker thread. Every result reaches the UI through
		// hand.
		new Thread() {

			public void run() {
				PgyUpdateManager.register(StartActivity.this,
						new UpdateManagerListener() {

							@Override
							public void onNoUpdateAvailable() {
								// No newer build exists, so go straight to routing.
								Message message = hand.obtainMessage();
								message.what = MSG_TO_GOIN;
								hand.sendMessage(message);
							}

							@Override
							public void onUpdateAvailable(String result) {
								// The remote version name is split on "#" and its first part
								// parsed as a float. For example, "2.5#x" gives 2.5, which is
								// compared with an installed "2.4". A non-numeric part throws, and
								// the catch block falls back to MSG_TO_GOIN.
								appBean = getAppBeanFromString(result);
								try {
									Message message = hand.obtainMessage();
									String[] strings = appBean.getVersionName()
											.split("#");
									newVersion = strings[0];

									if (Float.parseFloat(newVersion) > Float
											.parseFloat(getVersionName())) {

										// The dialog has only a confirm button and cannot be
										// cancelled, so starting the download is the only way
										// forward. download_flag then stops onRestart from
										// re-checking.
										android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
												StartActivity.this);
										builder.setIcon(R.drawable.ic_launcher);

										builder.setTitle("版本更新: " + newVersion);
										builder.setMessage("请立即进行更新，否则将影响正常业务办理!");
										builder.setCancelable(false);
										builder.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														download_flag = true;
														// PGY安装
														UpdateManagerListener.startDownloadTask(
																StartActivity.this,
																appBean.getDownloadURL());
													}
												});
										builder.show();

									} else {
										// 全民付插件是否已经安装
										if("gx".equals(Pic_type)){
											// For "gx" only: a missing plugin package gives
											// MSG_MPOS. An installed plugin whose versionName is
											// not exactly "2.4.7" gives MSG_UPDATE_MPOS; this
											// includes the "" that getMposVersion returns on
											// failure.
											if (!Common.checkApkExist(
													StartActivity.this, "com.chinaums.mposplugin")) {
												message.what = MSG_MPOS;
											} else {
												// 如果有，版本不是2.4.7则提示更新
												if (!"2.4.7".equals(getMposVersion())) {
													message.what = MSG_UPDATE_MPOS;
												} else {
													message.what = MSG_TO_GOIN;
												}
											}
										}else{
											message.what = MSG_TO_GOIN;
										}
									}
									// When the update dialog was shown, what stays at its default
									// of 0. No case matches 0, so the Handler does nothing.
									hand.sendMessage(message);
								} catch (Exception e) {
									e.printStackTrace();
									hand.sendEmptyMessage(MSG_TO_GOIN);
								}

							}

						});
				// Runs on the same worker thread right after register returns, whatever the update
				// result turns out to be.
				if ("gx".equals(Pic_type)) {
					setqueryBusiSystemParaByParaCode();
				}
			};
		}.start();// 调用获得版本更新的线程start()方法

	}

	// 登录，
	public void ToGoin() {
		try {
			// A launch that carries an operation number always opens the web activity with the cq
			// login URL, whatever the region code.
			if(rwxOperNo != null && !"".equals(rwxOperNo)){
				Intent intent = new Intent(getApplicationContext(),
						KaihuWebActivity.class);
				intent.putExtra("url", HttpURL.login_cq);
				intent.putExtra("rwx_oper_no", rwxOperNo);
				intent.putExtra("rwx_operation_type", rwxOperationType);
				intent.putExtra("rwx_order_id", rwxOrderId);
				startActivity(intent);
				finish();
				return;
			}
			// On first open: "cq" and "gz" go to the web activity with their own login URL, "gx"
			// goes to the intro screen, and every other code goes to the login screen. Otherwise
			// "cq" goes to the web login and every other code goes to the gesture screen with
			// value "1".
			if (isFirstOpen) {
				if ("cq".equals(Pic_type)) {
						Intent kaihuzhong = new Intent(getApplicationContext(),
								KaihuWebActivity.class);
						kaihuzhong.putExtra("url", HttpURL.login_cq);
		                startActivity(kaihuzhong);
				} else if ("gz".equals(Pic_type)) {
						Intent intent = new Intent(getApplicationContext(),
								KaihuWebActivity.class);
						intent.putExtra("url", HttpURL.login_gz);
						startActivity(intent);
				} else {
					if("gx".equals(Pic_type)){//gx先进入介绍页面
                        Intent intent_new = new Intent(getApplicationContext(),
                                YindaoyeActivity.class);
                        startActivity(intent_new);
					}else{
					Intent kaihuzhong = new Intent(getApplicationContext(),
							DengluActivity.class);
					startActivity(kaihuzhong);
					}
				}
				StartActivity.this.finish();
			} else {
				if ("cq".equals(Pic_type)) {
					Intent kaihuzhong = new Intent(getApplicationContext(),
							KaihuWebActivity.class);
					kaihuzhong.putExtra("url", HttpURL.login_cq);
	                startActivity(kaihuzhong);
				} else {
					Intent intent = new Intent(getApplicationContext(),
							ShoushiMimaActivity.class);
					intent.putExtra("value", "1");// 进入时标示为"1"
					startActivity(intent);
					finish();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the part of the installed versionName before the first "#" and caches it as "BBHao";
	 * for example, "3.1#2" gives "3.1".
	 */
	public String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(
				getPackageName(), 0);
		String[] strs = packageInfo.versionName.split("#");
		appCache.put("BBHao", strs[0]);
		return strs[0];
	}

	/**
	 * Needs a "#" in versionName. Without one the array has a single element, and strs[1] throws
	 * inside the try, leaving updateTag unchanged.
	 */
	private void getVersion() {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			String[] strs = TextUtils.split(packageInfo.versionName, "#");
			versionTag = strs[0];
			updateTag = strs[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns "" when the plugin package is not installed or cannot be read.
	 */
	private String getMposVersion(){
		String mposVersion= "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"com.chinaums.mposplugin", 0);
			mposVersion = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mposVersion;
	}

	/**
	 * Creates only the last folder level, resets the bar and starts downloadTask with 10 threads.
	 * They write to the same file that DOWN_PATH names and that the Handler later installs.
	 */
	private void doDownload() {
		// 创建文件夹，存放缓存apk,若存在，则不用创建
		final String DOWN_PATH = Environment.getExternalStorageDirectory()
				+ "/" + "GxYunDownload" + "/";
		File filePath = new File(DOWN_PATH);
		if (!filePath.exists()) {
			filePath.mkdir();
		}
		xiazai_ing.setProgress(0);
		// 下载的路径
		final String downloadUrl = "https://203.0.113.10:9093/update/android/GxYun.apk";  
		final String filePathString = DOWN_PATH + "GxYun.apk";
		final int threadNum = 10;
		downloadTask download = new downloadTask(downloadUrl, threadNum,
				filePathString);
		download.start();
	}

	// 更新下载的动画
	public void stratAnim() {
		// Spins around the image centre for 200 ms per turn. A repeat count of 1500 means 1501
		// turns, about 300 seconds in total.
		AnimationSet animation = new AnimationSet(false);
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(200);
		rotate.setRepeatCount(1500);
		rotate.setFillAfter(true);
		animation.addAnimation(rotate);
		loadtupian.startAnimation(animation);
	}
	/**
	 * Passes a DataTask whose doInBackground asks for the "duanxingyanzhengkg" parameter with
	 * local net "*"; its other callbacks are empty.
	 */
	public void setqueryBusiSystemParaByParaCode(){
		prepareData(new DataTask() {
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
				CommonRequest reqCommon = new CommonRequest();
				try {
					reqCommon.setPara_code("duanxingyanzhengkg");
					reqCommon.setLocal_net("*");
					queryBusiSystemParaByParaCode(reqCommon);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		}
	/**
	 * Takes the first entry of the "lists" array and sets "gx_verfy_code" to "Y" when para_value1
	 * is "1", and to "N" otherwise. An empty list throws in getString(0) and leaves the cache
	 * unchanged; API errors are ignored.
	 */
	public void queryBusiSystemParaByParaCode(CommonRequest reqCommon) {
		RestParameters param=ObjectToRestParamUtils.queryBusiSystemParaByParaCodeRequestToParam(reqCommon);
		client.apiPost(ApiUrls.queryBusiSystemParaByParaCode, param, new RestApiListener() {
			@Override
			public void onComplete(JSONObject arg0, JSONObject arg1) {
				try {
					JSONArray json_arr=new JSONArray(arg0.optString("lists"));
					JSONObject object=new JSONObject(json_arr.getString(0));
					if("1".equals(object.optString("para_value1"))){
						appCache.put("gx_verfy_code","Y");
					}else{
						appCache.put("gx_verfy_code","N");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(ApiError arg0) {

			}
			@Override
			public void onException(Exception arg0) {

			}
		}, false);
	}
	// 更新下载模块=============================================================
	class downloadTask extends Thread {
		/**
		 * Splits the remote file into threadNum blocks, rounding up, and polls the workers once a
		 * second to post the bytes summed so far. For example, 1000003 bytes over 10 threads gives
		 * blockSize 100001.
		 */
		private String downloadUrl;// 下载链接地址
		private int threadNum;// 开启的线程数
		private String filePath;// 保存文件路径地址
		private int blockSize;// 每一个线程下载的大小

		public downloadTask(String downloadUrl, int threadNum, String filePath) {
			this.downloadUrl = downloadUrl;
			this.threadNum = threadNum;
			this.filePath = filePath;
		}

		@Override
		public void run() {
			// 确定线程数量
			FileDownloadThread[] threads = new FileDownloadThread[threadNum];

			try {
				URL url = new URL(downloadUrl);
				// 获得文件的长度
				int contentLength = url.openConnection().getContentLength();
				// 动态设置bar的最大值
				if(contentLength>0){
				xiazai_ing.setMax(contentLength);
				}else{
					Toast.makeText(getApplicationContext(), "读取文件失败", Toast.LENGTH_SHORT).show();
					return;
				}
				if (contentLength % threadNum == 0) {
					blockSize = contentLength / threadNum;
				} else {
					blockSize = contentLength / threadNum + 1;
				}

				// 创建文件对象
				File file = new File(filePath);

				for (int i = 0; i < threads.length; i++) {
					// 启动线程，分布下载链接
					threads[i] = new FileDownloadThread(url, file, blockSize,
							(i + 1));
					threads[i].setName("Thread:" + i);
					threads[i].start();
				}
				boolean finished = false;
				// The totals are posted before the loop test, so the last message sent already
				// carries the full downloaded size.
				while (!finished) {
					finished = true;
					int downSize = 0;// 当前已经下载的大小
					for (int i = 0; i < threads.length; i++) {
						// 累加所有线程下载的数据大小
						downSize += threads[i].getDownloadLength();
						if (!threads[i].isCompleted()) {// 判断线程是否完全下载完(注意是否有网络异常时强行退出的现象)
							finished = false;
						}
					}
					// 更新界面
					Message msg = new Message();
					msg.what = MSG_DOWNLOAD;
					msg.getData().putInt("size", downSize);
					hand.sendMessage(msg);
					Thread.sleep(1000);// 1秒刷新一次

				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * 提示更新的对话框
	 */
	public void showDialog() {
		// Confirm opens updateUrl in a viewer, closes this activity and ends the process with
		// System.exit(0). The second button continues to ToGoin.
		AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
		builder.setIcon(R.drawable.ic_launcher);

		builder.setTitle("版本更新: " + newVersion);
		builder.setMessage("请立即进行更新，否则将影响正常业务办理!");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		         Intent  intent = new Intent("android.intent.action.VIEW", Uri.parse(updateUrl));  
		         startActivity(intent);                
		         finish();
		         System.exit(0);//退出
			}
		});
		// display another button on the dialog
		builder.setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				if (dialog != null) {
					dialog.dismiss();
				}
				ToGoin();
			}
		});
		builder.show();
	}
	/**
	 * 将输入流转换为byte数组
	 * 
	 * @param inputStream
	 *            输入流
	 * @return 字节数组
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		// Reads in 1 KB chunks until read returns -1, then closes both streams, including the
		// caller's input stream.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inputStream.close();
		return outputStream.toByteArray();
	}
	/**
	 * 从fir获取最新版本信息，并与当前版本比较
	 */
	public void firApkVersion() {

		// Makes a GET with a 10 s connect timeout and a 20 s read timeout. A non-200 status or any
		// exception posts MSG_NET_ERROR, which still lets the user in.
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					if("测试版".equals("生产版")){
						Log.i("info", "no need update5");
						Message msg = hand.obtainMessage();
						msg.what = MSG_TO_GOIN;
						hand.sendMessage(msg);
					}else{
						URL url = new URL("https://api.bq04.com/apps/latest/YOUR_APP_ID?api_token=YOUR_API_TOKEN");
						conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(10 * 1000);
						conn.setReadTimeout(20 * 1000);
					if (conn.getResponseCode() == 200) {
						// 服务器最新版本的信息
						int firVersionCode = 0;
						String firVersionName = "";

						InputStream inStream = conn.getInputStream();
						byte[] data = readStream(inStream);
						// Decodes the body with the platform default charset.
						String result = new String(data);
						JSONObject obj = new JSONObject(result);
						// The remote "version" is an integer compared with versionCode. For
						// example, remote 12 against installed 11 shows the dialog. Equal codes
						// with versionShort "2.1" against installed "2.0" also show it, and a
						// lower remote code goes straight in.
						firVersionCode = Integer.parseInt(obj.getString("version"));
						firVersionName = obj.getString("versionShort");
						// 获得当前应用的信息
						PackageManager packageManager = getPackageManager();

						PackageInfo packageInfo = packageManager
								.getPackageInfo(getPackageName(), 0);
						// 当前应用的信息
						int currentVersionCode = packageInfo.versionCode;// 不常用的
						String currentVersionName = packageInfo.versionName;// 常用的
						
						// Set before any message is posted, because showDialog reads newVersion
						// and updateUrl on the main thread.
						newVersion = firVersionName;
						updateUrl = obj.getString("update_url");
						Log.i("info", "firVersionCode =  " + firVersionCode+" firVersionName = "+firVersionName);
						
						Log.i("info", "currentVersionCode = " + currentVersionCode+" currentVersionName = "+currentVersionName);
						if (firVersionCode > currentVersionCode) {
							// 服务器的版本号大于当前应用的版本号，提示用户更新
							Log.i("info", "need update1");
							Message msg = hand.obtainMessage();
							msg.what = MSG_URL_SHOW;
							hand.sendMessage(msg);
						} else if (firVersionCode == currentVersionCode) {
							if (!currentVersionName.equals(firVersionName)) {
								Log.i("info", "need update2");
								Message msg = hand.obtainMessage();
								msg.what = MSG_URL_SHOW;
								hand.sendMessage(msg);
							} else {
								Log.i("info", " no need update3");
								Message msg = hand.obtainMessage();
								msg.what = MSG_TO_GOIN;
								hand.sendMessage(msg);
							}

						} else if (firVersionCode < currentVersionCode) {
							Log.i("info", "no need update4");
							Message msg = hand.obtainMessage();
							msg.what = MSG_TO_GOIN;
							hand.sendMessage(msg);
						}

					} else {
						Message msg = hand.obtainMessage();
						msg.what = MSG_NET_ERROR;
						hand.sendMessage(msg);
					}}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = hand.obtainMessage();
					msg.what = MSG_NET_ERROR;
					hand.sendMessage(msg);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

}
