package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import core.live.contract.LivePlayerView;
import core.live.presenter.ChannelSource;
import core.live.presenter.LivePlayerPresenter;
import core.player.view.VideoPlayer;

import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.DecodeInfo;
import com.privavel.bean.http.ConfigLiveRetry;
import com.privavel.bean.http.LiveChannel;
import com.privavel.service.DLService;
import com.privavel.util.Logger;
import com.privavel.util.SharedPreferencesUtils;
import com.privavel.view.popupwindow.ComplaintPopupWindow;
import com.privavel.view.popupwindow.ResourcesPopupWindow;
import com.privavel.view.popupwindow.SettingsPopupWindow;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Live channel player screen, driven mainly by remote-control keys; playback and stats work is
 * posted as numbered messages to mWorkHandler, and UI timers go to aPlayerHandler.
 */
public class LivePlayerActivity extends BaseMvpActivity<LivePlayerPresenter> implements LivePlayerView {

    public Logger logger;

    @BindView(R.id.relative_main)
    public RelativeLayout relaMain;
    @BindView(R.id.linear_list)
    public RelativeLayout mListLinearLayout;
    @BindView(R.id.channel_state)
    public RelativeLayout mChannelStateLinear;
    @BindView(R.id.epg_dtitle)
    public TextView mEpgdTitle;
    @BindView(R.id.channel_name)
    public TextView mChannelName;

    public ComplaintPopupWindow mComplaintPopupWindow;
    public ResourcesPopupWindow mResourcesPopupWindow;
    public SettingsPopupWindow mSettingsPopupWindow;

    /**
     * This is a message code for aPlayerHandler, not a duration; resetHideTimer sets the delay.
     */
    private static final int CHANNEL_WINDOW_HIDE_TIMEOUT = 200;

    /**
     * Message codes for aPlayerHandler, kept distinct from each other and from
     * CHANNEL_WINDOW_HIDE_TIMEOUT.
     */
    private static final int CHECK_LOAD_TIMEOUT = 10009;
    private static final int PLAYER_READY = 110;

    public Context mContext;

    public VideoPlayer mVideoView;
    public boolean mOnPrepared = false;

    public int retries;
    public boolean isPlayed;


    public LivePlayerPresenter mLivePlayerPresenter;

    public List<LiveChannel> mSwitchLiveChannels;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    public long exitTime;

    public LiveChannel now_video;

    public Handler aPlayerHandler;
    public boolean isFinish;
    public boolean isAutoChangeResource;

    public int pathPos;

    public String mBuffer;

    public int mP2pDownloadSpeed;
    public int mP2pPeerSize;
    public int mGetP2pStatusLoop;
    public DecodeInfo mDecodeInfo;
    @SuppressLint("HandlerLeak")
    public Handler epgHandler;
    public String mResolution;
    public boolean isBox;

    /**
     * A value of -1 means no position, and saveHistory does not store it.
     */
    public int mCurrentChannelPos;
    public int mCurrentClassifyPos;
    // 选中的分类下面已选中的频道位置
    public int mSelectCurrentChannelPos;

    private static final int STATS_GET_LOOP_MS = 1000;

    public WorkHandler mWorkHandler;

    public boolean mShowFPS;
    public boolean mShowDLLog;

    /**
     * Holds the key sequence typed so far; it only grows on the digits 1, 3, 5, 7, 9 and the
     * period key.
     */
    public String mShowFpsKey;

    public BroadcastReceiver mTimeReceiver;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Collects the typed key sequence; ".13579" turns on the FPS and download stats display
        switch (keyCode) {
            // Odd digits both extend the sequence here and also reach showNumberInput in the
            // second switch.
            case KeyEvent.KEYCODE_1:
                mShowFpsKey += "1";
                break;
            case KeyEvent.KEYCODE_3:
                mShowFpsKey += "3";
                break;
            case KeyEvent.KEYCODE_5:
                mShowFpsKey += "5";
                break;
            case KeyEvent.KEYCODE_7:
                mShowFpsKey += "7";
                break;
            case KeyEvent.KEYCODE_9:
                mShowFpsKey += "9";
                // The sequence is only checked when 9 is pressed, so ".13579" must end the
                // sequence exactly.
                if (".13579".equals(mShowFpsKey)) {
                    mShowFPS = true;
                    mWorkHandler.sendEmptyMessage(65338);

                    mShowDLLog = true;
                    mWorkHandler.sendEmptyMessage(65340);
                }
                break;
            case KeyEvent.KEYCODE_PERIOD:
                mShowFpsKey += ".";
                break;
            // Any other key, including 0 and the even digits, starts the sequence over.
            default:
                mShowFpsKey = "";
        }

