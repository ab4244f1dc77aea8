package com.fennelin.androidhelper.business.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lazy-loading base fragment. onCreateView returns an empty container, and the page content is
 * built in onShowed once the page is shown to the user (pager pages get setUserVisibleHint). The
 * isFirst flag is true for the first show; a subclass sets it back to true to have the content
 * built again.
 */
public class BaseFragment extends EBaseFragment {
	protected boolean isFirst = true;
	public boolean isVisibleToUser;
	private LayoutInflater inflater;
	/**
	 * Kept across view recreation, so content built in onShowed survives a pager detaching the page.
	 */
	private FrameLayout container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view made by super is dropped, and the returned container is this fragment's only
		// view.
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		if (this.container == null) {
			this.container = new FrameLayout(getActivity());
		} else if (isFirst) {
			// The content is to be built again, so the old one is dropped.
			this.container.removeAllViews();
		}
		// isVisibleToUser starts false, so a fragment that never gets setUserVisibleHint(true)
		// never has onShowed called.
		if (isVisibleToUser) {
			show();
		}
		return this.container;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// Before the view exists the hint is only recorded; onCreateView shows the page then.
		if (isVisibleToUser && getView() != null && inflater != null) {
			show();
		}
	}

	private void show() {
		// onShowed runs before isFirst is cleared. A subclass setting isFirst to true inside
		// onShowed is overwritten here, so it must do that later.
		onShowed(isFirst, inflater, container);
		isFirst = false;
	}

	/**
	 * Called each time the page is shown; isFirst is true only the first time. Content is added to
	 * container.
	 */
	protected void onShowed(boolean isFirst, LayoutInflater inflater, ViewGroup container) {
		log("onShowed isFirst " + isFirst);
	}
}
