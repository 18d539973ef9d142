package com.privavel.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.privavel.bean.http.ConfigLiveRetry;
import com.privavel.bean.http.LiveChannel;

/**
 * The live player's timers on the main thread: the codes that LivePlayerActivity posts to its
 * aPlayerHandler, each handled by the activity's own members.
 */
public class LivePlayerHandler extends Handler {

    private final LivePlayerActivity activity;

    public LivePlayerHandler(LivePlayerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        LivePlayerActivity.getLogger(activity).debug("aPlayerHandler msg.what=" + msg.what);
        switch (msg.what) {
            case 110:
                // the channel chosen with Up/Down, 1 s after the last press
                LivePlayerActivity.runPrepareToPlay(activity);
                break;
            case 200:
                // no key on the channel list for 15 s
                LivePlayerActivity.setListViewVisible(activity, false);
                break;
            case 300:
                // the "no such channel" hint of a number entry, 2 s later
                activity.mNoChannelText.setVisibility(View.GONE);
                break;
            case LivePlayerActivity.HANDLER_HIDE_NUMBER_INPUT:
                // 3 s after the last digit: the channel with that number, or the hint that there is none
                String number = activity.mNumberText.getText().toString();
                activity.mNumberText.setText("");
                LiveChannel channel = LivePlayerActivity.findChannelByOrder(activity, number);
                if (channel != null) {
                    LivePlayerActivity.setNowVideo(activity, channel);
                    LivePlayerActivity.setPathPos(activity, 0);
                    LivePlayerActivity.runPrepareToPlay(activity);
                } else if (!TextUtils.isEmpty(number)) {
                    activity.mNoChannelText.setVisibility(View.VISIBLE);
                    LivePlayerActivity.scheduleStatusCheck(activity);
                }
                break;
            case LivePlayerActivity.HANDLER_HIDE_CHANNEL_STATE:
                // the channel state panel, 15 s after it was shown
                LivePlayerActivity.setChannelStateVisible(activity, false);
                break;
            case 401: {
                // the live retry: obj = the retry config (null: the playing channel's), arg1 = first.
                // The maintenance picture shows while the config's maintenance stream plays.
                LiveChannel nowVideo = LivePlayerActivity.getNowVideo(activity);
                if (nowVideo == null) {
                    break;
                }
                int match = nowVideo.isIsmatch() ? 1 : 0;
                ConfigLiveRetry retry = msg.obj != null ? (ConfigLiveRetry) msg.obj
                        : LivePlayerActivity.fetchLiveRetryConfig(activity, match);
                boolean maintenance = retry != null
                        && TextUtils.equals(retry.getMantenance_url(), LivePlayerActivity.getPlayUrl(activity));
                LivePlayerActivity.showMantenanceView(activity, match, maintenance, retry);
                break;
            }
            case 10009:
            case 10014:
                // no start within 15 s (10009) or no data from the P2P source in time (10014): the next source
                LivePlayerActivity.switchToNextSource(activity);
                break;
            case LivePlayerActivity.UPDATE_EPG_ONE_CHANNEL:
                // today's EPG of the channel with the alias in arg1
                LivePlayerActivity.requestTodayEpg(activity, msg.arg1);
                break;
            case 10011:
                // the EPG of the date in obj, for the alias in arg1
                LivePlayerActivity.loadEpgForDate(activity, (String) msg.obj, msg.arg1);
                break;
            default:
                break;
        }
    }
}
