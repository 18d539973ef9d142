/*
 * Logs each info report from the player at debug level, with its what and extra codes, and takes
 * no other action.
 */
package com.privavel.activity;

import core.media.player.VideoPlayer;

/**
 * The player's info (the first frame shown, ...): only logged.
 */
public class LiveOnInfoListener implements VideoPlayer.OnInfoListener {

    private final LivePlayerActivity activity;

    public LiveOnInfoListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(VideoPlayer mp, int what, int extra) {
        LivePlayerActivity.getLogger(activity).debug("onInfo " + what + " " + extra);
        // Returns false for every report, marking it as not handled here.
        return false;
    }
}
