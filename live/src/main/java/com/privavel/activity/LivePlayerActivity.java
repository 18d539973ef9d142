/*
 * Plays live TV channels full screen and lets the viewer browse categories, channels and a
 * seven-day programme guide (EPG) by remote or by touch. onCreate restores the last category and
 * channel positions, builds the list adapters from LiveChannelData, connects VideoPlayer to two
 * surface views and its listeners, then calls prepareToPlay, which queues MSG_INIT on
 * mWorkHandler. On that background thread WorkHandler picks a play address from pathPos, may
 * resolve it through the P2P live module, and starts the player. UI timers and guide requests go
 * through aPlayerHandler and epgHandler. Guide results return via onEpgRequestStart, onEpgLoaded
 * and onEpgError, which fill epgList for the highlighted channel and now_video_epgList for the
 * playing one, and the static get, set and run helpers that take the activity are how the
 * anonymous listeners and WorkHandler read and change its fields.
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
import core.live.adapter.RightEpgAdapter;
import core.live.contract.LivePlayerView;
import core.live.presenter.LivePlayerPresenter;
import com.valtalio.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import java.util.Date;
import java.util.TimeZone;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;
import core.live.presenter.LiveChannelData;
import core.media.player.VideoPlayer;
import com.mylib.render.AspectRatio;
import com.privavel.bean.ChannelNameEvent;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.DecodeEvent;
import com.privavel.service.DLService;
import com.privavel.util.DecodeInfoUtils;
import com.privavel.util.SharedPreferencesUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import butterknife.OnClick;
import com.privavel.bean.http.ConfigLiveRetry;
import com.lzy.base.ResponseThrowable;
import com.privavel.base.MyApplication;
import com.privavel.bean.ChannelUrlItemEvent;
import com.privavel.bean.ComplaintRetInfoEvent;
import com.privavel.bean.EpgStyleEvent;
import com.privavel.bean.SettingsEvent;
import com.privavel.bean.http.Config;
import cn.tordarel.p2plive.P2PLiveStatusInfo;
import com.privavel.bean.Buffering;
import com.privavel.bean.UploadBufferings;
import com.privavel.dao.UploadLiveShareDao;
import java.util.Locale;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import core.live.api.config.AppInfo;
import com.privavel.dialog.BaseDialog;
import io.reactivex.disposables.Disposable;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Implements LivePlayerView, so the presenter created in initPresenter can report guide loading
 * back through onEpgRequestStart, onEpgLoaded and onEpgError. showToast, showMessage and
 * addDisposable come from BaseMvpActivity.
 */
public class LivePlayerActivity extends BaseMvpActivity<LivePlayerPresenter> implements LivePlayerView {
    public static boolean isNeedShowUp = false;
    //-----------------框架-------------

    @BindView(R.id.rl_err)
    public RelativeLayout mRlError;

    /**
     * Shown or hidden by showMantenanceView, which loads the configured picture into it with a
     * placeholder chosen by channel type.
     */
    @BindView(R.id.iv_mantenance)
    public ImageView mIvMantenance;

    /**
     * Both surfaces go to VideoPlayer.setSurfaceViews in onCreate. mOnShowSurfaceListener then
     * shows whichever one the player reports and hides the other.
     */
    @BindView(R.id.sv_vodhw)
    public RenderSurfaceView mHwSurfaceView;                   //get TV player view

    @BindView(R.id.sv_vodsf)
    public RenderSurfaceView mSfSurfaceView;                   //get TV player view

    //-------------公共数据----------

    public boolean mOnPrepared = false;
    public boolean mOnError = false;

    /**
     * Message codes for mWorkHandler, handled in WorkHandler.handleMessage. They are instance
     * fields, so the static helpers reach them through the activity, as in activity.MSG_INIT.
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
    /**
     * Sixty seconds, the same figure WorkHandler falls back to for the MSG_TVBUS_ON_PREPARED delay
     * when the server config gives no tvbus_prepared value.
     */
    public final long TVBUS_ON_PREPARED_TIMEOUT = 60 * 1000;
    public final int MSG_GET_P2PSTATUS = 0x0000ff3c;
    public final int MSG_STOP_P2PSYNC = 0x0000ff3d;

    /**
     * A single shared Logger, which the static getLogger helper hands to the anonymous listeners.
     */
    public Logger logger = Logger.getInstance();

    /**
     * resetPlayerViews clears this to an empty string on each new play. It is set through
     * setResolution and printed next to the cid in the P2P debug text of mTvLog.
     */
    public String mResolution;

    /**
     * Collects the last keys typed in onKeyDown. Any key other than period, 1, 3, 5, 7 and 9
     * empties it, and the sequence ".13579" turns the debug displays on.
     */
    public String mShowFpsKey = "";

    /**
     * Loaded from DecodeInfoUtils in onCreate and replaced by each DecodeEvent. Its player type
     * and decode type are passed to every VideoPlayer.play and prepare call in WorkHandler.
     */
    public DecodeInfo mDecodeInfo = null;


    /**
     * Time of the last Back press that showed the exit hint. exitApp finishes only when the next
     * press comes within 2000 ms of it.
     */
    public long exitTime = 0;


    public TvBusInfo mTvBusInfo;//退出时间
    /**
     * Request ids given to dialogs. MyDialogDismissListener switches on the id the dismissed
     * dialog reports, and only DIALOG_SEARCH_CHANNEL_REQID has a case there.
     */
    public final int DIALOG_RESOURCE_SELECT_REQID = 101;
    public final int DIALOG_SEARCH_CHANNEL_REQID = 102;
    public final int DIALOG_PASSWD_CHANNEL_REQID = 103;
    public final int DIALOG_SELECT_REQID = 104;

    //----------------系统音量--------------

    public final String SYS_MUSIC_COMMAND = "com.android.music.musicservicecommand.pause";
    /**
     * Together with SYS_MUSIC_COMMAND these build the broadcast onCreate sends once at startup.
     * The action is com.android.music.musicservicecommand.pause with the extra command set to
     * stop, which asks a running music player to stop.
     */
    public final String S_COMMAND = "command";
    public final String S_STOP = "stop";

    //-------------------分类------------------
    public List<LiveCategory> classifyList = null;//分类items
    /**
     * Set in onCreate to LiveChannelData.getChannels(0). findChannelByOrder searches it, and an
     * index found there becomes the channel position inside category 0.
     */
    public List<LiveChannel> liveProList = null;//分类中的频道
    /**
     * The entries of epgList whose time string contains mCurDate, kept in epgList order. It backs
     * mRightEpgAdapter and is refilled by MSG_EPG_SHOW and by loadEpgOfDate.
     */
    public List<EpgItem> epgListOfOneDay = new ArrayList<>();
    /**
     * Full guide of the channel highlighted in the right list (mCurLiveChannelInfo). onEpgLoaded
     * replaces it only when the reply's alias matches that channel.
     */
    public List<EpgItem> epgList = new ArrayList<>();
    /**
     * Guide of the playing channel, kept apart from epgList so that updateEpgProgress can show the
     * current and next programme while the user browses other channels.
     */
    public List<EpgItem> now_video_epgList = new ArrayList<>();//正在播放节目的epg信息
    /**
     * The channel being played. It stays null when onCreate finds no categories or channels, and
     * onStop sets it back to null, after which most playback paths return early.
     */
    public LiveChannel now_video = null;
    //-------------------UI--------------------
    @BindView(R.id.ll_menu)
    public LinearLayout ll_menu;                            //整个层,包含上下的header,bottom信息

    @BindView(R.id.tv_title)
    public TextView mtvTitle;                                  //当前标题

    @BindView(R.id.txt_msg)
    public MarqueeTextView marqueeTextView; //公告

    /**
     * showChannelState(true) shows this together with mRlError and queues
     * HANDLER_HIDE_CHANNEL_STATE to hide them 15000 ms later.
     */
    @BindView(R.id.channel_state)
    public RelativeLayout mChannelStateLinear;

    @BindView(R.id.channel_order)
    public TextView mChannelOrder;

    @BindView(R.id.channel_name)
    public TextView mChannelName;

    @BindView(R.id.progress)
    public ProgressBar bar;                    //加载条

    @BindView(R.id.no_channel)
    public TextView mNoChannelText;                   //没有节目提示信息
    /**
     * Holds the digits typed on the remote, at most four at a time. showNumberInput appends to it.
     */
    @BindView(R.id.number_swich)
    public TextView mNumberText;                    //数字切台

    /**
     * Anchor view for every popup window; each popup is shown centred on it.
     */
    @BindView(R.id.relative_main)
    public RelativeLayout relaMain;//正在播放的视频节目
    /**
     * Two-entry history of played channels, created in MSG_INIT holding the first channel twice.
     * addSwitchLiveChannel shifts it, and the media next and previous keys jump to its first
     * entry.
     */
    public List<LiveChannel> mSwitchLiveChannels = null;//数字切换时临时的频道ArrayList
    public final int SWITCH_CHAN_CHANNEL = 0x6e;//切换频道
    public final int SHOW_LISTVIEW = 0xc8;//显示当前频道
    public final int NUMBER_TO_SWITCH = 0x12d;//数字切换
    public final int NUMBER_TO_SWITCH_NOCHANNEL = 0x12c;//此频道不存在
    public final int HIDE_CHANNEL_STATE = 0x190;//隐藏信息
    public final int SHOW_MANTENANCE = 0x191;//维护信息
    public final long TIME_OUT = 15 * 1000;
    public final long AUTO_RESOURCE_SWITCH_TIMEOUT = 30 * 1000;

    /**
     * Loading overlay toggled by setVodLoadingVisible. prepareToPlay shows it before each play.
     */
    @BindView(R.id.vod_load_anim)
    public RelativeLayout vodLoadAnimView;

    @BindView(R.id.loading_iv)
    public ImageView mLoadingAnim;

    @BindView(R.id.tv_player_err)
    public TextView mTvPlayerErr;

    /**
     * resetPlayerViews resets these stream debug labels to their bare captions whenever a new play
     * begins.
     */
    @BindView(R.id.progress_buffering)
    public TextView mTvStreamBuffering;

    @BindView(R.id.progress_buf)
    public TextView mTvStreamBuf;

    @BindView(R.id.progressSpeed)
    public TextView mTvSpeed;

    @BindView(R.id.tv_stream_err)
    public TextView mTvStreamErr;

    /**
     * The P2P poll writes its summary here as "P:" followed by peers, speed and two percentages.
     */
    @BindView(R.id.tv_stream_start)
    public TextView mTvStreamStart;

    @BindView(R.id.tv_bus)
    public TextView mTvTvBus;

    /**
     * Stays hidden until the ".13579" key sequence sets mShowDLLog. After that, each P2P poll
     * writes the cid, the resolution and the raw status here.
     */
    @BindView(R.id.tv_log)
    public TextView mTvLog;

    /**
     * showPlayerStats fills this once mShowFPS is on.
     */
    @BindView(R.id.tv_fps)
    public TextView mTvFps;

    //left menu
    @BindView(R.id.lv_leftmenu)
    public ListView mLeftMenuListView;
    /**
     * Clicking this layer closes both the channel list and the channel banner.
     */
    @BindView(R.id.linear_menu)
    public LinearLayout mLayMenu;
    /**
     * The two arrows move between the category menu and the guide panels by touch. showListView
     * decides which arrows are visible in the TV and touch layouts.
     */
    @BindView(R.id.rl_leftarrow)//左箭头
    public RelativeLayout rlLeftarrow;
    @BindView(R.id.rl_rightarrow)//右箭头
    public RelativeLayout rlRightarrow;
    /**
     * Built in setupAdapters. It stays null when onCreate skipped that step because there were no
     * categories or channels.
     */
    public LeftMenuAdapter mLeftMenuAdapter;
    public RightProgramAdapter mRightProgramAdapter;
    //right program


    @BindView(R.id.lv_rightprogram)
    public ListView mRightProgramListView;
    /**
     * Backs mRightProgramAdapter, which receives this same list object in setupAdapters. Every
     * refresh therefore clears and refills it in place instead of replacing it.
     */
    public List<LiveChannel> rightProList = new ArrayList<>();//当前切换频道表
    /**
     * Position of the playing channel: mCurrentClassifyPos is its category and mCurrentChannelPos
     * its index in LiveChannelData.getChannels for that category. Both come from the launch intent
     * or, when either is -1, from SharedPreferences.
     */
    public int mCurrentClassifyPos = -1;//左侧选择的位置
    public int mCurrentChannelPos = -1;//当前播放频道的在右侧的位置
    /**
     * Position the user is browsing, which can differ from the playing one. refreshRightProgram
     * copies the playing position into these before the list opens.
     */
    public int mSelectCurrentClassifyPos = 0;//在左侧选择的分类位置
    public int mSelectCurrentChannelPos = 0;

    @BindView(R.id.linear_list)
    public RelativeLayout mListLinearLayout;

    /**
     * resetPlayerViews sets this to 0 and incrementTvOnPrepared counts it up.
     * MSG_TVBUS_ON_PREPARED records buffering only when it is exactly 1 at that moment.
     */
    public int mTvOnPrepared;                     //开始播放

    /**
     * The player whose statistics showPlayerStats reads. It is assigned from outside through
     * setIjkMediaPlayer.
     */
    public IjkMediaPlayer mIjkMediaPlayer;                //ijkplayer
    public long mIjkBegintime = 0l;
    /**
     * Created in onCreate. WorkHandler calls play, start, pause, prepare, stop and reset on it.
     */
    public VideoPlayer mVideoView;           //ijkplayer控件
    /**
     * Index into the current channel's URL list from LiveChannelData.getChannelUrls. Zero means
     * the first source; a value equal to or past the list size makes MSG_INIT play the maintenance
     * URL from getLiveRetry instead.
     */
    public int pathPos = 0;//在左侧选择了分类，在右侧选择的频道位置

    public String mTitle = "";
    /**
     * Parsed from SharedPreferencesUtils.getDecodePos in onCreate; an empty stored value gives 0.
     */
    public int decodPos = 0;
    /**
     * Turned on by the ".13579" key sequence. MSG_PRINT_FPS keeps rescheduling itself while this
     * stays true.
     */
    public boolean mShowFPS = false;                                              //显示解码方式与帧率
    public boolean mShowDLLog = false;
    /**
     * resetPlayerViews clears it, and it is set from outside through setVideoBuffering.
     */
    public boolean mVideoBuffering = false;                                          //缓冲状态
    /**
     * Channel highlighted in the right list, which can differ from now_video. Guide replies reach
     * the panel only when their alias equals this channel's alias.
     */
    public LiveChannel mCurLiveChannelInfo = null;//当前直播频道信息
    /**
     * prepareToPlay empties it. showMantenanceView shows it after the buffer caption.
     */
    public String mBuffer = "";
    public final int RETRY = 1;
    public final int NO_SHOW = 0;
    public final int SHOW = 1;
    /**
     * Starts at 1, the value that a channel switch and each fresh play reset it to.
     */
    public int retries = 1;                    //视频播放失败重试次数

    @BindView(R.id.linear_setting)
    public LinearLayout linearSetting;                            //右边显示层,包含节目列表

    /**
     * MSG_INIT sets it to true once a play has started. The up and down keys set it to false
     * before zapping.
     */
    public boolean isPlayed = false;

    public SettingsPopupWindow mSettingsPopupWindow = null;
    public DecodePopupWindow mDecodePopupWindow = null;
    public ResourcesPopupWindow mResourcesPopupWindow = null;
    /**
     * True from onStop, from onDestroy or from a confirmed exit until onResume runs. It is read
     * through isFinished.
     */
    public boolean isFinish = false;
    //switch channel
    @BindView(R.id.change_channel)
    public ImageView mIvChangeChannel;

    @BindView(R.id.change_channel_txt)
    public TextView mTvChangeChannel;

    @BindView(R.id.change_source)
    public ImageView mIvChangeSource;

    @BindView(R.id.change_source_txt)
    public TextView mTvChangeSource;

    @BindView(R.id.channel_search)
    public ImageView mIvChannelSearch;

    @BindView(R.id.channel_search_txt)
    public TextView mTvChannelSearch;

    @BindView(R.id.channel_ok)
    public ImageView mIvChannelOk;

    @BindView(R.id.channel_ok_txt)
    public TextView mTvChannelOk;

    /**
     * mWorkHandler runs on mWorkThread's looper, so MSG_INIT, pause, resume and the P2P polls run
     * off the main thread. aPlayerHandler carries the UI timers that many helpers below queue.
     */
    public WorkHandler mWorkHandler;
    public HandlerThread mWorkThread;
    public Handler aPlayerHandler;
    /**
     * While this is true, selecting a category whose password is set to something other than "0"
     * shows an empty channel list.
     */
    public boolean isNeedPwd = true;

    public SearchChannelDialog searchChannelDialog;
    public MyDialogDismissListener onDismissListener;

    /**
     * In the MSG_GET_P2PSTATUS poll, parses the P2P status JSON string into a P2PLiveStatusInfo.
     */
    public Gson mGson;

    public LivePlayerPresenter mLivePlayerPresenter;
    /**
     * prepareToPlay sets it back to true on every play. switchToNextSource reads it before
     * advancing pathPos.
     */
    public boolean isAutoChangeResource = true;
    /**
     * Cases of epgHandler. UPDATE_EPG_DATE has the same value as MSG_EPG_HIDDEN (10004), and
     * UPDATE_EPG_CHANNEL_ERROR the same as MSG_EPG_LOADING_FAILED (10007). On epgHandler the first
     * therefore hides the guide panels and the second shows the failure text.
     */
    public final int MSG_EPG_HIDDEN = 10004;
    public final int MSG_EPG_SHOW = 10005;
    public final int MSG_EPG_LOADING = 10006;
    public final int MSG_EPG_LOADING_FAILED = 10007;
    /**
     * 10009 is also CHECK_LOAD_TIMEOUT and the literal used by resetTimeoutTimer,
     * restartTimeoutCheck and the cancel and restart helpers. All of them act on one pending
     * aPlayerHandler message.
     */
    public final int MSG_AUTO_SWITCH_RESOURCE = 10009;//超时自动换源
    public final int MSG_EPG_INIT = 10010;
    public final int MSG_EPG_INIT_DATE = 10011;
    public final int MSG_STOP_AD = 10012;
    /**
     * 10014 is the code that scheduleRetryCheck queues and cancelConnectCheck removes on
     * aPlayerHandler.
     */
    public final int MSG_AUTO_SWITCH_RESOURCE_BY_DL = 10014;


