/*
 * Shows the launch splash screen and then forwards the user to a single target screen. onCreate
 * starts background services, and initData reads the launch intent into the url, title, desc and
 * update fields. initData then chooses one of three waits: a countdown over a downloaded image, a
 * short default wait, or an immediate pass-through for push, update or clean launches. Whichever
 * timer fires, or a click, calls runStartTask. That calls startMain, which uses the same fields to
 * pick the next activity and finishes this one. Two static helpers serve other callers: one
 * filters recommended apps, the other opens the main screen.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.FirstLaunchRecommendAppsBean;
import com.fennelin.androidhelper.business.main.bean.FirstLaunchRecommendAppsItemBean;
import com.fennelin.androidhelper.business.main.bean.PushMapBean;
import com.fennelin.androidhelper.business.main.bean.SplashBean;
import com.fennelin.androidhelper.business.main.data.SplashSharedPreferences;
import com.fennelin.androidhelper.business.main.service.FirstLaunchRecommendService;
import com.fennelin.androidhelper.business.main.service.HostIPsUpdateService;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.share.ShareUtils;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.BoostOneKeyShortcutUtils;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.FileUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.StorageUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;
import com.fennelin.users.analysis.DataCollect;
import com.fennelin.users.analysis.common.OpenUDID;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序启动欢迎页面
 */
