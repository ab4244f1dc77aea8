/*
 * Shows a page in an embedded web view, with a title bar whose text and URL come from the
 * launching intent. A JavaScript bridge object, registered under the name "injs", calls back into
 * the activity. WebViewStatus toggles the error view, addDialog stores a type and sends request
 * 308, and downImg saves an image file and registers it in the media store. Network availability
 * is checked before each page load and each request; when offline, the error view with its refresh
 * button is shown instead. The HTTP reply arrives in onSuccess or onError, and a bean with status
 * 0 opens the next screen using the stored type.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.AppsPlaySelectedBean;
import com.fennelin.androidhelper.business.main.callback.IWebViewStatus;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.net.http.WebJavaScript;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StorageUtils;
import com.fennelin.androidhelper.infrastructure.view.CustomWebView;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import org.xutils.common.Callback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 应用宝  内嵌窗口
 *
 */
@SuppressLint("JavascriptInterface")
public class AppsPlaySecondAct extends BaseFragmentActivity implements IWebViewStatus, IHttpApiCallback {

    /**
     * Wrapper view; the raw WebView and the load error view are both taken from it in onCreate.
     */
    private CustomWebView customWebView;
    private WebView mWebView;
    private CustomWebViewLoadErrorView errorView;
    private Head head = new Head();
    private WebJavaScript webJavaScript;
    private String url;
    /**
     * Stub shown while the page is expected to load; hidden as soon as WebViewStatus reports any
     * status, or when no network is found.
     */
    private ViewStub vs;
    /**
     * Last type passed to addDialog; onSuccess reads it when the asynchronous reply arrives, so it
     * must be set before questData sends the request.
     */
    private int type = 1;

    /**
     * Both extras are read back in init. An empty or missing title keeps the layout's own title
     * text, and a missing url leaves the url field null.
     */
    public static void startAct(Context activity, String title, String url) {
        Intent in = new Intent(activity, AppsPlaySecondAct.class);
        in.putExtra("title", title);
        in.putExtra("url", url);
        activity.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_play_second);
        customWebView = (CustomWebView) findViewById(R.id.webview);
        mWebView = customWebView.getWebView();
        errorView = customWebView.getCustomWebViewLoadErrorView();
        errorView.setVisibility(View.GONE);

        head.back = findViewById(R.id.browser_back);
        head.title = (TextView) findViewById(R.id.title_text);
        head.search = findViewById(R.id.title_search);
        head.search.setVisibility(View.GONE);
        vs = (ViewStub) findViewById(R.id.personal_center_vs);
        vs.setVisibility(View.VISIBLE);

        // The bridge gets this activity as its status listener, so status reports from page
        // scripts reach WebViewStatus; it must exist before init registers it with the web view.
        webJavaScript = new WebJavaScript(this);
        webJavaScript.setWebViewStatusListener(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Releasing the web view is handed to PersonalCenterWebViewActivity; the field is then
        // cleared so this activity keeps no reference to the released view.
        PersonalCenterWebViewActivity.destroyWebView(mWebView);
        mWebView = null;
        super.onDestroy();
    }

