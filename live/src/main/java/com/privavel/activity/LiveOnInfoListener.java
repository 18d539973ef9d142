package com.privavel.activity;

import core.media.player.VideoPlayer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The player's info: the first frame shown counts as the second step of a start (after prepared).
 */
public class LiveOnInfoListener implements VideoPlayer.OnInfoListener {

    private final LivePlayerActivity activity;

    public LiveOnInfoListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(VideoPlayer mp, int what, int extra) {
        LivePlayerActivity.getLogger(activity).debug("onInfo " + what + " " + extra);
        if (what == IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            LivePlayerActivity.incrementTvOnPrepared(activity);
        }
        return false;
    }
}
