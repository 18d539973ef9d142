/*
 * Drives VideoPlayer against a local HttpServer stream source and records each listener callback
 * as a string in events, so a test can assert the exact order of callbacks. awaitEvent idles the
 * Robolectric main looper until the wanted event is the latest one, which lets the callbacks
 * posted there run. The first test covers preparation, pause and resume, a decoder switch through
 * restart, and a pause before preparation. The second covers a 404, an unsupported scheme and a
 * server that has stopped.
 */
package core.media.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.mylib.render.RenderSurfaceView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private HttpServer server;
    private String base;
    private final List<String> events = new ArrayList<>();
    private RenderSurfaceView hw;
    private RenderSurfaceView sw;
    private VideoPlayer player;

    @Before
    public void setUp() throws Exception {
        // a stream source: /live/1.m3u8 answers, anything else is 404
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path; the body is always the same playlist header and only the
        // status differs.
        server.createContext("/", ex -> {
            byte[] body = "#EXTM3U\n".getBytes();
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/live/1.m3u8") ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Port 0 lets the system pick a free port, so the base URL is built from the port the
        // server actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        hw = new RenderSurfaceView(RuntimeEnvironment.getApplication(), null);
        sw = new RenderSurfaceView(RuntimeEnvironment.getApplication(), null);
        player = new VideoPlayer(RuntimeEnvironment.getApplication());
        // Records which of the two views the player made visible.
        player.setSurfaceViews(hw, sw, surface -> events.add(surface == hw ? "show hw" : "show sw"));
        player.setOnStreamBufferingUpdateListener((mp, percent) -> events.add("buffering " + percent));
        player.setOnPreparedListener(mp -> events.add("prepared"));
        player.setOnInfoListener((mp, what, extra) -> events.add("info " + what));
        player.setOnStreamStartUpdateListener((mp, percent) -> events.add("stream start " + percent));
        player.setOnErrorListener((mp, what, extra) -> events.add("error " + extra));
        player.setOnStreamErrorListener((mp, what, extra, url) -> events.add("stream error " + url));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the main looper until the last event is this one (10 s at most) */
    private void awaitEvent(String last) throws InterruptedException {
        // At most 1000 rounds of 10 ms; on timeout the loop just ends and the assertion that
        // follows reports the failure.
        for (int i = 0; i < 1000 && (events.isEmpty() || !events.get(events.size() - 1).equals(last)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anAnsweredUrlIsPreparedAndStartedAndPausesAndResumes() throws Exception {
        // With 0 as second argument the hw surface is shown and the MediaCodec decoder is chosen;
        // with 1 it is the sw surface and avcodec, as the restart below shows.
        player.play(2, 0, base + "/live/1.m3u8", 0);
        awaitEvent("stream start 100");
        // The surface is shown before buffering starts, buffering reaches 100 before prepared, and
        // the rendering-start info comes before stream start 100.
        assertEquals(List.of("show hw", "buffering 0", "buffering 100", "prepared", "info "
                + IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, "stream start 100"), events);
        assertEquals(View.VISIBLE, hw.getVisibility());
        assertEquals(View.GONE, sw.getVisibility());
        assertTrue(player.isPlaying());
        assertEquals(IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC, player.getIjkMediaPlayer().getVideoDecoder());

        player.pause();
        assertTrue(player.isPaused());
        assertFalse(player.isPlaying());
        player.resume();
        assertFalse(player.isPaused());
        assertTrue(player.isPlaying());

        // a decoder change plays the same URL on the software surface
        events.clear();
        // Keeps the URL and changes only the second argument, from 0 to 1.
        player.restart(2, 1);
        awaitEvent("stream start 100");
        assertEquals("show sw", events.get(0));
        assertEquals(View.GONE, hw.getVisibility());
        assertEquals(IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC, player.getIjkMediaPlayer().getVideoDecoder());

        player.stop();
        assertFalse(player.isPlaying());

        // a paused player that is prepared only later stays paused
        events.clear();
        player.play(2, 0, base + "/live/1.m3u8", 0);
        player.pause();
        awaitEvent("prepared");
        // Runs anything posted after the prepared callback, so a start queued by preparation would
        // show up in events.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPaused());
        assertFalse(player.isPlaying());
        assertFalse(events.contains("stream start 100"));
        player.release(false, true);
        assertNull(player.getIjkMediaPlayer());
    }

    @Test
    public void aUrlThatFailsGivesAnError() throws Exception {
        player.play(2, 1, base + "/live/2.m3u8", 0);
        awaitEvent("stream error " + base + "/live/2.m3u8");
        // The HTTP status arrives as the extra of the error, and neither prepared nor a full
        // buffer is reported.
        assertEquals(List.of("show sw", "buffering 0", "error 404", "stream error " + base + "/live/2.m3u8"), events);
        assertFalse(player.isPlaying());

        events.clear();
        player.play(1, 1, "tvbus://1234", 0);
        awaitEvent("stream error tvbus://1234");
        // This scheme gives no buffering event at all before the error.
        assertEquals(List.of("show sw", "error " + IjkMediaPlayer.MEDIA_ERROR_UNSUPPORTED, "stream error tvbus://1234"), events);

        // no server answers any more
        server.stop(0);
        events.clear();
        player.play(2, 1, base + "/live/1.m3u8", 0);
        awaitEvent("stream error " + base + "/live/1.m3u8");
        // Index 2 is the event after the surface and buffering entries.
        assertEquals("error " + IjkMediaPlayer.MEDIA_ERROR_IO, events.get(2));
    }
}
