/*
 * Shows a single TextView reading "test" as the whole fragment view, with no layout resource.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TestFrag extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText("test");
        // 50 is in scaled pixels, the default unit of setTextSize(float).
        textView.setTextSize(50);
        return textView;
    }
}
