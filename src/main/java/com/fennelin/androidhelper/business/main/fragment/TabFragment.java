/*
 * Hosts one of three tabbed sections (found, game, soft), chosen by the type argument given to
 * newInstance, as a ViewPager of child fragments under a row of up to four tab labels. onCreate
 * picks the title set, onCreateView binds the tab views and hides unused ones, and then
 * initFragments builds the child list and adapter once and attaches them. Tab clicks move the
 * pager. Each page selection, plus one posted through the handler after setup, runs setTabs to
 * highlight the tab and log a stat event, then calls initData on the child.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.TabFragmentPagerAdapter;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

import java.util.ArrayList;

/**
 * 发现页,游戏页,软件页的TabFragment
 */
public class TabFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager vp;
    /**
     * Sized to MAX_TAB_SIZE to match the four tab views in the layout; slots beyond titles.length
     * stay bound but are hidden.
     */
    private TextView[] title = new TextView[MAX_TAB_SIZE];
    private View[] bottom_line = new View[MAX_TAB_SIZE];
    private View[] tabViews = new View[MAX_TAB_SIZE];
    private TabFragmentPagerAdapter adapter;
    private ArrayList<Fragment> fragments;
    public static final String TAG_TEST = "test";

    public static final int TYPE_FOUND = 1;
    public static final int TYPE_GAME = 2;
    public static final int TYPE_SOFT = 3;

    static final int MAX_TAB_SIZE = 4;
    static String[] TITLE_FOUND = {"精选", "榜单", "必备"};
    static String[] TITLE_GAME = {"精品", "分类", "榜单", "必玩"};
    static String[] TITLE_SOFT = {"推荐", "分类", "排行", "优质"};
    /**
     * Stat event IDs parallel to the title arrays: the entry at a tab's index is logged when that
     * tab is selected, e.g. TITLE_GAME_ID[2] for the game section's tab at position 2.
     */
    static String[] TITLE_FOUND_ID = {"d_recommend_count", "d_top_count", "d_must_count"};
    static String[] TITLE_GAME_ID = {"g_recommend_count", "g_calss_count", "g_top_count", "g_mustPlay_count"};
    static String[] TITLE_SOFT_ID = {"s_recommend_count", "s_calss_count", "s_top_count", "s_super_count"};

    private String[] titles;
    private int type = TYPE_FOUND;

    private static final int MSG_INIT_FRAGMENT = 101;
    public static final int MSG_SET_SELECT_ITEM = 102;

    /**
     * MSG_SET_SELECT_ITEM replays onPageSelected for whatever page is current, so the first page
     * shown also gets its tab highlight, stat event and initData.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_FRAGMENT:
                    initFragments();
                    break;
                case MSG_SET_SELECT_ITEM:
                    Utils.E(TAG_TEST, "vp.getCurrentItem()3 " + vp.getCurrentItem());
                    onPageSelected(vp.getCurrentItem());
                    break;
                default:
                    break;
            }
        }
    };

    public final static String KEY_TYPE = "type";


    public static TabFragment newInstance(int type) {
        TabFragment fragment = new TabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument falls back to TYPE_FOUND; any value other than TYPE_GAME or
            // TYPE_SOFT also gets the found titles below.
            type = bundle.getInt(KEY_TYPE, TYPE_FOUND);
        }

        if (type == TYPE_GAME) {
            titles = TITLE_GAME;
        } else if (type == TYPE_SOFT) {
            titles = TITLE_SOFT;
        } else {
            titles = TITLE_FOUND;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.tab_fragment, container, false);

        vp = (ViewPager) findViewById(R.id.fragment_containor);

        // With three or fewer titles one tab slot goes unused, so the tab row is padded by 33dp on
        // each side.
        if (titles.length <= 3) {
            View ll = findViewById(R.id.tab_buttons);
            int padding = PixelUtils.dip2px(getActivity(), 33);
            ll.setPadding(padding, 0, padding, 0);
        }

        tabViews[0] = findViewById(R.id.l_find);
        tabViews[1] = findViewById(R.id.l_list);
        tabViews[2] = findViewById(R.id.l_game);
        tabViews[3] = findViewById(R.id.l_soft);

        title[0] = (TextView) findViewById(R.id.bom_tv_0);
        title[1] = (TextView) findViewById(R.id.bom_tv_1);
        title[2] = (TextView) findViewById(R.id.bom_tv_2);
        title[3] = (TextView) findViewById(R.id.bom_tv_3);

        bottom_line[0] = findViewById(R.id.bom_v_0);
        bottom_line[1] = findViewById(R.id.bom_v_1);
        bottom_line[2] = findViewById(R.id.bom_v_2);
        bottom_line[3] = findViewById(R.id.bom_v_3);

        // Loops over all four slots: slots past titles.length are set GONE, yet every slot gets
        // the click listener and its index as tag, which onClick reads back as the page position.
        for (int i = 0; i < title.length; i++) {
            TextView tv = title[i];
            if (titles.length > i) {
                tv.setText(titles[i]);
            } else {
                tabViews[i].setVisibility(View.GONE);
            }
            tabViews[i].setOnClickListener(this);
            tabViews[i].setTag(i);
        }
        // Highlights tab 0 before the pager has an adapter; this also logs the stat event for tab
        // 0.
        setTabs(0);
        initFragments();
        return mView;
    }


    private void initFragments() {
        // Children and adapter are built only once per fragment instance; if the view is
        // recreated, the existing adapter is attached to the new ViewPager rather than making new
        // children.
        if (adapter == null) {
            fragments = new ArrayList<>(titles.length);
            if (type == TYPE_FOUND) {
                fragments.add(AppsFoundFragment.newInstance("discoverHomePageC", "homePageSwipe"));

                fragments.add(new AppRankNewFragment());
                fragments.add(AppsMustBeFragment.newInstance("discover"));


                // Only the found section adds FloatAdFragment into found_flow_ad, through the
                // child manager, using commitAllowingStateLoss so the commit does not throw if
                // state was already saved.
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(R.id.found_flow_ad, new FloatAdFragment()).commitAllowingStateLoss();
            } else if (type == TYPE_GAME) {
                fragments.add(AppsFoundFragment.newInstance("gameHomePageC", "gameSwipe"));
                fragments.add(CatalogFragment.newInstance(CatalogFragment.ITYPE_GAME));
                fragments.add(AppsRankListFragment.newInstance("gameTop"));
                fragments.add(AppsMustBeFragment.newInstance("game"));
            } else if (type == TYPE_SOFT) {
                fragments.add(AppsFoundFragment.newInstance("softHomePageC", "softSwipe"));
                fragments.add(CatalogFragment.newInstance(CatalogFragment.ITYPE_SOFT));
                fragments.add(AppsRankListFragment.newInstance("softTop"));
                fragments.add(MustPlayFragment.newInstance("creativeTop"));
            }
            // The child fragment manager makes the pages belong to this fragment rather than to
            // the activity.
            adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments);
        }
        vp.setAdapter(adapter);
        // Keeps one page on each side of the current one created off screen.
        vp.setOffscreenPageLimit(1);
        vp.setOnPageChangeListener(this);
        // The listener is set after the adapter, so the starting page was never reported to it;
        // this delayed message makes onPageSelected run for that page 50ms later.
        mHandler.sendEmptyMessageDelayed(MSG_SET_SELECT_ITEM, 50);
    }


    @Override
    public void onPageSelectedImpl() {
        super.onPageSelectedImpl();
        // Forwards the section's own selection to the visible child; the range check guards
        // against a current item outside the child list.
        int currItem = vp.getCurrentItem();

        //通知当前子页被选中
        if (currItem >= 0 && currItem < fragments.size()) {
            Fragment fragment = fragments.get(currItem);
            if (fragment instanceof EBaseFragment) {
                ((EBaseFragment) fragment).onPageSelected(true);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The tag is the tab index set in onCreateView; moving the pager fires onPageSelected,
        // which updates the tabs, so no highlighting happens here.
        Integer pos = (Integer) v.getTag();
        if (null != pos) {
            vp.setCurrentItem(pos);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }


    @Override
    public void onPageSelected(int position) {
        Utils.E(TAG_TEST, getFragName() + " position" + position);
        setTabs(position);

        // position comes from the pager, so it indexes the same list the adapter was built from;
        // initData is called on every selection, not only the first.
        Fragment fragment = fragments.get(position);
        if (fragment instanceof EBaseFragment) {
            EBaseFragment f = (EBaseFragment) fragment;
            f.initData();
        }

    }

    public void setTabs(int position) {
        // Shows only the selected tab's underline (others INVISIBLE, so they keep their space) and
        // marks only its title as selected.
        for (int i = 0; i < bottom_line.length; i++) {
            bottom_line[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
            title[i].setSelected(i == position);
        }

        // Logs the event ID at the same index in the section's ID array; for the found section,
        // position must stay below 3.
        if (type == TYPE_GAME) {
            StatService.onEvent(getActivity(), TITLE_GAME_ID[position]);
        } else if (type == TYPE_SOFT) {
            StatService.onEvent(getActivity(), TITLE_SOFT_ID[position]);
        } else {
            StatService.onEvent(getActivity(), TITLE_FOUND_ID[position]);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including a queued MSG_SET_SELECT_ITEM, so nothing touches the
        // pager after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


}
