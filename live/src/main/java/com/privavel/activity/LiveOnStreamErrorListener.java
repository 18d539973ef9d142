/*
 * Writes each stream error to the activity's logger, with both codes and the description, and does
 * nothing else.
 */
package com.privavel.activity;

import core.media.player.VideoPlayer;

import java.util.Locale;

/**
 * An error inside the stream: only logged.
 */
public class LiveOnStreamErrorListener implements VideoPlayer.OnStreamErrorListener {

    private final LivePlayerActivity activity;

    public LiveOnStreamErrorListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStreamError(VideoPlayer mp, int frameworkErr, int implErr, String what) {
        // Locale.US keeps the numbers in ASCII digits whatever the device language.
        LivePlayerActivity.getLogger(activity).log(String.format(Locale.US, "OnStreamErrorListener, Error:%d, %d %s", frameworkErr, implErr, what));
        // Always false, so the report counts as not handled here.
        return false;
    }
}
