/*
 * Base adapter for alarm lists that moves one ListView between three states: normal at a fixed
 * height for each type, expanded to wrap its content, and folded out of sight. expand, fold and
 * reset change status and call notifyDataSetChanged. getCount reapplies the layout on every call,
 * so the list's height and visibility follow status whenever the list reads its count again.
 */
package com.orange.geobell.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.geobell.R;
import com.orange.geobell.vo.SyncReminderResult;

import java.util.ArrayList;

public abstract class SpecialAdapter extends AdapterWithRoundedImageView {
	public int status;
	public ArrayList<SyncReminderResult.LocalRem> alarms;
	public Context mContext;
	public final static int TYPE_LOCAL = 0;
	public final static int TYPE_SHARE = 1;
	public final int type;
	public static final int[] NORMAL_COUNTS = new int[] { 2, 3 };// 默认两种类型的展开个数并不同
	public int normalCount;

	public final static int STATUS_FOLD = 0;
	public final static int STATUS_EXPANDED = 1;
	public final static int STATUS_NORMAL = 2;
	public ListView mAlarmListView;

	@SuppressWarnings("unchecked")
	public SpecialAdapter(Context context,
			@SuppressWarnings("rawtypes") ArrayList alarms, int type,
			ListView alarmListView) {
		this.type = type;
		// For a type above TYPE_SHARE only type is set and the other fields keep their defaults;
		// otherwise type indexes NORMAL_COUNTS, giving normalCount 2 for local and 3 for share.
		if (type <= TYPE_SHARE) {
			status = STATUS_NORMAL;
			this.alarms = alarms;
			mContext = context;
			normalCount = NORMAL_COUNTS[type];
			mAlarmListView = alarmListView;
		}
	}

	@Override
	public int getCount() {
		refeshListLayouy();
		// 如果正常状态下，且返回内容为空，则返回一行吧。
		if ((status == STATUS_NORMAL) && (alarms == null || alarms.size() == 0))
			return 1;
		return alarms == null ? 0 : alarms.size();
	}

	@Override
	public Object getItem(int position) {
		if (alarms != null && alarms.size() >= position + 1)
			return alarms.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void expand() {
		if (status != STATUS_EXPANDED) {
			status = STATUS_EXPANDED;
			refeshListLayouy();
			notifyDataSetChanged();
		}
	}

	public void fold() {
		if (status != STATUS_FOLD) {
			status = STATUS_FOLD;
			refeshListLayouy();
			notifyDataSetChanged();
		}
	}

	public void refeshListLayouy() {
		ViewGroup.LayoutParams lp = mAlarmListView.getLayoutParams();
		if (status == STATUS_EXPANDED) {
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mAlarmListView.setVisibility(View.VISIBLE);
		} else if (status == STATUS_NORMAL) {
			if (type == TYPE_LOCAL) {
				lp.height = mContext.getResources().getDimensionPixelSize(
						R.dimen.local_alarm_list_height);
			} else {
				lp.height = mContext.getResources().getDimensionPixelSize(
						R.dimen.share_alarm_list_height);
			}
		}
		// Folding keeps the last height and only hides the list with GONE.
		mAlarmListView.setLayoutParams(lp);

		if (status == STATUS_FOLD) {
			mAlarmListView.setVisibility(View.GONE);
		} else {
			mAlarmListView.setVisibility(View.VISIBLE);
		}
	}

	public void reset() {
		if (status != STATUS_NORMAL) {
			status = STATUS_NORMAL;
		}
		// reset does not call refeshListLayouy itself: the list asks for getCount again after the
		// change notice, and that call applies the normal height.
		notifyDataSetChanged();
	}

}
