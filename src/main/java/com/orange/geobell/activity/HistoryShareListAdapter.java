/*
 * Builds the rows of a shared-reminder history. Each row is inflated from a left or a right
 * layout, depending on whether the reminder was sent by the current user. It is then filled with
 * an avatar, a name, the contents, the address and the creation time. The avatar comes from
 * UserIconDao: the sender's icon record is looked up, and if its URL maps to an existing local
 * file through IOUtils.getFileByUrl, it is shown with setImagePath; otherwise the default icon
 * stays. The data list can be swapped with setData.
 */
package com.orange.geobell.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.geobell.R;
import com.orange.geobell.common.Constants;
import com.orange.geobell.model.ReminderModel;
import com.orange.geobell.model.UserIconModel;
import com.orange.geobell.persistent.DAOFactory;
import com.orange.geobell.persistent.UserIconDao;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.UserInfoUtil;

import java.io.File;
import java.util.ArrayList;

public class HistoryShareListAdapter extends AdapterWithRoundedImageView {
	private ArrayList<ReminderModel> mHistoryData;

	private LayoutInflater mInflater;
	private Context mContext;
	private UserIconDao mUserIconDao;

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(ArrayList<ReminderModel> mHistoryData) {
		this.mHistoryData = mHistoryData;
	}

	public HistoryShareListAdapter(ArrayList<ReminderModel> data, Context ctx) {
		this.mHistoryData = data;
		this.mContext = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		mUserIconDao = (UserIconDao) DAOFactory.getInstanceDAO(mContext,
				DAOFactory.DAO_USERICON_TYPE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data is
		// loaded.
		return (mHistoryData != null) ? mHistoryData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An empty list returns null instead of indexing.
		return (mHistoryData.size() > 0) ? mHistoryData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every call inflates a fresh row and ignores convertView; the layout differs between the two
	 * sides, so a recycled view could belong to the wrong one.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// The current user's id is needed to look up the icon for reminders this user sent.
		final String userId = UserInfoUtil.getUserId(mContext);

		Holder holder = new Holder();
		int sourceFlag = mHistoryData.get(position).getSourceflag();
		// 0 表示自己发出的提醒，显示在左侧
		if (sourceFlag == Constants.SHARER_REMINDER_SENT_FRI) {
			convertView = mInflater.inflate(R.layout.remd_history_list_item_l,
					null);
		} else {
			convertView = mInflater.inflate(R.layout.remd_history_list_item_r,
					null);
		}
		holder.avatar = (ImageView) convertView
				.findViewById(R.id.history_item_icon);

		holder.nickName = (TextView) convertView
				.findViewById(R.id.history_item_name);

		holder.title = (TextView) convertView
				.findViewById(R.id.history_item_title);

		holder.location = (TextView) convertView
				.findViewById(R.id.history_item_location);

		holder.date = (TextView) convertView
				.findViewById(R.id.history_item_date);

		UserIconModel imodel;
		// For the user's own reminders the icon and name are the user's own; otherwise they come
		// from the friend id and name stored on the reminder.
		if (sourceFlag == Constants.SHARER_REMINDER_SENT_FRI) {
			imodel = mUserIconDao.queryUserIcon(userId);
			holder.nickName.setText(UserInfoUtil.getUserName(mContext));
		} else {
			imodel = mUserIconDao.queryUserIcon(String.valueOf(mHistoryData
					.get(position).getFrdid()));
			holder.nickName.setText(mHistoryData.get(position).getFrname());
		}
		// The default icon is set first so a missing icon record or local file leaves it in place.
		holder.avatar.setImageResource(R.drawable.default_icon);
		if (imodel != null) {
			File file = IOUtils.getFileByUrl(imodel.getUrl());
			if (file != null && file.isFile()) {
				setImagePath(mContext, holder.avatar, file.getPath());
			}
		}
		holder.title.setText(mHistoryData.get(position).getContents());
		holder.location.setText(mHistoryData.get(position).getAddressname());

		holder.date.setText(mHistoryData.get(position).getCreatetime());
		convertView.setTag(holder);
		return convertView;
	}

	private class Holder {
		ImageView avatar;
		TextView nickName;
		TextView title;
		TextView location;
		TextView date;
	}

}
