package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import app.live.adapter.RightEpgAdapter;
import app.live.contract.LiveStateListener;
import app.live.presenter.LiveDataManager;
import app.live.presenter.LivePlayerPresenter;

import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.lzy.base.ResponseThrowable;
import com.privavel.adapter.LeftMenuAdapter;
import com.privavel.adapter.RightProgramAdapter;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.EpgItem;
import com.privavel.bean.LiveChannelAndEpg;
import com.privavel.bean.SettingsEvent;
import com.privavel.bean.TvBusInfo;
import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;
import com.privavel.dialog.SearchChannelDialog;
import com.privavel.util.Logger;
import com.privavel.util.SharedPreferencesUtils;
import com.privavel.view.popupwindow.EpgStylePopupWindow;
import mvp.base.view.MvpView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Live playback screen. As a LiveStateListener it receives EPG request start and error callbacks
 * and request failures.
 */
public class LivePlayerNewActivity extends BaseMvpActivity<LivePlayerPresenter> implements LiveStateListener {

    // ********************************************************
    // 直播相关
    // ********************************************************
    public List<LiveCategory> classifyList;
    public List<EpgItem> epgListOfOneDay;
    public List<EpgItem> epgList;
    public List<EpgItem> now_video_epgList;
    public String mCurDate;
    public LiveChannel now_video;
    public List<LiveChannel> rightProList;
    public int mSelectCurrentClassifyPos;
    public TvBusInfo mTvBusInfo;
    public String mPlayUrl;

    public boolean isNeedPwd;
    public int EPG_DEF_POS;

    public List<String> epgDateList;
    public RightEpgAdapter mRightEpgAdapter;
    public boolean mRightProgramSelectedToChangeEpg;
    public Calendar cDar;
    public String selectDateStr;

    @BindView(R.id.channel_state)
    public RelativeLayout mChannelStateLinear;

    @BindView(R.id.number_swich)
    public TextView mNumberText;

    @BindView(R.id.channel_order)
    public TextView mChannelOrder;
    @BindView(R.id.tv_title)
    public TextView mtvTitle;
    @BindView(R.id.txt_epg1)
    public TextView mTvEpg1;

    // 流媒体相关
    @BindView(R.id.tv_stream_start)
    public TextView mTvStreamStart;
    @BindView(R.id.progress_buffering)
    public TextView mTvStreamBuffering;
    @BindView(R.id.progressSpeed)
    public TextView mTvSpeed;
    @BindView(R.id.progress_buf)
    public TextView mTvStreamBuf;
    @BindView(R.id.tv_player_err)
    public TextView mTvPlayerErr;
    @BindView(R.id.tv_stream_err)
    public TextView mTvStreamErr;
    @BindView(R.id.tv_fps)
    public TextView mTvFps;
    @BindView(R.id.vod_load_anim)
    public RelativeLayout vodLoadAnimView;
    @BindView(R.id.relative_main)
    public RelativeLayout relaMain;
    @BindView(R.id.rl_err)
    public RelativeLayout mRlError;
    @BindView(R.id.linear_list)
    public RelativeLayout mListLinearLayout;

    @BindView(R.id.lv_epgdate)
    public ListView mRightEpgDateListView;
    @BindView(R.id.lv_rightprogram)
    public ListView mRightProgramListView;

    public EpgStylePopupWindow mEpgStylePopupWindow;
    public RightProgramAdapter mRightProgramAdapter;

    public String todayStr;
    public MyDialogDismissListener onDismissListener;
    // 搜索频道dialog
    public SearchChannelDialog searchChannelDialog;

    public void postChannelChange(int p) {
        // 延迟发送10010消息，连续调用只保留最后一次
        Message msg = aPlayerHandler.obtainMessage();
        msg.what = 10010;
        msg.arg1 = p;
        aPlayerHandler.removeMessages(10010);
        aPlayerHandler.sendMessageDelayed(msg, 200);
    }

    // ********************************************************
    // 播放器相关
    // ********************************************************
    public Handler aPlayerHandler;

    public IjkMediaPlayer mIjkMediaPlayer;
    public long mIjkBegintime;
    public boolean mVideoBuffering; // 播放器是否正在缓存
    public long mBufferingBeginTime;
    public boolean mOnPrepared = false;
    public boolean mOnError = false;
    public int mTvOnPrepared;
    public String mResolution;
    public String mTvplayurl;

