/*
 * Shows a novel's cover page: description, cover image, shelf state and a list of similar novels.
 * The startAct overloads copy fields from one of four bean types into Intent extras, and onCreate
 * reads them back into fields and fills the views. onCreate also requests the recommend data
 * (request code 104), and onSuccess stores it in the shared fields lists, desc, readingUrl,
 * url_new and num. The read, chapter, list and add-to-shelf clicks all depend on that response:
 * while lists is empty, they report the novel as unavailable. onResume rebuilds readingUrl on
 * every resume after the first, and onStop reports how long the page was shown.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.HotNovelSimilarRecommendAdapter;
import com.fennelin.androidhelper.business.main.bean.HotNovelChildBean;
import com.fennelin.androidhelper.business.main.bean.MyRecourseNovelBean;
import com.fennelin.androidhelper.business.main.bean.NovelListParentBean;
import com.fennelin.androidhelper.business.main.bean.NovelRankChildBean;
import com.fennelin.androidhelper.business.main.bean.NovelRecomendChildBean;
import com.fennelin.androidhelper.business.main.bean.NovelRecommendParentBean;
import com.fennelin.androidhelper.infrastructure.db.MyResDao;
import com.fennelin.androidhelper.infrastructure.db.NovelCoverDao;
import com.fennelin.androidhelper.infrastructure.db.NovelHistoryDao;
import com.fennelin.androidhelper.infrastructure.db.NovelLookHistoryListDao;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.share.ShareUtils;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.DateUtils;
import com.fennelin.androidhelper.infrastructure.utils.HistoryDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.MyListView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热点小说封面页面
 */
@SuppressWarnings("deprecation")
public class HotNovelCoverActivity extends BaseFragmentActivity implements View.OnClickListener, IHttpApiCallback {
	/**
	 * Its text doubles as shelf state: onClick refuses a second add when the label already reads
	 * "已在书架".
	 */
	private Button mCollectButton;
	private TextView hot_novel_cover_title;
	private TextView hot_novel_cover_author;
	private TextView hot_novel_cover_kind;
	private TextView hot_novel_cover_time;
	private TextView hot_novel_cover_chapter;
	private TextView hot_novel_cover_content;
	private TextView text_hot_title;
	private ImageView hot_novel_cover_image;

	private ImageButton hot_novel_search;
	private ViewStub vs;
	private RelativeLayout netErrorLayout;

	/**
	 * Starts empty and is replaced only in onSuccess, so before the response arrives every gated
	 * click shows the unavailable toast.
	 */
	private ArrayList<NovelRecomendChildBean> lists = new ArrayList<NovelRecomendChildBean>();
	private MyListView hot_novel_hot_list;
	private HotNovelSimilarRecommendAdapter adapter;

	private String nid;
	private String gid;
	private String name;
	private String author;
	private String classes;
	private String time;
	private String chapter;
	private String desc;
	private String imageUrl;
	private NovelRecommendParentBean result;
	/**
	 * Starts as the reading URL saved in NovelCoverDao for gid, or null; onSuccess either extends
	 * it with "&lst=" + last_sort or builds a default, and onResume rebuilds it on later resumes.
	 */
	private String readingUrl = null;
	/**
	 * Set in onSuccess with sort equal to last_sort, so it opens the latest chapter; the chapter
	 * click and the look-history records use it.
	 */
	private String url_new;
	/**
	 * Stays false through the first onResume, so the readingUrl rebuild runs only on returns to
	 * this page, after data may have loaded.
	 */
	private boolean notFirst;
	private String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/sousou_download/";
	/**
	 * Copied from result.last_sort in onSuccess and stays 0 before that; it is sent as the "num"
	 * extra and as the record's "size".
	 */
	private int num;

