package com.privavel.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import core.live.contract.LiveStateListener;
import core.live.presenter.LiveChannelManager;
import core.live.presenter.LivePlayerPresenter;
import core.player.engine.PlayerEngine;

import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.mylib.render.RenderSurfaceView;
import com.privavel.bean.EpgItem;
import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;
import com.privavel.util.EpgUtils;
import com.privavel.util.Logger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Live TV player screen: a category list on the left, the channel list on the right and an EPG
 * panel with a date list. Its listeners are built in the constructor, so they exist before any
 * view is bound.
 */
public class LivePlayerNewActivity extends BaseMvpActivity<LivePlayerPresenter> implements LiveStateListener {
    @BindView(R.id.epgDate)
    public RelativeLayout mEpgDate;
    @BindView(R.id.epgRela)
    public RelativeLayout mEpgRela;
    @BindView(R.id.sv_vodhw)
    public RenderSurfaceView mHwSurfaceView; // 硬解
    @BindView(R.id.lv_leftmenu)
    public ListView mLeftMenuListView;
    @BindView(R.id.lv_epgdate)
    public ListView mRightEpgDateListView;
    @BindView(R.id.lv_epgmenu)
    public ExpandableListView mRightEpgInfo;
    @BindView(R.id.lv_rightprogram)
    public ListView mRightProgramListView;
    @BindView(R.id.sv_vodsf)
    public RenderSurfaceView mSfSurfaceView; // 软解
    @BindView(R.id.txt_epg1)
    public TextView mTvEpg1;
    @BindView(R.id.txt_epg2)
    public TextView mTvEpg2;
    @BindView(R.id.rl_leftarrow)
    public RelativeLayout rlLeftarrow;
    @BindView(R.id.rl_rightarrow)
    public RelativeLayout rlRightarrow;
    /**
     * The codes 65328 to 65341 skip 65332. Any new code must stay distinct from the others sent to
     * the same handler.
     */
    public final int MSG_INIT_STREAM = 65328;
    public final int MSG_INIT = 65329;
    public final int MSG_START = 65330;
    public final int MSG_PAUSE = 65331;
    public final int MSG_ON_PAUSE = 65333;
    public final int MSG_ON_RESUME = 65334;
    public final int MSG_ON_STOP = 65335;
    public final int MSG_ON_DESTROY = 65336;
    public final int MSG_SWICH_DECODE = 65337;
    public final int MSG_PRINT_FPS = 65338;
    public final int MSG_TVBUS_ON_PREPARED = 65339;
    public final int MSG_GET_P2PSTATUS = 65340;
    public final int MSG_STOP_P2PSYNC = 65341;
    /**
     * Timeouts are in milliseconds: 60000 is 60 s.
     */
    public final long TVBUS_ON_PREPARED_TIMEOUT = 60000L;
    public Logger logger = Logger.getInstance();
    public long exitTime = 0L;
    public final int DIALOG_RESOURCE_SELECT_REQID = 101;
    public final int DIALOG_SEARCH_CHANNEL_REQID = 102;
    public final int DIALOG_PASSWD_CHANNEL_REQID = 103;
    public final int DIALOG_SELECT_REQID = 104;
    public final String SYS_MUSIC_COMMAND = "com.android.music.musicservicecommand.pause";
    public final String S_COMMAND = "command";
    public final String S_STOP = "stop";
    public List<LiveCategory> classifyList = null;
    public List<LiveChannel> liveProList = null;
    /**
     * Rebuilt from epgList each time the EPG is shown, holding only the entries whose time
     * contains the selected date.
     */
    public List<EpgItem> epgListOfOneDay = new ArrayList<>(); //一天的节目单
    public List<EpgItem> epgList = new ArrayList<>(); //全部节目单
    public List<EpgItem> now_video_epgList = new ArrayList<>();
    public LiveChannel now_video = null;
    public List<LiveChannel> mSwitchLiveChannels = null;
    public final int SWITCH_CHAN_CHANNEL = 110;
    public final int SHOW_LISTVIEW = 200;
    public final int NUMBER_TO_SWITCH = 301;
    public final int NUMBER_TO_SWITCH_NOCHANNEL = 300;
    public final int HIDE_CHANNEL_STATE = 400;
    public final int SHOW_MANTENANCE = 401;
    /**
     * 15000 ms is 15 s; the next value, 30000 ms, is 30 s.
     */
    public final long TIME_OUT = 15000L;
    public final long AUTO_RESOURCE_SWITCH_TIMEOUT = 30000L;
    public List<LiveChannel> rightProList = new ArrayList<>();
    /**
     * -1 means no category or channel has been committed yet. The "select" positions below start
     * at 0 and only track the highlight.
     */
    public int mCurrentClassifyPos = -1;
    public int mCurrentChannelPos = -1;
    public int mSelectCurrentClassifyPos = 0;
    public int mSelectCurrentChannelPos = 0;
    public String mTitle = "";
    public int pathPos = 0;
    public int decodPos = 0;
    public int mPageSelectedPos = 0;
    public boolean mShowFPS = false;
    public boolean mShowDLLog = false;
    public int retries = 1;
    public boolean isPlayed = false;
    public final int RETRY = 1;
    public final int NO_SHOW = 0;
    public final int SHOW = 1;
    public String mBuffer = "";
    public boolean isFinish = false;
    public boolean isNeedPwd = true;
    public boolean isAutoChangeResource = true;
    /**
     * epgHandler switches on the literals 10004 to 10007, not on these names, so changing a value
     * here does not change the handler.
     */
    public final int MSG_EPG_HIDDEN = 10004;
    public final int MSG_EPG_SHOW = 10005;
    public final int MSG_EPG_LOADING = 10006;
    public final int MSG_EPG_LOADING_FAILED = 10007;
    public final int MSG_AUTO_SWITCH_RESOURCE = 10009;
    public final int MSG_EPG_INIT = 10010;
    public final int MSG_EPG_INIT_DATE = 10011;
    public final int MSG_STOP_AD = 10012;
    public final int MSG_SHOW_TV_ICON = 10013;
    public final int MSG_AUTO_SWITCH_RESOURCE_BY_DL = 10014;
    /**
     * 500 ms.
     */
    public final long SHOW_TV_ICON_TIMEOUT = 500L;
    public int EPG_DEF_POS = 0;
    public List<String> epgDateList = new ArrayList<>();
    public final String SAVE_CHANNEL_DECODEPOS = "channel_decodepos";
    public boolean isBox = true;
    public int mP2pDownloadSpeed = 0;
    public long mP2pDownload = 0L;
    public long mP2pDownload_p2p = 0L;
    public long mP2pUpload = 0L;
    public int mP2pPeerSize = 0;
    public int mGetP2pStatusLoop = 0;
    public final String DLBT_LIVE = "dlbt://live";
    public boolean mRightProgramSelectedToChangeEpg = false;

