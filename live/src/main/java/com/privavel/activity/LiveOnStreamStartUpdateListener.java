/*
 * Logs at debug level each progress percentage the player reports while the stream starts, and
 * changes no state.
 */
package com.privavel.activity;

import core.media.player.VideoPlayer;

import java.util.Locale;

/**
 * How far the stream's start has buffered: only logged.
 */
public class LiveOnStreamStartUpdateListener implements VideoPlayer.OnStreamStartUpdateListener {

    private final LivePlayerActivity activity;

    public LiveOnStreamStartUpdateListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStreamStartBufferingUpdate(VideoPlayer mp, int percent) {
        // Locale.US keeps the digits the same in every device language.
        LivePlayerActivity.getLogger(activity).debug(String.format(Locale.US, "OnStreamStart, buffer:%d", percent));
    }
}
