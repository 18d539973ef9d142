/*
 * Plays live TV channels full screen, with a channel side list (categories, channels, favorites),
 * a per-day EPG panel, a grid EPG view, a channel bar with the airing programme's progress, and
 * popups for addresses, decoder, complaints, settings and time zone. onCreate settles the category
 * and channel positions from the intent or saved preferences, builds the lists, wires the
 * VideoPlayer listeners and calls prepareToPlay. That queues a 65329 start on WorkHandler, a
 * background HandlerThread, which picks the channel's address at pathPos, or a maintenance address
 * once pathPos is past the list, and plays it directly or through the P2P module. aPlayerHandler
 * on the main looper runs the timers: a 15 s retry that moves to the next address, list and bar
 * auto-hide, numeric channel entry, and debounced EPG requests whose presenter callbacks fill
 * epgList and now_video_epgList. EventBus events from the popups change the source, decoder or EPG
 * style.
 */
package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.BindView;
import core.live.contract.LiveStateListener;
import core.live.presenter.LivePlayerPresenter;
import core.live.presenter.LiveChannelData;
import com.valtalio.R;
import com.google.gson.Gson;
import com.lzy.base.BaseMvpActivity;
import com.mylib.render.RenderSurfaceView;
import com.privavel.adapter.LeftMenuAdapter;
import com.privavel.adapter.RightEpgDateAdapter;
import com.privavel.adapter.RightProgramAdapter;
import com.privavel.bean.DecodeInfo;
import com.privavel.bean.EpgItem;
import com.privavel.bean.TvBusInfo;
import com.privavel.bean.UploadLiveShare;
import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;
import com.privavel.dialog.SearchChannelDialog;
import com.privavel.util.Logger;
import com.privavel.view.EpgView;
import com.privavel.view.MarqueeTextView;
import com.privavel.view.popupwindow.ComplaintPopupWindow;
import com.privavel.view.popupwindow.DecodePopupWindow;
import com.privavel.view.popupwindow.EpgStylePopupWindow;
import com.privavel.view.popupwindow.ResourcesPopupWindow;
import com.privavel.view.popupwindow.SettingsPopupWindow;
import com.privavel.view.popupwindow.TimeZonePopupWindow;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.Toast;
import com.privavel.util.EpgUtils;
import java.util.ArrayList;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;
import core.live.adapter.RightEpgAdapter;
import core.media.player.VideoPlayer;
import com.mylib.render.AspectRatio;
import com.privavel.bean.ChannelNameEvent;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.DecodeEvent;
import com.privavel.service.DLService;
import com.privavel.util.DecodeInfoUtils;
import com.privavel.util.SharedPreferencesUtils;
import java.util.Locale;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.PopupWindow;
import butterknife.OnClick;
import com.privavel.adapter.CommonViewHolder;
import com.privavel.bean.LiveChannelAndEpg;
import java.util.Date;
import java.util.TimeZone;
import com.lzy.base.ResponseThrowable;
import com.privavel.bean.SettingsEvent;
import com.privavel.base.MyApplication;
import com.privavel.bean.ChannelUrlItemEvent;
import com.privavel.bean.ComplaintRetInfoEvent;
import com.privavel.bean.EpgStyleEvent;
import com.privavel.bean.http.Config;
import com.privavel.bean.http.ConfigLiveRetry;
import com.privavel.view.HRecyclerView;
import com.privavel.view.SuperViewPager;
import cn.tordarel.p2plive.P2PLiveStatusInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.privavel.bean.Buffering;
import com.privavel.bean.UploadBufferings;
import com.privavel.dao.UploadLiveShareDao;
import android.content.DialogInterface;
import core.live.api.config.AppInfo;
import android.os.Environment;
import com.privavel.dialog.BaseDialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Most state is public and is also reached through static get, set and access helpers that take
 * the activity as their first parameter; the anonymous listeners and WorkHandler use them with
 * LivePlayerNewActivity.this, so a field read through a helper and one read directly are the same
 * value.
 */
public class LivePlayerNewActivity extends BaseMvpActivity<LivePlayerPresenter> implements LiveStateListener {
    public static boolean isNeedShowUp;

    public LivePlayerPresenter mLivePlayerPresenter;
    /**
     * Set from outside through setIjkMediaPlayer; the FPS overlay reads its frame rates, caches
     * and speeds every second, and showPlayerStats returns at once while it is null.
     */
    public IjkMediaPlayer mIjkMediaPlayer;
    /**
     * The address last handed to the player, set by the 65329 work step after any tvplayurl
     * override; saveBuffering reads its scheme and skips the maintenance address, and
     * showMantenanceView checks whether it starts with http.
     */
    public String mPlayUrl;

    /**
     * Null until the first 65329 start reads Downloads/tvplayurl; after that the value is cached
     * for the activity's life, so later edits to that file take effect only in a new activity.
     */
    public String mTvplayurl;

    /**
     * WorkHandler runs on this thread, so player start, pause, stop, release and the synchronous
     * P2P calls never block the main thread; aPlayerHandler, in contrast, is bound to the main
     * looper and holds the UI timers.
     */
    public HandlerThread mWorkThread;
    public WorkHandler mWorkHandler;
    public Handler aPlayerHandler;

    @BindView(R.id.sv_vodhw) public RenderSurfaceView mHwSurfaceView;
    @BindView(R.id.sv_vodsf) public RenderSurfaceView mSfSurfaceView;
    public VideoPlayer mVideoView;

