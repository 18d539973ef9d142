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
import core.player.view.VideoView;
import core.player.view.VideoView.OnShowSurfaceListener;
import core.live.adapter.EpgAdapter;
import core.live.contract.LiveStateListener;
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

/**
 * Live player screen. Its presenter is a LivePlayerPresenter, and it takes player state callbacks
 * through LiveStateListener.
 */
public class LivePlayerNewActivity extends BaseMvpActivity<LivePlayerPresenter> implements LiveStateListener {
    /**
     * Static, so one value is shared by every instance in the process. It also outlives the
     * activity being destroyed and recreated.
     */
    public static boolean isNeedShowUp;

    public LivePlayerPresenter mLivePlayerPresenter;
    public IjkMediaPlayer mIjkMediaPlayer;
    public String mPlayUrl;

    public String mTvplayurl;

    /**
     * A HandlerThread must be started before its Looper can back a handler. It keeps running until
     * quit, even after the activity is gone.
     */
    public HandlerThread mWorkThread;
    public WorkHandler mWorkHandler;
    public Handler aPlayerHandler;

    /**
     * ButterKnife fields stay null until the layout is bound. The generated binder cannot set
     * private or static fields, so these stay non-private instance fields.
     */
    @BindView(R.id.sv_vodhw) public RenderSurfaceView mHwSurfaceView;
    @BindView(R.id.sv_vodsf) public RenderSurfaceView mSfSurfaceView;
    public VideoView mVideoView;
    public OnShowSurfaceListener mOnShowSurfaceListener;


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


    public View.OnFocusChangeListener mRightProgramFocusChangeListener;
    public AdapterView.OnItemClickListener mLeftMenuClickListener;
    public AdapterView.OnItemSelectedListener mLeftMenuSelectedListener;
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
     * Final with no initializer, so Java requires every constructor to assign each of these
     * exactly once. Codes sent as Message.what to the same handler must all differ, or one message
     * would be handled as another.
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
    public final int MSG_GET_P2PSTATUS;
    public final int MSG_STOP_P2PSYNC;

    /**
     * Also blank final, so every constructor must assign it once like the codes above.
     */
    public final long TVBUS_ON_PREPARED_TIMEOUT;

    public Context mContext;

    public Logger logger;
    public long exitTime;

    public String selectDateStr;

    /**
     * Blank finals as well. Each must be assigned in every constructor before it can be read.
     */
    public final int DIALOG_RESOURCE_SELECT_REQID;
    public final int DIALOG_SEARCH_CHANNEL_REQID;
    public final int DIALOG_PASSWD_CHANNEL_REQID;
    public final int DIALOG_SELECT_REQID;

    /** COMMANDLIST **/
    public final String SYS_MUSIC_COMMAND;
    public final String S_COMMAND;
    public final String S_STOP;

    public EpgAdapter mRightEpgAdapter;
    public RightEpgDateAdapter mRightEpgDateListViewAdapter;

    public List<LiveCategory> classifyList;
    public List<LiveChannel> liveProList;
    public List<EpgItem> epgListOfOneDay;
    public List<EpgItem> epgList;



    public List<EpgItem> now_video_epgList;
    public LiveChannel now_video;
    public LiveChannel mCurLiveChannelInfo;


    public List<LiveChannel> mSwitchLiveChannels;



    /**
     * Same blank-final rule as the other codes. If these go to the same handler as the MSG_ codes,
     * their values must not collide with those.
     */
    public final int SWITCH_CHAN_CHANNEL;
    public final int SHOW_LISTVIEW;
    public final int NUMBER_TO_SWITCH;
    public final int NUMBER_TO_SWITCH_NOCHANNEL;
    public final int HIDE_CHANNEL_STATE;
    public final int SHOW_MANTENANCE;

    public final long TIME_OUT;
    public final long AUTO_RESOURCE_SWITCH_TIMEOUT;

    public List<LiveChannel> rightProList;
    public int mCurrentClassifyPos;
    public int mCurrentChannelPos;
    public int mSelectCurrentClassifyPos;
    public int mSelectCurrentChannelPos;
    public int pathPos;
    public int decodPos;
    public int mPageSelectedPos;

