/*
 * A bound Android service that hands other apps an OpenSignApp binder, through which they open a
 * PDF in this app's viewer, open a web signing page, open one of three management screens, set
 * side-menu flags, or read back a PDF path and sign status. onCreate builds the MsgBinder, onBind
 * returns it to each client, and onDestroy drops it. The binder methods only pass their requests
 * on: opening calls become explicit Intents started from the service, and menu calls are saved to
 * a private SharedPreferences file. The read-back call uses the static fileHash, so it returns
 * whatever other code has stored there under the keys "PdfFilePath" and "signStatus".
 */
package org.melrodex.openApp.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dratetro.aidl.service.GoBackBussAPPRes;
import com.dratetro.aidl.service.MenuAPPSetReq;
import com.dratetro.aidl.service.OpenPDFSignAPPReq;
import com.dratetro.aidl.service.OpenSignApp;
import com.dratetro.aidl.service.OpenWEBSignAPPReq;

import java.util.HashMap;

import org.melrodex.pdfdroid.analysis.UtilsInfo;
import org.melrodex.pdfdroid.analysis.Xmlread;

public class OpenAPPService extends Service {

	private static final String TAG = "main";

	/** 本地保存标示 */
	public static boolean isNeedReturnData = true;
	
	/** PDF是否签章成功 */
	public static String signStatus = "1";
	
	/** PDF完整的文件路径,由客户端保存到业务系统中的文件 */
	public static HashMap<String, String> fileHash = new HashMap<String, String>();

	/** 定义SharedPreferences文件存储每次的配置内容 */
	private static String DATASTORAGE_Preference_FILE_NAME = "preferenceTest";

	/**
	 * Created in onCreate, returned by onBind and set to null in onDestroy, so a bind before
	 * onCreate or after onDestroy would get null.
	 */
	private MsgBinder msgBinder = null;

	public boolean islogin = false;
	private boolean isClentSaveFile = true;

	/**
	 * Reassigned on every menuValeSave call rather than kept from onCreate.
	 */
	SharedPreferences mPre = null;

	/** 侧边栏设置参数 */
	private int isShowMenu = 1;			// 是否显示侧边栏
	/**
	 * Per the MenuSetInterface doc, 1 shows an item and 2 hides it; MenuSetInterface only
	 * overwrites isShowMenu, isSignSeal, isShowWriteSign, isTekstSign and isClose, and the other
	 * fields keep these defaults.
	 */
	private int isSignSeal = 1;			// 是否显示图片签章功能
	private int isShowWriteSign = 1;	// 是否显示手写人工签章
	private int isSave = 2;				// 是否显示保存
	private int isTekstSign = 2;		// 是否显示文字签章
	private int isFingerprintSign = 1;	// 是否控制指纹签章功能
	private int isFingerprintEnrol = 1;	// 是否登录时使用完指纹采集
	private int isFingerprintMatch = 1;	// 是否登录时使用指纹比对
	private int isFingerprintCancel = 1;// 是否登录时使用指纹比对取消
	private int isLogin = 2;			// 是否显示登录
	private int isUserManage = 2;		// 是否显示用户管理
	private int isManageTool = 2;	// 是否显示管理工具
	private int isServertSet = 2;		// 是否显示服务设置
	private int isZoom = 2;				// 是否显示缩放按钮
	private int isSearch = 2;			// 是否显示查找按钮
	private int isClose = 1;			// 是否显示关闭按钮
	private int isGoToBookmark = 2;		// 前后翻页按钮是否应用于书签之间

	/**
	 * The AIDL stub for remote clients; calls from other processes run on binder threads, which is
	 * why each method only hands off to an Intent or a preference write.
	 */
	public class MsgBinder extends OpenSignApp.Stub {

		/***
		 * Stub 返回PDF完整的文件路径,以及当前签章状态值,主动调用查询接口，将结果返回业务系统
		 * 由业务系统保存查询到的文件,在客户端开启
		 * */
		@Override
		public GoBackBussAPPRes OpenPDFGainDataAppInterface(OpenPDFSignAPPReq openPDFSignAPPReq) throws RemoteException {
			// Reads fileHash rather than the static signStatus field, so either key being absent
			// leaves that response field null.
			GoBackBussAPPRes goBackBussAPPRes = new GoBackBussAPPRes();
			goBackBussAPPRes.setPdfFilePath(fileHash.get("PdfFilePath"));
			String status = fileHash.get("signStatus");
			System.out.println("----------------->"+status);
			goBackBussAPPRes.setSignStatus(status);
			return goBackBussAPPRes;
		}

		/***
		 * Stub 打开本地PDF文档.
		 * 由客户端保存到业务系统中
		 * */
		@Override
		public void OpenPDFAppInterface(OpenPDFSignAPPReq openPDFSignAPPReq) throws RemoteException {
			Log.i(TAG, "打来本地文件的方法,由客户端保存到业务系统");
			showDocument(openPDFSignAPPReq);
		}
		
