/*
 * Hosts AppsMyUpdateFragment as the app-update list under a title bar whose right-hand text opens
 * the ignored-updates screen and shows how many updates are ignored. When the "update" extra
 * equals "update", a PushMapBean is read from the Intent, tagged and reported to
 * CustomDataCollect, then handed to the fragment. The back key, back button and title all return
 * to MainHelperActivity, starting it when it isn't open, and finish also calls
 * SplashActivity.destroyStartMainHelperAct.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.business.main.bean.PushMapBean;
import com.fennelin.androidhelper.business.main.fragment.AppsMyUpdateFragment;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;

/**
 * 我的软件列表
 */
public class HotMineListActivity extends BaseFragmentActivity implements View.OnClickListener,
		IHttpApiCallback {
	
	
	private ImageButton mbackView;

	private TextView mIgnoreView;

	private AppsMyUpdateFragment gameFragment;

	private TextView titleText;
	
	/**
	 * Delay in milliseconds between UpdateThread runs, here 2000.
	 */
	public static final int DELAY_TIME = 2 * 1000;
	private Handler mHandler = null;
	private String update = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_list_layout);
		mHandler = new Handler();
		// Starts a self-repeating runnable on the main looper; onDestroy removes it.
		mHandler.post(new UpdateThread());
		Intent intent = getIntent();
		update = intent.getStringExtra("update");
		Utils.E("map", update+"");
		if(!TextUtils.isEmpty(update)&&update.equals("update")){
			pushMapBean = (PushMapBean) intent.getSerializableExtra("pushMap");
			if(pushMapBean != null ){
				// Marks the event as coming after the notification before the map is reported.
				pushMapBean.extra.put("push", "notifycation_after");
				CustomDataCollect.getInstance().fillDataNotify(pushMapBean.extra);
			} 
		}
		if(intent != null){
			boolean isFromNotify = intent.getBooleanExtra("fromNotify", false);
			if(isFromNotify){
				StatService.onEvent(this, "p_update_button");
			}
		}
		initView();
	}

	private PushMapBean pushMapBean;


	/**
	 * Does no work of its own; each run schedules the next one DELAY_TIME later, so it keeps
	 * running until onDestroy clears the handler queue.
	 */
	class UpdateThread implements Runnable {
		@Override
		public void run() {
			if(mHandler != null)
				mHandler.postDelayed(this, DELAY_TIME);
		}
	}
	
	
	private void initView(){
		gameFragment = new AppsMyUpdateFragment();
		FragmentTransaction tools = getSupportFragmentManager().beginTransaction();
		tools.replace(R.id.fragment_content, gameFragment);
		tools.commit();
		// commit runs later, so the bean is set on the fragment before the fragment's own
		// lifecycle starts.
		gameFragment.pushMapBean = pushMapBean;
		mbackView = (ImageButton) findViewById(R.id.browser_back);
		findViewById(R.id.title_search).setVisibility(View.GONE);
		mIgnoreView = (TextView) findViewById(R.id.title_right_textview);
		mIgnoreView.setVisibility(View.VISIBLE);
		mIgnoreView.setOnClickListener(this);
		initCancelCount();
		mbackView.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("应用更新");
		titleText.setOnClickListener(this);
	}
	
	
	/**
	 * Reads the serialized ignored-updates list from its file and shows its size in the label; a
	 * null bean, an empty list or any exception while reading shows 0.
	 */
	public void initCancelCount(){
		try {
			AppsMineParentBean cancleBean=(AppsMineParentBean)SerializableUtils.
					readSerFromFileFixed(MyApplication.cancleUpdateLocalAppInfo);
			if(cancleBean!=null && TextUtils.isNoEmptyList(cancleBean.results)){
				mIgnoreView.setText("忽略更新("+cancleBean.results.size()+")");
			}else{
				mIgnoreView.setText("忽略更新("+0+")");
			}
		} catch (Exception e) {
			e.printStackTrace();
			mIgnoreView.setText("忽略更新("+0+")");
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
	}

	@Override
	public void onError(int method, int statusCode) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_text:
		case R.id.browser_back:
			// Starts MainHelperActivity only when VersionUtils reports it isn't open, so leaving
			// this screen lands on it.
			if(!VersionUtils.isOpenActivity(this, MainHelperActivity.class))
				startActivity(new Intent(this, MainHelperActivity.class));
			finish();
			break;

		case R.id.title_right_textview: // 忽略更新
				Intent cancle_Update = new Intent(this,AppsCancleUpdateActivity.class);
				startActivity(cancle_Update);
			break;

		default:
			break;
		}
	}
	
	public void isPlural(int count){
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!VersionUtils.isOpenActivity(this, MainHelperActivity.class))
				startActivity(new Intent(this, MainHelperActivity.class));
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every pending UpdateThread post so the loop stops with the activity.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	
	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}


	/**
	 * The back button, title and back key all end here, so SplashActivity's cleanup runs whichever
	 * of them closes the screen.
	 */
	@Override
	public void finish() {
		super.finish();
		SplashActivity.destroyStartMainHelperAct(this);
	}

}
