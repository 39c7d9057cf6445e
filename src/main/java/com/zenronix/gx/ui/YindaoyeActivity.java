/*
 * Shows three guide images in a ViewPager and, on the last page, an enter button that leaves for
 * the next screen. The destination depends only on whether the starting intent carries a value
 * extra: with it GonghaoActivity opens, without it DengluActivity. Either way this screen
 * finishes.
 */
package com.zenronix.gx.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.utils.ClientExitApplication;

/**
 * 引导页:首次打开(StartActivity)看完后进入登录;
 * 手势解锁后需选子工号的(ShoushiMimaActivity,带 value)看完后进入工号选择
 */
public class YindaoyeActivity extends BasicActivity {

	/**
	 * Page order; the last index also decides when btn_jinru appears, so adding an image moves the
	 * button to the new last page.
	 */
	private static final int[] PAGES = { R.drawable.yindaoye_1, R.drawable.yindaoye_2, R.drawable.yindaoye_3 };

	private ViewPager vp_yindaoye;
	private Button btn_jinru;

	@Override
	protected void setlayout() {
		setContentView(R.layout.yindaoye);
		ClientExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findView() {
		vp_yindaoye = (ViewPager) findViewById(R.id.vp_yindaoye);
		btn_jinru = (Button) findViewById(R.id.btn_jinru);
	}

	@Override
	protected void setListener() {
		// With three pages the button shows at position 2 and hides again on swiping back.
		vp_yindaoye.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 最后一页才显示进入按钮
				btn_jinru.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_jinru.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Any non-null value, even an empty string, leads to GonghaoActivity.
				if (getIntent().getStringExtra("value") != null) {
					intent.setClass(getApplicationContext(), GonghaoActivity.class);
				} else {
					intent.setClass(getApplicationContext(), DengluActivity.class);
				}
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void prepareData() {
		vp_yindaoye.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView; destroyItem removes that same view, which
				// isViewFromObject matches by identity.
				ImageView page = new ImageView(YindaoyeActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
