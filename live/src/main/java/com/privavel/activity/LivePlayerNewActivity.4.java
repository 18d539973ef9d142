package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import core.live.contract.LiveStateListener;
import core.live.logic.LiveGlobals;
import core.live.logic.LivePlayerPresenter;
import core.player.widget.LiveVideoView;

import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.privavel.adapter.CommonViewHolder;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.DecodeInfo;
import com.privavel.bean.EpgItem;
import com.privavel.bean.LiveChannelAndEpg;
import com.privavel.bean.http.LiveChannel;
import com.privavel.util.EpgUtils;
import com.privavel.util.Logger;
import com.privavel.view.EpgView;
import com.privavel.view.popupwindow.ComplaintPopupWindow;
import com.privavel.view.popupwindow.DecodePopupWindow;
import com.privavel.view.popupwindow.ResourcesPopupWindow;
import com.privavel.view.popupwindow.SettingsPopupWindow;
import com.privavel.view.popupwindow.TimeZonePopupWindow;
import java.util.List;

/**
 * Full-screen live player screen. It routes remote keys, touch and clicks to the channel list, EPG
 * view and popups, and queues playback commands on mWorkHandler and aPlayerHandler.
 */
public class LivePlayerNewActivity extends BaseMvpActivity<LivePlayerPresenter> implements LiveStateListener {

     /**
      * Message codes for aPlayerHandler, so pending posts can be cancelled or replaced by code.
      */
     private static final int QUERY_CHANNEL_EPG = 10009;
     private static final int SET_EPGTEXT = 10013;

    public Logger logger;

     public Context mContext;
     public LiveVideoView mVideoView;
     public LivePlayerPresenter mLivePlayerPresenter;
     public long mBeginTime;

    //======================== 数据变量区 =================================
     public LiveChannel now_video;
    public List<LiveChannel> mSwitchLiveChannels;
    public int mCurrentChannelPos;
    public int mSelectCurrentChannelPos;
     public int pathPos;
     public int mPageSelectedPos;

    public int mP2pPeerSize;
    public int mGetP2pStatusLoop;
    public boolean mRightProgramSelectedToChangeEpg;

    //======================= 获取Activity当前状态参数区 =========================
     public boolean isFinish;
    public boolean isBox;

    public boolean isAutoChangeResource;

     public boolean isPlayed;
     public int retries;

     public boolean mOnPrepared = false;

     public String mBuffer;

    public String mShowFpsKey;
    public boolean mShowFPS;
    public boolean mShowDLLog;

    //======================== Handler区 ===================================
    public Handler aPlayerHandler;
     public WorkHandler mWorkHandler;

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

    //======================== ButterKnife区 ========================
    @BindView(R.id.channel_name)
     public TextView mChannelName;//节目名称
    @BindView(R.id.channel_state)
     public RelativeLayout mChannelStateLinear;

    @BindView(R.id.relative_main)
     public RelativeLayout relaMain;

     public String mResolution;   //分辨率
    @BindView(R.id.linear_list)
     public RelativeLayout mListLinearLayout;

    @BindView(R.id.egpview)
     public EpgView mEpgView;
    @BindView(R.id.tv_desc)
     public TextView mTvDesc;
    @BindView(R.id.epg_dtitle)
     public TextView mEpgdTitle;

    //======================== popupwindow区 =======================

     public TimeZonePopupWindow mTimeZonePopupWindow;
     public DecodePopupWindow mDecodePopupWindow;
     public ResourcesPopupWindow mResourcesPopupWindow;
     public SettingsPopupWindow mSettingsPopupWindow;
     public ComplaintPopupWindow mComplaintPopupWindow;
     public DecodeInfo mDecodeInfo;





