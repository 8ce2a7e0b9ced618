/*
 * Image view that runs frame animations and plays a sound only while it is visible, its window has
 * focus and its play flag is set. The visibility and focus callbacks and playAnimation all lead to
 * updateAnimationsState. That method starts or stops any AnimationDrawable used as image or
 * background, and starts or stops audio through the MediaManager created in each constructor. A
 * sound resource id above zero takes precedence over a recorded file path. When a path is set, a
 * finish listener replays it so the recording loops.
 */
package com.orange.geobell.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.orange.geobell.util.MediaManager;

public class CartoonImageView extends ImageView{
    private int resSoundID = 0;
    private String recordAudioPath;
    private boolean  isPlay = true;
    private MediaManager mMediaManager;

    public CartoonImageView(Context context) {
        super(context);
        mMediaManager = new MediaManager();
    }

    public CartoonImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mMediaManager = new MediaManager();
    }

    public CartoonImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMediaManager = new MediaManager();
    }

    public void setCartoonSound(int resSoudID){
        this.resSoundID = resSoudID;
    }

    public void setRecordAudioPath(final String filePath){
        this.recordAudioPath = filePath;
        // Each call replaces the finish listener; the new one stops and restarts the same file
        // when playback ends, so the recording repeats until stopSound or a stop from
        // updateAnimationsState.
        mMediaManager.setOnPalyFinishListener(new MediaManager.OnPalyFinishListener() {
            @Override
            public void onFinish(MediaPlayer mp) {
                mMediaManager.stopSound();
                mMediaManager.playSound(filePath, getContext());
            }
        });
    }

    private void updateAnimationsState(){
        // All three conditions must hold to start; losing any one of them stops both animation and
        // sound.
        boolean start = getVisibility() == View.VISIBLE && hasWindowFocus() && isPlay;
        updateAnimationState(getDrawable(), start);
        updateAnimationState(getBackground(), start);
    }

    private void updateAnimationState(Drawable drawable, boolean start) {
        if(drawable != null){
            if(drawable instanceof AnimationDrawable){
                AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
                if(start){
                    animationDrawable.start();
                }else{
                    animationDrawable.stop();
                }
            }

            // The sound step sits inside the non-null check, so it runs once for each of image and
            // background that exists; with neither set, no sound is started or stopped.
            if(resSoundID > 0 || !TextUtils.isEmpty(recordAudioPath)){
                if(start){
                    if(mMediaManager == null){
                        mMediaManager = new MediaManager();
                    }
                    // Example: resSoundID 0 with a path set plays the file; resSoundID 5 plays the
                    // resource even when a path is set.
                    if(!TextUtils.isEmpty(recordAudioPath) && resSoundID <= 0){
                        mMediaManager.playSound(recordAudioPath, getContext());

                    }else{
                        mMediaManager.playSound(resSoundID, getContext());
                    }
                }else{
                    if(mMediaManager != null){
                        mMediaManager.stopSound();
                    }
                }
            }
        }
    }

    public void playAnimation(){
        this.isPlay =  true;
        updateAnimationsState();
    }

    public void setPlayFlag(boolean isPlay){
        // Only stores the flag; it takes effect on the next visibility or focus change, or on
        // playAnimation.
        this.isPlay = isPlay;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimationsState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        updateAnimationsState();
    }

    public void stopSound(){
        if(mMediaManager != null){
            mMediaManager.stopSound();
        }
    }
}
