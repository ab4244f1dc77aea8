/*
 * Shows a download manager's records as one sectioned list: downloading, waiting to install
 * (finished or "installation" state) and done (install state), followed by up to ten suggested
 * apps from the hotword data. deliverData and notifyAllData split the manager's list into three
 * section lists and cache their sizes. getItemViewType maps each position onto one of nine row
 * types from those sizes, and getView passes the row to a builder for that type. Each download row
 * gets a ViewHolder that redraws from its record on every download callback, turns button clicks
 * into install, pause, resume or open actions, and can move its record from the downloading
 * section to the waiting-to-install section. Edit mode hides the suggestions and swaps each row's
 * button for a checkbox, and deleteSelectedData removes the checked records and their files.
 */
package com.fennelin.androidhelper.infrastructure.net.download.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.adapter.CommonViewHolder;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordData;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordDataBean;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DefaultDownloadViewHolder;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadCallback;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadViewHolder;
import com.fennelin.androidhelper.infrastructure.net.download.util.GetApkInfo;
import com.fennelin.androidhelper.infrastructure.net.download.util.ListSort;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.AppInfoUtils;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.PackageInstallUtils;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.StorageUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.AppStarView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 下载列表adapter
 */
public class DownloadNewListAdapter extends BaseAdapter {
    /**
     * Row types returned by getItemViewType. Their values run from 0 to 8 and must stay below
     * getViewTypeCount's 9, because ListView keeps its recycled views in slots indexed by type.
     */
    private static final int DOWNLOADING_HEAD = 0;
    private static final int DOWNLOADING_CONTENT = 1;
    private static final int DOWNLOADEDNOINSTALL_HEAD = 2;
    private static final int DOWNLOADEDNOINSTALL_CONTENT = 3;
    private static final int DOWNLOADED_HEAD = 4;
    private static final int DOWNLOADED_CONTENT = 5;
    private static final int OTHER_APPS_HEAD = 6;
    private static final int OTHER_APPS_CONTENT = 7;
    private static final int NO_DOWNLOAD = 8;

    private final Context mContext;
    /**
     * Reassigned to the count text of each newly built downloading header, so it always points at
     * the most recently inflated one.
     */
    private TextView downloadingTextView;
    /**
     * Shared by all three download row builders and reassigned on every bind, so it only refers to
     * the right row inside the builder that just set it.
     */
    private ViewHolder holder = null;
    /**
     * Like holder, reassigned on each suggestion-row bind, so it is only valid within
     * getOtherAppsContentView.
     */
    private CommonViewHolder otherholder;
    /**
     * Records in install state, shown under "已完成". Filled by deliverData and notifyAllData.
     */
    private List<DownloadInfo> downloadedList = new ArrayList<DownloadInfo>();
    /**
     * Records with a non-null state that is neither finished, installation nor install, so
     * waiting, started, loading, stopped, error and any other state all land here.
     */
    private List<DownloadInfo> downloadingList = new ArrayList<DownloadInfo>();
    /**
     * Records that are finished or in "installation" state. ViewHolder.refresh can also append to
     * this list directly.
     */
    private List<DownloadInfo> downloadNoInstallList = new ArrayList<DownloadInfo>();
    /**
     * The manager's full list, replaced on each notifyAllData. Records with a null state are
     * counted in its size but placed in none of the three section lists.
     */
    private List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();
    /**
     * Suggested apps built once in the constructor. The list shrinks when the user starts a
     * download from one of them, and getCount shows at most ten.
     */
    private List<AppsChildBean> keyPointWords = new ArrayList<AppsChildBean>();
    /**
     * When true, getCount leaves out the suggestion header and rows, and each row shows a checkbox
     * in place of its action button.
     */
    private boolean editMode;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;

    /**
     * Receives the total record count after each split and the number of checked records whenever
     * a checkbox changes.
     */
    private DownLoadAppActivity.IOnDlCheckedChangedListener onDlCheckChangedListener;
    public DownloadManager downloadManager;

    /**
     * Cached copies of the three list sizes. The header builders and the downloaded-content test
     * in getItemViewType read these, so every change to a section list must be followed by a
     * recount, as deliverData, notifyAllData and refresh do.
     */
    private int downloadingCount;//正在下载部分
    private int downloadedCount;//已完成部分
    private int downloadNoInsCount; //待安装部分

