package com.privavel.activity;

import core.media.player.VideoPlayer;

/**
 * The player is prepared: the activity's prepared flag and count, the end of buffering and of the source
 * timeouts, and the ijkplayer that the statistics overlay reads.
 */
public class LiveOnPreparedListener implements VideoPlayer.OnPreparedListener {

    private final LivePlayerActivity activity;

    public LiveOnPreparedListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(VideoPlayer mp) {
        // Prepared also means buffering has ended, so both flags change together.
        LivePlayerActivity.setOnPrepared(activity, true);
        LivePlayerActivity.setVideoBuffering(activity, false);
        LivePlayerActivity.setOnError(activity, false);
        LivePlayerActivity.incrementTvOnPrepared(activity);
        LivePlayerActivity.setIjkMediaPlayer(activity, mp.getIjkMediaPlayer());
        LivePlayerActivity.setIjkBeginTime(activity, System.currentTimeMillis());
        // the source delivers: no switch to the next one
        LivePlayerActivity.cancelPlaySpeedReset(activity);
        LivePlayerActivity.cancelConnectCheck(activity);
        activity.setVodLoadingVisible(false);
        LivePlayerActivity.getLogger(activity).log("onPrepared " + LivePlayerActivity.getPlayUrl(activity));
    }
}
