package com.privavel.activity;

import core.media.player.VideoPlayer;

import java.util.Locale;

/**
 * The player failed: the activity's error flag, and at once the next source (as the 15 s timeout would).
 */
public class LiveOnErrorListener implements VideoPlayer.OnErrorListener {

    private final LivePlayerActivity activity;

    public LiveOnErrorListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(VideoPlayer player, int frameworkErr, int implErr) {
        LivePlayerActivity.getLogger(activity).debug(String.format(Locale.US, "OnErrorListener, Error:%d, %d", frameworkErr, implErr));
        // Only a report with a non-zero code is an error; a 0,0 report returns false.
        if (frameworkErr != 0 || implErr != 0) {
            LivePlayerActivity.setOnError(activity, true);
            LivePlayerActivity.restartPlaySpeedReset(activity);
            return true;
        }
        return false;
    }
}
