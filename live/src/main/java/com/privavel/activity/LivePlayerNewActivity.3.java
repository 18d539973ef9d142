package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import core.live.adapter.RightEpgAdapter;
import core.live.contract.LiveStateListener;
import core.live.presenter.ChannelCache;
import core.live.presenter.LivePlayerPresenter;
import core.media.player.VideoPlayer;

import com.valtalio.R;
import com.google.gson.Gson;
import com.lzy.base.BaseMvpActivity;
import com.mylib.render.AspectRatio;
import com.mylib.render.RenderSurfaceView;
import com.privavel.adapter.LeftMenuAdapter;
import com.privavel.adapter.RightEpgDateAdapter;
import com.privavel.adapter.RightProgramAdapter;
import com.privavel.bean.ChannelNameEvent;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.DecodeEvent;
import com.privavel.bean.DecodeInfo;
import com.privavel.bean.EpgItem;
import com.privavel.bean.TvBusInfo;
import com.privavel.bean.UploadLiveShare;
import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;
import com.privavel.dialog.SearchChannelDialog;
import com.privavel.service.DLService;
import com.privavel.util.DecodeInfoUtils;
import com.privavel.util.Logger;
import com.privavel.util.SharedPreferencesUtils;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LivePlayerNewActivity extends BaseMvpActivity<LivePlayerPresenter> implements LiveStateListener {

    public int epgCurrentPos;
    public VideoPlayer mVideoView;
    @BindView(R.id.sv_vodhw)
    public RenderSurfaceView mHwSurfaceView;
    @BindView(R.id.sv_vodsf)
    public RenderSurfaceView mSfSurfaceView;
    public Logger logger;
    public String mCid;

    public LiveChannel mCurLiveChannelInfo;
    public int mCurrentClassifyPos;//Record the location of the channel currently playing in the group
    public int mCurrentChannelPos;//Record the channel location (with a channel under the group, the location in the channel group)
    public int mSelectCurrentClassifyPos;//Record the currently selected group in the EPG guide (the group location in the EPG guide is the same as the channel group location, but the selected location)
    public List<LiveChannel>mSwitchLiveChannels,rightProList;
    public LeftMenuAdapter mLeftMenuAdapter;
    public RightProgramAdapter mRightProgramAdapter;
    public RightEpgDateAdapter mRightEpgDateListViewAdapter;
    public RightEpgAdapter mRightEpgAdapter;
    public List<LiveCategory> classifyList;//Classification
    public List<LiveChannel>liveProList;//One group of channels
    public List<EpgItem> epgListOfOneDay;
    public Context mContext;
    public String mTvplayurl,mPlayUrl;
    public String mTitle;
    public int pathPos;
    public int decodPos;
    public int mPageSelectedPos;
    public boolean mShowFPS;
    public boolean mShowDLLog;
    public int retries;
    public LivePlayerPresenter mLivePlayerPresenter;
    public IjkMediaPlayer mIjkMediaPlayer;
    public long mIjkBegintime;
   public String mResolution;
    public String mBuffer;
    public List<EpgItem> epgList;
    public LiveChannel now_video;
    public String mCurDate;
    @SuppressLint("HandlerLeak")
    public Handler epgHandler;
    public boolean isFinish;
    public boolean mOnPrepared = false;
    public boolean mVideoBuffering;//The cache has not been completed
    public long mBeginTime;
    public long mBufferingBeginTime;
    public boolean isAutoChangeResource;
    public Handler aPlayerHandler;
    public TvBusInfo mTvBusInfo;
    public int mTvOnPrepared;
    public int EPG_DEF_POS;

    public String mP2pStatus;
    public int mP2pDownloadSpeed;
    public String mEpgViewAlias;
    public long mP2pDownload;
    public long mP2pDownload_p2p;
    public long mP2pUpload;
    public int mP2pPeerSize;
    public int mGetP2pStatusLoop;

    public UploadLiveShare mUploadLiveShare;

    public HandlerThread mWorkThread;
    public WorkHandler mWorkHandler;

    public static final int WHAT_WORK_PLAY_URL_CHECK = 65337;

    public static final int WHAT_WORK_UPLOAD_LIVE_SHARE = 65339;
    public SearchChannelDialog searchChannelDialog;
    public MyDialogDismissListener onDismissListener;

    public DecodeInfo mDecodeInfo;
    public Gson mGson;
    public VideoPlayer.OnShowSurfaceListener mOnShowSurfaceListener;

    public BroadcastReceiver mTimeReceiver;

    /**
     * These static methods read and write this activity's fields for code outside the class. They
     * do no checks and add no synchronisation.
     */
    public static String getP2pStatus(LivePlayerNewActivity activity) {
        return activity.mP2pStatus;
    }

    public static int getP2pDownloadSpeed(LivePlayerNewActivity activity) {
        return activity.mP2pDownloadSpeed;
    }

    public static String getEpgViewAlias(LivePlayerNewActivity activity) {
        return activity.mEpgViewAlias;
    }

    public static long getP2pDownload(LivePlayerNewActivity activity) {
        return activity.mP2pDownload;
    }

    public static long getP2pDownloadP2p(LivePlayerNewActivity activity) {
        return activity.mP2pDownload_p2p;
    }

    public static long getP2pUpload(LivePlayerNewActivity activity) {
        return activity.mP2pUpload;
    }

    public static int getP2pPeerSize(LivePlayerNewActivity activity) {
        return activity.mP2pPeerSize;
    }

    public static int getP2pStatusLoop(LivePlayerNewActivity activity) {
        return activity.mGetP2pStatusLoop;
    }

    public static UploadLiveShare getUploadLiveShare(LivePlayerNewActivity activity) {
        return activity.mUploadLiveShare;
    }

    public static void removeP2pCheckMessage(LivePlayerNewActivity activity) {
        // If the worker handler is absent this does nothing. Otherwise all pending 65340 messages
        // are dropped.
        Handler mWorkHandler = activity.mWorkHandler;
        if (mWorkHandler != null) {
            mWorkHandler.obtainMessage().what = 65340;
            activity.mWorkHandler.removeMessages(65340);
        }
    }

    public static int getRetries(LivePlayerNewActivity activity) {
        return activity.retries;
    }

    public static int incrementRetries(LivePlayerNewActivity activity) {
        // This is a post-increment, so it returns the count before the increase. If retries is 2,
        // this returns 2 and leaves the field at 3.
        return activity.retries++;
    }

    public static Handler getPlayerHandler(LivePlayerNewActivity activity) {
        return activity.aPlayerHandler;
    }

    public static List<LiveChannel> getSwitchLiveChannels(LivePlayerNewActivity activity) {
        return activity.mSwitchLiveChannels;
    }

    public static String getTvPlayUrl(LivePlayerNewActivity activity) {
        return activity.mTvplayurl;
    }

    public static String getPlayUrl(LivePlayerNewActivity activity) {
        return activity.mPlayUrl;
    }

    public static void callRefreshEpgView(LivePlayerNewActivity activity) {
        activity.refreshEpgView();
    }

    public static DecodeInfo getDecodeInfo(LivePlayerNewActivity activity) {
        return activity.mDecodeInfo;
    }

    public static VideoPlayer getVideoView(LivePlayerNewActivity activity) {
        return activity.mVideoView;
    }

    public static void callRefreshPlayerView(LivePlayerNewActivity activity) {
        activity.refreshPlayerView();
    }

    public static boolean isShowFps(LivePlayerNewActivity activity) {
        return activity.mShowFPS;
    }

    public static IjkMediaPlayer getIjkMediaPlayer(LivePlayerNewActivity activity) {
        return activity.mIjkMediaPlayer;
    }

    public static WorkHandler getWorkHandler(LivePlayerNewActivity activity) {
        return activity.mWorkHandler;
    }

    public static int getTvOnPrepared(LivePlayerNewActivity activity) {
        return activity.mTvOnPrepared;
    }

    public static int incrementTvOnPrepared(LivePlayerNewActivity activity) {
        // This is a post-increment too: the caller gets the old value and the field grows by one.
        return activity.mTvOnPrepared++;
    }

    public static String getCid(LivePlayerNewActivity activity) {
        return activity.mCid;
    }

    public static Logger getLogger(LivePlayerNewActivity activity) {
        return activity.logger;
    }

    public static Gson getGson(LivePlayerNewActivity activity) {
        return activity.mGson;
    }

    public static LivePlayerPresenter getLivePlayerPresenter(LivePlayerNewActivity activity) {
        return activity.mLivePlayerPresenter;
    }

    public static boolean isFinished(LivePlayerNewActivity activity) {
        return activity.isFinish;
    }

    public static long getBeginTime(LivePlayerNewActivity activity) {
        return activity.mBeginTime;
    }

    public static String getResolution(LivePlayerNewActivity activity) {
        return activity.mResolution;
    }

    public static void callPrepareToPlay(LivePlayerNewActivity activity) {
        activity.prepareToPlay();
    }

    public static boolean isShowDlLog(LivePlayerNewActivity activity) {
        return activity.mShowDLLog;
    }

    /**
     * The stored position is returned, so callers can assign and use it in one expression.
     */
    public static int setCurrentClassifyPos(LivePlayerNewActivity activity, int mCurrentClassifyPos) {
        activity.mCurrentClassifyPos = mCurrentClassifyPos;
        return mCurrentClassifyPos;
    }

    public static void removeErrorMessage(LivePlayerNewActivity activity) {
        // This drops any pending 10014 message from the main looper handler.
        activity.aPlayerHandler.removeMessages(10014);
    }

    public static int getPathPos(LivePlayerNewActivity activity) {
        return activity.pathPos;
    }

    public static String getBuffer(LivePlayerNewActivity activity) {
        return activity.mBuffer;
    }

    public static Context getContext(LivePlayerNewActivity activity) {
        return activity.mContext;
    }

    public static TvBusInfo getTvBusInfo(LivePlayerNewActivity activity) {
        return activity.mTvBusInfo;
    }

    public static LiveChannel getCurLiveChannelInfo(LivePlayerNewActivity activity) {
        return activity.mCurLiveChannelInfo;
    }

    public static boolean isVideoBuffering(LivePlayerNewActivity activity) {
        return activity.mVideoBuffering;
    }

    /**
     * The new speed is returned so the caller can chain it.
     */
    public static int setP2pDownloadSpeed(LivePlayerNewActivity activity, int mP2pDownloadSpeed) {
        activity.mP2pDownloadSpeed = mP2pDownloadSpeed;
        return mP2pDownloadSpeed;
    }

    /**
     * Move on to the next play address of the current channel while auto switching is on
     */
    public static void autoChangePlayUrl(LivePlayerNewActivity activity) {
        LiveChannel now_video = activity.now_video;
        if (now_video != null) {
            List<ChannelUrlItem> list = ChannelCache.getUrlItems(now_video.getAlias(), activity.now_video.getUrl());
            if (list != null && list.size() > 0) {
                activity.logger.log("Auto:" + activity.isAutoChangeResource + " " + activity.pathPos + " " + list.size());
                // With auto switching on, each call moves one address further. Once pathPos
                // reaches the list size the flag is cleared, but the switch for that step still
                // runs. With 3 addresses and pathPos 0, calls take it to 1, 2 and then 3, and the
                // third call turns auto switching off.
                if (activity.isAutoChangeResource && activity.pathPos <= list.size()) {
                    activity.pathPos++;
                    if (activity.pathPos >= list.size()) {
                        activity.isAutoChangeResource = false;
                    }
                    activity.switchPlaySource();
                }
            } else {
                // A channel with no address entries only shows a tip; pathPos and the auto switch
                // flag are left as they were.
                activity.showBaseTip(activity.mContext.getString(R.string.play_address_empty));
            }
        }
    }

    public static int getEpgDefPos(LivePlayerNewActivity activity) {
        return activity.EPG_DEF_POS;
    }

    public static void removeUploadShareMessage(LivePlayerNewActivity activity) {
        activity.mWorkHandler.removeMessages(WHAT_WORK_UPLOAD_LIVE_SHARE);
    }

    public static RightEpgDateAdapter getRightEpgDateAdapter(LivePlayerNewActivity activity) {
        return activity.mRightEpgDateListViewAdapter;
    }

    public static void removeRetryMessage(LivePlayerNewActivity activity) {
        // This cancels a queued retry (10009) without posting a new one.
        activity.aPlayerHandler.removeMessages(10009);
    }

    public static int getSelectCurrentClassifyPos(LivePlayerNewActivity activity) {
        return activity.mSelectCurrentClassifyPos;
    }

    public static void resendRetryMessage(LivePlayerNewActivity activity) {
        // Removing before sending keeps at most one retry message queued on the main looper.
        activity.aPlayerHandler.removeMessages(10009);
        activity.aPlayerHandler.sendEmptyMessage(10009);
    }

    public static LeftMenuAdapter getLeftMenuAdapter(LivePlayerNewActivity activity) {
        return activity.mLeftMenuAdapter;
    }

    public static long getIjkBeginTime(LivePlayerNewActivity activity) {
        return activity.mIjkBegintime;
    }

    public static Handler getEpgHandler(LivePlayerNewActivity activity) {
        return activity.epgHandler;
    }

    public static long getBufferingBeginTime(LivePlayerNewActivity activity) {
        return activity.mBufferingBeginTime;
    }

    public static String getPlayTitle(LivePlayerNewActivity activity) {
        return activity.mTitle;
    }

    public static void prepareToPlayRetry(LivePlayerNewActivity activity) {
        activity.logger.log("prepareToPlayRetry");
        activity.resetPlayerDisplay();
        // mOnPrepared stays false until the player's onPrepared callback fires for the new
        // attempt.
        activity.mOnPrepared = false;
        activity.setVodLoadAnimVisible(true);
        activity.setChannelStateVisible(true);
    }

    public static List<LiveCategory> getClassifyList(LivePlayerNewActivity activity) {
        return activity.classifyList;
    }

    public static List<LiveChannel> getRightProList(LivePlayerNewActivity activity) {
        return activity.rightProList;
    }

    public static RightProgramAdapter getRightProgramAdapter(LivePlayerNewActivity activity) {
        return activity.mRightProgramAdapter;
    }

    public static List<EpgItem> getEpgListOfOneDay(LivePlayerNewActivity activity) {
        return activity.epgListOfOneDay;
    }

    public static List<EpgItem> getEpgList(LivePlayerNewActivity activity) {
        return activity.epgList;
    }

    public static String getCurDate(LivePlayerNewActivity activity) {
        return activity.mCurDate;
    }

    public static LiveChannel getNowVideo(LivePlayerNewActivity activity) {
        return activity.now_video;
    }

    public static RightEpgAdapter getRightEpgAdapter(LivePlayerNewActivity activity) {
        return activity.mRightEpgAdapter;
    }

    public static int getEpgCurrentPos(LivePlayerNewActivity activity) {
        return activity.epgCurrentPos;
    }

    public static void callRefreshChannelView(LivePlayerNewActivity activity) {
        activity.refreshChannelView();
    }

    public static int getPageSelectedPos(LivePlayerNewActivity activity) {
        return activity.mPageSelectedPos;
    }

    /**
     * Clicks are forwarded only while a search dialog exists; otherwise they are dropped.
     */
    public void doClick(View v) {
        if (searchChannelDialog != null) {
            searchChannelDialog.doClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //Get the group and channel positions from the intent
        Intent intent1 = getIntent();
        // -1 marks a missing extra and triggers the restore from preferences below.
        mCurrentClassifyPos = intent1.getIntExtra("classifyPos", -1);
        mCurrentChannelPos = intent1.getIntExtra("channelyPos", -1);
        EventBus.getDefault().register(this);
        DLService.prepare();


        // Initialize the worker thread and workflow manager
        mWorkThread = new HandlerThread(LivePlayerNewActivity.class.getSimpleName());
        // The thread has to be started before getLooper(), because HandlerThread.getLooper()
        // returns null for a thread that is not alive.
        mWorkThread.start();
        mWorkHandler = new WorkHandler(mWorkThread.getLooper());
        mGson = new Gson();
        try {
            // This asks a music player to pause through a broadcast. Any failure is caught, so it
            // cannot stop the activity from starting.
            Intent musicIntent = new Intent();
            musicIntent.setAction("com.android.music.musicservicecommand.pause");
            musicIntent.putExtra("command", "stop");
            sendBroadcast(musicIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_player_live_new);
        //Let the screen always be on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Get the last record
        try {
            String strDecod = SharedPreferencesUtils.getDecodePos(mContext);
            if (TextUtils.isEmpty(strDecod)) {
                decodPos = 0;
            } else {
                // A non-numeric stored value throws here, and the outer catch then skips the rest
                // of the restore, leaving the positions as the intent gave them.
                decodPos = Integer.parseInt(strDecod);
            }
            // If either intent position is missing (-1), both positions are restored from
            // preferences, so a group from the intent is never paired with a stored channel.
            if (-1 == mCurrentClassifyPos || -1 == mCurrentChannelPos) {
                //The group position is not available, retrieve the last record
                String strClsPos = SharedPreferencesUtils.getClassifyPos(mContext);
                int clsPos;
                // An empty or "-1" stored group is written back as "0", so the next start reads a
                // valid value.
                if (TextUtils.isEmpty(strClsPos) || "-1".equalsIgnoreCase(strClsPos)) {
                    SharedPreferencesUtils.setClassifyPos(mContext, "0");
                    clsPos = 0;
                } else {
                    clsPos = Integer.valueOf(strClsPos);
                    int channelListlen = ChannelCache.categories.size();
                    // An out-of-range group is only reset when the cache has categories. With an
                    // empty cache the stored value is kept.
                    if (clsPos >= channelListlen && channelListlen > 0) {
                        SharedPreferencesUtils.setClassifyPos(mContext, "0");
                        clsPos = 0;
                    }
                }
                mCurrentClassifyPos = clsPos;
                // The channel count is taken for the restored group, before any reset to group 0
                // below.
                int channelCount = ChannelCache.getChannels(clsPos).size();
                String strChanelPos = SharedPreferencesUtils.getChannelPos(mContext);
                int chlPos;
                if (TextUtils.isEmpty(strChanelPos) || "-1".equalsIgnoreCase(strChanelPos)) {
                    SharedPreferencesUtils.setChannelPos(mContext, "0");
                    chlPos = 0;
                } else {
                    chlPos = Integer.valueOf(strChanelPos);
                    // An out-of-range channel falls back to 0. If the group has no channels at
                    // all, group and channel both fall back to 0.
                    if (chlPos >= channelCount && channelCount > 0) {
                        SharedPreferencesUtils.setChannelPos(mContext, "0");
                        chlPos = 0;
                    } else if (channelCount <= 0) {
                        mCurrentClassifyPos = 0;
                        SharedPreferencesUtils.setClassifyPos(mContext, "0");
                        SharedPreferencesUtils.setChannelPos(mContext, "0");
                        chlPos = 0;
                    }
                }
                mCurrentChannelPos = chlPos;
            }
            logger.debug("fetchSharedData..." + mCurrentClassifyPos + " " + mCurrentChannelPos);
        } catch (Exception e) {
            e.printStackTrace();
            logger.debug("fetchSharedData...Exception");
        }

        aPlayerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the retry message (10009) is handled here. Every other code is ignored.
                switch (msg.what) {
                    case 10009: {
                        logger.log("PLAYERRETRY");
                        prepareToPlayRetry(LivePlayerNewActivity.this);
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        mDecodeInfo = DecodeInfoUtils.load(mContext);
        logPlayerInfo();
        onDismissListener = new MyDialogDismissListener();


        try {
            //Initialize grouping, channel to prepare data
            classifyList = ChannelCache.categories;
            liveProList = ChannelCache.getChannels(0);
            // This only checks that group 0 has channels. If the chosen group is empty or the
            // channel position is out of range, get() throws, the catch below swallows it, and
            // now_video stays null.
            if (classifyList != null && classifyList.size() > 0 && liveProList != null && liveProList.size() > 0) {
                logger.log(" " + mCurrentClassifyPos + " " + mCurrentChannelPos);
                now_video = ChannelCache.getChannels(mCurrentClassifyPos).get(mCurrentChannelPos);
                if (now_video == null) {
                    super.e(mContext.getString(R.string.play_address_empty));

                } else {
                    logger.log(" " + now_video.getId() + " " + now_video.getOrder() + " " + now_video.getDname());
                    setupKeyListeners();
                    setupClickListeners();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //The required broadcast receiver
        logger.log("registerMyReceiver");
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        registerReceiver(mTimeReceiver, intentFilter2);
        //Initialize the encapsulated player component
        mHwSurfaceView.updateAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        mSfSurfaceView.updateAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        mVideoView = new VideoPlayer(getApplicationContext());
        mVideoView.setSurfaceViews(mHwSurfaceView, mSfSurfaceView, mOnShowSurfaceListener);
        mVideoView.setOnPreparedListener(new VideoPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(VideoPlayer mp) {
                // Prepared also means buffering has ended, so both flags change together.
                mOnPrepared = true;
                mVideoBuffering = false;
            }
        });
        mVideoView.setOnStreamBufferingUpdateListener(new VideoPlayer.OnStreamBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(VideoPlayer mp, int percent) {
                // 10000 * 10 is 100000 ms, so 100 seconds. Within 100 seconds of mBeginTime,
                // updates are only logged, unless buffering is already flagged. When mBeginTime is
                // 0 the window is skipped and every update counts as buffering.
                if (mBeginTime != 0 && (System.currentTimeMillis() - mBeginTime) < 10000 * 10 && !mVideoBuffering) {
                    logger.debug("ready:视频" + percent);
                    return;
                }
                mVideoBuffering = true;
                // This uses uptime rather than wall-clock time, unlike mBeginTime above, so only
                // compare it with other SystemClock.uptimeMillis() values.
                mBufferingBeginTime = SystemClock.uptimeMillis();
                logger.debug("MTV ONBUFFER START:" + mBufferingBeginTime + " " + percent);
                logger.log("buffering:视频" + percent);
            }
        });

        mVideoView.setOnStreamInfoListener(new VideoPlayer.OnStreamInfoListener() {
            @Override
            public void onStreamInfo(String resolution) {
                // A null resolution keeps the last known value instead of clearing it.
                if (resolution == null) {
                    return;
                }
                logger.log("Code rate" + resolution);
                LivePlayerNewActivity.this.mResolution = resolution;
            }
        });
        mVideoView.setOnDownloadSpeedUpdateListener(new VideoPlayer.OnDownloadSpeedUpdateListener() {
            @Override
            public void onDownloadSpeedUpdateListener(String speed) {
                // A null speed keeps the last reported value.
                if (speed == null) {
                    return;
                }
                logger.log("Download speed" + speed);
                LivePlayerNewActivity.this.mBuffer = speed;
            }
        });

        mVideoView.setOnVideoSizeChangedListener(new VideoPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(VideoPlayer mp, int width, int height, int sar_num,
                                           int sar_den) {
                // Every size change resets both surfaces to match-parent. The reported width,
                // height and aspect values are not used.
                mHwSurfaceView.updateAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
                mSfSurfaceView.updateAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
            }
        });
        mVideoView.setOnErrorListener(new VideoPlayer.OnErrorListener() {
            @Override
            public boolean onError(VideoPlayer player, int frameworkErr, int implErr) {
                logger.debug(String.format(Locale.US, "OnErrorListener, Error:%d, %d", frameworkErr, implErr));
                // This returns true only when at least one error code is non-zero. A 0,0 report
                // returns false.
                if (frameworkErr != 0 || implErr != 0) {
                    //There is an error
                    logger.log(String.format(Locale.US, "OnErrorListener, Error:%d, %d", frameworkErr, implErr));
                    return true;
                }
                return false;
            }
        });
        mVideoView.setOnStreamErrorListener(new VideoPlayer.OnStreamErrorListener() {
            @Override
            public boolean onStreamError(VideoPlayer mp, int frameworkErr, int implErr, String what) {
                logger.log(String.format(Locale.US, "OnStreamErrorListener, Error:%d, %d", frameworkErr, implErr));
                // Stream errors are only logged. This always returns false.
                return false;
            }
        });
        mVideoView.setOnInfoListener(new VideoPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(VideoPlayer mp, int arg1, int arg2) {
                return false;
            }
        });


        mVideoView.setOnStreamStartUpdateListener(new VideoPlayer.OnStreamStartUpdateListener() {
            @Override
            public void onStreamStartBufferingUpdate(VideoPlayer mp, int percent) {

                logger.debug(String.format(Locale.US, "OnStreamError, buffer:%d", percent));
            }
        });

        // Playback starts only when a channel was resolved above. Otherwise the screen stays idle.
        if (now_video != null) {
            prepareToPlay();
        }
        // The last channel name event kept by DLService is applied at once, so the title is set
        // even if that event came before this activity registered.
        ChannelNameEvent cae = DLService.channelNameEvent;
        if (cae != null) {
            onChannelNameChanged(cae);
        }

    }

    @Override
    public void onDestroy() {
        // The finish flag is set before release, so anything checking isFinished while resources
        // are freed already sees the activity as finishing.
        isFinish = true;
        releaseResources();
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread, so it can touch views and the player directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DecodeEvent decodeInfo) {

        logger.log("DecodeEvent:" + decodeInfo.decodeInfo.getPlayerType() + " " + decodeInfo.decodeInfo.getDecodeType() + " " + decodeInfo.isChanged);
        mDecodeInfo = decodeInfo.decodeInfo;
        // The new decode choice is saved before the display is reset, so it survives a restart.
        DecodeInfoUtils.save(mContext, mDecodeInfo);
        logPlayerInfo();
        resetPlayerDisplay();
        // Removing first leaves only one pending URL check on the worker thread, however many
        // decode events arrive.
        mWorkHandler.removeMessages(WHAT_WORK_PLAY_URL_CHECK);
        mWorkHandler.sendEmptyMessage(WHAT_WORK_PLAY_URL_CHECK);
        // The message asks the user to re-enter. Saving the choice here does not rebuild the
        // current player.
        Toast.makeText(mContext, "Video decode changed successfully, please exit and re-enter", Toast.LENGTH_SHORT).show();

    }


}
