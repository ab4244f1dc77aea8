/*
 * Lists the inherited history strings newest first: each position is mirrored to data.size() - 1 -
 * position before indexing, so row 0 shows the last stored entry. Rows keep a tag-stored holder,
 * show the string, and attach a ClickListener carrying that same string to the right-hand icon.
 */
package com.fennelin.androidhelper.business.main.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;

public class SuggestionHistoryAdapter extends SuggestionAdapter {

	public SuggestionHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public Object getItem(int position) {
		return data.get(data.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the mirrored list index, so it matches the entry getItem returns for the same
		// row.
		return data.size() - 1 - position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Mirrors the row to its list index; with 3 entries, row 0 reads index 2 and row 2 reads
		// index 0.
		position = data.size() - 1 - position;
		Holder holder;
		if (convertView == null) {
			holder = new Holder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_activity_suggestion_home_history_item,
					null);

			holder.textView = (TextView) convertView
					.findViewById(R.id.v_search_content);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.v_search_right_icon);

			// Storing the holder lets a recycled view skip the findViewById lookups in the else
			// branch.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.textView.setText(data.get(position));
		holder.imageView.setOnClickListener(new ClickListener(data
				.get(position)));
		return convertView;
	}

}
