/*
 * Shows the chapter names of one novel, and on a tap opens BrowserActivity on a reader page built
 * from the novel's gid, the chapter's nid and sort, and the chapter count. After opening the page
 * it saves the novel to reading history: read_str is parsed as JSON, an imageName field pointing
 * at a local cover file is added, and the result is inserted through NovelLookHistoryListDao. The
 * cover is downloaded asynchronously and written by saveFile to the same path recorded in
 * imageName. The list comes only from notifyData, and until then the adapter is empty.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BrowserActivity;
import com.fennelin.androidhelper.business.main.bean.NovelListChildBean;
import com.fennelin.androidhelper.infrastructure.db.NovelLookHistoryListDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NovelListChildBean> mList;
	/**
	 * JSON text of the novel, expected to hold an imageUrl key; it is parsed fresh on every click,
	 * so the stored string itself is never changed.
	 */
	private String read_str;
	/**
	 * Novel-level id used to name the cover file, separate from each chapter bean's nid, which
	 * goes into the reader URL.
	 */
	private String nid;
	private String gid;
	private String name;
	/**
	 * Sent to the reader page as the lst parameter.
	 */
	private int size;
	/**
	 * Ends with a slash so file names can be appended directly.
	 */
	private String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/sousou_download/";

	public NovelListAdapter(Context context, String gid, String nid, String name, String read_str, int size) {
		this.context = context;
		this.gid = gid;
		this.name = name;
		this.size = size;
		this.read_str = read_str;
		this.nid = nid;
	}

	public void notifyData(ArrayList<NovelListChildBean> novel_list_list) {
		this.mList = novel_list_list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_novel_list_list_item, null);
		}
		// Returns null when no list is set, and the row is then returned without text or a click
		// listener.
		final NovelListChildBean bean = (NovelListChildBean) getItem(position);
		if (bean != null) {
			TextView novel_list_chapter = (TextView) IViewHolder.getView(convertView, R.id.novel_list_chapter);
			TextView novel_list_isdownload = (TextView) IViewHolder.getView(convertView, R.id.novel_list_isdownload);
			novel_list_chapter.setText(bean.chapter_name);
			// The download marker is cleared on every bind, so a recycled row never keeps an older
			// row's text.
			novel_list_isdownload.setText("");

			// A new listener is attached on each bind and captures this row's bean, so a recycled
			// row acts on the chapter it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The query carries gid, the chapter nid, sort and size; for example gid g1,
					// nid 5, sort 3 and size 120 give gid=g1&nid=5&sort=3&lst=120.
					String url = "http://static.fennelin.com/apps/novel-reading/index.html?cid=eef_eanb&gid=" + gid + "&nid="
							+ bean.nid + "&sort=" + bean.sort + "&lst=" + size;
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("kind", 2);
					intent.putExtra("novel_nid", bean.nid);
					intent.putExtra("novel_name", name);
					intent.putExtra("isFromNovel", true);
					// The chapter is opened before any JSON work, so a parse failure below still
					// lets the reader open.
					context.startActivity(intent);

					try {
						// getString throws JSONException when imageUrl is missing, and then the
						// catch below skips the history insert entirely.
						final JSONObject jsonObject = new JSONObject(read_str);
						String imageUrl = jsonObject.getString("imageUrl");
						if(imageUrl!=null){
							// The cover is fetched off the UI thread and saved once it arrives.
							ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									saveFile(loadedImage, nid + "novel");
								}
							});
							// The path is recorded at once, before the download finishes; nid "42"
							// gives ALBUM_PATH + "42novel.jpg", the same name saveFile builds from
							// nid + "novel".
							String imageName = ALBUM_PATH + nid + "novel.jpg";
							jsonObject.put("imageName", imageName);
						}else{
							jsonObject.put("imageName", "");
						}
						// The read-novel broadcast is sent only when the insert returns 1.
						if (NovelLookHistoryListDao.getInstance(context).insert(gid, "novel", jsonObject.toString()) == 1) {
							Intent intent_readNovel = new Intent("BroadCastRecevier_ReadNovel");
							context.sendBroadcast(intent_readNovel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Writes bmp as a JPEG at quality 80 to ALBUM_PATH + fileName + ".jpg", writing only when bmp
	 * is non-null; file and I/O errors are printed, not rethrown.
	 */
	public void saveFile(Bitmap bmp, String fileName) {

		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory, so the external storage root has to exist
			// already.
			dirFile.mkdir();
		}

		File myCaptureFile = new File(ALBUM_PATH + fileName + ".jpg");

		BufferedOutputStream bos;

		try {
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

			if (bmp != null && bos != null) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			}

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
