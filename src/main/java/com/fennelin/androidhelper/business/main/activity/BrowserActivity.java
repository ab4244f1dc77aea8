/*
 * Shows a web page in a WebView with a title bar and a back button. The page comes from the
 * intent's "url" extra, either loaded as a URL or, if it is not one, appended as a search query.
 * Page starts record the current URL, which the JavaScript bridge exposed as "novelclicklistner"
 * checks before saving reading progress to two DAOs and broadcasting an update. Fling gestures on
 * the page hide or show the title bar, and lifecycle callbacks pause and resume the WebView's
 * timers and its own pause and resume methods.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.MyRecourseNovelBean;
import com.fennelin.androidhelper.business.main.bean.NovelChapterBean;
import com.fennelin.androidhelper.infrastructure.db.MyResDao;
import com.fennelin.androidhelper.infrastructure.db.NovelCoverDao;
import com.fennelin.androidhelper.infrastructure.utils.UrlExtractor;
import com.fennelin.androidhelper.infrastructure.utils.UrlNormalizer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * url浏览器界面
 */
public class BrowserActivity extends BaseFragmentActivity implements View.OnClickListener {
	final Pattern	ACCEPTED_URI_SCHEMA	= Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
	private View	mButtonBack;
	private TextView	mTextViewTitle;
	private WebView	mWebview;
	private View mViewTitle;
	/**
	 * The page being shown, written on the UI thread and read by the JavaScript bridge thread.
	 */
	private volatile String currentPageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		mViewTitle = findViewById(R.id.title_layout);
		mButtonBack = findViewById(R.id.browser_back);
		findViewById(R.id.title_search).setVisibility(View.GONE);
		mButtonBack.setOnClickListener(this);
		mTextViewTitle = (TextView) findViewById(R.id.title_text);
		mWebview = (WebView) findViewById(R.id.wv_content);
		// Runs before any loadUrl so the clients and the JavaScript bridge are in place for the
		// first page.
		setWebview();
		Intent intent=getIntent();
		if (intent != null) {
			String url=intent.getStringExtra("url");
			// A missing or empty extra leaves the view on a blank page.
			if (TextUtils.isEmpty(url)) {
				mWebview.loadUrl("about:blank");
			} else {
				intent.getBooleanExtra("isFromNovel", false);
				// Text that UrlExtractor does not accept as a URL is sent as the q parameter of a
				// search URL, and the whole string is then passed through normalizeUrl.
				if (UrlExtractor.isUrl(url)) {
					mWebview.loadUrl(UrlNormalizer.normalizeUrl(url));
				}else{
					mWebview.loadUrl(UrlNormalizer.normalizeUrl("http://search.example/s.m?wver=ta&q="+url));
				}
			}
		}

	}

	@SuppressLint("NewApi")
	private void setWebview() {
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Matcher m = ACCEPTED_URI_SCHEMA.matcher(url);
				// Returning false lets the WebView load the URL itself; returning true stops the
				// load, and nothing else is done with that URL here.
				if (m.matches()) {
					return false;
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Stored before super so that a NovelLabel call from this page sees the new URL
				// when it checks the host.
				currentPageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

		});
		mWebview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Final copies that the anonymous dialog listeners can capture.
				final String geoOrigin = origin;
				final GeolocationPermissions.Callback geoCallback = callback;
				// The dialog cannot be cancelled, so one of the two buttons must be pressed. OK
				// grants and Cancel denies, and the false third argument means the choice is not
				// retained for later requests.
				new AlertDialog.Builder(BrowserActivity.this)
						.setMessage(origin)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								geoCallback.invoke(geoOrigin, true, false);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								geoCallback.invoke(geoOrigin, false, false);
							}
						})
						.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the estimate, for example 5 MB estimated gives a 10 MB quota.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// As above, needing 2 MB raises the limit to 4 MB.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Empty titles keep the previous text.
				if (!TextUtils.isEmpty(title)) {
					mTextViewTitle.setText(title);
				}

			}

		});
		WebSettings webSettings = mWebview.getSettings();
		mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Remote debugging is turned on only on API 19 and above, and only for debuggable builds.
		if (Build.VERSION.SDK_INT >= 19
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true); // 显示放大缩小
		// Applies only on API 15 and above. Pinch zoom stays on through the built-in controls,
		// while the on-screen buttons are hidden.
		if (14 < Build.VERSION.SDK_INT) {
			webSettings.setDisplayZoomControls(false); // 隐藏缩放按钮
		}
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true); // setUseWideViewPort方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。
		webSettings.setDomStorageEnabled(true); // 启用DOM存储
		webSettings.setAppCacheEnabled(true); // 启用APP CACHE API.
		String appCacheDir = this.getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 10 MB, that is 10,485,760 bytes.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
		webSettings.setAllowFileAccess(true); // webview默认即开启了访问本地文件的权限
		if (Build.VERSION.SDK_INT >= 16) {
			// On API 16 and above, JavaScript in file URLs cannot read other file URLs or content
			// from any origin.
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setDatabaseEnabled(true);
		// The same private directory holds web databases and geolocation data.
		String databaseDir = this.getDir("database", Context.MODE_PRIVATE).getPath(); // 获取数据库路径
		webSettings.setDatabasePath(databaseDir);
		webSettings.setGeolocationEnabled(true); // 地理位置
		webSettings.setGeolocationDatabasePath(databaseDir); // 地理位置
		WebIconDatabase db = WebIconDatabase.getInstance();
		db.open(getDir("icons", MODE_PRIVATE).getPath());
		// Page scripts reach NovelLabel as window.novelclicklistner.NovelLabel(json).
		mWebview.addJavascriptInterface(new BrowserNorvelJavascriptInterface(this), "novelclicklistner");
       setWebViewScroolChangeListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browser_back:
			// Steps back through page history first, and closes the screen only when there is no
			// history left.
			if (mWebview.canGoBack()) {
				mWebview.goBack();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers acts on every WebView in the process, so onResume must call resumeTimers.
		mWebview.pauseTimers();
		// When the activity is finishing, loading a blank page stops the current page's activity.
		if (isFinishing()) {
			mWebview.loadUrl("about:blank");
		}
		callHiddenWebViewMethod("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebview.resumeTimers();
		callHiddenWebViewMethod("onResume");
	}


	/**
	 * Looks up a public no-argument WebView method by name and invokes it. Each of the three
	 * exceptions is caught and ignored, so a method that is missing or fails does nothing.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (mWebview != null) {
			try {
				@SuppressWarnings("rawtypes")
				Class noparams[] = {};
				Method method = WebView.class.getMethod(name, noparams);
				method.invoke(mWebview, new Object[] {});
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}

		}
	}

	/**
	 * The reader pages that the app opens are on these three hosts.
	 */
	private static boolean isNovelReaderUrl(String url) {
		// A null host gives false. Hosts are compared exactly, so a subdomain of a listed host
		// does not match.
		String host = UrlExtractor.webHost(url);
		return host != null && (host.equals("static.example") || host.equals("static.novelsite.example") || host.equals("static.fennelin.com"));
	}

	private class BrowserNorvelJavascriptInterface {
		private Context	mContext;

		public BrowserNorvelJavascriptInterface(Context context) {
			mContext = context;
		}

		@JavascriptInterface
		public void NovelLabel(String labelInfo) {
			// Only the novel reader's own pages may record reading progress.
			if (!isNovelReaderUrl(currentPageUrl)) {
				return;
			}
			// The JSON from the page supplies gid, nid and sort for the reading URL.
			NovelChapterBean ncb = JSON.parseObject(labelInfo, NovelChapterBean.class);

			String novel_json = MyResDao.getInstance(mContext).isSaved(ncb.gid + "", "novel");
			// Once the host check passes, the cover DAO gets the reading URL whether or not the
			// novel is saved in MyResDao.
			NovelCoverDao.getInstance(mContext).insert(ncb.gid + "",
					"http://static.example/apps/novel-reading/index.html?cid=eef_eanb&gid=" + ncb.gid + "&nid=" + ncb.nid + "&sort=" + ncb.sort);
			if (!TextUtils.isEmpty(novel_json) && !novel_json.equals("")) {
				MyRecourseNovelBean bean = JSON.parseObject(novel_json, MyRecourseNovelBean.class);
				// For example, gid 12, nid 3 and sort 4 give a URL ending "&gid=12&nid=3&sort=4".
				bean.readingUrl = "http://static.example/apps/novel-reading/index.html?cid=eef_eanb&gid=" + ncb.gid + "&nid=" + ncb.nid + "&sort=" + ncb.sort;
				// Rebuilds the record from ten named fields, so only these keys are written back
				// under the gid.
				JSONObject object = new JSONObject();
				object.put("imageUrl", bean.imageUrl);
				object.put("nid", bean.nid);
				object.put("gid", bean.gid);
				object.put("desc", bean.desc);
				object.put("time", bean.time);
				object.put("readingUrl", bean.readingUrl);
				object.put("newchapter", bean.newchapter);
				object.put("classes", bean.classes);
				object.put("author", bean.author);
				object.put("name", bean.name);
				MyResDao.getInstance(mContext).insert(bean.gid, "novel", object.toString());
				// Broadcast with type 1 after the saved record changes.
				Intent intent=new Intent("com.fennelin.searchapp.NOVELREADUPDATE");
				intent.putExtra("type", 1);
				mContext.sendBroadcast(intent);
			}

		}

	}

	private void setWebViewScroolChangeListener() {
	
	  // isVisible follows the title bar's state, which starts shown, so each fling only acts when
	  // it would change that state.
	  class CustomOnGestureListener implements GestureDetector.OnGestureListener{
		  private boolean isVisible = true;
		  
		@Override
		public boolean onDown(MotionEvent arg0) {
			
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
		     // A downward fling of more than 10 px with positive velocity shows the hidden title
		     // bar.
		     if((e2.getY() - e1.getY())> 10 && velocityY > 0 && isVisible == false){
		    	if(mWebview.getScrollY() == 0){
		    		
		    	}
		    	mViewTitle.setVisibility(View.VISIBLE);
		    	isVisible = true;
		     }
		     if((e1.getY() - e2.getY())> 10 && velocityY < 0 && isVisible == true){
		    	// Hides the bar only when there is content below the visible area. For example,
		    	// content 2000 at scale 1.5 gives 3000, and height 1000 plus scrollY 1500 gives
		    	// 2500, so the bar hides. At scrollY 2000 both sides are 3000, so it stays.
		    	if((int) (mWebview.getContentHeight() * mWebview.getScale()) > mWebview.getHeight() + mWebview.getScrollY()){
		    		mViewTitle.setVisibility(View.GONE);
		    		isVisible = false;
		    	}
		     }
		      
			return false;
		}
		  
	  }
	  
	  final GestureDetector gestureDetector = new GestureDetector(
			  new CustomOnGestureListener());
	  
	  mWebview.setOnTouchListener(new View.OnTouchListener() {     
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				gestureDetector.onTouchEvent(event);
				
				// Returning false leaves scrolling, clicks and zoom to the WebView, so the
				// detector only watches the touches.
				return false;
			}
		}); 
		
	}


}
