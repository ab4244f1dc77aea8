/*
 * Shows the avatar choices, each with an image and a confirm button, and lets a signed-in user
 * switch to another one. setDesData sets the current avatar, and the row with the same code gets
 * the "sured" background. Pressing another row's button builds a JSON head and body with the user
 * token and the chosen code, signs and encrypts it with AESUtil, and posts it through HttpApi with
 * this adapter as callback. The chosen item waits in bean until the reply. A success stores the
 * new avatar, broadcasts its URL and closes the activity.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.UserAvatarBodyBean;
import com.fennelin.androidhelper.business.main.bean.UserAvatarListBean;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAvatarEditAdapter extends BaseAdapter implements IHttpApiCallback {
	private Activity context;
	private ArrayList<UserAvatarBodyBean.UserAvatarItemBean> avatarList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String avatarUrl = null;
	/**
	 * -1 means no current avatar is known: no row is marked and pressing a button sends nothing.
	 */
	private int avatarCode = -1;
	public static final String UPDATE_USER_AVATAR_ACTION = "updateAvatarAction";
	/**
	 * While false, a press shows a loading toast but still goes on to the code checks.
	 */
	private boolean click = false;

	public UserAvatarEditAdapter(Activity context, ArrayList<UserAvatarBodyBean.UserAvatarItemBean> avatarList) {
		this.context = context;
		this.avatarList = avatarList;
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
		// 在下载中显示默认图片
				.showImageOnLoading(R.drawable.user_center_no_login_icon)
				// 当图片URI为空时显示默认图片
				.showImageForEmptyUri(R.drawable.user_center_no_login_icon)
				// 当下载图片显式错误显示的默认图片
				.showImageOnFail(R.drawable.user_center_no_login_icon)
				// 是否启用内存缓存
				.cacheInMemory(false)
				// 是否启用SD卡缓存
				.cacheOnDisk(true)
				// 是否考虑Exif参数
				.considerExifParams(true)
				// 加载前重置imageview
				.resetViewBeforeLoading(false)
				// 创建配置过得DisplayImageOption对象
				.build();
	}

	@Override
	public int getCount() {
		return avatarList != null ? avatarList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return avatarList != null ? avatarList.get(position) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void setDesData(String url, int code) {
		avatarUrl = url;
		avatarCode = code;
	}

	public void updateData(ArrayList<UserAvatarBodyBean.UserAvatarItemBean> avatarList) {
		this.avatarList = avatarList;
		this.notifyDataSetChanged();
	}

	public void click(boolean click) {
		this.click = click;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_avatar_item, null);
			holder = new MyViewHolder();
			holder.mAvatarView = (ImageView) convertView.findViewById(R.id.avatar);
			holder.mDoneView = (ImageButton) convertView.findViewById(R.id.use);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		// A null URL shows the default icon without using the loader.
		if (avatarList.get(position).avatarUrl == null) {
			holder.mAvatarView.setImageResource(R.drawable.app_default);
		} else {
			// The view's tag holds the last URL requested for it, so rebinding with the same URL
			// skips a reload and a recycled view with a different URL loads again.
			if (holder.mAvatarView.getTag(R.id.avatar) == null
					|| !holder.mAvatarView.getTag(R.id.avatar).toString().equals(avatarList.get(position).avatarUrl)) {
				holder.mAvatarView.setTag(R.id.avatar, avatarList.get(position).avatarUrl);
				imageLoader.displayImage(avatarList.get(position).avatarUrl, holder.mAvatarView, options);
			}
		}

		// Example: current code 3 marks the row with code 3 as in use; a row with code 5 gets the
		// plain confirm background.
		if (avatarCode != -1) {
			if (avatarList.get(position).avatarCode == avatarCode) {
				holder.mDoneView.setBackgroundResource(R.drawable.user_avatar_edit_sured_selector);
			} else {
				holder.mDoneView.setBackgroundResource(R.drawable.user_avatar_edit_sure_selector);
			}
		} else {
			holder.mDoneView.setBackgroundResource(R.drawable.user_avatar_edit_sure_selector);
		}

		// Re-set on each bind so the final position captured is the row's current one.
		holder.mDoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!click) {
					ShowToast.showShortToast(context, "头像加载中");
				}
				if (avatarCode != -1) {
					if (avatarList.get(position).avatarCode == avatarCode) {
						ShowToast.showShortToast(context, context.getString(R.string.user_avatar_using_text));
					} else {
						doSelectAvatarAction(avatarList.get(position));
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Item picked for the pending request; onSuccess reads it, and a second press before the reply
	 * replaces it.
	 */
	private UserAvatarBodyBean.UserAvatarItemBean bean;

	/**
	 * Without a network only a toast is shown; with an empty token nothing is sent and nothing is
	 * shown.
	 */
	protected void doSelectAvatarAction(UserAvatarBodyBean.UserAvatarItemBean userAvatarItemBean) {
		if (NetUtils.isNetworkAvailable(context)) {
			UserInfoDao userDb = new UserInfoDao(context);
			String token = userDb.queryUserToken();
			bean = userAvatarItemBean;
			if (!TextUtils.isEmpty(token)) {

				JSONObject head = new JSONObject();
				JSONObject body = new JSONObject();
				JSONObject totalBody = new JSONObject();

				try {
					// flowCode is the current time in milliseconds.
					head.put("flowCode", new Date().getTime());
					head.put("sign", "qqq");

					body.put("token", token);
					body.put("avatarCode", userAvatarItemBean.avatarCode);

					totalBody.put("head", head);
					totalBody.put("body", body);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String str = AESUtil.signAndAES(totalBody.toString(), AddCountUtil.passKey);

				HttpApi.postRequest(context, 215, str, this);

			}
		} else {
			ShowToast.showShortToast(context, context.getString(R.string.fennelin_net_error));
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		// Any ret other than "0" is ignored without a message.
		UserAvatarListBean response = (UserAvatarListBean) obj;
		if (response.head.ret.equals("0")) {
			avatarUrl = bean.avatarUrl;
			avatarCode = bean.avatarCode;
			this.notifyDataSetChanged();
			UserInfoDao info = new UserInfoDao(context);
			info.updateUserAvatar(bean.avatarUrl);
			// Receivers get the new URL under the "url" extra.
			context.sendBroadcast(new Intent(UPDATE_USER_AVATAR_ACTION).putExtra("url", bean.avatarUrl));
			ShowToast.showShortToast(context, context.getString(R.string.user_avatar_set_success_text));
			// Closes the hosting activity once the change is saved.
			context.finish();
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		// Every error status gets the same failure toast.
		ShowToast.showShortToast(context, context.getString(R.string.user_avatar_set_failure_text));
	}

	/**
	 * Stored in the row's tag so recycled rows skip findViewById.
	 */
	static class MyViewHolder {
		ImageView mAvatarView;
		ImageButton mDoneView;
	}
}
