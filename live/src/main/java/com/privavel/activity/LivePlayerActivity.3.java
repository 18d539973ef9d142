package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import core.live.adapter.RightEpgAdapter;
import core.live.contract.LivePlayerView;
import core.live.presenter.LiveChannelData;
import core.live.presenter.LivePlayerPresenter;
import core.player.widget.LiveVideoView;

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
import com.privavel.view.popupwindow.DecodePopupWindow;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Live playback screen. It picks the category and channel to start on, wires the LiveVideoView
 * callbacks to this activity and exposes its state through static accessors that take the activity
 * as an argument.
 */
public class LivePlayerActivity extends BaseMvpActivity<LivePlayerPresenter> implements LivePlayerView {
    public Logger logger;

    public List<LiveCategory> classifyList;

    public List<LiveChannel> liveProList;

    public List<EpgItem> epgListOfOneDay;
    public List<EpgItem> epgList;
    public List<LiveChannel> rightProList;
    public int mCurrentClassifyPos;

    public int mCurrentChannelPos;

    public int mSelectCurrentClassifyPos;

    public RightProgramAdapter mRightProgramAdapter;

    public LeftMenuAdapter mLeftMenuAdapter;

    public RightEpgAdapter mRightEpgAdapter;

    public RightEpgDateAdapter mRightEpgDateListViewAdapter;

    public boolean mRightProgramSelectedToChangeEpg;

    public String mTitle;

    @BindView(R.id.sv_vodhw)
    public RenderSurfaceView mHwSurfaceView;

    @BindView(R.id.sv_vodsf)
    public RenderSurfaceView mSfSurfaceView;

    @BindView(R.id.relative_main)
    public RelativeLayout relaMain;

    public TvBusInfo mTvBusInfo;

    public MyDialogDismissListener onDismissListener;

    public SearchChannelDialog searchChannelDialog;

    public LiveVideoView.OnShowSurfaceListener mOnShowSurfaceListener;

    public LivePlayerPresenter mLivePlayerPresenter;

    public Context mContext;
    public String mCurDate;
    public BroadcastReceiver mTimeReceiver;
    public LiveChannel now_video;
    @SuppressLint("HandlerLeak")
    public Handler epgHandler;

