/*
 * Shows the address-book friends held in GlobalStatus.INVITE_FRI_INFOS as a checkable list and
 * sends the checked ones' user ids to the server's addFriend call. initWidget reads the shared
 * list, checks every row and starts one batch download of the avatars. Each finished download is
 * cached in mFriIconMap and the list is redrawn. Row clicks and checkbox clicks both edit
 * mChecked, which getView reads on every bind. The title's right button resets the global binding
 * flags and then either submits the selection or, if nothing is checked, goes straight to the main
 * screen.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.activityv4.GeoBellMainActivityV4;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.InviteFrdbyAddrbookResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 
 * Add friends activity display
 * 
 * 
 */
public class LeadAddFriActivity extends DataServiceActivity implements
		View.OnClickListener, ResponseListener {

	/**
	 * The two dialog ids must differ because onCreateDialog switches on them.
	 */
	private static final int DLG_ADD_FRI_ERR = 0;

	private static final int DLG_PROCESSING = 1;

	/**
	 * Friends List
	 */
	private List<InviteFrdbyAddrbookResult.Items.FriInfo> friInfos = new ArrayList<InviteFrdbyAddrbookResult.Items.FriInfo>();

	/**
	 * Friends list adapter
	 */
	private AppFriListAdapter mAdapter;

	/**
	 * Selected to add to the item friend
	 */
	private HashSet<Integer> mChecked = new HashSet<Integer>();

	/**
	 * Friends list control
	 */
	@InjectView(R.id.fri_list)
	private ListView mFriListView;

	/**
	 * Friends prompt bar
	 */
	@InjectView(R.id.fri_tip)
	TextView mFriTip;

	/**
	 * Friends icon cache
	 */
	private Map<String, Uri> mFriIconMap = new HashMap<String, Uri>();

	/**
	 * The layout is set before super.onCreate, and initWidget runs after it and uses the
	 * InjectView fields mFriListView and mFriTip directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.lead_add_friend);
		super.onCreate(savedInstanceState);
		initWidget();
		// Set the window background
		getWindow().setBackgroundDrawableResource(R.drawable.color_friend);
	}

	/**
	 * Dialogs are built lazily by id on the first showDialog call. DLG_PROCESSING is passed to
	 * removeDialog rather than dismissed, so the next request builds a fresh one.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DLG_ADD_FRI_ERR:
			dialog = AlertDialogManager.createErrorDialog(this,
					R.string.msg_add_fri_err);
			break;
		case DLG_PROCESSING:
			dialog = AlertDialogManager.createLoadingDialog(this,
					R.string.msg_processing);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onFailure(int statusCode, String detailMessage) {
		Toast.makeText(getBaseContext(), R.string.msg_failed_user_avatar,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only DownloadResult answers are handled, one per avatar in the batch. The cache key is the
	 * download URL, which getView matches against each friend's avatar field.
	 */
	@Override
	public void onResponse(ResponseResult responseResult) {
		if (responseResult instanceof DownloadResult) {
			if (responseResult.status == 2000) {
				// Cache got the friend head
				DownloadResult downloadResult = (DownloadResult) responseResult;
				mFriIconMap.put(downloadResult.url, downloadResult.uri);
				// Refresh the list to show the cached head
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getBaseContext(),
						R.string.msg_failed_user_avatar, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three global flags are cleared before submitting, so later screens start from an
		// unbound state whichever branch doAddFri takes.
		case R.id.title_btn_right:
			// Reset the binding state
			GlobalStatus.IS_BOUND_TEL = false;
			GlobalStatus.IS_FROM_LOGIN = false;
			GlobalStatus.IS_BOUND_WEIBO = false;
			doAddFri();
			break;
		}
	}

	/**
	 * 
	 * Initialize the form
	 */
	protected void initWidget() {
		// With no friends to show, this returns before the adapter, the title button and the
		// avatar downloads are set up, so the list stays empty.
		if (GlobalStatus.INVITE_FRI_INFOS == null
				|| GlobalStatus.INVITE_FRI_INFOS.size() <= 0)
			return;
		// Get buddy information
		friInfos = GlobalStatus.INVITE_FRI_INFOS;

		// Default settings are on friends to add
		for (int i = 0; i < friInfos.size(); i++) {
			// Every index starts out checked. For example, three friends give mChecked = {0, 1,
			// 2}, and unchecking the middle row leaves {0, 2}.
			mChecked.add(i);
		}
		// Buddy List
		mAdapter = new AppFriListAdapter();
		// The adapter reads friInfos and mChecked live, so changes to either only show after
		// notifyDataSetChanged.
		mFriListView.setAdapter(mAdapter);

		// Click on the item toggles its selection
		mFriListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are identified by position. This stays valid because friInfos is never
				// reordered or resized while the screen is open.
				if (mChecked.contains(position)) {
					mChecked.remove(position);
				} else {
					mChecked.add(position);
				}
				mAdapter.notifyDataSetChanged();
			}
		});

		// Set title, prompt
		if ((GlobalStatus.LOGIN_ACCOUNT == GlobalStatus.LoginAccount.SINA_WEIBO && !GlobalStatus.IS_BOUND_TEL) 
				|| GlobalStatus.IS_BOUND_WEIBO) {
			mFriTip.setText(R.string.msg_add_fri_weibo);
			getTitleTextView().setText(R.string.title_add_weibo_fri);
		} else {
			getTitleTextView().setText(R.string.title_add_tel_fri);
		}
		// Binding button
		getTitleRightButton().setBackgroundResource(R.drawable.bg_title_btn);
		getTitleRightButton().setVisibility(View.VISIBLE);
		getTitleRightButton().setText(R.string.button_ok_label);
		getTitleRightButton().setOnClickListener(this);

		// Only non-empty avatar URLs are requested. Rows without one keep the default icon in
		// getView.
		List<String> urlStrings = new ArrayList<String>();
		// Get the friend's head
		for (int i = 0; i < friInfos.size(); i++) {
			// Get the head
			if (!TextUtils.isEmpty(friInfos.get(i).avatar)) {
				urlStrings.add(friInfos.get(i).avatar);
			}
		}
		String[] urls = urlStrings.toArray(new String[urlStrings.size()]);
		// Download the heads, if any friend has one
		if (urls != null && urls.length > 0)
			getNetworkDataService().downloadBatch(urls, this);
	}

	/**
	 * 
	 * Add Friends
	 */
	private void doAddFri() {
		// With nothing checked, no request is sent and the user goes straight to the main screen.
		if (mChecked.size() == 0) {
			startActivity(new Intent(this, GeoBellMainActivityV4.class));
			finish();
		} else {
			// Add friends
			showDialog(DLG_PROCESSING);
			// frdidlist is the comma-joined id string built by getAddFriList.
			RequestParams params = new RequestParams(getApplicationContext());
			params.put("userid", UserInfoUtil.getUserId(getBaseContext()));
			params.put("frdidlist", getAddFriList());
			getNetworkDataService().callServerInterface(
					"addFriend", params, new ResponseListener() {
						@Override
						public void onResponse(ResponseResult responseResult) {
							// The progress dialog is removed before the status check, so it is
							// gone on both paths.
							removeDialog(DLG_PROCESSING);
							// Only status 2000 moves on to the main screen. Any other status shows
							// the error dialog and leaves the activity open with the selection
							// intact, so the user can press OK again.
							if (responseResult.status == 2000) {
								startActivity(new Intent(
										LeadAddFriActivity.this,
										GeoBellMainActivityV4.class));
								Toast.makeText(getBaseContext(),
										R.string.msg_add_fri_succ,
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								showDialog(DLG_ADD_FRI_ERR);
							}
						}

						@Override
						public void onFailure(int statusCode,
								String detailMessage) {
							removeDialog(DLG_PROCESSING);
							showDialog(DLG_ADD_FRI_ERR);
						}
					});
		}
	}

	/**
	 * 
	 * Builds the comma-separated list of the checked friends' user ids
	 * 
	 */

	private String getAddFriList() {
		// Example: if mChecked = {0, 2} and the user ids are "a", null and "c", the loop builds
		// "a,c," and the trimming step below returns "a,c". If no checked entry has a user id, the
		// result is an empty string.
		StringBuilder addFriList = new StringBuilder();
		// Ids come out in the set's iteration order, which need not match list order. Every index
		// must be a valid position in friInfos. Entries without a userid are not users to add.
		for (Integer index : mChecked) {
			InviteFrdbyAddrbookResult.Items.FriInfo friInfo = friInfos.get(index);
			if (friInfo.userid != null) {
				addFriList.append(friInfo.userid).append(",");
			}
		}
		// Remove the last comma
		if (addFriList.length() > 0
				&& ',' == addFriList.charAt(addFriList.length() - 1)) {
			addFriList.deleteCharAt(addFriList.length() - 1);
		}
		return addFriList.toString();
	}

	/**
	 * 
	 * Buddy List Adapter
	 */
	class AppFriListAdapter extends AdapterWithRoundedImageView {
		/**
		 * Row count and items come from friInfos itself, so the list always mirrors the shared
		 * GlobalStatus list.
		 */
		@Override
		public int getCount() {
			return friInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return friInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, so every field, the checkbox state and the click listener are reset
		 * on each call. Otherwise a reused row would keep another friend's values.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is given. Its child views are
			// looked up once and kept in the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.add_fri_grid_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.person_icon);
				holder.telInfo = (TextView) convertView
						.findViewById(R.id.tel_info);
				holder.appInfo = (TextView) convertView
						.findViewById(R.id.app_info);
				holder.addFriFlag = (CheckBox) convertView
						.findViewById(R.id.add_fri);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			InviteFrdbyAddrbookResult.Items.FriInfo appInfo = friInfos.get(position);
			// Set the name of a friend account
			if ((GlobalStatus.LOGIN_ACCOUNT == GlobalStatus.LoginAccount.SINA_WEIBO && !GlobalStatus.IS_BOUND_TEL) 
					|| GlobalStatus.IS_BOUND_WEIBO) {
				// In Weibo mode the label reads "itemname (weibo label)". Otherwise it reads
				// "itemname itemid".
				holder.telInfo.setText(new StringBuilder(String.valueOf(appInfo.itemname))
						.append(" (").append(getString(R.string.lable_weibo))
						.append(")").toString());
			} else {
				holder.telInfo.setText(new StringBuilder(String.valueOf(appInfo.itemname))
						.append(" ").append(appInfo.itemid).toString());
			}
			// The app name is appended only when the friend has a user id, which is the same test
			// getAddFriList uses to decide who is sent.
			holder.appInfo
					.setText(new StringBuilder(String.valueOf(appInfo.nickname))
							.append(" ")
							.append(appInfo.userid != null ? "(" + getString(R.string.app_name) + ")"
									: "").toString());
			// The checkbox is set from mChecked rather than from its own state, because a recycled
			// checkbox still holds the last row's value.
			if (mChecked.contains(position)) {
				holder.addFriFlag.setChecked(true);
			} else {
				holder.addFriFlag.setChecked(false);
			}
			final ViewHolder clickHolder = holder;
			// The listener captures this call's position, so rebinding a recycled row points it at
			// the new index. No notifyDataSetChanged is needed here, since the checkbox already
			// shows its new state.
			holder.addFriFlag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					boolean isCheck = clickHolder.addFriFlag.isChecked();
					if (isCheck) {
						mChecked.add(position);
					} else {
						if (mChecked.contains(position)) {
							mChecked.remove(position);
						}
					}
				}
			});
			// Showing head
			if (!TextUtils.isEmpty(appInfo.avatar) && mFriIconMap.containsKey(appInfo.avatar)) {
				setImagePath(getApplicationContext(), holder.icon,
						mFriIconMap.get(appInfo.avatar).getPath());
			} else {
				holder.icon.setImageResource(R.drawable.default_icon);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's child views in its tag, so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		ImageView icon;

		TextView telInfo;

		TextView appInfo;

		CheckBox addFriFlag;
	}
}
