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
import core.kit.player.PlayerVideoView;
import core.live.adapter.RightEpgAdapter;
import core.live.contract.LivePlayerView;
import core.live.presenter.LivePlayerPresenter;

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

/**
 * Holds the live player screen's state as public fields. The presenter type is fixed by the
 * generic argument, and the LivePlayerView callbacks are owed by this class.
 */
public class LivePlayerActivity extends BaseMvpActivity<LivePlayerPresenter> implements LivePlayerView {
    /**
     * Static, so one value is shared by every instance of this activity and outlives any single
     * instance while the process lives.
     */
    public static boolean isNeedShowUp = false;
    //-----------------框架-------------

    @BindView(R.id.rl_err)
    public RelativeLayout mRlError;

    /**
     * ButterKnife needs bound fields to be non-private and non-static. Each such field here stays
     * null until binding runs, so it must not be touched before that.
     */
    @BindView(R.id.iv_mantenance)
    public ImageView mIvMantenance;

    @BindView(R.id.sv_vodhw)
    public RenderSurfaceView mHwSurfaceView;                   //get TV player view

    @BindView(R.id.sv_vodsf)
    public RenderSurfaceView mSfSurfaceView;                   //get TV player view

    //-------------公共数据----------

    public boolean mOnPrepared = false;
    public boolean mOnError = false;

    /**
     * This and the other blank finals below must each be assigned exactly once in every
     * constructor, or the class does not compile. Codes handled by the same Handler must differ,
     * or one case swallows the other's messages.
     */
    public final int MSG_INIT_STREAM;

    public final int MSG_INIT;
    public final int MSG_START;
    public final int MSG_PAUSE;

    public final int MSG_ON_PAUSE;
    public final int MSG_ON_RESUME;
    public final int MSG_ON_STOP;
    public final int MSG_ON_DESTROY;
    public final int MSG_SWICH_DECODE;
    public final int MSG_PRINT_FPS;

    public final int MSG_TVBUS_ON_PREPARED;
    /**
     * A long, to match the long delay Handler takes for delayed messages.
     */
    public final long TVBUS_ON_PREPARED_TIMEOUT;

    public final int MSG_GET_P2PSTATUS;
    public final int MSG_STOP_P2PSYNC;

    public Logger logger;

    public String mResolution;

    public String mShowFpsKey;

    public DecodeInfo mDecodeInfo = null;

    public long exitTime = 0;


    public TvBusInfo mTvBusInfo;

    //-----------------对话框-------------

    public final int DIALOG_RESOURCE_SELECT_REQID;
    public final int DIALOG_SEARCH_CHANNEL_REQID;
    public final int DIALOG_PASSWD_CHANNEL_REQID;
    public final int DIALOG_SELECT_REQID;

    //----------------系统音量--------------

    public final String SYS_MUSIC_COMMAND;
    public final String S_COMMAND;
    public final String S_STOP;

    //-------------------分类------------------
    public List<LiveCategory> classifyList = null;
    /**
     * These lists start as null, not empty, so every reader must check for null before taking a
     * size or iterating.
     */
    public List<LiveChannel> liveProList = null;

    /**
     * These three EPG lists are separate references. Assigning one does not change the others
     * unless they are set to the same list.
     */
    public List<EpgItem> epgListOfOneDay = null;
    public List<EpgItem> epgList = null;
    public List<EpgItem> now_video_epgList = null;

    public LiveChannel now_video;
    //-------------------UI--------------------
    @BindView(R.id.ll_menu)
    public LinearLayout ll_menu;                            //整个层,包含上下的header,bottom信息

    @BindView(R.id.tv_title)
    public TextView mtvTitle;                                  //当前标题

    @BindView(R.id.txt_msg)
    public MarqueeTextView marqueeTextView; //公告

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
    @BindView(R.id.number_swich)
    public TextView mNumberText;                    //数字切台

    @BindView(R.id.relative_main)
    public RelativeLayout relaMain;

    public List<LiveChannel> mSwitchLiveChannels;                     //要切换的频道集合

    public final int SWITCH_CHAN_CHANNEL;                           //换台

    public final int SHOW_LISTVIEW;                           //显示节目列表
    public final int NUMBER_TO_SWITCH;                           //10键选台
    public final int NUMBER_TO_SWITCH_NOCHANNEL;                           //10键选台，未找到节目提示
    public final int HIDE_CHANNEL_STATE;
    public final int SHOW_MANTENANCE;

