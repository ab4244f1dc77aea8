/*
 * Shows six hot search words in six text views inflated from a layout into this RelativeLayout.
 * changeData copies the first six beans onto the views in order, coloring each by its type, and
 * setTvOnclickListener attaches one shared click listener to all six.
 */
package com.fennelin.androidhelper.infrastructure.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordDataBean;

import java.util.ArrayList;
import java.util.List;

public class SearchHotWordView extends RelativeLayout
{
	/**
	 * Holds the six text views in id order hot_word_tv0 to hot_word_tv5, so index i shows bean i.
	 */
	private List<TextView> textViewList;

	public SearchHotWordView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initLayout(context);
	}

	public SearchHotWordView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout(context);
	}

	public SearchHotWordView(Context context)
	{
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context)
	{
		// Passing this as the root attaches the inflated views directly to this layout.
		View view = LayoutInflater.from(context).inflate(R.layout.search_hot_word, this);
		textViewList = new ArrayList<TextView>();

		textViewList.add((TextView) view.findViewById(R.id.hot_word_tv0));
		textViewList.add((TextView) view.findViewById(R.id.hot_word_tv1));
		textViewList.add((TextView) view.findViewById(R.id.hot_word_tv2));
		textViewList.add((TextView) view.findViewById(R.id.hot_word_tv3));
		textViewList.add((TextView) view.findViewById(R.id.hot_word_tv4));
		textViewList.add((TextView) view.findViewById(R.id.hot_word_tv5));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void changeData(ArrayList<SuggestionHotwordDataBean.HotWordsBean> hotWordsBeans)
	{
		// A null list or fewer than six words leaves the current words unchanged; entries past the
		// sixth are ignored.
		if (hotWordsBeans == null || hotWordsBeans.size() < 6)
		{
			return;
		}

		for (int i = 0; i < 6; i++)
		{
			SuggestionHotwordDataBean.HotWordsBean bean = hotWordsBeans.get(i);

			// Type 0 and type 1 get their own text colors; any other type keeps the color the view
			// already had.
			if (bean.type == 0)
			{
				textViewList.get(i).setTextColor(Color.parseColor("#343434"));
			}
			else if (bean.type == 1)
			{
				textViewList.get(i).setTextColor(Color.parseColor("#00cc99"));
			}

			textViewList.get(i).setText(bean.word);
		}
	}

	public void setTvOnclickListener(OnClickListener onClickListener)
	{
		// One listener serves all six views, so it must tell them apart by the view it receives.
		for (TextView tv : textViewList)
		{
			tv.setOnClickListener(onClickListener);
		}
	}
}
