/*
 * Shows scanned APK files in a two-section list, not-installed packages first and installed ones
 * second, each section led by a header row with a select-all checkbox. getCount adds one header
 * per non-empty section, getItemViewType finds the header rows, and getView hands each row to
 * getHeader or the private getItem. Each checkbox click updates isCheck on the shared beans and
 * calls the overridden notifyDataSetChanged, which recomputes the selected and total counts and
 * sizes shown on the delete button and header view. The header, background and delete views must
 * be set before data arrives through notifyDataSetChanged(ApkScanInfosBean).
 */
package com.fennelin.androidhelper.business.appmanger.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.bean.ApkScanInfosBean;
import com.fennelin.androidhelper.business.appmanger.bean.ApkScanInfosItemBean;
import com.fennelin.androidhelper.business.appmanger.tools.ColorStringUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppCleanPackageAdapter extends BaseAdapter {
    private Context mContext;
    private ApkScanInfosBean mData;
    private TextView mHeaderView;
    private View mBackgroundView;
    private Button mDeleteButton;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * The values must stay 0 and 1, because BaseAdapter needs view types in the range 0 to
     * getViewTypeCount() - 1.
     */
    private final int HEADER = 0;
    private final int ITEM = 1;

    public AppCleanPackageAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
        mContext = context;
        mImageLoader = imageLoader;
        mOptions = options;
    }

    public void setHeaderView(TextView hv) {
        mHeaderView = hv;
    }

    public void setBackgroundView(View view) {
        mBackgroundView = view;
    }

    /**
     * Keeps the button for the totals text and attaches a click listener that opens a confirm
     * dialog; the left button and cancel do nothing, and only the right button deletes.
     */
    public void setDeleteButton(Button btDelete) {
        mDeleteButton = btDelete;
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils dialog = new AlertDialogUtils(mContext);
                dialog.setText("真的要删除所选安装包吗？", null, "假的", "真的");
                dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {
                    @Override
                    public void onLeft() {

                    }

                    @Override
                    public void onRight() {
                        // Records the action with AddCountUtil before any bean is removed.
                        AddCountUtil.getIntence(mContext).addCountByOneDay(
                                AddCountUtil.action_14, "", "",
                                AddCountUtil.resType1);
                        // Iterator.remove drops each checked bean from its section while it is
                        // copied into deleteSet; removing inside a for-each loop would throw
                        // ConcurrentModificationException.
                        final List<ApkScanInfosItemBean> deleteSet = new ArrayList<ApkScanInfosItemBean>();
                        for (Iterator<ApkScanInfosItemBean> iter = mData.notInstalled.iterator(); iter.hasNext(); ) {
                            ApkScanInfosItemBean b = iter.next();
                            if (b.isCheck) {
                                deleteSet.add(b);
                                iter.remove();
                            }
                        }

                        for (Iterator<ApkScanInfosItemBean> iter = mData.installed.iterator(); iter.hasNext(); ) {
                            ApkScanInfosItemBean b = iter.next();
                            if (b.isCheck) {
                                deleteSet.add(b);
                                iter.remove();
                            }
                        }
                        // Delete the selected package files off the UI thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The worker thread reads only deleteSet, which nothing else
                                // touches, so the section lists are never shared with it; beans
                                // with an empty path are skipped.
                                for (ApkScanInfosItemBean b : deleteSet) {
                                    if (!TextUtils.isEmpty(b.path)) {
                                        File f = new File(b.path);
                                        if (f.exists()) {
                                            f.delete();
                                        }
                                    }
                                }
                            }
                        }).start();
                        // Refreshes the rows and totals at once from the pruned lists, without
                        // waiting for the file deletions to finish.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Example: 3 not-installed and 2 installed give 3 + 2 + 2 = 7 rows; 0 not-installed and 2
     * installed give 0 + 2 + 1 = 3 rows; both empty give 0.
     */
    @Override
    public int getCount() {
        if (mData != null) {
            int cun = 0;
            int notCount = (mData.notInstalled == null) ? 0 : mData.notInstalled.size();
            int inCount = (mData.installed == null) ? 0 : mData.installed.size();
            // One header row for each non-empty section
            if (mData != null && (inCount > 0 || notCount > 0)) {
                if (inCount > 0 && notCount > 0) {
                    cun = inCount + notCount + 2;
                } else {
                    cun = inCount + notCount + 1;
                }
            }
            return cun;
        }
        return 0;
    }

    /**
     * Rows are not served through this method; getView reads the beans straight from mData.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Position 0 is always a header, and when the not-installed list is non-empty so is position
     * notInstalled.size() + 1 (with 3 not-installed, position 4). Expects mData and notInstalled
     * to be non-null.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 || (mData.notInstalled.size() > 0 && mData.notInstalled.size() + 1 == position) || (mData.notInstalled.size() == 0 && position == 0) ? HEADER : ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The public getItem(int) returns null, so the three-argument private overload is the one
        // that builds item rows.
        return getItemViewType(position) == HEADER ? getHeader(position, convertView, parent) : getItem(position, convertView, parent);
    }

    /**
     * Recycles a row through its ItemViewHolder tag, then fills the icon, name, size and version,
     * and checkbox from the bean at this position.
     */
    private View getItem(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_app_manager_clean_package_item, null);
            holder = new ItemViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvSizeVersion = (TextView) convertView.findViewById(R.id.size_version);
            holder.cb = (CheckBox) convertView.findViewById(R.id.bt_check);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Not-installed section comes first, then the installed section
        ApkScanInfosItemBean tb ;
        // With 3 not-installed, positions 1 to 3 map to notInstalled 0 to 2, and positions 5 and 6
        // skip both headers to reach installed 0 and 1. With none not-installed, position 1 maps
        // to installed 0.
        if (position<=mData.notInstalled.size()){
            tb = mData.notInstalled.get(position - 1);
        } else {
            if (mData.notInstalled.size() == 0) {
                tb = mData.installed.get(position - (mData.notInstalled.size()+1));
            } else {
                tb = mData.installed.get(position - (mData.notInstalled.size()+2));
            }
        }
        final ApkScanInfosItemBean bean = tb;
        if (bean != null) {
            // Beans with no icon show the app_default drawable, so a recycled row never keeps the
            // previous icon.
            if (bean.icon == null) {
                holder.icon.setImageResource(R.drawable.app_default);
            } else {
                holder.icon.setImageDrawable(bean.icon);
            }
            holder.tvName.setText(bean.getAppName());
            holder.tvSizeVersion.setText(GetFileSizes.formatFileSize(bean.getPkgSize()) + "   " + "版本 : " + bean.getVersionName());
            holder.cb.setChecked(bean.isCheck());
            // The listener is set again on every bind because the row may be recycled for another
            // bean; it captures this bean and refreshes so that the section header and delete
            // button follow the change.
            holder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean b = ((CheckBox) v).isChecked();
                    bean.setCheck(b);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Recycles a header row through its HeaderViewHolder tag and binds it to the not-installed or
     * installed section.
     */
    private View getHeader(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_app_manager_clean_package_item_head_view, null);
            holder = new HeaderViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.left);
            holder.tvSize = (TextView) convertView.findViewById(R.id.size);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_select_all);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Only position 0 with a non-empty not-installed list is the not-installed header; every
        // other header row, including position 0 when that list is empty, is the installed header.
        if (position == 0 && mData.notInstalled.size() > 0) {
            holder.tvTitle.setText("未安装");
            holder.tvSize.setText(mData.notInstalled.size() + "款");
            // The select-all box is checked only when every bean in the section is checked; one
            // unchecked bean clears it.
            boolean b = true;
            for (ApkScanInfosItemBean bean : mData.notInstalled) {
                if (!bean.isCheck) {
                    b = false;
                    break;
                }
            }
            holder.cb.setChecked(b);
            // Clicking sets every bean in the section to the box's new state and refreshes, which
            // redraws the item checkboxes.
            holder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean check = ((CheckBox) v).isChecked();
                    for (ApkScanInfosItemBean bean : mData.notInstalled) {
                        bean.setCheck(check);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.tvTitle.setText("已安装");
            holder.tvSize.setText(mData.installed.size() + "款");
            boolean b = true;
            for (ApkScanInfosItemBean bean : mData.installed) {
                if (!bean.isCheck) {
                    b = false;
                    break;
                }
            }
            holder.cb.setChecked(b);
            holder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean check = ((CheckBox) v).isChecked();
                    for (ApkScanInfosItemBean bean : mData.installed) {
                        bean.setCheck(check);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Stores the reference to the scan result and recomputes the totals and rows from it.
     */
    public void notifyDataSetChanged(ApkScanInfosBean data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // When mData or either list is null nothing is updated, and the list view is not notified
        // either.
        if (mData != null && mData.notInstalled != null && mData.installed != null) {
            // The background view is shown only when both sections are empty.
            if (mData.installed.size() == 0 && mData.notInstalled.size() == 0) {
                mBackgroundView.setVisibility(View.VISIBLE);
            } else {
                mBackgroundView.setVisibility(View.GONE);
            }
            int selectCount = 0;
            long selectSize = 0L;
            int allCount = 0;
            long allSize = 0L;
            // Both sections are summed the same way. Example: checked beans of 1000 and 500 bytes
            // beside an unchecked one of 200 give selectCount 2, selectSize 1500, allCount 3 and
            // allSize 1700.
            for (ApkScanInfosItemBean b : mData.notInstalled) {
                if (b.isCheck) {
                    selectCount++;
                    selectSize=selectSize+b.pkgSize;
                }
                allCount++;
                allSize=allSize+b.pkgSize;
            }
            for (ApkScanInfosItemBean b : mData.installed) {
                if (b.isCheck) {
                    selectCount++;
                    selectSize=selectSize+b.pkgSize;
                }
                allCount++;
                allSize=allSize+b.pkgSize;
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("立即清理  (").append(ColorStringUtils.formatCount(selectCount)).append("个 /")
                    .append(ColorStringUtils.formatSize(selectSize)).append(")");
            mDeleteButton.setText(ssb);

            // The button is judged by selected bytes, not by count, so a selection of zero-size
            // packages leaves it disabled.
            if (selectSize <= 0) {
                mDeleteButton.setBackgroundResource(R.drawable.delete_all_button_zore);
                mDeleteButton.setClickable(false);
            } else {
                mDeleteButton.setBackgroundResource(R.drawable.delete_all_button);
                mDeleteButton.setClickable(true);
            }


            // The same builder is cleared and reused for the header text after the button has
            // received its copy.
            ssb.clear();
            ssb.append("发现").append(ColorStringUtils.formatCount(allCount)).append("个安装包 共").append(ColorStringUtils.formatSize(allSize));
            mHeaderView.setText(ssb);

            super.notifyDataSetChanged();
        }
    }

    public static class HeaderViewHolder {
        public TextView tvTitle;
        public TextView tvSize;
        public CheckBox cb;
    }

    public static class ItemViewHolder {
        public ImageView icon;
        public TextView tvName;
        public TextView tvSizeVersion;
        public CheckBox cb;
    }
}