    public final long TIME_OUT;
    public final long AUTO_RESOURCE_SWITCH_TIMEOUT;

    @BindView(R.id.vod_load_anim)
    public RelativeLayout vodLoadAnimView;

    @BindView(R.id.loading_iv)
    public ImageView mLoadingAnim;

    @BindView(R.id.tv_player_err)
    public TextView mTvPlayerErr;

    @BindView(R.id.progress_buffering)
    public TextView mTvStreamBuffering;

    @BindView(R.id.progress_buf)
    public TextView mTvStreamBuf;

    @BindView(R.id.progressSpeed)
    public TextView mTvSpeed;

    @BindView(R.id.tv_stream_err)
    public TextView mTvStreamErr;

    @BindView(R.id.tv_stream_start)
    public TextView mTvStreamStart;

    @BindView(R.id.tv_bus)
    public TextView mTvTvBus;

    @BindView(R.id.tv_log)
    public TextView mTvLog;

    @BindView(R.id.tv_fps)
    public TextView mTvFps;

    //left menu
    @BindView(R.id.lv_leftmenu)
    public ListView mLeftMenuListView;
    @BindView(R.id.linear_menu)
    public LinearLayout mLayMenu;
    @BindView(R.id.rl_leftarrow)//左箭头
    public RelativeLayout rlLeftarrow;
    @BindView(R.id.rl_rightarrow)//右箭头
    public RelativeLayout rlRightarrow;
    public LeftMenuAdapter mLeftMenuAdapter;
    public RightProgramAdapter mRightProgramAdapter;
    //right program


    @BindView(R.id.lv_rightprogram)
    public ListView mRightProgramListView;
    public List<LiveChannel> rightProList;
    /**
     * These positions start at 0. That is a valid index only once the list they point into holds
     * at least one entry.
     */
    public int mCurrentClassifyPos = 0;                 //当前要切换左菜单分类位置
    public int mCurrentChannelPos = 0;                  //当前要切换左菜单中频道的位置
    public int mSelectCurrentClassifyPos = 0;         //选择某个频道时候前顺序

    public int mSelectCurrentChannelPos = 0;

    @BindView(R.id.linear_list)
    public RelativeLayout mListLinearLayout;

    public int mTvOnPrepared;                     //开始播放

    public IjkMediaPlayer mIjkMediaPlayer;                //ijkplayer
    public long mIjkBegintime = 0l;
    public PlayerVideoView mVideoView;           //ijkplayer控件
    public int pathPos;
    public String mTitle;
    public int decodPos;
    public boolean mShowFPS = false;                                              //显示解码方式与帧率
    public boolean mShowDLLog = false;
    public boolean mVideoBuffering = false;                                          //缓冲状态
    public LiveChannel mCurLiveChannelInfo = null;//当前直播频道信息
    public String mBuffer;

    public final int RETRY;
    public final int NO_SHOW;
    public final int SHOW;
    /**
     * Starts at 0 for each instance. Nothing in these fields resets it, so the code that counts
     * retries must also clear it.
     */
    public int retries = 0;                    //视频播放失败重试次数

    @BindView(R.id.linear_setting)
    public LinearLayout linearSetting;                            //右边显示层,包含节目列表

    public boolean isPlayed = false;

    public SettingsPopupWindow mSettingsPopupWindow = null;
    public DecodePopupWindow mDecodePopupWindow = null;
    public ResourcesPopupWindow mResourcesPopupWindow = null;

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

    public WorkHandler mWorkHandler;
    /**
     * A HandlerThread must be started before its Looper can back a Handler, and it keeps running
     * until quit is called.
     */
    public HandlerThread mWorkThread;
    public Handler aPlayerHandler;

    public boolean isNeedPwd = false;

    public SearchChannelDialog searchChannelDialog;
    public MyDialogDismissListener onDismissListener;

    /**
     * Gson keeps no per-call state, so one instance can serve every parse.
     */
    public Gson mGson;

    public LivePlayerPresenter mLivePlayerPresenter;