    public DownloadNewListAdapter(Context context, DownLoadAppActivity.IOnDlCheckedChangedListener onDlCheckChangedListener) {
        mContext = context;
        this.onDlCheckChangedListener = onDlCheckChangedListener;
        mInflater = LayoutInflater.from(mContext);

        // May be null. In that case the three section lists stay empty and only the suggestions
        // appear.
        downloadManager = DownloadService.getDownloadManager(mContext);

        // Icons are kept on disk but not in memory, and the default app drawable stands in while
        // loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_default)
                .showImageForEmptyUri(R.drawable.app_default)
                .showImageOnFail(R.drawable.app_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(false)
                .build();

        if (downloadManager != null) {
            downloadList = downloadManager.getDownloadInfoList();
            deliverData();
        }
        // Builds the suggestion list from the hotword singleton. A null bean or a null word list
        // leaves it empty, so the suggestion header hides itself.
        SuggestionHotwordDataBean mHotwordBean = SuggestionHotwordData.getInstance().get();
        if (mHotwordBean != null && mHotwordBean.keyPointWords != null) {
            List<SuggestionHotwordDataBean.KeyPointWord> keyPointWords_ori = mHotwordBean.keyPointWords;
            for (SuggestionHotwordDataBean.KeyPointWord bean : keyPointWords_ori) {
                // Skips any suggestion whose sign the DownloadManager singleton already has a
                // record for, and any whose package AppInfoUtils reports as present on the device.
                if (bean != null && DownloadManager.getInstance().getDownLoadInfo(bean.sign) == null && !AppInfoUtils.checkApkExist(mContext,bean.pkgName)) {//去除已下载的和已安装的
                    AppsChildBean appsChildBean = new AppsChildBean();
                    appsChildBean.title = bean.title;
                    appsChildBean.summary = bean.summary;
                    // An empty sign leaves the field at its default. A non-numeric sign makes
                    // Long.parseLong throw NumberFormatException out of the constructor.
                    if (!TextUtils.isEmpty(bean.sign)) {
                        appsChildBean.sign = Long.parseLong(bean.sign);
                    }
                    appsChildBean.icon = bean.icon;
                    appsChildBean.pkgName = bean.pkgName;
                    // Stored as text. getOtherAppsContentView parses it back with Long.parseLong
                    // before formatting the size.
                    appsChildBean.pkgSize = bean.pkgSize + "";
                    appsChildBean.dlUrl = bean.dlUrl;
                    appsChildBean.dlCount = bean.dlCount;
                    appsChildBean.fields = bean.fields;
                    keyPointWords.add(appsChildBean);
                }
            }
        }
        // Re-reads the sizes deliverData already cached. When the manager is null all three stay
        // zero.
        downloadedCount = downloadedList.size();
        downloadingCount = downloadingList.size();
        downloadNoInsCount = downloadNoInstallList.size();
    }

    /**
     * Splits downloadList into the three section lists. Inserting at index 0 reverses the
     * manager's order within each list: records A, B, C end up as C, B, A. It then sorts the
     * waiting-to-install list, reports the total, and recounts. It does not notify the ListView
     * itself, so callers that need a redraw call notifyDataSetChanged afterwards.
     */
    private void deliverData() {
        downloadedList.clear();
        downloadingList.clear();
        downloadNoInstallList.clear();

        if (downloadList != null) {
            for (int i = 0; i < downloadList.size(); i++) {
                // Records without a state are left out of every section.
                if (downloadList.get(i).getState() != null) {
                    // Order of the tests matters: finished or installation is checked before
                    // install, and anything else falls through to downloading.
                    if (downloadList.get(i).isStateFinished() || downloadList.get(i).isInstallation()) {
                        Utils.E("time", "" + downloadList.get(i).getUpdateTime());
                        downloadNoInstallList.add(0, downloadList.get(i));
                    }else if (downloadList.get(i).isStateInstall()) {
                        downloadedList.add(0, downloadList.get(i));
                    } else {
                        downloadingList.add(0, downloadList.get(i));
                    }
                }
            }
        }

        // ListSort receives the getter name as a string and the order "desc". Here the key is
        // getId; notifyAllData passes getOrderId instead.
        ListSort<DownloadInfo> listSort = new ListSort<>();
        listSort.Sort(downloadNoInstallList,"getId", "desc");
        // The reported size is that of downloadList, so it includes records with a null state.
        onDlCheckChangedListener.onDownloadListSizeChangeListener(downloadList != null ? downloadList.size() : 0);
        downloadedCount = downloadedList.size();
        downloadingCount = downloadingList.size();
        downloadNoInsCount = downloadNoInstallList.size();
    }

    /**
     * Re-reads the manager's list, repeats the split done by deliverData with getOrderId as the
     * sort key, recounts, and redraws. When downloadManager is null the section lists are cleared
     * but nothing else happens.
     */
    public void notifyAllData() {
        Utils.E("downstate","2222");
        downloadedList.clear();
        downloadNoInstallList.clear();
        downloadingList.clear();

        if (downloadManager != null) {
            downloadList = downloadManager.getDownloadInfoList();

            if (downloadList != null) {
                for (int i = 0; i < downloadList.size(); i++) {
                    Utils.E("downstate","2:"+downloadList.get(i).getState());
                    if (downloadList.get(i).getState() != null) {
                        if (downloadList.get(i).isStateFinished() || downloadList.get(i).isInstallation()) {
                            downloadNoInstallList.add(0, downloadList.get(i));
                        } else if (downloadList.get(i).isStateInstall()) {
                            downloadedList.add(0, downloadList.get(i));
                        } else {
                            downloadingList.add(0, downloadList.get(i));
                        }
                    }
                }
            }

            ListSort<DownloadInfo> listSort = new ListSort<>();
            listSort.Sort(downloadNoInstallList,"getOrderId", "desc");
            onDlCheckChangedListener.onDownloadListSizeChangeListener(downloadList != null ? downloadList.size() : 0);
            downloadedCount = downloadedList.size();
            downloadingCount = downloadingList.size();
            downloadNoInsCount = downloadNoInstallList.size();

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Suggestions are capped at ten rows. With no records there is the empty-state row, the
        // suggestion header and the suggestions. Otherwise there are four headers plus every row,
        // or three headers without suggestions in edit mode. Example: 2 downloading, 1 waiting, 3
        // done and 15 suggestions give 2+1+3+10+4 = 20.
        int otherSize = keyPointWords.size() > 10 ? 10 : keyPointWords.size();
        int count;
        // Tests downloadList rather than the section lists, so records that all have a null state
        // still select the sectioned layout.
        if (downloadList.size() <= 0) {
            count = otherSize + 2;
        } else {
            if (!editMode) {
                count = downloadedList.size() + downloadNoInstallList.size() + downloadingList.size() + otherSize + 4;
            } else {
                count = downloadedList.size() + downloadNoInstallList.size() + downloadingList.size() + 3;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Looks the record up through the manager by raw adapter position, not through the section
        // mapping that getView uses.
        return downloadManager.getDownloadInfo(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the nine type constants, 0 through 8.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        // With d downloading, n waiting and e done records, the rows are: 0 downloading header;
        // 1..d downloading rows; d+1 waiting header; d+2..d+n+1 waiting rows; d+n+2 done header;
        // d+n+3..d+n+e+2 done rows; d+n+e+3 suggestion header; everything after that is a
        // suggestion row. Example with d=2, n=1, e=3: the headers sit at 0, 3, 5 and 9, and
        // suggestions start at 10.
        int type = OTHER_APPS_CONTENT;
        // Empty-state layout: position 0 is the no-download view, 1 is the suggestion header, and
        // the rest are suggestions.
        if (downloadList.size() <= 0) {
            if (position == 0) {
                type = NO_DOWNLOAD;
            } else {
                if (position == 1) {
                    type = OTHER_APPS_HEAD;
                } else {
                    type = OTHER_APPS_CONTENT;
                }
            }
        } else {
            // Each header keeps its row even when its section is empty; the header builders hide
            // the content instead, so the position arithmetic never changes shape.
            if (position == 0) {
                type = DOWNLOADING_HEAD;
            } else if (downloadingList.size() > 0 && position > 0 && position <= downloadingList.size()) {
                type = DOWNLOADING_CONTENT;
            } else if (position == (1 + downloadingList.size())) {
                type = DOWNLOADEDNOINSTALL_HEAD;
            } else if (downloadNoInstallList.size() > 0 && position > (1 + downloadingList.size()) && position <= (downloadNoInstallList.size() + downloadingList.size() + 1)) {
                type = DOWNLOADEDNOINSTALL_CONTENT;
            } else if (position == (2 + downloadingList.size() + downloadNoInstallList.size())) {
                type = DOWNLOADED_HEAD;
            } else if (downloadedCount > 0 && position > (2 + downloadingCount + downloadNoInsCount) && (position <= (2 + downloadingList.size() + downloadNoInstallList.size() + downloadedList.size()))) {
                type = DOWNLOADED_CONTENT;
            } else if (position == (3 + downloadingList.size() + downloadNoInstallList.size() + downloadedList.size())) {
                type = OTHER_APPS_HEAD;
            } else {
                type = OTHER_APPS_CONTENT;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        int type = getItemViewType(position);
        Utils.E("type", "type:" + type + ":" + position + ":size:" + downloadList.size());
        // Types 0 to 7 each have their own builder. Anything else, which is only NO_DOWNLOAD, gets
        // the empty-state view.
        if (type == DOWNLOADING_HEAD) {
            view = getDownloadingHeadView(convertView, position);
        } else if (type == DOWNLOADING_CONTENT) {
            view = getDownloadingContentView(convertView, position);
        } else if (type == DOWNLOADEDNOINSTALL_HEAD) {
            view = getDonwloadNoInstallHeadView(convertView, position);
        } else if (type == DOWNLOADEDNOINSTALL_CONTENT) {
            view = getDownloadNoInstallContentView(convertView, position);
        } else if (type == DOWNLOADED_HEAD) {
            view = getDownloadedHeadView(convertView, position);
        } else if (type == DOWNLOADED_CONTENT) {
            view = getDownloadedContentView(convertView, position);
        } else if (type == OTHER_APPS_HEAD) {
            view = getOtherAppsHeadView(convertView, position);
        } else if (type == OTHER_APPS_CONTENT) {
            view = getOtherAppsContentView(convertView, position);
        } else {
            view = getNoDownloadView(convertView, position);
        }
        return view;
    }

    /**
     * Header for the waiting-to-install section. ListView hands back only views of the same row
     * type, so the tag check normally finds a DownloadNoInstallHeadHolder.
     */
    private View getDonwloadNoInstallHeadView(View convertView, int position) {
        DownloadNoInstallHeadHolder holder = null;
        if (convertView == null) {
            holder = new DownloadNoInstallHeadHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.apps_download_head_item, null);
            holder.downloadedNoInstallCount = (TextView) convertView.findViewById(R.id.text_download);
            holder.downloadedNoInstallHeadLayout = (LinearLayout) convertView.findViewById(R.id.download_header_view);
            convertView.setTag(holder);
        } else {
            if (convertView.getTag() instanceof DownloadNoInstallHeadHolder) {
                holder = (DownloadNoInstallHeadHolder) convertView.getTag();
            }
        }

        // Set on every bind, because all headers share one layout and a reused view could
        // otherwise keep another section's icon.
        ImageView titleIconView = (ImageView) convertView.findViewById(R.id.download_list_title_icon);
        titleIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.download_list_icon_2));

        // An empty section hides the header content but keeps its row. Example: a count of 3
        // produces "待安装( 3 )".
        if (downloadNoInsCount == 0) {
            holder.downloadedNoInstallHeadLayout.setVisibility(View.GONE);
        } else {
            holder.downloadedNoInstallHeadLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder textgreen_ed = new SpannableStringBuilder("待安装( " + downloadNoInsCount + " )");
            if (textgreen_ed != null && !TextUtils.isEmpty(textgreen_ed.toString())) {
                holder.downloadedNoInstallCount.setText(textgreen_ed);
            }
        }
        return convertView;
    }

    /**
     * Header for the done section. The holder type is shared with the suggestion header, which
     * uses the same layout.
     */
    private View getDownloadedHeadView(View convertView, int position) {
        DownloadedHeadHolder holder = null;
        if (convertView == null) {
            holder = new DownloadedHeadHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.apps_download_head_item, null);
            holder.downloadedCount = (TextView) convertView.findViewById(R.id.text_download);
            holder.downloadedHeadLayout = (LinearLayout) convertView.findViewById(R.id.download_header_view);
            convertView.setTag(holder);
        } else {
            if (convertView.getTag() instanceof DownloadedHeadHolder) {
                holder = (DownloadedHeadHolder) convertView.getTag();
            }
        }

        ImageView titleIconView = (ImageView) convertView.findViewById(R.id.download_list_title_icon);
        titleIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.download_list_icon_3));

        // Zero done records hide the header content. Otherwise the label shows the count, for
        // example "已完成( 2 )".
        if (downloadedCount == 0) {
            holder.downloadedHeadLayout.setVisibility(View.GONE);
        } else {
            holder.downloadedHeadLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder textgreen_ed = new SpannableStringBuilder("已完成( " + downloadedCount + " )");
            if (textgreen_ed != null && !TextUtils.isEmpty(textgreen_ed.toString())) {
                holder.downloadedCount.setText(textgreen_ed);
            }
        }
        return convertView;
    }

    /**
     * Header for the suggestions. The title and icon are set only when there is at least one
     * suggestion; otherwise the header content is hidden.
     */
    private View getOtherAppsHeadView(View convertView, int position) {
        DownloadedHeadHolder holder = null;
        if (convertView == null) {
            holder = new DownloadedHeadHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.apps_download_head_item, null);
            holder.downloadedCount = (TextView) convertView.findViewById(R.id.text_download);
            holder.downloadedHeadLayout = (LinearLayout) convertView.findViewById(R.id.download_header_view);
            convertView.setTag(holder);
        } else {
            if (convertView.getTag() instanceof DownloadedHeadHolder) {
                holder = (DownloadedHeadHolder) convertView.getTag();
            }
        }

        if (keyPointWords == null || keyPointWords.size() == 0) {
            holder.downloadedHeadLayout.setVisibility(View.GONE);
        } else {
            holder.downloadedHeadLayout.setVisibility(View.VISIBLE);
            ImageView titleIconView = (ImageView) convertView.findViewById(R.id.download_list_title_icon);
            titleIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.download_list_icon_4));
            holder.downloadedCount.setText("大家还下载了");
        }
        return convertView;
    }

    /**
     * Ignores convertView and inflates a new header on every bind, which also refreshes
     * downloadingTextView.
     */
    private View getDownloadingHeadView(View convertView, int position) {
        DownloadHeadHolder holder = new DownloadHeadHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.apps_download_head_item, null);
        holder.downloadingCount = (TextView) view.findViewById(R.id.text_download);
        holder.downloadingHeadLayout = (LinearLayout) view.findViewById(R.id.download_header_view);
        view.setTag(holder);
		
		ImageView titleIconView = (ImageView) view.findViewById(R.id.download_list_title_icon);
		titleIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.download_list_icon_1));

        downloadingTextView = holder.downloadingCount;

        // A non-zero count calls updateData(0) on the context cast to DownLoadAppActivity, so this
        // adapter requires that activity as its context whenever something is downloading.
        if (downloadingCount == 0) {
            holder.downloadingHeadLayout.setVisibility(View.GONE);
        } else {
            holder.downloadingHeadLayout.setVisibility(View.VISIBLE);
            ((DownLoadAppActivity) mContext).updateData(0);
            holder.downloadingHeadLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder textgreen_ing = new SpannableStringBuilder("正在下载( " + downloadingCount + " )");
            holder.downloadingCount.setText(textgreen_ing);
        }
        return view;
    }

    /**
     * Maps the position to an index with position - 1, since row 0 is the header. A new view
     * builds and refreshes its holder. A recycled view only rebinds, and update already calls
     * refresh.
     */
    private View getDownloadingContentView(View convertView, int position) {
        final DownloadInfo downloadInfo = downloadingList.get(position - 1);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.browser_item_list_downloading, null);
            holder = new ViewHolder(downloadInfo, convertView);
            convertView.setTag(holder);
            holder.update(downloadInfo);
            holder.refresh();
            Log.e("down", "adapter refresh");
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.update(downloadInfo);
            Log.e("down", "adapter update");
        }

        holder.titleText.setText(downloadInfo.getFileName());

        // Shows the bottom divider only under the last downloading row, where position equals the
        // section size.
        if (position == downloadingList.size()) {
            convertView.findViewById(R.id.title_line_bottom).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.title_line_bottom).setVisibility(View.GONE);
        }

        // A null URL shows the default icon. Otherwise the URL is saved as a view tag and the
        // image is loaded only when the tag differs, so rebinding the same row does not restart
        // the load.
        if (downloadInfo.getIconUrl() == null) {
            holder.downloadImageview.setImageResource(R.drawable.app_default);
        } else if (holder.downloadImageview.getTag(R.id.icon) == null || !holder.downloadImageview.getTag(R.id.icon).toString().equals(downloadInfo.getIconUrl())) {
            holder.downloadImageview.setTag(R.id.icon, downloadInfo.getIconUrl());
            ImageLoader.getInstance().displayImage(downloadInfo.getIconUrl(), holder.downloadImageview, options);
        }

        // Active records (waiting, started or loading) are passed to the manager together with
        // this row's holder, with false as the second argument, each time their row is bound.
        if (downloadInfo != null && downloadInfo.getState() != null && (downloadInfo.isStateWaiting() || downloadInfo.isStateStarted() || downloadInfo.isStateLoading())) {//开始下载
            downloadManager.addNewDownload(downloadInfo, false, holder);
        }
        return convertView;
    }

    /**
     * Index is position - d - 2, skipping the downloading header, its d rows and this section's
     * header. Example: d=2 maps position 4 to index 0.
     */
    private View getDownloadNoInstallContentView(View convertView, int position) {
        final DownloadInfo downloadInfo = downloadNoInstallList.get(position - downloadingList.size() - 2);
        Utils.V(downloadInfo.getFileSavePath());
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.browser_item_list_downloading, null);
            holder = new ViewHolder(downloadInfo, convertView);
            convertView.setTag(holder);
            holder.update(downloadInfo);
            holder.refresh();
            Log.e("down", "adapter refresh");
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.update(downloadInfo);
            holder.refresh();
            Log.e("down", "adapter update");
        }

        // Reads the version from the saved APK first, then from the installed package with the
        // same name, and falls back to "未知" when both are empty.
        String versionName = GetApkInfo.getApkVersionNameByFilePath(mContext, downloadInfo.getFileSavePath());
        if (TextUtils.isEmpty(versionName)) {
            versionName = GetApkInfo.getAppVersionNameByPackagename(mContext, downloadInfo.getPackagename());
            Utils.V(versionName+"：已安装的");
        }
        if (TextUtils.isEmpty(versionName)) versionName = "未知";
        holder.versionnameText.setText("版本：" + versionName);
        holder.versionnameText.setVisibility(View.VISIBLE);


        // The divider shows under the last waiting row, at position d+n+1.
        if (position == (downloadingList.size() + downloadNoInstallList.size() + 1)) {
            convertView.findViewById(R.id.title_line_bottom).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.title_line_bottom).setVisibility(View.GONE);
        }

        holder.titleText.setText(downloadInfo.getFileName());

        if (downloadInfo.getIconUrl() == null) {
            holder.downloadImageview.setImageResource(R.drawable.app_default);
        } else if (holder.downloadImageview.getTag(R.id.icon) == null || !holder.downloadImageview.getTag(R.id.icon).toString().equals(downloadInfo.getIconUrl())) {
            holder.downloadImageview.setTag(R.id.icon, downloadInfo.getIconUrl());
            ImageLoader.getInstance().displayImage(downloadInfo.getIconUrl(), holder.downloadImageview, options);
        }

        if (downloadInfo != null && downloadInfo.getState() != null && (downloadInfo.isStateWaiting() || downloadInfo.isStateStarted() || downloadInfo.isStateLoading())) {//开始下载
            downloadManager.addNewDownload(downloadInfo, false, holder);
        }
        return convertView;
    }

    private View getDownloadedContentView(View convertView, int position) {
        // Index is position - d - n - 3, skipping three headers and the two earlier sections.
        // Example: d=2, n=1 maps position 6 to index 0.
        final DownloadInfo downloadInfo = downloadedList.get(position - downloadingList.size() - downloadNoInstallList.size() - 3);
        Utils.V("ed:" + downloadInfo.getFileSavePath());
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.browser_item_list_downloading, null);
            holder = new ViewHolder(downloadInfo, convertView);
            convertView.setTag(holder);
            holder.update(downloadInfo);
            holder.refresh();
            Log.e("down", "adapter refresh");
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.update(downloadInfo);
            holder.refresh();
            Log.e("down", "adapter update");
        }

        // Done records take their version only from the installed package, since the APK may no
        // longer be needed.
        String versionName = GetApkInfo.getAppVersionNameByPackagename(mContext, downloadInfo.getPackagename());
        Utils.V("ed  :" + versionName + "," + downloadInfo.getFileName());
        holder.versionnameText.setText("版本：" + versionName);
        holder.versionnameText.setVisibility(View.VISIBLE);

        // The divider shows under the last done row, at position d+n+e+2.
        if (position == (downloadingList.size() + downloadNoInstallList.size() + downloadedList.size() + 2)) {
            convertView.findViewById(R.id.title_line_bottom).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.title_line_bottom).setVisibility(View.GONE);
        }

        holder.titleText.setText(downloadInfo.getFileName());

        if (downloadInfo.getIconUrl() == null) {
            holder.downloadImageview.setImageResource(R.drawable.app_default);
        } else if (holder.downloadImageview.getTag(R.id.icon) == null || !holder.downloadImageview.getTag(R.id.icon).toString().equals(downloadInfo.getIconUrl())) {
            holder.downloadImageview.setTag(R.id.icon, downloadInfo.getIconUrl());
            ImageLoader.getInstance().displayImage(downloadInfo.getIconUrl(), holder.downloadImageview, options);
        }
        if (downloadInfo != null && downloadInfo.getState() != null && (downloadInfo.isStateWaiting() || downloadInfo.isStateStarted() || downloadInfo.isStateLoading())) {//开始下载
            downloadManager.addNewDownload(downloadInfo, false, holder);
        }
        return convertView;
    }

    /**
     * Suggestions start at position 2 when there are no downloads, and at the total size of the
     * three sections + 4 otherwise. This matches getCount.
     */
    private View getOtherAppsContentView(View convertView, int position) {
        // Example: with d=2, n=1, e=3, position 10 gives keyPosition 0. Because getCount caps the
        // suggestion rows at ten, keyPosition stays below ten.
        int keyPosition;
        if (downloadList.size() <= 0) {
            keyPosition = (position - 2);
        } else {
            keyPosition = position - downloadingList.size() - downloadNoInstallList.size() - downloadedList.size() - 4;
        }
        final AppsChildBean keyPointWord = keyPointWords.get(keyPosition);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.download_other_item, null);
            otherholder = new CommonViewHolder(mContext);
            AppSession.get(mContext).getUpdateList();
            AppSession.get(mContext).getInstallApp();

            otherholder.icon = (ImageView) convertView.findViewById(R.id.icon);
            otherholder.dlCount = (TextView) convertView.findViewById(R.id.dlCount);
            otherholder.pkgSize = (TextView) convertView.findViewById(R.id.pkgSize);
            otherholder.extendFlag = (TextView) convertView.findViewById(R.id.app_item_extend_icon);
            otherholder.starView = (AppStarView) convertView.findViewById(R.id.apps_star_find_id);
            otherholder.longTitle = (TextView) convertView.findViewById(R.id.title_long);
            otherholder.desc = (TextView) convertView.findViewById(R.id.desc);
            otherholder.appsRelatedLayout = (LinearLayout) convertView.findViewById(R.id.apps_related_layout);
            otherholder.downviews = (Button) convertView.findViewById(R.id.install);
            // Attached once per inflated view. It reads the bean and position from the view tags
            // that every bind resets, so a recycled view opens the suggestion it currently shows
            // and reports its adapter position plus one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppsChildBean b = (AppsChildBean) v.getTag(R.layout.apps_find_item);
                    int pos = (Integer) v.getTag(R.id.title);
                    if (b != null) {
                        AppDetailExtraBean extraBean = new AppDetailExtraBean(b);
                        StatService.onEvent(mContext, "app_page");
                        StatService.onEvent(mContext, "app_page", "pass", 1);
                        CustomDataCollect.getInstance().fillDataApp_app("06", "0601", "0601009", b.title, (pos + 1) + "", "show");
                        AppsDetailsActivity.startAppsDetailsAct(mContext, extraBean);
                    }
                }
            });
            convertView.setTag(otherholder);
        } else {
            otherholder = (CommonViewHolder) convertView.getTag();
        }

        // Stored on every bind, not only on inflation, so the click listener above always reads
        // the current row.
        convertView.setTag(R.layout.apps_find_item, keyPointWord);
        convertView.setTag(R.id.title, position);
        if (keyPointWord != null) {
            // Reloads the icon only when the stored URL differs. ImageSizeUrlUtils.doWithIcon
            // rewrites the URL before loading.
            Object icoTag = otherholder.icon.getTag(R.id.icon);
            if (icoTag == null || !icoTag.toString().equals(keyPointWord.icon)) {
                otherholder.icon.setTag(R.id.icon, keyPointWord.icon);
                ImageAware imageAware = new ImageViewAware(otherholder.icon, false);
                ImageLoader.getInstance().displayImage(ImageSizeUrlUtils.doWithIcon(keyPointWord.icon), imageAware, options);
            }
            otherholder.longTitle.setText(keyPointWord.title);
            otherholder.desc.setText(keyPointWord.summary);
            otherholder.dlCount.setText(keyPointWord.getDlCountString());
            // pkgSize was built with bean.pkgSize + "" in the constructor and is parsed back to a
            // long here for formatting.
            otherholder.pkgSize.setText(GetFileSizes.formatFileSize(Long.parseLong(keyPointWord.pkgSize)));

            // Replaced on each bind so it captures this row's bean. Removing the suggestion first
            // means the later notifyAllData recounts with one fewer suggestion. The new record
            // goes to the DownloadManager singleton with a DefaultDownloadViewHolder that has no
            // view, then the list is re-read so the record appears in a section, and the activity
            // scrolls to the top.
            otherholder.downviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.E("click","click");
                    keyPointWords.remove(keyPointWord);
                    DownloadInfo downloadInfo = Contants.getDownloadInfo(keyPointWord, "", "", AppSession.mInstance.getUpdateList());
                    DownloadManager.getInstance().addNewDownload(downloadInfo, true, new DefaultDownloadViewHolder(null, downloadInfo));
                    notifyAllData();
                    ((DownLoadAppActivity) mContext).scrollToTop();
                }
            });

        }
        return convertView;
    }

    /**
     * Empty-state row. Only when there are no suggestions is it stretched to the screen height
     * minus PixelUtils.dip2px of the title-bar dimension, so it fills the space below the title.
     */
    private View getNoDownloadView(View convertView, int position) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.download_noitem_view, null);
        }
        if (keyPointWords == null || keyPointWords.size() == 0) {
            LinearLayout view = (LinearLayout) convertView.findViewById(R.id.download_noitem_layout);
            int height = mContext.getResources().getDisplayMetrics().heightPixels - PixelUtils.dip2px(mContext, mContext.getResources().getDimension(R.dimen.android_helper_common_title_height) + 0.5f);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(params);
        }
        return convertView;
    }

    /**
     * Changing the mode changes getCount. Each ViewHolder re-reads editMode in refresh on its next
     * bind.
     */
    public void resetEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean getEditMode() {
        return editMode;
    }

    /**
     * Marks every record as checked, then re-splits and redraws, so each row's checkbox picks up
     * the flag through refresh.
     */
    public void selectAllandRefresh() {
        for (DownloadInfo info : downloadList) {
            info.isChecked = true;
        }
        deliverData();
        notifyDataSetChanged();
    }

    /**
     * Clears every check flag and re-splits. Returns at once for a null or empty list, and does
     * not call notifyDataSetChanged.
     */
    public void selectNone() {
        if (downloadList == null || downloadList.size() == 0) return;
        for (DownloadInfo info : downloadList) {
            info.isChecked = false;
        }
        deliverData();
    }

    /**
     * 删除选中的数据
     */
    public void deleteSelectedData() {
        // Removes through the iterator so that deleting while looping does not throw
        // ConcurrentModificationException. The manager is told about each record separately
        // through removeDownload.
        Iterator<DownloadInfo> iter = this.downloadList.iterator();
        // Switched off for the whole loop and back on afterwards, followed by a single notifyTask
        // call, so per-record removals are not announced one by one.
        DownloadCallback.isNotify = false;
        while (iter.hasNext()) {
            DownloadInfo info = iter.next();
            if (info.isChecked) {
                iter.remove();
                File file_delete;
                // Loading, stopped and failed records only have the partial file, so ".tmp" is
                // appended: a save path of a.apk gives a.apk.tmp. Any other state deletes the
                // saved file itself.
                if (info.isStateLoading() || info.isStateStopped() || info.isStateError()) {
                    file_delete = new File(info.getFileSavePath() + ".tmp");
                } else {
                    file_delete = new File(info.getFileSavePath());
                }
                // The file of a record whose state is "installation" is kept.
                if(!"installation".equals(info.getState())) {
                    // Only existing regular files are deleted; a missing file is skipped without
                    // error.
                    if (file_delete.isFile()) {
                        file_delete.delete();
                    }
                }
                downloadManager.removeDownload(info);
            }
        }

        DownloadCallback.isNotify = true;
        DownloadCallback.notifyTask();
        // Re-splits the shortened list so the counts and positions match before the redraw.
        deliverData();
        notifyDataSetChanged();
    }

    /**
     * Holder for one download row and the callback target for that row's download. Every callback
     * redraws through refresh, and the button's click action is chosen from the label that refresh
     * last wrote.
     */
    public class ViewHolder extends DownloadViewHolder {

        /**
         * Replaced by update when the view is recycled, so the listeners below always act on the
         * row's current record.
         */
        private DownloadInfo downloadInfo;
        private ImageView downloadImageview;
        private final CheckBox deleteCb;
        private ImageView delete_file;
        private TextView titleText;
        private TextView versionnameText;
        private TextView sizeText;
        private TextView speedText;
        private ProgressBar progressBar;
        private Button controlButton;

        public ViewHolder(DownloadInfo info, View convertView) {
            super(convertView, info);
            this.downloadInfo = info;
            downloadImageview = (ImageView) convertView.findViewById(R.id.downloading_icon);
            deleteCb = (CheckBox) convertView.findViewById(R.id.dl_delete_cb);
            delete_file = (ImageView) convertView.findViewById(R.id.imageview_delete_file);
            titleText = (TextView) convertView.findViewById(R.id.tv_file_title);
            sizeText = (TextView) convertView.findViewById(R.id.tv_file_size);
            speedText = (TextView) convertView.findViewById(R.id.tv_file_speed);
            progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            controlButton = (Button) convertView.findViewById(R.id.btn_continue);
            versionnameText = (TextView) convertView.findViewById(R.id.download_versionname);

            // Stays hidden until refresh knows the file length.
            speedText.setVisibility(View.GONE);

            if (editMode) {
                controlButton.setVisibility(View.GONE);
                deleteCb.setVisibility(View.VISIBLE);
            } else {
                controlButton.setVisibility(View.VISIBLE);
                deleteCb.setVisibility(View.GONE);
            }

            // Sets the flag on the current record, then counts every checked record in
            // downloadList and reports the count. refresh calls setChecked, which also triggers
            // this listener whenever the bound value changes.
            deleteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    downloadInfo.isChecked = isChecked;
                    int num = 0;
                    for (DownloadInfo info : downloadList) {
                        if (info.isChecked) {
                            num += 1;
                        }
                    }
                    onDlCheckChangedListener.onDlCheckedChanged(num);
                }
            });
			// 各种情况点击事件的处理（比如安装，继续。。。）
            controlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Labels are compared after trimming and must match the texts refresh sets.
                    // "打开" is compared without trimming.
                    if ("安装".equals(controlButton.getText().toString().trim())) {//点击安装
                        File file = new File(downloadInfo.getFileSavePath());
                        // A saved file with content is installed and the label changes at once. A
                        // missing or empty file instead needs the network to restart the download.
                        if (file != null && file.length() > 0) {
                            controlButton.setText("安装中");
                            PackageInstallUtils.install(downloadInfo.getFileSavePath(), downloadInfo);
                        } else {
                            if (!NetUtils.isNetworkAvailable(mContext)) {
                                ShowToast.showShortToast(mContext, mContext.getString(R.string.fennelin_net_error));
                                return;
                            } else {
                                // Drops the old record, builds a new one from it through Contants
                                // in STARTED state, rebinds this holder, starts it with true as
                                // the second argument, and re-reads the whole list so it moves to
                                // the downloading section.
                                downloadManager.removeDownload(downloadInfo);
                                downloadedList.remove(downloadInfo);
                                DownloadInfo downloadInfoNew = Contants.getDownloadInfoByInfo(downloadInfo);
                                downloadInfoNew.setState(DownloadStatus.STARTED);
                                ViewHolder.this.update(downloadInfoNew);
                                DownloadManager.getInstance().addNewDownload(downloadInfoNew, true, ViewHolder.this);
								notifyAllData();
                            }
                        }
                    } else if ("暂停".equals(controlButton.getText().toString().trim())) {
                        // The label is changed before the stop call, so the row reads "继续" without
                        // waiting for a callback. notifyDataSetChanged rebinds the visible rows.
                        controlButton.setText("继续");
                        downloadManager.stopDownload(downloadInfo);
                        notifyDataSetChanged();
                    } else if ("继续".equals(controlButton.getText().toString().trim()) || "重试".equals(controlButton.getText().toString().trim())) {
                        // Resume and retry both need a network. The record is rebound and
                        // restarted, and the label switches to "暂停".
                        if (!NetUtils.isNetworkAvailable(mContext)) {
                            ShowToast.showShortToast(mContext, mContext.getString(R.string.fennelin_net_error));
                            return;
                        }
                        ViewHolder.this.update(downloadInfo);
                        downloadManager.addNewDownload(downloadInfo, true, ViewHolder.this);
                        controlButton.setText("暂停");
                    } else if ("等待".equals(controlButton.getText().toString().trim())) {
                        // A waiting download only shows a toast; it is not started or cancelled.
                        Toast.makeText(mContext, "等待中", Toast.LENGTH_SHORT).show();
                    } else if ("打开".equals(controlButton.getText().toString())) {
                        Intent intent = new Intent();
                        // getLaunchIntentForPackage returns null when the package has no launcher
                        // entry or is not installed, which shows the no-open toast instead.
                        intent = mContext.getPackageManager().getLaunchIntentForPackage(downloadInfo.getPackagename());
                        if (intent != null) {
                            mContext.startActivity(intent);
                            if (downloadInfo != null) {
                                StatService.onEvent(mContext, "activation_sum_count");
                                CustomDataCollect.getInstance().fillDataApp(downloadInfo.getDid(), downloadInfo.getSc(), downloadInfo.getFileName(), downloadInfo.getPackagename(), "active", "");
                            }
                        } else {
                            ShowToast.showShortToast(mContext, mContext.getString(R.string.no_open_notify_text));
                        }
                    }
                }
            });
        }
		
		// 判断apkFile对应的安装包是否已经安装
        private boolean isAppInstalled(String path){
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            String packageName = packageInfo.packageName;
            return doType(pm, packageName);
        }

        /**
         * Walks the installed packages, including uninstalled ones whose data was kept. It uses a
         * suffix test: an archive name matches when it ends with an installed package name, so an
         * identical name always matches.
         */
        private boolean doType(PackageManager pm, String packageName){
            List<PackageInfo> pakageinfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            boolean z;

            for(PackageInfo pi : pakageinfos){
                String pi_packageName = pi.packageName;
                int versionCode = pi.versionCode;
                if(packageName.endsWith(pi_packageName)){
                    z = true;
                    return z;
                }
            }
            z = false;
            return z;
        }
		
        @Override
        public void update(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            this.refresh();
        }

        /**
         * Like the other callbacks below, ignores its arguments and redraws from the bound
         * record's fields.
         */
        @Override
        public void onWaiting() {
            refresh();
        }

        @Override
        public void onStarted() {
            refresh();
        }

        @Override
        public void onLoading(long total, long current) {
            refresh();
        }

        @Override
        public void onSuccess(File result) {
            refresh();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            refresh();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            refresh();
        }

        /**
         * Redraws the row from the bound record: the mode controls, then size and progress, then
         * one label chosen by state. The labels set here are the ones the click handler dispatches
         * on.
         */
        public void refresh() {
            if (editMode) {
                controlButton.setVisibility(View.GONE);
                deleteCb.setVisibility(View.VISIBLE);
            } else {
                controlButton.setVisibility(View.VISIBLE);
                deleteCb.setVisibility(View.GONE);
            }
			// 选择删除
            deleteCb.setChecked(downloadInfo.isChecked);
            progressBar.setVisibility(View.VISIBLE);
			// 获得apk的长度，设置进度条和表示信息
				
            if (downloadInfo.getFileLength() > 0) {
                speedText.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
                sizeText.setText(StorageUtils.size(downloadInfo.getProgress()) + "/" + StorageUtils.size(downloadInfo.getFileLength()));

                // The update time field holds the progress seen at the previous refresh (it is set
                // just below), so the difference is the bytes fetched since then, labelled per
                // second. Example: 3,000,000 then 3,500,000 shows the size of 500,000 followed by
                // "/秒". A zero difference keeps the previous text.
                long speed = downloadInfo.getProgress() - downloadInfo.getUpdateTime();
                if (speed != 0){
                    speedText.setText(StorageUtils.size(speed) + "/秒");
                }
                downloadInfo.setUpdateTime(downloadInfo.getProgress());

            } else {
                progressBar.setProgress(0);
                sizeText.setText(StorageUtils.size(0) + "/" + StorageUtils.size(0));
            }
			// 根据下载状态设置提示信息
            String state = downloadInfo.getState();
            Log.e("down", state + "----------------state");
            // States are tested in this order and the first match wins. Finished shows only the
            // total size and an install button.
            if (downloadInfo.isStateFinished()) {//完成，安装
                progressBar.setVisibility(View.INVISIBLE);
                sizeText.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.INVISIBLE);
                controlButton.setText("安装");
                sizeText.setText(StorageUtils.size(downloadInfo.getFileLength()));
            } else if (downloadInfo.isStateStopped()) {//暂停
                speedText.setVisibility(View.INVISIBLE);
                sizeText.setVisibility(View.VISIBLE);
                controlButton.setText("继续");
                // 暂停中状态
            } else if (DownloadStatus.STOPPEDING.equals(state)) {
                speedText.setVisibility(View.INVISIBLE);
                sizeText.setVisibility(View.VISIBLE);
                controlButton.setText("暂停中");
                // 判断是否在下载中
            } else if (downloadInfo.isStateLoading() || downloadInfo.isStateStarted()) {
                if (progressBar.getProgress() == 0)
                    speedText.setVisibility(View.INVISIBLE);
                controlButton.setText("暂停");
                // 等待状态
            } else if (downloadInfo.isStateWaiting()) {
                speedText.setVisibility(View.INVISIBLE);
                sizeText.setVisibility(View.VISIBLE);
                controlButton.setText("等待");
            } else if (downloadInfo.isStateInstall()) {
                speedText.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                sizeText.setVisibility(View.VISIBLE);
                sizeText.setText(StorageUtils.size(downloadInfo.getFileLength()));
                controlButton.setText("打开");
            } else if (downloadInfo.isStateError()) {
                speedText.setVisibility(View.VISIBLE);
                speedText.setText("失败");
                controlButton.setText("重试");
            } else {
				// 安装中状态，从下载中列表移到待安装列表
                progressBar.setVisibility(View.INVISIBLE);
                sizeText.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.INVISIBLE);
                controlButton.setText("安装中");
                sizeText.setText(StorageUtils.size(downloadInfo.getFileLength()));
                // The indexOf guard makes the move happen once. The record is appended, unlike
                // deliverData which prepends and sorts, and the counts are recomputed before
                // notifyDataSetChanged so getItemViewType's positions match the new list sizes.
                if (downloadingList.indexOf(downloadInfo) != -1) {
                    downloadingList.remove(downloadInfo);
                    downloadNoInstallList.add(downloadInfo);
                    downloadedCount = downloadedList.size();
                    downloadingCount = downloadingList.size();
                    downloadNoInsCount = downloadNoInstallList.size();
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Header holders stored as view tags. Each keeps the count text and the header layout that is
     * hidden when its section is empty.
     */
    static class DownloadHeadHolder {
        TextView downloadingCount;
        LinearLayout downloadingHeadLayout;
    }


    static class DownloadNoInstallHeadHolder {
        TextView downloadedNoInstallCount;
        LinearLayout downloadedNoInstallHeadLayout;
    }


    /**
     * Used by both the done header and the suggestion header, which share the same layout.
     */
    static class DownloadedHeadHolder {
        TextView downloadedCount;
        LinearLayout downloadedHeadLayout;
    }

    /**
     * Holds the views of a done row: icon, title, size, version, install button and delete icon.
     */
    static class DownloadedContentHolder {
        ImageView downloaded_app_icon;
        TextView mFileTitle;
        TextView mFileSize;
        TextView mFileVersion;
        Button install_button;
        ImageView delete_file;
    }

}