		/**
		 * 对侧边栏菜单进行设置
		 * 在application启动后的任何阶段都可以设置菜单样式；菜单样式值为1时，菜单项显示，值为2时，菜单项消失
		 *
		 * @param menuAPPSetReq
		 * @return 始终返回true
		 * @throws RemoteException
		 */
		@Override
		public boolean MenuSetInterface(MenuAPPSetReq menuAPPSetReq) throws RemoteException {
			/// 取得参数
			isShowMenu 				= menuAPPSetReq.getIsShowMenu();
			/// 检查dataFormat 是否检验了接口的option 的格式
			isShowMenu = UtilsInfo.isMenuSet(isShowMenu);
			// Each flag follows the same steps: read from the request, passed through
			// UtilsInfo.isMenuSet, stored back into the field, and saved under a key equal to the
			// field name, with one commit per flag.
			menuValeSave("isShowMenu", isShowMenu);

			isSignSeal 				= menuAPPSetReq.getIsSignSeal();
			/// 检查dataFormat 是否检验了接口的option 的格式
			isSignSeal = UtilsInfo.isMenuSet(isSignSeal);
			menuValeSave("isSignSeal", isSignSeal);

			isShowWriteSign 		= menuAPPSetReq.getIsShowWriteSign();
			/// 检查dataFormat 是否检验了接口的option 的格式
			isShowWriteSign = UtilsInfo.isMenuSet(isShowWriteSign);
			menuValeSave("isShowWriteSign", isShowWriteSign);

			isTekstSign 			= menuAPPSetReq.getIsTekstSign();
			/// 检查dataFormat 是否检验了接口的option 的格式
			isTekstSign = UtilsInfo.isMenuSet(isTekstSign);
			menuValeSave("isTekstSign", isTekstSign);

			isClose 				= menuAPPSetReq.getIsClose();
			/// 检查dataFormat 是否检验了接口的option 的格式
			isClose = UtilsInfo.isMenuSet(isClose);
			menuValeSave("isClose", isClose);

			// Returns true whatever values arrived, since nothing above checks the result of a
			// save.
			return true;
		}

		/**
		 * 打开WEB页形式签章的接口.
		 * @param openWEBSignAPPReq
		 * @throws RemoteException
		 */
		@Override
		public void OpenWEBAppInterface(OpenWEBSignAPPReq openWEBSignAPPReq) throws RemoteException {
			System.out.println("调用网页签章接口    --------------------------------");
			showWebDocument(openWEBSignAPPReq);
		}
		
		/**
		 * 调用后台管理内容
		 * @param manageTool 需要打开的界面，1表示用户管理页；2表示服务设置页；3表示工具页；
		 * @throws RemoteException
		 */
		@Override
		public void OpenPDFManageInterface(int manageTool)
				throws RemoteException {
			System.out.println("调用了该接口    --------------------------------");
			showPDFManageDocument(manageTool);
		}

	}

	/**
	 * 透过Intent直接把文件传入打开
	 * 并由客户端保存,目标应用和服务界面继承OpenAPPServiceInterface提供的接口
	 *
	 * @param openPDFSignAPPReq
	 */
	public void showDocument(OpenPDFSignAPPReq openPDFSignAPPReq){
		// Launching from a Service has no activity task to join, so FLAG_ACTIVITY_NEW_TASK is
		// needed or startActivity fails; the target is ViewerActivity in this app's own package.
		Intent intent = new Intent();
		String pdfFilePath = openPDFSignAPPReq.getPdfFilePath();
		Uri uri = Uri.parse("file://"+pdfFilePath);
		ComponentName  componentName = getComponentName(getPackageName(), "org.melrodex.ui.viewer.ViewerActivity");
		intent.setComponent(componentName);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		intent.setDataAndType(uri, "application/pdf");

		// The fixed value "-1" is sent to the viewer in place of a caller-supplied module.
		intent.putExtra("module", "-1");  //启动到目标应用登入界面成功
		intent.putExtra("docId",    openPDFSignAPPReq.getDocId());
		intent.putExtra("fileName", openPDFSignAPPReq.getFileName());
		intent.putExtra("docX", openPDFSignAPPReq.getDocX());
		intent.putExtra("docY", openPDFSignAPPReq.getDocY());

		//设置穿透过去，使签章显示在签章位置是否是精确坐标
		String isPassSignLocation = openPDFSignAPPReq.getIsPassSignLocation();
		// Only "1" gives true; "2", null or any other string leaves it false, so the else-if
		// branch does not change the result.
		boolean isPassXYLocation = false;
		if("1".equals(isPassSignLocation)){
			isPassXYLocation = true;
		}else if("2".equals(isPassSignLocation)){
			isPassXYLocation = false;
		}
		intent.putExtra("isPassSignLocation", isPassXYLocation);
		intent.putExtra("page", openPDFSignAPPReq.getPage());
		intent.putExtra("upLoadFileUrl", openPDFSignAPPReq.getBussUrl());
		intent.putExtra("infaceType", openPDFSignAPPReq.getInfaceType());
		intent.putExtra("loginname", openPDFSignAPPReq.getLoginName());
		// The Bitmap extra is added only when the request carries one, and it is sent as the bytes
		// returned by Xmlread.getFromBASE64Byte, not as the request's string.
		if (openPDFSignAPPReq.getBitmap() != null) {
			intent.putExtra("Bitmap", Xmlread.getFromBASE64Byte(openPDFSignAPPReq.getBitmap()));
		}
		startActivity(intent);
	}

