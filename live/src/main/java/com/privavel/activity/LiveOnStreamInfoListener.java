/*
 * Relays the player's stream resolution to one LivePlayerActivity, logging it through the
 * activity's logger and storing it with the activity's static setResolution.
 */
package com.privavel.activity;

import core.media.player.VideoPlayer;

/**
 * The stream's resolution, kept by the activity for the P2P log line.
 */
public class LiveOnStreamInfoListener implements VideoPlayer.OnStreamInfoListener {

    private final LivePlayerActivity activity;

    public LiveOnStreamInfoListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStreamInfo(String resolution) {
        // A null resolution is dropped, so the resolution stored before stays in place.
        if (resolution == null) {
            return;
        }
        LivePlayerActivity.getLogger(activity).log("resolution " + resolution);
        LivePlayerActivity.setResolution(activity, resolution);
    }
}
