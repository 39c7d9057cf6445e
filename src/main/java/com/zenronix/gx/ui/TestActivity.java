/*
 * Sets up a screen whose ViewPager holds a single OperNoFragment page. onCreate hides the title
 * bar and the soft keyboard, looks up its views by resource name, and writes a fixed value under
 * "phoneNumber" in appCache. It then builds the fragment list and hands it to the pager through
 * doView. A click on any view this activity listens to sends the pager back to its first page. The
 * page-change and password callbacks have empty bodies.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenronix.gx.adapter.ViewPagerAdapter;
import com.zenronix.gx.base.BaseActivity;
import com.zenronix.gx.utils.MResource;

import java.util.ArrayList;

public class TestActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		DengluFragment.onGetPwdListener {

	int index = 0;
	private ViewPager vp;
	AlertDialog dialog;
	private PopupWindow popupWindow;
	private ArrayList<Fragment> fragments;
	private LinearLayout ll_kaihu13;
	private TextView tv_title;
	
	private String str_ctrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout id comes from a type string and a name string at runtime, not from a compiled
		// R constant. The view lookups below work the same way.
		setContentView(MResource.getIdByName(getApplication(), "layout", "zenronix_main_page"));// 加载布局文件
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
		
		ll_kaihu13 = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id", "ll_kaihu13"));
		vp = (ViewPager) findViewById(MResource.getIdByName(getApplication(), "id", "vp_page"));
		tv_title = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_openaccount"));
		fragments = new ArrayList<Fragment>();	
		OperNoFragment oper = new OperNoFragment();
		// The value is stored before the pager is given its adapter, so the page fragment can
		// already find it in the cache.
		appCache.put("phoneNumber", "13900000000");
		fragments.add(oper);
		

		
		doView();
	}

	/**
	 * Must run after fragments has been filled, because the adapter receives that list as its
	 * data. Here the list holds one page.
	 */
	private void doView() {
		ViewPagerAdapter vp_adapter = new ViewPagerAdapter(getSupportFragmentManager());
		vp_adapter.setData(fragments);
		vp.setAdapter(vp_adapter);
	}

	public void returnhome(View v) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onClick(View v) {

		// Index 0 is the only page while the list holds just the OperNoFragment. So this selects
		// the same page again rather than moving to another one.
		vp.setCurrentItem(0);
	}

	@Override
	public void onGetPwd(String userId, String alldata, String jsessionid, String ctrl) {
	}

}