	/**
	 * 透过Intent直接把网页形势传入打开
	 * 并由客户端保存,目标应用和服务界面继承OpenAPPServiceInterface提供的接口WebServiceInterface.aidl
	 * 此接口主要实现效果为 网页签章进行编辑保存还是跳转	WebSignActivity
	 * @param openWEBSignAPPReq
	 */
	public void showWebDocument(OpenWEBSignAPPReq openWEBSignAPPReq){
		Intent intent = new Intent();
		// Unlike showDocument, this targets an activity in the package "com.dratetro.azt.anysign",
		// sets no data URI, and uses capitalized extra keys such as "BussUrl" and "InfaceType".
		ComponentName  componentName = getComponentName("com.dratetro.azt.anysign", "com.azt.webview.activity.WebSignActivity");
		intent.setComponent(componentName);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		intent.putExtra("BussUrl", openWEBSignAPPReq.getBussUrl());
		intent.putExtra("SaveDataUrl", openWEBSignAPPReq.getSaveDataUrl());

		intent.putExtra("loginname", openWEBSignAPPReq.getLoginName());
		if (openWEBSignAPPReq.getBitmap() != null) {
			intent.putExtra("Bitmap", Xmlread.getFromBASE64Byte(openWEBSignAPPReq.getBitmap()));
		}
		intent.putExtra("BusinessId", openWEBSignAPPReq.getBusinessId());
		intent.putExtra("InfaceType", openWEBSignAPPReq.getInfaceType());
		intent.putExtra("StrContent", openWEBSignAPPReq.getStrContent());
		intent.putExtra("TitleId", openWEBSignAPPReq.getTitleId());
		intent.putExtra("X", openWEBSignAPPReq.getX());
		intent.putExtra("Y", openWEBSignAPPReq.getY());
		startActivity(intent);
	}


	/**
	 * 打开目标后台管理界面 包括 1：用户管理界面 ；2：服务管理界面；3：工具管理界面
	 * @param saveData
	 */
	public void showPDFManageDocument(int saveData){
		int dataNumber = 0;
		// Any value other than 1, 2 or 3 returns with no Intent started, so, for example, 0 or 4
		// is silently ignored.
		if((saveData == 1)||(saveData == 2)||(saveData == 3)){  //判断是否数据在有效范围之内
			dataNumber = saveData;
		}else {
			return ;
		}
		// 判断对应的数据属于那个界面
		Intent intent = new Intent();
		ComponentName  componentName = null;
		// Maps 1 to user management, 2 to service management and 3 to the tool screen, all in the
		// package "com.dratetro.azt.anysign".
		if (dataNumber == 1) {
			componentName = getComponentName("com.dratetro.azt.anysign", "org.melrodex.user.activity.UserManageActivity");
		}else if(dataNumber == 2){
			componentName = getComponentName("com.dratetro.azt.anysign", "org.melrodex.userService.activity.ServiceManageActivity");
		}else if(dataNumber == 3){
			componentName = getComponentName("com.dratetro.azt.anysign", "org.melrodex.userTool.activity.ManageToolActivity");
		}
		intent.setComponent(componentName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * commit writes to disk before returning, on the calling binder thread, and its boolean result
	 * is not checked.
	 */
	private void menuValeSave(String key,int num){
		mPre = getSharedPreferences(DATASTORAGE_Preference_FILE_NAME,  
				Context.MODE_PRIVATE);
		mPre.edit()
			.putInt(key, num)
			.commit();
	}

	/**
	 * The system calls onCreate before onBind, so the binder returned here has already been built.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		System.out.println("远程调用了 app");
		return msgBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "绑定服务成功");
		msgBinder = new MsgBinder();

	}
	@Override
	public void onDestroy() {
		msgBinder = null;
		super.onDestroy();
	}

	/**
	 * Only wraps the ComponentName constructor; callers pass full class names, not relative ones.
	 */
	private ComponentName getComponentName(String packageName,String className) {
		return new ComponentName(packageName, className);
	}

}
