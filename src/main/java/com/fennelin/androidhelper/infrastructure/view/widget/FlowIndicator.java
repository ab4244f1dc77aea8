package com.fennelin.androidhelper.infrastructure.view.widget;

/**
 * Gets switch callbacks as well as scroll updates from the ViewFlow it is bound to.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Called when the ViewFlow scrolls.
	 */
	void onScrolled(int h, int v, int oldh, int oldv);

	/**
	 * Set the current ViewFlow. This method is used to synchronize the state
	 * between ViewFlow and FlowIndicator.
	 */
	void setViewFlow(ViewFlow view);
}
