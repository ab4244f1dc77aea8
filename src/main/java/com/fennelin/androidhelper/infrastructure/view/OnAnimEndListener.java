/*
 * Callback fired on LuckyPanView's draw thread once a spin has stopped.
 */
package com.fennelin.androidhelper.infrastructure.view;

public interface OnAnimEndListener
{
	void onAnimEnd();
}
