package com.privavel.activity;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import core.live.contract.MvpView;
import core.live.env.app.AppInfo;
import core.live.presenter.ChannelUrlHelper;
import core.live.presenter.LivePlayerPresenter;

import cn.tordarel.p2plive.P2PLiveStatusInfo;

import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.privavel.base.MyApplication;
import com.privavel.bean.Buffering;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.http.Config;
import com.privavel.dialog.BaseDialog;
import com.privavel.dialog.SearchChannelDialog;
import com.privavel.service.DLService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that hosts the live player; playback steps run on WorkHandler, and view updates are
 * posted back to the UI thread.
 */
public class LivePlayerActivity extends BaseMvpActivity<LivePlayerPresenter> implements MvpView {
    @BindView(R.id.tv_log)
    public TextView mTvLog;
    @BindView(R.id.tv_stream_start)
    public TextView mTvStreamStart;

    /**
     * Only dialogs with request id 102 (the channel search dialog) act on dismiss; other ids and a
     * null dialog are ignored.
     */
    private class MyDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == null) {
                return;
            }
            getLogger(LivePlayerActivity.this).debug("getRequestId:" + ((BaseDialog) dialog).getRequestId());
            switch (((BaseDialog) dialog).getRequestId()) {
                case 102:
                    SearchChannelDialog fragment = (SearchChannelDialog) dialog;
                    // Closing the search dialog without picking a program leaves the current
                    // channel and positions untouched.
                    if (fragment.getLiveProgram() != null) {
                        setNowVideo(LivePlayerActivity.this, fragment.getLiveProgram());
                        setCurrentChannelPos(LivePlayerActivity.this,
                                Integer.valueOf(getNowVideo(LivePlayerActivity.this).getOrder()).intValue() - 1);
                        // The classify position and the URL path index restart at 0 for the picked
                        // channel.
                        setCurrentClassifyPos(LivePlayerActivity.this, 0);
                        setPathPos(LivePlayerActivity.this, 0);
                        recyclerViewChannelData(LivePlayerActivity.this);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Handles playback commands by msg.what on the looper passed in, so the blocking work here
     * stays off whatever thread that looper is not.
     */
    class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            getLogger(LivePlayerActivity.this).debug(" mWorkHandler msg.what=" + msg.what + " " + msg.arg1);
            switch (msg.what) {
                case 65329: {
                    // play the current channel
                    long time = System.currentTimeMillis();
                    // Per-play P2P counters are cleared before anything else, so the previous
                    // channel's figures never show on this one, even when playback aborts below.
                    setBeginTime(LivePlayerActivity.this, time);
                    setP2pStatus(LivePlayerActivity.this, "");
                    setP2pDownloadSpeed(LivePlayerActivity.this, 0);
                    setP2pDownload(LivePlayerActivity.this, 0L);
                    setP2pDownloadP2p(LivePlayerActivity.this, 0L);
                    setP2pUpload(LivePlayerActivity.this, 0L);
                    setP2pPeerSize(LivePlayerActivity.this, 0);
                    setGetP2pStatusLoop(LivePlayerActivity.this, 0);
                    if (getUploadLiveShare(LivePlayerActivity.this) != null) {
                        getUploadLiveShare(LivePlayerActivity.this).cleanData();
                    }

                    cancelWorkTask(LivePlayerActivity.this);
                    if (getNowVideo(LivePlayerActivity.this) == null) {
                        return;
                    }
                    // arg1 is the retry number; any value other than 1 resets retries to 1 and
                    // reschedules the live retry.
                    int retryNum = msg.arg1;
                    List<ChannelUrlItem> channelUrlList = ChannelUrlHelper.getChannelUrls(
                            getNowVideo(LivePlayerActivity.this).getAlias(),
                            getNowVideo(LivePlayerActivity.this).getUrl());
                    if (channelUrlList == null || channelUrlList.size() <= 0) {
                        invokeSuperMethod(LivePlayerActivity.this,
                                getContext(LivePlayerActivity.this).getString(R.string.play_address_empty));
                        return;
                    }
                    String name;
                    String addres;
                    int match = getNowVideo(LivePlayerActivity.this).isIsmatch() ? 1 : 0;
                    if (1 != retryNum) {
                        setRetries(LivePlayerActivity.this, 1);
                        scheduleLiveRetry(LivePlayerActivity.this, false, null);
                    }
                    // A path index past the end of the URL list falls back to the maintenance URL
                    // from the retry config chosen by the match flag (1 when the channel is
                    // matched, else 0).
                    if (getPathPos(LivePlayerActivity.this) >= channelUrlList.size()) {
                        name = "Mantenance";
                        addres = getRetryConfig(LivePlayerActivity.this, match).getMantenance_url();
                    } else {
                        ChannelUrlItem channelUrlItem = channelUrlList.get(getPathPos(LivePlayerActivity.this));
                        name = channelUrlItem.getName();
                        addres = channelUrlItem.getPath();
                    }
                    getLogger(LivePlayerActivity.this).debug("toPlay:" + getNowVideo(LivePlayerActivity.this).getOrder()
                            + "/" + getNowVideo(LivePlayerActivity.this).getAlias() + " " + name + "--" + match
                            + "--" + addres);
                    // An empty address, including an empty maintenance URL, shows a toast and
                    // stops without playing or scheduling timeouts.
                    if (TextUtils.isEmpty(addres)) {
                        Toast.makeText(getContext(LivePlayerActivity.this), R.string.play_address_empty,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (getSwitchLiveChannels(LivePlayerActivity.this) == null) {
                        // On first use the switch list is seeded with the current channel twice,
                        // so it always holds two entries from the start.
                        setSwitchLiveChannels(LivePlayerActivity.this, new ArrayList(2));
                        getSwitchLiveChannels(LivePlayerActivity.this).add(getNowVideo(LivePlayerActivity.this));
                        getSwitchLiveChannels(LivePlayerActivity.this).add(getNowVideo(LivePlayerActivity.this));
                    } else {
                        addSwitchChannel(LivePlayerActivity.this, getNowVideo(LivePlayerActivity.this));
                    }
                    // An override play URL may be read once from the Downloads folder; "1" means none
                    if (getTvplayurl(LivePlayerActivity.this) == null) {
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/tvplayurl");
                        // Only the first line is used, trimmed; an empty file makes readLine
                        // return null, the trim throws, and the marker "1" is stored instead.
                        if (file.isFile() && file.exists()) {
                            try {
                                FileReader fr = new FileReader(file);
                                BufferedReader br = new BufferedReader(fr);
                                String s = br.readLine();
                                setTvPlayUrl(LivePlayerActivity.this, s.trim());
                                br.close();
                            } catch (Exception e) {
                                setTvPlayUrl(LivePlayerActivity.this, "1");
                            }
                        } else {
                            setTvPlayUrl(LivePlayerActivity.this, "1");
                        }
                    }
                    // Any cached value other than empty or "1" replaces the address chosen above.
                    if (!TextUtils.isEmpty(getTvplayurl(LivePlayerActivity.this))) {
                        if (!"1".equals(getTvplayurl(LivePlayerActivity.this))) {
                            addres = getTvplayurl(LivePlayerActivity.this);
                        }
                    }
                    // Default 60 s; tvbus_prepared is in seconds, e.g. 15 gives 15000 ms. A
                    // missing config throws and keeps the default.
                    long time_out = 60000;
                    try {
                        Config config = DLService.config;
                        if (config.getBuff().getTvbus_prepared() > 0) {
                            time_out = config.getBuff().getTvbus_prepared() * 1000;
                        }
                    } catch (Exception e) {
                    }
                    getLogger(LivePlayerActivity.this).info("tvbus_on_prepared:" + time_out);
                    // The prepared timeout is armed before play starts, so it covers the whole
                    // startup.
                    scheduleTvbusPreparedTimeout(LivePlayerActivity.this, time_out);
                    setPlayUrl(LivePlayerActivity.this, addres);
                    int playStat = 0;
                    int orderCh = 0;
                    // If the order does not parse, orderCh stays 0 and can never fall in the
                    // 30..40 range.
                    if (AppInfo.enableChannelOrderCheck) {
                        try {
                            orderCh = Integer.valueOf(getNowVideo(LivePlayerActivity.this).getOrder());
                        } catch (Exception e2) {
                        }
                    }
                    // channels ordered 30..40 are played through the dllive path by their order
                    if (AppInfo.enableChannelOrderCheck && 30 <= orderCh && 40 >= orderCh) {
                        playStat = 1;
                    }
                    if (playStat != 0 || addres.startsWith("dlbt://live")) {
                        // Default 30000 ms; dllive_src_timeout is used as given, without the ×1000
                        // applied to tvbus_prepared.
                        long timeDlliveSrcTimeout = 30000;
                        try {
                            Config config = DLService.config;
                            if (0 < config.getBuff().getDllive_src_timeout()) {
                                timeDlliveSrcTimeout = config.getBuff().getDllive_src_timeout();
                            }
                        } catch (Exception e3) {
                        }
                        scheduleRetryCheck(LivePlayerActivity.this, timeDlliveSrcTimeout);
                        schedulePeerStatusCheck(LivePlayerActivity.this);
                        if (playStat == 0) {
                            orderCh = 0;
                        }
                        if (playStat != 0) {
                            addres = null;
                        }
                        String playPath = buildPlayUrl(LivePlayerActivity.this, addres, orderCh);
                        // An empty play path returns after the retry and peer checks are already
                        // scheduled, so those checks still fire.
                        if (TextUtils.isEmpty(playPath)) {
                            return;
                        }
                        getVideoView(LivePlayerActivity.this).play(getDecodeInfo(LivePlayerActivity.this).getPlayerType(),
                                getDecodeInfo(LivePlayerActivity.this).getDecodeType(), playPath, 0);
                    } else {
                        // Every other address is played directly, with the loading state set
                        // first.
                        setVodLoadingFromActivity(LivePlayerActivity.this, true);
                        getVideoView(LivePlayerActivity.this).play(getDecodeInfo(LivePlayerActivity.this).getPlayerType(),
                                getDecodeInfo(LivePlayerActivity.this).getDecodeType(), addres, 0);
                    }
                    // Reached only when play was called; each early return above skips it and the
                    // super call at the end.
                    onPlayStarted(LivePlayerActivity.this);
                    break;
                }
                case 65331:
                case 65333:
                    if (getVideoView(LivePlayerActivity.this) != null) {
                        getVideoView(LivePlayerActivity.this).start();
                    }
                    break;
                case 65330:
                case 65334:
                    if (getVideoView(LivePlayerActivity.this) != null) {
                        getVideoView(LivePlayerActivity.this).pause();
                    }
                    break;
                case 65337:
                    setBeginTime(LivePlayerActivity.this, System.currentTimeMillis());
                    if (getVideoView(LivePlayerActivity.this) != null) {
                        getVideoView(LivePlayerActivity.this).prepare(getDecodeInfo(LivePlayerActivity.this).getPlayerType(),
                                getDecodeInfo(LivePlayerActivity.this).getDecodeType());
                    }
                    break;
                case 65335:
                    if (getVideoView(LivePlayerActivity.this) != null) {
                        getVideoView(LivePlayerActivity.this).stop();
                    }
                    break;
                case 65336:
                    if (getVideoView(LivePlayerActivity.this) != null) {
                        getVideoView(LivePlayerActivity.this).reset(false, true);
                    }
                    break;
                case 65338:
                    // The FPS step reschedules itself every 1000 ms. The loop ends once isShowFPS
                    // is false or the handler is gone.
                    if (isShowFPS(LivePlayerActivity.this)) {
                        attachPlayer(LivePlayerActivity.this, getIjkMediaPlayer(LivePlayerActivity.this));
                        if (getWorkHandler(LivePlayerActivity.this) != null) {
                            getWorkHandler(LivePlayerActivity.this).sendEmptyMessageDelayed(65338, 1000);
                        }
                    }
                    break;
                // Recomputes the same timeout as the play step; buffering is saved only while the
                // prepared state equals 1.
                case 65339: {
                    long time_out;
                    try {
                        Config config = DLService.config;
                        if (config.getBuff().getTvbus_prepared() > 0) {
                            time_out = config.getBuff().getTvbus_prepared() * 1000;
                        } else {
                            time_out = 60000;
                        }
                    } catch (Exception e5) {
                        time_out = 60000;
                    }
                    getLogger(LivePlayerActivity.this).info("tvbus_on_prepared:" + time_out + " "
                            + getTvOnPrepared(LivePlayerActivity.this));
                    if (1 == getTvOnPrepared(LivePlayerActivity.this)) {
                        saveBuffering(LivePlayerActivity.this, time_out, getBeginTime(LivePlayerActivity.this),
                                Buffering.TVBUS_ON_PREPARED);
                    }
                    break;
                }
                case 65340: {
                    // poll the P2P status of the current stream
                    int preerSize = 0;
                    // Status is cleared on each poll, so a missing or non-positive cid leaves it
                    // null.
                    setP2pStatus(LivePlayerActivity.this, null);
                    if (!TextUtils.isEmpty(getCid(LivePlayerActivity.this))) {
                        try {
                            // The cid must parse as an int. A non-numeric cid throws and is
                            // caught; zero or negative skips the poll. Either way no next poll is
                            // scheduled, so the loop stops.
                            long lCid = (long) Integer.valueOf(getCid(LivePlayerActivity.this)).intValue();
                            if (0 < lCid) {
                                setP2pStatus(LivePlayerActivity.this, MyApplication.instance.getP2PLiveModule()
                                        .getP2PStatusInfo(getCid(LivePlayerActivity.this)));
                                try {
                                    P2PLiveStatusInfo P2PLiveStatusInfo = (P2PLiveStatusInfo) getGson(LivePlayerActivity.this)
                                            .fromJson(getP2pStatus(LivePlayerActivity.this), P2PLiveStatusInfo.class);
                                    if (P2PLiveStatusInfo != null) {
                                        getLogger(LivePlayerActivity.this).info(getCid(LivePlayerActivity.this) + " "
                                                + getP2pStatusLoop(LivePlayerActivity.this) + " "
                                                + P2PLiveStatusInfo.toString());
                                        try {
                                            // Status is reported only while dlliveshare is
                                            // non-zero; a missing config is caught and does not
                                            // block the counter updates.
                                            if (DLService.config != null && DLService.config.getBuff().getDlliveshare() != 0) {
                                                reportP2pStatus(LivePlayerActivity.this, P2PLiveStatusInfo);
                                            }
                                        } catch (Exception e6) {
                                        }
                                        long p2pDownload;
                                        // Each counter is parsed on its own, so one bad or missing
                                        // field leaves that counter at its earlier value and the
                                        // others still update.
                                        if (P2PLiveStatusInfo.getPeer_size() != null) {
                                            try {
                                                preerSize = (int) Integer.valueOf(P2PLiveStatusInfo.getPeer_size()).intValue();
                                                setP2pPeerSize(LivePlayerActivity.this, preerSize);
                                            } catch (Exception e7) {
                                                e7.printStackTrace();
                                            }
                                        }
                                        if (P2PLiveStatusInfo.getDownload() != null) {
                                            try {
                                                p2pDownload = Long.valueOf(P2PLiveStatusInfo.getDownload()).longValue();
                                                setP2pDownload(LivePlayerActivity.this, p2pDownload);
                                            } catch (Exception e8) {
                                                e8.printStackTrace();
                                            }
                                        }
                                        if (P2PLiveStatusInfo.getDownload_p2p() != null) {
                                            try {
                                                p2pDownload = Long.valueOf(P2PLiveStatusInfo.getDownload_p2p()).longValue();
                                                setP2pDownloadP2p(LivePlayerActivity.this, p2pDownload);
                                            } catch (Exception e9) {
                                                e9.printStackTrace();
                                            }
                                        }
                                        String upload = P2PLiveStatusInfo.getUpload();
                                        if (upload != null) {
                                            try {
                                                // Only the integer part of upload is kept, e.g.
                                                // "2048.7" becomes 2048. A value with no "." is
                                                // skipped and leaves upload as it was.
                                                int index = upload.indexOf(".");
                                                if (-1 != index) {
                                                    upload = upload.substring(0, index);
                                                    p2pDownload = Long.valueOf(upload).longValue();
                                                    setP2pUpload(LivePlayerActivity.this, p2pDownload);
                                                }
                                            } catch (Exception e10) {
                                                e10.printStackTrace();
                                            }
                                        }
                                        if (P2PLiveStatusInfo.getDownload_speed() != null) {
                                            try {
                                                // preerSize is reused here to hold the download
                                                // speed.
                                                preerSize = Integer.valueOf(P2PLiveStatusInfo.getDownload_speed()).intValue();
                                                setP2pDownloadSpeed(LivePlayerActivity.this, preerSize);
                                            } catch (Exception e11) {
                                                e11.printStackTrace();
                                            }
                                        }
                                        // Raw counters are converted to KiB by dividing by 1024
                                        // after parsing, e.g. 5242880 becomes 5120.
                                        setP2pDownload(LivePlayerActivity.this, getP2pDownload(LivePlayerActivity.this) / 1024);
                                        setP2pDownloadP2p(LivePlayerActivity.this, getP2pDownloadP2p(LivePlayerActivity.this) / 1024);
                                        setP2pUpload(LivePlayerActivity.this, getP2pUpload(LivePlayerActivity.this) / 1024);
                                        setP2pDownloadSpeed(LivePlayerActivity.this, getP2pDownloadSpeed(LivePlayerActivity.this) / 1024);
                                        getLogger(LivePlayerActivity.this).info(getP2pPeerSize(LivePlayerActivity.this) + " "
                                                + getP2pDownloadSpeed(LivePlayerActivity.this) + " "
                                                + getP2pDownload(LivePlayerActivity.this) + " "
                                                + getP2pDownloadP2p(LivePlayerActivity.this) + " "
                                                + getP2pUpload(LivePlayerActivity.this));
                                    }
                                } catch (Exception e12) {
                                    e12.printStackTrace();
                                }
                                getLogger(LivePlayerActivity.this).info(getCid(LivePlayerActivity.this) + " "
                                        + getResolution(LivePlayerActivity.this));
                                if (getPlayerHandler(LivePlayerActivity.this) != null) {
                                    if (isShowDLLog(LivePlayerActivity.this)) {
                                        // The log line is shown only when DL logging is on. It is
                                        // posted to the player handler, and visibility 0 is
                                        // View.VISIBLE.
                                        getPlayerHandler(LivePlayerActivity.this).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (LivePlayerActivity.this.mTvLog != null) {
                                                    if (LivePlayerActivity.this.mTvLog.getVisibility() != 0) {
                                                        LivePlayerActivity.this.mTvLog.setVisibility(0);
                                                    }
                                                    LivePlayerActivity.this.mTvLog.setText(""
                                                            + getCid(LivePlayerActivity.this) + " "
                                                            + getResolution(LivePlayerActivity.this) + " "
                                                            + getP2pStatus(LivePlayerActivity.this));
                                                }
                                            }
                                        });
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (LivePlayerActivity.this.mTvStreamStart != null) {
                                                // The text reads "P:peers.speed.p2p%.upload%", with
                                                // both percentages taken against total download. For
                                                // example, download 1000 and p2p 250 show 25. A
                                                // download of 0 shows 0 instead of dividing by zero.
                                                LivePlayerActivity.this.mTvStreamStart.setText("P:"
                                                        + getP2pPeerSize(LivePlayerActivity.this) + "."
                                                        + getP2pDownloadSpeed(LivePlayerActivity.this) + "."
                                                        + (0 < getP2pDownload(LivePlayerActivity.this)
                                                        ? (getP2pDownloadP2p(LivePlayerActivity.this) * ((long) 100))
                                                        / getP2pDownload(LivePlayerActivity.this) : 0L) + "."
                                                        + (0 < getP2pDownload(LivePlayerActivity.this)
                                                        ? (getP2pUpload(LivePlayerActivity.this) * ((long) 100))
                                                        / getP2pDownload(LivePlayerActivity.this) : 0L));
                                            }
                                        }
                                    });
                                }
                                // The next poll is scheduled whenever the cid is positive, even if
                                // the status failed to parse.
                                schedulePeerStatusCheck(LivePlayerActivity.this);
                            }
                        } catch (Exception e13) {
                            e13.printStackTrace();
                        }
                    }
                    break;
                }
                case 65341:
                    setVodLoadingFromActivity(LivePlayerActivity.this, true);
                    break;
                default:
                    break;
            }
            // Runs after every case that breaks; the early returns in the play step skip it.
            super.handleMessage(msg);
        }
    }
}
