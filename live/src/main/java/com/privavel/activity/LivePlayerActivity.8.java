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

import app.live.contract.LivePlayerView;
import app.live.presenter.LivePlayerPresenter;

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

public class LivePlayerActivity extends BaseMvpActivity<LivePlayerPresenter>
        implements LivePlayerView {

    public Context mContext;

    @BindView(R.id.progress_buf)
    public TextView mTvStreamBuf;

    @BindView(R.id.iv_mantenance)
    public ImageView mIvMantenance;

    @BindView(R.id.tv_fps)
    public TextView mTvFps;

    /**
     * Holds exactly the last two channels switched to. Index 1 is the most recent.
     */
    public List<LiveChannel> mSwitchLiveChannels;
    public ComplaintPopupWindow mComplaintPopupWindow;
    public TimeZonePopupWindow mTimeZonePopupWindow;
    public SettingsPopupWindow mSettingsPopupWindow;
    public EpgStylePopupWindow mEpgStylePopupWindow;

    public DecodePopupWindow mDecodePopupWindow;
    public ResourcesPopupWindow mResourcesPopupWindow;

    public Logger logger;
    public LiveChannel now_video;
    public int pathPos;

    /**
     * 保存卡顿数据
     */
    public static void saveBuffering(LivePlayerActivity activity, long playTime, long utcTime, Buffering buffering) {
        activity.logger.debug("saveBuffering used ms:" + playTime + " " + activity.mPlayUrl);
        int videoType = 0;
        // Type 3 marks P2P live URLs. Every other URL is reported as 0.
        if (!TextUtils.isEmpty(activity.mPlayUrl) && activity.mPlayUrl.startsWith("dlbt://live")) {
            videoType = 3;
        }
        // playTime is in milliseconds and is stored in whole seconds. Only stalls longer than 1000
        // ms are considered, so the stored value is at least 1.
        long buffTime = playTime / 1000;
        if (1000 < playTime) {
            // The upload happens only when DLService.recordBuffering returns true.
            if (DLService.recordBuffering(videoType, buffering, buffTime)) {
                if (activity.now_video != null) {
                    try {
                        // Stalls while the maintenance stream is playing are not uploaded.
                        if (!activity.getLiveRetryConfig(activity.now_video.isIsmatch() ? 1 : 0).getMantenance_url().equals(activity.mPlayUrl)) {
                            UploadBufferings ub = new UploadBufferings();
                            ub.setVideotype(videoType);
                            ub.setVideoid(Integer.valueOf(activity.now_video.getAlias()));
                            ub.setVideoName(activity.now_video.getDname());
                            ub.setUtctime(utcTime / 1000L);
                            ub.setBuffering(buffTime);
                            String mPlayUrl = activity.mPlayUrl;
                            // The source tag is the URL scheme, the path index and the peer count.
                            // For example, "dlbt_2_5" for a dlbt URL on path 2 with 5 peers.
                            ub.setSrc(mPlayUrl.substring(0, mPlayUrl.indexOf(":")) + "_" + activity.pathPos + "_" + activity.mP2pPeerSize);
                            ub.setBufferingtype(buffering.getIndex());

                            DLService.uploadBufferings(ub);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public int mTvOnPrepared;

    /**
     * 显示播放器状态
     * @param mediaPlayer
     */
    public final void showPlayerStats(final IjkMediaPlayer mediaPlayer) {
        // The instanceof test adds nothing beyond the null check for this parameter type. A null
        // player shows nothing.
        if (mediaPlayer == null || !(mediaPlayer instanceof IjkMediaPlayer)) {
            return;
        }
        float videoOutputFramesPerSecond = mediaPlayer.getVideoOutputFramesPerSecond();
        float videoDecodeFramesPerSecond = mediaPlayer.getVideoDecodeFramesPerSecond();

        long videoCachedDuration = mediaPlayer.getVideoCachedDuration();
        long audioCachedDuration = mediaPlayer.getAudioCachedDuration();
        long videoCachedBytes = mediaPlayer.getVideoCachedBytes();
        long audioCachedBytes = mediaPlayer.getAudioCachedBytes();
        long tcpSpeed = mediaPlayer.getTcpSpeed();
        long bitRate = mediaPlayer.getBitRate();
        long seekLoadDuration = mediaPlayer.getSeekLoadDuration();

        int mediaPlayerType = mediaPlayer.getVideoDecoder();

        String mediaPlayerType2 = "";
        // Decoder 1 is labelled SF and 2 is labelled HW. Any other value leaves a blank label.
        switch (mediaPlayerType) {
            case 1:
                mediaPlayerType2 += "SF";
                break;
            case 2:
                mediaPlayerType2 += "HW";
                break;
            default:
                mediaPlayerType2 += " ";
                break;
        }

        // Locale.US keeps "." as the decimal separator. The bit rate is shown in thousands, so
        // 2500000 reads as "2500.00 kbs".
        final String fps = new StringBuilder(mediaPlayerType2)
                .append("\r\nfps ")
                .append(String.format(Locale.US, "%.2f / %.2f", videoDecodeFramesPerSecond, videoOutputFramesPerSecond))
                .append("\r\nv_cache ")
                .append(String.format(Locale.US, "%s, %s", DecodeInfoUtils.formatDuration(videoCachedDuration), DecodeInfoUtils.formatSize(videoCachedBytes)))
                .append("\na_cache ")
                .append(String.format(Locale.US, "%s, %s", DecodeInfoUtils.formatDuration(audioCachedDuration), DecodeInfoUtils.formatSize(audioCachedBytes)))
                .append("\nseek_load_cost ")
                .append(String.format(Locale.US, "%d ms", seekLoadDuration))
                .append("\ntcp_speed ")
                .append(String.format(Locale.US, "%s", DecodeInfoUtils.formatSpeed(tcpSpeed, 1000L)))
                .append("\nbit_rate ")
                .append(String.format(Locale.US, "%.2f kbs", bitRate / 1000f))
                .toString();

        // The stats are read on the calling thread, and only the TextView update is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textView = mTvFps;
                if (null != textView) {
                    if (textView.getVisibility() != View.VISIBLE) {
                        mTvFps.setVisibility(View.VISIBLE);
                    }
                    textView.setText(fps);
                }
            }
        });

    }


    /**
     * 搜索回调
     * @param e
     */
    public final void onChannelNameEvent(ChannelNameEvent e) {
        // Events with no channel name are ignored.
        if (e != null
                && !TextUtils.isEmpty(e.getChannelname())) {

            showListView(false);

            // Each popup is closed in its own try block, so a failure dismissing one does not
            // leave the others open before the search dialog shows.
            try{
                if (mResourcesPopupWindow != null) {
                    mResourcesPopupWindow.dismiss();
                }
            } catch (Exception e1){}

            try{
                if (mDecodePopupWindow != null) {
                    mDecodePopupWindow.dismiss();
                }
            } catch (Exception e1){}

            try{
                if (mComplaintPopupWindow != null) {
                    mComplaintPopupWindow.dismiss();
                }
            } catch (Exception e1){}

            try{
                if (mTimeZonePopupWindow != null) {
                    mTimeZonePopupWindow.dismiss();
                }
            } catch (Exception e1){}

            try{
                if (mSettingsPopupWindow != null) {
                    mSettingsPopupWindow.dismiss();
                }
            } catch (Exception e1){}

            try{
                if (mEpgStylePopupWindow != null) {
                    mEpgStylePopupWindow.dismiss();
                }
            } catch (Exception e1){}

            showSearchDialog(e.getChannelname());

        }
    }

    public final String resolvePlayUrl(String videoUrl, int p2pCid) {
        long t = 0;

        t = System.currentTimeMillis();
        // The P2P module must initialise with result 0 before a channel id can be resolved. Any
        // other code is shown to the user and returns null.
        int ret = MyApplication.instance.initTordarelP2PLive();
        logger.debug("init:" + ret + " used ms:" + (System.currentTimeMillis() - t));
        if (0 != ret) {
            Toast.makeText(mContext, "Live auth failed " + ret, Toast.LENGTH_LONG).show();
            return null;
        }

        int cid = -1;
        String url = null;
        // A dlbt URI takes priority. The numeric p2pCid is used only when no URL is given.
        if (!TextUtils.isEmpty(videoUrl)) {
            t = System.currentTimeMillis();
            cid = MyApplication.instance.getP2PLiveModule().parseCidFromDlbtUri(videoUrl);
            logger.debug("cid:" + cid + " used ms:" + (System.currentTimeMillis() - t));
        } else {
            cid = p2pCid;
        }

        if (cid < 0) {
            Toast.makeText(this, "channel id invalid", Toast.LENGTH_SHORT).show();
            return null;
        }

        t = System.currentTimeMillis();
        // The previous P2P session is stopped before mCid is replaced, so the log shows the old id
        // next to the new one.
        stopP2pPlay(false);
        logger.debug("stop:" + mCid + " " + cid + " used ms:" + (System.currentTimeMillis() - t));
        mCid = cid + "";

        t = System.currentTimeMillis();
        url = MyApplication.instance.getP2PLiveModule().getPlayUrl("token", cid + "");
        logger.debug("used ms:" + (System.currentTimeMillis() - t) + " url:" + url);
        // With an empty address the status polling is not started, and the empty or null value is
        // returned to the caller.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, R.string.play_address_empty, Toast.LENGTH_SHORT).show();
        } else {
            scheduleP2pStatus();
            return url;
        }
        return url;
    }

    /**
     * 统计P2P状态，下载量增长时保存与上次记录的差值
     */
    public static void onP2pStatus(LivePlayerActivity activity, P2PLiveStatusInfo info) {
        // Counts every callback, including ones with null info or no current channel.
        activity.mGetP2pStatusLoop++;
        if (info != null && activity.now_video != null && !TextUtils.isEmpty(info.getDownload())) {
            int peerSize;
            // Each field falls back to 0 when it is missing or not a number, so one bad field
            // never drops the whole sample.
            if (info.getPeer_size() != null) {
                try {
                    peerSize = Integer.valueOf(info.getPeer_size());
                } catch (Exception e) {
                    peerSize = 0;
                }
            } else {
                peerSize = 0;
            }
            long download;
            if (info.getDownload() != null) {
                try {
                    download = Long.valueOf(info.getDownload());
                } catch (Exception e) {
                    download = 0L;
                }
            } else {
                download = 0L;
            }
            long downloadP2p;
            if (info.getDownload_p2p() != null) {
                try {
                    downloadP2p = Long.valueOf(info.getDownload_p2p());
                } catch (Exception e) {
                    downloadP2p = 0L;
                }
            } else {
                downloadP2p = 0L;
            }
            String uploadText = info.getUpload();
            long upload;
            if (uploadText != null) {
                try {
                    // 只取小数点前的整数部分
                    int dotIndex = uploadText.indexOf(".");
                    if (-1 != dotIndex) {
                        upload = Long.valueOf(uploadText.substring(0, dotIndex));
                    } else {
                        upload = 0L;
                    }
                } catch (Exception e) {
                    upload = 0L;
                }
            } else {
                upload = 0L;
            }
            long dupSrvCnt;
            if (info.getDup_srv_cnt() != null) {
                try {
                    dupSrvCnt = Long.valueOf(info.getDup_srv_cnt());
                } catch (Exception e) {
                    dupSrvCnt = 0L;
                }
            } else {
                dupSrvCnt = 0L;
            }
            long dupDataCount;
            if (info.getDup_data_count() != null) {
                try {
                    dupDataCount = Long.valueOf(info.getDup_data_count());
                } catch (Exception e) {
                    dupDataCount = 0L;
                }
            } else {
                dupDataCount = 0L;
            }
            long downloadServerCnt;
            if (info.getDownload_server_cnt() != null) {
                try {
                    downloadServerCnt = Long.valueOf(info.getDownload_server_cnt());
                } catch (Exception e) {
                    downloadServerCnt = 0L;
                }
            } else {
                downloadServerCnt = 0L;
            }
            int reqCnt;
            if (info.getReq_cnt() != null) {
                try {
                    reqCnt = Integer.valueOf(info.getReq_cnt());
                } catch (Exception e) {
                    reqCnt = 0;
                }
            } else {
                reqCnt = 0;
            }
            int failCnt;
            if (info.getFail_cnt() != null) {
                try {
                    failCnt = Integer.valueOf(info.getFail_cnt());
                } catch (Exception e) {
                    failCnt = 0;
                }
            } else {
                failCnt = 0;
            }
            int dropCnt;
            if (info.getDrop_cnt() != null) {
                try {
                    dropCnt = Integer.valueOf(info.getDrop_cnt());
                } catch (Exception e) {
                    dropCnt = 0;
                }
            } else {
                dropCnt = 0;
            }
            int resendTimes;
            if (info.getResend_times() != null) {
                try {
                    resendTimes = Integer.valueOf(info.getResend_times());
                } catch (Exception e) {
                    resendTimes = 0;
                }
            } else {
                resendTimes = 0;
            }
            if (activity.mPreUploadLiveShare == null) {
                activity.mPreUploadLiveShare = new UploadLiveShare();
            }
            if (activity.mUploadLiveShare == null) {
                activity.mUploadLiveShare = new UploadLiveShare();
            }
            // Records are written only after at least 30 status callbacks since the last write.
            // The counter resets only when a record is saved, so after 30 every later callback
            // checks again until the download grows enough.
            if (activity.mGetP2pStatusLoop >= 30) {
                activity.logger.debug("Alias:" + activity.mUploadLiveShare.getAlias() + " vs "
                        + activity.mPreUploadLiveShare.getAlias());
                // A channel change here clears the baseline without saving or resetting the
                // counter, so the next check starts from zero totals. An alias of 0 means no
                // baseline has been recorded yet.
                if (activity.mUploadLiveShare.getAlias() != activity.mPreUploadLiveShare.getAlias()
                        && activity.mPreUploadLiveShare.getAlias() != 0) {
                    activity.mPreUploadLiveShare.cleanData();
                } else {
                    // The player reports running totals, so the delta since the last save is what
                    // gets stored. Example: baseline 5000, now 7048, delta 2048; that is over
                    // 1024, so a record is written.
                    long downloadDelta = download - activity.mPreUploadLiveShare.getDownload();
                    if (downloadDelta > 1024L) {
                        activity.mGetP2pStatusLoop = 0;
                        int alias = -1;
                        try {
                            alias = Integer.valueOf(activity.now_video.getAlias());
                        } catch (Exception e) {}
                        if (-1 != alias) {
                            activity.mUploadLiveShare.setUid(info.getUid());
                            activity.mUploadLiveShare.setAlias(alias);
                            activity.mUploadLiveShare.setChannel_name(activity.now_video.getDname());
                            activity.mUploadLiveShare.setPeer_size(peerSize);
                            activity.mUploadLiveShare.setDownload(download);
                            activity.mUploadLiveShare.setDownload_p2p(downloadP2p);
                            activity.mUploadLiveShare.setUpload(upload);
                            activity.mUploadLiveShare.setDup_srv_cnt(dupSrvCnt);
                            activity.mUploadLiveShare.setDup_data_count(dupDataCount);
                            activity.mUploadLiveShare.setDownload_server_cnt(downloadServerCnt);
                            activity.mUploadLiveShare.setReq_cnt(reqCnt);
                            activity.mUploadLiveShare.setFail_cnt(failCnt);
                            activity.mUploadLiveShare.setDrop_cnt(dropCnt);
                            activity.mUploadLiveShare.setResend_times(resendTimes);
                            activity.logger.debug("c:" + activity.mUploadLiveShare.toString());
                            activity.logger.debug("p:" + activity.mPreUploadLiveShare.toString());
                            UploadLiveShare share = new UploadLiveShare();
                            share.setUid(info.getUid());
                            share.setAlias(alias);
                            share.setChannel_name(activity.now_video.getDname());
                            share.setPeer_size(peerSize);
                            // Download, P2P download, upload and the duplicate and server counts
                            // are stored as differences from the baseline. Request, fail, drop and
                            // resend counts are stored as reported.
                            share.setDownload(downloadDelta);
                            share.setDownload_p2p(downloadP2p - activity.mPreUploadLiveShare.getDownload_p2p());
                            share.setUpload(upload - activity.mPreUploadLiveShare.getUpload());
                            share.setDup_srv_cnt(dupSrvCnt - activity.mPreUploadLiveShare.getDup_srv_cnt());
                            share.setDup_data_count(dupDataCount - activity.mPreUploadLiveShare.getDup_data_count());
                            share.setDownload_server_cnt(downloadServerCnt
                                    - activity.mPreUploadLiveShare.getDownload_server_cnt());
                            share.setReq_cnt(reqCnt);
                            share.setFail_cnt(failCnt);
                            share.setDrop_cnt(dropCnt);
                            share.setResend_times(resendTimes);
                            UploadLiveShareDao.getInstance().saveOrUpdate(share);
                            activity.logger.debug("s:" + share.toString());
                            // The baseline is refreshed only after the record is saved, because
                            // the deltas above read the old values. It copies the running totals
                            // from mUploadLiveShare, not the deltas.
                            activity.mPreUploadLiveShare.setUid(info.getUid());
                            activity.mPreUploadLiveShare.setAlias(activity.mUploadLiveShare.getAlias());
                            activity.mPreUploadLiveShare.setChannel_name(activity.mUploadLiveShare.getChannel_name());
                            activity.mPreUploadLiveShare.setPeer_size(activity.mUploadLiveShare.getPeer_size());
                            activity.mPreUploadLiveShare.setDownload(activity.mUploadLiveShare.getDownload());
                            activity.mPreUploadLiveShare.setDownload_p2p(activity.mUploadLiveShare.getDownload_p2p());
                            activity.mPreUploadLiveShare.setUpload(activity.mUploadLiveShare.getUpload());
                            activity.mPreUploadLiveShare.setDup_srv_cnt(activity.mUploadLiveShare.getDup_srv_cnt());
                            activity.mPreUploadLiveShare.setDup_data_count(activity.mUploadLiveShare.getDup_data_count());
                            activity.mPreUploadLiveShare.setDownload_server_cnt(activity.mUploadLiveShare.getDownload_server_cnt());
                            activity.mPreUploadLiveShare.setReq_cnt(reqCnt);
                            activity.mPreUploadLiveShare.setFail_cnt(failCnt);
                            activity.mPreUploadLiveShare.setDrop_cnt(dropCnt);
                            activity.mPreUploadLiveShare.setResend_times(resendTimes);
                        }
                    }
                }
            }
        }
    }

    /**
     * 记录最近切换的频道，只保留两个
     */
    public final void addSwitchLiveChannel(LiveChannel channel) {
        if (channel != null) {
            logger.debug("" + mSwitchLiveChannels.get(0).toString());
            logger.debug("" + mSwitchLiveChannels.get(1).toString());
            // The list must already hold two entries. Index 1 is the most recent channel.
            // Switching to a different order drops the oldest entry, so the size stays at two, and
            // reselecting the same channel changes nothing.
            if (!mSwitchLiveChannels.get(1).getOrder().equals(channel.getOrder())) {
                mSwitchLiveChannels.remove(0);
                mSwitchLiveChannels.add(channel);
                logger.debug("+" + mSwitchLiveChannels.get(0).toString());
                logger.debug("+" + mSwitchLiveChannels.get(1).toString());
            }
        }
    }

    public static void scheduleLiveRetry(LivePlayerActivity activity, final boolean first, ConfigLiveRetry configLiveRetry) {
        if (activity.aPlayerHandler != null) {
            // Removing any pending 401 first keeps at most one retry queued.
            activity.aPlayerHandler.removeMessages(401);
            Message msg = activity.aPlayerHandler.obtainMessage();
            msg.what = 401;
            msg.obj = configLiveRetry;
            msg.arg1 = (first ? 1 : 0);
            // The first retry waits 1000 ms and later ones wait 10 ms. arg1 carries the first flag
            // and obj carries the retry config.
            activity.aPlayerHandler.sendMessageDelayed(msg, first ? 1000L : 10L);
        }
    }

    public static void showMantenanceView(LivePlayerActivity activity, final int matri, boolean isShow, ConfigLiveRetry configLiveRetry) {
        activity.logger.debug("showMantenanceView:" + matri + " " + isShow + " " + configLiveRetry);
        if (activity.mIvMantenance != null) {
            if (isShow) {
                activity.mIvMantenance.setVisibility(View.VISIBLE);
                // matri 1 selects the match placeholder image. Any other value selects the normal
                // one.
                if (matri == 1) {
                    c.e.a.b_2.c(activity.mContext)
                            .a(configLiveRetry.getMantenance_pic()).a(R.drawable.mantenance_match).a(activity.mIvMantenance);
                } else {
                    c.e.a.b_2.c(activity.mContext)
                            .a(configLiveRetry.getMantenance_pic()).a(R.drawable.mantenance_normal).a(activity.mIvMantenance);
                }

                // The buffer diagnostics line is cleared for http streams. Other streams show
                // buffer, prepared count and retries joined by dots.
                if (!TextUtils.isEmpty(activity.mPlayUrl) && activity.mPlayUrl.startsWith("http")) {
                    if (activity.mTvStreamBuf != null) {
                        activity.mTvStreamBuf.setText("");
                    }
                } else {
                    if (activity.mTvStreamBuf != null) {
                        activity.mTvStreamBuf.setText(activity.getString(R.string.stream_buf) + activity.mBuffer + "."
                                + activity.mTvOnPrepared + "." + activity.retries);
                    }
                }
            } else {
                // INVISIBLE hides the image but keeps its space in the layout.
                activity.mIvMantenance.setVisibility(View.INVISIBLE);
            }
        }
    }



    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    public String mBuffer;
    public int retries;
    public int mP2pPeerSize;


    public Handler aPlayerHandler;
    public String mCid;

    public String mPlayUrl;
    /**
     * Status callbacks since the last saved share record.
     */
    public int mGetP2pStatusLoop;

    /**
     * Running totals at the last saved record. This is the baseline for the next deltas.
     */
    public UploadLiveShare mPreUploadLiveShare;
    /**
     * The latest running totals written when a record is saved.
     */
    public UploadLiveShare mUploadLiveShare;
}
