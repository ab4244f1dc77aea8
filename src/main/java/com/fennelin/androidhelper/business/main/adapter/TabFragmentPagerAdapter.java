package com.fennelin.androidhelper.business.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; page i is fragments.get(i).
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// Kept by reference. Once a page's fragment is added, the FragmentManager keeps it by
		// position, so replacing that list entry later does not change the page.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
