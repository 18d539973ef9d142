package com.privavel.activity;

import android.os.SystemClock;

import core.media.player.VideoPlayer;

/**
 * The stream buffers: once the first 100 s of a play are over, the activity's buffering flag and start.
 */
public class LiveOnStreamBufferingUpdateListener implements VideoPlayer.OnStreamBufferingUpdateListener {

    private final LivePlayerActivity activity;

    public LiveOnStreamBufferingUpdateListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBufferingUpdate(VideoPlayer mp, int percent) {
        // 10000 * 10 is 100000 ms, so 100 seconds. Within 100 seconds of the play's begin time,
        // updates are only logged, unless buffering is already flagged. A begin time of 0 skips
        // the window and every update counts as buffering.
        long beginTime = LivePlayerActivity.getBeginTime(activity);
        if (beginTime != 0 && (System.currentTimeMillis() - beginTime) < 10000 * 10
                && !LivePlayerActivity.isVideoBuffering(activity)) {
            LivePlayerActivity.getLogger(activity).debug("ready:" + percent);
            return;
        }
        LivePlayerActivity.setVideoBuffering(activity, true);
        // uptime rather than wall-clock time: compare it only with other uptime values
        LivePlayerActivity.setBufferingBeginTime(activity, SystemClock.uptimeMillis());
        LivePlayerActivity.getLogger(activity).log("buffering:" + percent);
    }
}
