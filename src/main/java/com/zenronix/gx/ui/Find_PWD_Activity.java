/*
 * Hosts the password-recovery screen. It reuses the main_page layout, changes the title text,
 * hides the camera icon and swaps the home icon's image. Find_PWD_Fragment, the only page put in
 * the ViewPager through ViewPagerAdapter, does all the recovery work. The page-change callbacks
 * here are empty, and onClick only moves the pager back to position 0.
 */
package com.zenronix.gx.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenronix.gx.adapter.ViewPagerAdapter;
import com.zenronix.gx.base.BaseActivity;

import java.util.ArrayList;

public class Find_PWD_Activity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager vp;
    private TextView tv_openaccount;
    private ArrayList<Fragment> fragments;
    private ImageView img_home;
    private ImageView img_camera;
    int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_page);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        vp = (ViewPager) findViewById(R.id.vp_page);
        tv_openaccount = (TextView) findViewById(R.id.tv_openaccount);
        tv_openaccount.setText("找回密码");
        img_home = (ImageView) findViewById(R.id.img_home);
        img_camera = (ImageView) findViewById(R.id.img_camera);
        img_camera.setVisibility(View.GONE);
        img_home.setBackgroundResource(R.drawable.fanhui);
        fragments = new ArrayList<Fragment>();
        Fragment find_pwd = new Find_PWD_Fragment();
        // The list given to the adapter holds only the recovery fragment.
        fragments.add(find_pwd);

        ViewPagerAdapter adapter = new ViewPagerAdapter(
                getSupportFragmentManager());
        adapter.setData(fragments);
        vp.setAdapter(adapter);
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

    /**
     * Finishes this activity, returning to the screen beneath it in the back stack.
     */
    public void returnhome(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        vp.setCurrentItem(0);

    }

}
