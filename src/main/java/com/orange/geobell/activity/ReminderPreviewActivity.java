/*
 * Shows one stored reminder, looked up by the local id in the launching intent, while holding a
 * screen wake lock and keeping the keyguard disabled. onCreate reads the extras, then initData
 * picks the preview mode and id, and initWidget loads the reminder and fills in the avatar, name,
 * location, picture and sound, downloading remote custom media first if needed. Buttons lead to
 * reply, history, share, edit or a two-minute postpone alarm. Any result from a started screen
 * ends in close, which releases the wake lock, re-enables the keyguard and finishes; onDestroy
 * repeats that cleanup and stops the sound.
 */
package com.orange.geobell.activity;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orange.geobell.R;
import com.orange.geobell.common.Constants;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.model.ReminderModel;
import com.orange.geobell.model.UserIconModel;
import com.orange.geobell.persistent.CustomRingResInfoDao;
import com.orange.geobell.persistent.DAOFactory;
import com.orange.geobell.persistent.ReminderDao;
import com.orange.geobell.persistent.UserIconDao;
import com.orange.geobell.ui.CartoonImageView;
import com.orange.geobell.util.CartoonResManager;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.ImageUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.ResponseResult;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReminderPreviewActivity extends DataServiceActivity {
	/**
	 * Postpone delay in milliseconds: 2 * 60 * 1000 = 120000, so the postponed alarm fires two
	 * minutes later.
	 */
	private static final int POSTPONE_TIME = 2 * 60 * 1000;
	/**
	 * Read from the "preview_mode" extra; alarm mode relabels the edit button as "ring later" and
	 * brings the main screen forward when a child screen returns.
	 */
	private int mPreviewMode = Constants.PREVIEW_MODE_NORMAL;
	private static final int REQ_REPLY_REMINDER = 0;
	private static final int REQ_EDIT_DETAIL = 1;
	private static final int REQ_HISTORY = 2;
	private static final int REQ_SHARE = 3;
	private KeyguardManager.KeyguardLock mKeyguardLock;
	/**
	 * mLocalId is the key for the DAO lookup, is passed to reply and edit, and is the
	 * PendingIntent request code in postpone; mPRemId is only sent to the history screen.
	 */
	private int mLocalId, mPRemId;
	/**
	 * True hides the play icon and sets the cartoon view's play flag; if extras exist but lack
	 * "key_play", getBoolean returns false and the icon is shown.
	 */
	private boolean isShowPlayImage = true;
	private boolean isAutoFinish = false;

	/**
	 * Released by the timeout runnable, by close or by onDestroy, whichever runs first; setting it
	 * to null afterwards stops a second release.
	 */
	private PowerManager.WakeLock mWakeLock;

	@InjectView(R.id.fri_avatar)
	private ImageView mAvatar;
	@InjectView(R.id.fri_name)
	private TextView mFriName;
	@InjectView(R.id.reminder_location)
	private TextView mReminderLocation;
	@InjectView(R.id.media_preview)
	private CartoonImageView mCartoonView;
	@InjectView(R.id.media_name)
	private TextView mMediaName;
	@InjectView(R.id.edit_reminder)
	private Button mEditBtn;
	@InjectView(R.id.reminder_tag)
	private ImageView mTag;
	@InjectView(R.id.button_layout)
	private LinearLayout mBtnLayout;
	@InjectView(R.id.play_btn)
	private ImageView mPalyIcon;
	@InjectView(R.id.loading)
	private ProgressBar mLoadding;
	@InjectView(R.id.reply_reminder)
	private Button mReplyBtn;
	private CustomRingResInfoDao mCustomRingResInfoDao;

	private ReminderModel mReminderModel;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.reminder_preview);
		setTitleVisible(false);
		super.onCreate(savedInstanceState);
		// initData must run before initWidget, because initWidget looks up the reminder by
		// mLocalId and checks mPreviewMode.
		initData();
		initWidget();
		mHandler = new Handler();
		Bundle data = getIntent().getExtras();
		if (data != null) {
			isShowPlayImage = data.getBoolean("key_play");
			isAutoFinish = data.getBoolean("key_auto_finish", false);
			// With auto finish, close runs after REMINDER_DURATION, so the wake lock and keyguard
			// are restored even if nobody touches the screen.
			if (isAutoFinish) {

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						close(null);
					}
				}, Constants.REMINDER_DURATION); // 2 mins
			}
		}
		// The play icon appears only when playback is not automatic; tapping it hides the icon and
		// starts the animation.
		if (isShowPlayImage) {
			mPalyIcon.setVisibility(View.INVISIBLE);
		} else {
			mPalyIcon.setVisibility(View.VISIBLE);
		}
		mCartoonView.setPlayFlag(isShowPlayImage);
		mPalyIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPalyIcon.setVisibility(View.INVISIBLE);
				mCartoonView.playAnimation();
			}
		});

		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		mKeyguardLock = keyguardManager.newKeyguardLock("unLock");
		// The keyguard stays disabled while the reminder is shown; close and onDestroy re-enable
		// it.
		mKeyguardLock.disableKeyguard();

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and the dim lock keeps it on
		// until it is released.
		int flags = PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
		mWakeLock = pm.newWakeLock(flags, "Geobell wake lock");
		mWakeLock.acquire();
		// Releases the lock after WAKE_LOCK_TIME_OUT; the null check covers the case where close
		// already released it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mWakeLock != null) {
					mWakeLock.release();
					mWakeLock = null;
				}

			}
		}, Constants.WAKE_LOCK_TIME_OUT);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// In alarm mode there may be no main screen under this one, so any returning child screen
		// brings GeoBellMainActivity to the top before this screen closes.
		if (mPreviewMode == Constants.PREVIEW_MODE_ALARM) {
			Intent it = new Intent(getApplicationContext(), GeoBellMainActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		}
		// Reply, edit and history report RESULT_OK to the caller; a share result does not, but
		// every result still closes this screen.
		switch (requestCode) {
		case REQ_HISTORY:
		case REQ_EDIT_DETAIL:
		case REQ_REPLY_REMINDER:
			setResult(RESULT_OK);
			break;
		}
		close(null);
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		/* get the ID of reminder to show detail */
		mPreviewMode = extras.getInt("preview_mode", Constants.PREVIEW_MODE_NORMAL);
		// -1 is used when the extra is missing; the lookup in initWidget then uses that value.
		mLocalId = extras.getInt("local_id", -1);
	}

	private void initWidget() {
		ReminderDao reminderDao = (ReminderDao) DAOFactory.getInstanceDAO(this.getApplicationContext(), DAOFactory.DAO_REMINDER_TYPE);
		mReminderModel = reminderDao.getRemByLocalId(mLocalId);
		Logger.d(TAG, "initData, remId=" + mReminderModel.getRemid());
		mPRemId = mReminderModel.getPremid();
		// For type 0 the friend widgets and button row are hidden and the edit button stays, so in
		// alarm mode it turns into the postpone button.
		if (mReminderModel.getRemtype() == 0) {
			/* Me type, no sender/receiver avatar */
			mAvatar.setVisibility(View.GONE);
			mFriName.setVisibility(View.GONE);

			mTag.setVisibility(View.GONE);
			mBtnLayout.setVisibility(View.GONE);

			if (Constants.PREVIEW_MODE_ALARM == mPreviewMode) {
				mEditBtn.setText(R.string.ring_later);
			}

		} else {
			/* Friend's avatar */
			mAvatar.setVisibility(View.VISIBLE);
			mAvatar.setImageResource(R.drawable.default_icon);
			UserIconDao userIconDao = (UserIconDao) DAOFactory.getInstanceDAO(this.getApplicationContext(), DAOFactory.DAO_USERICON_TYPE);
			UserIconModel userIconModel = userIconDao.queryUserIcon(String.valueOf(mReminderModel.getFrdid()));
			// The default icon stays unless a local file cached for the friend's icon URL exists.
			if (null != userIconModel) {
				File iconFile = IOUtils.getFileByUrl(userIconModel.getUrl());

				if (iconFile != null && iconFile.isFile()) {
					mAvatar.setImageBitmap(ImageUtil.getRoundedCornerBitmap(this, iconFile.getPath()));
				}
			}

			mEditBtn.setVisibility(View.GONE);
			/* Friend's name */
			int strId = R.string.from_whom;
			// The label reads "to" for reminders this user sent and "from" for every other source
			// flag.
			if (Constants.SHARER_REMINDER_SENT_FRI == mReminderModel.getSourceflag()) {
				strId = R.string.to_whom;
			}
			mFriName.setText(getString(strId, mReminderModel.getFrname()));
			/* Reminder tag, has view or not */
			if (TextUtils.isEmpty(mReminderModel.getArrivedtime())) {
				mTag.setImageResource(R.drawable.color_white);
			} else {
				mTag.setImageResource(R.drawable.color_black);
			}
			// Reply is enabled only for reminders a friend sent to this user.
			mReplyBtn.setEnabled(Constants.SHARER_REMINDER_FRI_SENT_ME == mReminderModel.getSourceflag());
		}
		mReminderLocation.setText(mReminderModel.getAddressname());
		int soundNum = mReminderModel.getSoundno();
		int mediaNum = mReminderModel.getMediano();

		// Custom media takes the sound-file and sound-picture path below; otherwise system
		// resources are picked by number.
		boolean isCustom = checkIsCustomRingtone(mReminderModel);
		if (isCustom) {
			String picUrl = "", soundUrl = "";

			String soundPic = mReminderModel.getSoundpic();
			// Picture choice: empty means a system picture by soundpicno, a local file is shown
			// directly, a remote file is put aside for download, and anything else gets the
			// default system picture.
			if (TextUtils.isEmpty(soundPic)) {
				int soundPicNo = mReminderModel.getSoundpicno();
				CartoonResManager.CartoonInfo picInfo = CartoonResManager.getSysCartoonPicInfo(soundPicNo, getBaseContext());
				mCartoonView.setImageResource(picInfo.cartoonResId);
			} else {
				if (IOUtils.isFile(soundPic)) {
					mCartoonView.setImageURI(Uri.fromFile(new File(soundPic)));
				} else if (IOUtils.isRemoteFile(soundPic)) {
					picUrl = soundPic;
				} else {
					CartoonResManager.CartoonInfo picInfo = CartoonResManager.getDefaultSysPic();
					mCartoonView.setImageResource(picInfo.cartoonResId);
				}
			}

			String soundFile = mReminderModel.getSoundfile();
			// Sound follows the same rules as the picture, except that an unrecognised value falls
			// back to system ringtone 0.
			if (TextUtils.isEmpty(soundFile)) {
				int soundNo = mReminderModel.getSoundno();
				CartoonResManager.CartoonInfo ringInfo = CartoonResManager.getSysRingtoneInfo(soundNo, getBaseContext());
				mCartoonView.setCartoonSound(ringInfo.soundResId);
			} else {
				if (IOUtils.isFile(soundFile)) {
					mCartoonView.setRecordAudioPath(soundFile);
				} else if (IOUtils.isRemoteFile(soundFile)) {
					soundUrl = soundFile;
				} else {
					CartoonResManager.CartoonInfo ringInfo = CartoonResManager.getSysRingtoneInfo(0, getApplicationContext());
					mCartoonView.setCartoonSound(ringInfo.soundResId);
				}
			}
			// The sound URL is added before the picture URL; nothing is downloaded when both are
			// local or system resources.
			List<String> downRes = new ArrayList<String>();
			if (!TextUtils.isEmpty(soundUrl)) {
				downRes.add(soundUrl);
			}
			if (!TextUtils.isEmpty(picUrl)) {
				downRes.add(picUrl);
			}
			if (downRes.size() > 0) {
				mLoadding.setVisibility(View.VISIBLE);
				final String finalPicUrl = picUrl;
				final String finalSoundUrl = soundUrl;
				String[] urls = new String[downRes.size()];
				downRes.toArray(urls);
				getNetworkDataService().downLoadCustomRingInfo(urls, new ResponseListener() {
					@Override
					public void onResponse(ResponseResult response) {
						mLoadding.setVisibility(View.GONE);
						DownloadResult downloadResult = (DownloadResult) response;
						// The DAO is created on the first response, and every result is stored
						// even if the screen is already finishing.
						if (mCustomRingResInfoDao == null) {
							mCustomRingResInfoDao = new CustomRingResInfoDao(getBaseContext());
						}
						mCustomRingResInfoDao.insertCusRingResItem(downloadResult);
						if (!isFinishing()) {
							// Each result is matched by URL against both remembered URLs, so the
							// same callback updates either the picture or the sound.
							if (finalPicUrl.equals(downloadResult.url)) {
								mCartoonView.setImageURI(downloadResult.uri);
							}
							if (finalSoundUrl.equals(downloadResult.url)) {
								mCartoonView.setRecordAudioPath(downloadResult.uri.getPath());
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String message) {
						// Only a sound that was to be downloaded falls back to system ringtone 0.
						if (!TextUtils.isEmpty(finalSoundUrl)) {
							CartoonResManager.CartoonInfo ringInfo = CartoonResManager.getSysRingtoneInfo(0, getBaseContext());
							mCartoonView.setCartoonSound(ringInfo.soundResId);
						}
						mLoadding.setVisibility(View.GONE);
					}
				}, getApplicationContext());
			}
		} else {
			CartoonResManager.CartoonInfo infos = null;
			// Sound number wins over media number, and the default ringtone is the last fallback;
			// for example soundno -1 and mediano 3 loads getCartoonInfo(3).
			if (soundNum >= 0) {
				infos = CartoonResManager.getRingtoneInfo(soundNum, this);
			} else if (mediaNum >= 0) {
				infos = CartoonResManager.getCartoonInfo(mediaNum, this);
			} else {
				infos = CartoonResManager.getDefaultMediaResInfo(CartoonResManager.CartoonInfo.CartoonType.RINGTONE, this);
			}
			if (infos != null) {
				mCartoonView.setCartoonSound(infos.soundResId);
				mCartoonView.setImageResource(infos.cartoonResId);
			}
		}
		mMediaName.setText(mReminderModel.getContents());

	}

	private boolean checkIsCustomRingtone(ReminderModel reminderModel) {
		// Custom when there is a sound file, a sound picture, or a soundpicno of 0 or more; for
		// example empty file, empty picture and soundpicno -1 give false.
		boolean soundFile = TextUtils.isEmpty(mReminderModel.getSoundfile()) ? false : true;
		boolean soundPic = TextUtils.isEmpty(mReminderModel.getSoundpic()) ? false : true;
		return soundFile | soundPic | (reminderModel.getSoundpicno() >= 0);
	}

	/**
	 * Called by the layout with the clicked view, or by code with null; the view is not used.
	 */
	public void close(View view) {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
		finish();
	}

	public void replyReminder(View view) {
		// Like the other actions, this goes ahead only when GeobellUtils.showNewWorkErr returns
		// false.
		if (!GeobellUtils.showNewWorkErr(this)) {
			Intent intent = new Intent(this, ReminderDetailActivity.class);
			intent.putExtra("extra_edit_mode", ReminderDetailActivity.MODE_REPLY);
			intent.putExtra("local_id", mLocalId);
			startActivityForResult(intent, REQ_REPLY_REMINDER);
		}
	}

	public void reminderHistory(View view) {
		if (!GeobellUtils.showNewWorkErr(this)) {
			Intent intent = new Intent(this, HistoryShareRemindActivity.class);
			intent.putExtra("rem_id", mPRemId);
			startActivityForResult(intent, REQ_HISTORY);
		}
	}

	public void shareToWeibo(View view) {
		if (!GeobellUtils.showNewWorkErr(this)) {
			int contentId;
			// The share text and analytics event depend on whether this user sent the reminder or
			// received it.
			if (mReminderModel.getSourceflag() == Constants.SHARER_REMINDER_SENT_FRI) {
				contentId = R.string.share_content_sent_reminder;
				MobclickAgent.onEvent(this, "share2sina_with_sent_bell");
			} else {
				contentId = R.string.share_content_received_reminder;
				MobclickAgent.onEvent(this, "share2sina_with_received_bell");
			}
			startActivityForResult(new Intent(this, ShareActivity.class).putExtra(
					"content", getString(contentId, mReminderModel.getFrname())),
					REQ_SHARE);
		}
	}

	public void editReminder(View view) {
		if (!GeobellUtils.showNewWorkErr(this)) {
			// Alarm mode postpones and normal mode opens the editor; any other mode does nothing.
			if (Constants.PREVIEW_MODE_ALARM == mPreviewMode) {
				postpone();
			} else {
				if (mPreviewMode == Constants.PREVIEW_MODE_NORMAL) {
					Intent intent = new Intent(this, ReminderDetailActivity.class);
					intent.putExtra("extra_edit_mode", ReminderDetailActivity.MODE_MODIFY);
					intent.putExtra("local_id", mLocalId);
					intent.putExtra("type", GlobalStatus.AlertType.ALERT_ME);
					startActivityForResult(intent, REQ_EDIT_DETAIL);
				}
			}
		}
	}

	private void postpone() {
		// finish only schedules the activity to end, so the alarm below is still set; the wake
		// lock and keyguard are restored later in onDestroy.
		finish();
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent("com.orange.geobell.postpone");
		intent.putExtra("local_id", mLocalId);
		intent.putExtra("content", mReminderModel.getContents());
		// One alarm per reminder: the local id is the request code, and a postpone again carries
		// the current contents.
		PendingIntent pi = PendingIntent.getBroadcast(this, mLocalId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// ELAPSED_REALTIME_WAKEUP counts from boot time and wakes the device, so the broadcast
		// arrives 120000 ms later even while the device sleeps.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + POSTPONE_TIME, pi);
	}

	@Override
	protected void onDestroy() {
		// Repeats close's cleanup for exits that skip close, such as postpone or the back key;
		// after close the keyguard is re-enabled a second time.
		super.onDestroy();
		Logger.d(TAG, "onDestroy called");
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
		mCartoonView.stopSound();
	}
}