    /**
     * Handled keys still fall through to super at the end unless a branch returns early. Digit
     * keys 1, 3, 5, 7 and 9 pass through both switches, so they feed the FPS sequence and the
     * channel number input.
     */
    @Override
    public boolean onKeyDown ( int i, KeyEvent keyEvent) {// 处理按键输入
        // 依次按下 .13579 打开FPS和下载日志显示
        switch (i) {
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

                if ( ".13579".equals( mShowFpsKey ) ) {

                    mShowFPS = true;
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

        // Set on every key press, so any key input marks the device as a box.
        isBox = true;

        // While the EPG view is shown it takes every key: nothing reaches the switch below or
        // super. BACK only hides it and brings back the channel state bar.
        if (mEpgView.getVisibility() == View.VISIBLE) {
            if (KeyEvent.KEYCODE_BACK == i) {
                mEpgView.setVisibility( View.INVISIBLE );
                setChannelStateVisible( true );
            }
            return false;
        }

        switch ( i) {
            // BACK closes one layer per press: first the list, then the channel state bar. Only
            // when both are hidden does it exit.
            case KeyEvent.KEYCODE_BACK:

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

                // Play type 2 opens the settings popup. Every other type opens the decode popup.
                if ( 2 == LiveGlobals.playType) {

                    if (mSettingsPopupWindow == null) {
                        mSettingsPopupWindow = new SettingsPopupWindow(mContext);
                    }

                    mSettingsPopupWindow.showAtLocation( relaMain, Gravity.CENTER, 0, 0);
                    mSettingsPopupWindow.setOnDismissListener(new SettingsDismissListener());

                } else {

                    openDecodePopup();

                }

                break;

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
            // when their orders are equal.
            case KeyEvent.KEYCODE_MEDIA_NEXT:

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if ( mSwitchLiveChannels != null && !mSwitchLiveChannels.get( 0 ).getOrder().equals(mSwitchLiveChannels.get( 1 ).getOrder())) {
                    now_video = mSwitchLiveChannels.get(0);
                    pathPos = 0;
                    prepareToPlay();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mListLinearLayout.getVisibility() != View.VISIBLE) {
                    // With no current channel the key goes straight to super and no popup opens.
                    if (now_video == null) {
                        return super.onKeyDown(i, keyEvent);
                    }
                    openResourcesPopup();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mListLinearLayout.getVisibility() != View.VISIBLE) {
                    showSearchDialog( null );
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (mListLinearLayout.getVisibility() == View.GONE) {
                    setChannelStateVisible(false);
                    setEpgVisible(true);
                }
                break;
            // Cancels any queued 65329 (the code prepareToPlay posts), so holding UP/DOWN only
            // steps through channels. Playback is started once, from onKeyUp.
            case KeyEvent.KEYCODE_DPAD_UP:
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

        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean onKeyUp ( int i, KeyEvent keyEvent) {
        // Matches onKeyDown: key releases are swallowed while the EPG view is visible.
        if (mEpgView.getVisibility() == View.VISIBLE) {
            return false;
        }

        switch (i) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:

                // Releasing UP/DOWN on the player starts the channel chosen in onKeyDown. While
                // the list is open, each release restarts a single 15 s message 200 instead.
                if (mListLinearLayout.getVisibility() != View.VISIBLE && now_video != null) {

                    prepareToPlay();

                } else {
                    aPlayerHandler.removeMessages( 200 );
                    aPlayerHandler.sendEmptyMessageDelayed( 200, 15000L );
                }

                break;
        }


        return super.onKeyUp(i, keyEvent);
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

        // isFinish stays true from onStop until the next onResume.
        isFinish = true;

        // now_video is cleared before saveHistory runs, so saveHistory sees no current channel.
        now_video = null;

        saveHistory();

        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        setChannelStateVisible(true);

        // setEpgVisible(true) is called only while mEpgView is hidden. The channel state bar is
        // shown on every touch.
        if (!(mEpgView.getVisibility() == View.VISIBLE)) {

            setEpgVisible(true);
        }

        return super.onTouchEvent(motionEvent);
    }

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

    public void startOrPauseIb( View v) {
        logger.debug( "startOrPauseIb" );

        // Ignored until the player has reported prepared. Otherwise the pause/resume state would
        // be read too early.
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
     * Requires now_video to be non-null. A name with a colon is split only for matched channels.
     * For example, "Ch5:Evening News" shows "Ch5" as the name and "Evening News" as the title.
     */
    public final void updateChannelName () {

        String dname = now_video.getDname();
        int index = 0;
        int lenth = 0;
        if ( dname != null) {
            lenth  = dname.length();
        }

        if ( now_video.isIsmatch()) {

            // A null or empty name is set as is, with no split.
            if (TextUtils.isEmpty( dname )) {

                mChannelName.setText( dname );

            } else if (-1 != (index = dname.indexOf( ":" ))) {

                mChannelName.setText( dname.substring( 0, index ) );

                ++index;

                // With a trailing colon, as in "Ch5:", nothing follows it, so mEpgdTitle keeps its
                // previous text.
                if (index < lenth) {
                    mEpgdTitle.setText( dname.substring( index, lenth ) );
                }

            } else {
                mChannelName.setText( dname );
            }

        } else {
            mChannelName.setText( dname );
        }

    }

    @SuppressLint("NewApi")
    public final void openComplaintPopup () {

        if (mComplaintPopupWindow == null) {
            mComplaintPopupWindow = new ComplaintPopupWindow(mContext);
        }

        mComplaintPopupWindow.showAtLocation( relaMain, Gravity.CENTER, 0, 0);

        if (now_video != null) {
            try {
                // A null or non-numeric alias makes Integer.valueOf throw, and -1 is passed
                // instead. With no channel, "-1" is passed as the name as well.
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

    @SuppressLint("NewApi")
    public final void openResourcesPopup () {

        if (now_video == null) return;

        List<ChannelUrlItem> channelUrlItems = LiveGlobals.getChannelUrlItems( now_video.getAlias(), now_video.getUrl() );

        if ( channelUrlItems != null && channelUrlItems.size() > 0) {

            int n = channelUrlItems.size();
            // mItemSize is static, so it is shared by every instance. It is read before being
            // overwritten, so m is the count from the last open.
            int m = ResourcesPopupWindow.mItemSize;

            logger.debug( "ResourcesPopupWindow:" + mResourcesPopupWindow + " " + n + m);

            ResourcesPopupWindow.mItemSize = channelUrlItems.size();

            // The cached window is rebuilt whenever the address count changes from the last open,
            // not only when none exists yet.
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

        // Drops any pending state check (110) before restarting playback.
        aPlayerHandler.removeMessages(110);
        logger.debug("prepareToPlay");

        isAutoChangeResource = true;
        resetPlayerDisplay();

        mBuffer = "";

        mOnPrepared = false;

        setVodLoadAnimVisible( true );
        setChannelStateVisible( true );

        // The timeout is armed before the play request is queued.
        startPlayerTimeout( true );

        Message w = mWorkHandler.obtainMessage();
        w.what = 65329;
        // Replaces any queued play request, so only one 65329 is ever pending. The message
        // obtained above is not queued yet, so it is not removed.
        mWorkHandler.removeMessages(65329);
        mWorkHandler.sendMessage( w );

    }

    /**
     * Debounced: each call pushes the single pending state check 1 s further out.
     */
    public final void scheduleStateCheck() {
        aPlayerHandler.removeMessages(110);
        aPlayerHandler.sendEmptyMessageDelayed( 110, 1000L );
    }

    public final void resumePlayer () {

        // Before prepared, no resume or pause is queued at all. A repeated call replaces the
        // queued one instead of stacking.
        if ( mOnPrepared) {
            Message w = mWorkHandler.obtainMessage();
            w.what = 65333;
            mWorkHandler.removeMessages(65333);
            mWorkHandler.sendMessage( w );
        }

    }

    public final void pausePlayer () {

        if ( mOnPrepared) {
            Message w = mWorkHandler.obtainMessage();
            w.what = 65330;
            mWorkHandler.removeMessages(65330);
            mWorkHandler.sendMessage( w );
        }

    }

    @Override
    public void initPresenterAndListeners () {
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
                // Focus goes to the row's head view whenever an item is selected.
                v.findViewById( R.id.id_head_view ).requestFocus();
            }

            @Override
            public void onItemClickAt(View v, int index) {
                logger.debug( "onItemClick:" + index );
            }

            @Override
            public void onChildItemClick(View v, Object childItem) {
                logger.debug( "onChildItemClick" );
                // The clicked child must sit in a LinearLayout directly inside a ViewPager whose
                // tag holds the channel alias. Any other nesting is ignored.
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
                            EpgView epgView = mEpgView;
                            RecyclerView recyclerView = (RecyclerView) epgView.findViewById(R.id.id_epg_move_rv);
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // Scans positions G() to H() inclusive of the EPG RecyclerView. The
                            // EPG of the first row whose LiveChannelAndEpg alias equals the
                            // trimmed tag is applied.
                            for (int first = layoutManager.G(), last = layoutManager.H(); first <= last; first++) {
                                View itemView = layoutManager.c(first);
                                RelativeLayout headView = (RelativeLayout) itemView.findViewById( R.id.id_head_view );
                                Object tag = headView.getTag();
                                if (tag != null && tag instanceof LiveChannelAndEpg) {
                                    LiveChannelAndEpg channel = (LiveChannelAndEpg) tag;
                                    if (alias.equals(channel.liveChannelInfo.getAlias())) {
                                        applyEpg(LivePlayerNewActivity.this, channel);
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
                // The description reads "start--end    title", then the program description on a
                // new line.
                if (childItem != null && childItem instanceof EpgItem) {
                    EpgItem epgItem = (EpgItem) childItem;
                    String[] strings = EpgUtils.splitTime( epgItem.getTime() );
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
                            // The stored alias is updated before posting. This way, moving within
                            // the same channel posts nothing again. Switching channels replaces
                            // the pending SET_EPGTEXT, so only the last choice within 500 ms is
                            // delivered.
                            if (!alias.equals(getEpgViewAlias(LivePlayerNewActivity.this))) {
                                LivePlayerNewActivity.setEpgViewAlias(LivePlayerNewActivity.this, alias);
                                Message msg = getAPlayerHandler(LivePlayerNewActivity.this).obtainMessage();
                                msg.what = SET_EPGTEXT;
                                msg.obj = alias;
                                getAPlayerHandler(LivePlayerNewActivity.this).removeMessages(SET_EPGTEXT);
                                getAPlayerHandler(LivePlayerNewActivity.this).sendMessageDelayed( msg, 500L);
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
        aPlayerHandler.removeMessages( QUERY_CHANNEL_EPG );
    }


}