    public Context mContext;
    public List<LiveChannel> mSwitchLiveChannels;
    public int mCurrentClassifyPos;
    public int mCurrentChannelPos;
    public LiveChannel mCurLiveChannelInfo;
    public String mTitle;
    public String mEpgViewAlias;

    public int pathPos;
    public LeftMenuAdapter mLeftMenuAdapter;
    public boolean isPlayed;

    // logcat调试输出工具类
    public Logger logger;

    public long mP2pDownload;
    public long mP2pDownload_p2p;
    public long mP2pUpload;

    public String mP2pStatus;

    public WorkHandler mWorkHandler;

    @SuppressLint("HandlerLeak")
    // 延迟更新数据的handler
    public Handler epgHandler;

    /**
     * 重置流媒体状态信息
     */
    public final void resetStreamInfo() {
        mTvStreamBuffering.setText(" ");
        mTvSpeed.setText(getString(R.string.speed) + "0KBps");
        mTvStreamBuf.setText(getString(R.string.stream_buf) + "");
        mTvPlayerErr.setText(getString(R.string.player_err) + "");
        mTvStreamErr.setText(getString(R.string.stream_err) + "");
        mTvStreamStart.setText(" ");
        mTvFps.setText("");
        mTvOnPrepared = 0;
        mResolution = "";
        mVideoBuffering = false;
    }

    /**
     * 保存观看历史
     */
    public final void saveHistory() {
        logger.debug("saveHistory.... " + mCurrentClassifyPos + " "
                + mCurrentChannelPos);

        // 保存直播的历史位置
        // 先保存分类的位置，再保存频道的位置
        if (now_video != null) {
            // History is saved only for channels with a classify id. A position of -1 skips its
            // key, so the value saved earlier stays. Positions are stored as strings.
            if (now_video.getClassifyId() != -1) {
                if (-1 != mCurrentClassifyPos) {
                    SharedPreferencesUtils.saveClassifyPos(mContext, "" + mCurrentClassifyPos);
                }
                if (-1 != mCurrentChannelPos) {
                    SharedPreferencesUtils.saveChannelPos(mContext, "" + mCurrentChannelPos);
                }
            }
        }
    }

    /**
     * 延迟1秒向WorkHandler发送65340消息
     */
    public final void scheduleWorkMessage() {
        Handler mWorkHandler = this.mWorkHandler;
        if (mWorkHandler != null) {
            mWorkHandler.obtainMessage().what = 65340;
            // Removing any pending 65340 first collapses repeated calls into one, sent 1 s after
            // the last call. Nothing is scheduled while mWorkHandler is null.
            this.mWorkHandler.removeMessages(65340);
            this.mWorkHandler.sendEmptyMessageDelayed(65340, 1000);
        }
    }

    public static void accessSetEpgVisible(LivePlayerNewActivity activity, boolean visible) {
        activity.setEpgVisible(visible);
    }

    public static void accessLoadTodayEpg(LivePlayerNewActivity activity, int pos) {
        activity.loadTodayEpg(pos);
    }

    /**
     * Like the other static set methods, this assigns the field and returns the same value, so a
     * call can be used as an expression.
     */
    public static String setP2pStatus(LivePlayerNewActivity activity, String mP2pStatus) {
        activity.mP2pStatus = mP2pStatus;
        return mP2pStatus;
    }

    public static String setEpgViewAlias(LivePlayerNewActivity activity, String mEpgViewAlias) {
        activity.mEpgViewAlias = mEpgViewAlias;
        return mEpgViewAlias;
    }

    public static boolean setOnPrepared(LivePlayerNewActivity activity, boolean mOnPrepared) {
        activity.mOnPrepared = mOnPrepared;
        return mOnPrepared;
    }

    public static String setTvPlayUrl(LivePlayerNewActivity activity, String mTvplayurl) {
        activity.mTvplayurl = mTvplayurl;
        return mTvplayurl;
    }

    public static String setPlayUrl(LivePlayerNewActivity activity, String mPlayUrl) {
        activity.mPlayUrl = mPlayUrl;
        return mPlayUrl;
    }