    /**
     * Clicks are forwarded only while a search dialog exists; otherwise they are ignored.
     */
    public void doClick(View view) {
        if (searchChannelDialog != null) {
            searchChannelDialog.doClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = LivePlayerActivity.this;
        Intent playintent = getIntent();
        // -1 means the extra was not supplied, which triggers the restore from saved preferences
        // below.
        mCurrentClassifyPos = playintent.getIntExtra("classifyPos", -1);
        mCurrentChannelPos = playintent.getIntExtra("channelyPos", -1);
        EventBus.getDefault().register(this);

        DLService.init();
        mWorkThread = new HandlerThread(LivePlayerActivity.class.getSimpleName());
        mWorkThread.start();
        mWorkHandler = new WorkHandler(mWorkThread.getLooper());
        mGson = new Gson();
        try {
            // Asks the platform music service to pause. A failure is only logged so that it cannot
            // stop the activity from starting.
            Intent intent2 = new Intent();
            intent2.setAction("com.android.music.musicservicecommand.pause");
            intent2.putExtra("command", "stop");
            sendBroadcast(intent2);
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        setContentView(R.layout.activity_player_live);
        // Keeps the display awake for as long as this window is shown during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            String decodePosStr = SharedPreferencesUtils.getDecodePos(mContext);
            // An empty stored value means decode position 0. A non-numeric value throws here,
            // which skips the position restore below and leaves the intent values in place.
            if (TextUtils.isEmpty(decodePosStr)) {
                decodPos = 0;
            } else {
                decodPos = Integer.parseInt(decodePosStr);
            }
            // If either extra is missing, both positions are taken from storage, even when the
            // other extra was supplied.
            if (-1 == mCurrentClassifyPos || -1 == mCurrentChannelPos) {
                String shLastClassityPos = SharedPreferencesUtils.getLastClassifyPos(mContext);

                // A stored "-1" counts as unset. Position 0 is used and written back, so the next
                // start reads 0.
                if (TextUtils.isEmpty(shLastClassityPos) || "-1".equalsIgnoreCase(shLastClassityPos)) {
                    SharedPreferencesUtils.saveLastClassifyPos(mContext, "" + 0);
                    mCurrentClassifyPos = 0;
                } else {
                    mCurrentClassifyPos = Integer.valueOf(shLastClassityPos);
                    int classifyCount = LiveChannelData.categories.size();
                    // A stored index past the end is reset only when categories exist. With zero
                    // categories the stored index is kept unchanged.
                    if (mCurrentClassifyPos >= classifyCount && classifyCount > 0) {
                        SharedPreferencesUtils.saveLastClassifyPos(mContext, "" + 0);
                        mCurrentClassifyPos = 0;
                    }
                }
                // This must run after the category is restored, because the count is for that
                // category's channels.
                int channelCount = LiveChannelData.getChannels(mCurrentClassifyPos).size();

                String lastChannelName = SharedPreferencesUtils.getLastChannelPos(mContext);
                if (TextUtils.isEmpty(lastChannelName) || "-1".equalsIgnoreCase(lastChannelName)) {
                    SharedPreferencesUtils.saveLastChannelPos(mContext, "" + 0);
                    mCurrentChannelPos = 0;
                } else {
                    mCurrentChannelPos = Integer.valueOf(lastChannelName);
                    if (mCurrentChannelPos >= channelCount && channelCount > 0) {
                        SharedPreferencesUtils.saveLastChannelPos(mContext, "" + 0);
                        mCurrentChannelPos = 0;
                    } else if (channelCount <= 0) {
                        mCurrentClassifyPos = 0;
                        SharedPreferencesUtils.saveLastClassifyPos(mContext, "" + 0);
                        SharedPreferencesUtils.saveLastChannelPos(mContext, "" + 0);
                        mCurrentChannelPos = 0;
                    }
                }
            }
            logger.logInfo("fetchSharedData..." + mCurrentClassifyPos + " " + mCurrentChannelPos);
        } catch (Exception e) {
            e.printStackTrace();
            logger.logInfo("fetchSharedData...Exception");
        }

        aPlayerHandler = new LivePlayerHandler(this);
        mDecodeInfo = DecodeInfoUtils.getDecodeInfo(mContext);
        logPlayerType();
        onDismissListener = new MyDialogDismissListener();
        try {
            // The guard checks only category 0's channel list. If the restored positions are out
            // of range, get() throws and the catch below handles it.
            classifyList = LiveChannelData.categories;
            liveProList = LiveChannelData.getChannels(0);
            if (classifyList != null && classifyList.size() > 0 && liveProList != null
                    && liveProList.size() > 0) {

                logger.log("mCurrentClassifyPos " + mCurrentClassifyPos + "mCurrentChannelPos "
                        + mCurrentChannelPos);
                // An exception here leaves now_video null, so adapters and listeners are not set
                // up and prepareToPlay is skipped further down.
                LiveChannel tmpTVProgramList =
                        LiveChannelData.getChannels(mCurrentClassifyPos).get(mCurrentChannelPos);
                now_video = tmpTVProgramList;
                if (null == now_video) {
                    super.showToast(mContext.getString(R.string.play_address_empty));
                } else {
                    logger.log(" " + now_video.getId() + " "
                            + now_video.getOrder() + " "
                            + now_video.getDname());
                    setupAdapters();
                    setupListeners();
                    setClickListeners();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.log("registerMyReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(mTimeReceiver, intentFilter);

        // All player listeners are attached before prepareToPlay so that no early callback from
        // the first stream is lost.
        mVideoView = new LiveVideoView(getApplicationContext());
        mHwSurfaceView.updateAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        mSfSurfaceView.updateAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        mVideoView.setSurfaceViews(mHwSurfaceView, mSfSurfaceView, mOnShowSurfaceListener);
        mVideoView.setOnPreparedListener(new LiveOnPreparedListener(this));
        mVideoView.setOnStreamBufferingUpdateListener(new LiveOnStreamBufferingUpdateListener(this));
        mVideoView.setOnStreamInfoListener(new LiveOnStreamInfoListener(this));
        mVideoView.setOnDownloadSpeedUpdateListener(new LiveOnDownloadSpeedUpdateListener(this));
        mVideoView.setOnVideoSizeChangedListener(new LiveOnVideoSizeChangedListener(this));
        mVideoView.setOnErrorListener(new LiveOnErrorListener(this));
        mVideoView.setOnStreamErrorListener(new LiveOnStreamErrorListener(this));
        mVideoView.setOnInfoListener(new LiveOnInfoListener(this));
        mVideoView.setOnStreamStartUpdateListener(new LiveOnStreamStartUpdateListener(this));

        if (null != now_video) {
            prepareToPlay();
        }

        // Replays the event that DLService last stored, so a channel name posted before this
        // activity registered is still handled.
        ChannelNameEvent channelNameEvent = DLService.lastChannelNameEvent;
        if (null != channelNameEvent) {
            onChannelNameEvent(channelNameEvent);
        }

    }

    @Override
    public void onDestroy() {
        // Set before releasing, so code that checks isFinished during release treats the activity
        // as finishing.
        isFinish = true;
        releaseResources();
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DecodeEvent channelNameEvent) {
        logger.log(
                "DecodeEvent:" + channelNameEvent.decodeInfo.getPlayerType() + " "
                        + channelNameEvent.decodeInfo.getDecodeType() + " "
                        + channelNameEvent.isChanged);
        // The new decode choice is saved before the views are reset, so later reads of the stored
        // info match what is shown.
        mDecodeInfo = channelNameEvent.decodeInfo;
        DecodeInfoUtils.saveDecodeInfo(mContext, mDecodeInfo);

        logPlayerType();
        resetPlayerViews();
        // Removing before sending leaves at most one pending message of this kind, even when
        // events arrive in quick succession.
        mWorkHandler.removeMessages(65337);
        mWorkHandler.sendEmptyMessage(65337);
        Toast.makeText(mContext, "Video decode changed successfully, please exit and re-enter", Toast.LENGTH_SHORT).show();
    }


    @SuppressLint("NewApi")
    public final void showDecodePopupWindow() {
        // Created once and reused on later calls. initData runs after every show so the popup
        // reflects the current mDecodeInfo.
        if (mDecodePopupWindow == null) {
            mDecodePopupWindow = new DecodePopupWindow(mContext);
        }
        mDecodePopupWindow.showAtLocation(relaMain, Gravity.CENTER, 0, 0);
        mDecodePopupWindow.initData(mDecodeInfo);
        // The dismiss listener is replaced on each show; it only logs.
        mDecodePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                logger.log("DecodePopupWindow.onDismiss");
            }
        });
    }

    public HandlerThread mWorkThread;
    public WorkHandler mWorkHandler;
    public DecodePopupWindow mDecodePopupWindow;
    public UploadLiveShare mUploadLiveShare;
    public DecodeInfo mDecodeInfo;
    public Gson mGson;
    public Handler aPlayerHandler;
    public int retries;
    public IjkMediaPlayer mIjkMediaPlayer;
    public boolean isFinish;
    public boolean isAutoChangeResource;
    public int pathPos;
    public int mTvOnPrepared;

    public String mCid;


    public long mIjkBegintime;

    public LiveChannel mCurLiveChannelInfo;
    public int EPG_DEF_POS;

    public String mResolution;
    public String mTvplayurl;
    public List<LiveChannel> mSwitchLiveChannels;
    public boolean mShowFPS;

    public long mBeginTime;
    public long mBufferingBeginTime;
    public boolean mVideoBuffering;
    public boolean mShowDLLog;
    public int mP2pDownloadSpeed;
    public long mP2pDownload;
    public long mP2pDownload_p2p;
    public long mP2pUpload;

    public int mP2pPeerSize;
    public String mP2pStatus;
    public int mGetP2pStatusLoop;

    public String mPlayUrl;
    public LiveVideoView mVideoView;
    public boolean mOnPrepared = false;
    public int decodPos;
    public String mBuffer;

    /**
     * The static accessors below let helper handlers and listeners, which are built with this
     * activity, read and change its fields.
     */
    public static long getP2pUpload(LivePlayerActivity activity) {
        return activity.mP2pUpload;
    }

    public static int getP2pPeerSize(LivePlayerActivity activity) {
        return activity.mP2pPeerSize;
    }

    public static int getP2pStatusLoop(LivePlayerActivity activity) {
        return activity.mGetP2pStatusLoop;
    }

    public static boolean isFinished(LivePlayerActivity activity) {
        return activity.isFinish;
    }

    public static UploadLiveShare getUploadLiveShare(LivePlayerActivity activity) {
        return activity.mUploadLiveShare;
    }

    public static int getRetries(LivePlayerActivity activity) {
        return activity.retries;
    }

    // Returns the retry count before it is incremented.
    public static int incrementRetries(LivePlayerActivity activity) {
        return activity.retries++;
    }

    public static List getSwitchLiveChannels(LivePlayerActivity activity) {
        return activity.mSwitchLiveChannels;
    }

    public static String getTvPlayUrl(LivePlayerActivity activity) {
        return activity.mTvplayurl;
    }

    // Moves to the next play address of the current channel while auto switching is on.
    public static void switchToNextSource(LivePlayerActivity activity) {
        // Does nothing when there is no current channel.
        LiveChannel now_video = activity.now_video;
        if (now_video != null) {
            // Play addresses are looked up by the channel's alias together with its URL.
            List<ChannelUrlItem> list = LiveChannelData.getChannelUrls(now_video.getAlias(), activity.now_video.getUrl());
            // A missing or empty address list shows a toast and leaves pathPos unchanged.
            if (list != null && list.size() > 0) {
                activity.logger.log("Auto:" + activity.isAutoChangeResource + " "
                        + activity.pathPos + " " + list.size());
                // Advances only while auto switching is on. pathPos is incremented before
                // playCurrentPath, so playback uses the new position.
                if (activity.isAutoChangeResource && activity.pathPos <= list.size()) {
                    activity.pathPos++;
                    // Once pathPos reaches the address count, auto switching is turned off and
                    // later calls no longer advance. For example, with 3 addresses, pathPos 2
                    // becomes 3 and switching stops.
                    if (activity.pathPos >= list.size()) {
                        activity.isAutoChangeResource = false;
                    }
                    activity.playCurrentPath();
                }
            } else {
                activity.superShowToast(activity.mContext.getString(R.string.play_address_empty));
            }
        }
    }

    public static String getPlayUrl(LivePlayerActivity activity) {
        return activity.mPlayUrl;
    }

    public static void runResetPlayState(LivePlayerActivity activity) {
        activity.resetPlayState();
    }

    public static DecodeInfo getDecodeInfo(LivePlayerActivity activity) {
        return activity.mDecodeInfo;
    }

    public static LiveVideoView getVideoView(LivePlayerActivity activity) {
        return activity.mVideoView;
    }

    public static void runRefreshPlayState(LivePlayerActivity activity) {
        activity.refreshPlayState();
    }

    public static boolean isShowFps(LivePlayerActivity activity) {
        return activity.mShowFPS;
    }

    public static IjkMediaPlayer getIjkMediaPlayer(LivePlayerActivity activity) {
        return activity.mIjkMediaPlayer;
    }

    public static long getBeginTime(LivePlayerActivity activity) {
        return activity.mBeginTime;
    }

    public static WorkHandler getWorkHandler(LivePlayerActivity activity) {
        return activity.mWorkHandler;
    }

    public static int getTvOnPrepared(LivePlayerActivity activity) {
        return activity.mTvOnPrepared;
    }

    // Returns the count before it is incremented.
    public static int incrementTvOnPrepared(LivePlayerActivity activity) {
        return activity.mTvOnPrepared++;
    }

    public static String getCid(LivePlayerActivity activity) {
        return activity.mCid;
    }

    public static Gson getGson(LivePlayerActivity activity) {
        return activity.mGson;
    }

    public static String getResolution(LivePlayerActivity activity) {
        return activity.mResolution;
    }

    public static Handler getPlayerHandler(LivePlayerActivity activity) {
        return activity.aPlayerHandler;
    }

    public static Logger getLogger(LivePlayerActivity activity) {
        return activity.logger;
    }

    public static boolean isShowDlLog(LivePlayerActivity activity) {
        return activity.mShowDLLog;
    }

    public static LivePlayerPresenter getLivePlayerPresenter(LivePlayerActivity activity) {
        return activity.mLivePlayerPresenter;
    }

    /**
     * Cancels a pending message without sending a new one.
     */
    public static void cancelConnectCheck(LivePlayerActivity activity) {
        activity.aPlayerHandler.removeMessages(10014);
    }

    /**
     * Returns the value that was passed in, so the call can be used inside an expression.
     */
    public static boolean setRightProgramSelectedToChangeEpg(LivePlayerActivity activity, boolean mRightProgramSelectedToChangeEpg) {
        activity.mRightProgramSelectedToChangeEpg = mRightProgramSelectedToChangeEpg;
        return mRightProgramSelectedToChangeEpg;
    }

    public static String getBuffer(LivePlayerActivity activity) {
        return activity.mBuffer;
    }

    public static int getPathPos(LivePlayerActivity activity) {
        return activity.pathPos;
    }

    public static TvBusInfo getTvBusInfo(LivePlayerActivity activity) {
        return activity.mTvBusInfo;
    }

    public static void runUpdateChannelState(LivePlayerActivity activity) {
        activity.updateChannelState();
    }

    public static boolean isVideoBuffering(LivePlayerActivity activity) {
        return activity.mVideoBuffering;
    }

    public static int getEpgDefPos(LivePlayerActivity activity) {
        return activity.EPG_DEF_POS;
    }

    /**
     * Only drops work that is still queued; a message already being handled is not affected.
     */
    public static void cancelPendingWork(LivePlayerActivity activity) {
        activity.mWorkHandler.removeMessages(65339);
    }

    public static LiveChannel getCurLiveChannelInfo(LivePlayerActivity activity) {
        return activity.mCurLiveChannelInfo;
    }

    public static void cancelPlaySpeedReset(LivePlayerActivity activity) {
        activity.aPlayerHandler.removeMessages(10009);
    }

    public static RightEpgDateAdapter getEpgDateAdapter(LivePlayerActivity activity) {
        return activity.mRightEpgDateListViewAdapter;
    }

    public static void runPrepareToPlay(LivePlayerActivity activity) {
        activity.prepareToPlay();
    }

    public static List getEpgList(LivePlayerActivity activity) {
        return activity.epgList;
    }

    /**
     * Removing before sending keeps a single pending copy and reschedules it to run now.
     */
    public static void restartPlaySpeedReset(LivePlayerActivity activity) {
        activity.aPlayerHandler.removeMessages(10009);
        activity.aPlayerHandler.sendEmptyMessage(10009);
    }

    public static List getEpgListOfOneDay(LivePlayerActivity activity) {
        return activity.epgListOfOneDay;
    }

    public static long getIjkBeginTime(LivePlayerActivity activity) {
        return activity.mIjkBegintime;
    }

    public static RightEpgAdapter getRightEpgAdapter(LivePlayerActivity activity) {
        return activity.mRightEpgAdapter;
    }

    public static long getBufferingBeginTime(LivePlayerActivity activity) {
        return activity.mBufferingBeginTime;
    }

    public static int getSelectCurrentClassifyPos(LivePlayerActivity activity) {
        return activity.mSelectCurrentClassifyPos;
    }

    /**
     * Clears the prepared flag first so that the state reads as not prepared while playback
     * restarts.
     */
    public static void prepareToPlayRetry(LivePlayerActivity activity) {
        activity.logger.log("prepareToPlayRetry");
        activity.mOnPrepared = false;
        activity.d(true);
        activity.e(true);
    }

    public static LeftMenuAdapter getLeftMenuAdapter(LivePlayerActivity activity) {
        return activity.mLeftMenuAdapter;
    }

    public static Handler getEpgHandler(LivePlayerActivity activity) {
        return activity.epgHandler;
    }

    public static String getPlayTitle(LivePlayerActivity activity) {
        return activity.mTitle;
    }

    public static List getClassifyList(LivePlayerActivity activity) {
        return activity.classifyList;
    }

    public static List getRightProList(LivePlayerActivity activity) {
        return activity.rightProList;
    }

    public static Context getActivityContext(LivePlayerActivity activity) {
        return activity.mContext;
    }

    public static RightProgramAdapter getRightProgramAdapter(LivePlayerActivity activity) {
        return activity.mRightProgramAdapter;
    }

    public static String getCurDate(LivePlayerActivity activity) {
        return activity.mCurDate;
    }

    public static LiveChannel getNowVideo(LivePlayerActivity activity) {
        return activity.now_video;
    }

    public static void runShowDecodePopupWindow(LivePlayerActivity activity) {
        activity.showDecodePopupWindow();
    }

    public static String getP2pStatus(LivePlayerActivity activity) {
        return activity.mP2pStatus;
    }

    public static int getP2pDownloadSpeed(LivePlayerActivity activity) {
        return activity.mP2pDownloadSpeed;
    }

    public static long getP2pDownload(LivePlayerActivity activity) {
        return activity.mP2pDownload;
    }

    public static long getP2pDownloadP2p(LivePlayerActivity activity) {
        return activity.mP2pDownload_p2p;
    }


}
