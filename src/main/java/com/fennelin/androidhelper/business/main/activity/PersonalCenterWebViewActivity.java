/*
 * Shows a web page in an embedded WebView, with a header bar, a loading placeholder (ViewStub) and
 * an error view, and links the page to the app's download code through a JavaScript object
 * registered as "injs". onCreate looks up the views and then calls init. init reads the updatable
 * and installed package data from AppSession and builds the bridge from those lists, the handler,
 * the download manager and the shared listArray. It then configures the WebView and loads the
 * intent URL with a version parameter added. The bridge reports load status back through
 * WebViewStatus. onDestroy unregisters from AppSession and tears the WebView down.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.business.main.callback.IWebViewStatus;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.net.http.WebJavaScript;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StorageUtils;
import com.fennelin.androidhelper.infrastructure.utils.UrlExtractor;
import com.fennelin.androidhelper.infrastructure.view.CustomWebView;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import org.xutils.common.Callback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("JavascriptInterface")
public class PersonalCenterWebViewActivity extends BaseFragmentActivity implements UpdateDownloadingCountCall, IWebViewStatus {
    /**
     * Header views, assigned in onCreate before init attaches their click listeners.
     */
    private Head head = new Head();
    private WebView webView;
    private int type=1;

    /**
     * Created while the activity is constructed and handed to the bridge in init.
     */
    private Handler handler=new Handler();

    private CustomWebView customWebView;
    private CustomWebViewLoadErrorView errorView;
    public DownloadManager downloadManager;
    private WebJavaScript appsPlayJavaScript;
    /**
     * Loading placeholder: shown in onCreate, then hidden when a page finishes, when the bridge
     * reports a status, or when the device is offline.
     */
    private ViewStub vs;

    private HashMap<String, UpgradeInfo> packageUpdateList;
    private ArrayList<String> packageLocalList = new ArrayList<String>();
    /**
     * Passed by reference to the bridge in init, so entries the bridge adds are visible here and
     * replayed in updateLocalList.
     */
    private ArrayList<String[]> listArray = new ArrayList<String[]>();
    /**
     * Holds the URL after the version parameter is appended, so the refresh button reloads exactly
     * what was first loaded.
     */
    private String url;
    private boolean fromSplash = false;

    @Override
    public void updateLocalList() {
        // Passes every stored entry back to the bridge's addDoloadHolder in list order; an empty
        // list does nothing.
        if (listArray.size() > 0) {
            for (int i = 0; i < listArray.size(); i++) {
                appsPlayJavaScript.addDoloadHolder(listArray.get(i));
            }
        }
    }

    public static void startAct(Context activity,String title,String url){
        Intent intent=new Intent(activity, PersonalCenterWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
    /**
     * Same as the three-argument form, but also carries a flag that init reads only when the
     * network is available.
     */
    public static void startAct(Context activity,String title,String url,boolean fromSplash){
        Intent intent=new Intent(activity, PersonalCenterWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("from_splash", fromSplash);
        activity.startActivity(intent);
    }

    @Override
    public void updateCount() {
    }

    @Override
    public void WebViewStatus(int status) {
        // The placeholder is hidden for any status; 0 shows the error view, 1 hides it, and other
        // values leave it unchanged.
        vs.setVisibility(View.GONE);
        if (status == 0) {
            errorView.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addDialog(int type) {
        this.type=type;
    }

    @Override
    public void downImg(String url) {
        // This toast appears before the network check, so it also shows when the download is then
        // refused.
        showLongToast("正在下载");
        if (!NetUtils.isNetworkAvailable(this)) {
            ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
        } else {
            File dirFile = new File(StorageUtils.WALLPAPER_IMG);
            // mkdir creates only the last directory level, so the parent of WALLPAPER_IMG must
            // already exist.
            if (!dirFile.exists())
                dirFile.mkdir();
            // The name has one-second precision, so two downloads started within the same second
            // get the same file path.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String fileName = formatter.format(calendar.getTime());
            fileName += ".jpg";
            final File file = new File(StorageUtils.WALLPAPER_IMG + fileName);

            Callback.CommonCallback<File> callback = new Callback.CommonCallback<File>() {

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ShowToast.showShortToast(PersonalCenterWebViewActivity.this, "下载失败，请重新下载");
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(File result) {
                    try {
                        ContentValues values = new ContentValues();
                        // Registers the saved file in the system image store so it appears in the
                        // gallery.
                        values.put(Images.Media.DATA, result.getAbsolutePath());
                        values.put(Images.Media.TITLE, "安卓助手壁纸[" + result.getName() + "]");
                        values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        values.put(Images.Media.DESCRIPTION, "安卓助手壁纸");
                        values.put(Images.Media.MIME_TYPE, "image/jpeg");
                        getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                        ShowToast.showShortToast(PersonalCenterWebViewActivity.this, "下载成功，已保存至手机相册");
                    } catch (Exception e) {
                        // The file is already on disk at this point; only the gallery entry
                        // failed, so the message says it was saved locally.
                        ShowToast.showShortToast(PersonalCenterWebViewActivity.this, "下载成功，已保存至本地");
                    }
                }

            };
            DownloadManager download = DownloadManager.getInstance();
            download.downFile(url, file.getAbsolutePath(), callback);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate, so the bridge is fed the
        // current listArray.
        updateLocalList();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found before init, which uses webView, errorView, vs and head right
        // away.
        setContentView(R.layout.activity_personal_center_webview);
        customWebView= (CustomWebView) findViewById(R.id.personal_center_webview);
        this.webView=customWebView.getWebView();
        errorView=customWebView.getCustomWebViewLoadErrorView();
        errorView.setVisibility(View.GONE);
        head.back=findViewById(R.id.browser_back);
        head.title= (TextView) findViewById(R.id.title_text);
        head.search=findViewById(R.id.title_search);
        head.search.setVisibility(View.GONE);
        vs= (ViewStub) findViewById(R.id.personal_center_vs);
        vs.setVisibility(View.VISIBLE);
        init();
    }

    @TargetApi(19)
    private void init(){
        // Both collections come from AppSession and go to the bridge; packageLocalList's initial
        // empty list is replaced here.
        packageUpdateList = AppSession.get(getApplicationContext()).getUpdateList();
        packageLocalList = AppSession.get(getApplicationContext()).getInstallApp();

        downloadManager = DownloadService.getDownloadManager(this);
        // Registers this activity for AppSession callbacks; onDestroy removes it again.
        AppSession.get(getApplicationContext()).addCallBack(this);
        appsPlayJavaScript = new WebJavaScript(this, webView,
                handler, downloadManager, packageLocalList, packageUpdateList,
                listArray);
        // Page scripts reach the bridge object under the name "injs".
        webView.addJavascriptInterface(appsPlayJavaScript, "injs");
        appsPlayJavaScript.setWebViewStatusListener(this);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true); // 设置js可用
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);

        // With no app cache and LOAD_NO_CACHE, every load, including refresh, fetches from the
        // network.
        ws.setAppCacheEnabled(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            // Only URLs with an accepted scheme are loaded in the WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Matcher matcher = ACCEPTED_URI_SCHEMA.matcher(url);
                if (!matcher.matches()) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                vs.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                // Trims drawing cache and memory after each page finishes.
                PersonalCenterWebViewActivity.webViewLoadComplete(webView);
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                head.title.setText(title);
            }
        }

        head.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });

        url = intent.getStringExtra("url");
        if(NetUtils.isNetworkAvailable(this.getApplicationContext())){
            if (!TextUtils.isEmpty(url) && UrlExtractor.isUrl(url) && !url.contains("version")) {
                url = url + (url.contains("?") ? "&" : "?") + "version=" + MyApplication.version;
            }
            // Loads even when the URL failed the isUrl check, just without the parameter.
            webView.loadUrl(url);
            fromSplash = intent.getBooleanExtra("from_splash", false);
        } else {
            // Offline start: nothing is loaded, so the error view replaces the placeholder and the
            // refresh button becomes the only way to retry.
            vs.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            ShowToast.showShortToast(this, getString(R.string.fennelin_net_error));
        }
        errorView.getFreshButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetUtils.isNetworkAvailable(getApplicationContext())){
                    // Reloads the saved url, which may be null if the intent had no "url" extra.
                    webView.loadUrl(url);
                    errorView.setVisibility(View.GONE);
                    vs.setVisibility(View.VISIBLE);
                }else{
                    ShowToast.showShortToast(PersonalCenterWebViewActivity.this, getString(R.string.fennelin_net_error));
                }
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        // Navigates to a blank page before destruction so the old page stops running.
        webView.loadUrl("about:blank");
        destroyWebView(webView);
        webView = null;
        // Unregisters the callback added in init so AppSession no longer holds this activity.
        AppSession.get(getApplicationContext()).removeCallBack(this);
        SplashActivity.destroyStartMainHelperAct(this);
        super.onDestroy();
    }
    
    public static void destroyWebView(WebView wv) {

        if (wv != null) {

            // The WebView is detached from its parent before being stopped, cleared and destroyed;
            // nothing may use it after destroy.
            ViewGroup parent = (ViewGroup) wv.getParent();
            if (parent != null) {
                parent.removeView(wv);
            }

            wv.stopLoading();
            wv.clearFormData();
            wv.clearAnimation();
            wv.clearDisappearingChildren();

            wv.clearView();
            wv.clearHistory();

            wv.destroyDrawingCache();

            wv.freeMemory();
            wv.destroy();
        }
    }
    
    /**
     * Unlike destroyWebView, this leaves the WebView usable and only releases cached drawing and
     * memory.
     */
    public static void webViewLoadComplete(WebView wv) {

        if (wv != null) {
            wv.clearAnimation();
            wv.clearDisappearingChildren();

            wv.destroyDrawingCache();
            wv.freeMemory();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first steps through WebView history; with no history it finishes, then still falls
        // through to the superclass call.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Case-insensitive, and matches() must cover the whole URL. It accepts http, https or file
     * followed by "://"; inline, data, about or javascript followed by ":"; or any text with a
     * colon before an "@". For example "mailto:a@b" passes through the last alternative.
     */
    final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)" + "((?:" +
                    "http|https|file" + "):\\/\\/" + "|(?:inline|data|about|javascript):" + "|(?:.*:.*@))" +
                    "(.*)");

    /**
     * Groups the header views: back and title both finish the activity, and search is hidden.
     */
    private class Head {
        private View back;
        private TextView title;
        private View search;
    }

}
