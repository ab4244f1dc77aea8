/*
 * Runs an app-search screen: a title bar with an input box, a hot-word fragment, a search-results
 * fragment and a list of live suggestions fetched as the user types. Callers start it through
 * startActivityDRA. A "hotwordKeyword" extra makes the screen search at once, and a "keyword"
 * extra only becomes the input hint. Inside, text changes go through TitleTextWatcher to an HTTP
 * suggestion request. Clicks from the go button, the keyboard search action and suggestion rows
 * all pass through one TitleSuggestionItemCallback, which calls setShowFragment(1, key) to show
 * results. Visibility of the shared fragment container decides whether late suggestion responses
 * may still be shown.
 */
package com.fennelin.androidhelper.business.main.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.activity.SplashActivity;
import com.fennelin.androidhelper.business.main.adapter.search.SuggestionInputtingAdapter;
import com.fennelin.androidhelper.business.main.bean.SuggestionHistoryDataBean;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordDataBean;
import com.fennelin.androidhelper.business.main.bean.SuggestionWordBean;
import com.fennelin.androidhelper.business.main.callback.ISuggestionItemCallback;
import com.fennelin.androidhelper.business.main.data.SuggestionHistoryData;
import com.fennelin.androidhelper.business.main.fragment.search.SearchAppFragment;
import com.fennelin.androidhelper.business.main.fragment.search.SearchHotViewFragment;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.UrlExtractor;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.util.List;

public class DataRetrievalActivity extends BaseFragmentActivity {

    /**
     * Created with the suggestion list on the first non-empty input, then reused for every later
     * suggestion request.
     */
    private SuggestionRequestCallback inputtingSuggestCallback;

    /**
     * Stays null until text is first typed; the null check in afterTextChanged uses it as the
     * "list already set up" flag.
     */
    private ListView inputtingView;
    /**
     * Refreshed in onResume whenever it has been created.
     */
    public SuggestionInputtingAdapter inputtingAdapter;
    private static int postion;

    private String hotwordKeyword;
    /**
     * Holds the hint word from the "keyword" extra, and is later overwritten by each search and by
     * onWriteToHistory, so it always reflects the latest term.
     */
    private String keyword;
    private SuggestionHotwordDataBean hotword;
    private int gamePostion;


    /**
     * Built lazily by getSuggestTitle; the Title constructor also fills changeSearchFragment, so
     * code reading that field must run after getSuggestTitle.
     */
    public Title title;
    /**
     * Both fragments are created on first need and afterwards only hidden or shown, never
     * replaced, so each keeps its own state between switches.
     */
    private SearchHotViewFragment hotViewFragment;
    private SearchAppFragment searchAppFragment;
    /**
     * Its visibility also acts as a flag: SuggestionRequestCallback only fills the suggestion list
     * while this container is not visible.
     */
    private FrameLayout changeSearchFragment;


    /**
     * Maps each EnterType to a launch helper; an empty keyword with ENTER_SUGGESTION or
     * ENTER_SEARCH shows a toast and starts nothing.
     */
    public static void startActivityDRA(Context context, EnterType type, String keyword) {

        switch (type) {
            case ENTER_BLANK:
                gotoBlankActivity(context);
                // The click statistic is logged for blank and suggestion entries only, not for
                // ENTER_SEARCH.
                StatService.onEvent(context, "search_click_count");
                break;
            case ENTER_SUGGESTION:
                gotoSuggetionActivity(context, keyword);
                StatService.onEvent(context, "search_click_count");
                break;
            case ENTER_SEARCH:
                gotoSearchActivity(context, keyword);
                break;
        }
    }

