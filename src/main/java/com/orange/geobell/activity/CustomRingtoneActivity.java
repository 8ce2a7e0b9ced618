/*
 * Builds a custom ringtone from one sound and one picture, then stores it and returns it to the
 * caller. Two paged grids of tiles supply the choices. The first grid offers a hold-to-record
 * tile, a saved-recordings tile and the system ringtones; the second offers camera, gallery and
 * the system pictures. Every choice updates the shared mCustomRingtoneInfo draft, and refreshView
 * shows it. Recording goes through MediaRecorder into a fixed temp AMR file, timed by a 30-second
 * CountDownTimer. A finished take of at least one second is copied to a file named by its creation
 * time and logged in RecordAudioHisDao. The Done button inserts the draft through
 * CustomRingtoneDao and finishes with the new row as the result.
 */
package com.orange.geobell.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.orange.geobell.R;
import com.orange.geobell.common.Logger;
import com.orange.geobell.model.CustomRingtoneHisModel;
import com.orange.geobell.model.RecordAudioHisModel;
import com.orange.geobell.persistent.CustomRingtoneDao;
import com.orange.geobell.persistent.RecordAudioHisDao;
import com.orange.geobell.util.CartoonResManager;
import com.orange.geobell.util.CartoonResManager.CartoonInfo;
import com.orange.geobell.util.CartoonResManager.CartoonInfo.CartoonType;
import com.orange.geobell.util.CartoonResManager.CartoonInfo.CustomRingtoneInfo;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.ImageUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.MediaManager;
import com.orange.geobell.util.MediaManager.OnPalyFinishListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for composing a custom ringtone. It registers itself as the recorder's error and info
 * listener in startRecording.
 */
