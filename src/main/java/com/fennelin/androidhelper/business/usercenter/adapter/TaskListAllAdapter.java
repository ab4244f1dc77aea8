/*
 * Shows a user's task list as a ListView with two kinds of row, section titles and task rows, told
 * apart by each bean's type. The owner supplies the rows and the login token through notifyData,
 * which replaces the list and redraws it. Tapping a task row first checks the token. With no token
 * it opens login for a result, either directly or after a confirm dialog. With a token it passes
 * the bean to gotoTaskActivity, which picks a screen from actId. Tap handling assumes the context
 * is the hosting UserCenterListTaskActivity.
 */
package com.fennelin.androidhelper.business.usercenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.activity.AppCleanPackageActivity;
import com.fennelin.androidhelper.business.appmanger.activity.CottageDetectionActivity;
import com.fennelin.androidhelper.business.appmanger.activity.HelperActivity;
import com.fennelin.androidhelper.business.main.activity.HotMineListActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.activity.UserAboutActivity;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.bean.PersonalTaskBean;
import com.fennelin.androidhelper.business.usercenter.activity.UserCenterListTaskActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginActivity;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.utils.StatService;

import java.util.ArrayList;

public class TaskListAllAdapter extends BaseAdapter
{

	/**
	 * Starts empty so getCount returns 0 before the first notifyData; notifyData replaces the
	 * whole reference.
	 */
	private ArrayList<PersonalTaskBean> listAllData = new ArrayList<PersonalTaskBean>();
	private Context mContext;
	/**
	 * Login token from notifyData; null or empty means logged out, and then every task tap leads
	 * to login.
	 */
	private String token;

	@Override
	public int getItemViewType(int position)
	{
		// type "0" marks a section title (view type 0); any other value, such as "1", is a task
		// row (view type 1). A null type would throw here, so every bean needs one.
		return listAllData.get(position).type.equals("0") ? 0 : 1;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must match the two values getItemViewType returns, so ListView recycles title rows and
		// task rows in separate pools.
		return 2;
	}

	public TaskListAllAdapter(Context mContext)
	{
		this.mContext = mContext;
	}

	public int getCount()
	{
		return listAllData.size();
	}

