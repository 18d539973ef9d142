/*
 * Binds the on-demand player screen's views into RevPlayerActivity and routes seven clickable
 * views to the activity's playback and popup handlers. The constructor resolves each view under
 * the source root and stores it in a target field. For each clickable view it also saves the view
 * in one of this class's seven view fields and attaches a debouncing click listener that forwards
 * the tapped view to a named method. unbind reverses this once: it clears the target, nulls the 24
 * view fields on the activity and detaches the seven listeners. Calling it again throws.
 */
package com.privavel.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtalio.R;
import com.mylib.render.RenderSurfaceView;
import com.privavel.view.MyVodImageView;

/**
 * 点播播放器
 */
public class RevPlayerActivity_ViewBinding implements Unbinder {
    /**
     * Activity that owns the bound fields. It is non-null from construction until unbind, which
     * uses null to detect a repeated call.
     */
    public RevPlayerActivity target;

    /**
     * One saved view per click listener, in the order the constructor attaches them; unbind uses
     * these to detach the listeners.
     */
    public View view2131230950;
    public View view2131230948;
    public View view2131231256;
    public View view2131231255;
    public View view2131231253;
    public View view2131230949;
    public View view2131231082;

    /**
     * Each findRequiredView or findRequiredViewAsType call throws IllegalStateException naming the
     * quoted field when the id is absent under source or the view has an unexpected class. A
     * layout change that drops any of these ids therefore fails here rather than through a later
     * null field.
     */
    public RevPlayerActivity_ViewBinding(final RevPlayerActivity target, View source) {
        this.target = target;

        View view;
        target.mMainRelative = Utils.findRequiredViewAsType(source, R.id.main_relative, "field 'mMainRelative'", RelativeLayout.class);
        // Both render surfaces are bound as required views, so the layout must provide both ids.
        target.mHwSurfaceView = Utils.findRequiredViewAsType(source, R.id.sv_vodhw, "field 'mHwSurfaceView'", RenderSurfaceView.class);
        target.mSfSurfaceView = Utils.findRequiredViewAsType(source, R.id.sv_vodsf, "field 'mSfSurfaceView'", RenderSurfaceView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_pro, "field 'mSeekBar'", SeekBar.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvTimeBegin = Utils.findRequiredViewAsType(source, R.id.tv_timebegin, "field 'mTvTimeBegin'", TextView.class);
        target.mTvStreamErr = Utils.findRequiredViewAsType(source, R.id.tv_stream_err, "field 'mTvStreamErr'", TextView.class);
        target.mTvPlayerErr = Utils.findRequiredViewAsType(source, R.id.tv_player_err, "field 'mTvPlayerErr'", TextView.class);

        // Clickable views are first found as plain Views, so the same instance can be cast into
        // the typed field, remembered in a view field and given the listener.
        view = Utils.findRequiredView(source, R.id.ib_start_pause, "field 'mIbStartPause' and method 'startOrPauseIb'");
        target.mIbStartPause = Utils.castView(view, R.id.ib_start_pause, "field 'mIbStartPause'", ImageButton.class);
        view2131230950 = view;
        // The debouncing listener ignores rapid repeat taps. The anonymous class captures target,
        // so the button keeps the activity reachable until unbind clears the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startOrPauseIb(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ib_next, "field 'mIbNext' and method 'nextToPlay'");
        target.mIbNext = Utils.castView(view, R.id.ib_next, "field 'mIbNext'", ImageButton.class);
        view2131230948 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextToPlay(p0);
            }
        });

        // The episode and decode entries are RelativeLayouts made clickable by their listeners,
        // and each forwards to its own show...Pop handler on the activity.
        view = Utils.findRequiredView(source, R.id.rl_episodes, "field 'mRlEpisodes' and method 'showEpisodePop'");
        target.mRlEpisodes = Utils.castView(view, R.id.rl_episodes, "field 'mRlEpisodes'", RelativeLayout.class);
        view2131231256 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showEpisodePop(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_decode, "field 'mRlDecode' and method 'showDecodePop'");
        target.mRlDecode = Utils.castView(view, R.id.rl_decode, "field 'mRlDecode'", RelativeLayout.class);
        view2131231255 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDecodePop(p0);
            }
        });

        // 投诉
        view = Utils.findRequiredView(source, R.id.rl_complaint, "field 'mRlComplaint' and method 'showComplaintPop'");
        target.mRlComplaint = Utils.castView(view, R.id.rl_complaint, "field 'mRlComplaint'", RelativeLayout.class);
        view2131231253 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showComplaintPop(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ib_pre, "field 'mIbPre' and method 'preToPlay'");
        target.mIbPre = Utils.castView(view, R.id.ib_pre, "field 'mIbPre'", ImageButton.class);
        view2131230949 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.preToPlay(p0);
            }
        });

        // This view must be a MyVodImageView. Its taps go to startOrPauseIv, a handler separate
        // from the ImageButton's startOrPauseIb.
        view = Utils.findRequiredView(source, R.id.iv_start_pause, "field 'mIvStartPause' and method 'startOrPauseIv'");
        target.mIvStartPause = Utils.castView(view, R.id.iv_start_pause, "field 'mIvStartPause'", MyVodImageView.class);
        view2131231082 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startOrPauseIv(p0);
            }
        });

        // The progress, speed, buffer and control views below only fill fields and get no
        // listeners, so unbind clears them without a saved reference.
        target.mProgressLayout2 = Utils.findRequiredViewAsType(source, R.id.vodprogressLayout2, "field 'mProgressLayout2'", RelativeLayout.class);
        target.mTvSpeed2 = Utils.findRequiredViewAsType(source, R.id.progressSpeed2, "field 'mTvSpeed2'", TextView.class);
        target.mTvStreamBuf2 = Utils.findRequiredViewAsType(source, R.id.progress_buf2, "field 'mTvStreamBuf2'", TextView.class);
        target.mTvStreamBuffering = Utils.findRequiredViewAsType(source, R.id.progress_buffering, "field 'mTvStreamBuffering'", TextView.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.vodprogressLayout, "field 'mProgressLayout'", RelativeLayout.class);
        target.mTvSpeed = Utils.findRequiredViewAsType(source, R.id.progressSpeed, "field 'mTvSpeed'", TextView.class);
        target.mTvStreamBuf = Utils.findRequiredViewAsType(source, R.id.progress_buf, "field 'mTvStreamBuf'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.vodprogressBar, "field 'progressBar'", ProgressBar.class);
        target.mMediaControlView = Utils.findRequiredViewAsType(source, R.id.media_control, "field 'mMediaControlView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Keeping the target in a local and nulling the field first turns a second unbind into an
        // IllegalStateException. The local still lets every activity field be reset.
        RevPlayerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMainRelative = null;
        target.mHwSurfaceView = null;
        target.mSfSurfaceView = null;
        target.mSeekBar = null;
        target.mTvName = null;
        target.mTvTimeBegin = null;
        target.mTvStreamErr = null;
        target.mTvPlayerErr = null;
        target.mIbStartPause = null;
        target.mIbNext = null;
        target.mRlEpisodes = null;
        target.mRlDecode = null;
        target.mRlComplaint = null;
        target.mIbPre = null;
        target.mIvStartPause = null;
        target.mProgressLayout2 = null;
        target.mTvSpeed2 = null;
        target.mTvStreamBuf2 = null;
        target.mTvStreamBuffering = null;
        target.mProgressLayout = null;
        target.mTvSpeed = null;
        target.mTvStreamBuf = null;
        target.progressBar = null;
        target.mMediaControlView = null;

        // Each listener is removed before its saved view is dropped, which releases the activity
        // reference the listener captured. The seven pairs mirror the constructor's attachments.
        view2131230950.setOnClickListener(null);
        view2131230950 = null;
        view2131230948.setOnClickListener(null);
        view2131230948 = null;
        view2131231256.setOnClickListener(null);
        view2131231256 = null;
        view2131231255.setOnClickListener(null);
        view2131231255 = null;
        view2131231253.setOnClickListener(null);
        view2131231253 = null;
        view2131230949.setOnClickListener(null);
        view2131230949 = null;
        view2131231082.setOnClickListener(null);
        view2131231082 = null;
    }
}
