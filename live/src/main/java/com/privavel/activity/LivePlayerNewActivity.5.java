package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import core.live.contract.LiveStateListener;
import core.live.player.LivePlayerPresenter;
import core.live.player.PlayerConfig;

import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.privavel.bean.DecodeInfo;
import com.privavel.bean.EpgItem;
import com.privavel.bean.http.LiveCategory;
import com.privavel.service.DLService;
import com.privavel.util.EpgUtils;
import com.privavel.util.Logger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LivePlayerNewActivity extends BaseMvpActivity<LivePlayerPresenter> implements LiveStateListener {
    @BindView(R.id.progress)
    public ProgressBar bar;
    public Logger logger;
    public long exitTime;
    public List<EpgItem> now_video_epgList;
    public boolean isFinish;
    @BindView(R.id.linear_setting)
    public LinearLayout linearSetting;
    @BindView(R.id.linear_list)
    public RelativeLayout mListLinearLayout;
    @BindView(R.id.lv_leftmenu)
    public ListView mLeftMenuListView;
    @BindView(R.id.lv_rightprogram)
    public ListView mRightProgramListView;
    @BindView(R.id.lv_epgdate)
    public ListView mRightEpgDateListView;
    @BindView(R.id.lv_epgmenu)
    public ExpandableListView mRightEpgInfo;
    @BindView(R.id.rl_rightarrow)
    public RelativeLayout rlRightarrow;
    @BindView(R.id.rl_leftarrow)
    public RelativeLayout rlLeftarrow;
    @BindView(R.id.linear_menu)
    public LinearLayout mLayMenu;
    @BindView(R.id.epgDate)
    public RelativeLayout mEpgDate;
    @BindView(R.id.epgRela)
    public RelativeLayout mEpgRela;
    @BindView(R.id.epg_ntitle)
    public TextView mEpgnTitle;
    @BindView(R.id.epg_dtitle)
    public TextView mEpgdTitle;
    @BindView(R.id.epg_ftime)
    public TextView mEpgfTime;
    @BindView(R.id.epg_etime)
    public TextView mEpgeTime;
    public int epgCurrentPos;
    public BroadcastReceiver mTimeReceiver;
    @SuppressLint("HandlerLeak")
    public Handler epgHandler;
    public View.OnFocusChangeListener mRightProgramFocusChangeListener;
    public AdapterView.OnItemClickListener mLeftMenuClickListener;
    public AdapterView.OnItemSelectedListener mLeftMenuSelectedListener;
    public AdapterView.OnItemLongClickListener mRightProgramLongClickListener;
    public AdapterView.OnItemSelectedListener mRightProgramSelectedListener;
    public AdapterView.OnItemClickListener mRightProgramClickListener;
    public AdapterView.OnItemSelectedListener mRightEpgDateSelectedListener;
    public AdapterView.OnItemClickListener mRightEpgInfoClickListener;
    public View.OnFocusChangeListener mRightEpgInfoChangeListenerListener;
    public View.OnFocusChangeListener mRightEpgDateChangeListenerListener;
    public AdapterView.OnItemClickListener mRightEpgDateClickListener;

    public Handler aPlayerHandler;
    public WorkHandler mWorkHandler;
    public long currentTime;
    public String firstEpgTitle;
    public long firstTime;
    public long lastTime;
    public EpgItem epgInfo;
    public long diffTime;
    public int percentNum;
    public long totalTime;
    public SimpleDateFormat sDateFormat;

    public DecodeInfo mDecodeInfo;

    /**
     * Every step shares one try block, so a throw skips the steps after it. The receiver is
     * unregistered last because unregisterReceiver throws IllegalArgumentException when the
     * receiver is not registered, and that must not stop the handlers being cleared.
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
     * Back must be pressed twice within 2000 ms to exit. The first press, or any press after the
     * window has passed, only shows the hint and restarts the window.
     */
    public void handleBackExit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.exit_tips, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            isFinish = true;
            DLService.stop();
            logger.log("to finish");
            // Pending 65339, 65338 and 65340 are dropped so they do not run after the activity
            // starts finishing.
            mWorkHandler.removeMessages(65339);
            mWorkHandler.removeMessages(65338);
            if (mWorkHandler != null) {
                mWorkHandler.removeMessages(65341);
                // Each message is removed before it is sent, so exactly one copy of 65341, 65335
                // and 65336 is queued.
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

            // History is saved before the handlers and receiver are released and finish() is
            // called. releaseResources() does not touch mWorkHandler, so the messages queued above
            // are still delivered.
            saveHistory();
            releaseResources();
            finish();
        }
    }

    /**
     * Logs a label for the player and decode type. Player types 4 and 2 add " hw" for decode type
     * 0 and " sf" for decode type 1. Player type 1 ignores the decode type. Any other player type
     * logs an empty string.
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
     * Fills the current and next programme labels and the progress bar from now_video_epgList. The
     * four labels are cleared first so stale text never outlives a channel change or an empty
     * guide. Any parse failure is swallowed, which can leave the labels only partly filled.
     */
    public final void updateEpgProgress() {
        try {
            mEpgfTime.setText("");
            mEpgeTime.setText("");
            mEpgdTitle.setText("");
            mEpgnTitle.setText("");
            Date date = new Date();
            String longTime = sDateFormat.format(date);
            // currentTime is the formatted clock read back as a number, so it only compares
            // correctly with EPG times written in the same sDateFormat layout.
            currentTime = Long.valueOf(longTime);
            if (now_video_epgList != null && now_video_epgList.size() > 0) {
                String firstName = now_video_epgList.get(0).getTitle();
                firstEpgTitle = firstName;
                boolean isCurrentVideoEpg = false;
                for (int i = 0; i < now_video_epgList.size(); i++) {
                    epgInfo = now_video_epgList.get(i);
                    // Set on the iteration after the current entry matched, so the entry right
                    // after the current one becomes the "next" title.
                    if (isCurrentVideoEpg) {
                        String name = epgInfo.getTitle();
                        mEpgnTitle.setText(name);
                        break;
                    }
                    String time = epgInfo.getTime();
                    String[] mTimeStamp = EpgUtils.splitTime(time);
                    // The time must split on "-" into at least three parts. Part 0 is the start
                    // and part 2 is the end. Entries with fewer parts are skipped without changing
                    // any label.
                    String[] epgtimes = time.split("-");
                    if (epgtimes == null || epgtimes.length <= 2) {
                    } else {
                        firstTime = Long.valueOf(epgtimes[0]);
                        lastTime = Long.valueOf(epgtimes[2]);
                        // An entry whose end is numerically smaller than its start is taken as
                        // current without comparing it to currentTime. Absolute values keep the
                        // percentage positive here.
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
                            // Rounded to the nearest percent. For example, start 100, end 200 and
                            // now 150 give 50.0, stored as 50, and now 199 gives 99.0, stored as
                            // 99. If start, end and now are all equal, 0/0 is NaN and the cast
                            // yields 0.
                            percentNum = (int) (percent + 0.5);
                            bar.setProgress(percentNum);
                            continue;
                        }
                        if (firstTime <= currentTime && lastTime >= currentTime) {
                            mEpgfTime.setText(mTimeStamp[0]);
                            mEpgeTime.setText(mTimeStamp[1]);
                            String name = epgInfo.getTitle();
                            mEpgdTitle.setText(name);
                            isCurrentVideoEpg = true;
                            epgCurrentPos = i;
                            totalTime = lastTime - firstTime;
                            diffTime = currentTime - firstTime;
                            float percent = (float) diffTime / (float) totalTime * 100;
                            percentNum = (int) (percent + 0.5);
                            bar.setProgress(percentNum);
                            continue;
                        }
                        // No entry has covered now yet, which means now falls before this entry.
                        // It is shown as the next programme, and its start goes into the end-time
                        // label.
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
            // Runs whether or not a guide was found.
            updateChannelName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupKeyListeners() {
        // Every key, down or up, restarts the buffer check. While the list panel is visible it
        // consumes all keys so they do not reach the player. Back also clears the loading state.
        mListLinearLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                getLogger(LivePlayerNewActivity.this).log("onKey:" + keyCode);
                scheduleBufferCheck(LivePlayerNewActivity.this);
                if (mListLinearLayout.getVisibility() == View.VISIBLE) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        setLoadingState(LivePlayerNewActivity.this, false);
                    }
                    return true;
                }
                return false;
            }
        });
        // -1 is View.NO_ID, which leaves that direction to the default focus search.
        mLeftMenuListView.setNextFocusLeftId(-1);
        mLeftMenuListView.setNextFocusRightId(R.id.lv_rightprogram);
        mLeftMenuListView.setNextFocusUpId(-1);
        mLeftMenuListView.setNextFocusDownId(-1);
        mLeftMenuListView.setOnItemClickListener(mLeftMenuClickListener);
        mLeftMenuListView.setOnItemSelectedListener(mLeftMenuSelectedListener);
        mLeftMenuListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                scheduleBufferCheck(LivePlayerNewActivity.this);
                getLogger(LivePlayerNewActivity.this).log("onKey:" + keyCode);
                switch (keyCode) {
                    // Left is consumed with no action, so focus cannot leave the leftmost list.
                    case KeyEvent.KEYCODE_DPAD_LEFT:

                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // With no hidden classify ids, classify 98 blocks moving right, and the
                        // key is consumed so focus stays on the category list.
                        if (PlayerConfig.hiddenClassifyIds.isEmpty()) {
                            LiveCategory liveCategory = (LiveCategory) mLeftMenuListView.getSelectedItem();
                            if (liveCategory != null && 98 == liveCategory.getClassifyId()) {
                                return true;
                            }
                        }

                        // Acting only on ACTION_DOWN keeps the matching ACTION_UP, which is also
                        // consumed, from repeating the switch.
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
                scheduleBufferCheck(LivePlayerNewActivity.this);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN && mLeftMenuListView.getVisibility() != View.VISIBLE) {
                            getLogger(LivePlayerNewActivity.this).log("onKey show leftMenu");
                            mLeftMenuListView.setVisibility(View.VISIBLE);
                            mLeftMenuListView.setFocusable(true);
                            mLeftMenuListView.setFocusableInTouchMode(true);
                            mLeftMenuListView.requestFocus();
                            // Restores the highlight to the category of the playing channel. 10004
                            // is then sent to the EPG handler.
                            mLeftMenuListView.setSelection(getSelectCurrentClassifyPos(LivePlayerNewActivity.this));
                            getLeftMenuAdapter(LivePlayerNewActivity.this).setSelectedPosition(getSelectCurrentClassifyPos(LivePlayerNewActivity.this));
                            getEpgHandler(LivePlayerNewActivity.this).sendEmptyMessage(10004);
                            rlLeftarrow.setVisibility(View.GONE);
                            rlRightarrow.setVisibility(View.VISIBLE);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (PlayerConfig.hiddenClassifyIds.isEmpty()) {
                            LiveCategory liveCategory = (LiveCategory) mLeftMenuListView.getSelectedItem();
                            if (liveCategory != null && 98 == liveCategory.getClassifyId()) {
                                return true;
                            }
                        }

                        // Unlike the left branch, there is no visibility check, so held-key
                        // repeats run this on every ACTION_DOWN.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            getLogger(LivePlayerNewActivity.this).log("onKey show epg");
                            setRightProgramSelectedToChangeEpg(LivePlayerNewActivity.this, false);
                            mLeftMenuListView.setFocusable(false);
                            mRightEpgDateListView.setVisibility(View.VISIBLE);
                            mRightEpgDateListView.setSelection(getEpgDefPos(LivePlayerNewActivity.this));
                            getRightEpgDateListViewAdapter(LivePlayerNewActivity.this).setmSelected(getEpgDefPos(LivePlayerNewActivity.this));
                            getRightEpgDateListViewAdapter(LivePlayerNewActivity.this).notifyDataSetChanged(getEpgDefPos(LivePlayerNewActivity.this));
                            mRightEpgDateListView.requestFocus();
                            if (getCurLiveChannelInfo(LivePlayerNewActivity.this) != null) {
                                try {
                                    // A non-numeric alias throws here and is swallowed, and
                                    // postChannelChange is then skipped. It is posted only for
                                    // channels that have EPG but are not yet matched.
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
        mRightEpgDateListView.setOnFocusChangeListener(mRightEpgDateChangeListenerListener);
        mRightEpgDateListView.setOnItemClickListener(mRightEpgDateClickListener);
        mRightEpgDateListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                scheduleBufferCheck(LivePlayerNewActivity.this);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Only returns focus to the program list. The EPG panels stay visible.
                        // Right is not consumed, so nextFocusRight moves focus to lv_epgmenu.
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
        mRightEpgInfo.setOnFocusChangeListener(mRightEpgInfoChangeListenerListener);
    }

    public final void setupClickListeners() {
        mLayMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingState(LivePlayerNewActivity.this, false);
                setChannelStateVisible(LivePlayerNewActivity.this, false);

            }
        });
        // The touch version of DPAD_RIGHT on the program list. Unlike that path, it requests no
        // focus, does not show mEpgRela or mEpgDate, and does not call
        // setRightProgramSelectedToChangeEpg.
        rlRightarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftMenuListView.setVisibility(View.GONE);
                rlLeftarrow.setVisibility(View.VISIBLE);
                rlRightarrow.setVisibility(View.GONE);
                mRightEpgDateListView.setVisibility(View.VISIBLE);
                mRightEpgDateListView.setSelection(getEpgDefPos(LivePlayerNewActivity.this));
                getRightEpgDateListViewAdapter(LivePlayerNewActivity.this).setmSelected(getEpgDefPos(LivePlayerNewActivity.this));
                getRightEpgDateListViewAdapter(LivePlayerNewActivity.this).notifyDataSetChanged(getEpgDefPos(LivePlayerNewActivity.this));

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
        // The touch version of DPAD_LEFT on the program list, without restoring the category
        // selection or moving focus.
        rlLeftarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftMenuListView.setVisibility(View.VISIBLE);
                rlLeftarrow.setVisibility(View.GONE);
                rlRightarrow.setVisibility(View.VISIBLE);
                getEpgHandler(LivePlayerNewActivity.this).sendEmptyMessage(10004);
            }
        });

        // Besides hiding the loading and channel-state views like the menu button, it also
        // refreshes the channel state.
        linearSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingState(LivePlayerNewActivity.this, false);
                setChannelStateVisible(LivePlayerNewActivity.this, false);
                refreshChannelState(LivePlayerNewActivity.this);

            }
        });


    }
}
