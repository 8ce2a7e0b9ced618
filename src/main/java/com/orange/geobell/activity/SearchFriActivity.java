/*
 * Searches users by nickname on the server and shows them in a paged list where each row can add
 * that user as a friend. search() resets the shared state (mData, mTotal, the empty view) and asks
 * for the first page. request() appends each page to mData, records the server's total and starts
 * avatar downloads. The scroll listener asks for the next page once the last row is shown and
 * mLoading is false. SearchAdapter draws rows straight from mData, reading avatars from downloaded
 * files and disabling the add button for ids in mAdded, which addFriend fills on success.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.adapter.ObservableManager;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.network.ServerInterface;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.GetFriendListResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 按昵称查找用户并加为好友. Pages of RequestParams.DEFAULT_COUNT, the next one loaded when the
 * list is scrolled to its end.
 */
public class SearchFriActivity extends DataServiceActivity {
	private static final int DIALOG_WAIT = 0;

	@InjectView(R.id.et_search_text)
	private EditText mEditText;
	@InjectView(R.id.fri_list)
	private ListView mListView;
	@InjectView(R.id.img_no_result)
	private ImageView mEmptyView;

	private SearchAdapter mAdapter;
	/**
	 * Shared with SearchAdapter, which reads it directly; it only grows by appending pages and is
	 * cleared by search().
	 */
	private ArrayList<GetFriendListResult.Item> mData = new ArrayList<GetFriendListResult.Item>();
	/**
	 * User ids added from this screen; never cleared, so a button stays disabled across new
	 * searches.
	 */
	private HashSet<Integer> mAdded = new HashSet<Integer>();
	/**
	 * Null until the first valid search, which keeps the scroll listener from paging before
	 * anything was searched.
	 */
	private String mSearchText;
	/**
	 * Total matches reported by the last reply; compared with mData.size() to decide whether
	 * another page exists.
	 */
	private int mTotal = 0;
	/**
	 * True while a page request is pending, so scrolling can't start a second, overlapping
	 * request.
	 */
	private boolean mLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the @InjectView fields such as mListView
		// are used right after it with no lookup here.
		setContentView(R.layout.search_fri_view);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.color_white);

		getTitleTextView().setText(R.string.label_search_by_name);
		getTitleLeftButton().setText(R.string.personal_detail_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleRightButton().setVisibility(View.GONE);

		mAdapter = new SearchAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int mLastVisibleItem;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Count of rows up to the last visible one; with 20 rows, first 14 and 6 visible
				// it is 20, meaning the end of the list is on screen.
				mLastVisibleItem = firstVisibleItem + visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only once scrolling stops with the last row visible. sid is 1-based,
				// so with 20 rows loaded and mTotal 35 it asks for rows from 21, and at 35 rows it
				// only shows the no-more toast.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mLoading
						&& mSearchText != null && mLastVisibleItem == mData.size()) {
					if (mData.size() < mTotal) {
						request(mData.size() + 1);
					} else {
						Toast.makeText(SearchFriActivity.this, R.string.has_no_more, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * 搜索按钮 (android:onClick)
	 */
	public void search(View view) {
		String text = mEditText.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, R.string.not_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		mSearchText = text;
		// Old results are dropped and mTotal reset so the first reply starts the list afresh.
		mData.clear();
		mTotal = 0;
		mAdapter.notifyDataSetChanged();
		// The no-result image is detached while waiting and re-attached in onResponse, so it shows
		// only after a reply with no rows.
		mListView.setEmptyView(null);
		mEmptyView.setVisibility(View.GONE);
		request(1);
	}

	/**
	 * Asks for DEFAULT_COUNT rows starting at sid for mSearchText; the reply is appended to mData,
	 * so callers pass 1 only after clearing it.
	 */
	private void request(final int sid) {
		mLoading = true;
		RequestParams rp = new RequestParams(getApplicationContext());
		rp.put(RequestParams.USER_ID, UserInfoUtil.getUserId(this));
		rp.put(RequestParams.NICK_NAME, mSearchText);
		rp.put(RequestParams.SID, String.valueOf(sid));
		rp.put(RequestParams.COUNT, String.valueOf(RequestParams.DEFAULT_COUNT));
		showDialog(DIALOG_WAIT);
		getNetworkDataService().callServerInterface(ServerInterface.API_SEARCH_FRI_LIST, rp, new ResponseListener() {

			@Override
			public void onResponse(ResponseResult result) {
				// The wait dialog and mLoading are released first on every reply, success or not.
				removeDialog(DIALOG_WAIT);
				mLoading = false;
				// Status 2000 marks success; any other status, a null result or another type only
				// shows the failure toast and leaves mData as it was.
				if (result != null && result.status == 2000 && result instanceof GetFriendListResult) {
					GetFriendListResult gflr = (GetFriendListResult) result;
					mTotal = gflr.total;
					ArrayList<String> urls = new ArrayList<String>();
					// A page with no items still updates mTotal and redraws the list.
					if (gflr.items != null && gflr.items.item != null) {
						for (GetFriendListResult.Item item : gflr.items.item) {
							mData.add(item);
							if (!TextUtils.isEmpty(item.avatar)) {
								urls.add(item.avatar);
							}
						}
					}
					mListView.setEmptyView(mEmptyView);
					mAdapter.notifyDataSetChanged();
					// The match-count toast appears only for the first page, not for pages loaded
					// by scrolling.
					if (sid == 1) {
						Toast.makeText(SearchFriActivity.this,
								getString(R.string.msg_search_result, mSearchText, mTotal), Toast.LENGTH_SHORT).show();
					}
					// Avatars are fetched after the list is drawn; rows show the default icon
					// until their file exists.
					download(urls.toArray(new String[urls.size()]));
				} else {
					Toast.makeText(SearchFriActivity.this, R.string.search_frd_list_failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorCode, String detailMessage) {
				removeDialog(DIALOG_WAIT);
				mLoading = false;
				Toast.makeText(SearchFriActivity.this, R.string.main_net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void download(String[] urls) {
		// With no avatar urls or no SD card nothing is downloaded, and rows keep the default icon.
		if (urls.length == 0 || !IOUtils.isSDCardExists()) {
			return;
		}
		getNetworkDataService().downloadBatch(urls, new ResponseListener() {
			@Override
			public void onResponse(ResponseResult result) {
				if (result != null && result.getStatus() == 2000 && result instanceof DownloadResult) {
					// Redraws the rows so getView finds the new files through
					// IOUtils.getFileByUrl.
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int errorCode, String detailMessage) {
				Logger.e(TAG, "download. onFailure. status code = " + errorCode + ", detail message = " + detailMessage);
			}
		});
	}

	/**
	 * 添加好友
	 */
	private void addFriend(final GetFriendListResult.Item item) {
		RequestParams params = new RequestParams(getApplicationContext());
		params.put(RequestParams.USER_ID, UserInfoUtil.getUserId(getBaseContext()));
		params.put(RequestParams.FRD_ID_LIST, String.valueOf(item.userid));
		showDialog(DIALOG_WAIT);
		getNetworkDataService().callServerInterface(ServerInterface.API_ADD_FRIEND, params, new ResponseListener() {

			@Override
			public void onResponse(ResponseResult result) {
				removeDialog(DIALOG_WAIT);
				if (result != null && result.status == 2000) {
					// Disables the add button in every row showing this user id.
					mAdded.add(item.userid);
					mAdapter.notifyDataSetChanged();
					ObservableManager.getInstance().onChange("fm");
					Toast.makeText(SearchFriActivity.this, R.string.msg_add_fri_succ, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SearchFriActivity.this, R.string.msg_add_fri_err, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorCode, String detailMessage) {
				removeDialog(DIALOG_WAIT);
				Toast.makeText(SearchFriActivity.this, R.string.main_net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_WAIT) {
			return AlertDialogManager.createLoadingDialog(this);
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.clearBitmaps();
	}

	class SearchAdapter extends AdapterWithRoundedImageView {
		private LayoutInflater mInflater = LayoutInflater.from(SearchFriActivity.this);

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycled rows keep their Holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_fri_item, null);
				holder = new Holder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
				holder.add = (Button) convertView.findViewById(R.id.btn_addfrd);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final GetFriendListResult.Item item = mData.get(position);
			holder.nickName.setText(item.nickname);
			File file = IOUtils.getFileByUrl(item.avatar);
			// A missing file, such as when the download hasn't finished, falls back to the default
			// icon.
			if (file != null && file.isFile()) {
				setImagePath(SearchFriActivity.this, holder.avatar, file.getPath());
			} else {
				holder.avatar.setImageResource(R.drawable.default_icon);
			}
			holder.add.setEnabled(!mAdded.contains(item.userid));
			// The listener is set on every bind because rows are reused for other positions; it
			// captures this position's item.
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addFriend(item);
				}
			});
			return convertView;
		}

		private class Holder {
			ImageView avatar;
			TextView nickName;
			Button add;
		}
	}
}
