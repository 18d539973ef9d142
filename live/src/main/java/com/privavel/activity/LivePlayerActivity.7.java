package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import app.live.adapter.EpgAdapter;
import app.live.contract.LivePlayerView;
import app.live.presenter.ChannelData;
import app.live.presenter.LivePlayerPresenter;

import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.privavel.adapter.LeftMenuAdapter;
import com.privavel.adapter.RightProgramAdapter;
import com.privavel.base.MyApplication;
import com.privavel.bean.ChannelNameEvent;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.ChannelUrlItemEvent;
import com.privavel.bean.ComplaintRetInfoEvent;
import com.privavel.bean.EpgItem;
import com.privavel.bean.EpgStyleEvent;
import com.privavel.bean.SettingsEvent;
import com.privavel.bean.http.Config;
import com.privavel.bean.http.ConfigLiveRetry;
import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;
import com.privavel.service.DLService;
import com.privavel.util.Logger;
import com.privavel.util.SharedPreferencesUtils;
import com.privavel.view.popupwindow.EpgStylePopupWindow;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayerActivity extends BaseMvpActivity<LivePlayerPresenter> implements LivePlayerView {

    @BindView(R.id.txt_epgmenutitle)
    public TextView mEpgMenuTitle;

    @BindView(R.id.lv_epgdate)
    public ListView mRightEpgDateListView;


    @BindView(R.id.tv_title)
    public TextView mtvTitle;//当前频道分类标题

    @BindView(R.id.linear_list)
    public RelativeLayout mListLinearLayout;

    @BindView(R.id.lv_rightprogram)
    public ListView mRightProgramListView;

    @BindView(R.id.txt_epg1)
    public TextView mTvEpg1;

    @BindView(R.id.relative_main)
    public RelativeLayout relaMain;

    @BindView(R.id.epgRela)
    public RelativeLayout mEpgRela;

    public Logger logger;
    public Context mContext;

    public List<String> epgDateList;
    public List<EpgItem> epgList;//接口返回的列表，可能是多日，也可能是单日
    public List<EpgItem> epgListOfOneDay;//显示在界面的列表
    public List<EpgItem> now_video_epgList;
    public List<LiveChannel> liveProList;
    public List<LiveCategory> classifyList;
    public List<LiveChannel> rightProList;


    public EpgAdapter mRightEpgAdapter;
    public RightProgramAdapter mRightProgramAdapter;
    public LeftMenuAdapter mLeftMenuAdapter;

    public EpgStylePopupWindow mEpgStylePopupWindow;

    public int pathPos = 0;//地址要切换的位置
    public boolean mOnPrepared = false;   //是否准备就绪，只有准备就绪才显示下面内容
    public String mTitle;
    public boolean isNeedPwd = false;

    public Calendar cDar;

    public String mCid;

    public int mSelectCurrentClassifyPos;
    public int mSelectCurrentChannelPos;

    //当前频道分类的位置
    public int mCurrentClassifyPos;
    //当前频道在分类中的位置
    public int mCurrentChannelPos;

    public String selectDateStr;
    public String mCurDate;


    @SuppressLint("HandlerLeak")
    public Handler epgHandler;
    public Handler aPlayerHandler;
    public WorkHandler mWorkHandler;

    public int EPG_DEF_POS;
    public String todayStr;

    //当前播放的频道
    public LiveChannel now_video;
    public LiveChannel mCurLiveChannelInfo;

    public LivePlayerPresenter mLivePlayerPresenter;

    public boolean mRightProgramSelectedToChangeEpg;//电视界面切换到当前频道的EPG时，判断是否直播界面在切换频道，如果是，就不让右边列表获取焦点

    /**
     * 加载今天的节目单
     */
    public final void loadTodayEpg(int alias) {
        // Produces eight digits such as yyyyMMdd, the same form that selectEpgDate builds.
        todayStr = new SimpleDateFormat("yyyyMMdd").format(new Date());
        sendEpgMessage(todayStr, alias);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingsEvent event) {
        logger.log("SettingsEvent:" + event.info.getId() + " " +
                event.info.getDesc() + " " + event.isChanged);

        // Id 0 opens the EPG style popup, creating it once and then reusing it. Id 1 opens the
        // decode popup. Other ids are ignored.
        switch (event.info.getId()) {
            case 0:
                if (mEpgStylePopupWindow == null) {
                    mEpgStylePopupWindow = new EpgStylePopupWindow(mContext);
                }
                mEpgStylePopupWindow.showAtLocation(relaMain, Gravity.CENTER, 0, 0);
                mEpgStylePopupWindow.initData();
                mEpgStylePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                break;
            case 1:
                showDecodePopupWindow();
                break;
        }
    }

    /**
     * 节目单刷新
     */
    @Override
    public void onEpgRequestStart(String alias) {
        logger.log("getEpgStart:" + alias + " " + mCurDate + " now:" + (now_video != null ? now_video.getAlias() : null) +
                " cur:" + (mCurLiveChannelInfo != null ? mCurLiveChannelInfo.getAlias() : null));
        // The visible list is only touched while the list panel and the date list are both shown.
        // Clearing happens only if the request is for the channel on screen.
        if (mListLinearLayout.getVisibility() == View.VISIBLE && mRightEpgDateListView.getVisibility() == View.VISIBLE) {
            if (alias.equals(mCurLiveChannelInfo.getAlias())) {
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
        // The alias is trimmed before comparing, as in onEpgLoaded. now_video must be non-null.
        if (alias.equals(now_video.getAlias().trim())) {
            now_video_epgList.clear();
            updateEpgProgress();
        }
    }

    /**
     * The date list holds day-of-month numbers only, with EPG_DEF_POS at today. An entry before
     * today with a larger day number belongs to the previous month, and an entry after today with
     * a smaller day number belongs to the next month. Example: if today's entry is "30" in
     * December and a later entry is "2", the month becomes 13, which rolls to 01 of the next year.
     */
    public static void selectEpgDate(LivePlayerActivity pa, int pos) {
        pa.mRightProgramListView.setFocusable(true);
        pa.mRightProgramListView.setFocusableInTouchMode(true);
        //选择节目单日期
        String txtDate = pa.epgDateList.get(pos);
        // Pads the day to two digits ("5" becomes "05") so selectDateStr stays in the same
        // yyyyMMdd form that loadTodayEpg produces.
        if (txtDate.length() < 2) {
            txtDate = "0" + txtDate;
        }
        pa.cDar.setTime(new Date());
        String year = pa.cDar.get(Calendar.YEAR) + "";
        int month = pa.cDar.get(Calendar.MONTH) + 1;
        String monthStr;
        if (pos < pa.EPG_DEF_POS) {
            if (Integer.valueOf(txtDate) > Integer.valueOf(pa.epgDateList.get(pa.EPG_DEF_POS))) {
                month--;
                if (month == 0) {
                    year = (pa.cDar.get(Calendar.YEAR) - 1) + "";
                    month = 12;
                }
            }
        }

        if (pos > pa.EPG_DEF_POS) {
            if (Integer.valueOf(txtDate) < Integer.valueOf(pa.epgDateList.get(pa.EPG_DEF_POS))) {
                month++;
                if (month == 13) {
                    year = (pa.cDar.get(Calendar.YEAR) + 1) + "";
                    month = 1;
                }
            }
        }

        monthStr = month + "";

        // Pads the month the same way, so month 3 becomes "03".
        if (monthStr.length() < 2) {
            monthStr = "0" + monthStr;
        }

        pa.selectDateStr = year + monthStr + txtDate;

        pa.loadEpgOfDate(pa.selectDateStr);
    }

    /**
     * Does nothing until playback is prepared. Clearing any pending 65330 first keeps at most one
     * update check queued.
     */
    public final void sendCheckPlayUpdate() {
        if (mOnPrepared) {
            Message msg = mWorkHandler.obtainMessage();
            msg.what = 65330;
            mWorkHandler.removeMessages(65330);
            mWorkHandler.sendMessage(msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpgStyleEvent event) {
        logger.log("EpgStyleEvent:" + event.info.getId() + " " +
                event.info.getDesc() + " " + event.isChanged);
        // Only ids 0 and 1 are saved. Any other id still shows the toast without changing the
        // stored style.
        switch (event.info.getId()) {
            case 0:
                SharedPreferencesUtils.setEpgStyle(mContext, "0");
                break;
            case 1:
                SharedPreferencesUtils.setEpgStyle(mContext, "1");
                break;
        }
        Toast.makeText(mContext, R.string.epg_style_switch, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param pos 分类位置
     */
    public static void selectClassify(LivePlayerActivity pa, int pos) {

        // Selecting the category already selected is a no-op and leaves the channel list as it is.
        if (pa.mSelectCurrentClassifyPos != pos) {
            pa.mSelectCurrentClassifyPos = pos;
            pa.mLeftMenuAdapter.setSelectedPosition(pos);
        } else {
            return;
        }
        LiveCategory data = pa.classifyList.get(pos);

        pa.showListView(true);
        try {
            pa.mTitle = data.getClassify();
            pa.setTitleText(pa.mTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //清空频道列表

        pa.rightProList.clear();

        // A category with a password other than empty or "0" shows an empty channel list while
        // isNeedPwd is set.
        if (pa.isNeedPwd && !TextUtils.isEmpty(data.getPwd()) && !"0".equals(data.getPwd())) {
            pa.mRightProgramAdapter.notifyDataSetChanged();
        } else {
            pa.rightProList.addAll(ChannelData.getChannelsOfClassify(pos));
            // Dereferences now_video, so a channel must already be playing.
            pa.mRightProgramAdapter.notifyDataSetChanged(pa.now_video.getOrder());
            pa.mRightProgramListView.setSelection(0);
        }
    }

    /**
     * 取出指定类型的直播重试配置，没有配置时使用默认值
     */
    public final ConfigLiveRetry getLiveRetry(int type) {
        // Returns null when no config has been loaded yet. With a config, it returns the first
        // entry whose type matches, or else built-in defaults.
        Config config = DLService.config;
        ConfigLiveRetry retry = null;
        if (config != null) {
            List<ConfigLiveRetry> liveRetrys = config.getLive_retrys();
            boolean found = false;
            if (liveRetrys != null) {
                int size = liveRetrys.size();
                for (int i = 0; i < size; i++) {
                    // retry is reassigned on every pass, but it is kept only when found is set;
                    // otherwise the defaults below replace it.
                    retry = liveRetrys.get(i);
                    if (type == retry.getType()) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                // Any type other than 1 falls back to the type-0 defaults: 18 retries, 10000 ms
                // apart. Type 1 gets 30 retries at the same delay.
                if (type != 1) {
                    retry = new ConfigLiveRetry();
                    retry.setType(0);
                    retry.setNumber_of_retries(18);
                    retry.setDelay_time(10000);
                    retry.setMantenance_pic("");
                    retry.setMantenance_url("tvbus://31W8LnJzk26v9GxQxdEDfe7YpDU8LVvVhw4uEPb2fh329KqXt72Cj2PMywZps");
                } else {
                    retry = new ConfigLiveRetry();
                    retry.setType(1);
                    retry.setNumber_of_retries(30);
                    retry.setDelay_time(10000);
                    retry.setMantenance_pic("");
                    retry.setMantenance_url("tvbus://3ZQMvrjT8Cazm3puK9NRDm9kgQ6wxwh7bbqXmF36LgwuPnq82BW4eTLM2Zy7i");
                }
            }
        }
        return retry;
    }

    /**
     * 节目单刷新
     */
    @Override
    public void onEpgLoaded(List<EpgItem> epgItemDatas, String alias) {

        logger.log("getEpgOnSuccess:" + alias + " " + mCurDate + " now:" + (now_video != null ? now_video.getAlias() : null) +
                " cur:" + (mCurLiveChannelInfo != null ? mCurLiveChannelInfo.getAlias() : null) + " size:" + (epgItemDatas != null ? epgItemDatas.size() : null));
        if (epgItemDatas != null) {
            if (mListLinearLayout.getVisibility() == View.VISIBLE &&
                    (mRightEpgDateListView.getVisibility() == View.VISIBLE || mRightProgramSelectedToChangeEpg)) {
                // Drops responses for a channel other than the one whose EPG is on screen. A slow
                // reply to an earlier request cannot overwrite the current list.
                if (mCurLiveChannelInfo == null || !alias.equals(mCurLiveChannelInfo.getAlias())) {
                    return;
                }

                epgList.clear();
                epgList.addAll(epgItemDatas);

                // An empty list shows the empty-result text. A non-empty one is left to epgHandler
                // message 10005 to split into a single day.
                if (epgItemDatas.isEmpty()) {
                    epgListOfOneDay.clear();
                    mRightEpgAdapter.notifyDataSetChanged();
                    mTvEpg1.setText(R.string.result_is_empty);
                    mTvEpg1.setVisibility(View.VISIBLE);
                } else {
                    epgHandler.sendEmptyMessage(10005);
                }
            }
            // The playing channel's EPG is kept separately, so the progress display updates even
            // when the list panel is hidden. now_video must be non-null here.
            if (alias.equals(now_video.getAlias().trim())) {
                now_video_epgList.clear();
                now_video_epgList.addAll(epgItemDatas);

                updateEpgProgress();
            }
        } else {
            logger.log("getEpgOnSuccess:" + alias + " LIST NULL");
            if (mListLinearLayout.getVisibility() == View.VISIBLE &&
                    (mRightEpgDateListView.getVisibility() == View.VISIBLE || mRightProgramSelectedToChangeEpg)) {
                if (!alias.equals(mCurLiveChannelInfo.getAlias())) {
                    return;
                }
                mTvEpg1.setText(R.string.result_is_empty);
                mTvEpg1.setVisibility(View.VISIBLE);

                epgList.clear();
                epgListOfOneDay.clear();
                mRightEpgAdapter.notifyDataSetChanged();
            }
            if (alias.equals(now_video.getAlias().trim())) {
                now_video_epgList.clear();
                updateEpgProgress();
            }
        }

        if (!mRightProgramSelectedToChangeEpg) {
            updateEpgProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ComplaintRetInfoEvent event) {
        logger.log("ComplaintRetInfoEvent:" + event.desc);
        Toast.makeText(mContext, event.desc, Toast.LENGTH_SHORT).show();
    }

    //监听电视切换消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelUrlItemEvent event) {
        logger.log("ChannelUrlItemEvent:" + event.channelUrlItem.getPath() + " " + event.pathPos + " " + event.isChanged);
        // The chosen address index is set before prepareToPlay so that this address is the one
        // played.
        pathPos = event.pathPos;
        prepareToPlay();
    }

    /**
     * Removing before sending restarts the 15 s window instead of queuing a second timeout.
     */
    public static void restartTimeoutCheck(LivePlayerActivity pa, boolean stop) {
        pa.aPlayerHandler.removeMessages(10009);
        pa.aPlayerHandler.sendEmptyMessageDelayed(10009, 15000L);
    }

    /**
     * Restarts the 2 s status check, so at most one 300 is queued.
     */
    public static void scheduleStatusCheck(LivePlayerActivity pa) {
        pa.aPlayerHandler.removeMessages(300);
        pa.aPlayerHandler.sendEmptyMessageDelayed(300, 2000L);
    }

    /**
     * 当前频道有播放地址时，延时重新播放
     */
    public static void schedulePlayAgain(final LivePlayerActivity pa, long delayMillis) {
        // When the channel has no address, only an error is shown and no replay is scheduled. A
        // null now_video does nothing at all.
        LiveChannel nowVideo = pa.now_video;
        if (nowVideo != null) {
            List<ChannelUrlItem> urls = ChannelData.getChannelUrls(nowVideo.getAlias(), pa.now_video.getUrl());
            if (urls != null && urls.size() > 0) {
                pa.removeDelayedPlayerCheck();
                Message msg = pa.mWorkHandler.obtainMessage();
                msg.what = 65329;
                msg.arg1 = 1;
                // Removing the pending 65329 means only the most recent delay stands. Repeated
                // calls postpone the replay instead of stacking it.
                pa.mWorkHandler.removeMessages(65329);
                pa.mWorkHandler.sendMessageDelayed(msg, delayMillis);
                // runOnUiThread makes sure the view call happens on the main thread, whichever
                // thread scheduled the replay.
                pa.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pa.showChannelState(true);
                    }
                });
            } else {
                pa.showErrorMessage(pa.mContext.getString(R.string.play_address_empty));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelNameEvent event) {
        logger.log("ChannelNameEvent:" + event.getChannelname());
        handleChannelNameEvent(event);
    }

    /**
     * An empty mCid means nothing is playing over P2P. Passing false keeps the id after stopping.
     */
    public final void stopP2PPlay(boolean clearCid) {
        if (!TextUtils.isEmpty(mCid)) {
            MyApplication.instance.getP2PLiveModule().stopP2PPlaySynchronous(mCid);
            if (clearCid) {
                mCid = "";
            }
        }
    }

    public static void updateTitleView(LivePlayerActivity pa, String titleTex) {
        if (pa.mtvTitle != null) {
            pa.mtvTitle.setText(titleTex);
        }
    }

    /**
     * 切换上一个频道 true:下一个
     */
    public final void switchChannel(boolean flag) {

        // The list wraps around: with 5 channels, "next" from position 4 goes to 0, and "previous"
        // from 0 goes to 4. An empty category throws on get, and the outer catch turns the key
        // press into a no-op.
        try {
            //列表界面显示，不做任何操作
            if (mListLinearLayout.getVisibility() == View.VISIBLE || now_video == null) {
                return;
            }

            rightProList.clear();
            rightProList.addAll(ChannelData.getChannelsOfClassify(mCurrentClassifyPos));

            if (rightProList != null) {
                if (flag) {
                    if (mCurrentChannelPos + 1 < rightProList.size()) {
                        mCurrentChannelPos = mCurrentChannelPos + 1;
                    } else {
                        mCurrentChannelPos = 0;
                    }

                } else {
                    if (mCurrentChannelPos - 1 >= 0) {
                        mCurrentChannelPos = mCurrentChannelPos - 1;
                    } else {
                        mCurrentChannelPos = rightProList.size() - 1;
                    }
                }
                now_video = rightProList.get(mCurrentChannelPos);

                try {
                    // The alias must parse as an integer. A non-numeric alias throws, and the
                    // exception is swallowed, so no EPG switch message is sent.
                    int alias = Integer.valueOf(now_video.getAlias());
                    if (!now_video.isIsmatch() && now_video.isHasepg()) {
                        sendChannelSwitchMessage(alias);
                    }
                } catch (Exception e) {
                }
            }

            // A new channel always starts from its first address.
            pathPos = 0;
            logger.log(" ClassifyPos:" + mCurrentClassifyPos + " ChannelPos:" + mCurrentChannelPos + " size:" + rightProList.size());
            showChannelState(true);
            // Rapid presses within one second collapse into a single message 110 for the last
            // channel chosen.
            aPlayerHandler.removeMessages(110);
            aPlayerHandler.sendEmptyMessageDelayed(110, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scheduleRetryCheck(LivePlayerActivity pa, long delayTime) {
        pa.aPlayerHandler.removeMessages(10014);
        pa.aPlayerHandler.sendEmptyMessageDelayed(10014, delayTime);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity. The extra keys,
     * including the "channelyPos" spelling, must match what the reader expects.
     */
    public static void launch(Context context, int pos, int channelPos) {
        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("classifyPos", pos);
        intent.putExtra("channelyPos", channelPos);
        context.startActivity(intent);
    }

    /**
     * Removes the pending 10011 first, so calls made within 200 ms collapse into one request for
     * the last date and alias.
     */
    public void sendEpgMessage(String date, int alias) {
        Message msg = epgHandler.obtainMessage();
        msg.what = 10011;
        msg.obj = date;
        msg.arg1 = alias;
        aPlayerHandler.removeMessages(10011);
        aPlayerHandler.sendMessageDelayed(msg, 200);
    }

    /**
     * Returns null and leaves the positions unchanged when no channel has this order. On a match,
     * the index i is stored as the position within category 0, which is why the category is forced
     * to 0 and the list refilled.
     */
    public static LiveChannel findChannelByOrder(LivePlayerActivity pa, String order) {
        LiveChannel sel = null;
        if (pa.liveProList != null && pa.liveProList.size() > 0) {
            for (int i = 0; i < pa.liveProList.size(); i++) {
                if (pa.liveProList.get(i).getOrder().equals(order)) {
                    sel = pa.liveProList.get(i);
                    //设置当前播放频道的位置
                    pa.mCurrentChannelPos = i;
                    //把当前频道分类设置到全部频道中
                    if (pa.mCurrentClassifyPos != 0) {
                        pa.mCurrentClassifyPos = 0;
                        pa.rightProList.clear();
                        pa.rightProList.addAll(ChannelData.getChannelsOfClassify(pa.mCurrentClassifyPos));
                    }
                    return sel;
                }
            }
        }
        return sel;
    }

    /**
     * 加载节目单，当前频道的节目单
     *
     * @param date  日期
     * @param alias 频道别名
     */
    public static void loadEpgForDate(LivePlayerActivity pa, String date, int alias) {
        pa.logger.log(" ClassifyPos:" + pa.mCurrentClassifyPos + " ChannelPos:" + pa.mCurrentChannelPos +
                " CurrentClassifyPos:" + pa.mSelectCurrentClassifyPos + " CurrentChannelPos:" + pa.mSelectCurrentChannelPos +
                " size:" + pa.rightProList.size() + " alias:" + alias + " date:" + date);
        // Stored before the request is sent, so the reply is read against this date.
        pa.mCurDate = date;

        if (pa.mCurLiveChannelInfo != null) {
            String channelname = pa.mCurLiveChannelInfo.getDname();
            pa.mEpgMenuTitle.setText(channelname.trim());
        }

        if (TextUtils.isEmpty(alias + "")) {
            //当前页面显示的频道节目单有空的
            pa.epgList.clear();
            pa.epgListOfOneDay.clear();

            if (pa.mListLinearLayout.getVisibility() == View.VISIBLE && pa.mRightProgramListView.isFocused()) {
                if (pa.mEpgRela.getVisibility() != View.VISIBLE) {
                    pa.epgHandler.sendEmptyMessage(10007);
                }
            }
            if (TextUtils.isEmpty(pa.now_video.getAlias())) {
                pa.now_video_epgList.clear();
                pa.updateEpgProgress();
            }
        } else {
            // One JSON file per channel, with no date in the URL; the response may cover several
            // days. mCurDate is stored above so the result can be matched to the chosen date
            // later.
            String epgUrl = ChannelData.serverUrl + "pic/epg/" + alias + ".json";
            pa.mLivePlayerPresenter.getEpg(epgUrl, alias + "");
        }

    }

    /**
     * Same 15 s restart as restartTimeoutCheck, so only one 10009 is ever pending.
     */
    public final void resetTimeoutTimer(boolean stop) {
        aPlayerHandler.removeMessages(10009);
        aPlayerHandler.sendEmptyMessageDelayed(10009, 15000);
    }
}
