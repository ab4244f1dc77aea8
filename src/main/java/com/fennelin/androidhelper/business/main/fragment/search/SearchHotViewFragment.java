/*
 * Shows the search home screen: hot app and game words, a keyword ad strip and the search history
 * list. Hot words come from the SuggestionHotwordData cache. When that cache is empty, they come
 * from an HTTP request whose handler caches and displays them. History is loaded from
 * SuggestionHistoryData and saved back after each change. The postion and gamePostion offsets are
 * shared by setHotwordPostion, the replace button and updateHotword, and they rotate each list so
 * a different slice is shown first. A click on a hot word or a history entry records the text in
 * history and passes it to the title callback set from outside.
 */
package com.fennelin.androidhelper.business.main.fragment.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.search.SuggestionHistoryAdapter;
import com.fennelin.androidhelper.business.main.bean.SuggestionHistoryDataBean;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordData;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordDataBean;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordDataBean.HotWordsBean;
import com.fennelin.androidhelper.business.main.callback.ISuggestionItemCallback;
import com.fennelin.androidhelper.business.main.data.SuggestionHistoryData;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.view.SearchHotWordView;
import com.fennelin.androidhelper.infrastructure.view.flowlayout.FlowLayout;
import com.fennelin.androidhelper.infrastructure.view.widget.AbsHotwordAdView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class SearchHotViewFragment extends SearchFragment {

    private Title title;
    private SearchHotWordView hotAppView;
    private SearchHotWordView hotGameView;
    private ListView historyView;
    private HotwordClickListener hotwordClickListener;
    private SearchAppFragment searchAppFragment;
    private SuggestionHistoryAdapter historyAdapter;
    private ISuggestionItemCallback titleSuggestionItemCallback;
    private SuggestionHotwordDataBean hotword;
    private SuggestionHistoryDataBean hisotryData;
    /**
     * Static, so the app hot word offset is shared by every instance of this fragment within the
     * process. It stays 0 until setHotwordPostion or the replace button changes it.
     */
    private static int postion;
    /**
     * Offset into gameHotWords, held per instance. It starts at 0 and only the replace button
     * moves it.
     */
    private int gamePostion;
    private String hotwordKeyword;
    private String keyword;
    /**
     * Root view set in onCreateView. Title, updateHotword and the listeners find their child views
     * through it, so none of them may run before it is assigned.
     */
    private View v;

    public void setKeyWord(String keyword) {
        this.keyword = keyword;
    }

    public void setTitleSuggestionItemCallback(
            ISuggestionItemCallback titleSuggestionItemCallback) {
        this.titleSuggestionItemCallback = titleSuggestionItemCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, so the fragment manager, not this call, adds the view
        // to the container.
        v = inflater.inflate(R.layout.search_activity_suggestion_home, container, false);

        ViewGroup root = (ViewGroup) v.getParent();
        if (root != null) {
            root.removeView(v);
        }

        // Intent extras override any keyword given through setKeyWord. An intent with no extras
        // resets the keyword to empty, and with no intent the keyword is left as it was.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                keyword = bundle.getString("keyword");
            } else {
                keyword = "";
            }
        }

        // initData must run first, because initView reads hotword and hisotryData to decide which
        // sections to show.
        initData();
        initView(v);

        return v;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // isVisible() is used instead of the hidden flag, so this only reacts when the fragment is
        // shown. When stored history exists, the list is refreshed and the history section shown.
        if (isVisible()) {
            hisotryData = SuggestionHistoryData.getInstance().get(getActivity());
            if (hisotryData != null && hisotryData.getKeyword().size() != 0) {
                //　如果搜索界面的历史记录不为空，则更新历史记录
                historyAdapter.updateData((List) hisotryData.getKeyword().getQueue());
                historyAdapter.notifyDataSetChanged();
                v.findViewById(R.id.history_views).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.history_views).setVisibility(View.GONE);
            }
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void initData() {
        hisotryData = SuggestionHistoryData.getInstance().get(getActivity());
        hotword = SuggestionHotwordData.getInstance().get();

        // The request is made only when nothing is cached. Its reply arrives later in
        // GetHotwordHanlder, which then fills the views.
        if (hotword == null) {
            GetHotwordHanlder handler = new GetHotwordHanlder();
            HttpApi.getSuggestionHotword(getActivity(), 0x78, handler);
        }

        // If the request was just made, hotword is still null here, so the offset is not redrawn
        // and the earlier static value stays. updateHotword checks that value against the list
        // size.
        setHotwordPostion();
    }

    /**
     * 设置热词显示的二级位置对应的热词
     */
    private void setHotwordPostion() {
        // 设置软件对应的热词显示位置
        if (hotword != null && hotword.appHotWords != null && hotword.appHotWords.size() > 5) {
            // Example: 12 app words give len 7, so postion is drawn from 0 to 6 and at least six
            // words follow it before the rotation wraps.
            int len = hotword.appHotWords.size() - 5;         // 数组有效索引
            SecureRandom rand = new SecureRandom();
            SearchHotViewFragment.postion = rand.nextInt(len);

        }
    }

    private void initView(View v) {

        // Builds the Title helper, which needs v to be set and reads hotword to decide whether to
        // show the ad view.
        getSuggestTitle();

        hotAppView = (SearchHotWordView) v.findViewById(R.id.hot_word);
        hotGameView = (SearchHotWordView) v.findViewById(R.id.hot_word_game);


        // Shown first, then hidden again further down if there is no stored history.
        v.findViewById(R.id.history_views).setVisibility(View.VISIBLE);
        View hotwordViewLayout = v.findViewById(R.id.hotword_views);


        hotwordClickListener = new HotwordClickListener();
        // 设置软件对应的热词
        hotAppView.setTvOnclickListener(hotwordClickListener);
        // 设置游戏对应的热词
        hotGameView.setTvOnclickListener(hotwordClickListener);
        // 如果软件热词和游戏热词都为空，则隐藏热词栏目，否则显示
        if (hotword == null || (hotword.appHotWords == null || hotword.appHotWords.size() == 0) &&
                (hotword.gameHotWords == null || hotword.gameHotWords.size() == 0)) {
            hotwordViewLayout.setVisibility(View.GONE);
        } else {
            // 更新热词
            updateHotword();
        }

        historyView = (ListView) v.findViewById(R.id.history);

        ViewStub vs = (ViewStub) v.findViewById(R.id.history_delete_all_view);
        // ViewStub.inflate replaces the stub in its parent, so it works once per stub.
        // onCreateView inflates a fresh layout each time, so each call of initView gets a new
        // stub.
        View historyDeleteAllView = vs.inflate();
        historyDeleteAllView
                .setOnClickListener(new HistoryDeleteAllOnclickListener());

        historyAdapter = new SuggestionHistoryAdapter(getActivity());
        // The callback is passed as it is at this moment, so setTitleSuggestionItemCallback must
        // be called before the view is created for the adapter to receive it.
        historyAdapter.setSuggestionItemCallback(titleSuggestionItemCallback);
        historyView.setAdapter(historyAdapter);
        historyView.setOnItemClickListener(new ItemClickListener(
                historyAdapter));

        if (hisotryData == null || hisotryData.getKeyword().size() == 0) {
            v.findViewById(R.id.history_views).setVisibility(View.GONE);
        } else {
            historyAdapter.updateData((List) hisotryData.getKeyword().getQueue());
        }


    }

    /**
     * 更新热词
     */
    private void updateHotword() {
        // With no data the game section is removed from layout (GONE), while the app section only
        // becomes INVISIBLE and keeps its space.
        if (hotword == null) {
            // 隐藏游戏热词
            hotGameView.setVisibility(View.GONE);
            v.findViewById(R.id.hot_word_text_game).setVisibility(View.GONE);
            //隐藏app热词
            hotAppView.setVisibility(View.INVISIBLE);
            v.findViewById(R.id.hot_word_text_soft).setVisibility(View.INVISIBLE);
            return;
        }
        // 软件热词
        if (hotword != null && hotword.status == 0 && hotword.appHotWords != null && hotword.appHotWords.size() > 0) {
            View hotwordViewLayout = v.findViewById(R.id.hotword_views);
            hotwordViewLayout.setVisibility(View.VISIBLE);

            // Rotates the list to start at postion. For example, 8 words with postion 3 give the
            // order 3..7, then 0..2. An out-of-range offset skips changeData and leaves the view's
            // current words.
            if (postion >= 0 && postion < hotword.appHotWords.size()) {
                ArrayList<HotWordsBean> all = new ArrayList<HotWordsBean>();
                List<HotWordsBean> ht = hotword.appHotWords.subList(postion, hotword.appHotWords.size());
                all.addAll(ht);
                if (postion > 0) {
                    List<HotWordsBean> remainList = hotword.appHotWords.subList(0, postion);
                    all.addAll(remainList);
                }

                hotAppView.changeData(all);
            }
        } else {
            hotAppView.setVisibility(View.INVISIBLE);
            v.findViewById(R.id.hot_word_text_soft).setVisibility(View.INVISIBLE);
        }
        // 游戏热词
        if (hotword != null && hotword.status == 0 && hotword.gameHotWords != null && hotword.gameHotWords.size() > 0) {
            v.findViewById(R.id.hot_word_game).setVisibility(View.VISIBLE);
            v.findViewById(R.id.hot_word_text_game).setVisibility(
                    View.VISIBLE);
            // Same rotation as for the app words, using gamePostion instead.
            if (gamePostion >= 0 && gamePostion < hotword.gameHotWords.size()) {
                ArrayList<HotWordsBean> all = new ArrayList<HotWordsBean>();
                List<HotWordsBean> ht = hotword.gameHotWords.subList(gamePostion, hotword.gameHotWords.size());
                all.addAll(ht);
                if (gamePostion > 0) {
                    List<HotWordsBean> remainList = hotword.gameHotWords.subList(0, gamePostion);
                    all.addAll(remainList);
                }

                hotGameView.changeData(all);
            }
        } else {
            // 隐藏游戏热词
            hotGameView.setVisibility(View.GONE);
            v.findViewById(R.id.hot_word_text_game).setVisibility(View.GONE);
        }
    }

    /**
     * 包装文字显示TextView
     */
    private TextView wrapTextView(TextView textView) {
        // Styles a hot word chip for a FlowLayout: 7 dp margins on each side, converted to pixels,
        // and 12 sp single-line centred grey text on the plain mark background.
        // hotwordClickListener is read at call time, so clicks reach it only after initView has
        // created it.
        TextView tv = textView;

        FlowLayout.LayoutParams p = new FlowLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.setMargins(PixelUtils.dip2px(getActivity(), 7), PixelUtils.dip2px(getActivity(), 7), PixelUtils.dip2px(getActivity(), 7), PixelUtils.dip2px(getActivity(), 7));
        tv.setLayoutParams(p);
        tv.setTextSize(12);
        tv.setSingleLine(true);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setPadding(0, 0, 0, 0);
        tv.setBackgroundResource(R.drawable.search_activity_suggestion_home_mark_bg);
        tv.setGravity(Gravity.CENTER);

        tv.setOnClickListener(hotwordClickListener);
        return tv;
    }

    /**
     * 包装文字显示TextView
     */
    private TextView wrapTextViewAd(TextView textView) {
        // Same styling as wrapTextView, except for the orange text colour and the ad background
        // drawable.
        TextView tv = textView;

        FlowLayout.LayoutParams p = new FlowLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.setMargins(PixelUtils.dip2px(getActivity(), 7), PixelUtils.dip2px(getActivity(), 7), PixelUtils.dip2px(getActivity(), 7), PixelUtils.dip2px(getActivity(), 7));
        tv.setLayoutParams(p);
        tv.setTextSize(12);
        tv.setSingleLine(true);
        tv.setTextColor(Color.parseColor("#FF893A"));
        tv.setPadding(0, 0, 0, 0);
        tv.setBackgroundResource(R.drawable.search_activity_suggestion_home_mark_ad_bg);
        tv.setGravity(Gravity.CENTER);

        tv.setOnClickListener(hotwordClickListener);
        return tv;
    }

    /**
     * 获取热词标题栏，首次调用时创建
     */
    private Title getSuggestTitle() {
        // Created lazily, so repeated calls reuse the Title built on the first call.
        if (title == null) {
            title = new Title(this);
        }
        return title;
    }

    /**
     * Inner class, so it reads the fragment's v and hotword directly. It wires up the replace
     * button and shows the keyword ad view only when at least four keyPointWords exist.
     */
    final class Title {
        private HotwordReplaceClickListener hotwordReplaceClickListener;

        private View hotwordTitleView;
        private View hotwordFlowlayoutView;
        private AbsHotwordAdView hotwordAdView;
        private View historyTitle;

        private View hotwordReplaceButton;

        private SearchHotViewFragment context;

        public Title(SearchHotViewFragment context) {

            this.context = context;
            hotwordTitleView = v.findViewById(R.id.hot_word_title);
            hotwordReplaceButton = hotwordTitleView.findViewById(R.id.replace_tv);
            hotwordReplaceClickListener = new HotwordReplaceClickListener();
            hotwordReplaceButton.setOnClickListener(hotwordReplaceClickListener);

            hotwordFlowlayoutView = v.findViewById(R.id.hot_word_flow_layout);
            hotwordAdView = (AbsHotwordAdView) v.findViewById(R.id.hot_word_ad);

            // The ad view needs at least four keyPointWords; with fewer, or with no data yet, it
            // is hidden until GetHotwordHanlder fills it.
            if (hotword != null && hotword.keyPointWords != null && hotword.keyPointWords.size() >= 4) {
                hotwordAdView.setData(hotword == null ? null : hotword.keyPointWords);
            } else {
                hotwordAdView.setVisibility(View.GONE);
            }

            // 历史记录
            historyTitle = v.findViewById(R.id.history_title);
        }

        private final class HotwordReplaceClickListener implements
                View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (hotword != null && hotword.appHotWords != null && hotword.appHotWords.size() > 0) {
                    // Advances each offset by six and wraps it. For example, 10 app words with
                    // postion 6 give 12, and 12 % 10 = 2. The size check above keeps the modulo
                    // away from zero.
                    postion = postion + 6;
                    if (postion >= hotword.appHotWords.size()) {
                        postion = postion % hotword.appHotWords.size();
                    }

                }
                if (hotword != null && hotword.gameHotWords != null && hotword.gameHotWords.size() > 0) {
                    gamePostion = gamePostion + 6;
                    if (gamePostion >= hotword.gameHotWords.size()) {
                        gamePostion = gamePostion % hotword.gameHotWords.size();
                    }

                }
                // updateHotword redraws both lists from the new offsets, and then the ad view
                // moves on to its next entry.
                updateHotword();
                hotwordAdView.next();
            }
        }

    }

    /**
     * 历史记录项点击监听
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        private SuggestionHistoryAdapter historyAdapter;

        public ItemClickListener(SuggestionHistoryAdapter adapter) {
            this.historyAdapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The row's keyword is taken from the adapter item's toString.
            String text = historyAdapter.getItem(position).toString();

            if (!TextUtils.isEmpty(text)) {
                // Needs setTitleSuggestionItemCallback and a loaded hisotryData before any click.
                // The text is added to history, saved through SuggestionHistoryData and shown in
                // the list before onClick hands it to the title callback.
                titleSuggestionItemCallback.onAdd(text);
                keyword = text;
                hisotryData.getKeyword().offer(keyword);
                SuggestionHistoryData.getInstance().set(getActivity(), hisotryData);

                historyAdapter.updateData((List) hisotryData.getKeyword().getQueue());
                historyView.setVisibility(View.VISIBLE);

                titleSuggestionItemCallback.onClick(text);
            }
        }
    }

    /**
     * 删除所有历史记录
     */
    private final class HistoryDeleteAllOnclickListener implements
            View.OnClickListener {
        @Override
        public void onClick(View view) {
            // With no loaded history there is nothing to clear, so the click does nothing.
            if (hisotryData != null) {
                //　清空历史记录集
                hisotryData.getKeyword().clear();
                // 删除缓存的历史记录
                SuggestionHistoryData.getInstance().set(getActivity(), hisotryData);
                // Saving the emptied bean replaces the stored history, and the section is hidden
                // because nothing is left to show.
                historyAdapter.updateData((List) hisotryData.getKeyword().getQueue());
                if (v != null) {
                    v.findViewById(R.id.history_views)
                            .setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 热词点击监听
     */
    private class HotwordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Treats the clicked view as a TextView. It then follows the same steps as a history
            // click: record the text, save it, refresh the list and call onClick.
            TextView tv = (TextView) v;
            String text = tv.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                titleSuggestionItemCallback.onAdd(text);
                keyword = text;
                hisotryData.getKeyword().offer(keyword);
                SuggestionHistoryData.getInstance().set(getActivity(), hisotryData);

                historyAdapter.updateData((List) hisotryData.getKeyword().getQueue());
                historyView.setVisibility(View.VISIBLE);

                titleSuggestionItemCallback.onClick(text);
            }
        }
    }

    /**
     * 获得热词接口回调接口
     */
    private class GetHotwordHanlder implements IHttpApiCallback {
        @Override
        public void onSuccess(int method, final Object obj) {
            // A reply equal to the current hotword is ignored. A different one replaces it and is
            // cached in SuggestionHotwordData, so later initData calls skip the request.
            if (obj != null) {
                if (hotword != null) {
                    if (!hotword.equals(obj)) {
                        hotword = (SuggestionHotwordDataBean) obj;
                        SuggestionHotwordData.getInstance().set(hotword);
                    }
                } else {
                    hotword = (SuggestionHotwordDataBean) obj;
                    SuggestionHotwordData.getInstance().set(hotword);
                }
            }

            // Runs even when obj is null; with no data at all this hides the hot word views.
            updateHotword();

            if (hotword != null) {
                // Repeats the four-word rule from Title, but also sets VISIBLE, because Title may
                // have hidden the ad view when it was built without data.
                AbsHotwordAdView hotwordAdView = (AbsHotwordAdView) v.findViewById(R.id.hot_word_ad);
                if (hotword.keyPointWords != null && hotword.keyPointWords.size() >= 4) {
                    hotwordAdView.setVisibility(View.VISIBLE);
                    hotwordAdView.setData(hotword == null ? null : hotword.keyPointWords);
                } else {
                    hotwordAdView.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onError(int method, int statusCode) {
            // Errors leave hotword and all views as they were.
            if (hotword != null) {
            }

        }

    }


}