    /**
     * 显示当前解码方式对应的SurfaceView
     */
    public PlayerEngine.OnShowSurfaceListener mOnShowSurfaceListener = new PlayerEngine.OnShowSurfaceListener() {
        @Override
        public void onShowSurface(SurfaceView surfaceView) {
            // When both fields point at the same view there is nothing to swap, so the visibility
            // is left as it is.
            if (mHwSurfaceView != null && mSfSurfaceView != null && mHwSurfaceView.equals(mSfSurfaceView)) {
                return;
            }
            // View visibility must change on the UI thread. runOnUiThread runs the task at once
            // when already there and posts it otherwise.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only one decoder surface is visible at a time. A surface that matches
                    // neither field changes nothing.
                    if (mHwSurfaceView != null && mHwSurfaceView.equals(surfaceView)) {
                        if (mSfSurfaceView != null) {
                            mSfSurfaceView.setVisibility(View.GONE);
                        }
                        mHwSurfaceView.setVisibility(View.VISIBLE);
                    } else if (mSfSurfaceView != null && mSfSurfaceView.equals(surfaceView)) {
                        if (mHwSurfaceView != null) {
                            mHwSurfaceView.setVisibility(View.GONE);
                        }
                        mSfSurfaceView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * 监听时间变化的广播
     */
    public BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            getLogger(LivePlayerNewActivity.this).info("action:" + action);
            // After a time zone change, the presenter updates its zone first, then reloads, and
            // only then is today's EPG requested again, so day boundaries follow the new zone.
            if (action.equals("android.intent.action.TIMEZONE_CHANGED")) {
                getPresenter(LivePlayerNewActivity.this).onTimeZoneChanged();
                getPresenter(LivePlayerNewActivity.this).refreshData();
                if (getCurLiveChannelInfo(LivePlayerNewActivity.this) != null) {
                    // The alias is parsed as an integer EPG id. A non-numeric alias throws, the
                    // exception is swallowed, and no request is made.
                    try {
                        requestTodayEpg(LivePlayerNewActivity.this,
                                Integer.valueOf(getCurLiveChannelInfo(LivePlayerNewActivity.this).getAlias()));
                    } catch (Exception e) {
                    }
                }
                // Both the highlighted channel and the playing channel are refreshed. When they
                // are the same channel, the request is made twice.
                if (getNowVideo(LivePlayerNewActivity.this) != null) {
                    try {
                        requestTodayEpg(LivePlayerNewActivity.this,
                                Integer.valueOf(getNowVideo(LivePlayerNewActivity.this).getAlias()));
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * 右边节目单获取焦点时刷新标题
     */
    public View.OnFocusChangeListener mRightProgramFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // The title is refreshed only on gaining focus, not on losing it.
                setTitleText(LivePlayerNewActivity.this, getPlayerTitle(LivePlayerNewActivity.this));
            }
        }
    };

    /**
     * 顶层频道LIST
     *
     * @see #mLeftMenuSelectedListener
     */
    public AdapterView.OnItemClickListener mLeftMenuClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click and a D-pad selection both go through selectClassify, so touch and remote
            // behave the same.
            selectClassify(LivePlayerNewActivity.this, position);
        }
    };
    public AdapterView.OnItemSelectedListener mLeftMenuSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectClassify(LivePlayerNewActivity.this, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            getLogger(LivePlayerNewActivity.this).debug("onNothingSelected");
        }
    };

