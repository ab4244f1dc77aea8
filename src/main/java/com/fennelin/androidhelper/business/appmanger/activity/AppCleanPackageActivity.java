/*
 * Hosts a two-step flow for installation packages inside the R.id.content container: a scan
 * fragment runs first, then a dispose fragment replaces it. init places the scan fragment and
 * gives it this activity as its completion callback, plus an ApkScanInfosBean to fill. When the
 * scan reports back through onCompleted, the activity stores the returned bean and swaps in the
 * dispose fragment with that bean. The bean field is the only state the two steps share.
 */
package com.fennelin.androidhelper.business.appmanger.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.bean.ApkScanInfosBean;
import com.fennelin.androidhelper.business.appmanger.callback.IScanApkCompleted;
import com.fennelin.androidhelper.business.appmanger.fragment.AppCleanPackageDisposeFragment;
import com.fennelin.androidhelper.business.appmanger.fragment.AppCleanPackageScanFragment;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;

public class AppCleanPackageActivity extends BaseFragmentActivity implements IScanApkCompleted {
    /**
     * Data passed from the scan step to the dispose step; onCompleted overwrites it with whatever
     * bean the scan returns.
     */
    private ApkScanInfosBean mBridgeApkInfosBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager_clean_package);

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        this.init();
    }

    private void init() {
        this.mBridgeApkInfosBeans = new ApkScanInfosBean();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment scanFragment = new AppCleanPackageScanFragment();
        ((AppCleanPackageScanFragment) scanFragment)
                .setIScanApkCompletedCallback(this);
        ((AppCleanPackageScanFragment) scanFragment)
                .setBridgeData(mBridgeApkInfosBeans);

        transaction.replace(R.id.content, scanFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the fragment change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 扫描安装包完成回调
     * 
     * @param beans
     */
    @Override
    public void onCompleted(ApkScanInfosBean beans) {
        if (this == null || isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone before the fragment transaction is attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boolean isDestoryed = this.isDestroyed();
            if (isDestoryed) {
                return;
            }
        }
        this.mBridgeApkInfosBeans = beans;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment disposeFragment = new AppCleanPackageDisposeFragment();
        ((AppCleanPackageDisposeFragment) disposeFragment)
                .setBridgeData(mBridgeApkInfosBeans);

        transaction.replace(R.id.content, disposeFragment);
        transaction.commitAllowingStateLoss();
    }
}
