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
import core.live.presenter.FavoriteStore;
import core.live.presenter.LivePlayerPresenter;
import core.live.view.LivePlayerView;
import core.media.player.PlayerManager;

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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LivePlayerActivity extends BaseMvpActivity<LivePlayerPresenter> implements LivePlayerView {

    /**
     * Compared directly with the EPG begin and end values, so it must use the same unit and form.
     */
    public long currentTime;

    /**
     * Message codes must stay distinct from each other and from the other codes sent to the same
     * handler.
     */
    public final int MSG_INIT_STREAM = 0x0000ff30;
    public final int MSG_INIT = 0x0000ff31;
    public final int MSG_START = 0x0000ff32;
    public final int MSG_PAUSE = 0x0000ff33;
    public final int MSG_ON_PAUSE = 0x0000ff35;
    public final int MSG_ON_RESUME = 0x0000ff36;
    public final int MSG_ON_STOP = 0x0000ff37;
    public final int MSG_ON_DESTROY = 0x0000ff38;
    public final int MSG_SWICH_DECODE = 0x0000ff39;
    public final int MSG_PRINT_FPS = 0x0000ff3a;
    public final int MSG_TVBUS_ON_PREPARED = 0x0000ff3b;
    public final int MSG_GET_P2PSTATUS = 0x0000ff3c;
    public final int MSG_STOP_P2PSYNC = 0x0000ff3d;
    public final long TVBUS_ON_PREPARED_TIMEOUT = 60 * 1000;

    public Logger logger = Logger.getInstance();

    @BindView(R.id.sv_vodhw)
    public RenderSurfaceView mHwSurfaceView;

    @BindView(R.id.sv_vodsf)
    public RenderSurfaceView mSfSurfaceView;

    @BindView(R.id.lv_leftmenu)
    public ListView mLeftMenuListView;
    @BindView(R.id.lv_rightprogram)
    public ListView mRightProgramListView;

    @BindView(R.id.epgRela)
    public RelativeLayout mEpgRela;

    @BindView(R.id.epgDate)
    public RelativeLayout mEpgDate;
    @BindView(R.id.lv_epgdate)
    public ListView mRightEpgDateListView;

    @BindView(R.id.txt_epgmenutitle)
    public TextView mEpgMenuTitle;

    @BindView(R.id.lv_epgmenu)
    public ExpandableListView mRightEpgInfo;

    @BindView(R.id.txt_epg1)
    public TextView mTvEpg1;

    @BindView(R.id.txt_epg2)
    public TextView mTvEpg2;


    @BindView(R.id.txt_epgdate)
    public TextView mEpgDateTxt;

    @BindView(R.id.rl_leftarrow)
    public RelativeLayout rlLeftarrow;

    @BindView(R.id.rl_rightarrow)
    public RelativeLayout rlRightarrow;


    public long exitTime = 0;//退出时间
    public final int DIALOG_RESOURCE_SELECT_REQID = 101;
    public final int DIALOG_SEARCH_CHANNEL_REQID = 102;
    public final int DIALOG_PASSWD_CHANNEL_REQID = 103;
    public final int DIALOG_SELECT_REQID = 104;
    public final String SYS_MUSIC_COMMAND = "com.android.music.musicservicecommand.pause";
    public final String S_COMMAND = "command";
    public final String S_STOP = "stop";
    public List<LiveCategory> classifyList = null;//分类items
    public List<LiveChannel> liveProList = null;//分类中的频道
    public List<EpgItem> epgListOfOneDay = new ArrayList<>();
    public List<EpgItem> epgList = new ArrayList<>();
    public List<EpgItem> now_video_epgList = new ArrayList<>();//正在播放节目的epg信息
    public LiveChannel now_video = null;//正在播放的视频节目
    public List<LiveChannel> mSwitchLiveChannels = null;//数字切换时临时的频道ArrayList
    public final int SWITCH_CHAN_CHANNEL = 0x6e;//切换频道
    public final int SHOW_LISTVIEW = 0xc8;//显示当前频道
    public final int NUMBER_TO_SWITCH = 0x12d;//数字切换
    public final int NUMBER_TO_SWITCH_NOCHANNEL = 0x12c;//此频道不存在
    public final int HIDE_CHANNEL_STATE = 0x190;//隐藏信息
    public final int SHOW_MANTENANCE = 0x191;//维护信息
    /**
     * Timeouts are in milliseconds, for example 15 * 1000 is 15 seconds.
     */
    public final long TIME_OUT = 15 * 1000;
    public final long AUTO_RESOURCE_SWITCH_TIMEOUT = 30 * 1000;
    public List<LiveChannel> rightProList = new ArrayList<>();//当前切换频道表
    public int mCurrentClassifyPos = -1;//左侧选择的位置
    public int mCurrentChannelPos = -1;//当前播放频道的在右侧的位置
    public int mSelectCurrentClassifyPos = 0;//在左侧选择的分类位置
    public int mSelectCurrentChannelPos = 0;//在左侧选择了分类，在右侧选择的频道位置

    public String mTitle = "";
    public int pathPos = 0;
    public int decodPos = 0;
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
    public final int MSG_EPG_HIDDEN = 10004;
    public final int MSG_EPG_SHOW = 10005;
    public final int MSG_EPG_LOADING = 10006;
    public final int MSG_EPG_LOADING_FAILED = 10007;
    public final int MSG_AUTO_SWITCH_RESOURCE = 10009;//超时自动换源
    public final int MSG_EPG_INIT = 10010;
    public final int MSG_EPG_INIT_DATE = 10011;
    public final int MSG_STOP_AD = 10012;
    public final int MSG_AUTO_SWITCH_RESOURCE_BY_DL = 10014;//通过下载判断是否换源

    public int EPG_DEF_POS = 0;
    public List<String> epgDateList = new ArrayList<>();
    public final String SAVE_CHANNEL_DECODEPOS = "channel_decodepos";
    public boolean isBox = true;
    public int mP2pDownloadSpeed = 0;
    public long mP2pDownload = 0;
    public long mP2pDownload_p2p = 0;
    public long mP2pUpload = 0;
    public int mP2pPeerSize = 0;
    public int mGetP2pStatusLoop = 0;
    public final String DLBT_LIVE = "dlbt://live";
    public boolean mRightProgramSelectedToChangeEpg = false;//标记是否在右侧选择呢影响Epg信息


    public PlayerManager.OnShowSurfaceListener mOnShowSurfaceListener = new PlayerManager.OnShowSurfaceListener() {

        @Override
        public void onShowSurface(final SurfaceView surfaceView) {
            // When both fields refer to equal views there is nothing to switch.
            if (mHwSurfaceView != null && mSfSurfaceView != null && mHwSurfaceView.equals(mSfSurfaceView)) {
                return;
            }
            // Visibility may only change on the UI thread, and this callback can arrive from the
            // player side.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Exactly one surface is shown at a time. A surface matching neither field
                    // leaves both unchanged.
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


    public BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LivePlayerActivity.getLogger(LivePlayerActivity.this).info("action:" + action);
            // Only a time-zone change acts. Every other action is just logged.
            if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                LivePlayerActivity.getLivePlayerPresenter(LivePlayerActivity.this).updateTime();
                LivePlayerActivity.getLivePlayerPresenter(LivePlayerActivity.this).refreshEpg();
                // The alias is re-dispatched as a key code for both the selected and the playing
                // channel. A non-numeric alias throws NumberFormatException, which is swallowed so
                // the other call still runs.
                if (LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this) != null) {
                    try {
                        LivePlayerActivity.dispatchKeyCode(LivePlayerActivity.this,
                                Integer.valueOf(LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).getAlias()));
                    } catch (Exception e) {
                    }
                }
                if (LivePlayerActivity.getNowVideo(LivePlayerActivity.this) != null) {
                    try {
                        LivePlayerActivity.dispatchKeyCode(LivePlayerActivity.this,
                                Integer.valueOf(LivePlayerActivity.getNowVideo(LivePlayerActivity.this).getAlias()));
                    } catch (Exception e) {
                    }
                }
            }
        }
    };


    public View.OnFocusChangeListener mRightProgramFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            // Reacts only when focus is gained, not when it is lost.
            if (arg1) {
                LivePlayerActivity.selectClassify(LivePlayerActivity.this,
                        LivePlayerActivity.getTitle2(LivePlayerActivity.this));
            }
        }
    };


    public AdapterView.OnItemClickListener mLeftMenuClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            LivePlayerActivity.selectClassify(LivePlayerActivity.this, arg2);
        }
    };

    public EpgItem epgInfo = new EpgItem();

    /**
     * Listeners and the handler are built before the views are bound. They read view fields only
     * when invoked, never here.
     */
    public LivePlayerActivity() {
        mLeftMenuSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                LivePlayerActivity.selectClassify(LivePlayerActivity.this, arg2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                LivePlayerActivity.getLogger(LivePlayerActivity.this).debug("onNothingSelected");
            }
        };

        mRightProgramLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                int selectionPosition = LivePlayerActivity.getLeftMenuAdapter(LivePlayerActivity.this).getSelectedPosition();
                // selectionPosition must be a valid index into classifyList, and arg2 a valid
                // index into rightProList.
                int classifyId = ((LiveCategory) LivePlayerActivity.getClassifyList(LivePlayerActivity.this)
                        .get(selectionPosition)).getClassifyId();
                // channel and len are read before rightProList is cleared and refilled. Later code
                // depends on these pre-removal values.
                final LiveChannel channel = (LiveChannel) LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2);
                final int len = LivePlayerActivity.getRightProList(LivePlayerActivity.this).size();
                LivePlayerActivity.getLogger(LivePlayerActivity.this)
                        .info("onItemLongClick:" + arg2 + " " + selectionPosition + " " + classifyId);
                // In classify 98 a long press only removes the favorite. In every other classify
                // it toggles the favorite on or off.
                if (98 == classifyId) {
                    // The channel now playing cannot be removed here. getNowVideo() must not be
                    // null at this point, or the alias lookup fails.
                    if (TextUtils.equals(LivePlayerActivity.getNowVideo(LivePlayerActivity.this).getAlias(),
                            ((LiveChannel) LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2)).getAlias())) {
                        Toast.makeText(LivePlayerActivity.getContext(LivePlayerActivity.this),
                                R.string.video_dont_cancel_favorite, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // A favorite lives in four places: EpgUtils, FavoriteStore.getChannels(1),
                    // favoriteAliases and setFavorite. All four are updated together so they stay
                    // in step. Every get(arg2) must run before the list is cleared.
                    EpgUtils.getInstance().removeFavorite(LivePlayerActivity.getContext(LivePlayerActivity.this),
                            ((LiveChannel) LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2)).getAlias());
                    FavoriteStore.getChannels(1).remove(LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2));
                    FavoriteStore.favoriteAliases.remove(
                            ((LiveChannel) LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2)).getAlias());
                    FavoriteStore.setFavorite(channel.getClassifyId(), channel.getAlias(), false);
                    LivePlayerActivity.getLeftMenuAdapter(LivePlayerActivity.this).notifyDataSetChanged();
                    LivePlayerActivity.getRightProList(LivePlayerActivity.this).clear();
                    // The visible list is rebuilt from FavoriteStore for the selected left-menu
                    // position, not patched in place.
                    LivePlayerActivity.getRightProList(LivePlayerActivity.this).addAll(FavoriteStore.getChannels(selectionPosition));
                    // len is the size before removal, so len - 1 - arg2 < 1 holds only when the
                    // removed row was the last one. For example, with len 5 and arg2 4 the result
                    // is 0, so the selection moves back to row 3. With len 5 and arg2 3 the result
                    // is 1, so the selection is left as it is. With len 1 and arg2 0 there is no
                    // earlier row, so the selection is cleared.
                    if (len - 1 - arg2 < 1) {
                        if (arg2 > 0) {
                            mRightProgramListView.setSelection(arg2 - 1);
                        } else {
                            mRightProgramListView.setSelected(false);
                        }
                    }
                    LivePlayerActivity.getRightProgramAdapter(LivePlayerActivity.this)
                            .notifyDataSetChanged(LivePlayerActivity.getRightProList(LivePlayerActivity.this));
                    // When the last favorite is gone, focus goes back to the left menu, the EPG is
                    // hidden and the arrows flip.
                    if (LivePlayerActivity.getRightProList(LivePlayerActivity.this).size() <= 0) {
                        LivePlayerActivity.getLogger(LivePlayerActivity.this).info("onKey show leftMenu");
                        mLeftMenuListView.setVisibility(View.VISIBLE);
                        mLeftMenuListView.setFocusable(true);
                        mLeftMenuListView.setFocusableInTouchMode(true);
                        mLeftMenuListView.requestFocus();
                        mLeftMenuListView.setSelection(LivePlayerActivity.getSelectCurrentClassifyPos(LivePlayerActivity.this));
                        LivePlayerActivity.getLeftMenuAdapter(LivePlayerActivity.this)
                                .setSelectedPosition(LivePlayerActivity.getSelectCurrentClassifyPos(LivePlayerActivity.this));
                        LivePlayerActivity.getEpgHandler(LivePlayerActivity.this).sendEmptyMessage(MSG_EPG_HIDDEN);
                        rlLeftarrow.setVisibility(View.GONE);
                        rlRightarrow.setVisibility(View.VISIBLE);
                    }
                } else {
                    // favoriteAliases maps each favorite alias to itself. A missing or empty value
                    // means the channel is not a favorite yet.
                    if (TextUtils.isEmpty(FavoriteStore.favoriteAliases.get(channel.getAlias()))) {
                        ((List) FavoriteStore.getChannels(1)).add(LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2));
                        FavoriteStore.favoriteAliases.put(channel.getAlias(),
                                ((LiveChannel) LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2)).getAlias());
                        EpgUtils.getInstance().addFavorite(LivePlayerActivity.getContext(LivePlayerActivity.this),
                                ((LiveChannel) LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2)).getAlias());
                        FavoriteStore.setFavorite(channel.getClassifyId(), channel.getAlias(), true);
                    } else {
                        EpgUtils.getInstance().removeFavorite(LivePlayerActivity.getContext(LivePlayerActivity.this),
                                ((LiveChannel) LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2)).getAlias());
                        FavoriteStore.getChannels(1).remove(LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2));
                        FavoriteStore.favoriteAliases.remove(
                                ((LiveChannel) LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2)).getAlias());
                        FavoriteStore.setFavorite(channel.getClassifyId(), channel.getAlias(), false);
                    }
                    LivePlayerActivity.getLeftMenuAdapter(LivePlayerActivity.this).notifyDataSetChanged();
                    LivePlayerActivity.getRightProgramAdapter(LivePlayerActivity.this)
                            .notifyDataSetChanged(LivePlayerActivity.getRightProList(LivePlayerActivity.this));
                }
                return true;
            }
        };


        mRightProgramClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
                                    long arg3) {
                LivePlayerActivity.getLogger(LivePlayerActivity.this).info("onItemClick");
                // The channel info is stored before the null checks, so it changes even when the
                // method returns early.
                LivePlayerActivity.setCurLiveChannelInfo(LivePlayerActivity.this, (LiveChannel) arg0.getAdapter().getItem(arg2));
                LivePlayerActivity.setChannelListVisible(LivePlayerActivity.this, false);
                if (LivePlayerActivity.getNowVideo(LivePlayerActivity.this) == null
                        || LivePlayerActivity.getRightProList(LivePlayerActivity.this) == null) {
                    return;
                }
                LivePlayerActivity.setCurrentChannelPos(LivePlayerActivity.this, arg2);
                LivePlayerActivity.setCurrentClassifyPos(LivePlayerActivity.this,
                        LivePlayerActivity.getSelectCurrentClassifyPos(LivePlayerActivity.this));
                LivePlayerActivity.getLogger(LivePlayerActivity.this)
                        .debug("now_video.getId() = " + LivePlayerActivity.getNowVideo(LivePlayerActivity.this).getId());
                LivePlayerActivity.getLogger(LivePlayerActivity.this)
                        .debug("rightProList.get(pos).getId() = "
                                + ((LiveChannel) LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2)).getId());
                // Clicking the channel already playing only shows its state. Another channel
                // restarts playback from path 0.
                if (LivePlayerActivity.getNowVideo(LivePlayerActivity.this).getId()
                        .equals(((LiveChannel) LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2)).getId())) {
                    LivePlayerActivity.setChannelStateVisible(LivePlayerActivity.this, true);
                } else {
                    LivePlayerActivity.setPathPos(LivePlayerActivity.this, 0);
                    LivePlayerActivity.setNowVideo(LivePlayerActivity.this,
                            (LiveChannel) LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(arg2));
                    LivePlayerActivity.playNowVideo(LivePlayerActivity.this);
                }

            }
        };


        mRightProgramSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                LivePlayerActivity.getLogger(LivePlayerActivity.this).info("onItemSelected");
                LivePlayerActivity.setCurLiveChannelInfo(LivePlayerActivity.this, (LiveChannel) arg0.getAdapter().getItem(arg2));
                // The program list takes focus only when neither the date list nor the left menu
                // is showing.
                if (mRightEpgDateListView.getVisibility() == View.GONE && mLeftMenuListView.getVisibility() == View.GONE) {
                    mRightProgramListView.setFocusable(true);
                    mRightProgramListView.setFocusableInTouchMode(true);
                    mRightProgramListView.requestFocus();
                }
                LivePlayerActivity.setSelectCurrentChannelPos(LivePlayerActivity.this, arg2);
                LivePlayerActivity.setChannelListVisible(LivePlayerActivity.this, true);
                LivePlayerActivity.selectClassify(LivePlayerActivity.this,
                        LivePlayerActivity.getTitle2(LivePlayerActivity.this));
                // With the EPG panel open, moving through channels reloads the date list and EPG
                // for the highlighted one.
                if (mEpgRela.getVisibility() == View.VISIBLE) {
                    LivePlayerActivity.setRightProgramSelectedToChangeEpg(LivePlayerActivity.this, true);
                    String date2 = "";
                    TimeZone.setDefault(TimeZone.getDefault());
                    final Calendar calendar = Calendar.getInstance();
                    Date curDate = calendar.getTime();
                    // MMM depends on the default locale, so the month text follows the device
                    // language.
                    SimpleDateFormat format = new SimpleDateFormat("MMM-yyyy");//可以方便地修改日期格式
                    date2 = format.format(curDate);
                    mEpgDateTxt.setText(date2);
                    mRightEpgDateListView.setVisibility(View.VISIBLE);
                    mRightEpgDateListView.setSelection(LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this));
                    LivePlayerActivity.getRightEpgDateListViewAdapter(LivePlayerActivity.this)
                            .setmSelected(LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this));
                    LivePlayerActivity.getRightEpgDateListViewAdapter(LivePlayerActivity.this)
                            .notifyDataSetChanged(LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this));
                    // The alias must parse as an int. Otherwise the exception is swallowed and the
                    // EPG is left as it was.
                    if (!TextUtils.isEmpty(LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).getAlias())) {
                        try {
                            int alias = Integer.valueOf(LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).getAlias());
                            // Only a channel that is not matched and has EPG triggers a load.
                            // Otherwise the lists are emptied and only the channel name is shown,
                            // with no selection.
                            if (!LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).isIsmatch()
                                    && LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).isHasepg()) {
                                sendChannelSwitchMessage(alias);
                            } else {
                                LivePlayerActivity.getEpgList(LivePlayerActivity.this).clear();
                                LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this).clear();
                                mEpgMenuTitle.setText(LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this)
                                        .getDname().trim());
                                LivePlayerActivity.getRightEpgAdapter(LivePlayerActivity.this)
                                        .setDataAndSelection(LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this), -1);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        };


        // Handler() takes the Looper of the thread that builds the activity, so messages are
        // handled on the main thread. Every message first shows both EPG panels, and HIDDEN and
        // unknown codes then hide them again.
        epgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mEpgRela.setVisibility(View.VISIBLE);
                mEpgDate.setVisibility(View.VISIBLE);
                LivePlayerActivity.getLogger(LivePlayerActivity.this).info("epgHandler:" + msg.what);
                switch (msg.what) {
                    case MSG_EPG_HIDDEN:
                        mEpgRela.setVisibility(View.GONE);
                        mEpgDate.setVisibility(View.GONE);
                        mRightEpgInfo.setVisibility(View.GONE);
                        mRightEpgDateListView.setVisibility(View.GONE);
                        break;
                    // LOADING and LOADING_FAILED only swap the two status texts. The program list
                    // stays hidden until SHOW.
                    case MSG_EPG_LOADING:
                        mTvEpg1.setVisibility(View.VISIBLE);
                        mTvEpg2.setVisibility(View.GONE);
                        mRightEpgInfo.setVisibility(View.GONE);
                        break;
                    case MSG_EPG_LOADING_FAILED:
                        mTvEpg1.setVisibility(View.GONE);
                        mTvEpg2.setVisibility(View.VISIBLE);
                        mRightEpgInfo.setVisibility(View.GONE);
                        break;
                    case MSG_EPG_SHOW:
                        LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this).clear();
                        int sel = 0;
                        int tmp = 0;
                        // Keeps only the items whose time string contains the current date string.
                        // sel becomes the index, within the kept items, of the entry whose
                        // begin..end range contains currentTime. If no entry matches, sel stays 0.
                        // If several match, the last one wins.
                        for (int i = 0; i < LivePlayerActivity.getEpgList(LivePlayerActivity.this).size(); i++) {
                            EpgItem epgInfo = (EpgItem) LivePlayerActivity.getEpgList(LivePlayerActivity.this).get(i);
                            String str = epgInfo.getTime().trim();


                            if (str.contains(LivePlayerActivity.getCurDate(LivePlayerActivity.this))) {
                                LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this).add(epgInfo);

                                String epgDate = epgInfo.getTime();
                                // Time strings are split on "-", and parts 0 and 2 are read as
                                // begin and end. Both parts must be numeric, because Long.valueOf
                                // throws on anything else. For example, begin 800, end 900 and
                                // currentTime 850 selects that entry.
                                String strs[] = epgDate.split("-");
                                if (strs != null && strs.length > 2) {
                                    long beginValue = Long.valueOf(strs[0]);
                                    long endValue = Long.valueOf(strs[2]);
                                    // Both ends are inclusive, so an item ending exactly at
                                    // currentTime and one starting at it both match. The later one
                                    // then wins.
                                    if (beginValue <= currentTime && endValue >= currentTime) {
                                        sel = tmp;
                                    }
                                }
                                tmp++;
                            }
                        }
                        LivePlayerActivity.getRightEpgAdapter(LivePlayerActivity.this)
                                .setData(LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this));
                        mTvEpg1.setVisibility(View.GONE);
                        mTvEpg2.setVisibility(View.GONE);
                        mRightEpgInfo.setVisibility(View.VISIBLE);

                        //如果当前加载的epg不是当前选择的时间，则不刷新正在播放
                        if (mRightEpgDateListView.getSelectedItemPosition() != LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this) &&
                                LivePlayerActivity.getRightEpgDateListViewAdapter(LivePlayerActivity.this).getmSelected()
                                        != LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this)) {
                            mRightEpgInfo.setSelection(0);
                            LivePlayerActivity.getRightEpgAdapter(LivePlayerActivity.this)
                                    .setDataAndSelection(LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this), -1);
                            break;
                        }

                        TimeZone.setDefault(TimeZone.getDefault());
                        final Calendar calendar = Calendar.getInstance();
                        Date curDate = calendar.getTime();
                        SimpleDateFormat format = new SimpleDateFormat("MMM-yyyy");
                        String date2 = format.format(curDate);
                        mEpgDateTxt.setText(date2);

                        mRightEpgInfo.setSelection(sel);
                        LivePlayerActivity.getRightEpgAdapter(LivePlayerActivity.this)
                                .setDataAndSelection(LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this), sel);
                        break;
                    default:
                        mEpgRela.setVisibility(View.GONE);
                        mEpgDate.setVisibility(View.GONE);
                        mRightEpgInfo.setVisibility(View.GONE);
                        break;
                }
            }
        };


        // yyyyMMddHHmmss gives 14-digit strings, whose numeric order matches time order.
        dateFormat = new SimpleDateFormat("HH:mm");// 设置日期格式
        sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); //格式化时间
        forwardEpgLastTime = 0;
        percentNum = 0;
        todayStr = "";

        mCurDate = "";


        mRightEpgDateSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // Moving to a date and clicking it both mark the adapter first, then load that
                // day.
                LivePlayerActivity.getRightEpgDateListViewAdapter(LivePlayerActivity.this).setmSelected(arg2);
                LivePlayerActivity.selectEpgDate(LivePlayerActivity.this, arg2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                mRightProgramListView.setFocusable(true);
                mRightProgramListView.setFocusableInTouchMode(true);
                LivePlayerActivity.getLogger(LivePlayerActivity.this).debug("onNothingSelected");
            }
        };


        playbackMap = null;
        mRightEpgInfoClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
            }
        };

        // Any focus change on the EPG item list, gained or lost, makes the program list
        // unfocusable.
        mRightEpgInfoChangeListenerListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                mRightProgramListView.setFocusable(false);
                mRightProgramListView.setFocusableInTouchMode(false);
            }
        };
        // Any focus change on the date list makes both the program list and the EPG item list
        // focusable again.
        mRightEpgDateChangeListenerListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                mRightProgramListView.setFocusable(true);
                mRightProgramListView.setFocusableInTouchMode(true);
                mRightEpgInfo.setFocusable(true);
                mRightEpgInfo.setFocusableInTouchMode(true);
            }
        };

        mRightEpgDateClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                LivePlayerActivity.getRightEpgDateListViewAdapter(LivePlayerActivity.this).setmSelected(arg2);
                LivePlayerActivity.selectEpgDate(LivePlayerActivity.this, arg2);
            }
        };
    }

}
