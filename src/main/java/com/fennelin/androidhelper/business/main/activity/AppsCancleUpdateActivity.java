/*
 * Lists apps whose updates were ignored, read from a serialized AppsMineParentBean at
 * MyApplication.cancleUpdateLocalAppInfo. An empty-state view is shown when the file is missing or
 * has no results. The data is read in initView and again on each "UpdateAppCount" broadcast, so
 * the receiver registered in onCreate keeps the screen in step with changes made elsewhere. The
 * receiver is unregistered in onDestroy. Tapping the title or the back button finishes the
 * activity.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.EnterType;
import com.fennelin.androidhelper.business.main.adapter.AppsMineUpdateAdapter;
import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.users.analysis.DataCollect;

import java.io.File;

/** 
 * 忽略更新界面
 */
public class AppsCancleUpdateActivity extends BaseFragmentActivity implements View.OnClickListener{
	
    private ImageButton mbackView;
    private ListView apps_mine_listview;
    private AppsMineUpdateAdapter adapter;
    private ImageButton mSearchButton;
    private TextView text_hot_title;
    private UpdateReceiver mUpdateReceiver;
    private LinearLayout noItemView;
    private ViewStub  vs;
    private final String key="silent_install_on"; //静默安装开关
	/**
	 * Holds the most recently read bean; it is replaced on every reload.
	 */
	private AppsMineParentBean cancleBean; //忽略更新的Bean	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps_cancle_update_layout);
		initView();
		registerReceiver();
	}

    private void initView() {
        mbackView = (ImageButton) findViewById(R.id.browser_back);
        mbackView.setOnClickListener(this);
        mSearchButton=(ImageButton)findViewById(R.id.title_search);
        //隐藏搜索按钮
        mSearchButton.setVisibility(View.GONE);
        mSearchButton.setOnClickListener(this);
        text_hot_title=(TextView)findViewById(R.id.title_text);
        text_hot_title.setText("忽略更新");
        text_hot_title.setOnClickListener(this);
        apps_mine_listview=(ListView)findViewById(R.id.apps_mine_listview);
        apps_mine_listview.setVisibility(View.VISIBLE);
        vs = (ViewStub) findViewById(R.id.hot_apps_my_vs);
        vs.setVisibility(View.VISIBLE);
        noItemView=(LinearLayout) findViewById(R.id.noItemView);
        //设置对应的图标样式
        ImageView noItemViewimg = (ImageView) findViewById(R.id.common_noitem_icon);
        noItemViewimg.setImageResource(R.drawable.app_update_noitem_icon);
        TextView noItemViewTx = (TextView) findViewById(R.id.common_noitem_text);
        noItemViewTx.setText(getResources().getText(R.string.app_no_cancle_update_item));
        
        adapter = new AppsMineUpdateAdapter(this,true);
        apps_mine_listview.setAdapter(adapter);
        // If the new adapter has no items, the empty view shows at once; initUpdateLocalData then
        // sets the final state from the file.
        if(adapter.isEmpty()){
        	vs.setVisibility(View.GONE);
            noItemView.setVisibility(View.VISIBLE);
            apps_mine_listview.setVisibility(View.GONE);
        }
        initUpdateLocalData();
    }
/** *显示无数据提示*/
    public void VisibleNoItemView(){
    	vs.setVisibility(View.GONE);
        noItemView.setVisibility(View.VISIBLE);
        apps_mine_listview.setVisibility(View.GONE);
    }
    private void registerReceiver() {
    	mUpdateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateAppCount");
        registerReceiver(mUpdateReceiver, filter);
    }

    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent returns early, before getAction is called.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("UpdateAppCount")) {
                initUpdateLocalData();
            }
        }
    }
	
	/**
	 * 渲染本地更新数据
	 */
	private void initUpdateLocalData(){
		// The stub is hidden first, so each path ends with either the list or the empty view
		// visible, unless reading throws.
		vs.setVisibility(View.GONE);
		File file=new File(MyApplication.cancleUpdateLocalAppInfo);
		if(file!=null&&file.exists()){
			try {
				// If reading or casting throws, the exception is only logged and the views keep
				// their previous state, so a list from an earlier load stays visible.
				cancleBean=(AppsMineParentBean)SerializableUtils.readSerFromFileFixed(MyApplication.cancleUpdateLocalAppInfo);
				if(cancleBean!=null&&TextUtils.isNoEmptyList(cancleBean.results)){
				try {
					if(cancleBean.results.size()>0){
						apps_mine_listview.setVisibility(View.VISIBLE);
						noItemView.setVisibility(View.GONE);
						// Passes the deserialized results to the adapter; a reload after a
						// broadcast replaces what was shown.
						adapter.notifyData(cancleBean.results);
					}else{
						noItemView.setVisibility(View.VISIBLE);
						apps_mine_listview.setVisibility(View.GONE);
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
					}else{
						noItemView.setVisibility(View.VISIBLE);
						apps_mine_listview.setVisibility(View.GONE);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			noItemView.setVisibility(View.VISIBLE);
			apps_mine_listview.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text://标题
		case R.id.browser_back: //左上角返回按钮
			finish();
			break;
		case R.id.title_search://搜索
			// Opens the search screen with ENTER_BLANK and no extra data; the button is hidden in
			// initView.
			DataRetrievalActivity.startActivityDRA(AppsCancleUpdateActivity.this, EnterType.ENTER_BLANK, null);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		// DataCollect is notified before super.onPause and StatService after it; onResume uses the
		// same order.
		DataCollect.onPause(this);
        super.onPause();
        StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		DataCollect.onResume(this);
		super.onResume();
		StatService.onResume(this);
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // mUpdateReceiver is always assigned in onCreate, so it is unregistered here without a
        // null check.
        unregisterReceiver(mUpdateReceiver);
    }
	
}