    private static void gotoBlankActivity(Context content) {
        Intent intent = new Intent(content, DataRetrievalActivity.class);

        content.startActivity(intent);

        // overridePendingTransition exists only on Activity, so a plain Context gets the default
        // animation.
        if (content instanceof Activity) {
            ((Activity) content).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * The keyword is stored in history here before launching, because the new screen runs the
     * search through the activity-level gotoSearchActivity, which writes no history.
     */
    private static void gotoSearchActivity(Context content, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ShowToast.showShortToast(content, "EnterType.ENTER_SEARCH 必须有检索词");
        } else {
            // Read-modify-write of the stored history: the bean is loaded, the keyword offered to
            // its queue, and the whole bean saved back.
            SuggestionHistoryDataBean hisotryData = SuggestionHistoryData.getInstance().get(content);
            hisotryData.getKeyword().offer(keyword);
            SuggestionHistoryData.getInstance().set(content, hisotryData);

            Intent intent = new Intent(content, DataRetrievalActivity.class);
            // Read back in initView or initView2, where a non-empty value triggers the search
            // directly.
            intent.putExtra("hotwordKeyword", keyword);
            content.startActivity(intent);
            if (content instanceof Activity) {
                ((Activity) content).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    private static void gotoSuggetionActivity(Context content, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ShowToast.showShortToast(content, "EnterType.ENTER_SUGGESTION 必须有检索词");
        } else {
            Intent intent = new Intent(content, DataRetrievalActivity.class);
            // This extra only becomes the input hint; no search runs until the user confirms it.
            intent.putExtra("keyword", keyword);
            content.startActivity(intent);
            if (content instanceof Activity) {
                ((Activity) content).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since Title looks up its views with
        // findViewById.
        setContentView(R.layout.android_helper_activity_suggestion);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets initView2 read the new extras through getIntent;
        // without it the old keyword would be reused.
        setIntent(intent);
        initView2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (inputtingAdapter != null) {
            // Redraws the suggestion rows on return, so their displayed content is rebuilt from
            // the adapter.
            inputtingAdapter.notifyDataSetChanged();
        }
        // When results are on screen the keyboard is hidden again after returning to this screen.
        if (null != searchAppFragment && searchAppFragment.isVisible()) {
            ime.close();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 101 from any started activity closes this screen as well; other codes
        // are ignored.
        if (resultCode == 101) {
            finish();
        }
    }

    private void initView() {
        // Called first so the Title and its listeners exist, and changeSearchFragment is set,
        // before anything below touches them.
        getSuggestTitle();
        hotwordKeyword = getIntent() == null ? null : getIntent().getStringExtra("hotwordKeyword");
        if (!TextUtils.isEmpty(hotwordKeyword)) {
            EditText tv = getSuggestTitle().titleView.getTitleContent();
            if (tv != null) {
                // setText fires TitleTextWatcher, which hides the fragment container and requests
                // suggestions; gotoSearchActivity then makes the container visible again, so late
                // suggestions for this word are not shown over the results.
                tv.setText(hotwordKeyword);
            }
            // Keeps the keyboard down while the results for the passed word open directly.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            gotoSearchActivity(hotwordKeyword);
        } else {
            keyword = getIntent() != null ? getIntent().getStringExtra("keyword") : null;
            if (!TextUtils.isEmpty(keyword)) {
                // Example: launched with keyword "maps", the box stays empty with hint "maps", and
                // the go button then searches "maps".
                getSuggestTitle().titleView.getTitleContent().setHint(keyword);
            }

            // An empty key means the hot-word fragment gets no keyword when it is first created.
            setShowFragment(0, "");

        }
    }



    /**
     * Same flow as initView for a reused instance, but it also clears text left from a previous
     * visit and restores the default hint when no keyword is passed.
     */
    private void initView2() {
        getSuggestTitle();
        hotwordKeyword = getIntent() == null ? null : getIntent().getStringExtra("hotwordKeyword");
        if (!TextUtils.isEmpty(hotwordKeyword)) {
            EditText tv = getSuggestTitle().titleView.getTitleContent();
            if (tv != null) {
                tv.setText(hotwordKeyword);
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            gotoSearchActivity(hotwordKeyword);
        } else {
            keyword = getIntent() != null ? getIntent().getStringExtra("keyword") : null;
            // Clearing the box also runs the watcher's empty-text branch, which hides the
            // suggestion list.
            getSuggestTitle().titleView.getTitleContent().setText("");
            if (!TextUtils.isEmpty(keyword)) {
                getSuggestTitle().titleView.getTitleContent().setHint(keyword);
            } else {
                // The go button compares the hint with this default string to tell "no word at
                // all" from "use the hint".
                getSuggestTitle().titleView.getTitleContent().setHint(getResources().getString(R.string.search_title_hint));
            }
            setShowFragment(0, "");
        }
    }

    private IME ime = new IME();

    /**
     * Shows or hides the soft keyboard for the title input box; both methods read title, so they
     * need getSuggestTitle to have run first.
     */
    private class IME {

        public void open() {
            EditText edit = title.titleView.getTitleContent();
            // Focus and cursor are switched back on because close() clears them.
            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
            edit.setCursorVisible(true);
            edit.requestFocus();

            //弹出输入法
            final View view = getWindow().peekDecorView();
            // peekDecorView returns null while the window has no decor view yet; the keyboard call
            // is then skipped.
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.showSoftInput(view, 0);
            }
        }

        public void close() {
            EditText edit = title.titleView.getTitleContent();

            // Dropping focus and hiding the cursor leave the box looking inactive while results
            // are shown.
            edit.clearFocus();
            edit.setCursorVisible(false);
            //关闭输入法

            final View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding uses the decor view's window token, which works whichever view holds
                // focus.
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void setEditTExtFocusForIME() {
        getSuggestTitle().titleView.titleContent.requestFocus();

        if (TextUtils.isEmpty(keyword)) {
            getSuggestTitle().titleView.titleContent.setSelection(0);
        } else {
            getSuggestTitle().titleView.titleContent.setText(keyword);
            getSuggestTitle().titleView.getTitleContent().setSelection(keyword.length());
            if (UrlExtractor.isUrl(keyword)) {
                getSuggestTitle().titleView.getTitleContent().selectAll();
            }
        }
    }

    /**
     * Lazy creation means the Title constructor, including its one-time ViewStub inflate, runs
     * once per activity instance.
     */
    public Title getSuggestTitle() {
        if (title == null) {
            title = new Title(this);
        }
        return title;
    }

    /**
     * Owns the title-bar views and every listener attached to them; its constructor needs the
     * layout already set, because it looks up views by id.
     */
    public class Title {
        private DataRetrievalActivity context;
        private TitleTextWatcher titleTextWatcher;
        private TitleOnEditorActionListener titleOnEditorActionListener;
        private TitleViewGoClickListener titleViewGoClickListener;
        private TitleViewDeleteClickListener titleViewDeleteClickListener;
        private TitleViewBackClickListener titleViewBackClickListener;
        private TitleSuggestionItemCallback titleSuggestionItemCallback;
        public TitleViewHoldler titleView;
        private View inputtingViewContent;
        private ViewStub inputtingViewStub;




        public Title(DataRetrievalActivity context) {
            this.context = context;
            titleTextWatcher = new TitleTextWatcher();
            titleOnEditorActionListener = new TitleOnEditorActionListener();
            setTitleSuggestionItemCallback(new TitleSuggestionItemCallback());
            titleViewGoClickListener = new TitleViewGoClickListener();
            titleViewDeleteClickListener = new TitleViewDeleteClickListener();
            titleViewBackClickListener = new TitleViewBackClickListener();
            titleView = new TitleViewHoldler();
            titleView.setBackButton((ImageButton) this.context.findViewById(R.id.v_title_back));
            titleView.setGoButton((ImageButton) this.context.findViewById(R.id.v_title_go));
            titleView.setDeleteButton((ImageButton) this.context.findViewById(R.id.v_title_delete));
            titleView.setTitleContent((EditText) this.context.findViewById(R.id.v_title_input));
            titleView.getTitleContent().setOnEditorActionListener(titleOnEditorActionListener);
            titleView.getTitleContent().addTextChangedListener(titleTextWatcher);
            titleView.getGoButton().setOnClickListener(titleViewGoClickListener);
            titleView.getDeleteButton().setOnClickListener(titleViewDeleteClickListener);
            titleView.getBackButton().setOnClickListener(titleViewBackClickListener);
            // Sets the activity's field, so changeSearchFragment is only valid once a Title
            // exists.
            changeSearchFragment = (FrameLayout) context.findViewById(R.id.change_search_fragment);
            // Despite its name this is a click listener on the input box, not a focus listener.
            titleView.getTitleContent().setOnClickListener(new TitleOnFocusChangeListener());

            inputtingViewStub = (ViewStub) context.findViewById(R.id.inputting_stub);
            // A ViewStub can be inflated only once, which is why Title must be built a single
            // time.
            inputtingViewStub.inflate();
            inputtingViewContent = findViewById(R.id.inputting_view);
            inputtingViewContent.setVisibility(View.VISIBLE);

        }

        public TitleSuggestionItemCallback getTitleSuggestionItemCallback() {
            return titleSuggestionItemCallback;
        }

        public void setTitleSuggestionItemCallback(TitleSuggestionItemCallback titleSuggestionItemCallback) {
            this.titleSuggestionItemCallback = titleSuggestionItemCallback;
        }


        /**
         * One instance is shared by the title listeners, the suggestion adapter and the hot-word
         * fragment, so every way of choosing a word ends in the same onAdd, onClick and
         * onWriteToHistory steps.
         */
        final class TitleSuggestionItemCallback implements ISuggestionItemCallback {

            @Override
            public void onAdd(String datum) {
                // setText here also fires TitleTextWatcher, which hides the fragment container and
                // requests suggestions for the word.
                titleView.getTitleContent().setText(datum);
            }

            @Override
            public void onClick(String datum) {
                gotoSearchActivity(datum);
            }

            @Override
            public void onWriteToHistory(String datum) {
                // The outer keyword field is updated even when the history bean cannot be loaded.
                keyword=datum;
                SuggestionHistoryDataBean hisotryData = SuggestionHistoryData.getInstance().get(DataRetrievalActivity.this);
                // A null bean skips the history write instead of failing.
                if (hisotryData != null) {
                    hisotryData.getKeyword().offer(keyword);
                    SuggestionHistoryData.getInstance().set(DataRetrievalActivity.this, hisotryData);
                }
            }

            /**
             * Unlike the activity-level method of the same name, this one also logs
             * "search_hotSearchWord_count", so that event counts every search started through the
             * callback.
             */
            private void gotoSearchActivity(String keyword) {
                if (!TextUtils.isEmpty(keyword)) {
                    DataRetrievalActivity.this.keyword = keyword;
                    DataRetrievalActivity.this.setShowFragment(1, keyword);
                    context.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    StatService.onEvent(DataRetrievalActivity.this, "search_hotSearchWord_count");
                }
            }
        }

        /**
         * Plain holder for the title input box and its three buttons, filled once by the Title
         * constructor.
         */
        public final class TitleViewHoldler {
            private EditText titleContent;

            public EditText getTitleContent() {
                return titleContent;
            }

            public void setTitleContent(EditText titleContent) {
                this.titleContent = titleContent;
            }

            private ImageButton goButton;
            private ImageButton deleteButton;
            private ImageButton backButton;

            public ImageButton getGoButton() {
                return goButton;
            }

            public void setGoButton(ImageButton goButton) {
                this.goButton = goButton;
            }

            public ImageButton getDeleteButton() {
                return deleteButton;
            }

            public void setDeleteButton(ImageButton deleteButton) {
                this.deleteButton = deleteButton;
            }

            public ImageButton getBackButton() {
                return backButton;
            }

            public void setBackButton(ImageButton backButton) {
                this.backButton = backButton;
            }

            private ImageView verticalLine;

        }

        private final class TitleViewBackClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // finish() is overridden below, so this path also runs its extra step.
                finish();
                context.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        }

        private final class TitleViewDeleteClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Emptying the box also runs the watcher's empty-text branch; the call below then
                // shows the hot-word fragment and opens the keyboard.
                titleView.getTitleContent().setText("");
                setShowFragment(0,"");

            }
        }

        /**
         * Searches the typed text, or the hint when the box is empty, unless the hint is still the
         * default text.
         */
        private final class TitleViewGoClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                EditText tv2 = title.titleView.getTitleContent();
                if (tv2 != null) {
                    String text = tv2.getText().toString();
                    String hint = tv2.getHint().toString();

                    // Example: empty text with hint "maps" passes this check and searches "maps";
                    // empty text with the default hint only shows the toast.
                    if (TextUtils.isEmpty(text) && hint.equals(getResources().getString(R.string.search_title_hint))) {
                        ShowToast.showShortToast(DataRetrievalActivity.this, "请输入搜索关键词");
                    } else {
                        String key = TextUtils.isEmpty(text) ? hint : text;
                        // onAdd must come before onClick: its setText hides the fragment container
                        // via the watcher, and onClick's setShowFragment(1, key) then makes it
                        // visible again for the results.
                        getSuggestTitle().getTitleSuggestionItemCallback().onAdd(key);
                        getSuggestTitle().getTitleSuggestionItemCallback().onClick(key);
                        getSuggestTitle().getTitleSuggestionItemCallback().onWriteToHistory(key);
                    }


                }
            }
        }

        private final class TitleOnEditorActionListener implements TextView.OnEditorActionListener {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action does anything here; other actions are still
                // reported as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = getSuggestTitle().titleView.titleContent.getText().toString();

                    if (TextUtils.isEmpty(text)) {
                        // Empty text just moves the cursor to the start; the hint is not used
                        // here, unlike the go button.
                        getSuggestTitle().titleView.titleContent.setSelection(0);
                    } else {
                        getSuggestTitle().getTitleSuggestionItemCallback().onClick(text);
                        getSuggestTitle().getTitleSuggestionItemCallback().onWriteToHistory(text);
                    }
                }
                // Returning true for every action marks it as handled, so the keyboard's default
                // handling of any action does not run.
                return true;
            }
        }


        private final class TitleOnFocusChangeListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // Tapping a box that holds text goes back to editing: results are hidden and the
                // keyboard is raised; an empty box only shows the container again.
                if (titleView.getTitleContent().getText().length() > 0) {
                    changeSearchFragment.setVisibility(View.GONE);
                    FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                    if (searchAppFragment != null) {
                        fm.hide(searchAppFragment);
                    }
                    // commitAllowingStateLoss lets the hide go through even after the activity
                    // state was saved.
                    fm.commitAllowingStateLoss();
                    ime.open();
                } else {
                    changeSearchFragment.setVisibility(View.VISIBLE);
                }

            }

        }