    /**
     * 构造函数
     */
    public LivePlayerNewActivity() {
        mRightProgramLongClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The size is taken before the list is reloaded below; the selection fix after a
                // removal depends on the old count.
                int selectedPos = getLeftMenuAdapter(LivePlayerNewActivity.this).getSelectedPosition();
                int classifyId = ((LiveCategory) getClassifyList(LivePlayerNewActivity.this).get(selectedPos)).getClassifyId();
                LiveChannel livechannel = (LiveChannel) getRightProList(LivePlayerNewActivity.this).get(position);
                int leftData1 = getRightProList(LivePlayerNewActivity.this).size();

                getLogger(LivePlayerNewActivity.this).debug("onItemLongClick:" + position + " " + selectedPos + " " + classifyId);
                // In category 98 a long press only removes the channel. In every other category it
                // toggles the favorite state.
                if (98 == classifyId) {
                    // The channel now playing cannot be removed here; a toast is shown instead and
                    // the press is consumed.
                    if (getNowVideo(LivePlayerNewActivity.this).getAlias()
                            == ((LiveChannel) getRightProList(LivePlayerNewActivity.this).get(position)).getAlias()) {
                        Toast.makeText(getHostContext(LivePlayerNewActivity.this), R.string.video_dont_cancel_favorite, Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        // Four stores must change together: the saved favorites, channel list 1,
                        // favoriteAliasMap and the channel's favorite flag.
                        EpgUtils.getInstance().removeFavorite(getHostContext(LivePlayerNewActivity.this),
                                ((LiveChannel) getRightProList(LivePlayerNewActivity.this).get(position)).getAlias());
                        LiveChannelManager.getChannelList(1).remove(getRightProList(LivePlayerNewActivity.this).get(position));
                        LiveChannelManager.favoriteAliasMap.remove(((LiveChannel) getRightProList(LivePlayerNewActivity.this).get(position)).getAlias());
                        LiveChannelManager.setFavorite(livechannel.getClassifyId(),
                                livechannel.getAlias(), false);

                        getLeftMenuAdapter(LivePlayerNewActivity.this).notifyDataSetChanged();
                        getRightProList(LivePlayerNewActivity.this).clear();
                        getRightProList(LivePlayerNewActivity.this).addAll(LiveChannelManager.getChannelList(selectedPos));
                        // True only when the removed row was the last one. With 5 rows, removing
                        // row 4 gives (5-1)-4 = 0, so row 3 is selected. Removing row 0 of a
                        // single-row list clears the selection instead.
                        if ((leftData1 - 1) - position < 1) {
                            if (position > 0) {
                                mRightProgramListView.setSelection(position - 1);
                            } else {
                                mRightProgramListView.setSelected(false);
                            }
                        }
                        getRightProgramAdapter(LivePlayerNewActivity.this).notifyDataSetChanged(getRightProList(LivePlayerNewActivity.this));
                        // Once the list is empty, focus goes back to the left menu on the saved
                        // category and the EPG panel is hidden (10004).
                        if (getRightProList(LivePlayerNewActivity.this).size() <= 0) {
                            getLogger(LivePlayerNewActivity.this).info("onKey show leftMenu");
                            mLeftMenuListView.setVisibility(View.VISIBLE);
                            mLeftMenuListView.setFocusable(true);
                            mLeftMenuListView.setFocusableInTouchMode(true);
                            mLeftMenuListView.requestFocus();
                            mLeftMenuListView.setSelection(getSelectCurrentClassifyPos(LivePlayerNewActivity.this));
                            getLeftMenuAdapter(LivePlayerNewActivity.this).setSelectedPosition(getSelectCurrentClassifyPos(LivePlayerNewActivity.this));
                            getEpgHandler(LivePlayerNewActivity.this).sendEmptyMessage(10004);
                            rlLeftarrow.setVisibility(View.GONE);
                            rlRightarrow.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                }
                // An empty or missing entry in favoriteAliasMap means "not a favorite". The map
                // uses the alias as both key and value.
                if (TextUtils.isEmpty(LiveChannelManager.favoriteAliasMap.get(livechannel.getAlias()))) {
                    LiveChannelManager.getChannelList(1).add((LiveChannel) getRightProList(LivePlayerNewActivity.this).get(position));
                    LiveChannelManager.favoriteAliasMap.put(livechannel.getAlias(),
                            ((LiveChannel) getRightProList(LivePlayerNewActivity.this).get(position)).getAlias());
                    EpgUtils.getInstance().addFavorite(getHostContext(LivePlayerNewActivity.this),
                            ((LiveChannel) getRightProList(LivePlayerNewActivity.this).get(position)).getAlias());
                    LiveChannelManager.setFavorite(livechannel.getClassifyId(),
                            livechannel.getAlias(), true);
                } else {
                    EpgUtils.getInstance().removeFavorite(getHostContext(LivePlayerNewActivity.this),
                            ((LiveChannel) getRightProList(LivePlayerNewActivity.this).get(position)).getAlias());
                    LiveChannelManager.getChannelList(1).remove(getRightProList(LivePlayerNewActivity.this).get(position));
                    LiveChannelManager.favoriteAliasMap.remove(((LiveChannel) getRightProList(LivePlayerNewActivity.this).get(position)).getAlias());
                    LiveChannelManager.setFavorite(livechannel.getClassifyId(),
                            livechannel.getAlias(), false);
                }
                getLeftMenuAdapter(LivePlayerNewActivity.this).notifyDataSetChanged();
                getRightProgramAdapter(LivePlayerNewActivity.this).notifyDataSetChanged(getRightProList(LivePlayerNewActivity.this));
                // Returning true consumes the long press, so no click follows it.
                return true;
            }

        };
        /**
         * 点击右边的ListView
         */
        mRightProgramClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getLogger(LivePlayerNewActivity.this).info("onItemClick");
                // The info channel and loading state are updated before the null check, so they
                // change even when nothing is playing yet.
                setCurLiveChannelInfo(LivePlayerNewActivity.this, (LiveChannel) parent.getAdapter().getItem(position));
                setLoadingState(LivePlayerNewActivity.this, false);

                if (getNowVideo(LivePlayerNewActivity.this) == null || getRightProList(LivePlayerNewActivity.this) == null) {
                    return;
                }
                setCurrentChannelPos(LivePlayerNewActivity.this, position);
                setCurrentClassifyPos(LivePlayerNewActivity.this, getSelectCurrentClassifyPos(LivePlayerNewActivity.this));
                getLogger(LivePlayerNewActivity.this).debug("now_video.getId() = " + getNowVideo(LivePlayerNewActivity.this).getId());
                getLogger(LivePlayerNewActivity.this).debug("rightProList.get(pos).getId() = "
                        + ((LiveChannel) getRightProList(LivePlayerNewActivity.this).get(position)).getId());
                // Picking the channel already playing only shows its state. A different channel
                // restarts at source 0 before it becomes now_video, then the EPG is refreshed.
                if (getNowVideo(LivePlayerNewActivity.this).getId()
                        .equals(((LiveChannel) getRightProList(LivePlayerNewActivity.this).get(position)).getId())) {
                    setChannelStateVisible(LivePlayerNewActivity.this, true);
                } else {
                    setPathPos(LivePlayerNewActivity.this, 0);
                    setNowVideo(LivePlayerNewActivity.this, (LiveChannel) getRightProList(LivePlayerNewActivity.this).get(position));
                    refreshEpgState(LivePlayerNewActivity.this);
                }

            }
        };
        /**
         * 右边节目单选中时执行的事件
         */
        mRightProgramSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getLogger(LivePlayerNewActivity.this).info("onItemSelected");
                // Selection only updates the info channel and title; playback changes only on
                // click.
                setCurLiveChannelInfo(LivePlayerNewActivity.this, (LiveChannel) parent.getAdapter().getItem(position));

