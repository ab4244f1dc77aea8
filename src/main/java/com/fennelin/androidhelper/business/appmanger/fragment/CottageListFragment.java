/*
 * Shows a list of CottageBean packages passed in the activity's intent extra, and prunes the list
 * each time the fragment resumes. onCreate reads the list, reports its size to CottageListActivity
 * and checks the SD card. onCreateView binds the list to the adapter or shows the empty view.
 * checkDatas drops replaceable entries whose installed package carries a non-debug signing
 * certificate, and other entries whose package is not found. It then refreshes the adapter and the
 * title count when anything was removed.
 */
package com.fennelin.androidhelper.business.appmanger.fragment;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.activity.CottageListActivity;
import com.fennelin.androidhelper.business.appmanger.adapter.CottageListAdapter;
import com.fennelin.androidhelper.business.appmanger.bean.CottageBean;
import com.fennelin.androidhelper.business.main.fragment.BaseFragment;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.StorageUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.security.auth.x500.X500Principal;

public class CottageListFragment extends BaseFragment {

	private Handler mHandler = null;
	/**
	 * Replaced in onCreate by the intent's datas extra, which may be null.
	 */
	private ArrayList<CottageBean> pkgInfos = new ArrayList<CottageBean>();
	private ListView downloadList;
	private LinearLayout noItemView;
	private int mCurrentLongClickPostion;

	private CottageListAdapter cottageListAdapter;
	private boolean installOnPause = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pkgInfos = (ArrayList<CottageBean>) getActivity().getIntent().getSerializableExtra("datas");
		mHandler = new Handler();
		//更新头部title
		if (pkgInfos != null) {
			((CottageListActivity) getActivity()).updateDownloadingCount("" + pkgInfos.size());
		}
		//对数据进行判断
		if (checkDataIsError()) {
			return;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cottage_list_fragment, null);
		downloadList = (ListView) v.findViewById(R.id.downloading_list);
		noItemView = (LinearLayout) v.findViewById(R.id.noItemView);
		// An empty or missing list hides the list and shows noItemView; the adapter is still set
		// with the same data.
		if (pkgInfos == null || pkgInfos.size() <= 0) {
			downloadList.setVisibility(View.GONE);
			noItemView.setVisibility(View.VISIBLE);
		}
		cottageListAdapter = new CottageListAdapter(getActivity());
		downloadList.setAdapter(cottageListAdapter);
		cottageListAdapter.setNativeData(pkgInfos);
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, so entries whose package state changed while the fragment was
		// hidden are removed.
		checkDatas();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Sets the application-wide autoInstall flag back to true when this list goes away.
		MyApplication.autoInstall = true;
		super.onDestroy();
	}

	/**
	 * 对数据错误进行处理
	 */
	private boolean checkDataIsError() {
		// Returns true unless the SD card is present and writable. In that case it also creates
		// the storage directory; a failed mkdir is only logged and still counts as success.
		boolean hasError = true;
		if (!StorageUtils.isSDCardPresent()) {
			ShowToast.showToast(getActivity(), "未发现SD卡", Toast.LENGTH_LONG);

		} else if (!StorageUtils.isSdCardWrittenable()) {
			ShowToast.showToast(getActivity(), "SD卡不能读写", Toast.LENGTH_LONG);
		} else {
			try {
				StorageUtils.mkdir();
			} catch (IOException e) {
				e.printStackTrace();
			}
			hasError = false;
		}
		return hasError;
	}

	/**
	 * Zero when no list was passed.
	 */
	public int getCount() {
		return pkgInfos != null ? pkgInfos.size() : 0;
	}

	public void checkDatas() {
		// Subject of the Android SDK's generated debug certificate; a certificate with any other
		// subject counts as a release signature.
		X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
		boolean changed = false;
		try {
			for (int i = 0; i < pkgInfos.size(); i++) {
				CottageBean bean = pkgInfos.get(i);

				// getPackageInfo throws NameNotFoundException when the package is not installed.
				// Here that goes to the outer catch, which ends the whole pass without updating
				// the views.
				if (bean.replaceable) {
					// 处理需要自动覆盖安装的情况
					PackageInfo packageInfo = getActivity().getPackageManager()
					        .getPackageInfo(bean.pkgName, PackageManager.GET_SIGNATURES);
					Signature[] signatures = packageInfo.signatures;
					if (signatures != null) {
						for (int j = 0; j < signatures.length; j++) {
							CertificateFactory cf = CertificateFactory.getInstance("X.509");
							ByteArrayInputStream stream = new ByteArrayInputStream(signatures[j].toByteArray());
							X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
							boolean debuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);
							// One non-debug certificate is enough to drop the entry; break skips
							// its remaining signatures.
							if (!debuggable) {
								pkgInfos.remove(i);
								// Stepping back keeps i on the element that moved into the removed
								// slot. Removing index 1 of [A,B,C] sets i to 0, the loop makes it
								// 1, and C is checked next.
								i--;
								changed = true;
								break;
							}
						}
					}
				} else {
					// 处理不需要自动覆盖安装的情况
					if (bean.pkgName != null) {
						// A not-replaceable entry is removed if its package cannot be found, even
						// among uninstalled packages whose data was kept. An entry with a null
						// pkgName is kept.
						try {
							getActivity().getPackageManager()
							        .getPackageInfo(bean.pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
						} catch (PackageManager.NameNotFoundException e) {
							pkgInfos.remove(i);
							i--;
							changed = true;
						}
					}
				}
			}

			if (pkgInfos == null || pkgInfos.size() <= 0) {
				downloadList.setVisibility(View.GONE);
				noItemView.setVisibility(View.VISIBLE);
			}
			if (changed) {
				cottageListAdapter.notifyData(pkgInfos);
				((CottageListActivity) getActivity()).updateDownloadingCount("" + pkgInfos.size());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private PopupWindow popupWindow;

	public interface IActionCallBack {
		public void updateDownloadingCount(String count);

		public void downloadComplete();
	}

}
