/*
 * Hosts a ViewPager with exactly one fragment, chosen by the "key_id" intent extra, and handles
 * leaving the screen. onCreate finds the views first, then initFragment builds the list that
 * doView hands to the adapter, then the activity registers with ClientExitApplication so exit()
 * can close it. The back buttons share one popupWindow field, which they toggle: dismiss it if
 * showing, otherwise build and show it. The hardware back key uses exitTime so that two presses
 * within two seconds exit the app.
 */
package com.zenronix.gx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenronix.gx.adapter.ViewPagerAdapter;
import com.zenronix.gx.base.BaseActivity;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.utils.ClientExitApplication;

import java.util.ArrayList;

public class Biangeng_CQ_Activity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager vp;
	HorizontalScrollView scrollview;
	private LinearLayout ll_kaihu13;
	private ArrayList<Fragment> fragments;
	/**
	 * Starts at 0, so the first back press always gets the toast, because the current time minus 0
	 * is far above 2000.
	 */
	private long exitTime = 0;// 退出键的按键时间
	int i = 0;
	/**
	 * Null whenever no popup is showing; it is reset to null after each dismiss, so the next call
	 * builds a fresh popup.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_page);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		scrollview = (HorizontalScrollView) findViewById(R.id.tapscroll);
		ll_kaihu13 = (LinearLayout) findViewById(R.id.ll_kaihu13);
		vp = (ViewPager) findViewById(R.id.vp_page);
		// initFragment must run before doView, because doView passes the fragments list to the
		// adapter.
		initFragment();
		doView();
		ClientExitApplication.getInstance().addActivity(this);
	}

	//返回按钮
	public void returnhome(View v) {
		// A second call while the popup is showing closes it instead of opening another one.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;// 让其接受垃圾回收器回收
		} else {
			View popupWindowview = getLayoutInflater().inflate(
					R.layout.key_back_activity, null, false);
			// 设置点击事件
			popupWindowview.findViewById(R.id.quxiao4).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (popupWindow != null
									&& popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;// 如果有弹出控件，设置为空
							}
						}
					});
			popupWindowview.findViewById(R.id.queding4).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirm opens KaihuWebActivity at HttpURL.home_cq, closes the popup
							// and then finishes this activity.
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), KaihuWebActivity.class);
							intent.putExtra("url", HttpURL.home_cq);
							startActivity(intent);
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;
							}
							finish();
						}
					});
			// 创建对象,并设置默认宽高
			popupWindow = new PopupWindow(popupWindowview,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, false);
			// 显示在底部
			popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * Uses the same layout and toggle as returnhome; here only the cancel button or a repeat call
	 * dismisses the popup.
	 */
	public void returninfo(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;// 让其接受垃圾回收器回收
		} else {
			View popupWindowview = getLayoutInflater().inflate(
					R.layout.key_back_activity, null, false);
			// 设置点击事件
			popupWindowview.findViewById(R.id.quxiao4).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (popupWindow != null
									&& popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;// 如果有弹出控件，设置为空
							}
						}
					});
			popupWindowview.findViewById(R.id.queding4).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			// 创建对象,并设置默认宽高
			popupWindow = new PopupWindow(popupWindowview,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, false);
			// 显示在底部
			popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * 问题页 关联到vp_page layout.xml
	 */
	private void doView() {
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager());
		adapter.setData(fragments);
		vp.setAdapter(adapter);
	}

	/**
	 * 初始化页面列表
	 */
	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		// getExtras() must be non-null and hold "key_id". "guohu" selects Biangeng_Dingdan and any
		// other value selects Biangeng_CQ_Dingdan, so the pager always holds one page.
		if (getIntent().getExtras().getString("key_id").equals("guohu")) {
			Biangeng_Dingdan fragment13 = new Biangeng_Dingdan(); // 待过户业务
			fragments.add(fragment13);
		} else {
			Biangeng_CQ_Dingdan fragment13 = new Biangeng_CQ_Dingdan();
			fragments.add(fragment13);
		}
	}
	@Override
	public void onClick(View v) {
		// With only one page, index 0 is the only valid item.
		vp.setCurrentItem(0);// 回到首页
	}

	/**
	 * 点击退出按鍵
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on ACTION_DOWN. Example: a press at t=10000 shows the toast and sets
		// exitTime=10000; a press at 11500 gives 1500 ≤ 2000 and exits, while a press at 12500
		// would show the toast again and reset exitTime.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
			if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
			{
				Toast.makeText(Biangeng_CQ_Activity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				ClientExitApplication.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}
}