        private final class TitleTextWatcher implements TextWatcher {

            private TitleTextWatcher() {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty change, including setText calls from code, sends a new
                // suggestion request with the whole current text.
                if (s.length() > 0) {
                    titleView.getDeleteButton().setVisibility(View.VISIBLE);
                    changeSearchFragment.setVisibility(View.GONE);
                    if (inputtingView == null) {
                        inputtingView = (ListView) findViewById(R.id.inputting);
                        // imageLoader and options are not declared in this class; they come from
                        // the parent activity.
                        inputtingAdapter = new SuggestionInputtingAdapter(context, imageLoader, options);
                        inputtingAdapter.setSuggestionItemCallback(getSuggestTitle().getTitleSuggestionItemCallback());
                        inputtingView.setAdapter(inputtingAdapter);
                        // Row clicks go through ItemClickListener, which reads each row as a
                        // String from this adapter.
                        ItemClickListener SugClickListener = new ItemClickListener(inputtingAdapter);

                        inputtingView.setOnItemClickListener(SugClickListener);

                        inputtingSuggestCallback = new SuggestionRequestCallback();
                    }
                    // All requests share one callback, so the last response to arrive fills the
                    // list whatever order the requests were sent in.
                    HttpApi.getSearchAppRecommed(DataRetrievalActivity.this, 118, s.toString(), inputtingSuggestCallback);
                } else {
                    // Clearing the box shows the fragment host again so the hot-word fragment
                    // shown below is visible.
                    changeSearchFragment.setVisibility(View.VISIBLE);
                    titleView.getDeleteButton().setVisibility(View.GONE);
                    if (inputtingViewContent == null) {
                        inputtingViewContent = context.findViewById(R.id.inputting_view);
                    }
                    if (inputtingViewContent != null) {
                        inputtingViewContent.setVisibility(View.GONE);
                    }
                    // s is empty here, so the hot-word fragment gets no keyword.
                    setShowFragment(0, s.toString());
                }

            }

        }
    }



    /**
     * Fills or hides the suggestion list when a request answers; it never hides a list that is
     * already open when a response arrives while the container is shown.
     */
    private final class SuggestionRequestCallback implements IHttpApiCallback {

        @Override
        public void onSuccess(int method, Object data) {
            // Unchecked cast: the request is expected to return a list of SuggestionWordBean or
            // null.
            final List<SuggestionWordBean> suggestions = (List<SuggestionWordBean>) data;
            if (suggestions == null || suggestions.size() == 0) {
                findViewById(R.id.inputting_view).setVisibility(View.GONE);
            } else if (changeSearchFragment.getVisibility() != View.VISIBLE) {
                findViewById(R.id.inputting_view).setVisibility(View.VISIBLE);
                // The adapter exists here because it is created in the same step as this callback.
                inputtingAdapter.updateData(suggestions);
            }
        }

        @Override
        public void onError(int method, int statusCode) {
            // Any failed request hides the suggestion list, whether or not a search is in
            // progress.
            findViewById(R.id.inputting_view).setVisibility(View.GONE);
        }
    }


    /**
     * Handles taps on suggestion rows, running the same three callback steps as the go button for
     * the tapped word.
     */
    public final class ItemClickListener implements AdapterView.OnItemClickListener {

        private BaseAdapter adapter;

        public ItemClickListener(BaseAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            if (changeSearchFragment != null) {
                // The container is hidden first; onClick makes it visible again for the results.
                changeSearchFragment.setVisibility(View.GONE);
            }

            Object objItem = adapter.getItem(position);
            // The adapter's items must be Strings, or this cast throws.
            String datum = (String) objItem;
            // The first row gets its own statistic.
            if (position == 0) {
                StatService.onEvent(DataRetrievalActivity.this, "search_sugFirst_count");
            }
            if (!TextUtils.isEmpty(datum)) {
                getSuggestTitle().getTitleSuggestionItemCallback().onAdd(datum);
                getSuggestTitle().getTitleSuggestionItemCallback().onClick(datum);
                getSuggestTitle().getTitleSuggestionItemCallback().onWriteToHistory(datum);
                // Applies fade animations via overridePendingTransition after the search starts
                // for the tapped word.
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean propagate = true;
        // A single back press closes the screen and is consumed; held-key repeats fall through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            propagate = true;
        } else {
            propagate = super.onKeyDown(keyCode, event);
        }
        return propagate;
    }

    /**
     * position 0 shows the hot-word fragment and opens the keyboard, 1 shows results for key and
     * closes it, 2 only hides both; any other value also just hides both.
     */
    public void setShowFragment(int position, String key) {
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        // Hiding both first guarantees at most one fragment is visible after the commit.
        hideFragments(fragmentManager);
        switch (position) {
            case 0:
                if (hotViewFragment == null) {
                    hotViewFragment = new SearchHotViewFragment();
                    // The key is applied only when the fragment is first created; later calls with
                    // a key just show the existing one.
                    if(!TextUtils.isEmpty(key)) {
                        hotViewFragment.setKeyWord(key);
                    }
                    hotViewFragment.setTitleSuggestionItemCallback(getSuggestTitle().getTitleSuggestionItemCallback());
                    fragmentManager.add(R.id.change_search_fragment, hotViewFragment);
                } else {
                    fragmentManager.show(hotViewFragment);
                }
                ime.open();
                break;
            case 1:
                // The suggestion list is hidden so it cannot cover the results.
                getSuggestTitle().inputtingViewContent.setVisibility(View.GONE);
                AddCountUtil.getIntence(this).addCountByOneDay(AddCountUtil.action_8,"","", AddCountUtil.resType1);
                getSuggestTitle().titleView.getDeleteButton().setVisibility(View.VISIBLE);
                if(changeSearchFragment!=null) {
                    // Showing the container is what stops late suggestion responses from being
                    // displayed.
                    changeSearchFragment.setVisibility(View.VISIBLE);
                }
                if (searchAppFragment == null) {
                    searchAppFragment = new SearchAppFragment();
                    fragmentManager.add(R.id.change_search_fragment, searchAppFragment);
                } else {
                    fragmentManager.show(searchAppFragment);
                }
                // load runs on every call, so searching the same word again reloads it.
                searchAppFragment.load(key);
                ime.close();
                StatService.onEvent(DataRetrievalActivity.this, "t_search_count");
                break;
            case 2:
                hideFragments(fragmentManager);
                break;
        }
        // commitAllowingStateLoss keeps calls made after the state is saved from throwing, at the
        // cost of that change not being restored.
        fragmentManager.commitAllowingStateLoss();
    }

    /**
     * Only adds hide steps to the caller's transaction; the caller must commit it.
     */
    public void hideFragments(FragmentTransaction fm) {
        if (null != hotViewFragment) {
            fm.hide(hotViewFragment);
        }
        if (null != searchAppFragment) {
            fm.hide(searchAppFragment);
        }
    }

    /**
     * Used by initView and initView2 for the "hotwordKeyword" extra; it writes no history, since
     * the launcher already did.
     */
    private void gotoSearchActivity(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            setShowFragment(1, this.keyword);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Every way out, the back key, the title back button and result code 101, passes through
        // here, so this call runs after each of them.
        SplashActivity.destroyStartMainHelperAct(this);
    }


    public enum EnterType {
        /**
         * ENTER_BLANK：空白, 直接进入, 显示默认界面
         */
        ENTER_BLANK,
        /**
         * ENTER_SUGGESTION： 带有关键词，非直接进入
         */
        ENTER_SUGGESTION,
        /**
         * ENTER_SEARCH： 带有关键词，直接进入
         */
        ENTER_SEARCH;
    }

}