                // The channel list takes focus only while the date list and left menu are both
                // hidden, so it does not pull focus from them.
                if (mRightEpgDateListView.getVisibility() == View.GONE && mLeftMenuListView.getVisibility() == View.GONE) {
                    mRightProgramListView.setFocusable(true);
                    mRightProgramListView.setFocusableInTouchMode(true);
                    mRightProgramListView.requestFocus();
                }
                setSelectCurrentChannelPos(LivePlayerNewActivity.this, position);
                setLoadingState(LivePlayerNewActivity.this, true);
                setTitleText(LivePlayerNewActivity.this, getPlayerTitle(LivePlayerNewActivity.this));
                // With the EPG panel open, moving to another channel resets the date list to the
                // default day and fetches that channel's EPG. The fetch happens only when the
                // channel has an EPG and is not already matched.
                if (mEpgRela.getVisibility() == View.VISIBLE) {
                    setRightProgramSelectedToChangeEpg(LivePlayerNewActivity.this, true);
                    mRightEpgDateListView.setVisibility(View.VISIBLE);
                    mRightEpgDateListView.setSelection(getEpgDefPos(LivePlayerNewActivity.this));
                    getRightEpgDateListViewAdapter(LivePlayerNewActivity.this).setmSelected(getEpgDefPos(LivePlayerNewActivity.this));
                    getRightEpgDateListViewAdapter(LivePlayerNewActivity.this).notifyDataSetChanged(getEpgDefPos(LivePlayerNewActivity.this));
                    if (!TextUtils.isEmpty(getCurLiveChannelInfo(LivePlayerNewActivity.this).getAlias())) {
                        try {
                            int epgId = Integer.valueOf(getCurLiveChannelInfo(LivePlayerNewActivity.this).getAlias());
                            if (!getCurLiveChannelInfo(LivePlayerNewActivity.this).isIsmatch()
                                    && getCurLiveChannelInfo(LivePlayerNewActivity.this).isHasepg()) {
                                queryEpg(epgId);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        /**
         * 节目单显示状态处理
         */
        epgHandler = new Handler() {
            // The no-argument Handler binds to the looper of the thread that constructs the
            // activity, which is the main thread.
            @Override
            public void handleMessage(Message message) {
                // Both panels are made visible first. Each case then hides what it does not use,
                // and any unknown code hides the panel.
                mEpgRela.setVisibility(View.VISIBLE);
                mEpgDate.setVisibility(View.VISIBLE);
                getLogger(LivePlayerNewActivity.this).debug("epgHandler:" + message.what);
                switch (message.what) {
                    case 10004:
                        mEpgRela.setVisibility(View.GONE);
                        mEpgDate.setVisibility(View.GONE);
                        mRightEpgInfo.setVisibility(View.GONE);
                        mRightEpgDateListView.setVisibility(View.GONE);
                        break;
                    case 10005:
                        getEpgListOfOneDay(LivePlayerNewActivity.this).clear();
                        for (int i = 0; i < getEpgList(LivePlayerNewActivity.this).size(); i++) {
                            EpgItem item = (EpgItem) getEpgList(LivePlayerNewActivity.this).get(i);
                            // The match is a substring test on the trimmed time, so the selected
                            // date string must appear as written inside each item's time.
                            if (item.getTime().trim().contains(getSelectedEpgDate(LivePlayerNewActivity.this))) {
                                getEpgListOfOneDay(LivePlayerNewActivity.this).add(item);
                            }
                        }
                        getRightEpgAdapter(LivePlayerNewActivity.this).setEpgList(getEpgListOfOneDay(LivePlayerNewActivity.this));
                        mTvEpg1.setVisibility(View.GONE);
                        mTvEpg2.setVisibility(View.GONE);
                        mRightEpgInfo.setVisibility(View.VISIBLE);
                        // When both the list selection and the adapter's mark are on a day other
                        // than the default, the list opens at the top with no item marked (-1).
                        // Otherwise it scrolls to the current programme.
                        if (mRightEpgDateListView.getSelectedItemPosition() != getEpgDefPos(LivePlayerNewActivity.this)
                                && getRightEpgDateListViewAdapter(LivePlayerNewActivity.this).getmSelected()
                                != getEpgDefPos(LivePlayerNewActivity.this)) {
                            mRightEpgInfo.setSelection(0);
                            getRightEpgAdapter(LivePlayerNewActivity.this)
                                    .notifyDataSelectchangedEPG(getEpgListOfOneDay(LivePlayerNewActivity.this), -1);
                            break;
                        }
                        mRightEpgInfo.setSelection(getCurEpgPosition(LivePlayerNewActivity.this));
                        getRightEpgAdapter(LivePlayerNewActivity.this)
                                .notifyDataSelectchangedEPG(getEpgListOfOneDay(LivePlayerNewActivity.this),
                                getCurEpgPosition(LivePlayerNewActivity.this));
                        break;
                    case 10006:
                        mTvEpg1.setVisibility(View.VISIBLE);
                        mTvEpg2.setVisibility(View.GONE);
                        mRightEpgInfo.setVisibility(View.GONE);
                        break;
                    case 10007:
                        mTvEpg1.setVisibility(View.GONE);
                        mTvEpg2.setVisibility(View.VISIBLE);
                        mRightEpgInfo.setVisibility(View.GONE);
                        break;
                    default:
                        mEpgRela.setVisibility(View.GONE);
                        mEpgDate.setVisibility(View.GONE);
                        mRightEpgInfo.setVisibility(View.GONE);
                        break;
                }
            }
        };
        /**
         * 处理日期显示
         */
        dateFormat = new SimpleDateFormat("HH:mm");
        epgInfo = new EpgItem();
        sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        forwardEpgLastTime = 0L;
        percentNum = 0;
        todayStr = "";
        mCurDate = "";
        /**
         * 当频道节目单日期选择项发生变化时
         */
        mRightEpgDateSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectEpgDate(LivePlayerNewActivity.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no date selected, the channel list is made focusable again so the remote
                // can still leave the date list.
                mRightProgramListView.setFocusable(true);
                mRightProgramListView.setFocusableInTouchMode(true);
                getLogger(LivePlayerNewActivity.this).debug("onNothingSelected");
            }
        };
        playbackMap = null;
        /**
         * 点击右边节目单
         */
        mRightEpgInfoClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        };
        /**
         * 右边节目单焦点发生变化时
         */
        mRightEpgInfoChangeListenerListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This runs on both gaining and losing focus. It keeps the channel list out of
                // D-pad navigation while the EPG list is in use.
                mRightProgramListView.setFocusable(false);
                mRightProgramListView.setFocusableInTouchMode(false);
            }
        };
        /**
         * 右边节目单日期焦点发生变化时
         */
        mRightEpgDateChangeListenerListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the date list, or leaving it, makes both the channel list and the EPG
                // list reachable again.
                mRightProgramListView.setFocusable(true);
                mRightProgramListView.setFocusableInTouchMode(true);
                mRightEpgInfo.setFocusable(true);
                mRightEpgInfo.setFocusableInTouchMode(true);
            }
        };
        /**
         * 点击右边日期单
         */
        mRightEpgDateClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click sets the adapter's marked day explicitly; the selection path above
                // leaves it unchanged.
                getRightEpgDateListViewAdapter(LivePlayerNewActivity.this).setmSelected(position);
                selectEpgDate(LivePlayerNewActivity.this, position);
            }
        };
    }
}
