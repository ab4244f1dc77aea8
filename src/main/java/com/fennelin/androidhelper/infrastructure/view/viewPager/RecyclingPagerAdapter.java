package com.fennelin.androidhelper.infrastructure.view.viewPager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * PagerAdapter whose pages are plain views made by getView, like a list adapter: views of
 * destroyed pages are kept and handed back to getView for new pages.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private ArrayList<View> scrapViews = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The last scrap view is reused whatever position it showed, so getView must rebind
		// everything.
		View scrap = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
		View view = getView(position, scrap, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The removed view is kept for the next instantiateItem.
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its view.
		return view == object;
	}

	/**
	 * @param convertView a view of a destroyed page to reuse, or null
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
