/*
 * Keeps the search keyword; load stores it for subclasses, which then issue the request.
 */
package com.fennelin.androidhelper.business.main.fragment.search;

import com.fennelin.androidhelper.business.main.fragment.BaseFragment;

public class SearchFragment extends BaseFragment {
	protected String keyword;

	void load(String keyword) {
		this.keyword = keyword;
	}
}