    public boolean mShowFPS;
    public boolean mShowDLLog;
    public String mShowFpsKey;

    public int retries;
    public boolean isPlayed;

    public final int RETRY;
    public final int NO_SHOW;
    public final int SHOW;

    public String mBuffer;

    public String mTitle;
    public boolean isFinish;
    public boolean isNeedPwd;
    public boolean isAutoChangeResource;

    public UploadLiveShare mUploadLiveShare;
    public UploadLiveShare mPreUploadLiveShare;

    /**
     * Same blank-final and distinct-value rules as the message codes above.
     */
    public final int MSG_EPG_HIDDEN;
    public final int MSG_EPG_SHOW;
    public final int MSG_EPG_LOADING;
    public final int MSG_EPG_LOADING_FAILED;
    public final int MSG_AUTO_SWITCH_RESOURCE;
    public final int MSG_EPG_INIT;
    public final int MSG_EPG_INIT_DATE;
    public final int MSG_STOP_AD;
    public final int MSG_SHOW_TV_ICON;
    public final int MSG_AUTO_SWITCH_RESOURCE_BY_DL;
    public final long SHOW_TV_ICON_TIMEOUT;

    public int EPG_DEF_POS;

    /**
     * With the HandlerLeak check suppressed, any message still queued keeps the activity reachable
     * until it is handled or removed.
     */
    @SuppressLint("HandlerLeak")
    public Handler epgHandler;

    /**
     * SimpleDateFormat is not thread-safe. Each instance should be used from one thread only, not
     * shared with mWorkThread without locking.
     */
    public SimpleDateFormat dateFormat;
    public EpgItem epgInfo;
    public SimpleDateFormat sDateFormat;
    public long forwardEpgLastTime;
    public int percentNum;
    public String todayStr;
    public String mCurDate;

    /**
     * Calendar is mutable and not thread-safe. Setting a field changes the value for every reader
     * of this reference.
     */
    public Calendar cDar;
    public int mDateMonth;
    public List<String> epgDateList;
    /**
     * Blank final, assigned once in every constructor.
     */
    public final String SAVE_CHANNEL_DECODEPOS;
    public boolean isBox;

    public int epgCurrentPos;
    public String firstEpgTitle;
    public long firstTime;
    public long lastTime;
    public long currentTime;
    public long diffTime;
    public long totalTime;
    public String mEpgViewAlias;
    public boolean mEpgViewInited;

    public String mApkDownUrl;
    public String mCid;
    public String mResolution;
    /**
     * A Gson instance is thread-safe and can be reused for every parse instead of creating one per
     * call.
     */
    public Gson mGson;
    public DecodeInfo mDecodeInfo;
    public TvBusInfo mTvBusInfo;

    public ComplaintPopupWindow mComplaintPopupWindow;
    public DecodePopupWindow mDecodePopupWindow;
    public EpgStylePopupWindow mEpgStylePopupWindow;
    public ResourcesPopupWindow mResourcesPopupWindow;
    public SettingsPopupWindow mSettingsPopupWindow;
    public TimeZonePopupWindow mTimeZonePopupWindow;
    public SearchChannelDialog searchChannelDialog;
    public MyDialogDismissListener onDismissListener;

    public String mP2pStatus;
    public int mP2pDownloadSpeed;
    public long mP2pDownload;
    public long mP2pDownload_p2p;
    public long mP2pUpload;
    public int mP2pPeerSize;
    public int mGetP2pStatusLoop;
    /**
     * Blank final, assigned once in every constructor.
     */
    public final String DLBT_LIVE;

    public boolean mRightProgramSelectedToChangeEpg;

    public BroadcastReceiver mTimeReceiver;

    public AdapterView.OnItemSelectedListener mRightEpgDateSelectedListener;
    public Map<String, Integer> playbackMap;
    public AdapterView.OnItemClickListener mRightEpgInfoClickListener;
    public View.OnFocusChangeListener mRightEpgInfoChangeListenerListener;
    public View.OnFocusChangeListener mRightEpgDateChangeListenerListener;
    public AdapterView.OnItemClickListener mRightEpgDateClickListener;

}
