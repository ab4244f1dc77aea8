/*
 * Shows the recommended apps held by FirstLaunchRecommendApksData in a grid with two actions.
 * "Install all" first checks the network: with no connection it shows a toast and the screen stays
 * open; when NetUtils.isWifi reports "0" it asks for confirmation; otherwise it goes straight on.
 * Each path that installs schedules adapter.installApks() two seconds later on a Handler and
 * finishes the activity at once. "Ignore all" only closes the screen.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.FirstLaunchRecommendAppAdapter;
import com.fennelin.androidhelper.business.main.bean.FirstLaunchRecommendAppsBean;
import com.fennelin.androidhelper.business.main.data.FirstLaunchRecommendApksData;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

/**
 * 第一次启动时，后台静默下载完成之后推荐的应用
 *
 */
public class FirstLaunchRecommendAppsActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**显示内容表格**/
	private GridView contentGridView;
	/**内容数据**/
	private FirstLaunchRecommendAppsBean data;
	/**内容数据适配器**/
	private FirstLaunchRecommendAppAdapter adapter;
	/**全部安装按钮**/
	private TextView btInstallAll;
	/**全部忽略按钮**/
	private ImageView btIgnoreAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The data is read before the layout is built and may be null, in which case the grid is
		// left empty (see the check after the adapter is set).
		data = FirstLaunchRecommendApksData.getData();

		setContentView(R.layout.activity_first_launch_recommend_apps);

		contentGridView = (GridView) findViewById(R.id.content_gv);

		btInstallAll = (TextView) findViewById(R.id.bt_install_all);
		btInstallAll.setOnClickListener(this);
		btIgnoreAll = (ImageView) findViewById(R.id.bt_ignore_all);
		btIgnoreAll.setOnClickListener(this);

		// The install-all button view is handed to the adapter along with the image options and
		// loader.
		adapter = new FirstLaunchRecommendAppAdapter(this, options, imageLoader, btInstallAll);
		contentGridView.setAdapter(adapter);

		if (data != null)
			adapter.notifyDataChange(data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 全部安装 按钮按下事件
		case R.id.bt_install_all:
			if (!NetUtils.isNetworkAvailable(FirstLaunchRecommendAppsActivity.this)) {
				ShowToast.showShortToast(FirstLaunchRecommendAppsActivity.this, getString(R.string.fennelin_net_error));
			} else if (NetUtils.isWifi(FirstLaunchRecommendAppsActivity.this).equals("0")) {
				AlertDialogUtils dialog = new AlertDialogUtils(FirstLaunchRecommendAppsActivity.this);
				dialog.setText(getString(R.string.down_iswifi_title), null, getString(R.string.down_iswifi_cancle),
						getString(R.string.down_iswifi_ok));
				dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

					@Override
					public void onLeft() {
					}

					@Override
					public void onRight() {
						// finish() below runs at once while installApks() waits 2000 ms, so the
						// install starts after the activity has begun closing; the posted Runnable
						// keeps the adapter reachable until then.
						new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.installApks();
                            }
                        }, 2000);
						FirstLaunchRecommendAppsActivity.this.finish();
					}

					@Override
					public void onCancel() {

					}
				});
				dialog.show();
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.installApks();
					}
				}, 2000);
				FirstLaunchRecommendAppsActivity.this.finish();
			}
			break;
		// 全部忽略 按钮按下事件
		case R.id.bt_ignore_all:
			// Closes without installing anything.
			this.finish();
			break;
		}

	}

}
