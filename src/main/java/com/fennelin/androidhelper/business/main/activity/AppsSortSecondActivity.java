/*
 * Shows one app category either as a row of scrollable tab buttons tied to a ViewPager of lazy
 * fragments, or, when the launch extra sort_flag is 7, as a single fragment in a frame with the
 * tab row hidden. onCreate reads the intent extras into fields and sizes each tab at a fifth of
 * the screen width. It then calls initView to wire the title bar, and setChangeView to build the
 * fragments and, in tab mode, the buttons. Tab clicks and page swipes meet in selectTab, which
 * highlights one button and scrolls the row to center it. A delayed handler message moves the row
 * when the starting tab lies past the fourth.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.adapter.TabFragmentPagerAdapter;
import com.fennelin.androidhelper.business.main.fragment.AppsSortSecondFragmentLazy;
import com.fennelin.androidhelper.business.main.fragment.AppsSortSecondFragmentNormel;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.StringUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ColumnHorizontalScrollView;

import java.util.ArrayList;

public class AppsSortSecondActivity extends BaseFragmentActivity {

    /**
     * Opens tab mode: no sort_flag extra is put, so onCreate reads -1 and builds tabs from
     * cataLogAll, starting on tab index pos. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start it.
     */
    public static void startAct(Context context, int pos, String cateName, String[] cataLogAll, String classType, boolean smallType) {
        final Intent toSortActivity = new Intent(context, AppsSortSecondActivity.class);
        toSortActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        toSortActivity.putExtra("catename", cateName);
        toSortActivity.putExtra("catas", cataLogAll);
        toSortActivity.putExtra("smallType", smallType);
        toSortActivity.putExtra("flag", pos);
        if (!TextUtils.isEmpty(classType)) {
            toSortActivity.putExtra("type", classType);
        }
        context.startActivity(toSortActivity);
    }

    /**
     * Launches with an explicit sortFlag; only the value 7 selects the single-fragment mode, which
     * uses the id, typeId and catalog extras put here.
     */
    public static void startAct(Context context, String cateName, String type, int typeId, int sortFlag, int id, String catalog, boolean fromSplash) {
        final Intent intent = new Intent(context, AppsSortSecondActivity.class);
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("type", type);
        }
        intent.putExtra("sort_flag", sortFlag);
        intent.putExtra("catename", cateName);
        intent.putExtra("id", id);
        intent.putExtra("typeId", typeId);
        intent.putExtra("catalog", catalog);
        intent.putExtra("from_splash", fromSplash);

        context.startActivity(intent);
    }

    /**
     * True only in the single-fragment mode (sortFlag 7); setChangeView and initFragment branch on
     * it.
     */
    private boolean specialFlag = false;
    private boolean isAppsFoundSmallType = false;

    private int id;
    private String catalog;
    /**
     * Reads as -1 when the extra is missing; 7 picks the single-fragment mode, and 1 to 6 hide
     * rl_column in initTabColumn.
     */
    private int sortFlag;//标识跳转来源，根据此标识做不同操作
    private String type;
    /**
     * 自定义HorizontalScrollView
     */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private String[] catas;
    /**
     * Query string for each tab, at the same index as its label in catas.
     */
    private String[] cataTws = null;
    private int scrollOffset;
    private TextView card_title;
    /**
     * Index of the tab to open first, from the flag extra (default 0); values above 3 also trigger
     * the delayed overScroll.
     */
    private int flag;
    public ImageView shade_left;
    public ImageView shade_right;
    private ImageView browser_back;
    private String cateName;
    private FrameLayout mFragmentLayout;
    private RelativeLayout rl_column;
    private TabFragmentPagerAdapter adapetr;
    private Intent launchIntent;

    private boolean fromSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.appsmoduleclassify);

        launchIntent = getIntent();
        if (launchIntent != null) {
            sortFlag = launchIntent.getIntExtra("sort_flag", -1);
            cateName = launchIntent.getStringExtra("catename");
            isAppsFoundSmallType = launchIntent.getBooleanExtra("smallType", false);
            fromSplash = getIntent().getBooleanExtra("from_splash", false);
        }
        // Mode 7 reads only the single-fragment extras and leaves catas null, so initFragment
        // builds no tab fragments.
        if (sortFlag == 7) {
            specialFlag = true;

            id = launchIntent.getIntExtra("id", 1);
            catalog = launchIntent.getStringExtra("catalog");
            typeId = launchIntent.getIntExtra("typeId", 1);
        } else {
            specialFlag = false;
            // The same array feeds two builders: sb gets "全部;" (all) in front and sb2 the category
            // name, and getStrings turns each back into an array. catas then holds the button
            // labels and cataTws the queries, with an added first "all" tab whose query is the
            // category name.
            StringBuilder sb = StringUtils.getString((String[]) launchIntent.getCharSequenceArrayExtra("catas"));
            StringBuilder sb2 = StringUtils.getString((String[]) launchIntent.getCharSequenceArrayExtra("catas"));
            sb.insert(0, "全部;");
            sb2.insert(0, cateName + ";");
            catas = StringUtils.getStrings(sb.toString());
            cataTws = StringUtils.getStrings(sb2.toString());

            flag = launchIntent.getIntExtra("flag", 0);
        }

        type = launchIntent.getStringExtra("type");

        mScreenWidth = getWindowsWidth(this);
        // Five tabs fill one screen: on a 1080-px display each tab is 216 px, and selectTab also
        // uses this value as the tab width when centering.
        mItemWidth = mScreenWidth / 5;
        // Must run before setChangeView, because it assigns the views that initFragment and
        // initTabColumn use.
        initView();//初始化页面标签

        setChangeView();//切换相应的带tab的viewpager/fragment(特殊处理)
        // Runs overScroll one second after creation; handleMessage does not read msg.what.
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A starting index of 4 or more lies beyond the first five visible tabs, so the row
            // jumps 500 px right; the distance is fixed and not derived from flag.
            if (flag > 3) {
                overScroll();
            }

            super.handleMessage(msg);
        }

        ;
    };

    private void overScroll() {
        if (mColumnHorizontalScrollView != null) {
            mColumnHorizontalScrollView.scrollTo(500, 0);
        }
    }

    /**
     * 初始化页面标签
     */
    public void initView() {
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        card_title = (TextView) findViewById(R.id.title_text);
        browser_back = (ImageView) findViewById(R.id.browser_back);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        mFragmentLayout = (FrameLayout) findViewById(R.id.fragment_layout);

        // The back arrow and the title text both close the activity, which also runs the
        // overridden finish below.
        browser_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.title_search)).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The search icon opens DataRetrievalActivity in ENTER_BLANK mode with no extra
                // data.
                DataRetrievalActivity.startActivityDRA(AppsSortSecondActivity.this, DataRetrievalActivity.EnterType.ENTER_BLANK, null);
            }
        });
        card_title.setText(cateName);
    }

    private void setChangeView() {
        // initFragment must come first, because initTabColumn's setCurrentItem(flag) needs the
        // adapter already set on mViewPager.
        initFragment();
        if (!specialFlag) {
            InitParams();
            initTabColumn();
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // catas is null in mode 7, giving zero lazy fragments; in tab mode each label gets one
        // fragment, given q from cataTws at the same index plus type and sortFlag.
        int count = catas == null ? 0 : catas.length;
        for (int i = 0; i < count; i++) {
            if (cataTws != null) {
                Bundle data = new Bundle();
                data.putString("q", cataTws[i]);
                data.putString("type", type);
                data.putInt("sortFlag", sortFlag);
                AppsSortSecondFragmentLazy newfragment = new AppsSortSecondFragmentLazy();
                newfragment.setArguments(data);
                fragments.add(newfragment);
            }
        }

        if (!specialFlag) {
            // Tab mode: the pager gets the fragment list and pageListener, the frame is hidden and
            // the tab row shown, though initTabColumn may hide rl_column again.
            adapetr = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);

            mViewPager.setAdapter(adapetr);
            mViewPager.setOnPageChangeListener(pageListener);
            mFragmentLayout.setVisibility(View.GONE);
            mColumnHorizontalScrollView.setVisibility(View.VISIBLE);
            rl_column.setVisibility(View.VISIBLE);
        } else {
            // Single mode: one AppsSortSecondFragmentNormel replaces whatever sits in
            // fragment_layout, carrying the category name as q plus id, catalog and typeId.
            mFragmentLayout.setVisibility(View.VISIBLE);
            mColumnHorizontalScrollView.setVisibility(View.GONE);
            rl_column.setVisibility(View.GONE);
            AppsSortSecondFragmentNormel newfragment = new AppsSortSecondFragmentNormel();
            Bundle data = new Bundle();
            data.putString("q", cateName);
            data.putString("type", type);
            data.putInt("id", id);
            data.putString("catalog", catalog);
            data.putInt("typeId", typeId);
            newfragment.setArguments(data);
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(R.id.fragment_layout, newfragment);
            ft.commit();
        }
    }


    /**
     * 设置tab属性
     */
    LinearLayout.LayoutParams params;

    public void InitParams() {
        params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 5;
        params.rightMargin = 5;
    }

    private int typeId = 1;

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // For sortFlag 1 to 6 the column container is hidden while the buttons are still built; -1
        // and other values keep it visible.
        if (sortFlag == 1 || sortFlag == 2 || sortFlag == 3 || sortFlag == 5 || sortFlag == 4 || sortFlag == 6) {
            rl_column.setVisibility(View.GONE);
        } else {
            rl_column.setVisibility(View.VISIBLE);
        }
        // Old buttons are cleared so that each child index matches its pager page, which the click
        // handler relies on.
        mRadioGroup_content.removeAllViews();
        int count = catas.length;
        mColumnHorizontalScrollView.setParam(AppsSortSecondActivity.this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        // Buttons are 30 dp tall and mItemWidth wide, with a local params shadowing the field.
        int mItemHeight = PixelUtils.dip2px(AppsSortSecondActivity.this, 30);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
            Button columnTextView = new Button(AppsSortSecondActivity.this);
            columnTextView.setTextAppearance(AppsSortSecondActivity.this, R.style.appssort_second_category_scroll_view_item_text);
            columnTextView.setClickable(true);
            columnTextView.setBackgroundResource(R.drawable.appssort_second_radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(2, 2, 2, 2);
            columnTextView.setSingleLine(true);
            columnTextView.setText(catas[i]);
            columnTextView.setTextSize(13);
            columnTextView.setTextColor(getResources().getColorStateList(R.color.appssort_second_category_scroll_text_color));
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects the clicked button, clears the others and moves the pager to that
                    // child's index; when the page changes, pageListener runs selectTab to center
                    // it.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }

                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
            // Pre-highlights the button for the starting tab before the pager is positioned.
            if (flag == i) {
                columnTextView.setSelected(true);
            }
        }
        // If flag is past the last tab, getChildAt returns null and selectTab returns without
        // scrolling or reselecting.
        mViewPager.setCurrentItem(flag);
        selectTab(flag);
    }

    /**
     * 当栏目项发生变化时候调用
     */
    private void selectTab(int tab_postion) {
        Button checkView = (Button) mRadioGroup_content.getChildAt(tab_postion);
        int k = mItemWidth;
        if (checkView == null)
            return;
        int l = checkView.getLeft();

        // Centers the tab: half a tab plus the tab's left edge minus half the screen; with a
        // 1080-px screen, 216-px tabs and a tab at left 864, 108 + 864 - 540 = 432.
        scrollOffset = k / 2 + l - mScreenWidth / 2;
        mColumnHorizontalScrollView.smoothScrollTo(scrollOffset, 0);

        // Exactly one child ends up selected, keeping the highlight in step with the pager.
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView2 = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView2.setSelected(ischeck);
        }
    }

    /*
     * 得到窗口的宽度
     */
    public int getWindowsWidth(Activity context) {
        // Full width of the default display in pixels, used as the row width and to size the tabs.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Swipes reach the tab row only through here: selectTab highlights and centers the new
            // page's button.
            mViewPager.setCurrentItem(arg0);
            selectTab(arg0);
        }
    };

    private Handler mHandler1;

    @Override
    protected void onDestroy() {
        setContentView(R.layout.view_null);
        // Drops the pending delayed message so overScroll cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mHandler1 != null) {
            mHandler1.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // StatService is paired across pause and resume, on top of the analytics calls in the base
        // class.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void finish() {
        // Every finish, including the back and title clicks, also passes this activity to
        // SplashActivity.destroyStartMainHelperAct.
        super.finish();
        SplashActivity.destroyStartMainHelperAct(this);
    }
}
