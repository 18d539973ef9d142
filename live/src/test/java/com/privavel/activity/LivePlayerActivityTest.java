package com.privavel.activity;

import static com.privavel.Screens.later;
import static com.privavel.Screens.openPlayer;
import static com.privavel.Screens.press;
import static com.privavel.Screens.waitFor;
import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.privavel.util.Configs;

import core.live.api.config.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.LiveBackend;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {

    private LiveBackend backend;

    @Before
    public void startTheBackend() throws Exception {
        backend = LiveBackend.start(0).useAsProxy();
        AppInfo.server = new AppInfo.Server();
        Configs.isAccount = true;
    }

    @After
    public void stopTheBackend() {
        backend.stop();
    }

    /** Waits until the player plays the channel of this name */
    private static LivePlayerActivity plays(LivePlayerActivity player, String name) {
        waitFor(() -> player.mOnPrepared && name.equals(player.now_video.getDname()));
        return player;
    }

    @Test
    public void thePickedChannelPlays() {
        LivePlayerActivity player = plays(openPlayer(0, 0), "Nachrichten Eins");
        assertEquals("http://media.tvbackend.example/live/1001.m3u8", player.mPlayUrl);
        waitFor(() -> player.mVideoView.isPlaying());
        assertEquals("Nachrichten Eins", player.mChannelName.getText().toString());
    }
}
