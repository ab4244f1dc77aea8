/*
 * Bridges an H5 page in a WebView to native app actions: page scripts call the
 * @JavascriptInterface methods to open detail or web pages, to forward status, dialog and
 * image-download events to an IWebViewStatus listener, and to drive app downloads. Download
 * commands arrive as one semicolon-separated string that runOnAndroidJavaScript parses on the
 * handler's thread, then starts, retries, pauses, installs or launches through DownloadManager and
 * the package manager. Each DetailHolder is handed to DownloadManager as the view holder of a
 * download and reports state back to the page by calling G.getFromAndroid. The installed list,
 * upgrade map and listArray come from the caller and are shared with every holder; download
 * commands need the seven-argument constructor, because the one-argument one leaves handler,
 * webView and downloadManager null.
 */
package com.fennelin.androidhelper.infrastructure.net.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.activity.AppsPlaySecondAct;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.business.main.callback.IWebViewStatus;
import com.fennelin.androidhelper.goldmall.plugin.utils.MyAppLicationUtil;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadViewHolder;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.common.OpenUDID;
import com.squareup.okhttp.HttpUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback;

/**
 * 
 * @ClassName: WebJavaScript
 * @Package com.fennelin.androidhelper.infrastructure.net.http；
 * @Description:H5 中JS和本地app 交互类
 */
public class WebJavaScript {
	/**
	 * Looked up by download id (field 3 of a command) and used to start and stop downloads.
	 */
	public DownloadManager downloadManager;
	/**
	 * Package names treated as installed; refresh reports INSTALL for a package found here. The
	 * constructor replaces it with the caller's list, which may be null.
	 */
	private ArrayList<String> packageLocalList = new ArrayList<String>();
	/**
	 * Package name to upgrade info; a key match marks a download as an update and makes refresh
	 * report UPDATE.
	 */
	private HashMap<String, UpgradeInfo> packageUpdateList;
	/**
	 * Each 'add' command appends its split fields here.
	 */
	private ArrayList<String[]> listArray;
	private WebView webView;
	private Context context;
	private IWebViewStatus webViewStatusListener;
	/**
	 * Runs the download work, since JavascriptInterface methods are called on a WebView background
	 * thread rather than the UI thread.
	 */
	private Handler handler;
	public static final int WEB_STATUS_ERROE = 0;
	public static final int WEB_STATUS_SUCCESS = 1;
	
	/**
	 * 打开应用详情页
	 */
	@JavascriptInterface
	public void gotoDetailPage146(String sign, String pkgName, String sc, String title,String icon,String pkgSize,int dlCount) {
		// Bundles the page's arguments into one AppDetailExtraBean for the detail activity.
		AppDetailExtraBean extraBean = new AppDetailExtraBean();
		extraBean.title = title;
		extraBean.icon = icon;
		extraBean.pkgSize = pkgSize;
		extraBean.dlCount = dlCount;
		extraBean.sign = sign;
		extraBean.pkgName = pkgName;
		extraBean.sc = sc;
		AppsDetailsActivity.startAppsDetailsAct(context, extraBean);
	}
	
	@JavascriptInterface
	public void webStatus(int webStatus) {
		Log.e("1", "javascript WebViewStatus:" + webStatus+"  "+webViewStatusListener);
		// Without a listener set through setWebViewStatusListener the call is dropped.
		if (webViewStatusListener != null) {
			webViewStatusListener.WebViewStatus(webStatus);
		}
	}
	
	@JavascriptInterface
	public void addDialog(int status) {
		Log.e("1", "addDialog:" + status+"  "+webViewStatusListener);
		if (webViewStatusListener != null) {
			webViewStatusListener.addDialog(status);
		}
	}
	
