package com.privavel.activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import c.e.a.b_2;
import c.e.a.g_2;
import core.live.contract.LiveStateListener;
import core.live.presenter.LivePlayerPresenter;

import cn.tordarel.p2plive.P2PLiveStatusInfo;

import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.privavel.base.MyApplication;
import com.privavel.bean.Buffering;
import com.privavel.bean.ChannelNameEvent;
import com.privavel.bean.UploadBufferings;
import com.privavel.bean.UploadLiveShare;
import com.privavel.bean.http.ConfigLiveRetry;
import com.privavel.bean.http.LiveChannel;
import com.privavel.dao.UploadLiveShareDao;
import com.privavel.service.DLService;
import com.privavel.util.DecodeInfoUtils;
import com.privavel.util.Logger;
import com.privavel.view.popupwindow.ComplaintPopupWindow;
import com.privavel.view.popupwindow.DecodePopupWindow;
import com.privavel.view.popupwindow.EpgStylePopupWindow;
import com.privavel.view.popupwindow.ResourcesPopupWindow;
import com.privavel.view.popupwindow.SettingsPopupWindow;
import com.privavel.view.popupwindow.TimeZonePopupWindow;
import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LivePlayerNewActivity extends BaseMvpActivity<LivePlayerPresenter> implements LiveStateListener {

    public Logger logger;

    public Context mContext;

    public String mCid;
    public String mPlayUrl;
    public String mBuffer;

    @BindView(R.id.tv_fps)
    public TextView mTvFps;

    @BindView(R.id.iv_mantenance)
    public ImageView mIvMantenance;

    // for handling message for retry
    public Handler aPlayerHandler;
    /**
     * Message code for the retry scheduled on aPlayerHandler. It is also used to cancel a pending
     * retry.
     */
    private static final int SCHEDULE_RETRY = 401;

    public ResourcesPopupWindow mResourcesPopupWindow;
    public DecodePopupWindow mDecodePopupWindow;
    public ComplaintPopupWindow mComplaintPopupWindow;
    public TimeZonePopupWindow mTimeZonePopupWindow;
    public EpgStylePopupWindow mEpgStylePopupWindow;
    public SettingsPopupWindow mSettingsPopupWindow;

    public LiveChannel now_video;
    public List<LiveChannel> mSwitchLiveChannels;//用于切频道存储前后频道的信息
    public int pathPos;//当前路径
    public int retries;

    //统计数据
    public UploadLiveShare mPreUploadLiveShare;
    public UploadLiveShare mUploadLiveShare;
    public int mP2pPeerSize;
    /**
     * Counts status polls since the last saved share sample.
     */
    public int mGetP2pStatusLoop = 0;

    public int mTvOnPrepared;


    /**
     * The stats text is built on the calling thread. Only the TextView update is posted to the UI
     * thread.
     */
    public final void showPlayerStats(IjkMediaPlayer player) {
        if (player == null || !(player instanceof IjkMediaPlayer))
            return;

        float videoOutputFramesPerSecond = player.getVideoOutputFramesPerSecond();
        float videoDecodeFramesPerSecond = player.getVideoDecodeFramesPerSecond();
        long videoCachedDuration = player.getVideoCachedDuration();
        long audioCachedDuration = player.getAudioCachedDuration();
        long videoCachedBytes = player.getVideoCachedBytes();
        long audioCachedBytes = player.getAudioCachedBytes();
        long tcpSpeed = player.getTcpSpeed();
        long bitRate = player.getBitRate();
        long seekLoadDuration = player.getSeekLoadDuration();

        String fps;
        // Label for the active decoder: "SF" for the software avcodec decoder, "HW" for
        // MediaCodec, and a blank otherwise.
        switch (player.getVideoDecoder()) {
            case IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC:
                fps = "SF";
                break;
            case IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC:
                fps = "HW";
                break;
            default:
                fps = " ";
                break;
        }

        // The bit rate is divided by 1000, so 2500000 is shown as "2500.00 kbs".
        String finalFps = fps +
                "\r\n" + "fps " + String.format(Locale.US, "%.2f / %.2f", videoDecodeFramesPerSecond, videoOutputFramesPerSecond) +
                "\r\n" + "v_cache " + String.format(Locale.US, "%s, %s", DecodeInfoUtils.formatDuration(videoCachedDuration), DecodeInfoUtils.formatSize(videoCachedBytes)) +
                "\n" + "a_cache " + String.format(Locale.US, "%s, %s", DecodeInfoUtils.formatDuration(audioCachedDuration), DecodeInfoUtils.formatSize(audioCachedBytes)) +
                "\n" + "seek_load_cost " + String.format(Locale.US, "%d ms", seekLoadDuration) +
                "\n" + "tcp_speed " + String.format(Locale.US, "%s", DecodeInfoUtils.formatSpeed(tcpSpeed, 1000L)) +
                "\n" + "bit_rate " + String.format(Locale.US, "%.2f kbs", bitRate / 1000f);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTvFps != null) {
                    // The view is made visible on the first update, so the stats stay hidden until
                    // a player reports.
                    if (mTvFps.getVisibility() != View.VISIBLE)
                        mTvFps.setVisibility(View.VISIBLE);
                    mTvFps.setText(finalFps);
                }
            }
        });
    }


    public final void onChannelNameChanged(ChannelNameEvent channelNameEvent) {
        // Events with a null or empty channel name are ignored.
        if (channelNameEvent != null && !TextUtils.isEmpty(channelNameEvent.getChannelname())) {
            setEpgVisible(false);
            // Each popup is dismissed in its own try, so one failing dismiss does not leave the
            // others open before the search dialog appears.
            try {
                if (mResourcesPopupWindow != null) {
                    mResourcesPopupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                if (mDecodePopupWindow != null) {
                    mDecodePopupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                if (mComplaintPopupWindow != null) {
                    mComplaintPopupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                if (mTimeZonePopupWindow != null) {
                    mTimeZonePopupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                if (mSettingsPopupWindow != null) {
                    mSettingsPopupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                if (mEpgStylePopupWindow != null) {
                    mEpgStylePopupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            showSearchDialog(channelNameEvent.getChannelname());
        }
    }

    @Override
    public void onPrepareStart() {

    }

    @Override
    public void onPrepareStop() {

    }

    //---------------------------------------------------------------------------------------



    public final String requestPlayUrl(String url, int cid) {
        // Returns the P2P play URL, or null when init fails or the channel id is negative. When
        // url is non-empty, the id parsed from it replaces the cid argument.
        String rtns = null;
        long start1, stop1;
        start1 = System.currentTimeMillis();
        int ret = MyApplication.instance.initTordarelP2PLive();
        logger.log("init:" + ret + " used ms:" + (System.currentTimeMillis() - start1));
        if (ret != 0) {
            Toast.makeText(mContext, "Live auth failed " + ret,
                    Toast.LENGTH_LONG).show();
        } else {
            if (!TextUtils.isEmpty(url)) {
                long start2 = System.currentTimeMillis();
                cid = MyApplication.instance.getP2PLiveModule().parseCidFromDlbtUri(url);
                logger.log("cid:" + cid + " used ms:" + (System.currentTimeMillis() - start2));
            }
            if (cid < 0) {
                Toast.makeText(this, "channel id invalid", Toast.LENGTH_SHORT).show();
                return null;
            }
            start1 = System.currentTimeMillis();
            // The previous P2P session is stopped before mCid is overwritten, so the log still
            // shows old and new ids.
            stopP2pPlay(false);
            logger.log("stop:" + mCid + " " + cid + " used ms:" + (System.currentTimeMillis() - start1));
            mCid = "" + cid;
            start1 = System.currentTimeMillis();
            rtns = MyApplication.instance.getP2PLiveModule().getPlayUrl("token", "" + cid);
            stop1 = System.currentTimeMillis();
            logger.log("used ms:" + (stop1 - start1) + " url:" + rtns);
            if (TextUtils.isEmpty(rtns)) {
                Toast.makeText(mContext, R.string.play_address_empty, Toast.LENGTH_SHORT).show();
            } else {
                // Follow-up work is scheduled only when a play address was actually returned.
                scheduleWorkMessage();
            }
        }
        return rtns;
    }

    @BindView(R.id.progress_buf)
    public TextView mTvStreamBuf;

    /**
     * Milliseconds. A stall must be strictly longer than this to be considered for upload.
     */
    private static final long UPLOAD_BUFFERING_THRESHOLD = 1000;


    /**
     * bufTime and curTime are in milliseconds. A record is kept only when the stall is longer than
     * UPLOAD_BUFFERING_THRESHOLD and DLService accepts it for this video type and length in
     * seconds.
     */
    public static void saveBuffering(LivePlayerNewActivity activity, long bufTime, long curTime, Buffering Type) {

        activity.logger.log("saveBuffering used ms:" + bufTime + " " + activity.mPlayUrl);
        int videoType = 0;
        // Type 3 marks P2P live links; every other source is reported as 0.
        if (!TextUtils.isEmpty(activity.mPlayUrl) && activity.mPlayUrl.startsWith("dlbt://live")) {
            videoType = 3;
        }
        // Whole seconds, truncated: 2500 ms gives 2.
        long bufS = bufTime / 1000;
        if (UPLOAD_BUFFERING_THRESHOLD < bufTime && DLService.shouldUploadBuffering(videoType, Type, bufS)) {
            if (activity.now_video != null) {
                try {
                    boolean ismatch = activity.now_video.isIsmatch();
                    ConfigLiveRetry config = activity.getLiveRetryConfig(ismatch ? 1 : 0);
                    // Stalls while the maintenance stream is playing are not reported.
                    if (!config.getMantenance_url().equals(activity.mPlayUrl)) {
                        UploadBufferings buffering = new UploadBufferings();
                        buffering.setVideotype(videoType);
                        buffering.setVideoid(Integer.valueOf(activity.now_video.getAlias()));
                        buffering.setVideoName(activity.now_video.getDname());
                        buffering.setUtctime(curTime / 1000);
                        buffering.setBuffering(bufS);
                        // The source tag is the URL scheme, the path index and the peer count, for
                        // example "http_1_5". A URL without ':' throws here, and the catch below
                        // drops the record.
                        String type = activity.mPlayUrl.substring(0, activity.mPlayUrl.indexOf(":"));
                        buffering.setSrc(type + "_" + activity.pathPos + "_" + activity.mP2pPeerSize);
                        buffering.setBufferingtype(Type.getIndex());
                        DLService.uploadBufferings(buffering);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs once per P2P status poll. Every 30th call it saves the traffic since the last saved
     * sample as a delta row. The loop counter resets only when a row is saved, so until then every
     * later call tries again.
     */
    public static void uploadP2pStatus(LivePlayerNewActivity activity, P2PLiveStatusInfo status) {
        activity.mGetP2pStatusLoop++;
        if (status != null && activity.now_video != null && !TextUtils.isEmpty(status.getDownload())) {
            int peer_size = 0;
            if (null != status.getPeer_size()) {
                // Each field falls back to 0 when it is missing or not a number, so one bad field
                // never drops the whole sample.
                try {
                    peer_size = Integer.valueOf(status.getPeer_size());
                } catch (Exception e) {
                }
            }
            long download = 0;
            if (null != status.getDownload()) {
                try {
                    download = Long.valueOf(status.getDownload());
                } catch (Exception e) {
                }
            }
            long download_p2p = 0;
            if (null != status.getDownload_p2p()) {
                try {
                    download_p2p = Long.valueOf(status.getDownload_p2p());
                } catch (Exception e) {
                }
            }
            String upload_kb = status.getUpload();
            long upload = 0;
            if (null != upload_kb) {
                try {
                    // Only the integer part before the first '.' is kept, so "12.75" gives 12. A
                    // value without '.' leaves upload at 0.
                    final int end = upload_kb.indexOf(".");
                    if (-1 != end) {
                        upload = Long.valueOf(upload_kb.substring(0, end));
                    }
                } catch (Exception e) {
                }
            }
            long dup_srv_cnt = 0;
            if (null != status.getDup_srv_cnt()) {
                try {
                    dup_srv_cnt = Long.valueOf(status.getDup_srv_cnt());
                } catch (Exception e) {
                }
            }
            long dup_data_count = 0;
            if (null != status.getDup_data_count()) {
                try {
                    dup_data_count = Long.valueOf(status.getDup_data_count());
                } catch (Exception e) {
                }
            }
            long download_server_cnt = 0;
            if (null != status.getDownload_server_cnt()) {
                try {
                    download_server_cnt = Long.valueOf(status.getDownload_server_cnt());
                } catch (Exception e) {
                }
            }
            int req_cnt = 0;
            if (null != status.getReq_cnt()) {
                try {
                    req_cnt = Integer.valueOf(status.getReq_cnt());
                } catch (Exception e) {
                }
            }
            int fail_cnt = 0;
            if (null != status.getFail_cnt()) {
                try {
                    fail_cnt = Integer.valueOf(status.getFail_cnt());
                } catch (Exception e) {
                }
            }
            int drop_cnt = 0;
            if (null != status.getDrop_cnt()) {
                try {
                    drop_cnt = Integer.valueOf(status.getDrop_cnt());
                } catch (Exception e) {
                }
            }
            int resend_times = 0;
            if (null != status.getResend_times()) {
                try {
                    resend_times = Integer.valueOf(status.getResend_times());
                } catch (Exception e) {
                }
            }
            if (null == activity.mPreUploadLiveShare) {
                activity.mPreUploadLiveShare = new UploadLiveShare();
            }
            if (null == activity.mUploadLiveShare) {
                activity.mUploadLiveShare = new UploadLiveShare();
            }
            // Totals in mPreUploadLiveShare are the baseline for the deltas. They are only
            // compared while the channel is unchanged, or while the baseline is fresh (alias 0).
            if (30 <= activity.mGetP2pStatusLoop) {
                activity.logger.log("Alias:" + activity.mUploadLiveShare.getAlias() + " vs " + activity.mPreUploadLiveShare.getAlias());
                if (activity.mUploadLiveShare.getAlias() == activity.mPreUploadLiveShare.getAlias() || 0 == activity.mPreUploadLiveShare.getAlias()) {
                    long diff_download = download - activity.mPreUploadLiveShare.getDownload();
                    // A sample is saved only after more than 1024 new download units. For example,
                    // a baseline of 5000 and a current total of 7000 give a diff of 2000, so a row
                    // with download 2000 is stored and 7000 becomes the new baseline.
                    if (1024 < diff_download) {
                        activity.mGetP2pStatusLoop = 0;

                        // A non-numeric alias leaves -1, and then nothing is saved or advanced for
                        // this poll.
                        int alias = -1;
                        try {
                            alias = Integer.valueOf(activity.now_video.getAlias());
                        } catch (Exception e) {
                        }
                        if (-1 != alias) {
                            activity.mUploadLiveShare.setUid(status.getUid());
                            activity.mUploadLiveShare.setAlias(alias);
                            activity.mUploadLiveShare.setChannel_name(activity.now_video.getDname());
                            activity.mUploadLiveShare.setPeer_size(peer_size);
                            activity.mUploadLiveShare.setDownload(download);
                            activity.mUploadLiveShare.setDownload_p2p(download_p2p);
                            activity.mUploadLiveShare.setUpload(upload);
                            activity.mUploadLiveShare.setDup_srv_cnt(dup_srv_cnt);
                            activity.mUploadLiveShare.setDup_data_count(dup_data_count);
                            activity.mUploadLiveShare.setDownload_server_cnt(download_server_cnt);
                            activity.mUploadLiveShare.setReq_cnt(req_cnt);
                            activity.mUploadLiveShare.setFail_cnt(fail_cnt);
                            activity.mUploadLiveShare.setDrop_cnt(drop_cnt);
                            activity.mUploadLiveShare.setResend_times(resend_times);
                            activity.logger.log("c:" + activity.mUploadLiveShare.toString());
                            activity.logger.log("p:" + activity.mPreUploadLiveShare.toString());

                            UploadLiveShare upload_live_share = new UploadLiveShare();
                            upload_live_share.setUid(status.getUid());
                            upload_live_share.setAlias(alias);
                            upload_live_share.setChannel_name(activity.now_video.getDname());
                            upload_live_share.setPeer_size(peer_size);
                            upload_live_share.setDownload(diff_download);
                            upload_live_share.setDownload_p2p(download_p2p - activity.mPreUploadLiveShare.getDownload_p2p());
                            upload_live_share.setUpload(upload - activity.mPreUploadLiveShare.getUpload());
                            upload_live_share.setDup_srv_cnt(dup_srv_cnt - activity.mPreUploadLiveShare.getDup_srv_cnt());
                            upload_live_share.setDup_data_count(dup_data_count - activity.mPreUploadLiveShare.getDup_data_count());
                            upload_live_share.setDownload_server_cnt(download_server_cnt - activity.mPreUploadLiveShare.getDownload_server_cnt());
                            // Request, fail, drop and resend counts are stored as reported, not as
                            // differences from the baseline, unlike the byte and server counters
                            // above.
                            upload_live_share.setReq_cnt(req_cnt);
                            upload_live_share.setFail_cnt(fail_cnt);
                            upload_live_share.setDrop_cnt(drop_cnt);
                            upload_live_share.setResend_times(resend_times);
                            UploadLiveShareDao.getInstance().saveOrUpdate(upload_live_share);
                            activity.logger.log("s:" + upload_live_share.toString());
                            // The baseline takes the current totals only after the delta row is
                            // saved. Updating it first would make every delta zero.
                            activity.mPreUploadLiveShare.setUid(status.getUid());
                            activity.mPreUploadLiveShare.setAlias(activity.mUploadLiveShare.getAlias());
                            activity.mPreUploadLiveShare.setChannel_name(activity.mUploadLiveShare.getChannel_name());
                            activity.mPreUploadLiveShare.setPeer_size(activity.mUploadLiveShare.getPeer_size());
                            activity.mPreUploadLiveShare.setDownload(activity.mUploadLiveShare.getDownload());
                            activity.mPreUploadLiveShare.setDownload_p2p(activity.mUploadLiveShare.getDownload_p2p());
                            activity.mPreUploadLiveShare.setUpload(activity.mUploadLiveShare.getUpload());
                            activity.mPreUploadLiveShare.setDup_srv_cnt(activity.mUploadLiveShare.getDup_srv_cnt());
                            activity.mPreUploadLiveShare.setDup_data_count(activity.mUploadLiveShare.getDup_data_count());
                            activity.mPreUploadLiveShare.setDownload_server_cnt(activity.mUploadLiveShare.getDownload_server_cnt());
                            activity.mPreUploadLiveShare.setReq_cnt(req_cnt);
                            activity.mPreUploadLiveShare.setFail_cnt(fail_cnt);
                            activity.mPreUploadLiveShare.setDrop_cnt(drop_cnt);
                            activity.mPreUploadLiveShare.setResend_times(resend_times);
                        }
                    }
                } else {
                    // channel changed: previous totals no longer apply
                    activity.mPreUploadLiveShare.cleanData();
                }
            }
        }
    }

    //切换直播源上一个和下一个频道
    //===========================================================================
    public final void pushSwitchChannel(LiveChannel channel) {
        // mSwitchLiveChannels must hold at least two entries: index 0 is the previous channel and
        // index 1 the current one. Selecting the channel that is already current changes nothing,
        // so the previous entry survives. Otherwise remove(0) followed by add keeps the size at
        // two.
        if (channel != null) {
            logger.log("" + mSwitchLiveChannels.get(0).toString());
            logger.log("" + mSwitchLiveChannels.get(1).toString());
            if (!mSwitchLiveChannels.get(1).getOrder().equals(channel.getOrder())) {
                mSwitchLiveChannels.remove(0);
                mSwitchLiveChannels.add(channel);
                logger.log("+" + mSwitchLiveChannels.get(0).toString());
                logger.log("+" + mSwitchLiveChannels.get(1).toString());
            }
        }
    }
    //===========================================================================

    public static void scheduleRetry(LivePlayerNewActivity activity, boolean wait, ConfigLiveRetry retry1) {
        // Any retry still pending is removed first, so at most one SCHEDULE_RETRY message is
        // queued. arg1 tells the handler whether this was the waiting variant. The delay is 1000
        // ms with wait and 10 ms without.
        Handler handler = activity.aPlayerHandler;
        if (handler != null) {
            handler.removeMessages(SCHEDULE_RETRY);
            Message m = activity.aPlayerHandler.obtainMessage();
            m.what = SCHEDULE_RETRY;
            m.obj = retry1;
            m.arg1 = wait ? 1 : 0;
            activity.aPlayerHandler.sendMessageDelayed(m, wait ? 1000L : 10L);
        }
    }


    /**
     * Type 1 uses the mantenance_match placeholder and any other type uses mantenance_normal while
     * the picture from retry loads. retry must be non-null when show is true.
     */
    public static void showMantenanceView(LivePlayerNewActivity activity, int type, boolean show, ConfigLiveRetry retry) {
        activity.logger.log("showMantenanceView:" + type + " " + show + " " + retry);
        if (null != activity.mIvMantenance) {
            if (show) {
                activity.mIvMantenance.setVisibility(View.VISIBLE);
                if (1 == type) {
                    ((g_2) b_2.c(activity.mContext).a(retry.getMantenance_pic()).a(R.drawable.mantenance_match))
                            .a(activity.mIvMantenance);
                } else {
                    ((g_2) b_2.c(activity.mContext).a(retry.getMantenance_pic()).a(R.drawable.mantenance_normal))
                            .a(activity.mIvMantenance);
                }
                // For http sources the buffer line is cleared. For other sources it shows the
                // buffer, the prepared count and the retry count joined by dots.
                if (null != activity.mPlayUrl && activity.mPlayUrl.startsWith("http")) {
                    if (null != activity.mTvStreamBuf) {
                        activity.mTvStreamBuf.setText("");
                    }
                } else {
                    if (null != activity.mTvStreamBuf) {
                        activity.mTvStreamBuf.setText(activity.getString(R.string
                                .stream_buf) + activity.mBuffer + "." + activity.mTvOnPrepared + "." + activity.retries);
                    }
                }
            } else {
                // INVISIBLE rather than GONE, so the view keeps its place in the layout.
                activity.mIvMantenance.setVisibility(View.INVISIBLE);
            }
        }
    }

}
