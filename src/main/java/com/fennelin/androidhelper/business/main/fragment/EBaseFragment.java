/*
 * Base fragment that gives subclasses a shared Universal Image Loader setup, debug logging of each
 * lifecycle callback, and page-selection tracking for pager hosts. onAttach builds the image
 * options and fetches the loader singleton, so both exist before onCreate and any view work. Each
 * logged callback is tagged with getFragName, so two instances of the same class can be told apart
 * in the log. Hosts report selection through onPageSelected, which stores the flag and runs the
 * onPageSelectedImpl hook only when the page is selected and the fragment is added.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class EBaseFragment extends Fragment {
    /**
     * Log tag passed to Utils.E for every lifecycle message from this class.
     */
    public static final String FRAG_TAG = "frag";
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    /**
     * Subclasses assign their inflated root here; onDestroyView clears it.
     */
    protected View mView;
    private boolean isActivityCreated;
    private boolean isSelected;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Loading, empty-URI and failure cases all show the same placeholder drawable. Images are
        // cached on disk but not in memory and fade in over 100 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_hot_picture_small_icon)
                .showImageForEmptyUri(R.drawable.default_hot_picture_small_icon)
                .showImageOnFail(R.drawable.default_hot_picture_small_icon)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
    }

    /**
     * Looks only inside mView, so it works only after a subclass has set mView and before
     * onDestroyView nulls it; otherwise it throws NullPointerException.
     */
    protected View findViewById(int id){
        return mView.findViewById(id);
    }

    protected void log(String msg) {
        // Builds and logs the message only when the global debug flag is on.
        if (Utils.sDebug) {
            Utils.E(FRAG_TAG, msg + " " + getFragName());
        }
    }

    public String getFragName() {
        // Combines class name and identity hash, for example "HotNewsFragment_12345678", so
        // separate instances log under different names.
        return getClass().getSimpleName() + "_" + hashCode();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView");
        // The support Fragment default returns null, so a subclass that needs a view must supply
        // its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        isActivityCreated = true;
        super.onActivityCreated(savedInstanceState);
        log("onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        log("setUserVisibleHint isVisibleToUser " + isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
    }


    @Override
    public void onDestroyView() {
        // Drops the reference to the destroyed view so findViewById cannot reach stale widgets.
        mView = null;
        super.onDestroyView();
        log("onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        log("onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
    }

    public void showToast(String meg) {
        ShowToast.showShortToast(getActivity(), meg);
    }

    public void initData() {
        log("initData");
    }

    public void onPageSelected(boolean isSelected) {
        log("onPageSelected isSelected " + isSelected);
        // The flag is stored even when the fragment is not added, so isPageSelected reflects the
        // host's last call.
        this.isSelected = isSelected;
        // The hook runs only for a selection while attached; a deselection, or a call before
        // attach, only updates the flag.
        if (isSelected && isAdded()) {
            onPageSelectedImpl();
        }
    }

    public void onPageSelectedImpl() {
        log("onPageSelectedImpl");
    }

    public boolean isPageSelected(){
        return isSelected;
    }
}
