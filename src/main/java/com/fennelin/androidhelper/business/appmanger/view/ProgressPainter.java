/*
 * Extends Painter with setters for a progress range and its current value.
 */
package com.fennelin.androidhelper.business.appmanger.view;

public interface ProgressPainter extends Painter{

	void setMin(int min);

	void setMax(int max);

	void setValue(int value);

}
