package com.zenronix.yun.ui.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenronix.gx.ui.StartActivity;

/**
 * 验证登录(免登录):外部应用带工号、操作类型、订单号打开本应用时,
 * 交给启动页做版本检查,再由启动页带 rwx_* 参数进入登录页验证
 */
public class NoLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(NoLoginActivity.this, StartActivity.class);
		intent.putExtra("rwx_oper_no", getIntent().getStringExtra("oper_no"));
		intent.putExtra("operation_type", getIntent().getStringExtra("operation_type"));
		intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
		startActivity(intent);
		finish();
	}
}
