/*
 * Shows a three-tab leaderboard, each tab a HeroListFragment built with a ranking type string and
 * the token taken from the launching intent. The three header TextViews and the ViewPager are kept
 * in step through setTab: clicking a header calls setTab, which moves the pager, and swiping calls
 * onPageSelected, which calls setTab again.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.TabFragmentPagerAdapter;
import com.fennelin.androidhelper.business.main.fragment.HeroListFragment;

import java.util.ArrayList;

/***
 * 
 * 英雄榜
 * 
 */
public class HeroListsActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager vp;

	/**
	 * These type strings map in order to tab indices 0, 1 and 2 and are passed to the fragments.
	 */
	public final String type0 = "todayCoin";
	public final String type1 = "totalCoin";
	public final String type2 = "totalExp";
	
	private String token = null;
	private TextView[] tvs = new TextView[3];
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hero_list_layout);
		// The activity must be started with an extras bundle; getExtras() returns null without one
		// and this line then throws. A missing "token" key only leaves token null.
		token = getIntent().getExtras().getString("token");
		initView();
		initFragments();
	}

	private void initView() {
		ImageButton backButton = (ImageButton) findViewById(R.id.browser_back);
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		ImageButton titleSearch = (ImageButton) findViewById(R.id.title_search);
		backButton.setOnClickListener(this);
		titleTextView.setText("英雄榜");
		titleTextView.setOnClickListener(this);
		titleSearch.setVisibility(View.GONE);
		vp = (ViewPager) findViewById(R.id.fragment_containor);
		tvs[0] = (TextView) findViewById(R.id.hero_list_tv0);
		tvs[1] = (TextView) findViewById(R.id.hero_list_tv1);
		tvs[2] = (TextView) findViewById(R.id.hero_list_tv2);
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setOnClickListener(this);
		}
	}

	private void initFragments() {
		HeroListFragment fragment0 = new HeroListFragment(type0, token);
		HeroListFragment fragment1 = new HeroListFragment(type1, token);
		HeroListFragment fragment2 = new HeroListFragment(type2, token);
		fragments.add(fragment0);
		fragments.add(fragment1);
		fragments.add(fragment2);
		vp.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		vp.setCurrentItem(0);
		// With three pages and a limit of 3, all fragments stay alive, so switching tabs does not
		// rebuild them.
		vp.setOffscreenPageLimit(3);
		setTab(0);
		// The listener is added after the initial setTab(0), so the first selection is not routed
		// through onPageSelected.
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_text:
		case R.id.browser_back:
			finish();
			break;
		case R.id.hero_list_tv0:
			setTab(0);
			break;
		case R.id.hero_list_tv1:
			setTab(1);
			break;
		case R.id.hero_list_tv2:
			setTab(2);
			break;
		}
	}

	/**
	 * Resets all three headers to grey on white, then highlights the chosen one and shows its
	 * page; position must be 0 to 2 to index tvs.
	 */
	private void setTab(int position) {
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setTextColor(Color.parseColor("#999999"));
			tvs[i].setBackgroundColor(Color.WHITE);
		}
		tvs[position].setTextColor(Color.parseColor("#333333"));
		tvs[position].setBackgroundResource(R.drawable.newsandapps_title_text_bg);
		vp.setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only the three known pages are handled, matching the bounds of tvs.
		if (position >= 0 && position <= 2) {
			vp.setCurrentItem(position);
			setTab(position);
		}
	}
}
