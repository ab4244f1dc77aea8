/*
 * Adapts a list of app entries for a ListView, binding each row's icon, title, source site,
 * summary, download count, size, stars and a download control. Rows whose entry has screenshots
 * and is not showing related apps get a header with a picture strip, ad flag and source. When a
 * row's download is clicked on the search screen, doRelatedAppRequest asks for that app's details;
 * onSuccess or onError then sets the entry's showing-related flag and refreshes, so getView can
 * expand a three-slot similar-apps section under that row. The adapter registers itself with
 * AppSession for install and update changes, and removeCallBack undoes that registration.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildFieldsBean;
import com.fennelin.androidhelper.business.main.bean.AppsDetailParentBean;
import com.fennelin.androidhelper.business.main.bean.AppsDetailsChildBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.net.download.downrequest.DownloadAppImpl;
import com.fennelin.androidhelper.infrastructure.net.download.holder.ViewOnClick;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.AppTypeUtil;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.utils.WidthAdaptiveImageView;
import com.fennelin.androidhelper.infrastructure.utils.event.ScreenInfo;
import com.fennelin.androidhelper.infrastructure.view.widget.AppStarView;
import com.fennelin.androidhelper.infrastructure.view.widget.SimilarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用列表适配器
 */
public class AppsCommonAdapter extends BaseAdapter implements UpdateDownloadingCountCall, IHttpApiCallback {

    /**
     * Status codes that the row click listener derives from the install button's label; the values
     * are distinct but not contiguous, so compare them by name rather than by range.
     */
    public static final int STATUS_DOWNLOAD = 5;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_FAIL = 7;
    public static final int STATUS_INSTALL = -1;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_PAUSE = 4;
    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_WAIT = 6;

    boolean isExistNointsall = false;

    /**
     * Holds the fields of whichever bean getView bound most recently; getView overwrites it on
     * every call, so it says nothing about any particular row.
     */
    private AppsChildFieldsBean fields;

    private Context context;
    private ArrayList<AppsChildBean> mList;

    public DownloadManager downloadManager;

    private ImageLoader imageLoader;

    /**
     * options is rebuilt by every constructor and used for app icons; the caller's options
     * argument is never stored. optionsHorizontal is built only by the list-taking constructor and
     * is what setupAttachView passes for header pictures.
     */
    private DisplayImageOptions options, optionsHorizontal;

    /**
     * Both collections are fetched once from AppSession in initLocalList and handed to each row's
     * download view and similar-app slots, so every row reads the same instances.
     */
    private HashMap<String, UpgradeInfo> packageUpdateList;
    private ArrayList<String> packageLocalList;

    /**
     * collect_num feeds the analytics call on row click and needs at least four characters to be
     * reported; type selects the soft or game detail event and stays empty when a constructor does
     * not set it.
     */
    private String collect_num = "";
    private String type = "";

    /**
     * Derived in the constructors as the progress bar bitmap height plus 6 pixels, or as 24dp plus
     * 6 pixels; the field initialiser 55 is kept only when the bitmap cannot be decoded.
     */
    private int mProgressBarWidth = 55;

    /**
     * View type ids must stay within 0 to getViewTypeCount() minus 1, which is why
     * getViewTypeCount returns 2.
     */
    private final int COMMON_VIEW = 0;
    private final int HEADER_VIEW = 1;

    private SimilarView similarView = null;
    private View appsRelatedView;
    /**
     * isRelated becomes true after the first successful related-apps response; from then on each
     * later success first clears every row's showing flag so that only one row is expanded at a
     * time.
     */
    public boolean isRelated = false;
    /**
     * One shared result for the whole adapter; only the row whose bean is flagged as showing
     * related apps reads it.
     */
    private AppsDetailsChildBean relateData;

    private CommonViewHolder viewHolder = null;

    private ListView lv;