        // Every key press sets this, even for keys that return early below.
        isBox = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // The queued play request is dropped and retries are reset, but playback only
                // starts on key release (see onKeyUp), so holding the key steps through channels
                // without starting each one.
                mWorkHandler.removeMessages(65329);
                retries = 1;
                isPlayed = false;
                switchChannel(false);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                mWorkHandler.removeMessages(65329);
                retries = 1;
                isPlayed = false;
                switchChannel(true);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                // This reads the first two entries, so the list needs at least two. It switches
                // only when their orders differ and starts from the first source.
                if (mSwitchLiveChannels != null
                        && !mSwitchLiveChannels.get(0).getOrder().equals(
                        mSwitchLiveChannels.get(1).getOrder())) {
                    now_video = mSwitchLiveChannels.get(0);
                    pathPos = 0;
                    prepareToPlay();
                }
                break;
            case KeyEvent.KEYCODE_0:
                showNumberInput("0");
                break;
            case KeyEvent.KEYCODE_1:
                showNumberInput("1");
                break;
            case KeyEvent.KEYCODE_2:
                showNumberInput("2");
                break;
            case KeyEvent.KEYCODE_3:
                showNumberInput("3");
                break;
            case KeyEvent.KEYCODE_4:
                showNumberInput("4");
                break;
            case KeyEvent.KEYCODE_5:
                showNumberInput("5");
                break;
            case KeyEvent.KEYCODE_6:
                showNumberInput("6");
                break;
            case KeyEvent.KEYCODE_7:
                showNumberInput("7");
                break;
            case KeyEvent.KEYCODE_8:
                showNumberInput("8");
                break;
            case KeyEvent.KEYCODE_9:
                showNumberInput("9");
                break;
            // Back closes the channel list first, then the channel state panel, and only then
            // counts toward exiting. Returning true keeps the system from finishing the activity
            // on its own.
            case KeyEvent.KEYCODE_BACK://返回
                if (mListLinearLayout.getVisibility() == View.VISIBLE) {
                    showListView(false);
                    return true;
                }
                if (mChannelStateLinear.getVisibility() == View.VISIBLE) {
                    showChannelState(false);
                    return true;
                }

