/*
 * Shows the installed apps that have updates, read from a serialized cache file, and lets the user
 * update them all at once. onCreateView registers two broadcast receivers and adds an optional
 * header that promotes auto install. It then builds the list and, after a short delay on mHandler,
 * loads the cache. If the cache yields nothing to show and the network is up, it starts
 * FennelinLocalService with action UPDATE_ALL_APP. An "UpdateAppCount" broadcast then makes
 * UpdateReceiver reread the cache. The "update all" button goes through a confirm dialog, a
 * progress dialog and an optional non-wifi warning, then hands the work to the adapter; onDestroy
 * releases the receivers and pending handler callbacks.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.accessibilityservice.AccessibilityUtil;
import com.fennelin.androidhelper.business.main.activity.AutoInstallActivity;
import com.fennelin.androidhelper.business.main.activity.HotMineListActivity;
import com.fennelin.androidhelper.business.main.adapter.AppsMineUpdateAdapter;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.business.main.bean.DownloadingBean;
import com.fennelin.androidhelper.business.main.bean.PushMapBean;
import com.fennelin.androidhelper.business.main.service.FennelinLocalService;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 这是我管理——》更新管理的view
 */
public class AppsMyUpdateFragment extends BaseFragment implements
		OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Created in InitView and also used by the receivers and mHandler, so those paths depend on
	 * InitView having run first.
	 */
	private AppsMineUpdateAdapter adapter;
	private ListView apps_mine_listview;
	/**
	 * Loading placeholder, visible from onCreateView until the cache has data or the device is
	 * found offline.
	 */
	private ViewStub vs;
	private RelativeLayout netErrorLayout;// 无网络layout
	private LinearLayout noItemView;// 没有东西时候调用的view
	public PushMapBean pushMapBean;
	@SuppressLint("NewApi")
	AppsMineParentBean data = null;
	private TextView mUpdateAllView;
	private LinearLayout bottomLayout;
	/**
	 * Message code handled by mHandler: it passes multiUrlList to the adapter and closes the
	 * progress dialog.
	 */
	private final int AUTO_DOWNLOAD = 2;
	private final int ALL_DOWNLOAD = 0x000c;
	/**
	 * 0x0064 is 100, the delay in milliseconds used by every postDelayed call in this class.
	 */
	private final int DELAYOUT_LOAD = 0x0064;
	private ProgressDialog mpDialog;
	// 多个app的更新URL
	private ArrayList<String> multiUrlList = new ArrayList<String>();
	private AppsMineParentBean parentDatas;
	private ArrayList<DownloadingBean> downList;

	/**
	 * Silent-install preference flag; when true the auto-install header is not shown.
	 */
	private final String key = "silent_install_on";
	/**
	 * Set to true when the user closes the header, so neither addHeaderView nor onResume shows it
	 * again.
	 */
	private final String close_key = "is_close_on";
	/**
	 * Cleared by onResume whenever the accessibility service is off.
	 */
	private final String key1 = "automatic_install_on";

	/**
	 * Kept after inflation so removeHeaderView removes the same instance that was added.
	 */
	private View headerView;

	private int totalSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters: the list view must be found before addHeaderView, which only attaches the
	 * header to a non-null list, and the header is added before InitView calls setAdapter, which
	 * older ListView versions require.
	 */
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.apps_mine_second_update_fragment,
				container, false);
		apps_mine_listview = (ListView) v.findViewById(R.id.apps_mine_listview);
		vs = (ViewStub) v.findViewById(R.id.hot_apps_my_vs);
		// Shows the loading indicator until the first data load decides between list, empty view
		// and error view.
		vs.setVisibility(View.VISIBLE);
		netErrorLayout = (RelativeLayout) v
				.findViewById(R.id.hot_app_net_error);
		noItemView = (LinearLayout) v.findViewById(R.id.noItemView);
		ImageView imageView = (ImageView) v
				.findViewById(R.id.common_noitem_icon);
		imageView.setImageResource(R.drawable.app_update_noitem_icon);
		TextView textView = (TextView) v.findViewById(R.id.common_noitem_text);
		textView.setText(getResources().getText(R.string.app_update_no_item));
		bottomLayout = (LinearLayout) v.findViewById(R.id.bottom_layout);
		// Stays hidden until the cache shows at least one update.
		bottomLayout.setVisibility(View.GONE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fennelin.searchapp.APPUPDATEACTION");
		// Receives "updatePkgName" extras so an updated app's row can be removed; unregistered in
		// onDestroy.
		getActivity().registerReceiver(br, intentFilter);
		registerReceiver();

		addHeaderView();
		InitView(v);
		InitViewData();

		return v;
	}

	/**
	 * The header is attached only when silent install is off, the user has not closed it and the
	 * accessibility service is off. Its buttons are wired even when it is not attached.
	 */
	private void addHeaderView() {

		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.apps_update_headview, null);

		Button btn = (Button) headerView
				.findViewById(R.id.apps_update_head_open);
		ImageView closeBtn = (ImageView) headerView
				.findViewById(R.id.auto_close_btn);

		boolean isSilentInstallOn = (Boolean) SharedPreferencesUtils.get(
				getActivity(), key, false);
		boolean isCloseOn = (Boolean) SharedPreferencesUtils.get(getActivity(),
				close_key, false);

		if ((!isSilentInstallOn && !isCloseOn && !AccessibilityUtil
				.isAccessibilitySettingsOn(getActivity()))
				&& apps_mine_listview != null) {
			apps_mine_listview.addHeaderView(headerView);
		}

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AutoInstallActivity.stacActivity(getActivity());
			}
		});

		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Persisting the close flag keeps the header hidden on later creations and
				// resumes.
				SharedPreferencesUtils.put(getActivity(), close_key, true);
				removeHeaderView();
			}
		});

	}

	/**
	 * The count check avoids removing a header that was never added; this class adds no other
	 * header.
	 */
	private void removeHeaderView() {
		if (apps_mine_listview != null
				&& apps_mine_listview.getHeaderViewsCount() > 0
				&& headerView != null)
			apps_mine_listview.removeHeaderView(headerView);
	}

	/**
	 * Defers the first load by DELAYOUT_LOAD (100 ms) so onCreateView returns and the layout
	 * appears before the cache is read.
	 */
	private void InitViewData() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				newUpdateTask();
			}
		}, DELAYOUT_LOAD);
	}

	private void registerReceiver() {
		mUpdateReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("UpdateAppCount");
		getActivity().registerReceiver(mUpdateReceiver, filter);
	}

	/**
	 * The no-item view is visible after initUpdateLocalData only when the cache file is missing or
	 * empty. Only then is the service asked to fetch updates. When offline, the error layout's
	 * click retries the same service start.
	 */
	private void newUpdateTask() {
		// 判断本地数据
		initUpdateLocalData();
		if (noItemView.getVisibility() == View.VISIBLE) {
			if (NetUtils.isNetworkAvailable(getActivity())) {
				vs.setVisibility(View.VISIBLE);
				Intent startServiceIntent = new Intent(getActivity(),
						FennelinLocalService.class);
				startServiceIntent.setAction("UPDATE_ALL_APP");
				startServiceIntent.putExtra("type", FennelinLocalService.type4);
				getActivity().startService(startServiceIntent);
			} else {
				netErrorLayout.setVisibility(View.VISIBLE);
				vs.setVisibility(View.GONE);
				netErrorLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetUtils.isNetworkAvailable(getActivity())) {
							vs.setVisibility(View.VISIBLE);
							Intent startServiceIntent = new Intent(
									getActivity(), FennelinLocalService.class);
							startServiceIntent
									.setAction("UPDATE_ALL_APP");
							startServiceIntent.putExtra("type",
									FennelinLocalService.type4);
							getActivity().startService(startServiceIntent);
						} else {
							// isAdded guards the resource lookup for the case where the tap
							// arrives after the fragment is detached.
							if (isAdded()) {
								ShowToast.showShortToast(getActivity(),
										getActivity().getResources().getString(
												R.string.fennelin_net_error));
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 读取本地缓存数据
	 */
	@SuppressWarnings("unchecked")
	private String initUpdateLocalData() {
		// Returns "sucess" whenever the cache file exists, even if reading it throws, and "error"
		// only when the file is missing; UpdateReceiver compares only against "error". A non-empty
		// result list shows the list and bottom bar, while an empty one shows the no-item view.
		String result = null;
		File file = new File(MyApplication.updateLocalAppInfo);
		if (file != null && file.exists()) {
			try {
				AppsMineParentBean result2 = (AppsMineParentBean) SerializableUtils
						.readSerFromFile(MyApplication.updateLocalAppInfo);
				if (result2 != null && result2.results != null) {
					// The read succeeded, so loading and error views are hidden regardless of how
					// many results there are.
					vs.setVisibility(View.GONE);
					netErrorLayout.setVisibility(View.GONE);
					try {
						if (result2.results.size() > 0) {
							bottomLayout.setVisibility(View.VISIBLE);
							noItemView.setVisibility(View.GONE);
							apps_mine_listview.setVisibility(View.VISIBLE);
							ArrayList<HashMap<String, String>> as = VersionUtils
									.getApplicationLocationVersion(getActivity());
							updateData(result2.results, as);
						} else {
							ArrayList<HashMap<String, String>> as = VersionUtils
									.getApplicationLocationVersion(getActivity());
							updateData(result2.results, as);
							this.visibileItem();
							Intent intent = new Intent();
							// Announces an update count of zero ("updatesize" 0) to other
							// listeners when there is nothing to update.
							intent.setAction("com.fennelin.searchapp.APPUPDATECOUNTACTION");
							intent.putExtra("updatesize", 0);
							getActivity().sendBroadcast(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ArrayList<HashMap<String, String>> as = VersionUtils
							.getApplicationLocationVersion(getActivity());
					updateData(result2.results, as);
					this.visibileItem();
					Intent intent = new Intent();
					intent.setAction("com.fennelin.searchapp.APPUPDATECOUNTACTION");
					intent.putExtra("updatesize", 0);
					getActivity().sendBroadcast(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = "sucess";
		} else {
			this.visibileItem();
			result = "error";
		}
		return result;
	}

	/**
	 * 初始化控件
	 * 
	 * @param v
	 */
	@SuppressLint("NewApi")
	public void InitView(View v) {

		// The boolean resource decides whether PauseOnScrollListener wraps this fragment. Wrapped,
		// image loading pauses during both scroll and fling (the two trues) while scroll events
		// are still forwarded here.
		adapter = new AppsMineUpdateAdapter(getActivity());
		apps_mine_listview.setAdapter(adapter);
		if (getResources().getBoolean(
				R.bool.is_load_image_on_listview_scroll)) {
			apps_mine_listview.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), true, true, this));
		} else {
			apps_mine_listview.setOnScrollListener(this);
		}
		mUpdateAllView = (TextView) v.findViewById(R.id.all_update);
		Log.e("1", "size:" + mUpdateAllView.getTextSize());
		mUpdateAllView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browser_back:
			getActivity().finish();
			break;
		// Offline taps only show a toast. Otherwise the user confirms first, and the dialog's
		// right button starts the bulk update.
		case R.id.all_update:
			if (!NetUtils.isNetworkAvailable(getActivity())) {
				ShowToast.showShortToast(getActivity(),
						getString(R.string.fennelin_net_error));
			} else {
				final AlertDialogUtils dialog = new AlertDialogUtils(
						getActivity());
				dialog.setText("确定要更新全部应用吗？", "", "取消", "确定");
				dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

					@Override
					public void onRight() {
						// initPrepareStatus must run first, because updateAllApps dismisses
						// mpDialog and needs it already created.
						initPrepareStatus();
						updateAllApps();
						TextView mAllUpdate = (TextView) getActivity()
								.findViewById(R.id.all_update);
						mAllUpdate
								.setBackgroundResource(R.drawable.download_delete_bg);
						mUpdateAllView.setTextColor(Color.parseColor("#ffffff"));
					}

					@Override
					public void onLeft() {
					}

					@Override
					public void onCancel() {

					}
				});
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 准备状态开始
	 */
	@SuppressLint("NewApi")
	private void initPrepareStatus() {
		mpDialog = new ProgressDialog(getActivity());
		mpDialog.setMessage("更新准备中...");
		mpDialog.show();
	}

	/**
	 * Created on the main thread, so delayed runnables and AUTO_DOWNLOAD messages run there;
	 * onDestroy drops any still pending.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (msg.what == AUTO_DOWNLOAD) {
				adapter.setUpdateUrlList(multiUrlList, true);
				int headPer = (int) Math.floor(multiUrlList.size() / 2);
				int i = multiUrlList.size() - headPer;
				if (mpDialog != null && mpDialog.isShowing())
					mpDialog.dismiss();
			}
		};
	};

	/**
	 * 更新全部应用
	 */
	private void updateAllApps() {
		// isWifi returns a String, and "0" is treated as not on wifi. Any other value starts the
		// downloads after 100 ms; on "0" a warning dialog asks before using mobile data.
		if (!NetUtils.isWifi(getActivity()).equals("0")) {
			// 用户是已开启并且正在使用wifi网络的状态
			mpDialog.dismiss();
			mHandler.postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					// Disables and greys the button (#909090) so the bulk update cannot be
					// triggered twice; updateData re-enables it on the next data bind.
					mUpdateAllView.setClickable(false);
					mUpdateAllView
							.setBackgroundResource(R.drawable.download_delete_bg_disable);
					mUpdateAllView.setTextColor(Color.parseColor("#909090"));
					adapter.addAllUpdateDown();
				}
			}, DELAYOUT_LOAD);
		} else {
			AlertDialogUtils dialog = new AlertDialogUtils(getActivity());
			dialog.setText(getString(R.string.down_iswifi_title), null,
					getString(R.string.down_iswifi_cancle),
					getString(R.string.down_iswifi_ok));
			dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

				@Override
				public void onRight() {
					mHandler.postDelayed(new Runnable() {
						@SuppressLint("NewApi")
						@Override
						public void run() {
							mUpdateAllView.setClickable(false);
							mUpdateAllView
									.setBackgroundResource(R.drawable.download_delete_bg_disable);
							mUpdateAllView.setTextColor(Color.parseColor("#909090"));
							adapter.addAllUpdateDown();
						}
					}, DELAYOUT_LOAD);
				}

				@Override
				public void onLeft() {
					// Declining the mobile-data warning restores the button's enabled look and
					// clickability.
					mUpdateAllView.setClickable(true);
					TextView mAllUpdate = (TextView) getActivity()
							.findViewById(R.id.all_update);
					mAllUpdate
							.setBackgroundResource(R.drawable.download_delete_bg);
					mUpdateAllView.setTextColor(Color.parseColor("#ffffff"));
				}

				@Override
				public void onCancel() {
					mUpdateAllView.setClickable(true);
					mUpdateAllView
							.setBackgroundResource(R.drawable.download_delete_bg);
					mUpdateAllView.setTextColor(Color.parseColor("#ffffff"));
				}
			});
			dialog.show();
		}
		// Runs after either branch, so in the non-wifi case the progress dialog closes before the
		// user answers the warning.
		mpDialog.dismiss();
	}

	/**
	 * Matches the broadcast package name against every cached row and deletes each matching row
	 * index from the adapter; bean.pkgName must be non-null for the equals call.
	 */
	BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String PkgName = intent.getStringExtra("updatePkgName");
			if (parentDatas != null && parentDatas.results != null) {
				for (int i = 0; i < parentDatas.results.size(); i++) {
					AppsChildBean bean = parentDatas.results.get(i);
					if (bean.pkgName.equals(PkgName)) {
						adapter.delete(i);
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Exceptions are swallowed so super.onDestroy still runs, for example when a receiver was
		// never registered.
		try {
			getActivity().unregisterReceiver(br);
			getActivity().unregisterReceiver(mUpdateReceiver);
			if (mHandler != null)
				mHandler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
		}
		if(adapter != null )
			adapter.removeCallBack();
		super.onDestroy();
	}

	private UpdateReceiver mUpdateReceiver;

	/**
	 * Rereads the cache on every "UpdateAppCount" broadcast. When the service reports "error" and
	 * no cache file exists, it shows the error layout with a retry. When a cache exists, it only
	 * shows a toast. It always ends with initCancelCount, so the host activity must be a
	 * HotMineListActivity or the cast fails.
	 */
	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals("UpdateAppCount")) {
				String result = intent.getStringExtra("result");
				String action = initUpdateLocalData();
				if (!TextUtils.isEmpty(result) && result.equals("error")) {
					if (action.equals("error")) {
						netErrorLayout.setVisibility(View.VISIBLE);
						vs.setVisibility(View.GONE);
						netErrorLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (NetUtils
										.isNetworkAvailable(getActivity())) {
									vs.setVisibility(View.VISIBLE);
									Intent startServiceIntent = new Intent(
											getActivity(),
											FennelinLocalService.class);
									startServiceIntent
											.setAction("UPDATE_ALL_APP");
									startServiceIntent.putExtra("type",
											FennelinLocalService.type4);
									getActivity().startService(
											startServiceIntent);
								} else {
									if (isAdded()) {
										ShowToast.showShortToast(getActivity(),
												getActivity()
														.getResources()
														.getString(
																R.string.fennelin_net_error));
									}
								}
							}
						});
					} else {
						ShowToast.showLongToast(getActivity(), getActivity()
								.getResources().getString(
										R.string.fennelin_net_error));
					}
				}
				((HotMineListActivity) getActivity()).initCancelCount();
			}
		}
	}

	/**
	 * 设置标示没有item的
	 */
	private void visibileItem() {
		// If the cancel cache is missing, unreadable or empty, records the action_11 count event.
		// In every case it then switches to the empty view and hides the list and bottom bar.
		AppsMineParentBean cancleresult = null;
		try {
			cancleresult = (AppsMineParentBean) SerializableUtils
					.readSerFromFileFixed(MyApplication.cancleUpdateLocalAppInfo);
			ArrayList<AppsChildBean> results = null;
			if (cancleresult != null) {
				results = cancleresult.results;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cancleresult == null || cancleresult.results == null
				|| cancleresult.results.size() == 0) {
			AddCountUtil.getIntence(getActivity()).addCount(
					AddCountUtil.action_11, "", "", AddCountUtil.resType1);
		}
		noItemView.setVisibility(View.VISIBLE);
		apps_mine_listview.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * The adapter always receives the list, even when it is null or empty; the button text is
	 * rebuilt only for a non-empty list.
	 */
	private void updateData(ArrayList<AppsChildBean> recommends,
			ArrayList<HashMap<String, String>> as) {
		adapter.notifyData(recommends);
		if (TextUtils.isNoEmptyList(recommends)) {
			apps_mine_listview.setVisibility(View.VISIBLE);

			long patchSize = 0;
			long totalSize = 0;

			// 累计下载总大小及增量更新节省的大小
			for (int i = 0; i < recommends.size(); i++) {
				// Sizes are numeric strings parsed as long, and a non-numeric value throws up to
				// the caller. A row with a patch size downloads only the patch, and the saving is
				// full size minus patch. For example, pkgSize 10000000 and pathSize 2000000 add
				// 2000000 to the total and 8000000 to the saving. Rows with an empty pkgSize are
				// skipped entirely.
				if (!TextUtils.isEmpty(recommends.get(i).pkgSize)) {
					if (!TextUtils.isEmpty(recommends.get(i).pathSize)) {
						patchSize += (Long.parseLong(recommends.get(i).pkgSize) - Long
								.parseLong(recommends.get(i).pathSize));
						totalSize += Long.parseLong(recommends.get(i).pathSize);
					} else
						totalSize += Long.parseLong(recommends.get(i).pkgSize);
				}
			}

			String totleSizeStr = GetFileSizes.formatFileSizeTwo(totalSize);
			String patchSizeStr = GetFileSizes.formatFileSizeTwo(patchSize);
			SpannableString sstring = null;
			// When nothing is saved, the text shows only the total; otherwise it shows the total
			// and the saving.
			if (patchSize <= 0)
				sstring = new SpannableString("全部更新(共" + totleSizeStr + ")");
			else
				sstring = new SpannableString("全部更新(共" + totleSizeStr + "，省"
						+ patchSizeStr + ")");

			// 控制字体大小
			int width = getResources().getDisplayMetrics().widthPixels;
			int bigTextSize = 34;// 大字体
			int smallTextSize = 24;// 小字体

			if (width >= 1080) {
				bigTextSize = 44;
				smallTextSize = 34;
			} else if (width >= 720) {
				bigTextSize = 34;
				smallTextSize = 24;
			} else if (width >= 540) {
				bigTextSize = 24;
				smallTextSize = 18;
			} else if (width < 540) {
				bigTextSize = 22;
				smallTextSize = 16;
			}

			AbsoluteSizeSpan span0 = new AbsoluteSizeSpan(bigTextSize);
			// The first four characters, "全部更新", get the big size; everything from the parenthesis
			// on gets the small size.
			sstring.setSpan(span0, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			AbsoluteSizeSpan span = new AbsoluteSizeSpan(smallTextSize);
			sstring.setSpan(span, 4, sstring.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			mUpdateAllView.setText(sstring);
			mUpdateAllView.setClickable(true);
			mUpdateAllView.setBackgroundResource(R.drawable.download_delete_bg);
			mUpdateAllView.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AccessibilityUtil.isAccessibilitySettingsOn(getActivity())) {
			SharedPreferencesUtils.put(getActivity(), key1, false);
		}

		boolean isSilentInstallOn = (Boolean) SharedPreferencesUtils.get(
				getActivity(), key, false);

		boolean isCloseOn = (Boolean) SharedPreferencesUtils.get(getActivity(),
				close_key, false);

		if (isSilentInstallOn || isCloseOn
				|| AccessibilityUtil.isAccessibilitySettingsOn(getActivity())) {
			removeHeaderView();// 当快装开启则不需要显示
		}

		if (adapter != null)
			adapter.notifyDataSetChanged();
	};

	/**
	 * Empty bodies satisfy the scroll listener interface and also receive the events
	 * PauseOnScrollListener forwards.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public static final String UPDATE_APP_UPDATE_RECEIVER = "com.fennelin.searchapp.UPDATE_APP_UPDATE_RECEIVER";
	/**
	 * On UPDATE_APP_UPDATE_RECEIVER, reapplies row statuses by passing the adapter's current list
	 * back to setStatus.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(UPDATE_APP_UPDATE_RECEIVER)) {
				ArrayList<AppsChildBean> list = adapter.getList();
				adapter.setStatus(list);
			}
		};
	};
}
