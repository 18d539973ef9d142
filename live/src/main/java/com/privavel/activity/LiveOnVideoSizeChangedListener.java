package com.privavel.activity;

import com.mylib.render.AspectRatio;

import core.media.player.VideoPlayer;

/**
 * The video's size changed: both surfaces fill the screen again.
 */
public class LiveOnVideoSizeChangedListener implements VideoPlayer.OnVideoSizeChangedListener {

    private final LivePlayerActivity activity;

    public LiveOnVideoSizeChangedListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(VideoPlayer mp, int width, int height, int sar_num, int sar_den) {
        // The reported width, height and aspect values are not used.
        activity.mHwSurfaceView.updateAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        activity.mSfSurfaceView.updateAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
    }
}
