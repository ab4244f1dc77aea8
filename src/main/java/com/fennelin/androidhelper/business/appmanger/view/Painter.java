/*
 * A contract for an object that holds a color, draws onto a Canvas and receives new sizes.
 */
package com.fennelin.androidhelper.business.appmanger.view;

import android.graphics.Canvas;

public interface Painter {
	int getColor();
	void setColor(int color);
	public void draw(Canvas mCanvas);
	public void onSizeChanged(int width, int height);
}
