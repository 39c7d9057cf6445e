/*
 * Shows the charging screen as a one-page ViewPager and guards each way out of it with a
 * confirmation popup. onCreate inflates the layout, fills the pager with a single
 * ShoufeiOddActivity fragment and registers the activity with ClientExitApplication. The back key,
 * returnhome and returninfo all use the key_back_activity layout: if the shared popupWindow is
 * showing they close it, otherwise they show it full screen. Its cancel button closes it; its
 * confirm button opens HomeActivity, or PersonInfoActivity for returninfo, then finishes.
 * popupWindow is reset to null whenever cancel or a second press closes it.
 */
package com.zenronix.gx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zenronix.gx.adapter.ViewPagerAdapter;
import com.zenronix.gx.base.BaseActivity;
import com.zenronix.gx.utils.ClientExitApplication;

import java.util.ArrayList;

public class ShoufeiActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private ArrayList<Fragment> fragments;
	private ViewPager vp;
	private LinearLayout ll_kaihu13;
	HorizontalScrollView scrollview;
	/**
	 * Shared by all three popup paths; the isShowing check decides whether a call opens or closes
	 * it.
	 */
	private PopupWindow popupWindow;
	int i =0;
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The popup is built non-focusable, so key events still reach this method while it shows,
		// and a second back press lands here and closes it.
		if(keyCode == KeyEvent.KEYCODE_BACK){ 
			if(popupWindow !=null && popupWindow.isShowing()){
				popupWindow.dismiss();
				popupWindow = null;
			}else{
			View view = getLayoutInflater().inflate(R.layout.key_back_activity,null,false);
			view.findViewById(R.id.quxiao4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(popupWindow !=null && popupWindow.isShowing()){
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});
			view.findViewById(R.id.queding4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
					startActivity(intent);
					popupWindow.dismiss();
					finish();
				}
			});
			//构建一个popupwindow的布局
			 popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, false);
			// Both dimensions are MATCH_PARENT, so the popup covers the window; ll_kaihu13 only
			// supplies the window to show it in.
			popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
			}
		}
		// Returns false for every key, back included, and super.onKeyDown is never called.
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoufei_odd_main);
		getWindow()
		.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 强制影藏键盘
		scrollview = (HorizontalScrollView) findViewById(R.id.tapscroll);
		ll_kaihu13=(LinearLayout) findViewById(R.id.ll_kaihu13);
		vp = (ViewPager) findViewById(R.id.vp_page);
		initFragment();
		doView();
		ClientExitApplication.getInstance().addActivity(this);
	}
	/**
	 * Same toggle as the back-key branch of onKeyDown: a second call while the popup shows closes
	 * it instead of opening another.
	 */
	public void returnhome(View v){
		if(popupWindow !=null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}else{
			//构建一个popupwindow的布局
			View view = getLayoutInflater().inflate(R.layout.key_back_activity,null,false);
			view.findViewById(R.id.quxiao4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(popupWindow !=null && popupWindow.isShowing()){
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});
			view.findViewById(R.id.queding4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent();
					intent.setClass(getApplicationContext(), HomeActivity.class);
					startActivity(intent);
					popupWindow.dismiss();
					finish();
				}
			});
			 popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, false);
			popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * Same toggle as returnhome, but confirming leads to PersonInfoActivity instead of
	 * HomeActivity.
	 */
	public void returninfo(View v){
		if(popupWindow !=null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}else{
		//构建一个popupwindow的布局
		View view = getLayoutInflater().inflate(R.layout.key_back_activity,null,false);
		view.findViewById(R.id.quxiao4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow !=null && popupWindow.isShowing()){
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		view.findViewById(R.id.queding4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent();
				intent.setClass(getApplicationContext(), PersonInfoActivity.class);
				startActivity(intent);
				popupWindow.dismiss();
				finish();
			}
		});
		//构造一个PopupWindow
		 popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		popupWindow.showAtLocation(ll_kaihu13, Gravity.BOTTOM, 0, 0);
		}
	}
		private void doView() {
	
				// The adapter takes the list built by initFragment, so initFragment must run
				// first, as it does in onCreate.
				ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
				viewPagerAdapter.setData(fragments);
				vp.setAdapter(viewPagerAdapter);
				
	}
	
	
	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		// The list holds exactly one fragment, so the pager has a single page at index 0.
		fragments = new ArrayList<Fragment>();
		ShoufeiOddActivity fragment1 = new ShoufeiOddActivity();
		fragments.add(fragment1);
		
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
		// Every click selects page 0, the only page the adapter holds.
		vp.setCurrentItem(0);
	}


	
	
}
