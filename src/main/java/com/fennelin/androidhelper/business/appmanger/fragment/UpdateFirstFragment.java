/*
 * Shows a summary card of pending app updates. Each time the fragment resumes, a pooled background
 * thread reads a serialized AppsMineParentBean from the path in MyApplication.updateLocalAppInfo
 * and posts it to appUpdateHandler. That handler was built on the thread that constructed the
 * fragment, and it updates the views there. When results exist, the badge shows their count and a
 * horizontal strip shows up to six icons loaded through Universal Image Loader; otherwise a "none"
 * text is shown. Tapping an icon or the card opens the update activity.
 */
package com.fennelin.androidhelper.business.appmanger.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.tools.FennelinDispatcher;
import com.fennelin.androidhelper.business.appmanger.tools.ManagerStartActivityUtils;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.business.main.fragment.BaseFragment;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

public class UpdateFirstFragment extends BaseFragment {

	private TextView appUpdateNoneTv, app_update_count;
	private HorizontalListView mHorizontalListView;
	/**
	 * Created once with the fragment and reused across refreshes; the handler swaps in a new list
	 * on each successful read.
	 */
	private ImageIconAdapter imageIconAdapter = new ImageIconAdapter();
	/**
	 * Built in onCreateView before any icon can load, then shared by every getView call of the
	 * adapter.
	 */
	private DisplayImageOptions options;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params of the layout file's root are not
		// resolved against container.
		View view = inflater.inflate(R.layout.helper_apps_update_page1, null);

		// Loading, empty-URI and failure states all fall back to the same small default icon.
		// Bitmaps are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel) and
		// subsampled by an integer factor to keep icons small.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_default_small)
				.showImageForEmptyUri(R.drawable.app_default_small)
				.showImageOnFail(R.drawable.app_default_small)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.drawable.app_default_small)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
		initView(view);

		return view;
	}

	private void initView(View v) {
		appUpdateNoneTv = (TextView) v
				.findViewById(R.id.helper_app_update_icons_none_view);
		app_update_count = (TextView) v
				.findViewById(R.id.helper_app_update_count);
		mHorizontalListView = (HorizontalListView) v
				.findViewById(R.id.helper_app_update_icons_list_view);
		// Every icon, whatever its position, opens the same update screen as the card click below.
		mHorizontalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						ManagerStartActivityUtils
								.startAppsUpdateActivity(getActivity());
					}
				});

		v.findViewById(R.id.helper_app_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ManagerStartActivityUtils.startAppsUpdateActivity(getActivity());
			}
		});
	}

	// 更新检查结果的消息类型
	private final int UPDATE_RED_ERROR = 0;
	/**
	 * Values of msg.what passed from the worker thread in checkAppUpdate to appUpdateHandler.
	 */
	private final int UPDATE_RED_SUCCESS = 1;

	@Override
	public void onResume() {
		// Runs on every resume, so returning from the update screen refreshes the badge and icons.
		checkAppUpdate();
		super.onResume();
	}

	private void checkAppUpdate() {
		// The file is read off the main thread; the result goes back through the handler because
		// views may only be changed on their own thread.
		FennelinDispatcher.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(MyApplication.updateLocalAppInfo);
				if (file != null && file.exists()) {
					try {
						// If the read or the cast throws, the exception is only printed and no
						// message is sent, so the views keep what the previous refresh showed.
						AppsMineParentBean updateTatal = (AppsMineParentBean) SerializableUtils
								.readSerFromFile(MyApplication.updateLocalAppInfo);
						// 将数据通知到UI
						Message msg = appUpdateHandler.obtainMessage();
						msg.what = UPDATE_RED_SUCCESS;
						Bundle bundle = new Bundle();
						bundle.putSerializable("update", updateTatal);
						msg.setData(bundle);
						appUpdateHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A missing file only hides the badge; the strip and the none-text keep their
					// current visibility.
					Message msg = appUpdateHandler.obtainMessage();
					msg.what = UPDATE_RED_ERROR;
					appUpdateHandler.sendMessage(msg);
				}
			}
		});
	}

	private Handler appUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_RED_ERROR: // 没有更新app
				app_update_count.setVisibility(View.INVISIBLE);
				break;
			case UPDATE_RED_SUCCESS: // 有更新
				AppsMineParentBean updateTatal = (AppsMineParentBean) msg
						.getData().get("update");
				// A null bean, null results or an empty list all take the else branch. With 3
				// results the badge reads "3" and three icons are shown.
				if (updateTatal != null && updateTatal.getResults() != null
						&& updateTatal.getResults().size() > 0) {
					appUpdateNoneTv.setVisibility(View.GONE);
					mHorizontalListView.setVisibility(View.VISIBLE);

					app_update_count.setVisibility(View.VISIBLE);
					app_update_count.setText(updateTatal.getResults().size()
							+ "");
					// The adapter is attached again on each successful refresh, before its data is
					// replaced.
					mHorizontalListView.setAdapter(imageIconAdapter);
					// The cast requires getResults to return an ArrayList at runtime.
					imageIconAdapter.setData((ArrayList<AppsChildBean>) updateTatal
							.getResults());
					imageIconAdapter.notifyDataSetChanged();
					app_update_count
							.setBackgroundResource(R.drawable.helper_update_num_bg_small_rectangle);
				} else {
					app_update_count.setVisibility(View.INVISIBLE);
					appUpdateNoneTv.setVisibility(View.VISIBLE);
					mHorizontalListView.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	};

	private class ImageIconAdapter extends BaseAdapter {
		private final int MAX_COUNT = 6;

		private ArrayList<AppsChildBean> data;

		public void setData(ArrayList<AppsChildBean> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// Caps the strip at MAX_COUNT: 9 updates show 6 icons while the badge still reads 9,
			// and 4 updates show 4.
			return data.size() <= MAX_COUNT ? data.size()
					: MAX_COUNT;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the bean; no caller here uses the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not recycled; each call builds a new frame and image view.
			String iconUrl = data.get(position).getIcon();
			ImageView imageView = new ImageView(getActivity());
			// The 22dp-wide icon plus its 5dp right margin fills the 27dp-wide wrapper frame,
			// since 22 + 5 = 27.
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
					(int) PixelUtils.dip2px(getActivity(), 22),
					FrameLayout.LayoutParams.WRAP_CONTENT);
			imageParams.setMargins(0, 0,
					PixelUtils.dip2px(getActivity(), 5), 0);
			imageView.setLayoutParams(imageParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			FrameLayout wrapper = new FrameLayout(getActivity());
			FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(
					(int) PixelUtils.dip2px(getActivity(), 27),
					FrameLayout.LayoutParams.WRAP_CONTENT);
			wrapper.setLayoutParams(wrapperParams);
			wrapper.addView(imageView);

			ImageLoader.getInstance().displayImage(iconUrl, imageView, options);

			return wrapper;
		}
	}
}