    public static boolean setVideoBuffering(LivePlayerNewActivity activity, boolean mVideoBuffering) {
        activity.mVideoBuffering = mVideoBuffering;
        return mVideoBuffering;
    }

    public static boolean setOnError(LivePlayerNewActivity activity, boolean mOnError) {
        activity.mOnError = mOnError;
        return mOnError;
    }

    public static int setPathPos(LivePlayerNewActivity activity, int pathPos) {
        activity.pathPos = pathPos;
        return pathPos;
    }

    public static LiveChannel setNowVideo(LivePlayerNewActivity activity, LiveChannel now_video) {
        activity.now_video = now_video;
        return now_video;
    }

    public static long setP2pDownloadP2p(LivePlayerNewActivity activity, long mP2pDownload_p2p) {
        activity.mP2pDownload_p2p = mP2pDownload_p2p;
        return mP2pDownload_p2p;
    }

    public static long setP2pUpload(LivePlayerNewActivity activity, long mP2pUpload) {
        activity.mP2pUpload = mP2pUpload;
        return mP2pUpload;
    }

    /**
     * Restarts message 300 so it fires 2 s after the latest call.
     */
    public static void restartEpgTipTimer(LivePlayerNewActivity activity) {
        activity.aPlayerHandler.removeMessages(300);
        activity.aPlayerHandler.sendEmptyMessageDelayed(300, 2 * 1000);
    }

    public static boolean setPlayed(LivePlayerNewActivity activity, boolean isPlayed) {
        activity.isPlayed = isPlayed;
        return isPlayed;
    }

    public static long setIjkBeginTime(LivePlayerNewActivity activity, long mIjkBegintime) {
        activity.mIjkBegintime = mIjkBegintime;
        return mIjkBegintime;
    }

    public static long setBufferingBeginTime(LivePlayerNewActivity activity, long mBufferingBeginTime) {
        activity.mBufferingBeginTime = mBufferingBeginTime;
        return mBufferingBeginTime;
    }

    public static LiveChannel setCurLiveChannelInfo(LivePlayerNewActivity activity,
            LiveChannel mCurLiveChannelInfo) {
        activity.mCurLiveChannelInfo = mCurLiveChannelInfo;
        return mCurLiveChannelInfo;
    }

    public static long setP2pDownload(LivePlayerNewActivity activity, long mP2pDownload) {
        activity.mP2pDownload = mP2pDownload;
        return mP2pDownload;
    }

    public static void accessRequestEpg(LivePlayerNewActivity activity, LiveChannel channel) {
        activity.requestEpg(channel);
    }

    public static void accessSetChannelListVisible(LivePlayerNewActivity activity, boolean visible) {
        activity.setChannelListVisible(visible);
    }

    /**
     * Restarts message 200 so it fires 15 s after the latest call. Each call pushes the deadline
     * back.
     */
    public static void restartListHideTimer(LivePlayerNewActivity activity) {
        activity.aPlayerHandler.removeMessages(200);
        activity.aPlayerHandler.sendEmptyMessageDelayed(200, 15 * 1000);
    }

    public static List setSwitchLiveChannels(LivePlayerNewActivity activity, List mSwitchLiveChannels) {
        activity.mSwitchLiveChannels = mSwitchLiveChannels;
        return mSwitchLiveChannels;
    }

    public static String accessRequestPlayUrl(LivePlayerNewActivity activity, String ch, int pos) {
        return activity.requestPlayUrl(ch, pos);
    }