public class SplashActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Countdown threshold in seconds. Any wait at or below it skips the per-second runnable and
	 * uses one 500 ms message instead. It also serves as the message's what value.
	 */
	private static final int DEFAULT_TIME = 1;

	/**
	 * Set from the "clean" extra. When true, the countdown is skipped just as for a push launch.
	 */
	private boolean isClean = false;
	/**
	 * Overwritten from the "pos" extra, default 0, on every creation of this activity.
	 */
	public static int MAIN_POS = 0;
	private String url;
	private String title;
	private String desc;
	private String update;
	public final static String FORM_SPLASH = "from_splash";

	/******************* 启动欢迎图 *************************/
	private ImageView splashImage;
	private TextView passTv;

	/** 计时工具类 */
	private Handler timeHandler = new Handler();
	/**
	 * Seconds left on the splash. initData resets it to DEFAULT_TIME or 5 before any timer starts.
	 */
	private int time = 5;
	//记录启动页相关信息
	private SplashBean splashBean;

	/**
	 * Decrements once per tick and shows the new value. The final second waits only 500 ms. Trace
	 * for 5: after 1 s it is 4, then 3, then 2, then 1 (next delay 500 ms), then 0, which calls
	 * runStartTask, so the total is about 4.5 s.
	 */
	Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			time--;
			if (time <= 0) {
				runStartTask();
			} else {
				if (time <= DEFAULT_TIME) {
					timeHandler.postDelayed(this, 500);
				} else {
					timeHandler.postDelayed(this, 1000);
				}

				passTv.setText("跳过 " + time + "s");
			}
		}
	};

	/**
	 * Any message moves straight on to the next screen. It drives the short default wait and the
	 * push path.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			runStartTask();
			super.handleMessage(msg);
		}
	};

	/**
	 * The launch intent, kept so that startMain can later read the serializable "extra" payload.
	 */
	private Intent data;	//接收点击的推送及其他页面传递而来的参数

	private Thread pushThread;
	/**
	 * Drops pending ticks and messages so neither handler can start another screen after this
	 * activity is gone.
	 */
	@Override
	protected void onDestroy() {
		timeHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent mainIntent = getIntent();
		if (null == mainIntent) {
			openActivity(MainHelperActivity.class);
			finish();
		}
		// When the app's task already exists and the launcher icon is pressed again, this copy
		// closes instead of running a second splash.
		if (!isTaskRoot()) {
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		MAIN_POS = mainIntent.getIntExtra("pos", 0);
		isClean = mainIntent.getBooleanExtra("clean", false);
		// 创建快捷方式
		createBoostOneKeyShortcut();
		setContentView(R.layout.activity_splash);
		initView();
		// The flag defaults to true, and this class never sets it to false.
		if(getFirstLanuch()) {
			Intent i = new Intent(this,FirstLaunchRecommendService.class);
			startService(i);
		}
		// 启动主机IP更新 服务
		Intent updateHostIPsServeiceIntent = new Intent(this, HostIPsUpdateService.class);
		startService(updateHostIPsServeiceIntent);

		/************** 记录第一次进入的时间 ********************/
		boolean is = getSharedPreferences("first_data", 0).getBoolean("come_in", false);
		if(!is){
			long t = new Date().getTime();
			SharedPreferences st = getSharedPreferences("updatetime", 0);
			st.edit().putLong("longtime", t).commit();
		}

		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		
		// Runs after initView because initData uses splashImage and passTv.
		initData();
	}



	/**
	 * 是否第一次启动应用
	 */
	public static boolean getFirstLanuch(){
		// Uses the application context so it can be called statically without an activity. A
		// missing key counts as a first launch.
		SharedPreferences sharedPreferences = MyApplication.getContextObject().getSharedPreferences("SplashActivity",
				MODE_PRIVATE);
		return  sharedPreferences.getBoolean(lanchedkey, true);

	}
	public static final String lanchedkey = "is_first_launch_recommend_apks_lauched";
	//初始化数据的方法
	private void initData() {
		//给其本页面传递url
		data = getIntent();
		url = data.getStringExtra("url");
		title = data.getStringExtra("WEB_TITLE");
		desc = data.getStringExtra("WEB_DESC");
		update = data.getStringExtra("update");
		// The timed splash is shown only for a plain launch: no url, update not equal to "update",
		// and not clean.
		if (TextUtils.isEmpty(url) && (update == null || !update.equals("update")) && !isClean) {
			splashImage.setClickable(true);

			/*********************** 动态设置启动图片 ***********************/
			SplashSharedPreferences splashSharedPreferences = new SplashSharedPreferences(this);

			boolean isHaveSplashFile = splashSharedPreferences.hasFile();

			//判断当前默认splash还是接口获取,判断数据是否第一次安装
			if (!isHaveSplashFile || getFirstLanuch()){
				Utils.E("splash 默认图片");
				time = DEFAULT_TIME;
				File mySplashFile = new File(StorageUtils.SPLASH_LOADING_IMG + "splashLoadImg.png");
				if (mySplashFile.isFile()) {
					mySplashFile.delete();
				}

				splashSharedPreferences.setHasFile(true);
			} else {
				Utils.E("splash 网络获取的图片");
				Drawable drawable = FileUtils.getSplashBitmap();
				if (drawable != null) {
					//启动倒计时
					time = 5;
					splashImage.setImageDrawable(drawable);

					//获取启动页内容
					String json = splashSharedPreferences.getSplashContent();
					if (!TextUtils.isEmpty(json)) {
						splashBean = JSON.parseObject(json, SplashBean.class);
						
						// Only a non-default bean gets the skip label and a click handler on the
						// image. A default bean falls back to the one-second wait.
						if (!splashBean.isDefault()) {
							passTv.setVisibility(View.VISIBLE);
							splashImage.setOnClickListener(this);
						} else {
							//默认splash 页面的处理
							time = DEFAULT_TIME;
						}
					}
				} else {
					//默认splash 页面的处理
					time = DEFAULT_TIME;
					// When the image fails to load, the stored flag is cleared so the next launch
					// uses the default image.
					splashSharedPreferences.setHasFile(false);
				}
			}

			passTv.setText("跳过 " + time + "s");
			// A wait of 1 posts a single message after 500 ms. A wait of 5 starts the ticking
			// runnable.
			if (time <= DEFAULT_TIME) {
				mHandler.sendEmptyMessageDelayed(DEFAULT_TIME, 500);
			} else {
				timeHandler.postDelayed(timeRunnable, 1000);
			}
		} else {
			// Push, update and clean launches show the fixed background for one second and ignore
			// clicks on it.
			Utils.E("splash 推送");
			//如果是点击推送的消息进来 直接跳到下一页面
			splashImage.setImageDrawable(getResources().getDrawable(R.drawable.splash_bg));
			splashImage.setClickable(false);
			mHandler.sendEmptyMessageDelayed(DEFAULT_TIME, 1000);
		}

		//设置推送相关
		pushThread = new Thread(new Runnable() {
            @Override
            public void run() {
            	try {
        			PushAgent.getInstance(SplashActivity.this).addAlias(
        					OpenUDID.getOpenUDID(SplashActivity.this),
        					"fennelin");
        		} catch (k.e e) {
        			e.printStackTrace();
        		} catch (JSONException e) {
        			e.printStackTrace();
        		} catch (Exception e1){
        			e1.printStackTrace();
        		}
            }
        });
        pushThread.start();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		splashImage = (ImageView) findViewById(R.id.splash_image);
		passTv = (TextView) findViewById(R.id.pass_tv);
		passTv.setOnClickListener(this);
	}

	/**
	 * 创建快捷方式
	 */
	private void createBoostOneKeyShortcut() {
		// The activity-private flag makes sure the shortcut is added only while the flag is still
		// false, then sets it.
		boolean b = getPreferences(MODE_PRIVATE).getBoolean("haveShortcutCreated", false);
		if (!b) {
			BoostOneKeyShortcutUtils.addMoreShortcut(this, R.drawable.ic_launcher);
			getPreferences(MODE_PRIVATE).edit().putBoolean("haveShortcutCreated", true).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataCollect.onResume(this);
		// Each analytics resume call here is paired with a pause call in onPause.
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataCollect.onPause(this);
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	/**
	 * 进入主界面前的统计与清理
	 */
	private void startAnimation() {
		// 记录进入的页面
		HashMap<String, Object> logMap1 = new HashMap<String, Object>();
		// Records the page-entry log and then resets ShareUtils.versionServer. It draws no
		// animation.
		logMap1.put("inpage", "欢迎页");
		CustomDataCollect.getInstance().fillData(logMap1);
		// 清空老版本信息
		ShareUtils.versionServer = "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pass_tv:
			// Skipping cancels the countdown first so a later tick cannot start a second screen.
			timeHandler.removeCallbacksAndMessages(null);
			runStartTask();
			break;
		case R.id.splash_image:
			timeHandler.removeCallbacksAndMessages(null);
			// The image click is routed to the splash bean only when a bean was parsed. Otherwise
			// it behaves like a skip.
			if (splashBean != null) {
				isOnclickImg = true;
				runStartTask();
			} else {
				runStartTask();
			}
			break;
		default:
			break;
		}
	}

	private void runStartTask() {
		startMain();
	}

	/**
	 * When true, startMain hands navigation to splashBean.onClickSplash instead of reading the
	 * intent fields.
	 */
	public boolean isOnclickImg = false;

	private void startMain() {
		startAnimation();

		if (isOnclickImg) {
			splashBean.onClickSplash(this);

			finish();
		} else {
			// Routing order is: an http url opens the web view, "novel" opens the novel cover, any
			// other url is parsed as JSON, then an "update" launch is handled, and everything else
			// goes to the main screen.
			if (!TextUtils.isEmpty(url)) {
				if (url.startsWith("http")) {
					finish();
					Intent i = new Intent(getApplicationContext(), PersonalCenterWebViewActivity.class);
					i.putExtra("url", url);
					i.putExtra("title", title);
					i.putExtra("WEB_MAIN", 1);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
				else if (url.equals("novel")) {
					Intent i = new Intent(getApplicationContext(), HotNovelCoverActivity.class);

					// All book fields come from the push payload's extra map. A missing key is
					// passed on as null.
					PushMapBean pushMapBean = (PushMapBean) data.getSerializableExtra("extra");
					Map<String, String> extra = pushMapBean.getExtra();

					i.putExtra("gid", extra.get("gid"));
					i.putExtra("nid",extra.get("nid"));
					i.putExtra("name", extra.get("name"));
					i.putExtra("author", extra.get("author"));
					i.putExtra("class", extra.get("class"));
					i.putExtra("time", extra.get("time"));
					i.putExtra("chapter", extra.get("chapter"));
					i.putExtra("imageUrl", extra.get("imageUrl"));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					finish();
					startActivity(i);
				}
				else {
					try {
						JSONObject jsonObject = new JSONObject(url);
						// An example url is {"gotoTarget":"app_detail","comment":{...}}. The
						// comment object supplies the app's name, icon, size, download count, sign
						// and package.
						if(jsonObject.get("gotoTarget").equals("app_detail")){
							JSONObject coustom = jsonObject.getJSONObject("comment");
							AppDetailExtraBean appDetailExtraBean = new AppDetailExtraBean();
							appDetailExtraBean.title = coustom.getString("appName");
							appDetailExtraBean.icon = coustom.getString("icon");
							appDetailExtraBean.pkgSize = coustom.getString("pkgSize");
							appDetailExtraBean.dlCount = coustom.getInt("dlCount");
							appDetailExtraBean.sign = coustom.getString("appSign");
							appDetailExtraBean.pkgName = coustom.getString("appPackage");
							appDetailExtraBean.ds = 1;
							
							try{
								// Attaching the push payload is optional, so a missing or
								// unreadable extra does not stop the detail screen from opening.
								PushMapBean pushMap = (PushMapBean) data.getSerializableExtra("extra");
								if(pushMap != null)
									appDetailExtraBean.pushMap = pushMap;
							}catch(Exception e){
								e.printStackTrace();
							}
							
							appDetailExtraBean.isSingleTask = true;
							
							AppsDetailsActivity.startAppsDetailsAct(this, appDetailExtraBean);
							finish();
						}
						else if(jsonObject.get("gotoTarget").equals("app_topic")){
							JSONObject coustom = jsonObject.getJSONObject("comment");
							Intent i = new Intent(getApplicationContext(), TopicDetailActivity.class);
							// The topic id arrives as the string appSign and is converted to a
							// long.
							i.putExtra("sign", Long.parseLong(coustom.getString("appSign")));
							i.putExtra("icon", coustom.getString("url"));
							i.putExtra("title", title);
							i.putExtra("desc", desc);
							i.putExtra("subModule", getResources().getString(R.string.topic_sub_module));
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if(update != null && update.equals("update")) {
				Intent i = new Intent(getApplicationContext(), HotMineListActivity.class);
				i.putExtra("update", "update");
				i.putExtra("pushMap", data.getSerializableExtra("extra"));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			} else {
				MainHelperActivity.startMainHelperActivity(this);
			}
		
			// Every non-click branch ends here, including a JSON target that matches neither case
			// or fails to parse, which opens no next screen.
			finish();
		}
	}
	
	/**
	 * 对获取的APP信息进行过滤,剔除手机已经安装的
	 */
	static public FirstLaunchRecommendAppsBean filterLocalApp(FirstLaunchRecommendAppsBean idata){
		//数据检查
		if(idata == null || idata.getStatus() != 0 ||  idata.getApps().size() < 1 ){
			// Returns null for a null bean, a non-zero status or an empty app list.
			return null;
		}
		
		List<PackageInfo> list = VersionUtils.getAllInstalledApps(MyApplication.getContextObject());
		
		// Filters the bean's own list in place and returns the same bean. Stepping i back after a
		// removal re-checks the element that shifted into that slot. For example, [a,b,b] with b
		// installed becomes [a].
		List<FirstLaunchRecommendAppsItemBean> alist = idata.getApps();
		for(PackageInfo li:list){
			String lPackageName = li.packageName;
			for(int i=0;i<alist.size();i++){
				String aPackageName = alist.get(i).getPkgName();
				if(TextUtils.equals(lPackageName, aPackageName)){
					//remove it.
					alist.remove(i);
					i--;
				}
			}
		}
	
		return idata;
	}
	
	static public void destroyStartMainHelperAct(Context context){
		//判断当前Activity是否已经打开着
		if(!VersionUtils.isOpenActivity(context)){
			MainHelperActivity.startMainHelperActivity(context);
		}
	}
}
