/*
 * Shows a dialog-style list of recommended apps, titled according to a type code: 1 for video, 2
 * for reader and 3 for wallpaper. Callers launch it through startAppsPlaySelectedAct, which packs
 * the type and an AppsPlaySelectedBean into the intent. onCreate binds the views first and then
 * reads the intent, because the title view must exist before initdata sets its text. The list is
 * sized to fit every row, and the adapter is refreshed on each resume.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.AppsPlaySelectedAdapter;
import com.fennelin.androidhelper.business.main.bean.AppsPlaySelectedBean;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 应用宝 精选应用
 *
 */
public class AppsPlaySelectedActivity extends BaseFragmentActivity implements View.OnClickListener {


    private ImageView closeImg;
    private TextView titleTv;
    private ListView listView;
    private AppsPlaySelectedBean bean;
    private AppsPlaySelectedAdapter adapter;
    /**
     * Stays 1, the video title, unless the intent supplies another value.
     */
    private int type = 1;

    public static void startAppsPlaySelectedAct(Context context, int type, AppsPlaySelectedBean bean) {
        Intent in = new Intent(context, AppsPlaySelectedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putInt("type", type);
        in.putExtras(bundle);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_play_selected_app);
        initView();
        initdata();
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.dlg_title);
        listView = (ListView) findViewById(R.id.listview);
        closeImg = (ImageView) findViewById(R.id.dlg_phone_num_close_icon);
        closeImg.setOnClickListener(this);
    }

    private void initdata() {
        Intent i = getIntent();
        if (i != null) {
            Bundle b = i.getExtras();
            // Any type other than 1, 2 or 3 leaves the title as the layout defines it.
            type = b.getInt("type", 1);
            if (type == 1) {
                titleTv.setText("请选择视频");
            } else if (type == 2) {
                titleTv.setText("请选择阅读器");
            } else if (type == 3) {
                titleTv.setText("请选择壁纸");
            }
            bean = (AppsPlaySelectedBean) b.getSerializable("bean");
        }
        // Closes at once when there is nothing to list. The return keeps the adapter and list
        // setup from running, so adapter stays null.
        if (bean == null || bean.apps == null || bean.apps.size() == 0) {
            finish();
            return;
        }
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_default)
                .showImageForEmptyUri(R.drawable.app_default)
                .showImageOnFail(R.drawable.app_default) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(false)
                .build();
        adapter = new AppsPlaySelectedAdapter(this, bean.apps, imageLoader, options);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // Sets the height to 55dp per app so all rows fit without scrolling; for example, 4 apps
        // give 220dp, converted to pixels for this screen's density.
        params.height = PixelUtils.dip2px(this, 55) * bean.apps.size();
        listView.setLayoutParams(params);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dlg_phone_num_close_icon) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null when initdata closed early, so the refresh is skipped then; otherwise
        // rows are redrawn on every return to this screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void resetViewStatus() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
