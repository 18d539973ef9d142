package com.privavel.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import app.live.adapter.EpgExpandableAdapter;
import app.live.contract.LivePlayerView;
import app.live.presenter.LiveDataCenter;
import app.live.presenter.LivePlayerPresenter;

import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.privavel.adapter.LeftMenuAdapter;
import com.privavel.adapter.RightEpgDateAdapter;
import com.privavel.adapter.RightProgramAdapter;
import com.privavel.bean.EpgItem;
import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;
import com.privavel.util.EpgUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LivePlayerActivity extends BaseMvpActivity<LivePlayerPresenter> implements LivePlayerView {
    // 进度条
    @BindView(R.id.progress)
    public ProgressBar bar;

    @BindView(R.id.epgRela)
    public RelativeLayout mEpgRela;
    @BindView(R.id.epgDate)
    public RelativeLayout mEpgDate;
    @BindView(R.id.rl_leftarrow)
    public RelativeLayout rlLeftarrow;
    @BindView(R.id.rl_rightarrow)
    public RelativeLayout rlRightarrow;
    @BindView(R.id.linear_list)
    public RelativeLayout mListLinearLayout;
    @BindView(R.id.txt_epgdate)
    public TextView mEpgDateTxt;
    @BindView(R.id.txt_epgmenutitle)
    public TextView mEpgMenuTitle;
    @BindView(R.id.epg_dtitle)
    public TextView mEpgdTitle;
    @BindView(R.id.epg_etime)
    public TextView mEpgeTime;
    @BindView(R.id.epg_ftime)
    public TextView mEpgfTime;
    @BindView(R.id.epg_ntitle)
    public TextView mEpgnTitle;

    @BindView(R.id.lv_leftmenu)
    public ListView mLeftMenuListView;
    @BindView(R.id.lv_rightprogram)
    public ListView mRightProgramListView;
    @BindView(R.id.lv_epgdate)
    public ListView mRightEpgDateListView;
    @BindView(R.id.lv_epgmenu)
    public ExpandableListView mRightEpgInfo;


    // 节目分类列表
    public List<LiveCategory> classifyList;
    // 节目列表
    public List<LiveChannel> rightProList;
    public int mCurrentClassifyPos;
    public String mTitle;
    public LeftMenuAdapter mLeftMenuAdapter;
    public RightProgramAdapter mRightProgramAdapter;
    public EpgExpandableAdapter mRightEpgAdapter;
    public RightEpgDateAdapter mRightEpgDateListViewAdapter;
    public List<String> epgDateList;
    public List<EpgItem> epgListOfOneDay;
    public List<EpgItem> now_video_epgList;
    public LiveChannel now_video;

    public EpgItem epgInfo;
    public SimpleDateFormat sDateFormat;
    public String firstEpgTitle;
    public int epgCurrentPos;
    public long currentTime;
    public long firstTime;
    public long lastTime;
    public long totalTime;
    public long diffTime;
    public int percentNum;


    public AdapterView.OnItemClickListener mLeftMenuClickListener;
    public AdapterView.OnItemSelectedListener mLeftMenuSelectedListener;
    public AdapterView.OnItemClickListener mRightProgramClickListener;
    public AdapterView.OnItemSelectedListener mRightProgramSelectedListener;
    public AdapterView.OnItemLongClickListener mRightProgramLongClickListener;
    public View.OnFocusChangeListener mRightProgramFocusChangeListener;
    public AdapterView.OnItemSelectedListener mRightEpgDateSelectedListener;
    public AdapterView.OnItemClickListener mRightEpgDateClickListener;
    public View.OnFocusChangeListener mRightEpgDateChangeListenerListener;
    public AdapterView.OnItemClickListener mRightEpgInfoClickListener;
    public View.OnFocusChangeListener mRightEpgInfoChangeListenerListener;


    /**
     * Fills the category, channel, EPG and seven-day date lists. now_video must be non-null,
     * because its order is passed to the channel adapter.
     */
    public final void setupAdapters() {
        // The list is refilled in place, so the same instance stays shared with anything already
        // holding it.
        rightProList.clear();
        rightProList.addAll(LiveDataCenter.getChannels(mCurrentClassifyPos));
        // 设置左侧的列表适配器
        mLeftMenuAdapter = new LeftMenuAdapter(LivePlayerActivity.this, classifyList);
        mLeftMenuListView.setAdapter(mLeftMenuAdapter);

        // 设置右侧的列表适配器
        mRightProgramAdapter = new RightProgramAdapter(LivePlayerActivity.this, rightProList, now_video.getOrder());
        mRightProgramListView.setAdapter(mRightProgramAdapter);

        // An out-of-range mCurrentClassifyPos is caught here and skips setTitleText. A null
        // classifyList keeps the previous mTitle.
        try {
            if (classifyList != null) {
                mTitle = classifyList.get(mCurrentClassifyPos).getClassify();
            }
            setTitleText(mTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置电视节目指南右侧框的适配器
        mRightEpgAdapter = new EpgExpandableAdapter(LivePlayerActivity.this, epgListOfOneDay);
        mRightEpgInfo.setAdapter(mRightEpgAdapter);

        // 生成从今天起七天的日期列表
        TimeZone.setDefault(TimeZone.getDefault());
        cDar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month number.
        mDateMonth = cDar.get(Calendar.MONTH) + 1;
        cDar.setTime(new Date());
        // epgDateList is appended to and never cleared here. It must start empty, or a second call
        // leaves fourteen entries.
        for (int i = 0; i < 7; i++) {
            TimeZone.setDefault(TimeZone.getDefault());
            Calendar calendar = Calendar.getInstance();
            // - (-i) adds i days. Calendar is lenient by default, so a day past the year's end
            // rolls into the next year.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - (-i));
            Date date = calendar.getTime();
            // Only the day of month is kept, for example "05", so the month is shown separately.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
            String dateStr = simpleDateFormat.format(date);
            epgDateList.add(dateStr);
        }
        mRightEpgDateListViewAdapter = new RightEpgDateAdapter(LivePlayerActivity.this, epgDateList);
        mRightEpgDateListView.setAdapter(mRightEpgDateListViewAdapter);

    }


    public Calendar cDar;
    public int mDateMonth;


    /**
     * Refreshes the now/next labels and progress bar from now_video_epgList. Any failure, such as
     * a non-numeric time, is caught and printed, leaving whatever labels were already set.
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

            // sDateFormat must yield a digits-only string on the same scale as the EPG time
            // bounds. Otherwise Long.valueOf throws and the whole update is skipped.
            currentTime = Long.valueOf(hdate);

            // With no EPG for the channel, all four labels stay blank and only the channel title
            // is refreshed.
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



            // The scan stops at the first future entry. If a current entry is found, it stops one
            // step after it, so the entry that follows becomes the "next" title.
            for (int i = 0; i < now_video_epgList.size(); i++) {
                epgInfo = now_video_epgList.get(i);
                // This runs on the iteration right after the current entry was matched.
                if (isIn) {
                    String title = epgInfo.getTitle();
                    mEpgnTitle.setText(title);
                    break;
                }


                String time = epgInfo.getTime();
                String[] tt = EpgUtils.splitTimeRange(time);
                // The raw time must split on "-" into at least three parts, with the start in the
                // first and the end in the third. A range with a single dash gives two parts and
                // is skipped. tt holds the display strings, while temp holds the numeric bounds.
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
                        totalTime = Math.abs(lastTime - firstTime);
                        diffTime = Math.abs(currentTime - firstTime);
                        // The value is rounded to the nearest percent. For first 100, last 200 and
                        // current 150, 50 / 100 * 100 + 0.5 = 50.5, which truncates to 50.
                        percentNum = (int) ((float) diffTime / totalTime * 100 + 0.5);
                        bar.setProgress(percentNum);
                    } else if ((firstTime <= currentTime) && (lastTime >= currentTime)) {
                        mEpgfTime.setText(tt[0]);
                        mEpgeTime.setText(tt[1]);
                        String title = epgInfo.getTitle();
                        mEpgdTitle.setText(title);
                        isIn = true;
                        epgCurrentPos = i;
                        totalTime = lastTime - firstTime;
                        diffTime = currentTime - firstTime;
                        // If first, last and current are equal, 0f / 0 is NaN and the int cast
                        // gives 0. Rounding happens as in the branch above.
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
            updateChannelTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void setupListeners() {

        // While the channel list is visible, every key is consumed here on both down and up. Key
        // code 4 is KEYCODE_BACK, which hides the list.
        mListLinearLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LivePlayerActivity.getLogger(LivePlayerActivity.this).log("onKey:" + keyCode);
                LivePlayerActivity.handleUserKeyPress(LivePlayerActivity.this);
                if (mListLinearLayout.getVisibility() == View.VISIBLE) {
                    if (keyCode == 4) {
                        LivePlayerActivity.setChannelListVisible(LivePlayerActivity.this, false);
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

        // DPAD_LEFT breaks out and falls to the final return true, so the key is consumed and
        // focus does not leave the menu.
        mLeftMenuListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LivePlayerActivity.handleUserKeyPress(LivePlayerActivity.this);
                LivePlayerActivity.getLogger(LivePlayerActivity.this).log("onKey:" + keyCode);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // With no favourites, right is swallowed while category id 98 is selected,
                        // so focus stays in the menu.
                        if (LiveDataCenter.favoriteChannels.isEmpty()) {
                            LiveCategory liveCategory = (LiveCategory) mLeftMenuListView.getSelectedItem();
                            if (liveCategory != null && 98 == liveCategory.getClassifyId()) {
                                return true;
                            }
                        }

                        // Only ACTION_DOWN hides the menu. ACTION_UP is still consumed, so it
                        // cannot move focus a second time.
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

        mRightProgramListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LivePlayerActivity.handleUserKeyPress(LivePlayerActivity.this);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                                mLeftMenuListView.getVisibility() != View.VISIBLE) {
                            LivePlayerActivity.getLogger(LivePlayerActivity.this).log("onKey show leftMenu");
                            mLeftMenuListView.setVisibility(View.VISIBLE);
                            mLeftMenuListView.setFocusable(true);
                            mLeftMenuListView.setFocusableInTouchMode(true);
                            mLeftMenuListView.requestFocus();
                            // The list selection and the adapter's highlight are both set to the
                            // same classify position so they stay in step.
                            mLeftMenuListView.setSelection(LivePlayerActivity.getSelectCurrentClassifyPos(LivePlayerActivity.this));
                            LivePlayerActivity.getLeftMenuAdapter(LivePlayerActivity.this)
                                    .setSelectedPosition(LivePlayerActivity.getSelectCurrentClassifyPos(LivePlayerActivity.this));
                            LivePlayerActivity.getEpgHandler(LivePlayerActivity.this).sendEmptyMessage(10004);
                            rlLeftarrow.setVisibility(View.GONE);
                            rlRightarrow.setVisibility(View.VISIBLE);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (LiveDataCenter.favoriteChannels.isEmpty()) {
                            LiveCategory liveCategory = (LiveCategory) mLeftMenuListView.getSelectedItem();
                            if (liveCategory != null && 98 == liveCategory.getClassifyId()) {
                                return true;
                            }
                        }
                        // Opening the EPG panel happens on key down only. The up event is consumed
                        // by the return below.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            LivePlayerActivity.getLogger(LivePlayerActivity.this).log("onKey show epg");
                            // 当前的年月
                            TimeZone.setDefault(TimeZone.getDefault());
                            Date date = Calendar.getInstance().getTime();
                            // The month name is formatted in the default locale.
                            SimpleDateFormat sdf = new SimpleDateFormat("MMM-yyyy");
                            String dateStr = sdf.format(date);
                            mEpgDateTxt.setText(dateStr);
                            LivePlayerActivity.setRightProgramSelectedToChangeEpg(LivePlayerActivity.this, false);
                            mLeftMenuListView.setFocusable(false);

                            mRightEpgDateListView.setVisibility(View.VISIBLE);
                            mRightEpgDateListView.setSelection(LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this));
                            LivePlayerActivity.getRightEpgDateListViewAdapter(LivePlayerActivity.this)
                                    .setmSelected(LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this));
                            LivePlayerActivity.getRightEpgDateListViewAdapter(LivePlayerActivity.this)
                                    .notifyDataSetChanged(LivePlayerActivity.getEpgDefPos(LivePlayerActivity.this));
                            mRightEpgDateListView.requestFocus();
                            LiveChannel curChannel = LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this);
                            if (curChannel != null) {
                                try {
                                    // The alias must parse as an int before either branch runs. A
                                    // non-numeric alias is caught silently, so no EPG is loaded or
                                    // cleared, but the panels below are still shown.
                                    int temp = Integer.valueOf(LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).getAlias());
                                    LivePlayerActivity.getLogger(LivePlayerActivity.this)
                                            .log("isepg:" + LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).isIsmatch() + " "
                                            + LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).isHasepg());
                                    // The EPG is requested only for an unmatched channel that has
                                    // one. Every other case shows an empty list with -1 as the
                                    // selection.
                                    if (!LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).isIsmatch()
                                            && LivePlayerActivity.getCurLiveChannelInfo(LivePlayerActivity.this).isHasepg()) {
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
        mRightEpgDateListView.setOnFocusChangeListener(mRightEpgDateChangeListenerListener);
        mRightEpgDateListView.setOnItemClickListener(mRightEpgDateClickListener);

        mRightEpgDateListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LivePlayerActivity.handleUserKeyPress(LivePlayerActivity.this);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left moves focus back to the channel list and stops EPG items from
                        // taking focus. The EPG panels keep their visibility.
                        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                                mEpgRela.getVisibility() == View.VISIBLE) {
                            LivePlayerActivity.getLogger(LivePlayerActivity.this).log("onKey hide epg");
                            mRightProgramListView.setFocusable(true);
                            mRightEpgInfo.setFocusable(false);
                            mRightProgramListView.setFocusableInTouchMode(true);
                            mRightProgramListView.requestFocus();
                        }

                        // Left is consumed on both down and up, even when the EPG panel is hidden.
                        return true;
                    default:
                        return false;
                }
            }
        });


        /* 右边节目单列表 */
        mRightEpgInfo.setOnItemClickListener(mRightEpgInfoClickListener);
        mRightEpgInfo.setOnFocusChangeListener(mRightEpgInfoChangeListenerListener);
    }

}
