/*
 * Runs the app's main screen: five tab fragments switched from a bottom menu, a rotating hot-word
 * hint in the search box, a login avatar with a sign-in badge, and badges counting downloads and
 * pending updates. onCreate posts MSG_INIT_ACT to mHandler, and its handling builds the top views,
 * loads hot words, creates the fragments and schedules the first tab and a splash request. Later,
 * broadcasts and download-manager callbacks switch tabs and refresh the badges. A Timer that
 * exists only while the activity is resumed posts to mHandler to cycle the hot words. A background
 * task restarts interrupted downloads and may request an app detail; the result of that request
 * (method 107) queues a download, and the splash result (method 129) is cached.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.fragment.HelperFragment;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.bean.AppsDetailParentBean;
import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.business.main.bean.FirstLaunchRecommendAppsBean;
import com.fennelin.androidhelper.business.main.bean.SplashBean;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordData;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordDataBean;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.business.main.data.FirstLaunchRecommendApksData;
import com.fennelin.androidhelper.business.main.data.SplashSharedPreferences;
import com.fennelin.androidhelper.business.main.fragment.AppsPlayFragmentNew;
import com.fennelin.androidhelper.business.main.fragment.BaseFragment;
import com.fennelin.androidhelper.business.main.fragment.EBaseFragment;
import com.fennelin.androidhelper.business.main.fragment.FloatAdFragment;
import com.fennelin.androidhelper.business.main.fragment.TabFragment;
import com.fennelin.androidhelper.business.main.service.FennelinLocalService;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginCenterActivity;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownLoadAppActivity;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DefaultDownloadViewHolder;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.servier.util.FileOnlineApk;
import com.fennelin.androidhelper.infrastructure.share.ShareUtils;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.AppInfoUtils;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.BaseSharedPreferencesUtils;
import com.fennelin.androidhelper.infrastructure.utils.BitmapUtil;
import com.fennelin.androidhelper.infrastructure.utils.FileUtils;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainHelperActivity extends BaseFragmentActivity implements View.OnClickListener, IHttpApiCallback {

    /**
     * Message codes handled by mHandler. MSG_UPDATE_HOT, declared separately below, is the fourth
     * code.
     */
    private static final int MSG_INIT_ACT = 101;
    private static final int MSG_ONPAGE_SELECT = 102;
    private static final int MSG_SPLASH_IMAGE = 103;

    private ViewGroup bottomMenu;
    private final static int MSG_UPDATE_HOT = 1;
    /**
     * Final avatar file. The avatar download callback writes to the temp path first and then
     * renames that file to this path.
     */
    public static String USER_ICON_PATH = MyApplication.getContextObject().getFilesDir() + "/userIcon";//头像路径
    public static String USER_ICON_PATH_TEMP = MyApplication.getContextObject().getFilesDir() + "/userIcontemp";// 临时头像路径
    private ImageView login_icon_image;
    private ImageView login_sign_icon;
    private View searchBox;
    private String url;
    /**
     * Request code for the user center screen. A result of ACTIVITY_RESULT_CODE from that screen
     * carries back a "url" extra.
     */
    private static int ACTIVITY_REQUEST_CODE = 100;
    public static int ACTIVITY_RESULT_CODE = 101;
    /**
     * onActivityResult compares this value with the result code, not the request code: any child
     * activity that returns 11 closes this screen.
     */
    public static int requestCode = 11;
    public static int requestCodeTwo = 12;
    /**
     * Latest hot-word data, taken from the SuggestionHotwordData cache or from the HTTP reply. It
     * is null until one of them supplies data.
     */
    private SuggestionHotwordDataBean hotword;
    private TextSwitcher mWebsiteSearch;
    private DisplayImageOptions options;
    /**
     * Index into hotWordsBeans of the word now shown. -1 means nothing is shown yet, so the first
     * timer tick moves it to 0.
     */
    private int hotwordPostion;
    private TextView btn_download_count;
    private TextView btn_update_count;
    /**
     * Non-null only between updateHotword and onPause. A cancelled Timer cannot be rescheduled, so
     * onPause drops it and the next resume creates a new one.
     */
    private Timer timer;

    /**
     * Pending updates plus unfinished downloads, written by updateCountTop. onPageSelected reads
     * it to decide whether to touch the update badge.
     */
    private int totalCount;

    private ArrayList<SuggestionHotwordDataBean.HotWordsBean> hotWordsBeans;

    /**
     * Rebuilds the list by interleaving app and game words. For example, app [a1,a2,a3] and game
     * [g1] give a1,g1,a2,a3. If either source list is null or empty, the result stays empty and no
     * word rotates. A new list is always assigned, so a stale hotwordPostion is bounds-checked by
     * every reader.
     */
    private void initHotWordList() {
        hotWordsBeans = new ArrayList<SuggestionHotwordDataBean.HotWordsBean>();
        if (hotword != null && hotword.appHotWords != null && hotword.appHotWords.size() > 0 && hotword.gameHotWords != null && hotword.gameHotWords.size() > 0) {
            int size = Math.max(hotword.appHotWords.size(), hotword.gameHotWords.size());
            for (int i = 0; i < size; i++) {
                if (i < hotword.appHotWords.size()) {
                    hotWordsBeans.add(hotword.appHotWords.get(i));
                }
                if (i < hotword.gameHotWords.size()) {
                    hotWordsBeans.add(hotword.gameHotWords.get(i));
                }
            }
        }

    }

    public static void startMainHelperActivity(Context context) {
        Intent intent = new Intent(context, MainHelperActivity.class);
        context.startActivity(intent);
    }
    private View content;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        // Drops the window background. The content view's own background is cleared later, when
        // the first tab is selected.
        getWindow().setBackgroundDrawable(null);
        login_icon_image = (ImageView) findViewById(R.id.login_icon_id);
        login_sign_icon = (ImageView) findViewById(R.id.login_sign_id);
        // The sign badge starts hidden; onResume decides whether it shows.
        login_sign_icon.setVisibility(View.GONE);
        content = findViewById(R.id.content);
        // These actions are handled in broadcastReceiver. The receiver is unregistered in
        // onDestroy, which pairs with this registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOCATIONUPDATE");
        filter.addAction(AppInfoUtils.GO_TO_FRAGMENT);
        filter.addAction("CLEAN_HOT");
        filter.addAction("CLEAN_MAIN");
        filter.addAction("CLEAN_MANAGER");
        filter.addAction("UpdateAppCount");
        registerReceiver(broadcastReceiver, filter);

        // Posting defers the heavy setup until after onCreate returns. Because of this, the rest
        // of onCreate below runs before initActvity creates the views and fragments.
        mHandler.sendEmptyMessage(MSG_INIT_ACT);
        // Refreshes both badges whenever the download manager reports a change in its count.
        DownloadService.getDownloadManager(this).addCallBack(new UpdateDownloadingCountCall() {

            @Override
            public void updateLocalList() {
            }

            @Override
            public void updateCount() {
                updateCountTop();
            }
        });

        checkUpdateAction(false);
        initUmengPush();
        // Runs download recovery and the offline-package check on a background thread.
        new ResumeDownApkTask().execute();
        options = new DisplayImageOptions.Builder().build();
    }

    /**
     * 初始化友盟 推送
     */
    private void initUmengPush() {
        // 推送反馈初始化
        FeedbackAgent agent = new FeedbackAgent(this);
        // Enables feedback push and syncs feedback. Then push is enabled with notification merging
        // switched off.
        agent.openFeedbackPush();
        agent.sync();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        PushAgent.getInstance(this).setMergeNotificaiton(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Removing the support-library fragments key stops saved fragments from being restored on
        // recreation. initFragments creates and adds fresh instances itself, so restored copies
        // would sit alongside them in R.id.content.
        super.onSaveInstanceState(outState);
        // 不保存 fragment 状态
        if (null != outState) {
            String FRAGMENTS_TAG = "android:support:fragments";
            outState.remove(FRAGMENTS_TAG);
        }
    }

    /**
     * On success, caches the reply in the singleton and restarts the rotation. On error, it keeps
     * rotating whatever hotword was already loaded from the cache, if any.
     */
    private class GetHotwordHanlder implements IHttpApiCallback {

        @Override
        public void onSuccess(int method, Object obj) {
            if (obj != null) {
                hotword = (SuggestionHotwordDataBean) obj;
                SuggestionHotwordData.getInstance().set(hotword);
                updateHotword();
            }
        }

        @Override
        public void onError(int method, int statusCode) {
            if (hotword != null) {
                updateHotword();
            }
        }
    }

    /**
     * Loads cached words at once and resets the position, then requests fresh words with method id
     * 120. The rotation itself is started by updateHotword, called from onResume or from the
     * reply.
     */
    private void initHotword() {
        hotword = SuggestionHotwordData.getInstance().get();
        hotwordPostion = -1;
        hotwordHandler = new GetHotwordHanlder();
        HttpApi.getSuggestionHotword(this, 120, hotwordHandler);
    }

    private GetHotwordHanlder hotwordHandler;

    /**
     * Rebuilds the merged list every time, but creates a timer only when none is running. The
     * first tick comes after 3 s, then one every 5 s. onResume calls this and onPause cancels the
     * timer, so words rotate only while the screen is resumed.
     */
    private void updateHotword() {
        initHotWordList();
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new HostWordTask(), 3000, 5000);
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message; the text change happens on the
     * main thread in mHandler.
     */
    private class HostWordTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = MSG_UPDATE_HOT;
            mHandler.sendMessage(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where the cache was filled after initHotword ran.
        if (hotword == null) {
            hotword = SuggestionHotwordData.getInstance().get();
        }
        updateHotword();

        // For a logged-in user, the sign badge shows only when isOneDay(action_2) is true and
        // canSign parses to true; Boolean.parseBoolean treats null or anything but "true" (any
        // case) as false. A logged-out user gets the default icon and always sees the badge.
        UserInfoDao userinfoDb = new UserInfoDao(MainHelperActivity.this);
        UserInfoBean userinfo = userinfoDb.queryUser();
        boolean canSign = false;
        if(userinfo != null){
            canSign = Boolean.parseBoolean(userinfo.getCanSign());
        }
        if (userinfoDb.isUserinfo()) {
            if (AddCountUtil.getIntence(MainHelperActivity.this).isOneDay(AddCountUtil.action_2) && canSign) {
                login_sign_icon.setVisibility(View.VISIBLE);
            } else {
                login_sign_icon.setVisibility(View.GONE);
            }
            // setUserAvatar reports whether a stored avatar was applied. If it was not, the avatar
            // is fetched from its URL and callback swaps the downloaded file into place.
            boolean avatarSet = userinfoDb.setUserAvatar(login_icon_image, R.drawable.user_center_no_login_icon);
            if (!avatarSet && userinfo.getAvatarUrl() != null) {
                userinfoDb.setNetUserAvatar(login_icon_image, R.drawable.user_center_no_login_icon, userinfo.getAvatarUrl(), callback);
            }
        } else {
            login_icon_image.setImageResource(R.drawable.user_center_no_login_icon);
            login_sign_icon.setVisibility(View.VISIBLE);
        }
        searchBox = findViewById(R.id.common_topView);

        updateCountTop();
        // A non-null result holds the note title at index 0 and its content at index 1, which are
        // shown in NoteDialogActivity.
        String[] noteArray = BaseSharedPreferencesUtils.getNoteContent(this.getApplicationContext());
        if(noteArray != null){
            Intent intent = new Intent(this.getApplicationContext(), NoteDialogActivity.class);
            intent.putExtra("title", noteArray[0]);
            intent.putExtra("content", noteArray[1]);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the hot-word ticks while the screen is paused. Nulling the field lets
        // updateHotword create a new timer on resume.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * When the avatar download succeeds, deletes the previous avatar, renames the temp file to
     * USER_ICON_PATH, and decodes it scaled to the image view's current size. Errors and
     * cancellation are ignored.
     */
    org.xutils.common.Callback.CommonCallback callback = new org.xutils.common.Callback.CommonCallback<File>() {

        @Override
        public void onSuccess(File result) {
            File file = new File(USER_ICON_PATH);
            if (file != null && file.exists()) {
                file.delete();
            }
            File srcDir = new File(USER_ICON_PATH_TEMP);
            srcDir.renameTo(new File(USER_ICON_PATH));
            login_icon_image.setImageBitmap(BitmapUtil.getSmallBitmap(USER_ICON_PATH, login_icon_image.getWidth(), login_icon_image.getHeight()));
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

	/**
	 * The order matters. The top views must exist before badges are set and before onPageSelected
	 * touches bottomMenu and btn_update_count. The fragments must exist before MSG_ONPAGE_SELECT
	 * arrives 50 ms later. PushAgent records the app start.
	 */
	private void initActvity(){
		initTopiew();
		updateCountTop();
		initHotword();
		initFragments();
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Null until the first tab is selected. doWithDC reads it, so a double click before then has
	 * no fragment to work with.
	 */
	private EBaseFragment currentFragment;
	
	/**
	 * Tab indices. They match the fragment list order, the TAB_EVENTS order and the bottom menu
	 * child positions used as click tags.
	 */
	public static final int TAB_FOUND = 0;
	public static final int TAB_MANAGER = 4;
	
	private ArrayList<EBaseFragment> fragments;
	private String[] TAB_EVENTS;
	/**
	 * Starts at -1 so that the first call of onPageSelected, for any tab, passes the "position
	 * changed" check.
	 */
	private int currentPos = -1;
	
	/**
	 * Builds the five tabs in menu order: found, game, soft, play and manager; TAB_EVENTS holds
	 * one statistics event per tab in the same order. Fragments are only added to the container
	 * when first shown. Then it schedules the initial tab (50 ms), the splash request (200 ms),
	 * and records "come_in" in the first_data preferences.
	 */
	private void initFragments(){
		fragments = new ArrayList<EBaseFragment>(5);
		fragments.add(TabFragment.newInstance(TabFragment.TYPE_FOUND));
		fragments.add(TabFragment.newInstance(TabFragment.TYPE_GAME));
		fragments.add(TabFragment.newInstance(TabFragment.TYPE_SOFT));
		fragments.add(new AppsPlayFragmentNew());
		fragments.add(new HelperFragment());
		TAB_EVENTS = new String[]{
				"d_show_count",
				"g_show_count",
				"s_show_count",
				"fun_show_count",
				"man_show_count",
		};
        mHandler.sendEmptyMessageDelayed(MSG_ONPAGE_SELECT, 50);
        mHandler.sendEmptyMessageDelayed(MSG_SPLASH_IMAGE, 200);
        SharedPreferences shared = getSharedPreferences("first_data", MODE_PRIVATE);
        shared.edit().putBoolean("come_in", true).commit();
	}

	/**
	 * Time of the previous bottom-menu click, used to detect double clicks.
	 */
	private long mlastTime;

	/**
	 * Any two bottom-menu clicks within 300 ms count as a double click, even on different items.
	 * Clicks at 1000 and 1250 ms differ by 250, so the second scrolls to the top instead of
	 * switching tabs. Because every click updates mlastTime, a third click at 1400 ms also
	 * scrolls. Views without an Integer tag are ignored.
	 */
	@Override
	public void onClick(View v) {
		long lastTime = mlastTime;
		long curTime = System.currentTimeMillis();
		mlastTime = curTime;
		if(curTime - lastTime < 300){
			doWithDC();
		}else{
			Integer pos = (Integer) v.getTag();
			if(pos != null) {
				onPageSelected(pos);
			}			
		}
	}

    // 双击底部菜单时，将当前可见列表滚动到顶部
    private void doWithDC(){
    	// Starts from the current tab's root view. It then looks through the tab's child fragments
    	// for the first visible one that is not a FloatAdFragment, and inside it for the first
    	// added, non-hidden grandchild. The labeled break stops at the first match, and that
    	// grandchild's view replaces the root as the search start.
    	ViewGroup viewGroup2 = (ViewGroup) currentFragment.getView();
    	FragmentManager fm = currentFragment.getChildFragmentManager();
    	if(fm != null && fm.getFragments() != null){
    		List<Fragment> list = fm == null ? null : fm.getFragments();
    		if(list != null && list.size() > 0){
    			outer:for (Fragment fragment : list) {
    				BaseFragment bf = (BaseFragment) fragment;
					if(fragment != null && bf.isVisibleToUser && !(fragment instanceof FloatAdFragment)){
						FragmentManager childFm = fragment.getChildFragmentManager();
						List<Fragment> childFragments = childFm.getFragments();
						if(childFragments != null && childFragments.size() > 0){
							for (Fragment childFragment : childFragments) {
								if(childFragment != null && childFragment.isAdded() && !childFragment.isHidden()){
									viewGroup2 = (ViewGroup) childFragment.getView();
									break outer;
								}
							}
						}
					}
				}
    		}
    	}
    	// Scrolls by type: lists select position 0, scroll views move to the origin, and web views
    	// call a page function named scrollToTop, which only works if the loaded page defines it.
    	View view = getTargetView(viewGroup2);
    	if(view != null){
    		if(view instanceof AbsListView){
        		AbsListView absListView = (AbsListView) view;
        		absListView.setSelection(0);
        	}else if(view instanceof ScrollView){
        		view.scrollTo(0, 0);
        	}else if (view instanceof WebView){
        		((WebView) view).loadUrl("javascript:scrollToTop()");
			}
    	}
    	
    }

    /**
     * Depth-first search for the first AbsListView, ScrollView or WebView, with the given group
     * itself checked first. Inside a ViewPager, only the child at the index getCurrentItem returns
     * is searched. Returns null for null input or when nothing matches.
     */
    private View getTargetView(ViewGroup viewGroup) {
        View view = null;
        if (viewGroup == null) {

        } else if (viewGroup instanceof AbsListView || viewGroup instanceof ScrollView || viewGroup instanceof WebView) {
            view = viewGroup;
        } else {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                view = viewGroup.getChildAt(i);
                if (view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView) {
                    break;
                }
                if (view instanceof ViewGroup) {
                    if (view instanceof ViewPager) {
                        view = getTargetView((ViewGroup) ((ViewPager) view).getChildAt(((ViewPager) view).getCurrentItem()));
                    } else {
                        view = getTargetView((ViewGroup) view);
                    }
                    if (view != null) {
                        break;
                    }
                }
                // Clears a child that did not match, so the last examined view is not returned
                // when the loop ends without a hit.
                view = null;
            }
        }
        return view;
    }

	/**
	 * Does nothing when the position equals the current tab or lies outside 0..4, which keeps
	 * repeated broadcasts and clicks cheap. It hides the old fragment and shows the new one, or
	 * adds it on its first use. The manager tab gets onFragmentShow only when it is re-shown, not
	 * on its first add.
	 */
	public void onPageSelected(int position) {
		if(currentPos != position){
			Utils.E("position","position"+position);
			if(position >= 0 && position <= 4) {
				StatService.onEvent(this, TAB_EVENTS[position]);
				EBaseFragment newFragment = fragments.get(position);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if (currentFragment != null) {
					transaction.hide(currentFragment);
					currentFragment.onPageSelected(false);
				}else{
					// The first selection clears the content background on the next loop, once a
					// fragment is being placed over it.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							content.setBackgroundDrawable(null);
						}
					});
				}
				if (newFragment.isAdded()) {
					transaction.show(newFragment);
					if(position == TAB_MANAGER){
						((HelperFragment)newFragment).onFragmentShow();
					}
				} else {
					transaction.add(R.id.content, newFragment);
				}
				// The update badge is hidden on the manager tab and restored elsewhere, but only
				// when totalCount is positive. At zero it stays as updateCountTop left it, which
				// is invisible.
				if(position==TAB_MANAGER){
					if(totalCount>0){
						btn_update_count.setVisibility(View.INVISIBLE);
					}
				}else{
					if(totalCount>0){
						btn_update_count.setVisibility(View.VISIBLE);
					}
				}

				newFragment.onPageSelected(true);
				currentFragment = newFragment;
				currentPos = position;
				// State-loss commit avoids the exception a normal commit throws when a broadcast
				// or handler message arrives after onSaveInstanceState.
				transaction.commitAllowingStateLoss();
				updateMenuTxtState();
			}
		}
	}

	/**
	 * Marks the bottom-menu child at index currentPos as selected and clears the others, which
	 * relies on child order matching tab order.
	 */
	private void updateMenuTxtState() {
		int bottomMenuSize = bottomMenu.getChildCount();
		for (int i = 0; i < bottomMenuSize; i++) {
			bottomMenu.getChildAt(i).setSelected(currentPos == i);
		}
	}
	
	/**
	 * TextSwitcher calls this for each of the two TextViews it alternates between. Width is
	 * wrap_content (-2) and height match_parent (-1). The placeholder text stays until the first
	 * word arrives.
	 */
	ViewSwitcher.ViewFactory vf = new ViewSwitcher.ViewFactory() {

		@Override
		public View makeView() {
			TextView tv = new TextView(MainHelperActivity.this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -1);
			tv.setLayoutParams(layoutParams);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setText("热词搜索 ");
			tv.setSingleLine();
			tv.setTextColor(0xffcacad1);
			tv.setTextSize(12);
			return tv;
		}
	};

    /**
     * Wires the search switcher, the badges, the avatar and the bottom menu. Each menu child is
     * tagged with its index as an Integer, which onClick reads back to choose the tab.
     */
    @SuppressLint("StringFormatMatches")
    private void initTopiew() {
        mWebsiteSearch = (TextSwitcher) findViewById(R.id.search_box);
        mWebsiteSearch.setFactory(vf);

        mWebsiteSearch.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.plugin_anim_bottom_in));
        mWebsiteSearch.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.plugin_anim_top_out));

        btn_download_count = (TextView) findViewById(R.id.helper_app_update_count);
        btn_download_count.setVisibility(View.INVISIBLE);
        btn_update_count = (TextView) findViewById(R.id.home_pop_update_count);

        findViewById(R.id.downloadContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(MainHelperActivity.this, "downloadManager_count");
                startAct(DownLoadAppActivity.class);
            }
        });
        // Opens search seeded with the word currently shown. A blank search opens when the list is
        // empty or no word has been shown yet.
        mWebsiteSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = null;
                if (hotWordsBeans != null && hotWordsBeans.size() > 0 && hotwordPostion >= 0 && hotwordPostion < hotWordsBeans.size()) {
                    text = hotWordsBeans.get(hotwordPostion).word;
                }
                if (TextUtils.isEmpty(text)) {
                    DataRetrievalActivity.startActivityDRA(MainHelperActivity.this, DataRetrievalActivity.EnterType.ENTER_BLANK, null);
                } else {
                    DataRetrievalActivity.startActivityDRA(MainHelperActivity.this, DataRetrievalActivity.EnterType.ENTER_SUGGESTION, text);
                }
            }
        });

        // Acts only while a word is shown; gotoSearchActivity also ignores empty words.
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hotWordsBeans != null && hotWordsBeans.size() > 0 && hotwordPostion > -1 && hotwordPostion < hotWordsBeans.size()) {
                    String text = hotWordsBeans.get(hotwordPostion).word;
                    gotoSearchActivity(text);
                }
            }
        });

        // Records an extra event for logged-out users, then opens the user center for a result
        // under ACTIVITY_REQUEST_CODE.
        login_icon_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UserInfoDao dbUser = new UserInfoDao(MainHelperActivity.this);
                if (!dbUser.isUserinfo()) {
                    StatService.onEvent(MainHelperActivity.this, "unlogin_percenter_count");
                }
                StatService.onEvent(MainHelperActivity.this, "perSenter_show_count");
                startActivityForResult(new Intent(MainHelperActivity.this, UserLoginCenterActivity.class), ACTIVITY_REQUEST_CODE);
            }
        });
        bottomMenu = (ViewGroup) findViewById(R.id.bottomMenu);
        int bottomMenuSize = bottomMenu.getChildCount();
        for (int i = 0; i < bottomMenuSize; i++) {
            View child = bottomMenu.getChildAt(i);
            child.setTag(Integer.valueOf(i));
            child.setOnClickListener(this);
        }
    }



    /**
     * Runs on the main thread, so timer ticks and deferred setup can touch views safely. onDestroy
     * clears its pending messages.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_HOT:
                    if (hotword != null && hotWordsBeans != null && hotWordsBeans.size() > 0) {
                        // Advances cyclically: with 4 words, index 3 goes to 0, and -1 goes to 0.
                        // The checks skip ticks while the list is empty.
                        hotwordPostion = (++hotwordPostion) % hotWordsBeans.size();
                        mWebsiteSearch.setText(hotWordsBeans.get(hotwordPostion).word);
                    }
                    break;
                case MSG_ONPAGE_SELECT:
                    // The initial tab comes from SplashActivity.MAIN_POS.
                    onPageSelected(SplashActivity.MAIN_POS);
                    break;
                case MSG_SPLASH_IMAGE:
                    // The splash reply arrives in onSuccess under method 129.
                    HttpApi.doGetSplashImageInfoRequest(MainHelperActivity.this, 129, MainHelperActivity.this);


                    // On first launch with recommendation data, the recommend screen opens only if
                    // apps remain after installed ones are filtered out. The flag is written false
                    // whether or not the screen opened.
                    if(FirstLaunchRecommendApksData.getData() != null && SplashActivity.getFirstLanuch()){
                        FirstLaunchRecommendAppsBean filterApp = SplashActivity.filterLocalApp(FirstLaunchRecommendApksData.getData());
                        if(filterApp != null && filterApp.getApps() != null && filterApp.getApps().size() > 0){
                            Intent firstRecommendAppsActivityIntent = new Intent(MainHelperActivity.this, FirstLaunchRecommendAppsActivity.class);
                            startActivity(firstRecommendAppsActivityIntent);
                        }
                        SharedPreferences sharedPreferences = MainHelperActivity.this.getSharedPreferences("SplashActivity", Context.MODE_PRIVATE);
                        sharedPreferences.edit().putBoolean("is_first_launch_recommend_apks_lauched", false).commit();
                    }


                    break;
                case MSG_INIT_ACT:
                    initActvity();
                    // After setup, asks FennelinLocalService to refresh all apps with type1.
                    Intent startServiceIntent = new Intent(MainHelperActivity.this, FennelinLocalService.class);
                    startServiceIntent.setAction("UPDATE_ALL_APP");
                    startServiceIntent.putExtra("type", FennelinLocalService.type1);
                    MainHelperActivity.this.startService(startServiceIntent);
                    break;

            }
        }
    };

    /**
     * Does nothing for null or empty text.
     */
    private void gotoSearchActivity(String text) {
        if (!TextUtils.isEmpty(text)) {
            DataRetrievalActivity.startActivityDRA(MainHelperActivity.this, DataRetrievalActivity.EnterType.ENTER_SEARCH, text);
        }
    }

    /**
     * GO_TO_FRAGMENT switches to the "position" extra, defaulting to 0, the found tab.
     * CLEAN_MANAGER and CLEAN_HOT jump to fixed tabs, UpdateAppCount refreshes the badges, and
     * CLEAN_MAIN closes the screen.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(AppInfoUtils.GO_TO_FRAGMENT)) {
                    int position = intent.getIntExtra("position", 0);
                    onPageSelected(position);
                } else if (action.equals("UpdateAppCount")) {
                    Utils.E("main.......................");
                    updateCountTop();
                } else if (action.equals("CLEAN_MANAGER")) { // 跳转到管理
                    onPageSelected(TAB_MANAGER);
                } else if (action.equals("CLEAN_HOT")) { // 跳转到发现
                    onPageSelected(TAB_FOUND);
                } else if (action.equals("CLEAN_MAIN")) { // 关闭主界面
                    finish();
                }
            }
        }
    };

    /**
     * The download badge shows the number of unfinished downloads. The total badge adds pending
     * updates read from a serialized file. For example, 3 downloads and 5 updates give "3" and
     * "8". A missing or unreadable file counts as 0 updates. Each view is null-checked because the
     * download callback may fire before initTopiew has run.
     */
    private void updateCountTop() {
        // 下载管理数字
        int downCount = DownloadService.getDownloadManager(this).getDownindInfoListCount();
        if (btn_download_count != null) {
            if (downCount > 0) {
                btn_download_count.setVisibility(View.VISIBLE);
                if (downCount >= 10) {
                    btn_download_count.setBackgroundResource(R.drawable.helper_update_num_bg_small);
                } else {
                    btn_download_count.setBackgroundResource(R.drawable.helper_update_num_bg_small);
                }
                btn_download_count.setText(downCount + "");
            } else {
                btn_download_count.setVisibility(View.INVISIBLE);
            }
        }

        totalCount = 0;
        int updateCount = 0;
        // 更新软件数字
        File file = new File(MyApplication.updateLocalAppInfo);
        if (file != null && file.exists()) {
            try {
                AppsMineParentBean update_tatal = (AppsMineParentBean) SerializableUtils.readSerFromFileFixed(MyApplication.updateLocalAppInfo);
                if (update_tatal != null && update_tatal.results != null && update_tatal.results.size() > 0) {
                    updateCount = update_tatal.results.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored in the field so onPageSelected can decide badge visibility without recounting.
        totalCount = updateCount + downCount;

        if (btn_update_count != null) {
            // The total badge is hidden on the manager tab or when the total is zero, but its text
            // is still kept current.
            if (totalCount > 0 && currentPos != TAB_MANAGER) {
                btn_update_count.setVisibility(View.VISIBLE);
                btn_update_count.setText(totalCount + "");
            } else {
                btn_update_count.setText(totalCount + "");
                btn_update_count.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending init, splash and hot-word messages so none run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    private long firstTime = 0;

    /**
     * Back shows a toast and is consumed unless pressed again within 2000 ms. For a press at 10000
     * ms followed by one at 11500 ms, the gap is 1500 ms, so the second finishes. firstTime starts
     * at 0, so the first press always shows the toast. On exit, the session singleton is cleared
     * before finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
                    ShowToast.showShortToast(MainHelperActivity.this, "再按一次退出程序");
                    firstTime = secondTime;// 更新firstTime
                    return true;
                } else { // 两次按键小于2秒时，退出应用
                    AppSession.mInstance = null;
                    MainHelperActivity.this.finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A result code equal to requestCode (11), from any child, clears the session and closes this
     * screen. The user center result stores the returned url. Everything else goes to ShareUtils,
     * with exceptions printed and swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == MainHelperActivity.requestCode) {
            AppSession.mInstance = null;
            MainHelperActivity.this.finish();
        } else if (requestCode == ACTIVITY_REQUEST_CODE && resultCode == ACTIVITY_RESULT_CODE) {
            url = data.getStringExtra("url");
        } else {
            try {
                ShareUtils.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(int method, Object obj) {
        switch (method) {
            // Reply to the offline-package detail request from ResumeDownApkTask. A download id
            // and file name are built from the app sign: sign 42 gives did "42" and "<save
            // path>42.apk". Length 0 marks the size as unknown until the download reports it.
            case 107:
                AppsDetailParentBean result = (AppsDetailParentBean) obj;
                if (result != null && result.status == 0 && result.appDetail != null) {
                    DownloadInfo downloadInfoNew = new DownloadInfo();
                    downloadInfoNew.setDid(result.appDetail.getSign() + "");
                    downloadInfoNew.setDownloadUrl(result.appDetail.dlUrl);
                    downloadInfoNew.setIconUrl(result.appDetail.icon);
                    downloadInfoNew.setAutoRename(false);
                    downloadInfoNew.setAutoResume(true);
                    downloadInfoNew.setFileName(result.appDetail.title);
                    downloadInfoNew.setFileIco(BitmapUtil.BitmapToBase64PNG(null));
                    downloadInfoNew.setFileSavePath(Contants.getDownLoadSavePath() + result.appDetail.getSign() + ".apk");
                    downloadInfoNew.setFileLength(0l);
                    downloadInfoNew.setSc(result.appDetail.ad);
                    downloadInfoNew.setCreateUser(result.appDetail.ad);
                    downloadInfoNew.setPackagename(result.appDetail.pkgName);
                    downloadInfoNew.setIsUpdate("0");
                    downloadInfoNew.setState(DownloadStatus.STARTED);

                    // 添加到下载列表
                    DownloadService.getDownloadManager(this).addNewDownload(downloadInfoNew, true, new DefaultDownloadViewHolder(null, downloadInfoNew));

                    // 进入下载界面
                    Intent downloadIntent = new Intent(this, DownLoadAppActivity.class);
                    // Opens the download screen so the queued download is visible.
                    startActivity(downloadIntent);
                }
                break;
            // Splash info: when status is 0, the raw JSON is saved, and any image URL is fetched
            // and written to splashLoadImg.png for later launches. Load failures and cancellations
            // are ignored.
            case 129:
                String json = (String) obj;
                SplashBean bean = JSON.parseObject(json, SplashBean.class);
                if (bean != null && bean.status == 0) {
                    SplashSharedPreferences sharedPreferences = new SplashSharedPreferences(this);
                    sharedPreferences.setSplashContent(json);
                    if (!TextUtils.isEmpty(bean.imgUrl)) {
                        imageLoader.loadImage(bean.imgUrl, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {


                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Bitmap bitmap = loadedImage;
                                if (bitmap != null) {
                                    FileUtils.saveSplashFile(bitmap, "splashLoadImg.png");
                                }


                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {


                            }
                        });
                    }

                }
                break;

            default:
                break;
        }

    }

    /**
     * Errors from both requests are ignored, so a failed splash or detail request changes nothing.
     */
    @Override
    public void onError(int method, int statusCode) {

    }


    /**
     * Startup recovery, run off the main thread, with a constant result of 0. Downloads left
     * loading, waiting or in error with no entry in callbackMap are stopped, and re-queued only on
     * Wi-Fi, where isWifi returns "1". Entries marked for install whose package is not installed
     * go back to FINISHED and are saved.
     */
    private class ResumeDownApkTask extends AsyncTask<String, Void, Integer> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            DownloadManager downloadManager = DownloadService.getDownloadManager(MainHelperActivity.this);
            ArrayList<String> listPackage = AppSession.get(MyApplication.getContextObject()).getInstallApp();

            if (downloadManager != null) {
                for (int i = 0; i < downloadManager.getDownloadInfoList().size(); i++) {
                    DownloadInfo downloadInfo = downloadManager.getDownloadInfoList().get(i);
                    if (downloadInfo.isStateLoading() || downloadInfo.isStateWaiting() || downloadInfo.isStateError()) {
                        try {
                            // An exception for one entry is swallowed, so the loop still moves on
                            // to the rest.
                            if (downloadManager.callbackMap.get(downloadInfo) == null) {
                                downloadManager.stopDownload(downloadManager.getDownloadInfoList().get(i));
                                if (NetUtils.isWifi(MainHelperActivity.this).equals("1")) {
                                    downloadManager.addNewDownload(downloadManager.getDownloadInfoList().get(i), true, null);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    // 标记为待安装但实际未安装的，恢复为已完成
                    if (downloadInfo.isStateInstall() && !listPackage.contains(downloadInfo.getPackagename())) {
                        downloadInfo.setState(DownloadStatus.FINISHED);
                        DownloadManager.getInstance().saveDownload(downloadInfo);
                    }
                }
            }


            //检测离线绿色版
            String online = MyApplication.online;
            // The offline-package check runs only when MyApplication.online is "on" and the
            // "online" preference still holds its default of true. It requests details for the
            // found sign (method 107) and then stores false, so it runs once.
            SharedPreferences sharedpreferences = MainHelperActivity.this.getSharedPreferences("setting_online", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            boolean isFirst = sharedpreferences.getBoolean("online", true);
            Utils.E("online", online + ":");
            if ("on".equals(online)) {

                if (isFirst) {

                    String onlineSign = FileOnlineApk.findOnlineApkSign();
                    Utils.E("online", onlineSign + ":");

                    if (!TextUtils.isEmpty(onlineSign)) {  //获取离线的id
                        HttpApi.doAppDetailsInfoRequest(MainHelperActivity.this, 107, onlineSign,
                                "online", 0, null, MainHelperActivity.this);
                    }
                    //将sp值  false
                    editor.putBoolean("online", false);
                    editor.commit();
                }

            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }

    }
}
