package core.media.player;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;

import com.mylib.render.RenderSurfaceView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The program's player view: plays a URL on one of its two surfaces (hardware decoding on the
 * first, software decoding on the second) and reports what the player does to its listeners, always
 * on the main thread. The activities call it from their work thread, so every call may come from
 * any thread.
 * Every player type (DecodeInfo: 1 Android's MediaPlayer, 2 ijkplayer, 4 "vov") plays through
 * IjkMediaPlayer: Android's MediaPlayer and the "vov" player need decoders this host lacks.
 */
public class VideoPlayer {

    public interface OnPreparedListener {
        void onPrepared(VideoPlayer mp);
    }

    public interface OnStreamBufferingUpdateListener {
        void onBufferingUpdate(VideoPlayer mp, int percent);
    }

    public interface OnStreamInfoListener {
        void onStreamInfo(String resolution);
    }

    public interface OnDownloadSpeedUpdateListener {
        void onDownloadSpeedUpdateListener(String speed);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VideoPlayer mp, int width, int height, int sar_num, int sar_den);
    }

    public interface OnErrorListener {
        boolean onError(VideoPlayer mp, int frameworkErr, int implErr);
    }

    public interface OnStreamErrorListener {
        boolean onStreamError(VideoPlayer mp, int frameworkErr, int implErr, String what);
    }

    public interface OnInfoListener {
        boolean onInfo(VideoPlayer mp, int what, int extra);
    }

    public interface OnStreamStartUpdateListener {
        void onStreamStartBufferingUpdate(VideoPlayer mp, int percent);
    }

    public interface OnShowSurfaceListener {
        void onShowSurface(SurfaceView surfaceView);
    }

    private final Handler mMainHandler;

    private RenderSurfaceView mHwSurfaceView;
    private RenderSurfaceView mSwSurfaceView;
    private OnShowSurfaceListener mOnShowSurfaceListener;
    private OnPreparedListener mOnPreparedListener;
    private OnStreamBufferingUpdateListener mOnStreamBufferingUpdateListener;
    private OnErrorListener mOnErrorListener;
    private OnStreamErrorListener mOnStreamErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnStreamStartUpdateListener mOnStreamStartUpdateListener;
    // The player here decodes nothing, so it has no frame size, stream info or download speed to
    // report; these two and the video-size listener are kept for a player that has.
    private OnStreamInfoListener mOnStreamInfoListener;
    private OnDownloadSpeedUpdateListener mOnDownloadSpeedUpdateListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    /** The media player's reports (on the main thread), passed on; a replaced player's are dropped */
    private final MediaPlayerListener mMediaPlayerListener = new MediaPlayerListener();
    private volatile IjkMediaPlayer mMediaPlayer;
    private volatile String mUrl;
    private volatile boolean mPaused;

    public VideoPlayer(Context context) {
        mMainHandler = new Handler(context.getMainLooper());
    }

    /** hwSurfaceView shows hardware-decoded video, swSurfaceView software-decoded */
    public void setSurfaceViews(RenderSurfaceView hwSurfaceView, RenderSurfaceView swSurfaceView,
                                OnShowSurfaceListener listener) {
        mHwSurfaceView = hwSurfaceView;
        mSwSurfaceView = swSurfaceView;
        mOnShowSurfaceListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnStreamBufferingUpdateListener(OnStreamBufferingUpdateListener listener) {
        mOnStreamBufferingUpdateListener = listener;
    }

    public void setOnStreamInfoListener(OnStreamInfoListener listener) {
        mOnStreamInfoListener = listener;
    }

    public void setOnDownloadSpeedUpdateListener(OnDownloadSpeedUpdateListener listener) {
        mOnDownloadSpeedUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnStreamErrorListener(OnStreamErrorListener listener) {
        mOnStreamErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnStreamStartUpdateListener(OnStreamStartUpdateListener listener) {
        mOnStreamStartUpdateListener = listener;
    }

    /**
     * Plays the URL in place of what played before: shows the decoder's surface (decodeType 0
     * hardware, any other software) and hides the other, then opens the URL and starts it once
     * prepared, unless pause() came first. The listeners hear: buffering, prepared, the first frame
     * (onInfo MEDIA_INFO_VIDEO_RENDERING_START, then stream start 100); or onError then
     * onStreamError. startPosition is where to start, in ms: the callers play live streams and
     * always pass 0, and a live stream starts where it is, so it is not used.
     */
    public synchronized void play(int playerType, int decodeType, String url, int startPosition) {
        releaseMediaPlayer();
        mUrl = url;
        mPaused = false;
        boolean hardware = 0 == decodeType;
        showSurface(hardware ? mHwSurfaceView : mSwSurfaceView, hardware ? mSwSurfaceView : mHwSurfaceView);
        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setVideoDecoder(hardware ? IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC
                : IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC);
        mediaPlayer.setOnBufferingUpdateListener(mMediaPlayerListener);
        mediaPlayer.setOnPreparedListener(mMediaPlayerListener);
        mediaPlayer.setOnInfoListener(mMediaPlayerListener);
        mediaPlayer.setOnErrorListener(mMediaPlayerListener);
        mediaPlayer.setDataSource(url);
        mMediaPlayer = mediaPlayer;
        mediaPlayer.prepareAsync();
    }

    /** Plays the last URL again with this player and decoder (a decoder change); nothing before a play() */
    public synchronized void prepare(int playerType, int decodeType) {
        if (null != mUrl) {
            play(playerType, decodeType, mUrl, 0);
        }
    }

    /** As prepare */
    public void restart(int playerType, int decodeType) {
        prepare(playerType, decodeType);
    }

    /** Plays on after pause(); before the player is prepared, lets it start once it is */
    public synchronized void start() {
        mPaused = false;
        if (null != mMediaPlayer) {
            mMediaPlayer.start();
        }
    }

    /** As start */
    public void resume() {
        start();
    }

    public synchronized void pause() {
        if (null != mMediaPlayer) {
            mMediaPlayer.pause();
            mPaused = true;
        }
    }

    /** Stops the player; only prepare/restart or play() play again */
    public synchronized void stop() {
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
        }
        mPaused = false;
    }

    /**
     * Ends the player; no report comes after this. keepUrl keeps the URL for prepare/restart,
     * hideSurfaces hides both surfaces (the callers pass false, true on leaving).
     */
    public synchronized void reset(boolean keepUrl, boolean hideSurfaces) {
        releaseMediaPlayer();
        mPaused = false;
        if (!keepUrl) {
            mUrl = null;
        }
        if (hideSurfaces) {
            showSurface(null, mHwSurfaceView);
            showSurface(null, mSwSurfaceView);
        }
    }

    /** As reset */
    public void release(boolean keepUrl, boolean hideSurfaces) {
        reset(keepUrl, hideSurfaces);
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isPlaying() {
        IjkMediaPlayer mediaPlayer = mMediaPlayer;
        return null != mediaPlayer && mediaPlayer.isPlaying();
    }

    /** The media player of the current play(), for its statistics; null before one and after reset */
    public IjkMediaPlayer getIjkMediaPlayer() {
        return mMediaPlayer;
    }

    private void releaseMediaPlayer() {
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /** On the main thread: hides one surface, shows the other and tells the listener (null: none) */
    private void showSurface(final SurfaceView shown, final SurfaceView hidden) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != hidden && hidden != shown) {
                    hidden.setVisibility(View.GONE);
                }
                if (null != shown) {
                    shown.setVisibility(View.VISIBLE);
                    if (null != mOnShowSurfaceListener) {
                        mOnShowSurfaceListener.onShowSurface(shown);
                    }
                }
            }
        });
    }

    private class MediaPlayerListener implements IjkMediaPlayer.OnPreparedListener,
            IjkMediaPlayer.OnBufferingUpdateListener, IjkMediaPlayer.OnInfoListener, IjkMediaPlayer.OnErrorListener {

        @Override
        public void onBufferingUpdate(IjkMediaPlayer mp, int percent) {
            if (mp == mMediaPlayer && null != mOnStreamBufferingUpdateListener) {
                mOnStreamBufferingUpdateListener.onBufferingUpdate(VideoPlayer.this, percent);
            }
        }

        @Override
        public void onPrepared(IjkMediaPlayer mp) {
            if (mp != mMediaPlayer) {
                return;
            }
            if (null != mOnPreparedListener) {
                mOnPreparedListener.onPrepared(VideoPlayer.this);
            }
            synchronized (VideoPlayer.this) {
                if (mp == mMediaPlayer && !mPaused) {
                    mp.start();
                }
            }
        }

        @Override
        public boolean onInfo(IjkMediaPlayer mp, int what, int extra) {
            if (mp != mMediaPlayer) {
                return false;
            }
            boolean handled = null != mOnInfoListener && mOnInfoListener.onInfo(VideoPlayer.this, what, extra);
            if (IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what && null != mOnStreamStartUpdateListener) {
                mOnStreamStartUpdateListener.onStreamStartBufferingUpdate(VideoPlayer.this, 100);
            }
            return handled;
        }

        /** Every error here is the stream's (the URL could not be had): onError, then onStreamError with the URL */
        @Override
        public boolean onError(IjkMediaPlayer mp, int what, int extra) {
            if (mp != mMediaPlayer) {
                return false;
            }
            boolean handled = null != mOnErrorListener && mOnErrorListener.onError(VideoPlayer.this, what, extra);
            if (null != mOnStreamErrorListener) {
                handled |= mOnStreamErrorListener.onStreamError(VideoPlayer.this, what, extra, mUrl);
            }
            return handled;
        }
    }
}
