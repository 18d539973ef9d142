/*
 * Relays each download-speed report from the player to one LivePlayerActivity, logging it through
 * the activity's logger and storing it with the activity's static setBuffer.
 */
package com.privavel.activity;

import core.media.player.VideoPlayer;

/**
 * The download speed, kept by the activity as its buffer figure.
 */
public class LiveOnDownloadSpeedUpdateListener implements VideoPlayer.OnDownloadSpeedUpdateListener {

    private final LivePlayerActivity activity;

    public LiveOnDownloadSpeedUpdateListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadSpeedUpdateListener(String speed) {
        // A null speed is dropped, so the stored buffer figure keeps its last value.
        if (speed == null) {
            return;
        }
        LivePlayerActivity.getLogger(activity).log("download speed " + speed);
        LivePlayerActivity.setBuffer(activity, speed);
    }
}
