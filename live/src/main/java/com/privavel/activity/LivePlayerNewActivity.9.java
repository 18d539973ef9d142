package com.privavel.activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import core.live.view.LiveStateListener;
import core.live.common.app.AppInfo;
import core.live.presenter.ChannelUrlParser;
import core.live.presenter.LivePlayerPresenter;

import cn.tordarel.p2plive.P2PLiveStatusInfo;

import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.privavel.base.MyApplication;
import com.privavel.bean.Buffering;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.dialog.BaseDialog;
import com.privavel.dialog.SearchChannelDialog;
import com.privavel.service.DLService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class LivePlayerNewActivity extends BaseMvpActivity<LivePlayerPresenter> implements LiveStateListener {

    @BindView(R.id.tv_stream_start)
    public TextView mTvStreamStart;

    @BindView(R.id.tv_log)
    public TextView mTvLog;

    /**
     * Applies the search dialog's chosen program when that dialog closes.
     */
    private class MyDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == null) {
                return;
            }
            // Every dialog given this listener must be a BaseDialog, or this cast throws.
            BaseDialog baseDialog = (BaseDialog) dialog;
            getLogger(LivePlayerNewActivity.this).debug("getRequestId:" + baseDialog.getRequestId());
            switch (baseDialog.getRequestId()) {
                case 102:
                    // Request id 102 must belong to a SearchChannelDialog, or this cast throws.
                    SearchChannelDialog searchChannelDialog = (SearchChannelDialog) dialog;
                    // Closing without a choice leaves the current channel unchanged.
                    if (searchChannelDialog.getLiveProgram() != null) {
                        setNowVideo(LivePlayerNewActivity.this, searchChannelDialog.getLiveProgram());
                        // Orders are 1-based and positions 0-based: order "5" becomes position 4.
                        // A non-numeric order throws here, because nothing catches it.
                        setCurrentChannelPos(LivePlayerNewActivity.this,
                                Integer.valueOf(getNowVideo(LivePlayerNewActivity.this).getOrder()) - 1);
                        // A search result resets classification and path to the first entry.
                        setCurrentClassifyPos(LivePlayerNewActivity.this, 0);
                        setPathPos(LivePlayerNewActivity.this, 0);
                        refreshEpgState(LivePlayerNewActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs every playback command on the looper it is given. Each case is picked by msg.what, and
     * the play case also reads msg.arg1.
     */
    class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            getLogger(LivePlayerNewActivity.this).debug(" mWorkHandler msg.what=" + msg.what + " "+msg.arg1);
            switch (msg.what) {
                // Starts playback of the current channel. The P2P counters are zeroed and the
                // status work is cancelled before the null-channel check, so even an early return
                // leaves no stale stats.
                case 65329:
                    {
                        setBeginTime(LivePlayerNewActivity.this, System.currentTimeMillis());

                        setP2pStatus(LivePlayerNewActivity.this, "");
                        setP2pDownloadSpeed(LivePlayerNewActivity.this, 0);
                        setP2pDownload(LivePlayerNewActivity.this, 0L);
                        setP2pDownloadP2p(LivePlayerNewActivity.this, 0L);
                        setP2pUpload(LivePlayerNewActivity.this, 0L);
                        setP2pPeerSize(LivePlayerNewActivity.this, 0);
                        setGetP2pStatusLoop(LivePlayerNewActivity.this, 0);
                        if (getGtvo(LivePlayerNewActivity.this) != null) {
                            getGtvo(LivePlayerNewActivity.this).cleanData();
                        }
                        cancelP2pStatusWork(LivePlayerNewActivity.this);
                        if (getNowVideo(LivePlayerNewActivity.this) == null) {
                            return;
                        }
                        List<ChannelUrlItem> channelUrlItems = ChannelUrlParser.parse(
                                getNowVideo(LivePlayerNewActivity.this).getAlias(),
                                getNowVideo(LivePlayerNewActivity.this).getUrl());
                        if (channelUrlItems == null || channelUrlItems.size() <= 0) {
                            showToastText(LivePlayerNewActivity.this,
                                    getHostContext(LivePlayerNewActivity.this).getString(R.string.play_address_empty));
                            return;
                        }
                        boolean isMatch = getNowVideo(LivePlayerNewActivity.this).isIsmatch();
                        // Index into the retry config: 1 for a matched channel, 0 otherwise.
                        int b_i = isMatch ? 1 : 0;

                        // arg1 == 1 keeps the retry count and schedule as they are. Any other
                        // value starts a fresh sequence at 1, so a retry message must carry arg1 =
                        // 1 or it would reset itself.
                        if (1 != msg.arg1) {
                            setRetries(LivePlayerNewActivity.this, 1);
                            scheduleRetry(LivePlayerNewActivity.this, false, null);
                        }

                        String playUrl = "";
                        String playDesc = "";

                        // Past the last path the channel falls back to the maintenance address
                        if (getPathPos(LivePlayerNewActivity.this) >= channelUrlItems.size()) {
                            playUrl = getLiveRetryConfig(LivePlayerNewActivity.this, b_i).getMantenance_url();
                            playDesc = "Mantenance";
                        } else {
                            // pathPos is within range here, so it selects that path's address and
                            // name.
                            playUrl = channelUrlItems.get(getPathPos(LivePlayerNewActivity.this)).getPath();
                            playDesc = channelUrlItems.get(getPathPos(LivePlayerNewActivity.this)).getName();
                        }
                        getLogger(LivePlayerNewActivity.this).debug("toPlay:" + getNowVideo(LivePlayerNewActivity.this).getOrder()
                                + "/" + getNowVideo(LivePlayerNewActivity.this).getAlias() + " " + playDesc + "--"
                                + b_i + "--" + playUrl);
                        // An empty address, including an empty maintenance URL, stops here. The
                        // retry scheduled above stays in place.
                        if (TextUtils.isEmpty(playUrl)) {
                            Toast.makeText(getHostContext(LivePlayerNewActivity.this), R.string.play_address_empty,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // On the first play the switch list is seeded with the current channel
                        // twice and startChannel is not called. Every later play goes through
                        // startChannel instead.
                        if (null == getSwitchLiveChannels(LivePlayerNewActivity.this)) {
                            setSwitchLiveChannels(LivePlayerNewActivity.this, new ArrayList<>(2));
                            getSwitchLiveChannels(LivePlayerNewActivity.this).add(getNowVideo(LivePlayerNewActivity.this));
                            getSwitchLiveChannels(LivePlayerNewActivity.this).add(getNowVideo(LivePlayerNewActivity.this));
                        } else {
                            startChannel(LivePlayerNewActivity.this, getNowVideo(LivePlayerNewActivity.this));
                        }
                        // A line in Downloads/tvplayurl overrides the play address; "1" means none
                        if (null == getTvplayurl(LivePlayerNewActivity.this)) {
                            File tv_url = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/tvplayurl");
                            if (tv_url.isFile() && tv_url.exists()) { //判断文件是否存在
                                try {
                                    FileReader fr = new FileReader(tv_url);
                                    BufferedReader br = new BufferedReader(fr);
                                    // readLine returns null for an empty file, and trim then
                                    // throws. The catch turns that into "1", meaning no override.
                                    // The file is read only while the stored value is null, so
                                    // later edits are not picked up by this activity.
                                    String readSign = br.readLine();
                                    setTvPlayUrl(LivePlayerNewActivity.this, readSign.trim());
                                    br.close();

                                } catch (Exception e) {
                                    setTvPlayUrl(LivePlayerNewActivity.this, "1");
                                }
                            } else {
                                setTvPlayUrl(LivePlayerNewActivity.this, "1");
                            }
                        }
                        if (!TextUtils.isEmpty(getTvplayurl(LivePlayerNewActivity.this))
                                && !"1".equals(getTvplayurl(LivePlayerNewActivity.this))) {
                            playUrl = getTvplayurl(LivePlayerNewActivity.this);
                        }
                        // The config gives tvbus_prepared in seconds: 45 gives 45000 ms. Zero, a
                        // negative value or any exception (such as a null config or buff) gives
                        // 60000 ms. Case 65339 computes the same value, so keep the two in step.
                        long tvbus_on_prepared = 0;
                        try {
                            if (DLService.config.getBuff().getTvbus_prepared() > 0) {
                                tvbus_on_prepared = DLService.config.getBuff().getTvbus_prepared() * 1000;
                            } else {
                                tvbus_on_prepared = 60000;
                            }
                        } catch (Exception e) {
                            tvbus_on_prepared = 60000;
                        }
                        getLogger(LivePlayerNewActivity.this).info("tvbus_on_prepared:" + tvbus_on_prepared);
                        scheduleWorkMessage(LivePlayerNewActivity.this, tvbus_on_prepared);

                        // Stores the address after the file override and before any P2P rewriting.
                        setPlayUrl(LivePlayerNewActivity.this, playUrl);

                        // video_id stays 0 unless P2P channels are enabled. A non-numeric order
                        // also gives 0, which is outside 30 to 40.
                        int video_id = 0;
                        if (AppInfo.p2pChannelsEnabled) {
                            try {
                                video_id = Integer.valueOf(getNowVideo(LivePlayerNewActivity.this).getOrder());
                            } catch (Exception e) {
                                video_id = 0;
                            }
                        }
                        boolean video_type = AppInfo.p2pChannelsEnabled && 30 <= video_id && 40 >= video_id;
                        if (video_type || playUrl.startsWith("dlbt://live")) {
                            // 30000 is the default. A positive config value is used as is, with no
                            // ×1000 scaling. Any failure reading it keeps the default.
                            long prepare_timeout = 30000;
                            try {
                                if (0L < DLService.config.getBuff().getDllive_src_timeout()) {
                                    prepare_timeout = DLService.config.getBuff().getDllive_src_timeout();
                                }
                            } catch (Exception e) {

                            }
                            scheduleDelayedPlay(LivePlayerNewActivity.this, prepare_timeout);
                            refreshPlayback(LivePlayerNewActivity.this);
                            // The returned address replaces playUrl for the player. An empty
                            // result stops here, after the delayed play was scheduled and the
                            // state refreshed, and before refreshPlayerState.
                            playUrl = startP2pLive(LivePlayerNewActivity.this, video_type ? null : playUrl,
                                    video_type ? video_id : 0);
                            if (TextUtils.isEmpty(playUrl)) {
                                return;
                            }
                            getVideoView(LivePlayerNewActivity.this).play(
                                    getDecodeInfo(LivePlayerNewActivity.this).getPlayerType(),
                                    getDecodeInfo(LivePlayerNewActivity.this).getDecodeType(), playUrl, 0);
                        } else {
                            // Only direct playback sets the loading flag here. The P2P branch
                            // leaves it to other code, such as message 65341.
                            setLoadingFlag(LivePlayerNewActivity.this, true);
                            getVideoView(LivePlayerNewActivity.this).play(
                                    getDecodeInfo(LivePlayerNewActivity.this).getPlayerType(),
                                    getDecodeInfo(LivePlayerNewActivity.this).getDecodeType(), playUrl, 0);
                        }

                        // Every early return above skips this refresh.
                        refreshPlayerState(LivePlayerNewActivity.this);
                        break;
                    }
                case 65330:
                case 65334:
                    // Each command does nothing when no video view exists.
                    if(getVideoView(LivePlayerNewActivity.this)!=null){
                        getVideoView(LivePlayerNewActivity.this).pause();
                    }
                    break;
                case 65331:
                case 65333:
                    if(getVideoView(LivePlayerNewActivity.this)!=null){
                        getVideoView(LivePlayerNewActivity.this).resume();
                    }
                    break;
                case 65337:
                    // Resets the start time before restarting, so timings count from the restart.
                    setBeginTime(LivePlayerNewActivity.this, System.currentTimeMillis());
                    if(getVideoView(LivePlayerNewActivity.this)!=null) {
                        getVideoView(LivePlayerNewActivity.this).restart(
                                getDecodeInfo(LivePlayerNewActivity.this).getPlayerType(),
                                getDecodeInfo(LivePlayerNewActivity.this).getDecodeType());
                    }
                    break;
                case 65335:
                    if(getVideoView(LivePlayerNewActivity.this)!=null){
                        getVideoView(LivePlayerNewActivity.this).stop();
                    }
                    break;
                case 65336:
                    if(getVideoView(LivePlayerNewActivity.this)!=null){
                        getVideoView(LivePlayerNewActivity.this).release(false, true);
                    }
                    break;
                // Reposts itself every 1000 ms while FPS display is on. The loop ends when it is
                // turned off or the handler is gone.
                case 65338:
                    if (isShowFPS(LivePlayerNewActivity.this)) {
                        applyPlayer(LivePlayerNewActivity.this, getIjkMediaPlayer(LivePlayerNewActivity.this));
                        if (getWorkHandler(LivePlayerNewActivity.this) != null) {
                            getWorkHandler(LivePlayerNewActivity.this).sendEmptyMessageDelayed(65338, 1000);
                        }
                    }
                    break;
                case 65339:
                    {
                        long tvbus_on_prepared = 0;
                        try {
                            if (DLService.config.getBuff().getTvbus_prepared() > 0) {
                                tvbus_on_prepared = DLService.config.getBuff().getTvbus_prepared() * 1000;
                            } else {
                                tvbus_on_prepared = 60000;
                            }
                        } catch (Exception e) {
                            tvbus_on_prepared = 60000;
                        }
                        getLogger(LivePlayerNewActivity.this).info("tvbus_on_prepared:" + tvbus_on_prepared + " "
                                + getTvOnPrepared(LivePlayerNewActivity.this));
                        // A buffering record is saved only when the tvbus prepared state is 1.
                        if (1 == getTvOnPrepared(LivePlayerNewActivity.this)) {
                            saveBuffering(LivePlayerNewActivity.this, tvbus_on_prepared,
                                    getBeginTime(LivePlayerNewActivity.this), Buffering.TVBUS_ON_PREPARED);
                        }
                        break;
                    }
                case 65340:
                    // Cleared first, so a failed or skipped lookup leaves null rather than the
                    // previous status.
                    setP2pStatus(LivePlayerNewActivity.this, null);
                    if (!TextUtils.isEmpty(getCid(LivePlayerNewActivity.this))) {
                        try {
                            // Only a cid that parses to a positive int is polled. A non-numeric
                            // cid throws into the outer catch and skips everything below,
                            // including refreshPlayback.
                            if (Integer.valueOf(getCid(LivePlayerNewActivity.this)) > 0) {
                                setP2pStatus(LivePlayerNewActivity.this, MyApplication.instance.getP2PLiveModule()
                                        .getP2PStatusInfo(getCid(LivePlayerNewActivity.this)));
                                try {
                                    P2PLiveStatusInfo p2PStatusInfo = getGson(LivePlayerNewActivity.this)
                                            .fromJson(getP2pStatus(LivePlayerNewActivity.this), P2PLiveStatusInfo.class);
                                    if (p2PStatusInfo != null) {
                                        getLogger(LivePlayerNewActivity.this).info(getCid(LivePlayerNewActivity.this) + " "
                                                + getP2pStatusLoop(LivePlayerNewActivity.this) + " " + p2PStatusInfo.toString());
                                        if (null != DLService.config) {
                                            try {
                                                // Status is uploaded only when dlliveshare is
                                                // non-zero. Any failure reading the config skips the
                                                // upload quietly.
                                                if (0 != DLService.config.getBuff().getDlliveshare()) {
                                                    uploadP2pStatus(LivePlayerNewActivity.this, p2PStatusInfo);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        try {
                                            // Each field is parsed in its own try. One malformed
                                            // value leaves the previous number for that field and
                                            // does not stop the others.
                                            if (null != p2PStatusInfo.getPeer_size()) {
                                                setP2pPeerSize(LivePlayerNewActivity.this,
                                                        Integer.valueOf(p2PStatusInfo.getPeer_size()));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (null != p2PStatusInfo.getDownload()) {
                                                setP2pDownload(LivePlayerNewActivity.this,
                                                        Long.valueOf(p2PStatusInfo.getDownload()));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (null != p2PStatusInfo.getDownload_p2p()) {
                                                setP2pDownloadP2p(LivePlayerNewActivity.this,
                                                        Long.valueOf(p2PStatusInfo.getDownload_p2p()));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Upload is stored only when it contains a '.', and only
                                        // its integer part is kept: "2048.7" becomes 2048. A value
                                        // without a '.' leaves the previous count in place.
                                        try {
                                            if (null != p2PStatusInfo.getUpload()) {
                                                String upload = p2PStatusInfo.getUpload();
                                                int ds = upload.indexOf(".");
                                                if (-1 != ds) {
                                                    upload = upload.substring(0, ds);
                                                    setP2pUpload(LivePlayerNewActivity.this, Long.valueOf(upload));
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (null != p2PStatusInfo.getDownload_speed()) {
                                                setP2pDownloadSpeed(LivePlayerNewActivity.this,
                                                        Integer.valueOf(p2PStatusInfo.getDownload_speed()));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Converts the counts to KiB with integer division: 1500
                                        // becomes 1 and 2048 becomes 2.
                                        setP2pDownload(LivePlayerNewActivity.this, getP2pDownload(LivePlayerNewActivity.this) / 1024L);
                                        setP2pDownloadP2p(LivePlayerNewActivity.this, getP2pDownloadP2p(LivePlayerNewActivity.this) / 1024L);
                                        setP2pUpload(LivePlayerNewActivity.this, getP2pUpload(LivePlayerNewActivity.this) / 1024L);
                                        setP2pDownloadSpeed(LivePlayerNewActivity.this, getP2pDownloadSpeed(LivePlayerNewActivity.this) / 1024);
                                        getLogger(LivePlayerNewActivity.this).info(getP2pPeerSize(LivePlayerNewActivity.this) + " "
                                                + getP2pDownloadSpeed(LivePlayerNewActivity.this) + " "
                                                + getP2pDownload(LivePlayerNewActivity.this) + " "
                                                + getP2pDownloadP2p(LivePlayerNewActivity.this) + " "
                                                + getP2pUpload(LivePlayerNewActivity.this));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                getLogger(LivePlayerNewActivity.this).info(getCid(LivePlayerNewActivity.this) + " "
                                        + getResolution(LivePlayerNewActivity.this));

                                if (getAPlayerHandler(LivePlayerNewActivity.this) != null) {
                                    if (isShowDLLog(LivePlayerNewActivity.this)) {
                                        // Filled only when the DL log is enabled. The log view is
                                        // made visible on first use.
                                        getAPlayerHandler(LivePlayerNewActivity.this).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mTvLog != null) {
                                                    if (mTvLog.getVisibility() != View.VISIBLE) {
                                                        mTvLog.setVisibility(View.VISIBLE);
                                                    }
                                                    mTvLog.setText(new StringBuilder().
                                                            append("").append(getCid(LivePlayerNewActivity.this)).append(" ")
                                                            .append(getResolution(LivePlayerNewActivity.this)).append(" ")
                                                            .append(getP2pStatus(LivePlayerNewActivity.this)).
                                                            toString());
                                                }
                                            }
                                        });
                                    }
                                    // runOnUiThread keeps the TextView update on the UI thread,
                                    // whichever looper this handler runs on.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mTvStreamStart != null) {
                                                // Shows peers, speed, the P2P share and the upload
                                                // ratio as whole percentages. For example, 300 KiB
                                                // by P2P out of 1200 KiB downloaded shows 25. A zero
                                                // download shows 0, which avoids dividing by zero.
                                                mTvStreamStart.setText(new StringBuilder().
                                                        append("P:").append(getP2pPeerSize(LivePlayerNewActivity.this)).append(".").
                                                        append(getP2pDownloadSpeed(LivePlayerNewActivity.this)).append(".").
                                                        append(getP2pDownload(LivePlayerNewActivity.this) > 0L
                                                                ? getP2pDownloadP2p(LivePlayerNewActivity.this) * 100L
                                                                / getP2pDownload(LivePlayerNewActivity.this) : 0L).append(".").
                                                        append(getP2pDownload(LivePlayerNewActivity.this) > 0L
                                                                ? getP2pUpload(LivePlayerNewActivity.this) * 100L
                                                                / getP2pDownload(LivePlayerNewActivity.this) : 0L).
                                                        toString());
                                            }
                                        }
                                    });

                                }
                                refreshPlayback(LivePlayerNewActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 65341:
                    setLoadingFlag(LivePlayerNewActivity.this, true);
                    break;
            }
            // Every message reaches the base handler, including unmatched what values.
            super.handleMessage(msg);
        }
    }


}
