/*
 * Requests runtime permissions at launch, then routes on the intent extras. When oper_no,
 * operation_type and order_id are all present they are forwarded to NoLoginActivity. If any is
 * missing, StartActivity opens instead. A denied request finishes the activity.
 */
package com.zenronix.gx.ui;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenronix.yun.ui.region.NoLoginActivity;

import io.reactivex.functions.Consumer;

public class MainActivity extends Activity {

	private String oper_no = null;
	private String operation_type = null;
	private String order_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the permission request so the subscriber can forward them.
		oper_no = getIntent().getStringExtra("oper_no");//工号
		operation_type = getIntent().getStringExtra("operation_type");
		order_id = getIntent().getStringExtra("order_id");
		//Android6.0之后，应用程序运行时需要请求用户所需权限
		requestPermissions();

	}
	 /**
	  * 申请权限
	  */
	 private void requestPermissions() {

	  RxPermissions rxPermissions = new RxPermissions(this);
	  // requestEachCombined emits one combined result. It is granted only when every listed
	  // permission is granted, and has shouldShowRequestPermissionRationale set when a denied one
	  // can still be asked for again.
	  rxPermissions.requestEachCombined(
																						 Manifest.permission.READ_PHONE_STATE,
																						 Manifest.permission.WRITE_EXTERNAL_STORAGE,
																						 Manifest.permission.READ_EXTERNAL_STORAGE,

																						 Manifest.permission.ACCESS_FINE_LOCATION,
																						 Manifest.permission.READ_PHONE_STATE,
																						 Manifest.permission.INTERNET,
																						 Manifest.permission.CAMERA
	  ).subscribe(new Consumer<Permission>() {

	   @Override

	   public void accept(Permission permission) throws Exception {

	    // On success, finish is not called, so this activity stays below the one it starts.
	    if (permission.granted) {
	     // 用户已经同意该权限
	     if (null == oper_no || null == operation_type || null == order_id) {
	      // 普通登录
	      Log.d(TAG, permission.name + " is granted.");
	      Intent intent = new Intent(MainActivity.this, StartActivity.class);
	      startActivity(intent);
	     } else {
	      //验证登录
	      Intent intent = new Intent(MainActivity.this, NoLoginActivity.class);
	      intent.putExtra("oper_no", oper_no);
	      intent.putExtra("operation_type", operation_type);
	      intent.putExtra("order_id", order_id);
	      startActivity(intent);
	     }
	    } else if (permission.shouldShowRequestPermissionRationale) {
	     // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
	     Log.d(TAG, permission.name + " is denied. More info should be provided.");
	     // Both denial paths end the activity without starting anything.
	     finish();
	    } else {
	     // 用户拒绝了该权限，并且选中『不再询问』
	     Log.d(TAG, permission.name + " is denied.");
	     finish();
	    }
	   }
	  });
	 }
	}
