/*
 * Shows the share history of one reminder, whose id comes from the "rem_id" extra. Records are
 * read from ReminderDao into HistoryShareListAdapter. The server is then asked through
 * "getFrdAvatar" for the avatar URLs of the current user and every friend in the history. Each URL
 * is stored in UserIconDao, and the non-empty ones are downloaded in one batch. A successful
 * download refreshes the list so the adapter can find the newly local image files. mService is
 * fetched lazily and shared by the avatar request and the download.
 */
package com.orange.geobell.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.orange.geobell.R;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.NetworkDataService;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.model.ReminderModel;
import com.orange.geobell.model.UserIconModel;
import com.orange.geobell.persistent.DAOFactory;
import com.orange.geobell.persistent.ReminderDao;
import com.orange.geobell.persistent.UserIconDao;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.FrdAvatarResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

import java.util.ArrayList;

/**
 * @Desc:分享提醒历史记录View
 */
public class HistoryShareRemindActivity extends DataServiceActivity {

	private static final String TAG = HistoryShareRemindActivity.class
			.getSimpleName();

	@InjectView(R.id.history_sremd_lv)
	private ListView mListView;

	private HistoryShareListAdapter mAdapter;

	private ArrayList<ReminderModel> mHistoryData;

	private NetworkDataService mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sremd_history_list);
		super.onCreate(savedInstanceState);

		initTitle();

		initWidget();

	}

	private void initWidget() {

		// mHistoryData is still null here, which the adapter treats as zero rows until setData
		// supplies the records.
		mAdapter = new HistoryShareListAdapter(mHistoryData, this);
		mListView.setAdapter(mAdapter);

		if (getIntent() != null) {
			// A missing extra gives -1, which is passed on to the query as it is.
			final int remid = getIntent().getIntExtra("rem_id", -1);
			Logger.d(TAG, "remid : " + remid);
			// Called from onCreate on the UI thread, so runOnUiThread runs this Runnable at once
			// and the database query runs on the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ReminderDao reminderDao = (ReminderDao) DAOFactory
							.getInstanceDAO(getApplicationContext(),
									DAOFactory.DAO_REMINDER_TYPE);
					if (reminderDao != null) {
						mHistoryData = reminderDao.queryShareReminder(remid);
						if (mHistoryData != null) {
							mAdapter.setData(mHistoryData);
							// Builds a comma-separated id list with a trailing comma, then cuts
							// that comma; friends 5 and 7 give "5,7,", which becomes "5,7".
							// Repeated friend ids are kept.
							StringBuilder frdIdList = new StringBuilder();
							for (ReminderModel model : mHistoryData) {
								frdIdList.append(model.getFrdid()).append(',');
							}
							// An empty history sends no avatar request.
							if (frdIdList.length() > 0) {
								frdIdList.delete(frdIdList.length() - 1,
										frdIdList.length());
								requestFriAvatarUrls(frdIdList.toString());
							}
						}
						// The list is refreshed even when the query returned null.
						mAdapter.notifyDataSetChanged();
					}
				}
			});

		}

	}

	private void initTitle() {
		getTitleTextView().setText(R.string.history_shremd_title);
		getTitleLeftButton().setText(R.string.history_shremd_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * 请求好友头像下载Url
	 * 
	 * @param frdIdList
	 *            以逗号分隔的好友ID字符串
	 */
	private void requestFriAvatarUrls(String frdIdList) {
		if (mService == null) {
			mService = getNetworkDataService();
		}

		RequestParams rp = new RequestParams(this);
		String userId = UserInfoUtil.getUserId(this);
		rp.put("userid", userId);
		// The current user's id is put first, so "12" plus "5,7" becomes "12,5,7" and the user's
		// own avatar is fetched as well.
		rp.put("frdidlist", new StringBuilder().append(userId)
				.append(',').append(frdIdList).toString());

		mService.callServerInterface("getFrdAvatar", rp,
				new ResponseListener() {

					@Override
					public void onResponse(ResponseResult result) {
						// Only a 2000 status carrying a FrdAvatarResult is handled; anything else
						// is dropped silently.
						if (result.status == 2000
								&& result instanceof FrdAvatarResult) {
							FrdAvatarResult far = (FrdAvatarResult) result;

							if (far.items != null && far.items.item != null) {

								String[] urls = new String[far.items.item
										.size()];
								int index = 0;

								for (FrdAvatarResult.Item item : far.items.item) {
									UserIconModel model = new UserIconModel();
									model.setUserid(String.valueOf(item.userid));
									model.setUrl(item.avatar);
									UserIconDao dao = (UserIconDao) DAOFactory
											.getInstanceDAO(
													getApplicationContext(),
													DAOFactory.DAO_USERICON_TYPE);
									// Every returned item updates its icon record, even one with
									// an empty avatar URL.
									dao.updateUserIcon(model);
									if (!TextUtils.isEmpty(item.avatar)) {
										// urls is sized for all items but filled only with
										// non-empty URLs, packed from the front; index counts
										// them.
										urls[index++] = item.avatar;
									}
								}

								// Copies the first index entries, so 3 items with one empty avatar
								// give a 2-element array.
								String[] validUrls = new String[index];
								for (int i = 0; i < index; i++) {
									validUrls[i] = urls[i];
								}

								download(validUrls);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String detailMessage) {

					}
				});
	}

	// 下载图片
	private void download(String[] urls) {
		// Without an SD card nothing is downloaded and rows keep the default icon.
		if (!IOUtils.isSDCardExists()) {
			Logger.e(TAG, "download. sd card is not exists.");
			return;
		}

		if (mService == null) {
			mService = getNetworkDataService();
		}

		mService.downloadBatch(urls, new ResponseListener() {

			@Override
			public void onResponse(ResponseResult result) {
				if (result != null
						&& result.getStatus() == 2000
						&& result instanceof DownloadResult) {
					// The refresh makes getView check again for the local files that the download
					// has just written.
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, String detailMessage) {
				Logger.e(TAG, "download. onFailure. status code = "
						+ statusCode + ", detail message = " + detailMessage);
			}
		});
	}

}
