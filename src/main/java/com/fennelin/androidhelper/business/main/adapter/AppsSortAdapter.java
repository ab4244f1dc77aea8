/*
 * Builds category cards for a sort page: each card shows a large icon and a colored title for an
 * AppsSortThirdBean, plus up to six subcategory labels. The adapter is its own click listener, and
 * clicks on the card header or on a label open AppsSortSecondActivity with the card's title, item
 * names and this adapter's type, then record a statistics event. Data arrives through notifyData,
 * and until then the list is empty. Which tab to open comes from view tags set once at inflate
 * time, while the bean tag is refreshed on every bind.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsSortSecondActivity;
import com.fennelin.androidhelper.business.main.bean.AppsSortThirdBean;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsSortAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<AppsSortThirdBean> apps = null;
    private final LayoutInflater layoutInflater;
    private DisplayImageOptions options;
    /**
     * recordLog treats "soft" as the software channel and every other value as games; onClick
     * forwards it unchanged to the next activity.
     */
    private String type = "";
    /**
     * Stored under R.id.type on each subcategory label; nothing in this class reads it back.
     */
    private static final int VIEW_TYPE_SUB_CATALOG = 1;

    public AppsSortAdapter(Context context, int itemWidth, String type) {
        mContext = context;
        this.type = type;
        // Icons are cached on disk only, and resetViewBeforeLoading(false) leaves the old bitmap
        // visible while a new one loads.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_default)
                .showImageForEmptyUri(R.drawable.app_default)
                .showImageOnFail(R.drawable.app_default).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(false).build();
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return apps != null ? apps.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.hot_apps_card, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.bigCatalog = (LinearLayout) convertView.findViewById(R.id.bigCatalog);
            viewHolder.bigCatalog.setOnClickListener(this);
            viewHolder.bigIv = (ImageView) convertView.findViewById(R.id.bigIv);
            viewHolder.bigTv = (TextView) convertView.findViewById(R.id.bigTv);
            viewHolder.tvs = new TextView[6];
            viewHolder.tvs[0] = (TextView) convertView.findViewById(R.id.tv0);
            viewHolder.tvs[1] = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder.tvs[2] = (TextView) convertView.findViewById(R.id.tv2);
            viewHolder.tvs[3] = (TextView) convertView.findViewById(R.id.tv3);
            viewHolder.tvs[4] = (TextView) convertView.findViewById(R.id.tv4);
            viewHolder.tvs[5] = (TextView) convertView.findViewById(R.id.tv5);
            // The R.id.pos tag holds the label's index, 0 to 5, and is set once here because a
            // label's slot does not change when the view is recycled.
            for (int i = 0, count = viewHolder.tvs.length; i < count; i++) {
                TextView tv = viewHolder.tvs[i];
                tv.setOnClickListener(this);
                tv.setTag(R.id.pos, i);
                tv.setTag(R.id.type, VIEW_TYPE_SUB_CATALOG);
            }
            convertView.setTag(viewHolder);
        }
        initializeViews((AppsSortThirdBean) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * @param object The AppSortBean to represent.
     * @param holder The object that reflects the View.
     */
    private void initializeViews(AppsSortThirdBean object, ViewHolder holder) {
        // The header carries the bean but no R.id.pos tag, which is how onClick tells a header
        // click from a label click.
        holder.bigCatalog.setTag(object);

        final ImageView imageView = holder.bigIv;
        // The icon URL is kept as the view's tag, so binding the same URL again skips the load; an
        // empty URL shows the default drawable instead.
        if (TextUtils.isEmpty(object.icon)) {
            imageView.setImageResource(R.drawable.app_default);
        } else if (imageView.getTag() != null
                && object.icon.equals(imageView.getTag())) {
            // Don't Reload the Image
        } else {
            final ImageLoader bitmapUtils = ImageLoader.getInstance();
            bitmapUtils.displayImage(object.icon, imageView, options);
            imageView.setTag(object.icon);
        }
        holder.bigTv.setText(object.title);
        // object.color must be a string Color.parseColor accepts, such as "#RRGGBB", or this bind
        // throws IllegalArgumentException.
        holder.bigTv.setTextColor(Color.parseColor(object.color));

        // With 4 items, labels 0 to 3 show text and labels 4 and 5 become INVISIBLE, which keeps
        // their space so the card does not reflow; items past the sixth are not shown.
        String[] items = object.getItems();
        TextView tv = null;
        for (int i = 0, count = holder.tvs.length; i < count; i++) {
            tv = holder.tvs[i];
            // Each label's plain tag is overwritten with the current bean, so a click on a
            // recycled label opens the card now shown.
            tv.setTag(object);
            if (i < items.length) {
                tv.setText(items[i]);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A header click has no pos tag and opens index 0; label i opens index i + 1, so a click
        // on the third label (i = 2) opens index 3.
        Integer pos = (Integer) v.getTag(R.id.pos);
        AppsSortThirdBean object = (AppsSortThirdBean) v.getTag();
        AppsSortSecondActivity.startAct(mContext, pos == null ? 0 : pos + 1,
                object.title, object.getItems(), type, false);
        // 添加点击统计
        recordLog(object);
    }

    private void recordLog(AppsSortThirdBean object) {
        Map<String, Object> log = new HashMap<String, Object>();
        log.put("inpage", "com.fennelin.searchapp.widget.HotAppsSortCardView");
        log.put("channel", "应用");
        // "soft" records the software subchannel and the s_calss_detail event; any other type
        // records the game subchannel and g_calss_detail.
        if ("soft".equals(type)) {
            log.put("subchannel", "软件");
            StatService.onEvent(mContext, "s_calss_detail");
        } else {
            log.put("subchannel", "游戏");
            StatService.onEvent(mContext, "g_calss_detail");
        }
        log.put("restype", object.title);
        log.put("action", "click");
        // The inpage, channel, subchannel, restype and action keys make up the record handed to
        // CustomDataCollect.
        CustomDataCollect.getInstance().fillData(log);
    }

    /**
     * Replaces the shown apps and refreshes the list.
     *
     * @param apps
     */
    public void notifyData(List<AppsSortThirdBean> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    protected class ViewHolder {
        private LinearLayout bigCatalog;
        private ImageView bigIv;
        private TextView bigTv;
        private TextView[] tvs;
    }
}
