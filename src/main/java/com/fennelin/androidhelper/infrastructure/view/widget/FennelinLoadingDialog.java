package com.fennelin.androidhelper.infrastructure.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Borderless dialog that shows only a spinning progress indicator while work is going on.
 */
public class FennelinLoadingDialog extends Dialog {

	public FennelinLoadingDialog(Activity activity) {
		super(activity);
		// Must come before setContentView, or requesting the feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(activity));
		// A transparent window background leaves only the spinner visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
