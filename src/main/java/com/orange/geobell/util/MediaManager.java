/*
 * Plays one sound at a time, from a raw resource or a file path, on the ring stream through a
 * single lazily created MediaPlayer. Preparation is asynchronous and onPrepared starts playback,
 * while completion and errors both go to the OnPalyFinishListener. A playSound call while a player
 * exists does nothing, so stopSound, which releases and clears the player, must come before
 * another sound can play. Looping defaults to true and is read only when a player is set up.
 */
package com.orange.geobell.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.orange.geobell.common.Logger;

public class MediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener{

	private MediaPlayer mMediaPlayer;
	
	private static final String TAG = "MediaManager";
	
	private OnPalyFinishListener onFinishListener;
	/**
	 * Applied when a player is set up, so changing it does not affect a player that already
	 * exists.
	 */
	private boolean mIsPlayLoop = true;
	
	public MediaManager(){
		
	}
	
	public MediaManager(boolean isLoopPaly){
		mIsPlayLoop = isLoopPaly;
	}
	
	public void setPlayLoop(boolean loop){
		this.mIsPlayLoop = loop;
	}
	public  void setOnPalyFinishListener(OnPalyFinishListener listener){
		onFinishListener = listener;
	}
	
	/**
	 * 播放资源文件中的声音
	 */
	public void playSound(int soundId,Context context){
		// A player is created only when none exists; otherwise the call has no effect.
		if(mMediaPlayer == null){ 
			mMediaPlayer = new MediaPlayer();
		    try {
		    	AssetFileDescriptor afd = context.getApplicationContext().getResources().openRawResourceFd(soundId);
		    	if(afd != null){
		    		Logger.d(TAG, "AssetFileDescriptor is not null");
		           	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		            // The player has taken the descriptor by this point, so closing it releases
		            // the resource handle without stopping playback.
		            afd.close();
		            mMediaPlayer.setOnPreparedListener(this);
		            mMediaPlayer.setOnCompletionListener(this);
		            mMediaPlayer.setLooping(mIsPlayLoop);
		            mMediaPlayer.prepareAsync(); // prepare async to not block main thread
		    	}
		    } catch (Exception e) {
		        e.printStackTrace();
		    } 
		}
		
	}
	
	
	
	public void playSound(String playFilePath,Context context){
		if(mMediaPlayer == null){ 
			mMediaPlayer = new MediaPlayer();
		    try {
		    	// With an empty path the player is created but never prepared, and it blocks later
		    	// calls until stopSound.
		    	if(!TextUtils.isEmpty(playFilePath)){
		    		Logger.d(TAG, "AssetFileDescriptor is not null");
		           	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		            mMediaPlayer.setDataSource(playFilePath);
		            mMediaPlayer.setOnPreparedListener(this);
		            mMediaPlayer.setOnCompletionListener(this);
		            mMediaPlayer.setLooping(mIsPlayLoop);
		            mMediaPlayer.prepareAsync(); // prepare async to not block main thread
		    	}
		    } catch (Exception e) {
		        e.printStackTrace();
		        // Releases the player after a failed setup so the next playSound can start fresh.
		        stopSound();
		    } 
		}
		
	}
	
	public void stopSound(){
		if(mMediaPlayer != null){
			mMediaPlayer.release();
		}
		// Cleared even when already null, so isPlaying returns false and the next playSound builds
		// a new player.
		mMediaPlayer = null;
	}
	
	public boolean isPlaying(){
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false; 
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.d(TAG, "onCompletion called");
		if(onFinishListener != null){
			onFinishListener.onFinish(mp);
		}
	}

	@Override
	public  void onPrepared(MediaPlayer play) {
		Logger.d(TAG, "onPrepared called");
      // Starts as soon as asynchronous preparation finishes.
      play.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.d(TAG, "onError methord called" +  what + "," + extra);
		if(onFinishListener != null){
			onFinishListener.onFinish(mp);
		}
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion
		// and the listener hears of it once.
		return true;
	}
	
	public static interface OnPalyFinishListener{
		void onFinish(MediaPlayer mp);
	}

}
