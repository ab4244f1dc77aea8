/*
 * Displays a news article in an embedded WebView and lets the user share it. The URL and article
 * metadata come from the launching Intent, or from a new Intent when the running instance is
 * reused. A page loads only when the network is available; otherwise the custom view's error view
 * is shown, and its refresh button retries the load. The WebViewClient sends links containing
 * "news" to BrowserActivity, blocks network images until a page finishes, and hides the ViewStub
 * loading indicator. The share button passes the first cached thumbnail, or the launcher icon,
 * with the title and URL to ShareUtils.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.db.MyResDao;
import com.fennelin.androidhelper.infrastructure.share.ShareUtils;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;
import com.fennelin.androidhelper.infrastructure.view.CustomWebView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NewsBrowserActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageButton backBtn, shareBtn;
	private WebView mWebView;
	/**
	 * Filled from Intent extras in onCreate and onNewIntent; when opened with fromHistory only url
	 * is read there, so the rest stay null.
	 */
	private String url, nid, title, subChanel, sign_type, source, ntime;
	private String[] thumbs;
	private String [] arr_url;
	/**
	 * isMainActivity is 1 when the Intent carried WEB_MAIN=1, which makes the back button reopen
	 * MainHelperActivity before finishing.
	 */
	private int item_type , isMainActivity = 0 , stars;
	private CustomWebView news_webview;
	private boolean fromHistory,fromMyRes;
	/** 保存图片的文件夹名字 **/
	private String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/sousou_download/";
	/**
	 * Set at the end of initViews by looking up nid under the "news" type in MyResDao.
	 */
	private boolean isCollected = false;
	/**
	 * Acts as the loading indicator: shown when a load starts, hidden when a page finishes or when
	 * there is no network.
	 */
	private ViewStub vs ;
	private String imageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_browser);
		url = getIntent().getStringExtra("url");
		fromHistory = getIntent().getBooleanExtra("fromHistory", false);
		fromMyRes = getIntent().getBooleanExtra("fromMyRes", false);
		// A history entry supplies only the URL, so the article metadata extras are skipped.
		if (!fromHistory) {
			nid = getIntent().getStringExtra("WEB_RESID");
			title = getIntent().getStringExtra("WEB_TITLE");
			thumbs = getIntent().getStringArrayExtra("WEB_THUMBS");
			subChanel = getIntent().getStringExtra("WEB_SUBCHANNEL");
			item_type = getIntent().getIntExtra("WEB_RESTYPE", 0);
			sign_type = getIntent().getStringExtra("WEB_RESTAG");
			source = getIntent().getStringExtra("WEB_SOURCE");
			ntime = getIntent().getStringExtra("WEB_NTIME");
			stars = getIntent().getIntExtra("WEB_STARS", 0);
			arr_url = getIntent().getStringArrayExtra("ARR_URI");
		}

		isMainActivity = getIntent().getIntExtra("WEB_MAIN", 0);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers affects every WebView in the process, so onResume must call resumeTimers to
		// restart them.
		mWebView.pauseTimers();
		if (isFinishing()) {
			// Replacing the page with a blank one while finishing stops the article's scripts and
			// media from running on.
			mWebView.loadUrl("about:blank");
		}
		// Invoked by name through reflection; if the method is missing or the call fails, the
		// exception is swallowed and nothing happens.
		callHiddenWebViewMethod("onPause");
		DataCollect.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.resumeTimers();
		callHiddenWebViewMethod("onResume");
		DataCollect.onResume(this);
		StatService.onResume(this);
	}

	/**
	 * Looks up a public no-argument WebView method called name and invokes it on mWebView; does
	 * nothing when mWebView is null.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (mWebView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(mWebView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * A reused instance replaces all article fields from the new Intent, without checking
	 * fromHistory, then shows the loading indicator and loads the new URL.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		nid = intent.getStringExtra("WEB_RESID");
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("WEB_TITLE");
		thumbs = intent.getStringArrayExtra("WEB_THUMBS");
		subChanel = intent.getStringExtra("WEB_SUBCHANNEL");
		item_type = intent.getIntExtra("WEB_RESTYPE", 0);
		sign_type = intent.getStringExtra("WEB_RESTAG");
		source = intent.getStringExtra("WEB_SOURCE");
		ntime = intent.getStringExtra("WEB_NTIME");
		stars = intent.getIntExtra("WEB_STARS", 0);
		isMainActivity = intent.getIntExtra("WEB_MAIN", 0);
		arr_url = intent.getStringArrayExtra("ARR_URI");
		vs.setVisibility(View.VISIBLE);
		mWebView.loadUrl(url);
	}

	/**
	 * Wires the buttons, configures the WebView and starts the first load, so it depends on url
	 * having been read in onCreate.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initViews() {
		backBtn = (ImageButton) findViewById(R.id.browser_back);
		shareBtn = (ImageButton) findViewById(R.id.title_search);
		shareBtn.setImageDrawable(this.getResources().getDrawable(R.drawable.news_browser_share));
		news_webview = (CustomWebView) findViewById(R.id.news_webview);
		vs = (ViewStub) findViewById(R.id.news_browser_vs);
		mWebView = news_webview.getWebView();
		backBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Remote debugging of web contents is enabled only on KitKat or later, and only when the
		// app is built debuggable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		// Offline, no load is attempted; the error view's refresh button is the only way to retry.
		if (NetUtils.isNetworkAvailable(this)) {
			vs.setVisibility(View.VISIBLE);
			mWebView.loadUrl(url);
		} else {
			vs.setVisibility(View.GONE);
			news_webview.getCustomWebViewLoadErrorView().setVisibility(View.VISIBLE);
		}
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the link itself; any URL
				// containing "news" opens in BrowserActivity, and other links load in place.
				boolean ishref = false;
				if (!TextUtils.isEmpty(url) && url.contains("news")) {
					Intent i = new Intent();
					i.setClass(NewsBrowserActivity.this, BrowserActivity.class);
					i.putExtra("url", url);
					startActivity(i);
					ishref = true;
				}
				return ishref;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Network images stay blocked while a page loads so text renders first;
				// onPageFinished unblocks them.
				mWebView.getSettings().setBlockNetworkImage(true);
				super.onPageStarted(view, url, favicon);
				// Hides any error view left from an earlier failure once a new load begins.
				news_webview.getCustomWebViewLoadErrorView().setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				vs.setVisibility(View.GONE);
				mWebView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				news_webview.getCustomWebViewLoadErrorView().setVisibility(View.VISIBLE);
			}

		});
		news_webview.getCustomWebViewLoadErrorView().getFreshButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtils.isNetworkAvailable(NewsBrowserActivity.this)) {
					// Clears the previous content before retrying the same url.
					mWebView.clearView();
					mWebView.loadUrl(url);
					vs.setVisibility(View.VISIBLE);
					news_webview.getCustomWebViewLoadErrorView().setVisibility(View.GONE);
				} else {
					ShowToast.showShortToast(NewsBrowserActivity.this,
							getResources().getString(R.string.fennelin_net_error));
					vs.setVisibility(View.GONE);
					news_webview.getCustomWebViewLoadErrorView().setVisibility(View.VISIBLE);
				}
			}
		});

		// A non-null result from isSaved marks the article as already collected.
		if (MyResDao.getInstance(this).isSaved(nid, "news") != null) {
			isCollected = true;
		} else {
			isCollected = false;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browser_back:
			// When the page was opened from the main screen, MainHelperActivity is started before
			// this activity finishes.
			if (isMainActivity == 1) {
				mWebView.goBack();
				startActivity(new Intent(NewsBrowserActivity.this, MainHelperActivity.class));
			}
			finish();
			break;
		case R.id.title_search:
			Bitmap bitmap = null;
			// Uses only the first thumbnail, and only if it is already in the disk cache;
			// otherwise the launcher icon is shared.
			if(thumbs != null && thumbs.length > 0){
				bitmap = getNewsBitmap(thumbs[0]);
			}
			if(bitmap == null){
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			}
			// Appends the parameters with '&', so a url of "a?id=5" is shared as
			// "a?id=5&cid=eanna&share=1".
			ShareUtils.sharePicContent(this, bitmap, title, url + "&cid=eanna&share=1");
			StatService.onEvent(this, "news_share");
			StatService.onEvent(this, "news_share", "pass", 1);
			break;

		default:
			break;
		}
	}

	/** 保存图片 **/
	public void saveFile(Bitmap bmp, String fileName) {
		BufferedOutputStream bos = null;
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName + ".jpg");
		try {
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			if (bmp != null) {
				if (bos != null) {
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a bitmap only when the disk cache holds a non-empty file for url, so the synchronous
	 * load on the click path decodes the cached copy rather than downloading; otherwise it returns
	 * null.
	 */
	private Bitmap getNewsBitmap(String url){
		Bitmap bmp = null;
		File file = ImageLoader.getInstance().getDiscCache().get(url);
		if(file != null && file.length() > 0){
			bmp = ImageLoader.getInstance().loadImageSync(url);
		}
		return bmp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps the WebView back if it can, starts MainHelperActivity if that is not already
		// open, then finishes this activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			if(!VersionUtils.isOpenActivity(this, MainHelperActivity.class)){
				startActivity(new Intent(this, MainHelperActivity.class));
			}
			finish(); 
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Passes results on to ShareUtils so the sharing flow can complete; any exception is
			// printed and ignored.
			ShareUtils.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onDestroy() {
		// Closes the share window before the activity is torn down.
		ShareUtils.closeWindow();
		super.onDestroy();
	}

}
