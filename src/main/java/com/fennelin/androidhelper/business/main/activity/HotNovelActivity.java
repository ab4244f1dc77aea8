/*
 * Shows five novel pages in a ViewPager under a row of five TextView headers: three data-stream
 * pages that differ only in their type argument, a kind page and a my-resource page. setTabs keeps
 * the headers in step with the pager, styling the header at lastPosition as unselected and the new
 * one as selected, whether the change comes from a swipe, a header tap or the my-resource page's
 * callback. onClickKey and titleClick take a clicked view and open HotNovelKindDetailActivity with
 * its text as the key.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.TabFragmentPagerAdapter;
import com.fennelin.androidhelper.business.main.fragment.HotNovelDataStreamFragment;
import com.fennelin.androidhelper.business.main.fragment.HotNovelKindFragment;
import com.fennelin.androidhelper.business.main.fragment.MyresourceNovelFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品小说
 */
public class HotNovelActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageButton backButton;
	private TextView titleTextView;
	private ViewStub viewLoading;
	private ViewPager pager;
	private MyresourceNovelFragment mf;
	/**
	 * Indexed to match pager positions 0 to 4.
	 */
	public TextView[] tvs = new TextView[5];

	/**
	 * Index of the header now styled as selected; starts at 0 because init styles header 0 that
	 * way.
	 */
	private int lastPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are built anew in init, with the my-resource page's callback, so the fragments
		// saved before a recreation are not restored beside them.
		super.onCreate(null);
		setContentView(R.layout.hot_novel_layout);
		viewLoading = (ViewStub) findViewById(R.id.hot_novel_vs);
		viewLoading.setVisibility(View.VISIBLE);
		if (viewLoading != null) {
			viewLoading.setVisibility(View.GONE);
			init();
		}
	}

	public void init() {
		backButton = (ImageButton) findViewById(R.id.browser_back);
		titleTextView = (TextView) findViewById(R.id.title_text);
		findViewById(R.id.title_search).setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		titleTextView.setOnClickListener(this);
		titleTextView.setText("精品小说");
		tvs[0] = (TextView) findViewById(R.id.novel_tv_0);
		tvs[1] = (TextView) findViewById(R.id.novel_tv_1);
		tvs[2] = (TextView) findViewById(R.id.novel_tv_2);
		tvs[3] = (TextView) findViewById(R.id.novel_tv_3);
		tvs[4] = (TextView) findViewById(R.id.novel_tv_4);
		for (int i = 0; i < 5; i++) {
			tvs[i].setOnClickListener(this);
		}
		tvs[0].setTextColor(Color.parseColor("#333333"));
		tvs[0].setBackgroundResource(R.drawable.newsandapps_title_text_bg);
		pager = (ViewPager) findViewById(R.id.view_pager);
		List<Fragment> fts = new ArrayList<Fragment>();
		HotNovelDataStreamFragment rf = new HotNovelDataStreamFragment();
		// Each data-stream fragment gets its type through its arguments, which survive the
		// fragment being recreated.
		setNovelFragment(rf, "recommend");
		fts.add(rf);
		HotNovelDataStreamFragment bf = new HotNovelDataStreamFragment();
		setNovelFragment(bf, "boy");
		fts.add(bf);
		HotNovelDataStreamFragment gf = new HotNovelDataStreamFragment();
		setNovelFragment(gf, "girl");
		fts.add(gf);
		HotNovelKindFragment kf = new HotNovelKindFragment();
		fts.add(kf);
		// When the my-resource page calls back, the first tab is selected; setTabs is called here
		// too because setCurrentItem does not fire onPageSelected when 0 is already current.
		mf = new MyresourceNovelFragment(new MyresourceNovelFragment.CollectNovel(){

			@Override
			public void getNovel() {
				setTabs(0);
				pager.setCurrentItem(0);				
			}
		});
		fts.add(mf);
		ViewPageChangeLinstener vpcl = new ViewPageChangeLinstener();
		pager.setOnPageChangeListener(vpcl);
		TabFragmentPagerAdapter fpa = new TabFragmentPagerAdapter(
				getSupportFragmentManager(), fts);
		pager.setAdapter(fpa);
	}

	private class ViewPageChangeLinstener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			setTabs(position);
			// Index 4 is the my-resource tab; its data loads each time that tab is selected. A tab
			// that the pager restores before it is resumed loads in its own onResume.
			if(position == 4 && mf.isResumed()){
				mf.setdata();
			}
		}

	}

	/**
	 * Example: moving from tab 1 to 3 turns header 1 grey on white, gives header 3 dark text and
	 * the selected background, then sets lastPosition to 3. A position outside 0 to 4 still greys
	 * the previous header but selects none, and is still stored.
	 */
	private void setTabs(int position) {
		tvs[lastPosition].setTextColor(Color.parseColor("#999999"));
		tvs[lastPosition].setBackgroundColor(getResources().getColor(
				android.R.color.white));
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
		}
		lastPosition = position;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_text:
		case R.id.browser_back:
			finish();
			break;
		case R.id.novel_tv_0:
			onClickChange(0);
			break;
		case R.id.novel_tv_1:
			onClickChange(1);
			break;
		case R.id.novel_tv_2:
			onClickChange(2);
			break;
		case R.id.novel_tv_3:
			onClickChange(3);
			break;
		case R.id.novel_tv_4:
			onClickChange(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Styles the header first, then moves the pager; onPageSelected then calls setTabs again with
	 * the same position, which gives the same result.
	 */
	private void onClickChange(int pos) {
		setTabs(pos);
		pager.setCurrentItem(pos);
	}

	/**
	 * The type values used are "recommend", "boy" and "girl".
	 */
	private void setNovelFragment(HotNovelDataStreamFragment f, String value) {
		Bundle b = new Bundle();
		b.putString("type", value);
		f.setArguments(b);
	}

	// 关键字点击
	public void onClickKey(View v) {
		// The clicked view must be a TextView; its text becomes the key extra.
		String key = ((TextView) v).getText().toString();
		Intent in = new Intent(HotNovelActivity.this,
				HotNovelKindDetailActivity.class);
		in.putExtra("key", key);
		startActivity(in);
	}
	
	// 标题点击
	public void titleClick(View v) {
		// Looks up hot_novel_kind_title inside the clicked view, so the view must contain it; tag
		// 2 is passed with the key.
		String key = ((TextView)v.findViewById(R.id.hot_novel_kind_title)).getText().toString();
		Intent in = new Intent(HotNovelActivity.this,
				HotNovelKindDetailActivity.class);
		in.putExtra("key", key);
		in.putExtra("tag", 2);
		startActivity(in);
	}
}