    private void init() {
        // Exposes the bridge to page scripts as the global object injs. JavaScript is enabled
        // below, before the first loadUrl, so the first page can already call it.
        mWebView.addJavascriptInterface(webJavaScript, "injs");
        mWebView = customWebView.getWebView();
        WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging through browser dev tools is on only when the app's flags include
            // FLAG_DEBUGGABLE, which is normally true only for debug builds.
            mWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        // Only onReceivedError changes behaviour: it reports status 0, which hides the stub and
        // shows the error view. The other overrides just call super.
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
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebViewStatus(0);
            }
        });

        Intent i = getIntent();
        if (i != null) {
            String text = i.getStringExtra("title");
            if (!TextUtils.isEmpty(text)) {
                head.title.setText(text);
            }
            url = i.getStringExtra("url");
        }
        head.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The page is loaded only when a network is reported. Otherwise the stub is hidden and the
        // error view with its refresh button appears at once.
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            mWebView.loadUrl(url);
        } else {
            vs.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            ShowToast.showShortToast(this, getString(R.string.fennelin_net_error));
        }
        // Refresh repeats the same check. When a network is found, it reloads the stored url and
        // swaps the error view back for the stub; when not, it only shows a toast and the error
        // view stays.
        errorView.getFreshButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                    mWebView.loadUrl(url);
                    errorView.setVisibility(View.GONE);
                    vs.setVisibility(View.VISIBLE);
                } else {
                    ShowToast.showShortToast(AppsPlaySecondAct.this, getString(R.string.fennelin_net_error));
                }
            }
        });
    }

    @Override
    public void WebViewStatus(int status) {
        vs.setVisibility(View.GONE);
        if (status == 0) {
            errorView.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            errorView.setVisibility(View.GONE);
        }
    }


    @Override
    public void addDialog(int type) {
        // The type is stored in the field first, because the asynchronous reply handled in
        // onSuccess reads it back to open the next screen.
        this.type = type;
        questData(type);
    }

    @Override
    public void downImg(String url) {
        showLongToast("正在下载");
        // The target directory is created if it is missing. The file name is the current local
        // time formatted as yyyyMMdd_HHmmss with .jpg appended.
        File dirFile = new File(StorageUtils.WALLPAPER_IMG);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        // 获取 SimpleDateFormat
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // 获取当前时间
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(System.currentTimeMillis());
        String name = formatter.format(ca.getTime()) + ".jpg";

        // The name is appended directly to the directory string, so the file lands inside that
        // directory only if WALLPAPER_IMG ends with a path separator.
        File imgFile = new File(StorageUtils.WALLPAPER_IMG + name);

        Callback.CommonCallback<File> callback = new Callback.CommonCallback<File>() {

            // After the file is written, a row pointing at its absolute path is added to the
            // external images table so gallery apps list it. If the insert throws, the file stays
            // on disk and a different toast says it was saved locally only.
            public void onSuccess(File result) {


                try {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, result.getAbsolutePath());
                    values.put(MediaStore.Images.Media.TITLE, "安卓助手壁纸[" + result.getName() + "]");
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.DESCRIPTION, "安卓助手壁纸");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                    AppsPlaySecondAct.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    ShowToast.showShortToast(AppsPlaySecondAct.this, "下载成功，已保存至手机相册");

                } catch (Exception e) {
                    ShowToast.showShortToast(AppsPlaySecondAct.this, "下载成功，已保存至本地");
                }

            }

            public void onError(Throwable ex, boolean isOnCallback) {

            }

            public void onCancelled(Callback.CancelledException cex) {

            }

            public void onFinished() {

            }
        };
        // The download runs through the shared DownloadManager instance, which reports back to the
        // callback above.
        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.downFile(url, imgFile.getAbsolutePath(), callback);
    }

    @Override
    public void onSuccess(int method, Object obj) {
        switch (method) {
            case 308:
                AppsPlaySelectedBean bean = (AppsPlaySelectedBean) obj;
                if (bean != null) {
                    if (bean.status == 0) {
                        AppsPlaySelectedActivity.startAppsPlaySelectedAct(this, type, bean);
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int method, int statusCode) {
        // A failure of request 308 shows the network error toast, whatever the statusCode is.
        switch (method) {
            case 308:
                showShortToast(R.string.fennelin_net_error);
                break;
        }

    }

    /**
     * Sends request 308 with the given type and this activity as the callback, so the reply comes
     * back through onSuccess or onError. When offline, only a toast is shown and no request is
     * sent.
     */
    private void questData(int type) {
        if (NetUtils.isNetworkAvailable(this)) {
            HttpApi.getAppPlaySelctedRequest(getApplicationContext(), 308, type, this);
        } else {
            showShortToast(R.string.fennelin_net_error);
        }
    }

    /**
     * Holder for the title bar views looked up in onCreate; search is hidden there and never shown
     * again.
     */
    private class Head {
        private View back;
        private View search;
        private TextView title;
    }

}
