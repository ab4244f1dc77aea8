/*
 * Builds a white, vertical LinearLayout, inflates the hot-list layout into it and caches that
 * ListView in a field; both constructors run the same setup.
 */
package com.fennelin.androidhelper.infrastructure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennelin.androidhelper.R;

/**
 * 功能简述：热门
 */
public class HotNovelHotView extends LinearLayout {

    private Context context;
    private ListView hotNovelHotList;
    
    public HotNovelHotView(Context context) {
        super(context);
        this.context = context;
        initViews(); 
    }
    public HotNovelHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(); 
    }
    private void initViews() {
        // Background and orientation are set in code before inflating, so the inflated children
        // stack top to bottom on white.
        this.setBackgroundResource(R.color.white);
        this.setOrientation(LinearLayout.VERTICAL);
        View.inflate(context, R.layout.hot_novel_hot, this);
        hotNovelHotList = (ListView) findViewById(R.id.hot_novel_hot_list);
        
    }
}