	/**
	 * Set at each onResume; onStop subtracts it from the current time to get the time spent on the
	 * page.
	 */
	private long startTime;
	private long stopTime;
	/**
	 * Reused across onStop calls; each call overwrites the same keys before handing the map to
	 * CustomDataCollect.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();

	/**
	 * No "desc" or "num" extra is set here; gid and nid go in as strings because onCreate reads
	 * them with getStringExtra.
	 */
	public static void startAct(Context context, HotNovelChildBean novelBean) {
		Intent intent = new Intent(context, HotNovelCoverActivity.class);
		intent.putExtra("name", novelBean.name);
		intent.putExtra("author", novelBean.author);
		intent.putExtra("class", novelBean.classes);
		intent.putExtra("time", DateUtils.getTimeFormatText(novelBean.lastTime));
		intent.putExtra("chapter", novelBean.lastChapterName);
		intent.putExtra("gid", "" + novelBean.gid);
		intent.putExtra("nid", "" + novelBean.nid);
		intent.putExtra("imageUrl", novelBean.imgUrl);
		context.startActivity(intent);
	}

	/**
	 * The kind text combines status and category with two spaces between them, for example "连载
	 * 玄幻".
	 */
	public static void startAct(Context context, NovelRankChildBean novelBean) {
		Intent intent = new Intent(context, HotNovelCoverActivity.class);
		intent.putExtra("name", novelBean.book_name);
		intent.putExtra("author", novelBean.author);
		intent.putExtra("class", novelBean.status + "  " + novelBean.category);
		intent.putExtra("time", DateUtils.getTimeFormatText(novelBean.last_time));
		intent.putExtra("chapter", novelBean.lastchapter_name);
		intent.putExtra("desc", "");
		intent.putExtra("gid", "" + novelBean.gid);
		intent.putExtra("nid", "" + novelBean.nid);
		intent.putExtra("imageUrl", novelBean.coverImgUrl);
		intent.putExtra("num", novelBean.last_sort);
		context.startActivity(intent);
	}

	public static void startAct(Context context, NovelRecomendChildBean novelBean) {
		Intent intent = new Intent(context, HotNovelCoverActivity.class);
		intent.putExtra("name", novelBean.novel_name);
		intent.putExtra("author", novelBean.author);
		intent.putExtra("class", novelBean.classes);
		intent.putExtra("time", DateUtils.getTimeFormatText(novelBean.last_update_time));
		intent.putExtra("chapter", novelBean.last_chapter_name);
		intent.putExtra("desc", "");
		intent.putExtra("gid", "" + novelBean.gid);
		intent.putExtra("nid", "" + novelBean.nid);
		intent.putExtra("imageUrl", novelBean.cover_url);
		intent.putExtra("num", novelBean.last_sort);
		context.startActivity(intent);
	}

