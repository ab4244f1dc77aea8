/*
 * Shows a strip of four app slots, each an icon and a title, inflated from view_hotword_ad and
 * bound once in init into mViewHolder. Subclasses decide which entries appear by setting mData and
 * the start offset mPostion in setData and next. Slot i maps to mData element (mPostion + i)
 * modulo its size, both when a subclass fills the slots and when HotwordAdClick resolves a tap. A
 * tap logs a stat event and hands the resolved entry to HotwordAdAction, which opens the app
 * details screen for it.
 */
package com.fennelin.androidhelper.infrastructure.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordDataBean;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsHotwordAdView extends FrameLayout {
    /**
     * Starts with LENGTH empty slot holders; init fills their icon and desc views by index.
     */
    protected ViewHolder mViewHolder = new ViewHolder();
    protected List<SuggestionHotwordDataBean.KeyPointWord> mData;
    /**
     * Slot count; init wires exactly four ad_item views, so this must stay equal to that number.
     */
    protected static final int LENGTH = 4;
    /**
     * Offset into mData of the entry shown in slot 0; subclasses move it and the click handler
     * reads it.
     */
    protected int mPostion = 0;
    protected Context mContext;
    protected DisplayImageOptions mImageloaderOptions;
    protected ImageLoader mImageloader;
    protected View mView;

    public abstract void setData(List<SuggestionHotwordDataBean.KeyPointWord> data);

    public abstract void next();

    public static final class ViewHolder {
        public List<ViewItemHolder> items = new ArrayList<ViewItemHolder>(LENGTH);

        public ViewHolder() {
            // Pre-filling the list lets init assign fields through items.get(i) instead of adding
            // holders.
            for (int i = 0; i < LENGTH; i++) {
                items.add(new ViewItemHolder());
            }
        }

        public static final class ViewItemHolder {
            public ImageView icon;
            public TextView desc;
        }
    }

    public AbsHotwordAdView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AbsHotwordAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AbsHotwordAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // With attachToRoot true the layout becomes a child of this view and inflate returns this
        // view, so mView and this are the same object.
        this.mView = LayoutInflater.from(mContext).inflate(R.layout.view_hotword_ad,
                this, true);
        List<ImageView> icons = new ArrayList<ImageView>(4);
        List<TextView> tvs = new ArrayList<TextView>(4);
        // Each listener carries its fixed slot index 0 to 3; the entry it opens is looked up only
        // at click time, so it follows later changes to mPostion.
        this.mView.findViewById(R.id.ad_item_0).setOnClickListener(new HotwordAdClick(0));
        this.mView.findViewById(R.id.ad_item_1).setOnClickListener(new HotwordAdClick(1));
        this.mView.findViewById(R.id.ad_item_2).setOnClickListener(new HotwordAdClick(2));
        this.mView.findViewById(R.id.ad_item_3).setOnClickListener(new HotwordAdClick(3));
        icons.add((ImageView) this.mView.findViewById(R.id.ad_item_0).findViewById(R.id.icon));
        icons.add((ImageView) this.mView.findViewById(R.id.ad_item_1).findViewById(R.id.icon));
        icons.add((ImageView) this.mView.findViewById(R.id.ad_item_2).findViewById(R.id.icon));
        icons.add((ImageView) this.mView.findViewById(R.id.ad_item_3).findViewById(R.id.icon));
        tvs.add((TextView) this.mView.findViewById(R.id.ad_item_0).findViewById(R.id.desc));
        tvs.add((TextView) this.mView.findViewById(R.id.ad_item_1).findViewById(R.id.desc));
        tvs.add((TextView) this.mView.findViewById(R.id.ad_item_2).findViewById(R.id.desc));
        tvs.add((TextView) this.mView.findViewById(R.id.ad_item_3).findViewById(R.id.desc));
        for (int i = 0; i < LENGTH; i++) {
            this.mViewHolder.items.get(i).icon = icons.get(i);
            this.mViewHolder.items.get(i).desc = tvs.get(i);
        }
        // Loading, empty-URI and failed loads all show app_default; images are cached on disk but
        // not in memory.
        this.mImageloaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_default)
                .showImageForEmptyUri(R.drawable.app_default)
                .showImageOnFail(R.drawable.app_default).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(false).build();
        this.mImageloader = ImageLoader.getInstance();
    }

    public final class HotwordAdClick implements View.OnClickListener {
        private int mIndex;

        public HotwordAdClick(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            StatService.onEvent(mContext, "ad_hotword_icon");
            IHotwordAdClickAction action = new HotwordAdAction();
            // Same mapping as the displayed slots: with mPostion 6, 8 entries and slot 3, the tap
            // opens entry (6 + 3) % 8 = 1.
            SuggestionHotwordDataBean.KeyPointWord t = mData.get((mPostion + mIndex) % mData.size());
            action.done(t);
        }
    }

    public final class HotwordAdAction implements IHotwordAdClickAction {
        @Override
        public void done(SuggestionHotwordDataBean.KeyPointWord t) {
            // Copies the entry into the extra bean that the details screen receives; pkgSize and
            // sign are turned into strings and the screen is flagged single-task.
            AppDetailExtraBean extraBean = new AppDetailExtraBean();
            extraBean.title = t.title;
            extraBean.icon = t.icon;
            extraBean.pkgSize = "" + (t.pkgSize);
            extraBean.dlCount = t.dlCount;
            extraBean.sign = String.valueOf(t.sign);
            extraBean.pkgName = t.pkgName;
            extraBean.sc = t.sc;
            extraBean.isSingleTask = true;
            AppsDetailsActivity.startAppsDetailsAct(mContext, extraBean);
            StatService.onEvent(mContext, "search_hotSearch_count");
        }
    }

    public interface IHotwordAdClickAction {
        void done(SuggestionHotwordDataBean.KeyPointWord t);
    }
}
