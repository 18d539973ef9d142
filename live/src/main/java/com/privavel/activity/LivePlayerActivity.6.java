package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import core.live.adapter.RightEpgAdapter;
import core.live.contract.LivePlayerView;
import core.live.logic.ChannelManager;
import core.live.logic.LivePlayerPresenter;

import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.lzy.base.ResponseThrowable;
import com.privavel.adapter.LeftMenuAdapter;
import com.privavel.adapter.RightEpgDateAdapter;
import com.privavel.adapter.RightProgramAdapter;
import com.privavel.bean.EpgItem;
import com.privavel.bean.TvBusInfo;
import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;
import com.privavel.dialog.SearchChannelDialog;
import com.privavel.util.Logger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LivePlayerActivity extends BaseMvpActivity<LivePlayerPresenter> implements LivePlayerView {

    @BindView(R.id.ll_menu)
    public LinearLayout ll_menu;



    @BindView(R.id.linear_menu)
    public LinearLayout mLayMenu;

    @BindView(R.id.lv_leftmenu)
    public ListView mLeftMenuListView;
    public LeftMenuAdapter mLeftMenuAdapter;

    @BindView(R.id.lv_rightprogram)
    public ListView mRightProgramListView;
    public RightProgramAdapter mRightProgramAdapter;

    @BindView(R.id.channel_state)
    public RelativeLayout mChannelStateLinear;
    @BindView(R.id.lv_epgmenu)
    public ExpandableListView mRightEpgInfo;

    public RightEpgAdapter mRightEpgAdapter;


    @BindView(R.id.linear_list)
    public RelativeLayout mListLinearLayout;

    @BindView(R.id.lv_epgdate)
    public ListView mRightEpgDateListView;

    public RightEpgDateAdapter mRightEpgDateListViewAdapter;

    @BindView(R.id.txt_epgdate)
    public TextView mEpgDateTxt;

    @BindView(R.id.rl_err)
    public RelativeLayout mRlError;

    @BindView(R.id.linear_setting)
    public LinearLayout linearSetting;

    @BindView(R.id.progressSpeed)
    public TextView mTvSpeed;

    @BindView(R.id.progress_buf)
    public TextView mTvStreamBuf;

    @BindView(R.id.progress_buffering)
    public TextView mTvStreamBuffering;

    @BindView(R.id.tv_player_err)
    public TextView mTvPlayerErr;

    @BindView(R.id.tv_stream_err)
    public TextView mTvStreamErr;

    @BindView(R.id.tv_stream_start)
    public TextView mTvStreamStart;

    @BindView(R.id.vod_load_anim)
    public RelativeLayout vodLoadAnimView;

    @BindView(R.id.tv_fps)
    public TextView mTvFps;

    @BindView(R.id.channel_order)
    public TextView mChannelOrder;

    @BindView(R.id.tv_title)
    public TextView mtvTitle;

    @BindView(R.id.rl_rightarrow)
    public RelativeLayout rlRightarrow;

    @BindView(R.id.rl_leftarrow)
    public RelativeLayout rlLeftarrow;
    @BindView(R.id.number_swich)
    public TextView mNumberText;

    public TvBusInfo mTvBusInfo;
    public Handler aPlayerHandler;
    public WorkHandler mWorkHandler;
    public IjkMediaPlayer mIjkMediaPlayer;
    public List<LiveCategory> classifyList;

    public LiveChannel mCurLiveChannelInfo;
    public List<LiveChannel> mSwitchLiveChannels;
    public boolean mOnPrepared = false;
    public boolean mOnError = false;
    public int mCurrentClassifyPos;
    public int mCurrentChannelPos;
    public int mSelectCurrentClassifyPos;
    public int mSelectCurrentChannelPos;
    public String mTitle;

    public int pathPos = 0;
    public LiveChannel now_video;

    public int mTvOnPrepared;

    public String mResolution;
    public boolean mVideoBuffering;
    public long mBeginTime;  //起播时间
    public long mBufferingBeginTime; //缓冲时间
    public long mIjkBegintime;  //ijk 播放起播时间

    public long mP2pDownload;
    public long mP2pUpload;
    public long mP2pDownload_p2p;
    public String mP2pStatus;
    public String mPlayUrl;
    public String mTvplayurl;
    public boolean isPlayed;
    public List<EpgItem> epgListOfOneDay;
    public String mCurDate;
    public String mBuffer;
    public List<EpgItem> epgList;
    public int EPG_DEF_POS ;
    public Context mContext;
    public boolean isBox;
    public List<EpgItem> now_video_epgList;
    public SearchChannelDialog searchChannelDialog;

    public Logger logger;


    public final void setClickListeners() {
        // A tap outside the lists closes both the channel list and the channel state overlay.
        mLayMenu.setOnClickListener(v -> {
            setChannelListVisible(this,false);
            setChannelStateVisible(this,false);
        });


        rlRightarrow.setOnClickListener(view -> {
            TimeZone.setDefault(TimeZone.getDefault());
            Date date = Calendar.getInstance().getTime();
            // The header shows the month and year in the default locale, e.g. "Mar-2024".
            SimpleDateFormat formater = new SimpleDateFormat("MMM-yyyy");
            String date_string = formater.format(date);
            mEpgDateTxt.setText(date_string);
            mLeftMenuListView.setVisibility(View.GONE);
            rlLeftarrow.setVisibility(View.VISIBLE);
            rlRightarrow.setVisibility(View.GONE);
            mRightEpgDateListView.setVisibility(View.VISIBLE);
            // The date list, the adapter's selected row and its refresh all use EPG_DEF_POS, so
            // opening it always lands on the default date.
            mRightEpgDateListView.setSelection(getEpgDefPos(LivePlayerActivity.this));
            getRightEpgDateListViewAdapter(LivePlayerActivity.this).setmSelected(getEpgDefPos(LivePlayerActivity.this));
            getRightEpgDateListViewAdapter(LivePlayerActivity.this).notifyDataSetChanged(getEpgDefPos(LivePlayerActivity.this));
            if (getCurLiveChannelInfo(LivePlayerActivity.this) != null) {
                try {
                    // Integer.valueOf throws on a non-numeric alias, and the catch turns that into
                    // no EPG request.
                    int alias = Integer.valueOf(getCurLiveChannelInfo(LivePlayerActivity.this).getAlias());
                    if (!getCurLiveChannelInfo(LivePlayerActivity.this).isIsmatch() && getCurLiveChannelInfo(LivePlayerActivity.this).isHasepg()) {
                        sendChannelSwitchMessage(alias);
                    }
                } catch (Exception ignored) {

                }
            }

        });
        rlLeftarrow.setOnClickListener(v -> {
            mLeftMenuListView.setVisibility(View.VISIBLE);
            rlLeftarrow.setVisibility(View.GONE);
            rlRightarrow.setVisibility(View.VISIBLE);
            // Returning to the category column also refreshes the EPG date through the EPG
            // handler.
            getEpgHandler(this).sendEmptyMessage(UPDATE_EPG_DATE);
        });
        // The channel overlays are closed before the decode popup opens, so they do not cover it.
        linearSetting.setOnClickListener(v -> {
            setChannelListVisible(this,false);
            setChannelStateVisible(this,false);
            invokeShowDecodePopupWindow(this);

        });

    }

    public final void refreshRightProgram() {
        // This needs a playing channel with an order and an adapter. It copies the playing
        // positions into the selection, so mCurrentClassifyPos must be a valid index into
        // classifyList.
        if (now_video != null && !TextUtils.isEmpty(now_video.getOrder()) && mRightProgramAdapter != null) {
            rightProList.clear();
            mSelectCurrentClassifyPos = mCurrentClassifyPos;
            mSelectCurrentChannelPos = mCurrentChannelPos;
            mTitle = classifyList.get(mSelectCurrentClassifyPos).getClassify();
            setTitleText(mTitle);
            mLeftMenuListView.setSelection(mSelectCurrentClassifyPos);
            mLeftMenuAdapter.setSelectedPosition(mSelectCurrentClassifyPos);
            // The list is cleared and refilled in place, so the adapter keeps the same list
            // object.
            rightProList.addAll(ChannelManager.getChannelsOfClassify(mSelectCurrentClassifyPos));
            // The adapter is told which order to mark, and the list then gets focus and scrolls to
            // the playing channel.
            mRightProgramAdapter.notifyDataSetChanged(now_video.getOrder());
            mRightProgramListView.setFocusable(true);
            mRightProgramListView.setFocusableInTouchMode(true);
            mRightProgramListView.requestFocus();
            mRightProgramListView.setSelection(mSelectCurrentChannelPos);

        }
    }

    public List<LiveChannel> rightProList;





    public final void resetPlayerViews() {

        mTvStreamBuffering.setText(" ");
        // The speed label reads as zero until new stats arrive.
        mTvSpeed.setText(getString(R.string.speed) + "0KBps");
        mTvStreamBuf.setText(getString(R.string.stream_buf) + "");
        mTvPlayerErr.setText(getString(R.string.player_err) + "");
        mTvStreamErr.setText(getString(R.string.stream_err) + "");
        mTvStreamStart.setText(" ");
        mTvFps.setText("");
        // Resetting these lets the next stream count prepare events and buffering again from zero.
        mTvOnPrepared = 0;
        mResolution = "";
        mVideoBuffering = false;

    }
    public long currentTime;

    /**
     * Static setters like this one store the value and return it, so callers can assign and use it
     * in one expression.
     */
    public static int setPathPos(LivePlayerActivity activity, int pathPos) {
        activity.pathPos = pathPos;
        return activity.pathPos;
    }

    public static LiveChannel setNowVideo(LivePlayerActivity activity, LiveChannel nowVideo) {
        activity.now_video = nowVideo;
        return activity.now_video;
    }

    public static String setP2pStatus(LivePlayerActivity activity, String p2pStatus) {
        activity.mP2pStatus = p2pStatus;
        return activity.mP2pStatus;
    }

    public static void invokeSuperMethod(LivePlayerActivity activity, String text) {
        activity.callSuperMethod(text);
    }

    public static String setTvPlayUrl(LivePlayerActivity activity, String tvPlayUrl) {
        activity.mTvplayurl = tvPlayUrl;
        return activity.mTvplayurl;
    }

    public static String setPlayUrl(LivePlayerActivity activity, String playUrl) {
        activity.mPlayUrl = playUrl;
        return activity.mPlayUrl;
    }

    public static boolean setPlayed(LivePlayerActivity activity, boolean played) {
        activity.isPlayed = played;
        return activity.isPlayed;
    }

    public static String setBuffer(LivePlayerActivity activity, String buffer) {
        activity.mBuffer = buffer;
        return activity.mBuffer;
    }

    public static boolean setOnError(LivePlayerActivity activity, boolean onError) {
        activity.mOnError = onError;
        return activity.mOnError;
    }


    public static LiveChannel setCurLiveChannelInfo(LivePlayerActivity activity, LiveChannel channelInfo) {
        activity.mCurLiveChannelInfo = channelInfo;
        return activity.mCurLiveChannelInfo;
    }

    public static long setP2pDownloadP2p(LivePlayerActivity activity, long p2pDownload) {
        activity.mP2pDownload_p2p = p2pDownload;
        return activity.mP2pDownload_p2p;
    }

    public static long setP2pUpload(LivePlayerActivity activity, long p2pUpload) {
        activity.mP2pUpload = p2pUpload;
        return activity.mP2pUpload;
    }

    public static void setVodLoadingFromActivity(LivePlayerActivity activity, boolean show) {
        // The flag is passed to stopP2pPlay.
        activity.stopP2pPlay(show);
    }

    public static boolean setOnPrepared(LivePlayerActivity activity, boolean onPrepared) {
        activity.mOnPrepared = onPrepared;
        return activity.mOnPrepared;
    }

    public static long setBeginTime(LivePlayerActivity activity, long beginTime) {
        activity.mBeginTime = beginTime;
        return activity.mBeginTime;
    }

    public static boolean setVideoBuffering(LivePlayerActivity activity, boolean videoBuffering) {
        activity.mVideoBuffering = videoBuffering;
        return activity.mVideoBuffering;
    }

    public static long setBufferingBeginTime(LivePlayerActivity activity, long bufferingBeginTime) {
        activity.mBufferingBeginTime = bufferingBeginTime;
        return activity.mBufferingBeginTime;
    }

    // Appends the digit to the typed channel number (up to 4 digits) and restarts the hide timer.
    public final void showNumberInput(String number) {

        String temp = mNumberText.getText().toString();
        if (temp != null) {
            // Once four digits are shown, the next digit starts a new number, e.g. "1234" then "5"
            // shows "5".
            if (temp.length() >= 4) {
                mNumberText.setText(number);
            } else {
                mNumberText.setText(mNumberText.getText() + number);
            }

        }

        // Removing before re-posting keeps a single pending hide, so the input hides 3 s after the
        // last digit, not the first.
        aPlayerHandler.removeMessages(HANDLER_HIDE_NUMBER_INPUT);
        aPlayerHandler.sendEmptyMessageDelayed(HANDLER_HIDE_NUMBER_INPUT, 3000L);

    }

    public static long setP2pDownload(LivePlayerActivity activity, long p2pDownload) {
        activity.mP2pDownload = p2pDownload;
        return activity.mP2pDownload;
    }

    public static String invokeResolvePlayUrl(LivePlayerActivity activity, String url, int index) {
        return activity.resolvePlayUrl(url, index);
    }


    public static void invokeRecordSwitchChannel(LivePlayerActivity activity, LiveChannel channel) {
        activity.recordSwitchChannel(channel);
    }

    public static long setIjkBeginTime(LivePlayerActivity activity, long ijkBeginTime) {
        activity.mIjkBegintime = ijkBeginTime;
        return activity.mIjkBegintime;
    }

    public final void setVodLoadingVisible(boolean show) {
        if (vodLoadAnimView != null) {
            if (show) {
                // Visibility is changed only when it differs, so repeated calls do nothing.
                if (vodLoadAnimView.getVisibility() == View.GONE)
                    vodLoadAnimView.setVisibility(View.VISIBLE);
            } else {
                if (vodLoadAnimView.getVisibility() == View.VISIBLE)
                    vodLoadAnimView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This message code for aPlayerHandler must not clash with the other codes posted to that
     * handler.
     */
    public static final int HANDLER_HIDE_NUMBER_INPUT = 301;


    public final void showChannelState(boolean show) {
        if (show) {


            if (now_video != null) {

                try {
                    // The list is cleared before the alias is parsed, so a non-numeric alias still
                    // empties it, and the exception skips the EPG request.
                    now_video_epgList.clear();
                    int alias = Integer.valueOf(now_video.getAlias());
                    if (!now_video.isIsmatch() && now_video.isHasepg()) {
                        sendChannelSwitchMessage(alias);
                    }
                } catch (Exception ignored) {

                }
            }

            updateEpgProgress();

            if (now_video != null) {
                mChannelOrder.setText(now_video.getOrder());
                updateChannelTitle();

            }
            mChannelStateLinear.setVisibility(View.VISIBLE);
            mRlError.setVisibility(View.VISIBLE);

            // Each show restarts the 15 s auto-hide. Hiding also removes the pending message, so a
            // stale hide cannot fire later.
            aPlayerHandler.removeMessages(HANDLER_HIDE_CHANNEL_STATE);
            aPlayerHandler.sendEmptyMessageDelayed(HANDLER_HIDE_CHANNEL_STATE, 15000L);
        } else {
            aPlayerHandler.removeMessages(HANDLER_HIDE_CHANNEL_STATE);
            mChannelStateLinear.setVisibility(View.GONE);
            mRlError.setVisibility(View.GONE);
        }
    }

    /**
     * This message code for aPlayerHandler is posted with a 15 s delay by showChannelState.
     */
    public static final int HANDLER_HIDE_CHANNEL_STATE = 400;




    public void sendChannelSwitchMessage(int alias) {
        Message message = aPlayerHandler.obtainMessage();
        message.what = UPDATE_EPG_ONE_CHANNEL;
        message.arg1 = alias;
        // Dropping any queued request means a quick run of calls sends only the last alias, 200 ms
        // after the final call.
        aPlayerHandler.removeMessages(UPDATE_EPG_ONE_CHANNEL);
        aPlayerHandler.sendMessageDelayed(message, 200L);
    }



    public final void showSearchDialog(String channel) {
        // The dialog is created once and reused. Its data is cleared on every show, and a speech
        // search runs only for a non-empty channel.
        if (searchChannelDialog == null) {
            searchChannelDialog = new SearchChannelDialog(mContext, 102);
            searchChannelDialog.setOnDismissListener(onDismissListener);
        }
        searchChannelDialog.clearData();
        searchChannelDialog.showDialog();
        if (!TextUtils.isEmpty(channel)) {
            searchChannelDialog.speechSearch(channel);
        }
    }

    public MyDialogDismissListener onDismissListener;


    public static void cancelWorkTask( LivePlayerActivity activity) {
        Handler mWorkHandler = activity.mWorkHandler;
        if (mWorkHandler != null) {
            // Only removeMessages affects the queue. The obtained message is never sent.
            mWorkHandler.obtainMessage().what = 65340;
            activity.mWorkHandler.removeMessages(65340);
        }
    }

    public static List setSwitchLiveChannels(LivePlayerActivity activity, List switchLiveChannels) {
        activity.mSwitchLiveChannels = switchLiveChannels;
        return activity.mSwitchLiveChannels;
    }

    public static void invokeAttachPlayer(LivePlayerActivity activity, IjkMediaPlayer player) {
        activity.attachPlayer(player);
    }

    public final void showListView(boolean show) {
        if (show) {
            // The layout is built only when the list is hidden, but the hide timer restarts on
            // every call.
            if (mListLinearLayout.getVisibility() != View.VISIBLE) {
                if (!isBox) {
                    logger.log("showListView no-TV");

                    ll_menu.setVisibility(View.VISIBLE);
                    rlRightarrow.setVisibility(View.VISIBLE);
                    rlLeftarrow.setVisibility(View.GONE);
                    linearSetting.setVisibility(View.VISIBLE);
                    mLeftMenuListView.setVisibility(View.VISIBLE);
                } else {
                    logger.log("showListView TV");
                    ll_menu.setVisibility(View.GONE);
                    rlRightarrow.setVisibility(View.VISIBLE);
                    rlLeftarrow.setVisibility(View.VISIBLE);
                    linearSetting.setVisibility(View.GONE);

                    // On a box the category column stays hidden unless it holds focus, so the
                    // D-pad focus is not lost.
                    if (!mLeftMenuListView.hasFocus()) {
                        mLeftMenuListView.setVisibility(View.GONE);
                    }
                }

                mListLinearLayout.setVisibility(View.VISIBLE);
            }

            resetHideTimer();

        } else {

            ll_menu.setVisibility(View.GONE);
            rlRightarrow.setVisibility(View.GONE);
            rlLeftarrow.setVisibility(View.GONE);
            linearSetting.setVisibility(View.GONE);
            mLeftMenuListView.setVisibility(View.GONE);

            mListLinearLayout.setVisibility(View.GONE);

            // Closing the list asks the EPG handler to refresh the date view.
            epgHandler.sendEmptyMessage(UPDATE_EPG_DATE);
        }
    }

    public final void setTitleText(String mTitle) {
        if (mtvTitle != null) {
            mtvTitle.setText(mTitle);
        }
    }

    public static IjkMediaPlayer setIjkMediaPlayer(LivePlayerActivity activity, IjkMediaPlayer player) {
        activity.mIjkMediaPlayer = player;
        return activity.mIjkMediaPlayer;
    }

    @Override
    public void onEpgError(String alias) {



        logger.log("getEpgOnError:" + alias + " " + mCurDate + " now:" + (now_video != null ? now_video.getAlias() : null) + " cur:" + (mCurLiveChannelInfo != null ? mCurLiveChannelInfo.getAlias() : null));
        if (mListLinearLayout.getVisibility() == View.VISIBLE) {
            if (mRightEpgDateListView.isFocused() || mRightProgramSelectedToChangeEpg) {
                // While the date list is focused or a programme was picked to change the EPG,
                // errors for any channel but the current one are ignored. mCurLiveChannelInfo must
                // be non-null here.
                if (!alias.equals(mCurLiveChannelInfo.getAlias())) {
                    return;
                }
                epgList.clear();
                epgListOfOneDay.clear();
                mRightEpgAdapter.notifyDataSetChanged();
                epgHandler.sendEmptyMessage(UPDATE_EPG_CHANNEL_ERROR);
            }
        }

        // now_video must be non-null here. When the failed alias is the playing channel, its EPG
        // is cleared before the progress is redrawn.
        if (alias.equals(now_video.getAlias().trim())) {
            now_video_epgList.clear();
            updateEpgProgress();
        }
        if (!mRightProgramSelectedToChangeEpg) {
            updateEpgProgress();
        }


    }

    public static TvBusInfo setTvBusInfo(LivePlayerActivity activity, TvBusInfo tvBusInfo) {
        activity.mTvBusInfo = tvBusInfo;
        return activity.mTvBusInfo;
    }

    @Override
    public void addDisposable(d.a.b.b disposable) {
        super.addDisposable(disposable);
    }

    public static void scheduleWorkMessage(LivePlayerActivity activity, long delayMillis) {
        Message message = activity.mWorkHandler.obtainMessage();
        message.what = 65339;
        // Removing first keeps at most one pending 65339 message, so rescheduling replaces the
        // earlier delay. mWorkHandler must already be set.
        activity.mWorkHandler.removeMessages(65339);
        activity.mWorkHandler.sendMessageDelayed(message, delayMillis);
    }

    @Override
    public void onRequestError(String flag, ResponseThrowable throwable) {
        logger.log(flag + " " + throwable.code + " " + throwable.message);
    }


    @SuppressLint("HandlerLeak")
    public Handler epgHandler;

    /**
     * These are the message codes handled by the EPG handler, and UPDATE_EPG_ONE_CHANNEL carries
     * the alias in arg1.
     */
    public static final int UPDATE_EPG_CHANNEL_ERROR = 10007;
    public static final int UPDATE_EPG_ONE_CHANNEL = 10010;
    public static final int UPDATE_EPG_DATE = 10004;


    // Fills the EPG list with the items of the given date; on the default date the
    // programme airing at currentTime is selected.
    public void loadEpgOfDate(String mCurDate) {
        // When epgList is null or empty, mCurDate and the one-day list keep their previous
        // contents.
        if (epgList != null && epgList.size() > 0) {
            this.mCurDate = mCurDate;
            epgListOfOneDay.clear();
            int selectItem = 0;
            int j = 0;
            for (int i = 0; i < epgList.size(); i++) {
                EpgItem epgItem = epgList.get(i);
                // This is a substring match, so any item whose time text contains the date string
                // is counted for that day.
                if (epgItem.getTime().trim().contains(this.mCurDate)) {
                    epgListOfOneDay.add(epgItem);

                    // The time field is split on "-" and parts 0 and 2 are taken as start and end,
                    // so a field with fewer than three parts never becomes the selected item. Both
                    // parts must parse as longs to compare with currentTime.
                    String[] times = epgItem.getTime().split("-");
                    if (times != null && times.length > 2) {
                        long timeIn = Long.valueOf(times[0]);
                        long timeOut = Long.valueOf(times[2]);
                        if (timeIn <= currentTime && timeOut >= currentTime) {
                            // j counts only items of this date, so selectItem indexes
                            // epgListOfOneDay, not epgList. If no item spans currentTime, the
                            // first item of the day stays selected.
                            selectItem = j;
                        }
                    }
                    j++;
                }
            }
            // The airing programme is highlighted only when the default date is shown. Any other
            // date scrolls to the top and passes -1, so no row is marked.
            if (this.mRightEpgDateListView.getSelectedItemPosition() == EPG_DEF_POS || mRightEpgDateListViewAdapter.getmSelected() == EPG_DEF_POS) {
                mRightEpgInfo.setSelection(selectItem);
                mRightEpgAdapter.setEpgList(epgListOfOneDay, selectItem);
            } else {
                mRightEpgInfo.setSelection(0);
                mRightEpgAdapter.setEpgList(epgListOfOneDay, -1);
            }

        }
    }


    public boolean mRightProgramSelectedToChangeEpg;
}