    /**
     * The bean whose related apps were last requested; a second request before the first response
     * overwrites it, so the response expands the most recently clicked row.
     */
    private AppsChildBean localBean;

    /**
     * Maps list position to the inflated header row view; a later set for the same position
     * replaces the earlier entry.
     */
    private CacheAdAppView adViewCache;

    /**
     * Icons are drawn rounded with Utils.getRoundedSize() and cached on disk only. The list stays
     * null until notifyData is called, so getCount returns 0 until then.
     */
    public AppsCommonAdapter(Context c, DisplayImageOptions options, ImageLoader u, String collect_num) {
        this.context = c;
        adViewCache = new CacheAdAppView();
        this.imageLoader = u;
        this.collect_num = collect_num;
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_default)
                .showImageForEmptyUri(R.drawable.app_default)
                .showImageOnFail(R.drawable.app_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true).resetViewBeforeLoading(false)
                .displayer(
                        new RoundedBitmapDisplayer(Utils
                                .getRoundedSize())).build();
        // The bitmap is decoded only to measure its height and is recycled at once. For example, a
        // 30-pixel-high bitmap gives a width of 36.
        Bitmap bm = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.app_common_download_progress_bar);
        if (bm != null) {
            mProgressBarWidth = bm.getHeight() + 6;
            if (!bm.isRecycled()) {
                bm.recycle();
            }
        }
        initLocalList();
    }

    /**
     * Sets the show type used for category detail events and builds icon options without the
     * rounded displayer. The progress width comes from density instead of a bitmap: at density 2,
     * 24dp is 48 pixels, giving 54.
     */
    public AppsCommonAdapter(Context c, DisplayImageOptions options,
            ImageLoader u, String show_type, String collect_num) {
        this.context = c;
        adViewCache = new CacheAdAppView();
        this.imageLoader = u;
        type = show_type;
        this.collect_num = collect_num;
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_default)
                .showImageForEmptyUri(R.drawable.app_default)
                .showImageOnFail(R.drawable.app_default).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(false)
                .build();
        mProgressBarWidth = PixelUtils.dip2px(context, 24) + 6;// 24代表进度条图片的宽高值
        initLocalList();
    }

    /**
     * Starts with the given list, stored as the same reference, and loads icons as RGB_565, which
     * uses less memory per pixel than the default.
     */
    public AppsCommonAdapter(Context c, DisplayImageOptions options,
            ImageLoader u, ArrayList<AppsChildBean> currentDatas, String collect_num) {
        this.context = c;
        adViewCache = new CacheAdAppView();
        this.imageLoader = u;
        this.mList = currentDatas;
        this.collect_num = collect_num;
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.app_default)
                .showImageOnFail(R.drawable.app_default)
                .cacheInMemory(false)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(Utils.getRoundedSize())).considerExifParams(true).resetViewBeforeLoading(false)
                .build();
        // Header pictures reset the view before loading and fade in over 500 ms, so a recycled
        // image does not flash an old picture.
        this.optionsHorizontal = new DisplayImageOptions.Builder()
                .showImageOnLoading(
                        R.drawable.app_horizontal_scrollview_default_search)
                .showImageForEmptyUri(
                        R.drawable.app_horizontal_scrollview_default_search)
                .showImageOnFail(
                        R.drawable.app_horizontal_scrollview_default_search)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500)).build();
        Bitmap bm = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.app_common_download_progress_bar);
        if (bm != null) {
            mProgressBarWidth = bm.getHeight() + 6;
            if (!bm.isRecycled()) {
                bm.recycle();
            }
        }
        initLocalList();
    }

    /**
     * Must run in every constructor: getView relies on downloadManager and the two package
     * collections, and the AppSession registration is what lets updateLocalList refresh rows.
     */
    private void initLocalList() {
        packageUpdateList = AppSession.get(context).getUpdateList();
        packageLocalList = AppSession.get(context).getInstallApp();
        AppSession.get(context).addCallBack(this);
        downloadManager = DownloadService.getDownloadManager(context);
    }

    /**
     * Call when the adapter is discarded, so AppSession stops calling updateLocalList on it.
     */
    public void removeCallBack() {
        AppSession.get(context).removeCallBack(this);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids stay stable only while the list is not reordered or
        // replaced.
        return position;
    }


    public List<AppsChildBean> getList() {
        return mList;
    }

    /**
     * The argument is ignored; the call only redraws all rows from the current list.
     */
    public void setStatus(ArrayList<AppsChildBean> DownURLs) {
        notifyDataSetChanged();
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returns the header type only when the bean has at least one picture and is neither showing
     * nor has shown related apps. For example, a bean with 3 pics gives HEADER_VIEW, but it gives
     * COMMON_VIEW once isShowingRelated is set. mList must be non-null here, which holds whenever
     * getCount is above 0.
     */
    @Override
    public int getItemViewType(int position) {
        AppsChildBean bean = mList.get(position);
        boolean showTop = bean.pics != null && bean.pics.size() >= 1;
        if (showTop) {
            if (bean.isShowingRelated || bean.isShowedRelated) {
                showTop = false;
            } else {
                showTop = true;
            }
        } else {
            showTop = false;
        }
        return showTop ? HEADER_VIEW : COMMON_VIEW;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Every row uses the same layout for both view types. The view type only decides whether the
     * attached header and the download-rate text are shown, so recycled views must have those
     * parts turned on or off explicitly in both branches.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        AppsChildBean bean = mList.get(position);
        Utils.V(position + "," + bean.title);
        downloadManager.getDownLoadInfo(bean.sign + "");
        CommonViewHolder holder;
        if (convertView == null) {
            // The layout is inflated without a parent so that the ListView assigns the layout
            // params when the row is added.
            convertView = LayoutInflater.from(context).inflate(R.layout.apps_find_item, null);
            holder = new CommonViewHolder(context);
            convertView.setTag(holder);

            // The download-rate text is looked up before the view-type branch because both
            // branches hide or fill it.
            holder.dlRate = (TextView) convertView.findViewById(R.id.joke);
            if (viewType == COMMON_VIEW) {
                if (holder.attachView != null) {
                    holder.attachView.setVisibility(View.GONE);
                }
                holder.dlRate.setVisibility(View.GONE);
            } else {
                // The attached header is located lazily and kept in the holder, so a row first
                // used as a common row can later become a header row when recycled.
                if (holder.attachView == null) {
                    holder.attachView = convertView.findViewById(R.id.search_top_view_stub_id);
                }
                holder.attachView.setVisibility(View.VISIBLE);
                setupAttachView(holder.attachView, bean, convertView);

                // The cache is filled only for newly inflated header rows, not for recycled ones.
                adViewCache.set(position, convertView);

                // On a fresh inflate, an empty dlRate leaves the text at whatever visibility the
                // layout gives it; the recycled branch below hides it explicitly.
                if (!TextUtils.isEmpty(bean.fields.dlRate)) {
                    holder.dlRate.setVisibility(View.VISIBLE);
                    holder.dlRate.setText(bean.fields.dlRate + "用户选择了下载");
                }
            }
            // Each new row gets its own download view that shares the adapter's package
            // collections. Its click hook triggers the related-apps request, but only when the
            // adapter lives in DataRetrievalActivity.
            holder.downView = new ListItemDownView(convertView, this, context, packageUpdateList, packageLocalList);
            holder.downView.setOnClick(new ViewOnClick() {
                @Override
                public void onClickDown(AppsChildBean bean) {
                    if (AppsCommonAdapter.this.context instanceof DataRetrievalActivity) {
                        doRelatedAppRequest(bean, null);
                    }
                }
            });
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.dlCount = (TextView) convertView.findViewById(R.id.dlCount);
            holder.pkgSize = (TextView) convertView.findViewById(R.id.pkgSize);
            holder.extendFlag = (TextView) convertView.findViewById(R.id.app_item_extend_icon);
            holder.starView = (AppStarView) convertView.findViewById(R.id.apps_star_find_id);
            holder.longTitle = (TextView) convertView.findViewById(R.id.title_long);
            holder.topNum = (TextView) convertView.findViewById(R.id.topNum);
            // The rank number is hidden once at inflate time and never shown again by this
            // adapter.
            holder.topNum.setVisibility(View.GONE);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.cnsite = (TextView) convertView.findViewById(R.id.cnsite);
            holder.appsRelatedLayout = (LinearLayout) convertView.findViewById(R.id.apps_related_layout);
            holder.bottomLine = convertView.findViewById(R.id.bottomLine);
            holder.item_visible_layout = (RelativeLayout) convertView.findViewById(R.id.item_visible_layout);
        } else {//convertview is not null.
            // A recycled view reuses the holder from its tag, but the header and rate visibility
            // must be recomputed because the previous position may have had the other view type.
            holder = (CommonViewHolder) convertView.getTag();
            if (viewType == COMMON_VIEW) {
                if (holder.attachView != null) {
                    holder.attachView.setVisibility(View.GONE);
                }
                holder.dlRate.setVisibility(View.GONE);
            } else {
                if (holder.attachView == null) {
                    holder.attachView = convertView.findViewById(R.id.search_top_view_stub_id);
                }
                holder.attachView.setVisibility(View.VISIBLE);
                setupAttachView(holder.attachView, bean, convertView);

                if (!TextUtils.isEmpty(bean.fields.dlRate)) {
                    holder.dlRate.setVisibility(View.VISIBLE);
                    holder.dlRate.setText(bean.fields.dlRate + "用户选择了下载");
                } else {
                    holder.dlRate.setVisibility(View.GONE);
                }
            }
        }

        // Refreshed on each bind; nothing else in getView reads this field.
        fields = bean.fields;

        // The icon tag under R.id.icon remembers the URL last requested for this ImageView, so
        // scrolling back to the same app does not reload it; a new URL replaces the tag before
        // loading starts.
        if (bean.icon == null) {
            holder.icon.setImageResource(R.drawable.app_default);
        } else
            if (holder.icon.getTag(R.id.icon) == null
                    || !holder.icon.getTag(R.id.icon).toString()
                            .equals(bean.icon)) {
                holder.icon.setTag(R.id.icon,
                        bean.icon);
                imageLoader.displayImage(
                        ImageSizeUrlUtils.doWithIcon(bean.icon), holder.icon,
                        options);
            }
        // The official badge, the promote flag and the width test below apply only on the search
        // screen; elsewhere only the source site is considered.
        holder.longTitle.setText(bean.title);

        if (context instanceof DataRetrievalActivity) {
            if (bean.official == 0) {
                holder.longTitle.setCompoundDrawables(null, null, null, null);
            } else {
                holder.longTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                     context.getResources().getDrawable(R.drawable.search_real_icon), null);
            }
            // appType is parsed as a long, so it must hold digits whenever it is non-empty.
            // Promoted apps show the extend flag instead of the source site.
            if (!TextUtils.isEmpty(bean.fields.appType)
                    && AppTypeUtil.isPromoteApp(Long
                            .parseLong(bean.fields.appType))) {
                holder.extendFlag.setVisibility(View.VISIBLE);
                holder.cnsite.setVisibility(View.GONE);
            } else {
                holder.extendFlag.setVisibility(View.GONE);
                // The source site is hidden on screens 480 pixels wide or narrower, for example
                // 480 hides it and 720 shows it.
                if (android.text.TextUtils.isEmpty(bean.getFields().cnsite)
                        || ScreenInfo.getWidth() <= 480) {
                    holder.cnsite.setVisibility(View.GONE);
                } else {
                    holder.cnsite.setVisibility(View.VISIBLE);
                    holder.cnsite.setText(bean.getFields().cnsite);
                }
            }
        } else {
            if (android.text.TextUtils.isEmpty(bean.getFields().cnsite)
                    || ScreenInfo.getWidth() <= 480) {
                holder.cnsite.setVisibility(View.GONE);
            } else {
                holder.cnsite.setVisibility(View.VISIBLE);
                holder.cnsite.setText(bean.getFields().cnsite);
            }
        }

        // The summary is treated as HTML, so markup in it is rendered rather than shown as text.
        holder.desc.setText(Html.fromHtml(bean.summary));
        holder.dlCount.setText(bean.getDlCountString());
        holder.pkgSize.setText(bean.getPkgSizeString());

        // Stars arrive on a ten-point scale and are halved with integer division, for example 7
        // becomes 3 and 10 becomes 5.
        int stars = bean.stars / 2;
        holder.starView.setStarNumber(stars); // 计算星级

        // The related section reads up to three similar apps and hides the slots that have none.
        // relateData must hold at least one whenever a row is flagged as showing related apps.
        if (bean.isShowingRelated) {
            // The related layout is looked up under a second id when the holder has none, and the
            // row background switches to the one used for expanded rows.
            if (holder.appsRelatedLayout == null) {
                holder.appsRelatedLayout = convertView.findViewById(R.id.apps_find_item_like_view_stub_id);
            }
            holder.item_visible_layout.setBackgroundResource(R.drawable.app_list_item_like_click_background);
            holder.appsRelatedLayout.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);

            // The three similar-app slots are created once per holder and told about the shared
            // package collections, then reused on every later bind.
            if (holder.appTopView1 == null) {
                holder.appTopView1 = new AppLikeHolder(context, convertView.findViewById(R.id.item_apptopview1));
                holder.appTopView2 = new AppLikeHolder(context, convertView.findViewById(R.id.item_apptopview2));
                holder.appTopView3 = new AppLikeHolder(context, convertView.findViewById(R.id.item_apptopview3));
                holder.appTopView1.initLocalData(packageUpdateList, packageLocalList, this, 18);
                holder.appTopView2.initLocalData(packageUpdateList, packageLocalList, this, 18);
                holder.appTopView3.initLocalData(packageUpdateList, packageLocalList, this, 18);
            }
            
            // The first slot is always filled. Slots two and three get data only when at least two
            // or three similar apps exist, and get null otherwise so they can hide or clear. For
            // example, with two similar apps the third slot gets null.
            holder.appTopView1.setData(relateData.getSimilarApps().get(0), position);
            holder.appTopView1.setImageIcon(imageLoader, options);

            int similarCount = relateData.getSimilarApps().size();
            if (similarCount > 1) {
                holder.appTopView2.setData(relateData.getSimilarApps().get(1),position);
                holder.appTopView2.setImageIcon(imageLoader, options);
            } else {
                holder.appTopView2.setData(null, position);
            }

            if (similarCount > 2) {
                holder.appTopView3.setData(relateData.getSimilarApps().get(2),position);
                holder.appTopView3.setImageIcon(imageLoader, options);
            } else {
                holder.appTopView3.setData(null, position);
            }
        } else {
            // Collapsing restores the normal selector background and bottom line, so a recycled
            // expanded row does not keep its expanded look.
            if (holder.appsRelatedLayout != null) {
                holder.appsRelatedLayout.setVisibility(View.GONE);
            }
            holder.item_visible_layout.setBackgroundResource(R.drawable.lsitview_item_under_selector);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind so that it captures the current bean and
        // position rather than those of an earlier use of this view.
        convertView.setOnClickListener(new View.OnClickListener() {
            int myStatus;

            @Override
            public void onClick(View v) {
                // Reads the label currently on the install button and turns it into one of the
                // STATUS_* codes, or -100 when no branch matches; the result is stored in the
                // listener's own field.
                TextView installView = ((TextView) v.findViewById(R.id.install));
                String myStatus_s = installView.getText() + "";

                if (myStatus_s.equals("安装") && myStatus_s.equals("下载")) {
                    myStatus = AppsCommonAdapter.STATUS_INSTALL;
                } else if (myStatus_s.equals("更新")) {
                    myStatus = AppsCommonAdapter.STATUS_UPDATE;
                } else if (myStatus_s.equals("打开")) {
                    myStatus = AppsCommonAdapter.STATUS_OPEN;
                } else if (myStatus_s.equals("下载中")) {
                    myStatus = AppsCommonAdapter.STATUS_DOWNLOADING;
                } else if (myStatus_s.equals("继续")) {
                    myStatus = AppsCommonAdapter.STATUS_PAUSE;
                } else {
                    myStatus = -100;
                }

                // Before opening details, the listener broadcasts the RECOVERVIEW action with
                // viewid 4 and records the page-view events.
                Intent it = new Intent("RECOVERVIEW");
                it.putExtra("viewid", 4);
                context.sendBroadcast(it);
                StatService.onEvent(context, "app_page");
                StatService.onEvent(context, "app_page", "pass", 1);
                // The first four characters of collect_num form the section key, and the one-based
                // position is the rank. For example, collect_num "060102" at position 2 reports
                // "0601" and "3".
                if (AppsCommonAdapter.this.collect_num.length() >= 4) {
                	CustomDataCollect.getInstance().fillDataApp_app("06", AppsCommonAdapter.this.collect_num.substring(0, 4),AppsCommonAdapter.this.collect_num, bean.title, (position+1)+"", "show");
                }
                // The details screen is opened with isSingleTask set on the extra bean built from
                // this row's bean.
                AppDetailExtraBean extraBean = new AppDetailExtraBean(bean);
                extraBean.isSingleTask = true;
                AppsDetailsActivity.startAppsDetailsAct(context, extraBean);
                // A category event is recorded only when type is exactly "soft" or "game"; the
                // empty default records none.
                if (type.equals("soft")) {
                    StatService.onEvent(context, "soft_sort_detail_button");
                } else if (type.equals("game")) {
                    StatService.onEvent(context, "game_sort_detail_button");
                }
                // Positions 0 to 14 each record search_result_N with N equal to position plus 1,
                // for example position 4 gives search_result_5; positions 15 and above record no
                // search event.
                if (0 == position) {
                    StatService.onEvent(context, "search_result_1");
                } else if (1 == position) {
                    StatService.onEvent(context, "search_result_2");
                } else if (2 == position) {
                    StatService.onEvent(context, "search_result_3");
                } else if (3 == position) {
                    StatService.onEvent(context, "search_result_4");
                } else if (4 == position) {
                    StatService.onEvent(context, "search_result_5");
                } else if (5 == position) {
                    StatService.onEvent(context, "search_result_6");
                } else if (6 == position) {
                    StatService.onEvent(context, "search_result_7");
                } else if (7 == position) {
                    StatService.onEvent(context, "search_result_8");
                } else if (8 == position) {
                    StatService.onEvent(context, "search_result_9");
                } else if (9 == position) {
                    StatService.onEvent(context, "search_result_10");
                } else if (10 == position) {
                    StatService.onEvent(context, "search_result_11");
                } else if (11 == position) {
                    StatService.onEvent(context, "search_result_12");
                } else if (12 == position) {
                    StatService.onEvent(context, "search_result_13");
                } else if (13 == position) {
                    StatService.onEvent(context, "search_result_14");
                } else if (14 == position) {
                    StatService.onEvent(context, "search_result_15");
                }
            }
        });
        // Runs last, after the holder and its download view are set up, so the download view shows
        // the current bean's state.
        DownloadAppImpl.getInstance().downloadByView("", holder.downView, bean);
        return convertView;
    }

    /**
     * Fills the header part of a row, namely the picture strip, ad label and source label, from
     * the bean. The strip is reused when its child count matches the picture count; otherwise it
     * is rebuilt.
     */
    private void setupAttachView(View attachView, AppsChildBean bean, View targetView) {
        final View picsView = targetView.findViewById(R.id.pics_view);
        final LinearLayout picsContainer = (LinearLayout) targetView.findViewById(R.id.pics_container);
        RelativeLayout headerAdditionalBotoom = (RelativeLayout) targetView.findViewById(R.id.header_additional_botoom);
        // The extra bottom block of the header is always hidden here.
        headerAdditionalBotoom.setVisibility(View.GONE);
        TextView adTextView = (TextView) targetView.findViewById(R.id.ad_text);
        TextView marketTextView = (TextView) targetView.findViewById(R.id.market);
        final AppsChildBean data = bean;
        final List<String> pics = data.pics;
        final Integer ad = data.fields.ad_flag;
        final String market = data.fields.cnsite;
        if (pics != null && pics.size() >= 1) {
            // Reuse path: with the same number of pictures, each existing image is reloaded after
            // 200 ms only if its tag holds a different URL. An image whose tag is null is left as
            // it is.
            if (picsContainer.getChildCount() > 0 && picsContainer.getChildCount() == pics.size()) {
                for (int i = 0; i < pics.size(); i++) {
                    final WidthAdaptiveImageView mv = (WidthAdaptiveImageView) picsContainer.getChildAt(i);
                    final int finalI = i;
                    mv.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mv.getTag() != null && !mv.getTag().toString().equals(pics.get(finalI))) { // 图片地址变化时才重新加载
                                mv.setImageDrawable(context.getResources().getDrawable(R.drawable.app_horizontal_scrollview_default_search));
                                imageLoader.displayImage(
                                        ImageSizeUrlUtils.doWithSearchFlowImageSmall(pics.get(finalI)), 
                                        mv, optionsHorizontal);
                                mv.setTag(pics.get(finalI));
                            }
                        }
                    }, 200);

                }
            } else {
                // Rebuild path: old children are removed before new ones are added, so the strip
                // never holds pictures from a previous bean.
                if (picsContainer.getChildCount() > 0) {
                    picsContainer.removeAllViews();
                }
                PictureClickListener listener = new PictureClickListener(targetView);
                for (int i = 0; i < pics.size(); i++) {
                    final String url = pics.get(i);
                    // The container height is set to 180dp on each loop pass to the same value,
                    // and each image gets a 180dp height with a width that wraps its content.
                    ViewGroup.LayoutParams lp = picsContainer.getLayoutParams();
                    lp.height = PixelUtils.dip2px(context, 180);
                    picsContainer.setLayoutParams(lp); // 设置picsContainer控件的高度
                    final WidthAdaptiveImageView mv = new WidthAdaptiveImageView(context);
                    mv.setOnClickListener(listener);
                    LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, PixelUtils.dip2px(context, 180));
                    mlp.setMargins(0, 0, 0, 0);
                    picsContainer.addView(mv, mlp);
                    // Each picture is loaded 200 ms later through the view's message queue, and
                    // its tag records the URL so the reuse path can compare against it.
                    mv.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mv.setImageDrawable(context.getResources().getDrawable(R.drawable.app_horizontal_scrollview_default_search));
                            imageLoader.displayImage(
                                    ImageSizeUrlUtils.doWithSearchFlowImageSmall(url), 
                                    mv, optionsHorizontal);
                            mv.setTag(url);
                        }
                    }, 200);// 滑动之时不临时设置相关图片。
                }
            }
        } else {
            // No pictures means the picture view is hidden; nothing in this method shows it again.
            picsView.setVisibility(View.GONE);
        }
        // A null ad flag hides the label. 0 and 1 map to the no-ads and has-ads texts, and any
        // other value is shown raw after a prefix.
        if (ad == null) {
            adTextView.setVisibility(View.GONE);
        } else {
            if (ad.intValue() == 0) {
                adTextView.setText("无广告");
            } else if (ad.intValue() == 1) {
                adTextView.setText("有广告");
            } else {
                adTextView.setText("这算什么：" + ad);
            }
        }
        // An empty source site hides the label; otherwise it is prefixed.
        if (TextUtils.isEmpty(market)) {
            marketTextView.setVisibility(View.GONE);
        } else {
            marketTextView.setText("来自：" + market);
        }
    }

    /**
     * Replaces the list with the given reference and redraws; a null list makes getCount return 0.
     */
    public void notifyData(ArrayList<AppsChildBean> currentDatas) {
        this.mList = currentDatas;
        notifyDataSetChanged();
    }

    /**
     * Required by UpdateDownloadingCountCall; the adapter takes no action on count changes.
     */
    @Override
    public void updateCount() {
    }

    /**
     * Called through the AppSession registration when installed or updatable packages change, so
     * every visible row rebinds its download state.
     */
    @Override
    public void updateLocalList() {
        notifyDataSetChanged();
    }

    /**
     * The view argument is not used. The request id 107 is what onSuccess and onError switch on to
     * recognise this response.
     */
    public void doRelatedAppRequest(AppsChildBean bean, View view) {
        localBean = bean;
        HttpApi.doAppDetailsInfoRequest(context, 107, String.valueOf(bean.sign), bean.fields.sc, 0, bean.fields.adSeqid, this);
    }

    /**
     * Only responses with id 107 are handled. A null result or an empty similar-app list returns
     * early and leaves every flag and relateData unchanged.
     */
    @Override
    public void onSuccess(int method, Object obj) {
        switch (method) {
            case 107:
                AppsDetailParentBean result = (AppsDetailParentBean) obj;
                if (result == null) {
                    return;
                }
                AppsDetailsChildBean data = result.appDetail; // 当前应用包括的详细信息。
                if (data == null || data.similarApps == null || data.similarApps.size() <= 0) {
                    return;
                }
                // After the first expansion, every row is collapsed before the new one is flagged,
                // so at most one row shows related apps.
                if (isRelated && mList != null && mList.size() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setShowingRelated(false);
                    }
                }
                // The order matters here: the flag and relateData must both be set before
                // notifyDataSetChanged, because getView reads relateData for any flagged row.
                localBean.setShowingRelated(true);
                isRelated = true;
                relateData = data;
                if(viewHolder != null) {
                    viewHolder.attachView.setVisibility(View.GONE);
                    viewHolder.dlRate.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    /**
     * On a failed 107 request, any expanded row is collapsed; the refresh happens only when the
     * list is non-empty.
     */
    @Override
    public void onError(int method, int statusCode) {
        switch (method) {
            case 107:
                if (mList != null && mList.size() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isShowingRelated()) {
                            mList.get(i).setShowingRelated(false);
                        }
                    }
                    notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards a tap on a header picture to the row view, so it opens details just as tapping the
     * row does.
     */
    private class PictureClickListener implements View.OnClickListener {
        private View targetView;
        public PictureClickListener(View targetView) {
            this.targetView = targetView;
        }
        @Override
        public void onClick(View v) {
            if (targetView != null) {
                targetView.performClick();
            }
        }
        
    }

    /**
     * Uses a raw HashMap with autoboxed Integer keys, and get casts the stored value back to View.
     */
    private class CacheAdAppView {
        private Map vs = new HashMap();

        /**
         * Storing a view for a position that already has one replaces it.
         */
        public void set(int position, View v) {
            vs.put(position, v);
        }

        public View get(int pisition) {
            return (View) vs.get(pisition);
        }
    }
}
