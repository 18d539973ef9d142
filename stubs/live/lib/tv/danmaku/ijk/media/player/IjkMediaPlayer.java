/*
 * STAND-IN for ijkplayer's media player (tv.danmaku.ijk.media.player.IjkMediaPlayer), a renderer
 * with native decoders that can't run here. It renders nothing: it takes the URL it is told to play
 * and reports as a player would for that URL. An http(s) URL is fetched with HttpURLConnection (so
 * the JVM's http proxy setting points the program's hosts at the backend stand-in; 127.0.0.1 goes
 * direct): a 2xx answer -> buffering 0 and 100, prepared, and on start() the first frame shown; any
 * other answer, a connection that fails, or a scheme it can't fetch (tvbus://, dlbt://, rtmp://, ...)
 * -> error. Its reports arrive on the main thread. Only the members that VideoPlayer and the live
 * activity call; the statistics getters give plain numbers (see each).
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

public class IjkMediaPlayer {

    /** getVideoDecoder(): ffmpeg's software decoder, or the hardware one (MediaCodec) */
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;
    /** onInfo: the first frame is shown */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    /** onError's what; its extra is the answer's HTTP status, or one of the two below */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    /** no connection, or the answer could not be read */
    public static final int MEDIA_ERROR_IO = -1004;
    /** a URL it can't fetch */
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    /** How much of an answer it reads before it counts the stream as open (a live stream has no end) */
    private static final int PROBE_BYTES = 64 * 1024;
    /** The frame rate it reports while it plays */
    private static final float FRAMES_PER_SECOND = 25f;

    public interface OnPreparedListener {
        void onPrepared(IjkMediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(IjkMediaPlayer mp, int percent);
    }

    public interface OnInfoListener {
        boolean onInfo(IjkMediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(IjkMediaPlayer mp, int what, int extra);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;

    private String url;
    private int videoDecoder = FFP_PROPV_DECODER_AVCODEC;
    private volatile boolean prepared;
    private volatile boolean playing;
    private volatile boolean rendered;
    private volatile boolean stopped;
    private volatile boolean released;
    private volatile long bytesRead;
    private volatile long bytesPerSecond;

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setDataSource(String url) {
        this.url = url;
    }

    /** FFP_PROPV_DECODER_MEDIACODEC for hardware decoding, FFP_PROPV_DECODER_AVCODEC for software */
    public void setVideoDecoder(int decoder) {
        videoDecoder = decoder;
    }

    /** Opens the URL on a thread of its own; the outcome comes to the listeners */
    public void prepareAsync() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                open();
            }
        }, "IjkMediaPlayer " + url);
        thread.setDaemon(true);
        thread.start();
    }

    private void open() {
        String lower = null == url ? "" : url.toLowerCase(Locale.US);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            reportError(MEDIA_ERROR_UNSUPPORTED);
            return;
        }
        reportBuffering(0);
        long begin = System.nanoTime();
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            // https goes by the http proxy setting too (127.0.0.1 direct), so it reaches no program host
            Proxy proxy = ProxySelector.getDefault().select(URI.create("http://" + target.getAuthority() + "/")).get(0);
            connection = (HttpURLConnection) target.openConnection(proxy);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                reportError(status);
                return;
            }
            long total = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream()) {
                for (int n; total < PROBE_BYTES && (n = in.read(buffer)) > 0; ) {
                    total += n;
                }
            }
            bytesRead = total;
            bytesPerSecond = total * 1000000000L / Math.max(1, System.nanoTime() - begin);
        } catch (IOException | IllegalArgumentException e) {
            reportError(MEDIA_ERROR_IO);
            return;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        reportBuffering(100);
        post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (null != onPreparedListener) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    /** Runs the report on the main thread, unless the player is released by then */
    private void post(final Runnable report) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    report.run();
                }
            }
        });
    }

    private void reportBuffering(final int percent) {
        post(new Runnable() {
            @Override
            public void run() {
                if (null != onBufferingUpdateListener) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
    }

    private void reportError(final int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                if (null != onErrorListener) {
                    onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, extra);
                }
            }
        });
    }

    /** Plays once prepared (earlier, or after stop(), it does nothing); the first start shows the first frame */
    public void start() {
        if (!prepared || stopped || released) {
            return;
        }
        playing = true;
        if (!rendered) {
            rendered = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (null != onInfoListener) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        stopped = true;
    }

    /** Ends the player: no report comes after this */
    public void release() {
        playing = false;
        released = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** 25 while it plays, else 0 */
    public float getVideoOutputFramesPerSecond() {
        return playing ? FRAMES_PER_SECOND : 0f;
    }

    /** 25 while it plays, else 0 */
    public float getVideoDecodeFramesPerSecond() {
        return playing ? FRAMES_PER_SECOND : 0f;
    }

    /** 0: nothing is decoded, so nothing waits to be shown */
    public long getVideoCachedDuration() {
        return 0;
    }

    /** 0, as the video's */
    public long getAudioCachedDuration() {
        return 0;
    }

    /** The bytes it read of the answer (at most 64 KiB) */
    public long getVideoCachedBytes() {
        return bytesRead;
    }

    /** 0: it keeps no audio apart */
    public long getAudioCachedBytes() {
        return 0;
    }

    /** Bytes a second while it read the answer */
    public long getTcpSpeed() {
        return bytesPerSecond;
    }

    /** 0: it reads no stream header that would give one */
    public long getBitRate() {
        return 0;
    }

    /** 0: a live stream is never sought */
    public long getSeekLoadDuration() {
        return 0;
    }

    /** The decoder set with setVideoDecoder (software unless told otherwise) */
    public int getVideoDecoder() {
        return videoDecoder;
    }
}
