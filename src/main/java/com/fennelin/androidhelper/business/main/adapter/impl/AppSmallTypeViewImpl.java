/*
 * Renders a row of four sub-category labels and reports a stat event when one is tapped. `getView`
 * delegates to `getAppSmallTypeView`, which inflates the four-label layout once and keeps the
 * labels in a `SmallTypeViewHolder` stored as the view's tag. The row is bound only when its
 * `AppFoundBean` holds exactly four `AppsChildBean` entries. Each non-null entry sets its label
 * text to the entry's selected name and gets a click listener. That listener passes the entry's
 * title, its sub-catalog strings and the selected name's position in them to
 * `startToSortActivity`.
 */
package com.fennelin.androidhelper.business.main.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.SmallTypeViewHolder;
import com.fennelin.androidhelper.business.main.adapter.callback.IAdapterView;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.StringUtils;

import java.util.List;

public class AppSmallTypeViewImpl implements IAdapterView {

	/**
	 * Page type string, compared in `startToSortActivity`.
	 */
	private String classType;

    private Context context;
    private LayoutInflater inflater;
    private List<AppFoundBean> mLoadMoreList;

    public AppSmallTypeViewImpl(Context context, LayoutInflater inflater, 
    		List<AppFoundBean> mLoadMoreList, String classType) {
        this.context = context;
        this.inflater = inflater;
        this.mLoadMoreList = mLoadMoreList;
        this.classType = classType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getAppSmallTypeView(position, convertView);
    }

    @Override
    public void refreshData(Object data) {
    }

    private View getAppSmallTypeView(int position, View convertView) {

        // Holds the four label views so a recycled row skips the `findViewById` calls.
        SmallTypeViewHolder holder;

        // Only a newly inflated view has its labels looked up; a recycled one gets the holder from
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.apps_found_small_type_layout, null);
            holder = new SmallTypeViewHolder();

            holder.mTitleFirst = (TextView) convertView.findViewById(R.id.small_type_first);
            holder.mTitleSecond = (TextView) convertView.findViewById(R.id.small_type_second);
            holder.mTitleThird = (TextView) convertView.findViewById(R.id.small_type_third);
            holder.mTitleFourth = (TextView) convertView.findViewById(R.id.small_type_fourth);

            convertView.setTag(holder);
        } else {
            holder = (SmallTypeViewHolder) convertView.getTag();
        }

        // Declared final so the anonymous click listeners below can capture it.
        final List<AppsChildBean> apps_bean = mLoadMoreList.get(position).apps;
        // Any size other than four leaves the row unbound, so a recycled view keeps its previous
        // labels and listeners.
        if (null != apps_bean && apps_bean.size() == 4) {
        	if ( apps_bean.get(0) != null) {
        		holder.mTitleFirst.setText(apps_bean.get(0).getFields().getSelected());
        		// `StringUtils` splits the sub-catalog into a string array and finds the index of
        		// the selected name within it. That index is captured as `flagPosition` and passed
        		// on when the label is tapped.
        		final String[] cata = StringUtils.getAppSortStrings(apps_bean.get(0).getFields().getSubCatalog());
        		final int flagPosition = StringUtils.getStringInStringsPosition(cata
        				, apps_bean.get(0).getFields().getSelected());
                // A new listener replaces the old one on each bind, so a recycled label always
                // acts on the entry it currently shows.
                holder.mTitleFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						// The sub-catalog array is rebuilt at click time, while the position was
						// worked out at bind time from an array built the same way.
						startToSortActivity(apps_bean.get(0).getFields().getTitle(),
								StringUtils.getAppSortStrings(apps_bean.get(0).getFields().getSubCatalog())
								, flagPosition);
                    }
                });
        	}
        	
        	// The second, third and fourth labels repeat the first label's steps with indices 1, 2
        	// and 3.
        	if ( apps_bean.get(1) != null) {
        		holder.mTitleSecond.setText(apps_bean.get(1).getFields().getSelected());
        		final String[] cata1 = StringUtils.getAppSortStrings(apps_bean.get(1).getFields().getSubCatalog());
        		final int flagPosition1 = StringUtils.getStringInStringsPosition(cata1,apps_bean.get(1).getFields().getSelected());
        		holder.mTitleSecond.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				startToSortActivity(apps_bean.get(1).getFields().getTitle(),
        						StringUtils.getAppSortStrings(apps_bean.get(1).getFields().getSubCatalog())
        						, flagPosition1);
        			}
        		});
        	}
        	
        	if ( apps_bean.get(2) != null) {
        		holder.mTitleThird.setText(apps_bean.get(2).getFields().getSelected());
        		final String[] cata2 = StringUtils.getAppSortStrings(apps_bean.get(2).getFields().getSubCatalog());
        		final int flagPosition2 = StringUtils.getStringInStringsPosition(cata2,apps_bean.get(2).getFields().getSelected());
        		holder.mTitleThird.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				startToSortActivity(apps_bean.get(2).getFields().getTitle(),
        						StringUtils.getAppSortStrings(apps_bean.get(2).getFields().getSubCatalog())
        						, flagPosition2);
        			}
        		});
        	}
        	
        	if ( apps_bean.get(3) != null) {
        		holder.mTitleFourth.setText(apps_bean.get(3).getFields().getSelected());
        		final String[] cata3 = StringUtils.getAppSortStrings(apps_bean.get(3).getFields().getSubCatalog());
        		final int flagPosition3 = StringUtils.getStringInStringsPosition(cata3,apps_bean.get(3).getFields().getSelected());
        		holder.mTitleFourth.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
						startToSortActivity(apps_bean.get(3).getFields().getTitle(),
								StringUtils.getAppSortStrings(apps_bean.get(3).getFields().getSubCatalog())
								, flagPosition3);
        			}
        		});
        	}
        }

        return convertView;
    }
	
	/**
	 * Receives the category title, its sub-catalog strings and the selected index from a label
	 * click. Whatever the `classType`, it ends by recording the "minorsort_count" event through
	 * `StatService`.
	 */
	public void startToSortActivity(String cateName, String[] cata, int flag) {
		if (classType.equals("softHomePageC")) {
		} else {
			if (classType.equals("gameHomePageC")) {
			}
		}
		StatService.onEvent(context, "minorsort_count");
	}
}