    public boolean isAutoChangeResource = false;
    public final int MSG_EPG_HIDDEN;
    public final int MSG_EPG_SHOW;
    public final int MSG_EPG_LOADING;
    public final int MSG_EPG_LOADING_FAILED;
    public final int MSG_AUTO_SWITCH_RESOURCE;
    public final int MSG_EPG_INIT;
    public final int MSG_EPG_INIT_DATE;
    public final int MSG_STOP_AD;
    public final int MSG_AUTO_SWITCH_RESOURCE_BY_DL;


    public TimeZonePopupWindow mTimeZonePopupWindow;
    public EpgStylePopupWindow mEpgStylePopupWindow;
    public ComplaintPopupWindow mComplaintPopupWindow;
    public int EPG_DEF_POS;
    public String mTvplayurl;
    public String mPlayUrl;
    public String mApkDownUrl;

    public RightEpgDateAdapter mRightEpgDateListViewAdapter;
    public RightEpgAdapter mRightEpgAdapter;

    public List<String> epgDateList = null;

    public long mBeginTime;
    public int epgCurrentPos;
    public String selectDateStr;
    public Calendar cDar;

    /**
     * String blank finals, like the int ones, must be set once per constructor.
     */
    public final String SAVE_CHANNEL_DECODEPOS;
    public Context mContext;

    @BindView(R.id.lv_epgdate)                          //右边节目日期列表
    public ListView mRightEpgDateListView;

    @BindView(R.id.lv_epgmenu)
    public ExpandableListView mRightEpgInfo;                       //右边节目详细信息

    @BindView(R.id.txt_epg1)
    public TextView mTvEpg1;

    @BindView(R.id.txt_epg2)
    public TextView mTvEpg2;

    public long currentTime = 0;                            //当前播放时间
    public int mDateMonth = 0;
    public long mBufferingBeginTime;

    public boolean isBox;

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


    public long firstTime;
    public long lastTime;
    public long diffTime;
    public long totalTime;
    public TextView tvEpgChannelName;
    public TextView tvEpgTime;
    public TextView tvEpgDesc;
    public String firstEpgTitle;

    public int mP2pDownloadSpeed = 0;
    public long mP2pDownload = 0;
    public long mP2pDownload_p2p = 0;

    public long mP2pUpload = 0;
    public int mP2pPeerSize = 0;
    public int mGetP2pStatusLoop = 0;
    public String mP2pStatus;
    public final String DLBT_LIVE;
    public  UploadLiveShare mPreUploadLiveShare = null;
    public UploadLiveShare mUploadLiveShare = null;

    public String mCid;
    public boolean mRightProgramSelectedToChangeEpg;

    public PlayerVideoView.OnShowSurfaceListener mOnShowSurfaceListener;
    public BroadcastReceiver mTimeReceiver;
    public View.OnFocusChangeListener mRightProgramFocusChangeListener;
    public AdapterView.OnItemClickListener mLeftMenuClickListener;
    public AdapterView.OnItemSelectedListener mLeftMenuSelectedListener;
    public AdapterView.OnItemLongClickListener mRightProgramLongClickListener;
    public AdapterView.OnItemClickListener mRightProgramClickListener;
    public AdapterView.OnItemSelectedListener mRightProgramSelectedListener;
    /**
     * The annotation only silences the lint check on this field. A non-static Handler still refers
     * to the activity while its messages are pending.
     */
    @SuppressLint("HandlerLeak")
    public Handler epgHandler;
    /**
     * SimpleDateFormat and Calendar are mutable and not thread-safe. Each instance should be used
     * from a single thread, here or on the work thread.
     */
    public SimpleDateFormat dateFormat;
    public EpgItem epgInfo;
    public SimpleDateFormat sDateFormat;
    public long forwardEpgLastTime;
    public int percentNum;
    public String todayStr;
    public String mCurDate;
    public AdapterView.OnItemSelectedListener mRightEpgDateSelectedListener;
    /**
     * get returns null for a missing key. Unboxing that into an int throws NullPointerException,
     * so check containsKey or the result first.
     */
    public Map<String, Integer> playbackMap;
    public AdapterView.OnItemClickListener mRightEpgInfoClickListener;
    public View.OnFocusChangeListener mRightEpgInfoChangeListenerListener;
    public View.OnFocusChangeListener mRightEpgDateChangeListenerListener;
    public AdapterView.OnItemClickListener mRightEpgDateClickListener;
}
