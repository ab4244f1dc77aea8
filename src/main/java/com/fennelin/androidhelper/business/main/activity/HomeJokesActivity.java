/*
 * Shows a web page in an embedded WebView, taking its URL and title from the launching Intent, and
 * lets the page's JavaScript share content or open another page through a bridge object. Both
 * bridge calls are limited to hosts that isJokesUrl accepts, checked against currentPageUrl, which
 * the WebViewClient sets as each page starts. Bridge calls reach shareJokes off the main thread,
 * so it only packs its arguments into a Message for JavaScriptCallbackHandler, which loads the
 * share icon and then calls shareJoke. A loading stub and an error view are switched by network
 * checks, page callbacks and the error view's refresh button.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.share.ShareUtils;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.UrlExtractor;
import com.fennelin.androidhelper.infrastructure.view.CustomWebView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 讲个笑话
 */
public class HomeJokesActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ShareUtils shareUtils;

	private CustomWebView jokes_webview;

	private ViewStub jokes_browser_vs;

	private WebView mWebView;

	private ImageButton browser_back;

	private TextView text_hot_title;

	private ImageView browser_more;

	/**
	 * Written by onPageStarted on the UI thread and read by the bridge methods, which the WebView
	 * calls on its own background thread; volatile makes the latest URL visible to them.
	 */
	private volatile String currentPageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		setContentView(R.layout.home_joke_layout);
        // url and title are fields declared lower in the class; getStringExtra returns null for an
        // absent extra, so a missing title replaces the field's default with null.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        initViews();
        
        
	    super.onCreate(savedInstanceState);  
	}
	
	
	@SuppressLint("NewApi")
	private void initViews() {
	    browser_back = (ImageButton) findViewById(R.id.title_back);
        text_hot_title = (TextView) findViewById(R.id.title_text);
        browser_more = (ImageView) findViewById(R.id.title_search);
		jokes_browser_vs = (ViewStub) findViewById(R.id.jokes_browser_vs);
		browser_back.setOnClickListener(this);
		text_hot_title.setText(title);
		
		browser_more.setImageResource(R.drawable.title_refresh);
		browser_more.setOnClickListener(this);
		
		jokes_webview = (CustomWebView) findViewById(R.id.jokes_webview);
		mWebView = jokes_webview.getWebView();
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for page scripts to reach the jokeDetail bridge.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Every load goes to the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        // Remote debugging of page contents is turned on only for debuggable builds on API 19 and
        // up, where this static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
			WebView.setWebContentsDebuggingEnabled(true);
		}
        
        // Exposes the bridge to page scripts as window.jokeDetail; the handler is created here on
        // the UI thread, so its messages are handled there.
        mWebView.addJavascriptInterface(new JokeDetailJavascriptInterface(this, new JavaScriptCallbackHandler()), "jokeDetail");
		
		
        mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean is = false;
				if(!TextUtils.isEmpty(url)){
					if(isJokesUrl(url)){
						mWebView.loadUrl(url);
						is = true;
					}
				}
			    return is;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Recorded as soon as a page starts, so the bridge checks see the page now loading
				// rather than the previous one.
				currentPageUrl = url;
				// Network images are held back until onPageFinished lifts the block, so the page
				// text appears first.
				mWebView.getSettings().setBlockNetworkImage(true);
				super.onPageStarted(view, url, favicon);
				jokes_webview.getCustomWebViewLoadErrorView().setVisibility(View.GONE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {

				jokes_browser_vs.setVisibility(View.GONE);
				mWebView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Swaps the loading stub for the error view, whose refresh button retries the
				// load.
				super.onReceivedError(view, errorCode, description, failingUrl);

				jokes_browser_vs.setVisibility(View.GONE);
				jokes_webview.getCustomWebViewLoadErrorView().setVisibility(View.VISIBLE);
				
			}
		});
        jokes_webview.getCustomWebViewLoadErrorView().getFreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the url from the Intent, not the page that failed; with no connection
				// the error view stays up and a toast is shown.
				if (NetUtils.isNetworkAvailable(HomeJokesActivity.this)) {
					mWebView.loadUrl(url);
					jokes_browser_vs.setVisibility(View.VISIBLE);
					jokes_webview.getCustomWebViewLoadErrorView().setVisibility(View.GONE);
				}else{
					ShowToast.showShortToast(HomeJokesActivity.this, getResources().getString(R.string.fennelin_net_error));
					jokes_browser_vs.setVisibility(View.GONE);
					jokes_webview.getCustomWebViewLoadErrorView().setVisibility(View.VISIBLE);
				}
			}
		});
        
        // First load happens only with a connection; otherwise the error view is shown at once.
        if(NetUtils.isNetworkAvailable(this)){
        		jokes_browser_vs.setVisibility(View.VISIBLE);
        		mWebView.loadUrl(url);
		} else {
			jokes_browser_vs.setVisibility(View.GONE);
			jokes_webview.getCustomWebViewLoadErrorView().setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Accepts the host itself or any subdomain: m.jokes.example passes, while jokes.example.net
	 * and notjokes.example fail, because the suffix checked includes the leading dot. A null host
	 * gives false.
	 */
	private static boolean isJokesUrl(String url) {
		String host = UrlExtractor.webHost(url);
		return host != null && (host.equals("jokes.example") || host.endsWith(".jokes.example"));
	}

	/**
	 * Finds a public no-argument WebView method by name through reflection and calls it on
	 * mWebView; any failure is only logged, so the call becomes a no-op.
	 */
	private void callHiddenWebViewMethod(String name) {
        if (mWebView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(mWebView);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
	
	
	private final class JokeDetailJavascriptInterface {
		private Handler handler;
		private Context context;
		public JokeDetailJavascriptInterface(Context context, Handler hander){
			this.context = context;
			this.handler = hander;
		}
		
		@JavascriptInterface
		public void shareJokes(String title, String iconUrl, String link){
			// Ignored unless the page now showing is on an accepted host.
			if (!isJokesUrl(currentPageUrl)) {
				return;
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("iconUrl", iconUrl);
			bundle.putString("link", link);
			msg.setData(bundle);
			// 101 is the code JavaScriptCallbackHandler switches on; the two must match.
			msg.what=101;
			handler.sendMessage(msg);
		}
		
		
		@JavascriptInterface
		public void gotoTag(String title, String url){
			// Both the current page and the target URL must pass the host check; the target opens
			// in a new instance of this activity with the given title.
			if (!isJokesUrl(currentPageUrl) || !isJokesUrl(url)) {
				return;
			}
			Intent tagList = new Intent(context, HomeJokesActivity.class);
			tagList.putExtra("title", title);
			tagList.putExtra("url", url);
			context.startActivity(tagList);
		}
		
	}

	
	private class JavaScriptCallbackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
			{
				Bundle bundle = msg.getData();
				final String title = bundle.getString("title");
				String iconUrl = bundle.getString("iconUrl");
				final String link = bundle.getString("link");
				if(null != iconUrl){
					
					// Loads the icon asynchronously; if it fails or there is no
					// URL, the launcher icon is used.
					ImageLoader.getInstance().loadImage(iconUrl, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							shareJoke(loadedImage, title, link);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							shareJoke(null, title, link);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							shareJoke(null, title, link);
						}
					});
				} else {
					shareJoke(null, title, link);
				}
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Falls back to the launcher icon when no bitmap arrived; the shared text is a fixed prefix
	 * followed by the page's title.
	 */
	private void shareJoke(Bitmap bmp, String title, String link) {
		if(bmp == null)
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		ShareUtils.sharePicContent(HomeJokesActivity.this, bmp, "给大家讲个笑话:" + title, link);
	}

	private String url =null ;
	String title = "讲个笑话";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_search:
			mWebView.reload();
		default:
			break;
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.pauseTimers();

        if (isFinishing()) {
            // When the activity is closing, the page is replaced by a blank one so its scripts and
            // media stop.
            mWebView.loadUrl("about:blank");
        }
        // Pauses this WebView itself; pauseTimers above is process-wide and affects every WebView
        // in the app.
        callHiddenWebViewMethod("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.resumeTimers();
        callHiddenWebViewMethod("onResume");
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Passes the result on to ShareUtils; any exception it throws is logged and kept from
			// the activity.
			ShareUtils.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		ShareUtils.closeWindow();
		super.onDestroy();
	}
}
