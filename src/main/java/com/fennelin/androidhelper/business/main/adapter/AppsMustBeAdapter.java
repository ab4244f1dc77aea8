/*
 * Backs a list of app entries with four row kinds: section titles, date headers, first-publish
 * rows and ordinary app rows, chosen by each bean's type string. Data arrives through notifyData,
 * which can drop apps that checkForUpdate reports as installed and openable, using the upgrade map
 * and installed-package list loaded from AppSession in initLocalList and a static DownloadManager.
 * A callback registered with AppSession calls notifyDataList to prune rows again when the
 * installed set changes, so owners should call removeCallBack when done. App rows bind icon, text,
 * stars and rank styling according to show_type, hand their download button to DownloadAppImpl,
 * and on click broadcast, log stats and open the detail screen.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildFieldsBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.downrequest.DownloadAppImpl;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.DateUtils;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.AppStarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用必备、热门榜单、Discover
 *
 */
public class AppsMustBeAdapter extends BaseAdapter {

    /**
     * One entry per row; app rows only ever read the first element of the bean's apps list.
     */
    private ArrayList<AppFoundBean> mList = new ArrayList<AppFoundBean>();
    /**
     * Type value that marks a section title row (view type 1); isPhoneNeccary also uses it to
     * decide divider margins.
     */
    public static final String BEAN_TYPE_PHONE_NECCARY = "phoneNeccary";

    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Overwritten on every app-row bind with the first app's fields, so it only ever holds
     * whatever row was bound last.
     */
    private AppsChildFieldsBean fields;
    boolean isExistNointsall = false;
    // 对已经安装的app是否进行显示隐藏
    boolean isHideInstallApp = false;
    /**
     * Reassigned each time a title or date row is inflated; it holds the most recent one.
     */
    private View titleView;

    public static final String SHOW_TYPE_RANK_LIST = "RankList";
    // 列表类型
    private String show_type = "";

    /**
     * The 55 is only a placeholder; the constructor replaces it with 24 dp converted by PixelUtils
     * plus 6.
     */
    private int mProgressBarWidth = 55;

    /**
     * Pixel value of 13 dp, used as the left and right margin of the bottom divider when
     * isFoundMustBeAct is set.
     */
    private final int rankListMarginLeft;
    /**
     * When true, getListView adjusts each row's bottom divider margins depending on what follows
     * it.
     */
    private boolean isFoundMustBeAct;
    /**
     * Only read for rank lists, where it hides the top divider of the row at position 0.
     */
    private boolean isHideOneTopLine;

    public void setIsFoundMustBeAct(boolean isFoundMustBeAct) {
        this.isFoundMustBeAct = isFoundMustBeAct;
    }

    public void setIsHideOneTopLine(boolean isHideOneTopLine) {
        this.isHideOneTopLine = isHideOneTopLine;
    }

    public AppsMustBeAdapter(Context context, DisplayImageOptions options,
            ImageLoader imageLoader, String collect_num) {
        // Delegates with an empty show_type, so rows get neither rank numbers nor the creativeTop
        // recommend text, and clicks log the default detail event.
        this(context, options, imageLoader, "", collect_num);
    }

    public AppsMustBeAdapter(Context context, DisplayImageOptions options,
            ImageLoader imageLoader, String show_type, String collect_num) {
        this.context = context;
        this.imageLoader = imageLoader;
        mList = new ArrayList<AppFoundBean>();
        this.show_type = show_type;

        // Display options are built here: the default app icon for loading, empty and failed
        // images, disk caching without memory caching, and rounded corners.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_default)
                .showImageForEmptyUri(R.drawable.app_default)
                .showImageOnFail(R.drawable.app_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(Utils.getRoundedSize()))
                .considerExifParams(true).resetViewBeforeLoading(false).build();

        mProgressBarWidth = PixelUtils.dip2px(context, 24.0f) + 6;

        rankListMarginLeft = PixelUtils.dip2px(context, 13.0f);

        // Must run during construction because it sets the static downloadManager that notifyData
        // and notifyDataList dereference.
        initLocalList();
    }

    /**
     * Keyed by package name; presence of a key is what makes checkForUpdate return STATUS_UPDATE.
     */
    private HashMap<String, UpgradeInfo> packageUpdateList;

