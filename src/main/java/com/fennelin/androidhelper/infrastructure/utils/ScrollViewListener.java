package com.fennelin.androidhelper.infrastructure.utils;

/**
 * 滑动监听
 * 
 */
public interface ScrollViewListener {

	//What you want to do when scrollview scrolls
	void onScrollChanged(int x, int y, int oldx, int oldy);

}