	/**
	 * Unlike the other overloads, the time is passed through as stored, without DateUtils
	 * formatting.
	 */
	public static void startAct(Context context, MyRecourseNovelBean novelBean) {
		Intent intent = new Intent(context, HotNovelCoverActivity.class);
		intent.putExtra("name", novelBean.name);
		intent.putExtra("author", novelBean.author);
		intent.putExtra("class", novelBean.classes);
		intent.putExtra("time", novelBean.time);
		intent.putExtra("chapter", novelBean.newchapter);
		intent.putExtra("desc", "");
		intent.putExtra("gid", "" + novelBean.gid);
		intent.putExtra("nid", "" + novelBean.nid);
		intent.putExtra("imageUrl", novelBean.imageUrl);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUI must run before setContent, because setContent may set the text of
		// mCollectButton, which initUI assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_novel_cover);
		// Built before setContent and the adapter, since both display images with these options:
		// loading and empty URIs show list_bg, failures show inull, and images are cached on disk
		// only.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_bg).showImageForEmptyUri(R.drawable.list_bg).showImageOnFail(R.drawable.inull)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R.drawable.list_bg).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
		Intent in = getIntent();
		gid = in.getStringExtra("gid");
		nid = in.getStringExtra("nid");
		name = in.getStringExtra("name");
		author = in.getStringExtra("author");
		classes = in.getStringExtra("class");
		time = in.getStringExtra("time");
		chapter = in.getStringExtra("chapter");
		imageUrl = in.getStringExtra("imageUrl");
		// With no gid there is no saved reading URL, and readingUrl stays null until onSuccess
		// builds the default.
		if (!com.fennelin.androidhelper.infrastructure.utils.TextUtils.isEmpty(gid) ) {
			readingUrl = NovelCoverDao.getInstance(this).queryReadingUrl(gid);
		}
		initUI();
		setContent();
		hot_novel_hot_list = (MyListView) findViewById(R.id.novel_novel_covel_pulllist);
		adapter = new HotNovelSimilarRecommendAdapter(this, options, imageLoader);
		// When offline, no request is sent; the loading stub is hidden and the error layout
		// retries the request on tap once the network is back.
		if (NetUtils.isNetworkAvailable(this)) {
			HttpApi.getNovelRecomendList(this, 104, gid, this);
		} else {
			if (netErrorLayout != null) {
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetUtils.isNetworkAvailable(HotNovelCoverActivity.this)) {
							vs.setVisibility(View.VISIBLE);
							netErrorLayout.setVisibility(View.GONE);
							HttpApi.getNovelRecomendList(HotNovelCoverActivity.this, 104, gid, HotNovelCoverActivity.this);
						} else {
							ShowToast.showShortToast(HotNovelCoverActivity.this, getResources().getString(R.string.fennelin_net_error));
						}
					}
				});
			}

		}
		// The adapter is attached empty, and onSuccess fills it through notifyData.
		hot_novel_hot_list.setAdapter(adapter);
		StatService.onEvent(this, "nov_cover_count");
		StatService.onEvent(this, "nov_page", "pass", 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();

		// On a return to this page, for example from the reader, readingUrl is re-read from the
		// database so it reflects the latest saved position; an offline return keeps the old
		// value.
		if (notFirst) {
			if (!NetUtils.isNetworkAvailable(this)) {
				return;
			}

			// Example: saved URL U and last_sort 120 give U + "&lst=120"; the next check replaces
			// this with the default start-at-sort-1 URL when nothing is saved.
			if (result != null && gid != null )
				readingUrl = NovelCoverDao.getInstance(this).queryReadingUrl(gid) + "&lst=" + result.last_sort;

			if (com.fennelin.androidhelper.infrastructure.utils.TextUtils.isEmpty(NovelCoverDao.getInstance(this).queryReadingUrl(gid)) && result != null) {
				readingUrl = "http://static.novelsite.example/apps/novel-reading/index.html?cid=eef_eanb&gid=" + gid + "&nid=" + nid + "&sort=1" + "&lst=" + result.last_sort;
			}
		}
		notFirst = true;

		StatService.onResume(this);

	}

	@Override
	protected void onStop() {
		// Example: resumed at 1000 ms and stopped at 6000 ms, so "stoptime" becomes "5000".
		stopTime = System.currentTimeMillis() - startTime;

		map.put("inpage", "com.fennelin.searchapp.fragment.Tab2Fragment");
		map.put("channel", "小说");
		map.put("restype", classes);
		map.put("resname", name);
		map.put("resid", "" + gid);
		map.put("action", "read");

		map.put("stoptime", "" + stopTime);

		CustomDataCollect.getInstance().fillData(map);

		super.onStop();
	}

	/**
	 * Looks up the views and fills them from the Intent fields; description, chapter and list are
	 * filled later in onSuccess.
	 */
	private void setContent() {
		hot_novel_cover_title = (TextView) findViewById(R.id.hot_novel_cover_title);
		hot_novel_cover_author = (TextView) findViewById(R.id.hot_novel_cover_author);
		hot_novel_cover_kind = (TextView) findViewById(R.id.hot_novel_cover_kind);
		hot_novel_cover_time = (TextView) findViewById(R.id.hot_novel_cover_time);
		hot_novel_cover_chapter = (TextView) findViewById(R.id.hot_novel_cover_chapter);
		hot_novel_cover_content = (TextView) findViewById(R.id.hot_novel_cover_content);
		text_hot_title = (TextView) findViewById(R.id.title_text);
		hot_novel_cover_image = (ImageView) findViewById(R.id.hot_novel_cover_image);
		vs = (ViewStub) findViewById(R.id.hot_novel_cover_vs);
		netErrorLayout = (RelativeLayout) findViewById(R.id.loader_error_novel_cover);
		hot_novel_search = (ImageButton) findViewById(R.id.title_search);
		// Showing the stub acts as the loading indicator; onSuccess and onError hide it again.
		vs.setVisibility(View.VISIBLE);
		hot_novel_cover_title.setText(name);
		hot_novel_cover_author.setText("作者:" + author);
		hot_novel_cover_kind.setText(classes);
		// time is null when the caller set no "time" extra, so "未知" is shown and later stored in
		// records.
		if (time == null) {
			time = "未知";
		}
		hot_novel_cover_time.setText("更新：" + time);
		hot_novel_search.setImageResource(R.drawable.news_browser_share);
		// Shows "无" when there is no chapter; onSuccess overwrites it when the server sends a
		// chapter name.
		if (TextUtils.isEmpty(chapter)) {
			hot_novel_cover_chapter.setText("无");
		} else {
			hot_novel_cover_chapter.setText(chapter);
		}

		text_hot_title.setText(name);

		imageLoader.displayImage(imageUrl, hot_novel_cover_image, options);
		hot_novel_search.setVisibility(View.VISIBLE);
		// The shelf entry is keyed by gid and the type "novel"; a non-null result means the novel
		// is already saved.
		if (MyResDao.getInstance(this).isSaved("" + gid, "novel") != null) {
			mCollectButton.setText("已在书架");
		}
	}

	private void initUI() {
		findViewById(R.id.browser_back).setOnClickListener(this);
		findViewById(R.id.hot_novel_cover_read).setOnClickListener(this);
		findViewById(R.id.hot_novel_cover_list).setOnClickListener(this);
		mCollectButton = (Button) findViewById(R.id.hot_novel_cover_add);
		mCollectButton.setOnClickListener(this);
		findViewById(R.id.hot_novel_cover_chapter).setOnClickListener(this);
		findViewById(R.id.title_search).setOnClickListener(this);
		findViewById(R.id.title_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Title and back both leave the page, first starting MainHelperActivity if it is not open
		// so that finishing does not close the app.
		case R.id.title_text:
		case R.id.browser_back:
			if (!VersionUtils.isOpenActivity(this, MainHelperActivity.class)) {
				Intent intent = new Intent(this, MainHelperActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		// This button shows the share icon set in setContent; sharing needs the network, a cover
		// bitmap and desc, which onSuccess sets.
		case R.id.title_search:
			if (NetUtils.isNetworkAvailable(this)) {
				Bitmap bitmap = getCoverBitmap();
				if (bitmap != null && desc != null) {
					// The share text is name, then desc up to its first "。", then readingUrl; with
					// desc "甲。乙。" only "甲" is used, and nothing happens if any of the three is
					// empty.
					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(readingUrl))
						ShareUtils.shareNovel(this, bitmap, name + desc.split("。")[0] + readingUrl, readingUrl);
				} else {
					ShowToast.showShortToast(this, "数据未加载，无法分享");
				}
			} else {
				ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
			}
			break;
		// Opens the latest chapter through url_new, records browse history and adds a look-history
		// record.
		case R.id.hot_novel_cover_chapter:
			if (TextUtils.isEmptyList(lists)) {
				ShowToast.showShortToast(this, "抱歉，此小说已下架");
				return;
			}
			Intent in3 = new Intent(this, BrowserActivity.class);
			in3.putExtra("url", url_new);
			in3.putExtra("novel_name", name);
			in3.putExtra("novel_nid", nid);
			in3.putExtra("isFromNovel", true);
			startActivity(in3);
			HistoryDataCollect.getInstance(this).setData(2, name, url_new);

			String add1=addReousce(true);
			
			// The read broadcast goes out only when the insert returns 1.
			if (NovelLookHistoryListDao.getInstance(HotNovelCoverActivity.this).insert(gid, "novel",
					add1) == 1) {
				sendReadBroadcast();
			}
			
			break;
		// Adding is refused when the button already shows the saved label or when no data has
		// loaded.
		case R.id.hot_novel_cover_add:
			if (mCollectButton.getText().toString().equals("已在书架")) {
				ShowToast.showShortToast(this, "您已经加入书架");
				return;
			}
			if (TextUtils.isEmptyList(lists)) {
				ShowToast.showShortToast(this, "抱歉，此小说已下架");
				return;
			}
			StatService.onEvent(this, "nov_collect");
			StatService.onEvent(this, "nov_collect", "pass", 1);
			String add=addReousce(false);
			
			// Only a return of 1 counts as newly added; it updates the label and broadcasts; any
			// other result is shown as already on the shelf.
			if (MyResDao.getInstance(HotNovelCoverActivity.this).insert(gid, "novel",
			add) == 1) {
				ShowToast.showShortToast(this, "已成功加入书架");
				mCollectButton.setText("已在书架");
				Intent intent_readNovel = new Intent("BroadCastRecevier_AddNovel");
				sendBroadcast(intent_readNovel);
			} else {
				ShowToast.showShortToast(this, "您已经加入书架");
			}
			break;
		// Opens readingUrl, the saved or default reading position, rather than the latest chapter.
		case R.id.hot_novel_cover_read:
			if (TextUtils.isEmptyList(lists)) {
				ShowToast.showShortToast(this, "抱歉，此小说已下架");
				return;
			}
			StatService.onEvent(this, "nov_read");
			StatService.onEvent(this, "nov_read", "pass", 1);
			HistoryDataCollect.getInstance(this).setData(2, name, readingUrl);
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("url", readingUrl);
			intent.putExtra("isFromNovel", true);
			CustomDataCollect.getInstance().fillDataVideoKeyValue("03", "", "", "read", name);

			startActivity(intent);
			// gid and nid must be numeric strings here, because Integer.parseInt throws on
			// anything else.
			if (!TextUtils.isEmpty(gid) && !TextUtils.isEmpty(nid)){
				new NovelHistoryDao(this).insert(Integer.parseInt(gid), Integer.parseInt(nid));
				sendUpdateRequest();
			}
			
			
			String add2=addReousce(true);
			
			if (NovelLookHistoryListDao.getInstance(HotNovelCoverActivity.this).insert(gid, "novel",
					add2) == 1) {
				sendReadBroadcast();
			}
			break;
		// Opens the chapter list and passes a look-history record built with url_new as
		// "read_str".
		case R.id.hot_novel_cover_list:
			if (TextUtils.isEmptyList(lists)) {
				ShowToast.showShortToast(this, "抱歉，此小说已下架");
				return;
			}
			Intent in_list = new Intent(this, HotNovelListActivity.class);
			in_list.putExtra("gid", gid);
			in_list.putExtra("nid", nid);
			in_list.putExtra("name", name);
			in_list.putExtra("classes", classes);
			in_list.putExtra("num", num);
			
			String add3 = addReousce(true);
			
			in_list.putExtra("read_str", add3);
			startActivity(in_list);
			break;
		}
	}

	/**
	 * Builds the JSON record stored in the shelf and history tables. When isLook is true,
	 * "readingUrl" is overwritten with url_new, so look-history entries open at the latest chapter
	 * rather than the saved reading position. The cover image is loaded in the background and
	 * written to ALBUM_PATH as nid + "novel.jpg" once it arrives. Only the path goes into
	 * "imageName", and it is "" when imageUrl is null.
	 */
	private String addReousce(boolean isLook) {
		// Reads the current field values, so a record built before onSuccess has null desc,
		// readingUrl and url_new, and a size of "0".
		JSONObject object = new JSONObject();
		object.put("imageUrl", imageUrl);
		object.put("nid", nid);
		object.put("gid", gid);
		object.put("desc", desc);
		object.put("time", time);
		object.put("readingUrl",readingUrl );
		object.put("newchapter",chapter );
		object.put("classes", classes);
		object.put("author", author);
		object.put("name", name);
		object.put("size", ""+num);
		
		if(isLook){
			object.put("readingUrl", url_new);
		}
		if (imageUrl != null) {
			// The cover is fetched off the UI thread and saved once it arrives.
			final String fileName = nid + "novel";
			// The listener writes the file only after loading completes, so the file may not exist
			// yet when the caller stores the record.
			ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					saveFile(loadedImage, fileName);
				}
			});
			// This local name shadows the novel name field already written into the record above.
			String name = ALBUM_PATH + fileName + ".jpg";
			object.put("imageName", name);
		} else {
			object.put("imageName", "");
		}
		return object.toString();
	}

	private Bitmap getCoverBitmap() {
		// 复制封面图的绘制缓存
		hot_novel_cover_image.setDrawingCacheEnabled(true);
		// The cache copy is taken because the drawing cache belongs to the view and can be
		// replaced; drawing cache stays enabled afterward.
		Bitmap initBmp = hot_novel_cover_image.getDrawingCache();
		Bitmap bitmap;
		if (initBmp == null) {
			return null;
		} else {
			bitmap = Bitmap.createBitmap(initBmp);
			if (bitmap == null) {
				return null;
			}
		}
		return bitmap;
	}

	public void saveFile(Bitmap bm, String fileName) {
		// mkdir creates only the last directory level, and its result is not checked.
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName + ".jpg");
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			if (bm != null && bos != null) {
				// The image is written as JPEG at quality 80, and the stream is flushed and closed
				// only when bm is non-null.
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sendReadBroadcast() {
		// Sent without extras; receivers learn only that a read or look record was added.
		Intent intent_readNovel = new Intent("BroadCastRecevier_ReadNovel");
		sendBroadcast(intent_readNovel);
	}

	/**
	 * Broadcast without extras after a read is recorded in NovelHistoryDao.
	 */
	private void sendUpdateRequest() {
		Intent intent = new Intent("SINGLENOVELUPDATE");
		sendBroadcast(intent);
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 104:
			// Code 104 matches the request sent from onCreate and from the retry listeners; a null
			// result changes nothing and leaves the stub showing.
			result = (NovelRecommendParentBean) obj;
			if (result != null) {
				// A non-empty rec_items list enables the read, chapter, list and add clicks.
				lists = (ArrayList<NovelRecomendChildBean>) result.rec_items;
				desc = result.desc;
				if (!TextUtils.isEmpty(result.last_chapter_name)) {

					hot_novel_cover_chapter.setText(result.last_chapter_name);

				}
				if (!TextUtils.isEmpty(desc)) {
					hot_novel_cover_content.setText("  " + desc);
					hot_novel_cover_content.setEllipsize(android.text.TextUtils.TruncateAt.END);
				} else {
					hot_novel_cover_content.setText("  " + "无");
				}
				adapter.notifyData(lists);
				vs.setVisibility(View.GONE);
				// With no saved URL, the default starts at sort=1; otherwise the saved URL gains
				// "&lst=" + last_sort, for example "&lst=120".
				if (readingUrl == null)
					readingUrl = "http://static.novelsite.example/apps/novel-reading/index.html?cid=eef_eanb&gid=" + gid + "&nid=" + nid + "&sort=1" + "&lst=" + result.last_sort
							+ "&lst=" + result.last_sort;
				else {

					readingUrl = readingUrl + "&lst=" + result.last_sort;

				}
				// Example: gid 7, nid 3 and last_sort 120 give "...gid=7&nid=3&sort=120&lst=120",
				// the latest chapter.
				url_new = "http://static.novelsite.example/apps/novel-reading/index.html?cid=eef_eanb&gid=" + gid + "&nid=" + nid + "&sort=" + result.last_sort + "&lst="
						+ result.last_sort;
				num = result.last_sort;
				// 让封面图获取焦点
				hot_novel_cover_image.setFocusable(true);
				hot_novel_cover_image.setFocusableInTouchMode(true);
				hot_novel_cover_image.requestFocus();

			}
			break;
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		// Request failure shows the same retry layout as the offline path in onCreate.
		switch (method) {
		case 104:
			if (netErrorLayout != null) {
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetUtils.isNetworkAvailable(HotNovelCoverActivity.this)) {
							vs.setVisibility(View.VISIBLE);
							netErrorLayout.setVisibility(View.GONE);
							HttpApi.getNovelRecomendList(HotNovelCoverActivity.this, 104, gid, HotNovelCoverActivity.this);
						} else {
							ShowToast.showShortToast(HotNovelCoverActivity.this, getResources().getString(R.string.fennelin_net_error));
						}
					}
				});
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当点击的是返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key takes the same path as the back button, then still passes the event to
			// the superclass.
			if (!VersionUtils.isOpenActivity(this, MainHelperActivity.class)) {
				Intent intent = new Intent(this, MainHelperActivity.class);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	NovelListParentBean result2 = null;

	@Override
	protected void onPause() {
		// Pairs with StatService.onResume in onResume so that each visible period is reported.
		StatService.onPause(this);
		super.onPause();
	}
}