                exitApp();
                return true;
            case KeyEvent.KEYCODE_MENU:
                showListView(false);
                showChannelState(false);
                // The settings popup is created once and reused; any other menu mode shows the
                // decode popup.
                if (ChannelSource.menuMode == 2) {
                    if (mSettingsPopupWindow == null) {
                        mSettingsPopupWindow = new SettingsPopupWindow(mContext);
                    }
                    mSettingsPopupWindow.showAtLocation(relaMain, Gravity.CENTER, 0, 0);
                    mSettingsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            logger.debug("code here...");
                        }
                    });

                } else {
                    showDecodePopupWindow();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mListLinearLayout.getVisibility() != View.VISIBLE && now_video != null) {
                    openResourcesWindow();
                }
                break;
            // Returning true skips the default key handling.
            case KeyEvent.KEYCODE_ZOOM_OUT:
                showSearchDialog(null);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mListLinearLayout.getVisibility() != View.VISIBLE) {
                    showSearchDialog(null);
                }
                break;
            case KeyEvent.KEYCODE_F6:
            case KeyEvent.KEYCODE_INFO:
                openComplaintWindow();
                showChannelState(true);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (mListLinearLayout.getVisibility() == View.GONE) {
                    showChannelState(false);
                    refreshRightProgram();

                    showListView(true);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);//使系统的默认处理生效
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // When the list is open or there is no channel, releasing the key only postpones
                // hiding the panel and does not start playback.
                if (mListLinearLayout.getVisibility() == View.VISIBLE
                        || now_video == null) {
                    resetHideTimer();
                    break;
                }
                prepareToPlay();
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Cleared before super.onResume so code run during resume sees the activity as active.
        isFinish = false;
        super.onResume();
    }

    @Override
    public void onStop() {
        logger.info("onStop..onStop");
        showListView(false);
        isFinish = true;
        now_video = null;

        saveHistory();
        super.onStop();
    }

    /**
     * Any touch opens the channel state panel and the channel list.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        showChannelState(true);
        refreshRightProgram();
        showListView(true);
        return super.onTouchEvent(event);
    }

    @OnClick({R.id.tv_view_show, R.id.rl_view_show})
    public void showChannelList(View v) {
        logger.debug("showChannelList");
        refreshRightProgram();
        showListView(true);
    }

    public void showComplaintPop(View v) {
        logger.debug("showComplaintPop");
        openComplaintWindow();
    }

    public void showDecodePop(View v) {
        logger.debug("showDecodePop");
        showDecodePopupWindow();
    }

    @OnClick(R.id.epg_select_date)
    public void showEpgDate(View v) {
        logger.debug("showEpgDate");
    }

    @OnClick({R.id.resource_view_show, R.id.tv_resource_show})
    public void showResourcesPop(View v) {
        logger.debug("showResourcesPop");
        openResourcesWindow();
    }

    @OnClick({R.id.rl_search_show, R.id.tv_search_show})
    public void showSearchDlg(View v) {
        logger.debug("showSearchDlg");
        showSearchDialog(null);
    }

    public void startOrPauseIb(View v) {
        logger.debug("startOrPauseIb");
        // Nothing happens until the player is prepared. A paused player is resumed through the
        // play check message, not by starting it directly.
        if (mVideoView != null && mOnPrepared) {
            if (mVideoView.isPlaying()) {
                pausePlayback();
            } else {
                sendPlayCheckMessage();
            }
        }
    }

    public void startOrPauseIv(View v) {
        logger.debug("startOrPauseIv");
        if (mVideoView != null && mOnPrepared) {
            if (mVideoView.isPlaying()) {
                pausePlayback();
            } else {
                sendPlayCheckMessage();
            }
        }
    }

    /**
     * Static access to members, for callers holding the activity. Each setter writes the field and
     * returns the same value so it can be used inside an expression.
     */
    public static void setListViewVisible(LivePlayerActivity activity, boolean visible) {
        activity.showListView(visible);
    }

    public static void setChannelStateVisible(LivePlayerActivity activity, boolean visible) {
        activity.showChannelState(visible);
    }

    public static void requestTodayEpg(LivePlayerActivity activity, int index) {
        activity.loadTodayEpg(index);
    }

    public static int setCurrentChannelPos(LivePlayerActivity activity, int mCurrentChannelPos) {
        activity.mCurrentChannelPos = mCurrentChannelPos;
        return mCurrentChannelPos;
    }

    public static int setCurrentClassifyPos(LivePlayerActivity activity, int mCurrentClassifyPos) {
        activity.mCurrentClassifyPos = mCurrentClassifyPos;
        return mCurrentClassifyPos;
    }

    public static int setSelectCurrentChannelPos(LivePlayerActivity activity, int mSelectCurrentChannelPos) {
        activity.mSelectCurrentChannelPos = mSelectCurrentChannelPos;
        return mSelectCurrentChannelPos;
    }

    public static String setResolution(LivePlayerActivity activity, String mResolution) {
        activity.mResolution = mResolution;
        return mResolution;
    }

    public static int setP2pDownloadSpeed(LivePlayerActivity activity, int mP2pDownloadSpeed) {
        activity.mP2pDownloadSpeed = mP2pDownloadSpeed;
        return mP2pDownloadSpeed;
    }

    public static int setP2pPeerSize(LivePlayerActivity activity, int mP2pPeerSize) {
        activity.mP2pPeerSize = mP2pPeerSize;
        return mP2pPeerSize;
    }

    public static int setGetP2pStatusLoop(LivePlayerActivity activity, int mGetP2pStatusLoop) {
        activity.mGetP2pStatusLoop = mGetP2pStatusLoop;
        return mGetP2pStatusLoop;
    }

    public static int setRetries(LivePlayerActivity activity, int retries) {
        activity.retries = retries;
        return retries;
    }

    public static ConfigLiveRetry fetchLiveRetryConfig(LivePlayerActivity activity, int index) {
        return activity.getLiveRetryConfig(index);
    }

    /**
     * 保存观看的分类、频道
     */
    public final void saveHistory() {
        logger.info("saveHistory.... " + mCurrentClassifyPos + " "
                + mCurrentChannelPos);
        // Nothing is saved without a channel, or for a channel whose classify id is -1. Positions
        // are stored as strings.
        if (now_video == null
                || now_video.getClassifyId() == -1) {
            return;
        }

        if (-1 != mCurrentClassifyPos)
            SharedPreferencesUtils.saveClassifyPos(mContext, mCurrentClassifyPos + "");

        if (-1 != mCurrentChannelPos)
            SharedPreferencesUtils.saveChannelPos(mContext, mCurrentChannelPos + "");
    }

    public final void scheduleP2pStatus() {
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage();
            message.what = 65340;
            // Clearing first leaves at most one stats request queued; it repeats every
            // STATS_GET_LOOP_MS (1000 ms).
            mWorkHandler.removeMessages(65340);
            mWorkHandler.sendEmptyMessageDelayed(65340, STATS_GET_LOOP_MS);
        }
    }

    /**
     * Requires now_video to be non-null.
     */
    public final void updateChannelTitle() {
        final String dname = now_video.getDname();
        final int length = dname == null ? 0 : dname.length();
        // Match channels split at the first colon. For example, "A:B" puts "A" in the channel name
        // and "B" in the EPG title. "A:" sets only the name and leaves the title as it was. A name
        // with no colon is shown whole.
        if (now_video.isIsmatch()) {//标识为正在比赛时，要进行字符串的截取
            if (!TextUtils.isEmpty(dname)) {
                final int indexOfLastColon = dname.indexOf(":");
                if (-1 != indexOfLastColon) {

                    String leftString = dname.substring(0, indexOfLastColon);
                    int rightStart = indexOfLastColon + 1;
                    if (rightStart < length) {
                        String rightString = dname.substring(rightStart,
                                length);
                        mEpgdTitle.setText(rightString);
                    }
                    mChannelName.setText(leftString);
                } else {
                    mChannelName.setText(dname);
                }
            } else {
                mChannelName.setText(dname);
            }
        } else {//非比赛
            mChannelName.setText(dname);
        }
    }

    public final void resetHideTimer() {
        aPlayerHandler.removeMessages(CHANNEL_WINDOW_HIDE_TIMEOUT);
        // Hides the channel panel after 15000 ms (5000 * 3). Each call restarts the countdown.
        aPlayerHandler.sendEmptyMessageDelayed(CHANNEL_WINDOW_HIDE_TIMEOUT,
                5000 * 3);
    }

    @SuppressLint("NewApi")
    public final void openComplaintWindow() {
        if (mComplaintPopupWindow == null) {
            mComplaintPopupWindow = new ComplaintPopupWindow(mContext);
        }
        mComplaintPopupWindow.showAtLocation(relaMain, Gravity.CENTER, 0, 0);
        if (now_video != null) {
            // The alias is passed as a number; a null or non-numeric alias makes Integer.valueOf
            // throw, and -1 is passed instead.
            try {
                mComplaintPopupWindow.initLiveData(now_video.getDname(), pathPos, Integer.valueOf(now_video.getAlias()));
            } catch (Exception e) {
                mComplaintPopupWindow.initLiveData(now_video.getDname(), pathPos, -1);
            }
        } else {
            // With no channel, "-1" is passed as the name.
            mComplaintPopupWindow.initLiveData("-1", pathPos, -1);
        }
        mComplaintPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                logger.debug("ComplaintPopupWindow.onDismiss");
            }
        });
    }

    @SuppressLint("NewApi")
    public final void openResourcesWindow() {
        if (now_video == null) {
            return;
        }

        List<ChannelUrlItem> urlItems = ChannelSource
                .getUrlItems(
                        now_video.getAlias(), now_video
                        .getUrl());
        if (urlItems == null || urlItems.size() <= 0) {
            super.showMessage(mContext.getString(R.string.play_address_empty));
            return;
        }

        // mItemSize is static and shared across instances. It holds the source count from the
        // previous opening. The popup is rebuilt when the count changes, e.g. from 3 to 5. The old
        // value is read before the new count is stored.
        final int urlItemSize = urlItems.size();
        final int mCurrentSize = ResourcesPopupWindow.mItemSize;
        logger.debug("ResourcesPopupWindow:"
                + mResourcesPopupWindow + " " + urlItemSize + mCurrentSize);
        ResourcesPopupWindow.mItemSize = urlItems.size();
        if (mResourcesPopupWindow == null || urlItemSize != mCurrentSize) {
            mResourcesPopupWindow = new ResourcesPopupWindow(mContext);
        }
        mResourcesPopupWindow.showAtLocation(relaMain, Gravity.CENTER, 0, 0);
        mResourcesPopupWindow.initData(urlItems, pathPos);
        mResourcesPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                logger.debug("ResourcesPopupWindow.onDismiss");
            }
        });
    }

    public final void prepareToPlay() {
        // Cancels any pending ready check from an earlier channel before the player state is
        // reset.
        aPlayerHandler.removeMessages(PLAYER_READY);
        logger.debug("prepareToPlay");
        isAutoChangeResource = true;
        resetPlayerViews();
        mBuffer = "";
        mOnPrepared = false;
        setVodLoadingVisible(true);
        showChannelState(true);
        resetTimeoutTimer(true);

        Message message = mWorkHandler.obtainMessage();
        message.what = 65329;
        // Replacing any queued play request means quick repeated calls start playback only once.
        mWorkHandler.removeMessages(65329);
        mWorkHandler.sendMessage(message);
    }

    public final void scheduleTimeoutCheck() {
        aPlayerHandler.removeMessages(PLAYER_READY);
        // Restarts the 1000 ms check, so repeated calls keep only the latest one.
        aPlayerHandler.sendEmptyMessageDelayed(PLAYER_READY, 1000);
    }

    public final void pausePlayback() {
        // Pausing is only sent once the player is prepared; earlier calls do nothing.
        if (mOnPrepared) {
            Message message = mWorkHandler.obtainMessage();
            message.what = 65333;
            mWorkHandler.removeMessages(65333);
            mWorkHandler.sendMessage(message);
        }
    }

    @Override
    public void initPresenter() {
        mContext = this;
        mLivePlayerPresenter = new LivePlayerPresenter();
        // The presenter reports back through this view reference, so it must be set before the
        // presenter is used.
        mLivePlayerPresenter.view = this;
    }

    public final void removeDelayedPlayerCheck() {
        aPlayerHandler.removeMessages(CHECK_LOAD_TIMEOUT);
    }

    public final void releaseResources() {
        // All steps share one try, so a throw skips the steps after it. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, and it is run last.
        try {
            epgHandler.removeCallbacksAndMessages(null);
            aPlayerHandler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);

            unregisterReceiver(mTimeReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 双击返回键退出
     */
    public void exitApp() {
        // A second press within 2000 ms of the toast exits; a later press shows the toast again
        // and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.exit_tips, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // isFinish is set before the shutdown messages are queued. History is saved and
            // handlers are released before finish().
            isFinish = true;
            DLService.shutdown();
            logger.debug("to finish");

            mWorkHandler.removeMessages(65339);
            mWorkHandler.removeMessages(65338);
            if (mWorkHandler != null) {
                mWorkHandler.removeMessages(65341);
                mWorkHandler.sendEmptyMessage(65341);
            }
            mWorkHandler.removeMessages(65340);
            Message msg = mWorkHandler.obtainMessage();
            msg.what = 65335;
            mWorkHandler.removeMessages(65335);
            mWorkHandler.sendMessage(msg);
            msg = mWorkHandler.obtainMessage();
            msg.what = 65336;
            mWorkHandler.removeMessages(65336);
            mWorkHandler.sendMessage(msg);
            saveHistory();
            releaseResources();
            finish();
        }
    }

    /**
     * Requires mDecodeInfo. For example, player type 4 with decode type 0 logs "vov hw". Type 1
     * never gets a decode suffix. Unknown player types log an empty string, and unknown decode
     * types log the player name alone.
     */
    public final void logPlayerType() {
        String typeText = "";
        switch (mDecodeInfo.getPlayerType()) {
            case 2:
                typeText = "ijk";
                switch (mDecodeInfo.getDecodeType()) {
                    case 1:
                        typeText += " sf";
                        break;
                    case 0:
                        typeText += " hw";
                        break;
                }
                break;
            case 4:
                typeText =  "vov";
                switch (mDecodeInfo.getDecodeType()) {
                    case 1:
                        typeText += " sf";
                        break;
                    case 0:
                        typeText += " hw";
                        break;
                }
                break;
            case 1:
                typeText =  "mediaplayer";
                break;
            default:
        }
        logger.debug(typeText);
    }
}