	public Object getItem(int position)
	{
		return listAllData.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public void notifyData(ArrayList<PersonalTaskBean> listData, String token)
	{
		listAllData = listData;
		this.token = token;
		// The click listeners read the token field at tap time, so rows already on screen also see
		// the new token.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		int type = getItemViewType(position);
		// Because view types are pooled apart, any convertView passed for a task position was
		// built as a task row and carries a ViewHolder tag.
		if (type == 0)
		{
			return getTitleView(convertView, position);
		} else
		{
			final PersonalTaskBean bean = listAllData.get(position);
			ViewHolder viewHolder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.user_tasklist_all_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.title_id);
				viewHolder.context = (TextView) convertView.findViewById(R.id.content_id);
				viewHolder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_id);
				viewHolder.gototask = (TextView) convertView.findViewById(R.id.to_do_task_id);
				viewHolder.todoImage = (ImageView) convertView.findViewById(R.id.goto_task_id);
				viewHolder.countText = (TextView) convertView.findViewById(R.id.count_text_id);
				viewHolder.countDanwei = (TextView) convertView.findViewById(R.id.count_text_danbwei);
				// The holder stored in the tag lets recycled rows skip the findViewById lookups.
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(bean.aimDesc);
			viewHolder.context.setText(bean.contentDesc);
			// Shows the score with a leading plus sign; for example, score 20 becomes "+20".
			viewHolder.countText.setText("+" + bean.score);
			// flag "1" shows only the gototask text and hides the score, unit and arrow; any other
			// flag does the reverse. Both branches set all four views because a recycled row keeps
			// the visibility from its previous use.
			if (bean.flag.equals("1"))
			{
				viewHolder.countText.setVisibility(View.GONE);
				viewHolder.countDanwei.setVisibility(View.GONE);
				viewHolder.todoImage.setVisibility(View.GONE);
				viewHolder.gototask.setVisibility(View.VISIBLE);
			} else
			{
				viewHolder.countText.setVisibility(View.VISIBLE);
				viewHolder.countDanwei.setVisibility(View.VISIBLE);
				viewHolder.todoImage.setVisibility(View.VISIBLE);
				viewHolder.gototask.setVisibility(View.GONE);
			}
			// A new listener is set on every bind so it captures this position's bean instead of
			// the bean from the row's earlier use.
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (TextUtils.isEmpty(token))
					{
						// actId "1" goes straight to login with no prompt; every other task asks
						// first.
						if (bean.actId.equals("1"))
						{
							// Request code 100 sends the login result back to
							// UserCenterListTaskActivity; the cast throws if the adapter was built
							// with any other context.
							Intent intent = new Intent(mContext, UserLoginActivity.class);
							((UserCenterListTaskActivity) mContext).startActivityForResult(intent, 100);
						} else
						{
							// Counts each prompt shown; onRight below counts the prompts that lead
							// to login.
							StatService.onEvent(mContext, "logintip_task_showcount");

							AlertDialogUtils dialog = new AlertDialogUtils(mContext);
							dialog.setText("登录后才可做任务哦，是否登录？", "", "放弃", "登录");
							dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener()
							{
								@Override
								public void onRight()
								{
									StatService.onEvent(mContext, "logintip_task_logincount");

									Intent intent = new Intent(mContext, UserLoginActivity.class);
									((UserCenterListTaskActivity) mContext).startActivityForResult(intent, 100);
								}

								// Declining or cancelling only closes the dialog.
								@Override
								public void onLeft()
								{
								}

								@Override
								public void onCancel()
								{
								}
							});
							dialog.show();
						}
					} else
					{
						// With a token, tapping a row whose flag is "1" does nothing.
						if (!bean.flag.equals("1"))
						{
							gotoTaskActivity(bean);
						}
					}
				}
			});
		}

		return convertView;
	}

	private View getTitleView(View convertView, final int position)
	{
		convertView = LayoutInflater.from(mContext).inflate(R.layout.user_tasklist_all_title_item, null);
		TextView titleText = (TextView) convertView.findViewById(R.id.task_title_id);
		titleText.setText(listAllData.get(position).title);
		return convertView;
	}

	// Opens the screen that belongs to the task's action id
	private void gotoTaskActivity(PersonalTaskBean bean)
	{
		// actId "3" opens the main screen only when actNum is "1" or "4"; any other actNum falls
		// through every branch and nothing opens. The current screen is finished before the main
		// screen starts.
		if (bean.actId.equals("3") && bean.actNum.equals("1"))
		{
			((Activity) mContext).finish();
			mContext.startActivity(new Intent(mContext, MainHelperActivity.class));
		} else if (bean.actId.equals("3") && bean.actNum.equals("4"))
		{
			((Activity) mContext).finish();
			mContext.startActivity(new Intent(mContext, MainHelperActivity.class));
		} else if (bean.actId.equals("4"))
		{
			// Opens search in its blank entry mode with no extra argument.
			DataRetrievalActivity.startActivityDRA(mContext, DataRetrievalActivity.EnterType.ENTER_BLANK, null);
		} else if (bean.actId.equals("6"))
		{
			Intent intent = new Intent(mContext, HotMineListActivity.class);
			mContext.startActivity(intent);
		} else if (bean.actId.equals("7"))
		{
			Intent intent = new Intent(mContext, HelperActivity.class);
			mContext.startActivity(intent);
		} else if (bean.actId.equals("8"))
		{
			Intent i = new Intent(mContext, CottageDetectionActivity.class);
			mContext.startActivity(i);
		} else if (bean.actId.equals("9"))
		{
			Intent i = new Intent(mContext, AppCleanPackageActivity.class);
			// Passes the screen title as the "title" extra.
			i.putExtra("title", "安装包管理");
			mContext.startActivity(i);
		} else if (bean.actId.equals("10"))
		{
			((Activity) mContext).finish();
			// actId "10" also closes this screen and returns to the main helper screen; unmatched
			// ids such as "2" or "5" start nothing.
			mContext.startActivity(new Intent(mContext, MainHelperActivity.class));
		} else if (bean.actId.equals("11"))
		{
			Intent user_about = new Intent(mContext, UserAboutActivity.class);
			mContext.startActivity(user_about);
		}
	}

	/**
	 * Holds a task row's child views, looked up once per inflated row.
	 */
	private class ViewHolder
	{
		public ImageView todoImage;
		public TextView context;
		public TextView title;
		public RelativeLayout backgroundLayout;
		public TextView gototask;
		public TextView countText;
		public TextView countDanwei;
	}
}
