/*
 * Lists the novels held in a MyRecourseNovelParentBean, one row per item, showing cover, title,
 * author with last category, and newest chapter. Tapping a row records a click log through
 * CustomDataCollect and opens HotNovelCoverActivity for that item. The row's delete button asks
 * MyResDao to delete the item, removes it from the shared list and broadcasts the change. Each
 * row's listeners are attached once, when the row is inflated, so the position they act on is read
 * from view tags under R.id.icon, which getView rewrites on every bind. setData must supply the
 * data before rows are drawn, because getView reads Parentbean.items directly.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.HotNovelCoverActivity;
import com.fennelin.androidhelper.business.main.adapter.holder.NovelHolder;
import com.fennelin.androidhelper.business.main.bean.MyRecourseNovelBean;
import com.fennelin.androidhelper.business.main.bean.MyRecourseNovelParentBean;
import com.fennelin.androidhelper.infrastructure.db.MyResDao;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的资源 -- 小说 ---适配器
 */

public class MyRecourseNovelAdapter extends BaseAdapter {

	private MyRecourseNovelParentBean Parentbean;
	private Context mContext;
	/**
	 * When true, each bound row is disabled so a tap does not open the novel; only the
	 * two-argument setData changes it.
	 */
	private boolean isdeleting;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyRecourseNovelAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		// With no parent bean or no item list the adapter reports zero rows, so getView is never
		// asked for one.
		if (Parentbean != null && Parentbean.items != null) {
			return Parentbean.items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (Parentbean != null && Parentbean.items != null) {
			// The position is not range-checked here, so callers must stay below getCount.
			return Parentbean.items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		NovelHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_recourse_item_novel, null);
			holder = new NovelHolder();

			holder.icon = (ImageView) convertView.findViewById(R.id.v_novel_icon);
			holder.titleTv = (TextView) convertView.findViewById(R.id.v_novel_text_top);
			holder.catgoryTv = (TextView) convertView.findViewById(R.id.v_novel_text_center);
			holder.newsTv = (TextView) convertView.findViewById(R.id.v_novel_text_bottom);
			holder.deleteImg = (ImageButton) convertView.findViewById(R.id.myres_item_delete);

			// The listener reads the position at click time, so a recycled row opens the item it
			// currently shows, not the one it was created for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag(R.id.icon);
					MyRecourseNovelBean bean = Parentbean.items.get(pos);

					if (bean != null) {
						// 点击小说
						Map<String, Object> log = new HashMap<String, Object>();
						// The page and channel values are fixed, while resid and resname come from
						// the tapped bean; appending "" turns nid into a string whatever its type.
						log.put("inpage", "com.fennelin.searchapp.fragment.Tab1Fragment");
						log.put("channel", "小说");
						log.put("resid", bean.nid + "");
						log.put("resname", bean.name);
						log.put("action", "click");
						CustomDataCollect.getInstance().fillData(log);

						HotNovelCoverActivity.startAct(mContext, bean);
					}

				}
			});

			holder.deleteImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Here v is the delete button, so its own tag, set on every bind, supplies the
					// position instead of the row's tag.
					int pos = (Integer) v.getTag(R.id.icon);
					MyRecourseNovelBean bean = Parentbean.items.get(pos);
					// The delete broadcast goes out only when the DAO reports success; the
					// in-memory removal below happens either way.
					if (MyResDao.getInstance(mContext).delete(bean.gid) && Parentbean.items.size() > 0) {

						// 成功删除
						// 通知主页面小说栏目删除了内容
						mContext.sendBroadcast(new Intent("BroadCastRecevier_DeleteNovel"));

					}
					// Removing shifts every later item down one place; their stale position tags
					// are corrected by the redraw at the end of this handler.
					Parentbean.items.remove(pos);
					// An empty list after this removal means the last novel has been deleted, so a
					// second broadcast is sent with type 2.
					if (Parentbean.items.size() == 0) {
						// 只有小说删完，说明用户把小说栏目的数据全部删完了

						Intent intent = new Intent("com.fennelin.searchapp.NOVELREADUPDATE");
						intent.putExtra("type", 2);
						mContext.sendBroadcast(intent);
					}

					notifyDataSetChanged();
				}
			});

			// The holder uses the plain tag and the position uses the tag keyed by R.id.icon, so
			// the two do not overwrite each other.
			convertView.setTag(holder);
		} else {
			holder = (NovelHolder) convertView.getTag();
		}

		convertView.setTag(R.id.icon, position);
		holder.deleteImg.setTag(R.id.icon, position);

		MyRecourseNovelBean bean = Parentbean.items.get(position);
		// A cover decoded from the local file in imageName is preferred; imageUrl is loaded only
		// when that file gives no bitmap, and with an empty imageName the icon is left as it is.
		if (!TextUtils.isEmpty(bean.imageName)) {
			Bitmap bitmap = BitmapUtils.getBitmapFromFile(bean.imageName);
			if (bitmap != null) {
				holder.icon.setImageBitmap(bitmap);
			} else {
				if (bean.imageUrl != null) {
					imageLoader.getInstance().displayImage(bean.imageUrl, holder.icon, options,null);
				}
			}
		}

		holder.titleTv.setText("《" + bean.name + "》");
		// Only the last space-separated token of classes is shown: for author "A" and classes
		// "Fantasy Wuxia" the line reads "A   |   Wuxia"; without spaces the whole string is used.
		String[] classes_str = bean.classes.split(" ");
		holder.catgoryTv.setText(bean.author + "   |   " + classes_str[classes_str.length - 1]);
		holder.newsTv.setText(bean.newchapter);

		if (isdeleting) {
			convertView.setEnabled(false);
		} else {
			convertView.setEnabled(true);
		}

		return convertView;
	}

	/**
	 * Replaces the data and redraws while leaving the delete mode as it was.
	 */
	public void setData(MyRecourseNovelParentBean parentbean) {
		Parentbean = parentbean;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the data and sets the delete mode in one redraw.
	 */
	public void setData(MyRecourseNovelParentBean parentbean, boolean is) {
		Parentbean = parentbean;
		isdeleting = is;
		notifyDataSetChanged();
	}

	/**
	 * Returns the object the adapter works on, so removals made by delete clicks are visible
	 * through it.
	 */
	public MyRecourseNovelParentBean getData() {
		return Parentbean;
	}

	/**
	 * Sends a broadcast with the action only and no extras.
	 */
	private void sendUpdateRequest() {

		Intent intent = new Intent("SINGLENOVELUPDATE");
		mContext.sendBroadcast(intent);
	}

}
