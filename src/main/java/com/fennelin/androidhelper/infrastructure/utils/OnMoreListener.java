/*
 * Callback interface with a single no-argument method, onArticleSelected.
 */
package com.fennelin.androidhelper.infrastructure.utils;

public interface OnMoreListener {
	void onArticleSelected();
}
