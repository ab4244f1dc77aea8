/*
 * Shows one row of a rating breakdown: a star count, a progress bar for that level's share of
 * reviews and the formatted review count. Every constructor inflates the row layout into this view
 * and caches the three children, so setData can be called any time after construction.
 */
package com.fennelin.androidhelper.infrastructure.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.utils.MathUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.AppStarView;

/**
 * 评论星级统计条目
 * 
 */
public class AppsDetailsCommentStarsView extends LinearLayout {
    private TextView numView;
    private ProgressBar percentBar;
    private AppStarView appStarView;
    private Context mContext;

    @SuppressLint("NewApi")
    public AppsDetailsCommentStarsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public AppsDetailsCommentStarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public AppsDetailsCommentStarsView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void initView() {
        inflate(mContext, R.layout.apps_details_comment_stars_layout, this);
        appStarView = (AppStarView) findViewById(R.id.apps_details_start);
        percentBar = (ProgressBar) findViewById(R.id.comment_star_percent_progress);
        numView = (TextView) findViewById(R.id.comment_star_num_tv);
    }

    /**
     * percent goes to setProgress unchanged, so it is read against the bar's max. num is shown
     * only after MathUtils.formatNum formats it.
     */
    public void setData(int stars, int percent, int num) {
        // 设置星级
        appStarView.setStarNumber(stars);

        // 设置占总评论数百分比
        percentBar.setProgress(percent);

        // 设置该星级评论数
        numView.setText(MathUtils.formatNum(num));
    }

}
