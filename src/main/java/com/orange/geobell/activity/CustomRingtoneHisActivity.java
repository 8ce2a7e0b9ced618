/*
 * Shows the stored audio recording history as a list. Tapping an entry hands it back to the
 * calling activity. Entries are deleted one at a time from a long-press context menu, or in
 * batches through an edit mode. Records are loaded once from RecordAudioHisDao into histories,
 * which the inner adapter reads directly, so every deletion removes items from that list and then
 * calls notifyDataSetChanged. The right title button switches between edit and delete, and in
 * delete mode the adapter shows checkboxes whose selection is kept in mDeleteRings. When the list
 * becomes empty it is hidden and the no-data image is shown instead.
 */
package com.orange.geobell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.model.RecordAudioHisModel;
import com.orange.geobell.persistent.RecordAudioHisDao;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.InjectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义铃铛历史记录
 * 
 * 
 */
public class CustomRingtoneHisActivity extends DataServiceActivity {
	/**
	 * Filled in by the Injector call inside the base class onCreate, so these views are only
	 * usable after super.onCreate returns.
	 */
	@InjectView(R.id.select_ringtone_listview)
	private ListView mringToneList;
	@InjectView(R.id.no_data_tip)
	private ImageView mNoDataTip;
	private RingtoneHisAdapter mAdapter;
	private RecordAudioHisDao recordAudioHisDao;
	/**
	 * The initial empty list is replaced in initeView by whatever the DAO returns.
	 */
	private List<RecordAudioHisModel> histories = new ArrayList<RecordAudioHisModel>();
	/**
	 * True while the list is in batch delete mode, where rows show checkboxes and the right title
	 * button deletes the checked rows.
	 */
	private boolean mDeleteFlag = false;
	/**
	 * Rows checked in delete mode, added and removed by the checkbox listeners in getView and
	 * cleared after a successful batch delete.
	 */
	private List<RecordAudioHisModel> mDeleteRings = new ArrayList<RecordAudioHisModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, because the base class applies the layout inside its
		// own onCreate.
		setContentView(R.layout.custom_ringtone_history);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.color_white);
		// Runs after super.onCreate because the title bar views and injected fields only exist
		// from then on.
		initeView();
	}

	private void initeView() {
		getTitleTextView().setText(R.string.title_custom_ringtone);
		getTitleLeftButton().setVisibility(View.VISIBLE);
		getTitleLeftButton().setText(R.string.history_shremd_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomRingtoneHisActivity.this.finish();

			}
		});

		getTitleRightButton().setVisibility(View.VISIBLE);
		getTitleRightButton().setBackgroundResource(R.drawable.bg_short_btn);
		getTitleRightButton().setText(R.string.label_edit);
		getTitleRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Second tap of the button deletes the checked rows: with rows of ids 3 and 7
				// checked, deleteId becomes {3, 7} and one DAO call removes both.
				if (mDeleteFlag) {
					if (mDeleteRings.size() > 0) {
						int[] deleteId = new int[mDeleteRings.size()];
						for (int i = 0; i < deleteId.length; i++) {
							deleteId[i] = mDeleteRings.get(i).getId();
						}
						// The in-memory list changes only when the DAO reports success; on failure
						// delete mode and the checked rows stay as they were, so the user can
						// retry.
						if (recordAudioHisDao.deleteRingtoneHis(deleteId)) {
							// delete success.
							mDeleteFlag = false;
							histories.removeAll(mDeleteRings);
							mDeleteRings.clear();// empty it.
							mAdapter.notifyDataSetChanged();
							getTitleRightButton().setText(R.string.label_edit);
							if (histories.size() <= 0) {
								mringToneList.setVisibility(View.GONE);
								mNoDataTip.setVisibility(View.VISIBLE);
							}

							Toast.makeText(getApplicationContext(),
									R.string.msg_no_detele_succsses,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.msg_delete_err, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.msg_no_data_del_tip,
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// The first tap enters delete mode only when there is something to delete, and
					// refreshing the adapter makes every row show its checkbox.
					if (histories == null || histories.size() <= 0) {
						Toast.makeText(getApplicationContext(),
								R.string.msg_no_data_edit_tip,
								Toast.LENGTH_SHORT).show();
					} else {
						getTitleRightButton().setText(R.string.label_delete);
						mDeleteFlag = true;
						mAdapter.notifyDataSetChanged();
					}
				}

			}
		});
		getTitleTextView().setText(R.string.label_audio_his);
		recordAudioHisDao = new RecordAudioHisDao(getBaseContext());
		mringToneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				doSelectHistoryItem(position);

			}
		});
		// Loaded once here; later deletions edit this list in place rather than reloading it from
		// the DAO.
		histories = recordAudioHisDao.getHisRecordAudios();
		if (histories == null || histories.size() <= 0) {
			mNoDataTip.setVisibility(View.VISIBLE);
			mringToneList.setVisibility(View.GONE);
		}
		mAdapter = new RingtoneHisAdapter();
		mringToneList.setAdapter(mAdapter);
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(mringToneList);
	}

	/**
	 * Returns the chosen record to the caller as the ring_his_data extra with RESULT_OK and closes
	 * the screen, so the result only reaches a caller that started this activity for a result.
	 */
	private void doSelectHistoryItem(int position) {
		// do select item.
		RecordAudioHisModel model = histories.get(position);
		final Intent intent = new Intent();
		intent.putExtra("ring_his_data", model);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.custom_ringtone, menu);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean result = true;
		// The menu info carries the adapter position of the long-pressed row, which indexes
		// histories because the adapter maps positions one to one onto that list.
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {

		case R.id.delete:
			RecordAudioHisModel model = histories.get(menuInfo.position);
			int id = model.getId();
			if (recordAudioHisDao.deleteRingtoneHis(new int[] { id })) {
				histories.remove(model);
				mAdapter.notifyDataSetChanged();
				if (histories.size() <= 0) {
					mringToneList.setVisibility(View.GONE);
					mNoDataTip.setVisibility(View.VISIBLE);
				}
				Toast.makeText(getApplicationContext(),
						R.string.msg_no_detele_succsses, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.msg_delete_err, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	private class RingtoneHisAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return histories.size();
		}

		@Override
		public Object getItem(int position) {
			return histories.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, so a row's id shifts when an earlier row is
			// deleted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip the findViewById calls.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.custom_ringtone_item, null);
				ViewHolder viewholder = new ViewHolder();
				viewholder.mName = (TextView) convertView.findViewById(R.id.name);
				viewholder.mDuration = (TextView) convertView
						.findViewById(R.id.duration);
				viewholder.mCreateTime = (TextView) convertView
						.findViewById(R.id.createTime);
				viewholder.mCheckBox = (CheckBox) convertView
						.findViewById(R.id.deleteFlag);
				convertView.setTag(viewholder);
			}
			ViewHolder viewholder = (ViewHolder) convertView.getTag();
			final RecordAudioHisModel model = histories.get(position);
			viewholder.mName.setText(String.format(
					getString(R.string.lable_record_audio_num),
					model.getId()));
			viewholder.mName.setText(GeobellUtils.formateDataToHour(model
					.getCreateTime()));
			// Integer division by 1000 drops the remainder, so a duration of 2500 is shown as 2.
			viewholder.mDuration
					.setText(String.format(getString(R.string.label_second),
							model.getDuration() / 1000));
			viewholder.mCreateTime.setText(GeobellUtils.formateDataToDay(model.getCreateTime()));
			// Outside delete mode the checkbox is made invisible rather than gone, so it still
			// keeps its space in the row.
			if (mDeleteFlag) {
				// 删除状态
				viewholder.mCheckBox.setVisibility(View.VISIBLE);
				// Detach the recycled listener before syncing the check state with the selection
				viewholder.mCheckBox.setOnCheckedChangeListener(null);
				// The checked state is rebuilt from mDeleteRings on every bind, since a recycled
				// checkbox may still show another record's state.
				viewholder.mCheckBox.setChecked(mDeleteRings.contains(model));
				viewholder.mCheckBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								// The listener captures this row's model, so toggling adds or
								// removes exactly that record from the selection.
								if (isChecked) {
									mDeleteRings.add(model);
								} else {
									mDeleteRings.remove(model);
								}

							}
						});
			} else {
				// 非删除状态
				viewholder.mCheckBox.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView mName;
			public TextView mDuration;
			public TextView mCreateTime;
			public CheckBox mCheckBox;
		}

	}

}
