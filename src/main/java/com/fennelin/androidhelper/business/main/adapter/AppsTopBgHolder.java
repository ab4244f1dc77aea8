/*
 * Click listener whose onClick does nothing with the view it receives.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.view.View;

public class AppsTopBgHolder implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