    /**
     * Installed package names; a package missing from this list is reported as STATUS_DOWNLOAD.
     */
    private ArrayList<String> packageLocalList;
    
    private ArrayList<String> packageBbList;
    
    private HashMap<String, Integer> statusDBList;

    private UpdateDownloadingCountCall callBack;

    /**
     * Loads the upgrade map and installed list from AppSession and registers callBack with it;
     * calling this again creates a new callBack, so removeCallBack can then only detach the newest
     * one.
     */
    public void initLocalList() {
        packageUpdateList = AppSession.get(context).getUpdateList();
        callBack = new UpdateDownloadingCountCall() {

            @Override
            public void updateLocalList() {
                // Fired by AppSession when its installed list changes, so hidden-install mode
                // re-prunes rows already shown.
                notifyDataList();
            }

            @Override
            public void updateCount() {

            }
        };

        // Registers callBack with AppSession in the same call that returns the installed list;
        // removeCallBack detaches this same instance.
        packageLocalList = AppSession.get(context).getInstallApp(callBack);

        // Static field, so every adapter instance shares the manager set by the most recently
        // initialised one.
        downloadManager = DownloadService.getDownloadManager(context);
    }

    /**
     * Call when the list owner is torn down so AppSession stops calling into this adapter.
     */
    public void removeCallBack() {
        AppSession.get(context).removeCallBack(callBack);
    }

    /**
     * Passing true makes the next notifyData or notifyDataList skip apps whose status is
     * STATUS_OPEN; rows already shown are not refiltered until then.
     */
    public void setHideInstallApp(boolean isVisible) {
        this.isHideInstallApp = isVisible;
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
        return position;
    }