    /**
     * These popups are created on first use and then reused. onChannelNameEvent dismisses all of
     * them before it opens the search dialog.
     */
    public TimeZonePopupWindow mTimeZonePopupWindow;
    public EpgStylePopupWindow mEpgStylePopupWindow;
    public ComplaintPopupWindow mComplaintPopupWindow;//通过下载判断是否换源

    /**
     * Index of today in epgDateList. It is 0 because setupAdapters lists today first, and every
     * opening of the guide panel selects it.
     */
    public int EPG_DEF_POS = 0;
    /**
     * Stays null until the first MSG_INIT reads a tvplayurl file from the public Downloads folder.
     * It then holds the file's first line trimmed, or "1" when there is none, so the file is read
     * only once.
     */
    public String mTvplayurl;
    /**
     * The address MSG_INIT last chose. saveBuffering and showMantenanceView test its prefix.
     */
    public String mPlayUrl;
    public String mApkDownUrl;

    /**
     * Shows the seven two-digit day numbers of epgDateList. Its selected mark (setmSelected) is
     * compared with EPG_DEF_POS to decide whether the programme now on air gets selected.
     */
    public RightEpgDateAdapter mRightEpgDateListViewAdapter;
    public RightEpgAdapter mRightEpgAdapter;
    public List<String> epgDateList = new ArrayList<>();

    /**
     * Time at which MSG_INIT or MSG_SWICH_DECODE started. It is passed on as the UTC time of a
     * buffering record.
     */
    public long mBeginTime;
    public int epgCurrentPos;
    /**
     * The yyyyMMdd string that selectEpgDate builds for the chosen day and passes to
     * loadEpgOfDate.
     */
    public String selectDateStr;
    /**
     * selectEpgDate resets it to the current time before reading the year and month.
     */
    public Calendar cDar;

    public final String SAVE_CHANNEL_DECODEPOS = "channel_decodepos";
    public Context mContext;

    @BindView(R.id.lv_epgdate)                          //右边节目日期列表
    public ListView mRightEpgDateListView;

    @BindView(R.id.lv_epgmenu)
    public ExpandableListView mRightEpgInfo;                       //右边节目详细信息

    @BindView(R.id.txt_epg1)
    public TextView mTvEpg1;

    @BindView(R.id.txt_epg2)
    public TextView mTvEpg2;

    /**
     * Now, as a long made of yyyyMMddHHmmss digits, written by updateEpgProgress. The guide stamps
     * use the same digits, so comparing the longs orders the times: a stamp ending in 204500 lies
     * between ones ending in 203000 and 213000 on the same day.
     */
    public long currentTime = 0;                            //当前播放时间
    public int mDateMonth = 0;
    public long mBufferingBeginTime;
    /**
     * Every onKeyDown sets it to true. While it is true, showListView uses the TV layout with the
     * settings bar hidden.
     */
    public boolean isBox = true;

    @BindView(R.id.epgDate)
    public RelativeLayout mEpgDate;

    @BindView(R.id.txt_epgmenutitle)
    public TextView mEpgMenuTitle;

    @BindView(R.id.txt_epgdate)
    public TextView mEpgDateTxt;
    @BindView(R.id.epgRela)
    public RelativeLayout mEpgRela;

    @BindView(R.id.epg_ftime)
    public TextView mEpgfTime;

    @BindView(R.id.epg_dtime)
    public TextView mEpgdTime;

    @BindView(R.id.epg_etime)
    public TextView mEpgeTime;

    @BindView(R.id.epg_dtitle)
    public TextView mEpgdTitle;

    @BindView(R.id.epg_ntitle)
    public TextView mEpgnTitle;


    /**
     * Scratch values of updateEpgProgress: the stamps of the item being tested and the spans used
     * for the progress percentage.
     */
    public long firstTime;
    public long lastTime;
    public long diffTime;
    public long totalTime;
    public TextView tvEpgChannelName;
    public TextView tvEpgTime;
    public TextView tvEpgDesc;
    public String firstEpgTitle;
    /**
     * P2P figures from the last poll. After parsing, download, P2P download, upload and speed are
     * divided by 1024, so a raw 3145728 is kept as 3072.
     */
    public int mP2pDownloadSpeed = 0;
    public long mP2pDownload = 0;
    public long mP2pDownload_p2p = 0;
    public long mP2pUpload = 0;
    public int mP2pPeerSize = 0;
    /**
     * Counts the status polls onP2pStatus has handled since the last saved share record. MSG_INIT
     * resets it to 0, and so does each save.
     */
    public int mGetP2pStatusLoop = 0;
    public String mP2pStatus;
    public final String DLBT_LIVE = "dlbt://live";
    /**
     * mUploadLiveShare holds the latest cumulative P2P counters and mPreUploadLiveShare the
     * counters at the last save. onP2pStatus stores the differences between the two.
     */
    public  UploadLiveShare mPreUploadLiveShare = null;
    public UploadLiveShare mUploadLiveShare = null;

    /**
     * Channel id of the running P2P session, as a string. It is empty when no session runs, and
     * then stopP2PPlay and the status poll do nothing.
     */
    public String mCid;
    /**
     * True when the guide panel was refreshed by moving through the right channel list, and false
     * when the user went right into the date list. It decides focus handling and whether
     * updateEpgProgress runs after guide replies.
     */
    public boolean mRightProgramSelectedToChangeEpg = false;//标记是否在右侧选择呢影响Epg信息


