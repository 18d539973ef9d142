package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import app.live.adapter.RightEpgAdapter;
import app.live.contract.LiveStateListener;
import app.live.presenter.ChannelData;
import app.live.presenter.LivePlayerPresenter;

import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.privavel.base.MyApplication;
import com.privavel.bean.ChannelNameEvent;
import com.privavel.bean.ChannelUrlItemEvent;
import com.privavel.bean.ComplaintRetInfoEvent;
import com.privavel.bean.EpgItem;
import com.privavel.bean.EpgStyleEvent;
import com.privavel.bean.LiveChannelAndEpg;
import com.privavel.bean.http.Config;
import com.privavel.bean.http.ConfigLiveRetry;
import com.privavel.bean.http.LiveChannel;
import com.privavel.service.DLService;
import com.privavel.util.Logger;
import com.privavel.util.SharedPreferencesUtils;
import com.privavel.view.EpgView;
import com.privavel.view.HRecyclerView;
import com.privavel.view.SuperViewPager;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayerNewActivity
        extends BaseMvpActivity<LivePlayerPresenter>
        implements LiveStateListener {

    public Handler aPlayerHandler;
    public String mCid;//当前 P2P 播放的标识，用来停止播放
    public Context mContext;
    public LiveChannel mCurLiveChannelInfo;
    @BindView(R.id.txt_epgmenutitle)
    public TextView mEpgMenuTitle;
    @BindView(R.id.epgRela)
    public RelativeLayout mEpgRela;
    @BindView(R.id.egpview)
    public EpgView mEpgView;
    public boolean mEpgViewInited;
    @BindView(R.id.linear_list)
    public RelativeLayout mListLinearLayout;
    public LivePlayerPresenter mLivePlayerPresenter;
    public RightEpgAdapter mRightEpgAdapter;
    @BindView(R.id.lv_epgdate)
    public ListView mRightEpgDateListView;
    @BindView(R.id.lv_rightprogram)
    public ListView mRightProgramListView;
    @BindView(R.id.txt_epg1)
    public TextView mTvEpg1;
    public WorkHandler mWorkHandler;
    @BindView(R.id.tv_title)
    public TextView mtvTitle;
    public Logger logger;
    public List<LiveChannel> liveProList;
    public List<EpgItem> epgListOfOneDay;
    public List<EpgItem> epgList;
    public List<EpgItem> now_video_epgList;
    public LiveChannel now_video;
    public List<LiveChannel> rightProList;
    public int mCurrentClassifyPos;
    public int mCurrentChannelPos;
    public int mSelectCurrentClassifyPos;
    public int mSelectCurrentChannelPos;
    public int pathPos;
    public boolean mRightProgramSelectedToChangeEpg;
    @SuppressLint("HandlerLeak")
    public Handler epgHandler;
    public String mCurDate;

    /**
     * Restarts the 15 s player timeout: any pending 10009 is removed first, so only one timeout is
     * ever queued and each call pushes it back a full 15 s.
     */
    public static void resetPlayerTimeout(LivePlayerNewActivity context, boolean clearWhenTimeout) {
        context.aPlayerHandler.removeMessages(10009);
        context.aPlayerHandler.sendEmptyMessageDelayed(10009, 15000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpgStyleEvent epgStyle) {
        this.logger.debug("EpgStyleEvent:" + epgStyle.info.getId() + " " + epgStyle.info.getDesc() + " " + epgStyle.isChanged);


        switch (epgStyle.info.getId()) {
            case 0:
                SharedPreferencesUtils.saveEpgStyle(mContext, "0");
                break;
            case 1:
                SharedPreferencesUtils.saveEpgStyle(mContext, "1");
                break;
        }
        Toast.makeText(mContext, R.string.epg_style_switch, Toast.LENGTH_SHORT).show();

    }

    /**
     * Same removal-then-send pattern for 10014, so repeated calls leave one task that fires delay
     * ms after the last call.
     */
    public static void restartDelayedTask(LivePlayerNewActivity context, long delay) {
        context.aPlayerHandler.removeMessages(10014);
        context.aPlayerHandler.sendEmptyMessageDelayed(10014, delay);
    }

    /**
     * Hiding only touches the view when it is currently visible. Showing builds the EPG view once,
     * then on every show jumps to the "now" page and reloads rows for the current classify and
     * channel.
     */
    public final void setEpgVisible(boolean epgVisible) {
        if (!epgVisible) {
            if (mEpgView.getVisibility() == View.VISIBLE) {
                mEpgView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mEpgView.getVisibility() != View.VISIBLE) {
                mEpgView.setVisibility(View.VISIBLE);
            }
            // init() runs once per activity; the flag keeps listeners from being attached twice on
            // later shows.
            if (!mEpgViewInited) {
                mEpgViewInited = true;
                mEpgView.init(mLivePlayerPresenter, new HRecyclerView.OnClickMyListener() {
                    @Override
                    public void onClick(View view, Object object) {
                        LivePlayerNewActivity.getLogger(LivePlayerNewActivity.this)
                                .debug("onClick:" + object + " " + view.toString());
                        if (null != object && object instanceof LiveChannelAndEpg) {
                            LiveChannelAndEpg epg = (LiveChannelAndEpg) object;
                            LivePlayerNewActivity.applyEpg(LivePlayerNewActivity.this, epg);
                        }
                    }

                    @Override
                    public void onFocusChange(View v, boolean hasFucos, Object object) {
                        if (hasFucos && null != object && object instanceof LiveChannelAndEpg) {
                            LiveChannelAndEpg epg = (LiveChannelAndEpg) object;
                            String alias = epg.liveChannelInfo.getAlias();
                            if (!TextUtils.isEmpty(alias)) {
                                alias = alias.trim();
                                // Only a newly focused alias schedules a load; moving focus back
                                // and forth on the same channel sends nothing.
                                if (!alias.equals(LivePlayerNewActivity.getEpgViewAlias(LivePlayerNewActivity.this))) {
                                    LivePlayerNewActivity.setEpgViewAlias(LivePlayerNewActivity.this, alias);
                                    Message msg = LivePlayerNewActivity.getAPlayerHandler(LivePlayerNewActivity.this).obtainMessage();
                                    msg.what = 10013;
                                    msg.obj = alias;
                                    // Removing the pending 10013 before sending means that when
                                    // focus moves over several channels within 500 ms, only the
                                    // last alias is loaded.
                                    LivePlayerNewActivity.getAPlayerHandler(LivePlayerNewActivity.this).removeMessages(10013);
                                    LivePlayerNewActivity.getAPlayerHandler(LivePlayerNewActivity.this).sendMessageDelayed(msg, 500);//500ms内相同就不处理了
                                }
                            }
                        }
                    }

                    @Override
                    public void onLongClick(View view, Object object) {
                        LivePlayerNewActivity.getLogger(LivePlayerNewActivity.this)
                                .debug("onLongClick:" + object + " " + view.toString());
                    }
                }, new ViewPager.f() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        RelativeLayout egpProgramView = mEpgView;
                        if (null != egpProgramView) {
                            ViewPager epgViewPager = egpProgramView.findViewById(R.id.id_epg_time_move);
                            if (null != epgViewPager) {
                                int move = epgViewPager.getCurrentItem();
                                LivePlayerNewActivity.getLogger(LivePlayerNewActivity.this)
                                        .debug("ViewPager onPageSelected:" + i + " "
                                                + LivePlayerNewActivity.getPageSelectedPos(LivePlayerNewActivity.this)
                                                + " curTimeItem:" + move);
                                // Acts only when the page really changed, which also stops this
                                // listener from reacting to the setCurrentItem calls it makes
                                // below.
                                if (LivePlayerNewActivity.getPageSelectedPos(LivePlayerNewActivity.this) != i) {
                                    LivePlayerNewActivity.setPageSelectedPos(LivePlayerNewActivity.this, i);
                                    mEpgView.setViewPagerCurrentItem(i);


                                    // The header pager and every visible row's pager are moved to
                                    // the same page without animation so the time columns stay
                                    // lined up. Rows that are scrolled off screen are not touched
                                    // here.
                                    epgViewPager.setCurrentItem(i, false);
                                    RecyclerView recyclerView = mEpgView.findViewById(R.id.id_epg_move_rv);
                                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    int first = linearLayoutManager.G();
                                    int last = linearLayoutManager.H();
                                    for (int j = first; j <= last; j++) {
                                        View view = linearLayoutManager.c(j);
                                        if (null != view) {
                                            SuperViewPager superViewPager = view.findViewById(R.id.id_move_layout);
                                            if (null != superViewPager) {
                                                superViewPager.setCurrentItem(i, false);
                                            }
                                        }
                                    }

                                    // Each day spans 16 pages, so page 35 gives day 2 for the
                                    // header date.
                                    int day = i / 16;
                                    mEpgView.updateHeadLeftDate(day);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
            }
            mEpgView.setViewPagerCurrentItem(mEpgView.getNowOfCurrentItem());
            // -1 means no channel is selected; the grid then starts at the first channel of the
            // first classify.
            if (-1 == mCurrentChannelPos) {
                mCurrentClassifyPos = 0;
                mCurrentChannelPos = 0;
            }
            mEpgView.initData(mCurrentClassifyPos, mCurrentChannelPos);
        }
    }

    public static void setTitleText(LivePlayerNewActivity liveplayerActivity, String channelName) {
        TextView mtvTitle = liveplayerActivity.mtvTitle;
        if (mtvTitle != null)
            mtvTitle.setText(channelName);
    }

    /**
     * Returns null when no config is loaded. Otherwise returns the first entry whose type matches.
     * If no entry matches, built-in defaults are used: type 1 gets 30 retries, any other type gets
     * 18 and is reported as type 0. Both use a 10 s delay.
     */
    public final ConfigLiveRetry getLiveRetryConfig(int type) {
        Config config = DLService.config;
        if (null == config) {
            return null;
        }
        List<ConfigLiveRetry> retryList = config.getLive_retrys();
        boolean found = false;
        ConfigLiveRetry retry = null;
        if (null != retryList) {
            for (int i = 0, n = retryList.size(); i < n; i++) {
                retry = retryList.get(i);
                if (type == retry.getType()) {
                    found = true;
                    break;
                }
            }
        }
        // 配置中没有该类型时使用默认的重试配置
        if (!found) {
            if (type == 1) {
                retry = new ConfigLiveRetry();
                retry.setType(1);
                retry.setNumber_of_retries(30);
                retry.setDelay_time(10 * 1000);
                retry.setMantenance_pic("");
                retry.setMantenance_url("tvbus://3ZQMvrjT8Cazm3puK9NRDm9kgQ6wxwh7bbqXmF36LgwuPnq82BW4eTLM2Zy7i");
            } else {
                retry = new ConfigLiveRetry();
                retry.setType(0);
                retry.setNumber_of_retries(18);
                retry.setDelay_time(10 * 1000);
                retry.setMantenance_pic("");
                retry.setMantenance_url("tvbus://31W8LnJzk26v9GxQxdEDfe7YpDU8LVvVhw4uEPb2fh329KqXt72Cj2PMywZps");
            }
        }
        return retry;
    }

    //停止当前的 P2P 播放
    public final void stopP2pPlay(boolean full) {
        if (!TextUtils.isEmpty(mCid)) {

            MyApplication.instance.getP2PLiveModule().stopP2PPlaySynchronous(mCid);
            if (full) {
                mCid = "";
            }
        }

    }

    public final void switchChannel(boolean up) {
        try {
            // Up/down switching is ignored while the channel list panel is open or before any
            // channel has played.
            if (mListLinearLayout.getVisibility() == View.VISIBLE)
                return;
            if (null == now_video)
                return;
            int i = mCurrentClassifyPos;
            // The list is refilled from the current classify on each press so the position is
            // checked against the current channel set.
            rightProList.clear();
            rightProList.addAll(ChannelData.getChannelsByClassify(i));

            if (rightProList != null) {
                if (up) {
                    // Wraps at both ends. In a 5-channel list, up from 4 goes to 0 and down from 0
                    // goes to 4.
                    if (mCurrentChannelPos + 1 < rightProList.size()) {
                        ++mCurrentChannelPos;
                    } else {
                        mCurrentChannelPos = 0;
                    }
                } else {
                    if (mCurrentChannelPos - 1 >= 0) {
                        --mCurrentChannelPos;
                    } else {
                        mCurrentChannelPos = rightProList.size() - 1;
                    }
                }
                now_video = rightProList.get(mCurrentChannelPos);

                try {
                    // The alias must parse as an integer. A non-numeric alias throws here, and the
                    // change post is skipped without notice.
                    int i1 = Integer.valueOf(now_video.getAlias());
                    if (!now_video.isIsmatch() && now_video.isHasepg()) {
                        postChannelChange(i1);
                    }

                } catch (Exception e) {
                }
            }
            // A new channel always starts from its first source path.
            pathPos = 0;
            logger.debug(" ClassifyPos:" + mCurrentClassifyPos + " ChannelPos:" + mCurrentChannelPos + " size:" + rightProList.size());

            setChannelStateVisible(true);
            // Playback starts 1 s after the last press; removing 110 first means fast repeated
            // presses play only the final channel.
            aPlayerHandler.removeMessages(110);
            aPlayerHandler.sendEmptyMessageDelayed(110, 1000);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ComplaintRetInfoEvent obj) {
        this.logger.debug("ComplaintRetInfoEvent:" + obj.desc);
        Toast.makeText(mContext, obj.desc, Toast.LENGTH_SHORT).show();
    }

    /**
     * Results for the right-hand list are used only when the list panel is open and they belong to
     * the channel it shows; late replies for other channels are dropped. The now-playing EPG is
     * updated separately whenever the alias matches now_video, which must be non-null here.
     */
    @Override
    public void getEpgOnSuccess(List<EpgItem> epgList, String channelAlias) {
        logger.debug("getEpgOnSuccess:" + channelAlias + " " + mCurDate
                + " now:" + (now_video != null ? now_video.getAlias() : null)
                + " cur:" + (mCurLiveChannelInfo != null ? mCurLiveChannelInfo.getAlias() : null)
                + " size:" + (epgList != null ? epgList.size() : null));
        if (null != epgList) {
            if (mListLinearLayout.getVisibility() == View.VISIBLE) {
                if (mRightEpgDateListView.getVisibility() == View.VISIBLE || mRightProgramSelectedToChangeEpg) {
                    if (null == mCurLiveChannelInfo || !channelAlias.equals(mCurLiveChannelInfo.getAlias())) {
                        return;
                    }
                    this.epgList.clear();
                    this.epgList.addAll(epgList);
                    if (epgList.isEmpty()) {
                        epgListOfOneDay.clear();
                        mRightEpgAdapter.notifyDataSetChanged();

                        mTvEpg1.setText(R.string.result_is_empty);
                        mTvEpg1.setVisibility(View.VISIBLE);
                    } else {
                        epgHandler.sendEmptyMessage(10005);
                    }
                }
            }

            // The alias from now_video is trimmed before comparing, so padded aliases still match.
            if (channelAlias.equals(now_video.getAlias().trim())) {
                now_video_epgList.clear();
                now_video_epgList.addAll(epgList);
                updateEpgProgress();
            }
        } else {
            logger.debug("getEpgOnSuccess:" + channelAlias + " LIST NULL");

            if (mListLinearLayout.getVisibility() == View.VISIBLE) {
                if (mRightEpgDateListView.getVisibility() == View.VISIBLE || mRightProgramSelectedToChangeEpg) {
                    if (!channelAlias.equals(mCurLiveChannelInfo.getAlias())) {
                        return;
                    }
                    mTvEpg1.setText(R.string.result_is_empty);
                    mTvEpg1.setVisibility(View.VISIBLE);

                    this.epgList.clear();
                    this.epgListOfOneDay.clear();
                    mRightEpgAdapter.notifyDataSetChanged();
                }
            }

            String alias = now_video.getAlias();
            if (channelAlias.equals(alias.trim())) {
                now_video_epgList.clear();
                updateEpgProgress();
            }
        }

        // While the user is picking programs in the right list, the progress display is not
        // refreshed from here.
        if (!mRightProgramSelectedToChangeEpg) {
            updateEpgProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelUrlItemEvent obj) {
        this.logger.debug("ChannelUrlItemEvent:" + obj.channelUrlItem.getPath() + " " + obj.pathPos + " " + obj.isChanged);

        pathPos = obj.pathPos;

        prepareToPlay();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelNameEvent obj) {
        this.logger.debug("ChannelNameEvent:" + obj.getChannelname());
        onChannelNameChanged(obj);
    }

    /**
     * Keeps at most one 65339 queued on the work handler; each call moves it to duration ms from
     * now.
     */
    public static void scheduleWorkMessage(LivePlayerNewActivity livePlayerNewActivity, long duration) {
        Message msg = livePlayerNewActivity.mWorkHandler.obtainMessage();
        msg.what = 65339;
        livePlayerNewActivity.mWorkHandler.removeMessages(65339);
        livePlayerNewActivity.mWorkHandler.sendMessageDelayed(msg, duration);
    }

    /**
     * The message is obtained from epgHandler but sent through aPlayerHandler, which sets
     * aPlayerHandler as its target, so 10011 is handled there. Removing the pending one first
     * means only the last request within 200 ms is processed.
     */
    public void postEpgMessage(String channelAlias, int epgDate) {
        Message msg = epgHandler.obtainMessage();
        msg.what = 10011;
        msg.obj = channelAlias;
        msg.arg1 = epgDate;
        aPlayerHandler.removeMessages(10011);
        aPlayerHandler.sendMessageDelayed(msg, 200);//200ms内相同就不处理了
    }

    /**
     * NEW_TASK lets callers start this from a non-activity context. The channel position extra is
     * keyed "channelyPos", and the reading side must use the same spelling.
     */
    public static void launch(Context context, int classifyPos, int channelPos) {
        Intent intent = new Intent(context, LivePlayerNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("classifyPos", classifyPos);
        intent.putExtra("channelyPos", channelPos);
        context.startActivity(intent);
    }

    /**
     * Returns null and leaves positions unchanged when nothing matches. On a match it sets the
     * channel position to the index in liveProList. It also switches to classify 0, reloading
     * rightProList, so that index is read against that list.
     */
    public static LiveChannel findChannelByOrder(LivePlayerNewActivity context, String channelOrder) {
        LiveChannel liveChannelInfo = null;
        if (null != context.liveProList && context.liveProList.size() > 0) {
            for (int i = 0; i < context.liveProList.size(); i++) {
                LiveChannel item = context.liveProList.get(i);
                final String order = item.getOrder();
                if (order.equals(channelOrder)) {
                    liveChannelInfo = item;
                    context.mCurrentChannelPos = i;
                    if (context.mCurrentClassifyPos != 0) {
                        context.mCurrentClassifyPos = 0;
                        context.rightProList.clear();
                        context.rightProList.addAll(ChannelData.getChannelsByClassify(context.mCurrentClassifyPos));
                    }
                    break;
                }
            }
        }
        return liveChannelInfo;
    }

    public static void updateEpgDate(LivePlayerNewActivity context, String dateAlias, int channelAlias) {
        context.logger.debug(" ClassifyPos:" + context.mCurrentClassifyPos + " ChannelPos:" + context.mCurrentChannelPos
                + " CurrentClassifyPos:" + context.mSelectCurrentClassifyPos + " CurrentChannelPos:" + context.mSelectCurrentChannelPos
                + " size:" + context.rightProList.size() + " alias:" + channelAlias + " date:" + dateAlias);
        context.mCurDate = dateAlias;
        if (null != context.mCurLiveChannelInfo) {
            String channelTitle = context.mCurLiveChannelInfo.getDname();
            channelTitle = channelTitle.trim();
            context.mEpgMenuTitle.setText(channelTitle);//设置epg 标题
        }

        // Builds the request key from the numeric alias. For example, alias 12 requests baseUrl +
        // "pic/epg/12.json" with key "12".
        String channelAliasStr = "" + channelAlias;
        if (TextUtils.isEmpty(channelAliasStr)) {
            context.epgList.clear();
            context.epgListOfOneDay.clear();
            if (context.mListLinearLayout.getVisibility() == View.VISIBLE && context.mRightProgramListView.isFocused() && context.mEpgRela.getVisibility() != View.VISIBLE) {
                context.epgHandler.sendEmptyMessage(10007);
            }
            String alias = context.now_video.getAlias();
            if (TextUtils.isEmpty(alias)) {
                context.now_video_epgList.clear();
                context.updateEpgProgress();
            }
        } else {
            String urlStr = ChannelData.baseUrl + "pic/epg/" + channelAlias + ".json";
            context.mLivePlayerPresenter.getEpg(urlStr, channelAliasStr);
        }
    }

    /**
     * Same 15 s restart as resetPlayerTimeout; a pending 10009 is replaced, not duplicated.
     */
    public final void startPlayerTimeout(boolean clearWhenTimeout) {
        aPlayerHandler.removeMessages(10009);
        aPlayerHandler.sendEmptyMessageDelayed(10009, 15000);
    }

    public final void selectEpgChannel(LiveChannelAndEpg epgInfo) {
        if (null != epgInfo) {
            mCurLiveChannelInfo = epgInfo.liveChannelInfo;
            setEpgVisible(false);
            // Positions and playback change only after a channel has played. The grid selection is
            // still stored in mCurLiveChannelInfo, and the grid is hidden in every case.
            if ((now_video != null) && (null != rightProList)) {

                mCurrentChannelPos = epgInfo.liveChannelPosition;
                mCurrentClassifyPos = epgInfo.catePosition;
                mSelectCurrentClassifyPos = mCurrentClassifyPos;
                logger.info("now_video.getId() = " + now_video.getId());
                logger.info("rightProList.get(pos).getId() = " + mCurLiveChannelInfo.getId());

                // Selecting the channel already playing only shows its state and does not restart
                // the stream.
                if (now_video.getId().equals(mCurLiveChannelInfo.getId())) {
                    setChannelStateVisible(true);
                } else {
                    // A different channel starts again from its first source path.
                    pathPos = 0;
                    now_video = epgInfo.liveChannelInfo;
                    prepareToPlay();
                }
            }
        }
        mEpgView.setVisibility(View.INVISIBLE);
    }
}
