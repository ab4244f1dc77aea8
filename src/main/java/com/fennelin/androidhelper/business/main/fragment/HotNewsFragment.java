/*
 * Hosts seven news tabs, each a NewsGroupFragment indexed 0 to 6, inside a ViewPager. onCreateView
 * inflates a shell with a ViewStub and calls initData. The first call builds the pager and tab row
 * into the frame layout; later calls only send an "UPDATE_NEWS" broadcast. Tab taps and page
 * swipes both lead to setTabs, which greys the tab stored in lastPostion and highlights the new
 * one. This keeps exactly one highlighted tab as long as positions stay within 0 to 6.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.TabFragmentPagerAdapter;

import java.util.ArrayList;

public class HotNewsFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager vp;
	/**
	 * Root of the pager layout, inflated once and reused by InitView. The local v in onCreateView
	 * is a different variable.
	 */
	private View v;
	private ArrayList<Fragment> fragments;
	private NewsGroupFragment fragment_0, fragment_1, fragment_2, fragment_3,
			fragment_4,fragment_5,fragment_6;
	public TextView[] tvs = new TextView[7];
	private View[] titleView = new View[7];
	/**
	 * Belongs to the fragment instance, not to the view, so a recreated view goes to the broadcast
	 * branch of initData.
	 */
	private boolean isFirst = true;
	private FrameLayout mFrameLayout;
	private ViewStub viewLoading;
	/**
	 * Index of the highlighted tab; it starts at 0 to match the tab highlighted in InitView.
	 */
	private int lastPostion = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_hot_novel_init, container,
				false);
		mFrameLayout = (FrameLayout) v.findViewById(R.id.hot_novel_layout);
		viewLoading = (ViewStub) v.findViewById(R.id.hot_novel_vs);
		// Setting VISIBLE on a ViewStub inflates it; on the first initData call it is hidden again
		// right away.
		viewLoading.setVisibility(View.VISIBLE);
		initData();
		return v;
	}

	@Override
	public void initData() {
		if (isFirst) {
			isFirst = false;
			// The pager is built only if onCreateView has found the ViewStub. isFirst is cleared
			// either way.
			if (viewLoading != null) {
				viewLoading.setVisibility(View.GONE);
				InitView();
			}
		} else {
			// Later calls leave the existing pager alone and ask listeners of "UPDATE_NEWS" to
			// refresh.
			Intent intent = new Intent();
			intent.setAction("UPDATE_NEWS");
			if (null != getActivity())
				getActivity().sendBroadcast(intent);
		}
	}

	public void InitView() {
		if (v == null)
			v = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_hot_news, null);

		vp = (ViewPager) v.findViewById(R.id.fragment_containor);
		tvs[0] = (TextView) v.findViewById(R.id.bom_tv_0);
		tvs[1] = (TextView) v.findViewById(R.id.bom_tv_1);
		tvs[2] = (TextView) v.findViewById(R.id.bom_tv_2);
		tvs[3] = (TextView) v.findViewById(R.id.bom_tv_3);
		tvs[4] = (TextView) v.findViewById(R.id.bom_tv_4);
		tvs[5] = (TextView) v.findViewById(R.id.bom_tv_5);
		tvs[6] = (TextView) v.findViewById(R.id.bom_tv_6);
		for (int i = 0; i < 7; i++) {
			tvs[i].setOnClickListener(this);
		}
		// Tab 0 starts highlighted, which matches lastPostion's initial value of 0.
		tvs[0].setTextColor(Color.parseColor("#333333"));
		tvs[0].setBackgroundResource(R.drawable.newsandapps_title_text_bg);
		initFragments();
		mFrameLayout.addView(v);
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>(7);
		fragment_0 = new NewsGroupFragment(0);
		fragment_1 = new NewsGroupFragment(1);
		fragment_2 = new NewsGroupFragment(2);
		fragment_3 = new NewsGroupFragment(3);
		fragment_4 = new NewsGroupFragment(4);
		fragment_5 = new NewsGroupFragment(5);
		fragment_6 = new NewsGroupFragment(6);
		fragments.add(fragment_0);
		fragments.add(fragment_1);
		fragments.add(fragment_2);
		fragments.add(fragment_3);
		fragments.add(fragment_4);
		fragments.add(fragment_5);
		fragments.add(fragment_6);
		// The adapter works with the activity's support FragmentManager and the seven fragments in
		// index order.
		vp.setAdapter(new TabFragmentPagerAdapter(getActivity()
				.getSupportFragmentManager(), fragments));
		vp.setCurrentItem(0);
		vp.setOffscreenPageLimit(0);
		vp.setOnPageChangeListener(this);
		// Runs the same path as a swipe to page 0: setTabs(0) resets tab 0 through tabDefault and
		// then highlights it again.
		onPageSelected(0);
	}

	/**
	 * 初始化标签 的字体和背景色
	 */
	public void InitTabs() {

		for (int i = 0; i < 7; i++) {
			tvs[i].setTextColor(Color.parseColor("#999999"));
			tvs[i].setBackgroundColor(getResources().getColor(
					android.R.color.white));
		}
	}

	/**
	 * Gives one tab the unselected look: grey #999999 text on a white background.
	 */
	private void tabDefault(int pos) {
		tvs[pos].setTextColor(Color.parseColor("#999999"));
		tvs[pos].setBackgroundColor(getResources().getColor(
				android.R.color.white));
	}

	/**
	 * 设置标签 各个状态
	 */
	public void setTabs(int position) {
		// Example: with lastPostion 2 and position 5, tab 2 turns grey on white, tab 5 gets
		// #333333 text and the selected drawable, and lastPostion becomes 5.
		tabDefault(lastPostion);
		switch (position) {
		case 0:
			tvs[0].setTextColor(Color.parseColor("#333333"));
			tvs[0].setBackgroundResource(R.drawable.newsandapps_title_text_bg);
			break;
		case 1:
			tvs[1].setTextColor(Color.parseColor("#333333"));
			tvs[1].setBackgroundResource(R.drawable.newsandapps_title_text_bg);
			break;
		case 2:
			tvs[2].setTextColor(Color.parseColor("#333333"));
			tvs[2].setBackgroundResource(R.drawable.newsandapps_title_text_bg);
			break;
		case 3:
			tvs[3].setTextColor(Color.parseColor("#333333"));
			tvs[3].setBackgroundResource(R.drawable.newsandapps_title_text_bg);
			break;
		case 4:
			tvs[4].setTextColor(Color.parseColor("#333333"));
			tvs[4].setBackgroundResource(R.drawable.newsandapps_title_text_bg);
			break;
		case 5:
			tvs[5].setTextColor(Color.parseColor("#333333"));
			tvs[5].setBackgroundResource(R.drawable.newsandapps_title_text_bg);
			break;
		case 6:
			tvs[6].setTextColor(Color.parseColor("#333333"));
			tvs[6].setBackgroundResource(R.drawable.newsandapps_title_text_bg);
			break;
		}
		lastPostion = position;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// When the item actually changes, ViewPager also calls onPageSelected, so setTabs can run
		// twice for one tap. The second run resets and re-highlights the same tab.
		switch (id) {
		case R.id.bom_tv_0:
			vp.setCurrentItem(0);
			setTabs(0);
			break;
		case R.id.bom_tv_1:
			vp.setCurrentItem(1);
			setTabs(1);
			break;
		case R.id.bom_tv_2:
			vp.setCurrentItem(2);
			setTabs(2);
			break;
		case R.id.bom_tv_3:
			vp.setCurrentItem(3);
			setTabs(3);
			break;
		case R.id.bom_tv_4:
			vp.setCurrentItem(4);
			setTabs(4);
			break;
		case R.id.bom_tv_5:
			vp.setCurrentItem(5);
			setTabs(5);
			break;
		case R.id.bom_tv_6:
			vp.setCurrentItem(6);
			setTabs(6);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Ignores positions outside the seven tabs, so setTabs never indexes past tvs.
		if(position >= 0 && position < 7){
			vp.setCurrentItem(position);
			setTabs(position);
		}
	}
}