    /**
     * 显示当前解码方式对应的SurfaceView
     */
    public VideoPlayer.OnShowSurfaceListener mOnShowSurfaceListener = new VideoPlayer.OnShowSurfaceListener() {
        @Override
        public void onShowSurface(SurfaceView surfaceView) {
            // Both references naming one view means only one surface exists, so there is nothing
            // to swap between.
            if (mHwSurfaceView != null && mSfSurfaceView != null && mHwSurfaceView.equals(mSfSurfaceView)) {
                return;
            }
            // The swap is posted to the UI thread because view visibility may only change there. A
            // surface that is neither of the two views leaves both as they are.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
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


    @BindView(R.id.tv_title) public TextView mtvTitle;
    @BindView(R.id.tv_desc) public TextView mTvDesc;


    @BindView(R.id.ll_menu) public LinearLayout ll_menu;
    @BindView(R.id.linear_setting) public LinearLayout linearSetting;
    @BindView(R.id.linear_menu) public LinearLayout mLayMenu;
    @BindView(R.id.lv_leftmenu) public ListView mLeftMenuListView;
    @BindView(R.id.lv_rightprogram) public ListView mRightProgramListView;
    @BindView(R.id.rl_leftarrow) public RelativeLayout rlLeftarrow;
    @BindView(R.id.rl_rightarrow) public RelativeLayout rlRightarrow;
    @BindView(R.id.relative_main) public RelativeLayout relaMain;
    @BindView(R.id.linear_list) public RelativeLayout mListLinearLayout;
    @BindView(R.id.channel_state) public RelativeLayout mChannelStateLinear;
    @BindView(R.id.channel_name) public TextView mChannelName;
    @BindView(R.id.channel_order) public TextView mChannelOrder;
    @BindView(R.id.no_channel) public TextView mNoChannelText;
    @BindView(R.id.number_swich) public TextView mNumberText;

    @BindView(R.id.vod_load_anim) public RelativeLayout vodLoadAnimView;
    @BindView(R.id.progress_buffering) public TextView mTvStreamBuffering;
    @BindView(R.id.progress_buf) public TextView mTvStreamBuf;
    @BindView(R.id.progressSpeed) public TextView mTvSpeed;
    @BindView(R.id.progress) public ProgressBar bar;

    /**
     * 右边节目单获取焦点时刷新标题
     */
    public View.OnFocusChangeListener mRightProgramFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // mTitle holds the name of the last category chosen through selectClassify, so
                // focusing the channel list puts that category name in the title.
                setTitleText(LivePlayerNewActivity.this, getPlayTitle(LivePlayerNewActivity.this));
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
            // Click and selection both go through selectClassify, which does nothing when the
            // position is already the selected one, so a click right after a D-pad selection does
            // not clear and reload the channel list.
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
     * These three and the EPG listeners below are assigned in the constructor; setupKeyListeners
     * attaches them to the ListViews once the adapters exist.
     */
    public AdapterView.OnItemLongClickListener mRightProgramLongClickListener;
    public AdapterView.OnItemClickListener mRightProgramClickListener;
    public AdapterView.OnItemSelectedListener mRightProgramSelectedListener;

    public LeftMenuAdapter mLeftMenuAdapter;
    public RightProgramAdapter mRightProgramAdapter;

    @BindView(R.id.lv_epgdate) public ListView mRightEpgDateListView;
    @BindView(R.id.txt_epgmenutitle) public TextView mEpgMenuTitle;
    @BindView(R.id.egpview) public EpgView mEpgView;
    @BindView(R.id.epg_ftime) public TextView mEpgfTime;
    @BindView(R.id.epg_dtitle) public TextView mEpgdTitle;
    @BindView(R.id.epg_ntitle) public TextView mEpgnTitle;
    @BindView(R.id.epg_etime) public TextView mEpgeTime;
    @BindView(R.id.lv_epgmenu) public ExpandableListView mRightEpgInfo;
    @BindView(R.id.epgDate) public RelativeLayout mEpgDate;
    @BindView(R.id.txt_epgdate) public TextView mEpgDateTxt;
    @BindView(R.id.epgRela) public RelativeLayout mEpgRela;

    @BindView(R.id.change_source) public ImageView mIvChangeSource;
    @BindView(R.id.change_channel) public ImageView mIvChangeChannel;
    @BindView(R.id.channel_ok) public ImageView mIvChannelOk;
    @BindView(R.id.channel_search) public ImageView mIvChannelSearch;
    @BindView(R.id.iv_tvicon) public ImageView mIvTvIcon;
    @BindView(R.id.change_source_txt) public TextView mTvChangeSource;
    @BindView(R.id.change_channel_txt) public TextView mTvChangeChannel;
    @BindView(R.id.channel_ok_txt) public TextView mTvChannelOk;
    @BindView(R.id.channel_search_txt) public TextView mTvChannelSearch;
    @BindView(R.id.loading_iv) public ImageView mLoadingAnim;
    @BindView(R.id.tv_player_err) public TextView mTvPlayerErr;
    @BindView(R.id.rl_err) public RelativeLayout mRlError;

    @BindView(R.id.tv_stream_start) public TextView mTvStreamStart;
    @BindView(R.id.tv_stream_err) public TextView mTvStreamErr;

    @BindView(R.id.iv_mantenance) public ImageView mIvMantenance;

    @BindView(R.id.tv_log) public TextView mTvLog;
    @BindView(R.id.tv_fps) public TextView mTvFps;
    @BindView(R.id.tv_bus) public TextView mTvTvBus;

    @BindView(R.id.txt_epg1) public TextView mTvEpg1;
    @BindView(R.id.txt_epg2) public TextView mTvEpg2;

    @BindView(R.id.txt_msg) public MarqueeTextView marqueeTextView;

    public TextView tvEpgChannelName;
    public TextView tvEpgDesc;
    public TextView tvEpgTime;


    public boolean mVideoBuffering;
    public long mBufferingBeginTime;

    public long mIjkBegintime;


    public long mBeginTime;

    public boolean mOnPrepared = false;
    public boolean mOnError = false;
    public int mTvOnPrepared;
    /**
     * WorkHandler switches on the literal values: 65329 starts playback, 65330 and 65334 pause,
     * 65331 and 65333 resume, 65335 stops, 65336 releases, 65337 restarts with the current
     * decoder, 65338 is the FPS overlay tick, 65339 the prepared check, 65340 the P2P status poll
     * and 65341 stops the P2P stream. The names do not always match these actions, so go by the
     * values.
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
     * Equals the 60000 ms fallback the work handler uses when the config gives no positive
     * tvbus_prepared value.
     */
    public final long TVBUS_ON_PREPARED_TIMEOUT = 60000L;

    public Context mContext;
    public Logger logger = Logger.getInstance();
    /**
     * Time of the last Back press that showed the exit hint; handleBackExit exits only when the
     * next press comes within 2000 ms of it.
     */
    public long exitTime = 0L;

    /**
     * The day picked in the EPG date list as yyyyMMdd, built by selectEpgDate and handed to
     * filterEpgByDate.
     */
    public String selectDateStr;

    /**
     * Request ids of the dialogs: the search dialog carries 102, which its dismiss listener checks.
     */
    public final int DIALOG_RESOURCE_SELECT_REQID = 101;
    public final int DIALOG_SEARCH_CHANNEL_REQID = 102;
    public final int DIALOG_PASSWD_CHANNEL_REQID = 103;
    public final int DIALOG_SELECT_REQID = 104;

    /** COMMANDLIST **/
    public final String SYS_MUSIC_COMMAND = "com.android.music.musicservicecommand.pause";
    /**
     * onCreate sends this action and this extra as literals, asking music playback to pause before
     * live video starts; a failure to send is only logged.
     */
    public final String S_COMMAND = "command";
    public final String S_STOP = "stop";

    public RightEpgAdapter mRightEpgAdapter;
    public RightEpgDateAdapter mRightEpgDateListViewAdapter;
    /**
     * The category list from LiveChannelData that feeds the left menu; its indexes are the
     * category positions passed to LiveChannelData.getChannels.
     */
    public List<LiveCategory> classifyList = null;
    /**
     * Channels of category 0, that is getChannels(0); findChannelByOrder searches only this list,
     * so a channel found by number is always played as a category 0 position.
     */
    public List<LiveChannel> liveProList = null;
    public List<EpgItem> epgListOfOneDay = new ArrayList<>(); //一天的节目单
    public List<EpgItem> epgList = new ArrayList<>(); //全部节目单
    /**
     * Programmes of the playing channel only, filled by the EPG callbacks when their alias equals
     * now_video's trimmed alias; updateEpgProgress reads it for the channel bar.
     */
    public List<EpgItem> now_video_epgList = new ArrayList<>();
    /**
     * The channel playing or about to play. onStop sets it to null, and the start step, the bar
     * and most key handlers return early or skip their work while it is null.
     */
    public LiveChannel now_video = null;
    /**
     * The channel focused or clicked in the lists or grid EPG. Side-panel EPG callbacks are
     * applied only when their alias equals this channel's alias, so changing it discards answers
     * for the previous one.
     */
    public LiveChannel mCurLiveChannelInfo;
    /**
     * Two-slot history [previous, current], created by the 65329 start and updated through
     * pushSwitchChannel; the media keys jump to slot 0.
     */
    public List<LiveChannel> mSwitchLiveChannels = null;



    /**
     * aPlayerHandler's codes for the channel switch, the channel list's timer, the number entry
     * and its hint, the channel bar's timer and the maintenance view.
     */
    public final int SWITCH_CHAN_CHANNEL = 110;
    public final int SHOW_LISTVIEW = 200;
    public final int NUMBER_TO_SWITCH = 301;
    public final int NUMBER_TO_SWITCH_NOCHANNEL = 300;
    public final int HIDE_CHANNEL_STATE = 400;
    public final int SHOW_MANTENANCE = 401;
    /**
     * 15 s, the same span the literal timers use for the no-start retry, the list auto-hide and
     * the channel bar auto-hide.
     */
    public final long TIME_OUT = 15000L;
    public final long AUTO_RESOURCE_SWITCH_TIMEOUT = 30000L;
    /**
     * The channels shown in the right list. selectClassify, switchChannel, findChannelByOrder and
     * the favorites long press clear and refill it in place rather than replace it, so the adapter
     * keeps working on the same list object.
     */
    public List<LiveChannel> rightProList = new ArrayList<>();
    /**
     * Positions of the playing channel: the category, then the index within
     * LiveChannelData.getChannels(category); -1 means unknown. The mSelect pair tracks what the
     * lists highlight while browsing and may differ from the playing pair until a channel is
     * chosen.
     */
    public int mCurrentClassifyPos = -1;
    public int mCurrentChannelPos = -1;
    public int mSelectCurrentClassifyPos = 0;
    public int mSelectCurrentChannelPos = 0;
    /**
     * Index into the playing channel's address list. Each newly chosen channel starts at 0,
     * autoChangePlayUrl raises it after a retry, the resources popup sets it, and any value at or
     * past the list's size makes the start step play the maintenance address.
     */
    public int pathPos = 0;
    /**
     * Parsed in onCreate from the saved decode position; an empty saved value gives 0.
     */
    public int decodPos = 0;
    public int mPageSelectedPos = 0;
    /**
     * mShowFPS and mShowDLLog switch on the stats overlay and the P2P log once the key sequence
     * collected in mShowFpsKey matches in onKeyDown.
     */
    public boolean mShowFPS = false;
    public boolean mShowDLLog = false;
    public String mShowFpsKey = "";
    /**
     * Set to 1 on every fresh start and on channel up or down; incrementRetries returns the value
     * before the step, and showMantenanceView prints the current value after the buffer text.
     */
    public int retries = 1;
    public boolean isPlayed = false;
    public final int RETRY = 1;
    public final int NO_SHOW = 0;
    public final int SHOW = 1;
    public String mBuffer = "";
    public String mTitle = "";
    public boolean isFinish = false;
    /**
     * While true, selectClassify shows an empty channel list for a category whose password is set
     * and is not "0".
     */
    public boolean isNeedPwd = true;
    /**
     * Allows autoChangePlayUrl to move to the next address. prepareToPlay sets it back to true on
     * every start, so only the pathPos bound in autoChangePlayUrl ends a chain of retries.
     */
    public boolean isAutoChangeResource = true;

    /**
     * Latest P2P totals and the totals at the last saved record; uploadP2pStatus stores the
     * difference between the two as one UploadLiveShare.
     */
    public UploadLiveShare mUploadLiveShare;
    public UploadLiveShare mPreUploadLiveShare;
    /**
     * The first four are epgHandler's codes: the EPG panel hidden, the selected day's programmes
     * shown, loading, and loading failed.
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
    public final long SHOW_TV_ICON_TIMEOUT = 500L;
    /**
     * Index of today in epgDateList; 0 because that list is built starting from today.
     */
    public int EPG_DEF_POS = 0;

    @SuppressLint("HandlerLeak")
    public Handler epgHandler;

    public SimpleDateFormat dateFormat;
    public EpgItem epgInfo;
    /**
     * Formats the current time as yyyyMMddHHmmss so it can be compared with EPG stamps as numbers;
     * mTimeReceiver gives it the new default zone when the time zone changes.
     */
    public SimpleDateFormat sDateFormat;
    public long forwardEpgLastTime;
    public int percentNum;
    /**
     * Today as yyyyMMdd from the last loadTodayEpg call.
     */
    public String todayStr;
    /**
     * The day filter for epgListOfOneDay as yyyyMMdd, set by updateEpgDate and filterEpgByDate;
     * MSG_EPG_SHOW keeps the items whose time string contains it.
     */
    public String mCurDate;

    /**
     * Created while epgDateList is filled in onCreate, and reused by selectEpgDate, which first
     * resets it to the current time.
     */
    public Calendar cDar;
    public int mDateMonth;
    /**
     * Seven two-digit days of the month starting today, for example 30, 31, 01, 02, 03, 04, 05
     * near the end of a month.
     */
    public List<String> epgDateList = new ArrayList<>();
    public final String SAVE_CHANNEL_DECODEPOS = "channel_decodepos";
    public boolean isBox = true;

    /**
     * Index in now_video_epgList of the programme airing now, or of the next one when none is
     * airing; set by updateEpgProgress and used to select that row when the EPG panel shows today.
     */
    public int epgCurrentPos;
    public String firstEpgTitle;
    /**
     * Start, end and current time as yyyyMMddHHmmss numbers, then the span and elapsed time used
     * for the progress percentage.
     */
    public long firstTime;
    public long lastTime;
    public long currentTime;
    public long diffTime;
    public long totalTime;
    /**
     * Alias of the grid EPG row last focused or selected; only a change of it schedules a 10013
     * message 500 ms later, replacing one still pending.
     */
    public String mEpgViewAlias;
    /**
     * Makes EpgView.init run once, on the first setEpgVisible(true).
     */
    public boolean mEpgViewInited;

    public String mApkDownUrl;
    /**
     * The P2P channel id now playing, as a decimal string, or empty when none. stopP2pPlay stops
     * the stream for it, and the 65340 poll requests status only while it holds a positive number.
     */
    public String mCid;
    /**
     * Resolution reported by the stream info listener; resetStreamInfo clears it to an empty
     * string before every start.
     */
    public String mResolution;
    public Gson mGson;
    /**
     * Player and decode type loaded by DecodeInfoUtils, replaced by a DecodeEvent, and passed to
     * every play and restart call.
     */
    public DecodeInfo mDecodeInfo;
    public TvBusInfo mTvBusInfo;

    /**
     * Popups are created on first use and then reused, except the resources popup, which is
     * rebuilt when the address count changes, and the EPG style popup, which is set to null when
     * it is dismissed.
     */
    public ComplaintPopupWindow mComplaintPopupWindow;
    public DecodePopupWindow mDecodePopupWindow;
    public EpgStylePopupWindow mEpgStylePopupWindow;
    public ResourcesPopupWindow mResourcesPopupWindow;
    public SettingsPopupWindow mSettingsPopupWindow;
    public TimeZonePopupWindow mTimeZonePopupWindow;
    public SearchChannelDialog searchChannelDialog;
    public MyDialogDismissListener onDismissListener;

    /**
     * P2P figures refreshed by the 65340 poll and divided by 1024 after each read;
     * mGetP2pStatusLoop counts polls since the last saved share record and is zeroed at each
     * start.
     */
    public String mP2pStatus;
    public int mP2pDownloadSpeed = 0;
    public long mP2pDownload = 0L;
    public long mP2pDownload_p2p = 0L;
    public long mP2pUpload = 0L;
    public int mP2pPeerSize = 0;
    public int mGetP2pStatusLoop = 0;
    /**
     * The prefix that sends a play address through the P2P module; the start step and
     * saveBuffering use the same string as a literal.
     */
    public final String DLBT_LIVE = "dlbt://live";
    /**
     * True when moving through the channel list with the EPG panel open triggered the EPG request,
     * false when the panel was opened with D-pad right or the arrow. While true, onGetEpgStart
     * leaves focus alone and the EPG callbacks skip their final progress refresh.
     */
    public boolean mRightProgramSelectedToChangeEpg = false;

    /**
     * 监听时间变化的广播
     */
    public BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            getLogger(LivePlayerNewActivity.this).info("action:" + action);
            // After a time zone change, the EPG progress's clock and the presenter take the new
            // zone first, then reload, and only then is today's EPG requested again, so day
            // boundaries follow the new zone.
            if (action.equals("android.intent.action.TIMEZONE_CHANGED")) {
                sDateFormat.setTimeZone(TimeZone.getDefault());
                getLivePlayerPresenter(LivePlayerNewActivity.this).onTimeZoneChanged();
                getLivePlayerPresenter(LivePlayerNewActivity.this).refreshData();
                if (getCurLiveChannelInfo(LivePlayerNewActivity.this) != null) {
                    try {
                        // A non-numeric alias throws in Integer.valueOf and is ignored, so no EPG
                        // is requested for that channel.
                        accessLoadTodayEpg(LivePlayerNewActivity.this,
                                Integer.valueOf(getCurLiveChannelInfo(LivePlayerNewActivity.this).getAlias()));
                    } catch (Exception e) {
                    }
                }
                if (getNowVideo(LivePlayerNewActivity.this) != null) {
                    try {
                        accessLoadTodayEpg(LivePlayerNewActivity.this,
                                Integer.valueOf(getNowVideo(LivePlayerNewActivity.this).getAlias()));
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    public AdapterView.OnItemSelectedListener mRightEpgDateSelectedListener;
    public Map<String, Integer> playbackMap;
    public AdapterView.OnItemClickListener mRightEpgInfoClickListener;
    public View.OnFocusChangeListener mRightEpgInfoFocusChangeListener;
    public View.OnFocusChangeListener mRightEpgDateFocusChangeListener;
    public AdapterView.OnItemClickListener mRightEpgDateClickListener;

    /**
     * Same values as MSG_SWICH_DECODE and MSG_TVBUS_ON_PREPARED: in WorkHandler, 65337 restarts
     * with the current decoder and 65339 is the prepared check that may record buffering.
     */
    public static final int WHAT_WORK_PLAY_URL_CHECK = 65337;

    public static final int WHAT_WORK_UPLOAD_LIVE_SHARE = 65339;

     private static final int QUERY_CHANNEL_EPG = 10009;
     private static final int SET_EPGTEXT = 10013;
    /**
     * 401, the same value as SHOW_MANTENANCE; scheduleRetry sends it on aPlayerHandler with the
     * retry config and a wait flag.
     */
    private static final int SCHEDULE_RETRY = 401;

    /**
     * In ms; saveBuffering records nothing for buffering of 1000 ms or less.
     */
    private static final long UPLOAD_BUFFERING_THRESHOLD = 1000;

    /**
     * 构造函数
     */
    public LivePlayerNewActivity() {
        // A long press toggles the pressed channel's favorite state. In the favorites category
        // (classifyId 98) it can only remove, and it refuses to remove the channel now playing; in
        // other categories it adds when favoriteAliases has no non-empty entry for the alias and
        // removes otherwise.
        mRightProgramLongClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int selectedPos = getLeftMenuAdapter(LivePlayerNewActivity.this).getSelectedPosition();
                int classifyId = getClassifyList(LivePlayerNewActivity.this).get(selectedPos).getClassifyId();
                LiveChannel livechannel = getRightProList(LivePlayerNewActivity.this).get(position);
                // Size before the removal, used below to tell whether the removed row was the last
                // one.
                int countBefore = getRightProList(LivePlayerNewActivity.this).size();

                getLogger(LivePlayerNewActivity.this).debug("onItemLongClick:" + position + " " + selectedPos + " " + classifyId);
                if (98 == classifyId) {
                    if (getNowVideo(LivePlayerNewActivity.this) != null && TextUtils.equals(getNowVideo(LivePlayerNewActivity.this).getAlias(),
                            getRightProList(LivePlayerNewActivity.this).get(position).getAlias())) {
                        Toast.makeText(getContext(LivePlayerNewActivity.this), R.string.video_dont_cancel_favorite, Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        // Four stores must change together: the saved favorites, channel list 1,
                        // favoriteAliases and the channel's favorite flag.
                        EpgUtils.getInstance().removeFavorite(getContext(LivePlayerNewActivity.this),
                                getRightProList(LivePlayerNewActivity.this).get(position).getAlias());
                        LiveChannelData.getChannels(1).remove(getRightProList(LivePlayerNewActivity.this).get(position));
                        LiveChannelData.favoriteAliases.remove(getRightProList(LivePlayerNewActivity.this).get(position).getAlias());
                        LiveChannelData.setFavorite(livechannel.getClassifyId(),
                                livechannel.getAlias(), false);

                        getLeftMenuAdapter(LivePlayerNewActivity.this).notifyDataSetChanged();
                        getRightProList(LivePlayerNewActivity.this).clear();
                        // Refilled from getChannels(selectedPos), the favorites category's list,
                        // which no longer holds the removed channel.
                        getRightProList(LivePlayerNewActivity.this).addAll(LiveChannelData.getChannels(selectedPos));
                        // True only when the removed row was the last: with 5 rows and position 4,
                        // 5 - 1 - 4 = 0 < 1, so row 3 is selected. Removing the only row, position
                        // 0, clears the selection instead.
                        if ((countBefore - 1) - position < 1) {
                            if (position > 0) {
                                mRightProgramListView.setSelection(position - 1);
                            } else {
                                mRightProgramListView.setSelected(false);
                            }
                        }
                        getRightProgramAdapter(LivePlayerNewActivity.this).notifyDataSetChanged(getRightProList(LivePlayerNewActivity.this));
                        // An emptied favorites list sends focus back to the left menu at the
                        // browsed category, the same steps as D-pad left on the channel list, and
                        // hides the EPG panel.
                        if (getRightProList(LivePlayerNewActivity.this).size() <= 0) {
                            getLogger(LivePlayerNewActivity.this).info("onKey show leftMenu");
                            mLeftMenuListView.setVisibility(View.VISIBLE);
                            mLeftMenuListView.setFocusable(true);
                            mLeftMenuListView.setFocusableInTouchMode(true);
                            mLeftMenuListView.requestFocus();
                            mLeftMenuListView.setSelection(getSelectCurrentClassifyPos(LivePlayerNewActivity.this));
                            getLeftMenuAdapter(LivePlayerNewActivity.this).setSelectedPosition(getSelectCurrentClassifyPos(LivePlayerNewActivity.this));
                            getEpgHandler(LivePlayerNewActivity.this).sendEmptyMessage(MSG_EPG_HIDDEN);
                            rlLeftarrow.setVisibility(View.GONE);
                            rlRightarrow.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                }
                // An empty or missing entry in favoriteAliases means "not a favorite". The map
                // uses the alias as both key and value.
                if (TextUtils.isEmpty(LiveChannelData.favoriteAliases.get(livechannel.getAlias()))) {
                    LiveChannelData.getChannels(1).add(getRightProList(LivePlayerNewActivity.this).get(position));
                    LiveChannelData.favoriteAliases.put(livechannel.getAlias(),
                            getRightProList(LivePlayerNewActivity.this).get(position).getAlias());
                    EpgUtils.getInstance().addFavorite(getContext(LivePlayerNewActivity.this),
                            getRightProList(LivePlayerNewActivity.this).get(position).getAlias());
                    LiveChannelData.setFavorite(livechannel.getClassifyId(),
                            livechannel.getAlias(), true);
                } else {
                    EpgUtils.getInstance().removeFavorite(getContext(LivePlayerNewActivity.this),
                            getRightProList(LivePlayerNewActivity.this).get(position).getAlias());
                    LiveChannelData.getChannels(1).remove(getRightProList(LivePlayerNewActivity.this).get(position));
                    LiveChannelData.favoriteAliases.remove(getRightProList(LivePlayerNewActivity.this).get(position).getAlias());
                    LiveChannelData.setFavorite(livechannel.getClassifyId(),
                            livechannel.getAlias(), false);
                }
                // Both adapters are refreshed so each list redraws with the channel's new favorite
                // state.
                getLeftMenuAdapter(LivePlayerNewActivity.this).notifyDataSetChanged();
                getRightProgramAdapter(LivePlayerNewActivity.this).notifyDataSetChanged(getRightProList(LivePlayerNewActivity.this));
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
                // The clicked channel becomes the current channel info and the panel closes before
                // the null check, so even with nothing playing the EPG target follows the click.
                setCurLiveChannelInfo(LivePlayerNewActivity.this, (LiveChannel) parent.getAdapter().getItem(position));
                accessSetChannelListVisible(LivePlayerNewActivity.this, false);

                if (getNowVideo(LivePlayerNewActivity.this) == null || getRightProList(LivePlayerNewActivity.this) == null) {
                    return;
                }
                // The clicked row and the browsed category become the playing positions, which
                // saveHistory later stores.
                mCurrentChannelPos = position;
                setCurrentClassifyPos(LivePlayerNewActivity.this, getSelectCurrentClassifyPos(LivePlayerNewActivity.this));
                getLogger(LivePlayerNewActivity.this).debug("now_video.getId() = " + getNowVideo(LivePlayerNewActivity.this).getId());
                getLogger(LivePlayerNewActivity.this).debug("rightProList.get(pos).getId() = "
                        + getRightProList(LivePlayerNewActivity.this).get(position).getId());
                // Clicking the channel already playing, compared by id, only shows the bar; any
                // other channel is played from address 0.
                if (getNowVideo(LivePlayerNewActivity.this).getId()
                        .equals(getRightProList(LivePlayerNewActivity.this).get(position).getId())) {
                    setChannelStateVisible(true);
                } else {
                    setPathPos(LivePlayerNewActivity.this, 0);
                    setNowVideo(LivePlayerNewActivity.this, getRightProList(LivePlayerNewActivity.this).get(position));
                    callPrepareToPlay(LivePlayerNewActivity.this);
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
                // The EPG target changes first, so EPG callbacks arriving from now on are compared
                // with the newly selected channel.
                setCurLiveChannelInfo(LivePlayerNewActivity.this, (LiveChannel) parent.getAdapter().getItem(position));

                // Focus is pulled back to this list only when neither the date column nor the left
                // menu is showing, so D-pad moves between the columns are not undone.
                if (mRightEpgDateListView.getVisibility() == View.GONE && mLeftMenuListView.getVisibility() == View.GONE) {
                    mRightProgramListView.setFocusable(true);
                    mRightProgramListView.setFocusableInTouchMode(true);
                    mRightProgramListView.requestFocus();
                }
                mSelectCurrentChannelPos = position;
                // The panel is set visible on each selection, though its 15 s hide timer is
                // restarted only by the key listeners.
                accessSetChannelListVisible(LivePlayerNewActivity.this, true);
                setTitleText(LivePlayerNewActivity.this, getPlayTitle(LivePlayerNewActivity.this));
                // With the EPG panel open, the date column snaps to today and today's EPG is
                // requested for the selected channel, debounced; a matched channel or one without
                // EPG sends no request.
                if (mEpgRela.getVisibility() == View.VISIBLE) {
                    mRightProgramSelectedToChangeEpg = true;
                    mRightEpgDateListView.setVisibility(View.VISIBLE);
                    mRightEpgDateListView.setSelection(getEpgDefPos(LivePlayerNewActivity.this));
                    getRightEpgDateAdapter(LivePlayerNewActivity.this).setmSelected(getEpgDefPos(LivePlayerNewActivity.this));
                    getRightEpgDateAdapter(LivePlayerNewActivity.this).notifyDataSetChanged(getEpgDefPos(LivePlayerNewActivity.this));
                    if (!TextUtils.isEmpty(getCurLiveChannelInfo(LivePlayerNewActivity.this).getAlias())) {
                        try {
                            int epgId = Integer.valueOf(getCurLiveChannelInfo(LivePlayerNewActivity.this).getAlias());
                            if (!getCurLiveChannelInfo(LivePlayerNewActivity.this).isIsmatch()
                                    && getCurLiveChannelInfo(LivePlayerNewActivity.this).isHasepg()) {
                                postChannelChange(epgId);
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
            @Override
            public void handleMessage(Message message) {
                // Every message first makes the panel and the date column visible; the hiding
                // cases then undo this.
                mEpgRela.setVisibility(View.VISIBLE);
                mEpgDate.setVisibility(View.VISIBLE);
                getLogger(LivePlayerNewActivity.this).debug("epgHandler:" + message.what);
                switch (message.what) {
                    case MSG_EPG_HIDDEN:
                        mEpgRela.setVisibility(View.GONE);
                        mEpgDate.setVisibility(View.GONE);
                        mRightEpgInfo.setVisibility(View.GONE);
                        mRightEpgDateListView.setVisibility(View.GONE);
                        break;
                    case MSG_EPG_SHOW:
                        // Keeps the items whose time string contains mCurDate, so a programme
                        // stamped S--E shows when either S or E falls on that yyyyMMdd day.
                        getEpgListOfOneDay(LivePlayerNewActivity.this).clear();
                        for (int i = 0; i < getEpgList(LivePlayerNewActivity.this).size(); i++) {
                            EpgItem item = getEpgList(LivePlayerNewActivity.this).get(i);
                            if (item.getTime().trim().contains(getCurDate(LivePlayerNewActivity.this))) {
                                getEpgListOfOneDay(LivePlayerNewActivity.this).add(item);
                            }
                        }
                        getRightEpgAdapter(LivePlayerNewActivity.this).setEpgList(getEpgListOfOneDay(LivePlayerNewActivity.this));
                        mTvEpg1.setVisibility(View.GONE);
                        mTvEpg2.setVisibility(View.GONE);
                        mRightEpgInfo.setVisibility(View.VISIBLE);
                        // When both the date list's selection and the adapter's mark differ from
                        // today, the programme list shows its first row with nothing marked (-1);
                        // otherwise the row of the programme airing now is selected and marked.
                        if (mRightEpgDateListView.getSelectedItemPosition() != getEpgDefPos(LivePlayerNewActivity.this)
                                && getRightEpgDateAdapter(LivePlayerNewActivity.this).getmSelected()
                                != getEpgDefPos(LivePlayerNewActivity.this)) {
                            mRightEpgInfo.setSelection(0);
                            getRightEpgAdapter(LivePlayerNewActivity.this)
                                    .notifyDataSelectchangedEPG(getEpgListOfOneDay(LivePlayerNewActivity.this), -1);
                            break;
                        }
                        mRightEpgInfo.setSelection(getEpgCurrentPos(LivePlayerNewActivity.this));
                        getRightEpgAdapter(LivePlayerNewActivity.this)
                                .notifyDataSelectchangedEPG(getEpgListOfOneDay(LivePlayerNewActivity.this),
                                getEpgCurrentPos(LivePlayerNewActivity.this));
                        break;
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
                    // Unknown codes hide the panel as MSG_EPG_HIDDEN does, but leave the date
                    // list's visibility as it was.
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
        // sDateFormat uses the default time zone from construction until mTimeReceiver updates it;
        // dateFormat is never updated.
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
                // Moving through the dates filters the EPG already loaded; no new request is made.
                selectEpgDate(LivePlayerNewActivity.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no date selected, the channel list becomes focusable again so focus can
                // leave the date column.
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
        mRightEpgInfoFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On any focus change of the programme list the channel list becomes unfocusable,
                // keeping D-pad moves within the EPG columns.
                mRightProgramListView.setFocusable(false);
                mRightProgramListView.setFocusableInTouchMode(false);
            }
        };
        /**
         * 右边节目单日期焦点发生变化时
         */
        mRightEpgDateFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change of the date column makes both neighbours focusable, so D-pad
                // left and right can reach either.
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
                // A click marks the date in the adapter before filtering; moving the selection
                // alone leaves the adapter's mark unchanged.
                getRightEpgDateAdapter(LivePlayerNewActivity.this).setmSelected(position);
                selectEpgDate(LivePlayerNewActivity.this, position);
            }
        };
    }

    /**
     * Static accessors taking the activity, used by the listeners, inner classes and other code.
     * The setters further down return the value they store, like an assignment expression.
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

    /**
     * Drops the queued P2P status poll (65340), which otherwise reschedules itself every second.
     */
    public static void removeP2pCheckMessage(LivePlayerNewActivity activity) {
        Handler mWorkHandler = activity.mWorkHandler;
        if (mWorkHandler != null) {
            activity.mWorkHandler.removeMessages(65340);
        }
    }

    public static int getRetries(LivePlayerNewActivity activity) {
        return activity.retries;
    }

    /**
     * Post-increment: returns the value before the step, e.g. 1 while retries becomes 2.
     */
    public static int incrementRetries(LivePlayerNewActivity activity) {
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
        activity.updateEpgProgress();
    }

    public static DecodeInfo getDecodeInfo(LivePlayerNewActivity activity) {
        return activity.mDecodeInfo;
    }

    public static VideoPlayer getVideoView(LivePlayerNewActivity activity) {
        return activity.mVideoView;
    }

    public static void callRefreshPlayerView(LivePlayerNewActivity activity) {
        activity.resetStreamInfo();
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

    /**
     * Returns the count before the increment; the 65339 check records buffering only when the
     * count is exactly 1.
     */
    public static int incrementTvOnPrepared(LivePlayerNewActivity activity) {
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

    public static int setCurrentClassifyPos(LivePlayerNewActivity activity, int mCurrentClassifyPos) {
        activity.mCurrentClassifyPos = mCurrentClassifyPos;
        return mCurrentClassifyPos;
    }

    /**
     * Cancels 10014, the timer that restartDelayedTask arms with the P2P prepare timeout.
     */
    public static void removeErrorMessage(LivePlayerNewActivity activity) {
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

    public static int setP2pDownloadSpeed(LivePlayerNewActivity activity, int mP2pDownloadSpeed) {
        activity.mP2pDownloadSpeed = mP2pDownloadSpeed;
        return mP2pDownloadSpeed;
    }

    /**
     * Move on to the next play address of the current channel while auto switching is on
     */
    public static void autoChangePlayUrl(LivePlayerNewActivity activity) {
        // Moves to the next address of the playing channel and starts it. Because prepareToPlay
        // sets isAutoChangeResource back to true, the chain is bounded by pathPos <= size: with
        // three addresses, successive retries play 1, 2, then 3 and 4 (both past the list, so the
        // maintenance address), and at 4 no more starts are made.
        LiveChannel now_video = activity.now_video;
        if (now_video != null) {
            List<ChannelUrlItem> list = LiveChannelData.getChannelUrls(now_video.getAlias(), activity.now_video.getUrl());
            if (list != null && list.size() > 0) {
                activity.logger.log("Auto:" + activity.isAutoChangeResource + " " + activity.pathPos + " " + list.size());
                // pathPos reaching the size clears the flag, but prepareToPlay below sets it
                // again, so the flag alone does not stop the next retry.
                if (activity.isAutoChangeResource && activity.pathPos <= list.size()) {
                    activity.pathPos++;
                    if (activity.pathPos >= list.size()) {
                        activity.isAutoChangeResource = false;
                    }
                    activity.prepareToPlay();
                }
            } else {
                // A channel without addresses only gets the empty-address toast; the retry chain
                // ends here.
                activity.showToast(activity.mContext.getString(R.string.play_address_empty));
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

    /**
     * 10009 is the retry code: it fires 15 s after prepareToPlay when the stream has not prepared,
     * or at once after a player error.
     */
    public static void removeRetryMessage(LivePlayerNewActivity activity) {
        activity.aPlayerHandler.removeMessages(10009);
    }

    public static int getSelectCurrentClassifyPos(LivePlayerNewActivity activity) {
        return activity.mSelectCurrentClassifyPos;
    }

    /**
     * Replaces any pending retry with one that runs at once.
     */
    public static void resendRetryMessage(LivePlayerNewActivity activity) {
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

    /**
     * Clears the stream texts and the prepared flag and shows the loading view and bar; it starts
     * nothing itself, so the 10009 case follows it with autoChangePlayUrl.
     */
    public static void prepareToPlayRetry(LivePlayerNewActivity activity) {
        activity.logger.log("prepareToPlayRetry");
        activity.resetStreamInfo();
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
        activity.updateChannelName();
    }

    public static int getPageSelectedPos(LivePlayerNewActivity activity) {
        return activity.mPageSelectedPos;
    }

    /**
     * Forwards clicks to the search dialog once it has been created; before the first
     * showSearchDialog such clicks do nothing.
     */
    public void doClick(View v) {
        if (searchChannelDialog != null) {
            searchChannelDialog.doClick(v);
        }
    }

    /**
     * Order matters here: positions are settled before the lists are built, the worker thread and
     * aPlayerHandler exist before prepareToPlay posts to them, and all VideoPlayer listeners are
     * set before the first play starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //Get the group and channel positions from the intent
        Intent intent = getIntent();
        // Both extras default to -1; either one missing sends onCreate to the saved positions
        // below.
        mCurrentClassifyPos = intent.getIntExtra("classifyPos", -1);
        mCurrentChannelPos = intent.getIntExtra("channelyPos", -1);
        EventBus.getDefault().register(this);
        DLService.init();


        // Initialize the worker thread and workflow manager
        mWorkThread = new HandlerThread(LivePlayerNewActivity.class.getSimpleName());
        // The thread must be running before WorkHandler takes its looper.
        mWorkThread.start();
        mWorkHandler = new WorkHandler(mWorkThread.getLooper());
        mGson = new Gson();
        try {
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
                // A non-numeric saved value throws here and skips the position restore below,
                // leaving both positions at -1.
                decodPos = Integer.parseInt(strDecod);
            }
            if (-1 == mCurrentClassifyPos || -1 == mCurrentChannelPos) {
                //The group position is not available, retrieve the last record
                String strClsPos = SharedPreferencesUtils.getLastClassifyPos(mContext);
                int clsPos;
                // An empty or "-1" saved category resets to 0 and is written back.
                if (TextUtils.isEmpty(strClsPos) || "-1".equalsIgnoreCase(strClsPos)) {
                    SharedPreferencesUtils.saveLastClassifyPos(mContext, "0");
                    clsPos = 0;
                } else {
                    clsPos = Integer.valueOf(strClsPos);
                    // A saved category beyond the current list, e.g. 5 with 3 categories, falls
                    // back to 0; with no categories loaded the saved value is kept.
                    int channelListlen = LiveChannelData.categories.size();
                    if (clsPos >= channelListlen && channelListlen > 0) {
                        SharedPreferencesUtils.saveLastClassifyPos(mContext, "0");
                        clsPos = 0;
                    }
                }
                mCurrentClassifyPos = clsPos;
                int channelCount = LiveChannelData.getChannels(clsPos).size();
                String strChanelPos = SharedPreferencesUtils.getLastChannelPos(mContext);
                int chlPos;
                if (TextUtils.isEmpty(strChanelPos) || "-1".equalsIgnoreCase(strChanelPos)) {
                    SharedPreferencesUtils.saveLastChannelPos(mContext, "0");
                    chlPos = 0;
                } else {
                    chlPos = Integer.valueOf(strChanelPos);
                    // Same for the channel: with 10 channels a saved 12 becomes 0. A category with
                    // no channels resets both positions to 0 and writes them back.
                    if (chlPos >= channelCount && channelCount > 0) {
                        SharedPreferencesUtils.saveLastChannelPos(mContext, "0");
                        chlPos = 0;
                    } else if (channelCount <= 0) {
                        mCurrentClassifyPos = 0;
                        SharedPreferencesUtils.saveLastClassifyPos(mContext, "0");
                        SharedPreferencesUtils.saveLastChannelPos(mContext, "0");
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

        // Bound to the main looper, so each case may change views directly.
        aPlayerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The retry (10009: no start in time, or an error) moves on to the next source;
                // 10010 and 10011 load a channel's EPG (today's, a date's); 200, 300, 301 and 400
                // are the timers of the channel list, the number hint, the number entry and the
                // channel bar. Every other code is ignored.
                switch (msg.what) {
                    case 200:
                        // no key on the channel list for 15 s
                        accessSetChannelListVisible(LivePlayerNewActivity.this, false);
                        break;
                    case NUMBER_TO_SWITCH_NOCHANNEL:
                        // the "no such channel" hint of a number entry, 2 s later
                        mNoChannelText.setVisibility(View.GONE);
                        break;
                    case NUMBER_TO_SWITCH: {
                        // 3 s after the last digit: the channel with that number, or the hint that there is none
                        String number = mNumberText.getText().toString();
                        mNumberText.setText("");
                        // A hit also moves the playing positions to category 0, the list
                        // liveProList comes from, and refills the right list.
                        LiveChannel channel = findChannelByOrder(LivePlayerNewActivity.this, number);
                        if (channel != null) {
                            now_video = channel;
                            pathPos = 0;
                            prepareToPlay();
                        } else if (!TextUtils.isEmpty(number)) {
                            mNoChannelText.setVisibility(View.VISIBLE);
                            restartNoChannelHintTimer(LivePlayerNewActivity.this);
                        }
                        break;
                    }
                    case HIDE_CHANNEL_STATE:
                        // the channel bar, 15 s after it was shown
                        setChannelStateVisible(false);
                        break;
                    case 10009: {
                        logger.log("PLAYERRETRY");
                        prepareToPlayRetry(LivePlayerNewActivity.this);
                        autoChangePlayUrl(LivePlayerNewActivity.this);
                        break;
                    }
                    case 10010:
                        // arg1 carries the channel alias from postChannelChange.
                        loadTodayEpg(msg.arg1);
                        break;
                    case 10011:
                        // obj is the yyyyMMdd day and arg1 the alias, both set by postEpgMessage.
                        updateEpgDate(LivePlayerNewActivity.this, (String) msg.obj, msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        };

        mDecodeInfo = DecodeInfoUtils.getDecodeInfo(mContext);
        logPlayerInfo();
        onDismissListener = new MyDialogDismissListener();


        try {
            //Initialize grouping, channel to prepare data
            classifyList = LiveChannelData.categories;
            liveProList = LiveChannelData.getChannels(0);
            // Nothing is built unless categories exist and category 0 has channels; without them
            // the lists stay empty and nothing plays.
            if (classifyList != null && classifyList.size() > 0 && liveProList != null && liveProList.size() > 0) {
                logger.log(" " + mCurrentClassifyPos + " " + mCurrentChannelPos);
                // An out-of-range position throws and lands in the catch below, so the adapters
                // and key listeners are not set up and nothing plays.
                now_video = LiveChannelData.getChannels(mCurrentClassifyPos).get(mCurrentChannelPos);
                if (now_video == null) {
                    super.showToast(mContext.getString(R.string.play_address_empty));

                } else {
                    logger.log(" " + now_video.getId() + " " + now_video.getOrder() + " " + now_video.getDname());
                    // The side lists and the EPG days, which the code below calls into, are set up
                    // as LivePlayerActivity's setupAdapters does: seven days from today
                    rightProList.addAll(LiveChannelData.getChannels(mCurrentClassifyPos));
                    mLeftMenuListView.setAdapter(mLeftMenuAdapter = new LeftMenuAdapter(this, classifyList));
                    // The adapter marks the channel whose order equals the playing one.
                    mRightProgramListView.setAdapter(mRightProgramAdapter = new RightProgramAdapter(this, rightProList, now_video.getOrder()));
                    mRightEpgInfo.setAdapter(mRightEpgAdapter = new RightEpgAdapter(this, epgListOfOneDay));
                    for (cDar = Calendar.getInstance(); epgDateList.size() < 7; cDar.add(Calendar.DAY_OF_YEAR, 1)) {
                        epgDateList.add(new SimpleDateFormat("dd").format(cDar.getTime()));
                    }
                    mRightEpgDateListView.setAdapter(mRightEpgDateListViewAdapter = new RightEpgDateAdapter(this, epgDateList));
                    setupKeyListeners();
                    setupClickListeners();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //The required broadcast receiver
        logger.log("registerMyReceiver");
        // Only time zone changes are registered; mTimeReceiver also checks the action itself.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        registerReceiver(mTimeReceiver, intentFilter);
        //Initialize the encapsulated player component
        mHwSurfaceView.updateAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        mSfSurfaceView.updateAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        // The player is given the application context, not the activity.
        mVideoView = new VideoPlayer(getApplicationContext());
        // Both surfaces go to the player, which reports through mOnShowSurfaceListener which of
        // them to show.
        mVideoView.setSurfaceViews(mHwSurfaceView, mSfSurfaceView, mOnShowSurfaceListener);
        mVideoView.setOnPreparedListener(new VideoPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(VideoPlayer mp) {
                // A prepared stream cancels the pending retry, so the 15 s timer no longer
                // switches address.
                mOnPrepared = true;
                mVideoBuffering = false;
                removeRetryMessage(LivePlayerNewActivity.this);
            }
        });
        mVideoView.setOnStreamBufferingUpdateListener(new VideoPlayer.OnStreamBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(VideoPlayer mp, int percent) {
                // Within 100 s (10000 * 10 ms) after the last start, buffering reports are ignored
                // unless buffering is already flagged; e.g. a report 40 s into playback with no
                // stall returns here, while one at 120 s sets the flag and its time.
                if (mBeginTime != 0 && (System.currentTimeMillis() - mBeginTime) < 10000 * 10 && !mVideoBuffering) {
                    logger.debug("ready:视频" + percent);
                    return;
                }
                mVideoBuffering = true;
                mBufferingBeginTime = SystemClock.uptimeMillis();
                logger.debug("MTV ONBUFFER START:" + mBufferingBeginTime + " " + percent);
                logger.log("buffering:视频" + percent);
            }
        });

        mVideoView.setOnStreamInfoListener(new VideoPlayer.OnStreamInfoListener() {
            @Override
            public void onStreamInfo(String resolution) {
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
                // Any size change keeps both surfaces filling their parent; the reported size
                // itself is not used.
                mHwSurfaceView.updateAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
                mSfSurfaceView.updateAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
            }
        });
        mVideoView.setOnErrorListener(new VideoPlayer.OnErrorListener() {
            @Override
            public boolean onError(VideoPlayer player, int frameworkErr, int implErr) {
                logger.debug(String.format(Locale.US, "OnErrorListener, Error:%d, %d", frameworkErr, implErr));
                // Only a non-zero code counts as an error; it triggers the retry at once, which
                // moves to the next address.
                if (frameworkErr != 0 || implErr != 0) {
                    //There is an error
                    logger.log(String.format(Locale.US, "OnErrorListener, Error:%d, %d", frameworkErr, implErr));
                    resendRetryMessage(LivePlayerNewActivity.this);
                    return true;
                }
                return false;
            }
        });
        mVideoView.setOnStreamErrorListener(new VideoPlayer.OnStreamErrorListener() {
            @Override
            public boolean onStreamError(VideoPlayer mp, int frameworkErr, int implErr, String what) {
                // Stream errors are only logged and do not trigger a retry.
                logger.log(String.format(Locale.US, "OnStreamErrorListener, Error:%d, %d", frameworkErr, implErr));
                return false;
            }
        });
        mVideoView.setOnInfoListener(new VideoPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(VideoPlayer mp, int what, int extra) {
                return false;
            }
        });


        mVideoView.setOnStreamStartUpdateListener(new VideoPlayer.OnStreamStartUpdateListener() {
            @Override
            public void onStreamStartBufferingUpdate(VideoPlayer mp, int percent) {

                logger.debug(String.format(Locale.US, "OnStreamError, buffer:%d", percent));
            }
        });

        // Playback starts only when a channel was resolved above.
        if (now_video != null) {
            prepareToPlay();
        }
        // A channel name event raised before this activity existed is replayed, opening the search
        // dialog with that name.
        ChannelNameEvent lastEvent = DLService.lastChannelNameEvent;
        if (lastEvent != null) {
            onChannelNameChanged(lastEvent);
        }

    }

    @Override
    public void onDestroy() {
        // isFinish is set before the release, so code that checks it sees the activity as
        // finishing.
        isFinish = true;
        releaseResources();
        super.onDestroy();
    }

    /**
     * The new decoder choice is saved and applied through the worker's 65337 restart of the
     * current stream; the toast still asks the user to exit and re-enter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DecodeEvent decodeInfo) {

        logger.log("DecodeEvent:" + decodeInfo.decodeInfo.getPlayerType() + " " + decodeInfo.decodeInfo.getDecodeType() + " " + decodeInfo.isChanged);
        mDecodeInfo = decodeInfo.decodeInfo;
        DecodeInfoUtils.saveDecodeInfo(mContext, mDecodeInfo);
        logPlayerInfo();
        resetStreamInfo();
        mWorkHandler.removeMessages(WHAT_WORK_PLAY_URL_CHECK);
        mWorkHandler.sendEmptyMessage(WHAT_WORK_PLAY_URL_CHECK);
        Toast.makeText(mContext, "Video decode changed successfully, please exit and re-enter", Toast.LENGTH_SHORT).show();

    }

    class SettingsDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            logger.debug( " SettingWindow onDismiss" );
        }

    }

    class TimeZoneDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            logger.debug( "TZWindow onDismiss" );
        }
    }





    /**
     * Keys pass two switches: the first only collects the debug sequence, so the digit keys also
     * reach the second one and enter channel numbers.
     */
    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent keyEvent) {// 处理按键输入
        // 依次按下 .13579 打开FPS和下载日志显示
        switch (keyCode) {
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

                // Only the exact string matches. Any key outside . 1 3 5 7 9 empties it, but a
                // wrong order such as ".31" keeps growing, so another key must reset it before the
                // sequence can match.
                if ( ".13579".equals( mShowFpsKey ) ) {

                    mShowFPS = true;
                    // Starts the 1 s FPS overlay tick and an immediate P2P status poll.
                    mWorkHandler.sendEmptyMessage( 65338 );

                    mShowDLLog = true;
                    mWorkHandler.sendEmptyMessage( 65340 );
                }


                break;
            case KeyEvent.KEYCODE_PERIOD:
                mShowFpsKey += ".";
                break;
            default:
                mShowFpsKey = "";
                break;
        }

        isBox = true;

        // While the grid EPG is open it takes every key: Back closes it and shows the bar, and
        // nothing below runs.
        if (mEpgView.getVisibility() == View.VISIBLE) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                mEpgView.setVisibility( View.INVISIBLE );
                setChannelStateVisible( true );
            }
            return false;
        }

        switch ( keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // With the list panel showing, Back is consumed after setEpgVisible(false); with
                // the bar showing it hides the bar; otherwise it goes to the double-press exit.
                if (mListLinearLayout.getVisibility() == View.VISIBLE) {

                    setEpgVisible( false );
                    return true;

                } else if (mChannelStateLinear.getVisibility() == View.VISIBLE) {

                    setChannelStateVisible( false );
                    return true;
                }

                handleBackExit();

                return true;
            case KeyEvent.KEYCODE_MENU:
                setEpgVisible( false );
                setChannelStateVisible( false );

                // menuMode 2 opens the settings popup; any other mode opens the decoder popup
                // directly.
                if ( 2 == LiveChannelData.menuMode) {

                    if (mSettingsPopupWindow == null) {
                        mSettingsPopupWindow = new SettingsPopupWindow(mContext);
                    }

                    mSettingsPopupWindow.showAtLocation( relaMain, Gravity.CENTER, 0, 0);
                    mSettingsPopupWindow.setOnDismissListener(new SettingsDismissListener());

                } else {

                    openDecodePopup();

                }

                break;

            // Both keys open the complaint popup for the playing channel and show the bar.
            case KeyEvent.KEYCODE_F6:
            case KeyEvent.KEYCODE_INFO:
                openComplaintPopup();
                setChannelStateVisible(true);
                break;

            case KeyEvent.KEYCODE_ZOOM_OUT:
                showSearchDialog(null);
                return true;
            // NEXT falls through, so both media keys jump to the first switch channel. Entries 0
            // and 1 are read, so a non-null list must hold at least two channels. Nothing happens
            // when their orders are equal. The positions follow the channel: in its category when
            // it is there, else among every channel.
            case KeyEvent.KEYCODE_MEDIA_NEXT:

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if ( mSwitchLiveChannels != null && !mSwitchLiveChannels.get( 0 ).getOrder().equals(mSwitchLiveChannels.get( 1 ).getOrder())) {
                    now_video = mSwitchLiveChannels.get(0);
                    mCurrentChannelPos = LiveChannelData.getChannels(mCurrentClassifyPos).indexOf(now_video);
                    if (mCurrentChannelPos < 0) {
                        mCurrentClassifyPos = 0;
                        mCurrentChannelPos = LiveChannelData.getChannels(0).indexOf(now_video);
                    }
                    pathPos = 0;
                    prepareToPlay();
                }
                break;
            // With the list panel hidden, right opens the address list of the playing channel;
            // with nothing playing the key goes straight to the default handling.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mListLinearLayout.getVisibility() != View.VISIBLE) {
                    if (now_video == null) {
                        return super.onKeyDown(keyCode, keyEvent);
                    }
                    openResourcesPopup();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mListLinearLayout.getVisibility() != View.VISIBLE) {
                    showSearchDialog( null );
                }
                break;
            // OK with the list panel gone hides the bar and opens the grid EPG.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (mListLinearLayout.getVisibility() == View.GONE) {
                    setChannelStateVisible(false);
                    setEpgVisible(true);
                }
                break;
            // Up and down change channel on key down and playback starts on key up (see onKeyUp),
            // so holding the key steps through channels without starting each one.
            case KeyEvent.KEYCODE_DPAD_UP:
                // 65329 is the worker's start message; removing it drops a start still queued for
                // the previous channel.
                mWorkHandler.removeMessages( 65329 );
                isPlayed = false;
                retries = 1;
                switchChannel( true );
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mWorkHandler.removeMessages( 65329 );
                isPlayed = false;
                retries = 1;
                switchChannel( false );
                break;
            case KeyEvent.KEYCODE_0:
                inputChannelDigit( "0" );
                break;
            case KeyEvent.KEYCODE_1:
                inputChannelDigit( "1" );
                break;
            case KeyEvent.KEYCODE_2:
                inputChannelDigit( "2" );
                break;
            case KeyEvent.KEYCODE_3:
                inputChannelDigit( "3" );
                break;
            case KeyEvent.KEYCODE_4:
                inputChannelDigit( "4" );
                break;
            case KeyEvent.KEYCODE_5:
                inputChannelDigit( "5" );
                break;
            case KeyEvent.KEYCODE_6:
                inputChannelDigit( "6" );
                break;
            case KeyEvent.KEYCODE_7:
                inputChannelDigit( "7" );
                break;
            case KeyEvent.KEYCODE_8:
                inputChannelDigit( "8" );
                break;
            case KeyEvent.KEYCODE_9:
                inputChannelDigit( "9" );
                break;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp ( int keyCode, KeyEvent keyEvent) {
        // Key-ups are also swallowed while the grid EPG shows, so no playback starts from it.
        if (mEpgView.getVisibility() == View.VISIBLE) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:

                // Plays the channel switchChannel chose on key down. With the list open it instead
                // restarts the list's 15 s hide timer.
                if (mListLinearLayout.getVisibility() != View.VISIBLE && now_video != null) {

                    prepareToPlay();

                } else {
                    aPlayerHandler.removeMessages( 200 );
                    aPlayerHandler.sendEmptyMessageDelayed( 200, 15000L );
                }

                break;
        }


        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void onRestart () {
        super.onRestart();
    }

    @Override
    public void onResume () {

        isFinish = false;
        super.onResume();
    }

    @Override
    public void onStop() {

        logger.info( "onStop.." + "onStop" );
        setEpgVisible( false );

        isFinish = true;

        // saved before the channel is cleared: saveHistory keeps nothing without one
        saveHistory();

        // With now_video null the start step returns early, the bar skips the channel fields, and
        // saveHistory keeps nothing until a channel is set again.
        now_video = null;

        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A touch shows the bar and, when the grid EPG is not visible, opens it.
        setChannelStateVisible(true);

        if (!(mEpgView.getVisibility() == View.VISIBLE)) {

            setEpgVisible(true);
        }

        return super.onTouchEvent(motionEvent);
    }

    /**
     * Both buttons open the grid EPG, not the side list.
     */
    @OnClick({R.id.channel_playing, R.id.channel_list})
    public void showChannelList( View v) {
        logger.debug( "showChannelList" );

        setEpgVisible( true );
    }

    public void showComplaintPop(View v) {
        logger.debug( "showComplaintPop" );

        openComplaintPopup();
    }

    public void showDecodePop(View v) {
        logger.debug( "showDecodePop" );

        openDecodePopup();
    }

    /**
     * The date button opens the time zone popup, created once and refilled with initData on every
     * show.
     */
    @OnClick(R.id.txt_change)
    public void showEpgDate( View v) {
        logger.debug( "showEpgDate" );

        if (mTimeZonePopupWindow == null) {
            mTimeZonePopupWindow = new TimeZonePopupWindow(mContext);
        }

        mTimeZonePopupWindow.showAtLocation( relaMain, Gravity.CENTER, 0, 0);

        mTimeZonePopupWindow.initData();
        mTimeZonePopupWindow.setOnDismissListener(new TimeZoneDismissListener());
    }

    @OnClick({R.id.channel_contain, R.id.channel_page_list})
    public void showResourcesPop( View v) {
        logger.debug( "showResourcesPop" );

        openResourcesPopup();
    }

    @OnClick({R.id.channel_search, R.id.channel_browse})
    public void showSearchDlg( View v) {
        logger.debug( "showSearchDlg" );

        showSearchDialog( null );
    }

    /**
     * Pause and resume go to the worker only after the stream has prepared; before that the call
     * is ignored. startOrPauseIv below does the same.
     */
    public void startOrPauseIb( View v) {
        logger.debug( "startOrPauseIb" );

        if (mVideoView == null || !mOnPrepared) {
            return;
        }

        if (mVideoView.isPaused()) {
            resumePlayer();
        } else {
            pausePlayer();
        }

    }

    public void startOrPauseIv( View v) {
        logger.debug( "startOrPauseIv" );


        if (mVideoView == null || !mOnPrepared) {
            return;
        }

        if (mVideoView.isPaused()) {
            resumePlayer();
        } else {
            pausePlayer();
        }

    }

    /**
     * For a matched channel a name "X:Y" shows X as the channel name and Y as the current
     * programme title; "X:" shows X and leaves the title unchanged, and a name without ':' shows
     * whole. Other channels always show the whole name. now_video must be set.
     */
    public final void updateChannelName () {

        String dname = now_video.getDname();
        int index = 0;
        int length = 0;
        if ( dname != null) {
            length  = dname.length();
        }

        if ( now_video.isIsmatch()) {

            if (TextUtils.isEmpty( dname )) {

                mChannelName.setText( dname );

            } else if (-1 != (index = dname.indexOf( ":" ))) {

                mChannelName.setText( dname.substring( 0, index ) );

                ++index;

                if (index < length) {
                    mEpgdTitle.setText( dname.substring( index, length ) );
                }

            } else {
                mChannelName.setText( dname );
            }

        } else {
            mChannelName.setText( dname );
        }

    }

    /**
     * The popup gets the channel name, the address index and the numeric alias; a non-numeric
     * alias passes -1, and with no channel playing the name passed is "-1".
     */
    @SuppressLint("NewApi")
    public final void openComplaintPopup () {

        if (mComplaintPopupWindow == null) {
            mComplaintPopupWindow = new ComplaintPopupWindow(mContext);
        }

        mComplaintPopupWindow.showAtLocation( relaMain, Gravity.CENTER, 0, 0);

        if (now_video != null) {
            try {
                mComplaintPopupWindow.initLiveData( now_video.getDname(), pathPos, Integer.valueOf( now_video.getAlias() ));
            } catch (Exception e) {
                mComplaintPopupWindow.initLiveData( now_video.getDname(), pathPos, -1 );
            }

        } else {
            mComplaintPopupWindow.initLiveData("-1", pathPos,-1);
        }

        mComplaintPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                logger.debug( "ComplaintPopupWindow.onDismiss" );
            }
        });
    }

    @SuppressLint("NewApi")
    public final void openDecodePopup () {

        if (mDecodePopupWindow == null) {
            mDecodePopupWindow = new DecodePopupWindow(mContext);
        }

        mDecodePopupWindow.showAtLocation( relaMain, Gravity.CENTER, 0, 0);

        mDecodePopupWindow.initData( mDecodeInfo );
        mDecodePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                logger.debug( "DecodePopupWindow.onDismiss" );
            }
        });
    }

    /**
     * ResourcesPopupWindow.mItemSize is static and shared: the window is rebuilt when the
     * channel's address count differs from the one shown last, e.g. 3 then 5, and reused when the
     * count repeats. initData marks pathPos as the current address.
     */
    @SuppressLint("NewApi")
    public final void openResourcesPopup () {

        if (now_video == null) return;

        List<ChannelUrlItem> channelUrlItems = LiveChannelData.getChannelUrls( now_video.getAlias(), now_video.getUrl() );

        if ( channelUrlItems != null && channelUrlItems.size() > 0) {

            int n = channelUrlItems.size();
            int m = ResourcesPopupWindow.mItemSize;

            logger.debug( "ResourcesPopupWindow:" + mResourcesPopupWindow + " " + n + m);

            ResourcesPopupWindow.mItemSize = channelUrlItems.size();

            if ( mResourcesPopupWindow == null || n != m) {
                mResourcesPopupWindow = new ResourcesPopupWindow(mContext);
            }

            mResourcesPopupWindow.showAtLocation( relaMain, Gravity.CENTER, 0, 0);

            mResourcesPopupWindow.initData( channelUrlItems, pathPos );
            mResourcesPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    logger.debug( "ResourcesPopupWindow.onDismiss" );
                }
            });

        } else {


            super.showToast( mContext.getString(R.string.play_address_empty ));
        }

    }

    /**
     * 准备节目
     */
    public final void prepareToPlay () {

        // Start sequence: cancel the 110 state check, allow auto address switching, clear the
        // stream texts, show loading and bar, arm the 15 s retry, then queue one 65329 start,
        // replacing any still queued. arg1 stays 0, so the worker treats it as a fresh start and
        // resets retries.
        aPlayerHandler.removeMessages(110);
        logger.debug("prepareToPlay");

        isAutoChangeResource = true;
        resetStreamInfo();

        mBuffer = "";

        mOnPrepared = false;

        setVodLoadAnimVisible( true );
        setChannelStateVisible( true );

        startPlayerTimeout( true );

        Message msg = mWorkHandler.obtainMessage();
        msg.what = 65329;
        mWorkHandler.removeMessages(65329);
        mWorkHandler.sendMessage( msg );

    }

    /**
     * Replaces any pending 110 with one due in 1 s.
     */
    public final void scheduleStateCheck() {
        aPlayerHandler.removeMessages(110);
        aPlayerHandler.sendEmptyMessageDelayed( 110, 1000L );
    }

    /**
     * Sends 65333, which the worker handles as resume.
     */
    public final void resumePlayer () {

        if ( mOnPrepared) {
            Message msg = mWorkHandler.obtainMessage();
            msg.what = 65333;
            mWorkHandler.removeMessages(65333);
            mWorkHandler.sendMessage( msg );
        }

    }

    /**
     * Sends 65330, which the worker handles as pause.
     */
    public final void pausePlayer () {

        if ( mOnPrepared) {
            Message msg = mWorkHandler.obtainMessage();
            msg.what = 65330;
            mWorkHandler.removeMessages(65330);
            mWorkHandler.sendMessage( msg );
        }

    }

    /**
     * The presenter gets this activity as a direct reference, and the grid EPG's item listeners
     * are attached here.
     */
    @Override
    public void initPresenter () {
        mContext = this;
        mLivePlayerPresenter = new LivePlayerPresenter();
        mLivePlayerPresenter.activity = this;

        mEpgView.setOnItemCommonClickListener(new CommonViewHolder.OnItemCommonClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                logger.debug( "onItemClick:" + index );

            }

            @Override
            public void onItemSelected(View v, int position) {
                logger.debug( "onItemSelected:" + position );
                // Selecting a row moves focus to its head view.
                v.findViewById( R.id.id_head_view ).requestFocus();
            }

            @Override
            public void onItemClickAt(View v, int index) {
                logger.debug( "onItemClick:" + index );
            }

            @Override
            public void onChildItemClick(View v, Object childItem) {
                logger.debug( "onChildItemClick" );
                if (v == null)
                    return;
                // Child views sit in a LinearLayout inside a ViewPager whose tag is the row's
                // channel alias; any other parent chain ignores the click.
                ViewParent parent = v.getParent();
                if (parent instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) parent;
                    parent = linearLayout.getParent();
                    if (parent instanceof ViewPager) {
                        ViewPager viewPager = (ViewPager) parent;
                        String alias = (String) viewPager.getTag();
                        if (!TextUtils.isEmpty(alias)) {
                            alias = alias.trim();
                            EpgView epgView = mEpgView;
                            RecyclerView recyclerView = epgView.findViewById(R.id.id_epg_move_rv);
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // Scans the EPG RecyclerView's visible positions, first to last. The
                            // EPG of the first row whose LiveChannelAndEpg alias equals the
                            // trimmed tag is applied.
                            for (int first = layoutManager.findFirstVisibleItemPosition(), last = layoutManager.findLastVisibleItemPosition(); first <= last; first++) {
                                View itemView = layoutManager.findViewByPosition(first);
                                RelativeLayout headView = itemView.findViewById( R.id.id_head_view );
                                Object tag = headView.getTag();
                                if (tag != null && tag instanceof LiveChannelAndEpg) {
                                    LiveChannelAndEpg channel = (LiveChannelAndEpg) tag;
                                    if (alias.equals(channel.liveChannelInfo.getAlias())) {
                                        accessSelectEpgChannel(LivePlayerNewActivity.this, channel);
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }

            }

            @Override
            public void onChildItemSelected(View v, Object childItem) {
                if (childItem != null && childItem instanceof EpgItem) {
                    EpgItem epgItem = (EpgItem) childItem;
                    String[] strings = EpgUtils.splitTimeRange( epgItem.getTime() );
                    // The description reads start--end, four spaces, title, CRLF, then the
                    // programme's description.
                    mTvDesc.setText(strings[0] + "--" + strings[1] + "    " + epgItem.getTitle() + "\r\n" + epgItem.getDesc());
                }
                if (v == null)
                    return;
                ViewParent parent = v.getParent();
                if (parent instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) parent;
                    parent = linearLayout.getParent();
                    if (parent instanceof ViewPager) {
                        ViewPager viewPager = (ViewPager) parent;
                        String alias = (String) viewPager.getTag();
                        if (!TextUtils.isEmpty(alias)) {
                            alias = alias.trim();
                            // Only a change of row alias schedules the 10013 message, 500 ms later
                            // and replacing one still pending, so fast scrolling sends one
                            // message.
                            if (!alias.equals(getEpgViewAlias(LivePlayerNewActivity.this))) {
                                LivePlayerNewActivity.setEpgViewAlias(LivePlayerNewActivity.this, alias);
                                Message msg = getPlayerHandler(LivePlayerNewActivity.this).obtainMessage();
                                msg.what = SET_EPGTEXT;
                                msg.obj = alias;
                                getPlayerHandler(LivePlayerNewActivity.this).removeMessages(SET_EPGTEXT);
                                getPlayerHandler(LivePlayerNewActivity.this).sendMessageDelayed( msg, 500L);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 取消待执行的节目单显示事件
     */
    public final void cancelPendingEpgUpdate() {
        // Removes pending messages with code 10009, the code aPlayerHandler treats as the retry.
        aPlayerHandler.removeMessages( QUERY_CHANNEL_EPG );
    }

    public final void releaseResources() {
        try {
            // Both main-thread handlers drop pending work so no timer fires after the release.
            // handleBackExit calls this before finish and onDestroy calls it again; the second
            // unregisterReceiver throws and is caught here.
            epgHandler.removeCallbacksAndMessages(null);
            aPlayerHandler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
            unregisterReceiver(mTimeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void handleBackExit() {
        // The first press, or one more than 2 s after the last hint, only shows the hint and
        // records the time; a second press within 2 s exits.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.exit_tips, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            isFinish = true;
            DLService.shutdown();
            logger.log("to finish");
            // Queued prepared checks and FPS ticks are dropped, then the worker gets, in this
            // order, stop P2P, stop the player and release it; it runs them after the activity has
            // finished.
            mWorkHandler.removeMessages(65339);
            mWorkHandler.removeMessages(65338);
            if (mWorkHandler != null) {
                mWorkHandler.removeMessages(65341);
                mWorkHandler.sendEmptyMessage(65341);
            }
            mWorkHandler.removeMessages(65340);
            Message updateVersionMsg = mWorkHandler.obtainMessage();
            updateVersionMsg.what = 65335;
            mWorkHandler.removeMessages(65335);
            mWorkHandler.sendMessage(updateVersionMsg);

            Message updateEpgVersionMsg = mWorkHandler.obtainMessage();
            updateEpgVersionMsg.what = 65336;
            mWorkHandler.removeMessages(65336);
            mWorkHandler.sendMessage(updateEpgVersionMsg);

            saveHistory();
            releaseResources();
            finish();
        }
    }

    /**
     * Player type 4, 2 and 1 log as vov, ijk and mediaplayer; the first two add hw for decode 0 or
     * sf for 1, e.g. type 2 with decode 1 logs "ijk sf". Unknown types log an empty string.
     */
    public final void logPlayerInfo() {
        String playerType = "";
        switch (mDecodeInfo.getPlayerType()) {
            case 4:
                playerType = "vov";
                switch (mDecodeInfo.getDecodeType()) {
                    case 0:
                        playerType = playerType + " hw";
                        break;
                    case 1:
                        playerType = playerType + " sf";
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                playerType = "ijk";
                switch (mDecodeInfo.getDecodeType()) {
                    case 0:
                        playerType = playerType + " hw";
                        break;
                    case 1:
                        playerType = playerType + " sf";
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                playerType = "mediaplayer";
                break;
            default:
                break;
        }
        logger.log(playerType);
    }

    /**
     * Finds the programme airing now in now_video_epgList, fills the start, end and title fields
     * and the progress bar, then the next programme's title; with no list all four fields stay
     * blank. Any parse failure is caught, which can leave the fields partly filled.
     */
    public final void updateEpgProgress() {
        try {
            mEpgfTime.setText("");
            mEpgeTime.setText("");
            mEpgdTitle.setText("");
            mEpgnTitle.setText("");
            Date date = new Date();
            String longTime = sDateFormat.format(date);
            // Now as yyyyMMddHHmmss digits read as one number, compared with the stamps below as
            // plain numbers.
            currentTime = Long.valueOf(longTime);
            if (now_video_epgList != null && now_video_epgList.size() > 0) {
                String firstName = now_video_epgList.get(0).getTitle();
                firstEpgTitle = firstName;
                boolean isCurrentVideoEpg = false;
                for (int i = 0; i < now_video_epgList.size(); i++) {
                    epgInfo = now_video_epgList.get(i);
                    if (isCurrentVideoEpg) {
                        String name = epgInfo.getTitle();
                        mEpgnTitle.setText(name);
                        break;
                    }
                    String time = epgInfo.getTime();
                    String[] mTimeStamp = EpgUtils.splitTimeRange(time);
                    // A time S--E splits on '-' into S, an empty part and E, so index 0 is the
                    // start and index 2 the end; splits of two parts or fewer are skipped.
                    String[] epgtimes = time.split("-");
                    if (epgtimes == null || epgtimes.length <= 2) {
                    } else {
                        firstTime = Long.valueOf(epgtimes[0]);
                        lastTime = Long.valueOf(epgtimes[2]);
                        // An end below the start uses the digit difference for both spans instead
                        // of real times; this row is then taken as the current one.
                        if (lastTime - firstTime < 0) {
                            mEpgfTime.setText(mTimeStamp[0]);
                            mEpgeTime.setText(mTimeStamp[1]);
                            String name = epgInfo.getTitle();
                            mEpgdTitle.setText(name);
                            isCurrentVideoEpg = true;
                            epgCurrentPos = i;
                            totalTime = Math.abs(lastTime - firstTime);
                            diffTime = Math.abs(currentTime - firstTime);
                            float percent = (float) diffTime / (float) totalTime * 100;
                            percentNum = (int) (percent + 0.5);
                            bar.setProgress(percentNum);
                            // After the current row, the loop's next pass puts that following
                            // row's title in the next-title field and stops.
                            continue;
                        }
                        if (firstTime <= currentTime && lastTime >= currentTime) {
                            mEpgfTime.setText(mTimeStamp[0]);
                            mEpgeTime.setText(mTimeStamp[1]);
                            String name = epgInfo.getTitle();
                            mEpgdTitle.setText(name);
                            isCurrentVideoEpg = true;
                            epgCurrentPos = i;
                            // the spans in time, as the stamps' digits don't count 60 minutes an hour
                            totalTime = sDateFormat.parse(epgtimes[2]).getTime() - sDateFormat.parse(epgtimes[0]).getTime();
                            diffTime = date.getTime() - sDateFormat.parse(epgtimes[0]).getTime();
                            float percent = (float) diffTime / (float) totalTime * 100;
                            // +0.5 rounds to nearest: a programme from 12:00 to 13:00 at 12:15
                            // gives 25.0, so 25; at 12:20 it gives 33.33, so 33.
                            percentNum = (int) (percent + 0.5);
                            bar.setProgress(percentNum);
                            continue;
                        }
                        // No programme airing yet: the first future one gives the end field its
                        // start time and the next title, and the loop stops.
                        if (firstTime > currentTime) {
                            epgCurrentPos = i;
                            mEpgeTime.setText(mTimeStamp[0]);
                            String name = epgInfo.getTitle();
                            mEpgnTitle.setText(name);
                            break;
                        }
                    }
                }
            } else {
                mEpgfTime.setText("");
                mEpgeTime.setText("");
                mEpgdTitle.setText("");
                mEpgnTitle.setText("");
            }
            // The name is refreshed last because updateChannelName may replace the title with the
            // part after ':'.
            updateChannelName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every key on a list restarts the 15 s hide timer first. The left and right focus links are
     * fixed: left menu, channel list, date list, programme list; -1 keeps the default focus search
     * for up and down.
     */
    public final void setupKeyListeners() {
        mListLinearLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                getLogger(LivePlayerNewActivity.this).log("onKey:" + keyCode);
                restartListHideTimer(LivePlayerNewActivity.this);
                // While the panel shows it consumes every key, closing on Back.
                if (mListLinearLayout.getVisibility() == View.VISIBLE) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        accessSetChannelListVisible(LivePlayerNewActivity.this, false);
                    }
                    return true;
                }
                return false;
            }
        });
        mLeftMenuListView.setNextFocusLeftId(-1);
        mLeftMenuListView.setNextFocusRightId(R.id.lv_rightprogram);
        mLeftMenuListView.setNextFocusUpId(-1);
        mLeftMenuListView.setNextFocusDownId(-1);
        mLeftMenuListView.setOnItemClickListener(mLeftMenuClickListener);
        mLeftMenuListView.setOnItemSelectedListener(mLeftMenuSelectedListener);
        mLeftMenuListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                restartListHideTimer(LivePlayerNewActivity.this);
                getLogger(LivePlayerNewActivity.this).log("onKey:" + keyCode);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:

                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // With no favorites at all, right on the favorites category (classifyId
                        // 98) is consumed and does nothing.
                        if (LiveChannelData.favoriteAliases.isEmpty()) {
                            LiveCategory liveCategory = (LiveCategory) mLeftMenuListView.getSelectedItem();
                            if (liveCategory != null && 98 == liveCategory.getClassifyId()) {
                                return true;
                            }
                        }

                        // Only the down event hides the left menu and moves focus to the channel
                        // list; the up event is consumed as well.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && mLeftMenuListView.getVisibility() == View.VISIBLE) {
                            getLogger(LivePlayerNewActivity.this).log("onKey hide leftMenu");
                            mLeftMenuListView.setVisibility(View.GONE);
                            mRightProgramListView.setFocusable(true);
                            mRightProgramListView.setFocusableInTouchMode(true);
                            mRightProgramListView.requestFocus();
                            rlRightarrow.setVisibility(View.VISIBLE);
                            rlLeftarrow.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        mRightProgramListView.setNextFocusLeftId(R.id.lv_leftmenu);
        mRightProgramListView.setNextFocusRightId(R.id.lv_epgdate);
        mRightProgramListView.setNextFocusUpId(-1);
        mRightProgramListView.setNextFocusDownId(-1);
        mRightProgramListView.setOnItemClickListener(mRightProgramClickListener);
        mRightProgramListView.setOnItemSelectedListener(mRightProgramSelectedListener);
        mRightProgramListView.setOnFocusChangeListener(mRightProgramFocusChangeListener);
        mRightProgramListView.setOnItemLongClickListener(mRightProgramLongClickListener);
        mRightProgramListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                restartListHideTimer(LivePlayerNewActivity.this);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left on the channel list brings back the left menu at the browsed
                        // category and hides the EPG panel.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && mLeftMenuListView.getVisibility() != View.VISIBLE) {
                            getLogger(LivePlayerNewActivity.this).log("onKey show leftMenu");
                            mLeftMenuListView.setVisibility(View.VISIBLE);
                            mLeftMenuListView.setFocusable(true);
                            mLeftMenuListView.setFocusableInTouchMode(true);
                            mLeftMenuListView.requestFocus();
                            mLeftMenuListView.setSelection(getSelectCurrentClassifyPos(LivePlayerNewActivity.this));
                            getLeftMenuAdapter(LivePlayerNewActivity.this).setSelectedPosition(getSelectCurrentClassifyPos(LivePlayerNewActivity.this));
                            getEpgHandler(LivePlayerNewActivity.this).sendEmptyMessage(MSG_EPG_HIDDEN);
                            rlLeftarrow.setVisibility(View.GONE);
                            rlRightarrow.setVisibility(View.VISIBLE);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (LiveChannelData.favoriteAliases.isEmpty()) {
                            LiveCategory liveCategory = (LiveCategory) mLeftMenuListView.getSelectedItem();
                            if (liveCategory != null && 98 == liveCategory.getClassifyId()) {
                                return true;
                            }
                        }

                        // Right opens the EPG columns at today, requests today's EPG for the
                        // focused channel unless it is matched or has none, and clears the flag so
                        // the EPG callbacks may move focus to the date list.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            getLogger(LivePlayerNewActivity.this).log("onKey show epg");
                            mRightProgramSelectedToChangeEpg = false;
                            mLeftMenuListView.setFocusable(false);
                            mRightEpgDateListView.setVisibility(View.VISIBLE);
                            mRightEpgDateListView.setSelection(getEpgDefPos(LivePlayerNewActivity.this));
                            getRightEpgDateAdapter(LivePlayerNewActivity.this).setmSelected(getEpgDefPos(LivePlayerNewActivity.this));
                            getRightEpgDateAdapter(LivePlayerNewActivity.this).notifyDataSetChanged(getEpgDefPos(LivePlayerNewActivity.this));
                            mRightEpgDateListView.requestFocus();
                            if (getCurLiveChannelInfo(LivePlayerNewActivity.this) != null) {
                                try {
                                    int configId = Integer.valueOf(getCurLiveChannelInfo(LivePlayerNewActivity.this).getAlias());
                                    if (!getCurLiveChannelInfo(LivePlayerNewActivity.this).isIsmatch() && getCurLiveChannelInfo(LivePlayerNewActivity.this).isHasepg()) {
                                        postChannelChange(configId);
                                    }
                                } catch (Exception e) {
                                }

                            }

                            rlRightarrow.setVisibility(View.GONE);
                            rlLeftarrow.setVisibility(View.VISIBLE);
                            mEpgRela.setVisibility(View.VISIBLE);
                            mEpgDate.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        mRightEpgDateListView.setNextFocusLeftId(R.id.lv_rightprogram);
        mRightEpgDateListView.setNextFocusRightId(R.id.lv_epgmenu);
        mRightEpgDateListView.setNextFocusUpId(-1);
        mRightEpgDateListView.setNextFocusDownId(-1);
        mRightEpgDateListView.setOnItemSelectedListener(mRightEpgDateSelectedListener);
        mRightEpgDateListView.setOnFocusChangeListener(mRightEpgDateFocusChangeListener);
        mRightEpgDateListView.setOnItemClickListener(mRightEpgDateClickListener);
        mRightEpgDateListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                restartListHideTimer(LivePlayerNewActivity.this);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left from the dates gives focus back to the channel list and makes the
                        // programme list unfocusable.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && mEpgRela.getVisibility() == View.VISIBLE) {
                            getLogger(LivePlayerNewActivity.this).log("onKey hide epg");
                            mRightProgramListView.setFocusable(true);
                            mRightEpgInfo.setFocusable(false);
                            mRightProgramListView.setFocusableInTouchMode(true);
                            mRightProgramListView.requestFocus();
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        mRightEpgInfo.setOnItemClickListener(mRightEpgInfoClickListener);
        mRightEpgInfo.setOnFocusChangeListener(mRightEpgInfoFocusChangeListener);
    }

    /**
     * Touch counterparts of the key handling: the menu background closes list and bar, the arrows
     * swap between the left menu and the EPG columns, and the settings row opens the decoder
     * popup.
     */
    public final void setupClickListeners() {
        mLayMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessSetChannelListVisible(LivePlayerNewActivity.this, false);
                setChannelStateVisible(false);

            }
        });
        rlRightarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftMenuListView.setVisibility(View.GONE);
                rlLeftarrow.setVisibility(View.VISIBLE);
                rlRightarrow.setVisibility(View.GONE);
                mRightEpgDateListView.setVisibility(View.VISIBLE);
                mRightEpgDateListView.setSelection(getEpgDefPos(LivePlayerNewActivity.this));
                getRightEpgDateAdapter(LivePlayerNewActivity.this).setmSelected(getEpgDefPos(LivePlayerNewActivity.this));
                getRightEpgDateAdapter(LivePlayerNewActivity.this).notifyDataSetChanged(getEpgDefPos(LivePlayerNewActivity.this));

                if (getCurLiveChannelInfo(LivePlayerNewActivity.this) != null) {
                    try {
                        int configId = Integer.valueOf(getCurLiveChannelInfo(LivePlayerNewActivity.this).getAlias());
                        if (!getCurLiveChannelInfo(LivePlayerNewActivity.this).isIsmatch() && getCurLiveChannelInfo(LivePlayerNewActivity.this).isHasepg()) {
                            postChannelChange(configId);
                        }
                    } catch (Exception e) {
                    }

                }
            }
        });
        rlLeftarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftMenuListView.setVisibility(View.VISIBLE);
                rlLeftarrow.setVisibility(View.GONE);
                rlRightarrow.setVisibility(View.VISIBLE);
                getEpgHandler(LivePlayerNewActivity.this).sendEmptyMessage(MSG_EPG_HIDDEN);
            }
        });

        linearSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessSetChannelListVisible(LivePlayerNewActivity.this, false);
                setChannelStateVisible(false);
                openDecodePopup();

            }
        });


    }

    public void postChannelChange(int channelAlias) {
        // 延迟发送10010消息，连续调用只保留最后一次
        Message msg = aPlayerHandler.obtainMessage();
        msg.what = 10010;
        msg.arg1 = channelAlias;
        aPlayerHandler.removeMessages(10010);
        // The chain is 10010, loadTodayEpg, postEpgMessage (another 200 ms, code 10011),
        // updateEpgDate, then the presenter, so an EPG request goes out about 400 ms after the
        // last call.
        aPlayerHandler.sendMessageDelayed(msg, 200);
    }

    /**
     * 重置流媒体状态信息
     */
    public final void resetStreamInfo() {
        // Clears the texts and counters before each start; mTvOnPrepared returns to 0 so the 65339
        // check counts from the new start.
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
            // Channels with classifyId -1 and unknown positions (-1) are not saved.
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
            // The poll calls this again at its end, so the 65340 poll repeats every second while a
            // positive P2P cid is set.
            this.mWorkHandler.removeMessages(65340);
            this.mWorkHandler.sendEmptyMessageDelayed(65340, 1000);
        }
    }

    public static void accessSetEpgVisible(LivePlayerNewActivity activity, boolean visible) {
        activity.setEpgVisible(visible);
    }

    public static void accessLoadTodayEpg(LivePlayerNewActivity activity, int channelAlias) {
        activity.loadTodayEpg(channelAlias);
    }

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
     * The "no such channel" hint hides 2 s after each failed entry.
     */
    public static void restartNoChannelHintTimer(LivePlayerNewActivity activity) {
        activity.aPlayerHandler.removeMessages(activity.NUMBER_TO_SWITCH_NOCHANNEL);
        activity.aPlayerHandler.sendEmptyMessageDelayed(activity.NUMBER_TO_SWITCH_NOCHANNEL, 2 * 1000);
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

    /**
     * A non-numeric alias throws NumberFormatException out of this call.
     */
    public static void accessRequestEpg(LivePlayerNewActivity activity, LiveChannel channel) {
        activity.postChannelChange(Integer.valueOf(channel.getAlias()));
    }

    /**
     * Only visibility changes; the 15 s hide timer is left as it is.
     */
    public static void accessSetChannelListVisible(LivePlayerNewActivity activity, boolean visible) {
        activity.mListLinearLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Every key in the panel calls this, so the panel hides 15 s after the last key.
     */
    public static void restartListHideTimer(LivePlayerNewActivity activity) {
        activity.aPlayerHandler.removeMessages(200);
        activity.aPlayerHandler.sendEmptyMessageDelayed(200, 15 * 1000);
    }

    public static List setSwitchLiveChannels(LivePlayerNewActivity activity, List mSwitchLiveChannels) {
        activity.mSwitchLiveChannels = mSwitchLiveChannels;
        return mSwitchLiveChannels;
    }

    public static String accessRequestPlayUrl(LivePlayerNewActivity activity, String url, int cid) {
        return activity.requestPlayUrl(url, cid);
    }

    /**
     * 选中左侧分类，刷新右侧频道列表
     */
    public static void selectClassify(LivePlayerNewActivity activity, int classifyPos) {
        // Repeating the selected position does nothing, so focus and click events for the same row
        // do not reload the list.
        if (activity.mSelectCurrentClassifyPos != classifyPos) {
            activity.mSelectCurrentClassifyPos = classifyPos;
            activity.mLeftMenuAdapter.setSelectedPosition(classifyPos);
            LiveCategory category = activity.classifyList.get(classifyPos);
            // Choosing a category also opens the grid EPG.
            activity.setEpgVisible(true);
            try {
                activity.mTitle = category.getClassify();
                activity.setTitleText(activity.mTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.rightProList.clear();

            // A category whose password is set and not "0" shows an empty list while isNeedPwd
            // holds.
            if (activity.isNeedPwd && !TextUtils.isEmpty(category.getPwd()) && !"0".equals(category.getPwd())) {
                activity.mRightProgramAdapter.notifyDataSetChanged();
            } else {
                activity.rightProList.addAll(LiveChannelData.getChannels(classifyPos));

                // now_video must be non-null here; its order marks the playing channel in the new
                // list.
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

        // epgDateList holds two-digit days, so str is the chosen day of the month.
        String str = activity.epgDateList.get(position);
        if (str.length() < 2) {
            str = "0" + str;
        }
        activity.cDar.setTime(new Date());
        int year = activity.cDar.get(Calendar.YEAR);
        int month = activity.cDar.get(Calendar.MONTH) + 1;
        // A slot before today's holding a larger day number belongs to the previous month; month 1
        // minus one becomes December of the previous year.
        if (position < activity.EPG_DEF_POS
                && (Integer.valueOf(str) > Integer
                .valueOf(activity.epgDateList.get(activity.EPG_DEF_POS)))) {
            month--;
            if (month == 0) {
                year--;
                month = 12;
            }
        }
        // A later slot with a smaller number is next month: with today the 30th, slot 3 shows 02 <
        // 30, so the month goes up one; December wraps to January of the next year.
        if (position > activity.EPG_DEF_POS
                && (Integer.valueOf(str) < Integer
                .valueOf(activity.epgDateList.get(activity.EPG_DEF_POS)))) {
            month++;
            if (month == 13) {
                year++;
                month = 1;
            }
        }
        // The month is padded to two digits: year, "3" padded to "03", then "07" gives yyyy0307.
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
            List<ChannelUrlItem> urls = LiveChannelData.getChannelUrls(nowVideo.getAlias(),
                    activity.now_video.getUrl());
            if (urls != null && urls.size() > 0) {
                // A queued retry is dropped at once, while the restart (65329, arg1 1) waits for
                // the delay. Removing any pending 65329 first means only the latest request runs.
                removeRetryMessage(activity);
                Message msg = activity.mWorkHandler.obtainMessage();
                msg.what = 65329;
                msg.arg1 = 1;
                activity.mWorkHandler.removeMessages(65329);
                activity.mWorkHandler.sendMessageDelayed(msg, delay);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setVodLoadAnimVisible(true);
                    }
                });
            } else {
                activity.showToast(activity.mContext.getString(R.string.play_address_empty));
            }
        }
    }

    /**
     * 显示或隐藏加载动画
     *
     * @param visible
     */
    public final void setVodLoadAnimVisible(boolean visible) {
        // Only moves between GONE and VISIBLE; an INVISIBLE view stays as it is.
        if (vodLoadAnimView != null) {
            if (visible) {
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
                    // The old programme list is cleared before the request, so the bar shows blank
                    // times until the EPG callback refills it.
                    now_video_epgList.clear();
                    // A non-numeric alias throws here and skips the request; the catch lets the
                    // rest of the display run.
                    int videoAlias = Integer.valueOf(now_video.getAlias()).intValue();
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
            // The error area follows the bar's visibility.
            mRlError.setVisibility(View.VISIBLE);
            // Each show restarts the 15 s auto-hide.
            aPlayerHandler.removeMessages(HIDE_CHANNEL_STATE);
            aPlayerHandler.sendEmptyMessageDelayed(HIDE_CHANNEL_STATE, 15 * 1000);

        } else {
            aPlayerHandler.removeMessages(HIDE_CHANNEL_STATE);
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
        // Entry holds up to four digits: "12" then 3 gives "123", but "1234" then 5 starts over as
        // "5". The channel switch fires 3 s after the last digit.
        String tmp = mNumberText.getText().toString();
        if (tmp != null) {
            if (tmp.length() >= 4) {
                mNumberText.setText(num);
            } else {
                mNumberText.setText(mNumberText.getText() + num);
            }
        }
        aPlayerHandler.removeMessages(NUMBER_TO_SWITCH);
        aPlayerHandler.sendEmptyMessageDelayed(NUMBER_TO_SWITCH, 3000);
    }

    /**
     * 获取今天的EPG
     *
     * @param channelAlias
     */
    public final void loadTodayEpg(int channelAlias) {
        // Today's yyyyMMdd in the default zone, then the debounced 10011 request.
        final SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        final Date nowDate = new Date();
        todayStr = df.format(nowDate);
        postEpgMessage(todayStr, channelAlias);

    }

    /**
     * 按日期筛选EPG
     */
    public void filterEpgByDate(String date) {
        // Nothing changes while epgList is empty, not even mCurDate.
        if ((epgList != null) && (epgList.size() > 0)) {
            mCurDate = date;
            epgListOfOneDay.clear();

            for (int i = 0; i < epgList.size(); i++) {
                EpgItem epg = epgList.get(i);
                // A substring test on the whole time string: a programme crossing midnight shows
                // on both its start and its end day.
                if (epg.getTime().trim().contains(mCurDate)) {
                    epgListOfOneDay.add(epg);
                }
            }

            mRightEpgAdapter.setData(epgListOfOneDay);
        }
    }

    public final void showSearchDialog(String str) {
        // Built once with request id 102, which MyDialogDismissListener checks to play the chosen
        // channel. Each show clears earlier results, and a non-empty string starts a speech search
        // with it.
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
                if (!ch.equals(mCurLiveChannelInfo.getAlias())) {
                    return;
                } else {
                    epgList.clear();
                    epgListOfOneDay.clear();
                    mRightEpgAdapter.notifyDataSetChanged();
                    epgHandler.sendEmptyMessage(MSG_EPG_LOADING_FAILED);
                }
            }
        }

        // Only this side is trimmed, so the now_video match tolerates surrounding spaces while the
        // mCurLiveChannelInfo match above does not. With no channel playing nothing matches.
        if (now_video != null && ch.equals(now_video.getAlias().trim())) {
            now_video_epgList.clear();
            updateEpgProgress();
        }

        // Unless a list selection drove the request, the bar's progress is refreshed again.
        if (!mRightProgramSelectedToChangeEpg) {
            updateEpgProgress();
        }

    }

    /**
     * Id 0 opens the EPG style popup, rebuilt on every open because its dismiss handler clears it
     * and redraws the programme list; id 1 opens the decoder popup; other ids do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingsEvent e) {
        logger.debug("SettingsEvent:" + e.info.getId() + " " + e.info.getDesc() + " " + e.isChanged);
        switch (e.info.getId()) {
            case 0:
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

    /**
     * The side panel shows loading only when the list and date column are visible; its lists are
     * emptied only for the focused channel, and focus moves to the dates unless a list selection
     * drove the request.
     */
    @Override
    public void onGetEpgStart(String ch) {
        logger.debug("getEpgStart:" + ch + " " + mCurDate + " now:"
                + (now_video == null ? null : now_video.getAlias()) + " cur:"
                + (mCurLiveChannelInfo == null ? null : mCurLiveChannelInfo.getAlias()));

        if (mListLinearLayout.getVisibility() == View.VISIBLE) {
            if (mRightEpgDateListView.getVisibility() == View.VISIBLE) {

                if (ch.equals(mCurLiveChannelInfo.getAlias())) {
                    epgList.clear();
                    epgListOfOneDay.clear();
                    mRightEpgAdapter.notifyDataSetChanged();
                }

                if (!mRightProgramSelectedToChangeEpg) {
                    mRightEpgDateListView.requestFocus();
                }
                mTvEpg1.setText(R.string.loading);
                epgHandler.sendEmptyMessage(MSG_EPG_LOADING);
            }
        }

        if (now_video != null && ch.equals(now_video.getAlias().trim())) {
            now_video_epgList.clear();
            updateEpgProgress();
        }
    }

    /**
     * Same as startPlayerTimeout: the 15 s retry starts counting again from now.
     */
    public static void resetPlayerTimeout(LivePlayerNewActivity context, boolean clearWhenTimeout) {
        context.aPlayerHandler.removeMessages(10009);
        context.aPlayerHandler.sendEmptyMessageDelayed(10009, 15000);
    }

    /**
     * Ids 0 and 1 are saved as the strings "0" and "1"; any other id saves nothing but still shows
     * the toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpgStyleEvent epgStyle) {
        this.logger.debug("EpgStyleEvent:" + epgStyle.info.getId() + " " + epgStyle.info.getDesc() + " " + epgStyle.isChanged);


        switch (epgStyle.info.getId()) {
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
     * Restarts the 10014 timer; the start step arms it with the P2P prepare timeout, 30 s unless
     * the config gives a positive value.
     */
    public static void restartDelayedTask(LivePlayerNewActivity context, long delay) {
        context.aPlayerHandler.removeMessages(10014);
        context.aPlayerHandler.sendEmptyMessageDelayed(10014, delay);
    }

    /**
     * Hiding uses INVISIBLE, not GONE. Showing initializes the view once, then on every show jumps
     * to the current time slot and reloads at the playing positions, falling back to 0, 0 when no
     * channel position is known.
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
            if (!mEpgViewInited) {
                mEpgViewInited = true;
                mEpgView.init(mLivePlayerPresenter, new HRecyclerView.OnClickMyListener() {
                    @Override
                    public void onClick(View view, Object object) {
                        LivePlayerNewActivity.getLogger(LivePlayerNewActivity.this)
                                .debug("onClick:" + object + " " + view.toString());
                        if (null != object && object instanceof LiveChannelAndEpg) {
                            LiveChannelAndEpg epg = (LiveChannelAndEpg) object;
                            LivePlayerNewActivity.accessSelectEpgChannel(LivePlayerNewActivity.this, epg);
                        }
                    }

                    @Override
                    public void onFocusChange(View v, boolean hasFocus, Object object) {
                        if (hasFocus && null != object && object instanceof LiveChannelAndEpg) {
                            LiveChannelAndEpg epg = (LiveChannelAndEpg) object;
                            String alias = epg.liveChannelInfo.getAlias();
                            if (!TextUtils.isEmpty(alias)) {
                                alias = alias.trim();
                                if (!alias.equals(LivePlayerNewActivity.getEpgViewAlias(LivePlayerNewActivity.this))) {
                                    LivePlayerNewActivity.setEpgViewAlias(LivePlayerNewActivity.this, alias);
                                    Message msg = LivePlayerNewActivity.getPlayerHandler(LivePlayerNewActivity.this).obtainMessage();
                                    msg.what = 10013;
                                    msg.obj = alias;
                                    LivePlayerNewActivity.getPlayerHandler(LivePlayerNewActivity.this).removeMessages(10013);
                                    LivePlayerNewActivity.getPlayerHandler(LivePlayerNewActivity.this).sendMessageDelayed(msg, 500);//500ms内相同就不处理了
                                }
                            }
                        }
                    }

                    @Override
                    public void onLongClick(View view, Object object) {
                        LivePlayerNewActivity.getLogger(LivePlayerNewActivity.this)
                                .debug("onLongClick:" + object + " " + view.toString());
                    }
                }, new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        RelativeLayout egpProgramView = mEpgView;
                        if (null != egpProgramView) {
                            ViewPager epgViewPager = egpProgramView.findViewById(R.id.id_epg_time_move);
                            if (null != epgViewPager) {
                                int move = epgViewPager.getCurrentItem();
                                LivePlayerNewActivity.getLogger(LivePlayerNewActivity.this)
                                        .debug("ViewPager onPageSelected:" + position + " "
                                                + LivePlayerNewActivity.getPageSelectedPos(LivePlayerNewActivity.this)
                                                + " curTimeItem:" + move);
                                if (LivePlayerNewActivity.getPageSelectedPos(LivePlayerNewActivity.this) != position) {
                                    mPageSelectedPos = position;
                                    mEpgView.setViewPagerCurrentItem(position);


                                    epgViewPager.setCurrentItem(position, false);
                                    RecyclerView recyclerView = mEpgView.findViewById(R.id.id_epg_move_rv);
                                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    int first = linearLayoutManager.findFirstVisibleItemPosition();
                                    int last = linearLayoutManager.findLastVisibleItemPosition();
                                    // Every visible row's pager follows the header page without
                                    // animation so the rows stay aligned.
                                    for (int j = first; j <= last; j++) {
                                        View view = linearLayoutManager.findViewByPosition(j);
                                        if (null != view) {
                                            SuperViewPager superViewPager = view.findViewById(R.id.id_move_layout);
                                            if (null != superViewPager) {
                                                superViewPager.setCurrentItem(position, false);
                                            }
                                        }
                                    }

                                    // 16 pages make one day: page 35 is day 2.
                                    int day = position / 16;
                                    mEpgView.updateHeadLeftDate(day);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
            mEpgView.setViewPagerCurrentItem(mEpgView.getNowOfCurrentItem());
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
     * The first entry in the config's list with the given type wins. With no config it returns
     * null; with a config but no such entry it builds a default: type 1 gets 30 retries, any other
     * type becomes type 0 with 18, both with a 10 s delay, no picture and a fixed maintenance
     * address.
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
        // Stops the P2P stream synchronously on the calling thread; full also forgets mCid, which
        // ends the status polling. requestPlayUrl passes false because it sets mCid right after.
        if (!TextUtils.isEmpty(mCid)) {

            MyApplication.instance.getP2PLiveModule().stopP2PPlaySynchronous(mCid);
            if (full) {
                mCid = "";
            }
        }

    }

    /**
     * Moves within the playing category with wrap-around and sets now_video and the bar, but
     * starts nothing; onKeyUp plays it. Nothing happens while the list panel shows or no channel
     * plays.
     */
    public final void switchChannel(boolean up) {
        try {
            if (mListLinearLayout.getVisibility() == View.VISIBLE)
                return;
            if (null == now_video)
                return;
            int i = mCurrentClassifyPos;
            rightProList.clear();
            rightProList.addAll(LiveChannelData.getChannels(i));

            if (rightProList != null) {
                if (up) {
                    // With 5 channels, up from 4 gives 0 and down from 0 gives 4; the list is
                    // refilled first, so the current size of the category is used.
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
                    int epgId = Integer.valueOf(now_video.getAlias());
                    // The new channel's EPG is requested, debounced, for the bar.
                    if (!now_video.isIsmatch() && now_video.isHasepg()) {
                        postChannelChange(epgId);
                    }

                } catch (Exception e) {
                }
            }
            pathPos = 0;
            logger.debug(" ClassifyPos:" + mCurrentClassifyPos + " ChannelPos:" + mCurrentChannelPos + " size:" + rightProList.size());

            setChannelStateVisible(true);
            aPlayerHandler.removeMessages(110);
            aPlayerHandler.sendEmptyMessageDelayed(110, 1000);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ComplaintRetInfoEvent event) {
        this.logger.debug("ComplaintRetInfoEvent:" + event.desc);
        Toast.makeText(mContext, event.desc, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the side panel when it is open for the focused channel, and the bar's list when the
     * alias equals the playing channel's trimmed alias; a null list empties both the same way.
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
                    // An empty result shows the empty-result text instead of sending MSG_EPG_SHOW.
                    if (epgList.isEmpty()) {
                        epgListOfOneDay.clear();
                        mRightEpgAdapter.notifyDataSetChanged();

                        mTvEpg1.setText(R.string.result_is_empty);
                        mTvEpg1.setVisibility(View.VISIBLE);
                    } else {
                        epgHandler.sendEmptyMessage(MSG_EPG_SHOW);
                    }
                }
            }

            if (now_video != null && channelAlias.equals(now_video.getAlias().trim())) {
                now_video_epgList.clear();
                now_video_epgList.addAll(epgList);
                updateEpgProgress();
            }
        } else {
            logger.debug("getEpgOnSuccess:" + channelAlias + " LIST NULL");

            if (mListLinearLayout.getVisibility() == View.VISIBLE) {
                if (mRightEpgDateListView.getVisibility() == View.VISIBLE || mRightProgramSelectedToChangeEpg) {
                    if (null == mCurLiveChannelInfo || !channelAlias.equals(mCurLiveChannelInfo.getAlias())) {
                        return;
                    }
                    mTvEpg1.setText(R.string.result_is_empty);
                    mTvEpg1.setVisibility(View.VISIBLE);

                    this.epgList.clear();
                    this.epgListOfOneDay.clear();
                    mRightEpgAdapter.notifyDataSetChanged();
                }
            }

            if (now_video != null && channelAlias.equals(now_video.getAlias().trim())) {
                now_video_epgList.clear();
                updateEpgProgress();
            }
        }

        // Unless a list selection drove the request, the bar's progress is refreshed again.
        if (!mRightProgramSelectedToChangeEpg) {
            updateEpgProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelUrlItemEvent event) {
        this.logger.debug("ChannelUrlItemEvent:" + event.channelUrlItem.getPath() + " " + event.pathPos + " " + event.isChanged);

        // The address picked in the resources popup becomes pathPos before the restart.
        pathPos = event.pathPos;

        prepareToPlay();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelNameEvent event) {
        this.logger.debug("ChannelNameEvent:" + event.getChannelname());
        onChannelNameChanged(event);
    }

    /**
     * Schedules the 65339 prepared check after duration ms, replacing one still pending.
     */
    public static void scheduleWorkMessage(LivePlayerNewActivity livePlayerNewActivity, long duration) {
        Message msg = livePlayerNewActivity.mWorkHandler.obtainMessage();
        msg.what = 65339;
        livePlayerNewActivity.mWorkHandler.removeMessages(65339);
        livePlayerNewActivity.mWorkHandler.sendMessageDelayed(msg, duration);
    }

    public void postEpgMessage(String date, int channelAlias) {
        // Obtained from epgHandler but sent through aPlayerHandler, which becomes its target, so
        // updateEpgDate runs from aPlayerHandler's 10011 case after 200 ms; a newer call replaces
        // the pending one.
        Message msg = epgHandler.obtainMessage();
        msg.what = 10011;
        msg.obj = date;
        msg.arg1 = channelAlias;
        aPlayerHandler.removeMessages(10011);
        aPlayerHandler.sendMessageDelayed(msg, 200);//200ms内相同就不处理了
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it; the extras' keys,
     * including "channelyPos", are the ones onCreate reads.
     */
    public static void launch(Context context, int classifyPos, int channelPos) {
        Intent intent = new Intent(context, LivePlayerNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("classifyPos", classifyPos);
        intent.putExtra("channelyPos", channelPos);
        context.startActivity(intent);
    }

    /**
     * Exact string match on order within category 0's channels, so "007" does not find order "7".
     * A hit sets the channel position and, if another category was playing, moves to category 0
     * and refills the right list.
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
                        context.rightProList.addAll(LiveChannelData.getChannels(context.mCurrentClassifyPos));
                    }
                    break;
                }
            }
        }
        return liveChannelInfo;
    }

    /**
     * Sets the day filter and panel title, then asks the presenter for serverUrl + "pic/epg/" +
     * alias + ".json", e.g. alias 123 gives a URL ending in pic/epg/123.json; the presenter's
     * callbacks fill the lists.
     */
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

        String channelAliasStr = "" + channelAlias;
        if (TextUtils.isEmpty(channelAliasStr)) {
            context.epgList.clear();
            context.epgListOfOneDay.clear();
            if (context.mListLinearLayout.getVisibility() == View.VISIBLE && context.mRightProgramListView.isFocused() && context.mEpgRela.getVisibility() != View.VISIBLE) {
                context.epgHandler.sendEmptyMessage(context.MSG_EPG_LOADING_FAILED);
            }
            String alias = context.now_video.getAlias();
            if (TextUtils.isEmpty(alias)) {
                context.now_video_epgList.clear();
                context.updateEpgProgress();
            }
        } else {
            String urlStr = LiveChannelData.serverUrl + "pic/epg/" + channelAlias + ".json";
            context.mLivePlayerPresenter.getEpg(urlStr, channelAliasStr);
        }
    }

    /**
     * If the stream has not prepared within 15 s, the 10009 retry moves on to the next address.
     */
    public final void startPlayerTimeout(boolean clearWhenTimeout) {
        aPlayerHandler.removeMessages(10009);
        aPlayerHandler.sendEmptyMessageDelayed(10009, 15000);
    }

    /**
     * Picking a row in the grid EPG closes it and either shows the bar, for the same channel by
     * id, or plays the chosen one from address 0, taking both positions from the row.
     */
    public final void selectEpgChannel(LiveChannelAndEpg epgInfo) {
        if (null != epgInfo) {
            mCurLiveChannelInfo = epgInfo.liveChannelInfo;
            setEpgVisible(false);
            if ((now_video != null) && (null != rightProList)) {

                mCurrentChannelPos = epgInfo.liveChannelPosition;
                mCurrentClassifyPos = epgInfo.catePosition;
                mSelectCurrentClassifyPos = mCurrentClassifyPos;
                logger.info("now_video.getId() = " + now_video.getId());
                logger.info("rightProList.get(pos).getId() = " + mCurLiveChannelInfo.getId());

                if (now_video.getId().equals(mCurLiveChannelInfo.getId())) {
                    setChannelStateVisible(true);
                } else {
                    pathPos = 0;
                    now_video = epgInfo.liveChannelInfo;
                    prepareToPlay();
                }
            }
        }
        mEpgView.setVisibility(View.INVISIBLE);
    }


    public final void showPlayerStats(IjkMediaPlayer player) {
        if (player == null || !(player instanceof IjkMediaPlayer))
            return;

        float videoOutputFramesPerSecond = player.getVideoOutputFramesPerSecond();
        float videoDecodeFramesPerSecond = player.getVideoDecodeFramesPerSecond();
        long videoCachedDuration = player.getVideoCachedDuration();
        long audioCachedDuration = player.getAudioCachedDuration();
        long videoCachedBytes = player.getVideoCachedBytes();
        long audioCachedBytes = player.getAudioCachedBytes();
        long tcpSpeed = player.getTcpSpeed();
        long bitRate = player.getBitRate();
        long seekLoadDuration = player.getSeekLoadDuration();

        String fps;
        // The decoder type gives the overlay's first line: SF for the software codec, HW for
        // MediaCodec, a blank otherwise.
        switch (player.getVideoDecoder()) {
            case IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC:
                fps = "SF";
                break;
            case IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC:
                fps = "HW";
                break;
            default:
                fps = " ";
                break;
        }

        // bit_rate divides by 1000: 2500000 prints 2500.00 kbs.
        String finalFps = fps +
                "\r\n" + "fps " + String.format(Locale.US, "%.2f / %.2f", videoDecodeFramesPerSecond, videoOutputFramesPerSecond) +
                "\r\n" + "v_cache " + String.format(Locale.US, "%s, %s", DecodeInfoUtils.formatDuration(videoCachedDuration), DecodeInfoUtils.formatSize(videoCachedBytes)) +
                "\n" + "a_cache " + String.format(Locale.US, "%s, %s", DecodeInfoUtils.formatDuration(audioCachedDuration), DecodeInfoUtils.formatSize(audioCachedBytes)) +
                "\n" + "seek_load_cost " + String.format(Locale.US, "%d ms", seekLoadDuration) +
                "\n" + "tcp_speed " + String.format(Locale.US, "%s", DecodeInfoUtils.formatSpeed(tcpSpeed, 1000L)) +
                "\n" + "bit_rate " + String.format(Locale.US, "%.2f kbs", bitRate / 1000f);

        // Called from the worker's 65338 tick, so the text is set on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTvFps != null) {
                    if (mTvFps.getVisibility() != View.VISIBLE)
                        mTvFps.setVisibility(View.VISIBLE);
                    mTvFps.setText(finalFps);
                }
            }
        });
    }


    /**
     * A non-empty name hides the grid EPG, dismisses every popup, each in its own try so one
     * failure does not stop the rest, and opens the search dialog searching that name.
     */
    public final void onChannelNameChanged(ChannelNameEvent channelNameEvent) {
        if (channelNameEvent != null && !TextUtils.isEmpty(channelNameEvent.getChannelname())) {
            setEpgVisible(false);
            try {
                if (mResourcesPopupWindow != null) {
                    mResourcesPopupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                if (mDecodePopupWindow != null) {
                    mDecodePopupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                if (mComplaintPopupWindow != null) {
                    mComplaintPopupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                if (mTimeZonePopupWindow != null) {
                    mTimeZonePopupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                if (mSettingsPopupWindow != null) {
                    mSettingsPopupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            try {
                if (mEpgStylePopupWindow != null) {
                    mEpgStylePopupWindow.dismiss();
                }
            } catch (Exception e) {
            }
            showSearchDialog(channelNameEvent.getChannelname());
        }
    }

    @Override
    public void onPrepareStart() {

    }

    @Override
    public void onPrepareStop() {

    }

    //---------------------------------------------------------------------------------------



    public final String requestPlayUrl(String url, int cid) {
        // Initializes the P2P module, takes the cid from the dlbt URI or the given number, stops
        // the previous P2P stream, stores the new cid and asks for a local play address. It
        // returns null on an auth failure, a negative cid or an empty answer, each with a toast.
        String playUrl = null;
        long startTime, stopTime;
        startTime = System.currentTimeMillis();
        int ret = MyApplication.instance.initTordarelP2PLive();
        logger.log("init:" + ret + " used ms:" + (System.currentTimeMillis() - startTime));
        if (ret != 0) {
            Toast.makeText(mContext, "Live auth failed " + ret,
                    Toast.LENGTH_LONG).show();
        } else {
            if (!TextUtils.isEmpty(url)) {
                long parseStartTime = System.currentTimeMillis();
                // A non-empty URL wins over the given cid; the cid is parsed from it.
                cid = MyApplication.instance.getP2PLiveModule().parseCidFromDlbtUri(url);
                logger.log("cid:" + cid + " used ms:" + (System.currentTimeMillis() - parseStartTime));
            }
            // A negative cid, from parsing or from the caller, stops here with null.
            if (cid < 0) {
                Toast.makeText(this, "channel id invalid", Toast.LENGTH_SHORT).show();
                return null;
            }
            startTime = System.currentTimeMillis();
            // The previous stream is stopped before the new one is requested; mCid is overwritten
            // right after, so it is not cleared.
            stopP2pPlay(false);
            logger.log("stop:" + mCid + " " + cid + " used ms:" + (System.currentTimeMillis() - startTime));
            mCid = "" + cid;
            startTime = System.currentTimeMillis();
            playUrl = MyApplication.instance.getP2PLiveModule().getPlayUrl("token", "" + cid);
            stopTime = System.currentTimeMillis();
            logger.log("used ms:" + (stopTime - startTime) + " url:" + playUrl);
            if (TextUtils.isEmpty(playUrl)) {
                Toast.makeText(mContext, R.string.play_address_empty, Toast.LENGTH_SHORT).show();
            } else {
                // A usable address starts the 1 s status polling.
                scheduleWorkMessage();
            }
        }
        return playUrl;
    }


    public static void saveBuffering(LivePlayerNewActivity activity, long bufTime, long curTime, Buffering bufferingType) {

        activity.logger.log("saveBuffering used ms:" + bufTime + " " + activity.mPlayUrl);
        int videoType = 0;
        if (!TextUtils.isEmpty(activity.mPlayUrl) && activity.mPlayUrl.startsWith("dlbt://live")) {
            videoType = 3;
        }
        long bufS = bufTime / 1000;
        if (UPLOAD_BUFFERING_THRESHOLD < bufTime && DLService.recordBuffering(videoType, bufferingType, bufS)) {
            if (activity.now_video != null) {
                try {
                    boolean ismatch = activity.now_video.isIsmatch();
                    ConfigLiveRetry config = activity.getLiveRetryConfig(ismatch ? 1 : 0);
                    if (!config.getMantenance_url().equals(activity.mPlayUrl)) {
                        UploadBufferings buffering = new UploadBufferings();
                        buffering.setVideotype(videoType);
                        buffering.setVideoid(Integer.valueOf(activity.now_video.getAlias()));
                        buffering.setVideoName(activity.now_video.getDname());
                        buffering.setUtctime(curTime / 1000);
                        buffering.setBuffering(bufS);
                        String type = activity.mPlayUrl.substring(0, activity.mPlayUrl.indexOf(":"));
                        buffering.setSrc(type + "_" + activity.pathPos + "_" + activity.mP2pPeerSize);
                        buffering.setBufferingtype(bufferingType.getIndex());
                        DLService.uploadBufferings(buffering);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each call counts one poll. From the 30th poll on, a record is saved once downloading has
     * grown by more than 1 KB since the baseline, and the counter restarts only then.
     */
    public static void uploadP2pStatus(LivePlayerNewActivity activity, P2PLiveStatusInfo status) {
        activity.mGetP2pStatusLoop++;
        if (status != null && activity.now_video != null && !TextUtils.isEmpty(status.getDownload())) {
            int peer_size = 0;
            if (null != status.getPeer_size()) {
                try {
                    peer_size = Integer.valueOf(status.getPeer_size());
                } catch (Exception e) {
                }
            }
            long download = 0;
            if (null != status.getDownload()) {
                try {
                    download = Long.valueOf(status.getDownload());
                } catch (Exception e) {
                }
            }
            long download_p2p = 0;
            if (null != status.getDownload_p2p()) {
                try {
                    download_p2p = Long.valueOf(status.getDownload_p2p());
                } catch (Exception e) {
                }
            }
            String upload_kb = status.getUpload();
            long upload = 0;
            if (null != upload_kb) {
                try {
                    // Only the integer part before the first '.' is kept, so "12.75" gives 12; "12"
                    // stays 12.
                    final int end = upload_kb.indexOf(".");
                    upload = Long.valueOf(-1 != end ? upload_kb.substring(0, end) : upload_kb);
                } catch (Exception e) {
                }
            }
            long dup_srv_cnt = 0;
            if (null != status.getDup_srv_cnt()) {
                try {
                    dup_srv_cnt = Long.valueOf(status.getDup_srv_cnt());
                } catch (Exception e) {
                }
            }
            long dup_data_count = 0;
            if (null != status.getDup_data_count()) {
                try {
                    dup_data_count = Long.valueOf(status.getDup_data_count());
                } catch (Exception e) {
                }
            }
            long download_server_cnt = 0;
            if (null != status.getDownload_server_cnt()) {
                try {
                    download_server_cnt = Long.valueOf(status.getDownload_server_cnt());
                } catch (Exception e) {
                }
            }
            int req_cnt = 0;
            if (null != status.getReq_cnt()) {
                try {
                    req_cnt = Integer.valueOf(status.getReq_cnt());
                } catch (Exception e) {
                }
            }
            int fail_cnt = 0;
            if (null != status.getFail_cnt()) {
                try {
                    fail_cnt = Integer.valueOf(status.getFail_cnt());
                } catch (Exception e) {
                }
            }
            int drop_cnt = 0;
            if (null != status.getDrop_cnt()) {
                try {
                    drop_cnt = Integer.valueOf(status.getDrop_cnt());
                } catch (Exception e) {
                }
            }
            int resend_times = 0;
            if (null != status.getResend_times()) {
                try {
                    resend_times = Integer.valueOf(status.getResend_times());
                } catch (Exception e) {
                }
            }
            if (null == activity.mPreUploadLiveShare) {
                activity.mPreUploadLiveShare = new UploadLiveShare();
            }
            if (null == activity.mUploadLiveShare) {
                activity.mUploadLiveShare = new UploadLiveShare();
            }
            // Before 30 polls only the counter and the parsed values change.
            if (30 <= activity.mGetP2pStatusLoop) {
                activity.logger.log("Alias:" + activity.mUploadLiveShare.getAlias() + " vs " + activity.mPreUploadLiveShare.getAlias());
                // Records continue while the same channel's totals are compared or the baseline
                // was cleared (alias 0); otherwise the baseline is cleared below and the next poll
                // compares afresh.
                if (activity.mUploadLiveShare.getAlias() == activity.mPreUploadLiveShare.getAlias() || 0 == activity.mPreUploadLiveShare.getAlias()) {
                    long diff_download = download - activity.mPreUploadLiveShare.getDownload();
                    // E.g. baseline 5000, now 7000: 2000 > 1024, so a record with download 2000 is
                    // saved.
                    if (1024 < diff_download) {
                        activity.mGetP2pStatusLoop = 0;

                        int alias = -1;
                        try {
                            alias = Integer.valueOf(activity.now_video.getAlias());
                        } catch (Exception e) {
                        }
                        if (-1 != alias) {
                            activity.mUploadLiveShare.setUid(status.getUid());
                            activity.mUploadLiveShare.setAlias(alias);
                            activity.mUploadLiveShare.setChannel_name(activity.now_video.getDname());
                            activity.mUploadLiveShare.setPeer_size(peer_size);
                            activity.mUploadLiveShare.setDownload(download);
                            activity.mUploadLiveShare.setDownload_p2p(download_p2p);
                            activity.mUploadLiveShare.setUpload(upload);
                            activity.mUploadLiveShare.setDup_srv_cnt(dup_srv_cnt);
                            activity.mUploadLiveShare.setDup_data_count(dup_data_count);
                            activity.mUploadLiveShare.setDownload_server_cnt(download_server_cnt);
                            activity.mUploadLiveShare.setReq_cnt(req_cnt);
                            activity.mUploadLiveShare.setFail_cnt(fail_cnt);
                            activity.mUploadLiveShare.setDrop_cnt(drop_cnt);
                            activity.mUploadLiveShare.setResend_times(resend_times);
                            activity.logger.log("c:" + activity.mUploadLiveShare.toString());
                            activity.logger.log("p:" + activity.mPreUploadLiveShare.toString());

                            UploadLiveShare upload_live_share = new UploadLiveShare();
                            upload_live_share.setUid(status.getUid());
                            upload_live_share.setAlias(alias);
                            upload_live_share.setChannel_name(activity.now_video.getDname());
                            upload_live_share.setPeer_size(peer_size);
                            upload_live_share.setDownload(diff_download);
                            // Counters with running totals store differences; the request, fail,
                            // drop and resend counts are stored as read.
                            upload_live_share.setDownload_p2p(download_p2p - activity.mPreUploadLiveShare.getDownload_p2p());
                            upload_live_share.setUpload(upload - activity.mPreUploadLiveShare.getUpload());
                            upload_live_share.setDup_srv_cnt(dup_srv_cnt - activity.mPreUploadLiveShare.getDup_srv_cnt());
                            upload_live_share.setDup_data_count(dup_data_count - activity.mPreUploadLiveShare.getDup_data_count());
                            upload_live_share.setDownload_server_cnt(download_server_cnt - activity.mPreUploadLiveShare.getDownload_server_cnt());
                            upload_live_share.setReq_cnt(req_cnt);
                            upload_live_share.setFail_cnt(fail_cnt);
                            upload_live_share.setDrop_cnt(drop_cnt);
                            upload_live_share.setResend_times(resend_times);
                            UploadLiveShareDao.getInstance().saveOrUpdate(upload_live_share);
                            activity.logger.log("s:" + upload_live_share.toString());
                            // The baseline takes the new totals, so the next record covers only
                            // what follows.
                            activity.mPreUploadLiveShare.setUid(status.getUid());
                            activity.mPreUploadLiveShare.setAlias(activity.mUploadLiveShare.getAlias());
                            activity.mPreUploadLiveShare.setChannel_name(activity.mUploadLiveShare.getChannel_name());
                            activity.mPreUploadLiveShare.setPeer_size(activity.mUploadLiveShare.getPeer_size());
                            activity.mPreUploadLiveShare.setDownload(activity.mUploadLiveShare.getDownload());
                            activity.mPreUploadLiveShare.setDownload_p2p(activity.mUploadLiveShare.getDownload_p2p());
                            activity.mPreUploadLiveShare.setUpload(activity.mUploadLiveShare.getUpload());
                            activity.mPreUploadLiveShare.setDup_srv_cnt(activity.mUploadLiveShare.getDup_srv_cnt());
                            activity.mPreUploadLiveShare.setDup_data_count(activity.mUploadLiveShare.getDup_data_count());
                            activity.mPreUploadLiveShare.setDownload_server_cnt(activity.mUploadLiveShare.getDownload_server_cnt());
                            activity.mPreUploadLiveShare.setReq_cnt(req_cnt);
                            activity.mPreUploadLiveShare.setFail_cnt(fail_cnt);
                            activity.mPreUploadLiveShare.setDrop_cnt(drop_cnt);
                            activity.mPreUploadLiveShare.setResend_times(resend_times);
                        }
                    }
                } else {
                    // channel changed: previous totals no longer apply
                    activity.mPreUploadLiveShare.cleanData();
                }
            }
        }
    }

    //切换直播源上一个和下一个频道
    //===========================================================================
    public final void pushSwitchChannel(LiveChannel channel) {
        // Keeps [previous, current]: a channel whose order differs from slot 1 drops slot 0 and is
        // appended, so [A, B] then C gives [B, C], while B again keeps [A, B]. Expects two
        // entries, as the start step creates.
        if (channel != null) {
            logger.log("" + mSwitchLiveChannels.get(0).toString());
            logger.log("" + mSwitchLiveChannels.get(1).toString());
            if (!mSwitchLiveChannels.get(1).getOrder().equals(channel.getOrder())) {
                mSwitchLiveChannels.remove(0);
                mSwitchLiveChannels.add(channel);
                logger.log("+" + mSwitchLiveChannels.get(0).toString());
                logger.log("+" + mSwitchLiveChannels.get(1).toString());
            }
        }
    }
    //===========================================================================

    public static void scheduleRetry(LivePlayerNewActivity activity, boolean wait, ConfigLiveRetry retry) {
        // Sends SCHEDULE_RETRY with the config and the wait flag in arg1, after 1 s when waiting
        // or 10 ms otherwise, replacing one still pending.
        Handler handler = activity.aPlayerHandler;
        if (handler != null) {
            handler.removeMessages(SCHEDULE_RETRY);
            Message m = activity.aPlayerHandler.obtainMessage();
            m.what = SCHEDULE_RETRY;
            m.obj = retry;
            m.arg1 = wait ? 1 : 0;
            activity.aPlayerHandler.sendMessageDelayed(m, wait ? 1000L : 10L);
        }
    }


    /**
     * Shows or hides the maintenance image. Glide loads the config's picture with a placeholder,
     * the match one for type 1 and the normal one otherwise. For http addresses the buffer text is
     * cleared; else it shows buffer, then .prepared count and .retries.
     */
    public static void showMantenanceView(LivePlayerNewActivity activity, int type, boolean show, ConfigLiveRetry retry) {
        activity.logger.log("showMantenanceView:" + type + " " + show + " " + retry);
        if (null != activity.mIvMantenance) {
            if (show) {
                activity.mIvMantenance.setVisibility(View.VISIBLE);
                if (1 == type) {
                    Glide.with(activity.mContext).load(retry.getMantenance_pic()).apply(RequestOptions.placeholderOf(R.drawable.mantenance_match))
                            .into(activity.mIvMantenance);
                } else {
                    Glide.with(activity.mContext).load(retry.getMantenance_pic()).apply(RequestOptions.placeholderOf(R.drawable.mantenance_normal))
                            .into(activity.mIvMantenance);
                }
                if (null != activity.mPlayUrl && activity.mPlayUrl.startsWith("http")) {
                    if (null != activity.mTvStreamBuf) {
                        activity.mTvStreamBuf.setText("");
                    }
                } else {
                    if (null != activity.mTvStreamBuf) {
                        activity.mTvStreamBuf.setText(activity.getString(R.string
                                .stream_buf) + activity.mBuffer + "." + activity.mTvOnPrepared + "." + activity.retries);
                    }
                }
            } else {
                activity.mIvMantenance.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class MyDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Only the search dialog (id 102) acts: a chosen channel plays from address 0 as a
            // category 0 position.
            if (dialog == null) {
                return;
            }
            BaseDialog baseDialog = (BaseDialog) dialog;
            getLogger(LivePlayerNewActivity.this).debug("getRequestId:" + baseDialog.getRequestId());
            switch (baseDialog.getRequestId()) {
                case 102:
                    SearchChannelDialog searchChannelDialog = (SearchChannelDialog) dialog;
                    if (searchChannelDialog.getLiveProgram() != null) {
                        setNowVideo(LivePlayerNewActivity.this, searchChannelDialog.getLiveProgram());
                        // Order "12" gives position 11; a non-numeric order throws
                        // NumberFormatException from this callback.
                        mCurrentChannelPos =
                                Integer.valueOf(getNowVideo(LivePlayerNewActivity.this).getOrder()) - 1;
                        setCurrentClassifyPos(LivePlayerNewActivity.this, 0);
                        setPathPos(LivePlayerNewActivity.this, 0);
                        callPrepareToPlay(LivePlayerNewActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on mWorkThread, so player and P2P calls here block only that thread; UI changes are
     * posted back to the main thread.
     */
    class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            getLogger(LivePlayerNewActivity.this).debug(" mWorkHandler msg.what=" + msg.what + " "+msg.arg1);
            switch (msg.what) {
                case 65329:
                    {
                        // mBeginTime marks this start; the buffering listener ignores reports for
                        // 100 s after it, and 65339 passes it as the record time.
                        mBeginTime = System.currentTimeMillis();

                        // P2P figures and the share counter restart for each play, and a pending
                        // status poll is dropped.
                        setP2pStatus(LivePlayerNewActivity.this, "");
                        setP2pDownloadSpeed(LivePlayerNewActivity.this, 0);
                        setP2pDownload(LivePlayerNewActivity.this, 0L);
                        setP2pDownloadP2p(LivePlayerNewActivity.this, 0L);
                        setP2pUpload(LivePlayerNewActivity.this, 0L);
                        mP2pPeerSize = 0;
                        mGetP2pStatusLoop = 0;
                        if (getUploadLiveShare(LivePlayerNewActivity.this) != null) {
                            getUploadLiveShare(LivePlayerNewActivity.this).cleanData();
                        }
                        removeP2pCheckMessage(LivePlayerNewActivity.this);
                        if (getNowVideo(LivePlayerNewActivity.this) == null) {
                            return;
                        }
                        List<ChannelUrlItem> channelUrlItems = LiveChannelData.getChannelUrls(
                                getNowVideo(LivePlayerNewActivity.this).getAlias(),
                                getNowVideo(LivePlayerNewActivity.this).getUrl());
                        if (channelUrlItems == null || channelUrlItems.size() <= 0) {
                            showToast(
                                    getContext(LivePlayerNewActivity.this).getString(R.string.play_address_empty));
                            return;
                        }
                        boolean isMatch = getNowVideo(LivePlayerNewActivity.this).isIsmatch();
                        int retryType = isMatch ? 1 : 0;

                        // arg1 1, from playNowVideoDelayed, marks a restart that keeps retries;
                        // any other value is a fresh start.
                        if (1 != msg.arg1) {
                            retries = 1;
                            scheduleRetry(LivePlayerNewActivity.this, false, null);
                        }

                        String playUrl = "";
                        String playDesc = "";

                        // Past the last path the channel falls back to the maintenance address
                        if (getPathPos(LivePlayerNewActivity.this) >= channelUrlItems.size()) {
                            playUrl = getLiveRetryConfig(retryType).getMantenance_url();
                            playDesc = "Mantenance";
                        } else {
                            playUrl = channelUrlItems.get(getPathPos(LivePlayerNewActivity.this)).getPath();
                            playDesc = channelUrlItems.get(getPathPos(LivePlayerNewActivity.this)).getName();
                        }
                        getLogger(LivePlayerNewActivity.this).debug("toPlay:" + getNowVideo(LivePlayerNewActivity.this).getOrder()
                                + "/" + getNowVideo(LivePlayerNewActivity.this).getAlias() + " " + playDesc + "--"
                                + retryType + "--" + playUrl);
                        if (TextUtils.isEmpty(playUrl)) {
                            Toast.makeText(getContext(LivePlayerNewActivity.this), R.string.play_address_empty,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The first play fills both history slots with the same channel; later
                        // plays go through pushSwitchChannel.
                        if (null == getSwitchLiveChannels(LivePlayerNewActivity.this)) {
                            setSwitchLiveChannels(LivePlayerNewActivity.this, new ArrayList<>(2));
                            getSwitchLiveChannels(LivePlayerNewActivity.this).add(getNowVideo(LivePlayerNewActivity.this));
                            getSwitchLiveChannels(LivePlayerNewActivity.this).add(getNowVideo(LivePlayerNewActivity.this));
                        } else {
                            pushSwitchChannel(getNowVideo(LivePlayerNewActivity.this));
                        }
                        // A line in Downloads/tvplayurl overrides the play address; "1" means none
                        if (null == getTvPlayUrl(LivePlayerNewActivity.this)) {
                            File tv_url = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/tvplayurl");
                            if (tv_url.isFile() && tv_url.exists()) { //判断文件是否存在
                                try {
                                    FileReader fr = new FileReader(tv_url);
                                    BufferedReader br = new BufferedReader(fr);
                                    String readSign = br.readLine();
                                    br.close();
                                    // Only the first line is read; an empty file throws on trim
                                    // and falls back to "1".
                                    setTvPlayUrl(LivePlayerNewActivity.this, readSign.trim());

                                } catch (Exception e) {
                                    setTvPlayUrl(LivePlayerNewActivity.this, "1");
                                }
                            } else {
                                setTvPlayUrl(LivePlayerNewActivity.this, "1");
                            }
                        }
                        if (!TextUtils.isEmpty(getTvPlayUrl(LivePlayerNewActivity.this))
                                && !"1".equals(getTvPlayUrl(LivePlayerNewActivity.this))) {
                            playUrl = getTvPlayUrl(LivePlayerNewActivity.this);
                        }
                        // tvbus_prepared is in seconds: 20 gives 20000 ms; a missing config or
                        // non-positive value gives 60 s.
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

                        setPlayUrl(LivePlayerNewActivity.this, playUrl);

                        int video_id = 0;
                        if (AppInfo.enableChannelOrderCheck) {
                            try {
                                video_id = Integer.valueOf(getNowVideo(LivePlayerNewActivity.this).getOrder());
                            } catch (Exception e) {
                                video_id = 0;
                            }
                        }
                        // With the order check on, orders 30 to 40 inclusive go through P2P with
                        // the order as cid and no URL; e.g. order "35" gives cid 35.
                        boolean video_type = AppInfo.enableChannelOrderCheck && 30 <= video_id && 40 >= video_id;
                        if (video_type || playUrl.startsWith("dlbt://live")) {
                            long prepare_timeout = 30000;
                            try {
                                // A positive dllive_src_timeout is used as ms; otherwise 30000.
                                if (0L < DLService.config.getBuff().getDllive_src_timeout()) {
                                    prepare_timeout = DLService.config.getBuff().getDllive_src_timeout();
                                }
                            } catch (Exception e) {

                            }
                            restartDelayedTask(LivePlayerNewActivity.this, prepare_timeout);
                            // Status polling starts before the address request, so it runs while
                            // the request is made.
                            scheduleWorkMessage();
                            playUrl = accessRequestPlayUrl(LivePlayerNewActivity.this, video_type ? null : playUrl,
                                    video_type ? video_id : 0);
                            // With no address nothing plays here; the 15 s retry armed by
                            // prepareToPlay is still pending.
                            if (TextUtils.isEmpty(playUrl)) {
                                return;
                            }
                            getVideoView(LivePlayerNewActivity.this).play(
                                    getDecodeInfo(LivePlayerNewActivity.this).getPlayerType(),
                                    getDecodeInfo(LivePlayerNewActivity.this).getDecodeType(), playUrl, 0);
                        } else {
                            // Any P2P stream is stopped and forgotten before a direct play.
                            stopP2pPlay(true);
                            getVideoView(LivePlayerNewActivity.this).play(
                                    getDecodeInfo(LivePlayerNewActivity.this).getPlayerType(),
                                    getDecodeInfo(LivePlayerNewActivity.this).getDecodeType(), playUrl, 0);
                        }

                        scheduleStateCheck();
                        break;
                    }
                // 65330 and 65334 pause; 65331 and 65333 resume.
                case 65330:
                case 65334:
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
                // Restarts with the current decoder info, as after a DecodeEvent.
                case 65337:
                    mBeginTime = System.currentTimeMillis();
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
                // Repeats every 1 s while the FPS overlay is on.
                case 65338:
                    if (isShowFps(LivePlayerNewActivity.this)) {
                        accessShowPlayerStats(LivePlayerNewActivity.this, getIjkMediaPlayer(LivePlayerNewActivity.this));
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
                        // Records buffering only when getTvOnPrepared reads exactly 1.
                        if (1 == getTvOnPrepared(LivePlayerNewActivity.this)) {
                            saveBuffering(LivePlayerNewActivity.this, tvbus_on_prepared,
                                    getBeginTime(LivePlayerNewActivity.this), Buffering.TVBUS_ON_PREPARED);
                        }
                        break;
                    }
                case 65340:
                    // Cleared first so a failed read leaves no old status.
                    setP2pStatus(LivePlayerNewActivity.this, null);
                    if (!TextUtils.isEmpty(getCid(LivePlayerNewActivity.this))) {
                        try {
                            // Only positive numeric cids are polled, and the next poll is
                            // scheduled only in this branch, so an empty or invalid cid ends the
                            // loop.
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
                                                // Share records are kept only when the config's
                                                // dlliveshare is non-zero.
                                                if (0 != DLService.config.getBuff().getDlliveshare()) {
                                                    uploadP2pStatus(LivePlayerNewActivity.this, p2PStatusInfo);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        try {
                                            if (null != p2PStatusInfo.getPeer_size()) {
                                                mP2pPeerSize =
                                                        Integer.valueOf(p2PStatusInfo.getPeer_size());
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
                                        // Only the integer part of upload is stored: "2048.7"
                                        // becomes 2048, and "2048" stays 2048.
                                        try {
                                            if (null != p2PStatusInfo.getUpload()) {
                                                String upload = p2PStatusInfo.getUpload();
                                                int ds = upload.indexOf(".");
                                                if (-1 != ds) {
                                                    upload = upload.substring(0, ds);
                                                }
                                                setP2pUpload(LivePlayerNewActivity.this, Long.valueOf(upload));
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
                                        // The raw figures are divided by 1024 once per poll for
                                        // display, e.g. 3072 becomes 3.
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

                                if (getPlayerHandler(LivePlayerNewActivity.this) != null) {
                                    if (isShowDlLog(LivePlayerNewActivity.this)) {
                                        getPlayerHandler(LivePlayerNewActivity.this).post(new Runnable() {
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
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mTvStreamStart != null) {
                                                // Shows P:peers.speed.p2p%.upload%, both percentages
                                                // of the download: download 2000, p2p 1500 and
                                                // upload 400 give 75 and 20; a zero download shows
                                                // 0.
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
                                scheduleWorkMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 65341:
                    // Stops and forgets the P2P stream; handleBackExit sends this on exit.
                    stopP2pPlay(true);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
