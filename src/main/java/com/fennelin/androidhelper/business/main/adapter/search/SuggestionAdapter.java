package com.fennelin.androidhelper.business.main.adapter.search;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.business.main.callback.ISuggestionItemCallback;

import java.util.List;

/**
 * Base of the search word lists: holds the words and hands taps on a row's icon to the callback.
 * Subclasses build the rows.
 */
public abstract class SuggestionAdapter extends BaseAdapter {
	protected List<String> data;
	protected Context context;
	private ISuggestionItemCallback suggestionItemCallback;

	public SuggestionAdapter(Context context) {
		this.context = context;
	}

	public void setSuggestionItemCallback(ISuggestionItemCallback suggestionItemCallback) {
		this.suggestionItemCallback = suggestionItemCallback;
	}

	/**
	 * Keeps the caller's list by reference and redraws.
	 */
	public void updateData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before updateData, or after it is given null, the list has no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across updateData calls.
		return position;
	}

	/**
	 * Filled by the subclasses when they build a row.
	 */
	protected static class Holder {
		public ImageView imageView;
		public TextView textView;
	}

	/**
	 * Puts the row's word into the search box through the callback.
	 */
	protected class ClickListener implements View.OnClickListener {
		private String text;

		public ClickListener(String text) {
			this.text = text;
		}

		@Override
		public void onClick(View v) {
			// The callback must be set before any icon is tapped. Otherwise this throws
			// NullPointerException.
			suggestionItemCallback.onAdd(text);
		}
	}
}
