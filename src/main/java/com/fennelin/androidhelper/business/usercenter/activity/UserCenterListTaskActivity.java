/*
 * Hosts a two-tab task screen: a ViewPager with an app-task fragment at index 0 and an all-tasks
 * fragment at index 1, switched by the two bottom labels or by swiping. startAct reads the stored
 * login token and passes it, with a from-splash flag, as extras that onCreate reads back. Tab
 * highlighting is set from three places that must stay in step: the defaults in onCreate, label
 * clicks and onPageSelected. When a launched activity returns, onActivityResult either pushes a
 * fresh or empty token into both fragments' token fields or clears their isFrash flags.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.activity.SplashActivity;
import com.fennelin.androidhelper.business.main.adapter.TabFragmentPagerAdapter;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.business.usercenter.fragment.TaskListAllFragment;
import com.fennelin.androidhelper.business.usercenter.fragment.TaskListAppFragment;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;

import java.util.ArrayList;

public class UserCenterListTaskActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView titleText;
	private ImageButton backButton;
	private ImageButton searchButton;
	private TextView bottomText1;
	private TextView bottomText2;
	private View line1;
	private View line2;
	
	private ViewPager viewPager;
	private ArrayList<Fragment> listFragment;
	private TaskListAppFragment appListFragment;
	private TaskListAllFragment taskListFragmet;
	
	/**
	 * Login token from the launch intent, later replaced from the database in onActivityResult; it
	 * stays null if the intent lacks the extra.
	 */
	private String token;
	
	private boolean fromSplash = false; // 默认从主应用跳转过来
	
	/**
	 * The token is read when the screen is launched, so the extra carries whatever UserInfoDao
	 * holds at that moment; the "token" and "from_splash" keys must match the ones onCreate reads.
	 */
	public static void startAct(Context act, boolean fromSplash) {
        UserInfoDao userDb = new UserInfoDao(act);
        String token = userDb.queryUserToken();
        Intent intent = new Intent(act, UserCenterListTaskActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("from_splash", fromSplash);
        act.startActivity(intent);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_task_list_layout);
		
		viewPager = (ViewPager) findViewById(R.id.fragment_containor);
		
		  //找控件
		titleText = (TextView) findViewById(R.id.title_text);
		bottomText1 = (TextView) findViewById(R.id.bom_tv_0);
		bottomText2 = (TextView) findViewById(R.id.bom_tv_1);
		line1 = findViewById(R.id.task_line_1);
		line2 = findViewById(R.id.task_line_2);
		
		backButton = (ImageButton) this.findViewById(R.id.browser_back);
		searchButton = (ImageButton) this.findViewById(R.id.title_search);
		searchButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		bottomText1.setOnClickListener(this);
		bottomText2.setOnClickListener(this);
	
		titleText.setText("任务大厅");
		
       //默认选中第一个tab
		bottomText1.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
		bottomText2.setTextColor(getResources().getColor(R.color.common_middle_light_gray));
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.INVISIBLE);
		 
		// Without these extras, token stays null and fromSplash keeps its default of false.
		Intent i = getIntent();
		if(i != null) {
		    token = i.getStringExtra("token");
		    fromSplash = i.getBooleanExtra("from_splash", false);
		}
		
		initFragment();
	}
	
	private void initFragment(){
		// The order of the adds fixes the page indices used everywhere else: 0 is the app list and
		// 1 the all-tasks list.
		listFragment = new ArrayList<Fragment>(2);
		appListFragment = new TaskListAppFragment(this);
		taskListFragmet = new TaskListAllFragment();
		listFragment.add(appListFragment);
		listFragment.add(taskListFragmet);
		viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), listFragment));
		// This activity is registered as the listener, so a swipe updates the bottom labels
		// through onPageSelected.
		viewPager.setOnPageChangeListener(this);
		
	    //设置viewPager初始化当前页为第一个Tab
      viewPager.setCurrentItem(0);
      //预加载相邻的一个Tab
      viewPager.setOffscreenPageLimit(1);
      viewPager.setSelected(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
 	public void finish() {
 		 super.finish();
		 // Runs after each call to finish, including the one from the back button in onClick, so
		 // closing this screen always reaches SplashActivity.destroyStartMainHelperAct.
		 SplashActivity.destroyStartMainHelperAct(this);
 	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.browser_back:          
			    finish();
			    break;
			case R.id.bom_tv_0:
				bottomText1.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
				bottomText2.setTextColor(getResources().getColor(R.color.common_middle_light_gray));
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.INVISIBLE);
				// The labels are updated here directly; setCurrentItem then fires onPageSelected,
				// which applies the same state again when the page actually changes.
				viewPager.setCurrentItem(0);
				break;
			case R.id.bom_tv_1:
				bottomText2.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
				bottomText1.setTextColor(getResources().getColor(R.color.common_middle_light_gray));
				line2.setVisibility(View.VISIBLE);
				line1.setVisibility(View.INVISIBLE);
				viewPager.setCurrentItem(1);
				break;
		default:
				break; 
		}
	}

	  /**
	   * 设置第几页被选中
	   */
	  public void setCurrentItem(int position) {
	    // Position goes straight to the ViewPager with no range check; the ViewPager clamps it to
	    // the two existing pages.
	    viewPager.setCurrentItem(position);
	  }
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
    //根据选中的页面更新底部Tab状态
	@Override
	public void onPageSelected(int position) {
         // Positions other than 0 and 1 leave the labels untouched; with only two pages, no other
         // position occurs.
         if(position == 0){
        	 bottomText1.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
				bottomText2.setTextColor(getResources().getColor(R.color.common_middle_light_gray));
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.INVISIBLE);
         }else if(position == 1){
        	 bottomText2.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
				bottomText1.setTextColor(getResources().getColor(R.color.common_middle_light_gray));
				line2.setVisibility(View.VISIBLE);
				line1.setVisibility(View.INVISIBLE);
         }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//根据登录状态更新各Tab的token
		if (resultCode == MainHelperActivity.requestCodeTwo) {
			UserInfoDao dbUser = new UserInfoDao(this);
			if(dbUser.isUserinfo()){
				UserInfoBean userinfo =dbUser.queryUser();
				// If a user row exists but queryUser returns null, neither fragment's token
				// changes.
				if (userinfo != null) {
					token = dbUser.queryUserToken();
					//注册成功登录appListFragment token
					appListFragment.token = this.token;
					//注册成功登录taskListFragmet token
					taskListFragmet.token = this.token;
				}
			}else{
				appListFragment.token = "";
				taskListFragmet.token = "";
			}
		}else if(resultCode == UserLoginCenterActivity.resultCode){
			// Clears both fragments' isFrash flags; the app fragment's flag is reached through its
			// class and the all-tasks flag through the instance.
			TaskListAppFragment.isFrash = false;
			taskListFragmet.isFrash = false;
		}
	}
	public void refrashListApp(){
		// Calls the fragment's onResume directly, outside the normal lifecycle, so its resume-time
		// work runs again on demand.
		appListFragment.onResume();
	}
	
}
