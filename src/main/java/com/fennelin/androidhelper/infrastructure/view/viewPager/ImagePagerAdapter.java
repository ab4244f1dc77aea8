/*
 * Feeds banner images from a list of AppViewflowChildBean into a recycling pager and sends taps to
 * the bean that was tapped. getView reuses views through ViewHolder, tags each view with its raw
 * pager position and loads the bean's imgUrl with Universal Image Loader. onClick reads that tag
 * back, maps it to a list index, calls the bean's onClick with the type derived from flowType and
 * logs a statistics event chosen by flowType. In infinite-loop mode getCount reports
 * Integer.MAX_VALUE and positions wrap around the list size taken at construction.
 */
package com.fennelin.androidhelper.infrastructure.view.viewPager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.AppViewflowChildBean;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter implements View.OnClickListener {
    public static final String TAG = "topModule";
    private Context context;
    private List<AppViewflowChildBean> imageIdList;

    private int size;
    private boolean isInfiniteLoop;
    private DisplayImageOptions options;
    private String type;

    private String flowType;

    public ImagePagerAdapter(Context context, List<AppViewflowChildBean> imageIdList, DisplayImageOptions options, String flowType) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.flowType = flowType;
        // Taken once here and used only by getPosition, while getCount in finite mode reads the
        // list size live.
        this.size = imageIdList.size();

        // Every image uses these options: the same placeholder while loading, for an empty URI and
        // on failure, with memory and disk caching and EXIF orientation applied.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_hot_picture_small_icon)
                .showImageForEmptyUri(R.drawable.default_hot_picture_small_icon)
                .showImageOnFail(R.drawable.default_hot_picture_small_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // Finite by default; setInfiniteLoop switches it on.
        isInfiniteLoop = false;
        // type is set only for game and soft flows; any other flowType leaves it null.
        if ("gameSwipe".equals(flowType)) {
            type = "game";
        } else if ("softSwipe".equals(flowType)) {
            type = "soft";
        }
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Example: with 5 images, pager position 12 maps to index 2.
        return isInfiniteLoop ? position % size : position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View view, final ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.app_flow_item, null);
            holder.imageView = (ImageView) view.findViewById(R.id.flow_item_id);
            view.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set on every bind, including recycled views, so a click reads the position the view
        // shows now.
        view.setTag(R.id.pos, position);
        final AppViewflowChildBean bean = imageIdList.get(getPosition(position));
        ImageLoader.getInstance().displayImage(bean.imgUrl, holder.imageView, options);

        return view;
    }

    public void bannerStartAct(final Context context, AppViewflowChildBean cbean, int position) {
        cbean.onClick(context, position, AppViewflowChildBean.SHOW_TYPE_AUTO_SCROLL, type, false);
    }

    public void onClick(final View v) {
        // This is the raw pager position, which getPosition turns into a list index.
        Integer position = (Integer) v.getTag(R.id.pos);
        Utils.E(TAG, "onClick position " + position);
        if (position != null) {
            bannerStartAct(context, imageIdList.get(getPosition(position)),position);

            // Each of the three known flow types logs its own event; any other flowType logs
            // nothing.
            if (flowType.equals("homePageSwipe")) {
                StatService.onEvent(context, "d_adpic_count");
            } else if (flowType.equals("softSwipe")) {
                StatService.onEvent(context, "s_adpic_count");
            } else if (flowType.equals("gameSwipe")) {
                StatService.onEvent(context, "g_adpic_count");
            }
        }
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {

        ImageView imageView;
    }
}
