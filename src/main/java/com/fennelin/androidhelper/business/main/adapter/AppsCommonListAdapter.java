/*
 * Feeds the discovery and category list pages: each AppFoundBean's type string selects one view
 * delegate (topic, hot search, editor suggestion, common, album), and any other type gets a blank
 * filler layout. All delegates are built once with the same mLoadMoreList, image options and
 * install/update state taken from AppSession, so the adapter itself only dispatches. It also runs
 * the related-apps flow: doRelated sends request 107 for an app on the home-page class types. On
 * success it flags that bean as showing related apps, clears the flag on the other rows, passes
 * the result to the common delegate and refreshes. On error it clears every flag.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.impl.AppAlbumViewImpl;
import com.fennelin.androidhelper.business.main.adapter.impl.AppCommonViewImpl;
import com.fennelin.androidhelper.business.main.adapter.impl.AppSearchTopViewImpl;
import com.fennelin.androidhelper.business.main.adapter.impl.AppSmallTypeViewImpl;
import com.fennelin.androidhelper.business.main.adapter.impl.AppSugView;
import com.fennelin.androidhelper.business.main.adapter.impl.AppTopicViewImpl;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppListFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsDetailParentBean;
import com.fennelin.androidhelper.business.main.bean.AppsDetailsChildBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppsCommonListAdapter extends BaseAdapter implements
		IHttpApiCallback {
	/**
	 * 专题
	 */
	private static final int APPS_TOPIC_ITEM = 1;
	/**
	 * 通用
	 */
	private static final int APPS_COMMON_ITEM = 0;
	/**
	 * 应用排行榜
	 */
	private static final int APPS_SOFT_ITEM = 2;
	/**
	 * Type values run from 0 to 6 and must stay below getViewTypeCount, because ListView sorts
	 * recycled views by type.
	 */
	private static final int Apps_NO_ITEM = 4;// 空白补位置
	/**
	 * 实编 推荐
	 */
	private static final int Apps_SUG_ITEM = 3;
	/**
	 * 小类
	 */
	private static final int APPS_SMALL_TYPE = 5;// 小类
	/**
	 * 标签列表
	 */
	private static final int APPS_ALBUM_TYPE = 6;// 标签列表

	public DownloadManager downloadManager;

	public static final String commons = "commons";
	private static final String editerSug = "editerSug";
	private static final String hotClass = "hotClass";
	private static final String topicList = "topicList";
	public static final String hotSearchList = "hotSearchList";
	private static final String albumList = "appAlbum";

	/**
	 * Shared with every delegate; notifyData clears and refills it in place, so the delegates keep
	 * seeing current data.
	 */
	private List<AppFoundBean> mLoadMoreList;

	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Context context;

	private ListView lv;
	public boolean isRelated = false;
	private AppsChildBean localBean;
	private AppAlbumViewImpl appAlbumView;
	private AppTopicViewImpl appTopicView;
	private AppCommonViewImpl appCommonView;
	private AppSearchTopViewImpl appSearchTopView;
	private AppSmallTypeViewImpl appSmallTypeView;
	private AppSugView appSugView;
	private ArrayList<String> packageLocalList;
	/**
	 * The constructor overwrites this with dip2px(24) + 6. At density 2 that is 48 + 6 = 54.
	 */
	public int mProgressBarWidth = 60;
	private UpdateDownloadingCountCall callBack;
	private HashMap<String, UpgradeInfo> packageUpdateList;
	/**
	 * 大类
	 */
	private String classType;

	public AppsCommonListAdapter(Context context, ImageLoader imageLoader,
			ArrayList<AppFoundBean> list, String classType) {
		// A null or empty list is replaced with a new empty one, so getCount never meets null.
		if (list != null && list.size() > 0) {
			this.mLoadMoreList = list;
		} else {
			this.mLoadMoreList = new ArrayList<AppFoundBean>();
		}
		this.classType = classType;
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);

		// options rounds app icons and delays loading by 200 ms; options2 uses the hot-picture
		// placeholder for topic and suggestion images.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.app_default)
				.showImageOnFail(R.drawable.app_default).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(Utils.getRoundedSize()))
				.resetViewBeforeLoading(false).delayBeforeLoading(200).build();
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_hot_picture_small_icon)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.default_hot_picture_small_icon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_hot_picture_small_icon).cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(false).delayBeforeLoading(200).build();
		mProgressBarWidth = PixelUtils.dip2px(context, 24.0F) + 6;
		// Must run before the delegates are built, since they receive packageLocalList and
		// packageUpdateList from it.
		initLocalList();
		downloadManager = DownloadService.getDownloadManager(context);
		appAlbumView = new AppAlbumViewImpl(context, inflater, this, options,
				mLoadMoreList, packageLocalList, packageUpdateList,
				this.classType);
		appTopicView = new AppTopicViewImpl(context, inflater, options2,
				mLoadMoreList, this.classType);
		appCommonView = new AppCommonViewImpl(context, inflater,
				packageUpdateList, packageLocalList, imageLoader, options,
				mLoadMoreList, mProgressBarWidth, this, this.classType);
		appSearchTopView = new AppSearchTopViewImpl(context, inflater,
				imageLoader, options, mLoadMoreList, this.classType);
		appSmallTypeView = new AppSmallTypeViewImpl(context, inflater,
				mLoadMoreList, this.classType);
		appSugView = new AppSugView(context, inflater, mLoadMoreList,
				packageUpdateList, packageLocalList, imageLoader, options2,
				classType, this);
	}

	public void setAdapterData(AppListFoundBean mList) {

		notifyDataSetChanged();
	}

	private void initLocalList() {
		packageUpdateList = AppSession.get(context).getUpdateList();
		callBack = new UpdateDownloadingCountCall() {

			// AppSession calls this when the installed list changes, so rows re-render their
			// install or update state.
			@Override
			public void updateLocalList() {
				AppsCommonListAdapter.this.notifyDataSetChanged();

				Utils.E("update", "list.....");
			}

			@Override
			public void updateCount() {

			}
		};
		// Registers callBack with AppSession; removeCallBack unregisters it.
		packageLocalList = AppSession.get(context).getInstallApp(callBack);
	}

	public void removeCallBack() {
		AppSession.get(context).removeCallBack(callBack);
	}

	@Override
	public int getCount() {
		return mLoadMoreList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AppFoundBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, "topicList" gives 1, "hotSearchList" 2, "editerSug" 3, "commons" 0,
		// "appAlbum" 6, and any other string 4. A null type throws NullPointerException.
		return mLoadMoreList.get(position).type.equals(topicList) ? APPS_TOPIC_ITEM
				: mLoadMoreList.get(position).type.equals(hotSearchList) ? APPS_SOFT_ITEM
						: mLoadMoreList.get(position).type.equals(editerSug) ? Apps_SUG_ITEM
								: mLoadMoreList.get(position).type
										.equals(commons) ? APPS_COMMON_ITEM
										: mLoadMoreList.get(position).type
												.equals(albumList) ? APPS_ALBUM_TYPE
												: Apps_NO_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 7;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The finally block logs the build time for every return path, including exceptions.
		long time = SystemClock.elapsedRealtime();
		int type = getItemViewType(position);
		try {
			if (type == APPS_TOPIC_ITEM) {
				return appTopicView.getView(position, convertView, parent);
			} else if (type == APPS_SOFT_ITEM) {
				return appSearchTopView.getView(position, convertView, parent);
			} else if (type == Apps_SUG_ITEM) {
				return appSugView.getView(position, convertView, parent);
			} else if (type == APPS_COMMON_ITEM) {
				return appCommonView.getView(position, convertView, parent);
			} else if (type == APPS_SMALL_TYPE) {
				return appSmallTypeView.getView(position, convertView, parent);
			} else if (type == APPS_ALBUM_TYPE) {
				return appAlbumView.getView(position, convertView, parent);
			} else {
				return getAppNullView(convertView, position);
			}
		} finally {
			Utils.E("create",
					"getView " + type + " cost "
							+ (SystemClock.elapsedRealtime() - time));
		}
	}

	/**
	 * 导航空白
	 */
	private View getAppNullView(View convertView, int position) {
		// Always inflates a new view and ignores convertView.
		convertView = inflater.inflate(R.layout.apps_commed_null_view, null);
		return convertView;
	}

	public void setStatus() {
		super.notifyDataSetChanged();

	}

	public void urlList(ArrayList<String> list, ListView lv) {
		this.lv = lv;

	}

	/**
	 * A null list keeps the current content but still refreshes the view.
	 */
	public void notifyData(List<AppFoundBean> mList) {
		if (mList != null) {
			this.mLoadMoreList.clear();
			this.mLoadMoreList.addAll(mList);
		}
		super.notifyDataSetChanged();
	}

	public void destory() {

	}

	public List<AppFoundBean> getList() {
		return mLoadMoreList;
	}

	public static interface IOnLoadMoreData {
		/**
		 * 数据加载
		 */
		public void onLoad(RelativeLayout cvs);
	}




	public List<AppFoundBean> getMoreList() {
		return mLoadMoreList;
	}

	public void doRelated(AppsChildBean bean, CommonViewHolder holder) {
		// Only these three class types request related apps; localBean remembers which app was
		// tapped so onSuccess can flag it.
		if (classType.equals("discoverHomePageC")
				|| classType.equals("softHomePageC")
				|| classType.equals("gameHomePageC")) {
			localBean = bean;
			doRelatedAppRequest(bean);
		}
	}

	public void doRelatedAppRequest(AppsChildBean bean) {
		// Request code 107 is what onSuccess and onError match on; this adapter is the callback.
		HttpApi.doAppDetailsInfoRequest(context, 107,
				String.valueOf(bean.sign), bean.fields.sc, 0,
				bean.fields.adSeqid, this);
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {

		case 107:
			AppsDetailParentBean result = (AppsDetailParentBean) obj;
			if (result != null) {
			
				AppsDetailsChildBean data = result.appDetail;
				
				if (data != null && data.similarApps != null
						&& data.similarApps.size() > 0) {
					// When a related panel may already be open, the first app of every item is
					// unflagged first; each item's apps list must be non-empty here.
					if (isRelated) {
						List<AppFoundBean> list = getList();
						if (list != null && list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								list.get(i).apps.get(0).setShowingRelated(false);
							}
						}
					}
					// Then only the tapped bean is flagged, and the common delegate gets the
					// similar-apps data to draw.
					localBean.setShowingRelated(true);
					isRelated = true;
					appCommonView.setAppsDetailsChildBean(data);
					notifyDataSetChanged();
				}

			}
			break;
		}
	}

	@Override
	public void onError(int method, int httpCode) {

		switch (method) {
		case 107:
			// A failed request clears any open related panel and redraws.
			if (mLoadMoreList != null && mLoadMoreList.size() > 0) {
				for (int i = 0; i < mLoadMoreList.size(); i++) {
					if (mLoadMoreList.get(i).apps.get(0).isShowingRelated()) {
						mLoadMoreList.get(i).apps.get(0)
								.setShowingRelated(false);
					}
				}
				notifyDataSetChanged();
			}
			break;
		}
	}

}
