/*
 * Serves a list of fragments as ViewPager pages, one per position. setData replaces the list and
 * refreshes the pager.
 */
package com.zenronix.gx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** One page per fragment of the list, in order. */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> data = new ArrayList<Fragment>();

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setData(List<Fragment> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		// The null check covers setData(null). The starting list is empty.
		return data == null ? 0 : data.size();
	}
}