public class CustomRingtoneActivity extends DataServiceActivity implements
		OnErrorListener, OnInfoListener {
	@InjectView(R.id.media_preview)
	private ImageView mPicPreview;
	@InjectView(R.id.play_btn)
	private ImageView mPlayRingtone;
	@InjectView(R.id.ringtone_name)
	private TextView mRingtoneName;
	@InjectView(R.id.anims_flags1)
	private LinearLayout mPageContainer1;
	@InjectView(R.id.anims_flags2)
	private LinearLayout mPageContainer2;
	@InjectView(R.id.anims_flipper1)
	private ViewFlipper mViewFlipper1;
	@InjectView(R.id.anims_flipper2)
	private ViewFlipper mViewFlipper2;
	@InjectView(R.id.flipper_container1)
	private LinearLayout mFlipperContainer1;
	@InjectView(R.id.flipper_container2)
	private LinearLayout mFlipperContainer2;
	@InjectView(R.id.record_audio_tip)
	private LinearLayout mRecordAudioTipContainer;
	@InjectView(R.id.record_tip)
	private LinearLayout mRecordTipContainer;
	@InjectView(R.id.time_tips)
	private TextView mTimeTips;
	@InjectView(R.id.tip_info)
	private TextView mTipInfo;

	/**
	 * Created on first playback and reused afterwards; onPause and onDestroy stop it only when it
	 * exists.
	 */
	private MediaManager mMediaManager;
	/**
	 * Exists only while a take is in progress. stopRecording and a failed start set it back to
	 * null, so each take gets a new recorder.
	 */
	private MediaRecorder mMediaRecorder;
	private RecordAudioHisDao mRecordAudioHisDao;
	/**
	 * Milliseconds recorded in the current take. Only onTick advances it, so it moves in steps of
	 * about one second; the one-second minimum is checked against it, and the saved duration comes
	 * from it.
	 */
	private long mCurrentRecordTime = 0;
	/**
	 * True only after a take of at least one second was copied and logged. Both resetAudioInfo and
	 * a failed save clear it.
	 */
	private boolean isRecordSuccess = false;
	/**
	 * The draft being edited. doCustomRingFinish inserts this same object as a
	 * CustomRingtoneHisModel.
	 */
	private CustomRingtoneInfo mCustomRingtoneInfo = new CustomRingtoneInfo();

	/**
	 * Set when the timer ran out or the recorder failed to start. When set, the finger's later
	 * release skips a second doRecordAudioFinish.
	 */
	private boolean isTimeOutAuduoRecord = false;
	/**
	 * Counts down the 30-second limit in one-second ticks, starting when a press begins a take.
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(MAX_SECOND,
			ONE_SECOND) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Elapsed time is the limit minus what remains. For example, 27400 ms remaining gives
			// 2600 ms recorded, and the label shows 27400 / 1000 = 27 next to 30.
			mCurrentRecordTime = MAX_SECOND - millisUntilFinished;
			mTimeTips.setText(String.format(
					getString(R.string.label_record_time), millisUntilFinished
							/ ONE_SECOND, MAX_UNIT));
		}

		@Override
		public void onFinish() {
			// The limit was reached while the finger is still down. The take is stopped and saved
			// here, and the tip explains why it ended.
			stopRecording();
			mRecordAudioTipContainer.setVisibility(View.GONE);
			mRecordTipContainer.setVisibility(View.VISIBLE);
			mTipInfo.setText(R.string.msg_record_audio_time_long);
			isTimeOutAuduoRecord = true;
			doRecordAudioFinish();

			// Hides the "too long" tip after three seconds.
			Message msg = mHandler.obtainMessage();
			msg.what = REMOVE_TECORD_LONG_TIP;
			mHandler.sendMessageDelayed(msg, 3000);
		}
	};
	/**
	 * Guards the record tile so the repeated DOWN/MOVE events of one press start only one take. It
	 * stays true after a timeout until the finger lifts, so moves while still held do not start a
	 * new take.
	 */
	private boolean isRecording = false;

	/**
	 * Camera captures are written here. doTakePhoto creates the directory if it is missing.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private static final int REQUEST_CODE_CAMERA_WITH_DATA = 1;
	private static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 2;
	private static final int REQ_RING_HIS = 0x00;
	/**
	 * Static, set by doTakePhoto and read when the camera result arrives, so the captured file can
	 * be handed to the crop step.
	 */
	private static File mCurrentPhotoFile;
	private Uri mTookPhotoUri;
	/**
	 * Recording limit in seconds. MAX_SECOND derives from it as 30 * 1000 = 30000 ms.
	 */
	private static final int MAX_UNIT = 30;
	private static final long MAX_SECOND = MAX_UNIT * 1000;
	private static final long ONE_SECOND = 1000;
	/**
	 * Takes shorter than this many milliseconds are rejected in doRecordAudioFinish.
	 */
	private static final long MIN_RECORD_TIME = 1000;
	private static final String AUDIO_FILE_EXT_AMR = ".amr";
	private static final int REMOVE_RECORD_TIP = 0x00;
	private static final int REMOVE_TECORD_LONG_TIP = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate. initView then uses the annotated view
		// fields and the title buttons.
		setContentView(R.layout.custom_ringtone);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback has to stop when the screen leaves the foreground. The play button is shown
		// again because it is hidden while a sound plays.
		if (mMediaManager != null) {
			mMediaManager.stopSound();
		}
		mPlayRingtone.setVisibility(android.view.View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With a null data intent, bundle stays null and the history branch ignores the result.
		Bundle bundle = null;
		if (data != null) {
			bundle = data.getExtras();
		}
		switch (requestCode) {
		// The history screen returns its pick under "ring_his_data". It is used only when it is a
		// RecordAudioHisModel.
		case REQ_RING_HIS:
			if (resultCode == RESULT_OK && bundle != null) {
				if (bundle.containsKey("ring_his_data")) {
					Object hisData = bundle
							.get("ring_his_data");
					if (hisData instanceof RecordAudioHisModel) {
						RecordAudioHisModel model = (RecordAudioHisModel) hisData;
						setCustomringInfo(model);
					}
				}
			}
			break;

		case REQUEST_CODE_CAMERA_WITH_DATA:
			if (resultCode == RESULT_OK) {
				// The captured photo still needs cropping. The crop result returns under
				// REQUEST_CODE_PHOTO_PICKED_WITH_DATA, so camera and gallery end in the same
				// branch.
				doCropPhoto(mCurrentPhotoFile);
			}
			break;

		case REQUEST_CODE_PHOTO_PICKED_WITH_DATA:
			if (resultCode == RESULT_OK) {
				// The cropped or picked image was written to the temp picture file through
				// EXTRA_OUTPUT, so the draft points there. The system picture id is cleared to -1.
				mCustomRingtoneInfo.imageType = CustomRingtoneHisModel.IMAGE_CUSTOM;
				mCustomRingtoneInfo.imagePath = getTemPicFilename();
				mCustomRingtoneInfo.sysImageResId = -1;
				refreshView();
			}
			break;
		}

	}

	/**
	 * Catches any exception, not only ActivityNotFoundException, and reports it with the same
	 * "picker not found" toast.
	 */
	private void doCropPhoto(File f) {
		try {
			// Registers the new camera file with the media scanner before it is passed to the crop
			// activity by file Uri.
			MediaScannerConnection.scanFile(this,
					new String[] { f.getAbsolutePath() }, new String[1], null);
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
		} catch (final Exception e) {
			Logger.e(TAG, "Cannot crop image", e);
			Toast.makeText(this, R.string.msg_photo_picker_notfound,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the "com.android.camera.action.CROP" action on the given image.
	 */
	private Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");

		intent.putExtra("crop", "true");
		// Keeps a 440:340 aspect and asks for twice that size, 880 x 680. return-data false means
		// the result is read from the EXTRA_OUTPUT file, not from the intent.
		intent.putExtra("aspectX", 440);
		intent.putExtra("aspectY", 340);
		intent.putExtra("outputX", 880);
		intent.putExtra("outputY", 680);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(getTemPicFilename())));

		return intent;
	}

	/**
	 * Only ActivityNotFoundException is handled. In that case the user gets a toast and nothing
	 * else changes.
	 */
	private void doPickPhotoFromLocal() {
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Logger.e(TAG, e.getMessage());

			Toast.makeText(this, R.string.msg_photo_picker_notfound,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Gallery pick with the same crop extras as the camera path, but at the base size 440 x 340,
	 * written to the same temp picture file.
	 */
	private Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 440);
		intent.putExtra("aspectY", 340);
		intent.putExtra("outputX", 440);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(getTemPicFilename())));

		return intent;
	}

	/**
	 * Applies a saved recording from the history screen. The system sound id is set to -1 so
	 * checkRingtoneValid and doPlayAudio go by the file path. The display name is built from the
	 * take's creation time.
	 */
	private void setCustomringInfo(RecordAudioHisModel model) {
		mCustomRingtoneInfo.audioType = CustomRingtoneHisModel.AUDIO_CUSTOM;
		mCustomRingtoneInfo.createDate = model.createTime;
		mCustomRingtoneInfo.duration = model.duration;
		mCustomRingtoneInfo.audioPath = model.audiopath;
		mCustomRingtoneInfo.sysAudioResId = -1;
		mCustomRingtoneInfo.name = String.format(
				getString(R.string.lable_record_audio_num),
				" "+GeobellUtils.formateDataToHour(model.createTime));
		
		refreshView();
	}

	/**
	 * Called before a new take or a system ring is chosen. It stops any playback so the sound
	 * being replaced is not still playing, and clears the success flag.
	 */
	private void resetAudioInfo() {
		mPlayRingtone.setVisibility(android.view.View.VISIBLE);
		if (mMediaManager != null) {
			mMediaManager.stopSound();
		}

		isRecordSuccess = false;
	}

	/**
	 * Ends a take that has already been stopped. The caller stops the recorder first so the temp
	 * file is complete before it is copied.
	 */
	private void doRecordAudioFinish() {
		// Too short. The draft is left unchanged, the tip is shown, and REMOVE_RECORD_TIP hides it
		// after three seconds.
		if (mCurrentRecordTime < MIN_RECORD_TIME) {
			mTipInfo.setText(R.string.msg_record_audio_time_short);
			mRecordAudioTipContainer.setVisibility(View.GONE);
			mRecordTipContainer.setVisibility(View.VISIBLE);
			isRecordSuccess = false;

			Message msg = mHandler.obtainMessage();
			msg.what = REMOVE_RECORD_TIP;
			mHandler.sendMessageDelayed(msg, 3000);
		} else {
			// One timestamp names the saved file and is also the history row's createTime, so
			// getRingFileName(createTime) below points at the copy just made.
			long createTime = System.currentTimeMillis();
			boolean isOk = saveRecoedAudio(createTime);
			if (!isOk) {
				isRecordSuccess = false;
				return;
			}
			isRecordSuccess = true;
			mCustomRingtoneInfo.audioType = CustomRingtoneHisModel.AUDIO_CUSTOM;
			// The draft now points at the permanent copy, not the temp file. doCustomRingFinish
			// accepts only that.
			mCustomRingtoneInfo.audioPath = getRingFileName(createTime);
			mCustomRingtoneInfo.name = String.format(
					getString(R.string.lable_record_audio_num),
					" "+GeobellUtils.formateDataToHour(createTime));
			mCustomRingtoneInfo.audioNo = -1;
			refreshView();
		}

		// Does nothing when the recorder was already released.
		stopRecording();
	}

	/**
	 * Hides the recording tips after their delay. REMOVE_RECORD_TIP hides both containers,
	 * REMOVE_TECORD_LONG_TIP only the result tip.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REMOVE_RECORD_TIP:
				mRecordAudioTipContainer.setVisibility(View.GONE);
				mRecordTipContainer.setVisibility(View.GONE);
				break;

			case REMOVE_TECORD_LONG_TIP:
				mRecordTipContainer.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Redraws the name and the preview from the draft. When no picture is set, a system picture
	 * with id <= 0 or an empty custom path shows CartoonResManager's default picture.
	 */
	private void refreshView() {
		mRingtoneName.setText(mCustomRingtoneInfo.name);

		if (mCustomRingtoneInfo.imageType == CustomRingtoneHisModel.IMAGE_SYS) {
			if (mCustomRingtoneInfo.sysImageResId > 0) {
				mPicPreview.setImageResource(mCustomRingtoneInfo.sysImageResId);
			} else {
				mPicPreview.setImageResource(CartoonResManager
						.getDefaultSysPic().cartoonResId);
			}
		} else {
			String path = mCustomRingtoneInfo.imagePath;
			// Setting a resource first makes setImageURI reload the file even when the Uri matches
			// the previous one. That matters because every crop reuses the same temp path.
			mPicPreview.setImageResource(R.drawable.ringtone);
			if (!TextUtils.isEmpty(path)) {
				mPicPreview.setImageURI(Uri.fromFile(new File(path)));
			} else {
				mPicPreview.setImageResource(CartoonResManager
						.getDefaultSysPic().cartoonResId);
			}

		}
	}

	/**
	 * Handles a tap on a grid tile by dispatching on the tile's CartoonInfo tag. Record tiles have
	 * their own touch listener, and tags that are not CartoonInfo are ignored.
	 */
	public void playAnim(View targetView) {
		Object tag = targetView.getTag();
		if (tag instanceof CartoonInfo) {
			CartoonInfo cartoonInfo = (CartoonInfo) tag;
			if (cartoonInfo.type == CartoonInfo.CartoonType.AUDIO_STORAGE) {
				doGetAudioFromHis();
			} else if (cartoonInfo.type == CartoonInfo.CartoonType.SYS_PIC) {
				doSelectSysPic(cartoonInfo);
			} else if (cartoonInfo.type == CartoonInfo.CartoonType.MY_PHOTO) {
				doGetPicFromMyPhote();
			} else if (cartoonInfo.type == CartoonInfo.CartoonType.TAKE_PHOTO) {
				doGetPicFromCamera();
			} else if (cartoonInfo.type == CartoonInfo.CartoonType.RINGTONE) {
				doSelectSysRing(cartoonInfo);
			}
		}
	}

	/**
	 * Picking a system ring clears audioPath, so validation and playback use sysAudioResId and its
	 * number.
	 */
	private void doSelectSysRing(CartoonInfo info) {
		resetAudioInfo();

		mCustomRingtoneInfo.audioType = CustomRingtoneHisModel.AUDIO_SYS;
		mCustomRingtoneInfo.sysAudioResId = info.soundResId;
		mCustomRingtoneInfo.audioNo = info.cartoonNo;
		mCustomRingtoneInfo.name = info.name;
		mCustomRingtoneInfo.audioPath = "";

		refreshView();
	}

	private void doGetPicFromCamera() {
		doTakePhoto();
	}

	private void doGetPicFromMyPhote() {
		doPickPhotoFromLocal();
	}

	/**
	 * Uses the tile's drawable id for the preview and keeps its number in imageNo.
	 */
	private void doSelectSysPic(CartoonInfo info) {
		mCustomRingtoneInfo.imageType = CustomRingtoneHisModel.IMAGE_SYS;
		mCustomRingtoneInfo.sysImageResId = info.cartoonResId;
		mCustomRingtoneInfo.imageNo = info.cartoonNo;
		mPicPreview.setImageResource(info.cartoonResId);

		refreshView();
	}

	/**
	 * The result comes back through onActivityResult under REQ_RING_HIS.
	 */
	private void doGetAudioFromHis() {
		Intent intent = new Intent(this, CustomRingtoneHisActivity.class);
		startActivityForResult(intent, REQ_RING_HIS);
	}

	/**
	 * The play button acts as a toggle. If a sound is playing, it is stopped; otherwise the
	 * draft's sound starts. A missing sound gives a "please record" toast.
	 */
	private void doPlayAudio() {
		if (mCustomRingtoneInfo.audioType == CustomRingtoneHisModel.AUDIO_CUSTOM) {
			// A custom sound needs a successful take or a saved path. Otherwise the button is
			// restored and the toast shown.
			if (!isRecordSuccess
					&& TextUtils.isEmpty(mCustomRingtoneInfo.audioPath)) {
				mPlayRingtone.setVisibility(android.view.View.VISIBLE);

				showRecordAuidoToast(getString(R.string.msg_pls_record_audio));
				return;
			}

			if (mMediaManager == null) {
				mMediaManager = new MediaManager();
				mMediaManager.setOnPalyFinishListener(mPlayFinishListener);
			}
			mMediaManager.setPlayLoop(false);
			// Because the loop flag is off, the finish listener fires at the end of the sound.
			if (mMediaManager.isPlaying()) {
				mMediaManager.stopSound();
			} else {
				String filename = "";
				if (!TextUtils.isEmpty(mCustomRingtoneInfo.audioPath)) {
					filename = mCustomRingtoneInfo.audioPath;
				} else {
					// With an empty path, the last take is played from the temp file.
					filename = getTemRingFilename();
				}
				mMediaManager.playSound(filename, getBaseContext());
			}
		} else if (mCustomRingtoneInfo.audioType == CustomRingtoneHisModel.AUDIO_SYS) {
			// A system sound is playable only with a positive resource id.
			if (mCustomRingtoneInfo.sysAudioResId > 0) {
				if (mMediaManager == null) {
					mMediaManager = new MediaManager();
					mMediaManager.setOnPalyFinishListener(mPlayFinishListener);
				}
				mMediaManager.setPlayLoop(false);
				if (mMediaManager.isPlaying()) {
					mMediaManager.stopSound();
				} else {
					mMediaManager.playSound(
							mCustomRingtoneInfo.sysAudioResId,
							getBaseContext());
				}
			} else {
				showRecordAuidoToast(getString(R.string.msg_pls_record_audio));
			}
		} else {
			showRecordAuidoToast(getString(R.string.msg_pls_record_audio));
		}
	}

	/**
	 * Runs when playback ends. It shows the play button again and stops the manager.
	 */
	private OnPalyFinishListener mPlayFinishListener = new OnPalyFinishListener() {
		@Override
		public void onFinish(MediaPlayer mp) {
			mPlayRingtone
					.setVisibility(android.view.View.VISIBLE);
			mMediaManager.stopSound();
		}
	};

	/**
	 * Also restores the play button, because onClick hides it before doPlayAudio decides whether
	 * anything can play.
	 */
	private void showRecordAuidoToast(String tips) {
		mPlayRingtone.setVisibility(android.view.View.VISIBLE);
		Toast shortTips = Toast.makeText(getBaseContext(), tips,
				Toast.LENGTH_SHORT);
		// Shown at the top, centred horizontally.
		shortTips.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		shortTips.show();
	}

	private OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_btn:
				// Hidden while playing. The finish listener, the toast helper, onPause and
				// resetAudioInfo bring it back.
				mPlayRingtone.setVisibility(android.view.View.INVISIBLE);
				doPlayAudio();
				break;
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right:
				doCustomRingFinish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Saves the draft. It needs a sound, refuses a custom sound that is only the unsaved temp
	 * take, moves a temp picture to a permanent file, inserts the row, and returns it with
	 * RESULT_OK.
	 */
	private void doCustomRingFinish() {
		if (!checkRingtoneValid()) {
			return;
		}

		long currentTime = System.currentTimeMillis();

		// An empty path or the temp path means the custom sound never reached a permanent file, so
		// creation fails with a toast.
		if (mCustomRingtoneInfo.audioType == CustomRingtoneHisModel.AUDIO_CUSTOM
				&& (TextUtils.isEmpty(mCustomRingtoneInfo.audioPath) || getTemRingFilename()
						.equals(mCustomRingtoneInfo.audioPath))) {
			Toast.makeText(getBaseContext(),
					R.string.msg_failed_create_ringtone, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// A custom picture that is empty or still the temp file is copied to a file named by
		// currentTime. An empty result from copyTemFile leaves the path empty.
		if (mCustomRingtoneInfo.imageType == CustomRingtoneHisModel.IMAGE_CUSTOM
				&& (TextUtils.isEmpty(mCustomRingtoneInfo.imagePath) || getTemPicFilename()
						.equals(mCustomRingtoneInfo.imagePath))) {
			String imagPath = copyTemFile(currentTime, new File(
					getTemPicFilename()),
					new File(getCustomPicFileName(currentTime)));
			mCustomRingtoneInfo.setImagePath(imagPath);
		}

		CustomRingtoneDao dao = new CustomRingtoneDao(getBaseContext());
		CustomRingtoneHisModel model = mCustomRingtoneInfo;
		// The id -1 goes into the insert. A negative return counts as failure.
		model.setId(-1);
		// A take from this session overrides the duration. A history pick keeps the duration set
		// in setCustomringInfo.
		if (mCurrentRecordTime > 0) {
			model.setDuration(mCurrentRecordTime);
		}
		model.setCreateDate(currentTime);
		long ringId = dao.insertCustomRingtone(model);
		if (ringId < 0) {
			Toast.makeText(getBaseContext(),
					R.string.msg_failed_create_ringtone, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(getBaseContext(),
					R.string.msg_custom_ringtone_success, Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent();
			// The returned model is marked CUSTOM and carries the new row id under
			// "custom_ring_data".
			model.type = CartoonType.CUSTOM;
			model.setId((int) ringId);
			intent.putExtra("custom_ring_data", model);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Returns the destination path, or "" when neither file exists or the copy throws. An existing
	 * destination is returned as it is, without copying.
	 */
	private String copyTemFile(long newFileTime, File fromFile, File toFile) {
		String newFile = "";

		if (toFile.exists()) {
			newFile = toFile.getAbsolutePath();
		} else if (fromFile.exists()) {
			try {
				OutputStream outS = new FileOutputStream(toFile);
				InputStream is = new FileInputStream(fromFile);
				IOUtils.writeTo(is, outS);
				newFile = toFile.getAbsolutePath();
				return newFile;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return newFile;
	}

	/**
	 * Returns true only when the take was copied and the history row was inserted. A toast is
	 * shown in both cases.
	 */
	private boolean saveRecoedAudio(long newFileTime) {
		// The fixed temp file is copied to a file named by the take's timestamp, for example 12345
		// -> "<ringtone dir>/12345.amr".
		File fromFile = new File(getTemRingFilename());
		File toFile = new File(getRingFileName(newFileTime));

		String newFile = copyTemFile(newFileTime, fromFile, toFile);

		boolean isSaveAudio = false;
		if (TextUtils.isEmpty(newFile)) {
			showRecordAuidoToast(getString(R.string.msg_storage_audio_err));
			return isSaveAudio;
		}

		// The DAO is created on the first save and reused.
		if (mRecordAudioHisDao == null) {
			mRecordAudioHisDao = new RecordAudioHisDao(getBaseContext());
		}

		RecordAudioHisModel model = new RecordAudioHisModel();
		model.audiopath = newFile;
		model.createTime = newFileTime;
		model.duration = mCurrentRecordTime;
		// A negative id from the insert counts as failure. The copied file stays on disk either
		// way.
		long ringId = mRecordAudioHisDao.insertRecordAudio(model);
		if (ringId < 0) {
			showRecordAuidoToast(getString(R.string.msg_storage_audio_err));
		} else {
			isSaveAudio = true;
			showRecordAuidoToast(getString(R.string.msg_storage_audio_success));
		}

		return isSaveAudio;
	}

	/**
	 * Valid when the draft has a sound file path or a positive system sound id. Otherwise it shows
	 * a "select a ring" toast.
	 */
	private boolean checkRingtoneValid() {
		boolean isValidRing = false;

		if (TextUtils.isEmpty(mCustomRingtoneInfo.audioPath)
				&& mCustomRingtoneInfo.sysAudioResId <= 0) {
			Toast.makeText(getBaseContext(),
					R.string.msg_select_ring_tip, Toast.LENGTH_SHORT).show();
		} else {
			isValidRing = true;
		}

		return isValidRing;
	}

	/**
	 * Starts the camera writing to a new file in PHOTO_DIR. The result is handled under
	 * REQUEST_CODE_CAMERA_WITH_DATA.
	 */
	private void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();
			// Stored in the static field because the result handler needs the same file to crop.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE, null);
			mTookPhotoUri = Uri.fromFile(mCurrentPhotoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mTookPhotoUri);
			startActivityForResult(intent, REQUEST_CODE_CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.msg_photo_picker_notfound,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds "IMG_" followed by date and time to the second plus ".jpg". The quoted 'IMG' is
	 * literal text in the pattern.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * The draft starts with a system picture and no picture number, so refreshView shows the
	 * default picture until the user picks one. Both title buttons go to mListener: left closes
	 * without a result, right saves.
	 */
	private void initView() {
		mCustomRingtoneInfo.imageType = CustomRingtoneHisModel.IMAGE_SYS;
		mCustomRingtoneInfo.imageNo = -1;

		getTitleLeftButton().setVisibility(android.view.View.VISIBLE);
		getTitleLeftButton().setText(R.string.history_shremd_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(mListener);

		getTitleRightButton().setVisibility(android.view.View.VISIBLE);
		getTitleRightButton().setText(R.string.done);
		getTitleRightButton().setBackgroundResource(R.drawable.bg_short_btn);
		getTitleRightButton().setOnClickListener(mListener);

		getTitleTextView().setText(R.string.title_custom_ringtone);

		mPlayRingtone.setOnClickListener(mListener);

		initRingtone();
	}

	private void initRingtone() {
		initLayout1();

		initLayout2();
	}

	/**
	 * Builds the sound grid as flipper pages of four tiles, with one page indicator per page.
	 */
	private void initLayout1() {
		List<CartoonInfo> customInfos = new ArrayList<CartoonInfo>();

		List<CartoonInfo> allInfos = CartoonResManager
				.getRingtoneInfos(getBaseContext());
		customInfos.addAll(allInfos);

		CartoonInfo recordAudioInfo = new CartoonInfo();
		recordAudioInfo.type = CartoonType.RECORD_AUDIO;
		recordAudioInfo.name = getString(R.string.label_record_audio);

		CartoonInfo audioSaveInfo = new CartoonInfo();
		audioSaveInfo.type = CartoonType.AUDIO_STORAGE;
		audioSaveInfo.name = getString(R.string.label_audio_storage);

		// Inserting at 0 twice leaves the record tile first and the saved-recordings tile second,
		// ahead of the ringtones.
		customInfos.add(0, audioSaveInfo);
		customInfos.add(0, recordAudioInfo);

		int recordCount = customInfos.size();
		int unit = 4;
		// Rounds the page count up. For example, 10 tiles give 10 / 4 = 2 plus 1 for the
		// remainder, so 3 pages, the last holding 2 tiles.
		int viewSize = recordCount / unit
				+ ((recordCount % unit == 0) ? 0 : 1);
		for (int k = 0; k < viewSize; k++) {
			LinearLayout tableLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.custom_ringtone_container, null);
			for (int m = 0; m < unit; m++) {
				if ((k * unit + m) < recordCount) {
					CartoonInfo cartoonInfo = customInfos.get(k * unit + m);
					LinearLayout childLayout = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.select_custom_anim_item, null);
					View linearLayout = childLayout
							.findViewById(R.id.anim_layout);
					linearLayout.setTag(cartoonInfo);
					ImageView imageView = (ImageView) childLayout
							.findViewById(R.id.anim_img);
					TextView textView = (TextView) childLayout
							.findViewById(R.id.anim_text);
					// Only the record tile gets the press-and-hold listener. Ringtone tiles hide
					// the icon and use a thumbnail background.
					if (cartoonInfo.type == CartoonInfo.CartoonType.RECORD_AUDIO) {
						imageView.setImageResource(R.drawable.record_audio_selector);
						linearLayout.setOnTouchListener(onTouchListener);
					} else if (cartoonInfo.type == CartoonInfo.CartoonType.AUDIO_STORAGE) {
						imageView.setImageResource(R.drawable.record_save_selector);
					} else if (cartoonInfo.type == CartoonInfo.CartoonType.RINGTONE) {
						imageView.setVisibility(android.view.View.GONE);
						linearLayout
								.setBackgroundResource(R.drawable.ringtone_thumbnail);
					}

					textView.setText(cartoonInfo.name);
					tableLayout.addView(childLayout);
				}
			}
			// Each page gets a matching indicator, so indicator i belongs to flipper child i, as
			// fling assumes.
			mViewFlipper1.addView(tableLayout);

			ImageView flagImg = new ImageView(this);
			flagImg.setPadding(5, 0, 5, 20);
			flagImg.setImageResource(R.drawable.flag_unfocus);
			mPageContainer1.addView(flagImg);
		}

		// The first page starts focused.
		if (mPageContainer1.getChildCount() > 0) {
			((ImageView) mPageContainer1.getChildAt(0))
					.setImageResource(R.drawable.flag_focus);
		}

		/**
		 * 关键的手势识别类
		 */
		final GestureDetector detector = new GestureDetector(
				new GeobellGestureListener(this,
						new GeobellGestureListener.onFlingListener() {

							@Override
							public void onShowPrevious() {
								fling(false, mViewFlipper1, mPageContainer1);
							}

							@Override
							public void onShowNext() {
								fling(true, mViewFlipper1, mPageContainer1);
							}
						}));
		/**
		 * 创建了OnTouchListener()对象，并重写了onTouch()方法
		 */
		OnTouchListener touchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		};

		mFlipperContainer1.setOnTouchListener(touchListener);
		mFlipperContainer1.setLongClickable(true);
	}

	/**
	 * Builds the picture grid the same way: camera first, gallery second, then the system pictures
	 * in pages of four.
	 */
	private void initLayout2() {
		List<CartoonInfo> customInfos = new ArrayList<CartoonInfo>();

		List<CartoonInfo> allInfos = CartoonResManager
				.getSysCartoonPicInfo(getBaseContext());
		customInfos.addAll(allInfos);

		CartoonInfo takePhotoInfo = new CartoonInfo();
		takePhotoInfo.type = CartoonType.TAKE_PHOTO;
		takePhotoInfo.name = getString(R.string.label_take_photo);

		CartoonInfo pickPhotoInfo = new CartoonInfo();
		pickPhotoInfo.type = CartoonType.MY_PHOTO;
		pickPhotoInfo.name = getString(R.string.label_my_photo);

		customInfos.add(0, pickPhotoInfo);
		customInfos.add(0, takePhotoInfo);

		int recordCount = customInfos.size();
		int unit = 4;
		int viewSize = recordCount / unit
				+ ((recordCount % unit == 0) ? 0 : 1);
		for (int k = 0; k < viewSize; k++) {
			LinearLayout tableLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.custom_ringtone_container, null);
			for (int m = 0; m < unit; m++) {
				if ((k * unit + m) < recordCount) {
					CartoonInfo cartoonInfo = customInfos.get(k * unit + m);
					LinearLayout childLayout = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.select_custom_anim_item, null);
					View linearLayout = childLayout
							.findViewById(R.id.anim_layout);
					linearLayout.setTag(cartoonInfo);
					ImageView imageView = (ImageView) childLayout
							.findViewById(R.id.anim_img);
					TextView textView = (TextView) childLayout
							.findViewById(R.id.anim_text);
					if (cartoonInfo.type == CartoonInfo.CartoonType.TAKE_PHOTO) {
						imageView.setImageResource(R.drawable.camera_selector);
					} else if (cartoonInfo.type == CartoonInfo.CartoonType.MY_PHOTO) {
						imageView.setImageResource(R.drawable.photo_selector);
					} else if (cartoonInfo.type == CartoonInfo.CartoonType.SYS_PIC) {
						// System pictures are decoded through ImageUtil's sampled decoder, not set
						// straight as resources.
						imageView.setImageBitmap(ImageUtil
								.decodeSampledBitmapFromResource(
										getBaseContext(),
										cartoonInfo.cartoonResId));

					}

					textView.setText(cartoonInfo.name);
					tableLayout.addView(childLayout);
				}
			}
			mViewFlipper2.addView(tableLayout);

			ImageView flagImg = new ImageView(this);
			flagImg.setPadding(5, 0, 5, 20);
			flagImg.setImageResource(R.drawable.flag_unfocus);
			mPageContainer2.addView(flagImg);
		}

		if (mPageContainer2.getChildCount() > 0) {
			((ImageView) mPageContainer2.getChildAt(0))
					.setImageResource(R.drawable.flag_focus);
		}

		/**
		 * 关键的手势识别类
		 */
		final GestureDetector detector = new GestureDetector(
				new GeobellGestureListener(this,
						new GeobellGestureListener.onFlingListener() {

							@Override
							public void onShowPrevious() {
								fling(false, mViewFlipper2, mPageContainer2);
							}

							@Override
							public void onShowNext() {

								fling(true, mViewFlipper2, mPageContainer2);
							}
						}));
		/**
		 * 创建了OnTouchListener()对象，并重写了onTouch()方法
		 */
		OnTouchListener touchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		};

		mFlipperContainer2.setOnTouchListener(touchListener);
		mFlipperContainer2.setLongClickable(true);
	}

	/**
	 * Moves the flipper one page. true goes forward and false goes back. It stops at either end,
	 * then marks the shown page's indicator as the only focused one.
	 */
	private void fling(boolean oriention, ViewFlipper viewFlipper,
			LinearLayout pageFlag) {
		// No forward step past the last page and no step back from page 0, so the index stays in
		// range.
		if (oriention) {
			if (viewFlipper.getDisplayedChild() != viewFlipper
					.getChildCount() - 1) {
				viewFlipper.setInAnimation(this, R.anim.push_right_in);
				viewFlipper.setOutAnimation(this, R.anim.push_left_out);
				viewFlipper.showNext();
			}
		} else {
			if (viewFlipper.getDisplayedChild() != 0) {
				viewFlipper.setOutAnimation(this, R.anim.push_right_out);
				viewFlipper.setInAnimation(this, R.anim.push_left_in);
				viewFlipper.showPrevious();
			}
		}

		// Resets one indicator per flipper child. This relies on the container holding exactly one
		// indicator per page.
		for (int i = 0; i < viewFlipper.getChildCount(); i++) {
			((ImageView) pageFlag.getChildAt(i))
					.setImageResource(R.drawable.flag_unfocus);
		}
		((ImageView) pageFlag.getChildAt(viewFlipper.getDisplayedChild()))
				.setImageResource(R.drawable.flag_focus);
	}

	/**
	 * Press-and-hold recording on the record tile. DOWN or MOVE starts a take once and returns
	 * true so the tile keeps getting the gesture; any other action ends it.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Cancels a pending hide from an earlier short take, so it cannot hide the tips of
				// this one.
				mHandler.removeMessages(REMOVE_RECORD_TIP);

				if (!isRecording) {
					mCurrentRecordTime = 0;
					isRecording = true;
					isTimeOutAuduoRecord = false;
					mRecordAudioTipContainer.setVisibility(View.VISIBLE);
					mRecordTipContainer.setVisibility(View.GONE);
					mTimeTips.setText(String.format(
							getString(R.string.label_record_time), MAX_UNIT,
							MAX_UNIT));
					// The timer starts before the recorder. If startRecording fails, it cancels
					// the timer again.
					mCountDownTimer.start();
					startRecording();
				}

				return true;

			// Any other action, such as lifting or cancelling, ends the take.
			default:
				isRecording = false;
				mCountDownTimer.cancel();
				// Stopping first closes the temp file before doRecordAudioFinish copies it.
				stopRecording();
				mRecordAudioTipContainer.setVisibility(View.GONE);
				// After a timeout or a failed start, the take was already handled, so it is not
				// finished again.
				if (!isTimeOutAuduoRecord) {
					doRecordAudioFinish();
				}
				break;
			}

			return false;
		}
	};

	/**
	 * Sets up a recorder that writes AMR-NB from the microphone to the fixed temp file,
	 * overwriting the previous take. Any playback is stopped first.
	 */
	private void startRecording() {
		isTimeOutAuduoRecord = false;
		resetAudioInfo();
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}

		// MediaRecorder needs the source, then the output format, then the encoder and the output
		// file, all before prepare.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setOutputFile(getTemRingFilename());
		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.setOnInfoListener(this);
		try {
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// The count restarts at the moment recording really begins.
			mCurrentRecordTime = 0;
			return;
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The recorder did not start, for example with the microphone busy, so the take ends here
		// and the release finishes nothing.
		mMediaRecorder.release();
		mMediaRecorder = null;
		mCountDownTimer.cancel();
		mRecordAudioTipContainer.setVisibility(View.GONE);
		isTimeOutAuduoRecord = true;
	}

	/**
	 * Stops, resets and releases the recorder, then drops it. A second call does nothing because
	 * the field is then null.
	 */
	private void stopRecording() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// stop throws when no audio was received, as after a brief tap.
				e.printStackTrace();
			}
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
	}

	/**
	 * Permanent name for a take, from its timestamp: "<ringtone dir>/<createTime>.amr".
	 */
	private String getRingFileName(long createTime) {
		File dir = IOUtils.getRingtoneDir();

		return dir.getAbsolutePath() + File.separator + createTime
				+ AUDIO_FILE_EXT_AMR;
	}
	
	/**
	 * Permanent picture name from the timestamp, without a file extension.
	 */
	private String getCustomPicFileName(long createTime) {
		File dir = IOUtils.getCustomPicDir();

		return dir.getAbsolutePath() + File.separator + createTime;
	}

	/**
	 * Fixed name, so each take replaces the previous unsaved one.
	 */
	private String getTemRingFilename() {
		File dir = IOUtils.getRingtoneDir();

		return dir.getAbsolutePath() + File.separator + "temp_ring"
				+ AUDIO_FILE_EXT_AMR;
	}

	/**
	 * Fixed name shared by the crop and pick intents and read back in onActivityResult and
	 * doCustomRingFinish.
	 */
	private String getTemPicFilename() {
		File dir = IOUtils.getCustomPicDir();

		return dir.getAbsolutePath() + File.separator + "temp_pic" + ".png";
	}

	/**
	 * Releases a recorder still held and stops playback when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRecording();

		if (mMediaManager != null) {
			mMediaManager.stopSound();
		}
	}
}
