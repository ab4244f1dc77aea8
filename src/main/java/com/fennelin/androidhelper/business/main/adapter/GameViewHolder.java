package com.fennelin.androidhelper.business.main.adapter;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * Holds a game list, its load-more footer and an arrow image; fields are package-private.
 */
public class GameViewHolder {
    ListView mGameListView;
    RelativeLayout mLoadMoreView;
    ImageView mGameArrowView;
}
