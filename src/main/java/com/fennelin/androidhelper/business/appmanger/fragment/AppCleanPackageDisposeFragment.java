/*
 * Shows the result of an APK scan handed in through setBridgeData. When neither the installed nor
 * the not-installed list has entries, it only reveals the background view. Otherwise it builds a
 * green summary header with the package count and total size, adds it to the list, and gives the
 * adapter the delete button, the header and the background view. setBridgeData must be called
 * before onCreateView, which reads the bean without a null check.
 */
package com.fennelin.androidhelper.business.appmanger.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.adapter.AppCleanPackageAdapter;
import com.fennelin.androidhelper.business.appmanger.bean.ApkScanInfosBean;
import com.fennelin.androidhelper.business.appmanger.tools.ColorStringUtils;
import com.fennelin.androidhelper.business.main.fragment.BaseFragment;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;

public class AppCleanPackageDisposeFragment extends BaseFragment {

    /**
     * Scan result set by setBridgeData; its count and size feed the header text, and its two lists
     * feed the adapter.
     */
    private ApkScanInfosBean mApkInfosBeans;

    private ListView mDisposeListView;

    private AppCleanPackageAdapter mAdapter;

    public void setBridgeData(ApkScanInfosBean mApkInfosBeans) {
        this.mApkInfosBeans = mApkInfosBeans;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_clean_package_dispose, container, false);

        // With both lists empty, only the background is shown, and no list, header or adapter is
        // set up.
        if (mApkInfosBeans.installed.size() <= 0 && mApkInfosBeans.notInstalled.size() <= 0) {
            v.findViewById(R.id.bg).setVisibility(View.VISIBLE);
        } else {
            mDisposeListView = (ListView) v.findViewById(R.id.lv_dispose);
            // 占位
            TextView headerView = new TextView(getActivity());
            // The header is 62dp tall with 12dp of bottom padding, so the centred text sits 6dp
            // above the true middle.
            headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PixelUtils.dip2px(getActivity(), 62)));
            headerView.setPadding(0, 0, 0, PixelUtils.dip2px(getActivity(), 12));
            headerView.setGravity(Gravity.CENTER);
            headerView.setBackgroundColor(Color.parseColor("#00BB55"));
            headerView.setTextSize(14);
            headerView.setTextColor(Color.parseColor("#ffffff"));
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("发现").append(ColorStringUtils.formatCount(mApkInfosBeans.count)).append("个安装包 共").append(ColorStringUtils.formatSize(mApkInfosBeans.size));
            headerView.setText(sb);
            mDisposeListView.addHeaderView(headerView);

            mAdapter = new AppCleanPackageAdapter(getActivity(), imageLoader, options);

            Button btDelete = (Button) v.findViewById(R.id.bt_delete);
            mAdapter.setDeleteButton(btDelete);
            mAdapter.setHeaderView(headerView);
            mAdapter.setBackgroundView(v.findViewById(R.id.bg));

            mDisposeListView.setAdapter(mAdapter);

            // The scan bean is loaded into the adapter only after the adapter is attached to the
            // list.
            mAdapter.notifyDataSetChanged(mApkInfosBeans);
        }
        return v;
    }
}