    /**
     * Redraws rows from the current mList.
     */
    public void setStatus(ArrayList<AppFoundBean> list) {
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Requires a non-null type on every bean, since equals is called on it directly.
     */
    @Override
    public int getItemViewType(int position) {
        // 0.正常显示item
        // 1.正常显示子标题
        // 2.第一行标题
        // 3.第一行数据
        int type = 0;
        AppFoundBean bean = mList.get(position);
        if (bean.getType().equals(BEAN_TYPE_PHONE_NECCARY)) {
            type = 1;
        } else if (bean.getType().equals("firPubHead")) {
            type = 2;
        } else if (bean.getType().equals("firPubResult")) {
            type = 3;
        }
        return type;
    }

    /**
     * Bounds check lets callers pass position + 1 for the last row; it then returns false rather
     * than throwing.
     */
    public boolean isPhoneNeccary(int position) {
        if (position >= 0 && position < mList.size()) {
            return BEAN_TYPE_PHONE_NECCARY.equals(mList.get(position).getType());
        }
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of values getItemViewType can return (0 to 3).
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = this.getItemViewType(position);
        // Picks the row builder by view type; anything other than 1, 2 or 3 is an ordinary app
        // row.
        convertView = type == 1 ? getTitleView(convertView, position) : type == 2 ? getFirstTitleView(
                convertView, position)
                : type == 3 ? getFirstListView(convertView, position, type)
                        : getListView(convertView, position, type);
        return convertView;
    }

    /**
     * Inflates a fresh title layout on each call instead of reusing convertView, and sets its text
     * only when the bean is a section title.
     */
    private View getTitleView(View convertView, int position) {
        titleView = LayoutInflater.from(context).inflate(
                R.layout.apps_must_be_title_item, null);
        TextView showTitle = (TextView) titleView
                .findViewById(R.id.app_must_be_title);
        if (TextUtils.isNoEmptyList(mList)) {
            AppFoundBean bean = mList.get(position);
            if (bean != null && bean.getType().equals(BEAN_TYPE_PHONE_NECCARY)) {
                showTitle.setText(bean.getPhoneNeccaryFields()
                        .getNecessaryTitle());
            }
        }
        return titleView;
    }

    /**
     * Date header rows show the date string from the bean's firPubFields.
     */
    private View getFirstTitleView(View convertView, int position) {
        AppFoundBean bean = mList.get(position);
        titleView = LayoutInflater.from(context).inflate(
                R.layout.apps_first_date_item, null);
        TextView dateTitle = (TextView) titleView
                .findViewById(R.id.first_text_date);
        titleView.findViewById(R.id.apps_first_empty_view);
        dateTitle.setText(bean.firPubFields.date);
        return titleView;
    }

    /**
     * Binds an ordinary app row from the first app in the bean; the holder caches child views so
     * recycled rows skip the lookups.
     */
    private View getListView(View convertView, final int position,
            final int showType) {
        CommonViewHolder holder;
        final AppFoundBean bean = mList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.apps_find_item, null);
            holder = new CommonViewHolder(context);
            convertView.setTag(holder);
            // The download view receives references to the upgrade map and installed list as they
            // stand when the row is first inflated.
            holder.downView = new ListItemDownView(convertView, this, context,
                    packageUpdateList, packageLocalList);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.extendFlag = (TextView) convertView
                    .findViewById(R.id.app_item_extend_icon);
            holder.create_text = (TextView) convertView
                    .findViewById(R.id.create_desc);
            holder.topNum = (TextView) convertView.findViewById(R.id.topNum);
            holder.topLine = convertView.findViewById(R.id.topLine);
            holder.bottomLine = convertView.findViewById(R.id.bottomLine);
            holder.longTitle = (TextView) convertView
                    .findViewById(R.id.title_long);
            holder.starView = (AppStarView) convertView
                    .findViewById(R.id.apps_star_find_id);
            holder.pkgSize = (TextView) convertView.findViewById(R.id.pkgSize);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.cnsite = (TextView) convertView.findViewById(R.id.cnsite);
            holder.dlCount = (TextView) convertView.findViewById(R.id.dlCount);
            holder.item_visible_layout = (RelativeLayout) convertView
                    .findViewById(R.id.item_visible_layout);
            // Applied only when the row is first inflated; recycled rows keep whatever visibility
            // they had, and rank lists reset it on every bind below.
            if (isHideTopLine) {
                holder.topLine.setVisibility(View.GONE);
            }
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        fields = bean.getApps().get(0).getFields();
        // The icon URL is stored as a tag under R.id.icon, so a recycled view already showing the
        // same URL is not reloaded.
        if (bean.getApps().get(0).icon == null) {
            holder.icon.setImageResource(R.drawable.app_default);
        } else if (holder.icon.getTag(R.id.icon) == null
                || !holder.icon.getTag(R.id.icon).toString()
                        .equals(bean.getApps().get(0).icon)) {
            holder.icon.setTag(R.id.icon, bean.getApps().get(0).icon);
            imageLoader.displayImage(
                    ImageSizeUrlUtils.doWithIcon(bean.getApps().get(0).icon),
                    holder.icon, options);
        }

        holder.longTitle.setText(bean.getApps().get(0).title);
        holder.desc.setText(Html.fromHtml(bean.getApps().get(0).summary));

        holder.cnsite.setVisibility(View.GONE);

        AppsChildBean appsChildBean = bean.getApps().get(0);
        holder.dlCount.setText(appsChildBean.getDlCountString());
        holder.pkgSize.setText(appsChildBean.getPkgSizeString());

        // Integer division halves the stored value, e.g. stars 7 gives 3 drawn stars.
        int stars = bean.getApps().get(0).stars / 2;
        holder.starView.setStarNumber(stars);
        holder.create_text.setVisibility(View.GONE);
        holder.item_visible_layout.setVisibility(View.VISIBLE); 

        // 处理榜单样式
        int num = position;
        // Rank lists show a one-based position number, e.g. position 0 shows "1".
        if (isRankList()) {
            holder.topNum.setVisibility(View.VISIBLE);
            holder.topNum.setText((num + 1) + "");
            holder.topNum.setTextColor(getTopNumColor(num));
            // 热门榜单排名的第一行隐藏顶部分割线
            if (isHideOneTopLine && position == 0) {
                holder.topLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }
        } else {

            // creativeTop rows show the app's recommend text in place of a rank number, hidden
            // when that text is empty.
            if (show_type.equals("creativeTop")) {
                holder.topNum.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bean.getApps().get(0).recommend)) {
                    holder.create_text.setVisibility(View.VISIBLE);
                    holder.create_text
                            .setText(bean.getApps().get(0).recommend);
                } else {
                    holder.create_text.setVisibility(View.GONE);
                }
            } else {
                holder.topNum.setVisibility(View.GONE);
            }
        }
        
        // A row's divider is inset on both sides unless the next row is a section title or this is
        // the last row, where it spans the full width.
        if(isFoundMustBeAct){
            // 每个item末尾显示间隔线时，判断是否是列表最后一个Item 或者 是否下一个item 是title
            boolean nextIsTitle = isPhoneNeccary(position + 1);
            boolean isLastOne = position == mList.size() - 1;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)holder.bottomLine.getLayoutParams();
            // 下一个item是title或是列表最后一个Item时，分割线不留边距
            int leftMargin = !nextIsTitle && !isLastOne ? rankListMarginLeft : 0;
            
            //更新layoutParams的值
            if(layoutParams.leftMargin != leftMargin){
                // Both margins take the same value, and requestLayout runs only when the value
                // changes, avoiding a layout pass on every bind.
                layoutParams.leftMargin = layoutParams.rightMargin = leftMargin;
                holder.bottomLine.requestLayout();
            }
            
        }

        // 点击进入详情
        convertView.setOnClickListener(new View.OnClickListener() {
            // Each row's listener keeps its own status value, recomputed on every click.
            int myStatus;

            @Override
            public void onClick(View v) {
                // Reads the label of the row's install view and maps it to one of the STATUS
                // constants; a label matching none gives -100.
                TextView install = (TextView) v.findViewById(R.id.install);
                String myStatus_s = install.getText() + "";
                if ("安装".equals(myStatus_s) && "下载".equals(myStatus_s)) {
                    myStatus = STATUS_INSTALL;
                } else if ("更新".equals(myStatus_s)) {
                    myStatus = STATUS_UPDATE;
                } else if ("打开".equals(myStatus_s)) {
                    myStatus = STATUS_OPEN;
                } else if ("下载中".equals(myStatus_s)) {
                    myStatus = STATUS_DOWNLOADING;
                } else if ("继续".equals(myStatus_s)) {
                    myStatus = STATUS_PAUSE;
                } else {
                    myStatus = -100;
                }
                // 协助恢复原有布局
                Intent it = new Intent("RECOVERVIEW");
                // The broadcast goes out before the detail screen is started.
                it.putExtra("viewid", 4);
                context.sendBroadcast(it);
                // Copies the first app's identity, size, download count and signature into the
                // extras handed to the detail screen.
                AppDetailExtraBean extraBean = new AppDetailExtraBean(bean.getApps().get(0));
                extraBean.title = bean.getApps().get(0).title;
                extraBean.icon = bean.getApps().get(0).icon;
                extraBean.pkgSize = bean.getApps().get(0).pkgSize;
                extraBean.dlCount = bean.getApps().get(0).dlCount;
                extraBean.sign = bean.getApps().get(0).sign+"";
                extraBean.pkgName = bean.getApps().get(0).pkgName;
                extraBean.sc = bean.getApps().get(0).fields.sc;
                
                StatService.onEvent(context, "app_page", "pass", 1);
                UmengEvent();
                AppsDetailsActivity.startAppsDetailsAct(context, extraBean);
            }
        });


        // Runs on every bind so a recycled row's download button is rebound to the app now shown,
        // not the previous one.
        DownloadAppImpl.getInstance().downloadByView("", holder.downView,
                appsChildBean);
        return convertView;
    }

    /**
     * Colours are ARGB: position 0 gets 0xffff0000, 1 gets 0xffff7800, 2 gets 0xffffc600, and 3 or
     * more get grey 0xffbdbdbd.
     */
    private int getTopNumColor(int num) {
        return num >= 3 ? 0xffbdbdbd : num == 0 ? 0xffff0000
                : num == 1 ? 0xffff7800 : 0xffffc600;
    }

    /**
     * Binds a first-publish row; if the bean at this position is null, convertView is returned
     * unchanged.
     */
    private View getFirstListView(View convertView, int position,
            int showType) {
        final AppFoundBean bean = mList.get(position);
        if (bean != null) {
            CommonViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.apps_first_item, null);
                holder = new CommonViewHolder(context);
                convertView.setTag(holder);
                holder.downView = new ListItemDownView(convertView, this, context,
                        packageUpdateList, packageLocalList);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.longTitle = (TextView) convertView
                        .findViewById(R.id.title_long);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
            } else {
                holder = (CommonViewHolder) convertView.getTag();
            }
            fields = bean.getApps().get(0).getFields();
            DateUtils.formatToString(bean.getApps().get(0).updateTime, "yyyy/MM/dd");
            if (bean.getApps().get(0).icon == null) {
                holder.icon.setImageResource(R.drawable.app_default);
            } else if (holder.icon.getTag(R.id.icon) == null
                    || !holder.icon.getTag(R.id.icon).toString()
                            .equals(bean.getApps().get(0).icon)) {
                holder.icon.setTag(R.id.icon, bean.getApps().get(0).icon);
                imageLoader.displayImage(
                        ImageSizeUrlUtils.doWithIcon(bean.getApps().get(0).icon),
                        holder.icon, options);
            }
            holder.longTitle.setText(bean.getApps().get(0).title);
            holder.desc.setText(Html.fromHtml(bean.getApps().get(0).summary));

            // 点击进入详情
            convertView.setOnClickListener(new View.OnClickListener() {
                int myStatus;

                @Override
                public void onClick(View v) {
                    TextView install = (TextView) v.findViewById(R.id.install);
                    String myStatus_s = install.getText() + "";
                    if ("安装".equals(myStatus_s) && "下载".equals(myStatus_s)) {
                        myStatus = STATUS_INSTALL;
                    } else if ("更新".equals(myStatus_s)) {
                        myStatus = STATUS_UPDATE;
                    } else if ("打开".equals(myStatus_s)) {
                        myStatus = STATUS_OPEN;
                    } else if ("下载中".equals(myStatus_s)) {
                        myStatus = STATUS_DOWNLOADING;
                    } else if ("继续".equals(myStatus_s)) {
                        myStatus = STATUS_PAUSE;
                    } else {
                        myStatus = -100;
                    }
                    // 协助恢复原有布局
                    Intent it = new Intent("RECOVERVIEW");
                    it.putExtra("viewid", 4);
                    context.sendBroadcast(it);
                    AppDetailExtraBean extraBean = new AppDetailExtraBean(bean.getApps().get(0));
                    extraBean.title = bean.getApps().get(0).title;
                    extraBean.icon = bean.getApps().get(0).icon;
                    extraBean.pkgSize = bean.getApps().get(0).pkgSize;
                    extraBean.dlCount = bean.getApps().get(0).dlCount;
                    extraBean.sign = bean.getApps().get(0).sign+"";
                    extraBean.pkgName = bean.getApps().get(0).pkgName;
                    extraBean.sc = bean.getApps().get(0).fields.sc;
                    // Only this row kind marks the detail launch as single-task.
                    extraBean.isSingleTask = true;

                    UmengEvent();
                    StatService.onEvent(context, "app_page", "pass", 1);
                    AppsDetailsActivity.startAppsDetailsAct(context, extraBean);
                }
            });

            DownloadAppImpl.getInstance().downloadByView("", holder.downView,
                    bean.getApps().get(0));
        }
        return convertView;
    }

    /**
     * Five show_type values count as rank lists; these get numbered rows and all share one detail
     * event in UmengEvent.
     */
    private boolean isRankList() {
        return "hotTop".equals(show_type)
                || "newTop".equals(show_type)
                || "fastUp".equals(show_type)
                || "gameTop".equals(show_type)
                || "softTop".equals(show_type);
    }

    /**
     * Returns STATUS_OPEN when the download record says installed; otherwise an entry in the
     * upgrade map gives STATUS_UPDATE, absence from the installed list gives STATUS_DOWNLOAD, and
     * an installed package with no upgrade stays STATUS_OPEN.
     */
    public int checkForUpdate(Context context, String packName, DownloadInfo downloadInfo) {
        int status = STATUS_OPEN;
        if (downloadInfo == null || downloadInfo.getState() == null
                || !downloadInfo.isStateInstall()) {
            if ((packageUpdateList != null && packageUpdateList.size() > 0)
                    && packageUpdateList.containsKey(packName)) {
                status = STATUS_UPDATE;
            } else if (packageLocalList == null || packageLocalList.size() <= 0
                    || !packageLocalList.contains(packName)) {
                status = STATUS_DOWNLOAD;
            }
        }
        return status;
    }

    /**
     * Replaces the contents of mList; in hidden-install mode a bean is kept only if its first
     * app's status is not STATUS_OPEN, and beans with a null apps list are dropped.
     */
    public void notifyData(ArrayList<AppFoundBean> list) {
        mList.clear();
        if (isHideInstallApp) {
            for (int i = 0; i < list.size(); i++) {
                AppFoundBean appFoundBean = list.get(i);
                List<AppsChildBean> apps = appFoundBean.apps;
                if (apps != null) {
                    // Expects every non-null apps list to hold at least one entry.
                    AppsChildBean appsChildBean = apps.get(0);
                    // The download record is looked up by the app's signature converted to a
                    // string.
                    if (checkForUpdate(context, appsChildBean.pkgName, downloadManager.getDownLoadInfo(appsChildBean.getSign()+"")) != STATUS_OPEN) {
                        mList.add(appFoundBean);
                    }
                }
            }
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Set in initLocalList; notifyData and notifyDataList use it to fetch the download record
     * passed to checkForUpdate.
     */
    public static DownloadManager downloadManager;

    /**
     * Filters mList in place, removing apps that are now openable; beans with a null apps list
     * stay.
     */
    public void notifyDataList() {
        if (isHideInstallApp) {
            for (int i = 0; i < mList.size(); i++) {
                AppFoundBean appFoundBean = mList.get(i);
                List<AppsChildBean> apps = appFoundBean.apps;
                if (apps != null) {
                    AppsChildBean appsChildBean = apps.get(0);
                    if (checkForUpdate(context, appsChildBean.pkgName, downloadManager.getDownLoadInfo(appsChildBean.getSign()+"")) == STATUS_OPEN) {
                        mList.remove(appFoundBean);
                        // Removal shifts the following rows down one index, so stepping back
                        // re-examines the row that moved into slot i; e.g. removing index 2 makes
                        // the old index 3 the next checked.
                        i--;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Status codes returned by checkForUpdate and produced by the row click handlers.
     */
    public static final int STATUS_UPDATE = 0;// 可升级
    public static final int STATUS_OPEN = 1;// 已安装，可打开
    public static final int STATUS_DOWNLOADING = 2;// 下载中
    public static final int STATUS_INSTALL = -1;// 安装

    public static final int STATUS_PAUSE = 4;// 暂停状态
    public static final int STATUS_DOWNLOAD = 5;// 下载
    public static final int STATUS_WAIT = 6;// 等待状态
    public static final int STATUS_FAIL = 7;// 下载失败
    private int status = STATUS_DOWNLOAD;// 状态

    /**
     * Read only when an app row is first inflated; rank lists override the top divider on every
     * bind.
     */
    private boolean isHideTopLine;

    public void setIsHideTopLine(boolean isHideTopLine) {
        this.isHideTopLine = isHideTopLine;
    }

    public boolean isHideTopLine() {
        return isHideTopLine;
    }

    /**
     * Same effect as setIsHideTopLine.
     */
    public void setHideTopLine(boolean isHideTopLine) {
        this.isHideTopLine = isHideTopLine;
    }
    
    /**
     * Picks the detail-click statistics event by show_type; the rank-list check comes first, so
     * every type accepted by isRankList reports d_top_detail, and unknown or empty types report
     * r_detail_count.
     */
    private void UmengEvent(){
        if(isRankList()){
            StatService.onEvent(context, "d_top_detail");
        }else if("discover".equals(show_type)){
            StatService.onEvent(context, "d_must_detail_count");
        }else if("gameTop".equals(show_type)){
            StatService.onEvent(context, "g_top_detail");
        }else if("game".equals(show_type)){
            StatService.onEvent(context, "g_mustPlay_detail");
        }else if("softTop".equals(show_type)){
            StatService.onEvent(context, "s_top_detail");
        }else if("softTop".equals(show_type)){
            StatService.onEvent(context, "s_top_detail");
        }else if("creativeTop".equals(show_type)){
            StatService.onEvent(context, "s_super_detail");
        }else if("FoundFirst".equals(show_type)){
            StatService.onEvent(context,"found_first_detail_button");
        }else{
            StatService.onEvent(context, "r_detail_count");
        }
    }
}
