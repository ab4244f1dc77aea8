/*
 * Hosts a web page, whose URL comes from a string resource, inside a CustomWebView. A bridge
 * object is registered as "injs" and reports back through the IWebViewStatus methods: load status,
 * a selection request and an image download. A placeholder stub shows while loading. A load error
 * or missing network shows an error view whose button retries. addDialog sends request 308, and
 * its reply opens AppsPlaySelectedActivity with the stored type. When the fragment becomes visible
 * again more than five minutes after the last refresh, the page reloads. A load error backdates
 * that time so the next showing reloads.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsPlaySelectedActivity;
import com.fennelin.androidhelper.business.main.activity.PersonalCenterWebViewActivity;
import com.fennelin.androidhelper.business.main.bean.AppsPlaySelectedBean;
import com.fennelin.androidhelper.business.main.callback.IWebViewStatus;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.net.http.WebJavaScript;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StorageUtils;
import com.fennelin.androidhelper.infrastructure.view.CustomWebView;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.xutils.common.Callback;

@SuppressLint("JavascriptInterface")
public class AppsPlayFragmentNew extends BaseFragment implements IWebViewStatus, IHttpApiCallback {
    private ViewStub vs;
    private CustomWebView customWebView;
    private CustomWebViewLoadErrorView errorView;
    private WebView mWebView;
    /**
     * Read from the application context when the field is initialized, so it does not depend on
     * the fragment being attached.
     */
    private String url = MyApplication.getContextObject().getResources().getString(R.string.fennelin_play_url);
    private WebJavaScript webJavaScript;
    /**
     * The type last passed to addDialog, kept so onSuccess can forward it. It is 3 until the first
     * call.
     */
    private int type = 3;
    Handler handler = new Handler();
    /**
     * Set when the view is created and on each visible reload. WebViewStatus(0) backdates it.
     */
    private long lastDownRefreshSuccessTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.apps_play_fragment_new, container, false);
        vs = (ViewStub) findViewById(R.id.personal_center_vs);
        // Making a ViewStub visible inflates its layout. That layout acts as the loading
        // placeholder until onPageFinished hides it.
        vs.setVisibility(View.VISIBLE);
        customWebView = (CustomWebView) findViewById(R.id.webview);
        mWebView = customWebView.getWebView();
        errorView = customWebView.getCustomWebViewLoadErrorView();
        // init needs mWebView and errorView, so it must follow the lookups above.
        init();
        // Starting the clock here means showing the fragment within five minutes of creation does
        // not reload.
        lastDownRefreshSuccessTime = System.currentTimeMillis();
        return mView;
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void init() {
        // The bridge gets the activity, the WebView, this handler, the download manager, the
        // installed-app and update lists from AppSession, and a new empty list.
        webJavaScript = new WebJavaScript(getActivity(), mWebView, handler, DownloadService.getDownloadManager(getActivity()),
                AppSession.get(getActivity().getApplicationContext()).getInstallApp(),
                AppSession.get(getActivity().getApplicationContext()).getUpdateList(), new ArrayList<String[]>());
        webJavaScript.setWebViewStatusListener(this);
        // Page scripts reach the bridge object as window.injs.
        mWebView.addJavascriptInterface(webJavaScript, "injs");
        // Remote debugging of the page is turned on only on KitKat or later and only in debuggable
        // builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setAppCacheEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fires for error pages too, so the placeholder is always hidden once a load ends.
                vs.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("1", "error");
                // Goes through WebViewStatus so the error view appears and the refresh time is
                // backdated.
                WebViewStatus(0);
            }
        });
        // When there is no network at startup, nothing loads. The error view and a toast appear
        // instead.
        if (NetUtils.isNetworkAvailable(getActivity())) {
            mWebView.loadUrl(url);
        } else {
            vs.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            ShowToast.showShortToast(getActivity(), getString(R.string.fennelin_net_error));
        }
        errorView.getFreshButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry happens only while online. It shows the placeholder again and hides the
                // error view, and onPageFinished hides the placeholder afterwards.
                if (NetUtils.isNetworkAvailable(getActivity())) {
                    vs.setVisibility(View.VISIBLE);
                    mWebView.loadUrl(url);
                    errorView.setVisibility(View.GONE);
                } else {
                    ShowToast.showShortToast(getActivity(), getString(R.string.fennelin_net_error));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PersonalCenterWebViewActivity.destroyWebView(mWebView);
        // Cleared after teardown, so later code in this fragment must not use mWebView until a new
        // view is created.
        mWebView = null;
    }

    @Override
    public void WebViewStatus(int status) {
        if (status == 0) {
            // Moves the timestamp back 300000 ms, which is five minutes. Once at least one more
            // millisecond passes, isRefreshTime returns true, so the next showing reloads.
            lastDownRefreshSuccessTime = System.currentTimeMillis() - 300000;
            errorView.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addDialog(int type) {
        // Stored before the request, so onSuccess forwards this type. A later call before the
        // reply arrives overwrites it.
        this.type = type;
        if (NetUtils.isNetworkAvailable(getActivity())) {
            HttpApi.getAppPlaySelctedRequest(getActivity(), 308, type, this);
        } else {
            ShowToast.showShortToast(getActivity(), getString(R.string.fennelin_net_error));
        }
    }

    @Override
    public void downImg(final String url) {
        ShowToast.showShortToast(getActivity(), "正在下载");
        File dirFile = new File(StorageUtils.WALLPAPER_IMG);
        if (!dirFile.exists()) {
            // mkdir creates only the last folder, so this relies on its parent already existing.
            dirFile.mkdir();
        }
        // The name comes from local time. A download at 14:05:09 gives a name ending in
        // "_140509.jpg", and two downloads in the same second get the same name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String name = formatter.format(calendar.getTime()) + ".jpg";
        final File imgFile = new File(StorageUtils.WALLPAPER_IMG + name);
        // Only onSuccess acts. Cancel, error and finish give no feedback beyond the first toast.
        Callback.CommonCallback<File> callback = new Callback.CommonCallback<File>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(File result) {
                // The downloaded file is registered in MediaStore by its path so gallery apps list
                // it. If the insert throws, the file is still on disk, and a different toast says
                // so.
                try {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, result.getAbsolutePath());
                    values.put(MediaStore.Images.ImageColumns.TITLE, "安卓助手壁纸[" + result.getName() + "]");
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "安卓助手壁纸");
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    ShowToast.showShortToast(getActivity(), "下载成功，已保存至手机相册");
                } catch (Exception e) {
                    ShowToast.showShortToast(getActivity(), "下载成功，已保存至本地");
                }
            }
        };
        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.downFile(url, imgFile.getAbsolutePath(), callback);
    }

    @Override
    public void onSuccess(int method, Object obj) {
        switch (method) {
        case 308:
            AppsPlaySelectedBean bean = (AppsPlaySelectedBean) obj;
            // A null bean or a status other than 0 is ignored without a message.
            if (bean != null && bean.status == 0) {
                AppsPlaySelectedActivity.startAppsPlaySelectedAct(getActivity(), type, bean);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onError(int method, int statusCode) {
        switch (method) {
        // Only failures of request 308 show a toast.
        case 308:
            ShowToast.showShortToast(getActivity(), getString(R.string.fennelin_net_error));
            break;
        default:
            break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // An example: with the last refresh at time T, showing the fragment at T + 6 min gives
        // 360000 > 300000, so the timestamp resets and the page reloads.
        if (!hidden && isRefreshTime()) {
            lastDownRefreshSuccessTime = System.currentTimeMillis();
            mWebView.reload();
        }
    }

    // More than five minutes since the last successful refresh
    private boolean isRefreshTime() {
        // The comparison is strict, so exactly 300000 ms since the last refresh does not count
        // yet.
        return System.currentTimeMillis() - lastDownRefreshSuccessTime > 300000;
    }
}
