/*
 * Offers one button that turns on automatic installation. A click stores true under
 * silent_install_on in shared preferences, shows a short toast and then calls the RootCallBack the
 * host registered. setCallBack must be called before the button can be tapped, because the click
 * uses callBack directly.
 */
package com.fennelin.androidhelper.business.appmanger.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.fragment.BaseFragment;
import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

public class UpdateSecondFragment extends BaseFragment {

	private final String key = "silent_install_on";

	private RootCallBack callBack;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.helper_apps_update_page2, null);
		initView(view);
		return view;
	}

	private void initView(View v) {
		Button btn = (Button) v.findViewById(R.id.apps_update_head_open);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtils.put(getActivity(), key, true);
        ShowToast.showShortToast(getActivity(), "已开启自动安装");
        callBack.rootOnclick();
			}
		});
	}

	/**
	 * Lets the host react once the preference has been saved and the toast shown.
	 */
	public interface RootCallBack{
		void rootOnclick();
	}

	public void setCallBack(RootCallBack callBack){
		this.callBack = callBack;
	}
}