    /**
     * VideoPlayer reports which of the two surfaces it renders into. This listener shows that
     * surface and hides the other.
     */
    public VideoPlayer.OnShowSurfaceListener mOnShowSurfaceListener = new VideoPlayer.OnShowSurfaceListener() {

        @Override
        public void onShowSurface(final SurfaceView surfaceView) {
            // When one view was bound to both ids there is nothing to swap.
            if (mHwSurfaceView != null && mSfSurfaceView != null && mHwSurfaceView.equals(mSfSurfaceView)) {
                return;
            }
            // The swap is posted to the UI thread, because VideoPlayer may call this listener from
            // another thread.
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


    /**
     * Registered in onCreate for ACTION_TIMEZONE_CHANGED and unregistered in releaseResources. A
     * zone change moves sDateFormat to the new zone, so that the currentTime digits follow local
     * time, and then asks the presenter to update the time and the guide.
     */
    public BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LivePlayerActivity.getLogger(LivePlayerActivity.this).info("action:" + action);
            // The filter holds only this action, so getAction is expected to return it.
            if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                sDateFormat.setTimeZone(TimeZone.getDefault());
                LivePlayerActivity.getLivePlayerPresenter(LivePlayerActivity.this).updateTime();
                LivePlayerActivity.getLivePlayerPresenter(LivePlayerActivity.this).refreshEpg();
                // Today's EPG is asked again for both the selected and the playing channel. A
                // non-numeric alias throws NumberFormatException, which is swallowed so the other
                // call still runs.
                if (LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this) != null) {
                    try {
                        LivePlayerActivity.requestTodayEpg(LivePlayerActivity.this,
                                Integer.valueOf(LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).getAlias()));
                    } catch (Exception e) {
                    }
                }
                if (LivePlayerActivity.getNowVideo(LivePlayerActivity.this) != null) {
                    try {
                        LivePlayerActivity.requestTodayEpg(LivePlayerActivity.this,
                                Integer.valueOf(LivePlayerActivity.getNowVideo(LivePlayerActivity.this).getAlias()));
                    } catch (Exception e) {
                    }
                }
            }
        }
    };


    /**
     * When the channel list gains focus, the title shows the browsed category name held in mTitle
     * again.
     */
    public View.OnFocusChangeListener mRightProgramFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                LivePlayerActivity.updateTitleView(LivePlayerActivity.this,
                        LivePlayerActivity.getPlayTitle(LivePlayerActivity.this));
            }
        }
    };


    /**
     * Clicks and D-pad selection (mLeftMenuSelectedListener) both go to selectClassify, which
     * ignores the category already selected.
     */
    public AdapterView.OnItemClickListener mLeftMenuClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LivePlayerActivity.selectClassify(LivePlayerActivity.this, position);
        }
    };
    public AdapterView.OnItemSelectedListener mLeftMenuSelectedListener;
    public AdapterView.OnItemLongClickListener mRightProgramLongClickListener;
    public AdapterView.OnItemClickListener mRightProgramClickListener;
    public AdapterView.OnItemSelectedListener mRightProgramSelectedListener;
    @SuppressLint("HandlerLeak")
    public Handler epgHandler;
    public SimpleDateFormat dateFormat;

    public EpgItem epgInfo = new EpgItem();
    public SimpleDateFormat sDateFormat;
    public long forwardEpgLastTime;
    public int percentNum;
    public String todayStr;
    public String mCurDate;
    public AdapterView.OnItemSelectedListener mRightEpgDateSelectedListener;
    public Map<String, Integer> playbackMap;
    public AdapterView.OnItemClickListener mRightEpgInfoClickListener;
    public View.OnFocusChangeListener mRightEpgInfoFocusChangeListener;
    public View.OnFocusChangeListener mRightEpgDateFocusChangeListener;
    public AdapterView.OnItemClickListener mRightEpgDateClickListener;

    private static final int CHANNEL_WINDOW_HIDE_TIMEOUT = 200;

    private static final int CHECK_LOAD_TIMEOUT = 10009;
    private static final int PLAYER_READY = 110;

    private static final int STATS_GET_LOOP_MS = 1000;

    public static final int HANDLER_HIDE_NUMBER_INPUT = 301;

    public static final int HANDLER_HIDE_CHANNEL_STATE = 400;

    public static final int UPDATE_EPG_CHANNEL_ERROR = 10007;
    public static final int UPDATE_EPG_ONE_CHANNEL = 10010;
    public static final int UPDATE_EPG_DATE = 10004;

    /**
     * Builds the list listeners and epgHandler while the activity is constructed. The no-argument
     * Handler binds to the looper of the constructing thread, which for an activity is the main
     * thread.
     */
    public LivePlayerActivity() {
        mLeftMenuSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                LivePlayerActivity.selectClassify(LivePlayerActivity.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LivePlayerActivity.getLogger(LivePlayerActivity.this).debug("onNothingSelected");
            }
        };

        // A long press on a channel toggles its favourite mark. In the category whose classifyId
        // is 98 it can only remove the mark, and the visible list is then rebuilt because the row
        // disappears.
        mRightProgramLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                int selectionPosition = LivePlayerActivity.getLeftMenuAdapter(LivePlayerActivity.this).getSelectedPosition();
                // selectionPosition must be a valid index into classifyList, and position a valid
                // index into rightProList.
                int classifyId = LivePlayerActivity.getClassifyList(LivePlayerActivity.this)
                        .get(selectionPosition).getClassifyId();
                // Captured before any change, so channel and len still describe the pressed row
                // and the list size before removal.
                final LiveChannel channel = LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position);
                final int len = LivePlayerActivity.getRightProList(LivePlayerActivity.this).size();
                LivePlayerActivity.getLogger(LivePlayerActivity.this)
                        .info("onItemLongClick:" + position + " " + selectionPosition + " " + classifyId);
                // 98 is compared with the selected category's classifyId. Every other category
                // takes the toggle branch further down.
                if (98 == classifyId) {
                    // The channel now playing, if any, cannot be removed here.
                    if (LivePlayerActivity.getNowVideo(LivePlayerActivity.this) != null
                            && TextUtils.equals(LivePlayerActivity.getNowVideo(LivePlayerActivity.this).getAlias(),
                            LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position).getAlias())) {
                        Toast.makeText(LivePlayerActivity.getActivityContext(LivePlayerActivity.this),
                                R.string.video_dont_cancel_favorite, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // A favorite lives in four places: EpgUtils, the favourites list,
                    // favoriteAliases and setFavorite. All four are updated together so they stay
                    // in step. Every get(position) must run before the list is cleared.
                    EpgUtils.getInstance().removeFavorite(LivePlayerActivity.getActivityContext(LivePlayerActivity.this),
                            LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position).getAlias());
                    LiveChannelData.getChannels(1).remove(LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position));
                    LiveChannelData.favoriteAliases.remove(
                            LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position).getAlias());
                    LiveChannelData.setFavorite(channel.getClassifyId(), channel.getAlias(), false);
                    LivePlayerActivity.getLeftMenuAdapter(LivePlayerActivity.this).notifyDataSetChanged();
                    LivePlayerActivity.getRightProList(LivePlayerActivity.this).clear();
                    // The visible list is rebuilt from LiveChannelData for the selected left-menu
                    // position, not patched in place.
                    LivePlayerActivity.getRightProList(LivePlayerActivity.this).addAll(LiveChannelData.getChannels(selectionPosition));
                    // len is the size before removal, so len - 1 - position < 1 holds only when the
                    // removed row was the last one. For example, with len 5 and position 4 the result
                    // is 0, so the selection moves back to row 3. With len 5 and position 3 the result
                    // is 1, so the selection is left as it is. With len 1 and position 0 there is no
                    // earlier row, so the selection is cleared.
                    if (len - 1 - position < 1) {
                        if (position > 0) {
                            mRightProgramListView.setSelection(position - 1);
                        } else {
                            mRightProgramListView.setSelected(false);
                        }
                    }
                    // The adapter is told about the rebuilt list after the selection has been
                    // adjusted above.
                    LivePlayerActivity.getRightProgramAdapter(LivePlayerActivity.this)
                            .notifyDataSetChanged(LivePlayerActivity.getRightProList(LivePlayerActivity.this));
                    // When the last entry is removed there is nothing left to focus. Focus moves
                    // back to the category menu, the guide panels are hidden and the arrows are
                    // set as in the right list's D-pad-left handler.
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
                    // favoriteAliases maps an alias to itself. An empty or missing value means the
                    // channel is not yet a favourite, so it is added to the four stores; otherwise
                    // it is removed from them.
                    if (TextUtils.isEmpty(LiveChannelData.favoriteAliases.get(channel.getAlias()))) {
                        LiveChannelData.getChannels(1).add(LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position));
                        LiveChannelData.favoriteAliases.put(channel.getAlias(),
                                LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position).getAlias());
                        EpgUtils.getInstance().addFavorite(LivePlayerActivity.getActivityContext(LivePlayerActivity.this),
                                LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position).getAlias());
                        LiveChannelData.setFavorite(channel.getClassifyId(), channel.getAlias(), true);
                    } else {
                        EpgUtils.getInstance().removeFavorite(LivePlayerActivity.getActivityContext(LivePlayerActivity.this),
                                LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position).getAlias());
                        LiveChannelData.getChannels(1).remove(LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position));
                        LiveChannelData.favoriteAliases.remove(
                                LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position).getAlias());
                        LiveChannelData.setFavorite(channel.getClassifyId(), channel.getAlias(), false);
                    }
                    // Both adapters are notified, but rightProList is not rebuilt here, unlike in
                    // the category-98 branch.
                    LivePlayerActivity.getLeftMenuAdapter(LivePlayerActivity.this).notifyDataSetChanged();
                    LivePlayerActivity.getRightProgramAdapter(LivePlayerActivity.this)
                            .notifyDataSetChanged(LivePlayerActivity.getRightProList(LivePlayerActivity.this));
                }
                return true;
            }
        };


        // Clicking a channel hides the list. Clicking the channel already playing only shows its
        // banner; any other channel starts playing from its first source.
        mRightProgramClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                LivePlayerActivity.getLogger(LivePlayerActivity.this).info("onItemClick");
                // mCurLiveChannelInfo is updated before the null check, so it follows the click
                // even when nothing is played.
                LivePlayerActivity.setCurLiveChannelInfo(LivePlayerActivity.this, (LiveChannel) parent.getAdapter().getItem(position));
                LivePlayerActivity.setListViewVisible(LivePlayerActivity.this, false);
                if (LivePlayerActivity.getNowVideo(LivePlayerActivity.this) == null
                        || LivePlayerActivity.getRightProList(LivePlayerActivity.this) == null) {
                    return;
                }
                // The clicked row becomes the playing position in the category being browsed.
                // saveHistory later stores that position.
                LivePlayerActivity.setCurrentChannelPos(LivePlayerActivity.this, position);
                LivePlayerActivity.setCurrentClassifyPos(LivePlayerActivity.this,
                        LivePlayerActivity.getSelectCurrentClassifyPos(LivePlayerActivity.this));
                LivePlayerActivity.getLogger(LivePlayerActivity.this)
                        .debug("now_video.getId() = " + LivePlayerActivity.getNowVideo(LivePlayerActivity.this).getId());
                LivePlayerActivity.getLogger(LivePlayerActivity.this)
                        .debug("rightProList.get(pos).getId() = "
                                + LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position).getId());
                // Ids are compared rather than list positions, so the same channel reached from
                // another category still counts as playing.
                if (LivePlayerActivity.getNowVideo(LivePlayerActivity.this).getId()
                        .equals(LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position).getId())) {
                    LivePlayerActivity.setChannelStateVisible(LivePlayerActivity.this, true);
                } else {
                    LivePlayerActivity.setPathPos(LivePlayerActivity.this, 0);
                    LivePlayerActivity.setNowVideo(LivePlayerActivity.this,
                            LivePlayerActivity.getRightProList(LivePlayerActivity.this).get(position));
                    LivePlayerActivity.runPrepareToPlay(LivePlayerActivity.this);
                }

            }
        };


        // Moving through the channel list updates the highlighted channel. When the guide panel is
        // open, it also requests that channel's guide.
        mRightProgramSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                LivePlayerActivity.getLogger(LivePlayerActivity.this).info("onItemSelected");
                LivePlayerActivity.setCurLiveChannelInfo(LivePlayerActivity.this, (LiveChannel) parent.getAdapter().getItem(position));
                // Focus is pulled into the channel list only while neither the category menu nor
                // the date list is on screen.
                if (mRightEpgDateListView.getVisibility() == View.GONE && mLeftMenuListView.getVisibility() == View.GONE) {
                    mRightProgramListView.setFocusable(true);
                    mRightProgramListView.setFocusableInTouchMode(true);
                    mRightProgramListView.requestFocus();
                }
                LivePlayerActivity.setSelectCurrentChannelPos(LivePlayerActivity.this, position);
                LivePlayerActivity.setListViewVisible(LivePlayerActivity.this, true);
                LivePlayerActivity.updateTitleView(LivePlayerActivity.this,
                        LivePlayerActivity.getPlayTitle(LivePlayerActivity.this));
                // The flag set here tells the guide callbacks that the refresh came from the
                // channel list, so onEpgRequestStart leaves focus where it is.
                if (mEpgRela.getVisibility() == View.VISIBLE) {
                    LivePlayerActivity.setRightProgramSelectedToChangeEpg(LivePlayerActivity.this, true);
                    String monthText = "";
                    TimeZone.setDefault(TimeZone.getDefault());
                    final Calendar calendar = Calendar.getInstance();
                    Date curDate = calendar.getTime();
                    SimpleDateFormat format = new SimpleDateFormat("MMM-yyyy");//可以方便地修改日期格式
                    monthText = format.format(curDate);
                    mEpgDateTxt.setText(monthText);
                    mRightEpgDateListView.setVisibility(View.VISIBLE);
                    mRightEpgDateListView.setSelection(LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this));
                    LivePlayerActivity.getEpgDateAdapter(LivePlayerActivity.this)
                            .setmSelected(LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this));
                    LivePlayerActivity.getEpgDateAdapter(LivePlayerActivity.this)
                            .notifyDataSetChanged(LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this));
                    // The alias must parse as an int. A non-numeric alias throws, and the guide
                    // request is skipped without a message.
                    if (!TextUtils.isEmpty(LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).getAlias())) {
                        try {
                            int alias = Integer.valueOf(LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).getAlias());
                            // Only channels without the match flag and with hasepg set request a
                            // guide. For the others the panel shows the channel name over an empty
                            // list.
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
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };


        // Every message first makes the guide panel and the date header visible, and the case then
        // decides what to show; MSG_EPG_HIDDEN and unknown codes hide them again. Because
        // UPDATE_EPG_DATE equals MSG_EPG_HIDDEN, showListView(false) and the left arrow use it to
        // close the panel.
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
                    // Shows the loading text and hides the programme list until a result or
                    // failure arrives.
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
                    // Rebuilds the one-day list from epgList for mCurDate and finds the programme
                    // on air. sel is its index within that day, or 0 when no item covers
                    // currentTime.
                    case MSG_EPG_SHOW:
                        LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this).clear();
                        int sel = 0;
                        int tmp = 0;
                        for (int i = 0; i < LivePlayerActivity.getEpgList(LivePlayerActivity.this).size(); i++) {
                            EpgItem epgInfo = LivePlayerActivity.getEpgList(LivePlayerActivity.this).get(i);
                            String str = epgInfo.getTime().trim();


                            // The time string is split on "-", with the start stamp first and the
                            // end stamp third, both in yyyyMMddHHmmss form. contains(mCurDate)
                            // keeps the items whose text holds the day's yyyyMMdd.
                            if (str.contains(LivePlayerActivity.getCurDate(LivePlayerActivity.this))) {
                                LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this).add(epgInfo);

                                String epgDate = epgInfo.getTime();
                                String strs[] = epgDate.split("-");
                                if (strs != null && strs.length > 2) {
                                    long beginValue = Long.valueOf(strs[0]);
                                    long endValue = Long.valueOf(strs[2]);
                                    // Both ends are inclusive. When items overlap, the last one
                                    // that covers currentTime wins.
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
                                LivePlayerActivity.getEpgDateAdapter(LivePlayerActivity.this).getmSelected()
                                        != LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this)) {
                            // Reached when neither the list selection nor the adapter mark is on
                            // today: the first row is shown with nothing marked. loadEpgOfDate
                            // applies the same rule in the other direction, so either one being on
                            // today leads to the on-air item being selected.
                            mRightEpgInfo.setSelection(0);
                            LivePlayerActivity.getRightEpgAdapter(LivePlayerActivity.this)
                                    .setDataAndSelection(LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this), -1);
                            break;
                        }

                        TimeZone.setDefault(TimeZone.getDefault());
                        final Calendar calendar = Calendar.getInstance();
                        Date curDate = calendar.getTime();
                        SimpleDateFormat format = new SimpleDateFormat("MMM-yyyy");
                        String monthText = format.format(curDate);
                        mEpgDateTxt.setText(monthText);

                        // Both the view selection and the adapter mark point to the on-air
                        // programme.
                        mRightEpgInfo.setSelection(sel);
                        LivePlayerActivity.getRightEpgAdapter(LivePlayerActivity.this)
                                .setDataAndSelection(LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this), sel);
                        break;
                    // Any other code hides the panel again after the visibility set at the top.
                    default:
                        mEpgRela.setVisibility(View.GONE);
                        mEpgDate.setVisibility(View.GONE);
                        mRightEpgInfo.setVisibility(View.GONE);
                        break;
                }
            }
        };


        dateFormat = new SimpleDateFormat("HH:mm");// 设置日期格式
        // Formats and parses the guide's yyyyMMddHHmmss stamps. mTimeReceiver moves it to the new
        // zone when the system zone changes.
        sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); //格式化时间
        forwardEpgLastTime = 0;
        percentNum = 0;
        todayStr = "";

        mCurDate = "";


        // Highlighting a date with the D-pad and clicking it (mRightEpgDateClickListener) both
        // mark the date in the adapter and reload that day's guide through selectEpgDate.
        mRightEpgDateSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                LivePlayerActivity.getEpgDateAdapter(LivePlayerActivity.this).setmSelected(position);
                LivePlayerActivity.selectEpgDate(LivePlayerActivity.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no date highlighted, the channel list is made focusable again.
                mRightProgramListView.setFocusable(true);
                mRightProgramListView.setFocusableInTouchMode(true);
                LivePlayerActivity.getLogger(LivePlayerActivity.this).debug("onNothingSelected");
            }
        };


        playbackMap = null;
        mRightEpgInfoClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            }
        };

        // Any focus change on the guide detail list, gained or lost, makes the channel list
        // non-focusable. The date list's focus listener makes it focusable again.
        mRightEpgInfoFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mRightProgramListView.setFocusable(false);
                mRightProgramListView.setFocusableInTouchMode(false);
            }
        };
        mRightEpgDateFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mRightProgramListView.setFocusable(true);
                mRightProgramListView.setFocusableInTouchMode(true);
                mRightEpgInfo.setFocusable(true);
                mRightEpgInfo.setFocusableInTouchMode(true);
            }
        };

        mRightEpgDateClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                LivePlayerActivity.getEpgDateAdapter(LivePlayerActivity.this).setmSelected(position);
                LivePlayerActivity.selectEpgDate(LivePlayerActivity.this, position);
            }
        };
    }

    /**
     * Forwards view clicks to the search dialog when it exists. Before the first search the click
     * is dropped.
     */
    public void doClick(View view) {
        if (searchChannelDialog != null) {
            searchChannelDialog.doClick(view);
        }
    }

    /**
     * Order matters: the work thread and mWorkHandler are created before prepareToPlay, the
     * adapters only when data exists, and mVideoView with its listeners before the first play.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = LivePlayerActivity.this;
        Intent playintent = getIntent();
        // -1 marks a missing extra. launch writes both keys.
        mCurrentClassifyPos = playintent.getIntExtra("classifyPos", -1);
        mCurrentChannelPos = playintent.getIntExtra("channelyPos", -1);
        // Registers for DecodeEvent, SettingsEvent, EpgStyleEvent, ComplaintRetInfoEvent,
        // ChannelUrlItemEvent and ChannelNameEvent. releaseResources unregisters.
        EventBus.getDefault().register(this);

        DLService.init();
        // The thread is named after the class, and its looper runs WorkHandler.
        mWorkThread = new HandlerThread(LivePlayerActivity.class.getSimpleName());
        mWorkThread.start();
        mWorkHandler = new WorkHandler(mWorkThread.getLooper());
        mGson = new Gson();
        try {
            Intent intent = new Intent();
            intent.setAction(SYS_MUSIC_COMMAND);
            intent.putExtra(S_COMMAND, S_STOP);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_player_live);
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Restores the last positions when the intent did not supply both. A parsing error, such
        // as a non-numeric stored value, lands in the catch and leaves whatever values had been
        // set so far.
        try {
            String decodePosStr = SharedPreferencesUtils.getDecodePos(mContext);
            if (TextUtils.isEmpty(decodePosStr)) {
                decodPos = 0;
            } else {
                decodPos = Integer.parseInt(decodePosStr);
            }
            if (-1 == mCurrentClassifyPos || -1 == mCurrentChannelPos) {
                String strClsPos = SharedPreferencesUtils.getLastClassifyPos(mContext);

                // An empty or "-1" stored category is treated as category 0 and written back.
                if (TextUtils.isEmpty(strClsPos) || "-1".equalsIgnoreCase(strClsPos)) {
                    SharedPreferencesUtils.saveLastClassifyPos(mContext, "" + 0);
                    mCurrentClassifyPos = 0;
                } else {
                    mCurrentClassifyPos = Integer.valueOf(strClsPos);
                    int classifyCount = LiveChannelData.categories.size();
                    // A stored category past the end falls back to 0; for example, 7 with 5
                    // categories gives 0. With no categories at all the stored value is kept.
                    if (mCurrentClassifyPos >= classifyCount && classifyCount > 0) {
                        SharedPreferencesUtils.saveLastClassifyPos(mContext, "" + 0);
                        mCurrentClassifyPos = 0;
                    }
                }
                // Channel count of the restored category, used below to clamp the channel
                // position.
                int channelCount = LiveChannelData.getChannels(mCurrentClassifyPos).size();

                String lastChannelName = SharedPreferencesUtils.getLastChannelPos(mContext);
                if (TextUtils.isEmpty(lastChannelName) || "-1".equalsIgnoreCase(lastChannelName)) {
                    SharedPreferencesUtils.saveLastChannelPos(mContext, "" + 0);
                    mCurrentChannelPos = 0;
                } else {
                    mCurrentChannelPos = Integer.valueOf(lastChannelName);
                    // A stored channel of 12 in a category of 10 falls back to 0. When the
                    // category has no channels, both positions are reset to 0 and saved.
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

        // Handler for the UI timers. It must exist before prepareToPlay, resetHideTimer or
        // showChannelState run.
        aPlayerHandler = new LivePlayerHandler(this);
        mDecodeInfo = DecodeInfoUtils.getDecodeInfo(mContext);
        logPlayerType();
        onDismissListener = new MyDialogDismissListener();
        try {
            // classifyList is the shared LiveChannelData.categories list object itself.
            classifyList = LiveChannelData.categories;
            liveProList = LiveChannelData.getChannels(0);
            // Without categories or channels, now_video stays null, no adapters or listeners are
            // set up and no play starts.
            if (classifyList != null && classifyList.size() > 0 && liveProList != null
                    && liveProList.size() > 0) {

                logger.log("mCurrentClassifyPos " + mCurrentClassifyPos + "mCurrentChannelPos "
                        + mCurrentChannelPos);
                // An out-of-range position throws here and is caught below, which leaves now_video
                // null.
                now_video =
                        LiveChannelData.getChannels(mCurrentClassifyPos).get(mCurrentChannelPos);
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

        // Built with the application context rather than the activity.
        mVideoView = new VideoPlayer(getApplicationContext());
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

        // Playback starts only when a channel was found above.
        if (null != now_video) {
            prepareToPlay();
        }

        // DLService keeps the last ChannelNameEvent. Replaying it here opens the search dialog for
        // that name when the name is non-empty.
        ChannelNameEvent channelNameEvent = DLService.lastChannelNameEvent;
        if (null != channelNameEvent) {
            onChannelNameEvent(channelNameEvent);
        }

    }

    /**
     * isFinish is set before releasing, so code that checks isFinished sees the activity as
     * finishing.
     */
    @Override
    public void onDestroy() {
        isFinish = true;
        releaseResources();
        super.onDestroy();
    }


    /**
     * Saves the new decoder choice, clears the stats and queues MSG_SWICH_DECODE. That handler
     * calls VideoPlayer.prepare with the new player and decode types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DecodeEvent channelNameEvent) {
        logger.log(
                "DecodeEvent:" + channelNameEvent.decodeInfo.getPlayerType() + " "
                        + channelNameEvent.decodeInfo.getDecodeType() + " "
                        + channelNameEvent.isChanged);
        mDecodeInfo = channelNameEvent.decodeInfo;
        DecodeInfoUtils.saveDecodeInfo(mContext, mDecodeInfo);

        logPlayerType();
        resetPlayerViews();
        // Removing first keeps a single pending switch however many events arrive.
        mWorkHandler.removeMessages(MSG_SWICH_DECODE);
        mWorkHandler.sendEmptyMessage(MSG_SWICH_DECODE);
        Toast.makeText(mContext, "Video decode changed successfully, please exit and re-enter", Toast.LENGTH_SHORT).show();
    }


    /**
     * The popup is created once and reused. initData runs after it is shown, so it gets the
     * current mDecodeInfo.
     */
    @SuppressLint("NewApi")
    public final void showDecodePopupWindow() {
        if (mDecodePopupWindow == null) {
            mDecodePopupWindow = new DecodePopupWindow(mContext);
        }
        mDecodePopupWindow.showAtLocation(relaMain, Gravity.CENTER, 0, 0);
        mDecodePopupWindow.initData(mDecodeInfo);
        mDecodePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                logger.log("DecodePopupWindow.onDismiss");
            }
        });
    }

    /**
     * The static accessors from here on expose fields to code that holds only the activity.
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
        LiveChannel now_video = activity.now_video;
        if (now_video != null) {
            // The URL list is looked up from the channel's alias and url fields on every call.
            List<ChannelUrlItem> list = LiveChannelData.getChannelUrls(now_video.getAlias(), activity.now_video.getUrl());
            if (list != null && list.size() > 0) {
                activity.logger.log("Auto:" + activity.isAutoChangeResource + " "
                        + activity.pathPos + " " + list.size());
                // Advances only while auto switching is on. pathPos is incremented before
                // prepareToPlay, so playback uses the new position.
                if (activity.isAutoChangeResource && activity.pathPos <= list.size()) {
                    activity.pathPos++;
                    // prepareToPlay sets isAutoChangeResource back to true, so the pathPos <= size
                    // guard is what ends the advance. With 3 URLs, successive calls give pathPos
                    // 1, 2, 3 and 4; at 3 and 4 MSG_INIT plays the maintenance URL, and after 4
                    // the guard fails, so later calls do nothing.
                    if (activity.pathPos >= list.size()) {
                        activity.isAutoChangeResource = false;
                    }
                    activity.prepareToPlay();
                }
            } else {
                activity.showToast(activity.mContext.getString(R.string.play_address_empty));
            }
        }
    }

    public static String getPlayUrl(LivePlayerActivity activity) {
        return activity.mPlayUrl;
    }

    public static void runResetPlayState(LivePlayerActivity activity) {
        activity.resetPlayerViews();
    }

    public static DecodeInfo getDecodeInfo(LivePlayerActivity activity) {
        return activity.mDecodeInfo;
    }

    public static VideoPlayer getVideoView(LivePlayerActivity activity) {
        return activity.mVideoView;
    }

    public static void runRefreshPlayState(LivePlayerActivity activity) {
        activity.updateEpgProgress();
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
     * 10014 is the message that scheduleRetryCheck queues after MSG_INIT picks the P2P path.
     */
    public static void cancelConnectCheck(LivePlayerActivity activity) {
        activity.aPlayerHandler.removeMessages(10014);
    }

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
        activity.updateChannelTitle();
    }

    public static boolean isVideoBuffering(LivePlayerActivity activity) {
        return activity.mVideoBuffering;
    }

    public static int getEpgDefPos(LivePlayerActivity activity) {
        return activity.EPG_DEF_POS;
    }

    /**
     * Drops the pending MSG_TVBUS_ON_PREPARED check on the work thread.
     */
    public static void cancelPendingWork(LivePlayerActivity activity) {
        activity.mWorkHandler.removeMessages(activity.MSG_TVBUS_ON_PREPARED);
    }

    public static LiveChannel getCurLiveChannelInfo(LivePlayerActivity activity) {
        return activity.mCurLiveChannelInfo;
    }

    /**
     * Removes the same 10009 message that resetTimeoutTimer and restartTimeoutCheck queue.
     */
    public static void cancelPlaySpeedReset(LivePlayerActivity activity) {
        activity.aPlayerHandler.removeMessages(10009);
    }

    public static RightEpgDateAdapter getEpgDateAdapter(LivePlayerActivity activity) {
        return activity.mRightEpgDateListViewAdapter;
    }

    public static void runPrepareToPlay(LivePlayerActivity activity) {
        activity.prepareToPlay();
    }

    public static List<EpgItem> getEpgList(LivePlayerActivity activity) {
        return activity.epgList;
    }

    /**
     * Unlike restartTimeoutCheck, this sends 10009 at once instead of after 15000 ms.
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
     * Shows the loading state as prepareToPlay does, but queues no MSG_INIT and does not reset
     * pathPos or the player stats.
     */
    public static void prepareToPlayRetry(LivePlayerActivity activity) {
        activity.logger.log("prepareToPlayRetry");
        activity.mOnPrepared = false;
        activity.setVodLoadingVisible(true);
        activity.showChannelState(true);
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

    public static List<LiveCategory> getClassifyList(LivePlayerActivity activity) {
        return activity.classifyList;
    }

    public static List<LiveChannel> getRightProList(LivePlayerActivity activity) {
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


    /**
     * Two independent switches run: the first only tracks the debug sequence, and the second acts
     * on the key. The digits 1, 3, 5, 7 and 9 therefore both extend mShowFpsKey and go into number
     * input.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Collects the typed key sequence; ".13579" turns on the FPS and download stats display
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
                // Checked only when 9 arrives. Period, 1, 3, 5, 7, 9 typed in a row after a reset
                // turn on the FPS display and the P2P log together, while a key such as 2 empties
                // the buffer through default.
                if (".13579".equals(mShowFpsKey)) {
                    mShowFPS = true;
                    mWorkHandler.sendEmptyMessage(MSG_PRINT_FPS);

                    mShowDLLog = true;
                    mWorkHandler.sendEmptyMessage(MSG_GET_P2PSTATUS);
                }
                break;
            case KeyEvent.KEYCODE_PERIOD:
                mShowFpsKey += ".";
                break;
            default:
                mShowFpsKey = "";
        }

        isBox = true;

        switch (keyCode) {
            // Down and up first drop any pending MSG_INIT and reset retries. switchChannel then
            // only moves now_video, and the play itself is started by prepareToPlay in onKeyUp.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mWorkHandler.removeMessages(MSG_INIT);
                retries = 1;
                isPlayed = false;
                switchChannel(false);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                mWorkHandler.removeMessages(MSG_INIT);
                retries = 1;
                isPlayed = false;
                switchChannel(true);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                // This reads the first two entries, so the list needs at least two. It switches
                // only when their orders differ and starts from the first source. The positions
                // follow the channel: in its category when it is there, else among every channel.
                if (mSwitchLiveChannels != null
                        && !mSwitchLiveChannels.get(0).getOrder().equals(
                        mSwitchLiveChannels.get(1).getOrder())) {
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
            // Back closes the channel list first, then the channel banner, and only then asks to
            // exit.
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
            // menuMode 2 opens the settings popup; any other mode opens the decoder popup
            // directly.
            case KeyEvent.KEYCODE_MENU:
                showListView(false);
                showChannelState(false);
                if (LiveChannelData.menuMode == 2) {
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
            // Right opens the source chooser only while the channel list is hidden.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mListLinearLayout.getVisibility() != View.VISIBLE && now_video != null) {
                    openResourcesWindow();
                }
                break;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                showSearchDialog(null);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mListLinearLayout.getVisibility() != View.VISIBLE) {
                    showSearchDialog(null);
                }
                break;
            // F6 and Info open the complaint popup and show the banner.
            case KeyEvent.KEYCODE_F6:
            case KeyEvent.KEYCODE_INFO:
                openComplaintWindow();
                showChannelState(true);
                break;
            // When the channel list is gone, Centre or Enter hides the banner and opens the list
            // synced to the playing channel.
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
        // Cases that did not return also pass the key to the default handling.
        return super.onKeyDown(keyCode, event);//使系统的默认处理生效
    }

    /**
     * Releasing up or down plays the channel that switchChannel chose. With the list open, or with
     * no channel, it only restarts the hide timer.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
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
        isFinish = false;
        super.onResume();
    }

    /**
     * After onStop, now_video is null, so the key paths that need a channel return early until one
     * is set again. onRestart and onResume here do not set one.
     */
    @Override
    public void onStop() {
        logger.info("onStop..onStop");
        showListView(false);
        isFinish = true;
        // saved before the channel is cleared: saveHistory keeps nothing without one
        saveHistory();
        now_video = null;

        super.onStop();
    }

    /**
     * Any touch shows the banner and opens the channel list at the playing channel.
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
        // Nothing happens until the player is prepared. A playing channel is paused, a paused one
        // resumed, both through the work thread.
        if (mVideoView != null && mOnPrepared) {
            if (mVideoView.isPlaying()) {
                pausePlayback();
            } else {
                sendCheckPlayUpdate();
            }
        }
    }

    /**
     * Same as startOrPauseIb, for the other control: pause when playing, resume otherwise, once
     * prepared.
     */
    public void startOrPauseIv(View v) {
        logger.debug("startOrPauseIv");
        if (mVideoView != null && mOnPrepared) {
            if (mVideoView.isPlaying()) {
                pausePlayback();
            } else {
                sendCheckPlayUpdate();
            }
        }
    }

    /**
     * These static wrappers let the anonymous listeners call instance methods through the
     * activity.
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

    /**
     * The set helpers return the value they have just stored.
     */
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
        return activity.getLiveRetry(index);
    }

    /**
     * 保存观看的分类、频道
     */
    public final void saveHistory() {
        logger.info("saveHistory.... " + mCurrentClassifyPos + " "
                + mCurrentChannelPos);
        // Returns without saving when nothing plays or the channel's classifyId is -1. Each
        // position is saved only when it is not -1.
        if (now_video == null
                || now_video.getClassifyId() == -1) {
            return;
        }

        if (-1 != mCurrentClassifyPos)
            SharedPreferencesUtils.saveClassifyPos(mContext, mCurrentClassifyPos + "");

        if (-1 != mCurrentChannelPos)
            SharedPreferencesUtils.saveChannelPos(mContext, mCurrentChannelPos + "");
    }

    /**
     * Keeps one pending poll 1000 ms ahead. The MSG_GET_P2PSTATUS handler calls this again after
     * each poll with a positive cid, which forms the poll loop.
     */
    public final void scheduleP2pStatus() {
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage();
            message.what = MSG_GET_P2PSTATUS;
            mWorkHandler.removeMessages(MSG_GET_P2PSTATUS);
            mWorkHandler.sendEmptyMessageDelayed(MSG_GET_P2PSTATUS, STATS_GET_LOOP_MS);
        }
    }

    /**
     * For a match channel the name is split at the first colon: "A:B" shows "A" as the channel
     * name and "B" as the programme title, and "A:" shows only "A". now_video must not be null;
     * the callers here check it first or call this inside a try.
     */
    public final void updateChannelTitle() {
        final String dname = now_video.getDname();
        final int length = dname == null ? 0 : dname.length();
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

    /**
     * Queues CHANNEL_WINDOW_HIDE_TIMEOUT on aPlayerHandler 15000 ms from now. Each key handled by
     * the list listeners restarts the wait.
     */
    public final void resetHideTimer() {
        aPlayerHandler.removeMessages(CHANNEL_WINDOW_HIDE_TIMEOUT);
        aPlayerHandler.sendEmptyMessageDelayed(CHANNEL_WINDOW_HIDE_TIMEOUT,
                5000 * 3);
    }

    /**
     * Opens the complaint popup for the playing channel and source. With no channel the name is
     * "-1", and a non-numeric alias gives id -1.
     */
    @SuppressLint("NewApi")
    public final void openComplaintWindow() {
        if (mComplaintPopupWindow == null) {
            mComplaintPopupWindow = new ComplaintPopupWindow(mContext);
        }
        mComplaintPopupWindow.showAtLocation(relaMain, Gravity.CENTER, 0, 0);
        if (now_video != null) {
            try {
                mComplaintPopupWindow.initLiveData(now_video.getDname(), pathPos, Integer.valueOf(now_video.getAlias()));
            } catch (Exception e) {
                mComplaintPopupWindow.initLiveData(now_video.getDname(), pathPos, -1);
            }
        } else {
            mComplaintPopupWindow.initLiveData("-1", pathPos, -1);
        }
        mComplaintPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                logger.debug("ComplaintPopupWindow.onDismiss");
            }
        });
    }

    /**
     * Shows the source chooser for the playing channel with pathPos marked. Without URLs it only
     * shows a message.
     */
    @SuppressLint("NewApi")
    public final void openResourcesWindow() {
        if (now_video == null) {
            return;
        }

        List<ChannelUrlItem> urlItems = LiveChannelData
                .getChannelUrls(
                        now_video.getAlias(), now_video
                        .getUrl());
        if (urlItems == null || urlItems.size() <= 0) {
            super.showMessage(mContext.getString(R.string.play_address_empty));
            return;
        }

        final int urlItemSize = urlItems.size();
        // The static item count is read before it is replaced, and the window is rebuilt when the
        // count changes, for example from 3 sources to 5.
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

    /**
     * Every new play goes through here. The pending PLAYER_READY check is dropped, auto source
     * switching is turned back on, stats are cleared, the loading overlay and banner are shown,
     * the 10009 timer is restarted and one MSG_INIT is queued for the work thread. pathPos is left
     * as the caller set it.
     */
    public final void prepareToPlay() {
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
        message.what = MSG_INIT;
        // Removing the pending MSG_INIT first means that fast zapping plays only the last request.
        mWorkHandler.removeMessages(MSG_INIT);
        mWorkHandler.sendMessage(message);
    }

    /**
     * Uses the same PLAYER_READY code (110) that switchChannel queues, so each call replaces the
     * other's pending check.
     */
    public final void scheduleTimeoutCheck() {
        aPlayerHandler.removeMessages(PLAYER_READY);
        aPlayerHandler.sendEmptyMessageDelayed(PLAYER_READY, 1000);
    }

    /**
     * Pausing goes through the work thread and happens only after the player has prepared.
     */
    public final void pausePlayback() {
        if (mOnPrepared) {
            Message message = mWorkHandler.obtainMessage();
            message.what = MSG_ON_PAUSE;
            mWorkHandler.removeMessages(MSG_ON_PAUSE);
            mWorkHandler.sendMessage(message);
        }
    }

    @Override
    public void initPresenter() {
        // mContext is set here as well as in onCreate.
        mContext = this;
        mLivePlayerPresenter = new LivePlayerPresenter();
        mLivePlayerPresenter.view = this;
    }

    public final void removeDelayedPlayerCheck() {
        aPlayerHandler.removeMessages(CHECK_LOAD_TIMEOUT);
    }

    /**
     * Called from both exitApp and onDestroy. On the second call unregisterReceiver throws, and
     * the catch absorbs it. mWorkHandler's queue is not cleared here, so the stop and destroy
     * messages that exitApp queued still run.
     */
    public final void releaseResources() {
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
        // The first press shows the hint and stores the time. A second press within 2000 ms exits:
        // 1500 ms later exits, while 2500 ms later only shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.exit_tips, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            isFinish = true;
            DLService.shutdown();
            logger.debug("to finish");

            // The work thread receives MSG_STOP_P2PSYNC, MSG_ON_STOP and MSG_ON_DESTROY in that
            // order, so the P2P session ends before the player is stopped and reset.
            mWorkHandler.removeMessages(MSG_TVBUS_ON_PREPARED);
            mWorkHandler.removeMessages(MSG_PRINT_FPS);
            if (mWorkHandler != null) {
                mWorkHandler.removeMessages(MSG_STOP_P2PSYNC);
                mWorkHandler.sendEmptyMessage(MSG_STOP_P2PSYNC);
            }
            mWorkHandler.removeMessages(MSG_GET_P2PSTATUS);
            Message msg = mWorkHandler.obtainMessage();
            msg.what = MSG_ON_STOP;
            mWorkHandler.removeMessages(MSG_ON_STOP);
            mWorkHandler.sendMessage(msg);
            msg = mWorkHandler.obtainMessage();
            msg.what = MSG_ON_DESTROY;
            mWorkHandler.removeMessages(MSG_ON_DESTROY);
            mWorkHandler.sendMessage(msg);
            saveHistory();
            releaseResources();
            finish();
        }
    }

    /**
     * Builds a debug label from the numeric types; for example, player 2 with decode 0 logs "ijk
     * hw". Player 1 gives "mediaplayer", and unknown values give an empty or partial label.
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


    /**
     * Needs now_video to be set, because its order marks the playing row. rightProList is refilled
     * in place before the adapter wraps it.
     */
    public final void setupAdapters() {
        rightProList.clear();
        rightProList.addAll(LiveChannelData.getChannels(mCurrentClassifyPos));
        // 设置左侧的列表适配器
        mLeftMenuAdapter = new LeftMenuAdapter(LivePlayerActivity.this, classifyList);
        mLeftMenuListView.setAdapter(mLeftMenuAdapter);

        // 设置右侧的列表适配器
        mRightProgramAdapter = new RightProgramAdapter(LivePlayerActivity.this, rightProList, now_video.getOrder());
        mRightProgramListView.setAdapter(mRightProgramAdapter);

        try {
            if (classifyList != null) {
                // An index past the end of classifyList throws and is caught, which leaves the
                // previous title.
                mTitle = classifyList.get(mCurrentClassifyPos).getClassify();
            }
            setTitleText(mTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置电视节目指南右侧框的适配器
        mRightEpgAdapter = new RightEpgAdapter(LivePlayerActivity.this, epgListOfOneDay);
        mRightEpgInfo.setAdapter(mRightEpgAdapter);

        // 生成从今天起七天的日期列表
        TimeZone.setDefault(TimeZone.getDefault());
        cDar = Calendar.getInstance();
        mDateMonth = cDar.get(Calendar.MONTH) + 1;
        cDar.setTime(new Date());
        // The date strip holds seven two-digit day numbers starting today, for example 29, 30, 31,
        // 01, 02, 03, 04 across a month end. Index 0 is today, which matches EPG_DEF_POS.
        for (int i = 0; i < 7; i++) {
            TimeZone.setDefault(TimeZone.getDefault());
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_YEAR minus -i adds i days, and the lenient Calendar carries the date past the
            // end of the year.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - (-i));
            Date date = calendar.getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
            String dateStr = simpleDateFormat.format(date);
            epgDateList.add(dateStr);
        }
        mRightEpgDateListViewAdapter = new RightEpgDateAdapter(LivePlayerActivity.this, epgDateList);
        mRightEpgDateListView.setAdapter(mRightEpgDateListViewAdapter);

    }


    /**
     * Finds the programme on air in now_video_epgList and fills its start and end times, its
     * title, the next title and the progress bar, then refreshes the channel title. A parse error
     * stops the work partway, and the fields keep whatever was set by then.
     */
    public final void updateEpgProgress() {
        boolean isIn = false;

        try {
            mEpgfTime.setText("");
            mEpgeTime.setText("");
            mEpgdTitle.setText("");
            mEpgnTitle.setText("");

            Date date = new Date();

            String hdate = sDateFormat.format(date);

            // For example, 8:45:00 pm becomes a number ending in 204500.
            currentTime = Long.valueOf(hdate);

            // Without a guide the fields stay empty and only the channel title is refreshed.
            if (now_video_epgList != null && now_video_epgList.size() > 0) {
                firstEpgTitle = now_video_epgList.get(0).getTitle();
            } else {
                mEpgfTime.setText("");
                mEpgeTime.setText("");
                mEpgdTitle.setText("");
                mEpgnTitle.setText("");
                updateChannelTitle();
                return;
            }



            // Walks the guide in order. Once the on-air item is found, the next item's title fills
            // mEpgnTitle and the walk stops. If a future item comes first, it becomes the next
            // programme and the walk also stops.
            for (int i = 0; i < now_video_epgList.size(); i++) {
                epgInfo = now_video_epgList.get(i);
                if (isIn) {
                    String title = epgInfo.getTitle();
                    mEpgnTitle.setText(title);
                    break;
                }


                String time = epgInfo.getTime();
                // tt holds the display start and end times from EpgUtils, and temp holds the raw
                // stamps.
                String[] tt = EpgUtils.splitTimeRange(time);
                String[] temp = time.split("-");
                if (temp != null && temp.length > 2) {
                    firstTime = Long.valueOf(temp[0]);
                    lastTime = Long.valueOf(temp[2]);

                    // 结束时间小于开始时间：节目跨越午夜
                    if ((lastTime - firstTime) < 0) {
                        mEpgfTime.setText(tt[0]);
                        mEpgeTime.setText(tt[1]);
                        String title = epgInfo.getTitle();
                        mEpgdTitle.setText(title);
                        isIn = true;
                        epgCurrentPos = i;
                        // Here the percentage uses the raw digit difference between the stamps,
                        // not parsed times.
                        totalTime = Math.abs(lastTime - firstTime);
                        diffTime = Math.abs(currentTime - firstTime);
                        // Rounded to the nearest whole percent: 20 minutes into 60 gives 33.33,
                        // plus 0.5, stored as 33.
                        percentNum = (int) ((float) diffTime / totalTime * 100 + 0.5);
                        bar.setProgress(percentNum);
                    } else if ((firstTime <= currentTime) && (lastTime >= currentTime)) {
                        mEpgfTime.setText(tt[0]);
                        mEpgeTime.setText(tt[1]);
                        String title = epgInfo.getTitle();
                        mEpgdTitle.setText(title);
                        isIn = true;
                        epgCurrentPos = i;
                        // the spans in time, as the stamps' digits don't count 60 minutes an hour
                        totalTime = sDateFormat.parse(temp[2]).getTime() - sDateFormat.parse(temp[0]).getTime();
                        diffTime = date.getTime() - sDateFormat.parse(temp[0]).getTime();
                        percentNum = (int) ((float) diffTime / totalTime * 100 + 0.5);
                        bar.setProgress(percentNum);
                    } else if (firstTime > currentTime) {
                        epgCurrentPos = i;
                        mEpgeTime.setText(tt[0]);
                        String title = epgInfo.getTitle();
                        mEpgnTitle.setText(title);
                        break;
                    }
                }
            }
            // Runs after a normal walk; the early return above also calls it.
            updateChannelTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * D-pad focus flows from left to right: category menu, channel list, date list, guide details.
     * Up and down at the list edges go nowhere, and the key listeners below also show and hide
     * those panels.
     */
    public final void setupListeners() {

        // While the list panel is visible, every key reaching it is consumed, and Back closes it.
        mListLinearLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LivePlayerActivity.getLogger(LivePlayerActivity.this).log("onKey:" + keyCode);
                resetHideTimer();
                if (mListLinearLayout.getVisibility() == View.VISIBLE) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        LivePlayerActivity.setListViewVisible(LivePlayerActivity.this, false);
                    }
                    return true;
                }
                return false;
            }
        });

        /* 左边列表 */
        mLeftMenuListView.setNextFocusLeftId(View.NO_ID);//设置ListView左键失效
        mLeftMenuListView.setNextFocusRightId(R.id.lv_rightprogram);//设置ListView右键时焦点
        mLeftMenuListView.setNextFocusUpId(View.NO_ID);//设置ListView上建方向失效
        mLeftMenuListView.setNextFocusDownId(View.NO_ID);//设置ListView下建方向失效


        mLeftMenuListView.setOnItemClickListener(mLeftMenuClickListener);
        mLeftMenuListView.setOnItemSelectedListener(mLeftMenuSelectedListener);

        // Right leaves the category menu for the channel list and hides the menu. Left is consumed
        // without any action.
        mLeftMenuListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                resetHideTimer();
                LivePlayerActivity.getLogger(LivePlayerActivity.this).log("onKey:" + keyCode);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // When the favourites map is empty, moving right from the classifyId-98
                        // category is blocked, because it has no channel to focus.
                        if (LiveChannelData.favoriteAliases.isEmpty()) {
                            LiveCategory liveCategory = (LiveCategory) mLeftMenuListView.getSelectedItem();
                            if (liveCategory != null && 98 == liveCategory.getClassifyId()) {
                                return true;
                            }
                        }

                        // Only ACTION_DOWN acts, but both the down and the up events are consumed.
                        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                                mLeftMenuListView.getVisibility() == View.VISIBLE) {
                            LivePlayerActivity.getLogger(LivePlayerActivity.this).log("onKey hide leftMenu");
                            mLeftMenuListView.setVisibility(View.GONE);
                            mRightProgramListView.setFocusable(true);
                            mRightProgramListView.setFocusableInTouchMode(true);
                            mRightProgramListView.requestFocus();
                            rlRightarrow.setVisibility(View.VISIBLE);
                            rlLeftarrow.setVisibility(View.VISIBLE);
                        }
                        return true;
                    default:
                        return false;
                }
                // Reached only from the left case, which consumes the key.
                return true;
            }
        });


        /* 右边频道 */
        mRightProgramListView.setNextFocusLeftId(R.id.lv_leftmenu);//设置ListView左键时焦点
        mRightProgramListView.setNextFocusRightId(R.id.lv_epgdate);//设置ListView右建时焦点
        mRightProgramListView.setNextFocusUpId(View.NO_ID);//设置ListView上建方向失效
        mRightProgramListView.setNextFocusDownId(View.NO_ID);//设置ListView下建方向失效

        mRightProgramListView.setOnItemClickListener(mRightProgramClickListener);
        mRightProgramListView.setOnItemSelectedListener(mRightProgramSelectedListener);
        mRightProgramListView.setOnFocusChangeListener(mRightProgramFocusChangeListener);
        mRightProgramListView.setOnItemLongClickListener(mRightProgramLongClickListener);

        // Left reopens the category menu at the browsed category and hides the guide. Right opens
        // the date list on today and asks for the highlighted channel's guide.
        mRightProgramListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                resetHideTimer();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                                mLeftMenuListView.getVisibility() != View.VISIBLE) {
                            LivePlayerActivity.getLogger(LivePlayerActivity.this).log("onKey show leftMenu");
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
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (LiveChannelData.favoriteAliases.isEmpty()) {
                            LiveCategory liveCategory = (LiveCategory) mLeftMenuListView.getSelectedItem();
                            if (liveCategory != null && 98 == liveCategory.getClassifyId()) {
                                return true;
                            }
                        }
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            LivePlayerActivity.getLogger(LivePlayerActivity.this).log("onKey show epg");
                            // 当前的年月
                            TimeZone.setDefault(TimeZone.getDefault());
                            Date date = Calendar.getInstance().getTime();
                            SimpleDateFormat sdf = new SimpleDateFormat("MMM-yyyy");
                            String dateStr = sdf.format(date);
                            mEpgDateTxt.setText(dateStr);
                            // False here because focus goes to the date list. onEpgRequestStart
                            // then requests focus for that list.
                            LivePlayerActivity.setRightProgramSelectedToChangeEpg(LivePlayerActivity.this, false);
                            mLeftMenuListView.setFocusable(false);

                            mRightEpgDateListView.setVisibility(View.VISIBLE);
                            mRightEpgDateListView.setSelection(LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this));
                            LivePlayerActivity.getEpgDateAdapter(LivePlayerActivity.this)
                                    .setmSelected(LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this));
                            LivePlayerActivity.getEpgDateAdapter(LivePlayerActivity.this)
                                    .notifyDataSetChanged(LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this));
                            mRightEpgDateListView.requestFocus();
                            LiveChannel curChannel = LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this);
                            if (curChannel != null) {
                                try {
                                    int temp = Integer.valueOf(LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).getAlias());
                                    LivePlayerActivity.getLogger(LivePlayerActivity.this)
                                            .log("isepg:" + LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).isIsmatch() + " "
                                            + LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).isHasepg());
                                    if (!LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).isIsmatch()
                                            && LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).isHasepg()) {
                                        // Same rule as the selected listener: guides are requested
                                        // for non-match channels with hasepg set, and the others
                                        // get an empty list titled with the channel name.
                                        sendChannelSwitchMessage(temp);
                                    } else {
                                        LivePlayerActivity.getEpgList(LivePlayerActivity.this).clear();
                                        LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this).clear();
                                        mEpgMenuTitle.setText(LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).getDname().trim());
                                        LivePlayerActivity.getRightEpgAdapter(LivePlayerActivity.this)
                                                .setData(LivePlayerActivity.getEpgListOfOneDay(LivePlayerActivity.this), -1);
                                    }
                                } catch (Exception e) {

                                }
                            }
                            rlRightarrow.setVisibility(View.GONE);
                            rlLeftarrow.setVisibility(View.VISIBLE);
                            mEpgRela.setVisibility(View.VISIBLE);
                            mEpgDate.setVisibility(View.VISIBLE);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });


        /* 日期列表 */
        mRightEpgDateListView.setNextFocusLeftId(R.id.lv_rightprogram);//设置ListView左键时焦点
        mRightEpgDateListView.setNextFocusRightId(R.id.lv_epgmenu);//设置ListView右建时焦点
        mRightEpgDateListView.setNextFocusUpId(View.NO_ID);//设置ListView上建方向失效
        mRightEpgDateListView.setNextFocusDownId(View.NO_ID);//设置ListView下建方向失效

        mRightEpgDateListView.setOnItemSelectedListener(mRightEpgDateSelectedListener);
        mRightEpgDateListView.setOnFocusChangeListener(mRightEpgDateFocusChangeListener);
        mRightEpgDateListView.setOnItemClickListener(mRightEpgDateClickListener);

        // Left from the date list returns focus to the channel list and makes the guide details
        // unfocusable. The panel itself stays open.
        mRightEpgDateListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                resetHideTimer();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                                mEpgRela.getVisibility() == View.VISIBLE) {
                            LivePlayerActivity.getLogger(LivePlayerActivity.this).log("onKey hide epg");
                            mRightProgramListView.setFocusable(true);
                            mRightEpgInfo.setFocusable(false);
                            mRightProgramListView.setFocusableInTouchMode(true);
                            mRightProgramListView.requestFocus();
                        }

                        return true;
                    default:
                        return false;
                }
            }
        });


        /* 右边节目单列表 */
        mRightEpgInfo.setOnItemClickListener(mRightEpgInfoClickListener);
        mRightEpgInfo.setOnFocusChangeListener(mRightEpgInfoFocusChangeListener);
    }


    /**
     * Touch counterparts of the D-pad actions, used with the touch layout of showListView.
     */
    public final void setClickListeners() {
        mLayMenu.setOnClickListener(v -> {
            setListViewVisible(this,false);
            setChannelStateVisible(this,false);
        });


        // Works like D-pad right from the channel list, but also hides the category menu. For a
        // match channel, or one without a guide, the previous guide content stays.
        rlRightarrow.setOnClickListener(view -> {
            TimeZone.setDefault(TimeZone.getDefault());
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat formater = new SimpleDateFormat("MMM-yyyy");
            String date_string = formater.format(date);
            mEpgDateTxt.setText(date_string);
            mLeftMenuListView.setVisibility(View.GONE);
            rlLeftarrow.setVisibility(View.VISIBLE);
            rlRightarrow.setVisibility(View.GONE);
            mRightEpgDateListView.setVisibility(View.VISIBLE);
            mRightEpgDateListView.setSelection(getEpgDefPos(LivePlayerActivity.this));
            getEpgDateAdapter(LivePlayerActivity.this).setmSelected(getEpgDefPos(LivePlayerActivity.this));
            getEpgDateAdapter(LivePlayerActivity.this).notifyDataSetChanged(getEpgDefPos(LivePlayerActivity.this));
            if (getCurLiveChannelInfo(LivePlayerActivity.this) != null) {
                try {
                    int alias = Integer.valueOf(getCurLiveChannelInfo(LivePlayerActivity.this).getAlias());
                    if (!getCurLiveChannelInfo(LivePlayerActivity.this).isIsmatch() && getCurLiveChannelInfo(LivePlayerActivity.this).isHasepg()) {
                        sendChannelSwitchMessage(alias);
                    }
                } catch (Exception ignored) {

                }
            }

        });
        // UPDATE_EPG_DATE equals MSG_EPG_HIDDEN, so this closes the guide while the category menu
        // reopens.
        rlLeftarrow.setOnClickListener(v -> {
            mLeftMenuListView.setVisibility(View.VISIBLE);
            rlLeftarrow.setVisibility(View.GONE);
            rlRightarrow.setVisibility(View.VISIBLE);
            getEpgHandler(this).sendEmptyMessage(UPDATE_EPG_DATE);
        });
        // Closes the list and the banner, then opens the decoder popup.
        linearSetting.setOnClickListener(v -> {
            setListViewVisible(this,false);
            setChannelStateVisible(this,false);
            runShowDecodePopupWindow(this);

        });

    }

    /**
     * Resets browsing to the playing channel and marks its row again. It does nothing before the
     * adapters exist or when the channel has no order.
     */
    public final void refreshRightProgram() {
        if (now_video != null && !TextUtils.isEmpty(now_video.getOrder()) && mRightProgramAdapter != null) {
            rightProList.clear();
            mSelectCurrentClassifyPos = mCurrentClassifyPos;
            mSelectCurrentChannelPos = mCurrentChannelPos;
            mTitle = classifyList.get(mSelectCurrentClassifyPos).getClassify();
            setTitleText(mTitle);
            mLeftMenuListView.setSelection(mSelectCurrentClassifyPos);
            mLeftMenuAdapter.setSelectedPosition(mSelectCurrentClassifyPos);
            rightProList.addAll(LiveChannelData.getChannels(mSelectCurrentClassifyPos));
            mRightProgramAdapter.notifyDataSetChanged(now_video.getOrder());
            mRightProgramListView.setFocusable(true);
            mRightProgramListView.setFocusableInTouchMode(true);
            mRightProgramListView.requestFocus();
            mRightProgramListView.setSelection(mSelectCurrentChannelPos);

        }
    }





    /**
     * Clears the per-play debug stats. Setting mTvOnPrepared back to 0 matters because
     * MSG_TVBUS_ON_PREPARED later tests it.
     */
    public final void resetPlayerViews() {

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
        activity.showToast(text);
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
        // The flag is passed to stopP2PPlay.
        activity.stopP2PPlay(show);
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
            // When four digits are already shown, a new digit starts over: "1234" followed by 5
            // shows "5".
            if (temp.length() >= 4) {
                mNumberText.setText(number);
            } else {
                mNumberText.setText(mNumberText.getText() + number);
            }

        }

        // HANDLER_HIDE_NUMBER_INPUT is queued 3000 ms after the latest digit, and each digit
        // restarts the wait.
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
        activity.addSwitchLiveChannel(channel);
    }

    public static long setIjkBeginTime(LivePlayerActivity activity, long ijkBeginTime) {
        activity.mIjkBegintime = ijkBeginTime;
        return activity.mIjkBegintime;
    }

    /**
     * Changes visibility only from GONE to VISIBLE and back. An INVISIBLE overlay is left as it
     * is.
     */
    public final void setVodLoadingVisible(boolean show) {
        if (vodLoadAnimView != null) {
            if (show) {
                if (vodLoadAnimView.getVisibility() == View.GONE)
                    vodLoadAnimView.setVisibility(View.VISIBLE);
            } else {
                if (vodLoadAnimView.getVisibility() == View.VISIBLE)
                    vodLoadAnimView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Showing refreshes the banner. The playing channel's guide is cleared and requested again,
     * the progress is redrawn from what remains, the order and title are set, and a hide is queued
     * 15000 ms later in place of any earlier one.
     */
    public final void showChannelState(boolean show) {
        if (show) {


            if (now_video != null) {

                try {
                    // Cleared before the request, so the banner shows no programme until
                    // onEpgLoaded refills the list.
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

            aPlayerHandler.removeMessages(HANDLER_HIDE_CHANNEL_STATE);
            aPlayerHandler.sendEmptyMessageDelayed(HANDLER_HIDE_CHANNEL_STATE, 15000L);
        } else {
            aPlayerHandler.removeMessages(HANDLER_HIDE_CHANNEL_STATE);
            mChannelStateLinear.setVisibility(View.GONE);
            mRlError.setVisibility(View.GONE);
        }
    }




    /**
     * Debounces guide requests. The message carries the alias in arg1 and replaces any pending
     * one, so zapping through three channels within 200 ms requests only the last.
     * UPDATE_EPG_ONE_CHANNEL has the same value as MSG_EPG_INIT.
     */
    public void sendChannelSwitchMessage(int alias) {
        Message message = aPlayerHandler.obtainMessage();
        message.what = UPDATE_EPG_ONE_CHANNEL;
        message.arg1 = alias;
        aPlayerHandler.removeMessages(UPDATE_EPG_ONE_CHANNEL);
        aPlayerHandler.sendMessageDelayed(message, 200L);
    }



    /**
     * A single dialog is created and reused, and its dismissal reaches MyDialogDismissListener. A
     * non-empty name starts a search at once.
     */
    public final void showSearchDialog(String channel) {
        if (searchChannelDialog == null) {
            searchChannelDialog = new SearchChannelDialog(mContext, DIALOG_SEARCH_CHANNEL_REQID);
            searchChannelDialog.setOnDismissListener(onDismissListener);
        }
        searchChannelDialog.clearData();
        searchChannelDialog.showDialog();
        if (!TextUtils.isEmpty(channel)) {
            searchChannelDialog.speechSearch(channel);
        }
    }


    /**
     * Drops the pending P2P status poll. MSG_INIT calls this before each play.
     */
    public static void cancelWorkTask( LivePlayerActivity activity) {
        Handler mWorkHandler = activity.mWorkHandler;
        if (mWorkHandler != null) {
            mWorkHandler.obtainMessage().what = activity.MSG_GET_P2PSTATUS;
            activity.mWorkHandler.removeMessages(activity.MSG_GET_P2PSTATUS);
        }
    }

    public static List setSwitchLiveChannels(LivePlayerActivity activity, List switchLiveChannels) {
        activity.mSwitchLiveChannels = switchLiveChannels;
        return activity.mSwitchLiveChannels;
    }

    public static void invokeAttachPlayer(LivePlayerActivity activity, IjkMediaPlayer player) {
        activity.showPlayerStats(player);
    }

    /**
     * Opening picks the layout from isBox. The touch layout shows ll_menu, the settings bar and
     * the category menu; the TV layout hides them and keeps the category menu only while it has
     * focus. Closing hides everything and sends UPDATE_EPG_DATE, which epgHandler handles as
     * MSG_EPG_HIDDEN.
     */
    public final void showListView(boolean show) {
        if (show) {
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

                    if (!mLeftMenuListView.hasFocus()) {
                        mLeftMenuListView.setVisibility(View.GONE);
                    }
                }

                mListLinearLayout.setVisibility(View.VISIBLE);
            }

            // Runs even when the list was already open, which extends its time on screen.
            resetHideTimer();

        } else {

            ll_menu.setVisibility(View.GONE);
            rlRightarrow.setVisibility(View.GONE);
            rlLeftarrow.setVisibility(View.GONE);
            linearSetting.setVisibility(View.GONE);
            mLeftMenuListView.setVisibility(View.GONE);

            mListLinearLayout.setVisibility(View.GONE);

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



        // A failed request clears the guide panel only when the panel is in use and the request
        // was for the highlighted channel. It clears the banner's guide when the request was for
        // the playing channel.
        logger.log("getEpgOnError:" + alias + " " + mCurDate + " now:" + (now_video != null ? now_video.getAlias() : null) + " cur:" + (mCurLiveChannelInfo != null ? mCurLiveChannelInfo.getAlias() : null));
        if (mListLinearLayout.getVisibility() == View.VISIBLE) {
            if (mRightEpgDateListView.isFocused() || mRightProgramSelectedToChangeEpg) {
                if (!alias.equals(mCurLiveChannelInfo.getAlias())) {
                    return;
                }
                epgList.clear();
                epgListOfOneDay.clear();
                mRightEpgAdapter.notifyDataSetChanged();
                // UPDATE_EPG_CHANNEL_ERROR equals MSG_EPG_LOADING_FAILED, so epgHandler shows the
                // failure text.
                epgHandler.sendEmptyMessage(UPDATE_EPG_CHANNEL_ERROR);
            }
        }

        // When the failed alias is the playing channel, if any, its EPG is cleared before the
        // progress is redrawn.
        if (now_video != null && alias.equals(now_video.getAlias().trim())) {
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
    public void addDisposable(Disposable disposable) {
        super.addDisposable(disposable);
    }

    public static void scheduleWorkMessage(LivePlayerActivity activity, long delayMillis) {
        Message message = activity.mWorkHandler.obtainMessage();
        message.what = activity.MSG_TVBUS_ON_PREPARED;
        // Removing first keeps at most one pending MSG_TVBUS_ON_PREPARED message, so rescheduling
        // replaces the earlier delay. mWorkHandler must already be set.
        activity.mWorkHandler.removeMessages(activity.MSG_TVBUS_ON_PREPARED);
        activity.mWorkHandler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Request failures are only logged.
     */
    public void onRequestError(String flag, ResponseThrowable throwable) {
        logger.log(flag + " " + throwable.code + " " + throwable.message);
    }


    // Fills the EPG list with the items of the given date; on the default date the
    // programme airing at currentTime is selected.
    public void loadEpgOfDate(String mCurDate) {
        // With no guide loaded nothing changes, not even mCurDate.
        if (epgList != null && epgList.size() > 0) {
            this.mCurDate = mCurDate;
            epgListOfOneDay.clear();
            int selectItem = 0;
            int j = 0;
            for (int i = 0; i < epgList.size(); i++) {
                EpgItem epgItem = epgList.get(i);
                if (epgItem.getTime().trim().contains(this.mCurDate)) {
                    epgListOfOneDay.add(epgItem);

                    String[] times = epgItem.getTime().split("-");
                    if (times != null && times.length > 2) {
                        long timeIn = Long.valueOf(times[0]);
                        long timeOut = Long.valueOf(times[2]);
                        if (timeIn <= currentTime && timeOut >= currentTime) {
                            selectItem = j;
                        }
                    }
                    j++;
                }
            }
            // If either the list selection or the adapter mark is on today, the on-air item is
            // selected. Otherwise the first row is shown with nothing marked.
            if (this.mRightEpgDateListView.getSelectedItemPosition() == EPG_DEF_POS || mRightEpgDateListViewAdapter.getmSelected() == EPG_DEF_POS) {
                mRightEpgInfo.setSelection(selectItem);
                mRightEpgAdapter.setEpgList(epgListOfOneDay, selectItem);
            } else {
                mRightEpgInfo.setSelection(0);
                mRightEpgAdapter.setEpgList(epgListOfOneDay, -1);
            }

        }
    }//电视界面切换到当前频道的EPG时，判断是否直播界面在切换频道，如果是，就不让右边列表获取焦点

    /**
     * 加载今天的节目单
     */
    public final void loadTodayEpg(int alias) {
        // Today's date in the default zone, as yyyyMMdd, is passed on together with the alias.
        todayStr = new SimpleDateFormat("yyyyMMdd").format(new Date());
        sendEpgMessage(todayStr, alias);
    }

    /**
     * Setting id 0 opens the EPG style popup and id 1 the decoder popup; other ids do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingsEvent event) {
        logger.log("SettingsEvent:" + event.info.getId() + " " +
                event.info.getDesc() + " " + event.isChanged);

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
        // A guide request that starts while the list panel and the date list are open shows the
        // loading text. The lists are cleared only when the request is for the highlighted
        // channel.
        logger.log("getEpgStart:" + alias + " " + mCurDate + " now:" + (now_video != null ? now_video.getAlias() : null) +
                " cur:" + (mCurLiveChannelInfo != null ? mCurLiveChannelInfo.getAlias() : null));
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
            epgHandler.sendEmptyMessage(MSG_EPG_LOADING);
        }
        // The alias is trimmed before comparing, as in onEpgLoaded; with no channel playing nothing matches.
        if (now_video != null && alias.equals(now_video.getAlias().trim())) {
            now_video_epgList.clear();
            updateEpgProgress();
        }
    }

    /**
     * Turns a position in the date strip into a full yyyyMMdd date. The strip stores only day
     * numbers, so the month moves when the day wraps: with today 30 at EPG_DEF_POS, position 3
     * holding 02 is less than 30, so the month goes up by one, and December becomes January of the
     * next year.
     */
    public static void selectEpgDate(LivePlayerActivity pa, int pos) {
        pa.mRightProgramListView.setFocusable(true);
        pa.mRightProgramListView.setFocusableInTouchMode(true);
        //选择节目单日期
        String txtDate = pa.epgDateList.get(pos);
        if (txtDate.length() < 2) {
            txtDate = "0" + txtDate;
        }
        // cDar is reset to now so that the year and month come from the current day.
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

        if (monthStr.length() < 2) {
            monthStr = "0" + monthStr;
        }

        pa.selectDateStr = year + monthStr + txtDate;

        pa.loadEpgOfDate(pa.selectDateStr);
    }

    /**
     * Resumes a paused player; does nothing until playback is prepared. Clearing any pending
     * MSG_START first keeps at most one queued.
     */
    public final void sendCheckPlayUpdate() {
        if (mOnPrepared) {
            Message msg = mWorkHandler.obtainMessage();
            msg.what = MSG_START;
            mWorkHandler.removeMessages(MSG_START);
            mWorkHandler.sendMessage(msg);
        }
    }

    /**
     * The chosen style is saved as "0" or "1". The toast appears for any id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpgStyleEvent event) {
        logger.log("EpgStyleEvent:" + event.info.getId() + " " +
                event.info.getDesc() + " " + event.isChanged);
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

        // Ignores the category already selected, which includes category 0 on a first call because
        // mSelectCurrentClassifyPos starts at 0. For a password-protected category, while
        // isNeedPwd is set, the list is left empty; otherwise it is filled and its first row
        // selected.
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

        // A password of "0" counts as no password.
        if (pa.isNeedPwd && !TextUtils.isEmpty(data.getPwd()) && !"0".equals(data.getPwd())) {
            pa.mRightProgramAdapter.notifyDataSetChanged();
        } else {
            pa.rightProList.addAll(LiveChannelData.getChannels(pos));
            // marks the channel playing, if any
            pa.mRightProgramAdapter.notifyDataSetChanged(pa.now_video != null ? pa.now_video.getOrder() : null);
            pa.mRightProgramListView.setSelection(0);
        }
    }

    /**
     * 取出指定类型的直播重试配置，没有配置时使用默认值
     */
    public final ConfigLiveRetry getLiveRetry(int type) {
        // Finds the retry entry of this type in the server config. If none matches, it builds a
        // default with 30 retries for type 1 and 18 for any other type, each with a 10000 ms delay
        // and a fixed maintenance URL. Without a config it returns null.
        Config config = DLService.config;
        ConfigLiveRetry retry = null;
        if (config != null) {
            List<ConfigLiveRetry> liveRetrys = config.getLive_retrys();
            boolean found = false;
            if (liveRetrys != null) {
                int size = liveRetrys.size();
                for (int i = 0; i < size; i++) {
                    retry = liveRetrys.get(i);
                    if (type == retry.getType()) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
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

        // A non-null list refreshes the guide panel when the panel is in use and the alias is the
        // highlighted channel's. It also replaces the playing channel's guide when the alias
        // matches. A null list clears the same places instead.
        logger.log("getEpgOnSuccess:" + alias + " " + mCurDate + " now:" + (now_video != null ? now_video.getAlias() : null) +
                " cur:" + (mCurLiveChannelInfo != null ? mCurLiveChannelInfo.getAlias() : null) + " size:" + (epgItemDatas != null ? epgItemDatas.size() : null));
        if (epgItemDatas != null) {
            if (mListLinearLayout.getVisibility() == View.VISIBLE &&
                    (mRightEpgDateListView.getVisibility() == View.VISIBLE || mRightProgramSelectedToChangeEpg)) {
                // Replies for any other alias leave the panel unchanged.
                if (mCurLiveChannelInfo == null || !alias.equals(mCurLiveChannelInfo.getAlias())) {
                    return;
                }

                epgList.clear();
                epgList.addAll(epgItemDatas);

                // An empty result shows the empty-result text. Otherwise MSG_EPG_SHOW picks out
                // the entries of the selected date.
                if (epgItemDatas.isEmpty()) {
                    epgListOfOneDay.clear();
                    mRightEpgAdapter.notifyDataSetChanged();
                    mTvEpg1.setText(R.string.result_is_empty);
                    mTvEpg1.setVisibility(View.VISIBLE);
                } else {
                    epgHandler.sendEmptyMessage(MSG_EPG_SHOW);
                }
            }
            // The playing channel's EPG is kept separately, so the progress display updates even
            // when the list panel is hidden; with no channel playing there is none.
            if (now_video != null && alias.equals(now_video.getAlias().trim())) {
                now_video_epgList.clear();
                now_video_epgList.addAll(epgItemDatas);

                updateEpgProgress();
            }
        } else {
            logger.log("getEpgOnSuccess:" + alias + " LIST NULL");
            if (mListLinearLayout.getVisibility() == View.VISIBLE &&
                    (mRightEpgDateListView.getVisibility() == View.VISIBLE || mRightProgramSelectedToChangeEpg)) {
                if (mCurLiveChannelInfo == null || !alias.equals(mCurLiveChannelInfo.getAlias())) {
                    return;
                }
                mTvEpg1.setText(R.string.result_is_empty);
                mTvEpg1.setVisibility(View.VISIBLE);

                epgList.clear();
                epgListOfOneDay.clear();
                mRightEpgAdapter.notifyDataSetChanged();
            }
            if (now_video != null && alias.equals(now_video.getAlias().trim())) {
                now_video_epgList.clear();
                updateEpgProgress();
            }
        }

        // When the refresh did not come from moving through the channel list, the banner progress
        // is redrawn as well.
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
        // The chosen source index becomes pathPos, and the channel plays again from that source.
        pathPos = event.pathPos;
        prepareToPlay();
    }

    /**
     * Same effect as resetTimeoutTimer: 10009 is queued 15000 ms ahead, replacing any pending one.
     */
    public static void restartTimeoutCheck(LivePlayerActivity pa, boolean stop) {
        pa.aPlayerHandler.removeMessages(10009);
        pa.aPlayerHandler.sendEmptyMessageDelayed(10009, 15000L);
    }

    /**
     * Code 300 is queued on aPlayerHandler 2000 ms later, replacing any earlier one.
     */
    public static void scheduleStatusCheck(LivePlayerActivity pa) {
        pa.aPlayerHandler.removeMessages(300);
        pa.aPlayerHandler.sendEmptyMessageDelayed(300, 2000L);
    }

    /**
     * 当前频道有播放地址时，延时重新播放
     */
    public static void schedulePlayAgain(final LivePlayerActivity pa, long delayMillis) {
        LiveChannel nowVideo = pa.now_video;
        if (nowVideo != null) {
            List<ChannelUrlItem> urls = LiveChannelData.getChannelUrls(nowVideo.getAlias(), pa.now_video.getUrl());
            if (urls != null && urls.size() > 0) {
                pa.removeDelayedPlayerCheck();
                Message msg = pa.mWorkHandler.obtainMessage();
                msg.what = pa.MSG_INIT;
                // arg1 = 1 tells MSG_INIT that this is a retry, so retries is not reset and no new
                // retry schedule is queued.
                msg.arg1 = 1;
                // Removing the pending MSG_INIT means only the most recent delay stands. Repeated
                // calls postpone the replay instead of stacking it.
                pa.mWorkHandler.removeMessages(pa.MSG_INIT);
                pa.mWorkHandler.sendMessageDelayed(msg, delayMillis);
                pa.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pa.showChannelState(true);
                    }
                });
            } else {
                pa.showMessage(pa.mContext.getString(R.string.play_address_empty));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelNameEvent event) {
        logger.log("ChannelNameEvent:" + event.getChannelname());
        onChannelNameEvent(event);
    }

    /**
     * Stops the P2P session synchronously. resolvePlayUrl passes false because it writes the new
     * cid right after; setVodLoadingFromActivity passes its flag on, and true clears mCid.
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

        // Moves the playing position one step within the playing category and wraps around: with
        // 10 channels, next from 9 gives 0 and previous from 0 gives 9. In an empty category get
        // throws and the catch leaves now_video unchanged. The actual play starts in onKeyUp.
        try {
            //列表界面显示，不做任何操作
            if (mListLinearLayout.getVisibility() == View.VISIBLE || now_video == null) {
                return;
            }

            rightProList.clear();
            rightProList.addAll(LiveChannelData.getChannels(mCurrentClassifyPos));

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
                    int alias = Integer.valueOf(now_video.getAlias());
                    if (!now_video.isIsmatch() && now_video.isHasepg()) {
                        sendChannelSwitchMessage(alias);
                    }
                } catch (Exception e) {
                }
            }

            pathPos = 0;
            logger.log(" ClassifyPos:" + mCurrentClassifyPos + " ChannelPos:" + mCurrentChannelPos + " size:" + rightProList.size());
            showChannelState(true);
            // 110 is PLAYER_READY, the code that scheduleTimeoutCheck uses, so the pending check
            // moves to 1000 ms after this switch.
            aPlayerHandler.removeMessages(110);
            aPlayerHandler.sendEmptyMessageDelayed(110, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the pending 10014 message with one due after delayTime ms. MSG_INIT passes the
     * dllive source timeout here.
     */
    public static void scheduleRetryCheck(LivePlayerActivity pa, long delayTime) {
        pa.aPlayerHandler.removeMessages(10014);
        pa.aPlayerHandler.sendEmptyMessageDelayed(10014, delayTime);
    }

    /**
     * Starts the player at a category and channel position. NEW_TASK lets a non-activity context
     * start it, and onCreate reads exactly these extra names, "channelyPos" included.
     */
    public static void launch(Context context, int pos, int channelPos) {
        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("classifyPos", pos);
        intent.putExtra("channelyPos", channelPos);
        context.startActivity(intent);
    }

    /**
     * The message carries the date in obj and the alias in arg1. Sending it through aPlayerHandler
     * makes that handler its target, and removing code 10011 (MSG_EPG_INIT_DATE) first keeps only
     * the latest request within the 200 ms delay.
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
     * Finds the channel with this order among all channels of category 0 and makes it the playing
     * position. It switches the playing category to 0 and refills rightProList when needed, and
     * returns null when no order matches.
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
                        pa.rightProList.addAll(LiveChannelData.getChannels(pa.mCurrentClassifyPos));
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
        // Stores date as mCurDate for the day filter, sets the panel title and asks the presenter
        // for the guide file at serverUrl plus "pic/epg/" plus the alias; for example, alias 12
        // gives ".../pic/epg/12.json". The alias is passed as a string, the form in which
        // onEpgLoaded and onEpgError compare it with getAlias().
        pa.logger.log(" ClassifyPos:" + pa.mCurrentClassifyPos + " ChannelPos:" + pa.mCurrentChannelPos +
                " CurrentClassifyPos:" + pa.mSelectCurrentClassifyPos + " CurrentChannelPos:" + pa.mSelectCurrentChannelPos +
                " size:" + pa.rightProList.size() + " alias:" + alias + " date:" + date);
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
                    pa.epgHandler.sendEmptyMessage(UPDATE_EPG_CHANNEL_ERROR);
                }
            }
            if (TextUtils.isEmpty(pa.now_video.getAlias())) {
                pa.now_video_epgList.clear();
                pa.updateEpgProgress();
            }
        } else {
            String epgUrl = LiveChannelData.serverUrl + "pic/epg/" + alias + ".json";
            pa.mLivePlayerPresenter.getEpg(epgUrl, alias + "");
        }

    }

    /**
     * Replaces the pending 10009 message with one due in 15000 ms.
     */
    public final void resetTimeoutTimer(boolean stop) {
        aPlayerHandler.removeMessages(10009);
        aPlayerHandler.sendEmptyMessageDelayed(10009, 15000);
    }

    /**
     * 保存卡顿数据
     */
    public static void saveBuffering(LivePlayerActivity activity, long playTime, long utcTime, Buffering buffering) {
        activity.logger.debug("saveBuffering used ms:" + playTime + " " + activity.mPlayUrl);
        int videoType = 0;
        if (!TextUtils.isEmpty(activity.mPlayUrl) && activity.mPlayUrl.startsWith("dlbt://live")) {
            videoType = 3;
        }
        long buffTime = playTime / 1000;
        if (1000 < playTime) {
            // Uploads only when DLService.recordBuffering accepts the entry and the play URL is
            // not the maintenance URL for this channel type.
            if (DLService.recordBuffering(videoType, buffering, buffTime)) {
                if (activity.now_video != null) {
                    try {
                        if (!activity.getLiveRetry(activity.now_video.isIsmatch() ? 1 : 0).getMantenance_url().equals(activity.mPlayUrl)) {
                            UploadBufferings ub = new UploadBufferings();
                            ub.setVideotype(videoType);
                            ub.setVideoid(Integer.valueOf(activity.now_video.getAlias()));
                            ub.setVideoName(activity.now_video.getDname());
                            ub.setUtctime(utcTime / 1000L);
                            ub.setBuffering(buffTime);
                            String mPlayUrl = activity.mPlayUrl;
                            // The source label joins the URL scheme, pathPos and peer count; for
                            // example, a dlbt URL on pathPos 1 with 4 peers gives "dlbt_1_4". A
                            // URL without a colon throws, and the catch skips the upload.
                            ub.setSrc(mPlayUrl.substring(0, mPlayUrl.indexOf(":")) + "_" + activity.pathPos + "_" + activity.mP2pPeerSize);
                            ub.setBufferingtype(buffering.getIndex());

                            DLService.uploadBufferings(ub);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 显示播放器状态
     * @param mediaPlayer
     */
    public final void showPlayerStats(final IjkMediaPlayer mediaPlayer) {
        // Reads the counters on the calling thread, which is the work thread in the MSG_PRINT_FPS
        // loop, and posts only the text update to the UI thread.
        if (mediaPlayer == null || !(mediaPlayer instanceof IjkMediaPlayer)) {
            return;
        }
        float videoOutputFramesPerSecond = mediaPlayer.getVideoOutputFramesPerSecond();
        float videoDecodeFramesPerSecond = mediaPlayer.getVideoDecodeFramesPerSecond();

        long videoCachedDuration = mediaPlayer.getVideoCachedDuration();
        long audioCachedDuration = mediaPlayer.getAudioCachedDuration();
        long videoCachedBytes = mediaPlayer.getVideoCachedBytes();
        long audioCachedBytes = mediaPlayer.getAudioCachedBytes();
        long tcpSpeed = mediaPlayer.getTcpSpeed();
        long bitRate = mediaPlayer.getBitRate();
        long seekLoadDuration = mediaPlayer.getSeekLoadDuration();

        int videoDecoder = mediaPlayer.getVideoDecoder();

        String decoderLabel = "";
        // Decoder code 1 is labelled SF and code 2 HW; other values leave a blank.
        switch (videoDecoder) {
            case 1:
                decoderLabel += "SF";
                break;
            case 2:
                decoderLabel += "HW";
                break;
            default:
                decoderLabel += " ";
                break;
        }

        // The bit rate is divided by 1000 with two decimals, so 2500000 prints "2500.00 kbs".
        final String fps = new StringBuilder(decoderLabel)
                .append("\r\nfps ")
                .append(String.format(Locale.US, "%.2f / %.2f", videoDecodeFramesPerSecond, videoOutputFramesPerSecond))
                .append("\r\nv_cache ")
                .append(String.format(Locale.US, "%s, %s", DecodeInfoUtils.formatDuration(videoCachedDuration), DecodeInfoUtils.formatSize(videoCachedBytes)))
                .append("\na_cache ")
                .append(String.format(Locale.US, "%s, %s", DecodeInfoUtils.formatDuration(audioCachedDuration), DecodeInfoUtils.formatSize(audioCachedBytes)))
                .append("\nseek_load_cost ")
                .append(String.format(Locale.US, "%d ms", seekLoadDuration))
                .append("\ntcp_speed ")
                .append(String.format(Locale.US, "%s", DecodeInfoUtils.formatSpeed(tcpSpeed, 1000L)))
                .append("\nbit_rate ")
                .append(String.format(Locale.US, "%.2f kbs", bitRate / 1000f))
                .toString();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textView = mTvFps;
                if (null != textView) {
                    if (textView.getVisibility() != View.VISIBLE) {
                        mTvFps.setVisibility(View.VISIBLE);
                    }
                    textView.setText(fps);
                }
            }
        });

    }


    /**
     * 搜索回调
     * @param e
     */
    public final void onChannelNameEvent(ChannelNameEvent e) {
        // A channel name event closes the list and every open popup, then opens the search dialog
        // with that name. A null event or an empty name does nothing.
        if (e != null
                && !TextUtils.isEmpty(e.getChannelname())) {

            showListView(false);

            try{
                if (mResourcesPopupWindow != null) {
                    mResourcesPopupWindow.dismiss();
                }
            } catch (Exception ignored){}

            try{
                if (mDecodePopupWindow != null) {
                    mDecodePopupWindow.dismiss();
                }
            } catch (Exception ignored){}

            try{
                if (mComplaintPopupWindow != null) {
                    mComplaintPopupWindow.dismiss();
                }
            } catch (Exception ignored){}

            try{
                if (mTimeZonePopupWindow != null) {
                    mTimeZonePopupWindow.dismiss();
                }
            } catch (Exception ignored){}

            try{
                if (mSettingsPopupWindow != null) {
                    mSettingsPopupWindow.dismiss();
                }
            } catch (Exception ignored){}

            try{
                if (mEpgStylePopupWindow != null) {
                    mEpgStylePopupWindow.dismiss();
                }
            } catch (Exception ignored){}

            showSearchDialog(e.getChannelname());

        }
    }

    /**
     * Called from MSG_INIT on the work thread. It initialises the P2P module, takes the channel id
     * from the dlbt URI or, when no URI is given, from p2pCid, stops the previous session, stores
     * the new id in mCid and asks the module for a play URL. It returns null when init fails or
     * the id is negative; an empty URL is returned unchanged after a toast.
     */
    public final String resolvePlayUrl(String videoUrl, int p2pCid) {
        long t = 0;

        t = System.currentTimeMillis();
        int ret = MyApplication.instance.initTordarelP2PLive();
        logger.debug("init:" + ret + " used ms:" + (System.currentTimeMillis() - t));
        if (0 != ret) {
            Toast.makeText(mContext, "Live auth failed " + ret, Toast.LENGTH_LONG).show();
            return null;
        }

        int cid = -1;
        String url = null;
        if (!TextUtils.isEmpty(videoUrl)) {
            t = System.currentTimeMillis();
            cid = MyApplication.instance.getP2PLiveModule().parseCidFromDlbtUri(videoUrl);
            logger.debug("cid:" + cid + " used ms:" + (System.currentTimeMillis() - t));
        } else {
            cid = p2pCid;
        }

        if (cid < 0) {
            Toast.makeText(this, "channel id invalid", Toast.LENGTH_SHORT).show();
            return null;
        }

        t = System.currentTimeMillis();
        // Passes false because mCid is overwritten on the next line anyway.
        stopP2PPlay(false);
        logger.debug("stop:" + mCid + " " + cid + " used ms:" + (System.currentTimeMillis() - t));
        mCid = cid + "";

        t = System.currentTimeMillis();
        url = MyApplication.instance.getP2PLiveModule().getPlayUrl("token", cid + "");
        logger.debug("used ms:" + (System.currentTimeMillis() - t) + " url:" + url);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, R.string.play_address_empty, Toast.LENGTH_SHORT).show();
        } else {
            // A non-empty URL starts the status poll loop.
            scheduleP2pStatus();
            return url;
        }
        return url;
    }

    /**
     * 统计P2P状态，下载量增长时保存与上次记录的差值
     */
    public static void onP2pStatus(LivePlayerActivity activity, P2PLiveStatusInfo info) {
        // Each poll adds one to the loop counter. After 30 or more polls, if download grew by more
        // than 1024 past the last saved value, the differences are stored through
        // UploadLiveShareDao and the baseline moves up; for example, 5000 then 8000 saves 3000 and
        // resets the counter. A growth of 1024 or less keeps counting, and every later poll checks
        // again.
        activity.mGetP2pStatusLoop++;
        // Nothing is counted without a status, a playing channel or a download figure.
        if (info != null && activity.now_video != null && !TextUtils.isEmpty(info.getDownload())) {
            int peerSize;
            // Each field is parsed on its own, and a missing or malformed value counts as 0.
            if (info.getPeer_size() != null) {
                try {
                    peerSize = Integer.valueOf(info.getPeer_size());
                } catch (Exception e) {
                    peerSize = 0;
                }
            } else {
                peerSize = 0;
            }
            long download;
            if (info.getDownload() != null) {
                try {
                    download = Long.valueOf(info.getDownload());
                } catch (Exception e) {
                    download = 0L;
                }
            } else {
                download = 0L;
            }
            long downloadP2p;
            if (info.getDownload_p2p() != null) {
                try {
                    downloadP2p = Long.valueOf(info.getDownload_p2p());
                } catch (Exception e) {
                    downloadP2p = 0L;
                }
            } else {
                downloadP2p = 0L;
            }
            String uploadText = info.getUpload();
            long upload;
            if (uploadText != null) {
                try {
                    // 只取小数点前的整数部分
                    int dotIndex = uploadText.indexOf(".");
                    if (-1 != dotIndex) {
                        upload = Long.valueOf(uploadText.substring(0, dotIndex));
                    } else {
                        upload = Long.valueOf(uploadText);
                    }
                } catch (Exception e) {
                    upload = 0L;
                }
            } else {
                upload = 0L;
            }
            long dupSrvCnt;
            if (info.getDup_srv_cnt() != null) {
                try {
                    dupSrvCnt = Long.valueOf(info.getDup_srv_cnt());
                } catch (Exception e) {
                    dupSrvCnt = 0L;
                }
            } else {
                dupSrvCnt = 0L;
            }
            long dupDataCount;
            if (info.getDup_data_count() != null) {
                try {
                    dupDataCount = Long.valueOf(info.getDup_data_count());
                } catch (Exception e) {
                    dupDataCount = 0L;
                }
            } else {
                dupDataCount = 0L;
            }
            long downloadServerCnt;
            if (info.getDownload_server_cnt() != null) {
                try {
                    downloadServerCnt = Long.valueOf(info.getDownload_server_cnt());
                } catch (Exception e) {
                    downloadServerCnt = 0L;
                }
            } else {
                downloadServerCnt = 0L;
            }
            int reqCnt;
            if (info.getReq_cnt() != null) {
                try {
                    reqCnt = Integer.valueOf(info.getReq_cnt());
                } catch (Exception e) {
                    reqCnt = 0;
                }
            } else {
                reqCnt = 0;
            }
            int failCnt;
            if (info.getFail_cnt() != null) {
                try {
                    failCnt = Integer.valueOf(info.getFail_cnt());
                } catch (Exception e) {
                    failCnt = 0;
                }
            } else {
                failCnt = 0;
            }
            int dropCnt;
            if (info.getDrop_cnt() != null) {
                try {
                    dropCnt = Integer.valueOf(info.getDrop_cnt());
                } catch (Exception e) {
                    dropCnt = 0;
                }
            } else {
                dropCnt = 0;
            }
            int resendTimes;
            if (info.getResend_times() != null) {
                try {
                    resendTimes = Integer.valueOf(info.getResend_times());
                } catch (Exception e) {
                    resendTimes = 0;
                }
            } else {
                resendTimes = 0;
            }
            if (activity.mPreUploadLiveShare == null) {
                activity.mPreUploadLiveShare = new UploadLiveShare();
            }
            if (activity.mUploadLiveShare == null) {
                activity.mUploadLiveShare = new UploadLiveShare();
            }
            // At the 1000 ms poll interval, 30 polls take about half a minute.
            if (activity.mGetP2pStatusLoop >= 30) {
                activity.logger.debug("Alias:" + activity.mUploadLiveShare.getAlias() + " vs "
                        + activity.mPreUploadLiveShare.getAlias());
                // When the latest record belongs to an alias other than that of a set baseline,
                // the baseline is cleared and nothing is saved on this poll.
                if (activity.mUploadLiveShare.getAlias() != activity.mPreUploadLiveShare.getAlias()
                        && activity.mPreUploadLiveShare.getAlias() != 0) {
                    activity.mPreUploadLiveShare.cleanData();
                } else {
                    long downloadDelta = download - activity.mPreUploadLiveShare.getDownload();
                    if (downloadDelta > 1024L) {
                        activity.mGetP2pStatusLoop = 0;
                        int alias = -1;
                        try {
                            alias = Integer.valueOf(activity.now_video.getAlias());
                        } catch (Exception e) {}
                        if (-1 != alias) {
                            activity.mUploadLiveShare.setUid(info.getUid());
                            activity.mUploadLiveShare.setAlias(alias);
                            activity.mUploadLiveShare.setChannel_name(activity.now_video.getDname());
                            activity.mUploadLiveShare.setPeer_size(peerSize);
                            activity.mUploadLiveShare.setDownload(download);
                            activity.mUploadLiveShare.setDownload_p2p(downloadP2p);
                            activity.mUploadLiveShare.setUpload(upload);
                            activity.mUploadLiveShare.setDup_srv_cnt(dupSrvCnt);
                            activity.mUploadLiveShare.setDup_data_count(dupDataCount);
                            activity.mUploadLiveShare.setDownload_server_cnt(downloadServerCnt);
                            activity.mUploadLiveShare.setReq_cnt(reqCnt);
                            activity.mUploadLiveShare.setFail_cnt(failCnt);
                            activity.mUploadLiveShare.setDrop_cnt(dropCnt);
                            activity.mUploadLiveShare.setResend_times(resendTimes);
                            activity.logger.debug("c:" + activity.mUploadLiveShare.toString());
                            activity.logger.debug("p:" + activity.mPreUploadLiveShare.toString());
                            UploadLiveShare share = new UploadLiveShare();
                            share.setUid(info.getUid());
                            share.setAlias(alias);
                            share.setChannel_name(activity.now_video.getDname());
                            share.setPeer_size(peerSize);
                            // Byte counters are stored as differences from the baseline. The
                            // request, fail, drop and resend counts are stored as reported.
                            share.setDownload(downloadDelta);
                            share.setDownload_p2p(downloadP2p - activity.mPreUploadLiveShare.getDownload_p2p());
                            share.setUpload(upload - activity.mPreUploadLiveShare.getUpload());
                            share.setDup_srv_cnt(dupSrvCnt - activity.mPreUploadLiveShare.getDup_srv_cnt());
                            share.setDup_data_count(dupDataCount - activity.mPreUploadLiveShare.getDup_data_count());
                            share.setDownload_server_cnt(downloadServerCnt
                                    - activity.mPreUploadLiveShare.getDownload_server_cnt());
                            share.setReq_cnt(reqCnt);
                            share.setFail_cnt(failCnt);
                            share.setDrop_cnt(dropCnt);
                            share.setResend_times(resendTimes);
                            UploadLiveShareDao.getInstance().saveOrUpdate(share);
                            activity.logger.debug("s:" + share.toString());
                            // The baseline takes the latest cumulative values for the next
                            // difference.
                            activity.mPreUploadLiveShare.setUid(info.getUid());
                            activity.mPreUploadLiveShare.setAlias(activity.mUploadLiveShare.getAlias());
                            activity.mPreUploadLiveShare.setChannel_name(activity.mUploadLiveShare.getChannel_name());
                            activity.mPreUploadLiveShare.setPeer_size(activity.mUploadLiveShare.getPeer_size());
                            activity.mPreUploadLiveShare.setDownload(activity.mUploadLiveShare.getDownload());
                            activity.mPreUploadLiveShare.setDownload_p2p(activity.mUploadLiveShare.getDownload_p2p());
                            activity.mPreUploadLiveShare.setUpload(activity.mUploadLiveShare.getUpload());
                            activity.mPreUploadLiveShare.setDup_srv_cnt(activity.mUploadLiveShare.getDup_srv_cnt());
                            activity.mPreUploadLiveShare.setDup_data_count(activity.mUploadLiveShare.getDup_data_count());
                            activity.mPreUploadLiveShare.setDownload_server_cnt(activity.mUploadLiveShare.getDownload_server_cnt());
                            activity.mPreUploadLiveShare.setReq_cnt(reqCnt);
                            activity.mPreUploadLiveShare.setFail_cnt(failCnt);
                            activity.mPreUploadLiveShare.setDrop_cnt(dropCnt);
                            activity.mPreUploadLiveShare.setResend_times(resendTimes);
                        }
                    }
                }
            }
        }
    }

    /**
     * 记录最近切换的频道，只保留两个
     */
    public final void addSwitchLiveChannel(LiveChannel channel) {
        // Needs the two-entry list that MSG_INIT creates. A new order drops the oldest entry and
        // appends: [A, B] then C gives [B, C], while C again leaves it unchanged. The media keys
        // play entry 0, so from [B, C] they play B, which gives [C, B] and toggles between the
        // last two channels.
        if (channel != null) {
            logger.debug("" + mSwitchLiveChannels.get(0).toString());
            logger.debug("" + mSwitchLiveChannels.get(1).toString());
            if (!mSwitchLiveChannels.get(1).getOrder().equals(channel.getOrder())) {
                mSwitchLiveChannels.remove(0);
                mSwitchLiveChannels.add(channel);
                logger.debug("+" + mSwitchLiveChannels.get(0).toString());
                logger.debug("+" + mSwitchLiveChannels.get(1).toString());
            }
        }
    }

    /**
     * Queues code 401 on aPlayerHandler with the retry config and the first flag in arg1,
     * replacing any pending one. It is due after 1000 ms for a first attempt and after 10 ms
     * otherwise.
     */
    public static void scheduleLiveRetry(LivePlayerActivity activity, final boolean first, ConfigLiveRetry configLiveRetry) {
        if (activity.aPlayerHandler != null) {
            activity.aPlayerHandler.removeMessages(401);
            Message msg = activity.aPlayerHandler.obtainMessage();
            msg.what = 401;
            msg.obj = configLiveRetry;
            msg.arg1 = (first ? 1 : 0);
            activity.aPlayerHandler.sendMessageDelayed(msg, first ? 1000L : 10L);
        }
    }

    public static void showMantenanceView(LivePlayerActivity activity, final int type, boolean isShow, ConfigLiveRetry configLiveRetry) {
        activity.logger.debug("showMantenanceView:" + type + " " + isShow + " " + configLiveRetry);
        if (activity.mIvMantenance != null) {
            if (isShow) {
                activity.mIvMantenance.setVisibility(View.VISIBLE);
                // type 1 selects the match placeholder image. Any other value selects the normal
                // one.
                if (type == 1) {
                    Glide.with(activity.mContext)
                            .load(configLiveRetry.getMantenance_pic()).apply(RequestOptions.placeholderOf(R.drawable.mantenance_match)).into(activity.mIvMantenance);
                } else {
                    Glide.with(activity.mContext)
                            .load(configLiveRetry.getMantenance_pic()).apply(RequestOptions.placeholderOf(R.drawable.mantenance_normal)).into(activity.mIvMantenance);
                }

                // An http URL clears the buffer text. Any other URL shows the caption followed by
                // buffer, prepared count and retries joined with dots; for example, buffer 45,
                // count 1 and retries 3 give "45.1.3" after the caption.
                if (!TextUtils.isEmpty(activity.mPlayUrl) && activity.mPlayUrl.startsWith("http")) {
                    if (activity.mTvStreamBuf != null) {
                        activity.mTvStreamBuf.setText("");
                    }
                } else {
                    if (activity.mTvStreamBuf != null) {
                        activity.mTvStreamBuf.setText(activity.getString(R.string.stream_buf) + activity.mBuffer + "."
                                + activity.mTvOnPrepared + "." + activity.retries);
                    }
                }
            } else {
                activity.mIvMantenance.setVisibility(View.INVISIBLE);
            }
        }
    }



    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * A channel picked in the search dialog becomes the playing channel at position order minus 1
     * in category 0; for example, order "15" gives position 14. It plays from its first source,
     * and its order must be numeric.
     */
    private class MyDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == null) {
                return;
            }
            getLogger(LivePlayerActivity.this).debug("getRequestId:" + ((BaseDialog) dialog).getRequestId());
            switch (((BaseDialog) dialog).getRequestId()) {
                case DIALOG_SEARCH_CHANNEL_REQID:
                    SearchChannelDialog searchDialog = (SearchChannelDialog) dialog;
                    if (searchDialog.getLiveProgram() != null) {
                        setNowVideo(LivePlayerActivity.this, searchDialog.getLiveProgram());
                        setCurrentChannelPos(LivePlayerActivity.this,
                                Integer.valueOf(getNowVideo(LivePlayerActivity.this).getOrder()).intValue() - 1);
                        setCurrentClassifyPos(LivePlayerActivity.this, 0);
                        setPathPos(LivePlayerActivity.this, 0);
                        runPrepareToPlay(LivePlayerActivity.this);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Runs on mWorkThread's looper and changes the activity's state through the static helpers.
     */
    class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            getLogger(LivePlayerActivity.this).debug(" mWorkHandler msg.what=" + msg.what + " " + msg.arg1);
            switch (msg.what) {
                case MSG_INIT: {
                    // play the current channel
                    long time = System.currentTimeMillis();
                    // Each play starts with fresh timing and P2P counters. The pending status poll
                    // is cancelled until a P2P play schedules a new one.
                    setBeginTime(LivePlayerActivity.this, time);
                    setP2pStatus(LivePlayerActivity.this, "");
                    setP2pDownloadSpeed(LivePlayerActivity.this, 0);
                    setP2pDownload(LivePlayerActivity.this, 0L);
                    setP2pDownloadP2p(LivePlayerActivity.this, 0L);
                    setP2pUpload(LivePlayerActivity.this, 0L);
                    setP2pPeerSize(LivePlayerActivity.this, 0);
                    setGetP2pStatusLoop(LivePlayerActivity.this, 0);
                    if (getUploadLiveShare(LivePlayerActivity.this) != null) {
                        getUploadLiveShare(LivePlayerActivity.this).cleanData();
                    }

                    cancelWorkTask(LivePlayerActivity.this);
                    if (getNowVideo(LivePlayerActivity.this) == null) {
                        return;
                    }
                    // prepareToPlay sends arg1 0 and schedulePlayAgain sends 1. Any value other
                    // than 1 marks a fresh play, which resets retries to 1 and queues an immediate
                    // retry schedule with no config.
                    int retryNum = msg.arg1;
                    List<ChannelUrlItem> channelUrlList = LiveChannelData.getChannelUrls(
                            getNowVideo(LivePlayerActivity.this).getAlias(),
                            getNowVideo(LivePlayerActivity.this).getUrl());
                    if (channelUrlList == null || channelUrlList.size() <= 0) {
                        invokeSuperMethod(LivePlayerActivity.this,
                                getActivityContext(LivePlayerActivity.this).getString(R.string.play_address_empty));
                        return;
                    }
                    String name;
                    String address;
                    int match = getNowVideo(LivePlayerActivity.this).isIsmatch() ? 1 : 0;
                    if (1 != retryNum) {
                        setRetries(LivePlayerActivity.this, 1);
                        scheduleLiveRetry(LivePlayerActivity.this, false, null);
                    }
                    // Past the last source the channel plays the maintenance URL for its type: 1
                    // for match channels, 0 otherwise.
                    if (getPathPos(LivePlayerActivity.this) >= channelUrlList.size()) {
                        name = "Mantenance";
                        address = fetchLiveRetryConfig(LivePlayerActivity.this, match).getMantenance_url();
                    } else {
                        ChannelUrlItem channelUrlItem = channelUrlList.get(getPathPos(LivePlayerActivity.this));
                        name = channelUrlItem.getName();
                        address = channelUrlItem.getPath();
                    }
                    getLogger(LivePlayerActivity.this).debug("toPlay:" + getNowVideo(LivePlayerActivity.this).getOrder()
                            + "/" + getNowVideo(LivePlayerActivity.this).getAlias() + " " + name + "--" + match
                            + "--" + address);
                    if (TextUtils.isEmpty(address)) {
                        Toast.makeText(getActivityContext(LivePlayerActivity.this), R.string.play_address_empty,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The first play fills the history with the same channel twice; later plays
                    // shift it.
                    if (getSwitchLiveChannels(LivePlayerActivity.this) == null) {
                        setSwitchLiveChannels(LivePlayerActivity.this, new ArrayList(2));
                        getSwitchLiveChannels(LivePlayerActivity.this).add(getNowVideo(LivePlayerActivity.this));
                        getSwitchLiveChannels(LivePlayerActivity.this).add(getNowVideo(LivePlayerActivity.this));
                    } else {
                        invokeRecordSwitchChannel(LivePlayerActivity.this, getNowVideo(LivePlayerActivity.this));
                    }
                    // An override play URL may be read once from the Downloads folder; "1" means none
                    if (getTvPlayUrl(LivePlayerActivity.this) == null) {
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/tvplayurl");
                        if (file.isFile() && file.exists()) {
                            try {
                                FileReader fr = new FileReader(file);
                                BufferedReader br = new BufferedReader(fr);
                                String s = br.readLine();
                                br.close();
                                setTvPlayUrl(LivePlayerActivity.this, s.trim());
                            } catch (Exception e) {
                                setTvPlayUrl(LivePlayerActivity.this, "1");
                            }
                        } else {
                            setTvPlayUrl(LivePlayerActivity.this, "1");
                        }
                    }
                    // A non-empty first line other than "1" replaces the chosen address for every
                    // play.
                    if (!TextUtils.isEmpty(getTvPlayUrl(LivePlayerActivity.this))) {
                        if (!"1".equals(getTvPlayUrl(LivePlayerActivity.this))) {
                            address = getTvPlayUrl(LivePlayerActivity.this);
                        }
                    }
                    // tvbus_prepared is multiplied by 1000, so 45 becomes 45000 ms.
                    // MSG_TVBUS_ON_PREPARED fires that long after this play.
                    long time_out = 60000;
                    try {
                        Config config = DLService.config;
                        if (config.getBuff().getTvbus_prepared() > 0) {
                            time_out = config.getBuff().getTvbus_prepared() * 1000;
                        }
                    } catch (Exception e) {
                    }
                    getLogger(LivePlayerActivity.this).info("tvbus_on_prepared:" + time_out);
                    scheduleWorkMessage(LivePlayerActivity.this, time_out);
                    setPlayUrl(LivePlayerActivity.this, address);
                    int playStat = 0;
                    int orderCh = 0;
                    if (AppInfo.enableChannelOrderCheck) {
                        try {
                            orderCh = Integer.valueOf(getNowVideo(LivePlayerActivity.this).getOrder());
                        } catch (Exception e) {
                        }
                    }
                    // channels ordered 30..40 are played through the dllive path by their order
                    if (AppInfo.enableChannelOrderCheck && 30 <= orderCh && 40 >= orderCh) {
                        playStat = 1;
                    }
                    if (playStat != 0 || address.startsWith("dlbt://live")) {
                        // dllive_src_timeout is used as a delay in ms without scaling, with 30000
                        // as the default.
                        long timeDlliveSrcTimeout = 30000;
                        try {
                            Config config = DLService.config;
                            if (0 < config.getBuff().getDllive_src_timeout()) {
                                timeDlliveSrcTimeout = config.getBuff().getDllive_src_timeout();
                            }
                        } catch (Exception e) {
                        }
                        scheduleRetryCheck(LivePlayerActivity.this, timeDlliveSrcTimeout);
                        scheduleP2pStatus();
                        // For a channel in the order window the address is dropped and the order
                        // becomes the P2P id. Otherwise orderCh is set to zero and the id comes
                        // from the address.
                        if (playStat == 0) {
                            orderCh = 0;
                        }
                        if (playStat != 0) {
                            address = null;
                        }
                        String playPath = invokeResolvePlayUrl(LivePlayerActivity.this, address, orderCh);
                        // A failed resolve has already shown its toast. No play starts and
                        // isPlayed keeps its value.
                        if (TextUtils.isEmpty(playPath)) {
                            return;
                        }
                        getVideoView(LivePlayerActivity.this).play(getDecodeInfo(LivePlayerActivity.this).getPlayerType(),
                                getDecodeInfo(LivePlayerActivity.this).getDecodeType(), playPath, 0);
                    } else {
                        // Stops any running P2P session and clears mCid before playing a direct
                        // address.
                        setVodLoadingFromActivity(LivePlayerActivity.this, true);
                        getVideoView(LivePlayerActivity.this).play(getDecodeInfo(LivePlayerActivity.this).getPlayerType(),
                                getDecodeInfo(LivePlayerActivity.this).getDecodeType(), address, 0);
                    }
                    setPlayed(LivePlayerActivity.this, true);
                    break;
                }
                // Resume and pause are passed to VideoPlayer only when it exists.
                case MSG_START:
                case MSG_ON_RESUME:
                    if (getVideoView(LivePlayerActivity.this) != null) {
                        getVideoView(LivePlayerActivity.this).start();
                    }
                    break;
                case MSG_PAUSE:
                case MSG_ON_PAUSE:
                    if (getVideoView(LivePlayerActivity.this) != null) {
                        getVideoView(LivePlayerActivity.this).pause();
                    }
                    break;
                // Prepares the current play again with the decoder chosen in the DecodeEvent.
                case MSG_SWICH_DECODE:
                    setBeginTime(LivePlayerActivity.this, System.currentTimeMillis());
                    if (getVideoView(LivePlayerActivity.this) != null) {
                        getVideoView(LivePlayerActivity.this).prepare(getDecodeInfo(LivePlayerActivity.this).getPlayerType(),
                                getDecodeInfo(LivePlayerActivity.this).getDecodeType());
                    }
                    break;
                case MSG_ON_STOP:
                    if (getVideoView(LivePlayerActivity.this) != null) {
                        getVideoView(LivePlayerActivity.this).stop();
                    }
                    break;
                case MSG_ON_DESTROY:
                    if (getVideoView(LivePlayerActivity.this) != null) {
                        getVideoView(LivePlayerActivity.this).reset(false, true);
                    }
                    break;
                case MSG_PRINT_FPS:
                    // The FPS step reschedules itself every 1000 ms. The loop ends once isShowFps
                    // is false or the handler is gone.
                    if (isShowFps(LivePlayerActivity.this)) {
                        invokeAttachPlayer(LivePlayerActivity.this, getIjkMediaPlayer(LivePlayerActivity.this));
                        if (getWorkHandler(LivePlayerActivity.this) != null) {
                            getWorkHandler(LivePlayerActivity.this).sendEmptyMessageDelayed(MSG_PRINT_FPS, 1000);
                        }
                    }
                    break;
                // Fires time_out ms after MSG_INIT. If mTvOnPrepared is exactly 1 by then, a
                // buffering record covering that whole time is saved.
                case MSG_TVBUS_ON_PREPARED: {
                    long time_out;
                    try {
                        Config config = DLService.config;
                        if (config.getBuff().getTvbus_prepared() > 0) {
                            time_out = config.getBuff().getTvbus_prepared() * 1000;
                        } else {
                            time_out = 60000;
                        }
                    } catch (Exception e) {
                        time_out = 60000;
                    }
                    getLogger(LivePlayerActivity.this).info("tvbus_on_prepared:" + time_out + " "
                            + getTvOnPrepared(LivePlayerActivity.this));
                    if (1 == getTvOnPrepared(LivePlayerActivity.this)) {
                        saveBuffering(LivePlayerActivity.this, time_out, getBeginTime(LivePlayerActivity.this),
                                Buffering.TVBUS_ON_PREPARED);
                    }
                    break;
                }
                case MSG_GET_P2PSTATUS: {
                    // poll the P2P status of the current stream
                    int peerSize = 0;
                    setP2pStatus(LivePlayerActivity.this, null);
                    if (!TextUtils.isEmpty(getCid(LivePlayerActivity.this))) {
                        try {
                            // A non-numeric cid throws and is caught below. That also ends the
                            // poll loop, because scheduleP2pStatus is not reached.
                            long lCid = Integer.valueOf(getCid(LivePlayerActivity.this)).intValue();
                            if (0 < lCid) {
                                setP2pStatus(LivePlayerActivity.this, MyApplication.instance.getP2PLiveModule()
                                        .getP2PStatusInfo(getCid(LivePlayerActivity.this)));
                                try {
                                    P2PLiveStatusInfo statusInfo = getGson(LivePlayerActivity.this)
                                            .fromJson(getP2pStatus(LivePlayerActivity.this), P2PLiveStatusInfo.class);
                                    if (statusInfo != null) {
                                        getLogger(LivePlayerActivity.this).info(getCid(LivePlayerActivity.this) + " "
                                                + getP2pStatusLoop(LivePlayerActivity.this) + " "
                                                + statusInfo.toString());
                                        try {
                                            // Share statistics are collected only when the config
                                            // enables dlliveshare.
                                            if (DLService.config != null && DLService.config.getBuff().getDlliveshare() != 0) {
                                                onP2pStatus(LivePlayerActivity.this, statusInfo);
                                            }
                                        } catch (Exception e) {
                                        }
                                        long p2pDownload;
                                        if (statusInfo.getPeer_size() != null) {
                                            try {
                                                peerSize = Integer.valueOf(statusInfo.getPeer_size()).intValue();
                                                setP2pPeerSize(LivePlayerActivity.this, peerSize);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (statusInfo.getDownload() != null) {
                                            try {
                                                p2pDownload = Long.valueOf(statusInfo.getDownload()).longValue();
                                                setP2pDownload(LivePlayerActivity.this, p2pDownload);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (statusInfo.getDownload_p2p() != null) {
                                            try {
                                                p2pDownload = Long.valueOf(statusInfo.getDownload_p2p()).longValue();
                                                setP2pDownloadP2p(LivePlayerActivity.this, p2pDownload);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        String upload = statusInfo.getUpload();
                                        if (upload != null) {
                                            try {
                                                // Only the integer part of upload is kept, e.g.
                                                // "2048.7" becomes 2048, and "2048" stays 2048.
                                                int index = upload.indexOf(".");
                                                if (-1 != index) {
                                                    upload = upload.substring(0, index);
                                                }
                                                p2pDownload = Long.valueOf(upload).longValue();
                                                setP2pUpload(LivePlayerActivity.this, p2pDownload);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (statusInfo.getDownload_speed() != null) {
                                            try {
                                                // peerSize is reused here to hold the download
                                                // speed.
                                                peerSize = Integer.valueOf(statusInfo.getDownload_speed()).intValue();
                                                setP2pDownloadSpeed(LivePlayerActivity.this, peerSize);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The counters are kept in units of 1024, so 3145728
                                        // becomes 3072.
                                        setP2pDownload(LivePlayerActivity.this, getP2pDownload(LivePlayerActivity.this) / 1024);
                                        setP2pDownloadP2p(LivePlayerActivity.this, getP2pDownloadP2p(LivePlayerActivity.this) / 1024);
                                        setP2pUpload(LivePlayerActivity.this, getP2pUpload(LivePlayerActivity.this) / 1024);
                                        setP2pDownloadSpeed(LivePlayerActivity.this, getP2pDownloadSpeed(LivePlayerActivity.this) / 1024);
                                        getLogger(LivePlayerActivity.this).info(getP2pPeerSize(LivePlayerActivity.this) + " "
                                                + getP2pDownloadSpeed(LivePlayerActivity.this) + " "
                                                + getP2pDownload(LivePlayerActivity.this) + " "
                                                + getP2pDownloadP2p(LivePlayerActivity.this) + " "
                                                + getP2pUpload(LivePlayerActivity.this));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                getLogger(LivePlayerActivity.this).info(getCid(LivePlayerActivity.this) + " "
                                        + getResolution(LivePlayerActivity.this));
                                // The log view is updated only while mShowDLLog is on, but the
                                // stream-start line is updated on every poll.
                                if (getPlayerHandler(LivePlayerActivity.this) != null) {
                                    if (isShowDlLog(LivePlayerActivity.this)) {
                                        getPlayerHandler(LivePlayerActivity.this).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (LivePlayerActivity.this.mTvLog != null) {
                                                    if (LivePlayerActivity.this.mTvLog.getVisibility() != View.VISIBLE) {
                                                        LivePlayerActivity.this.mTvLog.setVisibility(View.VISIBLE);
                                                    }
                                                    LivePlayerActivity.this.mTvLog.setText(""
                                                            + getCid(LivePlayerActivity.this) + " "
                                                            + getResolution(LivePlayerActivity.this) + " "
                                                            + getP2pStatus(LivePlayerActivity.this));
                                                }
                                            }
                                        });
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (LivePlayerActivity.this.mTvStreamStart != null) {
                                                LivePlayerActivity.this.mTvStreamStart.setText("P:"
                                                        + getP2pPeerSize(LivePlayerActivity.this) + "."
                                                        + getP2pDownloadSpeed(LivePlayerActivity.this) + "."
                                                        + (0 < getP2pDownload(LivePlayerActivity.this)
                                                        ? (getP2pDownloadP2p(LivePlayerActivity.this) * 100)
                                                        / getP2pDownload(LivePlayerActivity.this) : 0L) + "."
                                                        + (0 < getP2pDownload(LivePlayerActivity.this)
                                                        ? (getP2pUpload(LivePlayerActivity.this) * 100)
                                                        / getP2pDownload(LivePlayerActivity.this) : 0L));
                                            }
                                        }
                                    });
                                }
                                // Reached only with a positive cid, so the loop continues while a
                                // P2P session is set.
                                scheduleP2pStatus();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // setVodLoadingFromActivity(true) stops the P2P session and clears mCid.
                case MSG_STOP_P2PSYNC:
                    setVodLoadingFromActivity(LivePlayerActivity.this, true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