    /**
     * 选中左侧分类，刷新右侧频道列表
     */
    public static void selectClassify(LivePlayerNewActivity activity, int classifyPos) {
        // Re-selecting the category that is already selected does nothing, so the list is neither
        // reloaded nor scrolled back to the top.
        if (activity.mSelectCurrentClassifyPos != classifyPos) {
            activity.mSelectCurrentClassifyPos = classifyPos;
            activity.mLeftMenuAdapter.setSelectedPosition(classifyPos);
            LiveCategory c = activity.classifyList.get(classifyPos);
            activity.setEpgVisible(true);
            try {
                activity.mTitle = c.getClassify();
                activity.setTitleText(activity.mTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.rightProList.clear();

            // A password-protected category (isNeedPwd set, password neither empty nor "0") leaves
            // the right list empty; its channels are not loaded here.
            if (activity.isNeedPwd && !TextUtils.isEmpty(c.getPwd()) && !"0".equals(c.getPwd())) {
                activity.mRightProgramAdapter.notifyDataSetChanged();
            } else {
                activity.rightProList.addAll(LiveDataManager.getChannelsOfCategory(classifyPos));

                // now_video must be non-null here, because its order is passed to the adapter for
                // the current channel.
                activity.mRightProgramAdapter.notifyDataSetChanged(activity.now_video.getOrder());

                activity.mRightProgramListView.setSelection(0);
            }
        }
    }

    public static void accessSelectEpgChannel(LivePlayerNewActivity activity, LiveChannelAndEpg epg) {
        activity.selectEpgChannel(epg);
    }

    public static void accessShowPlayerStats(LivePlayerNewActivity activity, IjkMediaPlayer player) {
        activity.showPlayerStats(player);
    }

    /**
     * 选中EPG日期，按所选日期筛选节目单
     */
    public static void selectEpgDate(LivePlayerNewActivity activity, int position) {
        activity.mRightProgramListView.setFocusable(true);
        activity.mRightProgramListView.setFocusableInTouchMode(true);

        String str = activity.epgDateList.get(position);
        // Pads one-digit days, e.g. "5" to "05", so selectDateStr comes out as yyyyMMdd, the same
        // shape loadTodayEpg formats. A non-numeric entry throws NumberFormatException in the
        // Integer.valueOf comparisons below.
        if (str.length() < 2) {
            str = "0" + str;
        }
        activity.cDar.setTime(new Date());
        int year = activity.cDar.get(Calendar.YEAR);
        int month = activity.cDar.get(Calendar.MONTH) + 1;
        // epgDateList holds day numbers, and EPG_DEF_POS is today's entry. An earlier entry with a
        // larger day belongs to the previous month: with today's entry "02" in month 1, an earlier
        // "30" gives month 12 of the previous year.
        if (position < activity.EPG_DEF_POS
                && (Integer.valueOf(str) > Integer
                .valueOf(activity.epgDateList.get(activity.EPG_DEF_POS)))) {
            month--;
            if (month == 0) {
                year--;
                month = 12;
            }
            String monthStr = "" + month;
        }
        // Likewise, a later entry with a smaller day belongs to the next month: in month 12, a
        // later "01" gives month 1 of the next year.
        if (position > activity.EPG_DEF_POS
                && (Integer.valueOf(str) < Integer
                .valueOf(activity.epgDateList.get(activity.EPG_DEF_POS)))) {
            month++;
            if (month == 13) {
                year++;
                month = 1;
            }
            String monthStr = "" + month;
        }
        // The month is padded too, so month 3 with day "05" gives the year followed by "0305".
        activity.selectDateStr = year
                + (String.valueOf(month).length() < 2 ? "0" + month : "" + month) + str;
        activity.filterEpgByDate(activity.selectDateStr);
    }

    public static IjkMediaPlayer setIjkMediaPlayer(LivePlayerNewActivity activity,
            IjkMediaPlayer mIjkMediaPlayer) {
        activity.mIjkMediaPlayer = mIjkMediaPlayer;
        return mIjkMediaPlayer;
    }

    public static TvBusInfo setTvBusInfo(LivePlayerNewActivity activity, TvBusInfo mTvBusInfo) {
        activity.mTvBusInfo = mTvBusInfo;
        return mTvBusInfo;
    }

    /**
     * 延迟播放当前频道
     *
     * @param delay 延迟多少毫秒
     */
    public static void playNowVideoDelayed(final LivePlayerNewActivity activity, long delay) {
        LiveChannel nowVideo = activity.now_video;
        if (nowVideo != null) {
            List<ChannelUrlItem> urls = LiveDataManager.getChannelUrls(nowVideo.getAlias(),
                    activity.now_video.getUrl());
            if (urls != null && urls.size() > 0) {
                // Playback stops at once, while the restart (65329, arg1 1) waits for the delay.
                // Removing any pending 65329 first means only the latest request runs.
                activity.stopPlayback();
                Message msg = activity.mWorkHandler.obtainMessage();
                msg.what = 65329;
                msg.arg1 = 1;
                activity.mWorkHandler.removeMessages(65329);
                activity.mWorkHandler.sendMessageDelayed(msg, delay);
                // Posted to the UI thread so this method can be called from a worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setVodLoadAnimVisible(true);
                    }
                });
            } else {
                // With no URLs, only a toast is shown and the current playback is not stopped.
                activity.superShowToast(activity.mContext.getString(R.string.play_address_empty));
            }
        }
    }

    /**
     * 显示或隐藏加载动画
     *
     * @param visible
     */
    public final void setVodLoadAnimVisible(boolean visible) {
        if (vodLoadAnimView != null) {
            if (visible) {
                // Only GONE and VISIBLE are switched; an INVISIBLE view is left as it is.
                if (vodLoadAnimView.getVisibility() == View.GONE) {
                    vodLoadAnimView.setVisibility(View.VISIBLE);
                }
            } else {
                if (vodLoadAnimView.getVisibility() == View.VISIBLE) {
                    vodLoadAnimView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置channel_state控件的显示状态
     *
     * @param isShow
     */
    public final void setChannelStateVisible(boolean isShow) {
        if (isShow) {
            try {
                // 1.显示出来,去请求接口
                if (now_video != null) {
                    now_video_epgList.clear();
                    // A non-numeric alias throws here. The catch below then skips the EPG request,
                    // but now_video_epgList has already been cleared.
                    int videoAlias = Integer.valueOf(now_video.getAlias()).intValue();
                    // EPG is requested only for a channel that has EPG and is not yet matched.
                    if (!now_video.isIsmatch() && now_video.isHasepg()) {
                        postChannelChange(videoAlias);
                    }
                }
            } catch (Exception e) {
                // 这个是类型的转化
            }

            // 2.刷新Epg节目单
            updateEpgProgress();

            if (now_video != null) {
                mChannelOrder.setText(now_video.getOrder());
                updateChannelName();
            }
            mChannelStateLinear.setVisibility(View.VISIBLE);
            mRlError.setVisibility(View.VISIBLE);
            // Each show restarts message 400, so the bar stays up for 15 s after the last show.
            // Hiding cancels the pending 400.
            aPlayerHandler.removeMessages(400);
            aPlayerHandler.sendEmptyMessageDelayed(400, 15 * 1000);

        } else {
            aPlayerHandler.removeMessages(400);
            mChannelStateLinear.setVisibility(View.GONE);
            mRlError.setVisibility(View.GONE);
        }
    }

    public final void setTitleText(String text) {
        if (mtvTitle != null) {
            mtvTitle.setText(text);
        }
    }

    /**
     * 输入频道号，超过4位时重新开始输入
     */
    public final void inputChannelDigit(String num) {
        String tmp = mNumberText.getText().toString();
        if (tmp != null) {
            // After four digits the next key starts a new number: "1234" followed by "5" gives
            // "5".
            if (tmp.length() >= 4) {
                mNumberText.setText(num);
            } else {
                mNumberText.setText(mNumberText.getText() + num);
            }
        }
        // Message 301 fires 3 s after the last digit, and each key restarts the wait.
        aPlayerHandler.removeMessages(301);
        aPlayerHandler.sendEmptyMessageDelayed(301, 3000);
    }

    @Override
    public void attachView(MvpView v) {
        super.attachView(v);

    }

    /**
     * 获取今天的EPG
     *
     * @param pos
     */
    public final void loadTodayEpg(int pos) {
        // Formats in the default time zone as yyyyMMdd, the shape filterEpgByDate matches against.
        final SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        final Date nowDate = new Date();
        todayStr = df.format(nowDate);
        postEpgMessage(todayStr, pos);

    }

    /**
     * 按日期筛选EPG
     */
    public void filterEpgByDate(String date) {
        // With a null or empty epgList nothing changes: mCurDate and the previously filtered items
        // stay as they were.
        if ((epgList != null) && (epgList.size() > 0)) {
            mCurDate = date;
            epgListOfOneDay.clear();

            for (int i = 0; i < epgList.size(); i++) {
                EpgItem epg = epgList.get(i);
                // Matching is by substring, so an item is kept when its trimmed time contains the
                // yyyyMMdd string anywhere.
                if (epg.getTime().trim().contains(mCurDate)) {
                    epgListOfOneDay.add(epg);
                }
            }

            mRightEpgAdapter.setData(epgListOfOneDay);
        }
    }

    public final void showSearchDialog(String str) {
        // The dialog is built once and reused. Each show clears earlier results, and the speech
        // text runs a search only when it is non-empty.
        if (searchChannelDialog == null) {
            searchChannelDialog = new SearchChannelDialog(mContext, 102);
            searchChannelDialog.setOnDismissListener(onDismissListener);
        }
        searchChannelDialog.clearData();
        searchChannelDialog.showDialog();
        if (!TextUtils.isEmpty(str)) {
            searchChannelDialog.speechSearch(str);
        }
    }

    @Override
    public void onGetEpgError(String ch) {
        // 进行日志的打印
        logger.debug("getEpgOnError:"
                + ch
                + " "
                + mCurDate
                + " now:"
                + (now_video == null ? null : now_video.getAlias())
                + " cur:"
                + (mCurLiveChannelInfo == null ? null : mCurLiveChannelInfo.getAlias()));

        if (mListLinearLayout.getVisibility() == View.VISIBLE) {
            if (mRightEpgDateListView.isFocused() || mRightProgramSelectedToChangeEpg) {
                // While the date list is focused or a right-hand program chose the EPG, an error
                // for a channel other than mCurLiveChannelInfo returns here, before the now_video
                // check below.
                if (!ch.equals(mCurLiveChannelInfo.getAlias())) {
                    return;
                } else {
                    epgList.clear();
                    epgListOfOneDay.clear();
                    mRightEpgAdapter.notifyDataSetChanged();
                    epgHandler.sendEmptyMessage(10007);
                }
            }
        }

        // Only this side is trimmed, so the now_video match tolerates surrounding spaces while the
        // mCurLiveChannelInfo match above does not. now_video must be non-null here.
        if (ch.equals(now_video.getAlias().trim())) {
            now_video_epgList.clear();
            updateEpgProgress();
        }

        if (!mRightProgramSelectedToChangeEpg) {
            updateEpgProgress();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingsEvent e) {
        logger.debug("SettingsEvent:" + e.info.getId() + " " + e.info.getDesc() + " " + e.isChanged);
        switch (e.info.getId()) {
            case 0:
                // The popup is built lazily and set to null on dismiss, so each open after a
                // dismiss gets a new instance.
                if (mEpgStylePopupWindow == null) {
                    mEpgStylePopupWindow = new EpgStylePopupWindow(mContext);
                }
                mEpgStylePopupWindow.showAtLocation(relaMain, Gravity.CENTER, 0, 0);
                mEpgStylePopupWindow.initData();
                mEpgStylePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mRightEpgAdapter.notifyDataSetChanged();
                        mEpgStylePopupWindow = null;
                    }
                });
                break;
            case 1:
                openDecodePopup();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailed(String tag, ResponseThrowable rt) {
        logger.debug(tag + " " + rt.code + " " + rt.message);
    }

    @Override
    public void onGetEpgStart(String ch) {
        logger.debug("getEpgStart:" + ch + " " + mCurDate + " now:"
                + (now_video == null ? null : now_video.getAlias()) + " cur:"
                + (mCurLiveChannelInfo == null ? null : mCurLiveChannelInfo.getAlias()));

        if (mListLinearLayout.getVisibility() == View.VISIBLE) {
            if (mRightEpgDateListView.getVisibility() == View.VISIBLE) {

                // Only the channel being browsed clears the shown EPG. The loading text and
                // message 10006 go out for any channel while the date list is visible.
                if (ch.equals(mCurLiveChannelInfo.getAlias())) {
                    epgList.clear();
                    epgListOfOneDay.clear();
                    mRightEpgAdapter.notifyDataSetChanged();
                }

                if (!mRightProgramSelectedToChangeEpg) {
                    mRightEpgDateListView.requestFocus();
                }
                mTvEpg1.setText(R.string.loading);
                epgHandler.sendEmptyMessage(10006);
            }
        }

        if (ch.equals(now_video.getAlias().trim())) {
            now_video_epgList.clear();
            updateEpgProgress();
        }
    }

}