	/**
	 * 壁纸大图，当图片下载按钮被点击的时候，js 调用此接口下载图片
	 * 
	 * @param url
	 *            图片url
	 */
	@JavascriptInterface
	public void downImg(String url) {
		Log.e("1", "downImg:" + url+"  "+webViewStatusListener);
		if (webViewStatusListener != null) {
			webViewStatusListener.downImg(url);
			// The event is recorded only when a listener received the download.
			StatService.onEvent(context, "fun_wallpaper_paperDownload");
		}
	}
	
	
	/**
	 * Leaves webView, handler and downloadManager null, so only the detail, web-page and listener
	 * methods work with this instance.
	 */
	public WebJavaScript(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Lists and map are kept by reference, so later changes by the caller are seen by refresh.
	 */
	public WebJavaScript(Context context, WebView webView, Handler handler,DownloadManager downloadManager, ArrayList<String> packageLocalList, HashMap<String, UpgradeInfo> packageUpdateList,ArrayList<String[]> listArray) {
		super();
		this.context = context;
		this.webView = webView;
		this.packageLocalList = packageLocalList;
		this.handler = handler;
		this.downloadManager = downloadManager;
		this.packageUpdateList=packageUpdateList;
		this.listArray=listArray;
	}

	public void setWebViewStatusListener(IWebViewStatus webViewStatusListener) {
		this.webViewStatusListener = webViewStatusListener;
	}

	/**
	 * 处理 H5 页面发来的下载操作
	 * 
	 * @param data
	 *            以分号分隔：状态;文件名;包名;下载id;icon;创建者;sc;下载地址
	 */
	@JavascriptInterface
	public void runOnAndroidJavaScript(String data) {
		// Copied into a final local for the Runnable, which then runs on the handler's thread.
		final String td = data;
		handler.post(new Runnable() {
			@Override
			public void run() {
				String[] strArray = td.split(";");
				// Fetched before the command is examined; SUCCESS, retry and pause commands expect
				// a record for this id to exist.
				DownloadInfo downloadInfo=downloadManager.getDownLoadInfo(""+strArray[3]);
				//点击下载，开始下载
				if(strArray[0].equals("down")||strArray[0].equals("UPDATE")){
					if(!NetUtils.isNetworkAvailable(context)){
						ShowToast.showShortToast(context, context.getString(R.string.fennelin_net_error));
					}else{
						// The id becomes part of the save path, so an id containing a path
						// separator is ignored with no message to the page.
						if (!isPlainFileName(strArray[3])) {
							return;
						}
						DownloadInfo downloadInfoNew = new DownloadInfo();
						downloadInfoNew.setDid(""+strArray[3]);
						downloadInfoNew.setIconUrl(strArray[4]);
						downloadInfoNew.setAutoRename(false);
						downloadInfoNew.setAutoResume(true);
						downloadInfoNew.setFileName(strArray[1]);
						// Stay empty for 'down', so that command always takes the full APK URL
						// from field 7.
						String dataPatchUrl="";
						String dataPatchSize="";
						if(strArray[0].equals("UPDATE")){
							// UPDATE needs an entry for the package; a missing key gives a null
							// UpgradeInfo.
							UpgradeInfo upgradeInfo=packageUpdateList.get(strArray[2]);
							dataPatchUrl=upgradeInfo.patchUrl;
							dataPatchSize=upgradeInfo.patchSize;
						}
						// A non-empty patch URL switches to a .patch file of the advertised size;
						// patchSize must parse as a long or NumberFormatException is thrown.
						if (!TextUtils.isEmpty(dataPatchUrl)) {
							downloadInfoNew.setDownloadUrl(dataPatchUrl);
							//文件保存路径
							downloadInfoNew.setFileSavePath(Contants.getDownLoadSavePath()+strArray[3]+".patch");
							downloadInfoNew.setFileLength(Long.parseLong(dataPatchSize));
						}else{
							// Full APK; with length 0 refresh reports 0 percent until the length
							// changes.
							downloadInfoNew.setDownloadUrl(strArray[7]);
							downloadInfoNew.setFileSavePath(Contants.getDownLoadSavePath()+strArray[3]+".apk");
							downloadInfoNew.setFileLength(0);
						}
						downloadInfoNew.setSc(strArray[6]);
						downloadInfoNew.setCreateUser(strArray[5]);
						// Flags an upgrade whenever the package has an entry, also for 'down' and
						// for an UPDATE that fell back to the full APK.
						if(packageUpdateList!=null&&packageUpdateList.size()>0){
							if(packageUpdateList.containsKey(strArray[2])){
								//是升级包
								downloadInfoNew.setIsUpdate("1");
							}
						}
						downloadInfoNew.setPackagename(strArray[2]);
						// The holder keeps the fields to echo id and package back; update after
						// addNewDownload sends the first state to the page.
						WebJavaScript.DetailHolder holder=new DetailHolder(strArray, null, downloadInfoNew);
						downloadManager.addNewDownload(downloadInfoNew, true,holder);
						holder.update(downloadInfoNew);
					}
					
				}
				// SUCCESS opens the saved APK in the system installer.
				if("SUCCESS".equals(strArray[0])){
					File file = new File(downloadInfo.getFileSavePath());
					// A missing or empty file has length 0, so nothing is launched.
					if (file != null && file.length()> 0) {
						Intent intentpackage = new Intent(Intent.ACTION_VIEW);
						intentpackage.setDataAndType(Uri.fromFile(new File(downloadInfo.getFileSavePath())),
								"application/vnd.android.package-archive");
						context.startActivity(intentpackage);
						}
				}else if("INSTALL".equals(strArray[0])){
					Intent startLauncherProgram = new Intent();
					// Opens the installed app; a package without a launch intent does nothing.
					Intent intent = context.getPackageManager().getLaunchIntentForPackage(strArray[2]);
					if(intent!=null){
						context.startActivity(intent);
					}
				}
				else if("CANCELLED".equals(strArray[0])||"FAILURE".equals(strArray[0])){
					// Retry of a cancelled or failed download: the state is sent, the record is
					// re-added, then addDoloadHolder attaches a fresh holder and reports again.
					if(!NetUtils.isNetworkAvailable(context)){
						ShowToast.showShortToast(context, context.getString(R.string.fennelin_net_error));
					}else{
						DetailHolder holder=new DetailHolder(strArray, null, downloadInfo);
						holder.update(downloadInfo);
						downloadManager.addNewDownload(downloadInfo, true,holder);
						addDoloadHolder(strArray);
					}
					
				}else if("LOADING".equals(strArray[0]) || "STARTED".equals(strArray[0])){
					// A tap during a running download pauses it, then the record's state is
					// reported to the page.
					downloadManager.stopDownload(downloadInfo);
					addDoloadHolder(strArray);
				}
				else if("WAITING".equals(strArray[0])){
					
				}else if(strArray[0].equals("add")){
					//把下载中的添加到 下载进度数据源中
					listArray.add(strArray);
					// Registers a row the page shows: its fields go to listArray and its current
					// state is reported.
					addDoloadHolder(strArray);
				}
				
			}
		});
	}

	
	/**
	 * Rejects null and any name containing '/', '\\' or the platform separator, so the id stays
	 * one path segment when appended to the save path.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf(File.separatorChar) < 0;
	}

	@JavascriptInterface
	public void gotoNewWeb(String url, String title) {
		// Adds the shared query parameters before opening the URL in AppsPlaySecondAct.
		HttpUrl.Builder urlBuilder = getUrlBuilder(url);
		Log.e("1", "gotoNewWeb:" +urlBuilder.toString()+ "  title:"+title);
		AppsPlaySecondAct.startAct(context, title, urlBuilder.toString());
	}
	
	/**
	 * Builds a holder for one page row, restarts the download only if its record is waiting,
	 * started or loading, then reports state twice, since update also calls refresh. With no
	 * record, refresh falls back to the package lists.
	 */
	public void addDoloadHolder(String[] childbean) {
		if(childbean!=null){
			DownloadInfo downloadInfo=downloadManager.getDownLoadInfo(""+childbean[3]);
			DetailHolder holder=new DetailHolder(childbean, null, downloadInfo);
			if(downloadInfo!=null&&downloadInfo.getState()!=null){
				if(downloadInfo.isStateWaiting()||downloadInfo.isStateStarted()||downloadInfo.isStateLoading()){
					//开始下载
					downloadManager.addNewDownload(downloadInfo, true,holder);
				}
			}
			holder.update(downloadInfo);
			holder.refresh();
		}
		
	}
	
	/** 把下载状态回传给 H5 页面 */
	public class DetailHolder extends DownloadViewHolder {
		/**
		 * Command fields from the page; refresh reads [2] package name and [3] download id.
		 */
		private String[] bean;
		/**
		 * Set only by update; the constructor passes its record to the superclass alone, so
		 * refresh uses the package-list fallback until update is called.
		 */
		private DownloadInfo downloadInfo;
		public DetailHolder(String[] childbean, View view,DownloadInfo downloadInfo) {
			super(view, downloadInfo);
			this.bean = childbean;
		}
		
		/**
		 * Every download callback re-sends the full state instead of using its arguments.
		 */
		@Override
		public void onWaiting() {
			refresh();
		}

		@Override
		public void onStarted() {
			refresh();
		}

		@Override
		public void onLoading(long total, long current) {
			refresh();
		}

		@Override
		public void onSuccess(File result) {
			refresh();
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			refresh();
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
			refresh();
		}
		
		@Override
		public void update(DownloadInfo downloadInfo) {
			super.update(downloadInfo);
			this.downloadInfo = downloadInfo;
			refresh();
		}

		public void refresh() {
			if (downloadInfo != null) {
				int progressint=0;
					// Percent is progress times 100 over length, e.g. 250 of 1000 gives 25;
					// skipped when length is 0 to avoid dividing by zero.
					if(downloadInfo.getFileLength()>0){
						progressint=(int) (downloadInfo.getProgress() * 100/ downloadInfo.getFileLength());
					}
				String state = downloadInfo.getState();
				// Message "id;state;percent;progress;length", e.g. "42;LOADING;25;250;1000",
				// handled by G.getFromAndroid in the page.
				webView.loadUrl("javascript:G.getFromAndroid('" + bean[3] + ";" + state + ";" + progressint
						+ ";" + downloadInfo.getProgress() + ";" + downloadInfo.getFileLength()+ "')");
			} else {
				// With no record the page gets a button state: UPDATE if the package has an
				// upgrade entry, else INSTALL if it is in the installed list, else down.
				if (packageUpdateList != null&&packageUpdateList.size()>0) {
					//有可升级的包
					if (packageUpdateList.containsKey(bean[2])) {
						webView.loadUrl("javascript:G.getFromAndroid('" + bean[3] + ";UPDATE')");
					}else if(packageLocalList!=null&&packageLocalList.size()>0){
						if (packageLocalList.contains(bean[2])) {
							webView.loadUrl("javascript:G.getFromAndroid('" + bean[3] + ";INSTALL')");
						} else {
							webView.loadUrl("javascript:G.getFromAndroid('" + bean[3] + ";down')");
						}
					} else {
						webView.loadUrl("javascript:G.getFromAndroid('" + bean[3] + ";down')");
					}
				}else{
					if(packageLocalList!=null&&packageLocalList.size()>0){
						//在已安装列表中有数据
						if (packageLocalList.contains(bean[2])) {
							webView.loadUrl("javascript:G.getFromAndroid('" + bean[3] + ";INSTALL')");
						} else {
							webView.loadUrl("javascript:G.getFromAndroid('" + bean[3] + ";down')");
						}
					} else {
						webView.loadUrl("javascript:G.getFromAndroid('" + bean[3] + ";down')");
					}
				}

			}

		}
	}
	
	 /**
     * 为http统一添加参数，不需要设置参数可直接不调用此函数
     *
     * @param url
     */
    private HttpUrl.Builder getUrlBuilder(String url) {
        // HttpUrl.parse returns null for a malformed or non-http(s) URL, so such input throws
        // NullPointerException here.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        // addQueryParameter appends, so a URL already holding udid, esuid, appkey, cid or version
        // ends up with that name twice.
        urlBuilder.addQueryParameter("udid", OpenUDID.getOpenUDID(MyApplication.getContextObject()));
        urlBuilder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        urlBuilder.addQueryParameter("appkey", "com.fennelin.androidhelper");
        urlBuilder.addQueryParameter("cid",MyAppLicationUtil.cid);
        urlBuilder.addQueryParameter("version",MyAppLicationUtil.version);
        return urlBuilder;
    }
}
