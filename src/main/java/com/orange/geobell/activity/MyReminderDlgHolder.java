/*
 * Wakes the screen, lifts the keyguard and shows one reminder dialog for each incoming intent that
 * carries a non-negative local_id, and may play a ringtone a limited number of times. Each
 * reminder gets a new dialog id and a delayed runnable, kept in a map under that id, that stops
 * the sound and removes the dialog when it runs. Dismissing a dialog cancels its runnable, and
 * dismissing the last open dialog finishes the activity. onCreateDialog reads the reminder from
 * getIntent(), so the intent must be set before showDialog is called.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;

import com.orange.geobell.R;
import com.orange.geobell.activity.AlertDialogManager.MyDialog;
import com.orange.geobell.common.Constants;
import com.orange.geobell.common.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class MyReminderDlgHolder extends Activity implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, OnDismissListener{

	private static final String TAG = "ReminderDialogHolder";

	/**
	 * Grows by one for each reminder shown, so every showDialog call uses an id not seen before
	 * and onCreateDialog runs again rather than reusing a cached dialog.
	 */
	private int mNextDialogId = 0; 

    private KeyguardLock mKeyguardLock;
    private WakeLock mWakeLock;
    
    // MediaPlayer is used to play the ringtone.
    private MediaPlayer mMediaPlayer;
    /**
     * How many more times the tone may finish before playback stops. If the constant were 3, the
     * tone plays, restarts twice after a gap, and stops at the third completion.
     */
    private int mLeftRepeatCount = Constants.REPLAY_RINGTONE_COUNT;
    private Handler mHandler;

    /**
     * Open dialogs: raised in onCreateDialog and lowered in onDismiss.
     */
    private int mCurrentDlgCount = 0;
    
    /**
     * When false, the tone stops after its first completion instead of repeating.
     */
    private boolean isRepeat = true;
    
    // All the runnables mapped with their key
    private Map<Integer, ReminderWatcherRunnable> mRunnableMap = new TreeMap<Integer, ReminderWatcherRunnable>();

	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);

  		Logger.d(TAG, "onCreate. intent=" + getIntent());
  		mHandler = new Handler();
		mLeftRepeatCount = Constants.REPLAY_RINGTONE_COUNT;
	    // Lets the dialog show over the lock screen; onDestroy turns the keyguard back on.
	    mKeyguardLock = ((KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE))
	    .newKeyguardLock("unLock");
    	mKeyguardLock.disableKeyguard();
    	
    	// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, instead of only
    	// keeping it on.
    	mWakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK |
						PowerManager.ACQUIRE_CAUSES_WAKEUP, "Geobell wake lock");
	    mWakeLock.acquire();
		
	    // Nulling the field after release keeps onDestroy from releasing the lock a second time,
	    // which would throw.
	    mHandler.postDelayed(new Runnable(){
		    		@Override
					public void run() {
						if(mWakeLock != null){
							mWakeLock.release();
							mWakeLock = null;
						}						
					}}, Constants.WAKE_LOCK_TIME_OUT); //release wake lock in 20 seconds

  		showEvents(getIntent());
  	}

	@Override
	protected Dialog onCreateDialog(int dialogId){
		
		Logger.d(TAG, "onCreateDialog methord called");
		Intent intent = this.getIntent();
		
		// These extras belong to the latest intent, because onNewIntent calls setIntent first.
		Bundle eventInfo = intent.getExtras();
		mCurrentDlgCount ++;
		return createReminderDialog(eventInfo);
	}

	@Override
  	protected void onNewIntent(Intent intent) {
  		Logger.d(TAG, "onNewIntent. intent=" + intent);
  		// The dialog and the ringtone read the reminder from getIntent().
  		setIntent(intent);
  		showEvents(intent);
  		super.onNewIntent(intent);
  	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Logger.d(TAG, "onDestroy called");
		stopRington();
		if(mWakeLock != null){
			mWakeLock.release();
			mWakeLock = null;
		}
		if(mKeyguardLock != null)
			mKeyguardLock.reenableKeyguard();
	}

	private void showEvents(Intent intent) {

		Logger.d(TAG, "showEvents methord called");
	    // Get the event from the intent.
		Bundle bundle = intent.getExtras();
	    if (bundle != null) {

    		// An intent with no local_id, or a negative one, shows nothing and plays nothing.
    		int localId = bundle.getInt("local_id", -1);
    		if(localId >= 0)
    		{
    			// A missing sound_no gives 0, which playRington treats as no sound.
    			int resSoundID = bundle.getInt("sound_no");
    			ReminderWatcherRunnable watcherRunnable = new ReminderWatcherRunnable(mNextDialogId);
    			showReminderDialog(watcherRunnable, resSoundID);
    		}
	    }
	}
	
	private void showReminderDialog(ReminderWatcherRunnable runnable, int soundResId) {
		// Unless the dialog is dismissed first, this closes it after REMINDER_DURATION.
		mHandler.postDelayed(runnable, Constants.REMINDER_DURATION);
		mRunnableMap.put(mNextDialogId, runnable);
		// The tone plays only when the intent marks this reminder as the last one.
		boolean islast = getIntent().getBooleanExtra("is_last", false);
		if(islast)
			playRington(soundResId);
		// The id is used as the map key and the dialog id before it is advanced.
		showDialog(mNextDialogId);
		mNextDialogId++;
	}
	
	private Dialog createReminderDialog(final Bundle eventInfo) {

		final int localId = eventInfo.getInt("local_id", -1);
		final String reminderContent = eventInfo.getString("content");
		// Both buttons cancel the dialog, which fires onDismiss and so cancels its timer and
		// updates the count.
		final MyDialog dailog = (MyDialog)AlertDialogManager.createMyReminderDlg(localId,
				reminderContent,this);
		dailog.setOnDismissListener(this);
		dailog.setOkButton(R.string.label_look,
				new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ReminderPreviewActivity.class);
				intent.putExtra("local_id", localId);	
				intent.putExtra("preview_mode",Constants.PREVIEW_MODE_ALARM);
				intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dailog.cancel();
			}
		});
		dailog.setCancelButton(R.string.button_cancel_label, 
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dailog.cancel();
					}
				});
		return dailog;
	}
	
	/**
	 * Looks up the timer by the dialog's dialogid field; a dialog of any other type leaves every
	 * timer in place.
	 */
	private void removeRunnable(DialogInterface dialog)
	{
		if(dialog instanceof MyDialog)
		{
			int dialogId = ((MyDialog)dialog).dialogid;
			if(mRunnableMap.containsKey(dialogId))
			{
				mHandler.removeCallbacks(mRunnableMap.get(dialogId));
				mRunnableMap.remove(dialogId);
			}
		}
	}
	
	private class ReminderWatcherRunnable implements Runnable{
		
		public final int mDialogId;
		
		public ReminderWatcherRunnable(int dialogId){
			mDialogId = dialogId;
		}
		
		@Override
		public void run() {
			Logger.d(TAG, "stop ringtone runable called.");
			Logger.d(TAG, "stop dialog id is:" + mDialogId);
			// The player is shared, so one reminder's timer also stops a tone started by another.
			stopRington();
			removeDialog(mDialogId);
		}
	}

	private void playRington(int soundId)
	{
		// Only one player exists at a time, so a reminder that comes while a tone is playing
		// starts no second tone.
		if(soundId > 0 && mMediaPlayer == null)
		{
			mMediaPlayer = new MediaPlayer();
	        AssetFileDescriptor fd = null;
	        try{
	        	fd = getApplicationContext().getResources().openRawResourceFd(soundId);
	        	if(fd != null)
	        	{
	        		Logger.d(TAG, "AssetFileDescriptor is not null");
	        		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
	        		mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
	        		mMediaPlayer.setOnPreparedListener(this);
	        		mMediaPlayer.setOnCompletionListener(this);
	        		mMediaPlayer.setOnErrorListener(this);
	        		mMediaPlayer.setLooping(false);
	        		// Playback begins in onPrepared once the asynchronous preparation is done.
	        		mMediaPlayer.prepareAsync();
	        	}
	        }catch(Exception e)
	        {
	        	e.printStackTrace();
	        	// An unprepared player would block every later ringtone.
	        	mMediaPlayer.release();
	        	mMediaPlayer = null;
	        }finally
	        {
	        	// The player keeps its own copy of the descriptor.
	        	if(fd != null)
	        		try{ fd.close(); }catch(IOException e){}
	        }
		}
	}

	private void stopRington()
	{
		if(mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Resetting here gives the next tone its full number of plays.
		mLeftRepeatCount = Constants.REPLAY_RINGTONE_COUNT;
	}

	@Override
	public void onPrepared(MediaPlayer play) {
		Logger.d(TAG, "onPrepared called");
		play.start();
	}

	/**
	 * Starts the same player again; a player that has completed can be started without a new
	 * prepare.
	 */
	private Runnable mRepeatRingtoneRunnable = new Runnable(){
		@Override
		public void run() {
			Logger.d(TAG, "restart the ringtone.the left repeat count is:" + mLeftRepeatCount);
			if(mMediaPlayer != null)
				mMediaPlayer.start();
		}
	};
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		Logger.d(TAG, "onError methord called" + what + "," + extra);
		// Returning true marks the error as handled, so onCompletion is not called for it.
		return true;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {

		mLeftRepeatCount -- ;
		Logger.d(TAG, "onCompletion methord called");
		Logger.d(TAG, "The left repeat count is:" + mLeftRepeatCount);
		if(mLeftRepeatCount <= 0)
		{
			stopRington();
			// Cancels a restart that may still be pending.
			mHandler.removeCallbacks(mRepeatRingtoneRunnable);
		}else{
			if(isRepeat)
				mHandler.postDelayed(mRepeatRingtoneRunnable, Constants.REPLAY_RINGTONE_GAP);
			else
				stopRington();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		removeRunnable(dialog);
		mCurrentDlgCount --;
		// stopRington here leaves mMediaPlayer null, so the call in onDestroy does nothing.
		if(mCurrentDlgCount <= 0)
		{
			Logger.d(TAG, "onDismiss called");
			finish();
			stopRington();
		}
	}
}
